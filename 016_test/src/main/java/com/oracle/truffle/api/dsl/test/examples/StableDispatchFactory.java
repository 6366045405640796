/*
 * One node evaluates two children and, when they are a StableDispatch.SLFunction and an Object[],
 * calls the function with those arguments. Up to three functions get their own DirectCallNode,
 * each guarded by the call-target-stable assumption read from the function when it was cached. The
 * fast path in execute reads stateBits without locking. An invalidated assumption makes execute
 * remove that entry and respecialize. A fourth distinct function, or one whose assumption is
 * already invalid, excludes the cache and switches the node to a single IndirectCallNode for good.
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

@GeneratedBy(StableDispatch.class)
public final class StableDispatchFactory {
    @GeneratedBy(StableDispatch.StableDispatchNode.class)
    public static final class StableDispatchNodeGen extends StableDispatch.StableDispatchNode {

        @Child private ExampleNode arg0Node;
        @Child private ExampleNode arg1Node;
        /**
         * Bit 1 marks directDispatch and bit 2 marks indirectDispatch; bit 0 is the start marker
         * that is masked off when read and cleared on first specialization.
         */
        @CompilationFinal private int stateBits = 1 & 0b1 /* only active bit */;
        /**
         * Bit 0 is set once directDispatch is abandoned, and no code here clears it.
         */
        @CompilationFinal private int excludeBits;
        /**
         * Head of a child-node list with the newest entry first; entries are Nodes, so they and
         * their call nodes belong to this node's tree.
         */
        @Child private DirectDispatchData directDispatch_cache;
        @Child private IndirectCallNode indirectDispatchCallNode;

        /**
         * Missing args leave a child null, yet execute evaluates both children, so at least two
         * nodes are required.
         */
        private StableDispatchNodeGen(ExampleNode[] args) {
            this.arg0Node = args != null && 0 < args.length ? args[0] : null;
            this.arg1Node = args != null && 1 < args.length ? args[1] : null;
        }

        @Override
        @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
        public Object execute(VirtualFrame frameValue) {
            int state = stateBits;
            Object arg0Value = arg0Node.execute(frameValue);
            Object arg1Value = arg1Node.execute(frameValue);
            // Checking the activity bits first lets an uninitialized node skip the type tests and
            // go straight to specialization.
            if ((state & 0b110) != 0 /* is-active directDispatch(SLFunction, Object[], SLFunction, DirectCallNode), indirectDispatch(SLFunction, Object[], IndirectCallNode) */ && arg0Value instanceof StableDispatch.SLFunction) {
                StableDispatch.SLFunction function = (StableDispatch.SLFunction) arg0Value;
                if (arg1Value instanceof Object[]) {
                    Object[] arguments = (Object[]) arg1Value;
                    if ((state & 0b10) != 0 /* is-active directDispatch(SLFunction, Object[], SLFunction, DirectCallNode) */) {
                        DirectDispatchData s0_ = this.directDispatch_cache;
                        while (s0_ != null) {
                            // Each entry's assumption is tested before its function, so an entry
                            // that became invalid is dropped even if a later entry would match.
                            if (!isValidAssumption(s0_.assumption)) {
                                CompilerDirectives.transferToInterpreterAndInvalidate();
                                removeDirectDispatch(s0_);
                                // The function and arguments are already cast, so respecialization
                                // works on the same values without evaluating the children again.
                                return executeAndSpecialize(function, arguments);
                            }
                            if (function == s0_.cachedFunction) {
                                return StableDispatch.StableDispatchNode.directDispatch(function, arguments, s0_.cachedFunction, s0_.callNode);
                            }
                            s0_ = s0_.next;
                        }
                    }
                    if ((state & 0b100) != 0 /* is-active indirectDispatch(SLFunction, Object[], IndirectCallNode) */) {
                        return StableDispatch.StableDispatchNode.indirectDispatch(function, arguments, this.indirectDispatchCallNode);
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
            try {
                int state = stateBits & 0xFFFFFFFE;
                int exclude = excludeBits;
                if (arg0Value instanceof StableDispatch.SLFunction) {
                    StableDispatch.SLFunction function = (StableDispatch.SLFunction) arg0Value;
                    if (arg1Value instanceof Object[]) {
                        Object[] arguments = (Object[]) arg1Value;
                        if ((exclude & 0b1) == 0 /* is-not-excluded directDispatch(SLFunction, Object[], SLFunction, DirectCallNode) */) {
                            int count0_ = 0;
                            DirectDispatchData s0_ = this.directDispatch_cache;
                            if ((state & 0b10) != 0 /* is-active directDispatch(SLFunction, Object[], SLFunction, DirectCallNode) */) {
                                // count0_ ends as the list length on a miss; with three functions
                                // cached, a fourth gets no entry and the node goes indirect.
                                while (s0_ != null) {
                                    if (function == s0_.cachedFunction && isValidAssumption(s0_.assumption)) {
                                        break;
                                    }
                                    s0_ = s0_.next;
                                    count0_++;
                                }
                            }
                            if (s0_ == null) {
                                StableDispatch.SLFunction cachedFunction = function;
                                // The assumption is read from the function at caching time; if it
                                // is already invalid, nothing is cached and control falls through
                                // to indirect dispatch.
                                Assumption assumption = cachedFunction.getCallTargetStable();
                                if (isValidAssumption(assumption) && count0_ < 3) {
                                    DirectCallNode callNode = DirectCallNode.create(cachedFunction.getCallTarget());
                                    s0_ = new DirectDispatchData(directDispatch_cache, cachedFunction, callNode, assumption);
                                    // insert adopts the new entry into the tree before it is
                                    // published as the list head.
                                    this.directDispatch_cache = s0_ = super.insert(s0_);
                                    stateBits = state = state | 0b10 /* add-active directDispatch(SLFunction, Object[], SLFunction, DirectCallNode) */;
                                }
                            }
                            if (s0_ != null) {
                                lock.unlock();
                                hasLock = false;
                                return StableDispatch.StableDispatchNode.directDispatch(function, arguments, s0_.cachedFunction, s0_.callNode);
                            }
                        }
                        // Installs the indirect call node, sets the exclude bit and drops the
                        // cache; state changes from 0b10 to 0b100.
                        this.indirectDispatchCallNode = super.insert(IndirectCallNode.create());
                        this.excludeBits = exclude = exclude | 0b1 /* exclude directDispatch(SLFunction, Object[], SLFunction, DirectCallNode) */;
                        this.directDispatch_cache = null;
                        stateBits = state = state & 0xFFFFFFFD /* remove-active directDispatch(SLFunction, Object[], SLFunction, DirectCallNode) */;
                        stateBits = state = state | 0b100 /* add-active indirectDispatch(SLFunction, Object[], IndirectCallNode) */;
                        lock.unlock();
                        hasLock = false;
                        return StableDispatch.StableDispatchNode.indirectDispatch(function, arguments, this.indirectDispatchCallNode);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Reached only when the first value is not an SLFunction or the second is not an
                // Object[].
                throw new UnsupportedSpecializationException(this, new Node[] {this.arg0Node, this.arg1Node}, arg0Value, arg1Value);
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
                DirectDispatchData cached = this.directDispatch_cache;
                if (cached == null || cached.next == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Unlinks the entry by reference under the lock, then calls adoptChildren on whichever
         * node's child field changed, so the successor gets the right parent.
         */
        void removeDirectDispatch(Object arg0Value) {
            Lock lock = getLock();
            lock.lock();
            try {
                DirectDispatchData prev = null;
                DirectDispatchData current = this.directDispatch_cache;
                while (current != null) {
                    if (current == arg0Value) {
                        if (prev == null) {
                            this.directDispatch_cache = current.next;
                            adoptChildren();
                        } else {
                            prev.next = current.next;
                            prev.adoptChildren();
                        }
                        break;
                    }
                    prev = current;
                    current = current.next;
                }
                // With no entries left, bit 1 is cleared so the next call goes straight to
                // executeAndSpecialize.
                if (this.directDispatch_cache == null) {
                    stateBits = stateBits & 0xFFFFFFFD /* remove-active directDispatch(SLFunction, Object[], SLFunction, DirectCallNode) */;
                }
            } finally {
                lock.unlock();
            }
        }

        /**
         * A null assumption counts as invalid, as does one that has been invalidated.
         */
        private static boolean isValidAssumption(Assumption assumption) {
            return assumption != null && assumption.isValid();
        }

        @GeneratedBy(StableDispatch.StableDispatchNode.class)
        private static final class DirectDispatchData extends Node {

            @Child DirectDispatchData next;
            final StableDispatch.SLFunction cachedFunction;
            @Child DirectCallNode callNode;
            final Assumption assumption;

            DirectDispatchData(DirectDispatchData next, StableDispatch.SLFunction cachedFunction, DirectCallNode callNode, Assumption assumption) {
                this.next = next;
                this.cachedFunction = cachedFunction;
                this.callNode = callNode;
                this.assumption = assumption;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }
        }

        public static StableDispatch.StableDispatchNode create(ExampleNode[] args) {
            return new StableDispatchNodeGen(args);
        }
    }
}
