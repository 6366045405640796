/*
 * Binds the guest throwException method, which has an Unsafe receiver, a Throwable parameter and a
 * void result, to Target_sun_misc_Unsafe.throwException. It offers two entry points that meet in
 * throwExceptionImpl: invoke takes the arguments from an array, while invokeInlined pops them
 * straight from the caller's operand stack. Its factory passes (byte) 3 where the other Unsafe
 * bindings pass 0.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.espresso.nodes.EspressoFrame;
import com.oracle.truffle.espresso.nodes.quick.invoke.inline.InlinedFrameAccess;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_sun_misc_Unsafe_throwException__LL extends JavaSubstitution {
    private static final Factory FACTORY = new JavaSubstitution.Factory(Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("throwException"),
                    Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames(), "V",
                    new String[]{"Lsun/misc/Unsafe;", "Ljava/lang/Throwable;"}, true, LanguageFilter.AlwaysValid.INSTANCE,
                    (byte) 3, null, Target_sun_misc_Unsafe_throwException__LL::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_misc_Unsafe_throwException__LL() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @SuppressWarnings("unused")
    @Override
    public final Object invoke(Object[] arguments) {
        StaticObject self = (StaticObject) arguments[0];
        StaticObject ee = (StaticObject) arguments[1];
        throwExceptionImpl(self, ee);
        return StaticObject.NULL;
    }

    /**
     * Reads the two operands from the frame instead of an argument array: with top at 6, the
     * Throwable comes from slot 5 and the receiver from slot 4. No result is pushed because the
     * method is void.
     */
    @Override
    public final void invokeInlined(VirtualFrame frame, int top, InlinedFrameAccess frameAccess) {
        // Arguments sit on the operand stack in reverse order.
        StaticObject ee = EspressoFrame.popObject(frame, top - 1);
        StaticObject self = EspressoFrame.popObject(frame, top - 2);
        throwExceptionImpl(self, ee);
    }

    /**
     * Shared by both entry points, so they fetch the context and call the delegate the same way.
     */
    private void throwExceptionImpl(StaticObject self, StaticObject ee) {
        EspressoContext context = getContext();
        Target_sun_misc_Unsafe.throwException(self, ee, context.getMeta());
    }
}
