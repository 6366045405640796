/*
 * Builds self-rewriting Truffle nodes for the Ruby string match operation, plus a factory for the
 * rjust node. A match node starts uninitialized, evaluates its two child nodes on first run and
 * replaces itself with a node for (RubyString, RubyRegexp) or (RubyString, RubyString), each
 * calling StringNodes.MatchNode.match. When a specialized node later sees other types, it becomes
 * a polymorphic head whose next0 chain holds specialized entries ending in an uninitialized tail.
 * Too many entries, or types no entry handles, replace the head with a generic node that
 * type-checks every call. Each factory hands out one shared instance through getInstance.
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
import org.jruby.truffle.runtime.core.RubyRegexp;
import org.jruby.truffle.runtime.core.RubyString;

/**
 * Holds no state of its own; it only groups the per-node factories.
 */
@GeneratedBy(StringNodes.class)
public final class StringNodesFactory {

    @GeneratedBy(StringNodes.MatchNode.class)
    public static final class MatchNodeFactory implements NodeFactory<StringNodes.MatchNode> {

        /**
         * Created on the first getInstance call and returned by every later call.
         */
        private static MatchNodeFactory matchNodeFactoryInstance;

        private MatchNodeFactory() {
        }

        @Override
        public StringNodes.MatchNode createNode(Object... arguments) {
            // Exactly three slots are accepted, and each may be null because the checks allow
            // null; a two-element array, or a String in the first slot, throws
            // IllegalArgumentException.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<StringNodes.MatchNode> getNodeClass() {
            return StringNodes.MatchNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The one constructor shape listed here is the same one createNode checks for.
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two children: arguments[0] yields the receiver string and arguments[1] the pattern,
            // which may be a regexp or a string.
            return Arrays.asList(RubyNode.class, RubyNode.class);
        }

        /**
         * Wraps an existing node's context and children in the generic form, which skips all
         * further specialization.
         */
        public static StringNodes.MatchNode createGeneric(StringNodes.MatchNode thisNode) {
            return MatchGenericNode.createSpecialization(thisNode);
        }

        /**
         * Every node starts uninitialized, so the first execution decides which specialization is
         * installed.
         */
        public static StringNodes.MatchNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return MatchUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<StringNodes.MatchNode> getInstance() {
            if (matchNodeFactoryInstance == null) {
                matchNodeFactoryInstance = new MatchNodeFactory();
            }
            return matchNodeFactoryInstance;
        }

        @GeneratedBy(StringNodes.MatchNode.class)
        private abstract static class MatchBaseNode extends StringNodes.MatchNode {

            /**
             * Index 0 is the receiver and index 1 the pattern; inside a polymorphic chain only the
             * head evaluates these children.
             */
            @Node.Children
            protected final RubyNode[] arguments;
            /**
             * Next entry in a polymorphic chain; null for a standalone node.
             */
            @Node.Child
            protected MatchBaseNode next0;

            MatchBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            MatchBaseNode(MatchBaseNode copy) {
                super(copy);
                // The array is cloned so that a copy can null its own slots (as the polymorphic
                // setup does) without clearing the original node's children.
                this.arguments = (RubyNode[]) copy.arguments.clone();
            }

            /**
             * Receives values the chain head has already evaluated; each entry handles its own
             * type pair or forwards to next0.
             */
            protected abstract Object executePolymorphic0(VirtualFrame p0, Object p1, Object p2);

