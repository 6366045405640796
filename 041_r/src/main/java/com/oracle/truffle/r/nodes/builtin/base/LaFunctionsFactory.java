/*
 * Wraps each LaFunctions builtin in a Truffle node that checks and converts its own arguments,
 * then hands them to the builtin's do-method together with helper child nodes. Every node except
 * VersionNodeGen keeps a volatile state_ int. Bit 0 of state_ marks the node's single case as
 * active, and higher bits hold the implicit-cast code that RTypesGen chose for each vector
 * argument. The execute fast path replays those casts. On a mismatch it invalidates compiled code
 * and calls executeAndSpecialize, which takes the node lock, creates and adopts the helpers,
 * publishes the new state, releases the lock and runs the do-method. Nodes with many helpers group
 * them in a private holder node kept in one cache field.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.TruffleLanguage.ContextReference;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.data.RComplexVector;
import com.oracle.truffle.r.runtime.data.RDataFactory;
import com.oracle.truffle.r.runtime.data.RDoubleVector;
import com.oracle.truffle.r.runtime.data.RList;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.VectorDataLibrary;
import com.oracle.truffle.r.runtime.data.model.RAbstractVector;
import com.oracle.truffle.r.runtime.data.nodes.ExtractListElement;
import com.oracle.truffle.r.runtime.data.nodes.GetReadonlyData;
import com.oracle.truffle.r.runtime.data.nodes.VectorDataReuse;
import com.oracle.truffle.r.runtime.data.nodes.attributes.CopyAttributesNode;
import com.oracle.truffle.r.runtime.data.nodes.attributes.SpecialAttributesFunctions.GetDimAttributeNode;
import com.oracle.truffle.r.runtime.data.nodes.attributes.SpecialAttributesFunctions.GetDimNamesAttributeNode;
import com.oracle.truffle.r.runtime.data.nodes.attributes.SpecialAttributesFunctions.SetDimAttributeNode;
import com.oracle.truffle.r.runtime.data.nodes.attributes.SpecialAttributesFunctions.SetDimNamesAttributeNode;
import com.oracle.truffle.r.runtime.data.nodes.attributes.SpecialAttributesFunctions.SetNamesAttributeNode;
import com.oracle.truffle.r.runtime.data.nodes.attributes.UnaryCopyAttributesNode;

import java.util.concurrent.locks.Lock;

/**
 * Holds one nested node class per builtin. Each has a private constructor and a static create()
 * that callers must use to obtain an instance.
 */
@GeneratedBy(LaFunctions.class)
public final class LaFunctionsFactory {

    /**
     * Resolved once when the class loads and shared as a static. Only QrCoefCmplxNodeGen uses it,
     * to build its two dispatched VectorDataLibrary children.
     */
    private static final LibraryFactory<VectorDataLibrary> VECTOR_DATA_LIBRARY_ = LibraryFactory.resolve(VectorDataLibrary.class);

    /**
     * Has no arguments to check and no state_ field, so execute calls doVersion straight away and
     * getCost reports MONOMORPHIC from the start.
     */
    @GeneratedBy(LaFunctions.Version.class)
    public static final class VersionNodeGen extends LaFunctions.Version {

        private VersionNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            return doVersion();
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        /**
         * The only way to obtain an instance, since the constructor is private.
         */
        public static LaFunctions.Version create() {
            return new VersionNodeGen();
        }
    }

    /**
     * Accepts a first argument that converts implicitly to RDoubleVector and a boxed Boolean
     * second argument, then delegates to doRg. Bits 1-2 of state_ hold the cast code returned by
     * RTypesGen.specializeImplicitRDoubleVector.
     */
    @GeneratedBy(LaFunctions.Rg.class)
    public static final class RgNodeGen extends LaFunctions.Rg {

        /**
         * Stays null until the first successful executeAndSpecialize. That is why execute tests
         * bit 0 before it ever passes this field on.
         */
        @Child private GetDimAttributeNode getDimsNode_;

        /**
         * Volatile, so a thread that reads the active bit also sees the child written before it.
         * CompilationFinal lets compiled code fold the value, and
         * transferToInterpreterAndInvalidate discards that code before the value changes.
         */
        @CompilationFinal private volatile int state_;

        private RgNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object arg0Value, Object arg1Value) {
            // Read once into a local, so every test below uses the same snapshot even if another
            // thread specializes at the same time.
            int state = state_;
            // (state & 0b110) >>> 1 recovers the stored cast code; for example, state 0b101 gives
            // code 0b10. isImplicitRDoubleVector then checks arg0Value against the source kinds
            // that code allows.
            if ((state & 0b1) != 0 /* is-active doRg(RDoubleVector, boolean, GetDimAttributeNode) */ && RTypesGen.isImplicitRDoubleVector((state & 0b110) >>> 1, arg0Value)) {
                RDoubleVector arg0Value_ = RTypesGen.asImplicitRDoubleVector((state & 0b110) >>> 1, arg0Value);
                // Only a boxed Boolean passes. Any other object falls through to
                // executeAndSpecialize, which applies the same test and throws.
                if ((arg1Value instanceof Boolean)) {
                    boolean arg1Value_ = (boolean) arg1Value;
                    return doRg(arg0Value_, arg1Value_, getDimsNode_);
                }
            }
            // Leaving the fast path invalidates compiled code, because state_ and the child field
            // may be rewritten or the call may fail.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value);
        }

