/*
 * Runs YouTube feed refreshes on the IntentService worker thread, one request intent at a time.
 * Each intent carries a channel id, an API URL and some flags. The service announces the request
 * with a FEED_STARTING broadcast and checks for a network connection. It then passes the request
 * to a YouTubeFeedLoader method chosen by the URL's last path segment. A first-page load saves a
 * refresh stamp for its channel, and a successful first-page load can then prune the channel's
 * items that are older than that stamp. Failures appear as toasts through the handler made in
 * onCreate, and FEED_PROCESSED is broadcast only when the static active-feed count is back at
 * zero.
 */
package com.mivorio.dev661623.app1074407;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

public class YouTubeService extends IntentService
{
	// Broadcast Action: Start processing a feed
	public static final String FEED_STARTING =
			"com.mivorio.dev661623.app1074407.intent.action.FEED_STARTING";
	
	// Broadcast Action: Finished processing a feed
	public static final String FEED_PROCESSED =
			"com.mivorio.dev661623.app1074407.intent.action.FEED_PROCESSED";
	
	/**
	 * Overwritten from the CHANNEL_ID extra on each intent; Bundle.getLong yields 0, not -1, when
	 * that key is absent.
	 */
	private long channelId = -1;
	private String url = "";
	private Handler handler = null;
	/**
	 * Static, so every instance of the service shares it. It rises by one before each load and
	 * falls by one after it, and its return to zero gates the FEED_PROCESSED broadcast.
	 */
	private static int activeFeedCount = 0;
	
	/**
	 * Called from the worker thread. Posting to the handler created in onCreate runs the toast on
	 * the thread that built the service; before onCreate the message is dropped.
	 */
	private void showToast(String message)
	{
		if (handler != null)
			handler.post(new ToastRunnable(message, getApplicationContext()));
	}
	
	// Helper to be able to show toasts on the UI thread
	static final class ToastRunnable implements Runnable
	{
		private final String message;
		private final Context context;
		
		public ToastRunnable(String message, Context context)
		{
		    this.message = message;
		    // Keeps only the application context, so a queued runnable does not hold on to the
		    // service.
		    this.context = context.getApplicationContext();
		}
		
		@Override
		public final void run()
		{
			if (context != null)
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
	}
	
	public YouTubeService()
	{
		super("YouTubeService");
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		handler = new Handler();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	
	@Override
	protected void onHandleIntent(Intent intent)
	{
		Intent broadcastIntent;
		Bundle data = intent.getExtras();
		// url is a field, so it is cleared first; otherwise a URL from an earlier intent would
		// stay behind.
		url = "";
		if (data != null)
		{
			channelId = data.getLong("CHANNEL_ID");
			// Bundle.getString returns null for a missing key; the check before the load treats
			// null like an empty URL.
			url = data.getString("URL");
			broadcastIntent = new Intent();
			broadcastIntent.setAction(FEED_STARTING);
			broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
			broadcastIntent.putExtra("URL", url);
			broadcastIntent.putExtra("STARTING", true);
			sendBroadcast(broadcastIntent);
			++activeFeedCount;
			
			boolean nextPage = data.getBoolean("NEXT_PAGE", false);
			// Taken before any loading, so the cleanup at the end compares each row's last_update
			// against the moment this refresh began.
			String refreshDate = DateStamps.now();
			if (!nextPage)
			{
				// save the start date of this refresh
				// the date is used to determine which items are no longer in the feed
				String channel = String.valueOf(channelId);
				SharedPreferences prefs =
						getSharedPreferences("com.mivorio.dev661623.app1074407.YouTubeRefreshDates",
						                     Context.MODE_PRIVATE);
				if (prefs != null)
				{
					SharedPreferences.Editor outprefs = prefs.edit();
					if (outprefs != null)
					{
						outprefs.putString(channel, refreshDate);
						// commit writes before returning, so the stamp is stored before the load
						// starts.
						outprefs.commit();
					}
				}
			}
			ContentResolver resolver = getContentResolver();
			
			// check that there is a data connection
			boolean connected = true;
			// The cheap reachability test comes first. The system's active network is consulted
			// only if that test fails, and doing so needs ACCESS_NETWORK_STATE.
			if (!NetworkReachability.isReachable("http://www.youtube.com/"))
			{
				boolean permissionGranted = false;
				// The permission result is cached in static fields of NetworkReachability, so the
				// lookup happens once per process.
				if (! NetworkReachability.initialized)
				{
					permissionGranted = getApplicationContext().checkCallingOrSelfPermission(
							"android.permission.ACCESS_NETWORK_STATE") == PackageManager.PERMISSION_GRANTED;
					NetworkReachability.permissionGranted = permissionGranted;
					NetworkReachability.initialized = true;
				}
				else
				{
					permissionGranted = NetworkReachability.permissionGranted;
				}
				// Without the permission, or with no active network, the request counts as offline
				// and the no-connection toast is shown.
				connected = false;
				if (permissionGranted)
				{
					ConnectivityManager cm =
							(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
					if (activeNetwork != null)
						connected = activeNetwork.isConnected();
				}
			}
			
			boolean ok = false;
			if (connected)
			{
				YouTubeFeedLoader loader = new YouTubeFeedLoader(this);
				// A null or empty URL, or a loader without a client, leaves ok false, and the
				// loader's errorMessage is toasted.
				if (url != null && !url.equals("") && loader.client != null)
				{
					Uri uri = Uri.parse(url);
					if (uri != null)
					{
						// the last path segment of the API url selects the request type
						String lastPathSegment = uri.getLastPathSegment();
						// For example, a URL whose path ends in /playlistItems goes to
						// loadPlaylistItems; any other ending records ERROR_UNKNOWN_REQUEST.
						if ("channels".equals(lastPathSegment))
							ok = loader.loadChannels(uri, channelId, resolver, nextPage);
						else if ("playlistItems".equals(lastPathSegment))
							ok = loader.loadPlaylistItems(uri, channelId, resolver, nextPage);
						else if ("search".equals(lastPathSegment))
							ok = loader.loadSearch(uri, channelId, resolver, nextPage);
						else
						{
							loader.setErrorCode(YouTubeFeedLoader.ERROR_UNKNOWN_REQUEST);
							ok = false;
						}
					}
				}
				
				if (!ok)
				{
					showToast(loader.errorMessage);
				}
			}
			else
			{
				showToast(getString(R.string.no_data_connection));
			}
			
			// Lowered on both the success path and the failure path, before the zero check below.
			--activeFeedCount;
			
			// Pruning needs a successful first-page load; a next-page or failed load must not
			// remove items it never reached.
			if (data.getBoolean("REMOVE_ITEMS_NOT_IN_FEED", false)
					&& !nextPage && ok)
			{
				// after a successful refresh, delete all items that were not updated by it
				String args[] = {
						String.valueOf(channelId),
						refreshDate
				};
				// Deletes this channel's rows whose last_update is below the stamp saved at the
				// start of the refresh.
				resolver.delete(
						FeedDBHelper.items.contentUri,
						"channel_id= ? AND last_update < ?",
						args
				);
			}
			
			if (activeFeedCount == 0) {
				broadcastIntent = new Intent();
				broadcastIntent.setAction(FEED_PROCESSED);
				broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
				broadcastIntent.putExtra("URL", url);
				broadcastIntent.putExtra("STARTING", false);
				sendBroadcast(broadcastIntent);
			}
		}
	}
}
