/*
 * Dispatches an unprotect request whose argument is a count to one of four UnprotectNode
 * operations chosen by that count. A count of 0 does nothing, 1 takes the single-value path, and
 * larger counts use a per-count cached path or, once five distinct counts are cached, one shared
 * path. executeObject tests the bits in specializationState against the count and calls the
 * matching operation with the profiles and stack library held in that path's data node. Any miss
 * drops to the interpreter and executeAndSpecialize, which under the node lock builds the data
 * node, sets the bit and then runs the operation. A shared Uncached instance gives the same
 * routing without any per-node state.
 */
package com.oracle.truffle.r.ffi.impl.nodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.TruffleLanguage.ContextReference;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.r.runtime.Collections.StackLibrary;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;

import java.util.concurrent.locks.Lock;

@GeneratedBy(UnprotectNode.class)
public final class UnprotectNodeGen extends UnprotectNode {

    /**
     * Single shared instance returned by getUncached; it keeps no profiles or caches, so one
     * object serves every caller.
     */
    private static final Uncached UNCACHED = new Uncached();

    /**
     * Resolved once for the class; each data node asks it for a dispatched StackLibrary with a
     * limit of 1.
     */
    private static final LibraryFactory<StackLibrary> STACK_LIBRARY = LibraryFactory.resolve(StackLibrary.class);

    /**
     * Bit set of active paths: 0b1 for count 0, 0b10 for count 1, 0b100 for the per-count list,
     * 0b1000 for the shared path for counts above 1. Compiled code treats it as a constant, so it
     * only changes after transferToInterpreterAndInvalidate.
     */
    @CompilationFinal private volatile int specializationState;

    /**
     * Bit 0b1 is set once the shared path replaces the per-count list, so executeAndSpecialize
     * never builds cached entries again.
     */
    @CompilationFinal private volatile int excludeState;

    /**
     * Looked up on first specialization and reused by every path; each path that needs it fills it
     * before setting its state bit.
     */
    @CompilationFinal private ContextReference<RContext> truffleRLanguageContextReference;

    @Child private UnprotectSingleData unprotectSingleCache;
    /**
     * Head of a linked list of at most five entries, newest first, each keyed by one count in
     * nCached.
     */
    @Child private UnprotectMultipleCachedData unprotectMultipleCachedCache;
    /**
     * Holds the profiles and library for the shared path; when it is set the per-count list is
     * dropped.
     */
    @Child private UnprotectMultipleUnchachedData unprotectMultipleUnchachedCache;

    private UnprotectNodeGen() {
    }

    /**
     * Tries each active path in a fixed order and returns the first match; a non-Integer, a
     * negative count, or a count that no active path covers falls through to specialization.
     * ExplodeLoop unrolls the walk over the cached list, which is bounded at five entries.
     */
    @Override
    @ExplodeLoop
    public Object executeObject(Object nValue) {
        int state = specializationState;
        if (state != 0 /* is-active */ && nValue instanceof Integer) {
            int nValueInt = (int) nValue;
            if ((state & 0b1) != 0 /* is-active unprotectNothing(int) */ && nValueInt == 0) {
                return unprotectNothing(nValueInt);
            }
            if ((state & 0b10) != 0 /* is-active unprotectSingle(int, BranchProfile, ConditionProfile, ContextReference<RContext>, StackLibrary) */) {
                UnprotectSingleData s1_ = unprotectSingleCache;
                if (s1_ != null && nValueInt == 1) {
                    ContextReference<RContext> truffleRLanguageContextReference_ = this.truffleRLanguageContextReference;
                    return unprotectSingle(nValueInt, s1_.registerNativeRefProfile, s1_.registerNativeRefNopProfile, truffleRLanguageContextReference_, s1_.stacks);
                }
            }
            // Compares the count with each entry's nCached; for n=4 with entries for 3 and 4 the
            // second entry matches, while n=9 misses every entry and moves on to the shared-path
            // check.
            if ((state & 0b100) != 0 /* is-active unprotectMultipleCached(int, int, ConditionProfile, BranchProfile, ContextReference<RContext>, StackLibrary) */ && nValueInt > 1) {
                UnprotectMultipleCachedData s3_ = unprotectMultipleCachedCache;
                while (s3_ != null) {
                    if ((nValueInt == s3_.nCached)) {
                        ContextReference<RContext> truffleRLanguageContextReference_ = this.truffleRLanguageContextReference;
                        return unprotectMultipleCached(nValueInt, s3_.nCached, s3_.registerNativeRefNopProfile, s3_.registerNativeRefProfile, truffleRLanguageContextReference_, s3_.stacks);
                    }
                    s3_ = s3_.next;
                }
            }
            if ((state & 0b1000) != 0 /* is-active unprotectMultipleUnchached(int, ConditionProfile, BranchProfile, ContextReference<RContext>, StackLibrary) */) {
                UnprotectMultipleUnchachedData s4_ = unprotectMultipleUnchachedCache;
                if (s4_ != null && nValueInt > 1) {
                    ContextReference<RContext> truffleRLanguageContextReference_ = this.truffleRLanguageContextReference;
                    return unprotectMultipleUnchached(nValueInt, s4_.registerNativeRefNopProfile, s4_.registerNativeRefProfile, truffleRLanguageContextReference_, s4_.stacks);
                }
            }
        }
        // Invalidates compiled code before executeAndSpecialize changes the state, so no compiled
        // copy keeps running with the old bits.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(nValue);
    }

