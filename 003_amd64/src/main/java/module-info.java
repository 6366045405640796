/**
 * Publishes PolyglotIsolateResourceProvider as an InternalResourceProvider service, so it can be
 * found through ServiceLoader.
 */
@SuppressWarnings("module")
module com.oracle.truffle.isolate.resource.js.linux.amd64 {
    requires transitive org.graalvm.word;
    requires org.graalvm.truffle;
    requires org.graalvm.nativebridge;

    provides com.oracle.truffle.api.provider.InternalResourceProvider with com.oracle.truffle.isolate.resource.js.linux.amd64.PolyglotIsolateResourceProvider;
}
