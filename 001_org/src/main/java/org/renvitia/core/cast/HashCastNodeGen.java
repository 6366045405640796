/*
 * Casts a value to a RubyHash through one of two paths. A RubyHash goes straight to castHash. Any
 * other value goes to cast, together with a branch profile and a DispatchNode that is created on
 * first use. The inlined variant keeps its state bits and that DispatchNode in fields owned by a
 * host node. On a miss it drops to the interpreter, enables the path the value needs, records it
 * and runs it. The AST wrapper evaluates a child expression and hands the result to one inlined
 * instance shared by every wrapper. State bits are only ever ORed in, never cleared, in the shown
 * code.
 */
package org.renvitia.core.cast;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

import org.renvitia.core.hash.RubyHash;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyNode;
import org.renvitia.language.dispatch.DispatchNode;

@GeneratedBy(HashCastNode.class)
@SuppressWarnings({"unused", "cast", "hiding", "javadoc"})
public final class HashCastNodeGen {

    // The target must supply a 3-bit state field and one Node reference field, which become
    // state_0_ and toHashNode_ below.
    @NeverDefault
    public static HashCastNode inline(
                    @InlineSupport.RequiredField(value = InlineSupport.StateField.class, bits = 3) @InlineSupport.RequiredField(value = InlineSupport.ReferenceField.class, type = Node.class) InlineSupport.InlineTarget target) {
        return new Inlined(target);
    }

    @DenyReplace
    @GeneratedBy(HashCastNode.class)
    private static final class Inlined extends HashCastNode implements UnadoptableNode {

        /**
         * Bits 0 and 1 flag the castHash and cast paths; bit 2 belongs to errorProfile.
         */
        private final InlineSupport.StateField state_0_;
        /**
         * Stays null until the first non-hash value arrives; it is stored after a store fence and
         * before its state bit is set.
         */
        private final InlineSupport.ReferenceField<DispatchNode> toHashNode_;
        private final InlinedBranchProfile errorProfile;

        private Inlined(InlineSupport.InlineTarget target) {
            assert target.getTargetClass().isAssignableFrom(HashCastNode.class);
            this.state_0_ = target.getState(0, 3);
            this.toHashNode_ = target.getReference(1, DispatchNode.class);
            // The profile takes bit 2 of the same state field through subUpdater(2, 1), so it uses
            // the third requested bit and needs no field of its own in the host.
            this.errorProfile = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, state_0_.subUpdater(2, 1)));
        }

        @Override
        public RubyHash execute(Node $node, Object strict) {
            int state_0 = state_0_.get($node);
            // Mask 3 tests only the two path flags and ignores the profile bit; with both clear
            // the node has never run and falls through to specialization.
            if ((state_0 & 3) != 0 /* is-active */) {
                if ((state_0 & 0b1) != 0 /* is-state_0 castHash(RubyHash) */ && strict instanceof RubyHash) {
                    RubyHash castStrict = (RubyHash) strict;
                    return castHash(castStrict);
                }
                if ((state_0 & 0b10) != 0 /* is-state_0 cast(Node, Object, InlinedBranchProfile, DispatchNode) */) {
                    DispatchNode toHashNodeValue = this.toHashNode_.get($node);
                    // If the reference reads as null despite the flag, the call falls through to
                    // respecialize instead of calling cast with null.
                    if (toHashNodeValue != null) {
                        if ((!(RubyGuards.isRubyHash(strict)))) {
                            assert InlineSupport.validate($node, state_0_);
                            return cast($node, strict, this.errorProfile, toHashNodeValue);
                        }
                    }
                }
            }
            // No enabled path matched, so compiled code is left and invalidated before the state
            // changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize($node, strict);
        }

        private RubyHash executeAndSpecialize(Node $node, Object strict) {
            int state_0 = state_0_.get($node);
            // Example: a first call with a RubyHash sets state to 0b01; a later call with an
            // Integer misses, comes here, creates the DispatchNode and leaves state at 0b11, so
            // both paths are tried afterwards.
            if (strict instanceof RubyHash) {
                RubyHash castStrict = (RubyHash) strict;
                state_0 = state_0 | 0b1 /* add-state_0 castHash(RubyHash) */;
                state_0_.set($node, state_0);
                return castHash(castStrict);
            } else if ((!(RubyGuards.isRubyHash(strict)))) {
                // insert adopts the new DispatchNode under the host node passed in, since this
                // inlined node is unadoptable.
                DispatchNode toHashNodeValue = $node.insert((DispatchNode.create()));
                Objects.requireNonNull(toHashNodeValue,
                        "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // The fence orders the node's construction before the reference is published, and
                // the reference is stored before bit 0b10, so a reader that sees the flag also
                // finds the node.
                VarHandle.storeStoreFence();
                this.toHashNode_.set($node, toHashNodeValue);
                state_0 = state_0 | 0b10 /* add-state_0 cast(Node, Object, InlinedBranchProfile, DispatchNode) */;
                state_0_.set($node, state_0);
                assert InlineSupport.validate($node, state_0_);
                return cast($node, strict, this.errorProfile, toHashNodeValue);
            } else {
                // Reached only when the instanceof test and RubyGuards.isRubyHash disagree about
                // the value.
                throw new UnsupportedSpecializationException(this, null, $node, strict);
            }
        }
    }

    // Evaluates its child expression and casts the result with one shared inlined HashCastNode,
    // whose per-instance data lives in this node's state_0_ and hashCastNode__field1_.
    @GeneratedBy(HashCastNode.HashCastASTNode.class)
    public static final class HashCastASTNodeGen extends HashCastNode.HashCastASTNode {

        private static final InlineSupport.StateField STATE_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
        /**
         * Static and shared by all instances: the updaters read and write the fields of whichever
         * host node is passed at each call, so each instance keeps its own cast state in bits 0 to
         * 2 of state_0_.
         */
        private static final HashCastNode INLINED_HASH_CAST_NODE = HashCastNodeGen.inline(InlineSupport.InlineTarget.create(HashCastNode.class, STATE_UPDATER.subUpdater(0, 3), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "hashCastNode__field1_", Node.class)));
        @Child private RubyNode childNode;
        /**
         * CompilationFinal lets compiled code fold these bits as constants; a change reaches
         * compiled code only through the invalidation done before respecializing.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
        @Child @InlineSupport.UnsafeAccessedField private Node hashCastNode__field1_;

        private HashCastASTNodeGen(RubyNode childNode) {
            this.childNode = childNode;
        }

        @Override
        protected RubyNode getChildNode() {
            return childNode;
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            Object childNodeValue_ = this.childNode.execute(frameValue);
            // The child is evaluated first, and its value goes to cast together with the shared
            // inlined node.
            return cast(childNodeValue_, INLINED_HASH_CAST_NODE);
        }

        @NeverDefault
        public static HashCastNode.HashCastASTNode create(RubyNode childNode) {
            return new HashCastASTNodeGen(childNode);
        }

    }
}
