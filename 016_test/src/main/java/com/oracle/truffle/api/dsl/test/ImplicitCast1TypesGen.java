/*
 * Converts a value to CharSequence under a bitmask state that records which source types were
 * seen: bit 0 admits String through castCharSequence, and bit 1 admits any CharSequence as is.
 * specializeImplicitCharSequence yields the bit for a value, which callers OR into the state they
 * pass to the other methods.
 */
package com.oracle.truffle.api.dsl.test;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.nodes.UnexpectedResultException;

@GeneratedBy(ImplicitCastTest.ImplicitCast1Types.class)
public final class ImplicitCast1TypesGen extends ImplicitCastTest.ImplicitCast1Types {

    /**
     * A single shared instance; the static methods below do not need it.
     */
    @Deprecated public static final ImplicitCast1TypesGen IMPLICITCAST1TYPES = new ImplicitCast1TypesGen();

    protected ImplicitCast1TypesGen() {
    }

    public static CharSequence expectImplicitCharSequence(int state, Object value) throws UnexpectedResultException {
        if ((state & 1 << 0) != 0 && value instanceof String) {
            return castCharSequence((String) value);
        }
        // With state 2, a String fails the first test but passes here, since String is a
        // CharSequence, so it comes back without going through castCharSequence.
        if ((state & 1 << 1) != 0 && value instanceof CharSequence) {
            return (CharSequence) value;
        }
        throw new UnexpectedResultException(value);
    }

    public static boolean isImplicitCharSequence(int state, Object value) {
        return (state & 1 << 0) != 0 && value instanceof String || (state & 1 << 1) != 0 && value instanceof CharSequence;
    }

    public static CharSequence asImplicitCharSequence(int state, Object value) {
        if ((state & 1 << 0) != 0 && value instanceof String) {
            return castCharSequence((String) value);
        }
        if ((state & 1 << 1) != 0 && value instanceof CharSequence) {
            return (CharSequence) value;
        }
        // Invalidates compiled code before the throw, so the failure is handled in the
        // interpreter.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        throw new IllegalArgumentException("Illegal type ");
    }

    public static int specializeImplicitCharSequence(Object value) {
        if (value instanceof String) {
            return 1;
        }
        if (value instanceof CharSequence) {
            return 2;
        }
        return 0;
    }

}
