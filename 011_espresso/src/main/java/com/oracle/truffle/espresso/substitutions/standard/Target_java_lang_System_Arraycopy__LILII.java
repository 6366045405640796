/*
 * Connects the static void System.arraycopy(Object, int, Object, int, int) to an ArraycopyNodeGen
 * child. The shared FACTORY describes the method and builds instances. invoke unpacks the five
 * arguments and passes them to the node together with the language, the context's Meta and this
 * object as the profiler.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_java_lang_System_Arraycopy__LILII extends JavaSubstitution {
    /**
     * Records the method name, the holder descriptor, the return descriptor "V" and the five
     * parameter descriptors in declaration order.
     */
    private static final Factory FACTORY = new Factory("arraycopy", "Ljava/lang/System;", "V",
                    new String[]{"Ljava/lang/Object;", "I", "Ljava/lang/Object;", "I", "I"}, false,
                    LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_java_lang_System_Arraycopy__LILII::new);
    
    public static final Factory getFactory() {
        return FACTORY;
    }

    /**
     * Each instance owns its own node, so specialization state is not shared between instances.
     */
    @Node.Child private Target_java_lang_System.Arraycopy node = Target_java_lang_SystemFactory.ArraycopyNodeGen.create();

    public Target_java_lang_System_Arraycopy__LILII() {
        super(FACTORY);
    }

    /**
     * The copy comes from the factory and gets a fresh node whose state_ is 0, so it specializes
     * independently of this instance.
     */
    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] arguments) {
        // The casts assume exactly this order of a StaticObject, an Integer, a StaticObject and
        // two Integers; any other shape fails with ClassCastException.
        StaticObject src = (StaticObject) arguments[0];
        int srcPos = (int) arguments[1];
        StaticObject dest = (StaticObject) arguments[2];
        int destPos = (int) arguments[3];
        int length = (int) arguments[4];
        EspressoContext context = getContext();
        node.execute(src, srcPos, dest, destPos, length, getLanguage(), context.getMeta(), this);
        // The Java method returns void, so StaticObject.NULL stands as the result of every call.
        return StaticObject.NULL;
    }
}
