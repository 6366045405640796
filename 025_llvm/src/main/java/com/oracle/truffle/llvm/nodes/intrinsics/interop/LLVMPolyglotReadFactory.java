/*
 * Builds the nodes for two polyglot read intrinsics: one reads a member, the other reads an array
 * element. Each node evaluates its two child expressions and then dispatches on a bit field. Bit
 * 0b1 runs the specialized read with cached helper nodes, and bit 0b10 runs the fallback. When no
 * enabled path matches, including the very first call, control moves to the interpreter. There
 * executeAndSpecialize takes the node lock, builds the helpers if needed, sets the bit, unlocks
 * and runs the chosen path. The helpers sit under one holder child, so they are adopted into the
 * tree together.
 */
package com.oracle.truffle.llvm.nodes.intrinsics.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.llvm.runtime.interop.LLVMAsForeignNode;
import com.oracle.truffle.llvm.runtime.interop.convert.ForeignToLLVM;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;

import java.util.concurrent.locks.Lock;

@GeneratedBy(LLVMPolyglotRead.class)
public final class LLVMPolyglotReadFactory {
    @GeneratedBy(LLVMPolyglotRead.LLVMPolyglotGetMember.class)
    public static final class LLVMPolyglotGetMemberNodeGen extends LLVMPolyglotRead.LLVMPolyglotGetMember {

        /**
         * Resolved once per class and shared by every instance. It is used only to create
         * dispatched interop libraries.
         */
        private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

        @Child private LLVMExpressionNode child0_;
        @Child private LLVMExpressionNode child1_;

        /**
         * Bit 0b1 marks the uncached path as enabled and 0b10 marks the fallback; 0 means the node
         * has never run. It is compilation-final, so it is written only after
         * transferToInterpreterAndInvalidate or under the lock in executeAndSpecialize.
         */
        @CompilationFinal private int state_0_;

        /**
         * Stays null until the first managed-pointer receiver arrives. It then holds the helper
         * nodes that every later uncached call reuses.
         */
        @Child private UncachedData uncachedCache;

        @GeneratedBy(LLVMPolyglotRead.LLVMPolyglotGetMember.class)
        private static final class UncachedData extends Node {

            @Child LLVMAsForeignNode asForeign_;
            @Child LLVMReadStringNode readString_;
            @Child InteropLibrary foreignRead_;
            @CompilationFinal BranchProfile exceptionProfile_;

            UncachedData() {
            }

