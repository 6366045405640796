/*
 * Wraps the zero-argument PreviewFeatures.isPreviewEnabled as a JavaSubstitution. invoke gets the
 * EspressoLanguage from itself and passes it to
 * Target_jdk_internal_misc_PreviewFeatures.isPreviewEnabled, which supplies the injected
 * parameter. The boolean answer is returned boxed.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.EspressoLanguage;
import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibJava.class, getter = "getFactory")
public final class Target_jdk_internal_misc_PreviewFeatures_isPreviewEnabled__ extends JavaSubstitution {

    /**
     * There is an empty parameter array and a Z return, so the guest passes nothing and the
     * language comes from the substitution itself.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(
                    "isPreviewEnabled",
                    "Ljdk/internal/misc/PreviewFeatures;",
                    "Z",
                    new String[0],
                    false,
                    LanguageFilter.AlwaysValid.INSTANCE,
                    (byte) 0,
                    null,
                    Target_jdk_internal_misc_PreviewFeatures_isPreviewEnabled__::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_jdk_internal_misc_PreviewFeatures_isPreviewEnabled__() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] arguments) {
        // getLanguage is used rather than getContext because the target needs only the language.
        EspressoLanguage lang = getLanguage();
        return Target_jdk_internal_misc_PreviewFeatures.isPreviewEnabled(lang);
    }
}
