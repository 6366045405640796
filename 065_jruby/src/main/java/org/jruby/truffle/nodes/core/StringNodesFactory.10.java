/*
 * Supplies node factories for two string operations, Downcase and DowncaseBang, each of which
 * builds an AST node that rewrites itself as it learns the type of its single child value. The
 * public create method always returns an uninitialized node. On its first run that node evaluates
 * child 0 and replaces itself with either a RubyString-only node or a generic node. The RubyString
 * node asks its child for a RubyString directly and rewrites to the generic node the first time
 * that fails. Both operations share this structure line for line, and every path ends in the
 * inherited downcase method.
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

import java.util.Arrays;
import java.util.List;

import org.jruby.truffle.nodes.RubyNode;
import org.jruby.truffle.nodes.RubyTypesGen;
import org.jruby.truffle.runtime.RubyContext;
import org.jruby.truffle.runtime.core.RubyString;

// Generated node factories and specialised node classes for the StringNodes operations.
@GeneratedBy(StringNodes.class)
public final class StringNodesFactory {

    /**
     * Factory for downcase nodes; it only checks arguments and hands them to the uninitialized
     * specialization, never choosing a specialized form itself.
     */
    @GeneratedBy(StringNodes.DowncaseNode.class)
    public static final class DowncaseNodeFactory implements NodeFactory<StringNodes.DowncaseNode> {

        private DowncaseNodeFactory() {
        }

        /**
         * Reflective entry point; the argument list must match the one signature reported by
         * getNodeSignatures.
         */
        @Override
        public StringNodes.DowncaseNode createNode(Object... arguments) {
            // Exactly three arguments are required, and each may be null or an instance of its
            // expected type, so a null context or source section passes this check and reaches the
            // constructor unchanged.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<StringNodes.DowncaseNode> getNodeClass() {
            return StringNodes.DowncaseNode.class;
        }

        /**
         * A single constructor shape is reported, matching the three-way check in createNode.
         */
        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        /**
         * The node evaluates one RubyNode child, which is the value later read from arguments[0].
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.asList(RubyNode.class);
        }

        /**
         * Jumps straight to the generic state, skipping the uninitialized and RubyString states;
         * the passed node must be a DowncaseBaseNode because the copy constructor casts it.
         */
        public static StringNodes.DowncaseNode createGeneric(StringNodes.DowncaseNode thisNode) {
            return DowncaseGenericNode.createSpecialization(thisNode);
        }

        /**
         * Every node built here starts uninitialized and only picks a specialization on its first
         * execution.
         */
        public static StringNodes.DowncaseNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return DowncaseUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Cached factory instance, created on the first call to getInstance and then reused.
         */
        private static DowncaseNodeFactory downcaseNodeFactoryInstance;

        public static NodeFactory<StringNodes.DowncaseNode> getInstance() {
            if (downcaseNodeFactoryInstance == null) {
                downcaseNodeFactoryInstance = new DowncaseNodeFactory();
            }
            return downcaseNodeFactoryInstance;
        }

        /**
         * Holds the child array and the rewrite logic shared by the three specializations, so each
         * subclass only decides how it reads its child.
         */
        @GeneratedBy(StringNodes.DowncaseNode.class)
        private abstract static class DowncaseBaseNode extends StringNodes.DowncaseNode {

            /**
             * Child nodes of this node; only index 0 is ever read or reported.
             */
            @Node.Children protected final RubyNode[] arguments;

            DowncaseBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * Used when one specialization replaces another; the new node keeps the same context,
             * source section and children.
             */
            DowncaseBaseNode(DowncaseBaseNode copy) {
                super(copy);
                // clone gives the replacement its own array, holding the same child nodes, so the
                // old and new parent never share one array instance.
                this.arguments = copy.arguments.clone();
            }

            /**
             * Picks and installs the next state, then finishes the current call on the new node so
             * the caller still gets a result. minimumState 0 comes from the uninitialized node and
             * allows the RubyString state; 1 comes from the RubyString node after a type miss and
             * forces the generic state. For example, a first call with a RubyString installs
             * DowncaseRubyStringNode; if a later call yields a non-string value, this runs with 1
             * and installs DowncaseGenericNode.
             */
            protected final RubyString executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value);
                // Guarded by minimumState so a node that has already failed as RubyString-only is
                // never rewritten back into that state.
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value)) {
                    RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    // replace swaps this node out of the tree and returns the new node, so
                    // downcase runs on the replacement, with the rewrite reason recorded.
                    return replace((DowncaseBaseNode) DowncaseRubyStringNode.createSpecialization(this), message).downcase(arguments0ValueCast);
                }
                // Any value that is not a RubyString, or any call from the RubyString state, ends
                // up here; a non-string value then fails inside executeGeneric0.
                return replace((DowncaseBaseNode) DowncaseGenericNode.createSpecialization(this), message).executeGeneric0(arguments0Value);
            }

            /**
             * Checks the value's type on every call instead of trusting a speculation, and is
             * marked as a slow path so it is kept apart from the compiled fast path.
             */
            @CompilerDirectives.SlowPath
            protected final RubyString executeGeneric0(Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value)) {
                    RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    return super.downcase(arguments0ValueCast);
                }
                // No specialization accepts a value that is not a RubyString, so the error carries
                // child 0 and the offending value.
                throw new UnsupportedSpecializationException(this, new Node[] { arguments[0] }, arguments0Value);
            }

            /**
             * Builds the rewrite reason passed to replace. With DetailedRewriteReasons on, a
             * string value yields text like "Uninitialized monomorphic (arguments0Value = abc
             * (RubyString))". Otherwise the plain reason is returned unchanged.
             */
            protected static String createInfo0(String message, Object arguments0Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("arguments0Value").append(" = ").append(arguments0Value);
                    // A null value prints as "arguments0Value = null" with no class suffix, which
                    // avoids calling getClass on null.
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
         * Starting state, created by create; it holds no type speculation and is replaced on its
         * first execution.
         */
        @GeneratedBy(StringNodes.DowncaseNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class DowncaseUninitializedNode extends DowncaseBaseNode {

            DowncaseUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            /**
             * Runs only once per node, since executeAndSpecialize0 replaces it before returning.
             */
            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                // Invalidates any compiled code containing this node and continues in the
                // interpreter, so the tree rewrite that follows is not built into compiled code.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = arguments[0].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, "Uninitialized monomorphic");
            }

            /**
             * Object entry point shared in form by all three states: it delegates to executeString
             * and passes through any value that arrives wrapped in UnexpectedResultException.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyString value = executeString(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    // The value that did not fit the RubyString return type is handed back as a
                    // plain Object instead of being lost.
                    return ex.getResult();
                }
            }

            static StringNodes.DowncaseNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new DowncaseUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * Speculates that child 0 always yields a RubyString, which lets it call the child's typed
         * executeString with no check of its own.
         */
        @GeneratedBy(StringNodes.DowncaseNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class DowncaseRubyStringNode extends DowncaseBaseNode {

            DowncaseRubyStringNode(DowncaseBaseNode copy) {
                super(copy);
            }

            /**
             * Fast path while the speculation holds; the first non-string value rewrites this node
             * to the generic state.
             */
            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyString arguments0Value_;
                try {
                    arguments0Value_ = arguments[0].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The child reports the value it actually produced in the exception, and that
                    // value is used to finish this call after the rewrite to the generic node.
                    return super.executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected arguments0Value instanceof RubyString");
                }
                return super.downcase(arguments0Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyString value = executeString(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static StringNodes.DowncaseNode createSpecialization(StringNodes.DowncaseNode current) {
                return new DowncaseRubyStringNode((DowncaseBaseNode) current);
            }

        }

        /**
         * Final state, reached after the RubyString speculation fails or through createGeneric; it
         * never rewrites itself again.
         */
        @GeneratedBy(StringNodes.DowncaseNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class DowncaseGenericNode extends DowncaseBaseNode {

            DowncaseGenericNode(DowncaseBaseNode copy) {
                super(copy);
            }

            /**
             * Evaluates the child as an untyped Object and leaves the type check to
             * executeGeneric0, which throws for anything other than a RubyString.
             */
            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value = arguments[0].execute(frameValue);
                return super.executeGeneric0(arguments0Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyString value = executeString(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static StringNodes.DowncaseNode createSpecialization(StringNodes.DowncaseNode current) {
                return new DowncaseGenericNode((DowncaseBaseNode) current);
            }

        }

    }
    /**
     * Factory for the bang variant; its members mirror DowncaseNodeFactory, differing only in the
     * node types they build.
     */
    @GeneratedBy(StringNodes.DowncaseBangNode.class)
    public static final class DowncaseBangNodeFactory implements NodeFactory<StringNodes.DowncaseBangNode> {

        private DowncaseBangNodeFactory() {
        }

        @Override
        public StringNodes.DowncaseBangNode createNode(Object... arguments) {
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<StringNodes.DowncaseBangNode> getNodeClass() {
            return StringNodes.DowncaseBangNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.asList(RubyNode.class);
        }

        public static StringNodes.DowncaseBangNode createGeneric(StringNodes.DowncaseBangNode thisNode) {
            return DowncaseBangGenericNode.createSpecialization(thisNode);
        }

        public static StringNodes.DowncaseBangNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return DowncaseBangUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Cached factory instance for the bang variant, filled in lazily by getInstance.
         */
        private static DowncaseBangNodeFactory downcaseBangNodeFactoryInstance;

        public static NodeFactory<StringNodes.DowncaseBangNode> getInstance() {
            if (downcaseBangNodeFactoryInstance == null) {
                downcaseBangNodeFactoryInstance = new DowncaseBangNodeFactory();
            }
            return downcaseBangNodeFactoryInstance;
        }

        /**
         * Shared state and rewrite logic for the bang variant's three specializations, with the
         * same child array, copy rule and state order as DowncaseBaseNode.
         */
        @GeneratedBy(StringNodes.DowncaseBangNode.class)
        private abstract static class DowncaseBangBaseNode extends StringNodes.DowncaseBangNode {

            @Node.Children protected final RubyNode[] arguments;

            DowncaseBangBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            DowncaseBangBaseNode(DowncaseBangBaseNode copy) {
                super(copy);
                this.arguments = copy.arguments.clone();
            }

            /**
             * Same state choice as in DowncaseBaseNode: 0 may move to the RubyString state, while
             * 1 always moves to the generic state.
             */
            protected final RubyString executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value);
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value)) {
                    RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    // The replacement node finishes this call by invoking the inherited downcase
                    // method on the cast string.
                    return replace((DowncaseBangBaseNode) DowncaseBangRubyStringNode.createSpecialization(this), message).downcase(arguments0ValueCast);
                }
                return replace((DowncaseBangBaseNode) DowncaseBangGenericNode.createSpecialization(this), message).executeGeneric0(arguments0Value);
            }

            @CompilerDirectives.SlowPath
            protected final RubyString executeGeneric0(Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value)) {
                    RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    return super.downcase(arguments0ValueCast);
                }
                throw new UnsupportedSpecializationException(this, new Node[] { arguments[0] }, arguments0Value);
            }

            protected static String createInfo0(String message, Object arguments0Value) {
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
         * Starting state of the bang variant, replaced on first execution after the interpreter
         * transfer.
         */
        @GeneratedBy(StringNodes.DowncaseBangNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class DowncaseBangUninitializedNode extends DowncaseBangBaseNode {

            DowncaseBangUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = arguments[0].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyString value = executeString(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static StringNodes.DowncaseBangNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new DowncaseBangUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * Bang-variant state that assumes child 0 yields a RubyString.
         */
        @GeneratedBy(StringNodes.DowncaseBangNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class DowncaseBangRubyStringNode extends DowncaseBangBaseNode {

            DowncaseBangRubyStringNode(DowncaseBangBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyString arguments0Value_;
                try {
                    arguments0Value_ = arguments[0].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    // A type miss from the child moves this node to the generic state with the
                    // value the child produced.
                    return super.executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected arguments0Value instanceof RubyString");
                }
                return super.downcase(arguments0Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyString value = executeString(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static StringNodes.DowncaseBangNode createSpecialization(StringNodes.DowncaseBangNode current) {
                return new DowncaseBangRubyStringNode((DowncaseBangBaseNode) current);
            }

        }

        /**
         * Final bang-variant state; every call evaluates the child as an Object and type-checks it
         * in executeGeneric0.
         */
        @GeneratedBy(StringNodes.DowncaseBangNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class DowncaseBangGenericNode extends DowncaseBangBaseNode {

            DowncaseBangGenericNode(DowncaseBangBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                // A value that is not a RubyString leads to UnsupportedSpecializationException
                // instead of any further rewrite.
                Object arguments0Value = arguments[0].execute(frameValue);
                return super.executeGeneric0(arguments0Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyString value = executeString(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static StringNodes.DowncaseBangNode createSpecialization(StringNodes.DowncaseBangNode current) {
                return new DowncaseBangGenericNode((DowncaseBangBaseNode) current);
            }

        }

    }
}
