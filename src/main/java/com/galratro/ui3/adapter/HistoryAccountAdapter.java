/*
 * Shows the saved accounts as a list, newest login first, with an icon, a display name and a
 * last-login time for each row. The constructor loads every account from the user database once,
 * sorts it in place and resolves both icons. Later changes to the database do not reach this list.
 * getView treats an account whose name contains the marker text as a phone login, and it writes
 * values back into the shared list that getUserInfos returns.
 */
package com.galratro.ui3.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.db.UserDao;
import com.galratro.core.res.UIManager;
import com.galratro.core.utils.ValidatorUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class HistoryAccountAdapter extends BaseAdapter {
	private final Context mContext;
	private List<UserInfo> userInfos;
	DateFormat mdateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private final Drawable phone;
	private final Drawable space;

	public HistoryAccountAdapter(Context context) {
		this.mContext = context;
		UserDao userDao = UserDao.getInstance(mContext);
		userInfos = userDao.findAllByTimeOrder();
		// newest first
		Collections.sort(userInfos, new Comparator<UserInfo>() {
			@Override
			public int compare(UserInfo lhs, UserInfo rhs) {
				// Comparing rhs before lhs reverses the natural order, so a time of 200 sorts
				// ahead of 100.
				return Long.compare(rhs.getTime(), lhs.getTime());
			}

		});
		// Both icons are resolved once here and shared by every row, instead of being looked up on
		// each getView.
		phone = mContext.getResources().getDrawable(UIManager.getDrawable(mContext, "zk_new_union_account_phone_icon"));
		space = mContext.getResources().getDrawable(UIManager.getDrawable(mContext, "zk_new_union_account_space_icon"));
	}

	public List<UserInfo> getUserInfos() {
		return userInfos;
	}

	@Override
	public int getCount() {
		return userInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		if (convertView == null) {
			// A fresh row is inflated only when the list has no recycled view to hand back.
			view = LayoutInflater.from(mContext).inflate(UIManager.getLayout(mContext, "zk_new_main_account_history_item"), null);
		} else {
			view = convertView;
		}
		TextView name = (TextView) view.findViewById(UIManager.getID(mContext, "zk_new_main_tv_history_account_name"));
		TextView time = (TextView) view.findViewById(UIManager.getID(mContext, "zk_new_main_tv_history_account_time"));
		ImageView zk_new_main_iv_icon = (ImageView) view.findViewById(UIManager.getID(mContext, "zk_new_main_iv_icon"));
		String account = userInfos.get(position).getUserAccount();

		if (account.contains("手机登录")) {
			// The text after the first colon becomes the phone number, so "marker:123" sets telNum
			// to "123".
			userInfos.get(position).setTelNum(account.split(":")[1]);
			// These setters change the list items themselves, so callers of getUserInfos see
			// telNum and loginToken filled only for rows that have been rendered at least once.
			userInfos.get(position).setLoginToken(userInfos.get(position).getPassword());
			zk_new_main_iv_icon.setImageDrawable(phone);
		} else {
			zk_new_main_iv_icon.setImageDrawable(space);
		}
		name.setText(account);

		if (account.contains("手机登录")) {
			// Replaces the raw account text set just above with the shortened phone number.
			name.setText(ValidatorUtil.ellipsesTel(account.split(":")[1]));
		}

		// The last-login resource string is used as a format template, and the stored millisecond
		// time is filled in as "yyyy-MM-dd HH:mm:ss".
		time.setText(String.format(UIManager.getString(mContext, "zk_new_last_login"), mdateFormat.format(new Date(userInfos.get(position).getTime()))));

		return view;
	}

}
