/*
 * Wraps four R load and save builtins in self-specializing nodes that record, in an int of state
 * bits, which argument-type combinations have been seen. execute takes the fast path only when a
 * bit is set and the arguments match that combination's types. Otherwise it invalidates compiled
 * code, and executeAndSpecialize checks the types, sets the bit and calls the builtin method, or
 * throws UnsupportedSpecializationException. The Load and SaveToConn nodes also cache a context
 * reference or promise-helper children, storing them under the node lock before the state bits.
 * getCost maps the bits to UNINITIALIZED, MONOMORPHIC or POLYMORPHIC.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.TruffleLanguage.ContextReference;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.nodes.function.PromiseHelperNode;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.data.RList;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.RTypes;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.env.REnvironment;

import java.util.concurrent.locks.Lock;

/**
 * Holds one node class per builtin; each is built only through its static create method, since the
 * constructors are private.
 */
@GeneratedBy(LoadSaveFunctions.class)
public final class LoadSaveFunctionsFactory {

    /**
     * Node for a three-argument load taking an int, an REnvironment and a boolean; it has one
     * specialization, so bit 0b1 alone is its state.
     */
    @GeneratedBy(LoadSaveFunctions.LoadFromConn2.class)
    public static final class LoadFromConn2NodeGen extends LoadSaveFunctions.LoadFromConn2 {

        /**
         * Zero until the first successful call; marked CompilationFinal so compiled code treats
         * the value as constant and must be invalidated when it changes.
         */
        @CompilationFinal private int stateBits;

        private LoadFromConn2NodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object arg0Value, Object arg1Value, Object arg2Value) {
            int stateBits_ = this.stateBits;
            // The state check comes first so an uninitialized node never takes this path; values
            // of other types fall through to respecialization even after the bit is set.
            if (stateBits_ != 0 /* is-active load(int, REnvironment, boolean) */ && arg0Value instanceof Integer) {
                int arg0Value_ = (int) arg0Value;
                if (arg1Value instanceof REnvironment) {
                    REnvironment arg1Value_ = (REnvironment) arg1Value;
                    if (arg2Value instanceof Boolean) {
                        boolean arg2Value_ = (boolean) arg2Value;
                        return this.load(arg0Value_, arg1Value_, arg2Value_);
                    }
                }
            }
            // Any miss discards compiled code before the state is changed, so no compiled version
            // keeps running on a stale stateBits value.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value, arg2Value);
        }

        /**
         * Rechecks the same types as the fast path; a repeat miss with the bit already set still
         * ends in the exception below, since this node has no other specialization.
         */
        private RStringVector executeAndSpecialize(Object arg0Value, Object arg1Value, Object arg2Value) {
            int stateBits_ = this.stateBits;
            if (arg0Value instanceof Integer) {
                int arg0Value_ = (int) arg0Value;
                if (arg1Value instanceof REnvironment) {
                    REnvironment arg1Value_ = (REnvironment) arg1Value;
                    if (arg2Value instanceof Boolean) {
                        boolean arg2Value_ = (boolean) arg2Value;
                        // The bit is set before load is called, so if load throws the node still
                        // counts as specialized.
                        this.stateBits = stateBits_ = stateBits_ | 0b1 /* add-active load(int, REnvironment, boolean) */;
                        return this.load(arg0Value_, arg1Value_, arg2Value_);
                    }
                }
            }
            // The null entries stand for the absent child nodes of each argument position; the
            // actual values go into the exception for reporting.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, arg0Value, arg1Value, arg2Value);
        }

