/*
 * Bridges an H5 game running in a WebView to the native channel SDK: the page calls the
 * @JavascriptInterface methods with JSON strings, and results go back by running a named
 * JavaScript function in the same WebView. login, logout, onLoginRsp and pay move to the hosting
 * Activity's UI thread before calling ChannelInterface, and the channel's IDispatcherCb result is
 * wrapped by makeCallbackParams into a state/msg/data object. onCallback posts that object to the
 * WebView as a javascript: URL, so the function named in the request's "callback" field receives
 * it. sdkInit depends on the shared static H5GameActivity.isInit being set elsewhere.
 */
package com.galratro.h5shellsdk;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.galratro.core.common.bean.SdkInfo;
import com.galratro.core.utils.EncryptUtil;
import com.galratro.core.utils.MapUtil;
import com.galratro.h5shellsdk.utils.LogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import prj.chameleon.channelapi.AccountActionListener;
import prj.chameleon.channelapi.ChannelInterface;
import prj.chameleon.channelapi.IDispatcherCb;

public class H5GameJsImpl extends H5GameJsInterface {

    @Override
    @JavascriptInterface
    public void sdkInit(String initParams) {
        LogUtil.d("h5 init " + H5GameActivity.isInit);
        LogUtil.d("h5 init Params = " + initParams);
        // Blocks the calling bridge thread, polling every 100 ms, until H5GameActivity.isInit
        // leaves 0; 1 reports success and 2 reports failure to the JS callback, and any other
        // value ends the method with no callback. An interrupt is only printed and the loop keeps
        // waiting.
        while (H5GameActivity.isInit == 0) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (H5GameActivity.isInit == 1) {
            LogUtil.d("h5 init 成功");
            onCallback(getCallback(initParams), makeCallbackParams(1, null));
        } else if (H5GameActivity.isInit == 2) {
            LogUtil.d("h5 init 失败");
            onCallback(getCallback(initParams), makeCallbackParams(0, null));
        }
    }

    @Override
    @JavascriptInterface
    public String getSdkInfo() {
        LogUtil.d("h5 getSdkInfo");
        JSONObject sdkInfoJson = new JSONObject();
        try {
            // Built fresh on each call and returned to JS directly as a string; ad_id carries the
            // union channel value, and a JSONException only drops the keys not yet added.
            sdkInfoJson.put("ad_id", SdkInfo.getInstance().getUnionChannel());
            sdkInfoJson.put("app_id", SdkInfo.getInstance().getAppId());
            sdkInfoJson.put("sdk_version", SdkInfo.getInstance().getSdkVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.d("getSdkInfo = " + sdkInfoJson.toString());
        return sdkInfoJson.toString();
    }

    @Override
    @JavascriptInterface
    public String getSign(String params) {
        LogUtil.d("h5 getSign");
        // Flattens the top-level keys of the JSON params into a map, each value read as text with
        // getString; a parse failure is logged and keeps whatever keys were already read.
        Map<String, Object> map = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(params);
            Iterator<String> sIterator = jsonObject.keys();
            while (sIterator.hasNext()) {
                // 获得key
                String key = sIterator.next();
                // 根据key获得Value
                String value = jsonObject.getString(key);
                map.put(key, value);
            }
        } catch (JSONException e) {
            LogUtil.e("h5 getSign is error" + e.getMessage());
            e.printStackTrace();
        }
        // The signature depends on key order, so pairs are ordered by MapUtil.sortMapByKey before
        // joining.
        map = MapUtil.sortMapByKey(map);
        StringBuilder sb = new StringBuilder("");
        Set<Map.Entry<String, Object>> entrys = map.entrySet();
        Iterator<Map.Entry<String, Object>> iterator = entrys.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            sb = sb.append(entry.getKey() + "=" + entry.getValue() + "&");
        }
        // Removes the trailing & left by the loop; the union server secret is then appended with
        // no separator, so keys a=1 and b=2 in that order give a=1&b=2 followed directly by the
        // secret, and the md5 of that text is returned.
        sb.deleteCharAt(sb.length() - 1);
        sb.append(SdkInfo.getInstance().getUnionServerSecret());
        return EncryptUtil.md5(sb.toString());
    }

