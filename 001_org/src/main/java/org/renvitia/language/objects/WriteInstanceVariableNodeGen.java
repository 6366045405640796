/*
 * Writes an instance variable: execute passes the frame to doWrite, and the name and
 * right-hand-side node go to the superclass constructor.
 */
package org.renvitia.language.objects;

import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.frame.VirtualFrame;

import org.renvitia.language.RubyNode;

@GeneratedBy(WriteInstanceVariableNode.class)
public final class WriteInstanceVariableNodeGen extends WriteInstanceVariableNode {

    private WriteInstanceVariableNodeGen(String name, RubyNode rhs) {
        super(name, rhs);
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        return doWrite(frameValue);
    }

    /**
     * Only way to construct the node, since its constructor is private.
     */
    @NeverDefault
    public static WriteInstanceVariableNode create(String name, RubyNode rhs) {
        return new WriteInstanceVariableNodeGen(name, rhs);
    }

}
