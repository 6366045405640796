/*
 * Gives the guest URLClassPath.getLookupCacheURLs a body that ignores its ClassLoader argument and
 * answers with the guest null reference instead of a URL array.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.EspressoSubstitutions;
import com.oracle.truffle.espresso.substitutions.JavaType;
import com.oracle.truffle.espresso.substitutions.Substitution;

import java.net.URL;

@EspressoSubstitutions
public final class Target_sun_misc_URLClassPath {

    @Substitution
    public static @JavaType(URL[].class) StaticObject getLookupCacheURLs(@JavaType(ClassLoader.class) StaticObject cl) {
        // No lookup cache: always returns null.
        return StaticObject.NULL;
    }
}
