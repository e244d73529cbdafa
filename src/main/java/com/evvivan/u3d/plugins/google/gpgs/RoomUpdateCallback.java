/*
 * Room update listener for rooms built with buildCreateConfig. A status code of 0 counts as
 * success; any other code, or a room without an id, calls PluginUtils.handleRoomError. On creation
 * it reports the pending recipients on "a1" and clears them, whether creation succeeded or failed.
 */
package com.evvivan.u3d.plugins.google.gpgs;

import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;

class RoomUpdateCallback implements RoomUpdateListener
{
	final RoomManager manager; 
	
	RoomUpdateCallback(RoomManager m)
	{
		manager = m;
	}

    @Override
	public void onJoinedRoom(int statusCode, Room room)
    {
    	// Progress is dismissed before the checks, so it closes on both the success and failure
    	// paths.
    	PluginUtils.dismissProgress();
		if (statusCode != 0)
		{
			PluginUtils.handleRoomError();
			return;
		}
		if (room == null || room.getRoomId() == null)
		{
			PluginUtils.handleRoomError();
			return;
		}

		manager.setCurrentRoom(room);
		manager.notifyRoomStatus(room, 0);
    }

    @Override
	public void onLeftRoom(int statusCode, String roomId)
    {
    	// The status code is ignored, so the room is dropped from the map even if the leave
    	// failed.
    	manager.removeRoom(roomId);
    }

    @Override
	public void onRoomConnected(int statusCode, Room room)
    {
    	// A successful connect does nothing here; it is reported through
    	// RoomStatusCallback.onConnectedToRoom.
    	if (statusCode != 0)
		{
			PluginUtils.handleRoomError();
			return;
		}
    }

    @Override
	public void onRoomCreated(int statusCode, Room room)
    {
    	PluginUtils.dismissProgress();
		if (statusCode != 0)
		{
			PluginUtils.handleRoomError();
			manager.logRoomCreationError(String.valueOf(statusCode));
			// Clearing on failure keeps stale recipients from being reported by the next
			// successful creation.
			if (manager.pendingRecipients != null && manager.pendingRecipients.size() > 0)
			{
				manager.pendingRecipients.clear();
			}
			return;
		}
		if (room == null || room.getRoomId() == null)
		{
			PluginUtils.handleRoomError();
			manager.logRoomCreationError("INVALID_ROOM");
			if (manager.pendingRecipients != null && manager.pendingRecipients.size() > 0)
			{
				manager.pendingRecipients.clear();
			}
			return;
		}

		// The room is made current before the recipients and status are reported.
		manager.setCurrentRoom(room);
		if (manager.pendingRecipients != null && manager.pendingRecipients.size() > 0)
		{
			manager.logPendingRecipients(manager.pendingRecipients);
			manager.pendingRecipients.clear();
		}
		manager.notifyRoomStatus(room, 0);
    }
}
