/*
 * Builds the specializing nodes behind the .C and .Fortran builtins. Each node picks one of three
 * paths by the runtime type of the function argument: a list of native call info, a name looked up
 * as a symbol, or an external pointer. It records each path it has taken in an int bit set. A call
 * first tries the recorded paths without locking. If none fits, executeAndSpecialize, under the
 * node lock, inserts the children that path needs, records the path and its implicit casts, and
 * then runs it. The args value must be an RArgsValuesAndNames, naok and dup must be boxed Bytes,
 * and the package argument must convert to RMissing, or no path matches; for .C that throws
 * UnsupportedSpecializationException, while .Fortran records and calls a fallback.
 */
package com.oracle.truffle.r.nodes.builtin.base.foreign;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.data.RArgsValuesAndNames;
import com.oracle.truffle.r.runtime.data.RExternalPtr;
import com.oracle.truffle.r.runtime.data.RList;
import com.oracle.truffle.r.runtime.data.RMissing;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.ffi.DLL;

import java.util.concurrent.locks.Lock;

@GeneratedBy(FortranAndCFunctions.class)
public final class FortranAndCFunctionsFactory {

    /**
     * Node for .C; create() is the only way to build one, since the constructor is private.
     */
    @GeneratedBy(FortranAndCFunctions.DotC.class)
    public static final class DotCNodeGen extends FortranAndCFunctions.DotC {

        /**
         * Bit set that only ever gains bits, each write made while holding the node lock. Bits 0–2
         * mark the cList, cName and cPtr paths as taken. Bits 3–4 hold the implicit cast code that
         * turns the package argument into RMissing, and bits 5–6 the code that turns the function
         * argument into an RStringVector.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_;
        /**
         * Shared by all three paths; looked up by the first specialization that needs it and
         * reused after that.
         */
        @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
        /**
         * Each path's children are set when that path is specialized: the list path uses an info
         * extractor plus an override, the name path a symbol finder plus an override, and the
         * pointer path only an override.
         */
        @Child private LookupAdapter.ExtractNativeCallInfoNode cList_extractSymbolInfo_;
        @Child private CallRegisteredROverride cList_callRegisteredROverride_;
        @Child private DLL.RFindSymbolNode cName_findSymbolNode_;
        @Child private CallRegisteredROverride cName_callRegisteredROverride_;
        @Child private CallRegisteredROverride cPtr_callRegisteredROverride_;

