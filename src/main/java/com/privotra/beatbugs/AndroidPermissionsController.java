/*
 * Bridges Unity requests for runtime permissions to Android. An integer code (1 or 2) is mapped to
 * a manifest permission name. checkPermission reports whether that permission is held.
 * grantPermission, when the permission is missing, attaches a viewless PermissionsFragment; the
 * fragment shows an explanation dialog, makes the request, handles the result and re-asks when the
 * platform allows a rationale. Once there is a final outcome, the fragment removes itself and
 * sends "PERMISSION_GRANTED_" plus the code, "PERMISSION_DENIED" or "QUIT_APPLICATION" to the
 * Unity object AndroidPermissionsController through permissionRequestCallbackInternal.
 */
package com.privotra.beatbugs;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class AndroidPermissionsController
{
	/**
	 * Joined with the request code before sending, so a granted storage request sends
	 * "PERMISSION_GRANTED_2".
	 */
	private static final String PERMISSION_GRANTED = "PERMISSION_GRANTED_";
	private static final String PERMISSION_DENIED = "PERMISSION_DENIED";
	private static final String QUIT_APPLICATION = "QUIT_APPLICATION";
	// Constants.
	private static final String TAG_LOG = "AndroidPermissionCntr";
	/**
	 * These codes are shared with the Unity caller and are also the request codes given to
	 * requestPermissions, which is how onRequestPermissionsResult matches a result to its
	 * fragment.
	 */
	private static final int CODE_RECORD_AUDIO_PERMISSION = 1;
	private static final int CODE_WRITE_EXTERNAL_STORAGE_PERMISSION = 2;

	public AndroidPermissionsController()
	{
		super();
	}

	/**
	 * Maps a Unity-side code to its manifest name, e.g. 2 gives WRITE_EXTERNAL_STORAGE; any other
	 * code throws, and both callers catch it.
	 */
	public static String getPermissionStringFromEnumInt(int permissionEnum) throws Exception
	{
		Log.e(TAG_LOG, "getPermissionStringFromEnumInt = " + String.valueOf(permissionEnum));
		switch (permissionEnum)
		{
			case (CODE_RECORD_AUDIO_PERMISSION):
				return Manifest.permission.RECORD_AUDIO;
			case (CODE_WRITE_EXTERNAL_STORAGE_PERMISSION):
				return Manifest.permission.WRITE_EXTERNAL_STORAGE;
			default:
				Log.e(TAG_LOG, "Error. Unknown permissionEnum " + String.valueOf(permissionEnum));
				throw new Exception(String.format("Error. Unknown permissionEnum %d", permissionEnum));
		}
	}

	/**
	 * Returns silently, with no Unity callback, when the permission is already held. Otherwise it
	 * adds a PermissionsFragment whose onCreate starts the dialog and the request. Unknown codes
	 * are only logged.
	 */
	public static void grantPermission(Activity unityActivity, int permissionEnum)
	{
		Log.i(TAG_LOG, "grantPermission " + permissionEnum);
		try
		{
			final String permission = getPermissionStringFromEnumInt(permissionEnum);
			if (unityActivity.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED)
			{
				return;
			}

			FragmentManager fragmentManager = unityActivity.getFragmentManager();
			Fragment permissionsFragment = PermissionsFragment.newInstance(permissionEnum, permission);

			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			// A container id of 0 attaches the fragment without a view; it exists only to host the
			// dialogs and the permission callback.
			fragmentTransaction.add(0, permissionsFragment);
			fragmentTransaction.commit();
		}
		catch (Exception e)
		{
			Log.w("[AndroidPermissionCntr]", String.format("Unable to request permission: %s", e.getMessage()));
		}
	}

	/**
	 * Returns true only when the permission is currently held. An unknown code makes the lookup
	 * throw; the catch then finishes the activity and falls through to return false.
	 */
	public static boolean checkPermission(Activity unityActivity, int permissionEnum)
	{
		try
		{
			Log.e(TAG_LOG,"checkPermission = " + String.valueOf(permissionEnum));
			final String permission = getPermissionStringFromEnumInt(permissionEnum);
			int permissionState = unityActivity.checkCallingOrSelfPermission(permission);

			return permissionState == PackageManager.PERMISSION_GRANTED;
		}
		catch (Exception e)
		{
			Log.e(TAG_LOG, "errorInCheckPermission = " + String.valueOf(permissionEnum));
			if (null != unityActivity)
			{
				unityActivity.finish();
			}
		}
		return false;
	}

	/**
	 * Carries one request from the opening dialog to the final result and removes itself from the
	 * activity once the outcome has been sent to Unity.
	 */
	public static class PermissionsFragment extends Fragment
	{
		private int permissionCode;
		private String permissionFromEnumInt;

		/**
		 * Code and name go into the arguments Bundle instead of fields, so onCreate can read them
		 * back even when the framework recreates the fragment.
		 */
		public static PermissionsFragment newInstance(int permissionEnum, String permissionStr)
		{
			PermissionsFragment fragment = new PermissionsFragment();
			Bundle args = new Bundle();
			args.putInt("permission_code", permissionEnum);
			args.putString("permission_string", permissionStr);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		@SuppressLint("NewApi")
		public void onCreate(@Nullable final Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			Bundle args = getArguments();
			// Falls back to the audio request code and an empty permission name when the arguments
			// lack these keys.
			permissionCode = args.getInt("permission_code", CODE_RECORD_AUDIO_PERMISSION);
			permissionFromEnumInt = args.getString("permission_string", "");
			Log.i(TAG_LOG,"fragment start");
			// Single-element array reused for every request this fragment makes, including repeat
			// requests after a rationale.
			final String[] permissions = { permissionFromEnumInt };
			Log.i(TAG_LOG,"fragment start " + permissions[0]);

			// Only codes 1 and 2 show a dialog. The request is made from the Ok button, so nothing
			// is requested until the user dismisses the explanation; setCancelable(false) leaves
			// Ok as the only way out.
			if(permissionCode == CODE_RECORD_AUDIO_PERMISSION)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				builder.setTitle("USE MICROPHONE");
				builder.setMessage("This permission is required to record the audio when creating stories.");
				builder.setCancelable(false);
				builder.setPositiveButton("Ok",
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.dismiss();
								// The dialog can outlive the fragment's attachment, so the request
								// is made only while the fragment is still attached to an
								// activity.
								if (isActivityValid())
								{
									PermissionsFragment.this.requestPermissions(permissions, permissionCode);
								}
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
			}
			else if(permissionCode == CODE_WRITE_EXTERNAL_STORAGE_PERMISSION)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				builder.setTitle("WRITE TO EXTERNAL STORAGE");
				builder.setMessage("This permission is required to save the video stories.");
				builder.setCancelable(false);
				builder.setPositiveButton("Ok",
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.dismiss();
								if (isActivityValid())
								{
									PermissionsFragment.this.requestPermissions(permissions, permissionCode);
								}
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
			}
		}

		/**
		 * Runs after audio is denied. If the platform says a rationale should be shown, it
		 * explains and asks again with the same code, which comes back through
		 * onRequestPermissionsResult. Otherwise it removes the fragment and reports
		 * PERMISSION_DENIED; nothing is sent if the fragment has no activity.
		 */
		@SuppressLint("NewApi")
		private void handle_audio_permission(final int requestCode, final String[] permissions)
		{
			Log.e(TAG_LOG,"handle audio Called");
			// Checks the stored permission name instead of the permissions array from the result.
			boolean showRationale = shouldShowRequestPermissionRationale(permissionFromEnumInt);
			if(showRationale)
			{
				Log.e(TAG_LOG,"handle audio Deny Called");
				AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				builder.setTitle("Alert");
				builder.setMessage("App Recording Feature will not work unless RECORD_AUDIO permission is granted.");
				builder.setCancelable(false);
				builder.setPositiveButton("Ok",
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.dismiss();
								if (isActivityValid())
								{
									PermissionsFragment.this.requestPermissions(permissions, permissionCode);
								}
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
			}
			else
			{
				Log.e(TAG_LOG,"handle audio Deny Dont Ask Called");
				Activity activity = getActivity();
				if (null != activity)
				{
					// Remove the fragment now that it is no longer needed.
					FragmentTransaction fragmentTransaction = activity.getFragmentManager().beginTransaction();
					fragmentTransaction.remove(PermissionsFragment.this);
					fragmentTransaction.commit();
					// A permanent denial of audio is reported to Unity as denied.
					UnityPlayer.UnitySendMessage("AndroidPermissionsController", "permissionRequestCallbackInternal", PERMISSION_DENIED);
				}
			}
		}

		/**
		 * Makes the same rationale decision for the storage code, but the final outcome is
		 * QUIT_APPLICATION, sent only after the user taps Ok. Both branches return true, and the
		 * caller ignores the value.
		 */
		@SuppressLint("NewApi")
		private boolean handle_read_storage_permission(final int requestCode, final String[] permissions)
		{
			Log.e(TAG_LOG,"handle read Called");
			boolean showRationale = shouldShowRequestPermissionRationale(permissionFromEnumInt);
			if(showRationale)
			{
				Log.e(TAG_LOG,"handle audio Deny Called");
				AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				builder.setTitle("Alert");
				builder.setMessage("App will not be able to continue unless READ_EXTERNAL_STORAGE permission is granted.");
				builder.setCancelable(false);
				builder.setPositiveButton("Ok",
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.dismiss();
								if (isActivityValid())
								{
									PermissionsFragment.this.requestPermissions(permissions, permissionCode);
								}
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
				return true;
			}
			else
			{
				// No re-request on this path; the dialog's Ok both removes the fragment and sends
				// the quit message.
				Log.e(TAG_LOG,"handle audio Deny Dont Ask Called");
				AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				builder.setTitle("Alert");
				builder.setMessage("App will now quit because READ_EXTERNAL_STORAGE permission is not granted. You can grant permission manually through phone settings.");
				builder.setCancelable(false);
				builder.setPositiveButton(
						"Ok",
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.dismiss();

								Activity activity = getActivity();
								if (null != activity)
								{
									// Remove the fragment now that it is no longer needed.
									FragmentTransaction fragmentTransaction = activity.getFragmentManager().beginTransaction();
									fragmentTransaction.remove(PermissionsFragment.this);
									fragmentTransaction.commit();
									UnityPlayer.UnitySendMessage("AndroidPermissionsController", "permissionRequestCallbackInternal", QUIT_APPLICATION);
								}
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
				return true;
			}
		}

		/**
		 * Results whose request code differs from this fragment's code are ignored. A non-empty
		 * result whose first entry is not granted goes to the denial handler for the code.
		 * Everything else, including an empty grantResults array, takes the granted branch.
		 */
		@Override
		@SuppressLint("NewApi")
		public void onRequestPermissionsResult(final int requestCode,
											   @NonNull final String[] permissions,
											   @NonNull final int[] grantResults)
		{
			Log.i(TAG_LOG,"onRequestPermissionsResult");
			if (requestCode == permissionCode)
			{
				// Only the first entry is checked because every request from this fragment asks
				// for exactly one permission.
				if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED)
				{
					Log.i(TAG_LOG,PERMISSION_DENIED);
					if(permissionCode == CODE_RECORD_AUDIO_PERMISSION)
					{
						handle_audio_permission(requestCode, permissions);
					}
					else if(permissionCode == CODE_WRITE_EXTERNAL_STORAGE_PERMISSION)
					{
						handle_read_storage_permission(requestCode, permissions);
					}
				}
				else
				{
					Log.e(TAG_LOG,"Permission Granted Successfully = " + PERMISSION_GRANTED + String.valueOf(requestCode));

					Activity activity = getActivity();
					if (null != activity)
					{
						// Remove the fragment now that it is no longer needed.
						FragmentTransaction fragmentTransaction = activity.getFragmentManager().beginTransaction();
						fragmentTransaction.remove(PermissionsFragment.this);
						fragmentTransaction.commit();
						// For example, a granted audio request sends "PERMISSION_GRANTED_1".
						UnityPlayer.UnitySendMessage("AndroidPermissionsController", "permissionRequestCallbackInternal", (PERMISSION_GRANTED + requestCode));
					}
				}
			}
		}

		/**
		 * True only while the fragment has an activity, is added and is not detached.
		 */
		private boolean isActivityValid()
		{
			return null != getActivity() && this.isAdded() && !this.isDetached();
		}
	}
}
