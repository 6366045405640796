/*
 * Returns, as a long, the string size of the value produced by one child expression, using three
 * cases chosen by bits in a state word. Managed pointers go to getForeignStringSize with an
 * LLVMAsForeignNode and a BoxedGetStringSize helper. Java String values go to getStringSize, and
 * everything else goes to fallback. A value that no enabled case covers enters
 * executeAndSpecialize, which enables a case and creates its helpers under the node lock. The
 * nested BoxedGetStringSizeNodeGen gets a size for any object through InteropLibrary. It keeps up
 * to three receiver-specific libraries in a chain, then switches permanently to an uncached
 * library looked up on each call.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.memory.MemoryFence;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.llvm.runtime.interop.LLVMAsForeignNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMPolyglotGetStringSize.class)
@SuppressWarnings("unused")
public final class LLVMPolyglotGetStringSizeNodeGen extends LLVMPolyglotGetStringSize implements GenerateAOT.Provider {

    /**
     * One InteropLibrary factory shared by this node and its nested helper node.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    @Child private LLVMExpressionNode child;
    /**
     * Bits: 0 is the ahead-of-time marker, 1 the managed-pointer case, 2 the String case, 3
     * fallback. They are read without the lock and written under it.
     */
    @CompilationFinal private volatile int state;

    /**
     * Both helpers are created together, either when the managed-pointer case is first enabled or
     * during ahead-of-time preparation. They are then passed to getForeignStringSize on every
     * call.
     */
    @Child private LLVMAsForeignNode getForeignStringSizeAsForeign;
    @Child private BoxedGetStringSize getForeignStringSizeGetSize;

    private LLVMPolyglotGetStringSizeNodeGen(LLVMExpressionNode child) {
        this.child = child;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int stateValue = state;
        Object childValue = child.executeGeneric(frameValue);
        // While the ahead-of-time marker is set, interpreted calls respecialize so that the marker
        // is cleared. Compiled code skips this test.
        if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0) /* is-active specialization: aot */ {
            return executeAndSpecialize(childValue);
        } else if ((stateValue & 0b10) != 0 /* is-active specialization: getForeignStringSize(LLVMManagedPointer, LLVMAsForeignNode, BoxedGetStringSize) */ && LLVMTypes.isManagedPointer(childValue)) {
            LLVMManagedPointer s1_ = LLVMTypes.asManagedPointer(childValue);
            return getForeignStringSize(s1_, getForeignStringSizeAsForeign, getForeignStringSizeGetSize);
        } else if ((stateValue & 0b100) != 0 /* is-active specialization: getStringSize(String) */ && childValue instanceof String) {
            String s2_ = (String) childValue;
            return getStringSize(s2_);
        } else if ((stateValue & 0b1000) != 0 /* is-active specialization: fallback(Object) */ && fallbackGuard_(stateValue, childValue)) {
            return fallback(childValue);
        }
        // No enabled case covers the value, so compiled code is invalidated before the state is
        // changed.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(childValue);
    }

    /**
     * Same dispatch as executeGeneric, but returns the unboxed long.
     */
    @Override
    public long executeI64(VirtualFrame frameValue) {
        int stateValue = state;
        Object childValue = child.executeGeneric(frameValue);
        if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0) /* is-active specialization: aot */ {
            return executeAndSpecialize(childValue);
        } else if ((stateValue & 0b10) != 0 /* is-active specialization: getForeignStringSize(LLVMManagedPointer, LLVMAsForeignNode, BoxedGetStringSize) */ && LLVMTypes.isManagedPointer(childValue)) {
            LLVMManagedPointer s1_ = LLVMTypes.asManagedPointer(childValue);
            return getForeignStringSize(s1_, getForeignStringSizeAsForeign, getForeignStringSizeGetSize);
        } else if ((stateValue & 0b100) != 0 /* is-active specialization: getStringSize(String) */ && childValue instanceof String) {
            String s2_ = (String) childValue;
            return getStringSize(s2_);
        } else if ((stateValue & 0b1000) != 0 /* is-active specialization: fallback(Object) */ && fallbackGuard_(stateValue, childValue)) {
            return fallback(childValue);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(childValue);
    }

    /**
     * Enables the first case that matches the value and runs it. Example: from an empty state, a
     * String sets 0b100 and returns getStringSize. A later managed pointer creates both helpers
     * and adds 0b10, giving 0b110.
     */
    private long executeAndSpecialize(Object childValue) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int stateValue = state;
            if ((stateValue & 0b1) != 0) /* is-active specialization: aot */ {
                resetAOT();
            }
            stateValue = state;
            if (LLVMTypes.isManagedPointer(childValue)) {
                LLVMManagedPointer s1_ = LLVMTypes.asManagedPointer(childValue);
                // The helpers are stored before the volatile state write, so any thread that later
                // reads the bit also sees them.
                getForeignStringSizeAsForeign = super.insert((LLVMAsForeignNode.create()));
                getForeignStringSizeGetSize = super.insert((BoxedGetStringSizeNodeGen.create()));
                state = stateValue = stateValue | 0b10 /* add-active   specialization: getForeignStringSize(LLVMManagedPointer, LLVMAsForeignNode, BoxedGetStringSize) */;
                // The lock is released before running the case. Clearing hasLock stops the finally
                // block from unlocking twice.
                lock.unlock();
                hasLock = false;
                return getForeignStringSize(s1_, getForeignStringSizeAsForeign, getForeignStringSizeGetSize);
            } else if (childValue instanceof String) {
                String s2_ = (String) childValue;
                state = stateValue = stateValue | 0b100 /* add-active   specialization: getStringSize(String) */;
                lock.unlock();
                hasLock = false;
                return getStringSize(s2_);
            } else {
                state = stateValue = stateValue | 0b1000 /* add-active   specialization: fallback(Object) */;
                lock.unlock();
                hasLock = false;
                return fallback(childValue);
            }
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int stateValue = state;
        // Bits 1 to 3 are the cases, and the ahead-of-time bit is ignored.
        if ((stateValue & 0b1110) == 0 /* has-none-active   specializations: getForeignStringSize(LLVMManagedPointer, LLVMAsForeignNode, BoxedGetStringSize), getStringSize(String), fallback(Object) */) {
            return NodeCost.UNINITIALIZED;
        }
        // Single-bit test: 0b1000 & 0b0111 = 0, so one case means monomorphic, while 0b1100 &
        // 0b1011 = 0b1000 means polymorphic.
        if ((stateValue & 0b1110 & ((stateValue & 0b1110) - 1)) == 0) /* is-single-active */ {
            return NodeCost.MONOMORPHIC;
        }
        return NodeCost.POLYMORPHIC;
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int stateValue = state;
        if ((stateValue & 0b1) != 0 /* is-active specialization: aot */) {
            return;
        }
        // Preparation builds the managed-pointer helpers ahead of time, so every case can be
        // enabled at once.
        getForeignStringSizeAsForeign = super.insert((LLVMAsForeignNode.create()));
        getForeignStringSizeGetSize = super.insert((BoxedGetStringSizeNodeGen.create()));
        // Each helper is cast to GenerateAOT.Provider and prepared in turn, and the cast throws
        // ClassCastException for a helper that does not implement it.
        assert NodeUtil.assertRecursion(getForeignStringSizeAsForeign, 1);
        ((GenerateAOT.Provider) getForeignStringSizeAsForeign).prepareForAOT(language, root);
        assert NodeUtil.assertRecursion(getForeignStringSizeGetSize, 1);
        ((GenerateAOT.Provider) getForeignStringSizeGetSize).prepareForAOT(language, root);
        // Sets all four bits (0b1111), so the prepared state covers every case.
        state = stateValue = stateValue | 0b1111 /* add-active   specializations: aot, getForeignStringSize(LLVMManagedPointer, LLVMAsForeignNode, BoxedGetStringSize), getStringSize(String), fallback(Object) */;
    }

    private void resetAOT() {
        int stateValue = state;
        if ((stateValue & 0b1) == 0 /* is-not-active specialization: aot */) {
            return;
        }
        // Clears the marker together with every case enabled during preparation; the helpers stay
        // in place and are replaced on respecialization.
        state = 0;
    }

    /**
     * Returns false when the value matches an earlier case whose bit is still off, so that value
     * goes to specialization instead of fallback.
     */
    private static boolean fallbackGuard_(int stateValue, Object childValue) {
        if ((stateValue & 0b10) == 0 /* is-not-active specialization: getForeignStringSize(LLVMManagedPointer, LLVMAsForeignNode, BoxedGetStringSize) */ && LLVMTypes.isManagedPointer(childValue)) {
            return false;
        }
        if ((stateValue & 0b100) == 0 /* is-not-active specialization: getStringSize(String) */ && childValue instanceof String) {
            return false;
        }
        return true;
    }

    public static LLVMPolyglotGetStringSize create(LLVMExpressionNode child) {
        return new LLVMPolyglotGetStringSizeNodeGen(child);
    }

    @GeneratedBy(BoxedGetStringSize.class)
    static final class BoxedGetStringSizeNodeGen extends BoxedGetStringSize implements GenerateAOT.Provider {

        /**
         * Bits: 0 is the ahead-of-time marker, 1 the cached chain, 2 the uncached variant.
         */
        @CompilationFinal private volatile int state;
        /**
         * Bit 0 is set once the cached chain has overflowed, and the chain is then never tried
         * again until resetAOT clears it.
         */
        @CompilationFinal private volatile int exclude;

        /**
         * Head of the cached chain, newest entry first.
         */
        @Child private Boxed0Data boxed0Cache;
        /**
         * Branch profile shared by all uncached calls, created when the uncached variant is
         * enabled.
         */
        @CompilationFinal private BranchProfile boxed1Exception;

        private BoxedGetStringSizeNodeGen() {
        }

        @Override
        @ExplodeLoop
        long execute(Object argValue) {
            int stateValue = state;
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0) /* is-active specialization: aot */ {
                return executeAndSpecialize(argValue);
            } else if ((stateValue & 0b110) != 0) {
                if ((stateValue & 0b10) != 0 /* is-active specialization: boxed(Object, InteropLibrary, BranchProfile) */) {
                    Boxed0Data s1_ = boxed0Cache;
                    // Walks the chain and uses the first entry whose library accepts the value. If
                    // none does and the uncached bit is off, control reaches specialization.
                    while (s1_ != null) {
                        if ((s1_.interop_.accepts(argValue))) {
                            return doBoxed(argValue, s1_.interop_, s1_.exception_);
                        }
                        s1_ = s1_.next_;
                    }
                }
                if ((stateValue & 0b100) != 0 /* is-active specialization: boxed(Object, InteropLibrary, BranchProfile) */) {
                    // Once enabled, the uncached variant takes any value the chain did not accept.
                    return boxed1Boundary(stateValue, argValue);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(argValue);
        }

        @TruffleBoundary
        private long boxed1Boundary(int stateValue, Object argValue) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                InteropLibrary boxed1Interop = INTEROP_LIBRARY_.getUncached(argValue);
                return doBoxed(argValue, boxed1Interop, boxed1Exception);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Example: three different receiver types each add one entry, with count1_ at 0, 1 and 2.
         * A fourth type walks all three entries without a match, leaving count1_ at 3, so it falls
         * through to the uncached block.
         */
        private long executeAndSpecialize(Object argValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int stateValue = state;
                if ((stateValue & 0b1) != 0) /* is-active specialization: aot */ {
                    resetAOT();
                }
                stateValue = state;
                int excludeValue = exclude;
                if ((excludeValue & 0b1) == 0 /* is-not-excluded specialization: boxed(Object, InteropLibrary, BranchProfile) */) {
                    int count1_ = 0;
                    Boxed0Data s1_ = boxed0Cache;
                    if ((stateValue & 0b10) != 0 /* is-active specialization: boxed(Object, InteropLibrary, BranchProfile) */) {
                        while (s1_ != null) {
                            if (s1_.interop_.accepts(argValue)) {
                                break;
                            }
                            s1_ = s1_.next_;
                            count1_++;
                        }
                    }
                    // A value with no matching entry adds one only while the chain holds fewer
                    // than three entries.
                    if (s1_ == null && count1_ < 3) {
                        // The new entry takes the current head as its next, so the entry is
                        // prepended.
                        s1_ = super.insert(new Boxed0Data(boxed0Cache));
                        s1_.interop_ = s1_.insertAccessor((INTEROP_LIBRARY_.create(argValue)));
                        s1_.exception_ = BranchProfile.create();
                        // The fence makes the entry's fields visible before boxed0Cache publishes
                        // it to threads that read the chain without the lock.
                        MemoryFence.storeStore();
                        boxed0Cache = s1_;
                        state = stateValue = stateValue | 0b10 /* add-active   specialization: boxed(Object, InteropLibrary, BranchProfile) */;
                    }
                    if (s1_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return doBoxed(argValue, s1_.interop_, s1_.exception_);
                    }
                }
                {
                    // Reached when the cached variant is excluded or the chain is full.
                    InteropLibrary boxed1Interop_ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        boxed1Interop_ = INTEROP_LIBRARY_.getUncached(argValue);
                        boxed1Exception = BranchProfile.create();
                        exclude = excludeValue = excludeValue | 0b1 /* add-excluded specialization: boxed(Object, InteropLibrary, BranchProfile) */;
                        // Drops the chain. The mask 0xfffffffd clears only bit 1, the cached
                        // variant, while bit 2 turns on the uncached one.
                        this.boxed0Cache = null;
                        state = stateValue = (stateValue & 0xfffffffd /* remove-active specialization: boxed(Object, InteropLibrary, BranchProfile) */) | 0b100 /* add-active   specialization: boxed(Object, InteropLibrary, BranchProfile) */;
                        lock.unlock();
                        hasLock = false;
                        return doBoxed(argValue, boxed1Interop_, boxed1Exception);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int stateValue = state;
            if ((stateValue & 0b110) == 0 /* has-none-active   specializations: boxed(Object, InteropLibrary, BranchProfile), boxed(Object, InteropLibrary, BranchProfile) */) {
                return NodeCost.UNINITIALIZED;
            }
            // Monomorphic requires one enabled variant and a chain of at most one entry. Two or
            // more cached entries count as polymorphic.
            if ((stateValue & 0b110 & ((stateValue & 0b110) - 1)) == 0) /* is-single-active */ {
                Boxed0Data s1_ = this.boxed0Cache;
                if (s1_ == null || s1_.next_ == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int stateValue = state;
            if ((stateValue & 0b1) != 0 /* is-active specialization: aot */) {
                return;
            }
            // Sets only the marker, and no chain entries are built ahead of time.
            state = stateValue = stateValue | 0b1 /* add-active   specialization: aot */;
        }

        private void resetAOT() {
            int stateValue = state;
            if ((stateValue & 0b1) == 0 /* is-not-active specialization: aot */) {
                return;
            }
            state = 0;
            // Also clears exclude, so the cached chain can be tried again after preparation.
            exclude = 0;
        }

        public static LLVMPolyglotGetStringSize.BoxedGetStringSize create() {
            return new BoxedGetStringSizeNodeGen();
        }

        @GeneratedBy(LLVMPolyglotGetStringSize.BoxedGetStringSize.class)
        private static final class Boxed0Data extends Node {

            @Child Boxed0Data next_;
            @Child InteropLibrary interop_;
            @CompilationFinal BranchProfile exception_;

            Boxed0Data(Boxed0Data next_) {
                this.next_ = next_;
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
}
