/*
 * Wraps LseekNode's single seek handler in a one-bit dispatch. executeGeneric and executeLong call
 * seek directly once its bit is set and fd, offset and whence are all Long. Otherwise they go
 * through specializeAndExecute, which sets the bit or throws. prepareForAOT presets that bit plus
 * an AOT marker, and the first interpreted call clears the marker again.
 */
package com.oracle.truffle.llvm.syscall;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LseekNode.class)
public final class LseekNodeGen extends LseekNode implements GenerateAOT.Provider {

    /**
     * Bit 0 marks AOT preparation and bit 1 marks seek as active; the value is compilation-final,
     * so compiled code must be invalidated before it changes.
     */
    @CompilerDirectives.CompilationFinal private int state_0_;

    private LseekNodeGen() {
    }

    /**
     * extraArg3 to extraArg5 are ignored, and the long returned by seek is boxed.
     */
    public Object executeGeneric(Object fdArg, Object offsetArg, Object whenceArg, Object extraArg3, Object extraArg4, Object extraArg5) {
        int state_0 = this.state_0_;
        // An AOT-prepared node running in the interpreter respecializes through
        // specializeAndExecute instead of trusting the preset bit.
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
            return specializeAndExecute(fdArg, offsetArg, whenceArg);
        }
        // Falls through to the slow path while the seek bit is clear or while any of the three
        // leading arguments is not a Long.
        if ((state_0 & 0b10) != 0 /* is-state_0 seek(long, long, long) */ && fdArg instanceof Long) {
            long fdArg_ = (long) fdArg;
            if (offsetArg instanceof Long) {
                long offsetArg_ = (long) offsetArg;
                if (whenceArg instanceof Long) {
                    long whenceArg_ = (long) whenceArg;
                    return seek(fdArg_, offsetArg_, whenceArg_);
                }
            }
        }
        // Invalidates compiled code before state_0_ is rewritten.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return specializeAndExecute(fdArg, offsetArg, whenceArg);
    }

    /**
     * Uses the same dispatch as executeGeneric, returning the long without boxing.
     */
    public long executeLong(Object fdArg, Object offsetArg, Object whenceArg, Object extraArg3, Object extraArg4, Object extraArg5) {
        int state_0 = this.state_0_;
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
            return specializeAndExecute(fdArg, offsetArg, whenceArg);
        }
        if ((state_0 & 0b10) != 0 /* is-state_0 seek(long, long, long) */ && fdArg instanceof Long) {
            long fdArg_ = (long) fdArg;
            if (offsetArg instanceof Long) {
                long offsetArg_ = (long) offsetArg;
                if (whenceArg instanceof Long) {
                    long whenceArg_ = (long) whenceArg;
                    return seek(fdArg_, offsetArg_, whenceArg_);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return specializeAndExecute(fdArg, offsetArg, whenceArg);
    }

    /**
     * Sets bit 1 and calls seek when all three arguments are Long. Any other mix, such as an
     * Integer offset, ends in UnsupportedSpecializationException carrying the three arguments.
     */
    private long specializeAndExecute(Object fdArg, Object offsetArg, Object whenceArg) {
        s0_:
        {
            s1_:
            {
                // Drops the AOT state 0b11 to 0 before the real specialization is recorded.
                if ((state_0_ & 0b1) != 0 /* AOT-prepared */) {
                    reset();
                }
                int state_0 = this.state_0_;
                if (fdArg instanceof Long) {
                    long fdArg_ = (long) fdArg;
                    if (offsetArg instanceof Long) {
                        long offsetArg_ = (long) offsetArg;
                        if (whenceArg instanceof Long) {
                            long whenceArg_ = (long) whenceArg;
                            this.state_0_ = state_0 = state_0 | 0b10 /* add-state_0 seek(long, long, long) */;
                            long result = seek(fdArg_, offsetArg_, whenceArg_);
                            return result;
                        }
                        break s1_;
                    }
                }
                break s0_;
            }
        }
        throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, fdArg, offsetArg, whenceArg);
    }

    public NodeCost getCost() {
        int state_0 = this.state_0_;
        // With a single handler, any state with bit 1 set is monomorphic; the AOT bit on its own
        // does not count as active.
        if ((state_0 & 0b10) == 0 /* only-active seek(long, long, long) */) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state_0 = this.state_0_;
        if ((state_0 & 0b1) != 0) /* AOT-prepared */ {
            return;
        }
        // Marks seek active and the node prepared, so compiled code calls seek with no interpreted
        // warm-up; a second call returns early above.
        this.state_0_ = state_0 | 0b11 /* add-active seek(long, long, long) */;
    }

    /**
     * Clears the node to zero, but only when it was AOT-prepared.
     */
    private void reset() {
        if ((state_0_ & 0b1) == 0) {
            return;
        }
        this.state_0_ = 0;
    }

    /**
     * Debug information:
     *   Specializations: 
     *     - name: seek
     *       parameters: 
     *         - long
     *         - long
     *         - long
     */
    public static LseekNode create() {
        return new LseekNodeGen();
    }

}
