/*
 * Defines a builtin with no parameters that returns a fresh int from a per-node Random. It asserts
 * that this value is a compilation constant, so compiling the node raises a compiler error.
 */
package com.oracle.truffle.r.nodes.builtin.fastr;

import com.oracle.truffle.api.CompilerAsserts;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.r.nodes.builtin.NodeWithArgumentCasts;
import com.oracle.truffle.r.nodes.builtin.RBuiltinNode;
import com.oracle.truffle.r.runtime.builtins.RBehavior;
import com.oracle.truffle.r.runtime.builtins.RBuiltin;
import com.oracle.truffle.r.runtime.builtins.RBuiltinKind;

import java.util.Random;

@RBuiltin(name = ".fastr.throw.compiler.error", kind = RBuiltinKind.PRIMITIVE, parameterNames = {}, behavior = RBehavior.COMPLEX)
public class FastRThrowCompilerError extends RBuiltinNode.Arg0 {
    // Each node instance owns its own generator.
    private Random random = new Random();

    static {
        // The builtin takes no arguments, so no casts are registered.
        NodeWithArgumentCasts.Casts.noCasts(FastRThrowCompilerError.class);
    }

    @Override
    public Object execute(VirtualFrame frame) {
        // a random value is never a compilation constant, so compiling this fails on purpose
        int val = getRandomValue();
        CompilerAsserts.compilationConstant(val);
        return val;
    }

    // The boundary hides the Random call from the compiler, so the returned value cannot be folded
    // into a constant.
    @CompilerDirectives.TruffleBoundary
    private int getRandomValue() {
        return random.nextInt();
    }
}
