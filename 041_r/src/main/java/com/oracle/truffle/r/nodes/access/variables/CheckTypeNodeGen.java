/*
 * Answers a boolean type check by routing each value to one of CheckTypeNode's checkType
 * overloads, specialising as value kinds are seen. specializationState records which overloads are
 * active and, for the five vector kinds, which implicit cast RTypesGen found. executeBoolean tries
 * the active cases in a fixed order. When none matches, it drops to the interpreter, and
 * executeAndSpecialize picks a case, records it and runs it. getCost reads the same bits, and
 * instances come from create.
 */
package com.oracle.truffle.r.nodes.access.variables;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.RType;
import com.oracle.truffle.r.runtime.data.RComplexVector;
import com.oracle.truffle.r.runtime.data.RDoubleVector;
import com.oracle.truffle.r.runtime.data.RFunction;
import com.oracle.truffle.r.runtime.data.RIntVector;
import com.oracle.truffle.r.runtime.data.RRawVector;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.RTypesGen;

@GeneratedBy(CheckTypeNode.class)
final class CheckTypeNodeGen extends CheckTypeNode {

    /**
     * Bits 0-7 flag the active cases in the order int, double, raw, string, complex vector,
     * RFunction, external TruffleObject, other Object. Bits 8-9, 10-11, 12-13, 14-15 and 16-17
     * hold the 2-bit cast selector of the five vector cases. Bits are only ever set. For example,
     * an int vector followed by a function leaves bits 0 and 5 set, plus the int selector in bits
     * 8-9.
     */
    @CompilerDirectives.CompilationFinal private int specializationState;

    private CheckTypeNodeGen(RType type) {
        super(type);
    }

