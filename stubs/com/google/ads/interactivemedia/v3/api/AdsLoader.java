/*
 * Stand-in for the IMA SDK's AdsLoader, written from this project's calls, not from the maker's code.
 * requestAds reads the ad tag URL (http(s), file: or data:) on a background thread and parses it as
 * VAST; on the main looper its listeners then get an AdsManager for the first MediaFile, or an
 * AdErrorEvent when there is none or the read fails.
 */
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Xml;

import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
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
            String mediaUrl = null;
            double duration = 0;
            String problem = null;
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(new StringReader(read(url)));
                boolean vast = false;
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event != XmlPullParser.START_TAG) continue;
                    String name = parser.getName();
                    if (name.equals("VAST")) {
                        vast = true;
                    } else if (name.equals("MediaFile") && mediaUrl == null) {
                        mediaUrl = parser.nextText().trim();
                    } else if (name.equals("Duration") && duration == 0) {
                        duration = seconds(parser.nextText().trim());
                    }
                }
                if (!vast) problem = "Not a VAST document: " + url;
                else if (mediaUrl == null || mediaUrl.isEmpty()) problem = "No ad with a MediaFile (no fill): " + url;
            } catch (Exception e) {
                problem = "Ad tag could not be read: " + url + ": " + e;
            }
            String error = problem;
            AdMediaInfo media = new AdMediaInfo(mediaUrl);
            AdPodInfo podInfo = new AdPodInfo(duration);
            main.post(() -> {
                if (error != null) {
                    AdErrorEvent event = new AdErrorEvent(new AdError(error));
                    for (AdErrorEvent.AdErrorListener listener : errorListeners) listener.onAdError(event);
                } else {
                    AdsManagerLoadedEvent event = new AdsManagerLoadedEvent(
                            new AdsManager(container.getPlayer(), media, podInfo));
                    for (AdsLoadedListener listener : loadedListeners) listener.onAdsManagerLoaded(event);
                }
            });
        }, "AdsLoader.requestAds").start();
    }

    private static String read(String url) throws IOException {
        if (url.startsWith("data:")) {
            int comma = url.indexOf(',');
            String data = url.substring(comma + 1);
            return url.substring(0, comma).endsWith(";base64")
                    ? new String(Base64.decode(data, Base64.DEFAULT), StandardCharsets.UTF_8)
                    : URLDecoder.decode(data, "UTF-8");
        }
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

    /** VAST durations are HH:MM:SS or HH:MM:SS.mmm. */
    private static double seconds(String duration) {
        String[] parts = duration.split(":");
        return Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60 + Double.parseDouble(parts[2]);
    }
}
