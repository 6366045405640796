/*
 * Node that encodes its child's long value as two bytes, most significant byte first.
 */
package org.renvitia.core.format.convert;

import com.oracle.truffle.api.dsl.NodeChild;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.api.memory.ByteArraySupport;

import org.renvitia.core.format.FormatNode;

@NodeChild("value")
public abstract class Integer16BigToBytesNode extends FormatNode {

    @Specialization
    byte[] encode(long value) {
        var bytes = new byte[2];
        // The cast keeps the low 16 bits, so 0x12345 gives bytes 0x23, 0x45.
        ByteArraySupport.bigEndian().putShort(bytes, 0, (short) value);
        return bytes;
    }

}
