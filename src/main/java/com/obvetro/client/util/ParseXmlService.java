package com.obvetro.client.util;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.HashMap;

// Reads the update host's XML (<update><version>..</version><url>..</url>...</update>): each child
// element of the root becomes one entry, keyed by its tag name.
public class ParseXmlService {

    public HashMap<String, String> parseXml(InputStream inStream) {
        HashMap<String, String> hashMap = new HashMap<>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inStream, "UTF-8");
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && parser.getDepth() == 2) {
                    String name = parser.getName();
                    hashMap.put(name, parser.nextText().trim());
                }
                event = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return hashMap;
    }
}
