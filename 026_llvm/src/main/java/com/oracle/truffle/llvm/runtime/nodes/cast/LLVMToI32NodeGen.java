/*
 * Evaluates one child expression and hands its value to a conversion method chosen by the value's
 * runtime type, returning the result as an Object from executeGeneric or as an int from
 * executeI32, for four node classes: an outer class and the signed, unsigned and bitcast nested
 * classes. Each class keeps a volatile state word in which bit 0 marks AOT preparation and the
 * higher bits mark which conversion cases have been seen. The execute methods read that word, try
 * the cases already enabled, and otherwise fall into executeAndSpecialize. That method takes the
 * node lock, sets the bit for the case that matches the current value, releases the lock and runs
 * the case. prepareForAOT enables cases in advance, and the first interpreted execution afterwards
 * clears them again through resetAOT_ before respecializing.
 */
package com.oracle.truffle.llvm.runtime.nodes.cast;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.memory.MemoryFence;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.LLVMIVarBit;
import com.oracle.truffle.llvm.runtime.floating.LLVM80BitFloat;
import com.oracle.truffle.llvm.runtime.interop.convert.ForeignToLLVM;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMAsForeignLibrary;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMToNativeNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypesGen;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;
import com.oracle.truffle.llvm.runtime.vector.LLVMFloatVector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI16Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI1Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI32Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI8Vector;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Handles only two input kinds: managed pointers that isForeignNumber accepts, and values
 * LLVMTypes.isPointer accepts. Any other value reaching executeAndSpecialize ends in
 * UnsupportedSpecializationException. The nested classes share its two static library factories
 * but each declares its own fields and its own ManagedPointerData holder.
 */
@GeneratedBy(LLVMToI32Node.class)
public final class LLVMToI32NodeGen extends LLVMToI32Node implements GenerateAOT.Provider {

    /**
     * Resolved once per class load and reused by every node instance here and by the three nested
     * classes, which reach them through the LLVMToI32NodeGen prefix. Each specialization creates
     * dispatched library nodes from these factories rather than resolving the library again.
     */
    private static final LibraryFactory<LLVMAsForeignLibrary> L_L_V_M_AS_FOREIGN_LIBRARY_ = LibraryFactory.resolve(LLVMAsForeignLibrary.class);
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Child evaluated first on every execution. Its value is the only input to the type tests and
     * conversions. It is also the node reported in UnsupportedSpecializationException when nothing
     * matches.
     */
    @Child private LLVMExpressionNode fromNode_;
    /**
     * Bit layout: 0b1 set by prepareForAOT and cleared by resetAOT_, 0b10 doManagedPointer active,
     * 0b100 doPointer active. Compiled code treats the value as a constant, so any change has to
     * happen behind transferToInterpreterAndInvalidate or under the lock in executeAndSpecialize.
     * Bits are only ever added, except when resetAOT_ writes 0.
     */
    @CompilationFinal private volatile int state_0_;
    /**
     * Holds the three child nodes the managed pointer case needs. Fast paths read it without the
     * lock and skip the case while it is null. A later specialization replaces the holder as a
     * whole instead of editing its fields.
     */
    @Child private ManagedPointerData managedPointer_cache;
    /**
     * Conversion child for the doPointer case. Assigned in executeAndSpecialize when a pointer is
     * first seen and again by prepareForAOT. It is read only when bit 0b100 says the case is
     * active.
     */
    @Child private LLVMToNativeNode pointer_toNative_;

    /**
     * Private: instances come from create, which passes the child expression in directly.
     */
    private LLVMToI32NodeGen(LLVMExpressionNode fromNode) {
        this.fromNode_ = fromNode;
    }

