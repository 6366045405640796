/*
 * Reads polyglot values for LLVM code: one node reads an array element by int index and the other
 * reads a member by key, each from a managed pointer. Each node evaluates its two child
 * expressions and then uses the bits in stateBits to choose either a path through a cached holder
 * of foreign-access helper nodes or the superclass fallback. The first execution, and any
 * execution whose inputs no active path accepts, goes through executeAndSpecialize. That method
 * takes the node lock, builds and publishes the holder, records the new bit, and releases the lock
 * before doing the read. Preparing for ahead-of-time compilation marks a node Generic and
 * AOT-prepared, and its first interpreted run afterwards clears every bit and specializes again
 * from the actual inputs.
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
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.llvm.runtime.interop.LLVMAsForeignNode;
import com.oracle.truffle.llvm.runtime.interop.convert.ForeignToLLVM;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Groups the two node classes with the INTEROP_LIBRARY factory they share; nodes are obtained
 * through each nested create method.
 */
@GeneratedBy(LLVMPolyglotRead.class)
public final class LLVMPolyglotReadFactory {

    @GeneratedBy(LLVMPolyglotRead.LLVMPolyglotGetArrayElement.class)
    public static final class LLVMPolyglotGetArrayElementNodeGen extends LLVMPolyglotRead.LLVMPolyglotGetArrayElement implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode child0_;
        @Child private LLVMExpressionNode child1_;
        /**
         * Bit 0b1 marks AOT-prepared, 0b10 the Intrinsic path with intrinsicCache filled, and
         * 0b100 the Generic fallback. Bits are added only under the lock, resetAot_ clears them
         * all, and every execution reads the field without the lock.
         */
        @CompilerDirectives.CompilationFinal private volatile int stateBits;
        /**
         * Stays null until a managed pointer arrives with an Integer index. Unlocked readers load
         * it, so it is assigned only after all its children are set.
         */
        @Child private IntrinsicData intrinsicCache;

        private LLVMPolyglotGetArrayElementNodeGen(ForeignToLLVM toLLVM, LLVMExpressionNode child0, LLVMExpressionNode child1) {
            super(toLLVM);
            this.child0_ = child0;
            this.child1_ = child1;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = stateBits;
            // The int fast path is taken only when Intrinsic is the sole active choice: state 0b10
            // goes to executeGenericInt0, while 0b110 and 0 go to executeGenericGeneric1, which
            // also handles uninitialized nodes by specializing.
            if ((state & 0b100) == 0 /* is-not Generic */ && (state & 0b110) != 0 /* is-active Intrinsic || Generic */) {
                return this.executeGenericInt0(state, frameValue);
            } else {
                return this.executeGenericGeneric1(state, frameValue);
            }
        }

        private Object executeGenericInt0(int state, VirtualFrame frameValue) {
            Object child0Value_ = child0_.executeGeneric(frameValue);
          int child1Value_;
          try {
            // The index child is asked for a primitive int. If it produces another type, the boxed
            // result goes to specialization, which adds Generic so later runs use the object path.
            child1Value_ = child1_.executeI32(frameValue);
          } catch (UnexpectedResultException ex) {
            return executeAndSpecialize(child0Value_, ex.getResult());
          }
            // An AOT-prepared node running in the interpreter respecializes from scratch, because
            // executeAndSpecialize clears the AOT marks before it inspects the inputs.
            if (CompilerDirectives.inInterpreter() && (state & 0b1/* is-active AOT-prepared */) != 0) {
                return this.executeAndSpecialize(child0Value_, child1Value_);
            }
            if ((state & 0b10/* is-active Intrinsic */) != 0) {
                if (LLVMTypes.isManagedPointer(child0Value_)) {
                    LLVMManagedPointer arrayValue_ = LLVMTypes.asManagedPointer(child0Value_);
                    IntrinsicData s1_ = this.intrinsicCache;
                    // The cache is read without the lock, so it is checked again before its
                    // children are used.
                    if (s1_ != null) {
                        return doIntrinsic(arrayValue_, child1Value_, s1_.asForeign_, s1_.foreignRead_, s1_.exception_);
                    }
                }
            }
            // No active path accepted these inputs, so compiled code for this node is discarded
            // before its state changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.executeAndSpecialize(child0Value_, child1Value_);
        }

