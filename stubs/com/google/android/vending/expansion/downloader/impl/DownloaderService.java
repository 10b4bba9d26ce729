// Stand-in for the Play APK expansion downloader library's download service base class, written from this
// project's calls. It checks the app's licence with the licence server stand-in, which always refuses,
// and reports that state to the connected client; nothing is ever downloaded.
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.licensing.LicenseChecker;

public abstract class DownloaderService extends Service
{
	private int mState;
	private Messenger mClientMessenger;

	private final Messenger mServiceMessenger = new Messenger(new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == DownloaderServiceMarshaller.MSG_REQUEST_CLIENT_UPDATE)
			{
				mClientMessenger = msg.replyTo;
				if (mState != 0)
				{
					sendState();
				}
			}
		}
	});

	/**
	 * The app's Base64 licensing public key from the Play Console.
	 */
	public abstract String getPublicKey();

	@Override
	public IBinder onBind(Intent intent)
	{
		return mServiceMessenger.getBinder();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		new LicenseChecker(this, getPublicKey()).checkAccess(new LicenseChecker.Callback()
		{
			@Override
			public void dontAllow()
			{
				mState = IDownloaderClient.STATE_FAILED_UNLICENSED;
				sendState();
			}
		});
		return START_NOT_STICKY;
	}

	private void sendState()
	{
		if (null == mClientMessenger)
		{
			return;
		}
		try
		{
			mClientMessenger.send(Message.obtain(null, DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED, mState, 0));
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
	}
}
