/*
 * Dispatches the nine-argument parseRd call to one of two specializations and records in stateBits
 * which ones have been used. The typed path applies when the second argument is an REnvironment
 * and the fourth and fifth can be implicitly converted to a logical and a string vector. It also
 * needs a ParseRdData child holding four conversion nodes, created on first use. Any other
 * argument shape goes to the untyped parseRd. execute tries the active paths first and only then
 * calls executeAndSpecialize, which takes the node lock, updates the cache and stateBits, and runs
 * the chosen parseRd.
 */
package com.oracle.truffle.r.library.tools;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.ffi.impl.nodes.AsIntegerNode;
import com.oracle.truffle.r.ffi.impl.nodes.AsLogicalNode;
import com.oracle.truffle.r.runtime.data.RLogicalVector;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.env.REnvironment;

import java.util.concurrent.locks.Lock;

@GeneratedBy(C_ParseRd.class)
public final class C_ParseRdNodeGen extends C_ParseRd {

    /**
     * Bit 0 marks the typed specialization active and bit 1 the untyped one. Bits 2-3 hold the
     * implicit-cast code for the fourth argument and bits 4-5 the code for the fifth, so the fast
     * path can convert without detecting the type again.
     */
    @CompilerDirectives.CompilationFinal private volatile int stateBits;
    /**
     * Assigned in executeAndSpecialize before bit 0 is published, so the typed fast path sees it
     * non-null once bit 0 is set.
     */
    @Node.Child private C_ParseRdNodeGen.ParseRdData parseRdCache;

    private C_ParseRdNodeGen() {
    }

    @Override
    public Object execute(Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value, Object arg4Value, Object arg5Value, Object arg6Value, Object arg7Value,
                    Object arg8Value) {
        int stateBits_saved = stateBits;
        // Zero in both low bits means nothing is specialized yet, so the call goes straight to
        // specialization.
        if ((stateBits_saved & 0b11) != 0) {  /* is-active specialized */
            if ((stateBits_saved & 0b1) != 0 /* is-active parseRd with typed arguments */) {
                if (arg1Value instanceof REnvironment) {
                    REnvironment rt0 = (REnvironment) arg1Value;
                    // The stored cast code is passed back here, so a value whose implicit type
                    // differs from the one first seen fails this check and falls through.
                    if (RTypesGen.isImplicitRLogicalVector((stateBits_saved & 0b1100) >>> 2, arg3Value)) {
                        RLogicalVector rt1 = RTypesGen.asImplicitRLogicalVector((stateBits_saved & 0b1100) >>> 2, arg3Value);
                        if (RTypesGen.isImplicitRStringVector((stateBits_saved & 0b110000) >>> 4, arg4Value)) {
                            RStringVector rt2 = RTypesGen.asImplicitRStringVector((stateBits_saved & 0b110000) >>> 4, arg4Value);
                            ParseRdData s1_ = this.parseRdCache;
                            if (s1_ != null) {
                                return parseRd(arg0Value, rt0, arg2Value, rt1, rt2, arg5Value, arg6Value, arg7Value, arg8Value, s1_.conAsInteger_, s1_.fragmentAsLogical_, s1_.warningCallsAsLogical_, s1_.warnDupsAsLogical_);
                            }
                        }
                    }
                }
            }
            // The guard makes the untyped path refuse arguments the typed path could take, so such
            // arguments respecialize and add the typed path instead of running untyped.
            if ((stateBits_saved & 0b10) != 0 /* is-active parseRd with untyped arguments */ && fallbackGuard_(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, arg5Value, arg6Value, arg7Value, arg8Value)) {
                return parseRd(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, arg5Value, arg6Value, arg7Value, arg8Value);
            }
        }
        // Reached when no active specialization accepted the arguments; compiled code is
        // invalidated because stateBits is about to change.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, arg5Value, arg6Value, arg7Value, arg8Value);
    }

