/*
 * Tracks real-time multiplayer rooms for a Unity host. It keeps a current room plus a map of rooms
 * by id, and the listener classes update both whenever the games service reports a room or peer
 * event. Each event, and each failed send, is flattened into a pipe-joined string and passed to
 * PluginUtils.sendToUnity under a short event code. Status updates, leaving, sending and flushing
 * are validated here first, then posted as task objects to the activity's UI thread. flushPending
 * drains the pending flush, message and warning fields in that order.
 */
package com.evvivan.u3d.plugins.google.gpgs;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class RoomManager
{
	/**
	 * Checked before most dispatches; when it or its API client is null, those methods return
	 * without posting anything.
	 */
	SignInHelper gameHelper = null;
	
	//Match state
	Room currentRoom = null;
	/**
	 * Keyed by room id and holding the latest Room snapshot seen for each id. A lookup by explicit
	 * id uses this map, while an empty id falls back to currentRoom.
	 */
	private HashMap<String, Room> roomsById = new HashMap<String, Room>();
	/**
	 * Used only as an argument to PluginUtils.showNotice in logPeerEvent.
	 */
	private int playerCount = 0;
	
	//Invite player
	ArrayList<String> pendingRecipients = new ArrayList<String>();
	Invitation invitation = null;
	
	//Flags
	boolean autoStart = false;
	/**
	 * Gates only the on-screen peer notices in logPeerEvent; the Unity events are sent whether or
	 * not it is set.
	 */
	private boolean logEnabled = false;
	
	//Callbacks
	private RoomUpdateCallback roomUpdateCallback;
	private InvitationListener invitationCallback;
	
	Activity activity; 
	
    //Pending send
    PendingSend pendingSend = null;   
    
    //Pending message
    PendingMessage pendingMessage = null;
    
    //Pending flush
    boolean pendingFlush = false;
	
	Handler handler = null;
	
	/**
	 * autoStartRooms sets autoStart, showNotices turns on-screen peer notices on, noticePlayerCount
	 * is passed to those notices; initialisation is then posted to the UI thread.
	 */
	public RoomManager(SignInHelper helper, boolean autoStartRooms, boolean showNotices, int noticePlayerCount)
	{
		// Every runOnUiThread call below goes through this activity, so a null activity here would
		// make each later dispatch throw.
		activity = UnityPlayer.currentActivity;
    	roomUpdateCallback = new RoomUpdateCallback(this);
    	invitationCallback = new InvitationListener(this);
		gameHelper = helper;
    	autoStart = autoStartRooms;
    	logEnabled = showNotices;
    	playerCount = noticePlayerCount;
		
		// Initialisation runs later on the UI thread, so the constructor returns before InitTask
		// has run.
		activity.runOnUiThread(new InitTask(this));
	}
	
	/**
	 * Joins non-null ids with commas and drops the trailing comma; for example ["a", null, "b"]
	 * gives "a,b", and a null or empty list gives "".
	 */
	private String joinList(List<String> lst)
	{
        StringBuffer sb = new StringBuffer();
    	String joined = "";
    	if (lst != null && lst.size() > 0)
    	{
    		for (int j = 0; j < lst.size(); j++)
    		{
    			String id = lst.get(j);
    			if (id != null)
    			{
    				sb.append(id);
        			sb.append(",");
    			}
    		}
    		joined = sb.toString();
        	int index = joined.length() - 1;
        	char ch = joined.charAt(index);
        	if (ch == ',')
        	{
        		joined = joined.substring(0, joined.length() - 1);
        	}
    	}
    	
    	return joined;
	}
	
	void notifyRoomStatus(Room room, int status)
	{
		// The status is silently dropped when there is no room or no API client.
		if (room == null || gameHelper == null || gameHelper.getApiClient() == null)
		{
			return;
		}
		
		activity.runOnUiThread(new RoomStatusTask(this, status, room));
	}
	
	private void logPeerEvent(Room room, List<String> peers, String tag, String fmt)
	{
		// Notices are shown only when enabled and there is at least one peer; the Unity event from
		// the caller has already been sent either way.
		if (!logEnabled || room == null || peers == null || peers.size() == 0)
		{
			return;
		}
		
		StringBuffer sb = new StringBuffer();
		for (String id : peers)
		{
			if (id != null)
			{
		    	// Ids with no matching participant or display name are skipped. For example, peers
		    	// resolving to X and Y with "Player %s joined." show "Player X,Y joined."
		    	Participant p = room.getParticipant(id);
				if (p != null && p.getDisplayName() != null)
				{
					sb.append(p.getDisplayName());
					sb.append(",");
				}
			}
		}
    	String str = sb.toString();
    	int index = str.length() - 1;
    	// The index check covers the case where no name resolved; str is then "" and the notice is
    	// still shown with an empty name.
    	if (index >= 0 && str.charAt(index) == ',')
    	{
    		str = str.substring(0, str.length() - 1);
    	}
    	String msg = String.format(PluginUtils.getLocalizedString(tag, fmt), str);
    	PluginUtils.showNotice(msg, 1, playerCount, 0, 0);
	}
	
	//Returns description of the room
	private String describeRoom(Room room)
	{
		if (room == null)
		{
			return "";
		}
		
		// Fields come in a fixed order: id, creator, timestamp, description, status, variant,
		// participants. A null creator becomes an empty field, so the count of separators stays
		// the same.
		return PluginUtils.join("|",
				   PluginUtils.escape(String.valueOf(room.getRoomId())),
				   room.getCreatorId() != null ? PluginUtils.escape(String.valueOf(room.getCreatorId())) : "",
				   String.valueOf(room.getCreationTimestamp()),
				   PluginUtils.escape(String.valueOf(room.getDescription())),
				   String.valueOf(room.getStatus()),
				   String.valueOf(room.getVariant()),
				   PluginUtils.describeParticipants(room.getParticipants()));
	}
	
	//Sets the current room
	void setCurrentRoom(Room room)
	{
    	if (room == null || roomsById == null)
    	{
    		return;
    	}

    	// The room becomes current on every event, including disconnects, and its map entry is
    	// replaced with this newer snapshot.
    	currentRoom = room;

    	String id = room.getRoomId();
    	if (roomsById.containsKey(id))
    	{
    		roomsById.remove(id);
    	}
    	roomsById.put(id, room);
	}
	
	final RoomConfig.Builder buildCreateConfig()
    {
        // Uses the shared roomUpdateCallback, which reports and clears pendingRecipients when a
        // room is created.
        return RoomConfig.builder(roomUpdateCallback)
        		.setMessageReceivedListener(new MessageListener(this))
        		.setRoomStatusUpdateListener(new RoomStatusCallback(this));
    }
	
	final RoomConfig.Builder buildInviteConfig()
    {
        // Uses a new RoomUpdateUiCallback, which dismisses progress through UI tasks and reports
        // invite-specific creation errors.
        return RoomConfig.builder(new RoomUpdateUiCallback(this))
        		.setMessageReceivedListener(new MessageListener(this))
        		.setRoomStatusUpdateListener(new RoomStatusCallback(this));
    }
	
    final void removeRoom(String roomId)
    {
    	if (roomId == null)
    	{
    		return;
    	}

    	if (roomsById.containsKey(roomId))
    	{
    		roomsById.remove(roomId);
    	}
    	
    	// The current room is cleared only when it is the one being removed.
    	if (currentRoom != null && roomId.equals(currentRoom.getRoomId()))
    	{
    		currentRoom = null;
    	}
    }
	
	void dispatchConnected()
	{
		if (gameHelper == null)
		{
			return;
		}

		activity.runOnUiThread(new ConnectedTask(this));
	}
	
	void dispatchResult(int mode, int requestCode, int response)
	{
		if (gameHelper == null)
		{
			return;
		}

		activity.runOnUiThread(new ResultTask(this, mode, requestCode, response));
	}
	
	void dispatchActivityResult(int requestCode, int response, Intent data)
	{
		// Unlike the other dispatchers, this one posts even when gameHelper is null.
		activity.runOnUiThread(new ActivityResultTask(this, requestCode, response, data));
	}
	
	void dispatchBoolResult(int mode, int requestCode, boolean response)
	{
		if (gameHelper == null)
		{
			return;
		}

		activity.runOnUiThread(new BoolResultTask(this, mode, requestCode, response));
	}
	
	void logRoomConnected(Room room)
	{
		if (room != null)
		{
    		String data = PluginUtils.join("|",
    						   String.valueOf(room.getRoomId()),
    						   PluginUtils.describeParticipants(room.getParticipants()));
    		
    		PluginUtils.sendToUnity("c1", data);
		}
	}
	
	void notifyPeerDeclined(Room room, List<String> peers)
	{
		if (room != null)
		{
			String data = PluginUtils.join("|",
							   String.valueOf(room.getRoomId()),
							   PluginUtils.describeParticipants(room.getParticipants()),
							   joinList(peers));

			PluginUtils.sendToUnity("e1", data);
			
			logPeerEvent(room, peers,
					"com.evvivan.googlegpgs.playerdeclined",
					"Player %s declined your invitation.");
		}
	}
	
	void leaveRoomById(String id)
	{
		String roomId = id;
		// An empty id means the current room; a padded id such as " r1 " is trimmed to "r1" before
		// the task is posted.
		if (PluginUtils.isEmpty(roomId) && currentRoom != null)
		{
			roomId = currentRoom.getRoomId();
		}
		if (PluginUtils.isEmpty(roomId))
		{
			return;
		}

		roomId = roomId.trim();
		if (gameHelper == null || gameHelper.getApiClient() == null)
		{
			return;
		}

		activity.runOnUiThread(new LeaveRoomTask(this, roomId));
	}
	
	void logOutcome(String roomId, String errorDesc)
	{
		String data = PluginUtils.join("|", roomId, errorDesc);
		PluginUtils.sendToUnity("o1", data);
	}
	
	void logWarning(String roomId, String participantId, String reason)
	{
		// A null room id suppresses the warning completely.
		if (roomId != null)
		{
			String data = PluginUtils.join("|", roomId, participantId, reason);
			PluginUtils.sendToUnity("w1", data);
		}
	}
	
	void sendMessageTo(String roomId, String participantId, byte[] data)
	{
		String rid = PluginUtils.isEmpty(roomId) ? null : roomId.trim();
		String pid = PluginUtils.isEmpty(participantId) ? null : participantId.trim();
		
		// An explicit id that is not in the map gives null and reports INVALID_ROOM, even when a
		// current room exists.
		Room room = (rid != null ? roomsById.get(rid) : currentRoom);
		if (room == null)
		{
			logSendError(rid, pid, "INVALID_ROOM");
			return;
		}
		
		// Checks run in a fixed order: room, recipient, data, size, sign-in. The first one that
		// fails is reported on "q1" and stops the send.
		if (PluginUtils.isEmpty(pid))
		{
			logSendError(room.getRoomId(), "", "INVALID_RECIPIENT");
			return;
		}
		
		if (data == null || data.length == 0)
		{
			logSendError(room.getRoomId(), pid, "EMPTY_MESSAGE_DATA");
			return;
		}
		
		//Returns immediately if the message size exceeds 1400 bytes
		if (data.length > 1400)
		{
			logSendError(room.getRoomId(), pid, "MESSAGE_EXCEED_LIMIT");
			return;
		}

		if (gameHelper == null || !gameHelper.isSignedIn())
		{
			logSendError(room.getRoomId(), pid, "USER_NOT_LOGGED_IN");
			return;
		}

		activity.runOnUiThread(new SendMessageToTask(this, room, pid, data));
	}
	
	/**
	 * Runs the same checks as sendMessageTo without a recipient, and reports failures on "o1"
	 * through logOutcome.
	 */
	void sendMessage(String roomId, byte[] data)
	{
		String rid = PluginUtils.isEmpty(roomId) ? null : roomId.trim();
		Room room = (rid != null ? roomsById.get(rid) : currentRoom);
		if (room == null)
		{
			logOutcome(rid, "INVALID_ROOM");
			return;
		}
		
		if (data == null || data.length == 0)
		{
			logOutcome(room.getRoomId(), "EMPTY_MESSAGE_DATA");
			return;
		}
		
		//Returns immediately if the message size exceeds 1400 bytes
		if (data.length > 1400)
		{
			logOutcome(room.getRoomId(), "MESSAGE_EXCEED_LIMIT");
			return;
		}

		if (gameHelper == null || !gameHelper.isSignedIn())
		{
			logOutcome(room.getRoomId(), "USER_NOT_LOGGED_IN");
			return;
		}

		activity.runOnUiThread(new SendMessageTask(this, room, data));
	}
	
	void logRecipients(String roomId, String[] participantIds)
	{
		StringBuffer sb = new StringBuffer();
		String str = "";
		// Sends roomId|ids on "t1", with null ids skipped.
		if (participantIds != null && participantIds.length > 0)
		{
			for (int i = 0; i < participantIds.length; i++)
			{
				String id = participantIds[i];
				if (id != null)
				{
					sb.append(id);
					sb.append(",");
				}
			}
			str = sb.toString();
			int index = str.length() - 1;
	    	char ch = str.charAt(index);
	    	if (ch == ',')
	    	{
	    		str = str.substring(0, str.length() - 1);
	    	}
		}
		String data = PluginUtils.join("|", roomId, str);
		PluginUtils.sendToUnity("t1", data);
	}	
    
	void logRecipientsError(String roomId, String[] participantIds, String reason)
	{
		StringBuffer sb = new StringBuffer();
		String str = "";
		// Null room id and reason become "" so the joined record always has three fields.
		if (roomId == null)
		{
			roomId = "";
		}
		if (reason == null)
		{
			reason = "";
		}
		if (participantIds != null && participantIds.length > 0)
		{
			for (int i = 0; i < participantIds.length; i++)
			{
				String id = participantIds[i];
				if (id != null)
				{
					sb.append(id);
					sb.append(",");
				}
			}
			str = sb.toString();
			int index = str.length() - 1;
	    	char ch = str.charAt(index);
	    	if (ch == ',')
	    	{
	    		str = str.substring(0, str.length() - 1);
	    	}
		}
		String data = PluginUtils.join("|", roomId, str, reason);
		PluginUtils.sendToUnity("u1", data);
	}
    
	void sendMessageToRecipients(String roomId, String[] participantIds, byte[] data)
	{
		String rid = PluginUtils.isEmpty(roomId) ? null : roomId.trim();
		Room room = (rid != null ? roomsById.get(rid) : currentRoom);
		if (room == null)
		{
			logRecipientsError(rid, participantIds, "INVALID_ROOM");
			return;
		}
		
		if (participantIds == null || participantIds.length == 0)
		{
			logRecipientsError(room.getRoomId(), participantIds, "INVALID_RECIPIENT");
			return;
		}
		
		if (data == null || data.length == 0)
		{
			logRecipientsError(room.getRoomId(), participantIds, "EMPTY_MESSAGE_DATA");
			return;
		}
		
		//Returns immediately if the message size exceeds 1168 bytes
		if (data.length > 1168)
		{
			logRecipientsError(room.getRoomId(), participantIds, "MESSAGE_EXCEED_LIMIT");
			return;
		}

		// A missing gameHelper is reported as INVALID_ROOM. No sign-in check is made on this path.
		if (gameHelper == null)
		{
			logRecipientsError(room.getRoomId(), participantIds, "INVALID_ROOM");
			return;
		}

		activity.runOnUiThread(new SendToRecipientsTask(this, room, participantIds, data));
	}
	
	void logPendingRecipients(ArrayList<String> peers)
	{
		StringBuffer sb = new StringBuffer();
		if (peers != null && peers.size() > 0)
		{
			int total = peers.size();
			for (int i = 0; i < total; i++)
			{
				// Commas go only between items, so there is no trailing comma; a null entry is
				// appended as the text "null".
				sb.append(peers.get(i));
				if (i < total - 1)
				{
					sb.append(",");
				}
			}
		}
    	PluginUtils.sendToUnity("a1", sb.toString());
	}
	
	String describeRoomById(String id)
	{
    	// An empty id describes the current room; an unknown id gives "".
    	return PluginUtils.isEmpty(id) ? describeRoom(currentRoom) : describeRoom(roomsById.get(id.trim()));
	}

	void dispatchDisconnected()
	{
		if (gameHelper == null || gameHelper.getApiClient() == null)
		{
			return;
		}

		activity.runOnUiThread(new DisconnectedTask(this));
	}
	
	void logRoomDisconnected(Room room)
	{
		if (room != null)
		{
			// The room is left first, which posts LeaveRoomTask, and then "d1" is sent with the
			// room's participants.
			leaveRoomById(room.getRoomId());
			
    		String data = PluginUtils.join("|",
    						   String.valueOf(room.getRoomId()),
    						   PluginUtils.describeParticipants(room.getParticipants()));

    		PluginUtils.sendToUnity("d1", data);
		}
	}
	
	void logPeerInvited(Room room, List<String> peers)
	{
		if (room != null)
		{
    		String data = PluginUtils.join("|",
    						   String.valueOf(room.getRoomId()),
    						   PluginUtils.describeParticipants(room.getParticipants()),
    						   joinList(peers));

    		PluginUtils.sendToUnity("f1", data);
		}
	}
	
	void logMessageEvent(String roomId, String senderId)
	{
		String data = PluginUtils.join("|", roomId, senderId);
		PluginUtils.sendToUnity("p1", data);
	}
	
	void logSendError(String roomId, String recipientId, String reason)
	{
		String data = PluginUtils.join("|", roomId, recipientId, reason);
		PluginUtils.sendToUnity("q1", data);
	}
	
	/**
	 * Failures are reported through logSendByIdError; a missing gameHelper returns without any
	 * report.
	 */
	void sendMessageById(String roomId, byte[] data)
	{
		String rid = PluginUtils.isEmpty(roomId) ? null : roomId.trim();
		Room room = (rid != null ? roomsById.get(rid) : currentRoom);
		if (room == null)
		{
			logSendByIdError(rid, "INVALID_ROOM");
			return;
		}
		
		if (data == null || data.length == 0)
		{
			logSendByIdError(room.getRoomId(), "EMPTY_MESSAGE_DATA");
			return;
		}
		
		//Returns immediately if the message size exceeds 1168 bytes
		if (data.length > 1168)
		{
			logSendByIdError(room.getRoomId(), "MESSAGE_EXCEED_LIMIT");
			return;
		}

		if (gameHelper == null)
		{
			return;
		}

		activity.runOnUiThread(new SendByIdTask(this, data, room));
	}
	
	void flushPending()
	{
        if (pendingFlush)
        {
    		// The flag is cleared even when no API client exists, so that flush is dropped rather
    		// than retried.
    		if (gameHelper != null && gameHelper.getApiClient() != null)
    		{
    			activity.runOnUiThread(new FlushTask(this));
    		}
        	pendingFlush = false;
        }

        if (pendingMessage != null)
        {
            // The pending message goes through full sendMessageTo validation, so its failures are
            // reported on "q1".
            sendMessageTo(pendingMessage.roomId,
            		pendingMessage.participantId,
            		pendingMessage.data);
            
            // Each pending field is cleared after use, so a second call does nothing unless the
            // fields are set again.
            pendingMessage = null;
        }

        if (pendingSend != null)
        {
        	logWarning(pendingSend.roomId, pendingSend.participantId, pendingSend.reason);
        	pendingSend = null;
        }
	}
	
	void logAutoMatching(Room room)
	{
		if (room != null)
		{
    		String data = PluginUtils.join("|",
    						   String.valueOf(room.getRoomId()),
    						   PluginUtils.describeParticipants(room.getParticipants()));

    		PluginUtils.sendToUnity("k1", data);
		}
	}
	
	void logPeerJoined(Room room, List<String> peers)
	{
		if (room != null)
		{
    		String data = PluginUtils.join("|",
    						   String.valueOf(room.getRoomId()),
    						   PluginUtils.describeParticipants(room.getParticipants()),
    						   joinList(peers));

    		PluginUtils.sendToUnity("g1", data);
			
			logPeerEvent(room, peers,
					"com.evvivan.googlegpgs.playerjoined",
					"Player %s joined.");
		}
	}
	
	void notifyRoomJoined(String roomId)
	{
		if (PluginUtils.isEmpty(roomId))
		{
			return;
		}

		if (gameHelper == null || gameHelper.getApiClient() == null)
		{
			return;
		}

		activity.runOnUiThread(new RoomJoinedTask(this, roomId));
	}
	
	void logSendByIdError(String roomId, String reason)
	{
		String data = PluginUtils.join("|", roomId, reason);
		PluginUtils.sendToUnity("s1", data);
	}
	
	void clearState()
	{}
	
	void logRoomConnecting(Room room)
	{
		if (room != null)
		{
    		String data = PluginUtils.join("|",
    						   String.valueOf(room.getRoomId()),
    						   PluginUtils.describeParticipants(room.getParticipants()));

    		PluginUtils.sendToUnity("l1", data);
		}
	}
	
	void logPeerLeft(Room room, List<String> peers)
	{
		if (room != null)
		{
    		String data = PluginUtils.join("|",
    						   String.valueOf(room.getRoomId()),
    						   PluginUtils.describeParticipants(room.getParticipants()),
    						   joinList(peers));

    		PluginUtils.sendToUnity("h1", data);
			
			logPeerEvent(room, peers,
					"com.evvivan.googlegpgs.playerleft",
					"Player %s left.");
		}
	}
	
	void notifyRoomLeft(String roomId)
	{
		if (PluginUtils.isEmpty(roomId))
		{
			return;
		}

		if (gameHelper == null || gameHelper.getApiClient() == null)
		{
			return;
		}

		activity.runOnUiThread(new RoomLeftTask(this, roomId));
	}
	
	void logVersionEvent(String version, String other)
	{
		String data = PluginUtils.join("|", version, other);
		PluginUtils.sendToUnity("v1", data);
	}
	
    OnInvitationReceivedListener getInvitationListener()
    {
        return invitationCallback;
    }
    
    //Returns the player's participant id from the specified room id
    String getCurrentPlayerId(String id)
    {
    	// Maps the signed-in player's id to their participant id in the room. It gives "" when the
    	// room is missing, there is no API client, or the player is not in the room.
    	String roomId = PluginUtils.isEmpty(id) ? null : id.trim();
    	Room room = (roomId != null ? roomsById.get(roomId) : currentRoom);
    	
    	String currentId = "";
    	if (room == null)
    	{
    		return currentId;
    	}
    	if (gameHelper != null && gameHelper.getApiClient() != null)
    	{
	    	String cid = Games.Players.getCurrentPlayerId(gameHelper.getApiClient());
			currentId = cid != null ? room.getParticipantId(cid) : "";
			if (currentId == null)
			{
				currentId = "";
			}
    	}
    	return currentId;
    }
	
	void logPeersConnected(Room room, List<String> peers)
	{
		if (room != null)
		{
    		String data = PluginUtils.join("|",
    						   String.valueOf(room.getRoomId()),
    						   PluginUtils.describeParticipants(room.getParticipants()),
    						   joinList(peers));

    		PluginUtils.sendToUnity("i1", data);
		}
	}
	
	void clearLog()
	{
		// Sends an empty payload under "w", unlike logWarning, which uses "w1".
		PluginUtils.sendToUnity("w", "");
	}
	
	void logPeersDisconnected(Room room, List<String> peers)
	{
		if (room != null)
		{
    		String data = PluginUtils.join("|",
    						   String.valueOf(room.getRoomId()),
    						   PluginUtils.describeParticipants(room.getParticipants()),
    						   joinList(peers));

    		PluginUtils.sendToUnity("j1", data);
		}
	}
	
	void logRoomName(String roomId)
	{
		PluginUtils.sendToUnity("x", roomId);
	}
	
	void logEmptyState()
	{
		PluginUtils.sendToUnity("y", "");
	}
	
	void logVersionInfo(String msg)
	{
		if (msg != null)
		{
			PluginUtils.sendToUnity("v", msg);
		}
	}
	
	void logEmptyMessage()
	{
		PluginUtils.sendToUnity("m1", "");
	}
	
	void logRoomStatus(String msg)
	{
		if (msg != null)
		{
			PluginUtils.sendToUnity("x1", msg);
		}
	}
	
	void logSignInState(String msg)
	{
		if (msg != null)
		{
			PluginUtils.sendToUnity("a2", msg);
		}
	}
	
	void logInviteRoomCreationError(String msg)
	{
		PluginUtils.sendToUnity("z", msg);
	}
	
	void logRoomCreationError(String msg)
	{
		PluginUtils.sendToUnity("b1", msg);
	}
	
	void notifyP2PConnected(String msg)
	{
		PluginUtils.sendToUnity("y1", msg);
	}
	
	void notifyP2PDisconnected(String msg)
	{
		PluginUtils.sendToUnity("z1", msg);
	}
	
	void logMessageData(String msg)
	{
		PluginUtils.sendToUnity("n1", msg);
	}
	
	void logResultEvent(String msg)
	{
		PluginUtils.sendToUnity("r1", msg);
	}
}
