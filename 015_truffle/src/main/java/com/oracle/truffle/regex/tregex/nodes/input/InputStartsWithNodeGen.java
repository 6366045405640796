/*
 * Tests whether input begins with prefix by dispatching to one of two specializations of
 * InputStartsWithNode: doTString for calls without a mask and doTStringMask for calls with a
 * WithMask. execute tries the active specializations in order against a two-bit state word. When
 * none applies, it invalidates compiled code and lets executeAndSpecialize enable the one the mask
 * selects. A single RegionEqualByteIndexNode child is created lazily and shared by both paths, and
 * the Inlined variant stores that state and child in fields of the host node given as node_.
 */
package com.oracle.truffle.regex.tregex.nodes.input;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.ReferenceField;
import com.oracle.truffle.api.dsl.InlineSupport.RequiredField;
import com.oracle.truffle.api.dsl.InlineSupport.StateField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.strings.TruffleString;
import com.oracle.truffle.api.strings.TruffleString.RegionEqualByteIndexNode;
import com.oracle.truffle.api.strings.TruffleString.WithMask;
import com.oracle.truffle.regex.tregex.string.Encodings.Encoding;

import java.lang.invoke.VarHandle;

@GeneratedBy(InputStartsWithNode.class)
public final class InputStartsWithNodeGen extends InputStartsWithNode {

    /**
     * Bit 0 enables doTString and bit 1 enables doTStringMask; both may be set at once. The value
     * is only changed after compiled code has been invalidated, since that code folds it as a
     * constant.
     */
    @CompilationFinal private int stateBits_;
    /**
     * One child serves both specializations. It stays null until the first specialization, and the
     * factory must not return null, because null stands for uninitialized.
     */
    @Child private RegionEqualByteIndexNode regionEqualsNode;

    private InputStartsWithNodeGen() {
    }

    /**
     * Fails only when the mask is null and doTString is not yet enabled, so such a call
     * specializes to doTString rather than running the masked path. Example: state 0b10 with a
     * null mask yields false and falls through to executeAndSpecialize.
     */
    private boolean fallbackGuard_(int stateBits, Node node_, TruffleString nodeArg0, TruffleString nodeArg1, WithMask nodeArg2, Encoding nodeArg3) {
        if ((stateBits & 0b1) == 0 /* is-not-active doTString(TruffleString, TruffleString, WithMask, Encoding, RegionEqualByteIndexNode) */ && nodeArg2 == null) {
            return false;
        }
        return true;
    }

    @Override
    public boolean execute(Node node_, TruffleString input, TruffleString prefix, WithMask mask, Encoding encoding) {
        // A single read keeps both guard checks consistent.
        int stateBits = this.stateBits_;
        if (stateBits != 0) {
            // The first check serves unmasked calls once bit 0 is set; the child test guards
            // against running with no node.
            if ((stateBits & 0b1) != 0 /* is-active doTString(TruffleString, TruffleString, WithMask, Encoding, RegionEqualByteIndexNode) */ && (regionEqualsNode) != null && (mask == null)) {
                return doTString(input, prefix, mask, encoding, regionEqualsNode);
            }
            // With bit 0 set, unmasked calls have already returned above, so in effect this path
            // serves calls with a non-null mask.
            if ((stateBits & 0b10) != 0 /* is-active doTStringMask(TruffleString, TruffleString, WithMask, Encoding, RegionEqualByteIndexNode) */ && (regionEqualsNode) != null && fallbackGuard_(stateBits, node_, input, prefix, mask, encoding)) {
                return doTStringMask(input, prefix, mask, encoding, regionEqualsNode);
            }
        }
        // Reaching here means the state must change, so compiled code built on the old state is
        // discarded first.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(node_, input, prefix, mask, encoding);
    }

