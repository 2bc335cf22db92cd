/*
 * Fetches a screen name, gender and profile image URL with a GET request whose token and uid come
 * from the given Oauth2AccessToken. The response's top-level keys are copied into a Result, which
 * getOutPut returns. No body or token flag is set.
 */
package com.synolix.mgc.invokeItem;

import android.common.UrlUtility;
import android.common.http.HttpInvokeItem;
import android.common.json.JsonUtility;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import org.json.JSONObject;

public class LoginWeiBoGetUserInfoInvokeItem extends HttpInvokeItem {

    public LoginWeiBoGetUserInfoInvokeItem(Oauth2AccessToken accessToken) {

        // The token and uid are read from the access token object here, at construction.
        this.setRelativeUrl(UrlUtility.format("/2/users/show.json?access_token={0}&uid={1}", accessToken.getToken(), accessToken.getUid()));
        this.setMethod("GET");
    }

    @Override
    protected Result deserializeResult(String content) throws Exception {

        Result result = new Result();
        JSONObject json = JsonUtility.parseJsonObject(content);
        result.nickName = json.optString("screen_name");
        // Gender is kept as the response's string, not converted to a number as in
        // LoginWeChatGetUserInfoInvokeItem.
        result.sex = json.optString("gender");
        result.headImgUrl = json.optString("profile_image_url");
        return result;
    }

    public Result getOutPut() {
        return (Result) this.getResultObject();
    }

    public class Result extends HttpInvokeItemStandardOutput {
        public String nickName;
        public String sex;
        public String headImgUrl;
        public String unionId;
    }

}
