/*
 * Checks RSAUtils key generation and signing: the generated public key has a 2048-bit modulus, and
 * a signature verifies against the text it signed but fails once the amount in that text changes.
 */
package com.selririo.mwsdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.security.interfaces.RSAPublicKey;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RSAUtilsTest {

    @Test
    public void generatedKeysAre2048BitAndSignWhatTheyVerify() throws Exception {
        Map<String, Object> keys = RSAUtils.generateKeys();
        // The public key is read from the map under RSAPublicKey, and bitLength gives the modulus
        // size.
        assertEquals(2048, ((RSAPublicKey) keys.get("RSAPublicKey")).getModulus().bitLength());

        String sign = RSAUtils.sign("uid=1&amount=100", RSAUtils.getPrivateKey(keys), "UTF-8");
        assertTrue(RSAUtils.verify("uid=1&amount=100", sign, RSAUtils.getPublicKey(keys), "UTF-8"));
        // Changing one field of the text makes the same signature fail to verify.
        assertFalse(RSAUtils.verify("uid=1&amount=900", sign, RSAUtils.getPublicKey(keys), "UTF-8"));
    }
}
