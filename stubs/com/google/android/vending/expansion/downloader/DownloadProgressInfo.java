// Stand-in for the Play APK expansion downloader library's DownloadProgressInfo, written from this
// project's calls: the progress a download service reports to its client.
package com.google.android.vending.expansion.downloader;

public class DownloadProgressInfo
{
	public long mOverallTotal;
	public long mOverallProgress;
	public long mTimeRemaining;
}
