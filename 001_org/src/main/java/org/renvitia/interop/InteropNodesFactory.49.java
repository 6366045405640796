/*
 * Builds and runs self-specializing nodes for two interop queries: fetching a value's meta object,
 * and asking whether a value has a declaring meta object. Each node evaluates one child argument.
 * It then dispatches through a linked chain of InteropLibrary instances, each created for a value
 * it accepts, holding at most getInteropCacheLimit entries. When no entry accepts and the chain is
 * full, the node switches for good to looking up an uncached library per call behind a boundary.
 * The execute method reads state bits set by executeAndSpecialize, and any miss invalidates
 * compiled code before the state is changed.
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
import com.oracle.truffle.api.profiles.InlinedBranchProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;
import org.renvitia.interop.InteropNodes.HasDeclaringMetaObjectNode;
import org.renvitia.interop.InteropNodes.InteropMetaObjectNode;
import org.renvitia.language.RubyNode;
import org.renvitia.language.objects.LogicalClassNode;

/**
 * Holds one factory per node type; both node types draw their libraries from the shared
 * INTEROP_LIBRARY_.
 */
@GeneratedBy(InteropNodes.class)
public final class InteropNodesFactory {

    /**
     * Resolved once; cache entries call create to get a library tied to the first value they saw,
     * while the uncached paths call getUncached on every call.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    @GeneratedBy(InteropNodes.InteropMetaObjectNode.class)
    public static final class InteropMetaObjectNodeFactory implements NodeFactory<InteropMetaObjectNode> {

        /**
         * Private so that getInstance's singleton is the only instance.
         */
        private InteropMetaObjectNodeFactory() {}

