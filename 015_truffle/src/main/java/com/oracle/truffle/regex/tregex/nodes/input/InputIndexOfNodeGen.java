/*
 * Looks up a position in an input string between fromIndex and maxIndex for a code-point set by
 * delegating to a TruffleString child node held in a cached field. There is one path, so a single
 * state bit records that the child exists. Once the bit is set, execute calls the child directly;
 * otherwise it drops to the interpreter and calls executeAndSpecialize to create the child, set
 * the bit and answer the call. The nested Inlined variant keeps the bit and child in fields of a
 * host node.
 */
package com.oracle.truffle.regex.tregex.nodes.input;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.strings.TruffleString;
import com.oracle.truffle.regex.tregex.string.Encodings;

import java.lang.invoke.VarHandle;
import java.util.Objects;

@GeneratedBy(InputIndexOfNode.class)
public final class InputIndexOfNodeGen extends InputIndexOfNode {

    /**
     * Zero until the first call, then 0b1 for good. Compiled code treats it as a constant.
     */
    @CompilerDirectives.CompilationFinal private int state;

    /**
     * Created on the first call and reused for all later calls that take the fast path.
     */
    @Node.Child private TruffleString.ByteIndexOfCodePointSetNode indexOfNode;

    private InputIndexOfNodeGen() {
    }

    @Override
    public int execute(Node node, TruffleString input, int fromIndex, int maxIndex, TruffleString.CodePointSet codePointSet, Encodings.Encoding enc) {
        // Both the bit and a non-null child are required before the child is used.
        int state = this.state;
        if (state != 0) {
            if (this.indexOfNode != null) {
                return doTString(input, fromIndex, maxIndex, codePointSet, enc, this.indexOfNode);
            }
        }
        // Reached only while the node is unspecialized. It invalidates compiled code so the new
        // state is picked up on recompilation.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(node, input, fromIndex, maxIndex, codePointSet, enc);
    }

    private int executeAndSpecialize(Node node, TruffleString input, int fromIndex, int maxIndex, TruffleString.CodePointSet codePointSet, Encodings.Encoding enc) {
        int state = this.state;
        // Unlike the equality node's shared cache, this creates and inserts a new child each time
        // it runs and assigns it to the field, without reusing an existing one.
        TruffleString.ByteIndexOfCodePointSetNode indexOfNode__ = (this.insert((TruffleString.ByteIndexOfCodePointSetNode.create())));
        // Throws NullPointerException with this message if the factory returned null, since null
        // marks the uninitialized field.
        Objects.requireNonNull(indexOfNode__, "Specialization 'doTString(TruffleString, int, int, CodePointSet, Encoding, ByteIndexOfCodePointSetNode)' cache 'indexOfNode' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
        // Publishes the child only after its construction writes, so a non-null field always
        // points at a built node.
        VarHandle.storeStoreFence();
        this.indexOfNode = indexOfNode__;
        state = state | 0b1;
        this.state = state;
        return doTString(input, fromIndex, maxIndex, codePointSet, enc, indexOfNode__);
    }

    /**
     * With a single path, the cost is either uninitialized (state 0) or monomorphic.
     */
    @Override
    public NodeCost getCost() {
        int state = this.state;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    @NeverDefault
    public static InputIndexOfNode create() {
        return new InputIndexOfNodeGen();
    }

    /**
     * The host must supply one state bit and one reference field for the child.
     */
    @NeverDefault
    public static InputIndexOfNode inline(@InlineSupport.RequiredField(value = InlineSupport.StateField.class, bits = 1) @InlineSupport.RequiredField(value = InlineSupport.ReferenceField.class, type = Node.class) InlineSupport.InlineTarget target) {
        return new Inlined(target);
    }

    /**
     * Same logic as the outer class, but the state and child live in the host node passed as node
     * and are read through field handles.
     */
    @GeneratedBy(InputIndexOfNode.class)
    @DenyReplace
    private static final class Inlined extends InputIndexOfNode {

        private final InlineSupport.StateField state;
        private final InlineSupport.ReferenceField<TruffleString.ByteIndexOfCodePointSetNode> indexOfNode;

        private Inlined(InlineSupport.InlineTarget target) {
            assert target.getTargetClass().isAssignableFrom(InputIndexOfNode.class);
            // Bit 0 of the host's state field at index 0, with the child at reference index 1.
            this.state = target.getState(0, 1);
            this.indexOfNode = target.getReference(1, TruffleString.ByteIndexOfCodePointSetNode.class);
        }

        @Override
        public int execute(Node node, TruffleString input, int fromIndex, int maxIndex, TruffleString.CodePointSet codePointSet, Encodings.Encoding enc) {
            int state = this.state.get(node);
            if (state != 0) {
                if (this.indexOfNode.get(node) != null) {
                    return doTString(input, fromIndex, maxIndex, codePointSet, enc, indexOfNode.get(node));
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(node, input, fromIndex, maxIndex, codePointSet, enc);
        }

        private int executeAndSpecialize(Node node, TruffleString input, int fromIndex, int maxIndex, TruffleString.CodePointSet codePointSet, Encodings.Encoding enc) {
            int state = this.state.get(node);
            // Inserted under the host node, since this object is not in the tree itself.
            TruffleString.ByteIndexOfCodePointSetNode indexOfNode__ = (node.insert((TruffleString.ByteIndexOfCodePointSetNode.create())));
            Objects.requireNonNull(indexOfNode__, "Specialization 'doTString(TruffleString, int, int, CodePointSet, Encoding, ByteIndexOfCodePointSetNode)' cache 'indexOfNode' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
            VarHandle.storeStoreFence();
            this.indexOfNode.set(node, indexOfNode__);
            state = state | 0b1;
            this.state.set(node, state);
            return doTString(input, fromIndex, maxIndex, codePointSet, enc, indexOfNode__);
        }

        /**
         * Never adopted into the tree; the host node owns the child.
         */
        @Override
        public boolean isAdoptable() {
            return false;
        }
    }
}
