/*
 * Decides whether a region of one TruffleString equals a region of another by dispatching to one
 * of two specializations of InputRegionMatchesNode: doTString when no mask is given and
 * doTStringMask when a WithMask is given. Each execute call reads a two-bit state word and runs an
 * already active specialization whose guard holds. If none fits, it drops to the interpreter, and
 * executeAndSpecialize sets the matching bit and runs that specialization. Both specializations
 * share one RegionEqualByteIndexNode child, created on the first specialization and reused after
 * that. The Inlined variant keeps the same state and child in fields of a host node passed as
 * node_ rather than in its own fields.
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

@GeneratedBy(InputRegionMatchesNode.class)
public final class InputRegionMatchesNodeGen extends InputRegionMatchesNode {

    /**
     * Bit 0 marks doTString active and bit 1 marks doTStringMask active; 0 means no call has
     * specialized yet. Bits are only ever added, never cleared, so an enabled path stays enabled.
     * CompilationFinal lets compiled code treat the value as a constant, which is why every change
     * is preceded by invalidating that code.
     */
    @CompilationFinal private int stateBits_;
    /**
     * Shared by both specializations. Null is reserved for the uninitialized state, so
     * executeAndSpecialize rejects a null result from the factory with an IllegalStateException.
     */
    @Child private RegionEqualByteIndexNode regionEqualsNode;

    private InputRegionMatchesNodeGen() {
    }

    /**
     * Returns false only when doTString is inactive and the mask is null. This keeps a null-mask
     * call off doTStringMask, so it reaches executeAndSpecialize and enables doTString instead.
     * Example: state 0b10 with a null mask gives false; state 0b11, or any non-null mask, gives
     * true.
     */
    private boolean fallbackGuard_(int stateBits, Node node_, TruffleString nodeArg0, int nodeArg1, TruffleString nodeArg2, int nodeArg3, int nodeArg4, WithMask nodeArg5, Encoding nodeArg6) {
        if ((stateBits & 0b1) == 0 /* is-not-active doTString(TruffleString, int, TruffleString, int, int, WithMask, Encoding, RegionEqualByteIndexNode) */ && nodeArg5 == null) {
            return false;
        }
        return true;
    }

    @Override
    public boolean execute(Node node_, TruffleString input, int fromIndex, TruffleString regionString, int regionFromIndex, int length, WithMask mask, Encoding encoding) {
        // Reads the state once so that both checks below see the same value.
        int stateBits = this.stateBits_;
        if (stateBits != 0) {
            // Also requires the shared child to be non-null, so the specialization is never handed
            // a null node.
            if ((stateBits & 0b1) != 0 /* is-active doTString(TruffleString, int, TruffleString, int, int, WithMask, Encoding, RegionEqualByteIndexNode) */ && (regionEqualsNode) != null && (mask == null)) {
                return doTString(input, fromIndex, regionString, regionFromIndex, length, mask, encoding, regionEqualsNode);
            }
            // A null mask reaches this check only when doTString is inactive, and then the
            // fallback guard fails and the call goes on to specialize.
            if ((stateBits & 0b10) != 0 /* is-active doTStringMask(TruffleString, int, TruffleString, int, int, WithMask, Encoding, RegionEqualByteIndexNode) */ && (regionEqualsNode) != null && fallbackGuard_(stateBits, node_, input, fromIndex, regionString, regionFromIndex, length, mask, encoding)) {
                return doTStringMask(input, fromIndex, regionString, regionFromIndex, length, mask, encoding, regionEqualsNode);
            }
        }
        // No active specialization fits, so execution leaves compiled code and invalidates it,
        // because executeAndSpecialize is about to change the CompilationFinal state that code was
        // built on.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(node_, input, fromIndex, regionString, regionFromIndex, length, mask, encoding);
    }

    /**
     * Picks the specialization from the mask alone, makes sure the shared child exists, sets the
     * state bit and runs the chosen method with that child. A repeated call with the same kind of
     * mask only sets a bit that is already set.
     */
    private boolean executeAndSpecialize(Node node_, TruffleString input, int fromIndex, TruffleString regionString, int regionFromIndex, int length, WithMask mask, Encoding encoding) {
        int stateBits = this.stateBits_;
        if (mask == null) {
            RegionEqualByteIndexNode regionEqualsNode_ = this.regionEqualsNode;
            if (regionEqualsNode_ == null) {
                // insert adopts the new node as a child of this node before it is used.
                regionEqualsNode_ = this.insert(RegionEqualByteIndexNode.create());
                if (regionEqualsNode_ == null) {
                    throw new IllegalStateException("Specialization 'doTString(TruffleString, int, TruffleString, int, int, WithMask, Encoding, RegionEqualByteIndexNode)' contains a shared cache with name 'regionEqualsNode' that returned a default value for the cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                }
            }
            // The re-check keeps an existing child from being overwritten. The fence orders the
            // new node's initializing stores before the store that publishes it, so a thread
            // reading the field never sees a partly built node.
            if (this.regionEqualsNode == null) {
                VarHandle.storeStoreFence();
                this.regionEqualsNode = regionEqualsNode_;
            }
            // Example: from state 0b10 this gives 0b11, after which getCost reports POLYMORPHIC.
            stateBits = stateBits | 0b1 /* add-active doTString(TruffleString, int, TruffleString, int, int, WithMask, Encoding, RegionEqualByteIndexNode) */;
            this.stateBits_ = stateBits;
            // Passes the local child, so the call does not depend on a second read of the field.
            return doTString(input, fromIndex, regionString, regionFromIndex, length, mask, encoding, regionEqualsNode_);
        } else {
            // Same steps as the null-mask branch, but sets bit 1 so that later calls with a mask
            // take the fast path in execute.
            RegionEqualByteIndexNode regionEqualsNode_ = this.regionEqualsNode;
            if (regionEqualsNode_ == null) {
                regionEqualsNode_ = this.insert(RegionEqualByteIndexNode.create());
                if (regionEqualsNode_ == null) {
                    throw new IllegalStateException("Specialization 'doTStringMask(TruffleString, int, TruffleString, int, int, WithMask, Encoding, RegionEqualByteIndexNode)' contains a shared cache with name 'regionEqualsNode' that returned a default value for the cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                }
            }
            if (this.regionEqualsNode == null) {
                VarHandle.storeStoreFence();
                this.regionEqualsNode = regionEqualsNode_;
            }
            stateBits = stateBits | 0b10 /* add-active doTStringMask(TruffleString, int, TruffleString, int, int, WithMask, Encoding, RegionEqualByteIndexNode) */;
            this.stateBits_ = stateBits;
            return doTStringMask(input, fromIndex, regionString, regionFromIndex, length, mask, encoding, regionEqualsNode_);
        }
    }

    @Override
    public NodeCost getCost() {
        // Cost follows from how many state bits are set.
        int stateBits = this.stateBits_;
        if (stateBits == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // Clearing the lowest set bit leaves zero only when exactly one bit was set: 0b01 &
            // 0b00 and 0b10 & 0b01 are 0, while 0b11 & 0b10 is 0b10.
            if ((stateBits & (stateBits - 1)) == 0 /* is-single-active */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    @NeverDefault
    public static InputRegionMatchesNode create() {
        return new InputRegionMatchesNodeGen();
    }

    @NeverDefault
    public static InputRegionMatchesNode inline(
                    @RequiredField(bits = 2, value = StateField.class) @RequiredField(type = Node.class, value = ReferenceField.class) InlineSupport.InlineTarget target) {
        return new Inlined(target);
    }

    @GeneratedBy(InputRegionMatchesNode.class)
    @DenyReplace
    private static final class Inlined extends InputRegionMatchesNode {

        private final StateField stateBits;
        private final ReferenceField<RegionEqualByteIndexNode> regionEqualsNode;

        private Inlined(InlineSupport.InlineTarget target) {
            // Checks that the inline target belongs to this node type before claiming its fields.
            assert target.getTargetClass().isAssignableFrom(InputRegionMatchesNode.class);
            // Indexes 0 and 1 follow the order of the RequiredField annotations on inline: the
            // two-bit state field first, the child reference second.
            this.stateBits = target.getState(0, 2);
            this.regionEqualsNode = target.getReference(1, RegionEqualByteIndexNode.class);
        }

        private boolean fallbackGuard_(int stateBits, Node node_, TruffleString nodeArg0, int nodeArg1, TruffleString nodeArg2, int nodeArg3, int nodeArg4, WithMask nodeArg5, Encoding nodeArg6) {
            if ((stateBits & 0b1) == 0 /* is-not-active doTString(TruffleString, int, TruffleString, int, int, WithMask, Encoding, RegionEqualByteIndexNode) */ && nodeArg5 == null) {
                return false;
            }
            return true;
        }

        @Override
        public boolean execute(Node node_, TruffleString input, int fromIndex, TruffleString regionString, int regionFromIndex, int length, WithMask mask, Encoding encoding) {
            // State comes from the host node, not from this object.
            int stateBits = this.stateBits.get(node_);
            if (stateBits != 0) {
                if ((stateBits & 0b1) != 0 /* is-active doTString(TruffleString, int, TruffleString, int, int, WithMask, Encoding, RegionEqualByteIndexNode) */ && (regionEqualsNode.get(node_)) != null && (mask == null)) {
                    return doTString(input, fromIndex, regionString, regionFromIndex, length, mask, encoding, regionEqualsNode.get(node_));
                }
                if ((stateBits & 0b10) != 0 /* is-active doTStringMask(TruffleString, int, TruffleString, int, int, WithMask, Encoding, RegionEqualByteIndexNode) */ && (regionEqualsNode.get(node_)) != null && fallbackGuard_(stateBits, node_, input, fromIndex, regionString, regionFromIndex, length, mask, encoding)) {
                    return doTStringMask(input, fromIndex, regionString, regionFromIndex, length, mask, encoding, regionEqualsNode.get(node_));
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(node_, input, fromIndex, regionString, regionFromIndex, length, mask, encoding);
        }

        private boolean executeAndSpecialize(Node node_, TruffleString input, int fromIndex, TruffleString regionString, int regionFromIndex, int length, WithMask mask, Encoding encoding) {
            int stateBits = this.stateBits.get(node_);
            if (mask == null) {
                RegionEqualByteIndexNode regionEqualsNode_ = this.regionEqualsNode.get(node_);
                if (regionEqualsNode_ == null) {
                    // The child is inserted under the host node, because this object is not itself
                    // part of the tree.
                    regionEqualsNode_ = node_.insert(RegionEqualByteIndexNode.create());
                    if (regionEqualsNode_ == null) {
                        throw new IllegalStateException("Specialization 'doTString(TruffleString, int, TruffleString, int, int, WithMask, Encoding, RegionEqualByteIndexNode)' contains a shared cache with name 'regionEqualsNode' that returned a default value for the cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                // Same publish-once rule as in the standalone node, applied to the host's
                // reference field.
                if (regionEqualsNode.get(node_) == null) {
                    VarHandle.storeStoreFence();
                    regionEqualsNode.set(node_, regionEqualsNode_);
                }
                stateBits = stateBits | 0b1 /* add-active doTString(TruffleString, int, TruffleString, int, int, WithMask, Encoding, RegionEqualByteIndexNode) */;
                this.stateBits.set(node_, stateBits);
                return doTString(input, fromIndex, regionString, regionFromIndex, length, mask, encoding, regionEqualsNode_);
            } else {
                RegionEqualByteIndexNode regionEqualsNode_ = this.regionEqualsNode.get(node_);
                if (regionEqualsNode_ == null) {
                    regionEqualsNode_ = node_.insert(RegionEqualByteIndexNode.create());
                    if (regionEqualsNode_ == null) {
                        throw new IllegalStateException("Specialization 'doTStringMask(TruffleString, int, TruffleString, int, int, WithMask, Encoding, RegionEqualByteIndexNode)' contains a shared cache with name 'regionEqualsNode' that returned a default value for the cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (regionEqualsNode.get(node_) == null) {
                    VarHandle.storeStoreFence();
                    regionEqualsNode.set(node_, regionEqualsNode_);
                }
                stateBits = stateBits | 0b10 /* add-active doTStringMask(TruffleString, int, TruffleString, int, int, WithMask, Encoding, RegionEqualByteIndexNode) */;
                this.stateBits.set(node_, stateBits);
                return doTStringMask(input, fromIndex, regionString, regionFromIndex, length, mask, encoding, regionEqualsNode_);
            }
        }

        @Override
        public boolean isAdoptable() {
            return false;
        }

    }
}
