/*
 * Adds a Float to a fixnum int, to another Float or to a Bignum by calling the matching add
 * overload inherited from FloatNodes.AddNode, and returns a double. A node starts uninitialized;
 * on first run it evaluates both children, picks the first specialization whose implicit types fit
 * the values, and replaces itself with it. A specialization that later sees other types calls
 * executeAndSpecialize0 with its own state number, so only specializations ordered after it are
 * retried. Failing that, it becomes one link in a chain under an AddPolymorphicNode, walked
 * through next0 and executePolymorphic0. When there are too many links or no match, the generic
 * node takes over and checks types on every call.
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

import org.jruby.truffle.nodes.RubyNode;
import org.jruby.truffle.nodes.RubyTypesGen;
import org.jruby.truffle.runtime.RubyContext;

/**
 * Groups the node factory for the Float add operation and the node classes it can install.
 */
@GeneratedBy(FloatNodes.class)
public final class FloatNodesFactory {

    @GeneratedBy(FloatNodes.AddNode.class)
    public static final class AddNodeFactory implements NodeFactory<FloatNodes.AddNode> {

        /**
         * Holds what every add node shares: the two operand children, the chain link, typed
         * operand evaluation, the rewrite logic and the generic fallback.
         */
        @GeneratedBy(FloatNodes.AddNode.class)
        private abstract static class AddBaseNode extends FloatNodes.AddNode {

            /**
             * Operand children. Slot 0 is always read as a double; slot 1 is read as an int, a
             * double or a BigInteger, depending on the specialization.
             */
            @Node.Children protected final RubyNode[] arguments;
            /**
             * Next link when this node sits in a polymorphic chain; it stays null for a node
             * standing alone in the tree.
             */
            @Node.Child protected AddBaseNode next0;

            AddBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * The array is cloned so the new node can clear or change its slots without touching
             * the copied node's array; the child nodes themselves are shared.
             */
            AddBaseNode(AddBaseNode copy) {
                super(copy);
                this.arguments = (RubyNode[]) copy.arguments.clone();
            }

            /**
             * Receives operand values that have already been evaluated. A chain link either adds
             * them itself or passes them on to next0, so links never run the children again.
             */
            protected abstract double executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value);

            /**
             * Walks down the chain so each link can report its second-operand type to the
             * polymorphic head. This base version only forwards the call.
             */
            protected void updateTypes(AddPolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            /**
             * With a recorded implicit type of double, the child is asked for a double directly;
             * otherwise it runs generically and its result must be a RubyFloat, which is then
             * unboxed. Any other value comes back inside an UnexpectedResultException, which
             * callers use to respecialize.
             */
            protected final double executeArgumentsDouble0(VirtualFrame frameValue, Class<?> arguments0ValueImplicitType) throws UnexpectedResultException {
                double arguments0Value;
                if (arguments0ValueImplicitType == double.class) {
                    arguments0Value = arguments[0].executeFloat(frameValue);
                } else {
                    arguments0Value = RubyTypesGen.RUBYTYPES.unboxFloat(RubyTypesGen.RUBYTYPES.expectRubyFloat(arguments[0].execute(frameValue)));
                }
                return arguments0Value;
            }

            /**
             * Same pattern for the second operand as a fixnum: a direct int read when the recorded
             * type is int, otherwise a checked and unboxed fixnum.
             */
            protected final int executeArgumentsInt1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                int arguments1Value;
                if (arguments1ValueImplicitType == int.class) {
                    arguments1Value = arguments[1].executeIntegerFixnum(frameValue);
                } else {
                    arguments1Value = RubyTypesGen.RUBYTYPES.unboxIntegerFixnum(RubyTypesGen.RUBYTYPES.expectIntegerFixnum(arguments[1].execute(frameValue)));
                }
                return arguments1Value;
            }

            /**
             * Reads the second operand as a double, directly or by expecting and unboxing a
             * RubyFloat.
             */
            protected final double executeArgumentsDouble1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                double arguments1Value;
                if (arguments1ValueImplicitType == double.class) {
                    arguments1Value = arguments[1].executeFloat(frameValue);
                } else {
                    arguments1Value = RubyTypesGen.RUBYTYPES.unboxFloat(RubyTypesGen.RUBYTYPES.expectRubyFloat(arguments[1].execute(frameValue)));
                }
                return arguments1Value;
            }

