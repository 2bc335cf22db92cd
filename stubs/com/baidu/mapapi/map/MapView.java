/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi), which no registry serves: the map view. It
 * draws a plain background with the markers of its BaiduMap placed by a Web-Mercator projection
 * of the current centre and zoom, and turns taps into marker or map clicks. It shows no map tiles,
 * scale or zoom controls; the lifecycle calls only release the icons on destroy.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class MapView extends FrameLayout {

    /** Side of the whole world, in dp, at zoom level 0. */
    private static final double TILE_SIZE = 256;

    private final BaiduMap mMap = new BaiduMap(this);
    private final SparseArray<Bitmap> mIcons = new SparseArray<Bitmap>();
    private boolean mRenderScheduled;
    private float mDownX;
    private float mDownY;

    private final Runnable mRenderFinished = new Runnable() {
        @Override
        public void run() {
            mRenderScheduled = false;
            mMap.renderFinished();
        }
    };

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setClickable(true);
        setBackgroundColor(Color.rgb(0xF2, 0xEF, 0xE9));
    }

    public void onCreate(Context context, Bundle savedInstanceState) {
    }

    public BaiduMap getMap() {
        return mMap;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        removeCallbacks(mRenderFinished);
        mIcons.clear();
    }

    /**
     * Does nothing here; in the Baidu SDK this shows or hides the map's scale bar.
     */
    public void showScaleControl(boolean show) {
    }

    /**
     * Does nothing here; in the Baidu SDK this shows or hides the zoom buttons.
     */
    public void showZoomControls(boolean show) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            scheduleRenderFinished();
        }
    }

    /** Reports the end of rendering once, after the view has a size, on the main thread. */
    void scheduleRenderFinished() {
        if (mRenderScheduled || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        mRenderScheduled = true;
        post(mRenderFinished);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Marker marker : mMap.getMarkers()) {
            Bitmap icon = icon(marker);
            if (icon == null || marker.position == null) {
                continue;
            }
            float[] p = toScreen(marker.position);
            canvas.drawBitmap(icon, p[0] - marker.anchorX * icon.getWidth(),
                    p[1] - marker.anchorY * icon.getHeight(), null);
        }
    }

    /**
     * Drags and pinches are consumed without moving the map; the Baidu map view pans and zooms on
     * them.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - mDownX) <= slop && Math.abs(event.getY() - mDownY) <= slop) {
                    mMap.tap(markerAt(event.getX(), event.getY()), toLatLng(event.getX(), event.getY()));
                }
                return true;
            default:
                return true;
        }
    }

    /** The topmost marker whose icon covers the point, or null. */
    private Marker markerAt(float x, float y) {
        List<Marker> markers = mMap.getMarkers();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            Bitmap icon = icon(marker);
            if (icon == null || marker.position == null) {
                continue;
            }
            float[] p = toScreen(marker.position);
            float left = p[0] - marker.anchorX * icon.getWidth();
            float top = p[1] - marker.anchorY * icon.getHeight();
            if (x >= left && x <= left + icon.getWidth() && y >= top && y <= top + icon.getHeight()) {
                return marker;
            }
        }
        return null;
    }

    private Bitmap icon(Marker marker) {
        if (marker.icon == null) {
            return null;
        }
        Bitmap bitmap = mIcons.get(marker.icon.resourceId);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getResources(), marker.icon.resourceId);
            if (bitmap != null) {
                mIcons.put(marker.icon.resourceId, bitmap);
            }
        }
        return bitmap;
    }

    private double worldSize() {
        return TILE_SIZE * getResources().getDisplayMetrics().density * Math.pow(2, mMap.getZoom());
    }

    private static double mercatorX(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double mercatorY(double latitude) {
        double lat = Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude)));
        return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2;
    }

    private float[] toScreen(LatLng point) {
        double size = worldSize();
        LatLng center = mMap.getCenter();
        double x = (mercatorX(point.longitude) - mercatorX(center.longitude)) * size + getWidth() / 2.0;
        double y = (mercatorY(point.latitude) - mercatorY(center.latitude)) * size + getHeight() / 2.0;
        return new float[]{(float) x, (float) y};
    }

    private LatLng toLatLng(float x, float y) {
        double size = worldSize();
        LatLng center = mMap.getCenter();
        double mx = mercatorX(center.longitude) + (x - getWidth() / 2.0) / size;
        double my = mercatorY(center.latitude) + (y - getHeight() / 2.0) / size;
        double longitude = mx * 360 - 180;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my))));
        return new LatLng(latitude, longitude);
    }
}
