/*
 * Binds the guest method listed under getObject, taken from the object-access-to-reference name
 * set, to a node that reads a reference from a base object at a long offset. It follows the same
 * two call paths as its volatile counterpart, and only the method name and node class differ.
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
public final class Target_sun_misc_Unsafe_GetObjectWithBase__LLJ extends JavaSubstitution {
    /**
     * The name set, the return descriptor Ljava/lang/Object; and the three parameter descriptors
     * together decide which guest method this substitution replaces.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(Target_sun_misc_Unsafe.SharedUnsafeObjectAccessToReference.INSTANCE.getMethodNames("getObject"), Target_sun_misc_Unsafe.SharedUnsafeObjectAccessToReference.INSTANCE.substitutionClassNames(), "Ljava/lang/Object;", new String[]{"Lsun/misc/Unsafe;", "Ljava/lang/Object;", "J"}, true, LanguageFilter.AlwaysValid.INSTANCE, (byte) 2, null, Target_sun_misc_Unsafe_GetObjectWithBase__LLJ::new);

    @Node.Child
    private Target_sun_misc_Unsafe.GetObjectWithBase node = Target_sun_misc_UnsafeFactory.GetObjectWithBaseNodeGen.create();

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_misc_Unsafe_GetObjectWithBase__LLJ() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        // A new instance from FACTORY gets its own child node, because the field initializer runs
        // for every constructed instance.
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] __args) {
        StaticObject self = (StaticObject) __args[0];
        StaticObject parameter1 = (StaticObject) __args[1];
        // Unboxing the offset throws NullPointerException if the element is null.
        long parameter2 = (long) __args[2];
        return node.execute(self, parameter1, parameter2);
    }

    @Override
    public final void invokeInlined(VirtualFrame frame, int top, InlinedFrameAccess inlinedAccess) {
        // The long occupies slots top - 2 and top - 1. That puts the base object at top - 3 and
        // the receiver at top - 4.
        long parameter2 = EspressoFrame.popLong(frame, top - 1);
        StaticObject parameter1 = EspressoFrame.popObject(frame, top - 3);
        StaticObject self = EspressoFrame.popObject(frame, top - 4);
        inlinedAccess.pushResult(frame, node.execute(self, parameter1, parameter2));
    }
}
