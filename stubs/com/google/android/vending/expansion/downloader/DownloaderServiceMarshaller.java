// Stand-in for the Play APK expansion downloader library's DownloaderServiceMarshaller, written from this
// project's calls: turns the service's messenger into the IDownloaderService a client calls.
package com.google.android.vending.expansion.downloader;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public class DownloaderServiceMarshaller
{
	public static final int MSG_REQUEST_CLIENT_UPDATE = 1;

	public static IDownloaderService CreateProxy(final Messenger msg)
	{
		return new IDownloaderService()
		{
			@Override
			public void onClientUpdated(Messenger clientMessenger)
			{
				Message message = Message.obtain(null, MSG_REQUEST_CLIENT_UPDATE);
				message.replyTo = clientMessenger;
				try
				{
					msg.send(message);
				}
				catch (RemoteException e)
				{
					e.printStackTrace();
				}
			}
		};
	}
}
