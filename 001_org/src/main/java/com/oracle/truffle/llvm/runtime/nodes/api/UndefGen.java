/*
 * Registers, when the class is initialized, a ReflectionLibrary export for LLVMLazyException.Undef
 * receivers, so reflective library messages sent to such a value reach its own send method. The
 * export hands out either a cached library node for use inside ASTs or an uncached one for
 * slow-path calls. Both accept only instances of Undef and forward the message, its arguments and
 * the library instance to Undef.send.
 */
package com.oracle.truffle.llvm.runtime.nodes.api;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.library.Message;
import com.oracle.truffle.api.library.ReflectionLibrary;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.UnadoptableNode;

@GeneratedBy(LLVMLazyException.Undef.class)
final class UndefGen {

    private UndefGen() {
    }

    /**
     * Resolved once and used only in assertions, to check that an accepted receiver does not
     * declare dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    @GeneratedBy(LLVMLazyException.Undef.class)
    private static final class ReflectionLibraryExports extends LibraryExport<ReflectionLibrary> {

        private ReflectionLibraryExports() {
            super(ReflectionLibrary.class, LLVMLazyException.Undef.class, false, false, 0);
        }

        /**
         * Both factory methods expect the library framework to pass an Undef receiver; the asserts
         * catch a mismatched call when assertions are enabled. Neither node keeps a reference to
         * the receiver.
         */
        @Override
        protected ReflectionLibrary createUncached(Object receiver) {
            assert receiver instanceof LLVMLazyException.Undef;
            ReflectionLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected ReflectionLibrary createCached(Object receiver) {
            assert receiver instanceof LLVMLazyException.Undef;
            return new Cached();
        }

        @GeneratedBy(LLVMLazyException.Undef.class)
        private static final class Cached extends ReflectionLibrary {

            protected Cached() {
            }

            /**
             * Accepts by instanceof, so one Cached node serves every Undef receiver rather than
             * one particular object.
             */
            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LLVMLazyException.Undef) ||
                                DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof LLVMLazyException.Undef;
            }

            @Override
            public Object send(Object receiver, Message message, Object... args) throws Exception {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMLazyException.Undef undef = (LLVMLazyException.Undef) receiver;
                // The library itself is handed on, so Undef.send receives the node through which
                // the message arrived.
                ReflectionLibrary selfNode = this;
                return undef.send(message, args, selfNode);
            }
        }

        @GeneratedBy(LLVMLazyException.Undef.class)
        @DenyReplace
        private static final class Uncached extends ReflectionLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            /**
             * TruffleBoundary keeps these slow-path calls out of partially evaluated code;
             * DenyReplace and UnadoptableNode keep this node from being replaced or adopted into
             * an AST.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LLVMLazyException.Undef) ||
                                DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof LLVMLazyException.Undef;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object send(Object receiver, Message message, Object... args) throws Exception {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMLazyException.Undef undef = (LLVMLazyException.Undef) receiver;
                return undef.send(message, args, this);
            }
        }
    }

    static {
        // Runs once when this class is initialized, binding the export to the Undef class.
        LibraryExport.register(LLVMLazyException.Undef.class, new ReflectionLibraryExports());
    }

}
