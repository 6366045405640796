/*
 * Exports Truffle's ReflectionLibrary for BoxedValue, so any library message sent to a BoxedValue
 * arrives at its single send method together with the message and its arguments. A static
 * initializer registers the export, which hands out a Cached or an Uncached library. Neither
 * flavour keeps the receiver, so one instance can serve any BoxedValue. The shared
 * DynamicDispatchLibrary factory is used only inside accepts assertions.
 */
package org.renvitia.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.library.Message;
import com.oracle.truffle.api.library.ReflectionLibrary;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.UnadoptableNode;

@GeneratedBy(BoxedValue.class)
final class BoxedValueGen {

    private BoxedValueGen() {
    }

    /**
     * Resolved once for the class; only its uncached dispatch library is used, and only under
     * assertions.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory
            .resolve(DynamicDispatchLibrary.class);

    static {
        LibraryExport.register(BoxedValue.class, new ReflectionLibraryExports());
    }

    @GeneratedBy(BoxedValue.class)
    private static final class ReflectionLibraryExports extends LibraryExport<ReflectionLibrary> {

        private ReflectionLibraryExports() {
            super(ReflectionLibrary.class, BoxedValue.class, false, false, 0);
        }

        @Override
        protected ReflectionLibrary createUncached(Object receiver) {
            assert receiver instanceof BoxedValue;
            // The receiver is only checked, not stored, because these libraries carry no
            // per-receiver data.
            ReflectionLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected ReflectionLibrary createCached(Object receiver) {
            assert receiver instanceof BoxedValue;
            return new Cached();
        }

        @GeneratedBy(BoxedValue.class)
        private static final class Cached extends ReflectionLibrary {

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                // With assertions enabled, a BoxedValue that also reports a dynamic dispatch
                // target fails here, because this export expects none. The result itself depends
                // only on the instanceof test.
                assert !(receiver instanceof BoxedValue) ||
                        DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof BoxedValue;
            }

            @Override
            public Object send(Object arg0Value_, Message arg1Value, Object... arg2Value) throws Exception {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                BoxedValue arg0Value = (BoxedValue) arg0Value_;
                // BoxedValue.send receives, as its third argument, the library node that made the
                // call, which here is the cached node itself.
                ReflectionLibrary node__ = this;
                return arg0Value.send(arg1Value, arg2Value, node__);
            }

        }

        @GeneratedBy(BoxedValue.class)
        @DenyReplace
        private static final class Uncached extends ReflectionLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof BoxedValue) ||
                        DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof BoxedValue;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object send(Object arg0Value_, Message arg1Value, Object... arg2Value) throws Exception {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                BoxedValue arg0Value = (BoxedValue) arg0Value_;
                // Forwards the same way as the cached send, passing the unadopted uncached library
                // as the node argument.
                return arg0Value.send(arg1Value, arg2Value, this);
            }

        }
    }
}
