package com.telsavel.android.libmapmichelin.tile;

import android.graphics.Bitmap;

/**
 * A loaded tile: its bitmap, the encoded bytes it was decoded from (kept only until the cache has
 * stored them) and the time the tile was fetched, which the time to live of its referential is
 * measured from.
 */
public class TileBitmap
{
	private Bitmap	bitmap;
	private byte[]	bitmapSource;
	private long	tileTime;

	/**
	 * A new tile is fetched now.
	 */
	public TileBitmap()
	{
		this(System.currentTimeMillis());
	}

	TileBitmap(long in_tileTime)
	{
		this.tileTime = in_tileTime;
	}

	public Bitmap getBitmap()
	{
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap)
	{
		this.bitmap = bitmap;
	}

	byte[] getBitmapSource()
	{
		return bitmapSource;
	}

	public void setBitmapSource(byte[] bitmapSource)
	{
		this.bitmapSource = bitmapSource;
	}

	/**
	 * Releases the encoded bytes once they are no longer needed.
	 */
	public void disposeSource()
	{
		this.bitmapSource = null;
	}

	public long getTileTime()
	{
		return tileTime;
	}
}
