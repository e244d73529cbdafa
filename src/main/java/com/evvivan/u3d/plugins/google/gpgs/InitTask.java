package com.evvivan.u3d.plugins.google.gpgs;

import android.os.Handler;

import com.google.android.gms.games.Games;

/**
 * UI-thread set-up of a new RoomManager: its Handler, and its invitation listener registered with the Games API.
 */
class InitTask implements Runnable
{
	final RoomManager manager;

	InitTask(RoomManager m)
	{
		manager = m;
	}

	@Override
	public void run()
	{
		// Created here so the Handler binds to the looper of the thread running this task.
		manager.handler = new Handler();
		// Without a helper or a client, only the Handler is set up.
		if (manager.gameHelper != null && manager.gameHelper.getApiClient() != null)
		{
			Games.Invitations.registerInvitationListener(manager.gameHelper.getApiClient(), manager.getInvitationListener());
		}
	}
}
