/*
 * Builds and runs nodes that take three values from child RubyNodes and pass them to a write
 * method, using Truffle interop libraries. WriteMemberNodeGen first keeps a linked list of
 * InteropLibrary instances, each made for a receiver it accepts. Once that list reaches
 * getInteropCacheLimit without a match, the node switches for good to an uncached library called
 * behind a TruffleBoundary. The bits of state_0_ record which path is active, and inlined
 * ToJavaStringNode and TranslateInteropExceptionNode helpers keep their own state in other bit
 * ranges. InteropWriteMemberWithoutConversionNodeGen keeps no cache and hands its values to an
 * inlined WriteMemberWithoutConversionNode, and each factory exposes a singleton that builds its
 * node from one RubyNode[].
 */
package org.renvitia.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.DSLSupport.SpecializationDataNode;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport.InlineTarget;
import com.oracle.truffle.api.dsl.InlineSupport.ReferenceField;
import com.oracle.truffle.api.dsl.InlineSupport.StateField;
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
import org.renvitia.interop.InteropNodes.InteropWriteMemberWithoutConversionNode;
import org.renvitia.interop.InteropNodes.WriteMemberNode;
import org.renvitia.interop.InteropNodes.WriteMemberWithoutConversionNode;
import org.renvitia.language.RubyNode;

@GeneratedBy(InteropNodes.class)
public final class InteropNodesFactory {

    /**
     * Resolved once and shared by both paths: create builds a per-receiver cached library,
     * getUncached returns the uncached one.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    @GeneratedBy(InteropNodes.WriteMemberNode.class)
    public static final class WriteMemberNodeFactory implements NodeFactory<WriteMemberNode> {

        /**
         * The factory holds no state, so getInstance always hands out this single instance.
         */
        private static final WriteMemberNodeFactory WRITE_MEMBER_NODE_FACTORY_INSTANCE = new WriteMemberNodeFactory();

        @GeneratedBy(InteropNodes.WriteMemberNode.class)
        public static final class WriteMemberNodeGen extends WriteMemberNode {

