/*
 * Binds the guest putObjectVolatile overload that takes an Unsafe receiver, a base object, a long
 * offset and an object value to a generated node. Unlike the primitive variants, the factory takes
 * its names from the object-access helper. invoke unpacks a boxed array and invokeInlined pops
 * from the caller's stack; both call node.execute with the four values in declaration order.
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
public final class Target_sun_misc_Unsafe_PutObjectVolatileWithBase__LLJL extends JavaSubstitution {
    /**
     * The names come from SharedUnsafeObjectAccessToReference rather than SharedUnsafe; the
     * descriptor is Unsafe, Object, long, Object returning void.
     */
    private static final Factory FACTORY = new Factory(
                    Target_sun_misc_Unsafe.SharedUnsafeObjectAccessToReference.INSTANCE.getMethodNames("putObjectVolatile"),
                    Target_sun_misc_Unsafe.SharedUnsafeObjectAccessToReference.INSTANCE.substitutionClassNames(),
                    "V",
                    new String[]{"Lsun/misc/Unsafe;", "Ljava/lang/Object;", "J", "Ljava/lang/Object;"},
                    true,
                    LanguageFilter.AlwaysValid.INSTANCE,
                    (byte) 2,
                    null,
                    Target_sun_misc_Unsafe_PutObjectVolatileWithBase__LLJL::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    /**
     * Truffle child, so the generated node is adopted into this instance's tree.
     */
    @Node.Child private Target_sun_misc_Unsafe.PutObjectVolatileWithBase node = Target_sun_misc_UnsafeFactory.PutObjectVolatileWithBaseNodeGen.create();

    public Target_sun_misc_Unsafe_PutObjectVolatileWithBase__LLJL() {
        super(FACTORY);
    }

    /**
     * Produces another instance through the factory instead of sharing this one.
     */
    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] argsWithReceiver) {
        StaticObject arg0 = (StaticObject) argsWithReceiver[0];
        StaticObject arg1 = (StaticObject) argsWithReceiver[1];
        long arg2 = (long) argsWithReceiver[2];
        // Both the base and the stored value are cast to StaticObject, so each array element must
        // already be a guest object.
        StaticObject arg3 = (StaticObject) argsWithReceiver[3];
        node.execute(arg0, arg1, arg2, arg3);
        // The target is void, so the guest null is returned.
        return StaticObject.NULL;
    }

    @Override
    @SuppressWarnings("unused")
    public final void invokeInlined(VirtualFrame frame, int top, InlinedFrameAccess frameAccess) {
        // The stored value is popped first as an object at top - 1. The long covers top - 3 and
        // top - 2, so with top = 12 the value is at 11, the long at 10, the base at 8 and the
        // receiver at 7.
        StaticObject arg3 = EspressoFrame.popObject(frame, top - 1);
        long arg2 = EspressoFrame.popLong(frame, top - 2);
        StaticObject arg1 = EspressoFrame.popObject(frame, top - 4);
        StaticObject arg0 = EspressoFrame.popObject(frame, top - 5);
        node.execute(arg0, arg1, arg2, arg3);
    }
}
