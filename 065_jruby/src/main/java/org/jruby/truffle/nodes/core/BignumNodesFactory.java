/*
 * Builds and self-specializes the Truffle nodes for BignumNodes: getFactories lists factory
 * singletons, and PosNodeFactory shows how its node rewrites itself at run time. A node starts
 * uninitialized, evaluates its single operand, and replaces itself with a monomorphic node tied to
 * the operand's implicit BigInteger representation. If a later value does not fit, the node
 * becomes the head of a polymorphic chain. Each entry in the chain tests one representation and
 * passes the value to the next. After two entries, or when no entry accepts a value, the head is
 * replaced by a generic node that checks and converts the value on every call. Each successful
 * path ends in the inherited pos method with a BigInteger.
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

/**
 * Container for the node factories of BignumNodes; it holds no state of its own.
 */
@GeneratedBy(BignumNodes.class)
public final class BignumNodesFactory {

    private BignumNodesFactory() {
    }

    /**
     * Returns a fixed-size list in the order written here. Each element comes from the matching
     * factory's getInstance, so repeated calls hand out the same factory objects once they exist.
     */
    public static List<NodeFactory<? extends CoreMethodNode>> getFactories() {
        return Arrays.<NodeFactory<? extends CoreMethodNode>>asList(PosNodeFactory.getInstance(), NegNodeFactory.getInstance(), AddNodeFactory.getInstance(),
                        SubNodeFactory.getInstance(), MulNodeFactory.getInstance(), PowNodeFactory.getInstance(), DivNodeFactory.getInstance(), ModNodeFactory.getInstance(),
                        DivModNodeFactory.getInstance(), LessNodeFactory.getInstance(), LessEqualNodeFactory.getInstance(), EqualNodeFactory.getInstance(), CompareNodeFactory.getInstance(),
                        NotEqualNodeFactory.getInstance(), GreaterEqualNodeFactory.getInstance(), GreaterNodeFactory.getInstance(), BitAndNodeFactory.getInstance(), BitOrNodeFactory.getInstance(),
                        BitXOrNodeFactory.getInstance(), LeftShiftNodeFactory.getInstance(), RightShiftNodeFactory.getInstance(), NonZeroNodeFactory.getInstance(), TimesNodeFactory.getInstance(),
                        ToSNodeFactory.getInstance());
    }

    /**
     * Factory for BignumNodes.PosNode; createNode and create return the uninitialized state, from
     * which the nested node classes below rewrite themselves.
     */
    @GeneratedBy(BignumNodes.PosNode.class)
    public static final class PosNodeFactory implements NodeFactory<BignumNodes.PosNode> {

        private PosNodeFactory() {
        }

