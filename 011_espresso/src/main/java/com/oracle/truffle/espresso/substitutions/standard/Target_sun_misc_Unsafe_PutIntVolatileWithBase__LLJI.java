/*
 * Connects the guest putIntVolatile overload that takes an Unsafe receiver, a base object, a long
 * offset and an int to a generated node. A single static factory matches the method by name and
 * descriptor and creates instances. The boxed-array path (invoke) and the operand-stack path
 * (invokeInlined) both gather the four values and call node.execute in the same order.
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
public final class Target_sun_misc_Unsafe_PutIntVolatileWithBase__LLJI extends JavaSubstitution {
    /**
     * Descriptor Unsafe, Object, long, int with a void return; the names come from the shared
     * Unsafe helper.
     */
    private static final Factory FACTORY = new Factory(
                    Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("putIntVolatile"),
                    Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames(),
                    "V",
                    new String[]{"Lsun/misc/Unsafe;", "Ljava/lang/Object;", "J", "I"},
                    true,
                    LanguageFilter.AlwaysValid.INSTANCE,
                    (byte) 2,
                    null,
                    Target_sun_misc_Unsafe_PutIntVolatileWithBase__LLJI::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    /**
     * Truffle child field, so the generated node is adopted into this instance's tree rather than
     * shared.
     */
    @Node.Child private Target_sun_misc_Unsafe.PutIntVolatileWithBase node = Target_sun_misc_UnsafeFactory.PutIntVolatileWithBaseNodeGen.create();

    public Target_sun_misc_Unsafe_PutIntVolatileWithBase__LLJI() {
        super(FACTORY);
    }

    /**
     * Hands out a fresh instance from the same factory rather than reusing this one.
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
        // The casts unbox a Long and an Integer, so a mismatched box throws ClassCastException.
        int arg3 = (int) argsWithReceiver[3];
        node.execute(arg0, arg1, arg2, arg3);
        // Void target, so the guest null is returned.
        return StaticObject.NULL;
    }

    @Override
    @SuppressWarnings("unused")
    public final void invokeInlined(VirtualFrame frame, int top, InlinedFrameAccess frameAccess) {
        // Reads proceed from the stack top downward. The long spans top - 3 and top - 2, which is
        // why the base object is at top - 4; with top = 20 the int is at 19, the long at 18, the
        // base at 16 and the receiver at 15.
        int arg3 = EspressoFrame.popInt(frame, top - 1);
        long arg2 = EspressoFrame.popLong(frame, top - 2);
        StaticObject arg1 = EspressoFrame.popObject(frame, top - 4);
        StaticObject arg0 = EspressoFrame.popObject(frame, top - 5);
        node.execute(arg0, arg1, arg2, arg3);
    }
}
