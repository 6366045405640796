/*
 * Provides the nodes that call, call without a result, and instantiate polyglot values through the
 * interop protocol. Each node class extends an inner node of PolyglotValueDispatch.InteropValue
 * and implements executeImpl by passing the superclass's doDefault or doCached a set of static
 * helper nodes. Those helpers keep no state of their own: their state sits in bit ranges of the
 * host node's int state field and in fields reserved for them, reached through InlineSupport
 * handles that are built once per class. The three execute nodes always take one fixed path.
 * NewInstanceNodeGen specializes on first use: it keeps a list of up to five InteropLibrary
 * caches, one per receiver kind, and then switches for good to an uncached library that it calls
 * behind a TruffleBoundary.
 */
package com.oracle.truffle.polyglot;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;

import java.lang.invoke.MethodHandles;
import java.util.Objects;

@GeneratedBy(PolyglotValueDispatch.class)
@SuppressWarnings({"unused", "javadoc"})
final class PolyglotValueDispatchFactory {

    // Resolved once and shared. NewInstanceNodeGen uses it both to create receiver-specific cached
    // libraries and to fetch the uncached library for its fallback path.
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    @GeneratedBy(PolyglotValueDispatch.InteropValue.class)
    static final class InteropValueFactory {

        /**
         * Has no specialization state of its own. Every call goes straight to doDefault with the
         * same two helpers, so no guard or rewrite ever happens.
         */
        @GeneratedBy(PolyglotValueDispatch.InteropValue.ExecuteNoArgsNode.class)
        static final class ExecuteNoArgsNodeGen extends PolyglotValueDispatch.InteropValue.ExecuteNoArgsNode {

