package com.sylario.adinapps.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;
import android.util.Config;
import android.util.Log;

import com.sylario.adinapps.model.http.HttpConnector;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;

/**
 * The Class FileUtils.
 */
public class FileUtils {

    /** The path. */
    private static File path;

    /** The TAG string. */
    private static final String TAG = FileUtils.class.getSimpleName();

    private static final String AD_IN_APPS_FOLDER_NAME = "/AdInAppsTmp/";

    /**
     * Setup file path for file manager.
     *
     * @param _path Path of where the files will be written.
     */
    public static void setupPath(final File _path) {
        // All name-based methods below resolve against this directory; it should be set before
        // they are used.
        path = _path;
        createPath(_path);
    }

    /**
     * create the directory if it is needed.
     *
     * @param _path the _path
     */
    private static void createPath(File _path) {
        if (!_path.exists()) {
            // Also creates any missing parent directories.
            _path.mkdirs();
        }
    }

    /**
     * Gets the path.
     *
     * @return the path
     */
    public static File getPath() {
        return path;
    }

    /**
     * Check if we can write on external storage.
     *
     * @return true, if successful : true if we can write on external storage
     */
    public static boolean isSdCardAvailable() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Returns the amount of free space on the SDCARD.
     *
     * @return amount of free space in bytes.
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public static long getFreeSpaceOnSd() throws IOException {
        if (!isSdCardAvailable()) {
            throw new IOException("There is no SdCard available");
        }
        final StatFs stats = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // The cast to long comes before the multiply so the byte count cannot overflow int, e.g.
        // 1,000,000 blocks of 4096 bytes is about 4.1e9.
        return (long) stats.getAvailableBlocks() * stats.getBlockSize();
    }

    /**
     * Return the path of the external storage.
     *
     * @return the sd card path
     */
    public static String getSdCardPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * Can i write this on sd.
     *
     * @param sourceSize the source size
     * @return true, if successful
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public static boolean canIWriteThisOnSd(int sourceSize) throws IOException {
        // Strictly less than the free space. Throws IOException instead of returning false when no
        // card is mounted.
        return (sourceSize < getFreeSpaceOnSd());
    }

    /**
     * Creates the file.
     *
     * @param _fileName the _file name
     * @return the boolean
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public static boolean createFile(final String _fileName) throws IOException {
        final File newFile = new File(path, _fileName);
        // Deleting first means createNewFile returns true unless the creation itself fails.
        if (newFile.exists()) {
            newFile.delete();
        }
        return newFile.createNewFile();
    }

    /**
     * Does this file exist.
     *
     * @param fileName the _file name
     * @return the boolean
     */
    public static Boolean doesThisFileExist(final String fileName) {
        final File file = new File(path, fileName);
        return file.exists();
    }

    /**
     * Does this file exist.
     *
     * @param fileName the _file name
     * @return the boolean
     */
    public static Boolean doesThisFileExistByPath(final String fileName) {
        final File file = new File(fileName);
        return file.exists();
    }

    /**
     * Save on sd card.
     *
     * @param bm the bm
     * @param _fileName the _file name
     * @throws Exception the exception
     */
    public static void saveBitmapToFile(Bitmap bm, final String _fileName) throws Exception {
        // Write the image to an offscreen buffer
        final File f = new File(path, _fileName);
        f.delete();
        f.createNewFile();
        final FileOutputStream outputStream = new FileOutputStream(f);
        try {
            // A null bitmap still leaves an empty file behind. PNG is lossless, so the quality 100 is
            // ignored.
            if (bm != null) {
                bm.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            }

            outputStream.flush();
        } finally {
            outputStream.close();
        }
    }

    /**
     * Load image from selected filename.
     *
     * @param _fileName the _file name
     * @return the bitmap
     */

    public static Bitmap loadBitmap(final String _fileName) {

        final BitmapFactory.Options option = new BitmapFactory.Options();

        option.inPreferredConfig = Bitmap.Config.ARGB_8888;

        final File f = new File(path, _fileName);
        // Returns null when the file is missing or cannot be decoded.
        return BitmapFactory.decodeFile(f.getPath(), option);
    }

    /**
     * Write bytes to file.
     *
     * @param filename the filename
     * @param data the data
     * @throws IOException Signals that an I/O exception has occurred.
     * @throws FileNotFoundException the file not found exception
     */
    public static void writeBytesToFile(String filename, byte[] data) throws IOException,
            FileNotFoundException {
        // Any existing file of that name is replaced.
        File f = new File(path, filename);
        f.delete();
        f.createNewFile();

        FileOutputStream out = new FileOutputStream(f);
        try {
            out.write(data);
        } finally {
            out.close();
        }
        Log.i("AdInApps", "File " + filename + " is written on cache");
    }

    /**
     * Read bytes from file.
     *
     * @param filename the filename
     * @return the byte[]
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public static byte[] readBytesFromFile(String filename) throws IOException {
        final File f = new File(path, filename);
        byte[] bytes = new byte[0];
        // A missing file yields an empty array, not an exception.
        if (f.exists()) {
            final FileInputStream in = new FileInputStream(f);
            try {
                bytes = new byte[in.available()];
                in.read(bytes);
            } finally {
                in.close();
            }
        }
        return bytes;
    }

    /**
     * Delete a file from the sd.
     *
     * @param filename the filename
     * @return true, if successful
     */
    public static boolean deleteFile(String filename) {
        final File td = new File(path, filename);

        // A file that is already absent counts as a successful delete.
        if (!td.exists()) {
            return true;
        } else {
            if (Config.DEBUG) {
                Log.i(TAG, "Deleting file on SDCard " + filename);
            }
            return td.delete();
        }
    }

