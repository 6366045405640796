/*
 * Converts values to a form suited to native calls by routing each value to the wrap or
 * wrapForeignObject overload that matches its runtime type. The cached node keeps a bitmask of the
 * branches it has already seen. Its execute method tries only those branches and falls back to
 * executeAndSpecialize when a value matches none of them; that method sets the matching bit. The
 * Uncached variant makes the same type checks with no state, and a single shared instance serves
 * as the uncached node. Both variants test the types in the same order, so a value matching
 * several tests is handled by the first.
 */
package com.oracle.truffle.r.runtime.ffi;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RBaseObject;
import com.oracle.truffle.r.runtime.data.RComplex;
import com.oracle.truffle.r.runtime.data.RRaw;

/**
 * Cached node variant; each instance learns independently which value types it has handled.
 */
@GeneratedBy(FFIMaterializeNode.class)
public final class FFIMaterializeNodeGen extends FFIMaterializeNode {

    /**
     * One shared stateless instance, handed out by getUncached.
     */
    private static final Uncached UNCACHED = new Uncached();

    /**
     * Bitmask where bit i marks specialization i as active (bit 0 for int up to bit 11 for the
     * Object fallback); bits are only ever added, never cleared, and 0 means no value has been
     * seen yet.
     */
    @CompilationFinal private int state_;

    private FFIMaterializeNodeGen() {
    }

