/*
 * Registers the internal "nfi" language for the application/x-native MIME type and lets the
 * runtime create it without reflection: each create call returns a new NFILanguage, and no
 * file-type detectors or services are declared.
 */
package com.oracle.truffle.nfi;

import com.oracle.truffle.api.TruffleFile;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GeneratedBy;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

@TruffleLanguage.Registration(id = "nfi", name = "TruffleNFI", version = "0.1", characterMimeTypes = "application/x-native", internal = true)
@GeneratedBy(NFILanguage.class)
public class NFILanguageProvider implements TruffleLanguage.Provider {

    @Override
    public String getLanguageClassName() {
        // This name has to match the class that create instantiates.
        return "com.oracle.truffle.nfi.NFILanguage";
    }

    @Override
    public TruffleLanguage<?> create() {
        return new NFILanguage();
    }

    @Override
    public List<TruffleFile.FileTypeDetector> createFileTypeDetectors() {
        return Collections.emptyList();
    }

    @Override
    public Collection<String> getServicesClassNames() {
        return Collections.emptySet();
    }

}
