/*
 * Builds and rewrites the tree node that runs `times` on a BigInteger receiver and a RubyProc. A
 * new node starts uninitialized; its first run evaluates both argument children and replaces
 * itself with a node fixed to the seen receiver representation. A later type miss turns it into a
 * `TimesPolymorphicNode` head whose `next0` chain holds the specialized copies and ends in an
 * uninitialized entry. Entries that miss hand the values down `next0`. Once the chain grows past
 * its limit, or the values fit no specialization, the node is replaced by a generic node that
 * checks the types on every call. The factory singleton also creates nodes from an untyped
 * argument array after checking its shape.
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
import org.jruby.truffle.runtime.core.RubyProc;

@GeneratedBy(BignumNodes.class)
public final class BignumNodesFactory {

    @GeneratedBy(BignumNodes.TimesNode.class)
    public static final class TimesNodeFactory implements NodeFactory<BignumNodes.TimesNode> {

        @GeneratedBy(BignumNodes.TimesNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class TimesUninitializedNode extends TimesBaseNode {

            /**
             * Copy constructor used when a node rewrites itself or when a fresh chain tail is
             * made; it keeps the context, source and a cloned argument array.
             */
            TimesUninitializedNode(TimesBaseNode copy) {
                super(copy);
            }

            TimesUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Rewriting the tree is only allowed outside compiled code, so this leaves
                // compiled code and invalidates it before the first specialization.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value_ = arguments[0].execute(frameValue);
                Object arguments1Value_ = arguments[1].execute(frameValue);
                // A minimum state of 0 lets `executeAndSpecialize0` try the BigInteger
                // specialization first.
                return executeAndSpecialize0(0, frameValue, arguments0Value_, arguments1Value_, "Uninitialized monomorphic");
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Node head = this;
                // Counts the parents climbed to reach the head, which equals the number of entries
                // already in the chain. For example, head → BigInteger copy → this tail gives
                // depth 2.
                int searchDepthPolymorphic = 0;
                do {
                    assert head != null : "No polymorphic parent node.";
                    head = head.getParent();
                    searchDepthPolymorphic++;
                } while (!(head instanceof TimesPolymorphicNode));
                final TimesBaseNode currentHead = (TimesBaseNode) head;
                // With depth 2 one more entry is still allowed. At depth 3 the head is replaced by
                // the generic node, so at most two specialized entries are ever cached.
                if (searchDepthPolymorphic > 2) {
                    return currentHead.replace((TimesBaseNode) TimesGenericNode.createSpecialization(currentHead), "Polymorphic limit reached (2)").executeGeneric0(frameValue, arguments0Value, arguments1Value);
                }
                // Gives this tail a successor before specializing. If the values match, the new
                // BigInteger entry takes over this `next0` and the chain still ends in an
                // uninitialized node. If they do not, `executeAndSpecialize0` clears `next0` and
                // turns the head generic.
                next0 = new TimesUninitializedNode(this);
                Object result = executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized polymorphic (" + searchDepthPolymorphic + "/2)");
                // A non-null `next0` here means a new entry joined the chain rather than the head
                // being made generic.
                if (next0 != null) {
                    ((TimesPolymorphicNode) currentHead).updateTypes((TimesPolymorphicNode) currentHead);
                }
                return result;
            }

            @Override
            protected void updateTypes(TimesPolymorphicNode polymorphic) {
            }

            @Override
            public TimesBaseNode copyWithConstructor() {
                return new TimesUninitializedNode(this);
            }

            static BignumNodes.TimesNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                BignumNodes.TimesNode newNode = new TimesUninitializedNode(context, sourceSection, arguments);
                return newNode;
            }

        }

        @GeneratedBy(BignumNodes.TimesNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class TimesPolymorphicNode extends TimesBaseNode {

            /**
             * Per-argument type slots on the head; no method shown here reads or writes them.
             */
            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;
            @CompilerDirectives.CompilationFinal private Class<?> arguments1ValuePolymorphicType;

            /**
             * Takes the place of a monomorphic node and keeps its argument children. `next0` is
             * copied here, but `executeAndSpecialize0` sets it straight away to the first chain
             * entry.
             */
            TimesPolymorphicNode(TimesBaseNode previous) {
                super(previous);
                next0 = previous.next0;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Only the head evaluates the argument children, once per call; chain entries work
                // only on these already computed values.
                Object arguments0Value_ = arguments[0].execute(frameValue);
                Object arguments1Value_ = arguments[1].execute(frameValue);
                return next0.executePolymorphic0(frameValue, arguments0Value_, arguments1Value_);
            }

            @Override
            protected void updateTypes(TimesPolymorphicNode polymorphic) {
                next0.updateTypes(polymorphic);
            }

            @Override
            public TimesBaseNode copyWithConstructor() {
                return new TimesPolymorphicNode(this);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // Chain walks start at the head's successor, so the head itself is never asked to
                // match values.
                throw new AssertionError("Should not be reached.");
            }
        }

        @GeneratedBy(BignumNodes.TimesNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class TimesBigIntegerNode extends TimesBaseNode {

            /**
             * The representation the receiver had when this node specialized. When it is
             * `BigInteger.class`, the child's `executeBignum` is used directly; otherwise the
             * value is unboxed.
             */
            private final Class<?> arguments0ValueImplicitType;

            TimesBigIntegerNode(TimesBaseNode previous, Class<?> arguments0ValueImplicitType) {
                super(previous);
                this.next0 = previous.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                BigInteger arguments0Value_;
                try {
                    arguments0Value_ = executeArgumentsBigInteger0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // The second child is still evaluated before respecializing, so each child
                    // runs exactly once and in order. The receiver value that was already computed
                    // is taken from the exception.
                    Object arguments1Value = arguments[1].execute(frameValue);
                    // A minimum state of 1 skips retrying this same specialization. A standalone
                    // node therefore becomes a polymorphic chain instead.
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof BigInteger");
                }
                RubyProc arguments1Value_;
                try {
                    arguments1Value_ = arguments[1].executeRubyProc(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize0(1, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof RubyProc");
                }
                return super.times(frameValue, arguments0Value_, arguments1Value_);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // A receiver stored in a different representation fails the implicit-type check
                // and goes on to the next entry, even though it is a BigInteger too.
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value, arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isRubyProc(arguments1Value)) {
                    BigInteger arguments0Value_ = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value, arguments0ValueImplicitType);
                    RubyProc arguments1Value_ = RubyTypesGen.RUBYTYPES.asRubyProc(arguments1Value);
                    return super.times(frameValue, arguments0Value_, arguments1Value_);
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(TimesPolymorphicNode polymorphic) {
                super.updateTypes(polymorphic);
            }

            @Override
            public TimesBaseNode copyWithConstructor() {
                return new TimesBigIntegerNode(this, arguments0ValueImplicitType);
            }

            static BignumNodes.TimesNode createSpecialization(BignumNodes.TimesNode currentNode, Class<?> arguments0ValueImplicitType) {
                BignumNodes.TimesNode newNode = new TimesBigIntegerNode((TimesBaseNode) currentNode, arguments0ValueImplicitType);
                return newNode;
            }

        }

        @GeneratedBy(BignumNodes.TimesNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class TimesGenericNode extends TimesBaseNode {

            /**
             * Collapses whatever node it replaces. It has no `next0` chain and re-checks the types
             * on every call through `executeGeneric0`.
             */
            TimesGenericNode(TimesBaseNode previous) {
                super(previous);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                Object arguments0Value_ = arguments[0].execute(frameValue);
                Object arguments1Value_ = arguments[1].execute(frameValue);
                return super.executeGeneric0(frameValue, arguments0Value_, arguments1Value_);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // A generic node is never placed inside a polymorphic chain, so no walk reaches
                // it.
                throw new AssertionError("Should not be reached.");
            }

            @Override
            protected void updateTypes(TimesPolymorphicNode polymorphic) {
            }

            @Override
            public TimesBaseNode copyWithConstructor() {
                return new TimesGenericNode(this);
            }

            static BignumNodes.TimesNode createSpecialization(BignumNodes.TimesNode currentNode) {
                BignumNodes.TimesNode newNode = new TimesGenericNode((TimesBaseNode) currentNode);
                return newNode;
            }

        }

        /**
         * Created lazily by `getInstance` on first call and shared from then on.
         */
        private static TimesNodeFactory timesNodeFactoryInstance;

        private TimesNodeFactory() {
        }

        @Override
        public BignumNodes.TimesNode createNode(Object... arguments) {
            // Accepts exactly three entries: a context, a source section and the argument node
            // array. Each may be null but must not have another type; anything else fails with
            // `IllegalArgumentException`.
            if (arguments.length != 3 || !(arguments[0] == null || arguments[0] instanceof RubyContext) || !(arguments[1] == null || arguments[1] instanceof SourceSection) || !(arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                throw new IllegalArgumentException("Invalid create signature.");
            }
            return TimesNodeFactory.create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
        }

        @Override
        public Class<BignumNodes.TimesNode> getNodeClass() {
            return BignumNodes.TimesNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(
            Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.asList(
            RubyNode.class,
            RubyNode.class);
        }

        /**
         * Gives callers the generic replacement directly, skipping the stages in between.
         */
        public static BignumNodes.TimesNode createGeneric(BignumNodes.TimesNode node) {
            return TimesGenericNode.createSpecialization(node);
        }

        /**
         * Every node built this way starts uninitialized and specializes on its first execution.
         */
        public static BignumNodes.TimesNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return TimesUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<BignumNodes.TimesNode> getInstance() {
            if (timesNodeFactoryInstance == null) {
                timesNodeFactoryInstance = new TimesNodeFactory();
            }
            return timesNodeFactoryInstance;
        }

        @GeneratedBy(BignumNodes.TimesNode.class)
        private abstract static class TimesBaseNode extends BignumNodes.TimesNode {

            @Node.Children protected final RubyNode[] arguments;
            /**
             * Link to the next entry of a polymorphic chain. It is null in a standalone
             * monomorphic, uninitialized or generic node.
             */
            @Node.Child protected TimesBaseNode next0;

            TimesBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            TimesBaseNode(TimesBaseNode copy) {
                super(copy);
                // The array is cloned so that a copy can clear its own argument slots without
                // touching the children of the node it was copied from.
                this.arguments = copy.arguments.clone();
            }

            protected abstract Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value);

            /**
             * Passes the head down the chain so each entry can report its types; the walk ends at
             * a null `next0` or at a tail that overrides this.
             */
            protected void updateTypes(TimesPolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            protected final BigInteger executeArgumentsBigInteger0(VirtualFrame frameValue, Class<?> arguments0ValueImplicitType) throws UnexpectedResultException {
                BigInteger arguments0Value_;
                // The implicit type decides how the receiver is read. A non-BigInteger result
                // makes `expectRubyBignum` throw `UnexpectedResultException`, which sends the
                // caller to respecialize.
                if (arguments0ValueImplicitType == BigInteger.class) {
                    arguments0Value_ = arguments[0].executeBignum(frameValue);
                } else {
                    arguments0Value_ = RubyTypesGen.RUBYTYPES.unboxBignum(RubyTypesGen.RUBYTYPES.expectRubyBignum(arguments[0].execute(frameValue)));
                }
                return arguments0Value_;
            }

            /**
             * Picks this node's replacement. First it tries the BigInteger specialization when
             * allowed. Next, a standalone node that already holds a specialization is wrapped into
             * a polymorphic chain. In every other case the node, or its chain head, becomes
             * generic.
             */
            protected final Object executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                // Tree rewrites must happen only in the interpreter; this asserts the method never
                // ends up in compiled code.
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyProc(arguments1Value)) {
                    BigInteger arguments0Value_ = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value);
                    Class<?> arguments0ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitBigIntegerClass(arguments0Value);
                    RubyProc arguments1Value_ = RubyTypesGen.RUBYTYPES.asRubyProc(arguments1Value);
                    // Records the concrete receiver representation so that later fast-path reads
                    // of the receiver take the matching branch.
                    TimesBaseNode newNode = replace((TimesBaseNode) TimesBigIntegerNode.createSpecialization(this, arguments0ValueImplicitType), message);
                    return newNode.times(frameValue, arguments0Value_, arguments1Value_);
                }
                // Reached when a monomorphic node first sees values it cannot take.
                if (next0 == null && minimumState > 0) {
                    final TimesBaseNode currentCopy = copyWithConstructor();
                    // The copy becomes a chain entry that is only handed evaluated values, so it
                    // holds no argument children; the head keeps the original ones.
                    currentCopy.arguments[0] = null;
                    currentCopy.arguments[1] = null;
                    currentCopy.next0 = new TimesUninitializedNode(currentCopy);
                    // The head is built from this node, not from the copy, so it keeps the real
                    // argument children.
                    TimesPolymorphicNode polymorphic = new TimesPolymorphicNode(this);
                    polymorphic.next0 = currentCopy;
                    replace(polymorphic, message);
                    // The new uninitialized tail specializes the values that just failed. It finds
                    // the head at depth 2, so it may add an entry.
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                } else {
                    // For a standalone uninitialized node whose values do not fit, root stays this
                    // node and is replaced by the generic node. Running that node then throws
                    // `UnsupportedSpecializationException`.
                    Node root = this;
                    if (next0 != null) {
                        // A chain tail that cannot specialize clears its successor and climbs to
                        // the head, so the whole chain is dropped at once.
                        next0 = null;
                        do {
                            assert root != null : "No polymorphic parent node.";
                            root = root.getParent();
                        } while (!(root instanceof TimesPolymorphicNode));
                    }
                    return root.replace((TimesBaseNode) TimesGenericNode.createSpecialization((TimesBaseNode) root), message).executeGeneric0(frameValue, arguments0Value, arguments1Value);
                }
            }

            public abstract TimesBaseNode copyWithConstructor();

            protected final Object executeGeneric0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // Uses the same type test as the first specialization, but without a fixed
                // representation, so any implicit BigInteger receiver is accepted.
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyProc(arguments1Value)) {
                    BigInteger arguments0Value_ = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value);
                    RubyProc arguments1Value_ = RubyTypesGen.RUBYTYPES.asRubyProc(arguments1Value);
                    return super.times(frameValue, arguments0Value_, arguments1Value_);
                }
                // Reports the two argument children and the values that fit no specialization.
                throw new UnsupportedSpecializationException(this, new Node[] {arguments[0], arguments[1]}, arguments0Value, arguments1Value);
            }

            protected static String createInfo0(String message, Object arguments0Value, Object arguments1Value) {
                // With detailed reasons on, the text becomes, for example, "Expected
                // arguments1Value instanceof RubyProc (arguments0Value = 5 (BigInteger),
                // arguments1Value = null)". A null value gets no class name.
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
    }
}
