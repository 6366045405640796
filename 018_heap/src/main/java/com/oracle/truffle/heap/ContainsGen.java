/*
 * Implements InteropLibrary execute and isExecutable for OQLSequenceGlobals.Contains receivers,
 * choosing one of three ways to run the call from the arguments. The three ways are a chain of
 * interop libraries cached per callable argument, a single uncached interop library, or a string
 * expression compiled once into a callback. Cached is built per exact receiver class. Its execute
 * tests bits of state_0_ on the fast path, and on a miss it deoptimizes into executeAndSpecialize,
 * which updates the fields and bits under the node lock. Uncached keeps no state and re-evaluates
 * the same guards, in the same order, on every call.
 */
package com.oracle.truffle.heap;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.memory.MemoryFence;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.heap.OQLSequenceGlobals.Contains.Execute;
import com.oracle.truffle.heap.interop.Args;

import java.util.concurrent.locks.Lock;

@GeneratedBy(OQLSequenceGlobals.Contains.class)
public final class ContainsGen {

    /**
     * Used only by the accepts assertions, which check that receivers do not also declare dynamic
     * dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    /**
     * Supplies both the per-argument cached libraries and the uncached library used by the
     * function paths.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    static {
        // Registers the exports for OQLSequenceGlobals.Contains when this class is initialized.
        LibraryExport.register(OQLSequenceGlobals.Contains.class, new InteropLibraryExports());
    }

    private ContainsGen() {
    }

    @GeneratedBy(OQLSequenceGlobals.Contains.class)
    public static class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, OQLSequenceGlobals.Contains.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof OQLSequenceGlobals.Contains;
            // Unlike a shared singleton, each instance captures the receiver's concrete class for
            // exact-type checks.
            InteropLibrary uncached = new InteropLibraryExports.Uncached(receiver);
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof OQLSequenceGlobals.Contains;
            return new InteropLibraryExports.Cached(receiver);
        }

        @GeneratedBy(OQLSequenceGlobals.Contains.class)
        public static class Cached extends InteropLibrary {

            /**
             * Captured once at construction; accepts then admits only receivers of exactly this
             * class, so subclasses get their own instance.
             */
            private final Class<? extends OQLSequenceGlobals.Contains> receiverClass_;
            /**
             * Bit 1 marks the per-argument library chain, bit 2 the uncached-library path and bit
             * 4 the compiled-expression path. It is volatile because execute reads it without the
             * lock while executeAndSpecialize writes it under the lock.
             */
            @CompilerDirectives.CompilationFinal
            private volatile int state_0_;
            /**
             * Bit 1 is set once the uncached-library path takes over. From then on, no new chain
             * entries are created.
             */
            @CompilerDirectives.CompilationFinal
            private volatile int exclude_;
            /**
             * Head of a linked chain of entries, newest first, holding at most three entries.
             */
            @Node.Child
            private InteropLibraryExports.Cached.ExecuteWithFunction0Data executeWithFunction0_cache;
            /**
             * The callback compiled from the first string argument seen, together with the library
             * adopted to call it.
             */
            @CompilerDirectives.CompilationFinal
            private TruffleObject executeWithExpression_callback_;
            @Node.Child
            private InteropLibrary executeWithExpression_call_;

            protected Cached(Object receiver) {
                OQLSequenceGlobals.Contains castReceiver = (OQLSequenceGlobals.Contains) receiver;
                this.receiverClass_ = castReceiver.getClass();
            }

            public boolean accepts(Object receiver) {
                assert receiver.getClass() != this.receiverClass_ || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // isExact is a strict class-equality test, so instanceof-style subclass matching
                // does not apply here.
                return CompilerDirectives.isExact(receiver, this.receiverClass_);
            }

