package com.ixlerel.google.services;

import android.app.Activity;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.ixlerel.google.BridgeActivity;
import com.ixlerel.google.Service;

public class ShowAchievements extends Service {

	/**
	 * Passed as the request code when the achievements screen is started through BridgeActivity.
	 */
	public static final int code = 4125;

	public ShowAchievements() {
		super();
	}

	@Override
	protected void job(Activity activity, GoogleApiClient api_client)
			throws Exception {
		super.job(activity, api_client);
		BridgeActivity.startResultActivity(activity, Games.Achievements.getAchievementsIntent(api_client), ShowAchievements.code);
	}
}
