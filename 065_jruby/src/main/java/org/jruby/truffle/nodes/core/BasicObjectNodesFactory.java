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
import org.jruby.truffle.runtime.NilPlaceholder;
import org.jruby.truffle.runtime.RubyContext;
import org.jruby.truffle.runtime.UndefinedPlaceholder;
import org.jruby.truffle.runtime.core.RubyBasicObject;
import org.jruby.truffle.runtime.core.RubyProc;
import org.jruby.truffle.runtime.core.RubyTrueClass;

/**
 * Holder for the seven per-node factories; the private constructor means it is never instantiated,
 * and its only state is the singleton field inside each nested factory.
 */
@GeneratedBy(BasicObjectNodes.class)
public final class BasicObjectNodesFactory {

    private BasicObjectNodesFactory() {
    }

    /**
     * Returns the seven factory singletons in a fixed order: Not, Equal, NotEqual, ReferenceEqual,
     * Initialize, MethodMissing, Send. Each getInstance call creates its factory on first use, so
     * this call also creates any factory not yet made. The list comes from Arrays.asList, so
     * elements can be replaced but none can be added or removed.
     */
    public static List<NodeFactory<? extends CoreMethodNode>> getFactories() {
        return Arrays.<NodeFactory<? extends CoreMethodNode>>asList(NotNodeFactory.getInstance(), EqualNodeFactory.getInstance(), NotEqualNodeFactory.getInstance(), ReferenceEqualNodeFactory.getInstance(), InitializeNodeFactory.getInstance(), MethodMissingNodeFactory.getInstance(), SendNodeFactory.getInstance());
    }

    /**
     * Factory for NotNode. NotNode has a single specialization, so every node built here is a
     * NotDefaultNode and no rewriting ever happens at runtime.
     */
    @GeneratedBy(BasicObjectNodes.NotNode.class)
    public static final class NotNodeFactory implements NodeFactory<BasicObjectNodes.NotNode> {

        /**
         * Cached singleton; null until getInstance first runs, then the same object for every
         * later call.
         */
        private static NotNodeFactory notNodeFactoryInstance;

        private NotNodeFactory() {
        }

        /**
         * Reflective entry point. It needs exactly three arguments, each either null or of the
         * type listed by getNodeSignatures, and then delegates to create. For example (context,
         * section, new RubyNode[0]) builds a node, while a two-element call or a String in the
         * second slot throws IllegalArgumentException. A null in any slot passes the check and
         * reaches the constructor as null.
         */
        @Override
        public BasicObjectNodes.NotNode createNode(Object... arguments) {
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<BasicObjectNodes.NotNode> getNodeClass() {
            return BasicObjectNodes.NotNode.class;
        }

        /**
         * One constructor shape is offered: context, source section and the array of child
         * argument nodes. createNode checks its arguments against this same shape, so the two must
         * change together.
         */
        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.<Class<?>>asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        /**
         * Empty because NotDefaultNode evaluates no child nodes; its result comes from not()
         * alone.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.<Class<? extends Node>>asList();
        }

        /**
         * Typed entry point behind createNode; it returns a fresh NotDefaultNode that keeps the
         * given array reference instead of copying it.
         */
        public static BasicObjectNodes.NotNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return NotDefaultNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Creates the factory on the first call and returns that same instance on every later
         * call.
         */
        public static NodeFactory<BasicObjectNodes.NotNode> getInstance() {
            if (notNodeFactoryInstance == null) {
                notNodeFactoryInstance = new NotNodeFactory();
            }
            return notNodeFactoryInstance;
        }

        /**
         * Common base for the Not node; it keeps the child array so that the node class itself
         * needs no field declarations.
         */
        @GeneratedBy(BasicObjectNodes.NotNode.class)
        private abstract static class NotBaseNode extends BasicObjectNodes.NotNode {

            @Children protected final RubyNode[] arguments;

            NotBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

        }

        /**
         * The only NotNode specialization, reported as MONOMORPHIC; it has no rewrite path, so it
         * stays in the tree as built.
         */
        @GeneratedBy(BasicObjectNodes.NotNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class NotDefaultNode extends NotBaseNode {

            NotDefaultNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            /**
             * Obtains the result solely from the inherited not(), without evaluating any of the
             * child argument nodes.
             */
            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                return super.not();
            }

            /**
             * Boxed entry point: runs the boolean path and returns its value as a Boolean. If that
             * path reports an UnexpectedResultException, the value carried by the exception is
             * returned instead, so callers of execute never see the exception.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                boolean value;
                try {
                     value = this.executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                     return ex.getResult();
                }
                return value;
            }

            /**
             * Used only by the factory's create; keeps construction of this private class in one
             * place.
             */
            static BasicObjectNodes.NotNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new NotDefaultNode(context, sourceSection, arguments);
            }

        }
    }

    /**
     * Factory for EqualNode. Its single specialization, EqualObjectNode, takes both operands as
     * plain Objects, so any pair of values is accepted and no rewriting ever happens.
     */
    @GeneratedBy(BasicObjectNodes.EqualNode.class)
    public static final class EqualNodeFactory implements NodeFactory<BasicObjectNodes.EqualNode> {

        private static EqualNodeFactory equalNodeFactoryInstance;

        private EqualNodeFactory() {
        }

