/*
 * Routes the Unsafe getObjectVolatile(Object, long) call to a generated GetObjectVolatileWithBase
 * node, which returns an object reference. Unlike the primitive readers, its Factory takes method
 * and class names from SharedUnsafeObjectAccessToReference. invoke reads the arguments from a
 * boxed array, while invokeInlined reads them from the operand stack and pushes the node's result.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.nodes.EspressoFrame;
import com.oracle.truffle.espresso.nodes.quick.invoke.inline.InlinedFrameAccess;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_sun_misc_Unsafe_GetObjectVolatileWithBase__LLJ extends JavaSubstitution {

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            // The return descriptor is java.lang.Object rather than a primitive.
            super("getObjectVolatile", "Target_sun_misc_Unsafe", "Ljava/lang/Object;", new String[]{"Lsun/misc/Unsafe;", "Ljava/lang/Object;", "J"}, true);
        }

        @Override
        public final String[] getMethodNames() {
            // Names come from the object-access helper rather than SharedUnsafe, and they are
            // keyed by getObjectVolatile.
            return Target_sun_misc_Unsafe.SharedUnsafeObjectAccessToReference.INSTANCE.getMethodNames("getObjectVolatile");
        }

        @Override
        public final String[] substitutionClassNames() {
            // Class names also come from the object-access helper, so they match the method names.
            return Target_sun_misc_Unsafe.SharedUnsafeObjectAccessToReference.INSTANCE.substitutionClassNames();
        }

        @Override
        public boolean inlineInBytecode() {
            return true;
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_sun_misc_Unsafe_GetObjectVolatileWithBase__LLJ();
        }
    }

    /**
     * The node is created per instance and adopted as a child.
     */
    @Node.Child private Target_sun_misc_Unsafe.GetObjectVolatileWithBase node = Target_sun_misc_UnsafeFactory.GetObjectVolatileWithBaseNodeGen.create();

    private Target_sun_misc_Unsafe_GetObjectVolatileWithBase__LLJ() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Target_sun_misc_Unsafe_GetObjectVolatileWithBase__LLJ.Factory().create();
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
        long arg1 = EspressoFrame.popLong(frame, top - 1);
        int bci_arg0 = top - 3;
        // The base object lies two slots below the long's top slot. With top = 6 the long is read
        // via slot 5, the base from slot 3 and the receiver from slot 2.
        StaticObject arg0 = EspressoFrame.popObject(frame, bci_arg0);
        int bci_instance = top - 4;
        StaticObject instance = EspressoFrame.popObject(frame, bci_instance);
        frameAccess.pushResult(frame, node.execute(instance, arg0, arg1));
    }
}
