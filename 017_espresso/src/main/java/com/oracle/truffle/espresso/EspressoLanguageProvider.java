/*
 * Registers the Espresso language with Truffle under the id "java" and gives the language registry
 * a factory for it. The provider names the language class, builds new EspressoLanguage instances,
 * and supplies no file type detectors and no service class names.
 */
package com.oracle.truffle.espresso;

import com.oracle.truffle.api.TruffleFile;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.instrumentation.ProvidedTags;
import com.oracle.truffle.api.instrumentation.StandardTags;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The registration declares nfi and llvm as dependent languages and an exclusive context policy,
 * so each context gets its own language instance.
 */
@GeneratedBy(EspressoLanguage.class)
@TruffleLanguage.Registration(id = "java", name = "Java", version = "1.8|11",
                dependentLanguages = {"nfi", "llvm"}, contextPolicy = TruffleLanguage.ContextPolicy.EXCLUSIVE,
                implementationName = "Espresso")
@ProvidedTags({StandardTags.RootTag.class, StandardTags.RootBodyTag.class, StandardTags.StatementTag.class})
@SuppressWarnings("javadoc")
public final class EspressoLanguageProvider implements TruffleLanguage.Provider {

    @Override
    public String getLanguageClassName() {
        // Must name the same class that create() instantiates.
        return "com.oracle.truffle.espresso.EspressoLanguage";
    }

    @Override
    public TruffleLanguage<?> create() {
        return new EspressoLanguage();
    }

    @Override
    public List<TruffleFile.FileTypeDetector> createFileTypeDetectors() {
        // No detectors are returned, so Truffle does not use this provider to detect file types.
        return Collections.emptyList();
    }

    @Override
    public Collection<String> getServicesClassNames() {
        return Collections.emptySet();
    }
}
