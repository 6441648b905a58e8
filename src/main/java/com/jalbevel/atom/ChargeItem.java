package com.jalbevel.atom;

/**
 * 충전소(ADC) 정보: AID 와 해시
 */
class ChargeItem {
    public final String aid;
    public final String adcHash;

    ChargeItem(String name, String aid, String hash) {
        this.aid = aid;
        this.adcHash = hash;
    }
}
