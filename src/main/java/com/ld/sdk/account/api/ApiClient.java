/*
 * Builds each request's parameters with fields and runs the HTTP exchange in a Call on a
 * ThreadManager worker thread. The response text then goes back through a main-looper Handler,
 * where post parses it with Gson or postString passes it on raw. Calls given a name are kept in a
 * shared map, so a second request under the same name cancels the first, and clearCall cancels by
 * name. setInit should run first, since until then the four common parameters are sent as empty
 * strings.
 */
package com.ld.sdk.account.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brinonex.net.NetGatewayInfo;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ld.sdk.account.api.result.ApiResponse;
import com.ld.sdk.account.api.result.CouponResultInfo;
import com.ld.sdk.account.api.result.DetailsResult;
import com.ld.sdk.account.api.result.InitResult;
import com.ld.sdk.account.api.result.LdBitResultInfo;
import com.ld.sdk.account.api.result.LoginResultInfo;
import com.ld.sdk.account.api.result.PackageResultInfo;
import com.ld.sdk.account.api.result.VerifyCardIdResultInfo;
import com.ld.sdk.account.entry.info.AccountInfo;
import com.ld.sdk.account.entry.info.AccountMsgInfo;
import com.ld.sdk.account.entry.info.GameInfo;
import com.ld.sdk.account.entry.info.LoginInfo;
import com.ld.sdk.account.entry.info.VipInfo;
import com.ld.sdk.account.listener.RequestCallback;
import com.ld.sdk.account.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 账号服务请求：POST 表单到 ApiConfig 的地址 + "/" + 方法名，返回 JSON。
 * 网络请求在后台线程，回调都在主线程，失败时回调 null。
 */
public class ApiClient {
    private static final String TAG = "ApiClient";
    /**
     * Used as both the connect timeout and the read timeout, in milliseconds, so each one can wait
     * up to 15 seconds.
     */
    private static final int TIMEOUT = 15000;

    private static ApiClient instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();
    /**
     * Maps a call name to its newest in-flight Call. Every access is synchronized on the map,
     * because entries are added on the caller's thread and removed on the main thread.
     */
    private final Map<String, Call> calls = new HashMap<String, Call>();

    /**
     * These four values are sent as the common gameid, channel, sunchannel and appsecret
     * parameters on every request. They stay empty strings until setInit runs.
     */
    private String gameId = "";
    private String channel = "";
    private String sunChannel = "";
    private String appSecret = "";

    public static synchronized ApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public void setInit(String gameId, String channel, String sunChannel, String appSecret) {
        // A null value here leaves that parameter out of the form entirely, because request skips
        // null values. An empty string still sends the key with no value.
        this.gameId = gameId;
        this.channel = channel;
        this.sunChannel = sunChannel;
        this.appSecret = appSecret;
    }

    /**
     * 取消还在进行的请求（之后不再回调）
     */
    public void clearCall(String name) {
        // Removing the entry first means the finished request's own cleanup finds nothing to
        // remove. Cancelling sets the flag that the main thread checks, so the callback is dropped
        // even if the response has arrived but has not yet been delivered.
        Call call;
        synchronized (calls) {
            call = calls.remove(name);
        }
        if (call != null) {
            call.cancel();
        }
    }

    //================================ 请求 ================================

    public void init(RequestCallback<ApiResponse<InitResult>> callback) {
        // init, login and qrCodeLogin are the only requests given a call name. Starting one of
        // them again cancels the earlier one still in flight, while every other request runs on
        // its own.
        post("init", "init", new TypeToken<ApiResponse<InitResult>>() {
        }.getType(), fields(), callback);
    }

    public void login(LoginInfo info, RequestCallback<LoginResultInfo> callback) {
        // The LoginInfo's primitive fields are flattened into the form after the common
        // parameters.
        post("login", "login", LoginResultInfo.class, fields(info), callback);
    }

    public void qrCodeLogin(LoginInfo info, RequestCallback<LoginResultInfo> callback) {
        post("qrcode_login", "qrCodeLogin", LoginResultInfo.class, fields(info), callback);
    }

