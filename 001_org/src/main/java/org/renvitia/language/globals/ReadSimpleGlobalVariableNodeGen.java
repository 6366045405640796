/*
 * Reads a simple global variable either as a cached constant or through a general read. In a
 * single context, the first read looks up the variable's index and storage and records its current
 * value and defined flag. It keeps returning that snapshot while two assumptions stay valid: the
 * storage's unchanged assumption and the language's never-aliased assumption for that index. When
 * either one is invalidated, the constant cache is dropped and the node re-specializes, which may
 * cache a fresh snapshot or switch to read. read covers the multi-context case and any case whose
 * assumptions are already invalid, using an inlined condition profile; both paths share one
 * WarningNode child.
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
import com.oracle.truffle.api.profiles.InlinedConditionProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

import org.renvitia.language.WarningNode;

@GeneratedBy(ReadSimpleGlobalVariableNode.class)
public final class ReadSimpleGlobalVariableNodeGen extends ReadSimpleGlobalVariableNode {

    private static final InlineSupport.StateField STATE_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
    /**
     * The isDefined profile is inlined into bits 2-3 of state_0_, above the two strategy flags.
     */
    private static final InlinedConditionProfile INLINED_READ_IS_DEFINED_PROFILE = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_UPDATER.subUpdater(2, 2)));

    /**
     * Bit 0 marks readConstant active and bit 1 marks read; only bit 0 can be cleared again, by
     * removeReadConstant.
     */
    @CompilationFinal @UnsafeAccessedField private int state_0_;
    /**
     * Shared by both strategies: created by whichever one runs first and reused by the other.
     */
    @Child private WarningNode warningNode;
    /**
     * ReadConstantData is not a Node, so it is held as a compilation-final field rather than a
     * child, and compiled code treats its contents as constants.
     */
    @CompilationFinal private ReadSimpleGlobalVariableNodeGen.ReadConstantData readConstantCache;

    private ReadSimpleGlobalVariableNodeGen(String name) {
        super(name);
    }

    @Override
    public Object execute() {
        int state_0 = state_0_;
        if ((state_0 & 0b11) != 0 /* is-active readConstant || read */) {
            if ((state_0 & 0b1) != 0 /* is-active readConstant */) {
                ReadSimpleGlobalVariableNodeGen.ReadConstantData s0_ = this.readConstantCache;
                if (s0_ != null) {
                    // If either assumption is invalid, the cached value may be stale, so the cache
                    // is removed and the node re-specializes before anything is returned.
                    if (!Assumption.isValidAssumption(s0_.assumption0) || !Assumption.isValidAssumption(s0_.assumption1)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        removeReadConstant(s0_);
                        return executeAndSpecialize();
                    }
                    if (warningNode != null) {
                        // The single-context guard is not re-evaluated here because its result
                        // must not change once it has been checked; the assert verifies this when
                        // assertions are on.
                        assert DSLSupport.assertIdempotence(isSingleContext());
                        return readConstant(s0_.index, s0_.storage, s0_.value, warningNode, s0_.isDefined);
                    }
                }
            }
            // Also reached when bit 0 is set but the constant cache is absent, since bit 1 can be
            // set alongside bit 0.
            if ((state_0 & 0b10) != 0 /* is-active read */ && warningNode != null) {
                return read(warningNode, INLINED_READ_IS_DEFINED_PROFILE);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize();
    }

    private Object executeAndSpecialize() {
        int state_0 = state_0_;
        // The value is snapshotted only in a single context, because the storage is taken from
        // getContext() at specialization time.
        if (isSingleContext()) {
            {
                int index = getLanguage().getGlobalVariableIndex(name);
                GlobalVariableStorage storage = getContext().getGlobalVariableStorage(index);
                // If the storage has already changed, this assumption is invalid, so the constant
                // path is skipped and read is chosen.
                Assumption assumption0 = storage.getUnchangedAssumption();
                if (Assumption.isValidAssumption(assumption0)) {
                    Assumption assumption1 = getLanguage().getGlobalVariableNeverAliasedAssumption(index);
                    if (Assumption.isValidAssumption(assumption1)) {
                        ReadSimpleGlobalVariableNodeGen.ReadConstantData s0_1b = new ReadSimpleGlobalVariableNodeGen.ReadConstantData();
                        s0_1b.index = index;
                        // The cache rejects null, so a null storage or a null current value throws
                        // NullPointerException here instead of being cached.
                        Objects.requireNonNull(storage, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        s0_1b.storage = storage;
                        Object value = storage.getValue();
                        Objects.requireNonNull(value, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        s0_1b.value = value;
                        // The shared warningNode is inserted only if it is absent; a later
                        // specialization finds it set and reuses it.
                        WarningNode warningNode__ = warningNode;
                        if (warningNode__ == null) {
                            warningNode__ = super.insert(new WarningNode());
                            if (warningNode__ == null) {
                                throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                            }
                        }
                        if (this.warningNode == null) {
                            this.warningNode = warningNode__;
                        }
                        // isDefined is captured together with the value and passed to readConstant
                        // as part of the same snapshot.
                        s0_1b.isDefined = storage.isDefined();
                        s0_1b.assumption0 = assumption0;
                        s0_1b.assumption1 = assumption1;
                        // The fence orders all the snapshot writes before the cache is published,
                        // so a thread reading readConstantCache sees a fully filled object.
                        VarHandle.storeStoreFence();
                        this.readConstantCache = s0_1b;
                        state_0 = state_0 | 0b1 /* add-active readConstant */;
                        state_0_ = state_0;
                        // Example: state 0 in a single context with both assumptions valid becomes
                        // 0b01, and this first call already returns the snapshotted value.
                        return readConstant(index, storage, value, warningNode__, s0_1b.isDefined);
                    }
                }
            }
        }
        {
            WarningNode warningNode__1 = warningNode;
            if (warningNode__1 == null) {
                warningNode__1 = super.insert(new WarningNode());
                if (warningNode__1 == null) {
                    throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                }
            }
            if (this.warningNode == null) {
                // The fence publishes the fully built child before other threads can see it
                // through warningNode.
                VarHandle.storeStoreFence();
                this.warningNode = warningNode__1;
            }
            // Once read is active it stays active; only the constant flag is ever cleared.
            state_0 = state_0 | 0b10 /* add-active read */;
            state_0_ = state_0;
            return read(warningNode__1, INLINED_READ_IS_DEFINED_PROFILE);
        }
    }

    void removeReadConstant(ReadSimpleGlobalVariableNodeGen.ReadConstantData s0_) {
        // The mask clears only bit 0 and keeps the read flag and the profile bits; for example,
        // state 0b0111 becomes 0b0110.
        state_0_ = state_0_ & 0xfffffffe /* remove-active readConstant */;
        this.readConstantCache = null;
    }

    /**
     * The only way to build the node, since the constructor is private; the result is never null.
     */
    @NeverDefault
    public static ReadSimpleGlobalVariableNode create(String name) {
        return new ReadSimpleGlobalVariableNodeGen(name);
    }

    @DenyReplace
    @GeneratedBy(ReadSimpleGlobalVariableNode.class)
    private static final class ReadConstantData implements DSLSupport.SpecializationDataNode {

        /**
         * These fields are filled before the object is published and are not written afterwards;
         * when the variable changes, the whole object is dropped and a new one may replace it.
         */
        @CompilationFinal int index;
        @CompilationFinal GlobalVariableStorage storage;
        @CompilationFinal Object value;
        @CompilationFinal boolean isDefined;
        @CompilationFinal Assumption assumption0;
        @CompilationFinal Assumption assumption1;

        ReadConstantData() {
        }
    }
}
