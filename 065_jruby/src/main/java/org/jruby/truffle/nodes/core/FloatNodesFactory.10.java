/*
 * Builds the Truffle nodes that evaluate a two-operand floating-point modulo whose left operand is
 * a double, and provides the factory for a divmod node. A ModNode starts uninitialized, evaluates
 * both operand nodes, and asks executeAndSpecialize0 to replace it with a node fixed to one
 * operand pairing: double with int, double with double, or double with BigInteger. When several
 * pairings are seen, a ModPolymorphicNode heads a chain linked through next0, in which each
 * specialized node tests its own pairing and otherwise passes the values to the next link. An
 * uninitialized node at the end of the chain grows it, up to 12 links deep, after which the whole
 * chain is replaced by one generic node that accepts any operands.
 */
package org.jruby.truffle.nodes.core;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NodeFactory;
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

@GeneratedBy(FloatNodes.class)
public final class FloatNodesFactory {

    /**
     * Node subtypes for ModNode. The monomorphic, polymorphic and generic forms all extend
     * ModBaseNode and share its arguments array and next0 link, so any of them can replace another
     * in place.
     */
    @GeneratedBy(FloatNodes.ModNode.class)
    public static final class ModNodeFactory implements NodeFactory<FloatNodes.ModNode> {

        /**
         * Entry state of a ModNode and also the tail of every polymorphic chain. When it runs, it
         * replaces itself or extends the chain.
         */
        @GeneratedBy(FloatNodes.ModNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class ModUninitializedNode extends ModBaseNode {

            ModUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            ModUninitializedNode(ModBaseNode copy) {
                super(copy);
            }

            /**
             * Runs when the node has not yet seen any operands. Both operands are evaluated as
             * boxed objects so their runtime types can choose the specialization.
             */
            @Override
            public double executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
                // Rewriting the tree invalidates any compiled code that assumed the uninitialized
                // state, so control first returns to the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                Object arguments1Value_ = this.arguments[1].execute(frameValue);
                // Passes 0 here. The double/int, double/double and double/BigInteger nodes pass 1,
                // 2 and 3 on their own fallback paths.
                return super.executeAndSpecialize0(0, frameValue, arguments0Value_, arguments1Value_, "Uninitialized monomorphic");
            }

            /**
             * Boxing entry point shared in form by every node here. It calls executeFloat, and if
             * that raises UnexpectedResultException it returns the value the exception carries, so
             * a caller that wants an Object never sees the exception.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                double value;
                try {
                    value = executeFloat(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            /**
             * Reached when a polymorphic chain reaches its uninitialized tail, which means no
             * existing link matched these operands.
             */
            @Override
            protected double executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Node root = this;
                int depth = 0;
                // Walks up the parents, counting steps, until it finds the ModPolymorphicNode that
                // heads the chain. Each link between the tail and the head adds one to depth. The
                // assertion only fails if a tail node is used outside any chain.
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth++;
                } while (!(root instanceof ModPolymorphicNode));
                // Once the tail is more than 12 levels below the head (for example depth 13), the
                // head is replaced by a generic node. The current operands are then computed by
                // executeGeneric0 instead of adding another link.
                if (depth > 12) {
                    return root.replace((ModBaseNode) (ModGenericNode.createSpecialization((ModBaseNode) root)), "Polymorphic limit reached (12)").executeGeneric0(arguments0Value, arguments1Value);
                }
                // Before this node specializes, a fresh uninitialized copy is appended behind it,
                // so the chain keeps an open tail for the next unseen pairing. The specialization
                // message records the depth, for example "(3/12)" when the head is three parents
                // up.
                this.next0 = new ModUninitializedNode(this);
                double result = executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized polymorphic (" + depth + "/12)");
                // When the chain still has a tail after specializing, updateTypes walks it again
                // from the head. This lets the head recompute which typed execute method it can
                // use for the second operand.
                if (this.next0 != null) {
                    ((ModPolymorphicNode) root).updateTypes((ModPolymorphicNode) root);
                }
                return result;
            }