            @ExplodeLoop
            public Object execute(Object arg0Value_, Object... arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert this.accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert this.assertAdopted();
                // castExact lets the compiler assume the precise receiver class on this path.
                OQLSequenceGlobals.Contains arg0Value = (OQLSequenceGlobals.Contains) CompilerDirectives.castExact(arg0Value_, this.receiverClass_);
                int state_0 = this.state_0_;
                InteropLibraryExports.Cached.ExecuteWithFunction0Data s0_;
                if (state_0 != 0) {
                    if ((state_0 & 1) != 0) {
                        findCached:
                        {
                            // Uses the first entry whose library accepts the call argument and for
                            // which Execute.isExecutable also holds. Entries are tried newest
                            // first.
                            for (s0_ = this.executeWithFunction0_cache; s0_ != null; s0_ = s0_.next_) {
                                if (s0_.call_.accepts(Execute.callArg(arg1Value)) && Execute.isExecutable(s0_.call_, arg1Value)) {
                                    break findCached;
                                }
                            }

                            // Reached only when no entry matched, so the later bits get their
                            // turn.
                            s0_ = null;
                        }

                        if (s0_ != null) {
                            return Execute.executeWithFunction(arg0Value, arg1Value, s0_.call_);
                        }
                    }

                    if ((state_0 & 2) != 0) {
                        // Makes this node the encapsulating node while the uncached library runs,
                        // so that library calls are attributed to this location; finally restores
                        // the previous node.
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);

                        try {
                            InteropLibrary executeWithFunction1_call__ = INTEROP_LIBRARY_.getUncached();
                            if (Execute.isExecutable(executeWithFunction1_call__, arg1Value)) {
                                // Once the guard passes with the uncached library, the actual call
                                // runs behind a TruffleBoundary.
                                return this.executeWithFunction1Boundary(state_0, arg0Value, arg1Value);
                            }
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }

                    if ((state_0 & 4) != 0) {
                        // The stored library was created for this exact callback, so it must still
                        // accept it.
                        assert this.executeWithExpression_call_.accepts(this.executeWithExpression_callback_);

                        // This path checks only that Args.tryUnwrapString finds a string at index
                        // 1; the callback compiled earlier is then reused.
                        if (Args.tryUnwrapString(arg1Value, 1) != null) {
                            return Execute.executeWithExpression(arg0Value, arg1Value, this.executeWithExpression_callback_, this.executeWithExpression_call_);
                        }
                    }
                }

                // Compiled code was built for the current state bits, so it is invalidated before
                // the specializing slow path changes them.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.executeAndSpecialize(arg0Value, arg1Value);
            }

            @CompilerDirectives.TruffleBoundary
            private Object executeWithFunction1Boundary(int state_0, OQLSequenceGlobals.Contains arg0Value, Object[] arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                InteropLibrary executeWithFunction1_call__ = INTEROP_LIBRARY_.getUncached();
                return Execute.executeWithFunction(arg0Value, arg1Value, executeWithFunction1_call__);
            }

            /**
             * Runs under the node lock so concurrent callers do not build duplicate chain entries
             * or corrupt the state bits. The lock is released before any call into Execute.
             */
            private Object executeAndSpecialize(OQLSequenceGlobals.Contains arg0Value, Object[] arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                Lock lock = this.getLock();
                boolean hasLock = true;
                lock.lock();

                try {
                    int state_0 = this.state_0_;
                    int exclude = this.exclude_;
                    InteropLibraryExports.Cached.ExecuteWithFunction0Data s0_;
                    if (exclude == 0) {
                        int count0_ = 0;
                        s0_ = this.executeWithFunction0_cache;
                        if ((state_0 & 1) != 0) {
                            // Counts the entries that do not match. With three non-matching
                            // entries, count0_ reaches 3 and no fourth entry is added.
                            while (s0_ != null && (!s0_.call_.accepts(Execute.callArg(arg1Value)) || !Execute.isExecutable(s0_.call_, arg1Value))) {
                                s0_ = s0_.next_;
                                ++count0_;
                            }
                        }

                        if (s0_ == null) {
                            InteropLibrary call__ = (InteropLibrary) this.insert(INTEROP_LIBRARY_.create(Execute.callArg(arg1Value)));
                            // A new entry is added only while the chain holds fewer than three
                            // entries and the new library makes the argument executable.
                            if (Execute.isExecutable(call__, arg1Value) && count0_ < 3) {
                                // The new entry takes the current head as next_, so it is
                                // prepended.
                                s0_ = (InteropLibraryExports.Cached.ExecuteWithFunction0Data) this.insert(new InteropLibraryExports.Cached.ExecuteWithFunction0Data(this.executeWithFunction0_cache));
                                s0_.call_ = s0_.insertAccessor(call__);
                                // Ensures that call_ is fully set before the entry becomes visible
                                // to execute, which walks the chain without locking.
                                MemoryFence.storeStore();
                                this.executeWithFunction0_cache = s0_;
                                state_0 = state_0 | 1;
                                this.state_0_ = state_0;
                            }
                        }

                        if (s0_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return Execute.executeWithFunction(arg0Value, arg1Value, s0_.call_);
                        }
                    }

                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);

                    try {
                        InteropLibrary executeWithFunction1_call__ = INTEROP_LIBRARY_.getUncached();
                        if (Execute.isExecutable(executeWithFunction1_call__, arg1Value)) {
                            // Switching to the uncached library excludes the chain for good. The
                            // chain is dropped and bit 1 is replaced by bit 2. For example, state
                            // 1 becomes (1 & -2) | 2 = 2.
                            this.exclude_ = exclude | 1;
                            this.executeWithFunction0_cache = null;
                            state_0 &= -2;
                            state_0 = state_0 | 2;
                            this.state_0_ = state_0;
                            lock.unlock();
                            hasLock = false;
                            return Execute.executeWithFunction(arg0Value, arg1Value, executeWithFunction1_call__);
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }

                    // When no function path applies and no string is found at index 1, no
                    // specialization fits the arguments.
                    if (Args.tryUnwrapString(arg1Value, 1) == null) {
                        throw new UnsupportedSpecializationException(this, new Node[]{null, null}, new Object[]{arg0Value, arg1Value});
                    } else {
                        // Compiled once; the callback and its adopted library stay in fields for
                        // the fast path while bit 4 is set.
                        this.executeWithExpression_callback_ = Execute.compileString(Execute.tryAsStringExpression(arg1Value));
                        this.executeWithExpression_call_ = (InteropLibrary) this.insert(INTEROP_LIBRARY_.create(this.executeWithExpression_callback_));
                        state_0 |= 4;
                        this.state_0_ = state_0;
                        lock.unlock();
                        hasLock = false;
                        return Execute.executeWithExpression(arg0Value, arg1Value, this.executeWithExpression_callback_, this.executeWithExpression_call_);
                    }
                } finally {
                    // Still held only if something threw before an explicit unlock, such as
                    // library creation, compilation or the unsupported-specialization error.
                    if (hasLock) {
                        lock.unlock();
                    }

                }
            }

