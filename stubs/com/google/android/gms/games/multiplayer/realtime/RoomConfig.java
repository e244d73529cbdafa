// Stand-in for Play Games' room configuration, which no registry here serves.
package com.google.android.gms.games.multiplayer.realtime;

import java.util.ArrayList;

public final class RoomConfig {

    final RoomUpdateListener mRoomUpdateListener;
    RealTimeMessageReceivedListener mMessageReceivedListener;
    RoomStatusUpdateListener mRoomStatusUpdateListener;
    final ArrayList<String> mInvitedPlayerIds = new ArrayList<String>();
    String mInvitationId;

    private RoomConfig(RoomUpdateListener listener) {
        mRoomUpdateListener = listener;
    }

    public static Builder builder(RoomUpdateListener listener) {
        return new Builder(new RoomConfig(listener));
    }

    public static final class Builder {
        private final RoomConfig mConfig;

        Builder(RoomConfig config) {
            mConfig = config;
        }

        public Builder setMessageReceivedListener(RealTimeMessageReceivedListener listener) {
            mConfig.mMessageReceivedListener = listener;
            return this;
        }

        public Builder setRoomStatusUpdateListener(RoomStatusUpdateListener listener) {
            mConfig.mRoomStatusUpdateListener = listener;
            return this;
        }

        public Builder addPlayersToInvite(ArrayList<String> playerIds) {
            mConfig.mInvitedPlayerIds.addAll(playerIds);
            return this;
        }

        public Builder setInvitationIdToAccept(String invitationId) {
            mConfig.mInvitationId = invitationId;
            return this;
        }

        /**
         * This returns the builder's single config, so setters called after build still change a
         * config already handed out. The Play Games builder constructs a new RoomConfig on each
         * build.
         */
        public RoomConfig build() {
            return mConfig;
        }
    }
}
