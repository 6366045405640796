/*
 * Truffle nodes for the builtins of MethodsListDispatch, one nested class per builtin, each
 * turning untyped Object arguments into calls of the typed methods inherited from its superclass.
 * Most nodes keep a bit set in state_ that records which typed cases have been activated. execute
 * tries only the active cases; on a miss it drops to the interpreter with
 * transferToInterpreterAndInvalidate and calls executeAndSpecialize, which picks the first
 * matching case, sets its bit and invokes it. getCost derives UNINITIALIZED, MONOMORPHIC or
 * POLYMORPHIC from those bits. The identC and getClassFromCache nodes also keep child helper nodes
 * that are built while holding the node lock, and both use the shared VECTOR_DATA_LIBRARY_ factory
 * or helpers it supplies.
 */
package com.oracle.truffle.r.library.methods;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.nodes.helpers.GetFromEnvironment;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.data.RPairList;
import com.oracle.truffle.r.runtime.data.RS4Object;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.RSymbol;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.VectorDataLibrary;
import com.oracle.truffle.r.runtime.data.nodes.attributes.GetFixedAttributeNode;
import com.oracle.truffle.r.runtime.env.REnvironment;

import java.util.concurrent.locks.Lock;

/**
 * Each nested class has a private constructor, so instances are obtained only through its static
 * create() method.
 */
@GeneratedBy(MethodsListDispatch.class)
public final class MethodsListDispatchFactory {

    /**
     * setPrimitiveMethods has a single case: fname and code must be Strings, while op, fundef and
     * mlist pass through unchecked as Object.
     */
    @GeneratedBy(MethodsListDispatch.R_M_setPrimitiveMethods.class)
    public static final class R_M_setPrimitiveMethodsNodeGen extends MethodsListDispatch.R_M_setPrimitiveMethods {

        @CompilationFinal private int state_;

        private R_M_setPrimitiveMethodsNodeGen() {
        }

        @Override
        public Object execute(Object fname, Object op, Object code, Object fundef, Object mlist) {
            // The field is read once into a local so that every check in this call sees the same
            // snapshot.
            int state = state_;
            if (state != 0 /* is-active setPrimitiveMethods(String, Object, String, Object, Object) */ && fname instanceof String) {
                String fname_ = (String) fname;
                if (code instanceof String) {
                    String code_ = (String) code;
                    return setPrimitiveMethods(fname_, op, code_, fundef, mlist);
                }
            }
            // The state is about to change, so compiled code that assumed the old state is
            // discarded before specializing.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fname, op, code, fundef, mlist);
        }

        /**
         * Repeats the type checks without looking at the state, records the case and calls it;
         * arguments that fit no case raise UnsupportedSpecializationException, whose node array is
         * all nulls because this node has no child nodes.
         */
        private Object executeAndSpecialize(Object fname, Object op, Object code, Object fundef, Object mlist) {
            int state = state_;
            if (fname instanceof String) {
                String fname_ = (String) fname;
                if (code instanceof String) {
                    String code_ = (String) code;
                    this.state_ = state = state | 0b1 /* add-active setPrimitiveMethods(String, Object, String, Object, Object) */;
                    return setPrimitiveMethods(fname_, op, code_, fundef, mlist);
                }
            }
            // For example an fname that is an RSymbol, or a code that is not a String, ends here
            // on every call, since no bit is set for it.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null, null}, fname, op, code, fundef, mlist);
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            // Zero means no call has ever specialized; with only one possible case, any non-zero
            // state is monomorphic.
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        public static MethodsListDispatch.R_M_setPrimitiveMethods create() {
            return new R_M_setPrimitiveMethodsNodeGen();
        }
    }

    /**
     * getGeneric has two cases that differ only in the type of fname: bit 0b1 for RSymbol and bit
     * 0b10 for String; the other three arguments must be Boolean, REnvironment and String in both.
     */
    @GeneratedBy(MethodsListDispatch.R_getGeneric.class)
    public static final class R_getGenericNodeGen extends MethodsListDispatch.R_getGeneric {

        @CompilationFinal private int state_;

        private R_getGenericNodeGen() {
        }

