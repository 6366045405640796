package org.renvitia.core.array;

import com.oracle.truffle.api.dsl.ImportStatic;

import org.renvitia.builtins.CoreMethodArrayArgumentsNode;

/** Base class for core method nodes operating on {@link org.renvitia.core.array.RubyArray Arrays}, with
 * {@link ArrayGuards} available in guards. */
@ImportStatic(ArrayGuards.class)
public abstract class ArrayCoreMethodNode extends CoreMethodArrayArgumentsNode {

}
