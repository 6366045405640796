/*
 * Reads the complex element at a given index from an atomic vector's data through
 * VectorDataLibrary, as a two-argument upcall with an uncached variant.
 */
package com.oracle.truffle.r.ffi.impl.nodes;

import com.oracle.truffle.api.dsl.GenerateUncached;
import com.oracle.truffle.api.dsl.ImportStatic;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.api.library.CachedLibrary;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.data.RComplex;
import com.oracle.truffle.r.runtime.data.VectorDataLibrary;
import com.oracle.truffle.r.runtime.data.model.RAbstractAtomicVector;

@GenerateUncached
@ImportStatic(DSLConfig.class)
public abstract class COMPLEX_ELTNode extends FFIUpCallNode.Arg2 {
    public static COMPLEX_ELTNode create() {
        return COMPLEX_ELTNodeGen.create();
    }

    /**
     * Caches one library per kind of vector data, up to the DSLConfig limit.
     */
    @Specialization(limit = "getTypedVectorDataLibraryCacheSize()")
    protected RComplex doIt(RAbstractAtomicVector vector, long index,
                    @CachedLibrary("vector.getData()") VectorDataLibrary dataLibrary) {
        // The long index is narrowed with a plain int cast, so only values within int range keep
        // their value.
        return dataLibrary.getComplexAt(vector.getData(), (int) index);
    }
}
