/*
 * Truffle nodes that run five built-ins by checking the runtime types of their arguments and then
 * calling the matching method inherited from the enclosing DynLoadFunctions node classes. Four of
 * the five keep an int bit field, state_0_, that records which type case has been seen. The first
 * call, or any call whose arguments no longer fit the recorded case, leaves compiled code and goes
 * through executeAndSpecialize, which sets the bits and performs the call. Later calls take the
 * fast path in execute by testing those bits, and getCost reports how many cases are active from
 * the same bits.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RExternalPtr;
import com.oracle.truffle.r.runtime.data.RList;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.ffi.DLL;

import java.util.concurrent.locks.Lock;

/**
 * Groups the node classes; each one hides its constructor, so instances come only from its static
 * create method.
 */
@GeneratedBy(DynLoadFunctions.class)
public final class DynLoadFunctionsFactory {

    @GeneratedBy(DynLoadFunctions.DynLoad.class)
    public static final class DynLoadNodeGen extends DynLoadFunctions.DynLoad {

        /**
         * Bit 0 is set once arguments of types String, Boolean, Boolean, String have been seen;
         * CompilationFinal lets compiled code fold this value, so it is changed only after
         * transferToInterpreterAndInvalidate.
         */
        @CompilerDirectives.CompilationFinal
        private int state_0_;

        private DynLoadNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object pathValue, Object localValue, Object nowValue, Object optionsValue) {
            // The field is read once into a local so every check in this call tests the same
            // snapshot.
            int state_0 = this.state_0_;
            // Zero means no call has been specialized yet, so the type checks are skipped and the
            // slow path is taken directly.
            if ((state_0 != 0)) {
                if ((pathValue instanceof String)) {
                    String pathValue_ = (String) pathValue;
                    if ((localValue instanceof Boolean)) {
                        boolean localValue_ = (boolean) localValue;
                        if ((nowValue instanceof Boolean)) {
                            boolean nowValue_ = (boolean) nowValue;
                            if ((optionsValue instanceof String)) {
                                String optionsValue_ = (String) optionsValue;
                                return doDynLoad(pathValue_, localValue_, nowValue_, optionsValue_);
                            }
                        }
                    }
                }
            }
            // Reached when there is no specialization or an argument has another type; compiled
            // code is invalidated because executeAndSpecialize may change state_0_.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pathValue, localValue, nowValue, optionsValue);
        }

        /**
         * Runs in the interpreter, repeating the type checks, marking the single case active and
         * calling doDynLoad; any other mix of types, such as a numeric path, ends in an exception.
         */
        private RList executeAndSpecialize(Object pathValue, Object localValue, Object nowValue, Object optionsValue) {
            int state_0 = this.state_0_;
            if ((pathValue instanceof String)) {
                String pathValue_ = (String) pathValue;
                if ((localValue instanceof Boolean)) {
                    boolean localValue_ = (boolean) localValue;
                    if ((nowValue instanceof Boolean)) {
                        boolean nowValue_ = (boolean) nowValue;
                        if ((optionsValue instanceof String)) {
                            String optionsValue_ = (String) optionsValue;
                            // The bit is recorded before the call, so the node stays specialized
                            // even if doDynLoad throws.
                            this.state_0_ = state_0 = state_0 | 0b1;
                            return doDynLoad(pathValue_, localValue_, nowValue_, optionsValue_);
                        }
                    }
                }
            }
            // The array holds one null per argument because this node has no child nodes for them.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null}, pathValue, localValue, nowValue, optionsValue);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = this.state_0_;
            // With only one possible case, any nonzero state means MONOMORPHIC.
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static DynLoadFunctions.DynLoad create() {
            return new DynLoadNodeGen();
        }

    }

    @GeneratedBy(DynLoadFunctions.DynUnload.class)
    public static final class DynUnloadNodeGen extends DynLoadFunctions.DynUnload {

        /**
         * Uses the layout described inside execute; the cast code in bits 1-2 is what lets the
         * fast path repeat the same conversion to RStringVector.
         */
        @CompilerDirectives.CompilationFinal
        private int state_0_;

