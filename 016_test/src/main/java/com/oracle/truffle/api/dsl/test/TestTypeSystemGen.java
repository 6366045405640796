/*
 * Converts values to ImplicitCastTest.AbstractString under a bit mask. Bit 1 admits a String,
 * which is turned into an AbstractString by toAbstractStringVector, and bit 2 admits a value that
 * already is an AbstractString. specializeImplicitAbstractString returns the bit that matches a
 * value. The check and cast methods accept only the bits already set in state, so callers must OR
 * a value's bit into their state before asking for it.
 */
package com.oracle.truffle.api.dsl.test;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.nodes.UnexpectedResultException;

@GeneratedBy(ImplicitCastTest.TestTypeSystem.class)
public final class TestTypeSystemGen extends ImplicitCastTest.TestTypeSystem {

    @Deprecated public static final TestTypeSystemGen TESTTYPESYSTEM = new TestTypeSystemGen();

    protected TestTypeSystemGen() {
    }

    /**
     * Throws UnexpectedResultException carrying the value when no enabled bit matches. For
     * example, a String under state 2 throws, but the same String under state 3 is converted.
     */
    public static ImplicitCastTest.AbstractString expectImplicitAbstractString(int state, Object value) throws UnexpectedResultException {
        if ((state & 1) != 0 && value instanceof String) {
            return toAbstractStringVector((String) value);
        }
        if ((state & 2) != 0 && value instanceof ImplicitCastTest.AbstractString) {
            @SuppressWarnings("all")
            ImplicitCastTest.AbstractString castValue = (ImplicitCastTest.AbstractString) value;
            return castValue;
        }
        throw new UnexpectedResultException(value);
    }

    public static boolean isImplicitAbstractString(int state, Object value) {
        return (state & 1) != 0 && value instanceof String || (state & 2) != 0 && value instanceof ImplicitCastTest.AbstractString;
    }

    /**
     * Expects the caller to have checked the value with isImplicitAbstractString first.
     */
    public static ImplicitCastTest.AbstractString asImplicitAbstractString(int state, Object value) {
        if ((state & 1) != 0 && value instanceof String) {
            return toAbstractStringVector((String) value);
        }
        if ((state & 2) != 0 && value instanceof ImplicitCastTest.AbstractString) {
            return ((ImplicitCastTest.AbstractString) value);
        }
        // On a mismatch, drops any compiled code that relied on this cast before throwing.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        throw new IllegalArgumentException("Illegal type ");
    }

    /**
     * Returns 0 for null and for any other type, and 0 enables no branch. String is tested first,
     * so a String always yields bit 1.
     */
    public static int specializeImplicitAbstractString(Object value) {
        if (value instanceof String) {
            return 1;
        }
        if (value instanceof ImplicitCastTest.AbstractString) {
            return 2;
        }
        return 0;
    }
}
