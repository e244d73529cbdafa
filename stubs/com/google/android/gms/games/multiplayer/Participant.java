// Stand-in for Play Games' room participant, which no registry here serves.
package com.google.android.gms.games.multiplayer;

/**
 * A plain class with a constructor here, where Play Games declares Participant as an interface.
 */
public class Participant {

    private final String mParticipantId;
    private final String mPlayerId;
    private final String mDisplayName;

    public Participant(String participantId, String playerId, String displayName) {
        mParticipantId = participantId;
        mPlayerId = playerId;
        mDisplayName = displayName;
    }

    public String getParticipantId() {
        return mParticipantId;
    }

    public String getPlayerId() {
        return mPlayerId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }
}
