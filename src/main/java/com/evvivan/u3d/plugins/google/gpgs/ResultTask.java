/*
 * Carries an int outcome to Unity through the manager's result log, in the same record that
 * BoolResultTask uses for a boolean; for example, 1, 2 and 3 arrive as "r1|1|2|3".
 */
package com.evvivan.u3d.plugins.google.gpgs;

/**
 * Sends a result to Unity ("r1": mode|request code|response).
 */
class ResultTask implements Runnable
{
	final RoomManager manager;
	final int mode;
	final int requestCode;
	final int response;

	ResultTask(RoomManager m, int md, int rc, int r)
	{
		manager = m;
		mode = md;
		requestCode = rc;
		response = r;
	}

	@Override
	public void run()
	{
		manager.logResultEvent(PluginUtils.join("|", String.valueOf(mode), String.valueOf(requestCode), String.valueOf(response)));
	}
}
