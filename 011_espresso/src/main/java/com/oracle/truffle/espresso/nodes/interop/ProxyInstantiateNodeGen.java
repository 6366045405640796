/*
 * Creates Espresso proxy instances from a wrapped proxy class, an arguments object and a target
 * type. It has four paths, chosen by whether the target type is parameterized and whether the
 * node's small caches still have room. execute tests stateBits against the inputs and runs a
 * matching cached entry or a per-path InteropLibrary. On a miss it leaves compiled code and calls
 * executeAndSpecialize, which adds a cache entry (at most three per list) or switches that path to
 * uncached mode, dropping its list for good. The static Uncached node makes the same choice of
 * path but keeps no state.
 */
package com.oracle.truffle.espresso.nodes.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport.ReferenceField;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.espresso.EspressoLanguage;
import com.oracle.truffle.espresso.impl.EspressoType;
import com.oracle.truffle.espresso.impl.ParameterizedEspressoType;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

@GeneratedBy(ProxyInstantiateNode.class)
public final class ProxyInstantiateNodeGen extends ProxyInstantiateNode {

    /**
     * Atomic field handles for the two list heads. executeAndSpecialize reads a head with a
     * volatile read and publishes a new head by compare-and-set, so entries added by concurrent
     * specializations are not lost.
     */
    static final ReferenceField<ParameterizedCachedData> PARAMETERIZED_CACHED_CACHE_UPDATER = ReferenceField.create(MethodHandles.lookup(), "parameterizedCached_cache", ParameterizedCachedData.class);
    static final ReferenceField<NoGenericsCachedData> NO_GENERICS_CACHED_CACHE_UPDATER = ReferenceField.create(MethodHandles.lookup(), "noGenericsCached_cache", NoGenericsCachedData.class);
    /**
     * Shared node returned by getUncached. It holds no caches and runs behind a boundary.
     */
    private static final Uncached UNCACHED = new Uncached();
    /**
     * createDispatched(3) gives each cache entry or uncached path its own library with a dispatch
     * limit of 3. getUncached on this factory serves the Uncached node.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

    // 0b1: parameterized cached, 0b10: parameterized uncached, 0b100: no-generics cached, 0b1000: no-generics uncached
    private @CompilationFinal int stateBits;

    /**
     * Head of a linked list of at most three entries. An entry matches only when both the wrapped
     * proxy class and the parameterized target type are the same objects, compared by reference.
     */
    @Child @UnsafeAccessedField private ProxyInstantiateNodeGen.ParameterizedCachedData parameterizedCached_cache;
    /**
     * Non-null once the parameterized path has gone uncached. It is written before bit 0b10 is
     * set.
     */
    @Child private InteropLibrary parameterizedUncachedInterop;
    /**
     * Head of a list of at most three entries for non-parameterized targets. Entries are keyed
     * only on the identity of the wrapped proxy class.
     */
    @Child @UnsafeAccessedField private ProxyInstantiateNodeGen.NoGenericsCachedData noGenericsCached_cache;
    @Child private InteropLibrary noGenericsUncachedInterop;

    private ProxyInstantiateNodeGen() {
    }

