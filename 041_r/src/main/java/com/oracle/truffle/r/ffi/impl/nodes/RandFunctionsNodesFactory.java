/*
 * Truffle nodes that check the runtime types of their arguments and pass them to the evaluate,
 * doRMultinom and doGeneric methods the nodes inherit. Each node keeps a bit set, state_, of the
 * paths that have already succeeded, so later calls go straight to those paths. Nine fixed-arity
 * nodes accept one argument shape: a function object of a given interface followed by boxed Double
 * and Integer values. Any other shape throws UnsupportedSpecializationException. Three of these
 * nodes also take the node lock and cache an RContext reference. The two multinomial nodes keep a
 * short linked cache of interop libraries or vector accessors, and once it is full they switch for
 * good to a fallback path.
 */
package com.oracle.truffle.r.ffi.impl.nodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.data.RDoubleVector;
import com.oracle.truffle.r.runtime.data.RIntVector;
import com.oracle.truffle.r.runtime.data.nodes.VectorAccess;
import com.oracle.truffle.r.runtime.nmath.MathFunctions;
import com.oracle.truffle.r.runtime.nmath.RandomFunctions;
import com.oracle.truffle.r.runtime.nmath.distr.Rbinom;

import java.util.concurrent.locks.Lock;

@GeneratedBy(RandFunctionsNodes.class)
public final class RandFunctionsNodesFactory {

    /**
     * Resolved once, when the class is initialized, and used only by RfRMultinomNodeGen. That node
     * draws both its cached libraries from it (create, tied to one receiver and adopted into the
     * tree) and its fallback libraries (getUncached, which work for any receiver).
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Node for a MathFunctions.Function3_2 followed by three Double and two Integer values, six
     * arguments in all. It has a single path, so state_ is either 0 (never run) or 0b1.
     */
    @GeneratedBy(RandFunctionsNodes.RandFunction3_2Node.class)
    public static final class RandFunction3_2NodeGen extends RandFunctionsNodes.RandFunction3_2Node {

        /**
         * The one instance returned by getUncached. Uncached keeps no per-call state, so a single
         * copy serves every caller.
         */
        private static final Uncached UNCACHED = new Uncached();

        /**
         * Bit 0 is set by the first successful executeAndSpecialize and is never cleared in this
         * class. The field is compilation-final, so compiled code treats the value it saw as a
         * constant and has to be invalidated before the value changes.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        /**
         * Private, so instances come only from create().
         */
        private RandFunction3_2NodeGen() {
            super();
        }

        /**
         * Fast path: once bit 0 is set, each argument is checked against the one accepted shape.
         * If all match, the values are unboxed and passed to evaluate, and the double result is
         * boxed on return. A first call (state_ still 0) or any mismatch falls through to
         * specialization.
         */
        @Override
        public Object executeObject(Object nValue, Object pv0Value, Object pv1Value, Object pv2Value, Object pv3Value, Object pv4Value) {
            int state = state_;
            // Testing state first lets compiled code for a node that has never run fold this whole
            // block to false. Example: nValue a Function3_2 with values (1.0, 2.0, 0.5, 1, 0)
            // passes every check below. The same call with the fourth value given as Double 1.0
            // fails the Integer check, because no widening or narrowing is done.
            if (state != 0 /* is-active */ && nValue instanceof MathFunctions.Function3_2) {
                MathFunctions.Function3_2 nValue_ = (MathFunctions.Function3_2) nValue;
                if (pv0Value instanceof Double) {
                    double pv0Value_ = (double) pv0Value;
                    if (pv1Value instanceof Double) {
                        double pv1Value_ = (double) pv1Value;
                        if (pv2Value instanceof Double) {
                            double pv2Value_ = (double) pv2Value;
                            if (pv3Value instanceof Integer) {
                                int pv3Value_ = (int) pv3Value;
                                if (pv4Value instanceof Integer) {
                                    int pv4Value_ = (int) pv4Value;
                                    return evaluate(nValue_, pv0Value_, pv1Value_, pv2Value_, pv3Value_, pv4Value_);
                                }
                            }
                        }
                    }
                }
            }
            // Leaves compiled code before state_ may change, so the optimized version built on the
            // old constant is discarded instead of running on a stale assumption.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(nValue, pv0Value, pv1Value, pv2Value, pv3Value, pv4Value);
        }

        /**
         * Slow path, reached only after the fast path has missed. It repeats the type checks,
         * records bit 0 and evaluates on success, and throws otherwise.
         */
        private double executeAndSpecialize(Object nValue, Object pv0Value, Object pv1Value, Object pv2Value, Object pv3Value, Object pv4Value) {
            int state = state_;
            if (nValue instanceof MathFunctions.Function3_2) {
                MathFunctions.Function3_2 nValue_ = (MathFunctions.Function3_2) nValue;
                if (pv0Value instanceof Double) {
                    double pv0Value_ = (double) pv0Value;
                    if (pv1Value instanceof Double) {
                        double pv1Value_ = (double) pv1Value;
                        if (pv2Value instanceof Double) {
                            double pv2Value_ = (double) pv2Value;
                            if (pv3Value instanceof Integer) {
                                int pv3Value_ = (int) pv3Value;
                                if (pv4Value instanceof Integer) {
                                    int pv4Value_ = (int) pv4Value;
                                    // Updates both the local copy and the field, and does so
                                    // before evaluate runs, so the node counts as specialized even
                                    // if evaluate then throws.
                                    state_ = state |= 0b1;
                                    return evaluate(nValue_, pv0Value_, pv1Value_, pv2Value_, pv3Value_, pv4Value_);
                                }
                            }
                        }
                    }
                }
            }
            // Reached when nValue is not a Function3_2 or any value has the wrong boxed type. The
            // array holds one null per argument because no child nodes produce the values; the raw
            // values are attached for the error report.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null, null, null}, nValue, pv0Value, pv1Value, pv2Value, pv3Value, pv4Value);
        }

        /**
         * UNINITIALIZED until the first successful specialization and MONOMORPHIC after it,
         * matching the node's single path.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        /**
         * Each call returns a new node with state_ 0, which specializes on its own.
         */
        public static RandFunctionsNodes.RandFunction3_2Node create() {
            return new RandFunctionsNodesFactory.RandFunction3_2NodeGen();
        }

        /**
         * Returns the shared stateless variant, for callers that execute the node without adopting
         * it into a tree.
         */
        public static RandFunctionsNodes.RandFunction3_2Node getUncached() {
            return UNCACHED;
        }

        /**
         * Stateless variant: it repeats the same checks on every call and never records a path, so
         * one instance can be shared.
         */
        @GeneratedBy(RandFunctionsNodes.RandFunction3_2Node.class)
        private static final class Uncached extends RandFunctionsNodes.RandFunction3_2Node {

            /**
             * The boundary stops partial evaluation here, so the type tests and evaluate are not
             * inlined into compiled callers.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public Object executeObject(Object nValue, Object pv0Value, Object pv1Value, Object pv2Value, Object pv3Value, Object pv4Value) {
                if (nValue instanceof MathFunctions.Function3_2) {
                    MathFunctions.Function3_2 nValue_ = (MathFunctions.Function3_2) nValue;
                    if (pv0Value instanceof Double) {
                        double pv0Value_ = (double) pv0Value;
                        if (pv1Value instanceof Double) {
                            double pv1Value_ = (double) pv1Value;
                            if (pv2Value instanceof Double) {
                                double pv2Value_ = (double) pv2Value;
                                if (pv3Value instanceof Integer) {
                                    int pv3Value_ = (int) pv3Value;
                                    if (pv4Value instanceof Integer) {
                                        int pv4Value_ = (int) pv4Value;
                                        return evaluate(nValue_, pv0Value_, pv1Value_, pv2Value_, pv3Value_, pv4Value_);
                                    }
                                }
                            }
                        }
                    }
                }
                // Same failure as the cached node; a wrong argument type throws at once, since
                // there is no state to update.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null, null, null}, nValue, pv0Value, pv1Value, pv2Value, pv3Value, pv4Value);
            }

            /**
             * Reported as MEGAMORPHIC because this variant never caches a path.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            /**
             * Refusing adoption keeps the shared singleton from being inserted under a parent,
             * which would bind it to one tree.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }

        }
    }
    /**
     * Same pattern as RandFunction3_2NodeGen, for a MathFunctions.Function3_1 followed by three
     * Double values and one Integer, five arguments in all.
     */
    @GeneratedBy(RandFunctionsNodes.RandFunction3_1Node.class)
    public static final class RandFunction3_1NodeGen extends RandFunctionsNodes.RandFunction3_1Node {

