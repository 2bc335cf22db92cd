/*
 * Single-method callback that lets cache readers handle any value type through one interface.
 */
package android.common.cache;

/**
 * Receives the value found by a BaseCache.tryGet* call: a String, a byte[] or an InputStream,
 * matching the method called. A stream belongs to the listener, which must close it.
 */
public interface OnCacheHitListener {
    void onCacheHit(Object value);
}
