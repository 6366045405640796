/*
 * Builds self-rewriting Truffle nodes for six Ruby comparison operations whose logic lives in
 * ComparableNodes: less, less-or-equal, equal, greater-or-equal, greater and between. Each
 * operation has a singleton NodeFactory that hands out an uninitialized node holding the operand
 * child nodes. On its first run that node evaluates its children, chooses a state from the runtime
 * type of the first operand and replaces itself in the tree. A first operand passing the
 * RubyBasicObject test gives a monomorphic node, anything else a generic node. A monomorphic node
 * that later sees a different first operand rewrites itself to generic, and every state ends in
 * the operation method inherited from ComparableNodes.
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

import java.util.Arrays;
import java.util.List;

import org.jruby.truffle.nodes.RubyNode;
import org.jruby.truffle.nodes.RubyTypesGen;
import org.jruby.truffle.runtime.RubyContext;
import org.jruby.truffle.runtime.core.RubyBasicObject;

/**
 * Groups the six factories and keeps no state of its own. Every nested factory and node class is
 * static, so none of them refers to an enclosing instance.
 */
@GeneratedBy(ComparableNodes.class)
public final class ComparableNodesFactory {

    /**
     * Private and empty, and nothing here calls it, so the class is never instantiated. Everything
     * is reached through static methods such as getFactories and each factory's getInstance.
     */
    private ComparableNodesFactory() {
    }

    /**
     * Returns the factories in a fixed order: Less, LessEqual, Equal, GreaterEqual, Greater,
     * Between. Each entry comes from getInstance, so repeated calls give lists holding the same
     * factory objects. Arrays.asList yields a fixed-size list, so a caller can overwrite entries
     * but cannot add or remove them.
     */
    public static java.util.List<NodeFactory<? extends org.jruby.truffle.nodes.core.ComparableNodes.ComparableCoreMethodNode>> getFactories() {
        return Arrays.<NodeFactory<? extends org.jruby.truffle.nodes.core.ComparableNodes.ComparableCoreMethodNode>> asList(LessNodeFactory.getInstance(), LessEqualNodeFactory.getInstance(), EqualNodeFactory.getInstance(), GreaterEqualNodeFactory.getInstance(), GreaterNodeFactory.getInstance(), BetweenNodeFactory.getInstance());
    }

    /**
     * Supplies LessNode instances for the two-operand less-than comparison and describes them
     * through the NodeFactory interface. It accepts one constructor shape (context, source
     * section, child array) and declares two RubyNode children. create is the direct entry, and
     * createNode is the reflective form that checks an Object array before delegating to create.
     */
    @GeneratedBy(ComparableNodes.LessNode.class)
    public static final class LessNodeFactory implements NodeFactory<org.jruby.truffle.nodes.core.ComparableNodes.LessNode> {

        /**
         * Cached singleton, null until the first getInstance call fills it.
         */
        private static LessNodeFactory lessNodeFactoryInstance;

        /**
         * Private, so getInstance is the only way to obtain the factory.
         */
        private LessNodeFactory() {
        }