    @Override
    @JavascriptInterface
    public void login(final String params) {
        // JavascriptInterface methods are invoked off the main thread, so the channel call is
        // posted with runOnUiThread; the WebView's context must be an Activity for the cast to
        // hold.
        LogUtil.d("h5 login Params = " + params);
        ((Activity) mWebView.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Code 0 counts as success and passes the channel's JSONObject through as data;
                // any other code reports failure with empty data.
                ChannelInterface.login((Activity) mWebView.getContext(), new IDispatcherCb() {
                    @Override
                    public void onFinished(int i, JSONObject jsonObject) {
                        if (i == 0) {
                            LogUtil.d("h5 login 成功");
                            onCallback(getCallback(params), makeCallbackParams(1, jsonObject));
                        } else {
                            LogUtil.d("h5 login 失败");
                            onCallback(getCallback(params), makeCallbackParams(0, null));
                        }
                    }
                }, new AccountActionListener() {
                    @Override
                    public void onAccountLogout() {
                        LogUtil.d("h5 onAccountLogout");
                        // This listener stays with the channel after the login call; on a channel
                        // logout it calls the fixed page function with an empty argument, giving
                        // javascript:window.zkH5gameFloatLogout().
                        onCallback("window.zkH5gameFloatLogout", "");
                    }
                });
            }
        });
    }

    @Override
    @JavascriptInterface
    public void logout(final String params) {
        LogUtil.d("h5 logout Params = " + params);
        ((Activity) mWebView.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Unlike login, where 0 means success, only code 22 maps to state 1 here.
                ChannelInterface.logout((Activity) mWebView.getContext(), new IDispatcherCb() {
                    @Override
                    public void onFinished(int i, JSONObject jsonObject) {
                        // 22: logout succeeded
                        if (22 == i) {
                            LogUtil.d("h5 logout 成功");
                            onCallback(getCallback(params), makeCallbackParams(1, null));
                        } else {
                            LogUtil.d("h5 logout 失败");
                            onCallback(getCallback(params), makeCallbackParams(0, null));
                        }
                    }
                });
            }
        });
    }

    @Override
    @JavascriptInterface
    public void onLoginRsp(final String params) {
        LogUtil.d("h5 onLoginRsp = " + params);
        ((Activity) mWebView.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hands the page's login response string to the channel unchanged, on the UI
                // thread, with no callback to JS.
                ChannelInterface.onLoginRsp(params);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void pay(final String params) {
        LogUtil.d("h5 buy Params = " + params);
        String out_trade_no = "";
        int total_charge = 0;
        String callback_url = "";
        String product_id = "";
        String product_name = "";
        String product_desc = "";
        int product_amount = 0;
        String server_id = "";
        String role_id = "";
        String role_name = "";
        String extend = "";
        final String callback;
        try {
            // A null or empty string only logs an error, and malformed JSON is caught below; in
            // both cases the page gets no callback. Missing keys fall back to "" for strings and 0
            // for ints through optString and optInt.
            if (params != null && params.length() != 0) {
                JSONObject paramsJson = new JSONObject(params);
                out_trade_no = paramsJson.optString("out_trade_no");
                total_charge = paramsJson.optInt("total_charge");
                callback_url = paramsJson.optString("callback_url");
                product_id = paramsJson.optString("product_id");
                product_name = paramsJson.optString("product_name");
                product_desc = paramsJson.optString("product_desc");
                product_amount = paramsJson.optInt("product_amount");
                server_id = paramsJson.optString("server_id");
                role_id = paramsJson.optString("role_id");
                role_name = paramsJson.optString("role_name");
                extend = paramsJson.optString("extend");
                // The callback name is read straight from this JSON rather than through
                // getCallback, so a missing key gives "" instead of null.
                callback = paramsJson.optString("callback");
                // Final copies let the anonymous Runnable capture the parsed values, since the
                // originals are reassigned above.
                final String finalOut_trade_no = out_trade_no;
                final int finalTotal_charge = total_charge;
                final String finalCallback_url = callback_url;
                final String finalProduct_id = product_id;
                final String finalProduct_name = product_name;
                final int finalProduct_amount = product_amount;
                final String finalProduct_desc = product_desc;
                final String finalRole_id = role_id;
                final String finalRole_name = role_name;
                final String finalServer_id = server_id;
                final String finalExtend = extend;
                ((Activity) mWebView.getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ChannelInterface.buy((Activity) mWebView.getContext(), finalOut_trade_no, finalTotal_charge, finalCallback_url, finalProduct_id, finalProduct_name, finalProduct_amount, finalProduct_desc, finalRole_id, finalRole_name, finalServer_id, finalExtend, new IDispatcherCb() {
                            @Override
                            public void onFinished(int i, JSONObject jsonObject) {
                                // Code 0 means the purchase succeeded; both outcomes report empty
                                // data.
                                if (i == 0) {
                                    LogUtil.d("h5 buy 成功");
                                    onCallback(callback, makeCallbackParams(1, null));
                                } else {
                                    LogUtil.d("h5 buy 失败");
                                    onCallback(callback, makeCallbackParams(0, null));
                                }
                            }
                        });
                    }
                });
            } else {
                LogUtil.e("h5 buy Params is null ");
            }
        } catch (JSONException e) {
            LogUtil.e("h5 buy get json Params is error");
            e.printStackTrace();
        }
    }

    @Override
    @JavascriptInterface
    public void uploadBuyData(String params) {
    }

    @Override
    @JavascriptInterface
    public void uploadUserData(String params) {
    }

    @JavascriptInterface
    public void getHtmlContent(String html) {
        System.out.println("====>html=" + html);
    }

    private String getParams(String p) {
        String params = null;
        try {
            JSONObject obj = new JSONObject(p);
            params = obj.getString("");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    private String getCallback(String p) {
        String c = null;
        try {
            JSONObject obj = new JSONObject(p);
            // Returns null when p is not valid JSON or has no "callback" key, because the
            // exception is only printed.
            c = obj.getString("callback");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return c;
    }

    private String makeCallbackParams(int state, JSONObject data) {
        JSONObject callbackParams = new JSONObject();
        try {
            // The result looks like {"state":1,"msg":"success","data":...}, and state 0 gives msg
            // "fail". When data is null the string "{}" is stored, so it serialises as a quoted
            // string, while a real JSONObject is nested as an object.
            callbackParams.put("state", state);
            callbackParams.put("msg", (state == 0) ? "fail" : "success");
            callbackParams.put("data", data == null ? "{}" : data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.d("callbackParams = " + callbackParams);
        return callbackParams.toString();
    }

    private void onCallback(final String method, final String params) {
        // Posted to the WebView so loadUrl runs on its thread whatever thread the channel callback
        // used. params is spliced in as a raw JavaScript argument: method cb with {"state":1}
        // becomes javascript:cb({"state":1}), and "" gives a call with no argument.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("js callback method = " + method + ", params = " + params);
                mWebView.loadUrl("javascript:" + method + "(" + params + ")");
            }
        });
    }
}
