/*
 * Implements the rewriting node for Ruby string equality, which evaluates two child expressions
 * and calls the inherited equal overloads for a string compared with nil, with another string or
 * with a symbol. A new node starts uninitialized, evaluates both children once and replaces itself
 * with the specialization that matches the observed types. When a specialization's type check
 * later fails, it moves to a later specialization or turns into a polymorphic chain. In that chain
 * a head node evaluates the children and passes the values along next0 links, and each entry tests
 * its own types while the uninitialized tail adds new entries. When the chain grows too deep or no
 * specialization fits, the head is replaced by a generic node that type-checks on every call and
 * raises UnsupportedSpecializationException for any other pair.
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
import org.jruby.truffle.runtime.NilPlaceholder;
import org.jruby.truffle.runtime.RubyContext;
import org.jruby.truffle.runtime.core.RubyString;
import org.jruby.truffle.runtime.core.RubySymbol;

/**
 * Holds only the factory for the equality node; it has no state of its own.
 */
@GeneratedBy(StringNodes.class)
public final class StringNodesFactory {

    /**
     * Groups every node state of the equality node; a fresh node comes from
     * EqualUninitializedNode.createSpecialization.
     */
    @GeneratedBy(StringNodes.EqualNode.class)
    public static final class EqualNodeFactory implements NodeFactory<StringNodes.EqualNode> {

        /**
         * Shared base of every state, holding the children, the chain link and the logic that
         * picks and performs rewrites.
         */
        @GeneratedBy(StringNodes.EqualNode.class)
        private abstract static class EqualBaseNode extends StringNodes.EqualNode {

            /**
             * Index 0 is the receiver and index 1 the compared value; chain entries below a
             * polymorphic head have both slots set to null because the head evaluates the children
             * for them.
             */
            @Children protected final RubyNode[] arguments;
            /**
             * Link to the next chain entry. It is null in monomorphic and generic nodes, and a
             * non-null value marks a node as part of a polymorphic chain.
             */
            @Child protected EqualBaseNode next0;

            EqualBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * The array is cloned so that clearing child slots in a copy leaves the node it was
             * copied from with its real children.
             */
            EqualBaseNode(EqualBaseNode copy) {
                super(copy);
                arguments = (RubyNode[]) copy.arguments.clone();
            }

            protected abstract boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value);

            /**
             * By default a node reports nothing itself and forwards the call down the chain;
             * specializations add their second-argument type before forwarding.
             */
            protected void updateTypes(EqualPolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            /**
             * Reads the second child as nil from the source recorded at specialization time: a
             * NilPlaceholder is read directly, and any other recorded source is read as a
             * RubyNilClass and unboxed to a NilPlaceholder. A child yielding another type throws
             * UnexpectedResultException, which the caller turns into a rewrite.
             */
            protected final NilPlaceholder executeArgumentsNilPlaceholder1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                NilPlaceholder arguments1Value;
                if (arguments1ValueImplicitType == NilPlaceholder.class) {
                    arguments1Value = this.arguments[1].executeNilPlaceholder(frameValue);
                } else {
                    arguments1Value = RubyTypesGen.RUBYTYPES.unboxNil(this.arguments[1].executeRubyNilClass(frameValue));
                }
                return arguments1Value;
            }

