/*
 * Feeds raw response strings to JsonCallBack.handleResult and records which listener method ran.
 * handle clears the outcome, handles the string, then idles the main looper, so any callback
 * posted there has run before the outcome is read. Each line of the test is one case.
 */
package com.selririo.mwsdk.internal.biz.http.okhttp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selririo.mwsdk.internal.biz.http.IRequestListener;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonCallBackTest {

    private String outcome;

    private String handle(String response) {
        outcome = null;
        new JsonCallBack(null, new IRequestListener<JSONObject>() {
            @Override
            public void success(JSONObject data) {
                outcome = "success " + data;
            }

            @Override
            public void failed(int errorCode, String errorMsg) {
                outcome = "failed " + errorCode + " " + errorMsg;
            }
        }).handleResult(response);
        shadowOf(Looper.getMainLooper()).idle();
        return outcome;
    }

    @Test
    public void code200GivesDataOtherCodesAndBadJsonFail() {
        assertEquals("success {\"ui\":\"7\"}", handle("{\"code\":200,\"msg\":\"ok\",\"data\":{\"ui\":\"7\"}}"));
        // With code 200, an array under data still succeeds, but with a null object.
        assertEquals("success null", handle("{\"code\":200,\"data\":[]}"));
        assertEquals("failed 500 busy", handle("{\"code\":500,\"msg\":\"busy\",\"data\":{}}"));
        // A missing code reads as 0, and the call fails with the message as given.
        assertEquals("failed 0 ", handle("{\"msg\":\"\"}"));
        // Text that is not JSON fails with code -4 and a fixed message.
        assertEquals("failed -4 未知错误(112)", handle("not json"));
    }
}
