/**
 * Publishes PolyglotIsolateResourceProvider as an InternalResourceProvider service, so
 * ServiceLoader lookups can discover it.
 */
module com.oracle.truffle.isolate.resource.wasm.darwin.amd64 {
    requires transitive org.graalvm.word;
    requires org.graalvm.truffle;
    provides com.oracle.truffle.api.provider.InternalResourceProvider with
            com.oracle.truffle.isolate.resource.wasm.darwin.amd64.PolyglotIsolateResourceProvider;
}
