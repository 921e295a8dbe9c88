package com.caltanix.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * The social types of this game, as the social module configured them, for the game to read.
 */
public class CGDataControl {
    private static List<String> typeList = new ArrayList<>();
    private static List<String> verifiableSocialTypeList = new ArrayList<>();
    private static List<String> recommendList = new ArrayList<>();

    /** Every configured type, unloaded ones included. */
    public static List<String> getTypeList() {
        return typeList;
    }

    public static void setTypeList(List<String> types) {
        typeList = types;
    }

    /** The types that were to be loaded with a helper. */
    public static List<String> getVerifiableSocialTypeList() {
        return verifiableSocialTypeList;
    }

    public static void setVerifiableSocialTypeList(List<String> types) {
        verifiableSocialTypeList = types;
    }

    /** The types the game should show first. */
    public static List<String> getRecommendList() {
        return recommendList;
    }

    public static void setRecommendList(List<String> types) {
        recommendList = types;
    }
}
