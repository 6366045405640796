/*
 * Exposes RubyClass objects to the Truffle interop protocol by registering an InteropLibrary
 * export for that class when this holder class is initialized. The export hands out either a
 * cached or an uncached library. Both extend the module-level export variants, so they inherit its
 * messages and override only the two meta-parent messages, which they forward straight to the
 * RubyClass receiver. The cached variant expects to sit inside an adopted node tree, while the
 * uncached one marks each message as a compilation boundary.
 */
package org.renvitia.core.klass;

import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.nodes.DenyReplace;

import org.renvitia.core.module.RubyModuleGen;

@GeneratedBy(RubyClass.class)
final class RubyClassGen {
    static {
        // Registration happens once, in the static initializer, so the export becomes known only
        // after this class has been loaded.
        LibraryExport.register(RubyClass.class, new InteropLibraryExports());
    }

    private RubyClassGen() {
    }

    @GeneratedBy(RubyClass.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, RubyClass.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // Callers must pass a RubyClass; the assert only runs with assertions enabled, and
            // otherwise a wrong receiver fails later at the cast inside each message.
            assert receiver instanceof RubyClass;
            InteropLibrary uncached = new Uncached(receiver);
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof RubyClass;
            return new Cached(receiver);
        }

        @GeneratedBy(RubyClass.class)
        private static final class Cached extends RubyModuleGen.InteropLibraryExports.Cached {

            protected Cached(Object receiver) {
                super(receiver);
            }

            @Override
            public boolean hasMetaParents(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // assertAdopted checks that this cached library has already been inserted into a
                // node tree before it is used.
                assert assertAdopted();
                return ((RubyClass) receiver).hasMetaParents();
            }

            @Override
            public Object getMetaParents(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RubyClass) receiver).getMetaParents();
            }
        }

        @GeneratedBy(RubyClass.class)
        @DenyReplace
        private static final class Uncached extends RubyModuleGen.InteropLibraryExports.Uncached {

            protected Uncached(Object receiver) {
                super(receiver);
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                return super.accepts(receiver);
            }

            @Override
            @TruffleBoundary
            public boolean hasMetaParents(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // No adoption check here, because an uncached library is used outside any node
                // tree.
                return ((RubyClass) receiver).hasMetaParents();
            }

            @Override
            @TruffleBoundary
            public Object getMetaParents(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RubyClass) receiver).getMetaParents();
            }
        }
    }
}
