package com.privotra.beatbugs;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * The app's expansion file download service; the library's base class checks the licence with this key.
 */
public class ExpansionDownloaderService extends DownloaderService
{
	private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";

	/**
	 * The library base class checks the licence response against the key returned here.
	 */
	@Override
	public String getPublicKey()
	{
		return BASE64_PUBLIC_KEY;
	}
}
