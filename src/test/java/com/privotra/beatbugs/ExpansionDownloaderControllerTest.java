/*
 * Tests ExpansionDownloaderController and ExpansionDownloaderFragment under Robolectric, reading
 * the Unity calls they make from UnityPlayer.sentMessages through lastMethod. The first test
 * connects the controller's bind to a real ExpansionDownloaderService and runs its start command
 * by hand. The second calls the fragment's callbacks directly, and the third writes the expansion
 * file where the controller looks for it.
 */
package com.privotra.beatbugs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class ExpansionDownloaderControllerTest
{
	private Activity activity;

	@Before
	public void setUp()
	{
		activity = Robolectric.setupActivity(Activity.class);
		UnityPlayer.currentActivity = activity;
		UnityPlayer.sentMessages.clear();
	}

	@Test
	public void missingFileStartsTheServiceWhoseRefusedLicenceEndsInTheFailureDialog()
	{
		// The system's part: the service that a bind reaches.
		ExpansionDownloaderService service = Robolectric.setupService(ExpansionDownloaderService.class);
		// Binding to this component hands back the service's own binder, so the controller's bind
		// reaches it.
		shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(activity, ExpansionDownloaderService.class), service.onBind(null));

		// The last three arguments match the file the third test writes, main.3.<package>.obb of
		// exactly 100 bytes; here that file is absent.
		ExpansionDownloaderController.initiateDownload(UnityPlayer.currentActivity, true, 3, 100);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("onDownloadInitiate", lastMethod());
		Intent started = shadowOf(activity.getApplication()).getNextStartedService();
		assertEquals(ExpansionDownloaderService.class.getName(), started.getComponent().getClassName());
		// Starting the service shows no dialog yet.
		assertNull(ShadowAlertDialog.getLatestDialog());

		// Robolectric does not run a started service by itself, so the command is delivered here
		// with start id 1.
		service.onStartCommand(started, 0, 1);
		shadowOf(Looper.getMainLooper()).idle();

		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Download Failed!", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Pressing OK on the failure dialog tells Unity to quit.
		assertEquals("applicationQuit", lastMethod());
	}

	@Test
	public void fragmentForwardsProgressAndCompletionToUnity()
	{
		ExpansionDownloaderFragment fragment = ExpansionDownloaderFragment.newInstance();
		DownloadProgressInfo progress = new DownloadProgressInfo();
		// A total of 2097152 bytes with 1048576 done gives the text "1.00MB / 2.00MB", counting
		// 1048576 bytes per MB. The payload joins total, progress, time and that text with bars.
		progress.mOverallTotal = 2097152;
		progress.mOverallProgress = 1048576;
		progress.mTimeRemaining = 60000;

		fragment.onDownloadProgress(progress);
		assertEquals("onDownloadProgress", lastMethod());
		// matches takes a regex, so the bars are escaped and the dots match any character.
		assertTrue(UnityPlayer.sentMessages.get(0)[2].matches("2097152\\|1048576\\|60000\\|1.00MB / 2.00MB"));
		// Connecting and downloading are no failure: no dialog
		fragment.onDownloadStateChanged(3);
		fragment.onDownloadStateChanged(4);
		assertNull(ShadowAlertDialog.getLatestDialog());
		fragment.onDownloadStateChanged(5);
		assertEquals("onDownloadComplete", lastMethod());
	}

	@Test
	public void fileCountsOnlyWithItsExactSizeAndThenNothingIsDownloaded() throws IOException
	{
		File file = new File(Environment.getExternalStorageDirectory(),
				"Android/obb/" + activity.getPackageName() + "/main.3." + activity.getPackageName() + ".obb");
		// mkdirs creates the package's obb folder before the file is written.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file))
		{
			out.write(new byte[100]);
		}

		assertTrue(ExpansionDownloaderController.isExpansionFileExist(activity, true, 3, 100));
		// The size must match exactly: 99 expected against 100 written fails, and with the flag
		// false the same file does not count either.
		assertFalse(ExpansionDownloaderController.isExpansionFileExist(activity, true, 3, 99));
		assertFalse(ExpansionDownloaderController.isExpansionFileExist(activity, false, 3, 100));

		ExpansionDownloaderController.initiateDownload(activity, true, 3, 100);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(activity.getApplication()).getNextStartedService());
		// With the file in place, initiateDownload starts no service and sends Unity nothing.
		assertTrue(UnityPlayer.sentMessages.isEmpty());
	}

	private String lastMethod()
	{
		// An empty message list throws here; entry 0 is the target object and entry 1 the method
		// name.
		String[] message = UnityPlayer.sentMessages.get(UnityPlayer.sentMessages.size() - 1);
		assertEquals("ExpansionDownloaderController", message[0]);
		return message[1];
	}
}
