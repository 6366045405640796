/*
 * Node that encodes its child's long value as eight bytes, least significant byte first.
 */
package org.renvitia.core.format.convert;

import com.oracle.truffle.api.dsl.NodeChild;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.api.memory.ByteArraySupport;

import org.renvitia.core.format.FormatNode;

@NodeChild("value")
public abstract class Integer64LittleToBytesNode extends FormatNode {

    @Specialization
    byte[] encode(long value) {
        var bytes = new byte[8];
        // For example, 1 becomes byte 1, then seven zero bytes.
        ByteArraySupport.littleEndian().putLong(bytes, 0, value);
        return bytes;
    }

}
