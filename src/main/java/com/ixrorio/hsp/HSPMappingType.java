package com.ixrorio.hsp;

/**
 * The kind of account a guest is mapped to.
 */
public final class HSPMappingType {
	public static final HSPMappingType ID = new HSPMappingType("id");

	private final String mName;

	private HSPMappingType(String name) {
		mName = name;
	}

	public String getName() {
		return mName;
	}

	@Override
	public String toString() {
		return mName;
	}
}
