/*
 * Routes dup2 calls to dup2Fd once both the old and the new descriptor arrive as Long values; the
 * remaining four arguments are ignored. Bit 1 of specializationState says dup2Fd is enabled, and
 * bit 0 marks AOT preparation. The fast paths in executeGeneric and executeLong run dup2Fd
 * directly when bit 1 is set. Everything else goes to specialize, which either sets bit 1 or
 * throws.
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

@GeneratedBy(Dup2Node.class)
public final class Dup2NodeGen extends Dup2Node implements GenerateAOT.Provider {

    // bit 0: prepared for AOT; the other bits: active specializations
    @CompilerDirectives.CompilationFinal private int specializationState;

    private Dup2NodeGen() {
    }

    @Override
    public Object executeGeneric(Object arg0, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5) {
        int state = specializationState;
        // An AOT-prepared node still goes through specialize in the interpreter, so reset() can
        // return the state to 0 first.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return specialize(arg0, arg1);
        }
        if ((state & 0b10) != 0) {
            if (arg0 instanceof Long) {
                long arg0_ = (long) arg0;
                // Both arguments must be Long; if only arg0 is, control falls through to the slow
                // path below.
                if (arg1 instanceof Long) {
                    long arg1_ = (long) arg1;
                    return dup2Fd(arg0_, arg1_);
                }
            }
        }
        // Invalidating compiled code here keeps it from relying on a state that specialize is
        // about to rewrite.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return specialize(arg0, arg1);
    }

    @Override
    public long executeLong(Object arg0, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5) {
        int state = specializationState;
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return specialize(arg0, arg1);
        }
        if ((state & 0b10) != 0) {
            if (arg0 instanceof Long) {
                long arg0_ = (long) arg0;
                if (arg1 instanceof Long) {
                    long arg1_ = (long) arg1;
                    return dup2Fd(arg0_, arg1_);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return specialize(arg0, arg1);
    }

    @SuppressWarnings("static-method")
    private long specialize(Object arg0, Object arg1) {
        // reset() clears the state only while the AOT bit is set, so a node prepared for AOT loses
        // its preset bits on the first interpreted call: 0b11 becomes 0 and then 0b10.
        if ((specializationState & 0b1) != 0) {
            reset();
        }
        int state = specializationState;
        if (arg0 instanceof Long) {
            long arg0_ = (long) arg0;
            if (arg1 instanceof Long) {
                long arg1_ = (long) arg1;
                this.specializationState = state | 0b10;
                return dup2Fd(arg0_, arg1_);
            }
        }
        // Thrown when either descriptor is not a Long, leaving the state unchanged.
        throw new UnsupportedSpecializationException(this, new Node[] {null, null}, arg0, arg1);
    }

    @Override
    public NodeCost getCost() {
        int state = specializationState;
        if ((state & 0b10) == 0) {
            return NodeCost.UNINITIALIZED;
        }
        return NodeCost.MONOMORPHIC;
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state = specializationState;
        if ((state & 0b1) != 0) {
            return;
        }
        specializationState = state | 0b11;
    }

    private void reset() {
        if ((specializationState & 0b1) == 0) {
            return;
        }
        specializationState = 0;
    }

    public static Dup2Node create() {
        return new Dup2NodeGen();
    }

}
