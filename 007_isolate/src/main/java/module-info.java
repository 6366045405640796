/**
 * Declares the module, and any module that reads it also reads these GraalVM modules.
 */
module org.graalvm.js.isolate {
    requires transitive org.graalvm.polyglot;
    requires transitive org.graalvm.nativeimage;
    requires transitive org.graalvm.word;
    requires transitive org.graalvm.collections;
    requires transitive org.graalvm.truffle;

    // Makes the provider visible to ServiceLoader lookups of InternalResourceProvider.
    provides com.oracle.truffle.api.provider.InternalResourceProvider with com.oracle.truffle.js.isolate.PolyglotIsolateResourceProvider;
}
