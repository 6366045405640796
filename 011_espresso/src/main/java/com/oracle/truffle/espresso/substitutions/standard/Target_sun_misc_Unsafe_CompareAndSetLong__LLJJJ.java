/*
 * Routes the guest compareAndSetLong call to a CompareAndSetLong node, using the names listed by
 * SharedUnsafe.INSTANCE. The call takes an Unsafe receiver, an Object and three longs, and returns
 * a boolean. Besides the ordinary invoke path with a boxed argument array, it overrides
 * invokeInlined. That method reads the operands directly from the caller's frame and pushes the
 * result back, so no argument array is built.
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
public final class Target_sun_misc_Unsafe_CompareAndSetLong__LLJJJ extends JavaSubstitution {
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("compareAndSetLong"), Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames(), "Z", new String[]{"Lsun/misc/Unsafe;", "Ljava/lang/Object;", "J", "J", "J"}, true, LanguageFilter.AlwaysValid.INSTANCE, (byte) 2, null, Target_sun_misc_Unsafe_CompareAndSetLong__LLJJJ::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    @Node.Child private Target_sun_misc_Unsafe.CompareAndSetLong node;

    public Target_sun_misc_Unsafe_CompareAndSetLong__LLJJJ() {
        super(FACTORY);
        node = Target_sun_misc_UnsafeFactory.CompareAndSetLongNodeGen.create();
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject arg0 = (StaticObject) args[0];
        StaticObject arg1 = (StaticObject) args[1];
        long arg2 = (long) args[2];
        long arg3 = (long) args[3];
        long arg4 = (long) args[4];
        return node.execute(arg0, arg1, arg2, arg3, arg4);
    }

    @Override
    public final void invokeInlined(VirtualFrame initialFrame, int top, InlinedFrameAccess frameAccess) {
        // Operands are read from the stack below top, where each long spans two slots and each
        // reference one. With top = 10, the three longs are read from slots 9, 7 and 5, the object
        // from slot 3 and the receiver from slot 2, eight slots in all.
        long arg4 = EspressoFrame.popLong(initialFrame, top - 1);
        long arg3 = EspressoFrame.popLong(initialFrame, top - 3);
        long arg2 = EspressoFrame.popLong(initialFrame, top - 5);
        StaticObject arg1 = EspressoFrame.popObject(initialFrame, top - 7);
        StaticObject arg0 = EspressoFrame.popObject(initialFrame, top - 8);
        // The boolean result is pushed as the int 1 or 0.
        frameAccess.pushResult(initialFrame, node.execute(arg0, arg1, arg2, arg3, arg4) ? 1 : 0);
    }
}
