/*
 * Maps a RubySymbol to an id through a self-specializing node. execute first tries the active
 * specializations recorded in state_: a cached one holding up to two symbol/id pairs in a linked
 * list, or a general uncached one. On a miss it leaves compiled code and calls
 * executeAndSpecialize, which either adds a cache entry or switches the node to the uncached path
 * for good. Both paths share one lazily inserted WrapNode child. The shared Uncached instance
 * serves callers that have no adopted node, and any input that is not a RubySymbol raises
 * UnsupportedSpecializationException.
 */
package org.renvitia.cext;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.InlinedConditionProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;

import org.renvitia.core.symbol.RubySymbol;

@GeneratedBy(SymbolToIDNode.class)
public final class SymbolToIDNodeGen extends SymbolToIDNode {

    /**
     * Bit 0 of state_ marks the cached specialization active and bit 1 the uncached one; bits 2
     * and 3 are handed to the inlined condition profile below.
     */
    private static final InlineSupport.StateField STATE_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_");
    /**
     * Gives volatile reads and compareAndSet on getIDCachedCache_, so threads specializing at the
     * same moment cannot overwrite each other's list entries.
     */
    static final InlineSupport.ReferenceField<GetIDCachedData> GET_ID_CACHED_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getIDCachedCache_", GetIDCachedData.class);
    /**
     * Keeps the profile's state in bits 2 and 3 of state_ instead of in a field of its own.
     */
    private static final InlinedConditionProfile INLINED_GET_ID_UNCACHED_STATIC_SYMBOL_PROFILE = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, SymbolToIDNodeGen.STATE_UPDATER.subUpdater(2, 2)));

    private static final Uncached UNCACHED = new Uncached();

    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_;
    /**
     * Shared by both specializations; it stays null until the first specialization inserts it.
     */
    @Node.Child private WrapNode wrapNode_;
    /**
     * Head of the cached list, with the newest entry first; set to null once the uncached
     * specialization takes over.
     */
    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private SymbolToIDNodeGen.GetIDCachedData getIDCachedCache_;

    private SymbolToIDNodeGen() {
    }

    @Override
    @ExplodeLoop
    public Object execute(Object symbol) {
        int oldState0 = this.state_;
        // The fast path runs only when some specialization is active and the input is a symbol;
        // everything else goes to specialization.
        if ((oldState0 & 0b11) != 0 /* is-active getIDCached || getIDUncached */ && symbol instanceof RubySymbol rubySymbol) {
            if ((oldState0 & 0b1) != 0 /* is-active getIDCached */) {
                SymbolToIDNodeGen.GetIDCachedData s0_ = this.getIDCachedCache_;
                if (s0_ != null) {
                    do {
                        // Entries match by object identity, so two distinct RubySymbol objects
                        // never share an entry.
                        if (this.wrapNode_ != null && rubySymbol == (s0_.cachedSymbol_)) {
                            return getIDCached(rubySymbol, this.wrapNode_, s0_.cachedSymbol_, s0_.cachedId_);
                        }
                        s0_ = s0_.next_;
                    } while (s0_ != null);
                }
            }
            if ((oldState0 & 0b10) != 0 /* is-active getIDUncached */ && this.wrapNode_ != null) {
                return getIDUncached(rubySymbol, this.wrapNode_, INLINED_GET_ID_UNCACHED_STATIC_SYMBOL_PROFILE);
            }
        }
        // Discards compiled code before the state changes, so it is recompiled against the new
        // state.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(symbol);
    }

    private Object executeAndSpecialize(Object symbol) {
        int oldState = this.state_;
        int oldBits = oldState & 0b11;
        int caches = -1;
        try {
            // The count before any change lets checkForPolymorphicSpecialize detect that the list
            // grew.
            caches = countCaches();
            if (symbol instanceof RubySymbol rubySymbol) {
                // Once the uncached bit is set, no new cache entries are ever made.
                if ((oldState & 0b10) == 0) {
                    while (true) {
                        int cachedCount1 = 0;
                        SymbolToIDNodeGen.GetIDCachedData s0_updater_ = (SymbolToIDNodeGen.GetIDCachedData) GET_ID_CACHED_CACHE_UPDATER.getVolatile(this);
                        SymbolToIDNodeGen.GetIDCachedData s0_original_ = s0_updater_;
                        for (; s0_updater_ != null; s0_updater_ = s0_updater_.next_) {
                            if (this.wrapNode_ != null && rubySymbol == (s0_updater_.cachedSymbol_)) {
                                break;
                            }
                            cachedCount1++;
                        }
                        // Adds an entry only when no entry matched and fewer than two exist; for
                        // example, with symbols a and b cached, a third symbol c ends the scan
                        // with a count of 2 and falls through to the uncached path.
                        if (s0_updater_ == null && cachedCount1 < 2) {
                            // The new entry links to the current head, so it is prepended.
                            s0_updater_ = new SymbolToIDNodeGen.GetIDCachedData(s0_original_);
                            int s1_ = oldState;
                            WrapNode wrapNode1 = this.wrapNode_;
                            if (wrapNode1 == null) {
                                wrapNode1 = this.insert(WrapNode.create());
                                if (wrapNode1 == null) {
                                    throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                }
                            }
                            if (this.wrapNode_ == null) {
                                this.wrapNode_ = wrapNode1;
                            }
                            s0_updater_.cachedSymbol_ = rubySymbol;
                            // The id is computed once, here, and returned as is on later hits.
                            s0_updater_.cachedId_ = getID(s0_updater_.cachedSymbol_, wrapNode1);
                            // Publishing fails if another thread replaced the head meanwhile; the
                            // loop then rereads the list, which may now already hold this symbol.
                            if (!GET_ID_CACHED_CACHE_UPDATER.compareAndSet(this, s0_original_, s0_updater_)) {
                                continue;
                            }
                            s1_ = oldState |= 0b1 /* add-active getIDCached */;
                            this.state_ = s1_;
                        }
                        if (s0_updater_ != null) {
                            return getIDCached(rubySymbol, this.wrapNode_, s0_updater_.cachedSymbol_, s0_updater_.cachedId_);
                        }
                        break;
                    }
                }
                WrapNode wrapNode_ = this.wrapNode_;
                if (wrapNode_ == null) {
                    wrapNode_ = this.insert(WrapNode.create());
                    if (wrapNode_ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.wrapNode_ == null) {
                    // Makes the inserted node's fields visible before other threads can read it
                    // through wrapNode_.
                    VarHandle.storeStoreFence();
                    this.wrapNode_ = wrapNode_;
                }
                // Dropping the list and moving from bit 0 to bit 1 (0b01 becomes 0b10) sends every
                // later symbol through getIDUncached.
                this.getIDCachedCache_ = null;
                int s1_ = oldState = (oldState & 0b11111111111111111111111111111110 /* remove-active getIDCached */) | 0b10 /* add-active getIDUncached */;
                this.state_ = s1_;
                return getIDUncached(rubySymbol, wrapNode_, INLINED_GET_ID_UNCACHED_STATIC_SYMBOL_PROFILE);
            }
            throw new UnsupportedSpecializationException(this, null, symbol);
        } finally {
            // A node that was unspecialized on entry is not reported, so its first specialization
            // never counts as polymorphic.
            if (oldBits != 0) {
                checkForPolymorphicSpecialize(oldBits, caches);
            }
        }
    }

    private void checkForPolymorphicSpecialize(int oldBits, int oldCount) {
        int state = this.state_;
        int bits = state & 0b11;
        // Reports when the set of active specializations changed or the cache list grew.
        if ((oldBits ^ bits) != 0 || oldCount < countCaches()) {
            reportPolymorphicSpecialize();
        }
    }

    private int countCaches() {
        int count = 0;
        SymbolToIDNodeGen.GetIDCachedData s0_ = this.getIDCachedCache_;
        while (s0_ != null) {
            count++;
            s0_ = s0_.next_;
        }
        return count;
    }

    /**
     * Builds the exception outside compiled code; the Uncached execute uses it for inputs that are
     * not symbols.
     */
    @CompilerDirectives.TruffleBoundary
    private static UnsupportedSpecializationException newUnsupportedSpecializationException1(Node node, Object symbol) {
        return new UnsupportedSpecializationException(node, null, symbol);
    }

    @NeverDefault
    public static SymbolToIDNode create() {
        return new SymbolToIDNodeGen();
    }

    @NeverDefault
    public static SymbolToIDNode getUncached() {
        return UNCACHED;
    }

    @GeneratedBy(SymbolToIDNode.class)
    @DenyReplace
    private static final class GetIDCachedData implements DSLSupport.SpecializationDataNode {

        @CompilerDirectives.CompilationFinal final SymbolToIDNodeGen.GetIDCachedData next_;
        @CompilerDirectives.CompilationFinal RubySymbol cachedSymbol_;
        @CompilerDirectives.CompilationFinal Object cachedId_;

        GetIDCachedData(SymbolToIDNodeGen.GetIDCachedData next_) {
            this.next_ = next_;
        }

    }
    @GeneratedBy(SymbolToIDNode.class)
    @DenyReplace
    private static final class Uncached extends SymbolToIDNode implements UnadoptableNode {

        @Override
        @CompilerDirectives.TruffleBoundary
        public Object execute(Object symbol) {
            if (symbol instanceof RubySymbol rubySymbol) {
                return getIDUncached(rubySymbol, WrapNodeGen.getUncached(), InlinedConditionProfile.getUncached());
            }
            throw SymbolToIDNodeGen.newUnsupportedSpecializationException1(this, symbol);
        }

    }
}
