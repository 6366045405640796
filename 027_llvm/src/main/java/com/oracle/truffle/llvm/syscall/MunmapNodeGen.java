/*
 * Runs Munmap.doMunmap when the second argument is Long; the first is passed as any Object, and
 * the last four of the six execute arguments are ignored. state_0_ uses bit 0 for ahead-of-time
 * preparation and bit 1 for the active handler, and the slow path specializes without a lock.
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

@GeneratedBy(Munmap.class)
public final class MunmapNodeGen extends Munmap implements GenerateAOT.Provider {

    private @CompilerDirectives.CompilationFinal int state_0_;

    private MunmapNodeGen() {
    }

    /**
     * This is the only execute entry here; the int result of doMunmap is returned boxed.
     */
    public Object executeGeneric(Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value, Object arg4Value, Object arg5Value) {
        int state_0 = state_0_;
        if (CompilerDirectives.inInterpreter() /* ONLY_IF_UNCACHED */ && ((state_0 & 0b1)) != 0 /* is-active initialized(boolean) */) {
            return executeAndSpecialize(arg0Value, arg1Value);
        }
        if ((state_0 & 0b10) != 0 /* is-active doMunmap(Object, long) */) {
            if (arg1Value instanceof Long) {
                long arg1Value_ = (long) arg1Value;
                return doMunmap(arg0Value, arg1Value_);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value, arg1Value);
    }

    /**
     * Receives only the first two arguments; a non-Long length is the single case that throws
     * UnsupportedSpecializationException.
     */
    private int executeAndSpecialize(Object arg0Value, Object arg1Value) {
        if ((state_0_ & 0b1) != 0 /* is-active initialized(boolean) */) {
            reset();
        }
        int state_0 = state_0_;
        if (arg1Value instanceof Long) {
            long arg1Value_ = (long) arg1Value;
            this.state_0_ = state_0 = state_0 | 0b10 /* add-active doMunmap(Object, long) */;
            return doMunmap(arg0Value, arg1Value_);
        }
        throw new UnsupportedSpecializationException(this, new Node[] {null, null}, arg0Value, arg1Value);
    }

    @Override
    public NodeCost getCost() {
        int state_0 = state_0_;
        // UNINITIALIZED until bit 1 is set, then MONOMORPHIC.
        if ((state_0 & 0b10) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    /**
     * Presets bits 0 and 1, with no child to prepare; the first interpreted call then clears them
     * through reset.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state_0 = state_0_;
        if ((state_0 & 0b1) != 0 /* is-active initialized(boolean) */) {
            return;
        }
        this.state_0_ = state_0 | 0b11 /* add-active initialized(boolean), doMunmap(Object, long) */;
    }

    /**
     * Has an effect only after prepareForAOT.
     */
    private void reset() {
        if ((this.state_0_ & 0b1) == 0 /* is-not-active initialized(boolean) */) {
            return;
        }
        this.state_0_ = 0;
    }

    /**
     * Factory for a node with no handler active.
     */
    public static Munmap create() {
        return new MunmapNodeGen();
    }
}
