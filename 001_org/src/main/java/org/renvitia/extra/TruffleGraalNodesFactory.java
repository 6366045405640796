/*
 * Provides Truffle node factories for ten builtins: each nested factory is a singleton NodeFactory
 * that reports its node class and signatures, checks raw arguments in createNode, and builds a
 * concrete subclass of a node class from TruffleGraalNodes. Each subclass's execute evaluates its
 * child node if it keeps one, then calls the matching inherited method. Nodes that guard their
 * input keep a specialization bitmask in a compilation-final state_0_ field. Execute tests those
 * bits on a fast path; a miss transfers to the interpreter, invalidates compiled code, and lets
 * executeAndSpecialize set the matching bit before running the method. Some nodes also lend bit
 * ranges of these int fields, and extra child slots, to shared inlined helper nodes that find them
 * by field name.
 */
package org.renvitia.extra;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport.InlineTarget;
import com.oracle.truffle.api.dsl.InlineSupport.ReferenceField;
import com.oracle.truffle.api.dsl.InlineSupport.StateField;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;

import java.lang.invoke.MethodHandles;
import java.util.List;

import org.renvitia.core.cast.ToCallTargetNode;
import org.renvitia.core.cast.ToCallTargetNodeGen;
import org.renvitia.core.proc.RubyProc;
import org.renvitia.extra.TruffleGraalNodes.AlwaysSplitNode;
import org.renvitia.extra.TruffleGraalNodes.AssertCompilationConstantNode;
import org.renvitia.extra.TruffleGraalNodes.AssertNotCompiledNode;
import org.renvitia.extra.TruffleGraalNodes.BailoutNode;
import org.renvitia.extra.TruffleGraalNodes.BlackholeNode;
import org.renvitia.extra.TruffleGraalNodes.BoundaryAllowInliningNode;
import org.renvitia.extra.TruffleGraalNodes.BoundaryNode;
import org.renvitia.extra.TruffleGraalNodes.CopyCapturedLocalsNode;
import org.renvitia.extra.TruffleGraalNodes.NeverSplitNode;
import org.renvitia.extra.TruffleGraalNodes.TotalCompilationTimeNode;
import org.renvitia.interop.ToJavaStringNode;
import org.renvitia.interop.ToJavaStringNodeGen;
import org.renvitia.language.RubyContextSourceNode;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypesGen;
import org.renvitia.language.library.RubyStringLibrary;

@GeneratedBy(TruffleGraalNodes.class)
public final class TruffleGraalNodesFactory {

    /**
     * Gives the caller one immutable list of the ten factory singletons, in the same order as the
     * nested factories below, so registration code can iterate every builtin here without naming
     * each one.
     */
    public static List<NodeFactory<? extends RubyContextSourceNode>> getFactories() {
        return List.of(TruffleGraalNodesFactory.AlwaysSplitNodeFactory.getInstance(),
                        TruffleGraalNodesFactory.NeverSplitNodeFactory.getInstance(),
                        TruffleGraalNodesFactory.CopyCapturedLocalsNodeFactory.getInstance(),
                        TruffleGraalNodesFactory.AssertCompilationConstantNodeFactory.getInstance(),
                        TruffleGraalNodesFactory.AssertNotCompiledNodeFactory.getInstance(),
                        TruffleGraalNodesFactory.BailoutNodeFactory.getInstance(),
                        TruffleGraalNodesFactory.BlackholeNodeFactory.getInstance(),
                        TruffleGraalNodesFactory.BoundaryNodeFactory.getInstance(),
                        TruffleGraalNodesFactory.BoundaryAllowInliningNodeFactory.getInstance(),
                        TruffleGraalNodesFactory.TotalCompilationTimeNodeFactory.getInstance());
    }

