/*
 * Holds the shared constructor passing a metaclass and shape to RubyDynamicObject;
 * RubySecureRandomizer and RubyCustomRandomizer forward to it unchanged.
 */
package org.renvitia.core.support;

import com.oracle.truffle.api.object.Shape;

import org.renvitia.core.klass.RubyClass;
import org.renvitia.language.RubyDynamicObject;

/** Base class for randomizer data objects. */
public abstract class RubyRandomizer extends RubyDynamicObject {

    public RubyRandomizer(RubyClass metaClass, Shape shape) {
        super(metaClass, shape);
    }

}
