/*
 * Builds Truffle nodes that run polyglot interop operations on a receiver while caching one
 * InteropLibrary per kind of receiver. CanInstantiateNodeGen and the inlined SharedExecuteNode
 * each keep a linked list of at most five cached libraries and use an entry only when its library
 * accepts the receiver. When a receiver matches none of them and the list is full, the list is
 * dropped and the node switches to the uncached library behind a TruffleBoundary. A state word
 * records the active path (bit 0 for the cached list, bit 1 for the uncached fallback). Any miss
 * goes through transferToInterpreterAndInvalidate into executeAndSpecialize. ExecuteVoidNodeGen
 * keeps the shared execute node's state and references in its own fields and passes one static
 * inlined instance to doDefault.
 */
package com.oracle.truffle.polyglot;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.DSLSupport.SpecializationDataNode;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.InlineTarget;
import com.oracle.truffle.api.dsl.InlineSupport.ReferenceField;
import com.oracle.truffle.api.dsl.InlineSupport.RequiredField;
import com.oracle.truffle.api.dsl.InlineSupport.StateField;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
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

// Generated node factories for interop value dispatch.
@GeneratedBy(PolyglotValueDispatch.class)
final class PolyglotValueDispatchFactory {

    /**
     * Resolved once and used in two ways: create(receiver) makes a library specialized for the
     * receiver and stored in a cache entry, and getUncached(receiver) serves the fallback path.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    @GeneratedBy(PolyglotValueDispatch.InteropValue.class)
    static final class InteropValueFactory {

        @GeneratedBy(PolyglotValueDispatch.InteropValue.CanInstantiateNode.class)
        static final class CanInstantiateNodeGen extends PolyglotValueDispatch.InteropValue.CanInstantiateNode {

            /**
             * Field handle on cached0_cache, so specialization can read the list head with
             * volatile semantics and publish a new head with compareAndSet instead of a plain
             * write.
             */
            static final InlineSupport.ReferenceField<CanInstantiateNodeGen.Cached0Data> CACHED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached0_cache", CanInstantiateNodeGen.Cached0Data.class);

            /**
             * Bit 0 means the cached list is in use, bit 1 means the uncached library is in use,
             * and 0 means the node has never run. Because it is CompilationFinal, compiled code
             * treats it as a constant, so every change is made only after
             * transferToInterpreterAndInvalidate.
             */
            @CompilationFinal private int state_0_;
            /**
             * Head of the cache list. New entries are created with the old head as their next_, so
             * the newest entry is checked first.
             */
            @Node.Child @UnsafeAccessedField private CanInstantiateNodeGen.Cached0Data cached0_cache;

            private CanInstantiateNodeGen(PolyglotValueDispatch.InteropValue value1) {
                super(value1);
            }

