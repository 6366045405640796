/*
 * Generated Truffle DSL code for the internal equality node of Ruby integers, in two forms: an
 * inlined node that keeps its specialization state in fields of a host node, and a stateless
 * uncached singleton. The inlined form first tries the specializations already marked in a 13-bit
 * state word. If none fits, it deoptimizes and calls executeAndSpecialize, which picks a case, ORs
 * its bit into the state and computes the result. The last case, used when the right operand is
 * not a Ruby number, keeps a reverse-call dispatch node in a separately allocated Equal8Data
 * child. Equal8Data also holds the state and child of an inlined BooleanCastNode.
 */
package org.renvitia.core.numeric;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;
import org.renvitia.core.cast.BooleanCastNode;
import org.renvitia.core.cast.BooleanCastNodeGen;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyTypesGen;
import org.renvitia.language.dispatch.DispatchNode;

@GeneratedBy(IntegerNodes.class)
public final class IntegerNodesFactory {

    /**
     * Holder for the generated inlined and uncached implementations of EqualInternalNode, plus the
     * shared exception helper and per-specialization data class.
     */
    @GeneratedBy(IntegerNodes.EqualInternalNode.class)
    public static final class EqualInternalNodeGen {

        /**
         * Updater for Equal8Data's private int field, built once. The inlined BooleanCastNode
         * takes its state bits from it through subUpdater.
         */
        private static final InlineSupport.StateField EQUAL8_EQUAL_INTERNAL_NODE_EQUAL8_STATE_0_UPDATER = InlineSupport.StateField.create(Equal8Data.lookup_(), "equal8_state_0_");
        /**
         * Single shared uncached instance handed out by getUncached.
         */
        private static final Uncached UNCACHED = new Uncached();

        /**
         * Kept behind a TruffleBoundary so building the exception and boxing its values stay out
         * of compiled code. Callers pass the host node as the first reported value, ahead of left
         * and right.
         */
        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException3(Node thisNode_, Object arg0Value, Object arg1Value, Object arg2Value) {
            return new UnsupportedSpecializationException(thisNode_, null, arg0Value, arg1Value, arg2Value);
        }

        @NeverDefault
        public static IntegerNodes.EqualInternalNode getUncached() {
            return UNCACHED;
        }

        /**
         * The caller must reserve 13 state bits and one Node reference slot in the host. These are
         * exactly the two fields Inlined reads back in its constructor, at indices 0 and 1.
         */
        @NeverDefault
        public static IntegerNodes.EqualInternalNode inline(@InlineSupport.RequiredFields({@InlineSupport.RequiredField(bits = 13, value = InlineSupport.StateField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class)}) InlineSupport.InlineTarget target
        ) {
            return new EqualInternalNodeGen.Inlined(target);
        }

        /**
         * Holds no per-call state itself. Every read or write goes through the field accessors
         * against the host node passed to execute, which is why the node cannot be adopted or
         * replaced.
         */
        @GeneratedBy(IntegerNodes.EqualInternalNode.class)
        @DenyReplace
        private static final class Inlined extends IntegerNodes.EqualInternalNode implements UnadoptableNode {

            /**
             * Accessor for 13 bits of the host's state word. Bits accumulate through OR and are
             * never cleared here.
             */
            private final InlineSupport.StateField state_0_;
            /**
             * Accessor for the host's reference slot holding the Equal8Data created for the
             * non-number fallback. It stays null until that case is first taken.
             */
            private final InlineSupport.ReferenceField<EqualInternalNodeGen.Equal8Data> equal8_cache;
            /**
             * The cast node's fields live inside Equal8Data, not in the host. So it only works
             * when called with the Equal8Data instance as its node, as the fallback calls do.
             */
            private final BooleanCastNode equal8_booleanCastNode_;

            private Inlined(InlineSupport.InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(IntegerNodes.EqualInternalNode.class);
                this.state_0_ = target.getState(0, 13);
                this.equal8_cache = target.getReference(1, EqualInternalNodeGen.Equal8Data.class);
                // subUpdater(0, 16) gives the cast node the low 16 bits of Equal8Data's private
                // int. The reference slot is that class's private Node field, reached through its
                // lookup.
                this.equal8_booleanCastNode_ = BooleanCastNodeGen.inline(InlineSupport.InlineTarget.create(BooleanCastNode.class, EqualInternalNodeGen.EQUAL8_EQUAL_INTERNAL_NODE_EQUAL8_STATE_0_UPDATER.subUpdater(0, 16), InlineSupport.ReferenceField.create(EqualInternalNodeGen.Equal8Data.lookup_(), "equal8_booleanCastNode__field1_", Node.class)));
            }

