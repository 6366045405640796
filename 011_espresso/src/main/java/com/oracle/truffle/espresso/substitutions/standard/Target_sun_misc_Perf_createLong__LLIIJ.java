/*
 * Routes the guest createLong call to Target_sun_misc_Perf.createLong. The call takes a Perf
 * receiver, a String, two ints and a long, and returns a ByteBuffer. The method names and holder
 * class names come from SharedPerf.INSTANCE, so one factory can match the method under each name
 * and class it lists. invoke casts each boxed argument back to its declared type in order and
 * passes the context's Meta along.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_sun_misc_Perf_createLong__LLIIJ extends JavaSubstitution {
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(Target_sun_misc_Perf.SharedPerf.INSTANCE.getMethodNames("createLong"), Target_sun_misc_Perf.SharedPerf.INSTANCE.substitutionClassNames(), "Ljava/nio/ByteBuffer;", new String[]{"Lsun/misc/Perf;", "Ljava/lang/String;", "I", "I", "J"}, true, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_sun_misc_Perf_createLong__LLIIJ::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_misc_Perf_createLong__LLIIJ() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject arg0 = (StaticObject) args[0];
        StaticObject arg1 = (StaticObject) args[1];
        int arg2 = (int) args[2];
        int arg3 = (int) args[3];
        long arg4 = (long) args[4];
        // Meta is fetched on every call from this node's context rather than kept in a field.
        EspressoContext context = this.getContext();
        return Target_sun_misc_Perf.createLong(arg0, arg1, arg2, arg3, arg4, context.getMeta());
    }
}
