/*
 * Invokes an Espresso method version with interop arguments, choosing between a per-method cached
 * path and a generic path. Each cached entry holds a method version, converters built for it, a
 * direct call node to its call target, an init check, an arity branch profile and the method's
 * redefine assumption. Entries sit in a linked list of at most four, which executeMethod walks,
 * calling doCached when the method matches by identity. A miss, or an entry whose assumption was
 * invalidated, goes to executeAndSpecialize, which either adds an entry or switches the node for
 * good to doGeneric with a dynamic converter and an indirect call node. The shared uncached
 * instance always takes the generic path with uncached helpers.
 */
package com.oracle.truffle.espresso.nodes.interop;

import com.oracle.truffle.api.Assumption;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.DirectCallNode;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.IndirectCallNode;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.espresso.impl.Method;
import com.oracle.truffle.espresso.nodes.bytecodes.InitCheck;
import com.oracle.truffle.espresso.nodes.bytecodes.InitCheckNodeGen;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

@GeneratedBy(InvokeEspressoNode.class)
public final class InvokeEspressoNodeGen extends InvokeEspressoNode {

    /**
     * Atomic accessor for cached_cache, used for volatile reads and compare-and-set when racing
     * threads add or remove entries.
     */
    static final InlineSupport.ReferenceField<InvokeEspressoNodeGen.CachedData> CACHED_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached_cache", InvokeEspressoNodeGen.CachedData.class);
    private static final InvokeEspressoNodeGen.Uncached UNCACHED = new InvokeEspressoNodeGen.Uncached();

    /**
     * Read as a compilation constant: 0b1 means the cached list is in use, 0b10 means the generic
     * path is in use, and 0 means no call has specialized the node yet.
     */
    @CompilerDirectives.CompilationFinal private int state;
    /**
     * Head of the cache list; new entries are prepended, so the most recently added method version
     * is checked first.
     */
    @Node.Child @InlineSupport.UnsafeAccessedField private InvokeEspressoNodeGen.CachedData cached_cache;
    /**
     * Set only on switching to generic mode; with genericIndirectCallNode it stays null until
     * then, which the fast path checks before calling doGeneric.
     */
    @Node.Child private ToEspressoNode.DynamicToEspresso genericToEspressoNode;
    @Node.Child private IndirectCallNode genericIndirectCallNode;

    private InvokeEspressoNodeGen() {
    }

    @Override
    @ExplodeLoop
    Object executeMethod(Method.MethodVersion method,
                    Object receiver,
                    Object[] arguments,
                    boolean arePrimitives) throws ArityException, UnsupportedTypeException {
        int state_ = state;
        if (state_ != 0 /* is-active */) {
            if ((state_ & 0b1) != 0 /* is-active cached */) {
                InvokeEspressoNodeGen.CachedData cached_cached__ = this.cached_cache;
                // Bounded by the four-entry limit, which lets the loop be unrolled in compiled
                // code.
                while (cached_cached__ != null) {
                    // A valid assumption means the method has not been redefined since this entry
                    // was built.
                    if ((Assumption.isValidAssumption(cached_cached__.assumption))) {
                        if ((method == cached_cached__.cachedMethod)) {
                            return doCached(method, receiver, arguments, arePrimitives, cached_cached__.cachedMethod, cached_cached__.toEspressoNodes, cached_cached__.directCallNode, cached_cached__.initCheck, cached_cached__.badArityProfile);
                        }
                    } else {
                        // The entry is stale: leave compiled code, unlink it and specialize again,
                        // which may build an entry for the current version or go generic.
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        removeCached(cached_cached__);
                        return executeAndSpecialize(method, receiver, arguments, arePrimitives);
                    }
                    cached_cached__ = cached_cached__.next;
                }
            }
            if ((state_ & 0b10) != 0 /* is-active generic */) {
                ToEspressoNode.DynamicToEspresso genericToEspresso__ = this.genericToEspressoNode;
                if (genericToEspresso__ != null) {
                    IndirectCallNode genericIndirectCall__ = this.genericIndirectCallNode;
                    if (genericIndirectCall__ != null) {
                        return doGeneric(method, receiver, arguments, arePrimitives, genericToEspresso__, genericIndirectCall__);
                    }
                }
            }
        }
        // Reached when nothing is active yet, no cached entry matched, or the generic nodes are
        // not yet published.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(method, receiver, arguments, arePrimitives);
    }

