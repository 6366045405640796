/*
 * Forwards the frame, byte index and exit flag to ExitWithNode.exit along with four helpers: a
 * call node for a four-argument method, and nodes that get an object's class, an exception's
 * traceback and an object's truthiness. The last three are inlined, so their state shares state_0_
 * and state_1_ and their children sit in this node's fields. The call node is an ordinary child
 * that is created on the first call, when executeAndSpecialize builds it and sets bit 0 of
 * state_0_; after that, execute takes the direct path. getUncached returns one shared instance
 * that uses the uncached form of each helper.
 */
package com.oracle.graal.python.nodes.bytecode;

import com.oracle.graal.python.builtins.objects.exception.ExceptionNodes;
import com.oracle.graal.python.builtins.objects.exception.ExceptionNodesFactory;
import com.oracle.graal.python.lib.PyObjectIsTrueNode;
import com.oracle.graal.python.lib.PyObjectIsTrueNodeGen;
import com.oracle.graal.python.nodes.call.special.CallQuaternaryMethodNode;
import com.oracle.graal.python.nodes.object.GetClassNode;
import com.oracle.graal.python.nodes.object.GetClassNodeGen;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.frame.Frame;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

@GeneratedBy(ExitWithNode.class)
@SuppressWarnings("javadoc")
public final class ExitWithNodeGen extends ExitWithNode {

    private static final InlineSupport.StateField STATE_0_ExitWithNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
    private static final InlineSupport.StateField STATE_1_ExitWithNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_1_");
    /**
     * The class lookup is inlined with bits 1 to 16 of state_0_, just above the flag bit.
     */
    private static final GetClassNode INLINED_GET_CLASS_NODE_ = GetClassNodeGen.inline(
                    InlineSupport.InlineTarget.create(GetClassNode.class,
                                    STATE_0_ExitWithNode_UPDATER.subUpdater(1, 16),
                                    InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getClassNode__field1_", Node.class),
                                    InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getClassNode__field2_", Node.class)));
    /**
     * The traceback node takes the next five bits, 17 to 21, so state_0_ uses 22 bits in all.
     */
    private static final ExceptionNodes.GetTracebackNode INLINED_GET_TRACEBACK_NODE_ = ExceptionNodesFactory.GetTracebackNodeGen.inline(
                    InlineSupport.InlineTarget.create(ExceptionNodes.GetTracebackNode.class,
                                    STATE_0_ExitWithNode_UPDATER.subUpdater(17, 5),
                                    InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getTracebackNode__field1_", Node.class),
                                    InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getTracebackNode__field2_", Node.class)));
    /**
     * The truthiness node needs 11 bits, and 22 plus 11 would exceed the 32 bits of state_0_, so
     * it gets bits 0 to 10 of a second word, state_1_.
     */
    private static final PyObjectIsTrueNode INLINED_IS_TRUE_NODE_ = PyObjectIsTrueNodeGen.inline(
                    InlineSupport.InlineTarget.create(PyObjectIsTrueNode.class,
                                    STATE_1_ExitWithNode_UPDATER.subUpdater(0, 11),
                                    InlineSupport.ReferenceField.create(MethodHandles.lookup(), "isTrueNode__field1_", Node.class),
                                    InlineSupport.ReferenceField.create(MethodHandles.lookup(), "isTrueNode__field2_", Node.class),
                                    InlineSupport.ReferenceField.create(MethodHandles.lookup(), "isTrueNode__field3_", Node.class)));
    private static final Uncached UNCACHED = new Uncached();
    @CompilationFinal @UnsafeAccessedField private int state_0_;
    @CompilationFinal @UnsafeAccessedField private int state_1_;
    /**
     * Not inlined; it stays null until the first execute, and the flag bit is set only after it is
     * stored.
     */
    @Child private CallQuaternaryMethodNode callExit_;
    @Child @UnsafeAccessedField private Node getClassNode__field1_;
    @Child @UnsafeAccessedField private Node getClassNode__field2_;
    @Child @UnsafeAccessedField private Node getTracebackNode__field1_;
    @Child @UnsafeAccessedField private Node getTracebackNode__field2_;
    @Child @UnsafeAccessedField private Node isTrueNode__field1_;
    @Child @UnsafeAccessedField private Node isTrueNode__field2_;
    @Child @UnsafeAccessedField private Node isTrueNode__field3_;

    private ExitWithNodeGen() {
    }

    @Override
    public int execute(Frame frameValue, int byteIndex, boolean isExitValue) {
        {
            int state_0 = state_0_;
            // The direct path needs both the flag and a non-null call node; if either is missing,
            // the call goes through specialization.
            if ((state_0 & 0b1) != 0 /* is-active exit(VirtualFrame, int, boolean, Node, CallQuaternaryMethodNode, GetClassNode, GetTracebackNode, PyObjectIsTrueNode) */) {
                CallQuaternaryMethodNode callExitValue = this.callExit_;
                if (callExitValue != null) {
                    {
                        Node inliningTarget = this;
                        return exit((VirtualFrame) frameValue, byteIndex, isExitValue, inliningTarget, callExitValue, INLINED_GET_CLASS_NODE_, INLINED_GET_TRACEBACK_NODE_, INLINED_IS_TRUE_NODE_);
                    }
                }
            }
        }
        // Leaves compiled code before the compilation-final state is changed.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, byteIndex, isExitValue);
    }

    private int executeAndSpecialize(Frame frameValue, int byteIndex, boolean isExitValue) {
        int state_0 = state_0_;
        Node inliningTarget = null;
        // Runs only while the single path is inactive, and it builds a fresh call node each time
        // it runs.
        CallQuaternaryMethodNode callExitValue = this.insert((CallQuaternaryMethodNode.create()));
        // A null from create could not be told apart from the unset field that execute tests, so
        // it is rejected here.
        Objects.requireNonNull(callExitValue, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        // Makes the node's construction visible before the field that publishes it, for threads
        // that read the field without a lock.
        VarHandle.storeStoreFence();
        this.callExit_ = callExitValue;
        // Setting bit 0 lets later calls take the direct path in execute.
        state_0 = state_0 | 0b1 /* add-active exit(VirtualFrame, int, boolean, Node, CallQuaternaryMethodNode, GetClassNode, GetTracebackNode, PyObjectIsTrueNode) */;
        this.state_0_ = state_0;
        inliningTarget = this;
        return exit((VirtualFrame) frameValue, byteIndex, isExitValue, inliningTarget, callExitValue, INLINED_GET_CLASS_NODE_, INLINED_GET_TRACEBACK_NODE_, INLINED_IS_TRUE_NODE_);
    }

    @NeverDefault
    public static ExitWithNode create() {
        return new ExitWithNodeGen();
    }

    @NeverDefault
    public static ExitWithNode getUncached() {
        return UNCACHED;
    }

    @DenyReplace
    @GeneratedBy(ExitWithNode.class)
    private static final class Uncached extends ExitWithNode implements UnadoptableNode {

        @Override
        public int execute(Frame frameValue, int byteIndex, boolean isExitValue) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            // Each helper is taken in its uncached form, and compiled code is invalidated first,
            // so this instance only runs in the interpreter.
            return exit((VirtualFrame) frameValue, byteIndex, isExitValue, this, CallQuaternaryMethodNode.getUncached(), GetClassNode.getUncached(), ExceptionNodesFactory.GetTracebackNodeGen.getUncached(), PyObjectIsTrueNode.getUncached());
        }
    }
}
