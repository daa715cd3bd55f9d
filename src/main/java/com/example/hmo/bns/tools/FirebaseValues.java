package com.example.hmo.bns.tools;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

/**
 * Remote values, read from this app's defaults file (Tools.getAdmobFirebase), laid out as
 * <defaultsMap><entry><key>K</key><value>V</value></entry>...</defaultsMap>.
 */
public class FirebaseValues {

    /**
     * Returns the value of the first entry whose key matches, or null when there is none or the
     * file cannot be read; callers parsing a number then fall back on their own defaults.
     */
    public static String getValue(String key, Context context) {
        XmlResourceParser parser = null;
        try {
            parser = context.getResources().getXml(Tools.getAdmobFirebase(context));
            String tag = "";
            String entryKey = null;
            String entryValue = null;
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    if (tag.equals("entry")) {
                        entryKey = null;
                        entryValue = null;
                    }
                } else if (event == XmlPullParser.TEXT) {
                    if (tag.equals("key")) entryKey = parser.getText().trim();
                    else if (tag.equals("value")) entryValue = parser.getText().trim();
                } else if (event == XmlPullParser.END_TAG) {
                    tag = "";
                    if (parser.getName().equals("entry") && key.equals(entryKey)) {
                        return entryValue;
                    }
                }
                event = parser.next();
            }
        } catch (Exception e) {
        } finally {
            if (parser != null) parser.close();
        }
        return null;
    }
}
