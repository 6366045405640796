/*
 * Base for consumers that are also foreign objects: subclasses supply accept, while andThen is
 * fixed to Consumer's default chaining.
 */
package com.oracle.truffle.polyglot.enterprise;

abstract class ForeignExecutionEventConsumer implements java.util.function.Consumer<Object>, org.graalvm.nativebridge.ForeignObject {

    @Override
    public abstract void accept(Object receiver);

    @Override
    public final java.util.function.Consumer<Object> andThen(java.util.function.Consumer<? super Object> after) {
        return java.util.function.Consumer.super.andThen(after);
    }

}
