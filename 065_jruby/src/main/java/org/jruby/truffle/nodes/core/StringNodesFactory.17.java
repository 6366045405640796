/*
 * Implements a self-rewriting node that calls the superclass ljust with three values: a RubyString
 * receiver, an int width and a padding that is either a RubyString or an UndefinedPlaceholder. A
 * tree starts as an uninitialized node, which evaluates its three children and then rewrites
 * itself into the specialization that fits the observed types. When a specialized node's type
 * check later fails, executeAndSpecialize0 either picks another specialization or builds a
 * polymorphic head over a chain of specializations that ends in an uninitialized node. When no
 * typed case fits, or the chain grows too deep, it collapses the node into a generic node that
 * checks types on every call. Only the head of a chain evaluates the children; chain members
 * receive the computed values through executePolymorphic0 and report their padding type back to
 * the head through updateTypes.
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

import org.jruby.truffle.nodes.RubyNode;
import org.jruby.truffle.nodes.RubyTypesGen;
import org.jruby.truffle.runtime.RubyContext;
import org.jruby.truffle.runtime.UndefinedPlaceholder;
import org.jruby.truffle.runtime.core.RubyString;

/**
 * Holds the factory for the ljust operation; every node state below is a nested private class
 * extending StringNodes.LjustNode.
 */
@GeneratedBy(StringNodes.class)
public final class StringNodesFactory {

    /**
     * @see StringNodes.LjustNode
     */
    @GeneratedBy(StringNodes.LjustNode.class)
    public static final class LjustNodeFactory implements NodeFactory<StringNodes.LjustNode> {

        /**
         * Shared state and slow-path logic for every ljust state: the three argument children, the
         * link used inside a polymorphic chain, the typed evaluation of the width and the rewrite
         * decision.
         */
        @GeneratedBy(StringNodes.LjustNode.class)
        private abstract static class LjustBaseNode extends StringNodes.LjustNode {

            /**
             * Receiver, width and padding expressions at indices 0, 1 and 2. Chain members made in
             * executeAndSpecialize0 have these slots set to null, so only a chain's head may
             * execute them.
             */
            @Children protected final RubyNode[] arguments;
            /**
             * Next member of a polymorphic chain, null for a node standing alone in the tree.
             */
            @Child protected LjustBaseNode next0;

            /**
             * Used only when creating the initial uninitialized node; every later state is built
             * through the copy constructor.
             */
            LjustBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * Copy constructor used on every rewrite. The array is cloned so that nulling slots in
             * a chain copy leaves the source node's children intact; next0 is not copied here, and
             * subclasses that need it set it themselves.
             */
            LjustBaseNode(LjustBaseNode copy) {
                super(copy);
                this.arguments = (RubyNode[]) copy.arguments.clone();
            }

            /**
             * Chain dispatch: with values already computed by the head, a member runs ljust when
             * its type guard holds and otherwise forwards the values to next0.
             */
            protected abstract RubyString executePolymorphic0(VirtualFrame arg0Value, Object arg1Value, Object arg2Value, Object arg3Value);

            /**
             * Walks the chain down to its end so that each specialization can report its expected
             * padding type to the head; the uninitialized and generic overrides end the walk.
             */
            protected void updateTypes(LjustPolymorphicNode current) {
                if (next0 != null) {
                    next0.updateTypes(current);
                }
            }

            /**
             * Reads the width as an int. If the specialization recorded int.class, the child's
             * int-typed execute is used; otherwise the child runs as an Object and RubyTypesGen
             * converts the result. The declared UnexpectedResultException is caught by the
             * monomorphic nodes to trigger a rewrite.
             */
            protected final int executeArgumentsInt1(VirtualFrame arg0Value, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                int arguments1Value_;
                if (arguments1ValueImplicitType == int.class) {
                    arguments1Value_ = arguments[1].executeIntegerFixnum(arg0Value);
                } else {
                    arguments1Value_ = RubyTypesGen.RUBYTYPES.unboxIntegerFixnum(RubyTypesGen.RUBYTYPES.expectIntegerFixnum(arguments[1].execute(arg0Value)));
                }
                return arguments1Value_;
            }

