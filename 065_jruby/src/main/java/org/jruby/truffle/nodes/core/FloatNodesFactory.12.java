/*
 * Builds self-rewriting tree nodes for two float operations: a divmod that returns a RubyArray and
 * a less-than test that returns a boolean. The less-than node starts uninitialized, runs both
 * operand children and then replaces itself with a node fitted to the value types it saw. The
 * first operand is double-like and the second is an int, double or BigInteger. When a later value
 * does not fit, a polymorphic head node is put in its place, with a chain of specializations
 * linked through next0 behind it. That chain falls back to one generic node, which tests types on
 * every call, once it grows past 12 entries or cannot take a value. Each specialization records
 * implicit type classes that decide whether a child is run with a typed execute method or a boxed
 * execute followed by unboxing.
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
import org.jruby.truffle.runtime.core.RubyArray;

/**
 * Holds the factory classes for FloatNodes operations as nested classes and has no state of its
 * own.
 */
@GeneratedBy(FloatNodes.class)
public final class FloatNodesFactory {

    /**
     * Groups the divmod node variants, each extending DivModBaseNode and sharing its argument
     * children and next0 chain link.
     */
    @GeneratedBy(FloatNodes.DivModNode.class)
    public static final class DivModNodeFactory implements NodeFactory<FloatNodes.DivModNode> {

        /**
         * Monomorphic divmod variant for a double first operand and a BigInteger second operand,
         * computing through divMod(double, BigInteger).
         */
        @GeneratedBy(FloatNodes.DivModNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class DivModDoubleBigIntegerNode extends DivModBaseNode {

            /**
             * Implicit class seen for operand 0 when this node was chosen, passed to
             * executeArgumentsDouble0 so the same read path is used on later calls.
             */
            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            /**
             * Copies next0 from the node being replaced, so a variant that sits inside a
             * polymorphic chain keeps the rest of the chain linked behind it.
             */
            DivModDoubleBigIntegerNode(DivModBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            /**
             * Fast path: reads both operands with typed reads and computes, and on a type mismatch
             * respecializes with the value carried by the exception, so no child is run twice.
             */
            @Override
            public org.jruby.truffle.runtime.core.RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
                double arguments0Value;
                try {
                    arguments0Value = this.executeArgumentsDouble0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // Operand 1 has not been evaluated yet when operand 0 fails, so it is run here
                    // once, keeping the evaluation of both children before respecialization.
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    return executeAndSpecialize0(3, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof double");
                }
                BigInteger arguments1Value;
                try {
                    arguments1Value = this.executeArgumentsBigInteger1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // Operand 0 has already been read as a double, so the double is passed on
                    // boxed together with the unexpected operand 1 value.
                    return executeAndSpecialize0(3, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof BigInteger");
                }
                return super.divMod(arguments0Value, arguments1Value);
            }

            /**
             * Generic entry point: a mismatch inside executeArray still yields a result, which
             * travels in the exception and is returned as a plain Object.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    org.jruby.truffle.runtime.core.RubyArray value = executeArray(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            /**
             * Used when this node is a chain member behind a polymorphic head: it accepts the
             * values only if both fit the recorded implicit types, and otherwise hands them
             * unchanged to the next chain entry.
             */
            @Override
            protected org.jruby.truffle.runtime.core.RubyArray executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value, arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value, arguments1ValueImplicitType)) {
                    double arguments0ValueCast;
                    BigInteger arguments1ValueCast;
                    arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value, arguments0ValueImplicitType);
                    arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value, arguments1ValueImplicitType);
                    return super.divMod(arguments0ValueCast, arguments1ValueCast);
                }
                return this.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            /**
             * Reports BigInteger as the operand 1 class to the polymorphic head, then lets the
             * base continue along the chain so every entry contributes its type.
             */
            @Override
            protected void updateTypes(DivModPolymorphicNode polymorphic) {
                polymorphic.updateArguments1ValueType(BigInteger.class);
                super.updateTypes(polymorphic);
            }

            /**
             * The copy keeps both recorded implicit classes, so a duplicate reads operands the
             * same way as this node.
             */
            @Override
            public DivModBaseNode copyWithConstructor() {
                return new DivModDoubleBigIntegerNode(this, this.arguments0ValueImplicitType, this.arguments1ValueImplicitType);
            }