            /**
             * Fast path. Example: after a first call with 5 and 7 (both Integer), bit 0 is set, so
             * later Integer pairs return at the first inner check without touching
             * executeAndSpecialize.
             */
            @Override
            public Object execute(Node node, Object left, Object right) {
                // Bits 0-8 mark active specializations; bits 9-12 hold the implicit long cast states.
                int state_0 = state_0_.get(node);
                // A state of zero means nothing has been specialized yet, so the first call always
                // goes to executeAndSpecialize.
                if ((state_0 & 0b111111111) != 0) {
                    // Int cases are tested before the implicit-long ones, matching the order in
                    // executeAndSpecialize. An Integer pair therefore uses the int overload
                    // whenever bit 0 is set.
                    if ((state_0 & 0b11) != 0 && left instanceof Integer) {
                        int leftValue_ = (int) left;
                        if ((state_0 & 0b1) != 0 && right instanceof Integer) {
                            int rightValue_ = (int) right;
                            return equal(leftValue_, rightValue_);
                        }
                        if ((state_0 & 0b10) != 0 && right instanceof RubyBignum) {
                            RubyBignum rightValue_ = (RubyBignum) right;
                            return equal(leftValue_, rightValue_);
                        }
                    }
                    // The stored 2-bit cast code for left sits in bits 9-10 and for right in bits
                    // 11-12. Each is masked and shifted back down before being passed to
                    // isImplicitLong and asImplicitLong.
                    if ((state_0 & 0b11100) != 0 && RubyTypesGen.isImplicitLong((state_0 & 0b11000000000) >>> 9, left)) {
                        long leftValue_ = RubyTypesGen.asImplicitLong((state_0 & 0b11000000000) >>> 9, left);
                        if ((state_0 & 0b100) != 0 && RubyTypesGen.isImplicitLong((state_0 & 0b1100000000000) >>> 11, right)) {
                            long rightValue_ = RubyTypesGen.asImplicitLong((state_0 & 0b1100000000000) >>> 11, right);
                            return equal(leftValue_, rightValue_);
                        }
                        if ((state_0 & 0b1000) != 0 && right instanceof Double) {
                            double rightValue_ = (double) right;
                            return equal(leftValue_, rightValue_);
                        }
                        if ((state_0 & 0b10000) != 0 && right instanceof RubyBignum) {
                            RubyBignum rightValue_ = (RubyBignum) right;
                            return equal(leftValue_, rightValue_);
                        }
                    }
                    if ((state_0 & 0b11100000) != 0 && left instanceof RubyBignum) {
                        RubyBignum leftValue_ = (RubyBignum) left;
                        if ((state_0 & 0b100000) != 0 && RubyTypesGen.isImplicitLong((state_0 & 0b1100000000000) >>> 11, right)) {
                            long rightValue_ = RubyTypesGen.asImplicitLong((state_0 & 0b1100000000000) >>> 11, right);
                            return equal(leftValue_, rightValue_);
                        }
                        if ((state_0 & 0b1000000) != 0 && right instanceof Double) {
                            double rightValue_ = (double) right;
                            return equal(leftValue_, rightValue_);
                        }
                        if ((state_0 & 0b10000000) != 0 && right instanceof RubyBignum) {
                            RubyBignum rightValue_ = (RubyBignum) right;
                            return equal(leftValue_, rightValue_);
                        }
                    }
                    // Both the state bit and a non-null cache are checked, since the cache slot is
                    // read separately from the state word. The guard that right is not a Ruby
                    // number is rechecked on every call.
                    if ((state_0 & 0b100000000) != 0) {
                        EqualInternalNodeGen.Equal8Data s8_ = equal8_cache.get(node);
                        if (s8_ != null) {
                            if (!RubyGuards.isRubyNumber(right)) {
                                return equal(s8_, left, right, s8_.reverseCallNode_, equal8_booleanCastNode_);
                            }
                        }
                    }
                }
                // Reached when no marked case matches, for example an Integer left with a
                // RubyBignum right while only bit 0 is set. Compiled code is invalidated so the
                // new state bit is picked up on recompilation.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(node, left, right);
            }

