package com.weldeno.internal.data;

/**
 * CH_AppID and CH_AppKey read from the application meta-data.
 */
public class CHMetaData {
    public int appId;
    public String appKey;
}
