package com.telsavel.android.libmapmichelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.telsavel.android.libmapmichelin.apijs.MapPODRequest;
import com.telsavel.android.libmapmichelin.map.MapFrame;
import com.telsavel.android.libmapmichelin.map.MapView;
import com.telsavel.android.libvmapiclient.apirest.request.APIRestRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import oldserver.MapServer;
import oldserver.OldServer;
import oldserver.OldServers;

/** The map of the oldest version (libmapmichelin's MapFrame) draws the tiles of its area and moves them on a pan. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = MapViewTilesTest.ShadowScreenSurfaceView.class)
public class MapViewTilesTest {

    /** The map's size, once the window has laid it out. */
    public static int width, height;

    /** A surface of the map's size that the map draws on, as a device's screen: one frame at a time. */
    public static final class Screen extends ShadowSurfaceView.FakeSurfaceHolder {
        private Bitmap pixels;
        final ReentrantLock frame = new ReentrantLock();

        @Override
        public Rect getSurfaceFrame() {
            return new Rect(0, 0, width, height);
        }

        @Override
        public Canvas lockCanvas() {
            frame.lock();
            if (pixels == null) pixels = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            return new Canvas(pixels);
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            Canvas canvas = lockCanvas();
            canvas.clipRect(dirty);
            return canvas;
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            frame.unlock();
        }

        /** A copy of what the screen shows, between two frames. */
        Bitmap shown() throws InterruptedException {
            if (!frame.tryLock(5, java.util.concurrent.TimeUnit.SECONDS)) throw new AssertionError("the map draws no more");
            try {
                return pixels.copy(Bitmap.Config.ARGB_8888, false);
            } finally {
                frame.unlock();
            }
        }
    }

    @Implements(SurfaceView.class)
    public static class ShadowScreenSurfaceView extends ShadowSurfaceView {
        private final Screen screen = new Screen();

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return screen;
        }
    }

    private interface Condition {
        boolean holds() throws InterruptedException;
    }

    private static void waitFor(Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("not reached in 20 s");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The columns of the map tiles the tile server was asked for. */
    private static Set<Integer> mapTileColumns(OldServer server) {
        Set<Integer> columns = new HashSet<>();
        for (OldServer.Received r : server.received()) {
            if (r.path.startsWith("/tiles/1/")) {
                String code = r.path.substring(r.path.indexOf('/', "/tiles/1/".length()) + 1);
                String digits = new String(android.util.Base64.decode(code, android.util.Base64.DEFAULT));
                int a = Integer.parseInt(digits.substring(0, 10)), b = Integer.parseInt(digits.substring(10));
                int column = 0;
                for (int k = 0, f = 1; k < 10; k++, f <<= 2) column |= (a & f) | (b & (f << 1));
                columns.add(column);
            }
        }
        return columns;
    }

    private static boolean drawn(Bitmap b) {
        for (int x = 0; x < width; x += 10) {
            int c = b.getPixel(x, height / 2);
            if (c != MapServer.MAP_EVEN && c != MapServer.MAP_ODD) return false;
        }
        return true;
    }

    private static void touch(View view, int action, float x, float y, long downTime) {
        MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void mapDrawsTheTilesOfItsAreaAndMovesThemOnAPan() throws Exception {
        OldServers servers = OldServers.shared();
        // the REST host, which serves the map referentials beside the account API
        APIRestRequest.defaultUrlBase = servers.account.host();
        APIRestRequest.defaultAuthKey = "KEY";
        servers.map.clearReceived();

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MapFrame frame = new MapFrame(activity, new GeoPoint(48.8566, 2.3522), 12);
        activity.setContentView(frame);
        final MapView map = frame.getMapView();
        waitFor(() -> map.getWidth() > 0);
        width = map.getWidth();
        height = map.getHeight();
        // as the oldest version's AppMapView sets it up
        map.setBackgroundTile(com.telsavel.android.viamichelinmobile.R.drawable.chargement_tuile);
        map.onStart();
        // what the window does once the surface exists
        map.surfaceCreated(map.getHolder());
        map.surfaceChanged(map.getHolder(), PixelFormat.RGBA_8888, width, height);

        waitFor(() -> map.getReferentials() != null && !map.getReferentials().isEmpty());
        assertEquals(12, map.getZoomLevel());
        assertEquals("MDSPH", map.getReferentials().get(0).getReferentialName());
        final Bitmap[] before = new Bitmap[1];
        final Screen screen = (Screen) map.getHolder();
        waitFor(() -> drawn(before[0] = screen.shown()));
        // the tiles around Paris at zoom 12: Paris is in column 2074 of the 4096 of the world
        final Set<Integer> columnsBefore = mapTileColumns(servers.map);
        assertTrue(columnsBefore.toString(), columnsBefore.contains(2074));
        int last = 0;
        for (int x = 1; x < width; x++) {
            if (before[0].getPixel(x, height / 2) != before[0].getPixel(x - 1, height / 2)) last = x;
        }
        final int boundary = last;
        assertTrue(boundary > 0);

        // a finger drags the map to the left, far enough to bring a new column of tiles in on the right
        final int drag = boundary + 256 - width + 10;
        long down = SystemClock.uptimeMillis();
        touch(map, MotionEvent.ACTION_DOWN, width - 5, height / 2, down);
        for (int moved = 20; moved < drag; moved += 20) touch(map, MotionEvent.ACTION_MOVE, width - 5 - moved, height / 2, down);
        touch(map, MotionEvent.ACTION_MOVE, width - 5 - drag, height / 2, down);
        touch(map, MotionEvent.ACTION_UP, width - 5 - drag, height / 2, down);

        assertTrue(map.getPosition().getLongitude() > 2.3522);
        final Bitmap[] after = new Bitmap[1];
        waitFor(() -> drawn(after[0] = screen.shown())
                && after[0].getPixel(boundary - drag, height / 2) != after[0].getPixel(boundary - drag - 1, height / 2));
        for (int x = 0; x + drag < width; x += 3) {
            assertEquals("x " + x, before[0].getPixel(x + drag, height / 2), after[0].getPixel(x, height / 2));
        }
        // the column that came into view on the right was fetched
        int east = 0;
        for (int column : columnsBefore) east = Math.max(east, column);
        assertTrue(mapTileColumns(servers.map).contains(east + 1));
        map.surfaceDestroyed(map.getHolder());
        map.onStop();
    }

    @Test
    public void mtmpbMapCoordinatesOfAPlaceLeadBackToIt() {
        // Istanbul, 1.97° east of the projection's central meridian (27°)
        com.telsavel.android.libmapmichelin.locator.Locator mtmpb =
                com.telsavel.android.libmapmichelin.locator.MichelinLocator.getSharedInstance().locatorForName("MTMPB");
        GeoPoint onMap = mtmpb.wgs84ToMapRef(28.97, 41.01);
        // about 166 km east of the false easting of 3,500 km, and 4,544 km north of the equator
        assertEquals(3665726, onMap.getLongitude(), 10);
        assertEquals(4543554, onMap.getLatitude(), 10);
        GeoPoint back = mtmpb.mapRefToWGS84(onMap.getLongitude(), onMap.getLatitude());
        assertEquals(41.01, back.getLatitude(), 1e-6);
        assertEquals(28.97, back.getLongitude(), 1e-6);
    }

    @Test
    public void podAnswerWithoutItsCallbackIsNoPois() {
        MapPODRequest request = new MapPODRequest("PODTYPE", 256, 256, new GeoPoint(48.9, 2.3), new GeoPoint(48.8, 2.4), 1);
        // an empty or short error body, not "android(...)"
        assertNull(request.poiListFromString(""));
        assertNull(request.poiListFromString("error"));
    }
}
