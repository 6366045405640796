/*
 * Builds self-rewriting Truffle tree nodes for two string operations, end-with and force-encoding,
 * each of which reads two child nodes. A factory's create returns an uninitialized node. On its
 * first execution that node evaluates both children and replaces itself with a node specialized
 * for two RubyString values, or otherwise with a generic node. The string-specialized node reads
 * its children through executeString; when either value is not a RubyString it rewrites itself to
 * the generic node. The generic node checks the types on every call and throws
 * UnsupportedSpecializationException for anything other than two RubyStrings. The two factories
 * mirror each other and share no state.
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

/**
 * Holds one nested factory per string operation and has no state of its own.
 */
@GeneratedBy(StringNodes.class)
public final class StringNodesFactory {

    /**
     * Factory for end-with nodes: reflective creation through createNode, signature metadata, and
     * the static create and createGeneric entry points.
     */
    @GeneratedBy(StringNodes.EndWithNode.class)
    public static final class EndWithNodeFactory implements NodeFactory<StringNodes.EndWithNode> {

        /**
         * Singleton built on the first getInstance call and returned unchanged on every later
         * call.
         */
        private static EndWithNodeFactory endWithNodeFactoryInstance;

        /**
         * Private, so getInstance is the only way to obtain an instance.
         */
        private EndWithNodeFactory() {
        }

        @Override
        public StringNodes.EndWithNode createNode(Object... arguments) {
            // Accepts exactly three arguments in the order context, source section, child array. A
            // null passes each slot's check because only non-null values are tested with
            // instanceof. For example, two arguments, or a String in slot 0, lead to
            // IllegalArgumentException.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<StringNodes.EndWithNode> getNodeClass() {
            return StringNodes.EndWithNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The one constructor signature, which is the same shape that createNode accepts.
            return Arrays.asList(Arrays.<Class<?>>asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Each execution evaluates two RubyNode children, arguments[0] and then arguments[1].
            return Arrays.<Class<? extends Node>>asList(RubyNode.class, RubyNode.class);
        }

        /**
         * Goes straight to the generic state and copies the children of thisNode. The cast in
         * createSpecialization means thisNode must be one of the base-node subclasses defined
         * here.
         */
        public static StringNodes.EndWithNode createGeneric(StringNodes.EndWithNode thisNode) {
            return EndWithGenericNode.createSpecialization(thisNode);
        }

        /**
         * Every node starts uninitialized; its specialization is decided on the first execution,
         * from the values it actually sees.
         */
        public static StringNodes.EndWithNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return EndWithUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<StringNodes.EndWithNode> getInstance() {
            if (endWithNodeFactoryInstance == null) {
                endWithNodeFactoryInstance = new EndWithNodeFactory();
            }
            return endWithNodeFactoryInstance;
        }

        /**
         * Common base for the uninitialized, string and generic states: it owns the children and
         * the rewrite and fallback logic.
         */
        @GeneratedBy(StringNodes.EndWithNode.class)
        private abstract static class EndWithBaseNode extends StringNodes.EndWithNode {

            /**
             * Child nodes; only indexes 0 and 1 are read. The array-taking constructor stores the
             * caller's array as given.
             */
            @Children protected final RubyNode[] arguments;

            EndWithBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * Copy constructor used during a rewrite. The clone is shallow, so the new node has
             * its own array that points to the same child nodes.
             */
            EndWithBaseNode(EndWithBaseNode node) {
                super(node);
                this.arguments = node.arguments.clone();
            }

            /**
             * Rewrite step that runs in the interpreter only. The state is 0 when called from the
             * uninitialized node and 1 when called from the string node. The test 1 > state holds
             * only for 0, so the string specialization can be chosen only once. Example: the
             * uninitialized node sees two RubyStrings and becomes the string node. If that node
             * later gets a non-string, it calls with state 1 and goes generic, so the node never
             * switches back and forth between states.
             */
            protected final boolean executeAndSpecialize0(int state, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                if (1 > state && (RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value)) && (RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value))) {
                    RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    RubyString arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                    // replace installs the new node in the tree and returns it. The result is then
                    // computed on it from the values already evaluated, so no child runs a second
                    // time.
                    return replace((EndWithBaseNode) EndWithRubyStringNode.createSpecialization(this), message).endWith(arguments0ValueCast, arguments1ValueCast);
                } else {
                    // The generic path takes the already-evaluated values, so if they are not both
                    // strings the UnsupportedSpecializationException comes from this call.
                    return replace((EndWithBaseNode) EndWithGenericNode.createSpecialization(this), message).executeGeneric0(arguments0Value, arguments1Value);
                }
            }

