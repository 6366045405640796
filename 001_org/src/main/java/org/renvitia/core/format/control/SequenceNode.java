/*
 * Runs a fixed array of format nodes in order against the same frame, so each child sees the frame
 * state the earlier ones left behind; their results are discarded and null is returned.
 */
package org.renvitia.core.format.control;

import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;

import org.renvitia.core.format.FormatNode;

public final class SequenceNode extends FormatNode {

    @Node.Children private final FormatNode[] children;

    public SequenceNode(FormatNode[] children) {
        this.children = children;
    }

    @Override
    @ExplodeLoop
    public Object execute(VirtualFrame frame) {
        for (FormatNode child : children) {
            child.execute(frame);
        }

        return null;
    }

}
