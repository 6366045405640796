/*
 * A node whose every execution throws a fresh RedoException for the enclosing loop to handle.
 */
package org.renvitia.language.control;

import com.oracle.truffle.api.frame.VirtualFrame;

import org.renvitia.language.RubyContextSourceNode;
import org.renvitia.language.RubyNode;

public final class RedoNode extends RubyContextSourceNode {

    @Override
    public Object execute(VirtualFrame frame) {
        throw new RedoException();
    }

    @Override
    public RubyNode cloneUninitialized() {
        // Copies flags only; the node has no other state.
        var copy = new RedoNode();
        return copy.copyFlags(this);
    }

}
