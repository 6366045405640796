/*
 * Five node classes (Mul, Div, Rem, Sub, Add) share one dispatch scheme for a binary operation on
 * two LLVMArithmetic operands. Each node keeps two linked caches of
 * LLVMArithmetic.LLVMArithmeticOpNode entries: one for pairs of LLVM80BitFloat values and one for
 * any LLVMArithmetic pair. A stateBits word records which caches are live. execute walks the live
 * caches without locking and runs the first entry whose canCompute accepts the operands. On a miss
 * it deoptimizes, and executeAndSpecialize, holding the node lock, finds or adds an entry, runs
 * it, or throws UnsupportedSpecializationException. prepareForAOT seeds an 80-bit entry ahead of
 * time, and the first interpreted call clears that seed through resetAOT; in the Div, Rem, Sub and
 * Add nodes, caching a generic entry also drops the 80-bit cache and blocks new 80-bit entries
 * through excludeBits.
 */
package com.oracle.truffle.llvm.runtime.nodes.op.arith.floating;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.memory.MemoryFence;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.floating.LLVM80BitFloat;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMArithmetic;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMArithmeticFactory.class)
public final class LLVMArithmeticFactoryFactory {

    /**
     * Multiply node. Unlike the other four nodes it has no excludeBits, so adding a generic entry
     * leaves the 80-bit chain and its active bit in place, and both chains can be live at once.
     */
    @GeneratedBy(LLVMArithmeticFactory.CachedMulNode.class)
    static final class CachedMulNodeGen extends LLVMArithmeticFactory.CachedMulNode implements GenerateAOT.Provider {

        /**
         * Bit 0 marks the node as prepared for AOT, bit 1 marks the 80-bit chain live, and bit 2
         * marks the generic chain live. Writes happen in executeAndSpecialize under the lock and
         * in prepareForAOT, which asserts the lock for adoptable nodes. Being volatile lets the
         * lock-free execute see them, and CompilationFinal lets compiled code treat the value read
         * as a constant.
         */
        @CompilerDirectives.CompilationFinal private volatile int stateBits;

        /**
         * Head of a singly linked chain of 80-bit entries. New entries are pushed on the front, so
         * the newest is tried first. Through executeAndSpecialize the chain grows to at most three
         * entries.
         */
        @Node.Child private CachedMulNodeGen.Execute80BitFloatData execute80BitFloatCache;
        /**
         * Head of the chain of generic entries. It follows the same push-to-front rule and the
         * same three-entry cap as the 80-bit chain.
         */
        @Node.Child private CachedMulNodeGen.ExecuteData executeCache;

        private CachedMulNodeGen() {
        }

