/*
 * Builds and runs Truffle DSL nodes for three array operations. A factory for each node class
 * reports the node's children and constructor shape and creates instances. Each node subclass
 * keeps its specialization state in int bit fields, which it reads on the fast path and changes
 * only in the interpreter. Inlined helper nodes keep their state in slices of the host node's
 * state ints and their children in named Node fields, reached through StateField and
 * ReferenceField updaters. Cache data classes hold per-specialization libraries and loop profiles
 * and can be chained through next_.
 */
package org.renvitia.core.array;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.DSLSupport.SpecializationDataNode;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport.InlineTarget;
import com.oracle.truffle.api.dsl.InlineSupport.ReferenceField;
import com.oracle.truffle.api.dsl.InlineSupport.StateField;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.profiles.IntValueProfile;
import com.oracle.truffle.api.profiles.LoopConditionProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;

import org.renvitia.core.array.ArrayNodes.InitializeCopyNode;
import org.renvitia.core.array.ArrayNodes.InitializeNode;
import org.renvitia.core.array.ArrayNodes.InjectNode;
import org.renvitia.core.array.ArrayNodes.ReplaceNode;
import org.renvitia.core.array.library.ArrayStoreLibrary;
import org.renvitia.core.cast.NameToJavaStringNode;
import org.renvitia.core.cast.NameToJavaStringNodeGen;
import org.renvitia.core.cast.ToAryNode;
import org.renvitia.core.cast.ToAryNodeGen;
import org.renvitia.language.RubyNode;

/**
 * Holds one nested factory per node class and has no state of its own.
 */
@GeneratedBy(ArrayNodes.class)
public final class ArrayNodesFactory {

    @GeneratedBy(ArrayNodes.InitializeNode.class)
    public static final class InitializeNodeFactory implements NodeFactory<InitializeNode> {

        @GeneratedBy(ArrayNodes.InitializeNode.class)
        public static final class InitializeNodeGen extends InitializeNode {

            @GeneratedBy(ArrayNodes.InitializeNode.class)
            @DenyReplace
            private static final class InitializeBlockData extends Node implements SpecializationDataNode {

                @CompilationFinal @UnsafeAccessedField private int initializeBlock_state_0_;
                @Child ArrayBuilderNode arrayBuilder_;
                @Child ArrayStoreLibrary stores_;
                @CompilationFinal @UnsafeAccessedField private Object initializeBlock_isSharedNode__field1_;
                @CompilationFinal LoopConditionProfile loopProfile_;
                @Child @UnsafeAccessedField private Node initializeBlock_yieldNode__field1_;
                @Child @UnsafeAccessedField private Node initializeBlock_yieldNode__field2_;

                InitializeBlockData() {
                }

                /**
                 * MethodHandles.lookup() called here has this private nested class as its lookup
                 * class, which field updaters need to reach its private fields.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }

        }

    }

    @GeneratedBy(ArrayNodes.InitializeCopyNode.class)
    public static final class InitializeCopyNodeFactory implements NodeFactory<InitializeCopyNode> {

        /**
         * One shared instance. The private constructor stops any other from being made, so
         * getInstance always returns this object.
         */
        private static final InitializeCopyNodeFactory INITIALIZE_COPY_NODE_FACTORY_INSTANCE = new InitializeCopyNodeFactory();

        private InitializeCopyNodeFactory() {
        }

        @Override
        public Class<InitializeCopyNode> getNodeClass() {
            return InitializeCopyNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // The node evaluates two child expressions, in this order, on each execute.
            return List.<Class<? extends Node>> of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The only accepted constructor shape is a single RubyNode[]; createNode checks
            // against it.
            return List.<List<Class<?>>> of(List.<Class<?>> of(RubyNode[].class));
        }

