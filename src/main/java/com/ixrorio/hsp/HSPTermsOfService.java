package com.ixrorio.hsp;

/**
 * One answer of a member to a category of the terms of service. The categories are the String
 * constants of this class.
 */
public class HSPTermsOfService {
	public static final String PUSH = "PUSH";
	public static final String AD_PUSH = "AD_PUSH";
	public static final String NIGHT_AD_PUSH = "NIGHT_AD_PUSH";

	public String category;
	public boolean answer;
	public String firstDate;
	public String modDate;
}
