/*
 * Builds three specializing nodes that turn the value of a child ClosureArgumentNode into a
 * closure argument, each choosing a handler method from what the child produced. Every execute
 * runs the child first, then tries the handlers already enabled in stateBits. A value that none of
 * them takes drops to the interpreter, invalidates compiled code and goes through
 * executeAndSpecialize, which sets the matching bit and calls the handler. The buffer and object
 * nodes do this under the node lock and release it before the handler runs, with a hasLock flag so
 * the finally block unlocks only if that has not already happened. getCost reads the same bits.
 */
package com.oracle.truffle.nfi.backend.libffi;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;

import java.nio.ByteBuffer;
import java.util.concurrent.locks.Lock;

@GeneratedBy(ClosureArgumentNode.class)
final class ClosureArgumentNodeFactory {

    @GeneratedBy(ClosureArgumentNode.BufferClosureArgumentNode.class)
    static final class BufferClosureArgumentNodeGen extends ClosureArgumentNode.BufferClosureArgumentNode {

        /**
         * Child that yields the raw argument; it is executed on every call before any dispatch.
         */
        @Node.Child private ClosureArgumentNode argumentNode_;
        /**
         * Created on first specialization for this.type and adopted with insert; it stays null
         * until bit 0b1 is set.
         */
        @Node.Child private NativeArgumentLibrary nativeArguments;

        /**
         * Only bit 0b1 is used: it is set once doBuffer is enabled and is never cleared.
         */
        @CompilerDirectives.CompilationFinal private volatile int stateBits;

        private BufferClosureArgumentNodeGen(LibFFIType.CachedTypeInfo type, ClosureArgumentNode argument) {
            super(type);
            this.argumentNode_ = argument;
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            int state = this.stateBits;
            Object argumentNodeValue_ = this.argumentNode_.execute(frameValue);
            // The fast path needs both the enabled bit and a ByteBuffer; anything else, null
            // included, goes to the slow path.
            if (state != 0 /* is-active doBuffer(ByteBuffer, NativeArgumentLibrary) */ && argumentNodeValue_ instanceof ByteBuffer) {
                ByteBuffer argumentValue = (ByteBuffer) argumentNodeValue_;
                // The library was created for this.type, so this assertion holds as long as the
                // type field is not replaced.
                assert (this.nativeArguments.accepts(this.type));
                return doBuffer(argumentValue, this.nativeArguments);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(argumentNodeValue_);
        }

        private Object executeAndSpecialize(Object argumentValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = this.stateBits;
                if (!(argumentValue instanceof ByteBuffer)) {
                    // Only ByteBuffer values have a handler, so any other value, null included,
                    // fails with UnsupportedSpecializationException naming the child, and the
                    // state is left unchanged.
                    throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNode_}, argumentValue);
                }
                ByteBuffer argumentValue_ = (ByteBuffer) argumentValue;
                // The library is stored before the state bit is written; since stateBits is
                // volatile, a thread that sees the bit also sees the library.
                this.nativeArguments = this.insert(NATIVE_ARGUMENT_LIBRARY.create(this.type));
                state = state | 0b1 /* add-active doBuffer(ByteBuffer, NativeArgumentLibrary) */;
                this.stateBits = state;
                // The lock is released before doBuffer runs, and hasLock is cleared so the finally
                // block does not unlock a second time.
                lock.unlock();
                hasLock = false;
                return doBuffer(argumentValue_, this.nativeArguments);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = this.stateBits;
            if ((state & 0b1) == 0 /* is-not doBuffer(ByteBuffer, NativeArgumentLibrary) */) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        /**
         * Resolved when the class initializes and used in executeAndSpecialize to create the
         * per-node library for this.type.
         */
        private static final LibraryFactory<NativeArgumentLibrary> NATIVE_ARGUMENT_LIBRARY = LibraryFactory.resolve(NativeArgumentLibrary.class);

        public static ClosureArgumentNode.BufferClosureArgumentNode create(LibFFIType.CachedTypeInfo type, ClosureArgumentNode argument) {
            return new ClosureArgumentNodeFactory.BufferClosureArgumentNodeGen(type, argument);
        }

    }
    @GeneratedBy(ClosureArgumentNode.ObjectClosureArgumentNode.class)
    static final class ObjectClosureArgumentNodeGen extends ClosureArgumentNode.ObjectClosureArgumentNode {

        @Node.Child private ClosureArgumentNode argumentNode_;

        /**
         * Bit 0b1 enables doNull and bit 0b10 enables doObject; both may be set at once.
         */
        @CompilerDirectives.CompilationFinal private volatile int stateBits;

        /**
         * Looked up on the first null argument and then kept. The fast path reads it without a
         * null check, which works because it is written before bit 0b1.
         */
        @CompilerDirectives.CompilationFinal private TruffleLanguage.LanguageReference<LibFFILanguage> languageReference;

