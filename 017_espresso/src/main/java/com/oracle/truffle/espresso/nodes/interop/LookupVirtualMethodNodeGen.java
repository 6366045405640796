/*
 * Resolves a virtual method by name and arity, choosing a path by the kind of class passed.
 * Primitive classes go to doPrimitive. Array classes cache up to two name-and-arity pairs,
 * resolved against the class from getJLObject whatever array class is given. Object classes cache
 * up to two entries keyed by class version and guarded by its assumption. execute tries the paths
 * whose bits are set and otherwise enters executeAndSpecialize under the node lock, which adds an
 * entry or, when none can be added, excludes that cache and turns on the matching generic path.
 */
package com.oracle.truffle.espresso.nodes.interop;

import com.oracle.truffle.api.Assumption;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.espresso.impl.ArrayKlass;
import com.oracle.truffle.espresso.impl.Klass;
import com.oracle.truffle.espresso.impl.Method;
import com.oracle.truffle.espresso.impl.ObjectKlass;
import com.oracle.truffle.espresso.impl.PrimitiveKlass;

import java.util.concurrent.locks.Lock;

@GeneratedBy(LookupVirtualMethodNode.class)
@SuppressWarnings("unused")
public final class LookupVirtualMethodNodeGen extends LookupVirtualMethodNode {

    /**
     * One shared instance handed out by getUncached; it picks a path per call and keeps no state.
     */
    private static final Uncached UNCACHED = new Uncached();

    /**
     * Active paths as bits: 0b1 primitive, 0b10 array cache, 0b100 array generic, 0b1000 object
     * cache, 0b10000 object generic. Several may be set at once because each class kind is handled
     * separately.
     */
    @CompilationFinal private volatile int specializationState;
    /**
     * 0b1 shuts off the array cache and 0b10 the object cache; no code here clears either bit.
     */
    @CompilationFinal private volatile int excludeBits;

    /**
     * Array entries are keyed only by method name and arity, newest first, with at most two.
     */
    @CompilationFinal private ArrayCachedData arrayCachedData;
    /**
     * Object entries, newest first and at most two, each tied to one class version.
     */
    @CompilationFinal private CachedData cachedData;

    private LookupVirtualMethodNodeGen() {
    }

    @Override
    @ExplodeLoop
    public Method execute(Klass klass, java.lang.String methodName, int arity) throws ArityException {
        int state = specializationState;
        if (state != 0 /* is-active */) {
            // The primitive bit is set but never cleared, so any later primitive class takes this
            // branch straight away.
            if ((state & 0b1) != 0 /* is-active doPrimitive */ && (klass instanceof PrimitiveKlass)) {
                PrimitiveKlass klass_ = (PrimitiveKlass) klass;
                return doPrimitive(klass_, methodName, arity);
            }
            if ((state & 0b110) != 0 /* is-active doArrayCached || doArrayGeneric */ && (klass instanceof ArrayKlass)) {
                ArrayKlass klass_ = (ArrayKlass) klass;
                if ((state & 0b10) != 0 /* is-active doArrayCached */ ) {
                    // doArrayCached(klass, methodName, arity, cachedMethodName, cachedArity, method)
                    for (ArrayCachedData cached0_ = this.arrayCachedData; cached0_ != null; cached0_ = cached0_.next) {
                        if (methodName.equals(cached0_.methodName) && arity == cached0_.arity) {
                            return doArrayCached(klass_, methodName, arity, cached0_.methodName, cached0_.arity, cached0_.method);
                        }
                    }
                }
                if ((state & 0b100) != 0 /* is-active doArrayGeneric */ ) {
                    // doArrayGeneric(klass, methodName, arity)
                    return doArrayGeneric(klass_, methodName, arity);
                }
            }
            if ((state & 0b11000) != 0 /* is-active doCached || doGeneric */ && (klass instanceof ObjectKlass)) {
                ObjectKlass klass_ = (ObjectKlass) klass;
                if ((state & 0b1000) != 0 /* is-active doCached */ ) {
                    // doCached(klass, methodName, arity, cachedKlass, cachedMethodName, cachedArity, method)
                    for (CachedData cached1_ = this.cachedData; cached1_ != null; cached1_ = cached1_.next) {
                        {
                            ObjectKlass.KlassVersion cachedKlass_ = cached1_.cachedKlass;
                            // An invalid assumption on any entry walked before the match removes
                            // that entry and respecializes, even when its key differs from this
                            // call.
                            if (!Assumption.isValidAssumption(cached1_.assumption)) {
                                CompilerDirectives.transferToInterpreterAndInvalidate();
                                removeCached(cached1_);
                                return executeAndSpecialize(klass_, methodName, arity);
                            }
                            // The incoming class is compared with the class behind the stored
                            // version, and the stored assumption, checked just above, decides
                            // whether that version still holds.
                            if (klass_.equals(cachedKlass_.getKlass()) && methodName.equals(cached1_.cachedMethodName) && arity == cached1_.cachedArity) {
                                return doCached(klass_, methodName, arity, cached1_.cachedKlass, cached1_.cachedMethodName, cached1_.cachedArity, cached1_.method);
                            }
                        }
                    }
                }
                if ((state & 0b10000) != 0 /* is-active doGeneric */ ) {
                    // doGeneric(klass, methodName, arity)
                    return doGeneric(klass_, methodName, arity);
                }
            }
        }
        // Reached when no active path fits the class kind, or no cache entry matched and the
        // generic bit for that kind is clear.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(klass, methodName, arity);
    }

