/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi), which no registry serves: the map controller
 * of a MapView. It keeps the added markers and the centre/zoom as state, hands marker and map taps
 * from its MapView to the listeners, reports onMapRenderFinished after the view has been laid out
 * or redrawn, and answers snapshot with a bitmap of the view. It loads no map tiles and talks to
 * no Baidu service.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        boolean onMapPoiClick(MapPoi mapPoi);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap bitmap);
    }

    public interface OnMapRenderCallback {
        void onMapRenderFinished();
    }

    private final MapView mMapView;
    private final UiSettings mUiSettings = new UiSettings();
    private final List<Overlay> mOverlays = new ArrayList<Overlay>();
    private int mMapType = MAP_TYPE_NORMAL;
    private LatLng mCenter = new LatLng(0, 0);
    private float mZoom = 12;
    private OnMarkerClickListener mMarkerClickListener;
    private OnMapClickListener mMapClickListener;
    private OnMapRenderCallback mRenderCallback;

    BaiduMap(MapView mapView) {
        mMapView = mapView;
    }

    /**
     * Only stored here: nothing reads the value and the drawing never changes, while the Baidu SDK
     * switches the base map it shows, for example to satellite.
     */
    public void setMapType(int mapType) {
        mMapType = mapType;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mMapClickListener = listener;
    }

    /** Spelled as the SDK spells it. */
    public void setOnMapRenderCallbadk(OnMapRenderCallback callback) {
        mRenderCallback = callback;
        mMapView.scheduleRenderFinished();
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        if (update.target != null) {
            mCenter = update.target;
        }
        mZoom = update.zoom;
        changed();
    }

    /** Removes every overlay. */
    public void clear() {
        mOverlays.clear();
        changed();
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay(this);
        mOverlays.add(overlay);
        changed();
        return overlay;
    }

    /** The area the map may show; no limit is set here, so it is the whole world. */
    public LatLngBounds getMapStatusLimit() {
        return new LatLngBounds(new LatLng(-90, -180), new LatLng(90, 180));
    }

    /** The markers whose positions lie inside the bounds, in the order they were added. */
    public List<Marker> getMarkersInBounds(LatLngBounds bounds) {
        List<Marker> markers = new ArrayList<Marker>();
        for (Overlay overlay : mOverlays) {
            if (overlay instanceof Marker && (bounds == null || bounds.contains(((Marker) overlay).position))) {
                markers.add((Marker) overlay);
            }
        }
        return markers;
    }

    /** Draws the map view into a bitmap and hands it to the callback on the main thread. */
    public void snapshot(final SnapshotReadyCallback callback) {
        mMapView.post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = Bitmap.createBitmap(Math.max(1, mMapView.getWidth()),
                        Math.max(1, mMapView.getHeight()), Bitmap.Config.ARGB_8888);
                mMapView.draw(new Canvas(bitmap));
                callback.onSnapshotReady(bitmap);
            }
        });
    }

    LatLng getCenter() {
        return mCenter;
    }

    float getZoom() {
        return mZoom;
    }

    List<Marker> getMarkers() {
        return getMarkersInBounds(null);
    }

    /** Redraws the view after a change of state. */
    void changed() {
        mMapView.invalidate();
        mMapView.scheduleRenderFinished();
    }

    void renderFinished() {
        if (mRenderCallback != null) {
            mRenderCallback.onMapRenderFinished();
        }
    }

    /** A tap on the view: the topmost marker under it, else the map point under it. */
    void tap(Marker marker, LatLng point) {
        if (marker != null && mMarkerClickListener != null) {
            mMarkerClickListener.onMarkerClick(marker);
        } else if (mMapClickListener != null) {
            mMapClickListener.onMapClick(point);
        }
    }
}