    public void getLoginQRCode(RequestCallback<ApiResponse> callback) {
        post(null, "getLoginQRCode", ApiResponse.class, fields(), callback);
    }

    public void loginQRcodeScan(String uid, String token, String code, RequestCallback<ApiResponse> callback) {
        // fields(null, ...) takes alternating key and value strings. A null value, such as a
        // missing token, leaves that key out of the form.
        post(null, "loginQRcodeScan", ApiResponse.class, fields(null, "uid", uid, "token", token, "code", code), callback);
    }

    public void loginQRcodeVerify(String uid, String token, String code, RequestCallback<ApiResponse> callback) {
        post(null, "loginQRcodeVerify", ApiResponse.class, fields(null, "uid", uid, "token", token, "code", code), callback);
    }

    public void loginQRcodeRefuse(String uid, String token, String code, RequestCallback<ApiResponse> callback) {
        post(null, "loginQRcodeRefuse", ApiResponse.class, fields(null, "uid", uid, "token", token, "code", code), callback);
    }

    public void accountReg(AccountInfo info, RequestCallback<LoginResultInfo> callback) {
        post(null, "accountReg", LoginResultInfo.class, fields(info), callback);
    }

    public void get_verify_code(String phone, String type, String uid, RequestCallback<ApiResponse> callback) {
        post(null, "get_verify_code", ApiResponse.class, fields(null, "phone", phone, "type", type, "uid", uid), callback);
    }

    public void verifySms(String phone, String smsCode, String type, RequestCallback<ApiResponse> callback) {
        post(null, "verifySms", ApiResponse.class, fields(null, "phone", phone, "smsCode", smsCode, "type", type), callback);
    }

    public void bind_phone(String uid, String phone, String code, RequestCallback<ApiResponse> callback) {
        post(null, "bind_phone", ApiResponse.class, fields(null, "uid", uid, "phone", phone, "code", code), callback);
    }

    public void modifyPhone(String uid, String token, String phone, String newPhone, String code, RequestCallback<ApiResponse> callback) {
        post(null, "modifyPhone", ApiResponse.class, fields(null, "uid", uid, "token", token, "phone", phone, "newPhone", newPhone, "code", code), callback);
    }

    public void find_password(String phone, String password, String code, RequestCallback<ApiResponse> callback) {
        post(null, "find_password", ApiResponse.class, fields(null, "phone", phone, "password", password, "code", code), callback);
    }

    public void byOldPwdModifyPws(String uid, String token, String oldPwd, String newPwd, RequestCallback<ApiResponse> callback) {
        post(null, "byOldPwdModifyPws", ApiResponse.class, fields(null, "uid", uid, "token", token, "oldPwd", oldPwd, "newPwd", newPwd), callback);
    }

    public void verifyIdCard(String uid, String card, String realName, RequestCallback<VerifyCardIdResultInfo> callback) {
        post(null, "verifyIdCard", VerifyCardIdResultInfo.class, fields(null, "uid", uid, "card", card, "realName", realName), callback);
    }

    public void updateUserInfo(String avatarUrl, String nickName, String uid, String token, RequestCallback<ApiResponse> callback) {
        post(null, "updateUserInfo", ApiResponse.class, fields(null, "avatarUrl", avatarUrl, "nickName", nickName, "uid", uid, "token", token), callback);
    }

    public void syncUserInfo(String uid, String userName, String nickName, String avatarUrl, String sign, StringCallback callback) {
        postString("syncUserInfo", fields(null, "uid", uid, "userName", userName, "nickName", nickName, "avatarUrl", avatarUrl, "sign", sign), callback);
    }

    public void loginout(String uid, String token, RequestCallback<ApiResponse> callback) {
        post(null, "loginout", ApiResponse.class, fields(null, "uid", uid, "token", token), callback);
    }

    public void tovoidUser(String uid, String token, RequestCallback<ApiResponse> callback) {
        post(null, "tovoidUser", ApiResponse.class, fields(null, "uid", uid, "token", token), callback);
    }