    private Object executeAndSpecialize(Method.MethodVersion method, Object receiver, Object[] arguments, boolean arePrimitives) throws ArityException, UnsupportedTypeException {
        int state_ = state;
        // Kept so the finally block can tell whether this call moved the node into generic mode.
        int oldState_ = state_;
        try {
            // Once generic is active, no new entries are made and every miss goes straight to
            // doGeneric.
            if ((state_ & 0b10) == 0  /* is-not-active generic */) {
                while (true) {
                    int cacheCount = 0;
                    InvokeEspressoNodeGen.CachedData cached_cachedCache__ = CACHED_CACHE_UPDATER.getVolatile(this);
                    InvokeEspressoNodeGen.CachedData original_cachedCache_ = cached_cachedCache__;
                    // Skips entries for other method versions and entries whose assumption is
                    // already invalid; cacheCount ends as the number of entries walked, e.g. 4
                    // when a full list holds no match.
                    while (cached_cachedCache__ != null && (method != cached_cachedCache__.cachedMethod || !Assumption.isValidAssumption(cached_cachedCache__.assumption))) {
                        cached_cachedCache__ = cached_cachedCache__.next;
                        cacheCount++;
                    }
                    if (cached_cachedCache__ == null) {
                        Method.MethodVersion cachedMethod = method;
                        Assumption assumption0 = cachedMethod.getRedefineAssumption();
                        // An entry is built only while the redefine assumption holds and fewer
                        // than four entries were seen; otherwise control falls through to the
                        // generic path below.
                        if (Assumption.isValidAssumption(assumption0) && cacheCount < 4) {
                            cached_cachedCache__ = this.insert(new InvokeEspressoNodeGen.CachedData(original_cachedCache_));
                            cached_cachedCache__.cachedMethod = cachedMethod;
                            cached_cachedCache__.toEspressoNodes = cached_cachedCache__.insert(InvokeEspressoNode.createToEspresso(cachedMethod));
                            cached_cachedCache__.directCallNode = cached_cachedCache__.insert(InvokeEspressoNode.createDirectCallNode(method.getMethod().getCallTarget()));
                            InitCheck initCheck = cached_cachedCache__.insert(InitCheckNodeGen.create());
                            cached_cachedCache__.initCheck = Objects.requireNonNull(initCheck, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            BranchProfile badArityProfile = BranchProfile.create();
                            cached_cachedCache__.badArityProfile = Objects.requireNonNull(badArityProfile, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            cached_cachedCache__.assumption = assumption0;
                            // Publishes the entry only if the head is still the one read; if
                            // another thread changed the list, the loop searches again and may
                            // find that thread's entry instead.
                            if (!CACHED_CACHE_UPDATER.compareAndSet(this, original_cachedCache_, cached_cachedCache__)) {
                                // The cache list changed concurrently; look it up again.
                                continue;
                            }
                            state_ |= 0b1 /* add-active cached */;
                            state = state_;
                        }
                    }
                    if (cached_cachedCache__ != null) {
                        return doCached(method, receiver, arguments, arePrimitives, cached_cachedCache__.cachedMethod, cached_cachedCache__.toEspressoNodes, cached_cachedCache__.directCallNode, cached_cachedCache__.initCheck, cached_cachedCache__.badArityProfile);
                    }
                    break;
                }
            }
            // Generic mode: the converter and indirect call node are created and published, and
            // the cached list is dropped.
            ToEspressoNode.DynamicToEspresso toEspressoNode = this.insert(ToEspressoNodeFactory.DynamicToEspressoNodeGen.create());
            Objects.requireNonNull(toEspressoNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            // The fence orders the node's construction before the field store, so a thread that
            // reads a non-null field sees a complete node.
            VarHandle.storeStoreFence();
            this.genericToEspressoNode = toEspressoNode;
            IndirectCallNode genericIndirectCallNode_ = this.insert(IndirectCallNode.create());
            VarHandle.storeStoreFence();
            genericIndirectCallNode = genericIndirectCallNode_;
            // With the list and bit 0 cleared, method versions that were cached before also go
            // through doGeneric.
            cached_cache = null;
            state_ = state_ & 0xfffffffe /* remove-active cached */ | 0b10 /* add-active generic */;
            state = state_;
            return doGeneric(method, receiver, arguments, arePrimitives, toEspressoNode, genericIndirectCallNode);
        } finally {
            // Skipped on the very first specialization (state 0), so a node that goes straight to
            // generic is not reported as polymorphic.
            if (oldState_ != 0) {
                checkForPolymorphicSpecialize(oldState_);
            }
        }
    }

    /**
     * Reports only when the node was not generic before this call and is generic after it.
     */
    private void checkForPolymorphicSpecialize(int oldState_) {
        if ((oldState_ & 0b10) == 0b10 /* is-active generic */) {
            return;
        }
        if ((state & 0b10) == 0b10 /* is-active generic */) {
            reportPolymorphicSpecialize();
        }
    }

    /**
     * Unlinks one entry with a compare-and-set retry loop; if the entry is no longer in the list,
     * for example because another thread removed it, it stops without change.
     */
    void removeCached(InvokeEspressoNodeGen.CachedData cached) {
        while (true) {
            InvokeEspressoNodeGen.CachedData cur = this.cached_cache;
            InvokeEspressoNodeGen.CachedData original = cur;
            InvokeEspressoNodeGen.CachedData prev = null;
            while (cur != null) {
                if (cur == cached) {
                    break;
                }
                prev = cur;
                cur = cur.next;
            }
            if (cur == null) {
                break;
            }
            // For the head entry the new head is its successor; otherwise remove builds a new
            // chain from the original head without it, and the swap is retried if the head changed
            // meanwhile.
            if (CACHED_CACHE_UPDATER.compareAndSet(this, original, prev == null ? cur.next : original.remove(this, cached))) {
                break;
            }
        }
    }

    @NeverDefault
    public static InvokeEspressoNode create() {
        return new InvokeEspressoNodeGen();
    }

    @NeverDefault
    public static InvokeEspressoNode getUncached() {
        return UNCACHED;
    }

    /**
     * One cached method version with the nodes and profile built for it, chained through next as a
     * child so the chain is adopted into the node tree.
     */
    @GeneratedBy(InvokeEspressoNode.class)
    @DenyReplace
    private static final class CachedData extends Node implements DSLSupport.SpecializationDataNode {

        @Node.Child InvokeEspressoNodeGen.CachedData next;
        @CompilerDirectives.CompilationFinal Method.MethodVersion cachedMethod;
        @Node.Children ToEspressoNode[] toEspressoNodes;
        @Node.Child DirectCallNode directCallNode;
        @Node.Child InitCheck initCheck;
        @CompilerDirectives.CompilationFinal BranchProfile badArityProfile;
        @CompilerDirectives.CompilationFinal Assumption assumption;

        CachedData(InvokeEspressoNodeGen.CachedData next) {
            this.next = next;
        }

        /**
         * Returns a copy of this entry whose chain omits toRemove: this entry and each one before
         * toRemove are copied, entries after it are shared. Copies are inserted under parent and
         * take over the existing child nodes, leaving the original entries' fields unchanged.
         * Example: for A→B→C, removing C yields A'→B', and removing B yields A'→C.
         */
        InvokeEspressoNodeGen.CachedData remove(Node parent, InvokeEspressoNodeGen.CachedData toRemove) {
            InvokeEspressoNodeGen.CachedData newNext = this.next;
            if (newNext != null) {
                if (toRemove == newNext) {
                    newNext = newNext.next;
                } else {
                    newNext = newNext.remove(this, toRemove);
                }
            }
            InvokeEspressoNodeGen.CachedData copy = parent.insert(new InvokeEspressoNodeGen.CachedData(newNext));
            copy.cachedMethod = this.cachedMethod;
            copy.toEspressoNodes = copy.insert(this.toEspressoNodes);
            copy.directCallNode = copy.insert(this.directCallNode);
            copy.initCheck = copy.insert(this.initCheck);
            copy.badArityProfile = this.badArityProfile;
            copy.assumption = this.assumption;
            return copy;
        }

    }
    /**
     * Shared, unadoptable instance returned by getUncached; each call runs doGeneric behind a
     * boundary with uncached helpers and keeps no state.
     */
    @GeneratedBy(InvokeEspressoNode.class)
    @DenyReplace
    private static final class Uncached extends InvokeEspressoNode implements UnadoptableNode {

        @Override
        @CompilerDirectives.TruffleBoundary
        Object executeMethod(Method.MethodVersion method,
                        Object receiver,
                        Object[] arguments,
                        boolean arePrimitives) throws ArityException, UnsupportedTypeException {
            return doGeneric(method, receiver, arguments, arePrimitives,
                            ToEspressoNodeFactory.DynamicToEspressoNodeGen.getUncached(), IndirectCallNode.getUncached());
        }

    }
}
