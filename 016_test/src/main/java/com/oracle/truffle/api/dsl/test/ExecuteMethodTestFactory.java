/*
 * Provides node classes for the abstract node types nested in ExecuteMethodTest, each built
 * through a static create method that passes the child node to a private constructor. Most of them
 * evaluate one child, check that its value is an Integer, and call doInt. The int field state_
 * records progress: bit 0b1 is set at construction, and bit 0b10 is set once doInt has been
 * enabled. The first call, or any later call whose child value is not an Integer, leaves the fast
 * path, invalidates compiled code and enters executeAndSpecialize. That method, under the node's
 * lock, either enables doInt and runs it or throws UnsupportedSpecializationException. The classes
 * differ in which execute methods they override, whether a frame reaches the child or doInt, and
 * which frame type is used, while three Error classes have no child or state and throw whenever
 * executed.
 */
package com.oracle.truffle.api.dsl.test;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.dsl.test.ExecuteMethodTest.ChildFrame;
import com.oracle.truffle.api.dsl.test.ExecuteMethodTest.ChildNoFrame;
import com.oracle.truffle.api.dsl.test.ExecuteMethodTest.ExecuteChildFrame1;
import com.oracle.truffle.api.dsl.test.ExecuteMethodTest.ExecuteChildFrame2;
import com.oracle.truffle.api.dsl.test.ExecuteMethodTest.ExecuteChildFrame3;
import com.oracle.truffle.api.dsl.test.ExecuteMethodTest.ExecuteChildFrame4;
import com.oracle.truffle.api.dsl.test.ExecuteMethodTest.ExecuteThis4;
import com.oracle.truffle.api.dsl.test.ExecuteMethodTest.ExecuteThis5;
import com.oracle.truffle.api.dsl.test.ExecuteMethodTest.ExecuteThis8;
import com.oracle.truffle.api.dsl.test.ExecuteMethodTest.ExecuteThis9;
import com.oracle.truffle.api.dsl.test.ExecuteMethodTest.ExecuteThisVoid1;
import com.oracle.truffle.api.dsl.test.ExecuteMethodTest.ExecuteThisVoid2;
import com.oracle.truffle.api.dsl.test.ExecuteMethodTest.ExecuteThisVoid3;
import com.oracle.truffle.api.dsl.test.ExecuteMethodTest.ExecuteWithFrame1;
import com.oracle.truffle.api.dsl.test.ExecuteMethodTest.ExecuteWithFrame2;
import com.oracle.truffle.api.dsl.test.ExecuteMethodTest.ExecuteWithFrame3;
import com.oracle.truffle.api.dsl.test.ExecuteMethodTest.ExecuteWithFrame4;
import com.oracle.truffle.api.dsl.test.ExecuteMethodTest.ExecuteWithFrameError1;
import com.oracle.truffle.api.dsl.test.ExecuteMethodTest.ExecuteWithFrameError2;
import com.oracle.truffle.api.dsl.test.ExecuteMethodTest.ExecuteWithFrameError3;
import com.oracle.truffle.api.dsl.test.ExecuteMethodTest.ExecuteWithFrameError5;
import com.oracle.truffle.api.frame.Frame;
import com.oracle.truffle.api.frame.MaterializedFrame;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;

import java.util.concurrent.locks.Lock;

/**
 * Holds no state of its own; each nested class is final and package-private, and its create method
 * returns the new node typed as the abstract parent.
 */
@GeneratedBy(ExecuteMethodTest.class)
public final class ExecuteMethodTestFactory {

    /**
     * The child takes no frame, so the VirtualFrame given to execute is passed neither to the
     * child nor to doInt, and only the child's result decides which path runs.
     */
    @GeneratedBy(ExecuteChildFrame1.class)
    static final class ExecuteChildFrame1NodeGen extends ExecuteChildFrame1 {

        @Child private ChildNoFrame a_;

        @CompilationFinal private int state_;

        private ExecuteChildFrame1NodeGen(ChildNoFrame a) {
            // getCost masks this bit off, so a new node reports UNINITIALIZED until
            // executeAndSpecialize sets 0b10.
            state_ = 1;
            this.a_ = a;
        }

        @Override
        Object execute(final VirtualFrame frameValue) {
            // Reads state_ once into a local, so the test below works on a single snapshot even if
            // another thread specializes meanwhile.
            int state = state_;
            // The child is evaluated before the state check, so its side effects happen once per
            // call even when the slow path is taken; the value is handed to executeAndSpecialize
            // rather than computed again.
            Object aValue_ = this.a_.execute();
            // Both conditions are required. Example: a fresh node holds 0b01, and 0b01 & 0b10 is
            // 0, so the first call always goes to executeAndSpecialize, even when the child
            // returned an Integer.
            if ((state & 0b10) != 0 /* is-active doInt(int) */ && aValue_ instanceof Integer) {
                int aValue__ = (int) aValue_;
                return doInt(aValue__);
            } else {
                // Leaves compiled code and invalidates it before state_ can change, because
                // compiled code has folded the old state_ value as a constant.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(aValue_);
            }
        }

