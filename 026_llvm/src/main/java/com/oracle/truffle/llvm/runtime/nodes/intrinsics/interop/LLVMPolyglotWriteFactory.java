/*
 * Nodes for two polyglot write intrinsics: one writes a value under a member key of an object, the
 * other writes a value at an integer index. Each node evaluates its three child expressions and
 * then picks a path from the bits in `state`. Bit 0b1 marks AOT preparation. Bit 0b10 marks the
 * intrinsic path, used when the first argument is a managed pointer (and, for array elements, the
 * index is an int). Bit 0b100 marks the fallback path. A first execution, or any input the active
 * paths reject, goes through executeAndSpecialize under the node lock: it builds and publishes the
 * cached helpers, adds a state bit and runs the chosen path after unlocking.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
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
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.types.Type;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMPolyglotWrite.class)
public final class LLVMPolyglotWriteFactory {

    /**
     * Shared factory for the dispatched InteropLibrary instances; the limit of 3 passed at
     * creation bounds how many receiver-specific libraries each instance caches before it
     * dispatches generically.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

    @GeneratedBy(LLVMPolyglotWrite.LLVMPolyglotPutMember.class)
    public static final class LLVMPolyglotPutMemberNodeGen extends LLVMPolyglotWrite.LLVMPolyglotPutMember implements GenerateAOT.Provider {

        /**
         * Evaluated in order 0, 1, 2 on every execution; only child0 decides the path here, and it
         * must be a managed pointer for the intrinsic.
         */
        @Child private LLVMExpressionNode child0Node;
        @Child private LLVMExpressionNode child1Node;
        @Child private LLVMExpressionNode child2Node;

        /**
         * Bit set: 0b1 AOT-prepared, 0b10 intrinsic active, 0b100 fallback active. It is volatile
         * because executeGeneric reads it without the lock, while every write happens in methods
         * that hold the lock.
         */
        @CompilationFinal private volatile int state;

        /**
         * Stays null until executeAndSpecialize first sees a managed pointer, so the intrinsic
         * branch checks it for null as well as testing the state bit.
         */
        @Child private IntrinsicData intrinsicCache;

        private LLVMPolyglotPutMemberNodeGen(Type[] argTypes, LLVMExpressionNode child0, LLVMExpressionNode child1,
                        LLVMExpressionNode child2) {
            super(argTypes);
            this.child0Node = child0;
            this.child1Node = child1;
            this.child2Node = child2;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Reading the state once into a local makes every branch below test the same snapshot,
            // even if another thread specializes meanwhile.
            int state = this.state;
            Object child0Value_ = this.child0Node.executeGeneric(frameValue);
            Object child1Value_ = this.child1Node.executeGeneric(frameValue);
            Object child2Value_ = this.child2Node.executeGeneric(frameValue);
            // In the interpreter an AOT-prepared node always respecializes, which discards the
            // prepared state; compiled code keeps running the prepared fallback.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(child0Value_, child1Value_, child2Value_);
            } else if ((state & 0b10) != 0 /* is-active intrinsic */ && LLVMTypes.isManagedPointer(child0Value_) && this.intrinsicCache != null) {
                IntrinsicData s0_ = this.intrinsicCache;
                this.doIntrinsic(LLVMTypes.asManagedPointer(child0Value_), child1Value_, child2Value_, s0_.asForeign, s0_.foreignWrite, s0_.readString, s0_.exception);
                return null;
            } else if ((state & 0b100) != 0 /* is-active fallback */ && fallbackGuard(state, child0Value_, child1Value_, child2Value_)) {
                return this.fallback(child0Value_, child1Value_, child2Value_);
            } else {
                // No active path accepts these values, e.g. state 0 on the first call; compiled
                // code is invalidated before specializing again.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, child1Value_, child2Value_);
            }
        }

        private Object executeAndSpecialize(Object child0Value, Object child1Value, Object child2Value) {
            // hasLock tells the finally block whether it still owns the lock. Each successful
            // branch unlocks before running doIntrinsic or fallback, so the operation itself never
            // runs while holding the node lock.
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                if ((state & 0b1) != 0 /* is-aot-prepared */) {
                    /* Drop the AOT-prepared state before specializing at run time. */
                    resetAOT();
                }
                // Re-read after resetAOT, which may have zeroed the field.
                int state = this.state;
                if (LLVMTypes.isManagedPointer(child0Value)) {
                    LLVMManagedPointer child0Value__ = LLVMTypes.asManagedPointer(child0Value);
                    // The helpers are inserted under the IntrinsicData holder, which is itself
                    // inserted into this node, so they are adopted into the tree.
                    IntrinsicData s0_ = super.insert(new IntrinsicData());
                    s0_.asForeign = s0_.insertAccessor((LLVMAsForeignNode.create()));
                    s0_.foreignWrite = s0_.insertAccessor((INTEROP_LIBRARY.createDispatched(3)));
                    s0_.readString = s0_.insertAccessor((createReadString()));
                    s0_.exception = BranchProfile.create();
                    // The fence orders the stores into s0_ before the store that publishes it, so
                    // an unlocked reader of intrinsicCache never sees a holder with unset helpers.
                    MemoryFence.storeStore();
                    this.intrinsicCache = s0_;
                    // Each call that gets here builds a new holder and replaces any earlier one;
                    // the intrinsic bit is only ever added here.
                    state |= 0b10 /* add-active intrinsic */;
                    this.state = state;
                    lock.unlock();
                    hasLock = false;
                    this.doIntrinsic(child0Value__, child1Value, child2Value, s0_.asForeign, s0_.foreignWrite, s0_.readString, s0_.exception);
                    return null;
                }
                {
                    // Any receiver that is not a managed pointer enables the fallback; if the
                    // intrinsic bit is also set, the node becomes polymorphic.
                    state |= 0b100 /* add-active fallback */;
                    this.state = state;
                    lock.unlock();
                    hasLock = false;
                    return this.fallback(child0Value, child1Value, child2Value);
                }
            } finally {
                // Still held only if an exception escaped before one of the explicit unlocks.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = this.state;
            // This counts the active bits among 0b110. With none set the node is uninitialized.
            // With one set it is monomorphic, since x & (x - 1) is 0 for a single bit (0b100 &
            // 0b011 = 0). With both set it is polymorphic (0b110 & 0b101 = 0b100).
            if ((state & 0b110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if (((state & 0b110) & ((state & 0b110) - 1)) == 0 /* is-single-active */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        @SuppressWarnings("unused")
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // When the node can be adopted, the caller must already hold the node lock.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state;
            if ((state & 0b1) != 0 /* is-aot-prepared */) {
                /* Already prepared for AOT. */
                return;
            }
            {
                // Preparation activates only the fallback, because the intrinsic's helper nodes
                // are built at run time; the first interpreted execution discards this state
                // through resetAOT.
                state |= 0b101 /* add aot-prepared and active fallback */;
                this.state = state;
            }
        }

        private void resetAOT() {
            int state = this.state;
            if ((state & 0b1) == 0 /* is-not-aot-prepared */) {
                return;
            }
            // Zeroing drops the fallback bit that prepareForAOT set as well, so run-time
            // specialization starts from an empty state.
            this.state = 0;
        }

        @SuppressWarnings("static-method")
        private static boolean fallbackGuard(int state, Object child0Value_, Object child1Value_, Object child2Value_) {
            if ((state & 0b10) == 0 /* is-not-active intrinsic */ && LLVMTypes.isManagedPointer(child0Value_)) {
                return false;
            }
            return true;
        }

        /**
         * The new node starts with state 0 and specializes on its first execution.
         */
        public static LLVMPolyglotWrite.LLVMPolyglotPutMember create(Type[] argTypes, LLVMExpressionNode child0,
                        LLVMExpressionNode child1, LLVMExpressionNode child2) {
            return new LLVMPolyglotPutMemberNodeGen(argTypes, child0, child1, child2);
        }

        @GeneratedBy(LLVMPolyglotWrite.LLVMPolyglotPutMember.class)
        private static final class IntrinsicData extends Node {

            @Child LLVMAsForeignNode asForeign;
            @Child InteropLibrary foreignWrite;
            @Child LLVMReadStringNode readString;
            @CompilationFinal BranchProfile exception;

            IntrinsicData() {
            }

            @Override
            public NodeCost getCost() {
                // NONE keeps the holder out of the node's cost reports, so only the outer node
                // counts.
                return NodeCost.NONE;
            }

            /**
             * Makes the protected insert available so that the outer node can adopt helpers under
             * this holder.
             */
            private <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }

        }

    }

    @GeneratedBy(LLVMPolyglotWrite.LLVMPolyglotSetArrayElement.class)
    public static final class LLVMPolyglotSetArrayElementNodeGen extends LLVMPolyglotWrite.LLVMPolyglotSetArrayElement implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode child0Node;
        @Child private LLVMExpressionNode child1Node;
        @Child private LLVMExpressionNode child2Node;

        /**
         * Same bit layout as in the member-write node: 0b1 AOT-prepared, 0b10 intrinsic, 0b100
         * fallback.
         */
        @CompilationFinal private volatile int state;

        @Child private IntrinsicData intrinsicCache;

        private LLVMPolyglotSetArrayElementNodeGen(Type[] argTypes, LLVMExpressionNode child0, LLVMExpressionNode child1,
                        LLVMExpressionNode child2) {
            super(argTypes);
            this.child0Node = child0;
            this.child1Node = child1;
            this.child2Node = child2;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = this.state;
            // This takes the unboxed int path only when the intrinsic is the sole active
            // specialization. When nothing is active yet, or the fallback is active, the generic
            // path with boxed values is used.
            if ((state & 0b100) == 0 /* is-not-active fallback */ && (state & 0b110) != 0 /* is-active intrinsic or fallback */) {
                return executeInt0(state, frameValue);
            }
            return executeGenericFallback1(state, frameValue);
        }

        private Object executeInt0(int state_0, VirtualFrame frameValue) {
            Object child0Value_ = this.child0Node.executeGeneric(frameValue);
            int child1Value_;
            try {
                // A non-int index makes executeI32 throw UnexpectedResultException, which carries
                // the boxed value.
                child1Value_ = this.child1Node.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object result;

                // child2 is still evaluated so that all three children run exactly once, in order,
                // before respecializing with the boxed index taken from the exception.
                Object child2Value = this.child2Node.executeGeneric(frameValue);
                result = this.executeAndSpecialize(child0Value_, ex.getResult(), child2Value);
                return result;
            }
            Object child2Value_ = this.child2Node.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(child0Value_, child1Value_, child2Value_);
            } else {
                // executeGeneric routes here only when the intrinsic alone is active.
                assert (state_0 & 0b10) != 0;
                if (LLVMTypes.isManagedPointer(child0Value_)) {
                    LLVMManagedPointer child0Value__ = LLVMTypes.asManagedPointer(child0Value_);
                    IntrinsicData s0_ = this.intrinsicCache;
                    if (s0_ != null) {
                        return this.doIntrinsic(child0Value__, child1Value_, child2Value_, s0_.asForeign, s0_.foreignWrite, s0_.exception);
                    }
                }
                // A receiver that is not a managed pointer, or a missing cache, leads to
                // respecialization, which enables the fallback for that input.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, child1Value_, child2Value_);
            }
        }

        private Object executeGenericFallback1(int state, VirtualFrame frameValue) {
            Object child0Value_ = this.child0Node.executeGeneric(frameValue);
            Object child1Value_ = this.child1Node.executeGeneric(frameValue);
            Object child2Value_ = this.child2Node.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(child0Value_, child1Value_, child2Value_);
            } else if ((state & 0b110) != 0 /* is-active intrinsic or fallback */) {
                if ((state & 0b10) != 0 /* is-active intrinsic */ && LLVMTypes.isManagedPointer(child0Value_)) {
                    LLVMManagedPointer child0Value__ = LLVMTypes.asManagedPointer(child0Value_);
                    // The boxed index must be an Integer; any other index type is left to the
                    // fallback below.
                    if (child1Value_ instanceof Integer) {
                        int child1Value__ = (int) child1Value_;
                        IntrinsicData s0_ = this.intrinsicCache;
                        if (s0_ != null) {
                            return this.doIntrinsic(child0Value__, child1Value__, child2Value_, s0_.asForeign, s0_.foreignWrite, s0_.exception);
                        }
                    }
                }
                // As in the unboxed path, the guard keeps the fallback from taking inputs the
                // intrinsic would accept once enabled.
                if ((state & 0b100) != 0 /* is-active fallback */ && fallbackGuard(state, child0Value_, child1Value_, child2Value_)) {
                    return this.fallback(child0Value_, child1Value_, child2Value_);
                }
            }
            // Reached when no active path accepts the values, for instance with state 0 on the
            // first execution.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_, child2Value_);
        }

        private Object executeAndSpecialize(Object child0Value, Object child1Value, Object child2Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                if ((state & 0b1) != 0 /* is-aot-prepared */) {
                    /* Drop the AOT-prepared state before specializing at run time. */
                    resetAOT();
                }
                int state = this.state;
                if (LLVMTypes.isManagedPointer(child0Value)) {
                    LLVMManagedPointer child0Value__ = LLVMTypes.asManagedPointer(child0Value);
                    // A managed pointer with a non-int index is not eligible for the intrinsic and
                    // drops to the fallback block.
                    if (child1Value instanceof Integer) {
                        int child1Value__ = (int) child1Value;
                        IntrinsicData s0_ = super.insert(new IntrinsicData());
                        s0_.asForeign = s0_.insertAccessor((LLVMAsForeignNode.create()));
                        s0_.foreignWrite = s0_.insertAccessor((INTEROP_LIBRARY.createDispatched(3)));
                        s0_.exception = BranchProfile.create();
                        // The holder's fields must be visible before intrinsicCache publishes it
                        // to unlocked readers.
                        MemoryFence.storeStore();
                        this.intrinsicCache = s0_;
                        state |= 0b10 /* add-active intrinsic */;
                        this.state = state;
                        lock.unlock();
                        hasLock = false;
                        return this.doIntrinsic(child0Value__, child1Value__, child2Value, s0_.asForeign, s0_.foreignWrite, s0_.exception);
                    }
                }
                {
                    // Any input that failed the intrinsic's checks turns on the fallback; the
                    // intrinsic bit, if set, is kept.
                    state |= 0b100 /* add-active fallback */;
                    this.state = state;
                    lock.unlock();
                    hasLock = false;
                    return this.fallback(child0Value, child1Value, child2Value);
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = this.state;
            if ((state & 0b110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if (((state & 0b110) & ((state & 0b110) - 1)) == 0 /* is-single-active */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        @SuppressWarnings("unused")
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // When the node can be adopted, the caller must already hold the node lock.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state;
            if ((state & 0b1) != 0 /* is-aot-prepared */) {
                /* Already prepared for AOT. */
                return;
            }
            {
                // Only the fallback is prepared, and resetAOT clears it again on the first
                // interpreted execution.
                state |= 0b101 /* add aot-prepared and active fallback */;
                this.state = state;
            }
        }

        private void resetAOT() {
            int state = this.state;
            if ((state & 0b1) == 0 /* is-not-aot-prepared */) {
                return;
            }
            this.state = 0;
        }

        @SuppressWarnings("static-method")
        private static boolean fallbackGuard(int state, Object child0Value_, Object child1Value_, Object child2Value_) {
            // While the intrinsic is inactive, this rejects exactly the inputs it would accept, a
            // managed pointer together with an Integer index, so those inputs go to
            // specialization.
            if ((state & 0b10) == 0 /* is-not-active intrinsic */ && LLVMTypes.isManagedPointer(child0Value_) && child1Value_ instanceof Integer) {
                return false;
            }
            return true;
        }

        public static LLVMPolyglotWrite.LLVMPolyglotSetArrayElement create(Type[] argTypes, LLVMExpressionNode child0,
                        LLVMExpressionNode child1, LLVMExpressionNode child2) {
            return new LLVMPolyglotSetArrayElementNodeGen(argTypes, child0, child1, child2);
        }

        @GeneratedBy(LLVMPolyglotWrite.LLVMPolyglotSetArrayElement.class)
        private static final class IntrinsicData extends Node {

            @Child LLVMAsForeignNode asForeign;
            @Child InteropLibrary foreignWrite;
            @CompilationFinal BranchProfile exception;

            IntrinsicData() {
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            private <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }

        }

    }

}
