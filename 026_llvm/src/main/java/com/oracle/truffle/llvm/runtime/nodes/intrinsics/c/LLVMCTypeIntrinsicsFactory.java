/*
 * Defines five Truffle node classes that each evaluate one child expression as a 32-bit int and
 * pass the value to a case method of their superclass. They record in an int bit field which cases
 * have run, so later executions test only those. LLVMToUpperNodeGen, LLVMTolowerNodeGen and
 * LLVMIsupperNodeGen choose among fromLower, fromUpper and fromCharacter using the guards
 * isLowercaseLetter, isUppercaseLetter and isAsciiCharacter, and fall back to doIntrinsic;
 * LLVMIsalphaNodeGen and LLVMIsspaceNodeGen have doIntrinsic alone. Every execute method takes a
 * fast path over the active cases and otherwise calls executeAndSpecialize, which sets new bits
 * and runs the chosen case. prepareForAOT puts a node into a prepared state that compiled code
 * uses directly and that the first interpreted execution clears through resetAOT.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.c;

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
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A container with no state of its own; callers obtain each node through the static create method
 * of the nested class, passing the child expression.
 */
@GeneratedBy(LLVMCTypeIntrinsics.class)
public final class LLVMCTypeIntrinsicsFactory {
    /**
     * Tries fromLower, fromUpper and fromCharacter in that order of preference, with doIntrinsic
     * as the fallback. Once the fallback is taken it replaces the other three for good, unless
     * prepareForAOT runs and its prepared state is later reset.
     */
    @GeneratedBy(LLVMCTypeIntrinsics.LLVMToUpper.class)
    public static final class LLVMToUpperNodeGen extends LLVMCTypeIntrinsics.LLVMToUpper implements GenerateAOT.Provider {

        /**
         * The single operand, held as a child so it is adopted into this node's tree; every path
         * in this class asks it for an int through executeI32.
         */
        @Node.Child private LLVMExpressionNode child;
        /**
         * Bit layout: 0b1 AOT-prepared, 0b10 fromLower, 0b100 fromUpper, 0b1000 fromCharacter,
         * 0b10000 doIntrinsic. It is CompilationFinal, so compiled code treats the value as a
         * constant; that is why the fast paths invalidate before falling into specialization.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;
        /**
         * Bits 0b1, 0b10 and 0b100 stop fromLower, fromUpper and fromCharacter from being
         * activated again. All three are set together when doIntrinsic is chosen or when
         * prepareForAOT runs, and only resetAOT clears them.
         */
        @CompilerDirectives.CompilationFinal private int excludeBits;

        /**
         * Private; instances are made only through create.
         */
        private LLVMToUpperNodeGen(LLVMExpressionNode child) {
            this.child = child;
        }

        /**
         * Follows the same dispatch as executeI32, but the int that the case methods and
         * executeAndSpecialize produce is boxed to Object here.
         */
        @Override
        public Object executeGeneric(VirtualFrame frame) {
            int state = stateBits;
            int childValue_;
            try {
                // The child is evaluated before any state is examined, so every path, including
                // the specialization fallback, works on the same value.
                childValue_ = child.executeI32(frame);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            // In the interpreter, the AOT-prepared state is abandoned on first use so the node
            // re-specializes from real values. Compiled code skips this test and runs the prepared
            // state, in which doIntrinsic is the only active case.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(childValue_);
            }
            // Cases are tested in the same order executeAndSpecialize uses. Each guard is
            // re-checked because an active bit only shows the case was seen before, not that it
            // fits this value. With state 0b110 and a value that passes isUppercaseLetter but not
            // isLowercaseLetter, this test fails and fromUpper is returned.
            if ((state & 0b10) != 0 /* is-active fromLower(int) */ && LLVMCTypeIntrinsics.isLowercaseLetter(childValue_)) {
                return fromLower(childValue_);
            }
            if ((state & 0b100) != 0 /* is-active fromUpper(int) */ && LLVMCTypeIntrinsics.isUppercaseLetter(childValue_)) {
                return fromUpper(childValue_);
            }
            if ((state & 0b1000) != 0 /* is-active fromCharacter(int) */ && LLVMCTypeIntrinsics.isAsciiCharacter(childValue_)) {
                return fromCharacter(childValue_);
            }
            // doIntrinsic has no guard, so once it is active it takes any value that the earlier
            // active cases refused.
            if ((state & 0b10000) != 0 /* is-active doIntrinsic(int) */) {
                return doIntrinsic(childValue_);
            }
            // No active case accepts the value. Compiled code that assumed the current stateBits
            // is invalidated before executeAndSpecialize changes them.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(childValue_);
        }

