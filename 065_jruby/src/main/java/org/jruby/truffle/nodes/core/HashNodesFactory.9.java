/*
 * Builds and runs the Truffle nodes that turn a Ruby hash into a Ruby array through the
 * ToArrayNode's toArray method. The factory hands out nodes that start uninitialized. On its first
 * run such a node evaluates its single child and replaces itself in the tree with one of two
 * nodes: a hash specialization, used when the value is a RubyHash whose isObjectLinkedHashMap
 * guard holds, or a generic node. A hash node whose type check or guard later fails rewrites
 * itself to the generic node. The generic node repeats the checks on every call and throws
 * UnsupportedSpecializationException for any other input.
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
import org.jruby.truffle.nodes.core.HashNodes.ToArrayNode;
import org.jruby.truffle.runtime.RubyContext;
import org.jruby.truffle.runtime.core.RubyArray;
import org.jruby.truffle.runtime.core.RubyHash;

@GeneratedBy(HashNodes.class)
public final class HashNodesFactory {

    @GeneratedBy(HashNodes.ToArrayNode.class)
    public static final class ToArrayNodeFactory implements NodeFactory<ToArrayNode> {

        private ToArrayNodeFactory() {
        }

        @Override
        public ToArrayNode createNode(Object... arguments) {
            // Accepts exactly three arguments, each either null or of the matching type; for
            // example, a call with two arguments or with a String in first position falls to the
            // IllegalArgumentException.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext)
                    && (arguments[1] == null || arguments[1] instanceof SourceSection)
                    && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<ToArrayNode> getNodeClass() {
            return ToArrayNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The only signature listed is the one createNode checks for: context, source section
            // and the child node array.
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.asList(RubyNode.class);
        }

        /**
         * Builds the generic node from an existing node, which must be a ToArrayBaseNode because
         * of the cast in createSpecialization; the new node takes a copy of that node's children.
         */
        public static ToArrayNode createGeneric(ToArrayNode thisNode) {
            return ToArrayGenericNode.createSpecialization(thisNode);
        }

        /**
         * New nodes always start in the uninitialized state, so the first execution decides which
         * specialization is used.
         */
        public static ToArrayNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return ToArrayUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Created on the first getInstance call and returned on every later call.
         */
        private static ToArrayNodeFactory toArrayNodeFactoryInstance;

        public static NodeFactory<ToArrayNode> getInstance() {
            if (toArrayNodeFactoryInstance == null) {
                toArrayNodeFactoryInstance = new ToArrayNodeFactory();
            }
            return toArrayNodeFactoryInstance;
        }

        @GeneratedBy(HashNodes.ToArrayNode.class)
        private abstract static class ToArrayBaseNode extends ToArrayNode {

            /**
             * The child nodes that produce the operands; the shown code only ever evaluates index
             * 0.
             */
            @Children
            protected final RubyNode[] arguments;

            ToArrayBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            ToArrayBaseNode(ToArrayBaseNode copy) {
                super(copy);
                // Clones the child array so the replacement node keeps its own array instead of
                // sharing one with the node it replaces.
                this.arguments = (RubyNode[]) copy.arguments.clone();
            }

            /**
             * minimumState 0 allows the hash specialization. State 1, passed by the hash node
             * after a failed check, skips it, so a failing hash node goes straight to the generic
             * node instead of rewriting to itself again. Trace: an uninitialized node that sees a
             * RubyHash passing the guard becomes a ToArrayRubyHashNode; any other value makes it
             * generic, and executeGeneric0 then throws.
             */
            protected final RubyArray executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, String reason) {
                // Node replacement must only happen in the interpreter, never in compiled code.
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value);
                if (minimumState < 1 && (RubyTypesGen.RUBYTYPES.isRubyHash(arguments0Value))) {
                    RubyHash arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyHash(arguments0Value);
                    if (super.isObjectLinkedHashMap(arguments0ValueCast)) {
                        // The new node is swapped into the parent tree and immediately computes
                        // the result, so the call that triggered the rewrite still returns an
                        // array.
                        return replace((ToArrayBaseNode) ToArrayRubyHashNode.createSpecialization(this), message).toArray(arguments0ValueCast);
                    }
                }
                return replace((ToArrayBaseNode) ToArrayGenericNode.createSpecialization(this), message).executeGeneric0(arguments0Value);
            }

            @CompilerDirectives.SlowPath
            protected final RubyArray executeGeneric0(Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyHash(arguments0Value)) {
                    RubyHash arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyHash(arguments0Value);
                    if (super.isObjectLinkedHashMap(arguments0ValueCast)) {
                        return super.toArray(arguments0ValueCast);
                    }
                }
                // Reports child 0 and the value it produced as the unsupported input.
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0]}, arguments0Value);
            }

            /**
             * Adds the value and its class name only when detailed rewrite reasons are on; for
             * example, reason "Uninitialized monomorphic" with a hash value becomes "Uninitialized
             * monomorphic (arguments0Value = <value> (RubyHash))". A null value omits the class
             * part.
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
                } else {
                    return message;
                }
            }
        }

        @GeneratedBy(HashNodes.ToArrayNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class ToArrayUninitializedNode extends ToArrayBaseNode {

            ToArrayUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
                // Discards any compiled code for this tree before the node rewrites itself.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // The child is evaluated as a plain Object because no type has been observed yet.
                Object arguments0Value = this.arguments[0].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyArray value = executeArray(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static ToArrayNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new ToArrayUninitializedNode(context, sourceSection, arguments);
            }
        }

        @GeneratedBy(HashNodes.ToArrayNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ToArrayRubyHashNode extends ToArrayBaseNode {

            ToArrayRubyHashNode(ToArrayBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyHash arguments0Value;
                try {
                    // Asking the child for a RubyHash directly lets it raise
                    // UnexpectedResultException carrying the actual value when it produces
                    // something else; that value is then passed on with state 1 so the node
                    // rewrites to the generic form.
                    arguments0Value = this.arguments[0].executeRubyHash(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected arguments0Value instanceof RubyHash");
                }
                // The fast path: both the type check and the guard passed, so no rewrite occurs.
                if (super.isObjectLinkedHashMap(arguments0Value)) {
                    return super.toArray(arguments0Value);
                }
                // Reached only when the value is a hash but fails the guard; compiled code is
                // invalidated before the rewrite to the generic node.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize0(1, frameValue, arguments0Value, "One of guards [isObjectLinkedHashMap] failed");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyArray value = executeArray(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static ToArrayNode createSpecialization(ToArrayNode current) {
                return new ToArrayRubyHashNode((ToArrayBaseNode) current);
            }
        }

        @GeneratedBy(HashNodes.ToArrayNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class ToArrayGenericNode extends ToArrayBaseNode {

            ToArrayGenericNode(ToArrayBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
                // Evaluates the child without any type expectation, so a non-hash value reaches
                // executeGeneric0 rather than raising an UnexpectedResultException here.
                Object arguments0Value = this.arguments[0].execute(frameValue);
                return super.executeGeneric0(arguments0Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyArray value = executeArray(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            /**
             * Expects the current node to be a ToArrayBaseNode so that its children can be copied
             * into the generic node.
             */
            static ToArrayNode createSpecialization(ToArrayNode current) {
                return new ToArrayGenericNode((ToArrayBaseNode) current);
            }
        }
    }

}
