/*
 * Listens for Games invitations on behalf of one RoomManager, setting and clearing the manager's
 * invitation field. The manager's autoStart flag decides whether an invitation is joined at once
 * through the manager's invite config, without waiting for Unity.
 */
package com.evvivan.u3d.plugins.google.gpgs;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;

/**
 * Keeps the received invitation, tells Unity ("i": invitation id|inviter's name) and, with
 * autoStart, accepts it at once; a removed invitation is cleared.
 */
class InvitationListener implements OnInvitationReceivedListener
{
	final RoomManager manager;

	InvitationListener(RoomManager m)
	{
		manager = m;
	}

	@Override
	public void onInvitationReceived(Invitation inv)
	{
		manager.invitation = inv;
		// The inviter's name is escaped because "|" separates the fields, while the invitation id
		// is sent as it is.
		PluginUtils.sendToUnity("i", PluginUtils.join("|", inv.getInvitationId(),
				PluginUtils.escape(inv.getInviter().getDisplayName())));
		if (manager.autoStart && manager.gameHelper != null)
		{
			PluginUtils.showProgress();
			Games.RealTimeMultiplayer.join(manager.gameHelper.getApiClient(),
					manager.buildInviteConfig().setInvitationIdToAccept(inv.getInvitationId()).build());
		}
	}

	@Override
	public void onInvitationRemoved(String invitationId)
	{
		// Only the invitation still held is cleared, so removing an older invitation leaves a
		// newer one in place.
		if (manager.invitation != null && manager.invitation.getInvitationId().equals(invitationId))
		{
			manager.invitation = null;
		}
	}
}
