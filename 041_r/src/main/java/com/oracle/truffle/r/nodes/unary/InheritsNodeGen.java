/*
 * Answers an R-style inherits query for a value x and a vector of class names `what`. It picks
 * among four routes and records which are in use as bits in stateBits. The routes are a fast path
 * keyed by one cached class name for values that IsNotObject accepts, a path with one cache entry
 * per VectorAccess kind of `what`, a generic path with a single shared ContainsCheck, and a
 * separate route taken whenever `which` is true. execute tries the active routes in that order
 * without locking. When none fits, it falls back to executeAndSpecialize, which runs under the
 * node lock and either adds a cache entry or permanently replaces both caches with the generic
 * route through excludeBits. ContainsCheckNodeGen applies the same scheme to testing whether a
 * string occurs in a string vector, with one cache entry per haystack access kind before a generic
 * fallback.
 */
package com.oracle.truffle.r.nodes.unary;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.api.profiles.ValueProfile;
import com.oracle.truffle.r.nodes.function.IsNotObject;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.nodes.VectorAccess;

import java.util.concurrent.locks.Lock;

@GeneratedBy(InheritsNode.class)
public final class InheritsNodeGen extends InheritsNode {

    /**
     * Bit 0 is noObjectFastPath, bit 1 is esInherit, bit 2 is esInheritGeneric and bit 3 is
     * doesInheritWhich. A value of zero means no route has been chosen yet, so every call goes to
     * executeAndSpecialize.
     */
    @CompilationFinal private volatile int stateBits;
    /**
     * Bits 0 and 1 are set together when the generic route takes over. From then on,
     * executeAndSpecialize never builds the fast-path or esInherit caches again for this node.
     */
    @CompilationFinal private volatile int excludeBits;

    /**
     * Head of a linked list of fast-path entries, newest first. Each entry keeps the single class
     * name, the IsNotObject check and the VectorAccess that were in use when the entry was
     * created.
     */
    @Child private InheritsNodeGen.NoObjectFastPathData noObjectFastPathCache;
    /**
     * Head of a linked list with one entry per VectorAccess kind that supported some `what`
     * vector. Each entry has its own profiles and ContainsCheck.
     */
    @Child private InheritsNodeGen.EsInheritData esInheritCache;
    /**
     * Set only when the generic route is installed; after that, this one check serves every call
     * with `which` false.
     */
    @Child private InheritsNode.ContainsCheck esInheritGenericContainsCheck;

    private InheritsNodeGen() {
    }

