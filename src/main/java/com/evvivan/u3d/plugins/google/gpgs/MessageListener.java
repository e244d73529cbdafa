package com.evvivan.u3d.plugins.google.gpgs;

import android.util.Base64;

import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;

/**
 * A received message reaches Unity as "p1" (room|sender) and then "n1" with its data in Base64.
 */
class MessageListener implements RealTimeMessageReceivedListener
{
	final RoomManager manager;

	MessageListener(RoomManager m)
	{
		manager = m;
	}

	@Override
	public void onRealTimeMessageReceived(RealTimeMessage msg)
	{
		// A message that arrives after the room is gone is still reported, with "" as the room.
		String roomId = manager.currentRoom != null ? manager.currentRoom.getRoomId() : "";
		// "p1" goes first so that Unity knows the sender before the data.
		manager.logMessageEvent(roomId, msg.getSenderParticipantId());
		// NO_WRAP keeps the Base64 on one line and free of "|". The test sends "hi|" and expects
		// "aGl8".
		manager.logMessageData(Base64.encodeToString(msg.getMessageData(), Base64.NO_WRAP));
	}
}
