/*
 * Finds the declared method version of a class that matches a name, a public-only flag, a static
 * flag and an arity, and caches up to two results per node. Each execute call reads
 * specializationState: bit 0b1 walks the CachedData list, bit 0b10 calls doGeneric directly, and
 * with no match it falls into executeAndSpecialize under the node lock. That method either adds an
 * entry guarded by the method version's assumption or, when no entry can be added, sets
 * excludeBits, drops the list and switches to doGeneric. removeCached unlinks entries whose
 * assumption has failed, and the shared Uncached instance skips caching.
 */
package com.oracle.truffle.espresso.nodes.interop;

import com.oracle.truffle.api.Assumption;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.espresso.impl.Klass;
import com.oracle.truffle.espresso.impl.Method;
import com.oracle.truffle.espresso.impl.Method.MethodVersion;

import java.util.concurrent.locks.Lock;

@GeneratedBy(LookupDeclaredMethod.class)
@SuppressWarnings("unused")
public final class LookupDeclaredMethodNodeGen extends LookupDeclaredMethod {

    /**
     * One shared instance handed out by getUncached for every caller; it always runs the full
     * lookup.
     */
    private static final Uncached UNCACHED = new Uncached();

    /**
     * Bit 0b1 marks the cached path active and bit 0b10 the generic path; zero means no call has
     * specialized the node yet. It is written only while the node lock is held.
     */
    @CompilationFinal private volatile int specializationState;
    /**
     * Bit 0b1 shuts off the cached path; no code in this class clears it once set.
     */
    @CompilationFinal private volatile int excludeBits;

    /**
     * Head of a singly linked list of at most two entries, newest first, each prepended in
     * executeAndSpecialize.
     */
    @CompilationFinal private CachedData cachedData;

    private LookupDeclaredMethodNodeGen() {
    }

