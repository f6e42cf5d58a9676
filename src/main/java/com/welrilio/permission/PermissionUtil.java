/*
 * Immutable per-page permission settings made by the nested Builder, which collects a context, a
 * listener and a request strategy and copies them into final fields when build is called. The
 * strategy defaults to ONCSPASS, while a context or listener that is never set stays null. Each
 * build call makes a new instance from the builder's current values.
 */
package com.welrilio.permission;

import android.content.Context;

/**
 * 一个页面的权限申请配置，由 Builder 创建
 */
public class PermissionUtil {
    private final Context context;
    private final AbsPermissionListener listener;
    private final RequestStrategy strategy;

    private PermissionUtil(Builder builder) {
        this.context = builder.context;
        this.listener = builder.listener;
        this.strategy = builder.strategy;
    }

    public static class Builder {
        private Context context;
        private AbsPermissionListener listener;
        private RequestStrategy strategy = RequestStrategy.ONCSPASS;

        public Builder with(Context context) {
            this.context = context;
            return this;
        }

        public Builder setListener(AbsPermissionListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder strategy(RequestStrategy strategy) {
            this.strategy = strategy;
            return this;
        }

        public PermissionUtil build() {
            return new PermissionUtil(this);
        }
    }
}
