/*
 * Decides whether a region of an input string equals a given string, optionally under a mask, by
 * delegating to one TruffleString region-equality child node that is created lazily and shared by
 * two paths. A two-bit state records which paths have been seen: 0b1 for calls with a null mask
 * (doTString) and 0b10 for calls with a mask (doTStringMask). execute dispatches on those bits.
 * When no active path fits the arguments, it drops to the interpreter and calls
 * executeAndSpecialize, which creates the child if needed, sets the bit and answers the call. The
 * nested Inlined variant keeps the same bits and child in fields of a host node instead of its
 * own.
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

@GeneratedBy(InputEqualsNode.class)
public final class InputEqualsNodeGen extends InputEqualsNode {

    /**
     * Set of activated paths. Bits are only ever added, so once both are on, every call takes the
     * fast path. It is compilation-final, so compiled code treats the value as a constant and any
     * change must first invalidate that code.
     */
    @CompilerDirectives.CompilationFinal private int state;

    /**
     * The single child shared by both paths. It stays null until the first call and, once set, is
     * reused by either path rather than created again.
     */
    @Node.Child private TruffleString.RegionEqualByteIndexNode equalsNode;

    private InputEqualsNodeGen() {
    }

    /**
     * Returns false only when the null-mask path is inactive and the mask is null. For example,
     * state 0b10 with a null mask gives false, which sends the call on to specialization, and that
     * then adds 0b1.
     */
    private boolean fallbackGuard(int state, Node node, TruffleString input, TruffleString string, TruffleString.WithMask mask, Encodings.Encoding enc) {
        if (!(((state & 0b1) != 0 /* is-active doTString(TruffleString, TruffleString, WithMask, Encoding, RegionEqualByteIndexNode) */) || (mask != null))) {
            return false;
        }
        return true;
    }

    @Override
    public boolean execute(Node node, TruffleString input, TruffleString string, TruffleString.WithMask mask, Encodings.Encoding enc) {
        // Reads the field once into a local so every check in this call sees the same bits.
        int state = this.state;
        if (state != 0) {
            if ((state & 0b1) != 0 /* is-active doTString(TruffleString, TruffleString, WithMask, Encoding, RegionEqualByteIndexNode) */) {
                if (this.equalsNode != null) {
                    if ((mask == null)) {
                        return doTString(input, string, mask, enc, this.equalsNode);
                    }
                }
            }
            // Reached when the null-mask path is inactive or does not fit, for instance a non-null
            // mask with state 0b11.
            if ((state & 0b10) != 0 /* is-active doTStringMask(TruffleString, TruffleString, WithMask, Encoding, RegionEqualByteIndexNode) */) {
                if (equalsNode != null) {
                    if (fallbackGuard(state, node, input, string, mask, enc)) {
                        return doTStringMask(input, string, mask, enc, this.equalsNode);
                    }
                }
            }
        }
        // No active path fits, so compiled code that assumed the current state is invalidated and
        // specialization runs in the interpreter.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(node, input, string, mask, enc);
    }

    /**
     * Picks the path from whether the mask is null and answers the call through it. Each call adds
     * at most one bit, and the child is created at most once because both branches reuse a
     * non-null equalsNode.
     */
    private boolean executeAndSpecialize(Node node, TruffleString input, TruffleString string, TruffleString.WithMask mask, Encodings.Encoding enc) {
        int state = this.state;
        if ((mask == null)) {
            TruffleString.RegionEqualByteIndexNode equalsNode__shared = this.equalsNode;
            if (equalsNode__shared == null) {
                // insert adopts the new node as a child of this node so that it joins the node
                // tree.
                equalsNode__shared = this.insert((TruffleString.RegionEqualByteIndexNode.create()));
                // A null result could not be told apart from the uninitialized field, so it is
                // rejected with an exception instead of being cached.
                if (equalsNode__shared == null) {
                    throw new IllegalStateException("Specialization 'doTString(TruffleString, TruffleString, WithMask, Encoding, RegionEqualByteIndexNode)' contains a shared cache with name 'equalsNode' that returned a default value for the cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                }
                // Orders the child's construction writes before its publication in the field, so a
                // thread that sees the field non-null also sees a fully built node.
                VarHandle.storeStoreFence();
                this.equalsNode = equalsNode__shared;
            }
            // ORs the bit into the existing ones rather than replacing them, so a node that has
            // seen both null and non-null masks keeps both paths active.
            state = state | 0b1 /* add-active doTString(TruffleString, TruffleString, WithMask, Encoding, RegionEqualByteIndexNode) */;
            this.state = state;
            return doTString(input, string, mask, enc, equalsNode__shared);
        } else {
            TruffleString.RegionEqualByteIndexNode equalsNode__shared_ = this.equalsNode;
            if (equalsNode__shared_ == null) {
                equalsNode__shared_ = this.insert((TruffleString.RegionEqualByteIndexNode.create()));
                if (equalsNode__shared_ == null) {
                    throw new IllegalStateException("Specialization 'doTStringMask(TruffleString, TruffleString, WithMask, Encoding, RegionEqualByteIndexNode)' contains a shared cache with name 'equalsNode' that returned a default value for the cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                }
                VarHandle.storeStoreFence();
                this.equalsNode = equalsNode__shared_;
            }
            state = state | 0b10 /* add-active doTStringMask(TruffleString, TruffleString, WithMask, Encoding, RegionEqualByteIndexNode) */;
            this.state = state;
            return doTStringMask(input, string, mask, enc, equalsNode__shared_);
        }
    }

    /**
     * Reports specialization for tooling from the bit count: no bits means uninitialized, one bit
     * monomorphic, and both bits polymorphic.
     */
    @Override
    public NodeCost getCost() {
        int state = this.state;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // state & (state - 1) clears the lowest set bit, so zero means exactly one bit. 0b01 &
            // 0b00 = 0 gives monomorphic, while 0b11 & 0b10 = 0b10 gives polymorphic.
            if ((state & (state - 1)) == 0 /* is-single-active  */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    @NeverDefault
    public static InputEqualsNode create() {
        return new InputEqualsNodeGen();
    }

    /**
     * Builds a variant with no fields of its own. The host node must supply two state bits and one
     * node reference field, which the target exposes.
     */
    @NeverDefault
    public static InputEqualsNode inline(@InlineSupport.RequiredField(value = InlineSupport.StateField.class, bits = 2) @InlineSupport.RequiredField(value = InlineSupport.ReferenceField.class, type = Node.class) InlineSupport.InlineTarget target) {
        return new Inlined(target);
    }

    /**
     * Works like the outer class, but reads and writes the state and child through field handles
     * on the host node passed as the node argument, so its data lives in that host rather than in
     * this object.
     */
    @GeneratedBy(InputEqualsNode.class)
    @DenyReplace
    private static final class Inlined extends InputEqualsNode {

        private final InlineSupport.StateField state;
        private final InlineSupport.ReferenceField<TruffleString.RegionEqualByteIndexNode> equalsNode;

        private Inlined(InlineSupport.InlineTarget target) {
            assert target.getTargetClass().isAssignableFrom(InputEqualsNode.class);
            // Takes bits 0 and 1 of the host's state field at index 0, and the reference field at
            // index 1 for the child.
            this.state = target.getState(0, 2);
            this.equalsNode = target.getReference(1, TruffleString.RegionEqualByteIndexNode.class);
        }

        private boolean fallbackGuard(int state, Node node, TruffleString input, TruffleString string, TruffleString.WithMask mask, Encodings.Encoding enc) {
            if (!(((state & 0b1) != 0 /* is-active doTString(TruffleString, TruffleString, WithMask, Encoding, RegionEqualByteIndexNode) */) || (mask != null))) {
                return false;
            }
            return true;
        }

        @Override
        public boolean execute(Node node, TruffleString input, TruffleString string, TruffleString.WithMask mask, Encodings.Encoding enc) {
            // Every read and write uses the node argument as the holder of the fields, so callers
            // pass the host node here, not this object.
            int state = this.state.get(node);
            if (state != 0) {
                if ((state & 0b1) != 0 /* is-active doTString(TruffleString, TruffleString, WithMask, Encoding, RegionEqualByteIndexNode) */) {
                    if (this.equalsNode.get(node) != null) {
                        if ((mask == null)) {
                            return doTString(input, string, mask, enc, equalsNode.get(node));
                        }
                    }
                }
                if ((state & 0b10) != 0 /* is-active doTStringMask(TruffleString, TruffleString, WithMask, Encoding, RegionEqualByteIndexNode) */) {
                    if (equalsNode.get(node) != null) {
                        if (fallbackGuard(state, node, input, string, mask, enc)) {
                            return doTStringMask(input, string, mask, enc, equalsNode.get(node));
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(node, input, string, mask, enc);
        }

        private boolean executeAndSpecialize(Node node, TruffleString input, TruffleString string, TruffleString.WithMask mask, Encodings.Encoding enc) {
            int state = this.state.get(node);
            if ((mask == null)) {
                TruffleString.RegionEqualByteIndexNode equalsNode__shared = this.equalsNode.get(node);
                if (equalsNode__shared == null) {
                    // The child is inserted under the host node, since this object is not itself
                    // part of the tree.
                    equalsNode__shared = node.insert((TruffleString.RegionEqualByteIndexNode.create()));
                    if (equalsNode__shared == null) {
                        throw new IllegalStateException("Specialization 'doTString(TruffleString, TruffleString, WithMask, Encoding, RegionEqualByteIndexNode)' contains a shared cache with name 'equalsNode' that returned a default value for the cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                    VarHandle.storeStoreFence();
                    this.equalsNode.set(node, equalsNode__shared);
                }
                state = state | 0b1 /* add-active doTString(TruffleString, TruffleString, WithMask, Encoding, RegionEqualByteIndexNode) */;
                this.state.set(node, state);
                return doTString(input, string, mask, enc, equalsNode__shared);
            } else {
                TruffleString.RegionEqualByteIndexNode equalsNode__shared_ = this.equalsNode.get(node);
                if (equalsNode__shared_ == null) {
                    equalsNode__shared_ = node.insert((TruffleString.RegionEqualByteIndexNode.create()));
                    if (equalsNode__shared_ == null) {
                        throw new IllegalStateException("Specialization 'doTStringMask(TruffleString, TruffleString, WithMask, Encoding, RegionEqualByteIndexNode)' contains a shared cache with name 'equalsNode' that returned a default value for the cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                    VarHandle.storeStoreFence();
                    this.equalsNode.set(node, equalsNode__shared_);
                }
                state = state | 0b10 /* add-active doTStringMask(TruffleString, TruffleString, WithMask, Encoding, RegionEqualByteIndexNode) */;
                this.state.set(node, state);
                return doTStringMask(input, string, mask, enc, equalsNode__shared_);
            }
        }

        /**
         * Returns false so this object is not adopted into the node tree; the host node owns the
         * inserted child instead.
         */
        @Override
        public boolean isAdoptable() {
            return false;
        }
    }
}
