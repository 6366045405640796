/*
 * Routes the guest compareAndExchangeLong call to a CompareAndExchangeLong node created for each
 * instance. The call takes an Unsafe receiver, an Object and three longs, and returns a long.
 * Unlike the byte variant, its method and class names are taken from Unsafe11.INSTANCE rather than
 * SharedUnsafe.INSTANCE.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_sun_misc_Unsafe_CompareAndExchangeLong__LLJJJ extends JavaSubstitution {
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(Target_sun_misc_Unsafe.Unsafe11.INSTANCE.getMethodNames("compareAndExchangeLong"), Target_sun_misc_Unsafe.Unsafe11.INSTANCE.substitutionClassNames(), "J", new String[]{"Lsun/misc/Unsafe;", "Ljava/lang/Object;", "J", "J", "J"}, true, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_sun_misc_Unsafe_CompareAndExchangeLong__LLJJJ::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    @Node.Child private Target_sun_misc_Unsafe.CompareAndExchangeLong node;

    public Target_sun_misc_Unsafe_CompareAndExchangeLong__LLJJJ() {
        super(FACTORY);
        node = Target_sun_misc_UnsafeFactory.CompareAndExchangeLongNodeGen.create();
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    /**
     * The five arguments are unboxed from args in declaration order; a boxed value of the wrong
     * type fails its cast with a ClassCastException before the node runs.
     */
    @Override
    public final Object invoke(Object[] args) {
        StaticObject arg0 = (StaticObject) args[0];
        StaticObject arg1 = (StaticObject) args[1];
        long arg2 = (long) args[2];
        long arg3 = (long) args[3];
        long arg4 = (long) args[4];
        return node.execute(arg0, arg1, arg2, arg3, arg4);
    }
}
