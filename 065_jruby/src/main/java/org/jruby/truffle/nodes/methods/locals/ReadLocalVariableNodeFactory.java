/*
 * Builds nodes that read a local variable from one frame slot, and rewrites each node to the
 * representation the slot turns out to hold. A node begins uninitialized. On its first execute, it
 * falls back to the interpreter and calls executeAndSpecialize0, which tries boolean, int, long
 * and double reads in turn, each time swapping the matching node into the tree, and settles on the
 * Object read if all four throw FrameSlotTypeException. A typed node whose read later fails
 * restarts that search at the next position, so the node only advances toward Object and never
 * returns to an earlier type.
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

@GeneratedBy(ReadLocalVariableNode.class)
public final class ReadLocalVariableNodeFactory implements NodeFactory<ReadLocalVariableNode> {

    /**
     * Filled on the first getInstance call and reused afterwards.
     */
    private static ReadLocalVariableNodeFactory instance;

    private ReadLocalVariableNodeFactory() {
    }

    @Override
    public ReadLocalVariableNode createNode(Object... arguments) {
        // Only three arguments match. Each may be null, but a non-null value must be a
        // RubyContext, a SourceSection and a FrameSlot respectively, or IllegalArgumentException
        // is thrown.
        if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof FrameSlot)) {
            return create((RubyContext) arguments[0], (SourceSection) arguments[1], (FrameSlot) arguments[2]);
        } else {
            throw new IllegalArgumentException("Invalid create signature.");
        }
    }

    @Override
    public Class<ReadLocalVariableNode> getNodeClass() {
        return ReadLocalVariableNode.class;
    }

    @Override
    public List<List<Class<?>>> getNodeSignatures() {
        // There is a single accepted constructor shape, the same three types that createNode
        // checks.
        return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, FrameSlot.class));
    }

    @Override
    public List<Class<? extends Node>> getExecutionSignature() {
        // No child nodes are executed; the value comes only from the frame slot.
        return Arrays.asList();
    }

    @SuppressWarnings("cast")
    public static ReadLocalVariableNode createGeneric(ReadLocalVariableNode thisNode) {
        // Installs the Object reader at once, bypassing the boolean-to-double sequence.
        return ReadLocalVariableObjectNode.createSpecialization(thisNode);
    }

    public static ReadLocalVariableNode create(RubyContext context, SourceSection sourceSection, FrameSlot slot) {
        // The type is not chosen here; the uninitialized node picks it on its first execution.
        return ReadLocalVariableUninitializedNode.createSpecialization(context, sourceSection, slot);
    }

    public static NodeFactory<ReadLocalVariableNode> getInstance() {
        // Lazy creation without locking; the instance is kept in the static field.
        if (instance == null) {
            instance = new ReadLocalVariableNodeFactory();
        }
        return instance;
    }

    /**
     * The common parent of all six states. The copy constructor lets each replacement inherit
     * context, source section and slot from the node it replaces.
     */
    @GeneratedBy(ReadLocalVariableNode.class)
    private abstract static class ReadLocalVariableBaseNode extends ReadLocalVariableNode {

        ReadLocalVariableBaseNode(RubyContext context, SourceSection sourceSection, FrameSlot slot) {
            super(context, sourceSection, slot);
        }

        ReadLocalVariableBaseNode(ReadLocalVariableBaseNode nodeCopy) {
            super(nodeCopy);
        }

        /**
         * States are numbered 0 boolean, 1 int, 2 long, 3 double, 4 Object, and everything below
         * minimumState is skipped. A boolean slot from state 0 stops at the first attempt. An int
         * slot from state 0 replaces with the boolean node, which throws, then replaces that node
         * with the int node and returns its value.
         */
        protected final Object executeAndSpecialize0(int minimumState, VirtualFrame frameValue, String reason) {
            // This path must run in the interpreter, which is why every caller transfers out of
            // compiled code before calling it.
            CompilerAsserts.neverPartOfCompilation();
            ReadLocalVariableBaseNode current = this;
            // Built once, then reused as the reason for each replacement made during this search.
            String message = createInfo0(reason);
            if (minimumState < 5) {
                if (minimumState < 1) {
                    try {
                        current = current.replace((ReadLocalVariableBaseNode) ReadLocalVariableBooleanNode.createSpecialization(current), message);
                        return current.doBoolean(frameValue);
                    } catch (FrameSlotTypeException ex0) {
                        /* try the next specialization */
                    }
                }
                if (minimumState < 2) {
                    try {
                        current = current.replace((ReadLocalVariableBaseNode) ReadLocalVariableIntNode.createSpecialization(current), message);
                        return current.doFixnum(frameValue);
                    } catch (FrameSlotTypeException ex1) {
                        /* try the next specialization */
                    }
                }
                if (minimumState < 3) {
                    try {
                        current = current.replace((ReadLocalVariableBaseNode) ReadLocalVariableLongNode.createSpecialization(current), message);
                        return current.doLongFixnum(frameValue);
                    } catch (FrameSlotTypeException ex2) {
                        /* try the next specialization */
                    }
                }
                if (minimumState < 4) {
                    try {
                        current = current.replace((ReadLocalVariableBaseNode) ReadLocalVariableDoubleNode.createSpecialization(current), message);
                        return current.doFloat(frameValue);
                    } catch (FrameSlotTypeException ex3) {
                        /* try the next specialization */
                    }
                }
                // The last resort once the four typed reads have thrown or been skipped; doObject
                // declares no slot-type exception here.
                return current.replace((ReadLocalVariableBaseNode) ReadLocalVariableObjectNode.createSpecialization(current), message).doObject(frameValue);
            } else {
                // Guards states above 4, which none of the callers shown supply.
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
     * The placeholder state that exists until the first read decides the type.
     */
    @GeneratedBy(ReadLocalVariableNode.class)
    @NodeInfo(cost = NodeCost.UNINITIALIZED)
    private static final class ReadLocalVariableUninitializedNode extends ReadLocalVariableBaseNode {

        ReadLocalVariableUninitializedNode(RubyContext context, SourceSection sourceSection, FrameSlot slot) {
            super(context, sourceSection, slot);
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            // Drops out of compiled code and invalidates it, because the node is replacing itself.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            // State 0 lets the search consider every type, starting with boolean.
            return super.executeAndSpecialize0(0, frameValue, "Uninitialized monomorphic");
        }

        static ReadLocalVariableNode createSpecialization(RubyContext context, SourceSection sourceSection, FrameSlot slot) {
            return new ReadLocalVariableUninitializedNode(context, sourceSection, slot);
        }
    }

    /**
     * State 0: expects the slot to contain a boolean.
     */
    @GeneratedBy(ReadLocalVariableNode.class)
    @NodeInfo(cost = NodeCost.MONOMORPHIC)
    private static final class ReadLocalVariableBooleanNode extends ReadLocalVariableBaseNode {

        ReadLocalVariableBooleanNode(ReadLocalVariableBaseNode copy) {
            super(copy);
        }

        @Override
        public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
            try {
                return super.doBoolean(frameValue);
            } catch (FrameSlotTypeException ex0) {
                // The boolean guess was wrong, so compiled code built on it is discarded before
                // respecializing.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Search resumes at state 1. expectBoolean hands a boolean back, and for any other
                // value throws UnexpectedResultException carrying it, so the caller still receives
                // the result.
                return RubyTypesGen.RUBYTYPES.expectBoolean(executeAndSpecialize0(1, frameValue, "Thrown FrameSlotTypeException"));
            }
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            try {
                return executeBoolean(frameValue);
            } catch (UnexpectedResultException ex) {
                // Unwraps the value carried by the exception, so the untyped execute never fails
                // on a type mismatch.
                return ex.getResult();
            }
        }

        static ReadLocalVariableNode createSpecialization(ReadLocalVariableNode current) {
            return new ReadLocalVariableBooleanNode((ReadLocalVariableBaseNode) current);
        }
    }

    /**
     * State 1: expects an int; a failure continues the search from long.
     */
    @GeneratedBy(ReadLocalVariableNode.class)
    @NodeInfo(cost = NodeCost.MONOMORPHIC)
    private static final class ReadLocalVariableIntNode extends ReadLocalVariableBaseNode {

        ReadLocalVariableIntNode(ReadLocalVariableBaseNode copy) {
            super(copy);
        }

        @Override
        public int executeIntegerFixnum(VirtualFrame frameValue) throws UnexpectedResultException {
            try {
                return super.doFixnum(frameValue);
            } catch (FrameSlotTypeException ex0) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // If the slot has moved to a long, doFixnum throws and the search from 2 installs
                // the long node at once. The Long it returns then fails expectInteger, which
                // throws UnexpectedResultException holding that Long.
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

        static ReadLocalVariableNode createSpecialization(ReadLocalVariableNode current) {
            return new ReadLocalVariableIntNode((ReadLocalVariableBaseNode) current);
        }
    }

    /**
     * State 2: expects a long; a failure continues from double.
     */
    @GeneratedBy(ReadLocalVariableNode.class)
    @NodeInfo(cost = NodeCost.MONOMORPHIC)
    private static final class ReadLocalVariableLongNode extends ReadLocalVariableBaseNode {

        ReadLocalVariableLongNode(ReadLocalVariableBaseNode copy) {
            super(copy);
        }

        @Override
        public long executeLongFixnum(VirtualFrame frameValue) throws UnexpectedResultException {
            try {
                return super.doLongFixnum(frameValue);
            } catch (FrameSlotTypeException ex0) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Search starts at 3, so only the double or Object nodes can replace this one.
                // expectLong throws UnexpectedResultException for their non-long results.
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

        static ReadLocalVariableNode createSpecialization(ReadLocalVariableNode current) {
            return new ReadLocalVariableLongNode((ReadLocalVariableBaseNode) current);
        }
    }

    /**
     * State 3: expects a double; after a failure, only the Object node remains.
     */
    @GeneratedBy(ReadLocalVariableNode.class)
    @NodeInfo(cost = NodeCost.MONOMORPHIC)
    private static final class ReadLocalVariableDoubleNode extends ReadLocalVariableBaseNode {

        ReadLocalVariableDoubleNode(ReadLocalVariableBaseNode copy) {
            super(copy);
        }

        @Override
        public double executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
            try {
                return super.doFloat(frameValue);
            } catch (FrameSlotTypeException ex0) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Passing 4 goes straight to the Object node. expectDouble returns a double result
                // and otherwise throws UnexpectedResultException carrying the value.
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

        static ReadLocalVariableNode createSpecialization(ReadLocalVariableNode current) {
            return new ReadLocalVariableDoubleNode((ReadLocalVariableBaseNode) current);
        }
    }

    /**
     * The end state: it reads without a type check and triggers no further rewrite.
     */
    @GeneratedBy(ReadLocalVariableNode.class)
    @NodeInfo(cost = NodeCost.MONOMORPHIC)
    private static final class ReadLocalVariableObjectNode extends ReadLocalVariableBaseNode {

        ReadLocalVariableObjectNode(ReadLocalVariableBaseNode copy) {
            super(copy);
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            // Nothing is caught here, so this node never calls executeAndSpecialize0.
            return super.doObject(frameValue);
        }

        static ReadLocalVariableNode createSpecialization(ReadLocalVariableNode current) {
            return new ReadLocalVariableObjectNode((ReadLocalVariableBaseNode) current);
        }
    }
}
