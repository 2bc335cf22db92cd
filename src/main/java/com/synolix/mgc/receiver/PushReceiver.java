/*
 * Handles broadcasts from the JPush client. Most actions are only logged. When the user taps a
 * notification, the extra JSON is read and its "type" decides which screen opens, with "id", "url"
 * or "html" supplying the data that screen needs. Every launch sets a new-task flag because the
 * receiver's context is not an activity.
 */
package com.synolix.mgc.receiver;

import android.common.json.JsonUtility;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.synolix.mgc.activity.ArticlePartner.ArticleDetailActivity;
import com.synolix.mgc.activity.ArticlePartner.PartnerDetailActivity;
import com.synolix.mgc.activity.Homepage.RestaurantDetailActivity;
import com.synolix.mgc.activity.IndexActivity;
import com.synolix.mgc.activity.PushReceiveActivity;

import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";
    /**
     * Values of the "type" key in a tapped notification's extra JSON. Values 4 and 5 are also
     * passed on as "notificationType", so PushReceiveActivity knows whether it received a URL or
     * HTML.
     */
    public static final int NOTIFICATION_ARTICLE = 1;
    public static final int NOTIFICATION_PARTNER = 2;
    public static final int NOTIFICATION_RESTAURANT = 3;
    public static final int NOTIFICATION_URL = 4;
    public static final int NOTIFICATION_HTML = 5;
    public static final int  NOTIFICATION_OPEN_APP = 6;


    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            // Custom messages carry no notification and are only logged.
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {

            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
            // getInt gives 0 when the extra is absent; the id is only logged.
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
            // Extra JSON attached to the push. For example, type 1 with id "ab12" opens the
            // article screen with articleId "AB12".
            String ccc = bundle.getString("cn.jpush.android.EXTRA");
            JSONObject json = JsonUtility.parseJsonObject(ccc);
            // optInt yields 0 when "type" is missing or not a number, which matches no case, so
            // the tap then does nothing.
            int notificationType = json.optInt("type");
            String notificationId = null ;
            // Left null when the key is absent. optString alone would give an empty string, and
            // the isEmpty checks below treat both cases the same.
            if(json.has("id")){
                notificationId = json.optString("id");
            }
            switch (notificationType){
                case NOTIFICATION_ARTICLE:
                    // Types 1 to 3 need an id, and without one the tap is dropped. The id is
                    // upper-cased before it is passed on, so the detail screens receive it in that
                    // form.
                    if(TextUtils.isEmpty(notificationId)){
                        return;
                    }
                    Intent pushIntentArticle = new Intent(context, ArticleDetailActivity.class);
                    // NEW_TASK is needed to start an activity from a receiver context. CLEAR_TOP
                    // removes any screens above an existing instance of the target in that task.
                    pushIntentArticle.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    pushIntentArticle.putExtra("articleId",notificationId.toUpperCase());
                    context.startActivity(pushIntentArticle);
                    break;
                case NOTIFICATION_PARTNER:
                    if(TextUtils.isEmpty(notificationId)){
                        return;
                    }
                    Intent pushIntentPartner = new Intent(context, PartnerDetailActivity.class);
                    pushIntentPartner.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    pushIntentPartner.putExtra("partnerId",notificationId.toUpperCase());
                    context.startActivity(pushIntentPartner);
                    break;
                case NOTIFICATION_RESTAURANT:
                    if(TextUtils.isEmpty(notificationId)){
                        return;
                    }
                    Intent pushIntentRestaurant = new Intent(context, RestaurantDetailActivity.class);
                    pushIntentRestaurant.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    pushIntentRestaurant.putExtra("restaurantId",notificationId.toUpperCase());
                    context.startActivity(pushIntentRestaurant);
                    break;
                case NOTIFICATION_URL:
                    String pushUrl = null ;
                    if(json.has("url")){
                        pushUrl = json.optString("url");
                    }
                    // A URL or HTML payload that is absent or empty ends the handling without
                    // opening anything.
                    if(TextUtils.isEmpty(pushUrl)){
                        return;
                    }
                    Intent pushIntentUrl = new Intent(context, PushReceiveActivity.class);
                    pushIntentUrl.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    pushIntentUrl.putExtra("notificationType",NOTIFICATION_URL);
                    pushIntentUrl.putExtra("url",pushUrl);
                    context.startActivity(pushIntentUrl);
                    break;
                case NOTIFICATION_HTML:
                    String pushHtml = null ;
                    if(json.has("html")){
                        pushHtml = json.optString("html");
                    }
                    if(TextUtils.isEmpty(pushHtml)){
                        return;
                    }
                    Intent pushIntentHtml = new Intent(context, PushReceiveActivity.class);
                    pushIntentHtml.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    pushIntentHtml.putExtra("notificationType",NOTIFICATION_HTML);
                    pushIntentHtml.putExtra("html",pushHtml);
                    context.startActivity(pushIntentHtml);
                    break;

                // Opens the home screen with no extras; no id is checked for this type.
                case  NOTIFICATION_OPEN_APP:
                    Intent pushIntentOpenApp = new Intent(context, IndexActivity.class);
                    pushIntentOpenApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(pushIntentOpenApp);
                    break;
                default:
                    break;
            }

        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            // Defaults to false if the connection extra is missing.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Log.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
        } else {
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Builds one line per extra. The notification id is stored as an int and the connection
        // flag as a boolean, so each is read with its matching getter, while all other keys are
        // read as strings.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            }else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)){
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            }
            else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

}
