/*
 * Builds self-rewriting Truffle nodes for a divmod whose dividend is a big integer, choosing at
 * run time among three specialized forms by divisor type: int, long or BigInteger. A node starts
 * uninitialized, evaluates its two argument nodes, and on first execution replaces itself with the
 * specialized node that matches the values it saw. When a specialized node later meets other
 * types, it either becomes the first link of a chain under a polymorphic node, where each link
 * tests its own types and hands misses to next0, or it gives way to a generic node. Every
 * successful path ends in one of the inherited divMod overloads, which produce the RubyArray
 * result.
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
import org.jruby.truffle.runtime.core.RubyArray;

/**
 * Container for the factories of the big-integer operation nodes; here it holds the divmod
 * factory.
 */
@GeneratedBy(BignumNodes.class)
public final class BignumNodesFactory {

    /**
     * Groups the node classes for divmod; the static createSpecialization methods are how each
     * node form is built.
     */
    @GeneratedBy(BignumNodes.DivModNode.class)
    public static final class DivModNodeFactory implements NodeFactory<BignumNodes.DivModNode> {

        /**
         * Shared base of every divmod form: holds the argument nodes and the chain link, and
         * provides the argument-evaluation helpers and the rewrite logic that the concrete forms
         * call.
         */
        @GeneratedBy(BignumNodes.DivModNode.class)
        private abstract static class DivModBaseNode extends BignumNodes.DivModNode {

            /**
             * Index 0 is the dividend node and index 1 the divisor node; every helper below reads
             * these two slots.
             */
            @Node.Children protected final RubyNode[] arguments;

            /**
             * Next link when this node sits in a polymorphic chain; null while the node stands
             * alone, and executeAndSpecialize0 uses that null to choose between starting a chain
             * and falling back to the generic form.
             */
            @Node.Child protected DivModBaseNode next0;

            DivModBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * The array is cloned so that a copy can clear its own argument slots (as
             * executeAndSpecialize0 does) without touching this node's array; the child nodes
             * themselves are the same objects.
             */
            DivModBaseNode(DivModBaseNode copy) {
                super(copy);
                this.arguments = copy.arguments.clone();
            }

            /**
             * Used only inside a polymorphic chain: the values are already evaluated, and each
             * link either handles them or passes them on to next0.
             */
            protected abstract RubyArray executePolymorphic0(VirtualFrame frameValue, Object dividendValue, Object divisorValue);

