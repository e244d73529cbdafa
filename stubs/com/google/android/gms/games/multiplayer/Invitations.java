// Stand-in for Play Games' invitations API, which no registry here serves: it keeps the one
// registered listener, which the in-process multiplayer stand-in hands invitations to.
package com.google.android.gms.games.multiplayer;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Invitations {

    private OnInvitationReceivedListener mListener;

    public void registerInvitationListener(GoogleApiClient client, OnInvitationReceivedListener listener) {
        // Ignores client; keeps last listener only.
        mListener = listener;
    }

    public OnInvitationReceivedListener getListener() {
        return mListener;
    }
}
