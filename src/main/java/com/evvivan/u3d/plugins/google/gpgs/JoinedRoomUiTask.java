package com.evvivan.u3d.plugins.google.gpgs;

/**
 * The UI side of a join or create result: the progress is hidden.
 */
class JoinedRoomUiTask implements Runnable
{
	final RoomUpdateUiCallback callback;

	JoinedRoomUiTask(RoomUpdateUiCallback cb)
	{
		callback = cb;
	}

	@Override
	public void run()
	{
		// Does nothing when no progress is shown.
		PluginUtils.dismissProgress();
	}
}
