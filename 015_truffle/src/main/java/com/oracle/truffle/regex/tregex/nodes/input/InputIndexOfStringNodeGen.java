/*
 * Runs a byte-level substring search over a TruffleString, using doTString when no mask is given
 * and doTStringMask when a WithMask is present, and records at run time which of the two cases it
 * needs. A two-bit state word marks the active cases, and both cases share one
 * ByteIndexOfStringNode child. execute first tries the recorded cases; if none fits, it drops to
 * the interpreter, where executeAndSpecialize creates the child if needed, sets the matching bit
 * and runs that case. The Inlined variant keeps the same state and child in fields of a host node
 * reached through the node argument.
 */
package com.oracle.truffle.regex.tregex.nodes.input;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport.InlineTarget;
import com.oracle.truffle.api.dsl.InlineSupport.ReferenceField;
import com.oracle.truffle.api.dsl.InlineSupport.RequiredField;
import com.oracle.truffle.api.dsl.InlineSupport.StateField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.strings.TruffleString;
import com.oracle.truffle.api.strings.TruffleString.ByteIndexOfStringNode;
import com.oracle.truffle.api.strings.TruffleString.WithMask;
import com.oracle.truffle.regex.tregex.string.Encodings.Encoding;

import java.lang.invoke.VarHandle;

/**
 * Standalone form that keeps its state and child in its own fields; create returns a new instance
 * each time.
 */
@GeneratedBy(InputIndexOfStringNode.class)
public final class InputIndexOfStringNodeGen extends InputIndexOfStringNode {

    /**
     * Bit 0 is set once doTString has run and bit 1 once doTStringMask has run, and 0 means
     * nothing is specialized yet; bits are only added here, never cleared.
     */
    @CompilationFinal private int state;
    /**
     * Search node shared by both cases; it stays null until the first specialization creates it
     * and is assigned at most once.
     */
    @Node.Child private TruffleString.ByteIndexOfStringNode indexOfStringNode;

    private InputIndexOfStringNodeGen() {
    }

    /**
     * Returns false only for a null mask while doTString is not active, so such a call goes to
     * respecialization and activates doTString instead of using the masked case; a non-null mask
     * always passes.
     */
    private boolean fallbackGuard(int state, Node node, TruffleString inputA, int fromIndexA, int maxIndexA, TruffleString searchStringA, WithMask maskA, Encoding encodingA) {
        if ((state & 0x00000001) == 0 /* is-not doTString(TruffleString, int, int, TruffleString, WithMask, Encoding, ByteIndexOfStringNode) */ && (maskA == null)) {
            return false;
        }
        return true;
    }

    @Override
    public int execute(Node node, TruffleString input, int fromIndex, int maxIndex, TruffleString searchString, TruffleString.WithMask mask, Encoding encoding) {
        int state = this.state;
        if (state != 0 /* is not uninitialized */) {
            // Null-mask calls return here; the child is read and null-checked first, and a null
            // child sends the call on to respecialization.
            if ((state & 0b1) != 0 /* is-active doTString(TruffleString, int, int, TruffleString, WithMask, Encoding, ByteIndexOfStringNode) */) {
                ByteIndexOfStringNode indexOfStringNodeCached = this.indexOfStringNode;
                if (indexOfStringNodeCached != null) {
                    if (mask == null) {
                        return doTString(input, fromIndex, maxIndex, searchString, mask, encoding, indexOfStringNodeCached);
                    }
                }
            }
            // Reached for non-null masks, and for null masks when bit 0 is clear; fallbackGuard
            // decides which of these may use the masked case.
            if ((state & 0b10) != 0 /* is-active doTStringMask(TruffleString, int, int, TruffleString, WithMask, Encoding, ByteIndexOfStringNode) */) {
                ByteIndexOfStringNode indexOfStringMaskNodeCached_ = this.indexOfStringNode;
                if (indexOfStringMaskNodeCached_ != null) {
                    if (fallbackGuard(state, node, input, fromIndex, maxIndex, searchString, mask, encoding)) {
                        return doTStringMask(input, fromIndex, maxIndex, searchString, mask, encoding, indexOfStringMaskNodeCached_);
                    }
                }
            }
        }
        // No active case fits, so compiled code that relies on the current state is invalidated
        // before the state changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(node, input, fromIndex, maxIndex, searchString, mask, encoding);
    }

