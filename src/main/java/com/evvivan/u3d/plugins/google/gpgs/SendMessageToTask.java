package com.evvivan.u3d.plugins.google.gpgs;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;
import com.google.android.gms.games.multiplayer.realtime.Room;

/**
 * Sends the data reliably to one participant; a failed send is kept as a PendingSend, which flushPending reports as a warning.
 */
class SendMessageToTask implements Runnable
{
	final RoomManager manager;
	final Room room;
	final String participantId;
	final byte[] data;

	SendMessageToTask(RoomManager m, Room r, String pid, byte[] d)
	{
		manager = m;
		room = r;
		participantId = pid;
		data = d;
	}

	@Override
	public void run()
	{
		// Captured for the callback, which may run later.
		final String roomId = room.getRoomId();
		Games.RealTimeMultiplayer.sendReliableMessage(manager.gameHelper.getApiClient(),
				new RealTimeMultiplayer.ReliableMessageSentCallback()
				{
					@Override
					public void onRealTimeMessageSent(int statusCode, int tokenId, String recipientId)
					{
						// Status 0 means sent.
						if (statusCode != 0)
						{
							// Only the latest failure is kept. It names the callback's recipient.
							manager.pendingSend = new PendingSend(roomId, recipientId, String.valueOf(statusCode));
						}
					}
				}, data, roomId, participantId);
	}
}