        private DynUnloadNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object pathValue) {
            int state_0 = this.state_0_;
            // bit 0: specialization active, bits 1-2: implicit RStringVector cast
            if (((state_0 & 0b1) != 0) && RTypesGen.isImplicitRStringVector((state_0 & 0b110) >>> 1, pathValue)) {
                // The stored code, not the runtime type alone, chooses the conversion, so a later
                // argument needing a different conversion fails the check above and respecializes.
                RStringVector pathValue_ = RTypesGen.asImplicitRStringVector((state_0 & 0b110) >>> 1, pathValue);
                return doDynunload(pathValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pathValue);
        }

        private RNull executeAndSpecialize(Object pathValue) {
            int state_0 = this.state_0_;
            int pathValue_typeGuard_2;
            // A return of zero means pathValue cannot be converted to RStringVector, and the call
            // ends in an exception.
            if ((pathValue_typeGuard_2 = RTypesGen.specializeImplicitRStringVector(pathValue)) != 0) {
                RStringVector pathValue_ = RTypesGen.asImplicitRStringVector(pathValue_typeGuard_2, pathValue);
                // The code is shifted into bits 1-2; for example code 2 gives state 0b101, and the
                // fast path reads (0b101 & 0b110) >>> 1 = 2 back.
                this.state_0_ = state_0 = state_0 | (pathValue_typeGuard_2 << 1) | 0b1;
                return doDynunload(pathValue_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null}, pathValue);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = this.state_0_;
            // Only bit 0 is tested, since the cast bits are meaningless without it.
            if ((state_0 & 0b1) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static DynLoadFunctions.DynUnload create() {
            return new DynUnloadNodeGen();
        }

    }

    @GeneratedBy(DynLoadFunctions.GetLoadedDLLs.class)
    public static final class GetLoadedDLLsNodeGen extends DynLoadFunctions.GetLoadedDLLs {

        private GetLoadedDLLsNodeGen() {
        }

        /**
         * Takes no arguments and keeps no state, so there is nothing to check or specialize and
         * the cost is fixed.
         */
        @Override
        public Object execute(VirtualFrame frameValue) {
            return doGetLoadedDLLs();
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        public static DynLoadFunctions.GetLoadedDLLs create() {
            return new GetLoadedDLLsNodeGen();
        }

    }

    @GeneratedBy(DynLoadFunctions.IsLoaded.class)
    public static final class IsLoadedNodeGen extends DynLoadFunctions.IsLoaded {

        /**
         * Bit 0 is set once three String arguments have been seen.
         */
        @CompilerDirectives.CompilationFinal
        private int state_0_;

        private IsLoadedNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object symbolValue, Object packageValue, Object typeValue) {
            int state_0 = this.state_0_;
            if ((state_0 != 0)) {
                if ((symbolValue instanceof String)) {
                    String symbolValue_ = (String) symbolValue;
                    if ((packageValue instanceof String)) {
                        String packageValue_ = (String) packageValue;
                        if ((typeValue instanceof String)) {
                            String typeValue_ = (String) typeValue;
                            return isLoaded(symbolValue_, packageValue_, typeValue_);
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(symbolValue, packageValue, typeValue);
        }

        /**
         * Returns the byte from isLoaded; any argument that is not a String ends in an exception.
         */
        private byte executeAndSpecialize(Object symbolValue, Object packageValue, Object typeValue) {
            int state_0 = this.state_0_;
            if ((symbolValue instanceof String)) {
                String symbolValue_ = (String) symbolValue;
                if ((packageValue instanceof String)) {
                    String packageValue_ = (String) packageValue;
                    if ((typeValue instanceof String)) {
                        String typeValue_ = (String) typeValue;
                        this.state_0_ = state_0 = state_0 | 0b1;
                        return isLoaded(symbolValue_, packageValue_, typeValue_);
                    }
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, symbolValue, packageValue, typeValue);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = this.state_0_;
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static DynLoadFunctions.IsLoaded create() {
            return new IsLoadedNodeGen();
        }

    }

    @GeneratedBy(DynLoadFunctions.GetSymbolInfo.class)
    public static final class GetSymbolInfoNodeGen extends DynLoadFunctions.GetSymbolInfo {

        /**
         * Volatile because executeAndSpecialize writes it while holding the lock, while execute
         * reads it without the lock.
         */
        @CompilerDirectives.CompilationFinal
        private volatile int state_0_;
        /**
         * Created and adopted only when the second case first becomes active, and passed to
         * getSymbolInfo only in that case.
         */
        @Node.Child
        private DLL.RdlsymNode dlsymNode_cache;

        private GetSymbolInfoNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object symbolValue, Object dllValue, Object withRegistrationInfoValue) {
            int state_0 = this.state_0_;
            // bits 0-1: active specializations, bits 2-3 and 4-5: implicit RStringVector casts
            if (((state_0 & 0b11) != 0)) {
                // Both cases need a Boolean third argument, so it is checked once before either
                // case.
                if ((withRegistrationInfoValue instanceof Boolean)) {
                    boolean withRegistrationInfoValue_ = (boolean) withRegistrationInfoValue;
                    // First case: a String symbol and a dll argument convertible to RStringVector
                    // using the code kept in bits 2-3.
                    if (((state_0 & 0b1) != 0) && (symbolValue instanceof String)) {
                        String symbolValue_ = (String) symbolValue;
                        if (RTypesGen.isImplicitRStringVector((state_0 & 0b1100) >>> 2, dllValue)) {
                            RStringVector dllValue_ = RTypesGen.asImplicitRStringVector((state_0 & 0b1100) >>> 2, dllValue);
                            return getSymbolInfo(symbolValue_, dllValue_, withRegistrationInfoValue_);
                        }
                    }
                    // Second case: a symbol converted with the code in bits 4-5 and a dll that is
                    // an RExternalPtr accepted by isDLLInfo; this is tried when the first case is
                    // inactive or does not match.
                    if (((state_0 & 0b10) != 0) && RTypesGen.isImplicitRStringVector((state_0 & 0b110000) >>> 4, symbolValue)) {
                        RStringVector symbolValue_ = RTypesGen.asImplicitRStringVector((state_0 & 0b110000) >>> 4, symbolValue);
                        if ((dllValue instanceof RExternalPtr)) {
                            RExternalPtr dllValue_ = (RExternalPtr) dllValue;
                            if (isDLLInfo(dllValue_)) {
                                return getSymbolInfo(symbolValue_, dllValue_, withRegistrationInfoValue_, this.dlsymNode_cache);
                            }
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(symbolValue, dllValue, withRegistrationInfoValue);
        }

        private Object executeAndSpecialize(Object symbolValue, Object dllValue, Object withRegistrationInfoValue) {
            // The lock makes concurrent specializations take turns, so bits set by one thread are
            // not lost and the child node is inserted once per specialization; hasLock tells the
            // finally block whether it still has to unlock.
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state_0 = this.state_0_;
            try {
                if ((withRegistrationInfoValue instanceof Boolean)) {
                    boolean withRegistrationInfoValue_ = (boolean) withRegistrationInfoValue;
                    if ((symbolValue instanceof String)) {
                        String symbolValue_ = (String) symbolValue;
                        int dllValue_typeGuard_2;
                        if ((dllValue_typeGuard_2 = RTypesGen.specializeImplicitRStringVector(dllValue)) != 0) {
                            RStringVector dllValue_ = RTypesGen.asImplicitRStringVector(dllValue_typeGuard_2, dllValue);
                            // For example dll code 1 with bit 0 gives state | 0b101; the lock is
                            // released before getSymbolInfo so the call itself does not hold it.
                            this.state_0_ = state_0 = state_0 | (dllValue_typeGuard_2 << 2) | 0b1;
                            lock.unlock();
                            hasLock = false;
                            return getSymbolInfo(symbolValue_, dllValue_, withRegistrationInfoValue_);
                        }
                    }
                    int symbolValue_typeGuard_2;
                    if ((symbolValue_typeGuard_2 = RTypesGen.specializeImplicitRStringVector(symbolValue)) != 0) {
                        RStringVector symbolValue_ = RTypesGen.asImplicitRStringVector(symbolValue_typeGuard_2, symbolValue);
                        if ((dllValue instanceof RExternalPtr)) {
                            RExternalPtr dllValue_ = (RExternalPtr) dllValue;
                            if (isDLLInfo(dllValue_)) {
                                // insert adopts the new node as a child; it is stored before the
                                // volatile state write, so a thread that sees bit 1 also sees the
                                // cache.
                                this.dlsymNode_cache = super.insert((DLL.RdlsymNode.create()));
                                this.state_0_ = state_0 = state_0 | (symbolValue_typeGuard_2 << 4) | 0b10;
                                lock.unlock();
                                hasLock = false;
                                return getSymbolInfo(symbolValue_, dllValue_, withRegistrationInfoValue_, this.dlsymNode_cache);
                            }
                        }
                    }
                }
                // Thrown inside try, so the finally block still releases the lock.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, symbolValue, dllValue, withRegistrationInfoValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state_0 = this.state_0_;
            if ((state_0 & 0b11) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if (((state_0 & 0b11) & ((state_0 & 0b11) - 0b1)) == 0) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        public static DynLoadFunctions.GetSymbolInfo create() {
            return new GetSymbolInfoNodeGen();
        }

    }

}