            /**
             * Tries the cases in the same order as execute and takes the first whose type checks
             * pass. It sets that case's bit, plus any cast codes, in the freshly read state before
             * computing the result.
             */
            private Object executeAndSpecialize(Node node, Object left, Object right) {
                int state_0 = state_0_.get(node);
                // If left is Integer but right is neither Integer nor RubyBignum, control falls
                // through to the implicit-long and later checks instead of failing.
                if (left instanceof Integer) {
                    int leftValue = (int) left;
                    if (right instanceof Integer) {
                        int rightValue = (int) right;
                        state_0 = state_0 | 0b1;
                        state_0_.set(node, state_0);
                        return equal(leftValue, rightValue);
                    }
                    if (right instanceof RubyBignum) {
                        RubyBignum rightValue = (RubyBignum) right;
                        state_0 = state_0 | 0b10;
                        state_0_.set(node, state_0);
                        return equal(leftValue, rightValue);
                    }
                }
                // specializeImplicitLong returns 0 when the value cannot be taken as a long. Any
                // other result is a cast code kept in the state for the fast path.
                int longCast1_;
                if ((longCast1_ = RubyTypesGen.specializeImplicitLong(left)) != 0) {
                    long leftValue = RubyTypesGen.asImplicitLong(longCast1_, left);
                    int longCast2_;
                    if ((longCast2_ = RubyTypesGen.specializeImplicitLong(right)) != 0) {
                        long rightValue = RubyTypesGen.asImplicitLong(longCast2_, right);
                        // A cast code c is stored as c << 9 for left and c << 11 for right. The
                        // fast path recovers it with the masks 0b11000000000 and 0b1100000000000.
                        state_0 = state_0 | ((longCast1_) << (9));
                        state_0 = state_0 | ((longCast2_) << (11));
                        state_0 = state_0 | 0b100;
                        state_0_.set(node, state_0);
                        return equal(leftValue, rightValue);
                    }
                    if (right instanceof Double) {
                        double rightValue = (double) right;
                        state_0 = state_0 | ((longCast1_) << (9));
                        state_0 = state_0 | 0b1000;
                        state_0_.set(node, state_0);
                        return equal(leftValue, rightValue);
                    }
                    if (right instanceof RubyBignum) {
                        RubyBignum rightValue = (RubyBignum) right;
                        state_0 = state_0 | ((longCast1_) << (9));
                        state_0 = state_0 | 0b10000;
                        state_0_.set(node, state_0);
                        return equal(leftValue, rightValue);
                    }
                }
                if (left instanceof RubyBignum) {
                    RubyBignum leftValue = (RubyBignum) left;
                    int longCast2_;
                    if ((longCast2_ = RubyTypesGen.specializeImplicitLong(right)) != 0) {
                        long rightValue = RubyTypesGen.asImplicitLong(longCast2_, right);
                        state_0 = state_0 | ((longCast2_) << (11));
                        state_0 = state_0 | 0b100000;
                        state_0_.set(node, state_0);
                        return equal(leftValue, rightValue);
                    }
                    if (right instanceof Double) {
                        double rightValue = (double) right;
                        state_0 = state_0 | 0b1000000;
                        state_0_.set(node, state_0);
                        return equal(leftValue, rightValue);
                    }
                    if (right instanceof RubyBignum) {
                        RubyBignum rightValue = (RubyBignum) right;
                        state_0 = state_0 | 0b10000000;
                        state_0_.set(node, state_0);
                        return equal(leftValue, rightValue);
                    }
                }
                // This fallback applies whatever left is, as long as right is not a Ruby number. A
                // numeric right with a left that fits no earlier case ends in the exception below.
                if (!RubyGuards.isRubyNumber(right)) {
                    EqualInternalNodeGen.Equal8Data s8_ = node.insert(new EqualInternalNodeGen.Equal8Data());
                    DispatchNode reverseCallNode__ = (s8_.insert(DispatchNode.create()));
                    // The DSL requires this cache never to hold its default value. A null from
                    // DispatchNode.create would fail here instead of being published.
                    Objects.requireNonNull(reverseCallNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s8_.reverseCallNode_ = reverseCallNode__;
                    // Orders the write of reverseCallNode_ before publishing s8_. Another thread
                    // that sees a non-null cache then also sees the initialized dispatch node.
                    VarHandle.storeStoreFence();
                    equal8_cache.set(node, s8_);
                    // The state bit is set only after the cache slot is filled. The fast path also
                    // tolerates a set bit with a null cache by falling back to specialization.
                    state_0 = state_0 | 0b100000000;
                    state_0_.set(node, state_0);
                    return equal(s8_, left, right, reverseCallNode__, equal8_booleanCastNode_);
                }
                // Reached only when right is a Ruby number and left/right match none of the eight
                // numeric pairings.
                throw EqualInternalNodeGen.newUnsupportedSpecializationException3(this, node, left, right);
            }

        }

