/*
 * Replaces the guest copyMemory call that takes base objects for both source and destination, with
 * names from SharedUnsafeAppend0. invoke unboxes six values and hands them to the static
 * Target_sun_misc_Unsafe.copyMemory, together with the language from getLanguage and the context's
 * Meta. The guest method is void, so the guest null object is returned once the copy call ends.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_sun_misc_Unsafe_copyMemory__LLJLJJ extends JavaSubstitution {

    /**
     * Following the sun.misc.Unsafe signature, the entries after the receiver are the source base,
     * source offset, destination base, destination offset and byte count.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(
                    Target_sun_misc_Unsafe.SharedUnsafeAppend0.INSTANCE.getMethodNames("copyMemory"),
                    Target_sun_misc_Unsafe.SharedUnsafeAppend0.INSTANCE.substitutionClassNames(),
                    "V",
                    new String[]{
                                    "Lsun/misc/Unsafe;",
                                    "Ljava/lang/Object;",
                                    "J",
                                    "Ljava/lang/Object;",
                                    "J",
                                    "J"
                    },
                    true,
                    LanguageFilter.AlwaysValid.INSTANCE,
                    (byte) 0,
                    null,
                    Target_sun_misc_Unsafe_copyMemory__LLJLJJ::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_misc_Unsafe_copyMemory__LLJLJJ() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        // A split returns a new substitution built by FACTORY.
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] arguments) {
        final StaticObject arg0 = (StaticObject) arguments[0];
        final StaticObject arg1 = (StaticObject) arguments[1];
        // Array order is fixed by the descriptor: 0 receiver, 1 and 2 source base and offset, 3
        // and 4 destination base and offset, 5 length. Each Long must be non-null, or unboxing
        // throws NullPointerException.
        final long arg2 = ((Long) arguments[2]).longValue();
        final StaticObject arg3 = (StaticObject) arguments[3];
        final long arg4 = ((Long) arguments[4]).longValue();
        final long arg5 = ((Long) arguments[5]).longValue();
        EspressoContext context = getContext();
        // Unlike the single-value calls, this one also receives the language object as well as
        // Meta.
        Target_sun_misc_Unsafe.copyMemory(arg0, arg1, arg2, arg3, arg4, arg5, getLanguage(), context.getMeta());
        // The void result is reported as the guest null object.
        return StaticObject.NULL;
    }
}
