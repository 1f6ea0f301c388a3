package com.velvania.solutions.framework.models;

import android.os.Build;
import android.text.TextUtils;

import java.net.InetAddress;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

/**
 * LoginSession object is a singleton object, it holds information related to
 * the User, so we can simply use this object everywhere if we need some
 * important user information. Device details are combined into the
 * hashToken together with the user name, user type and IP.
 * 
 * 
 */
public class LoginSession {
	private static LoginSession mObjLoginSession;

	/**
	 * User object, details information about user
	 */
	public User user;

	/*
	 * IP of the current user
	 */
	public String userIp;

	/*
	 * Device model name used to identify user
	 */
	public String deviceModel;

	/*
	 * device OS version, used to identify user
	 */
	public String deviceOsVersion;

	/*
	 * MD5 hash token built from the user and device information
	 */
	public String hashToken;

	/*
	 * Manufacturer
	 */
	public String deviceManufacturer;

	/*
	 * Constructor
	 */
	private LoginSession() {
		updateMetaInformation();
	}

	/*
	 * update device information, this info will be used to generate hash
	 * user token
	 */
	private void updateMetaInformation() {
		deviceModel = Build.MODEL;
		deviceOsVersion = Build.VERSION.RELEASE;
	}

	/*
	 * Method: getInstance
	 * 
	 * @description: return one instance of session object
	 */
	public static LoginSession getInstance() {
		// Returns null until init has run, and again after deleteInstance.
		return mObjLoginSession;
	}

	/**
	 * deleteInstance() use to destroy the LoginSession instance in case the user
	 * want to relogin after logout.
	 */
	public static void deleteInstance() {
		mObjLoginSession = null;
	}
	
	public static void init(User user) {
		// A second init reuses the session, replacing user, IP and token but keeping the device
		// fields read once in the constructor.
		if (mObjLoginSession == null) {
			mObjLoginSession = new LoginSession();
		}
		mObjLoginSession.user = user;

		try {
			// On failure userIp keeps its earlier value, or null on first init; the join then
			// writes it as "null".
			InetAddress ownIP = InetAddress.getLocalHost();
			mObjLoginSession.userIp = ownIP.getHostAddress();
		} catch (Exception e) {
			// No IP available, take no action
		}

		ArrayList<String> loginWordingList = new ArrayList<String>();
		loginWordingList.add(mObjLoginSession.userIp);
		// user must be non-null, or this line throws.
		loginWordingList.add(mObjLoginSession.user.UserName);
		loginWordingList.add(Integer.toString(mObjLoginSession.user.Type));
		loginWordingList.add(mObjLoginSession.deviceModel);
		loginWordingList.add(mObjLoginSession.deviceOsVersion);

		String loginWording = TextUtils.join("@", loginWordingList);

		mObjLoginSession.hashToken = mObjLoginSession.md5(loginWording);
	}

	/*
	 * Method: md5
	 * 
	 * @params: data, the login wording to hash
	 */
	private final String md5(final String data) {
		// Stays empty if MD5 is unavailable, so hashToken becomes "".
		String result = "";
		try {
			// Create MD5 Hash
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so the token depends on it.
			digest.update(data.getBytes());
			byte messageDigest[] = digest.digest();

			// Create Hex String
			StringBuilder hexString = new StringBuilder();
			for (byte aMessageDigest : messageDigest) {
				// Masking with 0xFF stops sign extension: byte -1 gives "ff", not "ffffffff".
				// Padding turns 0xa into "0a", so the result is always 32 characters.
				String h = Integer.toHexString(0xFF & aMessageDigest);
				while (h.length() < 2)
					h = "0" + h;
				hexString.append(h);
			}

			result = hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return result;
	}
}
