package com.mivorio.dev661623.app1074407;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Path;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The host's part, which a device does and Robolectric doesn't: the YouTube API stand-in of
 * stubs/, and running the service intents that the app starts.
 */
final class Host
{
    static final int PORT = 18080; // the port of the feed URLs in res/values/strings.xml

    private static Process standIn;

    // Starts the stand-in once per process, serving the given data file, and waits for it.
    static synchronized void startStandIn(Path data) throws Exception
    {
        if (standIn != null)
            return;
        if (answers())
            throw new IllegalStateException("port " + PORT + " is taken: stop what serves it");
        standIn = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "stubs/YouTubeApiStandIn.java", String.valueOf(PORT), data.toString())
                .redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                .start();
        Runtime.getRuntime().addShutdownHook(new Thread(standIn::destroy));
        for (long end = System.currentTimeMillis() + 60000; !answers(); Thread.sleep(200))
        {
            if (!standIn.isAlive() || System.currentTimeMillis() > end)
                throw new IllegalStateException("the YouTube API stand-in did not start");
        }
    }

    private static boolean answers()
    {
        try (Socket socket = new Socket())
        {
            socket.connect(new InetSocketAddress("127.0.0.1", PORT), 500);
            return true;
        }
        catch (IOException e)
        {
            return false;
        }
    }

    // Runs each YouTubeService intent that the app started, one at a time on a worker thread as
    // an IntentService does, then lets the main looper run. The manifest's permissions are
    // granted first, as a device does on install.
    static void runStartedServices() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; )
        {
            ServiceController<YouTubeService> service = Robolectric.buildService(YouTubeService.class, intent).create();
            Intent started = intent;
            Thread worker = new Thread(() -> service.get().onHandleIntent(started));
            worker.start();
            worker.join();
            service.destroy();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    // Opens the activity that the given one started last.
    @SuppressWarnings("unchecked")
    static Activity openStartedActivity(Activity from) throws ClassNotFoundException
    {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