    public void bindQQ(String uid, String token, String qqToken, String openId, String expireTime, RequestCallback<ApiResponse> callback) {
        post(null, "bindQQ", ApiResponse.class, fields(null, "uid", uid, "token", token, "qqToken", qqToken, "openId", openId, "expireTime", expireTime), callback);
    }

    public void bindWX(String uid, String token, String wxToken, String openId, RequestCallback<ApiResponse> callback) {
        post(null, "bindWX", ApiResponse.class, fields(null, "uid", uid, "token", token, "wxToken", wxToken, "openId", openId), callback);
    }

    public void unBindQQWX(String uid, String token, String type, RequestCallback<ApiResponse> callback) {
        post(null, "unBindQQWX", ApiResponse.class, fields(null, "uid", uid, "token", token, "type", type), callback);
    }

    public void getVipInfo(String uid, String token, RequestCallback<ApiResponse<VipInfo>> callback) {
        post(null, "getVipInfo", new TypeToken<ApiResponse<VipInfo>>() {
        }.getType(), fields(null, "uid", uid, "token", token), callback);
    }

    public void getBirthday(String uid, String token, RequestCallback<ApiResponse> callback) {
        post(null, "getBirthday", ApiResponse.class, fields(null, "uid", uid, "token", token), callback);
    }

    public void getMsgList(String uid, String token, RequestCallback<ApiResponse<List<AccountMsgInfo>>> callback) {
        post(null, "getMsgList", new TypeToken<ApiResponse<List<AccountMsgInfo>>>() {
        }.getType(), fields(null, "uid", uid, "token", token), callback);
    }

    public void getNotifyMsg(String uid, String token, RequestCallback<ApiResponse<List<AccountMsgInfo>>> callback) {
        post(null, "getNotifyMsg", new TypeToken<ApiResponse<List<AccountMsgInfo>>>() {
        }.getType(), fields(null, "uid", uid, "token", token), callback);
    }

    public void getMyCoupon(String uid, String token, RequestCallback<ApiResponse<CouponResultInfo>> callback) {
        post(null, "getMyCoupon", new TypeToken<ApiResponse<CouponResultInfo>>() {
        }.getType(), fields(null, "uid", uid, "token", token), callback);
    }

    public void getNotifyCoupon(String uid, String token, RequestCallback<ApiResponse<CouponResultInfo>> callback) {
        post(null, "getNotifyCoupon", new TypeToken<ApiResponse<CouponResultInfo>>() {
        }.getType(), fields(null, "uid", uid, "token", token), callback);
    }

    public void getLdBitNum(String uid, String token, RequestCallback<LdBitResultInfo> callback) {
        post(null, "getLdBitNum", LdBitResultInfo.class, fields(null, "uid", uid, "token", token), callback);
    }

    public void getLdBitDetails(String uid, String token, RequestCallback<DetailsResult> callback) {
        post(null, "getLdBitDetails", DetailsResult.class, fields(null, "uid", uid, "token", token), callback);
    }

    public void myPackage(String uid, String token, RequestCallback<PackageResultInfo> callback) {
        post(null, "myPackage", PackageResultInfo.class, fields(null, "uid", uid, "token", token), callback);
    }

    public void receivePackageCode(String id, String channel, String callback_url, String uid, String token,
                                   RequestCallback<ApiResponse<List<PackageResultInfo.DataBean.ReceivedlistBean>>> callback) {
        post(null, "receivePackageCode", new TypeToken<ApiResponse<List<PackageResultInfo.DataBean.ReceivedlistBean>>>() {
        }.getType(), fields(null, "id", id, "channel", channel, "callback_url", callback_url, "uid", uid, "token", token), callback);
    }

    public void getGiftData(int gid, StringCallback callback) {
        // The int gid is sent as its decimal string, so 42 becomes "42".
        postString("getGiftData", fields(null, "gid", String.valueOf(gid)), callback);
    }

