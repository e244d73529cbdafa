package com.evvivan.u3d.plugins.google.gpgs;

import com.google.android.gms.games.Games;

/**
 * Leaves the room through the Games API; its onLeftRoom removes the room.
 */
class LeaveRoomTask implements Runnable
{
	final RoomManager manager;
	final String roomId;

	LeaveRoomTask(RoomManager m, String id)
	{
		manager = m;
		roomId = id;
	}

	@Override
	public void run()
	{
		// A new callback for each leave. Its onLeftRoom removes the room, so the room stays known
		// until then.
		Games.RealTimeMultiplayer.leave(manager.gameHelper.getApiClient(), new RoomUpdateCallback(manager), roomId);
	}
}
