/*
 * Runs the app headless under Robolectric. main puts the chosen screen's class name in the
 * start.screen property and runs the start test through JUnit. The test starts the local API
 * server on the data file and launches the manifest's launcher activity. It then taps the home row
 * whose text matches that screen's label, runs the service loads the opened screen queued, and
 * prints both screens' titles and rows and any toast. The property is the only link between main
 * and the test, so it must be set before JUnitCore runs.
 */
package com.mivorio.dev661623.app1074407;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;
import java.nio.file.Path;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The start. Android is the host, and here Robolectric plays it: the YouTube API stand-in is
 * started, the launcher activity of the manifest is launched, the named feed screen is tapped
 * in its list, the service intents run, and what the screens show is printed.
 *
 *   mvn -q test-compile exec:exec -Dscreen=Youtube188113
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
    public static void main(String[] args)
    {
        // With no argument the screen is Youtube188112; the value is a simple class name, joined
        // later to the package name to find the activity.
        System.setProperty("start.screen", args.length > 0 ? args[0] : "Youtube188112");
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures())
            System.err.println(failure.getTrace());
        // Exit code 1 on any failure lets a calling script detect a failed run; the traces have
        // already gone to stderr.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception
    {
        Host.startStandIn(Path.of("stubs/youtube-data.tsv"));
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();

        // The launch intent names the launcher activity declared in the manifest; loading its
        // class by name builds whichever activity is declared there.
        Intent launch = pm.getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity home = Robolectric.buildActivity(launcher, launch).setup().get();
        ListView list = home.findViewById(android.R.id.list);
        System.out.println("== " + home.getTitle());
        int tapped = -1;
        // The row to tap is the one whose text equals this manifest label, so a screen whose label
        // differs from its row text is never matched.
        String screen = pm.getActivityInfo(new ComponentName(app, app.getPackageName() + "." + System.getProperty("start.screen")), 0)
                .loadLabel(pm).toString();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
        {
            System.out.println("  " + list.getAdapter().getItem(i));
            if (screen.equals(list.getAdapter().getItem(i).toString()))
                tapped = i;
        }

        shadowOf(list).performItemClick(tapped);
        // The tap only records a start intent; the feed activity is built from it here, and its
        // queued loads are run next so the list has rows to print.
        Activity feed = Host.openStartedActivity(home);
        Host.runStartedServices();
        System.out.println("== " + feed.getActionBar().getTitle());
        RecyclerView rows = feed.findViewById(R.id.list);
        RecyclerView.Adapter adapter = rows.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++)
        {
            // No layout pass runs here, so each row is created and bound by hand through the
            // adapter, with that position's own view type, to read its title.
            RecyclerView.ViewHolder row = adapter.createViewHolder(rows, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            System.out.println("  " + ((TextView) row.itemView.findViewById(R.id.title)).getText());
        }
        // The latest toast text is null when no toast was shown, so this prints only after
        // something, such as a failed load, raised one.
        if (ShadowToast.getTextOfLatestToast() != null)
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
    }
}
