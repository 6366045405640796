/*
 * Runs a syscall node: it evaluates a syscall number and six arguments, then sends the call
 * through one of three strategies chosen at run time and recorded in state_. The fast paths in
 * executeGeneric and executeI64 read state_ and walk per-number linked caches of operation nodes.
 * Any miss falls to executeAndSpecialize, which under the node lock adds a cache entry or moves to
 * a broader strategy, recording abandoned ones in exclude_. Apart from the AOT reset, strategies
 * only widen: cachedSyscall gives way to cachedSyscallGeneric, which gives way to doGeneric.
 * prepareForAOT presets the widest strategy, and resetAOT clears it on the first interpreted call.
 */
package com.oracle.truffle.llvm.runtime.nodes.asm.syscall;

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
import com.oracle.truffle.llvm.runtime.memory.LLVMSyscallOperationNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypesGen;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMSyscallNode.class)
public final class LLVMSyscallNodeGen extends LLVMSyscallNode implements GenerateAOT.Provider {

    /**
     * Evaluated first on every execution, as a long when possible; that value selects the cache
     * entry.
     */
    @Node.Child
    private LLVMExpressionNode syscallNum_;
    /**
     * The six argument children are evaluated in order after the number and passed unchanged to
     * whichever strategy runs.
     */
    @Node.Child
    private LLVMExpressionNode arg1_;
    @Node.Child
    private LLVMExpressionNode arg2_;
    @Node.Child
    private LLVMExpressionNode arg3_;
    @Node.Child
    private LLVMExpressionNode arg4_;
    @Node.Child
    private LLVMExpressionNode arg5_;
    @Node.Child
    private LLVMExpressionNode arg6_;

    /**
     * Bit 0b1 marks AOT preparation, 0b10 cachedSyscall, 0b100 cachedSyscallGeneric and 0b1000
     * doGeneric. It is written under the lock and read without it on the fast paths.
     */
    @CompilerDirectives.CompilationFinal
    private volatile int state_;
    /**
     * Bit 0b1 bars cachedSyscall and 0b10 bars cachedSyscallGeneric from being activated again;
     * only resetAOT clears these bits.
     */
    @CompilerDirectives.CompilationFinal
    private volatile int exclude_;
    /**
     * Head of a linked list, newest entry first, each entry pairing one syscall number with its
     * operation node. It is read without the lock, so an entry is fully built before it is stored
     * here.
     */
    @Node.Child
    private CachedSyscallData cachedSyscall_cache;
    /**
     * Same layout as cachedSyscall_cache, used by the second strategy once the first has been
     * excluded or is full.
     */
    @Node.Child
    private CachedSyscallGenericData cachedSyscallGeneric_cache;

    /**
     * Only stores the children; state_ starts at zero, so no strategy is active until the first
     * execution specializes one.
     */
    private LLVMSyscallNodeGen(LLVMExpressionNode syscallNum, LLVMExpressionNode arg1, LLVMExpressionNode arg2, LLVMExpressionNode arg3, LLVMExpressionNode arg4, LLVMExpressionNode arg5,
                    LLVMExpressionNode arg6) {
        this.syscallNum_ = syscallNum;
        this.arg1_ = arg1;
        this.arg2_ = arg2;
        this.arg3_ = arg3;
        this.arg4_ = arg4;
        this.arg5_ = arg5;
        this.arg6_ = arg6;
    }

