/*
 * A Ruby object that holds no Java state of its own beyond the class and shape it passes to
 * RubyDynamicObject. Its annotated fields are in-object slots the object model can use for
 * properties: three long slots and four reference slots.
 */
package org.renvitia.core.basicobject;

import com.oracle.truffle.api.object.DynamicObject;
import com.oracle.truffle.api.object.Shape;

import org.renvitia.core.klass.RubyClass;
import org.renvitia.language.RubyDynamicObject;

public final class RubyBasicObject extends RubyDynamicObject {

    @DynamicObject.DynamicField private long primitive1;
    @DynamicObject.DynamicField private long primitive2;
    @DynamicObject.DynamicField private long primitive3;

    @DynamicObject.DynamicField private Object object1;
    @DynamicObject.DynamicField private Object object2;
    @DynamicObject.DynamicField private Object object3;
    @DynamicObject.DynamicField private Object object4;


    public RubyBasicObject(RubyClass rubyClass, Shape shape) {
        super(rubyClass, shape);
    }

}
