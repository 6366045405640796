/*
 * Supplies node factories for seven SymbolNodes operations, plus the self-rewriting nodes that run
 * them, and getFactories returns all seven factory singletons in one list. Each node starts
 * uninitialized, evaluates its child argument nodes, and on first use replaces itself through
 * replace with a node specialized to the types it saw. If those types stop matching, it falls back
 * to a generic node that tests types on every call and throws UnsupportedSpecializationException
 * when none fit. The two-argument equality node also builds a polymorphic chain: a head evaluates
 * the children and passes the values through next0 to a list of specialized entries. That list
 * ends in an uninitialized tail that adds new entries until the tail sits more than six levels
 * below the head, at which point the whole chain turns generic.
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
import org.jruby.truffle.runtime.core.RubyArray;
import org.jruby.truffle.runtime.core.RubyProc;
import org.jruby.truffle.runtime.core.RubyString;
import org.jruby.truffle.runtime.core.RubySymbol;

/**
 * Holder for the per-operation factory classes and their node types; its private constructor keeps
 * it from being instantiated elsewhere, so it is reached through static members.
 */
@GeneratedBy(SymbolNodes.class)
public final class SymbolNodesFactory {

    private SymbolNodesFactory() {
    }

    /**
     * The seven singletons come in a fixed order, equality first and inspect last, and each
     * getInstance creates its factory on first use. Arrays.asList gives a fixed-size list, so
     * callers cannot add or remove entries.
     */
    public static List<NodeFactory<? extends CoreMethodNode>> getFactories() {
        return Arrays.<NodeFactory<? extends CoreMethodNode>>asList(EqualNodeFactory.getInstance(), AllSymbolsNodeFactory.getInstance(), EmptyNodeFactory.getInstance(), ToProcNodeFactory.getInstance(), ToSymNodeFactory.getInstance(), ToSNodeFactory.getInstance(), InspectNodeFactory.getInstance());
    }

    /**
     * Factory for the equality operation. Every one of its specializations requires the first
     * child value to be a RubySymbol; they differ only in how the second value is typed: int,
     * long, RubyString or RubySymbol.
     */
    @GeneratedBy(SymbolNodes.EqualNode.class)
    public static final class EqualNodeFactory implements NodeFactory<SymbolNodes.EqualNode> {

        private EqualNodeFactory() {
        }

