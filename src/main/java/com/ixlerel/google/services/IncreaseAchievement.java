/*
 * Job that adds steps to a Play Games achievement: the constructor stores the id and step count,
 * and job passes both to Games.Achievements.increment on the supplied client.
 */
package com.ixlerel.google.services;

import android.app.Activity;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.ixlerel.google.Service;

public class IncreaseAchievement extends Service {
	String id;
	int increament;
	
	public IncreaseAchievement(String id, int increment) {
		this.id = id;
		this.increament = increment;
	}
	
	@Override
	protected void job(Activity activity, GoogleApiClient api_client)
			throws Exception {
		super.job(activity, api_client);
		// No result callback is attached, so the caller learns nothing about the outcome.
		Games.Achievements.increment(api_client, id, increament);
	}

}
