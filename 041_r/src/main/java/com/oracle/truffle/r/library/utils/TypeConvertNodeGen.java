/*
 * Dispatches type conversion to typeConvert when in and target both coerce to RStringVector and
 * verbose is a Boolean, passing naStrings and na through unchecked. In stateBits, bit 0 marks the
 * specialization active, bits 1-2 hold the cast code for in, and bits 3-4 hold the one for target.
 * execute uses these bits as a fast-path guard, and any mismatch invalidates compiled code and
 * calls executeAndSpecialize. executeAndSpecialize records the casts and then calls typeConvert.
 * Unlike the other two nodes, specialization here takes no lock and stateBits is not volatile.
 */
package com.oracle.truffle.r.library.utils;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.RTypesGen;

@GeneratedBy(TypeConvert.class)
public final class TypeConvertNodeGen extends TypeConvert {

    @CompilationFinal private int stateBits;

    private TypeConvertNodeGen() {
    }

    @Override
    public Object execute(Object in, Object target, Object verbose, Object naStrings, Object na) {
        int state_ = stateBits;
        // All three checks use the cast codes already stored in stateBits. naStrings and na are
        // not checked at all.
        if ((state_ & 0b1) != 0 /* is-active typeConvert(RStringVector, RStringVector, boolean, Object, Object) */
                        && RTypesGen.isImplicitRStringVector((state_ & 0b110) >>> 1, in)
                        && RTypesGen.isImplicitRStringVector((state_ & 0b11000) >>> 3, target)
                        && verbose instanceof Boolean) {
            RStringVector in1 = RTypesGen.asImplicitRStringVector((state_ & 0b110) >>> 1, in);
            RStringVector target1 = RTypesGen.asImplicitRStringVector((state_ & 0b11000) >>> 3, target);
            boolean verbose1 = (boolean) verbose;
            return typeConvert(in1, target1, verbose1, naStrings, na);
        }
        {
            // Drops to the interpreter and discards compiled code before stateBits may change.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(in, target, verbose, naStrings, na);
        }
    }

    private Object executeAndSpecialize(Object in, Object target, Object verbose, Object naStrings, Object na) {
        // Reads and writes stateBits without any lock or volatile access.
        int state_ = stateBits;
        // A zero result means in cannot be coerced, so target is never examined and the exception
        // is thrown.
        int inCast = RTypesGen.specializeImplicitRStringVector(in);
        if (inCast != 0) {
            int targetCast = RTypesGen.specializeImplicitRStringVector(target);
            if (targetCast != 0 && verbose instanceof Boolean) {
                RStringVector in1 = RTypesGen.asImplicitRStringVector(inCast, in);
                RStringVector target1 = RTypesGen.asImplicitRStringVector(targetCast, target);
                boolean verbose1 = (boolean) verbose;
                // For example, in cast 1 and target cast 1 give 0b1 | 1<<1 | 1<<3 = 0b1011.
                // Earlier bits are kept, not replaced.
                this.stateBits = state_ = state_ | (inCast << 1) | (targetCast << 3) | 0b1 /* add-active typeConvert(RStringVector, RStringVector, boolean, Object, Object) */;
                return typeConvert(in1, target1, verbose1, naStrings, na);
            }
        }
        // Reached when in, target or verbose fails its check. There are no child nodes, so the
        // Node array holds nulls.
        throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null, null}, in, target, verbose, naStrings, na);
    }

    @Override
    public NodeCost getCost() {
        int state_ = stateBits;
        // With a single specialization, bit 0 alone separates UNINITIALIZED from MONOMORPHIC.
        if ((state_ & 0b1) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    public static TypeConvert create() {
        return new TypeConvertNodeGen();
    }

}
