/*
 * Routes calls to the guest method listed under getLongVolatile in the shared Unsafe name set to a
 * child node that takes a receiver, a base object and a long offset, and returns a long. Calls
 * arrive in one of two ways. invoke unpacks a boxed argument array. invokeInlined reads the same
 * three values straight off the caller's operand stack and pushes the result back. Both paths pass
 * the values to the same node in the same order: receiver, base, offset.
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
public final class Target_sun_misc_Unsafe_GetLongVolatileWithBase__LLJ extends JavaSubstitution {
    /**
     * The descriptors declare a guest signature that returns J (long) and takes Unsafe, Object and
     * J. The receiver is listed as the first parameter, which matches the index order invoke reads
     * from the argument array.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("getLongVolatile"), Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames(), "J", new String[]{"Lsun/misc/Unsafe;", "Ljava/lang/Object;", "J"}, true, LanguageFilter.AlwaysValid.INSTANCE, (byte) 2, null, Target_sun_misc_Unsafe_GetLongVolatileWithBase__LLJ::new);

    @Node.Child
    private Target_sun_misc_Unsafe.GetLongVolatileWithBase node = Target_sun_misc_UnsafeFactory.GetLongVolatileWithBaseNodeGen.create();

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_misc_Unsafe_GetLongVolatileWithBase__LLJ() {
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
        return node.execute(self, parameter1, parameter2);
    }

    @Override
    public final void invokeInlined(VirtualFrame frame, int top, InlinedFrameAccess inlinedAccess) {
        // A long fills two operand stack slots, so it is read at top - 1 and top - 2 is skipped.
        // With top = 10, the offset comes from slot 9, the base object from slot 7 and the
        // receiver from slot 6.
        long parameter2 = EspressoFrame.popLong(frame, top - 1);
        StaticObject parameter1 = EspressoFrame.popObject(frame, top - 3);
        StaticObject self = EspressoFrame.popObject(frame, top - 4);
        inlinedAccess.pushResult(frame, node.execute(self, parameter1, parameter2));
    }
}
