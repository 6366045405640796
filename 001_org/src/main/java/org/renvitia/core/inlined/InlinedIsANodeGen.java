/*
 * Handles the Ruby `is_a?` call on a left value and right operand, with a direct path and a
 * general fallback. The direct path applies when the right value is a RubyModule and the left
 * value's `is_a?` resolves to the core Kernel method; it runs doIsA with a cached lookup node and
 * IsANode. execute evaluates both children, checks the state bits, the assumptions and the lookup,
 * and otherwise calls executeAndSpecialize. That method installs the cache through compare-and-set
 * or sets the fallback bit. No code here clears the fallback bit.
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

import java.lang.invoke.MethodHandles;
import java.util.Objects;

import org.renvitia.RubyLanguage;
import org.renvitia.core.module.RubyModule;
import org.renvitia.language.RubyNode;
import org.renvitia.language.dispatch.RubyCallNodeParameters;
import org.renvitia.language.methods.LookupMethodOnSelfNode;
import org.renvitia.language.objects.IsANode;

@GeneratedBy(InlinedIsANode.class)
public final class InlinedIsANodeGen extends InlinedIsANode {

    /**
     * Gives volatile reads and compare-and-set on isA_cache, so concurrent specializers cannot
     * both install a cache.
     */
    static final InlineSupport.ReferenceField<IsAData> IS_A_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "isA_cache", IsAData.class);

    @Child private RubyNode leftNode;
    @Child private RubyNode rightNode;

    /* bit 0b1: isA is active, bit 0b10: fallback is active */
    @CompilerDirectives.CompilationFinal private int state;

    /**
     * Null until the direct path is first specialized, and reset to null by removeIsA_.
     */
    @Child @InlineSupport.UnsafeAccessedField private IsAData isA_cache;

    private InlinedIsANodeGen(RubyLanguage language, RubyCallNodeParameters callNodeParameters, RubyNode leftNode,
            RubyNode rightNode) {
        super(language, callNodeParameters);
        this.leftNode = leftNode;
        this.rightNode = rightNode;
    }

    @Override
    protected RubyNode getLeftNode() {
        return leftNode;
    }

    @Override
    protected RubyNode getRightNode() {
        return rightNode;
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        int state = this.state;
        Object leftValue_ = this.leftNode.execute(frameValue);
        Object rightValue_ = this.rightNode.execute(frameValue);
        if (state != 0) {
            // Only the right value's type is checked here; the left value can be anything, as long
            // as its `is_a?` lookup matches.
            if ((state & 0b1) != 0 && rightValue_ instanceof RubyModule rightModule) {
                IsAData s0_ = this.isA_cache;
                if (s0_ != null) {
                    // Invalid assumptions drop the cache, and the call respecializes from scratch.
                    if (!Assumption.isValidAssumption(assumptions)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        removeIsA_(s0_);
                        return executeAndSpecialize(frameValue, leftValue_, rightModule);
                    }
                    // The lookup is repeated for each left value, because different receivers can
                    // resolve `is_a?` differently.
                    if (s0_.lookupNode.lookupProtected(frameValue, leftValue_, "is_a?") == coreMethods().KERNEL_IS_A) {
                        return doIsA(frameValue, leftValue_, rightModule, s0_.lookupNode, s0_.isANode);
                    }
                }
            }
            if ((state & 0b10) != 0) {
                return fallback(frameValue, leftValue_, rightValue_);
            }
        }
        // Reached when state is zero or no active path accepted the values.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, leftValue_, rightValue_);
    }

    private Object executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue) {
        int state = this.state;
        if (rightValue instanceof RubyModule rightModule) {
            while (true) {
                int count0_ = 0;
                IsAData s0_ = IS_A_CACHE_UPDATER.getVolatile(this);
                IsAData s0_original = s0_;
                // With a limit of one cache, an existing cache that fails the lookup or assumption
                // check stops a new one from being built, so this call and later misses go to
                // fallback.
                if (s0_ != null && (s0_.lookupNode.lookupProtected(frameValue, leftValue, "is_a?") != coreMethods().KERNEL_IS_A || !Assumption.isValidAssumption(assumptions))) {
                    count0_++;
                    s0_ = null;
                }
                if (s0_ == null && count0_ < 1) {
                    LookupMethodOnSelfNode lookupNode = insert(LookupMethodOnSelfNode.create());
                    if (lookupNode.lookupProtected(frameValue, leftValue, "is_a?") == coreMethods().KERNEL_IS_A) {
                        Assumption[] assumptions_ = assumptions;
                        if (Assumption.isValidAssumption(assumptions_)) {
                            // Unlike the array-write cache, the data node is created only after
                            // the assumptions check passes.
                            s0_ = insert(new IsAData());
                            Objects.requireNonNull(s0_.insert(lookupNode), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s0_.lookupNode = lookupNode;
                            IsANode isANode = s0_.insert(IsANode.create());
                            Objects.requireNonNull(isANode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s0_.isANode = isANode;
                            // If another thread changed the field since the read above, the loop
                            // retries with the new value.
                            if (!IS_A_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                continue;
                            }
                            state |= 0b1;
                            this.state = state;
                        }
                    }
                }
                if (s0_ != null) {
                    return doIsA(frameValue, leftValue, rightModule, s0_.lookupNode, s0_.isANode);
                }
                break;
            }
        }
        // Reached for a non-module right value, a lookup mismatch or invalid assumptions.
        state |= 0b10;
        this.state = state;
        return fallback(frameValue, leftValue, rightValue);
    }

    /**
     * Turns off only the direct path; the fallback bit stays as it was.
     */
    void removeIsA_(IsAData cache) {
        this.state &= ~0b1;
        this.isA_cache = null;
    }

    @NeverDefault
    public static InlinedIsANode create(RubyLanguage language, RubyCallNodeParameters callNodeParameters,
            RubyNode leftNode, RubyNode rightNode) {
        return new InlinedIsANodeGen(language, callNodeParameters, leftNode, rightNode);
    }

    /**
     * Holds the single `is_a?` cache entry; DenyReplace keeps it fixed in the node tree.
     */
    @GeneratedBy(InlinedIsANode.class)
    @DenyReplace
    private static final class IsAData extends Node implements DSLSupport.SpecializationDataNode {

        @Child LookupMethodOnSelfNode lookupNode;
        @Child IsANode isANode;

        IsAData() {
        }

}

}
