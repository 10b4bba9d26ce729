// Stand-in for the Play APK expansion downloader library's IDownloaderClient, written from this project's
// calls: what a download service reports to the app.
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderClient
{
	/**
	 * The licence server refused the app, so nothing is downloaded (numbered as the states the app
	 * switches on).
	 */
	int STATE_FAILED_UNLICENSED = 15;

	void onServiceConnected(Messenger m);

	void onDownloadStateChanged(int newState);

	void onDownloadProgress(DownloadProgressInfo progress);
}
