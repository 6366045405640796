/*
 * Builds and runs two interop query nodes, one for member insertability and one for member
 * removability. Each node evaluates two child Ruby expressions and passes both values to a static
 * isMemberInsertable or isMemberRemovable method, along with a string-conversion node, an
 * InteropLibrary and a node that owns the converter's storage. A state int selects the path: bit 0
 * means a linked list of per-receiver cached libraries is in use, and bit 1 means the uncached
 * library is in use. execute tries whichever paths are active. On a miss it drops to
 * executeAndSpecialize in the interpreter, which either adds a cache entry, up to
 * getInteropCacheLimit(), or switches to the uncached path from then on. Each factory class
 * exposes one shared NodeFactory that builds nodes from a RubyNode array.
 */
package org.renvitia.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.InlineTarget;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;

import java.lang.invoke.MethodHandles;
import java.util.List;
import java.util.Objects;
import org.renvitia.interop.InteropNodes.IsMemberInsertableNode;
import org.renvitia.interop.InteropNodes.IsMemberRemovableNode;
import org.renvitia.language.RubyNode;

@GeneratedBy(InteropNodes.class)
public final class InteropNodesFactory {

    /**
     * Resolved once and shared by both node classes: create(receiver) gives a library specialized
     * to that receiver's kind, and getUncached(receiver) gives a general one.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Describes how to build an IsMemberInsertableNode from a RubyNode array, through a single
     * shared instance.
     */
    @GeneratedBy(IsMemberInsertableNode.class)
    public static final class IsMemberInsertableNodeFactory implements NodeFactory<IsMemberInsertableNode> {

        private IsMemberInsertableNodeFactory() {
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two child expressions; the first yields the receiver that selects the library, and
            // the second yields the value handed to the converter path.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public Class<IsMemberInsertableNode> getNodeClass() {
            return IsMemberInsertableNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // Only one constructor shape is accepted: a single RubyNode array.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public IsMemberInsertableNode createNode(Object... arguments) {
            // Exactly one argument is required, and it must be null or a RubyNode array; a null
            // array reaches the constructor and leaves both children null.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<IsMemberInsertableNode> getInstance() {
            return IS_MEMBER_INSERTABLE_NODE_FACTORY_INSTANCE;
        }

        /**
         * Always returns a fresh node, never null.
         */
        @NeverDefault
        public static IsMemberInsertableNode create(RubyNode[] argumentNodes) {
            return new IsMemberInsertableNodeGen(argumentNodes);
        }

        private static final IsMemberInsertableNodeFactory IS_MEMBER_INSERTABLE_NODE_FACTORY_INSTANCE = new IsMemberInsertableNodeFactory();

        @GeneratedBy(IsMemberInsertableNode.class)
        public static final class IsMemberInsertableNodeGen extends IsMemberInsertableNode {

            /**
             * Gives field access to the state int inside each cache entry; its bits 0 to 11 are
             * lent to the converter that runs on the cached path.
             */
            private static final InlineSupport.StateField IS_MEMBER_INSERTABLE0_IS_MEMBER_INSERTABLE_NODE_IS_MEMBER_INSERTABLE0_STATE_0_UPDATER = InlineSupport.StateField
                    .create(IsMemberInsertable0Data.lookup_(), "isMemberInsertable0_state_0_");
            /**
             * Gives field access to this node's state_0_; bits 2 to 13 go to the uncached-path
             * converter, so they never overlap the path flags in bits 0 and 1.
             */
            private static final InlineSupport.StateField STATE_0_IsMemberInsertableNode_UPDATER = InlineSupport.StateField
                    .create(MethodHandles.lookup(), "state_0_");

            /**
             * Allows a volatile read and compareAndSet on the list head, so racing specializations
             * cannot silently overwrite each other's entries.
             */
            static final InlineSupport.ReferenceField<IsMemberInsertable0Data> IS_MEMBER_INSERTABLE0_CACHE_UPDATER = InlineSupport.ReferenceField
                    .create(MethodHandles.lookup(), "isMemberInsertable0_cache", IsMemberInsertable0Data.class);

