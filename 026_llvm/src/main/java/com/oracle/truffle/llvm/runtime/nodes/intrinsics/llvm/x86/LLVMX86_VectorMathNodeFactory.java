/*
 * Holds the specializing node classes for the x86 vector intrinsics declared in
 * LLVMX86_VectorMathNode: compare, max, maxsd, min, pack and square root. Each node evaluates its
 * children and checks the operands' vector class and length against the specializations enabled in
 * its stateBits field. On a match it calls the do method it inherits; on a miss,
 * executeAndSpecialize sets the bit of the first matching case and runs it, or throws
 * UnsupportedSpecializationException. Bit 0 of every stateBits marks AOT preparation:
 * prepareForAOT turns it on together with specialization bits, and the first interpreted call on
 * such a node clears the whole field through resetAOT before specializing on real values. Only the
 * compare node keeps per-node caches, two linked lists of comparators keyed by predicate, which
 * grow under the node lock.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.x86;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.memory.MemoryFence;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.vector.LLVMDoubleVector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI16Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI32Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMVector;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Groups one nested node class per intrinsic; every constructor is private, so callers get
 * instances only through each class's static create method.
 */
@GeneratedBy(LLVMX86_VectorMathNode.class)
public final class LLVMX86_VectorMathNodeFactory {

    /**
     * Compares two 2-element LLVMDoubleVector operands under a predicate from the third child,
     * which may arrive as an int or a byte. stateBits layout: bit 0 AOT prepared, bit 1 doCmpAOT
     * with an int predicate, bit 2 doCmpAOT with a byte predicate, bit 3 cached comparator keyed
     * by int (cache0), bit 4 cached comparator keyed by byte (cache1).
     */
    @GeneratedBy(LLVMX86_VectorMathNode.LLVMX86_VectorCmpNode.class)
    public static final class LLVMX86_VectorCmpNodeGen extends LLVMX86_VectorMathNode.LLVMX86_VectorCmpNode implements GenerateAOT.Provider {

        /**
         * Each call reads this once into a local, so every check in that call sees one snapshot.
         * Writes happen only in executeAndSpecialize under the node lock, in resetAOT called from
         * there, and in prepareForAOT; volatile makes such a write visible to fast-path readers on
         * other threads.
         */
        @CompilerDirectives.CompilationFinal private volatile int stateBits;
        @Node.Child private LLVMExpressionNode child0Node_;
        @Node.Child private LLVMExpressionNode child1Node_;
        @Node.Child private LLVMExpressionNode child2Node_;
        // comparator caches keyed by int and by byte predicate
        @CompilerDirectives.CompilationFinal private Cmp0Data cache0;
        @CompilerDirectives.CompilationFinal private Cmp1Data cache1;

        /**
         * The three children are kept in the order first vector, second vector, predicate; the
         * dispatch code evaluates them in that order.
         */
        private LLVMX86_VectorCmpNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1, LLVMExpressionNode child2) {
            this.child0Node_ = child0;
            this.child1Node_ = child1;
            this.child2Node_ = child2;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // The snapshot is taken before the children run, so a state change made while a child
            // executes only takes effect on the next call.
            int stateBits_ = this.stateBits;
            Object child0Value = this.child0Node_.executeGeneric(frameValue);
            Object child1Value = this.child1Node_.executeGeneric(frameValue);
            // Picks the path from the active bits. With no byte-keyed bit (0b10100) set but some
            // specialization active, the predicate is read as int; with no int-keyed bit (0b01010)
            // set, it is read as byte. Otherwise, including state 0 and a mix of both kinds, it is
            // read as Object. Example: 0b01010 takes the int path, while 0b00110 mixes both kinds
            // and takes the generic path.
            if ((stateBits_ & 0b10100) == 0 && (stateBits_ & 0b11110) != 0) {
                 return executeGenericInt0(stateBits_, frameValue, child0Value, child1Value);
            } else if ((stateBits_ & 0b01010) == 0 && (stateBits_ & 0b11110) != 0) {
                 return executeGenericByte1(stateBits_, frameValue, child0Value, child1Value);
            }
            // After prepareForAOT the state is 0b111, a mix of both kinds, so a prepared node
            // always enters here.
            return executeGenericGeneric2(stateBits_, frameValue, child0Value, child1Value);
        }

