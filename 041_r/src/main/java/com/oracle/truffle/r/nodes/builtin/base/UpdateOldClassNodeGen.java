/*
 * Sets the old-style class attribute by choosing among five setOldClass overloads from the runtime
 * types of the target and the class value, and records the active ones in stateBits. Bits 0-1
 * cover an RAttributable target with a string-vector or null value, bits 2-3 a null target with a
 * null or non-null value, and bit 4 the catch-all. Bits 5-6 keep the implicit cast code for the
 * string vector. execute tries the active cases in that order, and on a miss executeAndSpecialize
 * sets a bit and calls the overload directly, with no lock and no child nodes.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RAttributable;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.RTypes;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.nodes.RBaseNode;

@GeneratedBy(UpdateOldClass.class)
public final class UpdateOldClassNodeGen extends UpdateOldClass {

    @CompilationFinal private int stateBits;

    private UpdateOldClassNodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frameValue, Object targetValue, Object oldClassValue) {
        int state = stateBits;
        if ((state & 0b11) != 0 /* is-active setOldClass(RAttributable, RStringVector) or setOldClass(RAttributable, RNull) */) {
            if (targetValue instanceof RAttributable) {
                RAttributable targetValue_ = (RAttributable) targetValue;
                // Bits 5-6 limit the implicit string-vector conversion to the source types seen so
                // far; a class value of any other type misses and reaches specialization.
                if ((state & 0b01) != 0 /* is-active setOldClass(RAttributable, RStringVector) */ && RTypesGen.isImplicitRStringVector((state & 0b1100000) >>> 5 /* extract-bits setOldClass(RAttributable, RStringVector) */, oldClassValue)) {
                    RStringVector oldClassValue_ = RTypesGen.asImplicitRStringVector((state & 0b1100000) >>> 5  /* extract-bits setOldClass(RAttributable, RStringVector) */, oldClassValue);
                    return setOldClass(targetValue_, oldClassValue_);
                }
                if ((state & 0b10) != 0 /* is-active setOldClass(RAttributable, RNull) */ && RTypes.isRNull(oldClassValue)) {
                    RNull oldClassValue_1 = RTypes.asRNull(oldClassValue);
                    return setOldClass(targetValue_, oldClassValue_1);
                }
            }
        }
        if ((state & 0b1100) != 0 /* is-active setOldClass(RNull, RNull) or setOldClass(RNull, Object) */) {
            if (RTypes.isRNull(targetValue)) {
                RNull targetValue_1 = RTypes.asRNull(targetValue);
                if ((state & 0b0100) != 0 /* is-active setOldClass(RNull, RNull) */ && RTypes.isRNull(oldClassValue)) {
                    RNull oldClassValue_2 = RTypes.asRNull(oldClassValue);
                    return setOldClass(targetValue_1, oldClassValue_2);
                }
                if ((state & 0b1000) != 0 /* is-active setOldClass(RNull, Object) */ && !RBaseNode.isRNull(oldClassValue)) {
                    return setOldClass(targetValue_1, oldClassValue);
                }
            }
        }
        // The catch-all runs only when fallbackGuard finds that none of the four typed cases would
        // accept the pair.
        if ((state & 0b10000) != 0 /* is-active setOldClass(Object, Object) */ && fallbackGuard(state, targetValue, oldClassValue)) {
            return setOldClass(targetValue, oldClassValue);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(targetValue, oldClassValue);
    }

    private Object executeAndSpecialize(Object targetValue, Object oldClassValue) {
        int state = stateBits;
        // The string-vector check comes before the null check. An RAttributable target whose value
        // is neither falls through to the null-target test and then to the catch-all.
        if (targetValue instanceof RAttributable) {
            RAttributable targetValue_ = (RAttributable) targetValue;
            int setOldClass_targetValue__oldClassValue__typeCast;
            if ((setOldClass_targetValue__oldClassValue__typeCast = RTypesGen.specializeImplicitRStringVector(oldClassValue)) != 0) {
                RStringVector oldClassValue_ = RTypesGen.asImplicitRStringVector(setOldClass_targetValue__oldClassValue__typeCast, oldClassValue);
                // The cast code is shifted into bits 5-6; for example, code 0b10 becomes 0b1000000
                // and leaves the case bits untouched.
                state = state | (setOldClass_targetValue__oldClassValue__typeCast << (5));
                stateBits = state = state | (0b01);
                return setOldClass(targetValue_, oldClassValue_);
            }
            if (RTypes.isRNull(oldClassValue)) {
                RNull oldClassValue_1 = RTypes.asRNull(oldClassValue);
                stateBits = state = state | (0b10);
                return setOldClass(targetValue_, oldClassValue_1);
            }
        }
        if (RTypes.isRNull(targetValue)) {
            RNull targetValue_1 = RTypes.asRNull(targetValue);
            if (RTypes.isRNull(oldClassValue)) {
                RNull oldClassValue_2 = RTypes.asRNull(oldClassValue);
                stateBits = state = state | (0b0100);
                return setOldClass(targetValue_1, oldClassValue_2);
            }
            if (!RBaseNode.isRNull(oldClassValue)) {
                stateBits = state = state | (0b1000);
                return setOldClass(targetValue_1, oldClassValue);
            }
        }
        // Any other pair, such as an RAttributable target with a numeric value, activates the
        // catch-all, so specialization never fails.
        stateBits = state = state | (0b10000);
        return setOldClass(targetValue, oldClassValue);
    }

    @Override
    public NodeCost getCost() {
        int state = stateBits;
        if ((state & 0b11111) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // x & (x - 1) is zero only when a single bit of the five case bits is set, which means
            // MONOMORPHIC.
            if ((state & 0b11111 & ((state & 0b11111) - 1)) == 0) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    private static boolean fallbackGuard(int state, Object targetValue, Object oldClassValue) {
        if (targetValue instanceof RAttributable) {
            // An implicit string-vector value for an RAttributable target always returns false,
            // whatever the state bits, so such pairs re-specialize and record their cast code
            // rather than reaching the catch-all.
            if (RTypesGen.isImplicitRStringVector(oldClassValue)) {
                return false;
            }
            if ((state & 0b10) == 0 /* is-not-active setOldClass(RAttributable, RNull) */ && RTypes.isRNull(oldClassValue)) {
                return false;
            }
        }
        // A null target is kept away from the catch-all whenever the null case that matches its
        // value is not yet active.
        if (RTypes.isRNull(targetValue)) {
            if ((state & 0b0100) == 0 /* is-not-active setOldClass(RNull, RNull) */ && RTypes.isRNull(oldClassValue)) {
                return false;
            }
            if ((state & 0b1000) == 0 /* is-not-active setOldClass(RNull, Object) */ && !RBaseNode.isRNull(oldClassValue)) {
                return false;
            }
        }
        return true;
    }
    public static UpdateOldClass create() {
        return new UpdateOldClassNodeGen();
    }
}
