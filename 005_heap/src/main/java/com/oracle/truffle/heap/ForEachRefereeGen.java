/*
 * Connects ForEachReferee objects to the interop protocol, so they answer isExecutable and
 * execute. Initializing ForEachRefereeGen runs the static block, which registers
 * InteropLibraryExports for that class. The export hands out a Cached instance or an Uncached one.
 * Both record the receiver's exact runtime class when built, reject any other class in accepts,
 * and forward each message to the static methods of ForEachReferee, where the behavior lives.
 */
package com.oracle.truffle.heap;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.NodeCost;

@GeneratedBy(OQLGlobalSymbols.ForEachReferee.class)
public final class ForEachRefereeGen {

    private ForEachRefereeGen() {
    }

    /**
     * Resolved once and used only inside the accepts assertions, to check that a receiver of the
     * recorded class does not also ask for dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    static {
        // Registration runs during class initialization, so the export is visible only after this
        // class has been initialized.
        LibraryExport.register(OQLGlobalSymbols.ForEachReferee.class, new InteropLibraryExports());
    }

    @GeneratedBy(OQLGlobalSymbols.ForEachReferee.class)
    public static class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, OQLGlobalSymbols.ForEachReferee.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver_) {
            // The assertion is the only type check here; with assertions off, a wrong receiver
            // fails later with a ClassCastException in the Uncached constructor.
            assert receiver_ instanceof OQLGlobalSymbols.ForEachReferee;
            InteropLibrary uncached_ = new Uncached(receiver_);
            return uncached_;
        }

        @Override
        protected InteropLibrary createCached(Object receiver_) {
            assert receiver_ instanceof OQLGlobalSymbols.ForEachReferee;
            return new Cached(receiver_);
        }

        @GeneratedBy(OQLGlobalSymbols.ForEachReferee.class)
        public static class Cached extends InteropLibrary {

            /**
             * Exact class of the receiver this instance was built for; a subclass instance is
             * rejected by accepts, so it needs a different library instance.
             */
            private final Class<? extends OQLGlobalSymbols.ForEachReferee> receiverClass_;

            protected Cached(Object receiver_) {
                OQLGlobalSymbols.ForEachReferee castReceiver = (OQLGlobalSymbols.ForEachReferee) receiver_;
                this.receiverClass_ = castReceiver.getClass();
            }
            @Override
            public boolean accepts(Object receiver) {
                assert receiver.getClass() != this.receiverClass_ || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // isExact tests for this exact class rather than instanceof, so a subclass
                // instance yields false.
                return CompilerDirectives.isExact(receiver, this.receiverClass_);
            }
            @Override
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                // castExact gives the compiler the receiver's exact class, which the plain cast in
                // Uncached does not.
                return OQLGlobalSymbols.ForEachReferee.isExecutable(CompilerDirectives.castExact(receiver_, this.receiverClass_));
            }
            @Override
            public Object execute(Object receiver_, Object... arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                // Arguments pass through unchanged; arity and type checks, and any of the three
                // declared exceptions, come from ForEachReferee.execute.
                return OQLGlobalSymbols.ForEachReferee.execute(CompilerDirectives.castExact(receiver_, this.receiverClass_), arg1Value);
            }
        }

        @GeneratedBy(OQLGlobalSymbols.ForEachReferee.class)
        public static class Uncached extends InteropLibrary {

            private final Class<? extends OQLGlobalSymbols.ForEachReferee> receiverClass_;

            protected Uncached(Object receiver_) {
                this.receiverClass_ = ((OQLGlobalSymbols.ForEachReferee) receiver_).getClass();
            }
            /**
             * The boundary annotation on each Uncached message keeps these calls out of partial
             * evaluation.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert receiver.getClass() != this.receiverClass_ || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return CompilerDirectives.isExact(receiver, this.receiverClass_);
            }
            @Override
            public final boolean isAdoptable() {
                // Returning false keeps this instance from being adopted into a node tree, so one
                // object can be used outside any AST.
                return false;
            }
            @Override
            public final NodeCost getCost() {
                // MEGAMORPHIC marks this instance as the generic, unspecialized form of the
                // library.
                return NodeCost.MEGAMORPHIC;
            }
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                // A plain cast is enough here because, behind the boundary, no compiled code can
                // use exact-type information.
                return OQLGlobalSymbols.ForEachReferee.isExecutable((OQLGlobalSymbols.ForEachReferee) receiver_);
            }
            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiver_, Object... arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return OQLGlobalSymbols.ForEachReferee.execute((OQLGlobalSymbols.ForEachReferee) receiver_, arg1Value);
            }
        }
    }
}
