/*
 * Carries the campaign, ad group, creative, scene and payload that one short link is built from.
 * CGAdjustInnerPeresenter copies each field into CGSLAdjustConfig, whose isAvailable check decides
 * which may be left null.
 */
package com.caltanix.sdk.marketing.adjust.deeplink;

import com.caltanix.sdk.proguardkeep.Proguard;

/**
 * What the game puts into one short link.
 */
public class ShortDynamicLinkBean implements Proguard {
    private String campaign;
    private String adgroup;
    private String creative;
    private String scene;
    /**
     * CGAdjustInnerPeresenter reads a payload back from the "payload" query parameter of links
     * that open the game.
     */
    private String payload;

    public String getCampaign() {
        return campaign;
    }

    public void setCampaign(String campaign) {
        this.campaign = campaign;
    }

    public String getAdgroup() {
        return adgroup;
    }

    public void setAdgroup(String adgroup) {
        this.adgroup = adgroup;
    }

    public String getCreative() {
        return creative;
    }

    public void setCreative(String creative) {
        this.creative = creative;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }
}
