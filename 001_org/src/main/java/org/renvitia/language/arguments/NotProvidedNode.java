/*
 * A node that yields the shared NotProvided.INSTANCE value on every execution, whatever the frame
 * holds. Cloning makes a fresh node that keeps the flags of the original.
 */
package org.renvitia.language.arguments;

import com.oracle.truffle.api.frame.VirtualFrame;

import org.renvitia.language.NotProvided;
import org.renvitia.language.RubyContextSourceNode;
import org.renvitia.language.RubyNode;

public final class NotProvidedNode extends RubyContextSourceNode {

    @Override
    public Object execute(VirtualFrame frame) {
        return NotProvided.INSTANCE;
    }

    @Override
    public RubyNode cloneUninitialized() {
        return new NotProvidedNode().copyFlags(this);
    }

}
