/*
 * Routes the guest method raise(Signal) on sun/misc/Signal to Target_sun_misc_Signal.raise with
 * the context's Meta. It sits under the same VersionFilter.Java8OrEarlier gate as the findSignal
 * and handle substitutions.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.Substitution;
import com.oracle.truffle.espresso.substitutions.VersionFilter;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_sun_misc_Signal_raise__L extends JavaSubstitution {
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory("raise", "Lsun/misc/Signal;", "V", new String[]{"Lsun/misc/Signal;"}, false, VersionFilter.Java8OrEarlier.INSTANCE, (byte) 0, null, Target_sun_misc_Signal_raise__L::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_misc_Signal_raise__L() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject arg0 = (StaticObject) args[0];
        EspressoContext context = this.getContext();
        // raise is void in the guest, so after the static call the wrapper hands back the guest
        // null reference; an exception thrown by raise propagates out of invoke unchanged.
        Target_sun_misc_Signal.raise(arg0, context.getMeta());
        return StaticObject.NULL;
    }
}
