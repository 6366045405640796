/*
 * Builds the Truffle AST nodes for bignum negation and addition, together with the self-rewriting
 * node classes behind negation. A negation node starts uninitialized and, on its first execution,
 * replaces itself with a node specialized to the operand's implicit BigInteger type. A later type
 * mismatch turns that node into a polymorphic head whose next0 chain holds specialized entries and
 * ends in an uninitialized tail; the head evaluates the single child once and passes the value
 * down the chain. When the chain grows past two levels, or an operand cannot be converted to
 * BigInteger, the head is replaced by a generic node that converts on every call. Each factory is
 * a lazily created singleton that checks the loose createNode arguments before delegating to its
 * typed create method.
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

    @GeneratedBy(BignumNodes.NegNode.class)
    public static final class NegNodeFactory implements NodeFactory<BignumNodes.NegNode> {

        /**
         * Holds the singleton; it stays null until the first getInstance call.
         */
        private static NegNodeFactory negNodeFactoryInstance;

        private NegNodeFactory() {
        }

        public BignumNodes.NegNode createNode(Object... arguments) {
            // Needs exactly three arguments; each may be null, but a non-null one must be a
            // RubyContext, a SourceSection and a RubyNode[] in that order, so a two-element array
            // or swapped positions are rejected.
            if (arguments.length != 3 || !(arguments[0] == null || arguments[0] instanceof RubyContext) || !(arguments[1] == null || arguments[1] instanceof SourceSection) || !(arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                throw new IllegalArgumentException("Invalid create signature.");
            }
            return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
        }

        @Override
        public Class<BignumNodes.NegNode> getNodeClass() {
            return BignumNodes.NegNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // Lists the single constructor shape that createNode accepts, matching create below.
            return Arrays.asList(
                Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class)
            );
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Negation executes one child, the operand.
            return Arrays.asList(RubyNode.class);
        }

        /**
         * Wraps an existing node directly in the generic form, bypassing the uninitialized and
         * specialized states.
         */
        public static BignumNodes.NegNode createGeneric(BignumNodes.NegNode thisNode) {
            return NegGenericNode.createSpecialization(thisNode);
        }

        public static BignumNodes.NegNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            // Every new node starts uninitialized; the specialized form is chosen only on its
            // first execution.
            return NegUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<BignumNodes.NegNode> getInstance() {
            // Creates the instance on the first call and returns the same one on every later call.
            if (negNodeFactoryInstance == null) {
                negNodeFactoryInstance = new NegNodeFactory();
            }
            return negNodeFactoryInstance;
        }

        @GeneratedBy(BignumNodes.NegNode.class)
        private abstract static class NegBaseNode extends BignumNodes.NegNode {

            /**
             * Element 0 is the operand child; in nodes copied into a polymorphic chain it is set
             * to null, because the head evaluates the operand for them.
             */
            @Node.Children protected final RubyNode[] arguments;

        /**
         * Links to the next chain entry and stays null outside a polymorphic chain;
         * executeAndSpecialize0 tests it to tell whether this node sits inside a chain.
         */
        @Node.Child protected NegBaseNode next0;

            NegBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            NegBaseNode(NegBaseNode transferFrom) {
                super(transferFrom);
                // The array is cloned so that clearing arguments[0] in a chain copy leaves the
                // array of the node being replaced untouched.
                this.arguments = (RubyNode[]) transferFrom.arguments.clone();
            }

            /**
             * Runs this chain entry on an operand the polymorphic head has already evaluated,
             * handing it to next0 when this entry does not match.
             */
            protected abstract BigInteger executePolymorphic0(VirtualFrame frameValue, Object arguments0Value);

            /**
             * Walks the chain through next0 until an entry that stops the walk, such as an
             * uninitialized tail.
             */
            protected void updateTypes(NegPolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            protected final BigInteger executeArgumentsBigInteger0(VirtualFrame frameValue, Class<?> arguments0ValueImplicitType) throws UnexpectedResultException {
                BigInteger arguments0Value;
                // When the recorded implicit type is BigInteger itself, the child's typed
                // executeBignum is used; otherwise the child's generic result is passed through
                // expectRubyBignum and unboxBignum, and a mismatch surfaces as
                // UnexpectedResultException carrying the value.
                if (arguments0ValueImplicitType == BigInteger.class) {
                    arguments0Value = arguments[0].executeBignum(frameValue);
                } else {
                    arguments0Value = RubyTypesGen.RUBYTYPES.unboxBignum(RubyTypesGen.RUBYTYPES.expectRubyBignum(arguments[0].execute(frameValue)));
                }
                return arguments0Value;
            }

            /**
             * Picks the next state from minimumState and the value: 0 lets a BigInteger
             * specialization be installed, while 1 (from a failed specialized node) skips that
             * branch and moves on to polymorphic or generic.
             */
            protected final BigInteger executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value);
                // First branch: installs the specialized node, recording which implicit type the
                // value came from, and negates the value at once.
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value)) {
                    BigInteger arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value);
                    Class<?> arguments0ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitBigIntegerClass(arguments0Value);
                    // replace returns the new node, so neg runs on the specialization that was
                    // just installed.
                    return replace((NegBaseNode) NegBigIntegerNode.createSpecialization(this, arguments0ValueImplicitType), message).neg(arguments0ValueCast);
                } else if (next0 == null && minimumState > 0) {
                    NegBaseNode currentCopy = copyWithConstructor();
                    // The copy no longer evaluates the operand itself; the head does that once and
                    // passes the value down.
                    currentCopy.arguments[0] = null;
                    currentCopy.next0 = new NegUninitializedNode(currentCopy);

                    NegPolymorphicNode polymorphic = new NegPolymorphicNode(this);
                    polymorphic.next0 = currentCopy;
                    replace(polymorphic, message);
                    // The new uninitialized tail handles the value that did not match, which may
                    // add another chain entry.
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value);
                } else {
                    // Third branch: moves to generic. Outside a chain, this node itself is
                    // replaced; inside a chain, the walk climbs to the polymorphic head and
                    // replaces the whole chain.
                    Node root = this;
                    if (next0 != null) {
                        // Clearing next0 also tells executePolymorphic0 in the uninitialized tail
                        // that the chain was discarded, so it skips updateTypes.
                        next0 = null;
                        do {
                            assert root != null : "No polymorphic parent node.";
                            root = root.getParent();
                        } while (!(root instanceof NegPolymorphicNode));
                    }
                    // The generic node throws UnsupportedSpecializationException here if the value
                    // is not an implicit BigInteger, for example on a first call with a
                    // non-numeric operand.
                    return root.replace((NegBaseNode) NegGenericNode.createSpecialization((NegBaseNode) root), message).executeGeneric0(arguments0Value);
                }
            }

            public abstract NegBaseNode copyWithConstructor();

            @CompilerDirectives.SlowPath
            protected final BigInteger executeGeneric0(Object arguments0Value) {
                // Checks and converts the operand on every call instead of relying on a recorded
                // implicit type.
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value)) {
                    BigInteger arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value);
                    return super.neg(arguments0ValueCast);
                } else {
                    // Reports the operand child and its value as the unsupported combination.
                    throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0]}, arguments0Value);
                }
            }

            protected static String createInfo0(String message, Object arguments0Value) {
                // With detailed rewrite reasons enabled, reason "Uninitialized monomorphic" and
                // value 5 of class Long give "Uninitialized monomorphic (arguments0Value = 5
                // (Long))"; a null value leaves out the class part.
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("arguments0Value").append(" = ").append(arguments0Value);
                    if (arguments0Value != null) {
                        builder.append(" (").append(arguments0Value.getClass().getSimpleName()).append(")");
                    }builder.append(")");
                    return builder.toString();
                } else {
                    return message;
                }
            }

        }
        @GeneratedBy(BignumNodes.NegNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class NegUninitializedNode extends NegBaseNode {

            NegUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            NegUninitializedNode(NegBaseNode transferFrom) {
                super(transferFrom);
            }

            public BigInteger executeBignum(VirtualFrame frameValue) throws UnexpectedResultException {
                // Any compiled code that relied on this node is invalidated before the tree is
                // rewritten.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = arguments[0].execute(frameValue);
                // minimumState 0 allows the BigInteger specialization to be chosen for this first
                // value.
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, "Uninitialized monomorphic");
            }

            public Object execute(VirtualFrame frameValue) {
                try {
                    // An UnexpectedResultException carries the computed value, and the
                    // Object-returning entry point returns it as is.
                    return executeBignum(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected BigInteger executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Node root = this;
                int depth = 0;
                // Counts parent steps up to the polymorphic head; the tail of a chain with one
                // specialized entry is two steps down, so depth 2 is still allowed.
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth++;
                } while (!(root instanceof NegPolymorphicNode));

                // A third level would exceed the limit of two, so the whole chain is replaced by
                // the generic node instead of growing.
                if (depth > 2) {
                    return root.replace((NegBaseNode) NegGenericNode.createSpecialization((NegBaseNode) root), "Polymorphic limit reached (2)").executeGeneric0(arguments0Value);
                }
                // A fresh uninitialized tail is attached before this entry specializes, so the
                // specialized replacement inherits it as its next0.
                this.next0 = new NegUninitializedNode(this);
                BigInteger result = executeAndSpecialize0(0, frameValue, arguments0Value, "Uninitialized polymorphic (" + depth + "/2)");
                // next0 is still set only if the chain survived, meaning the value was specialized
                // rather than sent to generic.
                if (this.next0 != null) {
                    ((NegPolymorphicNode) root).updateTypes((NegPolymorphicNode) root);
                }
                return result;
            }

            @Override
            protected void updateTypes(NegPolymorphicNode polymorphic) {
            }

            @Override
            public NegBaseNode copyWithConstructor() {
                return new NegUninitializedNode(this);
            }

            static BignumNodes.NegNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new NegUninitializedNode(context, sourceSection, arguments);
            }

        }
        @GeneratedBy(BignumNodes.NegNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class NegBigIntegerNode extends NegBaseNode {

        /**
         * Fixed when the node specializes; values from another implicit source type do not match
         * this entry.
         */
        private final Class<?> arguments0ValueImplicitType;

            NegBigIntegerNode(NegBaseNode transferFrom, Class<?> arguments0ValueImplicitType) {
                super(transferFrom);
                // Keeps the chain link so that a specialized chain entry still forwards values it
                // does not match.
                this.next0 = transferFrom.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
            }

            public BigInteger executeBignum(VirtualFrame frameValue) throws UnexpectedResultException {
                BigInteger arguments0Value;
                try {
                    arguments0Value = executeArgumentsBigInteger0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // minimumState 1 stops the same specialization from being chosen again and
                    // moves toward the polymorphic state.
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected arguments0Value instanceof BigInteger");
                }
                return super.neg(arguments0Value);
            }

            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeBignum(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected BigInteger executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                // A value of another implicit type is passed to the next entry, which ends at the
                // uninitialized tail or a further specialization.
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value, arguments0ValueImplicitType)) {
                    BigInteger arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value, arguments0ValueImplicitType);
                    return super.neg(arguments0ValueCast);
                }
                return this.next0.executePolymorphic0(frameValue, arguments0Value);
            }

            @Override
            protected void updateTypes(NegPolymorphicNode polymorphic) {
                super.updateTypes(polymorphic);
            }

            @Override
            public NegBaseNode copyWithConstructor() {
                return new NegBigIntegerNode(this, arguments0ValueImplicitType);
            }

            static BignumNodes.NegNode createSpecialization(BignumNodes.NegNode current, Class<?> arguments0ValueImplicitType) {
                return new NegBigIntegerNode((NegBaseNode) current, arguments0ValueImplicitType);
            }

        }
        @GeneratedBy(BignumNodes.NegNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class NegPolymorphicNode extends NegBaseNode {

            @CompilerDirectives.CompilationFinal
            private Class<?> arguments0ValuePolymorphicType;

            NegPolymorphicNode(NegBaseNode transferFrom) {
                super(transferFrom);
                // Takes over the chain link of the node it replaces.
                this.next0 = transferFrom.next0;
            }

            public BigInteger executeBignum(VirtualFrame frameValue) throws UnexpectedResultException {
                // The operand is evaluated once here, and every chain entry works on this same
                // value.
                Object arguments0Value = arguments[0].execute(frameValue);
                return this.next0.executePolymorphic0(frameValue, arguments0Value);
            }

            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeBignum(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected void updateTypes(NegPolymorphicNode polymorphic) {
                this.next0.updateTypes(polymorphic);
            }

            @Override
            public NegBaseNode copyWithConstructor() {
                return new NegPolymorphicNode(this);
            }

            @Override
            protected BigInteger executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                // The head only passes values on and is not used as an entry further down the
                // chain.
                throw new AssertionError("Should not be reached.");
            }

        }
        @GeneratedBy(BignumNodes.NegNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class NegGenericNode extends NegBaseNode {

            NegGenericNode(NegBaseNode transferFrom) {
                super(transferFrom);
            }

            public BigInteger executeBignum(VirtualFrame frameValue) throws UnexpectedResultException {
                // Evaluates the operand and converts it on every call, with no specialization left
                // to rewrite.
                Object arguments0Value = arguments[0].execute(frameValue);
                return super.executeGeneric0(arguments0Value);
            }

            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeBignum(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected BigInteger executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                throw new AssertionError("Should not be reached.");
            }

            @Override
            protected void updateTypes(NegPolymorphicNode polymorphic) {
            }

            @Override
            public NegBaseNode copyWithConstructor() {
                return new NegGenericNode(this);
            }

            /**
             * Replaces the given node, which may be a whole polymorphic head, with the generic
             * node that takes over its children.
             */
            static BignumNodes.NegNode createSpecialization(BignumNodes.NegNode current) {
                return new NegGenericNode((NegBaseNode) current);
            }

        }
    }
    /**
     * Provides the same factory contract for bignum addition: argument checks, a single signature
     * and a lazily created singleton.
     */
    @GeneratedBy(BignumNodes.AddNode.class)
    public static final class AddNodeFactory implements NodeFactory<BignumNodes.AddNode> {

        private static AddNodeFactory addNodeFactoryInstance;

        private AddNodeFactory() {
        }

        public BignumNodes.AddNode createNode(Object... arguments) {
            // Uses the same three-argument check as the negation factory.
            if (arguments.length != 3 || !(arguments[0] == null || arguments[0] instanceof RubyContext) || !(arguments[1] == null || arguments[1] instanceof SourceSection) || !(arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                throw new IllegalArgumentException("Invalid create signature.");
            }
            return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
        }

        @Override
        public Class<BignumNodes.AddNode> getNodeClass() {
            return BignumNodes.AddNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(
                Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class)
            );
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Addition executes two children, the left and right operands.
            return Arrays.asList(RubyNode.class, RubyNode.class);
        }

        public static BignumNodes.AddNode createGeneric(BignumNodes.AddNode thisNode) {
            return AddGenericNode.createSpecialization(thisNode);
        }

        public static BignumNodes.AddNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            // New addition nodes also start uninitialized.
            return AddUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<BignumNodes.AddNode> getInstance() {
            // Creates the instance on the first call and returns the same one afterwards.
            if (addNodeFactoryInstance == null) {
                addNodeFactoryInstance = new AddNodeFactory();
            }
            return addNodeFactoryInstance;
        }

    }
}