        private Object executeGenericGeneric1(int state, VirtualFrame frameValue) {
            Object child0Value_ = child0_.executeGeneric(frameValue);
            Object child1Value_ = child1_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1/* is-active AOT-prepared */) != 0) {
                return this.executeAndSpecialize(child0Value_, child1Value_);
            }
            if ((state & 0b10/* is-active Intrinsic */) != 0 && LLVMTypes.isManagedPointer(child0Value_)) {
                LLVMManagedPointer arrayValue_ = LLVMTypes.asManagedPointer(child0Value_);
                if (child1Value_ instanceof Integer) {
                    int child1Value__ = (int) child1Value_;
                    IntrinsicData s1_ = this.intrinsicCache;
                    if (s1_ != null) {
                        return doIntrinsic(arrayValue_, child1Value__, s1_.asForeign_, s1_.foreignRead_, s1_.exception_);
                    }
                }
            }
            // The fallback runs only for inputs the Intrinsic path could never take, so a managed
            // pointer with an Integer index is not routed to fallback just because Intrinsic is
            // not yet active.
            if ((state & 0b100/* is-active Generic */) != 0  && fallbackGuard_(state, child0Value_, child1Value_)) {
                return fallback(child0Value_, child1Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.executeAndSpecialize(child0Value_, child1Value_);
        }

        private Object executeAndSpecialize(Object child0Value, Object child1Value) {
            // All state changes go through the node lock, so two threads specializing at once
            // cannot both add bits from a stale copy of stateBits.
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                if ((stateBits & 0b1/* is-active AOT-prepared */) != 0) {
                    resetAot_();
                }
                int state = stateBits;
                if (LLVMTypes.isManagedPointer(child0Value)) {
                    LLVMManagedPointer arrayValue__ = LLVMTypes.asManagedPointer(child0Value);
                    if (child1Value instanceof Integer) {
                        int child1Value_ = (int) child1Value;
                        // The holder is adopted as a child of this node, and its own helpers are
                        // then adopted as its children through insertAccessor.
                        IntrinsicData s1_ = super.insert(new IntrinsicData());
                        s1_.asForeign_ = s1_.insertAccessor(LLVMAsForeignNode.create());
                        s1_.foreignRead_ = s1_.insertAccessor(INTEROP_LIBRARY.createDispatched(3));
                        s1_.exception_ = BranchProfile.create();
                        // This fence orders the child stores before the store to intrinsicCache,
                        // so an unlocked reader that finds the holder also sees its children.
                        MemoryFence.storeStore();
                        this.intrinsicCache = s1_;
                        stateBits = state = state | 0b10 /* add Intrinsic */;
                        // The lock is released before the foreign read, and hasLock is cleared so
                        // the finally block does not unlock a second time.
                        lock.unlock();
                        hasLock = false;
                        return doIntrinsic(arrayValue__, child1Value_, s1_.asForeign_, s1_.foreignRead_, s1_.exception_);
                    }
                }
                // Any other input, such as a non-pointer array or a non-Integer index, turns on
                // Generic permanently; Intrinsic stays on if it was already active.
                stateBits = state = state | 0b100 /* add Generic */;
                lock.unlock();
                hasLock = false;
                return fallback(child0Value, child1Value);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = stateBits;
            // The mask 0b110 ignores the AOT bit, so an AOT-prepared node counts only its Generic
            // bit.
            if ((state & 0b110) == 0 /* is-active uninitialized */) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & 0b110 & ((state & 0b110) - 1)) == 0 /* is-single-active */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // When the node can be adopted into a tree, the caller must already hold the same lock
            // that executeAndSpecialize uses.
            assert !isAdoptable() || ((ReentrantLock)getLock()).isHeldByCurrentThread() :
                        "During prepare AST lock must be held.";
            int state = stateBits;
            if ((state & 0b1/* is-active AOT-prepared */) != 0) {
                return;
            }
            // Generic is set as well, so code compiled from this state takes the object path and
            // reaches the fallback.
            stateBits = state | 0b1/* is-active AOT-prepared */ | 0b100/* is-active Generic */;
        }

        private void resetAot_() {
            {
                int state = stateBits;
                if ((state & 0b1/* is-active AOT-prepared */) == 0) {
                    return;
                }
                // The Intrinsic and Generic bits are cleared as well, so only the next inputs
                // decide the new state. intrinsicCache is not cleared, and it is replaced if
                // Intrinsic is chosen again.
                stateBits = 0;
            }
        }

        private static boolean fallbackGuard_(int state, Object child0Value, Object child1Value) {
            // Example: with state 0b100, a managed pointer and Integer 2 make this return false,
            // so execution falls through to specialization and adds Intrinsic instead of using the
            // fallback.
            if ((state & 0b10) == 0 /* is-not Intrinsic */ && LLVMTypes.isManagedPointer(child0Value) && child1Value instanceof Integer) {
                return false;
            }
            return true;
        }

        public static LLVMPolyglotRead.LLVMPolyglotGetArrayElement create(ForeignToLLVM toLLVM, LLVMExpressionNode child0, LLVMExpressionNode child1) {
            return new LLVMPolyglotGetArrayElementNodeGen(toLLVM, child0, child1);
        }

        @GeneratedBy(LLVMPolyglotRead.LLVMPolyglotGetArrayElement.class)
        private static final class IntrinsicData extends Node {

            @Child LLVMAsForeignNode asForeign_;
            @Child InteropLibrary foreignRead_;
            @CompilerDirectives.CompilationFinal BranchProfile exception_;

            IntrinsicData() {
            }

            @Override
            public NodeCost getCost() {
                // Reports NONE so that this holder does not count as a separate specialization in
                // cost reporting.
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                // Exposes the protected insert so the enclosing node can adopt helpers as children
                // of this holder.
                return super.insert(node);
            }

        }
    }

    @GeneratedBy(LLVMPolyglotRead.LLVMPolyglotGetMember.class)
    public static final class LLVMPolyglotGetMemberNodeGen extends LLVMPolyglotRead.LLVMPolyglotGetMember implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode child0_;
        @Child private LLVMExpressionNode child1_;
        @CompilerDirectives.CompilationFinal private volatile int stateBits;
        /**
         * Stays null until the first managed-pointer input. Unlocked readers load it, so it is set
         * only after its four children are filled in.
         */
        @Child private UncachedData uncachedCache;

        private LLVMPolyglotGetMemberNodeGen(ForeignToLLVM toLLVM, LLVMExpressionNode child0, LLVMExpressionNode child1) {
            super(toLLVM);
            this.child0_ = child0;
            this.child1_ = child1;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = stateBits;
            // Both children are always evaluated as plain objects, because the member path accepts
            // a key of any type.
            Object child0Value_ = child0_.executeGeneric(frameValue);
            Object child1Value_ = child1_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1/* is-active AOT-prepared */) != 0) {
                return this.executeAndSpecialize(child0Value_, child1Value_);
            }
            // State 0 skips both checks and goes straight to specialization, and an AOT-prepared
            // state outside the interpreter is handled through its Generic bit.
            if ((state & 0b110) != 0 /* is-active Uncached || Generic */) {
                if ((state & 0b10/* is-active Uncached */) != 0) {
                    if (LLVMTypes.isManagedPointer(child0Value_)) {
                        LLVMManagedPointer arrayValue_ = LLVMTypes.asManagedPointer(child0Value_);
                        UncachedData s1_ = this.uncachedCache;
                        if (s1_ != null) {
                            return uncached(arrayValue_, child1Value_, s1_.asForeign_, s1_.readString_, s1_.foreignRead_, s1_.exception_);
                        }
                    }
                }
                // Like the array node, the fallback is refused for a managed pointer while
                // Uncached is inactive, so that input specializes to Uncached instead.
                if ((state & 0b100/* is-active Generic */) != 0  && fallbackGuard_(state, child0Value_, child1Value_)) {
                    return fallback(child0Value_, child1Value_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.executeAndSpecialize(child0Value_, child1Value_);
        }

        private Object executeAndSpecialize(Object child0Value, Object child1Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                if ((stateBits & 0b1/* is-active AOT-prepared */) != 0) {
                    resetAot_();
                }
                int state = stateBits;
                if (LLVMTypes.isManagedPointer(child0Value)) {
                    LLVMManagedPointer memberValue_ = LLVMTypes.asManagedPointer(child0Value);
                    {
                        // Any managed pointer selects Uncached, whatever the key type, so for this
                        // node Generic is added only when the first argument is not a managed
                        // pointer.
                        UncachedData s1_ = super.insert(new UncachedData());
                        s1_.asForeign_ = s1_.insertAccessor(LLVMAsForeignNode.create());
                        s1_.readString_ = s1_.insertAccessor(createReadString());
                        s1_.foreignRead_ = s1_.insertAccessor(INTEROP_LIBRARY.createDispatched(3));
                        s1_.exception_ = (BranchProfile.create());
                        // This fence makes the children of the holder visible before uncachedCache
                        // publishes it to unlocked readers.
                        MemoryFence.storeStore();
                        this.uncachedCache = s1_;
                      stateBits = state = state | 0b10 /* add Uncached */;
                    }
                    lock.unlock();
                    hasLock = false;
                    // The helpers are read back from the field after the lock is released, and
                    // that field already refers to the holder built above.
                    return uncached(memberValue_, child1Value, this.uncachedCache.asForeign_, this.uncachedCache.readString_, this.uncachedCache.foreignRead_, this.uncachedCache.exception_);
                } else {
                    // A value that is not a managed pointer sets Generic, and the superclass
                    // fallback then handles it.
                    stateBits = state = state | 0b100 /* add Generic */;
                    lock.unlock();
                    hasLock = false;
                    return fallback(child0Value, child1Value);
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if ((state & 0b110) == 0 /* is-active uninitialized */) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & 0b110 & ((state & 0b110) - 1)) == 0 /* is-single-active */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock)getLock()).isHeldByCurrentThread() :
                        "During prepare AST lock must be held.";
            int state = stateBits;
            if ((state & 0b1/* is-active AOT-prepared */) != 0) {
                return;
            }
            stateBits = state | 0b1/* is-active AOT-prepared */ | 0b100/* is-active Generic */;
        }

        private void resetAot_() {
            {
                int state = stateBits;
                if ((state & 0b1/* is-active AOT-prepared */) == 0) {
                    return;
                }
                stateBits = 0;
            }
        }

        private static boolean fallbackGuard_(int state, Object child0Value, Object child1Value) {
            // Only the first argument matters here: a managed pointer is kept away from the
            // fallback until Uncached is active.
            if ((state & 0b10) == 0 /* is-not Uncached */ && LLVMTypes.isManagedPointer(child0Value)) {
                return false;
            }
            return true;
        }

        public static LLVMPolyglotRead.LLVMPolyglotGetMember create(ForeignToLLVM toLLVM, LLVMExpressionNode child0, LLVMExpressionNode child1) {
            return new LLVMPolyglotGetMemberNodeGen(toLLVM, child0, child1);
        }

        @GeneratedBy(LLVMPolyglotRead.LLVMPolyglotGetMember.class)
        private static final class UncachedData extends Node {

            @Child LLVMAsForeignNode asForeign_;
            @Child LLVMReadStringNode readString_;
            @Child InteropLibrary foreignRead_;
            @CompilerDirectives.CompilationFinal BranchProfile exception_;

            UncachedData() {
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

    /**
     * Resolved once and shared by both node classes, which each create a dispatched interop
     * library with a limit of 3.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);
}
