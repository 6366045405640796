/*
 * Evaluates a child expression and gets an iterator from its value through a GetIteratorNode
 * inlined into this node. The inlined node keeps its state bit in this node's specializationState
 * and its cache holder in getIteratorNodeField, so the shared static INLINED_GET_ITERATOR_NODE
 * holds nothing per instance.
 */
package com.oracle.truffle.js.nodes.access;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.Introspection;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.js.nodes.JavaScriptNode;
import com.oracle.truffle.js.runtime.objects.IteratorRecord;

import java.lang.invoke.MethodHandles;
import java.util.ArrayList;
import java.util.Arrays;

@GeneratedBy(GetIteratorUnaryNode.class)
public final class GetIteratorUnaryNodeGen extends GetIteratorUnaryNode implements Introspection.Provider {

    private static final InlineSupport.StateField STATE_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "specializationState");
    /**
     * Bit 0 of this node's state and the getIteratorNodeField slot meet the one-bit and
     * one-reference requirement declared by GetIteratorNodeGen.inline.
     */
    private static final GetIteratorNode INLINED_GET_ITERATOR_NODE = GetIteratorNodeGen.inline(InlineSupport.InlineTarget.create(GetIteratorNode.class, STATE_UPDATER.subUpdater(0, 1), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getIteratorNodeField", Node.class)));

    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int specializationState;
    /**
     * Receives the inlined node's GetIteratorData holder; it is a Node child, so the holder is
     * adopted into this tree.
     */
    @Node.Child @InlineSupport.UnsafeAccessedField private Node getIteratorNodeField;

    private GetIteratorUnaryNodeGen(JavaScriptNode objectNode) {
        super(objectNode);
    }

    @Override
    public IteratorRecord execute(VirtualFrame frameValue) {
        Object objectNodeValue_ = this.objectNode.execute(frameValue);
        IteratorRecord iteratorRecord = this.doGetIterator(objectNodeValue_, INLINED_GET_ITERATOR_NODE);
        return iteratorRecord;
    }

    @Override
    public void executeVoid(VirtualFrame frameValue) {
        // The iterator is still obtained, so the child's evaluation and the iterator method call
        // both happen; only the record is discarded.
        Object objectNodeValue_ = this.objectNode.execute(frameValue);
        this.doGetIterator(objectNodeValue_, INLINED_GET_ITERATOR_NODE);
    }

    @Override
    public NodeCost getCost() {
        // Only one specialization exists, so the node is monomorphic from the start.
        return NodeCost.MONOMORPHIC;
    }

    @Override
    public Introspection getIntrospectionData() {
        return Introspection.Provider.create(new Object[]{
                        0, new Object[]{
                                        "doGetIterator", (byte) 1, new ArrayList<>(Arrays.asList(new Object[]{
                                                        Arrays.asList(new Object[]{INLINED_GET_ITERATOR_NODE}),
                                        }))
                        }
        });
    }

    @NeverDefault
    public static GetIteratorUnaryNode create(JavaScriptNode objectNode) {
        return new GetIteratorUnaryNodeGen(objectNode);
    }
}
