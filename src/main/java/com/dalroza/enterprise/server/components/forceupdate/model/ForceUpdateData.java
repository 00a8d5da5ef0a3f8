package com.dalroza.enterprise.server.components.forceupdate.model;

/**
 * Versions are digits and dots only: Splash compares them part by part.
 */
public class ForceUpdateData {

    private String maxVersion;
    private String minVersion;
    private String updateMessage;

    public String getMaxVersion() {
        return maxVersion;
    }

    public String getMinVersion() {
        return minVersion;
    }

    public String getUpdateMessage() {
        return updateMessage;
    }
}
