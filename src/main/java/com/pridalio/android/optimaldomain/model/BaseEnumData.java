package com.pridalio.android.optimaldomain.model;

/**
 * Enum Table (그룹 / DB 타입 / Target Domain)의 한 행
 */
public class BaseEnumData {
    private final int id;
    private final String value;

    public BaseEnumData(int id, String value) {
        this.id = id;
        this.value = value;
    }

    public int getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "[" + id + "] " + value;
    }
}
