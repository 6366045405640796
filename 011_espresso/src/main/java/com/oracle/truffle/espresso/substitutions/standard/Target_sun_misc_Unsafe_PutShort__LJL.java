/*
 * Handles the guest putShort overload that writes to a raw long address with no base object. It
 * unboxes the receiver, the address and the short, then passes them to a child node, and reports
 * the void result as the guest null object. Only the boxed invoke path is defined here.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_sun_misc_Unsafe_PutShort__LJL extends JavaSubstitution {

    /**
     * Three descriptor entries: the Unsafe receiver, a long address (J) and a short value (S).
     * There is no Object base, so the node's execute takes three values.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(
                    Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("putShort"),
                    Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames(),
                    "V",
                    new String[]{
                                    "Lsun/misc/Unsafe;",
                                    "J",
                                    "S"
                    },
                    true,
                    LanguageFilter.AlwaysValid.INSTANCE,
                    (byte) 0,
                    null,
                    Target_sun_misc_Unsafe_PutShort__LJL::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_misc_Unsafe_PutShort__LJL() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        // A new substitution from FACTORY comes with its own node.
        return FACTORY.create();
    }

    @Node.Child
    private Target_sun_misc_Unsafe.PutShort node = Target_sun_misc_UnsafeFactory.PutShortNodeGen.create();

    @Override
    public final Object invoke(Object[] arguments) {
        final StaticObject arg0 = (StaticObject) arguments[0];
        final long arg1 = ((Long) arguments[1]).longValue();
        // arguments must hold a Long at 1 and a Short at 2; a wrong box type throws
        // ClassCastException, and null throws NullPointerException.
        final short arg2 = ((Short) arguments[2]).shortValue();
        node.execute(arg0, arg1, arg2);
        return StaticObject.NULL;
    }
}