            /**
             * Casts the given node to DivModBaseNode, so callers must pass a node of that base;
             * the new node copies its children and next0.
             */
            static FloatNodes.DivModNode createSpecialization(FloatNodes.DivModNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new DivModDoubleBigIntegerNode((DivModBaseNode) current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

        }

        /**
         * Head of a divmod polymorphic chain: it evaluates the children once and passes the raw
         * values to the first chain entry, next0.
         */
        @GeneratedBy(FloatNodes.DivModNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class DivModPolymorphicNode extends DivModBaseNode {

            @CompilerDirectives.CompilationFinal
            private Class<?> arguments0ValuePolymorphicType;
            /**
             * Compilation-final, so compiled code treats it as a constant; it is null until a
             * chain entry reports, then holds one class while all reports agree and Object.class
             * after any disagreement.
             */
            @CompilerDirectives.CompilationFinal
            private Class<?> arguments1ValuePolymorphicType;

            DivModPolymorphicNode(DivModBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            /**
             * Operand 0 is always run generically, while operand 1 uses the typed execute method
             * matching the class collected from the chain, which avoids boxing when every entry
             * expects the same type.
             */
            @Override
            public org.jruby.truffle.runtime.core.RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value;
                try {
                    if (this.arguments1ValuePolymorphicType == int.class) {
                        arguments1Value = this.arguments[1].executeIntegerFixnum(frameValue);
                    } else if (this.arguments1ValuePolymorphicType == double.class) {
                        arguments1Value = this.arguments[1].executeFloat(frameValue);
                    } else if (this.arguments1ValuePolymorphicType == BigInteger.class) {
                        arguments1Value = this.arguments[1].executeBignum(frameValue);
                    } else {
                        arguments1Value = this.arguments[1].execute(frameValue);
                    }

                } catch (UnexpectedResultException ex) {
                    // Invalidation must come before writing the compilation-final field, so
                    // compiled code that assumed the old type is discarded rather than left using
                    // a stale constant.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    this.arguments1ValuePolymorphicType = Object.class;
                    // From now on operand 1 is read with plain execute, and the value already
                    // produced travels in the exception to the chain, so the child is not run
                    // again.
                    return this.next0.executePolymorphic0(frameValue, arguments0Value, ex.getResult());
                }
                return this.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    org.jruby.truffle.runtime.core.RubyArray value = executeArray(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            /**
             * The head contributes no type itself; it only asks the chain entries to report into
             * it.
             */
            @Override
            protected void updateTypes(DivModPolymorphicNode polymorphic) {
                this.next0.updateTypes(polymorphic);
            }

            /**
             * Merges one reported type: for example, int.class first sets int.class, a second
             * int.class keeps it, and a later BigInteger.class turns it into Object.class, which
             * stays because Object.class differs from any later typed report.
             */
            protected void updateArguments1ValueType(Class<?> type) {
                if (this.arguments1ValuePolymorphicType == null) {
                    this.arguments1ValuePolymorphicType = type;
                } else if (this.arguments1ValuePolymorphicType != type) {
                    this.arguments1ValuePolymorphicType = Object.class;
                }
            }

            @Override
            public DivModBaseNode copyWithConstructor() {
                return new DivModPolymorphicNode(this);
            }

            /**
             * The head never receives chained values, since delegation always starts at next0;
             * reaching this method is an internal error.
             */
            @Override
            protected org.jruby.truffle.runtime.core.RubyArray executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                throw new AssertionError("Should not be reached.");
            }

        }

        /**
         * Megamorphic divmod variant that replaces the chain and checks operand types on every
         * call instead of keeping per-type nodes.
         */
        @GeneratedBy(FloatNodes.DivModNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class DivModGenericNode extends DivModBaseNode {

            DivModGenericNode(DivModBaseNode copy) {
                super(copy);
            }

            /**
             * Runs both children as plain objects and leaves all type dispatch to executeGeneric0
             * in the base.
             */
            @Override
            public org.jruby.truffle.runtime.core.RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value = this.arguments[1].execute(frameValue);
                return super.executeGeneric0(arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    org.jruby.truffle.runtime.core.RubyArray value = executeArray(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            /**
             * A generic node is never linked into a chain, so nothing delegates chained values to
             * it.
             */
            @Override
            protected org.jruby.truffle.runtime.core.RubyArray executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                throw new AssertionError("Should not be reached.");
            }

            /**
             * Reports nothing, because the generic node records no operand types.
             */
            @Override
            protected void updateTypes(DivModPolymorphicNode polymorphic) {
            }

            @Override
            public DivModBaseNode copyWithConstructor() {
                return new DivModGenericNode(this);
            }

            /**
             * Wraps the given node, which must be a DivModBaseNode, in a generic node carrying the
             * same children.
             */
            static FloatNodes.DivModNode createSpecialization(FloatNodes.DivModNode current) {
                return new DivModGenericNode((DivModBaseNode) current);
            }

        }

    }

    /**
     * Factory for less-than nodes: create always starts from an uninitialized node, which
     * specializes itself on first execution.
     */
    @GeneratedBy(FloatNodes.LessNode.class)
    public static final class LessNodeFactory implements NodeFactory<FloatNodes.LessNode> {

        /**
         * Shared factory instance, created on the first getInstance call and reused afterwards.
         */
        private static LessNodeFactory lessNodeFactoryInstance;

        private LessNodeFactory() {
        }

        /**
         * Reflective creation: it accepts exactly three arguments, each null or of the expected
         * type, so (context, section, RubyNode[]) succeeds while two arguments or a wrong type
         * throws IllegalArgumentException.
         */
        @Override
        public FloatNodes.LessNode createNode(Object... arguments) {
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<FloatNodes.LessNode> getNodeClass() {
            return FloatNodes.LessNode.class;
        }

        /**
         * Lists the single constructor signature, the same three types that createNode checks.
         */
        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(new List[]{Arrays.asList(new Class[]{RubyContext.class, SourceSection.class, RubyNode[].class})});
        }

        /**
         * The node has two RubyNode operand children.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.asList(new Class[]{RubyNode.class, RubyNode.class});
        }

        /**
         * Builds a generic less-than node from an existing one, skipping the per-type
         * specializations.
         */
        public static FloatNodes.LessNode createGeneric(FloatNodes.LessNode thisNode) {
            return LessGenericNode.createSpecialization(thisNode);
        }

        public static FloatNodes.LessNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return LessUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<FloatNodes.LessNode> getInstance() {
            if (lessNodeFactoryInstance == null) {
                lessNodeFactoryInstance = new LessNodeFactory();
            }
            return lessNodeFactoryInstance;
        }

        /**
         * Shared machinery for all less-than variants: operand reading, respecialization,
         * polymorphic chaining and the generic fallback.
         */
        @GeneratedBy(FloatNodes.LessNode.class)
        private abstract static class LessBaseNode extends FloatNodes.LessNode {

            /**
             * Two operand children, read by index 0 and 1; in chain entries created by
             * executeAndSpecialize0 both slots are null, because only the chain head runs the
             * children.
             */
            @Node.Children
            protected final RubyNode[] arguments;
            /**
             * Next entry in a polymorphic chain; it stays null for a standalone monomorphic node
             * and is non-null for chain members.
             */
            @Node.Child
            protected LessBaseNode next0;

            LessBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * The children array is cloned so that a copy can null its slots, as
             * executeAndSpecialize0 does, without clearing the children of the node it was copied
             * from.
             */
            LessBaseNode(LessBaseNode copy) {
                super(copy);
                this.arguments = (RubyNode[]) copy.arguments.clone();
            }

            protected abstract boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value);

            /**
             * Default type report: it forwards to the next chain entry, ending where next0 is
             * null.
             */
            protected void updateTypes(LessPolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            /**
             * If the recorded class is double.class, the child's typed executeFloat is used
             * directly; otherwise the child's boxed result must be a RubyFloat, which
             * expectRubyFloat checks by throwing UnexpectedResultException, before it is unboxed.
             */
            protected final double executeArgumentsDouble0(VirtualFrame frameValue, Class<?> arguments0ValueImplicitType) throws UnexpectedResultException {
                double arguments0Value;
                if (arguments0ValueImplicitType == double.class) {
                    arguments0Value = this.arguments[0].executeFloat(frameValue);
                } else {
                    arguments0Value = org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.unboxFloat(org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.expectRubyFloat(this.arguments[0].execute(frameValue)));
                }
                return arguments0Value;
            }

            /**
             * Same scheme for an int operand 1: a direct executeIntegerFixnum call when int.class
             * was recorded, otherwise a checked unbox of the boxed result.
             */
            protected final int executeArgumentsInt1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                int arguments1Value;
                if (arguments1ValueImplicitType == int.class) {
                    arguments1Value = this.arguments[1].executeIntegerFixnum(frameValue);
                } else {
                    arguments1Value = org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.unboxIntegerFixnum(org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.expectIntegerFixnum(this.arguments[1].execute(frameValue)));
                }
                return arguments1Value;
            }

            /**
             * Same scheme for a double operand 1, using executeFloat or a checked RubyFloat unbox.
             */
            protected final double executeArgumentsDouble1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                double arguments1Value;
                if (arguments1ValueImplicitType == double.class) {
                    arguments1Value = this.arguments[1].executeFloat(frameValue);
                } else {
                    arguments1Value = org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.unboxFloat(org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.expectRubyFloat(this.arguments[1].execute(frameValue)));
                }
                return arguments1Value;
            }

            /**
             * Same scheme for a BigInteger operand 1, using executeBignum or a checked RubyBignum
             * unbox.
             */
            protected final BigInteger executeArgumentsBigInteger1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                BigInteger arguments1Value;
                if (arguments1ValueImplicitType == BigInteger.class) {
                    arguments1Value = this.arguments[1].executeBignum(frameValue);
                } else {
                    arguments1Value = org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.unboxBignum(org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.expectRubyBignum(this.arguments[1].execute(frameValue)));
                }
                return arguments1Value;
            }

            /**
             * Chooses and installs a replacement for the current values. minimumState excludes
             * earlier choices: 0 allows all typed cases, 1 skips double/int, 2 also skips
             * double/double, and 3 or more skips the whole typed block. For example, 1.5 and 2 at
             * state 0 install LessDoubleIntNode and return less(1.5, 2).
             */
            protected final boolean executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                // Rewriting the tree is interpreter-only work; this assertion marks the method as
                // never compiled.
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                // Every typed variant needs operand 0 to be implicitly double, so any other first
                // operand goes straight to chaining or the generic fallback.
                if (minimumState < 3 && RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value)) {
                    double arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value);
                    Class<?> arguments0ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitDoubleClass(arguments0Value);
                    if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value)) {
                        int arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value);
                        Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitIntegerClass(arguments1Value);
                        // replace returns the newly installed node, and less is applied to the
                        // already cast values, so this call gets its result without running the
                        // children again.
                        return replace(LessDoubleIntNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message).less(arguments0ValueCast, arguments1ValueCast);
                    } else if (minimumState < 2 && RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments1Value)) {
                        double arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments1Value);
                        Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitDoubleClass(arguments1Value);
                        return replace(LessDoubleNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message).less(arguments0ValueCast, arguments1ValueCast);
                    } else if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value)) {
                        BigInteger arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value);
                        Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitBigIntegerClass(arguments1Value);
                        return replace(LessDoubleBigIntegerNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message).less(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                // A standalone specialization whose types failed (next0 is null and the state is
                // above 0) becomes a chain: a child-less copy of itself, followed by a fresh
                // uninitialized entry, behind a new polymorphic head that takes its place.
                if (this.next0 == null && minimumState > 0) {
                    LessBaseNode currentCopy = (LessBaseNode) copyWithConstructor();
                    currentCopy.arguments[0] = null;
                    currentCopy.arguments[1] = null;
                    currentCopy.next0 = new LessUninitializedNode(currentCopy);
                    LessPolymorphicNode polymorphic = new LessPolymorphicNode(this);
                    polymorphic.next0 = currentCopy;
                    replace(polymorphic, message);
                    // The uninitialized tail receives the values, so it specializes a second chain
                    // entry for them right away.
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                } else {
                    // Otherwise the values fit no variant. A standalone node, with root still
                    // this, is replaced by a generic node; a chain member first drops its next0
                    // link and then climbs to the polymorphic head, so the whole chain is replaced
                    // at once.
                    Node root = this;
                    if (this.next0 != null) {
                        this.next0 = null;
                        do {
                            assert root != null : "No polymorphic parent node.";
                            root = root.getParent();
                        } while (!(root instanceof LessPolymorphicNode));
                    }
                    // The generic node is built from the root, so it inherits the head's children,
                    // and the values already in hand are evaluated with it directly.
                    return root.replace((LessBaseNode) LessGenericNode.createSpecialization((LessBaseNode) root), message).executeGeneric0(arguments0Value, arguments1Value);
                }
            }

            public abstract LessBaseNode copyWithConstructor();

            /**
             * Kept out of the compiled fast path and checks types on every call, trying int, then
             * double, then BigInteger for operand 1; an operand 0 that is not double-like, or an
             * operand 1 of another kind, raises UnsupportedSpecializationException naming both
             * children.
             */
            @CompilerDirectives.SlowPath
            protected final boolean executeGeneric0(Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value)) {
                    double arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value);
                    if (RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value)) {
                        int arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value);
                        return super.less(arguments0ValueCast, arguments1ValueCast);
                    } else if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments1Value)) {
                        double arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments1Value);
                        return super.less(arguments0ValueCast, arguments1ValueCast);
                    } else if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value)) {
                        BigInteger arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value);
                        return super.less(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[]{this.arguments[0], this.arguments[1]}, arguments0Value, arguments1Value);
            }

            /**
             * Builds the rewrite reason. With DetailedRewriteReasons on, the result looks like
             * "Uninitialized monomorphic (arguments0Value = 1.5 (Double), arguments1Value = 2
             * (Integer))"; otherwise the plain message is used, and a null value gets no class
             * suffix.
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
         * Starting state of a new less-than node, and also the open tail of every polymorphic
         * chain, where values no earlier entry accepted arrive.
         */
        @GeneratedBy(FloatNodes.LessNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class LessUninitializedNode extends LessBaseNode {

            LessUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            LessUninitializedNode(LessBaseNode copy) {
                super(copy);
            }

            /**
             * First execution: discards compiled code, runs both children and specializes from
             * state 0, so every typed variant is still available.
             */
            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value = this.arguments[1].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                boolean value;
                try {
                    value = executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }

                return value;
            }

            /**
             * Tail of a chain: it counts the parents up to the polymorphic head. Directly behind
             * the head the depth is 1; once the depth exceeds 12, the whole chain is replaced by a
             * generic node instead of growing.
             */
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Node root = this;
                int depth = 0;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth++;
                } while (!(root instanceof LessPolymorphicNode));
                if (depth > 12) {
                    return root.replace((LessBaseNode) LessGenericNode.createSpecialization((LessBaseNode) root), "Polymorphic limit reached (12)").executeGeneric0(arguments0Value, arguments1Value);
                } else {
                    // A new tail is attached before specializing, so executeAndSpecialize0 sees a
                    // non-null next0 and, if nothing fits, clears it and replaces the whole chain
                    // from the head rather than only this entry.
                    this.next0 = new LessUninitializedNode(this);
                    boolean result = executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized polymorphic (" + depth + "/12)");
                    // next0 is cleared only on the generic path, so a non-null link here means a
                    // typed entry was added and the head must collect the chain's types again.
                    if (this.next0 != null) {
                        ((LessPolymorphicNode) root).updateTypes((LessPolymorphicNode) root);
                    }
                    return result;
                }
            }

            /**
             * An uninitialized entry has no type to report, and it ends the forwarding because it
             * does not call next0.
             */
            @Override
            protected void updateTypes(LessPolymorphicNode polymorphic) {
            }

            @Override
            public LessBaseNode copyWithConstructor() {
                return new LessUninitializedNode(this);
            }

            /**
             * Entry used by the factory's create; it wraps the given context, source section and
             * operand children without evaluating anything.
             */
            static FloatNodes.LessNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new LessUninitializedNode(context, sourceSection, arguments);
            }

        }

    }

}
