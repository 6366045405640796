/*
 * Evaluates an object expression and, when the value is a managed pointer, passes it to doNew
 * together with the frame, a ForeignToLLVM converter and an exception branch profile; any other
 * value goes to fallback. The constructor forwards the argument nodes and types to the superclass.
 * In state_, bit 0 marks AOT preparation, bit 1 enables doNew and bit 2 enables fallback. A miss
 * in executeGeneric leads to executeAndSpecialize, which creates doNew's helpers under the node
 * lock before enabling that case.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.llvm.runtime.interop.convert.ForeignToLLVM;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.types.Type;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMPolyglotNewInstance.class)
public final class LLVMPolyglotNewInstanceNodeGen extends LLVMPolyglotNewInstance implements GenerateAOT.Provider {

    @Child private LLVMExpressionNode object;

    @CompilerDirectives.CompilationFinal private volatile int state_;

    @Child private ForeignToLLVM newToLLVM;
    /**
     * Profile passed to doNew: created with the doNew case, disabled by prepareForAOT and reset
     * when that preset is cleared.
     */
    @CompilerDirectives.CompilationFinal private BranchProfile newException;

    private LLVMPolyglotNewInstanceNodeGen(LLVMExpressionNode[] args, Type[] argTypes, LLVMExpressionNode object) {
        super(args, argTypes);
        this.object = object;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state = state_;
        Object object = this.object.executeGeneric(frameValue);
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* prepared for AOT */) {
            // The frame is passed along because doNew needs it when run from the specialization
            // step.
            return executeAndSpecialize(frameValue, object);
        } else {
            if ((state & 0b10) != 0 /* is-active doNew(VirtualFrame, LLVMManagedPointer, ForeignToLLVM, BranchProfile) */ && LLVMTypes.isManagedPointer(object)) {
                LLVMManagedPointer managedPointerObject__ = LLVMTypes.asManagedPointer(object);
                return doNew(frameValue, managedPointerObject__, newToLLVM, newException);
            }
            // The fallback accepts a managed pointer only once doNew is enabled, and doNew is
            // tested first, so pointers never reach fallback on this path.
            if ((state & 0b100) != 0 /* is-active fallback(Object) */ && fallbackGuard_(state, object)) {
                return fallback(object);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, object);
        }
    }

    private Object executeAndSpecialize(VirtualFrame frameValue, Object object) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = state_;
            if ((state & 0b1) != 0) {
                resetAOT();
            }
            state = state_;
            if (LLVMTypes.isManagedPointer(object)) {
                LLVMManagedPointer managedPointerObject_ = LLVMTypes.asManagedPointer(object);
                // Both helpers are assigned before bit 1 is set, so a reader that sees the bit
                // also finds them in place.
                this.newToLLVM = super.insert(createForeignToLLVM());
                this.newException = BranchProfile.create();
                state_ = state = state | 0b10;
                lock.unlock();
                hasLock = false;
                return doNew(frameValue, managedPointerObject_, newToLLVM, newException);
            } else {
                state_ = state = state | 0b100;
                lock.unlock();
                hasLock = false;
                return fallback(object);
            }
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = state_;
        // Only bits 1 and 2 count: 0b010 or 0b100 alone is monomorphic, and 0b110 & 0b101 = 0b100,
        // which is non-zero, so both together are polymorphic.
        if ((state & 0b110) == 0) {
            return NodeCost.UNINITIALIZED;
        } else if ((state & 0b110 & ((state & 0b110) - 1)) == 0 /* is-single-active */) {
            return NodeCost.MONOMORPHIC;
        } else {
            return NodeCost.POLYMORPHIC;
        }
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode rootNode) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state = state_;
        if ((state & 0b1) != 0) {
            return;
        }
        this.newToLLVM = super.insert(createForeignToLLVM());
        this.newException = BranchProfile.create();
        // A disabled profile does nothing when its branch is entered, so code compiled from the
        // preset state does not deoptimize on doNew's exception path.
        this.newException.disable();
        state_ = state = state | 0b111;
    }

    private void resetAOT() {
        int state = state_;
        if ((state & 0b1) == 0) {
            return;
        }
        // The profile exists whenever bit 1 is set, so it is reset only then, before the state
        // returns to 0 for fresh specialization.
        if ((state & 0b10) != 0 /* is-active doNew(VirtualFrame, LLVMManagedPointer, ForeignToLLVM, BranchProfile) */) {
            newException.reset();
        }
        state_ = 0;
    }

    /**
     * Rejects only a managed pointer while doNew is disabled, sending it to specialization instead
     * of to fallback.
     */
    private static boolean fallbackGuard_(int state, Object object) {
        if (((state & 0b10) == 0 /* is-not-active doNew */) && LLVMTypes.isManagedPointer(object)) {
            return false;
        }
        return true;
    }

    public static LLVMPolyglotNewInstance create(LLVMExpressionNode[] args, Type[] argTypes, LLVMExpressionNode object) {
        return new LLVMPolyglotNewInstanceNodeGen(args, argTypes, object);
    }
}
