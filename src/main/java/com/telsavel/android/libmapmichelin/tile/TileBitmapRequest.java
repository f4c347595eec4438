/*
 * Describes one tile to load: its map referential, tile position and layer, plus a tile hash that
 * the provider uses with the layer index as the cache key.
 */
package com.telsavel.android.libmapmichelin.tile;

import com.telsavel.android.libmapmichelin.apijs.MapReferential;
import com.telsavel.android.libmapmichelin.map.MapTile;

public class TileBitmapRequest 
{
	private MapReferential 	mapReferential;
	private MapTile	 		mapTile;
	
    private int         	layerIndex;
    private int				tileHash;
    
    
    public TileBitmapRequest(MapReferential in_mapReferential, MapTile in_mapTile, int in_layerIndex)
    {
    	this.mapReferential	= in_mapReferential;
    	this.mapTile		= in_mapTile;
    	this.layerIndex		= in_layerIndex;
    	// The hash is computed once, here, from the referential and the tile's x and y;
    	// setMapReferential and setMapTile do not recompute it, so it keeps its old value unless
    	// setTileHash is called. Both arguments must be non-null.
    	this.tileHash		= in_mapReferential.hashAtPosition(in_mapTile.getX(), in_mapTile.getY());
    }


    public MapReferential getMapReferential() 
    {
		return mapReferential;
	}


	public void setMapReferential(MapReferential mapReferential) 
	{
		this.mapReferential = mapReferential;
	}


	public MapTile getMapTile() 
	{
		return mapTile;
	}


	public void setMapTile(MapTile mapTile) 
	{
		this.mapTile = mapTile;
	}


	/**
	 * Reads the current tile, so it follows setMapTile even though the hash does not.
	 */
	public int getX() 
	{
		return this.mapTile.getX();
	}


	public int getY() {
		return this.mapTile.getY();
	}


	public int getTileHash() 
	{
		return tileHash;
	}


	public void setTileHash(int tileHash) 
	{
		this.tileHash = tileHash;
	}


	public int getLayerIndex() 
	{
		return layerIndex;
	}

	public void setLayerIndex(int layerIndex) 
	{
		this.layerIndex = layerIndex;
	}
}
