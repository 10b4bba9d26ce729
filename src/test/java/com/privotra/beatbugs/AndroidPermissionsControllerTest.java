/*
 * Drives AndroidPermissionsController under Robolectric and reads its replies from
 * UnityPlayer.sentMessages. A grant runs in three steps, in this order: grantPermission shows a
 * dialog, clickOk presses its positive button and returns its title, and answer completes the
 * permission request that followed, granting the permission first when asked to. The checks below
 * show that code 1 stands for RECORD_AUDIO and code 2 for WRITE_EXTERNAL_STORAGE; code 3 matches
 * neither.
 */
package com.privotra.beatbugs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AndroidPermissionsControllerTest
{
	private Activity activity;

	@Before
	public void setUp()
	{
		activity = Robolectric.setupActivity(Activity.class);
		UnityPlayer.currentActivity = activity;
		// sentMessages is static, so it is emptied before each test so that lastMessage reads only
		// this test's messages.
		UnityPlayer.sentMessages.clear();
	}

	@Test
	public void grantPermissionAsksAfterItsDialogAndTellsUnity()
	{
		assertFalse(AndroidPermissionsController.checkPermission(UnityPlayer.currentActivity, 1));
		AndroidPermissionsController.grantPermission(UnityPlayer.currentActivity, 1);
		// The microphone dialog comes first, and the permission request is answered only after its
		// OK.
		assertEquals("USE MICROPHONE", clickOk());

		answer(Manifest.permission.RECORD_AUDIO, true);

		assertEquals("PERMISSION_GRANTED_1", lastMessage());
		// answer granted the permission in the shadow application, so a later check sees it as
		// held.
		assertTrue(AndroidPermissionsController.checkPermission(activity, 1));
	}

	@Test
	public void heldPermissionAsksNothingAndUnknownCodeFinishesTheActivity()
	{
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		assertTrue(AndroidPermissionsController.checkPermission(activity, 2));
		AndroidPermissionsController.grantPermission(activity, 2);
		AndroidPermissionsController.grantPermission(activity, 3);
		shadowOf(Looper.getMainLooper()).idle();
		// Neither the held permission nor the unknown code shows a dialog.
		assertNull(ShadowAlertDialog.getLatestDialog());

		assertFalse(AndroidPermissionsController.checkPermission(activity, 3));
		// The unknown code checks as not held and finishes the activity.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void deniedAudioShowsRationaleAndAsksAgainElseReportsToUnity()
	{
		AndroidPermissionsController.grantPermission(activity, 1);
		clickOk();
		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
		answer(Manifest.permission.RECORD_AUDIO, false);
		// When a rationale is due, a denial shows the Alert dialog. Its OK requests the permission
		// again, and the next answer consumes that request.
		assertEquals("Alert", clickOk());

		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, false);
		answer(Manifest.permission.RECORD_AUDIO, false);
		// Without a rationale, a second denial is reported to Unity.
		assertEquals("PERMISSION_DENIED", lastMessage());
	}

	@Test
	public void deniedStorageWithoutRationaleQuitsThroughItsDialog()
	{
		AndroidPermissionsController.grantPermission(activity, 2);
		assertEquals("WRITE TO EXTERNAL STORAGE", clickOk());
		answer(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
		// A denied storage request reports nothing until its dialog is closed.
		assertEquals(0, UnityPlayer.sentMessages.size());

		clickOk();
		assertEquals("QUIT_APPLICATION", lastMessage());
	}

	/** Clicks Ok on the dialog showing and returns its title. */
	private String clickOk()
	{
		// Dialogs and click handlers run through the main looper, so it is idled before the dialog
		// is read and again after the click.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(dialog).getTitle().toString();
	}

	/** Answers the pending permission request as the system would. */
	private void answer(String permission, boolean granted)
	{
		// Robolectric records the permission request as an activity started for result, and its
		// intent is needed to deliver the answer.
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		if (granted)
		{
			shadowOf(activity.getApplication()).grantPermissions(permission);
		}
		// Activity reads these extras as the permission names and results when the request's
		// result arrives.
		Intent result = new Intent()
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[] { permission })
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
						new int[] { granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED });
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String lastMessage()
	{
		// Entries are the target object, the method and the argument; an empty list throws here.
		String[] message = UnityPlayer.sentMessages.get(UnityPlayer.sentMessages.size() - 1);
		assertEquals("AndroidPermissionsController", message[0]);
		return message[2];
	}
}
