// Stand-in for Play Games' room, which no registry here serves: a room of the in-process
// multiplayer stand-in, holding its participants.
package com.google.android.gms.games.multiplayer.realtime;

import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;

public class Room {

    public static final int ROOM_STATUS_ACTIVE = 3;

    private final String mRoomId;
    private final String mCreatorId;
    private final long mCreationTimestamp = System.currentTimeMillis();
    private final ArrayList<Participant> mParticipants = new ArrayList<Participant>();

    public Room(String roomId, String creatorId) {
        mRoomId = roomId;
        mCreatorId = creatorId;
    }

    public String getRoomId() {
        return mRoomId;
    }

    public String getCreatorId() {
        return mCreatorId;
    }

    public long getCreationTimestamp() {
        return mCreationTimestamp;
    }

    public String getDescription() {
        return "";
    }

    /**
     * This is fixed at active for every room. Play Games also reports the inviting, auto-matching
     * and connecting states.
     */
    public int getStatus() {
        return ROOM_STATUS_ACTIVE;
    }

    public int getVariant() {
        return -1;
    }

    public ArrayList<Participant> getParticipants() {
        return mParticipants;
    }

    public Participant getParticipant(String participantId) {
        for (Participant participant : mParticipants) {
            if (participant.getParticipantId().equals(participantId)) {
                return participant;
            }
        }
        return null;
    }

    public String getParticipantId(String playerId) {
        for (Participant participant : mParticipants) {
            if (playerId.equals(participant.getPlayerId())) {
                return participant.getParticipantId();
            }
        }
        return null;
    }
}
