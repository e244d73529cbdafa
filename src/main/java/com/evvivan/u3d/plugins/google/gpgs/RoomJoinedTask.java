package com.evvivan.u3d.plugins.google.gpgs;

/**
 * Sends the joined room's description to Unity ("x"); "" for a room not known.
 */
class RoomJoinedTask implements Runnable
{
	final RoomManager manager;
	final String roomId;

	RoomJoinedTask(RoomManager m, String id)
	{
		manager = m;
		roomId = id;
	}

	@Override
	public void run()
	{
		// Looked up when this runs, so a room removed before then gives "".
		manager.logRoomName(manager.describeRoomById(roomId));
	}
}
