/*
 * Gives BuiltIns.SetScriptLanguage objects an InteropLibrary export, registered when the class is
 * first initialized, so the interop framework can ask them whether they are executable and can
 * execute them. The cached and uncached variants keep no per-receiver state. Each accepts a
 * receiver by an instanceof test and forwards isExecutable and execute to the static methods of
 * BuiltIns.SetScriptLanguage. Because of this, one shared instance of each variant serves every
 * receiver and every call site.
 */
package com.oracle.truffle.heap;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.nodes.NodeCost;

@GeneratedBy(BuiltIns.SetScriptLanguage.class)
final class SetScriptLanguageGen {

    /**
     * Resolved once and read only inside the accepts assertions. Its uncached instance confirms
     * that an accepted receiver does not also declare dynamic dispatch.
     */
    private static final com.oracle.truffle.api.library.LibraryFactory<com.oracle.truffle.api.library.DynamicDispatchLibrary> dynamicDispatchLibrary_ = com.oracle.truffle.api.library.LibraryFactory.resolve(com.oracle.truffle.api.library.DynamicDispatchLibrary.class);

    static {
        // Runs once, when this class is initialized. Before that, no export for
        // BuiltIns.SetScriptLanguage is registered.
        com.oracle.truffle.api.library.LibraryExport.register(BuiltIns.SetScriptLanguage.class, new InteropLibraryExports());
    }

    private SetScriptLanguageGen() {
    }

    @GeneratedBy(BuiltIns.SetScriptLanguage.class)
    private static final class InteropLibraryExports extends com.oracle.truffle.api.library.LibraryExport<InteropLibrary> {

        /**
         * Both variants are stateless, so these two singletons are returned for every receiver
         * instead of being allocated on each request.
         */
        private static final Uncached UNCACHED = new Uncached();
        private static final Cached CACHE = new Cached();

        private InteropLibraryExports() {
            super(InteropLibrary.class, BuiltIns.SetScriptLanguage.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof BuiltIns.SetScriptLanguage;
            // The receiver is checked only when assertions are enabled. With them disabled, every
            // call returns the same singleton.
            return UNCACHED;
        }

        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof BuiltIns.SetScriptLanguage;
            return CACHE;
        }

        @GeneratedBy(BuiltIns.SetScriptLanguage.class)
        @SuppressWarnings("unused")
        private static final class Cached extends InteropLibrary {

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver_) {
                // With assertions enabled, this fails for a SetScriptLanguage receiver that
                // reports a dispatch target, because this export binds to the receiver class
                // statically. Acceptance itself is a plain instanceof test, so subclasses are
                // accepted as well.
                assert !(receiver_ instanceof BuiltIns.SetScriptLanguage) || ((com.oracle.truffle.api.library.DynamicDispatchLibrary) SetScriptLanguageGen.dynamicDispatchLibrary_.getUncached()).dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof BuiltIns.SetScriptLanguage;
            }

            @Override
            public boolean isAdoptable() {
                // Returning false keeps the shared CACHE instance from being adopted into any
                // single node tree. That is what allows one instance to be reused at many call
                // sites.
                return false;
            }

            @Override
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return BuiltIns.SetScriptLanguage.isExecutable((BuiltIns.SetScriptLanguage) receiver_);
            }

            @Override
            public Object execute(Object receiver_, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                // The arguments array is passed through unchanged. Any arity or type checking, and
                // the listed exceptions, come from BuiltIns.SetScriptLanguage.execute.
                return BuiltIns.SetScriptLanguage.execute((BuiltIns.SetScriptLanguage) receiver_, arguments);
            }
        }

        @GeneratedBy(BuiltIns.SetScriptLanguage.class)
        @SuppressWarnings("unused")
        private static final class Uncached extends InteropLibrary {

            protected Uncached() {
            }

            /**
             * The TruffleBoundary annotations on the uncached methods keep them out of partially
             * evaluated code, so compiled callers make a real call into them.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof BuiltIns.SetScriptLanguage) || ((com.oracle.truffle.api.library.DynamicDispatchLibrary) SetScriptLanguageGen.dynamicDispatchLibrary_.getUncached()).dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof BuiltIns.SetScriptLanguage;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reported as megamorphic because this single instance handles every receiver
                // without any specialization.
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return BuiltIns.SetScriptLanguage.isExecutable((BuiltIns.SetScriptLanguage) receiver_);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object execute(Object receiver_, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return BuiltIns.SetScriptLanguage.execute((BuiltIns.SetScriptLanguage) receiver_, arguments);
            }
        }
    }
}
