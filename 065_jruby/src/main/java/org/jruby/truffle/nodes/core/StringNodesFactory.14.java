/*
 * Builds the self-rewriting tree node that evaluates GetByteNode's getByte on a RubyString and an
 * integer index. A node starts uninitialized; its first run evaluates both child nodes and
 * rewrites it into a string/int specialization. A later type mismatch wraps that specialization in
 * a polymorphic head, which evaluates the children once and passes the values down a chain linked
 * through next0, ending in an uninitialized tail. Past two specialized entries, or when values fit
 * no specialization, the chain is swapped for a generic node that checks types on every call. The
 * factory checks reflective creation arguments and hands out one lazily created instance.
 */
package org.jruby.truffle.nodes.core;

import static org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES;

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
import org.jruby.truffle.nodes.core.StringNodes.GetByteNode;
import org.jruby.truffle.runtime.RubyContext;
import org.jruby.truffle.runtime.core.RubyString;

@GeneratedBy(StringNodes.class)
public final class StringNodesFactory {

    @GeneratedBy(StringNodes.GetByteNode.class)
    public static final class GetByteNodeFactory implements NodeFactory<GetByteNode> {

        private GetByteNodeFactory() {
        }

        @Override
        public GetByteNode createNode(Object... arguments) {
            // Accepts exactly three arguments, each either null or of the declared type. Any other
            // count or type falls through to IllegalArgumentException instead of a
            // ClassCastException at the casts below.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<GetByteNode> getNodeClass() {
            return GetByteNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two child nodes are executed: the receiver string first, then the byte index.
            return Arrays.asList(RubyNode.class, RubyNode.class);
        }

        public static GetByteNode createGeneric(GetByteNode thisNode) {
            return GetByteGenericNode.createSpecialization(thisNode);
        }

        /**
         * Every node built here begins uninitialized, so the first execution picks the
         * specialization from the values actually seen.
         */
        public static GetByteNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return GetByteUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        private static GetByteNodeFactory getByteNodeFactoryInstance;

        /**
         * The instance is created on the first call and reused afterwards; nothing else ever
         * assigns it.
         */
        public static NodeFactory<GetByteNode> getInstance() {
            if (getByteNodeFactoryInstance == null) {
                getByteNodeFactoryInstance = new GetByteNodeFactory();
            }
            return getByteNodeFactoryInstance;
        }

        @GeneratedBy(StringNodes.GetByteNode.class)
        private abstract static class GetByteBaseNode extends GetByteNode {

            /**
             * The two argument nodes: index 0 yields the receiver and index 1 yields the index.
             * Inside a polymorphic chain these slots are nulled in copies, so only the head
             * evaluates them.
             */
            @Node.Children protected final RubyNode[] arguments;
            /**
             * Link to the next entry in a polymorphic chain; null while the node is monomorphic,
             * uninitialized at top level, or generic.
             */
            @Node.Child protected GetByteBaseNode next0;

            GetByteBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            GetByteBaseNode(GetByteBaseNode copy) {
                super(copy);
                // The array is cloned so the copy can null its own slots without touching the
                // children of the node it was copied from.
                this.arguments = (RubyNode[]) copy.arguments.clone();
            }

            /**
             * Handles values already evaluated by the polymorphic head. An entry either serves
             * them or forwards them to next0.
             */
            protected abstract int executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value);

            /**
             * Default behaviour forwards the update down the chain; uninitialized and generic
             * nodes override it to stop the walk.
             */
            protected void updateTypes(GetBytePolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            /**
             * When the recorded implicit type is int, the child is asked for an int directly.
             * Otherwise its boxed result is checked and unboxed. Either path throws
             * UnexpectedResultException when the child yields something else, which the caller
             * turns into a respecialization.
             */
            protected final int executeArgumentsInt1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                int arguments1Value;
                if (arguments1ValueImplicitType == int.class) {
                    arguments1Value = arguments[1].executeIntegerFixnum(frameValue);
                } else {
                    arguments1Value = RUBYTYPES.unboxIntegerFixnum(RUBYTYPES.expectIntegerFixnum(arguments[1].execute(frameValue)));
                }
                return arguments1Value;
            }

