/**
 * Declares the managed LLVM module and the platform, Truffle and LLVM modules it needs, and
 * registers its configuration factory and eager export provider as services so service loading can
 * find them.
 */
module org.graalvm.llvm.managed {
    requires org.graalvm.polyglot;
    requires jdk.unsupported;
    requires java.logging;
    requires java.management;
    requires org.graalvm.truffle;
    requires org.graalvm.llvm_community;
    requires org.graalvm.llvm.api;
    requires transitive org.graalvm.word;

    provides com.oracle.truffle.api.library.provider.EagerExportProvider with com.oracle.truffle.llvm.managed.memory.exports.ManagedEagerExportProvider;
    provides com.oracle.truffle.llvm.runtime.config.ConfigurationFactory with com.oracle.truffle.llvm.managed.ManagedConfigurationFactory;
}