    public void getUserBespeakInfo(String uid, String token, StringCallback callback) {
        postString("getUserBespeakInfo", fields(null, "uid", uid, "token", token), callback);
    }

    /**
     * The gameId argument is sent under the key "gameId". Map keys are case-sensitive, so this is
     * a separate entry from the common "gameid", and both appear in the form.
     */
    public void onBespeak(String gameId, String uid, String token, StringCallback callback) {
        postString("onBespeak", fields(null, "gameId", gameId, "uid", uid, "token", token), callback);
    }

    public void getLDQVersionInfo(StringCallback callback) {
        postString("getLDQVersionInfo", fields(), callback);
    }

    public void onFunnelData(String eventName, String eventData, String userId, String gamestoreid, StringCallback callback) {
        postString("onFunnelData", fields(null, "eventName", eventName, "eventData", eventData, "userId", userId, "gamestoreid", gamestoreid), callback);
    }

    public void entry_game(String uid, String token, GameInfo info, RequestCallback<ApiResponse> callback) {
        // The GameInfo fields are added before uid and token, so the explicit arguments replace
        // any same-named GameInfo field. A null argument is skipped, which leaves the GameInfo
        // value in place.
        post(null, "entry_game", ApiResponse.class, fields(info, "uid", uid, "token", token), callback);
    }

    public void selectGameNetGateway(String uid, String token, RequestCallback<ApiResponse<NetGatewayInfo>> callback) {
        post(null, "selectGameNetGateway", new TypeToken<ApiResponse<NetGatewayInfo>>() {
        }.getType(), fields(null, "uid", uid, "token", token), callback);
    }

    //================================ 实现 ================================

