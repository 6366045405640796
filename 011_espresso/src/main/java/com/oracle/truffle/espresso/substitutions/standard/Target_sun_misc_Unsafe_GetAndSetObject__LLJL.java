/*
 * Routes the getAndSetObject method of sun.misc.Unsafe, with names taken from Unsafe8, to a child
 * node that works on an object slot at a base object plus an offset. The factory describes the
 * signature and builds instances. invoke reads the four arguments from a boxed array.
 * invokeInlined pops them from the caller's operand stack and pushes the node's returned object
 * back. Both paths hand the node the receiver, base, offset and new object in that order.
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

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_sun_misc_Unsafe_GetAndSetObject__LLJL extends JavaSubstitution {

    /**
     * The return descriptor is an object type, and the parameter descriptors list the receiver,
     * base, long offset and new value in the order execute takes.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(Target_sun_misc_Unsafe.Unsafe8.INSTANCE.getMethodNames("getAndSetObject"),
                        Target_sun_misc_Unsafe.Unsafe8.INSTANCE.substitutionClassNames(), "Ljava/lang/Object;",
                        new String[]{"Lsun/misc/Unsafe;", "Ljava/lang/Object;", "J", "Ljava/lang/Object;"}, true,
                        LanguageFilter.AlwaysValid.INSTANCE, (byte) 2, null, Target_sun_misc_Unsafe_GetAndSetObject__LLJL::new);

    /**
     * Each instance gets its own node, so split copies do not share one.
     */
    @Node.Child private Target_sun_misc_Unsafe.GetAndSetObject node = Target_sun_misc_UnsafeFactory.GetAndSetObjectNodeGen.create();

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_misc_Unsafe_GetAndSetObject__LLJL() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        // A factory-built instance starts with its own fresh child node.
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        final StaticObject arg0 = (StaticObject) args[0];
        final StaticObject arg1 = (StaticObject) args[1];
        final long arg2 = (long) args[2];
        final StaticObject arg3 = (StaticObject) args[3];
        StaticObject result = node.execute(arg0, arg1, arg2, arg3);
        return result;
    }

    @Override
    public final void invokeInlined(VirtualFrame frame, int top, InlinedFrameAccess frameAccess) {
        // The new value is the top reference at top - 1, and the offset is a long filling two
        // slots, read at top - 2. The base and receiver follow at top - 4 and top - 5, five slots
        // in all.
        final StaticObject arg3 = EspressoFrame.popObject(frame, top - 1);
        final long arg2 = EspressoFrame.popLong(frame, top - 2);
        final StaticObject arg1 = EspressoFrame.popObject(frame, top - 4);
        final StaticObject arg0 = EspressoFrame.popObject(frame, top - 5);
        StaticObject result = node.execute(arg0, arg1, arg2, arg3);
        // The returned object is pushed as a reference with no conversion.
        frameAccess.pushResult(frame, result);
    }
}
