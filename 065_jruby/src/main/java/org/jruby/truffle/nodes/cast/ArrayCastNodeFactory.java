/*
 * Wraps a child RubyNode and passes its value to ArrayCastNode's doNil, doArray or doObject,
 * choosing among them by the value's runtime type. create returns an uninitialized node. On its
 * first execution that node evaluates the child, picks a specialization (nil placeholder,
 * RubyArray, or any object) and replaces itself in the tree with it. The typed specializations
 * call the child's typed execute methods. When those throw UnexpectedResultException, they
 * re-enter executeAndSpecialize0 with a higher minimum state, so rewrites only move toward more
 * general nodes. The child node is handed from node to node through the copy constructors.
 */
package org.jruby.truffle.nodes.cast;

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

@GeneratedBy(ArrayCastNode.class)
public final class ArrayCastNodeFactory implements NodeFactory<ArrayCastNode> {

    private ArrayCastNodeFactory() {}

    @Override
    public ArrayCastNode createNode(Object... arguments) {
        // Only a three-argument call passes, and a null argument passes any type check: (context,
        // null, child) is accepted, while two arguments throw IllegalArgumentException.
        if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode)) {
            return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode) arguments[2]);
        } else {
            throw new IllegalArgumentException("Invalid create signature.");
        }
    }

    @Override
    public Class<ArrayCastNode> getNodeClass() {
        return ArrayCastNode.class;
    }

    @Override
    public List<List<Class<?>>> getNodeSignatures() {
        return Arrays.asList(
            Arrays.<Class<?>>asList(RubyContext.class, SourceSection.class, RubyNode.class)
        );
    }

    @Override
    public List<Class<? extends Node>> getExecutionSignature() {
        return Arrays.<Class<? extends Node>>asList(
            RubyNode.class
        );
    }

    /**
     * Skips type-based selection and goes straight to the object specialization, which accepts any
     * value; thisNode must be one of the nodes built here because createSpecialization casts it to
     * ArrayCastBaseNode.
     */
    public static ArrayCastNode createGeneric(ArrayCastNode thisNode) {
        return ArrayCastObjectNode.createSpecialization(thisNode);
    }

    public static ArrayCastNode create(RubyContext context, SourceSection sourceSection, RubyNode child) {
        // Every new node starts uninitialized and picks its specialization on first execution.
        return ArrayCastUninitializedNode.createSpecialization(context, sourceSection, child);
    }

    /**
     * Created on the first getInstance call and returned again on later calls.
     */
    private static ArrayCastNodeFactory instance;

    public static NodeFactory<ArrayCastNode> getInstance() {
        if (instance == null) {
            instance = new ArrayCastNodeFactory();
        }
        return instance;
    }

    @GeneratedBy(ArrayCastNode.class)
    private abstract static class ArrayCastBaseNode extends ArrayCastNode {

        /**
         * The copy constructor hands over this same child instance, so a rewrite keeps the child
         * subtree and whatever state it has.
         */
        @Child protected RubyNode child;

        ArrayCastBaseNode(RubyContext context, SourceSection sourceSection, RubyNode child) {
            super(context, sourceSection);
            this.child = child;
        }

        ArrayCastBaseNode(ArrayCastBaseNode copy) {
            super(copy);
            this.child = copy.child;
        }

        @Override
        protected RubyNode getChild() {
            return this.child;
        }

        /**
         * The implicit type recorded at specialization time decides the child call: NilPlaceholder
         * uses the direct method, anything else reads a RubyNilClass and unboxes it. Either call
         * throws UnexpectedResultException when the child yields another type.
         */
        protected final NilPlaceholder executeChildNilPlaceholder(VirtualFrame frameValue, Class<?> childValueImplicitType) throws UnexpectedResultException {
            NilPlaceholder childValue_;
            if (childValueImplicitType == NilPlaceholder.class) {
                childValue_ = this.child.executeNilPlaceholder(frameValue);
            } else {
                childValue_ = RubyTypesGen.RUBYTYPES.unboxNil(this.child.executeRubyNilClass(frameValue));
            }
            return childValue_;
        }

        /**
         * minimumState is 0 from the uninitialized node, 1 from the nil node and 2 from the array
         * node. A check runs only while minimumState is below its rank, so a failed node never
         * reselects itself or an earlier type. Example: the array node meets a string and passes
         * 2, which skips the nil and array checks and lands on the object node.
         */
        protected final Object executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object childValue, String reason) {
            // Node replacement must happen in the interpreter, never inside compiled code.
            CompilerAsserts.neverPartOfCompilation();
            // The message is built before the rewrite so it describes the value that caused it.
            String message = createInfo0(reason, childValue);
            if (minimumState < 3) {
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isImplicitNilPlaceholder(childValue)) {
                    NilPlaceholder childValue_ = RubyTypesGen.RUBYTYPES.asImplicitNilPlaceholder(childValue);
                    // The new node stores the implicit class so later executions call the same
                    // child method.
                    Class<?> childValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitNilPlaceholderClass(childValue);
                    // replace swaps the new node into the tree and returns it, so the value that
                    // triggered the rewrite is still handled and returned by this call.
                    return replace(ArrayCastNilPlaceholderNode.createSpecialization(this, childValueImplicitType), message).doNil(childValue_);
                }
                if (minimumState < 2 && RubyTypesGen.RUBYTYPES.isRubyArray(childValue)) {
                    RubyArray childValue_ = RubyTypesGen.RUBYTYPES.asRubyArray(childValue);
                    return replace(ArrayCastRubyArrayNode.createSpecialization(this), message).doArray(childValue_);
                }
                // The fallback takes any value, including nil or arrays reaching here after a
                // typed node failed.
                return replace(ArrayCastObjectNode.createSpecialization(this), message).doObject(frameValue, childValue);
            } else {
                // Reached only with minimumState of 3 or more, which leaves no specialization to
                // choose.
                throw new UnsupportedSpecializationException(this, new Node[] { this.child }, childValue);
            }
        }

        /**
         * With DetailedRewriteReasons off, the reason is returned unchanged. With it on, it
         * becomes, for example, "reason (childValue = v (RubyArray))". A null value omits the
         * class-name part.
         */
        protected static String createInfo0(String message, Object childValue) {
            if (TruffleOptions.DetailedRewriteReasons) {
                StringBuilder builder = new StringBuilder(message);
                builder.append(" (");
                builder.append("childValue").append(" = ").append(childValue);
                if (childValue != null) {
                    builder.append(" (").append(childValue.getClass().getSimpleName()).append(")");
                }
                builder.append(")");
                return builder.toString();
            }
            return message;
        }
    }

    @GeneratedBy(ArrayCastNode.class)
    @NodeInfo(cost = NodeCost.UNINITIALIZED)
    private static final class ArrayCastUninitializedNode extends ArrayCastBaseNode {

        ArrayCastUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode child) {
            super(context, sourceSection, child);
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            // Invalidates compiled code because this node is about to be replaced.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            Object childValue = this.child.execute(frameValue);
            // State 0 leaves all three specializations open.
            return executeAndSpecialize0(0, frameValue, childValue, "Uninitialized monomorphic");
        }

        static ArrayCastNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode child) {
            return new ArrayCastUninitializedNode(context, sourceSection, child);
        }

    }

    @GeneratedBy(ArrayCastNode.class)
    @NodeInfo(cost = NodeCost.MONOMORPHIC)
    private static final class ArrayCastNilPlaceholderNode extends ArrayCastBaseNode {

        private final Class<?> childValueImplicitType;

        ArrayCastNilPlaceholderNode(ArrayCastBaseNode copy, Class<?> childValueImplicitType) {
            super(copy);
            this.childValueImplicitType = childValueImplicitType;
        }

        @Override
        public NilPlaceholder executeNilPlaceholder(VirtualFrame frameValue) throws UnexpectedResultException {
            NilPlaceholder childValue_;
            try {
                childValue_ = executeChildNilPlaceholder(frameValue, this.childValueImplicitType);
            } catch (UnexpectedResultException ex) {
                // On a mismatch the node rewrites from state 1. expectNilPlaceholder then checks
                // the replacement's result and, if it is not a nil placeholder, rethrows it inside
                // UnexpectedResultException.
                return RubyTypesGen.RUBYTYPES.expectNilPlaceholder(executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected childValue instanceof NilPlaceholder"));
            }
            return super.doNil(childValue_);
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            try {
                // Goes through the typed path and unwraps the exception's value, so callers of
                // execute still get the result after a rewrite.
                return executeNilPlaceholder(frameValue);
            } catch (UnexpectedResultException ex) {
                return ex.getResult();
            }
        }

        static ArrayCastNode createSpecialization(ArrayCastNode current, Class<?> childValueImplicitType) {
            // The cast needs current to be an ArrayCastBaseNode, which holds for every node this
            // factory builds.
            return new ArrayCastNilPlaceholderNode((ArrayCastBaseNode) current, childValueImplicitType);
        }

    }

    @GeneratedBy(ArrayCastNode.class)
    @NodeInfo(cost = NodeCost.MONOMORPHIC)
    private static final class ArrayCastRubyArrayNode extends ArrayCastBaseNode {

        ArrayCastRubyArrayNode(ArrayCastBaseNode copy) {
            super(copy);
        }

        @Override
        public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
            RubyArray childValue_;
            try {
                childValue_ = this.child.executeArray(frameValue);
            } catch (UnexpectedResultException ex) {
                // Same fallback as the nil node, but from state 2, so only the object
                // specialization remains.
                return RubyTypesGen.RUBYTYPES.expectRubyArray(executeAndSpecialize0(2, frameValue, ex.getResult(), "Expected childValue instanceof RubyArray"));
            }
            return super.doArray(childValue_);
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            try {
                // A mismatch has already rewritten the node; the value carried by the exception is
                // returned as is.
                return executeArray(frameValue);
            } catch (UnexpectedResultException ex) {
                return ex.getResult();
            }
        }

        static ArrayCastNode createSpecialization(ArrayCastNode current) {
            return new ArrayCastRubyArrayNode((ArrayCastBaseNode) current);
        }

    }

    @GeneratedBy(ArrayCastNode.class)
    @NodeInfo(cost = NodeCost.MONOMORPHIC)
    private static final class ArrayCastObjectNode extends ArrayCastBaseNode {

        ArrayCastObjectNode(ArrayCastBaseNode copy) {
            super(copy);
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            // No type check is made here, so this node is never rewritten again.
            Object childValue = this.child.execute(frameValue);
            return super.doObject(frameValue, childValue);
        }

        static ArrayCastNode createSpecialization(ArrayCastNode current) {
            return new ArrayCastObjectNode((ArrayCastBaseNode) current);
        }

    }
}