        @Override
        public InitializeCopyNode createNode(Object... arguments) {
            // Accepts exactly one argument that is null or a RubyNode[]. For example,
            // createNode(new RubyNode[]{a, b}) builds a node with children a and b, while two
            // separate arguments or a String throw IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<InitializeCopyNode> getInstance() {
            return INITIALIZE_COPY_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InitializeCopyNode create(RubyNode[] argumentNodes) {
            // @NeverDefault records that this never returns null, because it always constructs a
            // new node.
            return new InitializeCopyNodeGen(argumentNodes);
        }

        @GeneratedBy(ArrayNodes.InitializeCopyNode.class)
        public static final class InitializeCopyNodeGen extends InitializeCopyNode {

            /**
             * Updater over state_0_. Its sub-updaters hand bit ranges of that int to inlined
             * nodes.
             */
            private static final StateField STATE_0_InitializeCopyNode_UPDATER =
                    StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * The static inlined ToAryNode holds no per-node data: its state sits in bits 1 and 2
             * of state_0_ (mask 0b110) and its child in toAryNode__field1_, so one object serves
             * every InitializeCopyNodeGen.
             */
            private static final ToAryNode INLINED_TO_ARY_NODE_ = ToAryNodeGen.inline(InlineTarget.create(ToAryNode.class, STATE_0_InitializeCopyNode_UPDATER.subUpdater(1, 2), ReferenceField.create(MethodHandles.lookup(), "toAryNode__field1_", Node.class)));

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            /**
             * Bit 0 means the initializeCopy specialization is active. Bits 1 and 2 belong to the
             * inlined ToAryNode.
             */
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            @Child @UnsafeAccessedField private Node toAryNode__field1_;
            /**
             * Stays null until the first call with a RubyArray receiver inserts a ReplaceNode.
             */
            @Child private ReplaceNode replaceNode_;

            private InitializeCopyNodeGen(RubyNode[] argumentNodes) {
                // A missing or short array leaves the later children null. For example, a
                // one-element array sets only argumentNodes0_.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? (RubyNode) argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? (RubyNode) argumentNodes[1] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // The state is read once into a local so every check in this call sees the same
                // value.
                int state_0 = state_0_;
                // Both children are evaluated before any type check, so their side effects happen
                // even when the call then specializes or fails.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // Fast path: taken only when bit 0 is set, the first value is a RubyArray, and the
                // ReplaceNode has been published.
                if ((state_0 & 0b1) != 0) {
                    if (argumentNodes0Value_ instanceof RubyArray) {
                        RubyArray argumentNodes0Value__ = (RubyArray) argumentNodes0Value_;
                        ReplaceNode replaceNode__ = this.replaceNode_;
                        // The null check covers a thread that sees the state bit set before the
                        // cached node is visible to it.
                        if (replaceNode__ != null) {
                            return initializeCopy(argumentNodes0Value__, argumentNodes1Value_, INLINED_TO_ARY_NODE_, replaceNode__);
                        }
                    }
                }
                // State fields are @CompilationFinal and folded into compiled code, so any change
                // to them must first deoptimize and invalidate that code.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return ((this)).executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Runs in the interpreter. Activates the only specialization when the first value is a
             * RubyArray and fails for anything else.
             */
            private RubyArray executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyArray) {
                    // insert adopts the new ReplaceNode as a child of this node before it is
                    // cached.
                    ReplaceNode replaceNode__ = (insert(ReplaceNode.create()));
                    // Null is the "not yet cached" marker that execute tests for, so a null cache
                    // value would never be used and is rejected here.
                    Objects.requireNonNull(replaceNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // Orders the stores that set up the new node before its publication in
                    // replaceNode_, so a thread that reads the field sees the node fully built.
                    VarHandle.storeStoreFence();
                    this.replaceNode_ = replaceNode__;
                    // The bit is set only after the node is stored, so the fast path never finds
                    // bit 0 set without a node to use.
                    state_0 = state_0 | 0b1;
                    state_0_ = state_0;
                    return initializeCopy((RubyArray) argumentNodes0Value, argumentNodes1Value, INLINED_TO_ARY_NODE_, replaceNode__);
                }
                // Any first value that is not a RubyArray ends here. The exception carries both
                // children and both values for error reporting.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }

    }

    @GeneratedBy(ArrayNodes.InjectNode.class)
    public static final class InjectNodeFactory implements NodeFactory<InjectNode> {

        private static final InjectNodeFactory INJECT_NODE_FACTORY_INSTANCE = new InjectNodeFactory();

        private InjectNodeFactory() {
        }

        @Override
        public Class<InjectNode> getNodeClass() {
            return InjectNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Four child expressions are evaluated for each inject call.
            return List.<Class<? extends Node>> of(RubyNode.class, RubyNode.class, RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.<List<Class<?>>> of(List.<Class<?>> of(RubyNode[].class));
        }

        @Override
        public InjectNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<InjectNode> getInstance() {
            return INJECT_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InjectNode create(RubyNode[] argumentNodes) {
            return new InjectNodeGen(argumentNodes);
        }

        @GeneratedBy(ArrayNodes.InjectNode.class)
        public static final class InjectNodeGen extends InjectNode {

            /**
             * Two state ints are needed because the inlined helpers together take more bits than
             * state_0_ has free.
             */
            private static final StateField STATE_0_UPDATER =
                    StateField.create(MethodHandles.lookup(), "state_0_");
            private static final StateField STATE_1_UPDATER =
                    StateField.create(MethodHandles.lookup(), "state_1_");
            /**
             * Updaters over the heads of the three cache chains, so a new head can be installed
             * through the field updater rather than a plain write.
             */
            static final ReferenceField<InjectNoInitial0Data> INJECT_NO_INITIAL0_CACHE_UPDATER =
                    ReferenceField.create(MethodHandles.lookup(), "injectNoInitial0_cache", InjectNoInitial0Data.class);
            static final ReferenceField<InjectSymbolNoInitial0Data> INJECT_SYMBOL_NO_INITIAL0_CACHE_UPDATER =
                    ReferenceField.create(MethodHandles.lookup(), "injectSymbolNoInitial0_cache", InjectSymbolNoInitial0Data.class);
            static final ReferenceField<InjectSymbolWithInitial0Data> INJECT_SYMBOL_WITH_INITIAL0_CACHE_UPDATER =
                    ReferenceField.create(MethodHandles.lookup(), "injectSymbolWithInitial0_cache", InjectSymbolWithInitial0Data.class);
            /**
             * The iterator's state takes bits 11 and 12 of state_0_, and its two children live in
             * iteratorNode_field1_ and iteratorNode_field2_.
             */
            private static final ArrayEachIteratorNode INLINED_ITERATOR_NODE = ArrayEachIteratorNodeGen.inline(InlineTarget.create(ArrayEachIteratorNode.class, STATE_0_UPDATER.subUpdater(11, 2), ReferenceField.create(MethodHandles.lookup(), "iteratorNode_field1_", Node.class), ReferenceField.create(MethodHandles.lookup(), "iteratorNode_field2_", Node.class)));
            /**
             * NameToJavaStringNode takes bits 13 to 28 of state_0_ (16 bits) plus bits 0 to 5 of
             * state_1_ (6 bits), 22 bits in all, along with three child slots. Bits 0 to 10 of
             * state_0_ are not given to either inlined node.
             */
            private static final NameToJavaStringNode INLINED_NAME_TO_JAVA_STRING_NODE = NameToJavaStringNodeGen.inline(InlineTarget.create(NameToJavaStringNode.class, STATE_0_UPDATER.subUpdater(13, 16), STATE_1_UPDATER.subUpdater(0, 6), ReferenceField.create(MethodHandles.lookup(), "nameToJavaStringNode_field2_", Node.class), ReferenceField.create(MethodHandles.lookup(), "nameToJavaStringNode_field3_", Node.class), ReferenceField.create(MethodHandles.lookup(), "nameToJavaStringNode_field4_", Node.class)));

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            @Child private RubyNode argumentNodes2_;
            @Child private RubyNode argumentNodes3_;
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            @CompilationFinal @UnsafeAccessedField private int state_1_;
            @Child @UnsafeAccessedField private Node iteratorNode_field1_;
            @Child @UnsafeAccessedField private Node iteratorNode_field2_;
            @Child @UnsafeAccessedField private Node nameToJavaStringNode_field2_;
            @Child @UnsafeAccessedField private Node nameToJavaStringNode_field3_;
            @Child @UnsafeAccessedField private Node nameToJavaStringNode_field4_;
            @CompilationFinal private IntValueProfile arraySizeProfile;
            /**
             * Heads of the per-specialization cache chains. Each stays null until its
             * specialization first caches an entry.
             */
            @Child @UnsafeAccessedField private InjectNoInitial0Data injectNoInitial0_cache;
            @Child @UnsafeAccessedField private InjectSymbolNoInitial0Data injectSymbolNoInitial0_cache;
            /**
             * Unlike the chained InjectSymbolNoInitial0Data entries, which each carry a loop
             * profile, this variant keeps one profile directly on the node.
             */
            @CompilationFinal private LoopConditionProfile injectSymbolNoInitial1_loopProfile_;
            @Child @UnsafeAccessedField private InjectSymbolWithInitial0Data injectSymbolWithInitial0_cache;
            @CompilationFinal private LoopConditionProfile injectSymbolWithInitial1_loopProfile_;

            private InjectNodeGen(RubyNode[] argumentNodes) {
                // Maps array slots to the four children the same way as InitializeCopyNodeGen,
                // with null for any slot the array lacks.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? (RubyNode) argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? (RubyNode) argumentNodes[1] : null;
                this.argumentNodes2_ = argumentNodes != null && 2 < argumentNodes.length ? (RubyNode) argumentNodes[2] : null;
                this.argumentNodes3_ = argumentNodes != null && 3 < argumentNodes.length ? (RubyNode) argumentNodes[3] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // A fresh array is built on each call, so changing the result does not change the
                // node's children.
                return new RubyNode[] { this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_, this.argumentNodes3_ };
            }

            /**
             * Cache entry for the injectNoInitial specialization, holding its own
             * ArrayStoreLibrary.
             */
            @GeneratedBy(ArrayNodes.InjectNode.class)
            @DenyReplace
            private static final class InjectNoInitial0Data extends Node implements SpecializationDataNode {

                /**
                 * Link to the next entry in the chain, or null at its end. The constructor sets
                 * it, so an entry is linked as it is created.
                 */
                @Child InjectNoInitial0Data next_;
                @Child ArrayStoreLibrary stores_;

                InjectNoInitial0Data(InjectNoInitial0Data next_) {
                    this.next_ = next_;
                }

            }

            /**
             * Cache entry for the injectSymbolNoInitial specialization. It pairs a store library
             * with its own loop profile and chains through next_ like the others.
             */
            @GeneratedBy(ArrayNodes.InjectNode.class)
            @DenyReplace
            private static final class InjectSymbolNoInitial0Data extends Node implements SpecializationDataNode {

                @Child InjectSymbolNoInitial0Data next_;
                @Child ArrayStoreLibrary stores_;
                @CompilationFinal LoopConditionProfile loopProfile_;

                InjectSymbolNoInitial0Data(InjectSymbolNoInitial0Data next_) {
                    this.next_ = next_;
                }

            }

            /**
             * Cache entry for the injectSymbolWithInitial specialization. Each entry in the chain
             * has its own store library and loop profile.
             */
            @GeneratedBy(ArrayNodes.InjectNode.class)
            @DenyReplace
            private static final class InjectSymbolWithInitial0Data extends Node implements SpecializationDataNode {

                @Child InjectSymbolWithInitial0Data next_;
                @Child ArrayStoreLibrary stores_;
                @CompilationFinal LoopConditionProfile loopProfile_;

                InjectSymbolWithInitial0Data(InjectSymbolWithInitial0Data next_) {
                    this.next_ = next_;
                }

            }

        }

    }

}
