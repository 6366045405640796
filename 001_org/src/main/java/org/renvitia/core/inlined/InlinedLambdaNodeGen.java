/*
 * Evaluates a self value and a block. When the block is a RubyProc, looking up lambda on self
 * while ignoring visibility gives the core lambda method, and the inherited assumptions hold, it
 * calls lambda with a cached lookup node. Other procs go to fallback, and a block that is not a
 * proc throws UnsupportedSpecializationException. execute serves the fast path from the state_
 * bits (0b1 lambda, 0b10 fallback) and the LambdaData cache. Every miss transfers to the
 * interpreter and calls executeAndSpecialize, which builds the cache and publishes it by
 * compare-and-set.
 */
package org.renvitia.core.inlined;

import com.oracle.truffle.api.Assumption;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;

import java.lang.invoke.MethodHandles;
import java.util.Objects;

import org.renvitia.RubyLanguage;
import org.renvitia.core.proc.RubyProc;
import org.renvitia.language.RubyNode;
import org.renvitia.language.dispatch.RubyCallNodeParameters;
import org.renvitia.language.methods.LookupMethodOnSelfNode;

@GeneratedBy(InlinedLambdaNode.class)
public final class InlinedLambdaNodeGen extends InlinedLambdaNode {

    /**
     * Gives volatile read and compare-and-set access to lambda_cache for the publish step in
     * executeAndSpecialize.
     */
    static final InlineSupport.ReferenceField<LambdaData> LAMBDA_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "lambda_cache", LambdaData.class);

    @Child private RubyNode selfNode_;
    @Child private RubyNode block_;

    @CompilerDirectives.CompilationFinal private int state_;

    /**
     * Stays null until a proc call first passes the lambda guard; removeLambda resets it when the
     * assumptions fail.
     */
    @Child @InlineSupport.UnsafeAccessedField private LambdaData lambda_cache;

    private InlinedLambdaNodeGen(RubyLanguage language, RubyCallNodeParameters callNodeParameters, RubyNode selfNode, RubyNode block) {
        super(language, callNodeParameters);
        this.selfNode_ = selfNode;
        this.block_ = block;
    }

    @Override
    protected RubyNode getSelfNode() {
        return selfNode_;
    }

    @Override
    protected RubyNode getBlock() {
        return block_;
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        int state_ = this.state_;
        Object selfValue_ = this.selfNode_.execute(frameValue);
        Object blockValue_ = this.block_.execute(frameValue);
        if (state_ != 0 /* is-active */) {
            // Both paths need a RubyProc, so any other block value goes to executeAndSpecialize,
            // which throws.
            if (blockValue_ instanceof RubyProc) {
                RubyProc blockProc_ = (RubyProc) blockValue_;
                if ((state_ & 0b1) != 0 /* is-active lambda(VirtualFrame, Object, RubyProc, LookupMethodOnSelfNode) */) {
                    LambdaData s0_ = this.lambda_cache;
                    if (s0_ != null) {
                        // An invalid assumption clears the cache and the lambda bit before
                        // respecializing, so a fresh lookup node is built.
                        if ((!Assumption.isValidAssumption(this.assumptions))) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            removeLambda(s0_);
                            return executeAndSpecialize(frameValue, selfValue_, blockProc_);
                        } else {
                            // The lookup ignores visibility and runs on every call, so a redefined
                            // lambda on self is noticed; a mismatch goes to fallback when it is
                            // active and otherwise respecializes.
                            if (s0_.lookupNode_.lookupIgnoringVisibility(frameValue, selfValue_, "lambda") == coreMethods().LAMBDA) {
                                return lambda(frameValue, selfValue_, blockProc_, s0_.lookupNode_);
                            }
                        }
                    }
                }
                if ((state_ & 0b10) != 0 /* is-active fallback(VirtualFrame, Object, RubyProc) */) {
                    return fallback(frameValue, selfValue_, blockProc_);
                }
            }
        }
        // Reached on the first call, for a block that is not a proc, or when a proc fails every
        // active guard.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, selfValue_, blockValue_);
    }

    private Object executeAndSpecialize(VirtualFrame frameValue, Object selfValue, Object blockValue) {
        int state_ = this.state_;
        if (blockValue instanceof RubyProc) {
            RubyProc blockProc = (RubyProc) blockValue;
            LambdaData s0_;
            while (true) {
                int count1_ = 0;
                s0_ = LAMBDA_CACHE_UPDATER.getVolatile(this);
                LambdaData s0_original_ = s0_;
                if (s0_ != null) {
                    // A published cache that fails the guard uses up the one allowed slot, so no
                    // second LambdaData is built and the proc goes to fallback.
                    if (s0_.lookupNode_.lookupIgnoringVisibility(frameValue, selfValue, "lambda") != coreMethods().LAMBDA || !Assumption.isValidAssumption(this.assumptions)) {
                        count1_++;
                        s0_ = null;
                    }
                }
                if (s0_ == null && (count1_ < (1))) {
                    // The guard is checked on a new lookup node before LambdaData is created; on
                    // failure the node is not kept.
                    LookupMethodOnSelfNode lookupNode__ = this.insert(LookupMethodOnSelfNode.create());
                    if (lookupNode__.lookupIgnoringVisibility(frameValue, selfValue, "lambda") == coreMethods().LAMBDA && Assumption.isValidAssumption(this.assumptions)) {
                        s0_ = this.insert(new LambdaData());
                        s0_.lookupNode_ = Objects.requireNonNull(s0_.insert((lookupNode__)),
                                        "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                        "Use @Cached(neverDefault=false) to allow default values for this cached value or make " +
                                        "sure the cache initializer never returns the default value.");
                        // another thread replaced the cache in the meantime, retry
                        if (!LAMBDA_CACHE_UPDATER.compareAndSet(this, s0_original_, s0_)) {
                            // Another thread published first; the loop rereads the field and
                            // checks that thread's cache instead.
                            continue;
                        }
                        state_ = state_ | 0b1;
                        this.state_ = state_;
                    }
                }
                // The loop always breaks here, and the lambda call happens after it, which is why
                // s0_ is declared outside the loop.
                break;
            }
            if (s0_ != null) {
                return lambda(frameValue, selfValue, blockProc, s0_.lookupNode_);
            } else {
                if ((state_ & 0b10) != 0 /* is-active fallback(VirtualFrame, Object, RubyProc) */) {
                    return fallback(frameValue, selfValue, blockProc);
                } else {
                    state_ = state_ | 0b10 /* add-active fallback(VirtualFrame, Object, RubyProc) */;
                    this.state_ = state_;
                    return fallback(frameValue, selfValue, blockProc);
                }
            }
        } else {
            // No path accepts a block that is not a proc, so the exception carries both child
            // nodes and both evaluated values.
            throw new UnsupportedSpecializationException(this, new Node[] {selfNode_, block_}, selfValue, blockValue);
        }
    }

    /**
     * The mask 0xfffffffe clears only the lambda bit; the fallback bit stays set.
     */
    void removeLambda(LambdaData s0_) {
        this.state_ = this.state_ & 0xfffffffe /* remove-active lambda(VirtualFrame, Object, RubyProc, LookupMethodOnSelfNode) */;
        this.lambda_cache = null;
    }

    @NeverDefault
    public static InlinedLambdaNode create(RubyLanguage language, RubyCallNodeParameters callNodeParameters, RubyNode selfNode, RubyNode block) {
        return new InlinedLambdaNodeGen(language, callNodeParameters, selfNode, block);
    }

    /**
     * Wraps the one cached lookup node, so it can be published by a single reference
     * compare-and-set.
     */
    @GeneratedBy(InlinedLambdaNode.class)
    @DenyReplace
    private static final class LambdaData extends Node implements DSLSupport.SpecializationDataNode {

        @Child LookupMethodOnSelfNode lookupNode_;

        LambdaData() {
        }
    }

}
