/*
 * Maps guest calls to objectFieldOffset on sun.misc.Unsafe, which take a java.lang.reflect.Field,
 * onto Target_sun_misc_Unsafe.objectFieldOffset. Names come from SharedUnsafeAppend0. invoke casts
 * the receiver and the guest Field object and passes them with the context's Meta and the
 * language. It returns the helper's result for the J return type.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_sun_misc_Unsafe_objectFieldOffset__LL extends JavaSubstitution {
    /**
     * Unlike objectFieldOffset1, which takes a Class and a field name, this descriptor takes a
     * single reflective Field after the receiver.
     */
    private static final Factory FACTORY = new Factory(Target_sun_misc_Unsafe.SharedUnsafeAppend0.INSTANCE.getMethodNames("objectFieldOffset"), Target_sun_misc_Unsafe.SharedUnsafeAppend0.INSTANCE.substitutionClassNames(), "J", new String[]{"Lsun/misc/Unsafe;", "Ljava/lang/reflect/Field;"}, true, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_sun_misc_Unsafe_objectFieldOffset__LL::new);
    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_misc_Unsafe_objectFieldOffset__LL() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }
    @Override
    public final Object invoke(Object[] args) {
        StaticObject self = (StaticObject) args[0];
        StaticObject field = (StaticObject) args[1];
        EspressoContext context = getContext();
        return Target_sun_misc_Unsafe.objectFieldOffset(self, field, context.getMeta(), getLanguage());
    }
}