    /**
     * Singleton factory for AlwaysSplitNode. Every factory in this class repeats the same pattern:
     * a private constructor, a static instance and a node subclass, so a change to one usually
     * belongs in all of them.
     */
    @GeneratedBy(TruffleGraalNodes.AlwaysSplitNode.class)
    public static final class AlwaysSplitNodeFactory implements NodeFactory<AlwaysSplitNode> {
        /**
         * Created once during class initialization; since the constructor is private, getInstance
         * is the only way to reach a factory object.
         */
        private static final TruffleGraalNodesFactory.AlwaysSplitNodeFactory ALWAYS_SPLIT_NODE_FACTORY_INSTANCE = new TruffleGraalNodesFactory.AlwaysSplitNodeFactory();

        private AlwaysSplitNodeFactory() {
        }

        public Class<AlwaysSplitNode> getNodeClass() {
            return AlwaysSplitNode.class;
        }

        /**
         * One child node is evaluated before the specialization runs, so the execution signature
         * lists a single RubyNode.
         */
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        /**
         * createNode accepts exactly one shape: a single RubyNode[] holding the argument nodes.
         */
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        public AlwaysSplitNode createNode(Object... arguments) {
            // A null array is let through because casting null succeeds and the constructor then
            // leaves the child unset. Zero arguments, two arguments, or a non-array such as a lone
            // RubyNode all raise IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<AlwaysSplitNode> getInstance() {
            return ALWAYS_SPLIT_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static AlwaysSplitNode create(RubyNode[] argumentNodes) {
            return new TruffleGraalNodesFactory.AlwaysSplitNodeFactory.AlwaysSplitNodeGen(argumentNodes);
        }

        @GeneratedBy(AlwaysSplitNode.class)
        public static final class AlwaysSplitNodeGen extends AlwaysSplitNode {
            /**
             * Locates the state_0_ field by name through the lookup during class initialization,
             * so renaming that field breaks loading of this class.
             */
            private static final StateField STATE_0_AlwaysSplitNode_UPDATER = StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * The inlined ToCallTargetNode is one static object shared by all AlwaysSplitNodeGen
             * instances. Its per-node state lives in this node's state_0_, in the four bits
             * starting at bit 0 (subUpdater offset 0, length 4), so the shared object works
             * against each node's own cache.
             */
            private static final ToCallTargetNode INLINED_TO_CALL_TARGET_NODE_ = ToCallTargetNodeGen.inline(InlineTarget.create(ToCallTargetNode.class, AlwaysSplitNodeGen.STATE_0_AlwaysSplitNode_UPDATER.subUpdater(0, 4)));
            @Node.Child
            private RubyNode argumentNodes0_;
            /**
             * Holds only the inlined ToCallTargetNode's bits. It is changed through the StateField
             * rather than by direct assignment, which is why it carries the unsafe-access marker.
             * Being compilation-final, compiled code treats its current value as a constant.
             */
            @CompilationFinal
            @UnsafeAccessedField
            private int state_0_;

            private AlwaysSplitNodeGen(RubyNode[] argumentNodes) {
                // Only the first element is kept; further elements are ignored. A null or empty
                // array leaves the child null, so callers must pass at least one node, or the
                // child call in execute throws NullPointerException.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            public Object execute(VirtualFrame frameValue) {
                // The child is evaluated first, and its value goes to alwaysSplit together with
                // the shared inlined node. No type check happens here, so every value reaches the
                // inherited method.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                return this.alwaysSplit(argumentNodes0Value_, AlwaysSplitNodeGen.INLINED_TO_CALL_TARGET_NODE_);
            }
        }
    }

    /**
     * Same shape as AlwaysSplitNodeFactory; only the node class and the final call to neverSplit
     * differ.
     */
    @GeneratedBy(TruffleGraalNodes.NeverSplitNode.class)
    public static final class NeverSplitNodeFactory implements NodeFactory<NeverSplitNode> {
        private static final TruffleGraalNodesFactory.NeverSplitNodeFactory NEVER_SPLIT_NODE_FACTORY_INSTANCE = new TruffleGraalNodesFactory.NeverSplitNodeFactory();

        private NeverSplitNodeFactory() {
        }

