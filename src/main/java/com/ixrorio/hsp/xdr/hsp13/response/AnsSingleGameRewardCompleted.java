package com.ixrorio.hsp.xdr.hsp13.response;

public class AnsSingleGameRewardCompleted extends CGPAnswer {
}
