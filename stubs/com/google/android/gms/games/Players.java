// Stand-in for Play Games' players API, which no registry here serves: the signed-in player is the
// one local player.
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Players {

    public static final String LOCAL_PLAYER_ID = "local";

    public String getCurrentPlayerId(GoogleApiClient client) {
        // A fixed id, unlike Play Games.
        return client.isConnected() ? LOCAL_PLAYER_ID : null;
    }
}
