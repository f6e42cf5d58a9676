/*
 * Reuses the common web screen unchanged, except that the page is the service URL from SdkInfo.
 */
package com.galratro.ui.floatview;

import com.galratro.core.common.bean.SdkInfo;
import com.galratro.ui.activity.CommonWebviewActivity;

/**
 * 客服页面
 */
public class FeedbackActivity extends CommonWebviewActivity {
    @Override
    protected String getUrl() {
        return SdkInfo.getInstance().getServiceUrl();
    }
}
