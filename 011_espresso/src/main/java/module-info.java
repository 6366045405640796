/**
 * Declares the Espresso module: the Truffle, polyglot, NFI and platform modules it reads, the one
 * package it exports, and the services it provides and consumes through ServiceLoader. These cover
 * the language provider, the native access providers, the debugger instrument provider and the
 * redefinition plugins.
 */
module org.graalvm.espresso {
    requires org.graalvm.truffle;
    requires org.graalvm.polyglot;
    requires org.graalvm.collections;
    requires org.graalvm.nativeimage;
    // Transitive, so every module that reads this one also reads org.graalvm.word without
    // declaring it.
    requires transitive org.graalvm.word;
    requires org.graalvm.espresso.shared;
    requires com.oracle.truffle.truffle_nfi;
    requires java.logging;
    requires jdk.unsupported;
    requires java.management;

    // This is the only exported package; all other packages stay inaccessible to other modules.
    exports com.oracle.truffle.espresso.runtime.staticobject;

    provides com.oracle.truffle.api.provider.TruffleLanguageProvider with com.oracle.truffle.espresso.EspressoLanguageProvider;

    // Lets code in this module look up NativeAccess.Provider implementations, including the three
    // that this module registers itself below.
    uses com.oracle.truffle.espresso.ffi.NativeAccess.Provider;
    provides com.oracle.truffle.espresso.ffi.NativeAccess.Provider with
                    com.oracle.truffle.espresso.ffi.nfi.NFIIsolatedNativeAccess.Provider,
                    com.oracle.truffle.espresso.ffi.nfi.NFINativeAccess.Provider,
                    com.oracle.truffle.espresso.ffi.nfi.NFISulongNativeAccess.Provider;

    provides com.oracle.truffle.api.instrumentation.provider.TruffleInstrumentProvider with
                    com.oracle.truffle.espresso.jdwp.impl.JDWPInstrumentProvider;

    // Declared so this module can load InternalRedefinitionPlugin implementations, including its
    // own three listed below.
    uses com.oracle.truffle.espresso.redefinition.plugins.api.InternalRedefinitionPlugin;

    provides com.oracle.truffle.espresso.redefinition.plugins.api.InternalRedefinitionPlugin with
                    com.oracle.truffle.espresso.redefinition.plugins.enums.EnumRedefinitionPlugin,
                    com.oracle.truffle.espresso.redefinition.plugins.jdkcaches.JDKCacheRedefinitionPlugin,
                    com.oracle.truffle.espresso.redefinition.plugins.jdkproxy.JDKProxyRedefinitionPlugin;

}