        private static final Uncached UNCACHED = new Uncached();

        /**
         * Only bit 0 is used. It stays 0 until a call with the accepted types reaches
         * executeAndSpecialize.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private RandFunction3_1NodeGen() {
            super();
        }

        /**
         * Example: (f, 0.0, 1.0, 2.0, 1) with f a Function3_1 is evaluated directly once the node
         * is specialized. A null pv3Value fails instanceof and goes to executeAndSpecialize, which
         * then throws.
         */
        @Override
        public Object executeObject(Object nValue, Object pv0Value, Object pv1Value, Object pv2Value, Object pv3Value) {
            int state = state_;
            if (state != 0 /* is-active */ && nValue instanceof MathFunctions.Function3_1) {
                MathFunctions.Function3_1 nValue_ = (MathFunctions.Function3_1) nValue;
                if (pv0Value instanceof Double) {
                    double pv0Value_ = (double) pv0Value;
                    if (pv1Value instanceof Double) {
                        double pv1Value_ = (double) pv1Value;
                        if (pv2Value instanceof Double) {
                            double pv2Value_ = (double) pv2Value;
                            if (pv3Value instanceof Integer) {
                                int pv3Value_ = (int) pv3Value;
                                return evaluate(nValue_, pv0Value_, pv1Value_, pv2Value_, pv3Value_);
                            }
                        }
                    }
                }
            }
            // Invalidates compiled code before the slow path can change state_.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(nValue, pv0Value, pv1Value, pv2Value, pv3Value);
        }

        /**
         * On the accepted shape it sets bit 0 and evaluates; on any other shape it throws
         * UnsupportedSpecializationException.
         */
        private double executeAndSpecialize(Object nValue, Object pv0Value, Object pv1Value, Object pv2Value, Object pv3Value) {
            int state = state_;
            if (nValue instanceof MathFunctions.Function3_1) {
                MathFunctions.Function3_1 nValue_ = (MathFunctions.Function3_1) nValue;
                if (pv0Value instanceof Double) {
                    double pv0Value_ = (double) pv0Value;
                    if (pv1Value instanceof Double) {
                        double pv1Value_ = (double) pv1Value;
                        if (pv2Value instanceof Double) {
                            double pv2Value_ = (double) pv2Value;
                            if (pv3Value instanceof Integer) {
                                int pv3Value_ = (int) pv3Value;
                                // Set before evaluate, so the node stays specialized even if
                                // evaluate throws.
                                state_ = state |= 0b1;
                                return evaluate(nValue_, pv0Value_, pv1Value_, pv2Value_, pv3Value_);
                            }
                        }
                    }
                }
            }
            // Five nulls, one for each argument, because no child nodes supply the values.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null, null}, nValue, pv0Value, pv1Value, pv2Value, pv3Value);
        }

        /**
         * UNINITIALIZED while state_ is 0, otherwise MONOMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        /**
         * New node with state_ 0 on every call.
         */
        public static RandFunctionsNodes.RandFunction3_1Node create() {
            return new RandFunctionsNodesFactory.RandFunction3_1NodeGen();
        }

        public static RandFunctionsNodes.RandFunction3_1Node getUncached() {
            return UNCACHED;
        }

