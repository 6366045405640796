/*
 * Builds and runs a self-rewriting Truffle node that reads one element, at a fixed index, from the
 * RubyArray produced by its single child node. A node starts as ArrayIndexUninitializedNode, and
 * on its first execution it replaces itself with whichever typed node's guard first accepts the
 * array: nil, int, long, double or plain Object, with an InBounds variant tried before the general
 * variant for each numeric type. When a typed node's guard later fails, executeAndSpecialize0
 * rewrites it to a later node in that same order, or wraps it in a chain under
 * ArrayIndexPolymorphicNode. Once that chain reaches 8 entries, or a value matches nothing, the
 * tree collapses to ArrayIndexGenericNode, which rechecks every guard on each call without
 * rewriting. Each node reports its position in the order as minimumState (1 for nil through 8 for
 * Object), so respecialization never returns to an entry already ruled out.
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
import org.jruby.truffle.runtime.NilPlaceholder;
import org.jruby.truffle.runtime.RubyContext;
import org.jruby.truffle.runtime.core.RubyArray;

/**
 * Factory that builds these nodes from reflective argument lists and exposes their constructor and
 * execution signatures; callers obtain it through getInstance.
 */
@GeneratedBy(ArrayIndexNode.class)
public final class ArrayIndexNodeFactory implements NodeFactory<ArrayIndexNode> {

    /**
     * Lazily created shared instance; it stays null until the first getInstance call.
     */
    private static ArrayIndexNodeFactory instance;

    private ArrayIndexNodeFactory() {
    }

    public Class<ArrayIndexNode> getNodeClass() {
        return ArrayIndexNode.class;
    }