            @Override
            @ExplodeLoop
            protected Object executeImpl(PolyglotLanguageContext context1, Object receiver1, Object[] args1) {
                int state_0 = state_0_;
                if ((state_0 != 0)) {
                    if ((state_0 & 0b1) != 0 /* is-active cached doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary) */) {
                        CanInstantiateNodeGen.Cached0Data s0_ = cached0_cache;
                        while (s0_ != null) {
                            // accepts tells whether this entry's specialized library can handle
                            // the receiver. The first entry that accepts is used, and the rest of
                            // the list is not checked.
                            if ((s0_.instantiables_.accepts(receiver1))) {
                                return doCached(context1, receiver1, args1, s0_, s0_.instantiables_);
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    if ((state_0 & 0b10) != 0 /* is-active uncached doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary) */) {
                        // The uncached library is called only inside cached1Boundary, so partial
                        // evaluation stops at the boundary instead of compiling through the
                        // generic library code.
                        return cached1Boundary(state_0, context1, receiver1, args1);
                    }
                }
                // Compiled code based on the current state is discarded here because
                // executeAndSpecialize may change state_0_ or the list.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(context1, receiver1, args1);
            }

            @TruffleBoundary
            private Object cached1Boundary(int state_0, PolyglotLanguageContext context1, Object receiver1, Object[] args1) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    // Unlike the cached path, which passes the matching Cached0Data, this passes
                    // the dispatch node itself as the node argument.
                    return doCached(context1, receiver1, args1, this, INTEROP_LIBRARY_.getUncached(receiver1));
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Either finds an entry that accepts the receiver, adds a new one while fewer than
             * five exist, or moves the node to the uncached library for good.
             */
            private Object executeAndSpecialize(PolyglotLanguageContext context1, Object receiver1, Object[] args1) {
                int state_0 = this.state_0_;
                // Once bit 1 is set, the cached search is skipped entirely and every later call
                // goes straight to the fallback below.
                if ((state_0 & 0b10) == 0 /* is-not-active uncached doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary) */) {
                    // Repeats only when another thread replaced the list head between the read and
                    // the compareAndSet below.
                    while (true) {
                        int counter0_ = 0;
                        // Volatile read, so entries published by other threads through
                        // compareAndSet are visible here.
                        CanInstantiateNodeGen.Cached0Data cached0_ = CACHED0_CACHE_UPDATER.getVolatile(this);
                        CanInstantiateNodeGen.Cached0Data cached0Head_ = cached0_;

                        // Counts the entries that reject the receiver and stops at the first one
                        // that accepts it. If none accepts, counter0_ ends equal to the list
                        // length.
                        while (cached0_ != null && !(cached0_.instantiables_.accepts(receiver1))) {
                            counter0_++;
                            cached0_ = cached0_.next_;
                        }
                        // Example: three entries and none accepts gives counter0_ = 3, so a fourth
                        // entry is added at the head. With five entries and none accepting,
                        // counter0_ = 5, nothing is added, and control reaches the break below.
                        if (cached0_ == null && counter0_ < 5) {
                            // insert adopts the new entry as a child of this node. The entry
                            // points at the head seen earlier, so if it is published, the whole
                            // old list stays reachable behind it.
                            cached0_ = (this.insert(new CanInstantiateNodeGen.Cached0Data(cached0Head_)));
                            // The library is adopted by the entry rather than by this node, so
                            // each entry owns its own specialized library.
                            InteropLibrary instantiables__ = cached0_.insert(INTEROP_LIBRARY_.create(receiver1));
                            Objects.requireNonNull(instantiables__, "Specialization 'doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary)' cache 'instantiables' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                            cached0_.instantiables_ = instantiables__;
                            // Publishes the entry only if the head has not changed since the
                            // volatile read. If it has changed, the new entry is thrown away and
                            // the loop rescans the list, which now includes the other thread's
                            // entry.
                            if (!CACHED0_CACHE_UPDATER.compareAndSet(this, cached0Head_, cached0_)) {
                                continue;
                            }
                            // Bit 0 is set only after the entry is reachable from cached0_cache,
                            // so the fast path never sees the flag while the list is still empty.
                            state_0 = state_0 | 0b1 /* add-active cached doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary) */;
                            this.state_0_ = state_0;
                        }
                        // Holds either an existing entry that accepted the receiver or the entry
                        // just published.
                        if (cached0_ != null) {
                            return doCached(context1, receiver1, args1, cached0_, cached0_.instantiables_);
                        }
                        // Reached only when the list already holds five entries that all reject
                        // the receiver.
                        break;
                    }
                }
                // Cache limit reached: fall back to the uncached library.
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary instantiables__ = INTEROP_LIBRARY_.getUncached(receiver1);
                    // Clearing the list lets its libraries be released and leaves the fast path
                    // nothing to scan. The mask then clears bit 0 and sets bit 1, so state 0b01
                    // becomes 0b10.
                    this.cached0_cache = null;
                    this.state_0_ = state_0 & 0xfffffffe | 0b10 /* remove-active cached, add-active uncached doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary) */;
                    return doCached(context1, receiver1, args1, this, instantiables__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            @Override
            public NodeCost getCost() {
                // state_0 & (state_0 - 1) is zero only when exactly one bit is set. A single
                // active path with at most one cache entry reports MONOMORPHIC. For example, state
                // 0b01 with two entries reports POLYMORPHIC, and state 0b10 with the list cleared
                // reports MONOMORPHIC.
                int state_0 = state_0_;
                if (state_0 == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    if ((state_0 & (state_0 - 1)) == 0 /* is-single-active  */) {
                        CanInstantiateNodeGen.Cached0Data cached0_ = this.cached0_cache;
                        if ((cached0_ == null || cached0_.next_ == null)) {
                            return NodeCost.MONOMORPHIC;
                        }
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }

            @NeverDefault
            public static PolyglotValueDispatch.InteropValue.CanInstantiateNode create(PolyglotValueDispatch.InteropValue value) {
                return new CanInstantiateNodeGen(value);
            }

            @GeneratedBy(PolyglotValueDispatch.InteropValue.CanInstantiateNode.class)
            @DenyReplace
            private static final class Cached0Data extends Node implements SpecializationDataNode {

                @Node.Child CanInstantiateNodeGen.Cached0Data next_;
                /**
                 * Set right after the entry is created and before compareAndSet publishes it, so
                 * the fast path never reads a null library.
                 */
                @Node.Child InteropLibrary instantiables_;

                Cached0Data(CanInstantiateNodeGen.Cached0Data next_) {
                    this.next_ = next_;
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

            }
        }

        @GeneratedBy(PolyglotValueDispatch.InteropValue.SharedExecuteNode.class)
        static final class SharedExecuteNodeGen {

            /**
             * Handle on default0_state_0_ in each Default0Data. Its bits are split among that
             * entry's helpers: bits 0–6 for ToGuestValuesNode, 7–8 for ToHostValueNode, and 9, 10
             * and 11 for the three branch profiles.
             */
            private static final StateField DEFAULT0__SHARED_EXECUTE_NODE_DEFAULT0_STATE_0_UPDATER = StateField.create(SharedExecuteNodeGen.Default0Data.lookup_(), "default0_state_0_");

            @NeverDefault
            public static PolyglotValueDispatch.InteropValue.SharedExecuteNode inline(@RequiredField(value = StateField.class, bits = 14) @RequiredField(value = ReferenceField.class, type = Node.class) @RequiredField(value = ReferenceField.class, type = Node.class) @RequiredField(value = ReferenceField.class, type = Object.class) @RequiredField(value = ReferenceField.class, type = Object.class) InlineTarget target) {
                return new SharedExecuteNodeGen.Inlined(target);
            }

            @GeneratedBy(PolyglotValueDispatch.InteropValue.SharedExecuteNode.class)
            @DenyReplace
            private static final class Inlined extends PolyglotValueDispatch.InteropValue.SharedExecuteNode {

                /**
                 * 14 host bits: bits 0–1 select the specialization, 2–8 feed the uncached
                 * ToGuestValuesNode, 9–10 the uncached ToHostValueNode, and 11, 12 and 13 the
                 * uncached branch profiles.
                 */
                private final StateField state_0_;
                private final ReferenceField<SharedExecuteNodeGen.Default0Data> default0_cache;
                private final ReferenceField<Node> default1_toGuestValues__field1_;
                private final ReferenceField<Object> default1_toGuestValues__field2_;
                private final ReferenceField<Object> default1_toHostValue__field1_;
                /**
                 * The default0_* helpers are shared objects, but their state lives in fields of
                 * each Default0Data, so every cache entry keeps its own conversion state and
                 * profiles.
                 */
                private final PolyglotLanguageContext.ToGuestValuesNode default0_toGuestValues_;
                private final PolyglotLanguageContext.ToHostValueNode default0_toHostValue_;
                private final InlinedBranchProfile default0_invalidArgument_;
                private final InlinedBranchProfile default0_arity_;
                private final InlinedBranchProfile default0_unsupported_;
                /**
                 * The default1_* helpers store their state in the host node's fields and are used
                 * only by the uncached path, which passes the host node.
                 */
                private final PolyglotLanguageContext.ToGuestValuesNode default1_toGuestValues_;
                private final PolyglotLanguageContext.ToHostValueNode default1_toHostValue_;
                private final InlinedBranchProfile default1_invalidArgument_;
                private final InlinedBranchProfile default1_arity_;
                private final InlinedBranchProfile default1_unsupported_;

                private Inlined(InlineTarget target) {
                    // Checks that the inline target was created for SharedExecuteNode, so the
                    // field indexes read below mean what this class expects.
                    assert target.getTargetClass().isAssignableFrom(PolyglotValueDispatch.InteropValue.SharedExecuteNode.class);
                    this.state_0_ = target.getState(0, 14);
                    this.default0_cache = target.getReference(1, SharedExecuteNodeGen.Default0Data.class);
                    this.default1_toGuestValues__field1_ = target.getReference(2, Node.class);
                    this.default1_toGuestValues__field2_ = target.getReference(3, Object.class);
                    this.default1_toHostValue__field1_ = target.getReference(4, Object.class);
                    this.default0_toGuestValues_ = PolyglotLanguageContextFactory.ToGuestValuesNodeGen.inline(InlineTarget.create(PolyglotLanguageContext.ToGuestValuesNode.class, SharedExecuteNodeGen.DEFAULT0__SHARED_EXECUTE_NODE_DEFAULT0_STATE_0_UPDATER.subUpdater(0, 7), ReferenceField.create(SharedExecuteNodeGen.Default0Data.lookup_(), "default0_toGuestValues__field1_", Node.class), ReferenceField.create(SharedExecuteNodeGen.Default0Data.lookup_(), "default0_toGuestValues__field2_", Object.class)));
                    this.default0_toHostValue_ = PolyglotLanguageContextFactory.ToHostValueNodeGen.inline(InlineTarget.create(PolyglotLanguageContext.ToHostValueNode.class, SharedExecuteNodeGen.DEFAULT0__SHARED_EXECUTE_NODE_DEFAULT0_STATE_0_UPDATER.subUpdater(7, 2), ReferenceField.create(SharedExecuteNodeGen.Default0Data.lookup_(), "default0_toHostValue__field1_", Object.class)));
                    this.default0_invalidArgument_ = InlinedBranchProfile.inline(InlineTarget.create(InlinedBranchProfile.class, SharedExecuteNodeGen.DEFAULT0__SHARED_EXECUTE_NODE_DEFAULT0_STATE_0_UPDATER.subUpdater(9, 1)));
                    this.default0_arity_ = InlinedBranchProfile.inline(InlineTarget.create(InlinedBranchProfile.class, SharedExecuteNodeGen.DEFAULT0__SHARED_EXECUTE_NODE_DEFAULT0_STATE_0_UPDATER.subUpdater(10, 1)));
                    this.default0_unsupported_ = InlinedBranchProfile.inline(InlineTarget.create(InlinedBranchProfile.class, SharedExecuteNodeGen.DEFAULT0__SHARED_EXECUTE_NODE_DEFAULT0_STATE_0_UPDATER.subUpdater(11, 1)));
                    this.default1_toGuestValues_ = PolyglotLanguageContextFactory.ToGuestValuesNodeGen.inline(InlineTarget.create(PolyglotLanguageContext.ToGuestValuesNode.class, state_0_.subUpdater(2, 7), default1_toGuestValues__field1_, default1_toGuestValues__field2_));
                    this.default1_toHostValue_ = PolyglotLanguageContextFactory.ToHostValueNodeGen.inline(InlineTarget.create(PolyglotLanguageContext.ToHostValueNode.class, state_0_.subUpdater(9, 2), default1_toHostValue__field1_));
                    this.default1_invalidArgument_ = InlinedBranchProfile.inline(InlineTarget.create(InlinedBranchProfile.class, state_0_.subUpdater(11, 1)));
                    this.default1_arity_ = InlinedBranchProfile.inline(InlineTarget.create(InlinedBranchProfile.class, state_0_.subUpdater(12, 1)));
                    this.default1_unsupported_ = InlinedBranchProfile.inline(InlineTarget.create(InlinedBranchProfile.class, state_0_.subUpdater(13, 1)));
                }

                @Override
                @ExplodeLoop
                protected Object executeShared(Node node, PolyglotLanguageContext context1, Object receiver1, Object[] args1) {
                    int state_0 = state_0_.get(node);
                    if ((state_0 & 0b11) != 0 /* is-active cached doDefault || uncached doDefault */) {
                        if ((state_0 & 0b1) != 0 /* is-active cached doDefault */) {
                            SharedExecuteNodeGen.Default0Data s0_ = default0_cache.get(node);
                            while (s0_ != null) {
                                if ((s0_.executables_.accepts(receiver1))) {
                                    // The matching entry s0_ is passed as the node, so the
                                    // default0_* helpers read and write that entry's fields rather
                                    // than the host's.
                                    return doDefault(s0_, context1, receiver1, args1, s0_.executables_, default0_toGuestValues_, default0_toHostValue_, default0_invalidArgument_, default0_arity_, default0_unsupported_);
                                }
                                s0_ = s0_.next_;
                            }
                        }
                        if ((state_0 & 0b10) != 0 /* is-active uncached doDefault */) {
                            return default1Boundary(state_0, node, context1, receiver1, args1);
                        }
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(node, context1, receiver1, args1);
                }

                @TruffleBoundary
                private Object default1Boundary(int state_0, Node node, PolyglotLanguageContext context1, Object receiver1, Object[] args1) {
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(node);
                    try {
                        InteropLibrary executables__ = INTEROP_LIBRARY_.getUncached(receiver1);
                        // Runs only with assertions enabled. It checks that the host node really
                        // has the state and reference fields the uncached helpers will use.
                        assert InlineSupport.validate(node, state_0_, default1_toGuestValues__field1_, default1_toGuestValues__field2_, state_0_, default1_toHostValue__field1_, state_0_, state_0_, state_0_);
                        return doDefault(node, context1, receiver1, args1, executables__, default1_toGuestValues_, default1_toHostValue_, default1_invalidArgument_, default1_arity_, default1_unsupported_);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }

                /**
                 * Same cache algorithm as CanInstantiateNodeGen.executeAndSpecialize: up to five
                 * entries, compareAndSet publishing, then a one-way switch to the uncached
                 * library. Every read and write goes through field handles on node.
                 */
                private Object executeAndSpecialize(Node node, PolyglotLanguageContext context1, Object receiver1, Object[] args1) {
                    int state_0 = state_0_.get(node);
                    if ((state_0 & 0b10) == 0 /* is-not-active uncached doDefault */) {
                        while (true) {
                            int counter0_ = 0;
                            // This local has the same name as the field handle, so
                            // this.default0_cache below refers to the ReferenceField, not to this
                            // list entry.
                            SharedExecuteNodeGen.Default0Data default0_cache = this.default0_cache.getVolatile(node);
                            SharedExecuteNodeGen.Default0Data default0Head_ = default0_cache;

                            while (default0_cache != null && !(default0_cache.executables_.accepts(receiver1))) {
                                counter0_++;
                                default0_cache = default0_cache.next_;
                            }
                            if (default0_cache == null && counter0_ < 5) {
                                // The new entry is adopted by the host node, because this inlined
                                // object is not part of the tree.
                                default0_cache = (node.insert(new SharedExecuteNodeGen.Default0Data(default0Head_)));
                                InteropLibrary executables__ = default0_cache.insert(INTEROP_LIBRARY_.create(receiver1));
                                Objects.requireNonNull(executables__, "Specialization 'doDefault(Node, PolyglotLanguageContext, Object, Object[], InteropLibrary, ToGuestValuesNode, ToHostValueNode, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile)' cache 'executables' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                                default0_cache.executables_ = executables__;
                                // If another thread changed the host's list head, this entry is
                                // discarded and the list is scanned again.
                                if (!this.default0_cache.compareAndSet(node, default0Head_, default0_cache)) {
                                    continue;
                                }
                                state_0 = state_0 | 0b1 /* add-active cached doDefault */;
                                state_0_.set(node, state_0);
                            }
                            if (default0_cache != null) {
                                return doDefault(default0_cache, context1, receiver1, args1, default0_cache.executables_, default0_toGuestValues_, default0_toHostValue_, default0_invalidArgument_, default0_arity_, default0_unsupported_);
                            }
                            break;
                        }
                    }
                    // Cache limit reached: fall back to the uncached library.
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(node);
                    try {
                        InteropLibrary executables__ = INTEROP_LIBRARY_.getUncached(receiver1);
                        // Clears the host's list and, in the next step, moves the state from
                        // cached (bit 0) to uncached (bit 1), as in the non-inlined node.
                        this.default0_cache.set(node, null);
                        state_0_.set(node, state_0 & 0xfffffffe | 0b10 /* remove-active cached, add-active uncached doDefault */);
                        assert InlineSupport.validate(node, state_0_, default1_toGuestValues__field1_, default1_toGuestValues__field2_, state_0_, default1_toHostValue__field1_, state_0_, state_0_, state_0_);
                        return doDefault(node, context1, receiver1, args1, executables__, default1_toGuestValues_, default1_toHostValue_, default1_invalidArgument_, default1_arity_, default1_unsupported_);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }

                @Override
                public boolean isAdoptable() {
                    return false;
                }

            }

            @GeneratedBy(PolyglotValueDispatch.InteropValue.SharedExecuteNode.class)
            @DenyReplace
            private static final class Default0Data extends Node implements SpecializationDataNode {

                @Node.Child SharedExecuteNodeGen.Default0Data next_;
                /**
                 * Split by bit ranges among this entry's inlined helpers, as set up through
                 * DEFAULT0__SHARED_EXECUTE_NODE_DEFAULT0_STATE_0_UPDATER.
                 */
                @CompilationFinal @UnsafeAccessedField private int default0_state_0_;
                @Node.Child InteropLibrary executables_;
                @Node.Child @UnsafeAccessedField private Node default0_toGuestValues__field1_;
                @CompilationFinal @UnsafeAccessedField private Object default0_toGuestValues__field2_;
                @CompilationFinal @UnsafeAccessedField private Object default0_toHostValue__field1_;

                Default0Data(SharedExecuteNodeGen.Default0Data next_) {
                    this.next_ = next_;
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                /**
                 * Gives field handles access to this class's private fields when the StateField
                 * and ReferenceField objects are created.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }
        }

        @GeneratedBy(PolyglotValueDispatch.InteropValue.ExecuteVoidNode.class)
        static final class ExecuteVoidNodeGen extends PolyglotValueDispatch.InteropValue.ExecuteVoidNode {

            private static final StateField STATE_0_ExecuteVoidNode_UPDATER = StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * One static instance serves every ExecuteVoidNodeGen. It maps the lowest 14 bits of
             * each node's state_0_ and its four executeNode__field* fields, in the order the
             * inline method requires.
             */
            private static final PolyglotValueDispatch.InteropValue.SharedExecuteNode INLINED_EXECUTE_NODE_ = SharedExecuteNodeGen.inline(InlineTarget.create(PolyglotValueDispatch.InteropValue.SharedExecuteNode.class, STATE_0_ExecuteVoidNode_UPDATER.subUpdater(0, 14), ReferenceField.create(MethodHandles.lookup(), "executeNode__field1_", Node.class), ReferenceField.create(MethodHandles.lookup(), "executeNode__field2_", Node.class), ReferenceField.create(MethodHandles.lookup(), "executeNode__field3_", Object.class), ReferenceField.create(MethodHandles.lookup(), "executeNode__field4_", Object.class)));

            /**
             * Its bits are used by INLINED_EXECUTE_NODE_ through the 14-bit sub-updater and by
             * nothing else here.
             */
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            /**
             * executeNode__field1_ backs the list of cache entries. The next three back the
             * uncached conversion helpers, matching reference indexes 1 to 4 of the inline target.
             */
            @Node.Child @UnsafeAccessedField private Node executeNode__field1_;
            @Node.Child @UnsafeAccessedField private Node executeNode__field2_;
            @CompilationFinal @UnsafeAccessedField private Object executeNode__field3_;
            @CompilationFinal @UnsafeAccessedField private Object executeNode__field4_;

            private ExecuteVoidNodeGen(PolyglotValueDispatch.InteropValue value) {
                super(value);
            }

            @Override
            protected Object executeImpl(PolyglotLanguageContext context1, Object receiver1, Object[] args1) {
                return doDefault(context1, receiver1, args1, INLINED_EXECUTE_NODE_);
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MONOMORPHIC;
            }

            @NeverDefault
            public static PolyglotValueDispatch.InteropValue.ExecuteVoidNode create(PolyglotValueDispatch.InteropValue value) {
                return new ExecuteVoidNodeGen(value);
            }

        }

    }

}
