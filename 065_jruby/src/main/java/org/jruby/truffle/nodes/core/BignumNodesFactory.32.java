/*
 * Builds and rewrites the Truffle AST node for the Bignum right-shift operation, which reads a
 * big-integer operand and an int shift count from two child nodes. A node starts uninitialized,
 * and its first run replaces it with a typed node that records which implicit type each operand
 * arrived as. When a later value fails that typed node's check, the node moves under a polymorphic
 * head. The head evaluates the children once and passes the values down a chain of typed links
 * that ends in an uninitialized link. When the chain grows too long, or the values fit no
 * specialization, the head is replaced by a generic node that checks types on every call. Every
 * rewrite goes through executeAndSpecialize0 in the shared base class.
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

import java.math.BigInteger;
import java.util.Arrays;
import java.util.List;

import org.jruby.truffle.nodes.RubyNode;
import org.jruby.truffle.nodes.RubyTypesGen;
import org.jruby.truffle.runtime.RubyContext;

@GeneratedBy(BignumNodes.class)
public final class BignumNodesFactory {

    /**
     * Its constructor is private, so callers reach it through getInstance or the static create
     * methods.
     */
    @GeneratedBy(BignumNodes.RightShiftNode.class)
    public static final class RightShiftNodeFactory implements NodeFactory<BignumNodes.RightShiftNode> {

        private RightShiftNodeFactory() {
        }

        @Override
        public BignumNodes.RightShiftNode createNode(Object... arguments) {
            // Accepts exactly three arguments (context, source section and child array), each
            // either null or of the listed type. Any other shape, such as two arguments or a
            // String in the first slot, raises IllegalArgumentException.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof org.jruby.truffle.runtime.RubyContext) && (arguments[1] == null || arguments[1] instanceof com.oracle.truffle.api.source.SourceSection) && (arguments[2] == null || arguments[2] instanceof org.jruby.truffle.nodes.RubyNode[])) {
                return create((org.jruby.truffle.runtime.RubyContext) arguments[0], (com.oracle.truffle.api.source.SourceSection) arguments[1], (org.jruby.truffle.nodes.RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<BignumNodes.RightShiftNode> getNodeClass() {
            return BignumNodes.RightShiftNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The single accepted constructor signature, matching the check in createNode.
            return Arrays.asList(Arrays.asList(org.jruby.truffle.runtime.RubyContext.class, com.oracle.truffle.api.source.SourceSection.class, org.jruby.truffle.nodes.RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // The node has two evaluated children: the value to shift and the shift count.
            return Arrays.asList(RubyNode.class, RubyNode.class);
        }

        /**
         * Starting state of every node made by create, and the tail link of each polymorphic
         * chain; it holds no type information and specializes itself on first use.
         */
        @GeneratedBy(BignumNodes.RightShiftNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class RightShiftUninitializedNode extends RightShiftBaseNode {

            RightShiftUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            RightShiftUninitializedNode(RightShiftBaseNode copy) {
                super(copy);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Leaves compiled code and invalidates it, because the node is about to replace
                // itself.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value = arguments[1].execute(frameValue);
                // Minimum state 0 lets executeAndSpecialize0 pick the BigInteger specialization if
                // the values fit.
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized monomorphic");
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Node root = this;
                int depth = 0;
                // Counts parent hops up to the polymorphic head; for head, typed link, then this
                // node, the loop stops at depth 2.
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth++;
                } while (!(root instanceof org.jruby.truffle.nodes.core.BignumNodesFactory.RightShiftNodeFactory.RightShiftPolymorphicNode));
                if (depth > 4) {
                    // we contain 4 types already so rewrite us to the generic node
                    return root.replace((RightShiftBaseNode) RightShiftGenericNode.createSpecialization((RightShiftBaseNode) root), "Polymorphic limit reached (4)").executeGeneric0(arguments0Value, arguments1Value);
                }
                // we did not find the type yet so create a new node.
                next0 = new RightShiftUninitializedNode(this);
                // A fresh uninitialized tail is attached first, so that if this node becomes a
                // typed link, the new link copies it as its next0 and the chain keeps an open end.
                Object result = executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized polymorphic (" + depth + "/4)");
                // executeAndSpecialize0 clears next0 when it falls back to the generic node, so a
                // non-null value here means this node became a typed link and the head's types are
                // refreshed along the chain.
                if (this.next0 != null) {
                    ((RightShiftPolymorphicNode) root).updateTypes((RightShiftPolymorphicNode) root);
                }
                return result;
            }

            /**
             * An uninitialized link ends the chain, so there is nothing further to pass the update
             * to.
             */
            @Override
            protected void updateTypes(RightShiftPolymorphicNode polymorphic) {
                
            }

            @Override
            public RightShiftBaseNode copyWithConstructor() {
                return new RightShiftUninitializedNode(this);
            }

            /**
             * Used by create; the node keeps the given child array as is.
             */
            static BignumNodes.RightShiftNode createSpecialization(org.jruby.truffle.runtime.RubyContext context, com.oracle.truffle.api.source.SourceSection sourceSection, org.jruby.truffle.nodes.RubyNode[] arguments) {
                return new RightShiftUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * Monomorphic specialization for a big-integer first operand and an int second operand.
         * For each operand it remembers the implicit source type seen when the node was created.
         */
        @GeneratedBy(BignumNodes.RightShiftNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class RightShiftBigIntegerNode extends RightShiftBaseNode {

            /**
             * BigInteger.class selects the direct executeBignum path; any other class selects the
             * generic execute path with conversion.
             */
            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            RightShiftBigIntegerNode(RightShiftBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                // Keeps the successor of the node it replaces, so a typed link inserted into a
                // chain stays connected to the uninitialized tail.
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                BigInteger arguments0Value_;
                try {
                    arguments0Value_ = this.executeArgumentsBigInteger0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value = arguments[1].execute(frameValue);
                    return this.executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof BigInteger");
                }
                int arguments1Value_;
                try {
                    arguments1Value_ = this.executeArgumentsInt1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // Both children have run by now, so the unboxed first operand is passed along
                    // with the unexpected second value.
                    return this.executeAndSpecialize0(1, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof int");
                }
                // Both operands matched, so the result comes from leftShift inherited from
                // BignumNodes.RightShiftNode.
                return super.leftShift(arguments0Value_, arguments1Value_);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // As a chain link, this node does not evaluate children. The head's values are
                // tested against this link's recorded implicit types, and a miss passes them to
                // the next link.
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value, arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value, arguments1ValueImplicitType)) {
                    BigInteger arguments0Value_ = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value, arguments0ValueImplicitType);
                    int arguments1Value_ = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value, arguments1ValueImplicitType);
                    return super.leftShift(arguments0Value_, arguments1Value_);
                } else {
                    return this.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                }
            }

            @Override
            protected void updateTypes(RightShiftPolymorphicNode polymorphic) {
                super.updateTypes(polymorphic);
            }

            @Override
            public RightShiftBaseNode copyWithConstructor() {
                // The copy carries the same recorded types; executeAndSpecialize0 uses it to build
                // the first typed link of a new chain.
                return new RightShiftBigIntegerNode(this, this.arguments0ValueImplicitType, this.arguments1ValueImplicitType);
            }

            static BignumNodes.RightShiftNode createSpecialization(BignumNodes.RightShiftNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new RightShiftBigIntegerNode((RightShiftBaseNode) current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

        }

        /**
         * Head of a chain of typed links. It owns the real child nodes, while links copied into
         * the chain have their argument slots set to null.
         */
        @GeneratedBy(BignumNodes.RightShiftNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class RightShiftPolymorphicNode extends RightShiftBaseNode {

            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;
            @CompilerDirectives.CompilationFinal private Class<?> arguments1ValuePolymorphicType;

            RightShiftPolymorphicNode(RightShiftBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Each child is evaluated once per call, and the values are dispatched down the
                // chain starting at next0.
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value = arguments[1].execute(frameValue);
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(RightShiftPolymorphicNode polymorphic) {
                // Starts the type-update walk at the first link.
                next0.updateTypes(polymorphic);
            }

            @Override
            public RightShiftBaseNode copyWithConstructor() {
                return new RightShiftPolymorphicNode(this);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // The head dispatches to its links and is not itself a link, so this path is not
                // expected to run.
                throw new AssertionError("Should not be reached.");
            }

        }

        /**
         * Final state once specialization gives up: it rechecks operand types on every call
         * through executeGeneric0 and does not rewrite itself again.
         */
        @GeneratedBy(BignumNodes.RightShiftNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class RightShiftGenericNode extends RightShiftBaseNode {

            RightShiftGenericNode(RightShiftBaseNode copy) {
                super(copy);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value = arguments[1].execute(frameValue);
                return super.executeGeneric0(arguments0Value, arguments1Value);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // The generic node replaces a whole chain, so it is not expected to sit inside
                // one.
                throw new AssertionError("Should not be reached.");
            }

            @Override
            protected void updateTypes(RightShiftPolymorphicNode polymorphic) {
                
            }

            @Override
            public RightShiftBaseNode copyWithConstructor() {
                return new RightShiftGenericNode(this);
            }

            static BignumNodes.RightShiftNode createSpecialization(BignumNodes.RightShiftNode current) {
                return new RightShiftGenericNode((RightShiftBaseNode) current);
            }

        }

        /**
         * Shared state and rewrite logic for all node kinds: the child array, plus the next0 link
         * used when nodes form a polymorphic chain.
         */
        @GeneratedBy(BignumNodes.RightShiftNode.class)
        private abstract static class RightShiftBaseNode extends BignumNodes.RightShiftNode {

            /**
             * In a chain, only the head keeps real children; copied links have both slots null.
             */
            @Node.Children protected final RubyNode[] arguments;
            /**
             * Next link of a polymorphic chain; null for a standalone node.
             */
            @Node.Child protected RightShiftBaseNode next0;

            RightShiftBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            RightShiftBaseNode(RightShiftBaseNode copy) {
                super(copy);
                // The array is cloned so that nulling slots in a copy, as executeAndSpecialize0
                // does, leaves the original's children in place.
                this.arguments = (RubyNode[]) copy.arguments.clone();
            }

            protected abstract Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value);

            /**
             * By default the update passes down the chain; the uninitialized and generic nodes
             * override this with an empty body.
             */
            protected void updateTypes(RightShiftPolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            /**
             * Evaluates the first child as a BigInteger in the way its recorded implicit type
             * requires. A mismatch surfaces as UnexpectedResultException, which the caller handles
             * by respecializing.
             */
            protected final BigInteger executeArgumentsBigInteger0(VirtualFrame frameValue, Class<?> arguments0ValueImplicitType_) throws UnexpectedResultException {
                BigInteger arguments0Value_;
                if (arguments0ValueImplicitType_ == BigInteger.class) {
                    arguments0Value_ = arguments[0].executeBignum(frameValue);
                } else {
                    arguments0Value_ = RubyTypesGen.RUBYTYPES.unboxBignum(RubyTypesGen.RUBYTYPES.expectRubyBignum(arguments[0].execute(frameValue)));
                }
                return arguments0Value_;
            }

            /**
             * Does the same for the second child as an int, using executeIntegerFixnum when the
             * recorded type is int.class.
             */
            protected final int executeArgumentsInt1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType_) throws UnexpectedResultException {
                int arguments1Value_;
                if (arguments1ValueImplicitType_ == int.class) {
                    arguments1Value_ = arguments[1].executeIntegerFixnum(frameValue);
                } else {
                    arguments1Value_ = RubyTypesGen.RUBYTYPES.unboxIntegerFixnum(RubyTypesGen.RUBYTYPES.expectIntegerFixnum(arguments[1].execute(frameValue)));
                }
                return arguments1Value_;
            }

            /**
             * Central rewrite step, run only in the interpreter. Minimum state 0 comes from
             * uninitialized nodes and allows picking the BigInteger specialization; 1 comes from a
             * typed node whose check failed. The outcomes are: replace with a BigInteger node,
             * start a polymorphic chain, or fall back to the generic node.
             */
            protected final Object executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                // Example: a fitting big integer and an int arriving from an uninitialized node
                // yield a BigInteger node that records both implicit classes and then computes the
                // result.
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value) && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value)) {
                    BigInteger arguments0Value_ = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value);
                    Class<?> arguments0ValueImplicitType__ = RubyTypesGen.RUBYTYPES.getImplicitBigIntegerClass(arguments0Value);
                    int arguments1Value_ = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value);
                    Class<?> arguments1ValueImplicitType__ = RubyTypesGen.RUBYTYPES.getImplicitIntegerClass(arguments1Value);
                    return this.replace((RightShiftBaseNode) RightShiftBigIntegerNode.createSpecialization(this, arguments0ValueImplicitType__, arguments1ValueImplicitType__), message).leftShift(arguments0Value_, arguments1Value_);
                }
                // A standalone typed node whose check failed becomes the first link behind a new
                // polymorphic head, with an uninitialized tail after it.
                if (next0 == null && minimumState > 0) {
                    RightShiftBaseNode currentCopy = this.copyWithConstructor();
                    // The copy only serves as a link, so its children are dropped; the head built
                    // from this node keeps them.
                    currentCopy.arguments[0] = null;
                    currentCopy.arguments[1] = null;
                    currentCopy.next0 = new RightShiftUninitializedNode(currentCopy);
                    RightShiftPolymorphicNode polymorphic = new RightShiftPolymorphicNode(this);
                    polymorphic.next0 = currentCopy;
                    this.replace(polymorphic, message);
                    // The new uninitialized tail handles the current values, which either adds a
                    // second typed link or ends in the generic node.
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                }
                // The remaining cases go generic. A standalone node replaces itself. A link inside
                // a chain clears its next0, which tells executePolymorphic0 to skip the type
                // update, then walks up and replaces the polymorphic head.
                Node root = this;
                if (next0 != null) {
                    next0 = null;
                    do {
                        assert root != null : "No polymorphic parent node.";
                        root = root.getParent();
                    } while (!(root instanceof org.jruby.truffle.nodes.core.BignumNodesFactory.RightShiftNodeFactory.RightShiftPolymorphicNode));
                }
                return root.replace((RightShiftBaseNode) RightShiftGenericNode.createSpecialization((RightShiftBaseNode) root), message).executeGeneric0(arguments0Value, arguments1Value);
            }

            public abstract RightShiftBaseNode copyWithConstructor();

            /**
             * Marked as a slow path. It accepts any pair of values that convert through the
             * implicit casts and reports any other pair as UnsupportedSpecializationException,
             * naming both children and both values.
             */
            @CompilerDirectives.SlowPath
            protected final Object executeGeneric0(Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value) && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value)) {
                    BigInteger arguments0Value_ = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value);
                    int arguments1Value_ = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value);
                    return super.leftShift(arguments0Value_, arguments1Value_);
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0], this.arguments[1]}, arguments0Value, arguments1Value);
                }
            }

            /**
             * Builds the reason string handed to replace. With DetailedRewriteReasons set, it
             * appends each value and its simple class name, e.g. "Uninitialized monomorphic
             * (arguments0Value = 5 (Integer), arguments1Value = null)"; a null value gets no class
             * name.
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

        /**
         * Created on the first getInstance call and returned by every later call.
         */
        private static RightShiftNodeFactory rightShiftNodeFactoryInstance;

        /**
         * Wraps an existing node as a generic node, which takes a clone of its child array.
         */
        public static BignumNodes.RightShiftNode createGeneric(BignumNodes.RightShiftNode thisNode) {
            return RightShiftGenericNode.createSpecialization(thisNode);
        }

        /**
         * Public entry point; every node made here starts uninitialized.
         */
        public static BignumNodes.RightShiftNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return RightShiftUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<BignumNodes.RightShiftNode> getInstance() {
            if (rightShiftNodeFactoryInstance == null) {
                rightShiftNodeFactoryInstance = new RightShiftNodeFactory();
            }
            return rightShiftNodeFactoryInstance;
        }

    }
}
