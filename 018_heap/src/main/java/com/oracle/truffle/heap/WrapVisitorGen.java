/*
 * Gives BuiltIns.WrapVisitor objects an InteropLibrary export, registered when the class is first
 * initialized, so interop callers can test whether they are executable and can execute them. The
 * cached and uncached variants keep no state of their own. Each accepts any instance of
 * BuiltIns.WrapVisitor and forwards isExecutable and execute to the static methods of that class.
 * Because of this, a single instance of each variant serves every receiver.
 */
package com.oracle.truffle.heap;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.nodes.NodeCost;

@GeneratedBy(BuiltIns.WrapVisitor.class)
final class WrapVisitorGen {

    /**
     * Read only by the accepts assertions. Its uncached instance checks that an accepted receiver
     * reports no dynamic dispatch target.
     */
    private static final com.oracle.truffle.api.library.LibraryFactory<com.oracle.truffle.api.library.DynamicDispatchLibrary> dynamicDispatchLibrary_ = com.oracle.truffle.api.library.LibraryFactory.resolve(com.oracle.truffle.api.library.DynamicDispatchLibrary.class);

    static {
        // Registration happens once, when this class initializes. Without it, WrapVisitor
        // receivers would have no InteropLibrary export to find.
        com.oracle.truffle.api.library.LibraryExport.register(BuiltIns.WrapVisitor.class, new InteropLibraryExports());
    }

    private WrapVisitorGen() {
    }

    @GeneratedBy(BuiltIns.WrapVisitor.class)
    private static final class InteropLibraryExports extends com.oracle.truffle.api.library.LibraryExport<InteropLibrary> {

        /**
         * These singletons hold no receiver-specific data, so both factory methods return them for
         * every receiver.
         */
        private static final Uncached UNCACHED = new Uncached();
        private static final Cached CACHE = new Cached();

        private InteropLibraryExports() {
            super(InteropLibrary.class, BuiltIns.WrapVisitor.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof BuiltIns.WrapVisitor;
            // The receiver's type is checked only when assertions are enabled. Otherwise the
            // singleton is returned for every receiver.
            return UNCACHED;
        }

        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof BuiltIns.WrapVisitor;
            return CACHE;
        }

        @GeneratedBy(BuiltIns.WrapVisitor.class)
        @SuppressWarnings("unused")
        private static final class Cached extends InteropLibrary {

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver_) {
                // With assertions enabled, this rejects a WrapVisitor receiver that also resolves
                // through dynamic dispatch. Acceptance is an instanceof test, so subclasses are
                // accepted too.
                assert !(receiver_ instanceof BuiltIns.WrapVisitor) || ((com.oracle.truffle.api.library.DynamicDispatchLibrary) WrapVisitorGen.dynamicDispatchLibrary_.getUncached()).dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof BuiltIns.WrapVisitor;
            }

            @Override
            public boolean isAdoptable() {
                // Not adoptable, so the shared CACHE is never tied to one parent node and can be
                // used at several call sites at once.
                return false;
            }

            @Override
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return BuiltIns.WrapVisitor.isExecutable((BuiltIns.WrapVisitor) receiver_);
            }

            @Override
            public Object execute(Object receiver_, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                // The arguments array is forwarded unchanged. Any arity or type checking, and the
                // declared exceptions, belong to BuiltIns.WrapVisitor.execute.
                return BuiltIns.WrapVisitor.execute((BuiltIns.WrapVisitor) receiver_, arguments);
            }
        }

        @GeneratedBy(BuiltIns.WrapVisitor.class)
        @SuppressWarnings("unused")
        private static final class Uncached extends InteropLibrary {

            protected Uncached() {
            }

            /**
             * The TruffleBoundary annotations keep these uncached methods out of partial
             * evaluation, so compiled code calls them instead of inlining them.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof BuiltIns.WrapVisitor) || ((com.oracle.truffle.api.library.DynamicDispatchLibrary) WrapVisitorGen.dynamicDispatchLibrary_.getUncached()).dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof BuiltIns.WrapVisitor;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Megamorphic because this single uncached instance serves all receivers without
                // specialization.
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return BuiltIns.WrapVisitor.isExecutable((BuiltIns.WrapVisitor) receiver_);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object execute(Object receiver_, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return BuiltIns.WrapVisitor.execute((BuiltIns.WrapVisitor) receiver_, arguments);
            }
        }
    }
}
