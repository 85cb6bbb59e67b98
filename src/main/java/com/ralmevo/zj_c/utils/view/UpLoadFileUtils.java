/*
 * Uploads one image or video file to Aliyun OSS with temporary credentials fetched from the app's
 * server. startUpFile saves the path, kind and callback, picks a random object name, and requests
 * an upload policy using the stored login token. On a success code the response's STS keys,
 * endpoint, bucket and callback URL are copied into fields, and a new thread runs initOSS, which
 * builds the client and calls uploadFile. uploadFile adds the measured width and height and an
 * extension to the name, puts the file with a server callback, and blocks until the upload ends.
 * The caller learns the outcome only through UpCallBack.
 */
package com.ralmevo.zj_c.utils.view;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPUtils;
import com.ralmevo.zj_c.MyApplication;
import com.ralmevo.zj_c.ServerCode;
import com.ralmevo.zj_c.http.ConstNetAPI;
import com.ralmevo.zj_c.login.LoginByPswActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.UUID;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class UpLoadFileUtils {
    /**
     * Rebuilt on each initOSS call and null until the first policy response has been handled.
     */
    private OSS oss;
    private String filePath = "";
    private String serverurl = "";
    private String endpoint = "";
    private String callbackUrl = "";
    /**
     * Holds 32 hex characters after startUpFile; uploadFile extends it to, for example, "<32
     * hex>_1080x1920.mp4".
     */
    private String objectName;
    private String bucketName = "";
    /**
     * Only the exact value "video" takes the mp4 branch in uploadFile; any other value, including
     * the empty default, is uploaded as a jpg.
     */
    private String contentType = "";
    private String accessKeyId = "";
    private String accessKeySecret = "";
    private String securityToken = "";
    private UpCallBack callBack;

    public UpLoadFileUtils() {
    }

    /**
     * Reads the credential, endpoint and bucket fields, so it must run only after the policy
     * response has filled them; it then uploads at once and blocks its thread.
     */
    public void initOSS() {
        //设置签名
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); //连接超时，15秒
        conf.setSocketTimeout(15 * 1000);//socket超时，15秒
        conf.setMaxConcurrentRequest(5);// 最大并发请求数，5个
        conf.setMaxErrorRetry(2);// 失败后最大重试次数，2次
        OSSLog.enableLog();
        // The endpoint from the server is used as a bare host, and the scheme is added here.
        oss = new OSSClient(MyApplication.getAppContext(), "https://" + endpoint, credentialProvider, conf);
        uploadFile();
    }

    /**
     * Returns as soon as the policy request is queued; the upload continues in the response
     * callback. Every call overwrites the shared fields, so overlapping calls on one instance
     * would mix their paths and names.
     */
    public void startUpFile(String filePath, UpCallBack callBack, String contentType) {
        try {
            this.filePath = filePath;
            this.contentType = contentType;
            this.callBack = callBack;
            // Removing the dashes from a UUID string leaves 32 hex characters. UUID strings hold
            // no underscores, so the "_" that uploadFile adds before the size is the only one in
            // the name.
            objectName = UUID.randomUUID().toString().replace("-", "");
            objectName = objectName.replace("_", "");
            String token = SPUtils.getInstance().getString("token");
            OkHttpUtils
                    .get()
                    .addHeader("zc_token", token)
                    .url(ConstNetAPI.IP + "/shopkeeper/upload/aliyun/oss/apppolicy")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // A request error reports failure with all three arguments null, so an
                            // UpCallBack must accept null values.
                            Log.e(MyApplication.TAG, "onResponse: ");
                            callBack.upFailure(null, null, null);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            // the response carries STS credentials, so its body is not logged
                            Log.e(MyApplication.TAG, "onResponse");
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // Code 50101 opens the login screen and neither callback runs. Any
                                // other code, or a body that is not JSON, ends in upFailure.
                                if (jsonObject.optInt("code")==ServerCode.TOKEN_FAILD){
                                    ActivityUtils.startActivity(new Intent(MyApplication.getAppContext(), LoginByPswActivity.class));
                                    return;
                                }
                                if (jsonObject.optInt("code") == ServerCode.CODE_SUCCESS) {
                                    // The keys read below are case-sensitive and must match the
                                    // server's JSON exactly; optString yields an empty string for
                                    // any missing key.
                                    JSONObject json = jsonObject.optJSONObject("data");
                                    accessKeyId = json.optString("AccessKeyId");
                                    accessKeySecret = json.optString("AccessKeySecret");
                                    securityToken = json.optString("SecurityToken");
                                    endpoint = json.optString("endpoint");
                                    bucketName = json.optString("bucketName");
                                    callbackUrl = json.optString("callback");
                                    // The upload waits for its end, so it runs off the main thread.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            initOSS();
                                        }
                                    }).start();
                                } else {
                                    callBack.upFailure(null, null, null);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                callBack.upFailure(null, null, null);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Depends on the fields that startUpFile and its response set: filePath, contentType,
     * objectName, bucketName and callbackUrl.
     */
    public void uploadFile() {
        ObjectMetadata metadata = new ObjectMetadata();
        if (contentType.equals("video")) {
            metadata.setContentType("video/mp4");
            String[] videoWH = getVideoWH();
            // For a 1080x1920 frame stored with rotation 90, getVideoWH swaps the pair, so the
            // name ends in "_1920x1080.mp4".
            objectName = objectName + "_" + videoWH[0] + "x" + videoWH[1];
            objectName = objectName + ".mp4";
        } else {
            metadata.setContentType("image/jpg");
            String[] imageWH = getImageWH();
            objectName = objectName + "_" + imageWH[0] + "x" + imageWH[1];
            objectName = objectName + ".jpg";
        }
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(bucketName, objectName, filePath);
        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.e("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });
        put.setMetadata(metadata);
        // After storing the object, OSS posts callbackBody to callbackUrl and fills in ${object}
        // and ${size} itself; ${x:photo} and ${x:system} are custom variables that setCallbackVars
        // supplies, and the map below adds none.
        put.setCallbackParam(new HashMap<String, String>() {
            {
                put("callbackUrl", callbackUrl);
                put("callbackBody", "filename=${object}&size=${size}&photo=${x:photo}&system=${x:system}");
            }
        });
        put.setCallbackVars(new HashMap<String, String>() {
            {

            }
        });
        // asyncPutObject returns at once; onSuccess or onFailure runs later on a thread of the OSS
        // SDK.
        OSSAsyncTask task = oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // 请求成功
                try {
                    // The callback body is expected to be JSON with "id" and "path". If parsing
                    // fails, the upload ends in upFailure.
                    long id = new JSONObject(result.getServerCallbackReturnBody()).optLong("id");
                    String path = new JSONObject(result.getServerCallbackReturnBody()).optString("path");
                    callBack.upSuccess(request, result, path, id, contentType);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.upFailure(request, null, null);
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // 请求异常
                Log.e("PutObject", "onFailure: ");
                callBack.upFailure(request, clientException, serviceException);
            }
        });
        // Blocks until the request ends, so the thread started in startUpFile lasts for the whole
        // upload.
        task.waitUntilFinished();
    }

    /**
     * inJustDecodeBounds reads only the image header and allocates no pixels; if the file cannot
     * be decoded, both sizes are -1 and the name gets "_-1x-1".
     */
    private String[] getImageWH() {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, opts);
        return new String[]{opts.outWidth + "", opts.outHeight + ""};
    }

    /**
     * The values are kept as strings, and width and height swap for 90 or 270 degree rotation so
     * the name shows the size as displayed.
     */
    private String[] getVideoWH() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();//实例化MediaMetadataRetriever对象
        retriever.setDataSource(filePath);   //filePath是传入的视频文件路径
        String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);

        String clockwise = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        Log.e("DFDFDFD", "getVideoWH: " + clockwise);
        if ("90".equals(clockwise) || "270".equals(clockwise)) {
            return new String[]{height, width};
        } else {
            return new String[]{width, height};
        }
    }

    /**
     * upSuccess receives the path and id parsed from the callback reply; upFailure receives null
     * request and exceptions when the failure happens before or outside the OSS upload.
     */
    public interface UpCallBack {
        void upSuccess(PutObjectRequest request, PutObjectResult result, String path, Long id, String contentType);

        void upFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException);
    }
}
