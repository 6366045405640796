/*
 * Declares, through @EspressoSubstitutions, a LibJava substitution for NullPointerException whose
 * one method obtains the extended message from the VM.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.EspressoSubstitutions;
import com.oracle.truffle.espresso.substitutions.Inject;
import com.oracle.truffle.espresso.substitutions.JavaType;
import com.oracle.truffle.espresso.substitutions.Substitution;
import com.oracle.truffle.espresso.vm.VM;

@EspressoSubstitutions(group = LibJava.class, value = NullPointerException.class)
public final class Target_java_lang_NullPointerException {

    /**
     * hasReceiver is true, so self is the exception itself. The VM is injected rather than passed
     * by the caller, and the result is whatever JVM_GetExtendedNPEMessage returns.
     */
    @Substitution(hasReceiver = true)
    public static @JavaType(String.class) StaticObject getExtendedNPEMessage(
                    @JavaType(Throwable.class) StaticObject self,
                    @Inject VM vm) {
        return vm.JVM_GetExtendedNPEMessage(self);
    }
}
