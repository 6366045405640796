/*
 * An assignment target that discards every value it receives; it holds no state, so cloning simply
 * returns a fresh instance.
 */
package org.renvitia.core.array;

import com.oracle.truffle.api.frame.VirtualFrame;

import org.renvitia.language.RubyBaseNode;

public final class NoopAssignableNode extends RubyBaseNode implements AssignableNode {

    @Override
    public void assign(VirtualFrame frame, Object value) {
    }

    @Override
    public AssignableNode toAssignableNode() {
        return this;
    }

    @Override
    public AssignableNode cloneUninitializedAssignable() {
        return new NoopAssignableNode();
    }

}
