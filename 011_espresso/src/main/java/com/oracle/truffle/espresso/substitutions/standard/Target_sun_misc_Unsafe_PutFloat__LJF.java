/*
 * Routes the guest putFloat overload that takes a long address and a float, with no base object,
 * to a generated node. The static factory describes the matched method and constructs instances,
 * and invoke unboxes the argument array and passes the values to node.execute.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_sun_misc_Unsafe_PutFloat__LJF extends JavaSubstitution {
    /**
     * No Object base appears here, so the descriptor is Unsafe, long, float, and the byte argument
     * is 0 where the base-object variants pass 2.
     */
    private static final Factory FACTORY = new Factory(
                    Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("putFloat"),
                    Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames(),
                    "V",
                    new String[]{"Lsun/misc/Unsafe;", "J", "F"},
                    true,
                    LanguageFilter.AlwaysValid.INSTANCE,
                    (byte) 0,
                    null,
                    Target_sun_misc_Unsafe_PutFloat__LJF::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    @Node.Child private Target_sun_misc_Unsafe.PutFloat node = Target_sun_misc_UnsafeFactory.PutFloatNodeGen.create();

    public Target_sun_misc_Unsafe_PutFloat__LJF() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] argsWithReceiver) {
        // Index 0 is the Unsafe receiver; the casts unbox a Long and a Float, so any other boxed
        // type fails with ClassCastException.
        StaticObject arg0 = (StaticObject) argsWithReceiver[0];
        long arg1 = (long) argsWithReceiver[1];
        float arg2 = (float) argsWithReceiver[2];
        node.execute(arg0, arg1, arg2);
        // Void target, so the guest null stands in as the return value.
        return StaticObject.NULL;
    }
}
