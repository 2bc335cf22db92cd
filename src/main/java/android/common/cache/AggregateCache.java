package android.common.cache;

import android.common.StreamUtility;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 聚合的缓存类型。包含多种缓存实例。
 */
public class AggregateCache extends BaseCache {
    private ArrayList<BaseCache> caches = new ArrayList<BaseCache>();

    /**
     * The given list is used directly, not copied; its order sets read priority, index 0 being
     * checked first.
     */
    public AggregateCache(ArrayList<BaseCache> caches) {
        this.caches = caches;
    }

    /**
     * 为key对应值进行加入/更新操作。对所有缓存实例的同名key进行更新。
     *
     * @param key   唯一索引键。
     * @param value 值为byte[]。
     */
    @Override
    public void addOrUpdate(String key, byte[] value) {
        // 倒序更新。
        for (int i = caches.size() - 1; i >= 0; i--) {
            // Writes go from the last cache to the first, so the first cache is updated last.
            caches.get(i).addOrUpdate(key, value);
        }
    }

    /**
     * 为key对应值进行加入/更新操作。对所有缓存实例的同名key进行更新。
     *
     * @param key   唯一索引键。
     * @param value 值类型为String。
     */
    @Override
    public void addOrUpdate(String key, String value) {
        for (int i = caches.size() - 1; i >= 0; i--) {
            caches.get(i).addOrUpdate(key, value);
        }
    }

    /**
     * 为key对应值进行加入/更新操作。倒序更新，不包括第一个缓存实例。
     *
     * @param key   唯一索引键。
     * @param value 值为InputStream。
     */
    @Override
    public void addOrUpdate(String key, InputStream value) {
        // Stream writes skip index 0 entirely, so the first cache never receives stream values;
        // when several caches are written, each one reads its own copy of the stream data.
        byte[] data = null;
        if (caches.size() > 2 && value != null) {
            try {
                data = StreamUtility.readBytes(value);
            } catch (IOException e) {
                return;
            }
        }
        for (int i = caches.size() - 1; i > 0; i--) {
            caches.get(i).addOrUpdate(key, data != null ? new ByteArrayInputStream(data) : value);
        }
    }

    /**
     * 清除所有缓存实例中的数据。
     */
    @Override
    public void clear() {
        for (BaseCache cache : caches) {
            cache.clear();
        }
    }

    /**
     * 移除指定缓存项。
     *
     * @param key 唯一索引键。
     */
    @Override
    public void remove(String key) {
        for (BaseCache cache : caches) {
            cache.remove(key);
        }
    }

    /**
     * 判断是否已经包含特定缓存项key。
     *
     * @param key 唯一索引键。
     *
     * @return 是否存在此项。
     */
    @Override
    public boolean containsKey(String key) {
        // Stops at the first cache that reports the key; later caches are not queried.
        boolean hit = false;
        for (BaseCache cache : caches) {
            hit = cache.containsKey(key);
            if (hit) break;
        }
        return hit;
    }

    /**
     * 获取缓存项的值，并以String形式返回，用于非阻塞读操作。按顺序从各缓存实例获得数据，一旦命中立即返回。
     *
     * @param key Key值。
     * @param listener 缓存命中后的读取设置。
     *
     * @return 返回是否已经命中。
     */
    @Override
    public boolean tryGetString(String key, OnCacheHitListener listener) {
        // Each cache is asked in order and only the first hit calls the listener. A cache that
        // throws for an unsupported type stops the loop with that exception.
        for (BaseCache cache : caches) {
            boolean hit = cache.tryGetString(key, listener);
            if (hit) return true;
        }

        return false;
    }

    /**
     * 获取缓存项的值，并以byte[]形式返回，用于非阻塞读操作。按顺序从各缓存实例获得数据，一旦命中立即返回。
     *
     * @param key Key值。
     * @param listener 缓存命中后的读取设置。
     *
     * @return 返回是否已经命中。
     */
    @Override
    public boolean tryGetByteArray(String key, OnCacheHitListener listener) {
        for (BaseCache cache : caches) {
            boolean hit = cache.tryGetByteArray(key, listener);
            if (hit) return true;
        }

        return false;
    }

    /**
     * 获取缓存项的值，并以InputStream形式返回，用于非阻塞读操作。按顺序从各缓存实例获得数据，一旦命中立即返回。
     *
     * @param key Key值。
     * @param listener 缓存命中后的读取设置。
     *
     * @return 返回是否已经命中。
     */
    @Override
    public boolean tryGetStream(String key, OnCacheHitListener listener) {
        for (BaseCache cache : caches) {
            boolean hit = cache.tryGetStream(key, listener);
            if (hit) return true;
        }

        return false;
    }

    /**
     * 获取缓存项的值，并以String形式返回，用于阻塞读操作。
     *
     * @param key Key值。
     *
     * @return 返回String类型的缓存值。一般调用之前首先通过containsKey判断是否已经命中，否则可能返回null。
     */
    @Override
    public String getString(String key) {
        // A stored null is indistinguishable from a miss, so lookup falls through to the next
        // cache.
        for (BaseCache cache : caches) {
            String result = cache.getString(key);
            if (result != null) return result;
        }

        return null;
    }

    /**
     * 获取缓存项的值，并以byte[]形式返回，用于阻塞读操作。
     *
     * @param key Key值。
     *
     * @return 返回byte[]类型的缓存值。一般调用之前首先通过containsKey判断是否已经命中，否则可能返回null。
     */
    @Override
    public byte[] getByteArray(String key) {
        for (BaseCache cache : caches) {
            byte[] result = cache.getByteArray(key);
            if (result != null) return result;
        }

        return null;
    }

    /**
     * 获取缓存项的值，并以InputStream形式返回，用于阻塞读操作。
     *
     * @param key Key值。
     *
     * @return 返回InputStream类型的缓存值。一般调用之前首先通过containsKey判断是否已经命中，否则可能返回null。
     */
    @Override
    public InputStream getStream(String key) {
        for (BaseCache cache : caches) {
            InputStream result = cache.getStream(key);
            if (result != null) return result;
        }

        return null;
    }
}
