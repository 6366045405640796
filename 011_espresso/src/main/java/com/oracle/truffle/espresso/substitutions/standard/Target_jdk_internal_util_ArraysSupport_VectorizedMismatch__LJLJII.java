/*
 * Substitution for ArraysSupport.vectorizedMismatch(Object, long, Object, long, int, int)
 * returning int, limited by VersionFilter.Java9OrLater. The constructor gives each instance its
 * own VectorizedMismatch node. invoke unpacks the six argument slots and hands them to that node,
 * which picks the path for the argument kinds.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.Substitution;
import com.oracle.truffle.espresso.substitutions.VersionFilter;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_jdk_internal_util_ArraysSupport_VectorizedMismatch__LJLJII extends JavaSubstitution {

    /**
     * Records the method name, declaring class descriptor, return descriptor "I" and parameter
     * descriptors, in the same order invoke reads args.
     */
    private static final Factory FACTORY = new Factory("vectorizedMismatch",
                    "Ljdk/internal/util/ArraysSupport;", "I",
                    new String[]{"Ljava/lang/Object;", "J", "Ljava/lang/Object;", "J", "I", "I"}, false,
                    VersionFilter.Java9OrLater.INSTANCE, (byte) 0, null,
                    Target_jdk_internal_util_ArraysSupport_VectorizedMismatch__LJLJII::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    /**
     * One specializing node per instance, so specialization state is not shared between instances.
     */
    @Node.Child private Target_jdk_internal_util_ArraysSupport.VectorizedMismatch node;

    public Target_jdk_internal_util_ArraysSupport_VectorizedMismatch__LJLJII() {
        super(FACTORY);
        node = Target_jdk_internal_util_ArraysSupportFactory.VectorizedMismatchNodeGen.create();
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // The casts unbox args in descriptor order; a slot holding another type throws
        // ClassCastException here.
        StaticObject left = (StaticObject) args[0];
        long leftOffset = (long) args[1];
        StaticObject right = (StaticObject) args[2];
        long rightOffset = (long) args[3];
        int length = (int) args[4];
        int log2Scale = (int) args[5];
        return node.execute(left, leftOffset, right, rightOffset, length, log2Scale);
    }
}
