/*
 * Holds the nodes for the R debugging builtins. Each node checks its argument types on every call
 * and passes matching values to the handler method it inherits. Each node has a state_ bit field,
 * marked compilation-final, that records which argument-type case has been seen. While that field
 * is zero, or the arguments fit no recorded case, execute leaves compiled code and calls
 * executeAndSpecialize, which sets the bit and runs the handler or throws
 * UnsupportedSpecializationException. getCost reads the same bits, and the breakpoint node also
 * caches a context reference and changes its state under a lock.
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
import com.oracle.truffle.r.nodes.builtin.base.DebugFunctions.Debug;
import com.oracle.truffle.r.nodes.builtin.base.DebugFunctions.DebugOnce;
import com.oracle.truffle.r.nodes.builtin.base.DebugFunctions.FastRSetBreakpoint;
import com.oracle.truffle.r.nodes.builtin.base.DebugFunctions.IsDebugged;
import com.oracle.truffle.r.nodes.builtin.base.DebugFunctions.UnDebug;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.data.RFunction;
import com.oracle.truffle.r.runtime.data.RMissing;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RTypesGen;

import java.util.concurrent.locks.Lock;

// Checkstyle: stop
@GeneratedBy(DebugFunctions.class)
public final class DebugFunctionsFactory {

    /**
     * Accepts only an RFunction as the first argument; the other two reach debug without any type
     * check.
     */
    @GeneratedBy(Debug.class)
    public static final class DebugNodeGen extends Debug {

        /**
         * Zero until the first call with an RFunction, then bit 0 marks that case as active; the
         * code here only ORs bits into it, so it never returns to zero.
         */
        @CompilationFinal private int state_;

        private DebugNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object arg0Value, Object arg1Value, Object arg2Value) {
            int state = state_;
            // Both the recorded state and the actual argument type must match. After
            // specialization, a non-RFunction argument still reaches the slow path, which then
            // throws.
            if (state != 0 && arg0Value instanceof RFunction) {
                RFunction arg0Value_ = (RFunction) arg0Value;
                return debug(arg0Value_, arg1Value, arg2Value);
            }
            // Compiled code built on the assumption that state_ is fixed is discarded before the
            // slow path is able to change it.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value, arg2Value);
        }

        private RNull executeAndSpecialize(Object arg0Value, Object arg1Value, Object arg2Value) {
            int state = state_;
            if (arg0Value instanceof RFunction) {
                RFunction arg0Value_ = (RFunction) arg0Value;
                // The bit is stored before debug runs, so later calls take the fast path even if
                // this call throws.
                state_ = state = state | 0b1;
                return debug(arg0Value_, arg1Value, arg2Value);
            }
            // There is one null entry per argument because the node has no child nodes for them;
            // the rejected values go into the exception.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, new Object[] {arg0Value, arg1Value, arg2Value});
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            // With only one possible case, any nonzero state counts as monomorphic.
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        /**
         * The constructor is private, so instances come only from this factory method.
         */
        public static Debug create() {
            return new DebugNodeGen();
        }

    }

    /**
     * Same scheme as DebugNodeGen, dispatching to debugonce with an RFunction first argument.
     */
    @GeneratedBy(DebugOnce.class)
    public static final class DebugOnceNodeGen extends DebugOnce {

        @CompilationFinal private int state_;

        private DebugOnceNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object arg0Value, Object arg1Value, Object arg2Value) {
            int state = state_;
            if (state != 0 && arg0Value instanceof RFunction) {
                RFunction arg0Value_ = (RFunction) arg0Value;
                return debugonce(arg0Value_, arg1Value, arg2Value);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value, arg2Value);
        }

        private RNull executeAndSpecialize(Object arg0Value, Object arg1Value, Object arg2Value) {
            int state = state_;
            if (arg0Value instanceof RFunction) {
                RFunction arg0Value_ = (RFunction) arg0Value;
                // Records the case before the handler runs, as the debug node does.
                state_ = state = state | 0b1;
                return debugonce(arg0Value_, arg1Value, arg2Value);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, new Object[] {arg0Value, arg1Value, arg2Value});
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        public static DebugOnce create() {
            return new DebugOnceNodeGen();
        }

    }

    /**
     * A one-argument node that needs an RFunction and calls undebug.
     */
    @GeneratedBy(UnDebug.class)
    public static final class UnDebugNodeGen extends UnDebug {

        @CompilationFinal private int state_;

        private UnDebugNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object arg0Value) {
            int state = state_;
            if (state != 0 && arg0Value instanceof RFunction) {
                RFunction arg0Value_ = (RFunction) arg0Value;
                return undebug(arg0Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value);
        }

        private RNull executeAndSpecialize(Object arg0Value) {
            int state = state_;
            if (arg0Value instanceof RFunction) {
                RFunction arg0Value_ = (RFunction) arg0Value;
                state_ = state = state | 0b1;
                return undebug(arg0Value_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null}, new Object[] {arg0Value});
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        public static UnDebug create() {
            return new UnDebugNodeGen();
        }

    }

    /**
     * A one-argument node that needs an RFunction and returns the result of isDebugged.
     */
    @GeneratedBy(IsDebugged.class)
    public static final class IsDebuggedNodeGen extends IsDebugged {

        @CompilationFinal private int state_;

        private IsDebuggedNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object arg0Value) {
            int state = state_;
            if (state != 0 && arg0Value instanceof RFunction) {
                RFunction arg0Value_ = (RFunction) arg0Value;
                return isDebugged(arg0Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value);
        }

        /**
         * isDebugged gives a primitive byte; execute boxes it because its return type is Object.
         */
        private byte executeAndSpecialize(Object arg0Value) {
            int state = state_;
            if (arg0Value instanceof RFunction) {
                RFunction arg0Value_ = (RFunction) arg0Value;
                state_ = state = state | 0b1;
                return isDebugged(arg0Value_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null}, new Object[] {arg0Value});
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        public static IsDebugged create() {
            return new IsDebuggedNodeGen();
        }

    }

    /**
     * Needs a String first argument and a Boolean third argument. The second argument selects
     * between two cases: any value implicitly castable to RMissing, or an Integer.
     */
    @GeneratedBy(FastRSetBreakpoint.class)
    public static final class FastRSetBreakpointNodeGen extends FastRSetBreakpoint {

        // bits 0-1: active specializations, bits 2-3: implicit RMissing cast of arg1
        @CompilationFinal private volatile int state_;
        /**
         * Stays null until the first specialization looks it up from TruffleRLanguage; the fast
         * path then reuses the cached reference.
         */
        @CompilationFinal private ContextReference<RContext> truffleRLanguageContextReference_;

        private FastRSetBreakpointNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object arg0Value, Object arg1Value, Object arg2Value) {
            int state = state_;
            // A nonzero result of state & 0b11 means at least one case is active; the per-case
            // bits are tested below.
            if ((state & 0b11) != 0 && arg0Value instanceof String) {
                String arg0Value_ = (String) arg0Value;
                if (arg2Value instanceof Boolean) {
                    boolean arg2Value_ = (boolean) arg2Value;
                    // Bits 2-3 hold the cast kind found at specialization, so the same conversion
                    // is checked and applied here. For example, cast kind 1 gives a state of
                    // 0b101, and (state & 0b1100) >>> 2 returns 1.
                    if ((state & 0b1) != 0 && RTypesGen.isImplicitRMissing((state & 0b1100) >>> 2, arg1Value)) {
                        RMissing arg1Value_ = RTypesGen.asImplicitRMissing((state & 0b1100) >>> 2, arg1Value);
                        ContextReference<RContext> contextRef = truffleRLanguageContextReference_;
                        ContextReference<RContext> ctxRef0 = contextRef;
                        return setBreakpoint(arg0Value_, arg1Value_, arg2Value_, ctxRef0);
                    }
                    // The Integer case is tried only after the RMissing case fails, which is the
                    // same order executeAndSpecialize uses.
                    if ((state & 0b10) != 0 && arg1Value instanceof Integer) {
                        int arg1Value_ = (int) arg1Value;
                        ContextReference<RContext> contextRef1 = truffleRLanguageContextReference_;
                        ContextReference<RContext> ctxRef1 = contextRef1;
                        return setBreakpoint(arg0Value_, arg1Value_, arg2Value_, ctxRef1);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value, arg2Value);
        }

        private Object executeAndSpecialize(Object arg0Value, Object arg1Value, Object arg2Value) {
            // The lock keeps concurrent specializations from losing each other's bits. Because
            // state_ is volatile, the fast path reads the latest bits without taking the lock.
            Lock lock = getLock();
            // Both success paths release the lock early, so this flag tells finally whether it
            // must still unlock.
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            try {
                if (arg0Value instanceof String) {
                    String arg0Value_ = (String) arg0Value;
                    if (arg2Value instanceof Boolean) {
                        boolean arg2Value_ = (boolean) arg2Value;
                        ContextReference<RContext> ctxRef0 = null;
                        int rMissingCast1;
                        // A nonzero value names the implicit cast that turns arg1 into RMissing;
                        // zero means none applies, and the Integer case is tried next.
                        if ((rMissingCast1 = RTypesGen.specializeImplicitRMissing(arg1Value)) != 0) {
                            RMissing arg1Value_ = RTypesGen.asImplicitRMissing(rMissingCast1, arg1Value);
                            ContextReference<RContext> contextRef2 = truffleRLanguageContextReference_;
                            // The reference is fetched once and then shared by both cases and by
                            // the fast path.
                            if (contextRef2 == null) {
                                truffleRLanguageContextReference_ = contextRef2 = super.lookupContextReference(TruffleRLanguage.class);
                            }
                            ctxRef0 = contextRef2;
                            state = state | (rMissingCast1 << 2);
                            // The cast kind and bit 0 reach state_ in a single store, so the fast
                            // path never sees bit 0 with cast bits that are out of date.
                            state_ = state = state | 0b1;
                            // setBreakpoint runs without holding the node lock; clearing hasLock
                            // stops finally from unlocking a second time.
                            lock.unlock();
                            hasLock = false;
                            return setBreakpoint(arg0Value_, arg1Value_, arg2Value_, ctxRef0);
                        }
                        ContextReference<RContext> ctxRef1 = null;
                        if (arg1Value instanceof Integer) {
                            int arg1Value_ = (int) arg1Value;
                            ContextReference<RContext> contextRef3 = truffleRLanguageContextReference_;
                            if (contextRef3 == null) {
                                truffleRLanguageContextReference_ = contextRef3 = super.lookupContextReference(TruffleRLanguage.class);
                            }
                            ctxRef1 = contextRef3;
                            // ORing in bit 1 keeps bit 0 if it is already set, which leaves both
                            // cases active.
                            state_ = state = state | 0b10;
                            lock.unlock();
                            hasLock = false;
                            return setBreakpoint(arg0Value_, arg1Value_, arg2Value_, ctxRef1);
                        }
                    }
                }
                // Reached when arg0 is not a String, when arg2 is not a Boolean, or when arg1 is
                // neither castable to RMissing nor an Integer.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, new Object[] {arg0Value, arg1Value, arg2Value});
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state & 0b11) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if (((state & 0b11) & ((state & 0b11) - 1)) == 0) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        public static FastRSetBreakpoint create() {
            return new FastRSetBreakpointNodeGen();
        }

    }
}