    /**
     * Chooses the case from the mask alone: null picks doTString and sets bit 0, anything else
     * picks doTStringMask and sets bit 1. For example, a first call with a mask moves state from 0
     * to 0b10, and a later null-mask call moves it to 0b11.
     */
    private int executeAndSpecialize(Node node, TruffleString input, int fromIndex, int maxIndex, TruffleString searchString, TruffleString.WithMask mask, Encoding encoding) {
        int state = this.state;
        if (mask == null) {
            ByteIndexOfStringNode indexOfStringNodeCached1 = this.indexOfStringNode;
            // Reuses the child if the other case already created it, so both bits always share one
            // node.
            if (indexOfStringNodeCached1 == null) {
                // insert adopts the new node as a child of this node.
                indexOfStringNodeCached1 = insert(TruffleString.ByteIndexOfStringNode.create());
                if (indexOfStringNodeCached1 == null) {
                    // A null result cannot be cached, because null is what marks the field as
                    // uninitialized.
                    throw new IllegalStateException("Specialization 'doTString(TruffleString, int, int, TruffleString, WithMask, Encoding, ByteIndexOfStringNode)' contains a shared cache with name 'indexOfStringNode' that returned a default value for the cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                }
            }
            // Publishes the child only if the field is still unset; the store-store fence orders
            // the child's own writes before the reference is stored.
            if (this.indexOfStringNode == null) {
                VarHandle.storeStoreFence();
                this.indexOfStringNode = indexOfStringNodeCached1;
            }
            state = state | 0b1 /* add-active doTString(TruffleString, int, int, TruffleString, WithMask, Encoding, ByteIndexOfStringNode) */;
            // The bit is written only after the child field is set, so execute's fast path finds
            // the child in place once the bit is active.
            this.state = state;
            return doTString(input, fromIndex, maxIndex, searchString, mask, encoding, indexOfStringNodeCached1);
        }

        // Non-null mask path: same lazy creation and publication as above, then bit 1 is set.
        ByteIndexOfStringNode indexOfStringMaskNodeCached1 = this.indexOfStringNode;
        if (indexOfStringMaskNodeCached1 == null) {
            indexOfStringMaskNodeCached1 = insert(TruffleString.ByteIndexOfStringNode.create());
            if (indexOfStringMaskNodeCached1 == null) {
                throw new IllegalStateException("Specialization 'doTStringMask(TruffleString, int, int, TruffleString, WithMask, Encoding, ByteIndexOfStringNode)' contains a shared cache with name 'indexOfStringNode' that returned a default value for the cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
            }
        }
        if (this.indexOfStringNode == null) {
            VarHandle.storeStoreFence();
            this.indexOfStringNode = indexOfStringMaskNodeCached1;
        }
        state = state | 0b10 /* add-active doTStringMask(TruffleString, int, int, TruffleString, WithMask, Encoding, ByteIndexOfStringNode) */;
        this.state = state;
        return doTStringMask(input, fromIndex, maxIndex, searchString, mask, encoding, indexOfStringMaskNodeCached1);
    }

    @Override
    public NodeCost getCost() {
        int state = this.state;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        }
        // Tests for exactly one active bit, because state & (state - 1) clears the lowest set bit:
        // 0b01 gives 0 (monomorphic), while 0b11 gives 0b10 (polymorphic).
        if ((state & (state - 1)) == 0 /* is-single-active  */) {
            return NodeCost.MONOMORPHIC;
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Each call yields a fresh node with state 0.
     */
    @NeverDefault
    public static InputIndexOfStringNode create() {
        return new InputIndexOfStringNodeGen();
    }

    /**
     * Builds a variant that keeps its two state bits and the child reference in fields of the host
     * node described by target, not in fields of its own.
     */
    @NeverDefault
    public static InputIndexOfStringNode inline(@RequiredField(bits = 2, value = StateField.class) @RequiredField(value = ReferenceField.class, type = Node.class) InlineTarget target) {
        return new Inlined(target);
    }

    @GeneratedBy(InputIndexOfStringNode.class)
    @DenyReplace
    private static final class Inlined extends InputIndexOfStringNode {

        /**
         * View of two bits in the host's state field; every access passes the host node.
         */
        private final StateField state;
        /**
         * Host-owned slot that holds the shared search node.
         */
        private final ReferenceField<ByteIndexOfStringNode> indexOfStringNode;

        private Inlined(InlineTarget target) {
            assert target.getTargetClass().isAssignableFrom(InputIndexOfStringNode.class);
            // Takes bits at offset 0 with width 2, matching the two specialization bits declared
            // in the RequiredField of inline.
            state = target.getState(0, 2);
            indexOfStringNode = target.getReference(1, ByteIndexOfStringNode.class);
        }

        /**
         * Same rule as the outer fallbackGuard, applied to the state read from the host node.
         */
        private boolean fallbackGuard(int state, Node node, TruffleString inputA, int fromIndexA, int maxIndexA, TruffleString searchStringA, WithMask maskA, Encoding encodingA) {
            if ((state & 0x00000001) == 0 /* is-not doTString(TruffleString, int, int, TruffleString, WithMask, Encoding, ByteIndexOfStringNode) */ && (maskA == null)) {
                return false;
            }
            return true;
        }

        @Override
        public int execute(Node node, TruffleString input, int fromIndex, int maxIndex, TruffleString searchString, TruffleString.WithMask mask, Encoding encoding) {
            // State is read from the host node passed in, not from this object.
            int state = this.state.get(node);
            if (state != 0 /* is not uninitialized */) {
                if ((state & 0b1) != 0 /* is-active doTString(TruffleString, int, int, TruffleString, WithMask, Encoding, ByteIndexOfStringNode) */) {
                    ByteIndexOfStringNode indexOfStringNodeCached = this.indexOfStringNode.get(node);
                    if (indexOfStringNodeCached != null) {
                        if (mask == null) {
                            return doTString(input, fromIndex, maxIndex, searchString, mask, encoding, indexOfStringNodeCached);
                        }
                    }
                }
                if ((state & 0b10) != 0 /* is-active doTStringMask(TruffleString, int, int, TruffleString, WithMask, Encoding, ByteIndexOfStringNode) */) {
                    ByteIndexOfStringNode indexOfStringMaskNodeCached_ = this.indexOfStringNode.get(node);
                    if (indexOfStringMaskNodeCached_ != null) {
                        if (fallbackGuard(state, node, input, fromIndex, maxIndex, searchString, mask, encoding)) {
                            return doTStringMask(input, fromIndex, maxIndex, searchString, mask, encoding, indexOfStringMaskNodeCached_);
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(node, input, fromIndex, maxIndex, searchString, mask, encoding);
        }

        /**
         * Same steps as the outer executeAndSpecialize, but the child is inserted under the host
         * node and stored through the reference field.
         */
        private int executeAndSpecialize(Node node, TruffleString input, int fromIndex, int maxIndex, TruffleString searchString, TruffleString.WithMask mask, Encoding encoding) {
            int state = this.state.get(node);
            if (mask == null) {
                ByteIndexOfStringNode indexOfStringNodeCached1 = this.indexOfStringNode.get(node);
                if (indexOfStringNodeCached1 == null) {
                    // node.insert makes the host, not this object, the parent of the new child.
                    indexOfStringNodeCached1 = node.insert(TruffleString.ByteIndexOfStringNode.create());
                    if (indexOfStringNodeCached1 == null) {
                        throw new IllegalStateException("Specialization 'doTString(TruffleString, int, int, TruffleString, WithMask, Encoding, ByteIndexOfStringNode)' contains a shared cache with name 'indexOfStringNode' that returned a default value for the cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.indexOfStringNode.get(node) == null) {
                    VarHandle.storeStoreFence();
                    this.indexOfStringNode.set(node, indexOfStringNodeCached1);
                }
                state = state | 0b1 /* add-active doTString(TruffleString, int, int, TruffleString, WithMask, Encoding, ByteIndexOfStringNode) */;
                this.state.set(node, state);
                return doTString(input, fromIndex, maxIndex, searchString, mask, encoding, indexOfStringNodeCached1);
            }

            ByteIndexOfStringNode indexOfStringMaskNodeCached1 = this.indexOfStringNode.get(node);
            if (indexOfStringMaskNodeCached1 == null) {
                indexOfStringMaskNodeCached1 = node.insert(TruffleString.ByteIndexOfStringNode.create());
                if (indexOfStringMaskNodeCached1 == null) {
                    throw new IllegalStateException("Specialization 'doTStringMask(TruffleString, int, int, TruffleString, WithMask, Encoding, ByteIndexOfStringNode)' contains a shared cache with name 'indexOfStringNode' that returned a default value for the cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                }
            }
            if (this.indexOfStringNode.get(node) == null) {
                VarHandle.storeStoreFence();
                this.indexOfStringNode.set(node, indexOfStringMaskNodeCached1);
            }
            state = state | 0b10 /* add-active doTStringMask(TruffleString, int, int, TruffleString, WithMask, Encoding, ByteIndexOfStringNode) */;
            this.state.set(node, state);
            return doTStringMask(input, fromIndex, maxIndex, searchString, mask, encoding, indexOfStringMaskNodeCached1);
        }

        /**
         * Not a tree node of its own, since all of its data sits in the host node.
         */
        @Override
        public boolean isAdoptable() {
            return false;
        }
    }

}