            /**
             * Reports NONE so that getCost of the enclosing node alone describes the
             * specialization.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                // Exposes the protected insert so the enclosing node can adopt each helper as a
                // child of this holder.
                return insert(node);
            }

        }

        private LLVMPolyglotGetMemberNodeGen(ForeignToLLVM toLLVM, LLVMExpressionNode child0, LLVMExpressionNode child1) {
            super(toLLVM);
            this.child0_ = child0;
            this.child1_ = child1;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // The state is read once, so both checks below test the same snapshot even if another
            // thread specializes meanwhile.
            int state_0 = state_0_;
            // Both children are evaluated before any dispatch, so their side effects happen
            // exactly once, even when the call goes on to executeAndSpecialize.
            Object child0Value_ = child0_.executeGeneric(frameValue);
            Object child1Value_ = child1_.executeGeneric(frameValue);
            if (state_0 != 0) {
                if ((state_0 & 0b1) != 0 && LLVMTypes.isManagedPointer(child0Value_)) {
                    LLVMManagedPointer child0Value__ = LLVMTypes.asManagedPointer(child0Value_);
                    UncachedData s2_ = uncachedCache;
                    // The cache is assigned before the bit is written in executeAndSpecialize, so
                    // a set bit normally means a non-null holder.
                    if (s2_ != null) {
                        return uncached(child0Value__, child1Value_, s2_.asForeign_, s2_.readString_, s2_.foreignRead_, s2_.exceptionProfile_);
                    }
                }
                if ((state_0 & 0b10) != 0 && fallbackGuard(state_0, child0Value_, child1Value_)) {
                    return fallback(child0Value_, child1Value_);
                }
            }
            // Invalidates compiled code, because the state is about to change and compiled code
            // treated it as a constant.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        private Object executeAndSpecialize(Object child0Value, Object child1Value) {
            // Holding the lock keeps concurrent first calls from building two holders or losing a
            // bit update.
            Lock l = getLock();
            boolean hasLock = true;
            l.lock();
            try {
                int state_0 = state_0_;
                if (LLVMTypes.isManagedPointer(child0Value)) {
                    LLVMManagedPointer child0Value_ = LLVMTypes.asManagedPointer(child0Value);
                    {
                        UncachedData s2_ = super.insert(new UncachedData());
                        s2_.asForeign_ = s2_.insertAccessor(LLVMAsForeignNode.create());
                        s2_.readString_ = s2_.insertAccessor(createReadString());
                        // A dispatched library with limit 3 caches library specializations for up
                        // to three receiver kinds before going generic.
                        s2_.foreignRead_ = s2_.insertAccessor(INTEROP_LIBRARY_.createDispatched(3));
                        s2_.exceptionProfile_ = BranchProfile.create();
                        uncachedCache = s2_;
                        // Bits are OR-ed in and never cleared. Once both paths are enabled, the
                        // node stays polymorphic.
                        state_0 = state_0 | 0b1 /* add-uncached */;
                        state_0_ = state_0;
                        // The lock is released before the read runs, so foreign code never
                        // executes under the node lock. Clearing hasLock keeps the finally block
                        // from unlocking a second time.
                        hasLock = false;
                        l.unlock();
                        return uncached(child0Value_, child1Value, s2_.asForeign_, s2_.readString_, s2_.foreignRead_, s2_.exceptionProfile_);
                    }
                } else {
                    {
                        state_0 = state_0 | 0b10 /* add-fallback */;
                        state_0_ = state_0;
                        hasLock = false;
                        l.unlock();
                        return fallback(child0Value, child1Value);
                    }
                }
            } finally {
                // Unlocks only when an exception escaped before the explicit unlock above.
                if (hasLock) {
                    l.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // A single bit means one path. For example, 0b10 & 0b01 = 0 gives MONOMORPHIC,
                // while 0b11 & 0b10 = 2 gives POLYMORPHIC.
                if ((state_0 & (state_0 - 1)) == 0 /* is-power-of-two */ ) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Returns false only when the uncached path is not yet enabled and the receiver is a
         * managed pointer. Such a value goes to executeAndSpecialize to enable that path instead
         * of taking the fallback.
         */
        private static boolean fallbackGuard(int state_0, Object child0Value, Object child1Value) {
            if ((state_0 & 0b1) == 0 /* is-not-add-uncached */ && LLVMTypes.isManagedPointer(child0Value)) {
                return false;
            }
            return true;
        }

        public static LLVMPolyglotRead.LLVMPolyglotGetMember create(ForeignToLLVM toLLVM, LLVMExpressionNode child0, LLVMExpressionNode child1) {
            return new LLVMPolyglotGetMemberNodeGen(toLLVM, child0, child1);
        }

    }
    @GeneratedBy(LLVMPolyglotRead.LLVMPolyglotGetArrayElement.class)
    public static final class LLVMPolyglotGetArrayElementNodeGen extends LLVMPolyglotRead.LLVMPolyglotGetArrayElement {

        private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

        @Child private LLVMExpressionNode child0_;
        @Child private LLVMExpressionNode child1_;

        /**
         * Bit 0b1 enables the intrinsic path (a managed pointer plus an int index) and 0b10
         * enables the fallback.
         */
        @CompilationFinal private int state_0_;

        /**
         * Null until a managed pointer with an Integer index arrives. It then holds the helpers
         * shared by both execute paths.
         */
        @Child private IntrinsicData intrinsicCache;

        @GeneratedBy(LLVMPolyglotRead.LLVMPolyglotGetArrayElement.class)
        private static final class IntrinsicData extends Node {

            @Child LLVMAsForeignNode asForeign_;
            @Child InteropLibrary foreignRead_;
            @CompilationFinal BranchProfile exceptionProfile_;

            IntrinsicData() {
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return insert(node);
            }

        }

        private LLVMPolyglotGetArrayElementNodeGen(ForeignToLLVM toLLVM, LLVMExpressionNode child0, LLVMExpressionNode child1) {
            super(toLLVM);
            this.child0_ = child0;
            this.child1_ = child1;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            // While only the intrinsic bit is set, the int path reads the index with executeI32
            // and avoids boxing. Once the fallback is enabled, every call takes the generic path.
            if ((state_0 & 0b10) == 0 /* is-not-fallback */  && state_0 != 0) {
                return executeGeneric_int0_(frameValue, state_0);
            }
            return executeGeneric_generic1_(frameValue, state_0);
        }

        private Object executeGeneric_int0_(VirtualFrame frameValue, int state_0) {
            Object child0Value_ = child0_.executeGeneric(frameValue);
            int child1Value_;
            try {
                // When the index child yields something other than an int, the exception carries
                // the real value. That value is respecialized at once, and the fallback bit it
                // sets moves later calls to the generic path.
                child1Value_ = child1_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            // This path is chosen only when the state is nonzero without the fallback bit, so the
            // intrinsic bit must be set.
            assert (state_0 & 0b1) != 0;
            if (LLVMTypes.isManagedPointer(child0Value_)) {
                LLVMManagedPointer child0Value__ = LLVMTypes.asManagedPointer(child0Value_);
                IntrinsicData s1_ = intrinsicCache;
                if (s1_ != null) {
                    return doIntrinsic(child0Value__, child1Value_, s1_.asForeign_, s1_.foreignRead_, s1_.exceptionProfile_);
                }
            }
            // Reached when the receiver is not a managed pointer. Respecializing adds the fallback
            // bit.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        private Object executeGeneric_generic1_(VirtualFrame frameValue, int state_0) {
            Object child0Value_ = child0_.executeGeneric(frameValue);
            Object child1Value_ = child1_.executeGeneric(frameValue);
            if ((state_0 & 0b1) != 0 && LLVMTypes.isManagedPointer(child0Value_)) {
                LLVMManagedPointer child0Value__ = LLVMTypes.asManagedPointer(child0Value_);
                // In the generic path the index arrives boxed, so only an Integer qualifies for
                // the intrinsic read.
                if (child1Value_ instanceof Integer) {
                    int child1Value__ = (int) child1Value_;
                    IntrinsicData s1_ = intrinsicCache;
                    if (s1_ != null) {
                        return doIntrinsic(child0Value__, child1Value__, s1_.asForeign_, s1_.foreignRead_, s1_.exceptionProfile_);
                    }
                }
            }
            if ((state_0 & 0b10) != 0 && fallbackGuard(state_0, child0Value_, child1Value_)) {
                return fallback(child0Value_, child1Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        private Object executeAndSpecialize(Object child0Value, Object child1Value) {
            Lock l = getLock();
            boolean hasLock = true;
            l.lock();
            try {
                int state_0 = state_0_;
                if (LLVMTypes.isManagedPointer(child0Value)) {
                    LLVMManagedPointer child0Value_ = LLVMTypes.asManagedPointer(child0Value);
                    // The intrinsic path needs both conditions. For example, a managed pointer
                    // with a Long index still falls through to the fallback.
                    if (child1Value instanceof Integer) {
                        int child1Value_ = (int) child1Value;
                        {
                            IntrinsicData s1_ = super.insert(new IntrinsicData());
                            s1_.asForeign_ = s1_.insertAccessor(LLVMAsForeignNode.create());
                            s1_.foreignRead_ = s1_.insertAccessor(INTEROP_LIBRARY_.createDispatched(3));
                            s1_.exceptionProfile_ = BranchProfile.create();
                            intrinsicCache = s1_;
                            state_0 = state_0 | 0b1 /* add-intrinsic(Object, int, LLVMAsForeignNode, InteropLibrary, BranchProfile) */;
                            state_0_ = state_0;
                            hasLock = false;
                            l.unlock();
                            return doIntrinsic(child0Value_, child1Value_, s1_.asForeign_, s1_.foreignRead_, s1_.exceptionProfile_);
                        }
                    }
                }
                {
                    // Reached whenever the receiver is not a managed pointer or the index is not
                    // an Integer.
                    state_0 = state_0 | 0b10 /* add-fallback */;
                    state_0_ = state_0;
                    hasLock = false;
                    l.unlock();
                    return fallback(child0Value, child1Value);
                }
            } finally {
                if (hasLock) {
                    l.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state_0 & (state_0 - 1)) == 0 /* is-power-of-two */ ) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        private static boolean fallbackGuard(int state_0, Object child0Value, Object child1Value) {
            // Returns false only for a managed pointer with an Integer index while the intrinsic
            // path is not yet enabled. Those inputs must respecialize to add that path rather than
            // take the fallback.
            if ((state_0 & 0b1) == 0 /* is-not-add-intrinsic(Object, int, LLVMAsForeignNode, InteropLibrary, BranchProfile) */ && LLVMTypes.isManagedPointer(child0Value) && child1Value instanceof Integer) {
                return false;
            }
            return true;
        }

        /**
         * The ForeignToLLVM converter goes to the superclass, and the two children supply the
         * receiver and the index.
         */
        public static LLVMPolyglotRead.LLVMPolyglotGetArrayElement create(ForeignToLLVM toLLVM, LLVMExpressionNode child0, LLVMExpressionNode child1) {
            return new LLVMPolyglotGetArrayElementNodeGen(toLLVM, child0, child1);
        }

    }
}