        private DotCNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object functionValue, Object argsValue, Object naokValue, Object dupValue, Object encodingValue, Object rPackageValue) {
            // Reading the volatile field once gives every check below the same snapshot, even if
            // another thread specializes this node meanwhile.
            int stateLocal_ = this.state_;
            // Zero means no path has been taken yet, so the first call always goes to
            // executeAndSpecialize.
            if ((stateLocal_ & 0b111) != 0 /* has-active-specializations */) {
                if (argsValue instanceof RArgsValuesAndNames) {
                    RArgsValuesAndNames argsValue_ = (RArgsValuesAndNames) argsValue;
                    // naok and dup must arrive as boxed Byte values; no conversion is tried for
                    // them.
                    if (naokValue instanceof Byte) {
                        byte naokValue_ = (byte) naokValue;
                        if (dupValue instanceof Byte) {
                            byte dupValue_ = (byte) dupValue;
                            // Only the recorded conversion to RMissing is tried here. If
                            // specialization stored cast code 1, the state holds 0b01000, and
                            // (state & 0b11000) >>> 3 gives back 1. A package value that needs a
                            // different conversion fails here and respecializes.
                            if (RTypesGen.isImplicitRMissing((stateLocal_ & 0b11000) >>> 3 /* get-implicit-cast-state */, rPackageValue)) {
                                RMissing rPackageValue_ = RTypesGen.asImplicitRMissing((stateLocal_ & 0b11000) >>> 3 /* get-implicit-cast-state */, rPackageValue);
                                // Paths are tried in the same order as in executeAndSpecialize:
                                // list, then string vector, then external pointer.
                                if ((stateLocal_ & 0b1) != 0 /* is-active cList */ && functionValue instanceof RList) {
                                    RList functionValue_ = (RList) functionValue;
                                    TruffleLanguage.ContextReference<RContext> cList_ctxRef__ = truffleRLanguageContextReference_;
                                    return cList(frameValue, functionValue_, argsValue_, naokValue_, dupValue_, encodingValue, rPackageValue_, cList_extractSymbolInfo_, cList_callRegisteredROverride_, cList_ctxRef__);
                                }
                                // Bits 5–6 hold the recorded conversion into RStringVector, read
                                // back the same way as the package bits.
                                if ((stateLocal_ & 0b10) != 0 /* is-active cName */ && RTypesGen.isImplicitRStringVector((stateLocal_ & 0b1100000) >>> 5 /* get-implicit-cast-state */, functionValue)) {
                                    RStringVector functionValue_ = RTypesGen.asImplicitRStringVector((stateLocal_ & 0b1100000) >>> 5 /* get-implicit-cast-state */, functionValue);
                                    TruffleLanguage.ContextReference<RContext> cName_ctxRef__ = truffleRLanguageContextReference_;
                                    return cName(frameValue, functionValue_, argsValue_, naokValue_, dupValue_, encodingValue, rPackageValue_, cName_findSymbolNode_, cName_callRegisteredROverride_, cName_ctxRef__);
                                }
                                if ((stateLocal_ & 0b100) != 0 /* is-active cPtr */ && functionValue instanceof RExternalPtr) {
                                    RExternalPtr functionValue_ = (RExternalPtr) functionValue;
                                    TruffleLanguage.ContextReference<RContext> cPtr_ctxRef__ = truffleRLanguageContextReference_;
                                    return cPtr(frameValue, functionValue_, argsValue_, naokValue_, dupValue_, encodingValue, rPackageValue_, cPtr_callRegisteredROverride_, cPtr_ctxRef__);
                                }
                            }
                        }
                    }
                }
            }
            // Reaching here means the state is about to change, so compiled code built on the old
            // state is discarded before specializing.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, functionValue, argsValue, naokValue, dupValue, encodingValue, rPackageValue);
        }

