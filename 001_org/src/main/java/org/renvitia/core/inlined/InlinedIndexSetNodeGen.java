/*
 * Handles the Ruby indexed assignment `[]=` at a call site, with a direct array path and a general
 * fallback. The direct path is taken only when the receiver is a RubyArray, the index is an
 * Integer, the receiver's `[]=` resolves to the core array method and the index normalizes to a
 * value of zero or more; it then writes through a cached lookup node and write node. The call that
 * evaluates the children and the call that takes evaluated values share one guard sequence: state
 * bits, cache, assumptions, lookup, normalize. Any miss goes to executeAndSpecialize, which builds
 * and publishes the cache or sets the fallback bit. No code here clears the fallback bit once set.
 */
package org.renvitia.core.inlined;

import com.oracle.truffle.api.Assumption;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.InlinedConditionProfile;

import java.lang.invoke.MethodHandles;
import java.util.Objects;

import org.renvitia.RubyLanguage;
import org.renvitia.core.array.ArrayWriteNormalizedNode;
import org.renvitia.core.array.ArrayWriteNormalizedNodeGen;
import org.renvitia.core.array.RubyArray;
import org.renvitia.language.RubyNode;
import org.renvitia.language.dispatch.RubyCallNodeParameters;
import org.renvitia.language.methods.LookupMethodOnSelfNode;

@GeneratedBy(InlinedIndexSetNode.class)
public final class InlinedIndexSetNodeGen extends InlinedIndexSetNode {

