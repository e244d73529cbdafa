// Stand-in for Play Games' real-time multiplayer API, which no registry here serves: rooms live in
// this process, with the signed-in local player in each. Create and join answer the room's
// listeners at once, sends are recorded in "sent" (a reliable one also gets its sent-callback), and
// the methods under "Playing a peer" let Unity's side deliver what a remote player would send.
package com.google.android.gms.games.multiplayer.realtime;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Players;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A concrete class here, where Play Games declares RealTimeMultiplayer as an interface.
 */
public final class RealTimeMultiplayer {

    public static final int STATUS_OK = 0;
    public static final int STATUS_INTERNAL_ERROR = 1;
    public static final int STATUS_REAL_TIME_MESSAGE_SEND_FAILED = 7001;

    public interface ReliableMessageSentCallback {
        void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId);
    }

    /** Each send as "reliable|unreliable roomId recipient,... size". */
    public final List<String> sent = new ArrayList<String>();

    private final Map<String, Room> mRooms = new HashMap<String, Room>();
    private final Map<String, RoomConfig> mConfigs = new HashMap<String, RoomConfig>();
    private final Map<String, Invitation> mInvitations = new HashMap<String, Invitation>();
    private int mLastId;

    private static Participant participant(String playerId, String displayName) {
        return new Participant("p_" + playerId, playerId, displayName);
    }

    private Room open(RoomConfig config, String creatorId) {
        Room room = new Room("room" + (++mLastId), creatorId);
        room.getParticipants().add(participant(Players.LOCAL_PLAYER_ID, "Me"));
        mRooms.put(room.getRoomId(), room);
        mConfigs.put(room.getRoomId(), config);
        return room;
    }

    /**
     * Every listener call happens inside create, before it returns, so the caller's code runs
     * re-entrantly. Play Games instead answers asynchronously, after the room is set up.
     */
    public void create(GoogleApiClient client, RoomConfig config) {
        Room room = open(config, "p_" + Players.LOCAL_PLAYER_ID);
        ArrayList<String> invited = new ArrayList<String>();
        for (String playerId : config.mInvitedPlayerIds) {
            room.getParticipants().add(participant(playerId, playerId));
            invited.add("p_" + playerId);
        }
        config.mRoomUpdateListener.onRoomCreated(STATUS_OK, room);
        if (config.mRoomStatusUpdateListener != null) {
            config.mRoomStatusUpdateListener.onRoomConnecting(room);
            if (!invited.isEmpty()) {
                config.mRoomStatusUpdateListener.onPeerInvitedToRoom(room, invited);
            }
        }
    }

    public void join(GoogleApiClient client, RoomConfig config) {
        Invitation invitation = mInvitations.remove(config.mInvitationId);
        if (invitation == null) {
            config.mRoomUpdateListener.onJoinedRoom(STATUS_INTERNAL_ERROR, null);
            return;
        }
        Room room = open(config, invitation.getInviter().getParticipantId());
        room.getParticipants().add(invitation.getInviter());
        config.mRoomUpdateListener.onJoinedRoom(STATUS_OK, room);
        if (config.mRoomStatusUpdateListener != null) {
            config.mRoomStatusUpdateListener.onConnectedToRoom(room);
        }
    }

    public void leave(GoogleApiClient client, RoomUpdateListener listener, String roomId) {
        mRooms.remove(roomId);
        mConfigs.remove(roomId);
        listener.onLeftRoom(STATUS_OK, roomId);
    }

    /**
     * The callback runs before this method returns, and it gets the same token that the method
     * then returns. In Play Games, the sent-callback arrives later, once the send completes.
     */
    public int sendReliableMessage(GoogleApiClient client, ReliableMessageSentCallback callback, byte[] messageData,
            String roomId, String recipientParticipantId) {
        sent.add("reliable " + roomId + " " + recipientParticipantId + " " + messageData.length);
        Room room = mRooms.get(roomId);
        boolean delivered = room != null && room.getParticipant(recipientParticipantId) != null;
        callback.onRealTimeMessageSent(delivered ? STATUS_OK : STATUS_REAL_TIME_MESSAGE_SEND_FAILED, ++mLastId,
                recipientParticipantId);
        return mLastId;
    }

    public int sendUnreliableMessage(GoogleApiClient client, byte[] messageData, String roomId,
            List<String> recipientParticipantIds) {
        sent.add("unreliable " + roomId + " " + String.join(",", recipientParticipantIds) + " " + messageData.length);
        return STATUS_OK;
    }

    public int sendUnreliableMessageToOthers(GoogleApiClient client, byte[] messageData, String roomId) {
        ArrayList<String> others = new ArrayList<String>();
        Room room = mRooms.get(roomId);
        for (Participant participant : room != null ? room.getParticipants() : new ArrayList<Participant>()) {
            if (!Players.LOCAL_PLAYER_ID.equals(participant.getPlayerId())) {
                others.add(participant.getParticipantId());
            }
        }
        return sendUnreliableMessage(client, messageData, roomId, others);
    }

    // Playing a peer

    /** An invitation from the given player reaches the registered invitation listener. */
    public Invitation deliverInvitation(String inviterPlayerId, String displayName) {
        Invitation invitation = new Invitation("inv" + (++mLastId), participant(inviterPlayerId, displayName));
        mInvitations.put(invitation.getInvitationId(), invitation);
        Games.Invitations.getListener().onInvitationReceived(invitation);
        return invitation;
    }

    /** A message from a participant of the room reaches the room's message listener. */
    public void deliverMessage(String roomId, String senderParticipantId, byte[] messageData) {
        mConfigs.get(roomId).mMessageReceivedListener
                .onRealTimeMessageReceived(new RealTimeMessage(senderParticipantId, messageData));
    }

    /** The player joins the room, and the room's status listener hears it. */
    public void peerJoined(String roomId, String playerId, String displayName) {
        Room room = mRooms.get(roomId);
        room.getParticipants().add(participant(playerId, displayName));
        mConfigs.get(roomId).mRoomStatusUpdateListener.onPeerJoined(room, Arrays.asList("p_" + playerId));
    }

    /** The participant leaves the room, and the room's status listener hears it. */
    public void peerLeft(String roomId, String participantId) {
        Room room = mRooms.get(roomId);
        mConfigs.get(roomId).mRoomStatusUpdateListener.onPeerLeft(room, Arrays.asList(participantId));
        room.getParticipants().remove(room.getParticipant(participantId));
    }
}
