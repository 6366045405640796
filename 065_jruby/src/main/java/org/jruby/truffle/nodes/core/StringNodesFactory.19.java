/*
 * Builds and rewrites a self-specializing Truffle node for a three-argument rjust call, whose
 * values come from three child argument nodes. A fresh node is uninitialized; on its first run it
 * evaluates the children and replaces itself with a node cached for the seen types: a RubyString,
 * an implicit integer and, as the third value, either an UndefinedPlaceholder or a RubyString.
 * When a cached node later meets other types it becomes a chain headed by RjustPolymorphicNode,
 * linked through next0 to cached nodes and ending in an uninitialized tail. If the chain grows too
 * deep, or no case fits, the whole chain is replaced by RjustGenericNode, which type-checks every
 * call; every path ends in the inherited rjust.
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

@GeneratedBy(StringNodes.class)
public final class StringNodesFactory {

    /**
     * Holds the node classes for StringNodes.RjustNode, starting with the shared base that carries
     * the children, the chain link and the rewrite logic.
     */
    @GeneratedBy(StringNodes.RjustNode.class)
    public static final class RjustNodeFactory implements NodeFactory<StringNodes.RjustNode> {

        /**
         * Common base for every state of the node; each subclass supplies executeString,
         * executePolymorphic0, copyWithConstructor and usually updateTypes, while the rewrite
         * decisions all live in executeAndSpecialize0.
         */
        @GeneratedBy(StringNodes.RjustNode.class)
        private abstract static class RjustBaseNode extends StringNodes.RjustNode {

            /**
             * Child nodes for the three values: index 0 yields the RubyString passed first to
             * rjust, index 1 the int, index 2 the third value. Copies that sit inside a
             * polymorphic chain have all three set to null, since only the chain head evaluates
             * them.
             */
            @Node.Children protected final RubyNode[] arguments;
            /**
             * Link to the next node of a polymorphic chain; null for a node standing alone. In a
             * chain each cached node points to the next and the last link is an
             * RjustUninitializedNode.
             */
            @Node.Child protected RjustBaseNode next0;

            /**
             * Copy constructor used by every rewrite; next0 is not copied here, so each subclass
             * that must keep its place in a chain copies it itself.
             */
            RjustBaseNode(RjustBaseNode copy) {
                super(copy);
                // The array is cloned so that nulling the children of a copy in
                // executeAndSpecialize0 leaves the original node's children intact.
                this.arguments = (RubyNode[]) copy.arguments.clone();
            }

            RjustBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * Called down a polymorphic chain with values the head has already evaluated; each
             * cached node either handles them or passes them on to next0.
             */
            protected abstract RubyString executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value);

            /**
             * Walks next0 to the chain end; cached nodes override this to report their third-value
             * type to the chain head before calling this version.
             */
            protected void updateTypes(RjustPolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            /**
             * Evaluates the second child as an int, using the implicit type that a cached node
             * recorded when it specialized. When that type is int.class the child is asked for an
             * int directly; otherwise its boxed result is checked and unboxed, and a value of
             * another type raises UnexpectedResultException, which makes the caller respecialize.
             */
            protected final int executeArgumentsInt1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                int arguments1Value;
                if (arguments1ValueImplicitType == int.class) {
                    arguments1Value = this.arguments[1].executeIntegerFixnum(frameValue);
                } else {
                    arguments1Value = RubyTypesGen.RUBYTYPES.unboxIntegerFixnum(RubyTypesGen.RUBYTYPES.expectIntegerFixnum(this.arguments[1].execute(frameValue)));
                }
                return arguments1Value;
            }

            /**
             * minimumState keeps a cached node from picking itself again: 0 allows both cases, 1
             * (the UndefinedPlaceholder node) allows only the RubyString case, and 2 (the
             * RubyString node) allows neither. For example, an UndefinedPlaceholder node that
             * receives a RubyString third value passes 1 and turns straight into
             * RjustRubyStringNode without building a chain.
             */
            protected final RubyString executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value, String reason) {
                // Rewriting replaces nodes and allocates, so this path must run only in the
                // interpreter.
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value, arguments1Value, arguments2Value);
                // Both cases need a RubyString first value and an implicit integer second value;
                // the class of that integer is stored in the new node so later runs unbox it the
                // same way.
                if (minimumState < 2 && RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value) && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value)) {
                    RubyString arguments0ValueCast_ = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    int arguments1ValueCast_ = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value);
                    Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitIntegerClass(arguments1Value);
                    // The UndefinedPlaceholder case is tried first, so a node starting from state
                    // 0 prefers it whenever the third value is a placeholder.
                    if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments2Value)) {
                        UndefinedPlaceholder arguments2ValueCast_ = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments2Value);
                        // replace returns the new node, so the rjust result of this first call
                        // comes from the node now installed in the tree.
                        return this.replace((RjustBaseNode) RjustRubyStringUndefinedPlaceholderNode.createSpecialization(this, arguments1ValueImplicitType), message).rjust(arguments0ValueCast_, arguments1ValueCast_, arguments2ValueCast_);
                    }
                    if (RubyTypesGen.RUBYTYPES.isRubyString(arguments2Value)) {
                        RubyString arguments2ValueCast_ = RubyTypesGen.RUBYTYPES.asRubyString(arguments2Value);
                        return this.replace((RjustBaseNode) RjustRubyStringNode.createSpecialization(this, arguments1ValueImplicitType), message).rjust(arguments0ValueCast_, arguments1ValueCast_, arguments2ValueCast_);
                    }
                }
                // Only a cached node that stands alone (state above 0, no next0) reaches here when
                // neither case fits; it turns into a chain instead of going generic.
                if (next0 == null && minimumState > 0) {
                    // The copy keeps this node's cached types as the chain's first entry; its
                    // children are nulled because the polymorphic head evaluates them and passes
                    // the values down.
                    RjustBaseNode currentCopy = this.copyWithConstructor();
                    currentCopy.arguments[0] = null;
                    currentCopy.arguments[1] = null;
                    currentCopy.arguments[2] = null;
                    // The uninitialized tail is built from the copy, so it also carries the nulled
                    // children.
                    currentCopy.next0 = new RjustUninitializedNode(currentCopy);
                    // The head is built from this node, whose cloned children are the real ones,
                    // and then takes over this node's place in the tree.
                    RjustPolymorphicNode polymorphic = new RjustPolymorphicNode(this);
                    polymorphic.next0 = currentCopy;
                    replace(polymorphic, message);
                    // The current values go straight to the new tail, which specializes for them
                    // and adds a second cached entry to the chain.
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value, arguments2Value);
                }
                // Reached by a tail inside a chain that found no fit, or by a top-level
                // uninitialized node with no fit. In the second case root stays this node, and the
                // generic node that replaces it throws UnsupportedSpecializationException for
                // these values.
                Node root = this;
                if (next0 != null) {
                    // Clearing next0 tells the caller in
                    // RjustUninitializedNode.executePolymorphic0 that no new entry was added, so
                    // it skips updateTypes.
                    next0 = null;
                    do {
                        assert root != null : "No polymorphic parent node.";
                        root = root.getParent();
                    } while (!(root instanceof RjustPolymorphicNode));
                }
                // The whole chain, head included, is replaced by one generic node, which then
                // computes this call's result.
                return root.replace((RjustBaseNode) RjustGenericNode.createSpecialization((RjustBaseNode) root), message).executeGeneric0(arguments0Value, arguments1Value, arguments2Value);
            }

            /**
             * Returns a new node of the same class and cached state, used to keep the current
             * entry when a chain is built.
             */
            public abstract RjustBaseNode copyWithConstructor();

            /**
             * Type-checks on every call, which the slow-path mark keeps out of compiled code; used
             * by the generic node and for the single call that makes a node generic.
             */
            @CompilerDirectives.SlowPath
            protected final RubyString executeGeneric0(Object arguments0Value, Object arguments1Value, Object arguments2Value) {
                // Same case order and type tests as executeAndSpecialize0, so it picks the same
                // rjust overload a cached node would have used.
                if (RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value) && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value)) {
                    RubyString arguments0ValueCast_ = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    int arguments1ValueCast_ = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value);
                    if (RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments2Value)) {
                        UndefinedPlaceholder arguments2ValueCast_ = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments2Value);
                        return super.rjust(arguments0ValueCast_, arguments1ValueCast_, arguments2ValueCast_);
                    }
                    if (RubyTypesGen.RUBYTYPES.isRubyString(arguments2Value)) {
                        RubyString arguments2ValueCast_ = RubyTypesGen.RUBYTYPES.asRubyString(arguments2Value);
                        return super.rjust(arguments0ValueCast_, arguments1ValueCast_, arguments2ValueCast_);
                    }
                }
                // No case fits these values; the exception carries the three child nodes and the
                // values that were rejected.
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0], this.arguments[1], this.arguments[2]}, arguments0Value, arguments1Value, arguments2Value);
            }

            /**
             * Builds the text attached to a node replacement. With detailed reasons turned on,
             * each value is added with its simple class name, for example ", arguments1Value = 3
             * (Integer)"; a null value gets no class part.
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
         * Start state of a top-level node and the tail of every polymorphic chain.
         */
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        @GeneratedBy(StringNodes.RjustNode.class)
        private static final class RjustUninitializedNode extends RjustBaseNode {

            RjustUninitializedNode(RjustBaseNode node) {
                super(node);
            }

            RjustUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            /**
             * Entry from the tree: evaluates all three children without type expectations and
             * specializes with state 0, so any case may be chosen.
             */
            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                // Compiled code that reaches this node is invalidated before the tree is
                // rewritten.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                Object arguments1Value_ = this.arguments[1].execute(frameValue);
                Object arguments2Value_ = this.arguments[2].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value_, arguments1Value_, arguments2Value_, "Uninitialized monomorphic");
            }

            /**
             * execute and executeString share one path; a value of an unexpected type arrives
             * through UnexpectedResultException and is returned as it is.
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

            /**
             * Tail of a chain: counts the parent steps up to the polymorphic head to bound the
             * chain's length. A tail placed right after the first cached entry is two steps down,
             * and a tail more than four steps down makes the whole chain generic instead.
             */
            @Override
            protected RubyString executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Node root = this;
                int depth = 0;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth++;
                } while (!(root instanceof RjustPolymorphicNode));
                if (depth > 4) {
                    return root.replace((RjustBaseNode) RjustGenericNode.createSpecialization((RjustBaseNode) root), "Polymorphic limit reached (4)").executeGeneric0(arguments0Value, arguments1Value, arguments2Value);
                }
                // A new tail is set up before specializing, so if this tail is replaced by a
                // cached node, that node's constructor copies the new tail as its next0.
                next0 = new RjustUninitializedNode(this);
                RubyString result = super.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, arguments2Value, "Uninitialized polymorphic (" + depth + "/4)");
                // next0 stays set only when a case matched; the head then collects the third-value
                // types of every cached entry again.
                if (next0 != null) {
                    ((RjustPolymorphicNode) root).updateTypes((RjustPolymorphicNode) root);
                }
                return result;
            }

            /**
             * A tail has no cached type to report, so the walk ends here.
             */
            @Override
            protected void updateTypes(RjustPolymorphicNode polymorphic) {
            }

            @Override
            public RjustBaseNode copyWithConstructor() {
                return new RjustUninitializedNode(this);
            }

            /**
             * Creates the fresh node that starts every rjust call site.
             */
            static StringNodes.RjustNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new RjustUninitializedNode(context, sourceSection, arguments);
            }

        }
        /**
         * Cached case for a RubyString, an implicit integer and an UndefinedPlaceholder third
         * value; specialization state 1.
         */
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        @GeneratedBy(StringNodes.RjustNode.class)
        private static final class RjustRubyStringUndefinedPlaceholderNode extends RjustBaseNode {

            /**
             * Class of the second value when this case was chosen; passed to executeArgumentsInt1
             * and isImplicitInteger so the value is unboxed the same way each time.
             */
            private final Class<?> arguments1ValueImplicitType;

            RjustRubyStringUndefinedPlaceholderNode(RjustBaseNode node, Class<?> arguments1ValueImplicitType) {
                super(node);
                // Keeps this node's place in a chain when it replaces a tail or is copied.
                this.next0 = node.next0;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            /**
             * Evaluates each child with the type this case expects. When one fails, the children
             * still to come are evaluated generically before respecializing, so each child runs
             * exactly once per call and in order.
             */
            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments1Value_;
                Object arguments2Value_;
                RubyString arguments0Value_;
                try {
                    arguments0Value_ = this.arguments[0].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    arguments1Value_ = this.arguments[1].execute(frameValue);
                    arguments2Value_ = this.arguments[2].execute(frameValue);
                    return super.executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value_, arguments2Value_, "Expected arguments0Value instanceof RubyString");
                }
                int arguments1Value_1;
                try {
                    arguments1Value_1 = this.executeArgumentsInt1(frameValue, this.arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    arguments2Value_ = this.arguments[2].execute(frameValue);
                    return super.executeAndSpecialize0(1, frameValue, arguments0Value_, ex.getResult(), arguments2Value_, "Expected arguments1Value instanceof int");
                }
                UndefinedPlaceholder arguments2Value_1;
                try {
                    // Expecting an UndefinedPlaceholder lets a child that returns any other value
                    // fall through to respecialization.
                    arguments2Value_1 = this.arguments[2].executeUndefinedPlaceholder(frameValue);
                } catch (UnexpectedResultException ex) {
                    return super.executeAndSpecialize0(1, frameValue, arguments0Value_, arguments1Value_1, ex.getResult(), "Expected arguments2Value instanceof UndefinedPlaceholder");
                }
                return super.rjust(arguments0Value_, arguments1Value_1, arguments2Value_1);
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

            /**
             * Chain entry: handles values that match this case's types, implicit class included,
             * and passes all others to next0.
             */
            @Override
            protected RubyString executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value) {
                if ((RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value)) && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value, this.arguments1ValueImplicitType) && RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments2Value)) {
                    RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    int arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value, this.arguments1ValueImplicitType);
                    UndefinedPlaceholder arguments2ValueCast = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments2Value);
                    return super.rjust(arguments0ValueCast, arguments1ValueCast, arguments2ValueCast);
                } else {
                    return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value, arguments2Value);
                }
            }

            /**
             * Tells the chain head that this entry expects an UndefinedPlaceholder third value,
             * then continues down the chain.
             */
            @Override
            protected void updateTypes(RjustPolymorphicNode polymorphic) {
                polymorphic.updateArguments2ValueType(UndefinedPlaceholder.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public RjustBaseNode copyWithConstructor() {
                return new RjustRubyStringUndefinedPlaceholderNode(this, arguments1ValueImplicitType);
            }

            static StringNodes.RjustNode createSpecialization(StringNodes.RjustNode node, Class<?> arguments1ValueImplicitType) {
                return new RjustRubyStringUndefinedPlaceholderNode((RjustBaseNode) node, arguments1ValueImplicitType);
            }

        }
        /**
         * Cached case for a RubyString, an implicit integer and a RubyString third value;
         * specialization state 2, so a failure here always builds a chain.
         */
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        @GeneratedBy(StringNodes.RjustNode.class)
        private static final class RjustRubyStringNode extends RjustBaseNode {

            /**
             * Same role as in the UndefinedPlaceholder case: fixes how the second value is
             * unboxed.
             */
            private final Class<?> arguments1ValueImplicitType;

            RjustRubyStringNode(RjustBaseNode node, Class<?> arguments1ValueImplicitType) {
                super(node);
                this.next0 = node.next0;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            /**
             * Same evaluation order and failure handling as the UndefinedPlaceholder case, but
             * passes state 2 and expects a RubyString from the third child.
             */
            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments1Value_;
                Object arguments2Value_;
                RubyString arguments0Value_;
                try {
                    arguments0Value_ = this.arguments[0].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    arguments1Value_ = this.arguments[1].execute(frameValue);
                    arguments2Value_ = this.arguments[2].execute(frameValue);
                    return super.executeAndSpecialize0(2, frameValue, ex.getResult(), arguments1Value_, arguments2Value_, "Expected arguments0Value instanceof RubyString");
                }
                int arguments1Value_1;
                try {
                    arguments1Value_1 = this.executeArgumentsInt1(frameValue, this.arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    arguments2Value_ = this.arguments[2].execute(frameValue);
                    return super.executeAndSpecialize0(2, frameValue, arguments0Value_, ex.getResult(), arguments2Value_, "Expected arguments1Value instanceof int");
                }
                RubyString arguments2Value_1;
                try {
                    // Any third value that is not a RubyString, a placeholder included, raises
                    // UnexpectedResultException here and leads to respecialization.
                    arguments2Value_1 = this.arguments[2].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    return super.executeAndSpecialize0(2, frameValue, arguments0Value_, arguments1Value_1, ex.getResult(), "Expected arguments2Value instanceof RubyString");
                }
                return super.rjust(arguments0Value_, arguments1Value_1, arguments2Value_1);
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

            /**
             * Chain entry for the RubyString case; a value of another type goes on to next0.
             */
            @Override
            protected RubyString executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value) {
                if ((RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value)) && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value, this.arguments1ValueImplicitType) && RubyTypesGen.RUBYTYPES.isRubyString(arguments2Value)) {
                    RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    int arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value, this.arguments1ValueImplicitType);
                    RubyString arguments2ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments2Value);
                    return super.rjust(arguments0ValueCast, arguments1ValueCast, arguments2ValueCast);
                } else {
                    return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value, arguments2Value);
                }
            }

            /**
             * Reports RubyString as this entry's third-value type to the chain head.
             */
            @Override
            protected void updateTypes(RjustPolymorphicNode polymorphic) {
                polymorphic.updateArguments2ValueType(RubyString.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public RjustBaseNode copyWithConstructor() {
                return new RjustRubyStringNode(this, arguments1ValueImplicitType);
            }

            static StringNodes.RjustNode createSpecialization(StringNodes.RjustNode node, Class<?> arguments1ValueImplicitType) {
                return new RjustRubyStringNode((RjustBaseNode) node, arguments1ValueImplicitType);
            }

        }
        /**
         * Head of a polymorphic chain: evaluates the children once and hands the values to the
         * cached entries through next0.
         */
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        @GeneratedBy(StringNodes.RjustNode.class)
        private static final class RjustPolymorphicNode extends RjustBaseNode {

            /**
             * Compilation-final fields are treated as constants in compiled code, so each change
             * to them must come with an invalidation.
             */
            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;
            @CompilerDirectives.CompilationFinal private Class<?> arguments1ValuePolymorphicType;
            @CompilerDirectives.CompilationFinal private Class<?> arguments2ValuePolymorphicType;


            /**
             * Built from the node being replaced so that it keeps its real children.
             */
            RjustPolymorphicNode(RjustBaseNode node) {
                super(node);
                this.next0 = node.next0;
            }

            /**
             * The first two children are always evaluated generically; only the third uses the
             * type gathered from the chain's entries.
             */
            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                Object arguments1Value_ = this.arguments[1].execute(frameValue);
                Object arguments2Value_;
                try {
                    // When every entry expects the same third type, that child is asked for that
                    // type directly, which can avoid boxing.
                    if (arguments2ValuePolymorphicType == UndefinedPlaceholder.class) {
                        arguments2Value_ = this.arguments[2].executeUndefinedPlaceholder(frameValue);
                    } else if (arguments2ValuePolymorphicType == RubyString.class) {
                        arguments2Value_ = this.arguments[2].executeString(frameValue);
                    } else {
                        arguments2Value_ = this.arguments[2].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    // A typed call that failed means the entries no longer agree with the value
                    // seen, so compiled code is invalidated and the third child is evaluated
                    // generically from then on.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    arguments2ValuePolymorphicType = Object.class;
                    // The boxed value from the exception still goes down the chain, so this call
                    // is not lost.
                    return next0.executePolymorphic0(frameValue, arguments0Value_, arguments1Value_, ex.getResult());
                }
                return next0.executePolymorphic0(frameValue, arguments0Value_, arguments1Value_, arguments2Value_);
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

            /**
             * Starts the type collection at the first entry of the chain.
             */
            @Override
            protected void updateTypes(RjustPolymorphicNode polymorphic) {
                next0.updateTypes(polymorphic);
            }

            /**
             * Merges one entry's third-value type: the first report sets it, and a different one
             * widens it to Object. For example, an UndefinedPlaceholder entry followed by a
             * RubyString entry leaves Object.
             */
            protected void updateArguments2ValueType(Class<?> type) {
                if (arguments2ValuePolymorphicType == null) {
                    arguments2ValuePolymorphicType = type;
                } else if (arguments2ValuePolymorphicType != type) {
                    // Object matches neither typed branch in executeString, so the third child is
                    // then evaluated generically.
                    arguments2ValuePolymorphicType = Object.class;
                }
            }

            @Override
            public RjustBaseNode copyWithConstructor() {
                return new RjustPolymorphicNode(this);
            }

            /**
             * The head only ever starts a chain and is never a link inside one, so nothing calls
             * this.
             */
            @Override
            protected RubyString executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value) {
                throw new AssertionError("Should not be reached.");
            }

        }
        /**
         * End state: checks all three values on every call and never rewrites again.
         */
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        @GeneratedBy(StringNodes.RjustNode.class)
        private static final class RjustGenericNode extends RjustBaseNode {

            RjustGenericNode(RjustBaseNode node) {
                super(node);
            }

            /**
             * Evaluates the children generically and leaves type checking to executeGeneric0,
             * which throws when no rjust case fits.
             */
            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                Object arguments1Value_ = this.arguments[1].execute(frameValue);
                Object arguments2Value_ = this.arguments[2].execute(frameValue);
                return super.executeGeneric0(arguments0Value_, arguments1Value_, arguments2Value_);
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

            /**
             * A generic node replaces a whole chain and is never a link in one, so this method is
             * not reached.
             */
            @Override
            protected RubyString executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value) {
                throw new AssertionError("Should not be reached.");
            }

            /**
             * Nothing to report, since a generic node never sits inside a chain.
             */
            @Override
            protected void updateTypes(RjustPolymorphicNode polymorphic) {
            }

            @Override
            public RjustBaseNode copyWithConstructor() {
                return new RjustGenericNode(this);
            }

            /**
             * Used when a chain exceeds its length limit or when no case fits; the given node
             * supplies the children.
             */
            static StringNodes.RjustNode createSpecialization(StringNodes.RjustNode node) {
                return new RjustGenericNode((RjustBaseNode) node);
            }

        }
    }
}
