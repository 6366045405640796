/*
 * Fetches the format source object stored in the frame's SOURCE_SLOT, so read nodes can take it as
 * their input.
 */
package org.renvitia.core.format.read;

import com.oracle.truffle.api.frame.VirtualFrame;

import org.renvitia.core.format.FormatFrameDescriptor;
import org.renvitia.language.RubyBaseNode;

public final class SourceNode extends RubyBaseNode {

    public Object execute(VirtualFrame frame) {
        return frame.getObject(FormatFrameDescriptor.SOURCE_SLOT);
    }

}
