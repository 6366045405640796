/*
 * Binds the guest method Unsafe.unalignedAccess0, a no-argument boolean method, to the host helper
 * Target_sun_misc_Unsafe.unalignedAccess0. The static FACTORY carries the signature and is shared
 * by getFactory, the constructor and split. invoke unpacks the receiver and delegates to the
 * helper.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_sun_misc_Unsafe_unalignedAccess0__L extends JavaSubstitution {

    private static final JavaSubstitution.Factory FACTORY;

    static {
        // The method names and holder classes come from Unsafe11.INSTANCE. "Z" is the JVM
        // descriptor for a boolean return, and the single parameter descriptor is the Unsafe
        // receiver type.
        FACTORY = new JavaSubstitution.Factory(
                        Target_sun_misc_Unsafe.Unsafe11.INSTANCE.getMethodNames("unalignedAccess0"),
                        Target_sun_misc_Unsafe.Unsafe11.INSTANCE.substitutionClassNames(),
                        "Z",
                        new String[]{"Lsun/misc/Unsafe;"},
                        true,
                        LanguageFilter.AlwaysValid.INSTANCE,
                        (byte) 0,
                        null,
                        Target_sun_misc_Unsafe_unalignedAccess0__L::new);
    }

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_misc_Unsafe_unalignedAccess0__L() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    /**
     * <h3>boolean Unsafe.unalignedAccess0()</h3>
     */
    @Override
    public final Object invoke(Object[] args) {
        // args[0] is the receiver; a value that is not a StaticObject throws ClassCastException
        // here, before the helper runs.
        StaticObject self = (StaticObject) args[0];
        return Target_sun_misc_Unsafe.unalignedAccess0(self);
    }
}
