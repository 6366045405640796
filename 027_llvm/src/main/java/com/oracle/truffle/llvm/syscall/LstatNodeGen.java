/*
 * Dispatches lstat calls to lstatPath, lstatPointer or lstatAddress by the runtime types of the
 * first two arguments, recording the handlers seen in state_0_. executeGeneric and executeLong
 * test the active handlers directly. Otherwise they fall back to specializeAndExecute, which
 * chooses a handler, sets its bit and calls it, or throws when no type pattern fits. prepareForAOT
 * activates every handler ahead of time, and the first interpreted call afterwards clears that
 * state.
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

@GeneratedBy(LstatNode.class)
public final class LstatNodeGen extends LstatNode implements GenerateAOT.Provider {

    /**
     * Bit 0 is the AOT marker; bits 1, 2 and 3 stand for lstatPath, lstatPointer and lstatAddress.
     * As a compilation-final field it is read as a constant in compiled code.
     */
    @CompilerDirectives.CompilationFinal private int state_0_;

    private LstatNodeGen() {
    }

    /**
     * Only pathArg and bufArg are used; pathnameArg, flagsArg, statbufArg and extraArg5 are
     * ignored, and the long result is boxed.
     */
    public Object executeGeneric(Object pathArg, Object bufArg, Object pathnameArg, Object flagsArg, Object statbufArg, Object extraArg5) {
        int state_0 = this.state_0_;
        // An AOT-prepared node in the interpreter goes through specializeAndExecute, which drops
        // the presets and records only the handlers actually used.
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
            return specializeAndExecute(pathArg, bufArg);
        }
        // The two pointer-buffer handlers share one bufArg check under mask 0b110. lstatAddress is
        // tested separately below because it needs a Long buffer instead.
        if ((state_0 & 0b110) != 0 /* is-state_0 lstatPath(String, LLVMPointer) || lstatPointer(LLVMPointer, LLVMPointer) */ && LLVMTypes.isPointer(bufArg)) {
            LLVMPointer bufArg_ = LLVMTypes.asPointer(bufArg);
            if ((state_0 & 0b10) != 0 /* is-state_0 lstatPath(String, LLVMPointer) */ && pathArg instanceof String) {
                String pathArg_ = (String) pathArg;
                return lstatPath(pathArg_, bufArg_);
            }
            // Reached only when lstatPath is inactive or pathArg is not a String.
            if ((state_0 & 0b100) != 0 /* is-state_0 lstatPointer(LLVMPointer, LLVMPointer) */ && LLVMTypes.isPointer(pathArg)) {
                LLVMPointer pathArg_ = LLVMTypes.asPointer(pathArg);
                return lstatPointer(pathArg_, bufArg_);
            }
        }
        if ((state_0 & 0b1000) != 0 /* is-state_0 lstatAddress(long, long) */ && pathArg instanceof Long) {
            long pathArg_ = (long) pathArg;
            if (bufArg instanceof Long) {
                long bufArg_ = (long) bufArg;
                return lstatAddress(pathArg_, bufArg_);
            }
        }
        // Any unmatched combination invalidates compiled code before the state changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return specializeAndExecute(pathArg, bufArg);
    }

    /**
     * Uses the same dispatch as executeGeneric but returns the long unboxed.
     */
    public long executeLong(Object pathArg, Object bufArg, Object pathnameArg, Object flagsArg, Object statbufArg, Object extraArg5) {
        int state_0 = this.state_0_;
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
            return specializeAndExecute(pathArg, bufArg);
        }
        if ((state_0 & 0b110) != 0 /* is-state_0 lstatPath(String, LLVMPointer) || lstatPointer(LLVMPointer, LLVMPointer) */ && LLVMTypes.isPointer(bufArg)) {
            LLVMPointer bufArg_ = LLVMTypes.asPointer(bufArg);
            if ((state_0 & 0b10) != 0 /* is-state_0 lstatPath(String, LLVMPointer) */ && pathArg instanceof String) {
                String pathArg_ = (String) pathArg;
                return lstatPath(pathArg_, bufArg_);
            }
            if ((state_0 & 0b100) != 0 /* is-state_0 lstatPointer(LLVMPointer, LLVMPointer) */ && LLVMTypes.isPointer(pathArg)) {
                LLVMPointer pathArg_ = LLVMTypes.asPointer(pathArg);
                return lstatPointer(pathArg_, bufArg_);
            }
        }
        if ((state_0 & 0b1000) != 0 /* is-state_0 lstatAddress(long, long) */ && pathArg instanceof Long) {
            long pathArg_ = (long) pathArg;
            if (bufArg instanceof Long) {
                long bufArg_ = (long) bufArg;
                return lstatAddress(pathArg_, bufArg_);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return specializeAndExecute(pathArg, bufArg);
    }

    /**
     * Tries a pointer bufArg with a String pathArg, then a pointer bufArg with a pointer pathArg,
     * then Long for both. Example: from state 0, a String path with a pointer buffer sets 0b10; a
     * later pair of Long addresses adds 0b1000, giving 0b1010.
     */
    private long specializeAndExecute(Object pathArg, Object bufArg) {
        s0_:
        {
            s1_:
            {
                // Drops the AOT preset 0b1111 to 0 so that only handlers reached from here are
                // recorded.
                if ((state_0_ & 0b1) != 0 /* AOT-prepared */) {
                    reset();
                }
                int state_0 = this.state_0_;
                if (LLVMTypes.isPointer(bufArg)) {
                    LLVMPointer bufArg_ = LLVMTypes.asPointer(bufArg);
                    if (pathArg instanceof String) {
                        String pathArg_ = (String) pathArg;
                        this.state_0_ = state_0 = state_0 | 0b10 /* add-state_0 lstatPath(String, LLVMPointer) */;
                        long result = lstatPath(pathArg_, bufArg_);
                        return result;
                    }
                    if (LLVMTypes.isPointer(pathArg)) {
                        LLVMPointer pathArg_ = LLVMTypes.asPointer(pathArg);
                        this.state_0_ = state_0 = state_0 | 0b100 /* add-state_0 lstatPointer(LLVMPointer, LLVMPointer) */;
                        long result = lstatPointer(pathArg_, bufArg_);
                        return result;
                    }
                }
                if (pathArg instanceof Long) {
                    long pathArg_ = (long) pathArg;
                    if (bufArg instanceof Long) {
                        long bufArg_ = (long) bufArg;
                        this.state_0_ = state_0 = state_0 | 0b1000 /* add-state_0 lstatAddress(long, long) */;
                        long result = lstatAddress(pathArg_, bufArg_);
                        return result;
                    }
                    break s1_;
                }
            }
            break s0_;
        }
        // Every path that matched no pattern ends here, with both original arguments in the
        // exception.
        throw new UnsupportedSpecializationException(this, new Node[] {null, null}, pathArg, bufArg);
    }

    public NodeCost getCost() {
        int state_0 = this.state_0_;
        // Example: state 0b1000 alone is monomorphic; 0b1010 is polymorphic because 0b1010 &
        // 0b1001 is 0b1000, which is nonzero.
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
        // Preparation expects the AST lock to be held unless the node cannot be adopted.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state_0 = this.state_0_;
        if ((state_0 & 0b1) != 0) /* AOT-prepared */ {
            return;
        }
        // Activates all three handlers plus the AOT bit, so compiled code accepts strings,
        // pointers and raw addresses without warm-up.
        this.state_0_ = state_0 | 0b1111 /* add-active lstatPath(String, LLVMPointer) lstatPointer(LLVMPointer, LLVMPointer) lstatAddress(long, long) */;
    }

    /**
     * Only a node still carrying the AOT bit is cleared, and then to zero.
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
     *     - name: lstatPath
     *       parameters: 
     *         - String
     *         - LLVMPointer
     *     - name: lstatPointer
     *       parameters: 
     *         - LLVMPointer
     *         - LLVMPointer
     *     - name: lstatAddress
     *       parameters: 
     *         - long
     *         - long
     */
    public static LstatNode create() {
        return new LstatNodeGen();
    }

}
