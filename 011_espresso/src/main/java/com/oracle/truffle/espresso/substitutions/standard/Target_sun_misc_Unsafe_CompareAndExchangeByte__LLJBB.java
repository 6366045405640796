/*
 * Routes the guest compareAndExchangeByte call to a CompareAndExchangeByte node built in the
 * constructor. The call takes an Unsafe receiver, an Object, a long and two bytes, and returns a
 * byte. Method and holder names come from SharedUnsafe.INSTANCE, so the one factory matches the
 * method under each name and class listed there. invoke casts the five boxed arguments in
 * declaration order and returns the node's byte result boxed.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_sun_misc_Unsafe_CompareAndExchangeByte__LLJBB extends JavaSubstitution {
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("compareAndExchangeByte"), Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames(), "B", new String[]{"Lsun/misc/Unsafe;", "Ljava/lang/Object;", "J", "B", "B"}, true, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_sun_misc_Unsafe_CompareAndExchangeByte__LLJBB::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    @Node.Child private Target_sun_misc_Unsafe.CompareAndExchangeByte node;

    public Target_sun_misc_Unsafe_CompareAndExchangeByte__LLJBB() {
        super(FACTORY);
        // Each instance owns its node, and split builds a new instance, so copies made by split do
        // not share specialization state.
        node = Target_sun_misc_UnsafeFactory.CompareAndExchangeByteNodeGen.create();
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject arg0 = (StaticObject) args[0];
        StaticObject arg1 = (StaticObject) args[1];
        long arg2 = (long) args[2];
        byte arg3 = (byte) args[3];
        byte arg4 = (byte) args[4];
        return node.execute(arg0, arg1, arg2, arg3, arg4);
    }
}
