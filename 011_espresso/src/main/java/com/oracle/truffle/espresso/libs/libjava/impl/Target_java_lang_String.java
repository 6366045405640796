/*
 * Implements String.intern for LibJava by handing the receiver string to the VM's JVM_InternString
 * through the injected context. hasReceiver marks self as the instance the method was called on.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.EspressoSubstitutions;
import com.oracle.truffle.espresso.substitutions.Inject;
import com.oracle.truffle.espresso.substitutions.JavaType;
import com.oracle.truffle.espresso.substitutions.Substitution;

@EspressoSubstitutions(value = String.class, group = LibJava.class)
public final class Target_java_lang_String {
    @Substitution(hasReceiver = true)
    public static @JavaType(String.class) StaticObject intern(@JavaType(String.class) StaticObject self,
                    @Inject EspressoContext ctx) {
        // The returned string is the canonical interned instance, which may be a different object
        // from self.
        return ctx.getVM().JVM_InternString(self);
    }
}
