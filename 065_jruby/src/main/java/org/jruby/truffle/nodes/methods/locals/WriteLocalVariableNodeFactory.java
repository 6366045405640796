/*
 * Builds and rewrites the tree node that evaluates a right-hand-side child and writes the result
 * to a local variable's frame slot. A node starts uninitialized; on first run
 * executeAndSpecialize0 replaces it with a node for boolean, int, long, double or Object values,
 * chosen by the runtime value and the kind guards (isBooleanKind and the like) of
 * WriteLocalVariableNode. When a specialized node meets a value it cannot take, it becomes one
 * link in a chain headed by WriteLocalVariablePolymorphicNode, with an uninitialized tail that
 * adds new links. Too many links, or a miss while already in a chain, replaces the whole chain
 * with a generic node that tests every case on each call.
 */
package org.jruby.truffle.nodes.methods.locals;

import com.oracle.truffle.api.CompilerAsserts;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleOptions;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.FrameSlot;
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
import org.jruby.truffle.runtime.core.RubyTrueClass;

/**
 * Node factory for WriteLocalVariableNode; callers obtain the shared instance through getInstance
 * or call the static create methods directly, and every new node begins in the uninitialized
 * state.
 */
@GeneratedBy(WriteLocalVariableNode.class)
public final class WriteLocalVariableNodeFactory implements NodeFactory<WriteLocalVariableNode> {

    /**
     * Shared base of every state: holds the rhs child and the chain link, evaluates rhs as a given
     * primitive type, and performs all tree rewrites.
     */
    @GeneratedBy(WriteLocalVariableNode.class)
    private abstract static class WriteLocalVariableBaseNode extends WriteLocalVariableNode {

        /**
         * Child that yields the value to write. In a polymorphic chain only the head evaluates it;
         * the links are copies whose rhs is set to null, so they work only on values handed to
         * them.
         */
        @Child protected RubyNode rhs;
        /**
         * Next link of a polymorphic chain; null while the node is monomorphic, and the null check
         * in executeAndSpecialize0 relies on that.
         */
        @Child protected WriteLocalVariableBaseNode next0;

        WriteLocalVariableBaseNode(RubyContext context, SourceSection sourceSection, FrameSlot frameSlot, RubyNode rhs) {
            super(context, sourceSection, frameSlot);
            this.rhs = rhs;
        }

        /**
         * Copies rhs and the state kept by WriteLocalVariableNode, but not next0; each subclass
         * that must keep its place in a chain copies next0 itself.
         */
        WriteLocalVariableBaseNode(WriteLocalVariableBaseNode copy) {
            super(copy);
            this.rhs = copy.rhs;
        }

        /**
         * Handles an already evaluated value inside a chain: a link writes it when its own type
         * and guard match, otherwise it passes the value to next0.
         */
        protected abstract Object executePolymorphic0(VirtualFrame frameValue, Object rhsValue);

        /**
         * Walks the chain so that each specialized link can report its value type to the
         * polymorphic head; the base version only forwards.
         */
        protected void updateTypes(WriteLocalVariablePolymorphicNode polymorphic) {
            if (next0 != null) {
                next0.updateTypes(polymorphic);
            }
        }

        /**
         * The implicit type recorded at specialization selects which typed execute method of rhs
         * is called. A true or false object is unboxed to a Java boolean. If rhs yields anything
         * else, UnexpectedResultException carries that value to the caller, which then
         * respecializes.
         */
        protected final boolean executeRhsBoolean(VirtualFrame frameValue, Class<?> rhsValueImplicitType) throws UnexpectedResultException {
            boolean rhsValue;
            if (rhsValueImplicitType == boolean.class) {
                rhsValue = rhs.executeBoolean(frameValue);
            } else if (rhsValueImplicitType == RubyTrueClass.class) {
                rhsValue = RubyTypesGen.RUBYTYPES.unboxBoolean(rhs.executeRubyTrueClass(frameValue));
            } else {
                rhsValue = RubyTypesGen.RUBYTYPES.unboxBoolean(rhs.executeRubyFalseClass(frameValue));
            }
            return rhsValue;
        }

