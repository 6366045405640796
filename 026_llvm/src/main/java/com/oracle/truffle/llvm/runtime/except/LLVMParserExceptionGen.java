/*
 * Exports InteropLibrary for LLVMParserException so interop callers can read its exception type,
 * matching receivers by exact runtime class rather than by instanceof. When the class initializes,
 * it registers InteropLibraryExports, which builds a fresh Uncached or Cached library per request
 * and records the requesting receiver's concrete class in it. Each library then accepts only
 * objects of exactly that class and forwards getExceptionType to the receiver.
 */
package com.oracle.truffle.llvm.runtime.except;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.ExceptionType;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.NodeCost;

@GeneratedBy(LLVMParserException.class)
public final class LLVMParserExceptionGen {

    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Registration happens once, during static initialization of this class.
        LibraryExport.register(LLVMParserException.class, new InteropLibraryExports());
    }

    private LLVMParserExceptionGen() {
    }

    @GeneratedBy(LLVMParserException.class)
    public static class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        @Override
        protected InteropLibrary createUncached(Object receiver0) {
            assert receiver0 instanceof LLVMParserException;
            // A new instance is needed here because each library remembers the class of the
            // receiver it was created for.
            return new InteropLibraryExports.Uncached(receiver0);
        }

        @Override
        protected InteropLibrary createCached(Object receiver0) {
            assert receiver0 instanceof LLVMParserException;
            return new InteropLibraryExports.Cached(receiver0);
        }

        private InteropLibraryExports() {
            super(InteropLibrary.class, LLVMParserException.class, false, false, 0);
        }

        @GeneratedBy(LLVMParserException.class)
        public static class Uncached extends InteropLibrary {

            /**
             * Concrete class of the receiver passed at creation; it fixes which objects accepts
             * will take.
             */
            private final Class<? extends LLVMParserException> receiverClass_;

            protected Uncached(Object receiver0) {
                super();
                this.receiverClass_ = ((LLVMParserException) receiver0).getClass();
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver0) {
                assert !(receiver0.getClass() == receiverClass_) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver0) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Exact match only. A library made for a plain LLVMParserException rejects an
                // instance of a subclass, and one made for a subclass rejects a plain
                // LLVMParserException, so such a receiver needs a library created for its own
                // class.
                return CompilerDirectives.isExact(receiver0, this.receiverClass_);
            }

            @SuppressWarnings("all")
            @Override
            public final boolean isAdoptable() {
                // Declared final, so subclasses of Uncached cannot make it adoptable or change its
                // reported cost.
                return false;
            }

            @SuppressWarnings("all")
            @Override
            public final NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @TruffleBoundary
            public ExceptionType getExceptionType(Object receiver0) throws UnsupportedMessageException {
                assert accepts(receiver0) : "Invalid library usage. Library does not accept given receiver.";
                // The plain cast relies on accepts having confirmed the exact class; the assertion
                // checks this only when assertions are enabled.
                return ((LLVMParserException) receiver0).getExceptionType();
            }

        }

        @GeneratedBy(LLVMParserException.class)
        public static class Cached extends InteropLibrary {

            private final Class<? extends LLVMParserException> receiverClass_;

            protected Cached(Object receiver0) {
                super();
                // Same class capture as in Uncached, so the two variants accept the same
                // receivers.
                this.receiverClass_ = ((LLVMParserException) receiver0).getClass();
            }

            @Override
            public boolean accepts(Object receiver0) {
                assert !(receiver0.getClass() == receiverClass_) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver0) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return CompilerDirectives.isExact(receiver0, this.receiverClass_);
            }

            public ExceptionType getExceptionType(Object receiver0) throws UnsupportedMessageException {
                assert accepts(receiver0) : "Invalid library usage. Library does not accept given receiver.";
                // castExact uses the recorded class, letting the compiler treat the receiver as
                // exactly that type. This relies on accepts having passed first.
                return ((LLVMParserException) CompilerDirectives.castExact(receiver0, this.receiverClass_)).getExceptionType();
            }

        }

    }

}
