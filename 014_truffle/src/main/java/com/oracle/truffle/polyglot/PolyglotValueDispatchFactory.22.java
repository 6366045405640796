/*
 * Specializes two interop dispatch nodes so that each call reaches the matching doCached method of
 * the parent node class, with an InteropLibrary suited to the receiver `impl`. Each node keeps an
 * int state: bit 0 marks a linked list of receiver-specific cache entries, and bit 1 marks an
 * uncached mode that resolves the library per call. executeImpl is the fast path: it walks the
 * list, or in uncached mode crosses a boundary. On a miss it deoptimizes and calls
 * executeAndSpecialize, which either adds an entry or switches the node to uncached mode. getCost
 * reports the same state, and INTEROP_LIBRARY_ is the library factory shared by all nodes here.
 */
package com.oracle.truffle.polyglot;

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
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

@GeneratedBy(PolyglotValueDispatch.class)
final class PolyglotValueDispatchFactory {

    /**
     * Resolved once and shared by both nodes, for specialized, dispatched and uncached
     * InteropLibrary instances.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    @GeneratedBy(PolyglotValueDispatch.InteropValue.class)
    static final class InteropValueFactory {

        /**
         * Node for the meta-simple-name operation; besides the receiver library, each path also
         * holds a second InteropLibrary that is passed to doCached as its toString argument.
         */
        @GeneratedBy(PolyglotValueDispatch.InteropValue.GetMetaSimpleNameNode.class)
        static final class GetMetaSimpleNameNodeGen extends PolyglotValueDispatch.InteropValue.GetMetaSimpleNameNode {

