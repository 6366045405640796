/**
 * Declares the NFI module, re-exporting the GraalVM SDK and Truffle APIs and registering two
 * language providers.
 */
module com.oracle.truffle.truffle_nfi {
    requires transitive org.graalvm.sdk;
    requires transitive org.graalvm.truffle;

    provides com.oracle.truffle.api.TruffleLanguage.Provider with
                    com.oracle.truffle.nfi.impl.NFILanguageImplProvider,
                    com.oracle.truffle.nfi.NFILanguageProvider;
}
