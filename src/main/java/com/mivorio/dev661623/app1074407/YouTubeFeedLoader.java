/*
 * Fetches JSON through fetch, which turns every failure into null plus an errorMessage from
 * setErrorCode. loadChannels resolves a channel to its uploads playlist and hands on to
 * loadPlaylistItems, which like loadSearch runs loadVideos; the two differ only in where each
 * item's video id sits. loadVideos writes each item by update-then-insert on channel and video id
 * and keeps the next page token per channel id in shared preferences, so a nextPage call continues
 * from the previous load of that channel. Each load returns false with errorMessage set on
 * failure, true otherwise.
 */
package com.mivorio.dev661623.app1074407;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads one page of a YouTube Data API feed into FeedDBHelper.items, one row per video and
 * channel. The nextPageToken of each channel's last load is kept for its next page.
 */
public class YouTubeFeedLoader
{
    // Error codes besides the HTTP status codes
    static final int ERROR_UNKNOWN_REQUEST = 51;
    static final int ERROR_UNREADABLE = 52;
    static final int ERROR_UNREACHABLE = 53;

    private final Context context;
    public final OkHttpClient client;
    /**
     * Set by the latest failure and not cleared by a success, so it is meaningful only right after
     * a false return.
     */
    public String errorMessage = null;

    public YouTubeFeedLoader(Context context)
    {
        this.context = context;
        // Connects give up after 10 s and reads after 20 s; either surfaces as an IOException in
        // fetch.
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();
    }

    public void setErrorCode(int code)
    {
        switch (code)
        {
            case ERROR_UNKNOWN_REQUEST:
                errorMessage = context.getString(R.string.feed_error_unknown_request);
                break;
            case ERROR_UNREADABLE:
                errorMessage = context.getString(R.string.feed_error_unreadable);
                break;
            case ERROR_UNREACHABLE:
                errorMessage = context.getString(R.string.feed_error_unreachable);
                break;
            default:
                // Any other code is taken as an HTTP status, such as 403, and formatted into the
                // feed_error_http string.
                errorMessage = context.getString(R.string.feed_error_http, code);
        }
    }

    // A channels request gives the channel's uploads playlist, whose items are then loaded.
    public boolean loadChannels(Uri uri, long channelId, ContentResolver resolver, boolean nextPage)
    {
        JSONObject channels = fetch(uri);
        if (channels == null)
            return false;
        try
        {
            // Only the first channel is read; an empty items array throws JSONException and ends
            // as ERROR_UNREADABLE.
            String uploads = channels.getJSONArray("items").getJSONObject(0)
                    .getJSONObject("contentDetails").getJSONObject("relatedPlaylists").getString("uploads");
            // Example: channels?part=contentDetails&id=X&key=K&maxResults=20 becomes
            // playlistItems?part=snippet&playlistId=U&maxResults=20&key=K. The last path segment
            // is swapped only when the path ends in "channels".
            Uri.Builder playlist = uri.buildUpon()
                    .path(uri.getPath().replaceFirst("channels$", "playlistItems"))
                    .clearQuery()
                    .appendQueryParameter("part", "snippet")
                    .appendQueryParameter("playlistId", uploads);
            // The original query is cleared, so only these two are carried over, in this order.
            for (String name : new String[] {"maxResults", "key"})
                if (uri.getQueryParameter(name) != null)
                    playlist.appendQueryParameter(name, uri.getQueryParameter(name));
            // The same channel id keys the playlist's page token and its rows.
            return loadPlaylistItems(playlist.build(), channelId, resolver, nextPage);
        }
        catch (JSONException e)
        {
            setErrorCode(ERROR_UNREADABLE);
            return false;
        }
    }

    public boolean loadPlaylistItems(Uri uri, long channelId, ContentResolver resolver, boolean nextPage)
    {
        return loadVideos(uri, channelId, resolver, nextPage, false);
    }

