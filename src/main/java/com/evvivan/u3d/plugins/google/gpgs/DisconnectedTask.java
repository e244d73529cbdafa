package com.evvivan.u3d.plugins.google.gpgs;

/**
 * Tells Unity the sign-in state once disconnected ("a2").
 */
class DisconnectedTask implements Runnable
{
	final RoomManager manager;

	DisconnectedTask(RoomManager m)
	{
		manager = m;
	}

	@Override
	public void run()
	{
		// Read from the client, so it reports false once disconnected.
		manager.logSignInState(String.valueOf(manager.gameHelper.isSignedIn()));
	}
}
