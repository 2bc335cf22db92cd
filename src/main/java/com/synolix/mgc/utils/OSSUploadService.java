/*
 * Uploads a local image file to Alibaba Cloud OSS under a generated key, then asks the app's
 * server to check the uploaded image before reporting it to a listener. The constructor stores the
 * context and starts an asynchronous fetch of the upload policy. initOss must run before
 * OssUpload, because only initOss creates the static OSSClient, whose credential provider fetches
 * the policy again synchronously whenever the SDK needs a token. On success, checkImageGreen
 * passes the object key and the check's label to the success listener. The client, context and
 * policy are static, so every instance shares and overwrites them.
 */
package com.synolix.mgc.utils;

import android.common.MD5;
import android.common.http.HttpEngineCallback;
import android.common.http.HttpInvokeItem;
import android.common.log.Logger;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.synolix.mgc.R;
import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.entity.ImagePolicy;
import com.synolix.mgc.invokeItem.ImageGreenInvokeItem;
import com.synolix.mgc.invokeItem.ImagePolicyInvokeItem;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 上传图片
 */

public class OSSUploadService {
    /**
     * Endpoint used unless the "mgc.backend" system property is set.
     */
    private static final String OSS_ENDPOINT = "https://oss-cn-hangzhou.aliyuncs.com";
    /**
     * Shared by all instances and assigned only in initOss; OssUpload needs it to be set first.
     */
    private static OSSClient oss;
    private OssSuccessListener mOssSuccessListener;
    private OssFailureListener mOssFailureListener;
    /**
     * Static, so constructing another instance replaces the context that every instance's
     * callbacks and toasts use.
     */
    private static Context mContext;
    /**
     * Written both by the asynchronous fetch in getImageOssPolicy and by the credential provider,
     * whichever finishes last.
     */
    private static ImagePolicy mImagePolicy;

    /**
     * Starts the policy request but does not create the client; initOss still has to be called.
     */
    public OSSUploadService(Context context) {
        mContext = context;
        getImageOssPolicy();
    }

