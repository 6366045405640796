/*
 * Builds the nodes behind four scope-related interop operations of InteropNodes: asking whether a
 * value has a scope parent, fetching that parent, getting the scope of the current frame, and
 * getting the top scope. Each nested factory is a singleton NodeFactory whose createNode checks
 * its argument array and passes it to a static create, which builds the specialized node. The two
 * nodes that take a value first evaluate one child, then try a linked list of cached
 * InteropLibrary entries, using the first one whose accepts returns true. When that list would
 * grow past the cache limit, they drop it and switch for good to the uncached library. Bits in a
 * per-node state int record which path is active, and the slow path executeAndSpecialize runs only
 * after compiled code is invalidated.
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
import com.oracle.truffle.api.interop.NodeLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;
import org.renvitia.language.RubyNode;

@GeneratedBy(InteropNodes.class)
public final class InteropNodesFactory {
    /**
     * Shared by every node here: create gives a cached library bound to the kind of value it was
     * made for, while getUncached gives one that handles any value.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);
    /**
     * Only the current-scope node uses this, to create a dispatched NodeLibrary.
     */
    private static final LibraryFactory<NodeLibrary> NODE_LIBRARY_ = LibraryFactory.resolve(NodeLibrary.class);

    /**
     * Stateless factory reached through getInstance; createNode accepts exactly one argument,
     * which must be a RubyNode array or null.
     */
    @GeneratedBy(InteropNodes.HasScopeParentNode.class)
    public static final class HasScopeParentNodeFactory implements NodeFactory<InteropNodes.HasScopeParentNode> {

        private static final HasScopeParentNodeFactory HAS_SCOPE_PARENT_NODE_FACTORY_INSTANCE = new HasScopeParentNodeFactory();

        private HasScopeParentNodeFactory() {
        }

        @Override
        public Class<InteropNodes.HasScopeParentNode> getNodeClass() {
            return InteropNodes.HasScopeParentNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One RubyNode child is executed to produce the value that the interop call works on.
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public InteropNodes.HasScopeParentNode createNode(Object... arguments) {
            // A null array passes this check and goes on to create, and the constructor then
            // stores no child.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                // Any other shape is rejected here, for example two arguments or a single String.
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<InteropNodes.HasScopeParentNode> getInstance() {
            return HAS_SCOPE_PARENT_NODE_FACTORY_INSTANCE;
        }

        /**
         * Marked NeverDefault because it always returns a newly built node.
         */
        @NeverDefault
        public static InteropNodes.HasScopeParentNode create(RubyNode[] argumentNodes) {
            return new HasScopeParentNodeGen(argumentNodes);
        }

        @GeneratedBy(InteropNodes.HasScopeParentNode.class)
        public static final class HasScopeParentNodeGen extends InteropNodes.HasScopeParentNode {

            /**
             * Updater over hasScopeParent0_cache, so the slow path can read the list head
             * volatilely and publish a new head with compareAndSet when threads race.
             */
            static final InlineSupport.ReferenceField<HasScopeParent0Data> HAS_SCOPE_PARENT0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(),
                    "hasScopeParent0_cache", HasScopeParent0Data.class);

            @Child private RubyNode argumentNodes0_;
            // bit 0: cached libraries in use, bit 1: uncached library in use
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Head of the singly linked cache list; each new entry links to the previous head, so
             * the newest entry is tried first.
             */
            @Child @InlineSupport.UnsafeAccessedField private HasScopeParent0Data hasScopeParent0_cache;

            private HasScopeParentNodeGen(RubyNode[] argumentNodes) {
                // Only the first element is kept as the child; a null or empty array leaves the
                // child null.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? (argumentNodes[0]) : null;
            }

            @ExplodeLoop
            @Override
            public Object execute(VirtualFrame frameValue) {
                // The state is read once, so every fast-path decision in this call uses the same
                // snapshot.
                int state_0 = state_0_;
                // The child runs before any state check, so the argument is evaluated exactly once
                // per call on either path.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // A state of zero means nothing is specialized yet, so control falls straight
                // through to the slow path.
                if (state_0 != 0) {
                    if ((state_0 & 0b1) != 0) {
                        // ExplodeLoop unrolls this walk in compiled code, and the list length is
                        // bounded by the cache limit; the first library that accepts the value
                        // wins.
                        for (HasScopeParent0Data s0_ = this.hasScopeParent0_cache; s0_ != null; s0_ = s0_.next_) {
                            if ((s0_.interop_.accepts(argumentNodes0Value_))) {
                                return hasScopeParent(argumentNodes0Value_, s0_.interop_);
                            }
                        }
                    }
                    // Uncached mode handles any value, so a call that reaches this check with bit
                    // 1 set always returns here.
                    if ((state_0 & 0b10) != 0) {
                        return hasScopeParent1Boundary(state_0, argumentNodes0Value_);
                    }
                }
                // Reached when no cached entry accepts the value and uncached mode is off; the
                // compiled code is discarded because specializing will change the state.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Runs outside compiled code; the encapsulating node is set to this node for the
             * uncached call, and the finally restores the previous one even when hasScopeParent
             * throws.
             */
            @CompilerDirectives.TruffleBoundary
            private Object hasScopeParent1Boundary(int state_0, Object argumentNodes0Value_) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary interop__ = (INTEROP_LIBRARY_.getUncached(argumentNodes0Value_));
                    return hasScopeParent(argumentNodes0Value_, interop__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Repeats the cached search in a loop because another thread may change the list; it
             * uses an existing or newly added entry while under the limit, and otherwise clears
             * the cache and turns on uncached mode. Example: with a limit of 3 and three entries
             * that all reject the value, count0_ reaches 3, nothing is added and the uncached
             * block runs.
             */
            private boolean executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                // Once bit 1 is set, the cached list is never rebuilt.
                if ((state_0 & 0b10) == 0) {
                    while (true) {
                        int count0_ = 0;
                        HasScopeParent0Data s0_ = HAS_SCOPE_PARENT0_CACHE_UPDATER.getVolatile(this);
                        HasScopeParent0Data s0_original = s0_;
                        // When no entry accepts the value, count0_ ends up equal to the length of
                        // the list.
                        while (s0_ != null && !(s0_.interop_.accepts(argumentNodes0Value))) {
                            s0_ = s0_.next_;
                            count0_++;
                        }
                        if (s0_ == null) {
                            if (count0_ < (getInteropCacheLimit())) {
                                // The new entry links to the head seen at the start of this pass,
                                // so publishing it prepends it; insert adopts it as a child of
                                // this node.
                                s0_ = insert(new HasScopeParent0Data(s0_original));
                                InteropLibrary interop__ = s0_.insert((INTEROP_LIBRARY_.create(argumentNodes0Value)));
                                Objects.requireNonNull(interop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.interop_ = interop__;
                                // another thread changed the cache meanwhile, start over
                                if (!HAS_SCOPE_PARENT0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                    continue;
                                }
                                // The cached bit is set only after the new head is published.
                                state_0 = state_0 | 0b1;
                                state_0_ = state_0;
                            }
                        }
                        // s0_ is still null only when the limit was reached, which sends control
                        // to the uncached block.
                        if (s0_ != null) {
                            return hasScopeParent(argumentNodes0Value, s0_.interop_);
                        } else {
                            break;
                        }
                    }
                }
                {
                    InteropLibrary interop__ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        interop__ = (INTEROP_LIBRARY_.getUncached(argumentNodes0Value));
                        // Dropping the list together with bit 0 makes execute skip the list walk
                        // and go straight to the boundary call.
                        this.hasScopeParent0_cache = null;
                        // The mask 0xfffffffe clears bit 0 only and keeps every other bit.
                        state_0 = state_0 & 0xfffffffe;
                        state_0 = state_0 | 0b10;
                        state_0_ = state_0;
                        return hasScopeParent(argumentNodes0Value, interop__);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }

            /**
             * A cache entry node; DenyReplace stops it from being replaced in the tree, and next_
             * and interop_ are children, so the library is adopted under its entry.
             */
            @GeneratedBy(InteropNodes.HasScopeParentNode.class)
            @DenyReplace
            private static final class HasScopeParent0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Child HasScopeParent0Data next_;
                @Child InteropLibrary interop_;

                HasScopeParent0Data(HasScopeParent0Data next_) {
                    this.next_ = next_;
                }
            }
        }
    }

    /**
     * Same factory shape as the has-scope-parent factory: one RubyNode child, and a single
     * RubyNode array or null for createNode.
     */
    @GeneratedBy(InteropNodes.GetScopeParentNode.class)
    public static final class GetScopeParentNodeFactory implements NodeFactory<InteropNodes.GetScopeParentNode> {

        private static final GetScopeParentNodeFactory GET_SCOPE_PARENT_NODE_FACTORY_INSTANCE = new GetScopeParentNodeFactory();

        private GetScopeParentNodeFactory() {
        }

        @Override
        public Class<InteropNodes.GetScopeParentNode> getNodeClass() {
            return InteropNodes.GetScopeParentNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public InteropNodes.GetScopeParentNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<InteropNodes.GetScopeParentNode> getInstance() {
            return GET_SCOPE_PARENT_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InteropNodes.GetScopeParentNode create(RubyNode[] argumentNodes) {
            return new GetScopeParentNodeGen(argumentNodes);
        }

        @GeneratedBy(InteropNodes.GetScopeParentNode.class)
        public static final class GetScopeParentNodeGen extends InteropNodes.GetScopeParentNode {

            /**
             * Updater over each cache entry's own state int; bits 0 to 7 there hold the state of
             * the exception-translation node inlined for the cached path, so each entry tracks
             * that state separately.
             */
            private static final InlineSupport.StateField GET_SCOPE0_GET_SCOPE_PARENT_NODE_GET_SCOPE0_STATE_0_UPDATER = InlineSupport.StateField.create(GetScope0Data.lookup_(),
                    "getScope0_state_0_");
            private static final InlineSupport.StateField STATE_0_GetScopeParentNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(),
                    "state_0_");
            static final InlineSupport.ReferenceField<GetScope0Data> GET_SCOPE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(),
                    "getScope0_cache", GetScope0Data.class);
            /**
             * Inlined translate node for the cached path; its 8 state bits live in whichever entry
             * is passed as the node argument at call time.
             */
            private static final TranslateInteropExceptionNode INLINED_GET_SCOPE0_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, GET_SCOPE0_GET_SCOPE_PARENT_NODE_GET_SCOPE0_STATE_0_UPDATER.subUpdater(0, 8)));
            /**
             * Inlined translate node for the uncached path; it takes bits 2 to 9 of state_0_,
             * above the two specialization bits.
             */
            private static final TranslateInteropExceptionNode INLINED_GET_SCOPE1_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, STATE_0_GetScopeParentNode_UPDATER.subUpdater(2, 8)));

            @Child private RubyNode argumentNodes0_;
            // bit 0: cached libraries in use, bit 1: uncached library in use, higher bits: inlined node state
            @InlineSupport.UnsafeAccessedField @CompilerDirectives.CompilationFinal private int state_0_;
            @Child @InlineSupport.UnsafeAccessedField private GetScope0Data getScope0_cache;

            private GetScopeParentNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? (argumentNodes[0]) : null;
            }

            @ExplodeLoop
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Masked with 0b11 because the higher bits belong to the inlined translate node
                // and do not show which path is active.
                if ((state_0 & 0b11) != 0) {
                    if ((state_0 & 0b1) != 0) {
                        for (GetScope0Data s0_ = this.getScope0_cache; s0_ != null; s0_ = s0_.next_) {
                            if ((s0_.interopLibrary_.accepts(argumentNodes0Value_))) {
                                // The matching entry is passed as the node, so the inlined
                                // translate node reads and writes that entry's state field.
                                Node node__ = (s0_);
                                return InteropNodes.GetScopeParentNode.getScope(argumentNodes0Value_, s0_.interopLibrary_, INLINED_GET_SCOPE0_TRANSLATE_INTEROP_EXCEPTION_, node__);
                            }
                        }
                    }
                    if ((state_0 & 0b10) != 0) {
                        return getScope1Boundary(state_0, argumentNodes0Value_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            @CompilerDirectives.TruffleBoundary
            private Object getScope1Boundary(int state_0, Object argumentNodes0Value_) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary interopLibrary__ = (INTEROP_LIBRARY_.getUncached(argumentNodes0Value_));
                    // The uncached path passes this node, so the translate node uses its bits
                    // inside state_0_.
                    Node node__ = (this);
                    return InteropNodes.GetScopeParentNode.getScope(argumentNodes0Value_, interopLibrary__, INLINED_GET_SCOPE1_TRANSLATE_INTEROP_EXCEPTION_, node__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Follows the same cached-then-uncached steps as the has-scope-parent slow path;
             * node__ tracks which node carries the inlined translate state, which is the matching
             * or newly added entry.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                Node node__ = null;
                if ((state_0 & 0b10) == 0) {
                    while (true) {
                        int count0_ = 0;
                        GetScope0Data s0_ = GET_SCOPE0_CACHE_UPDATER.getVolatile(this);
                        GetScope0Data s0_original = s0_;
                        while (s0_ != null) {
                            if ((s0_.interopLibrary_.accepts(argumentNodes0Value))) {
                                // The break leaves s0_ non-null, so the null check below adds no
                                // entry.
                                node__ = (s0_);
                                break;
                            }
                            s0_ = s0_.next_;
                            count0_++;
                        }
                        if (s0_ == null) {
                            if (count0_ < (getInteropCacheLimit())) {
                                s0_ = insert(new GetScope0Data(s0_original));
                                InteropLibrary interopLibrary__ = s0_.insert((INTEROP_LIBRARY_.create(argumentNodes0Value)));
                                Objects.requireNonNull(interopLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.interopLibrary_ = interopLibrary__;
                                // node__ is assigned before the compareAndSet; if that fails, the
                                // next pass assigns it again.
                                node__ = (s0_);
                                // another thread changed the cache meanwhile, start over
                                if (!GET_SCOPE0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                    continue;
                                }
                                state_0 = state_0 | 0b1;
                                state_0_ = state_0;
                            }
                        }
                        if (s0_ != null) {
                            return InteropNodes.GetScopeParentNode.getScope(argumentNodes0Value, s0_.interopLibrary_, INLINED_GET_SCOPE0_TRANSLATE_INTEROP_EXCEPTION_, node__);
                        } else {
                            break;
                        }
                    }
                }
                {
                    Node node__1 = null;
                    InteropLibrary interopLibrary__ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        interopLibrary__ = (INTEROP_LIBRARY_.getUncached(argumentNodes0Value));
                        node__1 = (this);
                        this.getScope0_cache = null;
                        // Only bit 0 is cleared, so the inlined state in bits 2 and up survives
                        // the switch to uncached mode.
                        state_0 = state_0 & 0xfffffffe;
                        state_0 = state_0 | 0b10;
                        state_0_ = state_0;
                        return InteropNodes.GetScopeParentNode.getScope(argumentNodes0Value, interopLibrary__, INLINED_GET_SCOPE1_TRANSLATE_INTEROP_EXCEPTION_, node__1);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }

            @GeneratedBy(InteropNodes.GetScopeParentNode.class)
            @DenyReplace
            private static final class GetScope0Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * State of the inlined translate node for this entry, bits 0 to 7, written through
                 * the StateField updater.
                 */
                @InlineSupport.UnsafeAccessedField @CompilerDirectives.CompilationFinal private int getScope0_state_0_;

                /**
                 * Gives the outer class a lookup that can reach this private state field when the
                 * updater is created.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }
                @Child GetScope0Data next_;
                @Child InteropLibrary interopLibrary_;

                GetScope0Data(GetScope0Data next_) {
                    this.next_ = next_;
                }
            }
        }
    }

    /**
     * Its execution signature is empty because the node evaluates no child and works from the
     * frame alone.
     */
    @GeneratedBy(InteropNodes.GetCurrentScopeNode.class)
    public static final class GetCurrentScopeNodeFactory implements NodeFactory<InteropNodes.GetCurrentScopeNode> {

        private static final GetCurrentScopeNodeFactory GET_CURRENT_SCOPE_NODE_FACTORY_INSTANCE = new GetCurrentScopeNodeFactory();

        private GetCurrentScopeNodeFactory() {
        }

        @Override
        public Class<InteropNodes.GetCurrentScopeNode> getNodeClass() {
            return InteropNodes.GetCurrentScopeNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public InteropNodes.GetCurrentScopeNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<InteropNodes.GetCurrentScopeNode> getInstance() {
            return GET_CURRENT_SCOPE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InteropNodes.GetCurrentScopeNode create(RubyNode[] argumentNodes) {
            return new GetCurrentScopeNodeGen(argumentNodes);
        }

        @GeneratedBy(InteropNodes.GetCurrentScopeNode.class)
        public static final class GetCurrentScopeNodeGen extends InteropNodes.GetCurrentScopeNode {

            private static final InlineSupport.StateField STATE_0_GetCurrentScopeNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(),
                    "state_0_");
            /**
             * The inlined translate node uses bits 1 to 8 of state_0_; bit 0 marks the cached
             * NodeLibrary.
             */
            private static final TranslateInteropExceptionNode INLINED_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, STATE_0_GetCurrentScopeNode_UPDATER.subUpdater(1, 8)));

            @InlineSupport.UnsafeAccessedField @CompilerDirectives.CompilationFinal private int state_0_;
            @Node.Child private NodeLibrary nodeLibrary_;

            /**
             * The argument nodes are ignored and no child is stored.
             */
            private GetCurrentScopeNodeGen(RubyNode[] argumentNodes) {
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // Returns a new empty array on each call.
                return new RubyNode[]  {};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                // Bit 0 is not enough on its own, so the library field is also checked for null
                // before it is used.
                if ((state_0 & 0b1) != 0) {
                    NodeLibrary nodeLibrary__ = this.nodeLibrary_;
                    if (nodeLibrary__ != null) {
                        Node node__ = (this);
                        return getScope(frameValue, nodeLibrary__, INLINED_TRANSLATE_INTEROP_EXCEPTION_, node__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue);
            }

            /**
             * The only specialization: it creates a single dispatched NodeLibrary, installs it and
             * sets bit 0, with no uncached fallback and no retry loop.
             */
            private Object executeAndSpecialize(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Node node__ = null;
                {
                    // createDispatched(1) builds a library that dispatches on its receiver with a
                    // cache limit of one; insert adopts it as a child.
                    NodeLibrary nodeLibrary__ = (this.insert(NODE_LIBRARY_.createDispatched(1)));
                    Objects.requireNonNull(nodeLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // The store-store fence publishes the fully built library before the field
                    // that points to it, so a thread that sees the field set in execute sees an
                    // initialized node.
                    VarHandle.storeStoreFence();
                    this.nodeLibrary_ = nodeLibrary__;
                    node__ = (this);
                    // Bit 0 is set after the field is stored, so execute finds the library once it
                    // sees the bit.
                    state_0 = state_0 | 0b1;
                    state_0_ = state_0;
                    return getScope(frameValue, nodeLibrary__, INLINED_TRANSLATE_INTEROP_EXCEPTION_, node__);
                }
            }
        }
    }

    /**
     * Simplest of the four factories: no children and no specialization state.
     */
    @GeneratedBy(InteropNodes.GetTopScopeNode.class)
    public static final class GetTopScopeNodeFactory implements NodeFactory<InteropNodes.GetTopScopeNode> {

        private static final GetTopScopeNodeFactory GET_TOP_SCOPE_NODE_FACTORY_INSTANCE = new GetTopScopeNodeFactory();

        private GetTopScopeNodeFactory() {
        }

        @Override
        public Class<InteropNodes.GetTopScopeNode> getNodeClass() {
            return InteropNodes.GetTopScopeNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public InteropNodes.GetTopScopeNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<InteropNodes.GetTopScopeNode> getInstance() {
            return GET_TOP_SCOPE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InteropNodes.GetTopScopeNode create(RubyNode[] argumentNodes) {
            return new GetTopScopeNodeGen(argumentNodes);
        }

        @GeneratedBy(InteropNodes.GetTopScopeNode.class)
        public static final class GetTopScopeNodeGen extends InteropNodes.GetTopScopeNode {

            private GetTopScopeNodeGen(RubyNode[] argumentNodes) {
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[]  {};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Each call goes straight to getTopScope; the frame is not used.
                return getTopScope();
            }
        }
    }

}
