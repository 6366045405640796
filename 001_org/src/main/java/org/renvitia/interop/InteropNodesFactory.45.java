/*
 * Creates Truffle AST nodes for three interop operations, each through a singleton NodeFactory
 * that checks the argument shape and wraps a RubyNode[] of children. Each node keeps only its
 * first one or two children, evaluates them on every execute, then passes the values to a method
 * of its InteropNodes base class. The member-write-side-effects node also chooses how to reach an
 * InteropLibrary for the receiver. It first walks a linked list of cached libraries, each bound to
 * receivers it accepts; once that list reaches getInteropCacheLimit(), it switches for good to the
 * uncached library behind a TruffleBoundary. Every node packs its chosen path and the state of its
 * inlined helper nodes into one compilation-final int, state_0_.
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
import com.oracle.truffle.api.profiles.InlinedBranchProfile;

import java.lang.invoke.MethodHandles;
import java.util.List;
import java.util.Objects;
import org.renvitia.language.RubyNode;

@GeneratedBy(InteropNodes.class)
public final class InteropNodesFactory {

    /**
     * One shared library factory for every node here: the cached path calls create for a receiver,
     * and the uncached path calls getUncached.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    @GeneratedBy(InteropNodes.HasMemberWriteSideEffectsNode.class)
    public static final class HasMemberWriteSideEffectsNodeFactory implements NodeFactory<InteropNodes.HasMemberWriteSideEffectsNode> {

        /**
         * Sole instance, returned by getInstance; the private constructor below prevents any
         * other.
         */
        private static final HasMemberWriteSideEffectsNodeFactory HAS_MEMBER_WRITE_SIDE_EFFECTS_NODE_FACTORY_INSTANCE = new HasMemberWriteSideEffectsNodeFactory();

        private HasMemberWriteSideEffectsNodeFactory() {
        }

        @Override
        public Class<InteropNodes.HasMemberWriteSideEffectsNode> getNodeClass() {
            return InteropNodes.HasMemberWriteSideEffectsNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two child nodes, evaluated in this order on every execute before any dispatch
            // happens.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // A single constructor shape, one RubyNode[] parameter, matching create below.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public InteropNodes.HasMemberWriteSideEffectsNode createNode(Object... arguments) {
            // Accepts exactly one argument that is null or a RubyNode[]; any other count or type
            // throws. A null array yields a node whose children are both null.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<InteropNodes.HasMemberWriteSideEffectsNode> getInstance() {
            return HAS_MEMBER_WRITE_SIDE_EFFECTS_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InteropNodes.HasMemberWriteSideEffectsNode create(RubyNode[] argumentNodes) {
            return new InteropNodesFactory.HasMemberWriteSideEffectsNodeFactory.HasMemberWriteSideEffectsNodeGen(argumentNodes);
        }

        @GeneratedBy(InteropNodes.HasMemberWriteSideEffectsNode.class)
        public static final class HasMemberWriteSideEffectsNodeGen extends InteropNodes.HasMemberWriteSideEffectsNode {

            /**
             * StateField over each cache entry's own int, so every cached entry keeps a separate
             * state for its inlined string helper.
             */
            private static final StateField HAS_MEMBER_WRITE_SIDE_EFFECTS0_HAS_MEMBER_WRITE_SIDE_EFFECTS_NODE_HAS_MEMBER_WRITE_SIDE_EFFECTS0_STATE_0_UPDATER = StateField
                    .create(InteropNodesFactory.HasMemberWriteSideEffectsNodeFactory.HasMemberWriteSideEffectsNodeGen.HasMemberWriteSideEffects0Data.lookup_(),
                            "hasMemberWriteSideEffects0_state_0_");
            /**
             * StateField over this node's state_0_; the uncached path's helper takes a bit range
             * of it.
             */
            private static final StateField STATE_0_HasMemberWriteSideEffectsNode_UPDATER = StateField.create(MethodHandles.lookup(), "state_0_");

            /**
             * Gives volatile reads and compareAndSet on the cache list head, which
             * executeAndSpecialize uses so that racing threads do not lose entries.
             */
            static final ReferenceField<InteropNodesFactory.HasMemberWriteSideEffectsNodeFactory.HasMemberWriteSideEffectsNodeGen.HasMemberWriteSideEffects0Data> HAS_MEMBER_WRITE_SIDE_EFFECTS0_CACHE_UPDATER = ReferenceField
                    .create(MethodHandles.lookup(), "hasMemberWriteSideEffects0_cache", InteropNodesFactory.HasMemberWriteSideEffectsNodeFactory.HasMemberWriteSideEffectsNodeGen.HasMemberWriteSideEffects0Data.class);

            /**
             * One static helper serves every cache entry. It finds its state (bits 0 to 11 of the
             * entry's int) and its two Node fields on whichever entry is passed to it as the node
             * argument, which is why the cached path passes s0_.
             */
            private static final ToJavaStringNode INLINED_HAS_MEMBER_WRITE_SIDE_EFFECTS0_TO_JAVA_STRING_NODE_ = ToJavaStringNodeGen
                    .inline(InlineTarget.create(ToJavaStringNode.class,
                            InteropNodesFactory.HasMemberWriteSideEffectsNodeFactory.HasMemberWriteSideEffectsNodeGen.HAS_MEMBER_WRITE_SIDE_EFFECTS0_HAS_MEMBER_WRITE_SIDE_EFFECTS_NODE_HAS_MEMBER_WRITE_SIDE_EFFECTS0_STATE_0_UPDATER
                                    .subUpdater(0, 12),
                            ReferenceField.create(InteropNodesFactory.HasMemberWriteSideEffectsNodeFactory.HasMemberWriteSideEffectsNodeGen.HasMemberWriteSideEffects0Data.lookup_(),
                                    "hasMemberWriteSideEffects0_toJavaStringNode__field1_", Node.class),
                            ReferenceField.create(InteropNodesFactory.HasMemberWriteSideEffectsNodeFactory.HasMemberWriteSideEffectsNodeGen.HasMemberWriteSideEffects0Data.lookup_(),
                                    "hasMemberWriteSideEffects0_toJavaStringNode__field2_", Node.class)));
            /**
             * Helper for the uncached path: its state starts at bit 2 of state_0_ because bits 0
             * and 1 hold the path flags, and its two fields live on this node.
             */
            private static final ToJavaStringNode INLINED_HAS_MEMBER_WRITE_SIDE_EFFECTS1_TO_JAVA_STRING_NODE_ = ToJavaStringNodeGen
                    .inline(InlineTarget.create(ToJavaStringNode.class,
                            InteropNodesFactory.HasMemberWriteSideEffectsNodeFactory.HasMemberWriteSideEffectsNodeGen.STATE_0_HasMemberWriteSideEffectsNode_UPDATER
                                    .subUpdater(2, 12),
                            ReferenceField.create(MethodHandles.lookup(), "hasMemberWriteSideEffects1_toJavaStringNode__field1_", Node.class),
                            ReferenceField.create(MethodHandles.lookup(), "hasMemberWriteSideEffects1_toJavaStringNode__field2_", Node.class)));

            /**
             * Receiver child, evaluated first; its value picks the library.
             */
            @Child private RubyNode argumentNodes0_;
            /**
             * Second argument child, passed on unchanged alongside the string helper.
             */
            @Child private RubyNode argumentNodes1_;

            /**
             * Bit 0 means the cached list is active and bit 1 means the uncached library is
             * active; higher bits belong to the uncached helper. Being compilation-final, any
             * change must come after transferToInterpreterAndInvalidate so compiled code is
             * discarded.
             */
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            /**
             * Head of the cache list; new entries are pushed at the head, so the newest entry is
             * checked first.
             */
            @Child @UnsafeAccessedField private InteropNodesFactory.HasMemberWriteSideEffectsNodeFactory.HasMemberWriteSideEffectsNodeGen.HasMemberWriteSideEffects0Data hasMemberWriteSideEffects0_cache;
            @Child @UnsafeAccessedField private Node hasMemberWriteSideEffects1_toJavaStringNode__field1_;
            @Child @UnsafeAccessedField private Node hasMemberWriteSideEffects1_toJavaStringNode__field2_;

            private HasMemberWriteSideEffectsNodeGen(RubyNode[] argumentNodes) {
                // A missing array or a shorter one leaves the child null rather than failing here.
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null);
                this.argumentNodes1_ = ((argumentNodes != null && 1 < argumentNodes.length) ? argumentNodes[1] : null);
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                // Read once so both path checks test the same snapshot of the flags.
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = argumentNodes1_.execute(frameValue);
                // bit 0b1: cached receiver libraries, bit 0b10: uncached receiver library
                if ((state_0 & 0b11) != 0) {
                    // The first entry whose library accepts the receiver wins; the others are not
                    // checked.
                    if ((state_0 & 0b1) != 0) {
                        InteropNodesFactory.HasMemberWriteSideEffectsNodeFactory.HasMemberWriteSideEffectsNodeGen.HasMemberWriteSideEffects0Data s0_ = hasMemberWriteSideEffects0_cache;
                        while (s0_ != null) {
                            if ((s0_.receivers_.accepts(argumentNodes0Value_))) {
                                Node node__ = (s0_);
                                // The entry itself is the node argument, so the shared inlined
                                // helper reads and writes that entry's fields.
                                return InteropNodes.HasMemberWriteSideEffectsNode.hasMemberWriteSideEffects(argumentNodes0Value_, argumentNodes1Value_, INLINED_HAS_MEMBER_WRITE_SIDE_EFFECTS0_TO_JAVA_STRING_NODE_, s0_.receivers_, node__);
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    // Reached only when no cached entry accepted, or the cache was never set up.
                    if ((state_0 & 0b10) != 0) {
                        return hasMemberWriteSideEffects1Boundary(state_0, argumentNodes0Value_, argumentNodes1Value_);
                    }
                }
                // No active path matched, for example state 0 on the first call. The
                // already-evaluated child values go to executeAndSpecialize, so the children do
                // not run twice.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Uncached library calls stay out of compiled code behind this boundary.
             */
            @TruffleBoundary
            private Object hasMemberWriteSideEffects1Boundary(int state_0, Object argumentNodes0Value_,
                            Object argumentNodes1Value_) {
                // Marks this node as the current encapsulating node for the uncached library call.
                // The finally block restores the previous one, even if the call throws.
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary receivers__ = InteropNodesFactory.INTEROP_LIBRARY_.getUncached(argumentNodes0Value_);
                    Node node__ = (this);
                    return InteropNodes.HasMemberWriteSideEffectsNode.hasMemberWriteSideEffects(argumentNodes0Value_, argumentNodes1Value_, INLINED_HAS_MEMBER_WRITE_SIDE_EFFECTS1_TO_JAVA_STRING_NODE_, receivers__, node__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Picks or extends a path, records it in state_0_, and computes the result; execute
             * boxes the boolean. Called only from the interpreter after invalidation.
             */
            private boolean executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                Node node__ = null;
                // Once bit 1 is set, the cache has been dropped, so the search is skipped.
                if ((state_0 & 0b10) == 0) {
                    while (true) {
                        int count0_ = 0;
                        // Volatile read of the head. The original head is kept so the
                        // compareAndSet below can detect a concurrent change.
                        InteropNodesFactory.HasMemberWriteSideEffectsNodeFactory.HasMemberWriteSideEffectsNodeGen.HasMemberWriteSideEffects0Data s0_ = HAS_MEMBER_WRITE_SIDE_EFFECTS0_CACHE_UPDATER.getVolatile(this);
                        InteropNodesFactory.HasMemberWriteSideEffectsNodeFactory.HasMemberWriteSideEffectsNodeGen.HasMemberWriteSideEffects0Data s0_original = s0_;
                        while (s0_ != null) {
                            if ((s0_.receivers_.accepts(argumentNodes0Value))) {
                                node__ = (s0_);
                                break;
                            }
                            s0_ = s0_.next_;
                            // Counts entries that rejected the receiver, which is the current list
                            // length when nothing matched.
                            count0_++;
                        }
                        if (s0_ == null) {
                            // With a limit of 3 and two rejecting entries, count0_ is 2 and a
                            // third entry is added; with three rejecting entries, count0_ is 3, no
                            // entry is added, and control falls to the uncached path.
                            if (count0_ < (getInteropCacheLimit())) {
                                if (s0_ == null) {
                                    // The new entry links to the old head and is adopted as a
                                    // child of this node.
                                    s0_ = insert(new InteropNodesFactory.HasMemberWriteSideEffectsNodeFactory.HasMemberWriteSideEffectsNodeGen.HasMemberWriteSideEffects0Data(s0_original));
                                    // A library specialized for this receiver, adopted by the
                                    // entry so that it belongs to the AST.
                                    InteropLibrary receivers__ = s0_.insert(InteropNodesFactory.INTEROP_LIBRARY_.create(argumentNodes0Value));
                                    // The library factory must not return null here; a null
                                    // becomes a NullPointerException carrying this message.
                                    Objects.requireNonNull(receivers__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s0_.receivers_ = (receivers__);
                                    node__ = (s0_);
                                    // If another thread changed the head after the read, this
                                    // entry is thrown away and the whole search repeats against
                                    // the new list, where the other thread's entry may now accept
                                    // the receiver.
                                    if (!HAS_MEMBER_WRITE_SIDE_EFFECTS0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                        continue;
                                    }
                                    // Bit 0 is set only after the entry is published, so execute
                                    // never walks the list before it holds an entry.
                                    state_0 = state_0 | 0b1;
                                    state_0_ = state_0;
                                }
                            }
                        }
                        if (s0_ != null) {
                            return InteropNodes.HasMemberWriteSideEffectsNode.hasMemberWriteSideEffects(argumentNodes0Value, argumentNodes1Value, INLINED_HAS_MEMBER_WRITE_SIDE_EFFECTS0_TO_JAVA_STRING_NODE_, s0_.receivers_, node__);
                        }
                        // Reached only when the limit stopped a new entry, so control goes on to
                        // the uncached path.
                        break;
                    }
                }
                Node node__1 = null;
                InteropLibrary receivers__ = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    // Uncached library for this receiver, fetched while this node is the
                    // encapsulating node.
                    receivers__ = InteropNodesFactory.INTEROP_LIBRARY_.getUncached(argumentNodes0Value);
                    node__1 = (this);
                    // Dropping the list and clearing bit 0 leaves the uncached path as the only
                    // one. The mask 0xfffffffe clears bit 0 alone and keeps the helper bits, so a
                    // state of 0b1 becomes 0b10.
                    this.hasMemberWriteSideEffects0_cache = null;
                    state_0 = state_0 & 0xfffffffe;
                    state_0 = state_0 | 0b10;
                    state_0_ = state_0;
                    // Passing this node means the helper uses the fields and state bits on this
                    // node, the same ones the boundary method uses later.
                    return InteropNodes.HasMemberWriteSideEffectsNode.hasMemberWriteSideEffects(argumentNodes0Value, argumentNodes1Value, INLINED_HAS_MEMBER_WRITE_SIDE_EFFECTS1_TO_JAVA_STRING_NODE_, receivers__, node__1);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            @GeneratedBy(InteropNodes.HasMemberWriteSideEffectsNode.class)
            @DenyReplace
            private static final class HasMemberWriteSideEffects0Data extends Node implements SpecializationDataNode {

                /**
                 * Next older entry, or null at the tail.
                 */
                @Child InteropNodesFactory.HasMemberWriteSideEffectsNodeFactory.HasMemberWriteSideEffectsNodeGen.HasMemberWriteSideEffects0Data next_;
                @CompilationFinal @UnsafeAccessedField private int hasMemberWriteSideEffects0_state_0_;
                @Child @UnsafeAccessedField private Node hasMemberWriteSideEffects0_toJavaStringNode__field1_;
                @Child @UnsafeAccessedField private Node hasMemberWriteSideEffects0_toJavaStringNode__field2_;
                /**
                 * Assigned right after construction in executeAndSpecialize; never null once the
                 * entry is in the list.
                 */
                @Child InteropLibrary receivers_;

                HasMemberWriteSideEffects0Data(InteropNodesFactory.HasMemberWriteSideEffectsNodeFactory.HasMemberWriteSideEffectsNodeGen.HasMemberWriteSideEffects0Data next_) {
                    this.next_ = next_;
                }

                /**
                 * Lookup with access to this class's private fields, needed by the StateField and
                 * ReferenceField declarations at the top of the node.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }
            }
        }
    }

    @GeneratedBy(InteropNodes.ExportNode.class)
    public static final class ExportNodeFactory implements NodeFactory<InteropNodes.ExportNode> {

        /**
         * Sole instance; the private constructor prevents any other.
         */
        private static final ExportNodeFactory EXPORT_NODE_FACTORY_INSTANCE = new ExportNodeFactory();

        private ExportNodeFactory() {
        }

        @Override
        public Class<InteropNodes.ExportNode> getNodeClass() {
            return InteropNodes.ExportNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two children, both evaluated before export is called.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public InteropNodes.ExportNode createNode(Object... arguments) {
            // Same rule as the other factories: exactly one argument, null or RubyNode[], else
            // IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<InteropNodes.ExportNode> getInstance() {
            return EXPORT_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InteropNodes.ExportNode create(RubyNode[] argumentNodes) {
            return new InteropNodesFactory.ExportNodeFactory.ExportNodeGen(argumentNodes);
        }

        @GeneratedBy(InteropNodes.ExportNode.class)
        public static final class ExportNodeGen extends InteropNodes.ExportNode {

            private static final StateField STATE_0_ExportNode_UPDATER = StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Inlined string helper whose state takes bits 0 to 11 of state_0_, which is free
             * because this node chooses no path.
             */
            private static final ToJavaStringNode INLINED_TO_JAVA_STRING_NODE_ = ToJavaStringNodeGen.inline(InlineTarget.create(ToJavaStringNode.class,
                            InteropNodesFactory.ExportNodeFactory.ExportNodeGen.STATE_0_ExportNode_UPDATER.subUpdater(0, 12),
                            ReferenceField.create(MethodHandles.lookup(), "toJavaStringNode__field1_", Node.class),
                            ReferenceField.create(MethodHandles.lookup(), "toJavaStringNode__field2_", Node.class)));

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;

            @CompilationFinal @UnsafeAccessedField private int state_0_;
            @Child @UnsafeAccessedField private Node toJavaStringNode__field1_;
            @Child @UnsafeAccessedField private Node toJavaStringNode__field2_;

            /**
             * A null or shorter array leaves the missing children null.
             */
            private ExportNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null);
                this.argumentNodes1_ = ((argumentNodes != null && 1 < argumentNodes.length) ? argumentNodes[1] : null);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = argumentNodes1_.execute(frameValue);
                return export(argumentNodes0Value_, argumentNodes1Value_, INLINED_TO_JAVA_STRING_NODE_);
            }
        }
    }

    @GeneratedBy(InteropNodes.ImportNode.class)
    public static final class ImportNodeFactory implements NodeFactory<InteropNodes.ImportNode> {

        /**
         * Sole instance; the private constructor prevents any other.
         */
        private static final ImportNodeFactory IMPORT_NODE_FACTORY_INSTANCE = new ImportNodeFactory();

        private ImportNodeFactory() {
        }

        @Override
        public Class<InteropNodes.ImportNode> getNodeClass() {
            return InteropNodes.ImportNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // A single child, so only element 0 of the array is kept.
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public InteropNodes.ImportNode createNode(Object... arguments) {
            // Exactly one argument, null or RubyNode[], else IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<InteropNodes.ImportNode> getInstance() {
            return IMPORT_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InteropNodes.ImportNode create(RubyNode[] argumentNodes) {
            return new InteropNodesFactory.ImportNodeFactory.ImportNodeGen(argumentNodes);
        }

        @GeneratedBy(InteropNodes.ImportNode.class)
        public static final class ImportNodeGen extends InteropNodes.ImportNode {

            private static final StateField STATE_0_ImportNode_UPDATER = StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Three inlined helpers share state_0_ in ranges that do not overlap: the branch
             * profile uses bit 0, the foreign-to-Ruby converter bits 1 to 4, and the string helper
             * bits from 5 on. Overlapping ranges would let one helper corrupt another's state.
             */
            private static final InlinedBranchProfile INLINED_ERROR_PROFILE_ = InlinedBranchProfile.inline(InlineTarget.create(InlinedBranchProfile.class,
                            InteropNodesFactory.ImportNodeFactory.ImportNodeGen.STATE_0_ImportNode_UPDATER.subUpdater(0, 1)));
            private static final ForeignToRubyNode INLINED_FOREIGN_TO_RUBY_NODE_ = ForeignToRubyNodeGen.inline(InlineTarget.create(ForeignToRubyNode.class,
                            InteropNodesFactory.ImportNodeFactory.ImportNodeGen.STATE_0_ImportNode_UPDATER.subUpdater(1, 4)));
            private static final ToJavaStringNode INLINED_TO_JAVA_STRING_NODE_ = ToJavaStringNodeGen.inline(InlineTarget.create(ToJavaStringNode.class,
                            InteropNodesFactory.ImportNodeFactory.ImportNodeGen.STATE_0_ImportNode_UPDATER.subUpdater(5, 12),
                            ReferenceField.create(MethodHandles.lookup(), "toJavaStringNode__field1_", Node.class),
                            ReferenceField.create(MethodHandles.lookup(), "toJavaStringNode__field2_", Node.class)));

            @Child private RubyNode argumentNodes0_;

            @CompilationFinal @UnsafeAccessedField private int state_0_;
            @Child @UnsafeAccessedField private Node toJavaStringNode__field1_;
            @Child @UnsafeAccessedField private Node toJavaStringNode__field2_;

            private ImportNodeGen(RubyNode[] argumentNodes) {
                // Any elements past index 0 are ignored.
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                return importObject(argumentNodes0Value_, INLINED_ERROR_PROFILE_, INLINED_FOREIGN_TO_RUBY_NODE_, INLINED_TO_JAVA_STRING_NODE_);
            }
        }
    }

}
