/*
 * Dispatches a three-argument file operation to doPath, doPointer or doAddress, chosen by the
 * runtime type of fdArg; flagsArg and modeArg must be Long in every case. The int state_0_ records
 * which of those handlers have been seen so far. executeGeneric and executeLong take a fast path
 * through the active handlers and otherwise fall back to specializeAndExecute, which picks a
 * handler, sets its bit and calls it. prepareForAOT marks every handler active and also sets an
 * AOT bit. The first interpreted call after that clears the state, so it is rebuilt from the
 * argument types actually seen.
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
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(FileOpNode.class)
public final class FdOffsetNodeGen extends FileOpNode implements GenerateAOT.Provider {

    /**
     * Bit 0 marks AOT preparation; bits 1, 2 and 3 mark doPath, doPointer and doAddress as active.
     * As a compilation-final field it is folded as a constant by the compiler, so compiled code
     * must be invalidated before specializeAndExecute changes it.
     */
    @CompilerDirectives.CompilationFinal private int state_0_;

    private FdOffsetNodeGen() {
    }

    /**
     * bufArg, extraArg4 and extraArg5 are ignored; only fdArg, flagsArg and modeArg reach a
     * handler, and its long result is boxed on return.
     */
    public Object executeGeneric(Object fdArg, Object flagsArg, Object modeArg, Object bufArg, Object extraArg4, Object extraArg5) {
        int state_0 = this.state_0_;
        // In the interpreter, an AOT-prepared node goes straight to specializeAndExecute, which
        // clears the preset bits so the node respecializes for the types it really sees; compiled
        // code keeps all three presets.
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
            return specializeAndExecute(fdArg, flagsArg, modeArg);
        }
        // Mask 0b1110 tests whether any handler is active; with state 0, or with a non-Long
        // flagsArg or modeArg, the call drops to the slow path.
        if ((state_0 & 0b1110) != 0 /* is-active */ && flagsArg instanceof Long) {
            long flagsArg_ = (long) flagsArg;
            if (modeArg instanceof Long) {
                long modeArg_ = (long) modeArg;
                // The checks run in the same order as in specializeAndExecute (String, then
                // pointer, then Long), so an fdArg accepted by an earlier check never reaches a
                // later handler.
                if ((state_0 & 0b10) != 0 /* is-state_0 doPath(String, long, long) */ && fdArg instanceof String) {
                    String fdArg_1 = (String) fdArg;
                    return doPath(fdArg_1, flagsArg_, modeArg_);
                }
                if ((state_0 & 0b100) != 0 /* is-state_0 doPointer(LLVMPointer, long, long) */ && LLVMTypes.isPointer(fdArg)) {
                    LLVMPointer fdArg_1 = LLVMTypes.asPointer(fdArg);
                    return doPointer(fdArg_1, flagsArg_, modeArg_);
                }
                if ((state_0 & 0b1000) != 0 /* is-state_0 doAddress(long, long, long) */ && fdArg instanceof Long) {
                    long fdArg_1 = (long) fdArg;
                    return doAddress(fdArg_1, flagsArg_, modeArg_);
                }
            }
        }
        // Deoptimizes before the state changes for a type combination not yet recorded.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return specializeAndExecute(fdArg, flagsArg, modeArg);
    }

    /**
     * Uses the same dispatch as executeGeneric but returns the primitive long without boxing it.
     */
    public long executeLong(Object fdArg, Object flagsArg, Object modeArg, Object bufArg, Object extraArg4, Object extraArg5) {
        int state_0 = this.state_0_;
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
            return specializeAndExecute(fdArg, flagsArg, modeArg);
        }
        if ((state_0 & 0b1110) != 0 /* is-active */ && flagsArg instanceof Long) {
            long flagsArg_ = (long) flagsArg;
            if (modeArg instanceof Long) {
                long modeArg_ = (long) modeArg;
                if ((state_0 & 0b10) != 0 /* is-state_0 doPath(String, long, long) */ && fdArg instanceof String) {
                    String fdArg_1 = (String) fdArg;
                    return doPath(fdArg_1, flagsArg_, modeArg_);
                }
                if ((state_0 & 0b100) != 0 /* is-state_0 doPointer(LLVMPointer, long, long) */ && LLVMTypes.isPointer(fdArg)) {
                    LLVMPointer fdArg_1 = LLVMTypes.asPointer(fdArg);
                    return doPointer(fdArg_1, flagsArg_, modeArg_);
                }
                if ((state_0 & 0b1000) != 0 /* is-state_0 doAddress(long, long, long) */ && fdArg instanceof Long) {
                    long fdArg_1 = (long) fdArg;
                    return doAddress(fdArg_1, flagsArg_, modeArg_);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return specializeAndExecute(fdArg, flagsArg, modeArg);
    }

    /**
     * Tries the argument types in order and, on the first match, ORs that handler's bit into
     * state_0_ before calling it, so the bit stays set even if the handler throws. Example: from
     * state 0, a String fdArg with Long flags and mode gives 0b10; a later pointer fdArg adds
     * 0b100, giving 0b110.
     */
    private long specializeAndExecute(Object fdArg, Object flagsArg, Object modeArg) {
        s0_:
        {
            s1_:
            {
                // reset acts only when bit 0 is set, so this turns the AOT preset 0b1111 back into
                // 0 before the real handler is recorded.
                if ((state_0_ & 0b1) != 0 /* AOT-prepared */) {
                    reset();
                }
                int state_0 = this.state_0_;
                if (flagsArg instanceof Long) {
                    long flagsArg_ = (long) flagsArg;
                    if (modeArg instanceof Long) {
                        long modeArg_ = (long) modeArg;
                        if (fdArg instanceof String) {
                            String fdArg_1 = (String) fdArg;
                            this.state_0_ = state_0 = state_0 | 0b10 /* add-state_0 doPath(String, long, long) */;
                            long result = doPath(fdArg_1, flagsArg_, modeArg_);
                            return result;
                        }
                        if (LLVMTypes.isPointer(fdArg)) {
                            LLVMPointer fdArg_1 = LLVMTypes.asPointer(fdArg);
                            this.state_0_ = state_0 = state_0 | 0b100 /* add-state_0 doPointer(LLVMPointer, long, long) */;
                            long result = doPointer(fdArg_1, flagsArg_, modeArg_);
                            return result;
                        }
                        if (fdArg instanceof Long) {
                            long fdArg_1 = (long) fdArg;
                            this.state_0_ = state_0 = state_0 | 0b1000 /* add-state_0 doAddress(long, long, long) */;
                            long result = doAddress(fdArg_1, flagsArg_, modeArg_);
                            return result;
                        }
                        break s1_;
                    }
                }
                break s0_;
            }
        }
        // Both labeled breaks land here; the exception carries the three original arguments, and
        // the null array stands for the absent child nodes.
        throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, fdArg, flagsArg, modeArg);
    }

    public NodeCost getCost() {
        int state_0 = this.state_0_;
        // Example: 0b0100 & 0b0011 is 0, so a single active handler counts as monomorphic; 0b0110
        // & 0b0101 is 0b0100, which is nonzero, so two handlers count as polymorphic.
        if ((state_0 & 0b1110) == 0) {
            return NodeCost.UNINITIALIZED;
        } else if (((state_0 & 0b1110) & ((state_0 & 0b1110) - 1)) == 0) {
            // exactly one specialization is active
            return NodeCost.MONOMORPHIC;
        }
        return NodeCost.POLYMORPHIC;
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // The AST lock must be held during preparation unless the node cannot be adopted.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state_0 = this.state_0_;
        // A second preparation returns here without changing anything.
        if ((state_0 & 0b1) != 0) /* AOT-prepared */ {
            return;
        }
        // Sets the AOT bit together with all three handler bits, so compiled code accepts every
        // fdArg type without an interpreted warm-up.
        this.state_0_ = state_0 | 0b1111 /* add-active doPath(String, long, long) doPointer(LLVMPointer, long, long) doAddress(long, long, long) */;
    }

    /**
     * Clears every recorded handler bit as well as the AOT bit, but only when the node was
     * AOT-prepared.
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
     *     - name: doPath
     *       parameters: 
     *         - String
     *         - long
     *         - long
     *     - name: doPointer
     *       parameters: 
     *         - LLVMPointer
     *         - long
     *         - long
     *     - name: doAddress
     *       parameters: 
     *         - long
     *         - long
     *         - long
     */
    public static FileOpNode create() {
        return new FdOffsetNodeGen();
    }

}
