/*
 * Substitutes the static, argument-free JVMCI.initializeRuntime, whose descriptor returns a
 * JVMCIRuntime, by calling Target_jdk_vm_ci_runtime_JVMCI.initializeRuntime with only the current
 * EspressoContext.
 */
package com.oracle.truffle.espresso.substitutions.jvmci;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_jdk_vm_ci_runtime_JVMCI_initializeRuntime__ extends JavaSubstitution {

    /**
     * The parameter array is empty and the boolean flag is false, where the single-argument
     * substitutions alongside pass true.
     */
    private static final Factory FACTORY = new Factory("initializeRuntime", "Ljdk/vm/ci/runtime/JVMCI;", "Ljdk/vm/ci/runtime/JVMCIRuntime;", new String[] {  }, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_jdk_vm_ci_runtime_JVMCI_initializeRuntime__::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_jdk_vm_ci_runtime_JVMCI_initializeRuntime__() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] boxedArguments) {
        // boxedArguments is not read, since the target takes no arguments.
        EspressoContext context = getContext();
        return Target_jdk_vm_ci_runtime_JVMCI.initializeRuntime(context);
    }
}