        /**
         * Mirrors executeGeneric step for step, but returns the unboxed int.
         */
        @Override
        public int executeI32(VirtualFrame frame) {
            int state = stateBits;
            int childValue_;
            try {
                childValue_ = child.executeI32(frame);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(childValue_);
            }
            if ((state & 0b10) != 0 /* is-active fromLower(int) */ && LLVMCTypeIntrinsics.isLowercaseLetter(childValue_)) {
                return fromLower(childValue_);
            }
            if ((state & 0b100) != 0 /* is-active fromUpper(int) */ && LLVMCTypeIntrinsics.isUppercaseLetter(childValue_)) {
                return fromUpper(childValue_);
            }
            if ((state & 0b1000) != 0 /* is-active fromCharacter(int) */ && LLVMCTypeIntrinsics.isAsciiCharacter(childValue_)) {
                return fromCharacter(childValue_);
            }
            if ((state & 0b10000) != 0 /* is-active doIntrinsic(int) */) {
                return doIntrinsic(childValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(childValue_);
        }

        /**
         * Picks the first case whose guard holds and that is not excluded, records it in stateBits
         * and runs it. If none fits, it excludes all three guarded cases, clears their active bits
         * and switches to doIntrinsic. Example: from state 0, a value that passes isAsciiCharacter
         * but neither letter guard sets state to 0b1000. A later value that fails all three guards
         * sets excludeBits to 0b111 and state to (0b1000 & 0xfffffff1) | 0b10000 = 0b10000.
         */
        private int executeAndSpecialize(Object childValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            // The node's lock serialises changes to stateBits and excludeBits among threads that
            // reach this slow path at the same time.
            lock.lock();
            try {
                if ((stateBits & 0b1) != 0) {
                    // leave the AOT-prepared state before specializing
                    resetAOT();
                }
                int state = stateBits;
                int exclude = excludeBits;
                int childValue_;
                // Any non-Integer, including a value reported through UnexpectedResultException,
                // is rejected here; the finally block still releases the lock.
                if (childValue instanceof Integer) {
                    childValue_ = (int) childValue;
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[] {child}, childValue);
                }
                if ((exclude & 0b1) == 0 /* is-not excluded fromLower(int) */ && LLVMCTypeIntrinsics.isLowercaseLetter(childValue_)) {
                    this.stateBits = state | 0b10 /* add-active fromLower(int) */;
                    // The lock is dropped before the case method runs, so the case executes
                    // outside it. Setting hasLock to false stops the finally block from unlocking
                    // a second time.
                    lock.unlock();
                    hasLock = false;
                    return fromLower(childValue_);
                }
                if ((exclude & 0b10) == 0 /* is-not excluded fromUpper(int) */ && LLVMCTypeIntrinsics.isUppercaseLetter(childValue_)) {
                    this.stateBits = state | 0b100 /* add-active fromUpper(int) */;
                    lock.unlock();
                    hasLock = false;
                    return fromUpper(childValue_);
                }
                if ((exclude & 0b100) == 0 /* is-not excluded fromCharacter(int) */ && LLVMCTypeIntrinsics.isAsciiCharacter(childValue_)) {
                    this.stateBits = state | 0b1000 /* add-active fromCharacter(int) */;
                    lock.unlock();
                    hasLock = false;
                    return fromCharacter(childValue_);
                }
                // With all three excluded, a later value that matches a letter guard still goes to
                // doIntrinsic and never brings the guarded cases back.
                this.excludeBits = exclude | 0b111 /* add-excluded fromLower(int), fromUpper(int), fromCharacter(int) */;
                // The mask 0xfffffff1 clears bits 0b10, 0b100 and 0b1000 while keeping bit 0 and
                // bit 0b10000.
                this.stateBits = state = (state & 0xfffffff1) /* remove-active fromLower(int), fromUpper(int), fromCharacter(int) */ | 0b10000 /* add-active doIntrinsic(int) */;
                lock.unlock();
                hasLock = false;
                return doIntrinsic(childValue_);
            } finally {
                // Covers exits by exception, such as the unsupported-value throw, which leave
                // while the lock is still held.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Counts only the case bits 0b11110 and ignores the AOT bit. x & (x - 1) is zero exactly
         * when x has one bit set: 0b1000 & 0b0111 = 0 gives MONOMORPHIC, while 0b110 & 0b101 =
         * 0b100 gives POLYMORPHIC. A prepared node with state 0b10001 reports MONOMORPHIC.
         */
        public NodeCost getCost() {
            int state = stateBits;
            if ((state & 0b11110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((((state & 0b11110) & ((state & 0b11110) - 1))) == 0 /* is-single-active  */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * When the node is adoptable, the assertion requires the caller to hold its lock; on a
         * node that is already prepared this does nothing. It forces the doIntrinsic-only setup:
         * all three guarded cases are excluded, their active bits are cleared by 0xfffffff1, and
         * 0b10001 sets the AOT bit and doIntrinsic.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert (!isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread()) : "During prepare AST lock must be held.";
            int state = stateBits;
            if ((state & 0b1) != 0 /* is-active AOT-prepared */) {
                return;
            }
            this.excludeBits = 0b111;
            this.stateBits = state = (state & 0xfffffff1) | 0b10001;
        }

        /**
         * Only when the AOT bit is set, zeroes both fields, which forgets every active or excluded
         * case. Otherwise the state is left unchanged.
         */
        private void resetAOT() {
            int state = stateBits;
            if ((state & 0b1) == 0 /* is-not AOT-prepared */) {
                return;
            }
            this.stateBits = 0b0;
            this.excludeBits = 0b0;
        }

        /**
         * The returned node starts with stateBits 0, so its first execution goes through
         * executeAndSpecialize.
         */
        public static LLVMCTypeIntrinsics.LLVMToUpper create(LLVMExpressionNode child) {
            return new LLVMToUpperNodeGen(child);
        }

    }

    /**
     * Uses the same state machine, bit layout, case order and locking as LLVMToUpperNodeGen; only
     * the superclass, whose fromLower, fromUpper, fromCharacter and doIntrinsic it calls, differs.
     */
    @GeneratedBy(LLVMCTypeIntrinsics.LLVMTolower.class)
    public static final class LLVMTolowerNodeGen extends LLVMCTypeIntrinsics.LLVMTolower implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode child;
        /**
         * 0b1 AOT-prepared, 0b10 fromLower, 0b100 fromUpper, 0b1000 fromCharacter, 0b10000
         * doIntrinsic; constant in compiled code.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;
        /**
         * Bits 0b1, 0b10 and 0b100 bar fromLower, fromUpper and fromCharacter from being
         * reactivated once doIntrinsic is chosen or the node is prepared.
         */
        @CompilerDirectives.CompilationFinal private int excludeBits;

        private LLVMTolowerNodeGen(LLVMExpressionNode child) {
            this.child = child;
        }

        @Override
        public Object executeGeneric(VirtualFrame frame) {
            int state = stateBits;
            int childValue_;
            try {
                childValue_ = child.executeI32(frame);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            // In the interpreter, a prepared node always goes back through specialization, which
            // resets it first.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(childValue_);
            }
            if ((state & 0b10) != 0 /* is-active fromLower(int) */ && LLVMCTypeIntrinsics.isLowercaseLetter(childValue_)) {
                return fromLower(childValue_);
            }
            if ((state & 0b100) != 0 /* is-active fromUpper(int) */ && LLVMCTypeIntrinsics.isUppercaseLetter(childValue_)) {
                return fromUpper(childValue_);
            }
            if ((state & 0b1000) != 0 /* is-active fromCharacter(int) */ && LLVMCTypeIntrinsics.isAsciiCharacter(childValue_)) {
                return fromCharacter(childValue_);
            }
            if ((state & 0b10000) != 0 /* is-active doIntrinsic(int) */) {
                return doIntrinsic(childValue_);
            }
            // The compiled assumptions about stateBits must be dropped before the slow path
            // rewrites them.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(childValue_);
        }

        @Override
        public int executeI32(VirtualFrame frame) {
            int state = stateBits;
            int childValue_;
            try {
                childValue_ = child.executeI32(frame);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(childValue_);
            }
            if ((state & 0b10) != 0 /* is-active fromLower(int) */ && LLVMCTypeIntrinsics.isLowercaseLetter(childValue_)) {
                return fromLower(childValue_);
            }
            if ((state & 0b100) != 0 /* is-active fromUpper(int) */ && LLVMCTypeIntrinsics.isUppercaseLetter(childValue_)) {
                return fromUpper(childValue_);
            }
            if ((state & 0b1000) != 0 /* is-active fromCharacter(int) */ && LLVMCTypeIntrinsics.isAsciiCharacter(childValue_)) {
                return fromCharacter(childValue_);
            }
            if ((state & 0b10000) != 0 /* is-active doIntrinsic(int) */) {
                return doIntrinsic(childValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(childValue_);
        }

        /**
         * Runs under the node lock. A value that fails every guard permanently switches the node
         * to doIntrinsic.
         */
        private int executeAndSpecialize(Object childValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                if ((stateBits & 0b1) != 0) {
                    // leave the AOT-prepared state before specializing
                    resetAOT();
                }
                int state = stateBits;
                int exclude = excludeBits;
                int childValue_;
                if (childValue instanceof Integer) {
                    childValue_ = (int) childValue;
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[] {child}, childValue);
                }
                if ((exclude & 0b1) == 0 /* is-not excluded fromLower(int) */ && LLVMCTypeIntrinsics.isLowercaseLetter(childValue_)) {
                    this.stateBits = state | 0b10 /* add-active fromLower(int) */;
                    // Released before the case runs; the flag stops the finally block from
                    // unlocking again.
                    lock.unlock();
                    hasLock = false;
                    return fromLower(childValue_);
                }
                if ((exclude & 0b10) == 0 /* is-not excluded fromUpper(int) */ && LLVMCTypeIntrinsics.isUppercaseLetter(childValue_)) {
                    this.stateBits = state | 0b100 /* add-active fromUpper(int) */;
                    lock.unlock();
                    hasLock = false;
                    return fromUpper(childValue_);
                }
                if ((exclude & 0b100) == 0 /* is-not excluded fromCharacter(int) */ && LLVMCTypeIntrinsics.isAsciiCharacter(childValue_)) {
                    this.stateBits = state | 0b1000 /* add-active fromCharacter(int) */;
                    lock.unlock();
                    hasLock = false;
                    return fromCharacter(childValue_);
                }
                // All three guarded cases become excluded, so their guards are never tried again
                // on this node.
                this.excludeBits = exclude | 0b111 /* add-excluded fromLower(int), fromUpper(int), fromCharacter(int) */;
                this.stateBits = state = (state & 0xfffffff1) /* remove-active fromLower(int), fromUpper(int), fromCharacter(int) */ | 0b10000 /* add-active doIntrinsic(int) */;
                lock.unlock();
                hasLock = false;
                return doIntrinsic(childValue_);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * The test x & (x - 1) over the case bits separates one active case from several; the
         * prepared state 0b10001 counts as one.
         */
        public NodeCost getCost() {
            int state = stateBits;
            if ((state & 0b11110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((((state & 0b11110) & ((state & 0b11110) - 1))) == 0 /* is-single-active  */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Resets nothing when already prepared. Otherwise it sets excludeBits to 0b111 and leaves
         * only the AOT and doIntrinsic bits among the flags it touches.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert (!isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread()) : "During prepare AST lock must be held.";
            int state = stateBits;
            if ((state & 0b1) != 0 /* is-active AOT-prepared */) {
                return;
            }
            this.excludeBits = 0b111;
            this.stateBits = state = (state & 0xfffffff1) | 0b10001;
        }

        /**
         * Only a prepared node is cleared back to zero.
         */
        private void resetAOT() {
            int state = stateBits;
            if ((state & 0b1) == 0 /* is-not AOT-prepared */) {
                return;
            }
            this.stateBits = 0b0;
            this.excludeBits = 0b0;
        }

        /**
         * Nodes start with no active case.
         */
        public static LLVMCTypeIntrinsics.LLVMTolower create(LLVMExpressionNode child) {
            return new LLVMTolowerNodeGen(child);
        }

    }

    /**
     * Has one unguarded case, doIntrinsic, so there is no exclusion field and the state uses two
     * bits: 0b1 AOT-prepared and 0b10 doIntrinsic active.
     */
    @GeneratedBy(LLVMCTypeIntrinsics.LLVMIsalpha.class)
    public static final class LLVMIsalphaNodeGen extends LLVMCTypeIntrinsics.LLVMIsalpha implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode child;
        /**
         * CompilationFinal, so compiled code folds the doIntrinsic test to a constant.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;

        private LLVMIsalphaNodeGen(LLVMExpressionNode child) {
            this.child = child;
        }

        @Override
        public Object executeGeneric(VirtualFrame frame) {
            int state = stateBits;
            int childValue_;
            try {
                childValue_ = child.executeI32(frame);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            // A prepared node re-specializes on its first interpreted execution; compiled code
            // goes straight to the doIntrinsic test, whose bit is already set in the prepared
            // state.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(childValue_);
            }
            // No guard exists, so an active bit alone decides.
            if ((state & 0b10) != 0 /* is-active doIntrinsic(int) */) {
                return doIntrinsic(childValue_);
            }
            // Reached only before the first specialization, because the bit is never cleared
            // afterwards except by resetAOT.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(childValue_);
        }

        @Override
        public int executeI32(VirtualFrame frame) {
            int state = stateBits;
            int childValue_;
            try {
                childValue_ = child.executeI32(frame);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(childValue_);
            }
            if ((state & 0b10) != 0 /* is-active doIntrinsic(int) */) {
                return doIntrinsic(childValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(childValue_);
        }

        /**
         * Takes no lock, unlike the guarded classes. It clears the AOT bit, sets 0b10 and runs
         * doIntrinsic for any Integer, and throws for anything else.
         */
        private int executeAndSpecialize(Object childValue) {
            if ((stateBits & 0b1) != 0) {
                // leave the AOT-prepared state before specializing
                resetAOT();
            }
            int state = stateBits;
            int childValue_;
            if (childValue instanceof Integer) {
                childValue_ = (int) childValue;
            } else {
                throw new UnsupportedSpecializationException(this, new Node[] {child}, childValue);
            }
            // The mask 0xfffffffe clears bit 0; after a reset or from a fresh node this gives
            // 0b10.
            this.stateBits = state = (state & 0xfffffffe) /* remove-active AOT-prepared */ | 0b10 /* add-active doIntrinsic(int) */;
            return doIntrinsic(childValue_);
        }

        /**
         * The prepared state 0b11 already has bit 0b10, so it reports MONOMORPHIC just as a
         * specialized node does.
         */
        public NodeCost getCost() {
            int state = stateBits;
            if ((state & 0b10) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Requires the node lock when the node is adoptable. The mask 0xfffffffc clears both bits
         * before 0b11 sets the AOT bit and doIntrinsic together, so compiled code runs doIntrinsic
         * directly.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert (!isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread()) : "During prepare AST lock must be held.";
            int state = stateBits;
            if ((state & 0b1) != 0 /* is-active AOT-prepared */) {
                return;
            }
            this.stateBits = state = (state & 0xfffffffc) | 0b11;
        }

        /**
         * Clears the state only when the AOT bit is set; after this, executeAndSpecialize sets the
         * doIntrinsic bit again.
         */
        private void resetAOT() {
            int state = stateBits;
            if ((state & 0b1) == 0 /* is-not AOT-prepared */) {
                return;
            }
            this.stateBits = 0b0;
        }

        /**
         * The new node has state 0, so its first execution specializes.
         */
        public static LLVMCTypeIntrinsics.LLVMIsalpha create(LLVMExpressionNode child) {
            return new LLVMIsalphaNodeGen(child);
        }

    }

    /**
     * Same two-bit scheme as LLVMIsalphaNodeGen; only the superclass whose doIntrinsic it calls
     * differs.
     */
    @GeneratedBy(LLVMCTypeIntrinsics.LLVMIsspace.class)
    public static final class LLVMIsspaceNodeGen extends LLVMCTypeIntrinsics.LLVMIsspace implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode child;
        /**
         * 0b1 AOT-prepared, 0b10 doIntrinsic active.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;

        private LLVMIsspaceNodeGen(LLVMExpressionNode child) {
            this.child = child;
        }

        @Override
        public Object executeGeneric(VirtualFrame frame) {
            int state = stateBits;
            int childValue_;
            try {
                childValue_ = child.executeI32(frame);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            // In the interpreter, a prepared node leaves its prepared state on first use.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(childValue_);
            }
            if ((state & 0b10) != 0 /* is-active doIntrinsic(int) */) {
                return doIntrinsic(childValue_);
            }
            // Happens only when the doIntrinsic bit is still clear.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(childValue_);
        }

        @Override
        public int executeI32(VirtualFrame frame) {
            int state = stateBits;
            int childValue_;
            try {
                childValue_ = child.executeI32(frame);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(childValue_);
            }
            if ((state & 0b10) != 0 /* is-active doIntrinsic(int) */) {
                return doIntrinsic(childValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(childValue_);
        }

        /**
         * Unlocked; it sets 0b10, drops the AOT bit and runs doIntrinsic, or throws
         * UnsupportedSpecializationException for a non-Integer.
         */
        private int executeAndSpecialize(Object childValue) {
            if ((stateBits & 0b1) != 0) {
                // leave the AOT-prepared state before specializing
                resetAOT();
            }
            int state = stateBits;
            int childValue_;
            if (childValue instanceof Integer) {
                childValue_ = (int) childValue;
            } else {
                throw new UnsupportedSpecializationException(this, new Node[] {child}, childValue);
            }
            // After a reset this yields state 0b10.
            this.stateBits = state = (state & 0xfffffffe) /* remove-active AOT-prepared */ | 0b10 /* add-active doIntrinsic(int) */;
            return doIntrinsic(childValue_);
        }

        /**
         * Both 0b10 and the prepared 0b11 report MONOMORPHIC.
         */
        public NodeCost getCost() {
            int state = stateBits;
            if ((state & 0b10) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Clears bits 0 and 1 through 0xfffffffc, then sets both, leaving state 0b11.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert (!isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread()) : "During prepare AST lock must be held.";
            int state = stateBits;
            if ((state & 0b1) != 0 /* is-active AOT-prepared */) {
                return;
            }
            this.stateBits = state = (state & 0xfffffffc) | 0b11;
        }

        /**
         * Has no effect unless the AOT bit is set.
         */
        private void resetAOT() {
            int state = stateBits;
            if ((state & 0b1) == 0 /* is-not AOT-prepared */) {
                return;
            }
            this.stateBits = 0b0;
        }

        /**
         * The node starts with state 0.
         */
        public static LLVMCTypeIntrinsics.LLVMIsspace create(LLVMExpressionNode child) {
            return new LLVMIsspaceNodeGen(child);
        }

    }

    /**
     * Uses the same three guarded cases plus doIntrinsic fallback as LLVMToUpperNodeGen, with the
     * same bit meanings in stateBits and excludeBits, for its own superclass's case methods.
     */
    @GeneratedBy(LLVMCTypeIntrinsics.LLVMIsupper.class)
    public static final class LLVMIsupperNodeGen extends LLVMCTypeIntrinsics.LLVMIsupper implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode child;
        /**
         * 0b1 AOT-prepared, then fromLower, fromUpper, fromCharacter and doIntrinsic at 0b10
         * through 0b10000.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;
        /**
         * Set to 0b111 when doIntrinsic takes over or the node is prepared; cleared only by
         * resetAOT.
         */
        @CompilerDirectives.CompilationFinal private int excludeBits;

        private LLVMIsupperNodeGen(LLVMExpressionNode child) {
            this.child = child;
        }

        @Override
        public Object executeGeneric(VirtualFrame frame) {
            int state = stateBits;
            int childValue_;
            try {
                childValue_ = child.executeI32(frame);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            // In the interpreter, a prepared node re-specializes; compiled code falls through to
            // the doIntrinsic test.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(childValue_);
            }
            // Active bits are checked together with their guards, in the fixed order fromLower,
            // fromUpper, fromCharacter.
            if ((state & 0b10) != 0 /* is-active fromLower(int) */ && LLVMCTypeIntrinsics.isLowercaseLetter(childValue_)) {
                return fromLower(childValue_);
            }
            if ((state & 0b100) != 0 /* is-active fromUpper(int) */ && LLVMCTypeIntrinsics.isUppercaseLetter(childValue_)) {
                return fromUpper(childValue_);
            }
            if ((state & 0b1000) != 0 /* is-active fromCharacter(int) */ && LLVMCTypeIntrinsics.isAsciiCharacter(childValue_)) {
                return fromCharacter(childValue_);
            }
            if ((state & 0b10000) != 0 /* is-active doIntrinsic(int) */) {
                return doIntrinsic(childValue_);
            }
            // No active case fits, so compiled code is invalidated before the state changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(childValue_);
        }

        @Override
        public int executeI32(VirtualFrame frame) {
            int state = stateBits;
            int childValue_;
            try {
                childValue_ = child.executeI32(frame);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(childValue_);
            }
            if ((state & 0b10) != 0 /* is-active fromLower(int) */ && LLVMCTypeIntrinsics.isLowercaseLetter(childValue_)) {
                return fromLower(childValue_);
            }
            if ((state & 0b100) != 0 /* is-active fromUpper(int) */ && LLVMCTypeIntrinsics.isUppercaseLetter(childValue_)) {
                return fromUpper(childValue_);
            }
            if ((state & 0b1000) != 0 /* is-active fromCharacter(int) */ && LLVMCTypeIntrinsics.isAsciiCharacter(childValue_)) {
                return fromCharacter(childValue_);
            }
            if ((state & 0b10000) != 0 /* is-active doIntrinsic(int) */) {
                return doIntrinsic(childValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(childValue_);
        }

        /**
         * Locks, resets a prepared node, then activates the first non-excluded case whose guard
         * accepts the value, or switches to doIntrinsic.
         */
        private int executeAndSpecialize(Object childValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                if ((stateBits & 0b1) != 0) {
                    // leave the AOT-prepared state before specializing
                    resetAOT();
                }
                int state = stateBits;
                int exclude = excludeBits;
                int childValue_;
                if (childValue instanceof Integer) {
                    childValue_ = (int) childValue;
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[] {child}, childValue);
                }
                // The order here sets the preference: a value that passes both isLowercaseLetter
                // and isAsciiCharacter activates fromLower, not fromCharacter.
                if ((exclude & 0b1) == 0 /* is-not excluded fromLower(int) */ && LLVMCTypeIntrinsics.isLowercaseLetter(childValue_)) {
                    this.stateBits = state | 0b10 /* add-active fromLower(int) */;
                    lock.unlock();
                    hasLock = false;
                    return fromLower(childValue_);
                }
                if ((exclude & 0b10) == 0 /* is-not excluded fromUpper(int) */ && LLVMCTypeIntrinsics.isUppercaseLetter(childValue_)) {
                    this.stateBits = state | 0b100 /* add-active fromUpper(int) */;
                    lock.unlock();
                    hasLock = false;
                    return fromUpper(childValue_);
                }
                if ((exclude & 0b100) == 0 /* is-not excluded fromCharacter(int) */ && LLVMCTypeIntrinsics.isAsciiCharacter(childValue_)) {
                    this.stateBits = state | 0b1000 /* add-active fromCharacter(int) */;
                    lock.unlock();
                    hasLock = false;
                    return fromCharacter(childValue_);
                }
                this.excludeBits = exclude | 0b111 /* add-excluded fromLower(int), fromUpper(int), fromCharacter(int) */;
                this.stateBits = state = (state & 0xfffffff1) /* remove-active fromLower(int), fromUpper(int), fromCharacter(int) */ | 0b10000 /* add-active doIntrinsic(int) */;
                lock.unlock();
                hasLock = false;
                return doIntrinsic(childValue_);
            } finally {
                // Unlocks only on paths that left while still holding the lock, such as the throw
                // for a non-Integer.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * 0b10100 gives 0b10100 & 0b10011 = 0b10000, which is not zero, so it reports POLYMORPHIC;
         * a single case bit reports MONOMORPHIC.
         */
        public NodeCost getCost() {
            int state = stateBits;
            if ((state & 0b11110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((((state & 0b11110) & ((state & 0b11110) - 1))) == 0 /* is-single-active  */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Only when not already prepared, this sets excludeBits to 0b111 and the state to AOT plus
         * doIntrinsic.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert (!isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread()) : "During prepare AST lock must be held.";
            int state = stateBits;
            if ((state & 0b1) != 0 /* is-active AOT-prepared */) {
                return;
            }
            this.excludeBits = 0b111;
            this.stateBits = state = (state & 0xfffffff1) | 0b10001;
        }

        /**
         * Zeroes both fields only when the AOT bit is set.
         */
        private void resetAOT() {
            int state = stateBits;
            if ((state & 0b1) == 0 /* is-not AOT-prepared */) {
                return;
            }
            this.stateBits = 0b0;
            this.excludeBits = 0b0;
        }

        /**
         * The returned node specializes on its first execution.
         */
        public static LLVMCTypeIntrinsics.LLVMIsupper create(LLVMExpressionNode child) {
            return new LLVMIsupperNodeGen(child);
        }

    }
}
