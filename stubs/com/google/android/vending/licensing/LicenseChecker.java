// Stand-in for the Play licence server check (License Verification Library), written from the
// calls of the downloader stand-in's DownloaderService, its only caller. It always refuses: no
// key, setting or call makes it grant a licence.
package com.google.android.vending.licensing;

import android.content.Context;

public class LicenseChecker
{
	public interface Callback
	{
		void dontAllow();
	}

	public LicenseChecker(Context context, String publicKey)
	{
	}

	public void checkAccess(Callback callback)
	{
		// Answers at once on the caller's thread, unlike the library's check, which asks Google
		// Play and answers later.
		callback.dontAllow();
	}
}
