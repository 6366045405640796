/*
 * Runs R function calls as a self-specializing Truffle node. The callee value comes from the
 * function child or from the caller, and is routed by its kind to one of seven call paths:
 * deferred foreign invocation, default dispatch, internal generic dispatch with or without
 * explicit arguments, group generic dispatch, foreign object execution, or a fallback. The first
 * value that needs a path sets that path's bit in state_ under the node lock in
 * executeAndSpecialize, which also creates the path's child nodes and profiles. Later executions
 * test the bits in the same order and drop into specialization on a miss. Three nested nodes use
 * the same scheme: two send foreign execute and invoke messages, caching an InteropLibrary per
 * receiver and argument count, and one dispatches an RFunction, caching per call target; each
 * turns to a generic path once its cache limit is reached.
 */
package com.oracle.truffle.r.nodes.function;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.RootCallTarget;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.FrameSlot;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.api.profiles.LoopConditionProfile;
import com.oracle.truffle.api.profiles.ValueProfile;
import com.oracle.truffle.api.source.SourceSection;
import com.oracle.truffle.r.nodes.function.call.PrepareArguments;
import com.oracle.truffle.r.runtime.ArgumentsSignature;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.data.RFunction;
import com.oracle.truffle.r.runtime.nodes.RNode;
import com.oracle.truffle.r.runtime.nodes.RSyntaxNode;

import java.util.concurrent.locks.Lock;

/**
 * Call node whose state_ bits only ever grow: every write ORs a bit in and none clears one, so
 * once a path is enabled it stays available for later callee values.
 */
@GeneratedBy(RCallNode.class)
public final class RCallNodeGen extends RCallNode {

    /**
     * Shared by both foreign message nodes below; create(receiver) yields a library instance
     * specialized to that receiver, which each cache entry then keeps and tests with accepts.
     */
    private final static LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Evaluated by execute(VirtualFrame) to obtain the callee; the two-argument execute skips it
     * and takes an already computed callee.
     */
    @Child private RNode function_;
    /*
     * Active specializations: 0b1 callForeign, 0b10 default dispatch call, 0b100 callInternalGeneric,
     * 0b1000 callInternalGenericExplicit, 0b10000 callGroupGeneric, 0b100000 foreign object call,
     * 0b1000000 fallback call.
     */
    @CompilationFinal private volatile int state_;

    /**
     * Set once, when the first DeferredFunctionValue arrives; read on the fast path only after bit
     * 0b1 is set.
     */
    @Child private RCallNode.ForeignInvoke callForeign_call_;

    /**
     * Dispatcher and identity profile for the default dispatch path, both created together before
     * bit 0b10 is published.
     */
    @Child private RCallNode.FunctionDispatch call0_call_;
    @CompilationFinal private ValueProfile call0_builtinValueProfile_;

    /**
     * Each cache holds every child and profile one dispatch path needs, so a single field write
     * publishes all of them; it stays null until its bit is set.
     */
    @Child private CallInternalGenericData callInternalGeneric_cache;

    @Child private CallInternalGenericExplicitData callInternalGenericExplicit_cache;

    @Child private CallGroupGenericData callGroupGeneric_cache;

    /**
     * Created when the first foreign TruffleObject callee is seen, just before bit 0b100000 is
     * set.
     */
    @Child private RCallNode.ForeignExecute call1_foreignCall_;

    /**
     * Used for calls built from syntax arguments and their signature; the other constructor takes
     * an explicit-arguments identifier instead, and the choice decides whether explicitArgs is
     * null, which the internal generic paths test.
     */
    private RCallNodeGen(SourceSection sourceSection, RSyntaxNode[] arguments, ArgumentsSignature signature, RNode function) {
        super(sourceSection, arguments, signature);
        this.function_ = function;
    }

    private RCallNodeGen(SourceSection sourceSection, Object explicitArgsIdentifier, RNode function) {
        super(sourceSection, explicitArgsIdentifier);
        this.function_ = function;
    }

    @Override
    public RNode getFunction() {
        return this.function_;
    }

