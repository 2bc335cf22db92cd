/*
 * Requests the full restaurant list with "restaurant.list", which sends nothing beyond the shared
 * request map, and parses the "restaurant" array into entities. deserializeResult logs a
 * wall-clock timestamp before and after decoding, so the gap between the two "restaurantlist" log
 * lines shows how long parsing took. getOutPut returns the parsed Result.
 */
package com.synolix.mgc.invokeItem;

import android.common.http.HttpInvokeItem;
import android.common.json.JsonUtility;
import android.util.Log;

import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.entity.Restaurnat.RestaurantListEntity;
import com.synolix.mgc.utils.HttpRequestBodyFormat;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RestaurantListInvokeItem extends HttpInvokeItem {

    public RestaurantListInvokeItem(){

        Map<String,String> dic = MGCApplication.getRequestBody();
        dic.put("method","restaurant.list");
        String requestBody=HttpRequestBodyFormat.getRequestBody(dic);
        setRelativeUrl("api");
        setMethod("POST");
        setNeedToken(true);
        setRequestBody(requestBody);
    }

    @Override
    protected Result deserializeResult(String resultString) throws Exception {
        Result result=new Result();
        JSONObject jsonObject = JsonUtility.parseJsonObject(resultString);
        result.code=jsonObject.optInt("code");
        result.message=jsonObject.optString("message");
        // Both log lines are written whatever the code is, so a failed reply still logs a start
        // and end pair.
        Log.i("restaurantlist", "startDeserial:" +System.currentTimeMillis());
        if(result.code==0){
            // optJSONArray returns null if "restaurant" is missing or not an array, and that value
            // is passed to deserializeArr unchanged.
            result.listEntities = RestaurantListEntity.deserializeArr(jsonObject.optJSONArray("restaurant"));
        }
        Log.i("restaurantlist", "endDeserial:" +System.currentTimeMillis());
        return result;
    }

    public Result getOutPut(){
        return (Result) this.getResultObject();

    }

    public class Result extends HttpInvokeItem.HttpInvokeItemStandardOutput{
        public int code=-1000;
        public String message;
        /**
         * Left null whenever code is not 0.
         */
        public List<RestaurantListEntity> listEntities;
    }
}
