package com.evvivan.u3d.plugins.google.gpgs;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.realtime.Room;

/**
 * Sends the data unreliably to every other participant of the room.
 */
class SendByIdTask implements Runnable
{
	final RoomManager manager;
	final byte[] data;
	final Room room;

	SendByIdTask(RoomManager m, byte[] d, Room r)
	{
		manager = m;
		data = d;
		room = r;
	}

	@Override
	public void run()
	{
		// One send to all others. Nothing is reported to Unity.
		Games.RealTimeMultiplayer.sendUnreliableMessageToOthers(manager.gameHelper.getApiClient(), data, room.getRoomId());
	}
}
