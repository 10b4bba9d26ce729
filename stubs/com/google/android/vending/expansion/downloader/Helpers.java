// Stand-in for the Play APK expansion downloader library's Helpers, written from this project's calls:
// the expansion file names, the file check by size and the progress text.
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class Helpers
{
	/**
	 * The name Play gives an expansion file: "main" or "patch", the app's version code and package name.
	 */
	public static String getExpansionAPKFileName(Context c, boolean mainFile, int versionCode)
	{
		return (mainFile ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
	}

	/**
	 * True when the file is in the app's OBB folder (Android/obb/&lt;package&gt;) with exactly the given size.
	 */
	public static boolean doesFileExist(Context c, String fileName, long fileSize, boolean deleteFileOnMismatch)
	{
		File file = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + c.getPackageName() + "/" + fileName);
		if (file.exists())
		{
			if (file.length() == fileSize)
			{
				return true;
			}
			if (deleteFileOnMismatch)
			{
				file.delete();
			}
		}
		return false;
	}

	public static String getDownloadProgressString(long overallProgress, long overallTotal)
	{
		return String.format("%.2fMB / %.2fMB", overallProgress / (1024f * 1024f), overallTotal / (1024f * 1024f));
	}
}
