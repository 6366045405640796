/*
 * Routes a boolean query over an input string, a suffix, an optional mask and an encoding to one
 * of two inherited methods: doTString when the mask is null, doTStringMask otherwise. Both methods
 * receive one shared RegionEqualByteIndexNode child. A bit set records which of the two paths have
 * been taken. execute dispatches on those bits while it can; otherwise it drops to the
 * interpreter, invalidates compiled code and calls executeAndSpecialize, which creates the shared
 * child once, sets the bit and runs the chosen path. create returns a standalone node that owns
 * its fields, while inline returns a variant whose two state bits and child reference live in
 * fields of a host node.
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

/**
 * Standalone form: the state bits and the child are plain fields of this node.
 */
@GeneratedBy(InputEndsWithNode.class)
public final class InputEndsWithNodeGen extends InputEndsWithNode {

    /**
     * Bit 0b1 means doTString has been taken and bit 0b10 means doTStringMask has; 0 means no call
     * has specialized yet, and bits are only ever added. Being compilation-final, it is read as a
     * constant by compiled code, so every change is preceded by the invalidation in execute.
     */
    @CompilerDirectives.CompilationFinal private int state;
    /**
     * One child used by both paths, written only while still null and then reused.
     */
    @Node.Child private TruffleString.RegionEqualByteIndexNode regionEqualsNode;

    /**
     * Instances come only from create.
     */
    private InputEndsWithNodeGen() {
    }

    /**
     * Second condition for the masked branch of execute. When doTString is also active it accepts
     * without checking, because a null-mask call with the child set has already returned from the
     * first branch. Otherwise only a non-null mask passes; for example, state 0b10 with a null
     * mask fails and goes on to specialization, which adds 0b1.
     */
    private boolean fallbackGuard(int state, Node node, TruffleString input, TruffleString suffix, TruffleString.WithMask suffixMask, Encodings.Encoding suffixEncoding) {
        if ((state & 0b1) != 0 /* is-active doTString(TruffleString, TruffleString, WithMask, Encoding, RegionEqualByteIndexNode) */) {
            return true;
        }
        return suffixMask != null /* only-active doTStringMask(TruffleString, TruffleString, WithMask, Encoding, RegionEqualByteIndexNode) */;
    }

    @Override
    public boolean execute(Node node, TruffleString input, TruffleString suffix, TruffleString.WithMask suffixMask, Encodings.Encoding suffixEncoding) {
        // Read once so every check below sees the same snapshot.
        int state = this.state;
        if (state != 0 /* is-not doTString(TruffleString, TruffleString, WithMask, Encoding, RegionEqualByteIndexNode) || doTStringMask(TruffleString, TruffleString, WithMask, Encoding, RegionEqualByteIndexNode) */) {
            // Null-mask path, taken only when its bit is set and the child exists; otherwise
            // control falls through.
            if ((state & 0b1) != 0 /* is-active doTString(TruffleString, TruffleString, WithMask, Encoding, RegionEqualByteIndexNode) */ && suffixMask == null /* doTString(TruffleString, TruffleString, WithMask, Encoding, RegionEqualByteIndexNode) */) {
                TruffleString.RegionEqualByteIndexNode regionEqualsNode_ = this.regionEqualsNode;
                if (regionEqualsNode_ != null) {
                    return doTString(input, suffix, suffixMask, suffixEncoding, regionEqualsNode_);
                }
            }
            // Masked path, taken only when bit 0b10 is set and the guard accepts.
            if ((state & 0b10) != 0 /* is-active doTStringMask(TruffleString, TruffleString, WithMask, Encoding, RegionEqualByteIndexNode) */
                            && fallbackGuard(state, node, input, suffix, suffixMask, suffixEncoding)) {
                TruffleString.RegionEqualByteIndexNode regionEqualsNode_1 = this.regionEqualsNode;
                if (regionEqualsNode_1 != null) {
                    return doTStringMask(input, suffix, suffixMask, suffixEncoding, regionEqualsNode_1);
                }
            }
        }
        // Reached on the first call, or when a path whose bit is not yet set is needed; compiled
        // code that assumed the old state is discarded before the state changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(node, input, suffix, suffixMask, suffixEncoding);
    }

