/*
 * Builds nodes that read a variable from a frame slot at a given level, and rewrites each node in
 * place to match the type the slot actually holds. The level is passed through to
 * ReadLevelVariableNode unchanged. create returns an uninitialized node, and its first execute
 * drops to the interpreter and runs executeAndSpecialize0. That method swaps in the boolean, int,
 * long, double and finally Object specializations, in that order, until one read succeeds. When a
 * typed specialization's read throws FrameSlotTypeException, it respecializes from just past its
 * own position, so a node only moves forward along the chain.
 */
package org.jruby.truffle.nodes.methods.locals;

import com.oracle.truffle.api.CompilerAsserts;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleOptions;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.FrameSlot;
import com.oracle.truffle.api.frame.FrameSlotTypeException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeInfo;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.api.source.SourceSection;

import java.util.Arrays;
import java.util.List;

import org.jruby.truffle.nodes.RubyTypesGen;
import org.jruby.truffle.runtime.RubyContext;

@GeneratedBy(ReadLevelVariableNode.class)
public final class ReadLevelVariableNodeFactory implements NodeFactory<ReadLevelVariableNode> {

    /**
     * Created lazily by getInstance and shared by every later caller.
     */
    private static ReadLevelVariableNodeFactory instance;

    private ReadLevelVariableNodeFactory() {
    }

