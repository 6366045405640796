/*
 * Seven node classes each evaluate one or two child expressions, require every pointer operand to
 * be an LLVMPointer, and hand them to a superclass method (c or a) whose int result they return.
 * Each class keeps its int state in L, which both execute methods read first. They use the fast
 * call only when bit 0b10 is set and the inputs match; otherwise they drop to a slow path that
 * checks types, creates any helper field, sets 0b10 and calls, or throws
 * UnsupportedSpecializationException. prepareForAOT sets up the same helpers ahead of time, and
 * the first interpreted run afterwards resets L through q. Classes h, a, b, c, d_2 and e
 * specialize under the node lock and release it before the call, while f and g take no lock.
 */
package com.oracle.truffle.llvm.a.c.d.a;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.syscall.bt;
import com.oracle.truffle.llvm.runtime.ContextExtension;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI32LoadNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI32StoreNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Generated pointer nodes. In each node's state, bit 0b1 marks AOT preparation
 * and bit 0b10 the active pointer specialization.
 */
@GeneratedBy(com.oracle.truffle.llvm.a.c.d.a.c.class)
public final class d {

    /**
     * Wraps a single child whose value must be a pointer and returns the int that c computes from
     * it; no helper node or key is kept.
     */
    @GeneratedBy(com.oracle.truffle.llvm.a.c.d.a.c.f.class)
    public static final class f extends com.oracle.truffle.llvm.a.c.d.a.c.f implements GenerateAOT.Provider {

        /**
         * Evaluated with executeGeneric on every execution, so any value type reaches the pointer
         * check rather than failing inside the child.
         */
        @Child private LLVMExpressionNode jd;

        /**
         * Plain (non-volatile) field, read and written only by this node's own methods; D updates
         * it without taking the node lock.
         */
        @CompilationFinal private int L;

        /**
         * Private; instances are obtained through the static factory k at the end of the class.
         */
        private f(LLVMExpressionNode value) {
            this.jd = value;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // The state is read once, before the child runs, and every check below uses that
            // snapshot rather than re-reading L.
            int state = L;
            Object valueValue_ = jd.executeGeneric(frameValue);
            // In compiled code this branch folds away; in the interpreter a node with the AOT bit
            // set is sent to D on each run so D can clear that bit before normal specialization
            // continues.
            if (CompilerDirectives.inInterpreter()) {
                if ((state & 0b1) != 0) {
                    return D(valueValue_);
                }
            }
            // Fast path: only taken when the pointer case was already activated and the value is a
            // pointer again, e.g. L = 0b10 with a pointer input goes straight to c.
            if (((state & 0b10)) != 0) {
                if (LLVMTypes.isPointer(valueValue_)) {
                    LLVMPointer valueValue = LLVMTypes.asPointer(valueValue_);
                    return c(valueValue);
                }
            }
            // Any other combination, such as L = 0 on the first call or a non-pointer value, needs
            // a state change, so compiled code is invalidated before D runs in the interpreter.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return D(valueValue_);
        }

