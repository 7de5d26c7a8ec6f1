/*
 * Checks that DataManager.readSourceInfoXml reads the source info asset bundled with the app into
 * a SourceInfo, with user id 0, source id 0 and version 1.
 */
package com.weldeno.internal.data;

import static org.junit.Assert.assertEquals;

import com.selririo.mwsdk.SourceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {

    @Test
    public void readSourceInfoXmlParsesTheShippedAsset() {
        SourceInfo info = new DataManager(RuntimeEnvironment.getApplication()).readSourceInfoXml();

        assertEquals("0", info.userId);
        assertEquals("0", info.sourceId);
        assertEquals("1", info.version);
    }
}
