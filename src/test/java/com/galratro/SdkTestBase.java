package com.galratro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galratro.core.UnionSDK;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.manager.SdkActivityStackManager;
import com.galratro.core.res.UIManager;
import com.galratro.core.usercenter.UserManager;
import com.galratro.h5shellsdk.H5GameActivity;
import com.galratro.h5shellsdk.H5GameJsImpl;
import com.galratro.standin.AccountServer;
import com.galratro.ui4.activity.LoginActivtiy;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the account server stand-in once, on the port of the server URL setting, and clears the SDK's state left by earlier tests. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected static AccountServer server;

    @Before
    public void resetSdk() throws Exception {
        if (server == null) {
            Application app = RuntimeEnvironment.getApplication();
            Uri url = Uri.parse(app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("ZK_SERVER_URL"));
            server = new AccountServer(url.getPort());
        }
        SdkActivityStackManager.getInstance().finishAll();
        UnionSDK.getInstance().logined = false;
        UserManager.getInstance().setUserInfo(null);
    }

    /** Runs the main looper until cond holds, waiting for the worker threads, at most about 10 s. */
    protected static void await(BooleanSupplier cond) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not reached");
    }

    /** The launcher activity, started as the program starts; the SDK is initialised through the host. */
    protected static H5GameActivity startGame() {
        return Robolectric.buildActivity(H5GameActivity.class).setup().get();
    }

    protected static WebView gameWebView(H5GameActivity game) {
        return (WebView) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
    }

    protected static H5GameJsImpl js(H5GameActivity game) {
        return (H5GameJsImpl) shadowOf(gameWebView(game)).getJavascriptInterface("zkH5game");
    }

    /** Logs a new guest account in with the quick login that the JS login opens, as the game page would. */
    protected static void quickLogin(H5GameActivity game, String callback) {
        js(game).login("{\"callback\":\"" + callback + "\"}");
        LoginActivtiy login = next(LoginActivtiy.class);
        login.findViewById(UIManager.getID(login, "zk_new_main_ll_login_quick")).performClick();
    }

    /** Sends one AccountManager request and waits for its answer: the result, or the failure message. */
    protected static Object call(Consumer<UnionCallBack> request) {
        Object[] answer = new Object[1];
        request.accept(new UnionCallBack() {
            public void onSuccess(Object o) {
                answer[0] = o;
            }

            public void onFailure(String msg) {
                answer[0] = msg;
            }
        });
        await(() -> answer[0] != null);
        return answer[0];
    }

    /** Opens the activity that was started last, checking its class. */
    protected static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