    @Override
    public ReadLevelVariableNode createNode(Object... arguments) {
        // Exactly four arguments are accepted, and the first three may be null. The level must be
        // a non-null Integer, because instanceof fails on null, and the call below unboxes it to
        // int. Any other shape, such as three arguments or a Long level, raises
        // IllegalArgumentException.
        if (arguments.length == 4 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof FrameSlot) && (arguments[3] instanceof Integer)) {
            return create((RubyContext) arguments[0], (SourceSection) arguments[1], (FrameSlot) arguments[2], (Integer) arguments[3]);
        } else {
            throw new IllegalArgumentException("Invalid create signature.");
        }
    }

    @Override
    public Class<ReadLevelVariableNode> getNodeClass() {
        return ReadLevelVariableNode.class;
    }

    @Override
    public List<List<Class<?>>> getNodeSignatures() {
        // There is one constructor shape, with the level listed as primitive int to match create.
        return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, FrameSlot.class, Integer.TYPE));
    }

    @Override
    public List<Class<? extends Node>> getExecutionSignature() {
        // This is empty because the node evaluates no child nodes; its input comes from the frame
        // plus its own slot and level.
        return Arrays.asList();
    }

    @SuppressWarnings("cast")
    public static ReadLevelVariableNode createGeneric(ReadLevelVariableNode thisNode) {
        // Skips the type chain and goes straight to the Object specialization, the one whose read
        // is not guarded by a slot-type check.
        return ReadLevelVariableObjectNode.createSpecialization(thisNode);
    }

    public static ReadLevelVariableNode create(RubyContext context, SourceSection sourceSection, FrameSlot slot, int level) {
        // Every new node starts uninitialized, so the slot's type is learned from the first value
        // read, not fixed here.
        return ReadLevelVariableUninitializedNode.createSpecialization(context, sourceSection, slot, level);
    }

    public static NodeFactory<ReadLevelVariableNode> getInstance() {
        // Not synchronized; the first call creates the instance.
        if (instance == null) {
            instance = new ReadLevelVariableNodeFactory();
        }
        return instance;
    }

    /**
     * Holds the shared respecialization logic. Every concrete state below extends it, so replace
     * can swap one state for another while the copy constructor carries over context, source
     * section, slot and level.
     */
    @GeneratedBy(ReadLevelVariableNode.class)
    private abstract static class ReadLevelVariableBaseNode extends ReadLevelVariableNode {

        ReadLevelVariableBaseNode(RubyContext context, SourceSection sourceSection, FrameSlot slot, int level) {
            super(context, sourceSection, slot, level);
        }

        ReadLevelVariableBaseNode(ReadLevelVariableBaseNode nodeCopy) {
            super(nodeCopy);
        }

        /**
         * minimumState is the first specialization still allowed: 0 boolean, 1 int, 2 long, 3
         * double, 4 Object. Each attempt replaces the current node and reads through it; on
         * FrameSlotTypeException, the next replace swaps out that failed attempt. For a slot
         * holding a long, starting from 0, the boolean and int attempts throw, and the long node
         * stays in the tree and returns the value. The callers shown pass 0 through 4 only.
         */
        protected final Object executeAndSpecialize0(int minimumState, VirtualFrame frameValue, String reason) {
            // Tree rewriting must run in the interpreter, so every caller transfers out of
            // compiled code before reaching here.
            CompilerAsserts.neverPartOfCompilation();
            ReadLevelVariableBaseNode current = this;
            // The same rewrite message is attached to every replace made in this pass.
            String message = createInfo0(reason);
            if (minimumState < 5) {
                if (minimumState < 1) {
                    try {
                        current = current.replace((ReadLevelVariableBaseNode) ReadLevelVariableBooleanNode.createSpecialization(current), message);
                        return current.doBoolean(frameValue);
                    } catch (FrameSlotTypeException ex0) {
                        /* try the next specialization */
                    }
                }
                if (minimumState < 2) {
                    try {
                        current = current.replace((ReadLevelVariableBaseNode) ReadLevelVariableIntNode.createSpecialization(current), message);
                        return current.doFixnum(frameValue);
                    } catch (FrameSlotTypeException ex1) {
                        /* try the next specialization */
                    }
                }
                if (minimumState < 3) {
                    try {
                        current = current.replace((ReadLevelVariableBaseNode) ReadLevelVariableLongNode.createSpecialization(current), message);
                        return current.doLongFixnum(frameValue);
                    } catch (FrameSlotTypeException ex2) {
                        /* try the next specialization */
                    }
                }
                if (minimumState < 4) {
                    try {
                        current = current.replace((ReadLevelVariableBaseNode) ReadLevelVariableDoubleNode.createSpecialization(current), message);
                        return current.doFloat(frameValue);
                    } catch (FrameSlotTypeException ex3) {
                        /* try the next specialization */
                    }
                }
                // Reached once every earlier attempt has thrown or been skipped. doObject declares
                // no slot-type exception here, so it ends the chain.
                return current.replace((ReadLevelVariableBaseNode) ReadLevelVariableObjectNode.createSpecialization(current), message).doObject(frameValue);
            } else {
                // This branch is only for states past the Object node, which no caller shown
                // passes.
                throw new UnsupportedSpecializationException(this, new Node[] {});
            }
        }

        @SuppressWarnings("static-method")
        protected static String createInfo0(String message) {
            if (TruffleOptions.DetailedRewriteReasons) {
                StringBuilder builder = new StringBuilder(message);
                builder.append(" (");
                builder.append(")");
                return builder.toString();
            } else {
                return message;
            }
        }
    }

    /**
     * The starting state: it holds no type assumption and does no read of its own.
     */
    @GeneratedBy(ReadLevelVariableNode.class)
    @NodeInfo(cost = NodeCost.UNINITIALIZED)
    private static final class ReadLevelVariableUninitializedNode extends ReadLevelVariableBaseNode {

        ReadLevelVariableUninitializedNode(RubyContext context, SourceSection sourceSection, FrameSlot slot, int level) {
            super(context, sourceSection, slot, level);
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            // Invalidates any compiled code containing this node, since the node is about to
            // replace itself.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            // Starts at state 0, so the boolean specialization is tried first.
            return super.executeAndSpecialize0(0, frameValue, "Uninitialized monomorphic");
        }

        static ReadLevelVariableNode createSpecialization(RubyContext context, SourceSection sourceSection, FrameSlot slot, int level) {
            return new ReadLevelVariableUninitializedNode(context, sourceSection, slot, level);
        }
    }

    /**
     * State 0: assumes the slot holds a boolean.
     */
    @GeneratedBy(ReadLevelVariableNode.class)
    @NodeInfo(cost = NodeCost.MONOMORPHIC)
    private static final class ReadLevelVariableBooleanNode extends ReadLevelVariableBaseNode {

        ReadLevelVariableBooleanNode(ReadLevelVariableBaseNode copy) {
            super(copy);
        }

        @Override
        public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
            try {
                return super.doBoolean(frameValue);
            } catch (FrameSlotTypeException ex0) {
                // The boolean assumption failed, so compiled code relying on it is dropped before
                // the rewrite.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Respecializes from state 1, skipping boolean. If the new node yields a
                // non-boolean, expectBoolean throws UnexpectedResultException carrying that value
                // to the caller.
                return RubyTypesGen.RUBYTYPES.expectBoolean(executeAndSpecialize0(1, frameValue, "Thrown FrameSlotTypeException"));
            }
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            try {
                return executeBoolean(frameValue);
            } catch (UnexpectedResultException ex) {
                // The generic entry point returns the boxed value carried by a failed typed read
                // instead of propagating the exception.
                return ex.getResult();
            }
        }

        static ReadLevelVariableNode createSpecialization(ReadLevelVariableNode current) {
            return new ReadLevelVariableBooleanNode((ReadLevelVariableBaseNode) current);
        }
    }

    /**
     * State 1: assumes an int; a failure resumes the chain at long (state 2).
     */
    @GeneratedBy(ReadLevelVariableNode.class)
    @NodeInfo(cost = NodeCost.MONOMORPHIC)
    private static final class ReadLevelVariableIntNode extends ReadLevelVariableBaseNode {

        ReadLevelVariableIntNode(ReadLevelVariableBaseNode copy) {
            super(copy);
        }

        @Override
        public int executeIntegerFixnum(VirtualFrame frameValue) throws UnexpectedResultException {
            try {
                return super.doFixnum(frameValue);
            } catch (FrameSlotTypeException ex0) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Example: once the slot holds a double, doFixnum throws. Respecializing from 2
                // tries long, which throws, then installs the double node and returns a Double,
                // which expectInteger rejects by throwing UnexpectedResultException with it.
                return RubyTypesGen.RUBYTYPES.expectInteger(executeAndSpecialize0(2, frameValue, "Thrown FrameSlotTypeException"));
            }
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            try {
                return executeIntegerFixnum(frameValue);
            } catch (UnexpectedResultException ex) {
                return ex.getResult();
            }
        }

        static ReadLevelVariableNode createSpecialization(ReadLevelVariableNode current) {
            return new ReadLevelVariableIntNode((ReadLevelVariableBaseNode) current);
        }
    }

    /**
     * State 2: assumes a long; a failure resumes the chain at double (state 3).
     */
    @GeneratedBy(ReadLevelVariableNode.class)
    @NodeInfo(cost = NodeCost.MONOMORPHIC)
    private static final class ReadLevelVariableLongNode extends ReadLevelVariableBaseNode {

        ReadLevelVariableLongNode(ReadLevelVariableBaseNode copy) {
            super(copy);
        }

        @Override
        public long executeLongFixnum(VirtualFrame frameValue) throws UnexpectedResultException {
            try {
                return super.doLongFixnum(frameValue);
            } catch (FrameSlotTypeException ex0) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // expectLong passes a long result through and throws UnexpectedResultException for
                // any other type, such as a Double from state 3.
                return RubyTypesGen.RUBYTYPES.expectLong(executeAndSpecialize0(3, frameValue, "Thrown FrameSlotTypeException"));
            }
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            try {
                return executeLongFixnum(frameValue);
            } catch (UnexpectedResultException ex) {
                return ex.getResult();
            }
        }

        static ReadLevelVariableNode createSpecialization(ReadLevelVariableNode current) {
            return new ReadLevelVariableLongNode((ReadLevelVariableBaseNode) current);
        }
    }

    /**
     * State 3: assumes a double; a failure can only lead to the Object node.
     */
    @GeneratedBy(ReadLevelVariableNode.class)
    @NodeInfo(cost = NodeCost.MONOMORPHIC)
    private static final class ReadLevelVariableDoubleNode extends ReadLevelVariableBaseNode {

        ReadLevelVariableDoubleNode(ReadLevelVariableBaseNode copy) {
            super(copy);
        }

        @Override
        public double executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
            try {
                return super.doFloat(frameValue);
            } catch (FrameSlotTypeException ex0) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Starting at 4 installs the Object node directly. expectDouble returns that
                // read's result only if it is a double; otherwise it throws
                // UnexpectedResultException holding the value.
                return RubyTypesGen.RUBYTYPES.expectDouble(executeAndSpecialize0(4, frameValue, "Thrown FrameSlotTypeException"));
            }
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            try {
                return executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return ex.getResult();
            }
        }

        static ReadLevelVariableNode createSpecialization(ReadLevelVariableNode current) {
            return new ReadLevelVariableDoubleNode((ReadLevelVariableBaseNode) current);
        }
    }

    /**
     * The final state: it reads the slot with no type assumption and has no further rewrite.
     */
    @GeneratedBy(ReadLevelVariableNode.class)
    @NodeInfo(cost = NodeCost.MONOMORPHIC)
    private static final class ReadLevelVariableObjectNode extends ReadLevelVariableBaseNode {

        ReadLevelVariableObjectNode(ReadLevelVariableBaseNode copy) {
            super(copy);
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            // With no catch here, this node never calls executeAndSpecialize0, so it never leaves
            // this state on its own.
            return super.doObject(frameValue);
        }

        static ReadLevelVariableNode createSpecialization(ReadLevelVariableNode current) {
            return new ReadLevelVariableObjectNode((ReadLevelVariableBaseNode) current);
        }
    }
}
