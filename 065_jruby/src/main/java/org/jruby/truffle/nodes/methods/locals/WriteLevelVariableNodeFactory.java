/*
 * Builds the node that evaluates a right-hand-side child and stores the value through the
 * doBoolean, doFixnum, doLongFixnum, doFloat or doObject methods of WriteLevelVariableNode, and
 * lets that node rewrite itself as it sees values. Every tree starts as an uninitialized node. Its
 * first execution evaluates rhs, and executeAndSpecialize0 replaces the node with the first of
 * five cases (boolean, int, long, double, object) whose implicit-type check and kind guard pass.
 * When a specialized node meets a value that no later case accepts, it becomes a polymorphic head
 * over a chain linked through next0, ending in an uninitialized tail that adds entries. Past ten
 * links, or when no case fits at all, the head is replaced by a generic node that re-checks every
 * case on each call.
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
import org.jruby.truffle.runtime.RubyContext;

/**
 * Factory for WriteLevelVariableNode trees, with a single instance; each specialization is a
 * private nested subclass of WriteLevelVariableBaseNode.
 */
@GeneratedBy(WriteLevelVariableNode.class)
public final class WriteLevelVariableNodeFactory implements NodeFactory<WriteLevelVariableNode> {

    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static WriteLevelVariableNodeFactory instance;

    private WriteLevelVariableNodeFactory() {
    }

