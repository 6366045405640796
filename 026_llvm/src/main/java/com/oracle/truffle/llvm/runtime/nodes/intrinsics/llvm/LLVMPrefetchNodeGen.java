/*
 * Evaluates an address operand as any object and three more operands as 32-bit ints, then passes
 * all four to doVoid. The single state field records two flags: whether the node was prepared
 * ahead of time, and whether the doVoid path is enabled. executeGeneric is the fast path and calls
 * doVoid directly only once that flag is set. Any other case goes to executeAndSpecialize, which
 * checks the operand types, sets the flag and calls doVoid, or throws
 * UnsupportedSpecializationException. prepareForAOT sets both flags in advance, and getCost
 * reports the node's state from the doVoid flag.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm;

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

@GeneratedBy(LLVMPrefetch.class)
public final class LLVMPrefetchNodeGen extends LLVMPrefetch implements GenerateAOT.Provider {
    @Node.Child
    private LLVMExpressionNode address;
    @Node.Child
    private LLVMExpressionNode readWrite;
    @Node.Child
    private LLVMExpressionNode locality;
    @Node.Child
    private LLVMExpressionNode cacheType;
    /* bit 0: prepared for AOT, bit 1: doVoid specialized */
    @CompilerDirectives.CompilationFinal
    private int state;

    private LLVMPrefetchNodeGen(LLVMExpressionNode address, LLVMExpressionNode readWrite, LLVMExpressionNode locality, LLVMExpressionNode cacheType) {
        this.address = address;
        this.readWrite = readWrite;
        this.locality = locality;
        this.cacheType = cacheType;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        // The state is read once into a local, so every check in this call sees the same snapshot
        // even if executeAndSpecialize writes the field meanwhile.
        int state = this.state;
        Object addressValue_ = this.address.executeGeneric(frameValue);
        int readWriteInt_;
        try {
            readWriteInt_ = this.readWrite.executeI32(frameValue);
        } catch (UnexpectedResultException ex) {
            // When readWrite yields a non-int, the remaining children are still evaluated
            // generically, so each operand is evaluated once, in order, before the slow path
            // decides. For example, if readWrite yields a long, executeAndSpecialize then throws.
            Object localityValue = this.locality.executeGeneric(frameValue);
            Object cacheTypeValue = this.cacheType.executeGeneric(frameValue);
            return executeAndSpecialize(addressValue_, ex.getResult(), localityValue, cacheTypeValue);
        }
        int localityInt_;
        try {
            localityInt_ = this.locality.executeI32(frameValue);
        } catch (UnexpectedResultException ex) {
            Object cacheTypeValue = this.cacheType.executeGeneric(frameValue);
            return executeAndSpecialize(addressValue_, readWriteInt_, ex.getResult(), cacheTypeValue);
        }
        int cacheTypeInt_;
        try {
            cacheTypeInt_ = this.cacheType.executeI32(frameValue);
        } catch (UnexpectedResultException ex) {
            return executeAndSpecialize(addressValue_, readWriteInt_, localityInt_, ex.getResult());
        }
        // In the interpreter, an AOT-prepared node (state 0b11) is sent through
        // executeAndSpecialize, which resets the state to 0 and then sets it to 0b10. Compiled
        // code skips this test and uses the doVoid flag preset by prepareForAOT.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* AOT-prepared */) {
            return executeAndSpecialize(addressValue_, readWriteInt_, localityInt_, cacheTypeInt_);
        }
        if ((state & 0b10) != 0 /* is-state_0 doVoid(Object, int, int, int) */) {
            return doVoid(addressValue_, readWriteInt_, localityInt_, cacheTypeInt_);
        }
        // State is compilation-final, so any compiled code that assumed the old value must be
        // invalidated before the slow path changes it.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(addressValue_, readWriteInt_, localityInt_, cacheTypeInt_);
    }

    private Object executeAndSpecialize(Object addressValue, Object readWriteValue, Object localityValue, Object cacheTypeValue) {
        // The AOT flag is cleared before the state is read below, so the re-specialized value
        // never keeps bit 0.
        if ((state & 0b1) != 0 /* AOT-prepared */) {
            resetAot();
        }
        int state = this.state;
        if (readWriteValue instanceof Integer) {
            int readWriteInt_ = (int) ((int) readWriteValue);
            if (localityValue instanceof Integer) {
                int localityInt_ = (int) ((int) localityValue);
                if (cacheTypeValue instanceof Integer) {
                    int cacheTypeInt_ = (int) ((int) cacheTypeValue);
                    // The flag is stored before doVoid runs, so the node stays specialized even if
                    // doVoid throws.
                    this.state = state = state | 0b10 /* add-state doVoid(Object, int, int, int) */;
                    return doVoid(addressValue, readWriteInt_, localityInt_, cacheTypeInt_);
                }
            }
        }
        // Reached only when readWrite, locality or cacheType is not an Integer, because address is
        // accepted as any object.
        throw new UnsupportedSpecializationException(this, new Node[] {this.address, this.readWrite, this.locality, this.cacheType}, addressValue, readWriteValue, localityValue, cacheTypeValue);
    }

    @Override
    public NodeCost getCost() {
        int state = this.state;
        // UNINITIALIZED until the doVoid flag is set, by either execution or AOT preparation;
        // MONOMORPHIC after, since there is only one path.
        if ((state & 0b10) == 0 /* doVoid not yet specialized */) {
            return NodeCost.UNINITIALIZED;
        }
        return NodeCost.MONOMORPHIC;
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // The state is written without synchronization, so it relies on the AST lock when the node
        // can be adopted.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state = this.state;
        if ((state & 0b1) != 0 /* AOT-prepared */) {
            return;
        }
        // A second call returns early above, so preparation is idempotent.
        state = state | 0b1 /* add AOT-prepared */ | 0b10 /* add-state doVoid(Object, int, int, int) */;
        this.state = state;
    }

    private void resetAot() {
        int state = this.state;
        if ((state & 0b1) == 0 /* not AOT-prepared */) {
            return;
        }
        // All bits are cleared, including the doVoid flag, which the caller then sets again.
        this.state = 0;
    }

    public static LLVMPrefetch create(LLVMExpressionNode address, LLVMExpressionNode readWrite, LLVMExpressionNode locality, LLVMExpressionNode cacheType) {
        return new LLVMPrefetchNodeGen(address, readWrite, locality, cacheType);
    }

}
