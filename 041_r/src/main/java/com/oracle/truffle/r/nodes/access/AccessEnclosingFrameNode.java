/*
 * Returns the enclosing frame that RArguments stores in the arguments of the given frame.
 */
package com.oracle.truffle.r.nodes.access;

import com.oracle.truffle.api.frame.MaterializedFrame;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.r.runtime.RArguments;

final class AccessEnclosingFrameNode extends Node {

    MaterializedFrame execute(VirtualFrame frame) {
        return RArguments.getEnclosingFrame(frame);
    }
}
