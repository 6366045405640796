/*
 * Evaluates a left and a right operand and, when the right value is a RubyModule, looking up
 * kind_of? on the left value gives the core Kernel kind_of? method, and the inherited assumptions
 * hold, runs doKindOf with a cached lookup node and IsANode; every other case runs fallback.
 * execute is the fast path: it reads the state_ bits and reuses the single KindOfData cache. Any
 * miss transfers to the interpreter and calls executeAndSpecialize, which builds the cache,
 * publishes it by compare-and-set and sets the bits. Bit 0b1 marks doKindOf as active and 0b10
 * marks fallback; only removeKindOf clears a bit, and only the doKindOf one.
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

@GeneratedBy(InlinedKindOfNode.class)
public final class InlinedKindOfNodeGen extends InlinedKindOfNode {

    /**
     * Gives volatile reads and compare-and-set on kindOf_cache, so threads that specialize at the
     * same time settle on one cache instance.
     */
    static final InlineSupport.ReferenceField<KindOfData> KIND_OF_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "kindOf_cache", KindOfData.class);

    @Child private RubyNode leftNode_;
    @Child private RubyNode rightNode_;

    /**
     * CompilationFinal lets compiled code treat these bits as constant, so they are written only
     * in executeAndSpecialize or removeKindOf, and both run after
     * transferToInterpreterAndInvalidate.
     */
    @CompilerDirectives.CompilationFinal private int state_;

    /**
     * Stays null until a module operand first passes the guard; removeKindOf resets it to null
     * when the assumptions fail.
     */
    @Child @InlineSupport.UnsafeAccessedField private KindOfData kindOf_cache;

    private InlinedKindOfNodeGen(RubyLanguage language, RubyCallNodeParameters callNodeParameters, RubyNode leftNode, RubyNode rightNode) {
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
        int state_ = this.state_;
        Object leftValue_ = this.leftNode_.execute(frameValue);
        Object rightValue_ = this.rightNode_.execute(frameValue);
        // A state of 0 means no path is active yet, so the first call always goes to
        // executeAndSpecialize.
        if (state_ != 0 /* is-active */) {
            if ((state_ & 0b1) != 0 /* is-active doKindOf(VirtualFrame, Object, RubyModule, LookupMethodOnSelfNode, IsANode) */ && rightValue_ instanceof RubyModule) {
                RubyModule rightModule_ = (RubyModule) rightValue_;
                KindOfData s0_ = this.kindOf_cache;
                if (s0_ != null) {
                    // An invalid assumption drops the cache and its bit before respecializing, so
                    // the rebuild starts from a null cache.
                    if ((!Assumption.isValidAssumption(this.assumptions))) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        removeKindOf(s0_);
                        return executeAndSpecialize(frameValue, leftValue_, rightModule_);
                    } else {
                        // The lookup runs on every call so that a redefined kind_of? on the
                        // receiver is seen; on a mismatch, control moves to fallback if it is
                        // active and otherwise respecializes.
                        if (s0_.lookupNode_.lookupProtected(frameValue, leftValue_, "kind_of?") == coreMethods().KERNEL_KIND_OF) {
                            return doKindOf(frameValue, leftValue_, rightModule_, s0_.lookupNode_, s0_.isANode_);
                        }
                    }
                }
            }
            if ((state_ & 0b10) != 0 /* is-active fallback(VirtualFrame, Object, Object) */) {
                return fallback(frameValue, leftValue_, rightValue_);
            }
        }
        // Reached when no active path accepts the values, e.g. a right operand that is not a
        // module while only doKindOf is active.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, leftValue_, rightValue_);
    }

    private Object executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue) {
        int state_ = this.state_;
        if (rightValue instanceof RubyModule) {
            RubyModule rightModule = (RubyModule) rightValue;
            // The loop repeats only after a lost compare-and-set; every other path returns or
            // breaks on the first pass.
            while (true) {
                int count1_ = 0;
                KindOfData s0_ = KIND_OF_CACHE_UPDATER.getVolatile(this);
                KindOfData s0_original_ = s0_;
                if (s0_ != null) {
                    // A published cache that fails the guard uses up the single allowed slot
                    // (count1_ becomes 1, and 1 < 1 is false), so no second cache is built and the
                    // call ends in fallback.
                    if (s0_.lookupNode_.lookupProtected(frameValue, leftValue, "kind_of?") != coreMethods().KERNEL_KIND_OF || !Assumption.isValidAssumption(this.assumptions)) {
                        count1_++;
                        s0_ = null;
                    }
                }
                if (s0_ == null && (count1_ < (1))) {
                    // The guard is tested on a fresh lookup node before any KindOfData exists; if
                    // it fails, the node is not stored and s0_ stays null.
                    LookupMethodOnSelfNode lookupNode__ = this.insert(LookupMethodOnSelfNode.create());
                    if (lookupNode__.lookupProtected(frameValue, leftValue, "kind_of?") == coreMethods().KERNEL_KIND_OF && Assumption.isValidAssumption(this.assumptions)) {
                        s0_ = this.insert(new KindOfData());
                        s0_.lookupNode_ = Objects.requireNonNull(s0_.insert((lookupNode__)),
                                        "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                        "Use @Cached(neverDefault=false) to allow default values for this cached value or make " +
                                        "sure the cache initializer never returns the default value.");
                        s0_.isANode_ = Objects.requireNonNull(s0_.insert((IsANode.create())),
                                        "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                        "Use @Cached(neverDefault=false) to allow default values for this cached value or make " +
                                        "sure the cache initializer never returns the default value.");
                        // another thread replaced the cache in the meantime, retry
                        if (!KIND_OF_CACHE_UPDATER.compareAndSet(this, s0_original_, s0_)) {
                            // The retry rereads the field, so the cache that won the race is
                            // checked with the same guard.
                            continue;
                        }
                        // The doKindOf bit is set only after the cache has been published.
                        state_ = state_ | 0b1;
                        this.state_ = state_;
                    }
                }
                if (s0_ != null) {
                    return doKindOf(frameValue, leftValue, rightModule, s0_.lookupNode_, s0_.isANode_);
                }
                break;
            }
            // Both a failed guard and a non-module operand end in fallback; its bit is added once
            // and never cleared, so later misses of doKindOf take fallback in execute.
            if ((state_ & 0b10) != 0 /* is-active fallback(VirtualFrame, Object, Object) */) {
                return fallback(frameValue, leftValue, rightValue);
            } else {
                state_ = state_ | 0b10 /* add-active fallback(VirtualFrame, Object, Object) */;
                this.state_ = state_;
                return fallback(frameValue, leftValue, rightValue);
            }
        } else {
            if ((state_ & 0b10) != 0 /* is-active fallback(VirtualFrame, Object, Object) */) {
                return fallback(frameValue, leftValue, rightValue);
            } else {
                state_ = state_ | 0b10 /* add-active fallback(VirtualFrame, Object, Object) */;
                this.state_ = state_;
                return fallback(frameValue, leftValue, rightValue);
            }
        }
    }

    /**
     * The mask 0xfffffffe clears only bit 0 and leaves the fallback bit as it is.
     */
    void removeKindOf(KindOfData s0_) {
        this.state_ = this.state_ & 0xfffffffe /* remove-active doKindOf(VirtualFrame, Object, RubyModule, LookupMethodOnSelfNode, IsANode) */;
        this.kindOf_cache = null;
    }

    @NeverDefault
    public static InlinedKindOfNode create(RubyLanguage language, RubyCallNodeParameters callNodeParameters, RubyNode leftNode, RubyNode rightNode) {
        return new InlinedKindOfNodeGen(language, callNodeParameters, leftNode, rightNode);
    }

    /**
     * Holds both doKindOf children under one node, so a single reference write publishes them
     * together.
     */
    @GeneratedBy(InlinedKindOfNode.class)
    @DenyReplace
    private static final class KindOfData extends Node implements DSLSupport.SpecializationDataNode {

        @Child LookupMethodOnSelfNode lookupNode_;
        @Child IsANode isANode_;

        KindOfData() {
        }
    }

}
