/*
 * Runs a self-rewriting Truffle node that evaluates an array child and passes the resulting
 * RubyArray to the base class getTail method whose guard holds; there are five guards, tried in
 * the order isNull, isIntegerFixnum, isLongFixnum, isFloat, isObject. A new node starts
 * uninitialized and, on its first execution, replaces itself with the first specialization whose
 * guard holds. When a specialization's guard later fails, executeAndSpecialize0 first tries the
 * later guards. If none fits, it builds a polymorphic chain: a head node evaluates the child once
 * and hands the value down the next0 links, and the chain ends in an uninitialized node that adds
 * entries. Past five entries, or when no guard matches, the head is replaced by a generic node
 * that tests every guard on each call.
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

/**
 * Implements NodeFactory for ArrayGetTailNode: create and createNode build the uninitialized
 * starting node, and createGeneric wraps an existing node in the generic form.
 */
@GeneratedBy(ArrayGetTailNode.class)
public final class ArrayGetTailNodeFactory implements NodeFactory<ArrayGetTailNode> {

    /**
     * Starting state, and also the tail of every polymorphic chain; whichever role it has, it
     * specializes itself on its first execution.
     */
    @GeneratedBy(ArrayGetTailNode.class)
    @NodeInfo(cost = NodeCost.UNINITIALIZED)
    private static final class ArrayGetTailUninitializedNode extends ArrayGetTailBaseNode {

        ArrayGetTailUninitializedNode(RubyContext context, SourceSection sourceSection, int index, RubyNode array) {
            super(context, sourceSection, index, array);
        }

        ArrayGetTailUninitializedNode(ArrayGetTailBaseNode copy) {
            super(copy);
        }

        @Override
        public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
            // Rewriting the tree is only allowed in the interpreter, so any compiled code is left
            // and invalidated before the child runs and the node is replaced.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            Object arrayValue = array.execute(frameValue);
            // State 0 makes all five guards eligible, so the first guard that holds picks the
            // specialization. If the value is not a RubyArray, or no guard holds, the node has no
            // next0, so executeAndSpecialize0 takes its generic branch.
            return executeAndSpecialize0(0, frameValue, arrayValue, "Uninitialized monomorphic");
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            // Each execute delegates to executeArray; if an UnexpectedResultException reaches
            // here, its carried value is returned as the plain Object result.
            try {
                return executeArray(frameValue);
            } catch (UnexpectedResultException ex) {
                return ex.getResult();
            }
        }

