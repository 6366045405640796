/*
 * Lets interop callers ask a ValueWrapperManager.IsNativeObjectFunction whether it is executable,
 * and execute it. A static initializer registers an InteropLibrary export for that receiver class
 * when this class loads. The export hands out one of two libraries. Cached carries an inlined
 * IsNativeObjectNode whose specialization bits live in the library's own state_0_ field. Uncached
 * passes the shared uncached node. Both accept only IsNativeObjectFunction instances and forward
 * isExecutable and execute to the receiver, passing the node to use and the library itself as node
 * context.
 */
package org.renvitia.cext;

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
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;

import java.lang.invoke.MethodHandles;

@GeneratedBy(ValueWrapperManager.IsNativeObjectFunction.class)
final class IsNativeObjectFunctionGen {

    /**
     * Resolved once and read only inside assertions, to check that an accepted receiver does not
     * also declare dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Library lookups for IsNativeObjectFunction can find this export only after the class has
        // been initialized and this registration has run.
        LibraryExport.register(ValueWrapperManager.IsNativeObjectFunction.class, new InteropLibraryExports());
    }

    private IsNativeObjectFunctionGen() {
    }

    @GeneratedBy(ValueWrapperManager.IsNativeObjectFunction.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, ValueWrapperManager.IsNativeObjectFunction.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof ValueWrapperManager.IsNativeObjectFunction;
            // Uncached holds no fields, so a fresh instance per call behaves the same as any
            // other.
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof ValueWrapperManager.IsNativeObjectFunction;
            // Each cached library owns a separate state_0_, so specialization choices made by the
            // inlined node stay local to the call site that created this library.
            return new Cached();
        }

        @GeneratedBy(ValueWrapperManager.IsNativeObjectFunction.class)
        private static final class Cached extends InteropLibrary {

            /**
             * The updater finds state_0_ by name through the lookup, so renaming that field makes
             * class initialization fail.
             */
            private static final InlineSupport.StateField STATE_0_ExecuteNode__UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * subUpdater(0, 4) hands the inlined node bits 0 to 3 of state_0_, matching the 4 bits
             * that IsNativeObjectNodeGen.inline declares it needs.
             */
            private static final IsNativeObjectNode INLINED_IS_NATIVE_OBJECT_NODE_ = IsNativeObjectNodeGen.inline(InlineSupport.InlineTarget.create(IsNativeObjectNode.class, STATE_0_ExecuteNode__UPDATER.subUpdater(0, 4)));

            /**
             * Compiled code treats this as a constant; the inlined node changes it only after
             * transferToInterpreterAndInvalidate, which discards that compiled code.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                // The assertion runs only with assertions enabled; otherwise acceptance is the
                // instanceof check alone.
                assert !(receiver instanceof ValueWrapperManager.IsNativeObjectFunction) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof ValueWrapperManager.IsNativeObjectFunction;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                // The cast depends on the accepts assertion; with assertions off, a foreign
                // receiver fails here with ClassCastException.
                return ((ValueWrapperManager.IsNativeObjectFunction) receiver).isExecutable();
            }

            @Override
            public Object execute(Object receiver_, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                ValueWrapperManager.IsNativeObjectFunction function = (ValueWrapperManager.IsNativeObjectFunction) receiver_;
                Node node__ = this;
                // Passing this as the node lets the inlined node read and write its bits in this
                // library's state_0_.
                return function.execute(arguments, INLINED_IS_NATIVE_OBJECT_NODE_, node__);
            }

        }

        @GeneratedBy(ValueWrapperManager.IsNativeObjectFunction.class)
        @DenyReplace
        private static final class Uncached extends InteropLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            /**
             * The boundary keeps these calls out of partial evaluation, so they always run as
             * ordinary interpreted Java.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof ValueWrapperManager.IsNativeObjectFunction) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof ValueWrapperManager.IsNativeObjectFunction;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((ValueWrapperManager.IsNativeObjectFunction) receiver).isExecutable();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object execute(Object receiver_, Object... arguments) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                ValueWrapperManager.IsNativeObjectFunction function = (ValueWrapperManager.IsNativeObjectFunction) receiver_;
                // The uncached node checks the argument's type on every call instead of recording
                // what it has seen; it ignores the node passed with it.
                return function.execute(arguments, IsNativeObjectNodeGen.getUncached(), this);
            }

        }
    }

}
