/*
 * Routes the guest setMemory method, which takes an Unsafe receiver, an Object, two longs and a
 * byte, to Target_sun_misc_Unsafe.setMemory, with names from the SharedUnsafeAppend0 instance.
 * invoke unboxes the five arguments in descriptor order and forwards them together with the
 * context's Meta and the language. It returns the guest null object for the void result.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_sun_misc_Unsafe_setMemory__LLJJB extends JavaSubstitution {
    private static final Factory FACTORY = new JavaSubstitution.Factory(Target_sun_misc_Unsafe.SharedUnsafeAppend0.INSTANCE.getMethodNames("setMemory"),
                    Target_sun_misc_Unsafe.SharedUnsafeAppend0.INSTANCE.substitutionClassNames(), "V",
                    new String[]{"Lsun/misc/Unsafe;", "Ljava/lang/Object;", "J", "J", "B"}, true,
                    LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_sun_misc_Unsafe_setMemory__LLJJB::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_misc_Unsafe_setMemory__LLJJB() {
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
        StaticObject o = (StaticObject) arguments[1];
        long offset = (long) arguments[2];
        long bytes = (long) arguments[3];
        // Index 4 must hold a boxed Byte: {unsafe, arr, 16L, 8L, (byte) 5} gives offset 16, bytes
        // 8 and value 5, and an Integer there would fail the cast.
        byte value = (byte) arguments[4];
        EspressoContext context = getContext();
        Target_sun_misc_Unsafe.setMemory(self, o, offset, bytes, value, context.getMeta(), getLanguage());
        return StaticObject.NULL;
    }
}
