/*
 * Connects the float nextUp of the Math target to the substitution framework, computing the result
 * with Target_java_lang_Math.nextUp from either a boxed argument array or the caller's operand
 * stack.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.espresso.nodes.EspressoFrame;
import com.oracle.truffle.espresso.nodes.quick.invoke.inline.InlinedFrameAccess;

public final class Target_java_lang_Math_nextUp__F extends JavaSubstitution {

    /**
     * Descriptor "F" for both the return and the only parameter selects the float overload rather
     * than the double one registered by Target_java_lang_Math_nextUp__D.
     */
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            super("nextUp", Target_java_lang_Math.class.getSimpleName(), "F", new String[]{"F"}, false);
        }

        @Override
        public boolean inlineInBytecode() {
            return true;
        }

        @Override
        public JavaSubstitution create() {
            return new Target_java_lang_Math_nextUp__F();
        }
    }

    private Target_java_lang_Math_nextUp__F() {
    }

    @Override
    public JavaSubstitution split() {
        return new Factory().create();
    }

    @Override
    public Object invoke(Object[] args) {
        float arg0 = (float) args[0];
        return Target_java_lang_Math.nextUp(arg0);
    }

    @Override
    public void invokeInlined(VirtualFrame frame, int top, InlinedFrameAccess frameAccess) {
        // With top = 3 the float is read from slot 2, the topmost stack slot.
        float arg0 = EspressoFrame.popFloat(frame, top - 1);
        frameAccess.pushResult(frame, Target_java_lang_Math.nextUp(arg0));
    }
}