            /**
             * Slow-path rewrite. minimumState limits which specializations may still be chosen: 0
             * (uninitialized) allows both, 1 (placeholder node) allows only the RubyString padding
             * case, and 2 (RubyString padding node) allows neither. On a match this node is
             * replaced and the new node's ljust runs at once.
             */
            protected final RubyString executeAndSpecialize0(int minimumState, VirtualFrame arg0Value, Object arg1Value, Object arg2Value, Object arg3Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                // Built before any rewrite, so the reason records the values that caused it.
                String message = createInfo0(reason, arg1Value, arg2Value, arg3Value);
                // Both specializations need a RubyString receiver and a width convertible to int.
                // The width's implicit class is kept so the new node can read that child with the
                // same type next time.
                if (minimumState < 2 && RubyTypesGen.RUBYTYPES.isRubyString(arg1Value) && RubyTypesGen.RUBYTYPES.isImplicitInteger(arg2Value)) {
                    RubyString arguments0ValueCast_ = RubyTypesGen.RUBYTYPES.asRubyString(arg1Value);
                    int arguments1ValueCast_ = RubyTypesGen.RUBYTYPES.asImplicitInteger(arg2Value);
                    Class<?> arguments1ValueImplicitType_ = RubyTypesGen.RUBYTYPES.getImplicitIntegerClass(arg2Value);
                    // Tried first, so an uninitialized node that sees a placeholder padding picks
                    // this state. A failed placeholder node (minimumState 1) skips it and cannot
                    // choose the state that just failed.
                    if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arg3Value)) {
                        UndefinedPlaceholder arguments2ValueCast_ = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arg3Value);
                        LjustBaseNode returnSpecialization = (LjustBaseNode) LjustRubyStringUndefinedPlaceholderNode.createSpecialization(this, arguments1ValueImplicitType_);
                        return replace(returnSpecialization, message).ljust(arguments0ValueCast_, arguments1ValueCast_, arguments2ValueCast_);
                    }
                    // Taken for a RubyString padding at minimumState 0 or 1. At minimumState 1 an
                    // UndefinedPlaceholder padding matches neither case and falls through.
                    if (RubyTypesGen.RUBYTYPES.isRubyString(arg3Value)) {
                        RubyString arguments2ValueCast_ = RubyTypesGen.RUBYTYPES.asRubyString(arg3Value);
                        LjustBaseNode returnSpecialization = (LjustBaseNode) LjustRubyStringNode.createSpecialization(this, arguments1ValueImplicitType_);
                        return replace(returnSpecialization, message).ljust(arguments0ValueCast_, arguments1ValueCast_, arguments2ValueCast_);
                    }
                }
                // A standalone specialized node that matched nothing above becomes polymorphic.
                // For example, a RubyString padding node that now sees an UndefinedPlaceholder
                // arrives here with minimumState 2 and becomes a head over a copy of itself
                // followed by an uninitialized node.
                if (next0 == null && minimumState > 0) {
                    LjustBaseNode currentCopy_ = this.copyWithConstructor();
                    // The copy lives inside the chain, where children are never executed; the head
                    // is built from this node and keeps its own cloned children.
                    currentCopy_.arguments[0] = null;
                    currentCopy_.arguments[1] = null;
                    currentCopy_.arguments[2] = null;
                    // This tail receives the current values below, so it specializes for them and
                    // extends the chain.
                    currentCopy_.next0 = new LjustUninitializedNode(currentCopy_);
                    LjustPolymorphicNode newNode_ = new LjustPolymorphicNode(this);
                    newNode_.next0 = currentCopy_;
                    // The head is installed before the tail runs, because the tail climbs its
                    // parents to find an LjustPolymorphicNode.
                    this.replace(newNode_, message);
                    return currentCopy_.next0.executePolymorphic0(arg0Value, arg1Value, arg2Value, arg3Value);
                }
                // All other cases go generic. A standalone uninitialized node whose values fit no
                // case is replaced directly. A chain member instead climbs its parents to the
                // head, so the whole chain is replaced by one generic node.
                Node currentNode_ = this;
                // Clearing next0 tells the calling uninitialized tail that the generic path was
                // taken, so it skips the type-hint refresh.
                if (next0 != null) { next0 = null;
                    do {
                        assert currentNode_ != null : "No polymorphic parent node.";
                        currentNode_ = currentNode_.getParent();
                    } while (!(currentNode_ instanceof LjustPolymorphicNode));
                }
                // Built from the node being replaced, so the generic node takes a clone of that
                // node's argument children.
                LjustBaseNode newNode_ = (LjustBaseNode) LjustGenericNode.createSpecialization((LjustBaseNode) currentNode_);
                currentNode_.replace(newNode_, message);
                return newNode_.executeGeneric0(arg1Value, arg2Value, arg3Value);
            }

            /**
             * Returns a new node in the same state with the same fields; executeAndSpecialize0
             * uses it to place a copy of a specialization inside a new chain.
             */
            public abstract LjustBaseNode copyWithConstructor();

            /**
             * Type dispatch used by the generic node and as the last step of a rewrite. It checks
             * the same guards as the two specializations, in the same order. If none holds, it
             * throws UnsupportedSpecializationException carrying the three children and values,
             * for example when the padding is neither a RubyString nor an UndefinedPlaceholder.
             */
            @CompilerDirectives.SlowPath
            protected final RubyString executeGeneric0(Object arg1Value, Object arg2Value, Object arg3Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyString(arg1Value) && RubyTypesGen.RUBYTYPES.isImplicitInteger(arg2Value)) {
                    RubyString arguments0ValueCast__ = RubyTypesGen.RUBYTYPES.asRubyString(arg1Value);
                    int arguments1ValueCast__ = RubyTypesGen.RUBYTYPES.asImplicitInteger(arg2Value);
                    if (RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arg3Value)) {
                        UndefinedPlaceholder arguments2ValueCast__ = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arg3Value);
                        return super.ljust(arguments0ValueCast__, arguments1ValueCast__, arguments2ValueCast__);
                    }
                    if (RubyTypesGen.RUBYTYPES.isRubyString(arg3Value)) {
                        RubyString arguments2ValueCast__ = RubyTypesGen.RUBYTYPES.asRubyString(arg3Value);
                        return super.ljust(arguments0ValueCast__, arguments1ValueCast__, arguments2ValueCast__);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] { this.arguments[0], this.arguments[1], this.arguments[2]}, arg1Value, arg2Value, arg3Value);
            }

            /**
             * Builds the rewrite reason. With TruffleOptions.DetailedRewriteReasons on, the reason
             * gains each value and its simple class name, e.g. a width of 5 adds "arguments1Value
             * = 5 (Integer)"; a null value gets no class part.
             */
            protected static String createInfo0(String message, Object arg1Value, Object arg2Value, Object arg3Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder b = new StringBuilder(message);
                    b.append(" (");
                    b.append("arguments0Value").append(" = ").append(arg1Value);
                    if (arg1Value != null) {
                        b.append(" (").append(arg1Value.getClass().getSimpleName()).append(")");
                    }
                    b.append(", ").append("arguments1Value").append(" = ").append(arg2Value);
                    if (arg2Value != null) {
                        b.append(" (").append(arg2Value.getClass().getSimpleName()).append(")");
                    }
                    b.append(", ").append("arguments2Value").append(" = ").append(arg3Value);
                    if (arg3Value != null) {
                        b.append(" (").append(arg3Value.getClass().getSimpleName()).append(")");
                    }
                    b.append(")");
                    return b.toString();
                } else {
                    return message;
                }
            }

        }

        /**
         * Starting state of every ljust tree and the tail of polymorphic chains. It never runs
         * ljust in its own code and always hands the values to executeAndSpecialize0 to choose a
         * state.
         */
        @GeneratedBy(StringNodes.LjustNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class LjustUninitializedNode extends LjustBaseNode {

            LjustUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            LjustUninitializedNode(LjustBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyString executeString(VirtualFrame arg0Value) throws UnexpectedResultException {
                // Compiled code is invalidated because this call rewrites the tree. All three
                // children are evaluated generically, in order, before the rewrite.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arg1Value_ = this.arguments[0].execute(arg0Value);
                Object arg2Value_ = this.arguments[1].execute(arg0Value);
                Object arg3Value_ = this.arguments[2].execute(arg0Value);
                return super.executeAndSpecialize0(0, arg0Value, arg1Value_, arg2Value_, arg3Value_, "Uninitialized monomorphic");
            }

            /**
             * Object entry point. An UnexpectedResultException from the typed path still carries a
             * computed value, which is returned as it is.
             */
            @Override
            public Object execute(VirtualFrame arg0Value) {
                try {
                    return this.executeString(arg0Value);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            /**
             * Runs as the tail of a chain, with values already computed by the head. depth_ counts
             * parent steps up to the head; for head, A, tail it ends at 2.
             */
            @Override
            protected RubyString executePolymorphic0(VirtualFrame arg0Value, Object arg1Value, Object arg2Value, Object arg3Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Node currentNode_ = this;
                int depth_ = 0;
                do {
                    assert currentNode_ != null : "No polymorphic parent node.";
                    currentNode_ = currentNode_.getParent();
                    depth_++;
                } while (!(currentNode_ instanceof LjustPolymorphicNode));
                // More than four steps, e.g. a head, four members and this tail giving depth 5,
                // replaces the whole chain with the generic node.
                if (depth_ > 4) {
                    LjustBaseNode newNode_ = (LjustBaseNode) LjustGenericNode.createSpecialization((LjustBaseNode) currentNode_);
                    currentNode_.replace(newNode_, "Polymorphic limit reached (4)");
                    return newNode_.executeGeneric0(arg1Value, arg2Value, arg3Value);
                }
                // A new tail is set before specializing. A matching specialization copies next0 in
                // its constructor, so the chain grows by one member and still ends in an
                // uninitialized node.
                this.next0 = new LjustUninitializedNode(this);
                RubyString value_ = super.executeAndSpecialize0(0, arg0Value, arg1Value, arg2Value, arg3Value, "Uninitialized polymorphic (" + depth_ + "/4)");
                // executeAndSpecialize0 clears next0 only on the generic path. A non-null link
                // therefore means a member was added, and the head's padding hint is recomputed
                // across the chain.
                if (this.next0 != null) {
                    ((LjustPolymorphicNode) currentNode_).updateTypes((LjustPolymorphicNode) currentNode_);
                }
                return value_;
            }

            /**
             * Reports no padding type; the walk stops here.
             */
            @Override
            protected void updateTypes(LjustPolymorphicNode current) {
            }

            public LjustBaseNode copyWithConstructor() {
                return new LjustUninitializedNode(this);
            }

            /**
             * Creates a fresh ljust node from a context, a source section and the three argument
             * nodes.
             */
            static StringNodes.LjustNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                StringNodes.LjustNode newNode = new LjustUninitializedNode(context, sourceSection, arguments);
                return newNode;
            }

        }

        /**
         * Monomorphic state for a RubyString receiver, an int width and an UndefinedPlaceholder
         * padding; any type mismatch rewrites with minimumState 1.
         */
        @GeneratedBy(StringNodes.LjustNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class LjustRubyStringUndefinedPlaceholderNode extends LjustBaseNode {

            /**
             * Class the width had when this state was chosen, from getImplicitIntegerClass. It
             * picks the int path in executeArgumentsInt1 and narrows the width guard in
             * executePolymorphic0.
             */
            private final Class<?> arguments1ValueImplicitType;

            LjustRubyStringUndefinedPlaceholderNode(LjustBaseNode copy, Class<?> arguments1ValueImplicitType) {
                super(copy);
                // Keeps the chain link of the replaced node; this is how a chain grows when its
                // tail specializes.
                this.next0 = copy.next0;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public RubyString executeString(VirtualFrame arg0Value) throws UnexpectedResultException {
                RubyString arguments0Value_;
                try {
                    arguments0Value_ = this.arguments[0].executeString(arg0Value);
                } catch (UnexpectedResultException ex) {
                    // The other children are still evaluated, so every argument expression runs
                    // once before the rewrite receives all three values.
                    Object arguments1Value = this.arguments[1].execute(arg0Value);
                    Object arguments2Value = this.arguments[2].execute(arg0Value);
                    return super.executeAndSpecialize0(1, arg0Value, ex.getResult(), arguments1Value, arguments2Value, "Expected arguments0Value instanceof RubyString");
                }
                int arguments1Value_;
                try {
                    arguments1Value_ = super.executeArgumentsInt1(arg0Value, this.arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    Object arguments2Value = this.arguments[2].execute(arg0Value);
                    return super.executeAndSpecialize0(1, arg0Value, arguments0Value_, ex.getResult(), arguments2Value, "Expected arguments1Value instanceof int");
                }
                UndefinedPlaceholder arguments2Value_;
                try {
                    arguments2Value_ = this.arguments[2].executeUndefinedPlaceholder(arg0Value);
                } catch (UnexpectedResultException ex) {
                    return super.executeAndSpecialize0(1, arg0Value, arguments0Value_, arguments1Value_, ex.getResult(), "Expected arguments2Value instanceof UndefinedPlaceholder");
                }
                return super.ljust(arguments0Value_, arguments1Value_, arguments2Value_);
            }

            @Override
            public Object execute(VirtualFrame arg0Value) {
                try {
                    return this.executeString(arg0Value);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            /**
             * Chain step: runs ljust when all three guards hold, using the recorded width type,
             * and otherwise passes the values unchanged to the next member.
             */
            @Override
            protected RubyString executePolymorphic0(VirtualFrame arg0Value, Object arg1Value, Object arg2Value, Object arg3Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyString(arg1Value) && RubyTypesGen.RUBYTYPES.isImplicitInteger(arg2Value, this.arguments1ValueImplicitType) && RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arg3Value)) {
                    RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arg1Value);
                    int arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arg2Value, this.arguments1ValueImplicitType);
                    UndefinedPlaceholder arguments2ValueCast = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arg3Value);
                    return super.ljust(arguments0ValueCast, arguments1ValueCast, arguments2ValueCast);
                }
                return this.next0.executePolymorphic0(arg0Value, arg1Value, arg2Value, arg3Value);
            }

            /**
             * Tells the head that this member reads the padding as UndefinedPlaceholder, then
             * continues down the chain.
             */
            @Override
            protected void updateTypes(LjustPolymorphicNode current) {
                current.updateArguments2ValueType(UndefinedPlaceholder.class);
                super.updateTypes(current);
            }

            public LjustBaseNode copyWithConstructor() {
                return new LjustRubyStringUndefinedPlaceholderNode(this, this.arguments1ValueImplicitType);
            }

            static StringNodes.LjustNode createSpecialization(StringNodes.LjustNode currentNode, Class<?> arguments1ValueImplicitType) {
                StringNodes.LjustNode newNode = new LjustRubyStringUndefinedPlaceholderNode((LjustBaseNode) currentNode, arguments1ValueImplicitType);
                return newNode;
            }

        }

        /**
         * Monomorphic state like the one above, but with a RubyString padding. Failures here use
         * minimumState 2, so the rewrite picks no specialization and turns this node polymorphic
         * or generic.
         */
        @GeneratedBy(StringNodes.LjustNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class LjustRubyStringNode extends LjustBaseNode {

            private final Class<?> arguments1ValueImplicitType;

            LjustRubyStringNode(LjustBaseNode copy, Class<?> arguments1ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public RubyString executeString(VirtualFrame arg0Value) throws UnexpectedResultException {
                RubyString arguments0Value_;
                try {
                    arguments0Value_ = this.arguments[0].executeString(arg0Value);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value = this.arguments[1].execute(arg0Value);
                    Object arguments2Value = this.arguments[2].execute(arg0Value);
                    return super.executeAndSpecialize0(2, arg0Value, ex.getResult(), arguments1Value, arguments2Value, "Expected arguments0Value instanceof RubyString");
                }
                int arguments1Value_;
                try {
                    arguments1Value_ = super.executeArgumentsInt1(arg0Value, this.arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    Object arguments2Value = this.arguments[2].execute(arg0Value);
                    return super.executeAndSpecialize0(2, arg0Value, arguments0Value_, ex.getResult(), arguments2Value, "Expected arguments1Value instanceof int");
                }
                RubyString arguments2Value_;
                try {
                    arguments2Value_ = this.arguments[2].executeString(arg0Value);
                } catch (UnexpectedResultException ex) {
                    return super.executeAndSpecialize0(2, arg0Value, arguments0Value_, arguments1Value_, ex.getResult(), "Expected arguments2Value instanceof RubyString");
                }
                return super.ljust(arguments0Value_, arguments1Value_, arguments2Value_);
            }

            @Override
            public Object execute(VirtualFrame arg0Value) {
                try {
                    return this.executeString(arg0Value);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected RubyString executePolymorphic0(VirtualFrame arg0Value, Object arg1Value, Object arg2Value, Object arg3Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyString(arg1Value) && RubyTypesGen.RUBYTYPES.isImplicitInteger(arg2Value, this.arguments1ValueImplicitType) && RubyTypesGen.RUBYTYPES.isRubyString(arg3Value)) {
                    RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arg1Value);
                    int arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arg2Value, this.arguments1ValueImplicitType);
                    RubyString arguments2ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arg3Value);
                    return super.ljust(arguments0ValueCast, arguments1ValueCast, arguments2ValueCast);
                }
                return this.next0.executePolymorphic0(arg0Value, arg1Value, arg2Value, arg3Value);
            }

            @Override
            protected void updateTypes(LjustPolymorphicNode current) {
                // Reports RubyString as the padding type this member expects.
                current.updateArguments2ValueType(RubyString.class);
                super.updateTypes(current);
            }

            public LjustBaseNode copyWithConstructor() {
                return new LjustRubyStringNode(this, this.arguments1ValueImplicitType);
            }

            static StringNodes.LjustNode createSpecialization(StringNodes.LjustNode currentNode, Class<?> arguments1ValueImplicitType) {
                StringNodes.LjustNode newNode = new LjustRubyStringNode((LjustBaseNode) currentNode, arguments1ValueImplicitType);
                return newNode;
            }

        }

        /**
         * Head of a chain of specializations. It evaluates the three children once and passes the
         * values to the first member, which either handles them or forwards them down to the
         * uninitialized tail.
         */
        @GeneratedBy(StringNodes.LjustNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class LjustPolymorphicNode extends LjustBaseNode {

            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;
            @CompilerDirectives.CompilationFinal private Class<?> arguments1ValuePolymorphicType;
            /**
             * Padding type hint: null before any member reports, the reported class while all
             * members agree, Object once they differ. Being CompilationFinal, it is treated as a
             * constant by compiled code, so changing it requires invalidation.
             */
            @CompilerDirectives.CompilationFinal private Class<?> arguments2ValuePolymorphicType;

            LjustPolymorphicNode(LjustBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            /**
             * The padding child runs with the typed execute that matches the hint; the receiver
             * and width are always evaluated as Objects here.
             */
            @Override
            public RubyString executeString(VirtualFrame arg0Value) throws UnexpectedResultException {
                Object arguments0Value = this.arguments[0].execute(arg0Value);
                Object arguments1Value = this.arguments[1].execute(arg0Value);
                Object arguments2Value;
                try {
                    if (this.arguments2ValuePolymorphicType == UndefinedPlaceholder.class) {
                        arguments2Value = this.arguments[2].executeUndefinedPlaceholder(arg0Value);
                    } else if (this.arguments2ValuePolymorphicType == RubyString.class) {
                        arguments2Value = this.arguments[2].executeString(arg0Value);
                    } else {
                        arguments2Value = this.arguments[2].execute(arg0Value);
                    }
                } catch (UnexpectedResultException ex) {
                    // A typed execute failed, so compiled code is invalidated and the hint is
                    // widened to Object for later calls; the value carried by the exception is
                    // still dispatched.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    this.arguments2ValuePolymorphicType = Object.class;
                    return this.next0.executePolymorphic0(arg0Value, arguments0Value, arguments1Value, ex.getResult());
                }
                return this.next0.executePolymorphic0(arg0Value, arguments0Value, arguments1Value, arguments2Value);
            }

            @Override
            public Object execute(VirtualFrame arg0Value) {
                try {
                    return this.executeString(arg0Value);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected void updateTypes(LjustPolymorphicNode current) {
                this.next0.updateTypes(current);
            }

            /**
             * Merges one reported type into the hint, and it never narrows again. For a chain
             * holding a placeholder member and then a RubyString member, the hint goes from null
             * to UndefinedPlaceholder to Object.
             */
            protected void updateArguments2ValueType(Class<?> type) {
                if (this.arguments2ValuePolymorphicType == null) {
                    this.arguments2ValuePolymorphicType = type;
                } else if (this.arguments2ValuePolymorphicType != type) {
                    this.arguments2ValuePolymorphicType = Object.class;
                }
            }

            public LjustBaseNode copyWithConstructor() {
                return new LjustPolymorphicNode(this);
            }

            /**
             * Never reached, because chain dispatch starts at next0, below the head.
             */
            @Override
            protected RubyString executePolymorphic0(VirtualFrame arg0Value, Object arg1Value, Object arg2Value, Object arg3Value) {
                throw new AssertionError("Should not be reached.");
            }

        }

        /**
         * Final state with no further rewrites: each call evaluates all three children as Objects
         * and relies on executeGeneric0 for the type checks.
         */
        @GeneratedBy(StringNodes.LjustNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class LjustGenericNode extends LjustBaseNode {

            LjustGenericNode(LjustBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyString executeString(VirtualFrame arg0Value) throws UnexpectedResultException {
                Object arg1Value_ = this.arguments[0].execute(arg0Value);
                Object arg2Value_ = this.arguments[1].execute(arg0Value);
                Object arg3Value_ = this.arguments[2].execute(arg0Value);
                return super.executeGeneric0(arg1Value_, arg2Value_, arg3Value_);
            }

            @Override
            public Object execute(VirtualFrame arg0Value) {
                try {
                    return this.executeString(arg0Value);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            /**
             * The generic node replaces a whole chain and is never a chain member, so this entry
             * is not used.
             */
            @Override
            protected RubyString executePolymorphic0(VirtualFrame arg0Value, Object arg1Value, Object arg2Value, Object arg3Value) {
                throw new AssertionError("Should not be reached.");
            }

            @Override
            protected void updateTypes(LjustPolymorphicNode current) {
            }

            public LjustBaseNode copyWithConstructor() {
                return new LjustGenericNode(this);
            }

            /**
             * Builds the generic node from a standalone node or from a chain's head, taking a
             * clone of its children.
             */
            static StringNodes.LjustNode createSpecialization(StringNodes.LjustNode currentNode) {
                StringNodes.LjustNode newNode = new LjustGenericNode((LjustBaseNode) currentNode);
                return newNode;
            }

        }

    }

}
