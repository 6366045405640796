/*
 * Builds self-rewriting division and modulo nodes for Ruby big integers. Each node first runs its
 * two argument children, then replaces itself with a node typed for the operand kinds it saw, such
 * as a BigInteger left operand with an int, long or BigInteger right operand. When a typed node
 * meets other operands, it becomes one link in a next0 chain under a polymorphic head, and an
 * uninitialized node at the tail adds links for new combinations. A chain deeper than twelve, or
 * values no typed node accepts, collapses into a generic node that checks types on every call.
 * executeAndSpecialize0 chooses every rewrite, and its minimumState argument limits which
 * specializations it may still pick.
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
     * Node classes for the division operation, built on DivBaseNode.
     */
    @GeneratedBy(BignumNodes.DivNode.class)
    public static final class DivNodeFactory implements NodeFactory<BignumNodes.DivNode> {

        /**
         * Chain head: evaluates both children once per call and hands the values to next0, whose
         * links each test whether the values fit and otherwise pass them along.
         */
        @GeneratedBy(BignumNodes.DivNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class DivPolymorphicNode extends DivBaseNode {

            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;
            /**
             * The one type all links have reported for the second operand, or Object once they
             * disagree; while it is null, the second child runs through plain execute.
             */
            @CompilerDirectives.CompilationFinal private Class<?> arguments1ValuePolymorphicType;

            DivPolymorphicNode(DivBaseNode copy) {
                super(copy);
                // The head takes over the chain of the node it replaces, so the existing links
                // stay in place under it.
                this.next0 = copy.next0;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value;
                try {
                    // Reading the second operand through a typed execute method avoids boxing when
                    // every link expects the same primitive or BigInteger.
                    if (arguments1ValuePolymorphicType == int.class) {
                        arguments1Value = arguments[1].executeIntegerFixnum(frameValue);
                    } else if (arguments1ValuePolymorphicType == long.class) {
                        arguments1Value = arguments[1].executeLongFixnum(frameValue);
                    } else if (arguments1ValuePolymorphicType == double.class) {
                        arguments1Value = arguments[1].executeFloat(frameValue);
                    } else if (arguments1ValuePolymorphicType == BigInteger.class) {
                        arguments1Value = arguments[1].executeBignum(frameValue);
                    } else {
                        arguments1Value = arguments[1].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    // The guessed type was wrong, so compiled code is discarded and the guess
                    // widens to Object for later calls; the value carried by the exception is
                    // passed on, so the child is not run a second time.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    arguments1ValuePolymorphicType = Object.class;
                    return next0.executePolymorphic0(frameValue, arguments0Value, ex.getResult());
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // The head is never a link below another head, so nothing forwards values to it.
                throw new AssertionError("Should not be reached.");
            }

            @Override
            protected void updateTypes(DivPolymorphicNode polymorphic) {
                // Asks the chain to report its operand types back to this head again.
                next0.updateTypes(polymorphic);
            }

            /**
             * Merges one reported type: null then BigInteger gives BigInteger, a second BigInteger
             * keeps it, and a later int.class turns it into Object for good.
             */
            protected void updateArguments1ValueType(Class<?> type) {
                if (arguments1ValuePolymorphicType == null) {
                    arguments1ValuePolymorphicType = type;
                } else if (arguments1ValuePolymorphicType != type) {
                    arguments1ValuePolymorphicType = Object.class;
                }
            }

            @Override
            public DivBaseNode copyWithConstructor() {
                return new DivPolymorphicNode(this);
            }

        }

        /**
         * Single specialization for two BigInteger operands; when an operand does not match, it
         * hands control to executeAndSpecialize0 with a failure reason.
         */
        @GeneratedBy(BignumNodes.DivNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class DivObjectBigIntegerNode extends DivBaseNode {

            /**
             * Operand classes seen when this specialization was chosen; the argument helpers use
             * them to pick between a typed read and a generic read with conversion.
             */
            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            DivObjectBigIntegerNode(DivBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                BigInteger arguments0Value_;
                try {
                    arguments0Value_ = executeArgumentsBigInteger0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // The first operand failed, but the second child must still run once this call
                    // so both values reach the specializer.
                    Object arguments1Value = arguments[1].execute(frameValue);
                    return executeAndSpecialize0(4, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof BigInteger");
                }
                BigInteger arguments1Value_;
                try {
                    arguments1Value_ = executeArgumentsBigInteger1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // The first operand was already computed, so only the mismatched second value
                    // comes from the exception.
                    return executeAndSpecialize0(4, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof BigInteger");
                }
                return super.div(arguments0Value_, arguments1Value_);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // As a link in a chain, the node tests the values already computed by the head and
                // only does the division when both convert to BigInteger.
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value, arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value, arguments1ValueImplicitType)) {
                    BigInteger arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value, arguments0ValueImplicitType);
                    BigInteger arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value, arguments1ValueImplicitType);
                    return super.div(arguments0ValueCast, arguments1ValueCast);
                }
                // Values that do not fit are offered to the next link.
                return this.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(DivPolymorphicNode polymorphic) {
                // Reports that this link reads its second operand as BigInteger, then lets the
                // rest of the chain report too.
                polymorphic.updateArguments1ValueType(BigInteger.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public DivBaseNode copyWithConstructor() {
                return new DivObjectBigIntegerNode(this, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

            /**
             * Builds this specialization from the node being replaced, keeping its children and
             * chain link.
             */
            static BignumNodes.DivNode createSpecialization(BignumNodes.DivNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new DivObjectBigIntegerNode((DivBaseNode) current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

        }

        /**
         * Final state: reads both operands as Object and lets executeGeneric0 test their types on
         * every call.
         */
        @GeneratedBy(BignumNodes.DivNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class DivGenericNode extends DivBaseNode {

            DivGenericNode(DivBaseNode copy) {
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
                // The generic node replaces the whole chain, so it never receives values from a
                // head.
                throw new AssertionError("Should not be reached.");
            }

            @Override
            protected void updateTypes(DivPolymorphicNode polymorphic) {
            }

            @Override
            public DivBaseNode copyWithConstructor() {
                return new DivGenericNode(this);
            }

            static BignumNodes.DivNode createSpecialization(BignumNodes.DivNode current) {
                return new DivGenericNode((DivBaseNode) current);
            }

        }

    }

    /**
     * Factory for modulo nodes: it checks and forwards construction arguments, describes the
     * constructor and child signatures, and always starts a node in the uninitialized state.
     */
    @GeneratedBy(BignumNodes.ModNode.class)
    public static final class ModNodeFactory implements NodeFactory<BignumNodes.ModNode> {

        /**
         * Private so instances come only from getInstance.
         */
        private ModNodeFactory() {
        }

        @Override
        public BignumNodes.ModNode createNode(Object... arguments) {
            // Accepts exactly three arguments, each null or of the matching type; any other shape
            // raises IllegalArgumentException.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<BignumNodes.ModNode> getNodeClass() {
            return BignumNodes.ModNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // One constructor signature: context, source section and the array of child nodes.
            return Arrays.asList(
                    Arrays.<Class<?>>asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // The node runs two child RubyNodes, the left and right operands.
            return Arrays.asList(RubyNode.class, RubyNode.class);
        }

        /**
         * Jumps straight to the generic state for an existing node.
         */
        public static BignumNodes.ModNode createGeneric(BignumNodes.ModNode thisNode) {
            return ModGenericNode.createSpecialization(thisNode);
        }

        public static BignumNodes.ModNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            // New nodes begin uninitialized and specialize on their first execution.
            return ModUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Created on the first getInstance call and reused after that.
         */
        private static ModNodeFactory modNodeFactoryInstance = null;

        public static NodeFactory<BignumNodes.ModNode> getInstance() {
            if (modNodeFactoryInstance == null) {
                modNodeFactoryInstance = new ModNodeFactory();
            }
            return modNodeFactoryInstance;
        }

        /**
         * State and helpers shared by every modulo node kind: the children, the chain link, the
         * typed argument reads, specialization and the generic fallback.
         */
        @GeneratedBy(BignumNodes.ModNode.class)
        private abstract static class ModBaseNode extends BignumNodes.ModNode {

            /**
             * The two operand children; inside a chain, links have these slots cleared and get
             * their values from the head.
             */
            @Node.Children protected final RubyNode[] arguments;
            /**
             * Next link in a polymorphic chain; null when the node stands alone.
             */
            @Node.Child protected ModBaseNode next0;

            ModBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            ModBaseNode(ModBaseNode copy) {
                super(copy);
                // The copy gets its own array, so clearing slots in the copy leaves the original
                // node's children in place.
                this.arguments = (RubyNode[]) copy.arguments.clone();
            }

            protected abstract Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value);

            protected void updateTypes(ModPolymorphicNode polymorphic) {
                // Passes the request down the chain; the last link has no next0, and the walk
                // stops there.
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            /**
             * Reads the left operand as BigInteger: typed executeBignum when it was seen as a
             * plain BigInteger, otherwise the generic execute followed by expectRubyBignum and
             * unboxBignum.
             */
            protected final BigInteger executeArgumentsBigInteger0(VirtualFrame frameValue, Class<?> arguments0ValueImplicitType) throws UnexpectedResultException {
                BigInteger arguments0Value_;
                if (arguments0ValueImplicitType == BigInteger.class) {
                    arguments0Value_ = arguments[0].executeBignum(frameValue);
                } else {
                    arguments0Value_ = RubyTypesGen.RUBYTYPES.unboxBignum(RubyTypesGen.RUBYTYPES.expectRubyBignum(arguments[0].execute(frameValue)));
                }
                return arguments0Value_;
            }

            /**
             * Same pattern for an int right operand, choosing between executeIntegerFixnum and the
             * generic read with conversion.
             */
            protected final int executeArgumentsInt1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                int arguments1Value_;
                if (arguments1ValueImplicitType == int.class) {
                    arguments1Value_ = arguments[1].executeIntegerFixnum(frameValue);
                } else {
                    arguments1Value_ = RubyTypesGen.RUBYTYPES.unboxIntegerFixnum(RubyTypesGen.RUBYTYPES.expectIntegerFixnum(arguments[1].execute(frameValue)));
                }
                return arguments1Value_;
            }

            /**
             * Same pattern for a long right operand.
             */
            protected final long executeArgumentsLong1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                long arguments1Value_;
                if (arguments1ValueImplicitType == long.class) {
                    arguments1Value_ = arguments[1].executeLongFixnum(frameValue);
                } else {
                    arguments1Value_ = RubyTypesGen.RUBYTYPES.unboxLongFixnum(RubyTypesGen.RUBYTYPES.expectLongFixnum(arguments[1].execute(frameValue)));
                }
                return arguments1Value_;
            }

            /**
             * Same pattern for a BigInteger right operand.
             */
            protected final BigInteger executeArgumentsBigInteger1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                BigInteger arguments1Value_;
                if (arguments1ValueImplicitType == BigInteger.class) {
                    arguments1Value_ = arguments[1].executeBignum(frameValue);
                } else {
                    arguments1Value_ = RubyTypesGen.RUBYTYPES.unboxBignum(RubyTypesGen.RUBYTYPES.expectRubyBignum(arguments[1].execute(frameValue)));
                }
                return arguments1Value_;
            }

            /**
             * Picks a new node state for the values in hand and computes this call's result on it;
             * minimumState 0 allows all three typed states, below 2 allows long and BigInteger,
             * below 3 allows only BigInteger, and 3 or more skips typed states entirely.
             */
            protected final Object executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                // Rewriting happens only in the interpreter, never in compiled code.
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                // Every typed specialization needs a left operand that converts to BigInteger.
                if (minimumState < 3 && RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value)) {
                    BigInteger arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value);
                    Class<?> arguments0ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitBigIntegerClass(arguments0Value);
                    // Int is tried before long, so with minimumState 0 a right operand that fits
                    // int gets the int node even if it would also pass as long.
                    if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value)) {
                        int arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value);
                        Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitIntegerClass(arguments1Value);
                        // replace returns the new node, so this call's result comes from its mod
                        // with values already converted.
                        return this.replace((ModBaseNode) ModBigIntegerIntNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message).mod(arguments0ValueCast, arguments1ValueCast);
                    }
                    if (minimumState < 2 && RubyTypesGen.RUBYTYPES.isImplicitLong(arguments1Value)) {
                        long arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitLong(arguments1Value);
                        Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitLongClass(arguments1Value);
                        return this.replace((ModBaseNode) ModBigIntegerLongNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message).mod(arguments0ValueCast, arguments1ValueCast);
                    }
                    if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value)) {
                        BigInteger arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value);
                        Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitBigIntegerClass(arguments1Value);
                        return this.replace((ModBaseNode) ModBigIntegerNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message).mod(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                // A typed node that fails while standing alone turns into a polymorphic chain;
                // with minimumState 0 this branch is skipped, so an uninitialized node with
                // unsupported values goes to the generic branch.
                if (this.next0 == null && minimumState > 0) {
                    ModBaseNode currentCopy = this.copyWithConstructor();
                    // Links inside a chain are handed values by the head, so the copy drops its
                    // own child slots.
                    currentCopy.arguments[0] = null;
                    currentCopy.arguments[1] = null;
                    currentCopy.next0 = new ModUninitializedNode(currentCopy);
                    ModPolymorphicNode polymorphic = new ModPolymorphicNode(this);
                    polymorphic.next0 = currentCopy;
                    this.replace(polymorphic, message);
                    // The current values go to the new uninitialized tail, which adds a link that
                    // fits them.
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                } else {
                    Node root = this;
                    // When this node is already a link, the chain is cut and the climb finds the
                    // polymorphic head, so the whole chain is replaced.
                    if (this.next0 != null) {
                        this.next0 = null;
                        do {
                            assert root != null : "No polymorphic parent node.";
                            root = root.getParent();
                        } while(!(root instanceof ModPolymorphicNode));
                    }
                    // Standing alone, this node itself becomes generic; if the values fit none of
                    // the types, executeGeneric0 then throws UnsupportedSpecializationException.
                    ModBaseNode result = root.replace((ModBaseNode) ModGenericNode.createSpecialization((ModBaseNode) root), message);
                    return result.executeGeneric0(arguments0Value, arguments1Value);
                }
            }

            public abstract ModBaseNode copyWithConstructor();

            /**
             * Type-checks the values on every call, in the order int, long, then BigInteger for
             * the right operand.
             */
            @CompilerDirectives.SlowPath
            protected final Object executeGeneric0(Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value)) {
                    BigInteger arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value);
                    if (RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value)) {
                        int arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value);
                        return super.mod(arguments0ValueCast, arguments1ValueCast);
                    }
                    if (RubyTypesGen.RUBYTYPES.isImplicitLong(arguments1Value)) {
                        long arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitLong(arguments1Value);
                        return super.mod(arguments0ValueCast, arguments1ValueCast);
                    }
                    if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value)) {
                        BigInteger arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value);
                        return super.mod(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                // The error names both children and both values, so the caller sees which operands
                // matched no mod overload.
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0], this.arguments[1]}, arguments0Value, arguments1Value);
            }

            /**
             * Builds the rewrite reason: with detailed reasons on, "Uninitialized monomorphic"
             * plus 7 and null gives "Uninitialized monomorphic (arguments0Value = 7 (Integer),
             * arguments1Value = null)"; otherwise the reason is returned unchanged.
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
         * Starting state of every node and tail of each polymorphic chain; it turns into a typed
         * link when values arrive.
         */
        @GeneratedBy(BignumNodes.ModNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class ModUninitializedNode extends ModBaseNode {

            ModUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            ModUninitializedNode(ModBaseNode copy) {
                super(copy);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // The node is about to rewrite itself, so compiled code that includes it is
                // invalidated.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value = arguments[1].execute(frameValue);
                // A standalone uninitialized node may choose any state, so the minimum is 0.
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized monomorphic");
            }

            /**
             * Runs as chain tail when no link accepted the values.
             */
            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Node root = this;
                int depth = 0;
                // Counts the steps up to the head: with one typed link above this tail, the parent
                // is that link (depth 1) and the head is reached at depth 2.
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    ++depth;
                } while(!(root instanceof ModPolymorphicNode));
                // A chain deeper than twelve is replaced as a whole by the generic node, which
                // then computes this call's result.
                if (depth > 12) {
                    ModBaseNode result = root.replace((ModBaseNode) ModGenericNode.createSpecialization((ModBaseNode) root), "Polymorphic limit reached (12)");
                    return result.executeGeneric0(arguments0Value, arguments1Value);
                } else {
                    // A fresh tail is attached first, so the chain can still grow after this node
                    // is replaced by a typed link.
                    this.next0 = new ModUninitializedNode(this);
                    Object result = this.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized polymorphic (" + depth + "/12)");
                    // next0 is still set only when executeAndSpecialize0 did not collapse the
                    // chain to generic, and in that case the head updates its cached operand
                    // types.
                    if (this.next0 != null) {
                        ((ModPolymorphicNode) root).updateTypes((ModPolymorphicNode) root);
                    }
                    return result;
                }
            }

            @Override
            protected void updateTypes(ModPolymorphicNode polymorphic) {
            }

            @Override
            public ModBaseNode copyWithConstructor() {
                return new ModUninitializedNode(this);
            }

            /**
             * Entry point used by create for brand-new nodes.
             */
            static BignumNodes.ModNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new ModUninitializedNode(context, sourceSection, arguments);
            }

        }

    }

}
