/*
 * Binds the guest method getType0 of EspressoResolvedJavaField to a substitution that unpacks two
 * arguments and hands them to the caching GetType0 node from the factory class.
 */
package com.oracle.truffle.espresso.substitutions.jvmci;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaField_GetType0__LL extends JavaSubstitution {

    /**
     * The descriptors use JVM type syntax: the result is a JavaType, and the parameters are the
     * receiver object followed by an UnresolvedJavaType.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(
            "getType0",
            "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoResolvedJavaField;",
            "Ljdk/vm/ci/meta/JavaType;",
            new String[]{"Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;", "Ljdk/vm/ci/meta/UnresolvedJavaType;"},
            true,
            LanguageFilter.AlwaysValid.INSTANCE,
            (byte) 0,
            null,
            Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaField_GetType0__LL::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaField_GetType0__LL() {
        super(FACTORY);
    }

    /**
     * Each substitution instance creates its own node through the field initializer, so a new
     * instance starts with empty caches.
     */
    @Node.Child Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaField.GetType0 node = Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaFieldFactory.GetType0NodeGen.create();

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] arguments) {
        // arguments[0] holds the receiver field object and arguments[1] holds the unresolved type;
        // a value of another type makes the cast throw ClassCastException.
        StaticObject field = (StaticObject) arguments[0];
        StaticObject unresolvedType = (StaticObject) arguments[1];
        return node.execute(field, unresolvedType);
    }
}
