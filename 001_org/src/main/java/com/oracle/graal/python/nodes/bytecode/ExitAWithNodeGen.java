/*
 * Forwards the frame, base offset and exit flag to ExitAWithNode.exit together with a
 * PyObjectIsTrueNode. The cached instance inlines that node, giving it eleven state bits and three
 * child fields of its own. getUncached instead returns one shared instance that passes the
 * uncached truthiness node.
 */
package com.oracle.graal.python.nodes.bytecode;

import com.oracle.graal.python.lib.PyObjectIsTrueNode;
import com.oracle.graal.python.lib.PyObjectIsTrueNodeGen;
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

@GeneratedBy(ExitAWithNode.class)
@SuppressWarnings("javadoc")
public final class ExitAWithNodeGen extends ExitAWithNode {

    private static final InlineSupport.StateField STATE_0_ExitAWithNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
    /**
     * Bits 0 to 10 of state_0_ all belong to the inlined truthiness node; this node has a single
     * path and keeps no flags of its own.
     */
    private static final PyObjectIsTrueNode INLINED_IS_TRUE_NODE_ = PyObjectIsTrueNodeGen.inline(
                    InlineSupport.InlineTarget.create(PyObjectIsTrueNode.class,
                                    STATE_0_ExitAWithNode_UPDATER.subUpdater(0, 11),
                                    InlineSupport.ReferenceField.create(MethodHandles.lookup(), "isTrueNode__field1_", Node.class),
                                    InlineSupport.ReferenceField.create(MethodHandles.lookup(), "isTrueNode__field2_", Node.class),
                                    InlineSupport.ReferenceField.create(MethodHandles.lookup(), "isTrueNode__field3_", Node.class)));
    private static final Uncached UNCACHED = new Uncached();
    @CompilationFinal @UnsafeAccessedField private int state_0_;
    @Child @UnsafeAccessedField private Node isTrueNode__field1_;
    @Child @UnsafeAccessedField private Node isTrueNode__field2_;
    @Child @UnsafeAccessedField private Node isTrueNode__field3_;

    private ExitAWithNodeGen() {
    }

    @Override
    public int execute(Frame frameValue, int bASE_OFFSETValue, boolean isExitValue) {
        // The inlined node keeps its state in this node's fields, so this node is passed as the
        // inlining target.
        Node inliningTarget = this;
        return exit((VirtualFrame) frameValue, bASE_OFFSETValue, isExitValue, inliningTarget, INLINED_IS_TRUE_NODE_);
    }

    @NeverDefault
    public static ExitAWithNode create() {
        return new ExitAWithNodeGen();
    }

    @NeverDefault
    public static ExitAWithNode getUncached() {
        return UNCACHED;
    }

    @DenyReplace
    @GeneratedBy(ExitAWithNode.class)
    private static final class Uncached extends ExitAWithNode implements UnadoptableNode {

        @Override
        public int execute(Frame frameValue, int bASE_OFFSETValue, boolean isExitValue) {
            // Invalidates compiled code if it is reached from there, so this uncached path only
            // runs in the interpreter.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return exit((VirtualFrame) frameValue, bASE_OFFSETValue, isExitValue, this, PyObjectIsTrueNode.getUncached());
        }
    }
}
