/*
 * Holds one shared instance of the subclass, reached through SOMEREFLECTIONTS, and adds no other
 * members of its own.
 */
package com.oracle.truffle.api.dsl.test;

@com.oracle.truffle.api.dsl.GeneratedBy(com.oracle.truffle.api.dsl.test.IntrospectionTest.SomeReflectionTS.class)
public final class SomeReflectionTSGen extends com.oracle.truffle.api.dsl.test.IntrospectionTest.SomeReflectionTS {

    @Deprecated public static final SomeReflectionTSGen SOMEREFLECTIONTS = new SomeReflectionTSGen();
    protected SomeReflectionTSGen() {
    }

}