    /**
     * Fast path for the Object result. A value that no enabled case accepts, or any value in the
     * interpreter while the AOT bit is set, is routed to executeAndSpecialize, which may add a
     * case before producing the answer.
     */
    @SuppressWarnings("unused")
    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        // Reads the volatile field once into a local so every test below sees one consistent
        // snapshot, even if another thread specializes the node at the same time.
        int state_0 = state_0_;
        // The child runs before any state test, so its side effects happen exactly once per
        // execution whichever path is taken next.
        Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
        // AOT preparation sets bits for cases that never actually ran. When interpreting, the
        // value is sent to executeAndSpecialize so that resetAOT_ clears them and the node
        // specializes on real input. Compiled code skips this test and uses the prepared bits
        // directly.
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
            return executeAndSpecialize(fromNodeValue_);
        }
        // Managed pointers are tested before plain pointers. A managed pointer that fails the
        // cached isForeignNumber guard moves on to the doPointer test, and if that case is
        // inactive it ends in executeAndSpecialize.
        if ((state_0 & 0b10) != 0 /* is-active doManagedPointer(LLVMManagedPointer, ForeignToLLVM, LLVMAsForeignLibrary, InteropLibrary) */ && LLVMTypes.isManagedPointer(fromNodeValue_)) {
            LLVMManagedPointer fromNodeValue__ = LLVMTypes.asManagedPointer(fromNodeValue_);
            ManagedPointerData s0_ = this.managedPointer_cache;
            // The null test covers a state word that shows the bit before this thread sees the
            // cache field. The guard is re-evaluated on every call, because a managed pointer that
            // is not a foreign number must not use this case.
            if (s0_ != null && (LLVMToI32Node.isForeignNumber(fromNodeValue__, s0_.foreigns_, s0_.interop_))) {
                return doManagedPointer(fromNodeValue__, s0_.toLLVM_, s0_.foreigns_, s0_.interop_);
            }
        }
        // Reached for any pointer value once doPointer is enabled, including a managed pointer
        // rejected above, provided LLVMTypes.isPointer accepts it.
        if ((state_0 & 0b100) != 0 /* is-active doPointer(LLVMPointer, LLVMToNativeNode) */ && LLVMTypes.isPointer(fromNodeValue_)) {
            LLVMPointer fromNodeValue__ = LLVMTypes.asPointer(fromNodeValue_);
            return doPointer(fromNodeValue__, this.pointer_toNative_);
        }
        // No enabled case matched. Compiled code that assumed the current state is invalidated
        // before the node rewrites its state and children.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(fromNodeValue_);
    }

    /**
     * Same dispatch as executeGeneric with an int return. The outer class has no separate typed
     * child path, so the child is always evaluated through executeGeneric.
     */
    @Override
    public int executeI32(VirtualFrame frameValue) {
        int state_0 = state_0_;
        Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
            return executeAndSpecialize(fromNodeValue_);
        }
        if ((state_0 & 0b10) != 0 /* is-active doManagedPointer(LLVMManagedPointer, ForeignToLLVM, LLVMAsForeignLibrary, InteropLibrary) */ && LLVMTypes.isManagedPointer(fromNodeValue_)) {
            LLVMManagedPointer fromNodeValue__ = LLVMTypes.asManagedPointer(fromNodeValue_);
            ManagedPointerData s0_ = this.managedPointer_cache;
            if (s0_ != null && (LLVMToI32Node.isForeignNumber(fromNodeValue__, s0_.foreigns_, s0_.interop_))) {
                return doManagedPointer(fromNodeValue__, s0_.toLLVM_, s0_.foreigns_, s0_.interop_);
            }
        }
        if ((state_0 & 0b100) != 0 /* is-active doPointer(LLVMPointer, LLVMToNativeNode) */ && LLVMTypes.isPointer(fromNodeValue_)) {
            LLVMPointer fromNodeValue__ = LLVMTypes.asPointer(fromNodeValue_);
            return doPointer(fromNodeValue__, this.pointer_toNative_);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(fromNodeValue_);
    }

    /**
     * Slow path, always reached with the value already evaluated. The checks follow a fixed
     * priority: managed foreign number, then pointer, then failure. Each successful branch records
     * its bit, publishes the state, drops the lock and then runs the case, so the case body runs
     * without the lock held.
     */
    private int executeAndSpecialize(Object fromNodeValue) {
        Lock lock = getLock();
        boolean hasLock = true;
        // The lock serializes specialization of this node against other threads and against
        // prepareForAOT, which asserts that it holds the same lock.
        lock.lock();
        try {
            // Runs with the lock held, so a concurrent prepareForAOT cannot set the AOT bit again
            // between this reset and the read on the next line.
            if ((state_0_ & 0b1) != 0 /* AOT-prepared */) {
                resetAOT_();
            }
            int state_0 = state_0_;
            // Tested first so that a managed pointer wrapping a foreign number reaches
            // doManagedPointer and not doPointer. Non-numbers fall through to the pointer test
            // below.
            if (LLVMTypes.isManagedPointer(fromNodeValue)) {
                LLVMManagedPointer fromNodeValue_ = LLVMTypes.asManagedPointer(fromNodeValue);
                // LibraryFactory.createDispatched takes a dispatch limit, 1 for this library and 3
                // for InteropLibrary. The libraries are adopted by this node first so
                // isForeignNumber can be called on them before deciding whether to build the
                // cache.
                LLVMAsForeignLibrary foreigns__ = super.insert(L_L_V_M_AS_FOREIGN_LIBRARY_.createDispatched(1));
                InteropLibrary interop__ = super.insert(INTEROP_LIBRARY_.createDispatched(3));
                // When the guard fails, nothing is cached and no bit is set. The value then goes
                // on to the pointer test.
                if (LLVMToI32Node.isForeignNumber(fromNodeValue_, foreigns__, interop__)) {
                    // The holder is adopted before its fields are filled. insertAccessor then
                    // adopts each library under the holder, so the three children move from this
                    // node into the holder.
                    ManagedPointerData s0_ = super.insert(new ManagedPointerData());
                    s0_.toLLVM_ = s0_.insertAccessor((createForeignToLLVM()));
                    s0_.foreigns_ = s0_.insertAccessor((foreigns__));
                    s0_.interop_ = s0_.insertAccessor((interop__));
                    // The store-store fence orders the writes to the holder's child fields before
                    // the write that publishes the holder. A thread reading managedPointer_cache
                    // without the lock then never sees a holder whose fields are still null.
                    MemoryFence.storeStore();
                    this.managedPointer_cache = s0_;
                    state_0 = state_0 | 0b10 /* add-active doManagedPointer(LLVMManagedPointer, ForeignToLLVM, LLVMAsForeignLibrary, InteropLibrary) */;
                    // The state is written after the cache field. A reader that sees bit 0b10
                    // still tests the cache for null, which covers a reader that sees the bit
                    // before the cache.
                    state_0_ = state_0;
                    // The lock is released before the case body runs, and hasLock is cleared so
                    // the finally block does not unlock a second time.
                    lock.unlock();
                    hasLock = false;
                    return doManagedPointer(fromNodeValue_, s0_.toLLVM_, foreigns__, interop__);
                }
            }
            // Every call that reaches this point inserts a fresh conversion child, replacing any
            // earlier one. It also overwrites the one installed by prepareForAOT after a reset.
            if (LLVMTypes.isPointer(fromNodeValue)) {
                LLVMPointer fromNodeValue_ = LLVMTypes.asPointer(fromNodeValue);
                this.pointer_toNative_ = super.insert((LLVMToNativeNode.createToNativeWithTarget()));
                state_0 = state_0 | 0b100 /* add-active doPointer(LLVMPointer, LLVMToNativeNode) */;
                state_0_ = state_0;
                lock.unlock();
                hasLock = false;
                return doPointer(fromNodeValue_, this.pointer_toNative_);
            }
            // Neither test matched: a managed pointer that is not a foreign number and that
            // LLVMTypes.isPointer also rejects, or any other kind of value. The exception records
            // this node, the child and the offending value.
            throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode_}, fromNodeValue);
        } finally {
            // Releases the lock only on paths that did not release it already, which here means
            // the exception and any exception thrown while specializing.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Ignores the AOT bit and looks only at 0b110. No bit gives UNINITIALIZED. Exactly one bit
     * gives MONOMORPHIC, and both give POLYMORPHIC.
     */
    @Override
    public NodeCost getCost() {
        int state_0 = state_0_;
        if ((state_0 & 0b110) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // x & (x - 1) clears the lowest set bit, so the result is zero only when one bit is
            // set. Example: 0b100 & 0b011 = 0 is monomorphic, while 0b110 & 0b101 = 0b100 is
            // polymorphic.
            if ((state_0 & 0b110 & (state_0 & 0b110) - 1) == 0 /* is-single-active  */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }
    }

    /**
     * Enables doPointer ahead of execution so compiled code has a ready path. The managed pointer
     * case is never prepared because its cache depends on a concrete value. Calling this twice is
     * harmless because of the early return.
     */
    @SuppressWarnings("unused")
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // When the node is adoptable, the caller must already hold the node lock. This is the same
        // lock executeAndSpecialize takes, so preparation cannot interleave with specialization.
        assert !isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state_0 = state_0_;
        // Already prepared: the child is neither inserted nor prepared a second time.
        if ((state_0 & 0b1) != 0 /* AOT-prepared */) {
            return;
        }
        // The child is created and adopted before being prepared. The cast on the unnumbered line
        // below relies on the created node implementing GenerateAOT.Provider.
        this.pointer_toNative_ = super.insert((LLVMToNativeNode.createToNativeWithTarget()));
        assert NodeUtil.assertRecursion(this.pointer_toNative_, 1);
        ((GenerateAOT.Provider) this.pointer_toNative_).prepareForAOT(language, root);
        // 0b101 sets the AOT marker and the doPointer bit together and keeps any bits already
        // present. The first interpreted execution clears all of them through resetAOT_.
        state_0 = state_0 | 0b101 /* AOT-prepared, add-active doPointer(LLVMPointer, LLVMToNativeNode) */;
        state_0_ = state_0;
    }

    /**
     * Called from executeAndSpecialize under the lock. It does nothing unless the AOT bit is set.
     */
    private void resetAOT_() {
        int state_0 = state_0_;
        if ((state_0 & 0b1) == 0 /* not AOT-prepared */) {
            return;
        }
        // Zero drops the AOT marker and every specialization bit, including any recorded before
        // preparation. The cache and pointer child fields are left as they are, and later
        // specializations overwrite them.
        state_0_ = 0;
    }

    /**
     * Factory for the outer node. The node starts with state 0 and no cached children, so its
     * first execution goes through executeAndSpecialize.
     */
    public static LLVMToI32Node create(LLVMExpressionNode fromNode) {
        return new LLVMToI32NodeGen(fromNode);
    }

    /**
     * Bundles the children of the managed pointer case under one node, so a single field write
     * publishes all of them together. It is published only after the three fields are set and the
     * fence has run.
     */
    @GeneratedBy(LLVMToI32Node.class)
    private static final class ManagedPointerData extends Node {

        /**
         * Set once, after the holder is adopted and before publication. Fast paths read these
         * fields without the lock and pass them to isForeignNumber and doManagedPointer.
         */
        @Child ForeignToLLVM toLLVM_;
        @Child LLVMAsForeignLibrary foreigns_;
        @Child InteropLibrary interop_;

        ManagedPointerData() {
        }

        /**
         * Reports NONE so the holder does not count as a specializing node in cost reports. The
         * owning node's getCost reflects the case it supports.
         */
        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            // Makes the protected Node.insert reachable from the enclosing class, so children are
            // adopted with the holder as their parent and not with the outer node.
            return super.insert(node);
        }
    }

    /**
     * Signed variant with twelve state bits. Besides the two pointer cases it has doI32 overloads
     * for boolean, byte, short, int, long, an implicitly converted LLVMIVarBit, float, double and
     * LLVM80BitFloat. When only one of the seven primitive cases is active, executeGeneric and
     * executeI32 ask the child for that primitive type directly and avoid boxing.
     */
    @GeneratedBy(LLVMToI32Node.LLVMSignedCastToI32Node.class)
    public static final class LLVMSignedCastToI32NodeGen extends LLVMSignedCastToI32Node implements GenerateAOT.Provider {

        /**
         * Child expression. The single-case paths call its typed execute methods, and the generic
         * path calls executeGeneric.
         */
        @Child private LLVMExpressionNode fromNode_;
        /**
         * Bits: 0 AOT, 1 managed pointer, 2 pointer, 3 boolean, 4 byte, 5 short, 6 int, 7 long, 8
         * LLVMIVarBit, 9 float, 10 double, 11 LLVM80BitFloat. Bits 12 to 14 hold the implicit
         * conversion codes recorded for the LLVMIVarBit case.
         */
        @CompilationFinal private volatile int state_0_;
        /**
         * Same role as in the outer class: holder for the managed pointer case, published after a
         * store-store fence.
         */
        @Child private ManagedPointerData managedPointer_cache;
        /**
         * Conversion child for doPointer, installed by executeAndSpecialize or prepareForAOT.
         */
        @Child private LLVMToNativeNode pointer_toNative_;

        private LLVMSignedCastToI32NodeGen(LLVMExpressionNode fromNode) {
            this.fromNode_ = fromNode;
        }

        /**
         * Picks a path from the state snapshot. Each mask covers bits 1 to 11 except one primitive
         * case's bit, so a branch is taken only when that case is the sole active one. No active
         * case, or several, goes to the generic path.
         */
        @SuppressWarnings("unused")
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            // Worked case: state 0b1001 (AOT flag plus boolean). 0b1001 & 0b111111110110 = 0 and
            // 0b1001 & 0b111111111110 = 0b1000, which is not 0, so the boolean path is chosen. Bit
            // 0 lies outside both masks and never affects the choice.
            if ((state_0 & 0b111111110110) == 0 && (state_0 & 0b111111111110) != 0) {
                return executeGeneric_boolean0(state_0, frameValue);
            } else if ((state_0 & 0b111111101110) == 0 && (state_0 & 0b111111111110) != 0) {
                return executeGeneric_byte1(state_0, frameValue);
            } else if ((state_0 & 0b111111011110) == 0 && (state_0 & 0b111111111110) != 0) {
                return executeGeneric_short2(state_0, frameValue);
            } else if ((state_0 & 0b111110111110) == 0 && (state_0 & 0b111111111110) != 0) {
                return executeGeneric_int3(state_0, frameValue);
            } else if ((state_0 & 0b111101111110) == 0 && (state_0 & 0b111111111110) != 0) {
                return executeGeneric_long4(state_0, frameValue);
            } else if ((state_0 & 0b110111111110) == 0 && (state_0 & 0b111111111110) != 0) {
                return executeGeneric_float5(state_0, frameValue);
            } else if ((state_0 & 0b101111111110) == 0 && (state_0 & 0b111111111110) != 0) {
                return executeGeneric_double6(state_0, frameValue);
            } else {
                // Covers no active case at all, two or more active cases, and a sole active
                // pointer, LLVMIVarBit or LLVM80BitFloat case. None of those has a dedicated typed
                // path.
                return executeGeneric_generic7(state_0, frameValue);
            }
        }

        /**
         * Used only while doI32(boolean) is the sole active case. The child is asked for a raw
         * boolean, and any other result type causes a respecialization.
         */
        private Object executeGeneric_boolean0(int state_0, VirtualFrame frameValue) {
            boolean fromNodeValue_;
            try {
                // If the child produces something other than a boolean, it throws
                // UnexpectedResultException carrying the actual value.
                fromNodeValue_ = this.fromNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // The value inside the exception is the real child result. Specializing on it adds
                // a second bit, so later calls leave this single-type path for the generic one.
                return executeAndSpecialize(ex.getResult());
            }
            // Same AOT rule as the generic path. This only runs while interpreting, so compiled
            // code keeps the single-type path.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            // Holds because the dispatch mask chose this path only with bit 0b1000 set and every
            // other case bit clear.
            assert (state_0 & 0b1000) != 0 /* is-active doI32(boolean) */;
            return doI32(fromNodeValue_);
        }

        /**
         * Byte counterpart of the boolean path: the child is read with executeI8, and a value of
         * another type respecializes through the exception.
         */
        private Object executeGeneric_byte1(int state_0, VirtualFrame frameValue) {
            byte fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            assert (state_0 & 0b10000) != 0 /* is-active doI32(byte) */;
            return doI32(fromNodeValue_);
        }

        /**
         * Short path. The child is read with executeI16, and a value of another type respecializes
         * through the exception.
         */
        private Object executeGeneric_short2(int state_0, VirtualFrame frameValue) {
            short fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            assert (state_0 & 0b100000) != 0 /* is-active doI32(short) */;
            return doI32(fromNodeValue_);
        }

        /**
         * Int path. The child is read with executeI32, and a value of another type respecializes
         * through the exception.
         */
        private Object executeGeneric_int3(int state_0, VirtualFrame frameValue) {
            int fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            assert (state_0 & 0b1000000) != 0 /* is-active doI32(int) */;
            return doI32(fromNodeValue_);
        }

        /**
         * Long path. The child is read with executeI64. The value is passed straight to
         * doI32(long) without any range check here.
         */
        private Object executeGeneric_long4(int state_0, VirtualFrame frameValue) {
            long fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            assert (state_0 & 0b10000000) != 0 /* is-active doI32(long) */;
            return doI32(fromNodeValue_);
        }

        /**
         * Float path. No LLVMIVarBit bit may be set, because bit 8 is inside the dispatch mask.
         */
        private Object executeGeneric_float5(int state_0, VirtualFrame frameValue) {
            float fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            assert (state_0 & 0b1000000000) != 0 /* is-active doI32(float) */;
            return doI32(fromNodeValue_);
        }

        /**
         * Double path. The child is read with executeDouble, and a value of another type
         * respecializes through the exception.
         */
        private Object executeGeneric_double6(int state_0, VirtualFrame frameValue) {
            double fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            assert (state_0 & 0b10000000000) != 0 /* is-active doI32(double) */;
            return doI32(fromNodeValue_);
        }

        /**
         * Tries the active cases in the same priority order executeAndSpecialize uses to add them.
         * The first case whose bit is set and whose type test passes produces the result.
         */
        private Object executeGeneric_generic7(int state_0, VirtualFrame frameValue) {
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            // As in the outer class, a managed pointer that fails the cached guard falls through
            // to doPointer and then to the remaining tests.
            if ((state_0 & 0b10) != 0 /* is-active doManagedPointer(LLVMManagedPointer, ForeignToLLVM, LLVMAsForeignLibrary, InteropLibrary) */ && LLVMTypes.isManagedPointer(fromNodeValue_)) {
                LLVMManagedPointer fromNodeValue__ = LLVMTypes.asManagedPointer(fromNodeValue_);
                ManagedPointerData s0_ = this.managedPointer_cache;
                if (s0_ != null && (LLVMToI32Node.isForeignNumber(fromNodeValue__, s0_.foreigns_, s0_.interop_))) {
                    return doManagedPointer(fromNodeValue__, s0_.toLLVM_, s0_.foreigns_, s0_.interop_);
                }
            }
            if ((state_0 & 0b100) != 0 /* is-active doPointer(LLVMPointer, LLVMToNativeNode) */ && LLVMTypes.isPointer(fromNodeValue_)) {
                LLVMPointer fromNodeValue__ = LLVMTypes.asPointer(fromNodeValue_);
                return doPointer(fromNodeValue__, this.pointer_toNative_);
            }
            // The boxed instanceof tests come after the pointer tests, so a value that
            // LLVMTypes.isPointer accepts reaches doPointer first whenever that case is active.
            if ((state_0 & 0b1000) != 0 /* is-active doI32(boolean) */ && fromNodeValue_ instanceof Boolean) {
                boolean fromNodeValue__ = (boolean) fromNodeValue_;
                return doI32(fromNodeValue__);
            }
            if ((state_0 & 0b10000) != 0 /* is-active doI32(byte) */ && fromNodeValue_ instanceof Byte) {
                byte fromNodeValue__ = (byte) fromNodeValue_;
                return doI32(fromNodeValue__);
            }
            if ((state_0 & 0b100000) != 0 /* is-active doI32(short) */ && fromNodeValue_ instanceof Short) {
                short fromNodeValue__ = (short) fromNodeValue_;
                return doI32(fromNodeValue__);
            }
            if ((state_0 & 0b1000000) != 0 /* is-active doI32(int) */ && fromNodeValue_ instanceof Integer) {
                int fromNodeValue__ = (int) fromNodeValue_;
                return doI32(fromNodeValue__);
            }
            if ((state_0 & 0b10000000) != 0 /* is-active doI32(long) */ && fromNodeValue_ instanceof Long) {
                long fromNodeValue__ = (long) fromNodeValue_;
                return doI32(fromNodeValue__);
            }
            // Bits 12 to 14 are shifted down to a code from 0 to 7, and only the implicit
            // conversions recorded in that code are tried. Example: a recorded code of 0b010 sits
            // in the state as 0b010 << 12 = 8192, and 8192 >>> 12 gives 0b010 back.
            if ((state_0 & 0b100000000) != 0 /* is-active doI32(LLVMIVarBit) */ && LLVMTypesGen.isImplicitLLVMIVarBit((state_0 & 0b111000000000000) >>> 12, fromNodeValue_)) {
                // Uses the same recorded code as the test above, so the conversion applied matches
                // the one the test accepted.
                LLVMIVarBit fromNodeValue__ = LLVMTypesGen.asImplicitLLVMIVarBit((state_0 & 0b111000000000000) >>> 12, fromNodeValue_);
                return doI32(fromNodeValue__);
            }
            // Float is tested after LLVMIVarBit. The order matters only if an implicit LLVMIVarBit
            // conversion also accepts the value.
            if ((state_0 & 0b1000000000) != 0 /* is-active doI32(float) */ && fromNodeValue_ instanceof Float) {
                float fromNodeValue__ = (float) fromNodeValue_;
                return doI32(fromNodeValue__);
            }
            if ((state_0 & 0b10000000000) != 0 /* is-active doI32(double) */ && fromNodeValue_ instanceof Double) {
                double fromNodeValue__ = (double) fromNodeValue_;
                return doI32(fromNodeValue__);
            }
            if ((state_0 & 0b100000000000) != 0 /* is-active doI32(LLVM80BitFloat) */ && fromNodeValue_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat fromNodeValue__ = (LLVM80BitFloat) fromNodeValue_;
                return doI32(fromNodeValue__);
            }
            // Active cases exist but none accepts this value. Compiled code is invalidated and the
            // node adds a case for it.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Mirror of executeGeneric for an int result. It uses the same masks and order, with its
         * own copy of each path.
         */
        @Override
        public int executeI32(VirtualFrame frameValue) {
            int state_0 = state_0_;
            // Identical masks to executeGeneric, so both entry points take the same path for a
            // given state.
            if ((state_0 & 0b111111110110) == 0 && (state_0 & 0b111111111110) != 0) {
                return executeI32_boolean8(state_0, frameValue);
            } else if ((state_0 & 0b111111101110) == 0 && (state_0 & 0b111111111110) != 0) {
                return executeI32_byte9(state_0, frameValue);
            } else if ((state_0 & 0b111111011110) == 0 && (state_0 & 0b111111111110) != 0) {
                return executeI32_short10(state_0, frameValue);
            } else if ((state_0 & 0b111110111110) == 0 && (state_0 & 0b111111111110) != 0) {
                return executeI32_int11(state_0, frameValue);
            } else if ((state_0 & 0b111101111110) == 0 && (state_0 & 0b111111111110) != 0) {
                return executeI32_long12(state_0, frameValue);
            } else if ((state_0 & 0b110111111110) == 0 && (state_0 & 0b111111111110) != 0) {
                return executeI32_float13(state_0, frameValue);
            } else if ((state_0 & 0b101111111110) == 0 && (state_0 & 0b111111111110) != 0) {
                return executeI32_double14(state_0, frameValue);
            } else {
                return executeI32_generic15(state_0, frameValue);
            }
        }

        /**
         * Boolean-only path for executeI32. It returns the int from doI32 without boxing.
         */
        private int executeI32_boolean8(int state_0, VirtualFrame frameValue) {
            boolean fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            assert (state_0 & 0b1000) != 0 /* is-active doI32(boolean) */;
            return doI32(fromNodeValue_);
        }

        /**
         * Byte-only path for executeI32, using executeI8 on the child.
         */
        private int executeI32_byte9(int state_0, VirtualFrame frameValue) {
            byte fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            assert (state_0 & 0b10000) != 0 /* is-active doI32(byte) */;
            return doI32(fromNodeValue_);
        }

        /**
         * Short-only path for executeI32, using executeI16 on the child.
         */
        private int executeI32_short10(int state_0, VirtualFrame frameValue) {
            short fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            assert (state_0 & 0b100000) != 0 /* is-active doI32(short) */;
            return doI32(fromNodeValue_);
        }

        /**
         * Int-only path for executeI32, using executeI32 on the child.
         */
        private int executeI32_int11(int state_0, VirtualFrame frameValue) {
            int fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            assert (state_0 & 0b1000000) != 0 /* is-active doI32(int) */;
            return doI32(fromNodeValue_);
        }

        /**
         * Long-only path for executeI32, using executeI64 on the child.
         */
        private int executeI32_long12(int state_0, VirtualFrame frameValue) {
            long fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            assert (state_0 & 0b10000000) != 0 /* is-active doI32(long) */;
            return doI32(fromNodeValue_);
        }

        /**
         * Float-only path for executeI32, using executeFloat on the child.
         */
        private int executeI32_float13(int state_0, VirtualFrame frameValue) {
            float fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            assert (state_0 & 0b1000000000) != 0 /* is-active doI32(float) */;
            return doI32(fromNodeValue_);
        }

        /**
         * Double-only path for executeI32, using executeDouble on the child.
         */
        private int executeI32_double14(int state_0, VirtualFrame frameValue) {
            double fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            assert (state_0 & 0b10000000000) != 0 /* is-active doI32(double) */;
            return doI32(fromNodeValue_);
        }

        /**
         * Generic path for executeI32, covering the same cases in the same order as
         * executeGeneric_generic7.
         */
        private int executeI32_generic15(int state_0, VirtualFrame frameValue) {
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doManagedPointer(LLVMManagedPointer, ForeignToLLVM, LLVMAsForeignLibrary, InteropLibrary) */ && LLVMTypes.isManagedPointer(fromNodeValue_)) {
                LLVMManagedPointer fromNodeValue__ = LLVMTypes.asManagedPointer(fromNodeValue_);
                ManagedPointerData s0_ = this.managedPointer_cache;
                if (s0_ != null && (LLVMToI32Node.isForeignNumber(fromNodeValue__, s0_.foreigns_, s0_.interop_))) {
                    return doManagedPointer(fromNodeValue__, s0_.toLLVM_, s0_.foreigns_, s0_.interop_);
                }
            }
            if ((state_0 & 0b100) != 0 /* is-active doPointer(LLVMPointer, LLVMToNativeNode) */ && LLVMTypes.isPointer(fromNodeValue_)) {
                LLVMPointer fromNodeValue__ = LLVMTypes.asPointer(fromNodeValue_);
                return doPointer(fromNodeValue__, this.pointer_toNative_);
            }
            if ((state_0 & 0b1000) != 0 /* is-active doI32(boolean) */ && fromNodeValue_ instanceof Boolean) {
                boolean fromNodeValue__ = (boolean) fromNodeValue_;
                return doI32(fromNodeValue__);
            }
            if ((state_0 & 0b10000) != 0 /* is-active doI32(byte) */ && fromNodeValue_ instanceof Byte) {
                byte fromNodeValue__ = (byte) fromNodeValue_;
                return doI32(fromNodeValue__);
            }
            if ((state_0 & 0b100000) != 0 /* is-active doI32(short) */ && fromNodeValue_ instanceof Short) {
                short fromNodeValue__ = (short) fromNodeValue_;
                return doI32(fromNodeValue__);
            }
            if ((state_0 & 0b1000000) != 0 /* is-active doI32(int) */ && fromNodeValue_ instanceof Integer) {
                int fromNodeValue__ = (int) fromNodeValue_;
                return doI32(fromNodeValue__);
            }
            if ((state_0 & 0b10000000) != 0 /* is-active doI32(long) */ && fromNodeValue_ instanceof Long) {
                long fromNodeValue__ = (long) fromNodeValue_;
                return doI32(fromNodeValue__);
            }
            if ((state_0 & 0b100000000) != 0 /* is-active doI32(LLVMIVarBit) */ && LLVMTypesGen.isImplicitLLVMIVarBit((state_0 & 0b111000000000000) >>> 12, fromNodeValue_)) {
                LLVMIVarBit fromNodeValue__ = LLVMTypesGen.asImplicitLLVMIVarBit((state_0 & 0b111000000000000) >>> 12, fromNodeValue_);
                return doI32(fromNodeValue__);
            }
            if ((state_0 & 0b1000000000) != 0 /* is-active doI32(float) */ && fromNodeValue_ instanceof Float) {
                float fromNodeValue__ = (float) fromNodeValue_;
                return doI32(fromNodeValue__);
            }
            if ((state_0 & 0b10000000000) != 0 /* is-active doI32(double) */ && fromNodeValue_ instanceof Double) {
                double fromNodeValue__ = (double) fromNodeValue_;
                return doI32(fromNodeValue__);
            }
            if ((state_0 & 0b100000000000) != 0 /* is-active doI32(LLVM80BitFloat) */ && fromNodeValue_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat fromNodeValue__ = (LLVM80BitFloat) fromNodeValue_;
                return doI32(fromNodeValue__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Adds exactly one case per call, following the order managed pointer, pointer, boolean,
         * byte, short, int, long, LLVMIVarBit, float, double, LLVM80BitFloat. A value matching
         * none throws. Earlier bits are kept, so the node grows toward the generic path as new
         * types appear.
         */
        private int executeAndSpecialize(Object fromNodeValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                if ((state_0_ & 0b1) != 0 /* AOT-prepared */) {
                    resetAOT_();
                }
                int state_0 = state_0_;
                // Same managed pointer handling as the outer class, using the outer class's static
                // factories.
                if (LLVMTypes.isManagedPointer(fromNodeValue)) {
                    LLVMManagedPointer fromNodeValue_ = LLVMTypes.asManagedPointer(fromNodeValue);
                    LLVMAsForeignLibrary foreigns__ = super.insert(LLVMToI32NodeGen.L_L_V_M_AS_FOREIGN_LIBRARY_.createDispatched(1));
                    InteropLibrary interop__ = super.insert(LLVMToI32NodeGen.INTEROP_LIBRARY_.createDispatched(3));
                    if (LLVMToI32Node.isForeignNumber(fromNodeValue_, foreigns__, interop__)) {
                        ManagedPointerData s0_ = super.insert(new ManagedPointerData());
                        s0_.toLLVM_ = s0_.insertAccessor((createForeignToLLVM()));
                        s0_.foreigns_ = s0_.insertAccessor((foreigns__));
                        s0_.interop_ = s0_.insertAccessor((interop__));
                        MemoryFence.storeStore();
                        this.managedPointer_cache = s0_;
                        state_0 = state_0 | 0b10 /* add-active doManagedPointer(LLVMManagedPointer, ForeignToLLVM, LLVMAsForeignLibrary, InteropLibrary) */;
                        state_0_ = state_0;
                        lock.unlock();
                        hasLock = false;
                        return doManagedPointer(fromNodeValue_, s0_.toLLVM_, foreigns__, interop__);
                    }
                }
                // Reached by pointer values and by managed pointers that isForeignNumber rejected.
                if (LLVMTypes.isPointer(fromNodeValue)) {
                    LLVMPointer fromNodeValue_ = LLVMTypes.asPointer(fromNodeValue);
                    this.pointer_toNative_ = super.insert((LLVMToNativeNode.createToNativeWithTarget()));
                    state_0 = state_0 | 0b100 /* add-active doPointer(LLVMPointer, LLVMToNativeNode) */;
                    state_0_ = state_0;
                    lock.unlock();
                    hasLock = false;
                    return doPointer(fromNodeValue_, this.pointer_toNative_);
                }
                // Boxed boolean. The case is recorded before it runs, so even when doI32 throws,
                // the bit stays set.
                if (fromNodeValue instanceof Boolean) {
                    boolean fromNodeValue_ = (boolean) fromNodeValue;
                    state_0 = state_0 | 0b1000 /* add-active doI32(boolean) */;
                    state_0_ = state_0;
                    lock.unlock();
                    hasLock = false;
                    return doI32(fromNodeValue_);
                }
                // Boxed byte: sets bit 0b10000, which the byte-only dispatch mask needs.
                if (fromNodeValue instanceof Byte) {
                    byte fromNodeValue_ = (byte) fromNodeValue;
                    state_0 = state_0 | 0b10000 /* add-active doI32(byte) */;
                    state_0_ = state_0;
                    lock.unlock();
                    hasLock = false;
                    return doI32(fromNodeValue_);
                }
                // Boxed short: sets bit 0b100000.
                if (fromNodeValue instanceof Short) {
                    short fromNodeValue_ = (short) fromNodeValue;
                    state_0 = state_0 | 0b100000 /* add-active doI32(short) */;
                    state_0_ = state_0;
                    lock.unlock();
                    hasLock = false;
                    return doI32(fromNodeValue_);
                }
                // Boxed int: sets bit 0b1000000.
                if (fromNodeValue instanceof Integer) {
                    int fromNodeValue_ = (int) fromNodeValue;
                    state_0 = state_0 | 0b1000000 /* add-active doI32(int) */;
                    state_0_ = state_0;
                    lock.unlock();
                    hasLock = false;
                    return doI32(fromNodeValue_);
                }
                // Boxed long: sets bit 0b10000000.
                if (fromNodeValue instanceof Long) {
                    long fromNodeValue_ = (long) fromNodeValue;
                    state_0 = state_0 | 0b10000000 /* add-active doI32(long) */;
                    state_0_ = state_0;
                    lock.unlock();
                    hasLock = false;
                    return doI32(fromNodeValue_);
                }
                // Holds the code that specializeImplicitLLVMIVarBit returns. A return of zero
                // means no implicit conversion to LLVMIVarBit applies, and the search goes on to
                // float.
                int lLVMIVarBitCast0;
                if ((lLVMIVarBitCast0 = LLVMTypesGen.specializeImplicitLLVMIVarBit(fromNodeValue)) != 0) {
                    LLVMIVarBit fromNodeValue_ = LLVMTypesGen.asImplicitLLVMIVarBit(lLVMIVarBitCast0, fromNodeValue);
                    // The code is ORed into bits 12 to 14 next to any codes recorded earlier, so
                    // the generic path accepts every conversion seen so far.
                    state_0 |= (lLVMIVarBitCast0 << 12) /* implicit-active doI32(LLVMIVarBit) */;
                    state_0 = state_0 | 0b100000000 /* add-active doI32(LLVMIVarBit) */;
                    state_0_ = state_0;
                    lock.unlock();
                    hasLock = false;
                    return doI32(fromNodeValue_);
                }
                // Boxed float, tested only after the implicit LLVMIVarBit conversion has been
                // ruled out.
                if (fromNodeValue instanceof Float) {
                    float fromNodeValue_ = (float) fromNodeValue;
                    state_0 = state_0 | 0b1000000000 /* add-active doI32(float) */;
                    state_0_ = state_0;
                    lock.unlock();
                    hasLock = false;
                    return doI32(fromNodeValue_);
                }
                // Boxed double: sets bit 0b10000000000.
                if (fromNodeValue instanceof Double) {
                    double fromNodeValue_ = (double) fromNodeValue;
                    state_0 = state_0 | 0b10000000000 /* add-active doI32(double) */;
                    state_0_ = state_0;
                    lock.unlock();
                    hasLock = false;
                    return doI32(fromNodeValue_);
                }
                // LLVM80BitFloat is the last case tried before failing.
                if (fromNodeValue instanceof LLVM80BitFloat) {
                    LLVM80BitFloat fromNodeValue_ = (LLVM80BitFloat) fromNodeValue;
                    state_0 = state_0 | 0b100000000000 /* add-active doI32(LLVM80BitFloat) */;
                    state_0_ = state_0;
                    lock.unlock();
                    hasLock = false;
                    return doI32(fromNodeValue_);
                }
                // No case applies. Other types, such as the vector types the bitcast variant
                // handles, end up here.
                throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode_}, fromNodeValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Uses mask 0b111111111110, bits 1 to 11. The implicit conversion bits 12 to 14 and the
         * AOT bit do not affect the reported cost.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b111111111110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Example: only bit 0b1000000 set gives 0b1000000 & 0b0111111 = 0, so MONOMORPHIC.
                // A state with both byte and int bits gives a nonzero result, so POLYMORPHIC.
                if ((state_0 & 0b111111111110 & (state_0 & 0b111111111110) - 1) == 0 /* is-single-active  */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Prepares doPointer's child and marks every other case active so compiled code has all
         * paths available. doManagedPointer is left out because its cache needs a real value.
         */
        @SuppressWarnings("unused")
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Same precondition as the outer prepareForAOT: an adoptable node must be prepared
            // with its lock held.
            assert !isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* AOT-prepared */) {
                return;
            }
            this.pointer_toNative_ = super.insert((LLVMToNativeNode.createToNativeWithTarget()));
            assert NodeUtil.assertRecursion(this.pointer_toNative_, 1);
            ((GenerateAOT.Provider) this.pointer_toNative_).prepareForAOT(language, root);
            // Sets bit 0 and bits 2 to 14, including all three implicit code bits, so the
            // LLVMIVarBit test accepts any of the codes. With this many case bits set, dispatch
            // always picks the generic path.
            state_0 = state_0 | 0b111111111111101 /* AOT-prepared, every specialization but doManagedPointer active */;
            state_0_ = state_0;
        }

        /**
         * Clears every bit when AOT-prepared. The next executeAndSpecialize call then rebuilds the
         * state from real input.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0 /* not AOT-prepared */) {
                return;
            }
            state_0_ = 0;
        }

        /**
         * Factory for the signed variant. The node starts unspecialized with state 0.
         */
        public static LLVMToI32Node.LLVMSignedCastToI32Node create(LLVMExpressionNode fromNode) {
            return new LLVMSignedCastToI32NodeGen(fromNode);
        }

        /**
         * Holder for this variant's managed pointer case. Its layout and publication rules are the
         * same as the outer class's holder.
         */
        @GeneratedBy(LLVMToI32Node.LLVMSignedCastToI32Node.class)
        private static final class ManagedPointerData extends Node {

            @Child ForeignToLLVM toLLVM_;
            @Child LLVMAsForeignLibrary foreigns_;
            @Child InteropLibrary interop_;

            ManagedPointerData() {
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
     * Unsigned variant. It uses doI1, doI8, doI16 and doI32 for the integer types, doIVarBit, and
     * separate float and double cases chosen by LLVMUnsignedCastToI32Node.fitsIntoSignedInt. There
     * is no long case, so a Long reaching executeAndSpecialize throws.
     */
    @GeneratedBy(LLVMToI32Node.LLVMUnsignedCastToI32Node.class)
    public static final class LLVMUnsignedCastToI32NodeGen extends LLVMUnsignedCastToI32Node implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode fromNode_;
        /**
         * Bits: 0 AOT, 1 managed pointer, 2 pointer, 3 boolean, 4 byte, 5 short, 6 int, 7
         * LLVMIVarBit, 8 doFloat, 9 doFloatConversion, 10 doDouble, 11 doDoubleConversion, 12
         * LLVM80BitFloat. Bits 13 to 15 hold LLVMIVarBit implicit conversion codes.
         */
        @CompilationFinal private volatile int state_0_;
        /**
         * Holder for the managed pointer case, read without the lock and tested for null by the
         * fast paths.
         */
        @Child private ManagedPointerData managedPointer_cache;
        /**
         * Conversion child for doPointer, installed by executeAndSpecialize or prepareForAOT.
         */
        @Child private LLVMToNativeNode pointer_toNative_;

        private LLVMUnsignedCastToI32NodeGen(LLVMExpressionNode fromNode) {
            this.fromNode_ = fromNode;
        }

        /**
         * The masks cover bits 1 to 12. The float and double masks each clear two bits, so the
         * float path is used when doFloat, doFloatConversion or both are the only active cases,
         * and the double path likewise.
         */
        @SuppressWarnings("unused")
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            if ((state_0 & 0b1111111110110) == 0 && (state_0 & 0b1111111111110) != 0) {
                return executeGeneric_boolean0(state_0, frameValue);
            } else if ((state_0 & 0b1111111101110) == 0 && (state_0 & 0b1111111111110) != 0) {
                return executeGeneric_byte1(state_0, frameValue);
            } else if ((state_0 & 0b1111111011110) == 0 && (state_0 & 0b1111111111110) != 0) {
                return executeGeneric_short2(state_0, frameValue);
            } else if ((state_0 & 0b1111110111110) == 0 && (state_0 & 0b1111111111110) != 0) {
                return executeGeneric_int3(state_0, frameValue);
            } else if ((state_0 & 0b1110011111110) == 0 && (state_0 & 0b1111111111110) != 0) {
                // Example: state 0b1100000000 (both float cases). 0b1100000000 & 0b1110011111110 =
                // 0, and the second test is nonzero, so the float path is chosen.
                return executeGeneric_float4(state_0, frameValue);
            } else if ((state_0 & 0b1001111111110) == 0 && (state_0 & 0b1111111111110) != 0) {
                return executeGeneric_double5(state_0, frameValue);
            } else {
                // Covers mixed types, no active case, and a sole pointer, LLVMIVarBit or
                // LLVM80BitFloat case.
                return executeGeneric_generic6(state_0, frameValue);
            }
        }

        /**
         * Boolean-only path. The child is read with executeI1, and the value is handed to doI1.
         */
        private Object executeGeneric_boolean0(int state_0, VirtualFrame frameValue) {
            boolean fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            assert (state_0 & 0b1000) != 0 /* is-active doI1(boolean) */;
            return doI1(fromNodeValue_);
        }

        /**
         * Byte-only path, handing the value to doI8.
         */
        private Object executeGeneric_byte1(int state_0, VirtualFrame frameValue) {
            byte fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            assert (state_0 & 0b10000) != 0 /* is-active doI8(byte) */;
            return doI8(fromNodeValue_);
        }

        /**
         * Short-only path, handing the value to doI16.
         */
        private Object executeGeneric_short2(int state_0, VirtualFrame frameValue) {
            short fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            assert (state_0 & 0b100000) != 0 /* is-active doI16(short) */;
            return doI16(fromNodeValue_);
        }

        /**
         * Int-only path, handing the value to doI32.
         */
        private Object executeGeneric_int3(int state_0, VirtualFrame frameValue) {
            int fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            assert (state_0 & 0b1000000) != 0 /* is-active doI32(int) */;
            return doI32(fromNodeValue_);
        }

        /**
         * The float path still has two cases, so the guard is evaluated on every call to choose
         * between them.
         */
        private Object executeGeneric_float4(int state_0, VirtualFrame frameValue) {
            float fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            // Values for which fitsIntoSignedInt holds use doFloat. The bit check lets a node that
            // has seen only out-of-range floats respecialize on its first in-range value.
            if ((state_0 & 0b100000000) != 0 /* is-active doFloat(float) */ && LLVMUnsignedCastToI32Node.fitsIntoSignedInt(fromNodeValue_)) {
                return doFloat(fromNodeValue_);
            }
            // The negated guard makes the two float cases mutually exclusive for any given value.
            if ((state_0 & 0b1000000000) != 0 /* is-active doFloatConversion(float) */ && !LLVMUnsignedCastToI32Node.fitsIntoSignedInt(fromNodeValue_)) {
                return doFloatConversion(fromNodeValue_);
            }
            // The value's range case is not enabled yet, for example an in-range float when only
            // doFloatConversion is active. It is added through executeAndSpecialize.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Double counterpart of the float path, choosing between doDouble and doDoubleConversion
         * with the same guard.
         */
        private Object executeGeneric_double5(int state_0, VirtualFrame frameValue) {
            double fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            if ((state_0 & 0b10000000000) != 0 /* is-active doDouble(double) */ && LLVMUnsignedCastToI32Node.fitsIntoSignedInt(fromNodeValue_)) {
                return doDouble(fromNodeValue_);
            }
            if ((state_0 & 0b100000000000) != 0 /* is-active doDoubleConversion(double) */ && !LLVMUnsignedCastToI32Node.fitsIntoSignedInt(fromNodeValue_)) {
                return doDoubleConversion(fromNodeValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Tries the enabled cases in the order executeAndSpecialize adds them. For float and
         * double, an outer combined-bit test precedes the range choice.
         */
        private Object executeGeneric_generic6(int state_0, VirtualFrame frameValue) {
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doManagedPointer(LLVMManagedPointer, ForeignToLLVM, LLVMAsForeignLibrary, InteropLibrary) */ && LLVMTypes.isManagedPointer(fromNodeValue_)) {
                LLVMManagedPointer fromNodeValue__ = LLVMTypes.asManagedPointer(fromNodeValue_);
                ManagedPointerData s0_ = this.managedPointer_cache;
                if (s0_ != null && (LLVMToI32Node.isForeignNumber(fromNodeValue__, s0_.foreigns_, s0_.interop_))) {
                    return doManagedPointer(fromNodeValue__, s0_.toLLVM_, s0_.foreigns_, s0_.interop_);
                }
            }
            if ((state_0 & 0b100) != 0 /* is-active doPointer(LLVMPointer, LLVMToNativeNode) */ && LLVMTypes.isPointer(fromNodeValue_)) {
                LLVMPointer fromNodeValue__ = LLVMTypes.asPointer(fromNodeValue_);
                return doPointer(fromNodeValue__, this.pointer_toNative_);
            }
            if ((state_0 & 0b1000) != 0 /* is-active doI1(boolean) */ && fromNodeValue_ instanceof Boolean) {
                boolean fromNodeValue__ = (boolean) fromNodeValue_;
                return doI1(fromNodeValue__);
            }
            if ((state_0 & 0b10000) != 0 /* is-active doI8(byte) */ && fromNodeValue_ instanceof Byte) {
                byte fromNodeValue__ = (byte) fromNodeValue_;
                return doI8(fromNodeValue__);
            }
            if ((state_0 & 0b100000) != 0 /* is-active doI16(short) */ && fromNodeValue_ instanceof Short) {
                short fromNodeValue__ = (short) fromNodeValue_;
                return doI16(fromNodeValue__);
            }
            if ((state_0 & 0b1000000) != 0 /* is-active doI32(int) */ && fromNodeValue_ instanceof Integer) {
                int fromNodeValue__ = (int) fromNodeValue_;
                return doI32(fromNodeValue__);
            }
            // The implicit codes here sit at bits 13 to 15 and are shifted by 13. Example: a code
            // of 0b001 is stored as 8192 and recovered as 8192 >>> 13 = 1.
            if ((state_0 & 0b10000000) != 0 /* is-active doIVarBit(LLVMIVarBit) */ && LLVMTypesGen.isImplicitLLVMIVarBit((state_0 & 0b1110000000000000) >>> 13, fromNodeValue_)) {
                LLVMIVarBit fromNodeValue__ = LLVMTypesGen.asImplicitLLVMIVarBit((state_0 & 0b1110000000000000) >>> 13, fromNodeValue_);
                return doIVarBit(fromNodeValue__);
            }
            // The combined mask 0b1100000000 admits a Float if either float case is active. A
            // Float whose range case is inactive falls through the inner tests to the double and
            // 80-bit tests and then to respecialization.
            if ((state_0 & 0b1100000000) != 0 /* is-active doFloat(float) || doFloatConversion(float) */ && fromNodeValue_ instanceof Float) {
                float fromNodeValue__ = (float) fromNodeValue_;
                if ((state_0 & 0b100000000) != 0 /* is-active doFloat(float) */ && LLVMUnsignedCastToI32Node.fitsIntoSignedInt(fromNodeValue__)) {
                    return doFloat(fromNodeValue__);
                }
                if ((state_0 & 0b1000000000) != 0 /* is-active doFloatConversion(float) */ && !LLVMUnsignedCastToI32Node.fitsIntoSignedInt(fromNodeValue__)) {
                    return doFloatConversion(fromNodeValue__);
                }
            }
            // The same two-level test for Double, using mask 0b110000000000.
            if ((state_0 & 0b110000000000) != 0 /* is-active doDouble(double) || doDoubleConversion(double) */ && fromNodeValue_ instanceof Double) {
                double fromNodeValue__ = (double) fromNodeValue_;
                if ((state_0 & 0b10000000000) != 0 /* is-active doDouble(double) */ && LLVMUnsignedCastToI32Node.fitsIntoSignedInt(fromNodeValue__)) {
                    return doDouble(fromNodeValue__);
                }
                if ((state_0 & 0b100000000000) != 0 /* is-active doDoubleConversion(double) */ && !LLVMUnsignedCastToI32Node.fitsIntoSignedInt(fromNodeValue__)) {
                    return doDoubleConversion(fromNodeValue__);
                }
            }
            // LLVM80BitFloat has one case and no range guard.
            if ((state_0 & 0b1000000000000) != 0 /* is-active doLLVM80BitFloat(LLVM80BitFloat) */ && fromNodeValue_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat fromNodeValue__ = (LLVM80BitFloat) fromNodeValue_;
                return doLLVM80BitFloat(fromNodeValue__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Mirror of executeGeneric with an int result, using identical masks.
         */
        @Override
        public int executeI32(VirtualFrame frameValue) {
            int state_0 = state_0_;
            if ((state_0 & 0b1111111110110) == 0 && (state_0 & 0b1111111111110) != 0) {
                return executeI32_boolean7(state_0, frameValue);
            } else if ((state_0 & 0b1111111101110) == 0 && (state_0 & 0b1111111111110) != 0) {
                return executeI32_byte8(state_0, frameValue);
            } else if ((state_0 & 0b1111111011110) == 0 && (state_0 & 0b1111111111110) != 0) {
                return executeI32_short9(state_0, frameValue);
            } else if ((state_0 & 0b1111110111110) == 0 && (state_0 & 0b1111111111110) != 0) {
                return executeI32_int10(state_0, frameValue);
            } else if ((state_0 & 0b1110011111110) == 0 && (state_0 & 0b1111111111110) != 0) {
                return executeI32_float11(state_0, frameValue);
            } else if ((state_0 & 0b1001111111110) == 0 && (state_0 & 0b1111111111110) != 0) {
                return executeI32_double12(state_0, frameValue);
            } else {
                return executeI32_generic13(state_0, frameValue);
            }
        }

        /**
         * Boolean-only path for executeI32.
         */
        private int executeI32_boolean7(int state_0, VirtualFrame frameValue) {
            boolean fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            assert (state_0 & 0b1000) != 0 /* is-active doI1(boolean) */;
            return doI1(fromNodeValue_);
        }

        /**
         * Byte-only path for executeI32.
         */
        private int executeI32_byte8(int state_0, VirtualFrame frameValue) {
            byte fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            assert (state_0 & 0b10000) != 0 /* is-active doI8(byte) */;
            return doI8(fromNodeValue_);
        }

        /**
         * Short-only path for executeI32.
         */
        private int executeI32_short9(int state_0, VirtualFrame frameValue) {
            short fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            assert (state_0 & 0b100000) != 0 /* is-active doI16(short) */;
            return doI16(fromNodeValue_);
        }

        /**
         * Int-only path for executeI32.
         */
        private int executeI32_int10(int state_0, VirtualFrame frameValue) {
            int fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            assert (state_0 & 0b1000000) != 0 /* is-active doI32(int) */;
            return doI32(fromNodeValue_);
        }

        /**
         * Float path for executeI32. It chooses between the two float cases with fitsIntoSignedInt
         * on each call.
         */
        private int executeI32_float11(int state_0, VirtualFrame frameValue) {
            float fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            if ((state_0 & 0b100000000) != 0 /* is-active doFloat(float) */ && LLVMUnsignedCastToI32Node.fitsIntoSignedInt(fromNodeValue_)) {
                return doFloat(fromNodeValue_);
            }
            if ((state_0 & 0b1000000000) != 0 /* is-active doFloatConversion(float) */ && !LLVMUnsignedCastToI32Node.fitsIntoSignedInt(fromNodeValue_)) {
                return doFloatConversion(fromNodeValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Double path for executeI32. It chooses between the two double cases with
         * fitsIntoSignedInt on each call.
         */
        private int executeI32_double12(int state_0, VirtualFrame frameValue) {
            double fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            if ((state_0 & 0b10000000000) != 0 /* is-active doDouble(double) */ && LLVMUnsignedCastToI32Node.fitsIntoSignedInt(fromNodeValue_)) {
                return doDouble(fromNodeValue_);
            }
            if ((state_0 & 0b100000000000) != 0 /* is-active doDoubleConversion(double) */ && !LLVMUnsignedCastToI32Node.fitsIntoSignedInt(fromNodeValue_)) {
                return doDoubleConversion(fromNodeValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Generic path for executeI32, with the same order and guards as executeGeneric_generic6.
         */
        private int executeI32_generic13(int state_0, VirtualFrame frameValue) {
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doManagedPointer(LLVMManagedPointer, ForeignToLLVM, LLVMAsForeignLibrary, InteropLibrary) */ && LLVMTypes.isManagedPointer(fromNodeValue_)) {
                LLVMManagedPointer fromNodeValue__ = LLVMTypes.asManagedPointer(fromNodeValue_);
                ManagedPointerData s0_ = this.managedPointer_cache;
                if (s0_ != null && (LLVMToI32Node.isForeignNumber(fromNodeValue__, s0_.foreigns_, s0_.interop_))) {
                    return doManagedPointer(fromNodeValue__, s0_.toLLVM_, s0_.foreigns_, s0_.interop_);
                }
            }
            if ((state_0 & 0b100) != 0 /* is-active doPointer(LLVMPointer, LLVMToNativeNode) */ && LLVMTypes.isPointer(fromNodeValue_)) {
                LLVMPointer fromNodeValue__ = LLVMTypes.asPointer(fromNodeValue_);
                return doPointer(fromNodeValue__, this.pointer_toNative_);
            }
            if ((state_0 & 0b1000) != 0 /* is-active doI1(boolean) */ && fromNodeValue_ instanceof Boolean) {
                boolean fromNodeValue__ = (boolean) fromNodeValue_;
                return doI1(fromNodeValue__);
            }
            if ((state_0 & 0b10000) != 0 /* is-active doI8(byte) */ && fromNodeValue_ instanceof Byte) {
                byte fromNodeValue__ = (byte) fromNodeValue_;
                return doI8(fromNodeValue__);
            }
            if ((state_0 & 0b100000) != 0 /* is-active doI16(short) */ && fromNodeValue_ instanceof Short) {
                short fromNodeValue__ = (short) fromNodeValue_;
                return doI16(fromNodeValue__);
            }
            if ((state_0 & 0b1000000) != 0 /* is-active doI32(int) */ && fromNodeValue_ instanceof Integer) {
                int fromNodeValue__ = (int) fromNodeValue_;
                return doI32(fromNodeValue__);
            }
            if ((state_0 & 0b10000000) != 0 /* is-active doIVarBit(LLVMIVarBit) */ && LLVMTypesGen.isImplicitLLVMIVarBit((state_0 & 0b1110000000000000) >>> 13, fromNodeValue_)) {
                LLVMIVarBit fromNodeValue__ = LLVMTypesGen.asImplicitLLVMIVarBit((state_0 & 0b1110000000000000) >>> 13, fromNodeValue_);
                return doIVarBit(fromNodeValue__);
            }
            if ((state_0 & 0b1100000000) != 0 /* is-active doFloat(float) || doFloatConversion(float) */ && fromNodeValue_ instanceof Float) {
                float fromNodeValue__ = (float) fromNodeValue_;
                if ((state_0 & 0b100000000) != 0 /* is-active doFloat(float) */ && LLVMUnsignedCastToI32Node.fitsIntoSignedInt(fromNodeValue__)) {
                    return doFloat(fromNodeValue__);
                }
                if ((state_0 & 0b1000000000) != 0 /* is-active doFloatConversion(float) */ && !LLVMUnsignedCastToI32Node.fitsIntoSignedInt(fromNodeValue__)) {
                    return doFloatConversion(fromNodeValue__);
                }
            }
            if ((state_0 & 0b110000000000) != 0 /* is-active doDouble(double) || doDoubleConversion(double) */ && fromNodeValue_ instanceof Double) {
                double fromNodeValue__ = (double) fromNodeValue_;
                if ((state_0 & 0b10000000000) != 0 /* is-active doDouble(double) */ && LLVMUnsignedCastToI32Node.fitsIntoSignedInt(fromNodeValue__)) {
                    return doDouble(fromNodeValue__);
                }
                if ((state_0 & 0b100000000000) != 0 /* is-active doDoubleConversion(double) */ && !LLVMUnsignedCastToI32Node.fitsIntoSignedInt(fromNodeValue__)) {
                    return doDoubleConversion(fromNodeValue__);
                }
            }
            if ((state_0 & 0b1000000000000) != 0 /* is-active doLLVM80BitFloat(LLVM80BitFloat) */ && fromNodeValue_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat fromNodeValue__ = (LLVM80BitFloat) fromNodeValue_;
                return doLLVM80BitFloat(fromNodeValue__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Adds one case per call, in the order managed pointer, pointer, boolean, byte, short,
         * int, LLVMIVarBit, float, double, LLVM80BitFloat. For float and double the range guard
         * decides which of the two bits is set.
         */
        private int executeAndSpecialize(Object fromNodeValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                if ((state_0_ & 0b1) != 0 /* AOT-prepared */) {
                    resetAOT_();
                }
                int state_0 = state_0_;
                // Same managed pointer setup and fence-ordered publication as the other variants.
                if (LLVMTypes.isManagedPointer(fromNodeValue)) {
                    LLVMManagedPointer fromNodeValue_ = LLVMTypes.asManagedPointer(fromNodeValue);
                    LLVMAsForeignLibrary foreigns__ = super.insert(LLVMToI32NodeGen.L_L_V_M_AS_FOREIGN_LIBRARY_.createDispatched(1));
                    InteropLibrary interop__ = super.insert(LLVMToI32NodeGen.INTEROP_LIBRARY_.createDispatched(3));
                    if (LLVMToI32Node.isForeignNumber(fromNodeValue_, foreigns__, interop__)) {
                        ManagedPointerData s0_ = super.insert(new ManagedPointerData());
                        s0_.toLLVM_ = s0_.insertAccessor((createForeignToLLVM()));
                        s0_.foreigns_ = s0_.insertAccessor((foreigns__));
                        s0_.interop_ = s0_.insertAccessor((interop__));
                        MemoryFence.storeStore();
                        this.managedPointer_cache = s0_;
                        state_0 = state_0 | 0b10 /* add-active doManagedPointer(LLVMManagedPointer, ForeignToLLVM, LLVMAsForeignLibrary, InteropLibrary) */;
                        state_0_ = state_0;
                        lock.unlock();
                        hasLock = false;
                        return doManagedPointer(fromNodeValue_, s0_.toLLVM_, foreigns__, interop__);
                    }
                }
                // Reached by pointers and by managed pointers that isForeignNumber rejected.
                if (LLVMTypes.isPointer(fromNodeValue)) {
                    LLVMPointer fromNodeValue_ = LLVMTypes.asPointer(fromNodeValue);
                    this.pointer_toNative_ = super.insert((LLVMToNativeNode.createToNativeWithTarget()));
                    state_0 = state_0 | 0b100 /* add-active doPointer(LLVMPointer, LLVMToNativeNode) */;
                    state_0_ = state_0;
                    lock.unlock();
                    hasLock = false;
                    return doPointer(fromNodeValue_, this.pointer_toNative_);
                }
                // The integer types map to the case matching their width: boolean to doI1, byte to
                // doI8, short to doI16, int to doI32.
                if (fromNodeValue instanceof Boolean) {
                    boolean fromNodeValue_ = (boolean) fromNodeValue;
                    state_0 = state_0 | 0b1000 /* add-active doI1(boolean) */;
                    state_0_ = state_0;
                    lock.unlock();
                    hasLock = false;
                    return doI1(fromNodeValue_);
                }
                if (fromNodeValue instanceof Byte) {
                    byte fromNodeValue_ = (byte) fromNodeValue;
                    state_0 = state_0 | 0b10000 /* add-active doI8(byte) */;
                    state_0_ = state_0;
                    lock.unlock();
                    hasLock = false;
                    return doI8(fromNodeValue_);
                }
                if (fromNodeValue instanceof Short) {
                    short fromNodeValue_ = (short) fromNodeValue;
                    state_0 = state_0 | 0b100000 /* add-active doI16(short) */;
                    state_0_ = state_0;
                    lock.unlock();
                    hasLock = false;
                    return doI16(fromNodeValue_);
                }
                if (fromNodeValue instanceof Integer) {
                    int fromNodeValue_ = (int) fromNodeValue;
                    state_0 = state_0 | 0b1000000 /* add-active doI32(int) */;
                    state_0_ = state_0;
                    lock.unlock();
                    hasLock = false;
                    return doI32(fromNodeValue_);
                }
                int lLVMIVarBitCast0;
                // A nonzero code means an implicit conversion to LLVMIVarBit exists for this
                // value. Zero moves on to the float test.
                if ((lLVMIVarBitCast0 = LLVMTypesGen.specializeImplicitLLVMIVarBit(fromNodeValue)) != 0) {
                    LLVMIVarBit fromNodeValue_ = LLVMTypesGen.asImplicitLLVMIVarBit(lLVMIVarBitCast0, fromNodeValue);
                    // Shifted by 13 here because bit 12 already belongs to the LLVM80BitFloat case
                    // in this variant.
                    state_0 |= (lLVMIVarBitCast0 << 13) /* implicit-active doIVarBit(LLVMIVarBit) */;
                    state_0 = state_0 | 0b10000000 /* add-active doIVarBit(LLVMIVarBit) */;
                    state_0_ = state_0;
                    lock.unlock();
                    hasLock = false;
                    return doIVarBit(fromNodeValue_);
                }
                // Only one of the two float bits is added for a given value. A later value on the
                // other side of fitsIntoSignedInt adds the second bit.
                if (fromNodeValue instanceof Float) {
                    float fromNodeValue_ = (float) fromNodeValue;
                    // Example: if fitsIntoSignedInt accepts the value, bit 0b100000000 is set and
                    // doFloat runs. Otherwise bit 0b1000000000 is set and doFloatConversion runs.
                    if (LLVMUnsignedCastToI32Node.fitsIntoSignedInt(fromNodeValue_)) {
                        state_0 = state_0 | 0b100000000 /* add-active doFloat(float) */;
                        state_0_ = state_0;
                        lock.unlock();
                        hasLock = false;
                        return doFloat(fromNodeValue_);
                    } else if (!LLVMUnsignedCastToI32Node.fitsIntoSignedInt(fromNodeValue_)) {
                        state_0 = state_0 | 0b1000000000 /* add-active doFloatConversion(float) */;
                        state_0_ = state_0;
                        lock.unlock();
                        hasLock = false;
                        return doFloatConversion(fromNodeValue_);
                    }
                }
                // Double follows the float logic with bits 0b10000000000 and 0b100000000000.
                if (fromNodeValue instanceof Double) {
                    double fromNodeValue_ = (double) fromNodeValue;
                    if (LLVMUnsignedCastToI32Node.fitsIntoSignedInt(fromNodeValue_)) {
                        state_0 = state_0 | 0b10000000000 /* add-active doDouble(double) */;
                        state_0_ = state_0;
                        lock.unlock();
                        hasLock = false;
                        return doDouble(fromNodeValue_);
                    } else if (!LLVMUnsignedCastToI32Node.fitsIntoSignedInt(fromNodeValue_)) {
                        state_0 = state_0 | 0b100000000000 /* add-active doDoubleConversion(double) */;
                        state_0_ = state_0;
                        lock.unlock();
                        hasLock = false;
                        return doDoubleConversion(fromNodeValue_);
                    }
                }
                // Last case before failure. Long and vector values, among others, reach the
                // exception below.
                if (fromNodeValue instanceof LLVM80BitFloat) {
                    LLVM80BitFloat fromNodeValue_ = (LLVM80BitFloat) fromNodeValue;
                    state_0 = state_0 | 0b1000000000000 /* add-active doLLVM80BitFloat(LLVM80BitFloat) */;
                    state_0_ = state_0;
                    lock.unlock();
                    hasLock = false;
                    return doLLVM80BitFloat(fromNodeValue_);
                }
                // No case applies. The exception reports this node, its child and the value.
                throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode_}, fromNodeValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Counts bits 1 to 12 only. Having both float range cases active counts as two cases, so
         * the cost is POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b1111111111110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state_0 & 0b1111111111110 & (state_0 & 0b1111111111110) - 1) == 0 /* is-single-active  */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Marks every case except doManagedPointer and prepares the pointer child, as the signed
         * variant does.
         */
        @SuppressWarnings("unused")
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The node lock must be held for an adoptable node, because executeAndSpecialize
            // mutates the same state under it.
            assert !isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* AOT-prepared */) {
                return;
            }
            this.pointer_toNative_ = super.insert((LLVMToNativeNode.createToNativeWithTarget()));
            assert NodeUtil.assertRecursion(this.pointer_toNative_, 1);
            ((GenerateAOT.Provider) this.pointer_toNative_).prepareForAOT(language, root);
            // Sets bit 0 and bits 2 to 15. That covers all cases except the managed pointer and
            // all three implicit code bits at 13 to 15.
            state_0 = state_0 | 0b1111111111111101 /* AOT-prepared, every specialization but doManagedPointer active */;
            state_0_ = state_0;
        }

        /**
         * Clears all bits when the AOT bit is set. It is called only from executeAndSpecialize,
         * under the lock.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0 /* not AOT-prepared */) {
                return;
            }
            state_0_ = 0;
        }

        /**
         * Factory for the unsigned variant.
         */
        public static LLVMToI32Node.LLVMUnsignedCastToI32Node create(LLVMExpressionNode fromNode) {
            return new LLVMUnsignedCastToI32NodeGen(fromNode);
        }

        /**
         * Holder for this variant's managed pointer case, following the same rules as the other
         * holders.
         */
        @GeneratedBy(LLVMToI32Node.LLVMUnsignedCastToI32Node.class)
        private static final class ManagedPointerData extends Node {

            @Child ForeignToLLVM toLLVM_;
            @Child LLVMAsForeignLibrary foreigns_;
            @Child InteropLibrary interop_;

            ManagedPointerData() {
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
     * Bitcast variant. Besides the two pointer cases it accepts int, float and five vector types:
     * LLVMI1Vector, LLVMI8Vector, LLVMI16Vector, LLVMI32Vector and LLVMFloatVector. Only int and
     * float get single-type execute paths. Vectors always go through the generic path.
     */
    @GeneratedBy(LLVMToI32Node.LLVMBitcastToI32Node.class)
    public static final class LLVMBitcastToI32NodeGen extends LLVMBitcastToI32Node implements GenerateAOT.Provider {

        /**
         * Child expression. The int and float single-case paths call executeI32 or executeFloat on
         * it, and the generic path calls executeGeneric.
         */
        @Child private LLVMExpressionNode fromNode_;
        /**
         * Bits: 0 AOT, 1 managed pointer, 2 pointer, 3 int, 4 float, 5 LLVMI1Vector, 6
         * LLVMI8Vector, 7 LLVMI16Vector, 8 LLVMI32Vector, 9 LLVMFloatVector. There are no implicit
         * conversion bits here.
         */
        @CompilationFinal private volatile int state_0_;
        /**
         * Managed pointer holder, published with the same fence-then-state order as the other
         * variants.
         */
        @Child private ManagedPointerData managedPointer_cache;
        /**
         * Conversion child for doPointer.
         */
        @Child private LLVMToNativeNode pointer_toNative_;

        private LLVMBitcastToI32NodeGen(LLVMExpressionNode fromNode) {
            this.fromNode_ = fromNode;
        }

        /**
         * Two single-type paths, int and float, selected by masks over bits 1 to 9. Everything
         * else, including any vector case, uses the generic path.
         */
        @SuppressWarnings("unused")
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            // Example: state 0b1000 (int only). 0b1000 & 0b1111110110 = 0 and 0b1000 &
            // 0b1111111110 = 0b1000, so the int path is chosen. Adding the float bit makes the
            // first test nonzero.
            if ((state_0 & 0b1111110110) == 0 && (state_0 & 0b1111111110) != 0) {
                return executeGeneric_int0(state_0, frameValue);
            } else if ((state_0 & 0b1111101110) == 0 && (state_0 & 0b1111111110) != 0) {
                return executeGeneric_float1(state_0, frameValue);
            } else {
                return executeGeneric_generic2(state_0, frameValue);
            }
        }

        /**
         * Int-only path. The child is read with executeI32 and passed to doI32(int).
         */
        private Object executeGeneric_int0(int state_0, VirtualFrame frameValue) {
            int fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            assert (state_0 & 0b1000) != 0 /* is-active doI32(int) */;
            return doI32(fromNodeValue_);
        }

        /**
         * Float-only path. The child is read with executeFloat and passed to doI32(float).
         */
        private Object executeGeneric_float1(int state_0, VirtualFrame frameValue) {
            float fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            assert (state_0 & 0b10000) != 0 /* is-active doI32(float) */;
            return doI32(fromNodeValue_);
        }

        /**
         * Tries the pointer cases, then int and float, then the vector types, in the same order
         * executeAndSpecialize adds them.
         */
        private Object executeGeneric_generic2(int state_0, VirtualFrame frameValue) {
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doManagedPointer(LLVMManagedPointer, ForeignToLLVM, LLVMAsForeignLibrary, InteropLibrary) */ && LLVMTypes.isManagedPointer(fromNodeValue_)) {
                LLVMManagedPointer fromNodeValue__ = LLVMTypes.asManagedPointer(fromNodeValue_);
                ManagedPointerData s0_ = this.managedPointer_cache;
                if (s0_ != null && (LLVMToI32Node.isForeignNumber(fromNodeValue__, s0_.foreigns_, s0_.interop_))) {
                    return doManagedPointer(fromNodeValue__, s0_.toLLVM_, s0_.foreigns_, s0_.interop_);
                }
            }
            if ((state_0 & 0b100) != 0 /* is-active doPointer(LLVMPointer, LLVMToNativeNode) */ && LLVMTypes.isPointer(fromNodeValue_)) {
                LLVMPointer fromNodeValue__ = LLVMTypes.asPointer(fromNodeValue_);
                return doPointer(fromNodeValue__, this.pointer_toNative_);
            }
            if ((state_0 & 0b1000) != 0 /* is-active doI32(int) */ && fromNodeValue_ instanceof Integer) {
                int fromNodeValue__ = (int) fromNodeValue_;
                return doI32(fromNodeValue__);
            }
            if ((state_0 & 0b10000) != 0 /* is-active doI32(float) */ && fromNodeValue_ instanceof Float) {
                float fromNodeValue__ = (float) fromNodeValue_;
                return doI32(fromNodeValue__);
            }
            // Each vector type is tested with instanceof against its own bit. A vector type seen
            // for the first time falls to respecialization, even when other vector cases are
            // active.
            if ((state_0 & 0b100000) != 0 /* is-active doI1Vector(LLVMI1Vector) */ && fromNodeValue_ instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue__ = (LLVMI1Vector) fromNodeValue_;
                return doI1Vector(fromNodeValue__);
            }
            if ((state_0 & 0b1000000) != 0 /* is-active doI8Vector(LLVMI8Vector) */ && fromNodeValue_ instanceof LLVMI8Vector) {
                LLVMI8Vector fromNodeValue__ = (LLVMI8Vector) fromNodeValue_;
                return doI8Vector(fromNodeValue__);
            }
            if ((state_0 & 0b10000000) != 0 /* is-active doI16Vector(LLVMI16Vector) */ && fromNodeValue_ instanceof LLVMI16Vector) {
                LLVMI16Vector fromNodeValue__ = (LLVMI16Vector) fromNodeValue_;
                return doI16Vector(fromNodeValue__);
            }
            if ((state_0 & 0b100000000) != 0 /* is-active doI32Vector(LLVMI32Vector) */ && fromNodeValue_ instanceof LLVMI32Vector) {
                LLVMI32Vector fromNodeValue__ = (LLVMI32Vector) fromNodeValue_;
                return doI32Vector(fromNodeValue__);
            }
            if ((state_0 & 0b1000000000) != 0 /* is-active doFloatVector(LLVMFloatVector) */ && fromNodeValue_ instanceof LLVMFloatVector) {
                LLVMFloatVector fromNodeValue__ = (LLVMFloatVector) fromNodeValue_;
                return doFloatVector(fromNodeValue__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Mirror of executeGeneric returning int, with the same masks.
         */
        @Override
        public int executeI32(VirtualFrame frameValue) {
            int state_0 = state_0_;
            if ((state_0 & 0b1111110110) == 0 && (state_0 & 0b1111111110) != 0) {
                return executeI32_int3(state_0, frameValue);
            } else if ((state_0 & 0b1111101110) == 0 && (state_0 & 0b1111111110) != 0) {
                return executeI32_float4(state_0, frameValue);
            } else {
                return executeI32_generic5(state_0, frameValue);
            }
        }

        /**
         * Int-only path for executeI32.
         */
        private int executeI32_int3(int state_0, VirtualFrame frameValue) {
            int fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            assert (state_0 & 0b1000) != 0 /* is-active doI32(int) */;
            return doI32(fromNodeValue_);
        }

        /**
         * Float-only path for executeI32.
         */
        private int executeI32_float4(int state_0, VirtualFrame frameValue) {
            float fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            assert (state_0 & 0b10000) != 0 /* is-active doI32(float) */;
            return doI32(fromNodeValue_);
        }

        /**
         * Generic path for executeI32, in the same order as executeGeneric_generic2.
         */
        private int executeI32_generic5(int state_0, VirtualFrame frameValue) {
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doManagedPointer(LLVMManagedPointer, ForeignToLLVM, LLVMAsForeignLibrary, InteropLibrary) */ && LLVMTypes.isManagedPointer(fromNodeValue_)) {
                LLVMManagedPointer fromNodeValue__ = LLVMTypes.asManagedPointer(fromNodeValue_);
                ManagedPointerData s0_ = this.managedPointer_cache;
                if (s0_ != null && (LLVMToI32Node.isForeignNumber(fromNodeValue__, s0_.foreigns_, s0_.interop_))) {
                    return doManagedPointer(fromNodeValue__, s0_.toLLVM_, s0_.foreigns_, s0_.interop_);
                }
            }
            if ((state_0 & 0b100) != 0 /* is-active doPointer(LLVMPointer, LLVMToNativeNode) */ && LLVMTypes.isPointer(fromNodeValue_)) {
                LLVMPointer fromNodeValue__ = LLVMTypes.asPointer(fromNodeValue_);
                return doPointer(fromNodeValue__, this.pointer_toNative_);
            }
            if ((state_0 & 0b1000) != 0 /* is-active doI32(int) */ && fromNodeValue_ instanceof Integer) {
                int fromNodeValue__ = (int) fromNodeValue_;
                return doI32(fromNodeValue__);
            }
            if ((state_0 & 0b10000) != 0 /* is-active doI32(float) */ && fromNodeValue_ instanceof Float) {
                float fromNodeValue__ = (float) fromNodeValue_;
                return doI32(fromNodeValue__);
            }
            if ((state_0 & 0b100000) != 0 /* is-active doI1Vector(LLVMI1Vector) */ && fromNodeValue_ instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue__ = (LLVMI1Vector) fromNodeValue_;
                return doI1Vector(fromNodeValue__);
            }
            if ((state_0 & 0b1000000) != 0 /* is-active doI8Vector(LLVMI8Vector) */ && fromNodeValue_ instanceof LLVMI8Vector) {
                LLVMI8Vector fromNodeValue__ = (LLVMI8Vector) fromNodeValue_;
                return doI8Vector(fromNodeValue__);
            }
            if ((state_0 & 0b10000000) != 0 /* is-active doI16Vector(LLVMI16Vector) */ && fromNodeValue_ instanceof LLVMI16Vector) {
                LLVMI16Vector fromNodeValue__ = (LLVMI16Vector) fromNodeValue_;
                return doI16Vector(fromNodeValue__);
            }
            if ((state_0 & 0b100000000) != 0 /* is-active doI32Vector(LLVMI32Vector) */ && fromNodeValue_ instanceof LLVMI32Vector) {
                LLVMI32Vector fromNodeValue__ = (LLVMI32Vector) fromNodeValue_;
                return doI32Vector(fromNodeValue__);
            }
            if ((state_0 & 0b1000000000) != 0 /* is-active doFloatVector(LLVMFloatVector) */ && fromNodeValue_ instanceof LLVMFloatVector) {
                LLVMFloatVector fromNodeValue__ = (LLVMFloatVector) fromNodeValue_;
                return doFloatVector(fromNodeValue__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Adds one case per call, in the order managed pointer, pointer, int, float, then the five
         * vector types. Any other value throws. The lock is released before the chosen case runs.
         */
        private int executeAndSpecialize(Object fromNodeValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                if ((state_0_ & 0b1) != 0 /* AOT-prepared */) {
                    resetAOT_();
                }
                int state_0 = state_0_;
                // Same managed pointer setup as the other variants. A rejected managed pointer
                // goes on to the pointer test.
                if (LLVMTypes.isManagedPointer(fromNodeValue)) {
                    LLVMManagedPointer fromNodeValue_ = LLVMTypes.asManagedPointer(fromNodeValue);
                    LLVMAsForeignLibrary foreigns__ = super.insert(LLVMToI32NodeGen.L_L_V_M_AS_FOREIGN_LIBRARY_.createDispatched(1));
                    InteropLibrary interop__ = super.insert(LLVMToI32NodeGen.INTEROP_LIBRARY_.createDispatched(3));
                    if (LLVMToI32Node.isForeignNumber(fromNodeValue_, foreigns__, interop__)) {
                        ManagedPointerData s0_ = super.insert(new ManagedPointerData());
                        s0_.toLLVM_ = s0_.insertAccessor((createForeignToLLVM()));
                        s0_.foreigns_ = s0_.insertAccessor((foreigns__));
                        s0_.interop_ = s0_.insertAccessor((interop__));
                        MemoryFence.storeStore();
                        this.managedPointer_cache = s0_;
                        state_0 = state_0 | 0b10 /* add-active doManagedPointer(LLVMManagedPointer, ForeignToLLVM, LLVMAsForeignLibrary, InteropLibrary) */;
                        state_0_ = state_0;
                        lock.unlock();
                        hasLock = false;
                        return doManagedPointer(fromNodeValue_, s0_.toLLVM_, foreigns__, interop__);
                    }
                }
                // A fresh conversion child replaces any earlier one each time this branch is
                // reached.
                if (LLVMTypes.isPointer(fromNodeValue)) {
                    LLVMPointer fromNodeValue_ = LLVMTypes.asPointer(fromNodeValue);
                    this.pointer_toNative_ = super.insert((LLVMToNativeNode.createToNativeWithTarget()));
                    state_0 = state_0 | 0b100 /* add-active doPointer(LLVMPointer, LLVMToNativeNode) */;
                    state_0_ = state_0;
                    lock.unlock();
                    hasLock = false;
                    return doPointer(fromNodeValue_, this.pointer_toNative_);
                }
                // Boxed int sets bit 0b1000. With no other case active, later calls take the
                // int-only path.
                if (fromNodeValue instanceof Integer) {
                    int fromNodeValue_ = (int) fromNodeValue;
                    state_0 = state_0 | 0b1000 /* add-active doI32(int) */;
                    state_0_ = state_0;
                    lock.unlock();
                    hasLock = false;
                    return doI32(fromNodeValue_);
                }
                // Boxed float sets bit 0b10000.
                if (fromNodeValue instanceof Float) {
                    float fromNodeValue_ = (float) fromNodeValue;
                    state_0 = state_0 | 0b10000 /* add-active doI32(float) */;
                    state_0_ = state_0;
                    lock.unlock();
                    hasLock = false;
                    return doI32(fromNodeValue_);
                }
                // Vector cases start at bit 0b100000. Once one is set, dispatch always uses the
                // generic path.
                if (fromNodeValue instanceof LLVMI1Vector) {
                    LLVMI1Vector fromNodeValue_ = (LLVMI1Vector) fromNodeValue;
                    state_0 = state_0 | 0b100000 /* add-active doI1Vector(LLVMI1Vector) */;
                    state_0_ = state_0;
                    lock.unlock();
                    hasLock = false;
                    return doI1Vector(fromNodeValue_);
                }
                if (fromNodeValue instanceof LLVMI8Vector) {
                    LLVMI8Vector fromNodeValue_ = (LLVMI8Vector) fromNodeValue;
                    state_0 = state_0 | 0b1000000 /* add-active doI8Vector(LLVMI8Vector) */;
                    state_0_ = state_0;
                    lock.unlock();
                    hasLock = false;
                    return doI8Vector(fromNodeValue_);
                }
                if (fromNodeValue instanceof LLVMI16Vector) {
                    LLVMI16Vector fromNodeValue_ = (LLVMI16Vector) fromNodeValue;
                    state_0 = state_0 | 0b10000000 /* add-active doI16Vector(LLVMI16Vector) */;
                    state_0_ = state_0;
                    lock.unlock();
                    hasLock = false;
                    return doI16Vector(fromNodeValue_);
                }
                if (fromNodeValue instanceof LLVMI32Vector) {
                    LLVMI32Vector fromNodeValue_ = (LLVMI32Vector) fromNodeValue;
                    state_0 = state_0 | 0b100000000 /* add-active doI32Vector(LLVMI32Vector) */;
                    state_0_ = state_0;
                    lock.unlock();
                    hasLock = false;
                    return doI32Vector(fromNodeValue_);
                }
                // LLVMFloatVector is the last accepted type. It sets bit 0b1000000000, the highest
                // case bit in this variant.
                if (fromNodeValue instanceof LLVMFloatVector) {
                    LLVMFloatVector fromNodeValue_ = (LLVMFloatVector) fromNodeValue;
                    state_0 = state_0 | 0b1000000000 /* add-active doFloatVector(LLVMFloatVector) */;
                    state_0_ = state_0;
                    lock.unlock();
                    hasLock = false;
                    return doFloatVector(fromNodeValue_);
                }
                // Reached by any other value, for example a long, a double or a vector type not
                // listed above.
                throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode_}, fromNodeValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Counts bits 1 to 9. Example: int and LLVMI8Vector active gives 0b1001000, and 0b1001000
         * & 0b1000111 = 0b1000000, which is not 0, so the cost is POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b1111111110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state_0 & 0b1111111110 & (state_0 & 0b1111111110) - 1) == 0 /* is-single-active  */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Prepares the pointer child and marks all cases except doManagedPointer as active.
         */
        @SuppressWarnings("unused")
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // An adoptable node must be prepared while the caller holds its lock.
            assert !isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* AOT-prepared */) {
                return;
            }
            this.pointer_toNative_ = super.insert((LLVMToNativeNode.createToNativeWithTarget()));
            assert NodeUtil.assertRecursion(this.pointer_toNative_, 1);
            ((GenerateAOT.Provider) this.pointer_toNative_).prepareForAOT(language, root);
            // Sets bit 0 and bits 2 to 9. Every case except the managed pointer becomes active, so
            // dispatch always picks the generic path until a reset.
            state_0 = state_0 | 0b1111111101 /* AOT-prepared, every specialization but doManagedPointer active */;
            state_0_ = state_0;
        }

        /**
         * Zeroes the state only when the AOT bit is set. It is called under the lock from
         * executeAndSpecialize.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0 /* not AOT-prepared */) {
                return;
            }
            state_0_ = 0;
        }

        /**
         * Factory for the bitcast variant. The node starts with state 0.
         */
        public static LLVMToI32Node.LLVMBitcastToI32Node create(LLVMExpressionNode fromNode) {
            return new LLVMBitcastToI32NodeGen(fromNode);
        }

        /**
         * Holder for this variant's managed pointer case. Its three children are adopted under it
         * through insertAccessor before publication.
         */
        @GeneratedBy(LLVMToI32Node.LLVMBitcastToI32Node.class)
        private static final class ManagedPointerData extends Node {

            @Child ForeignToLLVM toLLVM_;
            @Child LLVMAsForeignLibrary foreigns_;
            @Child InteropLibrary interop_;

            ManagedPointerData() {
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
