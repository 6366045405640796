/*
 * Format node that takes the value of its source child and returns what UnwrapNode yields for it,
 * passing this node as the inlining context.
 */
package org.renvitia.core.format.read.array;

import com.oracle.truffle.api.dsl.Cached;
import com.oracle.truffle.api.dsl.NodeChild;
import com.oracle.truffle.api.dsl.Specialization;

import org.renvitia.cext.UnwrapNode;
import org.renvitia.core.format.FormatNode;

@NodeChild(value = "source")
abstract public class ReadCValueNode extends FormatNode {

    @Specialization
    Object read(Object source,
            @Cached UnwrapNode unwrapNode) {
        return unwrapNode.execute(this, source);
    }

}