        @Override
        public int executeI32(VirtualFrame frameValue) {
            // Same dispatch as executeGeneric; since D and c return int here, this variant returns
            // the result without boxing it.
            int state = L;
            Object valueValue_ = jd.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter()) {
                if ((state & 0b1) != 0) {
                    return D(valueValue_);
                }
            }
            if (((state & 0b10)) != 0) {
                if (LLVMTypes.isPointer(valueValue_)) {
                    LLVMPointer valueValue = LLVMTypes.asPointer(valueValue_);
                    return c(valueValue);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return D(valueValue_);
        }

        /**
         * Slow path: turns a pointer input into the active specialization, or rejects any other
         * value.
         */
        private int D(Object valueValue_) {
            // An AOT-prepared node (L = 0b11) is reset by q to 0, and the pointer bit is set again
            // just below, so L ends up as 0b10 without the AOT bit.
            if ((L & 0b1) != 0) {
                q();
            }
            int state = L;
            if (LLVMTypes.isPointer(valueValue_)) {
                LLVMPointer valueValue = LLVMTypes.asPointer(valueValue_);
                // The state is written before c is called, so later executions take the fast path
                // even if c itself throws.
                this.L = state = state | 0b10;
                return c(valueValue);
            }
            // Non-pointer input leaves L unchanged and reports the child jd and the offending
            // value.
            throw new UnsupportedSpecializationException(this, new Node[] {this.jd}, valueValue_);
        }

        /**
         * Depends on bit 0b10 alone, so a node that has only gone through prepareForAOT (L = 0b11)
         * already reports MONOMORPHIC.
         */
        public NodeCost getCost() {
            if ((L & 0b10) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The lock assertion applies only to adoptable nodes, and the cast assumes getLock
            // returns a ReentrantLock.
            if (this.isAdoptable()) assert ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = L;
            // Repeated preparation is a no-op once the AOT bit is present.
            if ((state & 0b1) != 0) {
                return;
            }
            // Setting both bits lets compiled code use the fast path at once, while the
            // interpreter check on bit 0b1 still routes the first interpreted run through D.
            this.L = state = state | 0b11;
        }

        /**
         * Does nothing unless the AOT bit is set; when it is set, the whole state is cleared,
         * including bit 0b10.
         */
        private void q() {
            if ((L & 0b1) == 0) {
                return;
            }
            this.L = 0;
        }

        /**
         * The factory returns the node under its superclass type.
         */
        public static com.oracle.truffle.llvm.a.c.d.a.c.f k(LLVMExpressionNode value) {
            return new f(value);
        }
    }

    /**
     * Same shape and state handling as f, with its own superclass and the factory l.
     */
    @GeneratedBy(com.oracle.truffle.llvm.a.c.d.a.c.g.class)
    public static final class g extends com.oracle.truffle.llvm.a.c.d.a.c.g implements GenerateAOT.Provider {

        /**
         * The single child, evaluated generically on each execution before any state check.
         */
        @Child private LLVMExpressionNode jd;

        /**
         * Non-volatile state with the same bit layout as f; D changes it without a lock.
         */
        @CompilationFinal private int L;

        private g(LLVMExpressionNode value) {
            this.jd = value;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Snapshot of L taken before the child runs; the branches below test this copy.
            int state = L;
            Object valueValue_ = jd.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter()) {
                if ((state & 0b1) != 0) {
                    return D(valueValue_);
                }
            }
            // The fast path requires both the active pointer bit and a pointer value; a
            // non-pointer value falls through to invalidation and D.
            if (((state & 0b10)) != 0) {
                if (LLVMTypes.isPointer(valueValue_)) {
                    LLVMPointer valueValue = LLVMTypes.asPointer(valueValue_);
                    return c(valueValue);
                }
            }
            // Reached on the first call (L = 0) or when the input type no longer matches; compiled
            // code is discarded before specializing.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return D(valueValue_);
        }

        @Override
        public int executeI32(VirtualFrame frameValue) {
            int state = L;
            Object valueValue_ = jd.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter()) {
                if ((state & 0b1) != 0) {
                    return D(valueValue_);
                }
            }
            if (((state & 0b10)) != 0) {
                if (LLVMTypes.isPointer(valueValue_)) {
                    LLVMPointer valueValue = LLVMTypes.asPointer(valueValue_);
                    return c(valueValue);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return D(valueValue_);
        }

        /**
         * Slow path: clears AOT state if present, then activates the pointer case or throws.
         */
        private int D(Object valueValue_) {
            if ((L & 0b1) != 0) {
                q();
            }
            int state = L;
            if (LLVMTypes.isPointer(valueValue_)) {
                LLVMPointer valueValue = LLVMTypes.asPointer(valueValue_);
                // Stored before calling c, so a throwing c still leaves the node specialized.
                this.L = state = state | 0b10;
                return c(valueValue);
            }
            // A value that is not a pointer reports jd together with the value, and the state
            // stays unchanged.
            throw new UnsupportedSpecializationException(this, new Node[] {this.jd}, valueValue_);
        }

        public NodeCost getCost() {
            if ((L & 0b10) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Checked only for adoptable nodes; preparation expects the caller to hold the AST
            // lock.
            if (this.isAdoptable()) assert ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = L;
            if ((state & 0b1) != 0) {
                return;
            }
            // Both bits at once: AOT-ready and pointer-active, e.g. 0 becomes 0b11.
            this.L = state = state | 0b11;
        }

        private void q() {
            if ((L & 0b1) == 0) {
                return;
            }
            // Clearing everything drops both bits; D sets 0b10 again right after this when the
            // input is a pointer.
            this.L = 0;
        }

        /**
         * Factory for g, typed as its superclass.
         */
        public static com.oracle.truffle.llvm.a.c.d.a.c.g l(LLVMExpressionNode value) {
            return new g(value);
        }
    }

    /**
     * Takes a pointer child and an int child and passes both to a along with a store node it
     * creates on specialization.
     */
    @GeneratedBy(com.oracle.truffle.llvm.a.c.d.a.c.h.class)
    public static final class h extends com.oracle.truffle.llvm.a.c.d.a.c.h implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode jd;
        /**
         * Evaluated with executeI32; if the child cannot produce an int, its boxed result reaches
         * the slow path through UnexpectedResultException.
         */
        @Child private LLVMExpressionNode jl;

        /**
         * Volatile because b writes it under the node lock while the execute methods read it
         * without locking.
         */
        @CompilationFinal private volatile int L;

        /**
         * Null until b or prepareForAOT inserts an LLVMI32StoreNode; the fast path only reads it
         * when bit 0b10 is set.
         */
        @Child private LLVMI32StoreNode jm;

        private h(LLVMExpressionNode pointer, LLVMExpressionNode value) {
            this.jd = pointer;
            this.jl = value;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = L;
            // The pointer child always runs before the value child, and its result is kept for the
            // exception path below.
            Object pointerValue_ = this.jd.executeGeneric(frameValue);
            int valueValue;
            try {
                valueValue = this.jl.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // The non-int result goes to b as an Object, and b accepts only an Integer, so
                // other values end in UnsupportedSpecializationException.
                return b(pointerValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter()) {
                if ((state & 0b1) != 0) {
                    // The int value is boxed here because b takes Object arguments.
                    return b(pointerValue_, valueValue);
                }
            }
            // Only the pointer needs checking here; the value is already an int from executeI32.
            if (((state & 0b10)) != 0) {
                if (LLVMTypes.isPointer(pointerValue_)) {
                    LLVMPointer pointerValue = LLVMTypes.asPointer(pointerValue_);
                    return a(pointerValue, valueValue, this.jm);
                }
            }
            // Reached when the node is not yet specialized or the pointer value is not a pointer;
            // b runs after compiled code is invalidated.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return b(pointerValue_, valueValue);
        }

        @Override
        public int executeI32(VirtualFrame frameValue) {
            // The state is read before either child executes; this method mirrors executeGeneric
            // but returns an unboxed int.
            int state = L;
            Object pointerValue_ = this.jd.executeGeneric(frameValue);
            int valueValue;
            try {
                valueValue = this.jl.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // Same fallback as in executeGeneric: b sees the boxed result and applies its own
                // type checks.
                return b(pointerValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter()) {
                if ((state & 0b1) != 0) {
                    return b(pointerValue_, valueValue);
                }
            }
            if (((state & 0b10)) != 0) {
                if (LLVMTypes.isPointer(pointerValue_)) {
                    LLVMPointer pointerValue = LLVMTypes.asPointer(pointerValue_);
                    return a(pointerValue, valueValue, this.jm);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return b(pointerValue_, valueValue);
        }

        /**
         * Slow path run under the node lock, so two threads cannot insert store nodes or update L
         * at the same time.
         */
        private int b(Object pointerValue_, Object valueValue_) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // An AOT-prepared node is reset to L = 0 before the checks; the jm created during
                // preparation is replaced below.
                if ((L & 0b1) != 0) {
                    q();
                }
                int state = L;
                if (LLVMTypes.isPointer(pointerValue_)) {
                    LLVMPointer pointerValue = LLVMTypes.asPointer(pointerValue_);
                    // The value must be a boxed Integer; anything else falls through to the
                    // exception.
                    if ((valueValue_ instanceof Integer)) {
                        int valueValue = (int) valueValue_;
                        // A fresh store node is adopted through insert each time this path
                        // succeeds, replacing any earlier jm.
                        this.jm = super.insert((LLVMI32StoreNode.create()));
                        // Written after jm is assigned, so a thread that reads the volatile L and
                        // sees 0b10 also sees the new jm.
                        this.L = state = state | 0b10;
                        // The lock is released before a runs, so the operation itself runs without
                        // holding it; clearing hasLock keeps finally from unlocking a second time.
                        lock.unlock();
                        hasLock = false;
                        return a(pointerValue, valueValue, this.jm);
                    }
                }
                // Covers a non-pointer pointer value and a non-Integer value; both children and
                // both values are reported.
                throw new UnsupportedSpecializationException(this, new Node[] {this.jd, this.jl}, pointerValue_, valueValue_);
            } finally {
                // Releases the lock only on paths that did not already release it, that is, when
                // an exception was thrown.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        public NodeCost getCost() {
            if ((L & 0b10) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // For adoptable nodes the caller must already hold the AST lock, which is a
            // ReentrantLock.
            if (this.isAdoptable()) assert ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = L;
            if ((state & 0b1) != 0) {
                return;
            }
            // The store node is created and adopted before the state changes, so any reader that
            // sees 0b11 finds jm set.
            this.jm = super.insert((LLVMI32StoreNode.create()));
            // Guards the recursive preparation of the child store node, which must itself
            // implement GenerateAOT.Provider for the cast below.
            assert NodeUtil.assertRecursion(this.jm, 1);
            ((GenerateAOT.Provider) this.jm).prepareForAOT(language, root);
            // Both bits are set only after jm has been prepared; a failure during preparation
            // leaves L unchanged.
            this.L = state = state | 0b11;
        }

        private void q() {
            if ((L & 0b1) == 0) {
                return;
            }
            // Resets to 0, which also clears bit 0b10, so b must set it again after inserting a
            // new jm.
            this.L = 0;
        }

        /**
         * Factory taking the pointer expression first and the value expression second, matching
         * the constructor.
         */
        public static com.oracle.truffle.llvm.a.c.d.a.c.h f(LLVMExpressionNode pointer, LLVMExpressionNode value) {
            return new h(pointer, value);
        }
    }

    /**
     * Takes one pointer child and calls a with the pointer and a key obtained from bt.bp(), which
     * is stored on specialization.
     */
    @GeneratedBy(com.oracle.truffle.llvm.a.c.d.a.c.a.class)
    public static final class a extends com.oracle.truffle.llvm.a.c.d.a.c.a implements GenerateAOT.Provider {

        /**
         * The only child; its generic result must be a pointer.
         */
        @Child private LLVMExpressionNode je;

        /**
         * Volatile because D writes it under the lock while the execute methods read it without
         * one.
         */
        @CompilationFinal private volatile int L;
        /**
         * Holds the result of bt.bp(); assigned before bit 0b10 is set, so the fast path never
         * passes a value that was not assigned.
         */
        @CompilationFinal private ContextExtension.Key<bt> jc;

        private a(LLVMExpressionNode pointer) {
            this.je = pointer;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Snapshot of the state, taken before the child is evaluated.
            int state = L;
            Object pointerValue_ = je.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter()) {
                if ((state & 0b1) != 0) {
                    return D(pointerValue_);
                }
            }
            // Fast path: pointer bit set and the input is a pointer, so a is called with the
            // cached key.
            if (((state & 0b10)) != 0) {
                if (LLVMTypes.isPointer(pointerValue_)) {
                    LLVMPointer pointerValue = LLVMTypes.asPointer(pointerValue_);
                    return a(pointerValue, this.jc);
                }
            }
            // Needed on the first execution or for a non-pointer input; invalidation moves
            // execution back to the interpreter before D.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return D(pointerValue_);
        }

        @Override
        public int executeI32(VirtualFrame frameValue) {
            int state = L;
            // This variant repeats the executeGeneric dispatch but returns the int from a or D
            // without boxing it.
            Object pointerValue_ = je.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter()) {
                if ((state & 0b1) != 0) {
                    return D(pointerValue_);
                }
            }
            if (((state & 0b10)) != 0) {
                if (LLVMTypes.isPointer(pointerValue_)) {
                    LLVMPointer pointerValue = LLVMTypes.asPointer(pointerValue_);
                    return a(pointerValue, this.jc);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return D(pointerValue_);
        }

        /**
         * Locked slow path; it rejects a non-pointer value before touching jc or the state.
         */
        private int D(Object pointerValue_) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // After AOT preparation the interpreter lands here once, and q clears the state to
                // 0 before it is set again below.
                if ((L & 0b1) != 0) {
                    q();
                }
                int state = L;
                // A non-pointer value throws while the lock is held; the finally block releases
                // it.
                if (!(LLVMTypes.isPointer(pointerValue_))) {
                    throw new UnsupportedSpecializationException(this, new Node[] {this.je}, pointerValue_);
                }
                LLVMPointer pointerValue = LLVMTypes.asPointer(pointerValue_);
                // Fetched again on each pass through this path, which can happen after q has
                // cleared the state.
                this.jc = bt.bp();
                this.L = state = state | 0b10;
                // Unlocked before the call to a; hasLock = false stops the finally block from
                // unlocking twice.
                lock.unlock();
                hasLock = false;
                return a(pointerValue, this.jc);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        public NodeCost getCost() {
            if ((L & 0b10) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Assertion only for adoptable nodes: the preparing thread must hold the AST lock.
            if (this.isAdoptable()) assert ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = L;
            if ((state & 0b1) != 0) {
                return;
            }
            // The key is in place before the state claims the pointer case, e.g. L goes from 0 to
            // 0b11 only after jc is set.
            this.jc = bt.bp();
            this.L = state = state | 0b11;
        }

        private void q() {
            if ((L & 0b1) == 0) {
                return;
            }
            // Resets every bit, so D sets 0b10 again before the fast path can be used.
            this.L = 0;
        }

        /**
         * Factory for a, returning the superclass type.
         */
        public static com.oracle.truffle.llvm.a.c.d.a.c.a g(LLVMExpressionNode pointer) {
            return new a(pointer);
        }
    }

    /**
     * Takes two pointer children and calls a with both pointers, the key from bt.bp() and an
     * LLVMI32LoadNode created on specialization.
     */
    @GeneratedBy(com.oracle.truffle.llvm.a.c.d.a.c.b.class)
    public static final class b extends com.oracle.truffle.llvm.a.c.d.a.c.b implements GenerateAOT.Provider {

        /**
         * First operand, evaluated before jd on each execution.
         */
        @Child private LLVMExpressionNode je;
        @Child private LLVMExpressionNode jd;

        /**
         * Volatile state; b writes it under the node lock.
         */
        @CompilationFinal private volatile int L;
        /**
         * Set from bt.bp() at the same points where jk is created, so the two are always in place
         * together before bit 0b10.
         */
        @CompilationFinal private ContextExtension.Key<bt> jc;

        /**
         * Null until specialization or AOT preparation inserts a load node.
         */
        @Child private LLVMI32LoadNode jk;

        private b(LLVMExpressionNode pointer, LLVMExpressionNode value) {
            this.je = pointer;
            this.jd = value;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = L;
            Object pointerValue_ = this.je.executeGeneric(frameValue);
            // Both children are evaluated before any type check, so both run even when the first
            // result is not a pointer.
            Object valueValue_ = this.jd.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter()) {
                if ((state & 0b1) != 0) {
                    return this.b(pointerValue_, valueValue_);
                }
            }
            // Both values must be pointers for the fast path; if either is not, the node
            // invalidates and goes to b.
            if (((state & 0b10)) != 0) {
                if (LLVMTypes.isPointer(pointerValue_)) {
                    LLVMPointer pointerValue = LLVMTypes.asPointer(pointerValue_);
                    if (LLVMTypes.isPointer(valueValue_)) {
                        LLVMPointer valueValue = LLVMTypes.asPointer(valueValue_);
                        return a(pointerValue, valueValue, this.jc, this.jk);
                    }
                }
            }
            // Reached on the first call or on a type mismatch in either operand.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.b(pointerValue_, valueValue_);
        }

        @Override
        public int executeI32(VirtualFrame frameValue) {
            int state = L;
            Object pointerValue_ = this.je.executeGeneric(frameValue);
            // Same evaluation order as executeGeneric: pointer child first, then value child,
            // before any check.
            Object valueValue_ = this.jd.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter()) {
                if ((state & 0b1) != 0) {
                    return this.b(pointerValue_, valueValue_);
                }
            }
            if (((state & 0b10)) != 0) {
                if (LLVMTypes.isPointer(pointerValue_)) {
                    LLVMPointer pointerValue = LLVMTypes.asPointer(pointerValue_);
                    if (LLVMTypes.isPointer(valueValue_)) {
                        LLVMPointer valueValue = LLVMTypes.asPointer(valueValue_);
                        // Returns a's int directly, so this execute variant avoids boxing.
                        return a(pointerValue, valueValue, this.jc, this.jk);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.b(pointerValue_, valueValue_);
        }

        /**
         * Locked slow path that either installs the key and load node together or throws.
         */
        private int b(Object pointerValue_, Object valueValue_) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // For an AOT-prepared node, q resets L to 0 so the state is rebuilt from scratch
                // below.
                if ((L & 0b1) != 0) {
                    q();
                }
                int state = L;
                if (LLVMTypes.isPointer(pointerValue_)) {
                    LLVMPointer pointerValue = LLVMTypes.asPointer(pointerValue_);
                    if (LLVMTypes.isPointer(valueValue_)) {
                        LLVMPointer valueValue = LLVMTypes.asPointer(valueValue_);
                        // The key and a freshly inserted load node are stored before the state is
                        // published with bit 0b10.
                        this.jc = bt.bp();
                        this.jk = super.insert((LLVMI32LoadNode.create()));
                        this.L = state = state | 0b10;
                        // The lock is dropped before calling a; hasLock = false prevents a second
                        // unlock in finally.
                        lock.unlock();
                        hasLock = false;
                        return a(pointerValue, valueValue, this.jc, this.jk);
                    }
                }
                // Thrown when either operand is not a pointer, reporting both children and both
                // values.
                throw new UnsupportedSpecializationException(this, new Node[] {this.je, this.jd}, pointerValue_, valueValue_);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        public NodeCost getCost() {
            if ((L & 0b10) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // For adoptable nodes the caller must already hold the AST lock during preparation.
            if (this.isAdoptable()) assert ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = L;
            if ((state & 0b1) != 0) {
                return;
            }
            this.jc = bt.bp();
            // The load node is adopted and then prepared recursively, and the cast requires it to
            // implement GenerateAOT.Provider.
            this.jk = super.insert((LLVMI32LoadNode.create()));
            assert NodeUtil.assertRecursion(this.jk, 1);
            ((GenerateAOT.Provider) this.jk).prepareForAOT(language, root);
            // Both bits are set last, after jc and jk are ready.
            this.L = state = state | 0b11;
        }

        private void q() {
            if ((L & 0b1) == 0) {
                return;
            }
            // Clears both bits; b recreates jc and jk before setting 0b10 again.
            this.L = 0;
        }

        /**
         * Factory taking the pointer expression first, then the value expression.
         */
        public static com.oracle.truffle.llvm.a.c.d.a.c.b e(LLVMExpressionNode pointer, LLVMExpressionNode value) {
            return new b(pointer, value);
        }
    }

    /**
     * Same single-pointer structure as a: a locked slow path caches the key from bt.bp() and
     * passes it with the pointer to a.
     */
    @GeneratedBy(com.oracle.truffle.llvm.a.c.d.a.c.c_2.class)
    public static final class c extends com.oracle.truffle.llvm.a.c.d.a.c.c_2 implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode je;

        /**
         * Volatile state written under the node lock by D and read without it by the execute
         * methods.
         */
        @CompilationFinal private volatile int L;
        /**
         * Key from bt.bp(); assigned in D and prepareForAOT, each time before bit 0b10 is set.
         */
        @CompilationFinal private ContextExtension.Key<bt> jc;

        private c(LLVMExpressionNode pointer) {
            this.je = pointer;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = L;
            Object pointerValue_ = je.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter()) {
                if ((state & 0b1) != 0) {
                    return D(pointerValue_);
                }
            }
            // Fast path requires the active bit and a pointer input; otherwise execution falls
            // through to invalidation.
            if (((state & 0b10)) != 0) {
                if (LLVMTypes.isPointer(pointerValue_)) {
                    LLVMPointer pointerValue = LLVMTypes.asPointer(pointerValue_);
                    return a(pointerValue, this.jc);
                }
            }
            // First execution (L = 0) or a non-pointer value leads here.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return D(pointerValue_);
        }

        @Override
        public int executeI32(VirtualFrame frameValue) {
            int state = L;
            Object pointerValue_ = je.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter()) {
                if ((state & 0b1) != 0) {
                    return D(pointerValue_);
                }
            }
            if (((state & 0b10)) != 0) {
                if (LLVMTypes.isPointer(pointerValue_)) {
                    LLVMPointer pointerValue = LLVMTypes.asPointer(pointerValue_);
                    return a(pointerValue, this.jc);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return D(pointerValue_);
        }

        /**
         * Slow path: holds the lock while checking the input and storing jc and the new state.
         */
        private int D(Object pointerValue_) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                if ((L & 0b1) != 0) {
                    q();
                }
                int state = L;
                // Rejects a non-pointer before any field changes; the lock is released in finally.
                if (!(LLVMTypes.isPointer(pointerValue_))) {
                    throw new UnsupportedSpecializationException(this, new Node[] {this.je}, pointerValue_);
                }
                LLVMPointer pointerValue = LLVMTypes.asPointer(pointerValue_);
                this.jc = bt.bp();
                this.L = state = state | 0b10;
                // Released before a runs, and the flag prevents the finally block from unlocking
                // twice.
                lock.unlock();
                hasLock = false;
                return a(pointerValue, this.jc);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        public NodeCost getCost() {
            if ((L & 0b10) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            if (this.isAdoptable()) assert ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = L;
            if ((state & 0b1) != 0) {
                return;
            }
            // Prepares the key ahead of time; L then moves from 0 to 0b11.
            this.jc = bt.bp();
            this.L = state = state | 0b11;
        }

        private void q() {
            if ((L & 0b1) == 0) {
                return;
            }
            // Clears both bits; the next D call sets 0b10 again.
            this.L = 0;
        }

        /**
         * Factory for c, returning the superclass type.
         */
        public static com.oracle.truffle.llvm.a.c.d.a.c.c_2 h(LLVMExpressionNode pointer) {
            return new c(pointer);
        }
    }

    /**
     * Another single-pointer node with the same key caching and locking as a and c, built through
     * the factory i.
     */
    @GeneratedBy(com.oracle.truffle.llvm.a.c.d.a.c.d.class)
    public static final class d_2 extends com.oracle.truffle.llvm.a.c.d.a.c.d implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode je;

        /**
         * Volatile, because the locked slow path writes it and the execute methods read it without
         * the lock.
         */
        @CompilationFinal private volatile int L;
        /**
         * Cached result of bt.bp(), passed to a together with the pointer.
         */
        @CompilationFinal private ContextExtension.Key<bt> jc;

        private d_2(LLVMExpressionNode pointer) {
            this.je = pointer;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = L;
            Object pointerValue_ = je.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter()) {
                if ((state & 0b1) != 0) {
                    return D(pointerValue_);
                }
            }
            // Fast path: the pointer bit is active and the input is a pointer.
            if (((state & 0b10)) != 0) {
                if (LLVMTypes.isPointer(pointerValue_)) {
                    LLVMPointer pointerValue = LLVMTypes.asPointer(pointerValue_);
                    return a(pointerValue, this.jc);
                }
            }
            // Invalidates compiled code before D changes the state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return D(pointerValue_);
        }

        @Override
        public int executeI32(VirtualFrame frameValue) {
            int state = L;
            Object pointerValue_ = je.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter()) {
                if ((state & 0b1) != 0) {
                    return D(pointerValue_);
                }
            }
            if (((state & 0b10)) != 0) {
                if (LLVMTypes.isPointer(pointerValue_)) {
                    LLVMPointer pointerValue = LLVMTypes.asPointer(pointerValue_);
                    return a(pointerValue, this.jc);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return D(pointerValue_);
        }

        /**
         * Locked slow path; its outcome matches a's D: cache the key, set 0b10 and call a, or
         * throw.
         */
        private int D(Object pointerValue_) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                if ((L & 0b1) != 0) {
                    q();
                }
                int state = L;
                if (!(LLVMTypes.isPointer(pointerValue_))) {
                    throw new UnsupportedSpecializationException(this, new Node[] {this.je}, pointerValue_);
                }
                LLVMPointer pointerValue = LLVMTypes.asPointer(pointerValue_);
                // The key is fetched again even if an AOT pass stored one earlier, because q has
                // just cleared the state.
                this.jc = bt.bp();
                this.L = state = state | 0b10;
                // The lock is released before the call to a.
                lock.unlock();
                hasLock = false;
                return a(pointerValue, this.jc);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        public NodeCost getCost() {
            if ((L & 0b10) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            if (this.isAdoptable()) assert ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = L;
            if ((state & 0b1) != 0) {
                return;
            }
            // The key is set before both bits are published.
            this.jc = bt.bp();
            this.L = state = state | 0b11;
        }

        private void q() {
            if ((L & 0b1) == 0) {
                return;
            }
            // Resets the state to 0; the pointer bit is restored by D.
            this.L = 0;
        }

        /**
         * Factory for d_2, typed as its superclass.
         */
        public static com.oracle.truffle.llvm.a.c.d.a.c.d i(LLVMExpressionNode pointer) {
            return new d_2(pointer);
        }
    }

    /**
     * The last single-pointer node, with the same cached key and lock handling, built through the
     * factory j.
     */
    @GeneratedBy(com.oracle.truffle.llvm.a.c.d.a.c.e.class)
    public static final class e extends com.oracle.truffle.llvm.a.c.d.a.c.e implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode je;

        /**
         * Volatile state; D changes it under the node lock.
         */
        @CompilationFinal private volatile int L;
        /**
         * Key from bt.bp(), set before bit 0b10 so the fast path always passes an assigned value.
         */
        @CompilationFinal private ContextExtension.Key<bt> jc;

        private e(LLVMExpressionNode pointer) {
            this.je = pointer;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = L;
            Object pointerValue_ = je.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter()) {
                if ((state & 0b1) != 0) {
                    return D(pointerValue_);
                }
            }
            // Fast path when the pointer case is active and the input is a pointer.
            if (((state & 0b10)) != 0) {
                if (LLVMTypes.isPointer(pointerValue_)) {
                    LLVMPointer pointerValue = LLVMTypes.asPointer(pointerValue_);
                    return a(pointerValue, this.jc);
                }
            }
            // Needed on the first call or after a type mismatch; execution continues in the
            // interpreter.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return D(pointerValue_);
        }

        @Override
        public int executeI32(VirtualFrame frameValue) {
            int state = L;
            Object pointerValue_ = je.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter()) {
                if ((state & 0b1) != 0) {
                    return D(pointerValue_);
                }
            }
            if (((state & 0b10)) != 0) {
                if (LLVMTypes.isPointer(pointerValue_)) {
                    LLVMPointer pointerValue = LLVMTypes.asPointer(pointerValue_);
                    return a(pointerValue, this.jc);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return D(pointerValue_);
        }

        /**
         * Locked slow path: checks the input, stores the key and state, then calls a after
         * releasing the lock.
         */
        private int D(Object pointerValue_) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                if ((L & 0b1) != 0) {
                    q();
                }
                int state = L;
                // A non-pointer value throws and leaves jc and L unchanged.
                if (!(LLVMTypes.isPointer(pointerValue_))) {
                    throw new UnsupportedSpecializationException(this, new Node[] {this.je}, pointerValue_);
                }
                LLVMPointer pointerValue = LLVMTypes.asPointer(pointerValue_);
                this.jc = bt.bp();
                this.L = state = state | 0b10;
                // Unlocked before a runs; hasLock = false keeps the finally block from unlocking
                // again.
                lock.unlock();
                hasLock = false;
                return a(pointerValue, this.jc);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        public NodeCost getCost() {
            if ((L & 0b10) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            if (this.isAdoptable()) assert ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = L;
            if ((state & 0b1) != 0) {
                return;
            }
            // Prepared key first, then the state moves to 0b11.
            this.jc = bt.bp();
            this.L = state = state | 0b11;
        }

        private void q() {
            if ((L & 0b1) == 0) {
                return;
            }
            // Clears both bits; the next D call restores 0b10.
            this.L = 0;
        }

        /**
         * Factory for e, returning the superclass type.
         */
        public static com.oracle.truffle.llvm.a.c.d.a.c.e j(LLVMExpressionNode pointer) {
            return new e(pointer);
        }
    }
}