            /**
             * Derives cost from the active bits. With no bits set, the node is uninitialized. With
             * exactly one bit set, the test state & (state - 1) gives zero (for example 4 & 3 =
             * 0), and the node is monomorphic unless the chain has two or more entries. With
             * several bits set, for example 6 & 5 = 4, the node is polymorphic.
             */
            public NodeCost getCost() {
                int state_0 = this.state_0_;
                InteropLibraryExports.Cached.ExecuteWithFunction0Data s0_;
                if (state_0 == 0) {
                    return NodeCost.UNINITIALIZED;
                } else if ((state_0 & state_0 - 1) == 0) {
                    s0_ = this.executeWithFunction0_cache;
                    return s0_ == null || s0_.next_ == null ? NodeCost.MONOMORPHIC : NodeCost.POLYMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }

            public boolean isExecutable(Object receiver) {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert this.assertAdopted();
                return OQLSequenceGlobals.Contains.isExecutable((OQLSequenceGlobals.Contains) CompilerDirectives.castExact(receiver, this.receiverClass_));
            }

            @GeneratedBy(OQLSequenceGlobals.Contains.class)
            private static final class ExecuteWithFunction0Data extends Node {

                @Node.Child
                InteropLibraryExports.Cached.ExecuteWithFunction0Data next_;
                @Node.Child
                InteropLibrary call_;

                ExecuteWithFunction0Data(InteropLibraryExports.Cached.ExecuteWithFunction0Data next_) {
                    this.next_ = next_;
                }

                public NodeCost getCost() {
                    // Entries report no cost of their own; the enclosing node's getCost accounts
                    // for the chain.
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Node.insert is protected, so Cached adopts call_ under this entry through
                    // this method.
                    return this.insert(node);
                }
            }
        }

        @GeneratedBy(OQLSequenceGlobals.Contains.class)
        public static class Uncached extends InteropLibrary {

            /**
             * Also used for exact-class matching, as in the cached variant.
             */
            private final Class<? extends OQLSequenceGlobals.Contains> receiverClass_;

            protected Uncached(Object receiver) {
                OQLSequenceGlobals.Contains castReceiver = (OQLSequenceGlobals.Contains) receiver;
                this.receiverClass_ = castReceiver.getClass();
            }

            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert receiver.getClass() != this.receiverClass_ || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return CompilerDirectives.isExact(receiver, this.receiverClass_);
            }

            /**
             * Not adoptable, so it can be used from any context without being inserted into a
             * tree.
             */
            public final boolean isAdoptable() {
                return false;
            }

            public final NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            public Object execute(Object arg0Value_, Object... arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert this.accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                OQLSequenceGlobals.Contains arg0Value = (OQLSequenceGlobals.Contains) arg0Value_;
                // Same guard order as the cached path: the callable argument first, then a string
                // at index 1. The uncached library for the call argument is looked up again for
                // the call itself.
                if (Execute.isExecutable(INTEROP_LIBRARY_.getUncached(Execute.callArg(arg1Value)), arg1Value)) {
                    return Execute.executeWithFunction(arg0Value, arg1Value, INTEROP_LIBRARY_.getUncached(Execute.callArg(arg1Value)));
                } else if (Args.tryUnwrapString(arg1Value, 1) != null) {
                    // Uses Execute.getUncached() as the callback instead of compiling the string
                    // on each call.
                    return Execute.executeWithExpression(arg0Value, arg1Value, Execute.getUncached(), INTEROP_LIBRARY_.getUncached(Execute.getUncached()));
                } else {
                    // Neither the callable guard nor the string check matched the arguments.
                    throw new UnsupportedSpecializationException(this, new Node[]{null, null}, new Object[]{arg0Value, arg1Value});
                }
            }

            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver) {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return OQLSequenceGlobals.Contains.isExecutable((OQLSequenceGlobals.Contains) receiver);
            }
        }
    }
}
