/*
 * Answers Finalizer.isFinalizationEnabled for the guest by returning the VM's static
 * JVM_IsFinalizationEnabled result directly, with no context or arguments.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.substitutions.EspressoSubstitutions;
import com.oracle.truffle.espresso.substitutions.Substitution;
import com.oracle.truffle.espresso.vm.VM;

@EspressoSubstitutions(type = "Ljava/lang/ref/Finalizer;", group = LibJava.class)
public final class Target_java_lang_ref_Finalizer {
    @Substitution
    public static boolean isFinalizationEnabled() {
        return VM.JVM_IsFinalizationEnabled();
    }
}