        @Override
        public NodeCost getCost() {
            int stateBits_ = this.stateBits;
            if (stateBits_ == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static LoadSaveFunctions.LoadFromConn2 create() {
            return new LoadFromConn2NodeGen();
        }
    }

    /**
     * Same scheme with a single int argument, returning an RList from load(int).
     */
    @GeneratedBy(LoadSaveFunctions.LoadInfoFromConn2.class)
    public static final class LoadInfoFromConn2NodeGen extends LoadSaveFunctions.LoadInfoFromConn2 {

        @CompilationFinal private int stateBits;

        private LoadInfoFromConn2NodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object arg0Value) {
            int stateBits_ = this.stateBits;
            if (stateBits_ != 0 /* is-active load(int) */ && arg0Value instanceof Integer) {
                int arg0Value_ = (int) arg0Value;
                return this.load(arg0Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value);
        }

        private RList executeAndSpecialize(Object arg0Value) {
            int stateBits_ = this.stateBits;
            if (arg0Value instanceof Integer) {
                int arg0Value_ = (int) arg0Value;
                this.stateBits = stateBits_ = stateBits_ | 0b1 /* add-active load(int) */;
                return this.load(arg0Value_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null}, arg0Value);
        }

        @Override
        public NodeCost getCost() {
            int stateBits_ = this.stateBits;
            if (stateBits_ == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static LoadSaveFunctions.LoadInfoFromConn2 create() {
            return new LoadInfoFromConn2NodeGen();
        }
    }

    /**
     * Node for load with a String and an REnvironment; besides the state bit it caches the
     * language's context reference, which load receives as a third argument.
     */
    @GeneratedBy(LoadSaveFunctions.Load.class)
    public static final class LoadNodeGen extends LoadSaveFunctions.Load {

        /**
         * volatile here because executeAndSpecialize writes it under a lock while other threads
         * may read it in execute without one.
         */
        @CompilationFinal private volatile int stateBits;
        @CompilationFinal private ContextReference<RContext> truffleRLanguageContextReference_;

        private LoadNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object arg0Value, Object arg1Value) {
            int stateBits_ = this.stateBits;
            if (stateBits_ != 0 /* is-active load(String, REnvironment, ContextReference<RContext>) */ && arg0Value instanceof String) {
                String arg0Value_ = (String) arg0Value;
                if (arg1Value instanceof REnvironment) {
                    REnvironment arg1Value_ = (REnvironment) arg1Value;
                    // Non-null here: executeAndSpecialize stores the reference before the volatile
                    // write of stateBits, so a thread that reads the bit as set also sees the
                    // reference.
                    ContextReference<RContext> ctxRef = this.truffleRLanguageContextReference_;
                    return this.load(arg0Value_, arg1Value_, ctxRef);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value);
        }

        private RStringVector executeAndSpecialize(Object arg0Value, Object arg1Value) {
            // The lock serializes changes to the cached reference and state bits among threads
            // that miss the fast path at the same time.
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int stateBits_ = this.stateBits;
                ContextReference<RContext> ctxRef = null;
                if (arg0Value instanceof String) {
                    String arg0Value_ = (String) arg0Value;
                    if (arg1Value instanceof REnvironment) {
                        REnvironment arg1Value_ = (REnvironment) arg1Value;
                        ctxRef = this.truffleRLanguageContextReference_;
                        // Looked up only on the first pass; later respecializations keep the same
                        // reference.
                        if (ctxRef == null) {
                            this.truffleRLanguageContextReference_ = ctxRef = super.lookupContextReference(TruffleRLanguage.class);
                        }
                        this.stateBits = stateBits_ = stateBits_ | 0b1 /* add-active load(String, REnvironment, ContextReference<RContext>) */;
                        // Released before calling load so the builtin runs without holding the
                        // node lock; hasLock tells the finally block not to unlock a second time.
                        lock.unlock();
                        hasLock = false;
                        return this.load(arg0Value_, arg1Value_, ctxRef);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, arg0Value, arg1Value);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int stateBits_ = this.stateBits;
            if (stateBits_ == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static LoadSaveFunctions.Load create() {
            return new LoadNodeGen();
        }
    }

    /**
     * Node for saving to a connection with six arguments and two specializations split on the
     * fourth: RNull (bit 0b1) or int (bit 0b10). Bits 0b1100 hold the cache type code for
     * converting the first argument to an RStringVector, and each specialization owns its own
     * PromiseHelperNode child.
     */
    @GeneratedBy(LoadSaveFunctions.SaveToConn.class)
    public static final class SaveToConnNodeGen extends LoadSaveFunctions.SaveToConn {

        @CompilationFinal private volatile int stateBits;
        /**
         * Child used only by the RNull specialization, inserted when that specialization is
         * activated.
         */
        @Node.Child private PromiseHelperNode saveToConnPromiseHelper0;
        @Node.Child private PromiseHelperNode saveToConnPromiseHelper1;

        private SaveToConnNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value, Object arg4Value, Object arg5Value) {
            int state_0 = this.stateBits;
            // Either specialization bit enables the fast path; the stored cache type, shifted down
            // by two, tells isImplicitRStringVector which conversion of the first argument to
            // accept.
            if ((state_0 & 0b11) != 0 && RTypesGen.isImplicitRStringVector((state_0 & 0b1100) >>> 2, arg0Value)) {
                RStringVector arg0Value_ = RTypesGen.asImplicitRStringVector((state_0 & 0b1100) >>> 2, arg0Value);
                if (arg1Value instanceof Integer) {
                    int arg1Value_ = (int) arg1Value;
                    if (arg2Value instanceof Boolean) {
                        boolean arg2Value_ = (boolean) arg2Value;
                        // The fourth argument is checked last because it selects between the two
                        // specializations below; all the others must match for either one.
                        if (arg4Value instanceof REnvironment) {
                            REnvironment arg4Value_ = (REnvironment) arg4Value;
                            if (arg5Value instanceof Boolean) {
                                boolean arg5Value_ = (boolean) arg5Value;
                                // RNull is tried before int, so an RNull fourth argument always
                                // goes to saveToConnPromiseHelper0.
                                if ((state_0 & 0b1) != 0 && RTypes.isRNull(arg3Value)) {
                                    RNull arg3Value_ = RTypes.asRNull(arg3Value);
                                    return this.saveToConn(frameValue, arg0Value_, arg1Value_, arg2Value_, arg3Value_, arg4Value_, arg5Value_, this.saveToConnPromiseHelper0);
                                }
                                if ((state_0 & 0b10) != 0 && arg3Value instanceof Integer) {
                                    int arg3Value_ = (int) arg3Value;
                                    return this.saveToConn(frameValue, arg0Value_, arg1Value_, arg2Value_, arg3Value_, arg4Value_, arg5Value_, this.saveToConnPromiseHelper1);
                                }
                            }
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, arg5Value);
        }

        private Object executeAndSpecialize(VirtualFrame frameValue, Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value, Object arg4Value, Object arg5Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state_0 = this.stateBits;
                int arg0CacheType;
                // A zero result means the first argument has no conversion to RStringVector, and
                // the call ends in the exception.
                if ((arg0CacheType = RTypesGen.specializeImplicitRStringVector(arg0Value)) != 0) {
                    RStringVector arg0Value_ = RTypesGen.asImplicitRStringVector(arg0CacheType, arg0Value);
                    if (arg1Value instanceof Integer) {
                        int arg1Value_ = (int) arg1Value;
                        if (arg2Value instanceof Boolean) {
                            boolean arg2Value_ = (boolean) arg2Value;
                            if (arg4Value instanceof REnvironment) {
                                REnvironment arg4Value_ = (REnvironment) arg4Value;
                                if (arg5Value instanceof Boolean) {
                                    boolean arg5Value_ = (boolean) arg5Value;
                                    if (RTypes.isRNull(arg3Value)) {
                                        RNull arg3Value_ = RTypes.asRNull(arg3Value);
                                        // The child is inserted and stored before stateBits is
                                        // written, so a fast-path reader that sees the bit also
                                        // finds the helper set.
                                        this.saveToConnPromiseHelper0 = this.insert(new PromiseHelperNode());
                                        // Packs the cache type above the two specialization bits;
                                        // for a cache type of 1 the state becomes 0b101, and
                                        // execute recovers (0b101 & 0b1100) >>> 2 = 1.
                                        this.stateBits = state_0 = state_0 | arg0CacheType << 2 | 0b1;
                                        lock.unlock();
                                        hasLock = false;
                                        return this.saveToConn(frameValue, arg0Value_, arg1Value_, arg2Value_, arg3Value_, arg4Value_, arg5Value_, this.saveToConnPromiseHelper0);
                                    }
                                    if (arg3Value instanceof Integer) {
                                        int arg3Value_ = (int) arg3Value;
                                        // Each pass through this branch inserts a new helper node
                                        // into this field.
                                        this.saveToConnPromiseHelper1 = this.insert(new PromiseHelperNode());
                                        this.stateBits = state_0 = state_0 | arg0CacheType << 2 | 0b10;
                                        lock.unlock();
                                        hasLock = false;
                                        return this.saveToConn(frameValue, arg0Value_, arg1Value_, arg2Value_, arg3Value_, arg4Value_, arg5Value_, this.saveToConnPromiseHelper1);
                                    }
                                }
                            }
                        }
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null, null, null}, arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, arg5Value);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state_0 = this.stateBits;
            if ((state_0 & 0b11) == 0 /* is-not-active */) {
                return NodeCost.UNINITIALIZED;
            } else {
                // x & (x - 1) clears the lowest set bit, so it is zero only when exactly one bit
                // is set: 0b10 gives 0b10 & 0b01 = 0, MONOMORPHIC; 0b11 gives 0b11 & 0b10 = 0b10,
                // POLYMORPHIC.
                if ((state_0 & 0b11 & ((state_0 & 0b11) - 1)) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        public static LoadSaveFunctions.SaveToConn create() {
            return new SaveToConnNodeGen();
        }
    }

}
