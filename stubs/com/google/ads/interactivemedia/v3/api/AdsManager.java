/*
 * Stand-in for the IMA SDK's AdsManager, written from this project's calls, not from the maker's code.
 * It plays the ad through the VideoAdPlayer of the AdDisplayContainer: init loads the media
 * (LOADED), start plays it; the player's end callback becomes ALL_ADS_COMPLETED and its error
 * callback an AdErrorEvent. Events reach the listeners on the main looper.
 */
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;

import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdsManager implements VideoAdPlayer.VideoAdPlayerCallback {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final VideoAdPlayer player;
    private final AdMediaInfo mediaInfo;
    private final List<AdEvent.AdEventListener> eventListeners = new CopyOnWriteArrayList<>();
    private final List<AdErrorEvent.AdErrorListener> errorListeners = new CopyOnWriteArrayList<>();
    private boolean loaded;

    AdsManager(VideoAdPlayer player, AdMediaInfo mediaInfo) {
        this.player = player;
        this.mediaInfo = mediaInfo;
    }

    public void addAdEventListener(AdEvent.AdEventListener listener) {
        eventListeners.add(listener);
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.add(listener);
    }

    public void init(AdsRenderingSettings settings) {
        load();
        emit(AdEvent.AdEventType.LOADED);
    }

    public void start() {
        load();
        player.playAd(mediaInfo);
    }

    /** Drops the ad: playback stops and the (single ad) break ends. */
    public void discardAdBreak() {
        player.stopAd(mediaInfo);
        emit(AdEvent.AdEventType.ALL_ADS_COMPLETED);
    }

    public void destroy() {
        if (loaded) player.stopAd(mediaInfo);
        player.removeCallback(this);
        player.release();
        eventListeners.clear();
        errorListeners.clear();
    }

    private void load() {
        if (loaded) return;
        loaded = true;
        player.addCallback(this);
        player.loadAd(mediaInfo, new AdPodInfo());
    }

    private void emit(AdEvent.AdEventType type) {
        main.post(() -> {
            AdEvent event = new AdEvent(type);
            for (AdEvent.AdEventListener listener : eventListeners) listener.onAdEvent(event);
        });
    }

    @Override
    public void onAdProgress(AdMediaInfo info, VideoProgressUpdate progress) {
    }

    @Override
    public void onEnded(AdMediaInfo info) {
        player.stopAd(mediaInfo);
        emit(AdEvent.AdEventType.ALL_ADS_COMPLETED);
    }

    @Override
    public void onError(AdMediaInfo info) {
        player.stopAd(mediaInfo);
        main.post(() -> {
            AdErrorEvent event = new AdErrorEvent();
            for (AdErrorEvent.AdErrorListener listener : errorListeners) listener.onAdError(event);
        });
    }
}