    /**
     * Chooses the path from the nullness of the mask alone, reuses the child or creates it, sets
     * the path's bit and runs that path. Example: a first call with a null mask on state 0 creates
     * the child and leaves state 0b01; a later masked call reuses the child and leaves 0b11.
     */
    private boolean executeAndSpecialize(Node node, TruffleString input, TruffleString suffix, TruffleString.WithMask suffixMask, Encodings.Encoding suffixEncoding) {
        int state = this.state;
        if (suffixMask == null) {
            TruffleString.RegionEqualByteIndexNode regionEqualsNode_shared = this.regionEqualsNode;
            TruffleString.RegionEqualByteIndexNode regionEqualsNode_;
            if (regionEqualsNode_shared != null) {
                regionEqualsNode_ = regionEqualsNode_shared;
            } else {
                // insert adopts the new node as a child of this node so it joins the tree.
                regionEqualsNode_ = super.insert((TruffleString.RegionEqualByteIndexNode.create()));
                // A null child cannot be cached, since null marks the field as not yet
                // initialized.
                if (regionEqualsNode_ == null) {
                    throw new IllegalStateException("Specialization 'doTString(TruffleString, TruffleString, WithMask, Encoding, RegionEqualByteIndexNode)' contains a shared cache with name 'regionEqualsNode' that returned a default value for the cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                }
            }
            // Stored only if still unset, so both paths keep using the first child published.
            if (this.regionEqualsNode == null) {
                // Orders the writes that built the child before the write that publishes it, so
                // another thread reading the field sees a fully built node.
                VarHandle.storeStoreFence();
                this.regionEqualsNode = regionEqualsNode_;
            }
            // The bit is set before the call, so the next call with a null mask takes the fast
            // path.
            this.state = state = state | 0b1 /* add-active doTString(TruffleString, TruffleString, WithMask, Encoding, RegionEqualByteIndexNode) */;
            return doTString(input, suffix, suffixMask, suffixEncoding, regionEqualsNode_);
        } else {
            // Same shared field as the null-mask branch, so a child created there is reused here.
            TruffleString.RegionEqualByteIndexNode regionEqualsNode_1_shared = this.regionEqualsNode;
            TruffleString.RegionEqualByteIndexNode regionEqualsNode_1;
            if (regionEqualsNode_1_shared != null) {
                regionEqualsNode_1 = regionEqualsNode_1_shared;
            } else {
                regionEqualsNode_1 = super.insert((TruffleString.RegionEqualByteIndexNode.create()));
                if (regionEqualsNode_1 == null) {
                    throw new IllegalStateException("Specialization 'doTStringMask(TruffleString, TruffleString, WithMask, Encoding, RegionEqualByteIndexNode)' contains a shared cache with name 'regionEqualsNode' that returned a default value for the cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                }
            }
            if (this.regionEqualsNode == null) {
                VarHandle.storeStoreFence();
                this.regionEqualsNode = regionEqualsNode_1;
            }
            // Adds the masked bit; with 0b01 already set this gives 0b11.
            this.state = state = state | 0b10 /* add-active doTStringMask(TruffleString, TruffleString, WithMask, Encoding, RegionEqualByteIndexNode) */;
            return doTStringMask(input, suffix, suffixMask, suffixEncoding, regionEqualsNode_1);
        }
    }

    @Override
    public NodeCost getCost() {
        int state = this.state;
        // No bits set means no call has specialized yet.
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // True when exactly one bit is set: 0b01 & 0b00 is 0, giving MONOMORPHIC, while 0b11 &
            // 0b10 is 0b10, giving POLYMORPHIC.
            if ((state & (state - 1)) == 0) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }
    }

    /**
     * Always returns a new node, never null.
     */
    @NeverDefault
    public static InputEndsWithNode create() {
        return new InputEndsWithNodeGen();
    }

    /**
     * The annotations require the host to supply a 2-bit state field and one Node reference field.
     */
    @NeverDefault
    public static InputEndsWithNode inline(@InlineSupport.RequiredField(bits = 2, value = InlineSupport.StateField.class) @InlineSupport.RequiredField(value = InlineSupport.ReferenceField.class, type = Node.class) InlineSupport.InlineTarget target) {
        return new Inlined(target);
    }

    /**
     * Inline form that stores nothing itself and reads and writes the host's fields through
     * accessors; DenyReplace forbids replacing it.
     */
    @GeneratedBy(InputEndsWithNode.class)
    @DenyReplace
    private static final class Inlined extends InputEndsWithNode {

        /**
         * Two bits of the host's state field, with the same meanings as in the standalone form.
         */
        private final InlineSupport.StateField state;
        /**
         * Host field holding the shared child, with the same write-once rule.
         */
        private final InlineSupport.ReferenceField<TruffleString.RegionEqualByteIndexNode> regionEqualsNode;

        private Inlined(InlineSupport.InlineTarget target) {
            // The target must accept an InputEndsWithNode.
            assert target.getTargetClass().isAssignableFrom(InputEndsWithNode.class);
            // Takes two bits starting at offset 0, matching the masks 0b1 and 0b10.
            this.state = target.getState(0, 2);
            // Second required field, holding the shared child.
            this.regionEqualsNode = target.getReference(1, TruffleString.RegionEqualByteIndexNode.class);
        }

        private boolean fallbackGuard(int state, Node node, TruffleString input, TruffleString suffix, TruffleString.WithMask suffixMask, Encodings.Encoding suffixEncoding) {
            if ((state & 0b1) != 0 /* is-active doTString(TruffleString, TruffleString, WithMask, Encoding, RegionEqualByteIndexNode) */) {
                return true;
            }
            return suffixMask != null /* only-active doTStringMask(TruffleString, TruffleString, WithMask, Encoding, RegionEqualByteIndexNode) */;
        }

        @Override
        public boolean execute(Node node, TruffleString input, TruffleString suffix, TruffleString.WithMask suffixMask, Encodings.Encoding suffixEncoding) {
            // The node argument selects the host whose fields are read, so each call must pass
            // that host.
            int state = this.state.get(node);
            if (state != 0 /* is-not doTString(TruffleString, TruffleString, WithMask, Encoding, RegionEqualByteIndexNode) || doTStringMask(TruffleString, TruffleString, WithMask, Encoding, RegionEqualByteIndexNode) */) {
                if ((state & 0b1) != 0 /* is-active doTString(TruffleString, TruffleString, WithMask, Encoding, RegionEqualByteIndexNode) */ && suffixMask == null /* doTString(TruffleString, TruffleString, WithMask, Encoding, RegionEqualByteIndexNode) */) {
                    TruffleString.RegionEqualByteIndexNode regionEqualsNode_ = this.regionEqualsNode.get(node);
                    if (regionEqualsNode_ != null) {
                        return doTString(input, suffix, suffixMask, suffixEncoding, regionEqualsNode_);
                    }
                }
                if ((state & 0b10) != 0 /* is-active doTStringMask(TruffleString, TruffleString, WithMask, Encoding, RegionEqualByteIndexNode) */
                                && fallbackGuard(state, node, input, suffix, suffixMask, suffixEncoding)) {
                    TruffleString.RegionEqualByteIndexNode regionEqualsNode_1 = this.regionEqualsNode.get(node);
                    if (regionEqualsNode_1 != null) {
                        return doTStringMask(input, suffix, suffixMask, suffixEncoding, regionEqualsNode_1);
                    }
                }
            }
            // As in the standalone form, invalidates compiled code before any bit changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(node, input, suffix, suffixMask, suffixEncoding);
        }

        private boolean executeAndSpecialize(Node node, TruffleString input, TruffleString suffix, TruffleString.WithMask suffixMask, Encodings.Encoding suffixEncoding) {
            int state = this.state.get(node);
            if (suffixMask == null) {
                TruffleString.RegionEqualByteIndexNode regionEqualsNode_shared = this.regionEqualsNode.get(node);
                TruffleString.RegionEqualByteIndexNode regionEqualsNode_;
                if (regionEqualsNode_shared != null) {
                    regionEqualsNode_ = regionEqualsNode_shared;
                } else {
                    // Adopted under the host via node.insert, since this object is not itself part
                    // of the tree.
                    regionEqualsNode_ = node.insert((TruffleString.RegionEqualByteIndexNode.create()));
                    if (regionEqualsNode_ == null) {
                        throw new IllegalStateException("Specialization 'doTString(TruffleString, TruffleString, WithMask, Encoding, RegionEqualByteIndexNode)' contains a shared cache with name 'regionEqualsNode' that returned a default value for the cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                // Write-once check against the host's field, so both paths keep the first child.
                if (this.regionEqualsNode.get(node) == null) {
                    VarHandle.storeStoreFence();
                    this.regionEqualsNode.set(node, regionEqualsNode_);
                }
                // The new bits are written back into the host's state field.
                this.state.set(node, state = state | 0b1 /* add-active doTString(TruffleString, TruffleString, WithMask, Encoding, RegionEqualByteIndexNode) */);
                return doTString(input, suffix, suffixMask, suffixEncoding, regionEqualsNode_);
            } else {
                TruffleString.RegionEqualByteIndexNode regionEqualsNode_1_shared = this.regionEqualsNode.get(node);
                TruffleString.RegionEqualByteIndexNode regionEqualsNode_1;
                if (regionEqualsNode_1_shared != null) {
                    regionEqualsNode_1 = regionEqualsNode_1_shared;
                } else {
                    // The masked branch creates the child the same way when it is still unset.
                    regionEqualsNode_1 = node.insert((TruffleString.RegionEqualByteIndexNode.create()));
                    if (regionEqualsNode_1 == null) {
                        throw new IllegalStateException("Specialization 'doTStringMask(TruffleString, TruffleString, WithMask, Encoding, RegionEqualByteIndexNode)' contains a shared cache with name 'regionEqualsNode' that returned a default value for the cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.regionEqualsNode.get(node) == null) {
                    VarHandle.storeStoreFence();
                    this.regionEqualsNode.set(node, regionEqualsNode_1);
                }
                // Adds the masked bit in the host's state.
                this.state.set(node, state = state | 0b10 /* add-active doTStringMask(TruffleString, TruffleString, WithMask, Encoding, RegionEqualByteIndexNode) */);
                return doTStringMask(input, suffix, suffixMask, suffixEncoding, regionEqualsNode_1);
            }
        }

        /**
         * This object is never attached to the tree; its child is adopted under the host instead.
         */
        @Override
        public boolean isAdoptable() {
            return false;
        }
    }
}