            /**
             * A single static converter is shared by every cache entry: its state and two child
             * slots live in whichever entry is passed as the node argument, so each entry keeps
             * its own conversion profile.
             */
            private static final ToJavaStringNode INLINED_IS_MEMBER_INSERTABLE0_TO_JAVA_STRING_NODE_ = ToJavaStringNodeGen.inline(
                    InlineTarget.create(ToJavaStringNode.class,
                            IsMemberInsertableNodeGen.IS_MEMBER_INSERTABLE0_IS_MEMBER_INSERTABLE_NODE_IS_MEMBER_INSERTABLE0_STATE_0_UPDATER
                                    .subUpdater(0, 12),
                            InlineSupport.ReferenceField.create(IsMemberInsertable0Data.lookup_(),
                                    "isMemberInsertable0_toJavaStringNode__field1_", Node.class),
                            InlineSupport.ReferenceField.create(IsMemberInsertable0Data.lookup_(),
                                    "isMemberInsertable0_toJavaStringNode__field2_", Node.class)));

            /**
             * Same as the cached-path converter, but its storage is this node's own fields, so it
             * is used with this as the node argument.
             */
            private static final ToJavaStringNode INLINED_IS_MEMBER_INSERTABLE1_TO_JAVA_STRING_NODE_ = ToJavaStringNodeGen.inline(
                    InlineTarget.create(ToJavaStringNode.class,
                            IsMemberInsertableNodeGen.STATE_0_IsMemberInsertableNode_UPDATER.subUpdater(2, 12),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(),
                                    "isMemberInsertable1_toJavaStringNode__field1_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(),
                                    "isMemberInsertable1_toJavaStringNode__field2_", Node.class)));

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            /**
             * Bit 0 means the cached path is active, bit 1 means the uncached path is active, and
             * bits 2 to 13 belong to the inlined converter. A value of zero means the node has not
             * specialized yet.
             */
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            /**
             * Head of the entry list; new entries are placed in front, so the newest kind is
             * checked first.
             */
            @Child @UnsafeAccessedField private IsMemberInsertable0Data isMemberInsertable0_cache;
            @Child @UnsafeAccessedField private Node isMemberInsertable1_toJavaStringNode__field1_;
            @Child @UnsafeAccessedField private Node isMemberInsertable1_toJavaStringNode__field2_;