        /**
         * int.class calls the int-typed execute directly; any other recorded type runs rhs
         * generically and lets expectIntegerFixnum throw if the value is not of that type.
         */
        protected final int executeRhsInt(VirtualFrame frameValue, Class<?> rhsValueImplicitType) throws UnexpectedResultException {
            int rhsValue;
            if (rhsValueImplicitType == int.class) {
                rhsValue = rhs.executeIntegerFixnum(frameValue);
            } else {
                rhsValue = RubyTypesGen.RUBYTYPES.unboxIntegerFixnum(RubyTypesGen.RUBYTYPES.expectIntegerFixnum(rhs.execute(frameValue)));
            }
            return rhsValue;
        }

        /**
         * Same scheme as executeRhsInt, for long values.
         */
        protected final long executeRhsLong(VirtualFrame frameValue, Class<?> rhsValueImplicitType) throws UnexpectedResultException {
            long rhsValue;
            if (rhsValueImplicitType == long.class) {
                rhsValue = rhs.executeLongFixnum(frameValue);
            } else {
                rhsValue = RubyTypesGen.RUBYTYPES.unboxLongFixnum(RubyTypesGen.RUBYTYPES.expectLongFixnum(rhs.execute(frameValue)));
            }
            return rhsValue;
        }

        /**
         * Same scheme as executeRhsInt, for double values read through the float-typed execute.
         */
        protected final double executeRhsDouble(VirtualFrame frameValue, Class<?> rhsValueImplicitType) throws UnexpectedResultException {
            double rhsValue;
            if (rhsValueImplicitType == double.class) {
                rhsValue = rhs.executeFloat(frameValue);
            } else {
                rhsValue = RubyTypesGen.RUBYTYPES.unboxFloat(RubyTypesGen.RUBYTYPES.expectRubyFloat(rhs.execute(frameValue)));
            }
            return rhsValue;
        }

