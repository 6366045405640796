/*
 * Finds the storage object for one global variable index, choosing among three cases. In a single
 * context the storage itself is cached; across contexts multiContext is called with nothing
 * cached; once the language's never-aliased assumption for the index has failed, the aliased case
 * is used. The first two cases depend on that assumption and are dropped when it is invalidated:
 * executeInternal clears their bit and calls executeAndSpecialize, which picks whichever case now
 * fits. State bits 0x1, 0x2 and 0x4 mark the three cases.
 */
package org.renvitia.language.globals;

import com.oracle.truffle.api.Assumption;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;

import java.lang.invoke.VarHandle;
import java.util.Objects;

@GeneratedBy(LookupGlobalVariableStorageNode.class)
public final class LookupGlobalVariableStorageNodeGen extends LookupGlobalVariableStorageNode {

    private @CompilerDirectives.CompilationFinal int state_0_;
    /**
     * Set once, before the single-context bit, and read on every later call. It is never null once
     * set, because requireNonNull checks it when it is cached.
     */
    private @CompilerDirectives.CompilationFinal GlobalVariableStorage singleContext_storage_;
    private @CompilerDirectives.CompilationFinal Assumption singleContext_assumption0_;
    private @CompilerDirectives.CompilationFinal Assumption multiContext_assumption0_;

    private LookupGlobalVariableStorageNodeGen(String name) {
        super(name);
    }

    @Override
    protected GlobalVariableStorage executeInternal() {
        int state_0 = state_0_;
        if (state_0 != 0) {
            if ((state_0 & 0x1) != 0 /* is-state_0 singleContext(GlobalVariableStorage) */) {
                // isValidAssumption also treats a null assumption as invalid. The bit is cleared
                // before respecializing so the stale cached storage is not used again. For
                // example, state 0x1 becomes 0, the multi-context check then fails on the same
                // invalid assumption, and the aliased case sets 0x4.
                if (!Assumption.isValidAssumption(singleContext_assumption0_)) {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    removeSingleContext_();
                    return executeAndSpecialize();
                }
                GlobalVariableStorage storage__ = this.singleContext_storage_;
                if (storage__ != null) {
                    // Checked only with assertions enabled: storage cached for one context may be
                    // used only while the node is still in a single context.
                    assert DSLSupport.assertIdempotence(isSingleContext());
                    return singleContext(storage__);
                }
            }
            if ((state_0 & 0x2) != 0 /* is-state_0 multiContext() */) {
                if (!Assumption.isValidAssumption(multiContext_assumption0_)) {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    removeMultiContext_();
                    return executeAndSpecialize();
                }
                return multiContext();
            }
            // Aliased holds no assumption. Its guard is the reverse of the other two, and it is
            // rechecked on each call.
            if ((state_0 & 0x4) != 0 /* is-state_0 aliased() */) {
                if (!getLanguage().getGlobalVariableNeverAliasedAssumption(index).isValid()) {
                    return aliased();
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize();
    }

    private GlobalVariableStorage executeAndSpecialize() {
        int state_0 = state_0_;
        // The single-context case is tried first so it can cache the storage. The multi-context
        // case is used only when that is not possible.
        if (isSingleContext()) {
            Assumption singleContext_assumption0 = getLanguage().getGlobalVariableNeverAliasedAssumption(index);
            if (Assumption.isValidAssumption(singleContext_assumption0)) {
                GlobalVariableStorage storage__ = getContext().getGlobalVariableStorage(index);
                Objects.requireNonNull(storage__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // This fence makes the storage and assumption fields visible before the state bit
                // that lets the fast path read them.
                VarHandle.storeStoreFence();
                singleContext_storage_ = storage__;
                singleContext_assumption0_ = singleContext_assumption0;
                state_0 = state_0 | 0x1 /* add-state_0 singleContext(GlobalVariableStorage) */;
                state_0_ = state_0;
                return singleContext(storage__);
            }
        }
        Assumption multiContext_assumption0 = getLanguage().getGlobalVariableNeverAliasedAssumption(index);
        if (Assumption.isValidAssumption(multiContext_assumption0)) {
            multiContext_assumption0_ = multiContext_assumption0;
            state_0 = state_0 | 0x2 /* add-state_0 multiContext() */;
            state_0_ = state_0;
            return multiContext();
        }
        // Reached only when the never-aliased assumption is invalid, which is exactly the aliased
        // guard used on the fast path.
        if (!getLanguage().getGlobalVariableNeverAliasedAssumption(index).isValid()) {
            state_0 = state_0 | 0x4 /* add-state_0 aliased() */;
            state_0_ = state_0;
            return aliased();
        }
        throw new UnsupportedSpecializationException(this, null);
    }

    void removeSingleContext_() {
        // Clears only bit 0 and leaves the other case bits as they are, so 0x3 becomes 0x2.
        this.state_0_ = this.state_0_ & 0xfffffffe /* remove-state_0 singleContext(GlobalVariableStorage) */;
    }

    void removeMultiContext_() {
        // Clears only bit 1, so 0x6 becomes 0x4.
        this.state_0_ = this.state_0_ & 0xfffffffd /* remove-state_0 multiContext() */;
    }

    @NeverDefault
    public static LookupGlobalVariableStorageNode create(String name) {
        return new LookupGlobalVariableStorageNodeGen(name);
    }

}