    /**
     * Picks a specialization under the node lock so that concurrent first calls cannot overwrite
     * each other's state bits or cache.
     */
    private Object executeAndSpecialize(Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value, Object arg4Value, Object arg5Value, Object arg6Value, Object arg7Value,
                    Object arg8Value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int stateBits_saved = stateBits;
        try {
            if (arg1Value instanceof REnvironment) {
                REnvironment rt0 = (REnvironment) arg1Value;
                int rt1_;
                // A return of 0 means the fourth argument cannot be converted; any nonzero code is
                // both used for the conversion and stored in stateBits.
                if ((rt1_ = RTypesGen.specializeImplicitRLogicalVector(arg3Value)) != 0) {
                    RLogicalVector rt1 = RTypesGen.asImplicitRLogicalVector(rt1_, arg3Value);
                    int rt2_;
                    if ((rt2_ = RTypesGen.specializeImplicitRStringVector(arg4Value)) != 0) {
                        RStringVector rt2 = RTypesGen.asImplicitRStringVector(rt2_, arg4Value);
                        // insert adopts the new holder into this node's tree before its children
                        // are attached.
                        C_ParseRdNodeGen.ParseRdData s1_ = super.insert((new C_ParseRdNodeGen.ParseRdData()));

                        s1_.conAsInteger_ = s1_.insertAccessor(AsIntegerNode.create());
                        s1_.fragmentAsLogical_ = s1_.insertAccessor(AsLogicalNode.create());
                        s1_.warningCallsAsLogical_ = s1_.insertAccessor(AsLogicalNode.create());
                        s1_.warnDupsAsLogical_ = s1_.insertAccessor(AsLogicalNode.create());
                        this.parseRdCache = s1_;
                        // The cast codes are shifted into their fields and OR-ed in; for example,
                        // cast codes 1 and 2 on empty state would give 0b1 | 0b100 | 0b100000 =
                        // 0b100101.
                        stateBits = stateBits_saved = stateBits_saved | (rt1_ << 2) /* typing rt1 */ | (rt2_ << 4) /* typing rt2 */ | 0b1 /* add-active specialization 0 */;
                        // The lock is released before parseRd runs, so the call itself does not
                        // hold the node lock; clearing hasLock keeps finally from unlocking a
                        // second time.
                        lock.unlock();
                        hasLock = false;
                        return parseRd(arg0Value, rt0, arg2Value, rt1, rt2, arg5Value, arg6Value, arg7Value, arg8Value, s1_.conAsInteger_, s1_.fragmentAsLogical_, s1_.warningCallsAsLogical_, s1_.warnDupsAsLogical_);
                    }
                }
            }
            // Bit 1 is OR-ed in without clearing bit 0, so both paths can be active at once, which
            // getCost reports as polymorphic.
            stateBits = stateBits_saved = stateBits_saved | 0b10 /* add-active specialization 1 */;
            lock.unlock();
            hasLock = false;
            return parseRd(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, arg5Value, arg6Value, arg7Value, arg8Value);
        } finally {
            // Only true when an exception left the lock held.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int stateBits_ = this.stateBits;
        if ((stateBits_ & 0b11) == 0 /* is-not-active */) {
            return NodeCost.UNINITIALIZED;
        } else if ((stateBits_ & 0b11 & ((stateBits_ & 0b11) - 1)) == 0) /* is-single-active */ {
            return NodeCost.MONOMORPHIC;
        } else {
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * Returns false exactly when the arguments fit the typed path's shape, checking any implicit
     * type rather than the stored cast codes.
     */
    private static boolean fallbackGuard_(Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value, Object arg4Value, Object arg5Value, Object arg6Value, Object arg7Value,
                    Object arg8Value) {
        if (arg1Value instanceof REnvironment && RTypesGen.isImplicitRLogicalVector(arg3Value) && RTypesGen.isImplicitRStringVector(arg4Value)) {
            return false;
        }
        return true;
    }

    public static C_ParseRd create() {
        return new C_ParseRdNodeGen();
    }

    /**
     * Groups the typed path's conversion nodes under one child, so they are adopted into the tree
     * together; it reports cost NONE because it only holds those children.
     */
    @GeneratedBy(C_ParseRd.class)
    private static final class ParseRdData extends Node {

        @Node.Child AsIntegerNode conAsInteger_;
        @Node.Child AsLogicalNode fragmentAsLogical_;
        @Node.Child AsLogicalNode warningCallsAsLogical_;
        @Node.Child AsLogicalNode warnDupsAsLogical_;

        ParseRdData() {
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            // Exposes the protected insert so the enclosing class can adopt each conversion node
            // under this holder.
            return super.insert(node);
        }
    }
}