        private ObjectClosureArgumentNodeGen(ClosureArgumentNode argument) {
            this.argumentNode_ = argument;
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            int state = this.stateBits;
            Object argumentNodeValue_ = this.argumentNode_.execute(frameValue);
            if (state != 0 /* is-active */) {
                if ((state & 0b1) != 0 /* is-active doNull(Object, LibFFILanguage) */ && argumentNodeValue_ == null) {
                    TruffleLanguage.LanguageReference<LibFFILanguage> languageReference_ = this.languageReference;
                    LibFFILanguage language = languageReference_.get();
                    return doNull(argumentNodeValue_, language);
                }
                // doObject takes any value the guard lets through. It is checked after doNull, so
                // a null goes to doNull whenever that handler is enabled.
                if ((state & 0b10) != 0 /* is-active doObject(Object) */ && fallbackGuard_(state, argumentNodeValue_)) {
                    return doObject(argumentNodeValue_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(argumentNodeValue_);
        }

        private Object executeAndSpecialize(Object argumentValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = this.stateBits;
                LibFFILanguage language = null;
                // A null argument enables doNull. The language reference is fetched once and
                // stored before the bit, and the current language is then read from it.
                if (argumentValue == null) {
                    TruffleLanguage.LanguageReference<LibFFILanguage> languageReference_ = this.languageReference;
                    if (languageReference_ == null) {
                        languageReference_ = super.lookupLanguageReference(LibFFILanguage.class);
                        this.languageReference = languageReference_;
                    }
                    language = languageReference_.get();
                    state = state | 0b1 /* add-active doNull(Object, LibFFILanguage) */;
                    this.stateBits = state;
                    lock.unlock();
                    hasLock = false;
                    return doNull(argumentValue, language);
                }
                // Every non-null value enables doObject, so this node rejects no input.
                state = state | 0b10 /* add-active doObject(Object) */;
                this.stateBits = state;
                lock.unlock();
                hasLock = false;
                return doObject(argumentValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = this.stateBits;
            if ((state & 0b11) == 0 /* is-not doNull(Object, LibFFILanguage) || doObject(Object) */) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 1)) == 0 /* is-single-active */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Holds back a null only while doNull is not yet enabled. For example, with state 0b10 a
         * null returns false, so executeAndSpecialize sets 0b11 and calls doNull; with 0b11, or
         * for any non-null value, it returns true.
         */
        private static boolean fallbackGuard_(int state, Object argumentValue) {
            if (((state & 0b1) == 0 /* is-not doNull(Object, LibFFILanguage) */) && argumentValue == null) {
                return false;
            }
            return true;
        }

        public static ClosureArgumentNode.ObjectClosureArgumentNode create(ClosureArgumentNode argument) {
            return new ClosureArgumentNodeFactory.ObjectClosureArgumentNodeGen(argument);
        }

    }
    @GeneratedBy(ClosureArgumentNode.StringClosureArgumentNode.class)
    static final class StringClosureArgumentNodeGen extends ClosureArgumentNode.StringClosureArgumentNode {

        @Node.Child private ClosureArgumentNode argumentNode_;

        /**
         * Same bit layout as the object node (0b1 for doNull, 0b10 for doString), but this field
         * is not volatile.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;

        private StringClosureArgumentNodeGen(ClosureArgumentNode argument) {
            this.argumentNode_ = argument;
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            int state = this.stateBits;
            Object argumentNodeValue_ = this.argumentNode_.execute(frameValue);
            if (state != 0 /* is-active */) {
                if ((state & 0b1) != 0 /* is-active doNull(Object) */ && argumentNodeValue_ == null) {
                    return doNull(argumentNodeValue_);
                }
                if ((state & 0b10) != 0 /* is-active doString(Object) */ && fallbackGuard_(state, argumentNodeValue_)) {
                    return doString(argumentNodeValue_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(argumentNodeValue_);
        }

        /**
         * Takes no lock: it ORs in one bit and calls the handler. A null enables doNull and every
         * other value enables doString, so no input is rejected.
         */
        private Object executeAndSpecialize(Object argumentValue) {
            int state = this.stateBits;
            if (argumentValue == null) {
                state = state | 0b1 /* add-active doNull(Object) */;
                this.stateBits = state;
                return doNull(argumentValue);
            } else {
                state = state | 0b10 /* add-active doString(Object) */;
                this.stateBits = state;
                return doString(argumentValue);
            }
        }

        @Override
        public NodeCost getCost() {
            int state = this.stateBits;
            if ((state & 0b11) == 0 /* is-not doNull(Object) || doString(Object) */) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 1)) == 0 /* is-single-active */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Same rule as in the object node: a null is kept away from doString only until doNull is
         * enabled.
         */
        private static boolean fallbackGuard_(int state, Object argumentValue) {
            if (((state & 0b1) == 0 /* is-not doNull(Object) */) && argumentValue == null) {
                return false;
            }
            return true;
        }

        public static ClosureArgumentNode.StringClosureArgumentNode create(ClosureArgumentNode argument) {
            return new ClosureArgumentNodeFactory.StringClosureArgumentNodeGen(argument);
        }

    }
}
