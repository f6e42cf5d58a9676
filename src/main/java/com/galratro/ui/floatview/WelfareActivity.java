/*
 * Reuses the common web screen unchanged, except that the page is the welfare URL from SdkInfo.
 */
package com.galratro.ui.floatview;

import com.galratro.core.common.bean.SdkInfo;
import com.galratro.ui.activity.CommonWebviewActivity;

/**
 * 福利页面
 */
public class WelfareActivity extends CommonWebviewActivity {
    @Override
    protected String getUrl() {
        return SdkInfo.getInstance().getWelfareUrl();
    }
}
