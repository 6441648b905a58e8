package com.ixrorio.hsp.serverpush;

import com.ixrorio.hsp.xdr.serverpush.AnsServerPushPacket;

/**
 * Receives the packets that the server pushes.
 */
public abstract class ServerPushPacketHSP13ResponseHandler {
	public abstract void receivePacket(AnsServerPushPacket ans);
}
