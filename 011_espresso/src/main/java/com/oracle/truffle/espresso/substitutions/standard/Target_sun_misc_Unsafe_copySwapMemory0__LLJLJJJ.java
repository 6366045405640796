/*
 * Replaces the guest copySwapMemory0 call, with names from SharedUnsafe. It takes the same source
 * and destination pairs as copyMemory, plus one more long. invoke unboxes seven values and calls
 * the static Target_sun_misc_Unsafe.copySwapMemory0 with them, getLanguage() and the context's
 * Meta. It then returns the guest null object, since the descriptor declares void.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_sun_misc_Unsafe_copySwapMemory0__LLJLJJJ extends JavaSubstitution {

    /**
     * After the receiver come the source base and offset, the destination base and offset, then
     * two longs. In the JDK's copySwapMemory0 these are the byte count and the element size.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(
                    Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("copySwapMemory0"),
                    Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames(),
                    "V",
                    new String[]{
                                    "Lsun/misc/Unsafe;",
                                    "Ljava/lang/Object;",
                                    "J",
                                    "Ljava/lang/Object;",
                                    "J",
                                    "J",
                                    "J"
                    },
                    true,
                    LanguageFilter.AlwaysValid.INSTANCE,
                    (byte) 0,
                    null,
                    Target_sun_misc_Unsafe_copySwapMemory0__LLJLJJJ::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_misc_Unsafe_copySwapMemory0__LLJLJJJ() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        // A split creates a new substitution from FACTORY.
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] arguments) {
        final StaticObject arg0 = (StaticObject) arguments[0];
        final StaticObject arg1 = (StaticObject) arguments[1];
        final long arg2 = ((Long) arguments[2]).longValue();
        final StaticObject arg3 = (StaticObject) arguments[3];
        final long arg4 = ((Long) arguments[4]).longValue();
        final long arg5 = ((Long) arguments[5]).longValue();
        // Indices 4, 5 and 6 are all boxed Longs; a null among them throws NullPointerException
        // before any memory is touched.
        final long arg6 = ((Long) arguments[6]).longValue();
        EspressoContext context = getContext();
        // The language and Meta go last, after the seven guest values, in the same order as
        // copyMemory.
        Target_sun_misc_Unsafe.copySwapMemory0(arg0, arg1, arg2, arg3, arg4, arg5, arg6, getLanguage(), context.getMeta());
        // The void result is reported as the guest null object.
        return StaticObject.NULL;
    }
}
