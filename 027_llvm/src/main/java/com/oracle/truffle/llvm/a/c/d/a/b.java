/*
 * Five expression nodes each take either one child value (b_2, a, d) or two (c, e), require every
 * value to be an LLVMPointer, and pass the pointer or pointers plus a cached ContextExtension.Key
 * to the inherited a method, returning its int result. Each node keeps a volatile state word L and
 * a key field jc. The execute methods take a fast path once bit 2 is set. Otherwise they fall back
 * to a slow path that runs under the node lock, stores jc, sets bit 2 and then calls a.
 * prepareForAOT sets both bits ahead of time, and the first interpreted run after that clears the
 * state and specializes again from zero.
 */
package com.oracle.truffle.llvm.a.c.d.a;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.syscall.bt;
import com.oracle.truffle.llvm.runtime.ContextExtension;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Outer holder with no state of its own. Each nested node has a private constructor, so the static
 * factory in that node is the only way to create it.
 */
@GeneratedBy(com.oracle.truffle.llvm.a.c.d.a.a.class)
public final class b {

    /**
     * Node with one operand that subclasses a.c. Its fast path needs bit 2 set and a pointer
     * value. Any other case goes through D.
     */
    @GeneratedBy(com.oracle.truffle.llvm.a.c.d.a.a.c.class)
    public static final class b_2 extends com.oracle.truffle.llvm.a.c.d.a.a.c implements GenerateAOT.Provider {

        /**
         * Single operand. It is evaluated on every execution, before the state checks.
         */
        @Node.Child private LLVMExpressionNode jb;
        // bit 1: prepared for AOT, bit 2: pointer specialization active
        @CompilerDirectives.CompilationFinal private volatile int L;
        /**
         * Key passed to a on every call. It is written before bit 2 is published, and it is not
         * cleared when q resets L.
         */
        @CompilerDirectives.CompilationFinal private ContextExtension.Key<bt> jc;

        private b_2(LLVMExpressionNode valueNode) {
            this.jb = valueNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frame) {
            // L is read once into a local, so both checks below test the same snapshot even if
            // another thread changes L while the child runs.
            int state = this.L;
            Object value = jb.executeGeneric(frame);
            // Bit 1 means prepareForAOT ran. The first interpreted run routes to D, which clears
            // that prepared state and specializes again from what it actually sees. Compiled code
            // skips this branch because inInterpreter() is false there.
            if (CompilerDirectives.inInterpreter() && (state & 1) != 0) {
                return D(value);
            }
            // Fast path. With bit 2 set and a pointer operand, the cached jc is used directly with
            // no locking.
            if ((state & 2) != 0 && com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes.isPointer(value)) {
                return a(com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes.asPointer(value), jc);
            }
            // Reached when the node is unspecialized or the value is not a pointer. Compiled code
            // is invalidated before D runs, and D either specializes or throws.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return D(value);
        }

