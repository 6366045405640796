/*
 * Supplies the host body for Throwable.fillInStackTrace. The throwing object and its int argument
 * pass unchanged to the VM's JVM_FillInStackTrace, and whatever that returns becomes the guest
 * result.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.EspressoSubstitutions;
import com.oracle.truffle.espresso.substitutions.Inject;
import com.oracle.truffle.espresso.substitutions.JavaType;
import com.oracle.truffle.espresso.substitutions.Substitution;

@EspressoSubstitutions(value = Throwable.class, group = LibJava.class)
public final class Target_java_lang_Throwable {
    /**
     * hasReceiver makes self the guest receiver. The context is injected, so the guest supplies
     * only self and one int.
     */
    @Substitution(hasReceiver = true)
    public static @JavaType(Throwable.class) StaticObject fillInStackTrace(@JavaType(Throwable.class) StaticObject self, int dummy, @Inject EspressoContext ctx) {
        return ctx.getVM().JVM_FillInStackTrace(self, dummy);
    }
}
