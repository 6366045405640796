/*
 * Binds a guest call taking two object-and-offset pairs plus two ints, and returning an int, to a
 * child node that computes the result. The nested Factory supplies the method name, holder name,
 * return and parameter descriptors, and restricts the binding to Java 9 or later. Both create and
 * split produce a new instance, so each copy gets its own child node. invoke unpacks the argument
 * array in descriptor order and forwards the six values unchanged to the node.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.classfile.JavaVersion;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

@SuppressWarnings("unused")
public final class Target_jdk_internal_util_ArraysSupport_VectorizedMismatch__LJLJII extends JavaSubstitution {
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            super("vectorizedMismatch",
                "Target_jdk_internal_util_ArraysSupport",
                "I",
                new String[]{
                    "Ljava/lang/Object;",
                    "J",
                    "Ljava/lang/Object;",
                    "J",
                    "I",
                    "I",
                },
                false);
        }

        @Override
        public boolean isValidFor(JavaVersion version) {
            // The shared Java9OrLater filter makes the version check, so on Java 8 this factory
            // reports itself invalid and the binding is not used.
            return VersionFilter.Java9OrLater.INSTANCE.isValidFor(version);
        }

        @Override
        public JavaSubstitution create() {
            return new Target_jdk_internal_util_ArraysSupport_VectorizedMismatch__LJLJII();
        }
    }

    /**
     * Declared as a child so the node tree adopts it. Each instance creates its own node here, and
     * split goes through a new Factory, so a split copy never shares this node.
     */
    @Node.Child
    private Target_jdk_internal_util_ArraysSupport.VectorizedMismatch node = Target_jdk_internal_util_ArraysSupportFactory.VectorizedMismatchNodeGen.create();

    private Target_jdk_internal_util_ArraysSupport_VectorizedMismatch__LJLJII() {
    }

    @Override
    public JavaSubstitution split() {
        return (new Target_jdk_internal_util_ArraysSupport_VectorizedMismatch__LJLJII.Factory()).create();
    }

    @Override
    public Object invoke(Object[] args) {
        // The casts follow the descriptor order: object, long, object, long, int, int. A boxed
        // value of another type in any slot makes its cast throw ClassCastException.
        StaticObject a = (StaticObject) args[0];
        long aOffset = (long) args[1];
        StaticObject b = (StaticObject) args[2];
        long bOffset = (long) args[3];
        int length = (int) args[4];
        int log2ArrayIndexScale = (int) args[5];
        return node.execute(a, aOffset, b, bOffset, length, log2ArrayIndexScale);
    }
}
