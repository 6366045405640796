package org.jruby.truffle.runtime.core;

/**
 * An object that can be unboxed to a primitive-like Java value.
 */
public interface Unboxable {

    /**
     * @return the unboxed value of this object.
     */
    Object unbox();
}
