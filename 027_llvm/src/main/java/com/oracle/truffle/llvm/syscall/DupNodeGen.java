/*
 * Sends dup calls to dupFd when the first argument is a Long, ignoring the other five.
 * specializationState uses bit 0 for AOT preparation and bit 1 for the single dupFd case.
 * specialize sets bit 1 on the first matching call. prepareForAOT presets both bits, so compiled
 * code can call dupFd without a specialization pass.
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

@GeneratedBy(DupNode.class)
public final class DupNodeGen extends DupNode implements GenerateAOT.Provider {

    // bit 0: prepared for AOT; the other bits: active specializations
    @CompilerDirectives.CompilationFinal private int specializationState;

    private DupNodeGen() {
    }

    @Override
    public Object executeGeneric(Object arg0, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5) {
        int state = specializationState;
        // The inInterpreter check lets compiled code keep the preset AOT state, while the
        // interpreter still clears it through specialize.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return specialize(arg0);
        }
        if ((state & 0b10) != 0) {
            if (arg0 instanceof Long) {
                long arg0_ = (long) arg0;
                return dupFd(arg0_);
            }
        }
        // Any miss, such as a Double or a null argument, drops compiled code and takes the slow
        // path.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return specialize(arg0);
    }

    @Override
    public long executeLong(Object arg0, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5) {
        int state = specializationState;
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return specialize(arg0);
        }
        if ((state & 0b10) != 0) {
            if (arg0 instanceof Long) {
                long arg0_ = (long) arg0;
                return dupFd(arg0_);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return specialize(arg0);
    }

    @SuppressWarnings("static-method")
    private long specialize(Object arg0) {
        // Clearing is needed so a prepared state like 0b11 is rebuilt from the real argument types
        // rather than kept.
        if ((specializationState & 0b1) != 0) {
            reset();
        }
        int state = specializationState;
        if (arg0 instanceof Long) {
            long arg0_ = (long) arg0;
            this.specializationState = state | 0b10;
            return dupFd(arg0_);
        }
        throw new UnsupportedSpecializationException(this, new Node[] {null}, arg0);
    }

    @Override
    public NodeCost getCost() {
        int state = specializationState;
        // Without bit 1, the node has never run dupFd.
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
        // The AOT marker also guards against a second preparation, as the early return above
        // shows.
        specializationState = state | 0b11;
    }

    private void reset() {
        if ((specializationState & 0b1) == 0) {
            return;
        }
        specializationState = 0;
    }

    public static DupNode create() {
        return new DupNodeGen();
    }

}
