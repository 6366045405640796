/*
 * Builds and runs two AST nodes that evaluate two child RubyNodes and pass the results, a receiver
 * and a member name, to InteropNodes helpers that query the Truffle InteropLibrary about that
 * member. Each node first walks a linked list of cached entries, each holding an InteropLibrary
 * that accepts one kind of receiver. A miss goes to executeAndSpecialize, which adds an entry
 * while the list is below getInteropCacheLimit(). Otherwise it drops the list and switches
 * permanently to an uncached library that is called behind a TruffleBoundary. Bits 0 and 1 of
 * state_0_ record which of these paths is active, and each factory returns a singleton NodeFactory
 * that builds nodes from an array of argument nodes.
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
     * Resolved once and shared by both node kinds, to create a cached library per receiver kind
     * and to fetch uncached libraries.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory
            .resolve(InteropLibrary.class);
    @GeneratedBy(InteropNodes.IsMemberInvocableNode.class)
    public static final class IsMemberInvocableNodeFactory implements NodeFactory<InteropNodes.IsMemberInvocableNode> {

        /**
         * Single shared instance, returned by getInstance; the constructor is private, so no other
         * instance exists.
         */
        private static final IsMemberInvocableNodeFactory IS_MEMBER_INVOCABLE_NODE_FACTORY_INSTANCE = new IsMemberInvocableNodeFactory();

        private IsMemberInvocableNodeFactory() {}

        @GeneratedBy(InteropNodes.IsMemberInvocableNode.class)
        public static final class IsMemberInvocableNodeGen extends InteropNodes.IsMemberInvocableNode {

            /**
             * Addresses the int state field inside each cache entry, so the cached path's inlined
             * ToJavaStringNode keeps its state in the entry rather than in this node.
             */
            private static final InlineSupport.StateField IS_MEMBER_INVOCABLE0_IS_MEMBER_INVOCABLE_NODE_IS_MEMBER_INVOCABLE0_STATE_0_UPDATER = InlineSupport.StateField.create(
                    IsMemberInvocable0Data.lookup_(), "isMemberInvocable0_state_0_");
            /**
             * Addresses this node's own state_0_ so that part of it can be lent to the uncached
             * path's inlined ToJavaStringNode.
             */
            private static final InlineSupport.StateField STATE_0_IsMemberInvocableNode_UPDATER = InlineSupport.StateField.create(
                    MethodHandles.lookup(), "state_0_");
            /**
             * Gives volatile reads and compareAndSet on the list head, which executeAndSpecialize
             * needs to publish new entries atomically.
             */
            static final InlineSupport.ReferenceField<IsMemberInvocable0Data> IS_MEMBER_INVOCABLE0_CACHE_UPDATER = InlineSupport.ReferenceField
                    .create(MethodHandles.lookup(), "isMemberInvocable0_cache", IsMemberInvocable0Data.class);
            /**
             * One static converter serves every cache entry: it uses 12 state bits from offset 0
             * of the entry's state int plus two child fields of the entry, and finds its storage
             * through the node argument passed with it.
             */
            private static final ToJavaStringNode INLINED_IS_MEMBER_INVOCABLE0_TO_JAVA_STRING_NODE_ = ToJavaStringNodeGen
                    .inline(InlineSupport.InlineTarget.create(ToJavaStringNode.class,
                            IS_MEMBER_INVOCABLE0_IS_MEMBER_INVOCABLE_NODE_IS_MEMBER_INVOCABLE0_STATE_0_UPDATER
                                    .subUpdater(0, 12),
                            InlineSupport.ReferenceField.create(IsMemberInvocable0Data.lookup_(),
                                    "isMemberInvocable0_toJavaStringNode__field1_", Node.class),
                            InlineSupport.ReferenceField.create(IsMemberInvocable0Data.lookup_(),
                                    "isMemberInvocable0_toJavaStringNode__field2_", Node.class)));
            /**
             * Uses 12 bits of state_0_ from bit 2 upward, above the two specialization flags in
             * bits 0 and 1, so the converter's bits and the flags never overlap.
             */
            private static final ToJavaStringNode INLINED_IS_MEMBER_INVOCABLE1_TO_JAVA_STRING_NODE_ = ToJavaStringNodeGen
                    .inline(InlineSupport.InlineTarget.create(ToJavaStringNode.class,
                            STATE_0_IsMemberInvocableNode_UPDATER.subUpdater(2, 12),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "isMemberInvocable1_toJavaStringNode__field1_",
                                    Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "isMemberInvocable1_toJavaStringNode__field2_",
                                    Node.class)));

            /**
             * Produces the receiver whose interop library decides which cache entry applies.
             */
            @Child private RubyNode argumentNodes0_;
            /**
             * Produces the member name handed on to the query together with the string converter.
             */
            @Child private RubyNode argumentNodes1_;

            /**
             * Bit 0 means the cached list is active, bit 1 means the uncached path is active, and
             * bits 2 to 13 belong to the uncached converter; being compilation-final, every change
             * is preceded by transferToInterpreterAndInvalidate.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Newest entry first; each new entry links to the previous head.
             */
            @Child @InlineSupport.UnsafeAccessedField private IsMemberInvocable0Data isMemberInvocable0_cache;
            /**
             * Child storage for the uncached path's inlined converter, named in the field created
             * for INLINED_IS_MEMBER_INVOCABLE1_TO_JAVA_STRING_NODE_.
             */
            @Child @InlineSupport.UnsafeAccessedField private Node isMemberInvocable1_toJavaStringNode__field1_;
            @Child @InlineSupport.UnsafeAccessedField private Node isMemberInvocable1_toJavaStringNode__field2_;

            /**
             * A null array or one with too few entries leaves the matching child null; entries
             * past index 1 are ignored.
             */
            private IsMemberInvocableNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = ((argumentNodes != null && argumentNodes.length > 0) ? argumentNodes[0] : null);
                this.argumentNodes1_ = ((argumentNodes != null && argumentNodes.length > 1) ? argumentNodes[1] : null);
            }

            /**
             * Both children are evaluated before any dispatch, and the values are handed to
             * executeAndSpecialize on a miss, so argument side effects happen once per call.
             */
            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // With state 0, as on a new node, neither path is tried and control goes straight
                // to specialization.
                if ((state_0 & 0b11) != 0 /* is-active cached or uncached specialization */) {
                    if ((state_0 & 0b1) != 0 /* is-active cached specialization */) {
                        // The list is bounded by the cache limit, so @ExplodeLoop can unroll this
                        // walk in compiled code.
                        for (IsMemberInvocable0Data s0_ = this.isMemberInvocable0_cache; s0_ != null; s0_ = s0_.next_) {
                            if ((s0_.receivers_.accepts(argumentNodes0Value_))) {
                                Node node__ = (s0_);
                                // The matching entry is passed as the node, so the shared cached
                                // converter reads and writes its state inside that entry.
                                return InteropNodes.IsMemberInvocableNode.isMemberInvocable(argumentNodes0Value_, argumentNodes1Value_, INLINED_IS_MEMBER_INVOCABLE0_TO_JAVA_STRING_NODE_, s0_.receivers_, node__);
                            }
                        }
                    }
                    // Reached when the cached bit is clear, or when no entry accepted the
                    // receiver; after the switch to uncached, bit 0 is cleared, so only this
                    // branch runs.
                    if ((state_0 & 0b10) != 0 /* is-active uncached specialization */) {
                        return isMemberInvocable1Boundary((int) state_0, (Object) argumentNodes0Value_, (Object) argumentNodes1Value_);
                    }
                }
                // State and the cache list are about to change, so compiled code built on the old
                // state_0_ is discarded first.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Keeps the uncached library's dynamic dispatch out of compiled code.
             */
            @CompilerDirectives.TruffleBoundary
            private Object isMemberInvocable1Boundary(int state_0, Object argumentNodes0Value_,
                    Object argumentNodes1Value_) {
                {
                    // Marks this node as the current encapsulating node while the uncached library
                    // runs; the finally block restores the previous one even if the query throws.
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        // Looked up on each call because the uncached library is not tied to a
                        // single receiver kind.
                        InteropLibrary receivers__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value_);
                        // This node, not a cache entry, carries the uncached converter's fields,
                        // so it is the node passed along.
                        Node node__ = (this);
                        return InteropNodes.IsMemberInvocableNode.isMemberInvocable(argumentNodes0Value_,
                                argumentNodes1Value_, INLINED_IS_MEMBER_INVOCABLE1_TO_JAVA_STRING_NODE_,
                                receivers__, node__);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }

            /**
             * Returns the query's boolean, which execute widens to Object.
             */
            private boolean executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                Node node__ = null;
                // Once the uncached bit is set, the cached list is never used or rebuilt again.
                if ((state_0 & 0b10) == 0 /* is-not-active uncached specialization */) {
                    // Loops only when another thread changed the list head between the read and
                    // the compareAndSet below.
                    while (true) {
                        int count0_ = 0;
                        IsMemberInvocable0Data s0_ = IS_MEMBER_INVOCABLE0_CACHE_UPDATER.getVolatile(this);
                        IsMemberInvocable0Data s0_original = s0_;
                        // count0_ counts entries that rejected the receiver; on a match the loop
                        // breaks with s0_ non-null.
                        for (; s0_ != null; s0_ = s0_.next_) {
                            if ((s0_.receivers_.accepts(argumentNodes0Value))) {
                                node__ = (s0_);
                                break;
                            }
                            count0_++;
                        }
                        // With a limit of 3, two rejecting entries give count0_ = 2 < 3, so an
                        // entry is added; three rejecting entries give 3, so control falls to the
                        // uncached path.
                        if (s0_ == null && count0_ < (getInteropCacheLimit())) {
                            // insert adopts the new entry as a child of this node; its next_ is
                            // the head read above.
                            s0_ = this.insert(new IsMemberInvocable0Data(s0_original));
                            InteropLibrary receivers__ = s0_
                                    .insert((INTEROP_LIBRARY_.create(argumentNodes0Value)));
                            s0_.receivers_ = Objects.requireNonNull(receivers__,
                                    "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            node__ = (s0_);
                            // If the head moved, this entry is discarded and the scan restarts,
                            // because the new list may already match the receiver.
                            if (!IS_MEMBER_INVOCABLE0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                continue;
                            }
                            // The cached bit is set only after the entry is visible in the list.
                            state_0 = state_0 | 0b1 /* add-active cached specialization */;
                            state_0_ = state_0;
                        }
                        if (s0_ != null) {
                            return InteropNodes.IsMemberInvocableNode.isMemberInvocable(argumentNodes0Value,
                                    argumentNodes1Value, INLINED_IS_MEMBER_INVOCABLE0_TO_JAVA_STRING_NODE_,
                                    s0_.receivers_, node__);
                        }
                        // Reached only when the limit was hit with no match, which leads to the
                        // uncached switch below.
                        break;
                    }
                }
                Node node__1 = null;
                InteropLibrary receivers__1 = null;
                {
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        receivers__1 = INTEROP_LIBRARY_.getUncached(argumentNodes0Value);
                        node__1 = (this);
                        // Dropping the list together with clearing bit 0 means later calls take
                        // the uncached branch directly.
                        this.isMemberInvocable0_cache = null;
                        state_0 = state_0 & 0xfffffffe /* remove-active cached specialization */;
                        state_0 = state_0 | 0b10 /* add-active uncached specialization */;
                        state_0_ = state_0;
                        // This first uncached call runs here in the interpreter, not through
                        // isMemberInvocable1Boundary.
                        return InteropNodes.IsMemberInvocableNode.isMemberInvocable(argumentNodes0Value,
                                argumentNodes1Value, INLINED_IS_MEMBER_INVOCABLE1_TO_JAVA_STRING_NODE_,
                                receivers__1, node__1);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }

            @GeneratedBy(InteropNodes.IsMemberInvocableNode.class)
            @DenyReplace
            private static final class IsMemberInvocable0Data extends Node
                        implements DSLSupport.SpecializationDataNode {

                /**
                 * Next older entry; null ends the list.
                 */
                @Child IsMemberInvocable0Data next_;
                /**
                 * State bits owned by the cached path's inlined converter for this entry.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int isMemberInvocable0_state_0_;
                @Child @InlineSupport.UnsafeAccessedField private Node isMemberInvocable0_toJavaStringNode__field1_;
                @Child @InlineSupport.UnsafeAccessedField private Node isMemberInvocable0_toJavaStringNode__field2_;
                /**
                 * Set right after construction and before the entry is published, so readers of
                 * the list see it non-null.
                 */
                @Child InteropLibrary receivers_;

                IsMemberInvocable0Data(IsMemberInvocable0Data next_) {
                    this.next_ = next_;
                }

                /**
                 * Lets the StateField and ReferenceField creators reach this class's private
                 * fields.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }
            }

        }

        /**
         * Always the same singleton instance.
         */
        public static NodeFactory<InteropNodes.IsMemberInvocableNode> getInstance() {
            return IS_MEMBER_INVOCABLE_NODE_FACTORY_INSTANCE;
        }

        /**
         * Never returns null; the argument array is read once by the constructor.
         */
        @NeverDefault
        public static InteropNodes.IsMemberInvocableNode create(RubyNode[] argumentNodes) {
            return new IsMemberInvocableNodeFactory.IsMemberInvocableNodeGen(argumentNodes);
        }

        @Override
        public Class<InteropNodes.IsMemberInvocableNode> getNodeClass() {
            return InteropNodes.IsMemberInvocableNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // A single constructor shape: one RubyNode array.
            return List.of(
                    List.of(RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two child nodes, the receiver first and then the member name.
            return List.of(
                    RubyNode.class,
                    RubyNode.class);
        }

        @Override
        public InteropNodes.IsMemberInvocableNode createNode(Object... arguments) {
            // Exactly one argument that is null or a RubyNode[]; for example createNode() with no
            // arguments, or one String, throws.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

    }

    /**
     * Same structure as the factory above, but its nodes call isMemberInternal instead of
     * isMemberInvocable.
     */
    @GeneratedBy(InteropNodes.IsMemberInternalNode.class)
    public static final class IsMemberInternalNodeFactory implements NodeFactory<InteropNodes.IsMemberInternalNode> {

        private static final IsMemberInternalNodeFactory IS_MEMBER_INTERNAL_NODE_FACTORY_INSTANCE = new IsMemberInternalNodeFactory();

        private IsMemberInternalNodeFactory() {}

        @GeneratedBy(InteropNodes.IsMemberInternalNode.class)
        public static final class IsMemberInternalNodeGen extends InteropNodes.IsMemberInternalNode {

            /**
             * Per-entry state for the cached path's inlined converter, read through each entry's
             * own lookup.
             */
            private static final InlineSupport.StateField IS_MEMBER_INTERNAL0_IS_MEMBER_INTERNAL_NODE_IS_MEMBER_INTERNAL0_STATE_0_UPDATER = InlineSupport.StateField.create(
                    IsMemberInternal0Data.lookup_(), "isMemberInternal0_state_0_");
            /**
             * Part of state_0_ is handed to the uncached path's converter through this updater.
             */
            private static final InlineSupport.StateField STATE_0_IsMemberInternalNode_UPDATER = InlineSupport.StateField.create(
                    MethodHandles.lookup(), "state_0_");
            /**
             * Lets executeAndSpecialize publish new list heads with compareAndSet.
             */
            static final InlineSupport.ReferenceField<IsMemberInternal0Data> IS_MEMBER_INTERNAL0_CACHE_UPDATER = InlineSupport.ReferenceField
                    .create(MethodHandles.lookup(), "isMemberInternal0_cache", IsMemberInternal0Data.class);
            /**
             * Shared by all cached entries; its 12 state bits and two child fields live in
             * whichever entry is passed as the node.
             */
            private static final ToJavaStringNode INLINED_IS_MEMBER_INTERNAL0_TO_JAVA_STRING_NODE_ = ToJavaStringNodeGen
                    .inline(InlineSupport.InlineTarget.create(ToJavaStringNode.class,
                            IS_MEMBER_INTERNAL0_IS_MEMBER_INTERNAL_NODE_IS_MEMBER_INTERNAL0_STATE_0_UPDATER
                                    .subUpdater(0, 12),
                            InlineSupport.ReferenceField.create(IsMemberInternal0Data.lookup_(),
                                    "isMemberInternal0_toJavaStringNode__field1_", Node.class),
                            InlineSupport.ReferenceField.create(IsMemberInternal0Data.lookup_(),
                                    "isMemberInternal0_toJavaStringNode__field2_", Node.class)));
            /**
             * Starts at bit 2 of state_0_ so the converter cannot disturb the cached and uncached
             * flags.
             */
            private static final ToJavaStringNode INLINED_IS_MEMBER_INTERNAL1_TO_JAVA_STRING_NODE_ = ToJavaStringNodeGen
                    .inline(InlineSupport.InlineTarget.create(ToJavaStringNode.class,
                            STATE_0_IsMemberInternalNode_UPDATER.subUpdater(2, 12),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "isMemberInternal1_toJavaStringNode__field1_",
                                    Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "isMemberInternal1_toJavaStringNode__field2_",
                                    Node.class)));

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;

            /**
             * Bits 0 and 1 select the cached or uncached path; bits 2 to 13 are the uncached
             * converter's.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Head of the cache list; cleared once the node goes uncached.
             */
            @Child @InlineSupport.UnsafeAccessedField private IsMemberInternal0Data isMemberInternal0_cache;
            /**
             * Storage for the uncached converter, which is why this node itself is passed on that
             * path.
             */
            @Child @InlineSupport.UnsafeAccessedField private Node isMemberInternal1_toJavaStringNode__field1_;
            @Child @InlineSupport.UnsafeAccessedField private Node isMemberInternal1_toJavaStringNode__field2_;

            /**
             * Missing argument nodes stay null.
             */
            private IsMemberInternalNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = ((argumentNodes != null && argumentNodes.length > 0) ? argumentNodes[0] : null);
                this.argumentNodes1_ = ((argumentNodes != null && argumentNodes.length > 1) ? argumentNodes[1] : null);
            }

            /**
             * Children run before the state check; on a miss, their values are reused by
             * executeAndSpecialize.
             */
            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                if ((state_0 & 0b11) != 0 /* is-active cached or uncached specialization */) {
                    if ((state_0 & 0b1) != 0 /* is-active cached specialization */) {
                        // Entries are tried newest first, and the first one whose library accepts
                        // the receiver wins.
                        for (IsMemberInternal0Data s0_ = this.isMemberInternal0_cache; s0_ != null; s0_ = s0_.next_) {
                            if ((s0_.receivers_.accepts(argumentNodes0Value_))) {
                                Node node__ = (s0_);
                                return InteropNodes.IsMemberInternalNode.isMemberInternal(argumentNodes0Value_, argumentNodes1Value_, INLINED_IS_MEMBER_INTERNAL0_TO_JAVA_STRING_NODE_, s0_.receivers_, node__);
                            }
                        }
                    }
                    // After the switch to uncached, the list is empty and bit 0 is clear, so this
                    // is the only branch taken.
                    if ((state_0 & 0b10) != 0 /* is-active uncached specialization */) {
                        return isMemberInternal1Boundary((int) state_0, (Object) argumentNodes0Value_, (Object) argumentNodes1Value_);
                    }
                }
                // Leaves compiled code before the node state is rewritten.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * The uncached library's lookup and call stay out of partial evaluation.
             */
            @CompilerDirectives.TruffleBoundary
            private Object isMemberInternal1Boundary(int state_0, Object argumentNodes0Value_,
                    Object argumentNodes1Value_) {
                {
                    // Makes this node the encapsulating node during the uncached call and restores
                    // the previous one afterwards.
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        InteropLibrary receivers__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value_);
                        Node node__ = (this);
                        return InteropNodes.IsMemberInternalNode.isMemberInternal(argumentNodes0Value_,
                                argumentNodes1Value_, INLINED_IS_MEMBER_INTERNAL1_TO_JAVA_STRING_NODE_,
                                receivers__, node__);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }

            /**
             * Tries the cached list first, then falls back for good to the uncached library.
             */
            private boolean executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                Node node__ = null;
                if ((state_0 & 0b10) == 0 /* is-not-active uncached specialization */) {
                    while (true) {
                        int count0_ = 0;
                        // The volatile read ensures entries published by other threads are seen.
                        IsMemberInternal0Data s0_ = IS_MEMBER_INTERNAL0_CACHE_UPDATER.getVolatile(this);
                        IsMemberInternal0Data s0_original = s0_;
                        for (; s0_ != null; s0_ = s0_.next_) {
                            if ((s0_.receivers_.accepts(argumentNodes0Value))) {
                                node__ = (s0_);
                                break;
                            }
                            count0_++;
                        }
                        // A new entry is added only when no entry matched and the list is still
                        // below the interop cache limit.
                        if (s0_ == null && count0_ < (getInteropCacheLimit())) {
                            s0_ = this.insert(new IsMemberInternal0Data(s0_original));
                            InteropLibrary receivers__ = s0_
                                    .insert((INTEROP_LIBRARY_.create(argumentNodes0Value)));
                            s0_.receivers_ = Objects.requireNonNull(receivers__,
                                    "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            node__ = (s0_);
                            // A failed swap means a concurrent update; the whole scan is repeated
                            // against the new head.
                            if (!IS_MEMBER_INTERNAL0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                continue;
                            }
                            state_0 = state_0 | 0b1 /* add-active cached specialization */;
                            state_0_ = state_0;
                        }
                        if (s0_ != null) {
                            return InteropNodes.IsMemberInternalNode.isMemberInternal(argumentNodes0Value,
                                    argumentNodes1Value, INLINED_IS_MEMBER_INTERNAL0_TO_JAVA_STRING_NODE_,
                                    s0_.receivers_, node__);
                        }
                        // The limit is full with no match, so the uncached switch follows.
                        break;
                    }
                }
                Node node__1 = null;
                InteropLibrary receivers__1 = null;
                {
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        // The uncached library chosen for this receiver.
                        receivers__1 = INTEROP_LIBRARY_.getUncached(argumentNodes0Value);
                        node__1 = (this);
                        // The list is released, bit 0 is cleared and bit 1 is set in one write, so
                        // later calls go through isMemberInternal1Boundary.
                        this.isMemberInternal0_cache = null;
                        state_0 = state_0 & 0xfffffffe /* remove-active cached specialization */;
                        state_0 = state_0 | 0b10 /* add-active uncached specialization */;
                        state_0_ = state_0;
                        return InteropNodes.IsMemberInternalNode.isMemberInternal(argumentNodes0Value,
                                argumentNodes1Value, INLINED_IS_MEMBER_INTERNAL1_TO_JAVA_STRING_NODE_,
                                receivers__1, node__1);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }

            /**
             * Holds one accepted receiver library and the per-entry converter storage, linked
             * through next_.
             */
            @GeneratedBy(InteropNodes.IsMemberInternalNode.class)
            @DenyReplace
            private static final class IsMemberInternal0Data extends Node
                        implements DSLSupport.SpecializationDataNode {

                @Child IsMemberInternal0Data next_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int isMemberInternal0_state_0_;
                @Child @InlineSupport.UnsafeAccessedField private Node isMemberInternal0_toJavaStringNode__field1_;
                @Child @InlineSupport.UnsafeAccessedField private Node isMemberInternal0_toJavaStringNode__field2_;
                @Child InteropLibrary receivers_;

                IsMemberInternal0Data(IsMemberInternal0Data next_) {
                    this.next_ = next_;
                }

                /**
                 * Gives the field creators above access to this class's private fields.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }
            }

        }

        /**
         * Returns the singleton created once at class initialisation.
         */
        public static NodeFactory<InteropNodes.IsMemberInternalNode> getInstance() {
            return IS_MEMBER_INTERNAL_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InteropNodes.IsMemberInternalNode create(RubyNode[] argumentNodes) {
            return new IsMemberInternalNodeFactory.IsMemberInternalNodeGen(argumentNodes);
        }

        @Override
        public Class<InteropNodes.IsMemberInternalNode> getNodeClass() {
            return InteropNodes.IsMemberInternalNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of(RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                    RubyNode.class,
                    RubyNode.class);
        }

        /**
         * Accepts only a single null or RubyNode[] argument; anything else raises
         * IllegalArgumentException.
         */
        @Override
        public InteropNodes.IsMemberInternalNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

    }

}
