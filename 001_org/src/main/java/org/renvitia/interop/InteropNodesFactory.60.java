/*
 * Builds three Truffle AST nodes, the HasIdentityNode, InteropIdentityHashCodeNode and IsScopeNode
 * variants. Each evaluates one Ruby argument node and passes its value, with an InteropLibrary for
 * that value, to an operation of the InteropNodes base class. Each node keeps a linked list of
 * receiver-specific cached libraries that grows up to getInteropCacheLimit() entries. Once a value
 * arrives that no entry accepts and the list is full, the list is dropped and later calls use the
 * uncached library behind a TruffleBoundary. A state int records which path is active, and execute
 * falls back to executeAndSpecialize when neither path can serve the value.
 */
package org.renvitia.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;

import java.lang.invoke.MethodHandles;
import java.util.List;
import java.util.Objects;
import org.renvitia.language.RubyNode;

/**
 * Groups the three factories; the only state shared across them is the InteropLibrary factory
 * below.
 */
@GeneratedBy(InteropNodes.class)
public final class InteropNodesFactory {

    /**
     * Resolved once at class initialisation and used by all three nodes, both to create cached
     * receiver-specific libraries and to fetch uncached ones.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Exposes HasIdentityNodeGen through the NodeFactory interface so callers can build the node
     * from a plain argument array.
     */
    @GeneratedBy(InteropNodes.HasIdentityNode.class)
    public static final class HasIdentityNodeFactory implements NodeFactory<InteropNodes.HasIdentityNode> {

        private HasIdentityNodeFactory() {
        }

        @Override
        public Class<InteropNodes.HasIdentityNode> getNodeClass() {
            return InteropNodes.HasIdentityNode.class;
        }

