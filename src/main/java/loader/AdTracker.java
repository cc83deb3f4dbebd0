package loader;

import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import click.TouchInfo;
import model.AdCampaign;
import util.Logger;
import util.ThreadUtils;

// Sends a campaign's tracking urls (GET), with its size and touch macros filled in.
public class AdTracker {
    private static final AdTracker INSTANCE = new AdTracker();

    public static AdTracker getInstance() {
        return INSTANCE;
    }

    public void track(String event, List<String> urls) {
        if (urls == null) return;
        for (String url : urls) {
            if (TextUtils.isEmpty(url)) continue;
            ThreadUtils.IO.execute(() -> send(event, url));
        }
    }

    public void report(String event, List<String> urls) {
        track(event, urls);
    }

    public void trackShow(AdCampaign ad, int w, int h) {
        if (ad != null && ad.em != null) track("show", fill(ad.em.showTracking, w, h, null, 0));
    }

    public void trackImpression(AdCampaign ad, int w, int h) {
        trackShow(ad, w, h);
    }

    public void reportShow(AdCampaign ad, int w, int h) {
        trackShow(ad, w, h);
    }

    public void trackClick(AdCampaign ad, int w, int h, TouchInfo touch, int type) {
        if (ad != null && ad.em != null) track("click", fill(ad.em.clickTracking, w, h, touch, type));
    }

    public void reportClick(AdCampaign ad, int w, int h, TouchInfo touch, int type) {
        trackClick(ad, w, h, touch, type);
    }

    // win notices go to the ad server, which can't be had
    public void reportWin(String winId) {
        Logger.log("AdTracker", "win", winId);
    }

    private static List<String> fill(List<String> urls, int w, int h, TouchInfo t, int type) {
        if (urls == null) return null;
        List<String> out = new ArrayList<>();
        for (String u : urls) {
            if (u == null) continue;
            u = u.replace("__WIDTH__", String.valueOf(w)).replace("__HEIGHT__", String.valueOf(h))
                    .replace("__CLICK_TYPE__", String.valueOf(type));
            if (t != null) {
                u = u.replace("__DOWN_X__", String.valueOf(t.downX)).replace("__DOWN_Y__", String.valueOf(t.downY))
                        .replace("__UP_X__", String.valueOf(t.upX)).replace("__UP_Y__", String.valueOf(t.upY));
            }
            out.add(u);
        }
        return out;
    }

    private static void send(String event, String url) {
        HttpURLConnection c = null;
        try {
            c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(10000);
            c.setReadTimeout(10000);
            Logger.log("AdTracker", event, c.getResponseCode(), url);
        } catch (Exception e) {
            Logger.log("AdTracker", event, "failed", url, e);
        } finally {
            if (c != null) c.disconnect();
        }
    }
}
