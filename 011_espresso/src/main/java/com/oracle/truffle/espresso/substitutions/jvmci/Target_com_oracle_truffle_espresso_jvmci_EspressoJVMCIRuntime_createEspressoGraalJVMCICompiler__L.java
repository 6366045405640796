/*
 * Exposes EspressoJVMCIRuntime.createEspressoGraalJVMCICompiler as a Java substitution. It has no
 * child node. invoke takes the receiver and the current EspressoContext and calls the static
 * implementation directly, returning its result as the compiler object.
 */
package com.oracle.truffle.espresso.substitutions.jvmci;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_com_oracle_truffle_espresso_jvmci_EspressoJVMCIRuntime_createEspressoGraalJVMCICompiler__L extends JavaSubstitution {

    /**
     * Describes one parameter, the receiver, and a JVMCICompiler return type.
     */
    private static final Factory FACTORY = new Factory("createEspressoGraalJVMCICompiler", "Lcom/oracle/truffle/espresso/jvmci/EspressoJVMCIRuntime;", "Ljdk/vm/ci/runtime/JVMCICompiler;", new String[]{
                    "Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;"}, true, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_com_oracle_truffle_espresso_jvmci_EspressoJVMCIRuntime_createEspressoGraalJVMCICompiler__L::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_com_oracle_truffle_espresso_jvmci_EspressoJVMCIRuntime_createEspressoGraalJVMCICompiler__L() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        com.oracle.truffle.espresso.runtime.staticobject.StaticObject self = (com.oracle.truffle.espresso.runtime.staticobject.StaticObject) args[0];
        // The context is looked up on each call and passed explicitly to the static
        // implementation.
        EspressoContext context = getContext();
        return Target_com_oracle_truffle_espresso_jvmci_EspressoJVMCIRuntime.createEspressoGraalJVMCICompiler(self, context);
    }
}