            /**
             * Picks the next node shape from the evaluated values. minimumState 0 comes from
             * uninitialized nodes and 1 from a string specialization that just failed. A failed
             * string node must not rebuild itself, so the first branch is only open to
             * uninitialized callers.
             */
            protected final int executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                if (minimumState < 1 && RUBYTYPES.isRubyString(arguments0Value) && RUBYTYPES.isImplicitInteger(arguments1Value)) {
                    RubyString arguments0ValueCast = RUBYTYPES.asRubyString(arguments0Value);
                    int arguments1ValueCast = RUBYTYPES.asImplicitInteger(arguments1Value);
                    Class<?> arguments1ValueImplicitType = RUBYTYPES.getImplicitIntegerClass(arguments1Value);
                    // The specialization records which implicit integer class the index had, so
                    // later runs take the same unboxing path. The result for this call is computed
                    // right away on the new node.
                    return replace((GetByteBaseNode) GetByteRubyStringNode.createSpecialization(this, arguments1ValueImplicitType), message).getByte(arguments0ValueCast, arguments1ValueCast);
                } else if (next0 == null && minimumState > 0) {
                    GetByteBaseNode currentCopy = (GetByteBaseNode) this.copyWithConstructor();
                    currentCopy.arguments[0] = null;
                    currentCopy.arguments[1] = null;
                    currentCopy.next0 = new GetByteUninitializedNode(currentCopy);
                    GetBytePolymorphicNode polymorphic = new GetBytePolymorphicNode(this);
                    polymorphic.next0 = currentCopy;
                    replace(polymorphic, message);
                    // The values are already evaluated, so they go straight to the new tail
                    // instead of re-running the child nodes.
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                } else {
                    // Every other case goes generic. For a chain entry, the walk climbs to the
                    // polymorphic head so that the whole chain is replaced, not just this entry.
                    // For a top-level node the node itself is replaced, and mismatching values
                    // then reach the exception in executeGeneric0.
                    Node root = this;
                    if (next0 != null) {
                        next0 = null;
                        do {
                            assert root != null : "No polymorphic parent node.";
                            root = root.getParent();
                        } while (!(root instanceof GetBytePolymorphicNode));
                    }
                    return root.replace((GetByteBaseNode) GetByteGenericNode.createSpecialization((GetByteBaseNode) root), message).executeGeneric0(arguments0Value, arguments1Value);
                }
            }

            public abstract GetByteBaseNode copyWithConstructor();

            /**
             * Kept out of the compiled fast path; it re-checks both types on each call because no
             * specialization is assumed.
             */
            @CompilerDirectives.SlowPath
            protected final int executeGeneric0(Object arguments0Value, Object arguments1Value) {
                if (RUBYTYPES.isRubyString(arguments0Value) && RUBYTYPES.isImplicitInteger(arguments1Value)) {
                    RubyString arguments0ValueCast = RUBYTYPES.asRubyString(arguments0Value);
                    int arguments1ValueCast = RUBYTYPES.asImplicitInteger(arguments1Value);
                    return super.getByte(arguments0ValueCast, arguments1ValueCast);
                } else {
                    // Reports both child nodes and both values so the error shows which operands
                    // fit no specialization.
                    throw new UnsupportedSpecializationException(this, new Node[] {arguments[0], arguments[1]}, arguments0Value, arguments1Value);
                }
            }

            /**
             * Only builds a longer rewrite message when detailed reasons are enabled. Example:
             * reason "Uninitialized monomorphic" and index 3 add ", arguments1Value = 3 (Integer)"
             * after the first value. A null value gets no class-name suffix.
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

        @GeneratedBy(StringNodes.GetByteNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class GetByteUninitializedNode extends GetByteBaseNode {

            GetByteUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            GetByteUninitializedNode(GetByteBaseNode copy) {
                super(copy);
            }

            @Override
            public int executeIntegerFixnum(VirtualFrame frameValue) throws UnexpectedResultException {
                {
                    // Rewriting is only legal in the interpreter, so any compiled code that
                    // reached this node is invalidated first.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    Object arguments0Value = arguments[0].execute(frameValue);
                    Object arguments1Value = arguments[1].execute(frameValue);
                    // minimumState 0 lets the values pick the string specialization if they fit.
                    return super.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized monomorphic");
                }
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int value;
                try {
                    value = executeIntegerFixnum(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            @Override
            protected int executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // Counts the steps up to the polymorphic head to measure how long the chain
                // already is.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Node root = this;
                int depth = 0;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth++;
                } while (!(root instanceof GetBytePolymorphicNode));
                // Trace: in head → string node → this tail, the walk takes two steps, so depth is
                // 2 and specialization proceeds. In head → string → string → tail, it takes three
                // steps, and the chain is replaced by the generic node.
                if (depth > 2) {
                    return root.replace((GetByteBaseNode) GetByteGenericNode.createSpecialization((GetByteBaseNode) root), "Polymorphic limit reached (2)").executeGeneric0(arguments0Value, arguments1Value);
                } else {
                    // A fresh tail is attached before specializing. If this node becomes a string
                    // specialization, that constructor copies next0, so the chain keeps an
                    // uninitialized end.
                    next0 = new GetByteUninitializedNode(this);
                    int result = executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized polymorphic (" + depth + "/2)");
                    // next0 is cleared only when executeAndSpecialize0 took the generic path.
                    // Otherwise the chain still stands and the head is told to refresh its type
                    // information.
                    if (next0 != null) {
                        ((GetBytePolymorphicNode) root).updateTypes((GetBytePolymorphicNode) root);
                    }
                    return result;
                }
            }

            @Override
            protected void updateTypes(GetBytePolymorphicNode polymorphic) {
            }

            @Override
            public GetByteBaseNode copyWithConstructor() {
                return new GetByteUninitializedNode(this);
            }

            static GetByteNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new GetByteUninitializedNode(context, sourceSection, arguments);
            }

        }

        @GeneratedBy(StringNodes.GetByteNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class GetByteRubyStringNode extends GetByteBaseNode {

            /**
             * The implicit class of the index seen at specialization time; it picks the unboxing
             * path in executeArgumentsInt1 and the checks in executePolymorphic0.
             */
            private final Class<?> arguments1ValueImplicitType;

