/**
 * Requires the community LLVM runtime and Truffle, exporting both packages only to the managed and
 * native-mode modules.
 */
module org.graalvm.llvm {
    requires org.graalvm.llvm_community;

    requires org.graalvm.truffle;
    requires transitive org.graalvm.word;

    exports com.oracle.truffle.llvm.enterprise to org.graalvm.llvm.managed, org.graalvm.llvm.nativemode;
    exports com.oracle.truffle.llvm.enterprise.nodes.memory to org.graalvm.llvm.managed, org.graalvm.llvm.nativemode;
}
