/*
 * Builds and rewrites the tree nodes that run a Ruby string split whose receiver must be a
 * RubyString and whose separator is a RubyRegexp or a RubyString. The factory creates an
 * uninitialized node. On its first run, that node evaluates both operands and replaces itself with
 * a node typed for the values it saw. A later type miss turns the typed node into a polymorphic
 * head that evaluates the operands once and hands them down a chain of typed entries, which ends
 * in an uninitialized tail. The chain holds at most two typed entries; beyond that, or for
 * unsupported operand types, the head is replaced by a generic node that checks types on every
 * call.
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
import org.jruby.truffle.nodes.core.StringNodes.SplitNode;
import org.jruby.truffle.runtime.RubyContext;
import org.jruby.truffle.runtime.core.RubyArray;
import org.jruby.truffle.runtime.core.RubyRegexp;
import org.jruby.truffle.runtime.core.RubyString;

@GeneratedBy(StringNodes.class)
public final class StringNodesFactory {

@GeneratedBy(StringNodes.SplitNode.class)
public static final class SplitNodeFactory implements NodeFactory<SplitNode> {

    /**
     * Created lazily by getInstance on first request; the factory keeps no other state.
     */
    private static SplitNodeFactory splitNodeFactoryInstance;

    private SplitNodeFactory() {
    }

    @Override
    public SplitNode createNode(Object... arguments) {
        // Accepts exactly three arguments in constructor order. A null in any slot passes its
        // check, so create may receive a null context, section or operand array.
        if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
            return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
        } else {
            throw new IllegalArgumentException("Invalid create signature.");
        }
    }

    @Override
    public Class<SplitNode> getNodeClass() {
        return SplitNode.class;
    }

    @Override
    public List<List<Class<?>>> getNodeSignatures() {
        // The single constructor shape accepted by createNode, matching the check there.
        return Arrays.asList(Arrays.<Class<?>>asList(RubyContext.class, SourceSection.class, RubyNode[].class));
    }

    @Override
    public List<Class<? extends Node>> getExecutionSignature() {
        // Two operand children, evaluated in order: the receiver, then the separator.
        return Arrays.asList(RubyNode.class, RubyNode.class);
    }

    /**
     * Lets callers go straight to the type-checking node, skipping specialization.
     */
    public static SplitNode createGeneric(SplitNode thisNode) {
        return SplitGenericNode.createSpecialization(thisNode);
    }

    public static SplitNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
        // Nodes made here start uninitialized; their first execution picks the specialization.
        return SplitUninitializedNode.createSpecialization(context, sourceSection, arguments);
    }

    public static NodeFactory<SplitNode> getInstance() {
        if (splitNodeFactoryInstance == null) {
            splitNodeFactoryInstance = new SplitNodeFactory();
        }
        return splitNodeFactoryInstance;
    }

    /**
     * Holds the shared state and rewrite logic for the five node kinds below.
     */
    @GeneratedBy(StringNodes.SplitNode.class)
    private abstract static class SplitBaseNode extends SplitNode {

        /**
         * Operand nodes. Only the node live in the tree evaluates them (monomorphic, polymorphic
         * head or generic); chain entries are copies with both slots nulled, leaving the head as
         * their single owner.
         */
        @Children protected final RubyNode[] arguments;
        /**
         * Next entry in the polymorphic chain, or null outside a chain. A non-null value is how
         * executeAndSpecialize0 knows it was reached from inside a chain.
         */
        @Child protected SplitBaseNode next0;

        SplitBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            super(context, sourceSection);
            this.arguments = arguments;
        }

        SplitBaseNode(SplitBaseNode copy) {
            super(copy);
            // The array is cloned so that nulling slots in a chain copy does not clear the
            // operands of the node it was copied from.
            this.arguments = (RubyNode[]) copy.arguments.clone();
        }

        /**
         * Applies this entry's type test to already-evaluated operands and passes them on to next0
         * on a miss.
         */
        protected abstract RubyArray executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value);

        /**
         * Walks the chain so that each typed entry can report its separator type to the head; the
         * uninitialized tail ends the walk.
         */
        protected void updateTypes(SplitPolymorphicNode polymorphic) {
            if (next0 != null) {
                next0.updateTypes(polymorphic);
            }
        }

        /**
         * Chooses and installs a replacement for the current values and returns its result.
         * minimumState skips specializations already tried: 0 allows both, 1 (from the regexp
         * node) allows only the string-string node, and 2 (from the string-string node) allows
         * neither.
         */
        protected final RubyArray executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
            CompilerAsserts.neverPartOfCompilation();
            String message = createInfo0(reason, arguments0Value, arguments1Value);
            if (minimumState < 2 && (RUBYTYPES.isRubyString(arguments0Value))) {
                RubyString arguments0ValueCast = RUBYTYPES.asRubyString(arguments0Value);
                if (minimumState < 1 && (RUBYTYPES.isRubyRegexp(arguments1Value))) {
                    RubyRegexp arguments1ValueCast = RUBYTYPES.asRubyRegexp(arguments1Value);
                    return replace(SplitRubyStringRubyRegexpNode.createSpecialization(this), message).split(arguments0ValueCast, arguments1ValueCast);
                }
                if ((RUBYTYPES.isRubyString(arguments1Value))) {
                    RubyString arguments1ValueCast = RUBYTYPES.asRubyString(arguments1Value);
                    return replace(SplitRubyStringNode.createSpecialization(this), message).split(arguments0ValueCast, arguments1ValueCast);
                }
            }
            // A typed node that missed outside a chain becomes polymorphic. A copy of itself goes
            // first in the chain with an uninitialized tail after it, so the old types stay
            // handled and the new values get their own entry.
            if (next0 == null && minimumState > 0) {
                SplitBaseNode currentCopy = copyWithConstructor();
                currentCopy.arguments[0] = null;
                currentCopy.arguments[1] = null;
                currentCopy.next0 = new SplitUninitializedNode(currentCopy);
                SplitPolymorphicNode polymorphic = new SplitPolymorphicNode(this);
                polymorphic.next0 = currentCopy;
                replace(polymorphic, message);
                // The new tail picks a specialization for the values that caused the miss.
                return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            } else {
                // Reached for unsupported values, such as an uninitialized node seeing a
                // non-string receiver, or for a miss inside a chain. In the chain case, next0 is
                // cleared, which tells executePolymorphic0 to skip updateTypes. The walk then
                // finds the head, so the whole chain is replaced by the generic node.
                Node root = this;
                if (next0 != null) {
                    next0 = null;
                    do {
                        assert root != null : "No polymorphic parent node.";
                        root = root.getParent();
                    } while (!(root instanceof SplitPolymorphicNode));
                }
                return ((SplitBaseNode) root).replace((SplitBaseNode) SplitGenericNode.createSpecialization(((SplitBaseNode) root)), message).executeGeneric0(arguments0Value, arguments1Value);
            }
        }

        /**
         * Copies the node as the same kind; used to place a typed node into a chain.
         */
        public abstract SplitBaseNode copyWithConstructor();

        /**
         * Checks types on every call without rewriting. A RubyString receiver with a RubyRegexp or
         * RubyString separator reaches the matching split overload; any other combination throws
         * UnsupportedSpecializationException, naming both operand nodes and values.
         */
        @CompilerDirectives.SlowPath
        protected final RubyArray executeGeneric0(Object arguments0Value, Object arguments1Value) {
            if ((RUBYTYPES.isRubyString(arguments0Value))) {
                RubyString arguments0ValueCast = RUBYTYPES.asRubyString(arguments0Value);
                if ((RUBYTYPES.isRubyRegexp(arguments1Value))) {
                    RubyRegexp arguments1ValueCast = RUBYTYPES.asRubyRegexp(arguments1Value);
                    return super.split(arguments0ValueCast, arguments1ValueCast);
                }
                if ((RUBYTYPES.isRubyString(arguments1Value))) {
                    RubyString arguments1ValueCast = RUBYTYPES.asRubyString(arguments1Value);
                    return super.split(arguments0ValueCast, arguments1ValueCast);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {arguments[0], arguments[1]}, arguments0Value, arguments1Value);
        }

        /**
         * Builds the rewrite reason. With DetailedRewriteReasons on, both values are appended with
         * their simple class names; a null separator gives "arguments1Value = null" with no class
         * part. Otherwise the message is returned unchanged.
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
     * Starting state and chain tail; it has no specialization of its own.
     */
    @GeneratedBy(StringNodes.SplitNode.class)
    @NodeInfo(cost = NodeCost.UNINITIALIZED)
    private static final class SplitUninitializedNode extends SplitBaseNode {

        SplitUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            super(context, sourceSection, arguments);
        }

        SplitUninitializedNode(SplitBaseNode copy) {
            super(copy);
        }

        @Override
        public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
            // Invalidates compiled code, since this node is about to be replaced.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            Object arguments0Value_ = (Object) arguments[0].execute(frameValue);
            Object arguments1Value_ = (Object) arguments[1].execute(frameValue);
            // State 0 lets executeAndSpecialize0 try both typed nodes.
            return executeAndSpecialize0(0, frameValue, arguments0Value_, arguments1Value_, "Uninitialized monomorphic");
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
        protected RubyArray executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            Node root = this;
            int depth = 0;
            do {
                assert root != null : "No polymorphic parent node.";
                root = root.getParent();
                depth++;
            } while (!(root instanceof SplitPolymorphicNode));
            if (depth > 2) {
                return ((SplitBaseNode) root).replace((SplitBaseNode) SplitGenericNode.createSpecialization(((SplitBaseNode) root)), "Polymorphic limit reached (2)").executeGeneric0(arguments0Value, arguments1Value);
            } else {
                // Gives this node a fresh uninitialized successor before it is replaced. The typed
                // node built from it copies next0, so it keeps a tail for the next miss.
                next0 = new SplitUninitializedNode(this);
                RubyArray result = executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized polymorphic (" + depth + "/2)");
                // next0 is still set only when a typed entry was installed, because the generic
                // path clears it. The head's separator type is therefore recomputed only for a
                // grown chain.
                if (next0 != null) {
                    ((SplitPolymorphicNode) root).updateTypes(((SplitPolymorphicNode) root));
                }
                return result;
            }
        }

        /**
         * Ends the updateTypes walk; an uninitialized tail has no type to report.
         */
        @Override
        protected void updateTypes(SplitPolymorphicNode polymorphic) {
        }

        @Override
        public SplitBaseNode copyWithConstructor() {
            return new SplitUninitializedNode(this);
        }

        static SplitNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return new SplitUninitializedNode(context, sourceSection, arguments);
        }

    }
    /**
     * Monomorphic node for a RubyString receiver and a RubyRegexp separator.
     */
    @GeneratedBy(StringNodes.SplitNode.class)
    @NodeInfo(cost = NodeCost.MONOMORPHIC)
    private static final class SplitRubyStringRubyRegexpNode extends SplitBaseNode {

        SplitRubyStringRubyRegexpNode(SplitBaseNode copy) {
            super(copy);
            // Keeps the chain successor when built from a chain tail; outside a chain this copies
            // null.
            this.next0 = copy.next0;
        }

        @Override
        public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
            RubyString arguments0Value_;
            try {
                arguments0Value_ = (RubyString) arguments[0].executeString(frameValue);
            } catch (UnexpectedResultException ex) {
                // The separator is still evaluated, untyped, so both operands run once and in
                // order before the rewrite.
                Object arguments1Value = (Object) arguments[1].execute(frameValue);
                // minimumState 1 stops the same regexp node from being rebuilt for values it just
                // rejected.
                return executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof RubyString");
            }
            RubyRegexp arguments1Value_;
            try {
                arguments1Value_ = (RubyRegexp) arguments[1].executeRubyRegexp(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize0(1, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof RubyRegexp");
            }
            return super.split(arguments0Value_, arguments1Value_);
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
        protected RubyArray executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
            // Chain-entry test on values the head already evaluated; a miss forwards them
            // unchanged.
            if (RUBYTYPES.isRubyString(arguments0Value) && RUBYTYPES.isRubyRegexp(arguments1Value)) {
                RubyString arguments0Value_ = RUBYTYPES.asRubyString(arguments0Value);
                RubyRegexp arguments1Value_ = RUBYTYPES.asRubyRegexp(arguments1Value);
                return super.split(arguments0Value_, arguments1Value_);
            }
            return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
        }

        @Override
        protected void updateTypes(SplitPolymorphicNode polymorphic) {
            // Reports RubyRegexp so that the head can read the separator with a typed execute
            // while every entry agrees.
            polymorphic.updateArguments1ValueType(RubyRegexp.class);
            super.updateTypes(polymorphic);
        }

        @Override
        public SplitBaseNode copyWithConstructor() {
            return new SplitRubyStringRubyRegexpNode(this);
        }

        static SplitNode createSpecialization(SplitNode current) {
            return new SplitRubyStringRubyRegexpNode(((SplitBaseNode) current));
        }

    }
    /**
     * Monomorphic node for a RubyString receiver and a RubyString separator.
     */
    @GeneratedBy(StringNodes.SplitNode.class)
    @NodeInfo(cost = NodeCost.MONOMORPHIC)
    private static final class SplitRubyStringNode extends SplitBaseNode {

        SplitRubyStringNode(SplitBaseNode copy) {
            super(copy);
            this.next0 = copy.next0;
        }

        @Override
        public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
            RubyString arguments0Value_;
            try {
                arguments0Value_ = (RubyString) arguments[0].executeString(frameValue);
            } catch (UnexpectedResultException ex) {
                Object arguments1Value = (Object) arguments[1].execute(frameValue);
                // minimumState 2 rules out both typed nodes, so a miss here leads to the
                // polymorphic or the generic node.
                return executeAndSpecialize0(2, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof RubyString");
            }
            RubyString arguments1Value_;
            try {
                arguments1Value_ = (RubyString) arguments[1].executeString(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize0(2, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof RubyString");
            }
            return super.split(arguments0Value_, arguments1Value_);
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
        protected RubyArray executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
            if (RUBYTYPES.isRubyString(arguments0Value) && RUBYTYPES.isRubyString(arguments1Value)) {
                RubyString arguments0Value_ = RUBYTYPES.asRubyString(arguments0Value);
                RubyString arguments1Value_ = RUBYTYPES.asRubyString(arguments1Value);
                return super.split(arguments0Value_, arguments1Value_);
            }
            return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
        }

        @Override
        protected void updateTypes(SplitPolymorphicNode polymorphic) {
            polymorphic.updateArguments1ValueType(RubyString.class);
            super.updateTypes(polymorphic);
        }

        @Override
        public SplitBaseNode copyWithConstructor() {
            return new SplitRubyStringNode(this);
        }

        static SplitNode createSpecialization(SplitNode current) {
            return new SplitRubyStringNode(((SplitBaseNode) current));
        }

    }
    /**
     * Chain head: evaluates the operands once, feeds them to next0 and caches the separator type.
     */
    @GeneratedBy(StringNodes.SplitNode.class)
    @NodeInfo(cost = NodeCost.POLYMORPHIC)
    private static final class SplitPolymorphicNode extends SplitBaseNode {

        @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;
        /**
         * Separator type reported by the chain entries. It is null until the first updateTypes, a
         * single class when they agree, and Object when they differ or after a typed read failed;
         * compiled code treats it as constant.
         */
        @CompilerDirectives.CompilationFinal private Class<?> arguments1ValuePolymorphicType;

        SplitPolymorphicNode(SplitBaseNode copy) {
            super(copy);
            this.next0 = copy.next0;
        }

        @Override
        public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
            // The receiver is read untyped here; only the separator uses the cached type.
            Object arguments0Value_ = (Object) arguments[0].execute(frameValue);
            Object arguments1Value_;
            try {
                if (arguments1ValuePolymorphicType == RubyRegexp.class) {
                    arguments1Value_ = (RubyRegexp) arguments[1].executeRubyRegexp(frameValue);
                } else if (arguments1ValuePolymorphicType == RubyString.class) {
                    arguments1Value_ = (RubyString) arguments[1].executeString(frameValue);
                } else {
                    arguments1Value_ = (Object) arguments[1].execute(frameValue);
                }
            } catch (UnexpectedResultException ex) {
                // Invalidates before writing the cached type, which compiled code assumed
                // constant. Setting it to Object keeps later calls on the untyped read.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                arguments1ValuePolymorphicType = Object.class;
                return next0.executePolymorphic0(frameValue, arguments0Value_, ex.getResult());
            }
            return next0.executePolymorphic0(frameValue, arguments0Value_, arguments1Value_);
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
        protected void updateTypes(SplitPolymorphicNode polymorphic) {
            // Starts the walk at the first chain entry.
            next0.updateTypes(polymorphic);
        }

        /**
         * Merges one entry's report. For example, RubyRegexp followed by RubyString yields Object,
         * so the separator is then read untyped.
         */
        protected void updateArguments1ValueType(Class<?> type) {
            if (this.arguments1ValuePolymorphicType == null) {
                this.arguments1ValuePolymorphicType = type;
            } else if (this.arguments1ValuePolymorphicType != type) {
                this.arguments1ValuePolymorphicType = Object.class;
            }
        }

        @Override
        public SplitBaseNode copyWithConstructor() {
            return new SplitPolymorphicNode(this);
        }

        @Override
        protected RubyArray executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
            // The head never sits inside a chain, so no entry forwards to it.
            throw new AssertionError("Should not be reached.");
        }

    }
    /**
     * End state. It replaces the polymorphic head, or a node that saw unsupported types, and
     * checks types on each call through executeGeneric0.
     */
    @GeneratedBy(StringNodes.SplitNode.class)
    @NodeInfo(cost = NodeCost.MEGAMORPHIC)
    private static final class SplitGenericNode extends SplitBaseNode {

        SplitGenericNode(SplitBaseNode copy) {
            super(copy);
        }

        @Override
        public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
            Object arguments0Value_ = (Object) arguments[0].execute(frameValue);
            Object arguments1Value_ = (Object) arguments[1].execute(frameValue);
            return super.executeGeneric0(arguments0Value_, arguments1Value_);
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
        protected RubyArray executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
            // Never part of a chain, so nothing forwards here.
            throw new AssertionError("Should not be reached.");
        }

        /**
         * Not in a chain, so there is nothing to report.
         */
        @Override
        protected void updateTypes(SplitPolymorphicNode polymorphic) {
        }

        @Override
        public SplitBaseNode copyWithConstructor() {
            return new SplitGenericNode(this);
        }

        static SplitNode createSpecialization(SplitNode current) {
            return new SplitGenericNode(((SplitBaseNode) current));
        }

    }
}
}