    @Override
    @ExplodeLoop
    public Object execute(Object x, RStringVector what, boolean which) {
        // The volatile field is read once, so all route tests in this call see the same state.
        int state = stateBits;
        if ((state & 0b1111) != 0 /* is-active noObjectFastPath(Object, RStringVector, boolean, IsNotObject, VectorAccess, String) || esInherit(Object, RStringVector, boolean, BranchProfile, ValueProfile, ConditionProfile, ContainsCheck, VectorAccess) || esInheritGeneric(Object, RStringVector, boolean, ContainsCheck) || doesInheritWhich(Object, RStringVector, boolean) */) {
            // An entry matches only when x passes that entry's IsNotObject check, its access
            // supports `what`, and vectorEquals finds `what` equal to the cached name. Otherwise
            // the loop moves to the next entry.
            if ((state & 0b1) != 0 /* is-active noObjectFastPath(Object, RStringVector, boolean, IsNotObject, VectorAccess, String) */ && !which) {
                NoObjectFastPathData s0_ = noObjectFastPathCache;
                while (s0_ != null) {
                    assert s0_.cachedWhat != null;
                    if (s0_.isNotObject.execute(x)) {
                        if (s0_.whatAccess.supports(what)) {
                            if (InheritsNode.vectorEquals(s0_.whatAccess, what, s0_.cachedWhat)) {
                                assert InheritsNode.isNotImplicitClass(s0_.cachedWhat);
                                return noObjectFastPath(x, what, which, s0_.isNotObject, s0_.whatAccess, s0_.cachedWhat);
                            }
                        }
                    }
                    s0_ = s0_.next;
                }
            }
            // The first entry whose access supports `what` is used. Unlike the fast path, nothing
            // about x or the contents of `what` is tested here.
            if ((state & 0b10) != 0 /* is-active esInherit(Object, RStringVector, boolean, BranchProfile, ValueProfile, ConditionProfile, ContainsCheck, VectorAccess) */ && !which) {
                EsInheritData s1_ = esInheritCache;
                while (s1_ != null) {
                    if (s1_.whatAccess.supports(what)) {
                        return doesInherit(x, what, which, s1_.nonEmptyClassHierarchy, s1_.whatValueProfile, s1_.whatIsSingleElement, s1_.containsCheck, s1_.whatAccess);
                    }
                    s1_ = s1_.next;
                }
            }
            // The generic route accepts any `what` as long as `which` is false, so it is tried
            // after both cached routes.
            if ((state & 0b100) != 0 /* is-active esInheritGeneric(Object, RStringVector, boolean, ContainsCheck) */ && !which) {
                return doesInheritGeneric(x, what, which, this.esInheritGenericContainsCheck);
            }
            // This is the only route that serves `which` true; the three routes above all require
            // `which` false.
            if ((state & 0b1000) != 0 /* is-active doesInheritWhich(Object, RStringVector, boolean) */ && which) {
                return doesInheritWhich(x, what, which);
            }
        }
        // Either no route is active or none accepted these arguments. Compiled code that relied on
        // the current state is invalidated before the state is changed.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(x, what, which);
    }