        public Class<NeverSplitNode> getNodeClass() {
            return NeverSplitNode.class;
        }

        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        public NeverSplitNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<NeverSplitNode> getInstance() {
            return NEVER_SPLIT_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static NeverSplitNode create(RubyNode[] argumentNodes) {
            return new TruffleGraalNodesFactory.NeverSplitNodeFactory.NeverSplitNodeGen(argumentNodes);
        }

        @GeneratedBy(NeverSplitNode.class)
        public static final class NeverSplitNodeGen extends NeverSplitNode {
            private static final StateField STATE_0_NeverSplitNode_UPDATER = StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Same layout as in AlwaysSplitNodeGen: the shared inlined ToCallTargetNode keeps its
             * state in bits 0 to 3 of this node's state_0_.
             */
            private static final ToCallTargetNode INLINED_TO_CALL_TARGET_NODE_ = ToCallTargetNodeGen.inline(InlineTarget.create(ToCallTargetNode.class, NeverSplitNodeGen.STATE_0_NeverSplitNode_UPDATER.subUpdater(0, 4)));
            @Node.Child
            private RubyNode argumentNodes0_;
            @CompilationFinal
            @UnsafeAccessedField
            private int state_0_;

            private NeverSplitNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            public Object execute(VirtualFrame frameValue) {
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Every child value goes straight to neverSplit with the inlined node, with no
                // guard and no respecialization.
                return this.neverSplit(argumentNodes0Value_, NeverSplitNodeGen.INLINED_TO_CALL_TARGET_NODE_);
            }
        }
    }

    /**
     * Same factory shape as the split nodes, but the node it builds guards its input and can
     * reject values.
     */
    @GeneratedBy(TruffleGraalNodes.CopyCapturedLocalsNode.class)
    public static final class CopyCapturedLocalsNodeFactory implements NodeFactory<CopyCapturedLocalsNode> {
        private static final TruffleGraalNodesFactory.CopyCapturedLocalsNodeFactory COPY_CAPTURED_LOCALS_NODE_FACTORY_INSTANCE = new TruffleGraalNodesFactory.CopyCapturedLocalsNodeFactory();

        private CopyCapturedLocalsNodeFactory() {
        }

        public Class<CopyCapturedLocalsNode> getNodeClass() {
            return CopyCapturedLocalsNode.class;
        }

        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        public CopyCapturedLocalsNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<CopyCapturedLocalsNode> getInstance() {
            return COPY_CAPTURED_LOCALS_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static CopyCapturedLocalsNode create(RubyNode[] argumentNodes) {
            return new TruffleGraalNodesFactory.CopyCapturedLocalsNodeFactory.CopyCapturedLocalsNodeGen(argumentNodes);
        }

        /**
         * Accepts only a RubyProc whose isLambda is true, and tracks whether that single
         * specialization is active in state_0_.
         */
        @GeneratedBy(CopyCapturedLocalsNode.class)
        public static final class CopyCapturedLocalsNodeGen extends CopyCapturedLocalsNode {
            @Node.Child
            private RubyNode argumentNodes0_;
            /**
             * Stays zero until the first lambda arrives; bit 0 then marks the specialization as
             * active. Unlike the split nodes, it is written by plain assignment, so it needs no
             * unsafe-access marker.
             */
            @CompilationFinal
            private int state_0_;

            private CopyCapturedLocalsNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            public Object execute(VirtualFrame frameValue) {
                // Read once into a local so the guard below tests one snapshot of the state.
                int state_0 = this.state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // The fast path needs the specialization already active and a lambda RubyProc. A
                // plain proc, a non-proc value, or a node still at state 0 always takes the slow
                // path.
                if (state_0 != 0 && argumentNodes0Value_ instanceof RubyProc && ((RubyProc)argumentNodes0Value_).isLambda()) {
                    RubyProc argumentNodes0Value__ = (RubyProc)argumentNodes0Value_;
                    return this.copyCapturedLocals(argumentNodes0Value__);
                } else {
                    // Leaving compiled code and invalidating it lets the next compilation see the
                    // updated state. On the very first call the state is 0, so the first execution
                    // always comes here.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return this.executeAndSpecialize(argumentNodes0Value_);
                }
            }

            /**
             * Re-checks the guard in the interpreter, sets bit 0, then runs the copy. Example: a
             * first call with a lambda moves state_0_ from 0 to 1, and execute takes the fast path
             * afterwards. A non-lambda proc leaves the state unchanged and raises
             * UnsupportedSpecializationException naming the child node and the value, again on
             * each such call.
             */
            private RubyProc executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = this.state_0_;
                if (argumentNodes0Value instanceof RubyProc && ((RubyProc)argumentNodes0Value).isLambda()) {
                    RubyProc argumentNodes0Value_ = (RubyProc)argumentNodes0Value;
                    state_0 = state_0 | 1;
                    this.state_0_ = state_0;
                    return this.copyCapturedLocals(argumentNodes0Value_);
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[]{this.argumentNodes0_}, argumentNodes0Value);
                }
            }
        }
    }

