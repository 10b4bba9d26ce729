/*
 * Checks whether an app expansion file is already on the device and, when it is not, attaches an
 * ExpansionDownloaderFragment to the Unity activity to run the download. Each call describes one
 * file by its main flag, version and expected size.
 */
package com.privotra.beatbugs;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.util.Log;

import com.google.android.vending.expansion.downloader.Helpers;

public class ExpansionDownloaderController
{
	private static final String DOWNLOADER_LOG = "XAPK";

	public ExpansionDownloaderController()
	{
		super();
	}


	public static boolean isExpansionFileExist(Activity unityActivity,boolean isMain,int fileVersion, long fileSize)
	{
		String public_key = "YOUR_BASE64_PUBLIC_KEY";
		Log.i(DOWNLOADER_LOG,"Public Key = " + public_key);
		Log.i(DOWNLOADER_LOG,"isExpansionFileExist Called");
		// A one-element array; the loop returns false at the first file that is not found.
		XAPKFile expansionFiles[] = { new XAPKFile(isMain, fileVersion,fileSize)};

		for (XAPKFile xf : expansionFiles)
		{
			// Build the name of the app's expansion file
			String fileName = Helpers.getExpansionAPKFileName(unityActivity, xf.mIsMain, xf.mFileVersion);
			Log.i(DOWNLOADER_LOG, "File Name = " + fileName);
			// The library builds the path from the file name, and the file counts as present only
			// when its length matches the expected size.
			if (!Helpers.doesFileExist(unityActivity, fileName, xf.mFileSize, false))
			{
				Log.i(DOWNLOADER_LOG,"File Not Found Called");
				return false;
			}
		}
		Log.i(DOWNLOADER_LOG,"File Found");
		return true;
	}

	/**
	 * Adds the fragment only when the file is missing; if the file is present, nothing happens and
	 * Unity receives no message. The fragment's onStart begins the actual download.
	 */
	public static void initiateDownload(Activity unityActivity, boolean isMain, int fileVersion, long fileSize)
	{
		Log.i(DOWNLOADER_LOG, "initiate download called");
		if(!isExpansionFileExist(unityActivity,isMain,fileVersion,fileSize))
		{
			FragmentManager fragmentManager = unityActivity.getFragmentManager();
			ExpansionDownloaderFragment expansionFragment = ExpansionDownloaderFragment.newInstance();

			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.add(0, expansionFragment);
			fragmentTransaction.commit();
		}
	}

	/**
	 * Describes an expansion APK file by type, version and expected size.
	 */
	private  static class XAPKFile
	{
		public final boolean mIsMain;
		public final int mFileVersion;
		public final long mFileSize;

		XAPKFile(boolean isMain, int fileVersion, long fileSize)
		{
			mIsMain = isMain;
			mFileVersion = fileVersion;
			mFileSize = fileSize;
		}
	}
}
