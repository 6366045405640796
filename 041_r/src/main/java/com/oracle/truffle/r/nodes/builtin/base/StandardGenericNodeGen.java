/*
 * Dispatches standardGeneric for a String generic name whose signature is either an RFunction or a
 * value usable as RMissing, passing the frame on to stdGeneric. There is no cache and no lock.
 * stateBits is a plain compilation-final int in which bit 0 enables the RFunction case, bit 1 the
 * RMissing case, and bits 2–3 hold the implicit cast code for RMissing. New argument shapes go to
 * executeAndSpecialize, which sets the matching bit or throws UnsupportedSpecializationException.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RFunction;
import com.oracle.truffle.r.runtime.data.RMissing;
import com.oracle.truffle.r.runtime.data.RTypesGen;

@GeneratedBy(StandardGeneric.class)
public final class StandardGenericNodeGen extends StandardGeneric {

    @CompilationFinal private int stateBits;

    private StandardGenericNodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frameValue, Object generic, Object signature) {
        // The state is read once, so both case checks in this call use the same bits.
        int state = stateBits;
        if ((state & 0b11) != 0 /* is-active execute(Object, Object) */) {
            if (generic instanceof String) {
                String generic_ = (String) generic;
                // The RFunction case is tried first, and only if its bit is set.
                if ((state & 0b1) != 0 && signature instanceof RFunction) {
                    RFunction signature_ = (RFunction) signature;
                    return stdGeneric(frameValue, generic_, signature_);
                }
                // Bits 2–3 hold the cast codes already seen for signature. For example, a cast
                // code of 1 is stored as 0b0100.
                if ((state & 0b10) != 0 && RTypesGen.isImplicitRMissing((state & 0b1100) >>> 2, signature)) {
                    RMissing signature_ = RTypesGen.asImplicitRMissing((state & 0b1100) >>> 2, signature);
                    return stdGeneric(frameValue, generic_, signature_);
                }
            }
        }
        // An unseen shape invalidates compiled code before executeAndSpecialize changes stateBits.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, generic, signature);
    }

    /**
     * Bits are only ever OR-ed in, so a case stays enabled once it has been seen.
     */
    private Object executeAndSpecialize(VirtualFrame frameValue, Object generic, Object signature) {
        int state = stateBits;
        if (generic instanceof String) {
            String generic_ = (String) generic;
            if (signature instanceof RFunction) {
                RFunction signature_ = (RFunction) signature;
                this.stateBits = state = state | 0b1;
                return stdGeneric(frameValue, generic_, signature_);
            }
            int rMissingCast1;
            if ((rMissingCast1 = RTypesGen.specializeImplicitRMissing(signature)) != 0) {
                RMissing signature_ = RTypesGen.asImplicitRMissing(rMissingCast1, signature);
                // The cast code goes into bits 2–3 together with the case bit. For example, code 1
                // gives state | 0b100 | 0b10.
                this.stateBits = state = state | (rMissingCast1 << 2) | 0b10;
                return stdGeneric(frameValue, generic_, signature_);
            }
        }
        // Thrown when generic is not a String, or when signature is neither an RFunction nor
        // usable as RMissing.
        throw new UnsupportedSpecializationException(this, new Node[]{null, null}, new Object[]{generic, signature});
    }

    /**
     * The cost is MONOMORPHIC when exactly one of the two case bits is set, and POLYMORPHIC when
     * both are.
     */
    @Override
    public NodeCost getCost() {
        int state = stateBits;
        if ((state & 0b11) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            if ((state & 0b11 & ((state & 0b11) - 1)) == 0 /* is-single-active */) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    public static StandardGeneric create() {
        return new StandardGenericNodeGen();
    }
}