        /**
         * Fast path while only int-keyed cases are active. The predicate child is evaluated here
         * rather than in executeGeneric, so it runs exactly once per call.
         */
        @ExplodeLoop
        private Object executeGenericInt0(int stateBits, VirtualFrame frameValue, Object child0Value, Object child1Value) {
            int child2Value_;
            try {
                // executeI32 returns the predicate unboxed. If the child yields something other
                // than an int, the exception carries that value and it goes to
                // executeAndSpecialize unchanged, where it may enable a byte-keyed case.
                child2Value_ = this.child2Node_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value, child1Value, ex.getResult());
            }
            // prepareForAOT enabled cases without seeing real operands, so in the interpreter a
            // prepared node is respecialized on its first run; compiled code uses the prepared
            // bits as they are.
            if (CompilerDirectives.inInterpreter() && (stateBits & 0b1) != 0 /* is-active AOT_PREPARED */) {
                return executeAndSpecialize(child0Value, child1Value, child2Value_);
            }
            if ((stateBits & 0b1010) != 0) {
                if (child0Value instanceof LLVMDoubleVector) {
                    LLVMDoubleVector child0Value_ = (LLVMDoubleVector) child0Value;
                    if (child1Value instanceof LLVMDoubleVector) {
                        LLVMDoubleVector child1Value_ = (LLVMDoubleVector) child1Value;
                        if ((stateBits & 0b10) != 0) {
                            // doCmpAOT is tried before the cache; it needs only the length check
                            // and no match on the predicate value.
                            if (child0Value_.getLength() == 2 && child1Value_.getLength() == 2) {
                                return doCmpAOT(child0Value_, child1Value_, child2Value_);
                            }
                        }
                        if ((stateBits & 0b1000) != 0) {
                            if (child0Value_.getLength() == 2 && child1Value_.getLength() == 2) {
                                // Walks cache0 comparing the predicate with each entry. The fields
                                // are CompilationFinal and the list is capped, so the unrolled
                                // loop becomes a fixed chain of comparisons. No match falls
                                // through to respecialization.
                                for (Cmp0Data s1_ = this.cache0; s1_ != null; s1_ = s1_.next) {
                                    if (child2Value_ == (s1_.cachedPredicate)) {
                                        return doCmp(child0Value_, child1Value_, child2Value_, s1_.cachedPredicate, s1_.comparator);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // A miss invalidates compiled code for this node before the state changes, so any
            // later compilation sees the new stateBits and cache lists.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value, child1Value, child2Value_);
        }

        /**
         * Mirror of executeGenericInt0 for byte predicates: reads the third child with executeI8
         * and tests bits 2 and 4 against cache1.
         */
        @ExplodeLoop
        private Object executeGenericByte1(int stateBits, VirtualFrame frameValue, Object child0Value, Object child1Value) {
            byte child2Value_;
            try {
                child2Value_ = this.child2Node_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // A non-byte result, for example an Integer, goes to executeAndSpecialize boxed,
                // where it can match an int-keyed case and produce a mixed state that later calls
                // route through executeGenericGeneric2.
                return executeAndSpecialize(child0Value, child1Value, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (stateBits & 0b1) != 0 /* is-active AOT_PREPARED */) {
                return executeAndSpecialize(child0Value, child1Value, child2Value_);
            }
            if ((stateBits & 0b10100) != 0) {
                if (child0Value instanceof LLVMDoubleVector) {
                    LLVMDoubleVector child0Value_ = (LLVMDoubleVector) child0Value;
                    if (child1Value instanceof LLVMDoubleVector) {
                        LLVMDoubleVector child1Value_ = (LLVMDoubleVector) child1Value;
                        if ((stateBits & 0b100) != 0) {
                            if (child0Value_.getLength() == 2 && child1Value_.getLength() == 2) {
                                return doCmpAOT(child0Value_, child1Value_, child2Value_);
                            }
                        }
                        if ((stateBits & 0b10000) != 0) {
                            if (child0Value_.getLength() == 2 && child1Value_.getLength() == 2) {
                                // cache1 is keyed by byte, so the comparison is between bytes; an
                                // int predicate never reaches this list.
                                for (Cmp1Data s2_ = this.cache1; s2_ != null; s2_ = s2_.next) {
                                    if (child2Value_ == (s2_.cachedPredicate)) {
                                        return doCmp(child0Value_, child1Value_, child2Value_, s2_.cachedPredicate, s2_.comparator);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value, child1Value, child2Value_);
        }

        /**
         * Used when the state is empty or holds both int- and byte-keyed bits. The predicate is
         * evaluated boxed, and each active case checks its own Integer or Byte type, in the order
         * int AOT, byte AOT, int cache, byte cache, which matches executeAndSpecialize.
         */
        @ExplodeLoop
        private Object executeGenericGeneric2(int stateBits, VirtualFrame frameValue, Object child0Value, Object child1Value) {
            Object child2Value = this.child2Node_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (stateBits & 0b1) != 0 /* is-active AOT_PREPARED */) {
                return executeAndSpecialize(child0Value, child1Value, child2Value);
            }
            // 0b11110 covers all four specialization bits. With none active, as in a new node,
            // control skips every check and goes straight to respecialization.
            if ((stateBits & 0b11110) != 0) {
                if (child0Value instanceof LLVMDoubleVector) {
                    LLVMDoubleVector child0Value_ = (LLVMDoubleVector) child0Value;
                    if (child1Value instanceof LLVMDoubleVector) {
                        LLVMDoubleVector child1Value_ = (LLVMDoubleVector) child1Value;
                        if ((stateBits & 0b10) != 0) {
                            if ((child2Value instanceof Integer)) {
                                int child2Value_ = (int) child2Value;
                                if (child0Value_.getLength() == 2 && child1Value_.getLength() == 2) {
                                    return doCmpAOT(child0Value_, child1Value_, child2Value_);
                                }
                            }
                        }
                        if ((stateBits & 0b100) != 0) {
                            if ((child2Value instanceof Byte)) {
                                byte child2Value_ = (byte) child2Value;
                                if (child0Value_.getLength() == 2 && child1Value_.getLength() == 2) {
                                    return doCmpAOT(child0Value_, child1Value_, child2Value_);
                                }
                            }
                        }
                        if ((stateBits & 0b1000) != 0) {
                            if ((child2Value instanceof Integer)) {
                                int child2Value_ = (int) child2Value;
                                if (child0Value_.getLength() == 2 && child1Value_.getLength() == 2) {
                                    for (Cmp0Data s1_ = this.cache0; s1_ != null; s1_ = s1_.next) {
                                        if (child2Value_ == (s1_.cachedPredicate)) {
                                            return doCmp(child0Value_, child1Value_, child2Value_, s1_.cachedPredicate, s1_.comparator);
                                        }
                                    }
                                }
                            }
                        }
                        if ((stateBits & 0b10000) != 0) {
                            if ((child2Value instanceof Byte)) {
                                byte child2Value_ = (byte) child2Value;
                                if (child0Value_.getLength() == 2 && child1Value_.getLength() == 2) {
                                    for (Cmp1Data s2_ = this.cache1; s2_ != null; s2_ = s2_.next) {
                                        if (child2Value_ == (s2_.cachedPredicate)) {
                                            return doCmp(child0Value_, child1Value_, child2Value_, s2_.cachedPredicate, s2_.comparator);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value, child1Value, child2Value);
        }

        /**
         * Slow path. Under the node lock it tries the cases in the fixed order int doCmpAOT, byte
         * doCmpAOT, int cache, byte cache, sets the chosen bit and runs the case. The lock is
         * released before the operation runs; hasLock tells the finally block whether an unlock is
         * still owed, which covers the throw at the end.
         */
        private LLVMDoubleVector executeAndSpecialize(Object child0Value, Object child1Value, Object child2Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // This tests the field directly, not a snapshot. A prepared node has its whole
                // field cleared to 0 here, while cache0 and cache1 keep their entries.
                if ((stateBits & 0b1) != 0 /* is-active AOT_PREPARED */) {
                    resetAOT();
                }
                // The snapshot is taken after any reset, so the bits ORed in below build on the
                // cleared value.
                int stateBits_ = this.stateBits;
                if (child0Value instanceof LLVMDoubleVector) {
                    LLVMDoubleVector child0Value_ = (LLVMDoubleVector) child0Value;
                    if (child1Value instanceof LLVMDoubleVector) {
                        LLVMDoubleVector child1Value_ = (LLVMDoubleVector) child1Value;
                        if ((child2Value instanceof Integer)) {
                            int child2Value_ = (int) child2Value;
                            if (child0Value_.getLength() == 2 && child1Value_.getLength() == 2) {
                                // The bit is written before the unlock, so other threads' fast
                                // paths can take this case at once. The local copy is kept equal
                                // to the field so a later OR in this call starts from the current
                                // state.
                                this.stateBits = stateBits_ = stateBits_ | 0b10;
                                lock.unlock();
                                hasLock = false;
                                return doCmpAOT(child0Value_, child1Value_, child2Value_);
                            }
                        }
                        if ((child2Value instanceof Byte)) {
                            byte child2Value_ = (byte) child2Value;
                            if (child0Value_.getLength() == 2 && child1Value_.getLength() == 2) {
                                this.stateBits = stateBits_ = stateBits_ | 0b100;
                                lock.unlock();
                                hasLock = false;
                                return doCmpAOT(child0Value_, child1Value_, child2Value_);
                            }
                        }
                        if ((child2Value instanceof Integer)) {
                            int child2Value_ = (int) child2Value;
                            if (child0Value_.getLength() == 2 && child1Value_.getLength() == 2) {
                                // count1_ counts the entries passed over so the list can be capped
                                // at cmpCnt. The walk runs only when bit 3 is already set.
                                int count1_ = 0;
                                Cmp0Data s1_ = this.cache0;
                                if ((stateBits_ & 0b1000) != 0) {
                                    while (s1_ != null) {
                                        if (child2Value_ == (s1_.cachedPredicate)) {
                                            break;
                                        }
                                        s1_ = s1_.next;
                                        count1_++;
                                    }
                                }
                                // When no entry matches and the list is under the cap, a new entry
                                // is put in front. Example: if cmpCnt were 2 and the list held
                                // predicates 1 and 3, a lookup of 5 would walk both, leave count1_
                                // at 2, add nothing and leave s1_ null.
                                if (s1_ == null) {
                                    if (count1_ < (LLVMX86_VectorMathNode.LLVMX86_VectorCmpNode.cmpCnt)) {
                                        s1_ = new Cmp0Data(this.cache0);
                                        s1_.cachedPredicate = (child2Value_);
                                        // getComparator runs once per new predicate, so the lookup
                                        // cost is paid only when an entry is created, not on every
                                        // comparison.
                                        s1_.comparator = (LLVMX86_VectorMathNode.LLVMX86_VectorCmpNode.getComparator(child2Value_));
                                        // Orders the stores to the new entry's fields before the
                                        // store that publishes it in cache0. A fast-path reader
                                        // walking the list without the lock therefore never sees
                                        // an entry whose predicate or comparator is unset.
                                        MemoryFence.storeStore();
                                        this.cache0 = s1_;
                                        this.stateBits = stateBits_ = stateBits_ | 0b1000;
                                    }
                                }
                                if (s1_ != null) {
                                    lock.unlock();
                                    hasLock = false;
                                    return doCmp(child0Value_, child1Value_, child2Value_, s1_.cachedPredicate, s1_.comparator);
                                }
                            }
                        }
                        // Same lookup-or-insert as the int case, against cache1 and bit 4, with
                        // count2_ capped by the same cmpCnt.
                        if ((child2Value instanceof Byte)) {
                            byte child2Value_ = (byte) child2Value;
                            if (child0Value_.getLength() == 2 && child1Value_.getLength() == 2) {
                                int count2_ = 0;
                                Cmp1Data s2_ = this.cache1;
                                if ((stateBits_ & 0b10000) != 0) {
                                    while (s2_ != null) {
                                        if (child2Value_ == (s2_.cachedPredicate)) {
                                            break;
                                        }
                                        s2_ = s2_.next;
                                        count2_++;
                                    }
                                }
                                if (s2_ == null) {
                                    if (count2_ < (LLVMX86_VectorMathNode.LLVMX86_VectorCmpNode.cmpCnt)) {
                                        s2_ = new Cmp1Data(this.cache1);
                                        s2_.cachedPredicate = (child2Value_);
                                        s2_.comparator = (LLVMX86_VectorMathNode.LLVMX86_VectorCmpNode.getComparator(child2Value_));
                                        // Same publication order as for cache0: the fields first,
                                        // then the head pointer.
                                        MemoryFence.storeStore();
                                        this.cache1 = s2_;
                                        this.stateBits = stateBits_ = stateBits_ | 0b10000;
                                    }
                                }
                                if (s2_ != null) {
                                    lock.unlock();
                                    hasLock = false;
                                    return doCmp(child0Value_, child1Value_, child2Value_, s2_.cachedPredicate, s2_.comparator);
                                }
                            }
                        }
                    }
                }
                // Reached when the operands are not two 2-element LLVMDoubleVectors or the
                // predicate is neither an Integer nor a Byte. The exception lists all three
                // children and their values, and the finally block still releases the lock.
                throw new UnsupportedSpecializationException(this, new Node[] {this.child0Node_, this.child1Node_, this.child2Node_}, child0Value, child1Value, child2Value);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Reports UNINITIALIZED with no specialization bit set. It reports MONOMORPHIC when
         * exactly one of bits 1 to 4 is set and each cache holds at most one entry, and
         * POLYMORPHIC otherwise.
         */
        @Override
        public NodeCost getCost() {
            int stateBits = this.stateBits;
            if ((stateBits & 0b11110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // x & (x - 1) clears the lowest set bit, so it is 0 only when at most one bit is
                // set. Example: 0b01000 & 0b00111 = 0, one case; 0b01010 & 0b01001 = 0b01000, two
                // cases, so the node counts as polymorphic.
                if ((stateBits & 0b11110 & (stateBits & 0b11110) - 1) == 0 && ((cache0 == null || cache0.next == null) && (cache1 == null || cache1.next == null))) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Sets 0b111: the prepared bit and both doCmpAOT bits, so compiled code has a path for int
         * and for byte predicates. The cache bits are not set, since their entries are built from
         * actual predicate values. The assert requires the caller to hold the node lock when the
         * node is adoptable; a node already prepared is left unchanged.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int stateBits_ = this.stateBits;
            if ((stateBits_ & 0b1) != 0 /* is-active AOT_PREPARED */) {
                return;
            }
            this.stateBits = stateBits_ = stateBits_ | 0b111;
        }

        /**
         * Called only from executeAndSpecialize under the lock. It does nothing unless bit 0 is
         * set, and otherwise wipes every bit, including cases enabled alongside the prepared ones.
         */
        private void resetAOT() {
            int stateBits_ = this.stateBits;
            if ((stateBits_ & 0b1) == 0) {
                return;
            }
            this.stateBits = 0;
        }

        /**
         * Returns a node with state 0, so its first execution always goes through
         * executeAndSpecialize unless prepareForAOT runs first.
         */
        public static LLVMX86_VectorMathNode.LLVMX86_VectorCmpNode create(LLVMExpressionNode child0, LLVMExpressionNode child1, LLVMExpressionNode child2) {
            return new LLVMX86_VectorCmpNodeGen(child0, child1, child2);
        }

        /**
         * One entry in the int-keyed list: the predicate it matches, the comparator getComparator
         * gave for it, and the next older entry. Each field is written once before the entry is
         * published and is CompilationFinal, so compiled code treats a walk of the list as
         * constants.
         */
        @GeneratedBy(LLVMX86_VectorMathNode.LLVMX86_VectorCmpNode.class)
        private static final class Cmp0Data {

            @CompilerDirectives.CompilationFinal  Cmp0Data next;
            @CompilerDirectives.CompilationFinal  int cachedPredicate;
            @CompilerDirectives.CompilationFinal  LLVMX86_VectorMathNode.LLVMX86_VectorCmpNode.Comparator comparator;

            Cmp0Data(Cmp0Data next) {
                this.next = next;
            }
        }

        /**
         * Same as Cmp0Data but with a byte predicate, for the list in cache1; an int 5 and a byte
         * 5 therefore land in different lists.
         */
        @GeneratedBy(LLVMX86_VectorMathNode.LLVMX86_VectorCmpNode.class)
        private static final class Cmp1Data {

            @CompilerDirectives.CompilationFinal  Cmp1Data next;
            @CompilerDirectives.CompilationFinal  byte cachedPredicate;
            @CompilerDirectives.CompilationFinal  LLVMX86_VectorMathNode.LLVMX86_VectorCmpNode.Comparator comparator;

            Cmp1Data(Cmp1Data next) {
                this.next = next;
            }
        }
    }

    /**
     * Single-case node: both operands must be LLVMDoubleVector of length 2 and go to doM128. Bit 0
     * marks AOT preparation and bit 1 the one specialization.
     */
    @GeneratedBy(LLVMX86_VectorMathNode.LLVMX86_VectorMaxNode.class)
    public static final class LLVMX86_VectorMaxNodeGen extends LLVMX86_VectorMathNode.LLVMX86_VectorMaxNode implements GenerateAOT.Provider {

        @CompilerDirectives.CompilationFinal private int stateBits;
        @Node.Child private LLVMExpressionNode child0Node_;
        @Node.Child private LLVMExpressionNode child1Node_;

        private LLVMX86_VectorMaxNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            this.child0Node_ = child0;
            this.child1Node_ = child1;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int stateBits_ = this.stateBits;
            Object child0Value = this.child0Node_.executeGeneric(frameValue);
            Object child1Value = this.child1Node_.executeGeneric(frameValue);
            // A prepared node always respecializes on its first interpreted call; resetAOT then
            // clears the state to 0 before bit 1 is set again from real operands.
            if (CompilerDirectives.inInterpreter() && (stateBits_ & 0b1) != 0 /* is-active AOT_PREPARED */) {
                return executeAndSpecialize(child0Value, child1Value);
            }
                if (child0Value instanceof LLVMDoubleVector) {
                    LLVMDoubleVector child0Value_ = (LLVMDoubleVector) child0Value;
                    if (child1Value instanceof LLVMDoubleVector) {
                        LLVMDoubleVector child1Value_ = (LLVMDoubleVector) child1Value;
                        // The length is checked on every call even with bit 1 set, because the bit
                        // records only that the case has been seen, not that later operands match
                        // it.
                        if ((stateBits_ & 0b10) != 0) {
                            if (child0Value_.getLength() == 2 && child1Value_.getLength() == 2) {
                                return doM128(child0Value_, child1Value_);
                            }
                        }
                    }
                }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value, child1Value);
        }

        /**
         * Sets bit 1 and computes when both operands are 2-element LLVMDoubleVectors; a prepared
         * node is first reset to 0. Apart from resetAOT, bits are only ever ORed in, so once set,
         * bit 1 stays set. Mismatching operands throw UnsupportedSpecializationException listing
         * both children.
         */
        private LLVMDoubleVector executeAndSpecialize(Object child0Value, Object child1Value) {
            if ((stateBits & 0b1) != 0 /* is-active AOT_PREPARED */) {
                resetAOT();
            }
            int stateBits_ = this.stateBits;
                if (child0Value instanceof LLVMDoubleVector) {
                    LLVMDoubleVector child0Value_ = (LLVMDoubleVector) child0Value;
                    if (child1Value instanceof LLVMDoubleVector) {
                        LLVMDoubleVector child1Value_ = (LLVMDoubleVector) child1Value;
                        if (child0Value_.getLength() == 2 && child1Value_.getLength() == 2) {
                            this.stateBits = stateBits_ = stateBits_ | 0b10;
                            return doM128(child0Value_, child1Value_);
                        }
                    }
                }
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0Node_, this.child1Node_}, child0Value, child1Value);
        }

        /**
         * With one case there are only two states: UNINITIALIZED until bit 1 is set, MONOMORPHIC
         * after.
         */
        @Override
        public NodeCost getCost() {
            int stateBits = this.stateBits;
            if ((stateBits & 0b10) == 0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        /**
         * 0b11 sets the prepared bit and the single case, so compiled code can call doM128
         * directly, while the interpreter resets and respecializes on first use.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int stateBits_ = this.stateBits;
            if ((stateBits_ & 0b1) != 0 /* is-active AOT_PREPARED */) {
                return;
            }
            this.stateBits = stateBits_ = stateBits_ | 0b11;
        }

        /**
         * Does nothing unless the prepared bit is set; otherwise clears every bit.
         */
        private void resetAOT() {
            int stateBits_ = this.stateBits;
            if ((stateBits_ & 0b1) == 0) {
                return;
            }
            this.stateBits = 0;
        }

        public static LLVMX86_VectorMathNode.LLVMX86_VectorMaxNode create(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            return new LLVMX86_VectorMaxNodeGen(child0, child1);
        }
    }

    /**
     * Same shape as LLVMX86_VectorMaxNodeGen: one case for two 2-element LLVMDoubleVectors, passed
     * to the doM128 inherited from LLVMX86_VectorMaxsdNode, with bit 0 for AOT preparation and bit
     * 1 for the case.
     */
    @GeneratedBy(LLVMX86_VectorMathNode.LLVMX86_VectorMaxsdNode.class)
    public static final class LLVMX86_VectorMaxsdNodeGen extends LLVMX86_VectorMathNode.LLVMX86_VectorMaxsdNode implements GenerateAOT.Provider {

        @CompilerDirectives.CompilationFinal private int stateBits;
        @Node.Child private LLVMExpressionNode child0Node_;
        @Node.Child private LLVMExpressionNode child1Node_;

        private LLVMX86_VectorMaxsdNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            this.child0Node_ = child0;
            this.child1Node_ = child1;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int stateBits_ = this.stateBits;
            Object child0Value = this.child0Node_.executeGeneric(frameValue);
            Object child1Value = this.child1Node_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (stateBits_ & 0b1) != 0 /* is-active AOT_PREPARED */) {
                return executeAndSpecialize(child0Value, child1Value);
            }
                if (child0Value instanceof LLVMDoubleVector) {
                    LLVMDoubleVector child0Value_ = (LLVMDoubleVector) child0Value;
                    if (child1Value instanceof LLVMDoubleVector) {
                        LLVMDoubleVector child1Value_ = (LLVMDoubleVector) child1Value;
                        // As in the other single-case nodes, a set bit does not skip the length
                        // test; a 4-element operand still fails and goes to executeAndSpecialize.
                        if ((stateBits_ & 0b10) != 0) {
                            if (child0Value_.getLength() == 2 && child1Value_.getLength() == 2) {
                                return doM128(child0Value_, child1Value_);
                            }
                        }
                    }
                }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value, child1Value);
        }

        /**
         * A prepared node is cleared first. Operands of another class or length then throw without
         * changing stateBits any further.
         */
        private LLVMDoubleVector executeAndSpecialize(Object child0Value, Object child1Value) {
            if ((stateBits & 0b1) != 0 /* is-active AOT_PREPARED */) {
                resetAOT();
            }
            int stateBits_ = this.stateBits;
                if (child0Value instanceof LLVMDoubleVector) {
                    LLVMDoubleVector child0Value_ = (LLVMDoubleVector) child0Value;
                    if (child1Value instanceof LLVMDoubleVector) {
                        LLVMDoubleVector child1Value_ = (LLVMDoubleVector) child1Value;
                        if (child0Value_.getLength() == 2 && child1Value_.getLength() == 2) {
                            this.stateBits = stateBits_ = stateBits_ | 0b10;
                            return doM128(child0Value_, child1Value_);
                        }
                    }
                }
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0Node_, this.child1Node_}, child0Value, child1Value);
        }

        @Override
        public NodeCost getCost() {
            int stateBits = this.stateBits;
            if ((stateBits & 0b10) == 0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int stateBits_ = this.stateBits;
            if ((stateBits_ & 0b1) != 0 /* is-active AOT_PREPARED */) {
                return;
            }
            // Marks the node prepared and enables its one case in a single write.
            this.stateBits = stateBits_ = stateBits_ | 0b11;
        }

        private void resetAOT() {
            int stateBits_ = this.stateBits;
            if ((stateBits_ & 0b1) == 0) {
                return;
            }
            this.stateBits = 0;
        }

        public static LLVMX86_VectorMathNode.LLVMX86_VectorMaxsdNode create(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            return new LLVMX86_VectorMaxsdNodeGen(child0, child1);
        }
    }

    /**
     * One case for two 2-element LLVMDoubleVectors, passed to the doM128 inherited from
     * LLVMX86_VectorMinNode; bit 0 marks AOT preparation and bit 1 the case.
     */
    @GeneratedBy(LLVMX86_VectorMathNode.LLVMX86_VectorMinNode.class)
    public static final class LLVMX86_VectorMinNodeGen extends LLVMX86_VectorMathNode.LLVMX86_VectorMinNode implements GenerateAOT.Provider {

        @CompilerDirectives.CompilationFinal private int stateBits;
        @Node.Child private LLVMExpressionNode child0Node_;
        @Node.Child private LLVMExpressionNode child1Node_;

        private LLVMX86_VectorMinNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            this.child0Node_ = child0;
            this.child1Node_ = child1;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int stateBits_ = this.stateBits;
            Object child0Value = this.child0Node_.executeGeneric(frameValue);
            Object child1Value = this.child1Node_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (stateBits_ & 0b1) != 0 /* is-active AOT_PREPARED */) {
                return executeAndSpecialize(child0Value, child1Value);
            }
                if (child0Value instanceof LLVMDoubleVector) {
                    LLVMDoubleVector child0Value_ = (LLVMDoubleVector) child0Value;
                    if (child1Value instanceof LLVMDoubleVector) {
                        LLVMDoubleVector child1Value_ = (LLVMDoubleVector) child1Value;
                        if ((stateBits_ & 0b10) != 0) {
                            if (child0Value_.getLength() == 2 && child1Value_.getLength() == 2) {
                                return doM128(child0Value_, child1Value_);
                            }
                        }
                    }
                }
            // A miss invalidates compiled code first, so the node's next compilation sees the
            // state written by executeAndSpecialize.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value, child1Value);
        }

        /**
         * Same rules as the other single-case nodes: reset if prepared, then either set bit 1 and
         * compute, or throw with both children and their values.
         */
        private LLVMDoubleVector executeAndSpecialize(Object child0Value, Object child1Value) {
            if ((stateBits & 0b1) != 0 /* is-active AOT_PREPARED */) {
                resetAOT();
            }
            int stateBits_ = this.stateBits;
                if (child0Value instanceof LLVMDoubleVector) {
                    LLVMDoubleVector child0Value_ = (LLVMDoubleVector) child0Value;
                    if (child1Value instanceof LLVMDoubleVector) {
                        LLVMDoubleVector child1Value_ = (LLVMDoubleVector) child1Value;
                        if (child0Value_.getLength() == 2 && child1Value_.getLength() == 2) {
                            this.stateBits = stateBits_ = stateBits_ | 0b10;
                            return doM128(child0Value_, child1Value_);
                        }
                    }
                }
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0Node_, this.child1Node_}, child0Value, child1Value);
        }

        @Override
        public NodeCost getCost() {
            int stateBits = this.stateBits;
            if ((stateBits & 0b10) == 0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int stateBits_ = this.stateBits;
            if ((stateBits_ & 0b1) != 0 /* is-active AOT_PREPARED */) {
                return;
            }
            // The assert needs the node lock only for an adoptable node; the method itself takes
            // no lock.
            this.stateBits = stateBits_ = stateBits_ | 0b11;
        }

        private void resetAOT() {
            int stateBits_ = this.stateBits;
            if ((stateBits_ & 0b1) == 0) {
                return;
            }
            this.stateBits = 0;
        }

        public static LLVMX86_VectorMathNode.LLVMX86_VectorMinNode create(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            return new LLVMX86_VectorMinNodeGen(child0, child1);
        }
    }

    /**
     * Two cases chosen by operand class and length: two 4-element LLVMI32Vectors go to doPacksswd
     * (bit 1), and two 8-element LLVMI16Vectors go to doPacksswb (bit 2). Both cases can be active
     * at once.
     */
    @GeneratedBy(LLVMX86_VectorMathNode.LLVMX86_VectorPackNode.class)
    public static final class LLVMX86_VectorPackNodeGen extends LLVMX86_VectorMathNode.LLVMX86_VectorPackNode implements GenerateAOT.Provider {

        @CompilerDirectives.CompilationFinal private int stateBits;
        @Node.Child private LLVMExpressionNode child0Node_;
        @Node.Child private LLVMExpressionNode child1Node_;

        private LLVMX86_VectorPackNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            this.child0Node_ = child0;
            this.child1Node_ = child1;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int stateBits_ = this.stateBits;
            Object child0Value = this.child0Node_.executeGeneric(frameValue);
            Object child1Value = this.child1Node_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (stateBits_ & 0b1) != 0 /* is-active AOT_PREPARED */) {
                return executeAndSpecialize(child0Value, child1Value);
            }
                // The I32 check comes first. A pair of mixed classes, such as one LLVMI32Vector
                // and one LLVMI16Vector, matches neither case here or in executeAndSpecialize and
                // ends in UnsupportedSpecializationException.
                if (child0Value instanceof LLVMI32Vector) {
                    LLVMI32Vector child0Value_ = (LLVMI32Vector) child0Value;
                    if (child1Value instanceof LLVMI32Vector) {
                        LLVMI32Vector child1Value_ = (LLVMI32Vector) child1Value;
                        if ((stateBits_ & 0b10) != 0) {
                            if (child0Value_.getLength() == 4 && child1Value_.getLength() == 4) {
                                return doPacksswd(child0Value_, child1Value_);
                            }
                        }
                    }
                }
                if (child0Value instanceof LLVMI16Vector) {
                    LLVMI16Vector child0Value_1 = (LLVMI16Vector) child0Value;
                    if (child1Value instanceof LLVMI16Vector) {
                        LLVMI16Vector child1Value_1 = (LLVMI16Vector) child1Value;
                        if ((stateBits_ & 0b100) != 0) {
                            if (child0Value_1.getLength() == 8 && child1Value_1.getLength() == 8) {
                                return doPacksswb(child0Value_1, child1Value_1);
                            }
                        }
                    }
                }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value, child1Value);
        }

        /**
         * Adds the bit of the first matching case without clearing the other, so a node that has
         * seen both operand kinds keeps both paths. Example: a first call with 4-element I32
         * vectors sets 0b010, and a later call with 8-element I16 vectors makes it 0b110. The
         * return type is LLVMVector so that either case's result fits.
         */
        private LLVMVector executeAndSpecialize(Object child0Value, Object child1Value) {
            if ((stateBits & 0b1) != 0 /* is-active AOT_PREPARED */) {
                resetAOT();
            }
            int stateBits_ = this.stateBits;
                if (child0Value instanceof LLVMI32Vector) {
                    LLVMI32Vector child0Value_ = (LLVMI32Vector) child0Value;
                    if (child1Value instanceof LLVMI32Vector) {
                        LLVMI32Vector child1Value_ = (LLVMI32Vector) child1Value;
                        if (child0Value_.getLength() == 4 && child1Value_.getLength() == 4) {
                            this.stateBits = stateBits_ = stateBits_ | 0b10;
                            return doPacksswd(child0Value_, child1Value_);
                        }
                    }
                }
                if (child0Value instanceof LLVMI16Vector) {
                    LLVMI16Vector child0Value_1 = (LLVMI16Vector) child0Value;
                    if (child1Value instanceof LLVMI16Vector) {
                        LLVMI16Vector child1Value_1 = (LLVMI16Vector) child1Value;
                        if (child0Value_1.getLength() == 8 && child1Value_1.getLength() == 8) {
                            this.stateBits = stateBits_ = stateBits_ | 0b100;
                            return doPacksswb(child0Value_1, child1Value_1);
                        }
                    }
                }
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0Node_, this.child1Node_}, child0Value, child1Value);
        }

        @Override
        public NodeCost getCost() {
            int stateBits = this.stateBits;
            if ((stateBits & 0b110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // With mask 0b110, a node with both cases gives 0b110 & 0b101 = 0b100, nonzero,
                // and reports POLYMORPHIC; a single case gives 0 and reports MONOMORPHIC.
                if ((stateBits & 0b110 & (stateBits & 0b110) - 1) == 0) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int stateBits_ = this.stateBits;
            if ((stateBits_ & 0b1) != 0 /* is-active AOT_PREPARED */) {
                return;
            }
            // 0b111 enables both pack cases together with the prepared bit, so compiled code
            // covers both operand kinds before any real call.
            this.stateBits = stateBits_ = stateBits_ | 0b111;
        }

        private void resetAOT() {
            int stateBits_ = this.stateBits;
            if ((stateBits_ & 0b1) == 0) {
                return;
            }
            this.stateBits = 0;
        }

        public static LLVMX86_VectorMathNode.LLVMX86_VectorPackNode create(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            return new LLVMX86_VectorPackNodeGen(child0, child1);
        }
    }

    /**
     * One child; the only case is a 2-element LLVMDoubleVector passed to doM128, with bit 0 for
     * AOT preparation and bit 1 for the case.
     */
    @GeneratedBy(LLVMX86_VectorMathNode.LLVMX86_VectorSquareRootNode.class)
    public static final class LLVMX86_VectorSquareRootNodeGen extends LLVMX86_VectorMathNode.LLVMX86_VectorSquareRootNode implements GenerateAOT.Provider {

        @CompilerDirectives.CompilationFinal private int stateBits;
        @Node.Child private LLVMExpressionNode child0Node_;

        private LLVMX86_VectorSquareRootNodeGen(LLVMExpressionNode child0) {
            this.child0Node_ = child0;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int stateBits_ = this.stateBits;
            Object child0Value = this.child0Node_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (stateBits_ & 0b1) != 0 /* is-active AOT_PREPARED */) {
                return executeAndSpecialize(child0Value);
            }
                if (child0Value instanceof LLVMDoubleVector) {
                    LLVMDoubleVector child0Value_ = (LLVMDoubleVector) child0Value;
                    if ((stateBits_ & 0b10) != 0) {
                        if (child0Value_.getLength() == 2) {
                            return doM128(child0Value_);
                        }
                    }
                }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value);
        }

        /**
         * A value of another class, or a vector of any other length, throws
         * UnsupportedSpecializationException with the one child and its value. Apart from the
         * reset of a prepared node, nothing is recorded in stateBits in that case.
         */
        private LLVMDoubleVector executeAndSpecialize(Object child0Value) {
            if ((stateBits & 0b1) != 0 /* is-active AOT_PREPARED */) {
                resetAOT();
            }
            int stateBits_ = this.stateBits;
                if (child0Value instanceof LLVMDoubleVector) {
                    LLVMDoubleVector child0Value_ = (LLVMDoubleVector) child0Value;
                    if (child0Value_.getLength() == 2) {
                        this.stateBits = stateBits_ = stateBits_ | 0b10;
                        return doM128(child0Value_);
                    }
                }
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0Node_}, child0Value);
        }

        @Override
        public NodeCost getCost() {
            int stateBits = this.stateBits;
            if ((stateBits & 0b10) == 0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int stateBits_ = this.stateBits;
            if ((stateBits_ & 0b1) != 0 /* is-active AOT_PREPARED */) {
                return;
            }
            // Same preparation as the two-operand single-case nodes: the prepared bit plus bit 1,
            // so the result is 0b11.
            this.stateBits = stateBits_ = stateBits_ | 0b11;
        }

        private void resetAOT() {
            int stateBits_ = this.stateBits;
            if ((stateBits_ & 0b1) == 0) {
                return;
            }
            this.stateBits = 0;
        }

        /**
         * Returns a node with state 0 whose first call goes through executeAndSpecialize.
         */
        public static LLVMX86_VectorMathNode.LLVMX86_VectorSquareRootNode create(LLVMExpressionNode child0) {
            return new LLVMX86_VectorSquareRootNodeGen(child0);
        }
    }
}
