/*
 * A concrete RubyRandomizer subtype that adds no state and only forwards its class and shape.
 */
package org.renvitia.core.support;

import com.oracle.truffle.api.object.Shape;

import org.renvitia.core.klass.RubyClass;

public final class RubyCustomRandomizer extends RubyRandomizer {

    public RubyCustomRandomizer(RubyClass rubyClass, Shape shape) {
        super(rubyClass, shape);
    }

}