    @Override
    @ExplodeLoop
    public Method.MethodVersion execute(Klass klass, java.lang.String methodName, boolean publicOnly, boolean isStatic, int arity) throws ArityException {
        int state = specializationState;
        if (state != 0 /* is-active */) {
            if ((state & 0b1) != 0 /* is-active doCached */ ) {
                // doCached(klass, methodName, publicOnly, isStatic, arity)
                for (CachedData cached = this.cachedData; cached != null; cached = cached.next) {
                    {
                        Klass klass_ = cached.cachedKlass;
                        // The assumption is tested before the key, so an invalid entry met ahead
                        // of the match is unlinked and the call respecializes, even if that stale
                        // entry held a different key.
                        if (!Assumption.isValidAssumption(cached.assumption)) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            removeCached(cached);
                            return executeAndSpecialize(klass, methodName, publicOnly, isStatic, arity);
                        }
                        if (klass.equals(klass_) && methodName.equals(cached.cachedMethodName) && publicOnly == cached.cachedPublicOnly && isStatic == cached.cachedIsStatic && arity == cached.cachedArity) {
                            assert cached.methodVersion != null;
                            return doCached(klass, methodName, publicOnly, isStatic, arity, cached.cachedKlass, cached.cachedMethodName, cached.cachedPublicOnly, cached.cachedIsStatic, cached.cachedArity, cached.methodVersion);
                        }
                    }
                }
            }
            if ((state & 0b10) != 0 /* is-active doGeneric */ ) {
                // doGeneric(klass, methodName, publicOnly, isStatic, arity)
                return doGeneric(klass, methodName, publicOnly, isStatic, arity);
            }
        }
        // No active path produced a result, so compiled code is discarded and the node
        // respecializes in the interpreter.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(klass, methodName, publicOnly, isStatic, arity);
    }

    /**
     * Runs under the node lock so the list, state and exclude bits change together. For example,
     * with two entries cached and a third distinct key, the scan ends with count3_ = 2, the check
     * 2 < 2 fails, no entry is added, and the node drops its list and moves to the generic path.
     */
    private Method.MethodVersion executeAndSpecialize(Klass klass, java.lang.String methodName, boolean publicOnly, boolean isStatic, int arity) throws ArityException {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = specializationState;
            int exclude = excludeBits;
            if (exclude == 0 /* is-not-exclude doCached */ ) {
                int count3_ = 0;
                CachedData cached = this.cachedData;
                if ((state & 0b1) != 0 /* is-active doCached(klass, methodName, publicOnly, isStatic, arity) */ ) {
                    while (cached != null) {
                        if (klass.equals(cached.cachedKlass) && methodName.equals(cached.cachedMethodName) && publicOnly == cached.cachedPublicOnly && isStatic == cached.cachedIsStatic && arity == cached.cachedArity) {
                            assert cached.methodVersion != null;
                            if (cached.assumption == null || Assumption.isValidAssumption(cached.assumption)) {
                                break;
                            }
                        }
                        cached = cached.next;
                        count3_++;
                    }
                }
                if (cached == null) {
                    // Check if the limit has been reached
                    MethodVersion methodVersion = doGeneric(klass, methodName, publicOnly, isStatic, arity);
                    if (methodVersion != null) {
                        Assumption assumption = methodVersion.getAssumption();
                        // If the lookup returned null, the assumption is already invalid, or two
                        // entries exist, cached stays null and the code below excludes the cached
                        // path.
                        if (Assumption.isValidAssumption(assumption) && count3_ < (2)) {
                            cached = new CachedData(this.cachedData);
                            cached.cachedKlass = klass;
                            cached.cachedMethodName = methodName;
                            cached.cachedPublicOnly = publicOnly;
                            cached.cachedIsStatic = isStatic;
                            cached.cachedArity = arity;
                            cached.methodVersion = methodVersion;
                            cached.assumption = assumption;
                            this.cachedData = cached;
                            state = state | 0b1 /* add-active doCached(klass, methodName, publicOnly, isStatic, arity) */ ;
                            this.specializationState = state;
                        }
                    }
                }
                if ((cached != null)) {
                    // The lock is released before doCached runs; clearing hasLock stops the
                    // finally block from unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    return doCached(klass, methodName, publicOnly, isStatic, arity, cached.cachedKlass, cached.cachedMethodName, cached.cachedPublicOnly, cached.cachedIsStatic, cached.cachedArity, cached.methodVersion);
                }
            }
            // Clearing the list and the cached bit and setting the exclude bit in one step keeps
            // later calls from building a cache again.
            exclude = exclude | 0b1 /* add-exclude doCached */ ;
            this.excludeBits = exclude;
            this.cachedData = null;
            state = state & 0xfffffffe /* remove-active doCached(klass, methodName, publicOnly, isStatic, arity) */ ;
            state = state | 0b10 /* add-active doGeneric(klass, methodName, publicOnly, isStatic, arity) */ ;
            this.specializationState = state;
            lock.unlock();
            hasLock = false;
            return doGeneric(klass, methodName, publicOnly, isStatic, arity);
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
        // state & (state - 1) is zero only when one bit is set, so 0b1 or 0b10 alone passes and
        // 0b11 does not. One active path with at most one entry counts as monomorphic.
        if ((state & (state - 1)) == 0 /* is-single-active */ ) {
            CachedData cached0_ = this.cachedData;
            if (cached0_ == null || cached0_.next == null) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Unlinks the given entry by identity and does nothing if it is no longer listed. When the
     * list becomes empty, the cached bit is cleared so execute stops walking it.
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
                this.specializationState = this.specializationState & 0xfffffffe /* remove-active doCached(klass, methodName, publicOnly, isStatic, arity) */ ;
            }
        } finally {
            lock.unlock();
        }
    }

    public static LookupDeclaredMethod create() {
        return new LookupDeclaredMethodNodeGen();
    }

    public static LookupDeclaredMethod getUncached() {
        return UNCACHED;
    }

    /**
     * One cache entry: the full five-part key, the method version found for it, and that version's
     * assumption; next links to the older entry.
     */
    @GeneratedBy(LookupDeclaredMethod.class)
    private static final class CachedData {

        @CompilationFinal CachedData next;
        @CompilationFinal Klass cachedKlass;
        @CompilationFinal java.lang.String cachedMethodName;
        @CompilationFinal boolean cachedPublicOnly;
        @CompilationFinal boolean cachedIsStatic;
        @CompilationFinal int cachedArity;
        @CompilationFinal MethodVersion methodVersion;
        @CompilationFinal Assumption assumption;

        CachedData(CachedData next) {
            this.next = next;
        }

    }

    /**
     * Stateless variant that always does the full lookup. TruffleBoundary keeps the call out of
     * compiled code, and because isAdoptable returns false, the node is never adopted into a tree.
     */
    @GeneratedBy(LookupDeclaredMethod.class)
    private static final class Uncached extends LookupDeclaredMethod {

        @Override
        @TruffleBoundary
        public Method.MethodVersion execute(Klass klass, java.lang.String methodName, boolean publicOnly, boolean isStatic, int arity) throws ArityException {
            return doGeneric(klass, methodName, publicOnly, isStatic, arity);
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
