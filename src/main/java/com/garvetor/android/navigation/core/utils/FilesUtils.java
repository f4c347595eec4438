/*
 * Static helpers move data between files and memory. Streams, bitmaps and parcels are first turned
 * into a byte array and then written by dumpBytesToFile, while getBytesFromFile reads a whole file
 * back for getParcelFromFile. deleteRecursive removes a directory tree depth first. The instance
 * method saveStringToFile overwrites a file with a string, logs failures through MLog, then has
 * notifyExplorer ask the media scanner to index the file.
 */
package com.garvetor.android.navigation.core.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.garvetor.android.utils.MLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class FilesUtils {

    private static final String TAG = "FilesUtils";

    public static void dumpStreamToFile( final InputStream pInputSteam, final File pFile ) throws Exception
    {
        // The whole stream is buffered in memory before the file is touched; the input stream is
        // not closed here and stays the caller's to close.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        byte[] buffer = new byte[5 * 1024];

        for( int n; ( n = pInputSteam.read( buffer ) ) != -1; )
        {
            byteArrayOutputStream.write( buffer, 0, n );
        }

        final byte[] array = byteArrayOutputStream.toByteArray();

        dumpBytesToFile( array, pFile );

        byteArrayOutputStream.flush();
        byteArrayOutputStream.close();
    }

    public static void dumpBytesToFile( final byte[] pBytes, final File pFile ) throws Exception
    {
        // createNewFile does nothing if the file already exists; FileOutputStream then truncates
        // it, so any old content is replaced.
        pFile.createNewFile();
        final FileOutputStream fos = new FileOutputStream( pFile );
        try
        {
            fos.write( pBytes, 0, pBytes.length );
        }
        finally
        {
            fos.close();
        }
    }

    public static InputStream getStreamFromFile( final File pFile ) throws Exception
    {

        return new FileInputStream( pFile );
    }

    public static void dumpBitmapToFile( final Bitmap pBitmap, final File pFile ) throws Exception
    {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect.
        pBitmap.compress( Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream );

        final byte[] array = byteArrayOutputStream.toByteArray();

        dumpBytesToFile( array, pFile );

        byteArrayOutputStream.flush();
        byteArrayOutputStream.close();
    }

    public static void deleteRecursive( final File pFile )
    {

        // Children go before their directory, because File.delete fails on a non-empty directory;
        // if listFiles returns null, the final delete is still attempted.
        if( pFile.isDirectory() )
        {
            File[] files = pFile.listFiles();
            if( files != null )
            {
                for( File child : files )
                {
                    deleteRecursive( child );
                }
            }
        }

        pFile.delete();
    }

    public static void dumpParcelToFile( final Parcelable pParcelable, final File pFile ) throws Exception
    {
        // A null parcelable writes nothing and creates no file.
        if( pParcelable != null )
        {
            Parcel parcel = Parcel.obtain();
            try
            {
                pParcelable.writeToParcel( parcel, 0 );
                dumpBytesToFile( parcel.marshall(), pFile );
            }
            finally
            {
                parcel.recycle();
            }
        }
    }

    public static Parcel getParcelFromFile( final File pFile ) throws IOException
    {

        Parcel parcel = Parcel.obtain();
        byte[] bytes = getBytesFromFile( pFile );
        parcel.unmarshall( bytes, 0, bytes.length );

        // unmarshall leaves the read position at the end of the data, so without this rewind the
        // first read would find nothing; the caller must recycle the returned Parcel.
        parcel.setDataPosition( 0 ); // This is extremely important!

        return parcel;
    }

    public static byte[] getBytesFromFile( final File pFile ) throws IOException
    {
        byte[] data;
        FileInputStream in = new FileInputStream( pFile );
        try
        {
            // The array is sized from the length when the file is opened. read may return fewer
            // bytes than asked, hence the loop; if the stream ends early, the unread tail stays
            // zero.
            data = new byte[(int)pFile.length()];
            int offset = 0;
            while( offset < data.length )
            {
                int n = in.read( data, offset, data.length - offset );
                if( n == -1 )
                {
                    break;
                }
                offset += n;
            }
        }
        finally
        {
            in.close();
        }
        return data;
    }

    
    public void saveStringToFile(Context pContext, String pStringToWriteInFile , File pFileToWriteIn )
    {
        if(pContext != null && pFileToWriteIn != null)
        {
            RandomAccessFile randomAccessAdressToGetLLaFile = null;
            try
            {
                randomAccessAdressToGetLLaFile = new RandomAccessFile( pFileToWriteIn, "rw" );
                // Truncating first stops a shorter string from leaving bytes of the old content
                // behind; the string is encoded with the platform default charset.
                randomAccessAdressToGetLLaFile.setLength( 0 );
                randomAccessAdressToGetLLaFile.write(pStringToWriteInFile.getBytes());
            }
            catch( IOException e )
            {
                MLog.e( TAG , "Unable to write file" , e);
            }
            catch( Exception e )
            {
                MLog.e( TAG , "Unknowned Exception" , e);
            }
            finally
            {
                if( randomAccessAdressToGetLLaFile != null )
                {
                    try
                    {
                        randomAccessAdressToGetLLaFile.close();
                    }
                    catch( IOException e )
                    {
                    }
                }
            }
            // This runs whether or not the write succeeded.
            notifyExplorer( pContext , pFileToWriteIn );
        }
    }
    
    public static void notifyExplorer( Context pContext , File file )
    {
        // The file is announced twice: once by the scan broadcast and once by scanFile, with no
        // MIME type and no callback.
        Intent intent = new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE );
        intent.setData( Uri.fromFile( file ) );
        pContext.sendBroadcast( intent );
        MediaScannerConnection.scanFile( pContext,
            new String[] {file.getAbsolutePath()},
            null,
            null );
    }
}
