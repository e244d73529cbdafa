package com.evvivan.u3d.plugins.google.gpgs;

/**
 * Sends a yes/no result to Unity ("r1": mode|request code|true or false).
 */
class BoolResultTask implements Runnable
{
	final RoomManager manager;
	final int mode;
	final int requestCode;
	final boolean response;

	BoolResultTask(RoomManager m, int md, int rc, boolean r)
	{
		manager = m;
		mode = md;
		requestCode = rc;
		response = r;
	}

	@Override
	public void run()
	{
		// For example mode 1, code 2 and true give "r1|1|2|true".
		manager.logResultEvent(PluginUtils.join("|", String.valueOf(mode), String.valueOf(requestCode), String.valueOf(response)));
	}
}
