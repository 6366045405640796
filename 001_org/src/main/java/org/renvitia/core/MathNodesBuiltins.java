/*
 * Registers the Math module's numeric functions and five math primitives with the runtime's
 * managers. Each target is given as the binary name of a factory class nested in MathNodesFactory,
 * passed as a string rather than as a class reference. setup gives every CoreMethodNodeManager
 * entry the "Math" module, the same visibility, flags and Split.DEFAULT, and a Ruby method name as
 * its last argument, so entries differ only in the factory, the name and two integers.
 * setupPrimitives pairs each primitive name with a factory. Because the targets are plain strings,
 * the Java compiler does not catch a renamed or removed factory class.
 */
package org.renvitia.core;

import org.renvitia.annotations.Split;
import org.renvitia.annotations.Visibility;
import org.renvitia.builtins.CoreMethodNodeManager;
import org.renvitia.builtins.PrimitiveManager;

public class MathNodesBuiltins {
    /**
     * Every call here passes the same module, visibility, three booleans and Split.DEFAULT. A new
     * entry copied from a neighbour therefore needs only its factory string, Ruby name and the two
     * integers changed.
     */
    public static void setup(CoreMethodNodeManager coreMethodManager) {
        // The '$' is the binary-name separator for a nested class, here ACosNodeFactory inside
        // MathNodesFactory. A '.' in its place would not name the nested class in binary form.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.MathNodesFactory$ACosNodeFactory", "Math", false, Visibility.PUBLIC, true, false, false, Split.DEFAULT, 1, 0, false, false, "acos");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.MathNodesFactory$ACosHNodeFactory", "Math", false, Visibility.PUBLIC, true, false, false, Split.DEFAULT, 1, 0, false, false, "acosh");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.MathNodesFactory$ASinNodeFactory", "Math", false, Visibility.PUBLIC, true, false, false, Split.DEFAULT, 1, 0, false, false, "asin");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.MathNodesFactory$ASinHNodeFactory", "Math", false, Visibility.PUBLIC, true, false, false, Split.DEFAULT, 1, 0, false, false, "asinh");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.MathNodesFactory$ATanNodeFactory", "Math", false, Visibility.PUBLIC, true, false, false, Split.DEFAULT, 1, 0, false, false, "atan");
        // atan2 is the only entry whose first integer is 2 rather than 1, and it is also the only
        // two-operand function in this list.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.MathNodesFactory$ATan2NodeFactory", "Math", false, Visibility.PUBLIC, true, false, false, Split.DEFAULT, 2, 0, false, false, "atan2");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.MathNodesFactory$ATanHNodeFactory", "Math", false, Visibility.PUBLIC, true, false, false, Split.DEFAULT, 1, 0, false, false, "atanh");
        // The factory stem CbRt differs in case from the Ruby name cbrt, so the string must keep
        // that exact spelling.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.MathNodesFactory$CbRtNodeFactory", "Math", false, Visibility.PUBLIC, true, false, false, Split.DEFAULT, 1, 0, false, false, "cbrt");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.MathNodesFactory$CosNodeFactory", "Math", false, Visibility.PUBLIC, true, false, false, Split.DEFAULT, 1, 0, false, false, "cos");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.MathNodesFactory$CosHNodeFactory", "Math", false, Visibility.PUBLIC, true, false, false, Split.DEFAULT, 1, 0, false, false, "cosh");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.MathNodesFactory$ErfNodeFactory", "Math", false, Visibility.PUBLIC, true, false, false, Split.DEFAULT, 1, 0, false, false, "erf");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.MathNodesFactory$ErfcNodeFactory", "Math", false, Visibility.PUBLIC, true, false, false, Split.DEFAULT, 1, 0, false, false, "erfc");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.MathNodesFactory$ExpNodeFactory", "Math", false, Visibility.PUBLIC, true, false, false, Split.DEFAULT, 1, 0, false, false, "exp");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.MathNodesFactory$GammaNodeFactory", "Math", false, Visibility.PUBLIC, true, false, false, Split.DEFAULT, 1, 0, false, false, "gamma");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.MathNodesFactory$LGammaNodeFactory", "Math", false, Visibility.PUBLIC, true, false, false, Split.DEFAULT, 1, 0, false, false, "lgamma");
        // log is the only entry whose second integer is 1 rather than 0, and it is the one
        // function here that Ruby allows an extra base argument for, as in Math.log(8, 2) giving
        // 3.0.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.MathNodesFactory$LogNodeFactory", "Math", false, Visibility.PUBLIC, true, false, false, Split.DEFAULT, 1, 1, false, false, "log");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.MathNodesFactory$Log10NodeFactory", "Math", false, Visibility.PUBLIC, true, false, false, Split.DEFAULT, 1, 0, false, false, "log10");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.MathNodesFactory$Log2NodeFactory", "Math", false, Visibility.PUBLIC, true, false, false, Split.DEFAULT, 1, 0, false, false, "log2");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.MathNodesFactory$SinNodeFactory", "Math", false, Visibility.PUBLIC, true, false, false, Split.DEFAULT, 1, 0, false, false, "sin");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.MathNodesFactory$SinHNodeFactory", "Math", false, Visibility.PUBLIC, true, false, false, Split.DEFAULT, 1, 0, false, false, "sinh");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.MathNodesFactory$TanNodeFactory", "Math", false, Visibility.PUBLIC, true, false, false, Split.DEFAULT, 1, 0, false, false, "tan");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.MathNodesFactory$TanHNodeFactory", "Math", false, Visibility.PUBLIC, true, false, false, Split.DEFAULT, 1, 0, false, false, "tanh");
        // sqrt is registered after tanh rather than in alphabetical position; each entry carries
        // its own Ruby name, so a reader searching the list should not rely on its order.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.MathNodesFactory$SqrtNodeFactory", "Math", false, Visibility.PUBLIC, true, false, false, Split.DEFAULT, 1, 0, false, false, "sqrt");
    }

    /**
     * Primitive registration needs only the primitive name and the factory's binary class name,
     * without the module, flags or integers used in setup.
     */
    public static void setupPrimitives(PrimitiveManager primitiveManager) {
        // frexp, hypot and ldexp carry a math_ prefix, while min and max below are registered
        // without one, so callers must use these exact strings.
        primitiveManager.addLazyPrimitive("math_frexp", "org.renvitia.core.MathNodesFactory$FrExpNodeFactory");
        primitiveManager.addLazyPrimitive("math_hypot", "org.renvitia.core.MathNodesFactory$HypotNodeFactory");
        primitiveManager.addLazyPrimitive("math_ldexp", "org.renvitia.core.MathNodesFactory$LdexpNodeFactory");
        // min and max are registered only as primitives, not as Math methods in setup, yet their
        // factories still live in MathNodesFactory.
        primitiveManager.addLazyPrimitive("min", "org.renvitia.core.MathNodesFactory$MinNodeFactory");
        primitiveManager.addLazyPrimitive("max", "org.renvitia.core.MathNodesFactory$MaxNodeFactory");
    }
}
