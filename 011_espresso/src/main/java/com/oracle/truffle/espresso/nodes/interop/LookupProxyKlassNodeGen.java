/*
 * Resolves a WrappedProxyKlass from a guest meta object, its meta name and a target Klass. Each
 * node caches up to three results, keyed by target type identity and meta name. execute tries the
 * cached list first, then the uncached path, and otherwise drops to the interpreter for
 * executeAndSpecialize. That method either publishes a new entry with a compare-and-set on
 * cachedCache or clears the cache and switches to uncached mode. Cache entries are child nodes,
 * and each entry owns a dispatched InteropLibrary. Uncached mode keeps one dispatched library in
 * uncachedInterop, and the Uncached singleton uses the factory's uncached library.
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
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.espresso.impl.Klass;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

@GeneratedBy(LookupProxyKlassNode.class)
public final class LookupProxyKlassNodeGen extends LookupProxyKlassNode {

    static final InlineSupport.ReferenceField<LookupProxyKlassNodeGen.CachedData> CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cachedCache", LookupProxyKlassNodeGen.CachedData.class);
    private static final Uncached UNCACHED = new Uncached();
    /**
     * Resolved once and used to build both dispatched and uncached InteropLibrary instances.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Bit 0b1 marks the cached list as active, bit 0b10 marks uncached mode, and zero means the
     * node has not yet handled a call.
     */
    @CompilationFinal private int stateBits;
    /**
     * Entries are child nodes, so each entry and the interop library inside it are adopted into
     * this node's tree.
     */
    @Child @UnsafeAccessedField private CachedData cachedCache;
    /**
     * Stays null until the node switches to uncached mode.
     */
    @Child private InteropLibrary uncachedInterop;

    private LookupProxyKlassNodeGen() {
    }

    @Override
    @ExplodeLoop
    public WrappedProxyKlass execute(Object metaObject, String metaName, Klass targetType) {
        int state = stateBits;
        if (state != 0 /* is-active */) {
            if ((state & 0b1) != 0 /* is-state_0 cached(metaObject, metaName, targetType) */) {
                for (LookupProxyKlassNodeGen.CachedData s0_ = this.cachedCache; s0_ != null; s0_ = s0_.next) {
                    // The target type is compared by reference and the name with equals.
                    // metaObject is not compared, so a hit returns the proxy klass computed for
                    // whichever meta object first arrived with that pair.
                    if ((targetType == s0_.cachedTargetType) && (s0_.cachedMetaName.equals(metaName))) {
                        return doCached(metaObject, metaName, targetType, s0_.cachedMetaObject, s0_.cachedTargetType, s0_.interop, s0_.cachedMetaName, s0_.cachedProxyKlass);
                    }
                }
            }
            if ((state & 0b10) != 0 /* is-state_0 uncached(metaObject, metaName, targetType) */) {
                {
                    InteropLibrary interop__ = this.uncachedInterop;
                    // A thread can see the uncached bit before this field is written. A null
                    // library then falls through to specialization instead of being used.
                    if (interop__ != null) {
                        return doUncached(metaObject, metaName, targetType, interop__);
                    }
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(metaObject, metaName, targetType);
    }

    private WrappedProxyKlass executeAndSpecialize(Object metaObject, String metaName, Klass targetType) {
        int state = stateBits;
        if ((state & 0b10) == 0 /* is-not-state_0 uncached(metaObject, metaName, targetType) */) {
            while (true) {
                int count0_ = 0;
                LookupProxyKlassNodeGen.CachedData s0_ = CACHE_UPDATER.getVolatile(this);
                LookupProxyKlassNodeGen.CachedData s0_original = s0_;
                // filter duplicate
                while (s0_ != null && (targetType != s0_.cachedTargetType || !s0_.cachedMetaName.equals(metaName))) {
                    count0_++;
                    s0_ = s0_.next;
                }
                // at most three cached entries before switching to the uncached specialization
                if (s0_ == null && count0_ < 3) {
                    // insert adopts the new entry as a child before it is filled in, so the
                    // library inserted below it has a parent.
                    s0_ = this.insert(new LookupProxyKlassNodeGen.CachedData(s0_original));
                    s0_.cachedMetaObject = (metaObject);
                    s0_.cachedTargetType = (targetType);
                    {
                        // A dispatched library with a limit of 3, owned by this entry.
                        InteropLibrary interop__ = s0_.insert((INTEROP_LIBRARY_.createDispatched(3)));
                        s0_.interop = (Objects.requireNonNull(interop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value."));
                    }
                    s0_.cachedMetaName = (metaName);
                    // The proxy klass is computed once with the entry's own library and reused on
                    // later hits.
                    s0_.cachedProxyKlass = doUncached(metaObject, metaName, targetType, s0_.interop);
                    // Publishes the entry only if no other thread changed the head. Otherwise the
                    // loop restarts and may find that thread's entry.
                    if (CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                        state = state | 0b1 /* add-state_0 cached(metaObject, metaName, targetType) */;
                        stateBits = state;
                    }
                    else
                    {
                        // the cache was changed concurrently, retry
                        continue;
                    }
                }
                if (s0_ != null) {
                    return doCached(metaObject, metaName, targetType, s0_.cachedMetaObject, s0_.cachedTargetType, s0_.interop, s0_.cachedMetaName, s0_.cachedProxyKlass);
                }
                break;
            }
        }
        InteropLibrary uncached__;
        {
            // One dispatched library serves every uncached call that follows.
            InteropLibrary interop__ = this.insert((INTEROP_LIBRARY_.createDispatched(3)));
            uncached__ = (Objects.requireNonNull(interop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value."));
        }
        // Orders the writes that built and inserted the library before its publication, so a
        // thread that reads uncachedInterop sees it fully set up.
        VarHandle.storeStoreFence();
        this.uncachedInterop = uncached__;
        // Clearing the list and bit 0b1 means later calls take the uncached path only. Bit 0b10 is
        // never removed.
        cachedCache = null;
        state = (state & 0xfffffffe /* remove-state_0 cached(metaObject, metaName, targetType) */) | 0b10 /* add-state_0 uncached(metaObject, metaName, targetType) */;
        stateBits = state;
        return doUncached(metaObject, metaName, targetType, uncached__);
    }

    @NeverDefault
    public static LookupProxyKlassNode create() {
        return new LookupProxyKlassNodeGen();
    }

    @NeverDefault
    public static LookupProxyKlassNode getUncached() {
        return UNCACHED;
    }

    @GeneratedBy(LookupProxyKlassNode.class)
    @DenyReplace
    private static final class Uncached extends LookupProxyKlassNode implements UnadoptableNode {

        @Override
        @TruffleBoundary
        public WrappedProxyKlass execute(Object metaObject, String metaName, Klass targetType) {
            // Uses the factory's uncached library, so this shared node holds no per-call state.
            return doUncached(metaObject, metaName, targetType, INTEROP_LIBRARY_.getUncached());
        }
    }

    @GeneratedBy(LookupProxyKlassNode.class)
    @DenyReplace
    private static final class CachedData extends Node implements DSLSupport.SpecializationDataNode {

        /**
         * A child link rather than a final field, so every entry in the chain is an adopted node.
         */
        @Child LookupProxyKlassNodeGen.CachedData next;
        /**
         * Stored with the entry and handed to doCached, but not part of the match.
         */
        @CompilationFinal Object cachedMetaObject;
        @CompilationFinal Klass cachedTargetType;
        @Child InteropLibrary interop;
        @CompilationFinal String cachedMetaName;
        @CompilationFinal WrappedProxyKlass cachedProxyKlass;

        CachedData(LookupProxyKlassNodeGen.CachedData next) {
            this.next = next;
        }

    }
}
