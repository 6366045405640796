/*
 * Resolves the RubyClass of a foreign (interop) object through a node that specializes itself
 * using a 3-bit state. The Inlined form first searches a list of CachedData entries, each pairing
 * an InteropLibrary with the traits value it saw. It then searches a list of UncachedData entries
 * keyed only on library acceptance. Last, it falls back to the shared uncached InteropLibrary. Any
 * miss deoptimizes and calls executeAndSpecialize, which adds an entry or moves to a broader
 * strategy and discards the narrower caches as it does. The Uncached singleton keeps no state and
 * always uses the uncached library.
 */
package org.renvitia.language.objects;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;

import java.util.Objects;

import org.renvitia.core.klass.RubyClass;

@GeneratedBy(ForeignClassNode.class)
public final class ForeignClassNodeGen {

    /**
     * Shared stateless instance returned by getUncached; it carries no caches, so one object can
     * serve every caller.
     */
    private static final Uncached UNCACHED = new Uncached();

    /**
     * Resolved once when the class loads; it creates a library per cache entry and also supplies
     * the uncached library for the generic path.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_FACTORY = LibraryFactory.resolve(InteropLibrary.class);

    @NeverDefault
    public static ForeignClassNode getUncached() {
        return UNCACHED;
    }

    /**
     * The target must supply 3 state bits and two Node reference fields in that order; the Inlined
     * constructor reads them by index 0, 1 and 2, so this annotation and that constructor must
     * change together.
     */
    @NeverDefault
    public static ForeignClassNode inline(@InlineSupport.RequiredFields({@InlineSupport.RequiredField(bits = 3, value = InlineSupport.StateField.class),
            @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class),
            @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class)}) InlineSupport.InlineTarget target) {
        return new Inlined(target);
    }

    /**
     * One entry of the cached strategy's singly linked list; new entries go in front, so next_
     * holds the list as it was before the entry was inserted.
     */
    @GeneratedBy(ForeignClassNode.class)
    @DenyReplace
    private static final class CachedData extends Node implements DSLSupport.SpecializationDataNode {

        @Node.Child CachedData next_;
        @Child InteropLibrary interop;
        /**
         * Traits read when the entry was made; a lookup hits only when the object's current traits
         * equal this value, so an object the library accepts but with other traits needs its own
         * entry.
         */
        @CompilerDirectives.CompilationFinal int cachedTraits;

        CachedData(CachedData next_) {
            {
                this.next_ = next_;
            }
        }
    }

    /**
     * Keeps its caches and state in fields of the host node passed as node_ rather than in itself,
     * so every access goes through stateField, cachedCache or uncachedCache with node_. Bit 0x1
     * means the cached list is in use, 0x2 the uncached list and 0x4 the generic path.
     */
    @GeneratedBy(ForeignClassNode.class)
    @DenyReplace
    private static final class Inlined extends ForeignClassNode implements UnadoptableNode {

        private final InlineSupport.StateField stateField;
        private final InlineSupport.ReferenceField<CachedData> cachedCache;
        private final InlineSupport.ReferenceField<UncachedData> uncachedCache;

        private Inlined(InlineSupport.InlineTarget target) {
            assert target.getTargetClass().isAssignableFrom(ForeignClassNode.class);
            this.stateField = target.getState(0, 3);
            this.cachedCache = target.getReference(1, CachedData.class);
            this.uncachedCache = target.getReference(2, UncachedData.class);
        }

        /**
         * Total entries across both lists; executeAndSpecialize compares this count before and
         * after its work, so an added entry counts as a change even when no state bit flips.
         */
        private int countCaches(Node node_) {
            CachedData cached_;
            UncachedData uncached_;
            {
                int count = 0;
                cached_ = this.cachedCache.get(node_);
                while (cached_ != null) {
                    cached_ = cached_.next_;
                    count++;
                }
                uncached_ = this.uncachedCache.get(node_);
                while (uncached_ != null) {
                    uncached_ = uncached_.next_;
                    count++;
                }
                return count;
            }
        }

        /**
         * Reports polymorphism if specialization changed any state bit or lengthened a list.
         * Example: old state 0x1 with one cached entry, then a second entry is added and the state
         * stays 0x1; the diff is 0, but the count 2 exceeds 1, so it reports.
         */
        private void checkForPolymorphicSpecialize(Node node, int oldState, int oldCacheCount) {
            int state_0_ = this.stateField.get(node);
            int stateDiff = oldState ^ state_0_;
            if (stateDiff != 0 || oldCacheCount < countCaches(node)) {
                node.reportPolymorphicSpecialize();
            }
        }

        @Override
        @ExplodeLoop
        public RubyClass execute(Node node_, Object foreignObject) {
            CachedData cached0_;
            UncachedData uncached1_;
            {
                int state_0 = this.stateField.get(node_);
                // 0x7 covers all three strategy bits; with none set, the node has never
                // specialized and goes straight to executeAndSpecialize.
                if ((state_0 & 0x00000007) != 0 /* is-active */) {
                    if ((state_0 & 0x00000001) != 0 /* is-active cached */) {
                        cached0_ = this.cachedCache.get(node_);
                        while (cached0_ != null) {
                            // Both the accepts check and matching traits are needed; the first
                            // match wins, so the most recently added entry is tried first.
                            if (cached0_.interop.accepts(foreignObject) && ForeignClassNode.getTraits(foreignObject, cached0_.interop) == cached0_.cachedTraits) {
                                return ForeignClassNode.cached(cached0_, foreignObject, cached0_.interop, cached0_.cachedTraits);
                            }
                            cached0_ = cached0_.next_;
                        }
                    }
                    if ((state_0 & 0x00000002) != 0 /* is-active uncached */) {
                        uncached1_ = this.uncachedCache.get(node_);
                        while (uncached1_ != null) {
                            // Acceptance alone is enough here; the list is searched even if the
                            // cached search above missed.
                            if (uncached1_.interop.accepts(foreignObject)) {
                                return ForeignClassNode.uncached(uncached1_, foreignObject, uncached1_.interop);
                            }
                            uncached1_ = uncached1_.next_;
                        }
                    }
                    // The generic state keeps no lists; the whole lookup runs behind a boundary,
                    // outside compiled code.
                    if ((state_0 & 0x00000004) != 0 /* is-active generic uncached */) {
                        return allBoundary(state_0, node_, foreignObject);
                    }
                }
                // Reached on any miss, including an object that every entry rejects; compiled code
                // is invalidated before the state changes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(node_, foreignObject);
            }
        }

        @CompilerDirectives.TruffleBoundary
        private RubyClass allBoundary(int state_0, Node node_, Object foreignObject) {
            // Makes node_ the encapsulating node while the uncached library runs, so that work is
            // attributed to this node; the finally restores the previous node even if the call
            // throws.
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node encapsulatingNode_ = encapsulating_.set(node_);
            try {
                {
                    InteropLibrary allInteropLibrary = ForeignClassNodeGen.INTEROP_LIBRARY_FACTORY.getUncached(foreignObject);
                    return ForeignClassNode.uncached(node_, foreignObject, allInteropLibrary);
                }
            } finally {
                encapsulating_.set(encapsulatingNode_);
            }
        }

        /**
         * Runs in the interpreter and follows the order cached list, then uncached list, then
         * generic. It tries only the strategies the state has not yet ruled out and returns the
         * result of the first one that applies.
         */
        private RubyClass executeAndSpecialize(Node node_, Object foreignObject) {
            int oldState_ = 0;
            int oldCacheCount_ = 0;
            int state_0 = this.stateField.get(node_);
            oldState_ = state_0;
            // These snapshots are taken before any change and feed the polymorphism check in the
            // outer finally.
            oldCacheCount_ = countCaches(node_);
            try {
                CachedData cached0_ = null;
                UncachedData uncached1_ = null;
                // 0x6 tests both broader bits; once the uncached list or the generic path is
                // active, no new cached entries are made.
                if ((state_0 & 0x00000006) == 0 /* only-active cached */) {
                    while (true) {
                        int count0 = 0;
                        // A volatile read, so that a head published by another thread's
                        // compareAndSet is seen.
                        cached0_ = this.cachedCache.getVolatile(node_);
                        CachedData currentCache_ = cached0_;
                        while (cached0_ != null) {
                            {
                                if (cached0_.interop.accepts(foreignObject) && ForeignClassNode.getTraits(foreignObject, cached0_.interop) == cached0_.cachedTraits) {
                                    break;
                                }
                            }
                            cached0_ = cached0_.next_;
                            count0++;
                        }
                        if (cached0_ == null) {
                            {
                                InteropLibrary interopLibrary = (node_.insert(ForeignClassNodeGen.INTEROP_LIBRARY_FACTORY.create(foreignObject)));
                                int cachedTraits = ForeignClassNode.getTraits(foreignObject, interopLibrary);

                                if (ForeignClassNode.getTraits(foreignObject, interopLibrary) == cachedTraits) {
                                    // An entry is added only while the list holds fewer entries
                                    // than getInteropCacheLimit returns; when the list is full,
                                    // cached0_ stays null and control falls through to the
                                    // uncached list.
                                    if (count0 < (getInteropCacheLimit())) {
                                        cached0_ = node_.insert(new CachedData(currentCache_));
                                        cached0_.interop = Objects.requireNonNull((cached0_.insert(interopLibrary)), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        cached0_.cachedTraits = cachedTraits;
                                        // The new entry links to currentCache_; if another thread
                                        // replaced the head meanwhile, the swap fails and the loop
                                        // rescans the updated list, so that thread's entry is
                                        // kept.
                                        if (!this.cachedCache.compareAndSet(node_, currentCache_, cached0_)) {
                                            // Contention failure. Retry
                                            // specialization.
                                            continue;
                                        }
                                        this.stateField.set(node_, state_0 = state_0 | 0x00000001 /* add-active cached */);
                                    }
                                }
                            }
                        }
                        if (cached0_ != null) {
                            return ForeignClassNode.cached(cached0_, foreignObject, cached0_.interop, cached0_.cachedTraits);
                        }
                        break;
                    }
                }

                // The uncached list is skipped only once the generic bit 0x4 is set.
                if ((state_0 & 0x00000004) == 0 /* is-not generic uncached */) {
                    while (true) {
                        int count1 = 0;
                        uncached1_ = this.uncachedCache.getVolatile(node_);
                        UncachedData currentCache_ = uncached1_;
                        while (uncached1_ != null) {
                            {
                                if (uncached1_.interop.accepts(foreignObject)) {
                                    break;
                                }
                            }
                            uncached1_ = uncached1_.next_;
                            count1++;
                        }
                        if (uncached1_ == null) {
                            {
                                // The same limit applies to this list; once it is full, control
                                // falls to the generic path below.
                                if (count1 < (getInteropCacheLimit())) {
                                    uncached1_ = node_.insert(new UncachedData(currentCache_));
                                    InteropLibrary interopLibrary = (uncached1_.insert(ForeignClassNodeGen.INTEROP_LIBRARY_FACTORY.create(foreignObject)));
                                    uncached1_.interop = Objects.requireNonNull(interopLibrary, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    if (!this.uncachedCache.compareAndSet(node_, currentCache_, uncached1_)) {
                                        // Contention failure. Retry
                                        // specialization.
                                        continue;
                                    }
                                    // Switching to the uncached list drops the cached list and
                                    // clears bit 0x1; for example, state 0x1 becomes (0x1 &
                                    // 0xfffffffe) | 0x2 = 0x2.
                                    this.cachedCache.set(node_, null);
                                    this.stateField.set(node_, state_0 = (state_0 & 0xfffffffe) /* remove-active cached */ | 0x00000002 /* add-active uncached */);
                                }
                            }
                        }
                        if (uncached1_ != null) {
                            return ForeignClassNode.uncached(uncached1_, foreignObject, uncached1_.interop);
                        }
                        break;
                    }
                }
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node encapsulatingNode_ = encapsulating_.set(node_);
                try {
                    {
                        InteropLibrary allInteropLibrary0 = (ForeignClassNodeGen.INTEROP_LIBRARY_FACTORY.getUncached(foreignObject));
                        // Both lists are dropped for good. Example: state 0x2 becomes (0x2 &
                        // 0xfffffffc) | 0x4 = 0x4, after which later calls skip both list
                        // searches, both in execute and in this method.
                        this.cachedCache.set(node_, null);
                        this.uncachedCache.set(node_, null);
                        this.stateField.set(node_, state_0 = (state_0 & 0xfffffffc) /* remove-active cached, uncached */ | 0x00000004 /* add-active generic uncached */);
                        return ForeignClassNode.uncached(node_, foreignObject, allInteropLibrary0);
                    }
                } finally {
                    encapsulating_.set(encapsulatingNode_);
                }
            } finally {
                // An old state of zero means this was the first specialization, which is not
                // reported.
                if (oldState_ != 0) {
                    checkForPolymorphicSpecialize(node_, oldState_, oldCacheCount_);
                }
            }
        }
    }

    /**
     * Entry of the uncached list; it keeps only an InteropLibrary that accepts the object and does
     * no traits check, so one entry can cover objects that would need several CachedData entries.
     */
    @GeneratedBy(ForeignClassNode.class)
    @DenyReplace
    private static final class UncachedData extends Node implements DSLSupport.SpecializationDataNode {

        @Node.Child UncachedData next_;
        @Child InteropLibrary interop;

        UncachedData(UncachedData next_) {
            {
                this.next_ = next_;
            }
        }
    }

    @GeneratedBy(ForeignClassNode.class)
    @DenyReplace
    private static final class Uncached extends ForeignClassNode implements UnadoptableNode {

        /**
         * Keeps no state and always uses the uncached library for the given object; the boundary
         * keeps the call out of compiled code.
         */
        @Override
        @CompilerDirectives.TruffleBoundary
        public RubyClass execute(Node inliningTarget, Object foreignObject) {
            return ForeignClassNode.uncached(inliningTarget, foreignObject, ForeignClassNodeGen.INTEROP_LIBRARY_FACTORY.getUncached(foreignObject));
        }

    }
}
