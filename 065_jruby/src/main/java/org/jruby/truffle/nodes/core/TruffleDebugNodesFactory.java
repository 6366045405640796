/*
 * Builds the Truffle AST nodes for five debug core methods whose behaviour is inherited from
 * TruffleDebugNodes. getFactories hands out one lazily created factory per method. Each factory
 * checks a reflective argument array and builds the node. Four methods use a single node class
 * that reads at most the first argument child and calls the matching superclass method.
 * ArrayStorageInfo instead rewrites itself in place, from uninitialized to a RubyArray-typed node
 * or to a generic node, and records a reason string for each replacement.
 */
package org.jruby.truffle.nodes.core;

import com.oracle.truffle.api.CompilerAsserts;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleOptions;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeInfo;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.api.source.SourceSection;

import org.jruby.truffle.nodes.RubyNode;
import org.jruby.truffle.nodes.RubyTypesGen;
import org.jruby.truffle.runtime.RubyContext;
import org.jruby.truffle.runtime.core.RubyArray;
import org.jruby.truffle.runtime.core.RubyString;

@GeneratedBy(TruffleDebugNodes.class)
public final class TruffleDebugNodesFactory {

    private TruffleDebugNodesFactory() {
    }

    /**
     * Returns a fixed-size list in the order JavaClassOf, ArrayStorageInfo, ParseTree, Tree,
     * FullTree. Each entry comes from getInstance, so repeated calls return the same factory
     * objects inside a new list.
     */
    public static java.util.List<NodeFactory<? extends CoreMethodNode>> getFactories() {
        return java.util.Arrays.<NodeFactory<? extends CoreMethodNode>>asList(JavaClassOfFactory.getInstance(), ArrayStorageInfoFactory.getInstance(), ParseTreeNodeFactory.getInstance(), TreeNodeFactory.getInstance(), FullTreeNodeFactory.getInstance());
    }
    /**
     * Factory for JavaClassOf. It has one node class, so there is no rewriting and the first
     * argument is passed through untyped.
     */
    @GeneratedBy(TruffleDebugNodes.JavaClassOf.class)
    public static final class JavaClassOfFactory implements NodeFactory<TruffleDebugNodes.JavaClassOf> {

        /**
         * Created on the first getInstance call and reused afterwards.
         */
        private static JavaClassOfFactory javaClassOfFactoryInstance;

        private JavaClassOfFactory() {
        }

        @Override
        public TruffleDebugNodes.JavaClassOf createNode(Object... arguments) {
            // Requires exactly three arguments. A null in any position passes both the instanceof
            // check and the cast, so create(null, null, null) is accepted. A call with two
            // arguments, or with a String first, throws IllegalArgumentException.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<TruffleDebugNodes.JavaClassOf> getNodeClass() {
            return TruffleDebugNodes.JavaClassOf.class;
        }

