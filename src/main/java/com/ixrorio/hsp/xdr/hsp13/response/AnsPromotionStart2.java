package com.ixrorio.hsp.xdr.hsp13.response;

public class AnsPromotionStart2 extends CGPAnswer {
}
