/*
 * Stand-in for the IMA SDK's AdsLoader, written from this project's calls, not from the maker's code.
 * requestAds reads the ad tag URL (http(s) or file:) on a background thread and parses it as
 * VAST; on the main looper its listeners then get an AdsManager for the first MediaFile, or an
 * AdErrorEvent when it is no VAST document, has no MediaFile, or the read fails.
 */
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;
import android.util.Xml;

import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdsLoader {
    public interface AdsLoadedListener {
        void onAdsManagerLoaded(AdsManagerLoadedEvent event);
    }

    private final AdDisplayContainer container;
    private final List<AdsLoadedListener> loadedListeners = new CopyOnWriteArrayList<>();
    private final List<AdErrorEvent.AdErrorListener> errorListeners = new CopyOnWriteArrayList<>();

    AdsLoader(AdDisplayContainer container) {
        this.container = container;
    }

    public void addAdsLoadedListener(AdsLoadedListener listener) {
        loadedListeners.add(listener);
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.add(listener);
    }

    public void requestAds(AdsRequest request) {
        String url = request.getAdTagUrl();
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String mediaUrl = mediaFile(url);
            main.post(() -> {
                if (mediaUrl == null) {
                    AdErrorEvent event = new AdErrorEvent();
                    for (AdErrorEvent.AdErrorListener listener : errorListeners) listener.onAdError(event);
                } else {
                    AdsManagerLoadedEvent event = new AdsManagerLoadedEvent(
                            new AdsManager(container.getPlayer(), new AdMediaInfo(mediaUrl)));
                    for (AdsLoadedListener listener : loadedListeners) listener.onAdsManagerLoaded(event);
                }
            });
        }, "AdsLoader.requestAds").start();
    }

    /** The first MediaFile of the VAST document at url; null when it is no VAST, has none or can't be read. */
    private static String mediaFile(String url) {
        String mediaUrl = null;
        boolean vast = false;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(read(url)));
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) continue;
                String name = parser.getName();
                if (name.equals("VAST")) {
                    vast = true;
                } else if (name.equals("MediaFile") && mediaUrl == null) {
                    mediaUrl = parser.nextText().trim();
                }
            }
        } catch (Exception e) {
            return null;
        }
        // A VAST wrapper has no MediaFile, so this stub reports an error where the IMA SDK follows
        // the wrapper's redirect.
        return vast && mediaUrl != null && !mediaUrl.isEmpty() ? mediaUrl : null;
    }

    private static String read(String url) throws IOException {
        URLConnection connection = new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        if (connection instanceof HttpURLConnection) {
            int code = ((HttpURLConnection) connection).getResponseCode();
            if (code >= 400) throw new IOException("HTTP " + code);
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