        /**
         * Runs in the interpreter while holding the lock from Node.getLock(). It either installs
         * the doRg case and runs it, or throws UnsupportedSpecializationException.
         */
        private Object executeAndSpecialize(Object arg0Value, Object arg1Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            // Read after taking the lock, so bits set by an earlier specialization in another
            // thread are kept.
            int state = state_;
            try {
                int rDoubleVectorCast0;
                // A zero result means arg0Value has no implicit conversion to RDoubleVector, so
                // control skips to the throw.
                if ((rDoubleVectorCast0 = RTypesGen.specializeImplicitRDoubleVector(arg0Value)) != 0) {
                    RDoubleVector arg0Value_ = RTypesGen.asImplicitRDoubleVector(rDoubleVectorCast0, arg0Value);
                    if ((arg1Value instanceof Boolean)) {
                        boolean arg1Value_ = (boolean) arg1Value;
                        // Every successful pass inserts a fresh GetDimAttributeNode, replacing any
                        // earlier child. insert adopts it into this node's tree.
                        getDimsNode_ = super.insert(GetDimAttributeNode.create());
                        // ORed in rather than assigned, so cast codes from successive
                        // specializations accumulate. With code 1, state goes from 0 to 0b010
                        // here, then to 0b011 once bit 0 is added.
                        state |= (rDoubleVectorCast0 << 1);
                        // The active bit is published last, after the child is set, so the fast
                        // path never sees bit 0 with a null getDimsNode_.
                        state_ = state = state | 0b1;
                        // The lock is released before doRg runs, so the builtin's own work and any
                        // exception it throws happen outside the lock. Clearing hasLock stops the
                        // finally block from unlocking a second time.
                        lock.unlock();
                        hasLock = false;
                        return doRg(arg0Value_, arg1Value_, getDimsNode_);
                    }
                }
                // Reached for any argument pair the case rejects. The null Node entries mean no
                // argument nodes are reported with the failure.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, new Object[] {arg0Value, arg1Value});
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Reports UNINITIALIZED until bit 0 is set and MONOMORPHIC after, since the node has just
         * one case.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state & 0b1) == 0 /* is-uninitialized doRg(RDoubleVector, boolean, GetDimAttributeNode) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static LaFunctions.Rg create() {
            return new RgNodeGen();
        }
    }

    /**
     * Same shape as RgNodeGen, but delegates to doRs: an implicit RDoubleVector plus a boxed
     * Boolean, with the cast code in bits 1-2 of state_.
     */
    @GeneratedBy(LaFunctions.Rs.class)
    public static final class RsNodeGen extends LaFunctions.Rs {

        @Child private GetDimAttributeNode getDimsNode_;

        @CompilationFinal private volatile int state_;

        private RsNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object arg0Value, Object arg1Value) {
            int state = state_;
            // The cast code is decoded from bits 1-2 exactly as in RgNodeGen. A value that needs a
            // different conversion fails this test and goes to the slow path.
            if ((state & 0b1) != 0 /* is-active doRs(RDoubleVector, boolean, GetDimAttributeNode) */ && RTypesGen.isImplicitRDoubleVector((state & 0b110) >>> 1, arg0Value)) {
                RDoubleVector arg0Value_ = RTypesGen.asImplicitRDoubleVector((state & 0b110) >>> 1, arg0Value);
                if ((arg1Value instanceof Boolean)) {
                    boolean arg1Value_ = (boolean) arg1Value;
                    return doRs(arg0Value_, arg1Value_, getDimsNode_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value);
        }

        private Object executeAndSpecialize(Object arg0Value, Object arg1Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            try {
                int rDoubleVectorCast0;
                // Zero here means the first argument cannot become an RDoubleVector, so the method
                // throws.
                if ((rDoubleVectorCast0 = RTypesGen.specializeImplicitRDoubleVector(arg0Value)) != 0) {
                    RDoubleVector arg0Value_ = RTypesGen.asImplicitRDoubleVector(rDoubleVectorCast0, arg0Value);
                    if ((arg1Value instanceof Boolean)) {
                        boolean arg1Value_ = (boolean) arg1Value;
                        getDimsNode_ = super.insert(GetDimAttributeNode.create());
                        // New cast bits are ORed onto whatever earlier calls stored, and are never
                        // cleared.
                        state |= (rDoubleVectorCast0 << 1);
                        state_ = state = state | 0b1;
                        // Unlocked before doRs runs, with hasLock cleared so the finally block
                        // does not unlock again.
                        lock.unlock();
                        hasLock = false;
                        return doRs(arg0Value_, arg1Value_, getDimsNode_);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, new Object[] {arg0Value, arg1Value});
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * UNINITIALIZED while bit 0 is clear, otherwise MONOMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state & 0b1) == 0 /* is-uninitialized doRs(RDoubleVector, boolean, GetDimAttributeNode) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static LaFunctions.Rs create() {
            return new RsNodeGen();
        }
    }

    /**
     * Takes one argument that converts implicitly to RDoubleVector and delegates to doQr, along
     * with one node that reads the dim attribute and one that sets it.
     */
    @GeneratedBy(LaFunctions.Qr.class)
    public static final class QrNodeGen extends LaFunctions.Qr {

        @Child private GetDimAttributeNode getDimsNode_;
        /**
         * Adopted together with getDimsNode_ in the same specialization pass, before bit 0 is
         * published.
         */
        @Child private SetDimAttributeNode setDimsNode_;

        @CompilationFinal private volatile int state_;

        private QrNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object arg0Value) {
            int state = state_;
            // A single-argument check: bit 0 plus the bits 1-2 cast code decide whether the cached
            // children can be used directly.
            if ((state & 0b1) != 0 /* is-active doQr(RDoubleVector, GetDimAttributeNode, SetDimAttributeNode) */ && RTypesGen.isImplicitRDoubleVector((state & 0b110) >>> 1, arg0Value)) {
                RDoubleVector arg0Value_ = RTypesGen.asImplicitRDoubleVector((state & 0b110) >>> 1, arg0Value);
                return doQr(arg0Value_, getDimsNode_, setDimsNode_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value);
        }

        /**
         * Declared to return RList, the type doQr yields here. execute widens it to Object.
         */
        private RList executeAndSpecialize(Object arg0Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            try {
                int rDoubleVectorCast0;
                if ((rDoubleVectorCast0 = RTypesGen.specializeImplicitRDoubleVector(arg0Value)) != 0) {
                    RDoubleVector arg0Value_ = RTypesGen.asImplicitRDoubleVector(rDoubleVectorCast0, arg0Value);
                    // Both dimension helpers are created in each successful pass, replacing any
                    // earlier pair.
                    getDimsNode_ = super.insert(GetDimAttributeNode.create());
                    setDimsNode_ = super.insert(SetDimAttributeNode.create());
                    state |= (rDoubleVectorCast0 << 1);
                    state_ = state = state | 0b1;
                    lock.unlock();
                    hasLock = false;
                    return doQr(arg0Value_, getDimsNode_, setDimsNode_);
                }
                // The Node array has one null entry, matching the single argument.
                throw new UnsupportedSpecializationException(this, new Node[] {null}, new Object[] {arg0Value});
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state & 0b1) == 0 /* is-uninitialized doQr(RDoubleVector, GetDimAttributeNode, SetDimAttributeNode) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static LaFunctions.Qr create() {
            return new QrNodeGen();
        }
    }

    /**
     * Takes an RList and a value that converts implicitly to RDoubleVector. The list is matched by
     * plain instanceof and needs no code, so bits 1-2 of state_ hold the cast code of the second
     * argument.
     */
    @GeneratedBy(LaFunctions.QrCoefReal.class)
    public static final class QrCoefRealNodeGen extends LaFunctions.QrCoefReal {

        /**
         * Holder for the four helper children. It is null until specialization, and the fast path
         * checks it for null as well as testing bit 0.
         */
        @Child private QrCoefRealData qrCoefReal_cache;

        @CompilationFinal private volatile int state_;

        private QrCoefRealNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object arg0Value, Object arg1Value) {
            int state = state_;
            // Bit 0 and the RList instanceof are tested first; the implicit cast of the second
            // argument is checked only after they pass.
            if ((state & 0b1) != 0 /* is-active doQrCoefReal(RList, RDoubleVector, GetReadonlyData.Double, GetReadonlyData.Double, GetDimAttributeNode, GetDimAttributeNode) */ && (arg0Value instanceof RList)) {
                RList arg0Value_ = (RList) arg0Value;
                if (RTypesGen.isImplicitRDoubleVector((state & 0b110) >>> 1, arg1Value)) {
                    RDoubleVector arg1Value_ = RTypesGen.asImplicitRDoubleVector((state & 0b110) >>> 1, arg1Value);
                    // Copied into a local so the null check and the four field reads below use the
                    // same holder.
                    QrCoefRealData s1_ = qrCoefReal_cache;
                    if (s1_ != null) {
                        // The helpers go to doQrCoefReal in its parameter order: the two
                        // readonly-data getters, then the B and Q dimension getters.
                        return doQrCoefReal(arg0Value_, arg1Value_, s1_.qrToArrayNode_, s1_.tauToArrayNode_, s1_.getBDimsNode_, s1_.getQDimsNode_);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value);
        }

        /**
         * Builds a fresh QrCoefRealData on each successful pass, so a respecialization replaces
         * the whole helper set at once.
         */
        private RDoubleVector executeAndSpecialize(Object arg0Value, Object arg1Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            try {
                if ((arg0Value instanceof RList)) {
                    RList arg0Value_ = (RList) arg0Value;
                    int rDoubleVectorCast1;
                    // specializeImplicitRDoubleVector is applied to the second argument here, and
                    // its code is stored at bit 1 below.
                    if ((rDoubleVectorCast1 = RTypesGen.specializeImplicitRDoubleVector(arg1Value)) != 0) {
                        RDoubleVector arg1Value_ = RTypesGen.asImplicitRDoubleVector(rDoubleVectorCast1, arg1Value);
                        // The holder is inserted into this node first. Each helper is then adopted
                        // into the holder through insertAccessor, so the helpers' parent is the
                        // holder, not this node.
                        QrCoefRealData s1_ = super.insert(new QrCoefRealData());
                        s1_.qrToArrayNode_ = s1_.insertAccessor(GetReadonlyData.Double.create());
                        s1_.tauToArrayNode_ = s1_.insertAccessor(GetReadonlyData.Double.create());
                        s1_.getBDimsNode_ = s1_.insertAccessor(GetDimAttributeNode.create());
                        s1_.getQDimsNode_ = s1_.insertAccessor(GetDimAttributeNode.create());
                        // Assigned only after all four helpers are set and before the volatile
                        // write to state_. A reader that sees bit 0 therefore finds a fully built
                        // holder.
                        qrCoefReal_cache = s1_;
                        // The cast code is named for argument 1, but it still goes into bits 1-2,
                        // because no other argument uses state bits.
                        state |= (rDoubleVectorCast1 << 1);
                        state_ = state = state | 0b1;
                        lock.unlock();
                        hasLock = false;
                        return doQrCoefReal(arg0Value_, arg1Value_, s1_.qrToArrayNode_, s1_.tauToArrayNode_, s1_.getBDimsNode_, s1_.getQDimsNode_);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, new Object[] {arg0Value, arg1Value});
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Cost depends on bit 0 alone; the holder reports NONE and is not counted separately.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state & 0b1) == 0 /* is-uninitialized doQrCoefReal(RList, RDoubleVector, GetReadonlyData.Double, GetReadonlyData.Double, GetDimAttributeNode, GetDimAttributeNode) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static LaFunctions.QrCoefReal create() {
            return new QrCoefRealNodeGen();
        }

        /**
         * Groups the helpers under one child, so the outer node needs a single field and a single
         * null check.
         */
        @GeneratedBy(LaFunctions.QrCoefReal.class)
        private static final class QrCoefRealData extends Node {

            /**
             * Package-private fields, written by the enclosing node during specialization and read
             * on every fast-path call.
             */
            @Child GetReadonlyData.Double qrToArrayNode_;
            @Child GetReadonlyData.Double tauToArrayNode_;
            @Child GetDimAttributeNode getBDimsNode_;
            @Child GetDimAttributeNode getQDimsNode_;

            QrCoefRealData() {
            }

            /**
             * NONE marks the holder as structural, so only the outer node's cost is reported.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                // Exposes Node.insert, which is protected, so the enclosing node can adopt
                // children into this holder.
                return super.insert(node);
            }
        }
    }

    /**
     * Like QrCoefRealNodeGen, but the second argument converts implicitly to RComplexVector, and
     * eight helpers are passed to doQrCoefCmplx. The helpers include two dispatched
     * VectorDataLibrary instances and a result vector factory.
     */
    @GeneratedBy(LaFunctions.QrCoefCmplx.class)
    public static final class QrCoefCmplxNodeGen extends LaFunctions.QrCoefCmplx {

        @Child private QrCoefCmplxData qrCoefCmplx_cache;

        @CompilationFinal private volatile int state_;

        private QrCoefCmplxNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object arg0Value, Object arg1Value) {
            int state = state_;
            // Bit 0 and the RList instanceof are tested before the complex cast code is decoded
            // from bits 1-2.
            if ((state & 0b1) != 0 /* is-active doQrCoefCmplx(RList, RComplexVector, VectorDataLibrary, VectorDataLibrary, VectorDataReuse.Complex, ExtractListElement, ExtractListElement, GetDimAttributeNode, GetDimAttributeNode, VectorFactory) */ && (arg0Value instanceof RList)) {
                RList arg0Value_ = (RList) arg0Value;
                // isImplicitRComplexVector does the same job as the double variant, but for the
                // complex source kinds recorded in the code.
                if (RTypesGen.isImplicitRComplexVector((state & 0b110) >>> 1, arg1Value)) {
                    RComplexVector arg1Value_ = RTypesGen.asImplicitRComplexVector((state & 0b110) >>> 1, arg1Value);
                    QrCoefCmplxData s1_ = qrCoefCmplx_cache;
                    if (s1_ != null) {
                        // Arguments follow doQrCoefCmplx's parameter order, which passes the Q dim
                        // getter before the B dim getter. That is the reverse of
                        // QrCoefRealNodeGen, so the two calls must not be aligned by copying.
                        return doQrCoefCmplx(arg0Value_, arg1Value_, s1_.qrDataLib_, s1_.tauDataLib_, s1_.vectorDataReuse_, s1_.extractQrElement_, s1_.extractTauElement_, s1_.getQDimAttribute_, s1_.getBDimAttribute_, s1_.resultVectorFactory_);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value);
        }

        private Object executeAndSpecialize(Object arg0Value, Object arg1Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            try {
                if ((arg0Value instanceof RList)) {
                    RList arg0Value_ = (RList) arg0Value;
                    int rComplexVectorCast1;
                    // A zero result means the second argument has no implicit conversion to
                    // RComplexVector, and the method throws.
                    if ((rComplexVectorCast1 = RTypesGen.specializeImplicitRComplexVector(arg1Value)) != 0) {
                        RComplexVector arg1Value_ = RTypesGen.asImplicitRComplexVector(rComplexVectorCast1, arg1Value);
                        QrCoefCmplxData s1_ = super.insert(new QrCoefCmplxData());
                        // createDispatched builds a library instance that caches up to the given
                        // number of receiver types. The limit is read from DSLConfig each time
                        // this node specializes.
                        s1_.qrDataLib_ = s1_.insertAccessor(LaFunctionsFactory.VECTOR_DATA_LIBRARY_.createDispatched(DSLConfig.getTypedVectorDataLibraryCacheSize()));
                        // A separate library from qrDataLib_, so the receivers seen for the two
                        // list elements fill separate caches.
                        s1_.tauDataLib_ = s1_.insertAccessor(LaFunctionsFactory.VECTOR_DATA_LIBRARY_.createDispatched(DSLConfig.getTypedVectorDataLibraryCacheSize()));
                        s1_.vectorDataReuse_ = s1_.insertAccessor(VectorDataReuse.Complex.create());
                        // Two ExtractListElement nodes are created, one for each of the list
                        // elements doQrCoefCmplx reads.
                        s1_.extractQrElement_ = s1_.insertAccessor(ExtractListElement.create());
                        s1_.extractTauElement_ = s1_.insertAccessor(ExtractListElement.create());
                        s1_.getQDimAttribute_ = s1_.insertAccessor(GetDimAttributeNode.create());
                        s1_.getBDimAttribute_ = s1_.insertAccessor(GetDimAttributeNode.create());
                        // The result factory is adopted like the other helpers, so it lives in the
                        // same subtree as they do.
                        s1_.resultVectorFactory_ = s1_.insertAccessor(RDataFactory.VectorFactory.create());
                        // Published before the volatile state_ write, so the fast path never sees
                        // bit 0 with an empty cache.
                        qrCoefCmplx_cache = s1_;
                        state |= (rComplexVectorCast1 << 1);
                        state_ = state = state | 0b1;
                        lock.unlock();
                        hasLock = false;
                        return doQrCoefCmplx(arg0Value_, arg1Value_, s1_.qrDataLib_, s1_.tauDataLib_, s1_.vectorDataReuse_, s1_.extractQrElement_, s1_.extractTauElement_, s1_.getQDimAttribute_, s1_.getBDimAttribute_, s1_.resultVectorFactory_);
                    }
                }
                // Thrown when the first argument is not an RList or the second cannot become an
                // RComplexVector.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, new Object[] {arg0Value, arg1Value});
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state & 0b1) == 0 /* is-uninitialized doQrCoefCmplx(RList, RComplexVector, VectorDataLibrary, VectorDataLibrary, VectorDataReuse.Complex, ExtractListElement, ExtractListElement, GetDimAttributeNode, GetDimAttributeNode, VectorFactory) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static LaFunctions.QrCoefCmplx create() {
            return new QrCoefCmplxNodeGen();
        }

        /**
         * Holder for the eight helpers of the complex case. Its fields are filled only through
         * insertAccessor during specialization.
         */
        @GeneratedBy(LaFunctions.QrCoefCmplx.class)
        private static final class QrCoefCmplxData extends Node {

            /**
             * Both library fields come from the static VECTOR_DATA_LIBRARY_ factory in the
             * enclosing class.
             */
            @Child VectorDataLibrary qrDataLib_;
            @Child VectorDataLibrary tauDataLib_;
            @Child VectorDataReuse.Complex vectorDataReuse_;
            @Child ExtractListElement extractQrElement_;
            @Child ExtractListElement extractTauElement_;
            @Child GetDimAttributeNode getQDimAttribute_;
            @Child GetDimAttributeNode getBDimAttribute_;
            @Child RDataFactory.VectorFactory resultVectorFactory_;

            QrCoefCmplxData() {
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                // Lets the enclosing node adopt children into this holder, since Node.insert is
                // protected.
                return super.insert(node);
            }
        }
    }

    /**
     * Takes an implicit RDoubleVector and a boxed Boolean and delegates to doDetGeReal. Its two
     * helpers are kept directly as fields rather than in a holder.
     */
    @GeneratedBy(LaFunctions.DetGeReal.class)
    public static final class DetGeRealNodeGen extends LaFunctions.DetGeReal {

        /**
         * Set together with getDimsNode_ in one specialization pass and passed to doDetGeReal
         * ahead of it.
         */
        @Child private GetReadonlyData.Double vectorToArrayNode_;
        @Child private GetDimAttributeNode getDimsNode_;

        @CompilationFinal private volatile int state_;

        private DetGeRealNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object arg0Value, Object arg1Value) {
            int state = state_;
            // The cast code in bits 1-2 is reused; a first argument needing another conversion
            // triggers respecialization.
            if ((state & 0b1) != 0 /* is-active doDetGeReal(RDoubleVector, boolean, GetReadonlyData.Double, GetDimAttributeNode) */ && RTypesGen.isImplicitRDoubleVector((state & 0b110) >>> 1, arg0Value)) {
                RDoubleVector arg0Value_ = RTypesGen.asImplicitRDoubleVector((state & 0b110) >>> 1, arg0Value);
                if ((arg1Value instanceof Boolean)) {
                    boolean arg1Value_ = (boolean) arg1Value;
                    return doDetGeReal(arg0Value_, arg1Value_, vectorToArrayNode_, getDimsNode_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value);
        }

        /**
         * Declared to return RList, the type this doDetGeReal yields.
         */
        private RList executeAndSpecialize(Object arg0Value, Object arg1Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            try {
                int rDoubleVectorCast0;
                if ((rDoubleVectorCast0 = RTypesGen.specializeImplicitRDoubleVector(arg0Value)) != 0) {
                    RDoubleVector arg0Value_ = RTypesGen.asImplicitRDoubleVector(rDoubleVectorCast0, arg0Value);
                    if ((arg1Value instanceof Boolean)) {
                        boolean arg1Value_ = (boolean) arg1Value;
                        // Both children are replaced on every successful specialization. Neither
                        // is read unless bit 0 is set.
                        vectorToArrayNode_ = super.insert(GetReadonlyData.Double.create());
                        getDimsNode_ = super.insert(GetDimAttributeNode.create());
                        // The first argument's cast code goes into bits 1-2; the Boolean needs no
                        // bits.
                        state |= (rDoubleVectorCast0 << 1);
                        state_ = state = state | 0b1;
                        lock.unlock();
                        hasLock = false;
                        return doDetGeReal(arg0Value_, arg1Value_, vectorToArrayNode_, getDimsNode_);
                    }
                }
                // Thrown when the first argument cannot become an RDoubleVector or the second is
                // not a boxed Boolean.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, new Object[] {arg0Value, arg1Value});
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state & 0b1) == 0 /* is-uninitialized doDetGeReal(RDoubleVector, boolean, GetReadonlyData.Double, GetDimAttributeNode) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static LaFunctions.DetGeReal create() {
            return new DetGeRealNodeGen();
        }
    }

    /**
     * Takes three arguments: an implicit RDoubleVector, a boxed Boolean and a boxed Double. The
     * method it calls is named doDetGeReal, and its four attribute helpers live in a DetGeRealData
     * holder.
     */
    @GeneratedBy(LaFunctions.LaChol.class)
    public static final class LaCholNodeGen extends LaFunctions.LaChol {

        /**
         * Null until the first successful specialization. It is checked for null in the fast path
         * after the three argument tests.
         */
        @Child private DetGeRealData detGeReal_cache;

        @CompilationFinal private volatile int state_;

        private LaCholNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object arg0Value, Object arg1Value, Object arg2Value) {
            int state = state_;
            if ((state & 0b1) != 0 /* is-active doDetGeReal(RDoubleVector, boolean, double, UnaryCopyAttributesNode, GetDimAttributeNode, SetDimNamesAttributeNode, GetDimNamesAttributeNode) */ && RTypesGen.isImplicitRDoubleVector((state & 0b110) >>> 1, arg0Value)) {
                RDoubleVector arg0Value_ = RTypesGen.asImplicitRDoubleVector((state & 0b110) >>> 1, arg0Value);
                if ((arg1Value instanceof Boolean)) {
                    boolean arg1Value_ = (boolean) arg1Value;
                    // Only a boxed Double passes. An Integer or other Number falls to the slow
                    // path, which repeats the instanceof test and throws.
                    if ((arg2Value instanceof Double)) {
                        double arg2Value_ = (double) arg2Value;
                        DetGeRealData s1_ = detGeReal_cache;
                        if (s1_ != null) {
                            // The helpers are passed in doDetGeReal's order: copy attributes, get
                            // dims, set dimnames, get dimnames.
                            return doDetGeReal(arg0Value_, arg1Value_, arg2Value_, s1_.copyAttributesNode_, s1_.getDimsNode_, s1_.setDimNamesNode_, s1_.getDimNamesNode_);
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value, arg2Value);
        }

        private RDoubleVector executeAndSpecialize(Object arg0Value, Object arg1Value, Object arg2Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            try {
                int rDoubleVectorCast0;
                if ((rDoubleVectorCast0 = RTypesGen.specializeImplicitRDoubleVector(arg0Value)) != 0) {
                    RDoubleVector arg0Value_ = RTypesGen.asImplicitRDoubleVector(rDoubleVectorCast0, arg0Value);
                    if ((arg1Value instanceof Boolean)) {
                        boolean arg1Value_ = (boolean) arg1Value;
                        if ((arg2Value instanceof Double)) {
                            double arg2Value_ = (double) arg2Value;
                            // A new holder replaces any earlier one, and the four helpers are
                            // adopted into it rather than into this node.
                            DetGeRealData s1_ = super.insert(new DetGeRealData());
                            s1_.copyAttributesNode_ = s1_.insertAccessor(UnaryCopyAttributesNode.create());
                            s1_.getDimsNode_ = s1_.insertAccessor(GetDimAttributeNode.create());
                            s1_.setDimNamesNode_ = s1_.insertAccessor(SetDimNamesAttributeNode.create());
                            s1_.getDimNamesNode_ = s1_.insertAccessor(GetDimNamesAttributeNode.create());
                            // Set before the volatile write of state_, so a thread that sees bit 0
                            // finds the holder complete.
                            detGeReal_cache = s1_;
                            state |= (rDoubleVectorCast0 << 1);
                            state_ = state = state | 0b1;
                            lock.unlock();
                            hasLock = false;
                            return doDetGeReal(arg0Value_, arg1Value_, arg2Value_, s1_.copyAttributesNode_, s1_.getDimsNode_, s1_.setDimNamesNode_, s1_.getDimNamesNode_);
                        }
                    }
                }
                // The three null entries match the three arguments reported with the failure.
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
            if ((state & 0b1) == 0 /* is-uninitialized doDetGeReal(RDoubleVector, boolean, double, UnaryCopyAttributesNode, GetDimAttributeNode, SetDimNamesAttributeNode, GetDimNamesAttributeNode) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static LaFunctions.LaChol create() {
            return new LaCholNodeGen();
        }

        /**
         * Private to LaCholNodeGen despite its name. DetGeRealNodeGen keeps its own helpers as
         * direct fields.
         */
        @GeneratedBy(LaFunctions.LaChol.class)
        private static final class DetGeRealData extends Node {

            @Child UnaryCopyAttributesNode copyAttributesNode_;
            @Child GetDimAttributeNode getDimsNode_;
            @Child SetDimNamesAttributeNode setDimNamesNode_;
            @Child GetDimNamesAttributeNode getDimNamesNode_;

            DetGeRealData() {
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                // Adopts the given node as a child of this holder and returns it, so the caller
                // can store it in a field.
                return super.insert(node);
            }
        }
    }

    /**
     * Takes an implicit RDoubleVector and a boxed Integer and delegates to chol2inv with one
     * dim-attribute helper.
     */
    @GeneratedBy(LaFunctions.LaChol2Inv.class)
    public static final class LaChol2InvNodeGen extends LaFunctions.LaChol2Inv {

        @Child private GetDimAttributeNode getDimsNode_;

        @CompilationFinal private volatile int state_;

        private LaChol2InvNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object arg0Value, Object arg1Value) {
            int state = state_;
            if ((state & 0b1) != 0 /* is-active chol2inv(RDoubleVector, int, GetDimAttributeNode) */ && RTypesGen.isImplicitRDoubleVector((state & 0b110) >>> 1, arg0Value)) {
                RDoubleVector arg0Value_ = RTypesGen.asImplicitRDoubleVector((state & 0b110) >>> 1, arg0Value);
                // Only a boxed Integer passes; a Double holding a whole number is not converted
                // here and goes to the slow path.
                if ((arg1Value instanceof Integer)) {
                    int arg1Value_ = (int) arg1Value;
                    return chol2inv(arg0Value_, arg1Value_, getDimsNode_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value);
        }

        private RDoubleVector executeAndSpecialize(Object arg0Value, Object arg1Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            try {
                int rDoubleVectorCast0;
                if ((rDoubleVectorCast0 = RTypesGen.specializeImplicitRDoubleVector(arg0Value)) != 0) {
                    RDoubleVector arg0Value_ = RTypesGen.asImplicitRDoubleVector(rDoubleVectorCast0, arg0Value);
                    if ((arg1Value instanceof Integer)) {
                        int arg1Value_ = (int) arg1Value;
                        // The dim helper is recreated on each successful specialization before bit
                        // 0 is published.
                        getDimsNode_ = super.insert(GetDimAttributeNode.create());
                        state |= (rDoubleVectorCast0 << 1);
                        state_ = state = state | 0b1;
                        lock.unlock();
                        hasLock = false;
                        return chol2inv(arg0Value_, arg1Value_, getDimsNode_);
                    }
                }
                // Thrown when the first argument cannot become an RDoubleVector or the second is
                // not an Integer.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, new Object[] {arg0Value, arg1Value});
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state & 0b1) == 0 /* is-uninitialized chol2inv(RDoubleVector, int, GetDimAttributeNode) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static LaFunctions.LaChol2Inv create() {
            return new LaChol2InvNodeGen();
        }
    }

    /**
     * Takes an argument that converts implicitly to RAbstractVector, one that converts to
     * RDoubleVector, and a boxed Double. The first cast code sits in bits 1-7 of state_, the
     * second in bits 8-9.
     */
    @GeneratedBy(LaFunctions.LaSolve.class)
    public static final class LaSolveNodeGen extends LaFunctions.LaSolve {

        /**
         * Holder for the seven attribute helpers laSolve needs. It is null until specialization.
         */
        @Child private LaSolveData laSolve_cache;

        @CompilationFinal private volatile int state_;

        private LaSolveNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object arg0Value, Object arg1Value, Object arg2Value) {
            int state = state_;
            // Mask 0b11111110 with a shift of 1 recovers the RAbstractVector cast code, which
            // leaves room for codes up to seven bits wide.
            if ((state & 0b1) != 0 /* is-active laSolve(RAbstractVector, RDoubleVector, double, GetDimAttributeNode, GetDimAttributeNode, SetDimAttributeNode, SetDimNamesAttributeNode, GetDimNamesAttributeNode, GetDimNamesAttributeNode, SetNamesAttributeNode) */ && RTypesGen.isImplicitRAbstractVector((state & 0b11111110) >>> 1, arg0Value)) {
                RAbstractVector arg0Value_ = RTypesGen.asImplicitRAbstractVector((state & 0b11111110) >>> 1, arg0Value);
                // Mask 0b1100000000 with a shift of 8 recovers the two-bit RDoubleVector cast code
                // for the second argument.
                if (RTypesGen.isImplicitRDoubleVector((state & 0b1100000000) >>> 8, arg1Value)) {
                    RDoubleVector arg1Value_ = RTypesGen.asImplicitRDoubleVector((state & 0b1100000000) >>> 8, arg1Value);
                    if ((arg2Value instanceof Double)) {
                        double arg2Value_ = (double) arg2Value;
                        LaSolveData s1_ = laSolve_cache;
                        if (s1_ != null) {
                            // Helpers are passed in laSolve's parameter order, which interleaves
                            // getters and setters for the A and B values.
                            return laSolve(arg0Value_, arg1Value_, arg2Value_, s1_.getADimsNode_, s1_.getBinDimsNode_, s1_.setBDimsNode_, s1_.setBDimNamesNode_, s1_.getADimNamesNode_, s1_.getBinDimNamesNode_, s1_.setNamesNode_);
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value, arg2Value);
        }

        private RDoubleVector executeAndSpecialize(Object arg0Value, Object arg1Value, Object arg2Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            try {
                int rAbstractVectorCast0;
                // A zero result means the first argument is not convertible to RAbstractVector,
                // and the method throws.
                if ((rAbstractVectorCast0 = RTypesGen.specializeImplicitRAbstractVector(arg0Value)) != 0) {
                    RAbstractVector arg0Value_ = RTypesGen.asImplicitRAbstractVector(rAbstractVectorCast0, arg0Value);
                    int rDoubleVectorCast1;
                    if ((rDoubleVectorCast1 = RTypesGen.specializeImplicitRDoubleVector(arg1Value)) != 0) {
                        RDoubleVector arg1Value_ = RTypesGen.asImplicitRDoubleVector(rDoubleVectorCast1, arg1Value);
                        if ((arg2Value instanceof Double)) {
                            double arg2Value_ = (double) arg2Value;
                            // A fresh holder is inserted, and the seven helpers are adopted into
                            // it one by one.
                            LaSolveData s1_ = super.insert(new LaSolveData());
                            s1_.getADimsNode_ = s1_.insertAccessor(GetDimAttributeNode.create());
                            s1_.getBinDimsNode_ = s1_.insertAccessor(GetDimAttributeNode.create());
                            s1_.setBDimsNode_ = s1_.insertAccessor(SetDimAttributeNode.create());
                            s1_.setBDimNamesNode_ = s1_.insertAccessor(SetDimNamesAttributeNode.create());
                            s1_.getADimNamesNode_ = s1_.insertAccessor(GetDimNamesAttributeNode.create());
                            s1_.getBinDimNamesNode_ = s1_.insertAccessor(GetDimNamesAttributeNode.create());
                            s1_.setNamesNode_ = s1_.insertAccessor(SetNamesAttributeNode.create());
                            // Assigned before state_ is published, so the fast path's null check
                            // only fails on a node that was never specialized.
                            laSolve_cache = s1_;
                            // For example, codes 1 and 2 give state 0b10, then 0b10 |
                            // 0b1000000000, and bit 0 below makes 0b1000000011. Decoding that
                            // yields 1 from bits 1-7 and 2 from bits 8-9.
                            state |= (rAbstractVectorCast0 << 1);
                            state |= (rDoubleVectorCast1 << 8);
                            state_ = state = state | 0b1;
                            lock.unlock();
                            hasLock = false;
                            return laSolve(arg0Value_, arg1Value_, arg2Value_, s1_.getADimsNode_, s1_.getBinDimsNode_, s1_.setBDimsNode_, s1_.setBDimNamesNode_, s1_.getADimNamesNode_, s1_.getBinDimNamesNode_, s1_.setNamesNode_);
                        }
                    }
                }
                // The three null entries correspond to the three arguments.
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
            if ((state & 0b1) == 0 /* is-uninitialized laSolve(RAbstractVector, RDoubleVector, double, GetDimAttributeNode, GetDimAttributeNode, SetDimAttributeNode, SetDimNamesAttributeNode, GetDimNamesAttributeNode, GetDimNamesAttributeNode, SetNamesAttributeNode) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static LaFunctions.LaSolve create() {
            return new LaSolveNodeGen();
        }

        /**
         * Holds two dimension getters, one dimension setter, two dimnames getters, one dimnames
         * setter and one names setter for laSolve.
         */
        @GeneratedBy(LaFunctions.LaSolve.class)
        private static final class LaSolveData extends Node {

            @Child GetDimAttributeNode getADimsNode_;
            @Child GetDimAttributeNode getBinDimsNode_;
            @Child SetDimAttributeNode setBDimsNode_;
            @Child SetDimNamesAttributeNode setBDimNamesNode_;
            @Child GetDimNamesAttributeNode getADimNamesNode_;
            @Child GetDimNamesAttributeNode getBinDimNamesNode_;
            @Child SetNamesAttributeNode setNamesNode_;

            LaSolveData() {
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                // Node.insert is protected, so this accessor is how the enclosing node adopts
                // helpers into the holder.
                return super.insert(node);
            }
        }
    }

    /**
     * Takes a String and four arguments that each convert implicitly to RDoubleVector. Their
     * two-bit cast codes sit in bits 1-2, 3-4, 5-6 and 7-8 of state_.
     */
    @GeneratedBy(LaFunctions.Svd.class)
    public static final class SvdNodeGen extends LaFunctions.Svd {

        /**
         * Built with createCopyAllAttributes during specialization, and replaced on each
         * successful pass.
         */
        @Child private CopyAttributesNode copyAttrNode_;
        @Child private GetDimAttributeNode getDimsNode_;

        @CompilationFinal private volatile int state_;

        private SvdNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value, Object arg4Value) {
            int state = state_;
            // The nested tests short-circuit, so the later arguments' codes are decoded only when
            // every earlier test has passed.
            if ((state & 0b1) != 0 /* is-active doSvd(String, RDoubleVector, RDoubleVector, RDoubleVector, RDoubleVector, CopyAttributesNode, GetDimAttributeNode) */ && (arg0Value instanceof String)) {
                String arg0Value_ = (String) arg0Value;
                if (RTypesGen.isImplicitRDoubleVector((state & 0b110) >>> 1, arg1Value)) {
                    RDoubleVector arg1Value_ = RTypesGen.asImplicitRDoubleVector((state & 0b110) >>> 1, arg1Value);
                    if (RTypesGen.isImplicitRDoubleVector((state & 0b11000) >>> 3, arg2Value)) {
                        RDoubleVector arg2Value_ = RTypesGen.asImplicitRDoubleVector((state & 0b11000) >>> 3, arg2Value);
                        if (RTypesGen.isImplicitRDoubleVector((state & 0b1100000) >>> 5, arg3Value)) {
                            RDoubleVector arg3Value_ = RTypesGen.asImplicitRDoubleVector((state & 0b1100000) >>> 5, arg3Value);
                            // Mask 0b110000000 with a shift of 7 recovers the fourth vector's
                            // code, the highest bits this node uses.
                            if (RTypesGen.isImplicitRDoubleVector((state & 0b110000000) >>> 7, arg4Value)) {
                                RDoubleVector arg4Value_ = RTypesGen.asImplicitRDoubleVector((state & 0b110000000) >>> 7, arg4Value);
                                return doSvd(arg0Value_, arg1Value_, arg2Value_, arg3Value_, arg4Value_, copyAttrNode_, getDimsNode_);
                            }
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value);
        }

        private Object executeAndSpecialize(Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value, Object arg4Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            try {
                // The String is matched by instanceof alone; a non-String first argument goes
                // straight to the throw.
                if ((arg0Value instanceof String)) {
                    String arg0Value_ = (String) arg0Value;
                    int rDoubleVectorCast1;
                    if ((rDoubleVectorCast1 = RTypesGen.specializeImplicitRDoubleVector(arg1Value)) != 0) {
                        RDoubleVector arg1Value_ = RTypesGen.asImplicitRDoubleVector(rDoubleVectorCast1, arg1Value);
                        int rDoubleVectorCast2;
                        if ((rDoubleVectorCast2 = RTypesGen.specializeImplicitRDoubleVector(arg2Value)) != 0) {
                            RDoubleVector arg2Value_ = RTypesGen.asImplicitRDoubleVector(rDoubleVectorCast2, arg2Value);
                            int rDoubleVectorCast3;
                            if ((rDoubleVectorCast3 = RTypesGen.specializeImplicitRDoubleVector(arg3Value)) != 0) {
                                RDoubleVector arg3Value_ = RTypesGen.asImplicitRDoubleVector(rDoubleVectorCast3, arg3Value);
                                int rDoubleVectorCast4;
                                if ((rDoubleVectorCast4 = RTypesGen.specializeImplicitRDoubleVector(arg4Value)) != 0) {
                                    RDoubleVector arg4Value_ = RTypesGen.asImplicitRDoubleVector(rDoubleVectorCast4, arg4Value);
                                    // createCopyAllAttributes selects the CopyAttributesNode
                                    // variant that copies all attributes.
                                    copyAttrNode_ = super.insert(CopyAttributesNode.createCopyAllAttributes());
                                    getDimsNode_ = super.insert(GetDimAttributeNode.create());
                                    // With every code 1, these four ORs set bits 1, 3, 5 and 7,
                                    // giving 0b10101010. Bit 0 then makes 0b10101011.
                                    state |= (rDoubleVectorCast1 << 1);
                                    state |= (rDoubleVectorCast2 << 3);
                                    state |= (rDoubleVectorCast3 << 5);
                                    state |= (rDoubleVectorCast4 << 7);
                                    state_ = state = state | 0b1;
                                    lock.unlock();
                                    hasLock = false;
                                    return doSvd(arg0Value_, arg1Value_, arg2Value_, arg3Value_, arg4Value_, copyAttrNode_, getDimsNode_);
                                }
                            }
                        }
                    }
                }
                // Five null entries, one for each argument reported with the failure.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null, null}, new Object[] {arg0Value, arg1Value, arg2Value, arg3Value, arg4Value});
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state & 0b1) == 0 /* is-uninitialized doSvd(String, RDoubleVector, RDoubleVector, RDoubleVector, RDoubleVector, CopyAttributesNode, GetDimAttributeNode) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static LaFunctions.Svd create() {
            return new SvdNodeGen();
        }
    }

    /**
     * Has no arguments. The only thing it specializes on is a lazily fetched context reference,
     * which it passes to doLibrary.
     */
    @GeneratedBy(LaFunctions.LaLibrary.class)
    public static final class LaLibraryNodeGen extends LaFunctions.LaLibrary {

        /**
         * Looked up once and kept. CompilationFinal lets compiled code treat the stored reference
         * as a constant.
         */
        @CompilationFinal private ContextReference<RContext> truffleRLanguageContextReference_;

        @CompilationFinal private volatile int state_;

        private LaLibraryNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            int state = state_;
            // Compares the whole state_ to zero, since bit 0 is the only bit this node ever sets.
            if (state != 0 /* is-active doLibrary(ContextReference<RContext>) */) {
                ContextReference<RContext> truffleRLanguageContextReference__ = truffleRLanguageContextReference_;
                // Copied into a second local with the name doLibrary's parameter uses; the value
                // is the same reference.
                ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                return doLibrary(ctxRef__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize();
        }

        private Object executeAndSpecialize() {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            try {
                ContextReference<RContext> ctxRef__ = null;
                ContextReference<RContext> truffleRLanguageContextReference__ = truffleRLanguageContextReference_;
                // Looked up only while still null, so any later pass reuses the first reference.
                if (truffleRLanguageContextReference__ == null) {
                    // lookupContextReference with TruffleRLanguage.class yields the reference to
                    // that language's RContext.
                    truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = super.lookupContextReference(TruffleRLanguage.class);
                }
                ctxRef__ = truffleRLanguageContextReference__;
                // There are no argument checks, so this path always reaches the active bit and
                // never throws UnsupportedSpecializationException.
                state_ = state = state | 0b1;
                lock.unlock();
                hasLock = false;
                return doLibrary(ctxRef__);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0 /* is-uninitialized doLibrary(ContextReference<RContext>) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static LaFunctions.LaLibrary create() {
            return new LaLibraryNodeGen();
        }
    }

    /**
     * Takes two implicit RDoubleVector arguments (cast codes in bits 1-2 and 3-4), a boxed Integer
     * and two boxed Booleans. It delegates to doBacksolve with helpers kept in a BacksolveData
     * holder.
     */
    @GeneratedBy(LaFunctions.Backsolve.class)
    public static final class BacksolveNodeGen extends LaFunctions.Backsolve {

        /**
         * Null until specialization. The fast path tests it only after all five argument checks
         * pass.
         */
        @Child private BacksolveData backsolve_cache;

        @CompilationFinal private volatile int state_;

        private BacksolveNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value, Object arg4Value) {
            int state = state_;
            if ((state & 0b1) != 0 /* is-active doBacksolve(RDoubleVector, RDoubleVector, int, boolean, boolean, GetDimAttributeNode, GetDimAttributeNode, GetReadonlyData.Double, VectorFactory) */ && RTypesGen.isImplicitRDoubleVector((state & 0b110) >>> 1, arg0Value)) {
                RDoubleVector arg0Value_ = RTypesGen.asImplicitRDoubleVector((state & 0b110) >>> 1, arg0Value);
                // Mask 0b11000 with a shift of 3 recovers the second vector's cast code.
                if (RTypesGen.isImplicitRDoubleVector((state & 0b11000) >>> 3, arg1Value)) {
                    RDoubleVector arg1Value_ = RTypesGen.asImplicitRDoubleVector((state & 0b11000) >>> 3, arg1Value);
                    if ((arg2Value instanceof Integer)) {
                        int arg2Value_ = (int) arg2Value;
                        if ((arg3Value instanceof Boolean)) {
                            boolean arg3Value_ = (boolean) arg3Value;
                            if ((arg4Value instanceof Boolean)) {
                                boolean arg4Value_ = (boolean) arg4Value;
                                BacksolveData s1_ = backsolve_cache;
                                if (s1_ != null) {
                                    // The helpers are passed in doBacksolve's order: R dims, B
                                    // dims, readonly data, then the result factory.
                                    return doBacksolve(arg0Value_, arg1Value_, arg2Value_, arg3Value_, arg4Value_, s1_.getRDimAttribute_, s1_.getBDimAttribute_, s1_.getReadonlyData_, s1_.resultVectorFactory_);
                                }
                            }
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value);
        }

        private Object executeAndSpecialize(Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value, Object arg4Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            try {
                int rDoubleVectorCast0;
                if ((rDoubleVectorCast0 = RTypesGen.specializeImplicitRDoubleVector(arg0Value)) != 0) {
                    RDoubleVector arg0Value_ = RTypesGen.asImplicitRDoubleVector(rDoubleVectorCast0, arg0Value);
                    int rDoubleVectorCast1;
                    if ((rDoubleVectorCast1 = RTypesGen.specializeImplicitRDoubleVector(arg1Value)) != 0) {
                        RDoubleVector arg1Value_ = RTypesGen.asImplicitRDoubleVector(rDoubleVectorCast1, arg1Value);
                        if ((arg2Value instanceof Integer)) {
                            int arg2Value_ = (int) arg2Value;
                            if ((arg3Value instanceof Boolean)) {
                                boolean arg3Value_ = (boolean) arg3Value;
                                if ((arg4Value instanceof Boolean)) {
                                    boolean arg4Value_ = (boolean) arg4Value;
                                    // A new holder replaces any previous one, and its four helpers
                                    // are adopted into it instead of into this node.
                                    BacksolveData s1_ = super.insert(new BacksolveData());
                                    s1_.getRDimAttribute_ = s1_.insertAccessor(GetDimAttributeNode.create());
                                    s1_.getBDimAttribute_ = s1_.insertAccessor(GetDimAttributeNode.create());
                                    s1_.getReadonlyData_ = s1_.insertAccessor(GetReadonlyData.Double.create());
                                    s1_.resultVectorFactory_ = s1_.insertAccessor(RDataFactory.VectorFactory.create());
                                    // Stored before state_ is written, so bit 0 is never visible
                                    // while this field is still unset.
                                    backsolve_cache = s1_;
                                    // With codes 1 and 1, bits 1 and 3 are set, giving 0b1010;
                                    // adding bit 0 gives 0b1011.
                                    state |= (rDoubleVectorCast0 << 1);
                                    state |= (rDoubleVectorCast1 << 3);
                                    state_ = state = state | 0b1;
                                    lock.unlock();
                                    hasLock = false;
                                    return doBacksolve(arg0Value_, arg1Value_, arg2Value_, arg3Value_, arg4Value_, s1_.getRDimAttribute_, s1_.getBDimAttribute_, s1_.getReadonlyData_, s1_.resultVectorFactory_);
                                }
                            }
                        }
                    }
                }
                // Thrown when any of the five arguments fails its check; one null Node entry is
                // given per argument.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null, null}, new Object[] {arg0Value, arg1Value, arg2Value, arg3Value, arg4Value});
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state & 0b1) == 0 /* is-uninitialized doBacksolve(RDoubleVector, RDoubleVector, int, boolean, boolean, GetDimAttributeNode, GetDimAttributeNode, GetReadonlyData.Double, VectorFactory) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static LaFunctions.Backsolve create() {
            return new BacksolveNodeGen();
        }

        /**
         * Holder for the four helpers doBacksolve needs. It reports NONE so only the outer node's
         * cost counts.
         */
        @GeneratedBy(LaFunctions.Backsolve.class)
        private static final class BacksolveData extends Node {

            @Child GetDimAttributeNode getRDimAttribute_;
            @Child GetDimAttributeNode getBDimAttribute_;
            @Child GetReadonlyData.Double getReadonlyData_;
            @Child RDataFactory.VectorFactory resultVectorFactory_;

            BacksolveData() {
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                // Adopts the node as a child of this holder through the protected Node.insert.
                return super.insert(node);
            }
        }
    }
}
