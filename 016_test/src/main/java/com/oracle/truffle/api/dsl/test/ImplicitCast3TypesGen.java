/*
 * Widens a value to long under a bitmask state of admitted boxed source types: bit 0 for Long, bit
 * 1 for Integer through castLong(int), and bit 2 for Boolean through castLong(boolean).
 * specializeImplicitLong returns the bit for a value, and callers OR it into the state given to
 * the expect, is and as methods.
 */
package com.oracle.truffle.api.dsl.test;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.nodes.UnexpectedResultException;

@GeneratedBy(ImplicitCastTest.ImplicitCast3Types.class)
public final class ImplicitCast3TypesGen extends ImplicitCastTest.ImplicitCast3Types {

    @Deprecated public static final ImplicitCast3TypesGen IMPLICITCAST3TYPES = new ImplicitCast3TypesGen();

    protected ImplicitCast3TypesGen() {
    }

    public static long expectImplicitLong(int state, Object value) throws UnexpectedResultException {
        if ((state & 1 << 0) != 0 && value instanceof Long) {
            return (long) value;
        }
        if ((state & 1 << 1) != 0 && value instanceof Integer) {
            return castLong((int) value);
        }
        if ((state & 1 << 2) != 0 && value instanceof Boolean) {
            return castLong((boolean) value);
        }
        // For example, state 0b011 with a Boolean fails all three tests and throws, even though
        // specializeImplicitLong would give 4 for it.
        throw new UnexpectedResultException(value);
    }

    public static boolean isImplicitLong(int state, Object value) {
        return (state & 1 << 0) != 0 && value instanceof Long || (state & 1 << 1) != 0 && value instanceof Integer || (state & 1 << 2) != 0 && value instanceof Boolean;
    }

    public static long asImplicitLong(int state, Object value) {
        if ((state & 1 << 0) != 0 && value instanceof Long) {
            return (long) value;
        }
        if ((state & 1 << 1) != 0 && value instanceof Integer) {
            return castLong((int) value);
        }
        if ((state & 1 << 2) != 0 && value instanceof Boolean) {
            return castLong((boolean) value);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        throw new IllegalArgumentException("Illegal type ");
    }

    /**
     * Returns one bit, never a combination; the three boxed types are disjoint, so the order of
     * the tests does not change the result.
     */
    public static int specializeImplicitLong(Object value) {
        if (value instanceof Long) {
            return 1;
        }
        if (value instanceof Integer) {
            return 2;
        }
        if (value instanceof Boolean) {
            return 4;
        }
        return 0;
    }

}
