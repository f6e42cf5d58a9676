/*
 * Common base for the dialogs. It shows them frameless and full-screen themed, re-hides the bottom
 * navigation bar, and sizes the window to a centred 300 by 290 dp box on a transparent background.
 * The soft keyboard is hidden on a tap on the root view, on cancel and on dismiss. Subclasses must
 * set rootView in onCreateView, and mContext must be set before onStart, since onStart and
 * onDismiss use both without a null check. onDismiss also casts mContext to Activity.
 */
package com.galratro.ui3.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.galratro.core.utils.UiUtil;

public class BaseDialogFragment extends DialogFragment {
    /**
     * Used for dp conversion and for the keyboard service, and it must be an Activity because
     * onDismiss casts it.
     */
    public Context mContext;
    /**
     * Assigned by subclasses in onCreateView. onStart attaches the tap-to-hide-keyboard listener
     * to it.
     */
    public View rootView;

    public void setContext(Context context) {
        this.mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_NoTitleBar_Fullscreen);
    }

    //重新隐藏底部导航栏
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here because the dialog's window exists by now, and the bar is hidden again each
        // time the fragment's activity is created.
        UiUtil.hideBottomUIMenu(getDialog().getWindow().getDecorView());
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            // Clearing the decor padding lets the content fill the 300 by 290 dp window set below.
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            // The fixed size overrides the full-screen theme, so every subclass layout must fit
            // this box.
            params.width = UiUtil.dp2px(mContext, 300);
            params.height = UiUtil.dp2px(mContext, 290);
            window.setAttributes(params);
        }

        //触摸外面关闭键盘
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
                }
            }
        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // An anonymous Dialog lets cancel hide the keyboard before closing. Both null checks skip
        // that step once the fragment is detached or has no view.
        Dialog dialog = new Dialog(getActivity(),
                this.getTheme()) {
            @Override
            public void cancel() {
                if (getActivity() != null && getView()!=null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                }
                super.cancel();
            }
        };
        return dialog;

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Activity mContext = (Activity) this.mContext;
        // Keyboard errors are caught here so super.onDismiss still runs and the fragment is
        // removed.
        try {
            InputMethodManager mInputMethodManager = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if(mInputMethodManager != null) {
                mInputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(),  0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDismiss(dialog);
    }
}
