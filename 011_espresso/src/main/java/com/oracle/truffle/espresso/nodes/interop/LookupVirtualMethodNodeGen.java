/*
 * Resolves a method name and arity on a Klass to an array of candidate Methods, and handles
 * primitive, array and object klasses on separate paths. The int field state records which paths
 * are active. execute tries only the active paths and otherwise calls executeAndSpecialize, which
 * turns on a path, fills caches and returns the result. Array and object lookups each keep at most
 * two cache entries in immutable linked lists that are swapped in by compare-and-set. Object
 * entries also hold the KlassVersion assumption and are removed through removeCached once it is
 * invalid. A lookup that would need a third entry clears that cache and switches the kind to its
 * generic path for good, while the Uncached singleton always calls the generic handlers directly.
 */
package com.oracle.truffle.espresso.nodes.interop;

import com.oracle.truffle.api.Assumption;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.DSLSupport.SpecializationDataNode;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.UnknownIdentifierException;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.espresso.impl.ArrayKlass;
import com.oracle.truffle.espresso.impl.Klass;
import com.oracle.truffle.espresso.impl.Method;
import com.oracle.truffle.espresso.impl.ObjectKlass;
import com.oracle.truffle.espresso.impl.ObjectKlass.KlassVersion;
import com.oracle.truffle.espresso.impl.PrimitiveKlass;

import java.lang.invoke.MethodHandles;

@GeneratedBy(LookupVirtualMethodNode.class)
public final class LookupVirtualMethodNodeGen extends LookupVirtualMethodNode {

