package com.ixrorio.hsp.xdr.serverpush;

import XDR.XDRCodec;
import XDR.XDRException;
import XDR.XDRMessage;

public class AnsServerPushGameMateEvent extends XDRMessage {
	public static final int METHOD_ID = 199099082;
	public byte gameMateEventType;
	public long opponent;

	@Override
	protected void xdr(XDRCodec c) throws XDRException {
		gameMateEventType = c.int8(gameMateEventType);
		opponent = c.hyper(opponent);
	}
}
