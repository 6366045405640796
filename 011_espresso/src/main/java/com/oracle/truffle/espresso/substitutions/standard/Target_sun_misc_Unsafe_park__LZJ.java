/*
 * Forwards the guest park call, which takes an Unsafe receiver, a boolean and a long and returns
 * void, to Target_sun_misc_Unsafe.park. The factory records those descriptors. invoke unboxes the
 * arguments in that order and passes them on with the context's Meta and this node, then returns
 * the guest null object.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_sun_misc_Unsafe_park__LZJ extends JavaSubstitution {
    private static final Factory FACTORY = new JavaSubstitution.Factory(Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("park"),
                    Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames(), "V",
                    new String[]{"Lsun/misc/Unsafe;", "Z", "J"}, true, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
                    Target_sun_misc_Unsafe_park__LZJ::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_misc_Unsafe_park__LZJ() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @SuppressWarnings("unused")
    @Override
    public final Object invoke(Object[] arguments) {
        StaticObject self = (StaticObject) arguments[0];
        // Slots follow the descriptor order, so index 1 must hold a Boolean and index 2 a Long:
        // {unsafe, true, 500L} gives isAbsolute true and time 500, while a boxed Integer at index
        // 2 fails the cast.
        boolean isAbsolute = (boolean) arguments[1];
        long time = (long) arguments[2];
        EspressoContext context = getContext();
        Target_sun_misc_Unsafe.park(self, isAbsolute, time, context.getMeta(), this);
        return StaticObject.NULL;
    }
}
