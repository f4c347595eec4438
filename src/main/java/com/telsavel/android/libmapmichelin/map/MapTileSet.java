/*
 * Keeps every MapTile created so far and hands them out for reuse: tiles are matched on exact x
 * and y, and recycling only moves tiles, never removes them.
 */
package com.telsavel.android.libmapmichelin.map;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public class MapTileSet {

	private List<MapTile> tiles;

	public MapTileSet() {
		tiles = new ArrayList<MapTile>();
	}

	public MapTile tileAtPosition(int x, int y) {
		int count = tiles.size();
		MapTile tile;
		for (int i = 0; i < count; ++i) {
			tile = tiles.get(i);
			if (tile.getX() == x && tile.getY() == y) {
				return tile;
			}
		}

		return null;
	}

	public MapTile recycleTileOutOfBounds(Rect bounds) {
		int count = tiles.size();
		MapTile tile;
		for (int i = 0; i < count; ++i) {
			tile = tiles.get(i);
			// Out means wholly outside bounds; with left 0 and size 256, x -300 is returned but x
			// -200, which still overlaps, is kept.
			if (tile.getX() < bounds.left-tile.getSize() || tile.getX() > bounds.right || tile.getY() < bounds.top-tile.getSize() || tile.getY() > bounds.bottom) {
				return tile;
			}
		}

		return null;
	}	

	public MapTile createTile(int size) {
		MapTile tile = new MapTile(size);
		tiles.add(tile);

		return tile;
	}

	public final List<MapTile> getTiles() {
		return tiles;
	}

	public void recycleAllTiles() {
		int count = tiles.size();
		for (int i = 0; i < count; ++i) {
			MapTile tile = tiles.get(i);
			tile.setX(-1);
			tile.setY(-1);
		}
	}

}
