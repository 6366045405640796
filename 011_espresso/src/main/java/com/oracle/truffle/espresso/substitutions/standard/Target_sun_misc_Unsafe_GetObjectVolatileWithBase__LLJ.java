/*
 * Handles the guest method listed under getObjectVolatile by passing a receiver, a base object and
 * a long offset to a child node that returns an object. The names come from the
 * object-access-to-reference name set rather than the plain Unsafe one. As in the other with-base
 * classes, invoke takes the arguments from a boxed array and invokeInlined takes them from the
 * operand stack, and the node's result is returned or pushed unchanged.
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
public final class Target_sun_misc_Unsafe_GetObjectVolatileWithBase__LLJ extends JavaSubstitution {
    /**
     * The return descriptor is Ljava/lang/Object;, so the result is a guest reference, not a
     * primitive. The parameter descriptors match the long and short variants.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(Target_sun_misc_Unsafe.SharedUnsafeObjectAccessToReference.INSTANCE.getMethodNames("getObjectVolatile"), Target_sun_misc_Unsafe.SharedUnsafeObjectAccessToReference.INSTANCE.substitutionClassNames(), "Ljava/lang/Object;", new String[]{"Lsun/misc/Unsafe;", "Ljava/lang/Object;", "J"}, true, LanguageFilter.AlwaysValid.INSTANCE, (byte) 2, null, Target_sun_misc_Unsafe_GetObjectVolatileWithBase__LLJ::new);

    @Node.Child
    private Target_sun_misc_Unsafe.GetObjectVolatileWithBase node = Target_sun_misc_UnsafeFactory.GetObjectVolatileWithBaseNodeGen.create();

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_misc_Unsafe_GetObjectVolatileWithBase__LLJ() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] __args) {
        StaticObject self = (StaticObject) __args[0];
        StaticObject parameter1 = (StaticObject) __args[1];
        long parameter2 = (long) __args[2];
        // The node's return value is handed back to the caller directly as the boxed result.
        return node.execute(self, parameter1, parameter2);
    }

    @Override
    public final void invokeInlined(VirtualFrame frame, int top, InlinedFrameAccess inlinedAccess) {
        // Stack layout with top = 8: the two slots of the offset are 6 and 7, so it is read at 7,
        // the base object at 5 and the receiver at 4.
        long parameter2 = EspressoFrame.popLong(frame, top - 1);
        StaticObject parameter1 = EspressoFrame.popObject(frame, top - 3);
        StaticObject self = EspressoFrame.popObject(frame, top - 4);
        // pushResult writes the reference the node returned onto the caller's frame, so nothing is
        // boxed in between.
        inlinedAccess.pushResult(frame, node.execute(self, parameter1, parameter2));
    }
}
