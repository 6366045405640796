/*
 * Wraps MembarrierNode's single fence handler in a one-bit dispatch. Both execute methods call
 * fence directly once its bit is set and cmd, flags and seq are all Long. Otherwise they use
 * specializeAndExecute, which sets the bit or throws. prepareForAOT presets the bit along with an
 * AOT marker, and that marker is dropped by the first interpreted call.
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

@GeneratedBy(MembarrierNode.class)
public final class MembarrierNodeGen extends MembarrierNode implements GenerateAOT.Provider {

    /**
     * Bit 0 marks AOT preparation and bit 1 marks fence as active; because the field is
     * compilation-final, a change must first invalidate compiled code.
     */
    @CompilerDirectives.CompilationFinal private int state_0_;

    private MembarrierNodeGen() {
    }

    /**
     * extraArg3, extraArg4 and extraArg5 are ignored; fence's long result is boxed on return.
     */
    public Object executeGeneric(Object cmdArg, Object flagsArg, Object seqArg, Object extraArg3, Object extraArg4, Object extraArg5) {
        int state_0 = this.state_0_;
        // While AOT-prepared, interpreted calls respecialize instead of relying on the preset bit.
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
            return specializeAndExecute(cmdArg, flagsArg, seqArg);
        }
        // A clear fence bit, or any non-Long among the first three arguments, sends the call to
        // the slow path.
        if ((state_0 & 0b10) != 0 /* is-state_0 fence(long, long, long) */ && cmdArg instanceof Long) {
            long cmdArg_ = (long) cmdArg;
            if (flagsArg instanceof Long) {
                long flagsArg_ = (long) flagsArg;
                if (seqArg instanceof Long) {
                    long seqArg_ = (long) seqArg;
                    return fence(cmdArg_, flagsArg_, seqArg_);
                }
            }
        }
        // Deoptimizes before state_0_ is rewritten.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return specializeAndExecute(cmdArg, flagsArg, seqArg);
    }

    /**
     * Uses the same dispatch as executeGeneric, returning the unboxed long.
     */
    public long executeLong(Object cmdArg, Object flagsArg, Object seqArg, Object extraArg3, Object extraArg4, Object extraArg5) {
        int state_0 = this.state_0_;
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
            return specializeAndExecute(cmdArg, flagsArg, seqArg);
        }
        if ((state_0 & 0b10) != 0 /* is-state_0 fence(long, long, long) */ && cmdArg instanceof Long) {
            long cmdArg_ = (long) cmdArg;
            if (flagsArg instanceof Long) {
                long flagsArg_ = (long) flagsArg;
                if (seqArg instanceof Long) {
                    long seqArg_ = (long) seqArg;
                    return fence(cmdArg_, flagsArg_, seqArg_);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return specializeAndExecute(cmdArg, flagsArg, seqArg);
    }

    /**
     * Sets bit 1 and calls fence only when all three arguments are Long. Any other combination,
     * for example an Integer seqArg, ends in UnsupportedSpecializationException with the three
     * arguments.
     */
    private long specializeAndExecute(Object cmdArg, Object flagsArg, Object seqArg) {
        s0_:
        {
            s1_:
            {
                // Resets the AOT state 0b11 to 0 before the real specialization is recorded.
                if ((state_0_ & 0b1) != 0 /* AOT-prepared */) {
                    reset();
                }
                int state_0 = this.state_0_;
                if (cmdArg instanceof Long) {
                    long cmdArg_ = (long) cmdArg;
                    if (flagsArg instanceof Long) {
                        long flagsArg_ = (long) flagsArg;
                        if (seqArg instanceof Long) {
                            long seqArg_ = (long) seqArg;
                            this.state_0_ = state_0 = state_0 | 0b10 /* add-state_0 fence(long, long, long) */;
                            long result = fence(cmdArg_, flagsArg_, seqArg_);
                            return result;
                        }
                        break s1_;
                    }
                }
                break s0_;
            }
        }
        throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, cmdArg, flagsArg, seqArg);
    }

    public NodeCost getCost() {
        int state_0 = this.state_0_;
        // Only bit 1 decides the cost; set means monomorphic, clear means uninitialized.
        if ((state_0 & 0b10) == 0 /* only-active fence(long, long, long) */) {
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
        // Marks fence active together with the AOT bit; repeated preparation returns early above.
        this.state_0_ = state_0 | 0b11 /* add-active fence(long, long, long) */;
    }

    /**
     * Clears the state only when it carries the AOT bit.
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
     *     - name: fence
     *       parameters: 
     *         - long
     *         - long
     *         - long
     */
    public static MembarrierNode create() {
        return new MembarrierNodeGen();
    }

}
