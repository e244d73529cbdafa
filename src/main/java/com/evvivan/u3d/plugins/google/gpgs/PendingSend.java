package com.evvivan.u3d.plugins.google.gpgs;

/**
 * A reliable send that failed, reported to Unity as a warning by flushPending.
 */
class PendingSend
{
	final String roomId;
	final String participantId;
	/**
	 * Holds the failed send's status code as text.
	 */
	final String reason;

	PendingSend(String roomId, String participantId, String reason)
	{
		this.roomId = roomId;
		this.participantId = participantId;
		this.reason = reason;
	}
}