        @Override
        public Object execute(Object fname, Object mustFind, Object env, Object packageName) {
            int state = state_;
            // The shared argument checks are done once, before choosing between the two fname
            // cases.
            if (state != 0 /* is-active getGeneric(RSymbol, boolean, REnvironment, String) || getGeneric(String, boolean, REnvironment, String) */ && mustFind instanceof Boolean) {
                // The boxed Boolean is unboxed to a primitive for the typed call.
                boolean mustFind_ = (boolean) (boolean) mustFind;
                if (env instanceof REnvironment) {
                    REnvironment env_ = (REnvironment) env;
                    if (packageName instanceof String) {
                        String packageName_ = (String) packageName;
                        if ((state & 0b1) != 0 /* is-active getGeneric(RSymbol, boolean, REnvironment, String) */ && fname instanceof RSymbol) {
                            RSymbol fname_ = (RSymbol) fname;
                            return getGeneric(fname_, mustFind_, env_, packageName_);
                        }
                        if ((state & 0b10) != 0 /* is-active getGeneric(String, boolean, REnvironment, String) */ && fname instanceof String) {
                            String fname_ = (String) fname;
                            return getGeneric(fname_, mustFind_, env_, packageName_);
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fname, mustFind, env, packageName);
        }

        /**
         * RSymbol is tested before String, so the first matching fname type decides which bit is
         * added; both bits can end up set if calls see both types.
         */
        private Object executeAndSpecialize(Object fname, Object mustFind, Object env, Object packageName) {
            int state = state_;
            if (mustFind instanceof Boolean) {
                boolean mustFind_ = (boolean) (boolean) mustFind;
                if (env instanceof REnvironment) {
                    REnvironment env_ = (REnvironment) env;
                    if (packageName instanceof String) {
                        String packageName_ = (String) packageName;
                        if (fname instanceof RSymbol) {
                            RSymbol fname_ = (RSymbol) fname;
                            this.state_ = state = state | 0b1 /* add-active getGeneric(RSymbol, boolean, REnvironment, String) */;
                            return getGeneric(fname_, mustFind_, env_, packageName_);
                        } else if (fname instanceof String) {
                            String fname_ = (String) fname;
                            this.state_ = state = state | 0b10 /* add-active getGeneric(String, boolean, REnvironment, String) */;
                            return getGeneric(fname_, mustFind_, env_, packageName_);
                        }
                    }
                }
            }
            // For example mustFind given as a Byte fails here even when fname is a valid String,
            // since the Boolean check comes first.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null}, fname, mustFind, env, packageName);
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 1)) == 0) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        public static MethodsListDispatch.R_getGeneric create() {
            return new R_getGenericNodeGen();
        }
    }

    /**
     * set_method_dispatch accepts only a boxed Byte for onOff; any other boxed type, including
     * Boolean or Integer, raises UnsupportedSpecializationException.
     */
    @GeneratedBy(MethodsListDispatch.R_set_method_dispatch.class)
    public static final class R_set_method_dispatchNodeGen extends MethodsListDispatch.R_set_method_dispatch {

        @CompilationFinal private int state_;

        private R_set_method_dispatchNodeGen() {
        }

