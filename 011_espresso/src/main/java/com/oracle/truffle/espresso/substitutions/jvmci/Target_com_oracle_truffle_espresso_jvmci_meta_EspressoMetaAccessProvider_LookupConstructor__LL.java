/*
 * Binds the guest method lookupConstructor of EspressoMetaAccessProvider, which takes a
 * java.lang.reflect.Constructor and returns an EspressoResolvedJavaMethod, to host code. Unlike
 * the plain forwarding substitutions, invoke hands its receiver and Constructor object to a
 * LookupConstructor child node. On its first call that node creates and caches the call nodes it
 * needs. FACTORY and getFactory register the substitution through the collector named in @Collect.
 */
package com.oracle.truffle.espresso.substitutions.jvmci;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

/**
 * <h3>EspressoMetaAccessProvider.lookupConstructor(Constructor) -> EspressoResolvedJavaMethod.</h3>
 * <p>
 */
@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_com_oracle_truffle_espresso_jvmci_meta_EspressoMetaAccessProvider_LookupConstructor__LL extends JavaSubstitution {

    /**
     * The receiver is described as a StaticObject ahead of the Constructor parameter, which is why
     * invoke reads them from args[0] and args[1].
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(
                    "lookupConstructor",
                    "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoMetaAccessProvider;",
                    "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoResolvedJavaMethod;",
                    new String[]{"Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;",
                                    "Ljava/lang/reflect/Constructor;"},
                    true,
                    LanguageFilter.AlwaysValid.INSTANCE,
                    (byte) 0,
                    null,
                    Target_com_oracle_truffle_espresso_jvmci_meta_EspressoMetaAccessProvider_LookupConstructor__LL::new);

    public static JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_com_oracle_truffle_espresso_jvmci_meta_EspressoMetaAccessProvider_LookupConstructor__LL() {
        super(FACTORY);
    }

    /**
     * A new instance from FACTORY also builds a new child node, so a split copy starts
     * unspecialized and keeps its own caches.
     */
    @Override
    public JavaSubstitution split() {
        return FACTORY.create();
    }

    @Node.Child private Target_com_oracle_truffle_espresso_jvmci_meta_EspressoMetaAccessProvider.LookupConstructor node = Target_com_oracle_truffle_espresso_jvmci_meta_EspressoMetaAccessProviderFactory.LookupConstructorNodeGen.create();

    @Override
    public Object invoke(Object[] args) {
        // The casts throw ClassCastException for arguments that are not StaticObjects; the node
        // obtains the context itself, so none is fetched here.
        StaticObject self = (StaticObject) args[0];
        StaticObject method = (StaticObject) args[1];
        return node.execute(self, method);
    }
}