            /**
             * subUpdater(offset, length) splits state_0_ into separate bit ranges. Bits 0-1 go to
             * the host-value helper and bits 2-15 go to the execute helper, so the two helpers
             * never overwrite each other's state.
             */
            private static final InlineSupport.StateField STATE_0_ExecuteNoArgsNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * The helper is static and shared by every instance of this class. Its state lives in
             * the two state bits and in toHostValue__field1_ of the node it runs on. The handle
             * finds that field by its name string, so the name must match the declaration below.
             */
            private static final PolyglotLanguageContext.ToHostValueNode INLINED_TO_HOST_VALUE_ = PolyglotLanguageContextFactory.ToHostValueNodeGen.inline(InlineSupport.InlineTarget.create(
                            PolyglotLanguageContext.ToHostValueNode.class, STATE_0_ExecuteNoArgsNode_UPDATER.subUpdater(0, 2), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "toHostValue__field1_", Object.class)));
            /**
             * SharedExecuteNode gets 14 state bits and four reference fields. The two Node fields
             * are children of this node, and the two Object fields are plain storage. The name
             * strings must match the fields declared below.
             */
            private static final PolyglotValueDispatch.InteropValue.SharedExecuteNode INLINED_EXECUTE_NODE_ = SharedExecuteNodeGen.inline(
                            InlineSupport.InlineTarget.create(PolyglotValueDispatch.InteropValue.SharedExecuteNode.class, STATE_0_ExecuteNoArgsNode_UPDATER.subUpdater(2, 14),
                                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "executeNode__field1_", Node.class),
                                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "executeNode__field2_", Node.class),
                                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "executeNode__field3_", Object.class),
                                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "executeNode__field4_", Object.class)));

            @CompilationFinal @UnsafeAccessedField private int state_0_;
            /**
             * Storage reserved for the inlined ToHostValueNode. Nothing in this class reads it
             * directly.
             */
            @CompilationFinal @UnsafeAccessedField private Object toHostValue__field1_;
            @Child @UnsafeAccessedField private Node executeNode__field1_;
            @Child @UnsafeAccessedField private Node executeNode__field2_;
            @CompilationFinal @UnsafeAccessedField private Object executeNode__field3_;
            @CompilationFinal @UnsafeAccessedField private Object executeNode__field4_;

            /**
             * Private, so instances come only from create.
             */
            private ExecuteNoArgsNodeGen(PolyglotValueDispatch.InteropValue value) {
                super(value);
            }

            @Override
            protected Object executeImpl(PolyglotLanguageContext context, Object receiver, Object[] args) {
                // Always the single doDefault path. It passes the static helper instances, which
                // locate their per-node state through the handles above.
                return doDefault(context, receiver, args, INLINED_TO_HOST_VALUE_, INLINED_EXECUTE_NODE_);
            }

            @Override
            public NodeCost getCost() {
                // Fixed, because this node has exactly one execution path and no cache.
                return NodeCost.MONOMORPHIC;
            }

            @NeverDefault
            public static PolyglotValueDispatch.InteropValue.ExecuteNoArgsNode create(PolyglotValueDispatch.InteropValue value) {
                // A new node per call. @NeverDefault records that the result is never null.
                return new ExecuteNoArgsNodeGen(value);
            }

        }

        /**
         * Same layout and bit split as ExecuteNoArgsNodeGen. Only the superclass, and so which
         * doDefault is reached, differs.
         */
        @GeneratedBy(PolyglotValueDispatch.InteropValue.ExecuteNode.class)
        static final class ExecuteNodeGen extends PolyglotValueDispatch.InteropValue.ExecuteNode {

            /**
             * Bits 0-1 belong to the host-value helper and bits 2-15 to the execute helper, as in
             * the no-args variant.
             */
            private static final InlineSupport.StateField STATE_0_ExecuteNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            private static final PolyglotLanguageContext.ToHostValueNode INLINED_TO_HOST_VALUE_ = PolyglotLanguageContextFactory.ToHostValueNodeGen.inline(InlineSupport.InlineTarget.create(
                            PolyglotLanguageContext.ToHostValueNode.class, STATE_0_ExecuteNode_UPDATER.subUpdater(0, 2), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "toHostValue__field1_", Object.class)));
            private static final PolyglotValueDispatch.InteropValue.SharedExecuteNode INLINED_EXECUTE_NODE_ = SharedExecuteNodeGen.inline(
                            InlineSupport.InlineTarget.create(PolyglotValueDispatch.InteropValue.SharedExecuteNode.class, STATE_0_ExecuteNode_UPDATER.subUpdater(2, 14),
                                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "executeNode__field1_", Node.class),
                                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "executeNode__field2_", Node.class),
                                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "executeNode__field3_", Object.class),
                                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "executeNode__field4_", Object.class)));

            /**
             * Shared by both inlined helpers through the bit ranges given above.
             */
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            @CompilationFinal @UnsafeAccessedField private Object toHostValue__field1_;
            @Child @UnsafeAccessedField private Node executeNode__field1_;
            @Child @UnsafeAccessedField private Node executeNode__field2_;
            @CompilationFinal @UnsafeAccessedField private Object executeNode__field3_;
            @CompilationFinal @UnsafeAccessedField private Object executeNode__field4_;

            private ExecuteNodeGen(PolyglotValueDispatch.InteropValue value) {
                super(value);
            }

            @Override
            protected Object executeImpl(PolyglotLanguageContext context, Object receiver, Object[] args) {
                // Always takes the one path, with no guard and no respecialization.
                return doDefault(context, receiver, args, INLINED_TO_HOST_VALUE_, INLINED_EXECUTE_NODE_);
            }

            @Override
            public NodeCost getCost() {
                // Constant, since there is only one path to report.
                return NodeCost.MONOMORPHIC;
            }

            @NeverDefault
            public static PolyglotValueDispatch.InteropValue.ExecuteNode create(PolyglotValueDispatch.InteropValue value) {
                // Each call returns a fresh node. @NeverDefault records that it is never null.
                return new ExecuteNodeGen(value);
            }

        }

        /**
         * Has no ToHostValueNode, since the void variant returns without converting a result. That
         * lets SharedExecuteNode start at bit 0, using subUpdater(0, 14).
         */
        @GeneratedBy(PolyglotValueDispatch.InteropValue.ExecuteVoidNoArgsNode.class)
        static final class ExecuteVoidNoArgsNodeGen extends PolyglotValueDispatch.InteropValue.ExecuteVoidNoArgsNode {

            private static final InlineSupport.StateField STATE_0_ExecuteVoidNoArgsNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            private static final PolyglotValueDispatch.InteropValue.SharedExecuteNode INLINED_EXECUTE_NODE_ = SharedExecuteNodeGen.inline(
                            InlineSupport.InlineTarget.create(PolyglotValueDispatch.InteropValue.SharedExecuteNode.class, STATE_0_ExecuteVoidNoArgsNode_UPDATER.subUpdater(0, 14),
                                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "executeNode__field1_", Node.class),
                                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "executeNode__field2_", Node.class),
                                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "executeNode__field3_", Object.class),
                                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "executeNode__field4_", Object.class)));

            /**
             * Holds only the execute helper's bits, 0-13.
             */
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            @Child @UnsafeAccessedField private Node executeNode__field1_;
            @Child @UnsafeAccessedField private Node executeNode__field2_;
            @CompilationFinal @UnsafeAccessedField private Object executeNode__field3_;
            @CompilationFinal @UnsafeAccessedField private Object executeNode__field4_;

            private ExecuteVoidNoArgsNodeGen(PolyglotValueDispatch.InteropValue value) {
                super(value);
            }

            @Override
            protected Object executeImpl(PolyglotLanguageContext context, Object receiver, Object[] args) {
                // Calls the doDefault overload that takes only the execute helper, because no
                // host-value conversion is involved.
                return doDefault(context, receiver, args, INLINED_EXECUTE_NODE_);
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MONOMORPHIC;
            }

            @NeverDefault
            public static PolyglotValueDispatch.InteropValue.ExecuteVoidNoArgsNode create(PolyglotValueDispatch.InteropValue value) {
                // Returns a new node that is never null.
                return new ExecuteVoidNoArgsNodeGen(value);
            }

        }

        /**
         * Instantiates a receiver. It picks between per-receiver cached InteropLibrary entries and
         * a single uncached fallback, keeping a state bit for each.
         */
        @GeneratedBy(PolyglotValueDispatch.InteropValue.NewInstanceNode.class)
        static final class NewInstanceNodeGen extends PolyglotValueDispatch.InteropValue.NewInstanceNode {

            /**
             * Works on the int inside each Cached0Data entry, not on this node. Bits 0-6 go to
             * ToGuestValues, bits 7-8 to ToHostValue, and bits 9-11 to the three branch profiles.
             * It uses Cached0Data's own lookup because those fields are private there.
             */
            private static final InlineSupport.StateField CACHED0__NEW_INSTANCE_NODE_CACHED0_STATE_0_UPDATER = InlineSupport.StateField.create(NewInstanceNodeGen.Cached0Data.lookup_(),
                            "cached0_state_0_");
            /**
             * Bit 0 marks the cached path as active and bit 1 the uncached path. Bits 2-13 hold
             * the uncached path's helper state, laid out as the cached1 helpers below show.
             */
            private static final InlineSupport.StateField STATE_0_NewInstanceNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Gives volatile reads and compareAndSet on cached0_cache. Two threads specializing at
             * once can then each add an entry without one silently dropping the other.
             */
            static final InlineSupport.ReferenceField<NewInstanceNodeGen.Cached0Data> CACHED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached0_cache",
                            NewInstanceNodeGen.Cached0Data.class);
            /**
             * The helper instance is shared by all list entries. Its state is still per entry,
             * because doCached receives the matching entry s1 as the node whose fields it uses.
             */
            private static final PolyglotLanguageContext.ToGuestValuesNode INLINED_CACHED0_TO_GUEST_VALUES_ = PolyglotLanguageContextFactory.ToGuestValuesNodeGen.inline(
                            InlineSupport.InlineTarget.create(PolyglotLanguageContext.ToGuestValuesNode.class, CACHED0__NEW_INSTANCE_NODE_CACHED0_STATE_0_UPDATER.subUpdater(0, 7),
                                            InlineSupport.ReferenceField.create(NewInstanceNodeGen.Cached0Data.lookup_(),
                                                            "cached0_toGuestValues__field1_", Node.class),
                                            InlineSupport.ReferenceField.create(NewInstanceNodeGen.Cached0Data.lookup_(),
                                                            "cached0_toGuestValues__field2_", Object.class)));
            private static final PolyglotLanguageContext.ToHostValueNode INLINED_CACHED0_TO_HOST_VALUE_ = PolyglotLanguageContextFactory.ToHostValueNodeGen.inline(
                            InlineSupport.InlineTarget.create(PolyglotLanguageContext.ToHostValueNode.class, CACHED0__NEW_INSTANCE_NODE_CACHED0_STATE_0_UPDATER.subUpdater(7, 2),
                                            InlineSupport.ReferenceField.create(NewInstanceNodeGen.Cached0Data.lookup_(),
                                                            "cached0_toHostValue__field1_", Object.class)));
            /**
             * These three profiles use single bits 9, 10 and 11 of each entry's state. They record
             * which error branch of doCached has run for that receiver kind.
             */
            private static final InlinedBranchProfile INLINED_CACHED0_ARITY_ = InlinedBranchProfile.inline(
                            InlineSupport.InlineTarget.create(InlinedBranchProfile.class, CACHED0__NEW_INSTANCE_NODE_CACHED0_STATE_0_UPDATER.subUpdater(9, 1)));
            private static final InlinedBranchProfile INLINED_CACHED0_INVALID_ARGUMENT_ = InlinedBranchProfile.inline(
                            InlineSupport.InlineTarget.create(InlinedBranchProfile.class, CACHED0__NEW_INSTANCE_NODE_CACHED0_STATE_0_UPDATER.subUpdater(10, 1)));
            private static final InlinedBranchProfile INLINED_CACHED0_UNSUPPORTED_ = InlinedBranchProfile.inline(
                            InlineSupport.InlineTarget.create(InlinedBranchProfile.class, CACHED0__NEW_INSTANCE_NODE_CACHED0_STATE_0_UPDATER.subUpdater(11, 1)));
            /**
             * The uncached path's helpers keep their state on this node itself, in bits 2-8 here,
             * because doCached is given this node rather than a list entry.
             */
            private static final PolyglotLanguageContext.ToGuestValuesNode INLINED_CACHED1_TO_GUEST_VALUES_ = PolyglotLanguageContextFactory.ToGuestValuesNodeGen.inline(
                            InlineSupport.InlineTarget.create(PolyglotLanguageContext.ToGuestValuesNode.class, STATE_0_NewInstanceNode_UPDATER.subUpdater(2, 7),
                                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached1_toGuestValues__field1_", Node.class),
                                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached1_toGuestValues__field2_", Object.class)));
            private static final PolyglotLanguageContext.ToHostValueNode INLINED_CACHED1_TO_HOST_VALUE_ = PolyglotLanguageContextFactory.ToHostValueNodeGen.inline(
                            InlineSupport.InlineTarget.create(PolyglotLanguageContext.ToHostValueNode.class, STATE_0_NewInstanceNode_UPDATER.subUpdater(9, 2),
                                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached1_toHostValue__field1_", Object.class)));
            /**
             * Single-bit profiles at bits 11, 12 and 13 of state_0_, used only by the uncached
             * path.
             */
            private static final InlinedBranchProfile INLINED_CACHED1_ARITY_ = InlinedBranchProfile.inline(
                            InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_NewInstanceNode_UPDATER.subUpdater(11, 1)));
            private static final InlinedBranchProfile INLINED_CACHED1_INVALID_ARGUMENT_ = InlinedBranchProfile.inline(
                            InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_NewInstanceNode_UPDATER.subUpdater(12, 1)));
            private static final InlinedBranchProfile INLINED_CACHED1_UNSUPPORTED_ = InlinedBranchProfile.inline(
                            InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_NewInstanceNode_UPDATER.subUpdater(13, 1)));

            /**
             * Bit 0 means cached entries exist, bit 1 means the node is uncached, and the higher
             * bits hold the uncached helpers' state.
             */
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            /**
             * Head of the entry list. New entries are put in front, so the newest entry is checked
             * first.
             */
            @Child @UnsafeAccessedField private NewInstanceNodeGen.Cached0Data cached0_cache;
            /**
             * Storage for the uncached path's helpers, matching the names given to the cached1
             * handles.
             */
            @Child @UnsafeAccessedField private Node cached1_toGuestValues__field1_;
            @CompilationFinal @UnsafeAccessedField private Object cached1_toGuestValues__field2_;
            @CompilationFinal @UnsafeAccessedField private Object cached1_toHostValue__field1_;

            private NewInstanceNodeGen(PolyglotValueDispatch.InteropValue value) {
                super(value);
            }

            @Override
            @ExplodeLoop
            protected Object executeImpl(PolyglotLanguageContext context, Object receiver, Object[] args) {
                // Read once, so every check in this call sees the same snapshot of the state.
                int state_0 = this.state_0_;
                if ((state_0 & 0b11) != 0 /* is-active cached or uncached doCached */) {
                    if ((state_0 & 0b1) != 0 /* is-active cached doCached */) {
                        // The list is built from @Child fields and holds at most five entries, so
                        // @ExplodeLoop can unroll this loop into straight guard checks in compiled
                        // code.
                        for (NewInstanceNodeGen.Cached0Data s1 = this.cached0_cache; s1 != null; s1 = s1.next_) {
                            // Chooses the entry whose library was created for a receiver of this
                            // kind. When no entry accepts, control falls through to the next
                            // check.
                            if (s1.instantiables_.accepts(receiver)) {
                                return doCached(context, receiver, args, s1, s1.instantiables_, INLINED_CACHED0_TO_GUEST_VALUES_, INLINED_CACHED0_TO_HOST_VALUE_, INLINED_CACHED0_ARITY_, INLINED_CACHED0_INVALID_ARGUMENT_, INLINED_CACHED0_UNSUPPORTED_);
                            }
                        }
                    }
                    // The uncached library handles any receiver, so once bit 1 is set no receiver
                    // check is needed.
                    if ((state_0 & 0b10) != 0 /* is-active uncached doCached */) {
                        return cached1Boundary(state_0, context, receiver, args);
                    }
                }
                // No active path matched, so compiled code is discarded and the node specializes
                // in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(context, receiver, args);
            }

            /**
             * Runs in the interpreter. It adds or reuses a cached entry for the receiver; once the
             * list is full, it replaces the cache with the uncached path.
             */
            private Object executeAndSpecialize(PolyglotLanguageContext context, Object receiver, Object[] args) {
                int state_0 = this.state_0_;
                Object localReceiver = receiver;
                NewInstanceNodeGen.Cached0Data s0_ = null;
                // Once the node has gone uncached it never adds cached entries again.
                if ((state_0 & 0b10) == 0 /* is-not-active uncached doCached */) {
                    // Repeats only when the compareAndSet below loses a race.
                    while (true) {
                        int count0_ = 0;
                        // The head read here is kept so the swap can detect whether another thread
                        // changed the list in the meantime.
                        NewInstanceNodeGen.Cached0Data s0_original = CACHED0_CACHE_UPDATER.getVolatile(this);
                        s0_ = s0_original;
                        if (s0_ != null) {
                            // Stops at the first entry that accepts. When none does, count0_ ends
                            // equal to the list length.
                            while (s0_ != null) {
                                if (s0_.instantiables_.accepts(localReceiver)) {
                                    break;
                                }
                                count0_++;
                                s0_ = s0_.next_;
                            }
                        }
                        // up to 5 cached libraries, then the uncached variant takes over
                        if (s0_ == null && count0_ < 5) {
                            // Reached when no entry accepts and there are fewer than five. With
                            // four entries the count is 4, so a fifth is added; with five, the
                            // count is 5 and control goes to the uncached path. The new entry
                            // points at the old head and is adopted by this node.
                            s0_ = this.insert(new NewInstanceNodeGen.Cached0Data(s0_original));
                            // The library is made for this receiver and adopted as a child of the
                            // entry, so later accepts checks test against this receiver kind.
                            s0_.instantiables_ = s0_.insert(INTEROP_LIBRARY_.create((localReceiver)));
                            s0_.instantiables_ = Objects.requireNonNull(s0_.instantiables_, "Specialization 'doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToGuestValuesNode, ToHostValueNode, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile)' cache 'instantiables' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                            // If another thread changed the head since the read, this entry is
                            // dropped and the list is scanned again, because the new list may
                            // already hold a matching entry.
                            if (!CACHED0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                continue;
                            }
                            // Set only after the entry is published, so executeImpl never scans a
                            // list it has not been told about.
                            state_0 = state_0 | 0b1 /* add-active cached doCached */;
                            this.state_0_ = state_0;
                        }
                        // Here s0_ is either an existing match or the entry just added.
                        if (s0_ != null) {
                            return doCached(context, localReceiver, args, s0_, s0_.instantiables_, INLINED_CACHED0_TO_GUEST_VALUES_, INLINED_CACHED0_TO_HOST_VALUE_, INLINED_CACHED0_ARITY_, INLINED_CACHED0_INVALID_ARGUMENT_, INLINED_CACHED0_UNSUPPORTED_);
                        }
                        // Reached only when the list is full with no match, which sends control to
                        // the uncached fallback below.
                        break;
                    }
                }
                // Makes this node the current encapsulating node while the uncached library runs,
                // so its operations see this node as their location. The finally block restores
                // the previous node even when the call throws.
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node encapsulating = encapsulating_.set(this);
                try {
                    Node thisNode_ = this;
                    // The uncached library accepts any receiver, which is why this path has no
                    // guard.
                    InteropLibrary instantiables__ = (INTEROP_LIBRARY_.getUncached((localReceiver)));
                    // Drops every cached entry, then clears bit 0 and sets bit 1. For example,
                    // state 0b01 becomes 0b10, so later executions go straight to cached1Boundary.
                    this.cached0_cache = null;
                    state_0 = state_0 & 0xfffffffe /* remove-active cached doCached */;
                    state_0 = state_0 | 0b10 /* add-active uncached doCached */;
                    this.state_0_ = state_0;
                    return doCached(context, localReceiver, args, thisNode_, instantiables__, INLINED_CACHED1_TO_GUEST_VALUES_, INLINED_CACHED1_TO_HOST_VALUE_, INLINED_CACHED1_ARITY_, INLINED_CACHED1_INVALID_ARGUMENT_, INLINED_CACHED1_UNSUPPORTED_);
                } finally {
                    encapsulating_.set(encapsulating);
                }
            }

            @TruffleBoundary
            private Object cached1Boundary(int state_0, PolyglotLanguageContext context, Object receiver, Object[] args) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node encapsulating = encapsulating_.set(this);
                try {
                    // Fetches the uncached library again on every call, because no
                    // receiver-specific library is kept on this path.
                    return doCached(context, receiver, args, this, INTEROP_LIBRARY_.getUncached(receiver), INLINED_CACHED1_TO_GUEST_VALUES_, INLINED_CACHED1_TO_HOST_VALUE_, INLINED_CACHED1_ARITY_, INLINED_CACHED1_INVALID_ARGUMENT_, INLINED_CACHED1_UNSUPPORTED_);
                } finally {
                    encapsulating_.set(encapsulating);
                }
            }

            @Override
            public NodeCost getCost() {
                int state_0 = this.state_0_;
                // No path is active yet.
                if ((state_0 & 0b11) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    // The check x & (x - 1) == 0 is true when only one of the two bits is set. For
                    // 0b01 it gives 0 and for 0b11 it gives 0b10. A single active path with at
                    // most one cached entry counts as monomorphic.
                    if (((state_0 & 0b11) & ((state_0 & 0b11) - 1)) == 0 /* is-single-active cached or uncached doCached */) {
                        NewInstanceNodeGen.Cached0Data s0_ = this.cached0_cache;
                        if ((s0_ == null || s0_.next_ == null)) {
                            return NodeCost.MONOMORPHIC;
                        }
                    }
                    // Covers both paths being active at once, or more than one cached entry.
                    return NodeCost.POLYMORPHIC;
                }
            }

            @NeverDefault
            public static PolyglotValueDispatch.InteropValue.NewInstanceNode create(PolyglotValueDispatch.InteropValue value) {
                // Returns a new node that is never null and starts with no active path.
                return new NewInstanceNodeGen(value);
            }

            @GeneratedBy(PolyglotValueDispatch.InteropValue.NewInstanceNode.class)
            @DenyReplace
            private static final class Cached0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child NewInstanceNodeGen.Cached0Data next_;
                /**
                 * Bits 0-11 of this entry's helper state, used through the cached0 state handle.
                 */
                @CompilationFinal @UnsafeAccessedField private int cached0_state_0_;
                /**
                 * Set once when the entry is created, and never null.
                 */
                @Child InteropLibrary instantiables_;
                @Child @UnsafeAccessedField private Node cached0_toGuestValues__field1_;
                @CompilationFinal @UnsafeAccessedField private Object cached0_toGuestValues__field2_;
                @CompilationFinal @UnsafeAccessedField private Object cached0_toHostValue__field1_;

                Cached0Data(NewInstanceNodeGen.Cached0Data next_) {
                    this.next_ = next_;
                }

                @Override
                public NodeCost getCost() {
                    // The entry only holds data, so it adds no cost of its own to the node.
                    return NodeCost.NONE;
                }

                private static MethodHandles.Lookup lookup_() {
                    // Gives the static handles in the enclosing class private access to this
                    // class's fields.
                    return MethodHandles.lookup();
                }

            }
        }

    }

}
