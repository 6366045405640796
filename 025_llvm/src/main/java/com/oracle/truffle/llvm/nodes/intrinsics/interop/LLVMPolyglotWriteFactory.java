/*
 * Builds the polyglot write nodes for two operations: putting a member on a foreign object and
 * setting an element of a foreign array. Each node evaluates its three argument children, then
 * picks a path from bits in state_: bit 0b1 runs the intrinsic with helper nodes held in an
 * IntrinsicData child, and bit 0b10 runs the fallback. The first call, and any values no active
 * path accepts, leave compiled code and enter executeAndSpecialize. Under the node lock, that
 * method picks a path from the values, turns its bit on, and runs it after releasing the lock.
 * Bits are only added, never cleared, so a node moves from uninitialized to one or both paths and
 * never back.
 */
package com.oracle.truffle.llvm.nodes.intrinsics.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.llvm.runtime.interop.LLVMAsForeignNode;
import com.oracle.truffle.llvm.runtime.interop.LLVMDataEscapeNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;

import java.util.concurrent.locks.Lock;

@GeneratedBy(LLVMPolyglotWrite.class)
public final class LLVMPolyglotWriteFactory {

    /**
     * Resolved once for the class and shared by every node of both kinds; each IntrinsicData asks
     * it for a dispatched InteropLibrary.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    @GeneratedBy(LLVMPolyglotWrite.LLVMPolyglotPutMember.class)
    public static final class LLVMPolyglotPutMemberNodeGen extends LLVMPolyglotWrite.LLVMPolyglotPutMember {

        /**
         * Zero means no call has specialized the node yet. It is compilation-final, so compiled
         * code treats it as a constant, and every change happens after the invalidation that
         * precedes executeAndSpecialize.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        @Child private LLVMExpressionNode foreign0_;
        @Child private LLVMExpressionNode foreign1_;
        @Child private LLVMExpressionNode foreign2_;

        /**
         * Null until executeAndSpecialize first sees a managed pointer, which is why the intrinsic
         * check also tests it for null.
         */
        @Child private IntrinsicData insert_;

        private LLVMPolyglotPutMemberNodeGen(int argCount, LLVMExpressionNode foreign0, LLVMExpressionNode foreign1, LLVMExpressionNode foreign2) {
            super(argCount);
            this.foreign0_ = foreign0;
            this.foreign1_ = foreign1;
            this.foreign2_ = foreign2;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            // All three children are evaluated before any check, so their side effects happen in
            // the same order whichever path runs.
            Object child0Value = foreign0_.executeGeneric(frameValue);
            Object child1Value = foreign1_.executeGeneric(frameValue);
            Object child2Value = foreign2_.executeGeneric(frameValue);
            // The intrinsic is tried first, once executeAndSpecialize has built insert_; the
            // fallback only takes what the intrinsic does not.
            if ((state & 0b1) != 0 /* intrinsic active */ && LLVMTypes.isManagedPointer(child0Value) && this.insert_ != null) {
                IntrinsicData s0_ = this.insert_;
                doIntrinsic(LLVMTypes.asManagedPointer(child0Value), child1Value, child2Value, s0_.asForeign, s0_.foreignWrite, s0_.prepareValueForEscape, s0_.readStr, s0_.exception);
                return null;
            }
            if ((state & 0b10) != 0 /* fallback active */) {
                // The guard keeps a managed pointer out of the fallback while the intrinsic is
                // still off, so the value reaches executeAndSpecialize and turns the intrinsic on
                // instead.
                if (fallbackGuard_(state, child0Value, child1Value, child2Value)) {
                    return fallback(child0Value, child1Value, child2Value);
                }
            }
            // No active path accepted the values, so leave compiled code and invalidate it,
            // because the specialization below changes state_.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value, child1Value, child2Value);
        }

