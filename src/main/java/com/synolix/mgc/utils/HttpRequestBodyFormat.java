/*
 * One static method joins the entries of a map into a URL-encoded form body, encoding each key and
 * each value on its own.
 */
package com.synolix.mgc.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Builds the body of a backend request: the fields form-encoded as "k=v&k=v" (UTF-8), which is
 * what the backend parses whatever the Content-Type says. A null value is sent as an empty one.
 */
public class HttpRequestBodyFormat {

    public static String getRequestBody(Map<String, String> fields) {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            // The separator goes only between fields, so an empty map gives an empty body and a
            // single field has no '&'.
            if (body.length() > 0) {
                body.append('&');
            }
            // Fields follow the map's iteration order. URLEncoder writes a space as '+', so {name:
            // "a b"} gives "name=a+b".
            body.append(encode(field.getKey())).append('=').append(encode(field.getValue()));
        }
        return body.toString();
    }

    private static String encode(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported.
            throw new IllegalStateException(e);
        }
    }
}
