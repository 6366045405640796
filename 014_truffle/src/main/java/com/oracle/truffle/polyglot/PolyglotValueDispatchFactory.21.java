/*
 * Implements three interop operations on polyglot values as self-specializing nodes: throwing a
 * value as an exception, testing whether it is a meta-object, and reading its qualified meta name.
 * Each node first keeps a linked list of at most five cache entries, each holding an
 * InteropLibrary created for a receiver; executeImpl walks the list and returns through the first
 * entry whose library accepts the receiver. A miss invalidates compiled code and calls
 * executeAndSpecialize, which either prepends a new entry with compareAndSet or, once five entries
 * exist, drops the list and switches the node for good to one path that looks up an uncached
 * library behind a TruffleBoundary. The int state_0_ records which path is active (bit value 1 for
 * the list, 2 for the uncached path), and getCost derives the reported node cost from those bits
 * and the list length.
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
     * Shared by all three nodes: it creates receiver-bound libraries for cache entries, dispatched
     * libraries, and the uncached libraries used once a node leaves the cached list.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    @GeneratedBy(PolyglotValueDispatch.InteropValue.class)
    static final class InteropValueFactory {
        @GeneratedBy(PolyglotValueDispatch.InteropValue.ThrowExceptionNode.class)
        static final class ThrowExceptionNodeGen extends PolyglotValueDispatch.InteropValue.ThrowExceptionNode {
            /**
             * Updater over each cache entry's own cached0_state_0_ field, so every entry keeps
             * separate branch-profile bits; it needs the lookup from Cached0Data.lookup_ because
             * that field is private to the entry class.
             */
            private static final InlineSupport.StateField CACHED0__THROW_EXCEPTION_NODE_CACHED0_STATE_0_UPDATER = InlineSupport.StateField.create(ThrowExceptionNodeGen.Cached0Data.lookup_(), "cached0_state_0_");
            /**
             * Updater over this node's state_0_, used only to carve out the bit that backs the
             * uncached-path branch profile.
             */
            private static final InlineSupport.StateField STATE_0_ThrowExceptionNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Gives volatile reads and compareAndSet on cached0_cache, so two threads that
             * specialize at once cannot both publish a new list head from the same old head.
             */
            static final InlineSupport.ReferenceField<ThrowExceptionNodeGen.Cached0Data> CACHED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached0_cache", ThrowExceptionNodeGen.Cached0Data.class);
            /**
             * Profile for the cached path, stored in bit 0 of the entry's cached0_state_0_; each
             * entry therefore profiles its own branch.
             */
            private static final InlinedBranchProfile INLINED_CACHED0_UNSUPPORTED_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, CACHED0__THROW_EXCEPTION_NODE_CACHED0_STATE_0_UPDATER.subUpdater(0, 1)));
            /**
             * Profile for the uncached path, stored in bit 2 (value 4) of state_0_, just above the
             * two path bits; this is why the path checks below mask state_ with 3 instead of
             * testing for non-zero.
             */
            private static final InlinedBranchProfile INLINED_CACHED1_UNSUPPORTED_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_ThrowExceptionNode_UPDATER.subUpdater(2, 1)));
            /**
             * Bit value 1 means the cached list is in use, 2 means the uncached path is in use, 4
             * belongs to the branch profile; compilation-final, so every change to it has to be
             * preceded by invalidating compiled code.
             */
            @CompilerDirectives.CompilationFinal
            @InlineSupport.UnsafeAccessedField
            private int state_0_;
            /**
             * Head of the cache list; new entries are prepended, so the newest receiver kind is
             * tested first.
             */
            @Node.Child
            @InlineSupport.UnsafeAccessedField
            private ThrowExceptionNodeGen.Cached0Data cached0_cache;

            private ThrowExceptionNodeGen(PolyglotValueDispatch.InteropValue delegateLibrary) {
                super(delegateLibrary);
            }

            /**
             * Fast path: tries the active path recorded in state_0_ and only falls back to
             * specialization when neither path applies to the receiver.
             */
            @Override
            @ExplodeLoop
            protected Object executeImpl(PolyglotLanguageContext context, Object receiver, Object[] arguments) {
                int state_ = this.state_0_;
                Object result;
                // Masking with 3 ignores the profile bit, so a state holding only the profile bit
                // (value 4) still counts as uninitialized.
                if ((state_ & 3) != 0) {
                    if ((state_ & 1) != 0) {
                        ThrowExceptionNodeGen.Cached0Data cachedData = this.cached0_cache;

                        // The list holds at most five entries and is unrolled during compilation,
                        // so each entry becomes one accepts check.
                        while (cachedData != null) {
                            // The first entry whose receiver-bound library accepts the receiver is
                            // used; later entries are not checked.
                            if (cachedData.objects_.accepts(receiver)) {
                                result = PolyglotValueDispatch.InteropValue.ThrowExceptionNode.doCached(context, receiver, arguments, cachedData, cachedData.objects_, INLINED_CACHED0_UNSUPPORTED_);
                                return result;
                            }

                            cachedData = cachedData.next_;
                        }
                    }

                    // On the uncached path no list exists, so every receiver goes through the
                    // boundary call.
                    if ((state_ & 2) != 0) {
                        return this.cached1Boundary(state_, context, receiver, arguments);
                    }
                }

                // Reached when no path is active yet or every list entry rejected the receiver;
                // compiled code assumed the old state and must be discarded before the state
                // changes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.executeAndSpecialize(context, receiver, arguments);
            }

            /**
             * Kept out of compiled code because an uncached library is looked up for each call;
             * this node is set as the encapsulating node during the call so uncached library
             * operations see it as their current location.
             */
            @CompilerDirectives.TruffleBoundary
            private Object cached1Boundary(int state_, PolyglotLanguageContext context, Object receiver, Object[] arguments) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node encapsulating = encapsulating_.set(this);

                try {
                    return PolyglotValueDispatch.InteropValue.ThrowExceptionNode.doCached(context, receiver, arguments, this, INTEROP_LIBRARY_.getUncached(receiver), INLINED_CACHED1_UNSUPPORTED_);
                } finally {
                    // Restores the previous encapsulating node even when doCached throws.
                    encapsulating_.set(encapsulating);
                }
            }

            /**
             * Runs in the interpreter; re-reads state_0_ because another thread may have
             * specialized since executeImpl read it.
             */
            private Object executeAndSpecialize(PolyglotLanguageContext context, Object receiver, Object[] arguments) {
                int state_ = this.state_0_;
                ThrowExceptionNodeGen.Cached0Data found = null;
                // Once the uncached path is active, the node never goes back to building a list.
                if ((state_ & 2) == 0) {
                    // retry until the new cache entry is published without a concurrent change
                    while (true) {
                        int count = 0;
                        // Volatile read so that an entry published by another thread's
                        // compareAndSet is seen fully initialized.
                        ThrowExceptionNodeGen.Cached0Data cachedData = CACHED0_CACHE_UPDATER.getVolatile(this);
                        ThrowExceptionNodeGen.Cached0Data head = cachedData;
                        // Searches for an entry that accepts the receiver while counting the
                        // rejecting ones; the count decides whether the list may grow.
                        for (; cachedData != null; cachedData = cachedData.next_) {
                            if (cachedData.objects_.accepts(receiver)) {
                                found = cachedData;
                                break;
                            }
                            count++;
                        }

                        // A null cachedData after the loop means no entry accepted; with count
                        // below five a sixth entry is never created, e.g. four rejecting entries
                        // allow one more, five do not.
                        if (cachedData == null && count < 5) {
                            // insert adopts the new entry as a child of this node, and the old
                            // head becomes its next_.
                            cachedData = super.insert(new ThrowExceptionNodeGen.Cached0Data(head));
                            found = cachedData;
                            // The library is created for this receiver and adopted by the entry,
                            // so its accepts check later decides which receivers share the entry.
                            InteropLibrary objects = cachedData.insert(INTEROP_LIBRARY_.create(receiver));
                            Objects.requireNonNull(objects, "Specialization 'doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile)' cache 'objects' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                            cachedData.objects_ = objects;
                            // Fails if another thread changed the head since the volatile read;
                            // the loop then rescans, possibly finding that thread's entry instead
                            // of adding a duplicate.
                            if (!CACHED0_CACHE_UPDATER.compareAndSet(this, head, cachedData)) {
                                continue;
                            }
                            // Bit 1 is set only after the entry is published, so executeImpl never
                            // sees the bit with a half-built list.
                            state_ |= 1;
                            this.state_0_ = state_;
                        }

                        // Non-null here means either an existing entry accepted the receiver or a
                        // new one was published; both run the cached operation.
                        if (cachedData != null) {
                            return PolyglotValueDispatch.InteropValue.ThrowExceptionNode.doCached(context, receiver, arguments, found, cachedData.objects_, INLINED_CACHED0_UNSUPPORTED_);
                        }
                        // Reached only when the list is full and nothing accepted, which leads to
                        // the switch to the uncached path below.
                        break;
                    }
                }

                // From here on the node switches to the uncached path; the call itself runs with
                // this node as the encapsulating node, as in cached1Boundary.
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node encapsulating = encapsulating_.set(this);

                try {
                    ThrowExceptionNodeGen node = this;
                    InteropLibrary uncachedObjects = INTEROP_LIBRARY_.getUncached(receiver);
                    // Dropping the list lets its entries and their libraries be collected; they
                    // are no longer reachable from executeImpl once bit 1 is cleared.
                    this.cached0_cache = null;
                    // Clears bit value 1 and sets 2 while keeping the profile bit; e.g. a state of
                    // 5 (list plus profile) becomes 5 & -2 = 4, then 4 | 2 = 6.
                    this.state_0_ = state_ & -2 | 2;
                    return PolyglotValueDispatch.InteropValue.ThrowExceptionNode.doCached(context, receiver, arguments, node, uncachedObjects, INLINED_CACHED1_UNSUPPORTED_);
                } finally {
                    encapsulating_.set(encapsulating);
                }
            }

            /**
             * Reports UNINITIALIZED with no path bit, MONOMORPHIC with exactly one path bit and at
             * most one list entry, otherwise POLYMORPHIC.
             */
            @Override
            public NodeCost getCost() {
                int state_ = this.state_0_;
                if ((state_ & 3) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    // x & (x - 1) is zero only when at most one bit of x is set; with x = 1 it
                    // gives 1 & 0 = 0, with x = 3 it gives 3 & 2 = 2.
                    if ((state_ & 3 & (state_ & 3) - 1) == 0) {
                        ThrowExceptionNodeGen.Cached0Data cachedData = this.cached0_cache;
                        // On the uncached path the list is null, so that path also counts as
                        // monomorphic.
                        if (cachedData == null || cachedData.next_ == null) {
                            return NodeCost.MONOMORPHIC;
                        }
                    }

                    return NodeCost.POLYMORPHIC;
                }
            }

            /**
             * Factory used to build the node; it always returns a fresh instance, never a shared
             * or null one.
             */
            @NeverDefault
            public static PolyglotValueDispatch.InteropValue.ThrowExceptionNode create(PolyglotValueDispatch.InteropValue delegateLibrary) {
                return new ThrowExceptionNodeGen(delegateLibrary);
            }

            /**
             * One entry of the cache list; DenyReplace keeps node replacement from swapping it
             * out, since executeImpl reaches entries only through next_ links.
             */
            @GeneratedBy(PolyglotValueDispatch.InteropValue.ThrowExceptionNode.class)
            @DenyReplace
            private static final class Cached0Data extends Node implements DSLSupport.SpecializationDataNode {
                /**
                 * Next older entry, or null at the tail; adopted as a child so the entries form
                 * part of the node tree.
                 */
                @Node.Child
                ThrowExceptionNodeGen.Cached0Data next_;
                /**
                 * Holds the bit behind the per-entry branch profile, written through the updater
                 * declared in the outer class.
                 */
                @CompilerDirectives.CompilationFinal
                @InlineSupport.UnsafeAccessedField
                private int cached0_state_0_;
                @Node.Child
                InteropLibrary objects_;

                Cached0Data(ThrowExceptionNodeGen.Cached0Data next_) {
                    this.next_ = next_;
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                /**
                 * Exposes a lookup with access to this class's private state field so the outer
                 * class can build its updater.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }
            }
        }

        /**
         * Same list-then-uncached scheme for the meta-object test, but without a branch profile,
         * so state_0_ holds only the path bits and can be tested as a whole.
         */
        @GeneratedBy(PolyglotValueDispatch.InteropValue.IsMetaObjectNode.class)
        static final class IsMetaObjectNodeGen extends PolyglotValueDispatch.InteropValue.IsMetaObjectNode {
            static final InlineSupport.ReferenceField<IsMetaObjectNodeGen.Cached0Data> CACHED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached0_cache", IsMetaObjectNodeGen.Cached0Data.class);
            /**
             * Only bits 1 and 2 are ever set here, which is why checks compare state_ with zero
             * directly.
             */
            @CompilerDirectives.CompilationFinal
            private int state_0_;
            @Node.Child
            @InlineSupport.UnsafeAccessedField
            private IsMetaObjectNodeGen.Cached0Data cached0_cache;

            private IsMetaObjectNodeGen(PolyglotValueDispatch.InteropValue delegateLibrary) {
                super(delegateLibrary);
            }

            @Override
            @ExplodeLoop
            protected Object executeImpl(PolyglotLanguageContext context, Object receiver, Object[] arguments) {
                int state_ = this.state_0_;
                Object result;
                // No profile bit shares this field, so any non-zero state means a path is active.
                if (state_ != 0) {
                    if ((state_ & 1) != 0) {
                        IsMetaObjectNodeGen.Cached0Data cachedData = this.cached0_cache;

                        while (cachedData != null) {
                            if (cachedData.objects_.accepts(receiver)) {
                                result = PolyglotValueDispatch.InteropValue.IsMetaObjectNode.doCached(context, receiver, arguments, cachedData, cachedData.objects_);
                                return result;
                            }

                            cachedData = cachedData.next_;
                        }
                    }

                    if ((state_ & 2) != 0) {
                        return this.cached1Boundary(state_, context, receiver, arguments);
                    }
                }

                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.executeAndSpecialize(context, receiver, arguments);
            }

            /**
             * Uncached path for the meta-object test; the encapsulating node is set to this node
             * for the call and restored afterwards.
             */
            @CompilerDirectives.TruffleBoundary
            private Object cached1Boundary(int state_, PolyglotLanguageContext context, Object receiver, Object[] arguments) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node encapsulating = encapsulating_.set(this);

                try {
                    return PolyglotValueDispatch.InteropValue.IsMetaObjectNode.doCached(context, receiver, arguments, this, INTEROP_LIBRARY_.getUncached(receiver));
                } finally {
                    encapsulating_.set(encapsulating);
                }
            }

            /**
             * Declared to return boolean, so the result of either doCached call here is a boolean
             * that executeImpl passes on as an Object.
             */
            private boolean executeAndSpecialize(PolyglotLanguageContext context, Object receiver, Object[] arguments) {
                int state_ = this.state_0_;
                IsMetaObjectNodeGen.Cached0Data found = null;
                // Once bit 2 is set the list is never rebuilt.
                if ((state_ & 2) == 0) {
                    // retry until the new cache entry is published without a concurrent change
                    while (true) {
                        int count = 0;
                        IsMetaObjectNodeGen.Cached0Data cachedData = CACHED0_CACHE_UPDATER.getVolatile(this);
                        IsMetaObjectNodeGen.Cached0Data head = cachedData;
                        for (; cachedData != null; cachedData = cachedData.next_) {
                            if (cachedData.objects_.accepts(receiver)) {
                                found = cachedData;
                                break;
                            }
                            count++;
                        }

                        // Grows the list only while fewer than five entries rejected the receiver,
                        // exactly as in the other nodes.
                        if (cachedData == null && count < 5) {
                            cachedData = super.insert(new IsMetaObjectNodeGen.Cached0Data(head));
                            found = cachedData;
                            InteropLibrary objects = cachedData.insert(INTEROP_LIBRARY_.create(receiver));
                            Objects.requireNonNull(objects, "Specialization 'doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary)' cache 'objects' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                            cachedData.objects_ = objects;
                            // A lost race restarts the scan so the other thread's new head is
                            // searched too.
                            if (!CACHED0_CACHE_UPDATER.compareAndSet(this, head, cachedData)) {
                                continue;
                            }
                            state_ |= 1;
                            this.state_0_ = state_;
                        }

                        // Covers both a matching old entry and a freshly published one.
                        if (cachedData != null) {
                            return PolyglotValueDispatch.InteropValue.IsMetaObjectNode.doCached(context, receiver, arguments, found, cachedData.objects_);
                        }
                        break;
                    }
                }

                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node encapsulating = encapsulating_.set(this);

                try {
                    IsMetaObjectNodeGen node = this;
                    InteropLibrary uncachedObjects = INTEROP_LIBRARY_.getUncached(receiver);
                    // Drops the list when switching to the uncached path.
                    this.cached0_cache = null;
                    // Clears bit value 1 and sets 2; e.g. state 1 becomes 1 & -2 = 0, then 0 | 2 =
                    // 2.
                    this.state_0_ = state_ & -2 | 2;
                    return PolyglotValueDispatch.InteropValue.IsMetaObjectNode.doCached(context, receiver, arguments, node, uncachedObjects);
                } finally {
                    encapsulating_.set(encapsulating);
                }
            }

            @Override
            public NodeCost getCost() {
                int state_ = this.state_0_;
                if (state_ == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    // Whole-state single-bit test, valid because no other bits share this field.
                    if ((state_ & state_ - 1) == 0) {
                        IsMetaObjectNodeGen.Cached0Data cachedData = this.cached0_cache;
                        // A list of one entry, or no list on the uncached path, counts as
                        // monomorphic.
                        if (cachedData == null || cachedData.next_ == null) {
                            return NodeCost.MONOMORPHIC;
                        }
                    }

                    return NodeCost.POLYMORPHIC;
                }
            }

            @NeverDefault
            public static PolyglotValueDispatch.InteropValue.IsMetaObjectNode create(PolyglotValueDispatch.InteropValue delegateLibrary) {
                return new IsMetaObjectNodeGen(delegateLibrary);
            }

            /**
             * Cache entry holding only the next link and the receiver-bound library; unlike the
             * other two entry classes it has no state field.
             */
            @GeneratedBy(PolyglotValueDispatch.InteropValue.IsMetaObjectNode.class)
            @DenyReplace
            private static final class Cached0Data extends Node implements DSLSupport.SpecializationDataNode {
                @Node.Child
                IsMetaObjectNodeGen.Cached0Data next_;
                @Node.Child
                InteropLibrary objects_;

                Cached0Data(IsMetaObjectNodeGen.Cached0Data next_) {
                    this.next_ = next_;
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }
            }
        }

        /**
         * Same scheme for reading a qualified meta name, with a second library per path named
         * toString, created with createDispatched(1) instead of being bound to the receiver.
         */
        @GeneratedBy(PolyglotValueDispatch.InteropValue.GetMetaQualifiedNameNode.class)
        static final class GetMetaQualifiedNameNodeGen extends PolyglotValueDispatch.InteropValue.GetMetaQualifiedNameNode {
            private static final InlineSupport.StateField CACHED0__GET_META_QUALIFIED_NAME_NODE_CACHED0_STATE_0_UPDATER = InlineSupport.StateField.create(GetMetaQualifiedNameNodeGen.Cached0Data.lookup_(), "cached0_state_0_");
            private static final InlineSupport.StateField STATE_0_GetMetaQualifiedNameNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            static final InlineSupport.ReferenceField<GetMetaQualifiedNameNodeGen.Cached0Data> CACHED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached0_cache", GetMetaQualifiedNameNodeGen.Cached0Data.class);
            private static final InlinedBranchProfile INLINED_CACHED0_UNSUPPORTED_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, CACHED0__GET_META_QUALIFIED_NAME_NODE_CACHED0_STATE_0_UPDATER.subUpdater(0, 1)));
            private static final InlinedBranchProfile INLINED_CACHED1_UNSUPPORTED_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_GetMetaQualifiedNameNode_UPDATER.subUpdater(2, 1)));
            @CompilerDirectives.CompilationFinal
            @InlineSupport.UnsafeAccessedField
            private int state_0_;
            @Node.Child
            @InlineSupport.UnsafeAccessedField
            private GetMetaQualifiedNameNodeGen.Cached0Data cached0_cache;
            /**
             * The toString library for the uncached path, set once when the node switches;
             * executeImpl treats null as not ready.
             */
            @Node.Child
            private InteropLibrary cached1_toString_;

            private GetMetaQualifiedNameNodeGen(PolyglotValueDispatch.InteropValue delegateLibrary) {
                super(delegateLibrary);
            }

            @Override
            @ExplodeLoop
            protected Object executeImpl(PolyglotLanguageContext context, Object receiver, Object[] arguments) {
                int state_ = this.state_0_;
                Object result;
                // Masks off bit value 4, which backs the uncached-path branch profile.
                if ((state_ & 3) != 0) {
                    if ((state_ & 1) != 0) {
                        GetMetaQualifiedNameNodeGen.Cached0Data cachedData = this.cached0_cache;

                        while (cachedData != null) {
                            if (cachedData.objects_.accepts(receiver)) {
                                // Passes both libraries of the matching entry; objects_ is bound
                                // to the receiver while toString_ is a dispatched library not tied
                                // to it.
                                result = PolyglotValueDispatch.InteropValue.GetMetaQualifiedNameNode.doCached(context, receiver, arguments, cachedData, cachedData.objects_, cachedData.toString_, INLINED_CACHED0_UNSUPPORTED_);
                                return result;
                            }

                            cachedData = cachedData.next_;
                        }
                    }

                    if ((state_ & 2) != 0) {
                        InteropLibrary toStringLib = this.cached1_toString_;
                        // The state bit and this field are written separately, so a thread may see
                        // bit 2 before the field; in that case it falls through to specialization
                        // instead of passing null.
                        if (toStringLib != null) {
                            return this.cached1Boundary(state_, context, receiver, arguments, toStringLib);
                        }
                    }
                }

                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.executeAndSpecialize(context, receiver, arguments);
            }

            /**
             * Receives the toString library from executeImpl so it is read once per call; only the
             * objects library is looked up uncached.
             */
            @CompilerDirectives.TruffleBoundary
            private Object cached1Boundary(int state_, PolyglotLanguageContext context, Object receiver, Object[] arguments, InteropLibrary toStringLib) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node encapsulating = encapsulating_.set(this);

                try {
                    return PolyglotValueDispatch.InteropValue.GetMetaQualifiedNameNode.doCached(context, receiver, arguments, this, INTEROP_LIBRARY_.getUncached(receiver), toStringLib, INLINED_CACHED1_UNSUPPORTED_);
                } finally {
                    encapsulating_.set(encapsulating);
                }
            }

            /**
             * Declared to return String; both doCached calls here produce the name string returned
             * to executeImpl as an Object.
             */
            private String executeAndSpecialize(PolyglotLanguageContext context, Object receiver, Object[] arguments) {
                int state_ = this.state_0_;
                GetMetaQualifiedNameNodeGen.Cached0Data found = null;
                if ((state_ & 2) == 0) {
                    // retry until the new cache entry is published without a concurrent change
                    while (true) {
                        int count = 0;
                        GetMetaQualifiedNameNodeGen.Cached0Data cachedData = CACHED0_CACHE_UPDATER.getVolatile(this);
                        GetMetaQualifiedNameNodeGen.Cached0Data head = cachedData;
                        for (; cachedData != null; cachedData = cachedData.next_) {
                            if (cachedData.objects_.accepts(receiver)) {
                                found = cachedData;
                                break;
                            }
                            count++;
                        }

                        // The list grows only while fewer than five entries rejected the receiver;
                        // the new entry gets both of its libraries before it is published.
                        if (cachedData == null && count < 5) {
                            cachedData = super.insert(new GetMetaQualifiedNameNodeGen.Cached0Data(head));
                            found = cachedData;
                            InteropLibrary objects = cachedData.insert(INTEROP_LIBRARY_.create(receiver));
                            Objects.requireNonNull(objects, "Specialization 'doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InteropLibrary, InlinedBranchProfile)' cache 'objects' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                            cachedData.objects_ = objects;
                            // Dispatched library created with a limit of 1 instead of one bound to
                            // the receiver; it is adopted by the entry like objects_.
                            InteropLibrary toStringLib = cachedData.insert(INTEROP_LIBRARY_.createDispatched(1));
                            Objects.requireNonNull(toStringLib, "Specialization 'doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InteropLibrary, InlinedBranchProfile)' cache 'toString' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                            cachedData.toString_ = toStringLib;
                            // Publishes the fully built entry; if the head moved, the built entry
                            // is dropped and the list is searched again.
                            if (!CACHED0_CACHE_UPDATER.compareAndSet(this, head, cachedData)) {
                                continue;
                            }
                            state_ |= 1;
                            this.state_0_ = state_;
                        }

                        // Uses the found entry's own toString library, so entries never share one.
                        if (cachedData != null) {
                            return PolyglotValueDispatch.InteropValue.GetMetaQualifiedNameNode.doCached(context, receiver, arguments, found, cachedData.objects_, cachedData.toString_, INLINED_CACHED0_UNSUPPORTED_);
                        }
                        break;
                    }
                }

                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node encapsulating = encapsulating_.set(this);

                try {
                    GetMetaQualifiedNameNodeGen node = this;
                    InteropLibrary uncachedObjects = INTEROP_LIBRARY_.getUncached(receiver);
                    // Unlike the entry's library, this one is adopted by the node itself, because
                    // on the uncached path no entries exist.
                    InteropLibrary toStringLib = this.insert(INTEROP_LIBRARY_.createDispatched(1));
                    Objects.requireNonNull(toStringLib, "Specialization 'doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InteropLibrary, InlinedBranchProfile)' cache 'toString' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                    // Orders the adoption and setup of the library before the store that publishes
                    // it, so a thread reading cached1_toString_ sees an initialized library.
                    VarHandle.storeStoreFence();
                    this.cached1_toString_ = toStringLib;
                    // Releases the list and its per-entry libraries once the uncached path takes
                    // over.
                    this.cached0_cache = null;
                    // Clears bit value 1 and sets 2, keeping the profile bit value 4 unchanged.
                    this.state_0_ = state_ & -2 | 2;
                    return PolyglotValueDispatch.InteropValue.GetMetaQualifiedNameNode.doCached(context, receiver, arguments, node, uncachedObjects, toStringLib, INLINED_CACHED1_UNSUPPORTED_);
                } finally {
                    encapsulating_.set(encapsulating);
                }
            }

            /**
             * Same cost rule as the other nodes, ignoring the profile bit by masking with 3.
             */
            @Override
            public NodeCost getCost() {
                int state_ = this.state_0_;
                if ((state_ & 3) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    if ((state_ & 3 & (state_ & 3) - 1) == 0) {
                        GetMetaQualifiedNameNodeGen.Cached0Data cachedData = this.cached0_cache;
                        if (cachedData == null || cachedData.next_ == null) {
                            return NodeCost.MONOMORPHIC;
                        }
                    }

                    return NodeCost.POLYMORPHIC;
                }
            }

            @NeverDefault
            public static PolyglotValueDispatch.InteropValue.GetMetaQualifiedNameNode create(PolyglotValueDispatch.InteropValue delegateLibrary) {
                return new GetMetaQualifiedNameNodeGen(delegateLibrary);
            }

            /**
             * Cache entry holding the receiver-bound library, the dispatched toString library and
             * its own profile state.
             */
            @GeneratedBy(PolyglotValueDispatch.InteropValue.GetMetaQualifiedNameNode.class)
            @DenyReplace
            private static final class Cached0Data extends Node implements DSLSupport.SpecializationDataNode {
                @Node.Child
                GetMetaQualifiedNameNodeGen.Cached0Data next_;
                @CompilerDirectives.CompilationFinal
                @InlineSupport.UnsafeAccessedField
                private int cached0_state_0_;
                @Node.Child
                InteropLibrary objects_;
                @Node.Child
                InteropLibrary toString_;

                Cached0Data(GetMetaQualifiedNameNodeGen.Cached0Data next_) {
                    this.next_ = next_;
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                /**
                 * Lets the outer class build an updater for the private cached0_state_0_ field.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }
            }
        }
    }
}