            /**
             * Walks the chain so each specialized entry can report its expected pattern type to
             * the polymorphic head.
             */
            protected void updateTypes(MatchPolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            /**
             * minimumState is 0 from the uninitialized node, 1 from the regexp node and 2 from the
             * string-pair node; a state excludes the specializations at or below it, so a failing
             * regexp node may still become the string-pair node, while a failing string-pair node
             * installs neither.
             */
            protected final Object executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                // Rewriting happens only in the interpreter; this asserts the path is never
                // compiled.
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                // The regexp pair is tried before the string pair, so a (RubyString, RubyRegexp)
                // call always lands in the regexp specialization.
                if (minimumState < 2 && RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value)) {
                    RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyRegexp(arguments1Value)) {
                        RubyRegexp arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyRegexp(arguments1Value);
                        // The values in hand are matched directly after the swap, so the children
                        // are not evaluated a second time.
                        return replace(MatchRubyStringRubyRegexpNode.createSpecialization(this), message).match(arguments0ValueCast, arguments1ValueCast);
                    } else if (RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value)) {
                        RubyString arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                        return replace(MatchRubyStringNode.createSpecialization(this), message).match(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                // A standalone node that came from a specialization (state above 0) turns
                // polymorphic; an uninitialized node with unusable types, or an entry already in a
                // chain, goes generic instead.
                if (next0 == null && minimumState > 0) {
                    // The copy keeps the current specialization as the first chain entry; its
                    // child slots are cleared because the head evaluates the children, and a fresh
                    // uninitialized tail follows it.
                    MatchBaseNode currentCopy = copyWithConstructor();
                    currentCopy.arguments[0] = null;
                    currentCopy.arguments[1] = null;
                    currentCopy.next0 = new MatchUninitializedNode(currentCopy);
                    // The head is built from this node so it inherits the children, then takes
                    // this node's place in the tree.
                    MatchPolymorphicNode polymorphic = new MatchPolymorphicNode(this);
                    polymorphic.next0 = currentCopy;
                    replace(polymorphic, message);
                    // The current values skip the entry that just failed and go straight to the
                    // new tail, which specializes for them.
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                } else {
                    // When this node is in a chain, next0 is cleared and the walk climbs to the
                    // polymorphic head, so the whole chain is replaced; otherwise root stays this
                    // node.
                    Node root = this;
                    if (next0 != null) {
                        // Clearing next0 also tells the uninitialized caller that the chain was
                        // discarded, so it skips updateTypes.
                        next0 = null;
                        do {
                            assert root != null : "No polymorphic parent node.";
                            root = root.getParent();
                        } while (!(root instanceof MatchPolymorphicNode));
                    }
                    // The new generic node finishes this call with the values already computed.
                    return ((MatchBaseNode) root.replace(MatchGenericNode.createSpecialization((MatchBaseNode) root), message)).executeGeneric0(arguments0Value, arguments1Value);
                }
            }

            /**
             * Returns a new node of the same specialization with its own cloned children array;
             * used to keep the current specialization as a chain entry.
             */
            public abstract MatchBaseNode copyWithConstructor();

            /**
             * Checks the same type pairs in the same order as executeAndSpecialize0; any other
             * pair, for example a non-string receiver, throws UnsupportedSpecializationException
             * naming both child nodes and values.
             */
            @CompilerDirectives.SlowPath
            protected final Object executeGeneric0(Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value)) {
                    RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    if (RubyTypesGen.RUBYTYPES.isRubyRegexp(arguments1Value)) {
                        RubyRegexp arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyRegexp(arguments1Value);
                        return super.match(arguments0ValueCast, arguments1ValueCast);
                    } else if (RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value)) {
                        RubyString arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                        return super.match(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[]{arguments[0], arguments[1]}, arguments0Value, arguments1Value);
            }

            /**
             * Without DetailedRewriteReasons the reason is returned as is; with it, each value and
             * its simple class name are appended, e.g. "reason (arguments0Value = null,
             * arguments1Value = null)", where null values get no class name.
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
         * Serves both as the starting state of a standalone node and as the tail of every
         * polymorphic chain.
         */
        @GeneratedBy(StringNodes.MatchNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class MatchUninitializedNode extends MatchBaseNode {

            MatchUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            MatchUninitializedNode(MatchBaseNode copy) {
                super(copy);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // This node is about to rewrite itself, so any compiled code containing it is
                // discarded first.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value = arguments[1].execute(frameValue);
                // State 0 lets either specialization be chosen.
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized monomorphic");
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Node root = this;
                int depth = 0;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    ++depth;
                } while (!(root instanceof MatchPolymorphicNode));
                if (depth > 2) {
                    return ((MatchBaseNode) root.replace(MatchGenericNode.createSpecialization((MatchBaseNode) root), "Polymorphic limit reached (2)")).executeGeneric0(arguments0Value, arguments1Value);
                } else {
                    // A fresh tail is attached before specializing; the specialized replacement's
                    // constructor copies next0, so the new tail stays in the chain.
                    next0 = new MatchUninitializedNode(this);
                    Object result = executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized polymorphic (" + depth + "/2)");
                    // A non-null next0 means an entry was added rather than the chain being
                    // discarded, so the head's pattern-type hint is recomputed.
                    if (next0 != null) {
                        ((MatchPolymorphicNode) root).updateTypes((MatchPolymorphicNode) root);
                    }
                    return result;
                }
            }

            /**
             * The tail expects no particular type, so it reports nothing to the head.
             */
            @Override
            protected void updateTypes(MatchPolymorphicNode polymorphic) {
            }

            @Override
            public MatchBaseNode copyWithConstructor() {
                return new MatchUninitializedNode(this);
            }

            static StringNodes.MatchNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new MatchUninitializedNode(context, sourceSection, arguments);
            }
        }

