/*
 * Builds the Core-tagged dsc_gameinfo event. After the base constructor fills the shared fields,
 * it appends a device snapshot to properties: boot time, carrier, screen size, manufacturer,
 * network type, volume, earphone, battery, brightness and charging state, disk and memory figures,
 * web user agent, and whether three specific packages are installed. Any exception stops the
 * additions and keeps the fields added so far.
 */
package com.caltanix.sdk.bi.events;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Build;

import com.caltanix.sdk.ContextConstantUtils;
import com.caltanix.sdk.proguardkeep.Proguard;
import com.caltanix.sdk.utils.DeviceUtils;
import com.caltanix.sdk.utils.SystemUtil;

/**
 * <pre>
 *     desc   : bi game info event
 * </pre>
 */

public class BiGameInfoEvent extends BiBaseEvent implements Proguard {
    /**
     * The base constructor's lookups run first, so properties already holds the shared fields when
     * these keys are appended.
     */
    public BiGameInfoEvent() {
        super("dsc_gameinfo", EventTag.Core);
        Activity activity = ContextConstantUtils.getCurrentActivity();

        try {
            properties.addProperty("elapsed_time", SystemUtil.getBootTime()); // Boot time
            properties.addProperty("carrier", SystemUtil.getCarrierName()); // Carrier name
            int[] size = SystemUtil.getDisplay(); // screen
            // Screen size is sent only when available; index 0 is the width and index 1 is the
            // height.
            if (size != null) {
                properties.addProperty("screen_width", String.valueOf(size[0]));
                properties.addProperty("screen_height", String.valueOf(size[1]));
            }
            properties.addProperty("manufacturer", Build.MANUFACTURER); // Manufacturer

            // Network type(wifi/mobile/none)
            String networkType = "";
            // Network state 1 maps to wifi, 0 to none, and any other value to mobile.
            switch (SystemUtil.getNetworkState(activity)) {
                case 1:
                    networkType = "wifi";
                    break;
                case 0:
                    networkType = "none";
                    break;
                default:
                    networkType = "mobile";
                    break;
            }
            properties.addProperty("network_type", networkType);

            properties.addProperty("volume_level", String.valueOf(SystemUtil.getCurrentVolume(AudioManager.STREAM_SYSTEM)));
            properties.addProperty("is_earphone", String.valueOf(SystemUtil.isEarphonePlugin() ? 1 : 0));
            properties.addProperty("battery_level", String.valueOf(SystemUtil.getBatteryStatus()));

            // Screen Luminance
            properties.addProperty("screen_luminance", String.valueOf(SystemUtil.getScreenBrightness()));

            // isEarphonePlugin
            properties.addProperty("is_earphone", String.valueOf(SystemUtil.isEarphonePlugin() ? 1 : 0));
            // isCharging
            properties.addProperty("is_charging", String.valueOf(SystemUtil.isCharging() ? 1 : 0));

            // Free and total storage each sum the two locations queried with the true and false
            // flag, e.g. 2000 and 30000 bytes give 32000.
            long free = DeviceUtils.getFreeDiskSpaceBytes(activity, true) + DeviceUtils.getFreeDiskSpaceBytes(activity, false);
            long total = DeviceUtils.getTotalDiskSpaceBytes(activity, true) + DeviceUtils.getTotalDiskSpaceBytes(activity, false);

            properties.addProperty("total_storage", String.valueOf(total));
            properties.addProperty("free_storage", String.valueOf(free));
            properties.addProperty("total_memory", DeviceUtils.getTotalMemory(activity));
            properties.addProperty("available_memory", DeviceUtils.getAvailableMemory(activity));

            properties.addProperty("webview_useragent", SystemUtil.getWebAgent());
            properties.addProperty("is_facebook_app_installed", SystemUtil.isAppInstall("com.facebook.katana"));
            properties.addProperty("is_facebook_messenger_installed", SystemUtil.isAppInstall("com.facebook.orca"));
            properties.addProperty("is_whatsapp_installed", SystemUtil.isAppInstall("com.whatsapp"));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