        @Override
        public SymbolNodes.EqualNode createNode(Object... arguments) {
            // Exactly three values are accepted, in the order context, source section, child
            // array. Null passes each instanceof test, so createNode(null, null, null) builds a
            // node, while a two-element call or a String in the first slot throws
            // IllegalArgumentException.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * Reports the abstract node type, not the private specialization that create actually
         * returns.
         */
        @Override
        public Class<SymbolNodes.EqualNode> getNodeClass() {
            return SymbolNodes.EqualNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // One constructor shape, the same three types that createNode checks.
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two entries because the node evaluates two child nodes, arguments[0] and
            // arguments[1].
            return Arrays.asList(RubyNode.class, RubyNode.class);
        }

        /**
         * Starting state of a fresh equality node and also the tail of every polymorphic chain. It
         * holds no specialization; its first execution decides what replaces it.
         */
        @GeneratedBy(SymbolNodes.EqualNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class EqualUninitializedNode extends EqualBaseNode {

            EqualUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            /**
             * Copy form used when a new tail is appended to a chain; it clones the child array of
             * the node passed in.
             */
            EqualUninitializedNode(EqualBaseNode copy) {
                super(copy);
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                // Leaves compiled code and invalidates it before the tree is rewritten, because
                // executeAndSpecialize asserts that it never runs as part of compilation.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Both children are read generically here, since no type has been observed yet.
                Object arguments0Value_ = arguments[0].execute(frameValue);
                Object arguments1Value_ = arguments[1].execute(frameValue);
                // State 0 lets executeAndSpecialize try every specialization in the order int,
                // long, RubyString, RubySymbol. If isImplicitInteger accepts the second value, for
                // example, this node becomes EqualRubySymbolIntNode and the call's result comes
                // from that node's equal.
                return super.executeAndSpecialize(0, frameValue, arguments0Value_, arguments1Value_, "Uninitialized monomorphic");
            }

            /**
             * Boxes the boolean result as an Object; the catch returns the value carried by
             * UnexpectedResultException when the typed path cannot produce a boolean.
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
             * Runs when this node is the tail of a chain and no earlier entry's guards accepted
             * the values passed down by the head.
             */
            @Override
            protected boolean executePolymorphic(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Counts parent hops up to the nearest EqualPolymorphicNode. A tail directly under
                // the head gives depth 1; a tail under two specialized entries gives depth 3.
                Node root = this;
                int depth = 0;
                do {
                    // With assertions enabled, climbing past the tree top without meeting a
                    // polymorphic head fails here instead of looping on a null parent.
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth++;
                } while (!(root instanceof EqualPolymorphicNode));
                // Above six levels, the whole chain, head included, is replaced by
                // EqualGenericNode and the values are compared by executeGeneric. Depth 7, for
                // instance, means six entries sit between the head and this tail.
                if (depth > 6) {
                    return root.replace((EqualBaseNode) EqualGenericNode.createSpecialization((EqualBaseNode) root), "Polymorphic limit reached (" + 6 + ")").executeGeneric(arguments0Value, arguments1Value);
                } else {
                    // Gives this tail a fresh uninitialized successor first. The specialization
                    // that replaces this node copies next0, so the chain keeps an uninitialized
                    // end for the next new type.
                    next0 = new EqualUninitializedNode(this);
                    // The reason string records the depth against the limit, for example
                    // "Uninitialized polymorphic (3/6)" for a tail under two entries.
                    boolean result = executeAndSpecialize(0, frameValue, arguments0Value, arguments1Value, "Uninitialized polymorphic (" + depth + "/" + 6 + ")");
                    // executeAndSpecialize clears next0 only when it fell through to the generic
                    // rewrite. A non-null value therefore means a new entry joined the chain, and
                    // the head must recompute its cached second-argument type from all entries.
                    if (next0 != null) {
                        ((EqualPolymorphicNode) root).updateTypes((EqualPolymorphicNode) root);
                    }
                    return result;
                }
            }

            /**
             * Contributes no type, so the type walk started by the head ends at the tail.
             */
            @Override
            protected void updateTypes(EqualPolymorphicNode polymorphic) {
            }

            @Override
            public EqualBaseNode copyWithConstructor() {
                // Keeps the uninitialized state; the copy constructor clones the child array.
                return new EqualUninitializedNode(this);
            }

            static SymbolNodes.EqualNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new EqualUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * Singleton returned by getInstance; it stays null until the first call.
         */
        private static EqualNodeFactory equalNodeFactoryInstance;

        /**
         * Final state for equality: it tests types on each call through executeGeneric and makes
         * no further replace calls. Values that fit no specialization raise
         * UnsupportedSpecializationException.
         */
        @GeneratedBy(SymbolNodes.EqualNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class EqualGenericNode extends EqualBaseNode {

            /**
             * Copies from the node being replaced, which may be a polymorphic head. next0 is not
             * carried over, so the chain below it is dropped.
             */
            EqualGenericNode(EqualBaseNode copy) {
                super(copy);
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                // Both children are evaluated generically on every call; no typed execute method
                // is used in this state.
                Object arguments0Value_ = arguments[0].execute(frameValue);
                Object arguments1Value_ = arguments[1].execute(frameValue);
                return super.executeGeneric(arguments0Value_, arguments1Value_);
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

            @Override
            protected boolean executePolymorphic(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // Throws AssertionError if called. A generic node replaces a whole chain or a
                // standalone node rather than joining a chain as an entry.
                throw new AssertionError("Should not be reached.");
            }

            @Override
            protected void updateTypes(EqualPolymorphicNode polymorphic) {
            }

            @Override
            public EqualBaseNode copyWithConstructor() {
                return new EqualGenericNode(this);
            }

            static SymbolNodes.EqualNode createSpecialization(SymbolNodes.EqualNode current) {
                return new EqualGenericNode((EqualBaseNode) current);
            }

        }

        /**
         * Head of a polymorphic chain. Only the head evaluates the two child nodes; it then hands
         * the values to next0, and each entry tests its own guards and forwards what it rejects.
         * Entries below the head have their child slots set to null.
         */
        @GeneratedBy(SymbolNodes.EqualNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class EqualPolymorphicNode extends EqualBaseNode {

            @CompilerDirectives.CompilationFinal
            private Class<?> arguments0ValuePolymorphicType;
            /**
             * Type shared by every chain entry for the second value, written only through
             * updateArguments1ValueType and the failure path below. It is null before any update,
             * int, long, RubyString or RubySymbol while all entries agree, and Object once they
             * differ. CompilationFinal lets compiled code treat it as a constant, which is why
             * writes first invalidate.
             */
            @CompilerDirectives.CompilationFinal
            private Class<?> arguments1ValuePolymorphicType;

            EqualPolymorphicNode(EqualBaseNode copy) {
                super(copy);
                // Takes over the chain of the node it replaces. In executeAndSpecialize that
                // node's next0 is null, and the field is set to the first entry right after
                // construction.
                next0 = copy.next0;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value_ = arguments[0].execute(frameValue);
                Object arguments1Value_;
                try {
                    // Picks the typed execute method matching the cached type, so a chain whose
                    // entries all expect RubyString reads arguments[1] with executeString. With
                    // null or Object, the value is read generically.
                    if (arguments1ValuePolymorphicType == int.class) {
                        arguments1Value_ = arguments[1].executeIntegerFixnum(frameValue);
                    } else if (arguments1ValuePolymorphicType == long.class) {
                        arguments1Value_ = arguments[1].executeLongFixnum(frameValue);
                    } else if (arguments1ValuePolymorphicType == RubyString.class) {
                        arguments1Value_ = arguments[1].executeString(frameValue);
                    } else if (arguments1ValuePolymorphicType == RubySymbol.class) {
                        arguments1Value_ = arguments[1].executeRubySymbol(frameValue);
                    } else {
                        arguments1Value_ = arguments[1].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    // A typed read that returned another type widens the cache to Object
                    // permanently, after invalidating compiled code. The actual value, taken from
                    // the exception, still goes down the chain.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    this.arguments1ValuePolymorphicType = Object.class;
                    return next0.executePolymorphic(frameValue, arguments0Value_, ex.getResult());
                }
                // The head never calls equal itself; the first entry whose guards accept the
                // values produces the result.
                return next0.executePolymorphic(frameValue, arguments0Value_, arguments1Value_);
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
             * Starts the type walk at the first entry. Each specialized entry reports its type and
             * forwards to its own next0 until the uninitialized tail stops the walk.
             */
            @Override
            protected void updateTypes(EqualPolymorphicNode polymorphic) {
                next0.updateTypes(polymorphic);
            }

            /**
             * Merges one entry's type into the cache. Example with entries int then RubyString:
             * the first report turns null into int, and the second turns int into Object because
             * the types differ. Once the cache is Object it stays Object, since later reports can
             * never equal Object.
             */
            protected void updateArguments1ValueType(Class<?> type) {
                if (this.arguments1ValuePolymorphicType == null) {
                    this.arguments1ValuePolymorphicType = type;
                } else if (this.arguments1ValuePolymorphicType != type) {
                    this.arguments1ValuePolymorphicType = Object.class;
                }

            }

            @Override
            public EqualBaseNode copyWithConstructor() {
                return new EqualPolymorphicNode(this);
            }

            /**
             * The head is not its own chain entry, so this part of the chain protocol is never
             * expected to run on it.
             */
            @Override
            protected boolean executePolymorphic(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                throw new AssertionError("Should not be reached.");
            }

        }

        /**
         * Specialization for a RubySymbol paired with a value the type system treats as an int. It
         * is tried first in executeAndSpecialize.
         */
        @GeneratedBy(SymbolNodes.EqualNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class EqualRubySymbolIntNode extends EqualBaseNode {

            /**
             * Class of the original second value, as given by getImplicitIntegerClass. With
             * int.class the child is read by executeIntegerFixnum; any other class makes
             * executeArgumentsInt1 read generically and unbox.
             */
            private final Class<?> arguments1ValueImplicitType;

            /**
             * Keeps the next0 of the node it replaces. Inside a chain this preserves the
             * uninitialized successor; for a standalone node, next0 stays null.
             */
            EqualRubySymbolIntNode(EqualBaseNode copy, Class<?> arguments1ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                RubySymbol arguments0Value_;
                try {
                    // Monomorphic fast path: both children are read with typed execute methods and
                    // no guards are evaluated.
                    arguments0Value_ = arguments[0].executeRubySymbol(frameValue);
                } catch (UnexpectedResultException ex) {
                    // When the first value is not a RubySymbol, the second child is still
                    // evaluated before rewriting, so each child runs exactly once on this call.
                    // State 1 keeps this int specialization out of the retry.
                    Object arguments1Value_ = arguments[1].execute(frameValue);
                    return super.executeAndSpecialize(1, frameValue, ex.getResult(), arguments1Value_, "Expected arguments0Value instanceof RubySymbol");
                }
                int arguments1Value_;
                try {
                    arguments1Value_ = executeArgumentsInt1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // A failed int read keeps the symbol already computed. Long, RubyString or
                    // RubySymbol may still match and replace this node directly; only if none does
                    // is the node turned into a polymorphic chain.
                    return super.executeAndSpecialize(1, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof int");
                }
                // Receives the already-unboxed int, so no conversion happens on this path.
                return super.equal(arguments0Value_, arguments1Value_);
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

            @Override
            protected boolean executePolymorphic(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // Chain entry: the guards test both values against this entry's stored implicit
                // type, and asImplicitInteger performs the same conversion used on the fast path.
                // A miss forwards the values unchanged to next0.
                if (RubyTypesGen.RUBYTYPES.isRubySymbol(arguments0Value) && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value, arguments1ValueImplicitType)) {
                    RubySymbol arguments0Value_ = RubyTypesGen.RUBYTYPES.asRubySymbol(arguments0Value);
                    int arguments1Value_ = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value, arguments1ValueImplicitType);
                    return super.equal(arguments0Value_, arguments1Value_);
                } else {
                    return next0.executePolymorphic(frameValue, arguments0Value, arguments1Value);
                }
            }

            @Override
            protected void updateTypes(EqualPolymorphicNode polymorphic) {
                // Reports int to the head before forwarding, so a chain holding only int entries
                // lets the head read the second child with executeIntegerFixnum.
                polymorphic.updateArguments1ValueType(int.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public EqualBaseNode copyWithConstructor() {
                // The copy keeps the implicit source class, so a chain entry made from this node
                // converts values the same way.
                return new EqualRubySymbolIntNode(this, arguments1ValueImplicitType);
            }

            static SymbolNodes.EqualNode createSpecialization(SymbolNodes.EqualNode current, Class<?> arguments1ValueImplicitType) {
                return new EqualRubySymbolIntNode((EqualBaseNode) current, arguments1ValueImplicitType);
            }

        }

        /**
         * Same shape as the int entry, but for long values. executeAndSpecialize chooses it only
         * when isImplicitLong accepts a value and either isImplicitInteger rejected it or state 1
         * ruled the int case out.
         */
        @GeneratedBy(SymbolNodes.EqualNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class EqualRubySymbolLongNode extends EqualBaseNode {

            /**
             * Class of the original second value from getImplicitLongClass; long.class selects
             * executeLongFixnum, and anything else selects the generic read and unbox in
             * executeArgumentsLong1.
             */
            private final Class<?> arguments1ValueImplicitType;

            EqualRubySymbolLongNode(EqualBaseNode copy, Class<?> arguments1ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                RubySymbol arguments0Value_;
                try {
                    arguments0Value_ = arguments[0].executeRubySymbol(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value_ = arguments[1].execute(frameValue);
                    // State 2 tells executeAndSpecialize that int and long have both been passed,
                    // so only RubyString or RubySymbol remain as direct replacements.
                    return super.executeAndSpecialize(2, frameValue, ex.getResult(), arguments1Value_, "Expected arguments0Value instanceof RubySymbol");
                }
                long arguments1Value_;
                try {
                    arguments1Value_ = executeArgumentsLong1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // For example, a RubyString second value here moves the node to
                    // EqualRubySymbolRubyStringNode, because state 2 still permits the RubyString
                    // test, which requires a state below 3.
                    return super.executeAndSpecialize(2, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof long");
                }
                return super.equal(arguments0Value_, arguments1Value_);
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

            @Override
            protected boolean executePolymorphic(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // Guards mirror the fast path through isImplicitLong with the stored class; a
                // value they reject goes to the next entry.
                if (RubyTypesGen.RUBYTYPES.isRubySymbol(arguments0Value) && RubyTypesGen.RUBYTYPES.isImplicitLong(arguments1Value, arguments1ValueImplicitType)) {
                    RubySymbol arguments0Value_ = RubyTypesGen.RUBYTYPES.asRubySymbol(arguments0Value);
                    long arguments1Value_ = RubyTypesGen.RUBYTYPES.asImplicitLong(arguments1Value, arguments1ValueImplicitType);
                    return super.equal(arguments0Value_, arguments1Value_);
                } else {
                    return next0.executePolymorphic(frameValue, arguments0Value, arguments1Value);
                }
            }

            @Override
            protected void updateTypes(EqualPolymorphicNode polymorphic) {
                // Reporting long means a chain that also holds an int entry widens the head's
                // cached type to Object.
                polymorphic.updateArguments1ValueType(long.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public EqualBaseNode copyWithConstructor() {
                return new EqualRubySymbolLongNode(this, arguments1ValueImplicitType);
            }

            static SymbolNodes.EqualNode createSpecialization(SymbolNodes.EqualNode current, Class<?> arguments1ValueImplicitType) {
                return new EqualRubySymbolLongNode((EqualBaseNode) current, arguments1ValueImplicitType);
            }

        }

        /**
         * Specialization for a RubySymbol paired with a RubyString. No implicit conversion is
         * involved, so the second child is read with executeString directly.
         */
        @GeneratedBy(SymbolNodes.EqualNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class EqualRubySymbolRubyStringNode extends EqualBaseNode {

            EqualRubySymbolRubyStringNode(EqualBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                RubySymbol arguments0Value_;
                try {
                    arguments0Value_ = arguments[0].executeRubySymbol(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value_ = arguments[1].execute(frameValue);
                    // State 3 leaves RubySymbol as the only specialization still worth trying for
                    // a symbol first value.
                    return super.executeAndSpecialize(3, frameValue, ex.getResult(), arguments1Value_, "Expected arguments0Value instanceof RubySymbol");
                }
                RubyString arguments1Value_;
                try {
                    arguments1Value_ = arguments[1].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    // If the second value is now a RubySymbol, the node becomes
                    // EqualRubySymbolNode. Any other type turns a standalone node into a chain
                    // whose first entry is a copy of this RubyString node.
                    return super.executeAndSpecialize(3, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof RubyString");
                }
                return super.equal(arguments0Value_, arguments1Value_);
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

            @Override
            protected boolean executePolymorphic(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // Plain instance tests are used here, since RubyString has no implicit source
                // class to remember.
                if (RubyTypesGen.RUBYTYPES.isRubySymbol(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value)) {
                    RubySymbol arguments0Value_ = RubyTypesGen.RUBYTYPES.asRubySymbol(arguments0Value);
                    RubyString arguments1Value_ = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                    return super.equal(arguments0Value_, arguments1Value_);
                } else {
                    return next0.executePolymorphic(frameValue, arguments0Value, arguments1Value);
                }
            }

            @Override
            protected void updateTypes(EqualPolymorphicNode polymorphic) {
                // A chain of RubyString entries only lets the head read the second child with
                // executeString.
                polymorphic.updateArguments1ValueType(RubyString.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public EqualBaseNode copyWithConstructor() {
                return new EqualRubySymbolRubyStringNode(this);
            }

            static SymbolNodes.EqualNode createSpecialization(SymbolNodes.EqualNode current) {
                return new EqualRubySymbolRubyStringNode((EqualBaseNode) current);
            }

        }

        /**
         * Last specialization: both values are RubySymbols. A failure passes state 4, which skips
         * the whole typed block in executeAndSpecialize, so a standalone node goes straight to a
         * polymorphic chain.
         */
        @GeneratedBy(SymbolNodes.EqualNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class EqualRubySymbolNode extends EqualBaseNode {

            EqualRubySymbolNode(EqualBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                RubySymbol arguments0Value_;
                try {
                    arguments0Value_ = arguments[0].executeRubySymbol(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value_ = arguments[1].execute(frameValue);
                    // Evaluating the second child here keeps the rule that each child runs once
                    // per call, even on the rewrite path.
                    return super.executeAndSpecialize(4, frameValue, ex.getResult(), arguments1Value_, "Expected arguments0Value instanceof RubySymbol");
                }
                RubySymbol arguments1Value_;
                try {
                    arguments1Value_ = arguments[1].executeRubySymbol(frameValue);
                } catch (UnexpectedResultException ex) {
                    // Example: a RubySymbol node that meets a symbol and an int builds a chain.
                    // Its uninitialized tail then adds an int entry, and the head's cached type
                    // becomes Object because RubySymbol and int differ.
                    return super.executeAndSpecialize(4, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof RubySymbol");
                }
                return super.equal(arguments0Value_, arguments1Value_);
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

            @Override
            protected boolean executePolymorphic(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // Both guards are plain symbol tests, so this entry accepts any pair of
                // RubySymbols passed down the chain.
                if (RubyTypesGen.RUBYTYPES.isRubySymbol(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubySymbol(arguments1Value)) {
                    RubySymbol arguments0Value_ = RubyTypesGen.RUBYTYPES.asRubySymbol(arguments0Value);
                    RubySymbol arguments1Value_ = RubyTypesGen.RUBYTYPES.asRubySymbol(arguments1Value);
                    return super.equal(arguments0Value_, arguments1Value_);
                } else {
                    return next0.executePolymorphic(frameValue, arguments0Value, arguments1Value);
                }
            }

            @Override
            protected void updateTypes(EqualPolymorphicNode polymorphic) {
                // Reports RubySymbol, which is also what the head uses when this is the chain's
                // only entry.
                polymorphic.updateArguments1ValueType(RubySymbol.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public EqualBaseNode copyWithConstructor() {
                return new EqualRubySymbolNode(this);
            }

            static SymbolNodes.EqualNode createSpecialization(SymbolNodes.EqualNode current) {
                return new EqualRubySymbolNode((EqualBaseNode) current);
            }

        }

        /**
         * Shared state and rewrite logic for every equality node: the child array, the next0 link
         * used by polymorphic chains, and executeAndSpecialize, which chooses each replacement.
         */
        @GeneratedBy(SymbolNodes.EqualNode.class)
        private abstract static class EqualBaseNode extends SymbolNodes.EqualNode {

            /**
             * Two operand children. Chain entries hold a cloned array whose slots are null, so
             * only the head or a standalone node evaluates children.
             */
            @Children @SuppressWarnings("unused") protected final RubyNode[] arguments;

            /**
             * Successor in a polymorphic chain, or null for a node standing alone in the tree.
             * executeAndSpecialize relies on this to tell a monomorphic node from a chain member.
             */
            @Child protected EqualBaseNode next0;

            EqualBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * Clones the child array, so nulling slots in a chain entry's copy leaves the array of
             * the node it was copied from untouched.
             */
            EqualBaseNode(EqualBaseNode copy) {
                super(copy);
                this.arguments = copy.arguments.clone();
            }

            /**
             * Chain protocol: a node handles the values if its guards accept them, and otherwise
             * passes them to next0.
             */
            protected abstract boolean executePolymorphic(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value);

            /**
             * Default step of the type walk: contribute nothing and forward if there is a
             * successor. Specialized entries report their own type before calling this.
             */
            protected void updateTypes(EqualPolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            /**
             * Reads the second child as an int. With implicit type int.class the typed
             * executeIntegerFixnum is used; otherwise the value is evaluated generically, checked
             * by expectIntegerFixnum and unboxed. A mismatch surfaces as the declared
             * UnexpectedResultException, which callers turn into a rewrite.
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
             * Long counterpart of executeArgumentsInt1: long.class selects executeLongFixnum, and
             * any other stored class selects the generic read with expectLongFixnum and
             * unboxLongFixnum.
             */
            protected final long executeArgumentsLong1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                long arguments1Value;
                if (arguments1ValueImplicitType == long.class) {
                    arguments1Value = arguments[1].executeLongFixnum(frameValue);
                } else {
                    arguments1Value = RubyTypesGen.RUBYTYPES.unboxLongFixnum(RubyTypesGen.RUBYTYPES.expectLongFixnum(arguments[1].execute(frameValue)));
                }
                return arguments1Value;
            }

            /**
             * Each subclass returns a same-class copy. executeAndSpecialize needs this to keep the
             * current specialization as the first chain entry when a node becomes polymorphic.
             */
            public abstract EqualBaseNode copyWithConstructor();

            /**
             * minimumState is the number of the specialization that just failed: 0 for an
             * uninitialized node, then 1 int, 2 long, 3 RubyString, 4 RubySymbol. Only
             * higher-numbered specializations are retried, so a node never rewrites back into
             * itself or into an earlier type.
             */
            protected final boolean executeAndSpecialize(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                // Asserts that this path is never compiled; the uninitialized nodes transfer to
                // the interpreter before they reach it.
                CompilerAsserts.neverPartOfCompilation();
                // Built once and shared by whichever replace call runs below.
                String message = createInfo(reason, arguments0Value, arguments1Value);
                // Every specialization needs a RubySymbol first value, and state 4 means all four
                // have already failed, so the block is skipped in that case.
                if (minimumState < 4 && RubyTypesGen.RUBYTYPES.isRubySymbol(arguments0Value)) {
                    RubySymbol arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubySymbol(arguments0Value);
                    if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value)) {
                        int arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value);
                        // The class of the original value is kept, so the new node repeats the
                        // same implicit conversion on later reads.
                        Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitIntegerClass(arguments1Value);
                        // replace returns the new node, and its equal computes this call's result
                        // from the values already cast.
                        return replace((EqualBaseNode) EqualRubySymbolIntNode.createSpecialization(this, arguments1ValueImplicitType), message).equal(arguments0ValueCast, arguments1ValueCast);
                    } else if (minimumState < 2 && RubyTypesGen.RUBYTYPES.isImplicitLong(arguments1Value)) {
                        long arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitLong(arguments1Value);
                        // Reached only when the int test was skipped or failed, so a value
                        // accepted by both tests still becomes an int node at state 0.
                        Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitLongClass(arguments1Value);
                        return replace((EqualBaseNode) EqualRubySymbolLongNode.createSpecialization(this, arguments1ValueImplicitType), message).equal(arguments0ValueCast, arguments1ValueCast);
                    } else if (minimumState < 3 && RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value)) {
                        RubyString arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                        // Example: a long node that meets a symbol and a RubyString passes state
                        // 2; the int and long tests are skipped, and this test succeeds because 2
                        // is below 3.
                        return replace((EqualBaseNode) EqualRubySymbolRubyStringNode.createSpecialization(this), message).equal(arguments0ValueCast, arguments1ValueCast);
                    } else if (RubyTypesGen.RUBYTYPES.isRubySymbol(arguments1Value)) {
                        RubySymbol arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubySymbol(arguments1Value);
                        return replace((EqualBaseNode) EqualRubySymbolNode.createSpecialization(this), message).equal(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                // A standalone specialized node that matches nothing becomes a chain rather than
                // generic. The chain is the head, then a copy of this node, then an uninitialized
                // tail, so types this node handled keep their fast path.
                if (next0 == null && minimumState > 0) {
                    EqualBaseNode currentCopy = copyWithConstructor();
                    // The copy sits inside the chain and receives its values from the head, so its
                    // own child slots are cleared; the clone in the copy constructor keeps this
                    // from touching the head's array.
                    currentCopy.arguments[0] = null;
                    currentCopy.arguments[1] = null;
                    // The uninitialized tail lets the next unmatched type add an entry instead of
                    // rewriting the chain.
                    currentCopy.next0 = new EqualUninitializedNode(currentCopy);
                    // The head clones this node's children and starts with this node's next0,
                    // which is null on this path; the line after links it to the copy.
                    EqualPolymorphicNode polymorphic = new EqualPolymorphicNode(this);
                    polymorphic.next0 = currentCopy;
                    replace(polymorphic, message);
                    // The failing values go to the new tail, which specializes for them in place,
                    // normally one level under the copy (depth 2).
                    return currentCopy.next0.executePolymorphic(frameValue, arguments0Value, arguments1Value);
                } else {
                    // Generic fallback. A chain member clears next0 and climbs to its polymorphic
                    // head, so the whole chain is replaced; a standalone node at state 0 replaces
                    // only itself.
                    Node root = this;
                    if (next0 != null) {
                        // Clearing next0 is also the signal the uninitialized tail checks after
                        // this call, telling it not to ask the head to recompute types.
                        next0 = null;
                        do {
                            assert root != null : "No polymorphic parent node.";
                            root = root.getParent();
                        } while (!(root instanceof EqualPolymorphicNode));
                    }
                    // The generic node then compares these same values; if they fit no
                    // specialization it throws UnsupportedSpecializationException.
                    return root.replace((EqualBaseNode) EqualGenericNode.createSpecialization((EqualBaseNode) root), message).executeGeneric(arguments0Value, arguments1Value);
                }
            }

            /**
             * Uses the same type tests in the same order as executeAndSpecialize, but never
             * rewrites. Values that fit none of the four pairs, such as a first value that is not
             * a RubySymbol, raise UnsupportedSpecializationException naming both child nodes and
             * both values.
             */
            @CompilerDirectives.SlowPath
            protected final boolean executeGeneric(Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubySymbol(arguments0Value)) {
                    RubySymbol arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubySymbol(arguments0Value);
                    if (RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value)) {
                        int arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value);
                        return super.equal(arguments0ValueCast, arguments1ValueCast);
                    } else if (RubyTypesGen.RUBYTYPES.isImplicitLong(arguments1Value)) {
                        long arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitLong(arguments1Value);
                        return super.equal(arguments0ValueCast, arguments1ValueCast);
                    } else if (RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value)) {
                        RubyString arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                        return super.equal(arguments0ValueCast, arguments1ValueCast);
                    } else if (RubyTypesGen.RUBYTYPES.isRubySymbol(arguments1Value)) {
                        RubySymbol arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubySymbol(arguments1Value);
                        return super.equal(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {arguments[0], arguments[1]}, arguments0Value, arguments1Value);
            }

            /**
             * With DetailedRewriteReasons on, the reason is extended with both values and their
             * simple class names, for example "Uninitialized monomorphic (arguments0Value =
             * <value> (RubySymbol), arguments1Value = null)". A null value gets no class suffix,
             * which avoids calling getClass on it.
             */
            protected static String createInfo(String message, Object arguments0Value, Object arguments1Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("arguments0Value").append(" = ").append(arguments0Value);
                    if (arguments0Value != null) {
                        builder.append(" (").append(arguments0Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(", ");
                    builder.append("arguments1Value").append(" = ").append(arguments1Value);
                    if (arguments1Value != null) {
                        builder.append(" (").append(arguments1Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(")");
                    return builder.toString();
                } else {
                    // With the option off, the bare reason is returned and no StringBuilder is
                    // allocated.
                    return message;
                }
            }

        }

        /**
         * Builds a generic node from any existing equality node, copying its children. The cast
         * throws ClassCastException for a node not built by this factory.
         */
        public static SymbolNodes.EqualNode createGeneric(SymbolNodes.EqualNode thisNode) {
            return EqualGenericNode.createSpecialization(thisNode);
        }

        /**
         * Entry point used by createNode: every new equality node starts uninitialized.
         */
        public static SymbolNodes.EqualNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return EqualUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Lazily creates the singleton on first call and returns the same instance afterwards.
         */
        public static NodeFactory<SymbolNodes.EqualNode> getInstance() {
            if (equalNodeFactoryInstance == null) {
                equalNodeFactoryInstance = new EqualNodeFactory();
            }
            return equalNodeFactoryInstance;
        }

    }
    /**
     * Factory for the argument-less operation, whose node returns the inherited allSymbols()
     * result. It has one state and never calls replace.
     */
    @GeneratedBy(SymbolNodes.AllSymbolsNode.class)
    public static final class AllSymbolsNodeFactory implements NodeFactory<SymbolNodes.AllSymbolsNode> {

        private AllSymbolsNodeFactory() {
        }

        @Override
        public SymbolNodes.AllSymbolsNode createNode(Object... arguments) {
            // Same three-value check as the other factories; the child array is stored in the
            // node, but the node never evaluates it.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<SymbolNodes.AllSymbolsNode> getNodeClass() {
            return SymbolNodes.AllSymbolsNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // An empty execution signature: the operation takes no child values.
            return Arrays.asList();
        }

        /**
         * Sole node type for this operation. It is created directly in its final state, so there
         * is no uninitialized or generic variant.
         */
        @GeneratedBy(SymbolNodes.AllSymbolsNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class AllSymbolsDefaultNode extends AllSymbolsBaseNode {

            AllSymbolsDefaultNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
                // Ignores the frame and the children; the result comes entirely from the inherited
                // allSymbols.
                return super.allSymbols();
            }

            /**
             * Returns the RubyArray as an Object; the catch only matters if executeArray throws
             * UnexpectedResultException.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyArray value = executeArray(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static SymbolNodes.AllSymbolsNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new AllSymbolsDefaultNode(context, sourceSection, arguments);
            }

        }

        /**
         * Singleton for getInstance; null until first requested.
         */
        private static AllSymbolsNodeFactory allSymbolsNodeFactoryInstance;

        @GeneratedBy(SymbolNodes.AllSymbolsNode.class)
        private abstract static class AllSymbolsBaseNode extends SymbolNodes.AllSymbolsNode {

            /**
             * Holds the children supplied through createNode even though this operation reads none
             * of them.
             */
            @Children @SuppressWarnings("unused") protected final RubyNode[] arguments;

            AllSymbolsBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

        }

        /**
         * Unlike the other factories, this one offers no createGeneric, because the node has
         * nothing to specialize on.
         */
        public static SymbolNodes.AllSymbolsNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return AllSymbolsDefaultNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Creates the singleton lazily; later calls return the same object.
         */
        public static NodeFactory<SymbolNodes.AllSymbolsNode> getInstance() {
            if (allSymbolsNodeFactoryInstance == null) {
                allSymbolsNodeFactoryInstance = new AllSymbolsNodeFactory();
            }
            return allSymbolsNodeFactoryInstance;
        }

    }
    /**
     * Factory for a one-argument boolean operation backed by the inherited empty(RubySymbol). Its
     * states go uninitialized, then RubySymbol, then generic, with no chain.
     */
    @GeneratedBy(SymbolNodes.EmptyNode.class)
    public static final class EmptyNodeFactory implements NodeFactory<SymbolNodes.EmptyNode> {

        private EmptyNodeFactory() {
        }

        @Override
        public SymbolNodes.EmptyNode createNode(Object... arguments) {
            // Rejects anything but three suitably typed values; for example, a single RubyNode in
            // the third slot instead of a RubyNode[] throws IllegalArgumentException.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<SymbolNodes.EmptyNode> getNodeClass() {
            return SymbolNodes.EmptyNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One child, the value whose emptiness is tested.
            return Arrays.asList(RubyNode.class);
        }

        /**
         * Initial state; its first run picks the RubySymbol or generic node depending on the
         * value's type.
         */
        @GeneratedBy(SymbolNodes.EmptyNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class EmptyUninitializedNode extends EmptyBaseNode {

            EmptyUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                // Rewriting changes the tree, so compiled code is discarded before the child is
                // evaluated.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value_ = arguments[0].execute(frameValue);
                // State 0 means the RubySymbol specialization has not yet been tried.
                return super.executeAndSpecialize(0, frameValue, arguments0Value_, "Uninitialized monomorphic");
            }

            /**
             * The boolean is boxed for callers that use the untyped execute.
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

            static SymbolNodes.EmptyNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new EmptyUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * Lazily filled by getInstance.
         */
        private static EmptyNodeFactory emptyNodeFactoryInstance;

        /**
         * Terminal state for this operation: it accepts any value and lets executeGeneric decide
         * per call.
         */
        @GeneratedBy(SymbolNodes.EmptyNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class EmptyGenericNode extends EmptyBaseNode {

            EmptyGenericNode(EmptyBaseNode copy) {
                super(copy);
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value_ = arguments[0].execute(frameValue);
                // A non-symbol value throws UnsupportedSpecializationException on every call,
                // since no further rewrite follows.
                return super.executeGeneric(arguments0Value_);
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

            static SymbolNodes.EmptyNode createSpecialization(SymbolNodes.EmptyNode current) {
                return new EmptyGenericNode((EmptyBaseNode) current);
            }

        }

        /**
         * Fast state used after the first value seen was a RubySymbol.
         */
        @GeneratedBy(SymbolNodes.EmptyNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class EmptyRubySymbolNode extends EmptyBaseNode {

            EmptyRubySymbolNode(EmptyBaseNode copy) {
                super(copy);
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                RubySymbol arguments0Value_;
                try {
                    // executeRubySymbol yields the symbol without a separate guard; any other
                    // result arrives through the exception.
                    arguments0Value_ = arguments[0].executeRubySymbol(frameValue);
                } catch (UnexpectedResultException ex) {
                    // State 1 rules out the RubySymbol specialization, so the node becomes
                    // generic, which then throws for this same non-symbol value.
                    return super.executeAndSpecialize(1, frameValue, ex.getResult(), "Expected arguments0Value instanceof RubySymbol");
                }
                return super.empty(arguments0Value_);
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

            static SymbolNodes.EmptyNode createSpecialization(SymbolNodes.EmptyNode current) {
                return new EmptyRubySymbolNode((EmptyBaseNode) current);
            }

        }

        /**
         * Shared children and rewrite logic for the emptiness nodes.
         */
        @GeneratedBy(SymbolNodes.EmptyNode.class)
        private abstract static class EmptyBaseNode extends SymbolNodes.EmptyNode {

            @Children @SuppressWarnings("unused") protected final RubyNode[] arguments;

            EmptyBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            EmptyBaseNode(EmptyBaseNode copy) {
                super(copy);
                // Each rewritten node owns a cloned child array, as in the other base nodes here.
                this.arguments = copy.arguments.clone();
            }

            /**
             * State 0 tries the RubySymbol specialization; any other state, or a non-symbol value,
             * selects the generic node. Example: an uninitialized node whose child yields a
             * RubySymbol becomes EmptyRubySymbolNode and returns empty of that symbol.
             */
            protected final boolean executeAndSpecialize(int minimumState, VirtualFrame frameValue, Object arguments0Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo(reason, arguments0Value);
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubySymbol(arguments0Value)) {
                    RubySymbol arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubySymbol(arguments0Value);
                    return replace((EmptyBaseNode) EmptyRubySymbolNode.createSpecialization(this), message).empty(arguments0ValueCast);
                } else {
                    return replace((EmptyBaseNode) EmptyGenericNode.createSpecialization(this), message).executeGeneric(arguments0Value);
                }
            }

            /**
             * The single RubySymbol test is repeated on each call; anything else raises
             * UnsupportedSpecializationException naming arguments[0].
             */
            @CompilerDirectives.SlowPath
            protected final boolean executeGeneric(Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isRubySymbol(arguments0Value)) {
                    RubySymbol arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubySymbol(arguments0Value);
                    return super.empty(arguments0ValueCast);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {arguments[0]}, arguments0Value);
            }

            /**
             * Reason text in the same format as the equality version, with one value: "reason
             * (arguments0Value = <value> (ClassName))".
             */
            protected static String createInfo(String message, Object arguments0Value) {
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
         * Converts an existing emptiness node to the generic state, keeping its children.
         */
        public static SymbolNodes.EmptyNode createGeneric(SymbolNodes.EmptyNode thisNode) {
            return EmptyGenericNode.createSpecialization(thisNode);
        }

        /**
         * New emptiness nodes always start uninitialized.
         */
        public static SymbolNodes.EmptyNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return EmptyUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Lazy singleton accessor for this factory.
         */
        public static NodeFactory<SymbolNodes.EmptyNode> getInstance() {
            if (emptyNodeFactoryInstance == null) {
                emptyNodeFactoryInstance = new EmptyNodeFactory();
            }
            return emptyNodeFactoryInstance;
        }

    }
    /**
     * Factory for the one-argument operation returning a RubyProc from the inherited
     * toProc(RubySymbol), with the same three-state pattern as the emptiness factory.
     */
    @GeneratedBy(SymbolNodes.ToProcNode.class)
    public static final class ToProcNodeFactory implements NodeFactory<SymbolNodes.ToProcNode> {

        private ToProcNodeFactory() {
        }

        @Override
        public SymbolNodes.ToProcNode createNode(Object... arguments) {
            // Null entries pass the checks, so a node can be built with a null context or source
            // section; the three-element length is the only hard requirement.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<SymbolNodes.ToProcNode> getNodeClass() {
            return SymbolNodes.ToProcNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One child, whose value must be a RubySymbol to produce a result.
            return Arrays.asList(RubyNode.class);
        }

        /**
         * First state; it evaluates the child generically, because no type has been observed.
         */
        @GeneratedBy(SymbolNodes.ToProcNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class ToProcUninitializedNode extends ToProcBaseNode {

            ToProcUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public RubyProc executeRubyProc(VirtualFrame frameValue) throws UnexpectedResultException {
                // The rewrite below runs in the interpreter only.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value_ = arguments[0].execute(frameValue);
                // A RubySymbol value leads to ToProcRubySymbolNode; anything else leads straight
                // to the generic node.
                return super.executeAndSpecialize(0, frameValue, arguments0Value_, "Uninitialized monomorphic");
            }

            /**
             * Wraps the typed result; a RubyProc needs no boxing, so only the exception path
             * differs.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyProc value = executeRubyProc(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static SymbolNodes.ToProcNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new ToProcUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * Singleton instance; created on demand.
         */
        private static ToProcNodeFactory toProcNodeFactoryInstance;

        /**
         * Generic state for toProc: checks the value's type each time and throws
         * UnsupportedSpecializationException for non-symbols.
         */
        @GeneratedBy(SymbolNodes.ToProcNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class ToProcGenericNode extends ToProcBaseNode {

            ToProcGenericNode(ToProcBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyProc executeRubyProc(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value_ = arguments[0].execute(frameValue);
                // No rewrite happens here; every call goes through the slow-path check.
                return super.executeGeneric(arguments0Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyProc value = executeRubyProc(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static SymbolNodes.ToProcNode createSpecialization(SymbolNodes.ToProcNode current) {
                return new ToProcGenericNode((ToProcBaseNode) current);
            }

        }

        /**
         * Specialized state for a RubySymbol child value.
         */
        @GeneratedBy(SymbolNodes.ToProcNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ToProcRubySymbolNode extends ToProcBaseNode {

            ToProcRubySymbolNode(ToProcBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyProc executeRubyProc(VirtualFrame frameValue) throws UnexpectedResultException {
                RubySymbol arguments0Value_;
                try {
                    arguments0Value_ = arguments[0].executeRubySymbol(frameValue);
                } catch (UnexpectedResultException ex) {
                    // A non-symbol value moves this node to the generic state, because state 1
                    // excludes the RubySymbol case.
                    return super.executeAndSpecialize(1, frameValue, ex.getResult(), "Expected arguments0Value instanceof RubySymbol");
                }
                // Result comes directly from the inherited toProc with the typed symbol.
                return super.toProc(arguments0Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyProc value = executeRubyProc(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static SymbolNodes.ToProcNode createSpecialization(SymbolNodes.ToProcNode current) {
                return new ToProcRubySymbolNode((ToProcBaseNode) current);
            }

        }

        /**
         * Children and rewrite logic shared by the toProc nodes.
         */
        @GeneratedBy(SymbolNodes.ToProcNode.class)
        private abstract static class ToProcBaseNode extends SymbolNodes.ToProcNode {

            @Children @SuppressWarnings("unused") protected final RubyNode[] arguments;

            ToProcBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            ToProcBaseNode(ToProcBaseNode copy) {
                super(copy);
                // Cloned child array, so the replacement and the replaced node do not share one
                // array object.
                this.arguments = copy.arguments.clone();
            }

            /**
             * Two outcomes only: state 0 with a RubySymbol value gives the RubySymbol node;
             * everything else gives the generic node, which evaluates the value once more through
             * executeGeneric.
             */
            protected final RubyProc executeAndSpecialize(int minimumState, VirtualFrame frameValue, Object arguments0Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo(reason, arguments0Value);
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubySymbol(arguments0Value)) {
                    RubySymbol arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubySymbol(arguments0Value);
                    return replace((ToProcBaseNode) ToProcRubySymbolNode.createSpecialization(this), message).toProc(arguments0ValueCast);
                } else {
                    return replace((ToProcBaseNode) ToProcGenericNode.createSpecialization(this), message).executeGeneric(arguments0Value);
                }
            }

            /**
             * Kept out of compiled fast paths by SlowPath; it either returns toProc of the symbol
             * or throws UnsupportedSpecializationException.
             */
            @CompilerDirectives.SlowPath
            protected final RubyProc executeGeneric(Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isRubySymbol(arguments0Value)) {
                    RubySymbol arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubySymbol(arguments0Value);
                    return super.toProc(arguments0ValueCast);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {arguments[0]}, arguments0Value);
            }

            /**
             * Formats the rewrite reason with the value and its class name when detailed reasons
             * are enabled.
             */
            protected static String createInfo(String message, Object arguments0Value) {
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
         * Builds the generic toProc node from an existing one.
         */
        public static SymbolNodes.ToProcNode createGeneric(SymbolNodes.ToProcNode thisNode) {
            return ToProcGenericNode.createSpecialization(thisNode);
        }

        /**
         * Always starts toProc nodes uninitialized.
         */
        public static SymbolNodes.ToProcNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return ToProcUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Singleton accessor, created on first use.
         */
        public static NodeFactory<SymbolNodes.ToProcNode> getInstance() {
            if (toProcNodeFactoryInstance == null) {
                toProcNodeFactoryInstance = new ToProcNodeFactory();
            }
            return toProcNodeFactoryInstance;
        }

    }
    /**
     * Factory for the one-argument operation that yields a RubySymbol from the inherited
     * toSym(RubySymbol); both input and output are RubySymbol.
     */
    @GeneratedBy(SymbolNodes.ToSymNode.class)
    public static final class ToSymNodeFactory implements NodeFactory<SymbolNodes.ToSymNode> {

        private ToSymNodeFactory() {
        }

        @Override
        public SymbolNodes.ToSymNode createNode(Object... arguments) {
            // Type check is the same as the other factories: context, source section, child array,
            // each possibly null.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<SymbolNodes.ToSymNode> getNodeClass() {
            return SymbolNodes.ToSymNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // A single child supplies the symbol.
            return Arrays.asList(RubyNode.class);
        }

        /**
         * Starting node for toSym; it specializes on its first execution.
         */
        @GeneratedBy(SymbolNodes.ToSymNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class ToSymUninitializedNode extends ToSymBaseNode {

            ToSymUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public RubySymbol executeRubySymbol(VirtualFrame frameValue) throws UnexpectedResultException {
                // Invalidates compiled code first, since this node is about to be replaced.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value_ = arguments[0].execute(frameValue);
                // Example: a RubySymbol value yields ToSymRubySymbolNode and the call returns
                // toSym of that symbol; a RubyString value yields ToSymGenericNode, which then
                // throws UnsupportedSpecializationException.
                return super.executeAndSpecialize(0, frameValue, arguments0Value_, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubySymbol value = executeRubySymbol(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static SymbolNodes.ToSymNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new ToSymUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * Stays null until getInstance runs.
         */
        private static ToSymNodeFactory toSymNodeFactoryInstance;

        /**
         * Generic toSym node; every call repeats the type test in executeGeneric.
         */
        @GeneratedBy(SymbolNodes.ToSymNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class ToSymGenericNode extends ToSymBaseNode {

            ToSymGenericNode(ToSymBaseNode copy) {
                super(copy);
            }

            @Override
            public RubySymbol executeRubySymbol(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value_ = arguments[0].execute(frameValue);
                // The typed return of executeGeneric means no UnexpectedResultException arises
                // from this call itself.
                return super.executeGeneric(arguments0Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubySymbol value = executeRubySymbol(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static SymbolNodes.ToSymNode createSpecialization(SymbolNodes.ToSymNode current) {
                return new ToSymGenericNode((ToSymBaseNode) current);
            }

        }

        /**
         * Fast toSym state for a child that produces a RubySymbol.
         */
        @GeneratedBy(SymbolNodes.ToSymNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ToSymRubySymbolNode extends ToSymBaseNode {

            ToSymRubySymbolNode(ToSymBaseNode copy) {
                super(copy);
            }

            @Override
            public RubySymbol executeRubySymbol(VirtualFrame frameValue) throws UnexpectedResultException {
                RubySymbol arguments0Value_;
                try {
                    arguments0Value_ = arguments[0].executeRubySymbol(frameValue);
                } catch (UnexpectedResultException ex) {
                    // On a type miss, state 1 sends the node to the generic state for good.
                    return super.executeAndSpecialize(1, frameValue, ex.getResult(), "Expected arguments0Value instanceof RubySymbol");
                }
                // toSym receives the symbol already typed by executeRubySymbol.
                return super.toSym(arguments0Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubySymbol value = executeRubySymbol(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static SymbolNodes.ToSymNode createSpecialization(SymbolNodes.ToSymNode current) {
                return new ToSymRubySymbolNode((ToSymBaseNode) current);
            }

        }

        /**
         * Base for the toSym nodes, holding the child array and rewrite helpers.
         */
        @GeneratedBy(SymbolNodes.ToSymNode.class)
        private abstract static class ToSymBaseNode extends SymbolNodes.ToSymNode {

            @Children @SuppressWarnings("unused") protected final RubyNode[] arguments;

            ToSymBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            ToSymBaseNode(ToSymBaseNode copy) {
                super(copy);
                // Cloning keeps each node's child array separate after a rewrite.
                this.arguments = copy.arguments.clone();
            }

            /**
             * Decides between the RubySymbol and generic toSym nodes; state 1 or any non-symbol
             * value forces generic.
             */
            protected final RubySymbol executeAndSpecialize(int minimumState, VirtualFrame frameValue, Object arguments0Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo(reason, arguments0Value);
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubySymbol(arguments0Value)) {
                    RubySymbol arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubySymbol(arguments0Value);
                    return replace((ToSymBaseNode) ToSymRubySymbolNode.createSpecialization(this), message).toSym(arguments0ValueCast);
                } else {
                    return replace((ToSymBaseNode) ToSymGenericNode.createSpecialization(this), message).executeGeneric(arguments0Value);
                }
            }

            /**
             * Returns toSym of the value if it is a RubySymbol, and otherwise throws
             * UnsupportedSpecializationException naming the child.
             */
            @CompilerDirectives.SlowPath
            protected final RubySymbol executeGeneric(Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isRubySymbol(arguments0Value)) {
                    RubySymbol arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubySymbol(arguments0Value);
                    return super.toSym(arguments0ValueCast);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {arguments[0]}, arguments0Value);
            }

            /**
             * Rewrite reason builder; without DetailedRewriteReasons it just returns the given
             * text.
             */
            protected static String createInfo(String message, Object arguments0Value) {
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
         * Builds a generic toSym node from an existing toSym node.
         */
        public static SymbolNodes.ToSymNode createGeneric(SymbolNodes.ToSymNode thisNode) {
            return ToSymGenericNode.createSpecialization(thisNode);
        }

        /**
         * Returns a fresh uninitialized toSym node.
         */
        public static SymbolNodes.ToSymNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return ToSymUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Lazily creates and reuses the toSym factory.
         */
        public static NodeFactory<SymbolNodes.ToSymNode> getInstance() {
            if (toSymNodeFactoryInstance == null) {
                toSymNodeFactoryInstance = new ToSymNodeFactory();
            }
            return toSymNodeFactoryInstance;
        }

    }
    /**
     * Factory for the one-argument operation returning a RubyString from the inherited
     * toS(RubySymbol), following the uninitialized, RubySymbol, generic sequence.
     */
    @GeneratedBy(SymbolNodes.ToSNode.class)
    public static final class ToSNodeFactory implements NodeFactory<SymbolNodes.ToSNode> {

        private ToSNodeFactory() {
        }

        @Override
        public SymbolNodes.ToSNode createNode(Object... arguments) {
            // Accepts the same three values as every factory in this file and throws
            // IllegalArgumentException otherwise.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<SymbolNodes.ToSNode> getNodeClass() {
            return SymbolNodes.ToSNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One child, which must yield a RubySymbol.
            return Arrays.asList(RubyNode.class);
        }

        /**
         * Initial toS node; it is replaced on its first execution.
         */
        @GeneratedBy(SymbolNodes.ToSNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class ToSUninitializedNode extends ToSBaseNode {

            ToSUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                // Switches to the interpreter and invalidates compiled code, since the node is
                // replaced next.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value_ = arguments[0].execute(frameValue);
                // State 0 allows the RubySymbol specialization to be chosen.
                return super.executeAndSpecialize(0, frameValue, arguments0Value_, "Uninitialized monomorphic");
            }

            /**
             * Returns the RubyString as an Object, or the exception's carried value.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyString value = executeString(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static SymbolNodes.ToSNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new ToSUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * Singleton field, null until getInstance is called.
         */
        private static ToSNodeFactory toSNodeFactoryInstance;

        /**
         * Generic toS node; non-symbol values throw UnsupportedSpecializationException on each
         * call.
         */
        @GeneratedBy(SymbolNodes.ToSNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class ToSGenericNode extends ToSBaseNode {

            ToSGenericNode(ToSBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value_ = arguments[0].execute(frameValue);
                // Evaluates the child generically, then type-checks it in executeGeneric.
                return super.executeGeneric(arguments0Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyString value = executeString(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static SymbolNodes.ToSNode createSpecialization(SymbolNodes.ToSNode current) {
                return new ToSGenericNode((ToSBaseNode) current);
            }

        }

        /**
         * Fast toS state for symbol values.
         */
        @GeneratedBy(SymbolNodes.ToSNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ToSRubySymbolNode extends ToSBaseNode {

            ToSRubySymbolNode(ToSBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                RubySymbol arguments0Value_;
                try {
                    arguments0Value_ = arguments[0].executeRubySymbol(frameValue);
                } catch (UnexpectedResultException ex) {
                    // A non-symbol value turns this node generic via state 1.
                    return super.executeAndSpecialize(1, frameValue, ex.getResult(), "Expected arguments0Value instanceof RubySymbol");
                }
                // toS is called with the symbol typed by executeRubySymbol.
                return super.toS(arguments0Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyString value = executeString(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static SymbolNodes.ToSNode createSpecialization(SymbolNodes.ToSNode current) {
                return new ToSRubySymbolNode((ToSBaseNode) current);
            }

        }

        /**
         * Shared base for the toS nodes.
         */
        @GeneratedBy(SymbolNodes.ToSNode.class)
        private abstract static class ToSBaseNode extends SymbolNodes.ToSNode {

            @Children @SuppressWarnings("unused") protected final RubyNode[] arguments;

            ToSBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            ToSBaseNode(ToSBaseNode copy) {
                super(copy);
                // Clones the children so each toS node owns its array.
                this.arguments = copy.arguments.clone();
            }

            /**
             * Chooses ToSRubySymbolNode only at state 0 with a symbol value; otherwise
             * ToSGenericNode.
             */
            protected final RubyString executeAndSpecialize(int minimumState, VirtualFrame frameValue, Object arguments0Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo(reason, arguments0Value);
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubySymbol(arguments0Value)) {
                    RubySymbol arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubySymbol(arguments0Value);
                    return replace((ToSBaseNode) ToSRubySymbolNode.createSpecialization(this), message).toS(arguments0ValueCast);
                } else {
                    return replace((ToSBaseNode) ToSGenericNode.createSpecialization(this), message).executeGeneric(arguments0Value);
                }
            }

            /**
             * Slow-path type check: toS of a symbol, or UnsupportedSpecializationException.
             */
            @CompilerDirectives.SlowPath
            protected final RubyString executeGeneric(Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isRubySymbol(arguments0Value)) {
                    RubySymbol arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubySymbol(arguments0Value);
                    return super.toS(arguments0ValueCast);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {arguments[0]}, arguments0Value);
            }

            /**
             * Produces the rewrite reason, detailed only when TruffleOptions asks for it.
             */
            protected static String createInfo(String message, Object arguments0Value) {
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
         * Wraps an existing toS node as generic.
         */
        public static SymbolNodes.ToSNode createGeneric(SymbolNodes.ToSNode thisNode) {
            return ToSGenericNode.createSpecialization(thisNode);
        }

        /**
         * New toS nodes begin uninitialized.
         */
        public static SymbolNodes.ToSNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return ToSUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Returns the toS singleton, creating it on the first call.
         */
        public static NodeFactory<SymbolNodes.ToSNode> getInstance() {
            if (toSNodeFactoryInstance == null) {
                toSNodeFactoryInstance = new ToSNodeFactory();
            }
            return toSNodeFactoryInstance;
        }

    }
    /**
     * Factory for another one-argument operation producing a RubyString. Each of its nodes obtains
     * the result from the inherited toS method with the RubySymbol value.
     */
    @GeneratedBy(SymbolNodes.InspectNode.class)
    public static final class InspectNodeFactory implements NodeFactory<SymbolNodes.InspectNode> {

        private InspectNodeFactory() {
        }

        @Override
        public SymbolNodes.InspectNode createNode(Object... arguments) {
            // Same three-value validation as the other factories; a wrong length or type throws
            // IllegalArgumentException.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<SymbolNodes.InspectNode> getNodeClass() {
            return SymbolNodes.InspectNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // A single child provides the value.
            return Arrays.asList(RubyNode.class);
        }

        /**
         * First inspect state; the value seen on the first run picks the next node.
         */
        @GeneratedBy(SymbolNodes.InspectNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class InspectUninitializedNode extends InspectBaseNode {

            InspectUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                // Compiled code is invalidated before the rewrite in executeAndSpecialize.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value_ = arguments[0].execute(frameValue);
                // For a RubySymbol, state 0 leads to InspectRubySymbolNode; any other value leads
                // to InspectGenericNode.
                return super.executeAndSpecialize(0, frameValue, arguments0Value_, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyString value = executeString(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static SymbolNodes.InspectNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new InspectUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * Created lazily by getInstance.
         */
        private static InspectNodeFactory inspectNodeFactoryInstance;

        /**
         * Generic inspect node; the type test in executeGeneric runs on every call.
         */
        @GeneratedBy(SymbolNodes.InspectNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class InspectGenericNode extends InspectBaseNode {

            InspectGenericNode(InspectBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value_ = arguments[0].execute(frameValue);
                // No further rewrite follows from this state.
                return super.executeGeneric(arguments0Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyString value = executeString(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static SymbolNodes.InspectNode createSpecialization(SymbolNodes.InspectNode current) {
                return new InspectGenericNode((InspectBaseNode) current);
            }

        }

        /**
         * Specialized inspect node for a child that yields a RubySymbol.
         */
        @GeneratedBy(SymbolNodes.InspectNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class InspectRubySymbolNode extends InspectBaseNode {

            InspectRubySymbolNode(InspectBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                RubySymbol arguments0Value_;
                try {
                    arguments0Value_ = arguments[0].executeRubySymbol(frameValue);
                } catch (UnexpectedResultException ex) {
                    // A non-symbol value moves this node to the generic state.
                    return super.executeAndSpecialize(1, frameValue, ex.getResult(), "Expected arguments0Value instanceof RubySymbol");
                }
                // The result is toS of the symbol, the same inherited method the toS nodes use.
                return super.toS(arguments0Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyString value = executeString(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static SymbolNodes.InspectNode createSpecialization(SymbolNodes.InspectNode current) {
                return new InspectRubySymbolNode((InspectBaseNode) current);
            }

        }

        /**
         * Base holding the children and the rewrite helpers for the inspect nodes.
         */
        @GeneratedBy(SymbolNodes.InspectNode.class)
        private abstract static class InspectBaseNode extends SymbolNodes.InspectNode {

            @Children @SuppressWarnings("unused") protected final RubyNode[] arguments;

            InspectBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            InspectBaseNode(InspectBaseNode copy) {
                super(copy);
                // Cloned array, so that nodes sharing a history do not share child slots.
                this.arguments = copy.arguments.clone();
            }

            /**
             * State 1, or a value that is not a RubySymbol, selects the generic node; otherwise
             * the RubySymbol node is used and returns toS of the value.
             */
            protected final RubyString executeAndSpecialize(int minimumState, VirtualFrame frameValue, Object arguments0Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo(reason, arguments0Value);
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubySymbol(arguments0Value)) {
                    RubySymbol arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubySymbol(arguments0Value);
                    return replace((InspectBaseNode) InspectRubySymbolNode.createSpecialization(this), message).toS(arguments0ValueCast);
                } else {
                    return replace((InspectBaseNode) InspectGenericNode.createSpecialization(this), message).executeGeneric(arguments0Value);
                }
            }

            /**
             * Returns toS of a RubySymbol value; any other value raises
             * UnsupportedSpecializationException with arguments[0] as the offending child.
             */
            @CompilerDirectives.SlowPath
            protected final RubyString executeGeneric(Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isRubySymbol(arguments0Value)) {
                    RubySymbol arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubySymbol(arguments0Value);
                    return super.toS(arguments0ValueCast);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {arguments[0]}, arguments0Value);
            }

            /**
             * Same reason format as the other one-argument nodes: the value and its simple class
             * name, or only the text when detailed reasons are off.
             */
            protected static String createInfo(String message, Object arguments0Value) {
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
         * Generic inspect node built from an existing one.
         */
        public static SymbolNodes.InspectNode createGeneric(SymbolNodes.InspectNode thisNode) {
            return InspectGenericNode.createSpecialization(thisNode);
        }

        /**
         * Every inspect node created through the factory starts uninitialized.
         */
        public static SymbolNodes.InspectNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return InspectUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Lazy singleton accessor; later calls return the instance made on the first call.
         */
        public static NodeFactory<SymbolNodes.InspectNode> getInstance() {
            if (inspectNodeFactoryInstance == null) {
                inspectNodeFactoryInstance = new InspectNodeFactory();
            }
            return inspectNodeFactoryInstance;
        }

    }
}
