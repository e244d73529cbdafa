/*
 * Room update listener for rooms built with buildInviteConfig. On join and create it posts a UI
 * task before checking the status. Creation failures are reported under "z" instead of "b1", and
 * pendingRecipients is left alone. On success it also sends an empty "y" event after the status
 * notification.
 */
package com.evvivan.u3d.plugins.google.gpgs;

import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;

class RoomUpdateUiCallback implements RoomUpdateListener
{
	final RoomManager manager;
	
	RoomUpdateUiCallback(RoomManager m)
	{
		manager = m;
	}
	
    @Override
	public void onJoinedRoom(int statusCode, Room room)
    {
    	// Posted before the status check so it runs on both paths; it runs later on the UI thread,
    	// not inline.
    	manager.activity.runOnUiThread(new JoinedRoomUiTask(this));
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
	    manager.logEmptyState();
    }

    @Override
	public void onLeftRoom(int statusCode, String roomId)
    {
    	manager.removeRoom(roomId);
    	// Here progress is dismissed directly, whereas join and create dismiss it through posted
    	// UI tasks.
    	PluginUtils.dismissProgress();
    }

    @Override
	public void onRoomConnected(int statusCode, Room room)
    {
    	if (statusCode != 0)
		{
			PluginUtils.handleRoomError();
			return;
		}
    }

    @Override
	public void onRoomCreated(int statusCode, Room room)
    {
    	manager.activity.runOnUiThread(new RoomCreatedUiTask(this));
		if (statusCode != 0)
		{
			PluginUtils.handleRoomError();
			manager.logInviteRoomCreationError(String.valueOf(statusCode));
			return;
		}
		if (room == null || room.getRoomId() == null)
		{
			PluginUtils.handleRoomError();
			manager.logInviteRoomCreationError("INVALID_ROOM");
			return;
		}

		manager.setCurrentRoom(room);
		manager.notifyRoomStatus(room, 0);
	    manager.logEmptyState();
    }
}
