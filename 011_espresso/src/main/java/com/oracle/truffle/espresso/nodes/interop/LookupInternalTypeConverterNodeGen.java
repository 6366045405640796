/*
 * Finds the internal type converter for a meta name. Each node caches up to three name and
 * converter pairs and, after that, looks the converter up on every call. execute reads stateBits,
 * walks the cached list and calls doCached on a hit. When no active path matches, it drops to the
 * interpreter, and executeAndSpecialize either adds an entry with a compare-and-set on cachedCache
 * or switches the node to uncached mode for good. The shared Uncached instance answers every call
 * through doUncached and keeps no state.
 */
package com.oracle.truffle.espresso.nodes.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.UnadoptableNode;

import java.lang.invoke.MethodHandles;

@GeneratedBy(LookupInternalTypeConverterNode.class)
public final class LookupInternalTypeConverterNodeGen extends LookupInternalTypeConverterNode {

    /**
     * Gives atomic getVolatile and compareAndSet access to cachedCache, so threads that specialize
     * at the same time cannot overwrite each other's new entries.
     */
    static final InlineSupport.ReferenceField<LookupInternalTypeConverterNodeGen.CachedData> CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cachedCache", LookupInternalTypeConverterNodeGen.CachedData.class);
    private static final Uncached UNCACHED = new Uncached();

    /**
     * Bit 0b1 means the cached list is in use and bit 0b10 means each call looks the converter up;
     * zero means the node has not yet handled a call.
     */
    @CompilationFinal private int stateBits;
    /**
     * Head of a singly linked list with the newest entry first and at most three entries, or null
     * once the node goes uncached.
     */
    @CompilationFinal @UnsafeAccessedField private CachedData cachedCache;

    private LookupInternalTypeConverterNodeGen() {
    }

    @Override
    @ExplodeLoop
    public PolyglotTypeMappings.InternalTypeConverter execute(String metaName) throws ClassCastException {
        int state = stateBits;
        // A zero state skips both checks and goes straight to specialization.
        if (state != 0 /* is-active */) {
            if ((state & 0b1) != 0 /* is-state_0 cached(metaName) */) {
                // The list never holds more than three entries, so ExplodeLoop can unroll this
                // walk in compiled code.
                for (LookupInternalTypeConverterNodeGen.CachedData s0_ = this.cachedCache; s0_ != null; s0_ = s0_.next) {
                    if (s0_.cachedMetaName.equals(metaName)) {
                        return doCached(metaName, s0_.cachedMetaName, s0_.converter);
                    }
                }
            }
            if ((state & 0b10) != 0 /* is-state_0 uncached(metaName) */) {
                return doUncached(metaName);
            }
        }
        // No active path matched, so compiled code is dropped before the state changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(metaName);
    }

    private PolyglotTypeMappings.InternalTypeConverter executeAndSpecialize(String metaName) {
        int state = stateBits;
        // The uncached bit is never cleared once set, so a node in that mode skips the cache
        // entirely.
        if ((state & 0b10) == 0 /* is-not-state_0 uncached(metaName) */) {
            while (true) {
                int count0_ = 0;
                LookupInternalTypeConverterNodeGen.CachedData s0_ = CACHE_UPDATER.getVolatile(this);
                LookupInternalTypeConverterNodeGen.CachedData s0_original = s0_;
                // filter duplicate
                while (s0_ != null && (!s0_.cachedMetaName.equals(metaName))) {
                    count0_++;
                    s0_ = s0_.next;
                }
                // at most three cached entries before switching to the uncached specialization
                if (s0_ == null && count0_ < 3) {
                    s0_ = new LookupInternalTypeConverterNodeGen.CachedData(s0_original);
                    s0_.cachedMetaName = (metaName);
                    // The converter is resolved once here and stored, so later hits on this name
                    // skip the lookup.
                    s0_.converter = doUncached(metaName);
                    // Succeeds only if the head is unchanged since it was read. Otherwise the loop
                    // rereads the list and rescans it, and may then find an entry for this name
                    // that another thread added.
                    if (CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                        state = state | 0b1 /* add-state_0 cached(metaName) */;
                        stateBits = state;
                    }
                    else
                    {
                        // the cache was changed concurrently, retry
                        continue;
                    }
                }
                // Non-null here is either an existing entry for the name or the entry just
                // published.
                if (s0_ != null) {
                    return doCached(metaName, s0_.cachedMetaName, s0_.converter);
                }
                break;
            }
        }
        {
            // Dropping the list and clearing bit 0b1 leaves execute with the uncached path only.
            cachedCache = null;
            state = (state & 0xfffffffe /* remove-state_0 cached(metaName) */) | 0b10 /* add-state_0 uncached(metaName) */;
            stateBits = state;
            return doUncached(metaName);
        }
    }

    @NeverDefault
    public static LookupInternalTypeConverterNode create() {
        return new LookupInternalTypeConverterNodeGen();
    }

    @NeverDefault
    public static LookupInternalTypeConverterNode getUncached() {
        return UNCACHED;
    }

    @GeneratedBy(LookupInternalTypeConverterNode.class)
    @DenyReplace
    private static final class Uncached extends LookupInternalTypeConverterNode implements UnadoptableNode {

        @Override
        @TruffleBoundary
        public PolyglotTypeMappings.InternalTypeConverter execute(String metaName) throws ClassCastException {
            return doUncached(metaName);
        }
    }

    @GeneratedBy(LookupInternalTypeConverterNode.class)
    @DenyReplace
    private static final class CachedData implements DSLSupport.SpecializationDataNode {

        /**
         * The link is final, and the other fields are filled in before the compare-and-set
         * publishes the entry.
         */
        @CompilationFinal final LookupInternalTypeConverterNodeGen.CachedData next;
        @CompilationFinal String cachedMetaName;
        @CompilationFinal PolyglotTypeMappings.InternalTypeConverter converter;

        CachedData(LookupInternalTypeConverterNodeGen.CachedData next) {
            this.next = next;
        }

    }
}
