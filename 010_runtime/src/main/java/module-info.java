/**
 * Declares the runtime-resources module; each requires is transitive, so modules reading this one
 * also read those GraalVM modules.
 */
module org.graalvm.espresso.resources.runtime {
    requires transitive org.graalvm.collections;
    requires transitive org.graalvm.nativeimage;
    requires transitive org.graalvm.polyglot;
    requires transitive org.graalvm.truffle;
    requires transitive org.graalvm.word;

    // Lets ServiceLoader find the provider as an InternalResourceProvider implementation.
    provides com.oracle.truffle.api.provider.InternalResourceProvider with com.oracle.truffle.espresso.resources.runtime.EspressoRuntimeResourcesProvider;
}
