/*
 * Routes the getByte method of sun.misc.Unsafe that takes only a long, with names taken from
 * SharedUnsafe, to a child node that returns a byte for the receiver and that long. The factory
 * records the signature and builds instances. Calls arrive only through invoke, as a boxed
 * argument array.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_sun_misc_Unsafe_GetByte__LJ extends JavaSubstitution {

    /**
     * "B" is the byte return, and the parameters are just the receiver and one long, unlike the
     * variants with a base object.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("getByte"),
                        Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames(), "B",
                        new String[]{"Lsun/misc/Unsafe;", "J"}, true, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
                        Target_sun_misc_Unsafe_GetByte__LJ::new);

    /**
     * Each instance creates its own node, so split copies stay separate.
     */
    @Node.Child private Target_sun_misc_Unsafe.GetByte node = Target_sun_misc_UnsafeFactory.GetByteNodeGen.create();

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_misc_Unsafe_GetByte__LJ() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        // Creating through the factory gives a new instance with a fresh child node.
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        final StaticObject arg0 = (StaticObject) args[0];
        // The long comes boxed in the array, and this cast unboxes it.
        final long arg1 = (long) args[1];
        byte result = node.execute(arg0, arg1);
        // The byte is boxed on return because invoke returns Object.
        return result;
    }
}
