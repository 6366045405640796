/*
 * Binds the guest method NativeEntryPoint.makeDowncallStub to its host implementation, which
 * yields a long ("J") result. invoke pulls seven values from args in descriptor order: the method
 * type, the ABI descriptor, two VMStorage arrays for the input and output registers, the
 * return-buffer flag, the capture-state mask and the second flag. It forwards them with the
 * context and its meta and returns the target's result unchanged.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_jdk_internal_foreign_abi_NativeEntryPoint_makeDowncallStub__LLLLZIZ extends JavaSubstitution {
    /**
     * The descriptor order MethodType, ABIDescriptor, VMStorage[], VMStorage[], Z, I, Z is the
     * exact order invoke reads from args.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory("makeDowncallStub",
            "Ljdk/internal/foreign/abi/NativeEntryPoint;", "J",
            new String[]{"Ljava/lang/invoke/MethodType;", "Ljdk/internal/foreign/abi/ABIDescriptor;",
            "[Ljdk/internal/foreign/abi/VMStorage;", "[Ljdk/internal/foreign/abi/VMStorage;", "Z", "I", "Z"}, false,
            LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
            Target_jdk_internal_foreign_abi_NativeEntryPoint_makeDowncallStub__LLLLZIZ::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_jdk_internal_foreign_abi_NativeEntryPoint_makeDowncallStub__LLLLZIZ() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject methType = (StaticObject) args[0];
        StaticObject abi = (StaticObject) args[1];
        // Both register arrays have the same descriptor, so only their position separates inRegs
        // from outRegs; swapping these slots raises no cast error.
        StaticObject inRegs = (StaticObject) args[2];
        StaticObject outRegs = (StaticObject) args[3];
        // Slots 4 and 6 are both Boolean with slot 5 an Integer between them, which matches the
        // "Z", "I", "Z" tail of the descriptor.
        boolean needReturnBuffer = (Boolean) args[4];
        int captureStateMask = (Integer) args[5];
        boolean needTransPayload = (Boolean) args[6];
        // The meta is read from this same context, so both arguments come from a single context
        // lookup.
        EspressoContext context = getContext();
        return Target_jdk_internal_foreign_abi_NativeEntryPoint.makeDowncallStub(methType, abi, inRegs, outRegs, needReturnBuffer, captureStateMask,
                needTransPayload, context, context.getMeta());
    }
}