    /**
     * Rereads both state words under the node lock and installs the path for the count. The lock
     * is released before the chosen operation runs, and hasLock is cleared first so the finally
     * block does not unlock a second time.
     */
    private Object executeAndSpecialize(Object nValue) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = specializationState;
            int exclude = excludeState;
            if (nValue instanceof Integer) {
                int nValueInt = (int) nValue;
                // Count 0 needs no cached data, so only its bit is set.
                if (nValueInt == 0) {
                    this.specializationState = state = state | 0b1 /* add-active unprotectNothing(int) */;
                    hasLock = false;
                    lock.unlock();
                    return unprotectNothing(nValueInt);
                } else {
                    ContextReference<RContext> truffleRLanguageContextReference_ = null;
                    if (nValueInt == 1) {
                        UnprotectSingleData s1_;
                        // The data node is adopted with insert before its library is inserted into
                        // it with insertAccessor, so the library gets a parent inside the tree.
                        s1_ = super.insert(new UnprotectSingleData());
                        s1_.registerNativeRefProfile = BranchProfile.create();
                        s1_.registerNativeRefNopProfile = ConditionProfile.createBinaryProfile();
                        truffleRLanguageContextReference_ = (this.truffleRLanguageContextReference == null ? (this.truffleRLanguageContextReference = super.lookupContextReference(TruffleRLanguage.class)) : this.truffleRLanguageContextReference);
                        s1_.stacks = s1_.insertAccessor(STACK_LIBRARY.createDispatched(1));
                        this.unprotectSingleCache = s1_;
                        this.specializationState = state = state | 0b10 /* add-active unprotectSingle(int, BranchProfile, ConditionProfile, ContextReference<RContext>, StackLibrary) */;
                        hasLock = false;
                        lock.unlock();
                        return unprotectSingle(nValueInt, s1_.registerNativeRefProfile, s1_.registerNativeRefNopProfile, truffleRLanguageContextReference_, s1_.stacks);
                    } else {
                        // Per-count caching is tried first unless the shared path has already
                        // excluded it.
                        if ((exclude & 0b1 /* is-not-excluded unprotectMultipleCached(int, int, ConditionProfile, BranchProfile, ContextReference<RContext>, StackLibrary) */) == 0 && nValueInt > 1) {
                            // Counts the entries passed over; when no entry matches it ends equal
                            // to the list length.
                            int cachedLength0 = 0;
                            UnprotectMultipleCachedData s3_ = unprotectMultipleCachedCache;
                            if ((state & 0b100 /* is-active unprotectMultipleCached(int, int, ConditionProfile, BranchProfile, ContextReference<RContext>, StackLibrary) */) != 0) {
                                while (s3_ != null) {
                                    if ((nValueInt == s3_.nCached)) {
                                        truffleRLanguageContextReference_ = (this.truffleRLanguageContextReference == null ? (this.truffleRLanguageContextReference = super.lookupContextReference(TruffleRLanguage.class)) : this.truffleRLanguageContextReference);
                                        break;
                                    }
                                    s3_ = s3_.next;
                                    cachedLength0++;
                                }
                            }
                            // A new entry is made only when nothing matched and fewer than five
                            // exist, and it is pushed onto the front. Example: with counts 2, 3,
                            // 4, 5 and 6 cached, count 7 finds five entries, s3_ stays null and
                            // control falls to the shared path.
                            if (s3_ == null && cachedLength0 < 5 /* specialization-amount unprotectMultipleCached(int, int, ConditionProfile, BranchProfile, ContextReference<RContext>, StackLibrary) */) {
                                s3_ = super.insert(new UnprotectMultipleCachedData(unprotectMultipleCachedCache));
                                s3_.nCached = nValueInt;
                                s3_.registerNativeRefNopProfile = ConditionProfile.createBinaryProfile();
                                s3_.registerNativeRefProfile = BranchProfile.create();
                                truffleRLanguageContextReference_ = (this.truffleRLanguageContextReference == null ? (this.truffleRLanguageContextReference = super.lookupContextReference(TruffleRLanguage.class)) : this.truffleRLanguageContextReference);
                                s3_.stacks = s3_.insertAccessor(STACK_LIBRARY.createDispatched(1));
                                this.unprotectMultipleCachedCache = s3_;
                                this.specializationState = state = state | 0b100 /* add-active unprotectMultipleCached(int, int, ConditionProfile, BranchProfile, ContextReference<RContext>, StackLibrary) */;
                            }
                            // s3_ is null here only when the list was full and the count matched
                            // no entry.
                            if (s3_ != null) {
                                hasLock = false;
                                lock.unlock();
                                return unprotectMultipleCached(nValueInt, s3_.nCached, s3_.registerNativeRefNopProfile, s3_.registerNativeRefProfile, truffleRLanguageContextReference_, s3_.stacks);
                            }
                        }
                        // Reached for counts above 1 once caching is excluded or full; negative
                        // counts skip every branch and reach the exception.
                        if (nValueInt > 1) {
                            UnprotectMultipleUnchachedData s4_;
                            s4_ = super.insert(new UnprotectMultipleUnchachedData());
                            s4_.registerNativeRefNopProfile = ConditionProfile.createBinaryProfile();
                            s4_.registerNativeRefProfile = BranchProfile.create();
                            truffleRLanguageContextReference_ = (this.truffleRLanguageContextReference == null ? (this.truffleRLanguageContextReference = super.lookupContextReference(TruffleRLanguage.class)) : this.truffleRLanguageContextReference);
                            s4_.stacks = s4_.insertAccessor(STACK_LIBRARY.createDispatched(1));
                            this.unprotectMultipleUnchachedCache = s4_;
                            // Setting the exclude bit, dropping the list and clearing bit 0b100
                            // with mask 0xfffffffb leaves one path for all counts above 1, so a
                            // count such as 3 that had an entry now goes here too.
                            this.excludeState = exclude = exclude | 0b1 /* add-excluded unprotectMultipleCached(int, int, ConditionProfile, BranchProfile, ContextReference<RContext>, StackLibrary) */;
                            this.unprotectMultipleCachedCache = null;
                            state = state & 0xfffffffb /* remove-active unprotectMultipleCached(int, int, ConditionProfile, BranchProfile, ContextReference<RContext>, StackLibrary) */;
                            this.specializationState = state = state | 0b1000 /* add-active unprotectMultipleUnchached(int, ConditionProfile, BranchProfile, ContextReference<RContext>, StackLibrary) */;
                            hasLock = false;
                            lock.unlock();
                            return unprotectMultipleUnchached(nValueInt, s4_.registerNativeRefNopProfile, s4_.registerNativeRefProfile, truffleRLanguageContextReference_, s4_.stacks);
                        }
                    }
                }
            }
            // Reached for a non-Integer argument or a negative count.
            throw new UnsupportedSpecializationException(this, new Node[] {null}, nValue);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * MONOMORPHIC needs exactly one active bit, found when state & (state - 1) is zero, and at
     * most one cached entry. For example, state 0b100 with entries for 2 and 3 gives POLYMORPHIC,
     * and so does 0b11.
     */
    @Override
    public NodeCost getCost() {
        int state = specializationState;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            if ((state & (state - 1)) == 0 /* is-single-active */ && (this.unprotectMultipleCachedCache == null || this.unprotectMultipleCachedCache.next == null)) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Each call makes a fresh node with no active paths; its first executeObject call specializes
     * it.
     */
    public static UnprotectNode create() {
        return new UnprotectNodeGen();
    }

    public static UnprotectNode getUncached() {
        return UNCACHED;
    }

    /**
     * Profiles and the adopted StackLibrary for count 1; reporting NONE keeps this helper out of
     * the node's cost.
     */
    @GeneratedBy(UnprotectNode.class)
    private static final class UnprotectSingleData extends Node {

        @Node.Child StackLibrary stacks;
        @CompilationFinal BranchProfile registerNativeRefProfile;
        @CompilationFinal ConditionProfile registerNativeRefNopProfile;

        UnprotectSingleData() {
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T value) {
            return super.insert(value);
        }

    }
    /**
     * List entry for one count above 1, linked through next; the outer node adds entries at the
     * front and drops the whole list when it switches to the shared path.
     */
    @GeneratedBy(UnprotectNode.class)
    private static final class UnprotectMultipleCachedData extends Node {

        /**
         * Older entry, or null at the end of the list.
         */
        @Child UnprotectMultipleCachedData next;

        @Node.Child StackLibrary stacks;
        @CompilationFinal int nCached;
        @CompilationFinal ConditionProfile registerNativeRefNopProfile;
        @CompilationFinal BranchProfile registerNativeRefProfile;

        UnprotectMultipleCachedData(UnprotectMultipleCachedData next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        /**
         * Lets the outer node adopt a library as a child of this entry.
         */
        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T value) {
            return super.insert(value);
        }

    }
    /**
     * Data for the shared path, used for every count above 1 once the cached list is given up.
     */
    @GeneratedBy(UnprotectNode.class)
    private static final class UnprotectMultipleUnchachedData extends Node {

        @Node.Child StackLibrary stacks;
        @CompilationFinal ConditionProfile registerNativeRefNopProfile;
        @CompilationFinal BranchProfile registerNativeRefProfile;

        UnprotectMultipleUnchachedData() {
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T value) {
            return super.insert(value);
        }

    }
    /**
     * Routes by count like the cached node but takes uncached profiles and library on every call,
     * and sends every count above 1 to the shared path; the context reference is fixed when the
     * single instance is built.
     */
    @GeneratedBy(UnprotectNode.class)
    private static final class Uncached extends UnprotectNode {

        private final ContextReference<RContext> truffleRLanguageContextReference;

        Uncached() {
            this.truffleRLanguageContextReference = lookupContextReference(TruffleRLanguage.class);
        }

        /**
         * TruffleBoundary keeps this unspecialized routing out of compiled code; non-Integer or
         * negative arguments throw as in the cached node.
         */
        @Override
        @TruffleBoundary
        public Object executeObject(Object nValue) {
            if (nValue instanceof Integer) {
                int nValueInt = (int) nValue;
                if (nValueInt == 0) {
                    return unprotectNothing(nValueInt);
                } else if (nValueInt == 1) {
                    ContextReference<RContext> truffleRLanguageContextReference_ = this.truffleRLanguageContextReference;
                    return unprotectSingle(nValueInt, BranchProfile.getUncached(), ConditionProfile.getUncached(), truffleRLanguageContextReference_, STACK_LIBRARY.getUncached());
                } else if (nValueInt > 1) {
                    ContextReference<RContext> truffleRLanguageContextReference_ = this.truffleRLanguageContextReference;
                    return unprotectMultipleUnchached(nValueInt, ConditionProfile.getUncached(), BranchProfile.getUncached(), truffleRLanguageContextReference_, STACK_LIBRARY.getUncached());
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null}, nValue);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MEGAMORPHIC;
        }

        /**
         * Returning false stops this shared instance from being inserted into a tree, where it
         * would be given a parent.
         */
        @Override
        public boolean isAdoptable() {
            return false;
        }

    }
}
