/*
 * Binds the guest method getLookupCacheURLs on sun/misc/URLClassPath, descriptor
 * (Ljava/lang/ClassLoader;)[Ljava/net/URL;, to Target_sun_misc_URLClassPath.getLookupCacheURLs.
 * That implementation needs no Meta, so invoke skips the context lookup the Perf and Signal
 * wrappers perform. It only casts and forwards the class loader argument.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_sun_misc_URLClassPath_getLookupCacheURLs__L extends JavaSubstitution {
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory("getLookupCacheURLs", "Lsun/misc/URLClassPath;", "[Ljava/net/URL;", new String[]{"Ljava/lang/ClassLoader;"}, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_sun_misc_URLClassPath_getLookupCacheURLs__L::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_misc_URLClassPath_getLookupCacheURLs__L() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject arg0 = (StaticObject) args[0];
        // Whatever the class loader, the result handed back to the guest is StaticObject.NULL.
        return Target_sun_misc_URLClassPath.getLookupCacheURLs(arg0);
    }
}
