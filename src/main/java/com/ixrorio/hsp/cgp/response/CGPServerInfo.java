package com.ixrorio.hsp.cgp.response;

/**
 * The CGP addresses of the launching info (cgpInfo): the CGP server and the web pages (WAS).
 */
public class CGPServerInfo {
	private final String cgpServerUrl;
	private final String cgpWasUrl;

	public CGPServerInfo(String serverUrl, String wasUrl) {
		this.cgpServerUrl = serverUrl;
		this.cgpWasUrl = wasUrl;
	}

	public String getCgpServerUrl() {
		return cgpServerUrl;
	}

	public String getCgpWasUrl() {
		return cgpWasUrl;
	}

	@Override
	public String toString() {
		return "CGPServerInfo [cgpServerUrl=" + cgpServerUrl + ", cgpWasUrl=" + cgpWasUrl + "]";
	}
}