    /**
     * 上传图片到OSS
     *
     * @param evidenceImagePath 文件地址
     */
    public void OssUpload(final String evidenceImagePath) {
        ObjectMetadata meta = new ObjectMetadata();
        meta.setContentType("image/jpeg");
        // BitmapFactory.decodeFile returns null for a path it cannot decode, and the next line
        // then throws NullPointerException. The bitmap is decoded only to read its size for the
        // key.
        Bitmap bitmap = BitmapFactory.decodeFile(evidenceImagePath);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 构造上传请求
        final PutObjectRequest put = new PutObjectRequest(PreferencesUtils.getSystemConfig().OssBucketName,
                "user/" + getImageObjectKey(width, height), evidenceImagePath);
        // The content type is always image/jpeg, whatever the file actually holds.
        put.setMetadata(meta);
        // A failure of the blocking upload is only logged: the asynchronous one below reports
        // its own result to the listeners.
        try {
            oss.putObject(put);
        } catch (ClientException e) {
            Logger.error("OSSUploadService", "Oss client error", e);
        } catch (ServiceException e) {
            Logger.error("OSSUploadService", "Oss service error", e);
        }

        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
            }
        });

        // The outcome of this upload decides what the caller hears. A success runs the image check
        // only when a success listener is set, and a failure is passed on only when a failure
        // listener is set.
        oss.asyncPutObject(put,
                new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(final PutObjectRequest request, final PutObjectResult result) {
                        // The check is skipped without a listener because checkImageGreen calls
                        // the success listener without testing it for null.
                        if (mOssSuccessListener != null) {
                            checkImageGreen(request, result);
                        }
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientExcepion,
                                          ServiceException serviceException) {
                        if (mOssFailureListener != null) {
                            mOssFailureListener.ossOnFailure(request, clientExcepion, serviceException);
                        }
                    }
                });
    }

    /**
     * 初始化Oss
     */
    public void initOss() {

        ClientConfiguration conf = new ClientConfiguration();
        // Timeouts are 15000 ms; at most 8 requests run at once, and a failed request is retried
        // up to 2 times.
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        conf.setMaxConcurrentRequest(8);
        conf.setMaxErrorRetry(2);

        OSSFederationCredentialProvider provider = new OSSFederationCredentialProvider() {
            @Override
            public OSSFederationToken getFederationToken() throws ClientException {
                // The SDK asks for a token on its own thread, so the policy is fetched here and
                // waited for: the token is never built before it has come or from an old one.
                ImagePolicyInvokeItem.Result policy = ((ImagePolicyInvokeItem) MGCApplication.getGlobalEngine()
                        .invoke(new ImagePolicyInvokeItem(), 3)).getOutPut();
                // A null result or any Code other than 0 becomes a ClientException, so the SDK
                // gets an error instead of a token built from missing fields.
                if (policy == null || policy.Code != 0) {
                    throw new ClientException("image policy refused: " + (policy == null ? null : policy.Message));
                }
                // Overwrites the static policy, which is shared with getImageOssPolicy.
                mImagePolicy = policy.imagePolicy;
                return new OSSFederationToken(mImagePolicy.AccessKeyId, mImagePolicy.AccessKeySecret,
                        mImagePolicy.SecurityToken, mImagePolicy.Expiration);
            }
        };
        // When the property is unset or empty, the client below uses OSS_ENDPOINT.
        String backend = System.getProperty("mgc.backend");
        if (backend != null && !backend.isEmpty()) {
            // With the backend named by "mgc.backend", the uploads go to its root. This SDK takes a
            // loopback endpoint for an IP: it then needs the Host header given and puts the key
            // after "//", which the backend's server takes only in the absolute form of a request
            // sent through a proxy.
            URI endpoint = URI.create(MGCApplication.getBackendUrl());
            conf.setIpWithHeader(endpoint.getHost());
            conf.setProxyHost(endpoint.getHost());
            conf.setProxyPort(endpoint.getPort() < 0 ? 80 : endpoint.getPort());
            oss = new OSSClient(mContext, endpoint.toString(), provider, conf);
            // Returns so that the default client below does not replace the one just built.
            return;
        }
        oss = new OSSClient(mContext, OSS_ENDPOINT, provider, conf);
    }

    /**
     * 获取图片路径
     *
     * @return 返回图片路径
     */
    public String getImageObjectKey(int width, int height) {
        Date date = new Date();
        // The pattern keeps the full date and time of day down to the millisecond.
        // Example: a 640x480 image gives "<md5>_w640_h480.jpg" under "user/".
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        // The key depends only on the millisecond of the call and the image size, so two images of
        // the same size keyed in the same millisecond get the same key.
        String ObjectKey = MD5.calculateMD5(dateFormat.format(date))
                + "_w" + width + "_h" + height + ".jpg";
        return ObjectKey;
    }

    /**
     * OSS权限签名
     */
    public void getImageOssPolicy() {
        // Fills mImagePolicy only on a normal reply; a server error leaves the old value, and a
        // network failure only shows a toast.
        MGCApplication.getGlobalEngine().invokeAsync(new ImagePolicyInvokeItem(),
                3, true, new HttpEngineCallback() {
                    @Override
                    public void handleSuccess(HttpInvokeItem invokeItem, boolean responseFromCache) {
                        final ImagePolicyInvokeItem.Result result = ((ImagePolicyInvokeItem) invokeItem).getOutPut();
                        JudgeResponseCode judgeResponseCode = new JudgeResponseCode(mContext, result.Code, result.Message);
                        judgeResponseCode.setResponseCallBack(new JudgeResponseCode.ResponseCallBack() {
                            @Override
                            public void successNormal() {
                                mImagePolicy = result.imagePolicy;
                            }

                            @Override
                            public void successError() {

                            }

                            @Override
                            public void successTokenExpired() {
                                // An expired token repeats the whole policy request, with no limit
                                // on the number of attempts.
                                getImageOssPolicy();
                            }

                            @Override
                            public void successComingSoon() {

                            }

                            @Override
                            public void successTokenUnAuthorized() {

                            }

                        });
                    }

                    @Override
                    public void handleFailure(HttpInvokeItem item, boolean responseFromCache) {
                        Toast.makeText(mContext, R.string.net_work_error,
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 图片检测
     */
    private void checkImageGreen(final PutObjectRequest request, final PutObjectResult result) {
        // The check receives the object key only, for example "user/<md5>_w640_h480.jpg", without
        // the bucket.
        final ImageGreenInvokeItem item = new ImageGreenInvokeItem(request.getObjectKey());
        MGCApplication.getGlobalEngine().invokeAsync(item, 3, true,
                new HttpEngineCallback() {
                    @Override
                    public void handleSuccess(HttpInvokeItem invokeItem, boolean responseFromCache) {
                        final ImageGreenInvokeItem.Result imageGreenResult = ((ImageGreenInvokeItem) invokeItem).getOutPut();
                        JudgeResponseCode judgeResponseCode = new JudgeResponseCode(mContext, imageGreenResult.Code,
                                imageGreenResult.Message);
                        judgeResponseCode.setResponseCallBack(new JudgeResponseCode.ResponseCallBack() {
                            @Override
                            public void successNormal() {
                                // The object key is passed as downloadPath, together with the
                                // label from the check's reply.
                                mOssSuccessListener.ossOnSuccess(request, result, request.getObjectKey(),
                                        imageGreenResult.label);
                            }

                            @Override
                            public void successError() {
                                // On a server error or an expired token the listener is never
                                // called, so the caller is not told that the upload ended without
                                // a result.
                                Toast.makeText(mContext, R.string.net_work_error,
                                        Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void successTokenExpired() {
                                Toast.makeText(mContext, R.string.net_work_error,
                                        Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void successComingSoon() {

                            }

                            @Override
                            public void successTokenUnAuthorized() {

                            }

                        });
                    }

                    @Override
                    public void handleFailure(HttpInvokeItem item, boolean responseFromCache) {
                        Toast.makeText(mContext, R.string.net_work_error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Listeners belong to the instance, unlike the client; they must be set before the
     * asynchronous upload completes to take effect.
     */
    public void setOnOssSuccessListener(OssSuccessListener listener) {
        mOssSuccessListener = listener;
    }

    public void setOnOssFailureListener(OssFailureListener listener) {
        mOssFailureListener = listener;
    }

    /**
     * Receives the uploaded object's key as downloadPath and the label returned by the image
     * check.
     */
    public interface OssSuccessListener {
        void ossOnSuccess(PutObjectRequest request, PutObjectResult result, String downloadPath,
                          boolean label);
    }

    /**
     * Receives the SDK's client and service exceptions from the asynchronous upload unchanged.
     */
    public interface OssFailureListener {
        void ossOnFailure(PutObjectRequest request, ClientException clientExcepion,
                          ServiceException serviceException);
    }
}
