/*
 * Three self-specializing nodes for RubyCall: a head node that hands a RubyObject receiver and an
 * Object[] argument array to doCall, a lookup node that maps a receiver and name to an
 * InternalMethod, and a dispatch node that invokes an InternalMethod. Each node records its active
 * specializations as bits in stateBits. The lookup and dispatch nodes also use excludeBits to mark
 * a cached path as abandoned for good. The execute methods read these bits without locking and
 * serve values from the active specializations. On a miss they leave compiled code and call
 * executeAndSpecialize, which changes the bits and caches under the node lock and then performs
 * the call.
 */
package com.oracle.truffle.api.dsl.test.examples;

import com.oracle.truffle.api.Assumption;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DirectCallNode;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.IndirectCallNode;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;

import java.util.concurrent.locks.Lock;

@GeneratedBy(RubyCall.class)
public final class RubyCallFactory {
    /**
     * Has a single specialization, so first and fourth child values that are not a RubyObject and
     * an Object[] end in UnsupportedSpecializationException.
     */
    @GeneratedBy(RubyCall.RubyHeadNode.class)
    public static final class RubyHeadNodeGen extends RubyCall.RubyHeadNode {

        @Child private ExampleNode arg0Node;
        @Child private ExampleNode arg1Node;
        @Child private ExampleNode arg2Node;
        @Child private ExampleNode arg3Node;
        /**
         * Bit 0 starts set and is masked off wherever state is read, so a masked value of 0 means
         * nothing has specialized yet; bit 1 marks doCall as active.
         */
        @CompilationFinal private int stateBits = 1 & 0b1 /* only active bit */;

        /**
         * A null or short args array leaves the matching child null, but execute evaluates all
         * four children, so callers must pass at least four nodes.
         */
        private RubyHeadNodeGen(ExampleNode[] args) {
            this.arg0Node = args != null && 0 < args.length ? args[0] : null;
            this.arg1Node = args != null && 1 < args.length ? args[1] : null;
            this.arg2Node = args != null && 2 < args.length ? args[2] : null;
            this.arg3Node = args != null && 3 < args.length ? args[3] : null;
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            int state = stateBits;
            // All four children run before any type test, so each is evaluated exactly once per
            // call even when the values are then passed on to executeAndSpecialize.
            Object arg0Value = arg0Node.execute(frameValue);
            Object arg1Value = arg1Node.execute(frameValue);
            Object arg2Value = arg2Node.execute(frameValue);
            Object arg3Value = arg3Node.execute(frameValue);
            // The fast path needs doCall already active and both casts to hold; anything else
            // falls through to respecialization with the values already computed.
            if ((state & 0b10) != 0 /* is-active doCall */ && arg0Value instanceof RubyCall.RubyObject) {
                RubyCall.RubyObject receiverValue_ = (RubyCall.RubyObject) arg0Value;
                if (arg3Value instanceof Object[]) {
                    Object[] argumentsValue_ = (Object[]) arg3Value;
                    return doCall(frameValue, receiverValue_, arg1Value, arg2Value, argumentsValue_);
                }
            }
            // stateBits is about to change, and compiled code treats it as a constant, so the
            // compiled code is invalidated before the slow path runs.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, arg0Value, arg1Value, arg2Value, arg3Value);
        }

