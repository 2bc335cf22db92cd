/*
 * Base parser that turns JSON text into a JSONObject and hands it to parse(JSONObject), which
 * subclasses override. Here that method returns null, as do empty or malformed input.
 */
package com.synolix.mgc.openapi.models;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AbsDataObject implements IParseable {

    @Override
    public Object parse(String jstr) {
        if (TextUtils.isEmpty(jstr))
            return null;
        try {
            JSONObject jobj = new JSONObject(jstr);
            return this.parse(jobj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Object parse(JSONObject jobj) {
        return null;
    }
}
