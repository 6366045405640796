/*
 * Hooks the Truffle library com.oracle.truffle.llvm.a.a.f into the library framework by
 * registering one factory instance together with ten Message constants numbered 0 to 9. The
 * factory builds each node variant the framework asks for: a reflective proxy g, a delegating
 * wrapper e, an uncached dispatcher h and a cached dispatcher b. A call through b walks a chain of
 * per-receiver libraries. On a miss it specializes under the AST lock, and once the limit is
 * reached the chain is replaced by the uncached node d. The static fields must initialize in
 * declaration order, because the constructor reads the message constants.
 */
package com.oracle.truffle.llvm.memory.access;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.Frame;
import com.oracle.truffle.api.library.Library;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.library.Message;
import com.oracle.truffle.api.library.ReflectionLibrary;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.utilities.FinalBitSet;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.va.LLVMVaListStorage;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;

import java.lang.invoke.MethodHandles;
import java.util.BitSet;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The constructor is private, so the only instance is be, which is created and registered during
 * static initialization.
 */
@GeneratedBy(com.oracle.truffle.llvm.a.a.f.class)
final class fGen extends LibraryFactory<com.oracle.truffle.llvm.a.a.f> {

    /**
     * Obtained through B(), which loads the class by name with initialize set to false, so
     * assigning this field does not run the library class's static initializer.
     */
    @SuppressWarnings("unchecked")
    private static final Class<com.oracle.truffle.llvm.a.a.f> aT = (Class<com.oracle.truffle.llvm.a.a.f>) B();

    private fGen() {
        // All ten constants must already be assigned when this runs, and List.of rejects null, so
        // be is declared after them. They are listed in id order, from aU as 0 up to bd as 9.
        super(aT, List.of(aU, aV, aW, aX, aY, aZ, ba, bb, bc, bd));
    }

    @Override
    protected Class<?> getDefaultClass(Object receiver) {
        // ArgsArea receivers get class i as their default export. Any other receiver, including
        // null (instanceof is false for it), falls through to the top-level class
        // com.oracle.truffle.llvm.a.a.g, not the nested class g below.
        if (receiver instanceof LLVMVaListStorage.ArgsArea) {
            return i.class;
        }
        return com.oracle.truffle.llvm.a.a.g.class;
    }

    @Override
    protected MethodHandles.Lookup getLookup() {
        // The lookup is created inside this class, so it carries this class's access rights for
        // the framework's reflective use.
        return MethodHandles.lookup();
    }

    /**
     * Builds the proxy g around a ReflectionLibrary; createProxy reaches the framework through
     * this method.
     */
    protected com.oracle.truffle.llvm.a.a.f a(ReflectionLibrary library) {
        return new g(library);
    }

    @Override
    protected FinalBitSet createMessageBitSet(Message... messages) {
        // The initial size 2 is only a capacity hint; BitSet grows as needed, so ids up to 9 fit.
        // Each message sets the bit at its id, and a duplicate message just sets the same bit
        // again.
        BitSet set = new BitSet(2);
        for (Message message : messages) {
            set.set(message.getId());
        }
        return FinalBitSet.valueOf(set);
    }

    /**
     * Builds the wrapper e around a delegate library; createDelegate reaches the framework through
     * this method.
     */
    protected com.oracle.truffle.llvm.a.a.f a(com.oracle.truffle.llvm.a.a.f delegate) {
        return new e(delegate);
    }

