/*
 * Unlocks a Play Games achievement: the constructor stores its id, and job hands that id to
 * Games.Achievements.unlock on the supplied client.
 */
package com.ixlerel.google.services;

import android.app.Activity;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.ixlerel.google.Service;

public class UnlockAchievement extends Service {
	String id;

	public UnlockAchievement(String id) {
		super();
		this.id = id;
	}

	@Override
	protected void job(Activity activity, GoogleApiClient api_client)
			throws Exception {
		super.job(activity, api_client);
		Games.Achievements.unlock(api_client, id);
	}

}
