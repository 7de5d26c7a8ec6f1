/*
 * Checks that getWebData in com.weldeno.http encodes every param, including fields the client adds
 * itself, as Base64-encoded JSON with an sn signature. The expected signature is rebuilt from
 * params.getData after the call. That works because the call writes its added fields and sn back
 * into the Params.
 */
package com.weldeno.http;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import com.weldeno.external.PluginApplication;
import com.weldeno.internal.SdkParams;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    @Test
    public void getWebDataIsBase64JsonOfAllParamsSignedWithSortedPairsAndAppKey() throws Exception {
        PluginApplication.setContext(RuntimeEnvironment.getApplication());
        SdkParams.getInstance().setAppId(1001);
        SdkParams.getInstance().setAppKey("secret");
        Params params = new Params();
        params.setKV("ui", "u1");
        params.setKV("un", null);

        String data = HttpClient.getWebData(params);

        JSONObject body = new JSONObject(new String(Base64.decode(data, Base64.NO_WRAP), StandardCharsets.UTF_8));
        // A TreeMap sorts the keys into the order the signature uses, and sn is removed so that it
        // is not signed itself.
        TreeMap<String, String> signed = new TreeMap<>(params.getData());
        String sn = signed.remove("sn");
        // The body holds every signed field plus sn, and nothing more.
        assertEquals(signed.size() + 1, body.length());
        for (Map.Entry<String, String> e : signed.entrySet()) {
            assertEquals(e.getKey(), e.getValue(), body.getString(e.getKey()));
        }
        assertEquals("u1", body.getString("ui"));
        // A null value is sent as an empty string.
        assertEquals("", body.getString("un"));
        // g comes from the app id set on SdkParams.
        assertEquals("1001", body.getString("g"));

        StringBuilder plain = new StringBuilder();
        for (Map.Entry<String, String> e : signed.entrySet()) {
            // Pairs are joined as key=value with & between them, then the key is appended; for
            // example a=1 and b=2 give a=1&b=2secret.
            plain.append(plain.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        plain.append("secret");
        byte[] md5 = MessageDigest.getInstance("MD5").digest(plain.toString().getBytes(StandardCharsets.UTF_8));
        // The digest is written as 32 uppercase hex digits with leading zeros kept, and both the
        // Params and the body must carry this value.
        String expected = String.format("%032X", new BigInteger(1, md5));
        assertEquals(expected, sn);
        assertEquals(expected, body.getString("sn"));
    }
}
