package com.evvivan.u3d.plugins.google.gpgs;

import android.app.Activity;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Holds the plug-in's Games API client; Unity creates it with its activity and connects it.
 */
class SignInHelper
{
	private final GoogleApiClient apiClient;

	SignInHelper(Activity activity)
	{
		apiClient = new GoogleApiClient.Builder(activity).build();
	}

	void connect()
	{
		apiClient.connect();
	}

	GoogleApiClient getApiClient()
	{
		return apiClient;
	}

	boolean isSignedIn()
	{
		// Signed in means the client is connected, so after disconnect() this is false.
		return apiClient.isConnected();
	}
}
