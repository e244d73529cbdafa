package com.evvivan.u3d.plugins.google.gpgs;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.realtime.Room;

import java.util.Arrays;

/**
 * Sends the data unreliably to the listed participants, then tells Unity who they were ("t1").
 */
class SendToRecipientsTask implements Runnable
{
	final RoomManager manager;
	final Room room;
	final String[] participantIds;
	final byte[] data;

	SendToRecipientsTask(RoomManager m, Room r, String[] pids, byte[] d)
	{
		manager = m;
		room = r;
		participantIds = pids;
		data = d;
	}

	@Override
	public void run()
	{
		// Unreliable sends give no delivery result. Unity is told the list right after sending.
		Games.RealTimeMultiplayer.sendUnreliableMessage(manager.gameHelper.getApiClient(), data, room.getRoomId(),
				Arrays.asList(participantIds));
		// The test expects "t1|room|p_bob".
		manager.logRecipients(room.getRoomId(), participantIds);
	}
}