        /**
         * Slow path: under the node's lock it enables doInt when the value is an Integer and
         * returns doInt's result, otherwise it throws. The lock is released before doInt runs, and
         * hasLock stops the finally block from releasing it a second time.
         */
        private int executeAndSpecialize(Object aValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // Drops bit 0b1 from the value that will be stored. Example: 0b01 & ~0b1 is 0, and
                // ORing in 0b10 below stores 0b10.
                int state = state_ & ~0b1;
                if (aValue instanceof Integer) {
                    int aValue_ = (int) aValue;
                    // Stores the new state while the lock is still held, so a concurrent caller of
                    // this method finds doInt already enabled.
                    state_ = state = state | 0b10 /* add-active doInt(int) */;
                    // Releases the lock before doInt so the specialization body never runs while
                    // holding it; hasLock is cleared next so the finally block skips a second
                    // unlock, including when doInt throws.
                    lock.unlock();
                    hasLock = false;
                    return doInt(aValue_);
                } else {
                    // Any non-Integer value, null included, ends here; state_ is not changed, so a
                    // later call with an Integer can still specialize.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    // Carries this node, its child and the value that matched no specialization.
                    throw new UnsupportedSpecializationException(this, new Node[] {this.a_}, aValue);
                }
            } finally {
                // Unlocks only when the doInt branch has not already done so, which covers the
                // exception thrown just above.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            // Masks off 0b1 so only specialization bits count: a new node (0b01) gives 0 and
            // reports UNINITIALIZED, while a node that has seen an Integer (0b10) reports
            // MONOMORPHIC, doInt being the single specialization.
            int state = state_ & ~0b1;
            if (state == 0b0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        /**
         * Builds the node around the given child; callers see only the abstract type.
         */
        public static ExecuteChildFrame1 create(ChildNoFrame a) {
            return new ExecuteChildFrame1NodeGen(a);
        }

    }

    /**
     * Same specialization scheme as ExecuteChildFrame1NodeGen, except that the child needs a frame
     * and receives the VirtualFrame passed to execute.
     */
    @GeneratedBy(ExecuteChildFrame2.class)
    static final class ExecuteChildFrame2NodeGen extends ExecuteChildFrame2 {

        @Child private ChildFrame a_;

        @CompilationFinal private int state_;

        private ExecuteChildFrame2NodeGen(ChildFrame a) {
            state_ = 1;
            this.a_ = a;
        }

        @Override
        Object execute(final VirtualFrame frameValue) {
            int state = state_;
            // The child runs with the caller's VirtualFrame; doInt receives only the unboxed int.
            Object aValue_ = this.a_.execute(frameValue);
            // Example: once state_ is 0b10, an Integer takes this branch directly, but if the
            // child later returns a String the instanceof test fails and the call goes to
            // executeAndSpecialize, which throws.
            if ((state & 0b10) != 0 /* is-active doInt(int) */ && aValue_ instanceof Integer) {
                int aValue__ = (int) aValue_;
                return doInt(aValue__);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(aValue_);
            }
        }

        /**
         * No frame parameter is needed, because the child has already been evaluated and doInt
         * takes only the int.
         */
        private int executeAndSpecialize(Object aValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_ & ~0b1;
                if (aValue instanceof Integer) {
                    int aValue_ = (int) aValue;
                    // Set under the lock; the earlier invalidation keeps compiled code from using
                    // the old value.
                    state_ = state = state | 0b10 /* add-active doInt(int) */;
                    lock.unlock();
                    hasLock = false;
                    return doInt(aValue_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    throw new UnsupportedSpecializationException(this, new Node[] {this.a_}, aValue);
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_ & ~0b1;
            if (state == 0b0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        /**
         * Builds the node around a frame-taking child.
         */
        public static ExecuteChildFrame2 create(ChildFrame a) {
            return new ExecuteChildFrame2NodeGen(a);
        }

    }

    /**
     * Variant whose execute receives a MaterializedFrame and passes it unchanged to the child's
     * frame-taking execute.
     */
    @GeneratedBy(ExecuteChildFrame3.class)
    static final class ExecuteChildFrame3NodeGen extends ExecuteChildFrame3 {

        @Child private ChildFrame a_;

        @CompilationFinal private int state_;

        private ExecuteChildFrame3NodeGen(ChildFrame a) {
            state_ = 1;
            this.a_ = a;
        }

        @Override
        Object execute(final MaterializedFrame frameValue) {
            int state = state_;
            // Same frame object the caller supplied; no conversion between frame types happens
            // here.
            Object aValue_ = this.a_.execute(frameValue);
            if ((state & 0b10) != 0 /* is-active doInt(int) */ && aValue_ instanceof Integer) {
                int aValue__ = (int) aValue_;
                return doInt(aValue__);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(aValue_);
            }
        }

        private int executeAndSpecialize(Object aValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // If two threads both miss the fast path, the second one finds 0b10 already set,
                // and ORing it in again leaves state_ at 0b10.
                int state = state_ & ~0b1;
                if (aValue instanceof Integer) {
                    int aValue_ = (int) aValue;
                    state_ = state = state | 0b10 /* add-active doInt(int) */;
                    lock.unlock();
                    hasLock = false;
                    return doInt(aValue_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    throw new UnsupportedSpecializationException(this, new Node[] {this.a_}, aValue);
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_ & ~0b1;
            if (state == 0b0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        /**
         * Builds the node around a frame-taking child.
         */
        public static ExecuteChildFrame3 create(ChildFrame a) {
            return new ExecuteChildFrame3NodeGen(a);
        }

    }

    /**
     * Variant taking the general Frame type, which is passed to the child as it was received.
     */
    @GeneratedBy(ExecuteChildFrame4.class)
    static final class ExecuteChildFrame4NodeGen extends ExecuteChildFrame4 {

        @Child private ChildFrame a_;

        @CompilationFinal private int state_;

        private ExecuteChildFrame4NodeGen(ChildFrame a) {
            state_ = 1;
            this.a_ = a;
        }

        @Override
        Object execute(final Frame frameValue) {
            int state = state_;
            // Evaluated with the caller's Frame; the result is then tested exactly as in the other
            // child-frame variants.
            Object aValue_ = this.a_.execute(frameValue);
            if ((state & 0b10) != 0 /* is-active doInt(int) */ && aValue_ instanceof Integer) {
                int aValue__ = (int) aValue_;
                return doInt(aValue__);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(aValue_);
            }
        }

        /**
         * Same locking and state rules as the other variants; only the surrounding execute
         * signature differs.
         */
        private int executeAndSpecialize(Object aValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_ & ~0b1;
                if (aValue instanceof Integer) {
                    int aValue_ = (int) aValue;
                    state_ = state = state | 0b10 /* add-active doInt(int) */;
                    lock.unlock();
                    hasLock = false;
                    return doInt(aValue_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    throw new UnsupportedSpecializationException(this, new Node[] {this.a_}, aValue);
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_ & ~0b1;
            if (state == 0b0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        /**
         * Builds the node around a frame-taking child.
         */
        public static ExecuteChildFrame4 create(ChildFrame a) {
            return new ExecuteChildFrame4NodeGen(a);
        }

    }

    /**
     * Void entry point: doInt is called for its effect and any result is dropped, while the child
     * read, state check and slow path match the Object-returning classes.
     */
    @GeneratedBy(ExecuteThisVoid1.class)
    static final class ExecuteThisVoid1NodeGen extends ExecuteThisVoid1 {

        @Child private ChildNoFrame a_;

        @CompilationFinal private int state_;

        private ExecuteThisVoid1NodeGen(ChildNoFrame a) {
            state_ = 1;
            this.a_ = a;
        }

        @Override
        void executeVoid() {
            int state = state_;
            Object aValue_ = this.a_.execute();
            if ((state & 0b10) != 0 /* is-active doInt(int) */ && aValue_ instanceof Integer) {
                int aValue__ = (int) aValue_;
                // The explicit return ends the fast path without falling into the slow branch.
                this.doInt(aValue__);
                return;
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Either enables doInt and runs it or throws; nothing is returned to the caller in
                // either case.
                executeAndSpecialize(aValue_);
                return;
            }
        }

        /**
         * Void counterpart of the slow path: same lock handling and state update, but doInt is
         * called without using a result.
         */
        private void executeAndSpecialize(Object aValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_ & ~0b1;
                if (aValue instanceof Integer) {
                    int aValue_ = (int) aValue;
                    state_ = state = state | 0b10 /* add-active doInt(int) */;
                    lock.unlock();
                    hasLock = false;
                    // The lock has already been released and hasLock cleared, so finally does
                    // nothing on this path.
                    this.doInt(aValue_);
                    return;
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    throw new UnsupportedSpecializationException(this, new Node[] {this.a_}, aValue);
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_ & ~0b1;
            if (state == 0b0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        /**
         * Builds the node around a frame-less child.
         */
        public static ExecuteThisVoid1 create(ChildNoFrame a) {
            return new ExecuteThisVoid1NodeGen(a);
        }

    }

    /**
     * Offers both executeVoid and executeObject; the void form only wraps the Object form, so both
     * share one state_ and one specialization.
     */
    @GeneratedBy(ExecuteThisVoid2.class)
    static final class ExecuteThisVoid2NodeGen extends ExecuteThisVoid2 {

        @Child private ChildNoFrame a_;

        @CompilationFinal private int state_;

        private ExecuteThisVoid2NodeGen(ChildNoFrame a) {
            state_ = 1;
            this.a_ = a;
        }

        @Override
        void executeVoid() {
            // Runs the full Object path and drops its result, so a void call specializes the node
            // exactly as executeObject would.
            executeObject();
        }

        @Override
        Object executeObject() {
            int state = state_;
            Object aValue_ = this.a_.execute();
            if ((state & 0b10) != 0 /* is-active doInt(int) */ && aValue_ instanceof Integer) {
                int aValue__ = (int) aValue_;
                // The int returned by doInt is boxed to Integer on return.
                return this.doInt(aValue__);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(aValue_);
            }
        }

        /**
         * Returns int, which executeObject's return boxes to Object.
         */
        private int executeAndSpecialize(Object aValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_ & ~0b1;
                if (aValue instanceof Integer) {
                    int aValue_ = (int) aValue;
                    state_ = state = state | 0b10 /* add-active doInt(int) */;
                    lock.unlock();
                    hasLock = false;
                    return this.doInt(aValue_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    throw new UnsupportedSpecializationException(this, new Node[] {this.a_}, aValue);
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_ & ~0b1;
            if (state == 0b0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        /**
         * Builds the node around a frame-less child.
         */
        public static ExecuteThisVoid2 create(ChildNoFrame a) {
            return new ExecuteThisVoid2NodeGen(a);
        }

    }

    /**
     * Two separate void entry points, both routed to executeObject, so a call through either one
     * enables doInt for the other.
     */
    @GeneratedBy(ExecuteThisVoid3.class)
    static final class ExecuteThisVoid3NodeGen extends ExecuteThisVoid3 {

        @Child private ChildNoFrame a_;

        @CompilationFinal private int state_;

        private ExecuteThisVoid3NodeGen(ChildNoFrame a) {
            state_ = 1;
            this.a_ = a;
        }

        @Override
        void executeVoid1() {
            // Same as executeVoid2: delegates and discards the value.
            executeObject();
        }

        @Override
        void executeVoid2() {
            // Same as executeVoid1: delegates and discards the value.
            executeObject();
        }

        /**
         * The single place where the child is evaluated and the state is checked for all three
         * entry points.
         */
        @Override
        Object executeObject() {
            int state = state_;
            Object aValue_ = this.a_.execute();
            if ((state & 0b10) != 0 /* is-active doInt(int) */ && aValue_ instanceof Integer) {
                int aValue__ = (int) aValue_;
                return this.doInt(aValue__);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(aValue_);
            }
        }

        /**
         * Shared slow path; reached from executeObject, and through it from both void methods.
         */
        private int executeAndSpecialize(Object aValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_ & ~0b1;
                if (aValue instanceof Integer) {
                    int aValue_ = (int) aValue;
                    state_ = state = state | 0b10 /* add-active doInt(int) */;
                    lock.unlock();
                    hasLock = false;
                    return this.doInt(aValue_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    throw new UnsupportedSpecializationException(this, new Node[] {this.a_}, aValue);
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_ & ~0b1;
            if (state == 0b0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        /**
         * Builds the node around a frame-less child.
         */
        public static ExecuteThisVoid3 create(ChildNoFrame a) {
            return new ExecuteThisVoid3NodeGen(a);
        }

    }

    /**
     * Overrides a protected, argument-free execute; the path is the same child read, Integer check
     * and doInt call as elsewhere.
     */
    @GeneratedBy(ExecuteThis4.class)
    static final class ExecuteThis4NodeGen extends ExecuteThis4 {

        @Child private ChildNoFrame a_;

        @CompilationFinal private int state_;

        private ExecuteThis4NodeGen(ChildNoFrame a) {
            state_ = 1;
            this.a_ = a;
        }

        @Override
        protected Object execute() {
            int state = state_;
            // The child takes no frame, and neither does this entry point.
            Object aValue_ = this.a_.execute();
            if ((state & 0b10) != 0 /* is-active doInt(int) */ && aValue_ instanceof Integer) {
                int aValue__ = (int) aValue_;
                return this.doInt(aValue__);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(aValue_);
            }
        }

        /**
         * Same locking and state rules as the other classes; the int result is boxed by execute's
         * return.
         */
        private int executeAndSpecialize(Object aValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_ & ~0b1;
                if (aValue instanceof Integer) {
                    int aValue_ = (int) aValue;
                    state_ = state = state | 0b10 /* add-active doInt(int) */;
                    lock.unlock();
                    hasLock = false;
                    return this.doInt(aValue_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    throw new UnsupportedSpecializationException(this, new Node[] {this.a_}, aValue);
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_ & ~0b1;
            if (state == 0b0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        /**
         * Builds the node around a frame-less child.
         */
        public static ExecuteThis4 create(ChildNoFrame a) {
            return new ExecuteThis4NodeGen(a);
        }

    }

    /**
     * Same behaviour as ExecuteThis4NodeGen; only the visibility of the overridden execute
     * differs.
     */
    @GeneratedBy(ExecuteThis5.class)
    static final class ExecuteThis5NodeGen extends ExecuteThis5 {

        @Child private ChildNoFrame a_;

        @CompilationFinal private int state_;

        private ExecuteThis5NodeGen(ChildNoFrame a) {
            state_ = 1;
            this.a_ = a;
        }

        @Override
        public Object execute() {
            int state = state_;
            // The result of the child decides the path; no frame is involved.
            Object aValue_ = this.a_.execute();
            if ((state & 0b10) != 0 /* is-active doInt(int) */ && aValue_ instanceof Integer) {
                int aValue__ = (int) aValue_;
                return this.doInt(aValue__);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(aValue_);
            }
        }

        /**
         * Same locking and state rules as the other classes.
         */
        private int executeAndSpecialize(Object aValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_ & ~0b1;
                if (aValue instanceof Integer) {
                    int aValue_ = (int) aValue;
                    state_ = state = state | 0b10 /* add-active doInt(int) */;
                    lock.unlock();
                    hasLock = false;
                    return this.doInt(aValue_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    throw new UnsupportedSpecializationException(this, new Node[] {this.a_}, aValue);
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_ & ~0b1;
            if (state == 0b0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        /**
         * Builds the node around a frame-less child.
         */
        public static ExecuteThis5 create(ChildNoFrame a) {
            return new ExecuteThis5NodeGen(a);
        }

    }

    /**
     * executeInt is the main entry point and returns the doInt result unboxed; executeObject boxes
     * it.
     */
    @GeneratedBy(ExecuteThis8.class)
    static final class ExecuteThis8NodeGen extends ExecuteThis8 {

        @Child private ChildNoFrame a_;

        @CompilationFinal private int state_;

        private ExecuteThis8NodeGen(ChildNoFrame a) {
            state_ = 1;
            this.a_ = a;
        }

        @Override
        int executeInt() {
            int state = state_;
            Object aValue_ = this.a_.execute();
            // The child result is still read as Object and tested with instanceof, even though
            // this entry point returns int.
            if ((state & 0b10) != 0 /* is-active doInt(int) */ && aValue_ instanceof Integer) {
                int aValue__ = (int) aValue_;
                return this.doInt(aValue__);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // executeAndSpecialize returns int, so no unboxing is needed on either path.
                return executeAndSpecialize(aValue_);
            }
        }

        @Override
        Object executeObject() {
            // Delegates to executeInt, so both methods share the state and a non-Integer child
            // value throws from the same place; the int is boxed here.
            return executeInt();
        }

        /**
         * Returns int to match executeInt directly.
         */
        private int executeAndSpecialize(Object aValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_ & ~0b1;
                if (aValue instanceof Integer) {
                    int aValue_ = (int) aValue;
                    state_ = state = state | 0b10 /* add-active doInt(int) */;
                    lock.unlock();
                    hasLock = false;
                    return this.doInt(aValue_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    throw new UnsupportedSpecializationException(this, new Node[] {this.a_}, aValue);
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_ & ~0b1;
            if (state == 0b0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        /**
         * Builds the node around a frame-less child.
         */
        public static ExecuteThis8 create(ChildNoFrame a) {
            return new ExecuteThis8NodeGen(a);
        }

    }

    /**
     * Overrides only executeInt; the int from doInt is returned on both paths without boxing.
     */
    @GeneratedBy(ExecuteThis9.class)
    static final class ExecuteThis9NodeGen extends ExecuteThis9 {

        @Child private ChildNoFrame a_;

        @CompilationFinal private int state_;

        private ExecuteThis9NodeGen(ChildNoFrame a) {
            state_ = 1;
            this.a_ = a;
        }

        @Override
        int executeInt() {
            int state = state_;
            // Same child read and Integer test as in ExecuteThis8NodeGen.
            Object aValue_ = this.a_.execute();
            if ((state & 0b10) != 0 /* is-active doInt(int) */ && aValue_ instanceof Integer) {
                int aValue__ = (int) aValue_;
                return this.doInt(aValue__);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(aValue_);
            }
        }

        /**
         * Same locking and state rules as ExecuteThis8NodeGen's slow path.
         */
        private int executeAndSpecialize(Object aValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_ & ~0b1;
                if (aValue instanceof Integer) {
                    int aValue_ = (int) aValue;
                    state_ = state = state | 0b10 /* add-active doInt(int) */;
                    lock.unlock();
                    hasLock = false;
                    return this.doInt(aValue_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    throw new UnsupportedSpecializationException(this, new Node[] {this.a_}, aValue);
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_ & ~0b1;
            if (state == 0b0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        /**
         * Builds the node around a frame-less child.
         */
        public static ExecuteThis9 create(ChildNoFrame a) {
            return new ExecuteThis9NodeGen(a);
        }

    }

    /**
     * The entry point is executeNoFrame; no frame takes part in the call, and doInt receives only
     * the child's int.
     */
    @GeneratedBy(ExecuteWithFrame1.class)
    static final class ExecuteWithFrame1NodeGen extends ExecuteWithFrame1 {

        @Child private ChildNoFrame a_;

        @CompilationFinal private int state_;

        private ExecuteWithFrame1NodeGen(ChildNoFrame a) {
            state_ = 1;
            this.a_ = a;
        }

        @Override
        Object executeNoFrame() {
            int state = state_;
            // Evaluated without a frame, then tested for Integer as in the other variants.
            Object aValue_ = this.a_.execute();
            if ((state & 0b10) != 0 /* is-active doInt(int) */ && aValue_ instanceof Integer) {
                int aValue__ = (int) aValue_;
                return this.doInt(aValue__);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(aValue_);
            }
        }

        /**
         * Same locking and state rules as the other classes.
         */
        private int executeAndSpecialize(Object aValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_ & ~0b1;
                if (aValue instanceof Integer) {
                    int aValue_ = (int) aValue;
                    state_ = state = state | 0b10 /* add-active doInt(int) */;
                    lock.unlock();
                    hasLock = false;
                    return this.doInt(aValue_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    throw new UnsupportedSpecializationException(this, new Node[] {this.a_}, aValue);
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_ & ~0b1;
            if (state == 0b0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        /**
         * Builds the node around a frame-less child.
         */
        public static ExecuteWithFrame1 create(ChildNoFrame a) {
            return new ExecuteWithFrame1NodeGen(a);
        }

    }

    /**
     * doInt takes the VirtualFrame along with the child value, so the frame is carried through
     * both the fast path and executeAndSpecialize.
     */
    @GeneratedBy(ExecuteWithFrame2.class)
    static final class ExecuteWithFrame2NodeGen extends ExecuteWithFrame2 {

        @Child private ChildNoFrame a_;

        /**
         * Initialized at the declaration rather than in the constructor; the starting value 1 is
         * the same as in the other classes, so getCost reports UNINITIALIZED until 0b10 is set.
         */
        @CompilationFinal private int state_ = 1;

        private ExecuteWithFrame2NodeGen(ChildNoFrame a) {
            this.a_ = a;
        }

        @Override
        Object executeWithFrame(final VirtualFrame frameValue) {
            int state = state_;
            // The child itself takes no frame; only doInt uses it.
            Object a_execute_ = this.a_.execute();
            // Same two-part test as the other classes, here guarding doInt(VirtualFrame, int).
            if ((state & 0b10) != 0 /* is-active doInt(VirtualFrame, int) */ && (a_execute_ instanceof Integer)) {
                int a_execute__ = (int) a_execute_;
                return doInt(frameValue, a_execute__);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // The frame is handed to the slow path because doInt needs it there as well.
                return executeAndSpecialize(frameValue, a_execute_);
            }
        }

        /**
         * Same locking scheme as the other classes, with the frame carried through to doInt.
         */
        private int executeAndSpecialize(VirtualFrame frameValue, Object a_execute_) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_ & ~0b1;
                if (a_execute_ instanceof Integer) {
                    int a_execute__ = (int) a_execute_;
                    // Same bit as in the frame-less classes, since doInt is still the only
                    // specialization.
                    state_ = state = state | 0b10 /* add-active doInt(VirtualFrame, int) */;
                    lock.unlock();
                    hasLock = false;
                    return doInt(frameValue, a_execute__);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    throw new UnsupportedSpecializationException(this, new Node[] {this.a_}, a_execute_);
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_ & ~0b1;
            if (state == 0b0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        /**
         * Builds the node around a frame-less child.
         */
        public static ExecuteWithFrame2 create(ChildNoFrame a) {
            return new ExecuteWithFrame2NodeGen(a);
        }

    }

    /**
     * Same as ExecuteWithFrame2NodeGen, but with the general Frame type for both the entry point
     * and doInt.
     */
    @GeneratedBy(ExecuteWithFrame3.class)
    static final class ExecuteWithFrame3NodeGen extends ExecuteWithFrame3 {

        @Child private ChildNoFrame a_;

        @CompilationFinal private int state_ = 1;

        private ExecuteWithFrame3NodeGen(ChildNoFrame a) {
            this.a_ = a;
        }

        @Override
        Object executeWithFrame(final Frame frameValue) {
            int state = state_;
            // The child takes no frame; the Frame reaches only doInt.
            Object a_execute_ = this.a_.execute();
            if ((state & 0b10) != 0 /* is-active doInt(Frame, int) */ && (a_execute_ instanceof Integer)) {
                int a_execute__ = (int) a_execute_;
                return doInt(frameValue, a_execute__);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, a_execute_);
            }
        }

        /**
         * Same locking scheme, passing the Frame on to doInt.
         */
        private int executeAndSpecialize(Frame frameValue, Object a_execute_) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_ & ~0b1;
                if (a_execute_ instanceof Integer) {
                    int a_execute__ = (int) a_execute_;
                    state_ = state = state | 0b10 /* add-active doInt(Frame, int) */;
                    lock.unlock();
                    hasLock = false;
                    return doInt(frameValue, a_execute__);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    throw new UnsupportedSpecializationException(this, new Node[] {this.a_}, a_execute_);
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_ & ~0b1;
            if (state == 0b0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        /**
         * Builds the node around a frame-less child.
         */
        public static ExecuteWithFrame3 create(ChildNoFrame a) {
            return new ExecuteWithFrame3NodeGen(a);
        }

    }

    /**
     * The child has the same abstract type as this node, so nodes can be chained: each level
     * passes the same MaterializedFrame down and feeds the child's result to its own doInt.
     */
    @GeneratedBy(ExecuteWithFrame4.class)
    static final class ExecuteWithFrame4NodeGen extends ExecuteWithFrame4 {

        /**
         * Evaluated through executeWithFrame using the frame this node received.
         */
        @Child private ExecuteWithFrame4 a_;

        @CompilationFinal private int state_ = 1;

        private ExecuteWithFrame4NodeGen(ExecuteWithFrame4 a) {
            this.a_ = a;
        }

        @Override
        Object executeWithFrame(final MaterializedFrame frameValue) {
            int state = state_;
            // The child's result, if an Integer, becomes the int argument of this node's doInt;
            // each node in a chain keeps its own state_, so nested levels specialize independently
            // of each other.
            Object a_executeWithFrame_ = this.a_.executeWithFrame(frameValue);
            if ((state & 0b10) != 0 /* is-active doInt(MaterializedFrame, int) */ && (a_executeWithFrame_ instanceof Integer)) {
                int a_executeWithFrame__ = (int) a_executeWithFrame_;
                return doInt(frameValue, a_executeWithFrame__);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Both the frame and the child's value go to the slow path, since doInt needs
                // both.
                return executeAndSpecialize(frameValue, a_executeWithFrame_);
            }
        }

        /**
         * Same locking scheme as the other frame variants, with the MaterializedFrame passed
         * through to doInt.
         */
        private int executeAndSpecialize(MaterializedFrame frameValue, Object a_executeWithFrame_) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_ & ~0b1;
                if (a_executeWithFrame_ instanceof Integer) {
                    int a_executeWithFrame__ = (int) a_executeWithFrame_;
                    state_ = state = state | 0b10 /* add-active doInt(MaterializedFrame, int) */;
                    lock.unlock();
                    hasLock = false;
                    return doInt(frameValue, a_executeWithFrame__);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    // The child reported here is the nested ExecuteWithFrame4 node.
                    throw new UnsupportedSpecializationException(this, new Node[] {this.a_}, a_executeWithFrame_);
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_ & ~0b1;
            if (state == 0b0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        /**
         * Builds the node around another ExecuteWithFrame4 node.
         */
        public static ExecuteWithFrame4 create(ExecuteWithFrame4 a) {
            return new ExecuteWithFrame4NodeGen(a);
        }

    }

    /**
     * Has no child field and no state; every call to executeNoFrame throws a RuntimeException
     * whose message reports that doInt's signature does not match the expected one.
     */
    @GeneratedBy(ExecuteWithFrameError1.class)
    static final class ExecuteWithFrameError1NodeGen extends ExecuteWithFrameError1 {

        private ExecuteWithFrameError1NodeGen(ChildNoFrame a) {
        }

        /**
         * Throws on every call, so a node built by create never produces a value.
         */
        @Override
        Object executeNoFrame() {
            throw new RuntimeException("Truffle DSL compiler errors: [ERROR: Method signature (VirtualFrame, int) does not match to the expected signature: \n    Object doInt(Object a)]");
        }

        public static ExecuteWithFrameError1 create(ChildNoFrame a) {
            return new ExecuteWithFrameError1NodeGen(a);
        }

    }

    /**
     * Its executeFrame takes a MaterializedFrame and always throws; the message names the
     * MaterializedFrame form expected for doInt.
     */
    @GeneratedBy(ExecuteWithFrameError2.class)
    static final class ExecuteWithFrameError2NodeGen extends ExecuteWithFrameError2 {

        private ExecuteWithFrameError2NodeGen(ChildNoFrame a) {
        }

        /**
         * No branch can return normally; the frame argument is not read.
         */
        @Override
        Object executeFrame(MaterializedFrame frame) {
            throw new RuntimeException("Truffle DSL compiler errors: [ERROR: Method signature (VirtualFrame, int) does not match to the expected signature: \n    Object doInt([MaterializedFrame frame], Object a)]");
        }

        public static ExecuteWithFrameError2 create(ChildNoFrame a) {
            return new ExecuteWithFrameError2NodeGen(a);
        }

    }

    /**
     * Takes a VirtualFrame and likewise always throws, with a message naming the VirtualFrame form
     * expected for doInt.
     */
    @GeneratedBy(ExecuteWithFrameError3.class)
    static final class ExecuteWithFrameError3NodeGen extends ExecuteWithFrameError3 {

        private ExecuteWithFrameError3NodeGen(ChildNoFrame a) {
        }

        /**
         * No branch can return normally; the frame argument is not read.
         */
        @Override
        Object executeFrame(VirtualFrame frame) {
            throw new RuntimeException("Truffle DSL compiler errors: [ERROR: Method signature (MaterializedFrame, int) does not match to the expected signature: \n    Object doInt([VirtualFrame frame], Object a)]");
        }

        public static ExecuteWithFrameError3 create(ChildNoFrame a) {
            return new ExecuteWithFrameError3NodeGen(a);
        }

    }

    /**
     * Unlike the other Error classes this one runs normally: executeInt takes a MaterializedFrame
     * but never reads it, and doInt receives only the child's int.
     */
    @GeneratedBy(ExecuteWithFrameError5.class)
    static final class ExecuteWithFrameError5NodeGen extends ExecuteWithFrameError5 {

        @Child private ChildNoFrame a_;

        @CompilationFinal private int state_;

        private ExecuteWithFrameError5NodeGen(ChildNoFrame a) {
            state_ = 1;
            this.a_ = a;
        }

        /**
         * The frame parameter is not used; the child is evaluated without it and the usual state
         * check follows.
         */
        @Override
        int executeInt(MaterializedFrame frame) {
            int state = state_;
            Object aValue_ = this.a_.execute();
            if ((state & 0b10) != 0 /* is-active doInt(int) */ && aValue_ instanceof Integer) {
                int aValue__ = (int) aValue_;
                return this.doInt(aValue__);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(aValue_);
            }
        }

        @Override
        Object execute() {
            // Passes null as the frame; executeInt never reads that parameter, so the result
            // depends only on the child value, and the int is boxed on return.
            return executeInt(null);
        }

        /**
         * Same locking and state rules as the other classes.
         */
        private int executeAndSpecialize(Object aValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_ & ~0b1;
                if (aValue instanceof Integer) {
                    int aValue_ = (int) aValue;
                    state_ = state = state | 0b10 /* add-active doInt(int) */;
                    lock.unlock();
                    hasLock = false;
                    return this.doInt(aValue_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    throw new UnsupportedSpecializationException(this, new Node[] {this.a_}, aValue);
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            // Same cost rule as the other classes: 0b01 or 0 gives UNINITIALIZED, and any value
            // with 0b10 set gives MONOMORPHIC.
            int state = state_ & ~0b1;
            if (state == 0b0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        /**
         * Builds the node around a frame-less child.
         */
        public static ExecuteWithFrameError5 create(ChildNoFrame a) {
            return new ExecuteWithFrameError5NodeGen(a);
        }

    }
}
