/*
 * Routes the guest AbstractOwnableSynchronizer.setExclusiveOwnerThread to the host helper of the
 * same name, which receives the synchronizer, the thread object and the meta. There are two entry
 * points. invoke takes the receiver and thread from an argument array. invokeInlined reads them
 * straight off the bytecode operand stack; this inlined path is open because the factory answers
 * true to inlineInBytecode. Neither path yields a value: invoke returns the guest null and
 * invokeInlined returns nothing.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.espresso.nodes.EspressoFrame;
import com.oracle.truffle.espresso.nodes.quick.invoke.inline.InlinedFrameAccess;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_java_util_concurrent_locks_AbstractOwnableSynchronizer_setExclusiveOwnerThread__LL
                extends JavaSubstitution {
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            // The parameter list has two entries, the synchronizer and then the thread, and they
            // match args[0] and args[1] in invoke.
            super("setExclusiveOwnerThread", "Target_java_util_concurrent_locks_AbstractOwnableSynchronizer", "V",
                            new String[]{"Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;",
                                            "Ljava/lang/Thread;"},
                            true);
        }

        @Override
        public boolean isTrivial() {
            return true;
        }

        @Override
        public boolean inlineInBytecode() {
            // Returning true lets the bytecode interpreter call invokeInlined with the operands in
            // its frame instead of building an argument array for invoke.
            return true;
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_java_util_concurrent_locks_AbstractOwnableSynchronizer_setExclusiveOwnerThread__LL();
        }
    }

    private Target_java_util_concurrent_locks_AbstractOwnableSynchronizer_setExclusiveOwnerThread__LL() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Target_java_util_concurrent_locks_AbstractOwnableSynchronizer_setExclusiveOwnerThread__LL.Factory().create();
    }

    @Override
    public boolean isTrivial() {
        // Gives the same answer as the factory's isTrivial, so asking either the factory or the
        // instance agrees.
        return true;
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject self = (StaticObject) args[0];
        StaticObject t = (StaticObject) args[1];
        EspressoContext context = getContext();
        Target_java_util_concurrent_locks_AbstractOwnableSynchronizer.setExclusiveOwnerThread(self, t, context.getMeta());
        return StaticObject.NULL;
    }

    @Override
    public final void invokeInlined(VirtualFrame frame, int top, InlinedFrameAccess frameAccess) {
        // Operands are popped from the top of the stack, last argument first.
        StaticObject t = EspressoFrame.popObject(frame, top - 1);
        // The receiver lies one slot below the thread: with top at 5, the thread is read from slot
        // 4 and the synchronizer from slot 3.
        StaticObject self = EspressoFrame.popObject(frame, top - 2);
        EspressoContext context = getContext();
        Target_java_util_concurrent_locks_AbstractOwnableSynchronizer.setExclusiveOwnerThread(self, t, context.getMeta());
    }
}
