/*
 * Checks how SdkParams.setLogin turns a JSON list of login method names into per-provider
 * switches. It also checks that the first answer for each provider is written through SpUtil under
 * a ch_login_ key and then reused by later checks.
 */
package com.weldeno.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.selririo.mwsdk.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SdkParamsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void emptyMethodListEnablesAndPersistsEveryProvider() {
        SdkParams params = SdkParams.getInstance();
        // An empty list is read as no restriction, so every provider turns on and stores 1.
        params.setLogin("");

        assertTrue(params.googleEnable(context));
        assertTrue(params.facebookEnable(context));
        assertTrue(params.vkEnable(context));
        assertTrue(params.lineEnable(context));
        for (String key : new String[]{"ch_login_google", "ch_login_facebook", "ch_login_vk", "ch_login_line"}) {
            assertEquals(key, 1, SpUtil.getInt(context, key, 0));
        }
    }

    @Test
    public void listedProvidersAreEnabledOthersDisabledAndTheFirstDecisionSticks() {
        SdkParams params = SdkParams.getInstance();
        params.setLogin("[\"google\",\"vk\"]");

        assertTrue(params.googleEnable(context));
        assertFalse(params.facebookEnable(context));
        assertTrue(params.vkEnable(context));
        assertFalse(params.lineEnable(context));
        assertEquals(1, SpUtil.getInt(context, "ch_login_google", 0));
        // A provider missing from the list is stored as -1 and a listed one as 1. The 0 passed
        // here is only the getInt default for a key with nothing stored.
        assertEquals(-1, SpUtil.getInt(context, "ch_login_facebook", 0));

        // The second list is the opposite of the first, yet each answer stays as first stored:
        // google and vk remain on, and facebook and line remain off.
        params.setLogin("[\"facebook\",\"line\"]");
        assertTrue(params.googleEnable(context));
        assertFalse(params.facebookEnable(context));
        assertTrue(params.vkEnable(context));
        assertFalse(params.lineEnable(context));
    }
}