        @Override
        public BasicObjectNodes.EqualNode createNode(Object... arguments) {
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<BasicObjectNodes.EqualNode> getNodeClass() {
            return BasicObjectNodes.EqualNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.<Class<?>>asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        /**
         * Two child nodes, at indices 0 and 1 of the argument array, are evaluated on each call.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.<Class<? extends Node>>asList(RubyNode.class, RubyNode.class);
        }

        /**
         * Always builds an EqualObjectNode around the given array; no uninitialized state exists
         * for this node.
         */
        public static BasicObjectNodes.EqualNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return EqualObjectNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<BasicObjectNodes.EqualNode> getInstance() {
            if (equalNodeFactoryInstance == null) {
                equalNodeFactoryInstance = new EqualNodeFactory();
            }
            return equalNodeFactoryInstance;
        }

        @GeneratedBy(BasicObjectNodes.EqualNode.class)
        private abstract static class EqualBaseNode extends BasicObjectNodes.EqualNode {

            /**
             * The two operand nodes; EqualObjectNode indexes slots 0 and 1 directly, so the array
             * must hold at least two nodes or indexing throws ArrayIndexOutOfBoundsException.
             */
            @Children protected final RubyNode[] arguments;

            EqualBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

        }

        /**
         * Only specialization of EqualNode; because both operands are read as Object, no value
         * type can make it fail over to another node.
         */
        @GeneratedBy(BasicObjectNodes.EqualNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class EqualObjectNode extends EqualBaseNode {

            EqualObjectNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            /**
             * Evaluates child 0 and then child 1 with the generic execute, so primitives arrive
             * boxed, and passes both to the inherited equal. Keeping this order means child 0's
             * side effects always happen before child 1's.
             */
            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value_ = arguments[0].execute(frameValue);
                Object arguments1Value_ = arguments[1].execute(frameValue);
                return super.equal(arguments0Value_, arguments1Value_);
            }

            /**
             * Boxes the boolean result; the catch only exists because executeBoolean declares
             * UnexpectedResultException, and returns the carried value if it is ever thrown.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                boolean value;
                try {
                     value = this.executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                     return ex.getResult();
                }
                return value;
            }

            static BasicObjectNodes.EqualNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new EqualObjectNode(context, sourceSection, arguments);
            }

        }
    }

    /**
     * Factory for NotEqualNode; like EqualNodeFactory it has one Object-typed specialization and
     * never rewrites.
     */
    @GeneratedBy(BasicObjectNodes.NotEqualNode.class)
    public static final class NotEqualNodeFactory implements NodeFactory<BasicObjectNodes.NotEqualNode> {

        private static NotEqualNodeFactory notEqualNodeFactoryInstance;

        private NotEqualNodeFactory() {
        }

        @Override
        public BasicObjectNodes.NotEqualNode createNode(Object... arguments) {
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<BasicObjectNodes.NotEqualNode> getNodeClass() {
            return BasicObjectNodes.NotEqualNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.<Class<?>>asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        /**
         * Two child nodes, evaluated in index order by NotEqualObjectNode.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.<Class<? extends Node>>asList(RubyNode.class, RubyNode.class);
        }

        /**
         * Always returns a new NotEqualObjectNode sharing the caller's array.
         */
        public static BasicObjectNodes.NotEqualNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return NotEqualObjectNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<BasicObjectNodes.NotEqualNode> getInstance() {
            if (notEqualNodeFactoryInstance == null) {
                notEqualNodeFactoryInstance = new NotEqualNodeFactory();
            }
            return notEqualNodeFactoryInstance;
        }

        @GeneratedBy(BasicObjectNodes.NotEqualNode.class)
        private abstract static class NotEqualBaseNode extends BasicObjectNodes.NotEqualNode {

            @Children protected final RubyNode[] arguments;

            NotEqualBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

        }

        /**
         * Only specialization of NotEqualNode, reported as MONOMORPHIC; nothing in it replaces
         * itself.
         */
        @GeneratedBy(BasicObjectNodes.NotEqualNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class NotEqualObjectNode extends NotEqualBaseNode {

            NotEqualObjectNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            /**
             * Evaluates child 0, then child 1, both as Objects, and returns what the inherited
             * equal method of NotEqualNode computes from them.
             */
            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value_ = arguments[0].execute(frameValue);
                Object arguments1Value_ = arguments[1].execute(frameValue);
                return super.equal(arguments0Value_, arguments1Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                boolean value;
                try {
                     value = this.executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                     return ex.getResult();
                }
                return value;
            }

            static BasicObjectNodes.NotEqualNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new NotEqualObjectNode(context, sourceSection, arguments);
            }

        }
    }

    /**
     * Factory for ReferenceEqualNode, the one node here with seven typed specializations (nil,
     * boolean, int, long, double, BigInteger, RubyBasicObject), a polymorphic chain limited to 30
     * entries, and a generic fallback. create always returns the uninitialized form.
     */
    @GeneratedBy(BasicObjectNodes.ReferenceEqualNode.class)
    public static final class ReferenceEqualNodeFactory implements NodeFactory<BasicObjectNodes.ReferenceEqualNode> {

        private static ReferenceEqualNodeFactory referenceEqualNodeFactoryInstance;

        private ReferenceEqualNodeFactory() {
        }

        @Override
        public BasicObjectNodes.ReferenceEqualNode createNode(Object... arguments) {
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<BasicObjectNodes.ReferenceEqualNode> getNodeClass() {
            return BasicObjectNodes.ReferenceEqualNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.<Class<?>>asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        /**
         * Two operand nodes; every ReferenceEqual variant reads slots 0 and 1.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.<Class<? extends Node>>asList(RubyNode.class, RubyNode.class);
        }

        /**
         * Builds a generic node from an existing one. createSpecialization casts currentNode to
         * ReferenceEqualBaseNode, so passing a ReferenceEqualNode not built by this factory throws
         * ClassCastException.
         */
        public static BasicObjectNodes.ReferenceEqualNode createGeneric(BasicObjectNodes.ReferenceEqualNode currentNode) {
            return ReferenceEqualGenericNode.createSpecialization(currentNode);
        }

        /**
         * New trees always start uninitialized; the first execution decides which specialization
         * replaces it.
         */
        public static BasicObjectNodes.ReferenceEqualNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return ReferenceEqualUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<BasicObjectNodes.ReferenceEqualNode> getInstance() {
            if (referenceEqualNodeFactoryInstance == null) {
                referenceEqualNodeFactoryInstance = new ReferenceEqualNodeFactory();
            }
            return referenceEqualNodeFactoryInstance;
        }

        /**
         * Shared machinery for every ReferenceEqual node: child storage, the link to the next
         * chain entry, typed argument readers, the specialization decision and the generic
         * fallback.
         */
        @GeneratedBy(BasicObjectNodes.ReferenceEqualNode.class)
        private abstract static class ReferenceEqualBaseNode extends BasicObjectNodes.ReferenceEqualNode {

            /**
             * In a node that heads the tree (uninitialized, monomorphic, polymorphic head or
             * generic) these are the real operand nodes. Chain entries below a polymorphic head
             * have every slot set to null and get their values through executePolymorphic0
             * instead.
             */
            @Children protected final RubyNode[] arguments;
            /**
             * Next entry in a polymorphic chain, null for a standalone node. Specialized and
             * polymorphic constructors copy it from the node they replace, which keeps the rest of
             * a chain attached when one entry is swapped out.
             */
            @Child protected ReferenceEqualBaseNode next0;

            /**
             * Constructor for a fresh tree position; the array is stored as given.
             */
            ReferenceEqualBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * Copy constructor used whenever a node is replaced by another variant. next0 is not
             * copied here; each subclass that needs it copies it itself.
             */
            ReferenceEqualBaseNode(ReferenceEqualBaseNode prev) {
                super(prev);
                // Cloning matters: executeAndSpecialize0 nulls the slots of a copied chain entry,
                // and without the clone that would also wipe the children of the node it was
                // copied from.
                this.arguments = prev.arguments.clone();
            }

            /**
             * Chain step: receives already evaluated values and returns the result if this entry's
             * type test matches, otherwise passes the values to next0. The uninitialized tail
             * handles values no entry matched.
             */
            protected abstract boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value);

            /**
             * Default step of the type-report walk started by the polymorphic head; specialized
             * overrides report their own types and then call this to continue down the chain.
             */
            protected void updateTypes(ReferenceEqualPolymorphicNode polymorphicNode) {
                if (next0 != null) {
                    next0.updateTypes(polymorphicNode);
                }
            }

            /**
             * Reads child 0 as a NilPlaceholder in the source form recorded when the node
             * specialized: directly if that form was NilPlaceholder, otherwise as RubyNilClass
             * converted by unboxNil. A value of another type surfaces as
             * UnexpectedResultException, which the caller turns into a rewrite.
             */
            protected final NilPlaceholder executeArgumentsNilPlaceholder0(VirtualFrame frameValue, Class<?> arguments0ValueImplicitType) throws UnexpectedResultException {
                NilPlaceholder arguments0Value_;
                if (arguments0ValueImplicitType == NilPlaceholder.class) {
                    arguments0Value_ = arguments[0].executeNilPlaceholder(frameValue);
                } else {
                    // Any recorded class other than NilPlaceholder takes this branch, so the
                    // recorded class must be one that executeRubyNilClass can produce.
                    arguments0Value_ = RubyTypesGen.RUBYTYPES.unboxNil(arguments[0].executeRubyNilClass(frameValue));
                }
                return arguments0Value_;
            }

            /**
             * Same as the child 0 reader, applied to child 1 with child 1's own recorded form, so
             * the two operands may arrive in different forms.
             */
            protected final NilPlaceholder executeArgumentsNilPlaceholder1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                NilPlaceholder arguments1Value_;
                if (arguments1ValueImplicitType == NilPlaceholder.class) {
                    arguments1Value_ = arguments[1].executeNilPlaceholder(frameValue);
                } else {
                    arguments1Value_ = RubyTypesGen.RUBYTYPES.unboxNil(arguments[1].executeRubyNilClass(frameValue));
                }
                return arguments1Value_;
            }

            /**
             * Booleans have three source forms: a primitive read with executeBoolean, or
             * RubyTrueClass or RubyFalseClass read by their own execute methods and unboxed to a
             * primitive.
             */
            protected final boolean executeArgumentsBoolean0(VirtualFrame frameValue, Class<?> arguments0ValueImplicitType) throws UnexpectedResultException {
                boolean arguments0Value_;
                if (arguments0ValueImplicitType == boolean.class) {
                    arguments0Value_ = arguments[0].executeBoolean(frameValue);
                } else if (arguments0ValueImplicitType == RubyTrueClass.class) {
                    arguments0Value_ = RubyTypesGen.RUBYTYPES.unboxBoolean(arguments[0].executeRubyTrueClass(frameValue));
                } else {
                    // Every recorded class other than boolean.class and RubyTrueClass lands here,
                    // so a specialization must only record one of those three classes.
                    arguments0Value_ = RubyTypesGen.RUBYTYPES.unboxBoolean(arguments[0].executeRubyFalseClass(frameValue));
                }
                return arguments0Value_;
            }

            /**
             * Mirror of the child 0 boolean reader for child 1.
             */
            protected final boolean executeArgumentsBoolean1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                boolean arguments1Value_;
                if (arguments1ValueImplicitType == boolean.class) {
                    arguments1Value_ = arguments[1].executeBoolean(frameValue);
                } else if (arguments1ValueImplicitType == RubyTrueClass.class) {
                    arguments1Value_ = RubyTypesGen.RUBYTYPES.unboxBoolean(arguments[1].executeRubyTrueClass(frameValue));
                } else {
                    arguments1Value_ = RubyTypesGen.RUBYTYPES.unboxBoolean(arguments[1].executeRubyFalseClass(frameValue));
                }
                return arguments1Value_;
            }

            /**
             * When the recorded class is int.class the child is read with executeIntegerFixnum;
             * for any other recorded class it is executed generically, expectIntegerFixnum checks
             * the result, and unboxIntegerFixnum turns it into an int.
             */
            protected final int executeArgumentsInt0(VirtualFrame frameValue, Class<?> arguments0ValueImplicitType) throws UnexpectedResultException {
                int arguments0Value_;
                if (arguments0ValueImplicitType == int.class) {
                    arguments0Value_ = arguments[0].executeIntegerFixnum(frameValue);
                } else {
                    // The generic execute here always runs, so a mismatch is found only after the
                    // child has already been evaluated; its value then travels in the exception.
                    arguments0Value_ = RubyTypesGen.RUBYTYPES.unboxIntegerFixnum(RubyTypesGen.RUBYTYPES.expectIntegerFixnum(arguments[0].execute(frameValue)));
                }
                return arguments0Value_;
            }

            /**
             * Mirror of the child 0 int reader for child 1.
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
             * Long counterpart of the int reader: executeLongFixnum when the recorded class is
             * long.class, otherwise generic execute followed by expectLongFixnum and
             * unboxLongFixnum.
             */
            protected final long executeArgumentsLong0(VirtualFrame frameValue, Class<?> arguments0ValueImplicitType) throws UnexpectedResultException {
                long arguments0Value_;
                if (arguments0ValueImplicitType == long.class) {
                    arguments0Value_ = arguments[0].executeLongFixnum(frameValue);
                } else {
                    arguments0Value_ = RubyTypesGen.RUBYTYPES.unboxLongFixnum(RubyTypesGen.RUBYTYPES.expectLongFixnum(arguments[0].execute(frameValue)));
                }
                return arguments0Value_;
            }

            /**
             * Mirror of the child 0 long reader for child 1.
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
             * Double counterpart: executeFloat when the recorded class is double.class, otherwise
             * generic execute, expectRubyFloat and unboxFloat.
             */
            protected final double executeArgumentsDouble0(VirtualFrame frameValue, Class<?> arguments0ValueImplicitType) throws UnexpectedResultException {
                double arguments0Value_;
                if (arguments0ValueImplicitType == double.class) {
                    arguments0Value_ = arguments[0].executeFloat(frameValue);
                } else {
                    arguments0Value_ = RubyTypesGen.RUBYTYPES.unboxFloat(RubyTypesGen.RUBYTYPES.expectRubyFloat(arguments[0].execute(frameValue)));
                }
                return arguments0Value_;
            }

            /**
             * Mirror of the child 0 double reader for child 1.
             */
            protected final double executeArgumentsDouble1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                double arguments1Value_;
                if (arguments1ValueImplicitType == double.class) {
                    arguments1Value_ = arguments[1].executeFloat(frameValue);
                } else {
                    arguments1Value_ = RubyTypesGen.RUBYTYPES.unboxFloat(RubyTypesGen.RUBYTYPES.expectRubyFloat(arguments[1].execute(frameValue)));
                }
                return arguments1Value_;
            }

            /**
             * BigInteger counterpart: executeBignum when the recorded class is BigInteger.class,
             * otherwise generic execute, expectRubyBignum and unboxBignum.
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
             * Mirror of the child 0 BigInteger reader for child 1.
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

            // Tries each specialization in order; otherwise grows a polymorphic chain or goes generic.
            protected final boolean executeAndSpecialize0(int minimum, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                // This path changes the tree, so it must only run in the interpreter; the
                // assertion reports it if partial evaluation ever reaches it.
                CompilerAsserts.neverPartOfCompilation();
                // minimum is the number of the specialization that just failed (0 from an
                // uninitialized node), and only higher-numbered ones are tried. A failing int node
                // passes 3, so nil, boolean and int are skipped and only long, double, BigInteger
                // or RubyBasicObject can replace it.
                int state = minimum;
                // The reason is built once and reused by whichever replace below runs.
                String info = createInfo0(reason, arguments0Value, arguments1Value);
                // Specialization 1: both values must pass the implicit nil check. The implicit
                // class of each value is captured so the new node later reads its children in that
                // same source form.
                if (state < 1 && RubyTypesGen.RUBYTYPES.isImplicitNilPlaceholder(arguments0Value) && RubyTypesGen.RUBYTYPES.isImplicitNilPlaceholder(arguments1Value)) {
                    NilPlaceholder arguments0Value_ = RubyTypesGen.RUBYTYPES.asImplicitNilPlaceholder(arguments0Value);
                    Class<?> arguments0ValueImplicitType_ = RubyTypesGen.RUBYTYPES.getImplicitNilPlaceholderClass(arguments0Value);
                    NilPlaceholder arguments1Value_ = RubyTypesGen.RUBYTYPES.asImplicitNilPlaceholder(arguments1Value);
                    Class<?> arguments1ValueImplicitType_ = RubyTypesGen.RUBYTYPES.getImplicitNilPlaceholderClass(arguments1Value);
                    // replace swaps this node for the new one and returns the new node; equal is
                    // then called on it with the already unboxed values, so the children are not
                    // evaluated a second time during this call.
                    return replace(ReferenceEqualNilPlaceholderNode.createSpecialization(this, arguments0ValueImplicitType_, arguments1ValueImplicitType_), info).equal(arguments0Value_, arguments1Value_);
                }
                // Specialization 2, boolean. The blocks are tried in a fixed order, so a pair
                // passing several checks takes the earliest one, and reordering these blocks
                // changes which node gets built.
                if (state < 2 && RubyTypesGen.RUBYTYPES.isImplicitBoolean(arguments0Value) && RubyTypesGen.RUBYTYPES.isImplicitBoolean(arguments1Value)) {
                    boolean arguments0Value_ = RubyTypesGen.RUBYTYPES.asImplicitBoolean(arguments0Value);
                    Class<?> arguments0ValueImplicitType_ = RubyTypesGen.RUBYTYPES.getImplicitBooleanClass(arguments0Value);
                    boolean arguments1Value_ = RubyTypesGen.RUBYTYPES.asImplicitBoolean(arguments1Value);
                    Class<?> arguments1ValueImplicitType_ = RubyTypesGen.RUBYTYPES.getImplicitBooleanClass(arguments1Value);
                    return replace(ReferenceEqualBooleanNode.createSpecialization(this, arguments0ValueImplicitType_, arguments1ValueImplicitType_), info).equal(arguments0Value_, arguments1Value_);
                }
                // Specialization 3, int. Both values must pass the same group's check; a pair
                // whose values fall into two different groups skips this block and every other
                // one.
                if (state < 3 && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments0Value) && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value)) {
                    int arguments0Value_ = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments0Value);
                    Class<?> arguments0ValueImplicitType_ = RubyTypesGen.RUBYTYPES.getImplicitIntegerClass(arguments0Value);
                    int arguments1Value_ = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value);
                    Class<?> arguments1ValueImplicitType_ = RubyTypesGen.RUBYTYPES.getImplicitIntegerClass(arguments1Value);
                    return replace(ReferenceEqualIntNode.createSpecialization(this, arguments0ValueImplicitType_, arguments1ValueImplicitType_), info).equal(arguments0Value_, arguments1Value_);
                }
                // Specialization 4, long, chosen only after the int test above has failed for the
                // pair.
                if (state < 4 && RubyTypesGen.RUBYTYPES.isImplicitLong(arguments0Value) && RubyTypesGen.RUBYTYPES.isImplicitLong(arguments1Value)) {
                    long arguments0Value_ = RubyTypesGen.RUBYTYPES.asImplicitLong(arguments0Value);
                    Class<?> arguments0ValueImplicitType_ = RubyTypesGen.RUBYTYPES.getImplicitLongClass(arguments0Value);
                    long arguments1Value_ = RubyTypesGen.RUBYTYPES.asImplicitLong(arguments1Value);
                    Class<?> arguments1ValueImplicitType_ = RubyTypesGen.RUBYTYPES.getImplicitLongClass(arguments1Value);
                    return replace(ReferenceEqualLongNode.createSpecialization(this, arguments0ValueImplicitType_, arguments1ValueImplicitType_), info).equal(arguments0Value_, arguments1Value_);
                }
                // Specialization 5, double; it records each operand's implicit class like the
                // numeric blocks above.
                if (state < 5 && RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value) && RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments1Value)) {
                    double arguments0Value_ = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value);
                    Class<?> arguments0ValueImplicitType_ = RubyTypesGen.RUBYTYPES.getImplicitDoubleClass(arguments0Value);
                    double arguments1Value_ = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments1Value);
                    Class<?> arguments1ValueImplicitType_ = RubyTypesGen.RUBYTYPES.getImplicitDoubleClass(arguments1Value);
                    return replace(ReferenceEqualDoubleNode.createSpecialization(this, arguments0ValueImplicitType_, arguments1ValueImplicitType_), info).equal(arguments0Value_, arguments1Value_);
                }
                // Specialization 6, BigInteger, the last numeric group tried.
                if (state < 6 && RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value) && RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value)) {
                    BigInteger arguments0Value_ = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value);
                    Class<?> arguments0ValueImplicitType_ = RubyTypesGen.RUBYTYPES.getImplicitBigIntegerClass(arguments0Value);
                    BigInteger arguments1Value_ = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value);
                    Class<?> arguments1ValueImplicitType_ = RubyTypesGen.RUBYTYPES.getImplicitBigIntegerClass(arguments1Value);
                    return replace(ReferenceEqualBigIntegerNode.createSpecialization(this, arguments0ValueImplicitType_, arguments1ValueImplicitType_), info).equal(arguments0Value_, arguments1Value_);
                }
                // Specialization 7 compares RubyBasicObject values; it records no implicit class
                // because the node reads its children with executeRubyBasicObject directly.
                if (state < 7 && RubyTypesGen.RUBYTYPES.isRubyBasicObject(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyBasicObject(arguments1Value)) {
                    RubyBasicObject arguments0Value_ = RubyTypesGen.RUBYTYPES.asRubyBasicObject(arguments0Value);
                    RubyBasicObject arguments1Value_ = RubyTypesGen.RUBYTYPES.asRubyBasicObject(arguments1Value);
                    return replace(ReferenceEqualRubyBasicObjectNode.createSpecialization(this), info).equal(arguments0Value_, arguments1Value_);
                }
                // Nothing fits, and this is a specialized node (state above 0) that is not yet in
                // a chain, so it becomes a chain. For example, a RubyBasicObject node (state 7)
                // that now sees two ints can choose nothing above 7 and ends up here.
                if (next0 == null && state > 0) {
                    // The copy keeps this node's specialization and recorded implicit classes, and
                    // because its array is a clone, nulling it below leaves the children held by
                    // this node intact.
                    ReferenceEqualBaseNode newNode = this.copyWithConstructor();
                    // Chain entries never evaluate children, since the head hands them values, so
                    // the copy's child slots are cleared.
                    newNode.arguments[0] = null;
                    newNode.arguments[1] = null;
                    // An uninitialized tail ends the chain; values no entry matches reach it and
                    // are specialized there.
                    newNode.next0 = new ReferenceEqualUninitializedNode(newNode);
                    // The head is built from this node, so its cloned array still holds the real
                    // children.
                    ReferenceEqualPolymorphicNode polymorphic = new ReferenceEqualPolymorphicNode(this);
                    polymorphic.next0 = newNode;
                    // After this the tree holds polymorphic head, then the copy of this
                    // specialization, then the uninitialized tail.
                    replace(polymorphic, info);
                    // The current values go straight to the tail, which specializes a new entry
                    // for them and returns the result of this call.
                    return newNode.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                }
                // The remaining cases go generic: an uninitialized node with no match (state 0),
                // or any node inside a chain. Inside a chain the generic node must replace the
                // polymorphic head, not only this entry.
                Node root = this;
                if (next0 != null) {
                    // Clearing next0 is the signal the uninitialized caller checks afterwards to
                    // learn that the chain was replaced and skip updateTypes.
                    next0 = null;
                    // Climbs parent links to the polymorphic head; the assertion fires if the
                    // climb runs off the top without finding one.
                    do {
                        assert root != null : "No polymorphic parent node.";
                        root = root.getParent();
                    } while (!(root instanceof ReferenceEqualPolymorphicNode));
                }
                // The generic node is built from root (this node, or the polymorphic head) so it
                // takes that node's real children, and then classifies the current values with
                // executeGeneric0. The generic constructor does not copy next0, so the chain is
                // dropped.
                return root.replace((ReferenceEqualBaseNode) ReferenceEqualGenericNode.createSpecialization((ReferenceEqualBaseNode) root), info).executeGeneric0(arguments0Value, arguments1Value);
            }

            /**
             * Returns a new node of the same concrete class built from this one, keeping the
             * recorded implicit classes and, where the subclass copies it, next0; used to seed the
             * first entry of a polymorphic chain.
             */
            public abstract ReferenceEqualBaseNode copyWithConstructor();

            /**
             * Megamorphic evaluation: retests the values against all seven groups in the same
             * order as executeAndSpecialize0, with no minimum, and calls equal for the first
             * match. SlowPath keeps this body out of compiled code.
             */
            @CompilerDirectives.SlowPath
            protected final boolean executeGeneric0(Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitNilPlaceholder(arguments0Value) && RubyTypesGen.RUBYTYPES.isImplicitNilPlaceholder(arguments1Value)) {
                    NilPlaceholder arguments0Value_ = RubyTypesGen.RUBYTYPES.asImplicitNilPlaceholder(arguments0Value);
                    NilPlaceholder arguments1Value_ = RubyTypesGen.RUBYTYPES.asImplicitNilPlaceholder(arguments1Value);
                    return super.equal(arguments0Value_, arguments1Value_);
                }
                if (RubyTypesGen.RUBYTYPES.isImplicitBoolean(arguments0Value) && RubyTypesGen.RUBYTYPES.isImplicitBoolean(arguments1Value)) {
                    boolean arguments0Value_ = RubyTypesGen.RUBYTYPES.asImplicitBoolean(arguments0Value);
                    boolean arguments1Value_ = RubyTypesGen.RUBYTYPES.asImplicitBoolean(arguments1Value);
                    return super.equal(arguments0Value_, arguments1Value_);
                }
                if (RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments0Value) && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value)) {
                    int arguments0Value_ = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments0Value);
                    int arguments1Value_ = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value);
                    return super.equal(arguments0Value_, arguments1Value_);
                }
                if (RubyTypesGen.RUBYTYPES.isImplicitLong(arguments0Value) && RubyTypesGen.RUBYTYPES.isImplicitLong(arguments1Value)) {
                    long arguments0Value_ = RubyTypesGen.RUBYTYPES.asImplicitLong(arguments0Value);
                    long arguments1Value_ = RubyTypesGen.RUBYTYPES.asImplicitLong(arguments1Value);
                    return super.equal(arguments0Value_, arguments1Value_);
                }
                if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value) && RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments1Value)) {
                    double arguments0Value_ = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value);
                    double arguments1Value_ = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments1Value);
                    return super.equal(arguments0Value_, arguments1Value_);
                }
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value) && RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value)) {
                    BigInteger arguments0Value_ = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value);
                    BigInteger arguments1Value_ = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value);
                    return super.equal(arguments0Value_, arguments1Value_);
                }
                if (RubyTypesGen.RUBYTYPES.isRubyBasicObject(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyBasicObject(arguments1Value)) {
                    RubyBasicObject arguments0Value_ = RubyTypesGen.RUBYTYPES.asRubyBasicObject(arguments0Value);
                    RubyBasicObject arguments1Value_ = RubyTypesGen.RUBYTYPES.asRubyBasicObject(arguments1Value);
                    return super.equal(arguments0Value_, arguments1Value_);
                }
                // No group matched, so no equal overload applies; the exception carries both
                // operand nodes and both values.
                throw new UnsupportedSpecializationException(this, new Node[] {arguments[0], arguments[1]}, arguments0Value, arguments1Value);
            }

            /**
             * Builds the rewrite reason. When detailed reasons are off the message is returned as
             * it is. When they are on, message "m" with the Integers 1 and 2 becomes "m
             * (arguments0Value = 1 (Integer), arguments1Value = 2 (Integer))".
             */
            protected static String createInfo0(String message, Object arguments0Value, Object arguments1Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder info = new StringBuilder(message);
                    info.append(" (");
                    info.append("arguments0Value").append(" = ").append(arguments0Value);
                    // A null value prints as "null" with no class suffix, because getClass would
                    // throw on it.
                    if (arguments0Value != null) {
                        info.append(" (").append(arguments0Value.getClass().getSimpleName()).append(")");
                    }
                    info.append(", ");
                    info.append("arguments1Value").append(" = ").append(arguments1Value);
                    if (arguments1Value != null) {
                        info.append(" (").append(arguments1Value.getClass().getSimpleName()).append(")");
                    }
                    info.append(")");
                    return info.toString();
                } else {
                    return message;
                }
            }

        }

        /**
         * Starting state of every new tree, and also the tail of every chain; it never computes a
         * result itself and always specializes first.
         */
        @GeneratedBy(BasicObjectNodes.ReferenceEqualNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class ReferenceEqualUninitializedNode extends ReferenceEqualBaseNode {

            ReferenceEqualUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            /**
             * Copy form used for chain tails; prev is always a chain entry whose slots were
             * already nulled, so the cloned array holds only nulls.
             */
            ReferenceEqualUninitializedNode(ReferenceEqualBaseNode prev) {
                super(prev);
            }

            /**
             * First run: leaves compiled code and invalidates it, evaluates both children
             * generically (child 0 first) and lets executeAndSpecialize0 with minimum 0 pick any
             * specialization. Every outcome of that call replaces this node, so afterwards it is
             * no longer in the tree.
             */
            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value_ = arguments[0].execute(frameValue);
                Object arguments1Value_ = arguments[1].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value_, arguments1Value_, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                boolean value;
                try {
                     value = this.executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                     return ex.getResult();
                }
                return value;
            }

            /**
             * Reached when values fell past every chain entry.
             */
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                int count = 0;
                // Counts parent links up to the head. The tail created together with the head sits
                // below one copied entry, so its count is 2, and each entry added later puts the
                // next tail one link deeper.
                Node root = this;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    count++;
                } while (!(root instanceof ReferenceEqualPolymorphicNode));
                // With the tail at depth 31 the whole chain is replaced by a generic node; entries
                // can sit at depths 1 to 30, so the chain holds at most 30 specializations.
                if (count > 30) {
                    return root.replace((ReferenceEqualBaseNode) ReferenceEqualGenericNode.createSpecialization((ReferenceEqualBaseNode) root), "Polymorphic limit reached (30)").executeGeneric0(arguments0Value, arguments1Value);
                }
                // A fresh tail is attached before specializing, so the entry that replaces this
                // node copies it as its next0 and the chain stays open. It also makes next0
                // non-null, which makes executeAndSpecialize0 replace the polymorphic head if
                // nothing fits.
                next0 = new ReferenceEqualUninitializedNode(this);
                // Minimum 0 means any of the seven specializations may be chosen for the new
                // entry, including one already present higher up in the chain.
                boolean result = this.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized polymorphic (" + count + "/30)");
                // next0 is still set only if a specialization replaced this node; then the head is
                // told every entry's types again. If the generic path ran, next0 was cleared and
                // the head is no longer in the tree.
                if (next0 != null) {
                    ((ReferenceEqualPolymorphicNode) root).updateTypes((ReferenceEqualPolymorphicNode) root);
                }
                return result;
            }

            /**
             * The tail adds no type and ends the walk started by the head.
             */
            @Override
            protected void updateTypes(ReferenceEqualPolymorphicNode polymorphicNode) {
            }

            /**
             * Copies as another uninitialized node; used when this node is duplicated as a chain
             * entry.
             */
            @Override
            public ReferenceEqualBaseNode copyWithConstructor() {
                return new ReferenceEqualUninitializedNode(this);
            }

            static BasicObjectNodes.ReferenceEqualNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new ReferenceEqualUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * Specialization 1: both operands are nil, each in the source form recorded when the node
         * was chosen.
         */
        @GeneratedBy(BasicObjectNodes.ReferenceEqualNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ReferenceEqualNilPlaceholderNode extends ReferenceEqualBaseNode {

            /**
             * Source forms the two operands had when this node was chosen; both the child readers
             * and the chain test use them, so an operand that arrives in another form counts as a
             * mismatch.
             */
            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            /**
             * Takes next0 from the node it replaces so that, inside a chain, the entries after it
             * stay attached.
             */
            ReferenceEqualNilPlaceholderNode(ReferenceEqualBaseNode prev, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(prev);
                this.next0 = prev.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            /**
             * Reads child 0 in its recorded form; if that read fails, the catch below still
             * evaluates child 1 and respecializes.
             */
            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                NilPlaceholder arguments0Value_;
                try {
                    arguments0Value_ = super.executeArgumentsNilPlaceholder0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // Child 1 is still evaluated generically after a child 0 mismatch, so each
                    // child runs exactly once per call and in order before executeAndSpecialize0
                    // with minimum 1 picks a later specialization or builds a chain.
                    Object arguments1Value = arguments[1].execute(frameValue);
                    return this.executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof NilPlaceholder");
                }
                NilPlaceholder arguments1Value_;
                try {
                    arguments1Value_ = super.executeArgumentsNilPlaceholder1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // A child 1 mismatch passes the already read child 0 value together with the
                    // unexpected child 1 value, again without evaluating anything twice.
                    return this.executeAndSpecialize0(1, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof NilPlaceholder");
                }
                // Both reads succeeded, so the two nil values are compared without boxing.
                return super.equal(arguments0Value_, arguments1Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                boolean value;
                try {
                     value = this.executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                     return ex.getResult();
                }
                return value;
            }

            /**
             * Chain test: both values must be nil in exactly the recorded implicit classes;
             * otherwise the next entry is asked.
             */
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitNilPlaceholder(arguments0Value, arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitNilPlaceholder(arguments1Value, arguments1ValueImplicitType)) {
                    NilPlaceholder arguments0Value_ = RubyTypesGen.RUBYTYPES.asImplicitNilPlaceholder(arguments0Value, arguments0ValueImplicitType);
                    NilPlaceholder arguments1Value_ = RubyTypesGen.RUBYTYPES.asImplicitNilPlaceholder(arguments1Value, arguments1ValueImplicitType);
                    return super.equal(arguments0Value_, arguments1Value_);
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            /**
             * Reports NilPlaceholder for both operands to the head, then continues down the chain
             * so later entries report too.
             */
            @Override
            protected void updateTypes(ReferenceEqualPolymorphicNode polymorphicNode) {
                polymorphicNode.updateArguments0ValueType(NilPlaceholder.class);
                polymorphicNode.updateArguments1ValueType(NilPlaceholder.class);
                super.updateTypes(polymorphicNode);
            }

            @Override
            public ReferenceEqualBaseNode copyWithConstructor() {
                return new ReferenceEqualNilPlaceholderNode(this, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

            static BasicObjectNodes.ReferenceEqualNode createSpecialization(BasicObjectNodes.ReferenceEqualNode currentNode, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new ReferenceEqualNilPlaceholderNode((ReferenceEqualBaseNode) currentNode, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

        }

        /**
         * Specialization 2: both operands are booleans, each read back in the form recorded for
         * it, a primitive, RubyTrueClass or RubyFalseClass.
         */
        @GeneratedBy(BasicObjectNodes.ReferenceEqualNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ReferenceEqualBooleanNode extends ReferenceEqualBaseNode {

            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            ReferenceEqualBooleanNode(ReferenceEqualBaseNode prev, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(prev);
                this.next0 = prev.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            /**
             * Same read, fallback and ordering scheme as the nil node, but with minimum 2, so a
             * mismatch can choose neither nil nor boolean again for this position.
             */
            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                boolean arguments0Value_;
                try {
                    arguments0Value_ = super.executeArgumentsBoolean0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value = arguments[1].execute(frameValue);
                    // Child 1 is evaluated before respecializing so the call still runs both
                    // children exactly once.
                    return this.executeAndSpecialize0(2, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof boolean");
                }
                boolean arguments1Value_;
                try {
                    arguments1Value_ = super.executeArgumentsBoolean1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    return this.executeAndSpecialize0(2, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof boolean");
                }
                return super.equal(arguments0Value_, arguments1Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                boolean value;
                try {
                     value = this.executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                     return ex.getResult();
                }
                return value;
            }

            /**
             * Chain test with both recorded implicit classes; values in another form fall through
             * to next0.
             */
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitBoolean(arguments0Value, arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitBoolean(arguments1Value, arguments1ValueImplicitType)) {
                    boolean arguments0Value_ = RubyTypesGen.RUBYTYPES.asImplicitBoolean(arguments0Value, arguments0ValueImplicitType);
                    boolean arguments1Value_ = RubyTypesGen.RUBYTYPES.asImplicitBoolean(arguments1Value, arguments1ValueImplicitType);
                    return super.equal(arguments0Value_, arguments1Value_);
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            /**
             * Reports boolean.class whatever the recorded source form was, so a head whose entries
             * are all boolean nodes reads children with executeBoolean.
             */
            @Override
            protected void updateTypes(ReferenceEqualPolymorphicNode polymorphicNode) {
                polymorphicNode.updateArguments0ValueType(boolean.class);
                polymorphicNode.updateArguments1ValueType(boolean.class);
                super.updateTypes(polymorphicNode);
            }

            @Override
            public ReferenceEqualBaseNode copyWithConstructor() {
                return new ReferenceEqualBooleanNode(this, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

            static BasicObjectNodes.ReferenceEqualNode createSpecialization(BasicObjectNodes.ReferenceEqualNode currentNode, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new ReferenceEqualBooleanNode((ReferenceEqualBaseNode) currentNode, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

        }

        /**
         * Specialization 3: both operands are ints, read through executeArgumentsInt0 and
         * executeArgumentsInt1 in their recorded forms.
         */
        @GeneratedBy(BasicObjectNodes.ReferenceEqualNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ReferenceEqualIntNode extends ReferenceEqualBaseNode {

            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            ReferenceEqualIntNode(ReferenceEqualBaseNode prev, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(prev);
                this.next0 = prev.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            /**
             * On a mismatch executeAndSpecialize0 gets minimum 3, so this node's replacement is
             * drawn only from long, double, BigInteger or RubyBasicObject, or else becomes a chain
             * or a generic node.
             */
            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                int arguments0Value_;
                try {
                    arguments0Value_ = super.executeArgumentsInt0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value = arguments[1].execute(frameValue);
                    // Child 1 must still run once after child 0 failed; its value goes into the
                    // respecialization together with child 0's unexpected value.
                    return this.executeAndSpecialize0(3, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof int");
                }
                int arguments1Value_;
                try {
                    arguments1Value_ = super.executeArgumentsInt1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    return this.executeAndSpecialize0(3, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof int");
                }
                return super.equal(arguments0Value_, arguments1Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                boolean value;
                try {
                     value = this.executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                     return ex.getResult();
                }
                return value;
            }

            /**
             * Chain test with the recorded implicit classes; a value accepted here is converted
             * with asImplicitInteger before comparison.
             */
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments0Value, arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value, arguments1ValueImplicitType)) {
                    int arguments0Value_ = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments0Value, arguments0ValueImplicitType);
                    int arguments1Value_ = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value, arguments1ValueImplicitType);
                    return super.equal(arguments0Value_, arguments1Value_);
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            /**
             * Reports int.class for both operands; a chain mixing this with any other kind of
             * entry widens the head's types to Object.
             */
            @Override
            protected void updateTypes(ReferenceEqualPolymorphicNode polymorphicNode) {
                polymorphicNode.updateArguments0ValueType(int.class);
                polymorphicNode.updateArguments1ValueType(int.class);
                super.updateTypes(polymorphicNode);
            }

            @Override
            public ReferenceEqualBaseNode copyWithConstructor() {
                return new ReferenceEqualIntNode(this, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

            static BasicObjectNodes.ReferenceEqualNode createSpecialization(BasicObjectNodes.ReferenceEqualNode currentNode, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new ReferenceEqualIntNode((ReferenceEqualBaseNode) currentNode, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

        }

        /**
         * Specialization 4: both operands are longs, in their recorded forms.
         */
        @GeneratedBy(BasicObjectNodes.ReferenceEqualNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ReferenceEqualLongNode extends ReferenceEqualBaseNode {

            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            ReferenceEqualLongNode(ReferenceEqualBaseNode prev, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(prev);
                this.next0 = prev.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            /**
             * Mismatch handling uses minimum 4, leaving double, BigInteger and RubyBasicObject as
             * possible replacements.
             */
            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                long arguments0Value_;
                try {
                    arguments0Value_ = super.executeArgumentsLong0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value = arguments[1].execute(frameValue);
                    // Evaluating child 1 here keeps the one-evaluation-per-child rule on the
                    // failure path.
                    return this.executeAndSpecialize0(4, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof long");
                }
                long arguments1Value_;
                try {
                    arguments1Value_ = super.executeArgumentsLong1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    return this.executeAndSpecialize0(4, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof long");
                }
                return super.equal(arguments0Value_, arguments1Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                boolean value;
                try {
                     value = this.executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                     return ex.getResult();
                }
                return value;
            }

            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitLong(arguments0Value, arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitLong(arguments1Value, arguments1ValueImplicitType)) {
                    long arguments0Value_ = RubyTypesGen.RUBYTYPES.asImplicitLong(arguments0Value, arguments0ValueImplicitType);
                    long arguments1Value_ = RubyTypesGen.RUBYTYPES.asImplicitLong(arguments1Value, arguments1ValueImplicitType);
                    return super.equal(arguments0Value_, arguments1Value_);
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            /**
             * Reports long.class for both operands to the head.
             */
            @Override
            protected void updateTypes(ReferenceEqualPolymorphicNode polymorphicNode) {
                polymorphicNode.updateArguments0ValueType(long.class);
                polymorphicNode.updateArguments1ValueType(long.class);
                super.updateTypes(polymorphicNode);
            }

            @Override
            public ReferenceEqualBaseNode copyWithConstructor() {
                return new ReferenceEqualLongNode(this, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

            static BasicObjectNodes.ReferenceEqualNode createSpecialization(BasicObjectNodes.ReferenceEqualNode currentNode, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new ReferenceEqualLongNode((ReferenceEqualBaseNode) currentNode, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

        }

        /**
         * Specialization 5: both operands are doubles, in their recorded forms.
         */
        @GeneratedBy(BasicObjectNodes.ReferenceEqualNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ReferenceEqualDoubleNode extends ReferenceEqualBaseNode {

            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            ReferenceEqualDoubleNode(ReferenceEqualBaseNode prev, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(prev);
                this.next0 = prev.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            /**
             * Mismatch handling uses minimum 5, leaving only BigInteger and RubyBasicObject as
             * replacements.
             */
            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                double arguments0Value_;
                try {
                    arguments0Value_ = super.executeArgumentsDouble0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value = arguments[1].execute(frameValue);
                    // Child 1 is run once here before respecializing, as in the other typed nodes.
                    return this.executeAndSpecialize0(5, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof double");
                }
                double arguments1Value_;
                try {
                    arguments1Value_ = super.executeArgumentsDouble1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    return this.executeAndSpecialize0(5, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof double");
                }
                return super.equal(arguments0Value_, arguments1Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                boolean value;
                try {
                     value = this.executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                     return ex.getResult();
                }
                return value;
            }

            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value, arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments1Value, arguments1ValueImplicitType)) {
                    double arguments0Value_ = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value, arguments0ValueImplicitType);
                    double arguments1Value_ = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments1Value, arguments1ValueImplicitType);
                    return super.equal(arguments0Value_, arguments1Value_);
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            /**
             * Reports double.class for both operands to the head.
             */
            @Override
            protected void updateTypes(ReferenceEqualPolymorphicNode polymorphicNode) {
                polymorphicNode.updateArguments0ValueType(double.class);
                polymorphicNode.updateArguments1ValueType(double.class);
                super.updateTypes(polymorphicNode);
            }

            @Override
            public ReferenceEqualBaseNode copyWithConstructor() {
                return new ReferenceEqualDoubleNode(this, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

            static BasicObjectNodes.ReferenceEqualNode createSpecialization(BasicObjectNodes.ReferenceEqualNode currentNode, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new ReferenceEqualDoubleNode((ReferenceEqualBaseNode) currentNode, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

        }

        /**
         * Specialization 6: both operands are BigIntegers, in their recorded forms.
         */
        @GeneratedBy(BasicObjectNodes.ReferenceEqualNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ReferenceEqualBigIntegerNode extends ReferenceEqualBaseNode {

            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            ReferenceEqualBigIntegerNode(ReferenceEqualBaseNode prev, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(prev);
                this.next0 = prev.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            /**
             * Mismatch handling uses minimum 6, leaving RubyBasicObject as the only remaining
             * specialization.
             */
            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                BigInteger arguments0Value_;
                try {
                    arguments0Value_ = super.executeArgumentsBigInteger0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value = arguments[1].execute(frameValue);
                    // Child 1 is still evaluated once so that the call keeps its full side
                    // effects.
                    return this.executeAndSpecialize0(6, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof BigInteger");
                }
                BigInteger arguments1Value_;
                try {
                    arguments1Value_ = super.executeArgumentsBigInteger1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    return this.executeAndSpecialize0(6, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof BigInteger");
                }
                return super.equal(arguments0Value_, arguments1Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                boolean value;
                try {
                     value = this.executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                     return ex.getResult();
                }
                return value;
            }

            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value, arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value, arguments1ValueImplicitType)) {
                    BigInteger arguments0Value_ = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value, arguments0ValueImplicitType);
                    BigInteger arguments1Value_ = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value, arguments1ValueImplicitType);
                    return super.equal(arguments0Value_, arguments1Value_);
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            /**
             * Reports BigInteger.class for both operands to the head.
             */
            @Override
            protected void updateTypes(ReferenceEqualPolymorphicNode polymorphicNode) {
                polymorphicNode.updateArguments0ValueType(BigInteger.class);
                polymorphicNode.updateArguments1ValueType(BigInteger.class);
                super.updateTypes(polymorphicNode);
            }

            @Override
            public ReferenceEqualBaseNode copyWithConstructor() {
                return new ReferenceEqualBigIntegerNode(this, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

            static BasicObjectNodes.ReferenceEqualNode createSpecialization(BasicObjectNodes.ReferenceEqualNode currentNode, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new ReferenceEqualBigIntegerNode((ReferenceEqualBaseNode) currentNode, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

        }

        /**
         * Specialization 7: both operands are RubyBasicObject values, with no recorded implicit
         * class.
         */
        @GeneratedBy(BasicObjectNodes.ReferenceEqualNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ReferenceEqualRubyBasicObjectNode extends ReferenceEqualBaseNode {

            ReferenceEqualRubyBasicObjectNode(ReferenceEqualBaseNode prev) {
                super(prev);
                this.next0 = prev.next0;
            }

            /**
             * Children are read with executeRubyBasicObject directly. A mismatch passes minimum 7,
             * above every specialization, so it always leads to a chain or a generic node.
             */
            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyBasicObject arguments0Value_;
                try {
                    arguments0Value_ = arguments[0].executeRubyBasicObject(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value = arguments[1].execute(frameValue);
                    // Child 1 runs once here before the rewrite, keeping the evaluation order.
                    return this.executeAndSpecialize0(7, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof RubyBasicObject");
                }
                RubyBasicObject arguments1Value_;
                try {
                    arguments1Value_ = arguments[1].executeRubyBasicObject(frameValue);
                } catch (UnexpectedResultException ex) {
                    return this.executeAndSpecialize0(7, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof RubyBasicObject");
                }
                return super.equal(arguments0Value_, arguments1Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                boolean value;
                try {
                     value = this.executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                     return ex.getResult();
                }
                return value;
            }

            /**
             * Plain type test with no implicit class, the only chain test of this kind in
             * ReferenceEqual.
             */
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyBasicObject(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyBasicObject(arguments1Value)) {
                    RubyBasicObject arguments0Value_ = RubyTypesGen.RUBYTYPES.asRubyBasicObject(arguments0Value);
                    RubyBasicObject arguments1Value_ = RubyTypesGen.RUBYTYPES.asRubyBasicObject(arguments1Value);
                    return super.equal(arguments0Value_, arguments1Value_);
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            /**
             * Reports RubyBasicObject.class for both operands to the head.
             */
            @Override
            protected void updateTypes(ReferenceEqualPolymorphicNode polymorphicNode) {
                polymorphicNode.updateArguments0ValueType(RubyBasicObject.class);
                polymorphicNode.updateArguments1ValueType(RubyBasicObject.class);
                super.updateTypes(polymorphicNode);
            }

            @Override
            public ReferenceEqualBaseNode copyWithConstructor() {
                return new ReferenceEqualRubyBasicObjectNode(this);
            }

            static BasicObjectNodes.ReferenceEqualNode createSpecialization(BasicObjectNodes.ReferenceEqualNode currentNode) {
                return new ReferenceEqualRubyBasicObjectNode((ReferenceEqualBaseNode) currentNode);
            }

        }

        /**
         * Head of a chain: evaluates the children once per call and hands the values down the
         * entries; it holds the real children while the entries below hold none.
         */
        @GeneratedBy(BasicObjectNodes.ReferenceEqualNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class ReferenceEqualPolymorphicNode extends ReferenceEqualBaseNode {

            /**
             * Type for each child agreed by all entries: null before any report, Object.class once
             * entries disagree or a typed read fails. CompilationFinal lets compiled code treat
             * them as constants, which is why every change to them first invalidates compiled
             * code.
             */
            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;
            @CompilerDirectives.CompilationFinal private Class<?> arguments1ValuePolymorphicType;

            /**
             * Built from the node that turns into a chain; the caller then sets next0 to the
             * copied entry.
             */
            ReferenceEqualPolymorphicNode(ReferenceEqualBaseNode prev) {
                super(prev);
                this.next0 = prev.next0;
            }

            /**
             * Reads child 0 with the typed execute that matches the recorded type, boxing
             * primitives into Object.
             */
            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value = null;
                try {
                    if (arguments0ValuePolymorphicType == NilPlaceholder.class) {
                        arguments0Value = arguments[0].executeNilPlaceholder(frameValue);
                    } else if (arguments0ValuePolymorphicType == boolean.class) {
                        arguments0Value = arguments[0].executeBoolean(frameValue);
                    } else if (arguments0ValuePolymorphicType == int.class) {
                        arguments0Value = arguments[0].executeIntegerFixnum(frameValue);
                    } else if (arguments0ValuePolymorphicType == long.class) {
                        arguments0Value = arguments[0].executeLongFixnum(frameValue);
                    } else if (arguments0ValuePolymorphicType == double.class) {
                        arguments0Value = arguments[0].executeFloat(frameValue);
                    } else if (arguments0ValuePolymorphicType == BigInteger.class) {
                        arguments0Value = arguments[0].executeBignum(frameValue);
                    } else if (arguments0ValuePolymorphicType == RubyBasicObject.class) {
                        arguments0Value = arguments[0].executeRubyBasicObject(frameValue);
                    } else {
                        // With a null or Object.class type, child 0 is read with plain execute and
                        // cannot mismatch.
                        arguments0Value = arguments[0].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    // A typed read of child 0 failed: child 1 is still evaluated generically, and
                    // the value carried by the exception goes down the chain in place of child 0's
                    // value.
                    Object arguments1Value = arguments[1].execute(frameValue);
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    // Widening to Object means later calls read child 0 with plain execute.
                    // updateTypes only ever keeps or widens a type, so it stays Object.
                    this.arguments0ValuePolymorphicType = Object.class;
                    return next0.executePolymorphic0(frameValue, ex.getResult(), arguments1Value);
                }
                Object arguments1Value = null;
                try {
                    if (arguments1ValuePolymorphicType == NilPlaceholder.class) {
                        arguments1Value = arguments[1].executeNilPlaceholder(frameValue);
                    } else if (arguments1ValuePolymorphicType == boolean.class) {
                        arguments1Value = arguments[1].executeBoolean(frameValue);
                    } else if (arguments1ValuePolymorphicType == int.class) {
                        arguments1Value = arguments[1].executeIntegerFixnum(frameValue);
                    } else if (arguments1ValuePolymorphicType == long.class) {
                        arguments1Value = arguments[1].executeLongFixnum(frameValue);
                    } else if (arguments1ValuePolymorphicType == double.class) {
                        arguments1Value = arguments[1].executeFloat(frameValue);
                    } else if (arguments1ValuePolymorphicType == BigInteger.class) {
                        arguments1Value = arguments[1].executeBignum(frameValue);
                    } else if (arguments1ValuePolymorphicType == RubyBasicObject.class) {
                        arguments1Value = arguments[1].executeRubyBasicObject(frameValue);
                    } else {
                        arguments1Value = arguments[1].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    // Same handling for child 1, keeping the already read child 0 value.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    this.arguments1ValuePolymorphicType = Object.class;
                    return next0.executePolymorphic0(frameValue, arguments0Value, ex.getResult());
                }
                // The head never answers itself; the entries decide, and the tail specializes if
                // none matches.
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                boolean value;
                try {
                     value = this.executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                     return ex.getResult();
                }
                return value;
            }

            /**
             * Starts the walk at the first entry; each specialized entry calls the update methods
             * on this head and passes the walk on.
             */
            @Override
            protected void updateTypes(ReferenceEqualPolymorphicNode polymorphicNode) {
                next0.updateTypes(polymorphicNode);
            }

            /**
             * Merges one report: the first report sets the type, the same type again keeps it, a
             * different type widens it to Object.class, which then stays. For example, entries for
             * int and long report int.class and then long.class, leaving Object.class, so child 0
             * is read with plain execute.
             */
            protected void updateArguments0ValueType(Class<?> type) {
                if (this.arguments0ValuePolymorphicType == null) {
                    this.arguments0ValuePolymorphicType = type;
                } else if (this.arguments0ValuePolymorphicType != type) {
                    this.arguments0ValuePolymorphicType = Object.class;
                }
            }

            /**
             * Same merge rule for child 1; the two children are tracked separately, so one can
             * stay typed while the other widens.
             */
            protected void updateArguments1ValueType(Class<?> type) {
                if (this.arguments1ValuePolymorphicType == null) {
                    this.arguments1ValuePolymorphicType = type;
                } else if (this.arguments1ValuePolymorphicType != type) {
                    this.arguments1ValuePolymorphicType = Object.class;
                }
            }

            @Override
            public ReferenceEqualBaseNode copyWithConstructor() {
                return new ReferenceEqualPolymorphicNode(this);
            }

            /**
             * The head is never below another entry, so no entry forwards values to it; the
             * AssertionError marks that path as unreachable.
             */
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                throw new AssertionError("Should not be reached.");
            }

        }

        /**
         * Final state: evaluates both children generically on every call and classifies the values
         * in executeGeneric0; it has no rewrite path of its own.
         */
        @GeneratedBy(BasicObjectNodes.ReferenceEqualNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class ReferenceEqualGenericNode extends ReferenceEqualBaseNode {

            /**
             * Does not take next0, so building it from a polymorphic head discards the whole
             * chain.
             */
            ReferenceEqualGenericNode(ReferenceEqualBaseNode prev) {
                super(prev);
            }

            /**
             * Child 0 then child 1, both boxed, then the full type classification.
             */
            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value_ = arguments[0].execute(frameValue);
                Object arguments1Value_ = arguments[1].execute(frameValue);
                return super.executeGeneric0(arguments0Value_, arguments1Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                boolean value;
                try {
                     value = this.executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                     return ex.getResult();
                }
                return value;
            }

            /**
             * A generic node heads no chain, so no entry forwards values to it.
             */
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                throw new AssertionError("Should not be reached.");
            }

            /**
             * Nothing to report, since no chain exists below a generic node.
             */
            @Override
            protected void updateTypes(ReferenceEqualPolymorphicNode polymorphicNode) {
            }

            @Override
            public ReferenceEqualBaseNode copyWithConstructor() {
                return new ReferenceEqualGenericNode(this);
            }

            static BasicObjectNodes.ReferenceEqualNode createSpecialization(BasicObjectNodes.ReferenceEqualNode currentNode) {
                return new ReferenceEqualGenericNode((ReferenceEqualBaseNode) currentNode);
            }

        }
    }

    /**
     * Factory for InitializeNode; one specialization, which returns a NilPlaceholder and evaluates
     * no children.
     */
    @GeneratedBy(BasicObjectNodes.InitializeNode.class)
    public static final class InitializeNodeFactory implements NodeFactory<BasicObjectNodes.InitializeNode> {

        private static InitializeNodeFactory initializeNodeFactoryInstance;

        private InitializeNodeFactory() {
        }

        @Override
        public BasicObjectNodes.InitializeNode createNode(Object... arguments) {
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<BasicObjectNodes.InitializeNode> getNodeClass() {
            return BasicObjectNodes.InitializeNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.<Class<?>>asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        /**
         * Empty: InitializeDefaultNode does not read its child nodes.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.<Class<? extends Node>>asList();
        }

        /**
         * Always builds the single InitializeDefaultNode around the given array.
         */
        public static BasicObjectNodes.InitializeNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return InitializeDefaultNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<BasicObjectNodes.InitializeNode> getInstance() {
            if (initializeNodeFactoryInstance == null) {
                initializeNodeFactoryInstance = new InitializeNodeFactory();
            }
            return initializeNodeFactoryInstance;
        }

        @GeneratedBy(BasicObjectNodes.InitializeNode.class)
        private abstract static class InitializeBaseNode extends BasicObjectNodes.InitializeNode {

            @Children protected final RubyNode[] arguments;

            InitializeBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

        }

        /**
         * Only InitializeNode specialization; it never rewrites.
         */
        @GeneratedBy(BasicObjectNodes.InitializeNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class InitializeDefaultNode extends InitializeBaseNode {

            InitializeDefaultNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            /**
             * The typed path returns the result of the inherited initiailze() as a NilPlaceholder.
             */
            @Override
            public NilPlaceholder executeNilPlaceholder(VirtualFrame frameValue) throws UnexpectedResultException {
                return super.initiailze();
            }

            /**
             * Boxed entry point over the typed path; if that path throws
             * UnexpectedResultException, the value carried by the exception is returned instead.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                     return this.executeNilPlaceholder(frameValue);
                } catch (UnexpectedResultException ex) {
                     return ex.getResult();
                }
            }

            static BasicObjectNodes.InitializeNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new InitializeDefaultNode(context, sourceSection, arguments);
            }

        }
    }

    /**
     * Factory for MethodMissingNode: two specializations, both needing a RubyBasicObject and an
     * Object[]; they differ in the third value, an UndefinedPlaceholder or a RubyProc. Chains hold
     * at most two entries, and past that the node goes generic.
     */
    @GeneratedBy(BasicObjectNodes.MethodMissingNode.class)
    public static final class MethodMissingNodeFactory implements NodeFactory<BasicObjectNodes.MethodMissingNode> {

        private static MethodMissingNodeFactory methodMissingNodeFactoryInstance;

        private MethodMissingNodeFactory() {
        }

        @Override
        public BasicObjectNodes.MethodMissingNode createNode(Object... arguments) {
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<BasicObjectNodes.MethodMissingNode> getNodeClass() {
            return BasicObjectNodes.MethodMissingNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.<Class<?>>asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        /**
         * Three child nodes, read in index order 0, 1, 2 by every variant.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.<Class<? extends Node>>asList(RubyNode.class, RubyNode.class, RubyNode.class);
        }

        /**
         * Builds a generic node from an existing one; the node must be one of this factory's
         * MethodMissingBaseNode classes or the cast inside fails.
         */
        public static BasicObjectNodes.MethodMissingNode createGeneric(BasicObjectNodes.MethodMissingNode currentNode) {
            return MethodMissingGenericNode.createSpecialization(currentNode);
        }

        public static BasicObjectNodes.MethodMissingNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return MethodMissingUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<BasicObjectNodes.MethodMissingNode> getInstance() {
            if (methodMissingNodeFactoryInstance == null) {
                methodMissingNodeFactoryInstance = new MethodMissingNodeFactory();
            }
            return methodMissingNodeFactoryInstance;
        }

        /**
         * Shared machinery for MethodMissing nodes, with the same roles as the ReferenceEqual base
         * but for three operands.
         */
        @GeneratedBy(BasicObjectNodes.MethodMissingNode.class)
        private abstract static class MethodMissingBaseNode extends BasicObjectNodes.MethodMissingNode {

            /**
             * Real children in the node heading the tree; nulled in chain entries, which receive
             * values from the head.
             */
            @Children protected final RubyNode[] arguments;
            /**
             * Next chain entry, null outside a chain; specialized and polymorphic constructors
             * copy it from the node they replace.
             */
            @Child protected MethodMissingBaseNode next0;

            MethodMissingBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * Clones the child array so that nulling a copy's slots cannot clear the original
             * node's children.
             */
            MethodMissingBaseNode(MethodMissingBaseNode prev) {
                super(prev);
                this.arguments = prev.arguments.clone();
            }

            /**
             * Chain step taking three already evaluated values and returning the method result.
             */
            protected abstract Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value);

            protected void updateTypes(MethodMissingPolymorphicNode polymorphicNode) {
                if (next0 != null) {
                    next0.updateTypes(polymorphicNode);
                }
            }

            // Tries each specialization in order; otherwise grows a polymorphic chain or goes generic.
            protected final Object executeAndSpecialize0(int minimum, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value, String reason) {
                // Rewriting must only happen in the interpreter; this assertion reports it if
                // partial evaluation ever reaches here.
                CompilerAsserts.neverPartOfCompilation();
                // Specialization numbers: 1 is the UndefinedPlaceholder case, 2 the RubyProc case.
                // A failed UndefinedPlaceholder node passes 1 and can still become the RubyProc
                // node; a failed RubyProc node passes 2 and can choose neither.
                int state = minimum;
                String info = createInfo0(reason, arguments0Value, arguments1Value, arguments2Value);
                // Guard shared by both specializations; state < 2 lets it run unless the RubyProc
                // node itself failed.
                if (state < 2 && RubyTypesGen.RUBYTYPES.isRubyBasicObject(arguments0Value) && RubyTypesGen.RUBYTYPES.isObjectArray(arguments1Value)) {
                    RubyBasicObject arguments0Value_ = RubyTypesGen.RUBYTYPES.asRubyBasicObject(arguments0Value);
                    Object[] arguments1Value_ = RubyTypesGen.RUBYTYPES.asObjectArray(arguments1Value);
                    // state < 1: only an uninitialized node may pick the UndefinedPlaceholder
                    // case.
                    if (state < 1 && RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments2Value)) {
                        UndefinedPlaceholder arguments2Value_ = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments2Value);
                        return replace(MethodMissingRubyBasicObjectUndefinedPlaceholderNode.createSpecialization(this), info).methodMissing(arguments0Value_, arguments1Value_, arguments2Value_);
                    }
                    // This test needs no state check of its own, because the outer state < 2
                    // already excludes the only caller that must not pick it.
                    if (RubyTypesGen.RUBYTYPES.isRubyProc(arguments2Value)) {
                        RubyProc arguments2Value_ = RubyTypesGen.RUBYTYPES.asRubyProc(arguments2Value);
                        return replace(MethodMissingRubyBasicObjectRubyProcNode.createSpecialization(this), info).methodMissing(arguments0Value_, arguments1Value_, arguments2Value_);
                    }
                }
                // Neither case fits and a specialized node failed outside any chain, so it becomes
                // head, then the copied entry, then an uninitialized tail, as in ReferenceEqual.
                if (next0 == null && state > 0) {
                    MethodMissingBaseNode newNode = this.copyWithConstructor();
                    newNode.arguments[0] = null;
                    newNode.arguments[1] = null;
                    newNode.arguments[2] = null;
                    // The three slots are cleared before the tail is made, so the tail's cloned
                    // array is empty as well.
                    newNode.next0 = new MethodMissingUninitializedNode(newNode);
                    MethodMissingPolymorphicNode polymorphic = new MethodMissingPolymorphicNode(this);
                    polymorphic.next0 = newNode;
                    // From here the head, built from this node with the real children, sits where
                    // this node was.
                    replace(polymorphic, info);
                    // The tail specializes a new entry for these values and returns the result for
                    // this call.
                    return newNode.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value, arguments2Value);
                }
                // The remaining cases go generic: an uninitialized node with no match, or any
                // entry of a chain, where the head is what gets replaced.
                Node root = this;
                if (next0 != null) {
                    // Clearing next0 tells the uninitialized caller that the chain is gone, so it
                    // skips updateTypes.
                    next0 = null;
                    do {
                        assert root != null : "No polymorphic parent node.";
                        root = root.getParent();
                    } while (!(root instanceof MethodMissingPolymorphicNode));
                }
                // The generic node is built from root, so it takes the real children, and it
                // finishes this call through executeGeneric0.
                return root.replace((MethodMissingBaseNode) MethodMissingGenericNode.createSpecialization((MethodMissingBaseNode) root), info).executeGeneric0(arguments0Value, arguments1Value, arguments2Value);
            }

            public abstract MethodMissingBaseNode copyWithConstructor();

            /**
             * Same tests with no state: a RubyBasicObject and an Object[] plus either an
             * UndefinedPlaceholder or a RubyProc, the UndefinedPlaceholder case first.
             */
            @CompilerDirectives.SlowPath
            protected final Object executeGeneric0(Object arguments0Value, Object arguments1Value, Object arguments2Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyBasicObject(arguments0Value) && RubyTypesGen.RUBYTYPES.isObjectArray(arguments1Value)) {
                    RubyBasicObject arguments0Value_ = RubyTypesGen.RUBYTYPES.asRubyBasicObject(arguments0Value);
                    Object[] arguments1Value_ = RubyTypesGen.RUBYTYPES.asObjectArray(arguments1Value);
                    if (RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments2Value)) {
                        UndefinedPlaceholder arguments2Value_ = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments2Value);
                        return super.methodMissing(arguments0Value_, arguments1Value_, arguments2Value_);
                    }
                    if (RubyTypesGen.RUBYTYPES.isRubyProc(arguments2Value)) {
                        RubyProc arguments2Value_ = RubyTypesGen.RUBYTYPES.asRubyProc(arguments2Value);
                        return super.methodMissing(arguments0Value_, arguments1Value_, arguments2Value_);
                    }
                }
                // Any other combination has no applicable methodMissing overload; the exception
                // carries all three children and values.
                throw new UnsupportedSpecializationException(this, new Node[] {arguments[0], arguments[1], arguments[2]}, arguments0Value, arguments1Value, arguments2Value);
            }

            /**
             * Three-value form of the rewrite reason. With detailed reasons on, message "m" and
             * non-null values x, y, z give "m (arguments0Value = x (A), arguments1Value = y (B),
             * arguments2Value = z (C))", where A, B and C are the values' simple class names.
             */
            protected static String createInfo0(String message, Object arguments0Value, Object arguments1Value, Object arguments2Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder info = new StringBuilder(message);
                    info.append(" (");
                    info.append("arguments0Value").append(" = ").append(arguments0Value);
                    if (arguments0Value != null) {
                        info.append(" (").append(arguments0Value.getClass().getSimpleName()).append(")");
                    }
                    info.append(", ");
                    info.append("arguments1Value").append(" = ").append(arguments1Value);
                    if (arguments1Value != null) {
                        info.append(" (").append(arguments1Value.getClass().getSimpleName()).append(")");
                    }
                    info.append(", ");
                    info.append("arguments2Value").append(" = ").append(arguments2Value);
                    if (arguments2Value != null) {
                        info.append(" (").append(arguments2Value.getClass().getSimpleName()).append(")");
                    }
                    info.append(")");
                    return info.toString();
                } else {
                    return message;
                }
            }

        }

        /**
         * Start of every MethodMissing tree and tail of every chain; it uses execute rather than
         * executeBoolean because the result is any Object.
         */
        @GeneratedBy(BasicObjectNodes.MethodMissingNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class MethodMissingUninitializedNode extends MethodMissingBaseNode {

            MethodMissingUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            /**
             * Tail constructor; prev is always a chain entry with nulled slots.
             */
            MethodMissingUninitializedNode(MethodMissingBaseNode prev) {
                super(prev);
            }

            /**
             * Leaves compiled code, evaluates children 0, 1 and 2 in order, and specializes with
             * minimum 0; every outcome replaces this node.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value_ = arguments[0].execute(frameValue);
                Object arguments1Value_ = arguments[1].execute(frameValue);
                Object arguments2Value_ = arguments[2].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value_, arguments1Value_, arguments2Value_, "Uninitialized monomorphic");
            }

            /**
             * Counts parent links to the head. The first tail counts 2 and may still specialize,
             * adding a second entry; the tail below that counts 3.
             */
            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                int count = 0;
                Node root = this;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    count++;
                } while (!(root instanceof MethodMissingPolymorphicNode));
                // A count of 3 or more replaces the head with a generic node, so a MethodMissing
                // chain holds at most two entries.
                if (count > 2) {
                    return root.replace((MethodMissingBaseNode) MethodMissingGenericNode.createSpecialization((MethodMissingBaseNode) root), "Polymorphic limit reached (2)").executeGeneric0(arguments0Value, arguments1Value, arguments2Value);
                }
                // Attaching a new tail first keeps the chain open behind the new entry, and a
                // non-null next0 makes a failed specialization replace the head.
                next0 = new MethodMissingUninitializedNode(this);
                Object result = this.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, arguments2Value, "Uninitialized polymorphic (" + count + "/2)");
                // Still set only if an entry replaced this node; then the head's recorded child 2
                // type is recomputed from every entry.
                if (next0 != null) {
                    ((MethodMissingPolymorphicNode) root).updateTypes((MethodMissingPolymorphicNode) root);
                }
                return result;
            }

            /**
             * The tail reports nothing and ends the walk.
             */
            @Override
            protected void updateTypes(MethodMissingPolymorphicNode polymorphicNode) {
            }

            @Override
            public MethodMissingBaseNode copyWithConstructor() {
                return new MethodMissingUninitializedNode(this);
            }

            static BasicObjectNodes.MethodMissingNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new MethodMissingUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * Specialization 1: child 0 is a RubyBasicObject, child 1 an Object[] and child 2 an
         * UndefinedPlaceholder.
         */
        @GeneratedBy(BasicObjectNodes.MethodMissingNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class MethodMissingRubyBasicObjectUndefinedPlaceholderNode extends MethodMissingBaseNode {

            /**
             * Keeps next0 from the node it replaces, so the rest of a chain stays attached.
             */
            MethodMissingRubyBasicObjectUndefinedPlaceholderNode(MethodMissingBaseNode prev) {
                super(prev);
                this.next0 = prev.next0;
            }

            /**
             * Reads the three children with typed execute calls in order. When one fails, the
             * children after it are still evaluated generically, so each runs exactly once, and
             * executeAndSpecialize0 gets minimum 1 with the values read so far plus the unexpected
             * one.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                RubyBasicObject arguments0Value_;
                try {
                    arguments0Value_ = arguments[0].executeRubyBasicObject(frameValue);
                } catch (UnexpectedResultException ex) {
                    // Both later children run here so the call still evaluates all three before
                    // the rewrite.
                    Object arguments1Value = arguments[1].execute(frameValue);
                    Object arguments2Value = arguments[2].execute(frameValue);
                    return this.executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value, arguments2Value, "Expected arguments0Value instanceof RubyBasicObject");
                }
                Object[] arguments1Value_;
                try {
                    arguments1Value_ = arguments[1].executeObjectArray(frameValue);
                } catch (UnexpectedResultException ex) {
                    // Only child 2 remains to run after a child 1 mismatch.
                    Object arguments2Value = arguments[2].execute(frameValue);
                    return this.executeAndSpecialize0(1, frameValue, arguments0Value_, ex.getResult(), arguments2Value, "Expected arguments1Value instanceof Object[]");
                }
                UndefinedPlaceholder arguments2Value_;
                try {
                    arguments2Value_ = arguments[2].executeUndefinedPlaceholder(frameValue);
                } catch (UnexpectedResultException ex) {
                    return this.executeAndSpecialize0(1, frameValue, arguments0Value_, arguments1Value_, ex.getResult(), "Expected arguments2Value instanceof UndefinedPlaceholder");
                }
                // All three reads matched, so the call goes to methodMissing with the typed
                // values.
                return super.methodMissing(arguments0Value_, arguments1Value_, arguments2Value_);
            }

            /**
             * Chain test on the three values; anything else is passed to the next entry.
             */
            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyBasicObject(arguments0Value) && RubyTypesGen.RUBYTYPES.isObjectArray(arguments1Value) && RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments2Value)) {
                    RubyBasicObject arguments0Value_ = RubyTypesGen.RUBYTYPES.asRubyBasicObject(arguments0Value);
                    Object[] arguments1Value_ = RubyTypesGen.RUBYTYPES.asObjectArray(arguments1Value);
                    UndefinedPlaceholder arguments2Value_ = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments2Value);
                    return super.methodMissing(arguments0Value_, arguments1Value_, arguments2Value_);
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value, arguments2Value);
            }

            /**
             * Only child 2's type is reported, since the head reads children 0 and 1 with plain
             * execute.
             */
            @Override
            protected void updateTypes(MethodMissingPolymorphicNode polymorphicNode) {
                polymorphicNode.updateArguments2ValueType(UndefinedPlaceholder.class);
                super.updateTypes(polymorphicNode);
            }

            @Override
            public MethodMissingBaseNode copyWithConstructor() {
                return new MethodMissingRubyBasicObjectUndefinedPlaceholderNode(this);
            }

            static BasicObjectNodes.MethodMissingNode createSpecialization(BasicObjectNodes.MethodMissingNode currentNode) {
                return new MethodMissingRubyBasicObjectUndefinedPlaceholderNode((MethodMissingBaseNode) currentNode);
            }

        }

        /**
         * Specialization 2: child 0 a RubyBasicObject, child 1 an Object[], child 2 a RubyProc.
         */
        @GeneratedBy(BasicObjectNodes.MethodMissingNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class MethodMissingRubyBasicObjectRubyProcNode extends MethodMissingBaseNode {

            MethodMissingRubyBasicObjectRubyProcNode(MethodMissingBaseNode prev) {
                super(prev);
                this.next0 = prev.next0;
            }

            /**
             * Same read order and fallback as the UndefinedPlaceholder node, but with minimum 2,
             * which excludes both specializations and so always leads to a chain or a generic
             * node.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                RubyBasicObject arguments0Value_;
                try {
                    arguments0Value_ = arguments[0].executeRubyBasicObject(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value = arguments[1].execute(frameValue);
                    Object arguments2Value = arguments[2].execute(frameValue);
                    // Children 1 and 2 still run once each before the rewrite.
                    return this.executeAndSpecialize0(2, frameValue, ex.getResult(), arguments1Value, arguments2Value, "Expected arguments0Value instanceof RubyBasicObject");
                }
                Object[] arguments1Value_;
                try {
                    arguments1Value_ = arguments[1].executeObjectArray(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments2Value = arguments[2].execute(frameValue);
                    return this.executeAndSpecialize0(2, frameValue, arguments0Value_, ex.getResult(), arguments2Value, "Expected arguments1Value instanceof Object[]");
                }
                RubyProc arguments2Value_;
                try {
                    arguments2Value_ = arguments[2].executeRubyProc(frameValue);
                } catch (UnexpectedResultException ex) {
                    // A child 2 mismatch passes the two values already read together with the
                    // unexpected one.
                    return this.executeAndSpecialize0(2, frameValue, arguments0Value_, arguments1Value_, ex.getResult(), "Expected arguments2Value instanceof RubyProc");
                }
                return super.methodMissing(arguments0Value_, arguments1Value_, arguments2Value_);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyBasicObject(arguments0Value) && RubyTypesGen.RUBYTYPES.isObjectArray(arguments1Value) && RubyTypesGen.RUBYTYPES.isRubyProc(arguments2Value)) {
                    RubyBasicObject arguments0Value_ = RubyTypesGen.RUBYTYPES.asRubyBasicObject(arguments0Value);
                    Object[] arguments1Value_ = RubyTypesGen.RUBYTYPES.asObjectArray(arguments1Value);
                    RubyProc arguments2Value_ = RubyTypesGen.RUBYTYPES.asRubyProc(arguments2Value);
                    return super.methodMissing(arguments0Value_, arguments1Value_, arguments2Value_);
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value, arguments2Value);
            }

            /**
             * Reports RubyProc.class for child 2; a chain holding both MethodMissing cases widens
             * the head's child 2 type to Object.
             */
            @Override
            protected void updateTypes(MethodMissingPolymorphicNode polymorphicNode) {
                polymorphicNode.updateArguments2ValueType(RubyProc.class);
                super.updateTypes(polymorphicNode);
            }

            @Override
            public MethodMissingBaseNode copyWithConstructor() {
                return new MethodMissingRubyBasicObjectRubyProcNode(this);
            }

            static BasicObjectNodes.MethodMissingNode createSpecialization(BasicObjectNodes.MethodMissingNode currentNode) {
                return new MethodMissingRubyBasicObjectRubyProcNode((MethodMissingBaseNode) currentNode);
            }

        }

        /**
         * Head of a MethodMissing chain; it evaluates the children once per call and passes the
         * values to the entries.
         */
        @GeneratedBy(BasicObjectNodes.MethodMissingNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class MethodMissingPolymorphicNode extends MethodMissingBaseNode {

            /**
             * execute reads children 0 and 1 with plain execute and never looks at these two
             * types; only the child 2 type below affects how a child is read.
             */
            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;
            @CompilerDirectives.CompilationFinal private Class<?> arguments1ValuePolymorphicType;
            @CompilerDirectives.CompilationFinal private Class<?> arguments2ValuePolymorphicType;

            MethodMissingPolymorphicNode(MethodMissingBaseNode prev) {
                super(prev);
                this.next0 = prev.next0;
            }

            /**
             * Children 0 and 1 are always read with plain execute; only child 2 uses its recorded
             * type.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                // Evaluated before child 2, keeping index order even on the typed path.
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value = arguments[1].execute(frameValue);
                Object arguments2Value = null;
                try {
                    if (arguments2ValuePolymorphicType == UndefinedPlaceholder.class) {
                        arguments2Value = arguments[2].executeUndefinedPlaceholder(frameValue);
                    } else if (arguments2ValuePolymorphicType == RubyProc.class) {
                        arguments2Value = arguments[2].executeRubyProc(frameValue);
                    } else {
                        arguments2Value = arguments[2].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    // A typed read of child 2 failed; compiled code that assumed the old type is
                    // invalidated before the type changes.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    // Widened to Object for good; updateTypes only keeps or widens, so later calls
                    // read child 2 with plain execute.
                    this.arguments2ValuePolymorphicType = Object.class;
                    return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value, ex.getResult());
                }
                // The head never answers itself; the entries decide, and the tail specializes if
                // none matches.
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value, arguments2Value);
            }

            @Override
            protected void updateTypes(MethodMissingPolymorphicNode polymorphicNode) {
                next0.updateTypes(polymorphicNode);
            }

            /**
             * Merge rule for child 2: the first report sets the type, the same type keeps it, a
             * different one widens it to Object.class.
             */
            protected void updateArguments2ValueType(Class<?> type) {
                if (this.arguments2ValuePolymorphicType == null) {
                    this.arguments2ValuePolymorphicType = type;
                } else if (this.arguments2ValuePolymorphicType != type) {
                    this.arguments2ValuePolymorphicType = Object.class;
                }
            }

            @Override
            public MethodMissingBaseNode copyWithConstructor() {
                return new MethodMissingPolymorphicNode(this);
            }

            /**
             * No entry sits above the head, so this is never reached; the AssertionError marks it
             * as unreachable.
             */
            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value) {
                throw new AssertionError("Should not be reached.");
            }

        }

        /**
         * Final MethodMissing state: evaluates all three children generically and dispatches
         * through executeGeneric0 on every call.
         */
        @GeneratedBy(BasicObjectNodes.MethodMissingNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class MethodMissingGenericNode extends MethodMissingBaseNode {

            /**
             * Does not carry next0, so replacing a head with this node drops the chain.
             */
            MethodMissingGenericNode(MethodMissingBaseNode prev) {
                super(prev);
            }

            /**
             * Children 0, 1, 2 in order, then the full classification.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                Object arguments0Value_ = arguments[0].execute(frameValue);
                Object arguments1Value_ = arguments[1].execute(frameValue);
                Object arguments2Value_ = arguments[2].execute(frameValue);
                return super.executeGeneric0(arguments0Value_, arguments1Value_, arguments2Value_);
            }

            /**
             * A generic node heads no chain, so no entry forwards values to it.
             */
            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value) {
                throw new AssertionError("Should not be reached.");
            }

            @Override
            protected void updateTypes(MethodMissingPolymorphicNode polymorphicNode) {
            }

            @Override
            public MethodMissingBaseNode copyWithConstructor() {
                return new MethodMissingGenericNode(this);
            }

            static BasicObjectNodes.MethodMissingNode createSpecialization(BasicObjectNodes.MethodMissingNode currentNode) {
                return new MethodMissingGenericNode((MethodMissingBaseNode) currentNode);
            }

        }
    }

    /**
     * Factory for SendNode, with the same two specializations, chain limit and generic fallback as
     * MethodMissing. The UndefinedPlaceholder case calls the send overload that takes the current
     * frame; the RubyProc case calls the overload without it.
     */
    @GeneratedBy(BasicObjectNodes.SendNode.class)
    public static final class SendNodeFactory implements NodeFactory<BasicObjectNodes.SendNode> {

        private static SendNodeFactory sendNodeFactoryInstance;

        private SendNodeFactory() {
        }

        @Override
        public BasicObjectNodes.SendNode createNode(Object... arguments) {
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<BasicObjectNodes.SendNode> getNodeClass() {
            return BasicObjectNodes.SendNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.<Class<?>>asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        /**
         * Three child nodes, read in index order by every variant.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.<Class<? extends Node>>asList(RubyNode.class, RubyNode.class, RubyNode.class);
        }

        /**
         * Builds a generic node from an existing one; the node must be one of this factory's
         * SendBaseNode classes for the cast to succeed.
         */
        public static BasicObjectNodes.SendNode createGeneric(BasicObjectNodes.SendNode currentNode) {
            return SendGenericNode.createSpecialization(currentNode);
        }

        public static BasicObjectNodes.SendNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return SendUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<BasicObjectNodes.SendNode> getInstance() {
            if (sendNodeFactoryInstance == null) {
                sendNodeFactoryInstance = new SendNodeFactory();
            }
            return sendNodeFactoryInstance;
        }

        /**
         * Shared machinery for Send nodes, mirroring the MethodMissing base apart from the frame
         * handling noted on executeGeneric0.
         */
        @GeneratedBy(BasicObjectNodes.SendNode.class)
        private abstract static class SendBaseNode extends BasicObjectNodes.SendNode {

            @Children protected final RubyNode[] arguments;
            /**
             * Next chain entry, null outside a chain; specialized and polymorphic constructors
             * copy it over.
             */
            @Child protected SendBaseNode next0;

            SendBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            SendBaseNode(SendBaseNode prev) {
                super(prev);
                this.arguments = prev.arguments.clone();
            }

            protected abstract Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value);

            protected void updateTypes(SendPolymorphicNode polymorphicNode) {
                if (next0 != null) {
                    next0.updateTypes(polymorphicNode);
                }
            }

            // Tries each specialization in order; otherwise grows a polymorphic chain or goes generic.
            protected final Object executeAndSpecialize0(int minimum, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value, String reason) {
                // Asserts that rewriting never happens inside compiled code.
                CompilerAsserts.neverPartOfCompilation();
                // As in MethodMissing: 1 is the UndefinedPlaceholder case, 2 the RubyProc case,
                // and only numbers above minimum can be chosen.
                int state = minimum;
                String info = createInfo0(reason, arguments0Value, arguments1Value, arguments2Value);
                // Guard shared by both cases; a failed RubyProc node (state 2) skips it entirely.
                if (state < 2 && RubyTypesGen.RUBYTYPES.isRubyBasicObject(arguments0Value) && RubyTypesGen.RUBYTYPES.isObjectArray(arguments1Value)) {
                    RubyBasicObject arguments0Value_ = RubyTypesGen.RUBYTYPES.asRubyBasicObject(arguments0Value);
                    Object[] arguments1Value_ = RubyTypesGen.RUBYTYPES.asObjectArray(arguments1Value);
                    // Only an uninitialized node (state 0) may choose the UndefinedPlaceholder
                    // case.
                    if (state < 1 && RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments2Value)) {
                        UndefinedPlaceholder arguments2Value_ = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments2Value);
                        // The UndefinedPlaceholder overload of send needs the current frame, which
                        // is why frameValue is passed along this path.
                        return replace(SendRubyBasicObjectUndefinedPlaceholderNode.createSpecialization(this), info).send(frameValue, arguments0Value_, arguments1Value_, arguments2Value_);
                    }
                    // Chosen for a first run or after the UndefinedPlaceholder node failed,
                    // whenever the third value is a RubyProc.
                    if (RubyTypesGen.RUBYTYPES.isRubyProc(arguments2Value)) {
                        RubyProc arguments2Value_ = RubyTypesGen.RUBYTYPES.asRubyProc(arguments2Value);
                        // The RubyProc overload takes no frame; only the three typed values are
                        // passed.
                        return replace(SendRubyBasicObjectRubyProcNode.createSpecialization(this), info).send(arguments0Value_, arguments1Value_, arguments2Value_);
                    }
                }
                // A specialized node failed outside any chain: it becomes head, then the copied
                // entry with cleared slots, then an uninitialized tail.
                if (next0 == null && state > 0) {
                    SendBaseNode newNode = this.copyWithConstructor();
                    newNode.arguments[0] = null;
                    newNode.arguments[1] = null;
                    newNode.arguments[2] = null;
                    newNode.next0 = new SendUninitializedNode(newNode);
                    SendPolymorphicNode polymorphic = new SendPolymorphicNode(this);
                    polymorphic.next0 = newNode;
                    replace(polymorphic, info);
                    // The tail specializes a new entry for these values and produces this call's
                    // result.
                    return newNode.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value, arguments2Value);
                }
                // Remaining cases replace either this node (uninitialized, no match) or the
                // chain's head with a generic node.
                Node root = this;
                if (next0 != null) {
                    next0 = null;
                    do {
                        assert root != null : "No polymorphic parent node.";
                        root = root.getParent();
                    } while (!(root instanceof SendPolymorphicNode));
                }
                // The frame is passed into executeGeneric0 because the UndefinedPlaceholder case
                // there needs it.
                return root.replace((SendBaseNode) SendGenericNode.createSpecialization((SendBaseNode) root), info).executeGeneric0(frameValue, arguments0Value, arguments1Value, arguments2Value);
            }

            public abstract SendBaseNode copyWithConstructor();

            /**
             * Generic dispatch; unlike the two other generic paths it takes the frame and has no
             * SlowPath annotation, and it tries the UndefinedPlaceholder case before the RubyProc
             * case.
             */
            protected final Object executeGeneric0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyBasicObject(arguments0Value) && RubyTypesGen.RUBYTYPES.isObjectArray(arguments1Value)) {
                    RubyBasicObject arguments0Value_ = RubyTypesGen.RUBYTYPES.asRubyBasicObject(arguments0Value);
                    Object[] arguments1Value_ = RubyTypesGen.RUBYTYPES.asObjectArray(arguments1Value);
                    if (RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments2Value)) {
                        UndefinedPlaceholder arguments2Value_ = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments2Value);
                        return super.send(frameValue, arguments0Value_, arguments1Value_, arguments2Value_);
                    }
                    if (RubyTypesGen.RUBYTYPES.isRubyProc(arguments2Value)) {
                        RubyProc arguments2Value_ = RubyTypesGen.RUBYTYPES.asRubyProc(arguments2Value);
                        return super.send(arguments0Value_, arguments1Value_, arguments2Value_);
                    }
                }
                // No combination matched; the exception carries all three children and values.
                throw new UnsupportedSpecializationException(this, new Node[] {arguments[0], arguments[1], arguments[2]}, arguments0Value, arguments1Value, arguments2Value);
            }

            /**
             * Builds the rewrite reason with all three values and their class names when detailed
             * reasons are on, and otherwise returns the message as it is.
             */
            protected static String createInfo0(String message, Object arguments0Value, Object arguments1Value, Object arguments2Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder info = new StringBuilder(message);
                    info.append(" (");
                    info.append("arguments0Value").append(" = ").append(arguments0Value);
                    if (arguments0Value != null) {
                        info.append(" (").append(arguments0Value.getClass().getSimpleName()).append(")");
                    }
                    info.append(", ");
                    info.append("arguments1Value").append(" = ").append(arguments1Value);
                    if (arguments1Value != null) {
                        info.append(" (").append(arguments1Value.getClass().getSimpleName()).append(")");
                    }
                    info.append(", ");
                    info.append("arguments2Value").append(" = ").append(arguments2Value);
                    if (arguments2Value != null) {
                        info.append(" (").append(arguments2Value.getClass().getSimpleName()).append(")");
                    }
                    info.append(")");
                    return info.toString();
                } else {
                    return message;
                }
            }

        }

        /**
         * Start of every Send tree and tail of every chain; it always specializes before producing
         * a result.
         */
        @GeneratedBy(BasicObjectNodes.SendNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class SendUninitializedNode extends SendBaseNode {

            SendUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            SendUninitializedNode(SendBaseNode prev) {
                super(prev);
            }

            /**
             * Leaves compiled code, evaluates children 0, 1, 2 in order and specializes with
             * minimum 0; every outcome replaces this node.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value_ = arguments[0].execute(frameValue);
                Object arguments1Value_ = arguments[1].execute(frameValue);
                Object arguments2Value_ = arguments[2].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value_, arguments1Value_, arguments2Value_, "Uninitialized monomorphic");
            }

            /**
             * Counts parent links to the head; the first tail counts 2, and each entry added below
             * pushes the next tail one link deeper.
             */
            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                int count = 0;
                Node root = this;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    count++;
                } while (!(root instanceof SendPolymorphicNode));
                // From a count of 3 the head becomes generic, which caps the chain at two entries.
                if (count > 2) {
                    return root.replace((SendBaseNode) SendGenericNode.createSpecialization((SendBaseNode) root), "Polymorphic limit reached (2)").executeGeneric0(frameValue, arguments0Value, arguments1Value, arguments2Value);
                }
                // The new tail keeps the chain open behind the entry about to be created and
                // steers a failed specialization to the head.
                next0 = new SendUninitializedNode(this);
                Object result = this.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, arguments2Value, "Uninitialized polymorphic (" + count + "/2)");
                // Still set only if an entry replaced this node; then the head's child 2 type is
                // recomputed from every entry.
                if (next0 != null) {
                    ((SendPolymorphicNode) root).updateTypes((SendPolymorphicNode) root);
                }
                return result;
            }

            /**
             * The tail reports no type and ends the walk.
             */
            @Override
            protected void updateTypes(SendPolymorphicNode polymorphicNode) {
            }

            @Override
            public SendBaseNode copyWithConstructor() {
                return new SendUninitializedNode(this);
            }

            static BasicObjectNodes.SendNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new SendUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * Specialization 1: child 0 a RubyBasicObject, child 1 an Object[], child 2 an
         * UndefinedPlaceholder; it calls the send overload that takes the frame.
         */
        @GeneratedBy(BasicObjectNodes.SendNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class SendRubyBasicObjectUndefinedPlaceholderNode extends SendBaseNode {

            SendRubyBasicObjectUndefinedPlaceholderNode(SendBaseNode prev) {
                super(prev);
                this.next0 = prev.next0;
            }

            /**
             * Typed reads in index order; on any mismatch the remaining children are still
             * evaluated once and executeAndSpecialize0 gets minimum 1, so the RubyProc case is
             * still available.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                RubyBasicObject arguments0Value_;
                try {
                    arguments0Value_ = arguments[0].executeRubyBasicObject(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value = arguments[1].execute(frameValue);
                    Object arguments2Value = arguments[2].execute(frameValue);
                    return this.executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value, arguments2Value, "Expected arguments0Value instanceof RubyBasicObject");
                }
                Object[] arguments1Value_;
                try {
                    arguments1Value_ = arguments[1].executeObjectArray(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments2Value = arguments[2].execute(frameValue);
                    return this.executeAndSpecialize0(1, frameValue, arguments0Value_, ex.getResult(), arguments2Value, "Expected arguments1Value instanceof Object[]");
                }
                UndefinedPlaceholder arguments2Value_;
                try {
                    arguments2Value_ = arguments[2].executeUndefinedPlaceholder(frameValue);
                } catch (UnexpectedResultException ex) {
                    return this.executeAndSpecialize0(1, frameValue, arguments0Value_, arguments1Value_, ex.getResult(), "Expected arguments2Value instanceof UndefinedPlaceholder");
                }
                // The frame of this call is passed to send along with the three typed values.
                return super.send(frameValue, arguments0Value_, arguments1Value_, arguments2Value_);
            }

            /**
             * Chain test on the three values; the frame handed down by the head is forwarded to
             * send.
             */
            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyBasicObject(arguments0Value) && RubyTypesGen.RUBYTYPES.isObjectArray(arguments1Value) && RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments2Value)) {
                    RubyBasicObject arguments0Value_ = RubyTypesGen.RUBYTYPES.asRubyBasicObject(arguments0Value);
                    Object[] arguments1Value_ = RubyTypesGen.RUBYTYPES.asObjectArray(arguments1Value);
                    UndefinedPlaceholder arguments2Value_ = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments2Value);
                    return super.send(frameValue, arguments0Value_, arguments1Value_, arguments2Value_);
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value, arguments2Value);
            }

            /**
             * Reports only child 2's type, since the head reads children 0 and 1 with plain
             * execute.
             */
            @Override
            protected void updateTypes(SendPolymorphicNode polymorphicNode) {
                polymorphicNode.updateArguments2ValueType(UndefinedPlaceholder.class);
                super.updateTypes(polymorphicNode);
            }

            @Override
            public SendBaseNode copyWithConstructor() {
                return new SendRubyBasicObjectUndefinedPlaceholderNode(this);
            }

            static BasicObjectNodes.SendNode createSpecialization(BasicObjectNodes.SendNode currentNode) {
                return new SendRubyBasicObjectUndefinedPlaceholderNode((SendBaseNode) currentNode);
            }

        }

        /**
         * Specialization 2: child 0 a RubyBasicObject, child 1 an Object[], child 2 a RubyProc; it
         * calls the send overload without a frame.
         */
        @GeneratedBy(BasicObjectNodes.SendNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class SendRubyBasicObjectRubyProcNode extends SendBaseNode {

            SendRubyBasicObjectRubyProcNode(SendBaseNode prev) {
                super(prev);
                this.next0 = prev.next0;
            }

            /**
             * Same read order as the other Send specialization; a mismatch passes minimum 2, which
             * rules out both cases and leads to a chain or a generic node.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                RubyBasicObject arguments0Value_;
                try {
                    arguments0Value_ = arguments[0].executeRubyBasicObject(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value = arguments[1].execute(frameValue);
                    Object arguments2Value = arguments[2].execute(frameValue);
                    return this.executeAndSpecialize0(2, frameValue, ex.getResult(), arguments1Value, arguments2Value, "Expected arguments0Value instanceof RubyBasicObject");
                }
                Object[] arguments1Value_;
                try {
                    arguments1Value_ = arguments[1].executeObjectArray(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments2Value = arguments[2].execute(frameValue);
                    return this.executeAndSpecialize0(2, frameValue, arguments0Value_, ex.getResult(), arguments2Value, "Expected arguments1Value instanceof Object[]");
                }
                RubyProc arguments2Value_;
                try {
                    arguments2Value_ = arguments[2].executeRubyProc(frameValue);
                } catch (UnexpectedResultException ex) {
                    // A child 2 mismatch passes the two values already read along with the
                    // unexpected one.
                    return this.executeAndSpecialize0(2, frameValue, arguments0Value_, arguments1Value_, ex.getResult(), "Expected arguments2Value instanceof RubyProc");
                }
                // All three reads matched; the frame is not passed to this overload.
                return super.send(arguments0Value_, arguments1Value_, arguments2Value_);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyBasicObject(arguments0Value) && RubyTypesGen.RUBYTYPES.isObjectArray(arguments1Value) && RubyTypesGen.RUBYTYPES.isRubyProc(arguments2Value)) {
                    RubyBasicObject arguments0Value_ = RubyTypesGen.RUBYTYPES.asRubyBasicObject(arguments0Value);
                    Object[] arguments1Value_ = RubyTypesGen.RUBYTYPES.asObjectArray(arguments1Value);
                    RubyProc arguments2Value_ = RubyTypesGen.RUBYTYPES.asRubyProc(arguments2Value);
                    return super.send(arguments0Value_, arguments1Value_, arguments2Value_);
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value, arguments2Value);
            }

            /**
             * Reports RubyProc.class for child 2; a chain holding both Send cases widens the
             * head's child 2 type to Object.
             */
            @Override
            protected void updateTypes(SendPolymorphicNode polymorphicNode) {
                polymorphicNode.updateArguments2ValueType(RubyProc.class);
                super.updateTypes(polymorphicNode);
            }

            @Override
            public SendBaseNode copyWithConstructor() {
                return new SendRubyBasicObjectRubyProcNode(this);
            }

            static BasicObjectNodes.SendNode createSpecialization(BasicObjectNodes.SendNode currentNode) {
                return new SendRubyBasicObjectRubyProcNode((SendBaseNode) currentNode);
            }

        }

        /**
         * Head of a Send chain: evaluates the children once per call and passes the values and the
         * frame to the entries.
         */
        @GeneratedBy(BasicObjectNodes.SendNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class SendPolymorphicNode extends SendBaseNode {

            /**
             * execute never reads these two types; children 0 and 1 always use plain execute.
             */
            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;
            @CompilerDirectives.CompilationFinal private Class<?> arguments1ValuePolymorphicType;
            @CompilerDirectives.CompilationFinal private Class<?> arguments2ValuePolymorphicType;

            SendPolymorphicNode(SendBaseNode prev) {
                super(prev);
                this.next0 = prev.next0;
            }

            /**
             * Children 0 and 1 are evaluated generically, then child 2 by its recorded type.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value = arguments[1].execute(frameValue);
                Object arguments2Value = null;
                try {
                    if (arguments2ValuePolymorphicType == UndefinedPlaceholder.class) {
                        arguments2Value = arguments[2].executeUndefinedPlaceholder(frameValue);
                    } else if (arguments2ValuePolymorphicType == RubyProc.class) {
                        arguments2Value = arguments[2].executeRubyProc(frameValue);
                    } else {
                        arguments2Value = arguments[2].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    // A typed read of child 2 failed, so compiled code is invalidated before the
                    // recorded type changes.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    this.arguments2ValuePolymorphicType = Object.class;
                    return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value, ex.getResult());
                }
                // The entries decide the result, and the tail specializes if none matches.
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value, arguments2Value);
            }

            @Override
            protected void updateTypes(SendPolymorphicNode polymorphicNode) {
                next0.updateTypes(polymorphicNode);
            }

            /**
             * Merge rule for child 2: the first report sets the type, the same type keeps it, any
             * other widens it to Object.class for good.
             */
            protected void updateArguments2ValueType(Class<?> type) {
                if (this.arguments2ValuePolymorphicType == null) {
                    this.arguments2ValuePolymorphicType = type;
                } else if (this.arguments2ValuePolymorphicType != type) {
                    this.arguments2ValuePolymorphicType = Object.class;
                }
            }

            @Override
            public SendBaseNode copyWithConstructor() {
                return new SendPolymorphicNode(this);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value) {
                throw new AssertionError("Should not be reached.");
            }

        }

        /**
         * Final Send state: evaluates all three children generically and dispatches through
         * executeGeneric0 on every call.
         */
        @GeneratedBy(BasicObjectNodes.SendNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class SendGenericNode extends SendBaseNode {

            SendGenericNode(SendBaseNode prev) {
                super(prev);
            }

            /**
             * Children run in index order, then executeGeneric0 classifies the values and passes
             * the frame on.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                Object arguments0Value_ = arguments[0].execute(frameValue);
                Object arguments1Value_ = arguments[1].execute(frameValue);
                Object arguments2Value_ = arguments[2].execute(frameValue);
                // The frame goes in so the UndefinedPlaceholder case can call the frame-taking
                // send.
                return super.executeGeneric0(frameValue, arguments0Value_, arguments1Value_, arguments2Value_);
            }

            /**
             * A generic node heads no chain, so no entry forwards values to it.
             */
            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value) {
                throw new AssertionError("Should not be reached.");
            }

            /**
             * Nothing to report, since no chain exists below a generic node.
             */
            @Override
            protected void updateTypes(SendPolymorphicNode polymorphicNode) {
            }

            @Override
            public SendBaseNode copyWithConstructor() {
                return new SendGenericNode(this);
            }

            static BasicObjectNodes.SendNode createSpecialization(BasicObjectNodes.SendNode currentNode) {
                return new SendGenericNode((SendBaseNode) currentNode);
            }

        }
    }
}
