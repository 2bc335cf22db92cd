/*
 * Fetches a nickname, sex, avatar URL and union id with a GET request built from an access token
 * and an open id, such as those read by LoginWeChatGetTokenInvokeItem. Top-level response keys are
 * copied into a Result, which getOutPut returns. No request body or token flag is set.
 */
package com.synolix.mgc.invokeItem;

import android.common.UrlUtility;
import android.common.http.HttpInvokeItem;
import android.common.json.JsonUtility;

import org.json.JSONObject;

public class LoginWeChatGetUserInfoInvokeItem extends HttpInvokeItem {

    public LoginWeChatGetUserInfoInvokeItem(String accessToken, String opendId) {

        this.setRelativeUrl(UrlUtility.format("/userinfo?access_token={0}&openid={1}", accessToken, opendId));
        this.setMethod("GET");
    }

    @Override
    protected Result deserializeResult(String content) throws Exception {

        Result result = new Result();
        JSONObject json = JsonUtility.parseJsonObject(content);
        result.nickName = json.optString("nickname");
        // sex is read with optInt, so a missing or non-numeric value gives 0.
        result.sex = json.optInt("sex");
        result.headImgUrl = json.optString("headimgurl");
        result.unionId = json.optString("unionid");
        return result;
    }

    public Result getOutPut() {
        return (Result) this.getResultObject();
    }

    public class Result extends HttpInvokeItemStandardOutput {
        public String nickName;
        public int sex;
        public String headImgUrl;
        public String unionId;
    }

}
