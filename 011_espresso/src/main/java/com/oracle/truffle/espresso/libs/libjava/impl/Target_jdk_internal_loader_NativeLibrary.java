/*
 * Looks up a symbol in a loaded native library through the VM, first converting the guest String
 * name to a host string.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.EspressoSubstitutions;
import com.oracle.truffle.espresso.substitutions.Inject;
import com.oracle.truffle.espresso.substitutions.JavaType;
import com.oracle.truffle.espresso.substitutions.Substitution;
import com.oracle.truffle.espresso.vm.VM;

@EspressoSubstitutions(group = LibJava.class, type = "Ljdk/internal/loader/NativeLibrary;")
public final class Target_jdk_internal_loader_NativeLibrary {
    @Substitution
    public static long findEntry0(
                    long handle,
                    @JavaType(String.class) StaticObject name,
                    @Inject VM vm,
                    @Inject Meta meta) {
        // A null name returns 0 straight away, without converting the name or consulting the VM.
        if (StaticObject.isNull(name)) {
            return 0;
        }
        // The handle passes through unchanged, and the result is whatever the VM lookup returns.
        return vm.findLibraryEntry(handle, meta.toHostString(name));
    }
}
