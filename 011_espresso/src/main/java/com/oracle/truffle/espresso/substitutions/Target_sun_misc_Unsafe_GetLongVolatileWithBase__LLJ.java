/*
 * Routes the Unsafe getLongVolatile(Object, long) call to a generated GetLongVolatileWithBase
 * node, which returns a long (descriptor J). invoke handles boxed argument arrays. invokeInlined,
 * enabled by inlineInBytecode, pops the same arguments from the operand stack and pushes the
 * node's long result through the InlinedFrameAccess.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.nodes.EspressoFrame;
import com.oracle.truffle.espresso.nodes.quick.invoke.inline.InlinedFrameAccess;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_sun_misc_Unsafe_GetLongVolatileWithBase__LLJ extends JavaSubstitution {

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            // J appears twice with distinct roles: once as the return descriptor and once as the
            // last parameter, the offset.
            super("getLongVolatile", "Target_sun_misc_Unsafe", "J", new String[]{"Lsun/misc/Unsafe;", "Ljava/lang/Object;", "J"}, true);
        }

        @Override
        public final String[] getMethodNames() {
            // The name lookup is keyed by getLongVolatile, not getLong.
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("getLongVolatile");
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
            return new Target_sun_misc_Unsafe_GetLongVolatileWithBase__LLJ();
        }
    }

    /**
     * Each instance has its own child node, so each instance specializes independently.
     */
    @Node.Child private Target_sun_misc_Unsafe.GetLongVolatileWithBase node = Target_sun_misc_UnsafeFactory.GetLongVolatileWithBaseNodeGen.create();

    private Target_sun_misc_Unsafe_GetLongVolatileWithBase__LLJ() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Target_sun_misc_Unsafe_GetLongVolatileWithBase__LLJ.Factory().create();
    }

    @Override
    public final Object invoke(Object[] arguments) {
        StaticObject instance = (StaticObject) arguments[0];
        StaticObject arg0 = (StaticObject) arguments[1];
        // The offset must arrive boxed as a Long, or the cast throws ClassCastException.
        long arg1 = (long) arguments[2];
        return node.execute(instance, arg0, arg1);
    }

    @Override
    public final void invokeInlined(VirtualFrame frame, int top, InlinedFrameAccess frameAccess) {
        // The long is popped before the objects. With top = 8 it is read via slot 7, which leaves
        // the base at slot 5 and the receiver at slot 4.
        long arg1 = EspressoFrame.popLong(frame, top - 1);
        int bci_arg0 = top - 3;
        StaticObject arg0 = EspressoFrame.popObject(frame, bci_arg0);
        int bci_instance = top - 4;
        StaticObject instance = EspressoFrame.popObject(frame, bci_instance);
        frameAccess.pushResult(frame, node.execute(instance, arg0, arg1));
    }
}
