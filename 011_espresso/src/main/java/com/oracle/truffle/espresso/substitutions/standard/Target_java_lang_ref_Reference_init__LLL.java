/*
 * Routes guest calls of the three-argument Reference constructor to
 * Target_java_lang_ref_Reference.init. Unlike the get substitution, it passes the whole
 * EspressoContext rather than only its Meta, along with the receiver, the referent and the queue.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_java_lang_ref_Reference_init__LLL extends JavaSubstitution {
    /**
     * The name "<init>" and the return descriptor "V" mark a constructor. The three parameter
     * strings match args[0], args[1] and args[2] in invoke in this order, so changing one side
     * means changing the other.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory("<init>", "Ljava/lang/ref/Reference;",
                    "V", new String[]{
                                    "Ljava/lang/ref/Reference;",
                                    "Ljava/lang/Object;",
                                    "Ljava/lang/ref/ReferenceQueue;",

                    }, true, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_java_lang_ref_Reference_init__LLL::new);


    public static final Factory getFactory() {return FACTORY; }

    public Target_java_lang_ref_Reference_init__LLL() {super(FACTORY);}

    @Override
    public final JavaSubstitution split() {return FACTORY.create(); }

    @Override
    public final Object invoke(Object[] args) { 
    StaticObject javaThis = (StaticObject) args[0];
    StaticObject referent = (StaticObject) args[1];
    StaticObject queue = (StaticObject) args[2];
    EspressoContext Espresso$Context = getContext();
    Target_java_lang_ref_Reference.init(javaThis, referent, queue, Espresso$Context);
    // invoke must return an Object even though the target is void, so it returns StaticObject.NULL
    // once init has finished.
    return StaticObject.NULL;
    }
}
