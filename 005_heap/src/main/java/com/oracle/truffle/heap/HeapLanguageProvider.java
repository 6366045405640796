/*
 * Lets the polyglot runtime find and create HeapLanguage. The registration annotation carries the
 * id hprof, the hprof byte MIME type and non-interactive mode, while the methods supply the
 * language class name, a fresh instance, one file type detector and no services.
 */
package com.oracle.truffle.heap;

import com.oracle.truffle.api.TruffleFile;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.instrumentation.ProvidedTags;
import com.oracle.truffle.api.instrumentation.StandardTags;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

@GeneratedBy(HeapLanguage.class)
@TruffleLanguage.Registration(byteMimeTypes="application/x-netbeans-profiler-hprof", id="hprof", interactive=false, name="Heap")
@ProvidedTags(value={StandardTags.StatementTag.class, StandardTags.RootTag.class})
public final class HeapLanguageProvider implements TruffleLanguage.Provider {
    public String getLanguageClassName() {
        return "com.oracle.truffle.heap.HeapLanguage";
    }

    public TruffleLanguage<?> create() {
        // A new HeapLanguage is returned on every call; nothing is cached here.
        return new HeapLanguage();
    }

    public List<TruffleFile.FileTypeDetector> createFileTypeDetectors() {
        return Arrays.asList(new HeapFileType());
    }

    public Collection<String> getServicesClassNames() {
        return Collections.emptySet();
    }
}
