/*
 * Shared base for this network's ads. It reads bid, offline state, detail text and stats from the
 * vq.c_2 ad data that each subclass returns from its own loader through getAdData. getBid,
 * genStatsInfo and getAdDetail fall back to defaults when that data is null.
 */
package com.brivatix.mads.base;

import android.content.Context;
import android.text.TextUtils;

import b4.a0_2;

import com.mbridge.msdk.playercommon.a_2;

import fl.o_2;

import java.util.Map;

import vq.c_2;

import vr.b_2;

public abstract class BaseMadsAd extends o_2 {
    public static final String NETWORK_ID = "Mads";
    public Context mContext;

    public BaseMadsAd(Context context, String spotId, Map<String, String> localExtra) {
        super(context, spotId, localExtra);
        this.mContext = context;
    }

    @Override
    public String getNetworkId() {
        return NETWORK_ID;
    }

    public boolean isFromDB() {
        c_2 adInfo = getAdData();
        if (adInfo == null) {
            return false;
        }
        int i = c_2.h0 + 41;

        c_2.i0 = i % 128;
        if (i % 2 == 0) {
            throw null;
        }
        if (adInfo.c0) {
            return true;
        }
        return false;
    }

    public boolean isOfflineAd() {
        return getAdData().m();
    }

    @Override
    public long getBid() {
        // A value of -1, whether from missing ad data or from the data itself, means the ad has no
        // bid of its own, so the superclass bid is used.
        long bid = getAdData() == null ? -1 : getAdData().o();
        return bid == -1 ? super.getBid() : bid;
    }

    @Override
    public String getTrackKey() {
        return "";
    }

    public void genStatsInfo(c_2 adData, Map<String, String> stats, Map<String, String> callback) {
        if (stats == null) {
            return;
        }

        // A null adData falls back to this ad's own data. If that is also null, the stats map is
        // left untouched.
        if (adData == null) {
            adData = getAdData();
        }

        if (adData == null) {
            return;
        }

        stats.put("dtp", String.valueOf(adData.n()));
        stats.put("did", String.valueOf(adData.l0()));
        stats.put("source", adData.s0());
        if (adData.m()) {
            stats.put("offline", "1");
        } else {
            stats.put("offline", "0");
        }
        String token = adData.E();
        if (!TextUtils.isEmpty(token)) {
            stats.put("s_rid", token);
        }

        // The callback map is optional. When given, it also receives the app id, the jump type and
        // open_inner_xz as the string "true" or "false".
        if (callback != null) {
            int jumpInfo = adData.W();
            boolean isOpenInner = a0_2.d("c_d", !b_2.a());
            callback.put("amp_app_id", adData.h0());
            callback.put("jump_type", String.valueOf(jumpInfo));
            callback.put("open_inner_xz", isOpenInner ? "true" : "false");
        }
    }

    public abstract c_2 getAdData();

    @Override
    public String getAdDetail() {
        c_2 npAdData = getAdData();
        vq.o_2 ad = null;
        if (npAdData != null) {
            ad = getAdData().w0();
        }
        if (ad == null) {
            return "";
        }
        String title = getAdData().b0();
        String description = ad.b;
        // The result is the title, then "&&", then at most the first 100 characters of the
        // description.
        return a_2.a(title, "&&").append(getSubString(description, 100)).toString();
    }

    /**
     * Returns at most len leading characters. With len 100, a 40-character string comes back whole
     * and a 150-character one is cut to 100. Null or empty input is returned as is.
     */
    public String getSubString(String src, int len) {
        try {
            if (TextUtils.isEmpty(src)) {
                return src;
            }

            if (src.length() <= len) {
                len = src.length();
            }
            return src.substring(0, len);

        } catch (Exception e) {
        }
        return src;
    }
}
