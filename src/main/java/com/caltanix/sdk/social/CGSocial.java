/*
 * Loads per-network social helpers and dispatches to them through a single shared module instance.
 * initialize reads the adapter list from the config, resolves each type name to a helper class by
 * reflection, initializes it with its own config section and keeps only the helpers that succeed
 * in socialHelpers; it also publishes the type, verifiable-type and recommended lists to
 * CGDataControl. After that, lifecycle callbacks such as onResume, onActivityResult and
 * onTraceData are broadcast to every loaded helper. Login, logout and user queries go to the one
 * helper whose key matches the requested type, and do nothing or return false when none is loaded.
 */
package com.caltanix.sdk.social;

import android.content.Intent;
import android.os.Bundle;

import com.caltanix.sdk.BaseModule;
import com.caltanix.sdk.CGCallback;
import com.caltanix.sdk.CGDataControl;
import com.caltanix.sdk.utils.LogUtil;
import com.caltanix.sdk.utils.LogUtils.CGLog;
import com.caltanix.sdk.utils.LogUtils.bean.CGNormalReportLog;
import com.caltanix.sdk.utils.ReflectionUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CGSocial extends BaseModule{
    private static final String LOG_TAG = CGSocial.class.getSimpleName();
    private static final String SOCIAL_MODULE = "social";
    /**
     * Formats to "7.0.8.0.0" and is used only in the initialize log line.
     */
    private static final String SUB_MODULE_VERSION = String.format("%s.%s", "7.0.8.0", 0);
    private static final CGSocial instance = new CGSocial();

    // key->type(e.g. google,facebook...)  value->BaseSocialHelper subclass instance
    private Map<String, BaseSocialHelper> socialHelpers = new HashMap<>();

    public static CGSocial getInstance() {
        return instance;
    }

    @Override
    public void initialize(JSONObject config) throws Exception {
        LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, SOCIAL_MODULE).logLevel(CGLog.LogLevel.d)
                .logs(String.format("Module:%s,Version:%s", LOG_TAG, SUB_MODULE_VERSION)).build());
        List<String> typeList = new ArrayList<>();
        List<String> verifiableTypeList = new ArrayList<>();
        // "adapters_v2" wins when both keys exist. If neither exists, getJSONArray throws,
        // initialize exits before moduleInitialized is set and no lists are published.
        String adaptersKey = config.has("adapters_v2") ? "adapters_v2" : "adapters";
        JSONArray typeArray = config.getJSONArray(adaptersKey);
        for (int i = 0; i < typeArray.length(); i++) {
            String socialType = typeArray.getString(i).toLowerCase(Locale.getDefault());
            try {
                // Both lists get the type before the helper is loaded. A type whose config section
                // is missing, or whose helper fails to load or initialize, is therefore still
                // listed as verifiable, though it never enters socialHelpers.
                typeList.add( socialType);
                verifiableTypeList.add(socialType);
                JSONObject socialConfig = config.getJSONObject(socialType);
                BaseSocialHelper helper = getHelper(socialType);
                helper.initialize(socialConfig);
                // Registration comes after helper.initialize, so a helper that throws there is
                // logged and skipped, and the loop moves on to the next type.
                socialHelpers.put(socialType, helper);
            } catch (Exception e) {
                LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, SOCIAL_MODULE).logLevel(CGLog.LogLevel.d)
                        .logs(socialType + " module init fail，check config again - Exception:"+e.getMessage()).build());
            }
        }
        CGDataControl.setVerifiableSocialTypeList(verifiableTypeList);

        // Unloading types join only the general type list, not the verifiable list, and get no
        // helper.
        if (config.has("adapters_unloading")) {
            JSONArray typeArrayUnloading = config.getJSONArray("adapters_unloading");
            for (int i = 0; i < typeArrayUnloading.length(); i++) {
                String socialType = typeArrayUnloading.getString(i).toLowerCase(Locale.getDefault());
                typeList.add(socialType);
            }
        }

        // setTypeList is called only when the list is non-empty, while the verifiable list above
        // is always set, even when it is empty.
        if (typeList.size() > 0) {
            CGDataControl.setTypeList(typeList);
        }

        List<String> recommendList = new ArrayList<>();
        if (config.has("recommend_adapters")) {
            JSONArray recommendJsonArray = config.getJSONArray("recommend_adapters");
            for (int i = 0; i < recommendJsonArray.length(); i++) {
                // toLowerCase() uses the default locale, like the adapter names, so entries
                // compare against the same lowercase keys used in socialHelpers.
                recommendList.add(recommendJsonArray.getString(i).toLowerCase());
            }
            if (recommendList.size() > 0) {
                CGDataControl.setRecommendList(recommendList);
            }
        }

        LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, SOCIAL_MODULE).logLevel(CGLog.LogLevel.d)
                .logs("Enabled helpers: " + socialHelpers.keySet()).build());
        // Set last, so isHelperEnabled reports false for every type until initialize has completed
        // without throwing.
        this.moduleInitialized = true;
    }

    @Override
    public boolean isHelperEnabled(String type) {
        // All three conditions are needed, because a helper can be registered yet report itself
        // uninitialized.
        return isModuleInitialized() && socialHelpers.containsKey(type) && socialHelpers.get(type).isHelperInitialized();
    }

    /**
     * Maps a type to a class by naming convention: "facebook" becomes
     * com.caltanix.sdk.social.facebook.CGFacebookHelper, whose static getInstance is invoked.
     * An empty type throws from charAt(0), which initialize catches.
     */
    private BaseSocialHelper getHelper(String type) throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        type = type.toLowerCase(Locale.getDefault());
        return (BaseSocialHelper) ReflectionUtils.invokeStaticMethod(
                String.format("com.caltanix.sdk.social.%s.CG%c%sHelper", type, Character.toUpperCase(type.charAt(0)), type.substring(1)), "getInstance", null);
    }

    @Override
    public void onResume() {
        // The same null-checked loop is used for every broadcast below; iteration follows HashMap
        // order, so helpers are called in no fixed order.
        for (String type : socialHelpers.keySet()) {
            BaseSocialHelper helper = socialHelpers.get(type);
            if (helper != null) {
                helper.onResume();
            }
        }
    }

    @Override
    public void onDestroy() {
        for (String type : socialHelpers.keySet()) {
            BaseSocialHelper helper = socialHelpers.get(type);
            if (helper != null) {
                helper.onDestroy();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (String type : socialHelpers.keySet()) {
            BaseSocialHelper helper = socialHelpers.get(type);
            if (helper != null) {
                helper.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onUserLogin(String userId) {
        LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, SOCIAL_MODULE).logLevel(CGLog.LogLevel.d)
                .logs("social onUserLogin: " + userId).build());
        for (String type : socialHelpers.keySet()) {
            BaseSocialHelper helper = socialHelpers.get(type);
            if (helper != null) {
                helper.onUserLogin(userId);
            }
        }
    }

    @Override
    public void onTraceData(String eventName, JSONObject params, int dataChannel) {
        // The "null" placeholder is only for logging; helpers still receive the original, possibly
        // null, params.
        String paramsStr = "null";
        if (params != null) {
            paramsStr = params.toString();
        }
        LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, SOCIAL_MODULE).logLevel(CGLog.LogLevel.d)
                .logs(String.format("social onTraceData eventName: %s , params :%s , whichDataChannel:%d", eventName, paramsStr, dataChannel)).build());
        for (String type : socialHelpers.keySet()) {
            BaseSocialHelper helper = socialHelpers.get(type);
            if (helper != null) {
                helper.onTraceData(eventName, params, dataChannel);
            }
        }
    }

    //------------------------------------
    //------- Interface to logic -------
    //------------------------------------

    @Override
    public void onSocialLogin(String socialType, CGCallback listener) {
        // socialType is used as the map key as given, without lowercasing, so callers must pass
        // the lowercase name used at registration. For an unknown type the listener is never
        // called.
        BaseSocialHelper helper = socialHelpers.get(socialType);
        if (helper != null) {
            helper.login(listener);
        }
    }

    @Override
    public void onSocialUserUpdate(String socialType, CGCallback listener) {
        BaseSocialHelper helper = socialHelpers.get(socialType);
        if (helper != null) {
            helper.userUpdate(listener);
        }
    }

    //------------------------------------
    //------- Interface to api -------
    //------------------------------------

    public void login(Bundle parameters, CGCallback callback) {
        // The Bundle must carry "social_type": a missing key makes getString return null and the
        // lowercase call throws. An unregistered type returns without calling the callback.
        String socialType = parameters.getString("social_type").toLowerCase(Locale.getDefault());
        BaseSocialHelper helper = socialHelpers.get(socialType);
        if (helper != null) {
            helper.login(callback);
        }
    }

    public void logout(Bundle parameters) {
        String socialType = parameters.getString("social_type").toLowerCase(Locale.getDefault());
        BaseSocialHelper helper = socialHelpers.get(socialType);
        if (helper != null) {
            helper.logout();
        }
    }

    public boolean isUserLoggedIn(Bundle parameters) {
        // Any type without a loaded helper reports false, which looks the same as a logged-out
        // user.
        String socialType = parameters.getString("social_type").toLowerCase(Locale.getDefault());
        BaseSocialHelper helper = socialHelpers.get(socialType);
        if (helper != null) {
            return helper.isUserLoggedIn();
        } else {
            return false;
        }
    }
}
