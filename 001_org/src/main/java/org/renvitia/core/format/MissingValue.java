package org.renvitia.core.format;

/** Marker for a missing value, distinct from Ruby nil. */
public final class MissingValue {

    public static final MissingValue INSTANCE = new MissingValue();

    private MissingValue() {
    }

}
