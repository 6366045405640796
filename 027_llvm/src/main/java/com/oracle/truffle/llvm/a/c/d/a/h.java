/*
 * Provides two nodes that evaluate a left and a right child and pass both results to a static
 * operation they inherit. b handles pointer pairs and also passes a context-extension key; a
 * handles long pairs. Each node keeps its state in the int L. The execute methods use L to pick a
 * fast path, and otherwise call the private slow path b, which clears any AOT-prepared state
 * through q, records the active specialization, and either computes the result or throws
 * UnsupportedSpecializationException. prepareForAOT marks a node as prepared and specialized at
 * once, and the next interpreted execution drops that mark again.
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
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.syscall.bt;
import com.oracle.truffle.llvm.runtime.ContextExtension;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(g.class)
public final class h {

    @GeneratedBy(g.b.class)
    public static final class b extends g.b implements GenerateAOT.Provider {

        // bit 1: prepared for AOT, bit 2: pointer specialization active
        @CompilerDirectives.CompilationFinal private volatile int L;
        /**
         * Left operand, always evaluated generically and before jt, because the pointer type check
         * happens only after both values exist.
         */
        @Node.Child private LLVMExpressionNode js;
        @Node.Child private LLVMExpressionNode jt;
        /**
         * Key passed to the inherited operation a. Only the slow path and prepareForAOT set it,
         * both from bt.bp(), and always before bit 2 is published.
         */
        @CompilerDirectives.CompilationFinal private ContextExtension.Key<bt> jc;

        /**
         * Only reachable through the factory i, which returns the node typed as its superclass.
         */
        private b(LLVMExpressionNode left, LLVMExpressionNode right) {
            super();
            this.js = left;
            this.jt = right;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // State is read once before the children run, so every branch below decides on the
            // same snapshot.
            int stateValue = this.L;
            Object leftValue_ = this.js.executeGeneric(frameValue);
            Object rightValue_ = this.jt.executeGeneric(frameValue);
            // After prepareForAOT has set L to 3, an interpreted run takes the slow path so that q
            // can clear the AOT mark; in compiled code inInterpreter folds to false, so the check
            // disappears.
            if (CompilerDirectives.inInterpreter() && (stateValue & 1) != 0) {
                return this.b(leftValue_, rightValue_);
            } else {
                if ((stateValue & 2) != 0) {
                    if (LLVMTypes.isPointer(leftValue_)) {
                        LLVMPointer leftValue = LLVMTypes.asPointer(leftValue_);
                        if (LLVMTypes.isPointer(rightValue_)) {
                            LLVMPointer rightValue = LLVMTypes.asPointer(rightValue_);
                            return a(leftValue, rightValue, this.jc);
                        }
                    }

                }
                // Either bit 2 is clear or an operand is not a pointer, so compiled code is
                // discarded and the slow path either specializes or throws.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.b(leftValue_, rightValue_);
            }
        }

        @Override
        public int executeI32(VirtualFrame frameValue) {
            // Mirrors executeGeneric, but returns the result of a as an int instead of an Object.
            int stateValue = this.L;
            Object leftValue_ = this.js.executeGeneric(frameValue);
            Object rightValue_ = this.jt.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (stateValue & 1) != 0) {
                return this.b(leftValue_, rightValue_);
            } else {
                if ((stateValue & 2) != 0) {
                    if (LLVMTypes.isPointer(leftValue_)) {
                        LLVMPointer leftValue = LLVMTypes.asPointer(leftValue_);
                        if (LLVMTypes.isPointer(rightValue_)) {
                            LLVMPointer rightValue = LLVMTypes.asPointer(rightValue_);
                            return a(leftValue, rightValue, this.jc);
                        }
                    }
                }

                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.b(leftValue_, rightValue_);
            }
        }

        /**
         * Runs under the node's lock so that concurrent slow paths on one node don't interleave
         * their writes to L and jc. Example: with L = 3 after AOT preparation, q resets L to 0,
         * two pointer operands then set L to 2, and the key is fetched again.
         */
        private int b(Object leftValue_, Object rightValue_) {
            Lock lock = this.getLock();
            boolean hasLock = true;
            lock.lock();
            int stateValue;
            try {
                stateValue = this.L;
                if ((stateValue & 1) != 0) {
                    // The reset drops bit 2 as well, so stateValue is reread and the OR below
                    // starts from 0.
                    this.q();
                    stateValue = this.L;
                }

                if (LLVMTypes.isPointer(leftValue_)) {
                    LLVMPointer leftValue = LLVMTypes.asPointer(leftValue_);
                    if (LLVMTypes.isPointer(rightValue_)) {
                        LLVMPointer rightValue = LLVMTypes.asPointer(rightValue_);
                        // jc is written before the volatile write of L, so a fast-path reader that
                        // sees bit 2 also sees the key.
                        this.jc = bt.bp();
                        this.L = stateValue = stateValue | 2;
                        // The lock is released before a runs so the operation itself executes
                        // outside it; clearing hasLock stops the finally block from unlocking a
                        // second time.
                        lock.unlock();
                        hasLock = false;
                        return a(leftValue, rightValue, this.jc);
                    }
                }

                // Reached when either operand is not a pointer; bit 2 stays clear, and the finally
                // block releases the lock.
                throw new UnsupportedSpecializationException(this, new Node[]{this.js, this.jt}, new Object[]{leftValue_, rightValue_});
            } finally {
                if (hasLock) {
                    lock.unlock();
                }

            }
        }

        /**
         * States seen in this class are 0, 2 and 3, because prepareForAOT sets both bits together
         * and q clears both, so bit 2 alone decides the cost.
         */
        public NodeCost getCost() {
            int stateValue = this.L;
            return (stateValue & 2) == 0 ? NodeCost.UNINITIALIZED : NodeCost.MONOMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // For adoptable nodes the caller must already hold the AST lock; the cast assumes
            // getLock returns a ReentrantLock.
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";

            int stateValue = this.L;
            // A second preparation does nothing.
            if ((stateValue & 1) != 0) {
                return;
            }
            // Fetches the key and sets both bits (value 3), so compiled code can take the pointer
            // path without any earlier execution.
            this.jc = bt.bp();
            this.L = stateValue | 3;
        }

        private void q() {
            // Only clears state that AOT preparation created; with bit 1 clear, an existing
            // specialization is kept.
            if ((this.L & 1) == 0) {
                return;
            }

            this.L = 0;
        }

        /**
         * left and right become the children js and jt.
         */
        public static g.b i(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new b(left, right);
        }
    }

    /**
     * The long counterpart of b: the children are asked for primitive longs directly, there is no
     * context key, and the slow path takes no lock.
     */
    @GeneratedBy(g.a.class)
    public static final class a extends g.a implements GenerateAOT.Provider {
        // bit 1: prepared for AOT, bit 2: long specialization active
        @CompilerDirectives.CompilationFinal private int L;
        @Node.Child private LLVMExpressionNode jq;
        @Node.Child private LLVMExpressionNode jr;

        private a(LLVMExpressionNode left, LLVMExpressionNode right) {
            super();
            this.jq = left;
            this.jr = right;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int stateValue = this.L;
            Object rightValue_;
            long leftValue;
            // Asking for a long avoids boxing; a result that is not a long arrives through
            // UnexpectedResultException instead.
            try {
                leftValue = this.jq.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // The right child still runs so that both operands are evaluated before the slow
                // path, which accepts only two Long values.
                rightValue_ = this.jr.executeGeneric(frameValue);
                return this.b(ex.getResult(), rightValue_);
            }

            long rightValue;
            try {
                rightValue = this.jr.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // Only the right operand failed; the left long already read is boxed for the slow
                // path.
                return this.b(leftValue, ex.getResult());
            }

            // As in b, an AOT-prepared node leaves the fast path in the interpreter so that q can
            // clear bit 1.
            if (CompilerDirectives.inInterpreter() && (stateValue & 1) != 0) {
                return this.b(leftValue, rightValue);
            } else if ((stateValue & 2) != 0) {
                return n(leftValue, rightValue);
            } else {
                // Reached before the first specialization or after q has reset the state, so
                // compiled code is invalidated.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.b(leftValue, rightValue);
            }
        }

        @Override
        public int executeI32(VirtualFrame frameValue) {
            int stateValue = this.L;
            Object rightValue_;
            long leftValue;
            try {
                leftValue = this.jq.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                rightValue_ = this.jr.executeGeneric(frameValue);
                return this.b(ex.getResult(), rightValue_);
            }

            long rightValue;
            try {
                rightValue = this.jr.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return this.b(leftValue, ex.getResult());
            }

            if (CompilerDirectives.inInterpreter() && (stateValue & 1) != 0) {
                return this.b(leftValue, rightValue);
            } else if ((stateValue & 2) != 0) {
                return n(leftValue, rightValue);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.b(leftValue, rightValue);
            }
        }

        /**
         * Example: with L = 0 and operands 5L and 7L, L becomes 2 and n(5, 7) is returned; a
         * Double on either side throws, leaving bit 2 clear.
         */
        private int b(Object leftValue_, Object rightValue_) {
            int stateValue = this.L;
            if ((stateValue & 1) != 0) {
                this.q();
                stateValue = this.L;
            }

            if (leftValue_ instanceof Long) {
                long leftValue = (Long) leftValue_;
                if (rightValue_ instanceof Long) {
                    long rightValue = (Long) rightValue_;
                    this.L = stateValue = stateValue | 2;
                    return n(leftValue, rightValue);
                }
            }

            throw new UnsupportedSpecializationException(this, new Node[]{this.jq, this.jr}, new Object[]{leftValue_, rightValue_});
        }

        public NodeCost getCost() {
            int stateValue = this.L;
            return (stateValue & 2) == 0 ? NodeCost.UNINITIALIZED : NodeCost.MONOMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";

            int stateValue = this.L;
            if ((stateValue & 1) != 0) {
                return;
            }
            // Only the bits are set, because the long operation needs no cached key.
            this.L = stateValue | 3;
        }

        private void q() {
            if ((this.L & 1) == 0) {
                return;
            }

            this.L = 0;
        }

        /**
         * left and right become the children jq and jr.
         */
        public static g.a h(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new a(left, right);
        }
    }
}
