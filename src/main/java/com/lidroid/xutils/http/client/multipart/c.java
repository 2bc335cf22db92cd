/*
 * Holds parts of type b in insertion order and also indexes them case-insensitively by name, taken
 * from part.a() and lowercased with Locale.US. Parts with the same name are all kept. A lookup
 * returns the earliest one added, and iteration gives a read-only view in insertion order. Null
 * parts are ignored.
 */
package com.lidroid.xutils.http.client.multipart;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class c
        implements Iterable<b> {
    private final List<b> a = new LinkedList<>();
    private final Map<String, List<b>> b = new HashMap<>();

    public c() {
    }

    public void a(b part) {
        if (part == null) {
            return;
        }
        // Locale.US keeps the lowercasing independent of the device locale, so lookups match
        // everywhere.
        String key = part.a().toLowerCase(Locale.US);
        List<b> list = this.b.get(key);
        if (list == null) {
            list = new LinkedList<>();
            this.b.put(key, list);
        }
        list.add(part);
        this.a.add(part);
    }

    public b a(String name) {
        if (name == null) {
            return null;
        }
        String key = name.toLowerCase(Locale.US);
        List<b> list = this.b.get(key);
        if ((list != null) && (!list.isEmpty())) {
            return list.get(0);
        }
        return null;
    }

    @Override
    public Iterator<b> iterator() {
        return Collections.unmodifiableList(this.a).iterator();
    }

    @Override
    public String toString() {
        return this.a.toString();
    }
}
