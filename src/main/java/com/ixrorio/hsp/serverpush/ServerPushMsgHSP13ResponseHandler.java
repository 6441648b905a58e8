package com.ixrorio.hsp.serverpush;

import com.ixrorio.hsp.xdr.serverpush.AnsServerPushMsg;

/**
 * Receives the messages that the server pushes.
 */
public abstract class ServerPushMsgHSP13ResponseHandler {
	public abstract void receivePacket(AnsServerPushMsg ans);
}