        @Override
        public int executeI32(VirtualFrame frame) {
            // Same logic as executeGeneric, but the int from a or D is returned without boxing.
            int state = this.L;
            Object value = jb.executeGeneric(frame);
            if (CompilerDirectives.inInterpreter() && (state & 1) != 0) {
                return D(value);
            }
            if ((state & 2) != 0 && com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes.isPointer(value)) {
                return a(com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes.asPointer(value), jc);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return D(value);
        }

        /**
         * Slow path, run while holding the node lock, so two threads never set jc and L at the
         * same time. Trace: with L=3 after AOT preparation, q sets L to 0, a pointer then makes
         * L=2 and a is called. With L=0 and a non-pointer value, the exception is thrown and L
         * stays 0.
         */
        private int D(Object value) {
            Lock lock = this.getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // Clears the AOT-prepared state before specializing, so bit 1 is never left set
                // after a real execution.
                if ((this.L & 1) != 0) {
                    q();
                }
                int localState = this.L;

                if (com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes.isPointer(value)) {
                    LLVMPointer pointer = com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes.asPointer(value);
                    // jc must be assigned before the volatile write to L. A thread that sees bit 2
                    // on the fast path then also sees this jc.
                    jc = bt.bp();
                    this.L = localState = localState | 2;
                    // Setting hasLock to false first stops the finally block from unlocking a
                    // second time after the early unlock below.
                    hasLock = false;
                    // The lock is released before a runs, so the work in a does not happen while
                    // holding the lock.
                    lock.unlock();
                    return a(pointer, jc);
                }
                // Only pointer values are supported. Anything else reports the single child and
                // its value, and L is left unchanged.
                throw new UnsupportedSpecializationException(this, new Node[]{this.jb}, value);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            // Bit 2 alone decides the cost. A node prepared for AOT (L=3) already reports
            // MONOMORPHIC.
            if ((this.L & 2) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The caller must hold the node lock, unless the node is not adoptable.
            assert !isAdoptable() || ((ReentrantLock)getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int localState0 = this.L;
            // Bit 1 already set means an earlier prepareForAOT call has run, so a repeat call
            // changes nothing.
            if ((localState0 & 1) != 0) {
                return;
            }
            // The key is fetched eagerly. Bit 2 then lets the fast path run without ever entering
            // D. Example: L=0 becomes 0|1|2 = 3.
            this.jc = bt.bp();
            this.L = localState0 | 1 | 2;
        }

        /**
         * Resets L only when bit 1 is set. L=3 becomes 0, while L=2 or 0 is left as it is. jc
         * keeps its value.
         */
        private void q() {
            if ((this.L & 1) == 0) {
                return;
            }
            this.L = 0;
        }

        /**
         * Factory for the one-operand a.c node. It returns the base type, so callers depend only
         * on that type.
         */
        public static com.oracle.truffle.llvm.a.c.d.a.a.c e(LLVMExpressionNode valueNode) {
            return new b_2(valueNode);
        }

    }

    /**
     * Node with two operands that subclasses a.d. The fast path needs bit 2 plus both values being
     * pointers, and it falls to b otherwise.
     */
    @GeneratedBy(com.oracle.truffle.llvm.a.c.d.a.a.d.class)
    public static final class c extends com.oracle.truffle.llvm.a.c.d.a.a.d implements GenerateAOT.Provider {

        /**
         * Left operand. It is always evaluated before jd.
         */
        @Node.Child private LLVMExpressionNode jb;
        /**
         * Right operand. It is evaluated even when the left value is not a pointer, because both
         * children run before any check.
         */
        @Node.Child private LLVMExpressionNode jd;
        // bit 1: prepared for AOT, bit 2: pointer specialization active
        @CompilerDirectives.CompilationFinal private volatile int L;
        @CompilerDirectives.CompilationFinal private ContextExtension.Key<bt> jc;

        private c(LLVMExpressionNode leftNode, LLVMExpressionNode rightNode) {
            this.jb = leftNode;
            this.jd = rightNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frame) {
            int state = this.L;
            Object value = jb.executeGeneric(frame);
            // Both values are computed before any state test, so each child runs exactly once per
            // execution on every path.
            Object otherValue = jd.executeGeneric(frame);
            if (CompilerDirectives.inInterpreter() && (state & 1) != 0) {
                return b(value, otherValue);
            }
            // The pointer checks are nested. If the left value is a pointer but the right is not,
            // control still reaches the invalidation below.
            if ((state & 2) != 0 && com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes.isPointer(value)) {
                LLVMPointer pointer = com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes.asPointer(value);
                if (com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes.isPointer(otherValue)) {
                    return a(pointer, com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes.asPointer(otherValue), jc);
                }
            }
            // Falls back to b when the node is unspecialized or either value is not a pointer.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return b(value, otherValue);
        }

        @Override
        public int executeI32(VirtualFrame frame) {
            // Mirrors executeGeneric and keeps the int result unboxed.
            int state = this.L;
            Object value = jb.executeGeneric(frame);
            Object otherValue = jd.executeGeneric(frame);
            if (CompilerDirectives.inInterpreter() && (state & 1) != 0) {
                return b(value, otherValue);
            }
            if ((state & 2) != 0 && com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes.isPointer(value)) {
                LLVMPointer pointer = com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes.asPointer(value);
                if (com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes.isPointer(otherValue)) {
                    return a(pointer, com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes.asPointer(otherValue), jc);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return b(value, otherValue);
        }

        /**
         * Locked slow path for two operands. Trace: L=0 with two pointers gives L=2 and calls
         * a(pointer, otherPointer, jc). If either value is not a pointer, it throws and L is
         * unchanged.
         */
        private int b(Object value, Object otherValue) {
            Lock lock = this.getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                if ((this.L & 1) != 0) {
                    q();
                }
                int localState = this.L;

                if (com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes.isPointer(value)) {
                    LLVMPointer pointer = com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes.asPointer(value);
                    if (com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes.isPointer(otherValue)) {
                        LLVMPointer otherPointer = com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes.asPointer(otherValue);
                        // As in the one-operand node, jc is stored before the volatile write to L
                        // so the fast path never reads a stale key.
                        jc = bt.bp();
                        this.L = localState = localState | 2;
                        // The lock is released early before calling a. Clearing hasLock keeps the
                        // finally block from unlocking a second time.
                        hasLock = false;
                        lock.unlock();
                        return a(pointer, otherPointer, jc);
                    }
                }
                // The error lists both children and both values, even when the left value alone
                // was a pointer.
                throw new UnsupportedSpecializationException(this, new Node[]{this.jb, this.jd}, value, otherValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            // MONOMORPHIC once the single pointer-pair specialization is active, including right
            // after prepareForAOT.
            if ((this.L & 2) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The AST lock must already be held when the node is adoptable.
            assert !isAdoptable() || ((ReentrantLock)getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int localState0 = this.L;
            // Idempotent. A node already prepared keeps its state.
            if ((localState0 & 1) != 0) {
                return;
            }
            this.jc = bt.bp();
            // Sets both bits at once, so an unprepared node goes from 0 to 3.
            this.L = localState0 | 1 | 2;
        }

        /**
         * Only clears a prepared state. A node specialized at runtime (L=2) keeps bit 2.
         */
        private void q() {
            if ((this.L & 1) == 0) {
                return;
            }
            this.L = 0;
        }

        /**
         * Factory for the two-operand a.d node, taking the left and right children in order.
         */
        public static com.oracle.truffle.llvm.a.c.d.a.a.d c(LLVMExpressionNode leftNode, LLVMExpressionNode rightNode) {
            return new c(leftNode, rightNode);
        }

    }

    /**
     * One-operand node for a.b. Its state handling matches b_2 line for line.
     */
    @GeneratedBy(com.oracle.truffle.llvm.a.c.d.a.a.b.class)
    public static final class a extends com.oracle.truffle.llvm.a.c.d.a.a.b implements GenerateAOT.Provider {

        /**
         * Evaluated once per execution, before the state word is checked.
         */
        @Node.Child private LLVMExpressionNode jb;
        // bit 1: prepared for AOT, bit 2: pointer specialization active
        @CompilerDirectives.CompilationFinal private volatile int L;
        /**
         * Set only under the lock in D or during prepareForAOT.
         */
        @CompilerDirectives.CompilationFinal private ContextExtension.Key<bt> jc;

        private a(LLVMExpressionNode valueNode) {
            this.jb = valueNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frame) {
            // A single volatile read gives one consistent snapshot for the checks below.
            int state = this.L;
            Object value = jb.executeGeneric(frame);
            // In the interpreter, an AOT-prepared node always re-specializes through D.
            if (CompilerDirectives.inInterpreter() && (state & 1) != 0) {
                return D(value);
            }
            // The fast path needs both bit 2 and a pointer value. A non-pointer drops to
            // invalidation.
            if ((state & 2) != 0 && com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes.isPointer(value)) {
                return a(com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes.asPointer(value), jc);
            }
            // Invalidates compiled code before D runs, because D may change L.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return D(value);
        }

        @Override
        public int executeI32(VirtualFrame frame) {
            // The int variant repeats the same three-way dispatch without boxing.
            int state = this.L;
            Object value = jb.executeGeneric(frame);
            if (CompilerDirectives.inInterpreter() && (state & 1) != 0) {
                return D(value);
            }
            if ((state & 2) != 0 && com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes.isPointer(value)) {
                return a(com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes.asPointer(value), jc);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return D(value);
        }

        /**
         * Under the lock: clears any AOT state, then either specializes on a pointer (L becomes 2)
         * or throws.
         */
        private int D(Object value) {
            Lock lock = this.getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                if ((this.L & 1) != 0) {
                    q();
                }
                int localState = this.L;

                if (com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes.isPointer(value)) {
                    LLVMPointer pointer = com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes.asPointer(value);
                    // Assigned before publishing bit 2 so readers of L see the key.
                    jc = bt.bp();
                    this.L = localState = localState | 2;
                    // Marks the lock as released so finally does not unlock it again.
                    hasLock = false;
                    lock.unlock();
                    return a(pointer, jc);
                }
                // A non-pointer operand leaves the node unspecialized.
                throw new UnsupportedSpecializationException(this, new Node[]{this.jb}, value);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            // Any state with bit 2 reports MONOMORPHIC. States 0 and 1 report UNINITIALIZED.
            if ((this.L & 2) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Requires the node lock unless the node is not adoptable.
            assert !isAdoptable() || ((ReentrantLock)getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int localState0 = this.L;
            // A repeat call does nothing once bit 1 is set.
            if ((localState0 & 1) != 0) {
                return;
            }
            this.jc = bt.bp();
            // The state becomes 3, which the first interpreted run later resets through q.
            this.L = localState0 | 1 | 2;
        }

        /**
         * Bit 1 set means the whole word resets to 0. Otherwise the state is kept.
         */
        private void q() {
            if ((this.L & 1) == 0) {
                return;
            }
            this.L = 0;
        }

        /**
         * Factory for the a.b node.
         */
        public static com.oracle.truffle.llvm.a.c.d.a.a.b d(LLVMExpressionNode valueNode) {
            return new a(valueNode);
        }

    }

    /**
     * One-operand node for a.e, with the same pointer-only specialization and AOT reset as b_2.
     */
    @GeneratedBy(com.oracle.truffle.llvm.a.c.d.a.a.e.class)
    public static final class d extends com.oracle.truffle.llvm.a.c.d.a.a.e implements GenerateAOT.Provider {

        /**
         * Its result is passed to the pointer checks once per execution.
         */
        @Node.Child private LLVMExpressionNode jb;
        // bit 1: prepared for AOT, bit 2: pointer specialization active
        @CompilerDirectives.CompilationFinal private volatile int L;
        /**
         * Shared by the fast path and D. It is not reset by q.
         */
        @CompilerDirectives.CompilationFinal private ContextExtension.Key<bt> jc;

        private d(LLVMExpressionNode valueNode) {
            this.jb = valueNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frame) {
            // Snapshot of the volatile state taken before the child runs.
            int state = this.L;
            Object value = jb.executeGeneric(frame);
            // A prepared node running interpreted goes through D once, which clears bit 1.
            if (CompilerDirectives.inInterpreter() && (state & 1) != 0) {
                return D(value);
            }
            // Uses jc without locking once bit 2 is visible.
            if ((state & 2) != 0 && com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes.isPointer(value)) {
                return a(com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes.asPointer(value), jc);
            }
            // Reached for an unspecialized node or a non-pointer value. D then decides whether to
            // specialize or throw.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return D(value);
        }

        @Override
        public int executeI32(VirtualFrame frame) {
            // Same dispatch as executeGeneric, with an int return.
            int state = this.L;
            Object value = jb.executeGeneric(frame);
            if (CompilerDirectives.inInterpreter() && (state & 1) != 0) {
                return D(value);
            }
            if ((state & 2) != 0 && com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes.isPointer(value)) {
                return a(com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes.asPointer(value), jc);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return D(value);
        }

        /**
         * The lock serializes specialization. Trace: L=3 becomes 0 through q, then becomes 2 with
         * a pointer.
         */
        private int D(Object value) {
            Lock lock = this.getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                if ((this.L & 1) != 0) {
                    q();
                }
                int localState = this.L;

                if (com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes.isPointer(value)) {
                    LLVMPointer pointer = com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes.asPointer(value);
                    // Written before the volatile state store that makes it visible.
                    jc = bt.bp();
                    this.L = localState = localState | 2;
                    // Together with the unlock below, this avoids a second unlock in finally.
                    hasLock = false;
                    lock.unlock();
                    return a(pointer, jc);
                }
                // Any non-pointer value ends here, and the state is not changed.
                throw new UnsupportedSpecializationException(this, new Node[]{this.jb}, value);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            // The cost follows bit 2 only.
            if ((this.L & 2) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The lock precondition holds only for adoptable nodes.
            assert !isAdoptable() || ((ReentrantLock)getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int localState0 = this.L;
            // Preparation is applied once.
            if ((localState0 & 1) != 0) {
                return;
            }
            this.jc = bt.bp();
            // Sets both bits, so the fast path is active before the first execution.
            this.L = localState0 | 1 | 2;
        }

        /**
         * A prepared state (bit 1) resets to 0, and any other state is left alone.
         */
        private void q() {
            if ((this.L & 1) == 0) {
                return;
            }
            this.L = 0;
        }

        /**
         * Factory for the a.e node.
         */
        public static com.oracle.truffle.llvm.a.c.d.a.a.e f(LLVMExpressionNode valueNode) {
            return new d(valueNode);
        }

    }

    /**
     * Two-operand node for a.f. Both children must yield pointers, as in c.
     */
    @GeneratedBy(com.oracle.truffle.llvm.a.c.d.a.a.f.class)
    public static final class e extends com.oracle.truffle.llvm.a.c.d.a.a.f implements GenerateAOT.Provider {

        /**
         * Left operand, evaluated first.
         */
        @Node.Child private LLVMExpressionNode jb;
        /**
         * Right operand, always evaluated after jb.
         */
        @Node.Child private LLVMExpressionNode je;
        // bit 1: prepared for AOT, bit 2: pointer specialization active
        @CompilerDirectives.CompilationFinal private volatile int L;
        @CompilerDirectives.CompilationFinal private ContextExtension.Key<bt> jc;

        private e(LLVMExpressionNode leftNode, LLVMExpressionNode rightNode) {
            this.jb = leftNode;
            this.je = rightNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frame) {
            // Read before both children run, so the checks use the state from before the call.
            int state = this.L;
            Object value = jb.executeGeneric(frame);
            Object otherValue = je.executeGeneric(frame);
            // An AOT-prepared node re-specializes through b on its first interpreted run.
            if (CompilerDirectives.inInterpreter() && (state & 1) != 0) {
                return b(value, otherValue);
            }
            // The left value is checked first. A pointer left value with a non-pointer right value
            // still falls through.
            if ((state & 2) != 0 && com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes.isPointer(value)) {
                LLVMPointer pointer = com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes.asPointer(value);
                if (com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes.isPointer(otherValue)) {
                    return a(pointer, com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes.asPointer(otherValue), jc);
                }
            }
            // Invalidates compiled code and lets b specialize or throw.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return b(value, otherValue);
        }

        @Override
        public int executeI32(VirtualFrame frame) {
            // The int variant has the same evaluation order and checks.
            int state = this.L;
            Object value = jb.executeGeneric(frame);
            Object otherValue = je.executeGeneric(frame);
            if (CompilerDirectives.inInterpreter() && (state & 1) != 0) {
                return b(value, otherValue);
            }
            if ((state & 2) != 0 && com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes.isPointer(value)) {
                LLVMPointer pointer = com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes.asPointer(value);
                if (com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes.isPointer(otherValue)) {
                    return a(pointer, com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes.asPointer(otherValue), jc);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return b(value, otherValue);
        }

        /**
         * Locked specialization for the pointer pair. If either value is not a pointer, it throws
         * and L is left unchanged.
         */
        private int b(Object value, Object otherValue) {
            Lock lock = this.getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                if ((this.L & 1) != 0) {
                    q();
                }
                int localState = this.L;

                if (com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes.isPointer(value)) {
                    LLVMPointer pointer = com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes.asPointer(value);
                    if (com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes.isPointer(otherValue)) {
                        LLVMPointer otherPointer = com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes.asPointer(otherValue);
                        // The key is set before bit 2 is published through the volatile L.
                        jc = bt.bp();
                        this.L = localState = localState | 2;
                        // Prevents finally from unlocking the lock again after the early unlock.
                        hasLock = false;
                        lock.unlock();
                        return a(pointer, otherPointer, jc);
                    }
                }
                // Reports both operand nodes and both values that failed the pointer checks.
                throw new UnsupportedSpecializationException(this, new Node[]{this.jb, this.je}, value, otherValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            // Bit 2 set means MONOMORPHIC, otherwise UNINITIALIZED.
            if ((this.L & 2) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The lock must be held when the node is adoptable.
            assert !isAdoptable() || ((ReentrantLock)getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int localState0 = this.L;
            // Nothing happens if bit 1 is already set.
            if ((localState0 & 1) != 0) {
                return;
            }
            this.jc = bt.bp();
            // 0 becomes 3, and a runtime-specialized 2 also becomes 3.
            this.L = localState0 | 1 | 2;
        }

        /**
         * Resets only a prepared state, so 3 becomes 0.
         */
        private void q() {
            if ((this.L & 1) == 0) {
                return;
            }
            this.L = 0;
        }

        /**
         * Factory for the a.f node, taking the left and right children.
         */
        public static com.oracle.truffle.llvm.a.c.d.a.a.f d(LLVMExpressionNode leftNode, LLVMExpressionNode rightNode) {
            return new e(leftNode, rightNode);
        }

    }
}