        @GeneratedBy(StringNodes.MatchNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class MatchRubyStringRubyRegexpNode extends MatchBaseNode {

            /**
             * Keeping next0 means that replacing a chain entry with this node leaves the rest of
             * the chain intact.
             */
            MatchRubyStringRubyRegexpNode(MatchBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // The receiver is read as a RubyString; on a mismatch the pattern child is still
                // evaluated so executeAndSpecialize0 gets both values.
                RubyString arguments0Value;
                try {
                    arguments0Value = arguments[0].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value = arguments[1].execute(frameValue);
                    // State 1 keeps this regexp specialization from being chosen again for the
                    // same values.
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof RubyString");
                }
                RubyRegexp arguments1Value;
                try {
                    // A non-regexp pattern passes state 1, so a string pattern can still move this
                    // node to the string-pair specialization.
                    arguments1Value = arguments[1].executeRubyRegexp(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize0(1, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof RubyRegexp");
                }
                return super.match(arguments0Value, arguments1Value);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // Entry test for chain use: both values must match this node's pair, otherwise the
                // call is forwarded.
                if (RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyRegexp(arguments1Value)) {
                    RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    RubyRegexp arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyRegexp(arguments1Value);
                    return super.match(arguments0ValueCast, arguments1ValueCast);
                } else {
                    // Forwarding ends at the uninitialized tail, which either adds an entry or
                    // makes the chain generic.
                    return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                }
            }

            @Override
            protected void updateTypes(MatchPolymorphicNode polymorphic) {
                // Reports RubyRegexp as the pattern type this entry expects.
                polymorphic.updateArguments1ValueType(RubyRegexp.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public MatchBaseNode copyWithConstructor() {
                return new MatchRubyStringRubyRegexpNode(this);
            }

            static StringNodes.MatchNode createSpecialization(StringNodes.MatchNode current) {
                return new MatchRubyStringRubyRegexpNode((MatchBaseNode) current);
            }
        }

        @GeneratedBy(StringNodes.MatchNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class MatchRubyStringNode extends MatchBaseNode {

            MatchRubyStringNode(MatchBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                RubyString arguments0Value;
                try {
                    // Same steps as the regexp node, but with state 2 neither specialization can
                    // be reinstalled, so a mismatch goes polymorphic or generic.
                    arguments0Value = arguments[0].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value = arguments[1].execute(frameValue);
                    return executeAndSpecialize0(2, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof RubyString");
                }
                RubyString arguments1Value;
                try {
                    arguments1Value = arguments[1].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize0(2, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof RubyString");
                }
                return super.match(arguments0Value, arguments1Value);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value)) {
                    RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    RubyString arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                    return super.match(arguments0ValueCast, arguments1ValueCast);
                } else {
                    return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                }
            }

            @Override
            protected void updateTypes(MatchPolymorphicNode polymorphic) {
                // Reports RubyString as the pattern type this entry expects.
                polymorphic.updateArguments1ValueType(RubyString.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public MatchBaseNode copyWithConstructor() {
                return new MatchRubyStringNode(this);
            }

            static StringNodes.MatchNode createSpecialization(StringNodes.MatchNode current) {
                return new MatchRubyStringNode((MatchBaseNode) current);
            }
        }

        @GeneratedBy(StringNodes.MatchNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class MatchPolymorphicNode extends MatchBaseNode {

            /**
             * Type hints kept constant for compiled code; they are changed only in interpreter
             * paths.
             */
            @CompilerDirectives.CompilationFinal
            private Class<?> arguments0ValuePolymorphicType;
            /**
             * Null until the first updateTypes, then a single class while all entries agree, and
             * Object.class once entries disagree or a typed read fails.
             */
            @CompilerDirectives.CompilationFinal
            private Class<?> arguments1ValuePolymorphicType;

            MatchPolymorphicNode(MatchBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // The receiver is read untyped; only the pattern child is read through the hint.
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value;
                try {
                    // With a single-class hint the child is asked for that type directly.
                    if (arguments1ValuePolymorphicType == RubyRegexp.class) {
                        arguments1Value = arguments[1].executeRubyRegexp(frameValue);
                    } else if (arguments1ValuePolymorphicType == RubyString.class) {
                        arguments1Value = arguments[1].executeString(frameValue);
                    } else {
                        arguments1Value = arguments[1].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    // A typed read failed, so compiled code is discarded, the hint is widened to
                    // Object for good, and the value actually produced goes down the chain.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    arguments1ValuePolymorphicType = Object.class;
                    return next0.executePolymorphic0(frameValue, arguments0Value, ex.getResult());
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(MatchPolymorphicNode polymorphic) {
                next0.updateTypes(polymorphic);
            }

            /**
             * Merges one entry's type into the hint: RubyRegexp then RubyRegexp stays RubyRegexp,
             * while RubyRegexp then RubyString becomes Object.class.
             */
            protected void updateArguments1ValueType(Class<?> type) {
                if (arguments1ValuePolymorphicType == null) {
                    arguments1ValuePolymorphicType = type;
                } else if (arguments1ValuePolymorphicType != type) {
                    arguments1ValuePolymorphicType = Object.class;
                }
            }

            @Override
            public MatchBaseNode copyWithConstructor() {
                return new MatchPolymorphicNode(this);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // The head is never reached through next0; only the entries after it receive
                // executePolymorphic0.
                throw new AssertionError("Should not be reached.");
            }
        }

        @GeneratedBy(StringNodes.MatchNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class MatchGenericNode extends MatchBaseNode {

            MatchGenericNode(MatchBaseNode copy) {
                super(copy);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Both children are evaluated untyped because no type is assumed here.
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value = arguments[1].execute(frameValue);
                return super.executeGeneric0(arguments0Value, arguments1Value);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // A generic node replaces a whole chain and is never an entry inside one.
                throw new AssertionError("Should not be reached.");
            }

            @Override
            protected void updateTypes(MatchPolymorphicNode polymorphic) {
            }

            @Override
            public MatchBaseNode copyWithConstructor() {
                return new MatchGenericNode(this);
            }

            static StringNodes.MatchNode createSpecialization(StringNodes.MatchNode current) {
                return new MatchGenericNode((MatchBaseNode) current);
            }
        }
    }

    /**
     * Follows the same factory shape as the match factory, with one shared instance.
     */
    @GeneratedBy(StringNodes.RjustNode.class)
    public static final class RjustNodeFactory implements NodeFactory<StringNodes.RjustNode> {

        private static RjustNodeFactory rjustNodeFactoryInstance;

        private RjustNodeFactory() {
        }

        @Override
        public StringNodes.RjustNode createNode(Object... arguments) {
            // The same three-slot check as in the match factory, with null allowed in each slot.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<StringNodes.RjustNode> getNodeClass() {
            return StringNodes.RjustNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Three children, one more than the match node takes.
            return Arrays.asList(RubyNode.class, RubyNode.class, RubyNode.class);
        }

        /**
         * Returns the generic form of an existing node.
         */
        public static StringNodes.RjustNode createGeneric(StringNodes.RjustNode thisNode) {
            return RjustGenericNode.createSpecialization(thisNode);
        }

        /**
         * New nodes start in their uninitialized form.
         */
        public static StringNodes.RjustNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return RjustUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<StringNodes.RjustNode> getInstance() {
            if (rjustNodeFactoryInstance == null) {
                rjustNodeFactoryInstance = new RjustNodeFactory();
            }
            return rjustNodeFactoryInstance;
        }

    }
}
