/*
 * Maps the guest putInt overload that takes an Unsafe receiver, a base object, a long offset and
 * an int onto a generated node. The static factory carries the matching names and descriptor and
 * builds instances. invoke unboxes an argument array, invokeInlined pops the same values from the
 * caller's frame, and both forward them to node.execute in declaration order.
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
public final class Target_sun_misc_Unsafe_PutIntWithBase__LLJI extends JavaSubstitution {
    /**
     * Matched by name "putInt" from the shared helper and the descriptor Unsafe, Object, long, int
     * returning void.
     */
    private static final Factory FACTORY = new Factory(
                    Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("putInt"),
                    Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames(),
                    "V",
                    new String[]{"Lsun/misc/Unsafe;", "Ljava/lang/Object;", "J", "I"},
                    true,
                    LanguageFilter.AlwaysValid.INSTANCE,
                    (byte) 2,
                    null,
                    Target_sun_misc_Unsafe_PutIntWithBase__LLJI::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    /**
     * Child node adopted by Truffle; each substitution instance holds its own generated node.
     */
    @Node.Child private Target_sun_misc_Unsafe.PutIntWithBase node = Target_sun_misc_UnsafeFactory.PutIntWithBaseNodeGen.create();

    public Target_sun_misc_Unsafe_PutIntWithBase__LLJI() {
        super(FACTORY);
    }

    /**
     * Returns a new instance from the factory instead of this one.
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
        // Unboxing casts: the slots must hold a Long and an Integer, or a ClassCastException
        // follows.
        int arg3 = (int) argsWithReceiver[3];
        node.execute(arg0, arg1, arg2, arg3);
        // Nothing is produced by the void target, so the guest null is returned.
        return StaticObject.NULL;
    }

    @Override
    @SuppressWarnings("unused")
    public final void invokeInlined(VirtualFrame frame, int top, InlinedFrameAccess frameAccess) {
        // Slots are read from the highest one down. The two-slot long sits at top - 3 and top - 2,
        // so with top = 8 the int is at 7, the long at 6, the base at 4 and the receiver at 3.
        int arg3 = EspressoFrame.popInt(frame, top - 1);
        long arg2 = EspressoFrame.popLong(frame, top - 2);
        StaticObject arg1 = EspressoFrame.popObject(frame, top - 4);
        StaticObject arg0 = EspressoFrame.popObject(frame, top - 5);
        node.execute(arg0, arg1, arg2, arg3);
    }
}
