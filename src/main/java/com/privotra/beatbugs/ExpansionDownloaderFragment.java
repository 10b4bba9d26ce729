/*
 * A viewless fragment drives the expansion-file download service and relays its events to the
 * Unity object ExpansionDownloaderController. onStart asks the downloader library to start
 * ExpansionDownloaderService if needed and, when a download is required, creates a client stub.
 * onResume and onStop connect and disconnect that stub. Once connected, onServiceConnected
 * registers the stub's messenger so the service can call back into onDownloadStateChanged and
 * onDownloadProgress. State changes lead to a failure dialog, a completion message or only a log
 * line; progress goes to Unity as one pipe-separated string.
 */
package com.privotra.beatbugs;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Messenger;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.unity3d.player.UnityPlayer;

public class ExpansionDownloaderFragment extends Fragment implements IDownloaderClient
{
	private static final String DOWNLOADER_LOG = "XAPK";

	private IStub mDownloaderClientStub;
	private IDownloaderService mRemoteService;
	private AlertDialog alert;

	public static ExpansionDownloaderFragment newInstance()
	{
		ExpansionDownloaderFragment fragment = new ExpansionDownloaderFragment();
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart()
	{
		super.onStart();

		// Runs on every start, so each return to the activity asks the library again and may
		// replace the stub.
		initiateDownload();
	}

	@Override
	public void onResume()
	{
		// The stub stays null when no download was needed, so nothing connects. Because onStart
		// runs before onResume, a stub created in onStart is connected here in the same cycle.
		if (null != mDownloaderClientStub)
		{
			mDownloaderClientStub.connect(getActivity());
		}
		super.onResume();
	}

	@Override
	public void onStop()
	{
		if (null != mDownloaderClientStub)
		{
			mDownloaderClientStub.disconnect(getActivity());
		}
		super.onStop();
	}

	private void initiateDownload()
	{
		Log.i(DOWNLOADER_LOG, "Calling initiate Download . Activity Name =" + getActivity().getClass().getName());

		try
		{
			Intent launchIntent = getActivity().getIntent();
			// The notification intent reopens this activity's class; CLEAR_TOP with NEW_TASK
			// brings an existing instance forward instead of stacking a new one.
			Intent intentToLaunchThisActivityFromNotification = new Intent(getActivity(), getActivity().getClass());
			intentToLaunchThisActivityFromNotification.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

			PendingIntent pendingIntent = PendingIntent.getActivity(getActivity(), 0,
					intentToLaunchThisActivityFromNotification, PendingIntent.FLAG_UPDATE_CURRENT);

			// Start the download service (if required)
			int startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(getActivity(), pendingIntent,
					ExpansionDownloaderService.class);

			// If a download has started, create the client stub that receives its progress
			if (startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED)
			{
				mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(this, ExpansionDownloaderService.class);
				Log.i(DOWNLOADER_LOG, "initiated Download");
				// Unity is notified only when a download is required; with NO_DOWNLOAD_REQUIRED it
				// receives nothing.
				UnityPlayer.UnitySendMessage("ExpansionDownloaderController","onDownloadInitiate","");
			}
		}
		catch (PackageManager.NameNotFoundException e)
		{
			Log.e(DOWNLOADER_LOG, "Cannot find own package! MAYDAY!");
			e.printStackTrace();
		}
	}

	@Override
	public void onServiceConnected(Messenger m)
	{
		mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
		// Hands the stub's messenger to the service so its callbacks reach this fragment; this
		// relies on the stub created in initiateDownload.
		mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
	}

	@Override
	public void onDownloadStateChanged(int newState)
	{
		Log.i(DOWNLOADER_LOG, "Entry onDownloadStateChanged=" + newState);
		// The listed states all show the failure dialog; 5 reports completion; any other state,
		// such as connecting (3) or downloading (4), is only logged.
		switch (newState)
		{
			case 7:
			case 8:
			case 9:
			case 12:
			case 14:
			case 15:
			case 16:
			case 18:
			case 19:
				Log.i(DOWNLOADER_LOG, "onDownloadStateChanged=" + newState);
				// Repeated failure states can arrive in a row, so no second dialog is built while
				// one is already showing.
				if(alert != null && alert.isShowing())
				{
				}
				else
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle("Download Failed!");
					builder.setMessage("Please check internet connection and try again later.");
					builder.setCancelable(false);
					builder.setPositiveButton(
							"Exit",
							new DialogInterface.OnClickListener()
							{
								// Only sends applicationQuit to Unity; nothing on the Android side
								// closes here.
								public void onClick(DialogInterface dialog, int which)
								{
									Log.i(DOWNLOADER_LOG, "calling Application Quit");
									UnityPlayer.UnitySendMessage("ExpansionDownloaderController","applicationQuit","");
								}
							});
					// Keeps a dialog from being shown on an activity that is already finishing;
					// alert stays unchanged in that case.
					if(!getActivity().isFinishing())
					{
						alert = builder.create();
						alert.show();
					}
				}
				break;
			case 5:
				Log.i(DOWNLOADER_LOG, "Downloading completed");
				UnityPlayer.UnitySendMessage("ExpansionDownloaderController","onDownloadComplete","");
				break;
		}
	}

	@Override
	public void onDownloadProgress(DownloadProgressInfo progress)
	{
		Log.i(DOWNLOADER_LOG, "Downloading progress started");
		String progressMessage = "";
		// Fields are total|progress|time remaining|the library's progress text, e.g. a total of
		// 1000 with 250 done starts "1000|250|".
		progressMessage += Long.toString(progress.mOverallTotal)+"|" ;
		progressMessage += Long.toString(progress.mOverallProgress)+"|";
		progressMessage += progress.mTimeRemaining+"|";
		progressMessage += Helpers.getDownloadProgressString(progress.mOverallProgress,progress.mOverallTotal);

		Log.i(DOWNLOADER_LOG, "Progress = " + progressMessage);
		UnityPlayer.UnitySendMessage("ExpansionDownloaderController","onDownloadProgress", progressMessage);
	}
}
