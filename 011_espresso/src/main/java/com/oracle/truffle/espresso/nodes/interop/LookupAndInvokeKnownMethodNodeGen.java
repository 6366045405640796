/*
 * Routes a call of an Espresso Method on a StaticObject receiver through a ladder of strategies,
 * with separate ladders for methods declared on interfaces and on classes. execute reads the
 * stateBits mask and tries each enabled strategy in a fixed order. The keyed strategies walk short
 * lists of entries matched by method identity and receiver Klass. On a miss, executeAndSpecialize
 * adds an entry or replaces a ladder's narrower strategies with a broader one, then runs the call.
 * Keyed entries keep the target resolved by interfaceLookup or virtualLookup, and the broadest
 * strategies take any method; the shared Uncached instance uses those without keeping state.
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
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.DirectCallNode;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.espresso.impl.Klass;
import com.oracle.truffle.espresso.impl.Method;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

/**
 * Specializing node whose tree shape and mask change at run time; each specialization's state
 * lives in a child data node, and the mask tells execute which of them to consult.
 */
@GeneratedBy(LookupAndInvokeKnownMethodNode.class)
public final class LookupAndInvokeKnownMethodNodeGen extends LookupAndInvokeKnownMethodNode {

    /**
     * These updaters give volatile reads and compare-and-set on the six list-head fields, so a new
     * entry is published only if the head is still the one the search started from. The two
     * unknown fields have no updater and are written directly after a store-store fence.
     */
    static final InlineSupport.ReferenceField<InterfaceCachedNoArgData> INTERFACE_CACHED_NO_ARG_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "interfaceCachedNoArg_cache", InterfaceCachedNoArgData.class);
    static final InlineSupport.ReferenceField<VirtualCachedNoArgData> VIRTUAL_CACHED_NO_ARG_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "virtualCachedNoArg_cache", VirtualCachedNoArgData.class);
    static final InlineSupport.ReferenceField<InterfaceCachedData> INTERFACE_CACHED_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "interfaceCached_cache", InterfaceCachedData.class);
    static final InlineSupport.ReferenceField<VirtualCachedData> VIRTUAL_CACHED_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "virtualCached_cache", VirtualCachedData.class);
    static final InlineSupport.ReferenceField<InterfaceUncachedData> INTERFACE_UNCACHED_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "interfaceUncached_cache", InterfaceUncachedData.class);
    static final InlineSupport.ReferenceField<VirtualUncachedData> VIRTUAL_UNCACHED_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "virtualUncached_cache", VirtualUncachedData.class);

    /**
     * Stateless shared instance handed out by getUncached; it never specializes, so one copy
     * serves every caller.
     */
    private static final Uncached UNCACHED = new Uncached();

    /**
     * Mask of active specializations: 0b1 interface no-arg, 0b10 interface uncached, 0b100
     * interface unknown, 0b1000 virtual no-arg, 0b10000 virtual uncached, 0b100000 virtual
     * unknown, 0b1000000 interface cached, 0b10000000 virtual cached. It is compilation-final, so
     * every change must be preceded by invalidating compiled code.
     */
    @CompilationFinal private int stateBits;

    /**
     * Head of a list of at most three entries, each keyed by method and receiver Klass; newer
     * entries are prepended, so the most recent match is found first.
     */
    @Child @UnsafeAccessedField private InterfaceCachedNoArgData interfaceCachedNoArg_cache;
    @Child @UnsafeAccessedField private VirtualCachedNoArgData virtualCachedNoArg_cache;
    @Child @UnsafeAccessedField private InterfaceCachedData interfaceCached_cache;
    @Child @UnsafeAccessedField private VirtualCachedData virtualCached_cache;
    /**
     * Holds a single entry keyed by method alone, used once the per-Klass lists for interface
     * methods are given up; the next field is its counterpart for class methods.
     */
    @Child @UnsafeAccessedField private InterfaceUncachedData interfaceUncached_cache;
    @Child @UnsafeAccessedField private VirtualUncachedData virtualUncached_cache;
    /**
     * Broadest interface strategy, matching any interface method; once set it replaces all three
     * narrower interface fields, and the next field plays the same role for class methods.
     */
    @Child private InterfaceUnknownData interfaceUnknown_cache;
    @Child private VirtualUnknownData virtualUnknown_cache;

    /**
     * Instances come only from create, which gives callers a fresh specializing node with no
     * active strategy.
     */
    private LookupAndInvokeKnownMethodNodeGen() {
    }

    /**
     * Fast path. A mask of zero means nothing has been specialized yet, so the code goes straight
     * to specializing. Otherwise the strategies are tried in order: keyed no-arg, keyed general,
     * method-keyed, then unknown. The loops over the short lists are unrolled in compiled code.
     * For example, with a mask of 0b1001 only the two no-arg lists are searched.
     */
    @Override
    @ExplodeLoop
    public Object execute(StaticObject receiver, Method method, Object[] arguments) {
        int state = stateBits;
        if (state != 0 /* is-active */) {
            if ((state & 0b1) != 0 /* is-active doInterfaceCachedNoArg(StaticObject, Method, Object[], Method, Klass, Method, DirectCallNode) */) {
                // An entry matches only if the method is the same object as its cached seed and
                // the receiver's Klass is the same object as its cached Klass. A method match with
                // a different Klass keeps scanning, because the same method may have entries for
                // up to three receiver classes.
                for (InterfaceCachedNoArgData cache = this.interfaceCachedNoArg_cache; cache != null; cache = cache.next_) {
                    if (method == cache.cachedSeed_) {
                        // Checks in assertion mode that guards which depend only on the cached
                        // seed give the same answer as when the entry was made, so skipping them
                        // on the fast path is sound.
                        assert DSLSupport.assertIdempotence(cache.cachedSeed_.getParameterCount() == 0);
                        assert DSLSupport.assertIdempotence(cache.cachedSeed_.getDeclaringKlass().isInterface());
                        if (receiver.getKlass() == cache.cachedKlass_) {
                            return doInterfaceCachedNoArg(receiver, method, arguments, cache.cachedSeed_, cache.cachedKlass_, cache.m_, cache.callNode_);
                        }
                    }
                }
            }
            if ((state & 0b1000) != 0 /* is-active doVirtualCachedNoArg(StaticObject, Method, Object[], Method, Klass, Method, DirectCallNode) */) {
                for (VirtualCachedNoArgData cache = this.virtualCachedNoArg_cache; cache != null; cache = cache.next_) {
                    if (method == cache.cachedSeed_) {
                        assert DSLSupport.assertIdempotence(cache.cachedSeed_.getParameterCount() == 0);
                        assert DSLSupport.assertIdempotence(!cache.cachedSeed_.getDeclaringKlass().isInterface());
                        if (receiver.getKlass() == cache.cachedKlass_) {
                            return doVirtualCachedNoArg(receiver, method, arguments, cache.cachedSeed_, cache.cachedKlass_, cache.m_, cache.callNode_);
                        }
                    }
                }
            }
            // Same two-key match as the no-arg list, but an entry calls through an
            // InvokeEspressoNode and an unwrap node, so methods with parameters are handled here
            // too.
            if ((state & 0b1000000) != 0 /* is-active doInterfaceCached(StaticObject, Method, Object[], Method, Klass, Method, InvokeEspressoNode, InteropUnwrapNode) */) {
                for (InterfaceCachedData cache = this.interfaceCached_cache; cache != null; cache = cache.next_) {
                    if (method == cache.cachedSeed_) {
                        assert DSLSupport.assertIdempotence(cache.cachedSeed_.getDeclaringKlass().isInterface());
                        if (receiver.getKlass() == cache.cachedKlass_) {
                            return doInterfaceCached(receiver, method, arguments, cache.cachedSeed_, cache.cachedKlass_, cache.m_, cache.invoke_, cache.unwrapNode_);
                        }
                    }
                }
            }
            if ((state & 0b10000000) != 0 /* is-active doVirtualCached(StaticObject, Method, Object[], Method, Klass, Method, InvokeEspressoNode, InteropUnwrapNode) */) {
                for (VirtualCachedData cache = this.virtualCached_cache; cache != null; cache = cache.next_) {
                    if (method == cache.cachedSeed_) {
                        assert DSLSupport.assertIdempotence(!cache.cachedSeed_.getDeclaringKlass().isInterface());
                        if (receiver.getKlass() == cache.cachedKlass_) {
                            return doVirtualCached(receiver, method, arguments, cache.cachedSeed_, cache.cachedKlass_, cache.m_, cache.invoke_, cache.unwrapNode_);
                        }
                    }
                }
            }
            // Keyed by method only: any receiver class is accepted, and the per-Klass lookup is
            // left to doInterfaceUncached.
            if ((state & 0b10) != 0 /* is-active doInterfaceUncached(StaticObject, Method, Object[], Method, InvokeEspressoNode, InteropUnwrapNode) */) {
                InterfaceUncachedData cache = this.interfaceUncached_cache;
                if (cache != null && (method == cache.cachedSeed_)) {
                    assert DSLSupport.assertIdempotence(cache.cachedSeed_.getDeclaringKlass().isInterface());
                    return doInterfaceUncached(receiver, method, arguments, cache.cachedSeed_, cache.invoke_, cache.unwrapNode_);
                }
            }
            if ((state & 0b10000) != 0 /* is-active doVirtualUncached(StaticObject, Method, Object[], Method, InvokeEspressoNode, InteropUnwrapNode) */) {
                VirtualUncachedData cache = this.virtualUncached_cache;
                if (cache != null && (method == cache.cachedSeed_)) {
                    assert DSLSupport.assertIdempotence(!cache.cachedSeed_.getDeclaringKlass().isInterface());
                    return doVirtualUncached(receiver, method, arguments, cache.cachedSeed_, cache.invoke_, cache.unwrapNode_);
                }
            }
            // The only guard is that the method is declared on an interface; any such method and
            // receiver takes this path.
            if ((state & 0b100) != 0 /* is-active doInterfaceUnknown(StaticObject, Method, Object[], InvokeEspressoNode, InteropUnwrapNode) */) {
                InterfaceUnknownData cache = this.interfaceUnknown_cache;
                if (cache != null && (method.getDeclaringKlass().isInterface())) {
                    return doInterfaceUnknown(receiver, method, arguments, cache.invoke_, cache.unwrapNode_);
                }
            }
            if ((state & 0b100000) != 0 /* is-active doVirtualUnknown(StaticObject, Method, Object[], InvokeEspressoNode, InteropUnwrapNode) */) {
                VirtualUnknownData cache = this.virtualUnknown_cache;
                if (cache != null && (!method.getDeclaringKlass().isInterface())) {
                    return doVirtualUnknown(receiver, method, arguments, cache.invoke_, cache.unwrapNode_);
                }
            }
        }
        // Specializing rewrites compilation-final fields and child nodes, so compiled code that
        // assumed the old mask must be discarded first.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(receiver, method, arguments);
    }

    /**
     * Slow path. It tries specializations in the same order as execute and returns the first one
     * that matches or can be created. Each section is skipped once a broader specialization of its
     * ladder is active. Any new node is adopted and any bit is set before the call is made, so the
     * next execute finds it on the fast path.
     */
    private Object executeAndSpecialize(StaticObject receiver, Method method, Object[] arguments) {
        int state = stateBits;
        // 0b110 covers interface uncached (0b10) and interface unknown (0b100); once either is
        // active, no new keyed interface entries are made.
        if ((state & 0b110) == 0 /* only-active doInterfaceCachedNoArg(StaticObject, Method, Object[], Method, Klass, Method, DirectCallNode) */) {
            // Restarted from the top when the compare-and-set loses, so the search runs again
            // against the list another thread published.
            interfaceNoArgSearch:
            while (true) {
                // Counts entries that did not match; it is compared against the limit of three
                // before a new entry is made.
                int count0_ = 0;
                InterfaceCachedNoArgData cache = this.INTERFACE_CACHED_NO_ARG_CACHE_UPDATER.getVolatile(this);
                // Kept as the expected head for the compare-and-set, because the walk below
                // advances the cache variable down the list.
                InterfaceCachedNoArgData originalCache = cache;
                while (true) {
                    if (cache != null) {
                        if (method != cache.cachedSeed_) {
                            count0_++;
                            cache = cache.next_;
                            continue;
                        }
                        assert DSLSupport.assertIdempotence(cache.cachedSeed_.getParameterCount() == 0);
                        assert DSLSupport.assertIdempotence(cache.cachedSeed_.getDeclaringKlass().isInterface());
                        if (receiver.getKlass() != cache.cachedKlass_) {
                            count0_++;
                            cache = cache.next_;
                            continue;
                        }
                    }
                    // Reached when the list held no match; the guards below decide whether a new
                    // entry may be added.
                    if (cache == null) {
                        Method seed = method;
                        // Only zero-parameter methods declared on interfaces qualify; any other
                        // call falls through to the next specialization with cache still null.
                        if ((seed.getParameterCount() == 0) && (seed.getDeclaringKlass().isInterface())) {
                            Klass klass = receiver.getKlass();
                            // This repeats the receiver-class guard against the Klass just read
                            // from the same receiver, so it holds whenever the entry is built
                            // here.
                            if (receiver.getKlass() == klass) {
                                // Caps the list at three entries. For example, with three entries
                                // already present for other method and Klass pairs, count0_ is 3,
                                // nothing is added and the call moves on to the keyed general
                                // list.
                                if (count0_ < (3)) {
                                    // The new entry is adopted as a child of this node and points
                                    // at the head that was read, so publishing it prepends it
                                    // without changing the older entries.
                                    cache = insert(new InterfaceCachedNoArgData(originalCache));
                                    cache.cachedSeed_ = seed;
                                    cache.cachedKlass_ = klass;
                                    k0_:
                                    {
                                        // Resolves the target once for this receiver Klass. The
                                        // direct call node is tied to that target's call target,
                                        // so later calls with the same keys skip both the lookup
                                        // and the indirect call.
                                        cache.m_ = interfaceLookup(receiver, method);
                                        cache.callNode_ = cache.insert(DirectCallNode.create(cache.m_.getCallTarget()));
                                    }
                                    // If another thread replaced the head since it was read, this
                                    // entry is dropped and the search restarts, so no published
                                    // entry is lost.
                                    if (!INTERFACE_CACHED_NO_ARG_CACHE_UPDATER.compareAndSet(this, originalCache, cache)) {
                                        continue interfaceNoArgSearch;
                                    }
                                    // The bit is set only after the entry is visible, so execute
                                    // never sees the bit with an empty list for a method it could
                                    // match.
                                    state = (state | 0b1 /* add-active doInterfaceCachedNoArg(StaticObject, Method, Object[], Method, Klass, Method, DirectCallNode) */);
                                    stateBits = state;
                                }
                            }
                        }
                    }
                    // Non-null means an entry was found or just added; null means the guards or
                    // the limit ruled this specialization out, and control moves on.
                    if (cache != null) {
                        return doInterfaceCachedNoArg(receiver, method, arguments, cache.cachedSeed_, cache.cachedKlass_, cache.m_, cache.callNode_);
                    }
                    break interfaceNoArgSearch;
                }
            }
        }
        // 0b110000 covers virtual uncached (0b10000) and virtual unknown (0b100000), the broader
        // strategies for class-declared methods.
        if ((state & 0b110000) == 0 /* only-active doVirtualCachedNoArg(StaticObject, Method, Object[], Method, Klass, Method, DirectCallNode) */) {
            virtualNoArgSearch:
            while (true) {
                int count0_ = 0;
                VirtualCachedNoArgData cache = this.VIRTUAL_CACHED_NO_ARG_CACHE_UPDATER.getVolatile(this);
                VirtualCachedNoArgData originalCache = cache;
                while (true) {
                    if (cache != null) {
                        if (method != cache.cachedSeed_) {
                            count0_++;
                            cache = cache.next_;
                            continue;
                        }
                        assert DSLSupport.assertIdempotence(cache.cachedSeed_.getParameterCount() == 0);
                        assert DSLSupport.assertIdempotence(!cache.cachedSeed_.getDeclaringKlass().isInterface());
                        if (receiver.getKlass() != cache.cachedKlass_) {
                            count0_++;
                            cache = cache.next_;
                            continue;
                        }
                    }
                    if (cache == null) {
                        Method seed = method;
                        // Mirror of the interface case: zero parameters and a declaring Klass that
                        // is not an interface, resolved below with virtualLookup.
                        if ((seed.getParameterCount() == 0) && (!seed.getDeclaringKlass().isInterface())) {
                            Klass klass = receiver.getKlass();
                            if (receiver.getKlass() == klass) {
                                if (count0_ < (3)) {
                                    cache = insert(new VirtualCachedNoArgData(originalCache));
                                    cache.cachedSeed_ = seed;
                                    cache.cachedKlass_ = klass;
                                    k0_:
                                    {
                                        cache.m_ = virtualLookup(receiver, method);
                                        cache.callNode_ = cache.insert(DirectCallNode.create(cache.m_.getCallTarget()));
                                    }
                                    if (!VIRTUAL_CACHED_NO_ARG_CACHE_UPDATER.compareAndSet(this, originalCache, cache)) {
                                        continue virtualNoArgSearch;
                                    }
                                    state = (state | 0b1000 /* add-active doVirtualCachedNoArg(StaticObject, Method, Object[], Method, Klass, Method, DirectCallNode) */);
                                    stateBits = state;
                                }
                            }
                        }
                    }
                    if (cache != null) {
                        return doVirtualCachedNoArg(receiver, method, arguments, cache.cachedSeed_, cache.cachedKlass_, cache.m_, cache.callNode_);
                    }
                    break virtualNoArgSearch;
                }
            }
        }
        // The keyed general list for interface methods, with the same mask as the no-arg list. Its
        // guard ignores the parameter count, so a no-arg method whose own list is full also lands
        // here; for example, a fourth receiver Klass for it gets an entry in this list.
        if ((state & 0b110) == 0 /* only-active doInterfaceCached(StaticObject, Method, Object[], Method, Klass, Method, InvokeEspressoNode, InteropUnwrapNode) */) {
            interfaceCachedSearch:
            while (true) {
                int count0_ = 0;
                InterfaceCachedData cache = this.INTERFACE_CACHED_CACHE_UPDATER.getVolatile(this);
                InterfaceCachedData originalCache = cache;
                while (true) {
                    if (cache != null) {
                        if (method != cache.cachedSeed_) {
                            count0_++;
                            cache = cache.next_;
                            continue;
                        }
                        assert DSLSupport.assertIdempotence(cache.cachedSeed_.getDeclaringKlass().isInterface());
                        if (receiver.getKlass() != cache.cachedKlass_) {
                            count0_++;
                            cache = cache.next_;
                            continue;
                        }
                    }
                    if (cache == null) {
                        Method seed = method;
                        // Only the declaring-Klass test is a guard here; methods with any number
                        // of parameters are accepted.
                        if (seed.getDeclaringKlass().isInterface()) {
                            Klass klass = receiver.getKlass();
                            if (receiver.getKlass() == klass) {
                                if (count0_ < (3)) {
                                    cache = insert(new InterfaceCachedData(originalCache));
                                    cache.cachedSeed_ = seed;
                                    cache.cachedKlass_ = klass;
                                    k0_:
                                    {
                                        // The resolved target is cached, but the call goes through
                                        // InvokeEspressoNode instead of a direct call node.
                                        cache.m_ = interfaceLookup(receiver, method);
                                        InvokeEspressoNode invoke = cache.insert(InvokeEspressoNodeGen.create());
                                        // Fails at once if a node factory ever returns null,
                                        // because a null child here would be treated as a missing
                                        // cache.
                                        Objects.requireNonNull(invoke, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        cache.invoke_ = invoke;
                                        InteropUnwrapNode unwrapNode = cache.insert(InteropUnwrapNodeGen.create());
                                        Objects.requireNonNull(unwrapNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        cache.unwrapNode_ = unwrapNode;
                                    }
                                    // Same publish-or-retry rule as the no-arg list: losing the
                                    // race discards this entry and searches again.
                                    if (!INTERFACE_CACHED_CACHE_UPDATER.compareAndSet(this, originalCache, cache)) {
                                        continue interfaceCachedSearch;
                                    }
                                    state = (state | 0b1000000 /* add-active doInterfaceCached(StaticObject, Method, Object[], Method, Klass, Method, InvokeEspressoNode, InteropUnwrapNode) */);
                                    stateBits = state;
                                }
                            }
                        }
                    }
                    if (cache != null) {
                        return doInterfaceCached(receiver, method, arguments, cache.cachedSeed_, cache.cachedKlass_, cache.m_, cache.invoke_, cache.unwrapNode_);
                    }
                    break interfaceCachedSearch;
                }
            }
        }
        // Keyed general list for class-declared methods; it takes class methods of any arity that
        // could not be placed in the virtual no-arg list.
        if ((state & 0b110000) == 0 /* only-active doVirtualCached(StaticObject, Method, Object[], Method, Klass, Method, InvokeEspressoNode, InteropUnwrapNode) */) {
            virtualCachedSearch:
            while (true) {
                int count0_ = 0;
                VirtualCachedData cache = this.VIRTUAL_CACHED_CACHE_UPDATER.getVolatile(this);
                VirtualCachedData originalCache = cache;
                while (true) {
                    if (cache != null) {
                        if (method != cache.cachedSeed_) {
                            count0_++;
                            cache = cache.next_;
                            continue;
                        }
                        assert DSLSupport.assertIdempotence(!cache.cachedSeed_.getDeclaringKlass().isInterface());
                        if (receiver.getKlass() != cache.cachedKlass_) {
                            count0_++;
                            cache = cache.next_;
                            continue;
                        }
                    }
                    if (cache == null) {
                        Method seed = method;
                        if (!seed.getDeclaringKlass().isInterface()) {
                            Klass klass = receiver.getKlass();
                            if (receiver.getKlass() == klass) {
                                if (count0_ < (3)) {
                                    cache = insert(new VirtualCachedData(originalCache));
                                    cache.cachedSeed_ = seed;
                                    cache.cachedKlass_ = klass;
                                    k0_:
                                    {
                                        // virtualLookup resolves the target for this receiver
                                        // Klass; it is done once per entry and reused by every
                                        // call that matches the same two keys.
                                        cache.m_ = virtualLookup(receiver, method);
                                        InvokeEspressoNode invoke = cache.insert(InvokeEspressoNodeGen.create());
                                        Objects.requireNonNull(invoke, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        cache.invoke_ = invoke;
                                        InteropUnwrapNode unwrapNode = cache.insert(InteropUnwrapNodeGen.create());
                                        Objects.requireNonNull(unwrapNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        cache.unwrapNode_ = unwrapNode;
                                    }
                                    if (!VIRTUAL_CACHED_CACHE_UPDATER.compareAndSet(this, originalCache, cache)) {
                                        continue virtualCachedSearch;
                                    }
                                    state = (state | 0b10000000 /* add-active doVirtualCached(StaticObject, Method, Object[], Method, Klass, Method, InvokeEspressoNode, InteropUnwrapNode) */);
                                    stateBits = state;
                                }
                            }
                        }
                    }
                    if (cache != null) {
                        return doVirtualCached(receiver, method, arguments, cache.cachedSeed_, cache.cachedKlass_, cache.m_, cache.invoke_, cache.unwrapNode_);
                    }
                    break virtualCachedSearch;
                }
            }
        }
        // Skipped only when interface unknown is active. It holds one entry keyed by method alone
        // and is reached once both keyed interface lists failed to match and were full or ruled
        // out.
        if ((state & 0b100) == 0 /* only-active doInterfaceUncached(StaticObject, Method, Object[], Method, InvokeEspressoNode, InteropUnwrapNode) */) {
            while (true) {
                int count0_ = 0;
                InterfaceUncachedData cache = this.INTERFACE_UNCACHED_CACHE_UPDATER.getVolatile(this);
                InterfaceUncachedData originalCache = cache;
                if (cache != null) {
                    if (method == cache.cachedSeed_) {
                        assert DSLSupport.assertIdempotence(cache.cachedSeed_.getDeclaringKlass().isInterface());
                    } else {
                        // A different method is already stored; count0_ becomes 1, which blocks a
                        // second entry, so this call falls through to the unknown strategy.
                        count0_++;
                        cache = null;
                    }
                }
                if (cache == null) {
                    // A limit of one: an entry is made only when none exists yet.
                    if (count0_ < (1)) {
                        Method seed = method;
                        if (seed.getDeclaringKlass().isInterface()) {
                            cache = insert(new InterfaceUncachedData());
                            cache.cachedSeed_ = seed;
                            InvokeEspressoNode invoke = cache.insert(InvokeEspressoNodeGen.create());
                            Objects.requireNonNull(invoke, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            cache.invoke_ = invoke;
                            InteropUnwrapNode unwrapNode = cache.insert(InteropUnwrapNodeGen.create());
                            Objects.requireNonNull(unwrapNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            cache.unwrapNode_ = unwrapNode;
                            // Publishing can lose to another thread; the loop then rereads the
                            // field and checks the winning entry before trying again.
                            if (!INTERFACE_UNCACHED_CACHE_UPDATER.compareAndSet(this, originalCache, cache)) {
                                continue;
                            }
                            // Once the method-keyed strategy is active, the per-Klass interface
                            // lists are dropped and their bits cleared. The mask test at the keyed
                            // sections then keeps them from being rebuilt.
                            this.interfaceCachedNoArg_cache = null;
                            this.interfaceCached_cache = null;
                            state = (state & 0xfffffffe /* remove-inactive doInterfaceCachedNoArg(StaticObject, Method, Object[], Method, Klass, Method, DirectCallNode) */);
                            state = (state & 0xffffffbf /* remove-inactive doInterfaceCached(StaticObject, Method, Object[], Method, Klass, Method, InvokeEspressoNode, InteropUnwrapNode) */);
                            state = (state | 0b10 /* add-active doInterfaceUncached(StaticObject, Method, Object[], Method, InvokeEspressoNode, InteropUnwrapNode) */);
                            stateBits = state;
                        }
                    }
                }
                if (cache != null) {
                    return doInterfaceUncached(receiver, method, arguments, cache.cachedSeed_, cache.invoke_, cache.unwrapNode_);
                }
                break;
            }
        }
        // Counterpart for class-declared methods: one method-keyed entry, skipped once virtual
        // unknown is active.
        if ((state & 0b100000) == 0 /* only-active doVirtualUncached(StaticObject, Method, Object[], Method, InvokeEspressoNode, InteropUnwrapNode) */) {
            while (true) {
                int count3_ = 0;
                VirtualUncachedData cache1 = this.VIRTUAL_UNCACHED_CACHE_UPDATER.getVolatile(this);
                VirtualUncachedData originalCache1 = cache1;
                if (cache1 != null) {
                    if (method == cache1.cachedSeed_) {
                        assert DSLSupport.assertIdempotence(!cache1.cachedSeed_.getDeclaringKlass().isInterface());
                    } else {
                        count3_++;
                        cache1 = null;
                    }
                }
                if (cache1 == null) {
                    // Only the first class method seen gets this entry; a second distinct method
                    // leaves count3_ at 1 and moves on to virtual unknown.
                    if (count3_ < (1)) {
                        Method seed1 = method;
                        if (!seed1.getDeclaringKlass().isInterface()) {
                            cache1 = insert(new VirtualUncachedData());
                            cache1.cachedSeed_ = seed1;
                            InvokeEspressoNode invoke = cache1.insert(InvokeEspressoNodeGen.create());
                            Objects.requireNonNull(invoke, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            cache1.invoke_ = invoke;
                            InteropUnwrapNode unwrapNode = cache1.insert(InteropUnwrapNodeGen.create());
                            Objects.requireNonNull(unwrapNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            cache1.unwrapNode_ = unwrapNode;
                            if (!VIRTUAL_UNCACHED_CACHE_UPDATER.compareAndSet(this, originalCache1, cache1)) {
                                continue;
                            }
                            // Drops the two per-Klass lists for class methods and clears their
                            // bits, so execute and later specialization pass over them.
                            this.virtualCachedNoArg_cache = null;
                            this.virtualCached_cache = null;
                            state = (state & 0xfffffff7 /* remove-inactive doVirtualCachedNoArg(StaticObject, Method, Object[], Method, Klass, Method, DirectCallNode) */);
                            state = (state & 0xffffff7f /* remove-inactive doVirtualCached(StaticObject, Method, Object[], Method, Klass, Method, InvokeEspressoNode, InteropUnwrapNode) */);
                            state = (state | 0b10000 /* add-active doVirtualUncached(StaticObject, Method, Object[], Method, InvokeEspressoNode, InteropUnwrapNode) */);
                            stateBits = state;
                        }
                    }
                }
                if (cache1 != null) {
                    return doVirtualUncached(receiver, method, arguments, cache1.cachedSeed_, cache1.invoke_, cache1.unwrapNode_);
                }
                break;
            }
        }
        // Final interface strategy, with no limit or key. Its nodes are fully built before the
        // fence and the plain field write that publishes them. The write also discards the three
        // narrower interface caches, leaving one path for every interface method.
        if (method.getDeclaringKlass().isInterface()) {
            InterfaceUnknownData cache_doInterfaceUnknown_ = insert(new InterfaceUnknownData());
            InvokeEspressoNode invoke = cache_doInterfaceUnknown_.insert(InvokeEspressoNodeGen.create());
            Objects.requireNonNull(invoke, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            cache_doInterfaceUnknown_.invoke_ = invoke;
            InteropUnwrapNode unwrapNode = cache_doInterfaceUnknown_.insert(InteropUnwrapNodeGen.create());
            Objects.requireNonNull(unwrapNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            cache_doInterfaceUnknown_.unwrapNode_ = unwrapNode;
            // Orders the child node writes before the field write that publishes the data node, so
            // a reader of the field does not see it half built.
            VarHandle.storeStoreFence();
            this.interfaceUnknown_cache = cache_doInterfaceUnknown_;
            this.interfaceCachedNoArg_cache = null;
            this.interfaceCached_cache = null;
            this.interfaceUncached_cache = null;
            // Clears the three narrower interface bits and sets 0b100. For example, a mask of
            // 0b1000011 becomes 0b0000100.
            state = (state & 0xfffffffe /* remove-inactive doInterfaceCachedNoArg(StaticObject, Method, Object[], Method, Klass, Method, DirectCallNode) */);
            state = (state & 0xffffffbf /* remove-inactive doInterfaceCached(StaticObject, Method, Object[], Method, Klass, Method, InvokeEspressoNode, InteropUnwrapNode) */);
            state = (state & 0xfffffffd /* remove-inactive doInterfaceUncached(StaticObject, Method, Object[], Method, InvokeEspressoNode, InteropUnwrapNode) */);
            state = (state | 0b100 /* add-active doInterfaceUnknown(StaticObject, Method, Object[], InvokeEspressoNode, InteropUnwrapNode) */);
            stateBits = state;
            return doInterfaceUnknown(receiver, method, arguments, invoke, unwrapNode);
        }
        // Final strategy for class-declared methods, built and published the same way; it replaces
        // all three narrower virtual caches.
        if (!method.getDeclaringKlass().isInterface()) {
            VirtualUnknownData cache_doVirtualUnknown_ = insert(new VirtualUnknownData());
            InvokeEspressoNode invoke = cache_doVirtualUnknown_.insert(InvokeEspressoNodeGen.create());
            Objects.requireNonNull(invoke, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            cache_doVirtualUnknown_.invoke_ = invoke;
            InteropUnwrapNode unwrapNode = cache_doVirtualUnknown_.insert(InteropUnwrapNodeGen.create());
            Objects.requireNonNull(unwrapNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            cache_doVirtualUnknown_.unwrapNode_ = unwrapNode;
            VarHandle.storeStoreFence();
            this.virtualUnknown_cache = cache_doVirtualUnknown_;
            this.virtualCachedNoArg_cache = null;
            this.virtualCached_cache = null;
            this.virtualUncached_cache = null;
            // Clears the three narrower virtual bits and sets 0b100000. For example, a mask of
            // 0b10011000 becomes 0b00100000.
            state = (state & 0xfffffff7 /* remove-inactive doVirtualCachedNoArg(StaticObject, Method, Object[], Method, Klass, Method, DirectCallNode) */);
            state = (state & 0xffffff7f /* remove-inactive doVirtualCached(StaticObject, Method, Object[], Method, Klass, Method, InvokeEspressoNode, InteropUnwrapNode) */);
            state = (state & 0xffffffef /* remove-inactive doVirtualUncached(StaticObject, Method, Object[], Method, InvokeEspressoNode, InteropUnwrapNode) */);
            state = (state | 0b100000 /* add-active doVirtualUnknown(StaticObject, Method, Object[], InvokeEspressoNode, InteropUnwrapNode) */);
            stateBits = state;
            return doVirtualUnknown(receiver, method, arguments, invoke, unwrapNode);
        }
        // Reached only if neither of the two complementary declaring-Klass tests returned above.
        throw new UnsupportedSpecializationException(this, null, new Object[]{receiver, method, arguments});
    }

    /**
     * Builds the exception behind a boundary so its allocation stays out of compiled code; the
     * Uncached variant uses it when no branch applies.
     */
    @TruffleBoundary
    private static UnsupportedSpecializationException newUnsupportedSpecializationException3(Node arg0Value, Object arg1Value, Object arg2Value, Object arg3Value) {
        return new UnsupportedSpecializationException(arg0Value, null, new Object[]{arg1Value, arg2Value, arg3Value});
    }

    /**
     * Each call returns a new node with a zero mask; it specializes on first execution.
     */
    @NeverDefault
    public static LookupAndInvokeKnownMethodNode create() {
        return new LookupAndInvokeKnownMethodNodeGen();
    }

    /**
     * Returns the shared instance, which resolves and invokes on every call without keeping any
     * cache.
     */
    @NeverDefault
    public static LookupAndInvokeKnownMethodNode getUncached() {
        return UNCACHED;
    }

    /**
     * One entry of the interface no-arg list. Replacement is denied, so the entry stays fixed in
     * the tree until its whole list is dropped. next_ is a child, so the chain is adopted together
     * with this entry.
     */
    @GeneratedBy(LookupAndInvokeKnownMethodNode.class)
    @DenyReplace
    private static final class InterfaceCachedNoArgData extends Node implements DSLSupport.SpecializationDataNode {

        @Child InterfaceCachedNoArgData next_;
        /**
         * cachedSeed_ and cachedKlass_ are the two match keys; m_ is the target resolved for them,
         * and callNode_ calls that target directly.
         */
        @CompilationFinal Method cachedSeed_;
        @CompilationFinal Klass cachedKlass_;
        @CompilationFinal Method m_;
        @Child DirectCallNode callNode_;

        InterfaceCachedNoArgData(InterfaceCachedNoArgData next_) {
            this.next_ = next_;
        }
    }
    /**
     * One entry of the class-method no-arg list; same layout and matching rules as the interface
     * no-arg entry, with the target found by virtualLookup.
     */
    @GeneratedBy(LookupAndInvokeKnownMethodNode.class)
    @DenyReplace
    private static final class VirtualCachedNoArgData extends Node implements DSLSupport.SpecializationDataNode {

        @Child VirtualCachedNoArgData next_;
        @CompilationFinal Method cachedSeed_;
        @CompilationFinal Klass cachedKlass_;
        @CompilationFinal Method m_;
        @Child DirectCallNode callNode_;

        VirtualCachedNoArgData(VirtualCachedNoArgData next_) {
            this.next_ = next_;
        }
    }
    /**
     * One entry of the keyed general interface list; it keeps the resolved target plus the invoke
     * and unwrap nodes used to call it with arguments.
     */
    @GeneratedBy(LookupAndInvokeKnownMethodNode.class)
    @DenyReplace
    private static final class InterfaceCachedData extends Node implements DSLSupport.SpecializationDataNode {

        @Child InterfaceCachedData next_;
        @CompilationFinal Method cachedSeed_;
        @CompilationFinal Klass cachedKlass_;
        @CompilationFinal Method m_;
        @Child InvokeEspressoNode invoke_;
        @Child InteropUnwrapNode unwrapNode_;

        InterfaceCachedData(InterfaceCachedData next_) {
            this.next_ = next_;
        }
    }
    /**
     * One entry of the keyed general list for class methods; it mirrors the interface entry with a
     * target found by virtualLookup.
     */
    @GeneratedBy(LookupAndInvokeKnownMethodNode.class)
    @DenyReplace
    private static final class VirtualCachedData extends Node implements DSLSupport.SpecializationDataNode {

        @Child VirtualCachedData next_;
        @CompilationFinal Method cachedSeed_;
        @CompilationFinal Klass cachedKlass_;
        @CompilationFinal Method m_;
        @Child InvokeEspressoNode invoke_;
        @Child InteropUnwrapNode unwrapNode_;

        VirtualCachedData(VirtualCachedData next_) {
            this.next_ = next_;
        }
    }
    /**
     * Single entry for the method-keyed interface strategy; it stores no Klass or target because
     * the receiver may be of any class.
     */
    @GeneratedBy(LookupAndInvokeKnownMethodNode.class)
    @DenyReplace
    private static final class InterfaceUncachedData extends Node implements DSLSupport.SpecializationDataNode {

        @CompilationFinal Method cachedSeed_;
        @Child InvokeEspressoNode invoke_;
        @Child InteropUnwrapNode unwrapNode_;

    }
    /**
     * Single entry for the method-keyed strategy on class methods; it holds the seed and the two
     * helper nodes only.
     */
    @GeneratedBy(LookupAndInvokeKnownMethodNode.class)
    @DenyReplace
    private static final class VirtualUncachedData extends Node implements DSLSupport.SpecializationDataNode {

        @CompilationFinal Method cachedSeed_;
        @Child InvokeEspressoNode invoke_;
        @Child InteropUnwrapNode unwrapNode_;

    }
    /**
     * Holds the invoke and unwrap nodes for the broadest interface strategy; there is no key,
     * since any interface method is accepted.
     */
    @GeneratedBy(LookupAndInvokeKnownMethodNode.class)
    @DenyReplace
    private static final class InterfaceUnknownData extends Node implements DSLSupport.SpecializationDataNode {

        @Child InvokeEspressoNode invoke_;
        @Child InteropUnwrapNode unwrapNode_;

    }
    /**
     * Holds the invoke and unwrap nodes for the broadest strategy on class methods.
     */
    @GeneratedBy(LookupAndInvokeKnownMethodNode.class)
    @DenyReplace
    private static final class VirtualUnknownData extends Node implements DSLSupport.SpecializationDataNode {

        @Child InvokeEspressoNode invoke_;
        @Child InteropUnwrapNode unwrapNode_;

    }
    /**
     * Shared, stateless variant that cannot be adopted into a tree, so one instance may serve many
     * callers at once.
     */
    @GeneratedBy(LookupAndInvokeKnownMethodNode.class)
    @DenyReplace
    private static final class Uncached extends LookupAndInvokeKnownMethodNode implements UnadoptableNode {

        /**
         * Runs behind a boundary and always takes the broadest strategy, using the shared uncached
         * helper nodes: interface methods go to doInterfaceUnknown and all others to
         * doVirtualUnknown.
         */
        @Override
        @TruffleBoundary
        public Object execute(StaticObject receiver, Method method, Object[] arguments) {
            if (method.getDeclaringKlass().isInterface()) {
                return doInterfaceUnknown(receiver, method, arguments, InvokeEspressoNodeGen.getUncached(), InteropUnwrapNodeGen.getUncached());
            }
            if (!method.getDeclaringKlass().isInterface()) {
                return doVirtualUnknown(receiver, method, arguments, InvokeEspressoNodeGen.getUncached(), InteropUnwrapNodeGen.getUncached());
            }
            throw LookupAndInvokeKnownMethodNodeGen.newUnsupportedSpecializationException3(this, receiver, method, arguments);
        }
    }
}