            /**
             * The tail contributes no operand type, so the walk that updateTypes starts at the
             * head stops here.
             */
            @Override
            protected void updateTypes(ModPolymorphicNode polymorphic) {
            }

            @Override
            public ModBaseNode copyWithConstructor() {
                return new ModUninitializedNode(this);
            }

            static FloatNodes.ModNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new ModUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * Specialization for a double left operand with an int right operand. Both operands are
         * read through typed execute methods, so neither value is boxed in the fast path.
         */
        @GeneratedBy(FloatNodes.ModNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ModDoubleIntNode extends ModBaseNode {

            /**
             * These two fields hold the implicit-conversion source types fixed when this node was
             * made. They are passed to executeArgumentsDouble0, executeArgumentsInt1 and the
             * RUBYTYPES checks, so every later value is converted the same way.
             */
            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            ModDoubleIntNode(ModBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                // Copying next0 keeps this node linked into an existing polymorphic chain when it
                // replaces a link.
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            /**
             * The operands are read in order. If the left operand is not a double, the right
             * operand is still evaluated before respecializing, so each operand node runs exactly
             * once per call.
             */
            @Override
            public double executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
                double arguments0Value_;
                try {
                    arguments0Value_ = this.executeArgumentsDouble0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value_ = this.arguments[1].execute(frameValue);
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value_, "Expected arguments0Value instanceof double");
                }
                int arguments1Value_;
                try {
                    arguments1Value_ = this.executeArgumentsInt1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // The right operand failed the int check; the already-converted left double
                    // and the unexpected right value are handed on so the node can be rewritten
                    // without evaluating anything again.
                    return executeAndSpecialize0(1, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof int");
                }
                return super.mod(arguments0Value_, arguments1Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                double value;
                try {
                    value = executeFloat(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            /**
             * Test applied when this node is a link in a polymorphic chain. It converts and
             * computes only if both operands fit this node's pairing; otherwise the boxed operands
             * go unchanged to next0.
             */
            @Override
            protected double executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if ((RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value, arguments0ValueImplicitType)) && (RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value, arguments1ValueImplicitType))) {
                    double arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value, arguments0ValueImplicitType);
                    int arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value, arguments1ValueImplicitType);
                    return super.mod(arguments0ValueCast, arguments1ValueCast);
                }
                return this.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            /**
             * Reports int as the right operand type it handles, then passes the polymorphic head
             * on to the rest of the type walk.
             */
            @Override
            protected void updateTypes(ModPolymorphicNode polymorphic) {
                polymorphic.updateArguments1ValueType(int.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public ModBaseNode copyWithConstructor() {
                return new ModDoubleIntNode(this, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

            static FloatNodes.ModNode createSpecialization(FloatNodes.ModNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new ModDoubleIntNode((ModBaseNode) current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

        }

        /**
         * Same structure as the double/int node, but both operands are read and converted as
         * doubles, and 2 is passed when respecializing.
         */
        @GeneratedBy(FloatNodes.ModNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ModDoubleNode extends ModBaseNode {

            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            ModDoubleNode(ModBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public double executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
                double arguments0Value_;
                try {
                    arguments0Value_ = this.executeArgumentsDouble0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value_ = this.arguments[1].execute(frameValue);
                    // Here too, the right operand is evaluated even though the left one failed,
                    // which keeps one evaluation per operand before specialization.
                    return executeAndSpecialize0(2, frameValue, ex.getResult(), arguments1Value_, "Expected arguments0Value instanceof double");
                }
                double arguments1Value_;
                try {
                    arguments1Value_ = this.executeArgumentsDouble1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize0(2, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof double");
                }
                return super.mod(arguments0Value_, arguments1Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                double value;
                try {
                    value = executeFloat(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            @Override
            protected double executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if ((RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value, arguments0ValueImplicitType)) && (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments1Value, arguments1ValueImplicitType))) {
                    double arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value, arguments0ValueImplicitType);
                    double arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments1Value, arguments1ValueImplicitType);
                    return super.mod(arguments0ValueCast, arguments1ValueCast);
                }
                return this.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            /**
             * Registers double as the right operand type for the chain head.
             */
            @Override
            protected void updateTypes(ModPolymorphicNode polymorphic) {
                polymorphic.updateArguments1ValueType(double.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public ModBaseNode copyWithConstructor() {
                return new ModDoubleNode(this, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

            static FloatNodes.ModNode createSpecialization(FloatNodes.ModNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new ModDoubleNode((ModBaseNode) current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

        }

        /**
         * Same structure again, for a double left operand and a BigInteger right operand; 3 is
         * passed when respecializing.
         */
        @GeneratedBy(FloatNodes.ModNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ModDoubleBigIntegerNode extends ModBaseNode {

            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            ModDoubleBigIntegerNode(ModBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public double executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
                double arguments0Value_;
                try {
                    arguments0Value_ = this.executeArgumentsDouble0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value_ = this.arguments[1].execute(frameValue);
                    return executeAndSpecialize0(3, frameValue, ex.getResult(), arguments1Value_, "Expected arguments0Value instanceof double");
                }
                BigInteger arguments1Value_;
                try {
                    // The right operand is read as a BigInteger, using the implicit type captured
                    // at creation.
                    arguments1Value_ = this.executeArgumentsBigInteger1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize0(3, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof BigInteger");
                }
                return super.mod(arguments0Value_, arguments1Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                double value;
                try {
                    value = executeFloat(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            @Override
            protected double executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if ((RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value, arguments0ValueImplicitType)) && (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value, arguments1ValueImplicitType))) {
                    double arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value, arguments0ValueImplicitType);
                    BigInteger arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value, arguments1ValueImplicitType);
                    return super.mod(arguments0ValueCast, arguments1ValueCast);
                }
                return this.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(ModPolymorphicNode polymorphic) {
                // Registers BigInteger as the right operand type for the chain head.
                polymorphic.updateArguments1ValueType(BigInteger.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public ModBaseNode copyWithConstructor() {
                return new ModDoubleBigIntegerNode(this, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

            static FloatNodes.ModNode createSpecialization(FloatNodes.ModNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new ModDoubleBigIntegerNode((ModBaseNode) current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

        }

        /**
         * Head of a polymorphic chain. It evaluates the operands once and hands them to the first
         * link through next0. It never computes a result itself.
         */
        @GeneratedBy(FloatNodes.ModNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class ModPolymorphicNode extends ModBaseNode {

            /**
             * Both fields are treated as constants by the compiler, so any change to them is made
             * only after transferToInterpreterAndInvalidate. Only the right operand's type is ever
             * set in the shown code.
             */
            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;
            @CompilerDirectives.CompilationFinal private Class<?> arguments1ValuePolymorphicType;

            ModPolymorphicNode(ModBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            /**
             * The left operand is always read boxed. The right operand is read with the typed
             * execute method matching the single type that every link reported. When links report
             * different types, or none are recorded, the generic execute is used.
             */
            @Override
            public double executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                Object arguments1Value_;
                try {
                    // For example, a chain holding only double/int links records int, so the right
                    // operand is read with executeIntegerFixnum.
                    if (arguments1ValuePolymorphicType == int.class) {
                        arguments1Value_ = this.arguments[1].executeIntegerFixnum(frameValue);
                    } else if (arguments1ValuePolymorphicType == double.class) {
                        arguments1Value_ = this.arguments[1].executeFloat(frameValue);
                    } else if (arguments1ValuePolymorphicType == BigInteger.class) {
                        arguments1Value_ = this.arguments[1].executeBignum(frameValue);
                    } else {
                        arguments1Value_ = this.arguments[1].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    // A typed read produced a value of another type, so the type is widened to
                    // Object for good. The compiled code is invalidated, and the value carried by
                    // the exception is sent down the chain.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    arguments1ValuePolymorphicType = Object.class;
                    return this.next0.executePolymorphic0(frameValue, arguments0Value_, ex.getResult());
                }
                return this.next0.executePolymorphic0(frameValue, arguments0Value_, arguments1Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                double value;
                try {
                    value = executeFloat(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            /**
             * Starts the type walk at the first link. Each link adds its type and the
             * uninitialized tail ends the walk.
             */
            @Override
            protected void updateTypes(ModPolymorphicNode polymorphic) {
                this.next0.updateTypes(polymorphic);
            }

            /**
             * Merges one link's right operand type into the head. The first type reported is kept,
             * and any later different type turns it into Object. For example, int then double
             * gives Object, while int then int stays int.
             */
            protected void updateArguments1ValueType(Class<?> type) {
                if (this.arguments1ValuePolymorphicType == null) {
                    this.arguments1ValuePolymorphicType = type;
                } else if (this.arguments1ValuePolymorphicType != type) {
                    this.arguments1ValuePolymorphicType = Object.class;
                }
            }

            @Override
            public ModBaseNode copyWithConstructor() {
                return new ModPolymorphicNode(this);
            }

            /**
             * The head is never a link inside another chain, so this entry point is not expected
             * to be called on it.
             */
            @Override
            protected double executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                throw new AssertionError("Should not be reached.");
            }

        }

        /**
         * Final state after the polymorphic limit is exceeded. It reads both operands boxed and
         * leaves type dispatch to executeGeneric0, so it is never rewritten again.
         */
        @GeneratedBy(FloatNodes.ModNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class ModGenericNode extends ModBaseNode {

            ModGenericNode(ModBaseNode copy) {
                super(copy);
            }

            @Override
            public double executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                Object arguments1Value_ = this.arguments[1].execute(frameValue);
                return super.executeGeneric0(arguments0Value_, arguments1Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                double value;
                try {
                    value = executeFloat(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            /**
             * A generic node replaces the whole chain instead of sitting inside one, so chain
             * dispatch should never arrive here.
             */
            @Override
            protected double executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                throw new AssertionError("Should not be reached.");
            }

            /**
             * Reports no type, because a generic node takes part in no type walk.
             */
            @Override
            protected void updateTypes(ModPolymorphicNode polymorphic) {
            }

            @Override
            public ModBaseNode copyWithConstructor() {
                return new ModGenericNode(this);
            }

            static FloatNodes.ModNode createSpecialization(FloatNodes.ModNode current) {
                return new ModGenericNode((ModBaseNode) current);
            }

        }
    }

    /**
     * Factory for DivModNode. It builds nodes from a context, a source section and an operand-node
     * array, and describes that signature for reflective use.
     */
    @GeneratedBy(FloatNodes.DivModNode.class)
    public static final class DivModNodeFactory implements NodeFactory<FloatNodes.DivModNode> {

        private DivModNodeFactory() {
        }

        /**
         * Reflective creation accepts exactly three arguments. Each argument may be null or must
         * have its expected type; any other count or type raises IllegalArgumentException.
         */
        @Override
        public FloatNodes.DivModNode createNode(Object... arguments) {
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<FloatNodes.DivModNode> getNodeClass() {
            return FloatNodes.DivModNode.class;
        }

        /**
         * There is a single construction signature, and it matches the three checks made in
         * createNode.
         */
        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        /**
         * Declares two operand nodes evaluated at run time.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.asList(RubyNode.class, RubyNode.class);
        }

        /**
         * Builds the generic form from an existing node, without going through the uninitialized
         * state.
         */
        public static FloatNodes.DivModNode createGeneric(FloatNodes.DivModNode thisNode) {
            return DivModGenericNode.createSpecialization(thisNode);
        }

        public static FloatNodes.DivModNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return DivModUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Creates the factory on the first call and caches it in a static field; later calls
         * return the same instance.
         */
        public static NodeFactory<FloatNodes.DivModNode> getInstance() {
            if (divModNodeFactoryInstance == null) {
                divModNodeFactoryInstance = new FloatNodesFactory.DivModNodeFactory();
            }
            return divModNodeFactoryInstance;
        }

        private static FloatNodesFactory.DivModNodeFactory divModNodeFactoryInstance;

    }
}