    /**
     * Holds the node lock while it picks a path by class kind and updates state, lists and exclude
     * bits, then releases it before running the chosen path. Each branch returns, so only a class
     * that is not primitive, array or object reaches the throw.
     */
    private Method executeAndSpecialize(Klass klass, java.lang.String methodName, int arity) throws ArityException {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = specializationState;
            int exclude = excludeBits;
            if (klass instanceof PrimitiveKlass) {
                PrimitiveKlass klass_ = (PrimitiveKlass) klass;
                // Primitive lookups need no cache, so the bit is set and the call goes ahead.
                state = state | 0b1 /* add-active doPrimitive */ ;
                this.specializationState = state;
                lock.unlock();
                hasLock = false;
                return doPrimitive(klass_, methodName, arity);
            } else if (klass instanceof ArrayKlass) {
                ArrayKlass klass_ = (ArrayKlass) klass;
                if ((exclude & 0b1) == 0 /* is-not-exclude doArrayCached */ ) {
                    int count2_ = 0;
                    ArrayCachedData cached2_ = this.arrayCachedData;
                    if ((state & 0b10) != 0 /* is-active doArrayCached */ ) {
                        // The scan counts entries as it goes; on a miss count2_ equals the list
                        // length, and the limit check uses that count.
                        while (cached2_ != null) {
                            if (methodName.equals(cached2_.methodName) && arity == cached2_.arity) {
                                break;
                            }
                            cached2_ = cached2_.next;
                            count2_++;
                        }
                    }
                    if (cached2_ == null) {
                        // Check if the limit has been reached
                        if (count2_ < (2)) {
                            cached2_ = new ArrayCachedData(this.arrayCachedData);
                            cached2_.methodName = methodName;
                            cached2_.arity = arity;
                            // The method is resolved once through doGeneric on the class from
                            // getJLObject rather than on the array class, which is why the key
                            // holds no class.
                            cached2_.method = doGeneric(LookupVirtualMethodNode.getJLObject(klass_.getMeta()), methodName, arity);
                            this.arrayCachedData = cached2_;
                            state = state | 0b10 /* add-active doArrayCached */ ;
                            this.specializationState = state;
                        }
                    }
                    if ((cached2_ != null)) {
                        lock.unlock();
                        hasLock = false;
                        return doArrayCached(klass_, methodName, arity, cached2_.methodName, cached2_.arity, cached2_.method);
                    }
                }
                // The array list and its active bit are cleared and the exclude bit is set
                // together, so this node does not build an array cache again.
                exclude = exclude | 0b1 /* add-exclude doArrayCached */ ;
                this.excludeBits = exclude;
                this.arrayCachedData = null;
                state = state & 0xfffffffd /* remove-active doArrayCached */ ;
                state = state | 0b100 /* add-active doArrayGeneric */ ;
                this.specializationState = state;
                lock.unlock();
                hasLock = false;
                // doArrayGeneric(klass_, methodName, arity)
                return doArrayGeneric(klass_, methodName, arity);
            } else if (klass instanceof ObjectKlass) {
                ObjectKlass klass_ = (ObjectKlass) klass;
                if ((exclude & 0b10) == 0 /* is-not-exclude doCached */ ) {
                    int count3_ = 0;
                    CachedData cached3_ = this.cachedData;
                    if ((state & 0b1000) != 0 /* is-active doCached */ ) {
                        while (cached3_ != null) {
                            if (klass_.equals(cached3_.cachedKlass.getKlass()) && methodName.equals(cached3_.cachedMethodName) && arity == cached3_.cachedArity) {
                                if (cached3_.assumption == null || Assumption.isValidAssumption(cached3_.assumption)) {
                                    break;
                                }
                            }
                            cached3_ = cached3_.next;
                            count3_++;
                        }
                    }
                    if (cached3_ == null) {
                        // Check if the limit has been reached
                        ObjectKlass.KlassVersion klassVersion = klass_.getKlassVersion();
                        if (klass_.equals(klassVersion.getKlass())) {
                            Assumption assumption = klassVersion.getAssumption();
                            if (Assumption.isValidAssumption(assumption) && count3_ < (2)) {
                                cached3_ = new CachedData(this.cachedData);
                                cached3_.cachedKlass = klassVersion;
                                cached3_.cachedMethodName = methodName;
                                cached3_.cachedArity = arity;
                                // The lookup runs on the version's class and is stored with that
                                // version's assumption, which the fast path tests on every pass.
                                cached3_.method = doGeneric(klassVersion.getKlass(), methodName, arity);
                                cached3_.assumption = assumption;
                                this.cachedData = cached3_;
                                state = state | 0b1000 /* add-active doCached */ ;
                                this.specializationState = state;
                            }
                        }
                    }
                    // The lock is released before returning the cached result; clearing hasLock
                    // keeps the finally block from unlocking again.
                    if ((cached3_ != null)) {
                        lock.unlock();
                        hasLock = false;
                        return doCached(klass_, methodName, arity, cached3_.cachedKlass, cached3_.cachedMethodName, cached3_.cachedArity, cached3_.method);
                    }
                }
                exclude = exclude | 0b10 /* add-exclude doCached */ ;
                this.excludeBits = exclude;
                this.cachedData = null;
                state = state & 0xfffffff7 /* remove-active doCached */ ;
                state = state | 0b10000 /* add-active doGeneric */ ;
                this.specializationState = state;
                lock.unlock();
                hasLock = false;
                // doGeneric(klass_, methodName, arity)
                return doGeneric(klass_, methodName, arity);
            }
            // Reached only for a class of none of the three handled kinds; the exception carries
            // the three call arguments.
            throw new UnsupportedSpecializationException(this, new Node[] { null, null, null }, klass, methodName, arity);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = specializationState;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        }
        // A single bit, for example state 0b1000, with at most one entry in each list gives
        // MONOMORPHIC; state 0b11000, or a list with two entries, gives POLYMORPHIC.
        if ((state & (state - 1)) == 0 /* is-single-active */ ) {
            ArrayCachedData cached2_ = this.arrayCachedData;
            CachedData cached3_ = this.cachedData;
            if ((cached2_ == null || cached2_.next == null) && (cached3_ == null || cached3_.next == null)) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Called from the fast path after an entry's assumption fails. It unlinks the entry by
     * identity and clears the object-cache bit if the list is then empty; array entries are not
     * touched.
     */
    void removeCached(Object cachedParam) {
        Lock lock = getLock();
        lock.lock();
        try {
            CachedData prev = null;
            CachedData cur = this.cachedData;
            while (cur != null) {
                if (cur == cachedParam) {
                    if (prev == null) {
                        this.cachedData = cur.next;
                    } else {
                        prev.next = cur.next;
                    }
                    break;
                }
                prev = cur;
                cur = cur.next;
            }
            if (this.cachedData == null) {
                this.specializationState = this.specializationState & 0xfffffff7 /* remove-active doCached */ ;
            }
        } finally {
            lock.unlock();
        }
    }

    public static LookupVirtualMethodNode create() {
        return new LookupVirtualMethodNodeGen();
    }

    public static LookupVirtualMethodNode getUncached() {
        return UNCACHED;
    }

    /**
     * Array cache entry: the name-and-arity key with the method resolved for it; next links to the
     * older entry.
     */
    @GeneratedBy(LookupVirtualMethodNode.class)
    private static final class ArrayCachedData {

        @CompilationFinal ArrayCachedData next;
        @CompilationFinal java.lang.String methodName;
        @CompilationFinal int arity;
        @CompilationFinal Method method;

        ArrayCachedData(ArrayCachedData next) {
            this.next = next;
        }

    }

    /**
     * Object cache entry: the class version, name and arity key, the resolved method, and the
     * version's assumption that the fast path tests.
     */
    @GeneratedBy(LookupVirtualMethodNode.class)
    private static final class CachedData {

        @CompilationFinal CachedData next;
        @CompilationFinal ObjectKlass.KlassVersion cachedKlass;
        @CompilationFinal java.lang.String cachedMethodName;
        @CompilationFinal int cachedArity;
        @CompilationFinal Method method;
        @CompilationFinal Assumption assumption;

        CachedData(CachedData next) {
            this.next = next;
        }

    }

    /**
     * Stateless variant that chooses the path by class kind on every call, without caching. It
     * reports MEGAMORPHIC, and because isAdoptable returns false it is never adopted into a tree.
     */
    @GeneratedBy(LookupVirtualMethodNode.class)
    private static final class Uncached extends LookupVirtualMethodNode {

        @Override
        @TruffleBoundary
        public Method execute(Klass klass, java.lang.String methodName, int arity) throws ArityException {
            if (klass instanceof PrimitiveKlass) {
                PrimitiveKlass klass_ = (PrimitiveKlass) klass;
                return doPrimitive(klass_, methodName, arity);
            } else if (klass instanceof ArrayKlass) {
                ArrayKlass klass_ = (ArrayKlass) klass;
                return doArrayGeneric(klass_, methodName, arity);
            } else if (klass instanceof ObjectKlass) {
                ObjectKlass klass_ = (ObjectKlass) klass;
                return doGeneric(klass_, methodName, arity);
            }
            throw new UnsupportedSpecializationException(this, new Node[] { null, null, null }, klass, methodName, arity);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MEGAMORPHIC;
        }

        @Override
        public boolean isAdoptable() {
            return false;
        }

    }

}
