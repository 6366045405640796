/*
 * Routes the Unsafe getFloat(Object, long) call to a generated GetFloatWithBase node. The Factory
 * describes the signature and builds instances. invoke unpacks a boxed argument array, while
 * invokeInlined reads the same three values directly from the operand stack and pushes the node's
 * float result back.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.nodes.EspressoFrame;
import com.oracle.truffle.espresso.nodes.quick.invoke.inline.InlinedFrameAccess;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_sun_misc_Unsafe_GetFloatWithBase__LLJ extends JavaSubstitution {

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            // The parameters are the receiver, the base object and the long offset, in that order;
            // F is the float return descriptor.
            super("getFloat", "Target_sun_misc_Unsafe", "F", new String[]{"Lsun/misc/Unsafe;", "Ljava/lang/Object;", "J"}, true);
        }

        @Override
        public final String[] getMethodNames() {
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("getFloat");
        }

        @Override
        public final String[] substitutionClassNames() {
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames();
        }

        @Override
        public boolean inlineInBytecode() {
            return true;
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_sun_misc_Unsafe_GetFloatWithBase__LLJ();
        }
    }

    /**
     * The initializer runs once per instance, so each instance gets its own node and its own
     * specialization state.
     */
    @Node.Child private Target_sun_misc_Unsafe.GetFloatWithBase node = Target_sun_misc_UnsafeFactory.GetFloatWithBaseNodeGen.create();

    private Target_sun_misc_Unsafe_GetFloatWithBase__LLJ() {
    }

    @Override
    public final JavaSubstitution split() {
        // The copy is built through a new Factory, so it starts with a fresh node rather than
        // sharing this one.
        return new Target_sun_misc_Unsafe_GetFloatWithBase__LLJ.Factory().create();
    }

    @Override
    public final Object invoke(Object[] arguments) {
        StaticObject instance = (StaticObject) arguments[0];
        StaticObject arg0 = (StaticObject) arguments[1];
        long arg1 = (long) arguments[2];
        return node.execute(instance, arg0, arg1);
    }

    @Override
    public final void invokeInlined(VirtualFrame frame, int top, InlinedFrameAccess frameAccess) {
        // A long takes two stack slots, so the base object sits at top - 3 and the receiver at top
        // - 4; with top = 10 the long is read via slot 9, the base from 7 and the receiver from 6.
        long arg1 = EspressoFrame.popLong(frame, top - 1);
        int bci_arg0 = top - 3;
        StaticObject arg0 = EspressoFrame.popObject(frame, bci_arg0);
        int bci_instance = top - 4;
        StaticObject instance = EspressoFrame.popObject(frame, bci_instance);
        frameAccess.pushResult(frame, node.execute(instance, arg0, arg1));
    }
}
