/*
 * Provides the interop `execute` and `isExecutable` messages for `ArrowSchemaReleaseCallback`
 * receivers and registers them when this class is initialized. `execute` accepts only arguments
 * that `ArrowSchemaReleaseCallback.Execute.isPointer` approves: it wraps them as an `ArrowSchema`
 * and calls `doRelease` with a release node. Any other arguments raise
 * `UnsupportedSpecializationException`. `Cached` stores an inlined
 * `ArrowSchemaReleaseCallbackNode` inside its own fields, sharing one state int: bit 0 marks
 * `doRelease` as active, and bit 1 belongs to the inlined node. `Uncached` checks the arguments on
 * every call and uses the uncached release node.
 */
package com.oracle.graal.python.nodes.arrow.release_callback;

import com.oracle.graal.python.nodes.arrow.ArrowSchema;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;

import java.lang.invoke.MethodHandles;

@GeneratedBy(ArrowSchemaReleaseCallback.class)
public final class ArrowSchemaReleaseCallbackGen {

    /**
     * Used only by the `accepts` assertions, to reject receivers that also ask for dynamic
     * dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    private ArrowSchemaReleaseCallbackGen() {
    }

    static {
        LibraryExport.register(ArrowSchemaReleaseCallback.class, new InteropLibraryExports());
    }

    @GeneratedBy(ArrowSchemaReleaseCallback.class)
    public static class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // Binds this export to `InteropLibrary` for receivers of `ArrowSchemaReleaseCallback`.
            super(InteropLibrary.class, ArrowSchemaReleaseCallback.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiverValue) {
            assert receiverValue instanceof ArrowSchemaReleaseCallback;
            InteropLibrary uncached = new Uncached(receiverValue);
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiverValue) {
            assert receiverValue instanceof ArrowSchemaReleaseCallback;
            // A new instance per request, so every cached call site keeps its own `state_0_` and
            // its own inlined-node child field.
            return new Cached(receiverValue);
        }

        @GeneratedBy(ArrowSchemaReleaseCallback.class)
        public static class Cached extends InteropLibrary {

            /**
             * `accepts` compares against this exact class, so a subclass receiver gets a separate
             * library instance.
             */
            private final Class<? extends ArrowSchemaReleaseCallback> receiverClass;
            /**
             * Bit 0 records that `doRelease` is active; bit 1 is given to the inlined release node
             * through `STATE_UPDATER.subUpdater(1, 1)`. The field is reached by name through
             * `STATE_UPDATER`, so renaming it would break the lookup.
             */
            @CompilerDirectives.CompilationFinal @SuppressWarnings("unused") @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Holds the child node that the inlined release node stores; it is reached
             * reflectively by the name given in `INLINED_RELEASE_NODE`, so that string must match
             * this field.
             */
            @Node.Child @SuppressWarnings("unused") @InlineSupport.UnsafeAccessedField private Node releaseNode__field1_;
            /**
             * Gives inlined nodes access to `state_0_`, so that their bits live in this object
             * instead of in a separate node.
             */
            private static final InlineSupport.StateField STATE_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");

