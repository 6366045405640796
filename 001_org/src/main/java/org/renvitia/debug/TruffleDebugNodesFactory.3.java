/*
 * Holds one NodeFactory per debug node type, each with a nested node subclass whose execute method
 * evaluates the child nodes taken from a RubyNode array and passes their values to the inherited
 * operation. Each factory is a stateless singleton that reports its node class, the child types
 * execute evaluates and the single RubyNode-array constructor shape that createNode accepts. Two
 * of the node types, the profile-translator and shape nodes, keep a one-bit state that records
 * which argument type they have accepted. The three AST-related nodes and the source-section node
 * instead hand a shared inlined ToCallTargetNode to their operation, and it keeps its state in low
 * bits of the calling node's own state word.
 */
package org.renvitia.debug;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;

import java.lang.invoke.MethodHandles;
import java.util.List;
import org.renvitia.core.cast.ToCallTargetNode;
import org.renvitia.core.cast.ToCallTargetNodeGen;
import org.renvitia.core.string.RubyString;
import org.renvitia.language.RubyDynamicObject;
import org.renvitia.language.RubyNode;

/**
 * Container only; it has no state of its own, and every factory inside it is reached through its
 * static getInstance method.
 */
@GeneratedBy(TruffleDebugNodes.class)
public final class TruffleDebugNodesFactory {

    /**
     * Builds profile-translator nodes, whose operation needs two children: the second child must
     * produce an Integer.
     */
    @GeneratedBy(TruffleDebugNodes.ProfileTranslatorNode.class)
    public static final class ProfileTranslatorNodeFactory implements NodeFactory<TruffleDebugNodes.ProfileTranslatorNode> {

        /**
         * One shared instance is enough because the factory has no fields; getInstance always
         * returns this same object.
         */
        private static final ProfileTranslatorNodeFactory PROFILE_TRANSLATOR_NODE_FACTORY_INSTANCE = new ProfileTranslatorNodeFactory();

        /**
         * Bit 0 of state_0_ records that an Integer second argument has been seen; until then
         * every call goes through executeAndSpecialize.
         */
        @GeneratedBy(TruffleDebugNodes.ProfileTranslatorNode.class)
        public static final class ProfileTranslatorNodeGen extends TruffleDebugNodes.ProfileTranslatorNode {

            /**
             * Children are evaluated in field order, first before second, on every call.
             */
            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;

            /**
             * Compiled code treats this value as a constant, so it may only change after compiled
             * code has been invalidated, as execute does before executeAndSpecialize writes it.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private ProfileTranslatorNodeGen(RubyNode[] argumentNodes) {
                // A missing or short array leaves the matching child null instead of failing here;
                // an array longer than two entries has its extra entries ignored.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            /**
             * Both children run before the state check, so their side effects happen exactly once
             * per call even when the slow path is taken, because their values are passed on
             * instead of re-evaluated.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // Fast path: with bit 0 set and an Integer second value, for example 3, the value
                // is unboxed and the operation runs directly.
                if (state_0 != 0 /* is-active profileTranslator(Object, int) */) {
                    if (argumentNodes1Value_ instanceof Integer) {
                        int argumentNodes1Value__ = (int) ((Integer) argumentNodes1Value_);
                        return profileTranslator(argumentNodes0Value_, argumentNodes1Value__);
                    }
                }
                // Reached when the state is still 0 or the second value is not an Integer;
                // compiled code is discarded so the state change below is seen when the code is
                // compiled again.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Sets bit 0 and calls the operation when the second value is an Integer; the first
             * value is passed through with any type.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes1Value instanceof Integer) {
                    int argumentNodes1Value_ = (int) ((Integer) argumentNodes1Value);
                    // Once set, this bit is never cleared here, so later calls with an Integer
                    // take the fast path in execute.
                    state_0 = state_0 | 0b1 /* add-active profileTranslator(Object, int) */;
                    this.state_0_ = state_0;
                    return profileTranslator(argumentNodes0Value, argumentNodes1Value_);
                }
                // Any other second value, such as a Long 5L or null, is rejected with both child
                // nodes and both values attached for the error report.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
        /**
         * Private so that getInstance is the only route to a factory object.
         */
        private ProfileTranslatorNodeFactory() {
        }

