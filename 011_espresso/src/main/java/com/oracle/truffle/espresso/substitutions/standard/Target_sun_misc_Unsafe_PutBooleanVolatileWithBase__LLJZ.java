/*
 * Handles the guest putBooleanVolatile method by passing a receiver, a base object, a long offset
 * and a boolean value to a child node that returns nothing. invoke unpacks the four values from a
 * boxed array and returns StaticObject.NULL because the guest method is void. invokeInlined pops
 * the four values off the operand stack and pushes no result.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.nodes.EspressoFrame;
import com.oracle.truffle.espresso.nodes.quick.invoke.inline.InlinedFrameAccess;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_sun_misc_Unsafe_PutBooleanVolatileWithBase__LLJZ extends JavaSubstitution {
    /**
     * The descriptor V marks a void guest method, and Z adds the boolean as the fourth parameter
     * after Unsafe, Object and J.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("putBooleanVolatile"), Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames(), "V", new String[]{"Lsun/misc/Unsafe;", "Ljava/lang/Object;", "J", "Z"}, true, LanguageFilter.AlwaysValid.INSTANCE, (byte) 2, null, Target_sun_misc_Unsafe_PutBooleanVolatileWithBase__LLJZ::new);

    @Node.Child
    private Target_sun_misc_Unsafe.PutBooleanVolatileWithBase node = Target_sun_misc_UnsafeFactory.PutBooleanVolatileWithBaseNodeGen.create();

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_misc_Unsafe_PutBooleanVolatileWithBase__LLJZ() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] __args) {
        StaticObject self = (StaticObject) __args[0];
        StaticObject parameter1 = (StaticObject) __args[1];
        long parameter2 = (long) __args[2];
        // The boolean arrives boxed. A null or non-Boolean element makes this cast throw.
        boolean parameter3 = (boolean) __args[3];
        node.execute(self, parameter1, parameter2, parameter3);
        // The boxed call path still needs a return value, so the null guest reference stands in
        // for the void result.
        return StaticObject.NULL;
    }

    @Override
    public final void invokeInlined(VirtualFrame frame, int top, InlinedFrameAccess inlinedAccess) {
        // On the operand stack a boolean is an int: any non-zero value becomes true. With top =
        // 10, the boolean is read at 9, the long at 8 (its slots are 7 and 8), the base at 6 and
        // the receiver at 5.
        boolean parameter3 = EspressoFrame.popInt(frame, top - 1) != 0;
        long parameter2 = EspressoFrame.popLong(frame, top - 2);
        StaticObject parameter1 = EspressoFrame.popObject(frame, top - 4);
        StaticObject self = EspressoFrame.popObject(frame, top - 5);
        // Nothing is pushed after the call because the guest method returns void.
        node.execute(self, parameter1, parameter2, parameter3);
    }
}
