/*
 * Reads a boolean from its child expression and passes it to doNegate. executeGeneric returns the
 * result boxed and executeI1 returns it as a primitive. When the child cannot supply a primitive
 * boolean, its boxed result goes to executeAndSpecialize, which handles a Boolean and rejects
 * anything else. prepareForAOT presets the doNegate bit, and the first interpreted call clears it
 * through resetAOT before setting it again.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.handles;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMTruffleCannotBeHandle.class)
public final class LLVMTruffleCannotBeHandleNodeGen extends LLVMTruffleCannotBeHandle implements GenerateAOT.Provider {

    /**
     * Bit 0b1 marks AOT preparation and 0b10 the doNegate path.
     */
    @CompilerDirectives.CompilationFinal private int state;
    @Child private LLVMExpressionNode child;

    private LLVMTruffleCannotBeHandleNodeGen(LLVMExpressionNode child) {
        this.child = child;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int stateValue0 = this.state;
        boolean childValue0_;
        try {
            childValue0_ = this.child.executeI1(frameValue);
        } catch (UnexpectedResultException ex) {
            return executeAndSpecialize(ex.getResult());
        }
        if (CompilerDirectives.inInterpreter()) {
            if ((stateValue0 & 0b1) != 0 /* is-active aot-prepared */) {
                return executeAndSpecialize(childValue0_);
            }
        }
        if ((stateValue0 & 0b10) != 0 /* is-active doNegate */) {
            return doNegate(childValue0_);
        }
        // The doNegate bit is not set yet, so compiled code is invalidated before the first
        // specialization.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(childValue0_);
    }

    @Override
    public boolean executeI1(VirtualFrame frameValue) {
        int stateValue0 = this.state;
        boolean childValue0_;
        try {
            childValue0_ = this.child.executeI1(frameValue);
        } catch (UnexpectedResultException ex) {
            return executeAndSpecialize(ex.getResult());
        }
        if (CompilerDirectives.inInterpreter()) {
            if ((stateValue0 & 0b1) != 0 /* is-active aot-prepared */) {
                return executeAndSpecialize(childValue0_);
            }
        }
        if ((stateValue0 & 0b10) != 0 /* is-active doNegate */) {
            return doNegate(childValue0_);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(childValue0_);
    }

    private boolean executeAndSpecialize(Object childValue0_) {
        if ((state & 0b1) != 0) {
            resetAOT();
        }
        int stateValue0 = this.state;
        // A Boolean, including one carried by an UnexpectedResultException, is unboxed and enables
        // doNegate.
        if (childValue0_ instanceof Boolean) {
            boolean b = (boolean) childValue0_;
            this.state = stateValue0 = stateValue0 | 0b10 /* add-active doNegate */;
            return doNegate(b);
        }

        // Any other value, including null, matches no path and is reported together with the child
        // node and the offending value.
        throw new UnsupportedSpecializationException(this, new Node[] {this.child}, childValue0_);
    }

    @Override
    public NodeCost getCost() {
        int stateValue0 = state;
        if ((stateValue0 & 0b10) == 0 /* is-not-active doNegate */) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int stateValue0 = this.state;
        if ((stateValue0 & 0b1) != 0 /* is-active aot-prepared */) {
            return;
        }
        // Presetting doNegate lets AOT-compiled code call it without deoptimizing on first use.
        this.state = stateValue0 = stateValue0 | 0b11 /* add-active aot-prepared, doNegate */;
    }

    private void resetAOT() {
        int stateValue0 = this.state;
        if ((stateValue0 & 0b1) == 0 /* is-not-active aot-prepared */) {
            return;
        }
        // Clearing to 0 drops the preset doNegate bit, so executeAndSpecialize sets it again only
        // after observing a Boolean.
        this.state = 0;
    }

    public static LLVMTruffleCannotBeHandle create(LLVMExpressionNode child) {
        return new LLVMTruffleCannotBeHandleNodeGen(child);
    }

}