        @Override
        public Class<TruffleDebugNodes.ProfileTranslatorNode> getNodeClass() {
            return TruffleDebugNodes.ProfileTranslatorNode.class;
        }

        /**
         * One entry per child that execute evaluates: two for this node, in the same order as the
         * argument array.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                            RubyNode.class,
                            RubyNode.class);
        }

        /**
         * Declares a single creation shape, one RubyNode array, which is what createNode checks
         * for.
         */
        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                        List.of(
                                RubyNode[].class));
        }

        /**
         * Accepts exactly one argument that is null or a RubyNode array; zero, two, or any other
         * type of argument raises IllegalArgumentException.
         */
        @Override
        public TruffleDebugNodes.ProfileTranslatorNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<TruffleDebugNodes.ProfileTranslatorNode> getInstance() {
            return PROFILE_TRANSLATOR_NODE_FACTORY_INSTANCE;
        }

        /**
         * Marked as never returning a default value, since it always returns a new node.
         */
        @NeverDefault
        public static TruffleDebugNodes.ProfileTranslatorNode create(RubyNode[] argumentNodes) {
            return new ProfileTranslatorNodeGen(argumentNodes);
        }
    }

    /**
     * Builds AST nodes, which take one child and pass its value, together with an inlined
     * call-target conversion node, to the ast operation.
     */
    @GeneratedBy(TruffleDebugNodes.ASTNode.class)
    public static final class ASTNodeFactory implements NodeFactory<TruffleDebugNodes.ASTNode> {

        private static final ASTNodeFactory AS_TNODE_FACTORY_INSTANCE = new ASTNodeFactory();

        /**
         * The inlined ToCallTargetNode field is static and shared by all instances; its per-node
         * state lives in this instance's state_0_ field.
         */
        @GeneratedBy(TruffleDebugNodes.ASTNode.class)
        public static final class ASTNodeGen extends TruffleDebugNodes.ASTNode {

            /**
             * @see #INLINED_TO_CALL_TARGET_NODE_
             */
            private static final InlineSupport.StateField STATE_0_ASTNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");

            /**
             * Taken from index 0 of the constructor array; null when the array is null or empty.
             */
            @Child private RubyNode argumentNodes0_;

            /**
             * Read and written through the StateField updater by its name, so renaming this field
             * breaks the updater lookup; the annotation marks it as accessed that way.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;

            /**
             * The inlined node owns bits 0 to 3 of state_0_ (offset 0, length 4), so any other
             * state added to this field must use bits from 4 upward.
             */
            private static final ToCallTargetNode INLINED_TO_CALL_TARGET_NODE_ = ToCallTargetNodeGen.inline(InlineSupport.InlineTarget.create(ToCallTargetNode.class, STATE_0_ASTNode_UPDATER.subUpdater(0, 4)));

            private ASTNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            /**
             * No type check or specialization here: whatever value the child produces is passed
             * straight to ast.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                return ast(argumentNodes0Value_, INLINED_TO_CALL_TARGET_NODE_);
            }

        }
        private ASTNodeFactory() {
        }

        @Override
        public Class<TruffleDebugNodes.ASTNode> getNodeClass() {
            return TruffleDebugNodes.ASTNode.class;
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
        public TruffleDebugNodes.ASTNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<TruffleDebugNodes.ASTNode> getInstance() {
            return AS_TNODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static TruffleDebugNodes.ASTNode create(RubyNode[] argumentNodes) {
            return new ASTNodeGen(argumentNodes);
        }
    }

    /**
     * Same shape as the AST factory, but the node's execute hands the child value to printAST.
     */
    @GeneratedBy(TruffleDebugNodes.PrintASTNode.class)
    public static final class PrintASTNodeFactory implements NodeFactory<TruffleDebugNodes.PrintASTNode> {

        private static final PrintASTNodeFactory PRINT_AS_TNODE_FACTORY_INSTANCE = new PrintASTNodeFactory();

        /**
         * Like the AST node, it keeps the inlined conversion node's state in bits 0 to 3 of its
         * own state_0_.
         */
        @GeneratedBy(TruffleDebugNodes.PrintASTNode.class)
        public static final class PrintASTNodeGen extends TruffleDebugNodes.PrintASTNode {

            /**
             * @see #INLINED_TO_CALL_TARGET_NODE_
             */
            private static final InlineSupport.StateField STATE_0_PrintASTNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");

            @Child private RubyNode argumentNodes0_;

            /**
             * Must keep the exact name used in the StateField.create call above.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;

            /**
             * Built once when the class loads, from the updater declared above, so the updater
             * must be initialized before this field.
             */
            private static final ToCallTargetNode INLINED_TO_CALL_TARGET_NODE_ = ToCallTargetNodeGen.inline(InlineSupport.InlineTarget.create(ToCallTargetNode.class, STATE_0_PrintASTNode_UPDATER.subUpdater(0, 4)));

            private PrintASTNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // The child value is not checked here; any type checks are left to printAST and
                // the conversion node.
                return printAST(argumentNodes0Value_, INLINED_TO_CALL_TARGET_NODE_);
            }

        }
        private PrintASTNodeFactory() {
        }

        @Override
        public Class<TruffleDebugNodes.PrintASTNode> getNodeClass() {
            return TruffleDebugNodes.PrintASTNode.class;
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
        public TruffleDebugNodes.PrintASTNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<TruffleDebugNodes.PrintASTNode> getInstance() {
            return PRINT_AS_TNODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static TruffleDebugNodes.PrintASTNode create(RubyNode[] argumentNodes) {
            return new PrintASTNodeGen(argumentNodes);
        }
    }

    /**
     * Builds nodes that pass one child value and the inlined conversion node to
     * printSourceSections.
     */
    @GeneratedBy(TruffleDebugNodes.PrintSourceSectionsNode.class)
    public static final class PrintSourceSectionsNodeFactory implements NodeFactory<TruffleDebugNodes.PrintSourceSectionsNode> {

        private static final PrintSourceSectionsNodeFactory PRINT_SOURCE_SECTIONS_NODE_FACTORY_INSTANCE = new PrintSourceSectionsNodeFactory();

        /**
         * Follows the AST node's layout: one child plus inlined conversion state in bits 0 to 3 of
         * state_0_.
         */
        @GeneratedBy(TruffleDebugNodes.PrintSourceSectionsNode.class)
        public static final class PrintSourceSectionsNodeGen extends TruffleDebugNodes.PrintSourceSectionsNode {

            /**
             * @see #INLINED_TO_CALL_TARGET_NODE_
             */
            private static final InlineSupport.StateField STATE_0_PrintSourceSectionsNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");

            @Child private RubyNode argumentNodes0_;

            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;

            /**
             * Static and shared, so it must not hold per-node data itself; each node's state is
             * read through the node's own state_0_.
             */
            private static final ToCallTargetNode INLINED_TO_CALL_TARGET_NODE_ = ToCallTargetNodeGen.inline(InlineSupport.InlineTarget.create(ToCallTargetNode.class, STATE_0_PrintSourceSectionsNode_UPDATER.subUpdater(0, 4)));

            private PrintSourceSectionsNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Evaluates the single child and passes its value on unchanged.
                return printSourceSections(argumentNodes0Value_, INLINED_TO_CALL_TARGET_NODE_);
            }

        }
        private PrintSourceSectionsNodeFactory() {
        }

        @Override
        public Class<TruffleDebugNodes.PrintSourceSectionsNode> getNodeClass() {
            return TruffleDebugNodes.PrintSourceSectionsNode.class;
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
        public TruffleDebugNodes.PrintSourceSectionsNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<TruffleDebugNodes.PrintSourceSectionsNode> getInstance() {
            return PRINT_SOURCE_SECTIONS_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static TruffleDebugNodes.PrintSourceSectionsNode create(RubyNode[] argumentNodes) {
            return new PrintSourceSectionsNodeGen(argumentNodes);
        }
    }

    /**
     * Builds nodes that pass one child value and the inlined conversion node to astSize.
     */
    @GeneratedBy(TruffleDebugNodes.ASTSizeNode.class)
    public static final class ASTSizeNodeFactory implements NodeFactory<TruffleDebugNodes.ASTSizeNode> {

        private static final ASTSizeNodeFactory AS_TSIZE_NODE_FACTORY_INSTANCE = new ASTSizeNodeFactory();

        /**
         * Same inlined-state layout as the other AST-related nodes in this container.
         */
        @GeneratedBy(TruffleDebugNodes.ASTSizeNode.class)
        public static final class ASTSizeNodeGen extends TruffleDebugNodes.ASTSizeNode {

            /**
             * @see #INLINED_TO_CALL_TARGET_NODE_
             */
            private static final InlineSupport.StateField STATE_0_ASTSizeNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");

            @Child private RubyNode argumentNodes0_;

            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;

            /**
             * Uses the four low bits of state_0_; widening this range would overlap any bits added
             * later.
             */
            private static final ToCallTargetNode INLINED_TO_CALL_TARGET_NODE_ = ToCallTargetNodeGen.inline(InlineSupport.InlineTarget.create(ToCallTargetNode.class, STATE_0_ASTSizeNode_UPDATER.subUpdater(0, 4)));

            private ASTSizeNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // The result of astSize is returned as is, without boxing or conversion here.
                return astSize(argumentNodes0Value_, INLINED_TO_CALL_TARGET_NODE_);
            }

        }
        private ASTSizeNodeFactory() {
        }

        @Override
        public Class<TruffleDebugNodes.ASTSizeNode> getNodeClass() {
            return TruffleDebugNodes.ASTSizeNode.class;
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
        public TruffleDebugNodes.ASTSizeNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<TruffleDebugNodes.ASTSizeNode> getInstance() {
            return AS_TSIZE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static TruffleDebugNodes.ASTSizeNode create(RubyNode[] argumentNodes) {
            return new ASTSizeNodeGen(argumentNodes);
        }
    }

    /**
     * Builds shape nodes, which accept only a RubyDynamicObject argument and return a RubyString
     * from shape.
     */
    @GeneratedBy(TruffleDebugNodes.ShapeNode.class)
    public static final class ShapeNodeFactory implements NodeFactory<TruffleDebugNodes.ShapeNode> {

        private static final ShapeNodeFactory SHAPE_NODE_FACTORY_INSTANCE = new ShapeNodeFactory();

        /**
         * Has one specialization; bit 0 of state_0_ records that it is active.
         */
        @GeneratedBy(TruffleDebugNodes.ShapeNode.class)
        public static final class ShapeNodeGen extends TruffleDebugNodes.ShapeNode {

            @Child private RubyNode argumentNodes0_;

            /**
             * Only bit 0 is used; it is set once and never cleared by this class.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private ShapeNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            /**
             * The child is evaluated before the state check, so it runs exactly once per call
             * whichever path is taken.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Fast path once bit 0 is set: a RubyDynamicObject is cast and passed to shape
                // without leaving compiled code.
                if (state_0 != 0 /* is-active shape(RubyDynamicObject) */) {
                    if (argumentNodes0Value_ instanceof RubyDynamicObject) {
                        RubyDynamicObject argumentNodes0Value__ = (RubyDynamicObject) argumentNodes0Value_;
                        return shape(argumentNodes0Value__);
                    }
                }
                // Taken on the first call or when the value is not a RubyDynamicObject; compiled
                // code is invalidated before any state change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Returns RubyString because shape is the only operation it can reach; every other
             * input throws.
             */
            private RubyString executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyDynamicObject) {
                    RubyDynamicObject argumentNodes0Value_ = (RubyDynamicObject) argumentNodes0Value;
                    // Publishing the bit makes later RubyDynamicObject calls use the fast path in
                    // execute.
                    state_0 = state_0 | 0b1 /* add-active shape(RubyDynamicObject) */;
                    this.state_0_ = state_0;
                    return shape(argumentNodes0Value_);
                }
                // Non-object values, such as an Integer or null, are rejected, and the child node
                // and value are attached to the exception.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
        private ShapeNodeFactory() {
        }

        @Override
        public Class<TruffleDebugNodes.ShapeNode> getNodeClass() {
            return TruffleDebugNodes.ShapeNode.class;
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

        /**
         * Like the other factories, it requires exactly one argument, null or a RubyNode array,
         * and rejects anything else.
         */
        @Override
        public TruffleDebugNodes.ShapeNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<TruffleDebugNodes.ShapeNode> getInstance() {
            return SHAPE_NODE_FACTORY_INSTANCE;
        }

        /**
         * Each call builds a new, unspecialized node with state 0, so the first execute always
         * goes through executeAndSpecialize.
         */
        @NeverDefault
        public static TruffleDebugNodes.ShapeNode create(RubyNode[] argumentNodes) {
            return new ShapeNodeGen(argumentNodes);
        }
    }

}
