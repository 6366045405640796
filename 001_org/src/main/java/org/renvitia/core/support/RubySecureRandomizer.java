/*
 * Concrete randomizer subtype with no fields of its own; its constructor only forwards class and
 * shape.
 */
package org.renvitia.core.support;

import com.oracle.truffle.api.object.Shape;

import org.renvitia.core.klass.RubyClass;

/** A data object for {@code SecureRandom}. */
public final class RubySecureRandomizer extends RubyRandomizer {

    public RubySecureRandomizer(RubyClass rubyClass, Shape shape) {
        super(rubyClass, shape);
    }

}
