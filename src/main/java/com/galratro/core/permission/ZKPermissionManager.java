/*
 * Keeps one shared registry that maps a caller-chosen name to a PermissionUtil built with the
 * given context, listener and the ONCSPASS strategy. Callers get the singleton, register with
 * createPermission, then look up by name with getPermissiom, which falls back to the entry stored
 * under "application".
 */
package com.galratro.core.permission;

import android.content.Context;

import com.welrilio.permission.AbsPermissionListener;
import com.welrilio.permission.PermissionUtil;
import com.welrilio.permission.RequestStrategy;

import java.util.HashMap;

public class ZKPermissionManager {
    /**
     * Created inside the singleton lock, so it stays null until getSingleInstance has run at least
     * once.
     */
    private static HashMap<String,PermissionUtil> p_map = null;
    private static volatile ZKPermissionManager manager = null;
    private Context context = null;

    private ZKPermissionManager(){

    }

    public static ZKPermissionManager getSingleInstance(){
        if(manager == null){
            synchronized (ZKPermissionManager.class){
                if(manager == null){
                    p_map = new HashMap<>();
                    manager = new ZKPermissionManager();
                }
            }
        }
        return manager;
    }

    /**
     * A null listener is replaced by one whose callbacks do nothing; registering the same
     * activityName again replaces the earlier entry.
     */
    public void createPermission(String activityName, Context context, AbsPermissionListener listener){
        if (listener == null){
            listener = new AbsPermissionListener() {
                @Override
                public void onGrantedPermission(int requestCode, String type) {

                }

                @Override
                public void onDeniedPermission(int requestCode, String type) {

                }
            };
        }
        PermissionUtil util =  new PermissionUtil.Builder()
                .with(context)
                .setListener(listener)
                .strategy(RequestStrategy.ONCSPASS)
                .build();
        p_map.put(activityName,util);

    }

    /**
     * Returns null when neither the given name nor "application" has been registered.
     */
    public PermissionUtil getPermissiom(String activityName){
        if(p_map.get(activityName) == null){
            return p_map.get("application");
        }else{
            return p_map.get(activityName);
        }
    }
}
