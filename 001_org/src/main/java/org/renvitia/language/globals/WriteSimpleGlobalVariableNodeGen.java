/*
 * Writes a value to a global variable named by `name`, choosing among three strategies whose
 * active flags are bits 0, 1 and 2 of `state_0_`. `execute` tries the active strategies in that
 * order and falls back to `executeAndSpecialize`. `executeAndSpecialize` checks each strategy's
 * guards, caches what it needs, sets its bit and performs the write. The first two strategies
 * apply only in a single context and share the variable index through `index`. The second and
 * third share one inlined `WriteBarrierNode` whose state lives in this node's own fields.
 */
package org.renvitia.language.globals;

import com.oracle.truffle.api.Assumption;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

import org.renvitia.core.basicobject.ReferenceEqualNode;
import org.renvitia.core.basicobject.ReferenceEqualNodeGen;
import org.renvitia.language.objects.shared.WriteBarrierNode;
import org.renvitia.language.objects.shared.WriteBarrierNodeGen;

@GeneratedBy(WriteSimpleGlobalVariableNode.class)
public final class WriteSimpleGlobalVariableNodeGen extends WriteSimpleGlobalVariableNode {

    /**
     * Gives inlined nodes access to bit ranges of `state_0_`; bits 0 to 2 are the strategy flags,
     * so inlined state starts higher.
     */
    private static final InlineSupport.StateField STATE_0_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
    /**
     * Reaches the per-entry state word inside `WriteTryToKeepConstantData`, so each cache entry
     * carries the state of its own inlined equality node.
     */
    private static final InlineSupport.StateField WRITE_TRY_TO_KEEP_CONSTANT_WRITE_SIMPLE_GLOBAL_VARIABLE_NODE_WRITE_TRY_TO_KEEP_CONSTANT_STATE_0_UPDATER = InlineSupport.StateField.create(WriteTryToKeepConstantData.lookup_(), "writeTryToKeepConstant_state_0_");
    /**
     * Used with getVolatile and compareAndSet in `executeAndSpecialize`, so two threads
     * specializing at once cannot both install a cache entry.
     */
    static final InlineSupport.ReferenceField<WriteTryToKeepConstantData> WRITE_TRY_TO_KEEP_CONSTANT_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "writeTryToKeepConstant_cache", WriteTryToKeepConstantData.class);
    /**
     * Inlined write barrier stored in six bits of `state_0_` from bit 3 upward plus the two
     * `writeBarrierNode_field` fields; both the assume-constant and the aliased paths pass this
     * same instance.
     */
    private static final WriteBarrierNode INLINED_WRITE_BARRIER_NODE = WriteBarrierNodeGen.inline(InlineSupport.InlineTarget.create(WriteBarrierNode.class, STATE_0_UPDATER.subUpdater(3, 6), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "writeBarrierNode_field1_", Object.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "writeBarrierNode_field2_", Node.class)));
    /**
     * Inlined equality check whose 14 state bits and child field live in a
     * `WriteTryToKeepConstantData` entry; callers pass that entry as the node argument.
     */
    private static final ReferenceEqualNode INLINED_WRITE_TRY_TO_KEEP_CONSTANT_REFERENCE_EQUAL_NODE_ = ReferenceEqualNodeGen.inline(InlineSupport.InlineTarget.create(ReferenceEqualNode.class, WRITE_TRY_TO_KEEP_CONSTANT_WRITE_SIMPLE_GLOBAL_VARIABLE_NODE_WRITE_TRY_TO_KEEP_CONSTANT_STATE_0_UPDATER.subUpdater(0, 14), InlineSupport.ReferenceField.create(WriteTryToKeepConstantData.lookup_(), "writeTryToKeepConstant_referenceEqualNode__field1_", Node.class)));

    /**
     * Bit 0 marks try-to-keep-constant, bit 1 assume-constant and bit 2 aliased-or-multi-context;
     * the bits above hold the write barrier's state.
     */
    @CompilationFinal @UnsafeAccessedField private int state_0_;
    /**
     * Variable index computed from `name` once; it is only assigned while null, so once published
     * it never changes.
     */
    @CompilationFinal private WriteSimpleGlobalVariableNodeGen.IndexSharedWrapper index;
    @CompilationFinal @UnsafeAccessedField private Object writeBarrierNode_field1_;
    @Child @UnsafeAccessedField private Node writeBarrierNode_field2_;
    @Child @UnsafeAccessedField private WriteSimpleGlobalVariableNodeGen.WriteTryToKeepConstantData writeTryToKeepConstant_cache;
    /**
     * Cache for the assume-constant strategy, read by `execute` only while bit 1 is set and the
     * storage is non-null.
     */
    @CompilationFinal private GlobalVariableStorage writeAssumeConstant_storage_;
    @CompilationFinal private Assumption writeAssumeConstant_assumption0_;
    @CompilationFinal private Assumption writeAssumeConstant_assumption1_;
    /**
     * Set only when the fallback strategy is installed; `execute` uses it while bit 2 is set.
     */
    @Child private LookupGlobalVariableStorageNode writeAliasedOrMultiContext_lookupGlobalVariableStorageNode_;

    private WriteSimpleGlobalVariableNodeGen(String name) {
        super(name);
    }

    @Override
    public Object execute(Object value) {
        int state_0 = state_0_;
        // Skips straight to specialization when no strategy has been installed yet.
        if ((state_0 & 0b111) != 0 /* is-active */) {
            if ((state_0 & 0b1 /* is-active writeTryToKeepConstant */) != 0 /* is-active */) {
                WriteSimpleGlobalVariableNodeGen.WriteTryToKeepConstantData s0_ = writeTryToKeepConstant_cache;
                if (s0_ != null) {
                    // An invalidated unchanged or never-aliased assumption makes the cached entry
                    // useless, so it is dropped and the node respecializes.
                    if (!Assumption.isValidAssumption(s0_.assumption0_) || !(Assumption.isValidAssumption(s0_.assumption1_))) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        removeWriteTryToKeepConstant_(s0_);
                        return executeAndSpecialize(value);
                    }
                    WriteSimpleGlobalVariableNodeGen.IndexSharedWrapper index_ = index;
                    if (index_ != null) {
                        Node referenceEqualNode__ = s0_;
                        assert DSLSupport.assertIdempotence(isSingleContext());
                        // Takes this path only when the written value is the same reference as the
                        // cached previous value; otherwise control falls to the other active
                        // strategies and finally to `executeAndSpecialize`.
                        if (WriteSimpleGlobalVariableNodeGen.INLINED_WRITE_TRY_TO_KEEP_CONSTANT_REFERENCE_EQUAL_NODE_.execute(referenceEqualNode__, value, s0_.previousValue_)) {
                            return WriteSimpleGlobalVariableNode.writeTryToKeepConstant(value, WriteSimpleGlobalVariableNodeGen.INLINED_WRITE_TRY_TO_KEEP_CONSTANT_REFERENCE_EQUAL_NODE_, index_.delegate, s0_.storage_, s0_.previousValue_, referenceEqualNode__);
                        }
                    }
                }
            }
            if ((state_0 & 0b10 /* is-active writeAssumeConstant */) != 0 /* is-active */) {
                // Same assumption pair as the first strategy, but only bit 1 is cleared on
                // failure.
                if (!Assumption.isValidAssumption(writeAssumeConstant_assumption0_) || !(Assumption.isValidAssumption(writeAssumeConstant_assumption1_))) {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    removeWriteAssumeConstant_();
                    return executeAndSpecialize(value);
                }
                WriteSimpleGlobalVariableNodeGen.IndexSharedWrapper index_1 = index;
                if (index_1 != null) {
                    GlobalVariableStorage storage = writeAssumeConstant_storage_;
                    if (storage != null) {
                        // These assertions check that the guards `executeAndSpecialize` tested
                        // still hold; they do not affect the result.
                        assert DSLSupport.assertIdempotence(isSingleContext());
                        assert DSLSupport.assertIdempotence(storage.isAssumeConstant());
                        return writeAssumeConstant(value, WriteSimpleGlobalVariableNodeGen.INLINED_WRITE_BARRIER_NODE, index_1.delegate, storage);
                    }
                }
            }
            if ((state_0 & 0b100 /* is-active writeAliasedOrMultiContext(Object, WriteBarrierNode, LookupGlobalVariableStorageNode) */) != 0 /* is-active */) {
                LookupGlobalVariableStorageNode lookupNode__ = writeAliasedOrMultiContext_lookupGlobalVariableStorageNode_;
                // Null only in the window before the field is published, so the slow path handles
                // that case.
                if (lookupNode__ != null) {
                    return writeAliasedOrMultiContext(value, WriteSimpleGlobalVariableNodeGen.INLINED_WRITE_BARRIER_NODE, lookupNode__);
                }
            }
        }
        // Reached when nothing is active or no active strategy's guard accepted the value.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    /**
     * Checks the strategies in priority order and installs the first whose guards pass:
     * try-to-keep-constant, then assume-constant, then the aliased-or-multi-context fallback,
     * which always succeeds.
     */
    private Object executeAndSpecialize(Object value) {
        int s = state_0_;
        Node referenceEqualNode_ = null;
        WriteSimpleGlobalVariableNodeGen.WriteTryToKeepConstantData s0_;
        WriteSimpleGlobalVariableNodeGen.IndexSharedWrapper index_;
        // Retries when another thread replaced the cache concurrently
        while (true) {
            // Counts a rejected existing entry; the cache holds at most one, so a rejection stops
            // any new entry from being built and control moves to the next strategy.
            int count12_ = 0;
            s0_ = WRITE_TRY_TO_KEEP_CONSTANT_CACHE_UPDATER.getVolatile(this);
            WriteSimpleGlobalVariableNodeGen.WriteTryToKeepConstantData s0_original = s0_;
            index_ = index;
            if (s0_ != null) {
                if (index_ != null) {
                    referenceEqualNode_ = s0_;
                    assert DSLSupport.assertIdempotence(isSingleContext());
                    // An entry is rejected if the value differs from its previous value or either
                    // assumption is invalid; for example, writing a new object over a cached one
                    // rejects it.
                    if (!(WriteSimpleGlobalVariableNodeGen.INLINED_WRITE_TRY_TO_KEEP_CONSTANT_REFERENCE_EQUAL_NODE_.execute(referenceEqualNode_, value, s0_.previousValue_)) || !Assumption.isValidAssumption(s0_.assumption0_) || !Assumption.isValidAssumption(s0_.assumption1_)) {
                        count12_++;
                        s0_ = null;
                    }
                } else {
                    count12_++;
                    s0_ = null;
                }
            }
            // Breaks with a usable existing entry, or with none after a rejection.
            if (s0_ != null || count12_ >= 1) {
                break;
            }
            // Outside a single context there is no per-context value to compare against, so this
            // strategy is skipped.
            if (!isSingleContext()) {
                s0_ = null;
                break;
            }
            int index__;
            if (index_ != null) {
                index__ = index_.delegate;
            } else {
                // Index not cached yet, so it is computed from `name`; it is stored in `index`
                // only once every guard below has passed.
                index__ = getLanguage().getGlobalVariableIndex(name);
            }
            GlobalVariableStorage globalStorage = getContext().getGlobalVariableStorage(index__);
            Object previousValue = globalStorage.getValue();
            // The entry is created before the equality check because the inlined equality node
            // keeps its state inside it; it becomes reachable from the node only through the
            // compareAndSet below.
            s0_ = this.insert(new WriteSimpleGlobalVariableNodeGen.WriteTryToKeepConstantData());
            referenceEqualNode_ = s0_;
            // A value that is not reference-equal to the current stored value abandons this
            // strategy.
            if (!(WriteSimpleGlobalVariableNodeGen.INLINED_WRITE_TRY_TO_KEEP_CONSTANT_REFERENCE_EQUAL_NODE_.execute(referenceEqualNode_, value, previousValue))) {
                s0_ = null;
                break;
            }
            Assumption assumption0 = globalStorage.getUnchangedAssumption();
            if (!Assumption.isValidAssumption(assumption0)) {
                s0_ = null;
                break;
            }
            Assumption assumption1 = getLanguage().getGlobalVariableNeverAliasedAssumption(index__);
            if (!Assumption.isValidAssumption(assumption1)) {
                s0_ = null;
                break;
            }
            // Publishes the index after a store fence, so any thread that reads `index` also sees
            // its `delegate`.
            if (index_ == null) {
                index_ = new WriteSimpleGlobalVariableNodeGen.IndexSharedWrapper();
                index_.delegate = index__;
                VarHandle.storeStoreFence();
                index = index_;
            }
            Objects.requireNonNull(globalStorage, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            s0_.storage_ = globalStorage;
            // A null current value throws `NullPointerException` here instead of being cached.
            Objects.requireNonNull(previousValue, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            s0_.previousValue_ = previousValue;
            s0_.assumption0_ = assumption0;
            s0_.assumption1_ = assumption1;
            // Fails if another thread changed the cache since the volatile read; the loop then
            // reruns against the new entry.
            if (WRITE_TRY_TO_KEEP_CONSTANT_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                s = (s | 0b1 /* add-active writeTryToKeepConstant */);
                state_0_ = s;
                break;
            }
        }
        if (s0_ != null) {
            // `index_` is non-null here: it either passed the check above or was just created.
            return WriteSimpleGlobalVariableNode.writeTryToKeepConstant(value, WriteSimpleGlobalVariableNodeGen.INLINED_WRITE_TRY_TO_KEEP_CONSTANT_REFERENCE_EQUAL_NODE_, index_.delegate, s0_.storage_, s0_.previousValue_, referenceEqualNode_);
        }
        // Assume-constant is never installed once the fallback is active, and it needs a single
        // context.
        if ((s & 0b100 /* is-not-active writeAliasedOrMultiContext(Object, WriteBarrierNode, LookupGlobalVariableStorageNode) */) == 0 && isSingleContext()) {
            WriteSimpleGlobalVariableNodeGen.IndexSharedWrapper index_1 = index;
            int index__1;
            if (index_1 != null) {
                index__1 = index_1.delegate;
            } else {
                index__1 = getLanguage().getGlobalVariableIndex(name);
            }
            GlobalVariableStorage storage = getContext().getGlobalVariableStorage(index__1);
            // Only storage that reports `isAssumeConstant` qualifies; otherwise control drops to
            // the fallback.
            if (storage.isAssumeConstant()) {
                Assumption writeAssumeConstant_assumption0__ = storage.getUnchangedAssumption();
                if (Assumption.isValidAssumption(writeAssumeConstant_assumption0__)) {
                    Assumption writeAssumeConstant_assumption1__ = getLanguage().getGlobalVariableNeverAliasedAssumption(index__1);
                    if (Assumption.isValidAssumption(writeAssumeConstant_assumption1__)) {
                        if (index_1 == null) {
                            index_1 = new WriteSimpleGlobalVariableNodeGen.IndexSharedWrapper();
                            index_1.delegate = index__1;
                            VarHandle.storeStoreFence();
                            index = index_1;
                        }
                        Objects.requireNonNull(storage, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        // The fence orders earlier writes, such as `index`, before the cache
                        // fields and state bit that make them usable.
                        VarHandle.storeStoreFence();
                        writeAssumeConstant_storage_ = storage;
                        writeAssumeConstant_assumption0_ = writeAssumeConstant_assumption0__;
                        writeAssumeConstant_assumption1_ = writeAssumeConstant_assumption1__;
                        s = (s | 0b10 /* add-active writeAssumeConstant */);
                        state_0_ = s;
                        return writeAssumeConstant(value, WriteSimpleGlobalVariableNodeGen.INLINED_WRITE_BARRIER_NODE, index__1, storage);
                    }
                }
            }
        }
        // Reached when neither constant strategy applies; the lookup node is adopted as a child
        // before it is published.
        LookupGlobalVariableStorageNode lookupNode__ = this.insert(LookupGlobalVariableStorageNode.create(name));
        Objects.requireNonNull(lookupNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        VarHandle.storeStoreFence();
        writeAliasedOrMultiContext_lookupGlobalVariableStorageNode_ = lookupNode__;
        // The fallback supersedes assume-constant, so its storage is cleared and bit 1 removed;
        // for example, a state of 0b010 becomes 0b100, with the write barrier bits above kept.
        writeAssumeConstant_storage_ = null;
        s = (s & (~0b10)) | 0b100 /* add-active writeAliasedOrMultiContext(Object, WriteBarrierNode, LookupGlobalVariableStorageNode) */;
        state_0_ = s;
        return writeAliasedOrMultiContext(value, WriteSimpleGlobalVariableNodeGen.INLINED_WRITE_BARRIER_NODE, lookupNode__);
    }

    /**
     * Clears bit 0 and drops the entry; the next `executeAndSpecialize` then finds no entry and no
     * rejection, so it may build a fresh one.
     */
    void removeWriteTryToKeepConstant_(WriteSimpleGlobalVariableNodeGen.WriteTryToKeepConstantData s0_) {
        this.state_0_ = state_0_ & ~0b1 /* remove-active writeTryToKeepConstant */;
        this.writeTryToKeepConstant_cache = null;
    }

    void removeWriteAssumeConstant_() {
        // The mask clears only bit 1; the cached storage and assumptions stay, but `execute`
        // ignores them while the bit is clear.
        this.state_0_ = state_0_ & 0xfffffffd /* remove-active writeAssumeConstant */;
    }

    /**
     * The only way to obtain an instance, since the constructor is private.
     */
    @NeverDefault
    public static WriteSimpleGlobalVariableNode create(String name) {
        return new WriteSimpleGlobalVariableNodeGen(name);
    }

    /**
     * Holds the index in one object, so both constant strategies read the same value and a null
     * reference means it has not been computed yet.
     */
    @GeneratedBy(WriteSimpleGlobalVariableNode.class)
    @DenyReplace
    private static final class IndexSharedWrapper {

        @CompilationFinal private int delegate;

    }

    /**
     * Cache entry for try-to-keep-constant; it is itself a `Node` so it can be adopted as a child
     * and host the inlined equality node's state and child field.
     */
    @GeneratedBy(WriteSimpleGlobalVariableNode.class)
    @DenyReplace
    private static final class WriteTryToKeepConstantData extends Node implements DSLSupport.SpecializationDataNode {

        @CompilationFinal @UnsafeAccessedField private int writeTryToKeepConstant_state_0_;
        @Child @UnsafeAccessedField private Node writeTryToKeepConstant_referenceEqualNode__field1_;
        /**
         * Storage and previous value are non-null once installed, because `executeAndSpecialize`
         * checks both before publishing the entry.
         */
        @CompilationFinal GlobalVariableStorage storage_;
        @CompilationFinal Object previousValue_;
        @CompilationFinal Assumption assumption0_;
        @CompilationFinal Assumption assumption1_;

        WriteTryToKeepConstantData() {
        }

        // Lets the inline field updaters reach this class's private fields
        private static MethodHandles.Lookup lookup_() {
            return MethodHandles.lookup();
        }

    }
}
