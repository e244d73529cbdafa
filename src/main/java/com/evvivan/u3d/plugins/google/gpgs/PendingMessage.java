package com.evvivan.u3d.plugins.google.gpgs;

/**
 * A message queued for one participant, sent by flushPending.
 */
class PendingMessage
{
	final String roomId;
	final String participantId;
	final byte[] data;

	PendingMessage(String roomId, String participantId, byte[] data)
	{
		this.roomId = roomId;
		this.participantId = participantId;
		// The array is kept, not copied. Changing it before the flush changes what goes out.
		this.data = data;
	}
}
