/*
 * Substitutes the fetchStackFrames instance method of StackStreamFactory.AbstractStackWalker.
 * invoke unpacks the receiver, five numeric arguments and an Object array, then returns the int
 * that Target_java_lang_StackStreamFactory_AbstractStackWalker.fetchStackFrames computes from
 * them, the language, the context's Meta and its VM.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.Substitution;
import com.oracle.truffle.espresso.substitutions.VersionFilter;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_java_lang_StackStreamFactory_AbstractStackWalker_fetchStackFrames__LIJIIIL extends JavaSubstitution {
    /**
     * Seven entries: the receiver, an int, a long, three ints and an Object array, with an int
     * return. It is the only file here that passes VersionFilter.Java22OrLater instead of
     * LanguageFilter.AlwaysValid.
     */
    private static final Factory FACTORY = new Factory("fetchStackFrames", "Ljava/lang/StackStreamFactory$AbstractStackWalker;", "I", new String[] {"Ljava/lang/StackStreamFactory$AbstractStackWalker;", "I", "J", "I", "I", "I", "[Ljava/lang/Object;" }, true, VersionFilter.Java22OrLater.INSTANCE, (byte) 0, null, Target_java_lang_StackStreamFactory_AbstractStackWalker_fetchStackFrames__LIJIIIL::new);

    public static Factory getFactory() {
        return FACTORY;
    }

    public Target_java_lang_StackStreamFactory_AbstractStackWalker_fetchStackFrames__LIJIIIL() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        final StaticObject arg0 = ((StaticObject) args[0]);
        // Each primitive arrives boxed; the types must line up exactly, for example args[2] must
        // be a Long, so an Integer in that slot throws ClassCastException.
        final int arg1 = ((Integer) args[1]);
        final long arg2 = ((Long) args[2]);
        final int arg3 = ((Integer) args[3]);
        final int arg4 = ((Integer) args[4]);
        final int arg5 = ((Integer) args[5]);
        final StaticObject arg6 = ((StaticObject) args[6]);
        EspressoContext context = getContext();
        // The int result is autoboxed to Integer for the Object return, and this call receives the
        // context's VM where the others receive this node.
        return Target_java_lang_StackStreamFactory_AbstractStackWalker.fetchStackFrames(arg0, arg1, arg2, arg3, arg4, arg5, arg6, getLanguage(), context.getMeta(), context.getVM());
    }
}
