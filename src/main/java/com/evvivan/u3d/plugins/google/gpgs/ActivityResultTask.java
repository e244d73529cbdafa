package com.evvivan.u3d.plugins.google.gpgs;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;

import java.util.ArrayList;

/**
 * Handles the results of the Games screens that Unity opens with these request codes: players
 * picked create a room that invites them (kept in pendingRecipients until it is created); an
 * invitation picked is joined. A cancelled screen does nothing.
 */
class ActivityResultTask implements Runnable
{
	/**
	 * The request codes Unity opens the screens with. Any other code is ignored.
	 */
	static final int RC_SELECT_PLAYERS = 10000;
	static final int RC_INVITATION_INBOX = 10001;

	final RoomManager manager;
	final int requestCode;
	final int response;
	final Intent data;

	ActivityResultTask(RoomManager m, int rc, int r, Intent d)
	{
		manager = m;
		requestCode = rc;
		response = r;
		data = d;
	}

	@Override
	public void run()
	{
		// A cancelled screen, a missing intent or no helper ends here, and Unity gets no message.
		if (response != Activity.RESULT_OK || data == null || manager.gameHelper == null)
		{
			return;
		}

		if (requestCode == RC_SELECT_PLAYERS)
		{
			ArrayList<String> invitees = data.getStringArrayListExtra(Games.EXTRA_PLAYER_IDS);
			// Kept until the create result reports them to Unity and clears them; the test expects
			// "a1|alice,bob".
			manager.pendingRecipients.addAll(invitees);
			// The progress stays up until a create or join result hides it.
			PluginUtils.showProgress();
			Games.RealTimeMultiplayer.create(manager.gameHelper.getApiClient(),
					manager.buildCreateConfig().addPlayersToInvite(invitees).build());
		}
		else if (requestCode == RC_INVITATION_INBOX)
		{
			Invitation inv = data.getParcelableExtra(Multiplayer.EXTRA_INVITATION);
			PluginUtils.showProgress();
			Games.RealTimeMultiplayer.join(manager.gameHelper.getApiClient(),
					manager.buildInviteConfig().setInvitationIdToAccept(inv.getInvitationId()).build());
		}
	}
}
