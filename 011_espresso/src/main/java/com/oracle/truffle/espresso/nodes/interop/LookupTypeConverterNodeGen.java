/*
 * Maps a meta name to its PolyglotTypeMappings type converter. Each node caches up to three names,
 * with the same cached and uncached states as the internal converter lookup. execute returns
 * doCached for a name already in the list, or doUncached once the node is in uncached mode. Any
 * other case invalidates compiled code and calls executeAndSpecialize, which prepends an entry
 * with a compare-and-set or switches the node permanently to uncached lookups.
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

@GeneratedBy(LookupTypeConverterNode.class)
public final class LookupTypeConverterNodeGen extends LookupTypeConverterNode {

    /**
     * Atomic access to the list head, so concurrent specialization keeps every published entry.
     */
    static final InlineSupport.ReferenceField<LookupTypeConverterNodeGen.CachedData> CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cachedCache", LookupTypeConverterNodeGen.CachedData.class);
    private static final Uncached UNCACHED = new Uncached();

    /**
     * 0b1 means cached entries are active, 0b10 means uncached mode, and 0 means the node has not
     * specialized.
     */
    @CompilationFinal private int stateBits;
    @CompilationFinal @UnsafeAccessedField private CachedData cachedCache;

    private LookupTypeConverterNodeGen() {
    }

    @Override
    @ExplodeLoop
    public PolyglotTypeMappings.TypeConverter execute(String metaName) throws ClassCastException {
        int state = stateBits;
        if (state != 0 /* is-active */) {
            if ((state & 0b1) != 0 /* is-state_0 cached(metaName) */) {
                // Bounded at three entries, so this loop is unrolled in compiled code.
                for (LookupTypeConverterNodeGen.CachedData s0_ = this.cachedCache; s0_ != null; s0_ = s0_.next) {
                    if (s0_.cachedMetaName.equals(metaName)) {
                        return doCached(metaName, s0_.cachedMetaName, s0_.converter);
                    }
                }
            }
            if ((state & 0b10) != 0 /* is-state_0 uncached(metaName) */) {
                return doUncached(metaName);
            }
        }
        // A miss on every active path invalidates compiled code, because the state is about to
        // change.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(metaName);
    }

    private PolyglotTypeMappings.TypeConverter executeAndSpecialize(String metaName) {
        int state = stateBits;
        if ((state & 0b10) == 0 /* is-not-state_0 uncached(metaName) */) {
            while (true) {
                int count0_ = 0;
                LookupTypeConverterNodeGen.CachedData s0_ = CACHE_UPDATER.getVolatile(this);
                LookupTypeConverterNodeGen.CachedData s0_original = s0_;
                // filter duplicate
                while (s0_ != null && (!s0_.cachedMetaName.equals(metaName))) {
                    count0_++;
                    s0_ = s0_.next;
                }
                // at most three cached entries before switching to the uncached specialization
                if (s0_ == null && count0_ < 3) {
                    s0_ = new LookupTypeConverterNodeGen.CachedData(s0_original);
                    s0_.cachedMetaName = (metaName);
                    // The converter is looked up once and kept, so hits on this name skip
                    // doUncached.
                    s0_.converter = doUncached(metaName);
                    // If another thread changed the head first, the loop rescans the new list
                    // rather than overwrite it.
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
                if (s0_ != null) {
                    return doCached(metaName, s0_.cachedMetaName, s0_.converter);
                }
                break;
            }
        }
        {
            // Clears the list and swaps bit 0b1 for 0b10, so every later call looks the converter
            // up directly.
            cachedCache = null;
            state = (state & 0xfffffffe /* remove-state_0 cached(metaName) */) | 0b10 /* add-state_0 uncached(metaName) */;
            stateBits = state;
            return doUncached(metaName);
        }
    }

    @NeverDefault
    public static LookupTypeConverterNode create() {
        return new LookupTypeConverterNodeGen();
    }

    @NeverDefault
    public static LookupTypeConverterNode getUncached() {
        return UNCACHED;
    }

    @GeneratedBy(LookupTypeConverterNode.class)
    @DenyReplace
    private static final class Uncached extends LookupTypeConverterNode implements UnadoptableNode {

        @Override
        @TruffleBoundary
        public PolyglotTypeMappings.TypeConverter execute(String metaName) throws ClassCastException {
            return doUncached(metaName);
        }
    }

    @GeneratedBy(LookupTypeConverterNode.class)
    @DenyReplace
    private static final class CachedData implements DSLSupport.SpecializationDataNode {

        /**
         * Set once at construction. The name and converter are filled in before the entry is
         * published.
         */
        @CompilationFinal final LookupTypeConverterNodeGen.CachedData next;
        @CompilationFinal String cachedMetaName;
        @CompilationFinal PolyglotTypeMappings.TypeConverter converter;

        CachedData(LookupTypeConverterNodeGen.CachedData next) {
            this.next = next;
        }

    }
}
