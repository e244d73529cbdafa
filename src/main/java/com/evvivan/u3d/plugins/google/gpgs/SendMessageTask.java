package com.evvivan.u3d.plugins.google.gpgs;

import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.Room;

/**
 * Sends the data reliably to every participant of the room but the current player.
 */
class SendMessageTask implements Runnable
{
	final RoomManager manager;
	final Room room;
	final byte[] data;

	SendMessageTask(RoomManager m, Room r, byte[] d)
	{
		manager = m;
		room = r;
		data = d;
	}

	@Override
	public void run()
	{
		// The participant whose id equals the current player's is skipped.
		String self = manager.getCurrentPlayerId(room.getRoomId());
		for (Participant p : room.getParticipants())
		{
			if (!p.getParticipantId().equals(self))
			{
				// Runs inline, so each failure lands in pendingSend and replaces the one before.
				new SendMessageToTask(manager, room, p.getParticipantId(), data).run();
			}
		}
	}
}
