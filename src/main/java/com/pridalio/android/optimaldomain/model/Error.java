package com.pridalio.android.optimaldomain.model;

/**
 * 측정 결과의 에러 종류 (tbl_raw_data.error_id)
 */
public enum Error {
    NONE(0), TIMEOUT(1);

    private final int id;

    Error(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
