package com.evvivan.u3d.plugins.google.gpgs;

/**
 * Flushes the current room's state to Unity again, as its status task does.
 */
class FlushTask implements Runnable
{
	final RoomManager manager;

	FlushTask(RoomManager m)
	{
		manager = m;
	}

	@Override
	public void run()
	{
		// Nothing is sent while there is no current room.
		if (manager.currentRoom != null)
		{
			// Runs inline with status 0.
			new RoomStatusTask(manager, 0, manager.currentRoom).run();
		}
	}
}
