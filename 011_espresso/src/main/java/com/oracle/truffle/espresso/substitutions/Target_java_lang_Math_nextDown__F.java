/*
 * Routes the float nextDown of the Math target into the substitution framework. invoke takes the
 * operand from a boxed argument array, and invokeInlined reads it off the frame's operand stack;
 * both delegate to Target_java_lang_Math.nextDown.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.espresso.nodes.EspressoFrame;
import com.oracle.truffle.espresso.nodes.quick.invoke.inline.InlinedFrameAccess;

public final class Target_java_lang_Math_nextDown__F extends JavaSubstitution {

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            super("nextDown", Target_java_lang_Math.class.getSimpleName(), "F", new String[]{"F"}, false);
        }

        @Override
        public boolean inlineInBytecode() {
            return true;
        }

        @Override
        public JavaSubstitution create() {
            return new Target_java_lang_Math_nextDown__F();
        }
    }

    private Target_java_lang_Math_nextDown__F() {
    }

    @Override
    public JavaSubstitution split() {
        return new Factory().create();
    }

    @Override
    public Object invoke(Object[] args) {
        float arg0 = (float) args[0];
        return Target_java_lang_Math.nextDown(arg0);
    }

    @Override
    public void invokeInlined(VirtualFrame frame, int top, InlinedFrameAccess frameAccess) {
        // One float takes a single stack slot, so with top = 5 it is read from slot 4.
        float arg0 = EspressoFrame.popFloat(frame, top - 1);
        frameAccess.pushResult(frame, Target_java_lang_Math.nextDown(arg0));
    }
}