    @Override
    public boolean executeBoolean(Object value) {
        {
            // The field is read once, so every test in this call sees the same state. Each vector
            // test passes only the recorded cast selector, so a value that needs a cast not yet
            // recorded misses here and is specialised again.
            int state = specializationState;
            if ((state & 0b1) != 0 /* is-active checkType(RIntVector) */ && RTypesGen.isImplicitRIntVector((state & 0b1100000000) >>> 8, value)) {
                RIntVector value0_ = RTypesGen.asImplicitRIntVector((state & 0b1100000000) >>> 8, value);
                return checkType(value0_);
            }
            if ((state & 0b10) != 0 /* is-active checkType(RDoubleVector) */ && RTypesGen.isImplicitRDoubleVector((state & 0b110000000000) >>> 10, value)) {
                RDoubleVector value0_ = RTypesGen.asImplicitRDoubleVector((state & 0b110000000000) >>> 10, value);
                return checkType(value0_);
            }
            if ((state & 0b100) != 0 /* is-active checkType(RRawVector) */ && RTypesGen.isImplicitRRawVector((state & 0b11000000000000) >>> 12, value)) {
                RRawVector value0_ = RTypesGen.asImplicitRRawVector((state & 0b11000000000000) >>> 12, value);
                return checkType(value0_);
            }
            if ((state & 0b1000) != 0 /* is-active checkType(RStringVector) */ && RTypesGen.isImplicitRStringVector((state & 0b1100000000000000) >>> 14, value)) {
                RStringVector value0_ = RTypesGen.asImplicitRStringVector((state & 0b1100000000000000) >>> 14, value);
                return checkType(value0_);
            }
            if ((state & 0b10000) != 0 /* is-active checkType(RComplexVector) */ && RTypesGen.isImplicitRComplexVector((state & 0b110000000000000000) >>> 16, value)) {
                RComplexVector value0_ = RTypesGen.asImplicitRComplexVector((state & 0b110000000000000000) >>> 16, value);
                return checkType(value0_);
            }
            if ((state & 0b100000) != 0 /* is-active checkType(RFunction) */ && value instanceof RFunction) {
                RFunction value0_ = (RFunction) value;
                return checkType(value0_);
            }
            // A TruffleObject is handled here only when isExternalObject accepts it; any other one
            // falls to the Object case or to respecialisation.
            if ((state & 0b1000000) != 0 /* is-active checkType(TruffleObject) */ && value instanceof TruffleObject) {
                TruffleObject value1_ = (TruffleObject) value;
                if (CheckTypeNode.isExternalObject(value1_)) {
                    return checkType(value1_);
                }
            }
            // fallbackGuard keeps the Object case from taking a value that an earlier, more
            // specific case would accept.
            if ((state & 0b10000000) != 0 /* is-active checkType(Object) */ && fallbackGuard(state, value)) {
                return checkType(value);
            }
        }
        // No active case matched, so compiled code that assumed the current state is discarded
        // before the state changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    /**
     * Tries the cases in the same order as executeBoolean and takes the first that fits. Each
     * specializeImplicit call returns a nonzero selector when the value can be cast. That selector
     * is shifted into the case's two-bit slot next to its flag, and the new state is written back
     * before checkType runs.
     */
    private boolean executeAndSpecialize(Object value) {
        int state = specializationState;
        int assumptionState = state;
        int toInsert;
        if ((toInsert = RTypesGen.specializeImplicitRIntVector(value)) != 0) {
            RIntVector value0_ = RTypesGen.asImplicitRIntVector(toInsert, value);
            assumptionState |= toInsert << 8;
            state = assumptionState |= 0b1;
            specializationState = state;
            return checkType(value0_);
        } else if ((toInsert = RTypesGen.specializeImplicitRDoubleVector(value)) != 0) {
            RDoubleVector value0_ = RTypesGen.asImplicitRDoubleVector(toInsert, value);
            assumptionState |= toInsert << 10;
            state = assumptionState |= 0b10;
            specializationState = state;
            return checkType(value0_);
        } else if ((toInsert = RTypesGen.specializeImplicitRRawVector(value)) != 0) {
            RRawVector value0_ = RTypesGen.asImplicitRRawVector(toInsert, value);
            assumptionState |= toInsert << 12;
            state = assumptionState |= 0b100;
            specializationState = state;
            return checkType(value0_);
        } else if ((toInsert = RTypesGen.specializeImplicitRStringVector(value)) != 0) {
            RStringVector value0_ = RTypesGen.asImplicitRStringVector(toInsert, value);
            assumptionState |= toInsert << 14;
            state = assumptionState |= 0b1000;
            specializationState = state;
            return checkType(value0_);
        } else if ((toInsert = RTypesGen.specializeImplicitRComplexVector(value)) != 0) {
            RComplexVector value0_ = RTypesGen.asImplicitRComplexVector(toInsert, value);
            assumptionState |= toInsert << 16;
            state = assumptionState |= 0b10000;
            specializationState = state;
            return checkType(value0_);
        } else if (value instanceof RFunction) {
            RFunction value0_ = (RFunction) value;
            state = assumptionState |= 0b100000;
            specializationState = state;
            return checkType(value0_);
        } else if (value instanceof TruffleObject) {
            TruffleObject value1_ = (TruffleObject) value;
            if (CheckTypeNode.isExternalObject(value1_)) {
                state = assumptionState |= 0b1000000;
                specializationState = state;
                return checkType(value1_);
            } else {
                // A TruffleObject that isExternalObject rejects goes to the Object case, like any
                // value that fits none of the typed cases.
                state = assumptionState |= 0b10000000;
                specializationState = state;
                return checkType(value);
            }
        } else {
            state = assumptionState |= 0b10000000;
            specializationState = state;
            return checkType(value);
        }
    }

    /**
     * Only flag bits 0-7 count. x & (x - 1) clears the lowest set bit, so it is zero exactly when
     * one flag is set. Example: flags 0b101 give 0b101 & 0b100 = 0b100, so the result is
     * POLYMORPHIC.
     */
    public NodeCost getCost() {
        int state = specializationState;
        if ((state & 0b11111111) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            if ((state & 0b11111111 & ((state & 0b11111111) - 1)) == 0) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * Returns false for any value an earlier case would take, testing the vector kinds with any
     * cast rather than the recorded one. An RFunction is rejected only while its case is inactive,
     * so it reaches executeAndSpecialize and gets its own case instead of the Object one.
     */
    private static boolean fallbackGuard(int state, Object value) {
        if (RTypesGen.isImplicitRIntVector(value)) {
            return false;
        }
        if (RTypesGen.isImplicitRDoubleVector(value)) {
            return false;
        }
        if (RTypesGen.isImplicitRRawVector(value)) {
            return false;
        }
        if (RTypesGen.isImplicitRStringVector(value)) {
            return false;
        }
        if (RTypesGen.isImplicitRComplexVector(value)) {
            return false;
        }
        if ((state & 0b100000) == 0 /* is-not checkType(RFunction) */ && value instanceof RFunction) {
            return false;
        }
        if (value instanceof TruffleObject) {
            TruffleObject value1_ = (TruffleObject) value;
            if (CheckTypeNode.isExternalObject(value1_)) {
                return false;
            }
        }
        return true;
    }

    public static CheckTypeNode create(RType type) {
        return new CheckTypeNodeGen(type);
    }

}
