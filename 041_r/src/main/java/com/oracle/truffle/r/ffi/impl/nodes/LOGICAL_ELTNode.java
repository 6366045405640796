/*
 * Reads the logical element at a given index of an atomic vector's data through a
 * VectorDataLibrary, which is cached per data type up to the DSLConfig limit.
 */
package com.oracle.truffle.r.ffi.impl.nodes;

import com.oracle.truffle.api.dsl.GenerateUncached;
import com.oracle.truffle.api.dsl.ImportStatic;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.api.library.CachedLibrary;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.data.VectorDataLibrary;
import com.oracle.truffle.r.runtime.data.model.RAbstractAtomicVector;

@GenerateUncached
@ImportStatic(value = {DSLConfig.class})
public abstract class LOGICAL_ELTNode extends FFIUpCallNode.Arg2 {

    public static LOGICAL_ELTNode create() {
        return LOGICAL_ELTNodeGen.create();
    }

    @Specialization(limit = "getTypedVectorDataLibraryCacheSize()")
    protected byte doIt(RAbstractAtomicVector vector, long index,
                    @CachedLibrary("vector.getData()") VectorDataLibrary dataLibrary) {
        // The long index is narrowed to int before the library lookup.
        return dataLibrary.getLogicalAt(vector.getData(), (int) index);
    }
}
