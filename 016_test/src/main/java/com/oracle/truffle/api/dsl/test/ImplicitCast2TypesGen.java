/*
 * Converts a value to String under a bitmask state of admitted source types: bit 0 passes a String
 * through unchanged, and bit 1 sends any other CharSequence through castString.
 * specializeImplicitString gives the bit for a value (String 1, CharSequence 2, anything else 0),
 * and callers OR it into the state they pass to the other methods.
 */
package com.oracle.truffle.api.dsl.test;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.nodes.UnexpectedResultException;

@GeneratedBy(ImplicitCastTest.ImplicitCast2Types.class)
public final class ImplicitCast2TypesGen extends ImplicitCastTest.ImplicitCast2Types {

    @Deprecated public static final ImplicitCast2TypesGen IMPLICITCAST2TYPES = new ImplicitCast2TypesGen();

    protected ImplicitCast2TypesGen() {
    }

    public static String expectImplicitString(int state, Object value) throws UnexpectedResultException {
        if ((state & 1 << 0) != 0 && value instanceof String) {
            return (String) value;
        }
        // A String with only bit 1 set also lands here and goes through castString, since String
        // is a CharSequence.
        if ((state & 1 << 1) != 0 && value instanceof CharSequence) {
            return castString((CharSequence) value);
        }
        // The exception carries the unconverted value so the caller can respecialize on it.
        throw new UnexpectedResultException(value);
    }

    public static boolean isImplicitString(int state, Object value) {
        return (state & 1 << 0) != 0 && value instanceof String || (state & 1 << 1) != 0 && value instanceof CharSequence;
    }

    public static String asImplicitString(int state, Object value) {
        if ((state & 1 << 0) != 0 && value instanceof String) {
            return (String) value;
        }
        if ((state & 1 << 1) != 0 && value instanceof CharSequence) {
            return castString((CharSequence) value);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        throw new IllegalArgumentException("Illegal type ");
    }

    public static int specializeImplicitString(Object value) {
        if (value instanceof String) {
            return 1;
        }
        if (value instanceof CharSequence) {
            return 2;
        }
        return 0;
    }

}