            /**
             * Walks the chain so each specialized link can report its divisor type to the
             * polymorphic node; this default only forwards to the next link.
             */
            protected void updateTypes(DivModPolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            /**
             * When the recorded implicit type is BigInteger the child is asked for a bignum
             * directly; otherwise its generic result must be a RubyBignum, which is unboxed. A
             * mismatch throws UnexpectedResultException carrying the real value, which callers
             * hand to executeAndSpecialize0.
             */
            protected final BigInteger executeArgumentsBigInteger0(VirtualFrame frame, Class<?> dividendImplicitType) throws UnexpectedResultException {
                BigInteger dividend;
                if (dividendImplicitType == BigInteger.class) {
                    dividend = arguments[0].executeBignum(frame);
                } else {
                    dividend = RubyTypesGen.RUBYTYPES.unboxBignum(RubyTypesGen.RUBYTYPES.expectRubyBignum(arguments[0].execute(frame)));
                }
                return dividend;
            }

            /**
             * Same pattern for an int divisor: the direct int request is used only when int was
             * the type recorded at specialization, else the generic result must be an integer
             * fixnum.
             */
            protected final int executeArgumentsInt1(VirtualFrame frame, Class<?> divisorImplicitType) throws UnexpectedResultException {
                int divisor;
                if (divisorImplicitType == int.class) {
                    divisor = arguments[1].executeIntegerFixnum(frame);
                } else {
                    divisor = RubyTypesGen.RUBYTYPES.unboxIntegerFixnum(RubyTypesGen.RUBYTYPES.expectIntegerFixnum(arguments[1].execute(frame)));
                }
                return divisor;
            }

            /**
             * Same pattern for a long divisor, using the long-fixnum request and unbox.
             */
            protected final long executeArgumentsLong1(VirtualFrame frame, Class<?> divisorImplicitType) throws UnexpectedResultException {
                long divisor;
                if (divisorImplicitType == long.class) {
                    divisor = arguments[1].executeLongFixnum(frame);
                } else {
                    divisor = RubyTypesGen.RUBYTYPES.unboxLongFixnum(RubyTypesGen.RUBYTYPES.expectLongFixnum(arguments[1].execute(frame)));
                }
                return divisor;
            }

            /**
             * Same pattern for a BigInteger divisor, expecting a RubyBignum when the recorded type
             * is not BigInteger.
             */
            protected final BigInteger executeArgumentsBigInteger1(VirtualFrame frame, Class<?> divisorImplicitType) throws UnexpectedResultException {
                BigInteger divisor;
                if (divisorImplicitType == BigInteger.class) {
                    divisor = arguments[1].executeBignum(frame);
                } else {
                    divisor = RubyTypesGen.RUBYTYPES.unboxBignum(RubyTypesGen.RUBYTYPES.expectRubyBignum(arguments[1].execute(frame)));
                }
                return divisor;
            }

            /**
             * minimumState tells which forms may still be chosen: int needs it below 1, long below
             * 2, BigInteger below 3. An int node that fails passes 1, a long node 2, a BigInteger
             * node 3. For example, a BigInteger-int node that meets a long divisor calls with 1,
             * so the int branch is skipped and the long form is installed.
             */
            protected final RubyArray executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object dividendValue, Object divisorValue, String reason) {
                // Rewriting must happen only in the interpreter, never in compiled code.
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, dividendValue, divisorValue);
                // Every specialized form needs an implicit BigInteger dividend; without one,
                // control drops to the chain or generic path below.
                if (minimumState < 3 && RubyTypesGen.RUBYTYPES.isImplicitBigInteger(dividendValue)) {
                    BigInteger dividend = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(dividendValue);
                    Class<?> dividendImplicitType = RubyTypesGen.RUBYTYPES.getImplicitBigIntegerClass(dividendValue);
                    if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isImplicitInteger(divisorValue)) {
                        int divisor = RubyTypesGen.RUBYTYPES.asImplicitInteger(divisorValue);
                        Class<?> divisorImplicitType = RubyTypesGen.RUBYTYPES.getImplicitIntegerClass(divisorValue);
                        // replace returns the new node, which computes divMod at once on the
                        // values already evaluated, so the argument nodes are not executed a
                        // second time.
                        return replace((DivModBaseNode) DivModBigIntegerIntNode.createSpecialization(this, dividendImplicitType, divisorImplicitType), message).divMod(dividend, divisor);
                    } else if (minimumState < 2 && RubyTypesGen.RUBYTYPES.isImplicitLong(divisorValue)) {
                        long divisor = RubyTypesGen.RUBYTYPES.asImplicitLong(divisorValue);
                        Class<?> divisorImplicitType = RubyTypesGen.RUBYTYPES.getImplicitLongClass(divisorValue);
                        return replace((DivModBaseNode) DivModBigIntegerLongNode.createSpecialization(this, dividendImplicitType, divisorImplicitType), message).divMod(dividend, divisor);
                    } else if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(divisorValue)) {
                        BigInteger divisor = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(divisorValue);
                        Class<?> divisorImplicitType = RubyTypesGen.RUBYTYPES.getImplicitBigIntegerClass(divisorValue);
                        return replace((DivModBaseNode) DivModBigIntegerNode.createSpecialization(this, dividendImplicitType, divisorImplicitType), message).divMod(dividend, divisor);
                    }
                }
                // A specialized node standing alone (state above 0, no next0) becomes a chain: a
                // polymorphic node takes its place, a copy of this node is the first link, and a
                // fresh uninitialized node is the copy's tail.
                if (next0 == null && minimumState > 0) {
                    DivModBaseNode currentCopy = this.copyWithConstructor();
                    // The copy drops its argument references because links receive
                    // already-evaluated values through executePolymorphic0 rather than reading
                    // argument nodes.
                    currentCopy.arguments[0] = null;
                    currentCopy.arguments[1] = null;
                    currentCopy.next0 = new DivModUninitializedNode(currentCopy);
                    DivModPolymorphicNode polymorphic = new DivModPolymorphicNode(this);
                    polymorphic.next0 = currentCopy;
                    replace(polymorphic, message);
                    // The new tail then specializes for the current values and computes the
                    // result, so this call still returns a value.
                    return currentCopy.next0.executePolymorphic0(frameValue, dividendValue, divisorValue);
                }
                // Generic fallback. A node outside a chain replaces itself; a node in a chain
                // climbs to its polymorphic parent so the generic form replaces the whole chain.
                Node root = this;
                if (next0 != null) {
                    // Clearing next0 also signals the uninitialized tail's caller that the generic
                    // form took over, so it skips the type update.
                    this.next0 = null;
                    do {
                        assert root != null : "No polymorphic parent node.";
                        root = root.getParent();
                    } while (!(root instanceof DivModPolymorphicNode));
                }
                // The generic node computes the result from the same values; if they fit no form
                // it throws UnsupportedSpecializationException.
                return root.replace((DivModBaseNode) DivModGenericNode.createSpecialization((DivModBaseNode) root), message).executeGeneric0(dividendValue, divisorValue);
            }

            /**
             * Makes a node of the same form with the same recorded implicit types; used when an
             * alone node becomes the first link of a chain.
             */
            public abstract DivModBaseNode copyWithConstructor();

            /**
             * Tries the same combinations in the same order as specialization (int, then long,
             * then BigInteger divisor) but without recorded types, so it accepts any mix that
             * converts.
             */
            @CompilerDirectives.SlowPath
            protected final RubyArray executeGeneric0(Object dividendValue, Object divisorValue) {
                {
                    if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(dividendValue)) {
                        BigInteger dividend = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(dividendValue);
                        if (RubyTypesGen.RUBYTYPES.isImplicitInteger(divisorValue)) {
                            int divisor = RubyTypesGen.RUBYTYPES.asImplicitInteger(divisorValue);
                            return super.divMod(dividend, divisor);
                        } else if (RubyTypesGen.RUBYTYPES.isImplicitLong(divisorValue)) {
                            long divisor = RubyTypesGen.RUBYTYPES.asImplicitLong(divisorValue);
                            return super.divMod(dividend, divisor);
                        } else if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(divisorValue)) {
                            BigInteger divisor = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(divisorValue);
                            return super.divMod(dividend, divisor);
                        }
                    }
                }
                // Reached when the dividend is not an implicit BigInteger or the divisor fits none
                // of the three types; the exception carries both argument nodes and both values.
                throw new UnsupportedSpecializationException(this, new Node[]{this.arguments[0], this.arguments[1]}, dividendValue, divisorValue);
            }

            /**
             * Builds the rewrite reason text. With detailed reasons off it returns the message as
             * is; with them on, reason "R" and values 7 and null give "R (arguments0Value = 7
             * (Integer), arguments1Value = null)".
             */
            protected static String createInfo0(String message, Object dividendValue, Object divisorValue) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("arguments0Value").append(" = ").append(dividendValue);
                    if (dividendValue != null) {
                        builder.append(" (").append(dividendValue.getClass().getSimpleName()).append(")");
                    }
                    builder.append(", ").append("arguments1Value").append(" = ").append(divisorValue);
                    if (divisorValue != null) {
                        builder.append(" (").append(divisorValue.getClass().getSimpleName()).append(")");
                    }
                    builder.append(")");
                    return builder.toString();
                } else {
                    return message;
                }
            }
        }

        /**
         * Starting form, before any value has been seen; also used as the tail of a polymorphic
         * chain, where it adds new links.
         */
        @GeneratedBy(BignumNodes.DivModNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class DivModUninitializedNode extends DivModBaseNode {

            DivModUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            DivModUninitializedNode(DivModBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
                // Drops any compiled code for this node, because a rewrite always follows.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object dividendValue = this.arguments[0].execute(frameValue);
                Object divisorValue = this.arguments[1].execute(frameValue);
                // State 0 leaves all three specialized forms open.
                return this.executeAndSpecialize0(0, frameValue, dividendValue, divisorValue, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // executeArray may end in UnexpectedResultException; its carried value is then
                // returned as the plain result.
                try {
                    return executeArray(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            /**
             * As a chain tail: climbs to the polymorphic parent, counting the parent steps in
             * depth, to decide whether another link may be added.
             */
            @Override
            protected RubyArray executePolymorphic0(VirtualFrame frameValue, Object dividendValue, Object divisorValue) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Node root = this;
                int depth = 0;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth++;
                } while (!(root instanceof DivModPolymorphicNode));
                // Once the tail lies more than 12 steps below the polymorphic node, no more links
                // are added and the generic form replaces the whole chain.
                if (depth > 12) {
                    return root.replace((DivModBaseNode) DivModGenericNode.createSpecialization((DivModBaseNode) root), "Polymorphic limit reached (12)").executeGeneric0(dividendValue, divisorValue);
                }
                // A fresh tail is set before specializing because the replacing form copies next0
                // in its constructor, so the new link keeps a tail for later types.
                this.next0 = new DivModUninitializedNode(this);
                RubyArray ret = this.executeAndSpecialize0(0, frameValue, dividendValue, divisorValue, "Uninitialized polymorphic (" + depth + "/12)");
                // next0 still set means a specialized link was installed rather than the generic
                // form, which clears next0; the polymorphic node then refreshes its recorded types
                // by walking the chain.
                if (this.next0 != null) {
                    ((DivModPolymorphicNode) root).updateTypes((DivModPolymorphicNode) root);
                }
                return ret;
            }

            /**
             * Reports nothing and does not forward, so the updateTypes walk ends at the tail.
             */
            @Override
            protected void updateTypes(DivModPolymorphicNode polymorphic) {
                // no polymorphic types to update in uninitialized
            }

            @Override
            public DivModBaseNode copyWithConstructor() {
                return new BignumNodesFactory.DivModNodeFactory.DivModUninitializedNode(this);
            }

            /**
             * Entry point for a new divmod node built from context, source section and the two
             * argument nodes.
             */
            static BignumNodes.DivModNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new BignumNodesFactory.DivModNodeFactory.DivModUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * Form for a big-integer dividend and an int divisor.
         */
        @GeneratedBy(BignumNodes.DivModNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class DivModBigIntegerIntNode extends DivModBaseNode {

            /**
             * Implicit types recorded when this form was chosen; they decide whether the argument
             * helpers use the direct typed request and how chain values are converted.
             */
            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            DivModBigIntegerIntNode(DivModBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                // next0 is carried over so that, when a chain tail is replaced by this form, the
                // rest of the chain stays attached.
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
                BigInteger dividendValue_;
                try {
                    dividendValue_ = super.executeArgumentsBigInteger0(frameValue, this.arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // The divisor is still evaluated so that both values go to the rewrite; state
                    // 1 rules out choosing this int form again.
                    Object divisorValue = this.arguments[1].execute(frameValue);
                    return this.executeAndSpecialize0(1, frameValue, ex.getResult(), divisorValue, "Expected arguments0Value instanceof BigInteger");
                }
                int divisorValue_;
                try {
                    divisorValue_ = super.executeArgumentsInt1(frameValue, this.arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // The dividend already evaluated is passed on as is, so its argument node is
                    // not executed twice.
                    return this.executeAndSpecialize0(1, frameValue, dividendValue_, ex.getResult(), "Expected arguments1Value instanceof int");
                }
                return super.divMod(dividendValue_, divisorValue_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeArray(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected RubyArray executePolymorphic0(VirtualFrame frameValue, Object dividendValue, Object divisorValue) {
                // Checks both values against the recorded implicit types; on any mismatch the
                // values go to the next link.
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(dividendValue, this.arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitInteger(divisorValue, this.arguments1ValueImplicitType)) {
                    BigInteger dividendValue_ = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(dividendValue, this.arguments0ValueImplicitType);
                    int divisorValue_ = RubyTypesGen.RUBYTYPES.asImplicitInteger(divisorValue, this.arguments1ValueImplicitType);
                    return super.divMod(dividendValue_, divisorValue_);
                }
                return this.next0.executePolymorphic0(frameValue, dividendValue, divisorValue);
            }

            @Override
            protected void updateTypes(DivModPolymorphicNode polymorphic) {
                // Reports int as the divisor type, then continues the walk down the chain.
                polymorphic.updateArguments1ValueType(int.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public DivModBaseNode copyWithConstructor() {
                // Copy keeps the same recorded types; next0 comes along through the constructor.
                return new BignumNodesFactory.DivModNodeFactory.DivModBigIntegerIntNode(this, this.arguments0ValueImplicitType, this.arguments1ValueImplicitType);
            }

            /**
             * Builds this form in place of current, taking over its argument nodes and next0.
             */
            static BignumNodes.DivModNode createSpecialization(BignumNodes.DivModNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new BignumNodesFactory.DivModNodeFactory.DivModBigIntegerIntNode((DivModBaseNode) current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

        }

        /**
         * Form for a big-integer dividend and a long divisor.
         */
        @GeneratedBy(BignumNodes.DivModNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class DivModBigIntegerLongNode extends DivModBaseNode {

            /**
             * Implicit types recorded when this form was chosen, used as in the int form.
             */
            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            DivModBigIntegerLongNode(DivModBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                // next0 is carried over so a replaced chain tail keeps the rest of the chain.
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
                BigInteger dividendValue_;
                try {
                    dividendValue_ = super.executeArgumentsBigInteger0(frameValue, this.arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // State 2 rules out both the int and long forms, so only the BigInteger form
                    // or the chain/generic paths remain.
                    Object divisorValue = this.arguments[1].execute(frameValue);
                    return this.executeAndSpecialize0(2, frameValue, ex.getResult(), divisorValue, "Expected arguments0Value instanceof BigInteger");
                }
                long divisorValue_;
                try {
                    divisorValue_ = super.executeArgumentsLong1(frameValue, this.arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // An int divisor arriving here is not re-specialized to the int form (state
                    // 2); unless it also counts as implicit BigInteger, it leads to a chain or the
                    // generic form.
                    return this.executeAndSpecialize0(2, frameValue, dividendValue_, ex.getResult(), "Expected arguments1Value instanceof long");
                }
                return super.divMod(dividendValue_, divisorValue_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeArray(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected RubyArray executePolymorphic0(VirtualFrame frameValue, Object dividendValue, Object divisorValue) {
                // Matches only the recorded dividend and long divisor types; any other pair passes
                // to next0.
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(dividendValue, this.arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitLong(divisorValue, this.arguments1ValueImplicitType)) {
                    BigInteger dividendValue_ = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(dividendValue, this.arguments0ValueImplicitType);
                    long divisorValue_ = RubyTypesGen.RUBYTYPES.asImplicitLong(divisorValue, this.arguments1ValueImplicitType);
                    return super.divMod(dividendValue_, divisorValue_);
                }
                return this.next0.executePolymorphic0(frameValue, dividendValue, divisorValue);
            }

            @Override
            protected void updateTypes(DivModPolymorphicNode polymorphic) {
                // Reports long as the divisor type, then continues the walk.
                polymorphic.updateArguments1ValueType(long.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public DivModBaseNode copyWithConstructor() {
                return new BignumNodesFactory.DivModNodeFactory.DivModBigIntegerLongNode(this, this.arguments0ValueImplicitType, this.arguments1ValueImplicitType);
            }

            /**
             * Builds this form in place of current, keeping its argument nodes and next0.
             */
            static BignumNodes.DivModNode createSpecialization(BignumNodes.DivModNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new BignumNodesFactory.DivModNodeFactory.DivModBigIntegerLongNode((DivModBaseNode) current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

        }

        /**
         * Form for big-integer dividend and divisor.
         */
        @GeneratedBy(BignumNodes.DivModNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class DivModBigIntegerNode extends DivModBaseNode {

            /**
             * Implicit types recorded when this form was chosen.
             */
            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            DivModBigIntegerNode(DivModBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                // next0 is carried over so a replaced chain tail keeps the rest of the chain.
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
                BigInteger dividendValue_;
                try {
                    dividendValue_ = super.executeArgumentsBigInteger0(frameValue, this.arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    Object divisorValue = this.arguments[1].execute(frameValue);
                    // State 3 rules out every specialized form, so a miss here always leads to a
                    // new chain or the generic form.
                    return this.executeAndSpecialize0(3, frameValue, ex.getResult(), divisorValue, "Expected arguments0Value instanceof BigInteger");
                }
                BigInteger divisorValue_;
                try {
                    divisorValue_ = super.executeArgumentsBigInteger1(frameValue, this.arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // The evaluated dividend is reused; the divisor's actual value comes from the
                    // exception.
                    return this.executeAndSpecialize0(3, frameValue, dividendValue_, ex.getResult(), "Expected arguments1Value instanceof BigInteger");
                }
                return super.divMod(dividendValue_, divisorValue_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeArray(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected RubyArray executePolymorphic0(VirtualFrame frameValue, Object dividendValue, Object divisorValue) {
                // Both values must match the recorded BigInteger implicit types; otherwise the
                // next link gets them.
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(dividendValue, this.arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitBigInteger(divisorValue, this.arguments1ValueImplicitType)) {
                    BigInteger dividendValue_ = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(dividendValue, this.arguments0ValueImplicitType);
                    BigInteger divisorValue_ = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(divisorValue, this.arguments1ValueImplicitType);
                    return super.divMod(dividendValue_, divisorValue_);
                }
                return this.next0.executePolymorphic0(frameValue, dividendValue, divisorValue);
            }

            @Override
            protected void updateTypes(DivModPolymorphicNode polymorphic) {
                // Reports BigInteger as the divisor type, then continues the walk.
                polymorphic.updateArguments1ValueType(BigInteger.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public DivModBaseNode copyWithConstructor() {
                return new BignumNodesFactory.DivModNodeFactory.DivModBigIntegerNode(this, this.arguments0ValueImplicitType, this.arguments1ValueImplicitType);
            }

            /**
             * Builds this form in place of current, keeping its argument nodes and next0.
             */
            static BignumNodes.DivModNode createSpecialization(BignumNodes.DivModNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new BignumNodesFactory.DivModNodeFactory.DivModBigIntegerNode((DivModBaseNode) current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

        }

    }
}