            private IsMemberInsertableNodeGen(RubyNode[] argumentNodes) {
                // A null or too-short array leaves the matching child null rather than throwing
                // here.
                this.argumentNodes0_ = argumentNodes == null ? null : 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes == null ? null : 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                // Read once, so compiled code can fold every flag test on the compilation-final
                // value.
                int state_0 = state_0_;
                // Both children are always evaluated, receiver first, before any path is chosen.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                {
                    // If no path bit is set, the node falls straight through to specialization.
                    if ((state_0 & 0b11) != 0 /* is-active isMemberInsertable(Object, Object, ToJavaStringNode, InteropLibrary, Node) */) {
                        if ((state_0 & 0b1) != 0 /* is-active isMemberInsertable(Object, Object, ToJavaStringNode, InteropLibrary, Node) */) {
                            IsMemberInsertable0Data s0_ = this.isMemberInsertable0_cache;
                            // The list is bounded by the cache limit and fixed for compiled code,
                            // so ExplodeLoop can unroll this walk.
                            while (s0_ != null) {
                                // An entry matches when its library, created for an earlier
                                // receiver, accepts this receiver's kind.
                                if (s0_.receivers_.accepts(argumentNodes0Value_)) {
                                    // The entry itself becomes the node argument, so the inlined
                                    // converter reads and writes that entry's fields.
                                    Node node__ = (s0_);
                                    return IsMemberInsertableNode.isMemberInsertable(argumentNodes0Value_,
                                            argumentNodes1Value_, INLINED_IS_MEMBER_INSERTABLE0_TO_JAVA_STRING_NODE_,
                                            s0_.receivers_, node__);
                                }
                                s0_ = s0_.next_;
                            }
                        }
                        // No entry matched, or the list is unused; the uncached path handles any
                        // receiver.
                        if ((state_0 & 0b10) != 0 /* is-active isMemberInsertable(Object, Object, ToJavaStringNode, InteropLibrary, Node) */) {
                            return isMemberInsertable1Boundary(state_0, argumentNodes0Value_, argumentNodes1Value_);
                        }
                    }
                }
                // Neither path covers the values: compiled code is discarded and specialization
                // runs in the interpreter. For example, with state 0b01 and a receiver no entry
                // accepts, this either grows the list or switches to the uncached path.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Kept out of compiled code because the uncached library is looked up and used on each
             * call.
             */
            @TruffleBoundary
            private Object isMemberInsertable1Boundary(int state_0, Object argumentNodes0Value_,
                    Object argumentNodes1Value_) {
                com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = com.oracle.truffle.api.nodes.EncapsulatingNodeReference
                        .getCurrent();
                // Makes this node the current location for any uncached operation; the previous
                // node is restored in finally even if the call throws.
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary receivers__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value_);
                    Node node__ = (this);
                    return IsMemberInsertableNode.isMemberInsertable(argumentNodes0Value_, argumentNodes1Value_,
                            INLINED_IS_MEMBER_INSERTABLE1_TO_JAVA_STRING_NODE_, receivers__, node__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Runs only in the interpreter; the boolean it returns is boxed by execute.
             */
            private boolean executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                Node node__ = null;
                // Once the uncached path is active the list is never consulted again, so lookups
                // skip straight to it.
                if ((state_0 & 0b10) == 0 /* is-not-active isMemberInsertable(Object, Object, ToJavaStringNode, InteropLibrary, Node) */) {
                    // Repeats only when publishing a new entry loses a race with another thread.
                    while (true) {
                        int count0_ = 0;
                        IsMemberInsertable0Data s0_ = IS_MEMBER_INSERTABLE0_CACHE_UPDATER.getVolatile(this);
                        IsMemberInsertable0Data s0_original = s0_;
                        // count0_ counts the entries that reject the receiver; an accepting entry,
                        // possibly added by another thread, is used as is.
                        while (s0_ != null) {
                            if (s0_.receivers_.accepts(argumentNodes0Value)) {
                                node__ = (s0_);
                                break;
                            }
                            s0_ = s0_.next_;
                            count0_++;
                        }
                        if (s0_ == null) {
                            // Worked example with a limit of 3: two rejecting entries give count0_
                            // 2, so a third entry is added. Three rejecting entries give count0_
                            // 3, which is not below 3, so the uncached path is taken.
                            if (count0_ < (getInteropCacheLimit())) {
                                // The new entry is adopted as a child of this node and links to
                                // the head it was read from.
                                s0_ = this.insert(new IsMemberInsertable0Data(s0_original));
                                InteropLibrary receivers__ = s0_
                                        .insert(InteropNodesFactory.INTEROP_LIBRARY_.create(argumentNodes0Value));
                                Objects.requireNonNull(receivers__,
                                        "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.receivers_ = (receivers__);
                                node__ = (s0_);
                                // The entry is published only if the head is still the one that
                                // was read; otherwise it is discarded and the search restarts from
                                // the new head.
                                if (!IS_MEMBER_INSERTABLE0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                    continue;
                                }
                                // The cached flag is set only after the entry is visible in the
                                // list.
                                state_0 = state_0_ = state_0 | 0b1;
                            }
                        }
                        // At this point s0_ is either a matching entry or the one just added; it
                        // is null only when the limit was reached.
                        if (s0_ != null) {
                            return IsMemberInsertableNode.isMemberInsertable(argumentNodes0Value, argumentNodes1Value,
                                    INLINED_IS_MEMBER_INSERTABLE0_TO_JAVA_STRING_NODE_, s0_.receivers_, node__);
                        }
                        // The limit was reached, so control moves on to the uncached path below.
                        break;
                    }
                }
                node__ = null;
                InteropLibrary receivers__ = null;
                {
                    com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = com.oracle.truffle.api.nodes.EncapsulatingNodeReference
                            .getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        receivers__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value);
                        node__ = (this);
                        // Drops the whole list; the mask clears bit 0 and the or sets bit 1, so
                        // for example 0b01 becomes 0b10, while the converter bits are kept.
                        this.isMemberInsertable0_cache = null;
                        state_0 = state_0_ = state_0 & 0xfffffffe | 0b10;
                        // Runs directly here because the interpreter is already active; later
                        // calls go through the boundary method.
                        return IsMemberInsertableNode.isMemberInsertable(argumentNodes0Value, argumentNodes1Value,
                                INLINED_IS_MEMBER_INSERTABLE1_TO_JAVA_STRING_NODE_, receivers__, node__);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }

            /**
             * One cache entry, holding a library for one receiver kind plus storage for the shared
             * converter, linked to older entries through next_. The entry cannot be replaced as a
             * node.
             */
            @GeneratedBy(IsMemberInsertableNode.class)
            @DenyReplace
            private static final class IsMemberInsertable0Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Older entry, or null at the end of the list.
                 */
                @Child IsMemberInsertable0Data next_;
                /**
                 * Converter state for this entry, reached through the state updater rather than
                 * directly.
                 */
                @CompilationFinal @UnsafeAccessedField private int isMemberInsertable0_state_0_;
                @Child @UnsafeAccessedField private Node isMemberInsertable0_toJavaStringNode__field1_;
                @Child @UnsafeAccessedField private Node isMemberInsertable0_toJavaStringNode__field2_;
                /**
                 * Stays null between construction and the assignment in executeAndSpecialize,
                 * which happens before the entry is published.
                 */
                @Child InteropLibrary receivers_;

                IsMemberInsertable0Data(IsMemberInsertable0Data next_) {
                    this.next_ = next_;
                }

                /**
                 * Gives the updaters access to this class's private fields.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }

        }

    }

    /**
     * Same structure as the insertable factory, but builds nodes that call isMemberRemovable.
     */
    @GeneratedBy(IsMemberRemovableNode.class)
    public static final class IsMemberRemovableNodeFactory implements NodeFactory<IsMemberRemovableNode> {

        private IsMemberRemovableNodeFactory() {
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public Class<IsMemberRemovableNode> getNodeClass() {
            return IsMemberRemovableNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public IsMemberRemovableNode createNode(Object... arguments) {
            // Same argument rule as the insertable factory: one argument, null or a RubyNode
            // array.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<IsMemberRemovableNode> getInstance() {
            return IS_MEMBER_REMOVABLE_NODE_FACTORY_INSTANCE;
        }

        /**
         * Always returns a fresh node, never null.
         */
        @NeverDefault
        public static IsMemberRemovableNode create(RubyNode[] argumentNodes) {
            return new IsMemberRemovableNodeGen(argumentNodes);
        }

        private static final IsMemberRemovableNodeFactory IS_MEMBER_REMOVABLE_NODE_FACTORY_INSTANCE = new IsMemberRemovableNodeFactory();

        @GeneratedBy(IsMemberRemovableNode.class)
        public static final class IsMemberRemovableNodeGen extends IsMemberRemovableNode {

            /**
             * Bits 0 to 11 of each entry's state belong to the cached-path converter.
             */
            private static final InlineSupport.StateField IS_MEMBER_REMOVABLE0_IS_MEMBER_REMOVABLE_NODE_IS_MEMBER_REMOVABLE0_STATE_0_UPDATER = InlineSupport.StateField
                    .create(IsMemberRemovable0Data.lookup_(), "isMemberRemovable0_state_0_");
            /**
             * Bits 2 to 13 of this node's state go to the uncached-path converter; bits 0 and 1
             * stay as path flags.
             */
            private static final InlineSupport.StateField STATE_0_IsMemberRemovableNode_UPDATER = InlineSupport.StateField
                    .create(MethodHandles.lookup(), "state_0_");

            /**
             * Supports the volatile read and compareAndSet that keep concurrent list growth
             * consistent.
             */
            static final InlineSupport.ReferenceField<IsMemberRemovable0Data> IS_MEMBER_REMOVABLE0_CACHE_UPDATER = InlineSupport.ReferenceField
                    .create(MethodHandles.lookup(), "isMemberRemovable0_cache", IsMemberRemovable0Data.class);

            /**
             * Shared converter whose storage is taken from the cache entry passed as the node
             * argument.
             */
            private static final ToJavaStringNode INLINED_IS_MEMBER_REMOVABLE0_TO_JAVA_STRING_NODE_ = ToJavaStringNodeGen.inline(
                    InlineTarget.create(ToJavaStringNode.class,
                            IsMemberRemovableNodeGen.IS_MEMBER_REMOVABLE0_IS_MEMBER_REMOVABLE_NODE_IS_MEMBER_REMOVABLE0_STATE_0_UPDATER
                                    .subUpdater(0, 12),
                            InlineSupport.ReferenceField.create(IsMemberRemovable0Data.lookup_(),
                                    "isMemberRemovable0_toJavaStringNode__field1_", Node.class),
                            InlineSupport.ReferenceField.create(IsMemberRemovable0Data.lookup_(),
                                    "isMemberRemovable0_toJavaStringNode__field2_", Node.class)));

            /**
             * Converter for the uncached path, stored in this node's fields.
             */
            private static final ToJavaStringNode INLINED_IS_MEMBER_REMOVABLE1_TO_JAVA_STRING_NODE_ = ToJavaStringNodeGen.inline(
                    InlineTarget.create(ToJavaStringNode.class,
                            IsMemberRemovableNodeGen.STATE_0_IsMemberRemovableNode_UPDATER.subUpdater(2, 12),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(),
                                    "isMemberRemovable1_toJavaStringNode__field1_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(),
                                    "isMemberRemovable1_toJavaStringNode__field2_", Node.class)));

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            /**
             * Bit 0 means cached, bit 1 means uncached, and bits 2 to 13 hold converter state;
             * zero means not yet specialized.
             */
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            /**
             * Newest-first list of entries, one per receiver kind.
             */
            @Child @UnsafeAccessedField private IsMemberRemovable0Data isMemberRemovable0_cache;
            @Child @UnsafeAccessedField private Node isMemberRemovable1_toJavaStringNode__field1_;
            @Child @UnsafeAccessedField private Node isMemberRemovable1_toJavaStringNode__field2_;

            private IsMemberRemovableNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes == null ? null : 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes == null ? null : 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                // Read once so the flag tests fold in compiled code.
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                {
                    // Both path bits are clear until the first specialization.
                    if ((state_0 & 0b11) != 0 /* is-active isMemberRemovable(Object, Object, ToJavaStringNode, InteropLibrary, Node) */) {
                        if ((state_0 & 0b1) != 0 /* is-active isMemberRemovable(Object, Object, ToJavaStringNode, InteropLibrary, Node) */) {
                            IsMemberRemovable0Data s0_ = this.isMemberRemovable0_cache;
                            while (s0_ != null) {
                                // The entry's library decides whether this receiver has the kind
                                // it was created for.
                                if (s0_.receivers_.accepts(argumentNodes0Value_)) {
                                    Node node__ = (s0_);
                                    return IsMemberRemovableNode.isMemberRemovable(argumentNodes0Value_,
                                            argumentNodes1Value_, INLINED_IS_MEMBER_REMOVABLE0_TO_JAVA_STRING_NODE_,
                                            s0_.receivers_, node__);
                                }
                                s0_ = s0_.next_;
                            }
                        }
                        // Falls back to the uncached path only when it has been enabled.
                        if ((state_0 & 0b10) != 0 /* is-active isMemberRemovable(Object, Object, ToJavaStringNode, InteropLibrary, Node) */) {
                            return isMemberRemovable1Boundary(state_0, argumentNodes0Value_, argumentNodes1Value_);
                        }
                    }
                }
                // An unhandled combination discards compiled code before specializing.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            @TruffleBoundary
            private Object isMemberRemovable1Boundary(int state_0, Object argumentNodes0Value_,
                    Object argumentNodes1Value_) {
                com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = com.oracle.truffle.api.nodes.EncapsulatingNodeReference
                        .getCurrent();
                // This node is reported as the location for uncached calls and is reset afterward.
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary receivers__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value_);
                    Node node__ = (this);
                    return IsMemberRemovableNode.isMemberRemovable(argumentNodes0Value_, argumentNodes1Value_,
                            INLINED_IS_MEMBER_REMOVABLE1_TO_JAVA_STRING_NODE_, receivers__, node__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            private boolean executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                Node node__ = null;
                // The list is skipped once the uncached path is active.
                if ((state_0 & 0b10) == 0 /* is-not-active isMemberRemovable(Object, Object, ToJavaStringNode, InteropLibrary, Node) */) {
                    while (true) {
                        int count0_ = 0;
                        IsMemberRemovable0Data s0_ = IS_MEMBER_REMOVABLE0_CACHE_UPDATER.getVolatile(this);
                        IsMemberRemovable0Data s0_original = s0_;
                        // count0_ ends as the list length when no entry accepts the receiver.
                        while (s0_ != null) {
                            if (s0_.receivers_.accepts(argumentNodes0Value)) {
                                node__ = (s0_);
                                break;
                            }
                            s0_ = s0_.next_;
                            count0_++;
                        }
                        if (s0_ == null) {
                            // The list grows only while it is below the interop cache limit.
                            if (count0_ < (getInteropCacheLimit())) {
                                s0_ = this.insert(new IsMemberRemovable0Data(s0_original));
                                InteropLibrary receivers__ = s0_
                                        .insert(InteropNodesFactory.INTEROP_LIBRARY_.create(argumentNodes0Value));
                                Objects.requireNonNull(receivers__,
                                        "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.receivers_ = (receivers__);
                                node__ = (s0_);
                                // On a lost race the new entry is dropped and the loop rereads the
                                // head.
                                if (!IS_MEMBER_REMOVABLE0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                    continue;
                                }
                                // The flag is set after publishing so execute never sees bit 0
                                // with the entry missing.
                                state_0 = state_0_ = state_0 | 0b1;
                            }
                        }
                        if (s0_ != null) {
                            return IsMemberRemovableNode.isMemberRemovable(argumentNodes0Value, argumentNodes1Value,
                                    INLINED_IS_MEMBER_REMOVABLE0_TO_JAVA_STRING_NODE_, s0_.receivers_, node__);
                        }
                        // No entry could be used or added, so the uncached path follows.
                        break;
                    }
                }
                node__ = null;
                InteropLibrary receivers__ = null;
                {
                    com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = com.oracle.truffle.api.nodes.EncapsulatingNodeReference
                            .getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        receivers__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value);
                        node__ = (this);
                        // Clears the list and turns bit 0 into bit 1, keeping the converter bits
                        // unchanged.
                        this.isMemberRemovable0_cache = null;
                        state_0 = state_0_ = state_0 & 0xfffffffe | 0b10;
                        return IsMemberRemovableNode.isMemberRemovable(argumentNodes0Value, argumentNodes1Value,
                                INLINED_IS_MEMBER_REMOVABLE1_TO_JAVA_STRING_NODE_, receivers__, node__);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }

            /**
             * One list entry for a receiver kind, holding its library and the converter's
             * per-entry storage; the entry cannot be replaced as a node.
             */
            @GeneratedBy(IsMemberRemovableNode.class)
            @DenyReplace
            private static final class IsMemberRemovable0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Child IsMemberRemovable0Data next_;
                @CompilationFinal @UnsafeAccessedField private int isMemberRemovable0_state_0_;
                @Child @UnsafeAccessedField private Node isMemberRemovable0_toJavaStringNode__field1_;
                @Child @UnsafeAccessedField private Node isMemberRemovable0_toJavaStringNode__field2_;
                /**
                 * Assigned before the entry is published, so readers of the list always find it
                 * set.
                 */
                @Child InteropLibrary receivers_;

                IsMemberRemovable0Data(IsMemberRemovable0Data next_) {
                    this.next_ = next_;
                }

                /**
                 * Lets the updaters reach this class's private fields.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }

        }

    }

}
