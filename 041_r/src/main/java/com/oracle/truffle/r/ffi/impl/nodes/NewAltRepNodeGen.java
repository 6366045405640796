/*
 * Creates an ALTREP object by dispatching on the runtime type of the class descriptor. Six
 * descriptor classes each have their own handler, and any other value goes to unknownAltrepType.
 * executeObject checks the state_ bits in the same order as specialization, and on a miss it drops
 * to the interpreter, where executeAndSpecialize sets the matching bit and runs the handler. There
 * are no caches and no lock, and bits are only ever added. Uncached makes the same tests without
 * any state.
 */
package com.oracle.truffle.r.ffi.impl.nodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.altrep.AltComplexClassDescriptor;
import com.oracle.truffle.r.runtime.data.altrep.AltIntegerClassDescriptor;
import com.oracle.truffle.r.runtime.data.altrep.AltLogicalClassDescriptor;
import com.oracle.truffle.r.runtime.data.altrep.AltRawClassDescriptor;
import com.oracle.truffle.r.runtime.data.altrep.AltRealClassDescriptor;
import com.oracle.truffle.r.runtime.data.altrep.AltStringClassDescriptor;

@GeneratedBy(NewAltRepNode.class)
public final class NewAltRepNodeGen extends NewAltRepNode {

    /**
     * Shared stateless instance that getUncached returns to every caller.
     */
    private static final Uncached UNCACHED = new Uncached();

    /**
     * Bits 0 to 5 stand for the integer, real, string, logical, raw and complex descriptors in
     * that order, and bit 6 for unknownAltrepType.
     */
    @CompilerDirectives.CompilationFinal private int state_;

    private NewAltRepNodeGen() {
    }