        /**
         * Runs under the node lock so two threads cannot add bits or children to the same node at
         * once. The lock is released before the chosen path runs, so that call does not hold it.
         * hasLock tells the finally block whether it still has to unlock, which is the case only
         * when no path matched or something threw before the release.
         */
        private RList executeAndSpecialize(VirtualFrame frameValue, Object functionValue, Object argsValue, Object naokValue, Object dupValue, Object encodingValue, Object rPackageValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int stateLocal_ = this.state_;
                if (argsValue instanceof RArgsValuesAndNames) {
                    RArgsValuesAndNames argsValue_ = (RArgsValuesAndNames) argsValue;
                    if (naokValue instanceof Byte) {
                        byte naokValue_ = (byte) naokValue;
                        if (dupValue instanceof Byte) {
                            byte dupValue_ = (byte) dupValue;
                            int rPackageValue_cast_;
                            // A nonzero result is the code of a conversion that accepts the value,
                            // and 0 means none does. The code is shifted into the state so the
                            // fast path can repeat the same conversion.
                            if ((rPackageValue_cast_ = RTypesGen.specializeImplicitRMissing(rPackageValue)) != 0 /* is-implicit-activeClass RMissing */) {
                                RMissing rPackageValue_ = RTypesGen.asImplicitRMissing(rPackageValue_cast_, rPackageValue);
                                TruffleLanguage.ContextReference<RContext> cList_ctxRef__;
                                if (functionValue instanceof RList) {
                                    RList functionValue_ = (RList) functionValue;
                                    // insert adopts the new node as a child of this one, so it
                                    // becomes part of the tree before the path uses it.
                                    this.cList_extractSymbolInfo_ = this.insert(LookupAdapter.ExtractNativeCallInfoNode.create());
                                    this.cList_callRegisteredROverride_ = this.insert(CallRegisteredROverride.create());
                                    // The context reference is looked up at most once and then
                                    // reused by every path.
                                    if (this.truffleRLanguageContextReference_ == null) {
                                        this.truffleRLanguageContextReference_ = this.lookupContextReference(TruffleRLanguage.class);
                                    }
                                    cList_ctxRef__ = this.truffleRLanguageContextReference_;
                                    // The state is written only after the children and context
                                    // reference are in place. Because the field is volatile, a
                                    // thread that sees the new bit on the fast path also sees
                                    // those fields set.
                                    this.state_ = stateLocal_ = stateLocal_ | rPackageValue_cast_ << 3 /* set-implicit-cast-state */ | 0b1 /* add-active-cList */;
                                    // Releasing here keeps the lock out of the path call. Clearing
                                    // hasLock stops the finally block from unlocking a second
                                    // time.
                                    lock.unlock();
                                    hasLock = false;
                                    return cList(frameValue, functionValue_, argsValue_, naokValue_, dupValue_, encodingValue, rPackageValue_, cList_extractSymbolInfo_, cList_callRegisteredROverride_, cList_ctxRef__);
                                }
                                TruffleLanguage.ContextReference<RContext> cName_ctxRef__;
                                int functionValue_cast_;
                                // Checked after RList, so a list never takes this path here. The
                                // code records which conversion produced the RStringVector; a code
                                // of 1 is stored as 0b0100000 by the shift of 5.
                                if ((functionValue_cast_ = RTypesGen.specializeImplicitRStringVector(functionValue)) != 0 /* is-implicit-activeClass RStringVector */) {
                                    RStringVector functionValue_ = RTypesGen.asImplicitRStringVector(functionValue_cast_, functionValue);
                                    this.cName_findSymbolNode_ = this.insert(DLL.RFindSymbolNode.create());
                                    this.cName_callRegisteredROverride_ = this.insert(CallRegisteredROverride.create());
                                    if (this.truffleRLanguageContextReference_ == null) {
                                        this.truffleRLanguageContextReference_ = this.lookupContextReference(TruffleRLanguage.class);
                                    }
                                    cName_ctxRef__ = this.truffleRLanguageContextReference_;
                                    // Both cast codes are recorded together with the cName bit, so
                                    // the fast path can redo both conversions.
                                    this.state_ = stateLocal_ = stateLocal_ | functionValue_cast_ << 5 /* set-implicit-cast-state */ | rPackageValue_cast_ << 3 /* set-implicit-cast-state */ | 0b10 /* add-active-cName */;
                                    lock.unlock();
                                    hasLock = false;
                                    return cName(frameValue, functionValue_, argsValue_, naokValue_, dupValue_, encodingValue, rPackageValue_, cName_findSymbolNode_, cName_callRegisteredROverride_, cName_ctxRef__);
                                }
                                TruffleLanguage.ContextReference<RContext> cPtr_ctxRef__;
                                // The pointer path needs only the override child, not a symbol
                                // lookup.
                                if (functionValue instanceof RExternalPtr) {
                                    RExternalPtr functionValue_ = (RExternalPtr) functionValue;
                                    this.cPtr_callRegisteredROverride_ = this.insert(CallRegisteredROverride.create());
                                    if (this.truffleRLanguageContextReference_ == null) {
                                        this.truffleRLanguageContextReference_ = this.lookupContextReference(TruffleRLanguage.class);
                                    }
                                    cPtr_ctxRef__ = this.truffleRLanguageContextReference_;
                                    this.state_ = stateLocal_ = stateLocal_ | rPackageValue_cast_ << 3 /* set-implicit-cast-state */ | 0b100 /* add-active-cPtr */;
                                    lock.unlock();
                                    hasLock = false;
                                    return cPtr(frameValue, functionValue_, argsValue_, naokValue_, dupValue_, encodingValue, rPackageValue_, cPtr_callRegisteredROverride_, cPtr_ctxRef__);
                                }
                            }
                        }
                    }
                }
                // No path fits, for example when naok is not a Byte or the function is neither a
                // list, a value convertible to RStringVector, nor an external pointer. The six
                // null entries pair with the six argument values, none of which comes from a child
                // node.
                throw new UnsupportedSpecializationException(this, new Node[]{null, null, null, null, null, null}, new Object[]{functionValue, argsValue, naokValue, dupValue, encodingValue, rPackageValue});
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            // Only the three path bits count. x & (x - 1) clears the lowest set bit, so it is zero
            // exactly when one bit is set: 0b010 gives 0b010 & 0b001 = 0, MONOMORPHIC, while 0b101
            // gives 0b100, POLYMORPHIC.
            int stateLocal_ = this.state_;
            if ((stateLocal_ & 0b111) == 0 /* is-not-initialized */) {
                return NodeCost.UNINITIALIZED;
            } else if (((stateLocal_ & 0b111) & ((stateLocal_ & 0b111) - 1)) == 0 /* is-single-active */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        public static FortranAndCFunctions.DotC create() {
            return new DotCNodeGen();
        }
    }
    /**
     * Same layout as the .C node plus a fallback path, so input that no typed path accepts goes to
     * fallback instead of throwing.
     */
    @GeneratedBy(FortranAndCFunctions.DotFortran.class)
    public static final class DotFortranNodeGen extends FortranAndCFunctions.DotFortran {

        /**
         * Bits 0–2 mark the list, name and pointer paths and bit 3 the fallback. Bits 4–5 hold the
         * package-argument RMissing cast and bits 6–7 the function-argument RStringVector cast.
         * The shifts are one higher than in the .C node because of the extra fallback bit.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_;
        @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
        @Child private LookupAdapter.ExtractNativeCallInfoNode fortranList_extractSymbolInfo_;
        @Child private CallRegisteredROverride fortranList_callRegisteredROverride_;
        @Child private DLL.RFindSymbolNode fortranName_findSymbolNode_;
        @Child private CallRegisteredROverride fortranName_callRegisteredROverride_;
        @Child private CallRegisteredROverride fortranPtr_callRegisteredROverride_;

        private DotFortranNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object functionValue, Object argsValue, Object naokValue, Object dupValue, Object encodingValue, Object rPackageValue) {
            int stateLocal_ = this.state_;
            // Bit 3 counts here, so a node that has only taken the fallback still stays on the
            // fast path.
            if ((stateLocal_ & 0b1111) != 0 /* has-active-specializations */) {
                // The three typed paths are checked before the fallback, so a value one of them
                // accepts never reaches fallback from here.
                if ((stateLocal_ & 0b111) != 0 /* is-active fortranList || fortranName || fortranPtr */ && argsValue instanceof RArgsValuesAndNames) {
                    RArgsValuesAndNames argsValue_ = (RArgsValuesAndNames) argsValue;
                    if (naokValue instanceof Byte) {
                        byte naokValue_ = (byte) naokValue;
                        if (dupValue instanceof Byte) {
                            byte dupValue_ = (byte) dupValue;
                            // The package cast code sits at bits 4–5 here, one position higher
                            // than in the .C node.
                            if (RTypesGen.isImplicitRMissing((stateLocal_ & 0b110000) >>> 4 /* get-implicit-cast-state */, rPackageValue)) {
                                RMissing rPackageValue_ = RTypesGen.asImplicitRMissing((stateLocal_ & 0b110000) >>> 4 /* get-implicit-cast-state */, rPackageValue);
                                if ((stateLocal_ & 0b1) != 0 /* is-active fortranList */ && functionValue instanceof RList) {
                                    RList functionValue_ = (RList) functionValue;
                                    TruffleLanguage.ContextReference<RContext> fortranList_ctxRef__ = this.truffleRLanguageContextReference_;
                                    return doFortranList(frameValue, functionValue_, argsValue_, naokValue_, dupValue_, encodingValue, rPackageValue_, this.fortranList_extractSymbolInfo_, this.fortranList_callRegisteredROverride_, fortranList_ctxRef__);
                                }
                                // The function cast code sits at bits 6–7.
                                if ((stateLocal_ & 0b10) != 0 /* is-active fortranName */ && RTypesGen.isImplicitRStringVector((stateLocal_ & 0b11000000) >>> 6 /* get-implicit-cast-state */, functionValue)) {
                                    RStringVector functionValue_ = RTypesGen.asImplicitRStringVector((stateLocal_ & 0b11000000) >>> 6 /* get-implicit-cast-state */, functionValue);
                                    TruffleLanguage.ContextReference<RContext> fortranName_ctxRef__ = this.truffleRLanguageContextReference_;
                                    return doFortranName(frameValue, functionValue_, argsValue_, naokValue_, dupValue_, encodingValue, rPackageValue_, this.fortranName_findSymbolNode_, this.fortranName_callRegisteredROverride_, fortranName_ctxRef__);
                                }
                                if ((stateLocal_ & 0b100) != 0 /* is-active fortranPtr */ && functionValue instanceof RExternalPtr) {
                                    RExternalPtr functionValue_ = (RExternalPtr) functionValue;
                                    TruffleLanguage.ContextReference<RContext> fortranPtr_ctxRef__ = this.truffleRLanguageContextReference_;
                                    return fortranPtr(frameValue, functionValue_, argsValue_, naokValue_, dupValue_, encodingValue, rPackageValue_, this.fortranPtr_callRegisteredROverride_, fortranPtr_ctxRef__);
                                }
                            }
                        }
                    }
                }
                // The fallback runs only if fallbackGuard_ agrees that no typed path could take
                // these values. Otherwise execution respecializes so the new path can be added.
                if ((stateLocal_ & 0b1000) != 0 /* is-active fallback */ && fallbackGuard_(stateLocal_, functionValue, argsValue, naokValue, dupValue, encodingValue, rPackageValue)) {
                    return fallback(functionValue, argsValue, naokValue, dupValue, encodingValue, rPackageValue);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, functionValue, argsValue, naokValue, dupValue, encodingValue, rPackageValue);
        }

        private Object executeAndSpecialize(VirtualFrame frameValue, Object functionValue, Object argsValue, Object naokValue, Object dupValue, Object encodingValue, Object rPackageValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int stateLocal_ = this.state_;
                if (argsValue instanceof RArgsValuesAndNames) {
                    RArgsValuesAndNames argsValue_ = (RArgsValuesAndNames) argsValue;
                    if (naokValue instanceof Byte) {
                        byte naokValue_ = (byte) naokValue;
                        if (dupValue instanceof Byte) {
                            byte dupValue_ = (byte) dupValue;
                            int rPackageValue_cast_;
                            if ((rPackageValue_cast_ = RTypesGen.specializeImplicitRMissing(rPackageValue)) != 0 /* is-implicit-activeClass RMissing */) {
                                RMissing rPackageValue_ = RTypesGen.asImplicitRMissing(rPackageValue_cast_, rPackageValue);
                                TruffleLanguage.ContextReference<RContext> fortranList_ctxRef__;
                                if (functionValue instanceof RList) {
                                    RList functionValue_ = (RList) functionValue;
                                    this.fortranList_extractSymbolInfo_ = this.insert(LookupAdapter.ExtractNativeCallInfoNode.create());
                                    this.fortranList_callRegisteredROverride_ = this.insert(CallRegisteredROverride.create());
                                    if (this.truffleRLanguageContextReference_ == null) {
                                        this.truffleRLanguageContextReference_ = this.lookupContextReference(TruffleRLanguage.class);
                                    }
                                    fortranList_ctxRef__ = this.truffleRLanguageContextReference_;
                                    // Same order as the .C node: children and context reference
                                    // first, then the state bits, then the lock release.
                                    this.state_ = stateLocal_ = stateLocal_ | rPackageValue_cast_ << 4 /* set-implicit-cast-state */ | 0b1 /* add-active-fortranList */;
                                    lock.unlock();
                                    hasLock = false;
                                    return doFortranList(frameValue, functionValue_, argsValue_, naokValue_, dupValue_, encodingValue, rPackageValue_, fortranList_extractSymbolInfo_, fortranList_callRegisteredROverride_, fortranList_ctxRef__);
                                }
                                TruffleLanguage.ContextReference<RContext> fortranName_ctxRef__;
                                int functionValue_cast_;
                                if ((functionValue_cast_ = RTypesGen.specializeImplicitRStringVector(functionValue)) != 0 /* is-implicit-activeClass RStringVector */) {
                                    RStringVector functionValue_ = RTypesGen.asImplicitRStringVector(functionValue_cast_, functionValue);
                                    this.fortranName_findSymbolNode_ = this.insert(DLL.RFindSymbolNode.create());
                                    this.fortranName_callRegisteredROverride_ = this.insert(CallRegisteredROverride.create());
                                    if (this.truffleRLanguageContextReference_ == null) {
                                        this.truffleRLanguageContextReference_ = this.lookupContextReference(TruffleRLanguage.class);
                                    }
                                    fortranName_ctxRef__ = this.truffleRLanguageContextReference_;
                                    // Both cast codes go in with the name bit; a function cast
                                    // code of 1 lands as 0b1000000 after the shift of 6.
                                    this.state_ = stateLocal_ = stateLocal_ | functionValue_cast_ << 6 /* set-implicit-cast-state */ | rPackageValue_cast_ << 4 /* set-implicit-cast-state */ | 0b10 /* add-active-fortranName */;
                                    lock.unlock();
                                    hasLock = false;
                                    return doFortranName(frameValue, functionValue_, argsValue_, naokValue_, dupValue_, encodingValue, rPackageValue_, fortranName_findSymbolNode_, fortranName_callRegisteredROverride_, fortranName_ctxRef__);
                                }
                                TruffleLanguage.ContextReference<RContext> fortranPtr_ctxRef__;
                                if (functionValue instanceof RExternalPtr) {
                                    RExternalPtr functionValue_ = (RExternalPtr) functionValue;
                                    this.fortranPtr_callRegisteredROverride_ = this.insert(CallRegisteredROverride.create());
                                    if (this.truffleRLanguageContextReference_ == null) {
                                        this.truffleRLanguageContextReference_ = this.lookupContextReference(TruffleRLanguage.class);
                                    }
                                    fortranPtr_ctxRef__ = this.truffleRLanguageContextReference_;
                                    this.state_ = stateLocal_ = stateLocal_ | rPackageValue_cast_ << 4 /* set-implicit-cast-state */ | 0b100 /* add-active-fortranPtr */;
                                    lock.unlock();
                                    hasLock = false;
                                    return fortranPtr(frameValue, functionValue_, argsValue_, naokValue_, dupValue_, encodingValue, rPackageValue_, fortranPtr_callRegisteredROverride_, fortranPtr_ctxRef__);
                                }
                            }
                        }
                    }
                }
                // Reached for any input no typed path accepts. Adding the fallback bit lets later
                // calls with such input take the fast path's fallback branch.
                this.state_ = stateLocal_ = stateLocal_ | 0b1000 /* add-active-fallback */;
                lock.unlock();
                hasLock = false;
                // fallback gets only the raw argument values, with no frame and no child nodes.
                return fallback(functionValue, argsValue, naokValue, dupValue, encodingValue, rPackageValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int stateLocal_ = this.state_;
            // The fallback bit counts as well, so the list path plus the fallback (0b1001) gives
            // 0b1001 & 0b1000 = 0b1000, POLYMORPHIC.
            if ((stateLocal_ & 0b1111) == 0 /* is-not-initialized */) {
                return NodeCost.UNINITIALIZED;
            } else if (((stateLocal_ & 0b1111) & ((stateLocal_ & 0b1111) - 1)) == 0 /* is-single-active */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Returns false when the values have the shape the typed paths need and one of them could
         * still claim them. That covers a list while the list path is inactive, any value
         * convertible to RStringVector, and an external pointer while the pointer path is
         * inactive. Unlike the fast path, the RMissing and RStringVector checks here try every
         * conversion, not only the recorded ones. Anything else, such as naok not being a Byte,
         * returns true and goes to fallback.
         */
        private static boolean fallbackGuard_(int stateLocal_, Object functionValue, Object argsValue, Object naokValue, Object dupValue, Object encodingValue, Object rPackageValue) {
            if (argsValue instanceof RArgsValuesAndNames && naokValue instanceof Byte && dupValue instanceof Byte && RTypesGen.isImplicitRMissing(rPackageValue)) {
                if ((stateLocal_ & 0b1) == 0 /* is-not-active fortranList */ && functionValue instanceof RList) {
                    return false;
                }
                if (RTypesGen.isImplicitRStringVector(functionValue)) {
                    return false;
                }
                if ((stateLocal_ & 0b100) == 0 /* is-not-active fortranPtr */ && functionValue instanceof RExternalPtr) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Only way to build this node, since the constructor is private.
         */
        public static FortranAndCFunctions.DotFortran create() {
            return new DotFortranNodeGen();
        }
    }
}