        /**
         * Accepts exactly three values, each null or of the matching type, and forwards them to
         * create. A null passes the check in any slot, so createNode(null, null, null) still
         * builds a node. Two values, or a String in the third slot, fail the check and end in
         * IllegalArgumentException.
         */
        @Override
        public org.jruby.truffle.nodes.core.ComparableNodes.LessNode createNode(Object... arguments) {
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * Reports the abstract LessNode type and not one of the concrete states, which are private
         * to this factory.
         */
        @Override
        public Class<org.jruby.truffle.nodes.core.ComparableNodes.LessNode> getNodeClass() {
            return ComparableNodes.LessNode.class;
        }

        /**
         * One accepted shape, matching slot for slot the instanceof checks in createNode.
         */
        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.<List<Class<?>>>asList(Arrays.<Class<?>>asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        /**
         * Two entries, matching the two children that every LessNode state reads: arguments[0] and
         * arguments[1].
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.<Class<? extends Node>>asList(RubyNode.class, RubyNode.class);
        }

        /**
         * Puts a node straight into the generic state and skips the uninitialized and monomorphic
         * ones. The cast inside LessGenericNode.createSpecialization requires thisNode to be one
         * of this factory's LessBaseNode subclasses; any other LessNode causes a
         * ClassCastException.
         */
        public static org.jruby.truffle.nodes.core.ComparableNodes.LessNode createGeneric(org.jruby.truffle.nodes.core.ComparableNodes.LessNode thisNode) {
            return LessGenericNode.createSpecialization(thisNode);
        }

        /**
         * Normal entry point. Each node starts uninitialized and chooses a specialization only
         * when it first runs. The child array is kept as given; later rewrites clone it.
         */
        public static org.jruby.truffle.nodes.core.ComparableNodes.LessNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return LessUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Creates the factory on first use and returns that same instance on every later call.
         */
        public static NodeFactory<org.jruby.truffle.nodes.core.ComparableNodes.LessNode> getInstance() {
            if (lessNodeFactoryInstance == null) {
                lessNodeFactoryInstance = new LessNodeFactory();
            }
            return lessNodeFactoryInstance;
        }

        /**
         * Common parent of the three LessNode states. It owns the children array and the two
         * decision methods. executeAndSpecialize0 chooses and installs the next state, and
         * executeGeneric0 runs the comparison with no type assumption beyond the RubyBasicObject
         * check.
         */
        @GeneratedBy(ComparableNodes.LessNode.class)
        private abstract static class LessBaseNode extends org.jruby.truffle.nodes.core.ComparableNodes.LessNode {

            /**
             * Operand children. Index 0 is the receiver, which must pass the RubyBasicObject test;
             * index 1 is passed on as a plain Object. The Children annotation makes Truffle treat
             * each element as a child of this node. The field is final, so a state never swaps
             * arrays; a rewritten node receives a cloned array.
             */
            @Node.Children protected final org.jruby.truffle.nodes.RubyNode[] arguments;

            /**
             * Called only by the uninitialized state; it keeps the caller's array without copying.
             */
            LessBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * Copy constructor used when the node is rewritten into another state. clone is
             * shallow, so the new node gets its own array holding the same child node objects, and
             * the operands it computes do not change.
             */
            LessBaseNode(org.jruby.truffle.nodes.core.ComparableNodesFactory.LessNodeFactory.LessBaseNode prev) {
                super(prev);
                this.arguments = prev.arguments.clone();
            }

            /**
             * Chooses the next state from operand values that are already computed, installs it
             * with replace, and finishes the current call on the new node so the caller still gets
             * a boolean. minimumState is 0 when called from the uninitialized state and 1 from the
             * monomorphic state. With 1 the monomorphic option is skipped, so a node whose type
             * assumption just failed goes to generic and does not rebuild itself.
             */
            protected final boolean executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                // Rewriting the tree may only happen in the interpreter; this asserts that the
                // path is never part of compiled code.
                CompilerAsserts.neverPartOfCompilation();
// The reason, enriched with operand values when DetailedRewriteReasons is set, becomes the
// explanation handed to replace.
String message = createInfo0(reason, arguments0Value, arguments1Value);
                // Example: on the first run, a receiver that passes the test with minimumState 0
                // takes this branch. The same receiver with minimumState 1 falls through to the
                // generic state.
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyBasicObject(arguments0Value)) {
                    RubyBasicObject arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyBasicObject(arguments0Value);
                    // replace returns the node now in the tree, so less runs on the new
                    // monomorphic node with the operands already computed. The children are not
                    // evaluated a second time.
                    return replace((LessBaseNode) LessRubyBasicObjectNode.createSpecialization(this), message).less(frameValue, arguments0ValueCast, arguments1Value);
                }
                // Any other receiver, and any rewrite from the monomorphic state, ends here. The
                // generic state repeats the type check and may still throw.
                return replace((LessBaseNode) LessGenericNode.createSpecialization(this), message).executeGeneric0(frameValue, arguments0Value, arguments1Value);
            }

            /**
             * Slow path that takes both operands as Object and dispatches only when the receiver
             * passes the RubyBasicObject test.
             */
            protected final boolean executeGeneric0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyBasicObject(arguments0Value)) {
                    RubyBasicObject arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyBasicObject(arguments0Value);
                    return super.less(frameValue, arguments0ValueCast, arguments1Value);
                }
                // Reached when the receiver fails the test and no state covers it. The exception
                // records both child nodes and both operand values in children-array order, so an
                // error report can point at the operand that caused it.
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0], this.arguments[1]}, arguments0Value, arguments1Value);
            }

            /**
             * Builds the rewrite explanation. With DetailedRewriteReasons set, reason
             * "Uninitialized monomorphic" with operands null and the String "x" gives
             * "Uninitialized monomorphic (arguments0Value = null, arguments1Value = x (String))".
             * With the option off, the reason comes back unchanged.
             */
            protected static String createInfo0(String message, Object arguments0Value, Object arguments1Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("arguments0Value").append(" = ").append(arguments0Value);
                    // The class name is added only for non-null values, because getClass on null
                    // would throw. A null operand shows as "null" with no type.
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
         * Initial state returned by create. It holds no type assumption, so its first run always
         * replaces it through executeAndSpecialize0; both branches there call replace.
         */
        @GeneratedBy(ComparableNodes.LessNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class LessUninitializedNode extends org.jruby.truffle.nodes.core.ComparableNodesFactory.LessNodeFactory.LessBaseNode {

            LessUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            /**
             * Leaves compiled code and invalidates it, because the tree is about to change. It
             * then evaluates the children left to right and hands the values to
             * executeAndSpecialize0 with minimumState 0.
             */
            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                Object arguments1Value_ = this.arguments[1].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value_, arguments1Value_, "Uninitialized monomorphic");
            }

            /**
             * Boxed form of executeBoolean. A normal result becomes a Boolean; if an
             * UnexpectedResultException arrives, the value it carries is returned as is.
             */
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
             * Hook used by LessNodeFactory.create to build the starting state.
             */
            static org.jruby.truffle.nodes.core.ComparableNodes.LessNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new org.jruby.truffle.nodes.core.ComparableNodesFactory.LessNodeFactory.LessUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * Monomorphic state that assumes the receiver child yields a RubyBasicObject. It asks that
         * child for a typed value directly and rewrites only when the child cannot supply one.
         */
        @GeneratedBy(ComparableNodes.LessNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class LessRubyBasicObjectNode extends org.jruby.truffle.nodes.core.ComparableNodesFactory.LessNodeFactory.LessBaseNode {

            /**
             * Built from the uninitialized node during its first rewrite; the copy constructor
             * carries the children over.
             */
            LessRubyBasicObjectNode(org.jruby.truffle.nodes.core.ComparableNodesFactory.LessNodeFactory.LessBaseNode previousNode) {
                super(previousNode);
            }

            /**
             * Typed fast path. executeRubyBasicObject either returns the receiver already typed or
             * throws UnexpectedResultException holding the value it produced instead.
             */
            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyBasicObject arguments0Value_;
                try {
                    arguments0Value_ = this.arguments[0].executeRubyBasicObject(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The receiver has already run and its value is in ex.getResult(), so only the
                    // second child runs here; running the receiver again would repeat its side
                    // effects. minimumState 1 rules out rebuilding this same state, so the node
                    // becomes generic.
                    Object arguments1Value_ = this.arguments[1].execute(frameValue);
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value_, "Expected arguments0Value instanceof RubyBasicObject");
                }
                // On both paths the second operand is evaluated after the receiver, which keeps
                // left-to-right order.
                Object arguments1Value_ = this.arguments[1].execute(frameValue);
                return super.less(frameValue, arguments0Value_, arguments1Value_);
            }

            /**
             * Object entry for callers that do not need a primitive. It returns the boxed boolean,
             * or the value carried by an UnexpectedResultException.
             */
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
             * Called from executeAndSpecialize0 with the node being replaced. The cast holds for
             * every state in this factory, since all of them extend LessBaseNode.
             */
            static org.jruby.truffle.nodes.core.ComparableNodes.LessNode createSpecialization(org.jruby.truffle.nodes.core.ComparableNodes.LessNode current) {
                return new org.jruby.truffle.nodes.core.ComparableNodesFactory.LessNodeFactory.LessRubyBasicObjectNode((org.jruby.truffle.nodes.core.ComparableNodesFactory.LessNodeFactory.LessBaseNode) current);
            }

        }

        /**
         * Last state, with no type assumption on the children. Both children are evaluated as
         * Object and the RubyBasicObject check runs on every call. Nothing in this factory
         * rewrites it again, so a receiver failing the check surfaces as
         * UnsupportedSpecializationException.
         */
        @GeneratedBy(ComparableNodes.LessNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class LessGenericNode extends org.jruby.truffle.nodes.core.ComparableNodesFactory.LessNodeFactory.LessBaseNode {

            /**
             * Reached either through a rewrite in executeAndSpecialize0 or directly through
             * createGeneric.
             */
            LessGenericNode(org.jruby.truffle.nodes.core.ComparableNodesFactory.LessNodeFactory.LessBaseNode previousNode) {
                super(previousNode);
            }

            /**
             * Evaluates the receiver, then the second operand, and delegates to executeGeneric0.
             */
            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                Object arguments1Value_ = this.arguments[1].execute(frameValue);
                return super.executeGeneric0(frameValue, arguments0Value_, arguments1Value_);
            }

            /**
             * Same boxing as the other states: a Boolean, or the value carried by an
             * UnexpectedResultException.
             */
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
             * Shared by executeAndSpecialize0 and createGeneric to build the generic state.
             */
            static org.jruby.truffle.nodes.core.ComparableNodes.LessNode createSpecialization(org.jruby.truffle.nodes.core.ComparableNodes.LessNode current) {
                return new org.jruby.truffle.nodes.core.ComparableNodesFactory.LessNodeFactory.LessGenericNode((org.jruby.truffle.nodes.core.ComparableNodesFactory.LessNodeFactory.LessBaseNode) current);
            }

        }

    }

    /**
     * Same construction and three-state life cycle as LessNodeFactory, applied to less-or-equal.
     * Every path that yields a result ends in the inherited lessEqual method with the receiver
     * cast to RubyBasicObject.
     */
    @GeneratedBy(ComparableNodes.LessEqualNode.class)
    public static final class LessEqualNodeFactory implements NodeFactory<org.jruby.truffle.nodes.core.ComparableNodes.LessEqualNode> {

        /**
         * Singleton slot, filled lazily by getInstance.
         */
        private static LessEqualNodeFactory lessEqualNodeFactoryInstance;

        private LessEqualNodeFactory() {
        }

        /**
         * Type checks the three values before the unchecked casts in the call. createNode(context,
         * section, new RubyNode[0]) passes the checks, and only at first run does reading
         * arguments[0] fail with ArrayIndexOutOfBoundsException.
         */
        @Override
        public org.jruby.truffle.nodes.core.ComparableNodes.LessEqualNode createNode(Object... arguments) {
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<org.jruby.truffle.nodes.core.ComparableNodes.LessEqualNode> getNodeClass() {
            return ComparableNodes.LessEqualNode.class;
        }

        /**
         * A single signature that mirrors the slots checked in createNode.
         */
        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.<List<Class<?>>>asList(Arrays.<Class<?>>asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        /**
         * Two operand children, which are the indexes each LessEqual state reads.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.<Class<? extends Node>>asList(RubyNode.class, RubyNode.class);
        }

        /**
         * Jumps directly to the generic state. thisNode must be a LessEqualBaseNode, because
         * createSpecialization casts it.
         */
        public static org.jruby.truffle.nodes.core.ComparableNodes.LessEqualNode createGeneric(org.jruby.truffle.nodes.core.ComparableNodes.LessEqualNode thisNode) {
            return LessEqualGenericNode.createSpecialization(thisNode);
        }

        /**
         * Starts every node in the uninitialized state, with the child array stored as passed.
         */
        public static org.jruby.truffle.nodes.core.ComparableNodes.LessEqualNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return LessEqualUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<org.jruby.truffle.nodes.core.ComparableNodes.LessEqualNode> getInstance() {
            if (lessEqualNodeFactoryInstance == null) {
                lessEqualNodeFactoryInstance = new LessEqualNodeFactory();
            }
            return lessEqualNodeFactoryInstance;
        }

        /**
         * Holds the two operand children and the rewrite logic shared by the three less-or-equal
         * states.
         */
        @GeneratedBy(ComparableNodes.LessEqualNode.class)
        private abstract static class LessEqualBaseNode extends org.jruby.truffle.nodes.core.ComparableNodes.LessEqualNode {

            /**
             * Receiver child at index 0 and other operand at index 1. Children marks the elements
             * as Truffle children, and the final reference means rewrites install a cloned array
             * in the new node.
             */
            @Node.Children protected final org.jruby.truffle.nodes.RubyNode[] arguments;

            LessEqualBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * Copy constructor for rewrites. The new node gets a fresh array that refers to the
             * same child nodes.
             */
            LessEqualBaseNode(org.jruby.truffle.nodes.core.ComparableNodesFactory.LessEqualNodeFactory.LessEqualBaseNode prev) {
                super(prev);
                this.arguments = prev.arguments.clone();
            }

            /**
             * Trace: an uninitialized node whose receiver passes the test becomes
             * LessEqualRubyBasicObjectNode and returns lessEqual from it. If that node later gets
             * a receiver that fails, it calls here with minimumState 1 and the first branch is
             * skipped. LessEqualGenericNode then takes over and throws
             * UnsupportedSpecializationException for that receiver.
             */
            protected final boolean executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                // Guards against this tree-changing path being compiled.
                CompilerAsserts.neverPartOfCompilation();
String message = createInfo0(reason, arguments0Value, arguments1Value);
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyBasicObject(arguments0Value)) {
                    RubyBasicObject arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyBasicObject(arguments0Value);
                    // The call goes to the replacement node and not to this one, which is no
                    // longer in the tree.
                    return replace((LessEqualBaseNode) LessEqualRubyBasicObjectNode.createSpecialization(this), message).lessEqual(frameValue, arguments0ValueCast, arguments1Value);
                }
                return replace((LessEqualBaseNode) LessEqualGenericNode.createSpecialization(this), message).executeGeneric0(frameValue, arguments0Value, arguments1Value);
            }

            /**
             * Untyped path, used both right after a generic rewrite and on every run of the
             * generic state.
             */
            protected final boolean executeGeneric0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyBasicObject(arguments0Value)) {
                    RubyBasicObject arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyBasicObject(arguments0Value);
                    return super.lessEqual(frameValue, arguments0ValueCast, arguments1Value);
                }
                // No state handles a receiver that fails the test; the exception lists both
                // children and both values.
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0], this.arguments[1]}, arguments0Value, arguments1Value);
            }

            /**
             * With DetailedRewriteReasons set, reason "R" and operands null and the boxed Integer
             * 5 give "R (arguments0Value = null, arguments1Value = 5 (Integer))". Otherwise it
             * returns "R".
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
         * Starting state. Its first run always rewrites it to monomorphic or generic before a
         * result is computed.
         */
        @GeneratedBy(ComparableNodes.LessEqualNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class LessEqualUninitializedNode extends org.jruby.truffle.nodes.core.ComparableNodesFactory.LessEqualNodeFactory.LessEqualBaseNode {

            LessEqualUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            /**
             * Drops to the interpreter and invalidates compiled code before the rewrite. Both
             * children are evaluated as plain Object, receiver first, and then specialization
             * starts at minimumState 0.
             */
            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                Object arguments1Value_ = this.arguments[1].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value_, arguments1Value_, "Uninitialized monomorphic");
            }

            /**
             * Converts the boolean path to Object. An UnexpectedResultException yields its carried
             * value.
             */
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

            static org.jruby.truffle.nodes.core.ComparableNodes.LessEqualNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new org.jruby.truffle.nodes.core.ComparableNodesFactory.LessEqualNodeFactory.LessEqualUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * Monomorphic less-or-equal state that relies on the receiver child producing a
         * RubyBasicObject without a separate check.
         */
        @GeneratedBy(ComparableNodes.LessEqualNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class LessEqualRubyBasicObjectNode extends org.jruby.truffle.nodes.core.ComparableNodesFactory.LessEqualNodeFactory.LessEqualBaseNode {

            LessEqualRubyBasicObjectNode(org.jruby.truffle.nodes.core.ComparableNodesFactory.LessEqualNodeFactory.LessEqualBaseNode previousNode) {
                super(previousNode);
            }

            /**
             * A receiver of the expected type goes straight to lessEqual; any other type is
             * diverted to a rewrite.
             */
            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyBasicObject arguments0Value_;
                try {
                    arguments0Value_ = this.arguments[0].executeRubyBasicObject(frameValue);
                } catch (UnexpectedResultException ex) {
                    // Reuses the receiver value from the exception and evaluates the second child
                    // here, so each child runs once per call even on this path. minimumState 1
                    // prevents a rewrite back into this state.
                    Object arguments1Value_ = this.arguments[1].execute(frameValue);
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value_, "Expected arguments0Value instanceof RubyBasicObject");
                }
                // Second operand is taken as a plain Object; this state places no assumption on
                // it.
                Object arguments1Value_ = this.arguments[1].execute(frameValue);
                return super.lessEqual(frameValue, arguments0Value_, arguments1Value_);
            }

            /**
             * Boxing wrapper around executeBoolean.
             */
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
             * Builds this state from the node being replaced; the copy constructor transfers the
             * children.
             */
            static org.jruby.truffle.nodes.core.ComparableNodes.LessEqualNode createSpecialization(org.jruby.truffle.nodes.core.ComparableNodes.LessEqualNode current) {
                return new org.jruby.truffle.nodes.core.ComparableNodesFactory.LessEqualNodeFactory.LessEqualRubyBasicObjectNode((org.jruby.truffle.nodes.core.ComparableNodesFactory.LessEqualNodeFactory.LessEqualBaseNode) current);
            }

        }

        /**
         * Generic less-or-equal state. It checks the receiver type on each call and is not
         * rewritten further by any code in this factory.
         */
        @GeneratedBy(ComparableNodes.LessEqualNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class LessEqualGenericNode extends org.jruby.truffle.nodes.core.ComparableNodesFactory.LessEqualNodeFactory.LessEqualBaseNode {

            LessEqualGenericNode(org.jruby.truffle.nodes.core.ComparableNodesFactory.LessEqualNodeFactory.LessEqualBaseNode previousNode) {
                super(previousNode);
            }

            /**
             * Both children run untyped, receiver first, and executeGeneric0 applies the check.
             */
            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                Object arguments1Value_ = this.arguments[1].execute(frameValue);
                return super.executeGeneric0(frameValue, arguments0Value_, arguments1Value_);
            }

            /**
             * Boxing wrapper; an UnexpectedResultException yields its carried value.
             */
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
             * Used both by a rewrite in executeAndSpecialize0 and by createGeneric.
             */
            static org.jruby.truffle.nodes.core.ComparableNodes.LessEqualNode createSpecialization(org.jruby.truffle.nodes.core.ComparableNodes.LessEqualNode current) {
                return new org.jruby.truffle.nodes.core.ComparableNodesFactory.LessEqualNodeFactory.LessEqualGenericNode((org.jruby.truffle.nodes.core.ComparableNodesFactory.LessEqualNodeFactory.LessEqualBaseNode) current);
            }

        }

    }

    /**
     * Factory for the equal comparison, with the same uninitialized, monomorphic and generic
     * states as the other two-operand factories. Results come from the inherited equal method.
     */
    @GeneratedBy(ComparableNodes.EqualNode.class)
    public static final class EqualNodeFactory implements NodeFactory<org.jruby.truffle.nodes.core.ComparableNodes.EqualNode> {

        /**
         * Holds the lazily created singleton returned by getInstance.
         */
        private static EqualNodeFactory equalNodeFactoryInstance;

        private EqualNodeFactory() {
        }

        /**
         * Rejects any array whose length is not three, or whose non-null slots have the wrong
         * type. In that case it throws IllegalArgumentException and builds no node.
         */
        @Override
        public org.jruby.truffle.nodes.core.ComparableNodes.EqualNode createNode(Object... arguments) {
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<org.jruby.truffle.nodes.core.ComparableNodes.EqualNode> getNodeClass() {
            return ComparableNodes.EqualNode.class;
        }

        /**
         * Lists the accepted constructor shape once, in the order RubyContext, SourceSection,
         * RubyNode[].
         */
        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.<List<Class<?>>>asList(Arrays.<Class<?>>asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        /**
         * Declares the receiver and the other operand as the two children.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.<Class<? extends Node>>asList(RubyNode.class, RubyNode.class);
        }

        /**
         * Skips specialization and yields the generic state for an existing EqualBaseNode.
         */
        public static org.jruby.truffle.nodes.core.ComparableNodes.EqualNode createGeneric(org.jruby.truffle.nodes.core.ComparableNodes.EqualNode thisNode) {
            return EqualGenericNode.createSpecialization(thisNode);
        }

        /**
         * Every equal node starts uninitialized here.
         */
        public static org.jruby.truffle.nodes.core.ComparableNodes.EqualNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return EqualUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Returns one shared factory, creating it on the first call.
         */
        public static NodeFactory<org.jruby.truffle.nodes.core.ComparableNodes.EqualNode> getInstance() {
            if (equalNodeFactoryInstance == null) {
                equalNodeFactoryInstance = new EqualNodeFactory();
            }
            return equalNodeFactoryInstance;
        }

        /**
         * Base of the three equal states; it keeps the children and the logic that chooses a
         * state.
         */
        @GeneratedBy(ComparableNodes.EqualNode.class)
        private abstract static class EqualBaseNode extends org.jruby.truffle.nodes.core.ComparableNodes.EqualNode {

            /**
             * Two operand children, receiver first. Only index 0 is ever type-specialized.
             */
            @Node.Children protected final org.jruby.truffle.nodes.RubyNode[] arguments;

            EqualBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * Clones the array for the new state; the child nodes themselves are shared, not
             * copied.
             */
            EqualBaseNode(org.jruby.truffle.nodes.core.ComparableNodesFactory.EqualNodeFactory.EqualBaseNode prev) {
                super(prev);
                this.arguments = prev.arguments.clone();
            }

            /**
             * Installs the monomorphic state only when minimumState is 0 and the receiver passes
             * the test. Otherwise it installs the generic state. Either way the replacement
             * computes the result for this call.
             */
            protected final boolean executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                // Marks this rewrite path as interpreter-only.
                CompilerAsserts.neverPartOfCompilation();
String message = createInfo0(reason, arguments0Value, arguments1Value);
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyBasicObject(arguments0Value)) {
                    RubyBasicObject arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyBasicObject(arguments0Value);
                    // Runs equal on the new node with the cast receiver and the unchanged second
                    // operand.
                    return replace((EqualBaseNode) EqualRubyBasicObjectNode.createSpecialization(this), message).equal(frameValue, arguments0ValueCast, arguments1Value);
                }
                // Fallback for receivers failing the test and for rewrites leaving the monomorphic
                // state.
                return replace((EqualBaseNode) EqualGenericNode.createSpecialization(this), message).executeGeneric0(frameValue, arguments0Value, arguments1Value);
            }

            /**
             * Type-checks the receiver on each call and calls equal only for a value passing the
             * RubyBasicObject test.
             */
            protected final boolean executeGeneric0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyBasicObject(arguments0Value)) {
                    RubyBasicObject arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyBasicObject(arguments0Value);
                    return super.equal(frameValue, arguments0ValueCast, arguments1Value);
                }
                // Receiver failed the test; the exception carries both children and both values.
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0], this.arguments[1]}, arguments0Value, arguments1Value);
            }

            /**
             * Explanation text for replace. With the detail option set, each operand is appended
             * with its simple class name, and null operands appear without a type.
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
         * Initial equal state, replaced during its first execution.
         */
        @GeneratedBy(ComparableNodes.EqualNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class EqualUninitializedNode extends org.jruby.truffle.nodes.core.ComparableNodesFactory.EqualNodeFactory.EqualBaseNode {

            EqualUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            /**
             * Invalidates compiled code before the tree change, evaluates both children and starts
             * specialization at level 0.
             */
            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                Object arguments1Value_ = this.arguments[1].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value_, arguments1Value_, "Uninitialized monomorphic");
            }

            /**
             * Returns the boolean boxed, or the value carried by an UnexpectedResultException.
             */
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

            static org.jruby.truffle.nodes.core.ComparableNodes.EqualNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new org.jruby.truffle.nodes.core.ComparableNodesFactory.EqualNodeFactory.EqualUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * Monomorphic equal state, valid while the receiver child keeps producing a
         * RubyBasicObject.
         */
        @GeneratedBy(ComparableNodes.EqualNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class EqualRubyBasicObjectNode extends org.jruby.truffle.nodes.core.ComparableNodesFactory.EqualNodeFactory.EqualBaseNode {

            EqualRubyBasicObjectNode(org.jruby.truffle.nodes.core.ComparableNodesFactory.EqualNodeFactory.EqualBaseNode previousNode) {
                super(previousNode);
            }

            /**
             * Typed receiver request; an UnexpectedResultException signals a receiver of another
             * type and triggers the move to generic.
             */
            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyBasicObject arguments0Value_;
                try {
                    arguments0Value_ = this.arguments[0].executeRubyBasicObject(frameValue);
                } catch (UnexpectedResultException ex) {
                    // Evaluates the second child only after the failure, using ex.getResult() as
                    // the receiver so the receiver is not run twice. minimumState 1 forces the
                    // generic state.
                    Object arguments1Value_ = this.arguments[1].execute(frameValue);
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value_, "Expected arguments0Value instanceof RubyBasicObject");
                }
                // On the fast path the second operand runs after the typed receiver, keeping
                // evaluation order.
                Object arguments1Value_ = this.arguments[1].execute(frameValue);
                return super.equal(frameValue, arguments0Value_, arguments1Value_);
            }

            /**
             * Object form of executeBoolean.
             */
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
             * Builds the monomorphic equal state from the node being replaced.
             */
            static org.jruby.truffle.nodes.core.ComparableNodes.EqualNode createSpecialization(org.jruby.truffle.nodes.core.ComparableNodes.EqualNode current) {
                return new org.jruby.truffle.nodes.core.ComparableNodesFactory.EqualNodeFactory.EqualRubyBasicObjectNode((org.jruby.truffle.nodes.core.ComparableNodesFactory.EqualNodeFactory.EqualBaseNode) current);
            }

        }

        /**
         * Generic equal state. It always evaluates both children as Object and checks the receiver
         * type on every call.
         */
        @GeneratedBy(ComparableNodes.EqualNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class EqualGenericNode extends org.jruby.truffle.nodes.core.ComparableNodesFactory.EqualNodeFactory.EqualBaseNode {

            EqualGenericNode(org.jruby.truffle.nodes.core.ComparableNodesFactory.EqualNodeFactory.EqualBaseNode previousNode) {
                super(previousNode);
            }

            /**
             * Evaluates the receiver, then the second operand, and delegates to the shared checked
             * path.
             */
            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                Object arguments1Value_ = this.arguments[1].execute(frameValue);
                return super.executeGeneric0(frameValue, arguments0Value_, arguments1Value_);
            }

            /**
             * Object form of executeBoolean.
             */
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
             * Shared builder for the rewrite into generic and for createGeneric.
             */
            static org.jruby.truffle.nodes.core.ComparableNodes.EqualNode createSpecialization(org.jruby.truffle.nodes.core.ComparableNodes.EqualNode current) {
                return new org.jruby.truffle.nodes.core.ComparableNodesFactory.EqualNodeFactory.EqualGenericNode((org.jruby.truffle.nodes.core.ComparableNodesFactory.EqualNodeFactory.EqualBaseNode) current);
            }

        }

    }

    /**
     * Factory for greater-or-equal, with the same node life cycle as the other two-operand
     * factories. Results come from the inherited greaterEqual method.
     */
    @GeneratedBy(ComparableNodes.GreaterEqualNode.class)
    public static final class GreaterEqualNodeFactory implements NodeFactory<org.jruby.truffle.nodes.core.ComparableNodes.GreaterEqualNode> {

        /**
         * Singleton, created on the first getInstance call.
         */
        private static GreaterEqualNodeFactory greaterEqualNodeFactoryInstance;

        private GreaterEqualNodeFactory() {
        }

        /**
         * Validates length and slot types before delegating to create; any mismatch throws
         * IllegalArgumentException.
         */
        @Override
        public org.jruby.truffle.nodes.core.ComparableNodes.GreaterEqualNode createNode(Object... arguments) {
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<org.jruby.truffle.nodes.core.ComparableNodes.GreaterEqualNode> getNodeClass() {
            return ComparableNodes.GreaterEqualNode.class;
        }

        /**
         * One constructor shape, identical to what createNode checks.
         */
        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.<List<Class<?>>>asList(Arrays.<Class<?>>asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        /**
         * Two children: the receiver and the other operand.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.<Class<? extends Node>>asList(RubyNode.class, RubyNode.class);
        }

        /**
         * Builds the generic state for an existing GreaterEqualBaseNode, skipping the
         * uninitialized and monomorphic states.
         */
        public static org.jruby.truffle.nodes.core.ComparableNodes.GreaterEqualNode createGeneric(org.jruby.truffle.nodes.core.ComparableNodes.GreaterEqualNode thisNode) {
            return GreaterEqualGenericNode.createSpecialization(thisNode);
        }

        /**
         * Entry point for new greater-or-equal nodes, which always start uninitialized.
         */
        public static org.jruby.truffle.nodes.core.ComparableNodes.GreaterEqualNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return GreaterEqualUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Lazily creates the shared factory and reuses it on later calls.
         */
        public static NodeFactory<org.jruby.truffle.nodes.core.ComparableNodes.GreaterEqualNode> getInstance() {
            if (greaterEqualNodeFactoryInstance == null) {
                greaterEqualNodeFactoryInstance = new GreaterEqualNodeFactory();
            }
            return greaterEqualNodeFactoryInstance;
        }

        /**
         * Holds the children and the state-selection logic shared by the greater-or-equal states.
         */
        @GeneratedBy(ComparableNodes.GreaterEqualNode.class)
        private abstract static class GreaterEqualBaseNode extends org.jruby.truffle.nodes.core.ComparableNodes.GreaterEqualNode {

            /**
             * Receiver child at index 0 and second operand at index 1, registered as Truffle
             * children through the annotation.
             */
            @Node.Children protected final org.jruby.truffle.nodes.RubyNode[] arguments;

            GreaterEqualBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * Copies the children array into the replacement node; the child nodes themselves are
             * reused.
             */
            GreaterEqualBaseNode(org.jruby.truffle.nodes.core.ComparableNodesFactory.GreaterEqualNodeFactory.GreaterEqualBaseNode prev) {
                super(prev);
                this.arguments = prev.arguments.clone();
            }

            /**
             * Example: the first run with a receiver passing the test installs
             * GreaterEqualRubyBasicObjectNode. The first run with a receiver failing the test
             * installs GreaterEqualGenericNode, which then throws
             * UnsupportedSpecializationException on that same call.
             */
            protected final boolean executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                // Asserts that this rewrite code runs only in the interpreter.
                CompilerAsserts.neverPartOfCompilation();
String message = createInfo0(reason, arguments0Value, arguments1Value);
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyBasicObject(arguments0Value)) {
                    RubyBasicObject arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyBasicObject(arguments0Value);
                    // Result comes from greaterEqual on the newly installed monomorphic node.
                    return replace((GreaterEqualBaseNode) GreaterEqualRubyBasicObjectNode.createSpecialization(this), message).greaterEqual(frameValue, arguments0ValueCast, arguments1Value);
                }
                // The generic state completes this call through executeGeneric0 with the values
                // already computed.
                return replace((GreaterEqualBaseNode) GreaterEqualGenericNode.createSpecialization(this), message).executeGeneric0(frameValue, arguments0Value, arguments1Value);
            }

            /**
             * Checked path that calls greaterEqual only when the receiver passes the
             * RubyBasicObject test.
             */
            protected final boolean executeGeneric0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyBasicObject(arguments0Value)) {
                    RubyBasicObject arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyBasicObject(arguments0Value);
                    return super.greaterEqual(frameValue, arguments0ValueCast, arguments1Value);
                }
                // Reports the receiver failure with both children and both operand values.
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0], this.arguments[1]}, arguments0Value, arguments1Value);
            }

            /**
             * Appends operand values and class names to the reason only when the detail option is
             * set.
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
         * First state of a greater-or-equal node; it always rewrites itself on the first call.
         */
        @GeneratedBy(ComparableNodes.GreaterEqualNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class GreaterEqualUninitializedNode extends org.jruby.truffle.nodes.core.ComparableNodesFactory.GreaterEqualNodeFactory.GreaterEqualBaseNode {

            GreaterEqualUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            /**
             * Invalidates compiled code, evaluates both children in order and starts
             * specialization at level 0.
             */
            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                Object arguments1Value_ = this.arguments[1].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value_, arguments1Value_, "Uninitialized monomorphic");
            }

            /**
             * Boxes the boolean result, or returns the value from an UnexpectedResultException.
             */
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

            static org.jruby.truffle.nodes.core.ComparableNodes.GreaterEqualNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new org.jruby.truffle.nodes.core.ComparableNodesFactory.GreaterEqualNodeFactory.GreaterEqualUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * Greater-or-equal state that keeps the receiver typed as RubyBasicObject on the fast
         * path.
         */
        @GeneratedBy(ComparableNodes.GreaterEqualNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class GreaterEqualRubyBasicObjectNode extends org.jruby.truffle.nodes.core.ComparableNodesFactory.GreaterEqualNodeFactory.GreaterEqualBaseNode {

            GreaterEqualRubyBasicObjectNode(org.jruby.truffle.nodes.core.ComparableNodesFactory.GreaterEqualNodeFactory.GreaterEqualBaseNode previousNode) {
                super(previousNode);
            }

            /**
             * Asks the receiver child for a typed value, avoiding a separate check while the type
             * holds.
             */
            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyBasicObject arguments0Value_;
                try {
                    arguments0Value_ = this.arguments[0].executeRubyBasicObject(frameValue);
                } catch (UnexpectedResultException ex) {
                    // Runs only the second child, since the receiver value is in the exception.
                    // minimumState 1 sends the node to generic.
                    Object arguments1Value_ = this.arguments[1].execute(frameValue);
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value_, "Expected arguments0Value instanceof RubyBasicObject");
                }
                // Second operand follows the receiver on the fast path as well.
                Object arguments1Value_ = this.arguments[1].execute(frameValue);
                return super.greaterEqual(frameValue, arguments0Value_, arguments1Value_);
            }

            /**
             * Boxing wrapper around executeBoolean.
             */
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
             * Creates the monomorphic state from the node being replaced.
             */
            static org.jruby.truffle.nodes.core.ComparableNodes.GreaterEqualNode createSpecialization(org.jruby.truffle.nodes.core.ComparableNodes.GreaterEqualNode current) {
                return new org.jruby.truffle.nodes.core.ComparableNodesFactory.GreaterEqualNodeFactory.GreaterEqualRubyBasicObjectNode((org.jruby.truffle.nodes.core.ComparableNodesFactory.GreaterEqualNodeFactory.GreaterEqualBaseNode) current);
            }

        }

        /**
         * Generic greater-or-equal state, which checks the receiver type on every call and
         * rewrites no further.
         */
        @GeneratedBy(ComparableNodes.GreaterEqualNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class GreaterEqualGenericNode extends org.jruby.truffle.nodes.core.ComparableNodesFactory.GreaterEqualNodeFactory.GreaterEqualBaseNode {

            GreaterEqualGenericNode(org.jruby.truffle.nodes.core.ComparableNodesFactory.GreaterEqualNodeFactory.GreaterEqualBaseNode previousNode) {
                super(previousNode);
            }

            /**
             * Evaluates both children untyped and delegates to the checked path.
             */
            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                Object arguments1Value_ = this.arguments[1].execute(frameValue);
                return super.executeGeneric0(frameValue, arguments0Value_, arguments1Value_);
            }

            /**
             * Boxing wrapper around executeBoolean.
             */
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
             * Used by the rewrite into generic and by createGeneric.
             */
            static org.jruby.truffle.nodes.core.ComparableNodes.GreaterEqualNode createSpecialization(org.jruby.truffle.nodes.core.ComparableNodes.GreaterEqualNode current) {
                return new org.jruby.truffle.nodes.core.ComparableNodesFactory.GreaterEqualNodeFactory.GreaterEqualGenericNode((org.jruby.truffle.nodes.core.ComparableNodesFactory.GreaterEqualNodeFactory.GreaterEqualBaseNode) current);
            }

        }

    }

    /**
     * Factory for the greater-than comparison, with the same three states. Results come from the
     * inherited greater method.
     */
    @GeneratedBy(ComparableNodes.GreaterNode.class)
    public static final class GreaterNodeFactory implements NodeFactory<org.jruby.truffle.nodes.core.ComparableNodes.GreaterNode> {

        /**
         * Singleton slot, set on the first getInstance call.
         */
        private static GreaterNodeFactory greaterNodeFactoryInstance;

        private GreaterNodeFactory() {
        }

        /**
         * Builds a node only from three correctly typed or null values; any other input throws
         * IllegalArgumentException.
         */
        @Override
        public org.jruby.truffle.nodes.core.ComparableNodes.GreaterNode createNode(Object... arguments) {
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<org.jruby.truffle.nodes.core.ComparableNodes.GreaterNode> getNodeClass() {
            return ComparableNodes.GreaterNode.class;
        }

        /**
         * The single constructor signature this factory accepts.
         */
        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.<List<Class<?>>>asList(Arrays.<Class<?>>asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        /**
         * Two operand children, the receiver first.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.<Class<? extends Node>>asList(RubyNode.class, RubyNode.class);
        }

        /**
         * Produces the generic greater state directly; thisNode must extend GreaterBaseNode.
         */
        public static org.jruby.truffle.nodes.core.ComparableNodes.GreaterNode createGeneric(org.jruby.truffle.nodes.core.ComparableNodes.GreaterNode thisNode) {
            return GreaterGenericNode.createSpecialization(thisNode);
        }

        /**
         * New greater nodes always begin uninitialized, with the given child array.
         */
        public static org.jruby.truffle.nodes.core.ComparableNodes.GreaterNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return GreaterUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Returns the shared factory, creating it first if needed.
         */
        public static NodeFactory<org.jruby.truffle.nodes.core.ComparableNodes.GreaterNode> getInstance() {
            if (greaterNodeFactoryInstance == null) {
                greaterNodeFactoryInstance = new GreaterNodeFactory();
            }
            return greaterNodeFactoryInstance;
        }

        /**
         * Shared parent of the greater states, owning the children and the selection and fallback
         * logic.
         */
        @GeneratedBy(ComparableNodes.GreaterNode.class)
        private abstract static class GreaterBaseNode extends org.jruby.truffle.nodes.core.ComparableNodes.GreaterNode {

            /**
             * Two operand children; Truffle sees each element as a child through the Children
             * annotation.
             */
            @Node.Children protected final org.jruby.truffle.nodes.RubyNode[] arguments;

            GreaterBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * Gives the rewritten node its own copy of the children array.
             */
            GreaterBaseNode(org.jruby.truffle.nodes.core.ComparableNodesFactory.GreaterNodeFactory.GreaterBaseNode prev) {
                super(prev);
                this.arguments = prev.arguments.clone();
            }

            /**
             * Level 0 allows the monomorphic state if the receiver passes the test. Level 1, used
             * after a failed typed read, allows only the generic state, so a node changes state at
             * most twice: uninitialized to monomorphic to generic.
             */
            protected final boolean executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                // Interpreter-only assertion for the rewrite path.
                CompilerAsserts.neverPartOfCompilation();
String message = createInfo0(reason, arguments0Value, arguments1Value);
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyBasicObject(arguments0Value)) {
                    RubyBasicObject arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyBasicObject(arguments0Value);
                    // The new monomorphic node answers the current call through greater.
                    return replace((GreaterBaseNode) GreaterRubyBasicObjectNode.createSpecialization(this), message).greater(frameValue, arguments0ValueCast, arguments1Value);
                }
                // Otherwise the generic node answers, applying the same receiver check.
                return replace((GreaterBaseNode) GreaterGenericNode.createSpecialization(this), message).executeGeneric0(frameValue, arguments0Value, arguments1Value);
            }

            /**
             * Calls greater only for a receiver passing the RubyBasicObject test; any other
             * receiver throws.
             */
            protected final boolean executeGeneric0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyBasicObject(arguments0Value)) {
                    RubyBasicObject arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyBasicObject(arguments0Value);
                    return super.greater(frameValue, arguments0ValueCast, arguments1Value);
                }
                // Unhandled receiver type; the exception lists both children and their values.
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0], this.arguments[1]}, arguments0Value, arguments1Value);
            }

            /**
             * Rewrite explanation; operand details are added only when the detail option is set.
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
         * Starting state for greater nodes, replaced on its first execution.
         */
        @GeneratedBy(ComparableNodes.GreaterNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class GreaterUninitializedNode extends org.jruby.truffle.nodes.core.ComparableNodesFactory.GreaterNodeFactory.GreaterBaseNode {

            GreaterUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            /**
             * Moves to the interpreter with invalidation, computes both operands and begins
             * specialization at level 0.
             */
            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                Object arguments1Value_ = this.arguments[1].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value_, arguments1Value_, "Uninitialized monomorphic");
            }

            /**
             * Boxing wrapper; an UnexpectedResultException yields its carried value.
             */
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

            static org.jruby.truffle.nodes.core.ComparableNodes.GreaterNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new org.jruby.truffle.nodes.core.ComparableNodesFactory.GreaterNodeFactory.GreaterUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * Monomorphic greater state, relying on a typed receiver read.
         */
        @GeneratedBy(ComparableNodes.GreaterNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class GreaterRubyBasicObjectNode extends org.jruby.truffle.nodes.core.ComparableNodesFactory.GreaterNodeFactory.GreaterBaseNode {

            GreaterRubyBasicObjectNode(org.jruby.truffle.nodes.core.ComparableNodesFactory.GreaterNodeFactory.GreaterBaseNode previousNode) {
                super(previousNode);
            }

            /**
             * The fast path calls greater directly; a receiver of another type leads to the
             * rewrite.
             */
            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyBasicObject arguments0Value_;
                try {
                    arguments0Value_ = this.arguments[0].executeRubyBasicObject(frameValue);
                } catch (UnexpectedResultException ex) {
                    // Reuses the receiver value from the exception and evaluates only the second
                    // child before rewriting at level 1 to generic.
                    Object arguments1Value_ = this.arguments[1].execute(frameValue);
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value_, "Expected arguments0Value instanceof RubyBasicObject");
                }
                // Second operand is read untyped after the receiver.
                Object arguments1Value_ = this.arguments[1].execute(frameValue);
                return super.greater(frameValue, arguments0Value_, arguments1Value_);
            }

            /**
             * Boxing wrapper around executeBoolean.
             */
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
             * Builds this state from the node being replaced.
             */
            static org.jruby.truffle.nodes.core.ComparableNodes.GreaterNode createSpecialization(org.jruby.truffle.nodes.core.ComparableNodes.GreaterNode current) {
                return new org.jruby.truffle.nodes.core.ComparableNodesFactory.GreaterNodeFactory.GreaterRubyBasicObjectNode((org.jruby.truffle.nodes.core.ComparableNodesFactory.GreaterNodeFactory.GreaterBaseNode) current);
            }

        }

        /**
         * Generic greater state: it has no typed reads, checks the receiver on every call and
         * rewrites no further.
         */
        @GeneratedBy(ComparableNodes.GreaterNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class GreaterGenericNode extends org.jruby.truffle.nodes.core.ComparableNodesFactory.GreaterNodeFactory.GreaterBaseNode {

            GreaterGenericNode(org.jruby.truffle.nodes.core.ComparableNodesFactory.GreaterNodeFactory.GreaterBaseNode previousNode) {
                super(previousNode);
            }

            /**
             * Evaluates both children in order, then delegates to executeGeneric0.
             */
            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                Object arguments1Value_ = this.arguments[1].execute(frameValue);
                return super.executeGeneric0(frameValue, arguments0Value_, arguments1Value_);
            }

            /**
             * Boxing wrapper around executeBoolean.
             */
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
             * Shared by the rewrite into generic and by createGeneric.
             */
            static org.jruby.truffle.nodes.core.ComparableNodes.GreaterNode createSpecialization(org.jruby.truffle.nodes.core.ComparableNodes.GreaterNode current) {
                return new org.jruby.truffle.nodes.core.ComparableNodesFactory.GreaterNodeFactory.GreaterGenericNode((org.jruby.truffle.nodes.core.ComparableNodesFactory.GreaterNodeFactory.GreaterBaseNode) current);
            }

        }

    }

    /**
     * Factory for the three-operand between operation. The life cycle matches the other factories,
     * but every state reads three children and passes the receiver plus two bounds to the
     * inherited between method. Only the receiver is type-specialized; both bounds are passed as
     * plain Object.
     */
    @GeneratedBy(ComparableNodes.BetweenNode.class)
    public static final class BetweenNodeFactory implements NodeFactory<org.jruby.truffle.nodes.core.ComparableNodes.BetweenNode> {

        /**
         * Singleton slot, filled lazily by getInstance.
         */
        private static BetweenNodeFactory betweenNodeFactoryInstance;

        private BetweenNodeFactory() {
        }

        /**
         * The checks match the other factories: three values, the third being the child array. The
         * array length is not checked here, so an array shorter than three fails only when a state
         * reads arguments[2].
         */
        @Override
        public org.jruby.truffle.nodes.core.ComparableNodes.BetweenNode createNode(Object... arguments) {
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<org.jruby.truffle.nodes.core.ComparableNodes.BetweenNode> getNodeClass() {
            return ComparableNodes.BetweenNode.class;
        }

        /**
         * One constructor shape, the same as the two-operand factories.
         */
        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.<List<Class<?>>>asList(Arrays.<Class<?>>asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        /**
         * Three children: the receiver and two further operands. This differs from the two-entry
         * signature of the other factories.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.<Class<? extends Node>>asList(RubyNode.class, RubyNode.class, RubyNode.class);
        }

        /**
         * Builds the generic between state for an existing BetweenBaseNode.
         */
        public static org.jruby.truffle.nodes.core.ComparableNodes.BetweenNode createGeneric(org.jruby.truffle.nodes.core.ComparableNodes.BetweenNode thisNode) {
            return BetweenGenericNode.createSpecialization(thisNode);
        }

        /**
         * Every between node starts uninitialized with the given three-element child array.
         */
        public static org.jruby.truffle.nodes.core.ComparableNodes.BetweenNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return BetweenUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Returns the shared factory, creating it on the first call.
         */
        public static NodeFactory<org.jruby.truffle.nodes.core.ComparableNodes.BetweenNode> getInstance() {
            if (betweenNodeFactoryInstance == null) {
                betweenNodeFactoryInstance = new BetweenNodeFactory();
            }
            return betweenNodeFactoryInstance;
        }

        /**
         * Base of the between states. It holds the three children and the selection logic, which
         * takes one more operand than in the other factories.
         */
        @GeneratedBy(ComparableNodes.BetweenNode.class)
        private abstract static class BetweenBaseNode extends org.jruby.truffle.nodes.core.ComparableNodes.BetweenNode {

            /**
             * Receiver at index 0 and the two further operands at indexes 1 and 2, all Truffle
             * children.
             */
            @Node.Children protected final org.jruby.truffle.nodes.RubyNode[] arguments;

            BetweenBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * Clones the three-element array for the replacement node; the child nodes are shared.
             */
            BetweenBaseNode(org.jruby.truffle.nodes.core.ComparableNodesFactory.BetweenNodeFactory.BetweenBaseNode prev) {
                super(prev);
                this.arguments = prev.arguments.clone();
            }

            /**
             * Same state choice as in the two-operand factories, with the third operand carried
             * through. At level 0 a receiver passing the test installs
             * BetweenRubyBasicObjectObjectNode; otherwise BetweenGenericNode is installed. The new
             * node computes the result from the three values already evaluated.
             */
            protected final boolean executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value, String reason) {
                // This rewrite path must never be compiled.
                CompilerAsserts.neverPartOfCompilation();
String message = createInfo0(reason, arguments0Value, arguments1Value, arguments2Value);
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyBasicObject(arguments0Value)) {
                    RubyBasicObject arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyBasicObject(arguments0Value);
                    // Calls between on the new monomorphic node with the cast receiver and both
                    // further operands unchanged.
                    return replace((BetweenBaseNode) BetweenRubyBasicObjectObjectNode.createSpecialization(this), message).between(frameValue, arguments0ValueCast, arguments1Value, arguments2Value);
                }
                // Generic fallback for a receiver failing the test, or for a rewrite out of the
                // monomorphic state.
                return replace((BetweenBaseNode) BetweenGenericNode.createSpecialization(this), message).executeGeneric0(frameValue, arguments0Value, arguments1Value, arguments2Value);
            }

            /**
             * Checked three-operand path; only the receiver type is checked.
             */
            protected final boolean executeGeneric0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyBasicObject(arguments0Value)) {
                    RubyBasicObject arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyBasicObject(arguments0Value);
                    return super.between(frameValue, arguments0ValueCast, arguments1Value, arguments2Value);
                }
                // The exception lists all three children and all three values, in index order.
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0], this.arguments[1], this.arguments[2]}, arguments0Value, arguments1Value, arguments2Value);
            }

            /**
             * Like the two-operand builders, with a third entry. Reason "R" and operands a, null
             * and b give "R (arguments0Value = a (T), arguments1Value = null, arguments2Value = b
             * (U))", where T and U are the simple class names.
             */
            protected static String createInfo0(String message, Object arguments0Value, Object arguments1Value, Object arguments2Value) {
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
                    builder.append(", ").append("arguments2Value").append(" = ").append(arguments2Value);
                    if (arguments2Value != null) {
                        builder.append(" (").append(arguments2Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(")");
                    return builder.toString();
                } else {
                    return message;
                }
            }

        }

        /**
         * Initial between state, always replaced on its first run.
         */
        @GeneratedBy(ComparableNodes.BetweenNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class BetweenUninitializedNode extends org.jruby.truffle.nodes.core.ComparableNodesFactory.BetweenNodeFactory.BetweenBaseNode {

            BetweenUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            /**
             * Invalidates compiled code, evaluates the three children left to right and starts
             * specialization at level 0.
             */
            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                Object arguments1Value_ = this.arguments[1].execute(frameValue);
                Object arguments2Value_ = this.arguments[2].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value_, arguments1Value_, arguments2Value_, "Uninitialized monomorphic");
            }

            /**
             * Boxes the boolean, or returns the value carried by an UnexpectedResultException.
             */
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

            static org.jruby.truffle.nodes.core.ComparableNodes.BetweenNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new org.jruby.truffle.nodes.core.ComparableNodesFactory.BetweenNodeFactory.BetweenUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * Monomorphic between state, which keeps the receiver typed while the receiver child keeps
         * producing a RubyBasicObject.
         */
        @GeneratedBy(ComparableNodes.BetweenNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class BetweenRubyBasicObjectObjectNode extends org.jruby.truffle.nodes.core.ComparableNodesFactory.BetweenNodeFactory.BetweenBaseNode {

            BetweenRubyBasicObjectObjectNode(org.jruby.truffle.nodes.core.ComparableNodesFactory.BetweenNodeFactory.BetweenBaseNode previousNode) {
                super(previousNode);
            }

            /**
             * Typed receiver read; the two further operands are always read untyped after it.
             */
            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyBasicObject arguments0Value_;
                try {
                    arguments0Value_ = this.arguments[0].executeRubyBasicObject(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The receiver value comes from the exception, so only the other two children
                    // run here, in index order. The rewrite then uses level 1 and ends in the
                    // generic state.
                    Object arguments1Value_ = this.arguments[1].execute(frameValue);
                    Object arguments2Value_ = this.arguments[2].execute(frameValue);
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value_, arguments2Value_, "Expected arguments0Value instanceof RubyBasicObject");
                }
                // Fast path: both further operands are evaluated after the receiver, preserving
                // the order used in every state.
                Object arguments1Value_ = this.arguments[1].execute(frameValue);
                Object arguments2Value_ = this.arguments[2].execute(frameValue);
                return super.between(frameValue, arguments0Value_, arguments1Value_, arguments2Value_);
            }

            /**
             * Boxing wrapper around executeBoolean.
             */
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
             * Builds this state from the node being replaced.
             */
            static org.jruby.truffle.nodes.core.ComparableNodes.BetweenNode createSpecialization(org.jruby.truffle.nodes.core.ComparableNodes.BetweenNode current) {
                return new org.jruby.truffle.nodes.core.ComparableNodesFactory.BetweenNodeFactory.BetweenRubyBasicObjectObjectNode((org.jruby.truffle.nodes.core.ComparableNodesFactory.BetweenNodeFactory.BetweenBaseNode) current);
            }

        }

        /**
         * Generic between state. It evaluates all three children untyped, checks the receiver on
         * every call and is not rewritten further.
         */
        @GeneratedBy(ComparableNodes.BetweenNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class BetweenGenericNode extends org.jruby.truffle.nodes.core.ComparableNodesFactory.BetweenNodeFactory.BetweenBaseNode {

            BetweenGenericNode(org.jruby.truffle.nodes.core.ComparableNodesFactory.BetweenNodeFactory.BetweenBaseNode previousNode) {
                super(previousNode);
            }

            /**
             * Runs the children in index order and delegates to the checked three-operand path.
             */
            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                Object arguments1Value_ = this.arguments[1].execute(frameValue);
                Object arguments2Value_ = this.arguments[2].execute(frameValue);
                return super.executeGeneric0(frameValue, arguments0Value_, arguments1Value_, arguments2Value_);
            }

            /**
             * Boxing wrapper around executeBoolean.
             */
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
             * Used by the rewrite into generic and by createGeneric.
             */
            static org.jruby.truffle.nodes.core.ComparableNodes.BetweenNode createSpecialization(org.jruby.truffle.nodes.core.ComparableNodes.BetweenNode current) {
                return new org.jruby.truffle.nodes.core.ComparableNodesFactory.BetweenNodeFactory.BetweenGenericNode((org.jruby.truffle.nodes.core.ComparableNodesFactory.BetweenNodeFactory.BetweenBaseNode) current);
            }

        }

    }

}
