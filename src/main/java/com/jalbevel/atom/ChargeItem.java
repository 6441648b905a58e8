package com.jalbevel.atom;

/**
 * 충전소(ADC) 정보: 이름, AID, 해시
 */
class ChargeItem {
    public final String name;
    public final String aid;
    public final String adcHash;

    ChargeItem(String name, String aid, String hash) {
        this.name = name;
        this.aid = aid;
        this.adcHash = hash;
    }
}
