package com.garvetor.android.michelinlocation.util;

import android.content.Context;
import android.util.Xml;

import com.garvetor.android.michelinlocation.domain.MockLocation;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a recorded GPS trace: an XML property list whose array holds one dict a point, with the
 * keys latitude, longitude, horizontalAccuracy, speed and course.
 */
public final class TraceParser {

    private static final String PLIST_DIRECTORY = "plist";

    private TraceParser() {
    }

    /**
     * The directory where traces other than the assets' are looked for; it is created if missing.
     */
    public static File getDirectoryForPlist(Context context) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File directory = new File(base, PLIST_DIRECTORY);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return directory;
    }

    public static List<MockLocation> parse(InputStream inputStream) throws XmlPullParserException, IOException {
        List<MockLocation> locations = new ArrayList<>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, null);
            MockLocation current = null;
            String key = null;
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    if ("dict".equals(tag)) {
                        current = new MockLocation();
                        key = null;
                    } else if ("key".equals(tag)) {
                        key = parser.nextText().trim();
                    } else if (current != null && key != null && ("real".equals(tag) || "integer".equals(tag) || "string".equals(tag))) {
                        setValue(current, key, Double.parseDouble(parser.nextText().trim()));
                        key = null;
                    }
                } else if (event == XmlPullParser.END_TAG && "dict".equals(parser.getName()) && current != null) {
                    locations.add(current);
                    current = null;
                }
                event = parser.next();
            }
        } finally {
            inputStream.close();
        }
        return locations;
    }

    private static void setValue(MockLocation location, String key, double value) {
        switch (key) {
            case "latitude":
                location.latitude = value;
                break;
            case "longitude":
                location.longitude = value;
                break;
            case "horizontalAccuracy":
                location.horizontalAccuracy = value;
                break;
            case "speed":
                location.speed = value;
                break;
            case "course":
                location.course = value;
                break;
            default:
                break;
        }
    }
}