        @Override
        public BignumNodes.PosNode createNode(Object... arguments) {
            // Accepts exactly three arguments: a context, a source section and a child array, in
            // that order. Each slot may be null because each check tests for null before
            // instanceof. Anything else, such as two arguments or a swapped order, raises
            // IllegalArgumentException.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return PosNodeFactory.create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<BignumNodes.PosNode> getNodeClass() {
            return BignumNodes.PosNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // Describes the single constructor shape that createNode accepts.
            return Arrays.asList(Arrays.<Class<?>>asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // A single child node supplies the operand.
            return Arrays.asList(RubyNode.class);
        }

        /**
         * Skips the specialization steps and moves thisNode's state directly into a generic node.
         */
        public static BignumNodes.PosNode createGeneric(BignumNodes.PosNode thisNode) {
            return PosNodeFactory.PosGenericNode.createSpecialization(thisNode);
        }

        /**
         * New nodes always begin uninitialized; the first execution picks the specialization.
         */
        public static BignumNodes.PosNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return PosNodeFactory.PosUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Created lazily by getInstance and then reused.
         */
        private static PosNodeFactory posNodeFactoryInstance;

        public static NodeFactory<BignumNodes.PosNode> getInstance() {
            if (posNodeFactoryInstance == null) {
                posNodeFactoryInstance = new PosNodeFactory();
            }
            return posNodeFactoryInstance;
        }

        /**
         * Shared fields and rewrite logic for every state of the node. next0 links the entries of
         * a polymorphic chain and stays null in a node that is used on its own.
         */
        @GeneratedBy(BignumNodes.PosNode.class)
        private abstract static class PosBaseNode extends BignumNodes.PosNode {

            /**
             * Operand nodes; only arguments[0] is read here.
             */
            @Node.Children protected final RubyNode[] arguments;
            @Node.Child protected PosBaseNode next0;

            PosBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            PosBaseNode(PosBaseNode copy) {
                super(copy);
                // The array is cloned, so nulling a slot in the copy (as done when a chain is
                // built) leaves the source node's array intact; the child nodes themselves are
                // shared.
                this.arguments = (RubyNode[]) copy.arguments.clone();
            }

            /**
             * Chain protocol: an entry handles the already evaluated value if it accepts that
             * representation, and otherwise passes it on through next0.
             */
            protected abstract BigInteger executePolymorphic0(VirtualFrame frameValue, Object arguments0Value);

            /**
             * Walks down the chain through next0; each state below either forwards or stops here.
             */
            protected void updateTypes(@SuppressWarnings("unused") PosPolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            /**
             * If the node specialized on a raw BigInteger, it asks the child for one directly;
             * otherwise it evaluates the child generically and expects a RubyBignum to unwrap. A
             * mismatch surfaces as UnexpectedResultException carrying the actual value, which the
             * caller uses to respecialize.
             */
            protected final BigInteger executeArgumentsBigInteger0(VirtualFrame frameValue, Class<?> arguments0ValueImplicitType) throws UnexpectedResultException {
                BigInteger arguments0Value;
                if (arguments0ValueImplicitType == BigInteger.class) {
                    arguments0Value = arguments[0].executeBignum(frameValue);
                } else {
                    arguments0Value = RubyTypesGen.RUBYTYPES.unboxBignum(RubyTypesGen.RUBYTYPES.expectRubyBignum(arguments[0].execute(frameValue)));
                }
                return arguments0Value;
            }

            /**
             * Runs only in the interpreter and chooses the next state. minimumState 0 comes from
             * an uninitialized node, which may still specialize to BigInteger. minimumState 1
             * comes from a standalone BigInteger node whose operand did not fit; that node turns
             * into a polymorphic chain. An uninitialized tail inside a chain that gets an
             * unsupported value makes the whole chain generic.
             */
            protected final BigInteger executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                final String message = createInfo0(reason, arguments0Value);
                // Only an uninitialized node may pick the BigInteger state. The value is converted
                // once for the current call, and the new node remembers the implicit type.
                if (minimumState < 1) {
                    if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value)) {
                        BigInteger arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value);
                        Class<?> arguments0ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitBigIntegerClass(arguments0Value);
                        return replace(PosBigIntegerNode.createSpecialization(this, arguments0ValueImplicitType), message).pos(arguments0ValueCast);
                    }
                }
                // turn this node into the head of a polymorphic chain
                if (next0 == null && minimumState > 0) {
                    // The monomorphic node is copied into the first chain entry. A fresh
                    // uninitialized entry is appended to take the value that did not fit.
                    PosBaseNode currentCopy = this.copyWithConstructor();
                    // Chain entries receive the value from the head and never evaluate the
                    // operand, so the copy drops its reference and the child stays with the
                    // polymorphic head.
                    currentCopy.arguments[0] = null;
                    currentCopy.next0 = new PosUninitializedNode(currentCopy);
                    // The head copies this node's operand array and takes this node's place in the
                    // tree.
                    PosPolymorphicNode polymorphic = new PosPolymorphicNode(this);
                    polymorphic.next0 = currentCopy;
                    replace(polymorphic, message);
                    // The new uninitialized entry handles the unmatched value and can add a second
                    // specialization.
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value);
                }
                // rewriting / generalizing types
                Node root = this;
                // Inside a chain, the parents are walked up to the polymorphic head, and that
                // whole chain is replaced by one generic node; outside a chain, this node itself
                // is replaced.
                if (this.next0 != null) {
                    this.next0 = null;
                    do {
                        assert root != null : "No polymorphic parent node.";
                        root = root.getParent();
                    } while (!(root instanceof PosPolymorphicNode));
                }
                // The generic node either converts the value or throws
                // UnsupportedSpecializationException, so an unsupported value still fails after
                // the rewrite.
                return root.replace((PosBaseNode) PosGenericNode.createSpecialization((PosBaseNode) root), message).executeGeneric0(arguments0Value);
            }

            /**
             * Used when a chain is built, to duplicate the current state together with its extra
             * fields.
             */
            public abstract PosBaseNode copyWithConstructor();

            /**
             * Fallback for every state: it accepts any value with an implicit BigInteger form and
             * converts it on each call. For any other value it reports the operand node and the
             * value.
             */
            @CompilerDirectives.SlowPath
            protected final BigInteger executeGeneric0(Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value)) {
                    BigInteger arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value);
                    return super.pos(arguments0ValueCast);
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[] {arguments[0]}, arguments0Value);
                }
            }

            /**
             * Builds the rewrite reason text. With DetailedRewriteReasons on, reason R and a
             * BigInteger value v give "R (arguments0Value = v (BigInteger))", and a null value
             * leaves out the class part. With it off, R is returned unchanged.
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

        /**
         * Initial state and chain tail: it holds no type and defers to executeAndSpecialize0.
         */
        @GeneratedBy(BignumNodes.PosNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class PosUninitializedNode extends PosBaseNode {

            PosUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            PosUninitializedNode(PosBaseNode copy) {
                super(copy);
            }

            @Override
            public BigInteger executeBignum(VirtualFrame frameValue) throws UnexpectedResultException {
                // Invalidates any compiled code that contains this node before the node rewrites
                // itself.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                final Object arguments0Value = arguments[0].execute(frameValue);
                // start with polymorphism at level 0
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // The catch satisfies the checked exception that executeBignum declares; the value
                // carried by the exception is returned as a plain Object.
                try {
                    return executeBignum(frameValue);
                } catch (UnexpectedResultException e) {
                    return e.getResult();
                }
            }

            /**
             * Reached only as the tail of a chain, with the value already evaluated by the head.
             */
            @Override
            protected BigInteger executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                // find number of polymorphicNodes and cast
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // depth counts the steps up to the polymorphic head. The first tail sits behind
                // one specialized entry at depth 2 and may specialize. The next tail would be at
                // depth 3, over the limit of 2, so a chain holds at most two specialized entries
                // before it becomes generic.
                Node root = this;
                int depth = 0;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth++;
                } while (!(root instanceof PosPolymorphicNode));
                // A new tail is attached before specializing, so the BigInteger node built from
                // this one copies it as next0 and the chain stays open. For a value with no
                // BigInteger form, executeAndSpecialize0 sees next0 set and makes the head generic
                // instead.
                if (depth > 2) {
                    return root.replace((PosBaseNode) PosGenericNode.createSpecialization((PosBaseNode) root), "Polymorphic limit reached (" + 2 + ")").executeGeneric0(arguments0Value);
                } else {
                    // add specialization
                    this.next0 = new PosUninitializedNode(this);
                }
                // add current specialization
                BigInteger result = executeAndSpecialize0(0, frameValue, arguments0Value, "Uninitialized polymorphic" + " (" + depth + "/" + 2 + ")");
                // next0 is still set on this replaced node after a successful rewrite, so the head
                // then walks its chain to update types.
                if (this.next0 != null) {
                    // update types
                    ((PosPolymorphicNode) root).updateTypes((PosPolymorphicNode) root);
                }
                return result;
            }

            /**
             * The tail has no type to report, which ends the walk.
             */
            @Override
            protected void updateTypes(PosPolymorphicNode polymorphic) {
            }

            @Override
            public PosBaseNode copyWithConstructor() {
                return new PosUninitializedNode(this);
            }

            static BignumNodes.PosNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new PosUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * Monomorphic state for one implicit representation. It also serves as a chain entry,
         * where the stored type decides what the entry accepts.
         */
        @GeneratedBy(BignumNodes.PosNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class PosBigIntegerNode extends PosBaseNode {

            /**
             * Records the form the operand first arrived in; both the tests and the conversions
             * use only this type.
             */
            private final Class<?> arguments0ValueImplicitType;

            PosBigIntegerNode(PosBaseNode copy, Class<?> arguments0ValueImplicitType) {
                super(copy);
                // Keeps the rest of the chain when this node replaces an uninitialized tail.
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
            }

            @Override
            public BigInteger executeBignum(VirtualFrame frameValue) throws UnexpectedResultException {
                BigInteger arguments0Value;
                try {
                    arguments0Value = executeArgumentsBigInteger0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // A value outside the stored representation triggers respecialization with
                    // minimumState 1.
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected arguments0Value instanceof BigInteger");
                }
                return super.pos(arguments0Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeBignum(frameValue);
                } catch (UnexpectedResultException e) {
                    return e.getResult();
                }
            }

            @Override
            protected BigInteger executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                // Accepts only the stored representation; any other value goes down the chain,
                // which ends at an uninitialized tail.
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value, this.arguments0ValueImplicitType)) {
                    BigInteger arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value, this.arguments0ValueImplicitType);
                    return super.pos(arguments0ValueCast);
                }
                // check next entry
                return next0.executePolymorphic0(frameValue, arguments0Value);
            }

            @Override
            protected void updateTypes(PosPolymorphicNode polymorphic) {
                super.updateTypes(polymorphic);
            }

            @Override
            public PosBaseNode copyWithConstructor() {
                return new PosBigIntegerNode(this, arguments0ValueImplicitType);
            }

            static BignumNodes.PosNode createSpecialization(BignumNodes.PosNode current, Class<?> arguments0ValueImplicitType) {
                return new PosBigIntegerNode((PosBaseNode) current, arguments0ValueImplicitType);
            }

        }

        /**
         * Head of a chain: it evaluates the operand once and passes the value to the first entry.
         */
        @GeneratedBy(BignumNodes.PosNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class PosPolymorphicNode extends PosBaseNode {

            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;

            PosPolymorphicNode(PosBaseNode copy) {
                super(copy);
                // next0 is null when the head is made from a standalone node;
                // executeAndSpecialize0 sets it to the first entry right afterwards.
                this.next0 = copy.next0;
            }

            @Override
            public BigInteger executeBignum(VirtualFrame frameValue) throws UnexpectedResultException {
                final Object arguments0Value = arguments[0].execute(frameValue);
                return next0.executePolymorphic0(frameValue, arguments0Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeBignum(frameValue);
                } catch (UnexpectedResultException e) {
                    return e.getResult();
                }
            }

            @Override
            protected BigInteger executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                // The head evaluates the operand itself and is never an entry of its own chain.
                throw new AssertionError("Should not be reached.");
            }

            @Override
            protected void updateTypes(PosPolymorphicNode polymorphic) {
                next0.updateTypes(polymorphic);
            }

            @Override
            public PosBaseNode copyWithConstructor() {
                return new PosPolymorphicNode(this);
            }

        }

        /**
         * Final state: it makes no further rewrites, and every call checks and converts the value.
         */
        @GeneratedBy(BignumNodes.PosNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class PosGenericNode extends PosBaseNode {

            /**
             * next0 is not copied, so replacing a chain head with this node drops the whole chain.
             */
            PosGenericNode(PosBaseNode copy) {
                super(copy);
            }

            @Override
            public BigInteger executeBignum(VirtualFrame frameValue) throws UnexpectedResultException {
                final Object arguments0Value = arguments[0].execute(frameValue);
                return super.executeGeneric0(arguments0Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeBignum(frameValue);
                } catch (UnexpectedResultException e) {
                    return e.getResult();
                }
            }

            @Override
            protected BigInteger executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                // A generic node replaces chain heads rather than joining a chain as an entry.
                throw new AssertionError("Should not be reached.");
            }

            @Override
            protected void updateTypes(PosPolymorphicNode polymorphic) {
            }

            @Override
            public PosBaseNode copyWithConstructor() {
                return new PosGenericNode(this);
            }

            static BignumNodes.PosNode createSpecialization(BignumNodes.PosNode current) {
                return new PosGenericNode((PosBaseNode) current);
            }

        }

    }

}
