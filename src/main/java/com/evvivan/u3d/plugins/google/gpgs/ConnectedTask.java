package com.evvivan.u3d.plugins.google.gpgs;

/**
 * Tells Unity the sign-in state once connected ("a2"), then runs the pending work.
 */
class ConnectedTask implements Runnable
{
	final RoomManager manager;

	ConnectedTask(RoomManager m)
	{
		manager = m;
	}

	@Override
	public void run()
	{
		manager.logSignInState(String.valueOf(manager.gameHelper.isSignedIn()));
		// Runs after "a2", so Unity learns the sign-in state before any flushed status or warning.
		manager.flushPending();
	}
}
