/*
 * Substitutes findArrayClass for EspressoResolvedArrayType. It rejects a non-positive dimension
 * count, resolves the Class mirror to its Klass, asks that Klass for its array Klass at the given
 * count and returns that array Klass's mirror.
 */
package com.oracle.truffle.espresso.substitutions.jvmci;

import com.oracle.truffle.espresso.impl.ArrayKlass;
import com.oracle.truffle.espresso.impl.Klass;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.EspressoSubstitutions;
import com.oracle.truffle.espresso.substitutions.Inject;
import com.oracle.truffle.espresso.substitutions.JavaType;
import com.oracle.truffle.espresso.substitutions.Substitution;

@EspressoSubstitutions
final class Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedArrayType {
    private Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedArrayType() {
    }

    @Substitution
    @JavaType(Class.class)
    public static StaticObject findArrayClass(@JavaType(Class.class) StaticObject base, int dimensionsDelta, @Inject EspressoContext context) {
        // The assert checks only when assertions are on that internal JVMCI is enabled.
        assert context.getLanguage().isInternalJVMCIEnabled();
        Meta meta = context.getMeta();
        // A delta of zero or less raises IllegalArgumentException in the guest before any lookup:
        // delta 0 is rejected, while delta 2 goes on to getArrayKlass(2).
        if (dimensionsDelta <= 0) {
            throw meta.throwIllegalArgumentExceptionBoundary();
        }
        Klass baseKlass = base.getMirrorKlass(meta);
        ArrayKlass arrayKlass = baseKlass.getArrayKlass(dimensionsDelta);
        return arrayKlass.mirror();
    }
}