    @Override
    public Object executeObject(Object value, Object first, Object second) {
        int state = state_;
        // State 0 means this is the first call, so no type test is worth trying.
        if (state == 0) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value, first, second);
        } else if ((state & 0b01111111) != 0 /* is-active */) {
            if ((state & 0b00000001) != 0 /* is-active newIntAltRep(AltIntegerClassDescriptor, Object, Object) */ && value instanceof AltIntegerClassDescriptor) {
                AltIntegerClassDescriptor value_ = (AltIntegerClassDescriptor) value;
                return newIntAltRep(value_, first, second);
            }
            if ((state & 0b00000010) != 0 /* is-active newRealAltRep(AltRealClassDescriptor, Object, Object) */ && value instanceof AltRealClassDescriptor) {
                AltRealClassDescriptor value_ = (AltRealClassDescriptor) value;
                return newRealAltRep(value_, first, second);
            }
            if ((state & 0b00000100) != 0 /* is-active newStringAltRep(AltStringClassDescriptor, Object, Object) */ && value instanceof AltStringClassDescriptor) {
                AltStringClassDescriptor value_ = (AltStringClassDescriptor) value;
                return newStringAltRep(value_, first, second);
            }
            if ((state & 0b00001000) != 0 /* is-active newAltLogical(AltLogicalClassDescriptor, Object, Object) */ && value instanceof AltLogicalClassDescriptor) {
                AltLogicalClassDescriptor value_ = (AltLogicalClassDescriptor) value;
                return newAltLogical(value_, first, second);
            }
            if ((state & 0b00010000) != 0 /* is-active newAltRaw(AltRawClassDescriptor, Object, Object) */ && value instanceof AltRawClassDescriptor) {
                AltRawClassDescriptor value_ = (AltRawClassDescriptor) value;
                return newAltRaw(value_, first, second);
            }
            if ((state & 0b00100000) != 0 /* is-active newAltComplex(AltComplexClassDescriptor, Object, Object) */ && value instanceof AltComplexClassDescriptor) {
                AltComplexClassDescriptor value_ = (AltComplexClassDescriptor) value;
                return newAltComplex(value_, first, second);
            }
            // The fallback runs only if fallbackGuard_ confirms the value is not a descriptor
            // whose own bit is still clear. For example, with state 0b1000001 and an
            // AltRealClassDescriptor, bit 1 is clear, so the guard returns false and the value is
            // respecialized instead of reaching unknownAltrepType.
            if ((state & 0b01000000) != 0 /* is-active unknownAltrepType(Object, Object, Object) */ && fallbackGuard_(state, value, first, second)) {
                return unknownAltrepType(value, first, second);
            }
        }
        // Reached when a descriptor type arrives whose bit is not yet set, or when a
        // non-descriptor value arrives before bit 6 is set.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value, first, second);
    }

    /**
     * Tests types in the same order as executeObject, and the first instanceof that matches sets
     * its bit. Any other value, including null since instanceof fails on it, sets bit 6 and goes
     * to unknownAltrepType.
     */
    private Object executeAndSpecialize(Object value, Object first, Object second) {
        int state = state_;
        if (value instanceof AltIntegerClassDescriptor) {
            AltIntegerClassDescriptor value_ = (AltIntegerClassDescriptor) value;
            this.state_ = state = state | 0b1 /* add-active newIntAltRep(AltIntegerClassDescriptor, Object, Object) */;
            return newIntAltRep(value_, first, second);
        }
        if (value instanceof AltRealClassDescriptor) {
            AltRealClassDescriptor value_ = (AltRealClassDescriptor) value;
            this.state_ = state = state | 0b10 /* add-active newRealAltRep(AltRealClassDescriptor, Object, Object) */;
            return newRealAltRep(value_, first, second);
        }
        if (value instanceof AltStringClassDescriptor) {
            AltStringClassDescriptor value_ = (AltStringClassDescriptor) value;
            this.state_ = state = state | 0b100 /* add-active newStringAltRep(AltStringClassDescriptor, Object, Object) */;
            return newStringAltRep(value_, first, second);
        }
        if (value instanceof AltLogicalClassDescriptor) {
            AltLogicalClassDescriptor value_ = (AltLogicalClassDescriptor) value;
            this.state_ = state = state | 0b1000 /* add-active newAltLogical(AltLogicalClassDescriptor, Object, Object) */;
            return newAltLogical(value_, first, second);
        }
        if (value instanceof AltRawClassDescriptor) {
            AltRawClassDescriptor value_ = (AltRawClassDescriptor) value;
            this.state_ = state = state | 0b10000 /* add-active newAltRaw(AltRawClassDescriptor, Object, Object) */;
            return newAltRaw(value_, first, second);
        }
        if (value instanceof AltComplexClassDescriptor) {
            AltComplexClassDescriptor value_ = (AltComplexClassDescriptor) value;
            this.state_ = state = state | 0b100000 /* add-active newAltComplex(AltComplexClassDescriptor, Object, Object) */;
            return newAltComplex(value_, first, second);
        }
        this.state_ = state = state | 0b1000000 /* add-active unknownAltrepType(Object, Object, Object) */;
        return unknownAltrepType(value, first, second);
    }

    @Override
    public NodeCost getCost() {
        int state = state_;
        if ((state) == 0) {
            return NodeCost.UNINITIALIZED;
        } else if ((state & (state - 1)) == 0 /* is-single-active */) {
            return NodeCost.MONOMORPHIC;
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Returns true unless the value is a descriptor whose own bit is clear. When that bit is set,
     * the specific check in executeObject has already returned, so in practice the fallback
     * handles only values that are not descriptors.
     */
    private static boolean fallbackGuard_(int state, Object value, Object first, Object second) {
        if ((state & 0b1) == 0 /* is-not newIntAltRep(AltIntegerClassDescriptor, Object, Object) */ && value instanceof AltIntegerClassDescriptor) {
            return false;
        }
        if ((state & 0b10) == 0 /* is-not newRealAltRep(AltRealClassDescriptor, Object, Object) */ && value instanceof AltRealClassDescriptor) {
            return false;
        }
        if ((state & 0b100) == 0 /* is-not newStringAltRep(AltStringClassDescriptor, Object, Object) */ && value instanceof AltStringClassDescriptor) {
            return false;
        }
        if ((state & 0b1000) == 0 /* is-not newAltLogical(AltLogicalClassDescriptor, Object, Object) */ && value instanceof AltLogicalClassDescriptor) {
            return false;
        }
        if ((state & 0b10000) == 0 /* is-not newAltRaw(AltRawClassDescriptor, Object, Object) */ && value instanceof AltRawClassDescriptor) {
            return false;
        }
        if ((state & 0b100000) == 0 /* is-not newAltComplex(AltComplexClassDescriptor, Object, Object) */ && value instanceof AltComplexClassDescriptor) {
            return false;
        }
        return true;
    }

    /**
     * Returns a new node with state 0, which specializes on its first call.
     */
    public static NewAltRepNode create() {
        return new NewAltRepNodeGen();
    }

    public static NewAltRepNode getUncached() {
        return UNCACHED;
    }

    /**
     * Shared variant for callers that use the node without adopting it. It runs behind a
     * TruffleBoundary, performs the same ordered tests and records nothing.
     */
    @GeneratedBy(NewAltRepNode.class)
    private static final class Uncached extends NewAltRepNode {

        @CompilerDirectives.TruffleBoundary
        @Override
        public Object executeObject(Object value, Object first, Object second) {
            if (value instanceof AltIntegerClassDescriptor) {
                AltIntegerClassDescriptor value_ = (AltIntegerClassDescriptor) value;
                return newIntAltRep(value_, first, second);
            }
            if (value instanceof AltRealClassDescriptor) {
                AltRealClassDescriptor value_ = (AltRealClassDescriptor) value;
                return newRealAltRep(value_, first, second);
            }
            if (value instanceof AltStringClassDescriptor) {
                AltStringClassDescriptor value_ = (AltStringClassDescriptor) value;
                return newStringAltRep(value_, first, second);
            }
            if (value instanceof AltLogicalClassDescriptor) {
                AltLogicalClassDescriptor value_ = (AltLogicalClassDescriptor) value;
                return newAltLogical(value_, first, second);
            }
            if (value instanceof AltRawClassDescriptor) {
                AltRawClassDescriptor value_ = (AltRawClassDescriptor) value;
                return newAltRaw(value_, first, second);
            }
            if (value instanceof AltComplexClassDescriptor) {
                AltComplexClassDescriptor value_ = (AltComplexClassDescriptor) value;
                return newAltComplex(value_, first, second);
            }
            return unknownAltrepType(value, first, second);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MEGAMORPHIC;
        }

        @Override
        public boolean isAdoptable() {
            return false;
        }
    }
}