    /**
     * True only when the value would match none of the other six guards, so the fallback bit never
     * takes a value that a more specific path handles. A DeferredFunctionValue is excluded only
     * while bit 0b1 is clear, because once it is set the fast path has already caught such values
     * before reaching the fallback.
     */
    private boolean fallbackGuard_(int state, Object functionValue) {
        if (((state & 0b1) == 0) && (functionValue instanceof RCallNode.DeferredFunctionValue)) {
            return false;
        }
        // The RFunction checks mirror the guards of default, internal generic and group generic
        // dispatch in the same order, so any RFunction matched by one of them is rejected here.
        if (functionValue instanceof RFunction) {
            RFunction functionValue_ = (RFunction) functionValue;
            if (isDefaultDispatch(functionValue_)) {
                return false;
            }
        }
        if (functionValue instanceof RFunction) {
            RFunction functionValue_1 = (RFunction) functionValue;
            assert explicitArgs == null;
            if (isInternalGenericDispatch(functionValue_1)) {
                return false;
            }
        }
        if (functionValue instanceof RFunction) {
            RFunction functionValue_2 = (RFunction) functionValue;
            assert explicitArgs != null;
            if (isInternalGenericDispatch(functionValue_2)) {
                return false;
            }
        }
        if (functionValue instanceof RFunction) {
            RFunction functionValue_3 = (RFunction) functionValue;
            if (isGroupGenericDispatch(functionValue_3)) {
                return false;
            }
        }
        // Any foreign TruffleObject belongs to the foreign call path, so it is excluded here too.
        if (functionValue instanceof TruffleObject) {
            TruffleObject functionValue_ = (TruffleObject) functionValue;
            if (isForeignObject(functionValue_)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Fast path for a callee already computed by the caller: it tries each enabled path in a fixed
     * order and returns the first whose guard holds. If no bit is set or no guard matches, control
     * goes to executeAndSpecialize.
     */
    @Override
    public Object execute(VirtualFrame frameValue, Object functionValue) {
        // Read once into a local so every test below sees one consistent snapshot of the volatile
        // field, even if another thread specializes meanwhile.
        int state_ = this.state_;
        // A zero state means nothing is specialized yet; for example a fresh node skips every test
        // and specializes on its first call.
        if ((state_ & 0b1111111) != 0) {
            if ((state_ & 0b1) != 0 && functionValue instanceof RCallNode.DeferredFunctionValue) {
                RCallNode.DeferredFunctionValue functionValue_ = (RCallNode.DeferredFunctionValue) functionValue;
                return callForeign(frameValue, functionValue_, this.callForeign_call_);
            }
            // Mask 0b11110 covers the four RFunction paths (bits 0b10 to 0b10000), so a
            // non-RFunction skips all four tests with one check.
            if ((state_ & 0b11110) != 0 && functionValue instanceof RFunction) {
                RFunction functionValue_ = (RFunction) functionValue;
                if ((state_ & 0b10) != 0 && isDefaultDispatch(functionValue_)) {
                    return this.call(frameValue, functionValue_, this.call0_call_, this.call0_builtinValueProfile_);
                }
                if ((state_ & 0b100) != 0) {
                    CallInternalGenericData s3_ = this.callInternalGeneric_cache;
                    // The cache is re-checked for null after the bit test before its children are
                    // read.
                    if (s3_ != null) {
                        assert explicitArgs == null;
                        if (isInternalGenericDispatch(functionValue_)) {
                            return callInternalGeneric(frameValue, functionValue_, s3_.dispatchArgument_, s3_.dispatchTempSlot_, s3_.classHierarchyNode_, s3_.dispatchLookup_, s3_.builtinProfile_, s3_.implicitTypeProfile_, s3_.isAttributableProfile_, s3_.resultIsBuiltinProfile_, s3_.getBaseEnvFrameNode_, s3_.isS4Profile_);
                        }
                    }
                }
                if ((state_ & 0b1000) != 0) {
                    CallInternalGenericExplicitData s4_ = this.callInternalGenericExplicit_cache;
                    if (s4_ != null) {
                        assert explicitArgs != null;
                        if (isInternalGenericDispatch(functionValue_)) {
                            return callInternalGenericExplicit(frameValue, functionValue_, s4_.classHierarchyNode_, s4_.dispatchLookup_, s4_.builtinProfile_, s4_.implicitTypeProfile_, s4_.isAttributableProfile_, s4_.resultIsBuiltinProfile_, s4_.promiseHelperNode_, s4_.call_, s4_.isS4Profile_, s4_.getBaseEnvFrameNode_);
                        }
                    }
                }
                if ((state_ & 0b10000) != 0) {
                    CallGroupGenericData s5_ = this.callGroupGeneric_cache;
                    if (s5_ != null) {
                        if (isGroupGenericDispatch(functionValue_)) {
                            return callGroupGeneric(frameValue, functionValue_, s5_.callArguments_, s5_.classHierarchyNodeX_, s5_.dispatchLookupX_, s5_.classHierarchyNodeY_, s5_.dispatchLookupY_, s5_.builtinProfile_, s5_.emptyArgumentsProfile_, s5_.implicitTypeProfileX_, s5_.implicitTypeProfileY_, s5_.mismatchProfile_, s5_.resultIsBuiltinProfile_, s5_.summaryGroupNaRmProfile_, s5_.summaryGroupProfile_, s5_.isAttributableProfile_, s5_.isS4Profile_, s5_.s4ArgsProfile_, s5_.promiseHelperNode_, s5_.call_, s5_.getBaseEnvFrameNode_);
                        }
                    }
                }
            }
            // Reached for foreign objects and for RFunction values that no enabled RFunction path
            // accepted.
            if ((state_ & 0b100000) != 0 && functionValue instanceof TruffleObject) {
                TruffleObject functionValue_ = (TruffleObject) functionValue;
                if (RCallNode.isForeignObject(functionValue_)) {
                    return call(frameValue, functionValue_, this.call1_foreignCall_);
                }
            }
            // The fallback runs only if its bit is set and fallbackGuard_ confirms that no
            // specific path applies; otherwise the value falls through and may enable a new path.
            if ((state_ & 0b1000000) != 0) {
                if (fallbackGuard_(state_, functionValue)) {
                    return call(functionValue);

                }
            }
        }
        // State is about to change, so compiled code that assumed the old state is invalidated and
        // execution continues in the interpreter.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, functionValue);
    }

    /**
     * Same dispatch as the two-argument execute, but it first evaluates the function child to
     * obtain the callee.
     */
    @Override
    public Object execute(VirtualFrame frameValue) {
        int state_ = this.state_;
        // The callee is evaluated exactly once and then handed to executeAndSpecialize on a miss,
        // so the function expression is never run twice for one call.
        Object functionValue_ = this.function_.execute(frameValue);
        if ((state_ & 0b1111111) != 0) {
            if ((state_ & 0b1) != 0 && functionValue_ instanceof RCallNode.DeferredFunctionValue) {
                RCallNode.DeferredFunctionValue functionValue__ = (RCallNode.DeferredFunctionValue) functionValue_;
                return callForeign(frameValue, functionValue__, this.callForeign_call_);
            }
            if ((state_ & 0b11110) != 0 && functionValue_ instanceof RFunction) {
                RFunction functionValue__ = (RFunction) functionValue_;
                if ((state_ & 0b10) != 0 && isDefaultDispatch(functionValue__)) {
                    return this.call(frameValue, functionValue__, this.call0_call_, this.call0_builtinValueProfile_);
                }
                if ((state_ & 0b100) != 0) {
                    CallInternalGenericData s3_ = this.callInternalGeneric_cache;
                    if (s3_ != null) {
                        assert explicitArgs == null;
                        if (isInternalGenericDispatch(functionValue__)) {
                            return callInternalGeneric(frameValue, functionValue__, s3_.dispatchArgument_, s3_.dispatchTempSlot_, s3_.classHierarchyNode_, s3_.dispatchLookup_, s3_.builtinProfile_, s3_.implicitTypeProfile_, s3_.isAttributableProfile_, s3_.resultIsBuiltinProfile_, s3_.getBaseEnvFrameNode_, s3_.isS4Profile_);
                        }
                    }
                }
                if ((state_ & 0b1000) != 0) {
                    CallInternalGenericExplicitData s4_ = this.callInternalGenericExplicit_cache;
                    if (s4_ != null) {
                        assert explicitArgs != null;
                        if (isInternalGenericDispatch(functionValue__)) {
                            return callInternalGenericExplicit(frameValue, functionValue__, s4_.classHierarchyNode_, s4_.dispatchLookup_, s4_.builtinProfile_, s4_.implicitTypeProfile_, s4_.isAttributableProfile_, s4_.resultIsBuiltinProfile_, s4_.promiseHelperNode_, s4_.call_, s4_.isS4Profile_, s4_.getBaseEnvFrameNode_);
                        }
                    }
                }
                if ((state_ & 0b10000) != 0) {
                    CallGroupGenericData s5_ = this.callGroupGeneric_cache;
                    if (s5_ != null) {
                        if (isGroupGenericDispatch(functionValue__)) {
                            return callGroupGeneric(frameValue, functionValue__, s5_.callArguments_, s5_.classHierarchyNodeX_, s5_.dispatchLookupX_, s5_.classHierarchyNodeY_, s5_.dispatchLookupY_, s5_.builtinProfile_, s5_.emptyArgumentsProfile_, s5_.implicitTypeProfileX_, s5_.implicitTypeProfileY_, s5_.mismatchProfile_, s5_.resultIsBuiltinProfile_, s5_.summaryGroupNaRmProfile_, s5_.summaryGroupProfile_, s5_.isAttributableProfile_, s5_.isS4Profile_, s5_.s4ArgsProfile_, s5_.promiseHelperNode_, s5_.call_, s5_.getBaseEnvFrameNode_);
                        }
                    }
                }
            }
            if ((state_ & 0b100000) != 0 && functionValue_ instanceof TruffleObject) {
                TruffleObject functionValue__ = (TruffleObject) functionValue_;
                if (RCallNode.isForeignObject(functionValue__)) {
                    return call(frameValue, functionValue__, this.call1_foreignCall_);
                }
            }
            if ((state_ & 0b1000000) != 0) {
                if (fallbackGuard_(state_, functionValue_)) {
                    return call(functionValue_);

                }
            }
        }
        // The evaluated callee is passed on rather than recomputed, keeping any side effects of
        // the function child to a single run.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, functionValue_);
    }

    /**
     * Chooses the first path whose guard matches, in the same order as the fast path. It creates
     * that path's nodes, sets its bit and runs it. Everything is done under the node lock so that
     * two threads cannot both install children for the same path.
     */
    private Object executeAndSpecialize(VirtualFrame frameValue, Object functionValue) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state_ = this.state_;
        // Kept for the finally block, which compares it with the new state to detect a node
        // turning polymorphic.
        int oldState = state_;
        try {
            // Tested first, matching the fast-path order; a DeferredFunctionValue never reaches
            // the RFunction or TruffleObject checks.
            if (functionValue instanceof RCallNode.DeferredFunctionValue) {
                RCallNode.DeferredFunctionValue functionValue_ = (RCallNode.DeferredFunctionValue) functionValue;
                // insert adopts the new child into this node's tree before the state bit makes it
                // visible.
                this.callForeign_call_ = super.insert(createForeignInvoke());
                this.state_ = state_ = state_ | 0b1;
                // The lock is dropped before the call runs, so the callee may execute other calls,
                // including ones that specialize this node, without deadlock. hasLock tells the
                // finally block not to unlock a second time.
                lock.unlock();
                hasLock = false;
                return callForeign(frameValue, functionValue_, this.callForeign_call_);
            }
            if (functionValue instanceof RFunction) {
                RFunction functionValue_ = (RFunction) functionValue;
                if (isDefaultDispatch(functionValue_)) {
                    this.call0_call_ = super.insert(createUninitializedCall());
                    this.call0_builtinValueProfile_ = ValueProfile.createIdentityProfile();
                    this.state_ = state_ = state_ | 0b10;
                    lock.unlock();
                    hasLock = false;
                    return call(frameValue, functionValue_, this.call0_call_, this.call0_builtinValueProfile_);
                }
            }
            if (functionValue instanceof RFunction) {
                RFunction functionValue_1 = (RFunction) functionValue;
                // This path applies only to calls without explicit arguments; the explicit case is
                // taken by the next block, so a given node's internal generic calls always use one
                // of the two.
                if (explicitArgs == null && isInternalGenericDispatch(functionValue_1)) {
                    // All children and profiles are filled in first, then the cache field is
                    // assigned, and only then is the volatile state bit written. A reader that
                    // sees the bit therefore also sees a fully built cache.
                    CallInternalGenericData s3_ = super.insert(new CallInternalGenericData());
                    s3_.dispatchArgument_ = s3_.insertAccessor(createDispatchArgument(0));
                    s3_.dispatchTempSlot_ = s3_.insertAccessor(new TemporarySlotNode());
                    s3_.classHierarchyNode_ = s3_.insertAccessor(ClassHierarchyNode.create());
                    s3_.dispatchLookup_ = s3_.insertAccessor(S3FunctionLookupNode.createWithError());
                    s3_.builtinProfile_ = ValueProfile.createIdentityProfile();
                    s3_.implicitTypeProfile_ = ConditionProfile.createBinaryProfile();
                    s3_.isAttributableProfile_ = ConditionProfile.createBinaryProfile();
                    s3_.resultIsBuiltinProfile_ = ConditionProfile.createBinaryProfile();
                    s3_.getBaseEnvFrameNode_ = s3_.insertAccessor(GetBaseEnvFrameNode.create());
                    s3_.isS4Profile_ = ConditionProfile.createBinaryProfile();
                    this.callInternalGeneric_cache = s3_;
                    this.state_ = state_ = state_ | 0b100;
                    lock.unlock();
                    hasLock = false;
                    return callInternalGeneric(frameValue, functionValue_1, s3_.dispatchArgument_, s3_.dispatchTempSlot_, s3_.classHierarchyNode_, s3_.dispatchLookup_, s3_.builtinProfile_, s3_.implicitTypeProfile_, s3_.isAttributableProfile_, s3_.resultIsBuiltinProfile_, s3_.getBaseEnvFrameNode_, s3_.isS4Profile_);
                }
            }
            if (functionValue instanceof RFunction) {
                RFunction functionValue_2 = (RFunction) functionValue;
                // Same dispatch check as above, but for nodes built with explicit arguments; it
                // uses a promise helper and an explicit-call dispatcher instead of a dispatch
                // argument and temporary slot.
                if (explicitArgs != null && isInternalGenericDispatch(functionValue_2)) {
                    CallInternalGenericExplicitData s4_ = super.insert(new CallInternalGenericExplicitData());
                    s4_.classHierarchyNode_ = s4_.insertAccessor(ClassHierarchyNode.create());
                    s4_.dispatchLookup_ = s4_.insertAccessor(S3FunctionLookupNode.createWithError());
                    s4_.builtinProfile_ = ValueProfile.createIdentityProfile();
                    s4_.implicitTypeProfile_ = ConditionProfile.createBinaryProfile();
                    s4_.isAttributableProfile_ = ConditionProfile.createBinaryProfile();
                    s4_.resultIsBuiltinProfile_ = ConditionProfile.createBinaryProfile();
                    s4_.promiseHelperNode_ = s4_.insertAccessor(createPromiseHelper());
                    s4_.call_ = s4_.insertAccessor(createUninitializedExplicitCall());
                    s4_.isS4Profile_ = ConditionProfile.createBinaryProfile();
                    s4_.getBaseEnvFrameNode_ = s4_.insertAccessor(GetBaseEnvFrameNode.create());
                    this.callInternalGenericExplicit_cache = s4_;
                    this.state_ = state_ = state_ | 0b1000;
                    lock.unlock();
                    hasLock = false;
                    return callInternalGenericExplicit(frameValue, functionValue_2, s4_.classHierarchyNode_, s4_.dispatchLookup_, s4_.builtinProfile_, s4_.implicitTypeProfile_, s4_.isAttributableProfile_, s4_.resultIsBuiltinProfile_, s4_.promiseHelperNode_, s4_.call_, s4_.isS4Profile_, s4_.getBaseEnvFrameNode_);
                }
            }
            if (functionValue instanceof RFunction) {
                RFunction functionValue_3 = (RFunction) functionValue;
                if (isGroupGenericDispatch(functionValue_3)) {
                    // Group generic dispatch keeps two class hierarchy nodes and two lookups, X
                    // and Y, each with its own implicit type profile, so the two operand sides are
                    // profiled separately.
                    CallGroupGenericData s5_ = super.insert(new CallGroupGenericData());
                    s5_.callArguments_ = s5_.insertAccessor(createGenericDispatchArguments());
                    s5_.classHierarchyNodeX_ = s5_.insertAccessor(ClassHierarchyNode.create());
                    s5_.dispatchLookupX_ = s5_.insertAccessor(S3FunctionLookupNode.createWithException());
                    s5_.classHierarchyNodeY_ = s5_.insertAccessor(ClassHierarchyNode.create());
                    s5_.dispatchLookupY_ = s5_.insertAccessor(S3FunctionLookupNode.createWithException());
                    s5_.builtinProfile_ = ValueProfile.createIdentityProfile();
                    s5_.emptyArgumentsProfile_ = ConditionProfile.createBinaryProfile();
                    s5_.implicitTypeProfileX_ = ConditionProfile.createBinaryProfile();
                    s5_.implicitTypeProfileY_ = ConditionProfile.createBinaryProfile();
                    s5_.mismatchProfile_ = ConditionProfile.createBinaryProfile();
                    s5_.resultIsBuiltinProfile_ = ConditionProfile.createBinaryProfile();
                    s5_.summaryGroupNaRmProfile_ = ConditionProfile.createBinaryProfile();
                    s5_.summaryGroupProfile_ = ConditionProfile.createBinaryProfile();
                    s5_.isAttributableProfile_ = ConditionProfile.createBinaryProfile();
                    s5_.isS4Profile_ = ConditionProfile.createBinaryProfile();
                    s5_.s4ArgsProfile_ = LoopConditionProfile.createCountingProfile();
                    s5_.promiseHelperNode_ = s5_.insertAccessor(createPromiseHelper());
                    s5_.call_ = s5_.insertAccessor(createUninitializedExplicitCall());
                    s5_.getBaseEnvFrameNode_ = s5_.insertAccessor(GetBaseEnvFrameNode.create());
                    this.callGroupGeneric_cache = s5_;
                    this.state_ = state_ = state_ | 0b10000;
                    lock.unlock();
                    hasLock = false;
                    return callGroupGeneric(frameValue, functionValue_3, s5_.callArguments_, s5_.classHierarchyNodeX_, s5_.dispatchLookupX_, s5_.classHierarchyNodeY_, s5_.dispatchLookupY_, s5_.builtinProfile_, s5_.emptyArgumentsProfile_, s5_.implicitTypeProfileX_, s5_.implicitTypeProfileY_, s5_.mismatchProfile_, s5_.resultIsBuiltinProfile_, s5_.summaryGroupNaRmProfile_, s5_.summaryGroupProfile_, s5_.isAttributableProfile_, s5_.isS4Profile_, s5_.s4ArgsProfile_, s5_.promiseHelperNode_, s5_.call_, s5_.getBaseEnvFrameNode_);
                }
            }
            // Only values that isForeignObject accepts take this path; other TruffleObjects fall
            // through to the fallback.
            if (functionValue instanceof TruffleObject) {
                TruffleObject functionValue_4 = (TruffleObject) functionValue;
                if (RCallNode.isForeignObject(functionValue_4)) {
                    this.call1_foreignCall_ = super.insert(createForeignCall());
                    this.state_ = state_ = state_ | 0b100000;
                    lock.unlock();
                    hasLock = false;
                    return call(frameValue, functionValue_4, this.call1_foreignCall_);
                }
            }
            // No specific guard matched, so the fallback is enabled; it needs no child nodes.
            this.state_ = state_ = state_ | 0b1000000;
            lock.unlock();
            hasLock = false;
            return call(functionValue);
        } finally {
            // A node moving from the uninitialized state to its first path is not reported; only
            // an added path on an already specialized node is.
            if (oldState != 0) {
                checkForPolymorphicSpecialize(oldState);
            }
            // Covers exits before the explicit unlock, for example when creating a child node
            // throws, so the lock is never left held.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Reports when the state changed during this specialization. Example: oldState 0b10 and new
     * state 0b110 XOR to 0b100, which is non-zero, so reportPolymorphicSpecialize is called; if
     * another thread had already set the same bit, the XOR is zero and nothing is reported.
     */
    private void checkForPolymorphicSpecialize(int oldState) {
        int newState = state_;
        if ((oldState ^ newState) != 0) {
            reportPolymorphicSpecialize();
        }
    }

    /**
     * Factory for calls built from syntax arguments; leaves explicitArgs null as set by the
     * superclass constructor.
     */
    public static RCallNode create(SourceSection sourceSection, RSyntaxNode[] arguments, ArgumentsSignature signature, RNode function) {
        return new RCallNodeGen(sourceSection, arguments, signature, function);
    }

    /**
     * Factory for calls whose arguments are supplied through an explicit-arguments identifier
     * rather than syntax nodes.
     */
    public static RCallNode create(SourceSection sourceSection, Object explicitArgsIdentifier, RNode function) {
        return new RCallNodeGen(sourceSection, explicitArgsIdentifier, function);
    }

    @GeneratedBy(RCallNode.class)
    private static final class CallInternalGenericData extends Node {

        @Child RNode dispatchArgument_;
        @Child TemporarySlotNode dispatchTempSlot_;
        @Child ClassHierarchyNode classHierarchyNode_;
        @Child S3FunctionLookupNode dispatchLookup_;
        @CompilationFinal ValueProfile builtinProfile_;
        @CompilationFinal ConditionProfile implicitTypeProfile_;
        @CompilationFinal ConditionProfile isAttributableProfile_;
        @CompilationFinal ConditionProfile resultIsBuiltinProfile_;
        @Child GetBaseEnvFrameNode getBaseEnvFrameNode_;
        @CompilationFinal ConditionProfile isS4Profile_;

        CallInternalGenericData() {
        }

        /**
         * Reports NONE so that this holder node is not counted as a separate node when the tree's
         * cost is assessed.
         */
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            // Exposes the protected Node.insert to the enclosing class so it can adopt each child
            // into this holder.
            return super.insert(node);
        }

    }

    /**
     * Holder for the internal generic path with explicit arguments; like the other holders it is
     * inserted as a child of the call node and filled before its state bit is set.
     */
    @GeneratedBy(RCallNode.class)
    private static final class CallInternalGenericExplicitData extends Node {

        @Child ClassHierarchyNode classHierarchyNode_;
        @Child S3FunctionLookupNode dispatchLookup_;
        @CompilationFinal ValueProfile builtinProfile_;
        @CompilationFinal ConditionProfile implicitTypeProfile_;
        @CompilationFinal ConditionProfile isAttributableProfile_;
        @CompilationFinal ConditionProfile resultIsBuiltinProfile_;
        @Child PromiseHelperNode.PromiseCheckHelperNode promiseHelperNode_;
        @Child RCallNode.FunctionDispatch call_;
        @CompilationFinal ConditionProfile isS4Profile_;
        @Child GetBaseEnvFrameNode getBaseEnvFrameNode_;

        CallInternalGenericExplicitData() {
        }

        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }

    }

    /**
     * Holder for the group generic path, the largest set of per-path children: separate X and Y
     * class hierarchy and lookup nodes, many condition profiles, and a counting loop profile for
     * S4 arguments.
     */
    @GeneratedBy(RCallNode.class)
    private static final class CallGroupGenericData extends Node {

        @Child CallArgumentsNode callArguments_;
        @Child ClassHierarchyNode classHierarchyNodeX_;
        @Child S3FunctionLookupNode dispatchLookupX_;
        @Child ClassHierarchyNode classHierarchyNodeY_;
        @Child S3FunctionLookupNode dispatchLookupY_;
        @CompilationFinal ValueProfile builtinProfile_;
        @CompilationFinal ConditionProfile emptyArgumentsProfile_;
        @CompilationFinal ConditionProfile implicitTypeProfileX_;
        @CompilationFinal ConditionProfile implicitTypeProfileY_;
        @CompilationFinal ConditionProfile mismatchProfile_;
        @CompilationFinal ConditionProfile resultIsBuiltinProfile_;
        @CompilationFinal ConditionProfile summaryGroupNaRmProfile_;
        @CompilationFinal ConditionProfile summaryGroupProfile_;
        @CompilationFinal ConditionProfile isAttributableProfile_;
        @CompilationFinal ConditionProfile isS4Profile_;
        /**
         * Counting profile, unlike the binary condition profiles beside it, so it records
         * iteration counts for a loop over arguments.
         */
        @CompilationFinal LoopConditionProfile s4ArgsProfile_;
        @Child PromiseHelperNode.PromiseCheckHelperNode promiseHelperNode_;
        @Child RCallNode.FunctionDispatch call_;
        @Child GetBaseEnvFrameNode getBaseEnvFrameNode_;

        CallGroupGenericData() {
        }

        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }

    }

    /**
     * Sends a foreign execute message to a TruffleObject receiver with an argument array. It keeps
     * a linked list of cached InteropLibrary entries keyed by receiver acceptance and argument
     * count; once the list is full it drops the list and uses doGeneric for good.
     */
    @GeneratedBy(RCallNode.SendForeignExecuteMessage.class)
    protected static final class SendForeignExecuteMessageNodeGen extends RCallNode.SendForeignExecuteMessage {

        // Active specializations: 0b1 doCached, 0b10 doGeneric.
        @CompilationFinal private volatile int state_;
        // 0b1: doCached has been replaced by doGeneric.
        @CompilationFinal private volatile int exclude_;

        /**
         * Head of the cache list; new entries are prepended, so the most recently added entry is
         * tried first.
         */
        @Child private CachedData cached_cache;

        private SendForeignExecuteMessageNodeGen() {
        }

        /**
         * Walks the cache list and calls doCached with the first entry that accepts the receiver
         * and whose stored argument count equals the array length. If none matches and doGeneric
         * is enabled, that path runs; otherwise it specializes.
         */
        @Override
        @ExplodeLoop
        public Object execute(TruffleObject arg0Value, Object[] arg1Value) {
            int state_ = this.state_;
            if (state_ != 0) {
                if ((state_ & 0b1) != 0) {
                    // @ExplodeLoop unrolls this walk in compiled code; it stays short because the
                    // list is bounded by the cache limit.
                    for (CachedData s1_ = this.cached_cache; s1_ != null; s1_ = s1_.next_) {
                        if ((s1_.interop_.accepts(arg0Value)) && (arg1Value.length == s1_.foreignCallArgCount_)) {
                            return doCached(arg0Value, arg1Value, s1_.interop_, s1_.foreignCallArgCount_);
                        }
                    }
                }
                // doGeneric is tried only after every cached entry has missed.
                if ((state_ & 0b10) != 0) {
                    return doGeneric(arg0Value, arg1Value);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value);
        }

        /**
         * Under the lock, it looks for a matching entry again, adds one if the limit allows, and
         * otherwise disables caching permanently in favor of doGeneric.
         */
        private Object executeAndSpecialize(TruffleObject arg0Value, Object[] arg1Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state_ = this.state_;
            int exclude_ = this.exclude_;
            try {

                // Once exclude_ has bit 0b1 set, the cache is never rebuilt and every miss goes
                // straight to doGeneric.
                if (exclude_ == 0) {
                    int count1_ = 0;
                    CachedData s1_ = this.cached_cache;
                    // count1_ ends as the number of entries walked without a match, which is the
                    // list length when nothing matched.
                    if ((state_ & 0b1) != 0) {
                        while (s1_ != null) {
                            if ((s1_.interop_.accepts(arg0Value)) && (arg1Value.length == s1_.foreignCallArgCount_)) {
                                break;
                            }
                            s1_ = s1_.next_;
                            count1_++;
                        }
                    }
                    if (s1_ == null) {
                        // Adds an entry only while the list is below the limit. For example, with
                        // a limit of 2 and two non-matching entries, count1_ reaches 2, no entry
                        // is added, and s1_ stays null.
                        if (count1_ < (DSLConfig.getCacheSize(8))) {
                            // The new entry links to the old head, holds a library created for
                            // this receiver and the current argument count, and becomes the new
                            // head.
                            s1_ = super.insert(new CachedData(this.cached_cache));
                            s1_.interop_ = s1_.insertAccessor(INTEROP_LIBRARY_.create(arg0Value));
                            s1_.foreignCallArgCount_ = arg1Value.length;
                            this.cached_cache = s1_;
                            this.state_ = state_ = state_ | 0b1;
                        }
                    }
                    // Non-null here means either an existing match was found after another thread
                    // added it, or a new entry was just inserted.
                    if (s1_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return doCached(arg0Value, arg1Value, s1_.interop_, s1_.foreignCallArgCount_);
                    }
                }
                // The cache is full or already excluded: exclude is recorded, the list is
                // discarded, the doCached bit is cleared with mask 0xfffffffe, and the doGeneric
                // bit is set. From then on the state is exactly 0b10.
                this.exclude_ = exclude_ = exclude_ | 0b1;
                this.cached_cache = null;
                this.state_ = state_ = state_ & 0xfffffffe;
                this.state_ = state_ = state_ | 0b10;
                lock.unlock();
                hasLock = false;
                return doGeneric(arg0Value, arg1Value);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Describes the node for tooling: zero state is UNINITIALIZED; a single set bit with at
         * most one cache entry is MONOMORPHIC; anything else is POLYMORPHIC.
         */
        public NodeCost getCost() {
            int state_ = this.state_;
            if (state_ == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // state_ & (state_ - 1) clears the lowest set bit, so it is zero only when one bit
                // is set. Example: 0b10 & 0b01 = 0 gives the single-bit case, while 0b11 & 0b10 =
                // 0b10 does not.
                if ((state_ & (state_ - 1)) == 0) {
                    CachedData s1_ = this.cached_cache;
                    if ((s1_ == null || s1_.next_ == null)) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Returns a node with zero state, so its first execute always goes through specialization.
         */
        public static RCallNode.SendForeignExecuteMessage create() {
            return new SendForeignExecuteMessageNodeGen();
        }

        /**
         * One cache entry: the library bound to a receiver shape, the argument count it was
         * created for, and the link to the next entry.
         */
        @GeneratedBy(RCallNode.SendForeignExecuteMessage.class)
        private static final class CachedData extends Node {

            @Child CachedData next_;
            @Child InteropLibrary interop_;
            /**
             * Compared with the argument array length on every lookup, so the same receiver called
             * with a different number of arguments gets its own entry.
             */
            @CompilationFinal int foreignCallArgCount_;

            CachedData(CachedData next_) {
                this.next_ = next_;
            }

            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }

        }
    }

    /**
     * Same caching scheme as the execute message node, but for a DeferredFunctionValue whose
     * left-hand receiver is tested and used to create the library.
     */
    @GeneratedBy(RCallNode.SendForeignInvokeMessage.class)
    protected static final class SendForeignInvokeMessageNodeGen extends RCallNode.SendForeignInvokeMessage {

        // Active specializations: 0b1 doCached, 0b10 doGeneric.
        @CompilationFinal private volatile int state_;
        // 0b1: doCached has been replaced by doGeneric.
        @CompilationFinal private volatile int exclude_;

        @Child private CachedData cached_cache;

        private SendForeignInvokeMessageNodeGen() {
        }

        @Override
        @ExplodeLoop
        public Object execute(DeferredFunctionValue arg0Value, Object[] arg1Value) {
            int state_ = this.state_;
            if (state_ != 0) {
                if ((state_ & 0b1) != 0) {
                    for (CachedData s1_ = this.cached_cache; s1_ != null; s1_ = s1_.next_) {
                        // The receiver tested here is the value's LHS receiver rather than the
                        // DeferredFunctionValue itself, matching the receiver the entry's library
                        // was created for.
                        if ((s1_.interop_.accepts((arg0Value).getLHSReceiver())) && (arg1Value.length == s1_.foreignCallArgCount_)) {
                            return doCached(arg0Value, arg1Value, s1_.interop_, s1_.foreignCallArgCount_);
                        }
                    }
                }
                if ((state_ & 0b10) != 0) {
                    return doGeneric(arg0Value, arg1Value);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value);
        }

        /**
         * Mirrors the execute message specialization: it finds or adds an entry keyed by the LHS
         * receiver and argument count, and once the limit is reached it excludes doCached and
         * turns to doGeneric.
         */
        private Object executeAndSpecialize(DeferredFunctionValue arg0Value, Object[] arg1Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state_ = this.state_;
            int exclude_ = this.exclude_;
            try {

                if (exclude_ == 0) {
                    int count1_ = 0;
                    CachedData s1_ = this.cached_cache;
                    if ((state_ & 0b1) != 0) {
                        while (s1_ != null) {
                            if ((s1_.interop_.accepts((arg0Value).getLHSReceiver())) && (arg1Value.length == s1_.foreignCallArgCount_)) {
                                break;
                            }
                            s1_ = s1_.next_;
                            count1_++;
                        }
                    }
                    if (s1_ == null) {
                        // The limit comes from DSLConfig.getCacheSize(8), as in the execute
                        // message node; entries that would go past it are never created.
                        if (count1_ < (DSLConfig.getCacheSize(8))) {
                            s1_ = super.insert(new CachedData(this.cached_cache));
                            s1_.interop_ = s1_.insertAccessor(INTEROP_LIBRARY_.create((arg0Value).getLHSReceiver()));
                            s1_.foreignCallArgCount_ = arg1Value.length;
                            this.cached_cache = s1_;
                            this.state_ = state_ = state_ | 0b1;
                        }
                    }
                    if (s1_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return doCached(arg0Value, arg1Value, s1_.interop_, s1_.foreignCallArgCount_);
                    }
                }
                // Same permanent switch as in the execute message node: the list is discarded and
                // only the doGeneric bit remains set.
                this.exclude_ = exclude_ = exclude_ | 0b1;
                this.cached_cache = null;
                this.state_ = state_ = state_ & 0xfffffffe;
                this.state_ = state_ = state_ | 0b10;
                lock.unlock();
                hasLock = false;
                return doGeneric(arg0Value, arg1Value);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Same cost rule as the execute message node: one active bit with at most one cache entry
         * is MONOMORPHIC.
         */
        public NodeCost getCost() {
            int state_ = this.state_;
            if (state_ == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state_ & (state_ - 1)) == 0) {
                    CachedData s1_ = this.cached_cache;
                    if ((s1_ == null || s1_.next_ == null)) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Returns a fresh node with no cached entries and zero state.
         */
        public static RCallNode.SendForeignInvokeMessage create() {
            return new SendForeignInvokeMessageNodeGen();
        }

        /**
         * Cache entry for invoke messages, keyed by the LHS receiver's library and the argument
         * count.
         */
        @GeneratedBy(RCallNode.SendForeignInvokeMessage.class)
        private static final class CachedData extends Node {

            @Child CachedData next_;
            @Child InteropLibrary interop_;
            @CompilationFinal int foreignCallArgCount_;

            CachedData(CachedData next_) {
                this.next_ = next_;
            }

            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }

        }
    }

    /**
     * Calls an RFunction through a cache keyed by its RootCallTarget. Each entry owns a leaf call
     * node and argument preparation built for that target; when the cache is full, a generic call
     * path is added next to the existing entries.
     */
    @GeneratedBy(RCallNode.FunctionDispatch.class)
    public static final class FunctionDispatchNodeGen extends RCallNode.FunctionDispatch {

        // Active specializations: 0b1 dispatch, 0b10 dispatchFallback.
        @CompilationFinal private volatile int state_;

        /**
         * Cache list head; entries are only added, so a cached target stays cached for the node's
         * lifetime.
         */
        @Child private DispatchData dispatch_cache;
        /**
         * Created only when a target misses a full cache; null until bit 0b10 is set.
         */
        @Child private GenericCall dispatchFallback_generic_;

        /**
         * Builds a dispatcher for a call with altered arguments; the other constructor omits them.
         * Both pass explicitArgs and a temporary frame slot on to the superclass.
         */
        private FunctionDispatchNodeGen(RCallNode originalCall, RCallNode.AlteredArguments alteredArguments, boolean explicitArgs, FrameSlot tempFrameSlot) {
            super(originalCall, alteredArguments, explicitArgs, tempFrameSlot);
        }

        private FunctionDispatchNodeGen(RCallNode originalCall, boolean explicitArgs, FrameSlot tempFrameSlot) {
            super(originalCall, explicitArgs, tempFrameSlot);
        }

        /**
         * Tries cached targets first and then the generic fallback. Once the fallback bit is set,
         * every uncached target takes that path without reaching specialization, so the cache
         * stops growing.
         */
        @Override
        @ExplodeLoop
        public Object execute(VirtualFrame frameValue, RFunction arg0Value, Object arg1Value, Object arg2Value, Object arg3Value) {
            int state_ = this.state_;
            if (state_ != 0) {
                if ((state_ & 0b1) != 0) {
                    for (DispatchData s1_ = this.dispatch_cache; s1_ != null; s1_ = s1_.next_) {
                        // Identity comparison on the call target: two RFunction objects that share
                        // one target reuse the same entry.
                        if ((arg0Value.getTarget() == s1_.cachedTarget_)) {
                            return dispatch(frameValue, arg0Value, arg1Value, arg2Value, arg3Value, s1_.cachedTarget_, s1_.leafCall_, s1_.prepareArguments_);
                        }
                    }
                }
                // Cached entries are still tried before the fallback even when both bits are set,
                // so targets cached earlier keep their specialized call.
                if ((state_ & 0b10) != 0) {
                    return dispatchFallback(frameValue, arg0Value, arg1Value, arg2Value, arg3Value, this.dispatchFallback_generic_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, arg0Value, arg1Value, arg2Value, arg3Value);
        }

        /**
         * Under the lock, it finds the target in the cache or adds an entry while below the limit;
         * otherwise it installs the generic call and enables the fallback.
         */
        private Object executeAndSpecialize(VirtualFrame frameValue, RFunction arg0Value, Object arg1Value, Object arg2Value, Object arg3Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state_ = this.state_;
            try {
                int count1_ = 0;
                DispatchData s1_ = this.dispatch_cache;
                if ((state_ & 0b1) != 0) {
                    while (s1_ != null) {
                        if ((arg0Value.getTarget() == s1_.cachedTarget_)) {
                            break;
                        }
                        s1_ = s1_.next_;
                        count1_++;
                    }
                }
                if (s1_ == null) {
                    RootCallTarget cachedTarget__ = arg0Value.getTarget();
                    if ((arg0Value.getTarget() == cachedTarget__)) {
                        // The limit is DSLConfig.getCacheSize(4). For example, with a limit of 4
                        // and four different targets cached, a fifth target gives count1_ = 4, so
                        // no entry is added and the fallback is used.
                        if (count1_ < (DSLConfig.getCacheSize(4))) {
                            s1_ = super.insert(new DispatchData(this.dispatch_cache));
                            s1_.cachedTarget_ = cachedTarget__;
                            // Both children are created for the specific target, so each cached
                            // entry prepares arguments and calls for exactly that function.
                            s1_.leafCall_ = s1_.insertAccessor(createCacheNode(cachedTarget__));
                            s1_.prepareArguments_ = s1_.insertAccessor(createArguments(cachedTarget__));
                            this.dispatch_cache = s1_;
                            this.state_ = state_ = state_ | 0b1;
                        }
                    }
                }
                // s1_ is non-null when a matching entry was found or a new one was just inserted.
                if (s1_ != null) {
                    lock.unlock();
                    hasLock = false;
                    return dispatch(frameValue, arg0Value, arg1Value, arg2Value, arg3Value, s1_.cachedTarget_, s1_.leafCall_, s1_.prepareArguments_);
                }
                // Unlike the foreign message nodes, this does not clear the cache or its bit, so
                // state may hold both 0b1 and 0b10.
                this.dispatchFallback_generic_ = super.insert(createGenericCall());
                this.state_ = state_ = state_ | 0b10;
                lock.unlock();
                hasLock = false;
                return dispatchFallback(frameValue, arg0Value, arg1Value, arg2Value, arg3Value, this.dispatchFallback_generic_);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * With both bits set, state_ & (state_ - 1) is non-zero, so a node that has reached the
         * fallback reports POLYMORPHIC; one bit with at most one entry reports MONOMORPHIC.
         */
        public NodeCost getCost() {
            int state_ = this.state_;
            if (state_ == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state_ & (state_ - 1)) == 0) {
                    DispatchData s1_ = this.dispatch_cache;
                    if ((s1_ == null || s1_.next_ == null)) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Factory for dispatchers on calls whose arguments were altered; the other factory is for
         * the unaltered case.
         */
        public static RCallNode.FunctionDispatch create(RCallNode originalCall, RCallNode.AlteredArguments alteredArguments, boolean explicitArgs, FrameSlot tempFrameSlot) {
            return new FunctionDispatchNodeGen(originalCall, alteredArguments, explicitArgs, tempFrameSlot);
        }

        public static RCallNode.FunctionDispatch create(RCallNode originalCall, boolean explicitArgs, FrameSlot tempFrameSlot) {
            return new FunctionDispatchNodeGen(originalCall, explicitArgs, tempFrameSlot);
        }

        /**
         * Cache entry holding one call target, the leaf call node and argument preparation for it,
         * and the link to the next entry.
         */
        @GeneratedBy(RCallNode.FunctionDispatch.class)
        private static final class DispatchData extends Node {

            @Child DispatchData next_;
            /**
             * Set once when the entry is created and compared by identity with each RFunction's
             * target on lookup.
             */
            @CompilationFinal RootCallTarget cachedTarget_;
            @Child RCallNode.LeafCallFunctionNode leafCall_;
            @Child PrepareArguments prepareArguments_;

            DispatchData(DispatchData next_) {
                this.next_ = next_;
            }

            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }

        }
    }
}
