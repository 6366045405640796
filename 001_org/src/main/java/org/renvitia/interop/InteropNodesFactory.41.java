/*
 * Builds the nodes that decide, for two evaluated argument values, whether a member is readable or
 * modifiable. Each node evaluates two child argument nodes and passes their values to the
 * isMemberReadable or isMemberModifiable method of its superclass. Each node keeps a per-node bit
 * state and a linked list of interop libraries, each specialized to the first argument values that
 * its library accepts. The first call, and any call that no active path handles, goes to the
 * interpreter and specializes. Calls then use the cached list until its length reaches
 * getInteropCacheLimit(); after that the node switches for good to an uncached library behind a
 * boundary.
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

@GeneratedBy(InteropNodes.class)
public final class InteropNodesFactory {

    /**
     * Resolved once and shared by both node classes. create(receiver) yields a library node
     * specialized to that receiver, and getUncached(receiver) yields an uncached library for it.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Supplies IsMemberReadableNode instances through the NodeFactory interface; the private
     * constructor leaves getInstance as the only way to obtain the factory.
     */
    @GeneratedBy(InteropNodes.IsMemberReadableNode.class)
    public static final class IsMemberReadableNodeFactory implements NodeFactory<InteropNodes.IsMemberReadableNode> {

        private static final IsMemberReadableNodeFactory IS_MEMBER_READABLE_NODE_FACTORY_INSTANCE = new IsMemberReadableNodeFactory();

        private IsMemberReadableNodeFactory() {
        }

        @Override
        public Class<InteropNodes.IsMemberReadableNode> getNodeClass() {
            return InteropNodes.IsMemberReadableNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two evaluated children, both RubyNode; the first one's value selects the interop
            // library, and the second one's value is only passed through.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // Only one creation shape is offered: a single RubyNode[] holding the children.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public InteropNodes.IsMemberReadableNode createNode(Object... arguments) {
            // Exactly one argument that is null or a RubyNode[] is accepted; two arrays, or a lone
            // RubyNode, throw IllegalArgumentException. A null array yields a node whose two
            // children are both null.
            if (arguments.length == 1 &&
                (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<InteropNodes.IsMemberReadableNode> getInstance() {
            return IS_MEMBER_READABLE_NODE_FACTORY_INSTANCE;
        }

        /**
         * Each call builds a new node; none is shared between callers.
         */
        @NeverDefault
        public static InteropNodes.IsMemberReadableNode create(RubyNode[] argumentNodes) {
            return new IsMemberReadableNodeGen(argumentNodes);
        }

        /**
         * In state_0_, bit 0 marks the cached-library path as active and bit 1 the uncached path.
         * Bits 2 to 13 belong to the inlined string conversion that the uncached path uses.
         */
        @GeneratedBy(InteropNodes.IsMemberReadableNode.class)
        public static final class IsMemberReadableNodeGen extends InteropNodes.IsMemberReadableNode {

            /**
             * Updater for the int inside each cache entry; the low 12 bits of that int serve the
             * entry's own inlined string conversion.
             */
            private static final InlineSupport.StateField IS_MEMBER_READABLE0_IS_MEMBER_READABLE_NODE_IS_MEMBER_READABLE0_STATE_0_UPDATER = InlineSupport.StateField.create(
                        IsMemberReadable0Data.lookup_(), "isMemberReadable0_state_0_");
            /**
             * The uncached path's conversion takes a 12-bit slice of state_0_ starting at bit 2
             * from this updater, which leaves bits 0 and 1 for the path flags.
             */
            private static final InlineSupport.StateField STATE_0_IsMemberReadableNode_UPDATER = InlineSupport.StateField.create(
                        MethodHandles.lookup(), "state_0_");
            /**
             * Gives volatile reads and compare-and-set on the list head, so two specializations
             * racing on one node cannot overwrite each other's entry.
             */
            static final InlineSupport.ReferenceField<IsMemberReadable0Data> IS_MEMBER_READABLE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(
                        MethodHandles.lookup(), "isMemberReadable0_cache", IsMemberReadable0Data.class);

            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            /**
             * Marked compilation-final, so compiled code treats the value as a constant; every
             * change to it must follow an invalidation.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Head of the singly linked cache list, newest entry first. It is null before the
             * first entry and again after the switch to the uncached path.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private IsMemberReadable0Data isMemberReadable0_cache;
            /**
             * These two slots and the next one hold the child nodes of the uncached path's inlined
             * string conversion.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private Node isMemberReadable1_toJavaStringNode__field1_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node isMemberReadable1_toJavaStringNode__field2_;

            private IsMemberReadableNodeGen(RubyNode[] argumentNodes) {
                // Only the first two array elements become children. A missing element or a null
                // array leaves that child null, and extra elements are ignored.
                this.argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null;
                this.argumentNodes1_ = (argumentNodes != null && 1 < argumentNodes.length) ? argumentNodes[1] : null;
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                // The state is read once, so every check below works on one snapshot.
                int state_0 = state_0_;
                // Both children run, in order, before any dispatch, so their effects happen even
                // when the call ends in specialization.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // With neither flag set the node has not specialized yet, and control goes
                // straight to the specialization below.
                if ((state_0 & 0b11) != 0 /* is-active isMemberReadable(Object, Object, ToJavaStringNode, InteropLibrary, Node) */) {
                    if ((state_0 & 0b1) != 0 /* is-active isMemberReadable(Object, Object, ToJavaStringNode, InteropLibrary, Node) */) {
                        IsMemberReadable0Data s0_ = this.isMemberReadable0_cache;
                        // Linear scan, unrolled by ExplodeLoop in compiled code; the first entry
                        // whose library accepts the value wins. With an entry for A added before
                        // one for B, B is at the head, so a call with A checks B first and then A.
                        while (s0_ != null) {
                            if ((s0_.receivers_.accepts(argumentNodes0Value_))) {
                                // The entry itself is passed as the node, so the inlined string
                                // conversion reads its state and child slots from that entry.
                                Node node__ = s0_;
                                return isMemberReadable(argumentNodes0Value_, argumentNodes1Value_, INLINED_IS_MEMBER_READABLE0_TO_JAVA_STRING_NODE_, s0_.receivers_, node__);
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    // Setting bit 1 also clears bit 0, so from then on the scan above is skipped
                    // and every call comes here.
                    if ((state_0 & 0b10) != 0 /* is-active isMemberReadable(Object, Object, ToJavaStringNode, InteropLibrary, Node) */) {
                        return isMemberReadable1Boundary(state_0, argumentNodes0Value_, argumentNodes1Value_);
                    }
                }
                // Reached when no cached entry accepts the value and the uncached path is off.
                // Specializing changes compilation-final state, so compiled code is invalidated
                // first and the work runs in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * TruffleBoundary keeps the uncached lookup and its calls out of compiled code. This
             * node is set as the encapsulating node for the duration, and the previous node is
             * restored in finally even when the check throws.
             */
            @CompilerDirectives.TruffleBoundary
            private Object isMemberReadable1Boundary(int state_0, Object argumentNodes0Value_,
                            Object argumentNodes1Value_) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary receivers__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value_);
                    // The uncached path's conversion state lives on this node, so this node is
                    // passed rather than a cache entry.
                    Node node__ = this;
                    return isMemberReadable(argumentNodes0Value_, argumentNodes1Value_, INLINED_IS_MEMBER_READABLE1_TO_JAVA_STRING_NODE_, receivers__, node__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Picks a path for the given values, records it in state_0_, and returns the check's
             * boolean result. The list is scanned again because another thread may have added a
             * matching entry since execute scanned it.
             */
            private boolean executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                InteropLibrary receivers__ = null;
                Node node__ = null;
                // Caching is tried only while the uncached path is off; once the node has
                // switched, it never returns to caching.
                if ((state_0 & 0b10) == 0 /* is-not isMemberReadable(Object, Object, ToJavaStringNode, InteropLibrary, Node) */) {
                    while (true) {
                        int count0_ = 0;
                        // The head is read volatile so that the compare-and-set below compares
                        // against exactly this value.
                        IsMemberReadable0Data s0_ = IS_MEMBER_READABLE0_CACHE_UPDATER.getVolatile(this);
                        IsMemberReadable0Data s0_original = s0_;
                        // count0_ counts the entries passed, so it equals the list length when no
                        // entry accepts.
                        while (s0_ != null) {
                            if ((s0_.receivers_.accepts(argumentNodes0Value))) {
                                receivers__ = s0_.receivers_;
                                node__ = (s0_);
                                break;
                            }
                            s0_ = s0_.next_;
                            count0_++;
                        }
                        if (s0_ == null) {
                            // With a limit of 3 and two entries, count0_ is 2, so a third entry is
                            // added. With three entries, count0_ is 3 and control falls through to
                            // the uncached path.
                            if (count0_ < (getInteropCacheLimit())) {
                                // The new entry links the current head as next_ and is adopted as
                                // a child of this node through insert.
                                s0_ = (this.insert((new IsMemberReadable0Data(s0_original))));
                                // The library is created for this value and adopted into the
                                // entry's subtree.
                                receivers__ = s0_.insert((INTEROP_LIBRARY_.create(argumentNodes0Value)));
                                // A null library from the factory ends in a NullPointerException
                                // instead of being stored.
                                receivers__ = (Objects.requireNonNull(
                                                    receivers__,
                                                    "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value."));
                                s0_.receivers_ = receivers__;
                                node__ = s0_;
                                // If another thread replaced the head meanwhile, this entry is
                                // dropped and the loop rescans from the new head, which may
                                // already accept the value.
                                if (!IS_MEMBER_READABLE0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                    continue;
                                }
                                // Bit 0 is set only after the entry is in the list.
                                state_0 = state_0 | 0b1 /* add-active isMemberReadable(Object, Object, ToJavaStringNode, InteropLibrary, Node) */;
                                state_0_ = state_0;
                            }
                        }
                        // s0_ is non-null for a found entry or a new one; it is null only when the
                        // limit was reached.
                        if (s0_ != null) {
                            return isMemberReadable(argumentNodes0Value, argumentNodes1Value, INLINED_IS_MEMBER_READABLE0_TO_JAVA_STRING_NODE_, receivers__, node__);
                        }
                        break;
                    }
                }
                Node node__1 = null;
                receivers__ = null;
                // Switch to the uncached path; this node is the encapsulating node while the
                // library is looked up and called.
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    receivers__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value);
                    node__1 = this;
                    // Every cached entry is dropped. The mask 0xfffffffe clears only bit 0, and
                    // bit 1 is then set, so a state of 0b01 becomes 0b10 with the conversion bits
                    // kept.
                    isMemberReadable0_cache = null;
                    state_0 = (state_0 & 0xfffffffe) /* remove-active isMemberReadable(Object, Object, ToJavaStringNode, InteropLibrary, Node) */;
                    state_0 = state_0 | 0b10 /* add-active isMemberReadable(Object, Object, ToJavaStringNode, InteropLibrary, Node) */;
                    state_0_ = state_0;
                    // Passing this node makes the conversion use bits 2 to 13 of state_0_ and this
                    // node's own two slots.
                    return isMemberReadable(argumentNodes0Value, argumentNodes1Value, INLINED_IS_MEMBER_READABLE1_TO_JAVA_STRING_NODE_, receivers__, node__1);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Cache entry: a library specialized to the values it accepts, a link to the older
             * entry, and the state int and two child slots of the entry's own inlined string
             * conversion. DenyReplace forbids replacing the entry in the tree.
             */
            @GeneratedBy(InteropNodes.IsMemberReadableNode.class)
            @SuppressWarnings("javadoc")
            @DenyReplace
            private static final class IsMemberReadable0Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Older entry, or null at the tail.
                 */
                @Child IsMemberReadable0Data next_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int isMemberReadable0_state_0_;
                @Child @InlineSupport.UnsafeAccessedField private Node isMemberReadable0_toJavaStringNode__field1_;
                @Child @InlineSupport.UnsafeAccessedField private Node isMemberReadable0_toJavaStringNode__field2_;
                /**
                 * Assigned before the entry is published through compare-and-set, so a reader that
                 * finds the entry sees its library.
                 */
                @Child InteropLibrary receivers_;

                IsMemberReadable0Data(IsMemberReadable0Data next_) {
                    this.next_ = next_;
                }

                /**
                 * Lookup with access to this class's private fields, which the outer class's field
                 * updaters need.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }

            /**
             * A single conversion instance is shared by all entries and bound to whichever entry
             * is passed as the node. It uses bits 0 to 11 of that entry's state int and the
             * entry's two node slots.
             */
            private static final ToJavaStringNode INLINED_IS_MEMBER_READABLE0_TO_JAVA_STRING_NODE_ = ToJavaStringNodeGen.inline(InlineSupport.InlineTarget.create(
                            ToJavaStringNode.class, IS_MEMBER_READABLE0_IS_MEMBER_READABLE_NODE_IS_MEMBER_READABLE0_STATE_0_UPDATER.subUpdater(0, 12),
                            InlineSupport.ReferenceField.create(IsMemberReadable0Data.lookup_(), "isMemberReadable0_toJavaStringNode__field1_", Node.class),
                            InlineSupport.ReferenceField.create(IsMemberReadable0Data.lookup_(), "isMemberReadable0_toJavaStringNode__field2_", Node.class)));
            /**
             * Conversion for the uncached path, bound to bits 2 to 13 of this node's state_0_ and
             * to its two slots.
             */
            private static final ToJavaStringNode INLINED_IS_MEMBER_READABLE1_TO_JAVA_STRING_NODE_ = ToJavaStringNodeGen.inline(InlineSupport.InlineTarget.create(
                            ToJavaStringNode.class, STATE_0_IsMemberReadableNode_UPDATER.subUpdater(2, 12),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "isMemberReadable1_toJavaStringNode__field1_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "isMemberReadable1_toJavaStringNode__field2_", Node.class)));
        }

    }

    /**
     * Supplies IsMemberModifiableNode instances; it has the same shape as the readable factory,
     * with one shared instance.
     */
    @GeneratedBy(InteropNodes.IsMemberModifiableNode.class)
    public static final class IsMemberModifiableNodeFactory implements NodeFactory<InteropNodes.IsMemberModifiableNode> {

        private static final IsMemberModifiableNodeFactory IS_MEMBER_MODIFIABLE_NODE_FACTORY_INSTANCE = new IsMemberModifiableNodeFactory();

        private IsMemberModifiableNodeFactory() {
        }

        @Override
        public Class<InteropNodes.IsMemberModifiableNode> getNodeClass() {
            return InteropNodes.IsMemberModifiableNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public InteropNodes.IsMemberModifiableNode createNode(Object... arguments) {
            // As for the readable factory: one null or RubyNode[] argument, otherwise
            // IllegalArgumentException.
            if (arguments.length == 1 &&
                (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<InteropNodes.IsMemberModifiableNode> getInstance() {
            return IS_MEMBER_MODIFIABLE_NODE_FACTORY_INSTANCE;
        }

        /**
         * Each call builds a new node.
         */
        @NeverDefault
        public static InteropNodes.IsMemberModifiableNode create(RubyNode[] argumentNodes) {
            return new IsMemberModifiableNodeGen(argumentNodes);
        }

        /**
         * Same state layout as the readable node: bit 0 for the cached path, bit 1 for the
         * uncached path, and bits 2 to 13 for the uncached conversion.
         */
        @GeneratedBy(InteropNodes.IsMemberModifiableNode.class)
        public static final class IsMemberModifiableNodeGen extends InteropNodes.IsMemberModifiableNode {

            /**
             * Per-entry state updater; its low 12 bits feed each entry's conversion.
             */
            private static final InlineSupport.StateField IS_MEMBER_MODIFIABLE0_IS_MEMBER_MODIFIABLE_NODE_IS_MEMBER_MODIFIABLE0_STATE_0_UPDATER = InlineSupport.StateField.create(
                        IsMemberModifiable0Data.lookup_(), "isMemberModifiable0_state_0_");
            private static final InlineSupport.StateField STATE_0_IsMemberModifiableNode_UPDATER = InlineSupport.StateField.create(
                        MethodHandles.lookup(), "state_0_");
            /**
             * Provides compare-and-set on the list head for racing specializations.
             */
            static final InlineSupport.ReferenceField<IsMemberModifiable0Data> IS_MEMBER_MODIFIABLE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(
                        MethodHandles.lookup(), "isMemberModifiable0_cache", IsMemberModifiable0Data.class);

            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Newest-first cache list; null when empty or after the switch to the uncached path.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private IsMemberModifiable0Data isMemberModifiable0_cache;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node isMemberModifiable1_toJavaStringNode__field1_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node isMemberModifiable1_toJavaStringNode__field2_;

            private IsMemberModifiableNodeGen(RubyNode[] argumentNodes) {
                // Missing elements or a null array leave the children null.
                this.argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null;
                this.argumentNodes1_ = (argumentNodes != null && 1 < argumentNodes.length) ? argumentNodes[1] : null;
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                // Both values are computed before dispatch, so child effects always occur.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                if ((state_0 & 0b11) != 0 /* is-active isMemberModifiable(Object, Object, ToJavaStringNode, InteropLibrary, Node) */) {
                    if ((state_0 & 0b1) != 0 /* is-active isMemberModifiable(Object, Object, ToJavaStringNode, InteropLibrary, Node) */) {
                        IsMemberModifiable0Data s0_ = this.isMemberModifiable0_cache;
                        // First accepting entry wins; the scan is unrolled in compiled code.
                        while (s0_ != null) {
                            if ((s0_.receivers_.accepts(argumentNodes0Value_))) {
                                Node node__ = s0_;
                                return isMemberModifiable(argumentNodes0Value_, argumentNodes1Value_, INLINED_IS_MEMBER_MODIFIABLE0_TO_JAVA_STRING_NODE_, s0_.receivers_, node__);
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    // Only reachable after the switch, when bit 0 is already clear.
                    if ((state_0 & 0b10) != 0 /* is-active isMemberModifiable(Object, Object, ToJavaStringNode, InteropLibrary, Node) */) {
                        return isMemberModifiable1Boundary(state_0, argumentNodes0Value_, argumentNodes1Value_);
                    }
                }
                // No path fits, so compiled code is invalidated before the compilation-final state
                // changes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * The uncached lookup runs outside compiled code with this node as the encapsulating
             * node, restored in finally.
             */
            @CompilerDirectives.TruffleBoundary
            private Object isMemberModifiable1Boundary(int state_0, Object argumentNodes0Value_,
                            Object argumentNodes1Value_) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary receivers__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value_);
                    Node node__ = this;
                    return isMemberModifiable(argumentNodes0Value_, argumentNodes1Value_, INLINED_IS_MEMBER_MODIFIABLE1_TO_JAVA_STRING_NODE_, receivers__, node__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * The rescan covers entries added by another thread. The result is cached until the
             * limit is reached, and the uncached path is used after that.
             */
            private boolean executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                InteropLibrary receivers__ = null;
                Node node__ = null;
                if ((state_0 & 0b10) == 0 /* is-not isMemberModifiable(Object, Object, ToJavaStringNode, InteropLibrary, Node) */) {
                    while (true) {
                        int count0_ = 0;
                        IsMemberModifiable0Data s0_ = IS_MEMBER_MODIFIABLE0_CACHE_UPDATER.getVolatile(this);
                        IsMemberModifiable0Data s0_original = s0_;
                        while (s0_ != null) {
                            if ((s0_.receivers_.accepts(argumentNodes0Value))) {
                                receivers__ = s0_.receivers_;
                                node__ = (s0_);
                                break;
                            }
                            s0_ = s0_.next_;
                            count0_++;
                        }
                        if (s0_ == null) {
                            // An entry is added only while fewer than getInteropCacheLimit()
                            // entries exist.
                            if (count0_ < (getInteropCacheLimit())) {
                                s0_ = (this.insert((new IsMemberModifiable0Data(s0_original))));
                                receivers__ = s0_.insert((INTEROP_LIBRARY_.create(argumentNodes0Value)));
                                receivers__ = (Objects.requireNonNull(
                                                    receivers__,
                                                    "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value."));
                                s0_.receivers_ = receivers__;
                                node__ = s0_;
                                // A lost race discards the entry and retries against the new head.
                                if (!IS_MEMBER_MODIFIABLE0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                    continue;
                                }
                                // Bit 0 is published only after the list holds the entry.
                                state_0 = state_0 | 0b1 /* add-active isMemberModifiable(Object, Object, ToJavaStringNode, InteropLibrary, Node) */;
                                state_0_ = state_0;
                            }
                        }
                        if (s0_ != null) {
                            return isMemberModifiable(argumentNodes0Value, argumentNodes1Value, INLINED_IS_MEMBER_MODIFIABLE0_TO_JAVA_STRING_NODE_, receivers__, node__);
                        }
                        // Limit reached, so control leaves the loop for the permanent uncached
                        // path.
                        break;
                    }
                }
                Node node__1 = null;
                receivers__ = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    receivers__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value);
                    node__1 = this;
                    // Clearing the list and bit 0 before setting bit 1 leaves exactly one path
                    // active.
                    isMemberModifiable0_cache = null;
                    state_0 = (state_0 & 0xfffffffe) /* remove-active isMemberModifiable(Object, Object, ToJavaStringNode, InteropLibrary, Node) */;
                    state_0 = state_0 | 0b10 /* add-active isMemberModifiable(Object, Object, ToJavaStringNode, InteropLibrary, Node) */;
                    state_0_ = state_0;
                    return isMemberModifiable(argumentNodes0Value, argumentNodes1Value, INLINED_IS_MEMBER_MODIFIABLE1_TO_JAVA_STRING_NODE_, receivers__, node__1);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Cache entry holding one specialized library, the next link, and the state and slots
             * of its own conversion.
             */
            @GeneratedBy(InteropNodes.IsMemberModifiableNode.class)
            @SuppressWarnings("javadoc")
            @DenyReplace
            private static final class IsMemberModifiable0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Child IsMemberModifiable0Data next_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int isMemberModifiable0_state_0_;
                @Child @InlineSupport.UnsafeAccessedField private Node isMemberModifiable0_toJavaStringNode__field1_;
                @Child @InlineSupport.UnsafeAccessedField private Node isMemberModifiable0_toJavaStringNode__field2_;
                @Child InteropLibrary receivers_;

                IsMemberModifiable0Data(IsMemberModifiable0Data next_) {
                    this.next_ = next_;
                }

                /**
                 * Gives the outer updaters access to this class's private fields.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }

            /**
             * Shared conversion bound to the passed entry's bits 0 to 11 and its two slots.
             */
            private static final ToJavaStringNode INLINED_IS_MEMBER_MODIFIABLE0_TO_JAVA_STRING_NODE_ = ToJavaStringNodeGen.inline(InlineSupport.InlineTarget.create(
                            ToJavaStringNode.class, IS_MEMBER_MODIFIABLE0_IS_MEMBER_MODIFIABLE_NODE_IS_MEMBER_MODIFIABLE0_STATE_0_UPDATER.subUpdater(0,
                                            12),
                            InlineSupport.ReferenceField.create(IsMemberModifiable0Data.lookup_(), "isMemberModifiable0_toJavaStringNode__field1_", Node.class),
                            InlineSupport.ReferenceField.create(
                                            IsMemberModifiable0Data.lookup_(),
                                            "isMemberModifiable0_toJavaStringNode__field2_", Node.class)));
            /**
             * Uncached conversion using bits 2 to 13 of state_0_ and this node's slots.
             */
            private static final ToJavaStringNode INLINED_IS_MEMBER_MODIFIABLE1_TO_JAVA_STRING_NODE_ = ToJavaStringNodeGen.inline(InlineSupport.InlineTarget.create(
                            ToJavaStringNode.class, STATE_0_IsMemberModifiableNode_UPDATER.subUpdater(2, 12),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "isMemberModifiable1_toJavaStringNode__field1_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "isMemberModifiable1_toJavaStringNode__field2_", Node.class)));
        }

    }
}
