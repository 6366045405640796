/*
 * Implements an element-read node for an Array receiver and an int index. It evaluates both
 * children, and when the receiver's "at" method resolves to coreMethods().ARRAY_AT and the shared
 * assumptions hold, it reads through arrayAt; other cases go to fallback. state_0_ marks arrayAt
 * (0x1) and fallback (0x2) as enabled. arrayAt_cache holds a per-node ArrayAtData with the lookup
 * node, the read node and the inlined profile's state. executeAndSpecialize installs that cache
 * with a compare-and-set loop, so concurrent threads end up sharing one instance.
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

@GeneratedBy(InlinedAtNode.class)
public final class InlinedAtNodeGen extends InlinedAtNode {

    /**
     * Updater over ArrayAtData.arrayAt_state_0_, so the inlined profile's bits live in the cache
     * node rather than in this node.
     */
    private static final InlineSupport.StateField ARRAY_AT_INLINED_AT_NODE_ARRAY_AT_STATE_0_UPDATER = InlineSupport.StateField.create(ArrayAtData.lookup_(), "arrayAt_state_0_");
    static final InlineSupport.ReferenceField<ArrayAtData> ARRAY_AT_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "arrayAt_cache", ArrayAtData.class);
    /**
     * Shared static condition profile using bits 0-1 of arrayAt_state_0_; each call passes the
     * ArrayAtData node as node__, and the profile's state is read and written there.
     */
    private static final InlinedConditionProfile INLINED_ARRAY_AT_DENORMALIZED_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, ARRAY_AT_INLINED_AT_NODE_ARRAY_AT_STATE_0_UPDATER.subUpdater(0, 2)));

    @Node.Child private RubyNode leftNode_;
    @Node.Child private RubyNode rightNode_;

    @CompilerDirectives.CompilationFinal private int state_0_;
    /**
     * Null until arrayAt is specialized and again after removeArrayAt_; during specialization it
     * is written through ARRAY_AT_CACHE_UPDATER by compare-and-set.
     */
    @Node.Child @InlineSupport.UnsafeAccessedField private InlinedAtNodeGen.ArrayAtData arrayAt_cache;

    private InlinedAtNodeGen(RubyLanguage language, RubyCallNodeParameters callNodeParameters, RubyNode leftNode, RubyNode rightNode) {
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
        // A zero state means nothing is enabled yet, so control goes straight to
        // executeAndSpecialize.
        if (state_0 != 0 /* is-active */) {
            if ((state_0 & 0x1) != 0 /* is-active arrayAt(VirtualFrame, RubyArray, int, LookupMethodOnSelfNode, ReadNormalizedNode, InlinedConditionProfile, Node) */ && leftNodeValue_ instanceof RubyArray) {
                RubyArray leftNodeValue__ = (RubyArray) leftNodeValue_;
                if (rightNodeValue_ instanceof Integer) {
                    int rightNodeValue__ = (int) ((int) rightNodeValue_);
                    ArrayAtData s0_ = this.arrayAt_cache;
                    if (s0_ != null) {
                        // Invalid assumptions discard the cache and the arrayAt bit;
                        // re-specialization then cannot install a new cache and settles on
                        // fallback.
                        if (!Assumption.isValidAssumption(this.assumptions)) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            removeArrayAt_(s0_);
                            return executeAndSpecialize(frameValue, leftNodeValue__, rightNodeValue__);
                        }
                        // The lookup is repeated on every call; if "at" no longer resolves to
                        // ARRAY_AT the cache is kept, and control moves to fallback or
                        // re-specialization.
                        if (s0_.lookupNode_.lookupProtected(frameValue, leftNodeValue__, "at") == coreMethods().ARRAY_AT) {
                            Node node__ = s0_;
                            return arrayAt(frameValue, leftNodeValue__, rightNodeValue__, s0_.lookupNode_, s0_.readNormalizedNode_, INLINED_ARRAY_AT_DENORMALIZED_, node__);
                        }
                    }
                }
            }
            if ((state_0 & 0x2) != 0 /* is-active fallback(VirtualFrame, Object, Object) */) {
                return fallback(frameValue, leftNodeValue_, rightNodeValue_);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, leftNodeValue_, rightNodeValue_);
    }

    private Object executeAndSpecialize(VirtualFrame frameValue, Object leftNodeValue, Object rightNodeValue) {
        int state_0 = state_0_;
        Node node__ = null;
        if (leftNodeValue instanceof RubyArray) {
            RubyArray leftNodeValue_ = (RubyArray) leftNodeValue;
            if (rightNodeValue instanceof Integer) {
                int rightNodeValue_ = (int) rightNodeValue;
                // Restarts only when compareAndSet fails because another thread replaced the cache
                // between the read and the write.
                while (true) {
                    int count0_ = 0;
                    ArrayAtData s0_ = ARRAY_AT_CACHE_UPDATER.getVolatile(this);
                    ArrayAtData s0_original = s0_;
                    if (s0_ != null) {
                        // An existing cache is reused only while its lookup still yields ARRAY_AT
                        // and the assumptions hold; otherwise count0_ becomes 1, which reaches the
                        // limit of one entry, so no new cache is built and the values go to
                        // fallback.
                        if ((s0_.lookupNode_.lookupProtected(frameValue, leftNodeValue_, "at") == coreMethods().ARRAY_AT) && (Assumption.isValidAssumption(this.assumptions))) {
                            node__ = s0_;
                        } else {
                            count0_++;
                            s0_ = null;
                        }
                    }
                    if (s0_ == null && count0_ < (1)) {
                        // A fresh lookup node is tried first, so a cache is built only when the
                        // receiver's "at" is ARRAY_AT.
                        LookupMethodOnSelfNode lookupNode__ = this.insert(LookupMethodOnSelfNode.create());
                        if (lookupNode__.lookupProtected(frameValue, leftNodeValue_, "at") == coreMethods().ARRAY_AT) {
                            Assumption[] assumption0 = this.assumptions;
                            if (Assumption.isValidAssumption(assumption0)) {
                                s0_ = this.insert(new ArrayAtData());
                                // Adopts the lookup node under the cache node, which becomes the
                                // parent of both cached nodes.
                                Objects.requireNonNull(s0_.insert((lookupNode__)), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.lookupNode_ = lookupNode__;
                                ArrayIndexNodes.ReadNormalizedNode readNormalizedNode__ = s0_.insert((ArrayIndexNodes.ReadNormalizedNode.create()));
                                Objects.requireNonNull(readNormalizedNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.readNormalizedNode_ = readNormalizedNode__;
                                node__ = s0_;
                                // Publishes the cache only if the field still holds the value read
                                // at the top of the loop; bit 0x1 is set only after a successful
                                // swap.
                                if (!ARRAY_AT_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                    continue;
                                }
                                state_0 = state_0 | 0x1 /* add arrayAt */;
                                state_0_ = state_0;
                            }
                        }
                    }
                    if (s0_ != null) {
                        return arrayAt(frameValue, leftNodeValue_, rightNodeValue_, s0_.lookupNode_, s0_.readNormalizedNode_, INLINED_ARRAY_AT_DENORMALIZED_, node__);
                    }
                    break;
                }
            }
        }
        // Reached for a non-Array receiver, a non-Integer index, a failed lookup guard, invalid
        // assumptions or a full cache.
        state_0 = state_0 | 0x2 /* add fallback */;
        state_0_ = state_0;
        return fallback(frameValue, leftNodeValue, rightNodeValue);
    }

    /**
     * Clears the arrayAt bit and drops the cache, so the next specialization starts with no cache.
     */
    void removeArrayAt_(InlinedAtNodeGen.ArrayAtData s0_) {
        this.state_0_ = this.state_0_ & 0xfffffffe /* remove arrayAt */;
        this.arrayAt_cache = null;
    }

    @NeverDefault
    public static InlinedAtNode create(RubyLanguage language, RubyCallNodeParameters callNodeParameters, RubyNode leftNode, RubyNode rightNode) {
        return new InlinedAtNodeGen(language, callNodeParameters, leftNode, rightNode);
    }

    @GeneratedBy(InlinedAtNode.class)
    @DenyReplace
    private static final class ArrayAtData extends Node implements DSLSupport.SpecializationDataNode {

        ArrayAtData() {
        }

        /**
         * Gives the outer class a lookup with access to the private arrayAt_state_0_ field, for
         * building the state updater.
         */
        private static MethodHandles.Lookup lookup_() {
            return MethodHandles.lookup();
        }

        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int arrayAt_state_0_;
        @Node.Child LookupMethodOnSelfNode lookupNode_;
        @Node.Child ArrayIndexNodes.ReadNormalizedNode readNormalizedNode_;
    }

}