    public boolean loadSearch(Uri uri, long channelId, ContentResolver resolver, boolean nextPage)
    {
        return loadVideos(uri, channelId, resolver, nextPage, true);
    }

    private boolean loadVideos(Uri uri, long channelId, ContentResolver resolver, boolean nextPage, boolean search)
    {
        // Tokens are keyed by channel id, not by URL, so a next-page call continues whichever load
        // last ran for that channel.
        SharedPreferences tokens = context.getSharedPreferences(
                "com.mivorio.dev661623.app1074407.YouTubePageTokens", Context.MODE_PRIVATE);
        String channel = String.valueOf(channelId);
        if (nextPage)
        {
            String token = tokens.getString(channel, null);
            // A null token means the last load had no further page, or no load has run yet; either
            // way nothing is fetched and success is reported.
            if (token == null)
                return true; // the last page is loaded already
            uri = uri.buildUpon().appendQueryParameter("pageToken", token).build();
        }
        // With nextPage false no pageToken is added, so the first page is fetched and its token
        // replaces the saved one.
        JSONObject page = fetch(uri);
        if (page == null)
            return false;
        try
        {
            JSONArray items = page.getJSONArray("items");
            // One stamp for the whole page, so every row written by this load shares the same
            // last_update.
            String now = DateStamps.now();
            for (int i = 0; i < items.length(); i++)
            {
                JSONObject item = items.getJSONObject(i);
                JSONObject snippet = item.getJSONObject("snippet");
                // Search results carry the video id at id.videoId, playlist items at
                // snippet.resourceId.videoId.
                String videoId = search ? item.getJSONObject("id").getString("videoId")
                        : snippet.getJSONObject("resourceId").getString("videoId");
                ContentValues values = new ContentValues();
                values.put(FeedDBHelper.items.TITLE, snippet.getString("title"));
                // A missing field, such as the medium thumbnail, throws JSONException: the rest of
                // the page is dropped and the old token kept, while rows already written stay.
                values.put(FeedDBHelper.items.THUMBNAIL_URL,
                        snippet.getJSONObject("thumbnails").getJSONObject("medium").getString("url"));
                values.put(FeedDBHelper.items.PUBLISHED_AT, snippet.getString("publishedAt"));
                values.put(FeedDBHelper.items.LAST_UPDATE, now);
                String[] args = {channel, videoId};
                // Update first: a count of 0 means the pair is new, and only then are the key
                // columns added and the row inserted; an existing row keeps its _id and gets the
                // fresh values.
                if (resolver.update(FeedDBHelper.items.contentUri, values, "channel_id = ? AND video_id = ?", args) == 0)
                {
                    values.put(FeedDBHelper.items.CHANNEL_ID, channelId);
                    values.put(FeedDBHelper.items.VIDEO_ID, videoId);
                    resolver.insert(FeedDBHelper.items.contentUri, values);
                }
            }
            // no nextPageToken on the last page: the saved token is removed
            tokens.edit().putString(channel, page.optString("nextPageToken", null)).commit();
            return true;
        }
        catch (JSONException e)
        {
            setErrorCode(ERROR_UNREADABLE);
            return false;
        }
    }

    private JSONObject fetch(Uri uri)
    {
        Request request = new Request.Builder().url(uri.toString()).build();
        // try-with-resources closes the response and its body on every path out.
        try (Response response = client.newCall(request).execute())
        {
            // A non-2xx status hands its code to setErrorCode, giving the HTTP error message.
            if (!response.isSuccessful())
            {
                setErrorCode(response.code());
                return null;
            }
            // string() reads the whole body into memory; a body that isn't a JSON object throws
            // JSONException, caught below.
            return new JSONObject(response.body().string());
        }
        catch (IOException e)
        {
            // Timeouts and failed connections both end up here as unreachable.
            setErrorCode(ERROR_UNREACHABLE);
            return null;
        }
        catch (JSONException e)
        {
            setErrorCode(ERROR_UNREADABLE);
            return null;
        }
    }
}
