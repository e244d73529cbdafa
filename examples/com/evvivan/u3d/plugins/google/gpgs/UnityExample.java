package com.evvivan.u3d.plugins.google.gpgs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.games.Games;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Does Unity's part under Robolectric: signs in, creates a room with two invitees, sends, receives,
 * sees a peer join, describes and leaves the room. Every message Unity receives is printed as an
 * UnitySendMessage line. Run it with the README's command; it is not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample
{
	@Test
	public void run()
	{
		// Set first: SignInHelper gets this activity, and PluginUtils reads it for toasts, dialogs
		// and resource lookups.
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
		SignInHelper signIn = new SignInHelper(UnityPlayer.currentActivity);
		RoomManager rooms = new RoomManager(signIn, false, true, 2);
		// Connect before dispatchConnected so that its "a2" reports true.
		signIn.connect();
		rooms.dispatchConnected();

		// Player ids as the select-players screen returns them; the room invites both.
		Intent picked = new Intent().putStringArrayListExtra(Games.EXTRA_PLAYER_IDS,
				new ArrayList<String>(Arrays.asList("alice", "bob")));
		rooms.dispatchActivityResult(ActivityResultTask.RC_SELECT_PLAYERS, Activity.RESULT_OK, picked);
		String roomId = rooms.currentRoom.getRoomId();

		byte[] hello = "hello".getBytes();
		// An empty room id means the current room.
		rooms.sendMessageTo("", "p_alice", hello);
		rooms.sendMessage("", hello);
		rooms.sendMessageToRecipients("", new String[] {"p_alice", "p_bob"}, hello);
		rooms.sendMessageById("", hello);
		// Empty data and 1401 bytes are refused and reported to Unity instead of being sent.
		rooms.sendMessage("", new byte[0]);
		rooms.sendMessageTo("", "p_bob", new byte[1401]);
		System.out.println("sent: " + Games.RealTimeMultiplayer.sent);

		Games.RealTimeMultiplayer.deliverMessage(roomId, "p_bob", "hi there".getBytes());
		Games.RealTimeMultiplayer.peerJoined(roomId, "carol", "Carol");
		System.out.println("room: " + rooms.describeRoomById(roomId));
		rooms.leaveRoomById(roomId);
		// Once left, the room is no longer known and describes as "".
		System.out.println("after leaving: \"" + rooms.describeRoomById(roomId) + "\"");
		// Runs what is still posted to the main looper, such as toasts.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
