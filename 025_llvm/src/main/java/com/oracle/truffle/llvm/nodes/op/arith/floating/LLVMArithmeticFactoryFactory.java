/*
 * Five Truffle nodes carry out add, subtract, multiply, divide and remainder on two LLVMArithmetic
 * operands, each through a small cache of operation nodes chosen per operand pair. execute walks
 * the cache and hands the operands to the first entry whose canCompute accepts them. On a miss it
 * leaves compiled code and calls executeAndSpecialize, which, under the node lock, asks createNode
 * for a fresh operation node, links it at the head of the cache and sets bit 0 of state_. The
 * cache stops growing at three entries, and getCost reads state_ and the cache length to report
 * the node's polymorphism.
 */
package com.oracle.truffle.llvm.nodes.op.arith.floating;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMArithmetic;

import java.util.concurrent.locks.Lock;

/**
 * Holds one node class for each of the five cached operations; each is built only through its
 * static create method, since the constructors are private.
 */
@GeneratedBy(LLVMArithmeticFactory.class)
public final class LLVMArithmeticFactoryFactory {

    /**
     * Add node whose cache, state bit and miss handling are shared in form by the four classes
     * that follow.
     */
    @GeneratedBy(LLVMArithmeticFactory.CachedAddNode.class)
    static final class CachedAddNodeGen extends LLVMArithmeticFactory.CachedAddNode {

