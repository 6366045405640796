/*
 * Routes the Unsafe getIntVolatile(Object, long) call to a generated GetIntVolatileWithBase node,
 * which returns an int (descriptor I). The Factory supplies the signature and builds instances.
 * invoke serves boxed argument arrays, and invokeInlined pops the receiver, base and offset from
 * the operand stack and pushes the node's result.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.nodes.EspressoFrame;
import com.oracle.truffle.espresso.nodes.quick.invoke.inline.InlinedFrameAccess;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_sun_misc_Unsafe_GetIntVolatileWithBase__LLJ extends JavaSubstitution {

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            super("getIntVolatile", "Target_sun_misc_Unsafe", "I", new String[]{"Lsun/misc/Unsafe;", "Ljava/lang/Object;", "J"}, true);
        }

        @Override
        public final String[] getMethodNames() {
            // Names are looked up under getIntVolatile, a separate key from the plain getInt used
            // by the non-volatile classes.
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("getIntVolatile");
        }

        @Override
        public final String[] substitutionClassNames() {
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames();
        }

        @Override
        public boolean inlineInBytecode() {
            // Returning true pairs with the invokeInlined override below, the frame-based path
            // that never builds an argument array.
            return true;
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_sun_misc_Unsafe_GetIntVolatileWithBase__LLJ();
        }
    }

    /**
     * There is one node per instance, so split copies never share specialization state.
     */
    @Node.Child private Target_sun_misc_Unsafe.GetIntVolatileWithBase node = Target_sun_misc_UnsafeFactory.GetIntVolatileWithBaseNodeGen.create();

    private Target_sun_misc_Unsafe_GetIntVolatileWithBase__LLJ() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Target_sun_misc_Unsafe_GetIntVolatileWithBase__LLJ.Factory().create();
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
        // Values are popped from the top down. The long occupies top - 2 and top - 1, so it is
        // read via top - 1 before the two objects below it.
        long arg1 = EspressoFrame.popLong(frame, top - 1);
        int bci_arg0 = top - 3;
        StaticObject arg0 = EspressoFrame.popObject(frame, bci_arg0);
        int bci_instance = top - 4;
        StaticObject instance = EspressoFrame.popObject(frame, bci_instance);
        frameAccess.pushResult(frame, node.execute(instance, arg0, arg1));
    }
}
