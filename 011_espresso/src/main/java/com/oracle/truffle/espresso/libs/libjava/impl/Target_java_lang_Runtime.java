/*
 * Implements Runtime.maxMemory and Runtime.availableProcessors for the LibJava group by delegating
 * each to a static VM entry point, so neither needs an injected context or VM instance.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.substitutions.EspressoSubstitutions;
import com.oracle.truffle.espresso.substitutions.Substitution;
import com.oracle.truffle.espresso.vm.VM;

@EspressoSubstitutions(value = Runtime.class, group = LibJava.class)
public final class Target_java_lang_Runtime {
    @Substitution
    public static long maxMemory() {
        return VM.JVM_MaxMemory();
    }

    @Substitution
    public static int availableProcessors() {
        return VM.JVM_ActiveProcessorCount();
    }
}