    @ExplodeLoop
    @Override
    public  StaticObject execute(WrappedProxyKlass wrappedProxyKlass, Object arguments, EspressoType targetType) {
        // A single read of the state keeps all branches consistent. Zero means nothing has been
        // specialized yet, so control goes straight to specialization.
        int bits = this.stateBits;
        if (bits != 0) {
            if ((bits & 0b11) != 0) {
                if (targetType instanceof ParameterizedEspressoType) {
                    ParameterizedEspressoType parameterizedType = (ParameterizedEspressoType) targetType;
                    if ((bits & 0b1) != 0) {
                        // @ExplodeLoop unrolls this walk in compiled code. Because matching is by
                        // reference, equal but distinct type objects occupy separate entries.
                        for (ParameterizedCachedData s = parameterizedCached_cache; s != null; s = s.next) {
                            if (s.cachedTargetType == parameterizedType && s.cachedWrappedProxyKlass == wrappedProxyKlass) {
                                EspressoLanguage language = getLanguage();
                                return doParameterizedCached(wrappedProxyKlass, arguments, parameterizedType, s.cachedWrappedProxyKlass, s.cachedTargetType, language, s.resolvedGenericTypes, s.interop);
                            }
                        }
                    }
                    if ((bits & 0b10) != 0) {
                        InteropLibrary parameterizedInterop__ = this.parameterizedUncachedInterop;
                        // The fence in executeAndSpecialize orders the field write before the bit.
                        // This null check still falls through to specialization if the field reads
                        // as null.
                        if (parameterizedInterop__ != null) {
                            EspressoLanguage language1 = getLanguage();
                            return doParameterizedUncached(wrappedProxyKlass, arguments, parameterizedType, language1, parameterizedInterop__);
                        }
                    }
                }
            }
            if ((bits & 0b1100) != 0) {
                // The same guard that executeAndSpecialize uses before creating a no-generics
                // entry.
                if ((bits & 0b100) != 0 && !isParameterizedType(targetType)) {
                    for (NoGenericsCachedData s1 = noGenericsCached_cache; s1 != null; s1 = s1.next) {
                        if (s1.cachedWrappedProxyKlass == wrappedProxyKlass) {
                            EspressoLanguage language2 = getLanguage();
                            return doNoGenericsCached(wrappedProxyKlass, arguments, targetType, s1.cachedWrappedProxyKlass, s1.resolvedGenericTypes, language2, s1.interop);
                        }
                    }
                }
                if ((bits & 0b1000) != 0) {
                    InteropLibrary noGenericsInterop__ = this.noGenericsUncachedInterop;
                    if (noGenericsInterop__ != null && !isParameterizedType(targetType)) {
                        EspressoLanguage language3 = getLanguage();
                        return doNoGenericsUncached(wrappedProxyKlass, arguments, targetType, language3, noGenericsInterop__);
                    }
                }
            }
        }
        // No path matched. Compiled code is invalidated so it is rebuilt for the new state after
        // specialization.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(wrappedProxyKlass, arguments, targetType);
    }