        @Override
        public Object execute(Object onOff) {
            int state = state_;
            if (state != 0 /* is-active callSetMethodDispatch(byte) */ && onOff instanceof Byte) {
                byte onOff_ = (byte) (byte) onOff;
                return callSetMethodDispatch(onOff_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(onOff);
        }

        private Object executeAndSpecialize(Object onOff) {
            int state = state_;
            if (onOff instanceof Byte) {
                byte onOff_ = (byte) (byte) onOff;
                this.state_ = state = state | 0b1 /* add-active callSetMethodDispatch(byte) */;
                return callSetMethodDispatch(onOff_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null}, onOff);
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        public static MethodsListDispatch.R_set_method_dispatch create() {
            return new R_set_method_dispatchNodeGen();
        }
    }

    /**
     * methodsPackageMetaName requires all three arguments to be Strings and has a single case.
     */
    @GeneratedBy(MethodsListDispatch.R_methodsPackageMetaName.class)
    public static final class R_methodsPackageMetaNameNodeGen extends MethodsListDispatch.R_methodsPackageMetaName {
        @CompilationFinal private int state_;

        private R_methodsPackageMetaNameNodeGen() {
        }

        @Override
        public Object execute(Object prefix, Object name, Object pkg) {
            int state = state_;
            if (state != 0 /* is-active callMethodsPackageMetaName(String, String, String) */ && prefix instanceof String) {
                String prefix_ = (String) prefix;
                if (name instanceof String) {
                    String name_ = (String) name;
                    if (pkg instanceof String) {
                        String pkg_ = (String) pkg;
                        return callMethodsPackageMetaName(prefix_, name_, pkg_);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(prefix, name, pkg);
        }

        /**
         * Returns String rather than Object because the only case that can succeed yields the
         * result of callMethodsPackageMetaName directly.
         */
        private String executeAndSpecialize(Object prefix, Object name, Object pkg) {
            int state = state_;
            if (prefix instanceof String) {
                String prefix_ = (String) prefix;
                if (name instanceof String) {
                    String name_ = (String) name;
                    if (pkg instanceof String) {
                        String pkg_ = (String) pkg;
                        this.state_ = state = state | 0b1 /* add-active callMethodsPackageMetaName(String, String, String) */;
                        return callMethodsPackageMetaName(prefix_, name_, pkg_);
                    }
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, prefix, name, pkg);
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        public static MethodsListDispatch.R_methodsPackageMetaName create() {
            return new R_methodsPackageMetaNameNodeGen();
        }
    }

    /**
     * identC has four cases: bit 0 for a String pair, bit 1 for RStringVector pairs with cached
     * libraries, bit 2 for the same pairs with uncached libraries, bit 3 for anything else; bits
     * 4-5 and 6-7 hold the implicit-cast codes recorded for x and y.
     */
    @GeneratedBy(MethodsListDispatch.R_identC.class)
    public static final class R_identCNodeGen extends MethodsListDispatch.R_identC {

        /**
         * Head of a linked list of cache entries, each holding one library pair for x data and y
         * data; new entries are pushed at the head.
         */
        @Child private IdentC1Data identC1_cache;
        /**
         * volatile because executeAndSpecialize writes state_ and exclude_ under the lock, while
         * execute reads them without it.
         */
        @CompilationFinal private volatile int state_;
        /**
         * Bit 0b1 is set once the cached-library case has been given up for the uncached one;
         * after that no cache entries are ever created again.
         */
        @CompilationFinal private volatile int exclude_;

        private R_identCNodeGen() {
        }

        @Override
        @ExplodeLoop
        public Object execute(Object x, Object y) {
            int state = state_;
            if ((state & 0b1) != 0 /* is-active identC(String, String) */ && x instanceof String) {
                String x_ = (String) x;
                if (y instanceof String) {
                    String y_ = (String) y;
                    return identC(x_, y_);
                }
            }
            // The stored cast code is shifted back out of the state so only conversions already
            // seen are tried; e.g. if code 2 was recorded for x, bits 4-5 hold 0b10 and (state &
            // 0b110000) >>> 4 gives 2 again.
            if ((state & 0b110) != 0 /* is-active identC1 (cached libraries) || identC2 (uncached libraries) */ && RTypesGen.isImplicitRStringVector((state & 0b110000) >>> 4, x)) {
                RStringVector x_ = (RStringVector) RTypesGen.asImplicitRStringVector((state & 0b110000) >>> 4, x);
                if (RTypesGen.isImplicitRStringVector((state & 0b11000000) >>> 6, y)) {
                    RStringVector y_ = (RStringVector) RTypesGen.asImplicitRStringVector((state & 0b11000000) >>> 6, y);
                    // The first entry whose two libraries both accept the current data arrays is
                    // used; if none does, the uncached case or specialization follows.
                    if ((state & 0b10) != 0 /* is-active identC1 (cached libraries) */) {
                        IdentC1Data s2_ = identC1_cache;
                        while (s2_ != null) {
                            if (s2_.e1Lib_.accepts(x_.getData()) && s2_.e2Lib_.accepts(y_.getData())) {
                                return identC(x_, y_, s2_.e1Lib_, s2_.e2Lib_);
                            }
                            s2_ = s2_.next_;
                        }
                    }
                    // Reached when no cached entry matched or the cached case was removed; the
                    // uncached lookup runs behind a boundary.
                    if ((state & 0b100) != 0 /* is-active identC2 (uncached libraries) */) {
                        return identC2Boundary(state, x_, y_);
                    }
                }
            }
            // fallbackGuard_ keeps the Object case from taking argument pairs that both convert to
            // RStringVector, so those always go through a library case.
            if ((state & 0b1000) != 0 /* is-active identC(Object, Object) */ && fallbackGuard_(x, y)) {
                return identC(x, y);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(x, y);
        }

        @TruffleBoundary
        private Object identC2Boundary(int state, RStringVector x_, RStringVector y_) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                VectorDataLibrary identC2_e1Lib__ = VECTOR_DATA_LIBRARY_.getUncached(x_.getData());
                VectorDataLibrary identC2_e2Lib__ = VECTOR_DATA_LIBRARY_.getUncached(y_.getData());
                return identC(x_, y_, identC2_e1Lib__, identC2_e2Lib__);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        private byte executeAndSpecialize(Object x, Object y) {
            // Specialization runs under the node lock so that concurrent callers cannot interleave
            // updates to state_, exclude_ and the cache list; each successful path releases the
            // lock before calling identC, and hasLock tells finally whether it is still held.
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_;
                int exclude = exclude_;
                // A plain String pair is tested first, before any implicit conversion to
                // RStringVector is considered.
                if (x instanceof String) {
                    String x_ = (String) x;
                    if (y instanceof String) {
                        String y_ = (String) y;
                        this.state_ = state = state | 0b1 /* add-active identC(String, String) */;
                        lock.unlock();
                        hasLock = false;
                        return identC(x_, y_);
                    }
                }
                int isImplicitRStringVector_x__;
                // specializeImplicitRStringVector returns a non-zero code describing how the value
                // converts, or zero when it cannot be treated as an RStringVector at all.
                if ((isImplicitRStringVector_x__ = RTypesGen.specializeImplicitRStringVector(x)) != 0) {
                    RStringVector x_ = (RStringVector) RTypesGen.asImplicitRStringVector(isImplicitRStringVector_x__, x);
                    int isImplicitRStringVector_y__;
                    if ((isImplicitRStringVector_y__ = RTypesGen.specializeImplicitRStringVector(y)) != 0) {
                        RStringVector y_ = (RStringVector) RTypesGen.asImplicitRStringVector(isImplicitRStringVector_y__, y);
                        // The cached-library case is only tried while it has not been excluded.
                        if (exclude == 0 /* identC1 not yet replaced by identC2 */) {
                            int identC1_cacheCount = 0;
                            IdentC1Data s2_ = this.identC1_cache;
                            // Walks the existing entries, counting them, and stops at the first
                            // one whose libraries accept both data arrays.
                            if ((state & 0b10) != 0 /* is-active identC1 (cached libraries) */) {
                                while (s2_ != null) {
                                    if (s2_.e1Lib_.accepts(x_.getData()) && s2_.e2Lib_.accepts(y_.getData())) {
                                        break;
                                    }
                                    s2_ = s2_.next_;
                                    identC1_cacheCount++;
                                }
                            }
                            // With no matching entry a new one is added only below the configured
                            // cache size; e.g. with a limit of 3 and three entries present, s2_
                            // stays null and the code falls through to the uncached case.
                            if (s2_ == null) {
                                if (identC1_cacheCount < (DSLConfig.getTypedVectorDataLibraryCacheSize())) {
                                    // The new entry links to the old head and is adopted via
                                    // insert before becoming the new head, so its libraries belong
                                    // to this node tree.
                                    s2_ = (IdentC1Data) super.insert(new IdentC1Data(this.identC1_cache));
                                    s2_.e1Lib_ = (s2_.insertAccessor((VECTOR_DATA_LIBRARY_.create(x_.getData()))));
                                    s2_.e2Lib_ = (s2_.insertAccessor((VECTOR_DATA_LIBRARY_.create(y_.getData()))));
                                    this.identC1_cache = s2_;
                                    // The cast codes are OR-ed into their bit fields, so codes
                                    // from several specializations can accumulate and the later
                                    // checks in execute accept any of them.
                                    state = state | (isImplicitRStringVector_x__ << 4);
                                    state = state | (isImplicitRStringVector_y__ << 6);
                                    this.state_ = state = state | 0b10 /* add-active identC1 (cached libraries) */;
                                }
                            } else {
                                // An existing entry matched, so only the cast codes and the active
                                // bit need updating.
                                state = state | (isImplicitRStringVector_x__ << 4);
                                state = state | (isImplicitRStringVector_y__ << 6);
                                this.state_ = state = state | 0b10 /* add-active identC1 (cached libraries) */;
                            }
                            if (s2_ != null) {
                                lock.unlock();
                                hasLock = false;
                                return identC(x_, y_, s2_.e1Lib_, s2_.e2Lib_);
                            }
                        }
                        // Switching to uncached libraries: the cached case is excluded, its list
                        // dropped and bit 1 cleared (0xfffffffd clears only that bit), and bit 2
                        // set, so execute never consults the cache again.
                        VectorDataLibrary identC2_e2Lib__ = null;
                        VectorDataLibrary identC2_e1Lib__ = null;
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            identC2_e1Lib__ = VECTOR_DATA_LIBRARY_.getUncached(x_.getData());
                            identC2_e2Lib__ = VECTOR_DATA_LIBRARY_.getUncached(y_.getData());
                            this.exclude_ = exclude = exclude | (0b1) /* add-excluded-flag identC1 (cached libraries) */;
                            this.identC1_cache = null;
                            state = state & 0xfffffffd /* remove-active identC1 (cached libraries) */;
                            state = state | (isImplicitRStringVector_x__ << 4);
                            state = state | (isImplicitRStringVector_y__ << 6);
                            this.state_ = state = state | 0b100 /* add-active identC2 (uncached libraries) */;
                            lock.unlock();
                            hasLock = false;
                            return identC(x_, y_, identC2_e1Lib__, identC2_e2Lib__);
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                }
                // Any argument pair that is neither two Strings nor convertible to two
                // RStringVectors ends in the Object case, so this node never throws
                // UnsupportedSpecializationException.
                this.state_ = state = state | 0b1000 /* add-active identC(Object, Object) */;
                lock.unlock();
                hasLock = false;
                return identC(x, y);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            // Only the four case bits count; the cast-code bits above them are masked off, e.g.
            // state 0b0101_0010 reduces to 0b0010.
            if ((state & 0b1111) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & 0b1111 & ((state & 0b1111) - 1)) == 0 /* is-single-active identC(String, String) || identC1 || identC2 || identC(Object, Object) */) {
                IdentC1Data s2_ = identC1_cache;
                // Even with a single active case, more than one cached library entry makes the
                // node polymorphic.
                if ((s2_ == null || s2_.next_ == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Returns false only when both values convert to RStringVector, so the Object case and the
         * library cases never overlap.
         */
        private static boolean fallbackGuard_(Object x, Object y) {
            if (RTypesGen.isImplicitRStringVector(x)) {
                if (RTypesGen.isImplicitRStringVector(y)) {
                    return false;
                }
            }
            return true;
        }

        public static MethodsListDispatch.R_identC create() {
            return new R_identCNodeGen();
        }

        @GeneratedBy(MethodsListDispatch.R_identC.class)
        private static final class IdentC1Data extends Node {

            @Child IdentC1Data next_;
            @Child private VectorDataLibrary e1Lib_;
            @Child private VectorDataLibrary e2Lib_;

            IdentC1Data(IdentC1Data next_) {
                this.next_ = next_;
            }

            <T extends Node> T insertAccessor(T node) {
                // Exposes the protected insert so the owning node can adopt library nodes beneath
                // this entry rather than beneath itself.
                return super.insert(node);
            }

            /**
             * NONE because the cost of this entry is reported by the owning node's getCost.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }
        }

    }

    /**
     * initMethodDispatch has two cases: bit 0b1 for an REnvironment argument and bit 0b10 for any
     * other value; since the second accepts everything, this node never throws on specialization.
     */
    @GeneratedBy(MethodsListDispatch.R_initMethodDispatch.class)
    public static final class R_initMethodDispatchNodeGen extends MethodsListDispatch.R_initMethodDispatch {

        @CompilationFinal private int state_;

        private R_initMethodDispatchNodeGen() {
        }

        @Override
        public Object execute(Object data) {
            int state = state_;
            if ((state & 0b1) != 0 /* is-active initMethodDispatch(REnvironment) */ && data instanceof REnvironment) {
                REnvironment data_ = (REnvironment) data;
                return initMethodDispatch(data_);
            }
            // The fallback guard sends an REnvironment back to specialization while the
            // REnvironment case is inactive, so the first REnvironment always activates
            // initMethodDispatch instead of being handled by initMethodFallback.
            if ((state & 0b10) != 0 /* is-active initMethodFallback(Object) */ && fallbackGuard_(state, data)) {
                return initMethodFallback(data);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(data);
        }

        private Object executeAndSpecialize(Object data) {
            int state = state_;
            if (data instanceof REnvironment) {
                REnvironment data_ = (REnvironment) data;
                this.state_ = state = state | 0b1 /* add-active initMethodDispatch(REnvironment) */;
                return initMethodDispatch(data_);
            }
            // Anything that is not an REnvironment activates initMethodFallback, which takes the
            // value as a plain Object.
            this.state_ = state = state | 0b10 /* add-active initMethodFallback(Object) */;
            return initMethodFallback(data);
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            }
            // One set bit is monomorphic; both bits, 0b11, report polymorphic.
            if ((state & (state - 1)) == 0 /* is-single-active initMethodDispatch(REnvironment) || initMethodFallback(Object) */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        private static boolean fallbackGuard_(int state, Object data) {
            // Once bit 0b1 is set an REnvironment already matches the earlier case in execute, so
            // the fallback is never reached for it.
            if ((state & 0b1) == 0 /* is-not-active initMethodDispatch(REnvironment) */ && data instanceof REnvironment) {
                return false;
            }
            return true;
        }

        public static MethodsListDispatch.R_initMethodDispatch create() {
            return new R_initMethodDispatchNodeGen();
        }
    }

    /**
     * getClassFromCache has three cases: bit 0b1 for RStringVector-convertible x with an
     * REnvironment table, bit 0b10 for an RS4Object x, bit 0b100 for anything else; bits 3-4 hold
     * the cast code for x.
     */
    @GeneratedBy(MethodsListDispatch.R_getClassFromCache.class)
    public static final class R_getClassFromCacheNodeGen extends MethodsListDispatch.R_getClassFromCache {

        /**
         * A single entry rather than a list: it holds the helper nodes used by the RStringVector
         * case.
         */
        @Child private CallGetClassFromCache0Data callGetClassFromCache0_cache;

        /**
         * volatile because executeAndSpecialize writes it under the lock while execute reads it
         * without one.
         */
        @CompilationFinal private volatile int state_;

        private R_getClassFromCacheNodeGen() {
        }

        @Override
        public Object execute(Object x, Object table) {
            int state = state_;
            if ((state & 0b11) != 0 /* is-active callGetClassFromCache(RStringVector, REnvironment) || callGetClassFromCache(RS4Object, REnvironment) */ && table instanceof REnvironment) {
                REnvironment table_ = (REnvironment) table;
                // The recorded cast code is shifted back out of bits 3-4 so only a conversion
                // already seen is tried on the fast path.
                if ((state & 0b1) != 0 /* is-active callGetClassFromCache(RStringVector, REnvironment) */ && RTypesGen.isImplicitRStringVector((state & 0b11000) >>> 3, x)) {
                    RStringVector x_ = (RStringVector) RTypesGen.asImplicitRStringVector((state & 0b11000) >>> 3, x);
                    CallGetClassFromCache0Data s1_ = callGetClassFromCache0_cache;
                    // The entry is stored before bit 0b1 is published, so a set bit normally comes
                    // with a non-null entry.
                    if (s1_ != null) {
                        return callGetClassFromCache(x_, table_, s1_.get_, s1_.klassPckgAttrAccess_, s1_.valPckgAttrAccess_);
                    }
                }
                if ((state & 0b10) != 0 /* is-active callGetClassFromCache(RS4Object, REnvironment) */ && x instanceof RS4Object) {
                    RS4Object x_ = (RS4Object) x;
                    return callGetClassFromCache(x_, table_);
                }
            }
            // fallbackGuard_ stops the Object case from taking an REnvironment table with an x
            // that the typed cases handle.
            if ((state & 0b100) != 0 /* is-active callGetClassFromCache(Object, REnvironment) */ && fallbackGuard_(state, x, table)) {
                return callGetClassFromCache(x, table);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(x, table);
        }

        private Object executeAndSpecialize(Object x, Object table) {
            // Runs under the node lock so the cache field and the state bits are updated together;
            // each successful path unlocks before invoking callGetClassFromCache.
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_;
                if (table instanceof REnvironment) {
                    REnvironment table_ = (REnvironment) table;
                    int isImplicitRStringVector_x__;
                    if ((isImplicitRStringVector_x__ = RTypesGen.specializeImplicitRStringVector(x)) != 0) {
                        RStringVector x_ = (RStringVector) RTypesGen.asImplicitRStringVector(isImplicitRStringVector_x__, x);
                        // Each specialization of the RStringVector case builds a fresh entry with
                        // three adopted helper nodes and replaces whatever entry the field held
                        // before.
                        CallGetClassFromCache0Data s1_ = (CallGetClassFromCache0Data) this.insert(new CallGetClassFromCache0Data());
                        {
                            GetFromEnvironment get__ = GetFromEnvironment.create();
                            s1_.get_ = (s1_.insertAccessor(get__));
                        }
                        {
                            // The two attribute accessors are separate node instances, each
                            // created by createPckgAttrAccess, one for the class and one for the
                            // looked-up value.
                            GetFixedAttributeNode klassPckgAttrAccess__ = (createPckgAttrAccess());
                            s1_.klassPckgAttrAccess_ = (s1_.insertAccessor(klassPckgAttrAccess__));
                        }
                        {
                            GetFixedAttributeNode valPckgAttrAccess__ = (createPckgAttrAccess());
                            s1_.valPckgAttrAccess_ = (s1_.insertAccessor(valPckgAttrAccess__));
                        }
                        this.callGetClassFromCache0_cache = s1_;
                        // The cast code for x is OR-ed into bits 3-4, accumulating with codes
                        // recorded earlier.
                        state = state | (isImplicitRStringVector_x__ << 3);
                        this.state_ = state = state | 0b1 /* add-active callGetClassFromCache(RStringVector, REnvironment) */;
                        lock.unlock();
                        hasLock = false;
                        return callGetClassFromCache(x_, table_, s1_.get_, s1_.klassPckgAttrAccess_, s1_.valPckgAttrAccess_);
                    }
                    if (x instanceof RS4Object) {
                        RS4Object x_ = (RS4Object) x;
                        this.state_ = state = state | 0b10 /* add-active callGetClassFromCache(RS4Object, REnvironment) */;
                        lock.unlock();
                        hasLock = false;
                        return callGetClassFromCache(x_, table_);
                    }
                }
                // Reached when table is not an REnvironment or x is neither convertible nor an
                // RS4Object; this case accepts every input, so nothing throws here.
                this.state_ = state = state | 0b100 /* add-active callGetClassFromCache(Object, REnvironment) */;
                lock.unlock();
                hasLock = false;
                return callGetClassFromCache(x, table);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state & 0b111) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & 0b111 & ((state & 0b111) - 1)) == 0 /* is-single-active callGetClassFromCache(RStringVector, REnvironment) || callGetClassFromCache(RS4Object, REnvironment) || callGetClassFromCache(Object, REnvironment) */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        private static boolean fallbackGuard_(int state, Object x, Object table) {
            // For example x an RS4Object, table an REnvironment and state 0b100 gives false, so
            // the call specializes and adds bit 0b10 instead of using the Object case.
            if (table instanceof REnvironment) {
                if (RTypesGen.isImplicitRStringVector(x)) {
                    return false;
                }
                if ((state & 0b10) == 0 /* is-not-active callGetClassFromCache(RS4Object, REnvironment) */ && x instanceof RS4Object) {
                    return false;
                }
            }
            return true;
        }

        public static MethodsListDispatch.R_getClassFromCache create() {
            return new R_getClassFromCacheNodeGen();
        }

        /**
         * Holds the environment lookup node and the two package-attribute accessors used by the
         * RStringVector case.
         */
        @GeneratedBy(MethodsListDispatch.R_getClassFromCache.class)
        private static final class CallGetClassFromCache0Data extends Node {

            @Child GetFromEnvironment get_;
            @Child GetFixedAttributeNode klassPckgAttrAccess_;
            @Child GetFixedAttributeNode valPckgAttrAccess_;

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }
        }

    }

    /**
     * GetGenericInternal keeps no state and always forwards its three typed arguments to
     * getGeneric, so its cost is a constant MONOMORPHIC.
     */
    @GeneratedBy(MethodsListDispatch.GetGenericInternal.class)
    static final class GetGenericInternalNodeGen extends MethodsListDispatch.GetGenericInternal {

        private GetGenericInternalNodeGen() {
        }

        @Override
        public Object executeObject(String f, REnvironment env, String fdef) {
            return getGeneric(f, env, fdef);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        public static MethodsListDispatch.GetGenericInternal create() {
            return new GetGenericInternalNodeGen();
        }
    }

    /**
     * nextMethodCall has one case: callObject must be an RPairList for which isLanguage() is true,
     * and evalEnv must be an REnvironment.
     */
    @GeneratedBy(MethodsListDispatch.R_nextMethodCall.class)
    public static final class R_nextMethodCallNodeGen extends MethodsListDispatch.R_nextMethodCall {

        @CompilationFinal private int state_;

        private R_nextMethodCallNodeGen() {
        }

        @Override
        public Object execute(Object callObject, Object evalEnv) {
            int state = state_;
            if (state != 0 /* is-active nextMethodCall(RPairList, REnvironment) */ && callObject instanceof RPairList) {
                RPairList callObject_ = (RPairList) callObject;
                if (evalEnv instanceof REnvironment) {
                    REnvironment evalEnv_ = (REnvironment) evalEnv;
                    // A pair list that is not a language object fails this guard and, through
                    // executeAndSpecialize, raises UnsupportedSpecializationException.
                    if (callObject_.isLanguage()) {
                        return nextMethodCall(callObject_, evalEnv_);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(callObject, evalEnv);
        }

        private Object executeAndSpecialize(Object callObject, Object evalEnv) {
            int state = state_;
            if (callObject instanceof RPairList) {
                RPairList callObject_ = (RPairList) callObject;
                if (evalEnv instanceof REnvironment) {
                    REnvironment evalEnv_ = (REnvironment) evalEnv;
                    if (callObject_.isLanguage()) {
                        this.state_ = state = state | 0b1 /* add-active nextMethodCall(RPairList, REnvironment) */;
                        return nextMethodCall(callObject_, evalEnv_);
                    }
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, callObject, evalEnv);
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        public static MethodsListDispatch.R_nextMethodCall create() {
            return new R_nextMethodCallNodeGen();
        }
    }

    /**
     * Takes no arguments and always returns the result of extPrototypeObj, so it has no state and
     * a constant cost.
     */
    @GeneratedBy(MethodsListDispatch.R_externalPtrPrototypeObject.class)
    public static final class R_externalPtrPrototypeObjectNodeGen extends MethodsListDispatch.R_externalPtrPrototypeObject {

        private R_externalPtrPrototypeObjectNodeGen() {
        }

        @Override
        public Object execute() {
            return extPrototypeObj();
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        public static MethodsListDispatch.R_externalPtrPrototypeObject create() {
            return new R_externalPtrPrototypeObjectNodeGen();
        }
    }

    /**
     * Resolved once and shared by all nodes: create gives a library specialized to one data object
     * for the cached case, getUncached gives one for dynamic use in the uncached case.
     */
    private static final LibraryFactory<VectorDataLibrary> VECTOR_DATA_LIBRARY_ = LibraryFactory.resolve(VectorDataLibrary.class);
}
