/**
 * Declares the heap language module, its required platform modules, and its
 * TruffleLanguageProvider service.
 */
module com.oracle.truffle.heap {
    requires java.logging;
    requires transitive org.graalvm.word;
    requires org.graalvm.polyglot;
    requires org.graalvm.truffle;

    provides com.oracle.truffle.api.provider.TruffleLanguageProvider
            with com.oracle.truffle.heap.HeapLanguageProvider;
}