        private Object executeAndSpecialize(VirtualFrame frameValue, Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // The masked state is written back below, so bit 0 is cleared the first time a
                // specialization is added: 0b1 becomes 0b10 once doCall is active.
                int state = stateBits & 0xFFFFFFFE;
                if (arg0Value instanceof RubyCall.RubyObject) {
                    RubyCall.RubyObject receiverValue_ = (RubyCall.RubyObject) arg0Value;
                    if (arg3Value instanceof Object[]) {
                        Object[] argumentsValue_ = (Object[]) arg3Value;
                        stateBits = state = state | 0b10 /* add-active doCall */;
                        // doCall runs after the lock is released; setting hasLock to false stops
                        // the finally block from unlocking a second time.
                        lock.unlock();
                        hasLock = false;
                        return doCall(frameValue, receiverValue_, arg1Value, arg2Value, argumentsValue_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Reached only when the receiver or argument types do not fit doCall; the
                // exception carries the four children and their evaluated values.
                throw new UnsupportedSpecializationException(this, new Node[] {this.arg0Node, this.arg1Node, this.arg2Node, this.arg3Node}, arg0Value, arg1Value, arg2Value, arg3Value);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Reports UNINITIALIZED until doCall is active and MONOMORPHIC afterwards, because doCall
         * is the only specialization.
         */
        @Override
        public NodeCost getCost() {
            int state = stateBits & 0xFFFFFFFE;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static RubyCall.RubyHeadNode create(ExampleNode[] args) {
            return new RubyHeadNodeGen(args);
        }
    }
    /**
     * Caches up to three lookups keyed by the identity of the receiver's RubyClass, each guarded
     * by that class's dependent assumptions. Once the cache is excluded, every call uses
     * genericLookup.
     */
    @GeneratedBy(RubyCall.RubyLookupNode.class)
    public static final class RubyLookupNodeGen extends RubyCall.RubyLookupNode {

        /**
         * Bit 1 marks cachedLookup as active and bit 2 marks genericLookup as active; bit 0 is the
         * start marker cleared on first specialization.
         */
        @CompilationFinal private int stateBits = 1 & 0b1 /* only active bit */;
        /**
         * Bit 0 is set when the cache is abandoned, and no code in this class clears it, so a node
         * that has gone generic stays generic.
         */
        @CompilationFinal private int excludeBits;
        /**
         * Head of a singly linked list with the newest entry first, because new entries are
         * prepended.
         */
        @CompilationFinal private CachedLookupData cachedLookup_cache;

        private RubyLookupNodeGen() {
        }

        @Override
        @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
        public RubyCall.InternalMethod executeLookup(RubyCall.RubyObject object, Object name) {
            int state = stateBits;
            if ((state & 0b110) != 0 /* is-active cachedLookup(RubyObject, Object, RubyClass, InternalMethod), genericLookup(RubyObject, Object) */) {
                if ((state & 0b10) != 0 /* is-active cachedLookup(RubyObject, Object, RubyClass, InternalMethod) */) {
                    CachedLookupData s0_ = this.cachedLookup_cache;
                    // The list is bounded at three entries and its links are compilation-final, so
                    // the loop can be fully unrolled in compiled code.
                    while (s0_ != null) {
                        // Assumptions are checked before the class, so an invalid entry ahead of
                        // the matching one is still removed and the call respecializes.
                        if (!allValid(s0_.assumptions)) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            removeCachedLookup(s0_);
                            return executeAndSpecialize(object, name);
                        }
                        if (object.getRubyClass() == s0_.cachedClass) {
                            return RubyCall.RubyLookupNode.cachedLookup(object, name, s0_.cachedClass, s0_.cachedLookup);
                        }
                        s0_ = s0_.next;
                    }
                }
                // genericLookup becomes active only in the same step that empties the cache and
                // clears bit 1, so at most one of the two branches applies.
                if ((state & 0b100) != 0 /* is-active genericLookup(RubyObject, Object) */) {
                    return RubyCall.RubyLookupNode.genericLookup(object, name);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(object, name);
        }

        private RubyCall.InternalMethod executeAndSpecialize(RubyCall.RubyObject object, Object name) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = stateBits & 0xFFFFFFFE;
                int exclude = excludeBits;
                if ((exclude & 0b1) == 0 /* is-not-excluded cachedLookup(RubyObject, Object, RubyClass, InternalMethod) */) {
                    int count0_ = 0;
                    CachedLookupData s0_ = this.cachedLookup_cache;
                    if ((state & 0b10) != 0 /* is-active cachedLookup(RubyObject, Object, RubyClass, InternalMethod) */) {
                        // On a miss, count0_ ends as the number of entries walked; with classes A,
                        // B and C cached and class D arriving, it reaches 3 and no new entry is
                        // added.
                        while (s0_ != null) {
                            if (object.getRubyClass() == s0_.cachedClass && allValid(s0_.assumptions)) {
                                break;
                            }
                            s0_ = s0_.next;
                            count0_++;
                        }
                    }
                    if (s0_ == null) {
                        RubyCall.RubyClass cachedClass = object.getRubyClass();
                        if (object.getRubyClass() == cachedClass) {
                            // The class's assumptions are captured once and stored with the entry;
                            // if any of them is already invalid, no entry is made and the node
                            // goes generic.
                            Assumption[] assumptions = cachedClass.getDependentAssumptions();
                            if (allValid(assumptions) && count0_ < 3) {
                                // The uncached lookup runs once for this class, and its result is
                                // kept as the cached method.
                                RubyCall.InternalMethod cachedLookup = RubyCall.RubyLookupNode.genericLookup(object, name);
                                // Prepending keeps older entries reachable through next, so the
                                // new entry is found first on the next call.
                                s0_ = new CachedLookupData(cachedLookup_cache, cachedClass, cachedLookup, assumptions);
                                this.cachedLookup_cache = s0_;
                                stateBits = state = state | 0b10 /* add-active cachedLookup(RubyObject, Object, RubyClass, InternalMethod) */;
                            }
                        }
                    }
                    // s0_ is non-null here either for a valid existing entry or for the entry just
                    // created.
                    if (s0_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return RubyCall.RubyLookupNode.cachedLookup(object, name, s0_.cachedClass, s0_.cachedLookup);
                    }
                }
                // Reached when the cache was already excluded, the limit of three was hit, or the
                // assumptions were invalid; the state goes from 0b10 to 0 to 0b100.
                this.excludeBits = exclude = exclude | 0b1 /* exclude cachedLookup(RubyObject, Object, RubyClass, InternalMethod) */;
                this.cachedLookup_cache = null;
                stateBits = state = state & 0xFFFFFFFD /* remove-active cachedLookup(RubyObject, Object, RubyClass, InternalMethod) */;
                stateBits = state = state | 0b100 /* add-active genericLookup(RubyObject, Object) */;
                lock.unlock();
                hasLock = false;
                return RubyCall.RubyLookupNode.genericLookup(object, name);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = stateBits & 0xFFFFFFFE;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else if (((state & 0b110) & ((state & 0b110) - 1)) == 0 /* is-single-active  */) {
                CachedLookupData cached = this.cachedLookup_cache;
                if (cached == null || cached.next == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Unlinks the given entry by reference under the lock; the entries are plain objects, not
         * Nodes, so no re-adoption is needed. When the list becomes empty, bit 1 is cleared so the
         * next call goes straight to specialization.
         */
        void removeCachedLookup(Object arg0Value) {
            Lock lock = getLock();
            lock.lock();
            try {
                CachedLookupData prev = null;
                CachedLookupData current = this.cachedLookup_cache;
                while (current != null) {
                    if (current == arg0Value) {
                        if (prev == null) {
                            this.cachedLookup_cache = current.next;
                        } else {
                            prev.next = current.next;
                        }
                        break;
                    }
                    prev = current;
                    current = current.next;
                }
                if (this.cachedLookup_cache == null) {
                    stateBits = stateBits & 0xFFFFFFFD /* remove-active cachedLookup(RubyObject, Object, RubyClass, InternalMethod) */;
                }
            } finally {
                lock.unlock();
            }
        }

        // A missing array or any missing or invalidated assumption counts as invalid.
        @ExplodeLoop
        private static boolean allValid(Assumption[] assumptions) {
            if (assumptions == null) {
                return false;
            }
            for (Assumption assumption : assumptions) {
                if (assumption == null || !assumption.isValid()) {
                    return false;
                }
            }
            return true;
        }

        @GeneratedBy(RubyCall.RubyLookupNode.class)
        private static final class CachedLookupData {

            @CompilationFinal CachedLookupData next;
            final RubyCall.RubyClass cachedClass;
            final RubyCall.InternalMethod cachedLookup;
            /**
             * dimensions = 1 lets compiled code also treat the array elements, not just the array
             * reference, as constants.
             */
            @CompilationFinal(dimensions = 1) final Assumption[] assumptions;

            CachedLookupData(CachedLookupData next, RubyCall.RubyClass cachedClass, RubyCall.InternalMethod cachedLookup, Assumption[] assumptions) {
                this.next = next;
                this.cachedClass = cachedClass;
                this.cachedLookup = cachedLookup;
                this.assumptions = assumptions;
            }
        }

        public static RubyCall.RubyLookupNode create() {
            return new RubyLookupNodeGen();
        }
    }
    /**
     * Caches up to three DirectCallNodes keyed by InternalMethod identity. METHOD_MISSING is never
     * cached and always goes to methodMissing. A further distinct method excludes the cache and
     * installs one IndirectCallNode for all later non-missing calls.
     */
    @GeneratedBy(RubyCall.RubyDispatchNode.class)
    public static final class RubyDispatchNodeGen extends RubyCall.RubyDispatchNode {

        /**
         * Bit 1 marks directCall, bit 2 marks methodMissing and bit 3 marks indirectCall; bit 0 is
         * the start marker.
         */
        @CompilationFinal private int stateBits = 1 & 0b1 /* only active bit */;
        @CompilationFinal private int excludeBits;
        @Child private DirectCallData directCall_cache;
        @Child private IndirectCallNode indirectCallNode;

        private RubyDispatchNodeGen() {
        }

        @Override
        @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
        public Object executeDispatch(VirtualFrame frameValue, RubyCall.InternalMethod function, Object[] arguments) {
            int state = stateBits;
            if ((state & 0b1110) != 0 /* is-active directCall(InternalMethod, Object[], InternalMethod, DirectCallNode), methodMissing(InternalMethod, Object[]), indirectCall(InternalMethod, Object[], IndirectCallNode) */) {
                if ((state & 0b10) != 0 /* is-active directCall(InternalMethod, Object[], InternalMethod, DirectCallNode) */) {
                    DirectCallData s0_ = this.directCall_cache;
                    while (s0_ != null) {
                        // Matching is by identity only; unlike the lookup cache, entries carry no
                        // assumption guard.
                        if (function == s0_.cachedMethod) {
                            assert (s0_.cachedMethod != RubyCall.InternalMethod.METHOD_MISSING);
                            return RubyCall.RubyDispatchNode.directCall(function, arguments, s0_.cachedMethod, s0_.callNode);
                        }
                        s0_ = s0_.next;
                    }
                }
                // methodMissing can be active alongside directCall or indirectCall, so this check
                // runs after a direct-cache miss.
                if ((state & 0b100) != 0 /* is-active methodMissing(InternalMethod, Object[]) */ && function == RubyCall.InternalMethod.METHOD_MISSING) {
                    return RubyCall.RubyDispatchNode.methodMissing(function, arguments);
                }
                if ((state & 0b1000) != 0 /* is-active indirectCall(InternalMethod, Object[], IndirectCallNode) */ && function != RubyCall.InternalMethod.METHOD_MISSING) {
                    return RubyCall.RubyDispatchNode.indirectCall(function, arguments, this.indirectCallNode);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(function, arguments);
        }

        private Object executeAndSpecialize(RubyCall.InternalMethod function, Object[] arguments) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = stateBits & 0xFFFFFFFE;
                int exclude = excludeBits;
                if ((exclude & 0b1) == 0 /* is-not-excluded directCall(InternalMethod, Object[], InternalMethod, DirectCallNode) */) {
                    int count0_ = 0;
                    DirectCallData s0_ = this.directCall_cache;
                    if ((state & 0b10) != 0 /* is-active directCall(InternalMethod, Object[], InternalMethod, DirectCallNode) */) {
                        while (s0_ != null) {
                            if (function == s0_.cachedMethod) {
                                assert (s0_.cachedMethod != RubyCall.InternalMethod.METHOD_MISSING);
                                break;
                            }
                            s0_ = s0_.next;
                            count0_++;
                        }
                    }
                    if (s0_ == null) {
                        RubyCall.InternalMethod cachedMethod = function;
                        // METHOD_MISSING is kept out of the cache, which is what the assertions in
                        // the cache loops rely on; count0_ < 3 caps the list at three entries.
                        if (cachedMethod != RubyCall.InternalMethod.METHOD_MISSING && count0_ < 3) {
                            DirectCallNode callNode = DirectCallNode.create(cachedMethod.getTarget());
                            s0_ = new DirectCallData(directCall_cache, cachedMethod, callNode);
                            // insert adopts the new entry and its call node as children of this
                            // node before the entry becomes the list head.
                            this.directCall_cache = s0_ = super.insert(s0_);
                            stateBits = state = state | 0b10 /* add-active directCall(InternalMethod, Object[], InternalMethod, DirectCallNode) */;
                        }
                    }
                    if (s0_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return RubyCall.RubyDispatchNode.directCall(function, arguments, s0_.cachedMethod, s0_.callNode);
                    }
                }
                // Adds bit 2 without touching the direct cache, so methods already cached keep
                // their direct calls.
                if (function == RubyCall.InternalMethod.METHOD_MISSING) {
                    stateBits = state = state | 0b100 /* add-active methodMissing(InternalMethod, Object[]) */;
                    lock.unlock();
                    hasLock = false;
                    return RubyCall.RubyDispatchNode.methodMissing(function, arguments);
                }
                if (function != RubyCall.InternalMethod.METHOD_MISSING) {
                    // A new method arriving with the cache full or excluded, for example A, B and
                    // C cached and D arriving, turns state 0b10 into 0b1000, plus 0b100 if
                    // METHOD_MISSING has been seen.
                    this.indirectCallNode = super.insert(IndirectCallNode.create());
                    this.excludeBits = exclude = exclude | 0b1 /* exclude directCall(InternalMethod, Object[], InternalMethod, DirectCallNode) */;
                    this.directCall_cache = null;
                    stateBits = state = state & 0xFFFFFFFD /* remove-active directCall(InternalMethod, Object[], InternalMethod, DirectCallNode) */;
                    stateBits = state = state | 0b1000 /* add-active indirectCall(InternalMethod, Object[], IndirectCallNode) */;
                    lock.unlock();
                    hasLock = false;
                    return RubyCall.RubyDispatchNode.indirectCall(function, arguments, this.indirectCallNode);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, function, arguments);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = stateBits & 0xFFFFFFFE;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else if (((state & 0b1110) & ((state & 0b1110) - 1)) == 0 /* is-single-active  */) {
                DirectCallData cached = this.directCall_cache;
                if (cached == null || cached.next == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        @GeneratedBy(RubyCall.RubyDispatchNode.class)
        private static final class DirectCallData extends Node {

            @Child DirectCallData next;
            final RubyCall.InternalMethod cachedMethod;
            @Child DirectCallNode callNode;

            DirectCallData(DirectCallData next, RubyCall.InternalMethod cachedMethod, DirectCallNode callNode) {
                this.next = next;
                this.cachedMethod = cachedMethod;
                this.callNode = callNode;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }
        }

        public static RubyCall.RubyDispatchNode create() {
            return new RubyDispatchNodeGen();
        }
    }
}
