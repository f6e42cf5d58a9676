/*
 * Dialog that collects a real name and an ID card number and submits them, with an access token,
 * to AccountManager. setBaseInfo must be called before the dialog is shown, because onCreateView
 * copies its name and number into the fields. On success UnionSDK is told, a toast shows and the
 * dialog closes. On failure the server's message is shown and the dialog stays open for another
 * try.
 */
package com.galratro.ui3.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galratro.core.UnionSDK;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.utils.UiUtil;

/**
 * 实名认证：把真实姓名和身份证号交给账号服务，成功后关闭，被拒绝时提示服务端的原因
 */
public class CertifyIDTip extends BaseDialogFragment {
    private String accessToken;
    private String realName;
    private String idCardNumber;
    private EditText zk_new_main_edt_real_name;
    private EditText zk_new_main_edt_id_card;

    public void setBaseInfo(String accessToken, String realName, String idCardNumber) {
        this.accessToken = accessToken;
        this.realName = realName;
        this.idCardNumber = idCardNumber;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside touches do not close it; only the close icon or a successful
        // submit does.
        setCancelable(false);
        View view = inflater.inflate(UIManager.getLayout(mContext, "zk_new_main_certify_layout"), container, false);
        rootView = view;
        zk_new_main_edt_real_name = (EditText) view.findViewById(UIManager.getID(mContext, "zk_new_main_edt_real_name"));
        zk_new_main_edt_id_card = (EditText) view.findViewById(UIManager.getID(mContext, "zk_new_main_edt_id_card"));
        // The fields are prefilled but editable, so certify sends what is in them at submit time,
        // not the values given to setBaseInfo.
        zk_new_main_edt_real_name.setText(realName);
        zk_new_main_edt_id_card.setText(idCardNumber);
        ImageView close = (ImageView) view.findViewById(UIManager.getID(mContext, "zk_new_main_iv_certify_close"));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView submit = (TextView) view.findViewById(UIManager.getID(mContext, "zk_new_main_tv_certify_submit"));
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                certify();
            }
        });
        return view;
    }

    private void certify() {
        // The token is the one passed to setBaseInfo and is sent as given.
        new AccountManager().certify(accessToken, zk_new_main_edt_real_name.getText().toString(),
                zk_new_main_edt_id_card.getText().toString(), new UnionCallBack() {
                    @Override
                    public void onSuccess(Object result) {
                        // The SDK is told before the dialog is dismissed.
                        UnionSDK.getInstance().onCertifySuccess();
                        UiUtil.showShortToast(mContext, "实名认证成功");
                        dismiss();
                    }

                    @Override
                    public void onFailure(String msg) {
                        // The dialog stays open so the player can correct the input and submit
                        // again.
                        UiUtil.showShortToast(mContext, msg);
                    }
                });
    }
}
