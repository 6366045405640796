/*
 * Registers an InteropLibrary export for RegexEngineBuilder, so interop isExecutable and execute
 * messages sent to a builder are forwarded to the builder's own methods. Two library variants are
 * provided. Cached inserts a ToStringNode and a dispatched InteropLibrary as children on its first
 * execute and then reuses them. Uncached passes the shared uncached instances of both on every
 * call. Both variants accept only receivers whose class exactly equals the class seen when the
 * library was created.
 */
package com.oracle.truffle.regex;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.regex.runtime.nodes.ToStringNode;
import com.oracle.truffle.regex.runtime.nodes.ToStringNodeGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(RegexEngineBuilder.class)
final class RegexEngineBuilderGen {

    /**
     * Used only in the accepts assertions, to check that an accepted receiver does not also ask
     * for dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_FACTORY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    /**
     * Supplies the InteropLibrary that is handed to the builder's execute, cached as a dispatched
     * child or uncached.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_FACTORY = LibraryFactory.resolve(InteropLibrary.class);

    static {
        // Runs when the class is loaded, so the export is known before any interop library is
        // resolved for a RegexEngineBuilder receiver.
        LibraryExport.register(RegexEngineBuilder.class, new InteropLibraryExports());
    }

    private RegexEngineBuilderGen() {
    }

    @GeneratedBy(RegexEngineBuilder.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, RegexEngineBuilder.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiverValue) {
            assert receiverValue instanceof RegexEngineBuilder;
            return new Uncached(receiverValue);
        }

        @Override
        protected InteropLibrary createCached(Object receiverValue) {
            assert receiverValue instanceof RegexEngineBuilder;
            return new Cached(receiverValue);
        }

        @GeneratedBy(RegexEngineBuilder.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0 is set once the children below have been inserted. Because the field is
             * compilation-final, compiled code may treat it as a constant, so execute must
             * invalidate before it changes.
             */
            @CompilerDirectives.CompilationFinal private int state;
            /**
             * Null until the first execute; afterwards it is passed as the builder's options
             * converter.
             */
            @Node.Child private ToStringNode expectOptionsNode;
            @Node.Child private InteropLibrary fallbackCompilers;

            /**
             * Fixed at construction, so this instance serves exactly one concrete class.
             */
            private final Class<? extends RegexEngineBuilder> receiverClass;

            Cached(Object receiverValue) {
                this.receiverClass = ((RegexEngineBuilder) receiverValue).getClass();
            }

            @Override
            public boolean accepts(Object receiverValue) {
                assert receiverValue.getClass() != receiverClass || RegexEngineBuilderGen.DYNAMIC_DISPATCH_LIBRARY_FACTORY.getUncached().dispatch(receiverValue) == null : "Invalid library export 'com.oracle.truffle.regex.RegexEngineBuilder'. Exported receiver with dynamic dispatch found but not expected.";
                // An exact class match is required: a subclass of the first receiver's class is
                // rejected and gets its own library.
                return receiverValue.getClass() == this.receiverClass;
            }

            @Override
            public boolean isExecutable(Object receiverValue) {
                assert assertAdopted();
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                // castExact lets the compiler rely on the precise class already checked by
                // accepts.
                RegexEngineBuilder receiver_ = CompilerDirectives.castExact(receiverValue, this.receiverClass);
                return receiver_.isExecutable();
            }

            @Override
            public Object execute(Object receiverValue, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert assertAdopted();
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                RegexEngineBuilder receiver_ = CompilerDirectives.castExact(receiverValue, this.receiverClass);
                int state_ = state;
                // A nonzero state means both children exist and can be passed straight through.
                if (state_ != 0) {
                    return receiver_.execute(arguments, this.expectOptionsNode, this.fallbackCompilers);
                } else {
                    // Leaves compiled code before the node is changed, since that code may have
                    // assumed state is 0.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(receiver_, arguments);
                }
            }

            private Object executeAndSpecialize(RegexEngineBuilder receiver, Object[] arguments) throws ArityException, UnsupportedTypeException {
                boolean hasLock = true;
                Lock lock = getLock();
                // Specialization is done under the AST lock, so concurrent first calls do not
                // insert children at the same time.
                lock.lock();
                int state_ = state;
                try {
                    expectOptionsNode = super.insert(ToStringNode.create());
                    // A dispatched library with limit 1 caches one receiver type before it falls
                    // back to generic dispatch.
                    fallbackCompilers = super.insert(INTEROP_LIBRARY_FACTORY.createDispatched(1));
                    state = state_ = state_ | 0b1;
                    // The lock is released before the builder runs, so the builder's work does not
                    // hold the AST lock. Clearing hasLock stops the finally block from unlocking a
                    // second time.
                    lock.unlock();
                    hasLock = false;
                    return receiver.execute(arguments, expectOptionsNode, fallbackCompilers);
                } finally {
                    // Reached with the lock still held only if an insert threw before the explicit
                    // unlock.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state_ = state;
                // Reports UNINITIALIZED until the first execute has specialized the node.
                if (state_ == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

        }

        @GeneratedBy(RegexEngineBuilder.class)
        private static final class Uncached extends InteropLibrary {

            private final Class<? extends RegexEngineBuilder> receiverClass;

            Uncached(Object receiverValue) {
                this.receiverClass = ((RegexEngineBuilder) receiverValue).getClass();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiverValue) {
                assert receiverValue.getClass() != receiverClass || RegexEngineBuilderGen.DYNAMIC_DISPATCH_LIBRARY_FACTORY.getUncached().dispatch(receiverValue) == null : "Invalid library export 'com.oracle.truffle.regex.RegexEngineBuilder'. Exported receiver with dynamic dispatch found but not expected.";
                return receiverValue.getClass() == this.receiverClass;
            }

            @Override
            public boolean isAdoptable() {
                // This variant is never adopted into an AST, which is why isExecutable and execute
                // here have no assertAdopted check.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reported as MEGAMORPHIC because one instance serves every call without caching
                // any state.
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isExecutable(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                RegexEngineBuilder receiver_ = (RegexEngineBuilder) receiverValue;
                return receiver_.isExecutable();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object execute(Object receiverValue, Object... arguments) throws ArityException, UnsupportedTypeException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                RegexEngineBuilder receiver_ = (RegexEngineBuilder) receiverValue;
                // The uncached helpers are looked up on each call, and the call runs behind a
                // TruffleBoundary, so no node state is kept between calls.
                return receiver_.execute(arguments, ToStringNodeGen.getUncached(), INTEROP_LIBRARY_FACTORY.getUncached());
            }

        }

    }

}