        @Override
        @ExplodeLoop
        public LLVMArithmetic execute(Object arg0Value, Object arg1Value) {
            int state_0 = this.stateBits;
            // An AOT-seeded node running in the interpreter skips the caches entirely, so that
            // executeAndSpecialize can discard the seed and specialize on real values.
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1) != 0 /* is-prepared-for-AOT */)) {
                return executeAndSpecialize(arg0Value, arg1Value);
            }
            // The 80-bit chain is consulted only when bit 1 is set and both operands are
            // LLVM80BitFloat. If either test fails, control falls through to the generic check
            // instead of specializing.
            if (((state_0 & 0b10) != 0 /* is-active execute80BitFloat(LLVM80BitFloat, LLVM80BitFloat, LLVMArithmetic.LLVMArithmeticOpNode) */) && arg0Value instanceof LLVM80BitFloat) {
                LLVM80BitFloat arg0Float = (LLVM80BitFloat) arg0Value;
                if (arg1Value instanceof LLVM80BitFloat) {
                    LLVM80BitFloat arg1Float = (LLVM80BitFloat) arg1Value;
                    {
                        CachedMulNodeGen.Execute80BitFloatData executeArithmetic80BitFloat_cache = this.execute80BitFloatCache;
                        while (executeArithmetic80BitFloat_cache != null) {
                            // The first entry whose canCompute accepts the pair wins, so chain
                            // order decides which cached operation runs when several would accept.
                            if (executeArithmetic80BitFloat_cache.impl.canCompute(arg0Float, arg1Float)) {
                                {
                                    return execute80BitFloat(arg0Float, arg1Float, executeArithmetic80BitFloat_cache.impl);
                                }
                            }
                            executeArithmetic80BitFloat_cache = executeArithmetic80BitFloat_cache.next;
                        }
                    }
                }
            }
            // The generic chain is tried second, and only if the 80-bit chain was inactive or had
            // no entry accepting the pair.
            if (((state_0 & 0b100) != 0 /* is-active execute(LLVMArithmetic, LLVMArithmetic, LLVMArithmetic.LLVMArithmeticOpNode) */) && arg0Value instanceof LLVMArithmetic) {
                LLVMArithmetic arg0Arith = (LLVMArithmetic) arg0Value;
                if (arg1Value instanceof LLVMArithmetic) {
                    LLVMArithmetic arg1Arith = (LLVMArithmetic) arg1Value;
                    {
                        CachedMulNodeGen.ExecuteData s0_ = this.executeCache;
                        while (s0_ != null) {
                            if (s0_.impl.canCompute(arg0Arith, arg1Arith)) {
                                {
                                    return execute(arg0Arith, arg1Arith, s0_.impl);
                                }
                            }
                            s0_ = s0_.next;
                        }
                    }
                }
            }
            // Nothing cached accepts these operands. Compiled code built on the current state is
            // invalidated before the state changes, so it is not reused with stale assumptions.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value);
        }

        /**
         * Slow path. It runs the whole lookup again under the node lock, because another thread
         * may have added an entry since execute missed. It then either reuses a match, pushes one
         * new entry, or throws. The 80-bit route is tried before the generic one.
         */
        private LLVMArithmetic executeAndSpecialize(Object arg0Value, Object arg1Value) {
            Lock lock = getLock();
            // hasLock records whether the lock has already been released before running an
            // operation, so the finally block does not unlock a second time.
            boolean hasLock = true;
            lock.lock();
            try {
                // An AOT seed is dropped before any lookup, so the seeded entry is never matched
                // against real operands.
                if ((this.stateBits & 0b1) != 0 /* is-prepared-for-AOT */) {
                    resetAOT();
                }
                // The state is read after the reset, so the lookup below sees bits cleared by
                // resetAOT rather than the value execute saw.
                int state_0 = this.stateBits;
                if (arg0Value instanceof LLVM80BitFloat) {
                    LLVM80BitFloat arg0Float = (LLVM80BitFloat) arg0Value;
                    if (arg1Value instanceof LLVM80BitFloat) {
                        LLVM80BitFloat arg1Float = (LLVM80BitFloat) arg1Value;
                        {
                            int count1_ = 0;
                            CachedMulNodeGen.Execute80BitFloatData s1_ = this.execute80BitFloatCache;
                            // count1_ counts the entries that rejected the operands. It feeds the
                            // three-entry cap below.
                            if ((state_0 & 0b10) != 0 /* is-active execute80BitFloat(LLVM80BitFloat, LLVM80BitFloat, LLVMArithmetic.LLVMArithmeticOpNode) */) {
                                while (s1_ != null) {
                                    if (s1_.impl.canCompute(arg0Float, arg1Float)) {
                                        break;
                                    }
                                    s1_ = s1_.next;
                                    count1_++;
                                }
                            }
                            // No existing entry accepts the operands. A fresh operation node is
                            // built and adopted with insert before canCompute is asked about it.
                            if (s1_ == null) {
                                {
                                    LLVMArithmetic.LLVMArithmeticOpNode impl80Bit = super.insert((createLLVM80BitFloatNode()));
                                    // Worked example: if three entries all rejected the operands,
                                    // count1_ is 3, so nothing is added and s1_ stays null,
                                    // sending the operands to the generic route. If one entry
                                    // rejected them, count1_ is 1, so a second entry is pushed.
                                    if (impl80Bit.canCompute(arg0Float, arg1Float) && count1_ < 3) {
                                        // The entry links to the current head and gets its impl
                                        // before the storeStore fence. Only after the fence is it
                                        // published as the new head, so a lock-free reader in
                                        // execute never sees an entry whose impl is unset.
                                        s1_ = super.insert(new CachedMulNodeGen.Execute80BitFloatData(this.execute80BitFloatCache));
                                        s1_.impl = s1_.insertAccessor(impl80Bit);
                                        MemoryFence.storeStore();
                                        this.execute80BitFloatCache = s1_;
                                        // The live bit is set only after the head is published,
                                        // and the local state_0 is kept in step for the generic
                                        // route below.
                                        state_0 = state_0 | 0b10 /* add-active execute80BitFloat(LLVM80BitFloat, LLVM80BitFloat, LLVMArithmetic.LLVMArithmeticOpNode) */;
                                        this.stateBits = state_0;
                                    }
                                }
                            }
                            // The lock is released before the operation runs, so the operation
                            // itself never executes while holding the node lock.
                            if (s1_ != null) {
                                lock.unlock();
                                hasLock = false;
                                return execute80BitFloat(arg0Float, arg1Float, s1_.impl);
                            }
                        }
                    }
                }
                // This route is reached when the operands are not both LLVM80BitFloat, or when the
                // 80-bit route found or added nothing.
                if (arg0Value instanceof LLVMArithmetic) {
                    LLVMArithmetic arg0Arith = (LLVMArithmetic) arg0Value;
                    if (arg1Value instanceof LLVMArithmetic) {
                        LLVMArithmetic arg1Arith = (LLVMArithmetic) arg1Value;
                        {
                            // countGeneric_ plays the same role as count1_ does for the 80-bit
                            // chain, limiting the generic chain to three entries.
                            int countGeneric_ = 0;
                            CachedMulNodeGen.ExecuteData s0_ = this.executeCache;
                            if ((state_0 & 0b100) != 0 /* is-active execute(LLVMArithmetic, LLVMArithmetic, LLVMArithmetic.LLVMArithmeticOpNode) */) {
                                while (s0_ != null) {
                                    if (s0_.impl.canCompute(arg0Arith, arg1Arith)) {
                                        break;
                                    }
                                    s0_ = s0_.next;
                                    countGeneric_++;
                                }
                            }
                            if (s0_ == null) {
                                {
                                    // createNode receives the operands themselves, so the
                                    // operation node built here may depend on their values. It is
                                    // adopted before its canCompute check.
                                    LLVMArithmetic.LLVMArithmeticOpNode genericImpl = super.insert((createNode(arg0Arith, arg1Arith)));
                                    if (genericImpl.canCompute(arg0Arith, arg1Arith) && countGeneric_ < 3) {
                                        // This uses the same publish order as the 80-bit route:
                                        // link to the old head, set impl, fence, then swap the
                                        // head and set bit 2.
                                        s0_ = super.insert(new CachedMulNodeGen.ExecuteData(this.executeCache));
                                        s0_.impl = s0_.insertAccessor(genericImpl);
                                        MemoryFence.storeStore();
                                        this.executeCache = s0_;
                                        state_0 = state_0 | 0b100 /* add-active execute(LLVMArithmetic, LLVMArithmetic, LLVMArithmetic.LLVMArithmeticOpNode) */;
                                        this.stateBits = state_0;
                                    }
                                }
                            }
                            if (s0_ != null) {
                                lock.unlock();
                                hasLock = false;
                                return execute(arg0Arith, arg1Arith, s0_.impl);
                            }
                        }
                    }
                }
                // Neither route produced an entry. The exception carries a null child for each
                // operand slot plus both operand values.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, arg0Value, arg1Value);
            } finally {
                // This releases the lock only on paths that did not already unlock before running
                // an operation, including the throwing path.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state_0 = this.stateBits;
            // With neither bit 1 nor bit 2 set, no operation has been cached yet. This includes a
            // node that carries only the AOT bit.
            if ((state_0 & 0b110) == 0 /* no-active */) {
                return NodeCost.UNINITIALIZED;
            } else {
                // x & (x - 1) clears the lowest set bit, so the result is zero only when exactly
                // one of bits 1 and 2 is set. Example: 0b010 & 0b001 is 0, which counts as single;
                // 0b110 & 0b101 is 0b100, which does not.
                if ((state_0 & 0b110 & (state_0 & 0b110) - 1) == 0 /* is-single-active */) {
                    CachedMulNodeGen.Execute80BitFloatData execute80BitFloatCache_ = this.execute80BitFloatCache;
                    CachedMulNodeGen.ExecuteData executeCache_ = this.executeCache;
                    // Even with a single live route, the node counts as monomorphic only if no
                    // chain holds a second entry.
                    if ((execute80BitFloatCache_ == null || execute80BitFloatCache_.next == null) && (executeCache_ == null || executeCache_.next == null)) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || (((ReentrantLock) getLock()).isHeldByCurrentThread()) : "During prepare AST lock must be held.";
            int state_0 = this.stateBits;
            if ((state_0 & 0b1 /* is-prepared-for-AOT */) != 0) {
                return;
            }
            {
                // The seed entry uses the same link, fence and publish order as
                // executeAndSpecialize, so lock-free readers see a complete entry.
                CachedMulNodeGen.Execute80BitFloatData execute80BitFloatCache_ = super.insert(new CachedMulNodeGen.Execute80BitFloatData(this.execute80BitFloatCache));
                execute80BitFloatCache_.impl = execute80BitFloatCache_.insertAccessor(createLLVM80BitFloatNode());
                MemoryFence.storeStore();
                this.execute80BitFloatCache = execute80BitFloatCache_;
                state_0 = state_0 | 0b11 /* add prepared-for-AOT and active execute80BitFloat */;
                this.stateBits = state_0;
            }
        }

        /**
         * This undoes prepareForAOT by zeroing all state bits and dropping the 80-bit chain. It
         * does nothing unless bit 0 is set, so it is harmless to call on a node that was never
         * prepared.
         */
        private void resetAOT() {
            int state_0 = this.stateBits;
            if ((state_0 & 0b1 /* is-prepared-for-AOT */) == 0) {
                return;
            }
            this.stateBits = 0 /* no-active */;
            this.execute80BitFloatCache = null;
        }

        /**
         * Each call returns a new node with stateBits at zero and both chains empty.
         */
        public static LLVMArithmeticFactory.CachedMulNode create() {
            return new CachedMulNodeGen();
        }

        /**
         * One link in the 80-bit chain. Being a Node, it lets the chain and each impl be adopted
         * into the node tree as children of the owning node.
         */
        @GeneratedBy(LLVMArithmeticFactory.CachedMulNode.class)
        private static final class Execute80BitFloatData extends Node {

            /**
             * The next-older entry, or null at the tail.
             */
            @Node.Child CachedMulNodeGen.Execute80BitFloatData next;
            /**
             * The cached operation. It is assigned only through insertAccessor, so it is adopted
             * with this entry as parent.
             */
            @Node.Child LLVMArithmetic.LLVMArithmeticOpNode impl;

            Execute80BitFloatData(CachedMulNodeGen.Execute80BitFloatData next) {
                this.next = next;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T n) {
                // This exposes the protected Node.insert to the enclosing node, so an impl can be
                // adopted under this entry from outside the class.
                return super.insert(n);
            }
        }

        /**
         * One link in the generic chain. Its layout and adoption rules match the 80-bit link.
         */
        @GeneratedBy(LLVMArithmeticFactory.CachedMulNode.class)
        private static final class ExecuteData extends Node {

            @Node.Child CachedMulNodeGen.ExecuteData next;
            @Node.Child LLVMArithmetic.LLVMArithmeticOpNode impl;

            ExecuteData(CachedMulNodeGen.ExecuteData next) {
                this.next = next;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T n) {
                return super.insert(n);
            }
        }
    }

    /**
     * Division node. It dispatches exactly like the multiply node, except for the excludeBits
     * rule: once a generic entry is cached, the 80-bit chain is dropped and no new 80-bit entries
     * are built.
     */
    @GeneratedBy(LLVMArithmeticFactory.CachedDivNode.class)
    static final class CachedDivNodeGen extends LLVMArithmeticFactory.CachedDivNode implements GenerateAOT.Provider {

        @CompilerDirectives.CompilationFinal private volatile int stateBits;
        /**
         * Bit 0 is set when a generic entry is cached. While any bit is set, executeAndSpecialize
         * builds no 80-bit entries, so LLVM80BitFloat operands are served by the generic route.
         * Only resetAOT clears it.
         */
        @CompilerDirectives.CompilationFinal private volatile int excludeBits;

        /**
         * The 80-bit chain. It is set to null when a generic entry is first cached.
         */
        @Node.Child private CachedDivNodeGen.Execute80BitFloatData execute80BitFloatCache;
        /**
         * The generic chain. Once the exclusion is in place, it is the only chain consulted.
         */
        @Node.Child private CachedDivNodeGen.ExecuteData executeCache;

        private CachedDivNodeGen() {
        }

        @Override
        @ExplodeLoop
        public LLVMArithmetic execute(Object arg0Value, Object arg1Value) {
            int state_0 = this.stateBits;
            // An AOT-seeded node in the interpreter goes directly to the slow path, which removes
            // the seed.
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1) != 0 /* is-prepared-for-AOT */)) {
                return executeAndSpecialize(arg0Value, arg1Value);
            }
            // Live only before any generic entry has been cached, or while an AOT seed is in
            // place.
            if (((state_0 & 0b10) != 0 /* is-active execute80BitFloat(LLVM80BitFloat, LLVM80BitFloat, LLVMArithmetic.LLVMArithmeticOpNode) */) && arg0Value instanceof LLVM80BitFloat) {
                LLVM80BitFloat arg0Float = (LLVM80BitFloat) arg0Value;
                if (arg1Value instanceof LLVM80BitFloat) {
                    LLVM80BitFloat arg1Float = (LLVM80BitFloat) arg1Value;
                    {
                        CachedDivNodeGen.Execute80BitFloatData executeArithmetic80BitFloat_cache = this.execute80BitFloatCache;
                        while (executeArithmetic80BitFloat_cache != null) {
                            if (executeArithmetic80BitFloat_cache.impl.canCompute(arg0Float, arg1Float)) {
                                {
                                    return execute80BitFloat(arg0Float, arg1Float, executeArithmetic80BitFloat_cache.impl);
                                }
                            }
                            executeArithmetic80BitFloat_cache = executeArithmetic80BitFloat_cache.next;
                        }
                    }
                }
            }
            if (((state_0 & 0b100) != 0 /* is-active execute(LLVMArithmetic, LLVMArithmetic, LLVMArithmetic.LLVMArithmeticOpNode) */) && arg0Value instanceof LLVMArithmetic) {
                LLVMArithmetic arg0Arith = (LLVMArithmetic) arg0Value;
                if (arg1Value instanceof LLVMArithmetic) {
                    LLVMArithmetic arg1Arith = (LLVMArithmetic) arg1Value;
                    {
                        CachedDivNodeGen.ExecuteData s0_ = this.executeCache;
                        // Walks the generic chain, newest entry first, and stops at the first
                        // entry whose canCompute accepts.
                        while (s0_ != null) {
                            if (s0_.impl.canCompute(arg0Arith, arg1Arith)) {
                                {
                                    return execute(arg0Arith, arg1Arith, s0_.impl);
                                }
                            }
                            s0_ = s0_.next;
                        }
                    }
                }
            }
            // On a miss, compiled code is invalidated before the slow path changes the state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value);
        }

        /**
         * Same slow path as the multiply node, plus the exclusion check and the replacement of the
         * 80-bit route when a generic entry is added.
         */
        private LLVMArithmetic executeAndSpecialize(Object arg0Value, Object arg1Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // Clearing the seed first also zeroes excludeBits, so an AOT-prepared node starts
                // specializing from a blank state.
                if ((this.stateBits & 0b1) != 0 /* is-prepared-for-AOT */) {
                    resetAOT();
                }
                int state_0 = this.stateBits;
                if (arg0Value instanceof LLVM80BitFloat) {
                    LLVM80BitFloat arg0Float = (LLVM80BitFloat) arg0Value;
                    if (arg1Value instanceof LLVM80BitFloat) {
                        LLVM80BitFloat arg1Float = (LLVM80BitFloat) arg1Value;
                        // After a generic entry has been cached, the 80-bit chain is skipped here,
                        // so 80-bit operands fall through to the generic route below.
                        if (this.excludeBits == 0) {
                            {
                                int count1_ = 0;
                                CachedDivNodeGen.Execute80BitFloatData s1_ = this.execute80BitFloatCache;
                                if ((state_0 & 0b10) != 0 /* is-active execute80BitFloat(LLVM80BitFloat, LLVM80BitFloat, LLVMArithmetic.LLVMArithmeticOpNode) */) {
                                    while (s1_ != null) {
                                        if (s1_.impl.canCompute(arg0Float, arg1Float)) {
                                            break;
                                        }
                                        s1_ = s1_.next;
                                        count1_++;
                                    }
                                }
                                if (s1_ == null) {
                                    {
                                        LLVMArithmetic.LLVMArithmeticOpNode impl80Bit = super.insert((createLLVM80BitFloatNode()));
                                        // The new entry is kept only if it accepts these operands
                                        // and fewer than three entries were walked.
                                        if (impl80Bit.canCompute(arg0Float, arg1Float) && count1_ < 3) {
                                            s1_ = super.insert(new CachedDivNodeGen.Execute80BitFloatData(this.execute80BitFloatCache));
                                            s1_.impl = s1_.insertAccessor(impl80Bit);
                                            // The fence orders the entry's fields before the head
                                            // swap, for the benefit of lock-free readers.
                                            MemoryFence.storeStore();
                                            this.execute80BitFloatCache = s1_;
                                            state_0 = state_0 | 0b10 /* add-active execute80BitFloat(LLVM80BitFloat, LLVM80BitFloat, LLVMArithmetic.LLVMArithmeticOpNode) */;
                                            this.stateBits = state_0;
                                        }
                                    }
                                }
                                if (s1_ != null) {
                                    // Unlock first, so the operation runs outside the lock.
                                    lock.unlock();
                                    hasLock = false;
                                    return execute80BitFloat(arg0Float, arg1Float, s1_.impl);
                                }
                            }
                        }
                    }
                }
                // This also serves LLVM80BitFloat pairs once the exclusion is set or when the
                // 80-bit route cached nothing.
                if (arg0Value instanceof LLVMArithmetic) {
                    LLVMArithmetic arg0Arith = (LLVMArithmetic) arg0Value;
                    if (arg1Value instanceof LLVMArithmetic) {
                        LLVMArithmetic arg1Arith = (LLVMArithmetic) arg1Value;
                        {
                            int countGeneric_ = 0;
                            CachedDivNodeGen.ExecuteData s0_ = this.executeCache;
                            if ((state_0 & 0b100) != 0 /* is-active execute(LLVMArithmetic, LLVMArithmetic, LLVMArithmetic.LLVMArithmeticOpNode) */) {
                                while (s0_ != null) {
                                    if (s0_.impl.canCompute(arg0Arith, arg1Arith)) {
                                        break;
                                    }
                                    s0_ = s0_.next;
                                    countGeneric_++;
                                }
                            }
                            if (s0_ == null) {
                                {
                                    // The operation node is built from the operand values and
                                    // adopted before canCompute checks it.
                                    LLVMArithmetic.LLVMArithmeticOpNode genericImpl = super.insert((createNode(arg0Arith, arg1Arith)));
                                    if (genericImpl.canCompute(arg0Arith, arg1Arith) && countGeneric_ < 3) {
                                        s0_ = super.insert(new CachedDivNodeGen.ExecuteData(this.executeCache));
                                        s0_.impl = s0_.insertAccessor(genericImpl);
                                        MemoryFence.storeStore();
                                        this.executeCache = s0_;
                                        // Caching a generic entry retires the 80-bit route:
                                        // excludeBits blocks new 80-bit entries, and the chain is
                                        // dropped.
                                        this.excludeBits = this.excludeBits | (0b01 /* exclude execute80BitFloat(LLVM80BitFloat, LLVM80BitFloat, LLVMArithmetic.LLVMArithmeticOpNode) */);
                                        this.execute80BitFloatCache = null;
                                        // 0xfffffffd clears only bit 1. Example: a state of 0b010
                                        // becomes 0b000 after the mask, then 0b100 after setting
                                        // the generic bit.
                                        state_0 = state_0 & 0xfffffffd /* remove-active execute80BitFloat(LLVM80BitFloat, LLVM80BitFloat, LLVMArithmetic.LLVMArithmeticOpNode) */;
                                        state_0 = state_0 | 0b100 /* add-active execute(LLVMArithmetic, LLVMArithmetic, LLVMArithmetic.LLVMArithmeticOpNode) */;
                                        this.stateBits = state_0;
                                    }
                                }
                            }
                            // The lock is released before running the cached or new generic entry.
                            if (s0_ != null) {
                                lock.unlock();
                                hasLock = false;
                                return execute(arg0Arith, arg1Arith, s0_.impl);
                            }
                        }
                    }
                }
                // Reached only when neither route cached an entry for these operands.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, arg0Value, arg1Value);
            } finally {
                // Unlocks here only when no early release happened.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state_0 = this.stateBits;
            if ((state_0 & 0b110) == 0 /* no-active */) {
                return NodeCost.UNINITIALIZED;
            } else {
                // This is the single-active test: removing the lowest set bit of the two route
                // bits leaves zero only when one route is live.
                if ((state_0 & 0b110 & (state_0 & 0b110) - 1) == 0 /* is-single-active */) {
                    CachedDivNodeGen.Execute80BitFloatData execute80BitFloatCache_ = this.execute80BitFloatCache;
                    CachedDivNodeGen.ExecuteData executeCache_ = this.executeCache;
                    if ((execute80BitFloatCache_ == null || execute80BitFloatCache_.next == null) && (executeCache_ == null || executeCache_.next == null)) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || (((ReentrantLock) getLock()).isHeldByCurrentThread()) : "During prepare AST lock must be held.";
            int state_0 = this.stateBits;
            if ((state_0 & 0b1 /* is-prepared-for-AOT */) != 0) {
                return;
            }
            {
                // This uses the same link, fence and publish order as executeAndSpecialize.
                CachedDivNodeGen.Execute80BitFloatData execute80BitFloatCache_ = super.insert(new CachedDivNodeGen.Execute80BitFloatData(this.execute80BitFloatCache));
                execute80BitFloatCache_.impl = execute80BitFloatCache_.insertAccessor(createLLVM80BitFloatNode());
                MemoryFence.storeStore();
                this.execute80BitFloatCache = execute80BitFloatCache_;
                state_0 = state_0 | 0b11 /* add prepared-for-AOT and active execute80BitFloat */;
                this.stateBits = state_0;
            }
        }

        /**
         * Besides zeroing stateBits and the 80-bit chain, this clears excludeBits, so 80-bit
         * entries can be built again after an AOT reset.
         */
        private void resetAOT() {
            int state_0 = this.stateBits;
            if ((state_0 & 0b1 /* is-prepared-for-AOT */) == 0) {
                return;
            }
            this.stateBits = 0 /* no-active */;
            this.excludeBits = 0;
            this.execute80BitFloatCache = null;
        }

        /**
         * Each call returns a new, unspecialized division node.
         */
        public static LLVMArithmeticFactory.CachedDivNode create() {
            return new CachedDivNodeGen();
        }

        @GeneratedBy(LLVMArithmeticFactory.CachedDivNode.class)
        private static final class Execute80BitFloatData extends Node {

            @Node.Child CachedDivNodeGen.Execute80BitFloatData next;
            @Node.Child LLVMArithmetic.LLVMArithmeticOpNode impl;

            Execute80BitFloatData(CachedDivNodeGen.Execute80BitFloatData next) {
                this.next = next;
            }

            @Override
            public NodeCost getCost() {
                // Link nodes report no cost of their own.
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T n) {
                // Lets the owning node adopt an impl under this link.
                return super.insert(n);
            }
        }

        @GeneratedBy(LLVMArithmeticFactory.CachedDivNode.class)
        private static final class ExecuteData extends Node {

            @Node.Child CachedDivNodeGen.ExecuteData next;
            @Node.Child LLVMArithmetic.LLVMArithmeticOpNode impl;

            ExecuteData(CachedDivNodeGen.ExecuteData next) {
                this.next = next;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T n) {
                // Adopts the given node with this link as parent and returns it.
                return super.insert(n);
            }
        }
    }

    @GeneratedBy(LLVMArithmeticFactory.CachedRemNode.class)
    static final class CachedRemNodeGen extends LLVMArithmeticFactory.CachedRemNode implements GenerateAOT.Provider {

        /**
         * Bits 0, 1 and 2 mean prepared-for-AOT, 80-bit route live and generic route live. Writes
         * happen under the lock.
         */
        @CompilerDirectives.CompilationFinal private volatile int stateBits;
        /**
         * Non-zero once a generic entry has been cached. Only resetAOT clears it.
         */
        @CompilerDirectives.CompilationFinal private volatile int excludeBits;

        /**
         * Newest-first chain of 80-bit entries, null once the exclusion is set.
         */
        @Node.Child private CachedRemNodeGen.Execute80BitFloatData execute80BitFloatCache;
        /**
         * Newest-first chain of generic entries, capped at three by executeAndSpecialize.
         */
        @Node.Child private CachedRemNodeGen.ExecuteData executeCache;

        private CachedRemNodeGen() {
        }

        @Override
        @ExplodeLoop
        public LLVMArithmetic execute(Object arg0Value, Object arg1Value) {
            int state_0 = this.stateBits;
            // Interpreted calls on an AOT-seeded node take the slow path, which removes the seed
            // first.
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1) != 0 /* is-prepared-for-AOT */)) {
                return executeAndSpecialize(arg0Value, arg1Value);
            }
            if (((state_0 & 0b10) != 0 /* is-active execute80BitFloat(LLVM80BitFloat, LLVM80BitFloat, LLVMArithmetic.LLVMArithmeticOpNode) */) && arg0Value instanceof LLVM80BitFloat) {
                LLVM80BitFloat arg0Float = (LLVM80BitFloat) arg0Value;
                if (arg1Value instanceof LLVM80BitFloat) {
                    LLVM80BitFloat arg1Float = (LLVM80BitFloat) arg1Value;
                    {
                        CachedRemNodeGen.Execute80BitFloatData executeArithmetic80BitFloat_cache = this.execute80BitFloatCache;
                        while (executeArithmetic80BitFloat_cache != null) {
                            // The first entry whose canCompute accepts the operands is the one
                            // run.
                            if (executeArithmetic80BitFloat_cache.impl.canCompute(arg0Float, arg1Float)) {
                                {
                                    return execute80BitFloat(arg0Float, arg1Float, executeArithmetic80BitFloat_cache.impl);
                                }
                            }
                            executeArithmetic80BitFloat_cache = executeArithmetic80BitFloat_cache.next;
                        }
                    }
                }
            }
            if (((state_0 & 0b100) != 0 /* is-active execute(LLVMArithmetic, LLVMArithmetic, LLVMArithmetic.LLVMArithmeticOpNode) */) && arg0Value instanceof LLVMArithmetic) {
                LLVMArithmetic arg0Arith = (LLVMArithmetic) arg0Value;
                if (arg1Value instanceof LLVMArithmetic) {
                    LLVMArithmetic arg1Arith = (LLVMArithmetic) arg1Value;
                    {
                        CachedRemNodeGen.ExecuteData s0_ = this.executeCache;
                        while (s0_ != null) {
                            // The generic chain is consulted only when bit 2 is set and both
                            // operands are LLVMArithmetic.
                            if (s0_.impl.canCompute(arg0Arith, arg1Arith)) {
                                {
                                    return execute(arg0Arith, arg1Arith, s0_.impl);
                                }
                            }
                            s0_ = s0_.next;
                        }
                    }
                }
            }
            // No match: compiled code is invalidated, then the node respecializes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value);
        }

        /**
         * Lookup and growth happen under the lock, with the 80-bit route tried before the generic
         * one; the lock is released before the chosen operation runs.
         */
        private LLVMArithmetic executeAndSpecialize(Object arg0Value, Object arg1Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // The AOT seed is dropped before the state is read for lookup.
                if ((this.stateBits & 0b1) != 0 /* is-prepared-for-AOT */) {
                    resetAOT();
                }
                int state_0 = this.stateBits;
                if (arg0Value instanceof LLVM80BitFloat) {
                    LLVM80BitFloat arg0Float = (LLVM80BitFloat) arg0Value;
                    if (arg1Value instanceof LLVM80BitFloat) {
                        LLVM80BitFloat arg1Float = (LLVM80BitFloat) arg1Value;
                        // Skipped once a generic entry exists, so 80-bit pairs then go to the
                        // generic route.
                        if (this.excludeBits == 0) {
                            {
                                int count1_ = 0;
                                CachedRemNodeGen.Execute80BitFloatData s1_ = this.execute80BitFloatCache;
                                if ((state_0 & 0b10) != 0 /* is-active execute80BitFloat(LLVM80BitFloat, LLVM80BitFloat, LLVMArithmetic.LLVMArithmeticOpNode) */) {
                                    while (s1_ != null) {
                                        if (s1_.impl.canCompute(arg0Float, arg1Float)) {
                                            break;
                                        }
                                        s1_ = s1_.next;
                                        count1_++;
                                    }
                                }
                                if (s1_ == null) {
                                    {
                                        LLVMArithmetic.LLVMArithmeticOpNode impl80Bit = super.insert((createLLVM80BitFloatNode()));
                                        // Worked example: with two rejecting entries, count1_ is
                                        // 2, so a third entry is pushed; with three rejecting
                                        // entries, nothing is added.
                                        if (impl80Bit.canCompute(arg0Float, arg1Float) && count1_ < 3) {
                                            s1_ = super.insert(new CachedRemNodeGen.Execute80BitFloatData(this.execute80BitFloatCache));
                                            s1_.impl = s1_.insertAccessor(impl80Bit);
                                            // The entry's impl must be visible before the head
                                            // swap, which is why the fence sits between them.
                                            MemoryFence.storeStore();
                                            this.execute80BitFloatCache = s1_;
                                            state_0 = state_0 | 0b10 /* add-active execute80BitFloat(LLVM80BitFloat, LLVM80BitFloat, LLVMArithmetic.LLVMArithmeticOpNode) */;
                                            this.stateBits = state_0;
                                        }
                                    }
                                }
                                if (s1_ != null) {
                                    // The early unlock is paired with hasLock = false so the
                                    // finally block skips its unlock.
                                    lock.unlock();
                                    hasLock = false;
                                    return execute80BitFloat(arg0Float, arg1Float, s1_.impl);
                                }
                            }
                        }
                    }
                }
                if (arg0Value instanceof LLVMArithmetic) {
                    LLVMArithmetic arg0Arith = (LLVMArithmetic) arg0Value;
                    if (arg1Value instanceof LLVMArithmetic) {
                        LLVMArithmetic arg1Arith = (LLVMArithmetic) arg1Value;
                        {
                            int countGeneric_ = 0;
                            CachedRemNodeGen.ExecuteData s0_ = this.executeCache;
                            if ((state_0 & 0b100) != 0 /* is-active execute(LLVMArithmetic, LLVMArithmetic, LLVMArithmetic.LLVMArithmeticOpNode) */) {
                                while (s0_ != null) {
                                    if (s0_.impl.canCompute(arg0Arith, arg1Arith)) {
                                        break;
                                    }
                                    s0_ = s0_.next;
                                    countGeneric_++;
                                }
                            }
                            if (s0_ == null) {
                                {
                                    // createNode sees the actual operands when building the
                                    // operation node.
                                    LLVMArithmetic.LLVMArithmeticOpNode genericImpl = super.insert((createNode(arg0Arith, arg1Arith)));
                                    if (genericImpl.canCompute(arg0Arith, arg1Arith) && countGeneric_ < 3) {
                                        s0_ = super.insert(new CachedRemNodeGen.ExecuteData(this.executeCache));
                                        s0_.impl = s0_.insertAccessor(genericImpl);
                                        MemoryFence.storeStore();
                                        this.executeCache = s0_;
                                        // From here on the 80-bit route is off: exclusion set,
                                        // chain dropped, bit 1 cleared, and bit 2 set, in one
                                        // state write.
                                        this.excludeBits = this.excludeBits | (0b01 /* exclude execute80BitFloat(LLVM80BitFloat, LLVM80BitFloat, LLVMArithmetic.LLVMArithmeticOpNode) */);
                                        this.execute80BitFloatCache = null;
                                        // The mask clears bit 1 only; bits 0 and 2 keep their
                                        // values.
                                        state_0 = state_0 & 0xfffffffd /* remove-active execute80BitFloat(LLVM80BitFloat, LLVM80BitFloat, LLVMArithmetic.LLVMArithmeticOpNode) */;
                                        state_0 = state_0 | 0b100 /* add-active execute(LLVMArithmetic, LLVMArithmetic, LLVMArithmetic.LLVMArithmeticOpNode) */;
                                        this.stateBits = state_0;
                                    }
                                }
                            }
                            if (s0_ != null) {
                                lock.unlock();
                                hasLock = false;
                                return execute(arg0Arith, arg1Arith, s0_.impl);
                            }
                        }
                    }
                }
                // Both operands are rejected: neither route accepted or cached an entry.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, arg0Value, arg1Value);
            } finally {
                // The finally block releases the lock only if it was not released before an
                // operation ran.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state_0 = this.stateBits;
            if ((state_0 & 0b110) == 0 /* no-active */) {
                return NodeCost.UNINITIALIZED;
            } else {
                // x & (x - 1) is zero only for a single route bit; 0b100 passes, while 0b110 gives
                // 0b100 and fails.
                if ((state_0 & 0b110 & (state_0 & 0b110) - 1) == 0 /* is-single-active */) {
                    CachedRemNodeGen.Execute80BitFloatData execute80BitFloatCache_ = this.execute80BitFloatCache;
                    CachedRemNodeGen.ExecuteData executeCache_ = this.executeCache;
                    if ((execute80BitFloatCache_ == null || execute80BitFloatCache_.next == null) && (executeCache_ == null || executeCache_.next == null)) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || (((ReentrantLock) getLock()).isHeldByCurrentThread()) : "During prepare AST lock must be held.";
            int state_0 = this.stateBits;
            if ((state_0 & 0b1 /* is-prepared-for-AOT */) != 0) {
                return;
            }
            {
                CachedRemNodeGen.Execute80BitFloatData execute80BitFloatCache_ = super.insert(new CachedRemNodeGen.Execute80BitFloatData(this.execute80BitFloatCache));
                execute80BitFloatCache_.impl = execute80BitFloatCache_.insertAccessor(createLLVM80BitFloatNode());
                // The fence publishes the seed's impl before the seed becomes the head.
                MemoryFence.storeStore();
                this.execute80BitFloatCache = execute80BitFloatCache_;
                state_0 = state_0 | 0b11 /* add prepared-for-AOT and active execute80BitFloat */;
                this.stateBits = state_0;
            }
        }

        /**
         * Clears the AOT seed, the route bits and the exclusion. It does nothing if the node was
         * never prepared.
         */
        private void resetAOT() {
            int state_0 = this.stateBits;
            if ((state_0 & 0b1 /* is-prepared-for-AOT */) == 0) {
                return;
            }
            this.stateBits = 0 /* no-active */;
            this.excludeBits = 0;
            this.execute80BitFloatCache = null;
        }

        /**
         * Each call returns a new, unspecialized remainder node.
         */
        public static LLVMArithmeticFactory.CachedRemNode create() {
            return new CachedRemNodeGen();
        }

        @GeneratedBy(LLVMArithmeticFactory.CachedRemNode.class)
        private static final class Execute80BitFloatData extends Node {

            @Node.Child CachedRemNodeGen.Execute80BitFloatData next;
            @Node.Child LLVMArithmetic.LLVMArithmeticOpNode impl;

            Execute80BitFloatData(CachedRemNodeGen.Execute80BitFloatData next) {
                this.next = next;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T n) {
                // Adopts the impl under this link.
                return super.insert(n);
            }
        }

        @GeneratedBy(LLVMArithmeticFactory.CachedRemNode.class)
        private static final class ExecuteData extends Node {

            @Node.Child CachedRemNodeGen.ExecuteData next;
            @Node.Child LLVMArithmetic.LLVMArithmeticOpNode impl;

            ExecuteData(CachedRemNodeGen.ExecuteData next) {
                this.next = next;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T n) {
                // Adopts the given node with this link as parent.
                return super.insert(n);
            }
        }
    }

    @GeneratedBy(LLVMArithmeticFactory.CachedSubNode.class)
    static final class CachedSubNodeGen extends LLVMArithmeticFactory.CachedSubNode implements GenerateAOT.Provider {

        /**
         * Bit 0 is the AOT mark, bit 1 the 80-bit route and bit 2 the generic route. The value is
         * volatile so the lock-free fast path sees published updates.
         */
        @CompilerDirectives.CompilationFinal private volatile int stateBits;
        /**
         * Once set, 80-bit operands no longer get their own entries.
         */
        @CompilerDirectives.CompilationFinal private volatile int excludeBits;

        /**
         * Newest-first 80-bit chain. It is dropped when the exclusion is set.
         */
        @Node.Child private CachedSubNodeGen.Execute80BitFloatData execute80BitFloatCache;
        /**
         * Newest-first generic chain of up to three entries.
         */
        @Node.Child private CachedSubNodeGen.ExecuteData executeCache;

        private CachedSubNodeGen() {
        }

        @Override
        @ExplodeLoop
        public LLVMArithmetic execute(Object arg0Value, Object arg1Value) {
            int state_0 = this.stateBits;
            // AOT-seeded nodes in the interpreter respecialize instead of using the seed.
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1) != 0 /* is-prepared-for-AOT */)) {
                return executeAndSpecialize(arg0Value, arg1Value);
            }
            if (((state_0 & 0b10) != 0 /* is-active execute80BitFloat(LLVM80BitFloat, LLVM80BitFloat, LLVMArithmetic.LLVMArithmeticOpNode) */) && arg0Value instanceof LLVM80BitFloat) {
                LLVM80BitFloat arg0Float = (LLVM80BitFloat) arg0Value;
                if (arg1Value instanceof LLVM80BitFloat) {
                    LLVM80BitFloat arg1Float = (LLVM80BitFloat) arg1Value;
                    {
                        CachedSubNodeGen.Execute80BitFloatData executeArithmetic80BitFloat_cache = this.execute80BitFloatCache;
                        while (executeArithmetic80BitFloat_cache != null) {
                            // Stops at the first accepting entry, so newer entries shadow older
                            // ones that would also accept.
                            if (executeArithmetic80BitFloat_cache.impl.canCompute(arg0Float, arg1Float)) {
                                {
                                    return execute80BitFloat(arg0Float, arg1Float, executeArithmetic80BitFloat_cache.impl);
                                }
                            }
                            executeArithmetic80BitFloat_cache = executeArithmetic80BitFloat_cache.next;
                        }
                    }
                }
            }
            if (((state_0 & 0b100) != 0 /* is-active execute(LLVMArithmetic, LLVMArithmetic, LLVMArithmetic.LLVMArithmeticOpNode) */) && arg0Value instanceof LLVMArithmetic) {
                LLVMArithmetic arg0Arith = (LLVMArithmetic) arg0Value;
                if (arg1Value instanceof LLVMArithmetic) {
                    LLVMArithmetic arg1Arith = (LLVMArithmetic) arg1Value;
                    {
                        CachedSubNodeGen.ExecuteData s0_ = this.executeCache;
                        while (s0_ != null) {
                            // The generic chain is tried after the 80-bit chain misses or is
                            // inactive.
                            if (s0_.impl.canCompute(arg0Arith, arg1Arith)) {
                                {
                                    return execute(arg0Arith, arg1Arith, s0_.impl);
                                }
                            }
                            s0_ = s0_.next;
                        }
                    }
                }
            }
            // Invalidates compiled code built on the old state before respecializing.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value);
        }

        /**
         * Slow path: re-checks under the lock, then reuses, adds or throws, releasing the lock
         * before the operation runs.
         */
        private LLVMArithmetic executeAndSpecialize(Object arg0Value, Object arg1Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // Removes the AOT seed and exclusion before looking anything up.
                if ((this.stateBits & 0b1) != 0 /* is-prepared-for-AOT */) {
                    resetAOT();
                }
                int state_0 = this.stateBits;
                if (arg0Value instanceof LLVM80BitFloat) {
                    LLVM80BitFloat arg0Float = (LLVM80BitFloat) arg0Value;
                    if (arg1Value instanceof LLVM80BitFloat) {
                        LLVM80BitFloat arg1Float = (LLVM80BitFloat) arg1Value;
                        // A set exclusion bypasses the 80-bit route entirely.
                        if (this.excludeBits == 0) {
                            {
                                int count1_ = 0;
                                CachedSubNodeGen.Execute80BitFloatData s1_ = this.execute80BitFloatCache;
                                if ((state_0 & 0b10) != 0 /* is-active execute80BitFloat(LLVM80BitFloat, LLVM80BitFloat, LLVMArithmetic.LLVMArithmeticOpNode) */) {
                                    while (s1_ != null) {
                                        if (s1_.impl.canCompute(arg0Float, arg1Float)) {
                                            break;
                                        }
                                        s1_ = s1_.next;
                                        count1_++;
                                    }
                                }
                                if (s1_ == null) {
                                    {
                                        LLVMArithmetic.LLVMArithmeticOpNode impl80Bit = super.insert((createLLVM80BitFloatNode()));
                                        // A new 80-bit entry needs both canCompute acceptance and
                                        // room under the three-entry cap.
                                        if (impl80Bit.canCompute(arg0Float, arg1Float) && count1_ < 3) {
                                            s1_ = super.insert(new CachedSubNodeGen.Execute80BitFloatData(this.execute80BitFloatCache));
                                            s1_.impl = s1_.insertAccessor(impl80Bit);
                                            // The fence keeps lock-free readers from seeing the
                                            // new head before its impl.
                                            MemoryFence.storeStore();
                                            this.execute80BitFloatCache = s1_;
                                            state_0 = state_0 | 0b10 /* add-active execute80BitFloat(LLVM80BitFloat, LLVM80BitFloat, LLVMArithmetic.LLVMArithmeticOpNode) */;
                                            this.stateBits = state_0;
                                        }
                                    }
                                }
                                if (s1_ != null) {
                                    // Releases the lock ahead of running the 80-bit operation.
                                    lock.unlock();
                                    hasLock = false;
                                    return execute80BitFloat(arg0Float, arg1Float, s1_.impl);
                                }
                            }
                        }
                    }
                }
                if (arg0Value instanceof LLVMArithmetic) {
                    LLVMArithmetic arg0Arith = (LLVMArithmetic) arg0Value;
                    if (arg1Value instanceof LLVMArithmetic) {
                        LLVMArithmetic arg1Arith = (LLVMArithmetic) arg1Value;
                        {
                            int countGeneric_ = 0;
                            CachedSubNodeGen.ExecuteData s0_ = this.executeCache;
                            if ((state_0 & 0b100) != 0 /* is-active execute(LLVMArithmetic, LLVMArithmetic, LLVMArithmetic.LLVMArithmeticOpNode) */) {
                                while (s0_ != null) {
                                    if (s0_.impl.canCompute(arg0Arith, arg1Arith)) {
                                        break;
                                    }
                                    s0_ = s0_.next;
                                    countGeneric_++;
                                }
                            }
                            if (s0_ == null) {
                                {
                                    // The operation node is built from the operand values and
                                    // adopted before the check.
                                    LLVMArithmetic.LLVMArithmeticOpNode genericImpl = super.insert((createNode(arg0Arith, arg1Arith)));
                                    if (genericImpl.canCompute(arg0Arith, arg1Arith) && countGeneric_ < 3) {
                                        s0_ = super.insert(new CachedSubNodeGen.ExecuteData(this.executeCache));
                                        s0_.impl = s0_.insertAccessor(genericImpl);
                                        MemoryFence.storeStore();
                                        this.executeCache = s0_;
                                        // Caching the first generic entry switches the node to the
                                        // generic route only, and clears bit 1 with the 0xfffffffd
                                        // mask.
                                        this.excludeBits = this.excludeBits | (0b01 /* exclude execute80BitFloat(LLVM80BitFloat, LLVM80BitFloat, LLVMArithmetic.LLVMArithmeticOpNode) */);
                                        this.execute80BitFloatCache = null;
                                        state_0 = state_0 & 0xfffffffd /* remove-active execute80BitFloat(LLVM80BitFloat, LLVM80BitFloat, LLVMArithmetic.LLVMArithmeticOpNode) */;
                                        state_0 = state_0 | 0b100 /* add-active execute(LLVMArithmetic, LLVMArithmetic, LLVMArithmetic.LLVMArithmeticOpNode) */;
                                        this.stateBits = state_0;
                                    }
                                }
                            }
                            if (s0_ != null) {
                                lock.unlock();
                                hasLock = false;
                                return execute(arg0Arith, arg1Arith, s0_.impl);
                            }
                        }
                    }
                }
                // Thrown when no route produced an entry; the exception carries both operand
                // values.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, arg0Value, arg1Value);
            } finally {
                // Unlocks only when no early release happened.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state_0 = this.stateBits;
            if ((state_0 & 0b110) == 0 /* no-active */) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state_0 & 0b110 & (state_0 & 0b110) - 1) == 0 /* is-single-active */) {
                    CachedSubNodeGen.Execute80BitFloatData execute80BitFloatCache_ = this.execute80BitFloatCache;
                    CachedSubNodeGen.ExecuteData executeCache_ = this.executeCache;
                    if ((execute80BitFloatCache_ == null || execute80BitFloatCache_.next == null) && (executeCache_ == null || executeCache_.next == null)) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || (((ReentrantLock) getLock()).isHeldByCurrentThread()) : "During prepare AST lock must be held.";
            int state_0 = this.stateBits;
            if ((state_0 & 0b1 /* is-prepared-for-AOT */) != 0) {
                return;
            }
            {
                CachedSubNodeGen.Execute80BitFloatData execute80BitFloatCache_ = super.insert(new CachedSubNodeGen.Execute80BitFloatData(this.execute80BitFloatCache));
                execute80BitFloatCache_.impl = execute80BitFloatCache_.insertAccessor(createLLVM80BitFloatNode());
                // Keeps the seed's fields visible before the head swap.
                MemoryFence.storeStore();
                this.execute80BitFloatCache = execute80BitFloatCache_;
                state_0 = state_0 | 0b11 /* add prepared-for-AOT and active execute80BitFloat */;
                this.stateBits = state_0;
            }
        }

        /**
         * Reverses prepareForAOT and also lifts the exclusion; it does nothing on unprepared
         * nodes.
         */
        private void resetAOT() {
            int state_0 = this.stateBits;
            if ((state_0 & 0b1 /* is-prepared-for-AOT */) == 0) {
                return;
            }
            this.stateBits = 0 /* no-active */;
            this.excludeBits = 0;
            this.execute80BitFloatCache = null;
        }

        /**
         * Each call returns a new, unspecialized subtraction node.
         */
        public static LLVMArithmeticFactory.CachedSubNode create() {
            return new CachedSubNodeGen();
        }

        @GeneratedBy(LLVMArithmeticFactory.CachedSubNode.class)
        private static final class Execute80BitFloatData extends Node {

            @Node.Child CachedSubNodeGen.Execute80BitFloatData next;
            @Node.Child LLVMArithmetic.LLVMArithmeticOpNode impl;

            Execute80BitFloatData(CachedSubNodeGen.Execute80BitFloatData next) {
                this.next = next;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T n) {
                // Adopts the impl with this link as parent.
                return super.insert(n);
            }
        }

        @GeneratedBy(LLVMArithmeticFactory.CachedSubNode.class)
        private static final class ExecuteData extends Node {

            @Node.Child CachedSubNodeGen.ExecuteData next;
            @Node.Child LLVMArithmetic.LLVMArithmeticOpNode impl;

            ExecuteData(CachedSubNodeGen.ExecuteData next) {
                this.next = next;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T n) {
                // Adopts the given node under this link.
                return super.insert(n);
            }
        }
    }

    @GeneratedBy(LLVMArithmeticFactory.CachedAddNode.class)
    static final class CachedAddNodeGen extends LLVMArithmeticFactory.CachedAddNode implements GenerateAOT.Provider {

        /**
         * Bit 0 marks AOT preparation, bit 1 the live 80-bit route and bit 2 the live generic
         * route.
         */
        @CompilerDirectives.CompilationFinal private volatile int stateBits;
        /**
         * Set when the first generic entry is cached, and cleared only by resetAOT.
         */
        @CompilerDirectives.CompilationFinal private volatile int excludeBits;

        /**
         * Newest-first 80-bit chain, null once the exclusion is set.
         */
        @Node.Child private CachedAddNodeGen.Execute80BitFloatData execute80BitFloatCache;
        /**
         * Newest-first generic chain, capped at three entries.
         */
        @Node.Child private CachedAddNodeGen.ExecuteData executeCache;

        private CachedAddNodeGen() {
        }

        @Override
        @ExplodeLoop
        public LLVMArithmetic execute(Object arg0Value, Object arg1Value) {
            int state_0 = this.stateBits;
            // AOT-seeded nodes in the interpreter go straight to the slow path, which removes the
            // seed.
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1) != 0 /* is-prepared-for-AOT */)) {
                return executeAndSpecialize(arg0Value, arg1Value);
            }
            if (((state_0 & 0b10) != 0 /* is-active execute80BitFloat(LLVM80BitFloat, LLVM80BitFloat, LLVMArithmetic.LLVMArithmeticOpNode) */) && arg0Value instanceof LLVM80BitFloat) {
                LLVM80BitFloat arg0Float = (LLVM80BitFloat) arg0Value;
                if (arg1Value instanceof LLVM80BitFloat) {
                    LLVM80BitFloat arg1Float = (LLVM80BitFloat) arg1Value;
                    {
                        CachedAddNodeGen.Execute80BitFloatData executeArithmetic80BitFloat_cache = this.execute80BitFloatCache;
                        while (executeArithmetic80BitFloat_cache != null) {
                            // Runs the first 80-bit entry whose canCompute accepts the pair.
                            if (executeArithmetic80BitFloat_cache.impl.canCompute(arg0Float, arg1Float)) {
                                {
                                    return execute80BitFloat(arg0Float, arg1Float, executeArithmetic80BitFloat_cache.impl);
                                }
                            }
                            executeArithmetic80BitFloat_cache = executeArithmetic80BitFloat_cache.next;
                        }
                    }
                }
            }
            if (((state_0 & 0b100) != 0 /* is-active execute(LLVMArithmetic, LLVMArithmetic, LLVMArithmetic.LLVMArithmeticOpNode) */) && arg0Value instanceof LLVMArithmetic) {
                LLVMArithmetic arg0Arith = (LLVMArithmetic) arg0Value;
                if (arg1Value instanceof LLVMArithmetic) {
                    LLVMArithmetic arg1Arith = (LLVMArithmetic) arg1Value;
                    {
                        CachedAddNodeGen.ExecuteData s0_ = this.executeCache;
                        while (s0_ != null) {
                            // Runs the first generic entry whose canCompute accepts the pair.
                            if (s0_.impl.canCompute(arg0Arith, arg1Arith)) {
                                {
                                    return execute(arg0Arith, arg1Arith, s0_.impl);
                                }
                            }
                            s0_ = s0_.next;
                        }
                    }
                }
            }
            // A miss invalidates compiled code before the slow path changes the state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value);
        }

        /**
         * Under the lock, this tries the 80-bit route unless excluded, then the generic route,
         * adding at most one entry per call. It runs the result after unlocking, or throws.
         */
        private LLVMArithmetic executeAndSpecialize(Object arg0Value, Object arg1Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // The AOT seed is discarded before the lookup starts.
                if ((this.stateBits & 0b1) != 0 /* is-prepared-for-AOT */) {
                    resetAOT();
                }
                int state_0 = this.stateBits;
                if (arg0Value instanceof LLVM80BitFloat) {
                    LLVM80BitFloat arg0Float = (LLVM80BitFloat) arg0Value;
                    if (arg1Value instanceof LLVM80BitFloat) {
                        LLVM80BitFloat arg1Float = (LLVM80BitFloat) arg1Value;
                        // After the exclusion, 80-bit pairs skip this block and reach the generic
                        // route.
                        if (this.excludeBits == 0) {
                            {
                                int count1_ = 0;
                                CachedAddNodeGen.Execute80BitFloatData s1_ = this.execute80BitFloatCache;
                                if ((state_0 & 0b10) != 0 /* is-active execute80BitFloat(LLVM80BitFloat, LLVM80BitFloat, LLVMArithmetic.LLVMArithmeticOpNode) */) {
                                    while (s1_ != null) {
                                        if (s1_.impl.canCompute(arg0Float, arg1Float)) {
                                            break;
                                        }
                                        s1_ = s1_.next;
                                        count1_++;
                                    }
                                }
                                if (s1_ == null) {
                                    {
                                        LLVMArithmetic.LLVMArithmeticOpNode impl80Bit = super.insert((createLLVM80BitFloatNode()));
                                        // Worked example: an empty chain gives count1_ = 0, so the
                                        // new entry is kept if canCompute accepts, and the chain
                                        // becomes one entry long.
                                        if (impl80Bit.canCompute(arg0Float, arg1Float) && count1_ < 3) {
                                            s1_ = super.insert(new CachedAddNodeGen.Execute80BitFloatData(this.execute80BitFloatCache));
                                            s1_.impl = s1_.insertAccessor(impl80Bit);
                                            // The fence orders the entry's impl before publishing
                                            // it as the head.
                                            MemoryFence.storeStore();
                                            this.execute80BitFloatCache = s1_;
                                            state_0 = state_0 | 0b10 /* add-active execute80BitFloat(LLVM80BitFloat, LLVM80BitFloat, LLVMArithmetic.LLVMArithmeticOpNode) */;
                                            this.stateBits = state_0;
                                        }
                                    }
                                }
                                if (s1_ != null) {
                                    // Unlocks before running the operation and marks the lock as
                                    // released.
                                    lock.unlock();
                                    hasLock = false;
                                    return execute80BitFloat(arg0Float, arg1Float, s1_.impl);
                                }
                            }
                        }
                    }
                }
                if (arg0Value instanceof LLVMArithmetic) {
                    LLVMArithmetic arg0Arith = (LLVMArithmetic) arg0Value;
                    if (arg1Value instanceof LLVMArithmetic) {
                        LLVMArithmetic arg1Arith = (LLVMArithmetic) arg1Value;
                        {
                            int countGeneric_ = 0;
                            CachedAddNodeGen.ExecuteData s0_ = this.executeCache;
                            if ((state_0 & 0b100) != 0 /* is-active execute(LLVMArithmetic, LLVMArithmetic, LLVMArithmetic.LLVMArithmeticOpNode) */) {
                                while (s0_ != null) {
                                    if (s0_.impl.canCompute(arg0Arith, arg1Arith)) {
                                        break;
                                    }
                                    s0_ = s0_.next;
                                    countGeneric_++;
                                }
                            }
                            if (s0_ == null) {
                                {
                                    // The generic operation node is chosen with the operand values
                                    // in hand.
                                    LLVMArithmetic.LLVMArithmeticOpNode genericImpl = super.insert((createNode(arg0Arith, arg1Arith)));
                                    if (genericImpl.canCompute(arg0Arith, arg1Arith) && countGeneric_ < 3) {
                                        s0_ = super.insert(new CachedAddNodeGen.ExecuteData(this.executeCache));
                                        s0_.impl = s0_.insertAccessor(genericImpl);
                                        MemoryFence.storeStore();
                                        this.executeCache = s0_;
                                        // The first generic entry retires the 80-bit route:
                                        // exclusion set, chain dropped, and bit 1 cleared while
                                        // bit 2 is set.
                                        this.excludeBits = this.excludeBits | (0b01 /* exclude execute80BitFloat(LLVM80BitFloat, LLVM80BitFloat, LLVMArithmetic.LLVMArithmeticOpNode) */);
                                        this.execute80BitFloatCache = null;
                                        state_0 = state_0 & 0xfffffffd /* remove-active execute80BitFloat(LLVM80BitFloat, LLVM80BitFloat, LLVMArithmetic.LLVMArithmeticOpNode) */;
                                        state_0 = state_0 | 0b100 /* add-active execute(LLVMArithmetic, LLVMArithmetic, LLVMArithmetic.LLVMArithmeticOpNode) */;
                                        this.stateBits = state_0;
                                    }
                                }
                            }
                            if (s0_ != null) {
                                lock.unlock();
                                hasLock = false;
                                return execute(arg0Arith, arg1Arith, s0_.impl);
                            }
                        }
                    }
                }
                // Reached only when neither route yields an entry.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, arg0Value, arg1Value);
            } finally {
                // The finally block unlocks only if the lock is still held.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state_0 = this.stateBits;
            if ((state_0 & 0b110) == 0 /* no-active */) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Example: a state of 0b100 leaves 0 after x & (x - 1), so one route is live;
                // 0b110 leaves 0b100, so two are.
                if ((state_0 & 0b110 & (state_0 & 0b110) - 1) == 0 /* is-single-active */) {
                    CachedAddNodeGen.Execute80BitFloatData execute80BitFloatCache_ = this.execute80BitFloatCache;
                    CachedAddNodeGen.ExecuteData executeCache_ = this.executeCache;
                    if ((execute80BitFloatCache_ == null || execute80BitFloatCache_.next == null) && (executeCache_ == null || executeCache_.next == null)) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || (((ReentrantLock) getLock()).isHeldByCurrentThread()) : "During prepare AST lock must be held.";
            int state_0 = this.stateBits;
            if ((state_0 & 0b1 /* is-prepared-for-AOT */) != 0) {
                return;
            }
            {
                CachedAddNodeGen.Execute80BitFloatData execute80BitFloatCache_ = super.insert(new CachedAddNodeGen.Execute80BitFloatData(this.execute80BitFloatCache));
                execute80BitFloatCache_.impl = execute80BitFloatCache_.insertAccessor(createLLVM80BitFloatNode());
                // Publishes the seed only after its impl is set.
                MemoryFence.storeStore();
                this.execute80BitFloatCache = execute80BitFloatCache_;
                state_0 = state_0 | 0b11 /* add prepared-for-AOT and active execute80BitFloat */;
                this.stateBits = state_0;
            }
        }

        /**
         * Clears the seed, all state bits and the exclusion, but only on a node prepared for AOT.
         */
        private void resetAOT() {
            int state_0 = this.stateBits;
            if ((state_0 & 0b1 /* is-prepared-for-AOT */) == 0) {
                return;
            }
            this.stateBits = 0 /* no-active */;
            this.excludeBits = 0;
            this.execute80BitFloatCache = null;
        }

        /**
         * Each call returns a new, unspecialized addition node.
         */
        public static LLVMArithmeticFactory.CachedAddNode create() {
            return new CachedAddNodeGen();
        }

        @GeneratedBy(LLVMArithmeticFactory.CachedAddNode.class)
        private static final class Execute80BitFloatData extends Node {

            @Node.Child CachedAddNodeGen.Execute80BitFloatData next;
            @Node.Child LLVMArithmetic.LLVMArithmeticOpNode impl;

            Execute80BitFloatData(CachedAddNodeGen.Execute80BitFloatData next) {
                this.next = next;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T n) {
                // Adopts the impl under this link.
                return super.insert(n);
            }
        }

        @GeneratedBy(LLVMArithmeticFactory.CachedAddNode.class)
        private static final class ExecuteData extends Node {

            @Node.Child CachedAddNodeGen.ExecuteData next;
            @Node.Child LLVMArithmetic.LLVMArithmeticOpNode impl;

            ExecuteData(CachedAddNodeGen.ExecuteData next) {
                this.next = next;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T n) {
                // Adopts the given node with this link as parent.
                return super.insert(n);
            }
        }
    }
}
