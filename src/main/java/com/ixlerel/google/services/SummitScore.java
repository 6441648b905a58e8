/*
 * Submits a score to a Play Games leaderboard: the constructor stores the leaderboard id and
 * score, and job passes them to Games.Leaderboards.submitScore without waiting for a result.
 */
package com.ixlerel.google.services;

import android.app.Activity;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.ixlerel.google.Service;

public class SummitScore extends Service {
	int score;
	String leaderboardId;
	
	public SummitScore(String leaderboardId, int score) {
		this.leaderboardId = leaderboardId;
		this.score = score;
	}

	@Override
	protected void job(Activity activity, GoogleApiClient api_client)
			throws Exception {
		super.job(activity, api_client);
		Games.Leaderboards.submitScore(api_client, leaderboardId, score);
	}
}