        /**
         * Per-node data for the non-number fallback, inserted as a child of the host so its
         * dispatch node is adopted into the tree.
         */
        @GeneratedBy(IntegerNodes.EqualInternalNode.class)
        @DenyReplace
        private static final class Equal8Data extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * Backing int for the inlined BooleanCastNode's state. It is accessed only through the
             * class-level updater and is never read by name.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int equal8_state_0_;
            @Node.Child DispatchNode reverseCallNode_;
            /**
             * Reference slot for the inlined BooleanCastNode, also reached only through an
             * InlineSupport field accessor.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private Node equal8_booleanCastNode__field1_;

            Equal8Data() {
            }

            /**
             * Gives InlineSupport a lookup with private access to this class. This is needed to
             * create accessors for its private fields.
             */
            private static MethodHandles.Lookup lookup_() {
                return MethodHandles.lookup();
            }

        }

        /**
         * Stateless version used where no node state is kept. It runs the same case order on every
         * call without caching cast codes or dispatch nodes.
         */
        @GeneratedBy(IntegerNodes.EqualInternalNode.class)
        @DenyReplace
        private static final class Uncached extends IntegerNodes.EqualInternalNode implements UnadoptableNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Node node, Object left, Object right) {
                if (left instanceof Integer) {
                    int leftValue_ = (int) left;
                    if (right instanceof Integer) {
                        int rightValue_ = (int) right;
                        return equal(leftValue_, rightValue_);
                    }
                    if (right instanceof RubyBignum) {
                        RubyBignum rightValue_ = (RubyBignum) right;
                        return equal(leftValue_, rightValue_);
                    }
                }
                // Without stored cast codes, the one-argument isImplicitLong and asImplicitLong
                // overloads decide the conversion on each call.
                if (RubyTypesGen.isImplicitLong(left)) {
                    long leftValue_ = RubyTypesGen.asImplicitLong(left);
                    if (RubyTypesGen.isImplicitLong(right)) {
                        long rightValue_ = RubyTypesGen.asImplicitLong(right);
                        return equal(leftValue_, rightValue_);
                    }
                    if (right instanceof Double) {
                        double rightValue_ = (double) right;
                        return equal(leftValue_, rightValue_);
                    }
                    if (right instanceof RubyBignum) {
                        RubyBignum rightValue_ = (RubyBignum) right;
                        return equal(leftValue_, rightValue_);
                    }
                }
                if (left instanceof RubyBignum) {
                    RubyBignum leftValue_ = (RubyBignum) left;
                    if (RubyTypesGen.isImplicitLong(right)) {
                        long rightValue_ = RubyTypesGen.asImplicitLong(right);
                        return equal(leftValue_, rightValue_);
                    }
                    if (right instanceof Double) {
                        double rightValue_ = (double) right;
                        return equal(leftValue_, rightValue_);
                    }
                    if (right instanceof RubyBignum) {
                        RubyBignum rightValue_ = (RubyBignum) right;
                        return equal(leftValue_, rightValue_);
                    }
                }
                // Uses the uncached dispatch and boolean-cast nodes, and passes the host node
                // itself rather than an Equal8Data instance.
                if (!RubyGuards.isRubyNumber(right)) {
                    return equal(node, left, right, DispatchNode.getUncached(), BooleanCastNodeGen.getUncached());
                }
                throw EqualInternalNodeGen.newUnsupportedSpecializationException3(this, node, left, right);
            }

        }

    }
}