        @Override
        public InteropMetaObjectNode createNode(Object... arguments) {
            // Requires exactly one argument that is a RubyNode[] or null: createNode(new
            // RubyNode[]{n}) builds a node, while createNode(a, b) or createNode("x") throws
            // IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<InteropMetaObjectNode> getNodeClass() {
            return InteropMetaObjectNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One RubyNode child, matching the single value that execute evaluates.
            return List.of(
                    RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // A single constructor shape taking the RubyNode[] array.
            return List.of(
                    List.of(
                            RubyNode[].class));
        }

        public static NodeFactory<InteropMetaObjectNode> getInstance() {
            return INTEROP_META_OBJECT_NODE_FACTORY_INSTANCE;
        }

        private static final InteropMetaObjectNodeFactory INTEROP_META_OBJECT_NODE_FACTORY_INSTANCE = new InteropMetaObjectNodeFactory();

        /**
         * Builds a new node on each call; nothing is shared between nodes.
         */
        @NeverDefault
        public static InteropMetaObjectNode create(RubyNode[] argumentNodes) {
            return new InteropMetaObjectNodeGen(argumentNodes);
        }

        /**
         * Specializing node for the meta-object query; state_0_ selects between the cached chain
         * and the uncached variant.
         */
        @GeneratedBy(InteropNodes.InteropMetaObjectNode.class)
        public static final class InteropMetaObjectNodeGen extends InteropMetaObjectNode {

            /**
             * Bit 0 marks the cached chain active and bit 1 marks the uncached variant active; bit
             * 2 is lent to the uncached error profile. Because compiled code treats this as a
             * constant, execute invalidates before executeAndSpecialize changes it.
             */
            @CompilerDirectives.CompilationFinal
            @InlineSupport.UnsafeAccessedField
            private int state_0_;
            /**
             * Only the first element of the argument array is kept.
             */
            @Node.Child private RubyNode argumentNodes0_;
            /**
             * Head of a singly linked chain of entries, newest first; replaced only by
             * compare-and-set through META_OBJECT0_CACHE_UPDATER, so concurrent specializations do
             * not overwrite each other's entries.
             */
            @Node.Child
            @InlineSupport.UnsafeAccessedField
            private MetaObject0Data metaObject0_cache;
            /**
             * Set only when the uncached variant is taken; it stays null while the cached chain is
             * in use.
             */
            @Node.Child private LogicalClassNode metaObject1_logicalClassNode_;

            /**
             * Points into each entry's own metaObject0_state_0_, so every cache entry keeps a
             * separate error-profile bit rather than sharing this node's state.
             */
            private static final InlineSupport.StateField META_OBJECT0_INTEROP_META_OBJECT_NODE_META_OBJECT0_STATE_0_UPDATER = InlineSupport.StateField.create(MetaObject0Data.lookup_(), "metaObject0_state_0_");
            private static final InlineSupport.StateField STATE_0_InteropMetaObjectNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            static final InlineSupport.ReferenceField<MetaObject0Data> META_OBJECT0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "metaObject0_cache", MetaObject0Data.class);
            /**
             * One static profile that reads and writes bit 0 of whichever entry node is passed to
             * metaObject, giving each entry its own profile state.
             */
            private static final InlinedBranchProfile INLINED_META_OBJECT0_ERROR_PROFILE_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, META_OBJECT0_INTEROP_META_OBJECT_NODE_META_OBJECT0_STATE_0_UPDATER.subUpdater(0, 1)));
            /**
             * Uses bit 2 of state_0_ (width 1), leaving bits 0 and 1 for the specialization flags.
             */
            private static final InlinedBranchProfile INLINED_META_OBJECT1_ERROR_PROFILE_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_InteropMetaObjectNode_UPDATER.subUpdater(2, 1)));

            /**
             * A null or empty array leaves the child unset.
             */
            private InteropMetaObjectNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null;
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                // Read once into a local so both checks in this call see the same flags.
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                if ((state_0 & 0b1) != 0 /* is-state_0 metaObject(Object, InteropLibrary, InlinedBranchProfile, LogicalClassNode, Node) */) {
                    MetaObject0Data s0_ = metaObject0_cache;
                    // The first entry, front to back, whose library accepts the value is used.
                    // ExplodeLoop unrolls this walk in compiled code, which relies on the chain
                    // length being capped by getInteropCacheLimit.
                    while (s0_ != null) {
                        if (s0_.interop_.accepts(argumentNodes0Value_)) {
                            // The entry itself is passed as the node so that the inlined profile
                            // updates that entry's state.
                            Node node__ = ((Node) (s0_));
                            return InteropMetaObjectNode.metaObject(argumentNodes0Value_, s0_.interop_, INLINED_META_OBJECT0_ERROR_PROFILE_, s0_.logicalClassNode_, node__);
                        }
                        s0_ = s0_.next_;
                    }
                }
                if ((state_0 & 0b10) != 0 /* is-state_0 metaObject(Object, InteropLibrary, InlinedBranchProfile, LogicalClassNode, Node) */) {
                    LogicalClassNode logicalClassNode__ = this.metaObject1_logicalClassNode_;
                    // Bit 1 alone is not enough; the cached LogicalClassNode must also be present
                    // before the uncached path runs.
                    if (logicalClassNode__ != null) {
                        return metaObject1Boundary(state_0, argumentNodes0Value_, logicalClassNode__);
                    }
                }
                // No variant handled the value, so compiled code relying on the current state is
                // discarded and specialization runs in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            @CompilerDirectives.TruffleBoundary
            private Object metaObject1Boundary(int state_0, Object argumentNodes0Value_, LogicalClassNode logicalClassNode__) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {

                    InteropLibrary interop__ = InteropNodesFactory.INTEROP_LIBRARY_.getUncached(argumentNodes0Value_);
                    Node node__ = ((Node) (this));
                    return InteropMetaObjectNode.metaObject(argumentNodes0Value_, interop__, INLINED_META_OBJECT1_ERROR_PROFILE_, logicalClassNode__, node__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Takes the uncached route when bit 1 is already set. Otherwise it reuses an accepting
             * entry or adds a new one while the chain is under the limit. Example: with a limit of
             * 3 and three entries that all reject the value, count_ ends at 3, no entry is added,
             * and the node falls through to the uncached variant, dropping the chain.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                int count_;
                Node node__ = null;
                // Once bit 1 is set the chain is never rebuilt; the uncached variant is permanent.
                if ((state_0 & 0b10) == 0 /* is-not-state_0 metaObject(Object, InteropLibrary, InlinedBranchProfile, LogicalClassNode, Node) */) {
                    while (true) {
                        count_ = 0;
                        // A volatile read sees the latest head published by another thread's
                        // compare-and-set.
                        MetaObject0Data s0_ = META_OBJECT0_CACHE_UPDATER.getVolatile(this);
                        MetaObject0Data s0_original = (s0_);
                        while (s0_ != null) {
                            if (s0_.interop_.accepts(argumentNodes0Value)) {
                                node__ = s0_;
                                break;
                            }
                            s0_ = s0_.next_;
                            // When the walk ends without a match, count_ equals the chain length.
                            count_++;
                        }
                        // Example: with two entries, a limit of 3 and no match, count_ is 2 < 3,
                        // so a third entry is added.
                        if (s0_ == null && count_ < (getInteropCacheLimit())) {
                            // The new entry links to the old head, so it becomes the front; insert
                            // adopts it before it is published.
                            s0_ = (insert(new MetaObject0Data(s0_original)));
                            // The library is created for this value, so its accepts decides which
                            // later values share the entry.
                            InteropLibrary interop__ = (s0_.insert(InteropNodesFactory.INTEROP_LIBRARY_.create(argumentNodes0Value)));
                            Objects.requireNonNull(interop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s0_.interop_ = interop__;
                            LogicalClassNode logicalClassNode__ = (s0_.insert(LogicalClassNode.create()));
                            Objects.requireNonNull(logicalClassNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s0_.logicalClassNode_ = logicalClassNode__;
                            node__ = ((Node) (s0_));
                            // another thread changed the cache; retry with the new list
                            if (!META_OBJECT0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                // The built entry is discarded and the whole search reruns, since
                                // the new head may already hold an accepting entry.
                                continue;
                            }
                            // Bit 0 is raised only after the compare-and-set succeeds, so the flag
                            // follows the entry it announces.
                            state_0 = state_0 | 0b1 /* add-state_0 metaObject(Object, InteropLibrary, InlinedBranchProfile, LogicalClassNode, Node) */;
                            state_0_ = state_0;
                        }
                        // Non-null here means either an existing accepting entry or the one just
                        // published; null means the limit was reached.
                        if (s0_ != null) {
                            return InteropMetaObjectNode.metaObject(argumentNodes0Value, s0_.interop_, INLINED_META_OBJECT0_ERROR_PROFILE_, s0_.logicalClassNode_, node__);
                        }
                        // Leaves the retry loop only when no entry can serve the value.
                        break;
                    }
                }
                {
                    // metaObject(Object, InteropLibrary, InlinedBranchProfile, LogicalClassNode, Node)
                    Object metaObject1ArgumentNodes0Value_ = argumentNodes0Value;
                    InteropLibrary metaObject1Interop_ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        // Fetched per value, so nothing about this value is kept.
                        metaObject1Interop_ = InteropNodesFactory.INTEROP_LIBRARY_.getUncached(argumentNodes0Value);
                        // A LogicalClassNode adopted by this node replaces the per-entry ones,
                        // which go away with the chain.
                        LogicalClassNode logicalClassNode__ = (this.insert(LogicalClassNode.create()));
                        Objects.requireNonNull(logicalClassNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        // Orders the node's creation and adoption before it becomes visible in the
                        // field that execute reads.
                        VarHandle.storeStoreFence();
                        metaObject1_logicalClassNode_ = logicalClassNode__;
                        Node node__1 = ((Node) (this));
                        this.metaObject0_cache = null;
                        // Masking clears only bit 0 and keeps bit 2 for the profile: 0b101 becomes
                        // 0b100, then 0b110 after bit 1 is added.
                        state_0 = state_0 & 0xfffffffe /* remove-state_0 metaObject(Object, InteropLibrary, InlinedBranchProfile, LogicalClassNode, Node) */;
                        state_0 = state_0 | 0b10 /* add-state_0 metaObject(Object, InteropLibrary, InlinedBranchProfile, LogicalClassNode, Node) */;
                        state_0_ = state_0;
                        return InteropMetaObjectNode.metaObject(metaObject1ArgumentNodes0Value_, metaObject1Interop_, INLINED_META_OBJECT1_ERROR_PROFILE_, logicalClassNode__, node__1);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }

            /**
             * One cache entry: a library tied to the values it accepts, its own LogicalClassNode
             * and profile bit, and a link to the next older entry. DenyReplace forbids swapping it
             * out through node replacement.
             */
            @GeneratedBy(InteropNodes.InteropMetaObjectNode.class)
            @DenyReplace
            private static final class MetaObject0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child MetaObject0Data next_;
                /**
                 * Holds only this entry's inlined error-profile bit.
                 */
                @CompilerDirectives.CompilationFinal
                @InlineSupport.UnsafeAccessedField
                private int metaObject0_state_0_;
                @Node.Child InteropLibrary interop_;
                @Node.Child LogicalClassNode logicalClassNode_;

                MetaObject0Data(MetaObject0Data next_) {
                    this.next_ = next_;
                }

                /**
                 * Gives StateField.create access to the private field of this class.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }
        }

    }

    /**
     * Factory for the declaring-meta-object query, with the same single RubyNode[] signature as
     * the meta-object factory.
     */
    @GeneratedBy(InteropNodes.HasDeclaringMetaObjectNode.class)
    public static final class HasDeclaringMetaObjectNodeFactory implements NodeFactory<HasDeclaringMetaObjectNode> {

        private HasDeclaringMetaObjectNodeFactory() {}

        @Override
        public HasDeclaringMetaObjectNode createNode(Object... arguments) {
            // Same rule as the meta-object factory: one RubyNode[] or null, otherwise
            // IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<HasDeclaringMetaObjectNode> getNodeClass() {
            return HasDeclaringMetaObjectNode.class;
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

        public static NodeFactory<HasDeclaringMetaObjectNode> getInstance() {
            return HAS_DECLARING_META_OBJECT_NODE_FACTORY_INSTANCE;
        }

        private static final HasDeclaringMetaObjectNodeFactory HAS_DECLARING_META_OBJECT_NODE_FACTORY_INSTANCE = new HasDeclaringMetaObjectNodeFactory();

        @NeverDefault
        public static HasDeclaringMetaObjectNode create(RubyNode[] argumentNodes) {
            return new HasDeclaringMetaObjectNodeGen(argumentNodes);
        }

        /**
         * Same chain-or-uncached scheme as the meta-object node, but without a LogicalClassNode or
         * profile state.
         */
        @GeneratedBy(InteropNodes.HasDeclaringMetaObjectNode.class)
        public static final class HasDeclaringMetaObjectNodeGen extends HasDeclaringMetaObjectNode {

            /**
             * Bit 0 marks the cached chain active and bit 1 the uncached variant; no other bits
             * are used.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child
            @InlineSupport.UnsafeAccessedField
            private HasDeclaringMetaObject0Data hasDeclaringMetaObject0_cache;

            static final InlineSupport.ReferenceField<HasDeclaringMetaObject0Data> HAS_DECLARING_META_OBJECT0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "hasDeclaringMetaObject0_cache", HasDeclaringMetaObject0Data.class);

            private HasDeclaringMetaObjectNodeGen(RubyNode[] argumentNodes) {
                // Only the first array element becomes the child; a null or empty array leaves it
                // unset.
                this.argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null;
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                // Zero means nothing has been specialized yet, so both checks are skipped.
                if (state_0 != 0 /* is-active_ hasDeclaringMetaObject(Object, InteropLibrary) */) {
                    if ((state_0 & 0b1) != 0 /* is-state_0 hasDeclaringMetaObject(Object, InteropLibrary) */) {
                        HasDeclaringMetaObject0Data s0_ = hasDeclaringMetaObject0_cache;
                        while (s0_ != null) {
                            if (s0_.interop_.accepts(argumentNodes0Value_)) {
                                return hasDeclaringMetaObject(argumentNodes0Value_, s0_.interop_);
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    if ((state_0 & 0b10) != 0 /* is-state_0 hasDeclaringMetaObject(Object, InteropLibrary) */) {
                        // No field check is needed here, since the uncached variant keeps no
                        // cached nodes.
                        return hasDeclaringMetaObject1Boundary(state_0, argumentNodes0Value_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            @CompilerDirectives.TruffleBoundary
            private Object hasDeclaringMetaObject1Boundary(int state_0, Object argumentNodes0Value_) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {

                    InteropLibrary interop__ = InteropNodesFactory.INTEROP_LIBRARY_.getUncached(argumentNodes0Value_);
                    return hasDeclaringMetaObject(argumentNodes0Value_, interop__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Example: with a limit of 2 and two entries whose libraries both reject the value,
             * count_ is 2, nothing is added, and every later call takes the uncached path.
             */
            private boolean executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                int count_;
                if ((state_0 & 0b10) == 0 /* is-not-state_0 hasDeclaringMetaObject(Object, InteropLibrary) */) {
                    while (true) {
                        count_ = 0;
                        HasDeclaringMetaObject0Data s0_ = HAS_DECLARING_META_OBJECT0_CACHE_UPDATER.getVolatile(this);
                        HasDeclaringMetaObject0Data s0_original = (s0_);
                        while (s0_ != null) {
                            // Only the matching entry is needed, because hasDeclaringMetaObject
                            // takes no node argument.
                            if (s0_.interop_.accepts(argumentNodes0Value)) {
                                break;
                            }
                            s0_ = s0_.next_;
                            count_++;
                        }
                        // Adds an entry only when nothing matched and the chain is shorter than
                        // the limit.
                        if (s0_ == null && count_ < (getInteropCacheLimit())) {
                            s0_ = (insert(new HasDeclaringMetaObject0Data(s0_original)));
                            InteropLibrary interop__ = (s0_.insert(InteropNodesFactory.INTEROP_LIBRARY_.create(argumentNodes0Value)));
                            Objects.requireNonNull(interop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s0_.interop_ = interop__;
                            // another thread changed the cache; retry with the new list
                            if (!HAS_DECLARING_META_OBJECT0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                // The unpublished entry is dropped and the search reruns against
                                // the current head.
                                continue;
                            }
                            // Bit 0 is set only after the new head is published.
                            state_0 = state_0 | 0b1 /* add-state_0 hasDeclaringMetaObject(Object, InteropLibrary) */;
                            state_0_ = state_0;
                        }
                        if (s0_ != null) {
                            return hasDeclaringMetaObject(argumentNodes0Value, s0_.interop_);
                        }
                        break;
                    }
                }
                {
                    // hasDeclaringMetaObject(Object, InteropLibrary)
                    Object hasDeclaringMetaObject1ArgumentNodes0Value_ = argumentNodes0Value;
                    InteropLibrary hasDeclaringMetaObject1Interop_ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        hasDeclaringMetaObject1Interop_ = InteropNodesFactory.INTEROP_LIBRARY_.getUncached(argumentNodes0Value);
                        // The chain is discarded, and bit 0 is cleared while bit 1 is set, so
                        // execute goes straight to the boundary method on every later call.
                        this.hasDeclaringMetaObject0_cache = null;
                        state_0 = state_0 & 0xfffffffe /* remove-state_0 hasDeclaringMetaObject(Object, InteropLibrary) */;
                        state_0 = state_0 | 0b10 /* add-state_0 hasDeclaringMetaObject(Object, InteropLibrary) */;
                        state_0_ = state_0;
                        return hasDeclaringMetaObject(hasDeclaringMetaObject1ArgumentNodes0Value_, hasDeclaringMetaObject1Interop_);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }

            /**
             * Cache entry holding one library and a link to the next older entry.
             */
            @GeneratedBy(InteropNodes.HasDeclaringMetaObjectNode.class)
            @DenyReplace
            private static final class HasDeclaringMetaObject0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child HasDeclaringMetaObject0Data next_;
                @Node.Child InteropLibrary interop_;

                HasDeclaringMetaObject0Data(HasDeclaringMetaObject0Data next_) {
                    this.next_ = next_;
                }

            }
        }

    }

}
