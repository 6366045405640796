/*
 * Node that encodes its child's long value as eight bytes, most significant byte first.
 */
package org.renvitia.core.format.convert;

import com.oracle.truffle.api.dsl.NodeChild;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.api.memory.ByteArraySupport;

import org.renvitia.core.format.FormatNode;

@NodeChild("value")
public abstract class Integer64BigToBytesNode extends FormatNode {

    @Specialization
    byte[] encode(long value) {
        var bytes = new byte[8];
        // All 64 bits are written, so 1 becomes seven zero bytes, then 1.
        ByteArraySupport.bigEndian().putLong(bytes, 0, value);
        return bytes;
    }

}
