/*
 * Checks ChannelInfo.create against its version gate: with CH_VERSION 2000008 it reads CH_APPID as
 * the int 1001, and with 2000007 it throws a RuntimeException.
 */
package com.selririo.mwsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.selririo.mwsdk.internal.SDKParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelInfoTest {

    @Test
    public void createAcceptsOnlyTheMiddlewareVersion() {
        SDKParams params = new SDKParams();
        params.put("CH_VERSION", "2000008");
        params.put("CH_APPID", "1001");
        assertEquals(1001, ChannelInfo.create(params).getAppId());

        params.put("CH_VERSION", "2000007");
        // The same params object is reused, so the version is the only difference between the two
        // calls.
        assertThrows(RuntimeException.class, () -> ChannelInfo.create(params));
    }
}