    /**
     * Chooses a path for the current inputs, updates the caches and stateBits, and runs the chosen
     * path at once. execute reaches it only after every active fast path has missed.
     */
    private  StaticObject executeAndSpecialize(WrappedProxyKlass wrappedProxyKlass, Object arguments, EspressoType targetType) {
        int bits = this.stateBits;
        if (targetType instanceof ParameterizedEspressoType) {
            ParameterizedEspressoType parameterizedType = (ParameterizedEspressoType) targetType;
            EspressoLanguage language4 = null;
            // The cache is consulted only while the uncached mode for this path is off. Once 0b10
            // is set, every parameterized call goes uncached.
            if ((bits & 0b10) == 0) {
                while (true) {
                    int count = 0;
                    // Snapshot of the head. It is also the expected value for the compare-and-set
                    // below.
                    ProxyInstantiateNodeGen.ParameterizedCachedData s2_ = PARAMETERIZED_CACHED_CACHE_UPDATER.getVolatile(this);
                    ProxyInstantiateNodeGen.ParameterizedCachedData s2 = s2_;
                    while (s2 != null) {
                        if (s2.cachedTargetType == parameterizedType && s2.cachedWrappedProxyKlass == wrappedProxyKlass) {
                            language4 = getLanguage();
                            break;
                        }
                        s2 = s2.next;
                        count++;
                    }
                    if (s2 == null) {
                        // With two entries, count ends at 2 and a new entry becomes the head,
                        // linked to the old head. With three, count reaches 3, nothing is added
                        // and control falls to the uncached path.
                        if (count < (3)) {
                            s2 = this.insert(new ProxyInstantiateNodeGen.ParameterizedCachedData(s2_));
                            s2.cachedWrappedProxyKlass = wrappedProxyKlass;
                            s2.cachedTargetType = parameterizedType;
                            language4 = getLanguage();
                            // Type arguments are resolved once per entry and reused on every later
                            // hit.
                            s2.resolvedGenericTypes = s2.cachedWrappedProxyKlass.fillTypeArguments(s2.cachedTargetType.getTypeArguments());
                            InteropLibrary parameterizedInterop__ = (InteropLibrary) s2.insert((INTEROP_LIBRARY.createDispatched(3)));
                            s2.interop = Objects.requireNonNull(parameterizedInterop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            // Another thread replaced the head meanwhile. The loop restarts and
                            // rescans the new list, so an entry that thread added for the same key
                            // is reused.
                            if (!PARAMETERIZED_CACHED_CACHE_UPDATER.compareAndSet(this, s2_, s2)) {
                                continue;
                            }
                            // The bit is set only after the entry is published, so execute never
                            // walks a list while its bit claims entries that are not yet
                            // reachable.
                            bits |= 0b1;
                            this.stateBits = bits;
                        }
                    }
                    // A non-null value is either an existing match or the entry just published.
                    if (s2 != null) {
                        return doParameterizedCached(wrappedProxyKlass, arguments, parameterizedType, s2.cachedWrappedProxyKlass, s2.cachedTargetType, language4, s2.resolvedGenericTypes, s2.interop);
                    }
                    break;
                }
            }
            // Reached when the list is full or the uncached bit was already set.
            EspressoLanguage language5 = null;
            language5 = getLanguage();
            InteropLibrary parameterizedInterop__ = (InteropLibrary) this.insert((INTEROP_LIBRARY.createDispatched(3)));
            parameterizedInterop__ = Objects.requireNonNull(parameterizedInterop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            // Orders the interop field write before the stateBits write, so a thread that sees
            // 0b10 also finds the library.
            VarHandle.storeStoreFence();
            this.parameterizedUncachedInterop = parameterizedInterop__;
            this.parameterizedCached_cache = null;
            // Clears the cached bit and sets the uncached one. For example, 0b101 becomes 0b110;
            // the no-generics bits are left alone.
            bits = (bits & 0xfffffffe /* remove 0b1 */) | 0b10 /* add 0b10 */;
            this.stateBits = bits;
            return doParameterizedUncached(wrappedProxyKlass, arguments, parameterizedType, language5, parameterizedInterop__);
        } else {
            EspressoLanguage language6 = null;
            // Taken for targets that are not ParameterizedEspressoType instances. Caching also
            // requires isParameterizedType to be false.
            if ((bits & 0b1000) == 0 && !isParameterizedType(targetType)) {
                while (true) {
                    int count1 = 0;
                    ProxyInstantiateNodeGen.NoGenericsCachedData s3_ = NO_GENERICS_CACHED_CACHE_UPDATER.getVolatile(this);
                    ProxyInstantiateNodeGen.NoGenericsCachedData s3 = s3_;
                    while (s3 != null) {
                        if (s3.cachedWrappedProxyKlass == wrappedProxyKlass) {
                            language6 = getLanguage();
                            break;
                        }
                        s3 = s3.next;
                        count1++;
                    }
                    if (s3 == null) {
                        if (count1 < (3)) {
                            s3 = this.insert(new ProxyInstantiateNodeGen.NoGenericsCachedData(s3_));
                            s3.cachedWrappedProxyKlass = wrappedProxyKlass;
                            // With no target type arguments, only the proxy class's own
                            // information fills the resolved types.
                            s3.resolvedGenericTypes = s3.cachedWrappedProxyKlass.fillTypeArguments();
                            language6 = getLanguage();
                            InteropLibrary noGenericsInterop__ = (InteropLibrary) s3.insert((INTEROP_LIBRARY.createDispatched(3)));
                            s3.interop = Objects.requireNonNull(noGenericsInterop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            if (!NO_GENERICS_CACHED_CACHE_UPDATER.compareAndSet(this, s3_, s3)) {
                                continue;
                            }
                            bits |= 0b100;
                            this.stateBits = bits;
                        }
                    }
                    if (s3 != null) {
                        return doNoGenericsCached(wrappedProxyKlass, arguments, targetType, s3.cachedWrappedProxyKlass, s3.resolvedGenericTypes, language6, s3.interop);
                    }
                    break;
                }
            }
            EspressoLanguage language7 = null;
            if (!isParameterizedType(targetType)) {
                language7 = getLanguage();
                InteropLibrary noGenericsInterop__ = (InteropLibrary) this.insert((INTEROP_LIBRARY.createDispatched(3)));
                noGenericsInterop__ = Objects.requireNonNull(noGenericsInterop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.noGenericsUncachedInterop = noGenericsInterop__;
                this.noGenericsCached_cache = null;
                // For example, 0b101 becomes 0b1001: the no-generics cache bit is swapped for the
                // uncached one, and the parameterized bits stay.
                bits = (bits & 0xfffffffb /* remove 0b100 */) | 0b1000 /* add 0b1000 */;
                this.stateBits = bits;
                return doNoGenericsUncached(wrappedProxyKlass, arguments, targetType, language7, noGenericsInterop__);
            } else {
                // The target is not a ParameterizedEspressoType, yet isParameterizedType reports
                // it as parameterized, so no path applies.
                throw new UnsupportedSpecializationException(this, null, wrappedProxyKlass, arguments, targetType);
            }
        }
    }

    /**
     * Keeps exception construction out of compiled code. Only the Uncached node calls it.
     */
    @TruffleBoundary
    private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node node, Object wrappedProxyKlassValue, Object argumentsValue, Object targetTypeValue) {
        return new UnsupportedSpecializationException(node, null, wrappedProxyKlassValue, argumentsValue, targetTypeValue);
    }

    @NeverDefault
    public static ProxyInstantiateNode create() {
        return new ProxyInstantiateNodeGen();
    }

    @NeverDefault
    public static ProxyInstantiateNode getUncached() {
        return UNCACHED;
    }

    /**
     * One cache entry. Its fields are filled before the compare-and-set publishes it and are
     * compilation-final from then on. Nodes are linked through next.
     */
    @GeneratedBy(ProxyInstantiateNode.class)
    @DenyReplace
    private static final class ParameterizedCachedData extends Node implements DSLSupport.SpecializationDataNode {

        @Child ProxyInstantiateNodeGen.ParameterizedCachedData next;
        @CompilationFinal WrappedProxyKlass cachedWrappedProxyKlass;
        @CompilationFinal ParameterizedEspressoType cachedTargetType;
        /**
         * With dimensions = 1, the array elements are also treated as constants in compiled code,
         * not only the array reference.
         */
        @CompilationFinal(dimensions = 1) EspressoType[] resolvedGenericTypes;
        @Child InteropLibrary interop;

        ParameterizedCachedData(ProxyInstantiateNodeGen.ParameterizedCachedData next) {
            this.next = next;
        }

    }
    /**
     * Same entry shape as above, but without a cached target type, because matching uses only the
     * proxy class.
     */
    @GeneratedBy(ProxyInstantiateNode.class)
    @DenyReplace
    private static final class NoGenericsCachedData extends Node implements DSLSupport.SpecializationDataNode {

        @Child ProxyInstantiateNodeGen.NoGenericsCachedData next;
        @CompilationFinal WrappedProxyKlass cachedWrappedProxyKlass;
        @CompilationFinal(dimensions = 1) EspressoType[] resolvedGenericTypes;
        @Child InteropLibrary interop;

        NoGenericsCachedData(ProxyInstantiateNodeGen.NoGenericsCachedData next) {
            this.next = next;
        }

    }
    /**
     * Applies the same path choice as executeAndSpecialize, but without caches or state. Each call
     * resolves its types afresh through the uncached InteropLibrary.
     */
    @GeneratedBy(ProxyInstantiateNode.class)
    @DenyReplace
    private static final class Uncached extends ProxyInstantiateNode implements UnadoptableNode {

        @TruffleBoundary
        @Override
        public  StaticObject execute(WrappedProxyKlass wrappedProxyKlass, Object arguments, EspressoType targetType) {
            if (targetType instanceof ParameterizedEspressoType) {
                ParameterizedEspressoType parameterizedType = (ParameterizedEspressoType) targetType;
                return doParameterizedUncached(wrappedProxyKlass, arguments, parameterizedType, getLanguage(), INTEROP_LIBRARY.getUncached());
            } else {
                if (!isParameterizedType(targetType)) {
                    return doNoGenericsUncached(wrappedProxyKlass, arguments, targetType, getLanguage(), INTEROP_LIBRARY.getUncached());
                }
            }
            // Reached only when the target is not a ParameterizedEspressoType but
            // isParameterizedType still returns true.
            throw newUnsupportedSpecializationException(this, wrappedProxyKlass, arguments, targetType);
        }
    }
}
