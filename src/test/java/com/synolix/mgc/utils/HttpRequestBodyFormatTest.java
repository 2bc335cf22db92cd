package com.synolix.mgc.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpRequestBodyFormatTest {

    @Test
    public void fieldsAreFormEncodedInMapOrder() {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        fields.put("method", "diary.add");
        fields.put("title", "Lunch & wine = 100%");
        fields.put("city", "上海");
        fields.put("user_id", null);

        assertEquals("method=diary.add&title=Lunch+%26+wine+%3D+100%25&city=%E4%B8%8A%E6%B5%B7&user_id=",
                HttpRequestBodyFormat.getRequestBody(fields));
    }
}
