/*
 * Dispatches calls on the MathFunctionsNodes math nodes. Each nested class checks that its boxed
 * arguments have the Java types that its base class's evaluate method takes, unboxes them, and
 * calls evaluate; arguments of any other type end in UnsupportedSpecializationException. Each
 * class keeps an int state_ whose bit 0 records that its single evaluate case is active:
 * executeObject tests that bit on a fast path, and otherwise deoptimizes and calls
 * executeAndSpecialize, which sets the bit. Classes whose evaluate needs helper nodes create and
 * adopt those helpers under the node lock before publishing the bit. Most classes also offer a
 * shared Uncached instance, and BesselExNodeGen chooses between cached and uncached interop
 * handling for array and non-array arguments.
 */
package com.oracle.truffle.r.ffi.impl.nodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.data.nodes.GetReadonlyData;
import com.oracle.truffle.r.runtime.ffi.util.ReadDoublePointerNode;
import com.oracle.truffle.r.runtime.ffi.util.ReadDoublePointerNodeGen;
import com.oracle.truffle.r.runtime.ffi.util.ReadIntPointerNode;
import com.oracle.truffle.r.runtime.ffi.util.ReadIntPointerNodeGen;
import com.oracle.truffle.r.runtime.ffi.util.WritePointerNode;
import com.oracle.truffle.r.runtime.ffi.util.WritePointerNodeGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(MathFunctionsNodes.class)
public final class MathFunctionsNodesFactory {

    /**
     * Resolved once for the whole factory. BesselExNodeGen uses it in two ways: create(b) builds a
     * library tied to one receiver so it can be cached in a list entry, and getUncached() gives
     * the shared library that its uncached forms use for any receiver.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Dispatch node for RfPnormBothNode. x must be a Double and ccum and cum must be Integers.
     * yObj and zObj pass to evaluate unconverted, along with one double-pointer reader and two
     * pointer writers that are held together in an EvaluateData child.
     */
    @GeneratedBy(MathFunctionsNodes.RfPnormBothNode.class)
    public static final class RfPnormBothNodeGen extends MathFunctionsNodes.RfPnormBothNode {

        @CompilationFinal private volatile int state_;
        /**
         * Holds the three helper nodes. It is assigned before state_ gets bit 0, so a thread that
         * observes the bit also finds the holder.
         */
        @Child private RfPnormBothNodeGen.EvaluateData evaluate_cache;

        /**
         * Private so that instances come only from create(). A new node has state_ 0 and no
         * helpers; the helpers are built on the first call whose arguments have the right types.
         */
        private RfPnormBothNodeGen() {
        }

        /**
         * Fast path. When bit 0 is set and xObj, ccumObj and cumObj unbox as Double, Integer and
         * Integer, it calls evaluate with the cached helpers. Any mismatch falls through to the
         * slow path, for example a ccumObj that is a Long, or a Float x.
         */
        @SuppressWarnings("unused")
        @Override
        public Object executeObject(Object xObj, Object yObj, Object zObj, Object ccumObj, Object cumObj) {
            int state = state_;
            if (state != 0 /* is-active evaluate(double, Object, Object, int, int, ReadDoublePointerNode, WritePointerNode, WritePointerNode) */
                            && xObj instanceof Double) {
                double x = (double) xObj;
                if (ccumObj instanceof Integer) {
                    int ccum = (int) ccumObj;
                    if (cumObj instanceof Integer) {
                        int cum = (int) cumObj;
                        // A local copy of the field, so that the null test and the call read the
                        // same holder even if another thread replaces the field in between.
                        RfPnormBothNodeGen.EvaluateData s1_ = evaluate_cache;
                        // Guards against a bit-set state with no holder. The normal write order
                        // makes that case impossible, and anything else goes to the slow path.
                        if (s1_ != null) {
                            return evaluate(x, yObj, zObj, ccum, cum, s1_.readCumNode_, s1_.writeCumNode_, s1_.writeCCumNode_);
                        }
                    }
                }
            }
            // state_ and the cache are compilation-final and the slow path may change them, so
            // compiled code that assumed the old values is invalidated first and execution
            // continues in the interpreter.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(xObj, yObj, zObj, ccumObj, cumObj);
        }

        /**
         * Slow path, run while holding the node lock. It repeats the type checks, builds a fresh
         * EvaluateData with its three helpers, publishes it, sets bit 0, and releases the lock
         * before calling evaluate, so evaluate itself runs unlocked. Arguments of the wrong types
         * reach the throw and leave state_ unchanged.
         */
        private Object executeAndSpecialize(Object xObj, Object yObj, Object zObj, Object ccumObj, Object cumObj) {
            // getLock() returns the lock that guards rewrites of this node tree. Holding it keeps
            // two threads from inserting competing holders at the same time.
            Lock lock = getLock();
            // Tracks whether the finally block still has to release the lock. The success path
            // unlocks early and clears this flag.
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_;
                if (xObj instanceof Double) {
                    double x = (double) xObj;
                    if (ccumObj instanceof Integer) {
                        int ccum = (int) ccumObj;
                        if (cumObj instanceof Integer) {
                            int cum = (int) cumObj;
                            {
                                // The holder is adopted with insert first, so the helpers that
                                // insertAccessor adds next get the holder as their parent.
                                RfPnormBothNodeGen.EvaluateData s1_ = super.insert(new RfPnormBothNodeGen.EvaluateData());
                                // The reader and the two writers are new instances for this node
                                // only. Their own caches then follow only the pointers passed at
                                // this call site.
                                s1_.readCumNode_ = s1_.insertAccessor((ReadDoublePointerNodeGen.create()));
                                s1_.writeCumNode_ = s1_.insertAccessor((WritePointerNode.create()));
                                s1_.writeCCumNode_ = s1_.insertAccessor((WritePointerNode.create()));
                                // The holder is stored before the state bit is set. If these two
                                // writes were swapped, the unlocked fast path could see bit 0
                                // while evaluate_cache is still null.
                                evaluate_cache = s1_;
                                // state_ goes from 0 to 0b1. Because this class has one case, no
                                // other bit is ever used.
                                state_ = state = state | 0b1;
                                // Unlocks before evaluate runs and clears hasLock, so the finally
                                // block does not unlock a second time.
                                lock.unlock();
                                hasLock = false;
                                return evaluate(x, yObj, zObj, ccum, cum, s1_.readCumNode_, s1_.writeCumNode_, s1_.writeCCumNode_);
                            }
                        }
                    }
                }
                // No child nodes produced these arguments, so the node array holds one null for
                // each of the five arguments.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null, null}, xObj, yObj, zObj, ccumObj, cumObj);
            } finally {
                // Releases the lock on the throwing path, and if anything in the locked section
                // fails before the early unlock.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Reports UNINITIALIZED while state_ is 0 and MONOMORPHIC once bit 0 is set. With a single
         * case the node can never report POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Returns a new node in state 0. Its helper nodes are created lazily, inside
         * executeAndSpecialize.
         */
        public static MathFunctionsNodes.RfPnormBothNode create() {
            return new RfPnormBothNodeGen();
        }

        /**
         * Child holder that groups the helper nodes, so that the single reference evaluate_cache
         * publishes all three at once. It reports NONE so that it adds no cost of its own to the
         * tree.
         */
        @GeneratedBy(MathFunctionsNodes.RfPnormBothNode.class)
        private static final class EvaluateData extends Node {

            @Child ReadDoublePointerNode readCumNode_;
            @Child WritePointerNode writeCumNode_;
            @Child WritePointerNode writeCCumNode_;

            EvaluateData() {
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            /**
             * Exposes the protected Node.insert to the enclosing class, so each helper is adopted
             * with this holder as its parent and the typed result needs no cast at the call site.
             */
            @SuppressWarnings("unchecked")
            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }
        }

        /**
         * One shared instance for calls made outside an adopted node tree. It has no fields, so
         * sharing it across call sites and threads needs no lock.
         */
        private static final RfPnormBothNodeGen.Uncached UNCACHED = new RfPnormBothNodeGen.Uncached();

        public static MathFunctionsNodes.RfPnormBothNode getUncached() {
            return UNCACHED;
        }

        /**
         * Repeats the type checks on every call and passes the shared uncached reader and writers
         * instead of cached children. It never records state.
         */
        @GeneratedBy(MathFunctionsNodes.RfPnormBothNode.class)
        private static final class Uncached extends MathFunctionsNodes.RfPnormBothNode {

            @TruffleBoundary
            @Override
            public Object executeObject(Object xObj, Object yObj, Object zObj, Object ccumObj, Object cumObj) {
                if (xObj instanceof Double) {
                    double x = (double) xObj;
                    if (ccumObj instanceof Integer) {
                        int ccum = (int) ccumObj;
                        if (cumObj instanceof Integer) {
                            int cum = (int) cumObj;
                            // The helpers are fetched on each call. The two writer arguments both
                            // come from WritePointerNodeGen.getUncached(), where the cached node
                            // uses two separate writer children.
                            return evaluate(x, yObj, zObj, ccum, cum, ReadDoublePointerNodeGen.getUncached(), WritePointerNodeGen.getUncached(), WritePointerNodeGen.getUncached());
                        }
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null, null}, xObj, yObj, zObj, ccumObj, cumObj);
            }

            /**
             * Returns false so this shared instance is never inserted as a child and never gets a
             * parent.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }

            /**
             * Reports MEGAMORPHIC because one instance serves every call site without
             * specializing.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }
        }
    }

    /**
     * Dispatch for Log1pmxNode. It unboxes a single Double and calls evaluate; with no helper
     * nodes it needs neither a child holder nor the node lock.
     */
    @GeneratedBy(MathFunctionsNodes.Log1pmxNode.class)
    public static final class Log1pmxNodeGen extends MathFunctionsNodes.Log1pmxNode {

        /**
         * Not volatile and written without a lock. The only write ORs in bit 0, so threads that
         * race to specialize all store the same value, 0b1.
         */
        @CompilationFinal private int state_;

        private Log1pmxNodeGen() {
        }

        /**
         * Example: a first call with the boxed value 0.5 sees state 0, deoptimizes, the slow path
         * sets state_ to 0b1 and returns evaluate(0.5). Later Double calls stay on this branch.
         */
        @SuppressWarnings("unused")
        @Override
        public Object executeObject(Object xObj) {
            int state = state_;
            if (state != 0 /* is-active evaluate(double) */
                            && xObj instanceof Double) {
                double x = (double) xObj;
                return evaluate(x);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(xObj);
        }

        /**
         * No lock is taken because nothing is inserted. A non-Double such as an Integer 1 is not
         * widened to double and ends at the throw, after the deoptimization above.
         */
        private Object executeAndSpecialize(Object xObj) {
            int state = state_;
            if (xObj instanceof Double) {
                double x = (double) xObj;
                state_ = state = state | 0b1;
                return evaluate(x);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null}, xObj);
        }

        /**
         * UNINITIALIZED until the first successful slow-path call, then MONOMORPHIC for the rest
         * of the node's life, since the bit is never cleared.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Each call returns a separate node with its own state_, so specialization at one call
         * site does not affect the others.
         */
        public static MathFunctionsNodes.Log1pmxNode create() {
            return new Log1pmxNodeGen();
        }

        /**
         * Shared stateless instance for callers that cannot adopt a node.
         */
        private static final Log1pmxNodeGen.Uncached UNCACHED = new Log1pmxNodeGen.Uncached();

        public static MathFunctionsNodes.Log1pmxNode getUncached() {
            return UNCACHED;
        }

        /**
         * Checks the type on every call and calls evaluate directly. There is no state and no
         * deoptimization, so an argument of the wrong type simply throws.
         */
        @GeneratedBy(MathFunctionsNodes.Log1pmxNode.class)
        private static final class Uncached extends MathFunctionsNodes.Log1pmxNode {

            @TruffleBoundary
            @Override
            public Object executeObject(Object xObj) {
                if (xObj instanceof Double) {
                    double x = (double) xObj;
                    return evaluate(x);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null}, xObj);
            }

            /**
             * false keeps this singleton from being adopted into any tree, since it is shared by
             * all callers.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }
        }
    }

    /**
     * Dispatch for Log1pexpNode with the same one-Double shape: a bit-0 fast path, a lock-free
     * slow path and a shared Uncached.
     */
    @GeneratedBy(MathFunctionsNodes.Log1pexpNode.class)
    public static final class Log1pexpNodeGen extends MathFunctionsNodes.Log1pexpNode {

        /**
         * Set to 0b1 by the first call with a Double argument. It is not volatile because no child
         * reference has to be published together with it.
         */
        @CompilationFinal private int state_;

        private Log1pexpNodeGen() {
        }

        /**
         * The bit test comes before the instanceof check, so an uninitialized node always goes to
         * the slow path, even for a Double.
         */
        @SuppressWarnings("unused")
        @Override
        public Object executeObject(Object xObj) {
            int state = state_;
            if (state != 0 /* is-active evaluate(double) */
                            && xObj instanceof Double) {
                double x = (double) xObj;
                return evaluate(x);
            }
            // Invalidation is needed even on the first call, because compiled code may have folded
            // state_ as 0.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(xObj);
        }

        /**
         * Sets the bit and computes the result in the same call, so the first call returns a value
         * rather than only specializing.
         */
        private Object executeAndSpecialize(Object xObj) {
            int state = state_;
            if (xObj instanceof Double) {
                double x = (double) xObj;
                state_ = state = state | 0b1;
                return evaluate(x);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null}, xObj);
        }

        /**
         * A single bit can only be set, so the reported cost moves once, from UNINITIALIZED to
         * MONOMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static MathFunctionsNodes.Log1pexpNode create() {
            return new Log1pexpNodeGen();
        }

        /**
         * Built when the class initializes and returned by every getUncached() call.
         */
        private static final Log1pexpNodeGen.Uncached UNCACHED = new Log1pexpNodeGen.Uncached();

        public static MathFunctionsNodes.Log1pexpNode getUncached() {
            return UNCACHED;
        }

        /**
         * Uncached counterpart. Each call does the instanceof test itself and nothing is cached
         * between calls.
         */
        @GeneratedBy(MathFunctionsNodes.Log1pexpNode.class)
        private static final class Uncached extends MathFunctionsNodes.Log1pexpNode {

            @TruffleBoundary
            @Override
            public Object executeObject(Object xObj) {
                if (xObj instanceof Double) {
                    double x = (double) xObj;
                    return evaluate(x);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null}, xObj);
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }
        }
    }

    /**
     * Dispatch for Lgamma1pNode: one Double in, the result of evaluate out, with no helper nodes.
     */
    @GeneratedBy(MathFunctionsNodes.Lgamma1pNode.class)
    public static final class Lgamma1pNodeGen extends MathFunctionsNodes.Lgamma1pNode {

        /**
         * Bit 0 is the only flag in use. An unsynchronized write is acceptable because every
         * writer stores 0b1.
         */
        @CompilationFinal private int state_;

        private Lgamma1pNodeGen() {
        }

        /**
         * Boxed Double arguments are unboxed once here and passed to evaluate as a primitive.
         */
        @SuppressWarnings("unused")
        @Override
        public Object executeObject(Object xObj) {
            int state = state_;
            if (state != 0 /* is-active evaluate(double) */
                            && xObj instanceof Double) {
                double x = (double) xObj;
                return evaluate(x);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(xObj);
        }

        /**
         * Reached on the first call and on every call whose argument is not a Double. The latter
         * case never sets state and always throws.
         */
        private Object executeAndSpecialize(Object xObj) {
            int state = state_;
            if (xObj instanceof Double) {
                double x = (double) xObj;
                state_ = state = state | 0b1;
                return evaluate(x);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null}, xObj);
        }

        /**
         * Reads state_ once into a local, so the comparison sees a single value.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static MathFunctionsNodes.Lgamma1pNode create() {
            return new Lgamma1pNodeGen();
        }

        /**
         * Stateless shared instance, usable from any thread.
         */
        private static final Lgamma1pNodeGen.Uncached UNCACHED = new Lgamma1pNodeGen.Uncached();

        public static MathFunctionsNodes.Lgamma1pNode getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(MathFunctionsNodes.Lgamma1pNode.class)
        private static final class Uncached extends MathFunctionsNodes.Lgamma1pNode {

            @TruffleBoundary
            @Override
            public Object executeObject(Object xObj) {
                if (xObj instanceof Double) {
                    double x = (double) xObj;
                    return evaluate(x);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null}, xObj);
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }
        }
    }