    @Override
    public WriteLevelVariableNode createNode(Object... arguments) {
        // Accepts exactly five arguments in the order of getNodeSignatures. Reference arguments
        // may be null, but the level must be a non-null Integer: (ctx, section, slot, 2, rhs)
        // reaches create, while a Long or a null level throws IllegalArgumentException.
        if (arguments.length == 5 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof FrameSlot) && arguments[3] instanceof Integer && (arguments[4] == null || arguments[4] instanceof RubyNode)) {
            return create((RubyContext) arguments[0], (SourceSection) arguments[1], (FrameSlot) arguments[2], ((Integer) arguments[3]).intValue(), (RubyNode) arguments[4]);
        }
        throw new IllegalArgumentException("Invalid create signature.");
    }

    @Override
    public Class<WriteLevelVariableNode> getNodeClass() {
        return WriteLevelVariableNode.class;
    }

    @Override
    public List<List<Class<?>>> getNodeSignatures() {
        // One constructor signature, so createNode has only one accepted shape.
        return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, FrameSlot.class, int.class, RubyNode.class));
    }

    @Override
    public List<Class<? extends Node>> getExecutionSignature() {
        // The node has one executed child, the RubyNode held in rhs.
        return Arrays.asList(org.jruby.truffle.nodes.RubyNode.class);
    }

    /**
     * Skips specialization and wraps thisNode in the generic state. The cast inside
     * createSpecialization requires thisNode to be a WriteLevelVariableBaseNode.
     */
    public static WriteLevelVariableNode createGeneric(WriteLevelVariableNode thisNode) {
        return WriteLevelVariableGenericNode.createSpecialization(thisNode);
    }

    /**
     * Every node made here begins uninitialized and specializes on its first execution.
     */
    public static WriteLevelVariableNode create(RubyContext context, SourceSection sourceSection, FrameSlot frameSlot, int level, RubyNode rhs) {
        return WriteLevelVariableUninitializedNode.createSpecialization(context, sourceSection, frameSlot, level, rhs);
    }

    /**
     * Lazily creates the instance and then reuses it.
     */
    public static NodeFactory<WriteLevelVariableNode> getInstance() {
        if (instance == null) {
            instance = new WriteLevelVariableNodeFactory();
        }
        return instance;
    }

    /**
     * Holds the rhs child and the chain link, and contains the specialization logic shared by
     * every state.
     */
    @GeneratedBy(WriteLevelVariableNode.class)
    private abstract static class WriteLevelVariableBaseNode extends WriteLevelVariableNode {

        /**
         * Evaluated by the node that is currently active. Chain entries made by the polymorphic
         * rewrite get null here, so only the polymorphic head evaluates rhs, once per call.
         */
        @Node.Child protected RubyNode rhs;
        /**
         * Next entry in a polymorphic chain. It is null for a node that is not in a chain, and
         * executeAndSpecialize0 uses that to tell a monomorphic node from a chain entry.
         */
        @Node.Child protected WriteLevelVariableBaseNode next0;

        WriteLevelVariableBaseNode(RubyContext context, SourceSection sourceSection, FrameSlot frameSlot, int level, RubyNode rhs) {
            super(context, sourceSection, frameSlot, level);
            this.rhs = rhs;
        }

        /**
         * Copies rhs but not next0. Subclasses that must keep their place in a chain copy next0
         * themselves; the uninitialized and generic copies start without a link.
         */
        WriteLevelVariableBaseNode(WriteLevelVariableBaseNode copy) {
            super(copy);
            this.rhs = copy.rhs;
        }

        /**
         * Receives a value the polymorphic head has already computed. Each entry either writes the
         * value, if it matches the entry's type and guard, or passes it to next0.
         */
        protected abstract Object executePolymorphic0(VirtualFrame frameValue, Object rhsValue);

        /**
         * Walks the chain so that each specialized entry can report its type to the head.
         */
        protected void updateTypes(WriteLevelVariablePolymorphicNode polymorphic) {
            if (next0 != null) {
                next0.updateTypes(polymorphic);
            }
        }

        /**
         * Selects the child's execute method from the type seen when this node specialized. The
         * last branch covers the RubyFalseClass type. If the child yields another type,
         * UnexpectedResultException carries the actual value to the caller.
         */
        protected final boolean executeRhsBoolean(VirtualFrame frameValue, Class<?> rhsValueImplicitType) throws UnexpectedResultException {
            boolean rhsValue;
            if (rhsValueImplicitType == boolean.class) {
                rhsValue = rhs.executeBoolean(frameValue);
            } else if (rhsValueImplicitType == org.jruby.truffle.runtime.core.RubyTrueClass.class) {
                rhsValue = org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.unboxBoolean(rhs.executeRubyTrueClass(frameValue));
            } else // rhsValueImplicitType == org.jruby.truffle.runtime.core.RubyFalseClass.class
            {
                rhsValue = org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.unboxBoolean(rhs.executeRubyFalseClass(frameValue));
            }
            return rhsValue;
        }

        /**
         * Uses executeIntegerFixnum directly when the recorded type is int. Otherwise it runs the
         * generic execute, and expectIntegerFixnum checks the result before it is unboxed.
         */
        protected final int executeRhsInt(VirtualFrame frameValue, Class<?> rhsValueImplicitType) throws UnexpectedResultException {
            int rhsValue;
            if (rhsValueImplicitType == int.class) {
                rhsValue = rhs.executeIntegerFixnum(frameValue);
            } else {
                rhsValue = org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.unboxIntegerFixnum(org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.expectIntegerFixnum(rhs.execute(frameValue)));
            }
            return rhsValue;
        }

        /**
         * Works like executeRhsInt: direct executeLongFixnum for long, otherwise a generic execute
         * followed by expect and unbox.
         */
        protected final long executeRhsLong(VirtualFrame frameValue, Class<?> rhsValueImplicitType) throws UnexpectedResultException {
            long rhsValue;
            if (rhsValueImplicitType == long.class) {
                rhsValue = rhs.executeLongFixnum(frameValue);
            } else {
                rhsValue = org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.unboxLongFixnum(org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.expectLongFixnum(rhs.execute(frameValue)));
            }
            return rhsValue;
        }

        /**
         * Works like executeRhsInt: direct executeFloat for double, otherwise the result is
         * checked as a RubyFloat and unboxed.
         */
        protected final double executeRhsDouble(VirtualFrame frameValue, Class<?> rhsValueImplicitType) throws UnexpectedResultException {
            double rhsValue;
            if (rhsValueImplicitType == double.class) {
                rhsValue = rhs.executeFloat(frameValue);
            } else {
                rhsValue = org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.unboxFloat(org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.expectRubyFloat(rhs.execute(frameValue)));
            }
            return rhsValue;
        }

        /**
         * Cases are numbered boolean 1, int 2, long 3, double 4, object 5, and a case is tried
         * only when minimumState is below its number. A node in state N therefore skips itself and
         * every earlier case. For example, an int node (2) receiving a long value tries only long,
         * double and object. Each successful case replaces this node and then writes the current
         * value with the new node, so the pending assignment is not lost.
         */
        protected final Object executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object rhsValue, String reason) {
            // Runs only in the interpreter, because it rewrites the tree.
            CompilerAsserts.neverPartOfCompilation();
            // The reason text is built once, before any replace, and is reused by whichever
            // rewrite happens below.
            String message = createInfo0(reason, rhsValue);
            if (minimumState < 1 && org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.isImplicitBoolean(rhsValue) && super.isBooleanKind()) {
                boolean rhsValueCast = org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.asImplicitBoolean(rhsValue);
                Class<?> rhsValueImplicitType = org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.getImplicitBooleanClass(rhsValue);
                return replace((WriteLevelVariableBaseNode) WriteLevelVariableBooleanNode.createSpecialization(this, rhsValueImplicitType), message).doBoolean(frameValue, rhsValueCast);
            }
            if (minimumState < 2 && org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.isImplicitInteger(rhsValue) && super.isFixnumKind()) {
                int rhsValueCast = org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.asImplicitInteger(rhsValue);
                Class<?> rhsValueImplicitType = org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.getImplicitIntegerClass(rhsValue);
                return replace((WriteLevelVariableBaseNode) WriteLevelVariableIntNode.createSpecialization(this, rhsValueImplicitType), message).doFixnum(frameValue, rhsValueCast);
            }
            if (minimumState < 3 && org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.isImplicitLong(rhsValue) && super.isLongFixnumKind()) {
                long rhsValueCast = org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.asImplicitLong(rhsValue);
                Class<?> rhsValueImplicitType = org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.getImplicitLongClass(rhsValue);
                return replace((WriteLevelVariableBaseNode) WriteLevelVariableLongNode.createSpecialization(this, rhsValueImplicitType), message).doLongFixnum(frameValue, rhsValueCast);
            }
            if (minimumState < 4 && org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.isImplicitDouble(rhsValue) && super.isFloatKind()) {
                double rhsValueCast = org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.asImplicitDouble(rhsValue);
                Class<?> rhsValueImplicitType = org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.getImplicitDoubleClass(rhsValue);
                return replace((WriteLevelVariableBaseNode) WriteLevelVariableDoubleNode.createSpecialization(this, rhsValueImplicitType), message).doFloat(frameValue, rhsValueCast);
            }
            // Object takes any value, so when isObjectKind holds, only a node already in state 5
            // gets past this check.
            if (minimumState < 5 && super.isObjectKind()) {
                return replace((WriteLevelVariableBaseNode) WriteLevelVariableObjectNode.createSpecialization(this), message).doObject(frameValue, rhsValue);
            }
            // No later case fits. A monomorphic specialized node becomes the first chain entry: a
            // copy with rhs cleared, followed by a new uninitialized tail. A new polymorphic head
            // takes over this node's rhs and place in the tree. The tail then handles the current
            // value, which may add a second entry.
            if (next0 == null && minimumState > 0) {
                WriteLevelVariableBaseNode currentCopy = copyWithConstructor();
                currentCopy.rhs = null;
                currentCopy.next0 = new WriteLevelVariableUninitializedNode(currentCopy);
                WriteLevelVariablePolymorphicNode polymorphic = new WriteLevelVariablePolymorphicNode(this);
                polymorphic.next0 = currentCopy;
                replace(polymorphic, message);
                return currentCopy.next0.executePolymorphic0(frameValue, rhsValue);
            }
            // A chain entry (next0 set) clears its link and climbs to the polymorphic head, which
            // is replaced, with its whole chain, by a generic node. A node outside a chain is
            // replaced by the generic node itself. In both cases the current value is then written
            // through executeGeneric0.
            Node root = this;
            if (next0 != null) {
                next0 = null;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                } while (!(root instanceof WriteLevelVariablePolymorphicNode));
            }
            return root.replace((WriteLevelVariableBaseNode) WriteLevelVariableGenericNode.createSpecialization((WriteLevelVariableBaseNode) root), message).executeGeneric0(frameValue, rhsValue);
        }

        /**
         * Used when turning a monomorphic node into the first chain entry, to duplicate its exact
         * specialization.
         */
        public abstract WriteLevelVariableBaseNode copyWithConstructor();

        /**
         * Re-tests the cases in the same order as executeAndSpecialize0 on every call and caches
         * nothing. It is the final state, so it never rewrites.
         */
        protected final Object executeGeneric0(VirtualFrame frameValue, Object rhsValue) {
            if (org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.isImplicitBoolean(rhsValue) && super.isBooleanKind()) {
                boolean rhsValueCast = org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.asImplicitBoolean(rhsValue);
                return super.doBoolean(frameValue, rhsValueCast);
            }
            if (org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.isImplicitInteger(rhsValue) && super.isFixnumKind()) {
                int rhsValueCast = org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.asImplicitInteger(rhsValue);
                return super.doFixnum(frameValue, rhsValueCast);
            }
            if (org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.isImplicitLong(rhsValue) && super.isLongFixnumKind()) {
                long rhsValueCast = org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.asImplicitLong(rhsValue);
                return super.doLongFixnum(frameValue, rhsValueCast);
            }
            if (org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.isImplicitDouble(rhsValue) && super.isFloatKind()) {
                double rhsValueCast = org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.asImplicitDouble(rhsValue);
                return super.doFloat(frameValue, rhsValueCast);
            }
            if (super.isObjectKind()) {
                return super.doObject(frameValue, rhsValue);
            }
            // Reached when no kind guard holds for the value, for example a boolean value when
            // both isBooleanKind and isObjectKind are false.
            throw new UnsupportedSpecializationException(this, new Node[] {this.rhs}, rhsValue);
        }

        /**
         * With DetailedRewriteReasons on, reason "Uninitialized monomorphic" and value 5 give
         * "Uninitialized monomorphic (rhsValue = 5 (Integer))". A null value gives "(rhsValue =
         * null)" with no class name. With the option off, the reason is returned unchanged.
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
            } else {
                return message;
            }
        }
    }

    /**
     * Initial state of a new tree and the open tail of every polymorphic chain.
     */
    @GeneratedBy(WriteLevelVariableNode.class)
    @NodeInfo(cost = NodeCost.UNINITIALIZED)
    private static final class WriteLevelVariableUninitializedNode extends WriteLevelVariableBaseNode {

        WriteLevelVariableUninitializedNode(RubyContext context, SourceSection sourceSection, FrameSlot frameSlot, int level, RubyNode rhs) {
            super(context, sourceSection, frameSlot, level, rhs);
        }

        WriteLevelVariableUninitializedNode(WriteLevelVariableBaseNode copy) {
            super(copy);
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            // Discards any compiled code that contains this node, since the tree is about to
            // change.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            Object rhsValue = this.rhs.execute(frameValue);
            // State 0, so all five cases are candidates.
            return super.executeAndSpecialize0(0, frameValue, rhsValue, "Uninitialized monomorphic");
        }

        /**
         * Runs as a chain tail. Depth counts the links from here up to the head, including this
         * tail. Right after the polymorphic rewrite, the chain is head, entry, tail, so depth is
         * 2. Depth 11 means ten entries already exist, and the whole chain goes generic.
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
            } while (!(root instanceof WriteLevelVariablePolymorphicNode));
            if (depth > 10) {
                return root.replace((WriteLevelVariableBaseNode) WriteLevelVariableGenericNode.createSpecialization((WriteLevelVariableBaseNode) root), "Polymorphic limit reached (10)").executeGeneric0(frameValue, rhsValue);
            }
            // Gives the tail a successor before specializing. The specialized copy keeps next0, so
            // the chain stays open; and if no case fits, executeAndSpecialize0 takes the
            // chain-entry path.
            next0 = new WriteLevelVariableUninitializedNode(this);
            Object result = executeAndSpecialize0(0, frameValue, rhsValue, "Uninitialized polymorphic (" + depth + "/10)");
            // next0 is still set only when a specialization replaced this tail; the generic path
            // clears it. In that case the head's type hint is recomputed over the whole chain.
            if (next0 != null) {
                ((WriteLevelVariablePolymorphicNode) root).updateTypes((WriteLevelVariablePolymorphicNode) root);
            }
            return result;
        }

        /**
         * The tail has no type to report and ends the walk.
         */
        @Override
        protected void updateTypes(WriteLevelVariablePolymorphicNode polymorphic) {
        }

        @Override
        public WriteLevelVariableBaseNode copyWithConstructor() {
            return new WriteLevelVariableUninitializedNode(this);
        }

        static WriteLevelVariableNode createSpecialization(RubyContext context, SourceSection sourceSection, FrameSlot frameSlot, int level, RubyNode rhs) {
            return new WriteLevelVariableUninitializedNode(context, sourceSection, frameSlot, level, rhs);
        }
    }

    @GeneratedBy(WriteLevelVariableNode.class)
    @NodeInfo(cost = NodeCost.MONOMORPHIC)
    private static final class WriteLevelVariableBooleanNode extends WriteLevelVariableBaseNode {

        /**
         * The class the rhs value had when this node specialized (boolean, RubyTrueClass or
         * RubyFalseClass). It picks the child execute method and, in a chain, limits matches to
         * that class.
         */
        private final Class<?> rhsValueImplicitType;

        /**
         * Keeps next0 so that a tail which specializes into this node stays linked to the new tail
         * behind it.
         */
        WriteLevelVariableBooleanNode(WriteLevelVariableBaseNode copy, Class<?> rhsValueImplicitType) {
            super(copy);
            this.next0 = copy.next0;
            this.rhsValueImplicitType = rhsValueImplicitType;
        }

        /**
         * Fast path. A non-boolean child result, or a failed kind guard, respecializes with state
         * 1 so the boolean case is skipped. If the new node's result is not a boolean,
         * expectBoolean ends in UnexpectedResultException, which execute unwraps.
         */
        @Override
        public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
            boolean rhsValue;
            try {
                rhsValue = executeRhsBoolean(frameValue, this.rhsValueImplicitType);
            } catch (UnexpectedResultException ex) {
                return org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.expectBoolean(executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected rhsValue instanceof boolean"));
            }
            if (super.isBooleanKind()) {
                return super.doBoolean(frameValue, rhsValue);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.expectBoolean(executeAndSpecialize0(1, frameValue, rhsValue, "One of guards [isBooleanKind] failed"));
            }
        }

        /**
         * Boxes the boolean result. When respecialization produced some other value, that value
         * comes back from the exception.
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
         * Matches only values of the recorded class that also pass the guard; all other values go
         * down the chain.
         */
        @Override
        protected Object executePolymorphic0(VirtualFrame frameValue, Object rhsValue) {
            if (org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.isImplicitBoolean(rhsValue, this.rhsValueImplicitType) && super.isBooleanKind()) {
                boolean rhsValueCast = org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.asImplicitBoolean(rhsValue, this.rhsValueImplicitType);
                return super.doBoolean(frameValue, rhsValueCast);
            } else {
                return next0.executePolymorphic0(frameValue, rhsValue);
            }
        }

        /**
         * Reports boolean to the head, then lets the following entries report theirs.
         */
        @Override
        protected void updateTypes(WriteLevelVariablePolymorphicNode polymorphic) {
            polymorphic.updateRhsValueType(boolean.class);
            super.updateTypes(polymorphic);
        }

        @Override
        public WriteLevelVariableBaseNode copyWithConstructor() {
            return new WriteLevelVariableBooleanNode(this, rhsValueImplicitType);
        }

        static WriteLevelVariableNode createSpecialization(WriteLevelVariableNode current, Class<?> rhsValueImplicitType) {
            return new WriteLevelVariableBooleanNode((WriteLevelVariableBaseNode) current, rhsValueImplicitType);
        }
    }

    @GeneratedBy(WriteLevelVariableNode.class)
    @NodeInfo(cost = NodeCost.MONOMORPHIC)
    private static final class WriteLevelVariableIntNode extends WriteLevelVariableBaseNode {

        /**
         * The class the rhs value had when this node specialized. It selects direct
         * executeIntegerFixnum or a checked generic execute.
         */
        private final Class<?> rhsValueImplicitType;

        WriteLevelVariableIntNode(WriteLevelVariableBaseNode copy, Class<?> rhsValueImplicitType) {
            super(copy);
            this.next0 = copy.next0;
            this.rhsValueImplicitType = rhsValueImplicitType;
        }

        /**
         * State 2 on failure, so only the long, double and object cases, or the polymorphic
         * rewrite, remain.
         */
        @Override
        public int executeIntegerFixnum(VirtualFrame frameValue) throws UnexpectedResultException {
            int rhsValue;
            try {
                rhsValue = executeRhsInt(frameValue, this.rhsValueImplicitType);
            } catch (UnexpectedResultException ex) {
                return org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.expectInteger(executeAndSpecialize0(2, frameValue, ex.getResult(), "Expected rhsValue instanceof int"));
            }
            if (super.isFixnumKind()) {
                return super.doFixnum(frameValue, rhsValue);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.expectInteger(executeAndSpecialize0(2, frameValue, rhsValue, "One of guards [isFixnumKind] failed"));
            }
        }

        /**
         * Boxes the int, or returns the other value that the respecialized node produced.
         */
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

        /**
         * Handles values of the recorded class that pass isFixnumKind; everything else goes to
         * next0.
         */
        @Override
        protected Object executePolymorphic0(VirtualFrame frameValue, Object rhsValue) {
            if (org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.isImplicitInteger(rhsValue, this.rhsValueImplicitType) && super.isFixnumKind()) {
                int rhsValueCast = org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.asImplicitInteger(rhsValue, this.rhsValueImplicitType);
                return super.doFixnum(frameValue, rhsValueCast);
            } else {
                return next0.executePolymorphic0(frameValue, rhsValue);
            }
        }

        /**
         * Reports int as this entry's type.
         */
        @Override
        protected void updateTypes(WriteLevelVariablePolymorphicNode polymorphic) {
            polymorphic.updateRhsValueType(int.class);
            super.updateTypes(polymorphic);
        }

        @Override
        public WriteLevelVariableBaseNode copyWithConstructor() {
            return new WriteLevelVariableIntNode(this, rhsValueImplicitType);
        }

        static WriteLevelVariableNode createSpecialization(WriteLevelVariableNode current, Class<?> rhsValueImplicitType) {
            return new WriteLevelVariableIntNode((WriteLevelVariableBaseNode) current, rhsValueImplicitType);
        }
    }

    @GeneratedBy(WriteLevelVariableNode.class)
    @NodeInfo(cost = NodeCost.MONOMORPHIC)
    private static final class WriteLevelVariableLongNode extends WriteLevelVariableBaseNode {

        /**
         * The class the rhs value had at specialization; it decides whether executeLongFixnum is
         * called directly.
         */
        private final Class<?> rhsValueImplicitType;

        WriteLevelVariableLongNode(WriteLevelVariableBaseNode copy, Class<?> rhsValueImplicitType) {
            super(copy);
            this.next0 = copy.next0;
            this.rhsValueImplicitType = rhsValueImplicitType;
        }

        /**
         * State 3 on failure, leaving double, object or the polymorphic rewrite. Results come back
         * through expectLong.
         */
        @Override
        public long executeLongFixnum(VirtualFrame frameValue) throws UnexpectedResultException {
            long rhsValue;
            try {
                rhsValue = executeRhsLong(frameValue, this.rhsValueImplicitType);
            } catch (UnexpectedResultException ex) {
                return org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.expectLong(executeAndSpecialize0(3, frameValue, ex.getResult(), "Expected rhsValue instanceof long"));
            }
            if (super.isLongFixnumKind()) {
                return super.doLongFixnum(frameValue, rhsValue);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.expectLong(executeAndSpecialize0(3, frameValue, rhsValue, "One of guards [isLongFixnumKind] failed"));
            }
        }

        /**
         * Boxes the long, or returns the non-long result carried by the exception.
         */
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

        /**
         * Handles matching long values; other values go down the chain.
         */
        @Override
        protected Object executePolymorphic0(VirtualFrame frameValue, Object rhsValue) {
            if (org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.isImplicitLong(rhsValue, this.rhsValueImplicitType) && super.isLongFixnumKind()) {
                long rhsValueCast = org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.asImplicitLong(rhsValue, this.rhsValueImplicitType);
                return super.doLongFixnum(frameValue, rhsValueCast);
            } else {
                return next0.executePolymorphic0(frameValue, rhsValue);
            }
        }

        /**
         * Reports long as this entry's type.
         */
        @Override
        protected void updateTypes(WriteLevelVariablePolymorphicNode polymorphic) {
            polymorphic.updateRhsValueType(long.class);
            super.updateTypes(polymorphic);
        }

        @Override
        public WriteLevelVariableBaseNode copyWithConstructor() {
            return new WriteLevelVariableLongNode(this, rhsValueImplicitType);
        }

        static WriteLevelVariableNode createSpecialization(WriteLevelVariableNode current, Class<?> rhsValueImplicitType) {
            return new WriteLevelVariableLongNode((WriteLevelVariableBaseNode) current, rhsValueImplicitType);
        }
    }

    @GeneratedBy(WriteLevelVariableNode.class)
    @NodeInfo(cost = NodeCost.MONOMORPHIC)
    private static final class WriteLevelVariableDoubleNode extends WriteLevelVariableBaseNode {

        /**
         * The class the rhs value had at specialization; it decides whether executeFloat is called
         * directly.
         */
        private final Class<?> rhsValueImplicitType;

        WriteLevelVariableDoubleNode(WriteLevelVariableBaseNode copy, Class<?> rhsValueImplicitType) {
            super(copy);
            this.next0 = copy.next0;
            this.rhsValueImplicitType = rhsValueImplicitType;
        }

        /**
         * State 4 on failure, leaving only the object case or the polymorphic rewrite.
         */
        @Override
        public double executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
            double rhsValue;
            try {
                rhsValue = executeRhsDouble(frameValue, this.rhsValueImplicitType);
            } catch (UnexpectedResultException ex) {
                return org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.expectDouble(executeAndSpecialize0(4, frameValue, ex.getResult(), "Expected rhsValue instanceof double"));
            }
            if (super.isFloatKind()) {
                return super.doFloat(frameValue, rhsValue);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.expectDouble(executeAndSpecialize0(4, frameValue, rhsValue, "One of guards [isFloatKind] failed"));
            }
        }

        /**
         * Boxes the double, or returns the other value produced after respecialization.
         */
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

        /**
         * Handles matching double values; other values go down the chain.
         */
        @Override
        protected Object executePolymorphic0(VirtualFrame frameValue, Object rhsValue) {
            if (org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.isImplicitDouble(rhsValue, this.rhsValueImplicitType) && super.isFloatKind()) {
                double rhsValueCast = org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.asImplicitDouble(rhsValue, this.rhsValueImplicitType);
                return super.doFloat(frameValue, rhsValueCast);
            } else {
                return next0.executePolymorphic0(frameValue, rhsValue);
            }
        }

        /**
         * Reports double as this entry's type.
         */
        @Override
        protected void updateTypes(WriteLevelVariablePolymorphicNode polymorphic) {
            polymorphic.updateRhsValueType(double.class);
            super.updateTypes(polymorphic);
        }

        @Override
        public WriteLevelVariableBaseNode copyWithConstructor() {
            return new WriteLevelVariableDoubleNode(this, rhsValueImplicitType);
        }

        static WriteLevelVariableNode createSpecialization(WriteLevelVariableNode current, Class<?> rhsValueImplicitType) {
            return new WriteLevelVariableDoubleNode((WriteLevelVariableBaseNode) current, rhsValueImplicitType);
        }
    }

    /**
     * Accepts any value while isObjectKind holds; has no implicit type to record.
     */
    @GeneratedBy(WriteLevelVariableNode.class)
    @NodeInfo(cost = NodeCost.MONOMORPHIC)
    private static final class WriteLevelVariableObjectNode extends WriteLevelVariableBaseNode {

        WriteLevelVariableObjectNode(WriteLevelVariableBaseNode copy) {
            super(copy);
            this.next0 = copy.next0;
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            // Evaluates rhs generically, so no type mismatch can occur here; only the kind guard
            // can fail.
            Object rhsValue = this.rhs.execute(frameValue);
            if (super.isObjectKind()) {
                return super.doObject(frameValue, rhsValue);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // State 5 excludes every case. Outside a chain this leads to the polymorphic
                // rewrite, and inside one to the generic fallback.
                return executeAndSpecialize0(5, frameValue, rhsValue, "One of guards [isObjectKind] failed");
            }
        }

        @Override
        protected Object executePolymorphic0(VirtualFrame frameValue, Object rhsValue) {
            // Inside a chain this entry matches every value whenever isObjectKind holds, so
            // entries after it are reached only when the guard fails.
            if (super.isObjectKind()) {
                return super.doObject(frameValue, rhsValue);
            } else {
                return next0.executePolymorphic0(frameValue, rhsValue);
            }
        }

        @Override
        protected void updateTypes(WriteLevelVariablePolymorphicNode polymorphic) {
            polymorphic.updateRhsValueType(Object.class);
            super.updateTypes(polymorphic);
        }

        @Override
        public WriteLevelVariableBaseNode copyWithConstructor() {
            return new WriteLevelVariableObjectNode(this);
        }

        static WriteLevelVariableNode createSpecialization(WriteLevelVariableNode current) {
            return new WriteLevelVariableObjectNode((WriteLevelVariableBaseNode) current);
        }
    }

    /**
     * Head of a chain. It owns rhs, evaluates it once per call, and hands the value to next0.
     */
    @GeneratedBy(WriteLevelVariableNode.class)
    @NodeInfo(cost = NodeCost.POLYMORPHIC)
    private static final class WriteLevelVariablePolymorphicNode extends WriteLevelVariableBaseNode {

        /**
         * Type hint for evaluating rhs. It is null until the first updateTypes, stays a single
         * type while all entries agree, and otherwise becomes Object.class. The compiler treats it
         * as a constant, so each change happens only after compiled code is invalidated.
         */
        @CompilerDirectives.CompilationFinal private Class<?> rhsValuePolymorphicType;

        WriteLevelVariablePolymorphicNode(WriteLevelVariableBaseNode copy) {
            super(copy);
            this.next0 = copy.next0;
        }

        /**
         * A null or Object hint falls through to generic execute. A typed hint uses the matching
         * child method.
         */
        @Override
        public Object execute(VirtualFrame frameValue) {
            Object rhsValue;
            try {
                if (this.rhsValuePolymorphicType == boolean.class) {
                    rhsValue = this.rhs.executeBoolean(frameValue);
                } else if (this.rhsValuePolymorphicType == int.class) {
                    rhsValue = this.rhs.executeIntegerFixnum(frameValue);
                } else if (this.rhsValuePolymorphicType == long.class) {
                    rhsValue = this.rhs.executeLongFixnum(frameValue);
                } else if (this.rhsValuePolymorphicType == double.class) {
                    rhsValue = this.rhs.executeFloat(frameValue);
                } else {
                    rhsValue = this.rhs.execute(frameValue);
                }
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                this.rhsValuePolymorphicType = Object.class;
                return next0.executePolymorphic0(frameValue, ex.getResult());
            }
            return next0.executePolymorphic0(frameValue, rhsValue);
        }

        /**
         * Starts the walk at the first entry, because the head itself has no type to report.
         */
        @Override
        protected void updateTypes(WriteLevelVariablePolymorphicNode polymorphic) {
            next0.updateTypes(polymorphic);
        }

        /**
         * For example, entries int then double give int.class and then Object.class. The hint is
         * never reset, so once it is Object it stays Object when updateTypes runs again.
         */
        protected void updateRhsValueType(Class<?> type) {
            if (this.rhsValuePolymorphicType == null) {
                this.rhsValuePolymorphicType = type;
            } else if (this.rhsValuePolymorphicType != type) {
                this.rhsValuePolymorphicType = Object.class;
            }
        }

        @Override
        public WriteLevelVariableBaseNode copyWithConstructor() {
            return new WriteLevelVariablePolymorphicNode(this);
        }

        /**
         * Never reached, because the head never sits behind another entry in a chain.
         */
        @Override
        protected Object executePolymorphic0(VirtualFrame frameValue, Object rhsValue) {
            throw new AssertionError("Should not be reached.");
        }
    }

    /**
     * Final state. It evaluates rhs generically and re-checks all cases on each call.
     */
    @GeneratedBy(WriteLevelVariableNode.class)
    @NodeInfo(cost = NodeCost.MEGAMORPHIC)
    private static final class WriteLevelVariableGenericNode extends WriteLevelVariableBaseNode {

        /**
         * Takes rhs from the node it replaces (the head, for a chain) and no next0, so the old
         * chain entries are dropped.
         */
        WriteLevelVariableGenericNode(WriteLevelVariableBaseNode copy) {
            super(copy);
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            Object rhsValue = this.rhs.execute(frameValue);
            return super.executeGeneric0(frameValue, rhsValue);
        }

        /**
         * Never reached, because a generic node is never a chain entry.
         */
        @Override
        protected Object executePolymorphic0(VirtualFrame frameValue, Object rhsValue) {
            throw new AssertionError("Should not be reached.");
        }

        /**
         * Contributes no type, since it never sits in a chain.
         */
        @Override
        protected void updateTypes(WriteLevelVariablePolymorphicNode polymorphic) {
        }

        @Override
        public WriteLevelVariableBaseNode copyWithConstructor() {
            return new WriteLevelVariableGenericNode(this);
        }

        /**
         * The argument must be a WriteLevelVariableBaseNode because of the cast.
         */
        static WriteLevelVariableNode createSpecialization(WriteLevelVariableNode current) {
            return new WriteLevelVariableGenericNode((WriteLevelVariableBaseNode) current);
        }
    }
}
