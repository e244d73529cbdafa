// Stand-in for Play Games' multiplayer constants, which no registry here serves.
package com.google.android.gms.games.multiplayer;

public final class Multiplayer {

    public static final String EXTRA_INVITATION = "invitation";

    private Multiplayer() {
    }
}
