/*
 * Builds the Core-tagged dsc_data event from a social-account JSONObject, copying its type and any
 * non-empty picture, name, email and gender into properties, then logging the result.
 */
package com.caltanix.sdk.bi.events;

import android.text.TextUtils;

import com.caltanix.sdk.proguardkeep.Proguard;
import com.caltanix.sdk.utils.LogUtil;

import org.json.JSONObject;

/**
 * <pre>
 *     desc   : BI
 *
 * </pre>
 */

public class BiKpiDscDataEvent extends BiBaseEvent implements Proguard {
    public BiKpiDscDataEvent(JSONObject userInfo) {
        super("dsc_data", EventTag.Core);

        try {
            // social_type is required: getString throws when it is missing, which skips every
            // later field. A value of "fb" is sent as "facebook".
            String socialType = userInfo.getString("social_type");

            if (socialType.equals("fb")) {
                socialType = "facebook";
            }
            properties.addProperty("social_type", socialType);

            // optString yields an empty string for absent keys, so those keys are simply left out.
            String icon = userInfo.optString("pic");
            if (!TextUtils.isEmpty(icon)) {
                properties.addProperty("icon", icon);
            }
            String name = userInfo.optString("name");
            if (!TextUtils.isEmpty(name)) {
                properties.addProperty("nick_name", name);
            }
            String email = userInfo.optString("email");
            if (!TextUtils.isEmpty(email)) {
                properties.addProperty("email", email);
            }
            String gender = userInfo.optString("gender");
            if (!TextUtils.isEmpty(gender)) {
                properties.addProperty("gender", gender);
            }

            LogUtil.terminal(LogUtil.LogType.d, null,"[bi.dev]", " BiKpiDscDataEvent :" + properties.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
