package com.telsavel.android.libmapmichelin.tile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Cache of tiles keyed by layer index and tile hash: the last tiles in memory, and the encoded tiles
 * in files of the application's cache folder, whose modification time is the tile time. A tile older
 * than the time to live asked for is not served (and its file is deleted). The cache answers only
 * while it is active.
 */
public class TileBitmapCache
{
	private static final String TAG = TileBitmapCache.class.getSimpleName();

	private static final String CACHE_FOLDER = "tiles";

	/** Tiles kept in memory: a little more than a screen of 256-pixel tiles on two layers. */
	private static final int MEMORY_TILES = 64;

	private final File folder;

	private final Map<String, TileBitmap> memoryTiles;

	private boolean active;

	public TileBitmapCache(Context in_context)
	{
		this.folder = new File(in_context.getCacheDir(), CACHE_FOLDER);
		this.memoryTiles = new LinkedHashMap<String, TileBitmap>(MEMORY_TILES, 0.75f, true)
		{
			@Override
			protected boolean removeEldestEntry(Map.Entry<String, TileBitmap> eldest)
			{
				return size() > MEMORY_TILES;
			}
		};
	}

	public void activate()
	{
		folder.mkdirs();
		active = true;
	}

	/**
	 * Frees the tiles held in memory; the files stay for the next activation.
	 */
	public void unactivate()
	{
		active = false;
		memoryTiles.clear();
	}

	/**
	 * @return the tile, or null when it is not cached, is older than in_timeToLive milliseconds or the
	 *         cache is not active.
	 */
	public TileBitmap cachedTileBitmap(int in_layerIndex, int in_tileHash, long in_timeToLive)
	{
		if (!active)
		{
			return null;
		}
		final String lc_key = key(in_layerIndex, in_tileHash);
		final long lc_oldest = System.currentTimeMillis() - in_timeToLive;

		TileBitmap lc_tileBitmap = memoryTiles.get(lc_key);
		if (lc_tileBitmap != null)
		{
			if (lc_tileBitmap.getTileTime() >= lc_oldest)
			{
				return lc_tileBitmap;
			}
			memoryTiles.remove(lc_key);
		}

		final File lc_file = new File(folder, lc_key);
		if (!lc_file.exists())
		{
			return null;
		}
		if (lc_file.lastModified() < lc_oldest)
		{
			lc_file.delete();
			return null;
		}
		final byte[] lc_data = readFile(lc_file);
		final Bitmap lc_bitmap = lc_data != null ? BitmapFactory.decodeByteArray(lc_data, 0, lc_data.length) : null;
		if (lc_bitmap == null)
		{
			lc_file.delete();
			return null;
		}
		lc_tileBitmap = new TileBitmap(lc_file.lastModified());
		lc_tileBitmap.setBitmap(lc_bitmap);
		memoryTiles.put(lc_key, lc_tileBitmap);
		return lc_tileBitmap;
	}

	/**
	 * Keeps the tile in memory and writes its encoded bytes (its source) to its file.
	 */
	public void addTileBitmap(TileBitmap in_tileBitmap, int in_layerIndex, int in_tileHash, long in_timeToLive)
	{
		if (!active)
		{
			return;
		}
		final String lc_key = key(in_layerIndex, in_tileHash);
		memoryTiles.put(lc_key, in_tileBitmap);

		final byte[] lc_source = in_tileBitmap.getBitmapSource();
		if (lc_source != null)
		{
			final File lc_file = new File(folder, lc_key);
			FileOutputStream lc_out = null;
			try
			{
				lc_out = new FileOutputStream(lc_file);
				lc_out.write(lc_source);
			}
			catch (IOException e)
			{
				Log.e(TAG, "IOException", e);
			}
			finally
			{
				close(lc_out);
			}
			lc_file.setLastModified(in_tileBitmap.getTileTime());
		}
	}

	private static String key(int in_layerIndex, int in_tileHash)
	{
		return in_layerIndex + "_" + in_tileHash;
	}

	private static byte[] readFile(File in_file)
	{
		FileInputStream lc_in = null;
		try
		{
			lc_in = new FileInputStream(in_file);
			final byte[] lc_data = new byte[(int) in_file.length()];
			int lc_read = 0;
			while (lc_read < lc_data.length)
			{
				int lc_count = lc_in.read(lc_data, lc_read, lc_data.length - lc_read);
				if (lc_count < 0)
				{
					return null;
				}
				lc_read += lc_count;
			}
			return lc_data;
		}
		catch (IOException e)
		{
			Log.e(TAG, "IOException", e);
			return null;
		}
		finally
		{
			close(lc_in);
		}
	}

	private static void close(java.io.Closeable in_closeable)
	{
		if (in_closeable != null)
		{
			try
			{
				in_closeable.close();
			}
			catch (IOException e)
			{
				Log.e(TAG, "IOException", e);
			}
		}
	}
}