    @GeneratedBy(TruffleGraalNodes.AssertCompilationConstantNode.class)
    public static final class AssertCompilationConstantNodeFactory implements NodeFactory<AssertCompilationConstantNode> {
        private static final TruffleGraalNodesFactory.AssertCompilationConstantNodeFactory ASSERT_COMPILATION_CONSTANT_NODE_FACTORY_INSTANCE = new TruffleGraalNodesFactory.AssertCompilationConstantNodeFactory();

        private AssertCompilationConstantNodeFactory() {
        }

        public Class<AssertCompilationConstantNode> getNodeClass() {
            return AssertCompilationConstantNode.class;
        }

        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        public AssertCompilationConstantNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<AssertCompilationConstantNode> getInstance() {
            return ASSERT_COMPILATION_CONSTANT_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static AssertCompilationConstantNode create(RubyNode[] argumentNodes) {
            return new TruffleGraalNodesFactory.AssertCompilationConstantNodeFactory.AssertCompilationConstantNodeGen(argumentNodes);
        }

        @GeneratedBy(AssertCompilationConstantNode.class)
        public static final class AssertCompilationConstantNodeGen extends AssertCompilationConstantNode {
            @Node.Child
            private RubyNode argumentNodes0_;

            private AssertCompilationConstantNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            /**
             * Returns a new one-element array on each call, so edits to the array do not reach the
             * node; the element is null when the node was built without a child.
             */
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[]{this.argumentNodes0_};
            }

            public Object execute(VirtualFrame frameValue) {
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                return this.assertCompilationConstant(argumentNodes0Value_);
            }
        }
    }

    @GeneratedBy(TruffleGraalNodes.AssertNotCompiledNode.class)
    public static final class AssertNotCompiledNodeFactory implements NodeFactory<AssertNotCompiledNode> {
        private static final TruffleGraalNodesFactory.AssertNotCompiledNodeFactory ASSERT_NOT_COMPILED_NODE_FACTORY_INSTANCE = new TruffleGraalNodesFactory.AssertNotCompiledNodeFactory();

        private AssertNotCompiledNodeFactory() {
        }

        public Class<AssertNotCompiledNode> getNodeClass() {
            return AssertNotCompiledNode.class;
        }