        private Object executeAndSpecialize(Object child0Value, Object child1Value, Object child2Value) {
            // The lock stops two threads from both installing helper nodes or racing on state_;
            // state is re-read inside the lock because another thread may have specialized first.
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            try {
                if (LLVMTypes.isManagedPointer(child0Value)) {
                    LLVMManagedPointer child0Value_ = LLVMTypes.asManagedPointer(child0Value);
                    // insert adopts the new holder as a child of this node, and insertAccessor
                    // adopts each helper under the holder, so they are part of the node tree
                    // before they run.
                    IntrinsicData inlined_ = super.insert(new IntrinsicData());
                    inlined_.asForeign = inlined_.insertAccessor(LLVMAsForeignNode.create());
                    // The argument 3 is the dispatch limit: the library can specialize for up to
                    // three receiver kinds before going generic.
                    inlined_.foreignWrite = inlined_.insertAccessor(INTEROP_LIBRARY_.createDispatched(3));
                    inlined_.prepareValueForEscape = inlined_.insertAccessor(LLVMDataEscapeNode.create());
                    inlined_.readStr = inlined_.insertAccessor(createReadString());
                    inlined_.exception = BranchProfile.create();
                    // The helpers are stored before bit 0b1 is set, and executeGeneric still
                    // checks insert_ for null before using them.
                    this.insert_ = inlined_;
                    state_ = state = state | 0b1 /* intrinsic active */;
                    // The lock is released before the write runs, so the foreign call and any
                    // exception it throws happen outside it; clearing hasLock stops the finally
                    // block from unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    doIntrinsic(child0Value_, child1Value, child2Value, inlined_.asForeign, inlined_.foreignWrite, inlined_.prepareValueForEscape, inlined_.readStr, inlined_.exception);
                    return null;
                } else {
                    // Any value that is not a managed pointer goes to the fallback; bit 0b10 may
                    // be set alongside 0b1.
                    state_ = state = state | 0b10 /* fallback active */;
                    lock.unlock();
                    hasLock = false;
                    return fallback(child0Value, child1Value, child2Value);
                }
            } finally {
                // Only true if an exception is thrown before one of the explicit unlocks, for
                // example while a helper node is created.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 1)) == 0 /* is-single-active  */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Returns false only when the intrinsic is off and the first value is a managed pointer;
         * every other combination may use the fallback.
         */
        private static boolean fallbackGuard_(int state, Object child0Value, Object child1Value, Object child2Value) {
            if (((state & 0b1) == 0b0 /* intrinsic not active */) && LLVMTypes.isManagedPointer(child0Value)) {
                return false;
            }
            return true;
        }

        public static LLVMPolyglotWrite.LLVMPolyglotPutMember create(int argCount, LLVMExpressionNode foreign0, LLVMExpressionNode foreign1, LLVMExpressionNode foreign2) {
            return new LLVMPolyglotPutMemberNodeGen(argCount, foreign0, foreign1, foreign2);
        }

        @GeneratedBy(LLVMPolyglotWrite.LLVMPolyglotPutMember.class)
        private static final class IntrinsicData extends Node {

            @Child LLVMAsForeignNode asForeign;
            @Child InteropLibrary foreignWrite;
            @Child LLVMDataEscapeNode prepareValueForEscape;
            @Child LLVMReadStringNode readStr;
            /**
             * A profile rather than a node, so it is assigned directly instead of being adopted.
             */
            @CompilerDirectives.CompilationFinal BranchProfile exception;

            IntrinsicData() {
            }

            @Override
            public NodeCost getCost() {
                // NONE keeps this holder out of the cost picture; the enclosing node reports its
                // cost from state_.
                return NodeCost.NONE;
            }

            @SuppressWarnings("unchecked")
            <T extends Node> T insertAccessor(T n) {
                return super.insert(n);
            }

        }

    }

    @GeneratedBy(LLVMPolyglotWrite.LLVMPolyglotSetArrayElement.class)
    public static final class LLVMPolyglotSetArrayElementNodeGen extends LLVMPolyglotWrite.LLVMPolyglotSetArrayElement {

        /**
         * Uses the same bit meanings as the put-member node: 0b1 for the intrinsic and 0b10 for
         * the fallback.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        @Child private LLVMExpressionNode foreign0_;
        @Child private LLVMExpressionNode foreign1_;
        @Child private LLVMExpressionNode foreign2_;

        /**
         * Filled in by executeAndSpecialize the first time it sees a managed pointer together with
         * an Integer second value.
         */
        @Child private IntrinsicData intrinsic_cache;

        private LLVMPolyglotSetArrayElementNodeGen(int argCount, LLVMExpressionNode foreign0, LLVMExpressionNode foreign1, LLVMExpressionNode foreign2) {
            super(argCount);
            this.foreign0_ = foreign0;
            this.foreign1_ = foreign1;
            this.foreign2_ = foreign2;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            // When only the intrinsic is active, the second child is read through executeI32 so
            // the int arrives unboxed; once the fallback is also active, this branch is skipped
            // for good.
            if ((state & 0b10) == 0b0 /* fallback not active */ && (state != 0) /* is-not T_UNINITIALIZED */ ) {
                Object child0Value_ = foreign0_.executeGeneric(frameValue);
                int child1Value_;
                try {
                    child1Value_ = foreign1_.executeI32(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The second child did not produce an int. Its value is taken from the
                    // exception, and the third child is still evaluated so it runs once and in
                    // order; a non-Integer second value then turns the fallback on.
                    Object child1Value = ex.getResult();
                    Object child2Value = foreign2_.executeGeneric(frameValue);
                    return executeAndSpecialize(child0Value_, child1Value, child2Value);
                }
                Object child2Value_ = foreign2_.executeGeneric(frameValue);
                // state is nonzero and lacks 0b10, so 0b1 must be the bit that is set.
                assert (state & 0b1) != 0 /* intrinsic active */;
                if (LLVMTypes.isManagedPointer(child0Value_)) {
                    LLVMManagedPointer child0Value__ = LLVMTypes.asManagedPointer(child0Value_);
                    IntrinsicData s1_ = intrinsic_cache;
                    if (s1_ != null) {
                        return doIntrinsic(child0Value__, child1Value_, child2Value_, s1_.asForeign, s1_.foreignWrite, s1_.prepareValueForEscape);
                    }
                }
                // Either the first value is not a managed pointer or the helpers are missing, so
                // the node respecializes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, child1Value_, child2Value_);
            } else {
                // This path is also taken on the first call, when state is 0. Every child is
                // evaluated as an Object, and the second value must be an Integer for the
                // intrinsic to apply.
                Object child0Value = foreign0_.executeGeneric(frameValue);
                Object child1Value_ = foreign1_.executeGeneric(frameValue);
                Object child2Value_ = foreign2_.executeGeneric(frameValue);
                if (state != 0 /* is-not T_UNINITIALIZED */ ) {
                    if ((state & 0b1) != 0 /* intrinsic active */ && LLVMTypes.isManagedPointer(child0Value)) {
                        LLVMManagedPointer child0Value_ = LLVMTypes.asManagedPointer(child0Value);
                        if (child1Value_ instanceof Integer) {
                            int child1Value = (int) child1Value_;
                            IntrinsicData s1_ = intrinsic_cache;
                            if (s1_ != null) {
                                return doIntrinsic(child0Value_, child1Value, child2Value_, s1_.asForeign, s1_.foreignWrite, s1_.prepareValueForEscape);
                            }
                        }
                    }
                    if ((state & 0b10) != 0 /* fallback active */) {
                        // Keeps a managed pointer with an Integer second value away from the
                        // fallback until the intrinsic is on, so that it can still be specialized.
                        if (fallbackGuard_(state, child0Value, child1Value_, child2Value_)) {
                            return fallback(child0Value, child1Value_, child2Value_);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value, child1Value_, child2Value_);
            }
        }

        private Object executeAndSpecialize(Object child0Value, Object child1Value, Object child2Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            try {
                if (LLVMTypes.isManagedPointer(child0Value)) {
                    LLVMManagedPointer child0Value_ = LLVMTypes.asManagedPointer(child0Value);
                    // The intrinsic needs both a managed pointer and an Integer second value; a
                    // managed pointer with any other second value falls through to the fallback,
                    // as any non-pointer does.
                    if (child1Value instanceof Integer) {
                        int child1Value_ = (int) child1Value;
                        IntrinsicData inlined_ = super.insert(new IntrinsicData());
                        inlined_.asForeign = inlined_.insertAccessor(LLVMAsForeignNode.create());
                        inlined_.foreignWrite = inlined_.insertAccessor(INTEROP_LIBRARY_.createDispatched(3));
                        inlined_.prepareValueForEscape = inlined_.insertAccessor(LLVMDataEscapeNode.create());
                        this.intrinsic_cache = inlined_;
                        state_ = state = state | 0b1 /* intrinsic active */;
                        lock.unlock();
                        hasLock = false;
                        // Unlike the put-member intrinsic, this one returns its result to the
                        // caller.
                        return doIntrinsic(child0Value_, child1Value_, child2Value, inlined_.asForeign, inlined_.foreignWrite, inlined_.prepareValueForEscape);
                    }
                }
                state_ = state = state | 0b10 /* fallback active */;
                lock.unlock();
                hasLock = false;
                return fallback(child0Value, child1Value, child2Value);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 1)) == 0 /* is-single-active  */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Mirrors the put-member guard, with the extra Integer test that the intrinsic also
         * requires.
         */
        private static boolean fallbackGuard_(int state, Object child0Value, Object child1Value, Object child2Value) {
            if (((state & 0b1) == 0b0 /* intrinsic not active */) && LLVMTypes.isManagedPointer(child0Value) && child1Value instanceof Integer) {
                return false;
            }
            return true;
        }

        public static LLVMPolyglotWrite.LLVMPolyglotSetArrayElement create(int argCount, LLVMExpressionNode foreign0, LLVMExpressionNode foreign1, LLVMExpressionNode foreign2) {
            return new LLVMPolyglotSetArrayElementNodeGen(argCount, foreign0, foreign1, foreign2);
        }

        @GeneratedBy(LLVMPolyglotWrite.LLVMPolyglotSetArrayElement.class)
        private static final class IntrinsicData extends Node {

            @Child LLVMAsForeignNode asForeign;
            @Child InteropLibrary foreignWrite;
            @Child LLVMDataEscapeNode prepareValueForEscape;

            IntrinsicData() {
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            @SuppressWarnings("unchecked")
            <T extends Node> T insertAccessor(T n) {
                return super.insert(n);
            }

        }

    }

}