            /**
             * Kept out of compiled fast paths; the generic state runs this type check on every
             * execution.
             */
            @CompilerDirectives.SlowPath
            protected final boolean executeGeneric0(Object arguments0Value, Object arguments1Value) {
                if ((RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value)) && (RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value))) {
                    RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    RubyString arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                    return super.endWith(arguments0ValueCast, arguments1ValueCast);
                } else {
                    // Passes both child nodes and their values so the error shows which inputs did
                    // not match the RubyString pair.
                    throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0], this.arguments[1]}, arguments0Value, arguments1Value);
                }
            }

            /**
             * Builds the reason passed to replace. With DetailedRewriteReasons on, it appends each
             * value and its simple class name, e.g. "Uninitialized monomorphic (arguments0Value =
             * a (RubyString), arguments1Value = b (RubyString))". A null value prints as null with
             * no class suffix.
             */
            protected static String createInfo0(String message, Object arguments0Value, Object arguments1Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("arguments0Value").append(" = ").append(arguments0Value);
                    if (arguments0Value != null) {
                        builder.append(" (").append(arguments0Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(", ").append("arguments1Value").append(" = ").append(arguments1Value);
                    if (arguments1Value != null) {
                        builder.append(" (").append(arguments1Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(")");
                    return builder.toString();
                } else {
                    return message;
                }
            }

        }

        @GeneratedBy(StringNodes.EndWithNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class EndWithUninitializedNode extends EndWithBaseNode {

            EndWithUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                // Invalidates any compiled code containing this node, because the node is about to
                // be replaced.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Both children are evaluated exactly once, index 0 before index 1, before any
                // type decision is made.
                Object arguments0Value = super.arguments[0].execute(frameValue);
                Object arguments1Value = super.arguments[1].execute(frameValue);
                // The state 0 makes the string specialization eligible.
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Boxes the boolean for callers that want an Object. If executeBoolean throws
                // UnexpectedResultException, the value it carries is returned instead.
                boolean value;
                try {
                    value = executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            static StringNodes.EndWithNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new EndWithUninitializedNode(context, sourceSection, arguments);
            }

        }

        @GeneratedBy(StringNodes.EndWithNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class EndWithRubyStringNode extends EndWithBaseNode {

            EndWithRubyStringNode(EndWithBaseNode node) {
                super(node);
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                // The typed read avoids boxing on the fast path. If child 0 yields a non-string,
                // the exception carries the value it produced.
                RubyString arguments0Value_;
                try {
                    arguments0Value_ = super.arguments[0].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    // Child 1 is still evaluated, in its usual order, so the rewrite has both
                    // values and neither child runs twice.
                    Object arguments1Value = super.arguments[1].execute(frameValue);
                    // State 1 forbids choosing the string node again, so this always ends in the
                    // generic node.
                    return super.executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof RubyString");
                }
                RubyString arguments1Value_;
                try {
                    arguments1Value_ = super.arguments[1].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    // Child 0 was already read as a RubyString and is passed on as-is. Only the
                    // value from child 1 failed the type.
                    return super.executeAndSpecialize0(1, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof RubyString");
                }
                // Fast path, reached only when both children returned RubyString through
                // executeString.
                return super.endWith(arguments0Value_, arguments1Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                boolean value;
                try {
                    value = executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            static StringNodes.EndWithNode createSpecialization(StringNodes.EndWithNode current) {
                return new EndWithRubyStringNode((EndWithBaseNode) current);
            }

        }

        @GeneratedBy(StringNodes.EndWithNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class EndWithGenericNode extends EndWithBaseNode {

            EndWithGenericNode(EndWithBaseNode node) {
                super(node);
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                // Both children are read as plain Objects; the type check happens inside
                // executeGeneric0.
                Object arguments0Value = super.arguments[0].execute(frameValue);
                Object arguments1Value = super.arguments[1].execute(frameValue);
                return super.executeGeneric0(arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                boolean value;
                try {
                    value = executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            /**
             * Cast requires current to be one of the base-node subclasses; its children array is
             * cloned by the copy constructor.
             */
            static StringNodes.EndWithNode createSpecialization(StringNodes.EndWithNode current) {
                return new EndWithGenericNode((EndWithBaseNode) current);
            }

        }
    }

    /**
     * Factory for force-encoding nodes. It has the same structure as the end-with factory, but
     * execution yields a RubyString instead of a boolean.
     */
    @GeneratedBy(StringNodes.ForceEncodingNode.class)
    public static final class ForceEncodingNodeFactory implements NodeFactory<StringNodes.ForceEncodingNode> {

        /**
         * Singleton built on the first getInstance call and returned unchanged on every later
         * call.
         */
        private static ForceEncodingNodeFactory forceEncodingNodeFactoryInstance;

        private ForceEncodingNodeFactory() {
        }

        @Override
        public StringNodes.ForceEncodingNode createNode(Object... arguments) {
            // Same three-slot check as the end-with factory: context, source section and child
            // array in that order, with null allowed in each slot.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<StringNodes.ForceEncodingNode> getNodeClass() {
            return StringNodes.ForceEncodingNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.<Class<?>>asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two children, arguments[0] and arguments[1], are evaluated per execution.
            return Arrays.<Class<? extends Node>>asList(RubyNode.class, RubyNode.class);
        }

        /**
         * Goes straight to the generic state; thisNode must be one of the base-node subclasses
         * because of the cast.
         */
        public static StringNodes.ForceEncodingNode createGeneric(StringNodes.ForceEncodingNode thisNode) {
            return ForceEncodingGenericNode.createSpecialization(thisNode);
        }

        public static StringNodes.ForceEncodingNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return ForceEncodingUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<StringNodes.ForceEncodingNode> getInstance() {
            if (forceEncodingNodeFactoryInstance == null) {
                forceEncodingNodeFactoryInstance = new ForceEncodingNodeFactory();
            }
            return forceEncodingNodeFactoryInstance;
        }

        @GeneratedBy(StringNodes.ForceEncodingNode.class)
        private abstract static class ForceEncodingBaseNode extends StringNodes.ForceEncodingNode {

            /**
             * Child nodes; the array-taking constructor keeps the caller's array, and the copy
             * constructor clones it shallowly.
             */
            @Children protected final RubyNode[] arguments;

            ForceEncodingBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            ForceEncodingBaseNode(ForceEncodingBaseNode node) {
                super(node);
                this.arguments = node.arguments.clone();
            }

            /**
             * Same state rule as end-with: only state 0 may pick the string node, while state 1
             * from a failed typed read always goes generic.
             */
            protected final RubyString executeAndSpecialize0(int state, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                if (1 > state && (RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value)) && (RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value))) {
                    RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    RubyString arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                    // The result of forceEncoding on the new node is returned directly as this
                    // execution's value.
                    return replace((ForceEncodingBaseNode) ForceEncodingRubyStringNode.createSpecialization(this), message).forceEncoding(arguments0ValueCast, arguments1ValueCast);
                } else {
                    return replace((ForceEncodingBaseNode) ForceEncodingGenericNode.createSpecialization(this), message).executeGeneric0(arguments0Value, arguments1Value);
                }
            }

            /**
             * Checked on every generic execution; only the pair of two RubyStrings is handled.
             */
            @CompilerDirectives.SlowPath
            protected final RubyString executeGeneric0(Object arguments0Value, Object arguments1Value) {
                if ((RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value)) && (RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value))) {
                    RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    RubyString arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                    return super.forceEncoding(arguments0ValueCast, arguments1ValueCast);
                } else {
                    // Both children and both values go into the exception so the failing
                    // combination is visible.
                    throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0], this.arguments[1]}, arguments0Value, arguments1Value);
                }
            }

            /**
             * With detailed reasons disabled, the message is returned unchanged and no
             * StringBuilder is built.
             */
            protected static String createInfo0(String message, Object arguments0Value, Object arguments1Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("arguments0Value").append(" = ").append(arguments0Value);
                    if (arguments0Value != null) {
                        builder.append(" (").append(arguments0Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(", ").append("arguments1Value").append(" = ").append(arguments1Value);
                    if (arguments1Value != null) {
                        builder.append(" (").append(arguments1Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(")");
                    return builder.toString();
                } else {
                    return message;
                }
            }

        }

        @GeneratedBy(StringNodes.ForceEncodingNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class ForceEncodingUninitializedNode extends ForceEncodingBaseNode {

            ForceEncodingUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                // Compiled code holding this node is invalidated before the node rewrites itself.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Each child is evaluated once, index 0 first.
                Object arguments0Value = super.arguments[0].execute(frameValue);
                Object arguments1Value = super.arguments[1].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Unlike the boolean variant, the RubyString needs no boxing and is returned as
                // the Object result.
                try {
                    RubyString value = executeString(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static StringNodes.ForceEncodingNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new ForceEncodingUninitializedNode(context, sourceSection, arguments);
            }

        }

        @GeneratedBy(StringNodes.ForceEncodingNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ForceEncodingRubyStringNode extends ForceEncodingBaseNode {

            ForceEncodingRubyStringNode(ForceEncodingBaseNode node) {
                super(node);
            }

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyString arguments0Value_;
                try {
                    // If child 0 returns something other than a RubyString, the produced value is
                    // recovered from the exception.
                    arguments0Value_ = super.arguments[0].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    // Child 1 is evaluated here so that both values reach the rewrite with each
                    // child evaluated once.
                    Object arguments1Value = super.arguments[1].execute(frameValue);
                    return super.executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof RubyString");
                }
                RubyString arguments1Value_;
                try {
                    arguments1Value_ = super.arguments[1].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    // Child 0 is already known to be a RubyString; only the value from child 1
                    // triggers the move to generic.
                    return super.executeAndSpecialize0(1, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof RubyString");
                }
                // Fast path when both typed reads succeed.
                return super.forceEncoding(arguments0Value_, arguments1Value_);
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

            static StringNodes.ForceEncodingNode createSpecialization(StringNodes.ForceEncodingNode current) {
                return new ForceEncodingRubyStringNode((ForceEncodingBaseNode) current);
            }

        }

        @GeneratedBy(StringNodes.ForceEncodingNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class ForceEncodingGenericNode extends ForceEncodingBaseNode {

            ForceEncodingGenericNode(ForceEncodingBaseNode node) {
                super(node);
            }

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                // Reads both children untyped and leaves the type check to executeGeneric0, which
                // throws for non-string input.
                Object arguments0Value = super.arguments[0].execute(frameValue);
                Object arguments1Value = super.arguments[1].execute(frameValue);
                return super.executeGeneric0(arguments0Value, arguments1Value);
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

            /**
             * The cast requires current to be one of the base-node subclasses; the new node gets a
             * cloned children array.
             */
            static StringNodes.ForceEncodingNode createSpecialization(StringNodes.ForceEncodingNode current) {
                return new ForceEncodingGenericNode((ForceEncodingBaseNode) current);
            }

        }
    }
}