            /**
             * Addresses write0_state_0_ inside each cache entry: bits 0 to 11 belong to that
             * entry's ToJavaStringNode, bits 12 to 19 to its TranslateInteropExceptionNode.
             */
            private static final StateField WRITE0_WRITE_MEMBER_NODE_WRITE0_STATE_0_UPDATER = StateField.create(Write0Data.lookup_(),
                            "write0_state_0_");
            /**
             * Addresses this node's state_0_: bit 0 marks the cached path, bit 1 the uncached
             * path, and bits 2 to 21 hold the uncached path's inlined helper state.
             */
            private static final StateField STATE_0_WriteMemberNode_UPDATER = StateField.create(MethodHandles.lookup(),
                            "state_0_");
            /**
             * Used for the volatile read and compareAndSet of the cache head, so two threads
             * specializing at once cannot silently drop each other's entry.
             */
            static final ReferenceField<Write0Data> WRITE0_CACHE_UPDATER = ReferenceField.create(MethodHandles.lookup(),
                            "write0_cache", Write0Data.class);
            /**
             * One static helper instance serves every cache entry; the node passed alongside it
             * (the entry itself) decides which entry's state bits and child slots it reads and
             * writes.
             */
            private static final ToJavaStringNode INLINED_WRITE0_TO_JAVA_STRING_NODE_ = ToJavaStringNodeGen.inline(InlineTarget.create(ToJavaStringNode.class,
                            WRITE0_WRITE_MEMBER_NODE_WRITE0_STATE_0_UPDATER.subUpdater(0, 12),
                            ReferenceField.create(Write0Data.lookup_(), "write0_toJavaStringNode__field1_",
                                            Node.class),
                            ReferenceField.create(Write0Data.lookup_(), "write0_toJavaStringNode__field2_",
                                            Node.class)));
            /**
             * Needs only 8 state bits and no child slots, placed right after the 12 bits taken by
             * the ToJavaStringNode.
             */
            private static final TranslateInteropExceptionNode INLINED_WRITE0_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineTarget.create(TranslateInteropExceptionNode.class,
                            WRITE0_WRITE_MEMBER_NODE_WRITE0_STATE_0_UPDATER.subUpdater(12, 8)));
            /**
             * Starts at bit 2 so its state never overlaps the two path flags in bits 0 and 1; its
             * child slots live on this node, which is passed as the node argument.
             */
            private static final ToJavaStringNode INLINED_WRITE1_TO_JAVA_STRING_NODE_ = ToJavaStringNodeGen.inline(InlineTarget.create(ToJavaStringNode.class,
                            STATE_0_WriteMemberNode_UPDATER.subUpdater(2, 12),
                            ReferenceField.create(MethodHandles.lookup(), "write1_toJavaStringNode__field1_",
                                            Node.class),
                            ReferenceField.create(MethodHandles.lookup(), "write1_toJavaStringNode__field2_",
                                            Node.class)));
            private static final TranslateInteropExceptionNode INLINED_WRITE1_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineTarget.create(TranslateInteropExceptionNode.class,
                            STATE_0_WriteMemberNode_UPDATER.subUpdater(14, 8)));
            /**
             * The three children are evaluated in order 0, 1, 2 on every execute.
             */
            @Child
            private RubyNode argumentNodes0_;
            @Child
            private RubyNode argumentNodes1_;
            @Child
            private RubyNode argumentNodes2_;
            /**
             * Compiled code treats this as a constant, so every change to it happens only after
             * transferToInterpreterAndInvalidate.
             */
            @CompilationFinal
            @UnsafeAccessedField
            private int state_0_;
            /**
             * Head of the cache list; new entries are put in front, so the newest entry is checked
             * first.
             */
            @UnsafeAccessedField
            @Child
            private Write0Data write0_cache;
            /**
             * Child slots for the uncached path's inlined ToJavaStringNode.
             */
            @UnsafeAccessedField
            @Child
            private Node write1_toJavaStringNode__field1_;
            @UnsafeAccessedField
            @Child
            private Node write1_toJavaStringNode__field2_;

            /**
             * A null array, or one shorter than three, leaves the matching children null.
             */
            private WriteMemberNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = ((argumentNodes) != null && 0 < ((argumentNodes)).length) ? argumentNodes[0] : null;
                this.argumentNodes1_ = ((argumentNodes) != null && 1 < ((argumentNodes)).length) ? argumentNodes[1] : null;
                this.argumentNodes2_ = ((argumentNodes) != null && 2 < ((argumentNodes)).length) ? argumentNodes[2] : null;
            }

            @ExplodeLoop
            @Override
            public Object execute(VirtualFrame frameValue) {
                // Read once so every check in this call sees the same state.
                int state_0 = this.state_0_;
                // All three children run before any state check, and their results are handed on
                // to executeAndSpecialize, so each child runs exactly once per call even when the
                // node respecializes.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                Object argumentNodes2Value_ = this.argumentNodes2_.execute(frameValue);
                // Zero here means neither path has been chosen yet, as on the first call.
                if ((state_0 & 0b11) != 0 /* is-active write(Object, Object, Object, InteropLibrary, ToJavaStringNode, TranslateInteropExceptionNode, Node) */) {
                    if ((state_0 & 0b1) != 0 /* is-active write(Object, Object, Object, InteropLibrary, ToJavaStringNode, TranslateInteropExceptionNode, Node) && (receivers.accepts(argumentNodes0Value)) */) {
                        // Walks the entries until one whose library accepts the first value; if
                        // none does and the uncached bit is clear, control falls through to
                        // respecialization.
                        for (Write0Data s0_ = this.write0_cache; s0_ != null; s0_ = s0_.next_) {
                            if (s0_.receivers_.accepts(argumentNodes0Value_)) {
                                // Passing the entry rather than this makes the inlined helpers use
                                // the entry's own state and child slots.
                                Node node__ = (s0_);
                                return write(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_, s0_.receivers_, INLINED_WRITE0_TO_JAVA_STRING_NODE_, INLINED_WRITE0_TRANSLATE_INTEROP_EXCEPTION_, node__);
                            }
                        }
                    }
                    // When this bit is set, bit 0 has been cleared and the list dropped, so the
                    // loop above is skipped.
                    if ((state_0 & 0b10) != 0 /* is-active write(Object, Object, Object, InteropLibrary, ToJavaStringNode, TranslateInteropExceptionNode, Node) */) {
                        return write1Boundary(state_0, argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_);
                    }
                }
                // Reached when no active path handled the values; compiled code is discarded
                // because the state is about to change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_);
            }

            /**
             * Keeps the uncached library call out of compiled code, and sets this node as the
             * encapsulating node so code run through the uncached library can find it as its
             * location.
             */
            @TruffleBoundary
            private Object write1Boundary(int state_0, Object argumentNodes0Value_, Object argumentNodes1Value_, Object argumentNodes2Value_) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    // Looked up on each call from the first value, since no per-receiver library
                    // is kept on this path.
                    InteropLibrary receivers__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value_);
                    Node node__ = (this);
                    return write(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_, receivers__, INLINED_WRITE1_TO_JAVA_STRING_NODE_, INLINED_WRITE1_TRANSLATE_INTEROP_EXCEPTION_, node__);
                } finally {
                    // Restored in finally so the previous encapsulating node comes back even when
                    // write throws.
                    encapsulating_.set(prev_);
                }

            }

            /**
             * Loops only to retry when another thread changed the cache head between the read and
             * the compareAndSet.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value, Object argumentNodes2Value) {
                Node node__ = null;
                InteropLibrary receivers__ = null;
                int state_0 = this.state_0_;
                for (;;) {
                    // The cached path is tried only until the uncached path has been turned on;
                    // after that it is never used again.
                    if ((state_0 & 0b10) == 0 /* is-not-active write(Object, Object, Object, InteropLibrary, ToJavaStringNode, TranslateInteropExceptionNode, Node) */) {
                        int count0_ = 0;
                        // Volatile read so an entry published by another thread is seen.
                        Write0Data s0_ = WRITE0_CACHE_UPDATER.getVolatile(this);
                        Write0Data s0_original = s0_;
                        while (s0_ != null) {
                            if (s0_.receivers_.accepts(argumentNodes0Value)) {
                                node__ = s0_;
                                break;
                            }
                            // Counts entries that rejected the value; with a limit of 3 and three
                            // rejecting entries, count0_ ends at 3, which is not below 3, so no
                            // entry is added and the uncached path is taken.
                            count0_++;
                            s0_ = s0_.next_;
                        }
                        // A new entry is made only when nothing matched and the list is still
                        // below the limit.
                        if (s0_ == null && count0_ < (getInteropCacheLimit())) {
                            // insert adopts the entry as a child of this node; the entry links to
                            // the old head so earlier entries stay reachable.
                            s0_ = insert(new Write0Data(s0_original));
                            // The library is created for this specific value and adopted as a
                            // child of the entry.
                            receivers__ = s0_.insert(INTEROP_LIBRARY_.create(argumentNodes0Value));
                            Objects.requireNonNull(receivers__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s0_.receivers_ = receivers__;
                            node__ = s0_;
                            // If the head moved since it was read, this entry is discarded and the
                            // loop reads the list again.
                            if (!WRITE0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                continue;
                            }
                            // The cached-path bit is set only after the entry has been published.
                            state_0 = state_0 | 0b1 /* add-active write(Object, Object, Object, InteropLibrary, ToJavaStringNode, TranslateInteropExceptionNode, Node) */;
                            this.state_0_ = state_0;
                        }
                        // Non-null means an entry matched or was just added; null means the limit
                        // was reached, so control falls to the uncached path.
                        if (s0_ != null) {
                            return write(argumentNodes0Value, argumentNodes1Value, argumentNodes2Value, s0_.receivers_, INLINED_WRITE0_TO_JAVA_STRING_NODE_, INLINED_WRITE0_TRANSLATE_INTEROP_EXCEPTION_, node__);
                        }
                    }
                    node__ = null;
                    receivers__ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        receivers__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value);
                        node__ = (this);
                        // Dropping the list and clearing bit 0 makes the uncached path replace the
                        // cached one for all later calls, including receivers that had entries.
                        this.write0_cache = null;
                        state_0 = (state_0 & 0xfffffffe) | 0b10 /* add-active write(Object, Object, Object, InteropLibrary, ToJavaStringNode, TranslateInteropExceptionNode, Node) */;
                        this.state_0_ = state_0;
                        // This first uncached call runs directly, since execution is already in
                        // the interpreter after the invalidation in execute.
                        return write(argumentNodes0Value, argumentNodes1Value, argumentNodes2Value, receivers__, INLINED_WRITE1_TO_JAVA_STRING_NODE_, INLINED_WRITE1_TRANSLATE_INTEROP_EXCEPTION_, node__);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }

            @GeneratedBy(InteropNodes.WriteMemberNode.class)
            @DenyReplace
            private static final class Write0Data extends Node implements SpecializationDataNode {

                /**
                 * Next older entry, or null at the end of the list.
                 */
                @Child Write0Data next_;
                /**
                 * Packed state of this entry's two inlined helpers, split by the sub-updaters
                 * declared in the outer class.
                 */
                @CompilationFinal @UnsafeAccessedField private int write0_state_0_;
                @Child InteropLibrary receivers_;
                @UnsafeAccessedField @Child private Node write0_toJavaStringNode__field1_;
                @UnsafeAccessedField @Child private Node write0_toJavaStringNode__field2_;

                Write0Data(Write0Data next_) {
                    this.next_ = next_;
                }

                /**
                 * Gives the field updaters in the outer class access to this class's private
                 * fields.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }

        }

        /**
         * Private so the singleton is the only instance.
         */
        private WriteMemberNodeFactory() {
        }

        @Override
        public Class<WriteMemberNode> getNodeClass() {
            return WriteMemberNode.class;
        }

        /**
         * Three child node types, matching the three RubyNode children.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                            RubyNode.class,
                            RubyNode.class,
                            RubyNode.class);
        }

        /**
         * A single constructor form that takes one RubyNode[].
         */
        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                            List.of(
                                            RubyNode[].class));
        }

        /**
         * Accepts exactly one argument that is null or a RubyNode[]; anything else, such as two
         * arrays or no argument, throws IllegalArgumentException.
         */
        @Override
        public WriteMemberNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<WriteMemberNode> getInstance() {
            return WRITE_MEMBER_NODE_FACTORY_INSTANCE;
        }

        /**
         * Always returns a new node, never null.
         */
        @NeverDefault
        public static WriteMemberNode create(RubyNode[] argumentNodes) {
            return new WriteMemberNodeGen(argumentNodes);
        }

    }
    /**
     * Builds nodes that keep no per-receiver cache and delegate all work to an inlined helper.
     */
    @GeneratedBy(InteropNodes.InteropWriteMemberWithoutConversionNode.class)
    public static final class InteropWriteMemberWithoutConversionNodeFactory implements NodeFactory<InteropWriteMemberWithoutConversionNode> {

        private static final InteropWriteMemberWithoutConversionNodeFactory INTEROP_WRITE_MEMBER_WITHOUT_CONVERSION_NODE_FACTORY_INSTANCE = new InteropWriteMemberWithoutConversionNodeFactory();

        @GeneratedBy(InteropNodes.InteropWriteMemberWithoutConversionNode.class)
        public static final class InteropWriteMemberWithoutConversionNodeGen extends InteropWriteMemberWithoutConversionNode {

            private static final StateField STATE_0_InteropWriteMemberWithoutConversionNode_UPDATER = StateField.create(MethodHandles.lookup(),
                            "state_0_");
            /**
             * All 22 low bits of state_0_ and three child slots are given to the helper; the node
             * keeps no flags of its own.
             */
            private static final WriteMemberWithoutConversionNode INLINED_WRITE_MEMBER_WITHOUT_CONVERSION_NODE_ = WriteMemberWithoutConversionNodeGen.inline(InlineTarget.create(WriteMemberWithoutConversionNode.class,
                            STATE_0_InteropWriteMemberWithoutConversionNode_UPDATER.subUpdater(0, 22),
                            ReferenceField.create(MethodHandles.lookup(), "writeMemberWithoutConversionNode__field1_",
                                            Node.class),
                            ReferenceField.create(MethodHandles.lookup(), "writeMemberWithoutConversionNode__field2_",
                                            Node.class),
                            ReferenceField.create(MethodHandles.lookup(), "writeMemberWithoutConversionNode__field3_",
                                            Node.class)));
            @Child
            private RubyNode argumentNodes0_;
            @Child
            private RubyNode argumentNodes1_;
            @Child
            private RubyNode argumentNodes2_;
            /**
             * Holds only the inlined helper's state.
             */
            @CompilationFinal
            @UnsafeAccessedField
            private int state_0_;
            @UnsafeAccessedField
            @Child
            private Node writeMemberWithoutConversionNode__field1_;
            @UnsafeAccessedField
            @Child
            private Node writeMemberWithoutConversionNode__field2_;
            @UnsafeAccessedField
            @Child
            private Node writeMemberWithoutConversionNode__field3_;

            private InteropWriteMemberWithoutConversionNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = ((argumentNodes) != null && 0 < ((argumentNodes)).length) ? argumentNodes[0] : null;
                this.argumentNodes1_ = ((argumentNodes) != null && 1 < ((argumentNodes)).length) ? argumentNodes[1] : null;
                this.argumentNodes2_ = ((argumentNodes) != null && 2 < ((argumentNodes)).length) ? argumentNodes[2] : null;
            }

            /**
             * Makes no state check and never respecializes; any specialization is left to the
             * helper.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                Object argumentNodes2Value_ = this.argumentNodes2_.execute(frameValue);
                return write(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_, INLINED_WRITE_MEMBER_WITHOUT_CONVERSION_NODE_);
            }

        }

        /**
         * Private so the singleton is the only instance.
         */
        private InteropWriteMemberWithoutConversionNodeFactory() {
        }

        @Override
        public Class<InteropWriteMemberWithoutConversionNode> getNodeClass() {
            return InteropWriteMemberWithoutConversionNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                            RubyNode.class,
                            RubyNode.class,
                            RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                            List.of(
                                            RubyNode[].class));
        }

        @Override
        public InteropWriteMemberWithoutConversionNode createNode(Object... arguments) {
            // Same rule as the other factory: one argument that is null or a RubyNode[], otherwise
            // IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<InteropWriteMemberWithoutConversionNode> getInstance() {
            return INTEROP_WRITE_MEMBER_WITHOUT_CONVERSION_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InteropWriteMemberWithoutConversionNode create(RubyNode[] argumentNodes) {
            // Always returns a new node, never null.
            return new InteropWriteMemberWithoutConversionNodeGen(argumentNodes);
        }

    }
}