            GetByteRubyStringNode(GetByteBaseNode copy, Class<?> arguments1ValueImplicitType) {
                super(copy);
                // next0 is carried over so that replacing a chain entry keeps the rest of the
                // chain attached.
                this.next0 = copy.next0;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public int executeIntegerFixnum(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyString arguments0Value;
                try {
                    // The receiver is evaluated before the index, matching the order in every
                    // other node here.
                    arguments0Value = arguments[0].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The index is still evaluated before respecializing, so each child runs
                    // exactly once in this call even on the failure path.
                    Object arguments1Value = arguments[1].execute(frameValue);
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof RubyString");
                }
                int arguments1Value;
                try {
                    arguments1Value = executeArgumentsInt1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // The receiver has already been evaluated, so its value is passed on rather
                    // than computed again.
                    return executeAndSpecialize0(1, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof int");
                }
                return super.getByte(arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int value;
                try {
                    value = executeIntegerFixnum(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            @Override
            protected int executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // The index is checked against the recorded implicit type only, so an index of
                // another implicit class goes down the chain rather than being served here.
                if (RUBYTYPES.isRubyString(arguments0Value) && RUBYTYPES.isImplicitInteger(arguments1Value, arguments1ValueImplicitType)) {
                    RubyString arguments0ValueCast = RUBYTYPES.asRubyString(arguments0Value);
                    int arguments1ValueCast = RUBYTYPES.asImplicitInteger(arguments1Value, arguments1ValueImplicitType);
                    return super.getByte(arguments0ValueCast, arguments1ValueCast);
                } else {
                    // Values this entry cannot serve move on; the uninitialized tail then grows
                    // the chain or turns it generic.
                    return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                }
            }

            @Override
            protected void updateTypes(GetBytePolymorphicNode polymorphic) {
                super.updateTypes(polymorphic);
            }

            @Override
            public GetByteBaseNode copyWithConstructor() {
                return new GetByteRubyStringNode(this, arguments1ValueImplicitType);
            }

            static GetByteNode createSpecialization(GetByteNode current, Class<?> arguments1ValueImplicitType) {
                return new GetByteRubyStringNode((GetByteBaseNode) current, arguments1ValueImplicitType);
            }

        }

        @GeneratedBy(StringNodes.GetByteNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class GetBytePolymorphicNode extends GetByteBaseNode {

            /**
             * Marked compilation-final so that compiled code treats their values as constants.
             */
            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;
            @CompilerDirectives.CompilationFinal private Class<?> arguments1ValuePolymorphicType;

            GetBytePolymorphicNode(GetByteBaseNode copy) {
                super(copy);
                // Takes over the chain of the node it replaces; executeAndSpecialize0 then points
                // next0 at the copied specialization.
                this.next0 = copy.next0;
            }

            @Override
            public int executeIntegerFixnum(VirtualFrame frameValue) throws UnexpectedResultException {
                {
                    // The head is the only place in a chain where the child nodes run; the chain
                    // entries see only these values.
                    Object arguments0Value = arguments[0].execute(frameValue);
                    Object arguments1Value = arguments[1].execute(frameValue);
                    return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                }
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int value;
                try {
                    value = executeIntegerFixnum(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            @Override
            protected void updateTypes(GetBytePolymorphicNode polymorphic) {
                // Starts the walk at the first chain entry; each entry forwards the update until
                // an uninitialized tail ends it.
                this.next0.updateTypes(polymorphic);
            }

            @Override
            public GetByteBaseNode copyWithConstructor() {
                return new GetBytePolymorphicNode(this);
            }

            @Override
            protected int executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // The head starts the chain walk and is never itself an entry in it, so this path
                // is not used.
                throw new AssertionError("Should not be reached.");
            }

        }

        @GeneratedBy(StringNodes.GetByteNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class GetByteGenericNode extends GetByteBaseNode {

            /**
             * next0 is not copied: the generic node replaces the whole chain and checks types on
             * every call.
             */
            GetByteGenericNode(GetByteBaseNode copy) {
                super(copy);
            }

            @Override
            public int executeIntegerFixnum(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value = arguments[1].execute(frameValue);
                // Every call evaluates both children and dispatches through the full type check,
                // so any string/implicit-integer pair works without further rewrites.
                return super.executeGeneric0(arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int value;
                try {
                    value = executeIntegerFixnum(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            @Override
            protected int executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // A generic node replaces the polymorphic head, so no head ever forwards values to
                // it.
                throw new AssertionError("Should not be reached.");
            }

            @Override
            protected void updateTypes(GetBytePolymorphicNode polymorphic) {
            }

            @Override
            public GetByteBaseNode copyWithConstructor() {
                return new GetByteGenericNode(this);
            }

            static GetByteNode createSpecialization(GetByteNode current) {
                return new GetByteGenericNode((GetByteBaseNode) current);
            }

        }

    }
}
