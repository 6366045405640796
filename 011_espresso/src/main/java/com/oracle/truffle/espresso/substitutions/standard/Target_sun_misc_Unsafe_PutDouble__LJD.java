/*
 * Substitutes the sun.misc.Unsafe putDouble variant that takes a long address and a double, with
 * no base object. invoke unboxes the three arguments and passes them to a PutDouble node; this
 * class defines no inlined path.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_sun_misc_Unsafe_PutDouble__LJD extends JavaSubstitution {

    /**
     * Uses the putDouble names with a void return and descriptors for the receiver, the long and
     * the double. The byte argument is 0, matching the other address-only forms.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(
        Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("putDouble"),
        Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames(),
        "V",
        new String[]{
            "Lsun/misc/Unsafe;",
            "J",
            "D",
        },
        true,
        LanguageFilter.AlwaysValid.INSTANCE,
        (byte)0,
        null,
        Target_sun_misc_Unsafe_PutDouble__LJD::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    /**
     * Generated node that performs the address-based double store.
     */
    @Node.Child private Target_sun_misc_Unsafe.PutDouble node = Target_sun_misc_UnsafeFactory.PutDoubleNodeGen.create();

    public Target_sun_misc_Unsafe_PutDouble__LJD() {
        super(FACTORY);
    }

    /**
     * Returns a new instance from the factory rather than this one.
     */
    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    /**
     * The double cast unboxes a Double, so a null or differently boxed entry throws. The void
     * result is reported as StaticObject.NULL.
     */
    @Override
    public final Object invoke(Object[] args) {
        StaticObject arg0 = (StaticObject) args[0];
        long arg1 = (long) args[1];
        double arg2 = (double) args[2];
        node.execute(arg0, arg1, arg2);
        return StaticObject.NULL;
    }
}
