/*
 * Holds a builtin's descriptor data, passed to the superclass, together with a supplier of its
 * node.
 */
package com.oracle.truffle.r.nodes.builtin;

import com.oracle.truffle.r.runtime.builtins.RBuiltin;
import com.oracle.truffle.r.runtime.builtins.RBuiltinDescriptor;
import com.oracle.truffle.r.runtime.builtins.RSpecialFactory;

public final class RBuiltinFactory extends RBuiltinDescriptor {

    /**
     * Stored as given and handed out unchanged by getConstructor.
     */
    private final java.util.function.Supplier<RBuiltinNode> constructor;

    RBuiltinFactory(RBuiltin annotation, Class<?> builtinMetaClass, Class<?> builtinNodeClass, java.util.function.Supplier<RBuiltinNode> constructor, RSpecialFactory specialFactory) {
        super(annotation, builtinMetaClass, builtinNodeClass, specialFactory);
        this.constructor = constructor;
    }

    public java.util.function.Supplier<RBuiltinNode> getConstructor() {
        return constructor;
    }

}
