/*
 * Registers the internal nfi-native language with the Truffle runtime. It names and instantiates
 * LibFFILanguage, offers no file type detectors, and advertises an NFIBackendFactory service by
 * class name.
 */
package com.oracle.truffle.nfi.backend.libffi;

import com.oracle.truffle.api.TruffleFile;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GeneratedBy;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

@GeneratedBy(LibFFILanguage.class)
@TruffleLanguage.Registration(id = "internal/nfi-native", name = "nfi-native", version = "0.1", contextPolicy = TruffleLanguage.ContextPolicy.SHARED, characterMimeTypes = "trufflenfi/native", internal = true)
public final class LibFFILanguageProvider implements TruffleLanguage.Provider {

    @Override
    public String getLanguageClassName() {
        return "com.oracle.truffle.nfi.backend.libffi.LibFFILanguage";
    }

    @Override
    public TruffleLanguage<?> create() {
        return new LibFFILanguage();
    }

    @Override
    public List<TruffleFile.FileTypeDetector> createFileTypeDetectors() {
        // Returns no detectors, so this language's sources are not recognized from file contents.
        return Collections.emptyList();
    }

    @Override
    public Collection<String> getServicesClassNames() {
        return Arrays.asList("com.oracle.truffle.nfi.backend.spi.NFIBackendFactory");
    }

}
