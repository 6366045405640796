/*
 * Routes the guest putLong overload that takes a long address and a long value, with no base
 * object, to a generated node. The static factory describes the matched method and builds
 * instances; invoke unboxes the argument array and passes the values to node.execute.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_sun_misc_Unsafe_PutLong__LJJ extends JavaSubstitution {
    /**
     * Both parameters after the receiver are "J", so the address and the value share a type and
     * are told apart only by position.
     */
    private static final Factory FACTORY = new Factory(
                    Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("putLong"),
                    Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames(),
                    "V",
                    new String[]{"Lsun/misc/Unsafe;", "J", "J"},
                    true,
                    LanguageFilter.AlwaysValid.INSTANCE,
                    (byte) 0,
                    null,
                    Target_sun_misc_Unsafe_PutLong__LJJ::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    @Node.Child private Target_sun_misc_Unsafe.PutLong node = Target_sun_misc_UnsafeFactory.PutLongNodeGen.create();

    public Target_sun_misc_Unsafe_PutLong__LJJ() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] argsWithReceiver) {
        StaticObject arg0 = (StaticObject) argsWithReceiver[0];
        // Index 1 is the address and index 2 the value; swapping them would still compile, since
        // both unbox from Long.
        long arg1 = (long) argsWithReceiver[1];
        long arg2 = (long) argsWithReceiver[2];
        node.execute(arg0, arg1, arg2);
        // Void target, so the guest null is returned.
        return StaticObject.NULL;
    }
}
