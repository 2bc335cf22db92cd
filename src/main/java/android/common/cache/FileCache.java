/*
 * Keeps byte arrays and streams as files named by their key under one base directory built from
 * Storage, while String operations throw ApplicationException. Writes, removals, clear and reads
 * share one static lock across all instances, and containsKey only checks whether the file exists.
 * The try methods fetch data under the lock and call the listener after releasing it. The get
 * methods return the data, or null when no file exists.
 */
package android.common.cache;

import android.common.Storage;
import android.common.StorageUtility;
import android.common.exception.ApplicationException;
import android.common.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 基于文件的缓存存储类型。数据以文件形式保存在本地。
 * 注意，本类型只支持保存/获取byte[]和InputStream类型的元素项。
 */
public class FileCache extends BaseCache {
    private final String basePath;

    /**
     * Static, so instances with different base paths still wait on each other.
     */
    private static Object lock = new Object();

    public FileCache(Storage storage) {
        // Uses "Cache" as the relative path, the same as passing it to the other constructor.
        basePath = storage.buildExternalPath("Cache");
    }

    public FileCache(Storage storage, String relativePath) {
        basePath = storage.buildExternalPath(relativePath);
    }

    /**
     * 为key对应值进行加入/更新操作。
     *
     * @param key   唯一索引键。
     * @param value 值为byte[]。
     */
    @Override
    public void addOrUpdate(String key, byte[] value) {
        synchronized (lock) {
            try {
                // The key becomes the file name inside basePath, so it must be usable as a
                // relative path; an IOException is rethrown wrapped in ApplicationException.
                StorageUtility.saveFile(StorageUtility.combinePath(this.basePath, key), value);
            } catch (IOException e) {
                throw new ApplicationException("FileCache.addOrUpdate", "Failed to save file in cache storage.", e);
            }
        }
    }

    /**
     * 不支持String类型的值，调用时抛出异常。
     *
     * @param key   唯一索引键。
     * @param value 值类型为String。
     */
    @Override
    public void addOrUpdate(String key, String value) {
        throw new ApplicationException("FileCache.addOrUpdate", "Not support string type value.");
    }

    /**
     * 为key对应值进行加入/更新操作。
     *
     * @param key   唯一索引键。
     * @param value 值为InputStream。
     */
    @Override
    public void addOrUpdate(String key, InputStream value) {
        synchronized (lock) {
            try {
                StorageUtility.saveFile(StorageUtility.combinePath(this.basePath, key), value);
            } catch (IOException e) {
                throw new ApplicationException("FileCache.addOrUpdate", "Failed to save file in cache storage.", e);
            }
        }
    }

    /**
     * 清除缓存目录中的所有文件。
     */
    @Override
    public void clear() {
        synchronized (lock) {
            File folder = new File(this.basePath);
            if (folder.exists() && folder.isDirectory()) {
                File[] files = folder.listFiles();
                // Only direct children are deleted; File.delete returns false for a non-empty
                // subdirectory, so such folders and their files stay.
                for (File file : files) {
                    file.delete();
                }
            }
        }
    }

    /**
     * 移除指定缓存项。
     *
     * @param key 唯一索引键。
     */
    @Override
    public void remove(String key) {
        synchronized (lock) {
            File file = new File(StorageUtility.combinePath(this.basePath, key));
            // The boolean from delete is ignored, so removing a missing key does nothing and
            // reports nothing.
            file.delete();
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
        // Checked without the lock, so a write or remove running on another thread may change the
        // answer right after it is returned.
        File file = new File(StorageUtility.combinePath(this.basePath, key));
        boolean result = file.exists();

        return result;
    }

    /**
     * 不支持String类型的值，调用时抛出异常。
     *
     * @param key Key值。
     */
    @Override
    public boolean tryGetString(String key, OnCacheHitListener listener) {
        throw new ApplicationException("FileCache.tryGetString", "Not support string type value.");
    }

    /**
     * 获取缓存项的值，并以byte[]形式返回，用于非阻塞读操作。
     *
     * @param key Key值。
     *
     * @return 返回是否已经命中。
     */
    @Override
    public boolean tryGetByteArray(String key, OnCacheHitListener listener) {
        byte[] buffer = null;
        boolean result = false;
        synchronized (lock) {
            File file = new File(StorageUtility.combinePath(this.basePath, key));
            if (file.exists()) {
                // The whole file is read into memory while the lock is held.
                buffer = StorageUtility.getFileBytes(file.getAbsolutePath());
                result = true;
            }
        }

        // The listener is called after leaving the lock, so slow handling of the bytes does not
        // hold up other FileCache calls.
        if (result) {
            listener.onCacheHit(buffer);
        }

        return result;
    }

    /**
     * 获取缓存项的值，并以InputStream形式返回，用于非阻塞读操作。
     *
     * @param key Key值。
     *
     * @return 返回是否已经命中。
     */
    @Override
    public boolean tryGetStream(String key, OnCacheHitListener listener) {
        FileInputStream fi = null;
        boolean result = false;
        synchronized (lock) {
            File file = new File(StorageUtility.combinePath(this.basePath, key));
            if (file.exists()) {
                try {
                    // The open stream is handed to the listener and never closed here, so the
                    // listener owns it and must close it.
                    fi = new FileInputStream(file);
                    result = true;
                } catch (FileNotFoundException ex) {
                    Logger.error("FileCache", "Failed to find file.", ex);
                    result = false;
                }
            }
        }

        if (result) {
            listener.onCacheHit(fi);
        }

        return result;
    }

    /**
     * 不支持String类型的值，调用时抛出异常。
     *
     * @param key Key值。
     */
    @Override
    public String getString(String key) {
        throw new ApplicationException("FileCache.getString", "Not support string type value.");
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
        synchronized (lock) {
            byte[] buffer = null;
            boolean result = false;
            File file = new File(StorageUtility.combinePath(this.basePath, key));
            if (file.exists()) {
                buffer = StorageUtility.getFileBytes(file.getAbsolutePath());
                result = true;
            }

            if (result)
                return buffer;

            // Reached only when no file exists for the key.
            return null;
        }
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
        synchronized (lock) {
            FileInputStream fi = null;
            boolean result = false;
            File file = new File(StorageUtility.combinePath(this.basePath, key));
            if (file.exists()) {
                try {
                    // The caller owns the returned stream; it is opened under the lock but read
                    // after the lock is released.
                    fi = new FileInputStream(file);
                    result = true;
                } catch (FileNotFoundException ex) {
                    Logger.error("FileCache", "Failed to find file.", ex);
                    result = false;
                }
            }

            if (result)
                return fi;

            return null;
        }
    }
}
