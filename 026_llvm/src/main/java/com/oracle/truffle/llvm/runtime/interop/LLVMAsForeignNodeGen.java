/*
 * Holds three specializing nodes that route a value through the foreign-object library.
 * LLVMAsForeignNodeGen accepts only values the library reports as foreign and otherwise throws
 * UnsupportedSpecializationException. The nested strict and optional variants instead send
 * non-foreign values to doFail or doNonForeign. Each node keeps a volatile bit set, in which bit
 * 0b1 marks a node prepared ahead of time and higher bits mark the library instance and the active
 * paths. Both execute overloads share one fast path that checks these bits. On a miss it
 * deoptimizes and calls executeAndSpecialize, which adds bits under the node lock. The strict
 * variant also has a shared uncached instance that dispatches through the uncached library.
 */
package com.oracle.truffle.llvm.runtime.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMAsForeignLibrary;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMAsForeignNode.class)
public final class LLVMAsForeignNodeGen extends LLVMAsForeignNode implements GenerateAOT.Provider {

    /**
     * Resolved once for the class. Every node creates its dispatched library instances from this
     * factory, and the strict uncached node takes its uncached library from it.
     */
    private final static LibraryFactory<LLVMAsForeignLibrary> FOREIGN_LIBRARY = LibraryFactory.resolve(LLVMAsForeignLibrary.class);

    @Child private LLVMExpressionNode child;
    /**
     * Bit 0b1 marks a prepared node and bit 0b10 marks doForeign as active. getCost reads only the
     * latter.
     */
    @CompilerDirectives.CompilationFinal private volatile int state;
    @Child private LLVMAsForeignLibrary foreigns;

    private LLVMAsForeignNodeGen(LLVMExpressionNode child) {
        this.child = child;
    }

