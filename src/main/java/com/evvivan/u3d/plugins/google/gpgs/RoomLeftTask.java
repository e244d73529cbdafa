package com.evvivan.u3d.plugins.google.gpgs;

/**
 * Forgets the left room and tells Unity to clear its room state ("w").
 */
class RoomLeftTask implements Runnable
{
	final RoomManager manager;
	final String roomId;

	RoomLeftTask(RoomManager m, String id)
	{
		manager = m;
		roomId = id;
	}

	@Override
	public void run()
	{
		// The room is removed first, so later lookups of the id give "".
		manager.removeRoom(roomId);
		manager.clearState();
		manager.clearLog();
	}
}
