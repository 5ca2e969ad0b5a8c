package com.lz.beauty.compare.shop.support.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.lz.beauty.compare.shop.support.BeautyApplication;
import com.lz.beauty.compare.shop.support.model.LoginUserModel;
import com.lz.beauty.compare.shop.support.model.order.MyAddressModel;

/**
 * The signed-in account and the chosen contact address, kept as JSON in the "user" preferences.
 * getAccount hands out one cached instance, so callers change it and pass it back to
 * storageAccount.
 */
public class PrefController {

	private static final String USER = "user";
	private static final String KEY_ACCOUNT = "account";
	private static final String KEY_ADDRESS = "address";

	private static LoginUserModel account;
	/**
	 * Tells "not read yet" apart from "read, nobody signed in", since account is null in both
	 * cases.
	 */
	private static boolean loaded;

	public static SharedPreferences sharedPref(String name) {
		return BeautyApplication.getBeautyContext().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static int loadIntParam(String prefName, String key) {
		// Gives 0 when the key is absent.
		return sharedPref(prefName).getInt(key, 0);
	}

	/**
	 * @return the signed-in account, or null when nobody is signed in
	 */
	public static LoginUserModel getAccount() {
		// The preferences are read only on the first call; after that only storageAccount and
		// clearAccout change the cached value.
		if (!loaded) {
			loaded = true;
			String json = sharedPref(USER).getString(KEY_ACCOUNT, null);
			account = json == null ? null : new Gson().fromJson(json, LoginUserModel.class);
		}
		return account;
	}

	public static void storageAccount(LoginUserModel model) {
		// commit writes synchronously, so the file is updated before the cache changes.
		sharedPref(USER).edit().putString(KEY_ACCOUNT, new Gson().toJson(model)).commit();
		account = model;
		loaded = true;
	}

	public static void clearAccout() {
		sharedPref(USER).edit().remove(KEY_ACCOUNT).commit();
		account = null;
		loaded = true;
	}

	/**
	 * @return the chosen contact address, or null when none is stored
	 */
	public static MyAddressModel.Address getAddress() {
		// Parsed anew on every call, so changes to the returned object are kept only after
		// storageAddress.
		String json = sharedPref(USER).getString(KEY_ADDRESS, null);
		return json == null ? null : new Gson().fromJson(json, MyAddressModel.Address.class);
	}

	public static void storageAddress(MyAddressModel.Address address) {
		sharedPref(USER).edit().putString(KEY_ADDRESS, new Gson().toJson(address)).commit();
	}

	public static void clearAddress() {
		sharedPref(USER).edit().remove(KEY_ADDRESS).commit();
	}
}
