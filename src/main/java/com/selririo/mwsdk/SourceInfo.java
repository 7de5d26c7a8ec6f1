/*
 * Plain holder for the game source parameters: its public fields are assigned directly, the
 * getters only read them, and toString prints all three for logs.
 */
package com.selririo.mwsdk;

/**
 * 游戏源参数信息（assets/IxdeVelSDK/SourceInfo.xml），两个 SDK 共用。
 */
public class SourceInfo {

    public String userId;
    public String sourceId;
    public String version;

    public String getUserId() {
        return userId;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public String toString() {
        return "SourceInfo{userId='" + userId + "', sourceId='" + sourceId + "', version='" + version + "'}";
    }
}
