/*
 * Provides self-specializing Truffle nodes for seven internal R builtins, each a subclass of the
 * matching HiddenInternalFunctions node that checks its arguments and dispatches to the inherited
 * specialization methods. Each node keeps an int state_ bitset: low bits record which
 * specializations are active, and higher bits record which implicit cast turned an argument into
 * an RStringVector or RIntVector. execute is the fast path that trusts this recorded state; on any
 * mismatch it deoptimizes and calls executeAndSpecialize, which re-examines the arguments, adds
 * bits and runs the chosen specialization. Nodes that cache a context reference, child node or
 * profile update their state under the node lock. Instances are obtained through each class's
 * static create method.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.r.nodes.function.call.CallRFunctionCachedNode;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.data.RExternalPtr;
import com.oracle.truffle.r.runtime.data.RFunction;
import com.oracle.truffle.r.runtime.data.RIntVector;
import com.oracle.truffle.r.runtime.data.RList;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RPairList;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.RTypes;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.nodes.attributes.SpecialAttributesFunctions;
import com.oracle.truffle.r.runtime.env.REnvironment;

import java.util.concurrent.locks.Lock;

/**
 * Holder for the node classes; it has no fields or methods of its own.
 */
@GeneratedBy(HiddenInternalFunctions.class)
public final class HiddenInternalFunctionsFactory {

    /**
     * Node with two mutually exclusive paths: a typed one when key converts to an RStringVector,
     * offset and compress are Integers and hook is an RFunction, and a fallback for every other
     * argument combination.
     */
    @GeneratedBy(HiddenInternalFunctions.LazyLoadDBinsertValue.class)
    public static final class LazyLoadDBinsertValueNodeGen extends HiddenInternalFunctions.LazyLoadDBinsertValue {

        /**
         * Bit 0 marks the typed path active, bit 1 the fallback, and bits 2-3 hold the implicit
         * cast index for key. The field is volatile; it is written under the lock in
         * executeAndSpecialize and read without it in execute.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_;

        /**
         * Filled on the first typed specialization and reused afterwards; it stays null if only
         * the fallback has run.
         */
        @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

        private LazyLoadDBinsertValueNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object valueValue, Object keyValue, Object offsetValue, Object compressValue, Object hookValue) {
            // Read once into a local so every check below sees one consistent snapshot of the
            // state.
            int state = state_;
            if ((state & 0b11) != 0 /* is-active typed or fallback lazyLoadDBinsertValue */) {
                // The key check reuses the cast index stored at bits 2-3, so the fast path only
                // accepts keys convertible by the cast chosen earlier; for example, state 0b1001
                // yields index 2.
                if ((state & 0b1) != 0 /* is-active typed lazyLoadDBinsertValue */ && RTypesGen.isImplicitRStringVector((state & 0b1100) >>> 2, keyValue)) {
                    RStringVector key__ = RTypesGen.asImplicitRStringVector((state & 0b1100) >>> 2, keyValue);
                    if (offsetValue instanceof Integer) {
                        int offset__ = (int) offsetValue;
                        if (compressValue instanceof Integer) {
                            int compress__ = (int) compressValue;
                            if (hookValue instanceof RFunction) {
                                RFunction hook__ = (RFunction) hookValue;
                                {
                                    TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference_;
                                    return lazyLoadDBinsertValue(frameValue, valueValue, key__, offset__, compress__, hook__, ctxRef__);
                                }
                            }
                        }
                    }
                }
                // fallbackGuard_ rejects exactly the argument mix the typed path accepts, so a
                // call reaches here only when some typed guard failed.
                if ((state & 0b10) != 0 /* is-active fallback lazyLoadDBinsertValue */ && fallbackGuard_(valueValue, keyValue, offsetValue, compressValue, hookValue)) {
                    return lazyLoadDBinsertValue(valueValue, keyValue, offsetValue, compressValue, hookValue);
                }
            }
            // Reaching here means the current state cannot handle these arguments, so compiled
            // code built on the old state is invalidated before the state changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, valueValue, keyValue, offsetValue, compressValue, hookValue);
        }

