/*
 * Binds the guest putFloat overload that takes an Unsafe receiver, a base object, a long offset
 * and a float to a generated node, so calls to it run that node. The static factory holds the
 * names and descriptor used to match the method and builds instances. invoke unpacks a boxed
 * argument array, while invokeInlined reads the same four values straight off the caller's operand
 * stack. Both paths end in node.execute with the arguments in declaration order.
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
public final class Target_sun_misc_Unsafe_PutFloatWithBase__LLJF extends JavaSubstitution {
    /**
     * The descriptor must match the target exactly: return "V" and parameters Unsafe, Object,
     * long, float, with method and class names supplied by the shared Unsafe helper.
     */
    private static final Factory FACTORY = new Factory(
                    Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("putFloat"),
                    Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames(),
                    "V",
                    new String[]{"Lsun/misc/Unsafe;", "Ljava/lang/Object;", "J", "F"},
                    true,
                    LanguageFilter.AlwaysValid.INSTANCE,
                    (byte) 2,
                    null,
                    Target_sun_misc_Unsafe_PutFloatWithBase__LLJF::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    /**
     * Marked as a Truffle child so the generated node is adopted into this substitution's tree;
     * each instance creates its own.
     */
    @Node.Child private Target_sun_misc_Unsafe.PutFloatWithBase node = Target_sun_misc_UnsafeFactory.PutFloatWithBaseNodeGen.create();

    public Target_sun_misc_Unsafe_PutFloatWithBase__LLJF() {
        super(FACTORY);
    }

    /**
     * Asks the shared factory for another instance instead of returning this one.
     */
    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] argsWithReceiver) {
        StaticObject arg0 = (StaticObject) argsWithReceiver[0];
        StaticObject arg1 = (StaticObject) argsWithReceiver[1];
        long arg2 = (long) argsWithReceiver[2];
        float arg3 = (float) argsWithReceiver[3];
        node.execute(arg0, arg1, arg2, arg3);
        // The target returns void, so the guest null is handed back as the result.
        return StaticObject.NULL;
    }

    @Override
    @SuppressWarnings("unused")
    public final void invokeInlined(VirtualFrame frame, int top, InlinedFrameAccess frameAccess) {
        // Values are read from the top of the stack down, last argument first. The long covers two
        // slots (top - 3 and top - 2), so with top = 10 the float is at 9, the long at 8, the base
        // object at 6 and the receiver at 5.
        float arg3 = EspressoFrame.popFloat(frame, top - 1);
        long arg2 = EspressoFrame.popLong(frame, top - 2);
        StaticObject arg1 = EspressoFrame.popObject(frame, top - 4);
        StaticObject arg0 = EspressoFrame.popObject(frame, top - 5);
        node.execute(arg0, arg1, arg2, arg3);
    }
}
