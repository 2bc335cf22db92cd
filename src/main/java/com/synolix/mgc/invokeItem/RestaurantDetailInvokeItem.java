/*
 * Fetches one restaurant's details by id through "restaurant.get" and parses them into a
 * RestaurantDetail. The constructor formats the body once and marks the request as needing a
 * token. deserializeResult reads code and message first and decodes the nested "restaurant" object
 * only when code is 0; getOutPut then exposes the result.
 */
package com.synolix.mgc.invokeItem;

import android.common.http.HttpInvokeItem;
import android.common.json.JsonUtility;

import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.entity.Restaurnat.RestaurantDetail;
import com.synolix.mgc.utils.HttpRequestBodyFormat;

import java.util.Map;

import org.json.JSONObject;

public class RestaurantDetailInvokeItem extends HttpInvokeItem {

    public RestaurantDetailInvokeItem(String restaurantId){
        Map<String,String> dic = MGCApplication.getRequestBody();
        dic.put("method","restaurant.get");
        dic.put("restaurant_id",restaurantId);
        String requestBody = HttpRequestBodyFormat.getRequestBody(dic);

        setRelativeUrl("api");
        setMethod("POST");
        setNeedToken(true);
        setRequestBody(requestBody);
    }

    @Override
    protected Result deserializeResult(String resultString) throws Exception {
        Result result =new Result();
        JSONObject jsonObject = JsonUtility.parseJsonObject(resultString);
        // optInt returns 0 when "code" is absent, so such a reply is treated as success and the
        // "restaurant" lookup runs.
        result.Code=jsonObject.optInt("code");
        result.Message=jsonObject.optString("message");
        if(result.Code==0){
            result.restaurantDetail = RestaurantDetail.deserialize(jsonObject.optJSONObject("restaurant"));
        }
        return result;
    }

    public Result getOutPut(){
        return (Result) this.getResultObject();
    }



    public class Result extends HttpInvokeItem.HttpInvokeItemStandardOutput{
        public int Code=-1000;
        public String Message;
        /**
         * Stays null whenever code is not 0.
         */
        public RestaurantDetail restaurantDetail;


    }
}