    /**
     * The single constructor shape: context, source section, the element index as a primitive int,
     * and the child node that yields the array.
     */
    public List<List<Class<?>>> getNodeSignatures() {
        return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, int.class, RubyNode.class));
    }

    /**
     * The node evaluates exactly one child, the array expression.
     */
    public List<Class<? extends Node>> getExecutionSignature() {
        return Arrays.asList(RubyNode.class);
    }

    public ArrayIndexNode createNode(Object... arguments) {
    	// Context, source section and array child may each be null, but the index must be a boxed
    	// Integer. For example (ctx, null, 3, child) builds a node for element 3, while any list
    	// that is not exactly four entries long is rejected.
    	if (arguments.length == 4 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && arguments[2] instanceof Integer && (arguments[3] == null || arguments[3] instanceof RubyNode)) {
    		return create((RubyContext) arguments[0], (SourceSection) arguments[1], (Integer) arguments[2], (RubyNode) arguments[3]);
    	} else {
    		throw new IllegalArgumentException("Invalid create signature.");
    	}
    }

    /**
     * Wraps an existing node's settings in the megamorphic node, skipping specialization entirely.
     */
    public static ArrayIndexNode createGeneric(ArrayIndexNode thisNode) {
        return ArrayIndexGenericNode.createSpecialization(thisNode);
    }

    /**
     * Every node built through the factory starts uninitialized and picks its specialization on
     * first execution.
     */
    public static ArrayIndexNode create(RubyContext context, SourceSection sourceSection, int index, RubyNode array) {
        return ArrayIndexUninitializedNode.createSpecialization(context, sourceSection, index, array);
    }

    public static NodeFactory<ArrayIndexNode> getInstance() {
        // Creates the instance on first use and returns that same instance on every later call.
        if (instance == null) {
            instance = new ArrayIndexNodeFactory();
        }
        return instance;
    }

    /**
     * Shared base for every state of the node, holding the rewrite logic and the fallback that
     * tries every guard in order.
     */
    @GeneratedBy(ArrayIndexNode.class)
    private abstract static class ArrayIndexBaseNode extends ArrayIndexNode {

        /**
         * Expression producing the array. Nodes inside a polymorphic chain have this cleared,
         * because the chain head evaluates it and passes the value down.
         */
        @Child protected RubyNode array;
        /**
         * Next entry in a polymorphic chain; it is null for a standalone node. The copy
         * constructor below leaves it unset, so each subclass copies it explicitly where the chain
         * must survive the rewrite.
         */
        @Child protected ArrayIndexBaseNode next0;

        ArrayIndexBaseNode(RubyContext context, SourceSection sourceSection, int index, RubyNode array) {
            super(context, sourceSection, index);
            this.array = array;
        }

        ArrayIndexBaseNode(ArrayIndexBaseNode copy) {
            super(copy);
            this.array = copy.array;
        }

        /**
         * Chain protocol: an entry handles the already evaluated value if its guard matches, and
         * otherwise delegates to next0. The uninitialized tail grows the chain.
         */
        protected abstract Object executePolymorphic0(VirtualFrame frameValue, Object arrayValue);

        @SuppressWarnings("unused")
        protected void updateTypes(ArrayIndexPolymorphicNode polymorphic) {
            if (next0 != null) {
                next0.updateTypes(polymorphic);
            }
        }

        /**
         * Chooses the first specialization after minimumState whose guard accepts the value,
         * replaces current with it, and returns that node's result. Example: an ArrayIndexIntNode
         * whose guard fails calls this with 2, so the nil and int InBounds steps are skipped and
         * the int Object variant is tried first. If nothing matches, the node either becomes
         * polymorphic or goes generic. Runs only in the interpreter.
         */
        protected final Object executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arrayValue, String reason) {
            CompilerAsserts.neverPartOfCompilation();
            ArrayIndexBaseNode current = this;
            String message = createInfo0(reason, arrayValue);
            // minimumState skips the specializations that have already been tried
            if (minimumState < 8 && RubyTypesGen.RUBYTYPES.isRubyArray(arrayValue)) {
                RubyArray arrayValueCast = RubyTypesGen.RUBYTYPES.asRubyArray(arrayValue);
                // State 0 is the uninitialized node, so only it may choose the nil specialization.
                if (minimumState < 1 && super.isNull(arrayValueCast)) {
                    return current.replace((ArrayIndexBaseNode) ArrayIndexNilPlaceholderNode.createSpecialization(current), message).getNull(arrayValueCast);
                }
                if (minimumState < 2 && super.isIntegerFixnum(arrayValueCast)) {
                    try {
                        // current is reassigned before the call, so if the InBounds getter throws,
                        // the next step replaces the new int node rather than this one.
                        current = current.replace((ArrayIndexBaseNode) ArrayIndexIntNode.createSpecialization(current), message);
                        return current.getIntegerFixnumInBounds(arrayValueCast);
                    } catch (UnexpectedResultException rewriteEx) {
                    }
                }
                // Reached when the int InBounds getter threw or was already ruled out; the
                // Object-returning int getter serves the same guard.
                if (minimumState < 3 && super.isIntegerFixnum(arrayValueCast)) {
                    return current.replace((ArrayIndexBaseNode) ArrayIndexObject0Node.createSpecialization(current), message).getIntegerFixnum(arrayValueCast);
                }
                // The long and double pairs follow the same pattern as the int pair: InBounds
                // first, then the general getter of the same guard.
                if (minimumState < 4 && super.isLongFixnum(arrayValueCast)) {
                    try {
                        current = current.replace((ArrayIndexBaseNode) ArrayIndexLongNode.createSpecialization(current), message);
                        return current.getLongFixnumInBounds(arrayValueCast);
                    } catch (UnexpectedResultException rewriteEx) {
                    }
                }
                if (minimumState < 5 && super.isLongFixnum(arrayValueCast)) {
                    return current.replace((ArrayIndexBaseNode) ArrayIndexObject1Node.createSpecialization(current), message).getLongFixnum(arrayValueCast);
                }
                if (minimumState < 6 && super.isFloat(arrayValueCast)) {
                    try {
                        current = current.replace((ArrayIndexBaseNode) ArrayIndexDoubleNode.createSpecialization(current), message);
                        return current.getFloatInBounds(arrayValueCast);
                    } catch (UnexpectedResultException rewriteEx) {
                    }
                }
                if (minimumState < 7 && super.isFloat(arrayValueCast)) {
                    return current.replace((ArrayIndexBaseNode) ArrayIndexObject2Node.createSpecialization(current), message).getFloat(arrayValueCast);
                }
                // No minimumState check is needed here, because the enclosing guard already
                // excludes state 8.
                if (super.isObject(arrayValueCast)) {
                    return current.replace((ArrayIndexBaseNode) ArrayIndexObject3Node.createSpecialization(current), message).getObject(arrayValueCast);
                }
            }
            // A standalone node that was already specialized (minimumState > 0) saw a value none
            // of its later specializations accept, so it turns into a polymorphic chain instead of
            // going generic.
            if (current.next0 == null && minimumState > 0) {
                // The copy keeps the current specialization as the first chain entry.
                ArrayIndexBaseNode currentCopy = current.copyWithConstructor();
                // Chain entries get their value from the polymorphic head, so the copy needs no
                // child of its own.
                currentCopy.array = null;
                // An uninitialized tail lets later unmatched values add entries to the chain.
                currentCopy.next0 = new ArrayIndexUninitializedNode(currentCopy);
                // The polymorphic head takes over current's array child and sits where current was
                // in the tree.
                ArrayIndexPolymorphicNode polymorphic = new ArrayIndexPolymorphicNode(current);
                polymorphic.next0 = currentCopy;
                current.replace(polymorphic, message);
                // Lets the new tail specialize for the value that caused the split, growing the
                // chain by one entry.
                return currentCopy.next0.executePolymorphic0(frameValue, arrayValue);
            } else {
                // Reached from the uninitialized path, either standalone with state 0 or as a
                // chain tail. Nothing matched, so the node goes megamorphic.
                Node root = current;
                if (current.next0 != null) {
                    // Clearing next0 tells the caller in executePolymorphic0 that the chain was
                    // discarded, so it skips updateTypes.
                    this.next0 = null;
                    do {
                        assert root != null : "No polymorphic parent node.";
                        root = root.getParent();
                    } while (!(root instanceof ArrayIndexPolymorphicNode));
                }
                // The whole chain, from its polymorphic head down, is replaced by one generic
                // node, which evaluates the value with the full ordered guard list.
                return root.replace((ArrayIndexBaseNode) ArrayIndexGenericNode.createSpecialization((ArrayIndexBaseNode) root), message).executeGeneric0(arrayValue);
            }
        }

        /**
         * Makes a fresh node of the same concrete class from this one; used to move the current
         * specialization into a polymorphic chain.
         */
        public abstract ArrayIndexBaseNode copyWithConstructor();

        /**
         * Runs the same guards in the same order as executeAndSpecialize0 but never rewrites. Kept
         * on the slow path so it is not inlined into compiled code.
         */
        @CompilerDirectives.SlowPath
        protected final Object executeGeneric0(Object arrayValue) {
            if (RubyTypesGen.RUBYTYPES.isRubyArray(arrayValue)) {
                RubyArray arrayValueCast = RubyTypesGen.RUBYTYPES.asRubyArray(arrayValue);
                if (super.isNull(arrayValueCast)) {
                    return super.getNull(arrayValueCast);
                }
                // When an InBounds getter throws, control falls through to the general getter for
                // the same guard, so the caller still gets a value.
                if (super.isIntegerFixnum(arrayValueCast)) {
                    try {
                        return super.getIntegerFixnumInBounds(arrayValueCast);
                    } catch (UnexpectedResultException rewriteEx) {
                    }
                }
                if (super.isIntegerFixnum(arrayValueCast)) {
                    return super.getIntegerFixnum(arrayValueCast);
                }
                if (super.isLongFixnum(arrayValueCast)) {
                    try {
                        return super.getLongFixnumInBounds(arrayValueCast);
                    } catch (UnexpectedResultException rewriteEx) {
                    }
                }
                if (super.isLongFixnum(arrayValueCast)) {
                    return super.getLongFixnum(arrayValueCast);
                }
                if (super.isFloat(arrayValueCast)) {
                    try {
                        return super.getFloatInBounds(arrayValueCast);
                    } catch (UnexpectedResultException rewriteEx) {
                    }
                }
                if (super.isFloat(arrayValueCast)) {
                    return super.getFloat(arrayValueCast);
                }
                if (super.isObject(arrayValueCast)) {
                    return super.getObject(arrayValueCast);
                }
            }
            // A value that is not a RubyArray, or that no guard accepts, has no specialization;
            // the exception carries the array child and the offending value.
            throw new UnsupportedSpecializationException(this, new Node[] {this.array}, arrayValue);
        }

        /**
         * With detailed rewrite reasons enabled, appends the value and, if it is non-null, its
         * simple class name in parentheses; otherwise the reason is returned unchanged.
         */
        protected static String createInfo0(String message, Object arrayValue) {
            if (TruffleOptions.DetailedRewriteReasons) {
                StringBuilder builder = new StringBuilder(message);
                builder.append(" (");
                builder.append("arrayValue").append(" = ").append(arrayValue);
                if (arrayValue != null) {
                    builder.append(" (").append(arrayValue.getClass().getSimpleName()).append(")");
                }
                builder.append(")");
                return builder.toString();
            } else {
                return message;
            }
        }

    }
    /**
     * Initial state and the tail of every polymorphic chain: it does no work itself and only
     * chooses a specialization.
     */
    @GeneratedBy(ArrayIndexNode.class)
    @NodeInfo(cost = NodeCost.UNINITIALIZED)
    private static final class ArrayIndexUninitializedNode extends ArrayIndexBaseNode {

        ArrayIndexUninitializedNode(RubyContext context, SourceSection sourceSection, int index, RubyNode array) {
            super(context, sourceSection, index, array);
        }

        ArrayIndexUninitializedNode(ArrayIndexBaseNode copy) {
            super(copy);
        }

        public Object execute(VirtualFrame frameValue) {
            // Compiled code that reached this node is invalidated, because the tree is about to be
            // rewritten.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            Object arrayValue = this.array.execute(frameValue);
            // Starting state 0 lets every specialization, nil included, be considered.
            return super.executeAndSpecialize0(0, frameValue, arrayValue, "Uninitialized monomorphic");
        }

        /**
         * As a chain tail, counts the hops up to the polymorphic head: with two specialized
         * entries above it the depth is 3. At a depth above 8, meaning 8 entries already exist,
         * the whole chain goes generic instead of growing.
         */
        protected Object executePolymorphic0(VirtualFrame frameValue, Object arrayValue) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            Node root = this;
            int depth = 0;
            do {
                assert root != null : "No polymorphic parent node.";
                root = root.getParent();
                depth++;
            } while (!(root instanceof ArrayIndexPolymorphicNode));
            if (depth > 8) {
                return root.replace((ArrayIndexBaseNode) ArrayIndexGenericNode.createSpecialization((ArrayIndexBaseNode) root), "Polymorphic limit reached (8)").executeGeneric0(arrayValue);
            } else {
                // A new tail is attached before this node rewrites itself, so the specialized node
                // that replaces it inherits next0 and the chain stays open.
                this.next0 = new ArrayIndexUninitializedNode(this);
                Object result = executeAndSpecialize0(0, frameValue, arrayValue, "Uninitialized polymorphic (" + depth + "/8)");
                // next0 is null only when executeAndSpecialize0 took the generic path, which
                // discards the chain.
                if (this.next0 != null) {
                    ((ArrayIndexPolymorphicNode) root).updateTypes((ArrayIndexPolymorphicNode) root);
                }
                return result;
            }
        }

        /**
         * The tail ends the updateTypes walk.
         */
        protected void updateTypes(ArrayIndexPolymorphicNode polymorphic) {
        }

        /**
         * Used when a standalone uninitialized node is moved into a chain; its array child comes
         * along from the copy constructor.
         */
        public ArrayIndexBaseNode copyWithConstructor() {
            return new ArrayIndexUninitializedNode(this);
        }

        static ArrayIndexNode createSpecialization(RubyContext context, SourceSection sourceSection, int index, RubyNode array) {
            return new ArrayIndexUninitializedNode(context, sourceSection, index, array);
        }

    }
    /**
     * State 1: chosen when the array passes the isNull guard, and returns whatever getNull yields.
     */
    @GeneratedBy(ArrayIndexNode.class)
    @NodeInfo(cost = NodeCost.MONOMORPHIC)
    private static final class ArrayIndexNilPlaceholderNode extends ArrayIndexBaseNode {

        ArrayIndexNilPlaceholderNode(ArrayIndexBaseNode copy) {
            super(copy);
            this.next0 = copy.next0;
        }

        /**
         * Typed entry: a child that does not produce a RubyArray, or a failed guard, sends the
         * value to respecialization from state 1 onward.
         */
        public NilPlaceholder executeNilPlaceholder(VirtualFrame frameValue) throws UnexpectedResultException {
            RubyArray arrayValue;
            try {
                arrayValue = this.array.executeArray(frameValue);
            } catch (UnexpectedResultException ex) {
                // If the respecialized result is not a NilPlaceholder, expectNilPlaceholder's
                // UnexpectedResultException carries it out to execute, which returns it as a plain
                // Object.
                return RubyTypesGen.RUBYTYPES.expectNilPlaceholder(executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected arrayValue instanceof RubyArray"));
            }
            if (super.isNull(arrayValue)) {
                return super.getNull(arrayValue);
            } else {
                // The rewrite below needs the interpreter, so compiled code is discarded first.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return RubyTypesGen.RUBYTYPES.expectNilPlaceholder(executeAndSpecialize0(1, frameValue, arrayValue, "One of guards [isNull] failed"));
            }
        }

        /**
         * Generic entry point that unwraps results which did not fit the typed return.
         */
        public Object execute(VirtualFrame frameValue) {
            try {
                NilPlaceholder value = this.executeNilPlaceholder(frameValue);
                return value;
            } catch (UnexpectedResultException ex) {
                return ex.getResult();
            }
        }

        /**
         * Chain entry: handles only matching nil arrays and passes everything else down the chain.
         */
        protected Object executePolymorphic0(VirtualFrame frameValue, Object arrayValue) {
            if (RubyTypesGen.RUBYTYPES.isRubyArray(arrayValue)) {
                RubyArray arrayValueCast = RubyTypesGen.RUBYTYPES.asRubyArray(arrayValue);
                if (super.isNull(arrayValueCast)) {
                    return super.getNull(arrayValueCast);
                }
            }
            return next0.executePolymorphic0(frameValue, arrayValue);
        }

        protected void updateTypes(ArrayIndexPolymorphicNode polymorphic) {
            super.updateTypes(polymorphic);
        }

        public ArrayIndexBaseNode copyWithConstructor() {
            return new ArrayIndexNilPlaceholderNode(this);
        }

        static ArrayIndexNode createSpecialization(ArrayIndexNode current) {
            return new ArrayIndexNilPlaceholderNode(((ArrayIndexBaseNode) current));
        }

    }
    /**
     * State 2: int element read through the InBounds getter, with an unboxed int result.
     */
    @GeneratedBy(ArrayIndexNode.class)
    @NodeInfo(cost = NodeCost.MONOMORPHIC)
    private static final class ArrayIndexIntNode extends ArrayIndexBaseNode {

        ArrayIndexIntNode(ArrayIndexBaseNode copy) {
            super(copy);
            this.next0 = copy.next0;
        }

        /**
         * Both a failed guard and an UnexpectedResultException from the InBounds getter
         * respecialize from state 2, so the next candidate is the Object-returning int node.
         */
        public int executeIntegerFixnum(VirtualFrame frameValue) throws UnexpectedResultException {
            RubyArray arrayValue;
            try {
                arrayValue = this.array.executeArray(frameValue);
            } catch (UnexpectedResultException ex) {
                return RubyTypesGen.RUBYTYPES.expectInteger(executeAndSpecialize0(2, frameValue, ex.getResult(), "Expected arrayValue instanceof RubyArray"));
            }
            if (super.isIntegerFixnum(arrayValue)) {
                try {
                    return super.getIntegerFixnumInBounds(arrayValue);
                } catch (UnexpectedResultException ex) {
                    // Leaves compiled code before respecializing, just as for a failed guard.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return RubyTypesGen.RUBYTYPES.expectInteger(executeAndSpecialize0(2, frameValue, arrayValue, "Thrown UnexpectedResultException"));
                }
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return RubyTypesGen.RUBYTYPES.expectInteger(executeAndSpecialize0(2, frameValue, arrayValue, "One of guards [isIntegerFixnum] failed"));
            }
        }

        /**
         * Returns the int boxed, or the carried value when the respecialized result was not an
         * int.
         */
        public Object execute(VirtualFrame frameValue) {
            int value;
            try {
                value = this.executeIntegerFixnum(frameValue);
            } catch (UnexpectedResultException ex) {
                return ex.getResult();
            }
            return value;
        }

        /**
         * In a chain, a throwing InBounds getter just passes the value to later entries.
         */
        protected Object executePolymorphic0(VirtualFrame frameValue, Object arrayValue) {
            if (RubyTypesGen.RUBYTYPES.isRubyArray(arrayValue)) {
                RubyArray arrayValueCast = RubyTypesGen.RUBYTYPES.asRubyArray(arrayValue);
                if (super.isIntegerFixnum(arrayValueCast)) {
                    try {
                        return super.getIntegerFixnumInBounds(arrayValueCast);
                    } catch (UnexpectedResultException rewriteEx) {
                    }
                }
            }
            return next0.executePolymorphic0(frameValue, arrayValue);
        }

        protected void updateTypes(ArrayIndexPolymorphicNode polymorphic) {
            super.updateTypes(polymorphic);
        }

        public ArrayIndexBaseNode copyWithConstructor() {
            return new ArrayIndexIntNode(this);
        }

        static ArrayIndexNode createSpecialization(ArrayIndexNode current) {
            return new ArrayIndexIntNode(((ArrayIndexBaseNode) current));
        }

    }
    /**
     * State 3: int guard with the Object-returning getter, used when the InBounds variant could
     * not handle the array.
     */
    @GeneratedBy(ArrayIndexNode.class)
    @NodeInfo(cost = NodeCost.MONOMORPHIC)
    private static final class ArrayIndexObject0Node extends ArrayIndexBaseNode {

        ArrayIndexObject0Node(ArrayIndexBaseNode copy) {
            super(copy);
            this.next0 = copy.next0;
        }

        public Object execute(VirtualFrame frameValue) {
            RubyArray arrayValue;
            try {
                arrayValue = this.array.executeArray(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize0(3, frameValue, ex.getResult(), "Expected arrayValue instanceof RubyArray");
            }
            // Failing respecializes from state 3, so only long, double and Object remain
            // candidates.
            if (super.isIntegerFixnum(arrayValue)) {
                return super.getIntegerFixnum(arrayValue);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize0(3, frameValue, arrayValue, "One of guards [isIntegerFixnum] failed");
            }
        }

        protected Object executePolymorphic0(VirtualFrame frameValue, Object arrayValue) {
            if (RubyTypesGen.RUBYTYPES.isRubyArray(arrayValue)) {
                RubyArray arrayValueCast = RubyTypesGen.RUBYTYPES.asRubyArray(arrayValue);
                if (super.isIntegerFixnum(arrayValueCast)) {
                    return super.getIntegerFixnum(arrayValueCast);
                }
            }
            return next0.executePolymorphic0(frameValue, arrayValue);
        }

        protected void updateTypes(ArrayIndexPolymorphicNode polymorphic) {
            super.updateTypes(polymorphic);
        }

        public ArrayIndexBaseNode copyWithConstructor() {
            return new ArrayIndexObject0Node(this);
        }

        static ArrayIndexNode createSpecialization(ArrayIndexNode current) {
            return new ArrayIndexObject0Node(((ArrayIndexBaseNode) current));
        }

    }
    /**
     * State 4: long element through the InBounds getter, mirroring the int node with a long
     * result.
     */
    @GeneratedBy(ArrayIndexNode.class)
    @NodeInfo(cost = NodeCost.MONOMORPHIC)
    private static final class ArrayIndexLongNode extends ArrayIndexBaseNode {

        ArrayIndexLongNode(ArrayIndexBaseNode copy) {
            super(copy);
            this.next0 = copy.next0;
        }

        /**
         * Failures respecialize from state 4, so the Object-returning long node is the next
         * candidate.
         */
        public long executeLongFixnum(VirtualFrame frameValue) throws UnexpectedResultException {
            RubyArray arrayValue;
            try {
                arrayValue = this.array.executeArray(frameValue);
            } catch (UnexpectedResultException ex) {
                return RubyTypesGen.RUBYTYPES.expectLong(executeAndSpecialize0(4, frameValue, ex.getResult(), "Expected arrayValue instanceof RubyArray"));
            }
            if (super.isLongFixnum(arrayValue)) {
                try {
                    return super.getLongFixnumInBounds(arrayValue);
                } catch (UnexpectedResultException ex) {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return RubyTypesGen.RUBYTYPES.expectLong(executeAndSpecialize0(4, frameValue, arrayValue, "Thrown UnexpectedResultException"));
                }
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return RubyTypesGen.RUBYTYPES.expectLong(executeAndSpecialize0(4, frameValue, arrayValue, "One of guards [isLongFixnum] failed"));
            }
        }

        public Object execute(VirtualFrame frameValue) {
            long value;
            try {
                value = this.executeLongFixnum(frameValue);
            } catch (UnexpectedResultException ex) {
                return ex.getResult();
            }
            return value;
        }

        protected Object executePolymorphic0(VirtualFrame frameValue, Object arrayValue) {
            if (RubyTypesGen.RUBYTYPES.isRubyArray(arrayValue)) {
                RubyArray arrayValueCast = RubyTypesGen.RUBYTYPES.asRubyArray(arrayValue);
                if (super.isLongFixnum(arrayValueCast)) {
                    try {
                        return super.getLongFixnumInBounds(arrayValueCast);
                    } catch (UnexpectedResultException rewriteEx) {
                    }
                }
            }
            return next0.executePolymorphic0(frameValue, arrayValue);
        }

        protected void updateTypes(ArrayIndexPolymorphicNode polymorphic) {
            super.updateTypes(polymorphic);
        }

        public ArrayIndexBaseNode copyWithConstructor() {
            return new ArrayIndexLongNode(this);
        }

        static ArrayIndexNode createSpecialization(ArrayIndexNode current) {
            return new ArrayIndexLongNode(((ArrayIndexBaseNode) current));
        }

    }
    /**
     * State 5: long guard with the Object-returning getter.
     */
    @GeneratedBy(ArrayIndexNode.class)
    @NodeInfo(cost = NodeCost.MONOMORPHIC)
    private static final class ArrayIndexObject1Node extends ArrayIndexBaseNode {

        ArrayIndexObject1Node(ArrayIndexBaseNode copy) {
            super(copy);
            this.next0 = copy.next0;
        }

        public Object execute(VirtualFrame frameValue) {
            RubyArray arrayValue;
            try {
                arrayValue = this.array.executeArray(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize0(5, frameValue, ex.getResult(), "Expected arrayValue instanceof RubyArray");
            }
            if (super.isLongFixnum(arrayValue)) {
                return super.getLongFixnum(arrayValue);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize0(5, frameValue, arrayValue, "One of guards [isLongFixnum] failed");
            }
        }

        protected Object executePolymorphic0(VirtualFrame frameValue, Object arrayValue) {
            if (RubyTypesGen.RUBYTYPES.isRubyArray(arrayValue)) {
                RubyArray arrayValueCast = RubyTypesGen.RUBYTYPES.asRubyArray(arrayValue);
                if (super.isLongFixnum(arrayValueCast)) {
                    return super.getLongFixnum(arrayValueCast);
                }
            }
            return next0.executePolymorphic0(frameValue, arrayValue);
        }

        protected void updateTypes(ArrayIndexPolymorphicNode polymorphic) {
            super.updateTypes(polymorphic);
        }

        public ArrayIndexBaseNode copyWithConstructor() {
            return new ArrayIndexObject1Node(this);
        }

        static ArrayIndexNode createSpecialization(ArrayIndexNode current) {
            return new ArrayIndexObject1Node(((ArrayIndexBaseNode) current));
        }

    }
    /**
     * State 6: double element through the InBounds getter, with an unboxed double result.
     */
    @GeneratedBy(ArrayIndexNode.class)
    @NodeInfo(cost = NodeCost.MONOMORPHIC)
    private static final class ArrayIndexDoubleNode extends ArrayIndexBaseNode {

        ArrayIndexDoubleNode(ArrayIndexBaseNode copy) {
            super(copy);
            this.next0 = copy.next0;
        }

        /**
         * Failures respecialize from state 6, leaving the Object-returning double node and the
         * Object node.
         */
        public double executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
            RubyArray arrayValue;
            try {
                arrayValue = this.array.executeArray(frameValue);
            } catch (UnexpectedResultException ex) {
                return RubyTypesGen.RUBYTYPES.expectDouble(executeAndSpecialize0(6, frameValue, ex.getResult(), "Expected arrayValue instanceof RubyArray"));
            }
            if (super.isFloat(arrayValue)) {
                try {
                    return super.getFloatInBounds(arrayValue);
                } catch (UnexpectedResultException ex) {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return RubyTypesGen.RUBYTYPES.expectDouble(executeAndSpecialize0(6, frameValue, arrayValue, "Thrown UnexpectedResultException"));
                }
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return RubyTypesGen.RUBYTYPES.expectDouble(executeAndSpecialize0(6, frameValue, arrayValue, "One of guards [isFloat] failed"));
            }
        }

        public Object execute(VirtualFrame frameValue) {
            double value;
            try {
                value = this.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return ex.getResult();
            }
            return value;
        }

        protected Object executePolymorphic0(VirtualFrame frameValue, Object arrayValue) {
            if (RubyTypesGen.RUBYTYPES.isRubyArray(arrayValue)) {
                RubyArray arrayValueCast = RubyTypesGen.RUBYTYPES.asRubyArray(arrayValue);
                if (super.isFloat(arrayValueCast)) {
                    try {
                        return super.getFloatInBounds(arrayValueCast);
                    } catch (UnexpectedResultException rewriteEx) {
                    }
                }
            }
            return next0.executePolymorphic0(frameValue, arrayValue);
        }

        protected void updateTypes(ArrayIndexPolymorphicNode polymorphic) {
            super.updateTypes(polymorphic);
        }

        public ArrayIndexBaseNode copyWithConstructor() {
            return new ArrayIndexDoubleNode(this);
        }

        static ArrayIndexNode createSpecialization(ArrayIndexNode current) {
            return new ArrayIndexDoubleNode(((ArrayIndexBaseNode) current));
        }

    }
    /**
     * State 7: double guard with the Object-returning getter.
     */
    @GeneratedBy(ArrayIndexNode.class)
    @NodeInfo(cost = NodeCost.MONOMORPHIC)
    private static final class ArrayIndexObject2Node extends ArrayIndexBaseNode {

        ArrayIndexObject2Node(ArrayIndexBaseNode copy) {
            super(copy);
            this.next0 = copy.next0;
        }

        public Object execute(VirtualFrame frameValue) {
            RubyArray arrayValue;
            try {
                arrayValue = this.array.executeArray(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize0(7, frameValue, ex.getResult(), "Expected arrayValue instanceof RubyArray");
            }
            if (super.isFloat(arrayValue)) {
                return super.getFloat(arrayValue);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize0(7, frameValue, arrayValue, "One of guards [isFloat] failed");
            }
        }

        protected Object executePolymorphic0(VirtualFrame frameValue, Object arrayValue) {
            if (RubyTypesGen.RUBYTYPES.isRubyArray(arrayValue)) {
                RubyArray arrayValueCast = RubyTypesGen.RUBYTYPES.asRubyArray(arrayValue);
                if (super.isFloat(arrayValueCast)) {
                    return super.getFloat(arrayValueCast);
                }
            }
            return next0.executePolymorphic0(frameValue, arrayValue);
        }

        protected void updateTypes(ArrayIndexPolymorphicNode polymorphic) {
            super.updateTypes(polymorphic);
        }

        public ArrayIndexBaseNode copyWithConstructor() {
            return new ArrayIndexObject2Node(this);
        }

        static ArrayIndexNode createSpecialization(ArrayIndexNode current) {
            return new ArrayIndexObject2Node(((ArrayIndexBaseNode) current));
        }

    }
    /**
     * State 8, the last in the order: Object guard with the Object getter.
     */
    @GeneratedBy(ArrayIndexNode.class)
    @NodeInfo(cost = NodeCost.MONOMORPHIC)
    private static final class ArrayIndexObject3Node extends ArrayIndexBaseNode {

        ArrayIndexObject3Node(ArrayIndexBaseNode copy) {
            super(copy);
            this.next0 = copy.next0;
        }

        public Object execute(VirtualFrame frameValue) {
            RubyArray arrayValue;
            try {
                arrayValue = this.array.executeArray(frameValue);
            } catch (UnexpectedResultException ex) {
                // With state 8 every specialization is skipped, so a standalone node becomes
                // polymorphic and a chain goes generic.
                return executeAndSpecialize0(8, frameValue, ex.getResult(), "Expected arrayValue instanceof RubyArray");
            }
            if (super.isObject(arrayValue)) {
                return super.getObject(arrayValue);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize0(8, frameValue, arrayValue, "One of guards [isObject] failed");
            }
        }

        protected Object executePolymorphic0(VirtualFrame frameValue, Object arrayValue) {
            if (RubyTypesGen.RUBYTYPES.isRubyArray(arrayValue)) {
                RubyArray arrayValueCast = RubyTypesGen.RUBYTYPES.asRubyArray(arrayValue);
                if (super.isObject(arrayValueCast)) {
                    return super.getObject(arrayValueCast);
                }
            }
            return next0.executePolymorphic0(frameValue, arrayValue);
        }

        protected void updateTypes(ArrayIndexPolymorphicNode polymorphic) {
            super.updateTypes(polymorphic);
        }

        public ArrayIndexBaseNode copyWithConstructor() {
            return new ArrayIndexObject3Node(this);
        }

        static ArrayIndexNode createSpecialization(ArrayIndexNode current) {
            return new ArrayIndexObject3Node(((ArrayIndexBaseNode) current));
        }

    }
    /**
     * Head of a chain of specialized entries ending in an uninitialized tail. It owns the array
     * child and hands each value down the chain.
     */
    @GeneratedBy(ArrayIndexNode.class)
    @NodeInfo(cost = NodeCost.POLYMORPHIC)
    private static final class ArrayIndexPolymorphicNode extends ArrayIndexBaseNode {

        /**
         * Compilation-final, so compiled code treats the field's value as a constant.
         */
        @CompilerDirectives.CompilationFinal private Class<?> arrayValuePolymorphicType;

        /**
         * Takes over the replaced node's array child through the base copy constructor.
         */
        ArrayIndexPolymorphicNode(ArrayIndexBaseNode copy) {
            super(copy);
            this.next0 = copy.next0;
        }

        /**
         * Evaluates the child once; the first chain entry whose guard matches produces the result.
         */
        public Object execute(VirtualFrame frameValue) {
            Object arrayValue = this.array.execute(frameValue);
            return next0.executePolymorphic0(frameValue, arrayValue);
        }

        /**
         * The head is never an entry inside a chain, so nothing calls this on it.
         */
        protected Object executePolymorphic0(VirtualFrame frameValue, Object arrayValue) {
            throw new AssertionError("Should not be reached.");
        }

        /**
         * Starts the type walk at the first chain entry.
         */
        protected void updateTypes(ArrayIndexPolymorphicNode polymorphic) {
            next0.updateTypes(polymorphic);
        }

        public ArrayIndexBaseNode copyWithConstructor() {
            return new ArrayIndexPolymorphicNode(this);
        }

    }
    /**
     * Final state: no further rewrites, and every call goes through the full guard list in
     * executeGeneric0.
     */
    @GeneratedBy(ArrayIndexNode.class)
    @NodeInfo(cost = NodeCost.MEGAMORPHIC)
    private static final class ArrayIndexGenericNode extends ArrayIndexBaseNode {

        /**
         * next0 is not copied, so a collapsed chain is dropped from the tree.
         */
        ArrayIndexGenericNode(ArrayIndexBaseNode copy) {
            super(copy);
        }

        public Object execute(VirtualFrame frameValue) {
            Object arrayValue = this.array.execute(frameValue);
            return super.executeGeneric0(arrayValue);
        }

        /**
         * A generic node replaces a whole chain and is never an entry inside one.
         */
        protected Object executePolymorphic0(VirtualFrame frameValue, Object arrayValue) {
            throw new AssertionError("Should not be reached.");
        }

        /**
         * Nothing follows a generic node, so the walk stops here.
         */
        protected void updateTypes(ArrayIndexPolymorphicNode polymorphic) {
        }

        public ArrayIndexBaseNode copyWithConstructor() {
            return new ArrayIndexGenericNode(this);
        }

        static ArrayIndexNode createSpecialization(ArrayIndexNode current) {
            return new ArrayIndexGenericNode(((ArrayIndexBaseNode) current));
        }

    }

}
