/*
 * Shows a frameless full-screen dialog with a user-center panel: a header with the user's name and
 * ID, a left list of navigation items fetched from the server, and a content area holding either
 * an account view or a web page. setContext must run first because it builds the list adapter, and
 * setBaseInfo supplies the name, ID and an optional start item before the view exists.
 * onCreateView inflates the layout, finds the views, starts the fetch and wires the list listener.
 * Picking an item either shows the account view or collapses the header and loads the item's link.
 * changeHalf sizes the window on resume and on rotation.
 */
package com.galratro.core.usercenter.widget;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.DeviceInfo;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.usercenter.widgetv2.FloatViewLeftItemAdapter;
import com.galratro.core.usercenter.widgetv2.bean.LeftBarItemBean;
import com.galratro.core.usercenter.widgetv2.view.UserCenterAccountView;
import com.galratro.core.utils.LogUtil;
import com.galratro.core.utils.UiUtil;
import com.welrilio.union.res.BaseWebView;
import com.welrilio.union.res.ItemChangeListener;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONArray;

public class FloatViewDetail extends DialogFragment {

    /**
     * Set by setContext, or taken from the host activity in onCreateView when still null; every
     * UIManager resource lookup uses it.
     */
    private Context context;
    private ListView zk_new_lv_user_center_container;
    private FrameLayout zk_new_layout_user_center_container;
    private RelativeLayout zk_new_rv_user_center_bar;
    private Button zk_new_main_iv_user_center_switch;
    private View zk_new_v_user_center_special_bar;
    private TextView zk_new_main_tv_user_center_uid;
    private TextView zk_new_main_tv_user_center_name;
    private TextView zk_new_main_tv_user_center_title;
    private ImageView zk_new_iv_user_center_icon;
    private ImageView zk_new_iv_user_center_back;
    private ImageView zk_new_union_iv_usercenter_background;


    private View userCenter;
    private FloatViewLeftItemAdapter adapter;
    private BaseWebView webView;
    private UserCenterAccountView accountView;
    /**
     * Stored by setBaseInfo and applied to the header text views in initVirable, so they can be
     * given before the view exists.
     */
    private String muserName, muserID;
    /**
     * True while a navigation item with a link is shown in the web view; webviewBack and
     * hideDefaultLayout read it.
     */
    private Boolean isweb=false;

    /**
     * The same LayoutParams object the header bar uses, so its height follows later changes, while
     * barheight keeps the height captured at creation.
     */
    private ViewGroup.LayoutParams paramsBar;
    private int barheight;
    /**
     * Optional start item as a decimal index into the navigation list; empty means the dialog
     * opens on the account view.
     */
    private String typeAuto="";

    /**
     * Must run before the view is created, since it builds the adapter that initVirable and
     * initListener use.
     */
    public void setContext(Context context) {
        this.context = context;
        adapter = new FloatViewLeftItemAdapter(context);
    }

    /**
     * Updates the name label right away only once the views exist; otherwise initVirable applies
     * the stored name later.
     */
    public void setBaseInfo(String userName, String userID) {
        muserName = userName;
        muserID = userID;
        if (zk_new_main_tv_user_center_name!=null){
            zk_new_main_tv_user_center_name.setText(muserName);
        }
    }


    /**
     * Same as the two-argument form, plus the start item that initVirable passes to the account
     * view and uses to pick a list entry.
     */
    public void setBaseInfo(String userName, String userID, String type) {
        muserName = userName;
        muserID = userID;
        if (zk_new_main_tv_user_center_name!=null){
            zk_new_main_tv_user_center_name.setText(muserName);
        }
        typeAuto=type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No frame and a full-screen no-title theme; the actual window size is set afterwards in
        // changeHalf.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_NoTitleBar_Fullscreen);
    }

