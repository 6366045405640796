/*
 * Routes polyglot value operations through the interop library using specializing nodes. For each
 * receiver type they keep a cached library instance, and once too many types appear they fall back
 * to looking the library up on every call. The shared invoke node is a single reusable instance
 * whose state lives in bit fields and reference fields of whichever node hosts it; the two invoke
 * nodes host it in their own state_0_ and reference fields. Every fast path reads a state word,
 * then walks a chain of cached libraries looking for one that accepts the receiver. If none does,
 * executeAndSpecialize either adds an entry or switches the node to uncached mode, clearing the
 * chain so later calls go straight to a boundary method.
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
import java.util.Objects;

@GeneratedBy(PolyglotValueDispatch.class)
final class PolyglotValueDispatchFactory {

    /**
     * Resolved once and used by every node here: create(receiver) gives a cached library bound to
     * that receiver's kind, getUncached(receiver) a per-call one.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    @GeneratedBy(PolyglotValueDispatch.InteropValue.class)
    static final class InteropValueFactory {

        @GeneratedBy(PolyglotValueDispatch.InteropValue.SharedInvokeNode.class)
        static final class SharedInvokeNodeGen {

            /**
             * Updater for the state int inside each Default0Data; the cached path's
             * ToHostValueNode uses bits 0-1 and its four branch profiles bits 2-5, so every chain
             * entry keeps its own profile state.
             */
            private static final InlineSupport.StateField DEFAULT0__SHARED_INVOKE_NODE_DEFAULT0_STATE_0_UPDATER = InlineSupport.StateField.create(SharedInvokeNodeGen.Default0Data.lookup_(),
                            "default0_state_0_");

            /**
             * Inlined variant of {@link PolyglotValueDispatch.InteropValue.SharedInvokeNode}, backed by
             * the fields of the given inline target.
             */
            @NeverDefault
            public static PolyglotValueDispatch.InteropValue.SharedInvokeNode inline(@InlineSupport.RequiredFields({@InlineSupport.RequiredField(bits = 8, value = InlineSupport.StateField.class),
                            @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class),
                            @InlineSupport.RequiredField(type = Object.class, value = InlineSupport.ReferenceField.class)}) InlineSupport.InlineTarget target) {
                return new SharedInvokeNodeGen.Inlined(target);
            }

            /**
             * One entry of the cached chain: an InteropLibrary that accepts some receivers, a link
             * to the previous head, and the per-entry state and reference slot used by the cached
             * path's inlined helpers.
             */
            @GeneratedBy(PolyglotValueDispatch.InteropValue.SharedInvokeNode.class)
            @DenyReplace
            private static final class Default0Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Points at the entry that was head before this one was pushed; entries are
                 * prepended, so the newest one is checked first.
                 */
                @Node.Child Default0Data next_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int default0_state_0_;
                @Node.Child InteropLibrary objects_;
                /**
                 * Reference slot for the cached path's ToHostValueNode, paired with bits 0-1 of
                 * default0_state_0_.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object default0_toHostValue__field1_;

                Default0Data(Default0Data next__) {
                    this.next_ = next__;
                }

                /**
                 * The entry only carries cached data for its parent, so it reports no cost of its
                 * own.
                 */
                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                /**
                 * Lookup with access to this class's private fields, needed to build the field
                 * updaters that reach default0_state_0_ and default0_toHostValue__field1_.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }

            /**
             * Holds no call state itself: every call receives the host as $node and reads or
             * writes the host's fields through the handles below, so one instance can serve all
             * hosts of the same class.
             */
            @GeneratedBy(PolyglotValueDispatch.InteropValue.SharedInvokeNode.class)
            @DenyReplace
            private static final class Inlined extends PolyglotValueDispatch.InteropValue.SharedInvokeNode {

                /**
                 * The host's 8-bit state slice: bit 0 marks the cached chain active, bit 1 marks
                 * uncached mode, bits 2-3 belong to the uncached path's ToHostValueNode and bits
                 * 4-7 to its four branch profiles.
                 */
                private final InlineSupport.StateField state_0_;
                /**
                 * Host slot holding the head of the Default0Data chain; null before the first
                 * entry and after switching to uncached mode.
                 */
                private final InlineSupport.ReferenceField<SharedInvokeNodeGen.Default0Data> default0_cache;
                private final InlineSupport.ReferenceField<Object> default1_toHostValue__field1_;
                /**
                 * The default0 helpers are bound to fields inside Default0Data, so they must be
                 * called with the chain entry as the node, never with $node.
                 */
                private final PolyglotLanguageContext.ToHostValueNode default0_toHostValue_;
                private final InlinedBranchProfile default0_invalidArgument_;
                private final InlinedBranchProfile default0_arity_;
                private final InlinedBranchProfile default0_unsupported_;
                private final InlinedBranchProfile default0_unknownIdentifier_;
                /**
                 * The default1 helpers live in the host's state bits and reference slot, so they
                 * are called with $node.
                 */
                private final PolyglotLanguageContext.ToHostValueNode default1_toHostValue_;
                private final InlinedBranchProfile default1_invalidArgument_;
                private final InlinedBranchProfile default1_arity_;
                private final InlinedBranchProfile default1_unsupported_;
                private final InlinedBranchProfile default1_unknownIdentifier_;

                /**
                 * The bit offsets chosen here must match the layout described above; overlapping
                 * sub-updaters would let two helpers overwrite each other's bits.
                 */
                private Inlined(InlineSupport.InlineTarget target) {
                    assert target.getTargetClass().isAssignableFrom(PolyglotValueDispatch.InteropValue.SharedInvokeNode.class);
                    // Index 0 is the 8-bit state field from the required fields; indices 1 and 2
                    // are the Node and Object reference fields, in declared order.
                    this.state_0_ = target.getState(0, 8);
                    this.default0_cache = target.getReference(1, SharedInvokeNodeGen.Default0Data.class);
                    this.default1_toHostValue__field1_ = target.getReference(2, Object.class);
                    this.default0_toHostValue_ = PolyglotLanguageContextFactory.ToHostValueNodeGen.inline(
                                    InlineSupport.InlineTarget.create(PolyglotLanguageContext.ToHostValueNode.class, DEFAULT0__SHARED_INVOKE_NODE_DEFAULT0_STATE_0_UPDATER.subUpdater(0, 2), InlineSupport.ReferenceField.create(Default0Data.lookup_(),
                                                    "default0_toHostValue__field1_", Object.class)));
                    this.default0_invalidArgument_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, DEFAULT0__SHARED_INVOKE_NODE_DEFAULT0_STATE_0_UPDATER.subUpdater(2, 1)));
                    this.default0_arity_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, DEFAULT0__SHARED_INVOKE_NODE_DEFAULT0_STATE_0_UPDATER.subUpdater(3, 1)));
                    this.default0_unsupported_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, DEFAULT0__SHARED_INVOKE_NODE_DEFAULT0_STATE_0_UPDATER.subUpdater(4, 1)));
                    this.default0_unknownIdentifier_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, DEFAULT0__SHARED_INVOKE_NODE_DEFAULT0_STATE_0_UPDATER.subUpdater(5, 1)));
                    // Starts at bit 2 because bits 0-1 of the host state are the activation flags.
                    this.default1_toHostValue_ = PolyglotLanguageContextFactory.ToHostValueNodeGen.inline(InlineSupport.InlineTarget.create(PolyglotLanguageContext.ToHostValueNode.class, state_0_.subUpdater(2, 2),
                                    default1_toHostValue__field1_));
                    this.default1_invalidArgument_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, state_0_.subUpdater(4, 1)));
                    this.default1_arity_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, state_0_.subUpdater(5, 1)));
                    this.default1_unsupported_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, state_0_.subUpdater(6, 1)));
                    this.default1_unknownIdentifier_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, state_0_.subUpdater(7, 1)));
                }

                /**
                 * Three outcomes: an accepting cached entry, uncached mode, or a transfer to the
                 * interpreter to specialize.
                 */
                @Override
                @ExplodeLoop
                protected Object executeShared(final Node $node, final PolyglotLanguageContext context, final Object receiver, final String member, final Object[] arguments) {
                    // Read once so every test below sees the same snapshot of the state word.
                    int state_0 = state_0_.get($node);
                    // A zero state, as on the very first call, skips straight to specialization.
                    if ((state_0 & 0b11) != 0 /* is-active cached or uncached default(InteropLibrary) */) {
                        if ((state_0 & 0b1) != 0 /* is-active cached default(InteropLibrary) */) {
                            Default0Data s0_ = default0_cache.get($node);
                            // executeAndSpecialize caps the chain at five entries, which keeps the
                            // exploded loop bounded.
                            for (; s0_ != null; s0_ = s0_.next_) {
                                if ((s0_.objects_.accepts(receiver))) {
                                    // The entry is passed as the node so the cached helpers use
                                    // its own state and reference fields.
                                    return PolyglotValueDispatch.InteropValue.SharedInvokeNode.doDefault(s0_, context, receiver, member, arguments, s0_.objects_, default0_toHostValue_, default0_invalidArgument_,
                                                    default0_arity_, default0_unsupported_, default0_unknownIdentifier_);
                                }
                            }
                        }
                        // Reached either when no cached entry accepts or when only uncached mode
                        // is active.
                        if ((state_0 & 0b10) != 0 /* is-active uncached default(InteropLibrary) */) {
                            return default1Boundary(state_0, $node, context, receiver, member, arguments);
                        }
                    }
                    // Deoptimizes compiled code, because the state about to change was treated as
                    // a constant there.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize($node, context, receiver, member, arguments);
                }

                /**
                 * Kept out of compiled code because the library is looked up from the receiver on
                 * every call.
                 */
                @CompilerDirectives.TruffleBoundary
                private Object default1Boundary(int state_0, final Node $node, final PolyglotLanguageContext context, final Object receiver, final String member, final Object[] arguments) {
                    EncapsulatingNodeReference $nodeRef = EncapsulatingNodeReference.getCurrent();
                    // Makes $node the current encapsulating node for the uncached call; the
                    // previous one is restored in finally even if doDefault throws.
                    Node $encapsulatingNode = $nodeRef.set($node);
                    try {
                        InteropLibrary objects = INTEROP_LIBRARY_.getUncached(receiver);
                        // With assertions on, checks that $node really carries the state and
                        // reference fields this path uses.
                        assert InlineSupport.validate($node, state_0_, default1_toHostValue__field1_, state_0_, state_0_, state_0_, state_0_);
                        return PolyglotValueDispatch.InteropValue.SharedInvokeNode.doDefault($node, context, receiver, member, arguments, objects, default1_toHostValue_, default1_invalidArgument_, default1_arity_,
                                        default1_unsupported_, default1_unknownIdentifier_);
                    } finally {
                        $nodeRef.set($encapsulatingNode);
                    }
                }

                /**
                 * Interpreter-only slow path that updates the state and also performs the call,
                 * returning its result.
                 */
                private Object executeAndSpecialize(final Node $node, final PolyglotLanguageContext context, final Object receiver, final String member, final Object[] arguments) {
                    int state_0 = state_0_.get($node);
                    // Once uncached mode is on, the chain is never refilled, so the search is
                    // skipped.
                    if ((state_0 & 0b10) == 0 /* is-not-active uncached default(InteropLibrary) */) {
                        while (true) {
                            int count0_ = 0;
                            // Volatile read because another thread may be pushing onto the same
                            // chain.
                            Default0Data s0_ = this.default0_cache.getVolatile($node);
                            Default0Data s0_original = s0_;
                            // Stops at the first accepting entry; if none accepts, count0_ ends
                            // equal to the chain length.
                            while (s0_ != null && !s0_.objects_.accepts(receiver)) {
                                count0_++;
                                s0_ = s0_.next_;
                            }
                            // Example: four non-accepting entries give count0_ 4, so a fifth is
                            // added; with five, count0_ is 5 and control falls through to uncached
                            // mode.
                            if (s0_ == null && count0_ < (5)) {
                                // The new entry links to the old head and is adopted by the host
                                // so its library child joins the node tree.
                                s0_ = $node.insert(new Default0Data(s0_original));
                                InteropLibrary objects = (s0_.insert((INTEROP_LIBRARY_.create(receiver))));
                                // The cached library must never be null; a null here fails
                                // immediately with this message instead of surfacing later.
                                objects = Objects.requireNonNull(objects, "Specialization 'doDefault(Node, PolyglotLanguageContext, Object, String, Object[], InteropLibrary, ToHostValueNode, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile)' cache 'objects' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                                s0_.objects_ = (objects);
                                // If another thread changed the head since the volatile read, this
                                // entry is dropped and the scan restarts from the new head.
                                if (!this.default0_cache.compareAndSet($node, s0_original, s0_)) {
                                    /* Retry */
                                    continue;
                                }
                                /* Add new cache to chain. */
                                state_0 = state_0 | 0b1 /* add-active cached default(InteropLibrary) */;
                                // Only reached after a successful swap, so bit 0 is set only once
                                // an entry is really in the chain.
                                state_0_.set($node, state_0);
                            }
                            // s0_ is either the accepting entry found by the scan or the one just
                            // added.
                            if (s0_ != null) {
                                return PolyglotValueDispatch.InteropValue.SharedInvokeNode.doDefault(s0_, context, receiver, member, arguments, s0_.objects_, default0_toHostValue_, default0_invalidArgument_, default0_arity_,
                                                default0_unsupported_, default0_unknownIdentifier_);
                            }
                            // Reached only when the chain is full and no entry accepts the
                            // receiver.
                            break;
                        }
                    }
                    InteropLibrary objects = null;
                    EncapsulatingNodeReference $nodeRef = EncapsulatingNodeReference.getCurrent();
                    Node $encapsulatingNode = $nodeRef.set($node);
                    try {
                        objects = INTEROP_LIBRARY_.getUncached(receiver);
                        // Drops every cached entry and clears bit 0 before setting bit 1; bits 2-7
                        // keep their profile state.
                        this.default0_cache.set($node, null);
                        state_0 = state_0 & 0xfffffffe /* remove-active cached default(InteropLibrary) */;
                        state_0 = state_0 | 0b10 /* add-active uncached default(InteropLibrary) */;
                        state_0_.set($node, state_0);
                        assert InlineSupport.validate($node, state_0_, default1_toHostValue__field1_, state_0_, state_0_, state_0_, state_0_);
                        // Uses the default1 helpers with $node, matching what default1Boundary
                        // does on later calls.
                        return PolyglotValueDispatch.InteropValue.SharedInvokeNode.doDefault($node, context, receiver, member, arguments, objects, default1_toHostValue_, default1_invalidArgument_, default1_arity_,
                                        default1_unsupported_, default1_unknownIdentifier_);
                    } finally {
                        $nodeRef.set($encapsulatingNode);
                    }
                }

                /**
                 * Returning false keeps this shared instance from being adopted as a child, since
                 * one instance is reused by many hosts.
                 */
                @Override
                public boolean isAdoptable() {
                    return false;
                }

            }

        }

        /**
         * Invoke node that hosts one shared invoke node and one ToGuestValuesNode in its own
         * fields.
         */
        @GeneratedBy(PolyglotValueDispatch.InteropValue.InvokeNode.class)
        static final class InvokeNodeGen extends PolyglotValueDispatch.InteropValue.InvokeNode {

            /**
             * Handle on this node's state word, which is split below between the two inlined
             * helpers.
             */
            private static final InlineSupport.StateField STATE_0_InvokeNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(),
                            "state_0_");
            /**
             * Bits 0-7 go to the shared invoke node, which needs exactly eight.
             */
            private static final PolyglotValueDispatch.InteropValue.SharedInvokeNode INLINED_SHARED_INVOKE_ = SharedInvokeNodeGen.inline(InlineSupport.InlineTarget.create(PolyglotValueDispatch.InteropValue.SharedInvokeNode.class,
                            STATE_0_InvokeNode_UPDATER.subUpdater(0, 8), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "sharedInvoke__field1_",
                                            Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "sharedInvoke__field2_", Object.class)));
            /**
             * Bits 8-14 go to the ToGuestValuesNode, so the two slices do not overlap.
             */
            private static final PolyglotLanguageContext.ToGuestValuesNode INLINED_TO_GUEST_VALUES_ = PolyglotLanguageContextFactory.ToGuestValuesNodeGen.inline(InlineSupport.InlineTarget.create(PolyglotLanguageContext.ToGuestValuesNode.class,
                            STATE_0_InvokeNode_UPDATER.subUpdater(8, 7), InlineSupport.ReferenceField.create(MethodHandles.lookup(),
                                            "toGuestValues__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(),
                                                            "toGuestValues__field2_", Object.class)));

            /**
             * Packs the state of both inlined helpers; CompilationFinal lets compiled code fold
             * its bits until invalidation.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Chain-head slot for the shared invoke node (its reference field 1).
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private Node sharedInvoke__field1_;
            /**
             * Slot for the shared invoke node's uncached ToHostValueNode.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object sharedInvoke__field2_;
            /**
             * The two reference slots below belong to the inlined ToGuestValuesNode.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private Node toGuestValues__field1_;
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object toGuestValues__field2_;

            private InvokeNodeGen(PolyglotValueDispatch.InteropValue value) {
                super(value);
            }

            /**
             * Passes the static inlined helpers to doDefault; they take this node's fields as
             * their state, so no helper objects exist per instance.
             */
            @Override
            protected Object executeImpl(PolyglotLanguageContext context, Object receiver, Object[] arguments) {
                return doDefault(context, receiver, arguments, INLINED_SHARED_INVOKE_, INLINED_TO_GUEST_VALUES_);
            }

            /**
             * Always reports monomorphic, however many receiver types the inlined helpers have
             * cached.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.MONOMORPHIC;
            }

            /**
             * The constructor is private, so this is the only way to obtain an instance.
             */
            @NeverDefault
            public static PolyglotValueDispatch.InteropValue.InvokeNode create(PolyglotValueDispatch.InteropValue value) {
                return new InvokeNodeGen(value);
            }

        }

        /**
         * Same layout as InvokeNodeGen but without the ToGuestValuesNode, so only bits 0-7 of the
         * state word are used.
         */
        @GeneratedBy(PolyglotValueDispatch.InteropValue.InvokeNoArgsNode.class)
        static final class InvokeNoArgsNodeGen extends PolyglotValueDispatch.InteropValue.InvokeNoArgsNode {

            private static final InlineSupport.StateField STATE_0_InvokeNoArgsNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(),
                            "state_0_");
            /**
             * Bound to this class's 8-bit state slice and its two reference slots.
             */
            private static final PolyglotValueDispatch.InteropValue.SharedInvokeNode INLINED_SHARED_INVOKE_ = SharedInvokeNodeGen.inline(InlineSupport.InlineTarget.create(PolyglotValueDispatch.InteropValue.SharedInvokeNode.class,
                            STATE_0_InvokeNoArgsNode_UPDATER.subUpdater(0, 8), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "sharedInvoke__field1_",
                                            Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "sharedInvoke__field2_", Object.class)));

            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node sharedInvoke__field1_;
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object sharedInvoke__field2_;

            private InvokeNoArgsNodeGen(PolyglotValueDispatch.InteropValue value) {
                super(value);
            }

            /**
             * Hands arguments and the inlined shared invoke node straight to doDefault.
             */
            @Override
            protected Object executeImpl(PolyglotLanguageContext context, Object receiver, Object[] arguments) {
                return doDefault(context, receiver, arguments, INLINED_SHARED_INVOKE_);
            }

            /**
             * Always reports monomorphic, whatever the inlined helper has cached.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.MONOMORPHIC;
            }

            @NeverDefault
            public static PolyglotValueDispatch.InteropValue.InvokeNoArgsNode create(PolyglotValueDispatch.InteropValue value) {
                return new InvokeNoArgsNodeGen(value);
            }

        }

        /**
         * Specializes doCached on the receiver's interop library, keeping the cache chain and
         * state in this node's own fields.
         */
        @GeneratedBy(PolyglotValueDispatch.InteropValue.IsExceptionNode.class)
        static final class IsExceptionNodeGen extends PolyglotValueDispatch.InteropValue.IsExceptionNode {

            /**
             * Provides volatile reads and compare-and-set on cached0_cache so concurrent
             * specializations can detect a changed head and retry.
             */
            static final InlineSupport.ReferenceField<IsExceptionNodeGen.Cached0Data> CACHED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(),
                            "cached0_cache", IsExceptionNodeGen.Cached0Data.class);

            /**
             * Bit 0 marks the cached chain active; bit 1 marks uncached mode.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Head of the chain of per-type libraries, newest first.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private Cached0Data cached0_cache;

            private IsExceptionNodeGen(PolyglotValueDispatch.InteropValue value) {
                super(value);
            }

            @Override
            @ExplodeLoop
            protected Object executeImpl(PolyglotLanguageContext context, Object receiver, Object[] arguments) {
                int state_0 = this.state_0_;
                // A zero state means no call has specialized this node yet.
                if (state_0 != 0 /* is-active  */) {
                    if ((state_0 & 0b1) != 0 /* is-active cached doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary) */) {
                        Cached0Data s0_ = this.cached0_cache;
                        while (s0_ != null) {
                            if ((s0_.objects_.accepts(receiver))) {
                                // The accepting entry is passed as the node argument together with
                                // its library.
                                return PolyglotValueDispatch.InteropValue.IsExceptionNode.doCached(context, receiver, arguments, s0_, s0_.objects_);
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    if ((state_0 & 0b10) != 0 /* is-active uncached doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary) */) {
                        // Only taken after the chain has been dropped, since uncached mode clears
                        // bit 0.
                        return cached1Boundary(state_0, context, receiver, arguments);
                    }
                }
                // Deoptimizes compiled code before the state that it folded is changed.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(context, receiver, arguments);
            }

            /**
             * Uncached path, kept out of compiled code, with this node serving both as doCached's
             * node and as the encapsulating node.
             */
            @CompilerDirectives.TruffleBoundary
            private Object cached1Boundary(int state_0, PolyglotLanguageContext context, Object receiver, Object[] arguments) {
                EncapsulatingNodeReference $nodeRef = EncapsulatingNodeReference.getCurrent();
                Node $encapsulatingNode = $nodeRef.set(this);
                try {
                    return PolyglotValueDispatch.InteropValue.IsExceptionNode.doCached(context, receiver, arguments, this, INTEROP_LIBRARY_.getUncached(receiver));
                } finally {
                    $nodeRef.set($encapsulatingNode);
                }
            }

            private Object executeAndSpecialize(PolyglotLanguageContext context, Object receiver, Object[] arguments) {
                int state_0 = this.state_0_;
                // Ends up as the accepting or newly added entry and is passed to doCached as its
                // node.
                Cached0Data s0_ = null;
                if ((state_0 & 0b10) == 0 /* is-not-active uncached doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary) */) {
                    while (true) {
                        int count0_ = 0;
                        // Volatile read of the head, paired with the compare-and-set below.
                        Cached0Data s0_1 = CACHED0_CACHE_UPDATER.getVolatile(this);
                        Cached0Data s0_original_1 = s0_1;
                        while (s0_1 != null) {
                            if ((s0_1.objects_.accepts(receiver))) {
                                s0_ = s0_1;
                                break;
                            }
                            count0_++;
                            s0_1 = s0_1.next_;
                        }

                        // Same cap of five entries as the shared invoke node: with five
                        // non-accepting entries, count0_ is 5 and the node switches to uncached
                        // mode.
                        if (s0_1 == null && count0_ < (5)) {
                            // The new entry links to the old head and is adopted by this node.
                            s0_1 = insert(new Cached0Data(s0_original_1));
                            s0_ = s0_1;

                            InteropLibrary objects = s0_1.insert((INTEROP_LIBRARY_.create(receiver)));
                            objects = Objects.requireNonNull(objects, "Specialization 'doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary)' cache 'objects' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                            s0_1.objects_ = (objects);
                            // A changed head means another thread pushed first; this entry is
                            // dropped and the scan repeats.
                            if (!CACHED0_CACHE_UPDATER.compareAndSet(this, s0_original_1, s0_1)) {
                                /* Retry */
                                continue;
                            }
                            /* Add new cache to chain. */
                            state_0 = state_0 | 0b1 /* add-active cached doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary) */;
                            this.state_0_ = state_0;
                        }

                        if (s0_1 != null) {
                            // When an existing entry accepted, s0_ was set in the scan and the
                            // insert block was skipped.
                            return PolyglotValueDispatch.InteropValue.IsExceptionNode.doCached(context, receiver, arguments, s0_, s0_1.objects_);
                        }
                        break;
                    }
                }
                InteropLibrary objects = null;
                EncapsulatingNodeReference $nodeRef = EncapsulatingNodeReference.getCurrent();
                Node $encapsulatingNode = $nodeRef.set(this);
                try {
                    IsExceptionNodeGen node = this;
                    objects = INTEROP_LIBRARY_.getUncached(receiver);
                    // Clears the chain and bit 0, so from now on executeImpl takes cached1Boundary
                    // on every call.
                    this.cached0_cache = null;
                    state_0 = state_0 & 0xfffffffe /* remove-active cached doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary) */;
                    state_0 = state_0 | 0b10 /* add-active uncached doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary) */;
                    this.state_0_ = state_0;
                    return PolyglotValueDispatch.InteropValue.IsExceptionNode.doCached(context, receiver, arguments, node, objects);
                } finally {
                    $nodeRef.set($encapsulatingNode);
                }
            }

            /**
             * Cost comes from the state: zero is uninitialized, one active bit with at most one
             * cached entry is monomorphic, anything else is polymorphic; for example state 0b1
             * with two entries is polymorphic.
             */
            @Override
            public NodeCost getCost() {
                int state_0 = this.state_0_;
                if (state_0 == 0 /* is-not-active  */) {
                    return NodeCost.UNINITIALIZED;
                } else if ((state_0 & (state_0 - 1)) == 0 /* is-single-active  */) {
                    Cached0Data cached = this.cached0_cache;
                    if (cached == null || cached.next_ == null) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }

            @NeverDefault
            public static PolyglotValueDispatch.InteropValue.IsExceptionNode create(PolyglotValueDispatch.InteropValue value) {
                return new IsExceptionNodeGen(value);
            }

            /**
             * Chain entry holding a library for the receivers it accepts and a link to the
             * previous head.
             */
            @GeneratedBy(PolyglotValueDispatch.InteropValue.IsExceptionNode.class)
            @DenyReplace
            private static final class Cached0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child Cached0Data next_;
                @Node.Child InteropLibrary objects_;

                /**
                 * Takes the old head so that adding an entry is a single reference write.
                 */
                Cached0Data(Cached0Data next) {
                    this.next_ = next;
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

            }

        }

    }

}
