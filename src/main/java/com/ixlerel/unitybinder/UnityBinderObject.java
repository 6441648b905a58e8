/*
 * Lazily created singleton that links Unity to the Play Games job queue. Each request method
 * builds the matching Service job and hands it to PlayServices.getInstance(this).scheduleJob,
 * passing itself as the context provider. The capture queries also get this object as their
 * callback target. As an IContextProvider, it supplies Unity's current activity and relays answers
 * to Unity through UnitySendMessage.
 */
package com.ixlerel.unitybinder;

import android.app.Activity;

import com.ixlerel.android.AndroidService;
import com.ixlerel.common.IContextProvider;
import com.ixlerel.common.Logger;
import com.ixlerel.google.PlayServices;
import com.ixlerel.google.services.IncreaseAchievement;
import com.ixlerel.google.services.IsCaptureAvailable;
import com.ixlerel.google.services.IsCaptureSupported;
import com.ixlerel.google.services.RecordVideo;
import com.ixlerel.google.services.ShowAchievements;
import com.ixlerel.google.services.ShowLeaderboard;
import com.ixlerel.google.services.SummitScore;
import com.ixlerel.google.services.UnlockAchievement;
import com.unity3d.player.UnityPlayer;

public class UnityBinderObject implements IContextProvider {
	/**
	 * Set once, when the singleton is built; getActivity does not read it and fetches
	 * UnityPlayer.currentActivity on every call instead.
	 */
	static Activity activity;
	private static UnityBinderObject ourInstance;

	/**
	 * The instance is created on the first call, so the constructor captures whatever activity
	 * Unity holds at that moment.
	 */
	public static UnityBinderObject getInstance() {
		if (ourInstance == null) {
			ourInstance = new UnityBinderObject();
		}
		return ourInstance;
	}

	private UnityBinderObject() {
		Logger.log("unitybinderobject created");
		activity = UnityPlayer.currentActivity;
	}

	public void preConnect() {
		// Passes null instead of a job, so PlayServices gets a request with no Service to run.
		PlayServices.getInstance(this).scheduleJob(null);
	}

	public void increaseAchievement(String id, int increament) {
		PlayServices.getInstance(this).scheduleJob(
				new IncreaseAchievement(id, increament));
	}

	public void showAchievements() {
		PlayServices.getInstance(this).scheduleJob(new ShowAchievements());
	}

	public void showLeaderboard(String id) {
		PlayServices.getInstance(this).scheduleJob(new ShowLeaderboard(id));
	}

	public void summitScore(String id, int score) {
		PlayServices.getInstance(this).scheduleJob(new SummitScore(id, score));
	}

	public void unlockAchievement(String id) {
		PlayServices.getInstance(this).scheduleJob(new UnlockAchievement(id));
	}

	public void recordVideo() {
		PlayServices.getInstance(this).scheduleJob(new RecordVideo());
	}

	public void isCaptureSupported(String obj_name, String method_name,
			String ok_sign) {
		PlayServices.getInstance(this).scheduleJob(
				new IsCaptureSupported(this, obj_name, method_name, ok_sign));
	}

	public void isCaptureAvailable(String obj_name, String method_name,
			String ok_sign) {
		PlayServices.getInstance(this).scheduleJob(
				new IsCaptureAvailable(this, obj_name, method_name, ok_sign));
	}

	public boolean isWifi() {
		return AndroidService.isWifi(this);
	}

	public void toast(String msg) {
		AndroidService.toast(this, msg);
	}

	@Override
	public Activity getActivity() {
		return UnityPlayer.currentActivity;
	}

	@Override
	public void callback(String obj, String method, String sign) {
		// Each null argument becomes an empty string before the call; for example,
		// IsCaptureSupported's null failure sign arrives in Unity as "".
		UnityPlayer.UnitySendMessage(obj == null ? "" : obj, method == null ? ""
				: method, sign == null ? "" : sign);
	}
}
