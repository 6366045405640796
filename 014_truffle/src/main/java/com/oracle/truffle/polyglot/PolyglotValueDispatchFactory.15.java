/*
 * Generated specializing nodes for reading and writing members of interop values, each pairing a
 * fast path in executeImpl with a slow path in executeAndSpecialize that runs after compiled code
 * is invalidated. GetMemberNodeGen keeps a linked list of at most five Cached0Data entries, each
 * holding an InteropLibrary for one kind of receiver. Once the list is full and a new kind
 * arrives, it drops the list for good and calls doCached with the uncached library behind a
 * boundary. PutMemberNodeGen creates one dispatched library on its first call and reuses it for
 * every receiver. The int state fields record which path is active, and their other bits hold the
 * state of inlined profiles and conversion nodes.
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
     * One factory resolved once for the class and shared by both nodes: it provides
     * receiver-specific libraries (create), the uncached library (getUncached) and the dispatched
     * library (createDispatched).
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.<InteropLibrary> resolve(InteropLibrary.class);

    @GeneratedBy(PolyglotValueDispatch.InteropValue.class)
    static final class InteropValueFactory {

        @GeneratedBy(PolyglotValueDispatch.InteropValue.GetMemberNode.class)
        static final class GetMemberNodeGen extends PolyglotValueDispatch.InteropValue.GetMemberNode {

            /**
             * Updater over the per-entry cached0_state_0_ field in Cached0Data. Bits 0-1 hold the
             * inlined ToHostValueNode state, bit 2 the unsupported profile and bit 3 the unknown
             * profile of that entry.
             */
            private static final InlineSupport.StateField CACHED0__GET_MEMBER_NODE_CACHED0_STATE_0_UPDATER = InlineSupport.StateField.create(GetMemberNodeGen.Cached0Data.lookup_(), "cached0_state_0_");
            /**
             * Updater over this node's state_0_. Bits 0 and 1 mark the cached-list path and the
             * uncached path; bits 2-3, 4 and 5 serve the inlined nodes of the uncached path.
             */
            private static final InlineSupport.StateField STATE_0_GetMemberNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Used only by the slow path, for the volatile read of the list head and the
             * compare-and-set that publishes a new head.
             */
            static final InlineSupport.ReferenceField<GetMemberNodeGen.Cached0Data> CACHED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached0_cache",
                            GetMemberNodeGen.Cached0Data.class);
            /**
             * The inlined node is static, so its state is read from the node argument passed to
             * doCached. On the cached path that argument is a Cached0Data entry, so each entry
             * keeps its own ToHostValueNode state.
             */
            private static final PolyglotLanguageContext.ToHostValueNode INLINED_CACHED0_TO_HOST_ = PolyglotLanguageContextFactory.ToHostValueNodeGen.inline(
                            InlineSupport.InlineTarget.create(PolyglotLanguageContext.ToHostValueNode.class, GetMemberNodeGen.CACHED0__GET_MEMBER_NODE_CACHED0_STATE_0_UPDATER.subUpdater(0, 2),
                                            InlineSupport.ReferenceField.create(GetMemberNodeGen.Cached0Data.lookup_(), "cached0_toHost__field1_", Object.class)));
            private static final InlinedBranchProfile INLINED_CACHED0_UNSUPPORTED_ = InlinedBranchProfile.inline(
                            InlineSupport.InlineTarget.create(InlinedBranchProfile.class, GetMemberNodeGen.CACHED0__GET_MEMBER_NODE_CACHED0_STATE_0_UPDATER.subUpdater(2, 1)));
            private static final InlinedBranchProfile INLINED_CACHED0_UNKNOWN_ = InlinedBranchProfile.inline(
                            InlineSupport.InlineTarget.create(InlinedBranchProfile.class, GetMemberNodeGen.CACHED0__GET_MEMBER_NODE_CACHED0_STATE_0_UPDATER.subUpdater(3, 1)));
            /**
             * The uncached path passes this node itself, so its conversion state sits in bits 2-3
             * of state_0_ and in cached1_toHost__field1_.
             */
            private static final PolyglotLanguageContext.ToHostValueNode INLINED_CACHED1_TO_HOST_ = PolyglotLanguageContextFactory.ToHostValueNodeGen.inline(
                            InlineSupport.InlineTarget.create(PolyglotLanguageContext.ToHostValueNode.class, GetMemberNodeGen.STATE_0_GetMemberNode_UPDATER.subUpdater(2, 2),
                                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached1_toHost__field1_", Object.class)));
            private static final InlinedBranchProfile INLINED_CACHED1_UNSUPPORTED_ = InlinedBranchProfile.inline(
                            InlineSupport.InlineTarget.create(InlinedBranchProfile.class, GetMemberNodeGen.STATE_0_GetMemberNode_UPDATER.subUpdater(4, 1)));
            private static final InlinedBranchProfile INLINED_CACHED1_UNKNOWN_ = InlinedBranchProfile.inline(
                            InlineSupport.InlineTarget.create(InlinedBranchProfile.class, GetMemberNodeGen.STATE_0_GetMemberNode_UPDATER.subUpdater(5, 1)));
            /**
             * CompilationFinal: compiled code treats the bits as constants, which is why every
             * change to them happens after transferToInterpreterAndInvalidate.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Head of the cache list; new entries are prepended. It is set to null once the node
             * switches to the uncached library.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private GetMemberNodeGen.Cached0Data cached0_cache;
            /**
             * Reference slot used by INLINED_CACHED1_TO_HOST_ for the uncached path.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object cached1_toHost__field1_;

            private GetMemberNodeGen(PolyglotValueDispatch.InteropValue receiver) {
                super(receiver);
            }

            /**
             * The executeImpl method holds the cache-checks for all specializations and dispatches
             * to doCached in case a cached specialization is found.
             *
             * @param context - the language context
             * @param receiver - the dynamic operation receiver
             * @param args - the optional arguments
             * @return the dynamic operation result
             */
            @Override
            @ExplodeLoop
            protected Object executeImpl(PolyglotLanguageContext context, Object receiver, Object[] args) {
                // Both fields are read once into locals, so all checks below work on one snapshot.
                int state_0 = this.state_0_;
                GetMemberNodeGen.Cached0Data cached0_cache__ = this.cached0_cache;
                // If neither path bit is set, the node has not specialized yet and falls through
                // to the slow path.
                if ((state_0 & 0b11) != 0 /* is-active cached or uncached doCached */) {
                    if ((state_0 & 0b1) != 0 /* is-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToHostValueNode, InlinedBranchProfile, InlinedBranchProfile) */) {
                        // ExplodeLoop unrolls this walk in compiled code; the list has at most
                        // five entries, so the unrolled form stays bounded.
                        while (cached0_cache__ != null) {
                            // An entry matches when its receiver-specific library accepts this
                            // receiver; the first match in list order wins.
                            if (cached0_cache__.objects_.accepts(receiver)) {
                                return doCached(context, receiver, args, cached0_cache__, cached0_cache__.objects_, INLINED_CACHED0_TO_HOST_, INLINED_CACHED0_UNSUPPORTED_, INLINED_CACHED0_UNKNOWN_);
                            }
                            cached0_cache__ = cached0_cache__.next_;
                        }
                    }
                    // Reached when no entry matched or the list was dropped. Once this bit is set,
                    // the slow path never adds entries again.
                    if ((state_0 & 0b10) != 0 /* is-active doCached with uncached library */) {
                        return cached1Boundary(state_0, context, receiver, args);
                    }
                }
                // No path applies: discard compiled code, because the slow path changes
                // CompilationFinal state.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(context, receiver, args);
            }

            @CompilerDirectives.TruffleBoundary
            private Object cached1Boundary(int state_0, PolyglotLanguageContext context, Object receiver, Object[] args) {
                // The uncached library has no node of its own, so this node is made the
                // encapsulating node for the duration of the call and the previous one is restored
                // in the finally block.
                EncapsulatingNodeReference encapsulatingReference = EncapsulatingNodeReference.getCurrent();
                Node encapsulatingNode = encapsulatingReference.set(this);
                try {
                    // A fresh uncached library is looked up per call for this receiver; passing
                    // this as the node routes profile state into state_0_.
                    return doCached(context, receiver, args, this, PolyglotValueDispatchFactory.INTEROP_LIBRARY_.getUncached(receiver), INLINED_CACHED1_TO_HOST_, INLINED_CACHED1_UNSUPPORTED_,
                                    INLINED_CACHED1_UNKNOWN_);
                } finally {
                    encapsulatingReference.set(encapsulatingNode);
                }
            }

            /**
             * The executeAndSpecialize method inserts into the proper cache and returns the
             * dispatching result. In case a megamorphic state is reached for a datatype, it will
             * pass control to an uncached library instead.
             */
            private Object executeAndSpecialize(PolyglotLanguageContext context, Object receiver, Object[] args) {
                int state_0 = this.state_0_;
                GetMemberNodeGen.Cached0Data cached0_cached = null;
                Node node__ = null;
                // After the switch to the uncached path, no new cached entries are ever created.
                if ((state_0 & 0b10) == 0 /* is-not-active doCached with uncached library */) {
                    // Retry loop: each pass rescans the list from the current head, so an entry
                    // another thread added for the same receiver kind is found instead of
                    // duplicated.
                    while (true) {
                        int cached0_count__ = 0;
                        // Volatile read so that entries published by other threads through
                        // compareAndSet are seen.
                        GetMemberNodeGen.Cached0Data cached0_ = GetMemberNodeGen.CACHED0_CACHE_UPDATER.getVolatile(this);
                        GetMemberNodeGen.Cached0Data cached0_original__ = cached0_;
                        while (cached0_ != null) {
                            if (cached0_.objects_.accepts(receiver)) {
                                cached0_cached = cached0_;
                                break;
                            }
                            cached0_ = cached0_.next_;
                            cached0_count__++;
                        }
                        // Five is the list limit. For example, with three non-matching entries the
                        // count ends at 3 and a fourth is added. With five non-matching entries
                        // the count reaches 5, nothing is added, and the code goes on to the
                        // uncached path.
                        if (cached0_ == null && cached0_count__ < 5) {
                            // The new entry links to the head seen at the start of this pass and
                            // is adopted as a child of this node.
                            cached0_ = insert(new GetMemberNodeGen.Cached0Data(cached0_original__));
                            // The library is specialized for this receiver and adopted by the
                            // entry, not by this node.
                            cached0_ .objects_ = cached0_.insert(PolyglotValueDispatchFactory.INTEROP_LIBRARY_.create(receiver));
                            cached0_ .objects_  = Objects.requireNonNull(cached0_.objects_, "Specialization 'doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToHostValueNode, InlinedBranchProfile, InlinedBranchProfile)' cache 'objects' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                            // Publishes the entry only if the head is unchanged; on failure the
                            // entry is dropped and the scan restarts.
                            if (!GetMemberNodeGen.CACHED0_CACHE_UPDATER.compareAndSet(this, cached0_original__, cached0_)) {
                                // another thread changed the cache; retry from its new head
                                continue;
                            }
                            // Bit 0 is set only after a successful publish, so the fast path never
                            // sees the bit without a list.
                            state_0 = state_0 | 0b1 /* add-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToHostValueNode, InlinedBranchProfile, InlinedBranchProfile) */;
                            this.state_0_ = state_0;
                        }
                        // Either an existing entry matched or the new one was just published; in
                        // both cases that entry serves the call.
                        if (cached0_ != null) {
                            cached0_cached = cached0_;
                            Object returnValue__ = doCached(context, receiver, args, cached0_cached, cached0_cached.objects_, INLINED_CACHED0_TO_HOST_, INLINED_CACHED0_UNSUPPORTED_, INLINED_CACHED0_UNKNOWN_);
                            return returnValue__;
                        }
                        // Reached only when no entry matched and the list is full.
                        break;
                    }
                }
                EncapsulatingNodeReference encapsulatingReference = EncapsulatingNodeReference.getCurrent();
                Node encapsulatingNode = encapsulatingReference.set(this);
                try {
                    node__ = this;
                    InteropLibrary objectsLibrary__ = PolyglotValueDispatchFactory.INTEROP_LIBRARY_.getUncached(receiver);
                    //  Drops all cached libraries and switches to the uncached library.
                    this.cached0_cache = null;
                    // The mask clears only bit 0 and keeps the profile bits. For example, a low
                    // state of 0b000001 becomes 0b000010, so executeImpl skips the list walk and
                    // goes straight to cached1Boundary.
                    this.state_0_ = (state_0 & 0xfffffffe /* remove-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToHostValueNode, InlinedBranchProfile, InlinedBranchProfile) */)  | 0b10 /* add-active doCached with uncached library */;
                    // Same call shape as cached1Boundary, so the first megamorphic call and later
                    // ones share the same profile bits.
                    return PolyglotValueDispatch.InteropValue.GetMemberNode.doCached(context, receiver, args, node__, objectsLibrary__, INLINED_CACHED1_TO_HOST_, INLINED_CACHED1_UNSUPPORTED_, INLINED_CACHED1_UNKNOWN_);
                } finally {
                    encapsulatingReference.set(encapsulatingNode);
                }
            }

            /**
             * Returns the expected cost of the execute operation based on active dynamic parameter
             * specializations. Returns {@link NodeCost#UNINITIALIZED}, when currently no dynamic
             * parameter specialization was found. Returns {@link NodeCost#MONOMORPHIC} if exactly
             * one dynamic parameter was found and {@link NodeCost#POLYMORPHIC} otherwise.
             */
            @Override
            public NodeCost getCost() {
                int state_0 = this.state_0_;
                // Neither path bit set means no call has specialized this node yet.
                if ((state_0 & 0b11) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    // With x as the two path bits, x & (x - 1) is zero when at most one bit is
                    // set. For 0b01: 0b01 & 0b00 = 0. For 0b11: 0b11 & 0b10 = 0b10, which is
                    // non-zero, so the result is POLYMORPHIC.
                    if ((state_0 & (state_0 & 0b11) & ((state_0 & 0b11) - 1)) == 0) {
                        GetMemberNodeGen.Cached0Data c_ = this.cached0_cache;
                        // With only the cached path, one entry counts as MONOMORPHIC and two or
                        // more as POLYMORPHIC. With only the uncached path the list is null, so it
                        // also reports MONOMORPHIC.
                        if (c_ == null || c_.next_ == null) {
                            return NodeCost.MONOMORPHIC;
                        } else {
                            return NodeCost.POLYMORPHIC;
                        }
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }

            @NeverDefault
            public static PolyglotValueDispatch.InteropValue.GetMemberNode create(PolyglotValueDispatch.InteropValue receiver) {
                // Each call builds an unspecialized node: state zero and no cache entries.
                return new GetMemberNodeGen(receiver);
            }

            /**
             * This holds the data required for the cached specialization
             * doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToHostValueNode, InlinedBranchProfile, InlinedBranchProfile).
             */
            @GeneratedBy(PolyglotValueDispatch.InteropValue.GetMemberNode.class)
            @DenyReplace
            private static final class Cached0Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Link to the next entry, which was the head at the time this entry was created;
                 * it is set only in the constructor.
                 */
                @Node.Child GetMemberNodeGen.Cached0Data next_;
                /**
                 * Per-entry state for that entry's inlined ToHostValueNode and its two branch
                 * profiles, laid out as described for the updater above.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int cached0_state_0_;
                /**
                 * Set once in the slow path, before the entry is published, to a library built for
                 * the receiver that created the entry.
                 */
                @Node.Child InteropLibrary objects_;
                /**
                 * Reference slot for the per-entry ToHostValueNode, reached through a field
                 * updater created with lookup_.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object cached0_toHost__field1_;

                Cached0Data(GetMemberNodeGen.Cached0Data next_) {
                    this.next_ = next_;
                }

                /**
                 * Entries report NONE; the owning node's getCost accounts for the list by its
                 * length.
                 */
                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                /**
                 * Gives the static field updaters of GetMemberNodeGen a lookup with access to this
                 * class's private fields.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }

        }
        @GeneratedBy(PolyglotValueDispatch.InteropValue.PutMemberNode.class)
        static final class PutMemberNodeGen extends PolyglotValueDispatch.InteropValue.PutMemberNode {

            /**
             * Bit 0 marks the single specialization active; bits 1-3 hold ToGuestValueNode state
             * and bits 4, 5 and 6 hold the three branch profiles.
             */
            private static final InlineSupport.StateField STATE_0_PutMemberNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Inlined conversion of the written value to a guest value; it uses three state bits
             * plus the toGuestValue__field1_ reference slot.
             */
            private static final PolyglotLanguageContext.ToGuestValueNode INLINED_TO_GUEST_VALUE_ = PolyglotLanguageContextFactory.ToGuestValueNodeGen.inline(
                            InlineSupport.InlineTarget.create(PolyglotLanguageContext.ToGuestValueNode.class, PutMemberNodeGen.STATE_0_PutMemberNode_UPDATER.subUpdater(1, 3),
                                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "toGuestValue__field1_",
                                                            Object.class)));
            private static final InlinedBranchProfile INLINED_UNSUPPORTED_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class,
                            PutMemberNodeGen.STATE_0_PutMemberNode_UPDATER.subUpdater(4, 1)));
            private static final InlinedBranchProfile INLINED_INVALID_VALUE_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class,
                            PutMemberNodeGen.STATE_0_PutMemberNode_UPDATER.subUpdater(5, 1)));
            private static final InlinedBranchProfile INLINED_UNKNOWN_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class,
                            PutMemberNodeGen.STATE_0_PutMemberNode_UPDATER.subUpdater(6, 1)));
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * One dispatched library shared by all receivers; it stays null until the first call.
             */
            @Node.Child private InteropLibrary objects_;
            /**
             * Reference slot for the inlined ToGuestValueNode.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object toGuestValue__field1_;

            private PutMemberNodeGen(PolyglotValueDispatch.InteropValue receiver) {
                super(receiver);
            }

            /**
             * The executeImpl method holds the cache-checks for all specializations and dispatches
             * to doCached in case a cached specialization is found.
             *
             * @param context - the language context
             * @param receiver - the dynamic operation receiver
             * @param args - the optional arguments
             * @return the dynamic operation result
             */
            @Override
            protected Object executeImpl(PolyglotLanguageContext context, Object receiver, Object[] args) {
                int state_0 = this.state_0_;
                // Both the state bit and the library field are checked; if either is unset, the
                // call takes the slow path.
                if ((state_0 & 0b1) != 0 /* is-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToGuestValueNode, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile) */) {
                    InteropLibrary objects_cache = this.objects_;
                    if (objects_cache != null) {
                        return doCached(context, receiver, args, this, objects_cache, INLINED_TO_GUEST_VALUE_, INLINED_UNSUPPORTED_, INLINED_INVALID_VALUE_, INLINED_UNKNOWN_);
                    }
                }
                // Reached only before the first specialization; afterwards the fast path always
                // applies.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(context, receiver, args);
            }

            /**
             * The executeAndSpecialize method creates the dispatched library, stores it in the
             * cache and returns the dispatching result.
             */
            private Object executeAndSpecialize(PolyglotLanguageContext context, Object receiver, Object[] args) {
                int state_0 = this.state_0_;
                Object returnValue__ = null;
                PutMemberNodeGen node__ = this;
                // A dispatched library picks a receiver-specific implementation per call with its
                // own limit of 5, so this node needs no list or accepts guard of its own.
                InteropLibrary objects__ = insert(PolyglotValueDispatchFactory.INTEROP_LIBRARY_.createDispatched(5));
                objects__  = Objects.requireNonNull(objects__, "Specialization 'doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToGuestValueNode, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile)' cache 'objects' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                // Orders the stores that set up the library before the store that publishes it, so
                // another thread that reads a non-null objects_ also sees those stores.
                VarHandle.storeStoreFence();
                this.objects_ = objects__;
                // The bit is set after the field is published, matching the order the fast path
                // checks.
                this.state_0_ = state_0 = state_0 | 0b1 /* add-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToGuestValueNode, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile) */;
                // The call that triggered specialization is served at once with the new library.
                returnValue__ = doCached(context, receiver, args, node__, objects__, INLINED_TO_GUEST_VALUE_, INLINED_UNSUPPORTED_, INLINED_INVALID_VALUE_, INLINED_UNKNOWN_);
                return returnValue__;
            }

            /**
             * Returns the expected cost of the execute operation based on active dynamic parameter
             * specializations. Returns {@link NodeCost#UNINITIALIZED}, when currently no dynamic
             * parameter specialization was found and {@link NodeCost#MONOMORPHIC} otherwise.
             */
            @Override
            public NodeCost getCost() {
                int state_0 = this.state_0_;
                // This node has only one specialization, so it can report only UNINITIALIZED or
                // MONOMORPHIC.
                if ((state_0 & 0b1) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @NeverDefault
            public static PolyglotValueDispatch.InteropValue.PutMemberNode create(PolyglotValueDispatch.InteropValue receiver) {
                // Returns an unspecialized node; the library is created on first execution.
                return new PutMemberNodeGen(receiver);
            }

        }
    }
}
