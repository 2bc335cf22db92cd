/*
 * Abstract string-keyed cache that stores values as byte arrays, text or streams. For each type,
 * callers choose a tryGet call, which hands the value to an OnCacheHitListener and reports a hit
 * as a boolean, or a get call, which returns the value directly; containsKey checks presence
 * first.
 */
package android.common.cache;

import java.io.InputStream;

/**
 * 缓存的基类：以字符串key保存和读取值。
 * tryGet*方法在命中时调用listener并返回true；get*方法未命中时返回null。
 * 子类可以只支持部分值类型，其余类型抛出ApplicationException。
 */
public abstract class BaseCache {

    public abstract void addOrUpdate(String key, byte[] value);

    public abstract void addOrUpdate(String key, String value);

    public abstract void addOrUpdate(String key, InputStream value);

    public abstract void clear();

    public abstract void remove(String key);

    public abstract boolean containsKey(String key);

    public abstract boolean tryGetString(String key, OnCacheHitListener listener);

    public abstract boolean tryGetByteArray(String key, OnCacheHitListener listener);

    public abstract boolean tryGetStream(String key, OnCacheHitListener listener);

    public abstract String getString(String key);

    public abstract byte[] getByteArray(String key);

    public abstract InputStream getStream(String key);
}
