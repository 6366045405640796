/*
 * Substitutes ForeignException.getForeignExceptionObject by returning whatever the receiver holds
 * in Throwable's backtrace field, read through Meta.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

@EspressoSubstitutions
public final class Target_com_oracle_truffle_espresso_polyglot_ForeignException {

    @Substitution(hasReceiver = true)
    public static @JavaType(Object.class) StaticObject getForeignExceptionObject(@JavaType(Object.class) StaticObject self, @Inject Meta meta) {
        // Checked only when assertions are enabled.
        assert self != null;
        return meta.java_lang_Throwable_backtrace.getObject(self);
    }
}