    @Override
    protected Object genericDispatch(Library library, Object receiver, Message message, Object[] args, int offset) throws Exception {
        // A library of another type fails this cast with ClassCastException.
        final com.oracle.truffle.llvm.a.a.f receiverLibrary = (com.oracle.truffle.llvm.a.a.f) library;
        // getParameterCount includes the receiver, hence the minus one; args may hold leading
        // entries before offset. Example: memset declares four parameters, so three arguments are
        // expected, and args of length 5 with offset 2 passes the check.
        if (message.getParameterCount() - 1 != args.length - offset) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            throw new IllegalArgumentException("Invalid number of arguments.");
        }
        // Cases follow the message ids. Each argument is cast, and unboxed where primitive, to the
        // declared parameter type. A value of another type throws ClassCastException, and null for
        // a primitive parameter throws NullPointerException.
        switch (message.getId()) {
            case 0:
                return receiverLibrary.i(receiver);
            case 1:
                return receiverLibrary.isForeign(receiver);
            case 2:
                return receiverLibrary.j(receiver);
            case 3:
                // Both longs must arrive boxed as Long and the last value as Byte; an Integer in
                // any of these slots fails the cast.
                receiverLibrary.a(receiver, (long) args[offset + 0], (long) args[offset + 1], (byte) args[offset + 2]);
                return null;
            case 4:
                // The second argument is passed on as Object without a cast; the last one must be
                // a Frame or null.
                receiverLibrary.a(receiver, (long) args[offset + 0], args[offset + 1], (long) args[offset + 2], (long) args[offset + 3], (Frame) args[offset + 4]);
                return null;
            case 5:
                receiverLibrary.a(receiver, (long) args[offset + 0], (LLVMNativePointer) args[offset + 1], (long) args[offset + 2]);
                return null;
            case 6:
                receiverLibrary.b(receiver, (long) args[offset + 0], (LLVMNativePointer) args[offset + 1], (long) args[offset + 2]);
                return null;
            case 7:
                receiverLibrary.a(receiver, (long) args[offset + 0], args[offset + 1], (long) args[offset + 2], (long) args[offset + 3]);
                return null;
            case 8:
                // Id 8 is the only message after id 2 that returns a value, and its result is
                // handed back as is. The other ids from 3 to 9 return null.
                return receiverLibrary.a(receiver, (long) args[offset + 0], args[offset + 1], args[offset + 2]);
            case 9:
                receiverLibrary.k(receiver);
                return null;
        }
        // An id outside 0 to 9 does not belong to this library, so the code deoptimizes and then
        // reports the message as not implemented.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        throw new AbstractMethodError(message.toString());
    }

    /**
     * Starts the cached dispatcher b with no entries and no chain. Entries are added lazily by p,
     * or up front by prepareForAOT.
     */
    protected com.oracle.truffle.llvm.a.a.f c(int limit) {
        return new b(null, null, limit);
    }

    /**
     * Returns a fresh h on each call. h holds no fields, because each of its methods looks up the
     * uncached library from the receiver.
     */
    protected com.oracle.truffle.llvm.a.a.f A() {
        return new h();
    }

    /**
     * Loads the library class by name with the factory's own class loader, without initializing
     * it. A missing class is treated as unreachable and surfaces as shouldNotReachHere.
     */
    private static Class<?> B() {
        try {
            return Class.forName("com.oracle.truffle.llvm.a.a.f", false, fGen.class.getClassLoader());
        } catch (ClassNotFoundException ex) {
            throw CompilerDirectives.shouldNotReachHere(ex);
        }
    }

    @Override
    protected Library createDelegate(Library library) {
        // Framework hook for delegation. The cast requires the library handed in to be of this
        // factory's type.
        return a((com.oracle.truffle.llvm.a.a.f) library);
    }

    @Override
    protected Library createProxy(ReflectionLibrary library) {
        // Framework hook for reflective proxies; the work is done in a(ReflectionLibrary).
        return a(library);
    }

    @Override
    protected Library createUncachedDispatch() {
        // Framework hook for uncached dispatch; the work is done in A().
        return A();
    }

    @Override
    protected Library createDispatchImpl(int limit) {
        // Framework hook for cached dispatch; limit becomes the cache limit bh of the new b.
        return c(limit);
    }

    /**
     * Implements each message by sending the matching Message constant through the reflection
     * library bk, with the arguments after the receiver in declaration order. The overrides
     * declare no checked exceptions, so RuntimeExceptions are rethrown unchanged and any checked
     * exception from send becomes shouldNotReachHere.
     */
    @GeneratedBy(com.oracle.truffle.llvm.a.a.f.class)
    private static final class g extends com.oracle.truffle.llvm.a.a.f {

        @Child private ReflectionLibrary bk;

        g(ReflectionLibrary library) {
            this.bk = library;
        }

        @Override
        public boolean i(Object receiver) {
            try {
                // There are no arguments beyond the receiver, hence the empty array. The reply is
                // cast to Boolean and unboxed: a non-boolean reply throws ClassCastException, and
                // null throws NullPointerException.
                return (boolean) bk.send(receiver, fGen.aU, new Object[]{});
            } catch (RuntimeException ex) {
                throw ex;
            } catch (Exception ex) {
                throw CompilerDirectives.shouldNotReachHere(ex);
            }
        }

        @Override
        public boolean isForeign(Object receiver) {
            try {
                return (boolean) bk.send(receiver, fGen.aV, new Object[]{});
            } catch (RuntimeException ex) {
                throw ex;
            } catch (Exception ex) {
                throw CompilerDirectives.shouldNotReachHere(ex);
            }
        }

        @Override
        public long j(Object receiver) {
            try {
                // The same pattern with a long result. Only a Long unboxes to long here, so an
                // Integer reply fails the cast.
                return (long) bk.send(receiver, fGen.aW, new Object[]{});
            } catch (RuntimeException ex) {
                throw ex;
            } catch (Exception ex) {
                throw CompilerDirectives.shouldNotReachHere(ex);
            }
        }

        @Override
        public void a(Object receiver, long offset, long length, byte value) {
            try {
                // The primitive arguments are boxed into the array in parameter order, matching
                // memset's parameter list after the receiver.
                bk.send(receiver, fGen.aX, new Object[]{offset, length, value});
            } catch (RuntimeException ex) {
                throw ex;
            } catch (Exception ex) {
                throw CompilerDirectives.shouldNotReachHere(ex);
            }
        }

        @Override
        public void a(Object receiver, long offset, Object source, long sourceOffset, long length, Frame frame) {
            try {
                // The Frame travels like any other argument, as the last of five entries in
                // memmove's parameter order after the receiver.
                bk.send(receiver, fGen.aY, new Object[]{offset, source, sourceOffset, length, frame});
            } catch (RuntimeException ex) {
                throw ex;
            } catch (Exception ex) {
                throw CompilerDirectives.shouldNotReachHere(ex);
            }
        }

        @Override
        public void a(Object receiver, long offset, LLVMNativePointer source, long length) {
            try {
                bk.send(receiver, fGen.aZ, new Object[]{offset, source, length});
            } catch (RuntimeException ex) {
                throw ex;
            } catch (Exception ex) {
                throw CompilerDirectives.shouldNotReachHere(ex);
            }
        }

        @Override
        public void b(Object receiver, long offset, LLVMNativePointer source, long length) {
            try {
                bk.send(receiver, fGen.ba, new Object[]{offset, source, length});
            } catch (RuntimeException ex) {
                throw ex;
            } catch (Exception ex) {
                throw CompilerDirectives.shouldNotReachHere(ex);
            }
        }

        @Override
        public void a(Object receiver, long offset, Object source, long sourceOffset, long length) {
            try {
                bk.send(receiver, fGen.bb, new Object[]{offset, source, sourceOffset, length});
            } catch (RuntimeException ex) {
                throw ex;
            } catch (Exception ex) {
                throw CompilerDirectives.shouldNotReachHere(ex);
            }
        }

        @Override
        public com.oracle.truffle.llvm.managed.nodes.memory.a.a_2 a(Object receiver, long length, Object expected, Object value) {
            try {
                // The reply is cast to the declared return type; a null reply passes through as
                // null.
                return (com.oracle.truffle.llvm.managed.nodes.memory.a.a_2) bk.send(receiver, fGen.bc, new Object[]{length, expected, value});
            } catch (RuntimeException ex) {
                throw ex;
            } catch (Exception ex) {
                throw CompilerDirectives.shouldNotReachHere(ex);
            }
        }

        @Override
        public void k(Object receiver) {
            try {
                // This message returns nothing, so whatever send returns is ignored.
                bk.send(receiver, fGen.bd, new Object[]{});
            } catch (RuntimeException ex) {
                throw ex;
            } catch (Exception ex) {
                throw CompilerDirectives.shouldNotReachHere(ex);
            }
        }

        @Override
        public boolean accepts(Object receiver) {
            // Acceptance is left to the reflection library, which decides per receiver.
            return bk.accepts(receiver);
        }

    }

    /**
     * Wraps a delegate library bj. For each message, isDelegated(bj, id) tells whether that
     * message is forwarded. If it is, readDelegate maps the receiver to a delegate receiver and
     * getDelegateLibrary supplies the library to call; otherwise bj handles the original receiver.
     * The id passed to isDelegated must equal that message's constant id.
     */
    @GeneratedBy(com.oracle.truffle.llvm.a.a.f.class)
    private static final class e extends com.oracle.truffle.llvm.a.a.f {

        @Child private com.oracle.truffle.llvm.a.a.f bj;

        e(com.oracle.truffle.llvm.a.a.f delegate) {
            this.bj = delegate;
        }

        @Override
        public boolean i(Object receiver) {
            // Id 0 is aU. On the delegated path the delegate receiver receiver_ is passed on, not
            // the original receiver.
            if (isDelegated(bj, 0)) {
                Object receiver_ = readDelegate(bj, receiver);
                return ((com.oracle.truffle.llvm.a.a.f) getDelegateLibrary(bj, receiver_)).i(receiver_);
            } else {
                return bj.i(receiver);
            }
        }

        @Override
        public boolean isForeign(Object receiver) {
            if (isDelegated(bj, 1)) {
                Object receiver_ = readDelegate(bj, receiver);
                return ((com.oracle.truffle.llvm.a.a.f) getDelegateLibrary(bj, receiver_)).isForeign(receiver_);
            } else {
                return bj.isForeign(receiver);
            }
        }

        @Override
        public long j(Object receiver) {
            if (isDelegated(bj, 2)) {
                Object receiver_ = readDelegate(bj, receiver);
                return ((com.oracle.truffle.llvm.a.a.f) getDelegateLibrary(bj, receiver_)).j(receiver_);
            } else {
                return bj.j(receiver);
            }
        }

        @Override
        public void a(Object receiver, long offset, long length, byte value) {
            // Id 3 is aX. On the delegated path, all three arguments after the receiver go to the
            // library of receiver_.
            if (isDelegated(bj, 3)) {
                Object receiver_ = readDelegate(bj, receiver);
                ((com.oracle.truffle.llvm.a.a.f) getDelegateLibrary(bj, receiver_)).a(receiver_, offset, length, value);
            } else {
                bj.a(receiver, offset, length, value);
            }
        }

        @Override
        public void a(Object receiver, long offset, Object source, long sourceOffset, long length, Frame frame) {
            if (isDelegated(bj, 4)) {
                Object receiver_ = readDelegate(bj, receiver);
                ((com.oracle.truffle.llvm.a.a.f) getDelegateLibrary(bj, receiver_)).a(receiver_, offset, source, sourceOffset, length, frame);
            } else {
                bj.a(receiver, offset, source, sourceOffset, length, frame);
            }
        }

        @Override
        public void a(Object receiver, long offset, LLVMNativePointer source, long length) {
            if (isDelegated(bj, 5)) {
                Object receiver_ = readDelegate(bj, receiver);
                ((com.oracle.truffle.llvm.a.a.f) getDelegateLibrary(bj, receiver_)).a(receiver_, offset, source, length);
            } else {
                bj.a(receiver, offset, source, length);
            }
        }

        @Override
        public void b(Object receiver, long offset, LLVMNativePointer source, long length) {
            if (isDelegated(bj, 6)) {
                Object receiver_ = readDelegate(bj, receiver);
                ((com.oracle.truffle.llvm.a.a.f) getDelegateLibrary(bj, receiver_)).b(receiver_, offset, source, length);
            } else {
                bj.b(receiver, offset, source, length);
            }
        }

        @Override
        public void a(Object receiver, long offset, Object source, long sourceOffset, long length) {
            if (isDelegated(bj, 7)) {
                Object receiver_ = readDelegate(bj, receiver);
                ((com.oracle.truffle.llvm.a.a.f) getDelegateLibrary(bj, receiver_)).a(receiver_, offset, source, sourceOffset, length);
            } else {
                bj.a(receiver, offset, source, sourceOffset, length);
            }
        }

        @Override
        public com.oracle.truffle.llvm.managed.nodes.memory.a.a_2 a(Object receiver, long length, Object expected, Object value) {
            // Id 8 is bc. The result from whichever library ran is returned unchanged.
            if (isDelegated(bj, 8)) {
                Object receiver_ = readDelegate(bj, receiver);
                return ((com.oracle.truffle.llvm.a.a.f) getDelegateLibrary(bj, receiver_)).a(receiver_, length, expected, value);
            } else {
                return bj.a(receiver, length, expected, value);
            }
        }

        @Override
        public void k(Object receiver) {
            if (isDelegated(bj, 9)) {
                Object receiver_ = readDelegate(bj, receiver);
                ((com.oracle.truffle.llvm.a.a.f) getDelegateLibrary(bj, receiver_)).k(receiver_);
            } else {
                bj.k(receiver);
            }
        }

        @Override
        public boolean accepts(Object receiver) {
            // Both acceptance and adoptability follow the wrapped bj.
            return bj.accepts(receiver);
        }

        @Override
        public boolean isAdoptable() {
            return bj.isAdoptable();
        }

    }

    @GeneratedBy(com.oracle.truffle.llvm.a.a.f.class)
    @DenyReplace
    private static final class h extends com.oracle.truffle.llvm.a.a.f implements UnadoptableNode {

        @Override
        @CompilerDirectives.TruffleBoundary
        public boolean i(Object receiver) {
            // Nothing is cached: the library is fetched again for this receiver on every call.
            return fGen.be.getUncached(receiver).i(receiver);
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public boolean isForeign(Object receiver) {
            return fGen.be.getUncached(receiver).isForeign(receiver);
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public long j(Object receiver) {
            return fGen.be.getUncached(receiver).j(receiver);
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public void a(Object receiver, long offset, long length, byte value) {
            fGen.be.getUncached(receiver).a(receiver, offset, length, value);
        }

        /**
         * This is the only method here without a TruffleBoundary, and it is the one that takes a
         * Frame. It deoptimizes first instead, so the frame is not handed across a boundary.
         */
        @Override
        public void a(Object receiver, long offset, Object source, long sourceOffset, long length, Frame frame) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            fGen.be.getUncached(receiver).a(receiver, offset, source, sourceOffset, length, frame);
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public void a(Object receiver, long offset, LLVMNativePointer source, long length) {
            fGen.be.getUncached(receiver).a(receiver, offset, source, length);
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public void b(Object receiver, long offset, LLVMNativePointer source, long length) {
            fGen.be.getUncached(receiver).b(receiver, offset, source, length);
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public void a(Object receiver, long offset, Object source, long sourceOffset, long length) {
            fGen.be.getUncached(receiver).a(receiver, offset, source, sourceOffset, length);
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public com.oracle.truffle.llvm.managed.nodes.memory.a.a_2 a(Object receiver, long length, Object expected, Object value) {
            return fGen.be.getUncached(receiver).a(receiver, length, expected, value);
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public void k(Object receiver) {
            fGen.be.getUncached(receiver).k(receiver);
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public boolean accepts(Object receiver) {
            // Every receiver is accepted, since no per-receiver state is held.
            return true;
        }

    }

    /**
     * Fallback that a.p installs once the cache limit is reached. It works like h, except that it
     * lives in the tree. During each call it makes its parent the current encapsulating node, so
     * that node stands as the location of the uncached call. The previous value is restored in
     * finally, even when the call throws.
     */
    @GeneratedBy(com.oracle.truffle.llvm.a.a.f.class)
    private static final class d extends com.oracle.truffle.llvm.a.a.f {

        @Override
        @CompilerDirectives.TruffleBoundary
        public boolean i(Object receiver) {
            // Checked only with assertions enabled; getParent below needs this node to be adopted.
            assert assertAdopted(this);
            EncapsulatingNodeReference encapsulatingRef = EncapsulatingNodeReference.getCurrent();
            // set returns the previous encapsulating node, which finally puts back, so the caller
            // sees its own value again after this call.
            Node originalEncapsulatingNode = encapsulatingRef.set(this.getParent());
            try {
                return fGen.be.getUncached(receiver).i(receiver);
            } finally {
                encapsulatingRef.set(originalEncapsulatingNode);
            }
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public boolean isForeign(Object receiver) {
            assert assertAdopted(this);
            EncapsulatingNodeReference encapsulatingRef = EncapsulatingNodeReference.getCurrent();
            Node originalEncapsulatingNode = encapsulatingRef.set(this.getParent());
            try {
                return fGen.be.getUncached(receiver).isForeign(receiver);
            } finally {
                encapsulatingRef.set(originalEncapsulatingNode);
            }
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public long j(Object receiver) {
            assert assertAdopted(this);
            EncapsulatingNodeReference encapsulatingRef = EncapsulatingNodeReference.getCurrent();
            Node originalEncapsulatingNode = encapsulatingRef.set(this.getParent());
            try {
                return fGen.be.getUncached(receiver).j(receiver);
            } finally {
                encapsulatingRef.set(originalEncapsulatingNode);
            }
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public void a(Object receiver, long offset, long length, byte value) {
            assert assertAdopted(this);
            EncapsulatingNodeReference encapsulatingRef = EncapsulatingNodeReference.getCurrent();
            Node originalEncapsulatingNode = encapsulatingRef.set(this.getParent());
            try {
                fGen.be.getUncached(receiver).a(receiver, offset, length, value);
            } finally {
                encapsulatingRef.set(originalEncapsulatingNode);
            }
        }

        @Override
        public void a(Object receiver, long offset, Object source, long sourceOffset, long length, Frame frame) {
            assert assertAdopted(this);
            // As in h, this Frame-taking message skips the TruffleBoundary and deoptimizes before
            // the uncached lookup.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            EncapsulatingNodeReference encapsulatingRef = EncapsulatingNodeReference.getCurrent();
            Node originalEncapsulatingNode = encapsulatingRef.set(this.getParent());
            try {
                fGen.be.getUncached(receiver).a(receiver, offset, source, sourceOffset, length, frame);
            } finally {
                encapsulatingRef.set(originalEncapsulatingNode);
            }
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public void a(Object receiver, long offset, LLVMNativePointer source, long length) {
            assert assertAdopted(this);
            EncapsulatingNodeReference encapsulatingRef = EncapsulatingNodeReference.getCurrent();
            Node originalEncapsulatingNode = encapsulatingRef.set(this.getParent());
            try {
                fGen.be.getUncached(receiver).a(receiver, offset, source, length);
            } finally {
                encapsulatingRef.set(originalEncapsulatingNode);
            }
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public void b(Object receiver, long offset, LLVMNativePointer source, long length) {
            assert assertAdopted(this);
            EncapsulatingNodeReference encapsulatingRef = EncapsulatingNodeReference.getCurrent();
            Node originalEncapsulatingNode = encapsulatingRef.set(this.getParent());
            try {
                fGen.be.getUncached(receiver).b(receiver, offset, source, length);
            } finally {
                encapsulatingRef.set(originalEncapsulatingNode);
            }
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public void a(Object receiver, long offset, Object source, long sourceOffset, long length) {
            assert assertAdopted(this);
            EncapsulatingNodeReference encapsulatingRef = EncapsulatingNodeReference.getCurrent();
            Node originalEncapsulatingNode = encapsulatingRef.set(this.getParent());
            try {
                fGen.be.getUncached(receiver).a(receiver, offset, source, sourceOffset, length);
            } finally {
                encapsulatingRef.set(originalEncapsulatingNode);
            }
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public com.oracle.truffle.llvm.managed.nodes.memory.a.a_2 a(Object receiver, long length, Object expected, Object value) {
            assert assertAdopted(this);
            EncapsulatingNodeReference encapsulatingRef = EncapsulatingNodeReference.getCurrent();
            Node originalEncapsulatingNode = encapsulatingRef.set(this.getParent());
            try {
                return fGen.be.getUncached(receiver).a(receiver, length, expected, value);
            } finally {
                encapsulatingRef.set(originalEncapsulatingNode);
            }
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public void k(Object receiver) {
            assert assertAdopted(this);
            EncapsulatingNodeReference encapsulatingRef = EncapsulatingNodeReference.getCurrent();
            Node originalEncapsulatingNode = encapsulatingRef.set(this.getParent());
            try {
                fGen.be.getUncached(receiver).k(receiver);
            } finally {
                encapsulatingRef.set(originalEncapsulatingNode);
            }
        }

        @Override
        public boolean accepts(Object receiver) {
            // Always true. This is what ends the search in a: once d sits in bf, every receiver
            // matches it.
            return true;
        }

    }

    /**
     * Base of the cached dispatch chain. Message methods are called only on the head, a b; the c
     * links are only read through their bf and bg fields. Each message checks bf and then walks
     * the bg links. A miss deoptimizes, calls p to add an entry, and loops to try again.
     */
    @GeneratedBy(com.oracle.truffle.llvm.a.a.f.class)
    private abstract static class a extends com.oracle.truffle.llvm.a.a.f {

        /**
         * The library cached for one kind of receiver, or d once the limit is hit. It is null
         * before the first specialization and right after an AOT reset.
         */
        @Child com.oracle.truffle.llvm.a.a.f bf;
        /**
         * Next link. New links are inserted right after the head, so the newest entry is checked
         * second.
         */
        @Child a bg;

        a(com.oracle.truffle.llvm.a.a.f firstCached, a next) {
            this.bf = firstCached;
            this.bg = next;
        }

        /**
         * C gives the cache limit, D reports whether prepareForAOT filled the chain, and
         * a(boolean) sets that flag. Only b implements them; c throws.
         */
        abstract int C();

        abstract boolean D();

        abstract void a(boolean prepared);

        /**
         * Misses are handled inside each message by specializing, so the dispatcher itself never
         * rejects a receiver.
         */
        public boolean accepts(Object receiver) {
            return true;
        }

        @ExplodeLoop
        @Override
        public boolean i(Object receiver) {
            // A chain filled by prepareForAOT is thrown away the first time it runs in the
            // interpreter, because p clears it while D() is true. inInterpreter() is false in
            // compiled code, so compiled code skips this check.
            if (CompilerDirectives.inInterpreter() && D()) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                p(receiver);
            }
            // The loop ends once p has either added an entry created for this receiver or put d,
            // which accepts everything, into bf.
            while (true) {
                com.oracle.truffle.llvm.a.a.f cached0 = bf;
                if (cached0 != null && cached0.accepts(receiver)) {
                    return cached0.i(receiver);
                }
                for (a chain = bg; chain != null; chain = chain.bg) {
                    com.oracle.truffle.llvm.a.a.f cached = chain.bf;
                    if (cached != null && cached.accepts(receiver)) {
                        return cached.i(receiver);
                    }
                }
                // On a cache miss, compiled code is invalidated before the chain changes; then the
                // loop specializes and retries.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                p(receiver);
            }
        }

        @ExplodeLoop
        @Override
        public boolean isForeign(Object receiver) {
            if (CompilerDirectives.inInterpreter() && D()) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                p(receiver);
            }
            while (true) {
                com.oracle.truffle.llvm.a.a.f cached0 = bf;
                if (cached0 != null && cached0.accepts(receiver)) {
                    return cached0.isForeign(receiver);
                }
                for (a chain = bg; chain != null; chain = chain.bg) {
                    com.oracle.truffle.llvm.a.a.f cached = chain.bf;
                    if (cached != null && cached.accepts(receiver)) {
                        return cached.isForeign(receiver);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                p(receiver);
            }
        }

        @ExplodeLoop
        @Override
        public long j(Object receiver) {
            if (CompilerDirectives.inInterpreter() && D()) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                p(receiver);
            }
            while (true) {
                com.oracle.truffle.llvm.a.a.f cached0 = bf;
                if (cached0 != null && cached0.accepts(receiver)) {
                    return cached0.j(receiver);
                }
                for (a chain = bg; chain != null; chain = chain.bg) {
                    com.oracle.truffle.llvm.a.a.f cached = chain.bf;
                    if (cached != null && cached.accepts(receiver)) {
                        return cached.j(receiver);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                p(receiver);
            }
        }

        /**
         * Void messages return right after the cached call instead of returning its value; the
         * lookup is the same as in i.
         */
        @ExplodeLoop
        @Override
        public void a(Object receiver, long offset, long length, byte value) {
            if (CompilerDirectives.inInterpreter() && D()) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                p(receiver);
            }
            while (true) {
                com.oracle.truffle.llvm.a.a.f cached0 = bf;
                if (cached0 != null && cached0.accepts(receiver)) {
                    cached0.a(receiver, offset, length, value);
                    return;
                }
                for (a chain = bg; chain != null; chain = chain.bg) {
                    com.oracle.truffle.llvm.a.a.f cached = chain.bf;
                    if (cached != null && cached.accepts(receiver)) {
                        cached.a(receiver, offset, length, value);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                p(receiver);
            }
        }

        @ExplodeLoop
        @Override
        public void a(Object receiver, long offset, Object source, long sourceOffset, long length, Frame frame) {
            if (CompilerDirectives.inInterpreter() && D()) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                p(receiver);
            }
            while (true) {
                com.oracle.truffle.llvm.a.a.f cached0 = bf;
                if (cached0 != null && cached0.accepts(receiver)) {
                    cached0.a(receiver, offset, source, sourceOffset, length, frame);
                    return;
                }
                for (a chain = bg; chain != null; chain = chain.bg) {
                    com.oracle.truffle.llvm.a.a.f cached = chain.bf;
                    if (cached != null && cached.accepts(receiver)) {
                        cached.a(receiver, offset, source, sourceOffset, length, frame);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                p(receiver);
            }
        }

        @ExplodeLoop
        @Override
        public void a(Object receiver, long offset, LLVMNativePointer source, long length) {
            if (CompilerDirectives.inInterpreter() && D()) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                p(receiver);
            }
            while (true) {
                com.oracle.truffle.llvm.a.a.f cached0 = bf;
                if (cached0 != null && cached0.accepts(receiver)) {
                    cached0.a(receiver, offset, source, length);
                    return;
                }
                for (a chain = bg; chain != null; chain = chain.bg) {
                    com.oracle.truffle.llvm.a.a.f cached = chain.bf;
                    if (cached != null && cached.accepts(receiver)) {
                        cached.a(receiver, offset, source, length);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                p(receiver);
            }
        }

        @ExplodeLoop
        @Override
        public void b(Object receiver, long offset, LLVMNativePointer source, long length) {
            if (CompilerDirectives.inInterpreter() && D()) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                p(receiver);
            }
            while (true) {
                com.oracle.truffle.llvm.a.a.f cached0 = bf;
                if (cached0 != null && cached0.accepts(receiver)) {
                    cached0.b(receiver, offset, source, length);
                    return;
                }
                for (a chain = bg; chain != null; chain = chain.bg) {
                    com.oracle.truffle.llvm.a.a.f cached = chain.bf;
                    if (cached != null && cached.accepts(receiver)) {
                        cached.b(receiver, offset, source, length);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                p(receiver);
            }
        }

        @ExplodeLoop
        @Override
        public void a(Object receiver, long offset, Object source, long sourceOffset, long length) {
            if (CompilerDirectives.inInterpreter() && D()) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                p(receiver);
            }
            while (true) {
                com.oracle.truffle.llvm.a.a.f cached0 = bf;
                if (cached0 != null && cached0.accepts(receiver)) {
                    cached0.a(receiver, offset, source, sourceOffset, length);
                    return;
                }
                for (a chain = bg; chain != null; chain = chain.bg) {
                    com.oracle.truffle.llvm.a.a.f cached = chain.bf;
                    if (cached != null && cached.accepts(receiver)) {
                        cached.a(receiver, offset, source, sourceOffset, length);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                p(receiver);
            }
        }

        /**
         * Same lookup as in i; the result of the chosen library's call is returned unchanged.
         */
        @ExplodeLoop
        @Override
        public com.oracle.truffle.llvm.managed.nodes.memory.a.a_2 a(Object receiver, long length, Object expected, Object value) {
            if (CompilerDirectives.inInterpreter() && D()) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                p(receiver);
            }
            while (true) {
                com.oracle.truffle.llvm.a.a.f cached0 = bf;
                if (cached0 != null && cached0.accepts(receiver)) {
                    return cached0.a(receiver, length, expected, value);
                }
                for (a chain = bg; chain != null; chain = chain.bg) {
                    com.oracle.truffle.llvm.a.a.f cached = chain.bf;
                    if (cached != null && cached.accepts(receiver)) {
                        return cached.a(receiver, length, expected, value);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                p(receiver);
            }
        }

        @ExplodeLoop
        @Override
        public void k(Object receiver) {
            if (CompilerDirectives.inInterpreter() && D()) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                p(receiver);
            }
            while (true) {
                com.oracle.truffle.llvm.a.a.f cached0 = bf;
                if (cached0 != null && cached0.accepts(receiver)) {
                    cached0.k(receiver);
                    return;
                }
                for (a chain = bg; chain != null; chain = chain.bg) {
                    com.oracle.truffle.llvm.a.a.f cached = chain.bf;
                    if (cached != null && cached.accepts(receiver)) {
                        cached.k(receiver);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                p(receiver);
            }
        }

        // Adds a cached library for the receiver, or falls back to uncached dispatch once the limit is reached.
        private void p(Object receiver) {
            // getLock returns the lock of the node tree, so concurrent misses specialize one at a
            // time.
            Lock lock = getLock();
            lock.lock();
            try {
                // Drops the AOT entries and clears the flag, so the chain is rebuilt from
                // receivers actually seen.
                if (D()) {
                    this.bf = null;
                    this.bg = null;
                    a(false);
                }
                a current = this;
                // With an empty cache, the first receiver's library goes straight into bf, before
                // any limit check, so even a limit of 0 caches one entry.
                if (current.bf == null) {
                    this.bf = current.insert(fGen.be.create(receiver));
                    return;
                }
                // count ends as the number of entries in the chain, head included. A match means
                // another thread added this receiver while this one waited for the lock, so
                // nothing is added.
                int count = 0;
                do {
                    com.oracle.truffle.llvm.a.a.f cached = current.bf;
                    if (cached != null && cached.accepts(receiver)) {
                        return;
                    }
                    count++;
                    current = current.bg;
                } while (current != null);
                // Example with limit 3: three different kinds of receiver leave the head plus two
                // links. A fourth kind counts 3 entries, so the whole chain is replaced by a
                // single d that handles every receiver uncached from then on.
                if (count >= C()) {
                    this.bf = insert(new d());
                    this.bg = null;
                } else {
                    // The new link goes directly after the head, in front of the older links.
                    this.bg = insert(new c(fGen.be.create(receiver), this.bg));
                }
            } finally {
                lock.unlock();
            }
        }

    }

    /**
     * Chain link holding one cached entry and the next link. The limit and the AOT flag live only
     * in the head, so these hooks are never meant to be reached and throw.
     */
    @GeneratedBy(com.oracle.truffle.llvm.a.a.f.class)
    private static final class c extends a {

        c(com.oracle.truffle.llvm.a.a.f firstCached, a next) {
            super(firstCached, next);
        }

        @Override
        int C() {
            throw CompilerDirectives.shouldNotReachHere();
        }

        @Override
        void a(boolean prepared) {
            throw CompilerDirectives.shouldNotReachHere();
        }

        @Override
        boolean D() {
            throw CompilerDirectives.shouldNotReachHere();
        }

    }

    /**
     * Head of the cached chain. createDispatchImpl creates it with the cache limit, and
     * prepareForAOT can fill it ahead of time.
     */
    @GeneratedBy(com.oracle.truffle.llvm.a.a.f.class)
    private static final class b extends a implements GenerateAOT.Provider {

        /**
         * Cache limit checked by p; prepareForAOT does not check it.
         */
        private final int bh;
        /**
         * True while the chain holds entries from prepareForAOT. It is volatile because message
         * methods read it through D() without taking the lock that p and prepareForAOT hold when
         * they write it.
         */
        private volatile boolean bi;

        b(com.oracle.truffle.llvm.a.a.f firstCached, a next, int cacheLimit) {
            super(firstCached, next);
            this.bh = cacheLimit;
        }

        @Override
        void a(boolean prepared) {
            this.bi = prepared;
        }

        @Override
        int C() {
            return bh;
        }

        @Override
        boolean D() {
            return bi;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Callers must hold the tree's lock, the same one p takes; assertions check this.
            assert ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // Preparing a second time does nothing, so exports are never added twice.
            if (bi) {
                return;
            }
            // Adds one entry per AOT export with no limit check. If bf is empty the first export
            // goes there, and each later one is placed right after the head.
            for (LibraryExport<com.oracle.truffle.llvm.a.a.f> export : fGen.be.getAOTExports()) {
                com.oracle.truffle.llvm.a.a.f instance = fGen.be.createAOT(export);
                if (bf == null) {
                    bf = insert(instance);
                } else {
                    bg = insert(new c(instance, bg));
                }
            }
            // Setting the flag makes the first interpreter execution call p, which discards these
            // entries and specializes from real receivers.
            bi = true;
        }

    }

    /**
     * Message subtype bound to the library class aT, so each constant below belongs to this
     * library.
     */
    @GeneratedBy(com.oracle.truffle.llvm.a.a.f.class)
    private static class f extends Message {

        f(String name, int methodIndex, boolean isAbstract, Class<?> returnType, Class<?>... arguments) {
            super(aT, name, methodIndex, isAbstract, returnType, arguments);
        }

    }

    // Message constants
    private static final Message aU = new f("supportsBulkOperations", 0, false, boolean.class, Object.class);
    /**
     * Each constant gives its name, its id, its return type and its parameter types with the
     * receiver first. The id is the one used in the genericDispatch switch and in e's isDelegated
     * calls. None of these constants is abstract.
     */
    private static final Message aV = new f("isForeign", 1, false, boolean.class, Object.class);
    private static final Message aW = new f("getSize", 2, false, long.class, Object.class);
    private static final Message aX = new f("memset", 3, false, void.class, Object.class, long.class, long.class, byte.class);
    /**
     * memmove is the only message with a Frame parameter. It is also the one method that h and d
     * run without a TruffleBoundary.
     */
    private static final Message aY = new f("memmove", 4, false, void.class, Object.class, long.class, Object.class, long.class, long.class, Frame.class);
    private static final Message aZ = new f("memmoveToNative", 5, false, void.class, Object.class, long.class, LLVMNativePointer.class, long.class);
    private static final Message ba = new f("memmoveFromNative", 6, false, void.class, Object.class, long.class, LLVMNativePointer.class, long.class);
    private static final Message bb = new f("memmoveForeign", 7, false, void.class, Object.class, long.class, Object.class, long.class, long.class);
    /**
     * The only message whose return type is neither primitive nor void; g casts the reflective
     * reply to this type.
     */
    private static final Message bc = new f("cmpxchg", 8, false, com.oracle.truffle.llvm.managed.nodes.memory.a.a_2.class, Object.class, long.class, Object.class, Object.class);
    private static final Message bd = new f("free", 9, false, void.class, Object.class);

    /**
     * Must stay after the message constants: static fields initialize in textual order, and the
     * constructor passes those constants to List.of, which rejects null.
     */
    private static final fGen be = new fGen();

    static {
        // Registers be for the class aT, so library lookups for aT resolve to this factory.
        LibraryFactory.register(aT, be);
    }

}
