/*
 * Evaluates a Ruby index read by evaluating the receiver and index operands. It reads through
 * InlinedIndexGetNode.arrayRead when the receiver is a RubyArray, the index is an Integer and "[]"
 * looked up on the receiver is the core array index method; every other case goes to fallback.
 * state_0_ bit 0 marks the array path active and bit 1 marks fallback. The array path keeps a
 * single ArrayReadData child that holds its lookup node, its read node and the state of an inlined
 * condition profile. execute runs the active paths, and misses go to executeAndSpecialize, which
 * builds that cache and publishes it with compare-and-set.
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
import org.renvitia.core.array.ArrayIndexNodes;
import org.renvitia.core.array.RubyArray;
import org.renvitia.language.RubyNode;
import org.renvitia.language.dispatch.RubyCallNodeParameters;
import org.renvitia.language.methods.LookupMethodOnSelfNode;

@GeneratedBy(InlinedIndexGetNode.class)
public final class InlinedIndexGetNodeGen extends InlinedIndexGetNode {

    @Node.Child private RubyNode leftNode_;
    @Node.Child private RubyNode rightNode_;

    /**
     * Bit 0 marks the array read path and bit 1 the fallback; it is compile-final, and each change
     * follows transferToInterpreterAndInvalidate.
     */
    @CompilerDirectives.CompilationFinal private int state_0_;
    /**
     * The array path's only cache entry, null until first specialized and again after
     * removeArrayRead_; the slow path reads it with getVolatile and swaps it with compareAndSet
     * through ARRAY_READ_CACHE_UPDATER.
     */
    @Node.Child @InlineSupport.UnsafeAccessedField private InlinedIndexGetNodeGen.ArrayReadData arrayRead_cache;

    /**
     * Handle to the private arrayRead_state_0_ field, built with ArrayReadData's own lookup so the
     * field is reachable.
     */
    private static final InlineSupport.StateField ARRAY_READ_INLINED_INDEX_GET_NODE_ARRAY_READ_STATE_0_UPDATER = InlineSupport.StateField.create(InlinedIndexGetNodeGen.ArrayReadData.lookup_(), "arrayRead_state_0_");
    static final InlineSupport.ReferenceField<InlinedIndexGetNodeGen.ArrayReadData> ARRAY_READ_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "arrayRead_cache", InlinedIndexGetNodeGen.ArrayReadData.class);
    /**
     * A single static profile serves every instance: subUpdater(0, 2) gives it bits 0–1 of
     * arrayRead_state_0_, and the ArrayReadData passed as arrayRead's last argument decides whose
     * bits it reads and updates, so each node keeps its own profile state.
     */
    private static final InlinedConditionProfile INLINED_ARRAY_READ_DENORMALIZED_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, ARRAY_READ_INLINED_INDEX_GET_NODE_ARRAY_READ_STATE_0_UPDATER.subUpdater(0, 2)));

    private InlinedIndexGetNodeGen(RubyLanguage language, RubyCallNodeParameters callNodeParameters, RubyNode leftNode, RubyNode rightNode) {
        super(language, callNodeParameters);
        this.leftNode_ = leftNode;
        this.rightNode_ = rightNode;
    }

    @Override
    protected RubyNode getLeftNode() {
        return leftNode_;
    }

    @Override
    protected RubyNode getRightNode() {
        return rightNode_;
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        int state_0 = state_0_;
        Object leftNodeValue_ = this.leftNode_.execute(frameValue);
        Object rightNodeValue_ = this.rightNode_.execute(frameValue);
        // Any nonzero state means at least one path is active.
        if (state_0 != 0 /* is-active arrayRead(RubyArray, int, LookupMethodOnSelfNode, ReadNormalizedNode, InlinedConditionProfile, Node) || fallback(Object, Object) */) {
            if ((state_0 & 0b01) != 0 /* is-active arrayRead(RubyArray, int, LookupMethodOnSelfNode, ReadNormalizedNode, InlinedConditionProfile, Node) */ && leftNodeValue_ instanceof RubyArray) {
                RubyArray leftNodeValue_1 = (RubyArray) leftNodeValue_;
                if (rightNodeValue_ instanceof Integer) {
                    int rightNodeValue_1 = (int) rightNodeValue_;
                    // With no cache, the array path is skipped and the call moves on to fallback
                    // or re-specialization.
                    InlinedIndexGetNodeGen.ArrayReadData s0_ = arrayRead_cache;
                    if (s0_ != null) {
                        if (!Assumption.isValidAssumption(this.assumptions)) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            removeArrayRead_(s0_);
                            return executeAndSpecialize(frameValue, leftNodeValue_1, rightNodeValue_1);
                        }
                        // The array read runs only while "[]" on this receiver still resolves to
                        // the core array index method; otherwise control moves on to fallback or
                        // re-specialization, and the cache is left in place.
                        if (s0_.lookupNode_.lookupProtected(frameValue, leftNodeValue_1, "[]") == coreMethods().ARRAY_INDEX_GET) {
                            // The cache node also serves as the inlining target that stores the
                            // profile's bits.
                            Node node__ = s0_;
                            return InlinedIndexGetNode.arrayRead(frameValue, leftNodeValue_1, rightNodeValue_1, s0_.lookupNode_, s0_.readNormalizedNode_, INLINED_ARRAY_READ_DENORMALIZED_, node__);
                        }
                    }
                }
            }
            // Unguarded, so once bit 1 is set any receiver and index not taken above ends here.
            if ((state_0 & 0b10) != 0 /* is-active fallback(Object, Object) */) {
                return fallback(frameValue, leftNodeValue_, rightNodeValue_);
            }
        }
        // Reached when no active path accepted the values; the active set is about to change.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, leftNodeValue_, rightNodeValue_);
    }

    /**
     * Slow path with the same guards as execute: it reuses a matching cache, builds one when none
     * exists, and otherwise activates fallback.
     */
    private Object executeAndSpecialize(VirtualFrame frameValue, Object leftNodeValue, Object rightNodeValue) {
        int state_0 = state_0_;
        Node node__ = null;
        if (leftNodeValue instanceof RubyArray) {
            RubyArray leftNodeValue_ = (RubyArray) leftNodeValue;
            if (rightNodeValue instanceof Integer) {
                int rightNodeValue_ = (int) rightNodeValue;
                // retried when another thread replaced the cache in between
                while (true) {
                    // Counts cache entries rejected on this pass; with a limit of 1, a present
                    // cache that fails its guard blocks building a replacement, so the call goes
                    // to fallback.
                    int count0_ = 0;
                    InlinedIndexGetNodeGen.ArrayReadData arrayRead_cache_ = ARRAY_READ_CACHE_UPDATER.getVolatile(this);
                    InlinedIndexGetNodeGen.ArrayReadData s0_original = arrayRead_cache_;
                    if (arrayRead_cache_ != null) {
                        if (arrayRead_cache_.lookupNode_.lookupProtected(frameValue, leftNodeValue_, "[]") == coreMethods().ARRAY_INDEX_GET && Assumption.isValidAssumption(this.assumptions)) {
                            node__ = arrayRead_cache_;
                        } else {
                            count0_++;
                            arrayRead_cache_ = null;
                        }
                    }
                    // A new cache is built only when there was none at the start of this pass.
                    if (arrayRead_cache_ == null && count0_ < (1)) {
                        // A fresh lookup node is probed first; the cache is built only if it finds
                        // the core method and the assumptions hold, otherwise the call goes to
                        // fallback with no cache.
                        LookupMethodOnSelfNode lookupNode__ = (super.insert((LookupMethodOnSelfNode.create())));
                        if (lookupNode__.lookupProtected(frameValue, leftNodeValue_, "[]") == coreMethods().ARRAY_INDEX_GET && Assumption.isValidAssumption(this.assumptions)) {
                            arrayRead_cache_ = super.insert(new InlinedIndexGetNodeGen.ArrayReadData());
                            // The children are inserted under the cache node, so they are adopted
                            // by it and share its lifetime.
                            Objects.requireNonNull(arrayRead_cache_.insert((lookupNode__)), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            arrayRead_cache_.lookupNode_ = lookupNode__;
                            ArrayIndexNodes.ReadNormalizedNode readNormalizedNode__ = arrayRead_cache_.insert((ArrayIndexNodes.ReadNormalizedNode.create()));
                            Objects.requireNonNull(readNormalizedNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            arrayRead_cache_.readNormalizedNode_ = readNormalizedNode__;
                            node__ = arrayRead_cache_;
                            // The cache is published only if the field still holds the value read
                            // at the start of the pass; otherwise the loop reads the other
                            // thread's entry and tests that instead, so one entry is kept.
                            if (!ARRAY_READ_CACHE_UPDATER.compareAndSet(this, s0_original, arrayRead_cache_)) {
                                continue;
                            }
                            // The activation bit is set only once the cache has been published.
                            state_0 = state_0 | 0b01 /* add-active arrayRead(RubyArray, int, LookupMethodOnSelfNode, ReadNormalizedNode, InlinedConditionProfile, Node) */;
                            state_0_ = state_0;
                        }
                    }
                    // Either the matching existing cache or the newly published one serves this
                    // call; node__ refers to that same cache.
                    if (arrayRead_cache_ != null) {
                        return InlinedIndexGetNode.arrayRead(frameValue, leftNodeValue_, rightNodeValue_, arrayRead_cache_.lookupNode_, arrayRead_cache_.readNormalizedNode_, INLINED_ARRAY_READ_DENORMALIZED_, node__);
                    }
                    break;
                }
            }
        }
        // Reached for a non-array receiver, a non-Integer index, a "[]" other than the core
        // method, invalid assumptions, or an existing cache that failed its guard.
        state_0 = state_0 | 0b10 /* add-active fallback(Object, Object) */;
        this.state_0_ = state_0;
        return fallback(frameValue, leftNodeValue, rightNodeValue);
    }

    /**
     * Clears bit 0 and drops the cache, and with it the profile state, so the next specialization
     * probes a fresh lookup node.
     */
    void removeArrayRead_(InlinedIndexGetNodeGen.ArrayReadData s0_) {
        state_0_ = state_0_ & 0xfffffffe /* remove-active arrayRead(RubyArray, int, LookupMethodOnSelfNode, ReadNormalizedNode, InlinedConditionProfile, Node) */;
        arrayRead_cache = null;
    }

    /**
     * The constructor is private, so this factory is the only way to build the node.
     */
    @NeverDefault
    public static InlinedIndexGetNode create(RubyLanguage language, RubyCallNodeParameters callNodeParameters, RubyNode leftNode, RubyNode rightNode) {
        return new InlinedIndexGetNodeGen(language, callNodeParameters, leftNode, rightNode);
    }

    /**
     * Holds the array path's cached children and its profile state; DenyReplace forbids node
     * replacement on it.
     */
    @GeneratedBy(InlinedIndexGetNode.class)
    @DenyReplace
    private static final class ArrayReadData extends Node implements DSLSupport.SpecializationDataNode {

        /**
         * Backing int for the inlined profile; only bits 0–1 are used, through the subUpdater
         * above.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int arrayRead_state_0_;
        @Node.Child LookupMethodOnSelfNode lookupNode_;
        @Node.Child ArrayIndexNodes.ReadNormalizedNode readNormalizedNode_;

        ArrayReadData() {
        }

        /**
         * Gives the StateField above access to this class's private field.
         */
        private static MethodHandles.Lookup lookup_() {
            return MethodHandles.lookup();
        }
    }
}
