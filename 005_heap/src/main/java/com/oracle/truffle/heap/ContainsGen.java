/*
 * Registers an InteropLibrary export for OQLSequenceGlobals.Contains receivers when the class
 * loads, and supplies two library implementations. The Cached node specializes execute as calls
 * arrive. It keeps up to three paths active at once, marked by bits in state_0_: a short list of
 * libraries cached per callee, one path that uses the uncached InteropLibrary, and a compiled
 * string expression with its own library. When no active path fits, execute falls back to
 * executeAndSpecialize, which picks a path, records it and runs it. Uncached keeps no state and
 * makes the same choice again on every call.
 */
package com.oracle.truffle.heap;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.heap.interop.Args;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

@GeneratedBy(value = OQLSequenceGlobals.Contains.class)
final class ContainsGen {

    /**
     * Used here only inside the accepts assertions, to check that a Contains receiver names no
     * dynamic dispatch target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    /**
     * Source of callee libraries: create(value) gives a library bound to one value that must be
     * adopted with insert, while getUncached() gives an uncached one.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    static {
        // After this runs, library lookups for a Contains receiver obtain Cached or Uncached
        // instances from InteropLibraryExports.
        LibraryExport.register(OQLSequenceGlobals.Contains.class, new InteropLibraryExports());
    }

    private ContainsGen() {
    }

    @GeneratedBy(value = OQLSequenceGlobals.Contains.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, OQLSequenceGlobals.Contains.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof OQLSequenceGlobals.Contains;
            // Each call builds a new Uncached instance rather than sharing one.
            InteropLibrary uncached = (new Uncached());
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof OQLSequenceGlobals.Contains;
            // Each cached library gets its own Cached node, because the node holds its own
            // specialization state and cached children.
            return (new Cached());
        }

        @GeneratedBy(value = OQLSequenceGlobals.Contains.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Gives volatile reads and compare-and-set on executeWithFunction0_cache, so that two
             * threads specializing at once cannot silently drop each other's list entry.
             */
            static final InlineSupport.ReferenceField<ExecuteWithFunction0Data> EXECUTE_WITH_FUNCTION0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "executeWithFunction0_cache", ExecuteWithFunction0Data.class);
    
            /**
             * Head of the linked list of per-callee entries, newest first; executeAndSpecialize
             * stops adding once the list holds three entries and sets it to null when the uncached
             * path takes over.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private ExecuteWithFunction0Data executeWithFunction0_cache;
            /**
             * Compiled expression callback, written once in executeAndSpecialize before bit 0b100
             * is set, and read in execute only while that bit is set.
             */
            @CompilerDirectives.CompilationFinal private TruffleObject executeWithExpression_callback_;
            /**
             * Library adopted for executeWithExpression_callback_, created alongside it.
             */
            @Node.Child private InteropLibrary executeWithExpression_call_;
            /**
             * Bits of active specializations: 0b1 is the cached callee list, 0b10 the uncached
             * callee library, and 0b100 the expression path; 0 means no call has specialized yet.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            protected Cached() {
            }

            @SuppressWarnings("unused")
            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof OQLSequenceGlobals.Contains) || (DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null) : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return (receiver_ instanceof OQLSequenceGlobals.Contains);
            }

            @SuppressWarnings("unused")
            @Override
            @ExplodeLoop
            public Object execute(Object receiver_, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                OQLSequenceGlobals.Contains receiver = (OQLSequenceGlobals.Contains) receiver_;
                // Reading the state once means every branch below tests the same snapshot.
                int state_0 = state_0_;
                if (state_0 != 0 /* is-active */) {
                    ExecuteWithFunction0Data s0_;
                    // The first entry whose library accepts the callee from callArg(arguments),
                    // and reports it executable, handles the call.
                    if (((state_0 & 0b1)) != 0 /* is-active executeWithFunction(Contains, Object[], InteropLibrary) */) {
                        s0_ = executeWithFunction0_cache;
                        while (s0_ != null) {
                            if (s0_.call_.accepts(OQLSequenceGlobals.Contains.Execute.callArg(arguments))) {
                                if (OQLSequenceGlobals.Contains.Execute.isExecutable(s0_.call_, arguments)) {
                                    return OQLSequenceGlobals.Contains.Execute.executeWithFunction(receiver, arguments, s0_.call_);
                                }
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    // The current node is installed as the encapsulating node while the uncached
                    // library runs, and the previous value is restored in finally even on
                    // exceptions.
                    if ((state_0 & 0b10) != 0 /* is-active executeWithFunction(Contains, Object[], uncached InteropLibrary) */) {
                        {
                            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                            Node prev_ = encapsulating_.set(this);
                            try {
                                InteropLibrary call__ = (INTEROP_LIBRARY_.getUncached());
                                if (OQLSequenceGlobals.Contains.Execute.isExecutable(call__, arguments)) {
                                    // The isExecutable check only decides whether this path
                                    // applies; the boundary method fetches the uncached library
                                    // again and performs the actual call.
                                    return execute_ExecuteWithFunction1Boundary(state_0, receiver, arguments);
                                }
                            } finally {
                                encapsulating_.set(prev_);
                            }
                        }
                    }
                    // The stored callback is used only if both fields are set, its library accepts
                    // it, and argument 1 unwraps to a String.
                    if ((state_0 & 0b100) != 0 /* is-active executeWithExpression(Contains, Object[], String, InteropLibrary) */) {
                        TruffleObject callback__ = this.executeWithExpression_callback_;
                        if (callback__ != null) {
                            InteropLibrary call__1 = this.executeWithExpression_call_;
                            if (call__1 != null) {
                                if (call__1.accepts(callback__)) {
                                    String expression__ = Args.tryUnwrapString(arguments, 1);
                                    if (expression__ != null) {
                                        return OQLSequenceGlobals.Contains.Execute.executeWithExpression(receiver, arguments, callback__, call__1);
                                    }
                                }
                            }
                        }
                    }
                }
                // Nothing active matched, so compiled code built on the current state is
                // invalidated before state_0_ and the cached fields are changed.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiver, arguments);
            }

            @CompilerDirectives.TruffleBoundary
            private Object execute_ExecuteWithFunction1Boundary(int state_0, final OQLSequenceGlobals.Contains receiver, final Object[] arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                InteropLibrary call__ = (INTEROP_LIBRARY_.getUncached());
                return OQLSequenceGlobals.Contains.Execute.executeWithFunction(receiver, arguments, call__);
            }

            @Override
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                OQLSequenceGlobals.Contains receiver = (OQLSequenceGlobals.Contains) receiver_;
                // The answer depends only on the receiver, not on which paths have specialized.
                return OQLSequenceGlobals.Contains.isExecutable(receiver);
            }
        
            /**
             * Tries the paths in a fixed order: the cached callee list (skipped once bit 0b10 is
             * set), then the uncached library, then the expression. It records the path that
             * succeeds in state_0_, and throws UnsupportedSpecializationException when the callee
             * is not executable and argument 1 is not a String.
             */
            private Object executeAndSpecialize(OQLSequenceGlobals.Contains receiver, Object[] arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                int state_0 = state_0_;
                if ((state_0 & 0b10) == 0 /* is-not-active executeWithFunction(Contains, Object[], uncached InteropLibrary) */) {
                    // The loop repeats only when the compare-and-set below loses a race, so that
                    // it rescans the list that was actually published.
                    while (true) {
                        int executeWithFunction0_executionCount = 0;
                        ExecuteWithFunction0Data s0_ = EXECUTE_WITH_FUNCTION0_CACHE_UPDATER.getVolatile(this);
                        ExecuteWithFunction0Data s0_original_ = s0_;
                        // When no entry matches, the count ends equal to the list length.
                        while (s0_ != null && (!s0_.call_.accepts(OQLSequenceGlobals.Contains.Execute.callArg(arguments)) || !OQLSequenceGlobals.Contains.Execute.isExecutable(s0_.call_, arguments))) {
                            s0_ = s0_.next_;
                            executeWithFunction0_executionCount++;
                        }
                        if (s0_ == null) {
                            InteropLibrary call__shared = this.insert((INTEROP_LIBRARY_.create(OQLSequenceGlobals.Contains.Execute.callArg(arguments))));
                            if (OQLSequenceGlobals.Contains.Execute.isExecutable(call__shared, arguments)) {
                                // For example, with three entries already cached the count is 3,
                                // so nothing is added; s0_ stays null and control moves on to the
                                // uncached path, which then replaces the list.
                                if (executeWithFunction0_executionCount < 3) {
                                    s0_ = this.insert(new ExecuteWithFunction0Data(s0_original_));
                                    // The entry is built with the old head as its next_, so a
                                    // successful compare-and-set prepends it.
                                    Objects.requireNonNull(s0_.insert((call__shared)), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s0_.call_ = call__shared;
                                    // the cache list was changed concurrently: retry with the new list
                                    if (!EXECUTE_WITH_FUNCTION0_CACHE_UPDATER.compareAndSet(this, s0_original_, s0_)) {
                                        continue;
                                    }
                                    // The bit is set only after the new entry is published.
                                    state_0 = state_0 | 0b1 /* add-active executeWithFunction(Contains, Object[], InteropLibrary) */;
                                    state_0_ = state_0;
                                }
                            }
                        }
                        // Non-null here means either an existing matching entry or the one just
                        // added.
                        if (s0_ != null) {
                            return OQLSequenceGlobals.Contains.Execute.executeWithFunction(receiver, arguments, s0_.call_);
                        }
                        // Reached when the callee is not executable through a fresh cached
                        // library, or when the list is full.
                        break;
                    }
                }
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary call__ = (INTEROP_LIBRARY_.getUncached());
                    if (OQLSequenceGlobals.Contains.Execute.isExecutable(call__, arguments)) {
                        // Switching to the generic path clears the list and bit 0b1 and sets 0b10;
                        // for example, state 0b101 becomes 0b100 and then 0b110.
                        this.executeWithFunction0_cache = null;
                        state_0 = state_0 & 0xfffffffe /* remove-active executeWithFunction(Contains, Object[], InteropLibrary) */;
                        state_0 = state_0 | 0b10 /* add-active executeWithFunction(Contains, Object[], uncached InteropLibrary) */;
                        state_0_ = state_0;
                        return OQLSequenceGlobals.Contains.Execute.executeWithFunction(receiver, arguments, call__);
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
                // Reached only when the callee cannot be executed through the uncached library.
                String expression__ = Args.tryUnwrapString(arguments, 1);
                if (expression__ != null) {
                    TruffleObject callback__ = (OQLSequenceGlobals.Contains.Execute.compileString(OQLSequenceGlobals.Contains.Execute.tryAsStringExpression(arguments)));
                    Objects.requireNonNull(callback__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // The fence makes the writes that built the callback visible before the field
                    // is published to readers that do not lock.
                    VarHandle.storeStoreFence();
                    this.executeWithExpression_callback_ = callback__;
                    InteropLibrary call__ = this.insert((INTEROP_LIBRARY_.create(callback__)));
                    Objects.requireNonNull(call__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.executeWithExpression_call_ = call__;
                    // Set last, after both fields have been written behind their fences, so
                    // execute never sees the bit without the values.
                    state_0 = state_0 | 0b100 /* add-active executeWithExpression(Contains, Object[], String, InteropLibrary) */;
                    state_0_ = state_0;
                    return OQLSequenceGlobals.Contains.Execute.executeWithExpression(receiver, arguments, callback__, call__);
                }
                // No path applies for these arguments.
                throw new UnsupportedSpecializationException(this, null, receiver, arguments);
            }
    
            @DenyReplace
            @GeneratedBy(value = OQLSequenceGlobals.Contains.class)
            private static final class ExecuteWithFunction0Data extends Node implements DSLSupport.SpecializationDataNode {
    
                /**
                 * The older entry, or null at the end of the list.
                 */
                @Child ExecuteWithFunction0Data next_;
                @Child InteropLibrary call_;
    
                ExecuteWithFunction0Data(ExecuteWithFunction0Data next_) {
                    this.next_ = next_;
                }
            }
    
        }
        @DenyReplace
        @GeneratedBy(value = OQLSequenceGlobals.Contains.class)
        private static final class Uncached extends InteropLibrary implements UnadoptableNode {
    
            protected Uncached() {
            }
    
            @SuppressWarnings("unused")
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof OQLSequenceGlobals.Contains) || (DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null) : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return (receiver_ instanceof OQLSequenceGlobals.Contains);
            }
    
            @SuppressWarnings("unused")
            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiver_, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                OQLSequenceGlobals.Contains receiver = (OQLSequenceGlobals.Contains) receiver_;
                {
                    // An uncached library chosen for the actual callee value, not the generic one.
                    InteropLibrary call__ = (INTEROP_LIBRARY_.getUncached(OQLSequenceGlobals.Contains.Execute.callArg(arguments)));
                    if (OQLSequenceGlobals.Contains.Execute.isExecutable(call__, arguments)) {
                        // Fetches the same uncached library again for the call itself.
                        return OQLSequenceGlobals.Contains.Execute.executeWithFunction(receiver, arguments, (INTEROP_LIBRARY_.getUncached(OQLSequenceGlobals.Contains.Execute.callArg(arguments))));
                    }
                }
                String expression__ = Args.tryUnwrapString(arguments, 1);
                if (expression__ != null) {
                    // Uses the callback from Contains.Execute.getUncached() and its uncached
                    // library, instead of a callback compiled from the argument and stored.
                    return OQLSequenceGlobals.Contains.Execute.executeWithExpression(receiver, arguments, (OQLSequenceGlobals.Contains.Execute.getUncached()), (INTEROP_LIBRARY_.getUncached(OQLSequenceGlobals.Contains.Execute.getUncached())));
                }
                // Built through a boundary helper, so that the exception construction stays out of
                // compiled code.
                throw newUnsupportedSpecializationException2(this, receiver, arguments);
            }
    
            @SuppressWarnings("unused")
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                OQLSequenceGlobals.Contains receiver = (OQLSequenceGlobals.Contains) receiver_;
                return OQLSequenceGlobals.Contains.isExecutable(receiver);
            }
    
            @CompilerDirectives.TruffleBoundary
            private static UnsupportedSpecializationException newUnsupportedSpecializationException2(Node node_, Object receiver, Object[] arguments) {
                return new UnsupportedSpecializationException(node_, null, receiver, arguments);
            }
        }

    }
}
