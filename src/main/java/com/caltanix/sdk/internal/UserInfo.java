/*
 * Holds the game's user as five plain string properties. ContextConstantUtils keeps one instance
 * as the current user and saves its server id, level and VIP level when it is set.
 */
package com.caltanix.sdk.internal;

import com.caltanix.sdk.proguardkeep.Proguard;

/**
 * The game's current user. Every field stays null until the game sets it.
 */
public class UserInfo implements Proguard {
    /**
     * Read by the deep-link code as the short link's sender id.
     */
    private String uid;
    private String gameServerId;
    private String level;
    private String vipLevel;
    private String gameUserId;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getGameServerId() {
        return gameServerId;
    }

    public void setGameServerId(String gameServerId) {
        this.gameServerId = gameServerId;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getGameUserId() {
        return gameUserId;
    }

    public void setGameUserId(String gameUserId) {
        this.gameUserId = gameUserId;
    }

    @Override
    public String toString() {
        // Prints every field, null ones as "null", for logs.
        return "UserInfo{uid=" + uid + ", gameServerId=" + gameServerId + ", level=" + level
                + ", vipLevel=" + vipLevel + ", gameUserId=" + gameUserId + "}";
    }
}
