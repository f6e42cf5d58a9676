/*
 * Client for the account service's form-encoded POST API. Every public call builds its parameters
 * with params, which always adds app_id and drops null values, and hands them to post. post runs
 * the request on a shared cached thread pool, treats a reply whose code is not 0 as a failure
 * carrying its msg, and turns data into the result through an optional Parser, still on the worker
 * thread. deliver then posts exactly one onSuccess or onFailure to the main thread. A parser may
 * also have side effects, as login's account saving shows.
 */
package com.galratro.core.server.account;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galratro.core.common.bean.PayInfo;
import com.galratro.core.common.bean.SdkInfo;
import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.db.UserDao;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 账号服务的请求：在工作线程发出，结果总在主线程回调
 */
public class AccountManager {
    /**
     * Shared by every instance; a cached pool starts a thread per concurrent request and reuses
     * idle ones.
     */
    private static final ExecutorService worker = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so every callback runs on the UI thread whatever thread posted it.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** 在工作线程把 data 转成回调的结果 */
    private interface Parser<T> {
        /**
         * Runs on the worker, so any exception it throws becomes the network error failure.
         */
        T parse(Object data) throws Exception;
    }

    public void getRegisterInfo(final UnionCallBack<UserInfo> callBack) {
        // Reads account and password from the reply's data; an absent field becomes an empty
        // string through optString.
        post("/user/register_info", params(), callBack, new Parser<UserInfo>() {
            @Override
            public UserInfo parse(Object data) {
                UserInfo userInfo = new UserInfo();
                userInfo.setUserAccount(((JSONObject) data).optString("account"));
                userInfo.setPassword(((JSONObject) data).optString("password"));
                return userInfo;
            }
        });
    }

    public void register(UserInfo userInfo, UnionCallBack callBack) {
        // With no parser, the success result is whatever the data field holds, possibly null.
        post("/user/register", params("account", userInfo.getUserAccount(), "password", userInfo.getPassword()), callBack, null);
    }

    /**
     * 账号密码、手机号验证码、手机号登录令牌三种方式之一；saveType 为 1 时把账号存入本地并设为当前账号
     */
    public void login(final Context context, final UserInfo userInfo, final int saveType, final UnionCallBack<LoginResponse> callBack) {
        // Phone login is chosen whenever telNum is set, even if an account is filled in; e.g. tel
        // set with a null code sends only app_id, tel and login_token.
        Map<String, String> params = userInfo.getTelNum() == null
                ? params("account", userInfo.getUserAccount(), "password", userInfo.getPassword())
                : params("tel", userInfo.getTelNum(), "code", userInfo.getVerifyCode(), "login_token", userInfo.getLoginToken());
        post("/user/login", params, callBack, new Parser<LoginResponse>() {
            @Override
            public LoginResponse parse(Object data) {
                LoginResponse response = new LoginResponse((JSONObject) data);
                // Saving happens on the worker before delivery, so the account is stored by the
                // time onSuccess runs.
                if (saveType == 1) {
                    if (userInfo.getTelNum() == null) {
                        UserDao.getInstance(context).save(userInfo.getUserAccount(), userInfo.getPassword());
                    } else {
                        // Phone accounts are stored under a prefixed name with the server's login
                        // token as their password, which lets UnionSDK.login prefill them like any
                        // other account.
                        UserDao.getInstance(context).save("手机登录:" + userInfo.getTelNum(), response.getLoginToken());
                    }
                }
                return response;
            }
        });
    }

    public void requestVerifyCode(String tel, String event, UnionCallBack callBack) {
        post("/sms/send", params("tel", tel, "event", event), callBack, null);
    }

    public void requestVerifyCode(UserInfo userInfo, UnionCallBack callBack) {
        requestVerifyCode(userInfo.getTelNum(), userInfo.getUnionEvent(), callBack);
    }

    public void forgetPassword(UserInfo userInfo, UnionCallBack callBack) {
        post("/user/forget_password", params("tel", userInfo.getTelNum(), "code", userInfo.getVerifyCode(),
                "new_password", userInfo.getNewPassword()), callBack, null);
    }

    /**
     * token and uid identify the logged-in user; tel and code are for the phone being bound.
     */
    public void bindTel(UserInfo userInfo, UnionCallBack callBack) {
        post("/user/bind_tel", params("access_token", userInfo.getToken(), "uid", userInfo.getUid(),
                "tel", userInfo.getTelNum(), "code", userInfo.getVerifyCode()), callBack, null);
    }

    public void checkBindTel(UserInfo userInfo, UnionCallBack<Boolean> callBack) {
        // An absent is_bind reads as false.
        post("/user/check_bind_tel", params("access_token", userInfo.getToken(), "uid", userInfo.getUid()), callBack, new Parser<Boolean>() {
            @Override
            public Boolean parse(Object data) {
                return ((JSONObject) data).optBoolean("is_bind");
            }
        });
    }

