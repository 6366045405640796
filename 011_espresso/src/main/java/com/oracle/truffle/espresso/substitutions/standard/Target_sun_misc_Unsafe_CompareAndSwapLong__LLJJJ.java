/*
 * Routes the compareAndSwapLong method of sun.misc.Unsafe, with names taken from Unsafe8, to a
 * child node. That node runs the compare-and-swap on a long at a base object plus an offset and
 * returns a boolean. The static factory describes the target signature and builds instances.
 * invoke takes a boxed argument array, while invokeInlined reads the same five arguments straight
 * from the caller's operand stack and pushes the result back. Both paths pass the node the
 * receiver, base, offset and the two long values in the same order.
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
public final class Target_sun_misc_Unsafe_CompareAndSwapLong__LLJJJ extends JavaSubstitution {

    /**
     * "Z" is the boolean return descriptor, and the array gives the receiver and four parameters
     * in JVM descriptor form, matching the order execute takes.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(Target_sun_misc_Unsafe.Unsafe8.INSTANCE.getMethodNames("compareAndSwapLong"),
                        Target_sun_misc_Unsafe.Unsafe8.INSTANCE.substitutionClassNames(), "Z",
                        new String[]{"Lsun/misc/Unsafe;", "Ljava/lang/Object;", "J", "J", "J"}, true,
                        LanguageFilter.AlwaysValid.INSTANCE, (byte) 2, null, Target_sun_misc_Unsafe_CompareAndSwapLong__LLJJJ::new);

    /**
     * Each instance creates its own node, so every copy made by split gets a separate node.
     */
    @Node.Child private Target_sun_misc_Unsafe.CompareAndSwapLong node = Target_sun_misc_UnsafeFactory.CompareAndSwapLongNodeGen.create();

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_misc_Unsafe_CompareAndSwapLong__LLJJJ() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        // Going through the factory yields a new instance with a fresh child node rather than
        // sharing this one.
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        final StaticObject arg0 = (StaticObject) args[0];
        final StaticObject arg1 = (StaticObject) args[1];
        // Longs arrive boxed in the array, and these casts unbox them.
        final long arg2 = (long) args[2];
        final long arg3 = (long) args[3];
        final long arg4 = (long) args[4];
        boolean result = node.execute(arg0, arg1, arg2, arg3, arg4);
        return result;
    }

    @Override
    public final void invokeInlined(VirtualFrame frame, int top, InlinedFrameAccess frameAccess) {
        // A long fills two operand-stack slots and a reference one, so the three longs sit at top
        // - 1, top - 3 and top - 5, and the references at top - 7 and top - 8, eight slots in all.
        final long arg4 = EspressoFrame.popLong(frame, top - 1);
        final long arg3 = EspressoFrame.popLong(frame, top - 3);
        final long arg2 = EspressoFrame.popLong(frame, top - 5);
        final StaticObject arg1 = EspressoFrame.popObject(frame, top - 7);
        final StaticObject arg0 = EspressoFrame.popObject(frame, top - 8);
        boolean result = node.execute(arg0, arg1, arg2, arg3, arg4);
        // A Java boolean has no conversion to int, so success is pushed as 1 and failure as 0.
        frameAccess.pushResult(frame, result ? 1 : 0);
    }
}
