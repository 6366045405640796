/*
 * Runs two Ruby string operations, in-place reverse and unpack, as Truffle AST nodes, each handed
 * out by a NodeFactory singleton whose nodes start in an uninitialized state. On its first
 * execution an uninitialized node evaluates its child argument nodes and then replaces itself in
 * the tree. It becomes either a monomorphic node that asks its children for RubyString values
 * through typed execute calls, or a generic node that checks the types on every call. A
 * monomorphic node that receives a non-string value calls the same specialization routine, which
 * then rewrites it to the generic node, so a node only moves from uninitialized to monomorphic to
 * generic. All variants keep the child array in a shared base class and pass the real work to
 * reverse or unpack inherited from StringNodes.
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
import org.jruby.truffle.runtime.core.RubyArray;
import org.jruby.truffle.runtime.core.RubyString;

@GeneratedBy(StringNodes.class)
public final class StringNodesFactory {

    @GeneratedBy(StringNodes.ReverseBangNode.class)
    public static final class ReverseBangNodeFactory implements NodeFactory<StringNodes.ReverseBangNode> {

        private ReverseBangNodeFactory() {
        }

        @Override
        public StringNodes.ReverseBangNode createNode(Object... arguments) {
            // Only a three-element argument list is accepted, and each slot may be null or the
            // expected type, because every instanceof test is paired with a null test; a list of
            // two arguments, or a String in the first slot, reaches the IllegalArgumentException
            // below.
            if (arguments.length == 3) {
                if ((arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                    return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
                }
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<StringNodes.ReverseBangNode> getNodeClass() {
            return StringNodes.ReverseBangNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The single signature lists the same three parameter types that create takes, in the
            // same order.
            return Arrays.<List<Class<?>>> asList(Arrays.<Class<?>> asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One RubyNode child is evaluated per execution; its value is the string passed to
            // reverse.
            return Arrays.<Class<? extends Node>> asList(RubyNode.class);
        }

        /**
         * Skips the uninitialized and monomorphic states and wraps the given node straight into
         * the generic form; the cast inside createSpecialization requires thisNode to be a
         * ReverseBangBaseNode.
         */
        public static StringNodes.ReverseBangNode createGeneric(StringNodes.ReverseBangNode thisNode) {
            return ReverseBangGenericNode.createSpecialization(thisNode);
        }

        /**
         * Every node made through the factory starts uninitialized and specializes on its first
         * execution.
         */
        public static StringNodes.ReverseBangNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return ReverseBangUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<StringNodes.ReverseBangNode> getInstance() {
            // The instance is created lazily on the first call and the same object is returned
            // afterwards.
            if (reverseBangNodeFactoryInstance == null) {
                reverseBangNodeFactoryInstance = new ReverseBangNodeFactory();
            }
            return reverseBangNodeFactoryInstance;
        }

        private static ReverseBangNodeFactory reverseBangNodeFactoryInstance;

        @GeneratedBy(StringNodes.ReverseBangNode.class)
        private abstract static class ReverseBangBaseNode extends StringNodes.ReverseBangNode {

            /**
             * Child nodes that produce the operands; for reverse only index 0 is read.
             */
            @Children protected final RubyNode[] arguments;

            ReverseBangBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            ReverseBangBaseNode(ReverseBangBaseNode copy) {
                super(copy);
                // A replacement node is built from the node it replaces; the array clone is
                // shallow, so the new node gets its own array holding the same child node objects.
                this.arguments = (RubyNode[]) copy.arguments.clone();
            }

            /**
             * Chooses and installs the next state for the values just evaluated. minimumState is 0
             * from the uninitialized node, which allows the string specialization, and 1 from the
             * monomorphic node, which forbids it so a failed string node cannot rewrite to itself.
             * Traced: uninitialized with a RubyString goes to monomorphic; uninitialized with any
             * other value goes to generic, whose executeGeneric0 then throws; monomorphic with a
             * non-string goes to generic.
             */
            protected final RubyString executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, String reason) {
                // Rewriting the tree may only happen in the interpreter, never in compiled code.
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value);
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value)) {
                    RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    // replace swaps the new node into the parent and returns it, so the value
                    // already in hand is handled by the new node at once; the message is recorded
                    // as the rewrite reason.
                    return replace((ReverseBangBaseNode) ReverseBangRubyStringNode.createSpecialization(this), message).reverse(arguments0ValueCast);
                } else {
                    return replace((ReverseBangBaseNode) ReverseBangGenericNode.createSpecialization(this), message).executeGeneric0(arguments0Value);
                }
            }

            /**
             * Marked as a slow path for the compiler; it type-checks on each call, which is what
             * the generic state relies on.
             */
            @CompilerDirectives.SlowPath
            protected final RubyString executeGeneric0(Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value)) {
                    RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    return super.reverse(arguments0ValueCast);
                } else {
                    // Any non-string value ends here, and the exception carries the child node and
                    // the offending value for error reporting.
                    throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0]}, arguments0Value);
                }
            }

            /**
             * Extra detail is added only when DetailedRewriteReasons is on; with a null value the
             * result is the reason followed by " (arguments0Value = null)", and the class-name
             * part is left out because of the null check.
             */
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
                }
                return message;
            }

        }
        @GeneratedBy(StringNodes.ReverseBangNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class ReverseBangUninitializedNode extends ReverseBangBaseNode {

            ReverseBangUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                // Leaves compiled code and invalidates it, because this node is about to be
                // replaced.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // The untyped execute is used because no type has been settled yet.
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value_, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // The caught exception carries the actual result when the typed path cannot return
                // it as a RubyString, so the untyped execute still returns that value.
                try {
                    return executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static StringNodes.ReverseBangNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new ReverseBangUninitializedNode(context, sourceSection, arguments);
            }

        }
        @GeneratedBy(StringNodes.ReverseBangNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ReverseBangRubyStringNode extends ReverseBangBaseNode {

            ReverseBangRubyStringNode(ReverseBangBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyString arguments0Value_;
                try {
                    // The typed call lets the child hand back a RubyString directly; if it
                    // produces something else it throws UnexpectedResultException carrying that
                    // value.
                    arguments0Value_ = this.arguments[0].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    // Passing 1 rules out the string state again, so this node is rewritten to the
                    // generic one.
                    return super.executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected arguments0Value instanceof RubyString");
                }
                // Fast path: the child produced a RubyString, so reverse runs with no further
                // checks.
                return super.reverse(arguments0Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static StringNodes.ReverseBangNode createSpecialization(StringNodes.ReverseBangNode current) {
                return new ReverseBangRubyStringNode((ReverseBangBaseNode) current);
            }

        }
        @GeneratedBy(StringNodes.ReverseBangNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class ReverseBangGenericNode extends ReverseBangBaseNode {

            ReverseBangGenericNode(ReverseBangBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                // The generic state evaluates the child untyped and leaves all checking to
                // executeGeneric0 on every call.
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                return super.executeGeneric0(arguments0Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static StringNodes.ReverseBangNode createSpecialization(StringNodes.ReverseBangNode current) {
                return new ReverseBangGenericNode((ReverseBangBaseNode) current);
            }

        }    }

    @GeneratedBy(StringNodes.UnpackNode.class)
    public static final class UnpackNodeFactory implements NodeFactory<StringNodes.UnpackNode> {

        private UnpackNodeFactory() {
        }

        @Override
        public StringNodes.UnpackNode createNode(Object... arguments) {
            // Same rule as the reverse factory: three arguments, each null or the expected type,
            // or an IllegalArgumentException.
            if (arguments.length == 3) {
                if ((arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                    return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
                }
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<StringNodes.UnpackNode> getNodeClass() {
            return StringNodes.UnpackNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.<List<Class<?>>> asList(Arrays.<Class<?>> asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two RubyNode children are evaluated per execution, and both must yield RubyString
            // values for unpack to run.
            return Arrays.<Class<? extends Node>> asList(RubyNode.class, RubyNode.class);
        }

        /**
         * Wraps the given node straight into the generic form; it must be an UnpackBaseNode for
         * the cast in createSpecialization.
         */
        public static StringNodes.UnpackNode createGeneric(StringNodes.UnpackNode thisNode) {
            return UnpackGenericNode.createSpecialization(thisNode);
        }

        public static StringNodes.UnpackNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return UnpackUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<StringNodes.UnpackNode> getInstance() {
            // Lazily created on the first call and reused afterwards.
            if (unpackNodeFactoryInstance == null) {
                unpackNodeFactoryInstance = new UnpackNodeFactory();
            }
            return unpackNodeFactoryInstance;
        }

        private static UnpackNodeFactory unpackNodeFactoryInstance;

        @GeneratedBy(StringNodes.UnpackNode.class)
        private abstract static class UnpackBaseNode extends StringNodes.UnpackNode {

            /**
             * Index 0 and index 1 hold the two operand nodes, evaluated in that order.
             */
            @Children protected final RubyNode[] arguments;

            UnpackBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            UnpackBaseNode(UnpackBaseNode copy) {
                super(copy);
                this.arguments = (RubyNode[]) copy.arguments.clone();
            }

            /**
             * Same state rules as the reverse version, with two values instead of one.
             */
            protected final RubyArray executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                // Both values must be strings for the monomorphic state; if either is not, for
                // example a RubyString and an Integer, the node goes straight to generic, and
                // executeGeneric0 then throws.
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value)) {
                    RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    RubyString arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                    return replace((UnpackBaseNode) UnpackRubyStringNode.createSpecialization(this), message).unpack(arguments0ValueCast, arguments1ValueCast);
                } else {
                    return replace((UnpackBaseNode) UnpackGenericNode.createSpecialization(this), message).executeGeneric0(arguments0Value, arguments1Value);
                }
            }

            @CompilerDirectives.SlowPath
            protected final RubyArray executeGeneric0(Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value)) {
                    RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    RubyString arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                    return super.unpack(arguments0ValueCast, arguments1ValueCast);
                } else {
                    // Both child nodes and both values go into the exception, even when only one
                    // of them is not a string.
                    throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0], this.arguments[1]}, arguments0Value, arguments1Value);
                }
            }

            /**
             * Builds the same detail text as the one-value version, with the two values separated
             * by a comma inside one pair of parentheses.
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
                }
                return message;
            }

        }
        @GeneratedBy(StringNodes.UnpackNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class UnpackUninitializedNode extends UnpackBaseNode {

            UnpackUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
                // Leaves compiled code and invalidates it, since this node will replace itself.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Children are evaluated in order, child 0 before child 1, untyped because no type
                // is settled yet.
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                Object arguments1Value_ = this.arguments[1].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value_, arguments1Value_, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Returns the value carried by the exception when the result cannot be given as a
                // RubyArray through the typed path.
                try {
                    return executeArray(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static StringNodes.UnpackNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new UnpackUninitializedNode(context, sourceSection, arguments);
            }

        }
        @GeneratedBy(StringNodes.UnpackNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class UnpackRubyStringNode extends UnpackBaseNode {

            UnpackRubyStringNode(UnpackBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyString arguments0Value_;
                try {
                    arguments0Value_ = this.arguments[0].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    // When the first child is not a string, the second has not run yet, so it is
                    // evaluated here untyped; the specialization routine then has both values and
                    // evaluation order stays child 0 then child 1.
                    return super.executeAndSpecialize0(1, frameValue, ex.getResult(), this.arguments[1].execute(frameValue), "Expected arguments0Value instanceof RubyString");
                }
                RubyString arguments1Value_;
                try {
                    arguments1Value_ = this.arguments[1].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The first value is already known to be a string and is passed along with the
                    // second child's non-string result; passing 1 sends the node to generic.
                    return super.executeAndSpecialize0(1, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof RubyString");
                }
                // Fast path: both children produced strings, so unpack runs with no further
                // checks.
                return super.unpack(arguments0Value_, arguments1Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeArray(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static StringNodes.UnpackNode createSpecialization(StringNodes.UnpackNode current) {
                return new UnpackRubyStringNode((UnpackBaseNode) current);
            }

        }
        @GeneratedBy(StringNodes.UnpackNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class UnpackGenericNode extends UnpackBaseNode {

            UnpackGenericNode(UnpackBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
                // Both children are evaluated untyped on every call, then checked together in
                // executeGeneric0.
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                Object arguments1Value_ = this.arguments[1].execute(frameValue);
                return super.executeGeneric0(arguments0Value_, arguments1Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeArray(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static StringNodes.UnpackNode createSpecialization(StringNodes.UnpackNode current) {
                // The current node must be an UnpackBaseNode, whose copy constructor clones the
                // child array into the generic node.
                return new UnpackGenericNode((UnpackBaseNode) current);
            }

        }    }

}
