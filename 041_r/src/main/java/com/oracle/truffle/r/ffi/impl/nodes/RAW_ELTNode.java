/*
 * Reads one raw element from an atomic vector for a two-argument native up-call that takes a
 * vector and a long index. It caches VectorDataLibrary instances keyed on the vector's data, up to
 * the configured limit.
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
@ImportStatic(DSLConfig.class)
public abstract class RAW_ELTNode extends FFIUpCallNode.Arg2 {

    public static RAW_ELTNode create() {
        return RAW_ELTNodeGen.create();
    }

    @Specialization(limit = "getTypedVectorDataLibraryCacheSize()")
    protected byte doIt(RAbstractAtomicVector vector, long index,
                    @CachedLibrary("vector.getData()") VectorDataLibrary dataLibrary) {
        // The long index is narrowed to int by a Java cast, which keeps only its low 32 bits,
        // before the data library of vector.getData() reads the byte.
        return dataLibrary.getRawAt(vector.getData(), (int) index);
    }

}
