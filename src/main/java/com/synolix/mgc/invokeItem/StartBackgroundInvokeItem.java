/*
 * Fetches "ad.json" with a GET that carries no token and no body, and reads an image string and a
 * status from the reply. Unlike the other items here, its Result has no code or message fields.
 */
package com.synolix.mgc.invokeItem;

import android.common.http.HttpInvokeItem;
import android.common.json.JsonUtility;

import org.json.JSONObject;

public class StartBackgroundInvokeItem extends HttpInvokeItem {
    public StartBackgroundInvokeItem(){
        setRelativeUrl("ad.json");
        setMethod("GET");
        setNeedToken(false);
    }

    @Override
    protected Result deserializeResult(String resultString) throws Exception {
        Result result = new Result();
        JSONObject jsonObj = JsonUtility.parseJsonObject(resultString);
        result.image = jsonObj.optString("image");
        // A missing "status" gives -1, matching the field default, so -1 means the status was
        // either absent or sent as -1.
        result.status = jsonObj.optInt("status", -1);
        return result;
    }

    public Result getOutPut() {
        return (Result) getResultObject();
    }

    public class Result extends HttpInvokeItem.HttpInvokeItemStandardOutput{
        public String image = "";
        public int status = -1;
    }
}