        /**
         * Picks the specialization for the given arguments under the node lock, records it in
         * state_ and runs it. The typed path is tried first; anything failing its checks enables
         * the fallback. Both paths can end up active together, which makes the node polymorphic.
         */
        private Object executeAndSpecialize(VirtualFrame frameValue, Object valueValue, Object keyValue, Object offsetValue, Object compressValue, Object hookValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_;
                TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                int key__cast0;
                // specializeImplicitRStringVector returns 0 when no implicit cast to RStringVector
                // applies; otherwise its non-zero index is stored in the state so execute can
                // repeat the same conversion.
                if ((key__cast0 = RTypesGen.specializeImplicitRStringVector(keyValue)) != 0) {
                    RStringVector key__ = RTypesGen.asImplicitRStringVector(key__cast0, keyValue);
                    if (offsetValue instanceof Integer) {
                        int offset__ = (int) offsetValue;
                        if (compressValue instanceof Integer) {
                            int compress__ = (int) compressValue;
                            if (hookValue instanceof RFunction) {
                                RFunction hook__ = (RFunction) hookValue;
                                // Looks up the context reference only the first time; later
                                // specializations reuse the cached field.
                                ctxRef__ = (truffleRLanguageContextReference_ == null ? (truffleRLanguageContextReference_ = super.lookupContextReference(TruffleRLanguage.class)) : truffleRLanguageContextReference_);
                                // Example: with cast index 2 and an empty state, 0 | 2 << 2 | 1
                                // gives 0b1001.
                                state = state | key__cast0 << 2 | 0b1 /* add-active typed lazyLoadDBinsertValue */;
                                state_ = state;
                                // The lock is released before the specialization runs, so the call
                                // itself is not serialized; clearing hasLock stops the finally
                                // block from unlocking a second time.
                                lock.unlock();
                                hasLock = false;
                                return lazyLoadDBinsertValue(frameValue, valueValue, key__, offset__, compress__, hook__, ctxRef__);
                            }
                        }
                    }
                }
                // Every argument combination not caught above goes to the fallback, so this method
                // never throws for unsupported types.
                state |= 0b10;
                state_ = state;
                lock.unlock();
                hasLock = false;
                return lazyLoadDBinsertValue(valueValue, keyValue, offsetValue, compressValue, hookValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            // Only bits 0-1 count as specializations; cast bits are masked out. x & (x - 1) is
            // zero exactly when at most one bit is set: 0b01 gives MONOMORPHIC, while 0b11 & 0b10
            // = 0b10 gives POLYMORPHIC.
            int state = state_;
            if ((state & 0b11) == 0b0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & 0b11 & (state & 0b11) - 1) == 0 /* is-single-active */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Returns false only when all four typed checks hold; the value argument is inspected by
         * neither path's guard.
         */
        private static boolean fallbackGuard_(Object valueValue, Object keyValue, Object offsetValue, Object compressValue, Object hookValue) {
            if (RTypesGen.isImplicitRStringVector(keyValue) && offsetValue instanceof Integer && compressValue instanceof Integer && hookValue instanceof RFunction) {
                return false;
            }
            return true;
        }

        /**
         * The constructor is private, so this factory is the only way to obtain the node.
         */
        public static HiddenInternalFunctions.LazyLoadDBinsertValue create() {
            return new LazyLoadDBinsertValueNodeGen();
        }

    }

    /**
     * Same typed-or-fallback layout as LazyLoadDBinsertValueNodeGen, for vars, envir and mode, but
     * without a lock or cached context reference.
     */
    @GeneratedBy(HiddenInternalFunctions.GetVarsFromFrame.class)
    public static final class GetVarsFromFrameNodeGen extends HiddenInternalFunctions.GetVarsFromFrame {

        /**
         * Bit 0 typed, bit 1 fallback, bits 2-3 the cast index for vars. Not volatile, and updated
         * without a lock, unlike the nodes that create cached fields.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private GetVarsFromFrameNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object varsValue, Object envirValue, Object modeValue) {
            int state = state_;
            if ((state & 0b11) != 0 /* is-active typed or fallback getVarsFromFrame */) {
                // The typed path needs vars convertible through the stored cast, envir an
                // REnvironment and mode a boxed Byte; an Integer mode falls through.
                if ((state & 0b1) != 0 /* is-active typed getVarsFromFrame */ && RTypesGen.isImplicitRStringVector((state & 0b1100) >>> 2, varsValue)) {
                    RStringVector vars__ = RTypesGen.asImplicitRStringVector((state & 0b1100) >>> 2, varsValue);
                    if (envirValue instanceof REnvironment) {
                        REnvironment envir__ = (REnvironment) envirValue;
                        if (modeValue instanceof Byte) {
                            byte mode__ = (byte) modeValue;
                            return getVarsFromFrame(frameValue, vars__, envir__, mode__);
                        }
                    }
                }
                // Reached only for argument mixes the typed guards would reject, because
                // fallbackGuard_ mirrors them.
                if ((state & 0b10) != 0 /* is-active fallback getVarsFromFrame */ && fallbackGuard_(varsValue, envirValue, modeValue)) {
                    return getVarsFromFrame(varsValue, envirValue, modeValue);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, varsValue, envirValue, modeValue);
        }

        /**
         * Chooses between the two paths with the same checks as execute, but using a freshly
         * computed cast index, then records the choice in state_ and runs it.
         */
        private RList executeAndSpecialize(VirtualFrame frameValue, Object varsValue, Object envirValue, Object modeValue) {
            int state = state_;
            int vars__cast0;
            if ((vars__cast0 = RTypesGen.specializeImplicitRStringVector(varsValue)) != 0) {
                RStringVector vars__ = RTypesGen.asImplicitRStringVector(vars__cast0, varsValue);
                if (envirValue instanceof REnvironment) {
                    REnvironment envir__ = (REnvironment) envirValue;
                    if (modeValue instanceof Byte) {
                        byte mode__ = (byte) modeValue;
                        // Example: with cast index 1, state becomes 1 << 2 | 1 = 0b101; execute
                        // later extracts (0b101 & 0b1100) >>> 2 = 1.
                        state = state | vars__cast0 << 2 | 0b1 /* add-active typed getVarsFromFrame */;
                        this.state_ = state;
                        return getVarsFromFrame(frameValue, vars__, envir__, mode__);
                    }
                }
            }
            // Any failed typed check activates the fallback; like the typed bit, it is only ever
            // added, never cleared.
            state |= 0b10;
            this.state_ = state;
            return getVarsFromFrame(varsValue, envirValue, modeValue);
        }

        @Override
        public NodeCost getCost() {
            // Same counting as the other nodes: bits 0-1 only, and a single set bit means
            // MONOMORPHIC.
            int state = state_;
            if ((state & 0b11) == 0b0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & 0b11 & (state & 0b11) - 1) == 0 /* is-single-active */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * True unless vars is string-convertible, envir an REnvironment and mode a Byte, so the
         * fallback never overlaps the typed path.
         */
        private static boolean fallbackGuard_(Object varsValue, Object envirValue, Object modeValue) {
            if (RTypesGen.isImplicitRStringVector(varsValue) && envirValue instanceof REnvironment && modeValue instanceof Byte) {
                return false;
            }
            return true;
        }

        public static HiddenInternalFunctions.GetVarsFromFrame create() {
            return new GetVarsFromFrameNodeGen();
        }

    }

    /**
     * Node with three specializations for info: RNull, an RExternalPtr that passes isDLLInfo, and
     * a catch-all for other values. The DLL info path needs a child node that sets the class
     * attribute, inserted when that path is first activated.
     */
    @GeneratedBy(HiddenInternalFunctions.GetRegisteredRoutines.class)
    public static final class GetRegisteredRoutinesNodeGen extends HiddenInternalFunctions.GetRegisteredRoutines {

        /**
         * Bit 0 is the RNull path, bit 1 the DLL info path and bit 2 the catch-all; there are no
         * cast bits, so the whole value is the active set.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_;

        /**
         * Null until the DLL info path is first specialized; it is added with insert so it becomes
         * a child of this node.
         */
        @Node.Child private SpecialAttributesFunctions.SetClassAttributeNode getRegisteredRoutines1_setClassAttrNode_;

        private GetRegisteredRoutinesNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object infoValue) {
            int state = state_;
            // The three checks run in the same order as specialization, so an input matching an
            // earlier path never reaches a later one.
            if ((state & 0b111) != 0 /* is-active any getRegisteredRoutines */) {
                if ((state & 0b1) != 0 /* is-active getRegisteredRoutines(RNull) */ && RTypes.isRNull(infoValue)) {
                    RNull info__ = RTypes.asRNull(infoValue);
                    return getRegisteredRoutines(info__);
                }
                if ((state & 0b10) != 0 /* is-active isDLLInfo() && getRegisteredRoutines(RExternalPtr, SetClassAttributeNode) */ && infoValue instanceof RExternalPtr) {
                    RExternalPtr info__ = (RExternalPtr) infoValue;
                    // isDLLInfo is re-evaluated on every call, so an RExternalPtr that fails it
                    // drops to the catch-all check below.
                    if (HiddenInternalFunctions.GetRegisteredRoutines.isDLLInfo(info__)) {
                        return getRegisteredRoutines(info__, getRegisteredRoutines1_setClassAttrNode_);
                    }
                }
                // The state is passed in because the catch-all's guard depends on whether the
                // RNull path is active.
                if ((state & 0b100) != 0 /* is-active getRegisteredRoutines(Object) */ && fallbackGuard_(state, infoValue)) {
                    return getRegisteredRoutines(infoValue);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(infoValue);
        }

        /**
         * Tries RNull, then DLL info pointers, then the catch-all, under the node lock because the
         * DLL info path creates and stores a child node. Each call adds exactly one bit.
         */
        private RList executeAndSpecialize(Object infoValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_;
                if (RTypes.isRNull(infoValue)) {
                    RNull info__ = RTypes.asRNull(infoValue);
                    state = state | 0b1 /* add-active getRegisteredRoutines(RNull) */;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return getRegisteredRoutines(info__);
                }
                if (infoValue instanceof RExternalPtr) {
                    RExternalPtr info__1 = (RExternalPtr) infoValue;
                    if (HiddenInternalFunctions.GetRegisteredRoutines.isDLLInfo(info__1)) {
                        // The child is stored before state_ is written, so bit 1 is set only once
                        // the field holds a node.
                        this.getRegisteredRoutines1_setClassAttrNode_ = super.insert(SpecialAttributesFunctions.SetClassAttributeNode.create());
                        state = state | 0b10 /* add-active isDLLInfo() && getRegisteredRoutines(RExternalPtr, SetClassAttributeNode) */;
                        state_ = state;
                        lock.unlock();
                        hasLock = false;
                        return getRegisteredRoutines(info__1, getRegisteredRoutines1_setClassAttrNode_);
                    }
                }
                // Everything that is neither RNull nor a DLL info pointer, such as any other
                // RExternalPtr, lands here.
                state |= 0b100;
                state_ = state;
                lock.unlock();
                hasLock = false;
                return getRegisteredRoutines(infoValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            // Unlike the other nodes the whole state is tested, since it holds only the three
            // specialization bits; for example 0b101 & 0b100 = 0b100 is non-zero, so POLYMORPHIC.
            if (state == 0b0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & state - 1) == 0 /* is-single-active */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Returns false for DLL info pointers regardless of state, and for RNull only while the
         * RNull path is inactive; all other values are accepted. execute checks the RNull path
         * first, so while it is active an RNull never reaches this guard.
         */
        private static boolean fallbackGuard_(int state, Object infoValue) {
            if ((state & 0b1) == 0 && RTypes.isRNull(infoValue)) {
                return false;
            }
            if (infoValue instanceof RExternalPtr) {
                RExternalPtr info__ = (RExternalPtr) infoValue;
                if (HiddenInternalFunctions.GetRegisteredRoutines.isDLLInfo(info__)) {
                    return false;
                }
            }
            return true;
        }

        public static HiddenInternalFunctions.GetRegisteredRoutines create() {
            return new GetRegisteredRoutinesNodeGen();
        }

    }

    /**
     * Single-specialization node: key must convert to an RIntVector, file to an RStringVector,
     * compressed must be an Integer and hook an RFunction. There is no fallback, so any other
     * argument mix raises UnsupportedSpecializationException.
     */
    @GeneratedBy(HiddenInternalFunctions.LazyLoadDBFetch.class)
    public static final class LazyLoadDBFetchNodeGen extends HiddenInternalFunctions.LazyLoadDBFetch {

        /**
         * Bit 0 marks the specialization active, bits 1-2 the key cast index and bits 3-4 the file
         * cast index.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_;

        @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

        /**
         * callCache_ and isPromiseProfile_ are created together during specialization and passed
         * to lazyLoadDBFetch on each call.
         */
        @Node.Child private CallRFunctionCachedNode callCache_;
        @CompilerDirectives.CompilationFinal private ConditionProfile isPromiseProfile_;

        private LazyLoadDBFetchNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object keyValue, Object fileValue, Object compressedValue, Object hookValue) {
            int state = state_;
            // Both key and file are checked against the casts recorded at specialization; a value
            // needing a different cast goes to executeAndSpecialize.
            if ((state & 0b1) != 0 /* is-active lazyLoadDBFetch */ && RTypesGen.isImplicitRIntVector((state & 0b110) >>> 1, keyValue)) {
                RIntVector key__ = RTypesGen.asImplicitRIntVector((state & 0b110) >>> 1, keyValue);
                if (RTypesGen.isImplicitRStringVector((state & 0b11000) >>> 3, fileValue)) {
                    RStringVector file__ = RTypesGen.asImplicitRStringVector((state & 0b11000) >>> 3, fileValue);
                    if (compressedValue instanceof Integer) {
                        int compressed__ = (int) compressedValue;
                        if (hookValue instanceof RFunction) {
                            RFunction hook__ = (RFunction) hookValue;
                            {
                                CallRFunctionCachedNode callHook__ = callCache_;
                                ConditionProfile isPromise__ = isPromiseProfile_;
                                TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference_;
                                return lazyLoadDBFetch(frameValue, key__, file__, compressed__, hook__, callHook__, isPromise__, ctxRef__);
                            }
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, keyValue, fileValue, compressedValue, hookValue);
        }

        /**
         * Under the node lock, converts the arguments, creates the call node, profile and context
         * reference, stores both cast indices in state_ and runs the fetch. If any check fails it
         * throws, and the finally block releases the lock.
         */
        private Object executeAndSpecialize(VirtualFrame frameValue, Object keyValue, Object fileValue, Object compressedValue, Object hookValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_;
                CallRFunctionCachedNode callHook__ = null;
                ConditionProfile isPromise__ = null;
                TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                int key__cast0;
                if ((key__cast0 = RTypesGen.specializeImplicitRIntVector(keyValue)) != 0) {
                    RIntVector key__ = RTypesGen.asImplicitRIntVector(key__cast0, keyValue);
                    int file__cast1;
                    if ((file__cast1 = RTypesGen.specializeImplicitRStringVector(fileValue)) != 0) {
                        RStringVector file__ = RTypesGen.asImplicitRStringVector(file__cast1, fileValue);
                        if (compressedValue instanceof Integer) {
                            int compressed__ = (int) compressedValue;
                            if (hookValue instanceof RFunction) {
                                RFunction hook__ = (RFunction) hookValue;
                                // The call node is created with the argument 2 and inserted so it
                                // is adopted as a child; the same instance is passed to the call
                                // below.
                                callHook__ = callCache_ = super.insert(CallRFunctionCachedNode.create(2));
                                // A binary profile records which of the two outcomes of its
                                // condition has been seen inside lazyLoadDBFetch.
                                isPromise__ = isPromiseProfile_ = ConditionProfile.createBinaryProfile();
                                ctxRef__ = (truffleRLanguageContextReference_ == null ? (truffleRLanguageContextReference_ = super.lookupContextReference(TruffleRLanguage.class)) : truffleRLanguageContextReference_);
                                // Example: key cast 1 and file cast 2 give 1 << 1 | 2 << 3 | 1 =
                                // 0b10011; execute reads (0b10011 & 0b110) >>> 1 = 1 and (0b10011
                                // & 0b11000) >>> 3 = 2.
                                state = state | key__cast0 << 1 | file__cast1 << 3 | 0b1 /* add-active lazyLoadDBFetch */;
                                state_ = state;
                                lock.unlock();
                                hasLock = false;
                                return lazyLoadDBFetch(frameValue, key__, file__, compressed__, hook__, callHook__, isPromise__, ctxRef__);
                            }
                        }
                    }
                }
                // The Node array has one null entry per argument, matching the four values passed
                // after it.
                throw new UnsupportedSpecializationException(this, new Node[]{null, null, null, null}, keyValue, fileValue, compressedValue, hookValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            // Only one specialization exists, so the node is either uninitialized or monomorphic.
            int state = state_;
            if ((state & 0b1) == 0b0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        public static HiddenInternalFunctions.LazyLoadDBFetch create() {
            return new LazyLoadDBFetchNodeGen();
        }

    }

    /**
     * Single-specialization node for a file argument that must convert to an RStringVector; other
     * values raise UnsupportedSpecializationException.
     */
    @GeneratedBy(HiddenInternalFunctions.LazyLoadDBFlush.class)
    public static final class LazyLoadDBFlushNodeGen extends HiddenInternalFunctions.LazyLoadDBFlush {

        /**
         * Bit 0 marks the specialization active and bits 1-2 hold the file cast index; no lock is
         * used, since nothing besides this int is cached.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private LazyLoadDBFlushNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object fileValue) {
            int state = state_;
            // The stored cast index must still apply to the current file value; otherwise
            // execution falls to the else branch.
            if ((state & 0b1) != 0 /* is-active doLazyLoadDBFlush(RStringVector) */ && RTypesGen.isImplicitRStringVector((state & 0b110) >>> 1, fileValue)) {
                RStringVector file__ = RTypesGen.asImplicitRStringVector((state & 0b110) >>> 1, fileValue);
                return doLazyLoadDBFlush(file__);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(fileValue);
            }
        }

        /**
         * A value with no implicit RStringVector cast throws instead of activating anything,
         * leaving state_ unchanged.
         */
        private RNull executeAndSpecialize(Object fileValue) {
            int state = state_;
            RStringVector file__;
            int file__cast1;
            if ((file__cast1 = RTypesGen.specializeImplicitRStringVector(fileValue)) != 0) {
                file__ = RTypesGen.asImplicitRStringVector(file__cast1, fileValue);
                // Example: cast index 3 gives 3 << 1 | 1 = 0b111.
                state = state | file__cast1 << 1 | 1 /* add-active doLazyLoadDBFlush(RStringVector) */;
                state_ = state;
                return doLazyLoadDBFlush(file__);
            } else {
                throw new UnsupportedSpecializationException(this, new Node[]{null}, fileValue);
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state & 0b1) == 0b0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        public static HiddenInternalFunctions.LazyLoadDBFlush create() {
            return new LazyLoadDBFlushNodeGen();
        }

    }

    /**
     * Single-specialization node requiring two REnvironments and two string-convertible vectors;
     * names and exports each keep their own cast index.
     */
    @GeneratedBy(HiddenInternalFunctions.ImportIntoEnv.class)
    public static final class ImportIntoEnvNodeGen extends HiddenInternalFunctions.ImportIntoEnv {

        /**
         * Bit 0 marks the specialization active, bits 1-2 hold the cast index for names and bits
         * 3-4 the cast index for exports.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private ImportIntoEnvNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object toValue, Object namesValue, Object fromValue, Object exportsValue) {
            int state = state_;
            // Checks run in argument order (to, names, from, exports), and the first failure sends
            // the call to executeAndSpecialize.
            if ((state & 0b1) != 0 /* is-active importIntoEnv(REnvironment, RStringVector, REnvironment, RStringVector) */ && toValue instanceof REnvironment) {
                REnvironment to__ = (REnvironment) toValue;
                if (RTypesGen.isImplicitRStringVector((state & 0b110) >>> 1, namesValue)) {
                    RStringVector names__ = RTypesGen.asImplicitRStringVector((state & 0b110) >>> 1, namesValue);
                    if (fromValue instanceof REnvironment) {
                        REnvironment from__ = (REnvironment) fromValue;
                        if (RTypesGen.isImplicitRStringVector((state & 0b11000) >>> 3, exportsValue)) {
                            RStringVector exports__ = RTypesGen.asImplicitRStringVector((state & 0b11000) >>> 3, exportsValue);
                            return importIntoEnv(to__, names__, from__, exports__);
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(toValue, namesValue, fromValue, exportsValue);
        }

        /**
         * Repeats the checks with fresh cast indices, records them and runs importIntoEnv; if
         * nothing matches it throws with all four arguments attached.
         */
        private RNull executeAndSpecialize(Object toValue, Object namesValue, Object fromValue, Object exportsValue) {
            int state = state_;
            int names__cast1;
            if (toValue instanceof REnvironment) {
                REnvironment to__ = (REnvironment) toValue;
                if ((names__cast1 = RTypesGen.specializeImplicitRStringVector(namesValue)) != 0) {
                    RStringVector names__ = RTypesGen.asImplicitRStringVector(names__cast1, namesValue);
                    int exports__cast3;
                    if (fromValue instanceof REnvironment) {
                        REnvironment from__ = (REnvironment) fromValue;
                        if ((exports__cast3 = RTypesGen.specializeImplicitRStringVector(exportsValue)) != 0) {
                            RStringVector exports__ = RTypesGen.asImplicitRStringVector(exports__cast3, exportsValue);
                            // Example: names cast 1 and exports cast 1 give 1 << 1 | 1 << 3 | 1 =
                            // 0b1011.
                            state = state | names__cast1 << 1 | exports__cast3 << 3 | 1 /* add-active importIntoEnv(REnvironment, RStringVector, REnvironment, RStringVector) */;
                            state_ = state;
                            return importIntoEnv(to__, names__, from__, exports__);
                        }
                    }
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[]{null, null, null, null}, toValue, namesValue, fromValue, exportsValue);
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state & 0b1) == 0b0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        public static HiddenInternalFunctions.ImportIntoEnv create() {
            return new ImportIntoEnvNodeGen();
        }

    }

    /**
     * Single-specialization node: names must convert to an RStringVector, values must be an RList,
     * expr an RPairList that is a language object, and both environments REnvironments.
     */
    @GeneratedBy(HiddenInternalFunctions.MakeLazy.class)
    public static final class MakeLazyNodeGen extends HiddenInternalFunctions.MakeLazy {

        /**
         * Bit 0 marks the specialization active and bits 1-2 hold the cast index for names.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private MakeLazyNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object namesValue, Object valuesValue, Object exprValue, Object envirValue, Object evalEnvValue) {
            int state = state_;
            if ((state & 0b1) != 0 /* is-active doMakeLazy(RStringVector, RList, RPairList, REnvironment, REnvironment) */ && RTypesGen.isImplicitRStringVector((state & 0b110) >>> 1, namesValue)) {
                RStringVector names__ = RTypesGen.asImplicitRStringVector((state & 0b110) >>> 1, namesValue);
                if (valuesValue instanceof RList) {
                    RList values__ = (RList) valuesValue;
                    if (exprValue instanceof RPairList) {
                        RPairList expr__ = (RPairList) exprValue;
                        if (envirValue instanceof REnvironment) {
                            REnvironment envir__ = (REnvironment) envirValue;
                            if (evalEnvValue instanceof REnvironment) {
                                REnvironment evalEnv__ = (REnvironment) evalEnvValue;
                                // A pairlist that is not a language object fails here even though
                                // its type matched, and goes to executeAndSpecialize, which throws
                                // for it.
                                if (expr__.isLanguage()) {
                                    return doMakeLazy(names__, values__, expr__, envir__, evalEnv__);
                                }
                            }
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(namesValue, valuesValue, exprValue, envirValue, evalEnvValue);
        }

        /**
         * Applies the same type and isLanguage checks; only when all pass is the specialization
         * recorded and doMakeLazy run, otherwise the exception lists all five arguments.
         */
        private RNull executeAndSpecialize(Object namesValue, Object valuesValue, Object exprValue, Object envirValue, Object evalEnvValue) {
            int state = state_;
            int names__cast1;
            if ((names__cast1 = RTypesGen.specializeImplicitRStringVector(namesValue)) != 0) {
                RStringVector names__ = RTypesGen.asImplicitRStringVector(names__cast1, namesValue);
                if (valuesValue instanceof RList) {
                    RList values__ = (RList) valuesValue;
                    if (exprValue instanceof RPairList) {
                        RPairList expr__ = (RPairList) exprValue;
                        if (envirValue instanceof REnvironment) {
                            REnvironment envir__ = (REnvironment) envirValue;
                            if (evalEnvValue instanceof REnvironment) {
                                REnvironment evalEnv__ = (REnvironment) evalEnvValue;
                                if (expr__.isLanguage()) {
                                    state = state | names__cast1 << 1 | 1 /* add-active doMakeLazy(RStringVector, RList, RPairList, REnvironment, REnvironment) */;
                                    state_ = state;
                                    return doMakeLazy(names__, values__, expr__, envir__, evalEnv__);
                                }
                            }
                        }
                    }
                }
            }
            // Reached for any failed check, including an RPairList whose isLanguage is false.
            throw new UnsupportedSpecializationException(this, new Node[]{null, null, null, null, null}, namesValue, valuesValue, exprValue, envirValue, evalEnvValue);
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            // Only one specialization exists, so bit 0 alone decides between UNINITIALIZED and
            // MONOMORPHIC.
            if ((state & 0b1) == 0b0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        public static HiddenInternalFunctions.MakeLazy create() {
            return new MakeLazyNodeGen();
        }

    }
}