        /**
         * Head of a singly linked chain of cache entries, newest first; null until the first
         * specialization succeeds, and never longer than three.
         */
        @Child private ExecuteData execute_cache;
        /**
         * Bit 0 is set once an entry has been cached; the field is compilation-final, so compiled
         * code treats it as a constant and it may only change after invalidation.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private CachedAddNodeGen() {
        }

        @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
        @Override
        public LLVMArithmetic execute(Object arg0Value, Object arg1Value) {
            int state = state_;
            // A zero state means no entry exists yet, so the cache walk is skipped and control
            // goes straight to the miss path below.
            if ((state != 0) && (arg0Value instanceof LLVMArithmetic)) {
                LLVMArithmetic arg0Value_ = (LLVMArithmetic) arg0Value;
                if ((arg1Value instanceof LLVMArithmetic)) {
                    LLVMArithmetic arg1Value_ = (LLVMArithmetic) arg1Value;
                    // Entries are tried newest first; the first whose canCompute accepts the pair
                    // performs the operation through the abstract three-argument execute.
                    for (ExecuteData s1_ = execute_cache; s1_ != null; s1_ = s1_.next_) {
                        if ((s1_.impl_.canCompute(arg0Value_, arg1Value_))) {
                            return execute(arg0Value_, arg1Value_, s1_.impl_);
                        }
                    }
                }
            }
            // Reached when the state is zero, an operand is not LLVMArithmetic, or no entry
            // matches; compiled code is discarded because state_ and the cache are about to
            // change.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value);
        }

        /**
         * Runs under the node lock so two threads cannot both extend the cache; it re-scans the
         * chain, may add one entry, then runs the operation or throws.
         */
        private LLVMArithmetic executeAndSpecialize(Object arg0Value, Object arg1Value) {
            Lock lock = getLock();
            // Tracks whether the lock is still held so the finally block unlocks only when the
            // early-return path has not already done so.
            boolean hasLock = true;
            lock.lock();
            // state_ is read again under the lock, since another thread may have specialized after
            // the fast path read it.
            int state = state_;
            try {
                if (arg0Value instanceof LLVMArithmetic) {
                    LLVMArithmetic arg0Value_ = (LLVMArithmetic) arg0Value;
                    if (arg1Value instanceof LLVMArithmetic) {
                        LLVMArithmetic arg1Value_ = (LLVMArithmetic) arg1Value;
                        int count1_ = 0;
                        ExecuteData s1_ = execute_cache;
                        // count1_ ends as the number of entries passed without a match; with bit 0
                        // clear the walk is skipped and count1_ stays 0.
                        if ((state & 0b1) != 0) {
                            while (s1_ != null) {
                                if ((s1_.impl_.canCompute(arg0Value_, arg1Value_))) {
                                    break;
                                }
                                s1_ = s1_.next_;
                                count1_++;
                            }
                        }
                        // No existing entry fits, so a new operation node is requested from
                        // createNode for this exact operand pair.
                        if (s1_ == null) {
                            LLVMArithmetic.LLVMArithmeticOpNode impl__ = this.insert(createNode(arg0Value_, arg1Value_));
                            // The new node is cached only if it accepts the pair and fewer than
                            // three entries were scanned: with entries A, B and C all rejecting,
                            // count1_ is 3 and nothing is added.
                            if ((impl__.canCompute(arg0Value_, arg1Value_)) && count1_ < (3)) {
                                s1_ = this.insert(new ExecuteData(execute_cache));
                                s1_.impl_ = s1_.insertAccessor(impl__);
                                execute_cache = s1_;
                                // The new entry was linked ahead of the old head, so the chain
                                // grows at the front; the bit is written to both the field and the
                                // local copy.
                                state_ = state = state | 0b1;
                            }
                        }
                        // The lock is dropped before the operation runs, so the arithmetic itself
                        // never executes while the node lock is held.
                        if (s1_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return execute(arg0Value_, arg1Value_, s1_.impl_);
                        }
                    }
                }
                // Reached when an operand is not LLVMArithmetic, the new node rejects the pair, or
                // the cache already holds three entries that all reject it.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, new Object[] {arg0Value, arg1Value});
            } finally {
                // On the throw path or an exception from createNode or canCompute, the lock is
                // still held here and must be released.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Reports polymorphism to the runtime from state_ and the chain length rather than from
         * which operations are cached.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 1)) == 0 /* only one bit is set */) {
                // With exactly one state bit set, one entry counts as monomorphic; two or more,
                // for example after both an integer and a floating pair were cached, fall through
                // to polymorphic.
                ExecuteData s1 = execute_cache;
                if ((s1 == null || s1.next_ == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * The only way to obtain an add node, since the constructor is private and starts with an
         * empty cache and zero state.
         */
        public static LLVMArithmeticFactory.CachedAddNode create() {
            return new CachedAddNodeGen();
        }

        /**
         * One cache link; making it a Node lets both the link and its operation node be adopted as
         * children, so they are part of the tree the compiler sees.
         */
        @GeneratedBy(LLVMArithmeticFactory.CachedAddNode.class)
        private static final class ExecuteData extends Node {

            /**
             * Next older entry, or null at the tail; set once in the constructor when the entry is
             * prepended.
             */
            @Child ExecuteData next_;
            /**
             * Operation node for the operand kinds this entry accepts; assigned right after
             * construction under the lock.
             */
            @Child LLVMArithmetic.LLVMArithmeticOpNode impl_;

            ExecuteData(ExecuteData next_) {
                this.next_ = next_;
            }

            /**
             * A bare holder with no work of its own, so it reports no cost and does not skew the
             * cost of the enclosing node.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                // Exposes the protected insert so the outer node can adopt the operation node as a
                // child of this entry rather than of itself.
                return super.insert(node);
            }
        }
    }

    /**
     * Subtraction node; its cache and specialization follow the same rules as the add node, with
     * createNode and the three-argument execute supplying the subtraction.
     */
    @GeneratedBy(LLVMArithmeticFactory.CachedSubNode.class)
    static final class CachedSubNodeGen extends LLVMArithmeticFactory.CachedSubNode {

        /**
         * Newest-first chain of up to three subtraction entries.
         */
        @Child private ExecuteData execute_cache;
        @CompilerDirectives.CompilationFinal private int state_;

        private CachedSubNodeGen() {
        }

        @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
        @Override
        public LLVMArithmetic execute(Object arg0Value, Object arg1Value) {
            // The local copy keeps one consistent read of state_ for the checks below.
            int state = state_;
            if (state != 0 && arg0Value instanceof LLVMArithmetic) {
                LLVMArithmetic arg0Value_ = (LLVMArithmetic) arg0Value;
                if (arg1Value instanceof LLVMArithmetic) {
                    LLVMArithmetic arg1Value_ = (LLVMArithmetic) arg1Value;
                    // Each entry is asked in turn; a non-matching pair moves to the next older
                    // entry until the chain ends.
                    for (ExecuteData s1_ = execute_cache; s1_ != null; s1_ = s1_.next_) {
                        if (s1_.impl_.canCompute(arg0Value_, arg1Value_)) {
                            return execute(arg0Value_, arg1Value_, s1_.impl_);
                        }
                    }
                }
            }
            // Any miss, including a first call, discards compiled code before the cache is
            // changed.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value);
        }

        /**
         * Miss handling for subtraction: lock, re-scan, maybe prepend one entry, then run or
         * throw.
         */
        private LLVMArithmetic executeAndSpecialize(Object arg0Value, Object arg1Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            try {
                if (arg0Value instanceof LLVMArithmetic) {
                    LLVMArithmetic arg0Value_ = (LLVMArithmetic) arg0Value;
                    if (arg1Value instanceof LLVMArithmetic) {
                        LLVMArithmetic arg1Value_ = (LLVMArithmetic) arg1Value;
                        int count1_ = 0;
                        // When bit 0 is clear the chain is still null here, so s1_ is null and a
                        // new node is always created.
                        ExecuteData s1_ = execute_cache;
                        if ((state & 0b1) != 0) {
                            while (s1_ != null) {
                                if (s1_.impl_.canCompute(arg0Value_, arg1Value_)) {
                                    break;
                                }
                                s1_ = s1_.next_;
                                count1_++;
                            }
                        }
                        if (s1_ == null) {
                            LLVMArithmetic.LLVMArithmeticOpNode impl__ = insert(createNode(arg0Value_, arg1Value_));
                            // A full cache of three rejects new kinds instead of evicting old
                            // ones, so such a pair throws.
                            if ((impl__.canCompute(arg0Value_, arg1Value_)) && count1_ < 3) {
                                s1_ = insert(new ExecuteData(execute_cache));
                                s1_.impl_ = s1_.insertAccessor(impl__);
                                execute_cache = s1_;
                                state_ = state = state | 0b1;
                            }
                        }
                        // s1_ is either the matching older entry or the new one just linked;
                        // either way the lock is released first.
                        if (s1_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return execute(arg0Value_, arg1Value_, s1_.impl_);
                        }
                    }
                }
                // The null child array means no operand nodes are reported with the failure, only
                // the two operand values.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, new Object[] {arg0Value, arg1Value});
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
            } else if ((state & (state - 1)) == 0) {
                ExecuteData s1 = execute_cache;
                if (s1 == null || s1.next_ == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Builds a subtraction node with an empty cache.
         */
        public static LLVMArithmeticFactory.CachedSubNode create() {
            return new CachedSubNodeGen();
        }

        /**
         * Cache link for subtraction, holding one operation node and the next older link.
         */
        @GeneratedBy(LLVMArithmeticFactory.CachedSubNode.class)
        private static final class ExecuteData extends Node {

            @Child ExecuteData next_;
            @Child LLVMArithmetic.LLVMArithmeticOpNode impl_;

            ExecuteData(ExecuteData next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                // Adopts the given node under this link and returns it, so the assignment to impl_
                // stores the adopted node.
                return super.insert(node);
            }
        }
    }

    /**
     * Multiplication node using the same bounded, newest-first cache of operation nodes.
     */
    @GeneratedBy(LLVMArithmeticFactory.CachedMulNode.class)
    static final class CachedMulNodeGen extends LLVMArithmeticFactory.CachedMulNode {

        /**
         * At most three entries; a fourth operand kind is refused rather than cached.
         */
        @Child private ExecuteData execute_cache;
        @CompilerDirectives.CompilationFinal private int state_;

        private CachedMulNodeGen() {
        }

        @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
        @Override
        public LLVMArithmetic execute(Object arg0Value, Object arg1Value) {
            int state = state_;
            // Both operands must be LLVMArithmetic to use the cache; other values always take the
            // slow path, where they end in an exception.
            if (state != 0 && arg0Value instanceof LLVMArithmetic) {
                LLVMArithmetic arg0Value_ = (LLVMArithmetic) arg0Value;
                if (arg1Value instanceof LLVMArithmetic) {
                    LLVMArithmetic arg1Value_ = (LLVMArithmetic) arg1Value;
                    for (ExecuteData s1_ = execute_cache; s1_ != null; s1_ = s1_.next_) {
                        if (s1_.impl_.canCompute(arg0Value_, arg1Value_)) {
                            return execute(arg0Value_, arg1Value_, s1_.impl_);
                        }
                    }
                }
            }
            // Leaving compiled code here ensures the new state_ value is seen, since compiled code
            // holds it as a constant.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value);
        }

        /**
         * Locked miss handling for multiplication, done in the interpreter after invalidation.
         */
        private LLVMArithmetic executeAndSpecialize(Object arg0Value, Object arg1Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            try {
                if (arg0Value instanceof LLVMArithmetic) {
                    LLVMArithmetic arg0Value_ = (LLVMArithmetic) arg0Value;
                    if (arg1Value instanceof LLVMArithmetic) {
                        LLVMArithmetic arg1Value_ = (LLVMArithmetic) arg1Value;
                        int count1_ = 0;
                        ExecuteData s1_ = execute_cache;
                        // Only a set bit 0 means the chain holds entries worth scanning.
                        if ((state & 0b1) != 0) {
                            while (s1_ != null) {
                                if (s1_.impl_.canCompute(arg0Value_, arg1Value_)) {
                                    break;
                                }
                                s1_ = s1_.next_;
                                count1_++;
                            }
                        }
                        if (s1_ == null) {
                            // The fresh operation node is adopted by this node before its
                            // canCompute is checked.
                            LLVMArithmetic.LLVMArithmeticOpNode impl__ = insert(createNode(arg0Value_, arg1Value_));
                            // Example: with one cached entry that rejects the pair, count1_ is 1,
                            // so a node that accepts the pair becomes the second entry.
                            if ((impl__.canCompute(arg0Value_, arg1Value_)) && count1_ < 3) {
                                s1_ = insert(new ExecuteData(execute_cache));
                                s1_.impl_ = s1_.insertAccessor(impl__);
                                execute_cache = s1_;
                                // Once set, bit 0 is never cleared by this code, so later calls
                                // use the fast path.
                                state_ = state = state | 0b1;
                            }
                        }
                        // Only an accepted entry reaches here; the operation's result is returned
                        // directly.
                        if (s1_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return execute(arg0Value_, arg1Value_, s1_.impl_);
                        }
                    }
                }
                // A pair with no fitting cached or new node is reported as an unsupported
                // specialization.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, new Object[] {arg0Value, arg1Value});
            } finally {
                // Skipped after the successful return, which already unlocked.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Zero state gives uninitialized; otherwise the chain length decides between monomorphic
         * and polymorphic.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 1)) == 0 /* only one bit is set */) {
                ExecuteData s1 = execute_cache;
                if ((s1 == null || s1.next_ == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Builds a multiplication node with an empty cache.
         */
        public static LLVMArithmeticFactory.CachedMulNode create() {
            return new CachedMulNodeGen();
        }

        /**
         * Cache link for multiplication.
         */
        @GeneratedBy(LLVMArithmeticFactory.CachedMulNode.class)
        private static final class ExecuteData extends Node {

            @Child ExecuteData next_;
            @Child LLVMArithmetic.LLVMArithmeticOpNode impl_;

            ExecuteData(ExecuteData next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                // Cost is left to the enclosing node.
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }
        }
    }

    /**
     * Division node; the operation node that createNode picks for the operand kinds does the
     * division.
     */
    @GeneratedBy(LLVMArithmeticFactory.CachedDivNode.class)
    static final class CachedDivNodeGen extends LLVMArithmeticFactory.CachedDivNode {

        /**
         * Chain of division entries, newest first.
         */
        @Child private ExecuteData execute_cache;
        @CompilerDirectives.CompilationFinal private int state_;

        private CachedDivNodeGen() {
        }

        @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
        @Override
        public LLVMArithmetic execute(Object arg0Value, Object arg1Value) {
            int state = state_;
            if (state != 0 && arg0Value instanceof LLVMArithmetic) {
                LLVMArithmetic arg0Value_ = (LLVMArithmetic) arg0Value;
                if (arg1Value instanceof LLVMArithmetic) {
                    LLVMArithmetic arg1Value_ = (LLVMArithmetic) arg1Value;
                    // Unrolled in compiled code into at most three checks, because the chain
                    // length is bounded.
                    for (ExecuteData s1_ = execute_cache; s1_ != null; s1_ = s1_.next_) {
                        if (s1_.impl_.canCompute(arg0Value_, arg1Value_)) {
                            return execute(arg0Value_, arg1Value_, s1_.impl_);
                        }
                    }
                }
            }
            // A miss on division also deoptimizes before specializing.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value);
        }

        /**
         * Locked miss path for division; the division itself runs after the lock is released.
         */
        private LLVMArithmetic executeAndSpecialize(Object arg0Value, Object arg1Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            try {
                if (arg0Value instanceof LLVMArithmetic) {
                    LLVMArithmetic arg0Value_ = (LLVMArithmetic) arg0Value;
                    if (arg1Value instanceof LLVMArithmetic) {
                        LLVMArithmetic arg1Value_ = (LLVMArithmetic) arg1Value;
                        int count1_ = 0;
                        // Starts the re-scan from the current head seen under the lock.
                        ExecuteData s1_ = execute_cache;
                        if ((state & 0b1) != 0) {
                            while (s1_ != null) {
                                if (s1_.impl_.canCompute(arg0Value_, arg1Value_)) {
                                    break;
                                }
                                s1_ = s1_.next_;
                                count1_++;
                            }
                        }
                        // Nothing cached fits, so a new division node is requested for these
                        // operands.
                        if (s1_ == null) {
                            LLVMArithmetic.LLVMArithmeticOpNode impl__ = this.insert(createNode(arg0Value_, arg1Value_));
                            // Same three-entry cap and canCompute check as the other operations.
                            if ((impl__.canCompute(arg0Value_, arg1Value_)) && count1_ < (3)) {
                                // The new link takes the current head as its next, then becomes
                                // the head.
                                s1_ = this.insert(new ExecuteData(execute_cache));
                                s1_.impl_ = s1_.insertAccessor(impl__);
                                execute_cache = s1_;
                                state_ = state = state | 0b1;
                            }
                        }
                        // Any exception from the division itself escapes after the lock has
                        // already been released.
                        if (s1_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return execute(arg0Value_, arg1Value_, s1_.impl_);
                        }
                    }
                }
                // Raised for pairs that cannot be handled or cached.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, new Object[] {arg0Value, arg1Value});
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * A single cached division entry reports monomorphic; more report polymorphic.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 1)) == 0) {
                ExecuteData s1 = execute_cache;
                if (s1 == null || s1.next_ == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Builds a division node with an empty cache.
         */
        public static LLVMArithmeticFactory.CachedDivNode create() {
            return new CachedDivNodeGen();
        }

        /**
         * Cache link for division.
         */
        @GeneratedBy(LLVMArithmeticFactory.CachedDivNode.class)
        private static final class ExecuteData extends Node {

            @Child ExecuteData next_;
            @Child LLVMArithmetic.LLVMArithmeticOpNode impl_;

            ExecuteData(ExecuteData next_) {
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

    /**
     * Remainder node; the operation node chosen by createNode computes the remainder, through the
     * same three-entry cache.
     */
    @GeneratedBy(LLVMArithmeticFactory.CachedRemNode.class)
    static final class CachedRemNodeGen extends LLVMArithmeticFactory.CachedRemNode {

        /**
         * Chain of remainder entries, newest first.
         */
        @Child private ExecuteData execute_cache;
        @CompilerDirectives.CompilationFinal private int state_;

        private CachedRemNodeGen() {
        }

        @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
        @Override
        public LLVMArithmetic execute(Object arg0Value, Object arg1Value) {
            int state = state_;
            // Skips the cache entirely until a first entry exists.
            if (state != 0 && arg0Value instanceof LLVMArithmetic) {
                LLVMArithmetic arg0Value_ = (LLVMArithmetic) arg0Value;
                if (arg1Value instanceof LLVMArithmetic) {
                    LLVMArithmetic arg1Value_ = (LLVMArithmetic) arg1Value;
                    // First accepting entry wins, so an older entry that also accepts the pair is
                    // never reached.
                    for (ExecuteData s1_ = execute_cache; s1_ != null; s1_ = s1_.next_) {
                        if (s1_.impl_.canCompute(arg0Value_, arg1Value_)) {
                            return execute(arg0Value_, arg1Value_, s1_.impl_);
                        }
                    }
                }
            }
            // Misses deoptimize and go to the locked slow path.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value);
        }

        /**
         * Locked miss path for remainder.
         */
        private LLVMArithmetic executeAndSpecialize(Object arg0Value, Object arg1Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            try {
                if (arg0Value instanceof LLVMArithmetic) {
                    LLVMArithmetic arg0Value_ = (LLVMArithmetic) arg0Value;
                    if (arg1Value instanceof LLVMArithmetic) {
                        LLVMArithmetic arg1Value_ = (LLVMArithmetic) arg1Value;
                        int count1_ = 0;
                        ExecuteData s1_ = execute_cache;
                        // With bit 0 clear, count1_ stays 0 and the new node is cached if it
                        // accepts the pair.
                        if ((state & 0b1) != 0) {
                            while (s1_ != null) {
                                if ((s1_.impl_.canCompute(arg0Value_, arg1Value_))) {
                                    break;
                                }
                                s1_ = s1_.next_;
                                count1_++;
                            }
                        }
                        if (s1_ == null) {
                            // The operation node is requested only after the scan has found no
                            // match.
                            LLVMArithmetic.LLVMArithmeticOpNode impl__ = this.insert(createNode(arg0Value_, arg1Value_));
                            // A node that rejects its own operand pair is not cached, and the call
                            // then throws.
                            if ((impl__.canCompute(arg0Value_, arg1Value_)) && count1_ < (3)) {
                                s1_ = this.insert(new ExecuteData(execute_cache));
                                s1_.impl_ = s1_.insertAccessor(impl__);
                                execute_cache = s1_;
                                // Marks the cache as populated so the fast path uses it from now
                                // on.
                                state_ = state = state | 0b1;
                            }
                        }
                        // Releasing the lock before running keeps other threads from waiting on
                        // the remainder computation.
                        if (s1_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return execute(arg0Value_, arg1Value_, s1_.impl_);
                        }
                    }
                }
                // Reports both operand values with the failure.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, new Object[] {arg0Value, arg1Value});
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Same cost rules as the other four nodes.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 1)) == 0) {
                ExecuteData s1 = execute_cache;
                if (s1 == null || s1.next_ == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Builds a remainder node with an empty cache.
         */
        public static LLVMArithmeticFactory.CachedRemNode create() {
            return new CachedRemNodeGen();
        }

        /**
         * Cache link for remainder, adopting its operation node through insertAccessor.
         */
        @GeneratedBy(LLVMArithmeticFactory.CachedRemNode.class)
        private static final class ExecuteData extends Node {

            @Child ExecuteData next_;
            @Child LLVMArithmetic.LLVMArithmeticOpNode impl_;

            ExecuteData(ExecuteData next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                // Delegates to the protected insert so the node becomes a child of this link.
                return super.insert(node);
            }
        }
    }
}