    /**
     * 解决键盘无法退出问题
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Cancel is overridden so the soft keyboard is hidden with the fragment view's window
        // token before the dialog closes; the checks skip this when there is no activity or view.
        Dialog d = new Dialog(getActivity(), getTheme()) {
            @Override
            public void cancel() {
                if (getActivity()!=null&& getView()!=null){
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                }
                super.cancel();
            }
        };
        return d;
    }


    /**
     * Called from onCreateView after userCenter is inflated; every findViewById here depends on
     * it.
     */
    private void initVirable() {

        accountView = new UserCenterAccountView(context);
        zk_new_lv_user_center_container = (ListView) userCenter.findViewById(UIManager.getID(context, "zk_new_lv_user_center_container"));
        zk_new_layout_user_center_container = (FrameLayout) userCenter.findViewById(UIManager.getID(context, "zk_new_layout_user_center_container"));
        zk_new_rv_user_center_bar = (RelativeLayout) userCenter.findViewById(UIManager.getID(context, "zk_new_rv_user_center_bar"));
        zk_new_v_user_center_special_bar = userCenter.findViewById(UIManager.getID(context, "zk_new_v_user_center_special_bar"));
        zk_new_main_iv_user_center_switch = (Button) userCenter.findViewById(UIManager.getID(context, "zk_new_main_iv_user_center_switch"));
        zk_new_main_tv_user_center_uid = (TextView) userCenter.findViewById(UIManager.getID(context, "zk_new_main_tv_user_center_uid"));
        zk_new_main_tv_user_center_name = (TextView) userCenter.findViewById(UIManager.getID(context, "zk_new_main_tv_user_center_name"));
        zk_new_iv_user_center_icon = (ImageView) userCenter.findViewById(UIManager.getID(context, "zk_new_iv_user_center_icon"));

        zk_new_main_tv_user_center_name.setText(muserName);
        // The uid label's text from the layout serves as the format string, with muserID filling
        // its placeholder.
        zk_new_main_tv_user_center_uid.setText(String.format(zk_new_main_tv_user_center_uid.getText().toString(), muserID));

        zk_new_iv_user_center_back = (ImageView) userCenter.findViewById(UIManager.getID(context, "zk_new_iv_user_center_back"));
        zk_new_main_tv_user_center_title = (TextView) userCenter.findViewById(UIManager.getID(context, "zk_new_main_tv_user_center_title"));

        zk_new_union_iv_usercenter_background=(ImageView) userCenter.findViewById(UIManager.getID(context, "zk_new_union_iv_usercenter_background"));

        accountView.prepareViewListener(zk_new_iv_user_center_back);

        accountView.configAutoStack(typeAuto);

        // A weak reference, so the account view's link back to this dialog does not by itself keep
        // the dialog reachable.
        accountView.setDetailWeakReference(new WeakReference<FloatViewDetail>(FloatViewDetail.this));

        // Posted to the current thread's looper, so the request starts only after onCreateView and
        // the rest of setup have finished.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                AccountManager manager = new AccountManager();
                manager.getGameNavBar(new UnionCallBack() {
                    @Override
                    public void onSuccess(Object object) {

                        try {
                            // The result is expected to be a JSONArray whose text Gson turns into
                            // LeftBarItemBean entries; a failed cast or parse is only logged,
                            // leaving the list and content area empty.
                            final List<LeftBarItemBean> barItemBeanList = new Gson().fromJson(((JSONArray) object).toString(), new TypeToken<List<LeftBarItemBean>>() {
                            }.getType());


                            // UI changes are posted to the list view so they run on its UI thread,
                            // whichever thread delivered the callback.
                            zk_new_lv_user_center_container.post(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.setItemBeanList(barItemBeanList);
                                    zk_new_lv_user_center_container.setAdapter(adapter);
                                    /*如果跳转*/
                                    if (!TextUtils.isEmpty(typeAuto)) {
                                        try{
                                            // Example: typeAuto "2" selects the third item and
                                            // loads its link; a non-number or an index past the
                                            // end of the list throws and falls back to the account
                                            // view.
                                            int result = Integer.parseInt(typeAuto);
                                            adapter.setCurrentItem(result);
                                            showTargetWebView(barItemBeanList.get(result).getLink());
                                        }catch (Exception e){
                                            showAccountView();
                                            e.printStackTrace();
                                        }
                                    } else {
                                        showAccountView();
                                    }
                                }
                            });

                        }catch (Exception e){
                            LogUtil.d("解析异常"+e.toString());
                        }


                    }

                    @Override
                    public void onFailure(String msg) {
                        // On failure the list gets the adapter with no items and the content area
                        // shows the account view.
                        UiUtil.showShortToastOnUiThread(context, msg);
                        zk_new_lv_user_center_container.post(new Runnable() {
                            @Override
                            public void run() {
                                zk_new_lv_user_center_container.setAdapter(adapter);
                                showAccountView();
                            }
                        });

                    }
                });
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to the host activity when setContext was not called before the view is built.
        if (context == null) {
            context = getActivity();
        }


        userCenter = LayoutInflater.from(context).inflate(UIManager.getLayout(context, "zk_new_main_user_center_common_layout"), null);

        userCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //弹出键盘的时候点击空白处,会收起键盘
                InputMethodManager imm = (InputMethodManager)
                        context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(userCenter.getWindowToken(), 0);
                }
            }
        });

        webView = new BaseWebView(context);
        webView.setListener(new ItemChangeListener() {
            @Override
            public void change(int pos) {
                // The web view reports its position; any position other than 0 shows the header
                // back icon, and 0 hides it.
                if (pos != 0) {
                    zk_new_iv_user_center_back.setVisibility(View.VISIBLE);
                } else {
                    zk_new_iv_user_center_back.setVisibility(View.GONE);
                }
            }

            @Override
            public void close() {

            }
        });

        // Views must be found before initListener attaches listeners to them, and both run before
        // the header size is captured below.
        initVirable();
        initListener();
        getDialog().setCanceledOnTouchOutside(true);
        setCancelable(true);


        if (context != null && getDialog().getWindow() != null) {
            // The enter and exit animation style is chosen from the orientation at creation time
            // only.
            int orientation = context.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                getDialog().getWindow().setWindowAnimations(
                        UIManager.getStyle(context, "zk_animate_dialog"));
            } else {
                getDialog().getWindow().setWindowAnimations(
                        UIManager.getStyle(context, "zk_animate_dialog_landscape"));
            }
        }
        // Captured after inflation and before any item is picked, so barheight holds the full
        // header height that hideDefaultLayout and showDefaultLayout compare against.
        paramsBar = zk_new_rv_user_center_bar.getLayoutParams();
        barheight=paramsBar.height;

        return userCenter;
    }


    private void showAccountView() {
        // Clears the content area so the account view fills it alone.
        zk_new_layout_user_center_container.removeAllViews();

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


        zk_new_layout_user_center_container.addView(accountView, layoutParams);
    }

    /**
     * Reuses the single web view built in onCreateView; clearing the content area first leaves it
     * without a parent before it is added again.
     */
    private void showTargetWebView(String url) {


        zk_new_layout_user_center_container.removeAllViews();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        Runtime.getRuntime().gc();
        zk_new_layout_user_center_container.addView(webView, layoutParams);
        webView.loadUrl(url);


    }
    /**
     * Returns true after stepping the web view back when a web page is showing, so the caller
     * knows the back press was used; false leaves handling to the caller.
     */
    public Boolean webviewBack(){
        if (isweb){
            webView.goBack();
        }
        return isweb;
    }

    private void initListener() {
        // Item taps: a link that is an empty string means the account view; otherwise the header
        // collapses to the item's title and the link loads in the web view.
        adapter.setListener(new ItemChangeListener() {
            @Override
            public void change(int pos) {

                if (adapter.getItemBeanList() != null) {
                    String link = adapter.getItemBeanList().get(pos).getLink();
                    if (link != null && TextUtils.isEmpty(link)) {
                        // Cleared before switching so webviewBack stops sending back presses to
                        // the web view.
                        isweb = false;
                        showAccountView();
                        accountView.changeParementState();
                    } else {
                        // Set before hideDefaultLayout, which reads it, so the header back icon is
                        // not forced visible for web pages.
                        isweb=true;
                        hideDefaultLayout(adapter.getCurrentTitle());
                        showTargetWebView(link);



                    }
                }
            }

            @Override
            public void close() {

            }
        });


        // The switch button closes this dialog first and then logs out through the SDK with the
        // same context.
        zk_new_main_iv_user_center_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                UnionSDK.getInstance().logout(context);

            }
        });
    }


    /**
     * Collapses the header to a title-only bar. Example: a header created at 200 px is set to 100
     * px; the equality check makes a second call leave it at 100 instead of halving again.
     */
    public void hideDefaultLayout(String title){

        zk_new_main_iv_user_center_switch.setVisibility(View.GONE);
        zk_new_main_tv_user_center_uid.setVisibility(View.GONE);
        zk_new_main_tv_user_center_name.setVisibility(View.GONE);
        zk_new_iv_user_center_icon.setVisibility(View.GONE);
        if (!isweb){
            zk_new_iv_user_center_back.setVisibility(View.VISIBLE);
        }

        ViewGroup.LayoutParams nowPar = zk_new_rv_user_center_bar.getLayoutParams();

        if (nowPar.height==barheight){
            nowPar.height=paramsBar.height/2;
            nowPar.width=paramsBar.width;
            zk_new_rv_user_center_bar.setLayoutParams(nowPar);
        }
        zk_new_union_iv_usercenter_background.setVisibility(View.GONE);
        zk_new_main_tv_user_center_title.setVisibility(View.VISIBLE);
        zk_new_main_tv_user_center_title.setText(title);

    }
    /**
     * Restores the full header: because paramsBar shares the bar's current LayoutParams, a
     * collapsed 100 px height doubles back to 200; the check skips this when the bar is already at
     * full height.
     */
    public void showDefaultLayout(){
        ViewGroup.LayoutParams nowPar = zk_new_rv_user_center_bar.getLayoutParams();
        zk_new_union_iv_usercenter_background.setVisibility(View.VISIBLE);
        if (nowPar.height<barheight){
            nowPar.height=paramsBar.height*2;
            nowPar.width=paramsBar.width;
            zk_new_rv_user_center_bar.setLayoutParams(nowPar);
        }
        zk_new_main_iv_user_center_switch.setVisibility(View.VISIBLE);
        zk_new_main_tv_user_center_uid.setVisibility(View.VISIBLE);
        zk_new_main_tv_user_center_name.setVisibility(View.VISIBLE);
        zk_new_iv_user_center_icon.setVisibility(View.VISIBLE);
        zk_new_iv_user_center_back.setVisibility(View.GONE);
        zk_new_main_tv_user_center_title.setVisibility(View.GONE);

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        return super.show(transaction, tag);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs once the dialog exists: hides the navigation bar and makes the window background
        // transparent so only the inflated layout shows.
        UiUtil.setNavBarVisibility(getDialog().getWindow(), false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-sizes on rotation because the window dimensions depend on orientation.
        changeHalf();
    }

    @Override
    public void onResume() {
        super.onResume();
        changeHalf();
    }


    /**
     * Sizes the dialog from the display metrics and pins it bottom-left. Portrait uses full width
     * and a height equal to the screen width, so a 1080 x 2340 screen gives a 1080 px tall window;
     * landscape uses a width equal to the screen height and full height.
     */
    private void changeHalf() {
        Window window = getDialog().getWindow();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams params = window.getAttributes();
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, dm.widthPixels);
        } else {
            // The spacer's parent must be a LinearLayout for this cast to hold; its width becomes
            // the special screen height reported by DeviceInfo.
            LinearLayout.LayoutParams specialPara = (LinearLayout.LayoutParams) zk_new_v_user_center_special_bar.getLayoutParams();
            specialPara.width = DeviceInfo.getInstance().getSpecialScreenHeight();
            zk_new_v_user_center_special_bar.setLayoutParams(specialPara);
            getDialog().getWindow().setLayout(dm.heightPixels, WindowManager.LayoutParams.MATCH_PARENT);
        }
        // No dimming, so whatever is behind the dialog is not darkened.
        params.dimAmount = 0;
        // 设置显示位置
        params.gravity = Gravity.BOTTOM | Gravity.LEFT;
        window.setAttributes(params);

    }
}
