/*
 * Resolves a declared field of a class by name and static-ness, caching up to three lookups per
 * node. Each cache entry stores the class, name, static flag and the field doUncached resolved for
 * them. execute scans the list, comparing the class by identity and the name with equals, and
 * passes the stored field to doCached. A miss goes to executeAndSpecialize, which adds an entry
 * while fewer than three exist, and otherwise drops the list and switches the node to doUncached
 * on every call. The shared uncached instance always calls doUncached.
 */
package com.oracle.truffle.espresso.nodes.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.espresso.impl.Field;
import com.oracle.truffle.espresso.impl.Klass;

import java.lang.invoke.MethodHandles;

@GeneratedBy(LookupDeclaredFieldNode.class)
public final class LookupDeclaredFieldNodeGen extends LookupDeclaredFieldNode {

    /**
     * Atomic accessor for cached_cache, used to read the head and to prepend entries with
     * compare-and-set.
     */
    static final InlineSupport.ReferenceField<LookupDeclaredFieldNodeGen.CachedData> CACHED_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(),
                    "cached_cache", LookupDeclaredFieldNodeGen.CachedData.class);
    private static final LookupDeclaredFieldNodeGen.Uncached UNCACHED = new LookupDeclaredFieldNodeGen.Uncached();

    /**
     * 0 until the first lookup; then 0b1 while the cache list is used, or 0b10 once every lookup
     * goes to doUncached.
     */
    @CompilerDirectives.CompilationFinal private int state;
    /**
     * Head of a list that is only prepended to; each entry's next is final, so existing chains
     * never change.
     */
    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private LookupDeclaredFieldNodeGen.CachedData cached_cache;

    private LookupDeclaredFieldNodeGen() {
    }

    @Override
    @ExplodeLoop
    public Field execute(Klass k, String name, boolean isStatic) {
        int state_ = state;
        if (state_ != 0 /* is-active */) {
            if ((state_ & 0b1) != 0 /* is-active cached */) {
                LookupDeclaredFieldNodeGen.CachedData cached_cached__ = this.cached_cache;
                while (cached_cached__ != null) {
                    // All three keys must match before the stored field is used.
                    if (((isStatic == cached_cached__.cachedStatic)) && ((k == cached_cached__.cachedKlass)) && cached_cached__.cachedName.equals(name)) {
                        return doCached(k, name, isStatic, cached_cached__.cachedStatic, cached_cached__.cachedKlass, cached_cached__.cachedName, cached_cached__.cachedField);
                    }
                    cached_cached__ = cached_cached__.next;
                }
            }
            // After the switch, every lookup resolves afresh through doUncached.
            if ((state_ & 0b10) != 0 /* is-active uncached */) {
                return doUncached(k, name, isStatic);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(k, name, isStatic);
    }

    private Field executeAndSpecialize(Klass k, String name, boolean isStatic) {
        int state_ = state;
        if ((state_ & 0b10) == 0  /* is-not-active uncached */) {
            while (true) {
                int cacheCount = 0;
                LookupDeclaredFieldNodeGen.CachedData cached_cachedCache__ = CACHED_CACHE_UPDATER.getVolatile(this);
                LookupDeclaredFieldNodeGen.CachedData original_cachedCache_ = cached_cachedCache__;
                // cacheCount counts entries walked without a match, e.g. 3 when three entries
                // exist for other keys.
                while (cached_cachedCache__ != null && (isStatic != cached_cachedCache__.cachedStatic || k != cached_cachedCache__.cachedKlass || !cached_cachedCache__.cachedName.equals(name))) {
                    cached_cachedCache__ = cached_cachedCache__.next;
                    cacheCount++;
                }
                // With three non-matching entries a fourth key is not cached; control falls
                // through to uncached mode below.
                if (cached_cachedCache__ == null && cacheCount < 3) {
                    cached_cachedCache__ = new LookupDeclaredFieldNodeGen.CachedData(original_cachedCache_);
                    cached_cachedCache__.cachedStatic = isStatic;
                    cached_cachedCache__.cachedKlass = k;
                    cached_cachedCache__.cachedName = name;
                    // The field is resolved once here and reused by later matching calls.
                    cached_cachedCache__.cachedField = doUncached(k, name, isStatic);
                    // Publishes only if no other thread changed the head; otherwise the search
                    // repeats and may find the entry that thread added.
                    if (!CACHED_CACHE_UPDATER.compareAndSet(this, original_cachedCache_, cached_cachedCache__)) {
                        // The cache list changed concurrently; look it up again.
                        continue;
                    }
                    state_ |= 0b1 /* add-active cached */;
                    state = state_;
                }
                if (cached_cachedCache__ != null) {
                    return doCached(k, name, isStatic, cached_cachedCache__.cachedStatic, cached_cachedCache__.cachedKlass, cached_cachedCache__.cachedName, cached_cachedCache__.cachedField);
                }
                break;
            }
        }
        // Drops all entries and the cached bit, so even previously cached keys now go through
        // doUncached.
        cached_cache = null;
        state_ = state_ & 0xfffffffe /* remove-active cached */ | 0b10 /* add-active uncached */;
        state = state_;
        return doUncached(k, name, isStatic);
    }

    @NeverDefault
    public static LookupDeclaredFieldNode create() {
        return new LookupDeclaredFieldNodeGen();
    }

    @NeverDefault
    public static LookupDeclaredFieldNode getUncached() {
        return UNCACHED;
    }

    @GeneratedBy(LookupDeclaredFieldNode.class)
    @DenyReplace
    private static final class CachedData implements DSLSupport.SpecializationDataNode {

        @CompilerDirectives.CompilationFinal final LookupDeclaredFieldNodeGen.CachedData next;
        @CompilerDirectives.CompilationFinal boolean cachedStatic;
        @CompilerDirectives.CompilationFinal Klass cachedKlass;
        @CompilerDirectives.CompilationFinal String cachedName;
        @CompilerDirectives.CompilationFinal Field cachedField;

        CachedData(LookupDeclaredFieldNodeGen.CachedData next) {
            this.next = next;
        }

    }
    @GeneratedBy(LookupDeclaredFieldNode.class)
    @DenyReplace
    private static final class Uncached extends LookupDeclaredFieldNode implements UnadoptableNode {

        @Override
        @CompilerDirectives.TruffleBoundary
        public Field execute(Klass k, String name, boolean isStatic) {
            return doUncached(k, name, isStatic);
        }

    }
}