    @Override
    @ExplodeLoop
    public Object executeGeneric(VirtualFrame frameValue) {
        int state = state_;
        long syscallNum__;
        try {
            // If the number child cannot produce a long, its boxed result still reaches
            // executeAndSpecialize, which throws UnsupportedSpecializationException unless that
            // value is a Long.
            syscallNum__ = syscallNum_.executeI64(frameValue);
        } catch (UnexpectedResultException ex) {
            // The arguments are still evaluated here so that every child runs exactly once, in the
            // same order as on the normal path.
            Object arg1Value_ = arg1_.executeGeneric(frameValue);
            Object arg2Value_ = arg2_.executeGeneric(frameValue);
            Object arg3Value_ = arg3_.executeGeneric(frameValue);
            Object arg4Value_ = arg4_.executeGeneric(frameValue);
            Object arg5Value_ = arg5_.executeGeneric(frameValue);
            Object arg6Value_ = arg6_.executeGeneric(frameValue);
            return executeAndSpecialize(ex.getResult(), arg1Value_, arg2Value_, arg3Value_, arg4Value_, arg5Value_, arg6Value_);
        }
        Object arg1Value__ = arg1_.executeGeneric(frameValue);
        Object arg2Value__ = arg2_.executeGeneric(frameValue);
        Object arg3Value__ = arg3_.executeGeneric(frameValue);
        Object arg4Value__ = arg4_.executeGeneric(frameValue);
        Object arg5Value__ = arg5_.executeGeneric(frameValue);
        Object arg6Value__ = arg6_.executeGeneric(frameValue);
        // After prepareForAOT, the first interpreted call goes through executeAndSpecialize, which
        // clears the AOT state and specializes from scratch.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active aot-specialized */) {
            return executeAndSpecialize(syscallNum__, arg1Value__, arg2Value__, arg3Value__, arg4Value__, arg5Value__, arg6Value__);
        }
        // 0b1110 masks the three strategy bits; with none set the node is uninitialized and drops
        // straight to specialization.
        if ((state & 0b1110) != 0 /* is-active cachedSyscall || cachedSyscallGeneric || doGeneric */) {
            if ((state & 0b10) != 0 /* is-active cachedSyscall */) {
                // Linear match on the number. For example, after calls with numbers 1 then 60 the
                // list is 60 then 1, and a call with 1 matches on the second entry.
                for (CachedSyscallData s = this.cachedSyscall_cache; s != null; s = s.next) {
                    if (syscallNum__ == s.cachedSyscallNum) {
                        try {
                            return cachedSyscall(syscallNum__, arg1Value__, arg2Value__, arg3Value__, arg4Value__, arg5Value__, arg6Value__, s.cachedSyscallNum, s.node);
                        } catch (UnexpectedResultException ex) {
                            // cachedSyscall returned a value of an unexpected type. That strategy
                            // is excluded for good and its cache dropped under the lock, but the
                            // boxed result is still returned so this call completes.
                            Lock lock = getLock();
                            lock.lock();
                            try {
                                exclude_ = exclude_ | 0b1 /* add-excluded cachedSyscall */;
                                state_ = state_ & 0xfffffffd /* remove-active cachedSyscall */;
                                cachedSyscall_cache = null;
                            } finally {
                                lock.unlock();
                            }
                            return ex.getResult();
                        }
                    }
                }
            }
            // Entries here are matched the same way as for cachedSyscall, but cachedSyscallGeneric
            // declares no UnexpectedResultException.
            if ((state & 0b100) != 0 /* is-active cachedSyscallGeneric */) {
                for (CachedSyscallGenericData s = this.cachedSyscallGeneric_cache; s != null; s = s.next) {
                    if (syscallNum__ == s.cachedSyscallNum) {
                        return cachedSyscallGeneric(syscallNum__, arg1Value__, arg2Value__, arg3Value__, arg4Value__, arg5Value__, arg6Value__, s.cachedSyscallNum, s.node);
                    }
                }
            }
            // doGeneric takes any long number without a cache lookup.
            if ((state & 0b1000) != 0 /* is-active doGeneric */) {
                return doGeneric(syscallNum__, arg1Value__, arg2Value__, arg3Value__, arg4Value__, arg5Value__, arg6Value__);
            }
        }
        // Reached for a number not yet cached or with no strategy active; compiled code is
        // invalidated because state_ is about to change.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(syscallNum__, arg1Value__, arg2Value__, arg3Value__, arg4Value__, arg5Value__, arg6Value__);
    }

    @Override
    @ExplodeLoop
    public long executeI64(VirtualFrame frameValue) throws UnexpectedResultException {
        int state = state_;
        // Only cachedSyscall yields a primitive long. Once either other strategy is active, the
        // generic path is used and expectLong throws UnexpectedResultException if the boxed result
        // is not a Long.
        if ((state & 0b1100) != 0 /* is-active cachedSyscallGeneric || doGeneric */) {
            return LLVMTypesGen.expectLong(executeGeneric(frameValue));
        }
        long syscallNum__;
        try {
            syscallNum__ = syscallNum_.executeI64(frameValue);
        } catch (UnexpectedResultException ex) {
            Object arg1Value_ = arg1_.executeGeneric(frameValue);
            Object arg2Value_ = arg2_.executeGeneric(frameValue);
            Object arg3Value_ = arg3_.executeGeneric(frameValue);
            Object arg4Value_ = arg4_.executeGeneric(frameValue);
            Object arg5Value_ = arg5_.executeGeneric(frameValue);
            Object arg6Value_ = arg6_.executeGeneric(frameValue);
            // expectLong lets a caller that needs a long receive the boxed value through
            // UnexpectedResultException if it is not one.
            return LLVMTypesGen.expectLong(executeAndSpecialize(ex.getResult(), arg1Value_, arg2Value_, arg3Value_, arg4Value_, arg5Value_, arg6Value_));
        }
        Object arg1Value__ = arg1_.executeGeneric(frameValue);
        Object arg2Value__ = arg2_.executeGeneric(frameValue);
        Object arg3Value__ = arg3_.executeGeneric(frameValue);
        Object arg4Value__ = arg4_.executeGeneric(frameValue);
        Object arg5Value__ = arg5_.executeGeneric(frameValue);
        Object arg6Value__ = arg6_.executeGeneric(frameValue);
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active aot-specialized */) {
            return LLVMTypesGen.expectLong(executeAndSpecialize(syscallNum__, arg1Value__, arg2Value__, arg3Value__, arg4Value__, arg5Value__, arg6Value__));
        }
        // cachedSyscallGeneric and doGeneric need no check here because the test at the top of
        // this method already routed them.
        if ((state & 0b10) != 0 /* is-active cachedSyscall */) {
            for (CachedSyscallData s_ = this.cachedSyscall_cache; s_ != null; s_ = s_.next) {
                if (syscallNum__ == s_.cachedSyscallNum) {
                    try {
                        return cachedSyscall(syscallNum__, arg1Value__, arg2Value__, arg3Value__, arg4Value__, arg5Value__, arg6Value__, s_.cachedSyscallNum, s_.node);
                    } catch (UnexpectedResultException ex) {
                        Lock lock = getLock();
                        lock.lock();
                        try {
                            exclude_ = exclude_ | 0b1 /* add-excluded cachedSyscall */;
                            state_ = state_ & 0xfffffffd /* remove-active cachedSyscall */;
                            cachedSyscall_cache = null;
                        } finally {
                            lock.unlock();
                        }
                        // The fallback result is boxed, so it goes through expectLong like the
                        // other slow-path returns.
                        return LLVMTypesGen.expectLong(ex.getResult());
                    }
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return LLVMTypesGen.expectLong(executeAndSpecialize(syscallNum__, arg1Value__, arg2Value__, arg3Value__, arg4Value__, arg5Value__, arg6Value__));
    }

    /**
     * Chooses, and if needed installs, the strategy for these values, then runs it. The lock
     * guards every change to state_, exclude_ and the caches, but it is released before the chosen
     * operation runs.
     */
    private Object executeAndSpecialize(Object syscallNumValue, Object arg1Value, Object arg2Value, Object arg3Value, Object arg4Value, Object arg5Value, Object arg6Value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            // Leaving the AOT-prepared state zeroes state_ and exclude_, so the local copies below
            // are read afterwards.
            if ((state_ & 0b1) != 0 /* is-active aot-specialized */) {
                resetAOT();
            }
            int state = state_;
            int exclude = exclude_;
            if (syscallNumValue instanceof Long) {
                long syscallNumValue_ = (long) syscallNumValue;
                if ((exclude & 0b1) == 0 /* is-not-excluded cachedSyscall */) {
                    // Counts entries passed during the scan so that the list size can be capped.
                    int cachedSyscall_cacheCount = 0;
                    CachedSyscallData cachedSyscall_cache__ = this.cachedSyscall_cache;
                    if ((state & 0b10) != 0 /* is-active cachedSyscall */) {
                        while (cachedSyscall_cache__ != null) {
                            if (syscallNumValue_ == cachedSyscall_cache__.cachedSyscallNum) {
                                break;
                            }
                            cachedSyscall_cache__ = cachedSyscall_cache__.next;
                            cachedSyscall_cacheCount++;
                        }
                    }
                    // With 332 entries already listed and no match, nothing is added and the local
                    // stays null, so control moves on to cachedSyscallGeneric.
                    if (cachedSyscall_cache__ == null && cachedSyscall_cacheCount < 332) {
                        // The new entry links to the current head, so it becomes the first entry
                        // checked on the fast path.
                        cachedSyscall_cache__ = super.insert(new CachedSyscallData(cachedSyscall_cache));
                        cachedSyscall_cache__.cachedSyscallNum = syscallNumValue_;
                        cachedSyscall_cache__.node = cachedSyscall_cache__.insertAccessor(createNode(syscallNumValue_));
                        // Orders the entry's field writes before its publication, so a lock-free
                        // reader never sees a half-initialized entry.
                        MemoryFence.storeStore();
                        this.cachedSyscall_cache = cachedSyscall_cache__;
                        state_ = state = state | 0b10 /* add-active cachedSyscall */;
                    }
                    if (cachedSyscall_cache__ != null) {
                        try {
                            {
                                // The lock is released before the operation runs; clearing hasLock
                                // keeps the finally block from unlocking a second time.
                                lock.unlock();
                                hasLock = false;
                                return cachedSyscall(syscallNumValue_, arg1Value, arg2Value, arg3Value, arg4Value, arg5Value, arg6Value, cachedSyscall_cache__.cachedSyscallNum, cachedSyscall_cache__.node);
                            }
                        } catch (UnexpectedResultException ex) {
                            {
                                // The lock is taken again only to exclude cachedSyscall after a
                                // result of the wrong type, mirroring the fast paths.
                                lock.lock();
                                try {
                                    exclude_ = exclude_ | 0b1 /* add-excluded cachedSyscall */;
                                    state_ = state_ & 0xfffffffd /* remove-active cachedSyscall */;
                                    cachedSyscall_cache = null;
                                } finally {
                                    lock.unlock();
                                }
                            }
                            return ex.getResult();
                        }
                    }
                }
                // Reached when cachedSyscall is excluded or its list is full without a match.
                if ((exclude & 0b10) == 0 /* is-not-excluded cachedSyscallGeneric */) {
                    int cachedSyscallGeneric_cacheCount = 0;
                    CachedSyscallGenericData cachedSyscallGeneric_cache__ = this.cachedSyscallGeneric_cache;
                    if ((state & 0b100) != 0 /* is-active cachedSyscallGeneric */) {
                        while (cachedSyscallGeneric_cache__ != null) {
                            if (syscallNumValue_ == cachedSyscallGeneric_cache__.cachedSyscallNum) {
                                break;
                            }
                            cachedSyscallGeneric_cache__ = cachedSyscallGeneric_cache__.next;
                            cachedSyscallGeneric_cacheCount++;
                        }
                    }
                    if (cachedSyscallGeneric_cache__ == null && cachedSyscallGeneric_cacheCount < 332) {
                        cachedSyscallGeneric_cache__ = super.insert(new CachedSyscallGenericData(cachedSyscallGeneric_cache));
                        cachedSyscallGeneric_cache__.cachedSyscallNum = syscallNumValue_;
                        cachedSyscallGeneric_cache__.node = cachedSyscallGeneric_cache__.insertAccessor(createNode(syscallNumValue_));
                        MemoryFence.storeStore();
                        this.cachedSyscallGeneric_cache = cachedSyscallGeneric_cache__;
                        // Activating the generic cache retires cachedSyscall: it is excluded and
                        // its list dropped, so afterwards only the generic list is searched.
                        exclude_ = exclude = exclude | 0b1 /* add-excluded cachedSyscall */;
                        this.cachedSyscall_cache = null;
                        state = state & 0xfffffffd /* remove-active cachedSyscall */;
                        state_ = state = state | 0b100 /* add-active cachedSyscallGeneric */;
                    }
                    if (cachedSyscallGeneric_cache__ != null) {
                        {
                            lock.unlock();
                            hasLock = false;
                            return cachedSyscallGeneric(syscallNumValue_, arg1Value, arg2Value, arg3Value, arg4Value, arg5Value, arg6Value, cachedSyscallGeneric_cache__.cachedSyscallNum, cachedSyscallGeneric_cache__.node);
                        }
                    }
                }
                // Reached when both caches are excluded or full. For example, a 333rd distinct
                // number with the generic list holding 332 entries lands here, and from then on
                // every call uses doGeneric.
                exclude_ = exclude = exclude | 0b11 /* add-excluded cachedSyscall, cachedSyscallGeneric */;
                this.cachedSyscall_cache = null;
                this.cachedSyscallGeneric_cache = null;
                state = state & 0xfffffff9 /* remove-active cachedSyscall, cachedSyscallGeneric */;
                state_ = state = state | 0b1000 /* add-active doGeneric */;
                {
                    lock.unlock();
                    hasLock = false;
                    return doGeneric(syscallNumValue_, arg1Value, arg2Value, arg3Value, arg4Value, arg5Value, arg6Value);
                }
            }
            // The only non-Long input is a syscall number that is not a Long; the children and
            // values are reported with the exception.
            throw new UnsupportedSpecializationException(this, new Node[]{this.syscallNum_, this.arg1_, this.arg2_, this.arg3_, this.arg4_, this.arg5_, this.arg6_}, syscallNumValue, arg1Value, arg2Value, arg3Value, arg4Value, arg5Value, arg6Value);
        } finally {
            // Covers every path that exits while still holding the lock, including the exception
            // above.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Reports UNINITIALIZED with no strategy bit set, MONOMORPHIC with one strategy and at most
     * one cache entry, and POLYMORPHIC otherwise.
     */
    public NodeCost getCost() {
        int state = state_;
        if ((state & 0b1110) == 0 /* is-not-active cachedSyscall, cachedSyscallGeneric, doGeneric */) {
            return NodeCost.UNINITIALIZED;
        } else if ((state & 0b1110 & (state & 0b1110) - 1) == 0 /* is-single-active */) {
            CachedSyscallData cachedSyscall_cache__ = this.cachedSyscall_cache;
            CachedSyscallGenericData cachedSyscallGeneric_cache__ = this.cachedSyscallGeneric_cache;
            // A single active cache with two or more entries still counts as polymorphic.
            if ((cachedSyscall_cache__ == null || cachedSyscall_cache__.next == null) && (cachedSyscallGeneric_cache__ == null || cachedSyscallGeneric_cache__.next == null)) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // Callers must hold the node lock, as the assertion requires for adoptable nodes.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state = state_;
        int exclude = exclude_;
        // Calling this again is a no-op once the AOT bit is set.
        if ((state & 0b1) != 0 /* is-active aot-specialized */) {
            return;
        }
        // Presets the widest strategy, doGeneric, with both caches excluded and cleared, then sets
        // the AOT bit alongside it.
        exclude_ = exclude = exclude | 0b11 /* add-excluded cachedSyscall, cachedSyscallGeneric */;
        this.cachedSyscall_cache = null;
        this.cachedSyscallGeneric_cache = null;
        state = state & 0xfffffff9 /* remove-active cachedSyscall, cachedSyscallGeneric */;
        state = state | 0b1000 /* add-active doGeneric */;
        state_ = state = state | 0b1 /* add-active aot-specialized */;
    }

    /**
     * Returns the node to its uninitialized state. It acts only while the AOT bit is set, so
     * exclusions recorded by ordinary specialization survive other calls.
     */
    private void resetAOT() {
        int state = state_;
        if ((state & 0b1) == 0 /* is-not-active aot-specialized */) {
            return;
        }
        // The caches are already null at this point, because prepareForAOT cleared them and
        // blocked both cache strategies.
        state_ = 0;
        exclude_ = 0;
    }

    /**
     * Factory used in place of the private constructor; the node starts uninitialized.
     */
    public static LLVMSyscallNode create(LLVMExpressionNode syscallNum, LLVMExpressionNode arg1, LLVMExpressionNode arg2, LLVMExpressionNode arg3, LLVMExpressionNode arg4,
                    LLVMExpressionNode arg5, LLVMExpressionNode arg6) {
        return new LLVMSyscallNodeGen(syscallNum, arg1, arg2, arg3, arg4, arg5, arg6);
    }

    /**
     * One cache entry for cachedSyscall, built as a Node so the operation node it holds is adopted
     * into the tree.
     */
    @GeneratedBy(LLVMSyscallNode.class)
    private static final class CachedSyscallData extends Node {

        @Node.Child
        CachedSyscallData next;
        /**
         * Fixed once the entry is published, so compiled code can treat the match as a constant.
         */
        @CompilerDirectives.CompilationFinal
        long cachedSyscallNum;
        @Node.Child
        LLVMSyscallOperationNode node;

        CachedSyscallData(CachedSyscallData next) {
            this.next = next;
        }

        /**
         * NONE keeps these entries from being counted as separate nodes in cost reporting.
         */
        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            // Exposes the protected insert so the outer node can adopt the operation node under
            // this entry.
            return super.insert(node);
        }
    }

    /**
     * Same layout as CachedSyscallData, kept as a separate type for the cachedSyscallGeneric list.
     */
    @GeneratedBy(LLVMSyscallNode.class)
    private static final class CachedSyscallGenericData extends Node {

        @Node.Child
        CachedSyscallGenericData next;
        @CompilerDirectives.CompilationFinal
        long cachedSyscallNum;
        @Node.Child
        LLVMSyscallOperationNode node;

        CachedSyscallGenericData(CachedSyscallGenericData next) {
            this.next = next;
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
