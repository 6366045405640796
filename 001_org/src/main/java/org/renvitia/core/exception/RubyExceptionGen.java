/*
 * Makes RubyException objects answer interop exception messages. A static initializer registers an
 * export whose two library variants, Cached and Uncached, cast the receiver to RubyException and
 * forward each message to the receiver's method of the same name. Cached extends the
 * RubyDynamicObjectGen cached export and Uncached extends the uncached one, so any interop message
 * not overridden here is answered by those parents. Subclasses such as RubySyntaxError's export
 * extend these variants, keeping the shared messages and overriding a few.
 */
package org.renvitia.core.exception;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.ExceptionType;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.profiles.ConditionProfile;

import org.renvitia.interop.TranslateInteropRubyExceptionNode;
import org.renvitia.language.RubyDynamicObjectGen;
import org.renvitia.language.dispatch.InternalRespondToNode;
import org.renvitia.language.objects.IsFrozenNode;

@GeneratedBy(RubyException.class)
public final class RubyExceptionGen {

    private RubyExceptionGen() {
    }

    static {
        // Registration runs once, when this class initializes; the library system finds
        // RubyException's export only after this has run.
        LibraryExport.register(RubyException.class, new InteropLibraryExports());
    }

    @GeneratedBy(RubyException.class)
    public static class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // Declares this export as the InteropLibrary implementation for receivers of class
            // RubyException.
            super(InteropLibrary.class, RubyException.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // The type check is an assert, so it runs only when assertions are enabled; otherwise
            // a wrong receiver fails later at the cast.
            assert receiver instanceof RubyException;
            // Creates a new Uncached for each request; it keeps no node state, so any instance
            // works for any RubyException.
            InteropLibrary uncached__ = new Uncached(receiver);
            return uncached__;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            // Each call returns a new Cached, which then serves receivers that pass its accepts
            // check.
            assert receiver instanceof RubyException;
            return new Cached(receiver);
        }

        /**
         * Cached instances are nodes adopted into a tree. Messages not overridden here fall back
         * to the dynamic-object cached export it extends.
         */
        @GeneratedBy(RubyException.class)
        public static class Cached extends RubyDynamicObjectGen.InteropLibraryExports.Cached {

            @CompilerDirectives.CompilationFinal private BranchProfile errorProfile;
            @Node.Child private TranslateInteropRubyExceptionNode translateRubyException;
            @Node.Child private InternalRespondToNode definedNode;
            @CompilerDirectives.CompilationFinal private ConditionProfile dynamicProfile;
            @CompilerDirectives.CompilationFinal private ConditionProfile ivarFoundProfile;
            @Node.Child private IsFrozenNode isFrozenNode;

            protected Cached(Object receiver) {
                super(receiver);
            }

            @Override
            public boolean isException(Object receiver) {
                // Each Cached message starts with two assertion-only checks: the receiver must be
                // accepted by this library, and the node must be adopted. The assertAdopted check
                // fails for a cached library used before it is inserted into a tree.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RubyException) receiver).isException();
            }

            @Override
            public RuntimeException throwException(Object arg0Value_) throws UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RubyException arg0Value = (RubyException) arg0Value_;
                // Passes this library node to the receiver's throwException, so the receiver gets
                // a node inside the caller's tree.
                InteropLibrary node__ = (this);
                return arg0Value.throwException(node__);
            }

            @Override
            public ExceptionType getExceptionType(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RubyException) receiver).getExceptionType();
            }

            @Override
            public boolean hasExceptionCause(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RubyException) receiver).hasExceptionCause();
            }

            @Override
            public Object getExceptionCause(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RubyException) receiver).getExceptionCause();
            }

            @Override
            public boolean hasExceptionMessage(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RubyException) receiver).hasExceptionMessage();
            }

            @Override
            public Object getExceptionMessage(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RubyException) receiver).getExceptionMessage();
            }

            @Override
            public boolean hasExceptionStackTrace(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RubyException) receiver).hasExceptionStackTrace();
            }

            /**
             * TruffleBoundary keeps the stack-trace call out of compiled code; the other Cached
             * messages carry no such boundary.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public Object getExceptionStackTrace(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RubyException) receiver).getExceptionStackTrace();
            }

        }

        /**
         * Used without node adoption, so it has no assertAdopted checks. Every method is marked
         * TruffleBoundary so its body is never compiled into a caller.
         */
        @GeneratedBy(RubyException.class)
        public static class Uncached extends RubyDynamicObjectGen.InteropLibraryExports.Uncached {

            protected Uncached(Object receiver) {
                super(receiver);
            }

            /**
             * Adds only the boundary to the inherited accepts; the accept rule itself comes from
             * the superclass.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                return super.accepts(receiver);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isException(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RubyException) receiver).isException();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public RuntimeException throwException(Object arg0Value_) throws UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                RubyException arg0Value = (RubyException) arg0Value_;
                // Passes the uncached library itself as the node argument, so the receiver gets a
                // node that was not adopted into a tree.
                return arg0Value.throwException(this);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public ExceptionType getExceptionType(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RubyException) receiver).getExceptionType();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean hasExceptionCause(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RubyException) receiver).hasExceptionCause();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object getExceptionCause(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RubyException) receiver).getExceptionCause();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean hasExceptionMessage(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RubyException) receiver).hasExceptionMessage();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object getExceptionMessage(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RubyException) receiver).getExceptionMessage();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean hasExceptionStackTrace(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RubyException) receiver).hasExceptionStackTrace();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object getExceptionStackTrace(Object receiver) throws UnsupportedMessageException {
                // As in every Uncached message, the acceptance check is an assert and disappears
                // when assertions are off.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RubyException) receiver).getExceptionStackTrace();
            }

        }

    }

}