    public void certify(String accessToken, String realName, String idCardNumber, UnionCallBack callBack) {
        post("/user/certify", params("access_token", accessToken, "real_name", realName, "id_card", idCardNumber), callBack, null);
    }

    /**
     * 用户中心左侧栏，结果是 JSONArray
     */
    public void getGameNavBar(UnionCallBack callBack) {
        post("/game/nav_bar", params(), callBack, null);
    }

    public void uploadRole(String accessToken, String type, JSONObject role, UnionCallBack callBack) {
        // The role JSON is sent as its text form in a single role parameter.
        post("/role/upload", params("access_token", accessToken, "type", type, "role", role.toString()), callBack, null);
    }

    /**
     * 创建订单，结果是账号服务的订单号
     */
    public void createOrder(UnionUserInfo user, PayInfo payInfo, UnionCallBack<String> callBack) {
        // total_charge is sent as decimal text, e.g. 600 becomes "600"; unset string fields are
        // left out by params.
        post("/order/create", params("access_token", user.getAccess_token(), "out_trade_no", payInfo.out_trade_no,
                "total_charge", String.valueOf(payInfo.total_charge), "product_id", payInfo.product_id,
                "product_name", payInfo.product_name, "role_id", payInfo.role_id, "server_id", payInfo.server_id), callBack, new Parser<String>() {
            @Override
            public String parse(Object data) {
                // An absent order_no yields an empty string rather than a failure.
                return ((JSONObject) data).optString("order_no");
            }
        });
    }

    /**
     * 查询订单是否已支付
     */
    public void queryOrder(String orderNo, UnionCallBack<Boolean> callBack) {
        post("/order/query", params("order_no", orderNo), callBack, new Parser<Boolean>() {
            @Override
            public Boolean parse(Object data) {
                // An absent paid reads as false.
                return ((JSONObject) data).optBoolean("paid");
            }
        });
    }

    /** 公共参数加上成对给出的参数，值为 null 的不发送 */
    private static Map<String, String> params(String... pairs) {
        // LinkedHashMap keeps insertion order, so the body starts with app_id followed by the
        // pairs as given.
        Map<String, String> map = new LinkedHashMap<>();
        map.put("app_id", SdkInfo.getInstance().getAppId());
        // Reads key/value pairs and ignores an odd trailing key, e.g. params("a", "1", "b") gives
        // app_id and a=1 only.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            // Null values are skipped, so absent fields are omitted instead of being sent as the
            // text null.
            if (pairs[i + 1] != null) {
                map.put(pairs[i], pairs[i + 1]);
            }
        }
        return map;
    }

    private <T> void post(final String path, final Map<String, String> params, final UnionCallBack callBack, final Parser<T> parser) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                Object result;
                String error = null;
                try {
                    // The reply must be a JSON object; anything else throws and becomes the
                    // network error.
                    JSONObject json = new JSONObject(request(path, params));
                    // A missing code counts as -1, so only an explicit 0 is success.
                    if (json.optInt("code", -1) != 0) {
                        // The server's msg reaches the caller, with a generic text when it is
                        // absent.
                        error = json.optString("msg", "请求失败");
                        result = null;
                    } else {
                        Object data = json.opt("data");
                        // Without a parser data passes through raw, e.g. a JSONArray for
                        // getGameNavBar.
                        result = parser == null ? data : parser.parse(data);
                    }
                } catch (Exception e) {
                    LogUtil.d(path + " " + e);
                    error = "网络异常，请稍后重试";
                    result = null;
                }
                deliver(callBack, result, error);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static void deliver(final UnionCallBack callBack, final Object result, final String error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // error alone picks the branch, so a null result with no error still arrives as
                // success.
                if (error == null) {
                    callBack.onSuccess(result);
                } else {
                    callBack.onFailure(error);
                }
            }
        });
    }

    private static String request(String path, Map<String, String> params) throws Exception {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The separator goes only between pairs, e.g. app_id=7 and tel=138 become
            // app_id=7&tel=138.
            if (body.length() > 0) {
                body.append('&');
            }
            // Keys and values are URL-encoded as UTF-8, so spaces become + and non-ASCII text
            // becomes %XX bytes.
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        // The path is appended directly to the configured server URL.
        HttpURLConnection connection = (HttpURLConnection) new URL(SdkInfo.getInstance().getServerUrl() + path).openConnection();
        // Ten-second connect and read limits; a timeout throws and becomes the network error.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws on HTTP error statuses, so 4xx and 5xx replies also become the
        // network error.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            // The body is decoded only once fully read, so multibyte characters split across
            // chunks stay intact.
            return buffer.toString("UTF-8");
        } finally {
            // The connection is released whether reading succeeded or threw.
            connection.disconnect();
        }
    }
}
