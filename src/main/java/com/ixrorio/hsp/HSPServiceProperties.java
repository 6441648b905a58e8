package com.ixrorio.hsp;

/**
 * Service properties of the SDK instance (HSPCore.getServiceProperties). No member is read.
 */
public class HSPServiceProperties {
}
