/*
 * Registers the LLVM language with Truffle so the engine can describe it without loading
 * LLVMLanguage: getLanguageClassName hands back the class name as a string, and create builds the
 * instance when needed. The registration annotation declares the accepted byte MIME types, a
 * shared context policy and the instrumentation tags the language provides, while the remaining
 * methods supply a file type detector and the names of offered services.
 */
package com.oracle.truffle.llvm.runtime;

import com.oracle.truffle.api.TruffleFile;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.debug.DebuggerTags;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.instrumentation.ProvidedTags;
import com.oracle.truffle.api.instrumentation.StandardTags;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

@GeneratedBy(value = LLVMLanguage.class)
@ProvidedTags(value = {
                StandardTags.StatementTag.class, StandardTags.CallTag.class, StandardTags.RootTag.class, StandardTags.RootBodyTag.class, DebuggerTags.AlwaysHalt.class
})
@TruffleLanguage.Registration(name = "LLVM", id = "llvm", internal = false, interactive = false, defaultMimeType = "application/x-llvm-ir-bitcode", //
                byteMimeTypes = {
                                "application/x-llvm-ir-bitcode", "application/x-sharedlib", "application/x-executable", "application/x-mach-binary", "application/x-dosexec"
                }, //
                contextPolicy = TruffleLanguage.ContextPolicy.SHARED, version = "12.0.1")
public final class LLVMLanguageProvider implements TruffleLanguage.Provider {

    @Override
    public String getLanguageClassName() {
        return "com.oracle.truffle.llvm.runtime.LLVMLanguage";
    }

    @Override
    public TruffleLanguage<?> create() {
        return new LLVMLanguage();
    }

    @Override
    public List<TruffleFile.FileTypeDetector> createFileTypeDetectors() {
        // Supplies a single LLVMFileDetector for the engine to consult when it needs a file's MIME
        // type.
        return Arrays.asList(new TruffleFile.FileTypeDetector[]{
                        new LLVMFileDetector()
        });
    }

    @Override
    public Collection<String> getServicesClassNames() {
        // Services are named by class name string, here only the Toolchain interface, so they can
        // be listed without loading that class.
        return Arrays.asList(new String[]{
                        "com.oracle.truffle.llvm.api.Toolchain"
        });
    }

}
