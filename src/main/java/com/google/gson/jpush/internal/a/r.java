package com.google.gson.jpush.internal.a;

import java.lang.reflect.Field;

final class r extends t {
    final q f;
    final com.google.gson.jpush.k b;
    final Field c;
    final com.google.gson.jpush.a.a d;
    final boolean e;
    final com.google.gson.jpush.al<?> a;

    r(q outer, String name, boolean serialized, boolean deserialized, com.google.gson.jpush.k context, Field field, com.google.gson.jpush.a.a
            fieldType, boolean isPrimitive) {
        super(name, serialized, deserialized);
        this.f = outer;
        this.b = context;
        this.c = field;
        this.d = fieldType;
        this.e = isPrimitive;
        this.a = q.access$3900(this.f, this.b, this.c, this.d);
    }

    @Override
    final void a(com.google.gson.jpush.b.a reader, Object target) throws IllegalAccessException {
        Object value = this.a.a(reader);

        if (value != null || !this.e) {
            this.c.set(target, value);
        }
    }

    @Override
    final void a(com.google.gson.jpush.b.d writer, Object target) {
        try {
            Object value = this.c.get(target);
            new y<>(this.b, this.a, this.d.b())
                    .a(writer, value);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public final boolean a(Object target) {
        try {
            if (!this.h) {
                return false;
            }
            return this.c.get(target) != target;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // rethrows checked exceptions unchanged without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
