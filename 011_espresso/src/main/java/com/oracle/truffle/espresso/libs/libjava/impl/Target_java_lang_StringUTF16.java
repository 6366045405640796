/*
 * Answers StringUTF16.isBigEndian by comparing the host's native byte order with BIG_ENDIAN, so
 * little-endian machines such as x86 report false.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.substitutions.EspressoSubstitutions;
import com.oracle.truffle.espresso.substitutions.Substitution;

import java.nio.ByteOrder;

@EspressoSubstitutions(type = "Ljava/lang/StringUTF16;", group = LibJava.class)
public final class Target_java_lang_StringUTF16 {
    @Substitution
    public static boolean isBigEndian() {
        return ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN;
    }
}
