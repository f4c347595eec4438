package com.telsavel.android.viamichelinmobile.common;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Text helpers of the app's screens.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * @return the text with the first letter of each word upper-cased, words being separated by any
     * of the delimiters ("land-rover" with '-' gives "Land-Rover")
     */
    public static String capitalize(String text, char... delimiters) {
        if (text == null) {
            return null;
        }
        StringBuilder result = new StringBuilder(text.length());
        boolean wordStart = true;
        for (char c : text.toCharArray()) {
            result.append(wordStart ? Character.toUpperCase(c) : c);
            wordStart = false;
            for (char delimiter : delimiters) {
                if (c == delimiter) {
                    wordStart = true;
                    break;
                }
            }
        }
        return result.toString();
    }

    /**
     * Colours the first occurrence of part in the view's text.
     */
    public static void setColouredSpan(TextView view, String part, int color) {
        String text = view.getText().toString();
        int start = part == null ? -1 : text.indexOf(part);
        if (start >= 0) {
            SpannableString spannable = new SpannableString(text);
            spannable.setSpan(new ForegroundColorSpan(color), start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.setText(spannable);
        }
    }

    /**
     * @param highlights ranges of the text to show in bold, each a start and a length; the
     *                   highlighter pads the array with nulls after its last range
     * @return the text with those ranges in bold; ranges outside the text are left out
     */
    public static CharSequence getHighlightedString(Integer[][] highlights, String text) {
        SpannableString spannable = new SpannableString(text);
        for (Integer[] range : highlights) {
            if (range == null) {
                break;
            }
            int start = range[0];
            int end = start + range[1];
            if (start >= 0 && end <= text.length() && start < end) {
                spannable.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    /**
     * Reads the whole stream as UTF-8 text and closes it.
     */
    public static String convertStreamToString(InputStream stream) throws IOException {
        try (InputStream in = stream) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
