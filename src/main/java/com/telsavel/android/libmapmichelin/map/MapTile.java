/*
 * Draws one square map tile as a Drawable: the background first, then each layer's bitmap in index
 * order, scaled into the bounds and faded by that layer's opacity. Bitmaps are kept in a map keyed
 * by layer index and opacities in an array sized by setNumberOfLayers, which must run before
 * drawing or setOpacity. x and y hold the tile position that MapTileSet matches and recycles on.
 */
package com.telsavel.android.libmapmichelin.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.telsavel.android.libmapmichelin.tile.TileBitmap;

import java.util.HashMap;
import java.util.Map;

public class MapTile extends Drawable {

	private static Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	private Drawable background;
	private int numberOfLayers;
	private int x;
	private int y;
	private int size;

	private Rect bitmapRect = new Rect();

	private int[] opacity;

	private Map<Integer, TileBitmap> layerTileBitmaps;

	public MapTile(int size) {
		this.size = size;

		numberOfLayers = 0;
		layerTileBitmaps = new HashMap<Integer,TileBitmap>(numberOfLayers);
	}

	/**
	 * Dessine la couche d'indice donné en appliquant son opacité.
	 */
	public void drawLayer(Canvas canvas, int in_layerIndex) {
		Rect bounds = getBounds();
		canvas.save();
		canvas.clipRect(bounds);
		// A layer with no entry or a null bitmap is skipped, leaving lower layers and the
		// background visible.
		TileBitmap tileBitmap = layerTileBitmaps.get(in_layerIndex);
		if (tileBitmap != null) {
			Bitmap bitmap = tileBitmap.getBitmap();
			if (bitmap != null) {
				bitmapRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
				//Si l'opacité ne vaut pas 255 ou 0 on applique l'alpha à la Bitmap de la Tile
				if(opacity[in_layerIndex] > 0 && opacity[in_layerIndex] < 255){
					Bitmap bitmap_op = null;
					Canvas canvas_op = null;
					//Si la tuile n'as pas une Bitmap qui peut être modifié on la copie pour pouvoir faire l'opération après
					if(!bitmap.isMutable()){
						// Works on a mutable ARGB_8888 copy, so the bitmap held by the TileBitmap
						// is not altered.
						bitmap_op = bitmap.copy(Bitmap.Config.ARGB_8888, true);
						canvas_op = new Canvas(bitmap_op);
						bitmap = bitmap_op;
					}
					else{
						bitmap_op = bitmap.copy(Bitmap.Config.ARGB_8888, true);
						canvas_op = new Canvas(bitmap_op);
						bitmap = bitmap_op;
					}
					//On applique l'alpha à la Bitmap 
					int colour = (opacity[in_layerIndex] & 0xff) << 24;
					// DST_IN scales each pixel by the source alpha: opacity 128 gives colour
					// 0x80000000 and halves every pixel's alpha.
					canvas_op.drawColor(colour, PorterDuff.Mode.DST_IN);
				}

				canvas.drawBitmap(bitmap, bitmapRect, bounds, paint);
			}
		}
		canvas.restore();
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		canvas.save();
		canvas.clipRect(bounds);
		background.setBounds(bounds);
		background.draw(canvas);

		for (int i = 0; i < numberOfLayers; i++) {
			drawLayer(canvas, i);
		}

		canvas.restore();
	}

	@Override
	public int getOpacity() {
		// Reported as opaque since the background is drawn over the whole bounds before any layer.
		return PixelFormat.OPAQUE;
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getNumberOfLayers() {
		return numberOfLayers;
	}

	public void setNumberOfLayers(int numberOfLayers) {
		this.numberOfLayers = numberOfLayers;
		// A fresh array of zeros, and opacity 0 takes the unmodified branch in drawLayer, so each
		// layer draws at full strength until setOpacity is called.
		this.opacity = new int[numberOfLayers];
	}

	public Map<Integer, TileBitmap> getLayerTileBitmaps() {
		return layerTileBitmaps;
	}

	public int getSize() {
		return size;
	}

	public Drawable getBackground() {
		return background;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}	
	
	public void setOpacity(int indice, int value) {
		this.opacity[indice] = value;
	}

}
