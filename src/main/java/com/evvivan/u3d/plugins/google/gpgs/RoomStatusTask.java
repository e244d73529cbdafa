package com.evvivan.u3d.plugins.google.gpgs;

import com.google.android.gms.games.multiplayer.realtime.Room;

/**
 * Sends a room's status and description to Unity ("x1": status|room).
 */
class RoomStatusTask implements Runnable
{
	final RoomManager manager;
	final int status;
	final Room room;

	RoomStatusTask(RoomManager m, int s, Room r)
	{
		manager = m;
		status = s;
		room = r;
	}

	@Override
	public void run()
	{
		// Described by id from the manager's records, not from this Room. An unknown id gives "0|"
		// with status 0.
		manager.logRoomStatus(PluginUtils.join("|", String.valueOf(status), manager.describeRoomById(room.getRoomId())));
	}
}