        /**
         * The node evaluates exactly one child, of type RubyNode.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                        RubyNode.class);
        }

        /**
         * The single construction signature takes one RubyNode array.
         */
        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of(
                                    RubyNode[].class));
        }

        @Override
        public InteropNodes.HasIdentityNode createNode(Object... arguments) {
            // A null array is accepted as well as a RubyNode array; any other argument count or
            // type is rejected rather than cast.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<InteropNodes.HasIdentityNode> getInstance() {
            return HAS_IDENTITY_NODE_FACTORY_INSTANCE;
        }

        /**
         * Initialised when the class is initialised, before any static method runs, so getInstance
         * never returns null.
         */
        private static final HasIdentityNodeFactory HAS_IDENTITY_NODE_FACTORY_INSTANCE = new HasIdentityNodeFactory();

        /**
         * Never returns null, as the NeverDefault marker promises to callers that cache the
         * result.
         */
        @NeverDefault
        public static InteropNodes.HasIdentityNode create(RubyNode[] argumentNodes) {
            return new HasIdentityNodeGen(argumentNodes);
        }

        /**
         * The cached-library path is tried first, and the uncached path takes over for good once
         * the cache limit is exceeded.
         */
        @GeneratedBy(InteropNodes.HasIdentityNode.class)
        public static final class HasIdentityNodeGen extends InteropNodes.HasIdentityNode {

            /**
             * Gives volatile reads and compare-and-set on hasIdentity0_cache, so concurrent
             * specialisation in executeAndSpecialize cannot lose a list entry.
             */
            static final InlineSupport.ReferenceField<HasIdentity0Data> HAS_IDENTITY0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "hasIdentity0_cache", HasIdentity0Data.class);
            // bit 0: cached per-receiver libraries active, bit 1: uncached library active
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Head of the cached-library list, newest entry first; null until the first value is
             * seen and again after the switch to the uncached path.
             */
            @InlineSupport.UnsafeAccessedField @Node.Child private HasIdentity0Data hasIdentity0_cache;
            @Node.Child private RubyNode argumentNodes0_;

            private HasIdentityNodeGen(RubyNode[] argumentNodes) {
                // Only the first element of the array is used; a null or empty array leaves the
                // child null.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                // State is read once into a local, so the path choice below works on one
                // consistent snapshot.
                int state_0 = this.state_0_;
                // The argument is evaluated before any path is chosen, so it runs once per execute
                // even when specialisation follows.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // A zero state means no value has been handled yet, so the first call always goes
                // to executeAndSpecialize.
                if (state_0 != 0) {
                    if ((state_0 & 0b1) != 0) {
                        // Unrolled in compiled code, since child fields are constant to the
                        // compiler and the list is bounded by the cache limit; the first library
                        // whose accepts matches the value wins.
                        for (HasIdentity0Data s0_ = this.hasIdentity0_cache; s0_ != null; s0_ = s0_.next_) {
                            if (s0_.interop_.accepts(argumentNodes0Value_)) {
                                return hasIdentity(argumentNodes0Value_, s0_.interop_);
                            }
                        }
                    }
                    // Reached when no cached library accepted the value, or when the cache has
                    // been discarded.
                    if ((state_0 & 0b10) != 0) {
                        return hasIdentity1Boundary(state_0, argumentNodes0Value_);
                    }
                }
                // Compiled code is invalidated first because executeAndSpecialize changes
                // compilation-final state. For example, with bit 0 set and bit 1 clear, a value of
                // a new receiver type misses the loop above and lands here.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Kept out of compilation because the uncached library dispatches on any receiver type
             * and would otherwise pull unbounded code into the compiled method.
             */
            @CompilerDirectives.TruffleBoundary
            private Object hasIdentity1Boundary(int state_0, Object argumentNodes0Value_) {
                // Marks this node as the current encapsulating node, so the uncached library call
                // can attribute its work to it; the previous node is kept for restoring.
                Node encapsulatingNode_ = EncapsulatingNodeReference.getCurrent().set(this);
                try {
                    InteropLibrary interop__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value_);
                    return hasIdentity(argumentNodes0Value_, interop__);
                } finally {
                    // Restored in finally, so an exception from hasIdentity does not leave this
                    // node registered for unrelated callers.
                    EncapsulatingNodeReference.getCurrent().set(encapsulatingNode_);
                }
            }

            /**
             * Runs only in the interpreter. It finds or adds a cached library for the value, or
             * switches the node to the uncached path, then computes the result. It returns boolean
             * while execute returns Object, so the result is boxed on return.
             */
            private boolean executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = this.state_0_;
                // Once the uncached bit is set the cache is never rebuilt, so the list is skipped
                // entirely.
                if ((state_0 & 0b10) == 0) {
                    // Repeats only when the compare-and-set below loses a race; each round
                    // restarts from a fresh read of the list head.
                    while (true) {
                        int count0_ = 0;
                        // The volatile read pairs with the compare-and-set, so an entry that
                        // another thread has just published is seen.
                        HasIdentity0Data s0_ = HAS_IDENTITY0_CACHE_UPDATER.getVolatile(this);
                        HasIdentity0Data s0_original = s0_;
                        for (; s0_ != null; s0_ = s0_.next_) {
                            if (s0_.interop_.accepts(argumentNodes0Value)) {
                                break;
                            }
                            // Counts entries that rejected the value; when the loop runs off the
                            // end, this equals the list length.
                            count0_++;
                        }
                        if (s0_ == null) {
                            InteropLibrary interop__ = null;
                            // With a limit of 3 and three entries that all reject the value,
                            // count0_ is 3 and the test fails. s0_ then stays null, which sends
                            // the call to the uncached path below.
                            if (count0_ < getInteropCacheLimit()) {
                                // The new entry points at the old head, so it is prepended; insert
                                // adopts it as a child of this node.
                                s0_ = this.insert(new HasIdentity0Data(s0_original));
                                // The library is specialised for this value and adopted under the
                                // new entry rather than under this node.
                                interop__ = s0_.insert(INTEROP_LIBRARY_.create(argumentNodes0Value));
                                // Later execute calls invoke accepts on this library, so a null is
                                // rejected here at once.
                                Objects.requireNonNull(interop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.interop_ = interop__;
                                // Publishes the entry only if the head is still the one read
                                // above. If another thread changed it, the new entry is discarded
                                // and the search starts over, and it may then find that thread's
                                // entry.
                                if (!HAS_IDENTITY0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                    continue;
                                }
                                // Set after a successful publish, so the bit is turned on only
                                // once the list holds an entry.
                                state_0 = state_0 | 0b1;
                                this.state_0_ = state_0;
                            }
                        }
                        // s0_ is non-null either because an existing entry accepted the value or
                        // because a new one was just published.
                        if (s0_ != null) {
                            return hasIdentity(argumentNodes0Value, s0_.interop_);
                        }
                        // Reached only when the list is full and no entry accepted the value.
                        break;
                    }
                }
                // From here on the node is generic: the uncached library serves any receiver.
                InteropLibrary interop__ = null;
                Node encapsulatingNode_ = EncapsulatingNodeReference.getCurrent().set(this);
                try {
                    interop__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value);
                    // Dropping the list releases the cached libraries; with bit 0 cleared as well,
                    // execute no longer walks it.
                    this.hasIdentity0_cache = null;
                    // Clears only bit 0 and keeps the other bits; after bit 1 is set, the state
                    // here becomes 0b10.
                    state_0 = state_0 & 0xfffffffe;
                    state_0 = state_0 | 0b10;
                    this.state_0_ = state_0;
                    return hasIdentity(argumentNodes0Value, interop__);
                } finally {
                    EncapsulatingNodeReference.getCurrent().set(encapsulatingNode_);
                }
            }

            /**
             * One cache entry: a library specialised for the receivers it accepts, linked to the
             * next older entry. DenyReplace stops node replacement from swapping it out of the
             * list.
             */
            @GeneratedBy(InteropNodes.HasIdentityNode.class)
            @DenyReplace
            private static final class HasIdentity0Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Child links keep each entry and its library adopted in the tree, so both have a
                 * parent.
                 */
                @Node.Child HasIdentity0Data next_;
                @Node.Child InteropLibrary interop_;

                HasIdentity0Data(HasIdentity0Data next_) {
                    this.next_ = next_;
                }
            }

        }
    }

    /**
     * Same shape as HasIdentityNodeFactory; its node also passes an inlined exception translation
     * node and a host node into a static identityHashCode call.
     */
    @GeneratedBy(InteropNodes.InteropIdentityHashCodeNode.class)
    public static final class InteropIdentityHashCodeNodeFactory implements NodeFactory<InteropNodes.InteropIdentityHashCodeNode> {

        private InteropIdentityHashCodeNodeFactory() {
        }

        @Override
        public Class<InteropNodes.InteropIdentityHashCodeNode> getNodeClass() {
            return InteropNodes.InteropIdentityHashCodeNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                        RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of(
                                    RubyNode[].class));
        }

        @Override
        public InteropNodes.InteropIdentityHashCodeNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<InteropNodes.InteropIdentityHashCodeNode> getInstance() {
            return INTEROP_IDENTITY_HASH_CODE_NODE_FACTORY_INSTANCE;
        }

        private static final InteropIdentityHashCodeNodeFactory INTEROP_IDENTITY_HASH_CODE_NODE_FACTORY_INSTANCE = new InteropIdentityHashCodeNodeFactory();

        @NeverDefault
        public static InteropNodes.InteropIdentityHashCodeNode create(RubyNode[] argumentNodes) {
            return new InteropIdentityHashCodeNodeGen(argumentNodes);
        }

        /**
         * Differs from the other two nodes because its operation needs a node to hold inlined
         * state: cached calls use the matching cache entry, and uncached calls use this node.
         */
        @GeneratedBy(InteropNodes.InteropIdentityHashCodeNode.class)
        public static final class InteropIdentityHashCodeNodeGen extends InteropNodes.InteropIdentityHashCodeNode {

            /**
             * Updater for the state field inside each cache entry, created with that class's own
             * lookup so its private field can be reached.
             */
            private static final InlineSupport.StateField IDENTITY_HASH_CODE0_INTEROP_IDENTITY_HASH_CODE_NODE_IDENTITY_HASH_CODE0_STATE_0_UPDATER = InlineSupport.StateField.create(IdentityHashCode0Data.lookup_(), "identityHashCode0_state_0_");
            private static final InlineSupport.StateField STATE_0_InteropIdentityHashCodeNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            static final InlineSupport.ReferenceField<IdentityHashCode0Data> IDENTITY_HASH_CODE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "identityHashCode0_cache", IdentityHashCode0Data.class);
            /**
             * One shared inlined node whose state lives in bits 0-7 of identityHashCode0_state_0_
             * in whichever cache entry is passed as host node. Each cached receiver therefore
             * keeps separate translation state.
             */
            private static final TranslateInteropExceptionNode INLINED_IDENTITY_HASH_CODE0_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, IDENTITY_HASH_CODE0_INTEROP_IDENTITY_HASH_CODE_NODE_IDENTITY_HASH_CODE0_STATE_0_UPDATER.subUpdater(0, 8)));
            /**
             * Offset 2 and width 8 place this state above the two path bits, so both can share one
             * field.
             */
            private static final TranslateInteropExceptionNode INLINED_IDENTITY_HASH_CODE1_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, STATE_0_InteropIdentityHashCodeNode_UPDATER.subUpdater(2, 8)));
            // bit 0: cached per-receiver libraries active, bit 1: uncached library active,
            // bits 2-9: state of the inlined exception translation node of the uncached path
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Head of the cached-entry list, newest first.
             */
            @InlineSupport.UnsafeAccessedField @Node.Child private IdentityHashCode0Data identityHashCode0_cache;
            @Node.Child private RubyNode argumentNodes0_;

            private InteropIdentityHashCodeNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Masks out bits 2-9 so that inlined translation state alone does not count as a
                // specialisation; only bits 0 and 1 decide the path.
                if ((state_0 & 0b11) != 0) {
                    if ((state_0 & 0b1) != 0) {
                        for (IdentityHashCode0Data s0_ = this.identityHashCode0_cache; s0_ != null; s0_ = s0_.next_) {
                            if (s0_.interop_.accepts(argumentNodes0Value_)) {
                                // The matching entry is passed as host node, so the inlined
                                // translation node reads and writes that entry's state field.
                                Node node__ = (s0_);
                                return InteropNodes.InteropIdentityHashCodeNode.identityHashCode(argumentNodes0Value_, s0_.interop_, INLINED_IDENTITY_HASH_CODE0_TRANSLATE_INTEROP_EXCEPTION_, node__);
                            }
                        }
                    }
                    if ((state_0 & 0b10) != 0) {
                        return identityHashCode1Boundary(state_0, argumentNodes0Value_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            @CompilerDirectives.TruffleBoundary
            private Object identityHashCode1Boundary(int state_0, Object argumentNodes0Value_) {
                Node encapsulatingNode_ = EncapsulatingNodeReference.getCurrent().set(this);
                try {
                    InteropLibrary interop__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value_);
                    // The host node is this node itself, so the inlined translation node uses bits
                    // 2-9 of state_0_.
                    Node node__ = this;
                    return InteropNodes.InteropIdentityHashCodeNode.identityHashCode(argumentNodes0Value_, interop__, INLINED_IDENTITY_HASH_CODE1_TRANSLATE_INTEROP_EXCEPTION_, node__);
                } finally {
                    EncapsulatingNodeReference.getCurrent().set(encapsulatingNode_);
                }
            }

            /**
             * Follows the same steps as the other nodes' executeAndSpecialize, with node__
             * tracking which node hosts the inlined translation state. The int result is boxed by
             * execute.
             */
            private int executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = this.state_0_;
                Node node__ = null;
                if ((state_0 & 0b10) == 0) {
                    while (true) {
                        int count0_ = 0;
                        IdentityHashCode0Data s0_ = IDENTITY_HASH_CODE0_CACHE_UPDATER.getVolatile(this);
                        IdentityHashCode0Data s0_original = s0_;
                        for (; s0_ != null; s0_ = s0_.next_) {
                            if (s0_.interop_.accepts(argumentNodes0Value)) {
                                // An existing entry accepted the value, so that entry becomes the
                                // host node.
                                node__ = (s0_);
                                break;
                            }
                            count0_++;
                        }
                        if (s0_ == null) {
                            InteropLibrary interop__ = null;
                            if (count0_ < getInteropCacheLimit()) {
                                s0_ = this.insert(new IdentityHashCode0Data(s0_original));
                                interop__ = s0_.insert(INTEROP_LIBRARY_.create(argumentNodes0Value));
                                Objects.requireNonNull(interop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.interop_ = interop__;
                                // Assigned before the compare-and-set; if that fails, the next
                                // round of the loop assigns it again.
                                node__ = (s0_);
                                if (!IDENTITY_HASH_CODE0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                    continue;
                                }
                                state_0 = state_0 | 0b1;
                                this.state_0_ = state_0;
                            }
                        }
                        if (s0_ != null) {
                            return InteropNodes.InteropIdentityHashCodeNode.identityHashCode(argumentNodes0Value, s0_.interop_, INLINED_IDENTITY_HASH_CODE0_TRANSLATE_INTEROP_EXCEPTION_, node__);
                        }
                        break;
                    }
                }
                Node node__1 = null;
                InteropLibrary interop__ = null;
                Node encapsulatingNode_ = EncapsulatingNodeReference.getCurrent().set(this);
                try {
                    interop__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value);
                    node__1 = this;
                    this.identityHashCode0_cache = null;
                    // Clearing only bit 0 preserves bits 2-9, which belong to the inlined
                    // translation node of the uncached path.
                    state_0 = state_0 & 0xfffffffe;
                    state_0 = state_0 | 0b10;
                    this.state_0_ = state_0;
                    return InteropNodes.InteropIdentityHashCodeNode.identityHashCode(argumentNodes0Value, interop__, INLINED_IDENTITY_HASH_CODE1_TRANSLATE_INTEROP_EXCEPTION_, node__1);
                } finally {
                    EncapsulatingNodeReference.getCurrent().set(encapsulatingNode_);
                }
            }

            /**
             * Cache entry that also holds the inlined translation node's state for calls made with
             * its library.
             */
            @GeneratedBy(InteropNodes.InteropIdentityHashCodeNode.class)
            @DenyReplace
            private static final class IdentityHashCode0Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Holds the inlined translation node's state in bits 0-7 and is reached only
                 * through the StateField updater.
                 */
                @InlineSupport.UnsafeAccessedField @CompilerDirectives.CompilationFinal private int identityHashCode0_state_0_;
                @Node.Child IdentityHashCode0Data next_;
                @Node.Child InteropLibrary interop_;

                IdentityHashCode0Data(IdentityHashCode0Data next_) {
                    this.next_ = next_;
                }

                /**
                 * Supplies a lookup from inside this class so the StateField updater can access
                 * its private state field.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }

        }
    }

    /**
     * Same structure as HasIdentityNodeFactory, building a node whose operation is isScope.
     */
    @GeneratedBy(InteropNodes.IsScopeNode.class)
    public static final class IsScopeNodeFactory implements NodeFactory<InteropNodes.IsScopeNode> {

        private IsScopeNodeFactory() {
        }

        @Override
        public Class<InteropNodes.IsScopeNode> getNodeClass() {
            return InteropNodes.IsScopeNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                        RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of(
                                    RubyNode[].class));
        }

        @Override
        public InteropNodes.IsScopeNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<InteropNodes.IsScopeNode> getInstance() {
            return IS_SCOPE_NODE_FACTORY_INSTANCE;
        }

        private static final IsScopeNodeFactory IS_SCOPE_NODE_FACTORY_INSTANCE = new IsScopeNodeFactory();

        @NeverDefault
        public static InteropNodes.IsScopeNode create(RubyNode[] argumentNodes) {
            return new IsScopeNodeGen(argumentNodes);
        }

        /**
         * Uses the same cached-then-uncached scheme as HasIdentityNodeGen.
         */
        @GeneratedBy(InteropNodes.IsScopeNode.class)
        public static final class IsScopeNodeGen extends InteropNodes.IsScopeNode {

            static final InlineSupport.ReferenceField<IsScope0Data> IS_SCOPE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "isScope0_cache", IsScope0Data.class);
            // bit 0: cached per-receiver libraries active, bit 1: uncached library active
            @CompilerDirectives.CompilationFinal private int state_0_;
            @InlineSupport.UnsafeAccessedField @Node.Child private IsScope0Data isScope0_cache;
            @Node.Child private RubyNode argumentNodes0_;

            private IsScopeNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Only bits 0 and 1 are used, so any nonzero state means one of the two paths is
                // active.
                if (state_0 != 0) {
                    if ((state_0 & 0b1) != 0) {
                        for (IsScope0Data s0_ = this.isScope0_cache; s0_ != null; s0_ = s0_.next_) {
                            if (s0_.interop_.accepts(argumentNodes0Value_)) {
                                return isScope(argumentNodes0Value_, s0_.interop_);
                            }
                        }
                    }
                    if ((state_0 & 0b10) != 0) {
                        return isScope1Boundary(state_0, argumentNodes0Value_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            @CompilerDirectives.TruffleBoundary
            private Object isScope1Boundary(int state_0, Object argumentNodes0Value_) {
                Node encapsulatingNode_ = EncapsulatingNodeReference.getCurrent().set(this);
                try {
                    InteropLibrary interop__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value_);
                    return isScope(argumentNodes0Value_, interop__);
                } finally {
                    EncapsulatingNodeReference.getCurrent().set(encapsulatingNode_);
                }
            }

            /**
             * Same search, bounded growth and race retry as in HasIdentityNodeGen; the boolean
             * result is boxed by execute.
             */
            private boolean executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = this.state_0_;
                if ((state_0 & 0b10) == 0) {
                    while (true) {
                        int count0_ = 0;
                        IsScope0Data s0_ = IS_SCOPE0_CACHE_UPDATER.getVolatile(this);
                        IsScope0Data s0_original = s0_;
                        for (; s0_ != null; s0_ = s0_.next_) {
                            if (s0_.interop_.accepts(argumentNodes0Value)) {
                                break;
                            }
                            count0_++;
                        }
                        if (s0_ == null) {
                            InteropLibrary interop__ = null;
                            if (count0_ < getInteropCacheLimit()) {
                                s0_ = this.insert(new IsScope0Data(s0_original));
                                interop__ = s0_.insert(INTEROP_LIBRARY_.create(argumentNodes0Value));
                                Objects.requireNonNull(interop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.interop_ = interop__;
                                if (!IS_SCOPE0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                    continue;
                                }
                                state_0 = state_0 | 0b1;
                                this.state_0_ = state_0;
                            }
                        }
                        if (s0_ != null) {
                            return isScope(argumentNodes0Value, s0_.interop_);
                        }
                        break;
                    }
                }
                InteropLibrary interop__ = null;
                Node encapsulatingNode_ = EncapsulatingNodeReference.getCurrent().set(this);
                try {
                    interop__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value);
                    this.isScope0_cache = null;
                    state_0 = state_0 & 0xfffffffe;
                    state_0 = state_0 | 0b10;
                    this.state_0_ = state_0;
                    return isScope(argumentNodes0Value, interop__);
                } finally {
                    EncapsulatingNodeReference.getCurrent().set(encapsulatingNode_);
                }
            }

            @GeneratedBy(InteropNodes.IsScopeNode.class)
            @DenyReplace
            private static final class IsScope0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child IsScope0Data next_;
                @Node.Child InteropLibrary interop_;

                IsScope0Data(IsScope0Data next_) {
                    this.next_ = next_;
                }
            }

        }
    }

}
