/*
 * Imports a value by name by evaluating one name child and passing it to doImport, which uses a
 * cached holder of helper nodes and branch profiles. Besides the AOT bit, the state int has one
 * path bit, Import. The fast path runs only when that bit is set and the holder is present;
 * otherwise executeAndSpecialize builds the holder under the node lock, publishes it with a store
 * fence, sets the bit and runs doImport with the lock released. prepareForAOT sets only the AOT
 * bit, and the first interpreted run clears it again.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.memory.MemoryFence;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.llvm.runtime.interop.convert.ForeignToLLVM;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMPolyglotImport.class)
public final class LLVMPolyglotImportNodeGen extends LLVMPolyglotImport implements GenerateAOT.Provider {

    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    @Child private LLVMExpressionNode nameNode;

    /**
     * Bit 0b1 means AOT-prepared and 0b10 means Import is active. resetAOT is the only code that
     * clears bits, and it clears all of them.
     */
    @CompilerDirectives.CompilationFinal private volatile int state;

    @Child private ImportData importCache;

    private LLVMPolyglotImportNodeGen(LLVMExpressionNode name) {
        this.nameNode = name;
    }

    @Override
    public Object executeGeneric(VirtualFrame frame) {
        int state_ = state;
        Object nameNodeValue_ = this.nameNode.executeGeneric(frame);
        // While the AOT bit is set, interpreted calls go straight to specialization, which first
        // resets the state to 0.
        if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT */) {
            return executeAndSpecialize(nameNodeValue_);
        }
        if ((state_ & 0b10) != 0 /* is-active Import */) {
            ImportData s1_ = this.importCache;
            // The holder is read once into a local and checked for null, so a missing holder falls
            // through to specialization.
            if (s1_ != null) {
                return doImport(nameNodeValue_, s1_.readString, s1_.interop, s1_.toLLVM, s1_.notFound, s1_.exception);
            }
        }
        // Invalidates compiled code before the state changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(nameNodeValue_);
    }

    /**
     * Each call builds a fresh holder that replaces the previous one. The lock is released before
     * doImport runs, and hasLock stops the finally block from unlocking twice.
     */
    private Object executeAndSpecialize(Object nameNodeValue) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            if ((state & 0b1) != 0 /* is-active AOT */) {
                resetAOT();
            }
            int state_ = state;
            ImportData s1_ = super.insert(new ImportData());
            s1_.readString = s1_.insertAccessor(LLVMReadStringNodeGen.create());
            s1_.interop = s1_.insertAccessor(INTEROP_LIBRARY_.createDispatched(3));
            s1_.toLLVM = s1_.insertAccessor(createToLLVM());
            // The profiles are plain objects rather than child nodes, so they are assigned
            // directly instead of through insertAccessor.
            s1_.notFound = BranchProfile.create();
            s1_.exception = BranchProfile.create();
            // Makes the holder's field writes visible before importCache is published, and the
            // state bit is set only after that.
            MemoryFence.storeStore();
            this.importCache = s1_;
            state = state_ = state_ | 0b10 /* add-active Import */;
            lock.unlock();
            hasLock = false;
            return doImport(nameNodeValue, s1_.readString, s1_.interop, s1_.toLLVM, s1_.notFound, s1_.exception);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state_ = state;
        // There is only one path, so once it is active the node is always MONOMORPHIC.
        if ((state_ & 0b10) == 0 /* none active */) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state_ = state;
        if ((state_ & 0b1) != 0 /* is-active AOT */) {
            return;
        }
        // No holder is created here, so in compiled code the Import bit is clear and the first
        // call invalidates and specializes.
        state = state_ = state_ | 0b1 /* add-active AOT */;
    }

    private void resetAOT() {
        int state_ = state;
        if ((state_ & 0b1) == 0 /* is-not AOT */) {
            return;
        }
        state = 0;
    }

    public static LLVMPolyglotImport create(LLVMExpressionNode name) {
        return new LLVMPolyglotImportNodeGen(name);
    }

    @GeneratedBy(LLVMPolyglotImport.class)
    private static final class ImportData extends Node {

        @Child LLVMReadStringNode readString;
        @Child InteropLibrary interop;
        @Child ForeignToLLVM toLLVM;
        @CompilerDirectives.CompilationFinal BranchProfile notFound;
        @CompilerDirectives.CompilationFinal BranchProfile exception;

        ImportData() {
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }

    }
}
