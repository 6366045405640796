/*
 * Routes the interop `execute` and `isExecutable` messages for `ArrowArrayReleaseCallback`
 * receivers to the static handlers in `ArrowArrayReleaseCallback.Execute`, and registers this
 * routing in the static initializer. Two implementations are offered: `Cached`, which remembers in
 * a bit field which handler it has already needed, and `Uncached`, which decides on every call.
 * `execute` sends arguments that `isPointer` accepts to `doRelease` together with a release node,
 * and sends everything else to `doError`. `isExecutable` is answered by the receiver itself.
 */
package com.oracle.graal.python.nodes.arrow.release_callback;

import com.oracle.graal.python.nodes.arrow.ArrowArray;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;

@GeneratedBy(ArrowArrayReleaseCallback.class)
public final class ArrowArrayReleaseCallbackGen {

    /**
     * Used only inside the `accepts` assertions, to check that a receiver of the exported class
     * does not also request dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    private ArrowArrayReleaseCallbackGen() {
    }

    static {
        // Runs once, when this class is initialized, so that library lookups for
        // `ArrowArrayReleaseCallback` receivers find these exports.
        LibraryExport.register(ArrowArrayReleaseCallback.class, new InteropLibraryExports());
    }

    @GeneratedBy(ArrowArrayReleaseCallback.class)
    public static class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, ArrowArrayReleaseCallback.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiverValue) {
            // Precondition: the library system asks for an export only for receivers of the
            // exported type; the cast in the constructor relies on this.
            assert receiverValue instanceof ArrowArrayReleaseCallback;
            InteropLibrary uncached = new Uncached(receiverValue);
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiverValue) {
            assert receiverValue instanceof ArrowArrayReleaseCallback;
            // Each call makes a new `Cached` instance with its own specialization state, so
            // separate call sites do not share which handlers were activated.
            return new Cached(receiverValue);
        }

        @GeneratedBy(ArrowArrayReleaseCallback.class)
        public static class Cached extends InteropLibrary {

            /**
             * Exact runtime class of the first receiver; `accepts` compares classes exactly, so a
             * receiver of a subclass gets its own library instance instead of this one.
             */
            private final Class<? extends ArrowArrayReleaseCallback> receiverClass;
            /**
             * Bit 0b1 means `doRelease` is active and bit 0b10 means `doError` is active; bits are
             * only ever added. Because the field is compilation-final, compiled code treats it as
             * a constant, which is why every change goes through `executeAndSpecialize` after
             * invalidation.
             */
            @CompilerDirectives.CompilationFinal private int state;
            /**
             * A single shared release node, created with no state bits or child fields, so every
             * `Cached` instance can pass this same object as the inlined release node.
             */
            private static final ArrowArrayReleaseCallbackNode INLINED_RELEASE_NODE = ArrowArrayReleaseCallbackNodeGen.inline(InlineSupport.InlineTarget.create(ArrowArrayReleaseCallbackNode.class));

            protected Cached(Object receiverValue) {
                ArrowArrayReleaseCallback casted = (ArrowArrayReleaseCallback) receiverValue;
                receiverClass = (Class<? extends ArrowArrayReleaseCallback>) casted.getClass();
            }

            @Override
            public boolean accepts(Object receiver_) {
                assert receiver_.getClass() != receiverClass || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Exact class check: compiled code can fold it when the receiver class is known.
                return CompilerDirectives.isExact(receiver_, receiverClass);
            }

            /**
             * Stops the `doError` fast path from taking pointer arguments while `doRelease` is not
             * yet active. Example: with state 0b10 and pointer arguments, this returns false, so
             * `execute` falls through to specialization, which adds 0b1 and calls `doRelease`.
             */
            private boolean fallbackGuard(int allowedFlag, ArrowArrayReleaseCallback receiver_, Object[] args) {
                if ((allowedFlag & 1) == 0 && ArrowArrayReleaseCallback.Execute.isPointer(args)) {
                    return false;
                }
                return true;
            }

