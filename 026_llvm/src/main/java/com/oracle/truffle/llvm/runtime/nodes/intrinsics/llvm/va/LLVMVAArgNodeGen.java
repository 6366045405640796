/*
 * Evaluates a single child expression. When the result is a managed pointer, it calls vaArg with a
 * wrapper-factory helper and an LLVMVaListLibrary, both created on first use. State bit 0x2 marks
 * that path as active. Bit 0x1 marks that prepareForAOT installed the helpers in advance. The
 * first interpreted run after that preparation drops it and specializes again. A child value that
 * is not a managed pointer raises UnsupportedSpecializationException.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.va;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.types.Type;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMVAArg.class)
public final class LLVMVAArgNodeGen extends LLVMVAArg implements GenerateAOT.Provider {

    private static final LibraryFactory<LLVMVaListLibrary> VA_LIST_LIBRARY = LibraryFactory.resolve(LLVMVaListLibrary.class);

    @Node.Child private LLVMExpressionNode child;
    /**
     * Bit 0x1 means prepared ahead of time and bit 0x2 means the vaArg path is active;
     * prepareForAOT sets both, giving 0x3.
     */
    @CompilerDirectives.CompilationFinal private volatile int state;

    @Node.Child private LLVMVaListStorage.VAListPointerWrapperFactoryDelegate wrapperFactory;
    @Node.Child private LLVMVaListLibrary vaListLibrary;

    private LLVMVAArgNodeGen(Type type, LLVMExpressionNode child) {
        super(type);
        this.child = child;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state_ = state;
        Object child0 = this.child.executeGeneric(frameValue);
        // In the interpreter, a prepared node always goes through executeAndSpecialize, which
        // clears the preparation before specializing normally.
        if (CompilerDirectives.inInterpreter() && (state_ & 0x1) != 0 /* is-prepared */) {
            return executeAndSpecialize(frameValue, child0);
        }
        // The fast path needs both the active bit and a managed-pointer value. Any other value
        // falls through, invalidates compiled code and takes the slow path.
        if ((state_ & 0x2) != 0 /* is-active vaArg(VirtualFrame, LLVMManagedPointer, VAListPointerWrapperFactoryDelegate, LLVMVaListLibrary) */ && LLVMTypes.isManagedPointer(child0)) {
            LLVMManagedPointer child0Casted = LLVMTypes.asManagedPointer(child0);
            return vaArg(frameValue, child0Casted, this.wrapperFactory, this.vaListLibrary);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, child0);
    }

    /**
     * Under the node lock, it resets any preparation, installs both helpers, sets bit 0x2,
     * releases the lock and then calls vaArg. A value that is not a managed pointer throws while
     * the lock is still held, and the finally block releases it.
     */
    private Object executeAndSpecialize(VirtualFrame frameValue, Object child0) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            if ((state & 0x1) != 0) {
                resetAOT();
            }
            int state_ = state;
            if (LLVMTypes.isManagedPointer(child0)) {
                LLVMManagedPointer child0Casted = LLVMTypes.asManagedPointer(child0);
                this.wrapperFactory = super.insert((LLVMVaListStorageFactory.VAListPointerWrapperFactoryDelegateNodeGen.create()));
                this.vaListLibrary = super.insert((VA_LIST_LIBRARY.createDispatched(3)));
                // The helpers are stored before this volatile write, so a thread that sees bit 0x2
                // also sees both children.
                state = state_ = state_ | 0x2 /* add-active vaArg(VirtualFrame, LLVMManagedPointer, VAListPointerWrapperFactoryDelegate, LLVMVaListLibrary) */;
                lock.unlock();
                hasLock = false;
                return vaArg(frameValue, child0Casted, this.wrapperFactory, this.vaListLibrary);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.child}, child0);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state_ = state;
        if ((state_ & 0x2) == 0 /* is-not-active vaArg(VirtualFrame, LLVMManagedPointer, VAListPointerWrapperFactoryDelegate, LLVMVaListLibrary) */) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> languageRef, RootNode rootRef) {
        // Precondition: when the node is adoptable, the caller must already hold its lock.
        assert !isAdoptable() || ReentrantLock.class.cast(getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state_ = state;
        if ((state_ & 0x1) != 0) { // already prepared
            return;
        }
        this.wrapperFactory = super.insert(LLVMVaListStorageFactory.VAListPointerWrapperFactoryDelegateNodeGen.create());
        this.vaListLibrary = super.insert((VA_LIST_LIBRARY.createDispatched(3)));

        assert NodeUtil.assertRecursion(this.wrapperFactory, 1);
        ((GenerateAOT.Provider) this.wrapperFactory).prepareForAOT(languageRef, rootRef);
        if (this.vaListLibrary instanceof GenerateAOT.Provider) {
            assert NodeUtil.assertRecursion(this.vaListLibrary, 1);
            ((GenerateAOT.Provider) this.vaListLibrary).prepareForAOT(languageRef, rootRef);
        }
        state = state_ = state_ | 0x3 /* set-prepared, add-active vaArg */;
    }

    private void resetAOT() {
        int state_ = state;
        if ((state_ & 0x1) == 0 /* is-not-prepared */) {
            return;
        }
        // Clearing the whole state also clears the active bit 0x2, so the next execution must
        // specialize again. Only the library is set to null; wrapperFactory is left in place.
        state = 0;
        this.vaListLibrary = null;
    }

    public static LLVMVAArg create(Type type, LLVMExpressionNode child) {
        return new LLVMVAArgNodeGen(type, child);
    }

}
