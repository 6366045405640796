/*
 * Type checks and conversions for int values, where an int may come from an Integer or, through
 * doAnImplicitCast, from a String. specializeImplicitInteger maps a value to a state bit: 1 for
 * Integer, 2 for String. Callers then pass a state to isImplicitInteger, expectImplicitInteger and
 * asImplicitInteger, which accept only the sources whose bits are set. The non-implicit check,
 * cast and expect methods handle Integer alone.
 */
package com.oracle.truffle.api.dsl.test;

import com.oracle.truffle.api.CompilerDirectives;

@com.oracle.truffle.api.dsl.GeneratedBy(com.oracle.truffle.api.dsl.test.ShortCircuitTest.ShortCircuitWithImplicitCastTypes.class)
public final class ShortCircuitWithImplicitCastTypesGen extends com.oracle.truffle.api.dsl.test.ShortCircuitTest.ShortCircuitWithImplicitCastTypes {

    /**
     * Single shared instance; the constructor is protected, so other code uses this field rather
     * than creating its own.
     */
    @Deprecated public static final ShortCircuitWithImplicitCastTypesGen SHORTCIRCUITWITHIMPLICITCASTTYPES = new ShortCircuitWithImplicitCastTypesGen();
    protected ShortCircuitWithImplicitCastTypesGen() {
    }

    public static boolean isInteger(java.lang.Object value) {
        return value instanceof java.lang.Integer;
    }

    public static int asInteger(java.lang.Object value) {
        assert value instanceof java.lang.Integer : "ShortCircuitWithImplicitCastTypesGen.asInteger: int expected";
        return (int) value;
    }

    /**
     * The thrown exception carries the unmatched value, so a caller can continue with it as a
     * generic result.
     */
    public static int expectInteger(java.lang.Object value) throws com.oracle.truffle.api.nodes.UnexpectedResultException {
        if (value instanceof java.lang.Integer) {
            return (java.lang.Integer) value;
        } else {
            throw new com.oracle.truffle.api.nodes.UnexpectedResultException(value);
        }
        }

    /**
     * Bits can combine: with state 2 an Integer 5 throws, because bit 1 is unset, while with state
     * 3 both an Integer and a String are accepted.
     */
    public static int expectImplicitInteger(int implicitState, java.lang.Object value) throws com.oracle.truffle.api.nodes.UnexpectedResultException {
        if ((implicitState & 1) != 0 && value instanceof java.lang.Integer) {
            return (java.lang.Integer) value;
        } else if ((implicitState & 2) != 0 && value instanceof java.lang.String) {
            return doAnImplicitCast((java.lang.String) value);
        } else {
            throw new com.oracle.truffle.api.nodes.UnexpectedResultException(value);
        }
        }

    public static boolean isImplicitInteger(int implicitState, java.lang.Object value) {
        return ((implicitState & 1) != 0 && value instanceof java.lang.Integer) || ((implicitState & 2) != 0 && value instanceof java.lang.String);
    }

    public static int asImplicitInteger(int implicitState, java.lang.Object value) {
        if ((implicitState & 1) != 0 && value instanceof java.lang.Integer) {
            return (java.lang.Integer) value;
        } else if ((implicitState & 2) != 0 && value instanceof java.lang.String) {
            return doAnImplicitCast((java.lang.String) value);
        } else {
            // Invalidates compiled code before failing on a value the state does not allow.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            throw new java.lang.IllegalArgumentException("Illegal type ");
        }
        }

    /**
     * A result of 0 means neither source matches, so no implicit int conversion applies.
     */
    public static int specializeImplicitInteger(java.lang.Object value) {
        if (value instanceof java.lang.Integer) {
            return 1;
        }
        if (value instanceof java.lang.String) {
            return 2;
        }
        return 0;
    }

}
