package com.ixrorio.hsp;

public enum HSPState {
	HSP_STATE_INIT,
	HSP_STATE_ONLINE,
	HSP_STATE_OFFLINE,
	HSP_STATE_UNAVAILABLE
}