        /**
         * Shared variant behind getUncached; it repeats the checks on every call and keeps nothing
         * between calls.
         */
        @GeneratedBy(RandFunctionsNodes.RandFunction3_1Node.class)
        private static final class Uncached extends RandFunctionsNodes.RandFunction3_1Node {

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object executeObject(Object nValue, Object pv0Value, Object pv1Value, Object pv2Value, Object pv3Value) {
                if (nValue instanceof MathFunctions.Function3_1) {
                    MathFunctions.Function3_1 nValue_ = (MathFunctions.Function3_1) nValue;
                    if (pv0Value instanceof Double) {
                        double pv0Value_ = (double) pv0Value;
                        if (pv1Value instanceof Double) {
                            double pv1Value_ = (double) pv1Value;
                            if (pv2Value instanceof Double) {
                                double pv2Value_ = (double) pv2Value;
                                if (pv3Value instanceof Integer) {
                                    int pv3Value_ = (int) pv3Value;
                                    return evaluate(nValue_, pv0Value_, pv1Value_, pv2Value_, pv3Value_);
                                }
                            }
                        }
                    }
                }
                // Throws with the offending values whenever any argument type is wrong.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null, null}, nValue, pv0Value, pv1Value, pv2Value, pv3Value);
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            /**
             * Not adoptable, so the shared instance is never attached to a parent node.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }

        }
    }
    /**
     * Node for a RandomFunctions.RandFunction3_DoubleBase followed by three Double values. Unlike
     * the MathFunctions nodes it also passes an RContext reference to evaluate, and its slow path
     * runs under the node lock.
     */
    @GeneratedBy(RandFunctionsNodes.RandFunction3Node.class)
    public static final class RandFunction3NodeGen extends RandFunctionsNodes.RandFunction3Node {

        private static final Uncached UNCACHED = new Uncached();

        /**
         * Volatile because executeAndSpecialize writes it under the lock while the fast path reads
         * it without the lock. Bit 0 is the only bit used.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_;
        /**
         * Null until the first specialization looks it up, then kept. Because the lookup comes
         * before bit 0 is written, the reference is non-null whenever state_ is nonzero.
         */
        @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

        private RandFunction3NodeGen() {
            super();
        }

        /**
         * Fast path: when the state bit is set and the types match, the values and the stored
         * context reference go straight to evaluate.
         */
        @Override
        public Object executeObject(Object nValue, Object pv0Value, Object pv1Value, Object pv2Value) {
            int state = state_;
            // Relies on the ordering noted above: the reference read here was stored before state_
            // became nonzero.
            if (state != 0 /* is-active */ && nValue instanceof RandomFunctions.RandFunction3_DoubleBase) {
                RandomFunctions.RandFunction3_DoubleBase nValue_ = (RandomFunctions.RandFunction3_DoubleBase) nValue;
                if (pv0Value instanceof Double) {
                    double pv0Value_ = (double) pv0Value;
                    if (pv1Value instanceof Double) {
                        double pv1Value_ = (double) pv1Value;
                        if (pv2Value instanceof Double) {
                            double pv2Value_ = (double) pv2Value;
                            return evaluate(nValue_, pv0Value_, pv1Value_, pv2Value_, this.truffleRLanguageContextReference_);
                        }
                    }
                }
            }
            // Drops compiled code before the lock is taken and the state changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(nValue, pv0Value, pv1Value, pv2Value);
        }

        /**
         * Holds the node lock while reading state, looking up the context reference and setting
         * bit 0, so concurrent first calls on one node do not race on those fields.
         */
        private double executeAndSpecialize(Object nValue, Object pv0Value, Object pv1Value, Object pv2Value) {
            Lock lock = getLock();
            // Records whether the finally block still has to unlock. It becomes false once the
            // lock is released early, just before evaluate.
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_;
                if (nValue instanceof RandomFunctions.RandFunction3_DoubleBase) {
                    RandomFunctions.RandFunction3_DoubleBase nValue_ = (RandomFunctions.RandFunction3_DoubleBase) nValue;
                    if (pv0Value instanceof Double) {
                        double pv0Value_ = (double) pv0Value;
                        if (pv1Value instanceof Double) {
                            double pv1Value_ = (double) pv1Value;
                            if (pv2Value instanceof Double) {
                                double pv2Value_ = (double) pv2Value;
                                // The lookup runs at most once per node; later calls reuse the
                                // stored reference.
                                if (this.truffleRLanguageContextReference_ == null) {
                                    this.truffleRLanguageContextReference_ = super.lookupContextReference(TruffleRLanguage.class);
                                }
                                // Copied to a local so that evaluate receives the value read while
                                // the lock was held.
                                TruffleLanguage.ContextReference<RContext> ctxRef = this.truffleRLanguageContextReference_;
                                state_ = state |= 0b1;
                                // The lock is released before evaluate, so the evaluation itself
                                // runs without holding the node lock.
                                lock.unlock();
                                // Makes the finally block skip its unlock, so the lock is released
                                // exactly once on every path.
                                hasLock = false;
                                return evaluate(nValue_, pv0Value_, pv1Value_, pv2Value_, ctxRef);
                            }
                        }
                    }
                }
                // Thrown inside the try, so the finally block still releases the lock.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null}, nValue, pv0Value, pv1Value, pv2Value);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * UNINITIALIZED for state 0, otherwise MONOMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        public static RandFunctionsNodes.RandFunction3Node create() {
            return new RandFunctionsNodesFactory.RandFunction3NodeGen();
        }

        public static RandFunctionsNodes.RandFunction3Node getUncached() {
            return UNCACHED;
        }

        /**
         * Shared stateless variant. It needs the context reference on every call, so it looks it
         * up once, when it is constructed.
         */
        @GeneratedBy(RandFunctionsNodes.RandFunction3Node.class)
        private static final class Uncached extends RandFunctionsNodes.RandFunction3Node {

            /**
             * Runs when UNCACHED is built during class initialization; every later call through
             * getUncached uses this reference.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object executeObject(Object nValue, Object pv0Value, Object pv1Value, Object pv2Value) {
                // Same three Double checks as the cached node, with no lock and no state change.
                if (nValue instanceof RandomFunctions.RandFunction3_DoubleBase) {
                    RandomFunctions.RandFunction3_DoubleBase nValue_ = (RandomFunctions.RandFunction3_DoubleBase) nValue;
                    if (pv0Value instanceof Double) {
                        double pv0Value_ = (double) pv0Value;
                        if (pv1Value instanceof Double) {
                            double pv1Value_ = (double) pv1Value;
                            if (pv2Value instanceof Double) {
                                double pv2Value_ = (double) pv2Value;
                                return evaluate(nValue_, pv0Value_, pv1Value_, pv2Value_, this.truffleRLanguageContextReference_);
                            }
                        }
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null}, nValue, pv0Value, pv1Value, pv2Value);
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

        }
    }
    /**
     * Two-argument counterpart of RandFunction3NodeGen, for a RandomFunctions.RandFunction2_Double
     * followed by two Double values. It has the same lazy context lookup and the same locked slow
     * path.
     */
    @GeneratedBy(RandFunctionsNodes.RandFunction2Node.class)
    public static final class RandFunction2NodeGen extends RandFunctionsNodes.RandFunction2Node {

        private static final Uncached UNCACHED = new Uncached();

        /**
         * Volatile because it is written under the lock and read on the unlocked fast path; only
         * bit 0 is used.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_;
        /**
         * Set before state_ becomes nonzero, so the fast path never passes a null reference.
         */
        @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

        private RandFunction2NodeGen() {
            super();
        }

        @Override
        public Object executeObject(Object nValue, Object pv0Value, Object pv1Value) {
            int state = state_;
            // Example: (f, 0.0, 1.0) with f a RandFunction2_Double goes straight to evaluate.
            // Passing Integer 1 as pv1Value fails the Double check and ends in
            // UnsupportedSpecializationException.
            if (state != 0 /* is-active */ && nValue instanceof RandomFunctions.RandFunction2_Double) {
                RandomFunctions.RandFunction2_Double nValue_ = (RandomFunctions.RandFunction2_Double) nValue;
                if (pv0Value instanceof Double) {
                    double pv0Value_ = (double) pv0Value;
                    if (pv1Value instanceof Double) {
                        double pv1Value_ = (double) pv1Value;
                        return evaluate(nValue_, pv0Value_, pv1Value_, this.truffleRLanguageContextReference_);
                    }
                }
            }
            // Invalidates compiled code before the locked slow path runs.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(nValue, pv0Value, pv1Value);
        }

        /**
         * Under the node lock, stores the context reference if needed, sets bit 0, then unlocks
         * and evaluates; on any other argument shape it throws.
         */
        private double executeAndSpecialize(Object nValue, Object pv0Value, Object pv1Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_;
                if (nValue instanceof RandomFunctions.RandFunction2_Double) {
                    RandomFunctions.RandFunction2_Double nValue_ = (RandomFunctions.RandFunction2_Double) nValue;
                    if (pv0Value instanceof Double) {
                        double pv0Value_ = (double) pv0Value;
                        if (pv1Value instanceof Double) {
                            double pv1Value_ = (double) pv1Value;
                            // Looked up once; later specializations reuse it.
                            if (this.truffleRLanguageContextReference_ == null) {
                                this.truffleRLanguageContextReference_ = super.lookupContextReference(TruffleRLanguage.class);
                            }
                            TruffleLanguage.ContextReference<RContext> ctxRef = this.truffleRLanguageContextReference_;
                            state_ = state |= 0b1;
                            // Released before evaluate, and hasLock is cleared so the finally
                            // block does not unlock a second time.
                            lock.unlock();
                            hasLock = false;
                            return evaluate(nValue_, pv0Value_, pv1Value_, ctxRef);
                        }
                    }
                }
                // The finally block releases the lock on this path too.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, nValue, pv0Value, pv1Value);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        public static RandFunctionsNodes.RandFunction2Node create() {
            return new RandFunctionsNodesFactory.RandFunction2NodeGen();
        }

        public static RandFunctionsNodes.RandFunction2Node getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(RandFunctionsNodes.RandFunction2Node.class)
        private static final class Uncached extends RandFunctionsNodes.RandFunction2Node {

            /**
             * Looked up when the shared instance is constructed, so calls through getUncached do
             * no lookup.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object executeObject(Object nValue, Object pv0Value, Object pv1Value) {
                // Same checks as the cached node, with no lock and no state.
                if (nValue instanceof RandomFunctions.RandFunction2_Double) {
                    RandomFunctions.RandFunction2_Double nValue_ = (RandomFunctions.RandFunction2_Double) nValue;
                    if (pv0Value instanceof Double) {
                        double pv0Value_ = (double) pv0Value;
                        if (pv1Value instanceof Double) {
                            double pv1Value_ = (double) pv1Value;
                            return evaluate(nValue_, pv0Value_, pv1Value_, this.truffleRLanguageContextReference_);
                        }
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, nValue, pv0Value, pv1Value);
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

        }
    }
    /**
     * One-argument member of the same family, for a RandomFunctions.RandFunction1_Double followed
     * by one Double value, with a context reference and a locked slow path.
     */
    @GeneratedBy(RandFunctionsNodes.RandFunction1Node.class)
    public static final class RandFunction1NodeGen extends RandFunctionsNodes.RandFunction1Node {

        private static final Uncached UNCACHED = new Uncached();

        /**
         * Volatile for the same reason as in RandFunction3NodeGen: written under the lock, read
         * without it.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_;
        /**
         * Non-null whenever state_ is nonzero, because it is stored before the state bit.
         */
        @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

        private RandFunction1NodeGen() {
            super();
        }

        @Override
        public Object executeObject(Object nValue, Object pv0Value) {
            int state = state_;
            // Example: (f, 0.5) with f a RandFunction1_Double evaluates directly. (f, 1) fails,
            // because Integer 1 is not a Double.
            if (state != 0 /* is-active */ && nValue instanceof RandomFunctions.RandFunction1_Double) {
                RandomFunctions.RandFunction1_Double nValue_ = (RandomFunctions.RandFunction1_Double) nValue;
                if (pv0Value instanceof Double) {
                    double pv0Value_ = (double) pv0Value;
                    return evaluate(nValue_, pv0Value_, this.truffleRLanguageContextReference_);
                }
            }
            // Leaves compiled code before the state changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(nValue, pv0Value);
        }

        /**
         * Locks, records the context reference and bit 0, unlocks, then evaluates; throws
         * UnsupportedSpecializationException for any other shape.
         */
        private double executeAndSpecialize(Object nValue, Object pv0Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_;
                if (nValue instanceof RandomFunctions.RandFunction1_Double) {
                    RandomFunctions.RandFunction1_Double nValue_ = (RandomFunctions.RandFunction1_Double) nValue;
                    if (pv0Value instanceof Double) {
                        double pv0Value_ = (double) pv0Value;
                        // Lazy, one-time lookup of the context reference.
                        if (this.truffleRLanguageContextReference_ == null) {
                            this.truffleRLanguageContextReference_ = super.lookupContextReference(TruffleRLanguage.class);
                        }
                        TruffleLanguage.ContextReference<RContext> ctxRef = this.truffleRLanguageContextReference_;
                        state_ = state |= 0b1;
                        // Unlocks before evaluate; hasLock false tells finally that the lock is
                        // already released.
                        lock.unlock();
                        hasLock = false;
                        return evaluate(nValue_, pv0Value_, ctxRef);
                    }
                }
                // Thrown with the lock still held; the finally block releases it.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, nValue, pv0Value);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        public static RandFunctionsNodes.RandFunction1Node create() {
            return new RandFunctionsNodesFactory.RandFunction1NodeGen();
        }

        public static RandFunctionsNodes.RandFunction1Node getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(RandFunctionsNodes.RandFunction1Node.class)
        private static final class Uncached extends RandFunctionsNodes.RandFunction1Node {

            /**
             * Fixed when the singleton is constructed.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object executeObject(Object nValue, Object pv0Value) {
                // Repeats the type checks on every call, with no lock.
                if (nValue instanceof RandomFunctions.RandFunction1_Double) {
                    RandomFunctions.RandFunction1_Double nValue_ = (RandomFunctions.RandFunction1_Double) nValue;
                    if (pv0Value instanceof Double) {
                        double pv0Value_ = (double) pv0Value;
                        return evaluate(nValue_, pv0Value_, this.truffleRLanguageContextReference_);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, nValue, pv0Value);
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

        }
    }
    /**
     * Node for a MathFunctions.Function2_1 followed by two Double values and one Integer. There is
     * no lock and no context reference, as in RandFunction3_2NodeGen.
     */
    @GeneratedBy(RandFunctionsNodes.RandFunction2_1Node.class)
    public static final class RandFunction2_1NodeGen extends RandFunctionsNodes.RandFunction2_1Node {

        private static final Uncached UNCACHED = new Uncached();

        /**
         * Non-volatile single-bit state, set on the first call that matches.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private RandFunction2_1NodeGen() {
            super();
        }

        @Override
        public Object executeObject(Object nValue, Object pv0Value, Object pv1Value, Object pv2Value) {
            int state = state_;
            // Example: (f, 1.0, 2.0, 0) with f a Function2_1 passes. (f, 1.0, 2.0, 0.0) fails at
            // the Integer check.
            if (state != 0 /* is-active */ && nValue instanceof MathFunctions.Function2_1) {
                MathFunctions.Function2_1 nValue_ = (MathFunctions.Function2_1) nValue;
                if (pv0Value instanceof Double) {
                    double pv0Value_ = (double) pv0Value;
                    if (pv1Value instanceof Double) {
                        double pv1Value_ = (double) pv1Value;
                        if (pv2Value instanceof Integer) {
                            int pv2Value_ = (int) pv2Value;
                            return evaluate(nValue_, pv0Value_, pv1Value_, pv2Value_);
                        }
                    }
                }
            }
            // Discards compiled code that assumed the old state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(nValue, pv0Value, pv1Value, pv2Value);
        }

        /**
         * Sets bit 0 and evaluates when the types match; otherwise throws.
         */
        private double executeAndSpecialize(Object nValue, Object pv0Value, Object pv1Value, Object pv2Value) {
            int state = state_;
            if (nValue instanceof MathFunctions.Function2_1) {
                MathFunctions.Function2_1 nValue_ = (MathFunctions.Function2_1) nValue;
                if (pv0Value instanceof Double) {
                    double pv0Value_ = (double) pv0Value;
                    if (pv1Value instanceof Double) {
                        double pv1Value_ = (double) pv1Value;
                        if (pv2Value instanceof Integer) {
                            int pv2Value_ = (int) pv2Value;
                            // Recorded before evaluate, so it persists even if evaluate throws.
                            state_ = state |= 0b1;
                            return evaluate(nValue_, pv0Value_, pv1Value_, pv2Value_);
                        }
                    }
                }
            }
            // Four nulls, one per argument, since no child nodes supply the values.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null}, nValue, pv0Value, pv1Value, pv2Value);
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        public static RandFunctionsNodes.RandFunction2_1Node create() {
            return new RandFunctionsNodesFactory.RandFunction2_1NodeGen();
        }

        public static RandFunctionsNodes.RandFunction2_1Node getUncached() {
            return UNCACHED;
        }

        /**
         * Shared stateless variant behind getUncached.
         */
        @GeneratedBy(RandFunctionsNodes.RandFunction2_1Node.class)
        private static final class Uncached extends RandFunctionsNodes.RandFunction2_1Node {

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object executeObject(Object nValue, Object pv0Value, Object pv1Value, Object pv2Value) {
                if (nValue instanceof MathFunctions.Function2_1) {
                    MathFunctions.Function2_1 nValue_ = (MathFunctions.Function2_1) nValue;
                    if (pv0Value instanceof Double) {
                        double pv0Value_ = (double) pv0Value;
                        if (pv1Value instanceof Double) {
                            double pv1Value_ = (double) pv1Value;
                            if (pv2Value instanceof Integer) {
                                int pv2Value_ = (int) pv2Value;
                                return evaluate(nValue_, pv0Value_, pv1Value_, pv2Value_);
                            }
                        }
                    }
                }
                // Throws whenever any argument has the wrong type.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null}, nValue, pv0Value, pv1Value, pv2Value);
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

        }
    }
    /**
     * Node for a MathFunctions.Function2_2 followed by two Double values and two Integer values,
     * five arguments in all.
     */
    @GeneratedBy(RandFunctionsNodes.RandFunction2_2Node.class)
    public static final class RandFunction2_2NodeGen extends RandFunctionsNodes.RandFunction2_2Node {

        private static final Uncached UNCACHED = new Uncached();

        /**
         * Only bit 0 is used, set on the first call with the accepted types.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private RandFunction2_2NodeGen() {
            super();
        }

        @Override
        public Object executeObject(Object nValue, Object pv0Value, Object pv1Value, Object pv2Value, Object pv3Value) {
            int state = state_;
            // Example: (f, 1.0, 0.5, 1, 0) with f a Function2_2 passes every check. Giving the
            // last argument as Long 0 fails, since only Integer is accepted.
            if (state != 0 /* is-active */ && nValue instanceof MathFunctions.Function2_2) {
                MathFunctions.Function2_2 nValue_ = (MathFunctions.Function2_2) nValue;
                if (pv0Value instanceof Double) {
                    double pv0Value_ = (double) pv0Value;
                    if (pv1Value instanceof Double) {
                        double pv1Value_ = (double) pv1Value;
                        if (pv2Value instanceof Integer) {
                            int pv2Value_ = (int) pv2Value;
                            if (pv3Value instanceof Integer) {
                                int pv3Value_ = (int) pv3Value;
                                return evaluate(nValue_, pv0Value_, pv1Value_, pv2Value_, pv3Value_);
                            }
                        }
                    }
                }
            }
            // Leaves compiled code before state_ can change.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(nValue, pv0Value, pv1Value, pv2Value, pv3Value);
        }

        /**
         * Slow path: records bit 0 and evaluates on the accepted shape, and throws on any other.
         */
        private double executeAndSpecialize(Object nValue, Object pv0Value, Object pv1Value, Object pv2Value, Object pv3Value) {
            int state = state_;
            if (nValue instanceof MathFunctions.Function2_2) {
                MathFunctions.Function2_2 nValue_ = (MathFunctions.Function2_2) nValue;
                if (pv0Value instanceof Double) {
                    double pv0Value_ = (double) pv0Value;
                    if (pv1Value instanceof Double) {
                        double pv1Value_ = (double) pv1Value;
                        if (pv2Value instanceof Integer) {
                            int pv2Value_ = (int) pv2Value;
                            if (pv3Value instanceof Integer) {
                                int pv3Value_ = (int) pv3Value;
                                // Set before evaluate runs.
                                state_ = state |= 0b1;
                                return evaluate(nValue_, pv0Value_, pv1Value_, pv2Value_, pv3Value_);
                            }
                        }
                    }
                }
            }
            // One null per argument, five in all.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null, null}, nValue, pv0Value, pv1Value, pv2Value, pv3Value);
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        public static RandFunctionsNodes.RandFunction2_2Node create() {
            return new RandFunctionsNodesFactory.RandFunction2_2NodeGen();
        }

        public static RandFunctionsNodes.RandFunction2_2Node getUncached() {
            return UNCACHED;
        }

        /**
         * Stateless shared variant; it repeats the checks on every call.
         */
        @GeneratedBy(RandFunctionsNodes.RandFunction2_2Node.class)
        private static final class Uncached extends RandFunctionsNodes.RandFunction2_2Node {

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object executeObject(Object nValue, Object pv0Value, Object pv1Value, Object pv2Value, Object pv3Value) {
                if (nValue instanceof MathFunctions.Function2_2) {
                    MathFunctions.Function2_2 nValue_ = (MathFunctions.Function2_2) nValue;
                    if (pv0Value instanceof Double) {
                        double pv0Value_ = (double) pv0Value;
                        if (pv1Value instanceof Double) {
                            double pv1Value_ = (double) pv1Value;
                            if (pv2Value instanceof Integer) {
                                int pv2Value_ = (int) pv2Value;
                                if (pv3Value instanceof Integer) {
                                    int pv3Value_ = (int) pv3Value;
                                    return evaluate(nValue_, pv0Value_, pv1Value_, pv2Value_, pv3Value_);
                                }
                            }
                        }
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null, null}, nValue, pv0Value, pv1Value, pv2Value, pv3Value);
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

        }
    }
    /**
     * Node for a MathFunctions.Function4_1 followed by four Double values and one Integer, six
     * arguments in all.
     */
    @GeneratedBy(RandFunctionsNodes.RandFunction4_1Node.class)
    public static final class RandFunction4_1NodeGen extends RandFunctionsNodes.RandFunction4_1Node {

        private static final Uncached UNCACHED = new Uncached();

        /**
         * Single-bit state: 0 before the first matching call, 0b1 after.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private RandFunction4_1NodeGen() {
            super();
        }

        @Override
        public Object executeObject(Object nValue, Object pv0Value, Object pv1Value, Object pv2Value, Object pv3Value, Object pv4Value) {
            int state = state_;
            // Example: (f, 0.0, 1.0, 2.0, 3.0, 1) with f a Function4_1 passes. An Integer in any
            // of the first four value slots fails the Double check.
            if (state != 0 /* is-active */ && nValue instanceof MathFunctions.Function4_1) {
                MathFunctions.Function4_1 nValue_ = (MathFunctions.Function4_1) nValue;
                if (pv0Value instanceof Double) {
                    double pv0Value_ = (double) pv0Value;
                    if (pv1Value instanceof Double) {
                        double pv1Value_ = (double) pv1Value;
                        if (pv2Value instanceof Double) {
                            double pv2Value_ = (double) pv2Value;
                            if (pv3Value instanceof Double) {
                                double pv3Value_ = (double) pv3Value;
                                if (pv4Value instanceof Integer) {
                                    int pv4Value_ = (int) pv4Value;
                                    return evaluate(nValue_, pv0Value_, pv1Value_, pv2Value_, pv3Value_, pv4Value_);
                                }
                            }
                        }
                    }
                }
            }
            // Invalidates compiled code before the state can change.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(nValue, pv0Value, pv1Value, pv2Value, pv3Value, pv4Value);
        }

        /**
         * Records bit 0 and evaluates on the accepted shape; throws on any other.
         */
        private double executeAndSpecialize(Object nValue, Object pv0Value, Object pv1Value, Object pv2Value, Object pv3Value, Object pv4Value) {
            int state = state_;
            if (nValue instanceof MathFunctions.Function4_1) {
                MathFunctions.Function4_1 nValue_ = (MathFunctions.Function4_1) nValue;
                if (pv0Value instanceof Double) {
                    double pv0Value_ = (double) pv0Value;
                    if (pv1Value instanceof Double) {
                        double pv1Value_ = (double) pv1Value;
                        if (pv2Value instanceof Double) {
                            double pv2Value_ = (double) pv2Value;
                            if (pv3Value instanceof Double) {
                                double pv3Value_ = (double) pv3Value;
                                if (pv4Value instanceof Integer) {
                                    int pv4Value_ = (int) pv4Value;
                                    // Set before evaluate, so a throwing evaluate still leaves bit
                                    // 0 set.
                                    state_ = state |= 0b1;
                                    return evaluate(nValue_, pv0Value_, pv1Value_, pv2Value_, pv3Value_, pv4Value_);
                                }
                            }
                        }
                    }
                }
            }
            // Six nulls, one per argument.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null, null, null}, nValue, pv0Value, pv1Value, pv2Value, pv3Value, pv4Value);
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        public static RandFunctionsNodes.RandFunction4_1Node create() {
            return new RandFunctionsNodesFactory.RandFunction4_1NodeGen();
        }

        public static RandFunctionsNodes.RandFunction4_1Node getUncached() {
            return UNCACHED;
        }

        /**
         * Stateless shared variant behind getUncached.
         */
        @GeneratedBy(RandFunctionsNodes.RandFunction4_1Node.class)
        private static final class Uncached extends RandFunctionsNodes.RandFunction4_1Node {

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object executeObject(Object nValue, Object pv0Value, Object pv1Value, Object pv2Value, Object pv3Value, Object pv4Value) {
                if (nValue instanceof MathFunctions.Function4_1) {
                    MathFunctions.Function4_1 nValue_ = (MathFunctions.Function4_1) nValue;
                    if (pv0Value instanceof Double) {
                        double pv0Value_ = (double) pv0Value;
                        if (pv1Value instanceof Double) {
                            double pv1Value_ = (double) pv1Value;
                            if (pv2Value instanceof Double) {
                                double pv2Value_ = (double) pv2Value;
                                if (pv3Value instanceof Double) {
                                    double pv3Value_ = (double) pv3Value;
                                    if (pv4Value instanceof Integer) {
                                        int pv4Value_ = (int) pv4Value;
                                        return evaluate(nValue_, pv0Value_, pv1Value_, pv2Value_, pv3Value_, pv4Value_);
                                    }
                                }
                            }
                        }
                    }
                }
                // Throws for any argument of the wrong type.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null, null, null}, nValue, pv0Value, pv1Value, pv2Value, pv3Value, pv4Value);
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

        }
    }
    /**
     * Node for a MathFunctions.Function4_2 followed by four Double values and two Integer values,
     * seven arguments in all, the longest list in this family.
     */
    @GeneratedBy(RandFunctionsNodes.RandFunction4_2Node.class)
    public static final class RandFunction4_2NodeGen extends RandFunctionsNodes.RandFunction4_2Node {

        private static final Uncached UNCACHED = new Uncached();

        /**
         * Single-bit state, set on the first matching call.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private RandFunction4_2NodeGen() {
            super();
        }

        @Override
        public Object executeObject(Object nValue, Object pv0Value, Object pv1Value, Object pv2Value, Object pv3Value, Object pv4Value, Object pv5Value) {
            int state = state_;
            // Example: (f, 0.0, 1.0, 2.0, 3.0, 1, 0) with f a Function4_2 passes. Swapping the
            // last two for Double values fails the Integer checks.
            if (state != 0 /* is-active */ && nValue instanceof MathFunctions.Function4_2) {
                MathFunctions.Function4_2 nValue_ = (MathFunctions.Function4_2) nValue;
                if (pv0Value instanceof Double) {
                    double pv0Value_ = (double) pv0Value;
                    if (pv1Value instanceof Double) {
                        double pv1Value_ = (double) pv1Value;
                        if (pv2Value instanceof Double) {
                            double pv2Value_ = (double) pv2Value;
                            if (pv3Value instanceof Double) {
                                double pv3Value_ = (double) pv3Value;
                                if (pv4Value instanceof Integer) {
                                    int pv4Value_ = (int) pv4Value;
                                    if (pv5Value instanceof Integer) {
                                        int pv5Value_ = (int) pv5Value;
                                        return evaluate(nValue_, pv0Value_, pv1Value_, pv2Value_, pv3Value_, pv4Value_, pv5Value_);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Discards compiled code before specializing.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(nValue, pv0Value, pv1Value, pv2Value, pv3Value, pv4Value, pv5Value);
        }

        /**
         * Sets bit 0 and evaluates on the accepted shape; otherwise throws.
         */
        private double executeAndSpecialize(Object nValue, Object pv0Value, Object pv1Value, Object pv2Value, Object pv3Value, Object pv4Value, Object pv5Value) {
            int state = state_;
            if (nValue instanceof MathFunctions.Function4_2) {
                MathFunctions.Function4_2 nValue_ = (MathFunctions.Function4_2) nValue;
                if (pv0Value instanceof Double) {
                    double pv0Value_ = (double) pv0Value;
                    if (pv1Value instanceof Double) {
                        double pv1Value_ = (double) pv1Value;
                        if (pv2Value instanceof Double) {
                            double pv2Value_ = (double) pv2Value;
                            if (pv3Value instanceof Double) {
                                double pv3Value_ = (double) pv3Value;
                                if (pv4Value instanceof Integer) {
                                    int pv4Value_ = (int) pv4Value;
                                    if (pv5Value instanceof Integer) {
                                        int pv5Value_ = (int) pv5Value;
                                        // Recorded before evaluate runs.
                                        state_ = state |= 0b1;
                                        return evaluate(nValue_, pv0Value_, pv1Value_, pv2Value_, pv3Value_, pv4Value_, pv5Value_);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Seven nulls, one per argument.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null, null, null, null}, nValue, pv0Value, pv1Value, pv2Value, pv3Value, pv4Value, pv5Value);
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        public static RandFunctionsNodes.RandFunction4_2Node create() {
            return new RandFunctionsNodesFactory.RandFunction4_2NodeGen();
        }

        public static RandFunctionsNodes.RandFunction4_2Node getUncached() {
            return UNCACHED;
        }

        /**
         * Stateless shared variant; it performs the seven checks on every call.
         */
        @GeneratedBy(RandFunctionsNodes.RandFunction4_2Node.class)
        private static final class Uncached extends RandFunctionsNodes.RandFunction4_2Node {

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object executeObject(Object nValue, Object pv0Value, Object pv1Value, Object pv2Value, Object pv3Value, Object pv4Value, Object pv5Value) {
                if (nValue instanceof MathFunctions.Function4_2) {
                    MathFunctions.Function4_2 nValue_ = (MathFunctions.Function4_2) nValue;
                    if (pv0Value instanceof Double) {
                        double pv0Value_ = (double) pv0Value;
                        if (pv1Value instanceof Double) {
                            double pv1Value_ = (double) pv1Value;
                            if (pv2Value instanceof Double) {
                                double pv2Value_ = (double) pv2Value;
                                if (pv3Value instanceof Double) {
                                    double pv3Value_ = (double) pv3Value;
                                    if (pv4Value instanceof Integer) {
                                        int pv4Value_ = (int) pv4Value;
                                        if (pv5Value instanceof Integer) {
                                            int pv5Value_ = (int) pv5Value;
                                            return evaluate(nValue_, pv0Value_, pv1Value_, pv2Value_, pv3Value_, pv4Value_, pv5Value_);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Throws whenever any of the seven arguments has the wrong type.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null, null, null, null}, nValue, pv0Value, pv1Value, pv2Value, pv3Value, pv4Value, pv5Value);
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

        }
    }
    /**
     * Node whose nnValue and neoValue must be boxed Integers, while nsvValue and probValue may be
     * any objects, reached through InteropLibrary instances. It first builds a linked cache of
     * libraries specialized to the receivers it sees. Once that cache cannot take a new entry, it
     * switches to uncached libraries for every later call. It offers no getUncached variant.
     */
    @GeneratedBy(RandFunctionsNodes.RfRMultinomNode.class)
    public static final class RfRMultinomNodeGen extends RandFunctionsNodes.RfRMultinomNode {

        /**
         * Bit 0b1 means the cached-library path is active, bit 0b10 the uncached-library path.
         * Setting 0b10 clears 0b1, so this code never sets both together.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_;
        /**
         * When bit 0b1 is set, the cached path is excluded for good: executeAndSpecialize no
         * longer scans or grows the cache.
         */
        @CompilerDirectives.CompilationFinal private volatile int exclude_;
        /**
         * Head of a singly linked list of library pairs, newest first. It is null while empty and
         * after the switch to the uncached path.
         */
        @Node.Child private Evaluate0Data evaluate0_cache;

        /**
         * Private; instances come only from create().
         */
        private RfRMultinomNodeGen() {
        }

        /**
         * Fast path: walks the cache for an entry whose libraries accept the current receivers,
         * else uses uncached libraries if that path is active, else specializes. ExplodeLoop
         * unrolls the walk in compiled code; the list changes only on the slow path, which
         * invalidates that code first.
         */
        @Override
        @ExplodeLoop
        public Object executeObject(Object nnValue, Object nsvValue, Object neoValue, Object probValue) {
            int state = state_;
            // Only nnValue and neoValue are type-checked. A Double such as 2.0 in either one skips
            // every path and ends in specialization, which throws.
            if (state != 0 /* is-active */ && nnValue instanceof Integer) {
                int nnValue_ = (int) nnValue;
                if (neoValue instanceof Integer) {
                    int neoValue_ = (int) neoValue;
                    // The combined test lets compiled code skip both inner checks when neither
                    // path bit is set.
                    if ((state & 0b11) != 0 /* is-state_0 evaluate0(int, Object, int, Object, InteropLibrary, InteropLibrary) || is-state_0 evaluate1(int, Object, int, Object, InteropLibrary, InteropLibrary)*/) {
                        if ((state & 0b1) != 0 /* is-state_0 evaluate0(int, Object, int, Object, InteropLibrary, InteropLibrary) */) {
                            {
                                Evaluate0Data s0_ = evaluate0_cache;
                                while (s0_ != null) {
                                    // An entry matches only if probInterop_ accepts nsvValue and
                                    // rNInterop_ accepts probValue; evaluate receives the two
                                    // libraries in that order.
                                    if ((s0_.probInterop_.accepts(nsvValue)) && (s0_.rNInterop_.accepts(probValue))) {
                                        return evaluate(nnValue_, nsvValue, neoValue_, probValue, s0_.probInterop_, s0_.rNInterop_);
                                    }
                                    // Moves to the next older entry; reaching null means no entry
                                    // fits these receivers.
                                    s0_ = s0_.next_;
                                }
                            }
                        }
                        if ((state & 0b10) != 0 /* is-state_0 evaluate1(int, Object, int, Object, InteropLibrary, InteropLibrary) */) {
                            // Uncached libraries are fetched behind a boundary, so their lookup
                            // stays out of compiled code.
                            return evaluate1Boundary(state, nnValue_, nsvValue, neoValue_, probValue);
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(nnValue, nsvValue, neoValue, probValue);
        }

        /**
         * Gets uncached libraries for the two receivers on each call and runs evaluate with them.
         * The boundary keeps this code from being partially evaluated.
         */
        @CompilerDirectives.TruffleBoundary
        private Object evaluate1Boundary(int state, int nnValue_, Object nsvValue, int neoValue_, Object probValue) {
            Object nsvValue_ = (nsvValue);
            Object probValue_ = (probValue);
            // Makes this node the current encapsulating node while the uncached libraries run, so
            // they report this node as their location.
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                // Uncached libraries work for any receiver, so no match check is needed here.
                InteropLibrary evaluate1_probInterop__ = (INTEROP_LIBRARY_.getUncached(nsvValue_));
                InteropLibrary evaluate1_rNInterop__ = (INTEROP_LIBRARY_.getUncached(probValue_));
                return evaluate(nnValue_, nsvValue_, neoValue_, probValue_, evaluate1_probInterop__, evaluate1_rNInterop__);
            } finally {
                // Restores the previous encapsulating node, even when evaluate throws.
                encapsulating_.set(prev_);
            }
        }

        /**
         * Runs under the node lock. It reuses or adds a cached entry, or otherwise switches the
         * node to the uncached path; both branches release the lock before calling evaluate.
         */
        private Object executeAndSpecialize(Object nnValue, Object nsvValue, Object neoValue, Object probValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_;
                int exclude = exclude_;
                if (nnValue instanceof Integer) {
                    int nnValue_ = (int) nnValue;
                    if (neoValue instanceof Integer) {
                        int neoValue_ = (int) neoValue;
                        // Skipped once the cached path is excluded, which leads straight to the
                        // uncached libraries.
                        if ((exclude & 0b1) == 0 /* is-not exclude0() */) {
                            {
                                // Counts entries visited without a match, for comparison with the
                                // cache size limit.
                                int evaluate0_evaluatedCount_ = 0;
                                Evaluate0Data s0_ = evaluate0_cache;
                                // The list is scanned only while the cached path is active.
                                if ((state & 0b1) != 0 /* is-state_0 evaluate0(int, Object, int, Object, InteropLibrary, InteropLibrary) */) {
                                    while (s0_ != null) {
                                        if ((s0_.probInterop_.accepts(nsvValue)) && (s0_.rNInterop_.accepts(probValue))) {
                                            break;
                                        }
                                        s0_ = s0_.next_;
                                        evaluate0_evaluatedCount_++;
                                    }
                                }
                                // An entry is added only on a miss with fewer entries than the
                                // limit. Example: with a limit of 2 and two non-matching entries,
                                // the count reaches 2, no entry is added, s0_ stays null and
                                // control falls to the uncached path below.
                                if (s0_ == null && evaluate0_evaluatedCount_ < DSLConfig.getInteropLibraryCacheSize()) {
                                    // The new entry points at the old head and becomes the new
                                    // head, so the newest receivers are checked first.
                                    s0_ = super.insert(new Evaluate0Data(evaluate0_cache));
                                    // Each library is created for this exact receiver and adopted
                                    // as a child of the entry, which is itself a child of this
                                    // node.
                                    s0_.probInterop_ = (s0_.insertAccessor((INTEROP_LIBRARY_.create(nsvValue))));
                                    s0_.rNInterop_ = (s0_.insertAccessor((INTEROP_LIBRARY_.create(probValue))));
                                    // The entry is published as head only after both libraries are
                                    // in place.
                                    this.evaluate0_cache = s0_;
                                    state_ = state |= 0b1 /* add-state_0 evaluate0(int, Object, int, Object, InteropLibrary, InteropLibrary) */;
                                }
                                // Holds either the match from the scan or the entry just made; the
                                // lock is dropped before evaluate.
                                if (s0_ != null) {
                                    lock.unlock();
                                    hasLock = false;
                                    return evaluate(nnValue_, nsvValue, neoValue_, probValue, s0_.probInterop_, s0_.rNInterop_);
                                }
                            }
                        }
                        // cache limit reached: fall back to uncached interop libraries from now on
                        InteropLibrary evaluate1_rNInterop__ = null;
                        // Reached when the cached path is excluded or full. The libraries are
                        // fetched with this node as the encapsulating node, as in
                        // evaluate1Boundary.
                        InteropLibrary evaluate1_probInterop__ = null;
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            evaluate1_probInterop__ = (INTEROP_LIBRARY_.getUncached(nsvValue));
                            evaluate1_rNInterop__ = (INTEROP_LIBRARY_.getUncached(probValue));
                            // From here on the cached path stays excluded, so executeAndSpecialize
                            // never rebuilds the list.
                            this.exclude_ = exclude |= 0b1 /* add-exclude-evaluate0(int, Object, int, Object, InteropLibrary, InteropLibrary) */;
                            // Drops every cached entry, so the fast path finds nothing to walk.
                            this.evaluate0_cache = null;
                            // Example: state 0b01 becomes 0b00 here and 0b10 on the next line,
                            // leaving only the uncached path.
                            state = ((state & (~(0b1))) /* remove-state_0 evaluate0(int, Object, int, Object, InteropLibrary, InteropLibrary) */);
                            state_ = state |= 0b10 /* add-state_0 evaluate1(int, Object, int, Object, InteropLibrary, InteropLibrary) */;
                            lock.unlock();
                            hasLock = false;
                            return evaluate(nnValue_, nsvValue, neoValue_, probValue, evaluate1_probInterop__, evaluate1_rNInterop__);
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                }
                // Reached when nnValue or neoValue is not an Integer; the outer finally releases
                // the lock.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null}, nnValue, nsvValue, neoValue, probValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * MONOMORPHIC when exactly one path bit is set and the cache has at most one entry;
         * POLYMORPHIC otherwise.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 1)) == 0 /* is-single-active  */) {
                Evaluate0Data s0_ = evaluate0_cache;
                // When only the uncached path is active the cache is null, which also counts as
                // MONOMORPHIC.
                if (s0_ == null || s0_.next_ == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        public static RandFunctionsNodes.RfRMultinomNode create() {
            return new RandFunctionsNodesFactory.RfRMultinomNodeGen();
        }

        /**
         * List cell holding one pair of cached interop libraries. It is a Node, so the libraries
         * it owns stay adopted in the tree.
         */
        @GeneratedBy(RandFunctionsNodes.RfRMultinomNode.class)
        private static final class Evaluate0Data extends Node {

            /**
             * The older entry, or null at the tail; as a child field it keeps the whole chain
             * adopted.
             */
            @Node.Child Evaluate0Data next_;
            /**
             * Set right after construction in executeAndSpecialize, before the cell becomes the
             * cache head.
             */
            @Node.Child InteropLibrary probInterop_;
            @Node.Child InteropLibrary rNInterop_;

            Evaluate0Data(Evaluate0Data next_) {
                this.next_ = next_;
            }

            /**
             * NONE, so the cell adds no cost of its own; the outer node reports the cost.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                // Gives the enclosing node a way to adopt children under this cell instead of
                // under itself.
                return super.insert(node);
            }

        }
    }
    /**
     * Package-private node that takes typed arguments and so needs no type checks. It chooses
     * between a cached path, with vector accessors specialized to prob and rN and a separate
     * Rbinom in each entry, and a generic path with one shared Rbinom, used once the cache is full
     * or a new accessor does not fit.
     */
    @GeneratedBy(RandFunctionsNodes.DoRMultinomNode.class)
    static final class DoRMultinomNodeGen extends RandFunctionsNodes.DoRMultinomNode {

        /**
         * Bit 0b1 marks the cached rMultinom path and 0b10 the generic path; switching to generic
         * clears 0b1.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_;
        /**
         * When bit 0b1 is set, the cached path is excluded for good.
         */
        @CompilerDirectives.CompilationFinal private volatile int exclude_;
        /**
         * Stored under the lock by whichever path is taken first, before any state bit is set, so
         * the fast path reads it non-null.
         */
        @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
        /**
         * Head of the accessor cache, newest entry first and at most three entries long. It
         * becomes null once the generic path takes over.
         */
        @Node.Child private RMultinomData rMultinom_cache;
        /**
         * Used only by the generic path; null until that path is chosen.
         */
        @Node.Child private Rbinom generic_rbinom_;

        private DoRMultinomNodeGen() {
        }

        /**
         * Walks the accessor cache for an entry whose accessors support both vectors, else runs
         * the generic path if it is active, else specializes. ExplodeLoop unrolls the walk in
         * compiled code.
         */
        @Override
        @ExplodeLoop
        public void execute(int nsam, RDoubleVector prob, int nc, RIntVector rN) {
            int state = state_;
            if (state != 0 /* is-active */) {
                if ((state & 0b11) != 0 /* is-state_0 rMultinom(int, RDoubleVector, int, RIntVector, TruffleLanguage$ContextReference<RContext>, VectorAccess, VectorAccess, Rbinom) || is-state_0 generic(int, RDoubleVector, int, RIntVector, TruffleLanguage$ContextReference<RContext>, Rbinom)*/) {
                    if ((state & 0b1) != 0 /* is-state_0 rMultinom(int, RDoubleVector, int, RIntVector, TruffleLanguage$ContextReference<RContext>, VectorAccess, VectorAccess, Rbinom) */) {
                        {
                            RMultinomData s0_ = rMultinom_cache;
                            while (s0_ != null) {
                                // An entry fits only when its prob accessor supports prob and its
                                // rN accessor supports rN.
                                if ((s0_.probAccess_.supports(prob)) && (s0_.rNAccess_.supports(rN))) {
                                    // Each entry supplies its own Rbinom, so cached entries do not
                                    // share that node.
                                    doRMultinom(nsam, prob, nc, rN, this.truffleRLanguageContextReference_, s0_.probAccess_, s0_.rNAccess_, s0_.rbinom_);
                                    return;
                                }
                                s0_ = s0_.next_;
                            }
                        }
                    }
                    // Generic path, active only after the cached path has been excluded.
                    if ((state & 0b10) != 0 /* is-state_0 generic(int, RDoubleVector, int, RIntVector, TruffleLanguage$ContextReference<RContext>, Rbinom) */) {
                        doGeneric(nsam, prob, nc, rN, this.truffleRLanguageContextReference_, this.generic_rbinom_);
                        return;
                    }
                }
            }
            // Discards compiled code before the cache or state changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(nsam, prob, nc, rN);
        }

        /**
         * Under the node lock: finds a matching entry, or adds one if fresh accessors support the
         * vectors and fewer than three entries exist, or else moves the node to the generic path.
         */
        private void executeAndSpecialize(int nsam, RDoubleVector prob, int nc, RIntVector rN) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_;
                int exclude = exclude_;
                if ((exclude & 0b1) == 0 /* is-not exclude_rMultinom() */) {
                    {
                        // Counts entries visited without a match, for comparison with the limit of
                        // three.
                        int rMultinom_rMultinomCount_ = 0;
                        RMultinomData s0_ = rMultinom_cache;
                        if ((state & 0b1) != 0 /* is-state_0 rMultinom(int, RDoubleVector, int, RIntVector, TruffleLanguage$ContextReference<RContext>, VectorAccess, VectorAccess, Rbinom) */) {
                            while (s0_ != null) {
                                if ((s0_.probAccess_.supports(prob)) && (s0_.rNAccess_.supports(rN))) {
                                    // Makes sure the reference is set on a match too; it is
                                    // normally already set from when the entry was created.
                                    if (this.truffleRLanguageContextReference_ == null) {
                                        this.truffleRLanguageContextReference_ = super.lookupContextReference(TruffleRLanguage.class);
                                    }
                                    break;
                                }
                                s0_ = s0_.next_;
                                rMultinom_rMultinomCount_++;
                            }
                        }
                        // No match: build fresh accessors for these vectors and try to make an
                        // entry with them.
                        if (s0_ == null) {
                            // The accessor is obtained from the vector itself and adopted under
                            // this node; supports is checked before it is used.
                            VectorAccess probAccess__ = (super.insert(prob.access()));
                            if (probAccess__.supports(prob)) {
                                VectorAccess rNAccess__ = (super.insert(rN.access()));
                                // The limit is three entries. Example: with three cached entries,
                                // none supporting these vectors, the count is 3, 3 < 3 fails, s0_
                                // stays null and the node goes generic; with two entries the count
                                // is 2 and a third entry is added.
                                if (rNAccess__.supports(rN) && rMultinom_rMultinomCount_ < 3) {
                                    // Prepends, so the newest entry is tried first.
                                    s0_ = super.insert(new RMultinomData(rMultinom_cache));
                                    if (this.truffleRLanguageContextReference_ == null) {
                                        this.truffleRLanguageContextReference_ = super.lookupContextReference(TruffleRLanguage.class);
                                    }
                                    s0_.probAccess_ = (s0_.insertAccessor((probAccess__)));
                                    s0_.rNAccess_ = (s0_.insertAccessor((rNAccess__)));
                                    // Each cached entry gets a new Rbinom of its own.
                                    s0_.rbinom_ = (s0_.insertAccessor((Rbinom.create())));
                                    // The entry is published as head only after all three children
                                    // are set.
                                    this.rMultinom_cache = s0_;
                                    state_ = state |= 0b1 /* add-state_0 rMultinom(int, RDoubleVector, int, RIntVector, TruffleLanguage$ContextReference<RContext>, VectorAccess, VectorAccess, Rbinom) */;
                                }
                            }
                        }
                        // The lock is released before doRMultinom, so sampling runs without it.
                        if (s0_ != null) {
                            lock.unlock();
                            hasLock = false;
                            doRMultinom(nsam, prob, nc, rN, this.truffleRLanguageContextReference_, s0_.probAccess_, s0_.rNAccess_, s0_.rbinom_);
                            return;
                        }
                    }
                }
                // Generic path, reached when the cached path is excluded, when a fresh accessor
                // does not support its vector, or when three entries already exist.
                if (this.truffleRLanguageContextReference_ == null) {
                    this.truffleRLanguageContextReference_ = super.lookupContextReference(TruffleRLanguage.class);
                }
                // A new Rbinom replaces any earlier one each time this branch runs.
                this.generic_rbinom_ = (super.insert((Rbinom.create())));
                // Excluding the cached path and dropping its list sends every later specialization
                // straight here.
                this.exclude_ = exclude |= 0b1 /* add-exclude-rMultinom(int, RDoubleVector, int, RIntVector, TruffleLanguage$ContextReference<RContext>, VectorAccess, VectorAccess, Rbinom) */;
                this.rMultinom_cache = null;
                // Example: state 0b01 becomes 0b00 here and 0b10 on the next line, so only the
                // generic path stays active.
                state = ((state & (~(0b1))) /* remove-state_0 rMultinom(int, RDoubleVector, int, RIntVector, TruffleLanguage$ContextReference<RContext>, VectorAccess, VectorAccess, Rbinom) */);
                state_ = state |= 0b10 /* add-state_0 generic(int, RDoubleVector, int, RIntVector, TruffleLanguage$ContextReference<RContext>, Rbinom) */;
                lock.unlock();
                hasLock = false;
                doGeneric(nsam, prob, nc, rN, this.truffleRLanguageContextReference_, this.generic_rbinom_);
                return;
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Same rule as RfRMultinomNodeGen: MONOMORPHIC for one state bit with at most one cache
         * entry, POLYMORPHIC otherwise.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 1)) == 0 /* is-single-active  */) {
                RMultinomData s0_ = rMultinom_cache;
                if (s0_ == null || s0_.next_ == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * New node with no active path; its first execute call specializes it.
         */
        public static RandFunctionsNodes.DoRMultinomNode create() {
            return new DoRMultinomNodeGen();
        }

        /**
         * List cell holding one pair of vector accessors and the Rbinom used with them. It is a
         * Node, so all three stay adopted.
         */
        @GeneratedBy(RandFunctionsNodes.DoRMultinomNode.class)
        private static final class RMultinomData extends Node {

            /**
             * The older entry, or null at the tail.
             */
            @Node.Child RMultinomData next_;
            @Node.Child VectorAccess probAccess_;
            @Node.Child VectorAccess rNAccess_;
            /**
             * Created fresh for this cell and passed to doRMultinom whenever this cell matches.
             */
            @Node.Child Rbinom rbinom_;

            RMultinomData(RMultinomData next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                // NONE, so the cell's cost is folded into the outer node's report.
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                // Adopts the given node under this cell, so the outer node can attach accessors
                // and the Rbinom here.
                return super.insert(node);
            }

        }
    }
}