            /**
             * Updater over each Cached0Data entry's own state int, so every list entry carries
             * private profile bits instead of sharing the node's state.
             */
            private static final InlineSupport.StateField CACHED0__GET_META_SIMPLE_NAME_NODE_CACHED0_STATE_0_UPDATER = InlineSupport.StateField.create(GetMetaSimpleNameNodeGen.Cached0Data.lookup_(), "cached0_state_0_");
            private static final InlineSupport.StateField STATE_0_GetMetaSimpleNameNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Bits 0 and 1 select the active mode (list or uncached); bit 2 belongs to the
             * uncached-mode branch profile; read once per call so all checks see one snapshot.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Head of the receiver cache list; new entries are prepended, so the newest receiver
             * is tested first.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private GetMetaSimpleNameNodeGen.Cached0Data cached0_cache;
            /**
             * Gives volatile reads and compare-and-set on cached0_cache, so concurrent
             * specializations cannot lose entries.
             */
            static final InlineSupport.ReferenceField<GetMetaSimpleNameNodeGen.Cached0Data> CACHED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached0_cache", GetMetaSimpleNameNodeGen.Cached0Data.class);
            /**
             * Branch profile stored in bit 0 of each entry's cached0_state_0_, so each cached
             * receiver profiles independently.
             */
            private static final InlinedBranchProfile INLINED_CACHED0_UNSUPPORTED_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, CACHED0__GET_META_SIMPLE_NAME_NODE_CACHED0_STATE_0_UPDATER.subUpdater(0, 1)));
            /**
             * Branch profile for uncached mode, stored in bit 2 of state_0_, just above the two
             * mode bits it must not overlap.
             */
            private static final InlinedBranchProfile INLINED_CACHED1_UNSUPPORTED_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_GetMetaSimpleNameNode_UPDATER.subUpdater(2, 1)));
            /**
             * Set only when switching to uncached mode, and then reused by every uncached call.
             */
            @Node.Child private InteropLibrary cached1_toString_;

            private GetMetaSimpleNameNodeGen(PolyglotValueDispatch.InteropValue values) {
                super(values);
            }

            /**
             * Checks the list first and uncached mode second; any call that neither serves falls
             * through to respecialization, so the returned String is boxed as Object.
             */
            @Override
            @ExplodeLoop
            protected Object executeImpl(PolyglotLanguageContext context, Object impl, Object[] arguments) {
                int state_0 = this.state_0_;
                // Masking both mode bits at once lets an uninitialized node (state 0) skip
                // straight to specialization.
                if ((state_0 & 0b11) != 0 /* is-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InteropLibrary, InlinedBranchProfile) */) {
                    if ((state_0 & 0b1) != 0 /* is-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InteropLibrary, InlinedBranchProfile) */) {
                        // The loop is unrolled in compiled code; it is bounded because the list
                        // never exceeds five entries. accepts picks the entry whose library was
                        // created for this receiver's kind.
                        for (GetMetaSimpleNameNodeGen.Cached0Data s0_ = this.cached0_cache; s0_ != null; s0_ = s0_.next_) {
                            if (s0_.objects_.accepts(impl)) {
                                return PolyglotValueDispatch.InteropValue.GetMetaSimpleNameNode.doCached(context, impl, arguments, s0_, s0_.objects_, s0_.toString_, INLINED_CACHED0_UNSUPPORTED_);
                            }
                        }
                    }
                    if ((state_0 & 0b10) != 0 /* is-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InteropLibrary, InlinedBranchProfile) */) {
                        InteropLibrary toStringedObjects__ = this.cached1_toString_;
                        // The field is published before the mode bit, but a racing reader can
                        // still see null here; it then respecializes instead of calling with a
                        // missing library.
                        if (toStringedObjects__ != null) {
                            return cached1Boundary(state_0, context, impl, arguments, toStringedObjects__);
                        }
                    }
                }
                // Invalidates compiled code before changing state, so the compiled fast path never
                // runs against a stale state snapshot.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(context, impl, arguments);
            }

            /**
             * Kept out of compiled code because the library is looked up per receiver on every
             * call.
             */
            @CompilerDirectives.TruffleBoundary
            private Object cached1Boundary(int state_0, PolyglotLanguageContext context, Object impl, Object[] arguments, InteropLibrary toStringedObjects__) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                // Uncached libraries have no node of their own, so this node is made the current
                // location for the duration of the call.
                Node prev_ = encapsulating_.set(this);
                try {
                    return PolyglotValueDispatch.InteropValue.GetMetaSimpleNameNode.doCached(context, impl, arguments, this, PolyglotValueDispatchFactory.INTEROP_LIBRARY_.getUncached(impl), toStringedObjects__, INLINED_CACHED1_UNSUPPORTED_);
                } finally {
                    // Restored in finally so the previous location holds again even when doCached
                    // throws.
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Runs in the interpreter; reuses or adds a list entry when possible, and otherwise
             * moves the node to uncached mode for good.
             */
            private String executeAndSpecialize(PolyglotLanguageContext context, Object impl, Object[] arguments) {
                int state_0 = this.state_0_;
                GetMetaSimpleNameNodeGen.Cached0Data s0_ = null;
                // Once uncached mode is active the list is never rebuilt, so this block is
                // skipped.
                if ((state_0 & 0b10) == 0) {
                    while (true) {
                        // At most five receiver-specific caches; beyond that the uncached library is used.
                        int count0_ = 0;
                        // Volatile read of the head; it is also kept as currentNext_, the value
                        // the later compare-and-set expects.
                        GetMetaSimpleNameNodeGen.Cached0Data s0_alloc_ = CACHED0_CACHE_UPDATER.getVolatile(this);
                        GetMetaSimpleNameNodeGen.Cached0Data currentNext_ = s0_alloc_;
                        // Stops at the first accepting entry; otherwise counts every entry, so a
                        // full miss leaves s0_alloc_ null with count0_ equal to the list length.
                        for (; s0_alloc_ != null; s0_alloc_ = s0_alloc_.next_) {
                            if (s0_alloc_.objects_.accepts(impl)) {
                                s0_ = s0_alloc_;
                                break;
                            }
                            count0_++;
                        }
                        // Example: with three entries and none accepting, count0_ is 3, so a
                        // fourth entry is added; with five, count0_ is 5, nothing is added, and
                        // the loop breaks to uncached mode.
                        if (s0_alloc_ == null && count0_ < 5) {
                            // The new entry points at the old head and is adopted as a child
                            // before it holds its libraries, so those become part of the node
                            // tree.
                            s0_alloc_ = insert(new GetMetaSimpleNameNodeGen.Cached0Data(currentNext_));
                            s0_ = s0_alloc_;
                            // A library specialized for this receiver; its accepts test is what
                            // the list walk relies on.
                            InteropLibrary objects__ = s0_alloc_.insert(PolyglotValueDispatchFactory.INTEROP_LIBRARY_.create(impl));
                            Objects.requireNonNull(objects__, "Specialization 'doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InteropLibrary, InlinedBranchProfile)' cache 'objects' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                            s0_alloc_.objects_ = objects__;
                            // A dispatched library with a limit of 1, which may serve receivers
                            // other than impl.
                            InteropLibrary toString__ = s0_alloc_.insert(PolyglotValueDispatchFactory.INTEROP_LIBRARY_.createDispatched(1));
                            Objects.requireNonNull(toString__, "Specialization 'doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InteropLibrary, InlinedBranchProfile)' cache 'toString' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                            s0_alloc_.toString_ = toString__;
                            // If another thread changed the head after the read, this entry is
                            // discarded and the whole scan restarts with the new list.
                            if (!CACHED0_CACHE_UPDATER.compareAndSet(this, currentNext_, s0_alloc_)) {
                                continue;
                            }
                            // Marks the list mode active only after the entry is reachable from
                            // cached0_cache.
                            state_0 |= 0b1;
                            this.state_0_ = state_0;
                        }
                        // Non-null means either an existing accepting entry was found or a new one
                        // was published.
                        if (s0_alloc_ != null) {
                            return PolyglotValueDispatch.InteropValue.GetMetaSimpleNameNode.doCached(context, impl, arguments, s0_, s0_alloc_.objects_, s0_alloc_.toString_, INLINED_CACHED0_UNSUPPORTED_);
                        }
                        break;
                    }
                }
                // Reached when the list is full or uncached mode was already active.
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary objects__ = PolyglotValueDispatchFactory.INTEROP_LIBRARY_.getUncached(impl);
                    // Unlike the receiver library, this one stays a child node, and it is kept in
                    // cached1_toString_ for later calls.
                    InteropLibrary toString__ = insert(PolyglotValueDispatchFactory.INTEROP_LIBRARY_.createDispatched(1));
                    Objects.requireNonNull(toString__, "Specialization 'doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InteropLibrary, InlinedBranchProfile)' cache 'toString' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                    // Makes the library's initialization visible before the field that publishes
                    // it.
                    VarHandle.storeStoreFence();
                    this.cached1_toString_ = toString__;
                    // Dropping the list and clearing bit 0 while setting bit 1 sends later calls
                    // past the list. Example: state 0b1 becomes 0b10, with bit 2 left as it was.
                    this.cached0_cache = null;
                    this.state_0_ = state_0 & ~0b1 | 0b10;
                    return PolyglotValueDispatch.InteropValue.GetMetaSimpleNameNode.doCached(context, impl, arguments, this, objects__, toString__, INLINED_CACHED1_UNSUPPORTED_);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Derives cost from the two mode bits and the list length.
             */
            @Override
            public NodeCost getCost() {
                int state_0 = this.state_0_;
                if ((state_0 & 0b11) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    // x & (x - 1) clears the lowest set bit, so it is zero only when one mode bit
                    // is set. Example: 0b10 & 0b01 is 0, but 0b11 & 0b10 is 0b10, which falls
                    // through to POLYMORPHIC.
                    if ((state_0 & 0b11 & (state_0 & 0b11) - 1) == 0) {
                        GetMetaSimpleNameNodeGen.Cached0Data cache0__ = this.cached0_cache;
                        // A null list (uncached mode) or a single entry counts as monomorphic.
                        if (cache0__ == null || cache0__.next_ == null) {
                            return NodeCost.MONOMORPHIC;
                        }
                    }
                }
                return NodeCost.POLYMORPHIC;
            }

            /**
             * Entry point for building the node; it never returns null.
             */
            @NeverDefault
            public static PolyglotValueDispatch.InteropValue.GetMetaSimpleNameNode create(PolyglotValueDispatch.InteropValue values) {
                return new GetMetaSimpleNameNodeGen(values);
            }

            /**
             * One receiver-specific cache entry; as a Node, its library fields are adopted as
             * children. It cannot be replaced, because the list links and the updaters refer to it
             * directly.
             */
            @GeneratedBy(PolyglotValueDispatch.InteropValue.GetMetaSimpleNameNode.class)
            @DenyReplace
            private static final class Cached0Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Older entry, or null at the tail; set only by the constructor.
                 */
                @Node.Child Cached0Data next_;
                /**
                 * Holds the bits of the per-entry inlined profile; it is accessed only through the
                 * node's StateField updater.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int cached0_state_0_;
                @Node.Child InteropLibrary objects_;
                @Node.Child InteropLibrary toString_;

                Cached0Data(GetMetaSimpleNameNodeGen.Cached0Data next_) {
                    this.next_ = next_;
                }

                /**
                 * Entries report no cost of their own, since the owning node's getCost already
                 * accounts for the list.
                 */
                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                /**
                 * Gives the outer class's static updaters access to this class's private fields.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }

        }

        /**
         * Same specialization scheme for the meta-instance operation, but with no second library;
         * each path instead passes an inlined ToGuestValueNode.
         */
        @GeneratedBy(PolyglotValueDispatch.InteropValue.IsMetaInstanceNode.class)
        static final class IsMetaInstanceNodeGen extends PolyglotValueDispatch.InteropValue.IsMetaInstanceNode {

            private static final InlineSupport.StateField CACHED0__IS_META_INSTANCE_NODE_CACHED0_STATE_0_UPDATER = InlineSupport.StateField.create(IsMetaInstanceNodeGen.Cached0Data.lookup_(), "cached0_state_0_");
            private static final InlineSupport.StateField STATE_0_IsMetaInstanceNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            @Node.Child @InlineSupport.UnsafeAccessedField private IsMetaInstanceNodeGen.Cached0Data cached0_cache;
            static final InlineSupport.ReferenceField<IsMetaInstanceNodeGen.Cached0Data> CACHED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached0_cache", IsMetaInstanceNodeGen.Cached0Data.class);
            /**
             * The inlined ToGuestValueNode takes bits 0 to 2 of each entry's state and stores a
             * reference in cached0_toGuest__field1_.
             */
            private static final PolyglotLanguageContext.ToGuestValueNode INLINED_CACHED0_TO_GUEST_ = PolyglotLanguageContextFactory.ToGuestValueNodeGen.inline(InlineSupport.InlineTarget.create(PolyglotLanguageContext.ToGuestValueNode.class, CACHED0__IS_META_INSTANCE_NODE_CACHED0_STATE_0_UPDATER.subUpdater(0, 3), InlineSupport.ReferenceField.create(IsMetaInstanceNodeGen.Cached0Data.lookup_(), "cached0_toGuest__field1_", Object.class)));
            /**
             * Placed at bit 3, directly after the three bits the ToGuestValueNode uses.
             */
            private static final InlinedBranchProfile INLINED_CACHED0_UNSUPPORTED_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, CACHED0__IS_META_INSTANCE_NODE_CACHED0_STATE_0_UPDATER.subUpdater(3, 1)));
            /**
             * In uncached mode, ToGuestValueNode uses bits 2 to 4 of state_0_, above the two mode
             * bits, together with cached1_toGuest__field1_.
             */
            private static final PolyglotLanguageContext.ToGuestValueNode INLINED_CACHED1_TO_GUEST_ = PolyglotLanguageContextFactory.ToGuestValueNodeGen.inline(InlineSupport.InlineTarget.create(PolyglotLanguageContext.ToGuestValueNode.class, STATE_0_IsMetaInstanceNode_UPDATER.subUpdater(2, 3), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached1_toGuest__field1_", Object.class)));
            /**
             * Bit 5 of state_0_, following the uncached ToGuestValueNode bits.
             */
            private static final InlinedBranchProfile INLINED_CACHED1_UNSUPPORTED_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_IsMetaInstanceNode_UPDATER.subUpdater(5, 1)));
            /**
             * Reference slot owned by the uncached-mode ToGuestValueNode; it is never read
             * directly here.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object cached1_toGuest__field1_;

            private IsMetaInstanceNodeGen(PolyglotValueDispatch.InteropValue values) {
                super(values);
            }

            /**
             * Same dispatch order as the other node, but uncached mode needs no child field, so
             * bit 1 alone is enough to take the boundary path.
             */
            @Override
            @ExplodeLoop
            protected Object executeImpl(PolyglotLanguageContext context, Object impl, Object[] arguments) {
                int state_0 = this.state_0_;
                if ((state_0 & 0b11) != 0 /* is-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToGuestValueNode, InlinedBranchProfile) */) {
                    if ((state_0 & 0b1) != 0 /* is-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToGuestValueNode, InlinedBranchProfile) */) {
                        for (IsMetaInstanceNodeGen.Cached0Data s0_ = this.cached0_cache; s0_ != null; s0_ = s0_.next_) {
                            if (s0_.objects_.accepts(impl)) {
                                return PolyglotValueDispatch.InteropValue.IsMetaInstanceNode.doCached(context, impl, arguments, s0_, s0_.objects_, INLINED_CACHED0_TO_GUEST_, INLINED_CACHED0_UNSUPPORTED_);
                            }
                        }
                    }
                    if ((state_0 & 0b10) != 0 /* is-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToGuestValueNode, InlinedBranchProfile) */) {
                        return cached1Boundary(state_0, context, impl, arguments);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(context, impl, arguments);
            }

            /**
             * Resolves the uncached library per call outside compiled code, with this node set as
             * the current location.
             */
            @CompilerDirectives.TruffleBoundary
            private Object cached1Boundary(int state_0, PolyglotLanguageContext context, Object impl, Object[] arguments) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    return PolyglotValueDispatch.InteropValue.IsMetaInstanceNode.doCached(context, impl, arguments, this, PolyglotValueDispatchFactory.INTEROP_LIBRARY_.getUncached(impl), INLINED_CACHED1_TO_GUEST_, INLINED_CACHED1_UNSUPPORTED_);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Same algorithm as the other node, without a toString library to create; the boolean
             * result is boxed by executeImpl.
             */
            private boolean executeAndSpecialize(PolyglotLanguageContext context, Object impl, Object[] arguments) {
                int state_0 = this.state_0_;
                IsMetaInstanceNodeGen.Cached0Data s0_ = null;
                if ((state_0 & 0b10) == 0) {
                    while (true) {
                        // At most five receiver-specific caches; beyond that the uncached library is used.
                        int count0_ = 0;
                        IsMetaInstanceNodeGen.Cached0Data s0_alloc_ = CACHED0_CACHE_UPDATER.getVolatile(this);
                        IsMetaInstanceNodeGen.Cached0Data currentNext_ = s0_alloc_;
                        for (; s0_alloc_ != null; s0_alloc_ = s0_alloc_.next_) {
                            if (s0_alloc_.objects_.accepts(impl)) {
                                s0_ = s0_alloc_;
                                break;
                            }
                            count0_++;
                        }
                        // Adds an entry only on a miss while the list holds fewer than five
                        // entries; a full list falls through to uncached mode.
                        if (s0_alloc_ == null && count0_ < 5) {
                            s0_alloc_ = insert(new IsMetaInstanceNodeGen.Cached0Data(currentNext_));
                            s0_ = s0_alloc_;
                            InteropLibrary objects__ = s0_alloc_.insert(PolyglotValueDispatchFactory.INTEROP_LIBRARY_.create(impl));
                            Objects.requireNonNull(objects__, "Specialization 'doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToGuestValueNode, InlinedBranchProfile)' cache 'objects' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                            s0_alloc_.objects_ = objects__;
                            // A failed compare-and-set retries the scan, because another thread
                            // has already changed the list.
                            if (!CACHED0_CACHE_UPDATER.compareAndSet(this, currentNext_, s0_alloc_)) {
                                continue;
                            }
                            state_0 |= 0b1;
                            this.state_0_ = state_0;
                        }
                        if (s0_alloc_ != null) {
                            return PolyglotValueDispatch.InteropValue.IsMetaInstanceNode.doCached(context, impl, arguments, s0_, s0_alloc_.objects_, INLINED_CACHED0_TO_GUEST_, INLINED_CACHED0_UNSUPPORTED_);
                        }
                        break;
                    }
                }
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    // No field is published in this mode, so no fence is needed before the state
                    // change.
                    InteropLibrary objects__ = PolyglotValueDispatchFactory.INTEROP_LIBRARY_.getUncached(impl);
                    this.cached0_cache = null;
                    // Example: state 0b1 becomes 0b10; the ToGuestValueNode and profile bits at 2
                    // and above stay as they were.
                    this.state_0_ = state_0 & ~0b1 | 0b10;
                    return PolyglotValueDispatch.InteropValue.IsMetaInstanceNode.doCached(context, impl, arguments, this, objects__, INLINED_CACHED1_TO_GUEST_, INLINED_CACHED1_UNSUPPORTED_);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * At most one mode bit set plus at most one entry gives MONOMORPHIC; an uncached node
             * has a null list and so also reports MONOMORPHIC.
             */
            @Override
            public NodeCost getCost() {
                int state_0 = this.state_0_;
                if ((state_0 & 0b11) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    if ((state_0 & 0b11 & (state_0 & 0b11) - 1) == 0) {
                        IsMetaInstanceNodeGen.Cached0Data cache0__ = this.cached0_cache;
                        if (cache0__ == null || cache0__.next_ == null) {
                            return NodeCost.MONOMORPHIC;
                        }
                    }
                }
                return NodeCost.POLYMORPHIC;
            }

            @NeverDefault
            public static PolyglotValueDispatch.InteropValue.IsMetaInstanceNode create(PolyglotValueDispatch.InteropValue values) {
                return new IsMetaInstanceNodeGen(values);
            }

            /**
             * Cache entry for one receiver kind, holding its library and the per-entry state of
             * the inlined ToGuestValueNode and profile.
             */
            @GeneratedBy(PolyglotValueDispatch.InteropValue.IsMetaInstanceNode.class)
            @DenyReplace
            private static final class Cached0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child Cached0Data next_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int cached0_state_0_;
                @Node.Child InteropLibrary objects_;
                /**
                 * Reference slot for the inlined ToGuestValueNode of this entry only.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object cached0_toGuest__field1_;

                Cached0Data(IsMetaInstanceNodeGen.Cached0Data next_) {
                    this.next_ = next_;
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }

        }

    }

}