    /**
     * Dispatch for LogspaceAddNode. It takes two Doubles, logx and logy, and both must be boxed
     * Doubles for either path to call evaluate.
     */
    @GeneratedBy(MathFunctionsNodes.LogspaceAddNode.class)
    public static final class LogspaceAddNodeGen extends MathFunctionsNodes.LogspaceAddNode {

        /**
         * Bit 0 records that the double-double case was seen. No helper nodes need to be published
         * alongside it.
         */
        @CompilationFinal private int state_;

        private LogspaceAddNodeGen() {
        }

        /**
         * Both checks must pass. Example: a Double logx with an Integer logy passes the first
         * check and fails the second, so the call deoptimizes and reaches the throw.
         */
        @SuppressWarnings("unused")
        @Override
        public Object executeObject(Object logxObj, Object logyObj) {
            int state = state_;
            if (state != 0 /* is-active evaluate(double, double) */
                            && logxObj instanceof Double) {
                double logx = (double) logxObj;
                if (logyObj instanceof Double) {
                    double logy = (double) logyObj;
                    return evaluate(logx, logy);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(logxObj, logyObj);
        }

        /**
         * Sets the bit only when both arguments are Doubles, so a failed call leaves the node
         * uninitialized or as it was.
         */
        private Object executeAndSpecialize(Object logxObj, Object logyObj) {
            int state = state_;
            if (logxObj instanceof Double) {
                double logx = (double) logxObj;
                if (logyObj instanceof Double) {
                    double logy = (double) logyObj;
                    state_ = state = state | 0b1;
                    return evaluate(logx, logy);
                }
            }
            // One null entry per argument, because neither value came from a child node.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, logxObj, logyObj);
        }

        /**
         * MONOMORPHIC once the double-double case is active, because no other case exists.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static MathFunctionsNodes.LogspaceAddNode create() {
            return new LogspaceAddNodeGen();
        }

        /**
         * Shared instance whose executeObject keeps no state between calls.
         */
        private static final LogspaceAddNodeGen.Uncached UNCACHED = new LogspaceAddNodeGen.Uncached();

        public static MathFunctionsNodes.LogspaceAddNode getUncached() {
            return UNCACHED;
        }

        /**
         * Uncached form: the same nested type checks on every call, and evaluate is called
         * directly with the unboxed values.
         */
        @GeneratedBy(MathFunctionsNodes.LogspaceAddNode.class)
        private static final class Uncached extends MathFunctionsNodes.LogspaceAddNode {

            @TruffleBoundary
            @Override
            public Object executeObject(Object logxObj, Object logyObj) {
                if (logxObj instanceof Double) {
                    double logx = (double) logxObj;
                    if (logyObj instanceof Double) {
                        double logy = (double) logyObj;
                        return evaluate(logx, logy);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, logxObj, logyObj);
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }
        }
    }

    /**
     * Dispatch for LogspaceSubNode with the same two-Double shape as the class above. Argument
     * order is kept when passing to evaluate.
     */
    @GeneratedBy(MathFunctionsNodes.LogspaceSubNode.class)
    public static final class LogspaceSubNodeGen extends MathFunctionsNodes.LogspaceSubNode {

        /**
         * Set once to 0b1 and never cleared. No lock is used because the write does not depend on
         * the previous value beyond the OR.
         */
        @CompilationFinal private int state_;

        private LogspaceSubNodeGen() {
        }

        /**
         * Fast path taken only when the bit is set and both arguments unbox as Double; otherwise
         * execution drops to the slow path.
         */
        @SuppressWarnings("unused")
        @Override
        public Object executeObject(Object logxObj, Object logyObj) {
            int state = state_;
            if (state != 0 /* is-active evaluate(double, double) */
                            && logxObj instanceof Double) {
                double logx = (double) logxObj;
                if (logyObj instanceof Double) {
                    double logy = (double) logyObj;
                    return evaluate(logx, logy);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(logxObj, logyObj);
        }

        /**
         * Performs the type checks again after deoptimizing and either specializes and returns a
         * value, or throws without touching state_.
         */
        private Object executeAndSpecialize(Object logxObj, Object logyObj) {
            int state = state_;
            if (logxObj instanceof Double) {
                double logx = (double) logxObj;
                if (logyObj instanceof Double) {
                    double logy = (double) logyObj;
                    state_ = state = state | 0b1;
                    return evaluate(logx, logy);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, logxObj, logyObj);
        }

        /**
         * The cost changes from UNINITIALIZED to MONOMORPHIC at most once per node.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static MathFunctionsNodes.LogspaceSubNode create() {
            return new LogspaceSubNodeGen();
        }

        /**
         * Returned by getUncached(); a single instance serves all callers.
         */
        private static final LogspaceSubNodeGen.Uncached UNCACHED = new LogspaceSubNodeGen.Uncached();

        public static MathFunctionsNodes.LogspaceSubNode getUncached() {
            return UNCACHED;
        }

        /**
         * Repeats the two instanceof checks on every call, with no caching.
         */
        @GeneratedBy(MathFunctionsNodes.LogspaceSubNode.class)
        private static final class Uncached extends MathFunctionsNodes.LogspaceSubNode {

            @TruffleBoundary
            @Override
            public Object executeObject(Object logxObj, Object logyObj) {
                if (logxObj instanceof Double) {
                    double logx = (double) logxObj;
                    if (logyObj instanceof Double) {
                        double logy = (double) logyObj;
                        return evaluate(logx, logy);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, logxObj, logyObj);
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }
        }
    }

    /**
     * Dispatch for GammafnNode: one boxed Double is unboxed and passed to evaluate, and any other
     * type throws UnsupportedSpecializationException.
     */
    @GeneratedBy(MathFunctionsNodes.GammafnNode.class)
    public static final class GammafnNodeGen extends MathFunctionsNodes.GammafnNode {

        /**
         * Compilation-final flag; bit 0 is set by the slow path after an invalidation.
         */
        @CompilationFinal private int state_;

        private GammafnNodeGen() {
        }

        /**
         * Once bit 0 is set, a Double argument needs only the bit test and an unbox before
         * evaluate.
         */
        @SuppressWarnings("unused")
        @Override
        public Object executeObject(Object xObj) {
            int state = state_;
            if (state != 0 /* is-active evaluate(double) */
                            && xObj instanceof Double) {
                double x = (double) xObj;
                return evaluate(x);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(xObj);
        }

        /**
         * Plain read-modify-write of state_ without a lock. Concurrent first calls both store 0b1,
         * so the result is the same.
         */
        private Object executeAndSpecialize(Object xObj) {
            int state = state_;
            if (xObj instanceof Double) {
                double x = (double) xObj;
                state_ = state = state | 0b1;
                return evaluate(x);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null}, xObj);
        }

        /**
         * UNINITIALIZED while no Double has been seen, MONOMORPHIC afterwards.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static MathFunctionsNodes.GammafnNode create() {
            return new GammafnNodeGen();
        }

        /**
         * Shared singleton, created when the class initializes.
         */
        private static final GammafnNodeGen.Uncached UNCACHED = new GammafnNodeGen.Uncached();

        public static MathFunctionsNodes.GammafnNode getUncached() {
            return UNCACHED;
        }

        /**
         * Uncached variant: it is not adoptable, reports MEGAMORPHIC and checks the type on each
         * call.
         */
        @GeneratedBy(MathFunctionsNodes.GammafnNode.class)
        private static final class Uncached extends MathFunctionsNodes.GammafnNode {

            @TruffleBoundary
            @Override
            public Object executeObject(Object xObj) {
                if (xObj instanceof Double) {
                    double x = (double) xObj;
                    return evaluate(x);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null}, xObj);
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }
        }
    }

    /**
     * Dispatch for LGammafnNode with a single Double argument and no helpers.
     */
    @GeneratedBy(MathFunctionsNodes.LGammafnNode.class)
    public static final class LGammafnNodeGen extends MathFunctionsNodes.LGammafnNode {

        /**
         * Bit 0 marks the Double case as active. It is not volatile because there are no children
         * to publish alongside it.
         */
        @CompilationFinal private int state_;

        private LGammafnNodeGen() {
        }

        /**
         * An argument that is not a Double, such as a boxed Integer, takes the slow path on every
         * call and throws there.
         */
        @SuppressWarnings("unused")
        @Override
        public Object executeObject(Object xObj) {
            int state = state_;
            if (state != 0 /* is-active evaluate(double) */
                            && xObj instanceof Double) {
                double x = (double) xObj;
                return evaluate(x);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(xObj);
        }

        /**
         * Specializes and evaluates in one step. The returned value comes straight from evaluate.
         */
        private Object executeAndSpecialize(Object xObj) {
            int state = state_;
            if (xObj instanceof Double) {
                double x = (double) xObj;
                state_ = state = state | 0b1;
                return evaluate(x);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null}, xObj);
        }

        /**
         * Only two costs are possible, because only one bit is ever set.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static MathFunctionsNodes.LGammafnNode create() {
            return new LGammafnNodeGen();
        }

        /**
         * One instance for every caller outside a node tree.
         */
        private static final LGammafnNodeGen.Uncached UNCACHED = new LGammafnNodeGen.Uncached();

        public static MathFunctionsNodes.LGammafnNode getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(MathFunctionsNodes.LGammafnNode.class)
        private static final class Uncached extends MathFunctionsNodes.LGammafnNode {

            @TruffleBoundary
            @Override
            public Object executeObject(Object xObj) {
                if (xObj instanceof Double) {
                    double x = (double) xObj;
                    return evaluate(x);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null}, xObj);
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }
        }
    }

    /**
     * Dispatch for LGammafnSignNode. x must be a Double, while sgnObj goes to evaluate
     * unconverted, together with a pointer writer and an int-pointer reader held as direct
     * children rather than in a holder.
     */
    @GeneratedBy(MathFunctionsNodes.LGammafnSignNode.class)
    public static final class LGammafnSignNodeGen extends MathFunctionsNodes.LGammafnSignNode {

        /**
         * Volatile because it is written under the lock right after the two child fields, and the
         * unlocked fast path reads it first.
         */
        @CompilationFinal private volatile int state_;
        /**
         * Assigned under the lock before bit 0 is set. The fast path passes it without a null test
         * and relies on that order.
         */
        @Child private WritePointerNode writePointerNode_;
        /**
         * Paired with the writer above; both are created on the first call whose x is a Double.
         */
        @Child private ReadIntPointerNode readIntPointerNode_;

        private LGammafnSignNodeGen() {
        }

        /**
         * Only xObj is type-checked. sgnObj is passed along whatever its type, so it never decides
         * between the fast and the slow path.
         */
        @SuppressWarnings("unused")
        @Override
        public Object executeObject(Object xObj, Object sgnObj) {
            int state = state_;
            if (state != 0 /* is-active evaluate(double, Object, WritePointerNode, ReadIntPointerNode) */
                            && xObj instanceof Double) {
                double x = (double) xObj;
                return evaluate(x, sgnObj, writePointerNode_, readIntPointerNode_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(xObj, sgnObj);
        }

        /**
         * Slow path under the node lock. It inserts both helpers, sets bit 0, then unlocks before
         * calling evaluate so that evaluate runs without the lock.
         */
        private Object executeAndSpecialize(Object xObj, Object sgnObj) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_;
                if (xObj instanceof Double) {
                    double x = (double) xObj;
                    // Both children are adopted directly by this node. This runs once in practice,
                    // because after bit 0 is set every Double x takes the fast path.
                    writePointerNode_ = super.insert((WritePointerNode.create()));
                    readIntPointerNode_ = super.insert((ReadIntPointerNodeGen.create()));
                    // The bit is published after both children are assigned. Swapping the order
                    // would let the fast path pass null helpers to evaluate.
                    state_ = state = state | 0b1;
                    // Releases the lock before evaluate and clears hasLock, so the finally block
                    // does not unlock again.
                    lock.unlock();
                    hasLock = false;
                    return evaluate(x, sgnObj, writePointerNode_, readIntPointerNode_);
                }
                // Reached only when x is not a Double. The helpers are not created in that case
                // and state_ stays as it was.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, xObj, sgnObj);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Reports MONOMORPHIC once the helpers exist and the bit is set.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static MathFunctionsNodes.LGammafnSignNode create() {
            return new LGammafnSignNodeGen();
        }

        /**
         * Shared instance that fetches uncached helpers on each call.
         */
        private static final LGammafnSignNodeGen.Uncached UNCACHED = new LGammafnSignNodeGen.Uncached();

        public static MathFunctionsNodes.LGammafnSignNode getUncached() {
            return UNCACHED;
        }

        /**
         * Passes the uncached pointer writer and int-pointer reader in place of the cached
         * children.
         */
        @GeneratedBy(MathFunctionsNodes.LGammafnSignNode.class)
        private static final class Uncached extends MathFunctionsNodes.LGammafnSignNode {

            @TruffleBoundary
            @Override
            public Object executeObject(Object xObj, Object sgnObj) {
                if (xObj instanceof Double) {
                    double x = (double) xObj;
                    return evaluate(x, sgnObj, WritePointerNodeGen.getUncached(), ReadIntPointerNodeGen.getUncached());
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, xObj, sgnObj);
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }
        }
    }

    /**
     * Dispatch for DpsiFnNode. x is unboxed as a Double and n, kode and m as Integers, while
     * ansObj, nzObj and ierrObj pass through unchanged together with three readers and three
     * writers grouped in an EvaluateData child.
     */
    @GeneratedBy(MathFunctionsNodes.DpsiFnNode.class)
    public static final class DpsiFnNodeGen extends MathFunctionsNodes.DpsiFnNode {

        /**
         * Volatile for the same publication reason as the other locked nodes: the holder is
         * written under the lock and the fast path reads this flag without one.
         */
        @CompilationFinal private volatile int state_;
        /**
         * Holder for the six helper nodes. It is null until the first call with correctly typed x,
         * n, kode and m.
         */
        @Child private DpsiFnNodeGen.EvaluateData evaluate_cache;

        private DpsiFnNodeGen() {
        }

        /**
         * The four typed arguments are checked from left to right, and a failure at any level
         * falls through to the slow path. Example: an n passed as the Double 3.0 instead of an
         * Integer fails the second check.
         */
        @SuppressWarnings("unused")
        @Override
        public Object executeObject(Object xObj, Object nObj, Object kodeObj, Object mObj, Object ansObj, Object nzObj, Object ierrObj) {
            int state = state_;
            if (state != 0 /* is-active evaluate(double, int, int, int, Object, Object, Object, ReadDoublePointerNode, ReadIntPointerNode, ReadIntPointerNode, WritePointerNode, WritePointerNode,
                            * WritePointerNode) */
                            && xObj instanceof Double) {
                double x = (double) xObj;
                if (nObj instanceof Integer) {
                    int n = (int) nObj;
                    if (kodeObj instanceof Integer) {
                        int kode = (int) kodeObj;
                        if (mObj instanceof Integer) {
                            int m = (int) mObj;
                            // A local copy of the field, so the null test and the helper reads all
                            // use the same holder.
                            DpsiFnNodeGen.EvaluateData s5_ = evaluate_cache;
                            if (s5_ != null) {
                                return evaluate(x, n, kode, m, ansObj, nzObj, ierrObj, s5_.readAns_, s5_.readNz_, s5_.readIErr_, s5_.writeAns_, s5_.writeNz_, s5_.writeIErr_);
                            }
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(xObj, nObj, kodeObj, mObj, ansObj, nzObj, ierrObj);
        }

        /**
         * Slow path under the lock. It creates the holder and all six helpers, publishes them,
         * sets bit 0, and unlocks before evaluate.
         */
        private Object executeAndSpecialize(Object xObj, Object nObj, Object kodeObj, Object mObj, Object ansObj, Object nzObj, Object ierrObj) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_;
                if (xObj instanceof Double) {
                    double x = (double) xObj;
                    if (nObj instanceof Integer) {
                        int n = (int) nObj;
                        if (kodeObj instanceof Integer) {
                            int kode = (int) kodeObj;
                            if (mObj instanceof Integer) {
                                int m = (int) mObj;
                                {
                                    // The holder is adopted first so that each helper inserted
                                    // next gets it as its parent.
                                    DpsiFnNodeGen.EvaluateData s5_ = super.insert(new DpsiFnNodeGen.EvaluateData());
                                    // Creation order follows evaluate's parameter list: a double
                                    // reader and two int readers, then three writers for ans, nz
                                    // and ierr.
                                    s5_.readAns_ = s5_.insertAccessor((ReadDoublePointerNodeGen.create()));
                                    s5_.readNz_ = s5_.insertAccessor((ReadIntPointerNodeGen.create()));
                                    s5_.readIErr_ = s5_.insertAccessor((ReadIntPointerNodeGen.create()));
                                    s5_.writeAns_ = s5_.insertAccessor((WritePointerNode.create()));
                                    s5_.writeNz_ = s5_.insertAccessor((WritePointerNode.create()));
                                    s5_.writeIErr_ = s5_.insertAccessor((WritePointerNode.create()));
                                    // Stored before the bit, so the unlocked fast path never sees
                                    // bit 0 with a null holder.
                                    evaluate_cache = s5_;
                                    state_ = state = state | 0b1;
                                    lock.unlock();
                                    hasLock = false;
                                    return evaluate(x, n, kode, m, ansObj, nzObj, ierrObj, s5_.readAns_, s5_.readNz_, s5_.readIErr_, s5_.writeAns_, s5_.writeNz_, s5_.writeIErr_);
                                }
                            }
                        }
                    }
                }
                // Seven nulls, one for each argument, because none of them came from a child node.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null, null, null, null}, xObj, nObj, kodeObj, mObj, ansObj, nzObj, ierrObj);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * MONOMORPHIC once the holder is published; this class has no other case.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static MathFunctionsNodes.DpsiFnNode create() {
            return new DpsiFnNodeGen();
        }

        /**
         * Groups the six pointer helpers under one child reference. Reports NONE so the holder
         * adds no cost of its own.
         */
        @GeneratedBy(MathFunctionsNodes.DpsiFnNode.class)
        private static final class EvaluateData extends Node {

            @Child ReadDoublePointerNode readAns_;
            @Child ReadIntPointerNode readNz_;
            @Child ReadIntPointerNode readIErr_;
            @Child WritePointerNode writeAns_;
            @Child WritePointerNode writeNz_;
            @Child WritePointerNode writeIErr_;

            EvaluateData() {
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            /**
             * Lets the enclosing class adopt helpers into this holder through the protected
             * Node.insert.
             */
            @SuppressWarnings("unchecked")
            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }
        }

        /**
         * Shared instance that needs no adoption.
         */
        private static final DpsiFnNodeGen.Uncached UNCACHED = new DpsiFnNodeGen.Uncached();

        public static MathFunctionsNodes.DpsiFnNode getUncached() {
            return UNCACHED;
        }

        /**
         * Uncached form: the same four type checks, then six uncached helpers fetched on each call
         * instead of a holder.
         */
        @GeneratedBy(MathFunctionsNodes.DpsiFnNode.class)
        private static final class Uncached extends MathFunctionsNodes.DpsiFnNode {

            @TruffleBoundary
            @Override
            public Object executeObject(Object xObj, Object nObj, Object kodeObj, Object mObj, Object ansObj, Object nzObj, Object ierrObj) {
                if (xObj instanceof Double) {
                    double x = (double) xObj;
                    if (nObj instanceof Integer) {
                        int n = (int) nObj;
                        if (kodeObj instanceof Integer) {
                            int kode = (int) kodeObj;
                            if (mObj instanceof Integer) {
                                int m = (int) mObj;
                                return evaluate(x, n, kode, m, ansObj, nzObj, ierrObj, ReadDoublePointerNodeGen.getUncached(), ReadIntPointerNodeGen.getUncached(), ReadIntPointerNodeGen.getUncached(),
                                                WritePointerNodeGen.getUncached(), WritePointerNodeGen.getUncached(),
                                                WritePointerNodeGen.getUncached());
                            }
                        }
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null, null, null, null}, xObj, nObj, kodeObj, mObj, ansObj, nzObj, ierrObj);
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }
        }
    }

    /**
     * Dispatch for PsiGammaNode. Both x and deriv must be boxed Doubles; an Integer deriv such as
     * 1 is not widened and fails both paths.
     */
    @GeneratedBy(MathFunctionsNodes.PsiGammaNode.class)
    public static final class PsiGammaNodeGen extends MathFunctionsNodes.PsiGammaNode {

        /**
         * Bit 0 set after the first call in which both arguments are Doubles.
         */
        @CompilationFinal private int state_;

        private PsiGammaNodeGen() {
        }

        /**
         * deriv is unboxed into derivValue only after x has passed its check, so a non-Double x
         * goes to the slow path without inspecting deriv.
         */
        @SuppressWarnings("unused")
        @Override
        public Object executeObject(Object xObj, Object deriv) {
            int state = state_;
            if (state != 0 /* is-active evaluate(double, double) */
                            && xObj instanceof Double) {
                double x = (double) xObj;
                if (deriv instanceof Double) {
                    double derivValue = (double) deriv;
                    return evaluate(x, derivValue);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(xObj, deriv);
        }

        /**
         * Sets bit 0 and evaluates when both checks pass. Otherwise it throws and names both
         * arguments in the exception.
         */
        private Object executeAndSpecialize(Object xObj, Object deriv) {
            int state = state_;
            if (xObj instanceof Double) {
                double x = (double) xObj;
                if (deriv instanceof Double) {
                    double derivValue = (double) deriv;
                    state_ = state = state | 0b1;
                    return evaluate(x, derivValue);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, xObj, deriv);
        }

        /**
         * The single case gives only UNINITIALIZED or MONOMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static MathFunctionsNodes.PsiGammaNode create() {
            return new PsiGammaNodeGen();
        }

        /**
         * Stateless shared instance.
         */
        private static final PsiGammaNodeGen.Uncached UNCACHED = new PsiGammaNodeGen.Uncached();

        public static MathFunctionsNodes.PsiGammaNode getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(MathFunctionsNodes.PsiGammaNode.class)
        private static final class Uncached extends MathFunctionsNodes.PsiGammaNode {

            @TruffleBoundary
            @Override
            public Object executeObject(Object xObj, Object deriv) {
                if (xObj instanceof Double) {
                    double x = (double) xObj;
                    if (deriv instanceof Double) {
                        double derivValue = (double) deriv;
                        return evaluate(x, derivValue);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, xObj, deriv);
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }
        }
    }

    /**
     * Dispatch for DiGammaNode with one Double argument and no helper nodes.
     */
    @GeneratedBy(MathFunctionsNodes.DiGammaNode.class)
    public static final class DiGammaNodeGen extends MathFunctionsNodes.DiGammaNode {

        /**
         * Written without a lock because there are no child nodes to publish. Every writer stores
         * 0b1.
         */
        @CompilationFinal private int state_;

        private DiGammaNodeGen() {
        }

        /**
         * A set bit plus a Double argument is the whole fast-path condition; anything else
         * deoptimizes.
         */
        @SuppressWarnings("unused")
        @Override
        public Object executeObject(Object xObj) {
            int state = state_;
            if (state != 0 /* is-active evaluate(double) */
                            && xObj instanceof Double) {
                double x = (double) xObj;
                return evaluate(x);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(xObj);
        }

        /**
         * On success the node stays specialized for Doubles from then on, since nothing clears the
         * bit.
         */
        private Object executeAndSpecialize(Object xObj) {
            int state = state_;
            if (xObj instanceof Double) {
                double x = (double) xObj;
                state_ = state = state | 0b1;
                return evaluate(x);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null}, xObj);
        }

        /**
         * MONOMORPHIC after the first Double argument.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static MathFunctionsNodes.DiGammaNode create() {
            return new DiGammaNodeGen();
        }

        /**
         * Shared uncached instance.
         */
        private static final DiGammaNodeGen.Uncached UNCACHED = new DiGammaNodeGen.Uncached();

        public static MathFunctionsNodes.DiGammaNode getUncached() {
            return UNCACHED;
        }

        /**
         * Repeats the single instanceof test on every call and never records state.
         */
        @GeneratedBy(MathFunctionsNodes.DiGammaNode.class)
        private static final class Uncached extends MathFunctionsNodes.DiGammaNode {

            @TruffleBoundary
            @Override
            public Object executeObject(Object xObj) {
                if (xObj instanceof Double) {
                    double x = (double) xObj;
                    return evaluate(x);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null}, xObj);
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }
        }
    }

    /**
     * Dispatch for TriGammaNode: a single Double argument, with the usual bit-0 fast path and
     * shared Uncached.
     */
    @GeneratedBy(MathFunctionsNodes.TriGammaNode.class)
    public static final class TriGammaNodeGen extends MathFunctionsNodes.TriGammaNode {

        /**
         * Only bit 0 is used, and it is never cleared.
         */
        @CompilationFinal private int state_;

        private TriGammaNodeGen() {
        }

        /**
         * Non-Double arguments always reach the slow path, pay an invalidation there, and then
         * throw.
         */
        @SuppressWarnings("unused")
        @Override
        public Object executeObject(Object xObj) {
            int state = state_;
            if (state != 0 /* is-active evaluate(double) */
                            && xObj instanceof Double) {
                double x = (double) xObj;
                return evaluate(x);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(xObj);
        }

        /**
         * Lock-free, because the only shared write is the OR into state_.
         */
        private Object executeAndSpecialize(Object xObj) {
            int state = state_;
            if (xObj instanceof Double) {
                double x = (double) xObj;
                state_ = state = state | 0b1;
                return evaluate(x);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null}, xObj);
        }

        /**
         * Reports cost from the single flag bit.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static MathFunctionsNodes.TriGammaNode create() {
            return new TriGammaNodeGen();
        }

        /**
         * One instance shared by all callers.
         */
        private static final TriGammaNodeGen.Uncached UNCACHED = new TriGammaNodeGen.Uncached();

        public static MathFunctionsNodes.TriGammaNode getUncached() {
            return UNCACHED;
        }

        /**
         * No fields and no specialization, so concurrent use needs no coordination.
         */
        @GeneratedBy(MathFunctionsNodes.TriGammaNode.class)
        private static final class Uncached extends MathFunctionsNodes.TriGammaNode {

            @TruffleBoundary
            @Override
            public Object executeObject(Object xObj) {
                if (xObj instanceof Double) {
                    double x = (double) xObj;
                    return evaluate(x);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null}, xObj);
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }
        }
    }

    /**
     * Dispatch for TetraGammaNode: unboxes one Double and calls evaluate.
     */
    @GeneratedBy(MathFunctionsNodes.TetraGammaNode.class)
    public static final class TetraGammaNodeGen extends MathFunctionsNodes.TetraGammaNode {

        /**
         * Compilation-final bit 0; changing it requires the invalidation done before the slow
         * path.
         */
        @CompilationFinal private int state_;

        private TetraGammaNodeGen() {
        }

        /**
         * On the fast path evaluate receives the primitive double, so no boxed value goes beyond
         * this point.
         */
        @SuppressWarnings("unused")
        @Override
        public Object executeObject(Object xObj) {
            int state = state_;
            if (state != 0 /* is-active evaluate(double) */
                            && xObj instanceof Double) {
                double x = (double) xObj;
                return evaluate(x);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(xObj);
        }

        /**
         * The first Double argument both specializes the node and produces the result of this same
         * call.
         */
        private Object executeAndSpecialize(Object xObj) {
            int state = state_;
            if (xObj instanceof Double) {
                double x = (double) xObj;
                state_ = state = state | 0b1;
                return evaluate(x);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null}, xObj);
        }

        /**
         * Node cost follows the single flag bit.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static MathFunctionsNodes.TetraGammaNode create() {
            return new TetraGammaNodeGen();
        }

        /**
         * Created when the class initializes and reused for every uncached call.
         */
        private static final TetraGammaNodeGen.Uncached UNCACHED = new TetraGammaNodeGen.Uncached();

        public static MathFunctionsNodes.TetraGammaNode getUncached() {
            return UNCACHED;
        }

        /**
         * The type check runs on every call and nothing persists between calls.
         */
        @GeneratedBy(MathFunctionsNodes.TetraGammaNode.class)
        private static final class Uncached extends MathFunctionsNodes.TetraGammaNode {

            @TruffleBoundary
            @Override
            public Object executeObject(Object xObj) {
                if (xObj instanceof Double) {
                    double x = (double) xObj;
                    return evaluate(x);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null}, xObj);
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }
        }
    }

    /**
     * Dispatch for PentaGammaNode with the same single-Double pattern as the classes above.
     */
    @GeneratedBy(MathFunctionsNodes.PentaGammaNode.class)
    public static final class PentaGammaNodeGen extends MathFunctionsNodes.PentaGammaNode {

        /**
         * Flag for the only case; an unsynchronized write stores the same value on any thread.
         */
        @CompilationFinal private int state_;

        private PentaGammaNodeGen() {
        }

        /**
         * A node in state 0 always deoptimizes on its first call, even for a Double argument.
         */
        @SuppressWarnings("unused")
        @Override
        public Object executeObject(Object xObj) {
            int state = state_;
            if (state != 0 /* is-active evaluate(double) */
                            && xObj instanceof Double) {
                double x = (double) xObj;
                return evaluate(x);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(xObj);
        }

        /**
         * An argument that is not a Double is not converted and goes to the exception, leaving
         * state_ unchanged.
         */
        private Object executeAndSpecialize(Object xObj) {
            int state = state_;
            if (xObj instanceof Double) {
                double x = (double) xObj;
                state_ = state = state | 0b1;
                return evaluate(x);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null}, xObj);
        }

        /**
         * MONOMORPHIC once specialized; there is no way back to UNINITIALIZED.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static MathFunctionsNodes.PentaGammaNode create() {
            return new PentaGammaNodeGen();
        }

        /**
         * Shared instance for callers without an adopted node.
         */
        private static final PentaGammaNodeGen.Uncached UNCACHED = new PentaGammaNodeGen.Uncached();

        public static MathFunctionsNodes.PentaGammaNode getUncached() {
            return UNCACHED;
        }

        /**
         * Uncached dispatch: it checks the type on each call and does not record state.
         */
        @GeneratedBy(MathFunctionsNodes.PentaGammaNode.class)
        private static final class Uncached extends MathFunctionsNodes.PentaGammaNode {

            @TruffleBoundary
            @Override
            public Object executeObject(Object xObj) {
                if (xObj instanceof Double) {
                    double x = (double) xObj;
                    return evaluate(x);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null}, xObj);
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }
        }
    }

    /**
     * Dispatch for BetaNode: arguments a and b must both be boxed Doubles and are passed to
     * evaluate in that order.
     */
    @GeneratedBy(MathFunctionsNodes.BetaNode.class)
    public static final class BetaNodeGen extends MathFunctionsNodes.BetaNode {

        /**
         * Bit 0 records the double-double case. It is written without a lock because no children
         * are created.
         */
        @CompilationFinal private int state_;

        private BetaNodeGen() {
        }

        /**
         * a is tested first; only a Double a leads to the check on b, and a failure at either
         * level deoptimizes.
         */
        @SuppressWarnings("unused")
        @Override
        public Object executeObject(Object aObj, Object bObj) {
            int state = state_;
            if (state != 0 /* is-active evaluate(double, double) */
                            && aObj instanceof Double) {
                double a = (double) aObj;
                if (bObj instanceof Double) {
                    double b = (double) bObj;
                    return evaluate(a, b);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(aObj, bObj);
        }

        /**
         * Specializes only if both checks pass. Example: a = 2.0 and b = 3.0 set state_ to 0b1 and
         * return evaluate(2.0, 3.0).
         */
        private Object executeAndSpecialize(Object aObj, Object bObj) {
            int state = state_;
            if (aObj instanceof Double) {
                double a = (double) aObj;
                if (bObj instanceof Double) {
                    double b = (double) bObj;
                    state_ = state = state | 0b1;
                    return evaluate(a, b);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, aObj, bObj);
        }

        /**
         * The cost moves to MONOMORPHIC after the first pair of Doubles.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static MathFunctionsNodes.BetaNode create() {
            return new BetaNodeGen();
        }

        /**
         * Shared stateless uncached instance.
         */
        private static final BetaNodeGen.Uncached UNCACHED = new BetaNodeGen.Uncached();

        public static MathFunctionsNodes.BetaNode getUncached() {
            return UNCACHED;
        }

        /**
         * Both checks run on every call; there is no fast-path state.
         */
        @GeneratedBy(MathFunctionsNodes.BetaNode.class)
        private static final class Uncached extends MathFunctionsNodes.BetaNode {

            @TruffleBoundary
            @Override
            public Object executeObject(Object aObj, Object bObj) {
                if (aObj instanceof Double) {
                    double a = (double) aObj;
                    if (bObj instanceof Double) {
                        double b = (double) bObj;
                        return evaluate(a, b);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, aObj, bObj);
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }
        }
    }

    /**
     * Dispatch for LBetaNode with the same two-Double shape as BetaNodeGen.
     */
    @GeneratedBy(MathFunctionsNodes.LBetaNode.class)
    public static final class LBetaNodeGen extends MathFunctionsNodes.LBetaNode {

        /**
         * Only bit 0 is used. Concurrent slow paths all set the same bit, so no lock is needed.
         */
        @CompilationFinal private int state_;

        private LBetaNodeGen() {
        }

        /**
         * Any argument that is not a Double sends the call to the slow path, where the same checks
         * fail again and throw.
         */
        @SuppressWarnings("unused")
        @Override
        public Object executeObject(Object aObj, Object bObj) {
            int state = state_;
            if (state != 0 /* is-active evaluate(double, double) */
                            && aObj instanceof Double) {
                double a = (double) aObj;
                if (bObj instanceof Double) {
                    double b = (double) bObj;
                    return evaluate(a, b);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(aObj, bObj);
        }

        /**
         * Unboxes both values and sets bit 0 before calling evaluate, so even if evaluate throws,
         * the node stays specialized.
         */
        private Object executeAndSpecialize(Object aObj, Object bObj) {
            int state = state_;
            if (aObj instanceof Double) {
                double a = (double) aObj;
                if (bObj instanceof Double) {
                    double b = (double) bObj;
                    state_ = state = state | 0b1;
                    return evaluate(a, b);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, aObj, bObj);
        }

        /**
         * UNINITIALIZED until a successful slow path, MONOMORPHIC after it.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static MathFunctionsNodes.LBetaNode create() {
            return new LBetaNodeGen();
        }

        /**
         * One instance returned by every getUncached() call.
         */
        private static final LBetaNodeGen.Uncached UNCACHED = new LBetaNodeGen.Uncached();

        public static MathFunctionsNodes.LBetaNode getUncached() {
            return UNCACHED;
        }

        /**
         * Unadoptable uncached form that checks both types on each call.
         */
        @GeneratedBy(MathFunctionsNodes.LBetaNode.class)
        private static final class Uncached extends MathFunctionsNodes.LBetaNode {

            @TruffleBoundary
            @Override
            public Object executeObject(Object aObj, Object bObj) {
                if (aObj instanceof Double) {
                    double a = (double) aObj;
                    if (bObj instanceof Double) {
                        double b = (double) bObj;
                        return evaluate(a, b);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, aObj, bObj);
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }
        }
    }

    /**
     * Dispatch for ChooseNode: n and k must be boxed Doubles. Integer values are not accepted,
     * even when the value is whole, such as an Integer 5.
     */
    @GeneratedBy(MathFunctionsNodes.ChooseNode.class)
    public static final class ChooseNodeGen extends MathFunctionsNodes.ChooseNode {

        /**
         * Set to 0b1 by the first call whose n and k are both Doubles.
         */
        @CompilationFinal private int state_;

        private ChooseNodeGen() {
        }

        /**
         * Both unboxings happen only after the bit test, so an uninitialized node skips them and
         * deoptimizes.
         */
        @SuppressWarnings("unused")
        @Override
        public Object executeObject(Object nObj, Object kObj) {
            int state = state_;
            if (state != 0 /* is-active evaluate(double, double) */
                            && nObj instanceof Double) {
                double n = (double) nObj;
                if (kObj instanceof Double) {
                    double k = (double) kObj;
                    return evaluate(n, k);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(nObj, kObj);
        }

        /**
         * The exception carries both original boxed arguments, so the caller sees the offending
         * types.
         */
        private Object executeAndSpecialize(Object nObj, Object kObj) {
            int state = state_;
            if (nObj instanceof Double) {
                double n = (double) nObj;
                if (kObj instanceof Double) {
                    double k = (double) kObj;
                    state_ = state = state | 0b1;
                    return evaluate(n, k);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, nObj, kObj);
        }

        /**
         * Single-case cost reporting.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static MathFunctionsNodes.ChooseNode create() {
            return new ChooseNodeGen();
        }

        /**
         * Shared instance for callers outside a node tree.
         */
        private static final ChooseNodeGen.Uncached UNCACHED = new ChooseNodeGen.Uncached();

        public static MathFunctionsNodes.ChooseNode getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(MathFunctionsNodes.ChooseNode.class)
        private static final class Uncached extends MathFunctionsNodes.ChooseNode {

            @TruffleBoundary
            @Override
            public Object executeObject(Object nObj, Object kObj) {
                if (nObj instanceof Double) {
                    double n = (double) nObj;
                    if (kObj instanceof Double) {
                        double k = (double) kObj;
                        return evaluate(n, k);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, nObj, kObj);
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }
        }
    }

    /**
     * Dispatch for LChooseNode with the same two-Double shape as ChooseNodeGen.
     */
    @GeneratedBy(MathFunctionsNodes.LChooseNode.class)
    public static final class LChooseNodeGen extends MathFunctionsNodes.LChooseNode {

        /**
         * One flag bit, written without a lock.
         */
        @CompilationFinal private int state_;

        private LChooseNodeGen() {
        }

        /**
         * Fast path: the bit is set and both arguments are Doubles.
         */
        @SuppressWarnings("unused")
        @Override
        public Object executeObject(Object nObj, Object kObj) {
            int state = state_;
            if (state != 0 /* is-active evaluate(double, double) */
                            && nObj instanceof Double) {
                double n = (double) nObj;
                if (kObj instanceof Double) {
                    double k = (double) kObj;
                    return evaluate(n, k);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(nObj, kObj);
        }

        /**
         * Same checks as the fast path. Success sets the bit and evaluates; failure throws.
         */
        private Object executeAndSpecialize(Object nObj, Object kObj) {
            int state = state_;
            if (nObj instanceof Double) {
                double n = (double) nObj;
                if (kObj instanceof Double) {
                    double k = (double) kObj;
                    state_ = state = state | 0b1;
                    return evaluate(n, k);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, nObj, kObj);
        }

        /**
         * MONOMORPHIC after the first valid call.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static MathFunctionsNodes.LChooseNode create() {
            return new LChooseNodeGen();
        }

        /**
         * Shared uncached instance.
         */
        private static final LChooseNodeGen.Uncached UNCACHED = new LChooseNodeGen.Uncached();

        public static MathFunctionsNodes.LChooseNode getUncached() {
            return UNCACHED;
        }

        /**
         * No state; the nested type tests run on every call.
         */
        @GeneratedBy(MathFunctionsNodes.LChooseNode.class)
        private static final class Uncached extends MathFunctionsNodes.LChooseNode {

            @TruffleBoundary
            @Override
            public Object executeObject(Object nObj, Object kObj) {
                if (nObj instanceof Double) {
                    double n = (double) nObj;
                    if (kObj instanceof Double) {
                        double k = (double) kObj;
                        return evaluate(n, k);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, nObj, kObj);
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }
        }
    }

    /**
     * Dispatch for BesselINode: x, nu and expo must all be boxed Doubles, and there are no helper
     * nodes.
     */
    @GeneratedBy(MathFunctionsNodes.BesselINode.class)
    public static final class BesselINodeGen extends MathFunctionsNodes.BesselINode {

        /**
         * Bit 0 is set after the first call with three Doubles.
         */
        @CompilationFinal private int state_;

        private BesselINodeGen() {
        }

        /**
         * The three checks are nested, so expo is inspected only when x and nu have passed. Any
         * failure deoptimizes.
         */
        @SuppressWarnings("unused")
        @Override
        public Object executeObject(Object xObj, Object nuObj, Object expoObj) {
            int state = state_;
            if (state != 0 /* is-active evaluate(double, double, double) */
                            && xObj instanceof Double) {
                double x = (double) xObj;
                if (nuObj instanceof Double) {
                    double nu = (double) nuObj;
                    if (expoObj instanceof Double) {
                        double expo = (double) expoObj;
                        return evaluate(x, nu, expo);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(xObj, nuObj, expoObj);
        }

        /**
         * No lock: the only shared write is the OR into state_. The three unboxed values go to
         * evaluate in argument order.
         */
        private Object executeAndSpecialize(Object xObj, Object nuObj, Object expoObj) {
            int state = state_;
            if (xObj instanceof Double) {
                double x = (double) xObj;
                if (nuObj instanceof Double) {
                    double nu = (double) nuObj;
                    if (expoObj instanceof Double) {
                        double expo = (double) expoObj;
                        state_ = state = state | 0b1;
                        return evaluate(x, nu, expo);
                    }
                }
            }
            // Three null entries, matching the three arguments.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, xObj, nuObj, expoObj);
        }

        /**
         * The single case means the node is either UNINITIALIZED or MONOMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static MathFunctionsNodes.BesselINode create() {
            return new BesselINodeGen();
        }

        /**
         * Shared stateless instance.
         */
        private static final BesselINodeGen.Uncached UNCACHED = new BesselINodeGen.Uncached();

        public static MathFunctionsNodes.BesselINode getUncached() {
            return UNCACHED;
        }

        /**
         * Repeats the three nested checks on every call and never specializes.
         */
        @GeneratedBy(MathFunctionsNodes.BesselINode.class)
        private static final class Uncached extends MathFunctionsNodes.BesselINode {

            @TruffleBoundary
            @Override
            public Object executeObject(Object xObj, Object nuObj, Object expoObj) {
                if (xObj instanceof Double) {
                    double x = (double) xObj;
                    if (nuObj instanceof Double) {
                        double nu = (double) nuObj;
                        if (expoObj instanceof Double) {
                            double expo = (double) expoObj;
                            return evaluate(x, nu, expo);
                        }
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, xObj, nuObj, expoObj);
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }
        }
    }

    /**
     * Dispatch for BesselJNode: x and nu must both be boxed Doubles.
     */
    @GeneratedBy(MathFunctionsNodes.BesselJNode.class)
    public static final class BesselJNodeGen extends MathFunctionsNodes.BesselJNode {

        /**
         * Compilation-final flag for the only case.
         */
        @CompilationFinal private int state_;

        private BesselJNodeGen() {
        }

        /**
         * With bit 0 set, two instanceof checks and two unboxings lead straight to evaluate.
         */
        @SuppressWarnings("unused")
        @Override
        public Object executeObject(Object xObj, Object nuObj) {
            int state = state_;
            if (state != 0 /* is-active evaluate(double, double) */
                            && xObj instanceof Double) {
                double x = (double) xObj;
                if (nuObj instanceof Double) {
                    double nu = (double) nuObj;
                    return evaluate(x, nu);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(xObj, nuObj);
        }

        /**
         * On the first valid call this sets the bit and returns the value in the same step.
         */
        private Object executeAndSpecialize(Object xObj, Object nuObj) {
            int state = state_;
            if (xObj instanceof Double) {
                double x = (double) xObj;
                if (nuObj instanceof Double) {
                    double nu = (double) nuObj;
                    state_ = state = state | 0b1;
                    return evaluate(x, nu);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, xObj, nuObj);
        }

        /**
         * Cost follows the single flag bit.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static MathFunctionsNodes.BesselJNode create() {
            return new BesselJNodeGen();
        }

        /**
         * Shared uncached instance.
         */
        private static final BesselJNodeGen.Uncached UNCACHED = new BesselJNodeGen.Uncached();

        public static MathFunctionsNodes.BesselJNode getUncached() {
            return UNCACHED;
        }

        /**
         * Uncached form with the same two checks on every call.
         */
        @GeneratedBy(MathFunctionsNodes.BesselJNode.class)
        private static final class Uncached extends MathFunctionsNodes.BesselJNode {

            @TruffleBoundary
            @Override
            public Object executeObject(Object xObj, Object nuObj) {
                if (xObj instanceof Double) {
                    double x = (double) xObj;
                    if (nuObj instanceof Double) {
                        double nu = (double) nuObj;
                        return evaluate(x, nu);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, xObj, nuObj);
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }
        }
    }

    /**
     * Dispatch for BesselKNode: three Doubles, x, nu and expo, and no helper nodes.
     */
    @GeneratedBy(MathFunctionsNodes.BesselKNode.class)
    public static final class BesselKNodeGen extends MathFunctionsNodes.BesselKNode {

        /**
         * Only bit 0 is used and it is never cleared, so the first valid call specializes the node
         * for good.
         */
        @CompilationFinal private int state_;

        private BesselKNodeGen() {
        }

        /**
         * An expo passed as an Integer, for example, fails the innermost check and goes to the
         * slow path.
         */
        @SuppressWarnings("unused")
        @Override
        public Object executeObject(Object xObj, Object nuObj, Object expoObj) {
            int state = state_;
            if (state != 0 /* is-active evaluate(double, double, double) */
                            && xObj instanceof Double) {
                double x = (double) xObj;
                if (nuObj instanceof Double) {
                    double nu = (double) nuObj;
                    if (expoObj instanceof Double) {
                        double expo = (double) expoObj;
                        return evaluate(x, nu, expo);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(xObj, nuObj, expoObj);
        }

        /**
         * Sets the bit without a lock, since no children are inserted and every writer stores 0b1.
         */
        private Object executeAndSpecialize(Object xObj, Object nuObj, Object expoObj) {
            int state = state_;
            if (xObj instanceof Double) {
                double x = (double) xObj;
                if (nuObj instanceof Double) {
                    double nu = (double) nuObj;
                    if (expoObj instanceof Double) {
                        double expo = (double) expoObj;
                        state_ = state = state | 0b1;
                        return evaluate(x, nu, expo);
                    }
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, xObj, nuObj, expoObj);
        }

        /**
         * Reports UNINITIALIZED or MONOMORPHIC from the flag.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static MathFunctionsNodes.BesselKNode create() {
            return new BesselKNodeGen();
        }

        /**
         * Shared instance for callers that cannot adopt nodes.
         */
        private static final BesselKNodeGen.Uncached UNCACHED = new BesselKNodeGen.Uncached();

        public static MathFunctionsNodes.BesselKNode getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(MathFunctionsNodes.BesselKNode.class)
        private static final class Uncached extends MathFunctionsNodes.BesselKNode {

            @TruffleBoundary
            @Override
            public Object executeObject(Object xObj, Object nuObj, Object expoObj) {
                if (xObj instanceof Double) {
                    double x = (double) xObj;
                    if (nuObj instanceof Double) {
                        double nu = (double) nuObj;
                        if (expoObj instanceof Double) {
                            double expo = (double) expoObj;
                            return evaluate(x, nu, expo);
                        }
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, xObj, nuObj, expoObj);
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }
        }
    }

    /**
     * Dispatch for BesselYNode: x and nu as Doubles, with the same shape as BesselJNodeGen.
     */
    @GeneratedBy(MathFunctionsNodes.BesselYNode.class)
    public static final class BesselYNodeGen extends MathFunctionsNodes.BesselYNode {

        /**
         * Single flag bit, written without a lock.
         */
        @CompilationFinal private int state_;

        private BesselYNodeGen() {
        }

        /**
         * The fast path depends only on the bit and the argument types; there are no cached
         * children to check.
         */
        @SuppressWarnings("unused")
        @Override
        public Object executeObject(Object xObj, Object nuObj) {
            int state = state_;
            if (state != 0 /* is-active evaluate(double, double) */
                            && xObj instanceof Double) {
                double x = (double) xObj;
                if (nuObj instanceof Double) {
                    double nu = (double) nuObj;
                    return evaluate(x, nu);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(xObj, nuObj);
        }

        /**
         * Specializes on the first pair of Doubles; any other pair throws with state_ unchanged.
         */
        private Object executeAndSpecialize(Object xObj, Object nuObj) {
            int state = state_;
            if (xObj instanceof Double) {
                double x = (double) xObj;
                if (nuObj instanceof Double) {
                    double nu = (double) nuObj;
                    state_ = state = state | 0b1;
                    return evaluate(x, nu);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, xObj, nuObj);
        }

        /**
         * MONOMORPHIC after specialization.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static MathFunctionsNodes.BesselYNode create() {
            return new BesselYNodeGen();
        }

        /**
         * Shared instance.
         */
        private static final BesselYNodeGen.Uncached UNCACHED = new BesselYNodeGen.Uncached();

        public static MathFunctionsNodes.BesselYNode getUncached() {
            return UNCACHED;
        }

        /**
         * Uncached variant: it is not adoptable and reports MEGAMORPHIC.
         */
        @GeneratedBy(MathFunctionsNodes.BesselYNode.class)
        private static final class Uncached extends MathFunctionsNodes.BesselYNode {

            @TruffleBoundary
            @Override
            public Object executeObject(Object xObj, Object nuObj) {
                if (xObj instanceof Double) {
                    double x = (double) xObj;
                    if (nuObj instanceof Double) {
                        double nu = (double) nuObj;
                        return evaluate(x, nu);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, xObj, nuObj);
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }
        }
    }

    /**
     * Dispatch for BesselIExNode. Three Doubles are unboxed and bObj passes unconverted to
     * evaluate together with a BesselExNode child. This class offers create() and no uncached
     * instance.
     */
    @GeneratedBy(MathFunctionsNodes.BesselIExNode.class)
    public static final class BesselIExNodeGen extends MathFunctionsNodes.BesselIExNode {

        /**
         * Volatile because the slow path writes it under the lock right after inserting besselEx_,
         * and the fast path reads it without a lock.
         */
        @CompilationFinal private volatile int state_;
        /**
         * Created and adopted on the first call with three Doubles, then passed to evaluate on
         * every later call.
         */
        @Child private MathFunctionsNodes.BesselExNode besselEx_;

        private BesselIExNodeGen() {
        }

        /**
         * Only x, nu and expo are type-checked; bObj takes part in no check here.
         */
        @SuppressWarnings("unused")
        @Override
        public Object executeObject(Object xObj, Object nuObj, Object expoObj, Object bObj) {
            int state = state_;
            if (state != 0 /* is-active evaluate(double, double, double, Object, BesselExNode) */
                            && xObj instanceof Double) {
                double x = (double) xObj;
                if (nuObj instanceof Double) {
                    double nu = (double) nuObj;
                    if (expoObj instanceof Double) {
                        double expo = (double) expoObj;
                        return evaluate(x, nu, expo, bObj, besselEx_);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(xObj, nuObj, expoObj, bObj);
        }

        /**
         * Slow path under the node lock. It inserts a fresh BesselExNode, sets bit 0 and unlocks
         * before calling evaluate.
         */
        private Object executeAndSpecialize(Object xObj, Object nuObj, Object expoObj, Object bObj) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_;
                if (xObj instanceof Double) {
                    double x = (double) xObj;
                    if (nuObj instanceof Double) {
                        double nu = (double) nuObj;
                        if (expoObj instanceof Double) {
                            double expo = (double) expoObj;
                            // create() returns a new BesselExNodeGen in its own state 0. Its
                            // interop specialization happens when it is executed, not here.
                            besselEx_ = super.insert((MathFunctionsNodes.BesselExNode.create()));
                            // The bit is set after the child is stored, so the unlocked fast path
                            // never passes a null besselEx_.
                            state_ = state = state | 0b1;
                            lock.unlock();
                            hasLock = false;
                            return evaluate(x, nu, expo, bObj, besselEx_);
                        }
                    }
                }
                // Four nulls, one for each argument, including bObj.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null}, xObj, nuObj, expoObj, bObj);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * MONOMORPHIC once besselEx_ exists.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * The only way to obtain this node; the result must be adopted like any node with children
         * before use in a tree.
         */
        public static MathFunctionsNodes.BesselIExNode create() {
            return new BesselIExNodeGen();
        }
    }

    /**
     * Dispatch for BesselJExNode: x and nu are unboxed as Doubles and bObj is forwarded along with
     * a lazily created BesselExNode child. There is no uncached instance.
     */
    @GeneratedBy(MathFunctionsNodes.BesselJExNode.class)
    public static final class BesselJExNodeGen extends MathFunctionsNodes.BesselJExNode {

        /**
         * Published under the lock after besselEx_ is stored; volatile so the unlocked read sees
         * that order.
         */
        @CompilationFinal private volatile int state_;
        /**
         * Adopted by this node on the first call with Double x and nu.
         */
        @Child private MathFunctionsNodes.BesselExNode besselEx_;

        private BesselJExNodeGen() {
        }

        /**
         * bObj is never type-checked here, so only x and nu decide the path.
         */
        @SuppressWarnings("unused")
        @Override
        public Object executeObject(Object xObj, Object nuObj, Object bObj) {
            int state = state_;
            if (state != 0 /* is-active evaluate(double, double, Object, BesselExNode) */
                            && xObj instanceof Double) {
                double x = (double) xObj;
                if (nuObj instanceof Double) {
                    double nu = (double) nuObj;
                    return evaluate(x, nu, bObj, besselEx_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(xObj, nuObj, bObj);
        }

        /**
         * Inserts the child, sets the bit and then unlocks, so evaluate runs outside the lock.
         */
        private Object executeAndSpecialize(Object xObj, Object nuObj, Object bObj) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_;
                if (xObj instanceof Double) {
                    double x = (double) xObj;
                    if (nuObj instanceof Double) {
                        double nu = (double) nuObj;
                        // The child node is created only in this branch; a call with the wrong
                        // types creates nothing.
                        besselEx_ = super.insert((MathFunctionsNodes.BesselExNode.create()));
                        state_ = state = state | 0b1;
                        lock.unlock();
                        hasLock = false;
                        return evaluate(x, nu, bObj, besselEx_);
                    }
                }
                // Reached when x or nu is not a Double; state_ and besselEx_ stay as they were.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, xObj, nuObj, bObj);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Single-case cost.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Factory method; no shared instance exists for this node.
         */
        public static MathFunctionsNodes.BesselJExNode create() {
            return new BesselJExNodeGen();
        }
    }

    /**
     * Dispatch for BesselKExNode: x, naObj and expo must be Doubles and bObj is forwarded with a
     * BesselExNode child. Its shape is the same as BesselIExNodeGen.
     */
    @GeneratedBy(MathFunctionsNodes.BesselKExNode.class)
    public static final class BesselKExNodeGen extends MathFunctionsNodes.BesselKExNode {

        /**
         * Volatile flag set after the child is stored under the lock.
         */
        @CompilationFinal private volatile int state_;
        /**
         * Shared by all later calls through this node once created.
         */
        @Child private MathFunctionsNodes.BesselExNode besselEx_;

        private BesselKExNodeGen() {
        }

        /**
         * The second argument is named na here, where the sibling classes call it nu; it is still
         * checked as a Double.
         */
        @SuppressWarnings("unused")
        @Override
        public Object executeObject(Object xObj, Object naObj, Object expoObj, Object bObj) {
            int state = state_;
            if (state != 0 /* is-active evaluate(double, double, double, Object, BesselExNode) */
                            && xObj instanceof Double) {
                double x = (double) xObj;
                if (naObj instanceof Double) {
                    double na = (double) naObj;
                    if (expoObj instanceof Double) {
                        double expo = (double) expoObj;
                        return evaluate(x, na, expo, bObj, besselEx_);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(xObj, naObj, expoObj, bObj);
        }

        /**
         * The locked slow path creates the BesselExNode child, publishes it with bit 0, and
         * evaluates after unlocking.
         */
        private Object executeAndSpecialize(Object xObj, Object naObj, Object expoObj, Object bObj) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_;
                if (xObj instanceof Double) {
                    double x = (double) xObj;
                    if (naObj instanceof Double) {
                        double na = (double) naObj;
                        if (expoObj instanceof Double) {
                            double expo = (double) expoObj;
                            // A new child is inserted on each slow-path entry with valid types,
                            // which after the first happens only if state_ was not yet seen as
                            // set.
                            besselEx_ = super.insert((MathFunctionsNodes.BesselExNode.create()));
                            state_ = state = state | 0b1;
                            lock.unlock();
                            hasLock = false;
                            return evaluate(x, na, expo, bObj, besselEx_);
                        }
                    }
                }
                // The exception lists all four original arguments.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null}, xObj, naObj, expoObj, bObj);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * MONOMORPHIC after the first valid call.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Factory method for this node; there is no uncached variant.
         */
        public static MathFunctionsNodes.BesselKExNode create() {
            return new BesselKExNodeGen();
        }
    }

    /**
     * Dispatch for BesselYExNode: x and alpha must be Doubles, and bObj is forwarded with a lazily
     * created BesselExNode child.
     */
    @GeneratedBy(MathFunctionsNodes.BesselYExNode.class)
    public static final class BesselYExNodeGen extends MathFunctionsNodes.BesselYExNode {

        /**
         * Volatile so that the unlocked fast path observes besselEx_ before the bit.
         */
        @CompilationFinal private volatile int state_;
        /**
         * Stored before state_ changes, under the node lock.
         */
        @Child private MathFunctionsNodes.BesselExNode besselEx_;

        private BesselYExNodeGen() {
        }

        /**
         * alphaObj plays the role the sibling classes give to nu, and is checked as a Double.
         */
        @SuppressWarnings("unused")
        @Override
        public Object executeObject(Object xObj, Object alphaObj, Object bObj) {
            int state = state_;
            if (state != 0 /* is-active evaluate(double, double, Object, BesselExNode) */
                            && xObj instanceof Double) {
                double x = (double) xObj;
                if (alphaObj instanceof Double) {
                    double alpha = (double) alphaObj;
                    return evaluate(x, alpha, bObj, besselEx_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(xObj, alphaObj, bObj);
        }

        /**
         * Creates and adopts the child, sets bit 0 and evaluates after releasing the lock.
         */
        private Object executeAndSpecialize(Object xObj, Object alphaObj, Object bObj) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_;
                if (xObj instanceof Double) {
                    double x = (double) xObj;
                    if (alphaObj instanceof Double) {
                        double alpha = (double) alphaObj;
                        besselEx_ = super.insert((MathFunctionsNodes.BesselExNode.create()));
                        state_ = state = state | 0b1;
                        lock.unlock();
                        hasLock = false;
                        return evaluate(x, alpha, bObj, besselEx_);
                    }
                }
                // Thrown when x or alpha is not a Double; no child is created.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, xObj, alphaObj, bObj);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Reports cost from the single flag bit.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Factory method; callers receive an unspecialized node.
         */
        public static MathFunctionsNodes.BesselYExNode create() {
            return new BesselYExNodeGen();
        }
    }

    /**
     * Executes a BesselExCaller against b, choosing by whether InteropLibrary reports b as having
     * array elements: non-array b goes to besselExForPointer and array b to besselEx. Each side
     * has a cached form, a list of receiver-specific libraries whose length is bounded by
     * DSLConfig.getInteropLibraryCacheSize(), and an uncached form that replaces the list once the
     * list is full.
     */
    @GeneratedBy(MathFunctionsNodes.BesselExNode.class)
    static final class BesselExNodeGen extends MathFunctionsNodes.BesselExNode {

        /**
         * State bits: 0b1 cached non-array list, 0b10 uncached non-array form, 0b100 cached array
         * list, 0b1000 uncached array form. Several bits can be set at once, which getCost reports
         * as POLYMORPHIC.
         */
        @CompilationFinal private volatile int state_;
        /**
         * Bit 0b1 bars the cached non-array list and 0b10 bars the cached array list. Each is set
         * when the matching uncached form takes over, and this class never clears them.
         */
        @CompilationFinal private volatile int exclude_;
        /**
         * Head of the cached non-array list. New entries are prepended, so the most recently added
         * receiver library is tried first.
         */
        @Child private BesselExForPointer0Data besselExForPointer0_cache;
        /**
         * Readonly-data helper used by the uncached non-array form. It is created once, when bit
         * 0b10 is first set.
         */
        @Child private GetReadonlyData.Double besselExForPointer1_bReadonlyData_;
        /**
         * Head of the cached array list; it has the same prepend-and-walk structure as the
         * non-array list.
         */
        @Child private BesselEx0Data besselEx0_cache;
        /**
         * Readonly-data helper for the uncached array form, created when bit 0b1000 is first set.
         */
        @Child private GetReadonlyData.Double besselEx1_bReadonlyData_;

        private BesselExNodeGen() {
        }

        @SuppressWarnings("unused")
        @ExplodeLoop
        @Override
        public double execute(MathFunctionsNodes.BesselExCaller x, Object b) {
            // Tries the active forms in a fixed order: cached non-array, uncached non-array,
            // cached array, uncached array. A form that does not match b falls through to the
            // next, and if none matches the node deoptimizes and specializes.
            int state = state_;
            if (state != 0) {
                if ((state & 0b1) != 0 /* is-active besselExForPointer(BesselExCaller, Object, GetReadonlyData, InteropLibrary) */) {
                    for (BesselExForPointer0Data s1_ = besselExForPointer0_cache; s1_ != null; s1_ = s1_.next_) {
                        // accepts(b) is tested first because a cached library may only be asked
                        // about receivers it accepts. An entry matches only when b is not an
                        // array.
                        if ((s1_.bInterop_.accepts(b)) && (!(s1_.bInterop_.hasArrayElements(b)))) {
                            return besselExForPointer(x, b, s1_.bReadonlyData_, s1_.bInterop_);
                        }
                    }
                }
                if ((state & 0b10) != 0 /* is-active besselExForPointer1Boundary(int, BesselExCaller, Object) */) {
                    {
                        // Makes this node the current encapsulating node while the uncached
                        // library runs, so that lookups of the current node location during that
                        // work resolve here. The previous value is restored in finally.
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            InteropLibrary pointer1Interop = INTEROP_LIBRARY_.getUncached();
                            if (!(pointer1Interop.hasArrayElements(b))) {
                                // The array check is done inline, but the actual call goes through
                                // a @TruffleBoundary method, which keeps the uncached work out of
                                // compiled code.
                                return besselExForPointer1Boundary(state, x, b);
                            }
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                }
                if ((state & 0b100) != 0 /* is-active besselEx(BesselExCaller, Object, GetReadonlyData, InteropLibrary) */) {
                    for (BesselEx0Data s3_ = besselEx0_cache; s3_ != null; s3_ = s3_.next_) {
                        if ((s3_.bInterop_.accepts(b)) && (s3_.bInterop_.hasArrayElements(b))) {
                            return besselEx(x, b, s3_.bReadonlyData_, s3_.bInterop_);
                        }
                    }
                }
                // The uncached array form, taken when the cached array list has been replaced and
                // b reports array elements.
                if ((state & 0b1000) != 0 /* is-active besselEx1Boundary(int, BesselExCaller, Object) */) {
                    {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            InteropLibrary interp1 = INTEROP_LIBRARY_.getUncached();
                            if (interp1.hasArrayElements(b)) {
                                return besselEx1Boundary(state, x, b);
                            }
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                }
            }
            // No active form matched b, so compiled assumptions about state_ and the lists are
            // invalidated before the slow path edits them.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(x, b);
        }

        /**
         * Boundary method for the uncached non-array form. It fetches the uncached library again
         * rather than taking it as a parameter, and state is passed through from execute.
         */
        @TruffleBoundary
        private double besselExForPointer1Boundary(int state, MathFunctionsNodes.BesselExCaller x, Object b) {
            InteropLibrary pointer1Interop = INTEROP_LIBRARY_.getUncached();
            return besselExForPointer(x, b, besselExForPointer1_bReadonlyData_, pointer1Interop);
        }

        /**
         * Boundary method for the uncached array form; it mirrors the method above and uses the
         * array readonly-data helper.
         */
        @TruffleBoundary
        private double besselEx1Boundary(int state, MathFunctionsNodes.BesselExCaller x, Object b) {
            InteropLibrary interp1 = INTEROP_LIBRARY_.getUncached();
            return besselEx(x, b, besselEx1_bReadonlyData_, interp1);
        }

        /**
         * Slow path under the lock. It first tries to extend or reuse the cached non-array list,
         * then falls back to the uncached non-array form, then does the same for arrays. Each
         * successful branch unlocks before calling the compute method.
         */
        private double executeAndSpecialize(MathFunctionsNodes.BesselExCaller x, Object b) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // Counts the list entries walked past. Comparing it with the configured cache size
                // decides whether another entry may be added.
                int count1_ = 0;
                int state = state_;
                int exclude = exclude_;
                if ((exclude & 0b1) == 0 /* is-not-excluded besselExForPointer(BesselExCaller, Object, GetReadonlyData, InteropLibrary) */) {
                    BesselExForPointer0Data s1_ = besselExForPointer0_cache;
                    if ((state & 0b1) != 0 /* is-active besselExForPointer(BesselExCaller, Object, GetReadonlyData, InteropLibrary) */) {
                        // Skips entries whose library rejects b or that see b as an array. If it
                        // stops on a non-null entry, that entry serves b and no new entry is made.
                        while (s1_ != null && (!(s1_.bInterop_.accepts(b)) || (s1_.bInterop_.hasArrayElements(b)))) {
                            s1_ = s1_.next_;
                            count1_++;
                        }
                    }
                    // On a miss, a fresh library for b is created and adopted before it is known
                    // whether it will be kept in a new entry.
                    if (s1_ == null) {
                        InteropLibrary bInterop = super.insert((INTEROP_LIBRARY_.create(b)));
                        // An entry is added only for a non-array b and only while fewer entries
                        // than the cache size were walked. Example: with a limit of 3 and three
                        // non-matching entries, count1_ is 3, nothing is added, and the uncached
                        // form below takes over.
                        if ((!(bInterop.hasArrayElements(b))) && count1_ < (DSLConfig.getInteropLibraryCacheSize())) {
                            // The new entry links to the current head and becomes the new head.
                            s1_ = super.insert(new BesselExForPointer0Data(besselExForPointer0_cache));
                            s1_.bReadonlyData_ = s1_.insertAccessor(GetReadonlyData.Double.create());
                            s1_.bInterop_ = s1_.insertAccessor(bInterop);
                            besselExForPointer0_cache = s1_;
                            state_ = state = state | 0b1;
                        }
                    }
                    if (s1_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return besselExForPointer(x, b, s1_.bReadonlyData_, s1_.bInterop_);
                    }
                }
                // Reached when the non-array cache is excluded or full, or when b is an array.
                InteropLibrary pointer1Interop = null;
                {
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        pointer1Interop = INTEROP_LIBRARY_.getUncached();
                        if (!(pointer1Interop.hasArrayElements(b))) {
                            // Switches the non-array side to its uncached form: sets exclude bit
                            // 0b1, drops the list and moves from bit 0b1 to 0b10. Example: state
                            // 0b101 masked with 0xfffffffe gives 0b100, then the OR gives 0b110.
                            besselExForPointer1_bReadonlyData_ = super.insert((GetReadonlyData.Double.create()));
                            exclude_ = exclude = exclude | 0b1;
                            besselExForPointer0_cache = null;
                            state = state & 0xfffffffe;
                            state_ = state = state | 0b10;
                            lock.unlock();
                            hasLock = false;
                            return besselExForPointer(x, b, besselExForPointer1_bReadonlyData_, pointer1Interop);
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
                // Array side, reached only when b did not take a non-array branch above.
                if ((exclude & 0b10) == 0 /* is-not-excluded besselEx(BesselExCaller, Object, GetReadonlyData, InteropLibrary) */) {
                    int count3_ = 0;
                    BesselEx0Data s3_ = besselEx0_cache;
                    if ((state & 0b100) != 0 /* is-active besselEx(BesselExCaller, Object, GetReadonlyData, InteropLibrary) */) {
                        // The skip condition is the reverse of the non-array walk: an entry is
                        // passed over when its library rejects b or when b is not an array.
                        while (s3_ != null && (!(s3_.bInterop_.accepts(b)) || !(s3_.bInterop_.hasArrayElements(b)))) {
                            s3_ = s3_.next_;
                            count3_++;
                        }
                    }
                    if (s3_ == null) {
                        InteropLibrary bInterop1 = super.insert((INTEROP_LIBRARY_.create(b)));
                        // Adds an entry only for an array b and only while the walked count is
                        // below the configured cache size, mirroring the non-array rule.
                        if ((bInterop1.hasArrayElements(b)) && count3_ < (DSLConfig.getInteropLibraryCacheSize())) {
                            s3_ = super.insert(new BesselEx0Data(besselEx0_cache));
                            s3_.bReadonlyData_ = s3_.insertAccessor(GetReadonlyData.Double.create());
                            s3_.bInterop_ = s3_.insertAccessor(bInterop1);
                            besselEx0_cache = s3_;
                            state_ = state = state | 0b100;
                        }
                    }
                    if (s3_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return besselEx(x, b, s3_.bReadonlyData_, s3_.bInterop_);
                    }
                }
                InteropLibrary interp1 = null;
                {
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        interp1 = INTEROP_LIBRARY_.getUncached();
                        if (interp1.hasArrayElements(b)) {
                            // Switches the array side to its uncached form. Example: state 0b110
                            // masked with 0xfffffffb gives 0b010, then the OR gives 0b1010,
                            // keeping the non-array bit.
                            besselEx1_bReadonlyData_ = super.insert((GetReadonlyData.Double.create()));
                            exclude_ = exclude = exclude | 0b10;
                            besselEx0_cache = null;
                            state = state & 0xfffffffb;
                            state_ = state = state | 0b1000;
                            lock.unlock();
                            hasLock = false;
                            return besselEx(x, b, besselEx1_bReadonlyData_, interp1);
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
                // Reached only if neither the non-array nor the array check matched b in the
                // uncached tests.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, x, b);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * state & (state - 1) is zero only when at most one bit is set. Example: 0b100 & 0b011 is
         * 0, so MONOMORPHIC if each list has at most one entry, while 0b101 & 0b100 is 0b100, so
         * POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 1)) == 0 /* is-single-active */ &&
                                ((besselExForPointer0_cache == null || besselExForPointer0_cache.next_ == null) && (besselEx0_cache == null || besselEx0_cache.next_ == null))) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Returns a node with no active forms and empty lists.
         */
        public static MathFunctionsNodes.BesselExNode create() {
            return new BesselExNodeGen();
        }

        /**
         * One entry in the cached non-array list: the library bound to one receiver, its
         * readonly-data helper, and a link to the next entry. Reports NONE so entries add no cost.
         */
        @GeneratedBy(MathFunctionsNodes.BesselExNode.class)
        private static final class BesselExForPointer0Data extends Node {

            @Child BesselExForPointer0Data next_;
            @Child GetReadonlyData.Double bReadonlyData_;
            @Child InteropLibrary bInterop_;

            BesselExForPointer0Data(BesselExForPointer0Data next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            /**
             * Lets the enclosing class adopt the helper and library into this entry through the
             * protected Node.insert.
             */
            @SuppressWarnings("unchecked")
            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }
        }

        /**
         * One entry in the cached array list, with the same layout as the non-array entry. Its
         * library is kept only for receivers that report array elements.
         */
        @GeneratedBy(MathFunctionsNodes.BesselExNode.class)
        private static final class BesselEx0Data extends Node {

            @Child BesselEx0Data next_;
            @Child GetReadonlyData.Double bReadonlyData_;
            @Child InteropLibrary bInterop_;

            BesselEx0Data(BesselEx0Data next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            /**
             * Adopts nodes into this entry so they get the entry as their parent.
             */
            @SuppressWarnings("unchecked")
            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }
        }
    }

    /**
     * Dispatch for SignNode: one Double is unboxed for evaluate, and there are no helper nodes.
     */
    @GeneratedBy(MathFunctionsNodes.SignNode.class)
    public static final class SignNodeGen extends MathFunctionsNodes.SignNode {

        /**
         * Bit 0 set by the first call with a Double argument, written without a lock.
         */
        @CompilationFinal private int state_;

        private SignNodeGen() {
        }

        /**
         * Fast path on the bit plus the Double check; a boxed Integer or Long argument goes to the
         * slow path and throws.
         */
        @SuppressWarnings("unused")
        @Override
        public Object executeObject(Object xObj) {
            int state = state_;
            if (state != 0 /* is-active evaluate(double) */
                            && xObj instanceof Double) {
                double x = (double) xObj;
                return evaluate(x);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(xObj);
        }

        /**
         * Specializes and evaluates in one call; state_ is never cleared.
         */
        private Object executeAndSpecialize(Object xObj) {
            int state = state_;
            if (xObj instanceof Double) {
                double x = (double) xObj;
                state_ = state = state | 0b1;
                return evaluate(x);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null}, xObj);
        }

        /**
         * UNINITIALIZED or MONOMORPHIC, according to the flag.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static MathFunctionsNodes.SignNode create() {
            return new SignNodeGen();
        }

        /**
         * Shared uncached instance.
         */
        private static final SignNodeGen.Uncached UNCACHED = new SignNodeGen.Uncached();

        public static MathFunctionsNodes.SignNode getUncached() {
            return UNCACHED;
        }

        /**
         * Checks the type on every call and keeps no state.
         */
        @GeneratedBy(MathFunctionsNodes.SignNode.class)
        private static final class Uncached extends MathFunctionsNodes.SignNode {

            @TruffleBoundary
            @Override
            public Object executeObject(Object xObj) {
                if (xObj instanceof Double) {
                    double x = (double) xObj;
                    return evaluate(x);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null}, xObj);
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }
        }
    }

    /**
     * Dispatch for FPrecNode: x and digitsObj must both be boxed Doubles. A digits value passed as
     * an Integer, such as 3, is rejected rather than widened.
     */
    @GeneratedBy(MathFunctionsNodes.FPrecNode.class)
    public static final class FPrecNodeGen extends MathFunctionsNodes.FPrecNode {

        /**
         * Single flag bit, written without a lock.
         */
        @CompilationFinal private int state_;

        private FPrecNodeGen() {
        }

        /**
         * digitsObj is unboxed only after x passes; both must be Doubles for the fast path.
         */
        @SuppressWarnings("unused")
        @Override
        public Object executeObject(Object xObj, Object digitsObj) {
            int state = state_;
            if (state != 0 /* is-active evaluate(double, double) */
                            && xObj instanceof Double) {
                double x = (double) xObj;
                if (digitsObj instanceof Double) {
                    double digits = (double) digitsObj;
                    return evaluate(x, digits);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(xObj, digitsObj);
        }

        /**
         * Sets the bit on the first call with two Doubles and otherwise throws, naming both
         * arguments.
         */
        private Object executeAndSpecialize(Object xObj, Object digitsObj) {
            int state = state_;
            if (xObj instanceof Double) {
                double x = (double) xObj;
                if (digitsObj instanceof Double) {
                    double digits = (double) digitsObj;
                    state_ = state = state | 0b1;
                    return evaluate(x, digits);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, xObj, digitsObj);
        }

        /**
         * MONOMORPHIC once the two-Double case is active.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static MathFunctionsNodes.FPrecNode create() {
            return new FPrecNodeGen();
        }

        /**
         * Shared instance for callers outside a node tree.
         */
        private static final FPrecNodeGen.Uncached UNCACHED = new FPrecNodeGen.Uncached();

        public static MathFunctionsNodes.FPrecNode getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(MathFunctionsNodes.FPrecNode.class)
        private static final class Uncached extends MathFunctionsNodes.FPrecNode {

            @TruffleBoundary
            @Override
            public Object executeObject(Object xObj, Object digitsObj) {
                if (xObj instanceof Double) {
                    double x = (double) xObj;
                    if (digitsObj instanceof Double) {
                        double digits = (double) digitsObj;
                        return evaluate(x, digits);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, xObj, digitsObj);
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }
        }
    }

    /**
     * Dispatch for SinpiNode: one Double argument with the standard single-case pattern.
     */
    @GeneratedBy(MathFunctionsNodes.SinpiNode.class)
    public static final class SinpiNodeGen extends MathFunctionsNodes.SinpiNode {

        /**
         * Compilation-final flag; the invalidation before the slow path makes the one-time write
         * safe for compiled code.
         */
        @CompilationFinal private int state_;

        private SinpiNodeGen() {
        }

        /**
         * Once specialized, a Double argument costs one bit test and an unbox.
         */
        @SuppressWarnings("unused")
        @Override
        public Object executeObject(Object xObj) {
            int state = state_;
            if (state != 0 /* is-active evaluate(double) */
                            && xObj instanceof Double) {
                double x = (double) xObj;
                return evaluate(x);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(xObj);
        }

        /**
         * Non-Double input leaves state_ untouched and throws.
         */
        private Object executeAndSpecialize(Object xObj) {
            int state = state_;
            if (xObj instanceof Double) {
                double x = (double) xObj;
                state_ = state = state | 0b1;
                return evaluate(x);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null}, xObj);
        }

        /**
         * Cost follows the flag bit.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static MathFunctionsNodes.SinpiNode create() {
            return new SinpiNodeGen();
        }

        /**
         * Shared stateless instance.
         */
        private static final SinpiNodeGen.Uncached UNCACHED = new SinpiNodeGen.Uncached();

        public static MathFunctionsNodes.SinpiNode getUncached() {
            return UNCACHED;
        }

        /**
         * Uncached dispatch with a per-call type check.
         */
        @GeneratedBy(MathFunctionsNodes.SinpiNode.class)
        private static final class Uncached extends MathFunctionsNodes.SinpiNode {

            @TruffleBoundary
            @Override
            public Object executeObject(Object xObj) {
                if (xObj instanceof Double) {
                    double x = (double) xObj;
                    return evaluate(x);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null}, xObj);
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }
        }
    }

    /**
     * Dispatch for CospiNode, with the same single-Double structure as SinpiNodeGen.
     */
    @GeneratedBy(MathFunctionsNodes.CospiNode.class)
    public static final class CospiNodeGen extends MathFunctionsNodes.CospiNode {

        /**
         * Only bit 0 is used; racing writers all store 0b1.
         */
        @CompilationFinal private int state_;

        private CospiNodeGen() {
        }

        /**
         * A node in state 0 always deoptimizes on its first call, whatever the argument.
         */
        @SuppressWarnings("unused")
        @Override
        public Object executeObject(Object xObj) {
            int state = state_;
            if (state != 0 /* is-active evaluate(double) */
                            && xObj instanceof Double) {
                double x = (double) xObj;
                return evaluate(x);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(xObj);
        }

        /**
         * Successful specialization returns evaluate's result directly.
         */
        private Object executeAndSpecialize(Object xObj) {
            int state = state_;
            if (xObj instanceof Double) {
                double x = (double) xObj;
                state_ = state = state | 0b1;
                return evaluate(x);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null}, xObj);
        }

        /**
         * UNINITIALIZED until the first Double argument.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static MathFunctionsNodes.CospiNode create() {
            return new CospiNodeGen();
        }

        /**
         * One instance shared by every uncached caller.
         */
        private static final CospiNodeGen.Uncached UNCACHED = new CospiNodeGen.Uncached();

        public static MathFunctionsNodes.CospiNode getUncached() {
            return UNCACHED;
        }

        /**
         * Not adoptable; checks the type on every call.
         */
        @GeneratedBy(MathFunctionsNodes.CospiNode.class)
        private static final class Uncached extends MathFunctionsNodes.CospiNode {

            @TruffleBoundary
            @Override
            public Object executeObject(Object xObj) {
                if (xObj instanceof Double) {
                    double x = (double) xObj;
                    return evaluate(x);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null}, xObj);
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }
        }
    }

    /**
     * Dispatch for TanpiNode: one Double argument, passed unboxed to evaluate.
     */
    @GeneratedBy(MathFunctionsNodes.TanpiNode.class)
    public static final class TanpiNodeGen extends MathFunctionsNodes.TanpiNode {

        /**
         * Set once to 0b1 and never cleared.
         */
        @CompilationFinal private int state_;

        private TanpiNodeGen() {
        }

        /**
         * Non-Double arguments deoptimize and then throw from the slow path.
         */
        @SuppressWarnings("unused")
        @Override
        public Object executeObject(Object xObj) {
            int state = state_;
            if (state != 0 /* is-active evaluate(double) */
                            && xObj instanceof Double) {
                double x = (double) xObj;
                return evaluate(x);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(xObj);
        }

        /**
         * No lock, because no child nodes are inserted.
         */
        private Object executeAndSpecialize(Object xObj) {
            int state = state_;
            if (xObj instanceof Double) {
                double x = (double) xObj;
                state_ = state = state | 0b1;
                return evaluate(x);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null}, xObj);
        }

        /**
         * Reports MONOMORPHIC after the first Double call.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static MathFunctionsNodes.TanpiNode create() {
            return new TanpiNodeGen();
        }

        /**
         * Shared uncached instance, created when the class initializes.
         */
        private static final TanpiNodeGen.Uncached UNCACHED = new TanpiNodeGen.Uncached();

        public static MathFunctionsNodes.TanpiNode getUncached() {
            return UNCACHED;
        }

        /**
         * Uncached form: the type check runs on every call and no specialization is kept.
         */
        @GeneratedBy(MathFunctionsNodes.TanpiNode.class)
        private static final class Uncached extends MathFunctionsNodes.TanpiNode {

            @TruffleBoundary
            @Override
            public Object executeObject(Object xObj) {
                if (xObj instanceof Double) {
                    double x = (double) xObj;
                    return evaluate(x);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null}, xObj);
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }
        }
    }
}
