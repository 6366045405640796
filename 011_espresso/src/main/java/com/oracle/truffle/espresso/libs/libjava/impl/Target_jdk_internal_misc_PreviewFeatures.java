/*
 * Answers PreviewFeatures.isPreviewEnabled by asking VM.JVM_IsPreviewEnabled, using the injected
 * language.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.EspressoLanguage;
import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.substitutions.EspressoSubstitutions;
import com.oracle.truffle.espresso.substitutions.Inject;
import com.oracle.truffle.espresso.substitutions.Substitution;
import com.oracle.truffle.espresso.vm.VM;

@EspressoSubstitutions(group = LibJava.class, type = "Ljdk/internal/misc/PreviewFeatures;")
public final class Target_jdk_internal_misc_PreviewFeatures {
    /**
     * The language is injected rather than passed by the guest, so the Java method keeps its
     * zero-argument signature.
     */
    @Substitution
    public static boolean isPreviewEnabled(@Inject EspressoLanguage lang) {
        return VM.JVM_IsPreviewEnabled(lang);
    }
}
