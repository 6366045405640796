/*
 * Supplies the node factories for the core String methods, and implements the factory and
 * self-rewriting node tree for the string addition method. A call site starts with an
 * uninitialized node. On its first run it evaluates both child nodes and replaces itself with a
 * node typed for two RubyString operands, or with a generic node. The typed node falls back to the
 * generic one as soon as a child yields something other than a RubyString. All variants share one
 * child array and end in the inherited add method.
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

@GeneratedBy(StringNodes.class)
public final class StringNodesFactory {

    private StringNodesFactory() {
    }

    /**
     * Builds a new fixed-size list on each call, but each element is the shared singleton that the
     * matching factory's getInstance returns.
     */
    public static List<NodeFactory<? extends CoreMethodNode>> getFactories() {
        return Arrays.<NodeFactory<? extends CoreMethodNode>>asList(AddNodeFactory.getInstance(), MulNodeFactory.getInstance(), EqualNodeFactory.getInstance(), NotEqualNodeFactory.getInstance(), CompareNodeFactory.getInstance(), ConcatNodeFactory.getInstance(), FormatNodeFactory.getInstance(), GetIndexNodeFactory.getInstance(), MatchOperatorNodeFactory.getInstance(), BytesNodeFactory.getInstance(), ChompNodeFactory.getInstance(), ChompBangNodeFactory.getInstance(), DowncaseNodeFactory.getInstance(), DowncaseBangNodeFactory.getInstance(), DupNodeFactory.getInstance(), EmptyNodeFactory.getInstance(), EncodingNodeFactory.getInstance(), EndWithNodeFactory.getInstance(), ForceEncodingNodeFactory.getInstance(), GsubNodeFactory.getInstance(), GetByteNodeFactory.getInstance(), InspectNodeFactory.getInstance(), InitializeNodeFactory.getInstance(), LjustNodeFactory.getInstance(), MatchNodeFactory.getInstance(), RjustNodeFactory.getInstance(), ScanNodeFactory.getInstance(), SetByteNodeFactory.getInstance(), SizeNodeFactory.getInstance(), SplitNodeFactory.getInstance(), StartWithNodeFactory.getInstance(), SumNodeFactory.getInstance(), ToFNodeFactory.getInstance(), ToINodeFactory.getInstance(), ToSNodeFactory.getInstance(), ToSymNodeFactory.getInstance(), ReverseNodeFactory.getInstance(), ReverseBangNodeFactory.getInstance(), UnpackNodeFactory.getInstance());
    }

    @GeneratedBy(StringNodes.AddNode.class)
    public static final class AddNodeFactory implements NodeFactory<StringNodes.AddNode> {

        private AddNodeFactory() {
        }

        @Override
        public StringNodes.AddNode createNode(Object... arguments) {
            // A null counts as a match for any slot, so create may receive null context, section
            // or children; any other length or type is rejected.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<StringNodes.AddNode> getNodeClass() {
            return StringNodes.AddNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // Only one constructor shape is accepted, matching the check in createNode.
            return Arrays.asList(Arrays.<Class<?>>asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Declares the two child nodes whose values the specializations evaluate, the receiver
            // and the argument of the addition.
            return Arrays.<Class<? extends Node>>asList(RubyNode.class, RubyNode.class);
        }

        /**
         * Swaps an existing node for the generic variant, reusing its context and a copy of its
         * child array, so it skips the typed RubyString stage.
         */
        public static StringNodes.AddNode createGeneric(StringNodes.AddNode thisNode) {
            return AddNodeFactory.AddGenericNode.createSpecialization(thisNode);
        }

        /**
         * Every new call site starts uninitialized and picks its specialization on first
         * execution.
         */
        public static StringNodes.AddNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return AddNodeFactory.AddUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Creates the singleton lazily on first request and returns the same instance afterwards.
         */
        public static NodeFactory<StringNodes.AddNode> getInstance() {
            if (addNodeFactoryInstance == null) {
                addNodeFactoryInstance = new AddNodeFactory();
            }
            return addNodeFactoryInstance;
        }

        private static AddNodeFactory addNodeFactoryInstance;

        @GeneratedBy(StringNodes.AddNode.class)
        private abstract static class AddBaseNode extends StringNodes.AddNode {

            /**
             * Both children are read by index 0 and 1, so the array must hold at least two nodes.
             */
            @Node.Children protected final RubyNode[] arguments;

            AddBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            AddBaseNode(AddNodeFactory.AddBaseNode copy) {
                super(copy);
                // The replacement gets its own copy of the array, holding the same child nodes. It
                // becomes the parent of those nodes without aliasing the old node's array.
                this.arguments = (RubyNode[]) copy.arguments.clone();
            }

            /**
             * Decides the node's next specialization from values that have already been evaluated.
             * It then runs the operation on the new node with those same values, so no child is
             * executed twice. A minimumState of 0 allows the RubyString variant. A value of 1
             * means that variant has already failed, so the node goes straight to the generic one.
             * For example, a typed node that receives an integer on its first child passes 1 and
             * becomes generic.
             */
            protected final RubyString executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                // Node rewriting happens only in the interpreter and must not be compiled.
                CompilerAsserts.neverPartOfCompilation();
                String message = AddNodeFactory.AddBaseNode.createInfo0(reason, arguments0Value, arguments1Value);
                if (minimumState < 1 && (RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value)) && (RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value))) {
                    RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    RubyString arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                    // The replace call swaps this node out of the tree and returns the new node;
                    // add is then invoked on that new node.
                    return replace((AddBaseNode) AddRubyStringNode.createSpecialization(this), message).add(arguments0ValueCast, arguments1ValueCast);
                }
                return replace((AddBaseNode) AddGenericNode.createSpecialization(this), message).executeGeneric0(arguments0Value, arguments1Value);
            }

            @CompilerDirectives.SlowPath
            protected final RubyString executeGeneric0(Object arguments0Value, Object arguments1Value) {
                if ((RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value)) && (RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value))) {
                    RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    RubyString arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                    return super.add(arguments0ValueCast, arguments1ValueCast);
                }
                // No specialization covers a non-RubyString operand, so this reports both child
                // nodes and the values they produced.
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0], this.arguments[1]}, arguments0Value, arguments1Value);
            }

            /**
             * With DetailedRewriteReasons off, only the bare reason is returned. With it on, each
             * value is appended through its string form and, when non-null, its simple class name.
             * For example, two strings give "reason (arguments0Value = a (RubyString),
             * arguments1Value = b (RubyString))", while a null operand shows as "null" with no
             * class.
             */
            protected static String createInfo0(String message, Object arguments0Value, Object arguments1Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("arguments0Value").append(" = ").append(arguments0Value);
                    if (arguments0Value != null) {
                        builder.append(" (").append(arguments0Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(", ");
                    builder.append("arguments1Value").append(" = ").append(arguments1Value);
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

        @GeneratedBy(StringNodes.AddNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class AddUninitializedNode extends AddNodeFactory.AddBaseNode {

            AddUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                // Any compiled code that includes this node is discarded, because the node is
                // about to replace itself.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Both children are evaluated as plain objects, since no type is known yet.
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                Object arguments1Value_ = this.arguments[1].execute(frameValue);
                // Passes state 0 so the typed RubyString variant can still be chosen.
                return super.executeAndSpecialize0(0, frameValue, arguments0Value_, arguments1Value_, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // The exception carries the real result when a typed execution cannot return a
                // RubyString, so it is unwrapped and returned as a plain value.
                try {
                    RubyString value_ = executeString(frameValue);
                    return value_;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static StringNodes.AddNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new AddNodeFactory.AddUninitializedNode(context, sourceSection, arguments);
            }

        }

        @GeneratedBy(StringNodes.AddNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class AddRubyStringNode extends AddNodeFactory.AddBaseNode {

            AddRubyStringNode(AddNodeFactory.AddBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyString arguments0Value_;
                try {
                    // Asks the child for a RubyString directly, avoiding a generic value and a
                    // later type check.
                    arguments0Value_ = this.arguments[0].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The second child is still evaluated before respecializing, so both operands
                    // are computed left to right even when the first one has the wrong type.
                    Object arguments1Value_ = this.arguments[1].execute(frameValue);
                    // State 1 rules out returning to this typed variant, so the node becomes
                    // generic.
                    return super.executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value_, "Expected arguments0Value instanceof RubyString");
                }
                RubyString arguments1Value_;
                try {
                    arguments1Value_ = this.arguments[1].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The first operand is already known, so only the second child's actual value
                    // is taken from the exception.
                    return super.executeAndSpecialize0(1, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof RubyString");
                }
                return super.add(arguments0Value_, arguments1Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyString value_ = executeString(frameValue);
                    return value_;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static StringNodes.AddNode createSpecialization(StringNodes.AddNode current) {
                return new AddNodeFactory.AddRubyStringNode((AddBaseNode) current);
            }

        }

        @GeneratedBy(StringNodes.AddNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class AddGenericNode extends AddNodeFactory.AddBaseNode {

            AddGenericNode(AddNodeFactory.AddBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                // No further rewrite happens from here: every call evaluates both children as
                // objects and checks their types in executeGeneric0.
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                Object arguments1Value_ = this.arguments[1].execute(frameValue);
                return super.executeGeneric0(arguments0Value_, arguments1Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyString value_ = executeString(frameValue);
                    return value_;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static StringNodes.AddNode createSpecialization(StringNodes.AddNode current) {
                return new AddNodeFactory.AddGenericNode((AddBaseNode) current);
            }

        }
    }
}
