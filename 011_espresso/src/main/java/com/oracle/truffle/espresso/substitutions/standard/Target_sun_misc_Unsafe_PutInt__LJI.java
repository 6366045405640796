/*
 * Routes the guest putInt overload that takes a long address and an int, with no base object, to a
 * generated node. The factory identifies the method and creates instances, and invoke unboxes the
 * arguments and calls node.execute.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_sun_misc_Unsafe_PutInt__LJI extends JavaSubstitution {
    /**
     * Descriptor Unsafe, long, int returning void; the byte argument is 0 here, unlike the 2
     * passed by the base-object variants.
     */
    private static final Factory FACTORY = new Factory(
                    Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("putInt"),
                    Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames(),
                    "V",
                    new String[]{"Lsun/misc/Unsafe;", "J", "I"},
                    true,
                    LanguageFilter.AlwaysValid.INSTANCE,
                    (byte) 0,
                    null,
                    Target_sun_misc_Unsafe_PutInt__LJI::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    @Node.Child private Target_sun_misc_Unsafe.PutInt node = Target_sun_misc_UnsafeFactory.PutIntNodeGen.create();

    public Target_sun_misc_Unsafe_PutInt__LJI() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] argsWithReceiver) {
        // Index 0 is the receiver; the Long and Integer casts fail with ClassCastException on any
        // other boxed type.
        StaticObject arg0 = (StaticObject) argsWithReceiver[0];
        long arg1 = (long) argsWithReceiver[1];
        int arg2 = (int) argsWithReceiver[2];
        node.execute(arg0, arg1, arg2);
        // The void target gives no value, so the guest null is returned.
        return StaticObject.NULL;
    }
}
