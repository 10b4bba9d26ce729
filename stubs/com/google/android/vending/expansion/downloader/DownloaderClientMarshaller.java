// Stand-in for the Play APK expansion downloader library's DownloaderClientMarshaller, written from this
// project's calls: starts the download service and connects a client to it.
package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

public class DownloaderClientMarshaller
{
	public static final int MSG_ONDOWNLOADSTATE_CHANGED = 10;

	public static final int NO_DOWNLOAD_REQUIRED = 0;
	public static final int LVL_CHECK_REQUIRED = 1;

	/**
	 * Starts the download service, which first checks the app's licence. The licence server stand-in
	 * never grants one, so no download is ever recorded as done and every start needs that check. The
	 * stand-in shows no notification, so the notification's intent is not used.
	 */
	public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient,
			Class<?> serviceClass) throws NameNotFoundException
	{
		context.startService(new Intent(context, serviceClass));
		return LVL_CHECK_REQUIRED;
	}

	/**
	 * The client's end: binds to the service and hands the service's state changes to the client on the
	 * main thread.
	 */
	public static IStub CreateStub(final IDownloaderClient client, final Class<?> serviceClass)
	{
		return new IStub()
		{
			private final Messenger mMessenger = new Messenger(new Handler(Looper.getMainLooper())
			{
				@Override
				public void handleMessage(Message msg)
				{
					// Only state changes reach the client here; the library's stub also forwards
					// download progress, so onDownloadProgress is never called.
					if (msg.what == MSG_ONDOWNLOADSTATE_CHANGED)
					{
						client.onDownloadStateChanged(msg.arg1);
					}
				}
			});

			private final ServiceConnection mConnection = new ServiceConnection()
			{
				@Override
				public void onServiceConnected(ComponentName name, IBinder service)
				{
					client.onServiceConnected(new Messenger(service));
				}

				@Override
				public void onServiceDisconnected(ComponentName name)
				{
				}
			};

			@Override
			public Messenger getMessenger()
			{
				return mMessenger;
			}

			@Override
			public void connect(Context c)
			{
				c.bindService(new Intent(c, serviceClass), mConnection, Context.BIND_AUTO_CREATE);
			}

			@Override
			public void disconnect(Context c)
			{
				c.unbindService(mConnection);
			}
		};
	}
}
