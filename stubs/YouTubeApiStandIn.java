/*
 * Stand-in for the YouTube Data API v3, which can't be reached here. Not the real service: it
 * serves only the requests and fields that YouTubeFeedLoader reads, computed from the data file
 * (stubs/youtube-data.tsv), which it reads again on every request.
 *
 *   java stubs/YouTubeApiStandIn.java [port] [data file]      (defaults: 18080, stubs/youtube-data.tsv)
 *
 * GET /youtube/v3/channels?id=           the channel's uploads playlist
 * GET /youtube/v3/playlistItems?playlistId=   the playlist's videos
 * GET /youtube/v3/search?channelId=&q=   the channel's videos whose title holds q, newest first
 * each with maxResults (default 5) and pageToken; GET /thumbnails/ID.png is a solid PNG.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

public class YouTubeApiStandIn
{
    record Video(String id, String channelId, String publishedAt, String title) {}

    static final class Data
    {
        final Map<String, String> uploads = new HashMap<>();   // channel id -> uploads playlist id
        final Map<String, List<String>> playlists = new HashMap<>();
        final Map<String, Video> videos = new LinkedHashMap<>();

        Data(Path file) throws IOException
        {
            for (String line : Files.readAllLines(file, StandardCharsets.UTF_8))
            {
                String[] f = line.split("\t");
                if (f[0].equals("channel"))
                    uploads.put(f[1], f[2]);
                else if (f[0].equals("playlist"))
                    playlists.put(f[1], f.length > 3 ? List.of(f[3].trim().split(" +")) : List.of());
                else if (f[0].equals("video"))
                    videos.put(f[1], new Video(f[1], f[2], f[3], f[4]));
            }
            for (Map.Entry<String, String> channel : uploads.entrySet())
                playlists.put(channel.getValue(), channelVideos(channel.getKey(), "").stream().map(Video::id).toList());
        }

        List<Video> channelVideos(String channelId, String query)
        {
            String q = query.toLowerCase();
            return videos.values().stream()
                    .filter(v -> v.channelId().equals(channelId) && v.title().toLowerCase().contains(q))
                    .sorted(Comparator.comparing(Video::publishedAt).reversed())
                    .toList();
        }
    }

    public static void main(String[] args) throws IOException
    {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        Path dataFile = Path.of(args.length > 1 ? args[1] : "stubs/youtube-data.tsv");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try
            {
                handle(exchange, new Data(dataFile));
            }
            catch (RuntimeException | IOException e)
            {
                send(exchange, 500, "application/json", error(500, String.valueOf(e)));
            }
        });
        server.start();
        System.out.println("YouTube API stand-in on http://localhost:" + port + "/youtube/v3/");
    }

    static void handle(HttpExchange exchange, Data data) throws IOException
    {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = query(exchange.getRequestURI().getRawQuery());
        String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
        if (path.startsWith("/thumbnails/") && path.endsWith(".png"))
        {
            send(exchange, 200, "image/png", thumbnail(path.substring(12, path.length() - 4)));
            return;
        }
        String json;
        switch (path)
        {
            case "/youtube/v3/channels" -> {
                // The key and part parameters are ignored here, while the real API requires an API
                // key or OAuth credentials.
                String uploads = data.uploads.get(params.getOrDefault("id", ""));
                json = uploads == null ? "{\"items\":[]}"
                        : "{\"items\":[{\"id\":" + quote(params.get("id"))
                          + ",\"contentDetails\":{\"relatedPlaylists\":{\"uploads\":" + quote(uploads) + "}}}]}";
            }
            case "/youtube/v3/playlistItems" -> {
                List<String> ids = data.playlists.get(params.getOrDefault("playlistId", ""));
                if (ids == null)
                {
                    send(exchange, 404, "application/json", error(404, "playlistNotFound"));
                    return;
                }
                List<Video> videos = new ArrayList<>();
                for (String id : ids)
                    if (data.videos.containsKey(id))
                        videos.add(data.videos.get(id));
                json = page(videos, params, host, false);
            }
            // Results come newest first and order and type are ignored, while the real search
            // endpoint orders by relevance unless told otherwise.
            case "/youtube/v3/search" -> json = page(
                    data.channelVideos(params.getOrDefault("channelId", ""), params.getOrDefault("q", "")),
                    params, host, true);
            default -> {
                send(exchange, 404, "application/json", error(404, "notFound"));
                return;
            }
        }
        send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    /** One page of items; the page token is the index of the page's first item. */
    static String page(List<Video> videos, Map<String, String> params, String host, boolean search)
    {
        // maxResults is not capped here and a non-number throws, answered with 500, where the real
        // API rejects values outside 0 to 50 with 400.
        int max = Integer.parseInt(params.getOrDefault("maxResults", "5"));
        int start = Integer.parseInt(params.getOrDefault("pageToken", "0"));
        int end = Math.min(videos.size(), start + max);
        StringBuilder json = new StringBuilder("{");
        // Replies hold only the fields the loader reads; the real list responses also carry kind,
        // etag and pageInfo.
        if (end < videos.size())
            json.append("\"nextPageToken\":").append(quote(String.valueOf(end))).append(',');
        json.append("\"items\":[");
        for (int i = start; i < end; i++)
        {
            Video v = videos.get(i);
            String snippet = "\"title\":" + quote(v.title()) + ",\"publishedAt\":" + quote(v.publishedAt())
                    + ",\"thumbnails\":{\"medium\":{\"url\":" + quote(host + "/thumbnails/" + v.id() + ".png")
                    + ",\"width\":320,\"height\":180}}";
            json.append(i > start ? "," : "").append(search
                    ? "{\"id\":{\"kind\":\"youtube#video\",\"videoId\":" + quote(v.id()) + "},\"snippet\":{" + snippet + "}}"
                    : "{\"snippet\":{" + snippet + ",\"resourceId\":{\"videoId\":" + quote(v.id()) + "}}}");
        }
        return json.append("]}").toString();
    }

    static byte[] error(int code, String reason)
    {
        // Error bodies carry only code and message, without the errors list and status that the
        // real API adds.
        return ("{\"error\":{\"code\":" + code + ",\"message\":" + quote(reason) + "}}").getBytes(StandardCharsets.UTF_8);
    }

    /** A 320x180 PNG of one colour, taken from the video id. */
    static byte[] thumbnail(String videoId) throws IOException
    {
        BufferedImage image = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((videoId.hashCode() & 0xff) / 255f, 0.6f, 0.8f);
        for (int y = 0; y < 180; y++)
            for (int x = 0; x < 320; x++)
                image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static Map<String, String> query(String raw)
    {
        Map<String, String> params = new HashMap<>();
        if (raw != null)
            for (String pair : raw.split("&"))
            {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        return params;
    }

    static String quote(String s)
    {
        StringBuilder out = new StringBuilder("\"");
        for (char c : s.toCharArray())
            out.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        return out.append('"').toString();
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException
    {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(body);
        }
    }
}