            /**
             * Slow-path rewrite. It picks a specialization for the given values, a polymorphic
             * chain or the generic node, replaces the tree accordingly and returns the comparison
             * for the current values so the call that triggered the rewrite still gets its result.
             */
            protected final boolean executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                final String message = EqualBaseNode.createInfo0(reason, arguments0Value, arguments1Value);
                // minimumState is the rank of the calling state (0 uninitialized, 1 nil, 2 string,
                // 3 symbol), and only cases ranked above it are tried, so a failing node never
                // rewrites to itself or an earlier case. For example, a string-string node that
                // meets a symbol passes 2, which skips the nil and string cases and reaches the
                // symbol case; the symbol node passes 3 and matches nothing.
                if (minimumState < 3 && RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value)) {
                    final RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isImplicitNilPlaceholder(arguments1Value)) {
                        final NilPlaceholder arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitNilPlaceholder(arguments1Value);
                        final Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitNilPlaceholderClass(arguments1Value);
                        // The new node is built from this one, so it takes over the cloned
                        // children and this node's next0; in a chain the replacement keeps the
                        // tail that was just attached.
                        return replace((EqualBaseNode) EqualRubyStringNilPlaceholderNode.createSpecialization(this, arguments1ValueImplicitType), message)
                                .equal(arguments0ValueCast, arguments1ValueCast);
                    } else if (minimumState < 2 && RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value)) {
                        final RubyString arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                        return replace((EqualBaseNode) EqualRubyStringNode.createSpecialization(this), message)
                                .equal(arguments0ValueCast, arguments1ValueCast);
                    } else if (RubyTypesGen.RUBYTYPES.isRubySymbol(arguments1Value)) {
                        final RubySymbol arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubySymbol(arguments1Value);
                        return replace((EqualBaseNode) EqualRubyStringRubySymbolNode.createSpecialization(this), message)
                                .equal(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                // No later case fits. A specialized node outside any chain (rank above zero, no
                // next0) becomes a chain: a copy of itself as the first entry, followed by an
                // uninitialized tail, all under a new polymorphic head that takes this node's
                // place in the tree.
                if (next0 == null && minimumState > 0) {
                    final EqualBaseNode currentCopy = this.copyWithConstructor();
                    // Chain entries never evaluate children, so the copy's slots are cleared; the
                    // head, cloned from this node, keeps the real children.
                    currentCopy.arguments[0] = null;
                    currentCopy.arguments[1] = null;
                    currentCopy.next0 = new EqualUninitializedNode(currentCopy);
                    final EqualPolymorphicNode polymorphic = new EqualPolymorphicNode(this);
                    polymorphic.next0 = currentCopy;
                    this.replace(polymorphic, message);
                    // The current values go to the new tail, which specializes a second entry for
                    // them and returns the comparison.
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                } else {
                    // Reached by an uninitialized monomorphic node seeing unsupported types, whose
                    // root stays this node, or by a chain tail, which climbs parent links to the
                    // polymorphic head; either way the whole construct becomes generic.
                    Node root = this;
                    if (this.next0 != null) {
                        // Clearing next0 tells the calling executePolymorphic0 that the chain was
                        // discarded, so it skips updating the head's types.
                        this.next0 = null;
                        do {
                            assert root != null : "No polymorphic parent node.";
                            root = root.getParent();
                        } while (!(root instanceof EqualPolymorphicNode));
                    }
                    // The generic node is installed before executeGeneric0 runs, so an unsupported
                    // pair leaves a generic node in the tree and then throws.
                    return root.replace((EqualBaseNode) EqualGenericNode.createSpecialization((EqualBaseNode) root), message)
                            .executeGeneric0(arguments0Value, arguments1Value);
                }
            }

            /**
             * Makes a same-state copy that keeps the cloned children and, for specialized states,
             * the chain link; used to move a monomorphic node into a chain.
             */
            public abstract EqualBaseNode copyWithConstructor();

            /**
             * Checks the types on every call against the three cases in the same order as the
             * specializations and calls the matching equal overload.
             */
            @CompilerDirectives.SlowPath
            protected final boolean executeGeneric0(Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value)) {
                    final RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    if (RubyTypesGen.RUBYTYPES.isImplicitNilPlaceholder(arguments1Value)) {
                        final NilPlaceholder arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitNilPlaceholder(arguments1Value);
                        return super.equal(arguments0ValueCast, arguments1ValueCast);
                    } else if (RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value)) {
                        final RubyString arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                        return super.equal(arguments0ValueCast, arguments1ValueCast);
                    } else if (RubyTypesGen.RUBYTYPES.isRubySymbol(arguments1Value)) {
                        final RubySymbol arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubySymbol(arguments1Value);
                        return super.equal(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                // Neither a string receiver nor a nil, string or symbol argument: the exception
                // carries both children and both values.
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0], this.arguments[1]}, arguments0Value, arguments1Value);
            }

            /**
             * Builds the rewrite reason. The extra detail is added only when
             * DetailedRewriteReasons is set, e.g. "Uninitialized monomorphic (arguments0Value = x
             * (RubyString), arguments1Value = y (RubySymbol))"; otherwise the plain reason is
             * returned.
             */
            protected static String createInfo0(String message, Object arguments0Value, Object arguments1Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    final StringBuilder builder = new StringBuilder(message);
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
                    return message;
                }
            }

        }

        /**
         * Starting state, and also the open tail of a polymorphic chain. Any execution rewrites
         * it.
         */
        @GeneratedBy(StringNodes.EqualNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class EqualUninitializedNode extends EqualBaseNode {

            EqualUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            EqualUninitializedNode(EqualBaseNode copy) {
                super(copy);
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                // Discards compiled code that includes this node, since the rewrite below changes
                // the tree.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Both children are evaluated exactly once, in order, before the rewrite, and the
                // values are handed on so they are not evaluated again.
                final Object arguments0Value = this.arguments[0].execute(frameValue);
                final Object arguments1Value = this.arguments[1].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized monomorphic");
            }

            /**
             * Boxes the boolean result; when executeBoolean throws UnexpectedResultException, the
             * exception's value is returned instead. Every state has the same wrapper.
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
             * Called as the chain tail with values already evaluated by the head. It climbs parent
             * links to the head and counts the steps, so depth equals the number of entries plus
             * one: head, one entry, then this tail gives depth 2.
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
                } while (!(root instanceof EqualPolymorphicNode));
                // With four entries depth is 5, so the head is replaced by the generic node
                // instead of growing the chain further.
                if (depth > 4) {
                    return root.replace((EqualBaseNode) EqualGenericNode.createSpecialization((EqualBaseNode) root), "Polymorphic limit reached (4)")
                            .executeGeneric0(arguments0Value, arguments1Value);
                } else {
                    // A fresh tail is attached before specializing, so the specialization that
                    // replaces this node inherits it as next0 through its copy constructor and the
                    // chain stays open for further types.
                    this.next0 = new EqualUninitializedNode(this);
                    final boolean result = executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized polymorphic (" + depth + "/4)");
                    // next0 is null only when executeAndSpecialize0 fell back to the generic node;
                    // otherwise the head collects the second-argument types again from every
                    // entry, including the new one.
                    if (this.next0 != null) {
                        ((EqualPolymorphicNode) root).updateTypes((EqualPolymorphicNode) root);
                    }
                    return result;
                }
            }

            /**
             * The tail has no expected type, so it reports nothing and ends the walk.
             */
            @Override
            protected void updateTypes(EqualPolymorphicNode polymorphic) {
            }

            @Override
            public EqualBaseNode copyWithConstructor() {
                return new EqualUninitializedNode(this);
            }

            /**
             * Creates the initial node for a call site; its two-element arguments array becomes
             * owned by the node tree.
             */
            static StringNodes.EqualNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new EqualUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * String compared with nil. The nil value may come directly as a NilPlaceholder or from
         * another source recorded in arguments1ValueImplicitType.
         */
        @GeneratedBy(StringNodes.EqualNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class EqualRubyStringNilPlaceholderNode extends EqualBaseNode {

            /**
             * The class the nil value came from when this node specialized; reads and chain checks
             * accept only that source.
             */
            private final Class<?> arguments1ValueImplicitType;

            EqualRubyStringNilPlaceholderNode(EqualBaseNode copy, Class<?> arguments1ValueImplicitType) {
                super(copy);
                // Keeps the chain link of the node being replaced so a specialized chain entry
                // still leads to the rest of the chain.
                this.next0 = copy.next0;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyString arguments0Value;
                try {
                    arguments0Value = this.arguments[0].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The second child is still evaluated before rewriting, so each child runs
                    // exactly once per call even on a type miss.
                    final Object arguments1Value = this.arguments[1].execute(frameValue);
                    return super.executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof RubyString");
                }
                NilPlaceholder arguments1Value;
                try {
                    arguments1Value = super.executeArgumentsNilPlaceholder1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // The first value is already a RubyString and is passed along, so only the
                    // second child's failure is reported.
                    return super.executeAndSpecialize0(1, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof NilPlaceholder");
                }
                return super.equal(arguments0Value, arguments1Value);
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
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // Chain entry check: matches only a string with nil from the recorded source;
                // anything else goes to the next entry.
                if (RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value) && RubyTypesGen.RUBYTYPES.isImplicitNilPlaceholder(arguments1Value, arguments1ValueImplicitType)) {
                    final RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    final NilPlaceholder arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitNilPlaceholder(arguments1Value, arguments1ValueImplicitType);
                    return super.equal(arguments0ValueCast, arguments1ValueCast);
                }
                // Passes unmatched values down; the chain always ends in an uninitialized tail
                // that handles them.
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(EqualPolymorphicNode polymorphic) {
                // Tells the head to expect NilPlaceholder for the second child, then lets the rest
                // of the chain report.
                polymorphic.updateArguments1ValueType(NilPlaceholder.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public EqualBaseNode copyWithConstructor() {
                return new EqualRubyStringNilPlaceholderNode(this, arguments1ValueImplicitType);
            }

            static StringNodes.EqualNode createSpecialization(StringNodes.EqualNode current, Class<?> arguments1ValueImplicitType) {
                return new EqualRubyStringNilPlaceholderNode((EqualBaseNode) current, arguments1ValueImplicitType);
            }

        }

        /**
         * String compared with string; rank 2, so a failure can still move to the symbol case.
         */
        @GeneratedBy(StringNodes.EqualNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class EqualRubyStringNode extends EqualBaseNode {

            EqualRubyStringNode(EqualBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyString arguments0Value;
                try {
                    arguments0Value = this.arguments[0].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    final Object arguments1Value = this.arguments[1].execute(frameValue);
                    // On a miss only the symbol case remains available; if it does not fit either,
                    // the node turns into a chain.
                    return super.executeAndSpecialize0(2, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof RubyString");
                }
                RubyString arguments1Value;
                try {
                    arguments1Value = this.arguments[1].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    return super.executeAndSpecialize0(2, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof RubyString");
                }
                return super.equal(arguments0Value, arguments1Value);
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
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // Matches only when both values are RubyStrings; otherwise the next entry decides.
                if (RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value)) {
                    final RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    final RubyString arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                    return super.equal(arguments0ValueCast, arguments1ValueCast);
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(EqualPolymorphicNode polymorphic) {
                polymorphic.updateArguments1ValueType(RubyString.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public EqualBaseNode copyWithConstructor() {
                return new EqualRubyStringNode(this);
            }

            static StringNodes.EqualNode createSpecialization(StringNodes.EqualNode current) {
                return new EqualRubyStringNode((EqualBaseNode) current);
            }

        }

        /**
         * String compared with symbol. This is the last case, so any miss here leads into a chain
         * or the generic node.
         */
        @GeneratedBy(StringNodes.EqualNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class EqualRubyStringRubySymbolNode extends EqualBaseNode {

            EqualRubyStringRubySymbolNode(EqualBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyString arguments0Value;
                try {
                    arguments0Value = this.arguments[0].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    final Object arguments1Value = this.arguments[1].execute(frameValue);
                    // Rank 3 excludes every case in executeAndSpecialize0, so a miss always turns
                    // into a chain, or goes generic when already inside one.
                    return super.executeAndSpecialize0(3, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof RubyString");
                }
                RubySymbol arguments1Value;
                try {
                    arguments1Value = this.arguments[1].executeRubySymbol(frameValue);
                } catch (UnexpectedResultException ex) {
                    return super.executeAndSpecialize0(3, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof RubySymbol");
                }
                return super.equal(arguments0Value, arguments1Value);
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
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubySymbol(arguments1Value)) {
                    final RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    final RubySymbol arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubySymbol(arguments1Value);
                    return super.equal(arguments0ValueCast, arguments1ValueCast);
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(EqualPolymorphicNode polymorphic) {
                polymorphic.updateArguments1ValueType(RubySymbol.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public EqualBaseNode copyWithConstructor() {
                return new EqualRubyStringRubySymbolNode(this);
            }

            static StringNodes.EqualNode createSpecialization(StringNodes.EqualNode current) {
                return new EqualRubyStringRubySymbolNode((EqualBaseNode) current);
            }

        }

        /**
         * Head of a chain. It evaluates both children, reading the second with the narrowest type
         * that all entries share, and gives the values to the first entry.
         */
        @GeneratedBy(StringNodes.EqualNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class EqualPolymorphicNode extends EqualBaseNode {

            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;
            /**
             * Compilation-final: null until the entries first report, then a specific class or
             * Object. Changing it invalidates compiled code.
             */
            @CompilerDirectives.CompilationFinal private Class<?> arguments1ValuePolymorphicType;

            EqualPolymorphicNode(EqualBaseNode copy) {
                super(copy);
                // next0 is null here when created from a monomorphic node; executeAndSpecialize0
                // sets it to the first entry right after.
                this.next0 = copy.next0;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                // The first child is read as Object because every entry checks its receiver type
                // itself.
                final Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value;
                try {
                    // Every entry expects the same second-argument type here, so the typed read
                    // avoids boxing. Object, or null before the first report, uses the untyped
                    // read.
                    if (arguments1ValuePolymorphicType == NilPlaceholder.class) {
                        arguments1Value = this.arguments[1].executeNilPlaceholder(frameValue);
                    } else if (arguments1ValuePolymorphicType == RubyString.class) {
                        arguments1Value = this.arguments[1].executeString(frameValue);
                    } else if (arguments1ValuePolymorphicType == RubySymbol.class) {
                        arguments1Value = this.arguments[1].executeRubySymbol(frameValue);
                    } else {
                        arguments1Value = this.arguments[1].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    // The typed read failed, so the type is widened to Object for good and the
                    // boxed value from the exception goes down the chain, where the tail can add
                    // an entry for it.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    arguments1ValuePolymorphicType = Object.class;
                    return next0.executePolymorphic0(frameValue, arguments0Value, ex.getResult());
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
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
            protected void updateTypes(EqualPolymorphicNode polymorphic) {
                // Starts the type walk at the first entry; the head itself has no type to report.
                next0.updateTypes(polymorphic);
            }

            /**
             * Stores the first reported type and widens to Object on any different one. For
             * example, entries for RubyString and then RubySymbol leave Object, while two nil
             * entries keep NilPlaceholder.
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
             * The head only passes values to next0 and is never linked as a chain entry, so this
             * is never called.
             */
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                throw new AssertionError("Should not be reached.");
            }

        }

        /**
         * Final state: it evaluates both children as Object and type-checks them on every call,
         * never rewriting again.
         */
        @GeneratedBy(StringNodes.EqualNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class EqualGenericNode extends EqualBaseNode {

            /**
             * next0 is not copied; the generic node ends any chain it replaces.
             */
            EqualGenericNode(EqualBaseNode copy) {
                super(copy);
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                final Object arguments0Value = this.arguments[0].execute(frameValue);
                final Object arguments1Value = this.arguments[1].execute(frameValue);
                // Unsupported pairs throw here on every call, since no further rewrite exists.
                return super.executeGeneric0(arguments0Value, arguments1Value);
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
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                throw new AssertionError("Should not be reached.");
            }

            @Override
            protected void updateTypes(EqualPolymorphicNode polymorphic) {
            }

            @Override
            public EqualBaseNode copyWithConstructor() {
                return new EqualGenericNode(this);
            }

            /**
             * Built from the node being replaced, either the monomorphic node or the chain head,
             * so it takes over their real children.
             */
            static StringNodes.EqualNode createSpecialization(StringNodes.EqualNode current) {
                return new EqualGenericNode((EqualBaseNode) current);
            }

        }

    }
}