    /**
     * The updaters look up the cache fields by name, so these strings must match the declarations
     * below; they give the volatile reads and compare-and-set used when the lists change.
     */
    static final InlineSupport.ReferenceField<ArrayCachedData> ARRAY_CACHED_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "arrayCached_cache", ArrayCachedData.class);
    static final InlineSupport.ReferenceField<CachedData> CACHED_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached_cache", CachedData.class);
    private static final Uncached UNCACHED = new Uncached();

    /**
     * Bit 0b1 is primitive, 0b10 array cached, 0b100 array generic, 0b1000 object cached and
     * 0b10000 object generic; zero means nothing has run yet, so execute goes straight to
     * executeAndSpecialize.
     */
    @CompilationFinal private int state;
    /**
     * Head of a list keyed only by method name and arity, with new entries added at the front; it
     * holds at most two entries and is set to null once array generic is active.
     */
    @CompilationFinal @UnsafeAccessedField private ArrayCachedData arrayCached_cache;
    /**
     * Head of a list keyed by the klass of a KlassVersion, the method name and the arity; it holds
     * at most two entries and is set to null once object generic is active.
     */
    @CompilationFinal @UnsafeAccessedField private CachedData cached_cache;

    private LookupVirtualMethodNodeGen() {
    }

    @Override
    @ExplodeLoop
    public Method[] execute(Klass klass, String methodName, int arity) throws UnknownIdentifierException, ArityException {
        int stateLocal = state;
        if (stateLocal != 0 /* is-active */) {
            if ((stateLocal & 0b1) != 0 /* is-state_0 doPrimitive(PrimitiveKlass, String, int) */ && klass instanceof PrimitiveKlass) {
                PrimitiveKlass klassCasted = (PrimitiveKlass) klass;
                return doPrimitive(klassCasted, methodName, arity);
            }
            if ((stateLocal & 0b110) != 0 /* is-state_0 doArrayCached(Klass, String, int, String, int, Method[]) || is-state_0 doArrayGeneric(ArrayKlass, String, int) */ && klass instanceof ArrayKlass) {
                ArrayKlass klassCasted = (ArrayKlass) klass;
                if ((stateLocal & 0b10) != 0 /* is-state_0 doArrayCached(Klass, String, int, String, int, Method[]) */) {
                    ArrayCachedData s1_ = arrayCached_cache;
                    while (s1_ != null) {
                        // The klass is not part of the key, so every array klass shares the entry
                        // for a given name and arity, because the methods were resolved once on
                        // the klass from getJLObject.
                        if (methodName.equals(s1_.cachedMethodName) && arity == s1_.cachedArity) {
                            return doArrayCached(klassCasted, methodName, arity, s1_.cachedMethodName, s1_.cachedArity, s1_.methods);
                        }
                        s1_ = s1_.next;
                    }
                }
                if ((stateLocal & 0b100) != 0 /* is-state_0 doArrayGeneric(ArrayKlass, String, int) */) {
                    return doArrayGeneric(klassCasted, methodName, arity);
                }
            }
            if ((stateLocal & 0b11000) != 0 /* is-state_0 doCached(ObjectKlass, String, int, KlassVersion, String, int, Method[]) || is-state_0 doGeneric(ObjectKlass, String, int) */ && klass instanceof ObjectKlass) {
                ObjectKlass klassCasted = (ObjectKlass) klass;
                if ((stateLocal & 0b1000) != 0 /* is-state_0 doCached(ObjectKlass, String, int, KlassVersion, String, int, Method[]) */) {
                    CachedData s3_ = cached_cache;
                    while (s3_ != null) {
                        // An invalid assumption found while walking the list, even on an entry
                        // that would not match, removes that entry and specializes again instead
                        // of scanning on.
                        if (!Assumption.isValidAssumption(s3_.assumption)) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            removeCached(s3_);
                            return executeAndSpecialize(klassCasted, methodName, arity);
                        }
                        // A hit needs the current klass to equal the klass of the cached version,
                        // as well as the same name and arity.
                        if (klassCasted.equals(s3_.cachedKlass.getKlass()) && methodName.equals(s3_.cachedMethodName) && arity == s3_.cachedArity) {
                            return doCached(klassCasted, methodName, arity, s3_.cachedKlass, s3_.cachedMethodName, s3_.cachedArity, s3_.methods);
                        }
                        s3_ = s3_.next;
                    }
                }
                if ((stateLocal & 0b10000) != 0 /* is-state_0 doGeneric(ObjectKlass, String, int) */) {
                    return doGeneric(klassCasted, methodName, arity);
                }
            }
        }
        // Reached when state is zero, when no cached entry matched and no generic bit is set, or
        // when the klass kind has no active path.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(klass, methodName, arity);
    }

    /**
     * Changes state and the caches, so it runs only after the caller has left compiled code
     * through transferToInterpreterAndInvalidate.
     */
    private Method[] executeAndSpecialize(Klass klass, String methodName, int arity) throws UnknownIdentifierException, ArityException {
        int state0 = state;
        if (klass instanceof PrimitiveKlass) {
            PrimitiveKlass klassCasted = (PrimitiveKlass) klass;
            // Primitive lookups need no cache, so setting one bit is enough and it is never
            // cleared.
            this.state = state0 = state0 | 0b1 /* add-active state_0 doPrimitive(PrimitiveKlass, String, int) */;
            return doPrimitive(klassCasted, methodName, arity);
        }
        if (klass instanceof ArrayKlass) {
            ArrayKlass klassCasted = (ArrayKlass) klass;
            // Once array generic is active, new lookups never go back to creating cached entries.
            if ((state0 & 0b100) == 0 /* is-not-state_ doArrayGeneric(ArrayKlass, String, int) */) {
                while (true) {
                    int boundaryDepth_ = 0;
                    // The head is read again on each retry, so a list that another thread has just
                    // published is walked before adding anything.
                    ArrayCachedData s1_ = ARRAY_CACHED_CACHE_UPDATER.getVolatile(this);
                    ArrayCachedData s1_original = s1_;
                    while (s1_ != null) {
                        if (methodName.equals(s1_.cachedMethodName) && arity == s1_.cachedArity) {
                            break;
                        }
                        s1_ = s1_.next;
                        boundaryDepth_++;
                    }
                    // boundaryDepth_ counts the entries walked without a match; for example, with
                    // entries for "toString"/0 and "hashCode"/0, a lookup of "equals"/1 ends with
                    // depth 2, adds no entry and falls through to the generic path below.
                    if (s1_ == null && boundaryDepth_ < 2) {
                        s1_ = new ArrayCachedData(s1_original);
                        s1_.cachedMethodName = methodName;
                        s1_.cachedArity = arity;
                        // The methods are found with doGeneric on the klass returned by
                        // getJLObject for the array's meta, which is why one entry fits every
                        // array klass.
                        Method[] methodsInterop__new = doGeneric(LookupVirtualMethodNode.getJLObject(klassCasted.getMeta()), methodName, arity);
                        s1_.methods = methodsInterop__new;
                        // another thread changed the cache in between; retry
                        if (!ARRAY_CACHED_CACHE_UPDATER.compareAndSet(this, s1_original, s1_)) {
                            // The new entry was built on top of the old head; if the head changed,
                            // the entry is thrown away and the loop walks the new list.
                            continue;
                        }
                        this.state = state0 = state0 | 0b10 /* add-active state_0 doArrayCached(Klass, String, int, String, int, Method[]) */;
                    }
                    // s1_ is null here only when the list already had two entries, so execution
                    // breaks out to the generic setup.
                    if (s1_ != null) {
                        Method[] methodsInterop_1 = doArrayCached(klassCasted, methodName, arity, s1_.cachedMethodName, s1_.cachedArity, s1_.methods);
                        return methodsInterop_1;
                    }
                    break;
                }
            }
            // The cache is dropped and its bit cleared before the generic bit is set, so execute
            // never walks a stale array list again.
            this.arrayCached_cache = null;
            this.state = state0 = state0 & 0xfffffffd /* remove-active state_0 doArrayCached(Klass, String, int, String, int, Method[]) */;
            this.state = state0 = state0 | 0b100 /* add-active state_0 doArrayGeneric(ArrayKlass, String, int) */;
            Method[] methodsInterop_2 = doArrayGeneric(klassCasted, methodName, arity);
            return methodsInterop_2;
        }
        if (klass instanceof ObjectKlass) {
            ObjectKlass klassCasted = (ObjectKlass) klass;
            // Once object generic is active, the cached path below is skipped completely.
            if ((state0 & 0b10000) == 0 /* is-not-state_ doGeneric(ObjectKlass, String, int) */) {
                while (true) {
                    int boundaryDepth_ = 0;
                    CachedData s3_ = CACHED_CACHE_UPDATER.getVolatile(this);
                    CachedData s3_original = s3_;
                    while (s3_ != null) {
                        // Unlike the fast path, an entry with an invalid assumption is skipped
                        // here and not removed, but it still counts toward boundaryDepth_.
                        if (klassCasted.equals(s3_.cachedKlass.getKlass()) && methodName.equals(s3_.cachedMethodName) && arity == s3_.cachedArity && Assumption.isValidAssumption(s3_.assumption)) {
                            break;
                        }
                        s3_ = s3_.next;
                        boundaryDepth_++;
                    }
                    if (s3_ == null) {
                        KlassVersion cachedKlass__ = klassCasted.getKlassVersion();
                        // An entry is made only when the klass's current version points back to
                        // this same klass and that version's assumption is still valid; otherwise
                        // the lookup falls through to doGeneric and disables caching for object
                        // klasses.
                        if (klassCasted.equals(cachedKlass__.getKlass())) {
                            Assumption assumption_ = cachedKlass__.getAssumption();
                            if (!(!Assumption.isValidAssumption(assumption_))) {
                                if (boundaryDepth_ < 2) {
                                    s3_ = new CachedData(s3_original);
                                    s3_.cachedKlass = cachedKlass__;
                                    s3_.cachedMethodName = methodName;
                                    s3_.cachedArity = arity;
                                    // Methods are resolved once against the version's klass and
                                    // reused until the assumption is invalidated.
                                    Method[] methodsInterop__new = doGeneric(cachedKlass__.getKlass(), methodName, arity);
                                    s3_.methods = methodsInterop__new;
                                    s3_.assumption = assumption_;
                                    // another thread changed the cache in between; retry
                                    if (!CACHED_CACHE_UPDATER.compareAndSet(this, s3_original, s3_)) {
                                        continue;
                                    }
                                    this.state = state0 = state0 | 0b1000 /* add-active state_0 doCached(ObjectKlass, String, int, KlassVersion, String, int, Method[]) */;
                                }
                            }
                        }
                    }
                    if (s3_ != null) {
                        Method[] methodsInterop_3 = doCached(klassCasted, methodName, arity, s3_.cachedKlass, s3_.cachedMethodName, s3_.cachedArity, s3_.methods);
                        return methodsInterop_3;
                    }
                    break;
                }
            }
            // As with arrays, the object cache is cleared before object generic is switched on, so
            // execute's object branch uses only doGeneric from now on.
            this.cached_cache = null;
            this.state = state0 = state0 & 0xfffffff7 /* remove-active state_0 doCached(ObjectKlass, String, int, KlassVersion, String, int, Method[]) */;
            this.state = state0 = state0 | 0b10000 /* add-active state_0 doGeneric(ObjectKlass, String, int) */;
            Method[] methodsInterop_4 = doGeneric(klassCasted, methodName, arity);
            return methodsInterop_4;
        }
        // Thrown for a klass that is none of PrimitiveKlass, ArrayKlass or ObjectKlass.
        throw new UnsupportedSpecializationException(this, null, klass, methodName, arity);
    }

    /**
     * Removes the given rejected entry from the cache. In case, the given entry is currently not in
     * the cache, it exits early.
     */
    void removeCached(final CachedData e) {
        while (true) {
            CachedData cur = cached_cache;
            CachedData original = cur;
            CachedData update = null;
            while (cur != null) {
                if (cur == e) {
                    // Removing the head only needs the head's next; an entry further back needs
                    // the entries in front of it copied, because next is final.
                    if (cur == original) {
                        update = cur.next;
                    } else {
                        update = original.remove(e);
                    }
                    break;
                }
                cur = cur.next;
            }
            // cur is null when e is no longer in the list, so there is nothing to do; a failed
            // compare-and-set means the list changed and the removal is tried again on the new
            // list.
            if (cur == null || CACHED_CACHE_UPDATER.compareAndSet(this, original, update)) {
                break;
            }
        }
    }

    /**
     * Building the exception is kept behind a boundary so its construction stays out of compiled
     * code.
     */
    @TruffleBoundary
    private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node node, Object klass, Object methodName, int arity) {
        return new UnsupportedSpecializationException(node, null, klass, methodName, arity);
    }

    @NeverDefault
    public static LookupVirtualMethodNode create() {
        return new LookupVirtualMethodNodeGen();
    }

    /**
     * Returns one shared instance with no caches, which any caller may use without adopting it.
     */
    @NeverDefault
    public static LookupVirtualMethodNode getUncached() {
        return UNCACHED;
    }

    @GeneratedBy(LookupVirtualMethodNode.class)
    @DenyReplace
    private static final class ArrayCachedData implements SpecializationDataNode {

        @CompilationFinal final ArrayCachedData next;
        @CompilationFinal String cachedMethodName;
        @CompilationFinal int cachedArity;
        @CompilationFinal(dimensions = 0) Method[] methods;

        /**
         * next is final, so an entry can only be added at the front and removal has to copy.
         */
        ArrayCachedData(ArrayCachedData next) {
            this.next = next;
        }
    }

    @GeneratedBy(LookupVirtualMethodNode.class)
    @DenyReplace
    private static final class CachedData implements SpecializationDataNode {

        @CompilationFinal final CachedData next;
        @CompilationFinal KlassVersion cachedKlass;
        @CompilationFinal String cachedMethodName;
        @CompilationFinal int cachedArity;
        @CompilationFinal(dimensions = 0) Method[] methods;
        @CompilationFinal Assumption assumption;

        CachedData(CachedData next) {
            this.next = next;
        }

        /**
         * Returns a copy of this entry whose chain leaves out e, copying only the entries before e
         * and sharing the tail after it; for A->B->C, A.remove(C) gives A'->B' with B' pointing to
         * null. The receiver itself is never compared with e, and if e is missing the whole chain
         * is copied.
         */
        CachedData remove(final CachedData e) {
            CachedData newNext = this.next;
            if (newNext != null) {
                if (e == newNext) {
                    newNext = newNext.next;
                } else {
                    newNext = newNext.remove(e);
                }
            }
            final CachedData copy = new CachedData(newNext);
            copy.cachedKlass = this.cachedKlass;
            copy.cachedMethodName = this.cachedMethodName;
            copy.cachedArity = this.cachedArity;
            copy.methods = this.methods;
            copy.assumption = this.assumption;
            return copy;
        }
    }

    @GeneratedBy(LookupVirtualMethodNode.class)
    @DenyReplace
    private static final class Uncached extends LookupVirtualMethodNode implements UnadoptableNode {

        @Override
        @TruffleBoundary
        public Method[] execute(Klass klass, String methodName, int arity) throws UnknownIdentifierException, ArityException {
            if (klass instanceof PrimitiveKlass) {
                PrimitiveKlass s0_ = (PrimitiveKlass) klass;
                return doPrimitive(s0_, methodName, arity);
            }
            if (klass instanceof ArrayKlass) {
                ArrayKlass s2_ = (ArrayKlass) klass;
                return doArrayGeneric(s2_, methodName, arity);
            }
            if (klass instanceof ObjectKlass) {
                ObjectKlass s4_ = (ObjectKlass) klass;
                return doGeneric(s4_, methodName, arity);
            }
            // The exception is built through the boundary helper, since this execute has no cached
            // state to fall back on.
            throw LookupVirtualMethodNodeGen.newUnsupportedSpecializationException(this, klass, methodName, arity);
        }
    }
}
