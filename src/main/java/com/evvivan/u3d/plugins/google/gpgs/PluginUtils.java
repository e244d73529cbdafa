package com.evvivan.u3d.plugins.google.gpgs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import com.google.android.gms.games.multiplayer.Participant;
import com.unity3d.player.UnityPlayer;

import java.util.List;

/**
 * Shared helpers of the plug-in: joins and escapes the data sent to Unity, sends it, and shows the
 * notices and the progress on Unity's activity.
 */
final class PluginUtils
{
	/** The Unity object that receives the plug-in's messages, and its method. */
	static final String UNITY_OBJECT = "GPGSRealTimeMultiplayer";
	/**
	 * Unity calls this method on that object with each "key|data" line.
	 */
	static final String UNITY_METHOD = "OnPluginMessage";

	/**
	 * Touched only inside runOnUiThread, so at most one dialog exists.
	 */
	private static ProgressDialog progress = null;

	private PluginUtils()
	{}

	static boolean isEmpty(String s)
	{
		// Blank and whitespace-only strings count as empty, so a " " recipient is refused.
		return s == null || s.trim().length() == 0;
	}

	/**
	 * Joins the parts with the separator; a null part stands as "".
	 */
	static String join(String sep, String... parts)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < parts.length; i++)
		{
			if (i > 0)
			{
				sb.append(sep);
			}
			// For example, join("|", "a", null, "b") gives "a||b".
			sb.append(parts[i] != null ? parts[i] : "");
		}
		return sb.toString();
	}

	/**
	 * Escapes "\" and "|" with a backslash, so that free text cannot shift the fields of a record.
	 */
	static String escape(String s)
	{
		// Backslashes are replaced first; otherwise the backslash added before "|" would be
		// doubled. "E|ve" becomes "E\|ve".
		return s == null ? "" : s.replace("\\", "\\\\").replace("|", "\\|");
	}

	/**
	 * Each participant as "id:display name", comma-joined.
	 */
	static String describeParticipants(List<Participant> participants)
	{
		StringBuilder sb = new StringBuilder();
		if (participants != null)
		{
			for (Participant p : participants)
			{
				if (sb.length() > 0)
				{
					sb.append(",");
				}
				// The test expects "p_local:Me,p_eve:E\|ve".
				sb.append(escape(p.getParticipantId())).append(":").append(escape(p.getDisplayName()));
			}
		}
		return sb.toString();
	}

	/**
	 * One message to Unity: the key, "|", then the data.
	 */
	static void sendToUnity(String key, String data)
	{
		// For example, key "a2" and data "true" reach Unity as "a2|true".
		UnityPlayer.UnitySendMessage(UNITY_OBJECT, UNITY_METHOD, join("|", key, data));
	}

	/**
	 * The app's string resource named after the tag (dots as underscores), else the fallback.
	 */
	static String getLocalizedString(String tag, String fallbackPattern)
	{
		Activity activity = UnityPlayer.currentActivity;
		// The tag "com.evvivan.googlegpgs.waiting" looks up "com_evvivan_googlegpgs_waiting".
		// getIdentifier gives 0 when there is no such string.
		int id = activity.getResources().getIdentifier(tag.replace('.', '_'), "string", activity.getPackageName());
		return id != 0 ? activity.getString(id) : fallbackPattern;
	}

	/**
	 * A toast on Unity's activity, long when duration is 1; offsets other than 0 move it from the top.
	 */
	static void showNotice(final String msg, final int duration, int playerCount, final int xOffset, final int yOffset)
	{
		final Activity activity = UnityPlayer.currentActivity;
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Any duration other than 1 gives a short toast.
				Toast toast = Toast.makeText(activity, msg, duration == 1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
				// Only a nonzero offset moves the toast to the top; otherwise it keeps the default
				// place.
				if (xOffset != 0 || yOffset != 0)
				{
					toast.setGravity(android.view.Gravity.TOP, xOffset, yOffset);
				}
				toast.show();
			}
		});
	}

	/**
	 * Shows the progress while a room is created or joined.
	 */
	static void showProgress()
	{
		final Activity activity = UnityPlayer.currentActivity;
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// A second call while the dialog is shown keeps the one dialog.
				if (progress == null)
				{
					// No title, and the progress is indeterminate.
					progress = ProgressDialog.show(activity, null,
							getLocalizedString("com.evvivan.googlegpgs.waiting", "Please wait..."), true);
				}
			}
		});
	}

	static void dismissProgress()
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (progress != null)
				{
					progress.dismiss();
					progress = null;
				}
			}
		});
	}

	/**
	 * Hides the progress and tells the player that the room could not be created or joined.
	 */
	static void handleRoomError()
	{
		// Both steps post to the UI thread in this order, so the dialog goes before the notice
		// shows.
		dismissProgress();
		showNotice(getLocalizedString("com.evvivan.googlegpgs.roomerror", "The room could not be created or joined."),
				1, 0, 0, 0);
	}
}
