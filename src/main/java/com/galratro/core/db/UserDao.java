/*
 * SQLite store of accounts that have logged in on this device, in one table keyed by account. save
 * writes the account's row with the current time and then points the cur row at it. findPassword
 * reads either kind of row, and findAllByTimeOrder lists real accounts newest first by leaving the
 * cur row out. The helper is a process singleton bound to the application context.
 */
package com.galratro.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galratro.core.common.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地登录过的账号。账号 "cur" 这一行的密码列保存当前账号名
 */
public class UserDao extends SQLiteOpenHelper {
    /**
     * Reserved account key; its row's password column holds the current account name and its time
     * is 0.
     */
    public static final String CURRENT = "cur";
    private static UserDao instance;
    private final Context appContext;

    private UserDao(Context appContext) {
        super(appContext, "zk_union_user.db", null, 1);
        this.appContext = appContext;
    }

    public static synchronized UserDao getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // Rebuilt only when a different application context arrives; otherwise the same helper is
        // reused.
        if (instance == null || instance.appContext != appContext) {
            instance = new UserDao(appContext);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // account is the primary key, so saving an account again replaces its row instead of
        // adding one.
        db.execSQL("CREATE TABLE user (account TEXT PRIMARY KEY, password TEXT, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 保存登录成功的账号与密码（手机登录时为登录令牌），并设为当前账号
     */
    public void save(String account, String password) {
        SQLiteDatabase db = getWritableDatabase();
        // The account row is written before the cur pointer, so the pointer names a stored row.
        replace(db, account, password, System.currentTimeMillis());
        replace(db, CURRENT, account, 0);
    }

    private void replace(SQLiteDatabase db, String account, String password, long time) {
        ContentValues values = new ContentValues();
        values.put("account", account);
        values.put("password", password);
        values.put("time", time);
        // CONFLICT_REPLACE turns a repeat save of the same account into an update of its password
        // and time.
        db.insertWithOnConflict("user", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * 账号的密码；传 "cur" 得到当前账号名；没有时为 null
     */
    public String findPassword(String account) {
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT password FROM user WHERE account = ?", new String[]{account})) {
            // The primary key allows at most one matching row, so the first row is the answer.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /**
     * 所有账号，最近登录的在前
     */
    public List<UserInfo> findAllByTimeOrder() {
        List<UserInfo> list = new ArrayList<>();
        // The cur row is excluded so it never shows up as an account.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT account, password, time FROM user WHERE account != ? ORDER BY time DESC", new String[]{CURRENT})) {
            while (cursor.moveToNext()) {
                UserInfo userInfo = new UserInfo();
                userInfo.setUserAccount(cursor.getString(0));
                userInfo.setPassword(cursor.getString(1));
                userInfo.setTime(cursor.getLong(2));
                list.add(userInfo);
            }
        }
        return list;
    }
}
