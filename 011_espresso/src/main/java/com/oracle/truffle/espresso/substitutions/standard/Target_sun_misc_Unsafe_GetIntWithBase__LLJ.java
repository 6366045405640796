/*
 * Substitutes an Unsafe getInt method that takes a base object and a long offset, and the
 * generated child node does the read. getFactory hands the static factory to the annotation's
 * collector. Both invoke, working from a boxed array, and invokeInlined, working from the caller's
 * frame slots and pushing the result back, call the same node.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.nodes.EspressoFrame;
import com.oracle.truffle.espresso.nodes.quick.invoke.inline.InlinedFrameAccess;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_sun_misc_Unsafe_GetIntWithBase__LLJ extends JavaSubstitution {

    /**
     * This has the same getInt name as the two-argument variant, and the (Unsafe, Object, J)
     * descriptors returning I (int) select this form.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("getInt"),
                    Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames(), "I",
                    new String[]{"Lsun/misc/Unsafe;", "Ljava/lang/Object;", "J"}, true, LanguageFilter.AlwaysValid.INSTANCE,
                    (byte) 2, null, Target_sun_misc_Unsafe_GetIntWithBase__LLJ::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_misc_Unsafe_GetIntWithBase__LLJ() {
        super(FACTORY);
    }

    /**
     * Each instance has its own generated node, which is adopted as a Truffle child.
     */
    @Node.Child private Target_sun_misc_Unsafe.GetIntWithBase node = Target_sun_misc_UnsafeFactory.GetIntWithBaseNodeGen.create();

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // The (long) cast on args[2] throws unless the slot holds a Long.
        StaticObject self = (StaticObject) args[0];
        StaticObject base = (StaticObject) args[1];
        long offset = (long) args[2];
        return node.execute(self, base, offset);
    }

    @Override
    public final void invokeInlined(VirtualFrame frame, int top, InlinedFrameAccess inlinedAccess) {
        // The receiver is deepest, then the base, then the two-slot long. For example, top = 7
        // reads the offset at 6, the base at 4 and the receiver at 3.
        long offset = EspressoFrame.popLong(frame, top - 1);
        StaticObject base = EspressoFrame.popObject(frame, top - 3);
        StaticObject self = EspressoFrame.popObject(frame, top - 4);
        inlinedAccess.pushResult(frame, node.execute(self, base, offset));
    }
}
