/*
 * Dispatches a system call by number: a syscall-number child is evaluated as a 64-bit integer and
 * six argument children as objects, and the call then runs through an LLVMSyscallOperationNode
 * picked for that number. Specialization is tracked as a bit set in specializationState and only
 * moves forward, from a per-number cache whose call yields a long (cachedSyscall), to a per-number
 * cache whose call yields an object (cachedSyscallGeneric), to doGeneric, which accepts every
 * number without caching. executeGeneric and executeI64 are the fast paths that read those bits.
 * When no active case matches, they leave compiled code and call executeAndSpecialize, which
 * updates the caches and the state before making the call. prepareForAOT forces doGeneric in
 * advance, and the first interpreted run after it clears the state again through resetAot.
 */
package com.oracle.truffle.llvm.runtime.nodes.asm.syscall;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.memory.LLVMSyscallOperationNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypesGen;

import java.lang.invoke.MethodHandles;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Node whose children are the number and argument expressions, with both syscall caches held as
 * adopted child lists.
 */
@GeneratedBy(LLVMSyscallNode.class)
public final class LLVMSyscallNodeGen extends LLVMSyscallNode implements GenerateAOT.Provider {

    /**
     * Gives a volatile read and a compare-and-set on each cache head, so threads that specialize
     * at the same moment can each push an entry without overwriting the other's.
     */
    static final InlineSupport.ReferenceField<CachedSyscallData> CACHED_SYSCALL_CACHE_UPDATER =
            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cachedSyscall_cache", CachedSyscallData.class);
    static final InlineSupport.ReferenceField<CachedSyscallGenericData> CACHED_SYSCALL_GENERIC_CACHE_UPDATER =
            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cachedSyscallGeneric_cache", CachedSyscallGenericData.class);

    /**
     * Every execute path evaluates these children once, in this order: the number first, then arg1
     * through arg6.
     */
    @Child private LLVMExpressionNode syscallNumNode;
    @Child private LLVMExpressionNode arg1Node;
    @Child private LLVMExpressionNode arg2Node;
    @Child private LLVMExpressionNode arg3Node;
    @Child private LLVMExpressionNode arg4Node;
    @Child private LLVMExpressionNode arg5Node;
    @Child private LLVMExpressionNode arg6Node;

    /**
     * Bit 0 marks aot_prepared, bit 1 an active cachedSyscall, bit 2 an excluded cachedSyscall,
     * bit 3 an active cachedSyscallGeneric and bit 4 an active doGeneric.
     */
    @CompilerDirectives.CompilationFinal private int specializationState;
    // Field names are looked up by the cache updaters above.
    @Child @InlineSupport.UnsafeAccessedField private CachedSyscallData cachedSyscall_cache;
    /**
     * Head of a singly linked list with one entry per syscall number; new entries are pushed at
     * the head, so the newest entry comes first.
     */
    @Child @InlineSupport.UnsafeAccessedField private CachedSyscallGenericData cachedSyscallGeneric_cache;

    /**
     * Private; instances are made through create.
     */
    private LLVMSyscallNodeGen(LLVMExpressionNode syscallNum, LLVMExpressionNode arg1, LLVMExpressionNode arg2, LLVMExpressionNode arg3, LLVMExpressionNode arg4, LLVMExpressionNode arg5, LLVMExpressionNode arg6) {
        this.syscallNumNode = syscallNum;
        this.arg1Node = arg1;
        this.arg2Node = arg2;
        this.arg3Node = arg3;
        this.arg4Node = arg4;
        this.arg5Node = arg5;
        this.arg6Node = arg6;
    }

