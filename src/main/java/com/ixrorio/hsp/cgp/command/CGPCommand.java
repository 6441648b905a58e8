package com.ixrorio.hsp.cgp.command;

import com.ixrorio.hsp.cgp.request.HttpRequest;

/**
 * A CGP request that runs on the SDK's thread pool: the request's parameters and the context it
 * was made in (a Context, or null).
 */
public abstract class CGPCommand implements Runnable {
	protected HttpRequest mHttpRequest;
	protected Object mContext;

	public CGPCommand(Object request, Object context, long timeout) {
		if (request instanceof HttpRequest)
			mHttpRequest = (HttpRequest) request;
		mContext = context;
	}

	/** Whether there is a request to run; its URL may be empty. */
	protected boolean checkRequestInstance() {
		return mHttpRequest != null;
	}

	@Override
	public abstract void run();
}