    /**
     * Two bits at offset 0 of each ArrayWriteData's arrayWrite_state_0_ hold the condition
     * profile's state, so the profile object is shared but its counts are per cache node; that is
     * why normalize and arrayWrite are given the ArrayWriteData as their node argument.
     */
    private static final InlineSupport.StateField ARRAY_WRITE_STATE_UPDATER = InlineSupport.StateField.create(ArrayWriteData.lookup(), "arrayWrite_state_0_");
    /**
     * Gives volatile reads and compare-and-set on arrayWrite_cache, so two threads specializing at
     * once cannot both install a cache.
     */
    static final InlineSupport.ReferenceField<ArrayWriteData> ARRAY_WRITE_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "arrayWrite_cache", ArrayWriteData.class);
    private static final InlinedConditionProfile ARRAY_WRITE_DENORMALIZED_PROFILE = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, ARRAY_WRITE_STATE_UPDATER.subUpdater(0, 2)));

    @Child private RubyNode receiverNode;
    @Child private RubyNode operand1Node;
    @Child private RubyNode operand2Node;

    /* bit 0b1: arrayWrite is active, bit 0b10: fallback is active */
    @CompilerDirectives.CompilationFinal private int state;

    /**
     * Null until the first successful specialization, and reset to null by removeArrayWrite_; it
     * owns the lookup and write children and the profile bits.
     */
    @Child @InlineSupport.UnsafeAccessedField private ArrayWriteData arrayWrite_cache;

    private InlinedIndexSetNodeGen(RubyLanguage language, RubyCallNodeParameters callNodeParameters, RubyNode receiver,
            RubyNode operand1Node, RubyNode operand2Node) {
        super(language, callNodeParameters);
        this.receiverNode = receiver;
        this.operand1Node = operand1Node;
        this.operand2Node = operand2Node;
    }

    @Override
    protected RubyNode getReceiver() {
        return receiverNode;
    }

    @Override
    protected RubyNode getOperand1Node() {
        return operand1Node;
    }

    @Override
    protected RubyNode getOperand2Node() {
        return operand2Node;
    }

    /**
     * Entry for callers that already evaluated the receiver and both operands; the guards match
     * the evaluating execute below.
     */
    @Override
    protected Object execute(VirtualFrame frameValue, Object receiverValue, Object operand1Value,
            Object operand2Value) {
        int state = this.state;
        if (state != 0) {
            // Only a boxed Integer index qualifies; any other index type, or a non-array receiver,
            // skips to the fallback bit check.
            if ((state & 0b1) != 0 && receiverValue instanceof RubyArray receiverArray && operand1Value instanceof Integer) {
                int operand1Value_ = (int) operand1Value;
                ArrayWriteData s0_ = this.arrayWrite_cache;
                if (s0_ != null) {
                    // Once the assumptions are invalid, the cache is dropped and the call
                    // respecializes; executeAndSpecialize checks them again and goes to fallback
                    // if they are still invalid.
                    if (!Assumption.isValidAssumption(assumptions)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        removeArrayWrite_(s0_);
                        return executeAndSpecialize(frameValue, receiverArray, operand1Value_, operand2Value);
                    }
                    // The lookup runs on every call because each receiver's `[]=` can resolve
                    // differently; a mismatch skips the direct path without touching the cache.
                    if (s0_.lookupNode.lookupProtected(frameValue, receiverArray, "[]=") == coreMethods().ARRAY_INDEX_SET) {
                        Node node__ = s0_;
                        int normalized = normalize(node__, receiverArray, operand1Value_, ARRAY_WRITE_DENORMALIZED_PROFILE);
                        // A negative result rejects the direct path; when only the array bit is
                        // set, the call reaches executeAndSpecialize, which rejects the existing
                        // cache and sets the fallback bit, so later such calls go straight to
                        // fallback.
                        if (normalized >= 0) {
                            return InlinedIndexSetNode.arrayWrite(frameValue, receiverArray, operand1Value_, operand2Value, s0_.lookupNode, ARRAY_WRITE_DENORMALIZED_PROFILE, node__, normalized, s0_.writeNode);
                        }
                    }
                }
            }
            if ((state & 0b10) != 0) {
                return fallback(frameValue, receiverValue, operand1Value, operand2Value);
            }
        }
        // Reached when state is zero or no active path accepted the values.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, receiverValue, operand1Value, operand2Value);
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        int state = this.state;
        // The three children are evaluated once, in receiver, first operand, second operand order,
        // before any guard, so respecializing never re-runs them.
        Object receiverValue_ = this.receiverNode.execute(frameValue);
        Object operand1Value_ = this.operand1Node.execute(frameValue);
        Object operand2Value_ = this.operand2Node.execute(frameValue);
        if (state != 0) {
            if ((state & 0b1) != 0 && receiverValue_ instanceof RubyArray receiverArray && operand1Value_ instanceof Integer) {
                int operand1Value = (int) operand1Value_;
                ArrayWriteData s0_ = this.arrayWrite_cache;
                if (s0_ != null) {
                    if (!Assumption.isValidAssumption(assumptions)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        removeArrayWrite_(s0_);
                        return executeAndSpecialize(frameValue, receiverArray, operand1Value, operand2Value_);
                    }
                    if (s0_.lookupNode.lookupProtected(frameValue, receiverArray, "[]=") == coreMethods().ARRAY_INDEX_SET) {
                        Node node__ = s0_;
                        int normalized = normalize(node__, receiverArray, operand1Value, ARRAY_WRITE_DENORMALIZED_PROFILE);
                        if (normalized >= 0) {
                            return InlinedIndexSetNode.arrayWrite(frameValue, receiverArray, operand1Value, operand2Value_, s0_.lookupNode, ARRAY_WRITE_DENORMALIZED_PROFILE, node__, normalized, s0_.writeNode);
                        }
                    }
                }
            }
            if ((state & 0b10) != 0) {
                return fallback(frameValue, receiverValue_, operand1Value_, operand2Value_);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, receiverValue_, operand1Value_, operand2Value_);
    }

    /**
     * Tries to take the direct array path, and records a miss by setting the fallback bit before
     * calling fallback.
     */
    private Object executeAndSpecialize(VirtualFrame frameValue, Object receiverValue, Object operand1Value,
            Object operand2Value) {
        int state = this.state;
        int normalized = 0;
        Node normalizedNode_ = null;
        if (receiverValue instanceof RubyArray receiverArray && operand1Value instanceof Integer) {
            int operand1Value_ = (int) operand1Value;
            // The loop repeats only when compareAndSet loses a race; every other path returns or
            // breaks on its first pass.
            while (true) {
                int count0_ = 0;
                ArrayWriteData s0_ = ARRAY_WRITE_CACHE_UPDATER.getVolatile(this);
                ArrayWriteData s0_original = s0_;
                if (s0_ != null) {
                    if (s0_.lookupNode.lookupProtected(frameValue, receiverArray, "[]=") == coreMethods().ARRAY_INDEX_SET) {
                        normalizedNode_ = s0_;
                        normalized = normalize(normalizedNode_, receiverArray, operand1Value_, ARRAY_WRITE_DENORMALIZED_PROFILE);
                        // With a limit of one cache, a rejected existing cache increments count0_,
                        // which blocks building a second one, so the call drops to fallback.
                        if (normalized < 0 || !Assumption.isValidAssumption(assumptions)) {
                            count0_++;
                            s0_ = null;
                        }
                    } else {
                        count0_++;
                        s0_ = null;
                    }
                }
                if (s0_ == null && count0_ < 1) {
                    LookupMethodOnSelfNode lookupNode = insert(LookupMethodOnSelfNode.create());
                    if (lookupNode.lookupProtected(frameValue, receiverArray, "[]=") == coreMethods().ARRAY_INDEX_SET) {
                        // The data node is inserted before normalize runs, because the profile
                        // keeps its bits in that node.
                        s0_ = insert(new ArrayWriteData());
                        normalizedNode_ = s0_;
                        normalized = normalize(normalizedNode_, receiverArray, operand1Value_, ARRAY_WRITE_DENORMALIZED_PROFILE);
                        if (normalized >= 0) {
                            Assumption[] assumptions_ = assumptions;
                            if (Assumption.isValidAssumption(assumptions_)) {
                                // insert returns the node it adopts; the null check guards the
                                // rule that a cache value is never null.
                                Objects.requireNonNull(s0_.insert(lookupNode), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.lookupNode = lookupNode;
                                ArrayWriteNormalizedNode writeNode = s0_.insert(ArrayWriteNormalizedNodeGen.create());
                                Objects.requireNonNull(writeNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.writeNode = writeNode;
                                // Compares against the value read at the top of this pass; if
                                // another thread changed the field, the loop re-reads and
                                // re-checks it.
                                if (!ARRAY_WRITE_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                    continue;
                                }
                                // The array bit is set only after the cache is published, so the
                                // fast path never sees the bit with a stale cache.
                                state |= 0b1;
                                this.state = state;
                            } else {
                                s0_ = null;
                            }
                        } else {
                            s0_ = null;
                        }
                    } else {
                        s0_ = null;
                    }
                }
                if (s0_ != null) {
                    return InlinedIndexSetNode.arrayWrite(frameValue, receiverArray, operand1Value_, operand2Value, s0_.lookupNode, ARRAY_WRITE_DENORMALIZED_PROFILE, normalizedNode_, normalized, s0_.writeNode);
                }
                break;
            }
        }
        // Reached for a non-array receiver, a non-Integer index, a lookup mismatch, a negative
        // normalized index or invalid assumptions.
        state |= 0b10;
        this.state = state;
        return fallback(frameValue, receiverValue, operand1Value, operand2Value);
    }

    /**
     * Leaves the fallback bit untouched; only the array path is turned off until the next
     * specialization.
     */
    void removeArrayWrite_(ArrayWriteData cache) {
        this.state &= ~0b1;
        this.arrayWrite_cache = null;
    }

    @NeverDefault
    public static InlinedIndexSetNode create(RubyLanguage language, RubyCallNodeParameters callNodeParameters,
            RubyNode receiver, RubyNode operand1Node, RubyNode operand2Node) {
        return new InlinedIndexSetNodeGen(language, callNodeParameters, receiver, operand1Node, operand2Node);
    }

    /**
     * Holds one array-write cache entry: its lookup and write children plus the profile bits;
     * DenyReplace keeps it from being swapped out in the tree.
     */
    @GeneratedBy(InlinedIndexSetNode.class)
    @DenyReplace
    private static final class ArrayWriteData extends Node implements DSLSupport.SpecializationDataNode {

        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int arrayWrite_state_0_;
        @Child LookupMethodOnSelfNode lookupNode;
        @Child ArrayWriteNormalizedNode writeNode;

        ArrayWriteData() {
        }

        /**
         * Gives the outer class's state updater access to the private arrayWrite_state_0_ field.
         */
        private static MethodHandles.Lookup lookup() {
            return MethodHandles.lookup();
        }

}

}
