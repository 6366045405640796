/*
 * Binds the guest method UpcallLinker.makeUpcallStub to its host implementation, which returns a
 * long ("J"). invoke reads five values in descriptor order: the target method handle, the ABI
 * descriptor, the CallRegs object, the return-buffer flag and the return-buffer size. It forwards
 * them with the current context and its meta and hands the result back unchanged.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_jdk_internal_foreign_abi_UpcallLinker_makeUpcallStub__LLLZJ extends JavaSubstitution {
    /**
     * The nested type is written with "$" (UpcallLinker$CallRegs), as JVM descriptors require for
     * inner classes.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory("makeUpcallStub",
            "Ljdk/internal/foreign/abi/UpcallLinker;", "J",
            new String[]{"Ljava/lang/invoke/MethodHandle;", "Ljdk/internal/foreign/abi/ABIDescriptor;",
            "Ljdk/internal/foreign/abi/UpcallLinker$CallRegs;", "Z", "J"}, false, LanguageFilter.AlwaysValid.INSTANCE,
            (byte) 0, null, Target_jdk_internal_foreign_abi_UpcallLinker_makeUpcallStub__LLLZJ::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_jdk_internal_foreign_abi_UpcallLinker_makeUpcallStub__LLLZJ() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject targetMh = (StaticObject) args[0];
        StaticObject abi = (StaticObject) args[1];
        StaticObject ctxRegs = (StaticObject) args[2];
        // The flag and the size travel separately; this layer only unboxes them, and any rule
        // linking them is up to the target.
        boolean needReturnBuffer = (Boolean) args[3];
        long returnBufferSize = (Long) args[4];
        EspressoContext context = getContext();
        // The context and its meta are passed last, after the five guest arguments.
        return Target_jdk_internal_foreign_abi_UpcallLinker.makeUpcallStub(targetMh, abi, ctxRegs, needReturnBuffer, returnBufferSize, context,
                context.getMeta());
    }
}
