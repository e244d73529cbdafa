/*
 * Tests drive RoomManager the way Unity and the Games API would, and check what reaches Unity by
 * capturing System.out, where each UnitySendMessage call appears as a line. Each test builds a
 * fresh activity, a connected SignInHelper and a RoomManager. Rooms are created through the same
 * activity-result path the player picker uses. Records are read with unity(), which empties the
 * buffer, so each check sees only newer records. Games.RealTimeMultiplayer's sent list shows
 * outgoing sends, and its deliver and peer methods inject incoming events.
 */
package com.evvivan.u3d.plugins.google.gpgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.Participant;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RoomManagerTest
{
	/**
	 * Every record line starts with this prefix and ends with ")"; unity() strips both, leaving
	 * key|data.
	 */
	private static final String PREFIX = "UnitySendMessage(GPGSRealTimeMultiplayer, OnPluginMessage, ";

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private PrintStream stdout;
	private SignInHelper signIn;
	private RoomManager rooms;

	@Before
	public void setUp()
	{
		stdout = System.out;
		// The PrintStream is autoflushing, so each println reaches the buffer before unity() reads
		// it.
		System.setOut(new PrintStream(out, true));
		// PluginUtils shows progress, toasts and resource lookups on UnityPlayer.currentActivity,
		// so it must be set before the manager does any work.
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
		signIn = new SignInHelper(UnityPlayer.currentActivity);
		signIn.connect();
		rooms = new RoomManager(signIn, false, true, 2);
	}

	@After
	public void tearDown()
	{
		// Restoring the real stream keeps later output from going into this test's buffer.
		System.setOut(stdout);
	}

	/** What Unity received since the last call. */
	private List<String> unity()
	{
		List<String> got = new ArrayList<String>();
		for (String line : out.toString().split("\n"))
		{
			if (line.startsWith(PREFIX))
			{
				// For example, "UnitySendMessage(GPGSRealTimeMultiplayer, OnPluginMessage,
				// a1|alice,bob)" becomes "a1|alice,bob".
				got.add(line.substring(PREFIX.length(), line.length() - 1));
			}
		}
		out.reset();
		return got;
	}

	private String createRoom(String... invitees)
	{
		Intent picked = new Intent().putStringArrayListExtra(Games.EXTRA_PLAYER_IDS, new ArrayList<String>(Arrays.asList(invitees)));
		// The room exists as soon as dispatch returns, so currentRoom can be read on the next
		// line.
		rooms.dispatchActivityResult(ActivityResultTask.RC_SELECT_PLAYERS, Activity.RESULT_OK, picked);
		return rooms.currentRoom.getRoomId();
	}

	@Test
	public void startPostsTheSetUp()
	{
		assertTrue(rooms.handler != null);
		// The listener registered with the Games API at start-up is the same instance that
		// getInvitationListener returns.
		assertSame(rooms.getInvitationListener(), Games.Invitations.getListener());
	}

	@Test
	public void createRoomTellsUnityTheInviteesAndTheStatus()
	{
		String id = createRoom("alice", "bob");
		List<String> got = unity();
		// The invitees are reported first, then status 0 with the room and the local player as its
		// creator; once reported, the pending recipients are emptied.
		assertEquals("a1|alice,bob", got.get(0));
		assertTrue(got.get(1), got.get(1).startsWith("x1|0|" + id + "|p_local|"));
		assertTrue(rooms.pendingRecipients.isEmpty());

		rooms.pendingRecipients.add("carol");
		// A failed create with a null room reports "b1|6000" and still empties the pending
		// recipients.
		new RoomUpdateCallback(rooms).onRoomCreated(6000, null);
		assertEquals(Arrays.asList("b1|6000"), unity());
		assertTrue(rooms.pendingRecipients.isEmpty());
	}

	@Test
	public void invitationIsAcceptedAndJoined()
	{
		// With autoStart set, receiving the invitation joins the room at once, so the x1 and y
		// records follow the i record without any dispatch.
		rooms.autoStart = true;
		Invitation inv = Games.RealTimeMultiplayer.deliverInvitation("dave", "Dave");
		assertSame(inv, rooms.invitation);
		List<String> got = unity();
		assertEquals("i|" + inv.getInvitationId() + "|Dave", got.get(0));
		assertTrue(got.get(1), got.get(1).startsWith("x1|0|" + rooms.currentRoom.getRoomId()));
		assertEquals("y|", got.get(2));
		assertEquals("p_dave", rooms.currentRoom.getCreatorId());
		rooms.getInvitationListener().onInvitationRemoved(inv.getInvitationId());
		assertNull(rooms.invitation);

		// onJoinedRoom with status 1 shows the room-error toast, while onRoomCreated with status 2
		// sends "z|2" instead.
		new RoomUpdateUiCallback(rooms).onJoinedRoom(1, null);
		assertEquals("The room could not be created or joined.", ShadowToast.getTextOfLatestToast());
		new RoomUpdateUiCallback(rooms).onRoomCreated(2, null);
		assertEquals(Arrays.asList("z|2"), unity());
	}

	@Test
	public void roomAndPeerEventsReachUnity()
	{
		String id = createRoom("alice");
		unity();
		Games.RealTimeMultiplayer.peerJoined(id, "carol", "Carol");
		assertEquals("Player Carol joined.", ShadowToast.getTextOfLatestToast());
		Games.RealTimeMultiplayer.peerLeft(id, "p_alice");
		assertEquals("Player alice left.", ShadowToast.getTextOfLatestToast());
		RoomStatusCallback status = new RoomStatusCallback(rooms);
		// The g1 and h1 records list the participants before alice is removed, and e1 lists the
		// room after. The null declined id is dropped from the record and from the toast, and
		// p_local's name "Me" is used in the toast.
		status.onPeerDeclined(rooms.currentRoom, Arrays.asList("p_carol", null, "p_local"));
		status.onP2PConnected("p_carol");
		assertEquals(Arrays.asList(
				"g1|" + id + "|p_local:Me,p_alice:alice,p_carol:Carol|p_carol",
				"h1|" + id + "|p_local:Me,p_alice:alice,p_carol:Carol|p_alice",
				"e1|" + id + "|p_local:Me,p_carol:Carol|p_carol,p_local",
				"y1|p_carol"), unity());
		assertEquals("Player Carol,Me declined your invitation.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sendsCheckInTheirOrder()
	{
		String id = createRoom("alice", "bob");
		unity();
		// 1400 bytes is the largest reliable payload accepted, since 1401 fails with
		// MESSAGE_EXCEED_LIMIT; 1168 and 1169 mark the same limit for unreliable sends.
		byte[] ok = new byte[1400];
		rooms.sendMessageTo("", "p_alice", ok);
		// Sending to everyone but p_local gives two reliable sends, to p_alice and then p_bob.
		rooms.sendMessage(id, ok);
		// A room id with spaces around it resolves to the same room, and "" stands for the current
		// room.
		rooms.sendMessageToRecipients(" " + id + " ", new String[] {"p_bob"}, new byte[1168]);
		rooms.sendMessageById("", new byte[1168]);
		List<String> sent = Games.RealTimeMultiplayer.sent;
		// Each sent entry holds the kind, the room, the comma-joined recipients and the payload
		// size.
		assertEquals(Arrays.asList("reliable " + id + " p_alice 1400", "reliable " + id + " p_alice 1400",
				"reliable " + id + " p_bob 1400", "unreliable " + id + " p_bob 1168",
				"unreliable " + id + " p_alice,p_bob 1168"), sent.subList(sent.size() - 5, sent.size()));
		// Of these four sends, only the one to a recipient list tells Unity anything on success.
		assertEquals(Arrays.asList("t1|" + id + "|p_bob"), unity());

		rooms.sendMessageTo("nope", "p_alice", ok);
		rooms.sendMessageTo("", " ", ok);
		rooms.sendMessageTo("", "p_alice", new byte[0]);
		rooms.sendMessageTo("", "p_alice", new byte[1401]);
		rooms.sendMessage("nope", ok);
		rooms.sendMessage("", null);
		rooms.sendMessage("", new byte[1401]);
		rooms.sendMessageToRecipients("nope", new String[] {"p_bob"}, ok);
		rooms.sendMessageToRecipients("", new String[0], ok);
		rooms.sendMessageToRecipients("", new String[] {"p_bob", null, "p_alice"}, new byte[0]);
		rooms.sendMessageToRecipients("", new String[] {"p_bob"}, new byte[1169]);
		rooms.sendMessageById("nope", ok);
		rooms.sendMessageById("", new byte[0]);
		rooms.sendMessageById("", new byte[1169]);
		// Once the client is disconnected, later sends fail with USER_NOT_LOGGED_IN.
		signIn.getApiClient().disconnect();
		rooms.sendMessageTo("", "p_alice", ok);
		rooms.sendMessage("", ok);
		// Failures are reported instead of sent: q1, o1, u1 and s1 match the four send methods,
		// followed by the room, the recipients where the method takes any, and the reason. A blank
		// or empty recipient list gives an empty field, and null recipients are dropped.
		assertEquals(Arrays.asList(
				"q1|nope|p_alice|INVALID_ROOM", "q1|" + id + "||INVALID_RECIPIENT",
				"q1|" + id + "|p_alice|EMPTY_MESSAGE_DATA", "q1|" + id + "|p_alice|MESSAGE_EXCEED_LIMIT",
				"o1|nope|INVALID_ROOM", "o1|" + id + "|EMPTY_MESSAGE_DATA", "o1|" + id + "|MESSAGE_EXCEED_LIMIT",
				"u1|nope|p_bob|INVALID_ROOM", "u1|" + id + "||INVALID_RECIPIENT",
				"u1|" + id + "|p_bob,p_alice|EMPTY_MESSAGE_DATA", "u1|" + id + "|p_bob|MESSAGE_EXCEED_LIMIT",
				"s1|nope|INVALID_ROOM", "s1|" + id + "|EMPTY_MESSAGE_DATA", "s1|" + id + "|MESSAGE_EXCEED_LIMIT",
				"q1|" + id + "|p_alice|USER_NOT_LOGGED_IN", "o1|" + id + "|USER_NOT_LOGGED_IN"), unity());
	}

	@Test
	public void receivedMessageReachesUnity()
	{
		String id = createRoom("alice");
		unity();
		// The data goes as Base64, so a "|" inside the payload cannot split the record; "hi|"
		// arrives as "aGl8".
		Games.RealTimeMultiplayer.deliverMessage(id, "p_alice", "hi|".getBytes());
		assertEquals(Arrays.asList("p1|" + id + "|p_alice", "n1|aGl8"), unity());
	}

	@Test
	public void leftRoomIsRemoved()
	{
		String id = createRoom("alice");
		// "" leaves the current room, after which both its id and "" describe as "".
		rooms.leaveRoomById("");
		assertEquals("", rooms.describeRoomById(id));
		assertEquals("", rooms.describeRoomById(""));
	}

	@Test
	public void describeRoomAndCurrentPlayer()
	{
		String id = createRoom();
		Games.RealTimeMultiplayer.peerJoined(id, "eve", "E|ve");
		String description = rooms.describeRoomById(" " + id + " ");
		assertEquals(description, rooms.describeRoomById(""));
		// In the regex, the six backslashes match one literal backslash followed by "|", which is
		// how escape writes the name "E|ve".
		assertTrue(description, description.matches(id + "\\|p_local\\|\\d+\\|\\|3\\|-1\\|p_local:Me,p_eve:E\\\\\\|ve"));
		assertEquals("p_local", rooms.getCurrentPlayerId(""));
		assertEquals("", rooms.getCurrentPlayerId("nope"));
	}

	@Test
	public void dispatchersAndPendingWork()
	{
		String id = createRoom("alice");
		unity();
		// The queued message is addressed to p_zed, who is not in the room, and pendingFlush asks
		// for the room status to be sent again.
		rooms.pendingMessage = new PendingMessage(id, "p_zed", new byte[] {1});
		rooms.pendingFlush = true;
		rooms.dispatchConnected();
		rooms.dispatchResult(1, 2, 3);
		rooms.dispatchBoolResult(1, 2, true);
		rooms.notifyRoomJoined(id);
		List<String> got = unity();
		// dispatchConnected sends the sign-in state first and then runs the pending work: the x1
		// flush and the w1 record for the queued message.
		assertEquals("a2|true", got.get(0));
		assertTrue(got.get(1), got.get(1).startsWith("x1|0|" + id));
		assertEquals("w1|" + id + "|p_zed|7001", got.get(2));
		assertEquals("r1|1|2|3", got.get(3));
		assertEquals("r1|1|2|true", got.get(4));
		assertEquals("x|" + rooms.describeRoomById(id), got.get(5));

		rooms.notifyRoomLeft(id);
		assertEquals("", rooms.describeRoomById(id));
		signIn.getApiClient().disconnect();
		rooms.dispatchDisconnected();
		// Leaving sends "w|" to clear Unity's room state, and the disconnect then reports
		// "a2|false".
		assertEquals(Arrays.asList("w|", "a2|false"), unity());

		Invitation inv = Games.RealTimeMultiplayer.deliverInvitation("frank", "Frank");
		rooms.dispatchActivityResult(ActivityResultTask.RC_INVITATION_INBOX, Activity.RESULT_OK,
				new Intent().putExtra(Multiplayer.EXTRA_INVITATION, inv));
		// Accepting from the inbox joins a room whose creator is the inviter.
		assertEquals(inv.getInviter().getParticipantId(), rooms.currentRoom.getCreatorId());
		Participant inviter = rooms.currentRoom.getParticipant("p_frank");
		assertEquals("Frank", inviter.getDisplayName());
	}
}