            /**
             * Static and shared, yet its state and child live in each `Cached` instance: it reads
             * bit 1 of `state_0_` and the `releaseNode__field1_` child of whichever library is
             * passed to it as the inlining target.
             */
            private static final ArrowSchemaReleaseCallbackNode INLINED_RELEASE_NODE = ArrowSchemaReleaseCallbackNodeGen.inline(
                            InlineSupport.InlineTarget.create(ArrowSchemaReleaseCallbackNode.class, STATE_UPDATER.subUpdater(1, 1), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "releaseNode__field1_", Node.class)));

            protected Cached(Object receiverValue) {
                ArrowSchemaReleaseCallback casted = (ArrowSchemaReleaseCallback) receiverValue;
                receiverClass = (Class<? extends ArrowSchemaReleaseCallback>) casted.getClass();
            }

            @Override
            public boolean accepts(Object receiver_) {
                assert receiver_.getClass() != receiverClass || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return CompilerDirectives.isExact(receiver_, receiverClass);
            }

            @Override
            public Object execute(Object receiver_, Object... args) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                ArrowSchemaReleaseCallback receiverValue_ = CompilerDirectives.castExact(receiver_, receiverClass);
                int state_0 = state_0_;
                // The fast path runs only if `doRelease` has already been specialized and the
                // arguments pass `isPointer`; every other case goes to the slow path.
                if ((state_0 & 0b1) != 0 /* is-active doRelease */ && ArrowSchemaReleaseCallback.Execute.isPointer(args)) {
                    Node receiver = this;
                    ArrowSchema wrapperElement0 = ArrowSchemaReleaseCallback.Execute.wrapArrowSchema(args);
                    return ArrowSchemaReleaseCallback.Execute.doRelease(receiverValue_, args, receiver, wrapperElement0, INLINED_RELEASE_NODE);
                }
                // Compiled code is invalidated before specializing. With non-pointer arguments,
                // the slow path then throws, so each such call also invalidates compiled code.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiverValue_, args);
            }

            /**
             * Interpreter-only: it activates `doRelease` by setting bit 0 in a local copy, writes
             * the copy back, and only then calls the handler. This keeps bit 1, owned by the
             * inlined node, intact.
             */
            private Object executeAndSpecialize(ArrowSchemaReleaseCallback receiverValue_, Object[] args) {
                int state_0 = state_0_;
                /**
                 * @see ArrowSchemaReleaseCallback.Execute#isPointer(Object[])
                 */
                if (ArrowSchemaReleaseCallback.Execute.isPointer(args)) {
                    Node receiver = this;
                    ArrowSchema wrapperElement0 = ArrowSchemaReleaseCallback.Execute.wrapArrowSchema(args);
                    state_0 = state_0 | 0b1 /* add-active doRelease */;
                    this.state_0_ = state_0;
                    return ArrowSchemaReleaseCallback.Execute.doRelease(receiverValue_, args, receiver, wrapperElement0, INLINED_RELEASE_NODE);
                }
                // No fallback handler exists here: arguments that `isPointer` rejects are reported
                // as an unsupported specialization naming the receiver and the argument array.
                throw new UnsupportedSpecializationException(this, null, receiverValue_, args);
            }

            @Override
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                ArrowSchemaReleaseCallback receiverValue_ = CompilerDirectives.castExact(receiver_, receiverClass);
                // The receiver object decides whether it is executable.
                return receiverValue_.isExecutable();
            }
        }

        @GeneratedBy(ArrowSchemaReleaseCallback.class)
        public static class Uncached extends InteropLibrary implements UnadoptableNode {

            private final Class<? extends ArrowSchemaReleaseCallback> receiverClass;

            protected Uncached(Object receiverValue) {
                ArrowSchemaReleaseCallback casted = (ArrowSchemaReleaseCallback) receiverValue;
                receiverClass = (Class<? extends ArrowSchemaReleaseCallback>) casted.getClass();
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
                ArrowSchemaReleaseCallback receiverValue_ = (ArrowSchemaReleaseCallback) receiver_;
                if (ArrowSchemaReleaseCallback.Execute.isPointer(args)) {
                    ArrowSchema wrapperElement0 = ArrowSchemaReleaseCallback.Execute.wrapArrowSchema(args);
                    Node receiver = this;
                    // The inlined release node needs state fields that this library does not have,
                    // so the shared uncached node is used instead.
                    ArrowSchemaReleaseCallbackNode uncached = ArrowSchemaReleaseCallbackNodeGen.getUncached();
                    return ArrowSchemaReleaseCallback.Execute.doRelease(receiverValue_, args, receiver, wrapperElement0, uncached);
                }
                // Same outcome as the cached slow path for arguments that are not pointers.
                throw newUnsupportedSpecializationException(this, receiverValue_, args);
            }

            @CompilerDirectives.TruffleBoundary
            private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node node, Object receiver, Object arguments) {
                return new UnsupportedSpecializationException(node, null, receiver, arguments);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                ArrowSchemaReleaseCallback receiverValue_ = (ArrowSchemaReleaseCallback) receiver_;
                return receiverValue_.isExecutable();
            }
        }
    }
}