        /**
         * Reached only as the last link of a polymorphic chain, with the value the head already
         * computed.
         */
        @Override
        protected RubyArray executePolymorphic0(VirtualFrame frameValue, Object arrayValue) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            // Counts the links between this node and the polymorphic head. For example, head -> A
            // -> B -> this gives depth 3, because each link is the child of the one before it.
            Node root = this;
            int depth = 0;
            do {
                assert root != null : "No polymorphic parent node.";
                root = root.getParent();
                depth++;
            } while (((root instanceof ArrayGetTailPolymorphicNode)) == false);
            // A sixth pending entry would exceed the limit, so the whole chain is dropped and the
            // head is replaced by the generic node, which then handles this value.
            if (depth > 5) {
                return root.replace((ArrayGetTailBaseNode) ArrayGetTailGenericNode.createSpecialization((ArrayGetTailBaseNode) root), "Polymorphic limit reached (5)").executeGeneric0(arrayValue);
            } else {
                // Places a fresh uninitialized tail before specializing, because the
                // specialization's copy constructor takes next0 from this node, so the chain can
                // keep growing.
                next0 = new ArrayGetTailUninitializedNode(this);
                RubyArray result = executeAndSpecialize0(0, frameValue, arrayValue, "Uninitialized polymorphic (" + depth
 + "/5)");
                // A null next0 means executeAndSpecialize0 took its generic branch and already
                // replaced the head, so there is no chain left to walk.
                if (next0 != null) {
                    ((ArrayGetTailPolymorphicNode) root).updateTypes((ArrayGetTailPolymorphicNode) root);
                }
                return result;
            }
        }

        /**
         * Ends the updateTypes walk down the chain.
         */
        @Override
        protected void updateTypes(ArrayGetTailPolymorphicNode minimalNode) {
        }

        @Override
        public ArrayGetTailBaseNode copyWithConstructor() {
            return new ArrayGetTailUninitializedNode(this);
        }

        static ArrayGetTailNode createSpecialization(RubyContext context, SourceSection sourceSection, int index, RubyNode array) {
            return new ArrayGetTailUninitializedNode(context, sourceSection, index, array);
        }

    }

    /**
     * Specialization for arrays passing isNull (state 1). It keeps next0 so that the same class
     * can serve as a link in a polymorphic chain.
     */
    @GeneratedBy(ArrayGetTailNode.class)
    @NodeInfo(cost = NodeCost.MONOMORPHIC)
    private static final class ArrayGetTailRubyArray0Node extends ArrayGetTailBaseNode {

        ArrayGetTailRubyArray0Node(ArrayGetTailBaseNode copy) {
            super(copy);
            next0 = copy.next0;
        }

        @Override
        public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
            RubyArray arrayValue;
            try {
                // The typed child call throws when the result is not a RubyArray; the exception
                // carries the actual value, which then goes to respecialization.
                arrayValue = array.executeArray(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected arrayValue instanceof RubyArray");
            }
            if (super.isNull(arrayValue)) {
                return super.getTailNull(arrayValue);
            }
            // On a failed guard, state 1 keeps isNull out of the retry, so only later guards, or
            // the polymorphic or generic path, are considered.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize0(1, frameValue, arrayValue, "One of guards [isNull] failed");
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
        protected RubyArray executePolymorphic0(VirtualFrame frameValue, Object arrayValue) {
            // Chain step: the value is handled here when it is a RubyArray and the guard holds;
            // any other value is passed unchanged to the next link.
            if (RubyTypesGen.RUBYTYPES.isRubyArray(arrayValue)) {
                RubyArray arrayValue_ = RubyTypesGen.RUBYTYPES.asRubyArray(arrayValue);
                if (super.isNull(arrayValue_)) {
                    return super.getTailNull(arrayValue_);
                }
            }
            return next0.executePolymorphic0(frameValue, arrayValue);
        }

        @Override
        protected void updateTypes(ArrayGetTailPolymorphicNode minimalNode) {
            super.updateTypes(minimalNode);
        }

        @Override
        public ArrayGetTailBaseNode copyWithConstructor() {
            return new ArrayGetTailRubyArray0Node(this);
        }

        static ArrayGetTailNode createSpecialization(ArrayGetTailNode current) {
            return new ArrayGetTailRubyArray0Node((ArrayGetTailBaseNode) current);
        }

    }

    /**
     * Specialization for the isIntegerFixnum guard (state 2). Its respecialization considers only
     * isLongFixnum, isFloat and isObject, so a later value that passes only isNull leads to a
     * polymorphic chain rather than a direct rewrite.
     */
    @GeneratedBy(ArrayGetTailNode.class)
    @NodeInfo(cost = NodeCost.MONOMORPHIC)
    private static final class ArrayGetTailRubyArray1Node extends ArrayGetTailBaseNode {

        ArrayGetTailRubyArray1Node(ArrayGetTailBaseNode copy) {
            super(copy);
            next0 = copy.next0;
        }

        @Override
        public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
            RubyArray arrayValue;
            try {
                arrayValue = array.executeArray(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize0(2, frameValue, ex.getResult(), "Expected arrayValue instanceof RubyArray");
            }
            if (super.isIntegerFixnum(arrayValue)) {
                return super.getTailIntegerFixnum(arrayValue);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            // State 2 means a later guard that holds, such as isFloat, replaces this node directly
            // with that specialization and no chain is built.
            return executeAndSpecialize0(2, frameValue, arrayValue, "One of guards [isIntegerFixnum] failed");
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
        protected RubyArray executePolymorphic0(VirtualFrame frameValue, Object arrayValue) {
            if (RubyTypesGen.RUBYTYPES.isRubyArray(arrayValue)) {
                RubyArray arrayValue_ = RubyTypesGen.RUBYTYPES.asRubyArray(arrayValue);
                if (super.isIntegerFixnum(arrayValue_)) {
                    return super.getTailIntegerFixnum(arrayValue_);
                }
            }
            return next0.executePolymorphic0(frameValue, arrayValue);
        }

        @Override
        protected void updateTypes(ArrayGetTailPolymorphicNode minimalNode) {
            super.updateTypes(minimalNode);
        }

        @Override
        public ArrayGetTailBaseNode copyWithConstructor() {
            return new ArrayGetTailRubyArray1Node(this);
        }

        static ArrayGetTailNode createSpecialization(ArrayGetTailNode current) {
            return new ArrayGetTailRubyArray1Node((ArrayGetTailBaseNode) current);
        }

    }

    /**
     * Specialization for the isLongFixnum guard (state 3); on failure only isFloat and isObject
     * are retried directly.
     */
    @GeneratedBy(ArrayGetTailNode.class)
    @NodeInfo(cost = NodeCost.MONOMORPHIC)
    private static final class ArrayGetTailRubyArray2Node extends ArrayGetTailBaseNode {

        ArrayGetTailRubyArray2Node(ArrayGetTailBaseNode copy) {
            super(copy);
            next0 = copy.next0;
        }

        @Override
        public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
            RubyArray arrayValue;
            try {
                arrayValue = array.executeArray(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize0(3, frameValue, ex.getResult(), "Expected arrayValue instanceof RubyArray");
            }
            if (super.isLongFixnum(arrayValue)) {
                return super.getTailLongFixnum(arrayValue);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize0(3, frameValue, arrayValue, "One of guards [isLongFixnum] failed");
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
        protected RubyArray executePolymorphic0(VirtualFrame frameValue, Object arrayValue) {
            if (RubyTypesGen.RUBYTYPES.isRubyArray(arrayValue)) {
                RubyArray arrayValue_ = RubyTypesGen.RUBYTYPES.asRubyArray(arrayValue);
                if (super.isLongFixnum(arrayValue_)) {
                    return super.getTailLongFixnum(arrayValue_);
                }
            }
            return next0.executePolymorphic0(frameValue, arrayValue);
        }

        @Override
        protected void updateTypes(ArrayGetTailPolymorphicNode minimalNode) {
            super.updateTypes(minimalNode);
        }

        @Override
        public ArrayGetTailBaseNode copyWithConstructor() {
            return new ArrayGetTailRubyArray2Node(this);
        }

        static ArrayGetTailNode createSpecialization(ArrayGetTailNode current) {
            return new ArrayGetTailRubyArray2Node((ArrayGetTailBaseNode) current);
        }

    }

    /**
     * Specialization for the isFloat guard (state 4); on failure only isObject is retried
     * directly.
     */
    @GeneratedBy(ArrayGetTailNode.class)
    @NodeInfo(cost = NodeCost.MONOMORPHIC)
    private static final class ArrayGetTailRubyArray3Node extends ArrayGetTailBaseNode {

        ArrayGetTailRubyArray3Node(ArrayGetTailBaseNode copy) {
            super(copy);
            next0 = copy.next0;
        }

        @Override
        public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
            RubyArray arrayValue;
            try {
                arrayValue = array.executeArray(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize0(4, frameValue, ex.getResult(), "Expected arrayValue instanceof RubyArray");
            }
            if (super.isFloat(arrayValue)) {
                return super.getTailFloat(arrayValue);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize0(4, frameValue, arrayValue, "One of guards [isFloat] failed");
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
        protected RubyArray executePolymorphic0(VirtualFrame frameValue, Object arrayValue) {
            if (RubyTypesGen.RUBYTYPES.isRubyArray(arrayValue)) {
                RubyArray arrayValue_ = RubyTypesGen.RUBYTYPES.asRubyArray(arrayValue);
                if (super.isFloat(arrayValue_)) {
                    return super.getTailFloat(arrayValue_);
                }
            }
            return next0.executePolymorphic0(frameValue, arrayValue);
        }

        @Override
        protected void updateTypes(ArrayGetTailPolymorphicNode minimalNode) {
            super.updateTypes(minimalNode);
        }

        @Override
        public ArrayGetTailBaseNode copyWithConstructor() {
            return new ArrayGetTailRubyArray3Node(this);
        }

        static ArrayGetTailNode createSpecialization(ArrayGetTailNode current) {
            return new ArrayGetTailRubyArray3Node((ArrayGetTailBaseNode) current);
        }

    }

    /**
     * Specialization for the isObject guard, the last in order.
     */
    @GeneratedBy(ArrayGetTailNode.class)
    @NodeInfo(cost = NodeCost.MONOMORPHIC)
    private static final class ArrayGetTailRubyArray4Node extends ArrayGetTailBaseNode {

        ArrayGetTailRubyArray4Node(ArrayGetTailBaseNode copy) {
            super(copy);
            next0 = copy.next0;
        }

        @Override
        public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
            RubyArray arrayValue;
            try {
                arrayValue = array.executeArray(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize0(5, frameValue, ex.getResult(), "Expected arrayValue instanceof RubyArray");
            }
            if (super.isObject(arrayValue)) {
                return super.getTailObject(arrayValue);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            // State 5 skips every guard check in executeAndSpecialize0, so a failure here goes
            // straight to building a chain or going generic.
            return executeAndSpecialize0(5, frameValue, arrayValue, "One of guards [isObject] failed");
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
        protected RubyArray executePolymorphic0(VirtualFrame frameValue, Object arrayValue) {
            if (RubyTypesGen.RUBYTYPES.isRubyArray(arrayValue)) {
                RubyArray arrayValue_ = RubyTypesGen.RUBYTYPES.asRubyArray(arrayValue);
                if (super.isObject(arrayValue_)) {
                    return super.getTailObject(arrayValue_);
                }
            }
            return next0.executePolymorphic0(frameValue, arrayValue);
        }

        @Override
        protected void updateTypes(ArrayGetTailPolymorphicNode minimalNode) {
            super.updateTypes(minimalNode);
        }

        @Override
        public ArrayGetTailBaseNode copyWithConstructor() {
            return new ArrayGetTailRubyArray4Node(this);
        }

        static ArrayGetTailNode createSpecialization(ArrayGetTailNode current) {
            return new ArrayGetTailRubyArray4Node((ArrayGetTailBaseNode) current);
        }

    }

    /**
     * Head of a polymorphic chain; it holds the array child, and its next0 holds the first
     * specialized link.
     */
    @GeneratedBy(ArrayGetTailNode.class)
    @NodeInfo(cost = NodeCost.POLYMORPHIC)
    private static final class ArrayGetTailPolymorphicNode extends ArrayGetTailBaseNode {

        @CompilerDirectives.CompilationFinal private Class<?> arrayValuePolymorphicType;

        ArrayGetTailPolymorphicNode(ArrayGetTailBaseNode copy) {
            super(copy);
            next0 = copy.next0;
        }

        @Override
        public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
            // The child is evaluated once here as an Object; the chain links have their array
            // child cleared and test only the value they are given.
            Object arrayValue = array.execute(frameValue);
            return next0.executePolymorphic0(frameValue, arrayValue);
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            try {
                return executeArray(frameValue);
            } catch (UnexpectedResultException ex) {
                return ex.getResult();
            }
        }

        /**
         * The head is never a link below another head, so nothing calls this on it.
         */
        @Override
        protected RubyArray executePolymorphic0(VirtualFrame frameValue, Object arrayValue) {
            throw new AssertionError("Should not be reached.");
        }

        @Override
        protected void updateTypes(ArrayGetTailPolymorphicNode minimalNode) {
            // Starts the updateTypes walk at the first link; the walk ends at the uninitialized
            // tail.
            next0.updateTypes(minimalNode);
        }

        @Override
        public ArrayGetTailBaseNode copyWithConstructor() {
            return new ArrayGetTailPolymorphicNode(this);
        }

    }

    /**
     * Megamorphic final state: it has no chain and re-tests all guards on every execution through
     * executeGeneric0.
     */
    @GeneratedBy(ArrayGetTailNode.class)
    @NodeInfo(cost = NodeCost.MEGAMORPHIC)
    private static final class ArrayGetTailGenericNode extends ArrayGetTailBaseNode {

        ArrayGetTailGenericNode(ArrayGetTailBaseNode copy) {
            super(copy);
        }

        @Override
        public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
            Object arrayValue = array.execute(frameValue);
            return super.executeGeneric0(arrayValue);
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            try {
                return executeArray(frameValue);
            } catch (UnexpectedResultException ex) {
                return ex.getResult();
            }
        }

        /**
         * Generic nodes never sit inside a chain, so this is not called.
         */
        @Override
        protected RubyArray executePolymorphic0(VirtualFrame frameValue, Object arrayValue) {
            throw new AssertionError("Should not be reached.");
        }

        @Override
        protected void updateTypes(ArrayGetTailPolymorphicNode minimalNode) {
        }

        @Override
        public ArrayGetTailBaseNode copyWithConstructor() {
            return new ArrayGetTailGenericNode(this);
        }

        static ArrayGetTailNode createSpecialization(ArrayGetTailNode current) {
            return new ArrayGetTailGenericNode((ArrayGetTailBaseNode) current);
        }

    }

    /**
     * Shared state and rewrite logic for every variant: the array child, the next0 chain link, and
     * the specialize, generic and message helpers.
     */
    @GeneratedBy(ArrayGetTailNode.class)
    private abstract static class ArrayGetTailBaseNode extends ArrayGetTailNode {

        /**
         * Evaluated by top-level nodes and by the polymorphic head; it is null in chain links
         * below the head.
         */
        @Child protected RubyNode array;
        /**
         * Next link of a polymorphic chain; it is null for a standalone node.
         */
        @Child protected ArrayGetTailBaseNode next0;

        ArrayGetTailBaseNode(RubyContext context, SourceSection sourceSection, int index, RubyNode array) {
            super(context, sourceSection, index);
            this.array = array;
        }

        /**
         * Copies the child but not next0; each subclass copy constructor that needs the link
         * copies it itself.
         */
        ArrayGetTailBaseNode(ArrayGetTailBaseNode copy) {
            super(copy);
            array = copy.array;
        }

        protected abstract RubyArray executePolymorphic0(VirtualFrame frameValue, Object arrayValue);

        /**
         * Default link behaviour: pass the call on to the next node if there is one.
         */
        protected void updateTypes(ArrayGetTailPolymorphicNode minimalNode) {
            if (next0 != null) {
                next0.updateTypes(minimalNode);
            }
        }

        /**
         * Picks the replacement for this node. minimumState is one more than the caller's own
         * specialization index, so only guards after it are retried. It runs only in the
         * interpreter, as the assertion requires.
         */
        protected final RubyArray executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arrayValue, String reason) {
            CompilerAsserts.neverPartOfCompilation();
            String message = createInfo0(reason, arrayValue);
            // State 5 and any value that is not a RubyArray skip directly to the chain or generic
            // handling below.
            if (minimumState < 5 && (RubyTypesGen.RUBYTYPES.isRubyArray(arrayValue))) {
                RubyArray arrayValue_ = RubyTypesGen.RUBYTYPES.asRubyArray(arrayValue);
                // The guard order here matches executeGeneric0, so a value takes the same
                // specialization in both paths. Each replace returns the new node, which computes
                // this call's result.
                if (minimumState < 1 && (super.isNull(arrayValue_))) {
                    return replace((ArrayGetTailBaseNode) ArrayGetTailRubyArray0Node.createSpecialization(this), message).getTailNull(arrayValue_);
                }
                if (minimumState < 2 && (super.isIntegerFixnum(arrayValue_))) {
                    return replace((ArrayGetTailBaseNode) ArrayGetTailRubyArray1Node.createSpecialization(this), message).getTailIntegerFixnum(arrayValue_);
                }
                if (minimumState < 3 && (super.isLongFixnum(arrayValue_))) {
                    return replace((ArrayGetTailBaseNode) ArrayGetTailRubyArray2Node.createSpecialization(this), message).getTailLongFixnum(arrayValue_);
                }
                if (minimumState < 4 && (super.isFloat(arrayValue_))) {
                    return replace((ArrayGetTailBaseNode) ArrayGetTailRubyArray3Node.createSpecialization(this), message).getTailFloat(arrayValue_);
                }
                if ((super.isObject(arrayValue_))) {
                    return replace((ArrayGetTailBaseNode) ArrayGetTailRubyArray4Node.createSpecialization(this), message).getTailObject(arrayValue_);
                }
            }
            // A standalone specialized node that met a value no later guard accepts becomes a
            // polymorphic chain instead of going generic at once. State 0 is excluded, because an
            // uninitialized node that finds no match has no specialization to keep.
            if (next0 == null && minimumState > 0) {
                // The copy keeps this node's specialization as the first link.
                ArrayGetTailBaseNode currentCopy = copyWithConstructor();
                // The head will evaluate the child, so the link does not keep the array node.
                currentCopy.array = null;
                currentCopy.next0 = new ArrayGetTailUninitializedNode(currentCopy);
                // The head's copy constructor takes the array child from this node; the previous
                // next0 is null, so it is replaced on the next line.
                ArrayGetTailPolymorphicNode polymorphic = new ArrayGetTailPolymorphicNode(this);
                polymorphic.next0 = currentCopy;
                replace(polymorphic, message);
                // The new uninitialized tail specializes on this value, giving a chain of two
                // entries: head -> old specialization -> new one.
                return currentCopy.next0.executePolymorphic0(frameValue, arrayValue);
            } else {
                // Generic branch. A standalone node (next0 null) replaces only itself. A chain
                // link clears its next0 and climbs to the head so that the whole chain is replaced
                // by one generic node.
                Node root = this;
                if (next0 != null) {
                    next0 = null;
                    do {
                        assert root != null : "No polymorphic parent node.";
                        root = root.getParent();
                    } while (((root instanceof ArrayGetTailPolymorphicNode)) == false);
                }
                // Running the generic node on the value also raises
                // UnsupportedSpecializationException when no guard accepts it.
                return root.replace((ArrayGetTailBaseNode) ArrayGetTailGenericNode.createSpecialization((ArrayGetTailBaseNode) root), message).executeGeneric0(arrayValue);
            }
        }

        /**
         * Each concrete variant returns a copy of its own class; this lets executeAndSpecialize0
         * reuse the current specialization as a chain link.
         */
        public abstract ArrayGetTailBaseNode copyWithConstructor();

        @CompilerDirectives.SlowPath
        protected final RubyArray executeGeneric0(Object arrayValue) {
            if (RubyTypesGen.RUBYTYPES.isRubyArray(arrayValue)) {
                RubyArray arrayValue_ = RubyTypesGen.RUBYTYPES.asRubyArray(arrayValue);
                if (super.isNull(arrayValue_)) {
                    return super.getTailNull(arrayValue_);
                }
                if (super.isIntegerFixnum(arrayValue_)) {
                    return super.getTailIntegerFixnum(arrayValue_);
                }
                if (super.isLongFixnum(arrayValue_)) {
                    return super.getTailLongFixnum(arrayValue_);
                }
                if (super.isFloat(arrayValue_)) {
                    return super.getTailFloat(arrayValue_);
                }
                if (super.isObject(arrayValue_)) {
                    return super.getTailObject(arrayValue_);
                }
            }
            // Reached for a value that is not a RubyArray, or one no guard accepts; the array
            // child is named as the failing input.
            throw new UnsupportedSpecializationException(this, new Node[] {array}, arrayValue);
        }

        /**
         * Text passed to replace. With DetailedRewriteReasons enabled, the value and its class
         * name are appended, for example "Uninitialized monomorphic (arrayValue = v (RubyArray))";
         * otherwise the reason is returned unchanged.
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
            }
            return message;
        }

    }

    @Override
    public ArrayGetTailNode createNode(Object... arguments) {
        // Reflective entry point: it requires exactly four arguments matching the one signature
        // below. Null is accepted for the context, source section and child, but the index must be
        // a non-null Integer so it can be unboxed to int.
        if (arguments.length == 4 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] instanceof Integer) && (arguments[3] == null || arguments[3] instanceof RubyNode)) {
            return create((RubyContext) arguments[0], (SourceSection) arguments[1], (Integer) arguments[2], (RubyNode) arguments[3]);
        }
        throw new IllegalArgumentException("Invalid create signature.");
    }

    @Override
    public Class<ArrayGetTailNode> getNodeClass() {
        return ArrayGetTailNode.class;
    }

    @Override
    public List<List<Class<?>>> getNodeSignatures() {
        // A single construction signature, in the same order that createNode checks.
        return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, int.class, RubyNode.class));
    }

    @Override
    public List<Class<? extends Node>> getExecutionSignature() {
        // The node's only executed child is the array RubyNode.
        return Arrays.asList(RubyNode.class);
    }

    /**
     * Wraps an existing node's state in the generic variant, skipping specialization entirely.
     */
    public static ArrayGetTailNode createGeneric(ArrayGetTailNode current) {
        return ArrayGetTailGenericNode.createSpecialization(current);
    }

    /**
     * Normal creation path: every node starts uninitialized and specializes on its first
     * execution.
     */
    public static ArrayGetTailNode create(RubyContext context, SourceSection sourceSection, int index, RubyNode array) {
        return ArrayGetTailUninitializedNode.createSpecialization(context, sourceSection, index, array);
    }

    /**
     * The factory instance is created on the first call and the same one is returned after that.
     */
    public static NodeFactory<ArrayGetTailNode> getInstance() {
        if (instance == null) {
            instance = new ArrayGetTailNodeFactory();
        }
        return instance;
    }

    private static ArrayGetTailNodeFactory instance;

    private ArrayGetTailNodeFactory() {
    }

}