    /**
     * The mask alone selects the specialization to enable. Either branch reuses an existing child
     * or creates and inserts one, then publishes it, sets its state bit and runs.
     */
    private boolean executeAndSpecialize(Node node_, TruffleString input, TruffleString prefix, WithMask mask, Encoding encoding) {
        int stateBits = this.stateBits_;
        if (mask == null) {
            RegionEqualByteIndexNode regionEqualsNode_ = this.regionEqualsNode;
            if (regionEqualsNode_ == null) {
                // Adopting through insert makes the new node a proper child of this node.
                regionEqualsNode_ = this.insert(RegionEqualByteIndexNode.create());
                if (regionEqualsNode_ == null) {
                    throw new IllegalStateException("Specialization 'doTString(TruffleString, TruffleString, WithMask, Encoding, RegionEqualByteIndexNode)' contains a shared cache with name 'regionEqualsNode' that returned a default value for the cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                }
            }
            // Stores the child only if the field is still empty. The fence makes the node's own
            // stores visible before its reference is.
            if (this.regionEqualsNode == null) {
                VarHandle.storeStoreFence();
                this.regionEqualsNode = regionEqualsNode_;
            }
            // Example: starting from 0 this yields 0b1, and getCost then reports MONOMORPHIC.
            stateBits = stateBits | 0b1 /* add-active doTString(TruffleString, TruffleString, WithMask, Encoding, RegionEqualByteIndexNode) */;
            this.stateBits_ = stateBits;
            return doTString(input, prefix, mask, encoding, regionEqualsNode_);
        } else {
            // Masked branch: the same child-sharing steps as above, ending with bit 1 set.
            RegionEqualByteIndexNode regionEqualsNode_ = this.regionEqualsNode;
            if (regionEqualsNode_ == null) {
                regionEqualsNode_ = this.insert(RegionEqualByteIndexNode.create());
                if (regionEqualsNode_ == null) {
                    throw new IllegalStateException("Specialization 'doTStringMask(TruffleString, TruffleString, WithMask, Encoding, RegionEqualByteIndexNode)' contains a shared cache with name 'regionEqualsNode' that returned a default value for the cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                }
            }
            if (this.regionEqualsNode == null) {
                VarHandle.storeStoreFence();
                this.regionEqualsNode = regionEqualsNode_;
            }
            stateBits = stateBits | 0b10 /* add-active doTStringMask(TruffleString, TruffleString, WithMask, Encoding, RegionEqualByteIndexNode) */;
            this.stateBits_ = stateBits;
            return doTStringMask(input, prefix, mask, encoding, regionEqualsNode_);
        }
    }

    @Override
    public NodeCost getCost() {
        // UNINITIALIZED for no bits, MONOMORPHIC for one bit, POLYMORPHIC for both.
        int stateBits = this.stateBits_;
        if (stateBits == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // x & (x - 1) is zero exactly when x has a single set bit: 0b10 gives 0, 0b11 gives
            // 0b10.
            if ((stateBits & (stateBits - 1)) == 0 /* is-single-active */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    @NeverDefault
    public static InputStartsWithNode create() {
        return new InputStartsWithNodeGen();
    }

    @NeverDefault
    public static InputStartsWithNode inline(
                    @RequiredField(bits = 2, value = StateField.class) @RequiredField(type = Node.class, value = ReferenceField.class) InlineSupport.InlineTarget target) {
        return new Inlined(target);
    }

    @GeneratedBy(InputStartsWithNode.class)
    @DenyReplace
    private static final class Inlined extends InputStartsWithNode {

        private final StateField stateBits;
        private final ReferenceField<RegionEqualByteIndexNode> regionEqualsNode;

        private Inlined(InlineSupport.InlineTarget target) {
            assert target.getTargetClass().isAssignableFrom(InputStartsWithNode.class);
            // The indexes match the annotation order on inline: the state field is first, the
            // reference field second.
            this.stateBits = target.getState(0, 2);
            this.regionEqualsNode = target.getReference(1, RegionEqualByteIndexNode.class);
        }

        private boolean fallbackGuard_(int stateBits, Node node_, TruffleString nodeArg0, TruffleString nodeArg1, WithMask nodeArg2, Encoding nodeArg3) {
            if ((stateBits & 0b1) == 0 /* is-not-active doTString(TruffleString, TruffleString, WithMask, Encoding, RegionEqualByteIndexNode) */ && nodeArg2 == null) {
                return false;
            }
            return true;
        }

        @Override
        public boolean execute(Node node_, TruffleString input, TruffleString prefix, WithMask mask, Encoding encoding) {
            // The state is read from the host passed in, not from this object.
            int stateBits = this.stateBits.get(node_);
            if (stateBits != 0) {
                if ((stateBits & 0b1) != 0 /* is-active doTString(TruffleString, TruffleString, WithMask, Encoding, RegionEqualByteIndexNode) */ && (regionEqualsNode.get(node_)) != null && (mask == null)) {
                    return doTString(input, prefix, mask, encoding, regionEqualsNode.get(node_));
                }
                if ((stateBits & 0b10) != 0 /* is-active doTStringMask(TruffleString, TruffleString, WithMask, Encoding, RegionEqualByteIndexNode) */ && (regionEqualsNode.get(node_)) != null && fallbackGuard_(stateBits, node_, input, prefix, mask, encoding)) {
                    return doTStringMask(input, prefix, mask, encoding, regionEqualsNode.get(node_));
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(node_, input, prefix, mask, encoding);
        }

        private boolean executeAndSpecialize(Node node_, TruffleString input, TruffleString prefix, WithMask mask, Encoding encoding) {
            int stateBits = this.stateBits.get(node_);
            if (mask == null) {
                RegionEqualByteIndexNode regionEqualsNode_ = this.regionEqualsNode.get(node_);
                if (regionEqualsNode_ == null) {
                    // Adopted under the host node, since this object is never in the tree.
                    regionEqualsNode_ = node_.insert(RegionEqualByteIndexNode.create());
                    if (regionEqualsNode_ == null) {
                        throw new IllegalStateException("Specialization 'doTString(TruffleString, TruffleString, WithMask, Encoding, RegionEqualByteIndexNode)' contains a shared cache with name 'regionEqualsNode' that returned a default value for the cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                // Publishes the child into the host's reference field at most once, with the same
                // fence ordering as the standalone node.
                if (regionEqualsNode.get(node_) == null) {
                    VarHandle.storeStoreFence();
                    regionEqualsNode.set(node_, regionEqualsNode_);
                }
                stateBits = stateBits | 0b1 /* add-active doTString(TruffleString, TruffleString, WithMask, Encoding, RegionEqualByteIndexNode) */;
                this.stateBits.set(node_, stateBits);
                return doTString(input, prefix, mask, encoding, regionEqualsNode_);
            } else {
                RegionEqualByteIndexNode regionEqualsNode_ = this.regionEqualsNode.get(node_);
                if (regionEqualsNode_ == null) {
                    regionEqualsNode_ = node_.insert(RegionEqualByteIndexNode.create());
                    if (regionEqualsNode_ == null) {
                        throw new IllegalStateException("Specialization 'doTStringMask(TruffleString, TruffleString, WithMask, Encoding, RegionEqualByteIndexNode)' contains a shared cache with name 'regionEqualsNode' that returned a default value for the cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (regionEqualsNode.get(node_) == null) {
                    VarHandle.storeStoreFence();
                    regionEqualsNode.set(node_, regionEqualsNode_);
                }
                stateBits = stateBits | 0b10 /* add-active doTStringMask(TruffleString, TruffleString, WithMask, Encoding, RegionEqualByteIndexNode) */;
                this.stateBits.set(node_, stateBits);
                return doTStringMask(input, prefix, mask, encoding, regionEqualsNode_);
            }
        }

        @Override
        public boolean isAdoptable() {
            return false;
        }

    }
}
