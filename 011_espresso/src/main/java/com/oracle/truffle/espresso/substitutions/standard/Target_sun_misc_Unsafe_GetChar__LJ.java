/*
 * Substitutes an Unsafe getChar method that takes only a long offset after the receiver, and hands
 * the read to a generated node. getFactory returns the static factory to the collector named in
 * the annotation. invoke unboxes the arguments and calls the node.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_sun_misc_Unsafe_GetChar__LJ extends JavaSubstitution {

    /**
     * In JVM descriptors, return type C is char, and the parameters are the Unsafe receiver and a
     * J (long) offset.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("getChar"),
                    Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames(), "C",
                    new String[]{"Lsun/misc/Unsafe;", "J"}, true, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
                    Target_sun_misc_Unsafe_GetChar__LJ::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_misc_Unsafe_GetChar__LJ() {
        super(FACTORY);
    }

    @Node.Child private Target_sun_misc_Unsafe.GetChar node = Target_sun_misc_UnsafeFactory.GetCharNodeGen.create();

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // args[0] is the receiver. The (long) cast on args[1] throws unless that slot holds a
        // Long.
        StaticObject self = (StaticObject) args[0];
        long offset = (long) args[1];
        return node.execute(self, offset);
    }
}
