package com.ixrorio.hsp.push;

import com.ixrorio.hsp.HSPMessage;

/**
 * The push service the SDK uses for consents to advertising pushes: TCPushFCMRegister.
 */
public class PushBroker {
	private static final PushBroker sInstance = new PushBroker();

	public static PushBroker getInstance() {
		return sInstance;
	}

	public boolean setAdPushAgreement(boolean adPush, boolean nightPush, boolean useHspUi, HSPMessage.HSPAlertAdPushAgreementCB callback) {
		return TCPushFCMRegister.setAdPushAgreement(adPush, nightPush, useHspUi, callback);
	}

	public boolean getAdPushAgreement(HSPMessage.HSPAlertAdPushAgreementCB callback) {
		return TCPushFCMRegister.getAdPushAgreement(callback);
	}
}