    /**
     * 公共参数，然后是对象的字段，最后是方法参数（同名时后者优先）
     */
    private Map<String, String> fields(Object bean, String... pairs) {
        // A LinkedHashMap keeps insertion order, so the form lists the common keys first. Because
        // put replaces values, a later entry overrides a common one; for example, a pair
        // "channel", "x" replaces the channel set by setInit.
        Map<String, String> map = new LinkedHashMap<String, String>();
        map.put("gameid", gameId);
        map.put("channel", channel);
        map.put("sunchannel", sunChannel);
        map.put("appsecret", appSecret);
        if (bean != null) {
            // Only primitive JSON values (strings, numbers, booleans) are copied, and nested
            // objects and arrays in the bean are dropped. Keys follow Gson's field naming, so a
            // field renamed by annotation is sent under its JSON name.
            JsonObject object = gson.toJsonTree(bean).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                if (entry.getValue().isJsonPrimitive()) {
                    // Primitives are sent in string form; for example, an int 3 is sent as "3" and
                    // a boolean true as "true".
                    map.put(entry.getKey(), entry.getValue().getAsString());
                }
            }
        }
        // Walks the pairs two at a time. For ("uid", "7", "token", null) it puts uid=7 and skips
        // token. A trailing key with no value is ignored because of the i + 1 bound.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            if (pairs[i + 1] != null) {
                map.put(pairs[i], pairs[i + 1]);
            }
        }
        return map;
    }

    private Map<String, String> fields() {
        // Passes an empty pairs array, so only the common parameters are sent.
        return fields(null);
    }

    /**
     * Parsing happens on the main thread inside the Result. A null body and a parse failure both
     * reach the callback as null. The cast is unchecked, so type must describe the callback's T.
     */
    private <T> void post(String callName, String path, final Type type, Map<String, String> params, final RequestCallback<T> callback) {
        execute(callName, path, params, new Result() {
            @Override
            @SuppressWarnings("unchecked")
            public void onResult(String body) {
                T data = null;
                if (body != null) {
                    try {
                        data = (T) gson.fromJson(body, type);
                    } catch (Exception e) {
                        Logger.d(TAG, "parse error: " + e.getMessage());
                    }
                }
                if (callback != null) {
                    callback.callback(data);
                }
            }
        });
    }

    /**
     * Gives the raw response text, or null on any failure, to StringCallback.onFinish without
     * parsing it.
     */
    private void postString(String path, Map<String, String> params, final StringCallback callback) {
        execute(null, path, params, new Result() {
            @Override
            public void onResult(String body) {
                if (callback != null) {
                    callback.onFinish(body);
                }
            }
        });
    }

    /**
     * A named call is registered before its request starts, so a newer call under that name takes
     * the map slot. The URL is built from ApiConfig's base URL at the time of this call.
     */
    private void execute(final String callName, final String path, final Map<String, String> params, final Result result) {
        final Call call = new Call();
        if (callName != null) {
            Call old;
            synchronized (calls) {
                // put returns the call it replaced. That call is cancelled, so its response never
                // reaches its callback.
                old = calls.put(callName, call);
            }
            if (old != null) {
                old.cancel();
            }
        }
        // The base URL is read when the request is issued, so a later change affects only new
        // requests.
        final String url = ApiConfig.getInstance().getBaseUrl() + "/" + path;
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Blocks this worker thread for the whole exchange. The body is null on any
                // failure.
                final String body = call.request(url, params);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callName != null) {
                            synchronized (calls) {
                                // The entry is removed only if it still points to this call. A
                                // newer call under the same name may have replaced it and must
                                // stay tracked.
                                if (calls.get(callName) == call) {
                                    calls.remove(callName);
                                }
                            }
                        }
                        // A call cancelled by clearCall, or by a newer call with the same name,
                        // skips its callback entirely, so the caller gets neither data nor null.
                        if (!call.cancelled) {
                            result.onResult(body);
                        }
                    }
                });
            }
        });
    }

    /**
     * Main-thread hook that receives the raw body, or null, from execute.
     */
    private interface Result {
        void onResult(String body);
    }

    /**
     * One HTTP exchange that can be cancelled from another thread. Both fields are volatile
     * because cancel and request run on different threads.
     */
    private static class Call {
        volatile boolean cancelled;
        volatile HttpURLConnection connection;

        void cancel() {
            // cancel writes cancelled before reading connection, while request writes connection
            // before reading cancelled. With both fields volatile, at least one side sees the
            // other, so a cancel during setup either stops the request or disconnects it.
            cancelled = true;
            HttpURLConnection conn = connection;
            if (conn != null) {
                conn.disconnect();
            }
        }

        String request(String url, Map<String, String> params) {
            HttpURLConnection conn = null;
            try {
                StringBuilder form = new StringBuilder();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Null values are left out, since URLEncoder cannot encode null.
                    if (entry.getValue() == null) continue;
                    if (form.length() > 0) form.append('&');
                    // Keys and values are percent-encoded as UTF-8, with spaces turned into '+';
                    // for example, nickName "a b" is sent as nickName=a+b.
                    form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                }
                // The byte length, not the character count, sets the fixed streaming length, so
                // multi-byte characters are counted correctly.
                byte[] out = form.toString().getBytes("UTF-8");
                conn = (HttpURLConnection) new URL(url).openConnection();
                connection = conn;
                // Stops before sending anything if a cancel arrived before the connection was
                // stored. The finally block still disconnects it.
                if (cancelled) return null;
                conn.setConnectTimeout(TIMEOUT);
                conn.setReadTimeout(TIMEOUT);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                conn.setFixedLengthStreamingMode(out.length);
                OutputStream os = conn.getOutputStream();
                os.write(out);
                os.close();
                // Any status other than 200 returns null without reading the body, which is the
                // same result as a network error.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                InputStream is = conn.getInputStream();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int len;
                // The whole body is collected in 4096-byte chunks before decoding, so a multi-byte
                // character split across two chunks is still decoded whole.
                while ((len = is.read(buffer)) != -1) {
                    bos.write(buffer, 0, len);
                }
                is.close();
                return bos.toString("UTF-8");
            } catch (Exception e) {
                Logger.d(TAG, url + " failed: " + e.getMessage());
                return null;
            } finally {
                // Runs on every path, so the connection is released even after an early return or
                // an exception.
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }
}
