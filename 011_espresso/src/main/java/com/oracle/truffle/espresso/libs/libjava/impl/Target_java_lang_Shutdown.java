/*
 * Routes the java.lang.Shutdown natives to the VM: beforeHalt and halt0 each receive an injected
 * VM, and halt0 also gets the calling node as a SubstitutionProfiler and passes its int status
 * straight through to JVM_Halt.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.substitutions.EspressoSubstitutions;
import com.oracle.truffle.espresso.substitutions.Inject;
import com.oracle.truffle.espresso.substitutions.Substitution;
import com.oracle.truffle.espresso.substitutions.SubstitutionProfiler;
import com.oracle.truffle.espresso.vm.VM;

@EspressoSubstitutions(type = "Ljava/lang/Shutdown;", group = LibJava.class)
public final class Target_java_lang_Shutdown {
    @Substitution
    public static void beforeHalt(@Inject VM vm) {
        vm.JVM_BeforeHalt();
    }

    @Substitution
    public static void halt0(int arg, @Inject SubstitutionProfiler node, @Inject VM vm) {
        vm.JVM_Halt(arg, node);
    }
}
