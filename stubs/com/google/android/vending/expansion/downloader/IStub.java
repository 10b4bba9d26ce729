// Stand-in for the Play APK expansion downloader library's IStub, written from this project's calls: the
// client's end of its connection to the download service.
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Messenger;

public interface IStub
{
	Messenger getMessenger();

	void connect(Context c);

	void disconnect(Context c);
}
