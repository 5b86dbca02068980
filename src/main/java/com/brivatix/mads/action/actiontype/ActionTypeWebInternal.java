/*
 * Handles ad action type 3 by opening the ad's target through h_2.c, or, for ads that carry
 * offline info from A0(), through the interstitial returned by hl.b_2.f(). The online path always
 * reports success. The offline path without that info chooses between or.a_2.c and h_2.c using a
 * host list and a config switch, and reports the result of the call it made.
 */
package com.brivatix.mads.action.actiontype;

import android.content.Context;
import android.text.TextUtils;

import aq.b_2;
import aq.g_2;
import aq.h_2;
import aq.l_2;

import b4.a0_2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import tl.e_2;

import vq.c_2;
import vq.m_2;

public class ActionTypeWebInternal implements g_2 {
    @Override
    public int getActionType() {
        return 3;
    }

    @Override
    public l_2 performAction(Context context, c_2 adData, String str, b_2 actionListener) {
        // The target is opened first, but its result is ignored, so this path reports success even
        // when opening fails.
        h_2.c(str, adData, h_2.a(adData));

        if (adData.A0() != null) {
            hl.c_2 interstitial = hl.b_2.f();
            if (interstitial != null) {
                interstitial.e();
            }
        }

        l_2.a_2 ak = new l_2.a_2(true);
        return new l_2(ak);
    }

    @Override
    public l_2 performActionWhenOffline(Context context, c_2 adData, String str, b_2 actionListener) {
        m_2 offlineAdInfo = adData.A0();
        if (offlineAdInfo != null) {
            boolean success = false;
            hl.c_2 interstitial = hl.b_2.f();
            if (interstitial != null) {
                success = interstitial.e();
            }

            l_2.a_2 ak = new l_2.a_2(success);
            return new l_2(ak);
        }

        // Without offline info, the ad host decides. A host in the list from a0_2.y skips
        // or.a_2.c. Any other host follows the "is_show_inner_browser" flag of the
        // "offline_cdn_net_dialog" JSON, which is true when the key is absent or the config string
        // is empty.
        String adhost = adData.t();
        boolean shouldShowDlg = true;
        try {
            JSONObject cfg = null;
            List<String> configHosts = a0_2.y(false);
            ArrayList<String> arrayList = (ArrayList<String>) configHosts;
            if (arrayList.contains(adhost)) {
                shouldShowDlg = false;
            } else {
                String str2 = e_2.A(tl.l_2.b, "offline_cdn_net_dialog");
                if (!TextUtils.isEmpty(str2)) {
                    cfg = new JSONObject(str2);
                    shouldShowDlg = cfg.optBoolean("is_show_inner_browser", true);
                }
            }
        } catch (Exception e) {
            // keep the current choice when the host list or config can't be read
        }
        boolean success = false;
        if (shouldShowDlg) {
            success = or.a_2.c(context, adData, false);
        } else {
            success = h_2.c(str, adData, h_2.a(adData));
        }

        l_2.a_2 ak = new l_2.a_2(success);
        return new l_2(ak);
    }

    @Override
    public void resolveUrl(String sourceUrl, String url, g_2.a_2 callback) {
        callback.d(url);
    }

    @Override
    public boolean shouldTryHandlingAction(c_2 adData, int nType) {
        return getActionType() == nType;
    }
}
