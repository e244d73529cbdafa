package com.evvivan.u3d.plugins.google.gpgs;

/**
 * The UI side of a create result: the progress is hidden, as after a join.
 */
class RoomCreatedUiTask extends JoinedRoomUiTask
{
	RoomCreatedUiTask(RoomUpdateUiCallback cb)
	{
		// It adds nothing, so create and join results hide the progress alike.
		super(cb);
	}
}
