/*
 * Serializes and parses java.sql.Date values as strings through one shared SimpleDateFormat, whose
 * pattern z is built at class load. Writing formats the date, or writes null for a null date.
 * Reading either consumes a c.i token and returns null, or parses the next string and converts the
 * result to java.sql.Date. Both paths are synchronized on the instance because SimpleDateFormat
 * keeps mutable state between calls.
 */
package com.google.gson.jpush.internal.a;

import java.io.IOException;
import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public final class u_2
        extends com.google.gson.jpush.al {
    public static final com.google.gson.jpush.am a;
    private static final String z;

    static {
        // XOR-decodes the string constant
        char[] chars = "vB{%B\u0017/O|_B".toCharArray();
        int length = chars.length;
        int start = 0;
        // Each char is XORed with one of five keys, picked by its index modulo 5; the loop
        // advances one char per pass until start reaches length.
        if (length <= 1 || length > start) {
            do {
                int index = start;
                while (true) {
                    char ch = chars[start];
                    int mod = index % 5;
                    chars[start] = (char) (ch ^ (mod != 0 ? mod != 1 ? mod != 2 ? mod != 3 ? 38 : 5 : 54 : 15 : 59));
                    index++;
                    if (length != 0) {
                        break;
                    }
                    start = length;
                }
                start = index;
            } while (length > start);
        }

        z = new String(chars).intern();
        a = new v();
    }

    /**
     * One formatter per adapter instance; the synchronized methods below serialize every use of
     * it.
     */
    private final DateFormat b = new SimpleDateFormat(u_2.z);

    @Override
    public final void a(com.google.gson.jpush.b.d writer, Object value)
            throws IOException {
        // Any value that is not a java.sql.Date fails here with ClassCastException.
        a(writer, (Date) value);
    }

    @Override
    public final Object a(com.google.gson.jpush.b.a reader) {
        return b(reader);
    }

    private synchronized void a(com.google.gson.jpush.b.d writer, Date date)
            throws IOException {
        writer.b(date == null ? null : this.b.format(date));
    }

    private synchronized Date b(com.google.gson.jpush.b.a reader) {
        // When the next token kind is c.i, j() consumes it so the reader stays in step, and null
        // is returned.
        if (reader.f() == com.google.gson.jpush.b.c.i) {
            reader.j();
            return null;
        }
        try {
            // parse yields a java.util.Date; its millisecond time is copied into a java.sql.Date.
            Date date = new Date(this.b.parse(reader.h()).getTime());
            return date;
        } catch (ParseException localParseException) {
            // A string that does not match the pattern surfaces as af wrapping the ParseException.
            throw new com.google.gson.jpush.af(localParseException);
        }
    }
}