        /**
         * Chooses and installs a new state for rhsValue. minimumState is the rank of the calling
         * node in the order 1 boolean, 2 int, 3 long, 4 double, 5 object, and only ranks above it
         * are tried, so a failing node never picks itself or an earlier state. Example: the int
         * node fails on a long value with minimumState 2; the boolean and int tests are skipped,
         * and the long test matches if isLongFixnumKind holds.
         */
        protected final Object executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object rhsValue, String reason) {
            // Rewrites the tree, so it may only run in the interpreter, never in compiled code.
            CompilerAsserts.neverPartOfCompilation();
            WriteLocalVariableBaseNode current = this;
            String message = createInfo0(reason, rhsValue);

            if (minimumState < 1) {
                if (RubyTypesGen.RUBYTYPES.isImplicitBoolean(rhsValue) && current.isBooleanKind()) {
                    boolean rhsValueCast = RubyTypesGen.RUBYTYPES.asImplicitBoolean(rhsValue);
                    Class<?> rhsValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitBooleanClass(rhsValue);
                    // The first matching state replaces current and performs this write with the
                    // cast value. The boolean write goes through the doFixnum overload that takes
                    // a boolean.
                    return current.replace(WriteLocalVariableBooleanNode.createSpecialization(current, rhsValueImplicitType), message).doFixnum(frameValue, rhsValueCast);
                }
            }
            if (minimumState < 2) {
                if (RubyTypesGen.RUBYTYPES.isImplicitInteger(rhsValue) && current.isFixnumKind()) {
                    int rhsValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(rhsValue);
                    Class<?> rhsValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitIntegerClass(rhsValue);
                    return current.replace(WriteLocalVariableIntNode.createSpecialization(current, rhsValueImplicitType), message).doFixnum(frameValue, rhsValueCast);
                }
            }
            if (minimumState < 3) {
                if (RubyTypesGen.RUBYTYPES.isImplicitLong(rhsValue) && current.isLongFixnumKind()) {
                    long rhsValueCast = RubyTypesGen.RUBYTYPES.asImplicitLong(rhsValue);
                    Class<?> rhsValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitLongClass(rhsValue);
                    return current.replace(WriteLocalVariableLongNode.createSpecialization(current, rhsValueImplicitType), message).doLongFixnum(frameValue, rhsValueCast);
                }
            }
            if (minimumState < 4) {
                if (RubyTypesGen.RUBYTYPES.isImplicitDouble(rhsValue) && current.isFloatKind()) {
                    double rhsValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(rhsValue);
                    Class<?> rhsValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitDoubleClass(rhsValue);
                    return current.replace(WriteLocalVariableDoubleNode.createSpecialization(current, rhsValueImplicitType), message).doFloat(frameValue, rhsValueCast);
                }
            }
            if (minimumState < 5) {
                if (current.isObjectKind()) {
                    // The object state takes any value; only its kind guard can reject it.
                    return current.replace(WriteLocalVariableObjectNode.createSpecialization(current), message).doObject(frameValue, rhsValue);
                }
            }
            // Nothing matched, the node is monomorphic, and it had already specialized
            // (minimumState > 0). A copy keeps the current specialization but drops rhs and gets
            // an uninitialized tail, the new polymorphic head takes the place of current and keeps
            // rhs, and the value goes to the tail, which specializes itself for that value.
            if (current.next0 == null && minimumState > 0) {
                WriteLocalVariableBaseNode currentCopy = current.copyWithConstructor();
                currentCopy.rhs = null;
                currentCopy.next0 = new WriteLocalVariableUninitializedNode(currentCopy);
                WriteLocalVariablePolymorphicNode polymorphic = new WriteLocalVariablePolymorphicNode(current);
                polymorphic.next0 = currentCopy;
                current.replace(polymorphic, message);
                return currentCopy.next0.executePolymorphic0(frameValue, rhsValue);
            }
            // Every other miss ends in the generic state. If current is a chain link, the walk
            // climbs to the polymorphic head so the whole chain is replaced. An uninitialized
            // monomorphic node whose guards all fail is replaced itself, and executeGeneric0 then
            // throws UnsupportedSpecializationException.
            Node root = current;
            if (current.next0 != null) {
                // is polymorphic
                current.next0 = null;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                } while (!(root instanceof WriteLocalVariablePolymorphicNode));
            }
            // root is either current or the polymorphic head, both subclasses of the base class,
            // so the cast holds.
            WriteLocalVariableBaseNode newCurrent = (WriteLocalVariableBaseNode) WriteLocalVariableGenericNode.createSpecialization((WriteLocalVariableBaseNode) root);
            return root.replace(newCurrent, message).executeGeneric0(frameValue, rhsValue);
        }

        /**
         * Makes a node in the same state from this one; used to move the current state into a new
         * chain.
         */
        public abstract WriteLocalVariableBaseNode copyWithConstructor();

        /**
         * Tests every case in the same order as executeAndSpecialize0 on each call without
         * rewriting; if no case applies it throws UnsupportedSpecializationException and names rhs
         * as the child that produced the value.
         */
        protected final Object executeGeneric0(VirtualFrame frameValue, Object rhsValue) {
            WriteLocalVariableBaseNode current = this;
            if (RubyTypesGen.RUBYTYPES.isImplicitBoolean(rhsValue) && current.isBooleanKind()) {
                boolean rhsValueCast = RubyTypesGen.RUBYTYPES.asImplicitBoolean(rhsValue);
                return current.doFixnum(frameValue, rhsValueCast);
            }
            if (RubyTypesGen.RUBYTYPES.isImplicitInteger(rhsValue) && current.isFixnumKind()) {
                int rhsValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(rhsValue);
                return current.doFixnum(frameValue, rhsValueCast);
            }
            if (RubyTypesGen.RUBYTYPES.isImplicitLong(rhsValue) && current.isLongFixnumKind()) {
                long rhsValueCast = RubyTypesGen.RUBYTYPES.asImplicitLong(rhsValue);
                return current.doLongFixnum(frameValue, rhsValueCast);
            }
            if (RubyTypesGen.RUBYTYPES.isImplicitDouble(rhsValue) && current.isFloatKind()) {
                double rhsValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(rhsValue);
                return current.doFloat(frameValue, rhsValueCast);
            }
            if (current.isObjectKind()) {
                return current.doObject(frameValue, rhsValue);
            }
            throw new UnsupportedSpecializationException(this, new Node[]{this.rhs}, rhsValue);
        }

        /**
         * Builds the rewrite reason. With DetailedRewriteReasons on, the value and its class are
         * appended, e.g. "Uninitialized monomorphic (rhsValue = 3 (Integer))"; a null value gets
         * no class part.
         */
        protected static String createInfo0(String message, Object rhsValue) {
            if (TruffleOptions.DetailedRewriteReasons) {
                StringBuilder builder = new StringBuilder(message);
                builder.append(" (");
                builder.append("rhsValue").append(" = ").append(rhsValue);
                if (rhsValue != null) {
                    builder.append(" (").append(rhsValue.getClass().getSimpleName()).append(")");
                }
                builder.append(")");
                return builder.toString();
            }
            return message;
        }
    }

    /**
     * Starting state, and also the tail of every polymorphic chain, where it grows the chain.
     */
    @GeneratedBy(WriteLocalVariableNode.class)
    @NodeInfo(cost = NodeCost.UNINITIALIZED)
    private static final class WriteLocalVariableUninitializedNode extends WriteLocalVariableBaseNode {

        WriteLocalVariableUninitializedNode(RubyContext context, SourceSection sourceSection, FrameSlot frameSlot, RubyNode rhs) {
            super(context, sourceSection, frameSlot, rhs);
        }

        WriteLocalVariableUninitializedNode(WriteLocalVariableBaseNode copy) {
            super(copy);
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            // The tree is about to change, so compiled code that contains this node is discarded
            // and execution continues in the interpreter.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            Object rhsValue = rhs.execute(frameValue);
            // minimumState 0 lets every state be tried on the first value.
            return executeAndSpecialize0(0, frameValue, rhsValue, "Uninitialized monomorphic");
        }

        /**
         * Counts the parent steps up to the polymorphic head. That count is the number of
         * specialized links before the tail plus one, so once ten links exist (depth 11) the head
         * is replaced by the generic state instead of adding an eleventh link.
         */
        @Override
        protected Object executePolymorphic0(VirtualFrame frameValue, Object rhsValue) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            Node root = this;
            int depth = 0;
            do {
                assert root != null : "No polymorphic parent node.";
                root = root.getParent();
                depth++;
            } while (!(root instanceof WriteLocalVariablePolymorphicNode));
            if (depth > 10) {
                Object result = root.replace((WriteLocalVariableBaseNode) WriteLocalVariableGenericNode.createSpecialization((WriteLocalVariableBaseNode) root), "Polymorphic limit reached (10)").executeGeneric0(frameValue, rhsValue);
                return result;
            }
            // A fresh tail is set before specializing. Each state built from this node copies
            // next0, so the new link keeps an uninitialized tail, and a miss in
            // executeAndSpecialize0 sees a chain and goes to the head.
            next0 = new WriteLocalVariableUninitializedNode(this);
            Object result = executeAndSpecialize0(0, frameValue, rhsValue, "Uninitialized polymorphic (" + depth + "/" + 10 + ")");
            // next0 stays set unless the generic path cleared it; in that case the head must
            // recompute its rhs type from all links, since a new link may widen it.
            if (this.next0 != null) {
                ((WriteLocalVariablePolymorphicNode) root).updateTypes((WriteLocalVariablePolymorphicNode) root);
            }
            return result;
        }

        /**
         * An uninitialized tail reports no value type, so it does not widen the head's type.
         */
        @Override
        protected void updateTypes(WriteLocalVariablePolymorphicNode polymorphic) {
        }

        @Override
        public WriteLocalVariableBaseNode copyWithConstructor() {
            return new WriteLocalVariableUninitializedNode(this);
        }

        static WriteLocalVariableNode createSpecialization(RubyContext context, SourceSection sourceSection, FrameSlot frameSlot, RubyNode rhs) {
            return new WriteLocalVariableUninitializedNode(context, sourceSection, frameSlot, rhs);
        }

    }
    /**
     * State for boolean values, including values that arrive as true or false objects and are
     * unboxed.
     */
    @GeneratedBy(WriteLocalVariableNode.class)
    @NodeInfo(cost = NodeCost.MONOMORPHIC)
    private static final class WriteLocalVariableBooleanNode extends WriteLocalVariableBaseNode {

        /**
         * Source type the value had at specialization (boolean or one of the true or false
         * classes); it fixes which typed execute method of rhs this node calls.
         */
        private final Class<?> rhsValueImplicitType;

        WriteLocalVariableBooleanNode(WriteLocalVariableBaseNode copy, Class<?> rhsValueImplicitType) {
            super(copy);
            this.next0 = copy.next0;
            this.rhsValueImplicitType = rhsValueImplicitType;
        }

        @Override
        public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
            boolean rhsValue;
            try {
                rhsValue = executeRhsBoolean(frameValue, rhsValueImplicitType);
            } catch (UnexpectedResultException ex) {
                return RubyTypesGen.RUBYTYPES.expectBoolean(executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected rhsValue instanceof boolean"));
            }
            // The kind guard can become false after specialization; if so, compiled code is
            // dropped and the node is rewritten with the value already read.
            if (this.isBooleanKind()) {
                return this.doFixnum(frameValue, rhsValue);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return RubyTypesGen.RUBYTYPES.expectBoolean(executeAndSpecialize0(1, frameValue, rhsValue, "One of guards [isBooleanKind] failed"));
            }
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
        protected Object executePolymorphic0(VirtualFrame frameValue, Object rhsValue) {
            // Inside a chain the test uses the recorded implicit type, so a value arriving as a
            // different boolean source type goes on to the next link.
            if (RubyTypesGen.RUBYTYPES.isImplicitBoolean(rhsValue, rhsValueImplicitType) && this.isBooleanKind()) {
                boolean rhsValueCast = RubyTypesGen.RUBYTYPES.asImplicitBoolean(rhsValue, rhsValueImplicitType);
                return this.doFixnum(frameValue, rhsValueCast);
            } else {
                return this.next0.executePolymorphic0(frameValue, rhsValue);
            }
        }

        @Override
        protected void updateTypes(WriteLocalVariablePolymorphicNode polymorphic) {
            // Adds boolean to the head's type; the head widens to Object if another link reports a
            // different type.
            polymorphic.updateRhsValueType(boolean.class);
            super.updateTypes(polymorphic);
        }

        @Override
        public WriteLocalVariableBaseNode copyWithConstructor() {
            return new WriteLocalVariableBooleanNode(this, this.rhsValueImplicitType);
        }

        /**
         * Called by executeAndSpecialize0; current must be a base-class node, as the cast
         * requires.
         */
        static WriteLocalVariableNode createSpecialization(WriteLocalVariableNode current, Class<?> rhsValueImplicitType) {
            return new WriteLocalVariableBooleanNode((WriteLocalVariableBaseNode) current, rhsValueImplicitType);
        }
    }    @GeneratedBy(WriteLocalVariableNode.class)
    @NodeInfo(cost = NodeCost.MONOMORPHIC)
    private static final class WriteLocalVariableIntNode extends WriteLocalVariableBaseNode {

        private final Class<?> rhsValueImplicitType;

        WriteLocalVariableIntNode(WriteLocalVariableBaseNode copy, Class<?> rhsValueImplicitType) {
            super(copy);
            this.next0 = copy.next0;
            this.rhsValueImplicitType = rhsValueImplicitType;
        }

        @Override
        public int executeIntegerFixnum(VirtualFrame frameValue) throws UnexpectedResultException {
            int rhsValue;
            try {
                rhsValue = executeRhsInt(frameValue, rhsValueImplicitType);
            } catch (UnexpectedResultException ex) {
                return RubyTypesGen.RUBYTYPES.expectInteger(executeAndSpecialize0(2, frameValue, ex.getResult(), "Expected rhsValue instanceof int"));
            }
            if (this.isFixnumKind()) {
                return this.doFixnum(frameValue, rhsValue);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return RubyTypesGen.RUBYTYPES.expectInteger(executeAndSpecialize0(2, frameValue, rhsValue, "One of guards [isFixnumKind] failed"));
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
        protected Object executePolymorphic0(VirtualFrame frameValue, Object rhsValue) {
            // Passes any value that is not an int of the recorded source type, or a failed guard,
            // to the next link.
            if (RubyTypesGen.RUBYTYPES.isImplicitInteger(rhsValue, rhsValueImplicitType) && this.isFixnumKind()) {
                int rhsValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(rhsValue, rhsValueImplicitType);
                return this.doFixnum(frameValue, rhsValueCast);
            } else {
                return this.next0.executePolymorphic0(frameValue, rhsValue);
            }
        }

        @Override
        protected void updateTypes(WriteLocalVariablePolymorphicNode polymorphic) {
            // Adds int to the head's type for its typed read of rhs.
            polymorphic.updateRhsValueType(int.class);
            super.updateTypes(polymorphic);
        }

        @Override
        public WriteLocalVariableBaseNode copyWithConstructor() {
            return new WriteLocalVariableIntNode(this, this.rhsValueImplicitType);
        }

        static WriteLocalVariableNode createSpecialization(WriteLocalVariableNode current, Class<?> rhsValueImplicitType) {
            return new WriteLocalVariableIntNode((WriteLocalVariableBaseNode) current, rhsValueImplicitType);
        }
    }    @GeneratedBy(WriteLocalVariableNode.class)
    @NodeInfo(cost = NodeCost.MONOMORPHIC)
    private static final class WriteLocalVariableLongNode extends WriteLocalVariableBaseNode {

        private final Class<?> rhsValueImplicitType;

        WriteLocalVariableLongNode(WriteLocalVariableBaseNode copy, Class<?> rhsValueImplicitType) {
            super(copy);
            this.next0 = copy.next0;
            this.rhsValueImplicitType = rhsValueImplicitType;
        }

        @Override
        public long executeLongFixnum(VirtualFrame frameValue) throws UnexpectedResultException {
            long rhsValue;
            try {
                rhsValue = executeRhsLong(frameValue, rhsValueImplicitType);
            } catch (UnexpectedResultException ex) {
                return RubyTypesGen.RUBYTYPES.expectLong(executeAndSpecialize0(3, frameValue, ex.getResult(), "Expected rhsValue instanceof long"));
            }
            if (this.isLongFixnumKind()) {
                return this.doLongFixnum(frameValue, rhsValue);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return RubyTypesGen.RUBYTYPES.expectLong(executeAndSpecialize0(3, frameValue, rhsValue, "One of guards [isLongFixnumKind] failed"));
            }
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            long value;
            try {
                value = executeLongFixnum(frameValue);
            } catch (UnexpectedResultException ex) {
                return ex.getResult();
            }
            return value;
        }

        @Override
        protected Object executePolymorphic0(VirtualFrame frameValue, Object rhsValue) {
            if (RubyTypesGen.RUBYTYPES.isImplicitLong(rhsValue, rhsValueImplicitType) && this.isLongFixnumKind()) {
                long rhsValueCast = RubyTypesGen.RUBYTYPES.asImplicitLong(rhsValue, rhsValueImplicitType);
                return this.doLongFixnum(frameValue, rhsValueCast);
            } else {
                return this.next0.executePolymorphic0(frameValue, rhsValue);
            }
        }

        @Override
        protected void updateTypes(WriteLocalVariablePolymorphicNode polymorphic) {
            // Adds long to the head's type; mixed with int links the head falls back to Object.
            polymorphic.updateRhsValueType(long.class);
            super.updateTypes(polymorphic);
        }

        @Override
        public WriteLocalVariableBaseNode copyWithConstructor() {
            return new WriteLocalVariableLongNode(this, this.rhsValueImplicitType);
        }

        static WriteLocalVariableNode createSpecialization(WriteLocalVariableNode current, Class<?> rhsValueImplicitType) {
            return new WriteLocalVariableLongNode((WriteLocalVariableBaseNode) current, rhsValueImplicitType);
        }
    }    @GeneratedBy(WriteLocalVariableNode.class)
    @NodeInfo(cost = NodeCost.MONOMORPHIC)
    private static final class WriteLocalVariableDoubleNode extends WriteLocalVariableBaseNode {

        private final Class<?> rhsValueImplicitType;

        WriteLocalVariableDoubleNode(WriteLocalVariableBaseNode copy, Class<?> rhsValueImplicitType) {
            super(copy);
            this.next0 = copy.next0;
            this.rhsValueImplicitType = rhsValueImplicitType;
        }

        @Override
        public double executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
            double rhsValue;
            try {
                rhsValue = executeRhsDouble(frameValue, rhsValueImplicitType);
            } catch (UnexpectedResultException ex) {
                return RubyTypesGen.RUBYTYPES.expectDouble(executeAndSpecialize0(4, frameValue, ex.getResult(), "Expected rhsValue instanceof double"));
            }
            if (this.isFloatKind()) {
                return this.doFloat(frameValue, rhsValue);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return RubyTypesGen.RUBYTYPES.expectDouble(executeAndSpecialize0(4, frameValue, rhsValue, "One of guards [isFloatKind] failed"));
            }
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            double value;
            try {
                value = executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return ex.getResult();
            }
            return value;
        }

        @Override
        protected Object executePolymorphic0(VirtualFrame frameValue, Object rhsValue) {
            if (RubyTypesGen.RUBYTYPES.isImplicitDouble(rhsValue, rhsValueImplicitType) && this.isFloatKind()) {
                double rhsValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(rhsValue, rhsValueImplicitType);
                return this.doFloat(frameValue, rhsValueCast);
            } else {
                return this.next0.executePolymorphic0(frameValue, rhsValue);
            }
        }

        @Override
        protected void updateTypes(WriteLocalVariablePolymorphicNode polymorphic) {
            // Adds double to the head's type for its typed read of rhs.
            polymorphic.updateRhsValueType(double.class);
            super.updateTypes(polymorphic);
        }

        @Override
        public WriteLocalVariableBaseNode copyWithConstructor() {
            return new WriteLocalVariableDoubleNode(this, this.rhsValueImplicitType);
        }

        static WriteLocalVariableNode createSpecialization(WriteLocalVariableNode current, Class<?> rhsValueImplicitType) {
            return new WriteLocalVariableDoubleNode((WriteLocalVariableBaseNode) current, rhsValueImplicitType);
        }
    }    @GeneratedBy(WriteLocalVariableNode.class)
    @NodeInfo(cost = NodeCost.MONOMORPHIC)
    private static final class WriteLocalVariableObjectNode extends WriteLocalVariableBaseNode {

        WriteLocalVariableObjectNode(WriteLocalVariableBaseNode copy) {
            super(copy);
            this.next0 = copy.next0;
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            // No typed read is needed because every value is accepted. With rank 5 no typed state
            // is retried, so a failed guard leads to the polymorphic or generic path.
            Object rhsValue = rhs.execute(frameValue);
            if (this.isObjectKind()) {
                return this.doObject(frameValue, rhsValue);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize0(5, frameValue, rhsValue, "One of guards [isObjectKind] failed");
            }
        }

        @Override
        protected Object executePolymorphic0(VirtualFrame frameValue, Object rhsValue) {
            if (this.isObjectKind()) {
                return this.doObject(frameValue, rhsValue);
            } else {
                return this.next0.executePolymorphic0(frameValue, rhsValue);
            }
        }

        @Override
        protected void updateTypes(WriteLocalVariablePolymorphicNode polymorphic) {
            // Reports Object, which forces the head to read rhs generically.
            polymorphic.updateRhsValueType(Object.class);
            super.updateTypes(polymorphic);
        }

        @Override
        public WriteLocalVariableBaseNode copyWithConstructor() {
            return new WriteLocalVariableObjectNode(this);
        }

        static WriteLocalVariableNode createSpecialization(WriteLocalVariableNode current) {
            return new WriteLocalVariableObjectNode((WriteLocalVariableBaseNode) current);
        }
    }
    @GeneratedBy(WriteLocalVariableNode.class)
    @NodeInfo(cost = NodeCost.POLYMORPHIC)
    private static final class WriteLocalVariablePolymorphicNode extends WriteLocalVariableBaseNode {

        /**
         * Treated as a constant by compiled code and changed only after
         * transferToInterpreterAndInvalidate. It is null until updateTypes runs, and null falls
         * through to the generic execute.
         */
        @CompilerDirectives.CompilationFinal private Class<?> rhsValuePolymorphicType;

        WriteLocalVariablePolymorphicNode(WriteLocalVariableBaseNode copy) {
            super(copy);
            this.next0 = copy.next0;
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            Object rhsValue;
            try {
                if (rhsValuePolymorphicType == boolean.class) {
                    rhsValue = rhs.executeBoolean(frameValue);
                } else if (rhsValuePolymorphicType == int.class) {
                    rhsValue = rhs.executeIntegerFixnum(frameValue);
                } else if (rhsValuePolymorphicType == long.class) {
                    rhsValue = rhs.executeLongFixnum(frameValue);
                } else if (rhsValuePolymorphicType == double.class) {
                    rhsValue = rhs.executeFloat(frameValue);
                } else  {
                    rhsValue = rhs.execute(frameValue);
                }
            } catch (UnexpectedResultException ex) {
                // rhs produced a value of another type, so the head widens to Object for later
                // calls, and the value from the exception is still passed down the chain.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                rhsValuePolymorphicType = Object.class;
                return this.next0.executePolymorphic0(frameValue, ex.getResult());
            }
            return this.next0.executePolymorphic0(frameValue, rhsValue);
        }

        @Override
        protected void updateTypes(WriteLocalVariablePolymorphicNode polymorphic) {
            // Starts the type collection at the first link; the head itself reports nothing.
            this.next0.updateTypes(polymorphic);
        }

        /**
         * The first reported type is kept, and any different one widens to Object, which never
         * narrows again. Example: an int link followed by a long link gives int, then Object.
         */
        protected void updateRhsValueType(Class<?> type) {
            if (this.rhsValuePolymorphicType == null) {
                this.rhsValuePolymorphicType = type;
            } else if (this.rhsValuePolymorphicType != type) {
                this.rhsValuePolymorphicType = Object.class;
            }
        }

        @Override
        public WriteLocalVariableBaseNode copyWithConstructor() {
            return new WriteLocalVariablePolymorphicNode(this);
        }

        /**
         * Links only pass values to next0, so nothing ever hands a value back to the head.
         */
        @Override
        protected Object executePolymorphic0(VirtualFrame frameValue, Object rhsValue) {
            throw new AssertionError("Should not be reached.");
        }
    }

    @GeneratedBy(WriteLocalVariableNode.class)
    @NodeInfo(cost = NodeCost.MEGAMORPHIC)
    private static final class WriteLocalVariableGenericNode extends WriteLocalVariableBaseNode {

        WriteLocalVariableGenericNode(WriteLocalVariableBaseNode copy) {
            super(copy);
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            Object rhsValue = rhs.execute(frameValue);
            return executeGeneric0(frameValue, rhsValue);
        }

        @Override
        protected Object executePolymorphic0(VirtualFrame frameValue, Object rhsValue) {
            throw new AssertionError("Should not be reached.");
        }

        /**
         * Never part of a chain, so it has no type to report.
         */
        @Override
        protected void updateTypes(WriteLocalVariablePolymorphicNode polymorphic) {
        }

        @Override
        public WriteLocalVariableBaseNode copyWithConstructor() {
            return new WriteLocalVariableGenericNode(this);
        }

        static WriteLocalVariableNode createSpecialization(WriteLocalVariableNode current) {
            return new WriteLocalVariableGenericNode((WriteLocalVariableBaseNode) current);
        }
    }

    /**
     * Shared factory object, created on the first getInstance call.
     */
    private static WriteLocalVariableNodeFactory instance;

    private WriteLocalVariableNodeFactory() {
    }

    @Override
    public Class<WriteLocalVariableNode> getNodeClass() {
        return WriteLocalVariableNode.class;
    }

    @Override
    public WriteLocalVariableNode createNode(Object... arguments) {
        // Accepts exactly four arguments of the declared types, with null allowed in each
        // position, and passes them to create; any other shape throws IllegalArgumentException.
        if (arguments.length == 4 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof FrameSlot) && (arguments[3] == null || arguments[3] instanceof RubyNode)) {
            return create((RubyContext) arguments[0], (SourceSection) arguments[1], (FrameSlot) arguments[2], (RubyNode) arguments[3]);
        } else {
            throw new IllegalArgumentException("Invalid create signature.");
        }
    }

    @Override
    public List<Class<? extends Node>> getExecutionSignature() {
        // rhs is the only child the node evaluates.
        return Arrays.asList(RubyNode.class);
    }

    @Override
    public List<List<Class<?>>> getNodeSignatures() {
        // The only constructor signature: context, source section, frame slot, rhs.
        return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, FrameSlot.class, RubyNode.class));
    }

    /**
     * Moves an existing node straight to the generic state; thisNode must be a base-class node
     * from this factory, as the cast requires.
     */
    public static WriteLocalVariableNode createGeneric(WriteLocalVariableNode thisNode) {
        return WriteLocalVariableGenericNode.createSpecialization(thisNode);
    }

    /**
     * Normal entry point; the node specializes on its first execute.
     */
    public static WriteLocalVariableNode create(RubyContext context, SourceSection sourceSection, FrameSlot frameSlot, RubyNode rhs) {
        return WriteLocalVariableUninitializedNode.createSpecialization(context, sourceSection, frameSlot, rhs);
    }

    /**
     * Creates the factory on the first call and returns the same object afterwards.
     */
    public static NodeFactory<WriteLocalVariableNode> getInstance() {
        if (instance == null) {
            instance = new WriteLocalVariableNodeFactory();
        }
        return instance;
    }

}
