/*
 * Turns one XML stream into a SourceInfo by walking every pull-parser event to the end of the
 * document; the stream is read but not closed here.
 */
package com.weldeno.utils;

import android.util.Xml;

import com.selririo.mwsdk.SourceInfo;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

public class XmlUtil {

    /**
     * Reads the userId, sourceId and version elements of assets/IxdeVelSDK/SourceInfo.xml, wherever
     * they sit under the root. A malformed file is reported as IOException.
     */
    public static SourceInfo sourceInfodataParser(InputStream inputStream) throws IOException {
        // A field whose element is absent keeps the value SourceInfo starts with; if an element
        // repeats, the last one wins.
        SourceInfo sourceInfo = new SourceInfo();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getName();
                if ("userId".equals(name)) {
                    // nextText moves the parser to the element's end tag, so next() carries on
                    // after it; an element that holds child tags makes it throw.
                    sourceInfo.userId = parser.nextText();
                } else if ("sourceId".equals(name)) {
                    sourceInfo.sourceId = parser.nextText();
                } else if ("version".equals(name)) {
                    sourceInfo.version = parser.nextText();
                }
            }
        } catch (XmlPullParserException e) {
            // Keeps the parser error as the cause, so callers only handle IOException.
            throw new IOException(e);
        }
        return sourceInfo;
    }
}
