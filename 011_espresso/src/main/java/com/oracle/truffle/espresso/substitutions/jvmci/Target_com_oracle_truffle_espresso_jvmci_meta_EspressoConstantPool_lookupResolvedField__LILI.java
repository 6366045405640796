/*
 * Maps guest calls of EspressoConstantPool.lookupResolvedField onto host code. invoke unpacks four
 * boxed arguments (receiver, index, accessing method, opcode) and passes them with the context to
 * the static lookupResolvedField of the target class, whose result becomes the
 * EspressoResolvedJavaField return value.
 */
package com.oracle.truffle.espresso.substitutions.jvmci;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantPool_lookupResolvedField__LILI
        extends JavaSubstitution {
    /**
     * The third parameter is declared as EspressoResolvedJavaMethod, which invoke receives as a
     * StaticObject; the opcode comes last here, unlike lookupResolvedMethod where it precedes the
     * method.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory("lookupResolvedField",
            "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoConstantPool;",
            "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoResolvedJavaField;",
            new String[]{"Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;", "I",
            "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoResolvedJavaMethod;", "I"}, true,
            LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
            Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantPool_lookupResolvedField__LILI::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantPool_lookupResolvedField__LILI() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject self = (StaticObject) args[0];
        int index = (Integer) args[1];
        // The accessing method is cast to StaticObject only; its guest type is not checked in this
        // class.
        StaticObject accessingMethod = (StaticObject) args[2];
        int opcode = (Integer) args[3];
        EspressoContext context = getContext();
        // Argument order here follows this class's descriptor, not the order used by
        // lookupResolvedMethod.
        return Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantPool.lookupResolvedField(self, index,
                accessingMethod, opcode, context);
    }
}