    /**
     * Fast path: a branch runs only when its bit is set and the value's type matches, so compiled
     * code contains only the branches already observed.
     */
    @Override
    protected Object execute(Object value) {
        // Read the field once so that every test below sees the same mask.
        int state = state_;
        if ((state & 0b1) != 0 /* is-active specialization 0 wrap(int) */ && value instanceof Integer) {
            int value_int = (int) value;
            return wrap(value_int);
        }
        if ((state & 0b10) != 0 /* is-active specialization 1 wrap(double) */ && value instanceof Double) {
            double value_double = (double) value;
            return wrap(value_double);
        }
        if ((state & 0b100) != 0 /* is-active specialization 2 wrap(double[]) */ && value instanceof double[]) {
            double[] value_ = (double[]) value;
            return wrap(value_);
        }
        if ((state & 0b1000) != 0 /* is-active specialization 3 wrap(byte) */ && value instanceof Byte) {
            byte value_byte = (byte) value;
            return wrap(value_byte);
        }
        if ((state & 0b10000) != 0 /* is-active specialization 4 wrap(String) */ && value instanceof String) {
            String value_ = (String) value;
            return wrap(value_);
        }
        if ((state & 0b100000) != 0 /* is-active specialization 5 wrap(RRaw) */ && value instanceof RRaw) {
            RRaw value_ = (RRaw) value;
            return wrap(value_);
        }
        if ((state & 0b1000000) != 0 /* is-active specialization 6 wrap(RComplex) */ && value instanceof RComplex) {
            RComplex value_ = (RComplex) value;
            return wrap(value_);
        }
        if ((state & 0b10000000) != 0 /* is-active specialization 7 wrap(RObjectDataPtr) */ && value instanceof RObjectDataPtr) {
            RObjectDataPtr value_ = (RObjectDataPtr) value;
            return wrap(value_);
        }
        if ((state & 0b100000000) != 0 /* is-active specialization 8 wrap(RBaseObject) */ && value instanceof RBaseObject) {
            RBaseObject value_ = (RBaseObject) value;
            return wrap(value_);
        }
        if ((state & 0b1000000000) != 0 /* is-active specialization 9 wrap(SymbolHandle) */ && value instanceof DLL.SymbolHandle) {
            DLL.SymbolHandle value_ = (DLL.SymbolHandle) value;
            return wrap(value_);
        }
        // A TruffleObject that fails isForeignObject is not handled here and drops through to the
        // fallback check below.
        if ((state & 0b10000000000) != 0 /* is-active specialization 10 wrapForeignObject(TruffleObject) */ && value instanceof TruffleObject) {
            TruffleObject value_ = (TruffleObject) value;
            if (isForeignObject(value_)) {
                return wrapForeignObject(value_);
            }
        }
        // The fallback is taken only when the value does not belong to a type whose own branch is
        // still inactive, so wrap(Object) never absorbs a value that should get its own
        // specialization.
        if ((state & 0b100000000000) != 0 /* is-active specialization 11 wrap(Object) */ && fallbackGuard_(state, value)) {
            return wrap(value);
        }
        // The state is compilation-final, so compiled code treats it as a constant; changing it
        // requires leaving compiled code and discarding it first.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    /**
     * Slow path: uses the same type order as execute, ORs in the bit of the first matching branch,
     * then performs that branch's wrap. For example, with state 0b100000000000, an Integer gives
     * state 0b100000000001.
     */
    private Object executeAndSpecialize(Object value) {
        int state = state_;
        if (value instanceof Integer) {
            int value_int = (int) value;
            state_ = state = state | 0b1;
            return wrap(value_int);
        }
        if (value instanceof Double) {
            double value_double = (double) value;
            state_ = state = state | 0b10;
            return wrap(value_double);
        }
        if (value instanceof double[]) {
            double[] value_ = (double[]) value;
            state_ = state = state | 0b100;
            return wrap(value_);
        }
        if (value instanceof Byte) {
            byte value_byte = (byte) value;
            state_ = state = state | 0b1000;
            return wrap(value_byte);
        }
        if (value instanceof String) {
            String value_ = (String) value;
            state_ = state = state | 0b10000;
            return wrap(value_);
        }
        if (value instanceof RRaw) {
            RRaw value_ = (RRaw) value;
            state_ = state = state | 0b100000;
            return wrap(value_);
        }
        if (value instanceof RComplex) {
            RComplex value_ = (RComplex) value;
            state_ = state = state | 0b1000000;
            return wrap(value_);
        }
        if (value instanceof RObjectDataPtr) {
            RObjectDataPtr value_ = (RObjectDataPtr) value;
            state_ = state = state | 0b10000000;
            return wrap(value_);
        }
        if (value instanceof RBaseObject) {
            RBaseObject value_ = (RBaseObject) value;
            state_ = state = state | 0b100000000;
            return wrap(value_);
        }
        if (value instanceof DLL.SymbolHandle) {
            DLL.SymbolHandle value_ = (DLL.SymbolHandle) value;
            state_ = state = state | 0b1000000000;
            return wrap(value_);
        }
        // Only when isForeignObject accepts the object is bit 10 set; otherwise the object falls
        // through to the generic branch below.
        if (value instanceof TruffleObject) {
            TruffleObject value_ = (TruffleObject) value;
            if (isForeignObject(value_)) {
                state_ = state = state | 0b10000000000;
                return wrapForeignObject(value_);
            }
        }
        // Any value that matched no earlier test activates the generic wrap(Object) branch.
        state_ = state = state | 0b100000000000;
        return wrap(value);
    }

    @Override
    public NodeCost getCost() {
        // Reports cost from the mask: zero means uninitialized, a single set bit means
        // monomorphic, and anything else means polymorphic.
        int state = state_;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // Clearing the lowest set bit leaves zero only for a power of two; for example, 0b100
            // & 0b011 is 0, which is monomorphic, while 0b110 & 0b101 is 0b100, which is
            // polymorphic.
            if ((state & (state - 1)) == 0 /* is-single-active */) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Returns false when the value's type has a dedicated branch whose bit is still clear, so
     * execute goes to executeAndSpecialize instead of the fallback. For example, if only bit 11 is
     * set, a Double returns false here.
     */
    private static boolean fallbackGuard_(int state, Object value) {
        if ((state & 0b1) == 0 /* is-not-active specialization 0 wrap(int) */ && value instanceof Integer) {
            return false;
        }
        if ((state & 0b10) == 0 /* is-not-active specialization 1 wrap(double) */ && value instanceof Double) {
            return false;
        }
        if ((state & 0b100) == 0 /* is-not-active specialization 2 wrap(double[]) */ && value instanceof double[]) {
            return false;
        }
        if ((state & 0b1000) == 0 /* is-not-active specialization 3 wrap(byte) */ && value instanceof Byte) {
            return false;
        }
        if ((state & 0b10000) == 0 /* is-not-active specialization 4 wrap(String) */ && value instanceof String) {
            return false;
        }
        if ((state & 0b100000) == 0 /* is-not-active specialization 5 wrap(RRaw) */ && value instanceof RRaw) {
            return false;
        }
        if ((state & 0b1000000) == 0 /* is-not-active specialization 6 wrap(RComplex) */ && value instanceof RComplex) {
            return false;
        }
        if ((state & 0b10000000) == 0 /* is-not-active specialization 7 wrap(RObjectDataPtr) */ && value instanceof RObjectDataPtr) {
            return false;
        }
        if ((state & 0b100000000) == 0 /* is-not-active specialization 8 wrap(RBaseObject) */ && value instanceof RBaseObject) {
            return false;
        }
        if ((state & 0b1000000000) == 0 /* is-not-active specialization 9 wrap(SymbolHandle) */ && value instanceof DLL.SymbolHandle) {
            return false;
        }
        // No state test here: any object that isForeignObject accepts is refused by the fallback.
        // An active bit 10 would already have caught it in execute, and an inactive one needs
        // specialization.
        if (value instanceof TruffleObject) {
            TruffleObject value_ = (TruffleObject) value;
            if (isForeignObject(value_)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Each call returns a fresh node whose state starts at 0.
     */
    public static FFIMaterializeNode create() {
        return new FFIMaterializeNodeGen();
    }

    public static FFIMaterializeNode getUncached() {
        return UNCACHED;
    }

    /**
     * Stateless variant that checks every type on each call and never specializes.
     */
    @GeneratedBy(FFIMaterializeNode.class)
    private static final class Uncached extends FFIMaterializeNode {

        /**
         * The boundary keeps this type-dispatch chain out of compiled callers.
         */
        @Override
        @TruffleBoundary
        protected Object execute(Object value) {
            // The checks follow the same order as the cached node, so both variants pick the same
            // overload for a given value.
            if (value instanceof Integer) {
                int value_int = (int) value;
                return wrap(value_int);
            }
            if (value instanceof Double) {
                double value_double = (double) value;
                return wrap(value_double);
            }
            if (value instanceof double[]) {
                double[] value_ = (double[]) value;
                return wrap(value_);
            }
            if (value instanceof Byte) {
                byte value_byte = (byte) value;
                return wrap(value_byte);
            }
            if (value instanceof String) {
                String value_ = (String) value;
                return wrap(value_);
            }
            if (value instanceof RRaw) {
                RRaw value_ = (RRaw) value;
                return wrap(value_);
            }
            if (value instanceof RComplex) {
                RComplex value_ = (RComplex) value;
                return wrap(value_);
            }
            if (value instanceof RObjectDataPtr) {
                RObjectDataPtr value_ = (RObjectDataPtr) value;
                return wrap(value_);
            }
            if (value instanceof RBaseObject) {
                RBaseObject value_ = (RBaseObject) value;
                return wrap(value_);
            }
            if (value instanceof DLL.SymbolHandle) {
                DLL.SymbolHandle value_ = (DLL.SymbolHandle) value;
                return wrap(value_);
            }
            if (value instanceof TruffleObject) {
                TruffleObject value_ = (TruffleObject) value;
                if (isForeignObject(value_)) {
                    return wrapForeignObject(value_);
                }
            }
            return wrap(value);
        }

        /**
         * Fixed as megamorphic because this variant handles every type on each call with no
         * specialization.
         */
        @Override
        public NodeCost getCost() {
            return NodeCost.MEGAMORPHIC;
        }

        /**
         * Not adoptable, so the shared instance is never inserted into a node tree as a child.
         */
        @Override
        public boolean isAdoptable() {
            return false;
        }
    }
}