            /**
             * Reads the second operand as a BigInteger, directly or by expecting and unboxing a
             * RubyBignum.
             */
            protected final BigInteger executeArgumentsBigInteger1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                BigInteger arguments1Value;
                if (arguments1ValueImplicitType == BigInteger.class) {
                    arguments1Value = arguments[1].executeBignum(frameValue);
                } else {
                    arguments1Value = RubyTypesGen.RUBYTYPES.unboxBignum(RubyTypesGen.RUBYTYPES.expectRubyBignum(arguments[1].execute(frameValue)));
                }
                return arguments1Value;
            }

            /**
             * minimumState sets which specializations may still be chosen: 0 allows all three, 1
             * skips double+int, 2 also skips double+double, and 3 skips every one. For example,
             * AddDoubleNode passes 2, so only the BigInteger case can still be installed before
             * falling to the chain or generic path.
             */
            protected final double executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                // Rewriting the tree may only happen in the interpreter, never in compiled code.
                CompilerAsserts.neverPartOfCompilation();
                // The reason text is built once and passed to every replace call below.
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                if (minimumState < 3 && RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value)) {
                    double arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value);
                    Class<?> arguments0ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitDoubleClass(arguments0Value);
                    if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value)) {
                        int arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value);
                        Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitIntegerClass(arguments1Value);
                        // replace returns the new node, which then adds the values already cast
                        // here, so the children are not run a second time for this call.
                        return replace((AddBaseNode) AddDoubleIntNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message).add(arguments0ValueCast, arguments1ValueCast);
                    }
                    // Double+double is tried only after double+int has been ruled out or excluded
                    // by minimumState.
                    if (minimumState < 2 && RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments1Value)) {
                        double arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments1Value);
                        Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitDoubleClass(arguments1Value);
                        return replace((AddBaseNode) AddDoubleNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message).add(arguments0ValueCast, arguments1ValueCast);
                    }
                    // No minimumState check here. Any caller below 3 may still end up on the
                    // BigInteger specialization.
                    if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value)) {
                        BigInteger arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value);
                        Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitBigIntegerClass(arguments1Value);
                        return replace((AddBaseNode) AddDoubleBigIntegerNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message).add(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                // A specialization not yet in a chain that failed (state above 0) becomes the
                // first link. A copy of it keeps its types, a new uninitialized link goes after
                // it, and a polymorphic node built from this one heads the chain.
                if (next0 == null && minimumState > 0) {
                    AddBaseNode currentCopy = copyWithConstructor();
                    // The copy is reached only through executePolymorphic0 with values already
                    // evaluated, so it holds no operand children.
                    currentCopy.arguments[0] = null;
                    currentCopy.arguments[1] = null;
                    currentCopy.next0 = new AddUninitializedNode(currentCopy);
                    AddPolymorphicNode polymorphic = new AddPolymorphicNode(this);
                    polymorphic.next0 = currentCopy;
                    replace(polymorphic, message);
                    // The values go straight to the new uninitialized tail, because the copied
                    // specialization has just rejected them.
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                }
                // The remaining cases use the generic node: an uninitialized node standing alone
                // whose values matched nothing, or a link inside a chain that matched nothing.
                Node root = this;
                if (next0 != null) {
                    // Clearing next0 lets AddUninitializedNode.executePolymorphic0 see that the
                    // chain is being discarded and skip its type refresh.
                    next0 = null;
                    do {
                        assert root != null : "No polymorphic parent node.";
                        root = root.getParent();
                    } while (!(root instanceof AddPolymorphicNode));

                }
                // The generic node replaces the polymorphic head, or this node itself outside a
                // chain. If the values fit no case, executeGeneric0 throws right after the
                // rewrite.
                return root.replace((AddBaseNode) AddGenericNode.createSpecialization((AddBaseNode) root), message).executeGeneric0(arguments0Value, arguments1Value);
            }

            /**
             * Returns a fresh node of the same class with the same recorded types; it is used to
             * move a specialization into a new chain.
             */
            public abstract AddBaseNode copyWithConstructor();

            /**
             * Runs out of line. It checks the same three type pairs in the same order as
             * executeAndSpecialize0 on every call, so it picks the same add overload a
             * specialization would. With no match it throws UnsupportedSpecializationException,
             * naming both children and both values.
             */
            @CompilerDirectives.SlowPath
            protected final double executeGeneric0(Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value)) {
                    double arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value);
                    if (RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value)) {
                        int arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value);
                        return super.add(arguments0ValueCast, arguments1ValueCast);
                    }
                    if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments1Value)) {
                        double arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments1Value);
                        return super.add(arguments0ValueCast, arguments1ValueCast);
                    }
                    if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value)) {
                        BigInteger arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value);
                        return super.add(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0], this.arguments[1]}, arguments0Value, arguments1Value);
            }

            /**
             * With DetailedRewriteReasons set, values and their simple class names are appended,
             * giving text such as "Uninitialized monomorphic (arguments0Value = 1.5 (Double),
             * arguments1Value = 2 (Integer))". A null value prints as "null" with no class name.
             * With the option off, the reason text is returned unchanged.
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

        /**
         * The starting state of the operation, and also the last link of every polymorphic chain.
         */
        @GeneratedBy(FloatNodes.AddNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class AddUninitializedNode extends AddBaseNode {

            AddUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            AddUninitializedNode(AddBaseNode copy) {
                super(copy);
            }

            /**
             * Compiled code is invalidated first because the tree is about to change. Both
             * children then run generically, and all specializations are open (state 0).
             */
            @Override
            public double executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value = arguments[1].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized monomorphic");
            }

            /**
             * Boxes the double result. If a specialization yields a value of another type inside
             * UnexpectedResultException, that value is returned as is. Every specialization below
             * repeats this pattern.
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
             * Counts the parent steps from this tail up to the polymorphic head to measure chain
             * depth. A depth of 13 or more swaps the whole chain for the generic node; 12 or less
             * specializes this tail in place.
             */
            @Override
            protected double executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Node root = this;
                int depth = 0;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth++;
                } while (!(root instanceof AddPolymorphicNode));
                if (depth > 12) {
                    return root.replace((AddBaseNode) AddGenericNode.createSpecialization((AddBaseNode) root), "Polymorphic limit reached (12)").executeGeneric0(arguments0Value, arguments1Value);
                } else {
                    // A new tail is attached before specializing because each specialization's
                    // constructor copies next0 from the node it replaces. The new link therefore
                    // inherits the tail.
                    next0 = new AddUninitializedNode(this);
                    double result = executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized polymorphic (" + depth + "/12)");
                    // next0 still set means a specialization was installed rather than the generic
                    // node, so the head refreshes its recorded types from the updated chain.
                    if (next0 != null) {
                        ((AddPolymorphicNode) root).updateTypes((AddPolymorphicNode) root);
                    }
                    return result;
                }
            }

            /**
             * The tail has no type of its own to report, and it ends the updateTypes walk.
             */
            @Override
            protected void updateTypes(AddPolymorphicNode polymorphic) {
            }

            @Override
            public AddBaseNode copyWithConstructor() {
                return new AddUninitializedNode(this);
            }

            /**
             * Creates the initial node from the context, source section and two operand children.
             */
            static FloatNodes.AddNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new AddUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * Handles a Float plus a fixnum int. Its two fields hold the implicit source classes seen
         * when it was chosen, so later runs read each operand the same way.
         */
        @GeneratedBy(FloatNodes.AddNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class AddDoubleIntNode extends AddBaseNode {

            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            AddDoubleIntNode(AddBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            /**
             * If operand 0 is not a double, operand 1 is still run generically before
             * respecializing. This gives executeAndSpecialize0 both values and runs each child
             * once. State 1 stops double+int from being picked again.
             */
            @Override
            public double executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
                double arguments0Value;
                try {
                    arguments0Value = super.executeArgumentsDouble0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value = arguments[1].execute(frameValue);
                    return super.executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof double");
                }
                int arguments1Value;
                try {
                    arguments1Value = super.executeArgumentsInt1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // Operand 0 has already been read as a double, so its value is passed on
                    // instead of running the child again.
                    return super.executeAndSpecialize0(1, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof int");
                }
                return super.add(arguments0Value, arguments1Value);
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
             * A chain link matches only if both values fit the exact implicit classes it recorded;
             * otherwise it defers to the next link.
             */
            @Override
            protected double executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value, arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value, arguments1ValueImplicitType)) {
                    double arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value, arguments0ValueImplicitType);
                    int arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value, arguments1ValueImplicitType);
                    return super.add(arguments0ValueCast, arguments1ValueCast);
                } else {
                    return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                }
            }

            /**
             * Reports int as the second-operand type, then continues down the chain.
             */
            @Override
            protected void updateTypes(AddPolymorphicNode polymorphic) {
                polymorphic.updateArguments1ValueType(int.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public AddBaseNode copyWithConstructor() {
                return new AddDoubleIntNode(this, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

            /**
             * Builds the specialization from the node it replaces, taking that node's children
             * array copy and its next0 link.
             */
            static FloatNodes.AddNode createSpecialization(FloatNodes.AddNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new AddDoubleIntNode((AddBaseNode) current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

        }

        /**
         * Handles a Float plus a Float, with operand sources fixed by the two recorded implicit
         * classes.
         */
        @GeneratedBy(FloatNodes.AddNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class AddDoubleNode extends AddBaseNode {

            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            AddDoubleNode(AddBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            /**
             * Same read order as the int case, but with state 2. After a mismatch only the
             * BigInteger specialization remains possible before the chain or generic path.
             */
            @Override
            public double executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
                double arguments0Value;
                try {
                    arguments0Value = super.executeArgumentsDouble0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value = arguments[1].execute(frameValue);
                    return super.executeAndSpecialize0(2, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof double");
                }
                double arguments1Value;
                try {
                    arguments1Value = super.executeArgumentsDouble1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // A non-double second operand arrives here as the exception's carried value,
                    // together with the double already read.
                    return super.executeAndSpecialize0(2, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof double");
                }
                return super.add(arguments0Value, arguments1Value);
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
             * Adds directly when both values fit the recorded double sources; any other pair goes
             * down the chain.
             */
            @Override
            protected double executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value, arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments1Value, arguments1ValueImplicitType)) {
                    double arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value, arguments0ValueImplicitType);
                    double arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments1Value, arguments1ValueImplicitType);
                    return super.add(arguments0ValueCast, arguments1ValueCast);
                } else {
                    return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                }
            }

            /**
             * Reports double as the second-operand type to the head.
             */
            @Override
            protected void updateTypes(AddPolymorphicNode polymorphic) {
                polymorphic.updateArguments1ValueType(double.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public AddBaseNode copyWithConstructor() {
                return new AddDoubleNode(this, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

            /**
             * Keeps the replaced node's next0, so a link swapped in mid-chain stays connected.
             */
            static FloatNodes.AddNode createSpecialization(FloatNodes.AddNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new AddDoubleNode((AddBaseNode) current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

        }

        /**
         * Handles a Float plus a Bignum, given as a BigInteger operand.
         */
        @GeneratedBy(FloatNodes.AddNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class AddDoubleBigIntegerNode extends AddBaseNode {

            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            AddDoubleBigIntegerNode(AddBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            /**
             * Passes state 3, so a mismatch here never picks another specialization. It goes
             * straight to a new chain, or to the generic node if it is already in one.
             */
            @Override
            public double executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
                double arguments0Value;
                try {
                    arguments0Value = super.executeArgumentsDouble0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value = arguments[1].execute(frameValue);
                    return super.executeAndSpecialize0(3, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof double");
                }
                BigInteger arguments1Value;
                try {
                    arguments1Value = super.executeArgumentsBigInteger1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // Retrying is skipped here too: state 3 leads only to the chain or generic
                    // path.
                    return super.executeAndSpecialize0(3, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof BigInteger");
                }
                return super.add(arguments0Value, arguments1Value);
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
             * Matches a double first operand and a BigInteger second operand against the recorded
             * classes before deferring to next0.
             */
            @Override
            protected double executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value, arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value, arguments1ValueImplicitType)) {
                    double arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value, arguments0ValueImplicitType);
                    BigInteger arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value, arguments1ValueImplicitType);
                    return super.add(arguments0ValueCast, arguments1ValueCast);
                } else {
                    return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                }
            }

            /**
             * Reports BigInteger as the second-operand type, then forwards.
             */
            @Override
            protected void updateTypes(AddPolymorphicNode polymorphic) {
                polymorphic.updateArguments1ValueType(BigInteger.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public AddBaseNode copyWithConstructor() {
                return new AddDoubleBigIntegerNode(this, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

            /**
             * Builds this specialization in place of the current node, which must be an
             * AddBaseNode.
             */
            static FloatNodes.AddNode createSpecialization(FloatNodes.AddNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new AddDoubleBigIntegerNode((AddBaseNode) current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

        }

    }

}
