/*
 * Shows a web page inside a fixed-size dialog that only its title image can close. setUrl and
 * setContext must both be called before the view is created, because onCreateView resolves the
 * layout through mContext and loads the page at once. Sizing and keyboard handling come from the
 * base dialog.
 */
package com.galratro.ui3.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.galratro.core.res.UIManager;
import com.welrilio.union.res.BaseWebView;

public class ActivityWebTip extends BaseDialogFragment {

    private BaseWebView zk_new_main_wv_protocol;
    private String url;
    private ImageView zk_new_main_iv_protocol_title;

    public ActivityWebTip() {
    }

    /**
     * Only the value held when onCreateView runs is loaded, so a later call has no effect on a
     * dialog already shown.
     */
    public void setUrl(String url) {
        this.url = url;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(UIManager.getLayout(mContext, "zk_new_main_activity_web_layout"), null);
        rootView = view;
        zk_new_main_wv_protocol = (BaseWebView) view.findViewById(UIManager.getID(mContext, "zk_new_main_wv_protocol"));
        zk_new_main_iv_protocol_title = (ImageView) view.findViewById(UIManager.getID(mContext, "zk_new_main_iv_protocol_title"));
        initListener();
        return view;
    }

    private void initListener() {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With cancelable off, the back key and outside taps leave the dialog open, so the close
        // image is the only way out.
        setCancelable(false);
        zk_new_main_iv_protocol_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        zk_new_main_wv_protocol.loadUrl(url);
    }
}
