/*
 * Defines NilClass#nil?, whose node always returns true without reading its receiver or any
 * argument.
 */
package org.renvitia.core.bool;

import com.oracle.truffle.api.dsl.Specialization;

import org.renvitia.annotations.CoreMethod;
import org.renvitia.annotations.CoreModule;
import org.renvitia.builtins.CoreMethodNode;

@CoreModule(value = "NilClass", isClass = true)
public abstract class NilClassNodes {

    /**
     * needsSelf = false means the node is built with no child nodes at all.
     */
    @CoreMethod(names = "nil?", needsSelf = false)
    public static abstract class IsNilNode extends CoreMethodNode {

        @Specialization
        boolean isNil() {
            return true;
        }
    }
}
