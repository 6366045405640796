/*
 * Connects LLVMTimeZoneValue to Truffle's InteropLibrary, so that isTimeZone and asTimeZone sent
 * to such a receiver reach that class's methods. A static initializer registers the export when
 * the class loads. createCached and createUncached ignore the receiver and return shared
 * singletons: Cached for compiled call sites, and Uncached with each message behind a
 * TruffleBoundary. Each message asserts accepts, then casts and delegates.
 */
package com.oracle.truffle.llvm.runtime.interop.values;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.UnadoptableNode;

import java.time.ZoneId;

@GeneratedBy(LLVMTimeZoneValue.class)
final class LLVMTimeZoneValueGen {

    private LLVMTimeZoneValueGen() {
    }

    /**
     * Used only in the accepts assertions, to confirm that accepted receivers do not request
     * dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    @GeneratedBy(LLVMTimeZoneValue.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private static final Uncached UNCACHED = new Uncached();

        /**
         * Stateless and unadoptable, so one instance can serve every cached call site.
         */
        private static final Cached CACHE = new Cached();

        private InteropLibraryExports() {
            // Binds this export to InteropLibrary for LLVMTimeZoneValue receivers.
            super(InteropLibrary.class, LLVMTimeZoneValue.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // Only checked with assertions enabled; the same singleton comes back whatever the
            // receiver is.
            assert receiver instanceof LLVMTimeZoneValue;
            InteropLibrary uncached = UNCACHED;
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof LLVMTimeZoneValue;
            return CACHE;
        }

        @GeneratedBy(LLVMTimeZoneValue.class)
        private static final class Cached extends InteropLibrary implements UnadoptableNode {

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LLVMTimeZoneValue) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Plain type test: every LLVMTimeZoneValue is accepted, and nothing else is.
                return receiver instanceof LLVMTimeZoneValue;
            }

            @Override
            public ZoneId asTimeZone(Object receiver) throws UnsupportedMessageException {
                // Guards the cast below; without assertions, a wrong receiver surfaces as a
                // ClassCastException.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Returns the wrapped ZoneId held by the receiver.
                return ((LLVMTimeZoneValue) receiver).asTimeZone();
            }

            @Override
            public boolean isTimeZone(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Delegates to the static helper, which always answers true.
                return LLVMTimeZoneValue.isTimeZone((LLVMTimeZoneValue) receiver);
            }
        }

        @GeneratedBy(LLVMTimeZoneValue.class)
        @DenyReplace
        private static final class Uncached extends InteropLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LLVMTimeZoneValue) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof LLVMTimeZoneValue;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public ZoneId asTimeZone(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Same delegation as in Cached; only the boundary placement differs.
                return ((LLVMTimeZoneValue) receiver).asTimeZone();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isTimeZone(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return LLVMTimeZoneValue.isTimeZone((LLVMTimeZoneValue) receiver);
            }
        }

    }

    static {
        // Runs on class initialization, making the export visible to InteropLibrary lookups for
        // LLVMTimeZoneValue.
        LibraryExport.register(LLVMTimeZoneValue.class, new InteropLibraryExports());
    }

}
