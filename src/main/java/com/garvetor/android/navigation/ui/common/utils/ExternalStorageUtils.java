/*
 * Finds audio files by base name in the public ringtones directory on external storage.
 * getAudioFileUri asks getAudioFileExtensionIfExists for the first of mp3, wav or ogg that exists.
 * That lookup in turn creates the directory when storage is mounted read-write. The directory path
 * is computed once when the class loads and is shared by every method.
 */
package com.garvetor.android.navigation.ui.common.utils;

import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * External storage utils.
 *
 */
public class ExternalStorageUtils {

    private static File externalStoragePublicRingtonesDirectoryPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES);

    /**
     * Returns null when storage is unavailable or no file with a known extension exists. For
     * example, "alarm" with only alarm.wav present gives a file Uri ending in alarm.wav.
     */
    public static Uri getAudioFileUri(String fileWithoutExtension) {
        String extension = ExternalStorageUtils.getAudioFileExtensionIfExists(fileWithoutExtension);
        return extension != null ? Uri.fromFile(new File(ExternalStorageUtils.externalStoragePublicRingtonesDirectoryPath, fileWithoutExtension + "." + extension)) : null;
    }

    public static String getAudioFileExtensionIfExists(String fileWithoutExtension) {
        String extension = null;
        // This check has the side effect of creating the ringtones directory. When storage is not
        // writable, the lookup is skipped and null is returned.
        if (createExternalStoragePublicRingtones()) {
            File externalStoragePublicRingtonesDirectoryPath = ExternalStorageUtils.externalStoragePublicRingtonesDirectoryPath;
            try {
                // Extensions are tried in the fixed order mp3, wav, ogg, so if both alarm.mp3 and
                // alarm.wav exist, mp3 wins. Exceptions from these checks are swallowed and leave
                // the result null.
                if (new File(externalStoragePublicRingtonesDirectoryPath, fileWithoutExtension +
                        ".mp3").exists()) {
                    extension = "mp3";
                } else if (new File(externalStoragePublicRingtonesDirectoryPath, fileWithoutExtension +
                        ".wav").exists()) {
                    extension = "wav";
                } else if (new File(externalStoragePublicRingtonesDirectoryPath, fileWithoutExtension +
                        ".ogg").exists()) {
                    extension = "ogg";
                }
            } catch (Exception e) {}
        }

        return extension;
    }

    public static boolean createExternalStoragePublicRingtones()
    {

        if (isExternalStorageReadableWritable()) {
            File file = externalStoragePublicRingtonesDirectoryPath;

            try {
                // mkdirs returns false when the directory already exists, so success is judged by
                // exists() instead.
                file.mkdirs();
                return file.exists();
            } catch (Exception e) {

            }
        }

        return false;
    }

    private static boolean isExternalStorageReadableWritable() {
        boolean readable = false;
        boolean writable = false;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            readable = writable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
            readable = true;
            writable = false;
        } else {
            // Something else is wrong. It may be one of many other states, but all we need
            // to know is we can neither read nor write
            readable = writable = false;
        }
        // Only the MEDIA_MOUNTED state yields true. A read-only mount sets readable but still
        // returns false, because writing is also required.
        return readable && writable;
    }
}
