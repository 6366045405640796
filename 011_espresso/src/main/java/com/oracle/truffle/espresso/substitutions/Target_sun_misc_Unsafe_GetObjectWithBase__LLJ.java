/*
 * Routes the Unsafe getObject(Object, long) call to a generated GetObjectWithBase node and hands
 * back the resulting reference. Method and class names come from
 * SharedUnsafeObjectAccessToReference. Both entry points pass the receiver, base object and long
 * offset to the same node: invoke from a boxed array, and invokeInlined from the operand stack.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.nodes.EspressoFrame;
import com.oracle.truffle.espresso.nodes.quick.invoke.inline.InlinedFrameAccess;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_sun_misc_Unsafe_GetObjectWithBase__LLJ extends JavaSubstitution {

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            super("getObject", "Target_sun_misc_Unsafe", "Ljava/lang/Object;", new String[]{"Lsun/misc/Unsafe;", "Ljava/lang/Object;", "J"}, true);
        }

        @Override
        public final String[] getMethodNames() {
            // The lookup is keyed by getObject, separate from getObjectVolatile.
            return Target_sun_misc_Unsafe.SharedUnsafeObjectAccessToReference.INSTANCE.getMethodNames("getObject");
        }

        @Override
        public final String[] substitutionClassNames() {
            return Target_sun_misc_Unsafe.SharedUnsafeObjectAccessToReference.INSTANCE.substitutionClassNames();
        }

        @Override
        public boolean inlineInBytecode() {
            // Returning true enables the invokeInlined path defined below for this signature.
            return true;
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_sun_misc_Unsafe_GetObjectWithBase__LLJ();
        }
    }

    @Node.Child private Target_sun_misc_Unsafe.GetObjectWithBase node = Target_sun_misc_UnsafeFactory.GetObjectWithBaseNodeGen.create();

    private Target_sun_misc_Unsafe_GetObjectWithBase__LLJ() {
    }

    @Override
    public final JavaSubstitution split() {
        // A new Factory instance builds the copy, so the copy's node is new too.
        return new Target_sun_misc_Unsafe_GetObjectWithBase__LLJ.Factory().create();
    }

    @Override
    public final Object invoke(Object[] arguments) {
        StaticObject instance = (StaticObject) arguments[0];
        StaticObject arg0 = (StaticObject) arguments[1];
        // This is an unboxing cast; a non-Long value throws ClassCastException.
        long arg1 = (long) arguments[2];
        return node.execute(instance, arg0, arg1);
    }

    @Override
    public final void invokeInlined(VirtualFrame frame, int top, InlinedFrameAccess frameAccess) {
        long arg1 = EspressoFrame.popLong(frame, top - 1);
        int bci_arg0 = top - 3;
        StaticObject arg0 = EspressoFrame.popObject(frame, bci_arg0);
        int bci_instance = top - 4;
        StaticObject instance = EspressoFrame.popObject(frame, bci_instance);
        // The node's reference result goes to frameAccess rather than being returned, since this
        // method is void.
        frameAccess.pushResult(frame, node.execute(instance, arg0, arg1));
    }
}