        /**
         * No child is evaluated and the single node signature is empty, so this is the only
         * factory here whose createNode takes no arguments.
         */
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of();
        }

        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of());
        }

        public AssertNotCompiledNode createNode(Object... arguments) {
            // Any argument at all, even a null array, is rejected.
            if (arguments.length == 0) {
                return create();
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<AssertNotCompiledNode> getInstance() {
            return ASSERT_NOT_COMPILED_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static AssertNotCompiledNode create() {
            return new TruffleGraalNodesFactory.AssertNotCompiledNodeFactory.AssertNotCompiledNodeGen();
        }

        @GeneratedBy(AssertNotCompiledNode.class)
        public static final class AssertNotCompiledNodeGen extends AssertNotCompiledNode {
            private AssertNotCompiledNodeGen() {
            }

            public Object execute(VirtualFrame frameValue) {
                return this.assertNotCompiled();
            }
        }
    }

    /**
     * Same factory shape as the others; the node it builds accepts only Ruby strings.
     */
    @GeneratedBy(TruffleGraalNodes.BailoutNode.class)
    public static final class BailoutNodeFactory implements NodeFactory<BailoutNode> {
        private static final TruffleGraalNodesFactory.BailoutNodeFactory BAILOUT_NODE_FACTORY_INSTANCE = new TruffleGraalNodesFactory.BailoutNodeFactory();

        private BailoutNodeFactory() {
        }

        public Class<BailoutNode> getNodeClass() {
            return BailoutNode.class;
        }

        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        public BailoutNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<BailoutNode> getInstance() {
            return BAILOUT_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static BailoutNode create(RubyNode[] argumentNodes) {
            return new TruffleGraalNodesFactory.BailoutNodeFactory.BailoutNodeGen(argumentNodes);
        }

        @GeneratedBy(BailoutNode.class)
        public static final class BailoutNodeGen extends BailoutNode {
            /**
             * state_1_ is reserved for the string library, while state_0_ is shared between the
             * specialization flag and the ToJavaStringNode.
             */
            private static final StateField STATE_1_BailoutNode_UPDATER = StateField.create(MethodHandles.lookup(), "state_1_");
            private static final StateField STATE_0_BailoutNode_UPDATER = StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * The library's state fills the six bits starting at bit 0 of state_1_ (offset 0,
             * length 6).
             */
            private static final RubyStringLibrary INLINED_STRINGS_ = RubyStringLibrary.inline(InlineTarget.create(RubyStringLibrary.class, BailoutNodeGen.STATE_1_BailoutNode_UPDATER.subUpdater(0, 6)));
            /**
             * ToJavaStringNode keeps twelve bits of state_0_ starting at bit 1, that is bits 1 to
             * 12, which leaves bit 0 free for the specialization flag. It also needs two node
             * slots, given by field name, so renaming either field breaks class loading.
             */
            private static final ToJavaStringNode INLINED_TO_JAVA_STRING_NODE_ = ToJavaStringNodeGen.inline(InlineTarget.create(ToJavaStringNode.class, BailoutNodeGen.STATE_0_BailoutNode_UPDATER.subUpdater(1, 12), ReferenceField.create(MethodHandles.lookup(), "toJavaStringNode__field1_", Node.class), ReferenceField.create(MethodHandles.lookup(), "toJavaStringNode__field2_", Node.class)));
            @Node.Child
            private RubyNode argumentNodes0_;
            /**
             * Bit 0 is set once the string specialization is active, and bits 1 to 12 belong to
             * the inlined ToJavaStringNode; this class only ever ORs bit 0 in, which keeps those
             * bits intact.
             */
            @CompilationFinal
            @UnsafeAccessedField
            private int state_0_;
            /**
             * Written only through the StateField handed to the string library.
             */
            @CompilationFinal
            @UnsafeAccessedField
            private int state_1_;
            /**
             * Node slot filled by the inlined ToJavaStringNode through its ReferenceField; because
             * it is a child, whatever is stored here becomes part of this node's tree.
             */
            @Node.Child
            @UnsafeAccessedField
            private Node toJavaStringNode__field1_;
            @Node.Child
            @UnsafeAccessedField
            private Node toJavaStringNode__field2_;

            private BailoutNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            /**
             * Returns a fresh one-element array on each call; the element may be null if no child
             * was given.
             */
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[]{this.argumentNodes0_};
            }

            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Both checks are needed: bit 0 says the specialization exists, and isRubyString,
                // run with this node as context for the shared library, confirms that the current
                // value qualifies.
                if ((state_0 & 1) != 0 && BailoutNodeGen.INLINED_STRINGS_.isRubyString(this, argumentNodes0Value_)) {
                    Node node__ = this;
                    // This node itself is passed as the node argument to bailout.
                    return bailout(argumentNodes0Value_, BailoutNodeGen.INLINED_STRINGS_, BailoutNodeGen.INLINED_TO_JAVA_STRING_NODE_, node__);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return this.executeAndSpecialize(argumentNodes0Value_);
                }
            }

            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = this.state_0_;
                Node node__ = null;
                // Records whether a usable specialization was found, either already active or just
                // activated.
                boolean Bailout_duplicateFound_ = false;
                // If bit 0 is already set and the value is a string, the existing specialization
                // is reused and the state is left as it is.
                if ((state_0 & 1) != 0 && BailoutNodeGen.INLINED_STRINGS_.isRubyString(this, argumentNodes0Value)) {
                    Bailout_duplicateFound_ = true;
                    node__ = this;
                }

                // Otherwise a string value sets bit 0. Example: a first call with a Ruby string
                // takes bit 0 of state_0_ from 0 to 1 while keeping the ToJavaStringNode bits, and
                // later string calls take the fast path.
                if (!Bailout_duplicateFound_ && BailoutNodeGen.INLINED_STRINGS_.isRubyString(this, argumentNodes0Value)) {
                    if ((state_0 & 1) == 0) {
                        node__ = this;
                        state_0 = state_0 | 1;
                        this.state_0_ = state_0;
                        Bailout_duplicateFound_ = true;
                    }
                }

                // Any value that is not a Ruby string ends in UnsupportedSpecializationException
                // with the state untouched, and each such call goes through the invalidation
                // again.
                if (Bailout_duplicateFound_) {
                    return bailout(argumentNodes0Value, BailoutNodeGen.INLINED_STRINGS_, BailoutNodeGen.INLINED_TO_JAVA_STRING_NODE_, node__);
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[]{this.argumentNodes0_}, argumentNodes0Value);
                }
            }
        }
    }

    @GeneratedBy(TruffleGraalNodes.BlackholeNode.class)
    public static final class BlackholeNodeFactory implements NodeFactory<BlackholeNode> {
        private static final TruffleGraalNodesFactory.BlackholeNodeFactory BLACKHOLE_NODE_FACTORY_INSTANCE = new TruffleGraalNodesFactory.BlackholeNodeFactory();

        private BlackholeNodeFactory() {
        }

        public Class<BlackholeNode> getNodeClass() {
            return BlackholeNode.class;
        }

        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        public BlackholeNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<BlackholeNode> getInstance() {
            return BLACKHOLE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static BlackholeNode create(RubyNode[] argumentNodes) {
            return new TruffleGraalNodesFactory.BlackholeNodeFactory.BlackholeNodeGen(argumentNodes);
        }

        @GeneratedBy(BlackholeNode.class)
        public static final class BlackholeNodeGen extends BlackholeNode {
            @Node.Child
            private RubyNode argumentNodes0_;
            /**
             * Bits 0 to 4 are the flags for boolean (1), int (2), implicit long (4), double (8)
             * and any other value (16). Bits 5 and 6, selected by mask 96, hold the cast code
             * returned by RubyTypesGen.specializeImplicitLong.
             */
            @CompilationFinal
            private int state_0_;

            private BlackholeNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            /**
             * Returns a fresh one-element array on each call; the element is null when no child
             * was given.
             */
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[]{this.argumentNodes0_};
            }

            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Mask 31 covers the five flag bits. When none is set, the node has not
                // specialized yet and all checks are skipped.
                if ((state_0 & 31) != 0) {
                    // Checks run in the same order in which the slow path picks cases, so, for
                    // example, a boolean is handled here before any later case is tried.
                    if ((state_0 & 1) != 0 && argumentNodes0Value_ instanceof Boolean) {
                        boolean argumentNodes0Value__ = (Boolean)argumentNodes0Value_;
                        return this.blackhole(argumentNodes0Value__);
                    }

                    if ((state_0 & 2) != 0 && argumentNodes0Value_ instanceof Integer) {
                        int argumentNodes0Value__ = (Integer)argumentNodes0Value_;
                        return this.blackhole(argumentNodes0Value__);
                    }

                    // The stored cast code is recovered by masking bits 5 and 6 and shifting right
                    // by 5. For example, code 1 saved with the long flag gives state 4 | 32 = 36,
                    // and (36 & 96) >>> 5 = 1; that code tells isImplicitLong and asImplicitLong
                    // which conversion to use.
                    if ((state_0 & 4) != 0 && RubyTypesGen.isImplicitLong((state_0 & 96) >>> 5, argumentNodes0Value_)) {
                        long argumentNodes0Value__ = RubyTypesGen.asImplicitLong((state_0 & 96) >>> 5, argumentNodes0Value_);
                        return this.blackhole(argumentNodes0Value__);
                    }

                    if ((state_0 & 8) != 0 && argumentNodes0Value_ instanceof Double) {
                        double argumentNodes0Value__ = (Double)argumentNodes0Value_;
                        return this.blackhole(argumentNodes0Value__);
                    }

                    // The generic flag accepts any value, so once it is set no input misses the
                    // fast path, though the typed checks above still win when they match.
                    if ((state_0 & 16) != 0) {
                        return this.blackhole(argumentNodes0Value_);
                    }
                }

                // Reached when no flag is set yet, or when the value matches none of the active
                // cases.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Picks the first matching case in the order boolean, int, implicit long, double,
             * anything else, and ORs its flag into the state, so flags accumulate. Example: true
             * gives 1, a later 2.5 adds 8 for 9, and a value of another type adds 16 for 25; all
             * three then run on the fast path.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = this.state_0_;
                if (argumentNodes0Value instanceof Boolean) {
                    boolean argumentNodes0Value_ = (Boolean)argumentNodes0Value;
                    state_0 |= 1;
                    this.state_0_ = state_0;
                    return this.blackhole(argumentNodes0Value_);
                } else if (argumentNodes0Value instanceof Integer) {
                    int argumentNodes0Value_ = (Integer)argumentNodes0Value;
                    state_0 |= 2;
                    this.state_0_ = state_0;
                    return this.blackhole(argumentNodes0Value_);
                } else {
                    int longCast0;
                    // A zero result means no implicit conversion to long applies, so the double
                    // and generic cases are tried next. A nonzero code is saved from bit 5 up so
                    // the fast path reuses the same conversion.
                    if ((longCast0 = RubyTypesGen.specializeImplicitLong(argumentNodes0Value)) != 0) {
                        long argumentNodes0Value_ = RubyTypesGen.asImplicitLong(longCast0, argumentNodes0Value);
                        state_0 |= longCast0 << 5;
                        state_0 |= 4;
                        this.state_0_ = state_0;
                        return this.blackhole(argumentNodes0Value_);
                    } else if (argumentNodes0Value instanceof Double) {
                        double argumentNodes0Value_ = (Double)argumentNodes0Value;
                        state_0 |= 8;
                        this.state_0_ = state_0;
                        return this.blackhole(argumentNodes0Value_);
                    } else {
                        state_0 |= 16;
                        this.state_0_ = state_0;
                        return this.blackhole(argumentNodes0Value);
                    }
                }
            }
        }
    }

    @GeneratedBy(TruffleGraalNodes.BoundaryNode.class)
    public static final class BoundaryNodeFactory implements NodeFactory<BoundaryNode> {
        private static final TruffleGraalNodesFactory.BoundaryNodeFactory BOUNDARY_NODE_FACTORY_INSTANCE = new TruffleGraalNodesFactory.BoundaryNodeFactory();

        private BoundaryNodeFactory() {
        }

        public Class<BoundaryNode> getNodeClass() {
            return BoundaryNode.class;
        }

        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of();
        }

        /**
         * Although no child is evaluated, createNode still requires one argument that is null or a
         * RubyNode[], to match this signature.
         */
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        public BoundaryNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<BoundaryNode> getInstance() {
            return BOUNDARY_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static BoundaryNode create(RubyNode[] argumentNodes) {
            return new TruffleGraalNodesFactory.BoundaryNodeFactory.BoundaryNodeGen(argumentNodes);
        }

        @GeneratedBy(BoundaryNode.class)
        public static final class BoundaryNodeGen extends BoundaryNode {
            /**
             * The argument nodes are accepted and discarded; execute reads nothing from the frame.
             */
            private BoundaryNodeGen(RubyNode[] argumentNodes) {
            }

            public Object execute(VirtualFrame frameValue) {
                // Calls boundary directly, with no child, guard or state.
                return this.boundary();
            }
        }
    }

    @GeneratedBy(TruffleGraalNodes.BoundaryAllowInliningNode.class)
    public static final class BoundaryAllowInliningNodeFactory implements NodeFactory<BoundaryAllowInliningNode> {
        private static final TruffleGraalNodesFactory.BoundaryAllowInliningNodeFactory BOUNDARY_ALLOW_INLINING_NODE_FACTORY_INSTANCE = new TruffleGraalNodesFactory.BoundaryAllowInliningNodeFactory();

        private BoundaryAllowInliningNodeFactory() {
        }

        public Class<BoundaryAllowInliningNode> getNodeClass() {
            return BoundaryAllowInliningNode.class;
        }

        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of();
        }

        /**
         * Same contract as BoundaryNodeFactory: an empty execution signature, yet createNode
         * requires one RubyNode[] argument.
         */
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        public BoundaryAllowInliningNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<BoundaryAllowInliningNode> getInstance() {
            return BOUNDARY_ALLOW_INLINING_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static BoundaryAllowInliningNode create(RubyNode[] argumentNodes) {
            return new TruffleGraalNodesFactory.BoundaryAllowInliningNodeFactory.BoundaryAllowInliningNodeGen(argumentNodes);
        }

        @GeneratedBy(BoundaryAllowInliningNode.class)
        public static final class BoundaryAllowInliningNodeGen extends BoundaryAllowInliningNode {
            /**
             * Like BoundaryNodeGen, ignores the argument array; execute calls
             * boundaryAllowInlining directly.
             */
            private BoundaryAllowInliningNodeGen(RubyNode[] argumentNodes) {
            }

            public Object execute(VirtualFrame frameValue) {
                return this.boundaryAllowInlining();
            }
        }
    }

    @GeneratedBy(TruffleGraalNodes.TotalCompilationTimeNode.class)
    public static final class TotalCompilationTimeNodeFactory implements NodeFactory<TotalCompilationTimeNode> {
        private static final TruffleGraalNodesFactory.TotalCompilationTimeNodeFactory TOTAL_COMPILATION_TIME_NODE_FACTORY_INSTANCE = new TruffleGraalNodesFactory.TotalCompilationTimeNodeFactory();

        private TotalCompilationTimeNodeFactory() {
        }

        public Class<TotalCompilationTimeNode> getNodeClass() {
            return TotalCompilationTimeNode.class;
        }

        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of();
        }

        public List<List<Class<?>>> getNodeSignatures() {
            // Same as the two boundary factories: one RubyNode[] argument is required even though
            // no child is kept.
            return List.of(List.of(RubyNode[].class));
        }

        public TotalCompilationTimeNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<TotalCompilationTimeNode> getInstance() {
            return TOTAL_COMPILATION_TIME_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static TotalCompilationTimeNode create(RubyNode[] argumentNodes) {
            return new TruffleGraalNodesFactory.TotalCompilationTimeNodeFactory.TotalCompilationTimeNodeGen(argumentNodes);
        }

        @GeneratedBy(TotalCompilationTimeNode.class)
        public static final class TotalCompilationTimeNodeGen extends TotalCompilationTimeNode {
            /**
             * Ignores the argument array; execute only returns the result of totalCompilationTime,
             * with no child and no state.
             */
            private TotalCompilationTimeNodeGen(RubyNode[] argumentNodes) {
            }

            public Object execute(VirtualFrame frameValue) {
                return this.totalCompilationTime();
            }
        }
    }
}
