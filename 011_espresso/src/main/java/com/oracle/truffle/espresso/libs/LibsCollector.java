/*
 * Builds a new list holding one instance each of LibNet, LibZip, LibJava and LibNio, typed as
 * whatever component type the caller asks for.
 */
package com.oracle.truffle.espresso.libs;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.libs.libnet.LibNet;
import com.oracle.truffle.espresso.libs.libnio.LibNio;
import com.oracle.truffle.espresso.libs.libzip.LibZip;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects and instantiates the library implementations.
 */
public final class LibsCollector {
    public static <T> List<T> getInstances(Class<? extends T> componentClass) {
        // Capacity 4 matches the four adds. The order is fixed, and each call makes new objects.
        // Each cast throws ClassCastException if componentClass is not a supertype of that
        // instance.
        List<T> classes = new ArrayList<>(4);
        classes.add(componentClass.cast(new LibNet()));
        classes.add(componentClass.cast(new LibZip()));
        classes.add(componentClass.cast(new LibJava()));
        classes.add(componentClass.cast(new LibNio()));
        return classes;
    }
}
