package com.mivorio.dev661623.app1074407;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;

public final class NetworkReachability
{
    private static final int TIMEOUT_MS = 1500;

    // The result of the ACCESS_NETWORK_STATE check, made once per process by YouTubeService.
    public static boolean initialized = false;
    public static boolean permissionGranted = false;

    // Whether a connection to the URL's host and port opens within TIMEOUT_MS.
    public static boolean isReachable(String url)
    {
        try (Socket socket = new Socket())
        {
            URL address = new URL(url);
            int port = address.getPort() != -1 ? address.getPort() : address.getDefaultPort();
            socket.connect(new InetSocketAddress(address.getHost(), port), TIMEOUT_MS);
            return true;
        }
        catch (IOException | IllegalArgumentException e)
        {
            return false;
        }
    }
}