    @Override
    @ExplodeLoop
    public Object executeGeneric(VirtualFrame frameValue) {
        // The state is read into a local once, so every test below checks the same snapshot.
        int state = specializationState;
        long syscallNumber;
        try {
            // If the number child does not produce a long, the remaining children are still
            // evaluated, so each child runs exactly once. The odd value is then handed to
            // executeAndSpecialize, which rejects anything that is not a Long.
            syscallNumber = syscallNumNode.executeI64(frameValue);
        } catch (UnexpectedResultException ex) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            Object arg1Value = arg1Node.executeGeneric(frameValue);
            Object arg2Value = arg2Node.executeGeneric(frameValue);
            Object arg3Value = arg3Node.executeGeneric(frameValue);
            Object arg4Value = arg4Node.executeGeneric(frameValue);
            Object arg5Value = arg5Node.executeGeneric(frameValue);
            Object arg6Value = arg6Node.executeGeneric(frameValue);
            return executeAndSpecialize(ex.getResult(), arg1Value, arg2Value, arg3Value, arg4Value, arg5Value, arg6Value);
        }
        Object arg1Value = arg1Node.executeGeneric(frameValue);
        Object arg2Value = arg2Node.executeGeneric(frameValue);
        Object arg3Value = arg3Node.executeGeneric(frameValue);
        Object arg4Value = arg4Node.executeGeneric(frameValue);
        Object arg5Value = arg5Node.executeGeneric(frameValue);
        Object arg6Value = arg6Node.executeGeneric(frameValue);
        // Set only by prepareForAOT. The first interpreted run after it goes to
        // executeAndSpecialize, which wipes the state so the node can specialize on real values;
        // compiled code keeps using the doGeneric branch.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active aot_prepared */) {
            return executeAndSpecialize(syscallNumber, arg1Value, arg2Value, arg3Value, arg4Value, arg5Value, arg6Value);
        }
        // The mask 0b11010 covers bits 1, 3 and 4, one for each of the three specializations that
        // can run.
        if ((state & 0b11010) != 0 /* is-active cachedSyscall(long, Object, Object, Object, Object, Object, Object, long, LLVMSyscallOperationNode) || cachedSyscallGeneric(long, Object, Object, Object, Object, Object, Object, long, LLVMSyscallOperationNode) || doGeneric(long, Object, Object, Object, Object, Object, Object) */) {
            if ((state & 0b10) != 0 /* is-active cachedSyscall(long, Object, Object, Object, Object, Object, Object, long, LLVMSyscallOperationNode) */) {
                CachedSyscallData current = cachedSyscall_cache;
                // A linear scan by number. ExplodeLoop unrolls it in compiled code, and that works
                // because each entry's number is compilation-final.
                while (current != null) {
                    if (syscallNumber == current.cachedSyscallNum) {
                        try {
                            return cachedSyscall(syscallNumber, arg1Value, arg2Value, arg3Value, arg4Value, arg5Value, arg6Value, current.cachedSyscallNum, current.node);
                        } catch (UnexpectedResultException ex) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            state = specializationState;
                            state = state & 0xfffffffd /* remove cachedSyscall(long, Object, Object, Object, Object, Object, Object, long, LLVMSyscallOperationNode) */;
                            state = state | 0b100 /* exclude cachedSyscall(long, Object, Object, Object, Object, Object, Object, long, LLVMSyscallOperationNode) */;
                            specializationState = state;
                            cachedSyscall_cache = null;
                            return ex.getResult();
                        }
                    }
                    current = current.next;
                }
            }
            if ((state & 0b1000) != 0 /* is-active cachedSyscallGeneric(long, Object, Object, Object, Object, Object, Object, long, LLVMSyscallOperationNode) */) {
                CachedSyscallGenericData current = cachedSyscallGeneric_cache;
                while (current != null) {
                    if (syscallNumber == current.cachedSyscallNum) {
                        return cachedSyscallGeneric(syscallNumber, arg1Value, arg2Value, arg3Value, arg4Value, arg5Value, arg6Value, current.cachedSyscallNum, current.node);
                    }
                    current = current.next;
                }
            }
            // Runs any number with no cache lookup, so once this bit is set nothing is left to
            // fall through.
            if ((state & 0b10000) != 0 /* is-active doGeneric(long, Object, Object, Object, Object, Object, Object) */) {
                return doGeneric(syscallNumber, arg1Value, arg2Value, arg3Value, arg4Value, arg5Value, arg6Value);
            }
        }

        // Reached when nothing is active, or when no cache entry matches. For example,
        // cachedSyscall holding only number 1 while the call asks for 60 lands here to add a
        // second entry.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(syscallNumber, arg1Value, arg2Value, arg3Value, arg4Value, arg5Value, arg6Value);
    }

    @Override
    @ExplodeLoop
    public long executeI64(VirtualFrame frameValue) throws UnexpectedResultException {
        int state = specializationState;
        // doGeneric yields an Object, so this path calls executeGeneric and narrows its result
        // with expectLong, which throws UnexpectedResultException carrying the value if it is not
        // a long.
        if ((state & 0b10000) != 0 /* is-active doGeneric(long, Object, Object, Object, Object, Object, Object) */) {
            return LLVMTypesGen.expectLong(executeGeneric(frameValue));
        } else {
            long syscallNumber;
            try {
                syscallNumber = syscallNumNode.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arg1Value = arg1Node.executeGeneric(frameValue);
                Object arg2Value = arg2Node.executeGeneric(frameValue);
                Object arg3Value = arg3Node.executeGeneric(frameValue);
                Object arg4Value = arg4Node.executeGeneric(frameValue);
                Object arg5Value = arg5Node.executeGeneric(frameValue);
                Object arg6Value = arg6Node.executeGeneric(frameValue);
                return LLVMTypesGen.expectLong(executeAndSpecialize(ex.getResult(), arg1Value, arg2Value, arg3Value, arg4Value, arg5Value, arg6Value));
            }
            Object arg1Value = arg1Node.executeGeneric(frameValue);
            Object arg2Value = arg2Node.executeGeneric(frameValue);
            Object arg3Value = arg3Node.executeGeneric(frameValue);
            Object arg4Value = arg4Node.executeGeneric(frameValue);
            Object arg5Value = arg5Node.executeGeneric(frameValue);
            Object arg6Value = arg6Node.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active aot_prepared */) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(syscallNumber, arg1Value, arg2Value, arg3Value, arg4Value, arg5Value, arg6Value));
            }
            // Bit 4 is left out of this mask because doGeneric was already handled above.
            if ((state & 0b1010) != 0 /* is-active cachedSyscall(long, Object, Object, Object, Object, Object, Object, long, LLVMSyscallOperationNode) || cachedSyscallGeneric(long, Object, Object, Object, Object, Object, Object, long, LLVMSyscallOperationNode) */) {
                if ((state & 0b10) != 0 /* is-active cachedSyscall(long, Object, Object, Object, Object, Object, Object, long, LLVMSyscallOperationNode) */) {
                    CachedSyscallData current = cachedSyscall_cache;
                    while (current != null) {
                        if (syscallNumber == current.cachedSyscallNum) {
                            try {
                                return cachedSyscall(syscallNumber, arg1Value, arg2Value, arg3Value, arg4Value, arg5Value, arg6Value, current.cachedSyscallNum, current.node);
                            } catch (UnexpectedResultException ex) {
                                CompilerDirectives.transferToInterpreterAndInvalidate();
                                state = specializationState;
                                state = state & 0xfffffffd /* remove cachedSyscall(long, Object, Object, Object, Object, Object, Object, long, LLVMSyscallOperationNode) */;
                                state = state | 0b100 /* exclude cachedSyscall(long, Object, Object, Object, Object, Object, Object, long, LLVMSyscallOperationNode) */;
                                specializationState = state;
                                cachedSyscall_cache = null;
                                // Drops cachedSyscall just as executeGeneric does, but the boxed
                                // result must still pass expectLong for this long-returning path.
                                return LLVMTypesGen.expectLong(ex.getResult());
                            }
                        }
                        current = current.next;
                    }
                }
                if ((state & 0b1000) != 0 /* is-active cachedSyscallGeneric(long, Object, Object, Object, Object, Object, Object, long, LLVMSyscallOperationNode) */) {
                    CachedSyscallGenericData current = cachedSyscallGeneric_cache;
                    while (current != null) {
                        if (syscallNumber == current.cachedSyscallNum) {
                            // cachedSyscallGeneric returns an Object, so the result is narrowed
                            // before it is returned as a long.
                            return LLVMTypesGen.expectLong(cachedSyscallGeneric(syscallNumber, arg1Value, arg2Value, arg3Value, arg4Value, arg5Value, arg6Value, current.cachedSyscallNum, current.node));
                        }
                        current = current.next;
                    }
                }
            }

            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectLong(executeAndSpecialize(syscallNumber, arg1Value, arg2Value, arg3Value, arg4Value, arg5Value, arg6Value));
        }
    }

    /**
     * Slow path. It picks the first specialization still allowed for this number, records it in
     * the state and runs it. Its parameters are Objects because the number may arrive boxed or
     * with the wrong type from the fallback in the execute methods.
     */
    private Object executeAndSpecialize(Object syscallNumValue, Object arg1Value, Object arg2Value, Object arg3Value, Object arg4Value, Object arg5Value, Object arg6Value) {
        int state = specializationState;
        // Leaving the AOT-prepared state clears every bit, doGeneric included, so specialization
        // starts from nothing.
        if ((state & 0b1) != 0) { /* is-active aot_prepared */
            resetAot();
            state = specializationState;
        }
        // Only a Long number is accepted; any other value reaches the
        // UnsupportedSpecializationException at the end.
        if (syscallNumValue instanceof Long) {
            long syscallNumber = (long) syscallNumValue;
            // cachedSyscall may grow only while cachedSyscallGeneric and doGeneric are both
            // inactive and cachedSyscall has not been excluded by an earlier non-long result.
            if ((state & 0b11000) == 0 /* is-not-active cachedSyscallGeneric(long, Object, Object, Object, Object, Object, Object, long, LLVMSyscallOperationNode) && doGeneric(long, Object, Object, Object, Object, Object, Object) */ && (state & 0b100) == 0 /* is-not-excluded cachedSyscall(long, Object, Object, Object, Object, Object, Object, long, LLVMSyscallOperationNode) */) {
                while (true) {
                    CachedSyscallData cached = null;
                    // Find cached data.
                    int cachedSyscallCacheLimit_ = 0;

                    // The head is read once with a volatile read. The scan counts the entries it
                    // passes, so the count equals the list length whenever no match is found.
                    cached = CACHED_SYSCALL_CACHE_UPDATER.getVolatile(this);
                    CachedSyscallData currentHead_ = cached;
                    while (cached != null) {
                        if (syscallNumber == cached.cachedSyscallNum) {
                            break;
                        }
                        cachedSyscallCacheLimit_++;
                        cached = cached.next;
                    }

                    // Adds a new entry only while the list has fewer than 332 entries. With 332
                    // distinct numbers already cached, a 333rd number leaves cached null and moves
                    // on to the cachedSyscallGeneric block.
                    if (cached == null && cachedSyscallCacheLimit_ < 332) {
                        // The entry is adopted by this node before the operation node for the
                        // number is inserted under it, and it links to the head read above.
                        cached = insert(new CachedSyscallData(currentHead_));
                        cached.cachedSyscallNum = syscallNumber;
                        cached.node = cached.insert(createNode(syscallNumber));

                        // Publish the new head of the cache.
                        if (!CACHED_SYSCALL_CACHE_UPDATER.compareAndSet(this, currentHead_, cached)) {
                            // Another thread replaced the head after it was read. The search
                            // starts over so that thread's entry is seen, and it may already hold
                            // this number.
                            continue;
                        }

                        // The state bit is set only after the entry is reachable from the head.
                        this.specializationState = state = state | 0b10 /* add cachedSyscall(long, Object, Object, Object, Object, Object, Object, long, LLVMSyscallOperationNode) */;
                    }

                    // Non-null means either a matching entry was found or a new one was just
                    // published; null means the limit was reached.
                    if (cached != null) {
                        try {
                            return cachedSyscall(syscallNumber, arg1Value, arg2Value, arg3Value, arg4Value, arg5Value, arg6Value, cached.cachedSyscallNum, cached.node);
                        } catch (UnexpectedResultException ex) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            state = specializationState;
                            state = state & 0xfffffffd /* remove cachedSyscall(long, Object, Object, Object, Object, Object, Object, long, LLVMSyscallOperationNode) */;
                            state = state | 0b100 /* exclude cachedSyscall(long, Object, Object, Object, Object, Object, Object, long, LLVMSyscallOperationNode) */;
                            this.specializationState = state;
                            this.cachedSyscall_cache = null;
                            return ex.getResult();
                        }
                    }
                    break;
                }
            }
            if ((state & 0b10000) == 0 /* is-not-active doGeneric(long, Object, Object, Object, Object, Object, Object) */) {
                while (true) {
                    CachedSyscallGenericData cached = null;
                    // Find cached data.
                    int cachedSyscallGenericCacheLimit_ = 0;

                    // Searches and grows the generic cache the same way, with the same limit of
                    // 332 entries.
                    cached = CACHED_SYSCALL_GENERIC_CACHE_UPDATER.getVolatile(this);
                    CachedSyscallGenericData currentHead_ = cached;
                    while (cached != null) {
                        if (syscallNumber == cached.cachedSyscallNum) {
                            break;
                        }
                        cachedSyscallGenericCacheLimit_++;
                        cached = cached.next;
                    }

                    if (cached == null && cachedSyscallGenericCacheLimit_ < 332) {
                        cached = insert(new CachedSyscallGenericData(currentHead_));
                        cached.cachedSyscallNum = syscallNumber;
                        cached.node = cached.insert(createNode(syscallNumber));

                        // Publish the new head of the cache.
                        if (!CACHED_SYSCALL_GENERIC_CACHE_UPDATER.compareAndSet(this, currentHead_, cached)) {
                            // The compare-and-set failed because the head changed, so the search
                            // is repeated against the new list.
                            continue;
                        }

                        // Publishing the first generic entry replaces cachedSyscall, whose list
                        // and bit 1 are cleared. No new cachedSyscall entries are made after this,
                        // because bit 3 now fails the check at the top.
                        this.cachedSyscall_cache = null;
                        state = state & 0xfffffffd /* remove cachedSyscall(long, Object, Object, Object, Object, Object, Object, long, LLVMSyscallOperationNode) */;
                        this.specializationState = state = state | 0b1000 /* add cachedSyscallGeneric(long, Object, Object, Object, Object, Object, Object, long, LLVMSyscallOperationNode) */;
                    }

                    if (cached != null) {
                        // Runs with the found or newly added entry; a null entry here means the
                        // limit was hit, and doGeneric follows.
                        return cachedSyscallGeneric(syscallNumber, arg1Value, arg2Value, arg3Value, arg4Value, arg5Value, arg6Value, cached.cachedSyscallNum, cached.node);
                    }
                    break;
                }
            }

            // doGeneric replaces both caches. The mask 0xfffffff5 clears bits 1 and 3, so a state
            // of 0b1000 becomes 0b10000.
            this.cachedSyscall_cache = null;
            this.cachedSyscallGeneric_cache = null;
            state = state & 0xfffffff5 /* remove cachedSyscall(long, Object, Object, Object, Object, Object, Object, long, LLVMSyscallOperationNode) || cachedSyscallGeneric(long, Object, Object, Object, Object, Object, Object, long, LLVMSyscallOperationNode) */;
            this.specializationState = state = state | 0b10000 /* add doGeneric(long, Object, Object, Object, Object, Object, Object) */;
            return doGeneric(syscallNumber, arg1Value, arg2Value, arg3Value, arg4Value, arg5Value, arg6Value);
        }
        // Reached only when the number value is not a Long; the exception reports all seven
        // children and their values.
        throw new UnsupportedSpecializationException(this, new Node[]{this.syscallNumNode, this.arg1Node, this.arg2Node, this.arg3Node, this.arg4Node, this.arg5Node, this.arg6Node}, syscallNumValue, arg1Value, arg2Value, arg3Value, arg4Value, arg5Value, arg6Value);
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // Assumes the AST lock is held whenever the node can be adopted.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        // Calling this again after the node is prepared does nothing.
        if ((this.specializationState & 0b1) != 0) { /* is-active aot_prepared */
            return;
        }
        // AOT-prepared code uses only doGeneric, so both caches are emptied and bits 1 and 3 are
        // cleared before bits 4 and 0 are set.
        this.cachedSyscall_cache = null;
        this.cachedSyscallGeneric_cache = null;
        int state = this.specializationState;
        state = state & 0xfffffff5 /* remove cachedSyscall(long, Object, Object, Object, Object, Object, Object, long, LLVMSyscallOperationNode) || cachedSyscallGeneric(long, Object, Object, Object, Object, Object, Object, long, LLVMSyscallOperationNode) */;
        state = state | 0b10000 /* add doGeneric(long, Object, Object, Object, Object, Object, Object) */;
        state = state | 0b1 /* add aot_prepared */;
        this.specializationState = state;
    }

    /**
     * Sets the whole state to zero, not only bit 0, so doGeneric is dropped as well. The caches
     * are already null from prepareForAOT, so the node starts fully unspecialized.
     */
    private void resetAot() {
        int state = specializationState;
        if ((state & 0b1) == 0) {
            return;
        }
        this.specializationState = 0;
    }

    /**
     * Factory for a node with the number child and six argument children, in the order they are
     * evaluated.
     */
    @NeverDefault
    public static LLVMSyscallNode create(LLVMExpressionNode syscallNum, LLVMExpressionNode arg1, LLVMExpressionNode arg2, LLVMExpressionNode arg3, LLVMExpressionNode arg4, LLVMExpressionNode arg5, LLVMExpressionNode arg6) {
        return new LLVMSyscallNodeGen(syscallNum, arg1, arg2, arg3, arg4, arg5, arg6);
    }

    /**
     * One cache entry: a syscall number, the operation node built for it, and a link to the entry
     * inserted before it. DenyReplace keeps the entry from being swapped out of its list.
     */
    @GeneratedBy(LLVMSyscallNode.class)
    @DenyReplace
    private static final class CachedSyscallData extends Node implements DSLSupport.SpecializationDataNode {

        @Child CachedSyscallData next;
        /**
         * Compilation-final, so compiled code can fold the number comparison in the unrolled scan.
         */
        @CompilerDirectives.CompilationFinal long cachedSyscallNum;
        @Child LLVMSyscallOperationNode node;

        CachedSyscallData(CachedSyscallData next) {
            this.next = next;
        }

    }

    /**
     * Has the same layout as CachedSyscallData, but lives in the list used by
     * cachedSyscallGeneric, whose calls return an Object.
     */
    @GeneratedBy(LLVMSyscallNode.class)
    @DenyReplace
    private static final class CachedSyscallGenericData extends Node implements DSLSupport.SpecializationDataNode {

        @Child CachedSyscallGenericData next;
        /**
         * Compilation-final for the same reason, so the compiled scan of the generic list compares
         * against a constant.
         */
        @CompilerDirectives.CompilationFinal long cachedSyscallNum;
        @Child LLVMSyscallOperationNode node;

        CachedSyscallGenericData(CachedSyscallGenericData next) {
            this.next = next;
        }

    }
}
