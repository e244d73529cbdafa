/*
 * Passes each room status event to RoomManager. Every callback that carries a room first makes it
 * current, which also stores its latest snapshot, and then calls the matching log or notify
 * method. Unity therefore always hears of an event after the manager's state has been updated. The
 * two P2P callbacks carry only a participant id and go straight to the notify methods.
 */
package com.evvivan.u3d.plugins.google.gpgs;

import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;

import java.util.List;

class RoomStatusCallback implements RoomStatusUpdateListener
{
	final RoomManager manager; 
	
	RoomStatusCallback(RoomManager m)
	{
		manager = m;
	}
	
    @Override
	public void onConnectedToRoom(Room room)
    {
    	// A null room is ignored completely, so neither the manager state nor Unity sees the
    	// event.
    	if (room == null)
    	{
    		return;
    	}

    	manager.setCurrentRoom(room);
    	manager.logRoomConnected(room);
    }

    @Override
	public void onDisconnectedFromRoom(Room room)
    {
    	if (room == null)
    	{
    		return;
    	}

    	// Even a disconnect stores the room as current. logRoomDisconnected then leaves it, and
    	// removeRoom clears it when onLeftRoom arrives.
    	manager.setCurrentRoom(room);
    	manager.logRoomDisconnected(room);
    }

    @Override
	public void onPeerDeclined(Room room, List<String> peers)
    {
    	if (room == null)
    	{
    		return;
    	}

    	manager.setCurrentRoom(room);
    	manager.notifyPeerDeclined(room, peers);
    }

    @Override
	public void onPeerInvitedToRoom(Room room, List<String> peers)
    {
    	if (room == null)
    	{
    		return;
    	}

    	manager.setCurrentRoom(room);
    	manager.logPeerInvited(room, peers);
    }

    @Override
	public void onPeerJoined(Room room, List<String> peers)
    {
    	if (room == null)
    	{
    		return;
    	}

    	manager.setCurrentRoom(room);
    	manager.logPeerJoined(room, peers);
    }

    @Override
	public void onPeerLeft(Room room, List<String> peers)
    {
    	if (room == null)
    	{
    		return;
    	}

    	manager.setCurrentRoom(room);
    	manager.logPeerLeft(room, peers);
    }

    @Override
	public void onPeersConnected(Room room, List<String> peers)
    {
    	if (room == null)
    	{
    		return;
    	}

    	manager.setCurrentRoom(room);
    	manager.logPeersConnected(room, peers);
    }

    @Override
	public void onPeersDisconnected(Room room, List<String> peers)
    {
    	if (room == null)
    	{
    		return;
    	}

    	manager.setCurrentRoom(room);
    	manager.logPeersDisconnected(room, peers);
    }

    @Override
	public void onRoomAutoMatching(Room room)
    {
    	if (room == null)
    	{
    		return;
    	}

    	manager.setCurrentRoom(room);
    	manager.logAutoMatching(room);
    }

    @Override
	public void onRoomConnecting(Room room)
    {
    	if (room == null)
    	{
    		return;
    	}

    	manager.setCurrentRoom(room);
    	manager.logRoomConnecting(room);
    }

	@Override
	public void onP2PConnected(String participantId)
	{
		// The participant id is forwarded as-is on "y1", without any room lookup.
		manager.notifyP2PConnected(participantId);
	}

	@Override
	public void onP2PDisconnected(String participantId)
	{
		manager.notifyP2PDisconnected(participantId);
	}
}