    /**
     * Delete a file on sdCard from full path.
     *
     * @param fullPath the filename
     * @return true, if successful
     */
    public static boolean deleteFileByPath(String fullPath) {
        final File td = new File(fullPath);
        // Logged whether or not the file existed or the delete succeeds.
        Log.i("AdInApps", "File deleted " + fullPath);
        return (!td.exists()) ? true : td.delete();
    }

    /**
     * Delete recursively a directory on sdCard.
     *
     * @param dir the directory to delete
     * @return true, if successful
     */
    public static boolean deleteDirectoryRecursively(File dir) {

        if (dir.exists() && dir.isDirectory()) {
            // The cast picks the FileFilter overload of listFiles; a null filter lists every
            // entry.
            File[] filesInDir = dir.listFiles((FileFilter) null);
            for (File f : filesInDir) {
                boolean result;
                if (f.isDirectory()) {
                    result = deleteDirectoryRecursively(f);
                } else {
                    result = f.delete();
                }

                // Stops at the first failure, leaving the directory partly emptied.
                if (!result) {
                    return false;
                }
            }
            return dir.delete();
        } else {
            // False for a path that is missing or is not a directory.
            return false;
        }
    }

    /**
     * Read bytes from file.
     *
     * @param file the filename
     * @return the byte[]
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public static byte[] readBytesFromFile(File file) throws IOException {
        byte[] bytes = new byte[0];
        if (file.exists()) {
            final FileInputStream in = new FileInputStream(file);
            try {
                bytes = new byte[in.available()];
                in.read(bytes);
            } finally {
                in.close();
            }
        }
        return bytes;
    }

    /**
     * Permits to catch a stream from a video URL and save it on external storage,
     * the path of the saved video being stored in cache.
     * @param videoUrl String The str_videoURL
     * @param filename String the filename
     * @param appname String the application name
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public static void storeVideoOnCache(String videoUrl, final String filename, final String appname) throws IOException {
        // Check if there is a point in the url of the video
        final String videoFileName = HttpConnector.getFileNameFromVideoUrl(videoUrl);
        // Takes the part after the first dot, e.g. "clip.mp4" gives ".mp4". A null or empty name
        // gives no extension.
        String extension = null;
        if ((videoFileName != null) && !"".equals(videoFileName)) {
            // Get the extension after the point
            final String[] parts = videoFileName.split("\\.");
            if (parts.length > 1) {
                extension = parts[1];
            }
        }

        if (extension == null) {
            extension = "";
        } else {
            extension = "." + extension;
        }

        final InputStream stream = HttpConnector.getStreamFromUrl(videoUrl);

        // Fails before any directory or file is touched.
        if (stream == null) {
            throw new RuntimeException("stream is null");
        }

        // Write the video to the external storage
        final File pathVideos = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + AD_IN_APPS_FOLDER_NAME + appname + "/");
        pathVideos.mkdirs();

        // The random suffix (possibly negative) gives each download a new name, e.g.
        // "AdInApps_ad1-123.mp4".
        final File tempVideoFile = new File(pathVideos, "AdInApps_" + filename + new Random().nextInt() + extension);
        // Delete old files
        final File[] existingFiles = pathVideos.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file)
            {
                return file.getName().startsWith("AdInApps_" + filename);
            }
        });

        for (int i = 0; existingFiles != null && i < existingFiles.length; i++) {
            Log.i("AdInApps", "File " + existingFiles[i].getName() + " deleted");
            existingFiles[i].delete();
        }

        final String tempPath = tempVideoFile.getAbsolutePath();
        // Write the video file
        try {
            final FileOutputStream out = new FileOutputStream(tempVideoFile);
            try {
                final byte buf[] = new byte[128];
                // Copies in 128-byte chunks until read reports end of stream.
                do
                {
                    final int numread = stream.read(buf);
                    if (numread <= 0)
                        break;
                    out.write(buf, 0, numread);
                }
                while (true);
            } finally {
                out.close();
            }
        } finally {
            stream.close();
        }

        // Store the path item in cache
        writeBytesToFile(filename, tempPath.getBytes());

    }

    /**
     * Gets the file path from video file name
     *
     * @param fileVideoName the file video name
     * @return the file path from video file
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public static String getFilePathFromFile(String fileVideoName) throws IOException {
        // Built from the static path field; the local variable declared next shadows it only after
        // this line.
        final File file = new File(path, fileVideoName);
        String path = null;
        if (file.exists()) {
            path = file.getAbsolutePath();
        }
        // Null when the file does not exist.
        return path;
    }

    /**
     * function to convert an inputStream to a string.
     * @param is InputStream
     * @return String representing the inputstream.
     */
    public static String convertStreamToString(InputStream is) {
        final BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        final StringBuilder sb = new StringBuilder();

        // Every line gets "\n" appended, so the result always ends with a newline and CRLF becomes
        // LF. Uses the platform default charset.
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return sb.toString();
    }

}
