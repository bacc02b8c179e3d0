/*
 * Persists a single User as JSON under one key in a private SharedPreferences file and reads it
 * back. The synchronized getInstance creates the instance and the shared Gson together, so
 * saveUser and getUser depend on getInstance having been called first.
 */
package com.xw.vehicle.mgr.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.xw.vehicle.mgr.common.bean.User;

public class UserInfoPrefs{
	
	private static final String PREFERENCE_NAME = "bus__user_info_prefs";
	private static final String PERSONAL_INFO = "bus__user_info";
	
	private static UserInfoPrefs instance = null;
	private final SharedPreferences prefs;
	private static Gson gson = null;
	
	public static synchronized UserInfoPrefs getInstance(final Context context) {
		if (instance == null) {
			instance = new UserInfoPrefs(context);
			gson = new Gson();
		}
		return instance;
	}

	private UserInfoPrefs(final Context context){
		prefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}
	
	public void saveUser(User user){
		prefs.edit().putString(PERSONAL_INFO, gson.toJson(user)).apply();
	}

	public User getUser(){
		String userStr = prefs.getString(PERSONAL_INFO, "");
		// When nothing has been saved, the empty default string reaches Gson, which returns null
		// for empty input.
		return gson.fromJson(userStr, User.class);
	}
}
