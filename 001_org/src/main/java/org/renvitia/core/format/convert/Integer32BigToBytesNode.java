/*
 * Node that encodes its child's long value as four bytes, most significant byte first.
 */
package org.renvitia.core.format.convert;

import com.oracle.truffle.api.dsl.NodeChild;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.api.memory.ByteArraySupport;

import org.renvitia.core.format.FormatNode;

@NodeChild("value")
public abstract class Integer32BigToBytesNode extends FormatNode {

    @Specialization
    byte[] encode(long value) {
        var bytes = new byte[4];
        // The (int) cast keeps only the low 32 bits, so 1 becomes 0, 0, 0, 1.
        ByteArraySupport.bigEndian().putInt(bytes, 0, (int) value);
        return bytes;
    }

}