        @Override
        public java.util.List<java.util.List<Class<?>>> getNodeSignatures() {
            // One constructor signature, matching the three types that createNode checks.
            return java.util.Arrays.<java.util.List<Class<?>>>asList(java.util.Arrays.<Class<?>>asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public java.util.List<Class<? extends Node>> getExecutionSignature() {
            // Declares one RubyNode child, which is the argument evaluated at run time as
            // arguments[0].
            return java.util.Arrays.<Class<? extends Node>>asList(RubyNode.class);
        }

        /**
         * Always returns the object-typed node; there is no uninitialized stage for this method.
         */
        public static TruffleDebugNodes.JavaClassOf create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return JavaClassOfObjectNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<TruffleDebugNodes.JavaClassOf> getInstance() {
            if (javaClassOfFactoryInstance == null) {
                javaClassOfFactoryInstance = new JavaClassOfFactory();
            }
            return javaClassOfFactoryInstance;
        }

        @GeneratedBy(TruffleDebugNodes.JavaClassOf.class)
        private abstract static class JavaClassOfBaseNode extends TruffleDebugNodes.JavaClassOf {

            @Children protected final RubyNode[] arguments;

            JavaClassOfBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

        }

        @GeneratedBy(TruffleDebugNodes.JavaClassOf.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class JavaClassOfObjectNode extends JavaClassOfBaseNode {

            JavaClassOfObjectNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                // Evaluates the argument untyped, so any value, array or not, reaches javaClassOf.
                Object argumentValue = arguments[0].execute(frameValue);
                return super.javaClassOf(argumentValue);
            }

            @Override
            public Object execute(VirtualFrame frame) {
                // Callers that want an Object go through the typed executeString. If an
                // UnexpectedResultException escapes, the value it carries is returned instead of
                // being propagated; the other nodes here follow the same pattern.
                try {
                    return executeString(frame);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static TruffleDebugNodes.JavaClassOf createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new JavaClassOfObjectNode(context, sourceSection, arguments);
            }

        }
    }
    /**
     * Factory for ArrayStorageInfo. Nodes start uninitialized and replace themselves on first
     * execution depending on whether the argument is a RubyArray.
     */
    @GeneratedBy(TruffleDebugNodes.ArrayStorageInfo.class)
    public static final class ArrayStorageInfoFactory implements NodeFactory<TruffleDebugNodes.ArrayStorageInfo> {

        private static ArrayStorageInfoFactory arrayStorageInfoFactoryInstance;

        private ArrayStorageInfoFactory() {
        }

        @Override
        public TruffleDebugNodes.ArrayStorageInfo createNode(Object... arguments) {
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<TruffleDebugNodes.ArrayStorageInfo> getNodeClass() {
            return TruffleDebugNodes.ArrayStorageInfo.class;
        }

        @Override
        public java.util.List<java.util.List<Class<?>>> getNodeSignatures() {
            return java.util.Arrays.<java.util.List<Class<?>>>asList(java.util.Arrays.<Class<?>>asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public java.util.List<Class<? extends Node>> getExecutionSignature() {
            return java.util.Arrays.<Class<? extends Node>>asList(RubyNode.class);
        }

        /**
         * Turns an existing node into the generic state, carrying over its context, source section
         * and children through the copy constructor.
         */
        public static TruffleDebugNodes.ArrayStorageInfo createGeneric(TruffleDebugNodes.ArrayStorageInfo replace) {
            return ArrayStorageInfoGenericNode.createSpecialization(replace);
        }

        public static TruffleDebugNodes.ArrayStorageInfo create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            // Fresh nodes always start in the uninitialized state; specialization happens on their
            // first execution.
            return ArrayStorageInfoUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<TruffleDebugNodes.ArrayStorageInfo> getInstance() {
            if (arrayStorageInfoFactoryInstance == null) {
                arrayStorageInfoFactoryInstance = new ArrayStorageInfoFactory();
            }
            return arrayStorageInfoFactoryInstance;
        }

        @GeneratedBy(TruffleDebugNodes.ArrayStorageInfo.class)
        private abstract static class ArrayStorageInfoBaseNode extends TruffleDebugNodes.ArrayStorageInfo {

            /**
             * Shared by every state. On a rewrite the copy constructor hands this array's children
             * to the replacement node.
             */
            @Children protected final RubyNode[] arguments;

            ArrayStorageInfoBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            ArrayStorageInfoBaseNode(ArrayStorageInfoBaseNode fields) {
                super(fields);
                // Clones the array so the replacement owns its own array holding the same child
                // nodes.
                this.arguments = fields.arguments.clone();
            }

            protected final RubyString executeAndSpecialize(int minimum, VirtualFrame frameValue, Object arguments0Value, String reason) {
                // Asserts that this path runs only in the interpreter, because it calls replace
                // and builds strings.
                CompilerAsserts.neverPartOfCompilation();
                String message = ArrayStorageInfoBaseNode.createInfo(reason, arguments0Value);
                // Keeps only bits 0x000C of the caller's minimum state. The uninitialized node
                // passes 0 and the RubyArray node passes 0x0004. State 4 fails the "< 0x0004"
                // test, so a node that has already been specialized to RubyArray, and then sees
                // something else, can only move on to generic and never back.
                int state = (minimum & 0x000C);
                // Example: on the first call with a RubyArray, state is 0, so the node becomes a
                // RubyArray node. On the first call with any other value, it goes straight to
                // generic.
                if (state < 0x0004 && RubyTypesGen.RUBYTYPES.isRubyArray(arguments0Value)) {
                    RubyArray arguments0ValueCasted = RubyTypesGen.RUBYTYPES.asRubyArray(arguments0Value);
                    // Installs the replacement with the reason message, then computes this call's
                    // result on the new node so the current call still returns a value.
                    return replace((ArrayStorageInfoBaseNode) ArrayStorageInfoRubyArrayNode.createSpecialization(this), message).javaClassOf(arguments0ValueCasted);
                }
                // The generic node is installed even for non-array values. The following
                // executeGeneric call then throws for those values during this same call.
                return replace((ArrayStorageInfoBaseNode) ArrayStorageInfoGenericNode.createSpecialization(this), message).executeGeneric(arguments0Value);
            }

            /**
             * Marked as a slow path. The type test runs on every call instead of relying on a
             * typed child execution.
             */
            @CompilerDirectives.SlowPath
            protected final RubyString executeGeneric(Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyArray(arguments0Value)) {
                    RubyArray arguments0ValueCasted = RubyTypesGen.RUBYTYPES.asRubyArray(arguments0Value);
                    return super.javaClassOf(arguments0ValueCasted);
                }
                // Non-array values are rejected with UnsupportedSpecializationException, which
                // names arguments[0] as the child and the offending value. For example, an Integer
                // on the first call installs the generic node and then throws here.
                throw new UnsupportedSpecializationException(this, new Node[] {arguments[0]}, arguments0Value);
            }

            protected static String createInfo(String message, Object arguments0Value) {
                // With DetailedRewriteReasons off, only the reason text is returned. With it on, a
                // RubyArray value yields "reason (arguments0Value = <toString> (RubyArray))", and
                // a null value yields "reason (arguments0Value = null)" with no class name.
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("arguments0Value").append(" = ").append(arguments0Value);
                    if (arguments0Value != null) {
                        builder.append(" (").append(arguments0Value.getClass().getSimpleName()).append(")");
                    }
                builder.append(")");
                return builder.toString();
                } else {
                    return message;
                }
            }

        }

        /**
         * Initial state. It does no work of its own beyond picking the first real specialization.
         */
        @GeneratedBy(TruffleDebugNodes.ArrayStorageInfo.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class ArrayStorageInfoUninitializedNode extends ArrayStorageInfoBaseNode {

            ArrayStorageInfoUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                // Invalidates any compiled code containing this node before the rewrite, so
                // specialization happens in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = arguments[0].execute(frameValue);
                // Passing 0 leaves every specialization open, which lets a RubyArray be
                // specialized as an array.
                return super.executeAndSpecialize(0x0000, frameValue, arguments0Value, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frame) {
                try {
                    return executeString(frame);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static TruffleDebugNodes.ArrayStorageInfo createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new ArrayStorageInfoUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * Fast state that expects the child to produce a RubyArray through typed execution.
         */
        @GeneratedBy(TruffleDebugNodes.ArrayStorageInfo.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ArrayStorageInfoRubyArrayNode extends ArrayStorageInfoBaseNode {

            ArrayStorageInfoRubyArrayNode(ArrayStorageInfoBaseNode fields) {
                super(fields);
            }

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                try {
                    // executeArray throws UnexpectedResultException when the child produces
                    // something else. The cast only restates the declared type.
                    RubyArray arguments0Value_ = (RubyArray) arguments[0].executeArray(frameValue);
                    return super.javaClassOf(arguments0Value_);
                } catch (UnexpectedResultException ex) {
                    // Reuses the value carried by the exception instead of evaluating the child a
                    // second time, so the argument's side effects happen once. Passing 0x0004 then
                    // forces the generic state.
                    Object arguments0Value = ex.getResult();
                    return executeAndSpecialize(0x0004, frameValue, arguments0Value, "Expected arguments0Value instanceof RubyArray");
                }
            }

            @Override
            public Object execute(VirtualFrame frame) {
                try {
                    return executeString(frame);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static TruffleDebugNodes.ArrayStorageInfo createSpecialization(TruffleDebugNodes.ArrayStorageInfo replace) {
                return new ArrayStorageInfoRubyArrayNode((ArrayStorageInfoBaseNode) replace);
            }

        }

        /**
         * Terminal state. Every call evaluates untyped and checks the type in executeGeneric, with
         * no further rewrites.
         */
        @GeneratedBy(TruffleDebugNodes.ArrayStorageInfo.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class ArrayStorageInfoGenericNode extends ArrayStorageInfoBaseNode {

            ArrayStorageInfoGenericNode(ArrayStorageInfoBaseNode fields) {
                super(fields);
            }

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value = arguments[0].execute(frameValue);
                return super.executeGeneric(arguments0Value);
            }

            @Override
            public Object execute(VirtualFrame frame) {
                try {
                    return executeString(frame);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static TruffleDebugNodes.ArrayStorageInfo createSpecialization(TruffleDebugNodes.ArrayStorageInfo replace) {
                return new ArrayStorageInfoGenericNode((ArrayStorageInfoBaseNode) replace);
            }

        }
    }
    /**
     * Factory for ParseTreeNode. Its node evaluates no children.
     */
    @GeneratedBy(TruffleDebugNodes.ParseTreeNode.class)
    public static final class ParseTreeNodeFactory implements NodeFactory<TruffleDebugNodes.ParseTreeNode> {

        private static ParseTreeNodeFactory parseTreeNodeFactoryInstance;

        private ParseTreeNodeFactory() {
        }

        @Override
        public TruffleDebugNodes.ParseTreeNode createNode(Object... arguments) {
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<TruffleDebugNodes.ParseTreeNode> getNodeClass() {
            return TruffleDebugNodes.ParseTreeNode.class;
        }

        @Override
        public java.util.List<java.util.List<Class<?>>> getNodeSignatures() {
            return java.util.Arrays.<java.util.List<Class<?>>>asList(java.util.Arrays.<Class<?>>asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public java.util.List<Class<? extends Node>> getExecutionSignature() {
            // An empty execution signature: no argument is evaluated, even though createNode still
            // takes a RubyNode array.
            return java.util.Arrays.<Class<? extends Node>>asList();
        }

        public static TruffleDebugNodes.ParseTreeNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return ParseTreeDefaultNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<TruffleDebugNodes.ParseTreeNode> getInstance() {
            if (parseTreeNodeFactoryInstance == null) {
                parseTreeNodeFactoryInstance = new ParseTreeNodeFactory();
            }
            return parseTreeNodeFactoryInstance;
        }

        @GeneratedBy(TruffleDebugNodes.ParseTreeNode.class)
        private abstract static class ParseTreeBaseNode extends TruffleDebugNodes.ParseTreeNode {

            /**
             * Stored and adopted, but the default node never reads it.
             */
            @Children protected final RubyNode[] arguments;

            ParseTreeBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

        }

        @GeneratedBy(TruffleDebugNodes.ParseTreeNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ParseTreeDefaultNode extends ParseTreeBaseNode {

            ParseTreeDefaultNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            /**
             * Ignores both the frame and the arguments and returns parseTree's result directly as
             * an Object. Unlike Tree and FullTree, this node has no executeString override.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                return super.parseTree();
            }

            static TruffleDebugNodes.ParseTreeNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new ParseTreeDefaultNode(context, sourceSection, arguments);
            }

        }
    }
    /**
     * Factory for TreeNode, with a single node that evaluates no children.
     */
    @GeneratedBy(TruffleDebugNodes.TreeNode.class)
    public static final class TreeNodeFactory implements NodeFactory<TruffleDebugNodes.TreeNode> {

        private static TreeNodeFactory treeNodeFactoryInstance;

        private TreeNodeFactory() {
        }

        @Override
        public TruffleDebugNodes.TreeNode createNode(Object... arguments) {
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<TruffleDebugNodes.TreeNode> getNodeClass() {
            return TruffleDebugNodes.TreeNode.class;
        }

        @Override
        public java.util.List<java.util.List<Class<?>>> getNodeSignatures() {
            return java.util.Arrays.<java.util.List<Class<?>>>asList(java.util.Arrays.<Class<?>>asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public java.util.List<Class<? extends Node>> getExecutionSignature() {
            // No children are evaluated, so the node's result depends only on the inherited tree
            // method.
            return java.util.Arrays.<Class<? extends Node>>asList();
        }

        public static TruffleDebugNodes.TreeNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            // Always the single default node; no rewrite states exist for this method.
            return TreeDefaultNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<TruffleDebugNodes.TreeNode> getInstance() {
            if (treeNodeFactoryInstance == null) {
                treeNodeFactoryInstance = new TreeNodeFactory();
            }
            return treeNodeFactoryInstance;
        }

        @GeneratedBy(TruffleDebugNodes.TreeNode.class)
        private abstract static class TreeBaseNode extends TruffleDebugNodes.TreeNode {

            @Children protected final RubyNode[] arguments;

            TreeBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

        }

        @GeneratedBy(TruffleDebugNodes.TreeNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class TreeDefaultNode extends TreeBaseNode {

            TreeDefaultNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                // Returns tree() without touching arguments or the frame.
                return super.tree();
            }

            @Override
            public Object execute(VirtualFrame frame) {
                try {
                    return executeString(frame);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static TruffleDebugNodes.TreeNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new TreeDefaultNode(context, sourceSection, arguments);
            }

        }
    }
    /**
     * Factory for FullTreeNode, laid out the same way as TreeNodeFactory.
     */
    @GeneratedBy(TruffleDebugNodes.FullTreeNode.class)
    public static final class FullTreeNodeFactory implements NodeFactory<TruffleDebugNodes.FullTreeNode> {

        private static FullTreeNodeFactory fullTreeNodeFactoryInstance;

        private FullTreeNodeFactory() {
        }

        @Override
        public TruffleDebugNodes.FullTreeNode createNode(Object... arguments) {
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<TruffleDebugNodes.FullTreeNode> getNodeClass() {
            return TruffleDebugNodes.FullTreeNode.class;
        }

        @Override
        public java.util.List<java.util.List<Class<?>>> getNodeSignatures() {
            return java.util.Arrays.<java.util.List<Class<?>>>asList(java.util.Arrays.<Class<?>>asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public java.util.List<Class<? extends Node>> getExecutionSignature() {
            // No children are evaluated for this method either.
            return java.util.Arrays.<Class<? extends Node>>asList();
        }

        public static TruffleDebugNodes.FullTreeNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            // Always the single default node, with no rewriting.
            return FullTreeDefaultNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<TruffleDebugNodes.FullTreeNode> getInstance() {
            if (fullTreeNodeFactoryInstance == null) {
                fullTreeNodeFactoryInstance = new FullTreeNodeFactory();
            }
            return fullTreeNodeFactoryInstance;
        }

        @GeneratedBy(TruffleDebugNodes.FullTreeNode.class)
        private abstract static class FullTreeBaseNode extends TruffleDebugNodes.FullTreeNode {

            @Children protected final RubyNode[] arguments;

            FullTreeBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

        }

        @GeneratedBy(TruffleDebugNodes.FullTreeNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class FullTreeDefaultNode extends FullTreeBaseNode {

            FullTreeDefaultNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                // Returns fullTree() without evaluating any argument.
                return super.fullTree();
            }

            @Override
            public Object execute(VirtualFrame frame) {
                try {
                    return executeString(frame);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static TruffleDebugNodes.FullTreeNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new FullTreeDefaultNode(context, sourceSection, arguments);
            }

        }
    }
}
