/*
 * Dispatches to two parse overloads depending on whether the third argument is NULL or converts to
 * a string vector, passing a context reference for the R language. Both need Integer first and
 * second arguments and String fourth and sixth arguments; the fifth is passed through untyped.
 * state_ is volatile and is written only while holding the node's lock, and the context reference
 * is looked up once and cached.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.data.RExpression;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.RTypes;
import com.oracle.truffle.r.runtime.data.RTypesGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Parse.class)
public final class ParseNodeGen extends Parse {

    /*
     * Bits 0-1: active specializations (NULL text, string text); bits 2-3: implicit cast of the
     * text argument.
     */
    @CompilerDirectives.CompilationFinal
    private volatile int state_;
    /**
     * Set before any specialization bit is written, so the fast path can use it without a null
     * check once a bit is set.
     */
    @CompilerDirectives.CompilationFinal
    private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

    private ParseNodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frameValue, Object arg0Value, Object arg1Value, Object arg2Value,
            Object arg3Value, Object arg4Value, Object arg5Value) {
        int state = state_;
        if ((state & 3) != 0 && arg0Value instanceof Integer) {
            int arg0Value_ = (Integer) arg0Value;
            if (arg1Value instanceof Integer) {
                int arg1Value_ = (Integer) arg1Value;
                if (arg3Value instanceof String) {
                    String arg3Value_ = (String) arg3Value;
                    if (arg5Value instanceof String) {
                        String arg5Value_ = (String) arg5Value;
                        // NULL text is tested before string-vector text, the same order
                        // executeAndSpecialize uses.
                        if ((state & 1) != 0 && RTypes.isRNull(arg2Value)) {
                            RNull arg2Value_ = RTypes.asRNull(arg2Value);
                            TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = truffleRLanguageContextReference_;
                            TruffleLanguage.ContextReference<RContext> parse0_ctxRef__ = truffleRLanguageContextReference__;
                            return parse(arg0Value_, arg1Value_, arg2Value_, arg3Value_, arg4Value, arg5Value_,
                                    parse0_ctxRef__);
                        }
                        // Bits 2-3 hold the cast code stored when bit 1 was set.
                        if ((state & 2) != 0 && RTypesGen.isImplicitRStringVector((state & 0xc) >>> 2, arg2Value)) {
                            RStringVector arg2Value_ = RTypesGen.asImplicitRStringVector((state & 0xc) >>> 2, arg2Value);
                            TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__1 = truffleRLanguageContextReference_;
                            TruffleLanguage.ContextReference<RContext> parse1_ctxRef__ = truffleRLanguageContextReference__1;
                            return parse(arg0Value_, arg1Value_, arg2Value_, arg3Value_, arg4Value, arg5Value_,
                                    parse1_ctxRef__);
                        }
                    }
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, arg5Value);
    }

    private RExpression executeAndSpecialize(Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value,
            Object arg4Value, Object arg5Value) {
        // The lock is taken before reading state_, so the bits OR-ed in below keep any set by a
        // thread that specialized first.
        Lock lock = getLock();
        // Tells the finally block whether it still has to release the lock; cleared right after
        // each explicit unlock.
        boolean hasLock = true;
        lock.lock();
        int state = state_;
        try {
            if (arg0Value instanceof Integer) {
                int arg0Value_ = (Integer) arg0Value;
                if (arg1Value instanceof Integer) {
                    int arg1Value_ = (Integer) arg1Value;
                    if (arg3Value instanceof String) {
                        String arg3Value_ = (String) arg3Value;
                        if (arg5Value instanceof String) {
                            String arg5Value_ = (String) arg5Value;
                            TruffleLanguage.ContextReference<RContext> parse0_ctxRef__ = null;
                            if (RTypes.isRNull(arg2Value)) {
                                RNull arg2Value_ = RTypes.asRNull(arg2Value);
                                TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__2 = truffleRLanguageContextReference_;
                                // Looked up only on the first specialization of this node; later
                                // ones reuse the cached reference.
                                if (truffleRLanguageContextReference__2 == null) {
                                    truffleRLanguageContextReference_ = truffleRLanguageContextReference__2 = super.lookupContextReference(TruffleRLanguage.class);
                                }
                                parse0_ctxRef__ = truffleRLanguageContextReference__2;
                                state_ = state |= 1;
                                // Released before parse runs so parsing does not hold the node's
                                // lock; clearing hasLock keeps the finally block from unlocking a
                                // second time.
                                lock.unlock();
                                hasLock = false;
                                return parse(arg0Value_, arg1Value_, arg2Value_, arg3Value_, arg4Value, arg5Value_,
                                        parse0_ctxRef__);
                            }
                            TruffleLanguage.ContextReference<RContext> parse1_ctxRef__ = null;
                            int rStringVectorCast2;
                            // A zero cast code means the text is neither NULL nor convertible, so
                            // no specialization applies.
                            if ((rStringVectorCast2 = RTypesGen.specializeImplicitRStringVector(arg2Value)) != 0) {
                                RStringVector arg2Value_ = RTypesGen.asImplicitRStringVector(rStringVectorCast2,
                                        arg2Value);
                                TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__3 = truffleRLanguageContextReference_;
                                if (truffleRLanguageContextReference__3 == null) {
                                    truffleRLanguageContextReference_ = truffleRLanguageContextReference__3 = super.lookupContextReference(TruffleRLanguage.class);
                                }
                                parse1_ctxRef__ = truffleRLanguageContextReference__3;
                                state |= rStringVectorCast2 << 2;
                                state_ = state |= 2;
                                lock.unlock();
                                hasLock = false;
                                return parse(arg0Value_, arg1Value_, arg2Value_, arg3Value_, arg4Value, arg5Value_,
                                        parse1_ctxRef__);
                            }
                        }
                    }
                }
            }
            // Thrown inside the try, so the finally block still releases the lock.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null, null, null},
                    new Object[] {arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, arg5Value});
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    public NodeCost getCost() {
        int state = state_;
        if ((state & 3) == 0) {
            return NodeCost.UNINITIALIZED;
        }
        // Zero after clearing the lowest set bit means only one of the two parse specializations
        // is active.
        if ((state & 3 & (state & 3) - 1) == 0) {
            return NodeCost.MONOMORPHIC;
        }
        return NodeCost.POLYMORPHIC;
    }

    public static Parse create() {
        return new ParseNodeGen();
    }
}
