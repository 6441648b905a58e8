package com.pridalio.android.gamebase.base.validation;

import com.pridalio.android.gamebase.base.GamebaseException;

public final class Validation {
    public static final int INVALID_PARAMETER = 3;

    private Validation() {
    }

    /**
     * Null when the value is there; an error naming it when it is null or an empty text.
     */
    public static GamebaseException validate(Object value, String name) {
        if (value == null || (value instanceof CharSequence && ((CharSequence) value).length() == 0)) {
            return new GamebaseException(Validation.class.getName(), INVALID_PARAMETER, name + " is null or empty.");
        }
        return null;
    }
}