    @Override
    public Object execute(LLVMManagedPointer arg0) {
        int state = this.state;
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return executeAndSpecialize(arg0);
        }
        // Whether the value is foreign is checked on every call rather than stored in state. A
        // later value that is not foreign falls through to respecialization, which then throws.
        if ((state & 0b10) != 0 /* is-active doForeign(Object, LLVMAsForeignLibrary) */ && foreigns.isForeign(arg0)) {
            return doForeign(arg0, foreigns);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0);
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        int state = this.state;
        // state is read before the child runs. The child's value is then dispatched exactly like
        // the argument of the LLVMManagedPointer overload.
        Object child = this.child.executeGeneric(frameValue);
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return executeAndSpecialize(child);
        }
        if ((state & 0b10) != 0 /* is-active doForeign(Object, LLVMAsForeignLibrary) */ && foreigns.isForeign(child)) {
            return doForeign(child, foreigns);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(child);
    }

    private Object executeAndSpecialize(Object arg0) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            // drop the AOT-prepared state before specializing
            if ((this.state & 0b1) != 0) {
                this.state = 0;
                // The prepared library is cleared along with the bits, so the instance inserted
                // below replaces it.
                this.foreigns = null;
            }
            int state = this.state;
            {
                // The library is created with a cached dispatch limit of 3 and is inserted into
                // this node before the guard is checked.
                LLVMAsForeignLibrary foreigns_ = super.insert(FOREIGN_LIBRARY.createDispatched(3));
                if (!foreigns_.isForeign(arg0)) {
                    // A non-foreign value matches no specialization. The finally block releases
                    // the lock as the exception leaves, and no state bit is added.
                    throw new UnsupportedSpecializationException(this, new Node[] {this.child}, arg0);
                }
                this.foreigns = super.insert(foreigns_);
                this.state = (state) | 0b10 /* add-active doForeign(Object, LLVMAsForeignLibrary) */;
                // Unlocking before doForeign keeps the specialization call outside the lock.
                // hasLock stops the finally block from releasing it again.
                lock.unlock();
                hasLock = false;
                return doForeign(arg0, foreigns_);
            }
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = this.state & 0b10;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            if ((state & (state - 1)) == 0/*is-single-active  */) {
            return NodeCost.MONOMORPHIC;}
        }
        return NodeCost.POLYMORPHIC;
    }
    /**
     * Sets the prepared bit together with the doForeign bit, so compiled code of a prepared node
     * takes doForeign whenever the prepared library reports the value as foreign.
     */
    private static final int AOT_PREPARED = 0b11;

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state = this.state;
        if ((state & 0b1) != 0) {
            return;
        }
        // The library is prepared recursively when it supports preparation, so the subtree is
        // ready before the prepared bits are set.
        this.foreigns = super.insert(FOREIGN_LIBRARY.createDispatched(3));
        if (this.foreigns instanceof GenerateAOT.Provider) {
            assert NodeUtil.assertRecursion(this.foreigns, 1);
            ((GenerateAOT.Provider) this.foreigns).prepareForAOT(language, root);
        }
        this.state = state | AOT_PREPARED;
    }

    public static LLVMAsForeignNode create(LLVMExpressionNode child) {
        return new LLVMAsForeignNodeGen(child);
    }

    @GeneratedBy(StrictAsForeignNode.class)
    static final class StrictAsForeignNodeGen extends StrictAsForeignNode implements GenerateAOT.Provider {

        /**
         * A single shared instance. It cannot be adopted, so one object serves every caller.
         */
        private final static Uncached UNCACHED = new Uncached();
        @Child private LLVMExpressionNode child;
        /**
         * Bits are 0b1 prepared, 0b10 doForeign active, 0b100 library instance created, and 0b1000
         * doFail active. getCost masks 0b1010, the two path bits.
         */
        @CompilerDirectives.CompilationFinal private volatile int state;
        @Child private LLVMAsForeignLibrary foreigns;
        private StrictAsForeignNodeGen(LLVMExpressionNode child) {
            this.child = child;
        }
        /**
         * Returns false only when doForeign is inactive and either no library exists yet or the
         * library reports arg0 as foreign. Every other combination lets the doFail branch run.
         */
        private boolean fallbackGuard_(int state, Object arg0) {
            if ((state & 0b10) == 0 && ((state & 0b100) == 0 || foreigns.isForeign(arg0))) {
                return false;
            }
            return true;
        }

        @Override
        public Object execute(LLVMManagedPointer arg0) {
            int state = this.state;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(arg0);
            }
            // Both paths may be active at once. doForeign is tried first, and doFail runs only
            // when its guard admits the value; otherwise the node respecializes.
            if ((state & 0b1010) != 0 /* is-active doForeign(Object, LLVMAsForeignLibrary),doFail(Object) */) {
                if ((state & 0b10) != 0 /* is-active doForeign(Object, LLVMAsForeignLibrary) */ && foreigns.isForeign(arg0)) {
                    return doForeign(arg0, foreigns);
                }
                if ((state & 0b1000) != 0 /* is-active doFail(Object) */ && fallbackGuard_(state, arg0)) {
                    return doFail(arg0);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0);
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            int state = this.state;
            Object arg0_ = this.child.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(arg0_);
            }
            if ((state & 0b1010) != 0 /* is-active doForeign(Object, LLVMAsForeignLibrary),doFail(Object) */) {
                if ((state & 0b10) != 0 /* is-active doForeign(Object, LLVMAsForeignLibrary) */ && foreigns.isForeign(arg0_)) {
                    return doForeign(arg0_, foreigns);
                }
                if ((state & 0b1000) != 0 /* is-active doFail(Object) */ && fallbackGuard_(state, arg0_)) {
                    return doFail(arg0_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0_);
        }

        private Object executeAndSpecialize(Object arg0) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // drop the AOT-prepared state before specializing
                if ((this.state & 0b1) != 0) {
                    this.state = 0;
                    this.foreigns = null;
                }
                int state = this.state;
                {
                    // The library bit is folded into the local state with |=, so the writes below
                    // that add a path bit keep it set.
                    if ((state & 0b0100) == 0 /* foreigns library not created yet */) {
                        this.foreigns = super.insert(FOREIGN_LIBRARY.createDispatched(3));
                        this.state = state |= 0b0100 /* foreigns library created */;
                    }
                    // The first value decides which path bit is added. A later value of the other
                    // kind misses in execute and returns here to add the second bit, which makes
                    // getCost report polymorphic.
                    if (this.foreigns.isForeign(arg0)) {
                        this.foreigns = super.insert(FOREIGN_LIBRARY.createDispatched(3));
                        this.state = (state) | 0b10 /* add-active doForeign(Object, LLVMAsForeignLibrary) */;
                        lock.unlock();
                        hasLock = false;
                        return doForeign(arg0, this.foreigns);
                    } else {
                        this.state = (state) | 0b1000 /* add-active doFail(Object) */;
                        lock.unlock();
                        hasLock = false;
                        return doFail(arg0);
                    }
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = this.state & 0b1010;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 1)) == 0/*is-single-active  */) {
                return NodeCost.MONOMORPHIC;}
            }
            return NodeCost.POLYMORPHIC;
        }
        /**
         * The prepared mask sets both path bits and the library bit. With 0b1111, a foreign value
         * takes doForeign, and any other value passes fallbackGuard_ because bit 0b10 is set, so
         * it takes doFail without deoptimizing.
         */
        private static final int AOT_PREPARED = 0b1111;

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state;
            if ((state & 0b1) != 0) {
                return;
            }
            this.foreigns = super.insert(FOREIGN_LIBRARY.createDispatched(3));
            if (this.foreigns instanceof GenerateAOT.Provider) {
                assert NodeUtil.assertRecursion(this.foreigns, 1);
                ((GenerateAOT.Provider) this.foreigns).prepareForAOT(language, root);
            }
            this.state = state | AOT_PREPARED;
        }

        public static StrictAsForeignNode create(LLVMExpressionNode child) {
            return new StrictAsForeignNodeGen(child);
        }
        public static StrictAsForeignNode getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(StrictAsForeignNode.class)
        private static final class Uncached extends StrictAsForeignNode {

            /**
             * Each call goes straight to the uncached library, with no state, lock or
             * specialization. TruffleBoundary keeps this body out of compiled code.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(LLVMManagedPointer arg0) {
                if (FOREIGN_LIBRARY.getUncached().isForeign(arg0)) {
                    return doForeign(arg0, FOREIGN_LIBRARY.getUncached());
                }
                return doFail(arg0);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // The uncached instance has no child node, so frame-based execution is rejected.
                throw CompilerDirectives.shouldNotReachHere("This execute method cannot be used for uncached node versions as it requires child nodes to be present. " +
                                "Use an execute method that takes all arguments as parameters.");
            }
            @Override
            public final boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reported as megamorphic because every call takes the generic uncached path.
                return NodeCost.MEGAMORPHIC;
            }
        }
    }
    @GeneratedBy(OptionalAsForeignNode.class)
    static final class OptionalAsForeignNodeGen extends OptionalAsForeignNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode child;
        /**
         * Same bit layout as the strict node, except that bit 0b1000 marks doNonForeign rather
         * than doFail.
         */
        @CompilerDirectives.CompilationFinal private volatile int state;
        @Child private LLVMAsForeignLibrary foreigns;
        private OptionalAsForeignNodeGen(LLVMExpressionNode child) {
            this.child = child;
        }
        /**
         * Returns false only when doForeign is inactive and either no library exists yet or the
         * library reports arg0 as foreign. Otherwise the doNonForeign branch may run.
         */
        private boolean fallbackGuard_(int state, Object arg0) {
            if ((state & 0b10) == 0 && ((state & 0b100) == 0 || foreigns.isForeign(arg0))) {
                return false;
            }
            return true;
        }

        @Override
        public Object execute(LLVMManagedPointer arg0) {
            int state = this.state;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(arg0);
            }
            // Same dispatch order as the strict node: doForeign first, then doNonForeign if its
            // guard admits the value, and otherwise respecialization.
            if ((state & 0b1010) != 0 /* is-active doForeign(Object, LLVMAsForeignLibrary),doNonForeign(Object) */) {
                if ((state & 0b10) != 0 /* is-active doForeign(Object, LLVMAsForeignLibrary) */ && foreigns.isForeign(arg0)) {
                    return doForeign(arg0, foreigns);
                }
                if ((state & 0b1000) != 0 /* is-active doNonForeign(Object) */ && fallbackGuard_(state, arg0)) {
                    return doNonForeign(arg0);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0);
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            int state = this.state;
            Object arg0_ = this.child.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(arg0_);
            }
            if ((state & 0b1010) != 0 /* is-active doForeign(Object, LLVMAsForeignLibrary),doNonForeign(Object) */) {
                if ((state & 0b10) != 0 /* is-active doForeign(Object, LLVMAsForeignLibrary) */ && foreigns.isForeign(arg0_)) {
                    return doForeign(arg0_, foreigns);
                }
                if ((state & 0b1000) != 0 /* is-active doNonForeign(Object) */ && fallbackGuard_(state, arg0_)) {
                    return doNonForeign(arg0_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0_);
        }

        private Object executeAndSpecialize(Object arg0) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // drop the AOT-prepared state before specializing
                if ((this.state & 0b1) != 0) {
                    this.state = 0;
                    this.foreigns = null;
                }
                int state = this.state;
                {
                    if ((state & 0b0100) == 0 /* foreigns library not created yet */) {
                        this.foreigns = super.insert(FOREIGN_LIBRARY.createDispatched(3));
                        // The compound assignment keeps the library bit in the local state for the
                        // path-bit writes that follow.
                        this.state = state |= 0b0100 /* foreigns library created */;
                    }
                    // As in the strict node, the first value picks the path bit, and a value of
                    // the other kind later adds the second.
                    if (this.foreigns.isForeign(arg0)) {
                        this.foreigns = super.insert(FOREIGN_LIBRARY.createDispatched(3));
                        this.state = (state) | 0b10 /* add-active doForeign(Object, LLVMAsForeignLibrary) */;
                        lock.unlock();
                        hasLock = false;
                        return doForeign(arg0, this.foreigns);
                    } else {
                        this.state = (state) | 0b1000 /* add-active doNonForeign(Object) */;
                        lock.unlock();
                        hasLock = false;
                        return doNonForeign(arg0);
                    }
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = this.state & 0b1010;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 1)) == 0/*is-single-active  */) {
                return NodeCost.MONOMORPHIC;}
            }
            return NodeCost.POLYMORPHIC;
        }
        /**
         * As with the strict node, the prepared mask activates both paths and the library, so
         * prepared compiled code needs no deoptimization for either kind of value.
         */
        private static final int AOT_PREPARED = 0b1111;

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state;
            if ((state & 0b1) != 0) {
                return;
            }
            // The library is prepared recursively when it supports preparation, before the
            // prepared bits are set.
            this.foreigns = super.insert(FOREIGN_LIBRARY.createDispatched(3));
            if (this.foreigns instanceof GenerateAOT.Provider) {
                assert NodeUtil.assertRecursion(this.foreigns, 1);
                ((GenerateAOT.Provider) this.foreigns).prepareForAOT(language, root);
            }
            this.state = state | AOT_PREPARED;
        }

        public static OptionalAsForeignNode create(LLVMExpressionNode child) {
            return new OptionalAsForeignNodeGen(child);
        }
    }
}
