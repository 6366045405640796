/*
 * Wraps one JavaSubstitution.Factory in a TruffleObject and returns it unchanged from
 * getSubstitution.
 */
package com.oracle.truffle.espresso.libs;

import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;

public final class SubstitutionFactoryWrapper implements TruffleObject {
    public JavaSubstitution.Factory getSubstitution() {
        return subst;
    }

    private final JavaSubstitution.Factory subst;

    /**
     * Package-private, so only code in this package creates wrappers.
     */
    SubstitutionFactoryWrapper(JavaSubstitution.Factory subst) {
        this.subst = subst;
    }
}
