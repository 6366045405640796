/*
 * Lets the Truffle runtime find the SulongNFI language by class name and create it on demand,
 * registered as an internal language that depends on llvm and offers an NFIBackendFactory service.
 */
package com.oracle.truffle.llvm.nfi;

import com.oracle.truffle.api.TruffleFile;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GeneratedBy;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

@GeneratedBy(SulongNFI.class)
@TruffleLanguage.Registration(id = "internal/nfi-llvm", name = "nfi-llvm", version = "6.0.0", contextPolicy = TruffleLanguage.ContextPolicy.SHARED, interactive = false, internal = true, dependentLanguages = {"llvm"})
public final class SulongNFIProvider implements TruffleLanguage.Provider {

    @Override
    public String getLanguageClassName() {
        // Must match the fully qualified name of the class that create() instantiates.
        return "com.oracle.truffle.llvm.nfi.SulongNFI";
    }

    @Override
    public TruffleLanguage<?> create() {
        // Each call builds a new language instance.
        return new SulongNFI();
    }

    @Override
    public List<TruffleFile.FileTypeDetector> createFileTypeDetectors() {
        // An empty list means the language detects no file types.
        return Collections.emptyList();
    }

    @Override
    public Collection<String> getServicesClassNames() {
        // Lists the service class name that the runtime exposes for this language.
        return Arrays.asList("com.oracle.truffle.nfi.backend.spi.NFIBackendFactory");
    }

}
