/*
 * Evaluates a child node and turns its value into a RubyArray through SplatCastNode's doArray or
 * doObject, rewriting itself in the node tree by the kind of value it sees. A new tree always
 * starts with the uninitialized node; its first execution evaluates the child, and
 * executeAndSpecialize0 replaces it with the array node for a RubyArray or the object node for
 * anything else, then computes the result on the replacement. The array node asks the child for an
 * array directly, and on any other value falls to the object node with minimumState 1 so it can
 * never return to the array state. Specialized nodes are built from the node they replace, so the
 * same child instance carries over. The factory is a lazily created single instance that also
 * describes the one constructor signature for reflective creation.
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
import org.jruby.truffle.runtime.RubyContext;
import org.jruby.truffle.runtime.core.RubyArray;

@GeneratedBy(SplatCastNode.class)
public final class SplatCastNodeFactory implements NodeFactory<SplatCastNode> {

    private static SplatCastNodeFactory splatCastNodeFactoryInstance;

    private SplatCastNodeFactory() {
    }

    @Override
    public SplatCastNode createNode(Object... arguments) {
        // Exactly four arguments are accepted, in the order context, source section, nil behavior,
        // child; each may be null but otherwise must match its type, so three arguments or a
        // String in the third slot end in the exception.
        if (arguments.length == 4 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof SplatCastNode.NilBehavior) && (arguments[3] == null || arguments[3] instanceof RubyNode)) {
            return create((RubyContext) arguments[0], (SourceSection) arguments[1], (SplatCastNode.NilBehavior) arguments[2], (RubyNode) arguments[3]);
        } else {
            throw new IllegalArgumentException("Invalid create signature.");
        }
    }

    @Override
    public Class<SplatCastNode> getNodeClass() {
        return SplatCastNode.class;
    }

    @Override
    public List<List<Class<?>>> getNodeSignatures() {
        // The single signature listed here is the same order createNode checks.
        return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, SplatCastNode.NilBehavior.class, RubyNode.class));
    }

    @Override
    public List<Class<? extends Node>> getExecutionSignature() {
        return Arrays.asList(RubyNode.class);
    }

    /**
     * Skips the array state and wraps an existing node directly in the object state; the node must
     * be a SplatCastBaseNode because createSpecialization casts it.
     */
    public static SplatCastNode createGeneric(SplatCastNode thisNode) {
        return SplatCastObjectNode.createSpecialization(thisNode);
    }

    /**
     * Always yields the uninitialized state; specialization is deferred to the first execution.
     */
    public static SplatCastNode create(RubyContext context, SourceSection sourceSection, SplatCastNode.NilBehavior nilBehavior, RubyNode child) {
        return SplatCastUninitializedNode.createSpecialization(context, sourceSection, nilBehavior, child);
    }

    public static NodeFactory<SplatCastNode> getInstance() {
        // Made on first request and reused for every later call.
        if (splatCastNodeFactoryInstance == null) {
            splatCastNodeFactoryInstance = new SplatCastNodeFactory();
        }
        return splatCastNodeFactoryInstance;
    }

    @GeneratedBy(SplatCastNode.class)
    private abstract static class SplatCastBaseNode extends SplatCastNode {

        @Node.Child
        protected RubyNode child;

        SplatCastBaseNode(RubyContext context, SourceSection sourceSection, SplatCastNode.NilBehavior nilBehavior, RubyNode child) {
            super(context, sourceSection, nilBehavior);
            this.child = child;
        }

        SplatCastBaseNode(SplatCastBaseNode copy) {
            super(copy);
            // The replacement shares the same child node rather than a new one, so the child's own
            // specialization state survives the rewrite.
            this.child = copy.child;
        }

        @Override
        protected RubyNode getChild() {
            return child;
        }

        /**
         * minimumState records how far the node has already moved: 0 from the uninitialized node,
         * 1 from the array node, which rules the array state out. For example, an array node that
         * meets a non-array value passes 1, skips the array check and lands in the object state; a
         * value of 2 or more raises UnsupportedSpecializationException naming the child and the
         * value.
         */
        protected final RubyArray executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object childValue, String reason) {
            CompilerAsserts.neverPartOfCompilation();
            String message = createInfo0(reason, childValue);
            if (minimumState < 2) {
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyArray(childValue)) {
                    RubyArray childValueCast = RubyTypesGen.RUBYTYPES.asRubyArray(childValue);
                    // replace installs the new node in place of this one and returns it, so
                    // doArray runs on the replacement to give this execution's result.
                    return replace((SplatCastBaseNode) SplatCastRubyArrayNode.createSpecialization(this), message).doArray(childValueCast);
                }
                // Fallback for every value, including a RubyArray once minimumState is 1.
                return replace((SplatCastBaseNode) SplatCastObjectNode.createSpecialization(this), message).doObject(childValue);
            } else {
                throw new UnsupportedSpecializationException(this, new Node[]{this.child}, childValue);
            }
        }

        /**
         * With DetailedRewriteReasons on, reason "Uninitialized monomorphic" and value 5 give
         * "Uninitialized monomorphic (childValue = 5 (Integer))"; a null value omits the class
         * part, and with the option off the reason is returned unchanged.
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
            } else {
                return message;
            }
        }
    }

    @NodeInfo(cost = NodeCost.UNINITIALIZED)
    @GeneratedBy(SplatCastNode.class)
    private static final class SplatCastUninitializedNode extends SplatCastBaseNode {

        SplatCastUninitializedNode(RubyContext context, SourceSection sourceSection, SplatCastNode.NilBehavior nilBehavior, RubyNode child) {
            super(context, sourceSection, nilBehavior, child);
        }

        @Override
        public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
            // Drops compiled code and returns to the interpreter, because the rewrite below must
            // not run in compiled code.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            Object childValue = this.child.execute(frameValue);
            return super.executeAndSpecialize0(0, frameValue, childValue, "Uninitialized monomorphic");
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            // If an UnexpectedResultException reaches here, its carried result is returned as a
            // plain Object.
            try {
                return executeArray(frameValue);
            } catch (UnexpectedResultException ex) {
                return ex.getResult();
            }
        }

        static SplatCastNode createSpecialization(RubyContext context, SourceSection sourceSection, SplatCastNode.NilBehavior nilBehavior, RubyNode child) {
            return new SplatCastUninitializedNode(context, sourceSection, nilBehavior, child);
        }
    }

    @NodeInfo(cost = NodeCost.MONOMORPHIC)
    @GeneratedBy(SplatCastNode.class)
    private static final class SplatCastRubyArrayNode extends SplatCastBaseNode {

        SplatCastRubyArrayNode(SplatCastBaseNode copy) {
            super(copy);
        }

        @Override
        public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
            RubyArray childValue_;
            try {
                // The child throws UnexpectedResultException carrying its actual value when that
                // value is not an array.
                childValue_ = this.child.executeArray(frameValue);
            } catch (UnexpectedResultException ex) {
                // Passing 1 forbids a return to the array state, so this value is handed to
                // doObject on a new object node.
                return executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected childValue instanceof RubyArray");
            }
            return super.doArray(childValue_);
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            try {
                return executeArray(frameValue);
            } catch (UnexpectedResultException ex) {
                return ex.getResult();
            }
        }

        static SplatCastNode createSpecialization(SplatCastNode current) {
            return new SplatCastRubyArrayNode((SplatCastBaseNode) current);
        }
    }

    @NodeInfo(cost = NodeCost.MONOMORPHIC)
    @GeneratedBy(SplatCastNode.class)
    private static final class SplatCastObjectNode extends SplatCastBaseNode {

        SplatCastObjectNode(SplatCastBaseNode copy) {
            super(copy);
        }

        @Override
        public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
            // Takes any value from the child's generic execute, so this state never rewrites
            // again.
            Object childValue_ = this.child.execute(frameValue);
            return super.doObject(childValue_);
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            try {
                return executeArray(frameValue);
            } catch (UnexpectedResultException ex) {
                return ex.getResult();
            }
        }

        static SplatCastNode createSpecialization(SplatCastNode current) {
            return new SplatCastObjectNode((SplatCastBaseNode) current);
        }
    }
}
