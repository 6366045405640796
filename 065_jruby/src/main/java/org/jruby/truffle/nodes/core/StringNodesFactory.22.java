/*
 * Computes the size of a Ruby string through a node that rewrites itself according to the values
 * it sees. The factory always builds an uninitialized node. On its first execution, that node
 * evaluates its first argument child. It then replaces itself with a string-specialized node if
 * the value is a RubyString, or with a generic node otherwise. The string node reads its argument
 * as a string and moves to the generic node the first time that read fails. The generic node
 * checks the type on every call. Each replacement copies the shared argument children across, so
 * they survive every rewrite.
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
import org.jruby.truffle.nodes.core.StringNodes.SizeNode;
import org.jruby.truffle.runtime.RubyContext;
import org.jruby.truffle.runtime.core.RubyString;

// Node factories for the string nodes.
@GeneratedBy(StringNodes.class)
public final class StringNodesFactory {

    // Factory for the string size node and the node variants that the size node specializes into at run time.
    @GeneratedBy(StringNodes.SizeNode.class)
    public static final class SizeNodeFactory implements NodeFactory<SizeNode> {

        /**
         * Singleton filled in on the first getInstance call and returned unchanged afterwards.
         */
        private static SizeNodeFactory sizeNodeFactoryInstance;

        private SizeNodeFactory() {
        }

        @Override
        public SizeNode createNode(Object... arguments) {
            // Accepts exactly three arguments, in the order context, source section and children
            // array. Any of them may be null, but a wrong type or a different count throws
            // IllegalArgumentException before a node is built.
            if (arguments.length != 3 || (!(arguments[0] == null || arguments[0] instanceof RubyContext)) || (!(arguments[1] == null || arguments[1] instanceof SourceSection)) || (!(arguments[2] == null || arguments[2] instanceof RubyNode[]))) {
                throw new IllegalArgumentException("Invalid create signature.");
            }
            return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
        }

        @Override
        public Class<SizeNode> getNodeClass() {
            return SizeNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The one constructor signature listed here is the same one that createNode checks.
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.asList(RubyNode.class);
        }

        /**
         * Jumps straight to the generic variant and skips the string specialization. The cast
         * inside requires thisNode to be one of this factory's variants.
         */
        public static SizeNode createGeneric(SizeNode thisNode) {
            return SizeGenericNode.createSpecialization(thisNode);
        }

        /**
         * New nodes start uninitialized, so the first value seen decides the specialization.
         */
        public static SizeNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return SizeUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<SizeNode> getInstance() {
            if (sizeNodeFactoryInstance == null) {
                sizeNodeFactoryInstance = new SizeNodeFactory();
            }
            return sizeNodeFactoryInstance;
        }

        @GeneratedBy(SizeNode.class)
        private abstract static class SizeBaseNode extends SizeNode {

            /**
             * Only arguments[0] is ever evaluated, as the string whose size is taken.
             */
            @Node.Children protected final RubyNode[] arguments;

            SizeBaseNode(SizeBaseNode copy) {
                super((copy));
                // The copy gets its own array holding the same child nodes, so the replacing node
                // owns its children once replace runs.
                this.arguments = (RubyNode[]) copy.arguments.clone();
            }

            SizeBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * Picks the next variant, installs it and executes it at once with the value already
             * computed, so the child is not evaluated twice. minimumState 0, from the
             * uninitialized node, lets a RubyString choose the string variant. minimumState 1,
             * from the string node whose type guess just failed, forces the generic variant even
             * for a string. For example, an uninitialized node given an Integer becomes the
             * generic node, which then throws.
             */
            protected final int executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, String reason) {
                // Rewriting the tree happens only in the interpreter and never inside compiled
                // code.
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value);
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value)) {
                    RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    return replace((SizeBaseNode) SizeRubyStringNode.createSpecialization(this), message).size(arguments0ValueCast);
                } else {
                    return replace((SizeBaseNode) SizeGenericNode.createSpecialization(this), message).executeGeneric0(arguments0Value);
                }
            }

            @CompilerDirectives.SlowPath
            protected final int executeGeneric0(Object arguments0Value) {
                // Any value other than a RubyString, null included, ends in
                // UnsupportedSpecializationException, which names the first child and the
                // offending value.
                if (RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value)) {
                    RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    return super.size(arguments0ValueCast);
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[] { this.arguments[0] }, arguments0Value);
                }
            }

            /**
             * With detailed rewrite reasons on, the value and its class name are appended, giving
             * a message like "reason (arguments0Value = v (RubyString))". A null value gets no
             * class part.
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
        @GeneratedBy(SizeNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class SizeUninitializedNode extends SizeBaseNode {

            SizeUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public int executeIntegerFixnum(VirtualFrame frameValue) throws UnexpectedResultException {
                // Leaves compiled code and invalidates it, since this node is about to be
                // replaced.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                // State 0 keeps the string variant available for a RubyString value.
                return super.executeAndSpecialize0(0, frameValue, arguments0Value_, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Boxes the int result. If executeIntegerFixnum throws UnexpectedResultException,
                // the value it carries is returned as is.
                int result;
                try {
                    result = executeIntegerFixnum(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return result;
            }

            static SizeNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new SizeUninitializedNode(context, sourceSection, arguments);
            }

        }
        @GeneratedBy(SizeNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class SizeRubyStringNode extends SizeBaseNode {

            SizeRubyStringNode(SizeBaseNode copy) {
                super(copy);
            }

            @Override
            public int executeIntegerFixnum(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyString arguments0Value_;
                try {
                    // Asks the child for a RubyString directly. A child that produces something
                    // else throws, with the actual value attached.
                    arguments0Value_ = this.arguments[0].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    // State 1 rules this variant out, so one type miss switches permanently to the
                    // generic node.
                    return super.executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected arguments0Value instanceof RubyString");
                }
                return super.size(arguments0Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Boxes the int, passing through the result carried by any
                // UnexpectedResultException.
                int result;
                try {
                    result = executeIntegerFixnum(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return result;
            }

            static SizeNode createSpecialization(SizeNode current) {
                return new SizeRubyStringNode((SizeBaseNode) current);
            }

        }
        @GeneratedBy(SizeNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class SizeGenericNode extends SizeBaseNode {

            SizeGenericNode(SizeBaseNode copy) {
                super(copy);
            }

            @Override
            public int executeIntegerFixnum(VirtualFrame frameValue) throws UnexpectedResultException {
                // Evaluates the child as a plain Object with no type expectation, so this variant
                // never rewrites itself again.
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                return super.executeGeneric0(arguments0Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // The same boxing wrapper as the other variants.
                int result;
                try {
                    result = executeIntegerFixnum(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return result;
            }

            /**
             * Built from the current node so that its children carry over into the generic
             * variant.
             */
            static SizeNode createSpecialization(SizeNode current) {
                return new SizeGenericNode((SizeBaseNode) current);
            }

        }
    }

}
