/*
 * Chooses how to run R's eval on the runtime types of its arguments, in three nodes: one for the
 * expression, one that turns the envir and enclos pair into an environment, and one that caches
 * evaluators for calls described by a CallInfo. Each node keeps an int of state bits, one bit per
 * active specialization. Its execute reads that int once, tests the active cases in a fixed order
 * and calls the first match. When no active case matches, it drops out of compiled code and calls
 * executeAndSpecialize. That method takes the node's lock, creates any child nodes the chosen case
 * needs, publishes the new bits, unlocks and then runs the case.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.profiles.ValueProfile;
import com.oracle.truffle.r.nodes.function.PromiseHelperNode;
import com.oracle.truffle.r.nodes.function.opt.eval.AbstractCallInfoEvalNode;
import com.oracle.truffle.r.nodes.function.opt.eval.ArgValueSupplierNode;
import com.oracle.truffle.r.nodes.function.opt.eval.ArgValueSupplierNodeGen;
import com.oracle.truffle.r.nodes.function.opt.eval.CallInfo;
import com.oracle.truffle.r.nodes.function.opt.eval.CallInfoEvalRootNode;
import com.oracle.truffle.r.nodes.function.opt.eval.CallInfoNode;
import com.oracle.truffle.r.nodes.function.opt.eval.CallInfoNodeGen;
import com.oracle.truffle.r.nodes.function.visibility.GetVisibilityNode;
import com.oracle.truffle.r.nodes.function.visibility.SetVisibilityNode;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.RCaller;
import com.oracle.truffle.r.runtime.data.RExpression;
import com.oracle.truffle.r.runtime.data.RList;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RPairList;
import com.oracle.truffle.r.runtime.data.RPairListLibrary;
import com.oracle.truffle.r.runtime.data.RSymbol;
import com.oracle.truffle.r.runtime.env.REnvironment;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Eval.class)
public final class EvalNodeGen extends Eval {

    /**
     * Shared by all instances; each fast-path and slow-path cache entry below asks it for its own
     * dispatched RPairListLibrary with a dispatch limit of 1.
     */
    private static final LibraryFactory<RPairListLibrary> PAIR_LIST_LIBRARY = LibraryFactory.resolve(RPairListLibrary.class);

    /**
     * Bit 0 is a language pairlist, bit 1 an RExpression, bit 2 a non-variadic symbol, bit 3 a
     * variadic symbol and bit 4 the fallback. It is only written under the lock. It is volatile so
     * readers get a whole snapshot, and compilation-final so compiled code treats it as a constant
     * until it is invalidated.
     */
    @CompilationFinal private volatile int stateBits;

    /**
     * Holds the nodes for the language-pairlist case. It is null until that case first runs, and
     * it is assigned before bit 0 is published.
     */
    @Child private Eval0Data eval0Cache;
    /**
     * Created the first time a non-variadic symbol is evaluated; only the bit 2 case uses it.
     */
    @Child private GetFunctions.Get eval2Get;
    /**
     * Created the first time a variadic symbol is evaluated; only the bit 3 case uses it.
     */
    @Child private PromiseHelperNode.PromiseCheckHelperNode evalVariadicPromiseHelper;

    /**
     * Instances come only from create().
     */
    private EvalNodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frameValue, Object exprValue, Object envirValue, Object enclosValue) {
        // Copying the field to a local makes every test below see the same bits, even if another
        // thread specializes this node at the same time.
        int stateBits = this.stateBits;
        if (stateBits != 0) {
            // A set bit alone is not enough. The cache must also be present and the pairlist must
            // be a language object; a non-language pairlist falls through to the fallback test at
            // the end.
            if ((stateBits & 0b1) != 0 /* is-active doEval(VirtualFrame, RPairList, Object, Object, BranchProfile, CallInfoNode, CachedCallInfoEvalNode) */ && exprValue instanceof RPairList) {
                RPairList exprValue_ = (RPairList) exprValue;
                Eval0Data s0_ = eval0Cache;
                if (s0_ != null) {
                    if (exprValue_.isLanguage()) {
                        return doEval(frameValue, exprValue_, envirValue, enclosValue, s0_.nullFunProfile, s0_.callInfoNode, s0_.callInfoEvalNode);
                    }
                }
            }
            if ((stateBits & 0b10) != 0 /* is-active doEval(VirtualFrame, RExpression, Object, Object) */ && exprValue instanceof RExpression) {
                RExpression exprValue_ = (RExpression) exprValue;
                return doEval(frameValue, exprValue_, envirValue, enclosValue);
            }
            // The combined mask 0b1100 lets one instanceof test cover both symbol cases. Within
            // them, isVariadicSymbol chooses between the Get path and the promise-helper path.
            if ((stateBits & 0b1100) != 0 /* is-active doEval(VirtualFrame, RSymbol, Object, Object, Get) || doEvalVariadic(VirtualFrame, RSymbol, Object, Object, PromiseCheckHelperNode) */ && exprValue instanceof RSymbol) {
                RSymbol exprValue_ = (RSymbol) exprValue;
                if ((stateBits & 0b100) != 0 /* is-active doEval(VirtualFrame, RSymbol, Object, Object, Get) */ && !isVariadicSymbol(exprValue_)) {
                    return doEval(frameValue, exprValue_, envirValue, enclosValue, eval2Get);
                } else if ((stateBits & 0b1000) != 0 /* is-active doEvalVariadic(VirtualFrame, RSymbol, Object, Object, PromiseCheckHelperNode) */ && isVariadicSymbol(exprValue_)) {
                    return doEvalVariadic(frameValue, exprValue_, envirValue, enclosValue, evalVariadicPromiseHelper);
                }
            }
            // The fallback runs only when fallbackGuard_ says no dedicated case applies. Otherwise
            // a value that belongs to an inactive case goes to executeAndSpecialize, which adds
            // that case.
            if ((stateBits & 0b10000) != 0 /* is-active doEval(VirtualFrame, Object, Object, Object) */ && fallbackGuard_(stateBits, exprValue, envirValue, enclosValue)) {
                return doEval(frameValue, exprValue, envirValue, enclosValue);
            }
        }
        // Specializing is about to change stateBits, so compiled code that assumed the old bits is
        // invalidated and execution continues in the interpreter.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, exprValue, envirValue, enclosValue);
    }

    @SuppressWarnings("static-method")
    private Object executeAndSpecialize(VirtualFrame frameValue, Object exprValue, Object envirValue, Object enclosValue) {
        // The cases are tried in the same order as in execute. The first type test that matches
        // picks the case, so a language pairlist never reaches the fallback. Each branch unlocks
        // before running its case, so the evaluation itself never holds the lock.
        Lock lock = getLock();
        // Each branch clears this flag right after unlocking. The finally block then unlocks only
        // when something failed while the lock was still held, such as building a child node, and
        // an exception from a running case cannot cause a second unlock.
        boolean hasLock = true;
        lock.lock();
        int stateBits = this.stateBits;
        try {
            if (exprValue instanceof RPairList) {
                RPairList exprValue_ = (RPairList) exprValue;
                if (exprValue_.isLanguage()) {
                    // The holder is adopted by this node first and its children are adopted under
                    // the holder. It is stored in eval0Cache before the bit is written, so a
                    // reader that sees bit 0 also finds the cache.
                    Eval0Data s0_ = super.insert(new Eval0Data());
                    s0_.nullFunProfile = BranchProfile.create();
                    s0_.callInfoNode = s0_.insertAccessor((CallInfoNode) (CallInfoNodeGen.create()));
                    s0_.callInfoEvalNode = s0_.insertAccessor((Eval.CachedCallInfoEvalNode) (Eval.CachedCallInfoEvalNode.create()));
                    eval0Cache = s0_;
                    // The AND clears bit 0 and the OR sets it, and no other bit changes. For
                    // example, a state of 0b10 becomes 0b11.
                    stateBits = (stateBits & 0xfffffffe) | 0b1 /* add-active doEval(VirtualFrame, RPairList, Object, Object, BranchProfile, CallInfoNode, CachedCallInfoEvalNode) */;
                    this.stateBits = stateBits;
                    lock.unlock();
                    hasLock = false;
                    return doEval(frameValue, exprValue_, envirValue, enclosValue, s0_.nullFunProfile, s0_.callInfoNode, s0_.callInfoEvalNode);
                }
            }
            if (exprValue instanceof RExpression) {
                RExpression exprValue_ = (RExpression) exprValue;
                stateBits = (stateBits & 0xfffffffd) | 0b10 /* add-active doEval(VirtualFrame, RExpression, Object, Object) */;
                this.stateBits = stateBits;
                lock.unlock();
                hasLock = false;
                return doEval(frameValue, exprValue_, envirValue, enclosValue);
            }
            if (exprValue instanceof RSymbol) {
                RSymbol exprValue_ = (RSymbol) exprValue;
                // Non-variadic symbols are read through a Get node. Variadic symbols go through a
                // promise check helper in doEvalVariadic.
                if (!isVariadicSymbol(exprValue_)) {
                    eval2Get = super.insert(Eval.createGet());
                    stateBits = stateBits = (stateBits & 0xfffffffb) | 0b100 /* add-active doEval(VirtualFrame, RSymbol, Object, Object, Get) */;
                    this.stateBits = stateBits;
                    lock.unlock();
                    hasLock = false;
                    return doEval(frameValue, exprValue_, envirValue, enclosValue, eval2Get);
                } else if (isVariadicSymbol(exprValue_)) {
                    evalVariadicPromiseHelper = super.insert(Eval.createPromiseHelper());
                    stateBits = stateBits = (stateBits & 0xfffffff7) | 0b1000 /* add-active doEvalVariadic(VirtualFrame, RSymbol, Object, Object, PromiseCheckHelperNode) */;
                    this.stateBits = stateBits;
                    lock.unlock();
                    hasLock = false;
                    return doEvalVariadic(frameValue, exprValue_, envirValue, enclosValue, evalVariadicPromiseHelper);
                }
            }
            // This is reached by anything that is neither a language pairlist, an RExpression nor
            // a symbol, for example a non-language pairlist or a plain vector. The fallback case
            // needs no child nodes.
            stateBits = (stateBits & 0xffffffef) | 0b10000 /* add-active doEval(VirtualFrame, Object, Object, Object) */;
            this.stateBits = stateBits;
            lock.unlock();
            hasLock = false;
            return doEval(frameValue, exprValue, envirValue, enclosValue);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int stateBits = this.stateBits;
        if (stateBits == 0b0) {
            return NodeCost.UNINITIALIZED;
        } else {
            if ((stateBits & (stateBits - 1)) == 0 /* is-single-active  */) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Returns false for values owned by a dedicated case: language pairlists, every symbol, and an
     * RExpression while bit 1 is not yet set. All other values return true and may take the
     * generic doEval.
     */
    private static boolean fallbackGuard_(int stateBits, Object exprValue, Object envirValue, Object enclosValue) {
        if (exprValue instanceof RPairList) {
            RPairList exprValue_ = (RPairList) exprValue;
            if (exprValue_.isLanguage()) {
                return false;
            }
        }
        if ((stateBits & 0b10) == 0 /* is-not doEval(VirtualFrame, RExpression, Object, Object) */ && exprValue instanceof RExpression) {
            return false;
        }
        if (exprValue instanceof RSymbol) {
            RSymbol exprValue_ = (RSymbol) exprValue;
            if (!isVariadicSymbol(exprValue_)) {
                return false;
            } else if (isVariadicSymbol(exprValue_)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Each call returns a fresh node with no active cases.
     */
    public static Eval create() {
        return new EvalNodeGen();
    }

    @GeneratedBy(Eval.class)
    private static final class Eval0Data extends Node {

        @Child CallInfoNode callInfoNode;
        @Child Eval.CachedCallInfoEvalNode callInfoEvalNode;
        @CompilationFinal BranchProfile nullFunProfile;

        Eval0Data() {
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T nodeValue) {
            return (T) super.insert(nodeValue);
        }
    }

    @GeneratedBy(Eval.EvalEnvCast.class)
    static final class EvalEnvCastNodeGen extends Eval.EvalEnvCast {

        @CompilationFinal private volatile int stateBits;

        /**
         * Created only when an Integer value is first seen. The bit 8 case uses it to resolve a
         * frame number against the current frame.
         */
        @Child private FrameFunctions.SysFrame sysFrameNode;

        private EvalEnvCastNodeGen() {
        }

        @Override
        public REnvironment execute(VirtualFrame frameValue, Object valueValue, Object envirValue) {
            int stateBits = this.stateBits;
            if ((stateBits & 0b11) != 0 /* is-active cast(RNull, RNull) || cast(REnvironment, RNull) */ && envirValue instanceof RNull) {
                RNull envirValue_ = (RNull) envirValue;
                if ((stateBits & 0b1) != 0 /* is-active cast(RNull, RNull) */ && valueValue instanceof RNull) {
                    RNull valueValue_ = (RNull) valueValue;
                    return cast(valueValue_, envirValue_);
                } else if ((stateBits & 0b10) != 0 /* is-active cast(REnvironment, RNull) */ && valueValue instanceof REnvironment) {
                    REnvironment valueValue_ = (REnvironment) valueValue;
                    return cast(valueValue_, envirValue_);
                }
            }
            if ((stateBits & 0b111100) != 0 /* is-active cast(REnvironment, REnvironment) || cast(RNull, REnvironment) || cast(RList, REnvironment) || cast(RPairList, REnvironment) */ && envirValue instanceof REnvironment) {
                REnvironment envirValue_ = (REnvironment) envirValue;
                if ((stateBits & 0b100) != 0 /* is-active cast(REnvironment, REnvironment) */ && valueValue instanceof REnvironment) {
                    REnvironment valueValue_ = (REnvironment) valueValue;
                    return cast(valueValue_, envirValue_);
                } else if ((stateBits & 0b1000) != 0 /* is-active cast(RNull, REnvironment) */ && valueValue instanceof RNull) {
                    RNull valueValue_ = (RNull) valueValue;
                    return cast(valueValue_, envirValue_);
                } else if ((stateBits & 0b10000) != 0 /* is-active cast(RList, REnvironment) */ && valueValue instanceof RList) {
                    RList valueValue_ = (RList) valueValue;
                    return cast(valueValue_, envirValue_);
                } else if ((stateBits & 0b100000) != 0 /* is-active cast(RPairList, REnvironment) */ && valueValue instanceof RPairList) {
                    RPairList valueValue_ = (RPairList) valueValue;
                    if (!valueValue_.isLanguage()) {
                        return cast(valueValue_, envirValue_);
                    }
                }
            }
            if ((stateBits & 0b11000000) != 0 /* is-active cast(RList, RNull) || cast(RPairList, RNull) */ && envirValue instanceof RNull) {
                RNull envirValue_ = (RNull) envirValue;
                if ((stateBits & 0b1000000) != 0 /* is-active cast(RList, RNull) */ && valueValue instanceof RList) {
                    RList valueValue_ = (RList) valueValue;
                    return cast(valueValue_, envirValue_);
                } else if ((stateBits & 0b10000000) != 0 /* is-active cast(RPairList, RNull) */ && valueValue instanceof RPairList) {
                    RPairList valueValue_ = (RPairList) valueValue;
                    if (!valueValue_.isLanguage()) {
                        return cast(valueValue_, envirValue_);
                    }
                }
            }
            // Integer values are tested after all pair cases and without looking at envir, so an
            // integer frame number is accepted with any envir.
            if ((stateBits & 0b100000000) != 0 /* is-active cast(VirtualFrame, int, Object, SysFrame) */ && valueValue instanceof Integer) {
                int valueValue_ = (int) valueValue;
                return cast(frameValue, valueValue_, envirValue, sysFrameNode);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, valueValue, envirValue);
        }

        /**
         * Uses the same order as execute. For example, an RList value with an RNull envir finds
         * nothing in the first two groups and sets bit 6. Some inputs have no matching case, such
         * as a language pairlist, or a character vector with any envir. They reach the throw while
         * the lock is still held, and the finally block releases it.
         */
        private REnvironment executeAndSpecialize(VirtualFrame frameValue, Object valueValue, Object envirValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int stateBits = this.stateBits;
            try {
                if (envirValue instanceof RNull) {
                    RNull envirValue_ = (RNull) envirValue;
                    if (valueValue instanceof RNull) {
                        RNull valueValue_ = (RNull) valueValue;
                        stateBits = (stateBits & 0xfffffffe) | 0b1 /* add-active cast(RNull, RNull) */;
                        this.stateBits = stateBits;
                        lock.unlock();
                        hasLock = false;
                        return cast(valueValue_, envirValue_);
                    } else if (valueValue instanceof REnvironment) {
                        REnvironment valueValue_ = (REnvironment) valueValue;
                        stateBits = (stateBits & 0xfffffffd) | 0b10 /* add-active cast(REnvironment, RNull) */;
                        this.stateBits = stateBits;
                        lock.unlock();
                        hasLock = false;
                        return cast(valueValue_, envirValue_);
                    }
                }
                if (envirValue instanceof REnvironment) {
                    REnvironment envirValue_ = (REnvironment) envirValue;
                    if (valueValue instanceof REnvironment) {
                        REnvironment valueValue_ = (REnvironment) valueValue;
                        stateBits = (stateBits & 0xfffffffb) | 0b100 /* add-active cast(REnvironment, REnvironment) */;
                        this.stateBits = stateBits;
                        lock.unlock();
                        hasLock = false;
                        return cast(valueValue_, envirValue_);
                    } else if (valueValue instanceof RNull) {
                        RNull valueValue_ = (RNull) valueValue;
                        stateBits = (stateBits & 0xfffffff7) | 0b1000 /* add-active cast(RNull, REnvironment) */;
                        this.stateBits = stateBits;
                        lock.unlock();
                        hasLock = false;
                        return cast(valueValue_, envirValue_);
                    } else if (valueValue instanceof RList) {
                        RList valueValue_ = (RList) valueValue;
                        stateBits = (stateBits & 0xffffffef) | 0b10000 /* add-active cast(RList, REnvironment) */;
                        this.stateBits = stateBits;
                        lock.unlock();
                        hasLock = false;
                        return cast(valueValue_, envirValue_);
                    } else if (valueValue instanceof RPairList) {
                        RPairList valueValue_ = (RPairList) valueValue;
                        // A language pairlist is left out of both pairlist cases, so it falls
                        // through to the Integer test and then to the exception.
                        if (!valueValue_.isLanguage()) {
                            stateBits = (stateBits & 0xffffffdf) | 0b100000 /* add-active cast(RPairList, REnvironment) */;
                            this.stateBits = stateBits;
                            lock.unlock();
                            hasLock = false;
                            return cast(valueValue_, envirValue_);
                        }
                    }
                }
                if (envirValue instanceof RNull) {
                    RNull envirValue_ = (RNull) envirValue;
                    if (valueValue instanceof RList) {
                        RList valueValue_ = (RList) valueValue;
                        stateBits = (stateBits & 0xffffffbf) | 0b1000000 /* add-active cast(RList, RNull) */;
                        this.stateBits = stateBits;
                        lock.unlock();
                        hasLock = false;
                        return cast(valueValue_, envirValue_);
                    } else if (valueValue instanceof RPairList) {
                        RPairList valueValue_ = (RPairList) valueValue;
                        if (!valueValue_.isLanguage()) {
                            stateBits = (stateBits & 0xffffff7f) | 0b10000000 /* add-active cast(RPairList, RNull) */;
                            this.stateBits = stateBits;
                            lock.unlock();
                            hasLock = false;
                            return cast(valueValue_, envirValue_);
                        }
                    }
                }
                if (valueValue instanceof Integer) {
                    int valueValue_ = (int) valueValue;
                    sysFrameNode = super.insert(Eval.EvalEnvCast.createSysFrame());
                    stateBits = stateBits = (stateBits & 0xfffffeff) | 0b100000000 /* add-active cast(VirtualFrame, int, Object, SysFrame) */;
                    this.stateBits = stateBits;
                    lock.unlock();
                    hasLock = false;
                    return cast(frameValue, valueValue_, envirValue, sysFrameNode);
                }
                // The array holds one null entry for each of the two argument values, because this
                // node takes its operands as parameters rather than from child nodes.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, valueValue, envirValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int stateBits = this.stateBits;
            if (stateBits == 0b0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((stateBits & (stateBits - 1)) == 0 /* is-single-active  */) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        public static Eval.EvalEnvCast create() {
            return new EvalEnvCastNodeGen();
        }
    }

    @GeneratedBy(Eval.CachedCallInfoEvalNode.class)
    static final class CachedCallInfoEvalNodeGen extends Eval.CachedCallInfoEvalNode {

        /**
         * Bit 0 is the fast-path list, bit 1 the array slow path and bit 2 the single-supplier
         * slow path. Bits 1 and 2 can both be set: for example, a 3-argument call followed by a
         * 12-argument call gives 0b110.
         */
        @CompilationFinal private volatile int stateBits;
        /**
         * Bit 0 is set once the fast path is dropped, and no code here ever clears it. While it is
         * set, executeAndSpecialize does not consider fast-path entries.
         */
        @CompilationFinal private volatile int excludeBits;

        /**
         * Head of a list linked through next. New entries are added at the front.
         */
        @Child private EvalFastPathData fastPathCache;
        @Child private EvalSlowPath0Data slowPath0Cache;
        @Child private EvalSlowPath1Data slowPath1Cache;

        private CachedCallInfoEvalNodeGen() {
        }

        @Override
        @ExplodeLoop
        Object execute(VirtualFrame frameValue, CallInfo callInfoValue, RCaller parentCallerValue, RPairList quotedCallValue) {
            int stateBits = this.stateBits;
            if (stateBits != 0) {
                if ((stateBits & 0b1) != 0 /* is-active evalFastPath(VirtualFrame, CallInfo, RCaller, RPairList, ValueProfile, CachedCallInfo, FastPathDirectCallerNode, RPairListLibrary, ArgValueSupplierNode[], GetVisibilityNode, SetVisibilityNode, PromiseHelperNode) */) {
                    for (EvalFastPathData s0_ = fastPathCache; s0_ != null; s0_ = s0_.next) {
                        // Each entry checks compatibility through its own class profile, so the
                        // test can be specialized to the CallInfo class that entry has seen.
                        if (s0_.cachedCallInfo.isCompatible(callInfoValue, s0_.otherInfoClassProfile)) {
                            return evalFastPath(frameValue, callInfoValue, parentCallerValue, quotedCallValue, s0_.otherInfoClassProfile, s0_.cachedCallInfo, s0_.callNode, s0_.plLib, s0_.argValSupplierNodes, s0_.getVisibilityNode, s0_.setVisibilityNode, s0_.promiseHelper);
                        }
                    }
                }
                if ((stateBits & 0b10) != 0 /* is-active evalSlowPath(VirtualFrame, CallInfo, RCaller, RPairList, SlowPathDirectCallerNode, RPairListLibrary, PromiseHelperNode, ArgValueSupplierNode[]) */) {
                    EvalSlowPath0Data s1_ = slowPath0Cache;
                    if (s1_ != null) {
                        if (callInfoValue.argsLen <= 10) {
                            return evalSlowPath(frameValue, callInfoValue, parentCallerValue, quotedCallValue, s1_.slowPathCallNode, s1_.plLib, s1_.promiseHelper, s1_.argValSupplierNodes);
                        }
                    }
                }
                if ((stateBits & 0b100) != 0 /* is-active evalSlowPath(VirtualFrame, CallInfo, RCaller, RPairList, SlowPathDirectCallerNode, RPairListLibrary, PromiseHelperNode, ArgValueSupplierNode) */) {
                    EvalSlowPath1Data s2_ = slowPath1Cache;
                    if (s2_ != null) {
                        return evalSlowPath(frameValue, callInfoValue, parentCallerValue, quotedCallValue, s2_.slowPathCallNode, s2_.plLib, s2_.promiseHelper, s2_.argValSupplierNode);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, callInfoValue, parentCallerValue, quotedCallValue);
        }

        @SuppressWarnings("static-method")
        private Object executeAndSpecialize(VirtualFrame frameValue, CallInfo callInfoValue, RCaller parentCallerValue, RPairList quotedCallValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int stateBits = this.stateBits;
            int excludeBits = this.excludeBits;
            int s0_state_ = stateBits;
            int s0_exclude_ = excludeBits;
            // With no active case, the list walk is skipped and the count is taken as 0.
            int s0_cache_count_ = stateBits == 0 ? 0 : this.countCaches();
            try {
                if (excludeBits == 0) {
                    int s0_cache_count1_0_ = 0;
                    EvalFastPathData s0_cache_ = fastPathCache;
                    if ((stateBits & 0b1) != 0) {
                        // The walk counts the entries it passes. Reaching the end of the list
                        // means no compatible entry exists, and the count is then the current list
                        // length used by the size limit.
                        while (s0_cache_ != null && !(s0_cache_.cachedCallInfo.isCompatible(callInfoValue, s0_cache_.otherInfoClassProfile))) {
                            s0_cache_ = s0_cache_.next;
                            s0_cache_count1_0_++;
                        }
                    }
                    if (s0_cache_ == null) {
                        ValueProfile s0_otherInfoClassProfile__ = ValueProfile.createClassProfile();
                        CallInfo.CachedCallInfo s0_cachedCallInfo__ = callInfoValue.getCachedCallInfo();
                        // An entry is added only if the CachedCallInfo built from this call is
                        // compatible with that same call, and the list is shorter than
                        // DSLConfig.getCacheSize(10). For example, with a limit of 10 and 10
                        // incompatible entries, the count is 10 and no entry is made, so the call
                        // goes to a slow path.
                        if (s0_cachedCallInfo__.isCompatible(callInfoValue, s0_otherInfoClassProfile__) && s0_cache_count1_0_ < (DSLConfig.getCacheSize(10))) {
                            // The new entry links to the current head and gets all its fields
                            // before fastPathCache points to it, so a reader of the list never
                            // sees a half-built entry.
                            s0_cache_ = super.insert(new EvalFastPathData(fastPathCache));
                            s0_cache_.otherInfoClassProfile = s0_otherInfoClassProfile__;
                            s0_cache_.cachedCallInfo = s0_cachedCallInfo__;
                            s0_cache_.callNode = s0_cache_.insertAccessor((CallInfoEvalRootNode.FastPathDirectCallerNode) (new CallInfoEvalRootNode.FastPathDirectCallerNode()));
                            s0_cache_.plLib = s0_cache_.insertAccessor((RPairListLibrary) (PAIR_LIST_LIBRARY.createDispatched(1)));
                            // The supplier array is sized to the argsLen of the call that created
                            // this entry.
                            s0_cache_.argValSupplierNodes = s0_cache_.insertAccessor((ArgValueSupplierNode[]) (AbstractCallInfoEvalNode.createArgValueSupplierNodes(callInfoValue.argsLen, true)));
                            s0_cache_.getVisibilityNode = s0_cache_.insertAccessor((GetVisibilityNode) (GetVisibilityNode.create()));
                            s0_cache_.setVisibilityNode = s0_cache_.insertAccessor((SetVisibilityNode) (SetVisibilityNode.create()));
                            s0_cache_.promiseHelper = s0_cache_.insertAccessor((PromiseHelperNode) (new PromiseHelperNode()));
                            fastPathCache = s0_cache_;
                            stateBits = (stateBits & 0xfffffffe) | 0b1 /* add-active evalFastPath(VirtualFrame, CallInfo, RCaller, RPairList, ValueProfile, CachedCallInfo, FastPathDirectCallerNode, RPairListLibrary, ArgValueSupplierNode[], GetVisibilityNode, SetVisibilityNode, PromiseHelperNode) */;
                            this.stateBits = stateBits;
                        }
                    }
                    // Either an existing compatible entry or the new one is used, and it runs
                    // after the lock is released.
                    if (s0_cache_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return evalFastPath(frameValue, callInfoValue, parentCallerValue, quotedCallValue, s0_cache_.otherInfoClassProfile, s0_cache_.cachedCallInfo, s0_cache_.callNode, s0_cache_.plLib, s0_cache_.argValSupplierNodes, s0_cache_.getVisibilityNode, s0_cache_.setVisibilityNode, s0_cache_.promiseHelper);
                    }
                }
                // Reached when the fast path is excluded, the list is full, or the fresh info is
                // not compatible with its own call. Calls with up to 10 arguments get an array of
                // 10 generic suppliers, whatever the current argsLen is. For example, a 4-argument
                // call still gets 10 suppliers.
                if (callInfoValue.argsLen <= 10) {
                    EvalSlowPath0Data s1_ = super.insert(new EvalSlowPath0Data());
                    s1_.slowPathCallNode = s1_.insertAccessor((CallInfoEvalRootNode.SlowPathDirectCallerNode) (new CallInfoEvalRootNode.SlowPathDirectCallerNode()));
                    s1_.plLib = s1_.insertAccessor((RPairListLibrary) (PAIR_LIST_LIBRARY.createDispatched(1)));
                    s1_.promiseHelper = s1_.insertAccessor((PromiseHelperNode) (new PromiseHelperNode()));
                    s1_.argValSupplierNodes = s1_.insertAccessor((ArgValueSupplierNode[]) (AbstractCallInfoEvalNode.createGenericArgValueSupplierNodes(10)));
                    slowPath0Cache = s1_;
                    // Setting the exclude bit, nulling the list and clearing bit 0 together drop
                    // every fast-path entry at once. After this the fast path is never tried
                    // again, even by calls that would have matched an old entry.
                    excludeBits = excludeBits | 0b1 /* add-excluded evalFastPath(VirtualFrame, CallInfo, RCaller, RPairList, ...) */;
                    this.excludeBits = excludeBits;
                    fastPathCache = null;
                    stateBits = (stateBits & 0xfffffffe /* remove-active evalFastPath(VirtualFrame, CallInfo, RCaller, RPairList, ValueProfile, CachedCallInfo, FastPathDirectCallerNode, RPairListLibrary, ArgValueSupplierNode[], GetVisibilityNode, SetVisibilityNode, PromiseHelperNode) */) | 0b10 /* add-active evalSlowPath(VirtualFrame, CallInfo, RCaller, RPairList, SlowPathDirectCallerNode, RPairListLibrary, PromiseHelperNode, ArgValueSupplierNode[]) */;
                    this.stateBits = stateBits;
                    lock.unlock();
                    hasLock = false;
                    return evalSlowPath(frameValue, callInfoValue, parentCallerValue, quotedCallValue, s1_.slowPathCallNode, s1_.plLib, s1_.promiseHelper, s1_.argValSupplierNodes);
                }
                // Reached only when argsLen > 10. A single supplier made with create(false) stands
                // in for the per-argument array.
                EvalSlowPath1Data s2_ = super.insert(new EvalSlowPath1Data());
                s2_.slowPathCallNode = s2_.insertAccessor((CallInfoEvalRootNode.SlowPathDirectCallerNode) (new CallInfoEvalRootNode.SlowPathDirectCallerNode()));
                s2_.plLib = s2_.insertAccessor((RPairListLibrary) (PAIR_LIST_LIBRARY.createDispatched(1)));
                s2_.promiseHelper = s2_.insertAccessor((PromiseHelperNode) (new PromiseHelperNode()));
                s2_.argValSupplierNode = s2_.insertAccessor((ArgValueSupplierNode) (ArgValueSupplierNodeGen.create(false)));
                slowPath1Cache = s2_;
                excludeBits = excludeBits | 0b1 /* add-excluded evalFastPath(VirtualFrame, CallInfo, RCaller, RPairList, ...) */;
                this.excludeBits = excludeBits;
                fastPathCache = null;
                stateBits = (stateBits & 0xfffffffe /* remove-active evalFastPath(VirtualFrame, CallInfo, RCaller, RPairList, ValueProfile, CachedCallInfo, FastPathDirectCallerNode, RPairListLibrary, ArgValueSupplierNode[], GetVisibilityNode, SetVisibilityNode, PromiseHelperNode) */) | 0b100 /* add-active evalSlowPath(VirtualFrame, CallInfo, RCaller, RPairList, SlowPathDirectCallerNode, RPairListLibrary, PromiseHelperNode, ArgValueSupplierNode) */;
                this.stateBits = stateBits;
                lock.unlock();
                hasLock = false;
                return evalSlowPath(frameValue, callInfoValue, parentCallerValue, quotedCallValue, s2_.slowPathCallNode, s2_.plLib, s2_.promiseHelper, s2_.argValSupplierNode);
            } finally {
                // Runs only if the node already had a state or an exclude bit before this call. If
                // this call changed the node, the runtime is told about the new polymorphism,
                // which it may use when deciding whether to split the call target.
                if (s0_state_ != 0 || s0_exclude_ != 0) {
                    this.checkForPolymorphicSpecialize(s0_state_, s0_exclude_, s0_cache_count_);
                }
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * A change counts if the state bits differ, the exclude bits differ or the list grew. For
         * example, state 0b1 with one entry that gains a second entry keeps the same bits, but the
         * count goes from 1 to 2, so it is reported.
         */
        private void checkForPolymorphicSpecialize(int s0_state_, int s0_exclude_, int s0_cache_count_) {
            int newState__ = this.stateBits;
            int newExclude__ = this.excludeBits;
            boolean found__ = (s0_state_ ^ newState__) != 0 || (s0_exclude_ ^ newExclude__) != 0 || s0_cache_count_ < this.countCaches();
            if (found__) {
                this.reportPolymorphicSpecialize();
            }
        }

        /**
         * Walks the fast-path list and returns its length; it is 0 when the list is null.
         */
        private int countCaches() {
            int count_ = 0;
            EvalFastPathData cache__ = fastPathCache;
            while (cache__ != null) {
                count_++;
                cache__ = cache__.next;
            }
            return count_;
        }

        @Override
        public NodeCost getCost() {
            int stateBits = this.stateBits;
            if (stateBits == 0b0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((stateBits & (stateBits - 1)) == 0 /* is-single-active  */) {
                    if (fastPathCache == null || fastPathCache.next == null) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        public static Eval.CachedCallInfoEvalNode create() {
            return new CachedCallInfoEvalNodeGen();
        }

        @GeneratedBy(Eval.CachedCallInfoEvalNode.class)
        private static final class EvalFastPathData extends Node {

            @Child EvalFastPathData next;
            @Child CallInfoEvalRootNode.FastPathDirectCallerNode callNode;
            @Children ArgValueSupplierNode[] argValSupplierNodes;
            @Child RPairListLibrary plLib;
            @Child GetVisibilityNode getVisibilityNode;
            @Child SetVisibilityNode setVisibilityNode;
            @Child PromiseHelperNode promiseHelper;
            @CompilationFinal CallInfo.CachedCallInfo cachedCallInfo;
            @CompilationFinal ValueProfile otherInfoClassProfile;

            EvalFastPathData(EvalFastPathData next) {
                this.next = next;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            @SuppressWarnings("unchecked")
            <T extends Node> T[] insertAccessor(T[] nodeValue) {
                return super.insert(nodeValue);
            }

            @SuppressWarnings("unchecked")
            <T extends Node> T insertAccessor(T nodeValue) {
                return (T) super.insert(nodeValue);
            }
        }

        @GeneratedBy(Eval.CachedCallInfoEvalNode.class)
        private static final class EvalSlowPath0Data extends Node {

            @Child CallInfoEvalRootNode.SlowPathDirectCallerNode slowPathCallNode;
            @Child RPairListLibrary plLib;
            @Child PromiseHelperNode promiseHelper;
            @Children ArgValueSupplierNode[] argValSupplierNodes;

            EvalSlowPath0Data() {
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            @SuppressWarnings("unchecked")
            <T extends Node> T[] insertAccessor(T[] nodeValue) {
                return super.insert(nodeValue);
            }

            @SuppressWarnings("unchecked")
            <T extends Node> T insertAccessor(T nodeValue) {
                return (T) super.insert(nodeValue);
            }
        }

        @GeneratedBy(Eval.CachedCallInfoEvalNode.class)
        private static final class EvalSlowPath1Data extends Node {

            @Child CallInfoEvalRootNode.SlowPathDirectCallerNode slowPathCallNode;
            @Child RPairListLibrary plLib;
            @Child PromiseHelperNode promiseHelper;
            @Child ArgValueSupplierNode argValSupplierNode;

            EvalSlowPath1Data() {
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            @SuppressWarnings("unchecked")
            <T extends Node> T insertAccessor(T nodeValue) {
                return (T) super.insert(nodeValue);
            }
        }
    }
}
