/*
 * Uploads images and videos from the device to an OSS bucket and returns their public URLs through
 * listeners, using one shared instance that init must set up first. Images go through
 * compressImage, which compresses non-gif files with Luban. They then pass to checkImage, which
 * enforces size limits and builds the object key, and then to startUpload, which sends the PUT;
 * videos go straight to startUpload. Progress and results are posted through a Handler created in
 * init, so listeners run on the thread that called init. The OSS client, uid, context and last
 * async task are shared instance state, and after clearOSSClient, uploads report that the library
 * is not initialized.
 */
package com.ld.sdk.account.api;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.imagecompress.CompressionPredicate;
import com.ld.sdk.account.imagecompress.Luban;
import com.ld.sdk.account.imagecompress.MyOSSAuthCredentialsProvider;
import com.ld.sdk.account.imagecompress.OnCompressListener;
import com.ld.sdk.account.imagecompress.oss.ClientConfiguration;
import com.ld.sdk.account.imagecompress.oss.ClientException;
import com.ld.sdk.account.imagecompress.oss.OSS;
import com.ld.sdk.account.imagecompress.oss.OSSClient;
import com.ld.sdk.account.imagecompress.oss.ServiceException;
import com.ld.sdk.account.imagecompress.oss.callback.OSSCompletedCallback;
import com.ld.sdk.account.imagecompress.oss.callback.OSSProgressCallback;
import com.ld.sdk.account.imagecompress.oss.internal.OSSAsyncTask;
import com.ld.sdk.account.imagecompress.oss.model.ObjectMetadata;
import com.ld.sdk.account.imagecompress.oss.model.PutObjectRequest;
import com.ld.sdk.account.imagecompress.oss.model.PutObjectResult;
import com.ld.sdk.account.listener.RequestListener;
import com.ld.sdk.account.listener.UploadImageListListener;
import com.ld.sdk.account.listener.UploadImageListener;
import com.ld.sdk.account.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageUploadManager {
    private static ImageUploadManager instance;
    private String mUid;
    private Context mContext;
    private Handler mHandler;
    private String mUserAgent;

    private OSS oss;
    private OSSAsyncTask mOSSAsyncTask;

    /**
     * Negative codes mark the built-in upload kinds; any other articleType is treated as an
     * article and is also written into the object key.
     */
    public static final int AVATAR_IMAGE = -1;
    public static final int FEEDBACK_IMAGE = -2;
    public static final int FEEDBACK_VIDEO_IMAGE = -3;
    public static final String AVATAR_IMAGE_PATH = "appimg/avatar/";
    public static final String ARTICLE_IMAGE_PATH = "appimg/article/";
    public static final String FEEDBACK_PATH = "appimg/feedback/";
    public static final String VIDEO_PATH = "appimg/video/";

    public static final String ENDPOINT = "https://oss-cn-shanghai.aliyuncs.com";
    public static final String BUCKET_NAME = "ldstore";
    public static final String DOMAIN_NAME = "https://files.example/";
    public static final String stsServer = "https://api.example/aliyun/oss/policy";

    /**
     * Lazily creates the single shared instance; synchronized so two concurrent first calls cannot
     * each build one. Uploads stay unusable until init runs.
     */
    public static synchronized ImageUploadManager getInstance() {
        if (null == instance) {
            instance = new ImageUploadManager();
        }
        return instance;
    }

    public void init(Context context, String uid) {
        // The Handler binds to the current thread's Looper, so init must run on a thread that has
        // one; every progress and result callback is posted back to it.
        mHandler = new Handler();
        mUid = uid;
        mContext = context;
        // Credentials are fetched from the policy server per uid; the OSS client uses them for
        // every request. The setting ld.sts.url points at the policy server.
        MyOSSAuthCredentialsProvider credetialProvider = new MyOSSAuthCredentialsProvider(System.getProperty("ld.sts.url", stsServer), mUid);
        // 5000 ms connect and socket timeouts, at most 10 concurrent requests, and up to 2 retries
        // on error, with HTTP DNS off.
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(5000);
        conf.setSocketTimeout(5000);
        conf.setMaxConcurrentRequest(10);
        conf.setMaxErrorRetry(2);
        conf.setHttpDnsEnable(false);
        oss = new OSSClient(context, ENDPOINT, credetialProvider, conf);
    }

    /**
     * 上传本地文件到 OSS
     * @param filePath 本地文件路径
     * @param uploadPath OSS 上的对象名
     */
    private void startUpload(final String filePath, final String uploadPath, final int articleType, final OSSProgressCallback<PutObjectRequest> callback, final UploadImageListener listener){
        // Reached before init or after clearOSSClient; status 0 is the failure code used by every
        // listener call here, and 1 means success.
        if(oss == null) {
            listener.callBack(0, "图片库未初始化");
            return;
        }
        final PutObjectRequest put = new PutObjectRequest(BUCKET_NAME, uploadPath, filePath);

        ObjectMetadata objectMetadata = new ObjectMetadata();
        // Only videos get a real content type, chosen by exact match on the extension from
        // Utils.splitVideoName, so an unlisted extension fails here before any request is made;
        // images are sent as generic binary.
        if(articleType == FEEDBACK_VIDEO_IMAGE) {
            String videoType = Utils.splitVideoName(filePath);
            switch (videoType) {
                case ".mp4":
                    objectMetadata.setContentType("video/mp4");
                    break;
                case ".avi":
                    objectMetadata.setContentType("video/x-msvideo");
                    break;
                case ".wmv":
                    objectMetadata.setContentType("video/x-ms-wmv");
                    break;
                case ".3gp":
                    objectMetadata.setContentType("video/3gpp");
                    break;
                default:
                    listener.callBack(0, "不支持该视频格式");
                    return;
            }
        } else {
            objectMetadata.setContentType("application/octet-stream");
        }

        // The value is computed on first use and then cached by getUserAgent.
        objectMetadata.setHeader("User-Agent", getUserAgent());
        put.setMetadata(objectMetadata);
        // 进度回调切到主线程
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(final PutObjectRequest putObjectRequest, final long currentSize, final long totalSize) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(callback != null){
                            callback.onProgress(putObjectRequest, currentSize, totalSize);
                        }
                    }
                });
            }
        });
        // The task handle replaces any earlier one, so cancelTask only reaches the most recent
        // upload.
        mOSSAsyncTask = oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(final PutObjectRequest request, PutObjectResult result) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The public address is the domain followed by the object key, e.g. key
                        // appimg/avatar/T_42.jpg gives DOMAIN_NAME plus that key.
                        String pic_url = DOMAIN_NAME + request.getObjectKey();
                        // 头像上传后还需提交到账号
                        if (articleType == AVATAR_IMAGE) {
                            // For avatars the listener receives the status and message of the
                            // portrait update, not the URL.
                            AccountApiImpl.getInstance().uploadPortrait(pic_url, new RequestListener() {
                                @Override
                                public void callback(int status, String msg) {
                                    listener.callBack(status, msg);
                                }
                            });
                        } else {
                            listener.callBack(1, pic_url);
                        }
                    }
                });
            }

            @Override
            public void onFailure(final PutObjectRequest request, ClientException clientExcepion, final ServiceException serviceException) {
                // Each non-null exception posts its own callback: a client exception gets a fixed
                // network message, a service exception gets the server message and error code.
                if(clientExcepion != null){
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("FileUpload", "onFailure " + clientExcepion.getMessage());
                            listener.callBack(0, "上传失败，网络异常");
                        }
                    });
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.callBack(0, "上传失败，"+serviceException.getRawMessage()+"，错误码 "+serviceException.getErrorCode());
                        }
                    });
                }
            }
        });
    }

    public void onArticleImageUpload(String file, int articleType, OSSProgressCallback<PutObjectRequest> callback, UploadImageListener listener) {
        compressImage(file, articleType, ARTICLE_IMAGE_PATH, callback, listener);
    }

    public void onAvatarImageUpload(String file, OSSProgressCallback<PutObjectRequest> callback, UploadImageListener listener) {
        compressImage(file, AVATAR_IMAGE, AVATAR_IMAGE_PATH, callback, listener);
    }

    public void onFeedbackImageUpload(String file, OSSProgressCallback<PutObjectRequest> callback, UploadImageListener listener) {
        compressImage(file, FEEDBACK_IMAGE, FEEDBACK_PATH, callback, listener);
    }

    /**
     * Videos bypass compression and checkImage, so no size limit applies; the key is VIDEO_PATH, a
     * timestamp, the uid and the extension, e.g. appimg/video/T_42.mp4.
     */
    public void onFeedbackVideoUpload(String file, final OSSProgressCallback<PutObjectRequest> callback, UploadImageListener listener) {
        String type = Utils.splitVideoName(file);
        String videoPath = VIDEO_PATH + Utils.getDateTimeFromMillisecond() + "_" + mUid + type;
        startUpload(file, videoPath, FEEDBACK_VIDEO_IMAGE, callback, listener);
    }

    private int currentIndex; // 当前上传的图片下标

    /**
     * 依次压缩并上传列表中的图片，全部成功后回调地址列表
     */
    public void onArticleImageListUpload(final List<String> list, final int articleType, final String path, final OSSProgressCallback<PutObjectRequest> callback, final UploadImageListListener listener) {
        if(list == null || list.size() == 0) {
            listener.callBack(0, "列表为空", null);
            return;
        }
        // Items upload one at a time, each item's callback starting the next; currentIndex is an
        // instance field reset here, so every list upload on the shared instance uses the same
        // counter.
        currentIndex = 0;
        final List<String> imageUrls = new ArrayList<>();
        final UploadImageListener itemListener = new UploadImageListener() {
            @Override
            public void callBack(int status, String msg) {
                // Incremented before the checks, so with three items the third callback makes it
                // 3, which equals the size and ends the chain with all URLs.
                currentIndex++;
                if(status == 1){
                    imageUrls.add(msg);
                }else{
                    // With a listener present, the first failure stops the chain and no partial
                    // URL list is delivered.
                    if(listener != null){
                        listener.callBack(status, msg, null);
                        return;
                    }
                }

                if(currentIndex == list.size()){
                    if(listener != null){
                        listener.callBack(1, "上传成功", imageUrls);
                    }
                }else{
                    // Passing this (the item listener) makes the next item report back into the
                    // same counter.
                    compressImage(list.get(currentIndex), articleType, path, callback, this);
                }
            }
        };

        compressImage(list.get(currentIndex), articleType, path, callback, itemListener);
    }

    /**
     * 检查文件大小和后缀，生成对象名后上传
     */
    private void checkImage(String file, int articleType, String path, final OSSProgressCallback<PutObjectRequest> callback, final UploadImageListener listener) {
        // A size of 0 is treated as a failed read, so an empty file is rejected as well.
        long fileSize = Utils.getFileSizeByPath(file);
        if(fileSize == 0) {
            listener.callBack(0, "获取文件大小失败");
            return;
        }
        // Limits apply to the compressed output: 512*1024 = 524288 bytes for avatars and 1048576
        // for article and feedback images, so a 600000-byte file fails as an avatar but passes as
        // an article. Other paths given to the list upload have no limit.
        if(fileSize > 512 * 1024 && path.equals(AVATAR_IMAGE_PATH)) {
            listener.callBack(0, "图片大小不能超过500K");
            return;
        }
        if(fileSize > 1024 * 1024 && (path.equals(ARTICLE_IMAGE_PATH) || path.equals(FEEDBACK_PATH))){
            listener.callBack(0, "图片大小不能超过1MB");
            return;
        }
        String type = Utils.splitVideoName(file);
        if(type.equals("")){
            listener.callBack(0, "获取图片后缀失败");
            return;
        } else {
            String objectKey;
            // Built-in kinds omit the type code while articles insert it, e.g. articleType 5,
            // timestamp T, uid 42 and .jpg give appimg/article/5_T_42.jpg.
            if(articleType == AVATAR_IMAGE || articleType == FEEDBACK_IMAGE){
                objectKey = path + Utils.getDateTimeFromMillisecond() + "_" + mUid + type;
            }else{
                objectKey = path + articleType + "_" + Utils.getDateTimeFromMillisecond() + "_" + mUid + type;
            }
            startUpload(file, objectKey, articleType, callback, listener);
        }
    }

    /**
     * 压缩图片（gif 不压缩），完成后检查并上传
     */
    private void compressImage(String file, final int articleType, final String path, final OSSProgressCallback<PutObjectRequest> callback, final UploadImageListener listener) {
        // When no external cache dir can be read, the target dir stays as the value passed in
        // file.
        String dir = file;
        try {
            if(mContext != null && mContext.getExternalCacheDir() != null) {
                dir = mContext.getExternalCacheDir().getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Luban.with(mContext)
                .load(file)
                .ignoreBy(100)
                .setTargetDir(dir)
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        // Returning false skips compression, so gifs are handed on as the original
                        // file.
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        // checkImage gets the compressed file's path, not the original one.
                        checkImage(file.getPath(), articleType, path, callback, listener);
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.callBack(0, "压缩图片失败");
                    }
                }).launch();
    }

    /**
     * 获取 UA，非 ASCII 字符转义，含中文时使用默认 UA
     */
    private String getUserAgent() {
        // Built once and cached; later calls return the stored value.
        if (mUserAgent == null || mUserAgent.equals("")) {
            StringBuilder sb = new StringBuilder();
            String ua = System.getProperty("http.agent");
            if (ua == null) {
                mUserAgent = "Mozilla/5.0 (Linux; Android 5.1.1; oppo r9tm Build/LYZ28N) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/39.0.0.0 Safari/537.36";
            } else {
                for (int i = 0, length = ua.length(); i < length; i++) {
                    char c = ua.charAt(i);
                    if (c > 31 && c < 127) {
                        sb.append(c);
                    } else {
                        sb.append(String.format("\\u%04x", (int) c));
                    }
                }
                mUserAgent = sb.toString();
                // If Utils.isChinese still matches the escaped value, a fixed UA replaces it.
                if (Utils.isChinese(mUserAgent)) {
                    mUserAgent = "Dalvik/2.1.0 (Linux; U; Android 5.1.1; xiaomi 6 Build/LMY48Z)";
                }
            }
        }
        return mUserAgent;
    }


    public void cancelTask(){
        // Does nothing before the first upload, while the task is still null.
        if (mOSSAsyncTask != null) {
            mOSSAsyncTask.cancel();
        }
    }

    public void clearOSSClient(){
        // Later uploads then fail in startUpload with status 0 until init creates a new client.
        oss = null;
    }
}
