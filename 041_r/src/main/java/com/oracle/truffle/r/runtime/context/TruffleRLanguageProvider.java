/*
 * Lets the Truffle runtime find and start the R language without loading it up front. It reports
 * the language class by name, builds a new TruffleRLanguage on request, supplies one file type
 * detector, and offers no extra services. The registration annotation binds the id "R" and two
 * MIME types to this provider, and the provided tags list the instrumentation tags the language
 * can emit.
 */
package com.oracle.truffle.r.runtime.context;

import com.oracle.truffle.api.TruffleFile;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.instrumentation.ProvidedTags;
import com.oracle.truffle.api.instrumentation.StandardTags;
import com.oracle.truffle.r.runtime.conn.RFileTypeDetector;
import com.oracle.truffle.r.runtime.instrument.RSyntaxTags;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

@GeneratedBy(TruffleRLanguage.class)
@TruffleLanguage.Registration(id = "R", mimeType = {"application/x-r", "text/x-r"}, name = "R", version = "3.6.1", interactive = true, dependentLanguages="llvm")
@ProvidedTags({StandardTags.CallTag.class, StandardTags.StatementTag.class, StandardTags.RootBodyTag.class, StandardTags.RootTag.class, RSyntaxTags.LoopTag.class, RSyntaxTags.FunctionBodyBlockTag.class})
public final class TruffleRLanguageProvider implements TruffleLanguage.Provider {
    @Override
    public String getLanguageClassName() {
        return "com.oracle.truffle.r.runtime.context.TruffleRLanguage";
    }

    @Override
    public TruffleLanguage<?> create() {
        return new TruffleRLanguage();
    }

    @Override
    public List<TruffleFile.FileTypeDetector> createFileTypeDetectors() {
        // A one-element list: RFileTypeDetector is the only detector this provider contributes for
        // recognising R files.
        return Arrays.asList(new TruffleFile.FileTypeDetector[]{new RFileTypeDetector()});
    }

    @Override
    public Collection<String> getServicesClassNames() {
        // An empty set, so no service classes are published for lookup through this language.
        return Collections.emptySet();
    }
}
