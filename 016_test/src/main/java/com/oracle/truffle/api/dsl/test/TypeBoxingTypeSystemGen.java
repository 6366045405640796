/*
 * Subclass of TypeBoxingTest.TypeBoxingTypeSystem that adds no behaviour and is reached through
 * its deprecated shared instance.
 */
package com.oracle.truffle.api.dsl.test;

import com.oracle.truffle.api.dsl.GeneratedBy;

@GeneratedBy(TypeBoxingTest.TypeBoxingTypeSystem.class)
public final class TypeBoxingTypeSystemGen extends TypeBoxingTest.TypeBoxingTypeSystem {

    @Deprecated public static final TypeBoxingTypeSystemGen TYPEBOXINGTYPESYSTEM = new TypeBoxingTypeSystemGen();

    protected TypeBoxingTypeSystemGen() {
    }

}
