/**
 * Packages the darwin aarch64 isolate resource provider.
 */
module com.oracle.truffle.isolate.resource.js.darwin.aarch64 {
    requires org.graalvm.truffle;

    requires transitive org.graalvm.word;

    // Registers it for ServiceLoader lookup.
    provides com.oracle.truffle.api.provider.InternalResourceProvider
            with com.oracle.truffle.isolate.resource.js.darwin.aarch64.PolyglotIsolateResourceProvider;
}
