package com.ixlerel.google.services;

import android.app.Activity;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.ixlerel.google.BridgeActivity;
import com.ixlerel.google.Service;

public class ShowLeaderboard extends Service {

	/**
	 * Passed as the request code when the leaderboard screen is started through BridgeActivity.
	 */
	public static final int code = 4126;

	String leaderboardId;

	public ShowLeaderboard(String leaderboardId) {
		super();
		this.leaderboardId = leaderboardId;
	}

	@Override
	protected void job(Activity activity, GoogleApiClient api_client)
			throws Exception {
		super.job(activity, api_client);
		BridgeActivity.startResultActivity(activity, Games.Leaderboards.getLeaderboardIntent(api_client, leaderboardId), ShowLeaderboard.code);
	}
}