    private Object executeAndSpecialize(Object x, RStringVector what, boolean which) {
        // The lock guards reading and changing state, caches and children. hasLock tells the
        // finally block whether it must still release the lock, because each successful path
        // unlocks before running its route body.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state = stateBits;
        int exclude = excludeBits;
        try {
            // Repeats the fast-path lookup under the lock. It counts the entries it walks so the
            // list can be held to the cache-size cap.
            if ((exclude & 0b1) == 0 /* is-not-excluded noObjectFastPath */ && !which) {
                int noObjectFastPathCount_ = 0;
                NoObjectFastPathData s0_ = noObjectFastPathCache;
                if ((state & 0b1) != 0 /* is-active */) {
                    while (s0_ != null) {
                        assert s0_.cachedWhat != null;
                        if (s0_.isNotObject.execute(x)) {
                            if (s0_.whatAccess.supports(what)) {
                                if (InheritsNode.vectorEquals(s0_.whatAccess, what, s0_.cachedWhat)) {
                                    assert InheritsNode.isNotImplicitClass(s0_.cachedWhat);
                                    break;
                                }
                            }
                        }
                        s0_ = s0_.next;
                        noObjectFastPathCount_++;
                    }
                }
                // No entry matched, so a new one is tried. It is built only if `what` has a single
                // element, x passes a fresh IsNotObject, the new access supports `what`, the name
                // is not an implicit class, and the list is below the cap. If any test fails, s0_
                // stays null and the esInherit route is tried next.
                if (s0_ == null) {
                    String newCachedWhat = InheritsNode.getSingleOrNull(what);
                    if (newCachedWhat != null) {
                        IsNotObject isNotObjectNode__ = (IsNotObject) super.insert(IsNotObject.create());
                        if (isNotObjectNode__.execute(x)) {
                            VectorAccess newWhatAccess = (VectorAccess) super.insert((what).access());
                            if (newWhatAccess.supports(what)) {
                                if (InheritsNode.vectorEquals(newWhatAccess, what, newCachedWhat)) {
                                    if (InheritsNode.isNotImplicitClass(newCachedWhat)) {
                                        // This is the cap check. For example, with a cache size of
                                        // 4 and four entries already present, no fifth entry is
                                        // added and the call falls through to esInherit.
                                        if (noObjectFastPathCount_ < (DSLConfig.getVectorAccessCacheSize())) {
                                            // The new entry is prepended to the list.
                                            // insertAccessor adopts the check and access nodes as
                                            // children of the entry.
                                            s0_ = super.insert(new NoObjectFastPathData(noObjectFastPathCache));
                                            s0_.isNotObject = (IsNotObject) s0_.insertAccessor(isNotObjectNode__);
                                            s0_.whatAccess = (VectorAccess) s0_.insertAccessor(newWhatAccess);
                                            s0_.cachedWhat = newCachedWhat;
                                            this.noObjectFastPathCache = s0_;
                                            state = state | 0b1 /* add-active noObjectFastPath */;
                                            stateBits = state;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // The lock is released before running the route body, so the actual inherits check
                // never runs while holding the lock.
                if (s0_ != null) {
                    lock.unlock();
                    hasLock = false;
                    return noObjectFastPath(x, what, which, s0_.isNotObject, s0_.whatAccess, s0_.cachedWhat);
                }
            }
            // Same search-then-build scheme as the fast path, but keyed only on whether the
            // entry's access supports `what`.
            if ((exclude & 0b10) == 0 /* is-not-excluded esInherit */ && !which) {
                int esInheritCount_ = 0;
                EsInheritData s1_ = esInheritCache;
                if ((state & 0b10) != 0 /* is-active */) {
                    while (s1_ != null) {
                        if (s1_.whatAccess.supports(what)) {
                            break;
                        }
                        s1_ = s1_.next;
                        esInheritCount_++;
                    }
                }
                // A new entry, with fresh profiles and its own ContainsCheck, is made only when
                // the new access supports `what` and the list is below the cap.
                if (s1_ == null) {
                    {
                        VectorAccess newWhatAccess = (VectorAccess) super.insert((what).access());
                        if (newWhatAccess.supports(what)) {
                            if (esInheritCount_ < (DSLConfig.getVectorAccessCacheSize())) {
                                s1_ = super.insert(new EsInheritData(esInheritCache));
                                s1_.nonEmptyClassHierarchy = BranchProfile.create();
                                s1_.whatValueProfile = ValueProfile.createEqualityProfile();
                                s1_.whatIsSingleElement = ConditionProfile.createBinaryProfile();
                                s1_.containsCheck = (ContainsCheck) s1_.insertAccessor(InheritsNodeGen.ContainsCheckNodeGen.create());
                                s1_.whatAccess = (VectorAccess) s1_.insertAccessor(newWhatAccess);
                                this.esInheritCache = s1_;
                                state = state | 0b10 /* add-active esInherit */;
                                stateBits = state;
                            }
                        }
                    }
                }
                if (s1_ != null) {
                    lock.unlock();
                    hasLock = false;
                    return doesInherit(x, what, which, s1_.nonEmptyClassHierarchy, s1_.whatValueProfile, s1_.whatIsSingleElement, s1_.containsCheck, s1_.whatAccess);
                }
            }
            // Both cached routes are excluded or could not take this input. The node switches for
            // good: exclude bits are set, both caches are dropped and their active bits cleared,
            // so later calls with `which` false go straight to doesInheritGeneric.
            if (!which) {
                this.esInheritGenericContainsCheck = (ContainsCheck) super.insert(InheritsNodeGen.ContainsCheckNodeGen.create());
                excludeBits = exclude = exclude | 0b11 /* exclude noObjectFastPath, esInherit */;
                this.noObjectFastPathCache = null;
                this.esInheritCache = null;
                state = state & 0xfffffffc /* remove-active noObjectFastPath, esInherit */;
                state = state | 0b100 /* add-active esInheritGeneric */;
                stateBits = state;
                lock.unlock();
                hasLock = false;
                return doesInheritGeneric(x, what, which, this.esInheritGenericContainsCheck);
            }
            if (!which) {
                throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, x, what, which);
            }
            // `which` is true here. This route keeps no cache and, once active, serves every call
            // with `which` true.
            state = state | 0b1000 /* add-active doesInheritWhich */;
            stateBits = state;
            lock.unlock();
            hasLock = false;
            return doesInheritWhich(x, what, which);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = this.stateBits;
        if ((state & 0b1111) == 0 /* is-not-active noObjectFastPath(Object, RStringVector, boolean, IsNotObject, VectorAccess, String) && esInherit(Object, RStringVector, boolean, BranchProfile, ValueProfile, ConditionProfile, ContainsCheck, VectorAccess) && esInheritGeneric(Object, RStringVector, boolean, ContainsCheck) && doesInheritWhich(Object, RStringVector, boolean) */) {
            return NodeCost.UNINITIALIZED;
        } else {
            // x & (x - 1) clears the lowest set bit, so a zero result means exactly one route is
            // active. For example, 0b0100 & 0b0011 = 0, while 0b0110 & 0b0101 = 0b0100.
            if ((state & 0b1111 & (state & 0b1111) - 1) == 0 /* only-active noObjectFastPath(Object, RStringVector, boolean, IsNotObject, VectorAccess, String) || esInherit(Object, RStringVector, boolean, BranchProfile, ValueProfile, ConditionProfile, ContainsCheck, VectorAccess) || esInheritGeneric(Object, RStringVector, boolean, ContainsCheck) || doesInheritWhich(Object, RStringVector, boolean) */) {
                InheritsNodeGen.NoObjectFastPathData s0_ = this.noObjectFastPathCache;
                InheritsNodeGen.EsInheritData s1_ = this.esInheritCache;
                // The node counts as monomorphic only if neither cache list holds more than one
                // entry. Two entries in either list make it polymorphic.
                if ((s0_ == null || s0_.next == null)
                                && (s1_ == null || s1_.next == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    public static InheritsNode create() {
        return new InheritsNodeGen();
    }

    /**
     * One fast-path cache entry. It is a Node so that its check and access children belong to the
     * node tree.
     */
    @GeneratedBy(InheritsNode.class)
    private static final class NoObjectFastPathData extends Node {

        @Child InheritsNodeGen.NoObjectFastPathData next;
        @Child IsNotObject isNotObject;
        @Child VectorAccess whatAccess;
        @CompilationFinal String cachedWhat;

        NoObjectFastPathData(InheritsNodeGen.NoObjectFastPathData next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        /**
         * Gives the enclosing class access to the protected insert, so it can adopt children under
         * this entry.
         */
        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }

    }
    /**
     * One esInherit entry per access kind. Its profiles record behaviour only for `what` vectors
     * handled by that access.
     */
    @GeneratedBy(InheritsNode.class)
    private static final class EsInheritData extends Node {

        @Child InheritsNodeGen.EsInheritData next;
        @CompilationFinal BranchProfile nonEmptyClassHierarchy;
        @CompilationFinal ValueProfile whatValueProfile;
        @CompilationFinal ConditionProfile whatIsSingleElement;
        @Child ContainsCheck containsCheck;
        @Child VectorAccess whatAccess;

        EsInheritData(InheritsNodeGen.EsInheritData next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }

    }

    /**
     * Tests whether value occurs in haystack. It keeps up to the vector-access cache size of
     * entries, one per haystack access kind, then switches permanently to doLongHaystackGeneric.
     */
    @GeneratedBy(InheritsNode.ContainsCheck.class)
    protected static final class ContainsCheckNodeGen extends InheritsNode.ContainsCheck {

        /**
         * Bit 0 is doLongHaystack and bit 1 is doLongHaystackGeneric. excludeBits becomes nonzero
         * only when the cached route is abandoned.
         */
        @CompilationFinal private volatile int stateBits;
        @CompilationFinal private volatile int excludeBits;

        @Child private ContainsCheckNodeGen.LongHaystackData longHaystackCache;

        private ContainsCheckNodeGen() {
        }

        @Override
        @ExplodeLoop
        public boolean execute(String value, RStringVector haystack) {
            int state = stateBits;
            if (state != 0) {
                if ((state & 0b1) != 0 /* is-active doLongHaystack(String, RStringVector, VectorAccess) */) {
                    LongHaystackData s0_ = longHaystackCache;
                    while (s0_ != null) {
                        // The first entry whose access supports this haystack is used; the string
                        // being searched for plays no part in the choice.
                        if (s0_.haystackAccess.supports(haystack)) {
                            return doLongHaystack(value, haystack, s0_.haystackAccess);
                        }
                        s0_ = s0_.next;
                    }
                }
                if ((state & 0b10) != 0 /* is-active doLongHaystackGeneric(String, RStringVector) */) {
                    return doLongHaystackGeneric(value, haystack);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value, haystack);
        }

        private boolean executeAndSpecialize(String value, RStringVector haystack) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = stateBits;
            int exclude = excludeBits;
            try {
                // Any nonzero exclude means the cache has been dropped, so only the generic route
                // remains.
                if (exclude == 0 /* is-not-excluded doLongHaystack */) {
                    int longHaystackCount_ = 0;
                    LongHaystackData s0_ = longHaystackCache;
                    if ((state & 0b1) != 0 /* is-active */) {
                        while (s0_ != null) {
                            if (s0_.haystackAccess.supports(haystack)) {
                                break;
                            }
                            s0_ = s0_.next;
                            longHaystackCount_++;
                        }
                    }
                    if (s0_ == null) {
                        {
                            VectorAccess newHaystackAccess = (VectorAccess) super.insert((haystack).access());
                            if (newHaystackAccess.supports(haystack)) {
                                // With the cap reached, or when the new access does not support
                                // the haystack, s0_ stays null and control falls to the generic
                                // switch below.
                                if (longHaystackCount_ < (DSLConfig.getVectorAccessCacheSize())) {
                                    s0_ = super.insert(new LongHaystackData(longHaystackCache));
                                    s0_.haystackAccess = (VectorAccess) s0_.insertAccessor(newHaystackAccess);
                                    this.longHaystackCache = s0_;
                                    state = state | 0b1 /* add-active doLongHaystack */;
                                    stateBits = state;
                                }
                            }
                        }
                    }
                    if (s0_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return doLongHaystack(value, haystack, s0_.haystackAccess);
                    }
                }
                // The cache is dropped and its bit cleared, so every later call takes
                // doLongHaystackGeneric without looking at haystack kinds.
                excludeBits = exclude = exclude | 0b1 /* exclude doLongHaystack */;
                this.longHaystackCache = null;
                state = state & 0xfffffffe /* remove-active doLongHaystack */;
                state = state | 0b10 /* add-active doLongHaystackGeneric */;
                stateBits = state;
                lock.unlock();
                hasLock = false;
                return doLongHaystackGeneric(value, haystack);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = this.stateBits;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // A single set bit means exactly one route is active; it counts as monomorphic if
                // the cache has at most one entry.
                if ((state & state - 1) == 0 /* only-active doLongHaystack(String, RStringVector, VectorAccess) || doLongHaystackGeneric(String, RStringVector) */) {
                    ContainsCheckNodeGen.LongHaystackData s0_ = this.longHaystackCache;
                    if (s0_ == null || s0_.next == null) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        public static InheritsNode.ContainsCheck create() {
            return new ContainsCheckNodeGen();
        }

        /**
         * One cache entry holding the haystack access for one vector kind, linked to the next
         * older entry.
         */
        @GeneratedBy(InheritsNode.ContainsCheck.class)
        private static final class LongHaystackData extends Node {

            @Child ContainsCheckNodeGen.LongHaystackData next;
            @Child VectorAccess haystackAccess;

            LongHaystackData(ContainsCheckNodeGen.LongHaystackData next) {
                this.next = next;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            @SuppressWarnings("unchecked")
            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }

        }
    }
}
