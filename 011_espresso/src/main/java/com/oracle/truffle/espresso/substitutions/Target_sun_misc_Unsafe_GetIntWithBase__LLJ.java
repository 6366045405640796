/*
 * Routes the Unsafe getInt(Object, long) call to a generated GetIntWithBase node and returns its
 * result, descriptor I. invoke takes the receiver, base object and long offset from a boxed array.
 * invokeInlined takes the same values from the operand stack and pushes the result through the
 * InlinedFrameAccess instead of returning it.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.nodes.EspressoFrame;
import com.oracle.truffle.espresso.nodes.quick.invoke.inline.InlinedFrameAccess;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_sun_misc_Unsafe_GetIntWithBase__LLJ extends JavaSubstitution {

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            // The descriptor order matches both invoke paths: receiver, base object, long offset.
            super("getInt", "Target_sun_misc_Unsafe", "I", new String[]{"Lsun/misc/Unsafe;", "Ljava/lang/Object;", "J"}, true);
        }

        @Override
        public final String[] getMethodNames() {
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("getInt");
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
            return new Target_sun_misc_Unsafe_GetIntWithBase__LLJ();
        }
    }

    @Node.Child private Target_sun_misc_Unsafe.GetIntWithBase node = Target_sun_misc_UnsafeFactory.GetIntWithBaseNodeGen.create();

    private Target_sun_misc_Unsafe_GetIntWithBase__LLJ() {
    }

    @Override
    public final JavaSubstitution split() {
        // A new Factory builds the split copy, and the copy's field initializer creates a new
        // node.
        return new Target_sun_misc_Unsafe_GetIntWithBase__LLJ.Factory().create();
    }

    @Override
    public final Object invoke(Object[] arguments) {
        StaticObject instance = (StaticObject) arguments[0];
        StaticObject arg0 = (StaticObject) arguments[1];
        // The cast unboxes a Long; another boxed type throws ClassCastException.
        long arg1 = (long) arguments[2];
        return node.execute(instance, arg0, arg1);
    }

    @Override
    public final void invokeInlined(VirtualFrame frame, int top, InlinedFrameAccess frameAccess) {
        long arg1 = EspressoFrame.popLong(frame, top - 1);
        // The slot arithmetic covers a four-slot argument block. With top = 5, the long is read
        // via slot 4, the base object from slot 2 and the receiver from slot 1.
        int bci_arg0 = top - 3;
        StaticObject arg0 = EspressoFrame.popObject(frame, bci_arg0);
        int bci_instance = top - 4;
        StaticObject instance = EspressoFrame.popObject(frame, bci_instance);
        frameAccess.pushResult(frame, node.execute(instance, arg0, arg1));
    }
}
