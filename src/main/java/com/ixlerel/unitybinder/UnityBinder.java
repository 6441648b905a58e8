/*
 * Static facade that forwards each call to the single UnityBinderObject instance, so callers need
 * no Java object of their own. Each method logs its name, and the id where there is one, before
 * forwarding. UnityBinderObject then wraps the request as a Play Games job or an Android helper
 * call. Only isWifi returns a value. The two capture queries answer later by sending a message to
 * the named Unity object and method.
 */
package com.ixlerel.unitybinder;

import com.ixlerel.common.Logger;

public class UnityBinder {

	public static void setDebug(boolean val) {
		Logger.setDebug(val);
	}

	public static void increaseAchievement(String id, int increment) {
		Logger.log("increaseAchievement");
		Logger.log(id);
		UnityBinderObject.getInstance().increaseAchievement(id, increment);
	}

	public static void showAchievements() {
		Logger.log("showAchievements");
		UnityBinderObject.getInstance().showAchievements();
	}

	public static void showLeaderboard(String id) {
		Logger.log("showLeaderboard");
		Logger.log(id);
		UnityBinderObject.getInstance().showLeaderboard(id);
	}

	public static void summitScore(String id, int score) {
		Logger.log("summitScore");
		Logger.log(id);
		UnityBinderObject.getInstance().summitScore(id, score);
	}

	public static void unlockAchievement(String id) {
		Logger.log("unlockAchievement");
		Logger.log(id);
		UnityBinderObject.getInstance().unlockAchievement(id);
	}

	public static void recordVideo() {
		Logger.log("recordVideo");
		UnityBinderObject.getInstance().recordVideo();
	}

	/**
	 * obj_name and method_name pick the Unity object and method that receive the answer; ok_sign
	 * is the text sent back on success.
	 */
	public static void isCaptureSupported(String obj_name, String method_name,
			String ok_sign) {
		Logger.log("isCaptureSupported");
		UnityBinderObject.getInstance().isCaptureSupported(obj_name,
				method_name, ok_sign);
	}

	public static void isCaptureAvailable(String obj_name, String method_name,
			String ok_sign) {
		Logger.log("isCaptureAvailable");
		UnityBinderObject.getInstance().isCaptureAvailable(obj_name,
				method_name, ok_sign);
	}

	public static boolean isWifi() {
		Logger.log("isWifi");
		return UnityBinderObject.getInstance().isWifi();
	}

	public static void toast(String msg) {
		Logger.log("toast : " + msg);
		UnityBinderObject.getInstance().toast(msg);
	}

	/**
	 * Forwards to UnityBinderObject.preConnect, which schedules a null job rather than a Service.
	 */
	public static void preConnect() {
		Logger.log("preConnect");
		UnityBinderObject.getInstance().preConnect();
	}
}
