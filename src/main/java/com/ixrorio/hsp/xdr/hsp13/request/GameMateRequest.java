package com.ixrorio.hsp.xdr.hsp13.request;

import com.ixrorio.hsp.xdr.hsp13.HSP13Request;

import XDR.XDRCodec;
import XDR.XDRException;

/**
 * The fields the game-mate requests share: the member, the game and the other member.
 */
public abstract class GameMateRequest extends HSP13Request {
	public long memberNo;
	public int gameNo;
	public long opponent;

	protected GameMateRequest(int methodId) {
		super(methodId);
	}

	@Override
	protected void xdr(XDRCodec c) throws XDRException {
		super.xdr(c);
		memberNo = c.hyper(memberNo);
		gameNo = c.int32(gameNo);
		opponent = c.hyper(opponent);
	}
}
