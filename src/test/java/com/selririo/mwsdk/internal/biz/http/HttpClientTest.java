/*
 * Checks that HttpClient.getWebData turns Params into Base64-encoded JSON that carries the data
 * fields plus an sn signature. InternalConfig must hold developer info with CH_APPKEY, and a
 * source info, before the call, because the key signs the body.
 */
package com.selririo.mwsdk.internal.biz.http;

import static org.junit.Assert.assertEquals;

import com.selririo.mwsdk.SourceInfo;
import com.selririo.mwsdk.internal.SDKParams;
import com.selririo.mwsdk.internal.biz.InternalConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    @Test
    public void webDataIsBase64JsonOfParamsSignedWithAppKey() throws Exception {
        SDKParams config = new SDKParams();
        config.put("CH_VERSION", "2000008");
        config.put("CH_APPKEY", "test-key");
        InternalConfig.getInstance().setDevelopInfo(config);
        InternalConfig.getInstance().setSourceInfo(new SourceInfo());
        Params params = new Params();
        Map<String, String> data = new HashMap<>();
        data.put("v", "2000008");
        data.put("pfid", "2001");
        data.put("g", "1001");
        data.put("dn", "abc");
        params.setData(data);

        JSONObject body = new JSONObject(new String(Base64.getDecoder().decode(HttpClient.getWebData(params)),
                StandardCharsets.UTF_8));

        // Four data fields plus sn make five keys, so nothing else is added to the body.
        assertEquals(5, body.length());
        assertEquals("abc", body.getString("dn"));
        assertEquals("1001", body.getString("g"));
        // The signed text joins the fields as key=value with & in key order, then appends the app
        // key without a separator: dn=abc&g=1001&pfid=2001&v=2000008test-key.
        byte[] md5 = MessageDigest.getInstance("MD5")
                .digest("dn=abc&g=1001&pfid=2001&v=2000008test-key".getBytes(StandardCharsets.UTF_8));
        // %032X renders the digest as 32 uppercase hex digits and keeps leading zeros.
        assertEquals(String.format("%032X", new java.math.BigInteger(1, md5)), body.getString("sn"));
    }
}
