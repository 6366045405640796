package org.renvitia.core.array;

import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.NodeInterface;

/** Nodes that a value can be assigned to. */
public interface AssignableNode extends NodeInterface {

    /**
     * Shared zero-length array, so empty results don't need a new allocation.
     */
    AssignableNode[] EMPTY_ARRAY = {};

    AssignableNode toAssignableNode();

    void assign(VirtualFrame frame, Object value);

    /**
     * Returns an uninitialized copy of this node typed as assignable.
     */
    AssignableNode cloneUninitializedAssignable();
}
