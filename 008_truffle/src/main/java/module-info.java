/**
 * Declares the module's platform and GraalVM dependencies, exports three packages to a single
 * named module, and registers its service implementations.
 */
module com.oracle.truffle.enterprise {
    requires java.logging;
    // A static requirement is needed at compile time but may be absent at run time.
    requires static jdk.internal.vm.ci;
    requires jdk.management;
    requires jdk.unsupported;
    requires org.graalvm.collections;
    requires org.graalvm.jniutils;
    requires org.graalvm.nativebridge;
    requires org.graalvm.nativeimage;
    requires org.graalvm.polyglot;
    requires org.graalvm.truffle;
    requires org.graalvm.truffle.compiler;
    requires org.graalvm.truffle.runtime;
    // Transitive, so every module that reads this one also reads org.graalvm.word.
    requires transitive org.graalvm.word;

    // Qualified exports: only com.oracle.truffle.enterprise.svm may access these packages.
    exports com.oracle.truffle.polyglot.enterprise to com.oracle.truffle.enterprise.svm;
    exports com.oracle.truffle.runtime.enterprise to com.oracle.truffle.enterprise.svm;
    exports com.oracle.truffle.sandbox.enterprise to com.oracle.truffle.enterprise.svm;

    // The module both consumes AbstractPolyglotImpl as a service and provides an implementation of
    // it below.
    uses org.graalvm.polyglot.impl.AbstractPolyglotImpl;

    provides com.oracle.truffle.api.instrumentation.provider.TruffleInstrumentProvider with com.oracle.truffle.sandbox.enterprise.j;
    provides com.oracle.truffle.runtime.EngineCacheSupport with com.oracle.truffle.runtime.enterprise.DebugEngineCacheSupport;
    provides org.graalvm.polyglot.impl.AbstractPolyglotImpl with com.oracle.truffle.polyglot.enterprise.EnterprisePolyglotImpl;
}