            @Override
            public Object execute(Object receiver_, Object... args) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                // Cast to the exact recorded class, which `accepts` has already confirmed, letting
                // the compiler rely on the precise type.
                ArrowArrayReleaseCallback receiverValue_ = CompilerDirectives.castExact(receiver_, receiverClass);
                int state_ = state;
                // A state of zero means no handler has been activated yet, so control goes
                // straight to `executeAndSpecialize`.
                if (state_ != 0) /* is-active */ {
                    if ((state_ & 0b1) != 0 /* is-active doRelease */ && ArrowArrayReleaseCallback.Execute.isPointer(args)) {
                        Node receiver = this;
                        ArrowArray wrapperElement0 = ArrowArrayReleaseCallback.Execute.wrapArrowArray(args);
                        return ArrowArrayReleaseCallback.Execute.doRelease(receiverValue_, args, receiver, wrapperElement0, INLINED_RELEASE_NODE);
                    }
                    // Reached only if the `doRelease` test above failed; the guard prevents
                    // pointer arguments from reaching `doError` before `doRelease` has been
                    // specialized.
                    if ((state_ & 0b10) != 0 /* is-active doError */ && fallbackGuard(state_, receiverValue_, args)) {
                        return ArrowArrayReleaseCallback.Execute.doError(receiverValue_, args);
                    }
                }

                // The arguments did not match any active handler: compiled code is discarded
                // before `state` is changed, so it is never run with an outdated constant.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiverValue_, args);
            }

            /**
             * Interpreter-only slow path. It checks `isPointer` again, records the handler it
             * chose in `state`, and then calls that handler. The state bit is stored before the
             * call, so it stays set even if the handler throws.
             */
            private Object executeAndSpecialize(ArrowArrayReleaseCallback receiverValue_, Object[] args) {
                int state_ = state;
                /**
                 * @see ArrowArrayReleaseCallback.Execute#isPointer(Object[])
                 */
                if (ArrowArrayReleaseCallback.Execute.isPointer(args)) {
                    Node receiver = this;
                    ArrowArray wrapperElement0 = ArrowArrayReleaseCallback.Execute.wrapArrowArray(args);
                    this.state = state_ = state_ | 0b1 /* add-active doRelease */;
                    return ArrowArrayReleaseCallback.Execute.doRelease(receiverValue_, args, receiver, wrapperElement0, INLINED_RELEASE_NODE);
                }
                // Any arguments that `isPointer` rejects (for example, a wrong count or a
                // non-pointer value) end up in `doError`.
                this.state = state_ = state_ | 0b10 /* add-active doError */;
                return ArrowArrayReleaseCallback.Execute.doError(receiverValue_, args);
            }

            @Override
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                ArrowArrayReleaseCallback receiverValue_ = CompilerDirectives.castExact(receiver_, receiverClass);
                // Executability is a property of the receiver object, so no specialization state
                // is involved.
                return receiverValue_.isExecutable();
            }
        }

        @GeneratedBy(ArrowArrayReleaseCallback.class)
        public static class Uncached extends InteropLibrary implements UnadoptableNode {

            private final Class<? extends ArrowArrayReleaseCallback> receiverClass;

            protected Uncached(Object receiverValue) {
                ArrowArrayReleaseCallback casted = (ArrowArrayReleaseCallback) receiverValue;
                receiverClass = (Class<? extends ArrowArrayReleaseCallback>) casted.getClass();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver_) {
                assert receiver_.getClass() != receiverClass || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return CompilerDirectives.isExact(receiver_, receiverClass);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiver_, Object... args) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                ArrowArrayReleaseCallback receiverValue_ = (ArrowArrayReleaseCallback) receiver_;
                if (ArrowArrayReleaseCallback.Execute.isPointer(args)) {
                    ArrowArray wrapperElement0 = ArrowArrayReleaseCallback.Execute.wrapArrowArray(args);
                    Node receiver = this;
                    // The uncached release node matches this library, which cannot hold inlined
                    // node state.
                    ArrowArrayReleaseCallbackNode uncached = ArrowArrayReleaseCallbackNodeGen.getUncached();
                    return ArrowArrayReleaseCallback.Execute.doRelease(receiverValue_, args, receiver, wrapperElement0, uncached);
                }
                return ArrowArrayReleaseCallback.Execute.doError(receiverValue_, args);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                ArrowArrayReleaseCallback receiverValue_ = (ArrowArrayReleaseCallback) receiver_;
                return receiverValue_.isExecutable();
            }
        }
    }
}
