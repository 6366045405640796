/*
 * Lets code in one place call a java.io.Reader that lives in another isolate, over one of two
 * transports. For a NativePeer, HSToNativeStartPoint enters the native isolate and calls static
 * native methods, which JNI binds by name to the @CEntryPoint functions of HSToNativeEndPoint;
 * those resolve the handle to the Reader and run the call there. For a ProcessPeer,
 * ProcessToProcessStartPoint writes a message id and the handle, followed by the arguments, into a
 * byte buffer and sends it; dispatch routes the message by the low 16 bits of its id to
 * ProcessToProcessEndPoint, which reads the arguments back in the same order and writes the reply.
 * Each start-point method enters the isolate before the call and leaves it in a finally block, and
 * an exception raised on the far side is rebuilt with the Throwable marshaller and rethrown to the
 * caller.
 */
package com.oracle.truffle.polyglot.enterprise;

import java.io.IOException;
import java.io.Reader;

import org.graalvm.jniutils.JNI;
import org.graalvm.jniutils.JNIMethodScope;
import org.graalvm.jniutils.JNIUtil;
import org.graalvm.nativebridge.BinaryInput;
import org.graalvm.nativebridge.BinaryMarshaller;
import org.graalvm.nativebridge.BinaryOutput;
import org.graalvm.nativebridge.ForeignException;
import org.graalvm.nativebridge.Isolate;
import org.graalvm.nativebridge.IsolateDeathException;
import org.graalvm.nativebridge.NativeIsolate;
import org.graalvm.nativebridge.NativeIsolateThread;
import org.graalvm.nativebridge.NativePeer;
import org.graalvm.nativebridge.Peer;
import org.graalvm.nativebridge.ProcessIsolate;
import org.graalvm.nativebridge.ProcessIsolateThread;
import org.graalvm.nativebridge.ProcessPeer;
import org.graalvm.nativebridge.ReferenceHandles;
import org.graalvm.nativeimage.c.function.CEntryPoint;

/**
 * Groups both transports, their factory methods and the process-side dispatcher, so that one
 * operation id table serves both the sending and the receiving side.
 */
final class ForeignReaderGen {

    /**
     * Operation ids carried in the low 16 bits of each process message; the start point ORs one of
     * them into SERVICE_SCOPE and dispatch switches on the same constant, so a value changed here
     * changes both sides together.
     */
    private static final int CLOSE_ID                = 0;
    private static final int MARK_ID                 = 1;
    private static final int MARK_SUPPORTED_ID       = 2;
    private static final int READ_CHAR_ID            = 3;
    private static final int READ_CHARS_ID           = 4;
    private static final int READY_ID                = 5;
    private static final int RESET_ID                = 6;
    private static final int SKIP_ID                 = 7;

    /**
     * Caller-side Reader for a peer in a native isolate; every method forwards to the native
     * method of the same name, passing the current isolate thread id and the peer's handle.
     */
    private static final class HSToNativeStartPoint extends ForeignReader {

        /**
         * Marshaller used to turn a ForeignException coming back from the isolate into the
         * original Throwable that was raised there.
         */
        private static final BinaryMarshaller<Throwable> throwableMarshaller = PolyglotMarshallerConfig.getInstance().lookupMarshaller(Throwable.class);

        /**
         * Fixed at construction; it supplies both the isolate to enter and the handle that the far
         * side resolves to its Reader.
         */
        private final NativePeer peer;

        HSToNativeStartPoint(NativePeer peer) {
            this.peer = peer;
        }

        @Override
        public NativePeer getPeer() {
            return peer;
        }

        /**
         * Always throws, because the peer is final and cannot be replaced after construction.
         */
        public void setPeer(Peer peer) {
            throw new UnsupportedOperationException("The definition class `ForeignReader` does not support mutable peer. To enable it, annotate it with `@MutablePeer`.");
        }

        /**
         * The isolate thread is obtained with enter() before the native call and released in
         * finally, so it is returned even when the far side throws.
         */
        public void close() throws IOException {
            NativeIsolate isolate = peer.getIsolate();
            NativeIsolateThread isolateThread = isolate.enter();
            try {
                close0(isolateThread.getIsolateThreadId(), peer.getHandle());
            } catch (ForeignException e) {
                // Rethrows the exception recorded on the far side in place of the ForeignException
                // wrapper; writing it as a throw tells the compiler that this branch ends here.
                throw e.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                isolateThread.leave();
            }
        }

        /**
         * Bound by JNI naming to the entry point in HSToNativeEndPoint named
         * Java_..._00024HSToNativeStartPoint_close0, where _00024 encodes the '$' of the nested
         * class name.
         */
        private static native void close0(long isolateThreadId, long handle) throws java.io.IOException;

        public void mark(int cap) throws IOException {
            NativeIsolate isolate = peer.getIsolate();
            NativeIsolateThread isolateThread = isolate.enter();
            try {
                mark0(isolateThread.getIsolateThreadId(), peer.getHandle(), cap);
            } catch (ForeignException e) {
                throw e.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                isolateThread.leave();
            }
        }

        private static native void mark0(long isolateThreadId, long handle, int cap) throws java.io.IOException;

        /**
         * Declares no IOException, matching Reader.markSupported; a failure on the far side still
         * arrives as an unchecked ForeignException and is rethrown here.
         */
        public boolean markSupported() {
            NativeIsolate isolate = peer.getIsolate();
            NativeIsolateThread isolateThread = isolate.enter();
            try {
                return markSupported0(isolateThread.getIsolateThreadId(), peer.getHandle());
            } catch (ForeignException e) {
                throw e.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                isolateThread.leave();
            }
        }

        private static native boolean markSupported0(long isolateThreadId, long handle);

        /**
         * Returns the value of the far side's Reader.read() unchanged, including -1 at end of
         * stream.
         */
        public int read() throws IOException {
            NativeIsolate isolate = peer.getIsolate();
            NativeIsolateThread isolateThread = isolate.enter();
            try {
                return read0(isolateThread.getIsolateThreadId(), peer.getHandle());
            } catch (ForeignException e) {
                throw e.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                isolateThread.leave();
            }
        }

        /**
         * read0 is overloaded, so JNI resolves it by the long name carrying the signature suffix
         * __JJ (two longs), as used in the matching entry point.
         */
        private static native int read0(long isolateThreadId, long handle) throws java.io.IOException;

        /**
         * The caller's array is passed through JNI; the far side fills it at off through
         * JNIUtil.arrayCopy rather than reading from it.
         */
        public int read(char[] cbuf, int off, int len) throws IOException {
            NativeIsolate isolate = peer.getIsolate();
            NativeIsolateThread isolateThread = isolate.enter();
            try {
                return read0(isolateThread.getIsolateThreadId(), peer.getHandle(), cbuf, off, len);
            } catch (ForeignException e) {
                throw e.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                isolateThread.leave();
            }
        }

        /**
         * Long JNI name ends in __JJ_3CII: two longs, a char array (_3C) and two ints, which keeps
         * it apart from the one-character read0.
         */
        private static native int read0(long isolateThreadId, long handle, char[] cbuf, int off, int len) throws java.io.IOException;

        public boolean ready() throws IOException {
            NativeIsolate isolate = peer.getIsolate();
            NativeIsolateThread isolateThread = isolate.enter();
            try {
                return ready0(isolateThread.getIsolateThreadId(), peer.getHandle());
            } catch (ForeignException e) {
                throw e.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                isolateThread.leave();
            }
        }

        private static native boolean ready0(long isolateThreadId, long handle) throws java.io.IOException;

        public void reset() throws IOException {
            NativeIsolate isolate = peer.getIsolate();
            NativeIsolateThread isolateThread = isolate.enter();
            try {
                reset0(isolateThread.getIsolateThreadId(), peer.getHandle());
            } catch (ForeignException e) {
                throw e.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                isolateThread.leave();
            }
        }

        private static native void reset0(long isolateThreadId, long handle) throws java.io.IOException;

        /**
         * n and the returned count pass through unchanged; the far side's Reader decides how many
         * chars it actually skips.
         */
        public long skip(long n) throws IOException {
            NativeIsolate isolate = peer.getIsolate();
            NativeIsolateThread isolateThread = isolate.enter();
            try {
                return skip0(isolateThread.getIsolateThreadId(), peer.getHandle(), n);
            } catch (ForeignException e) {
                throw e.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                isolateThread.leave();
            }
        }

        private static native long skip0(long isolateThreadId, long handle, long n) throws java.io.IOException;

    }

    /**
     * Used by create(Peer) when the peer is a NativePeer.
     */
    static ForeignReader create(NativePeer peer) {
        return new HSToNativeStartPoint(peer);
    }

    /**
     * Receiving side of the native transport; these entry points run inside the isolate and look
     * up the target Reader by handle.
     */
    private static final class HSToNativeEndPoint {

        private static final BinaryMarshaller<Throwable> throwableMarshaller = PolyglotMarshallerConfig.getInstance().lookupMarshaller(Throwable.class);

        /**
         * The name must equal the JNI mangled name of close0 exactly, or the JVM cannot link the
         * native method; include limits the entry point to builds where the guest feature is
         * enabled.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignReaderGen_00024HSToNativeStartPoint_close0",           include = PolyglotIsolateGuestFeatureEnabled.class)
        static void close(
        JNI.JNIEnv env, JNI.JClass cls, @CEntryPoint.IsolateThreadContext long isolateThreadId,
                        long handle) {
            // The scope is closed when the try ends, whether the call returns or throws, before
            // control goes back through JNI.
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignReaderGen::close", env)) {
                ((java.io.Reader) ReferenceHandles.resolve(handle, java.io.Reader.class)).close();
            } catch (Throwable throwable) {
                // Any Throwable, checked or not, is marshalled and raised as a JNI exception,
                // which the start point then receives as a ForeignException.
                ForeignException.forThrowable(throwable, throwableMarshaller).throwUsingJNI(env);
            }
        }

        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignReaderGen_00024HSToNativeStartPoint_mark0",           include = PolyglotIsolateGuestFeatureEnabled.class)
        static void mark(
        JNI.JNIEnv env, JNI.JClass cls, @CEntryPoint.IsolateThreadContext long isolateThreadId,
                        long handle, int cap) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignReaderGen::mark", env)) {
                ((java.io.Reader) ReferenceHandles.resolve(handle, java.io.Reader.class)).mark(cap);
            } catch (Throwable throwable) {
                ForeignException.forThrowable(throwable, throwableMarshaller).throwUsingJNI(env);
            }
        }

        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignReaderGen_00024HSToNativeStartPoint_markSupported0",           include = PolyglotIsolateGuestFeatureEnabled.class)
        static boolean markSupported(
        JNI.JNIEnv env, JNI.JClass cls, @CEntryPoint.IsolateThreadContext long isolateThreadId,
                        long handle) {
            // The Reader's boolean is returned straight through the entry point to the native
            // method's caller.
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignReaderGen::markSupported", env)) {
                return ((java.io.Reader) ReferenceHandles.resolve(handle, java.io.Reader.class)).markSupported();
            } catch (Throwable throwable) {
                ForeignException.forThrowable(throwable, throwableMarshaller).throwUsingJNI(env);
                // The signature still needs a return value after the exception has been raised
                // through JNI; the caller's handling goes by that exception, not by this false.
                return false;
            }
        }

        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignReaderGen_00024HSToNativeStartPoint_read0__JJ",           include = PolyglotIsolateGuestFeatureEnabled.class)
        static int read(
        JNI.JNIEnv env, JNI.JClass cls, @CEntryPoint.IsolateThreadContext long isolateThreadId,
                        long handle) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignReaderGen::read", env)) {
                return ((java.io.Reader) ReferenceHandles.resolve(handle, java.io.Reader.class)).read();
            } catch (Throwable throwable) {
                ForeignException.forThrowable(throwable, throwableMarshaller).throwUsingJNI(env);
                // A placeholder only, since the exception raised just above takes precedence for
                // the caller.
                return 0;
            }
        }

        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignReaderGen_00024HSToNativeStartPoint_read0__JJ_3CII",           include = PolyglotIsolateGuestFeatureEnabled.class)
        static int read(
        JNI.JNIEnv env, JNI.JClass cls, @CEntryPoint.IsolateThreadContext long isolateThreadId,
                        long handle, JNI.JCharArray cbuf, int off, int len) {
            // Writes directly into the caller's array, so the fill happens here instead of going
            // back through a reply as in the process transport.
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignReaderGen::read", env)) {
                java.io.Reader receiver = (java.io.Reader) ReferenceHandles.resolve(handle, java.io.Reader.class);
                // A local array of exactly len chars; a negative len makes this allocation throw,
                // and that exception is sent back like any other.
                char[] cb = new char[len];
                // The Reader fills the local array from index 0; the caller's offset is applied
                // only when copying back.
                int res = receiver.read(cb, 0, len);
                if (res > 0) {
                    // Only the chars actually read are copied, placed at off in the caller's
                    // array; for example off=5, len=10 and res=4 copy cb[0..3] into cbuf[5..8],
                    // and a res of -1 or 0 copies nothing.
                    JNIUtil.arrayCopy(env, cb, 0, cbuf, off, res);
                }
                return res;
            } catch (Throwable throwable) {
                ForeignException.forThrowable(throwable, throwableMarshaller).throwUsingJNI(env);
                return 0;
            }
        }

        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignReaderGen_00024HSToNativeStartPoint_ready0",           include = PolyglotIsolateGuestFeatureEnabled.class)
        static boolean ready(
        JNI.JNIEnv env, JNI.JClass cls, @CEntryPoint.IsolateThreadContext long isolateThreadId,
                        long handle) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignReaderGen::ready", env)) {
                return ((java.io.Reader) ReferenceHandles.resolve(handle, java.io.Reader.class)).ready();
            } catch (Throwable throwable) {
                ForeignException.forThrowable(throwable, throwableMarshaller).throwUsingJNI(env);
                // As in the other entry points, this value only satisfies the signature once the
                // exception has been raised.
                return false;
            }
        }

        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignReaderGen_00024HSToNativeStartPoint_reset0",           include = PolyglotIsolateGuestFeatureEnabled.class)
        static void reset(
        JNI.JNIEnv env, JNI.JClass cls, @CEntryPoint.IsolateThreadContext long isolateThreadId,
                        long handle) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignReaderGen::reset", env)) {
                ((java.io.Reader) ReferenceHandles.resolve(handle, java.io.Reader.class)).reset();
            } catch (Throwable throwable) {
                ForeignException.forThrowable(throwable, throwableMarshaller).throwUsingJNI(env);
            }
        }

        /**
         * Passes n to the Reader as given and returns its skipped count to the native caller.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignReaderGen_00024HSToNativeStartPoint_skip0",           include = PolyglotIsolateGuestFeatureEnabled.class)
        static long skip(
        JNI.JNIEnv env, JNI.JClass cls, @CEntryPoint.IsolateThreadContext long isolateThreadId,
                        long handle, long n) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignReaderGen::skip", env)) {
                return ((java.io.Reader) ReferenceHandles.resolve(handle, java.io.Reader.class)).skip(n);
            } catch (Throwable throwable) {
                ForeignException.forThrowable(throwable, throwableMarshaller).throwUsingJNI(env);
                return 0L;
            }
        }

    }

    /**
     * Caller-side Reader for a peer in another process; each method encodes a request into a byte
     * buffer, sends it through the isolate thread and decodes the reply when one is expected.
     */
    private static final class ProcessToProcessStartPoint extends ForeignReader {

        /**
         * The service id for ForeignReader, moved into the high 16 bits so that the operation id
         * fills the low 16; for example a service id of 3 gives 0x30000, and with READ_CHARS_ID
         * the message id becomes 0x30004.
         */
        private static final int SERVICE_SCOPE = EnterprisePolyglotForeignFactoryGen.lookupServiceId(ForeignReader.class) << 16;

        private static final BinaryMarshaller<Throwable> throwableMarshaller = PolyglotMarshallerConfig.getInstance().lookupMarshaller(Throwable.class);

        /**
         * Gives the process isolate to enter and the handle that the receiving process resolves to
         * its Reader.
         */
        private final ProcessPeer peer;

        ProcessToProcessStartPoint(ProcessPeer peer) {
            this.peer = peer;
        }

        @Override
        public ProcessPeer getPeer() {
            return peer;
        }

        /**
         * Always throws; the peer set in the constructor stays for the life of this object.
         */
        public void setPeer(Peer peer) {
            throw new UnsupportedOperationException("The definition class `ForeignReader` does not support mutable peer. To enable it, annotate it with `@MutablePeer`.");
        }

        public void close() throws IOException {
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread isolateThread = isolate.enter();
            try {
                // Initial capacity 12 is the 4-byte message id plus the 8-byte handle, the full
                // request for close.
                BinaryOutput.ByteArrayBinaryOutput out = BinaryOutput.ByteArrayBinaryOutput.create(12);
                out.writeInt(SERVICE_SCOPE | CLOSE_ID);
                out.writeLong(peer.getHandle());
                try {
                    // The reply is not read, as the end point's close returns no output.
                    isolateThread.sendAndReceive(out);
                } catch (IsolateDeathException e) {
                    // Isolate death is handed to the shared handler; if that call ever returns,
                    // the AssertionError is thrown, so no path leaves this catch normally.
                    IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(this, e);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException e) {
                    // Converts the far side's exception back to the original Throwable, as in the
                    // native transport.
                    throw e.throwOriginalException(isolate, throwableMarshaller);
                }
            } finally {
                isolateThread.leave();
            }
        }

        public void mark(int cap) throws IOException {
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread isolateThread = isolate.enter();
            try {
                // Capacity 16 covers the message id (4), the handle (8) and cap (4), written in
                // the order that the end point's mark reads them.
                BinaryOutput.ByteArrayBinaryOutput out = BinaryOutput.ByteArrayBinaryOutput.create(16);
                out.writeInt(SERVICE_SCOPE | MARK_ID);
                out.writeLong(peer.getHandle());
                out.writeInt(cap);
                try {
                    isolateThread.sendAndReceive(out);
                } catch (IsolateDeathException e) {
                    IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(this, e);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException e) {
                    throw e.throwOriginalException(isolate, throwableMarshaller);
                }
            } finally {
                isolateThread.leave();
            }
        }

        /**
         * Same shape as the other calls, except that the reply carries a boolean read after a
         * successful send.
         */
        public boolean markSupported() {
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread isolateThread = isolate.enter();
            try {
                BinaryOutput.ByteArrayBinaryOutput out = BinaryOutput.ByteArrayBinaryOutput.create(12);
                out.writeInt(SERVICE_SCOPE | MARK_SUPPORTED_ID);
                out.writeLong(peer.getHandle());
                BinaryInput in;
                try {
                    in = isolateThread.sendAndReceive(out);
                } catch (IsolateDeathException e) {
                    IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(this, e);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException e) {
                    throw e.throwOriginalException(isolate, throwableMarshaller);
                }
                // Reads the single boolean that ProcessToProcessEndPoint.markSupported writes into
                // its reply.
                boolean res = in.readBoolean();
                return res;
            } finally {
                isolateThread.leave();
            }
        }

        public int read() throws IOException {
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread isolateThread = isolate.enter();
            try {
                BinaryOutput.ByteArrayBinaryOutput out = BinaryOutput.ByteArrayBinaryOutput.create(12);
                out.writeInt(SERVICE_SCOPE | READ_CHAR_ID);
                out.writeLong(peer.getHandle());
                BinaryInput in;
                try {
                    in = isolateThread.sendAndReceive(out);
                } catch (IsolateDeathException e) {
                    IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(this, e);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException e) {
                    throw e.throwOriginalException(isolate, throwableMarshaller);
                }
                // Reads the int that the end point got from Reader.read(), so -1 at end of stream
                // reaches the caller unchanged.
                int res = in.readInt();
                return res;
            } finally {
                isolateThread.leave();
            }
        }

        public int read(char[] cbuf, int off, int len) throws IOException {
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread isolateThread = isolate.enter();
            try {
                // Space for a reply-sized block: 4 bytes for an int plus 2 bytes per requested
                // char; with len=10 this is 24.
                int buffSize = 4 + 2 * len;
                // The request itself takes 21 bytes (id 4, handle 8, off 4, len 4, flag 1), so the
                // capacity is 21 plus 2*len, for example 41 when len is 10.
                BinaryOutput.ByteArrayBinaryOutput out = BinaryOutput.ByteArrayBinaryOutput.create(12 + 1 + 4 + buffSize);
                out.writeInt(SERVICE_SCOPE | READ_CHARS_ID);
                out.writeLong(peer.getHandle());
                out.writeInt(off);
                out.writeInt(len);
                // Only whether an array exists is sent, not its contents; the end point allocates
                // its own array when the flag is true and passes null on otherwise.
                if (cbuf != null) {
                    out.writeBoolean(true);
                } else {
                    out.writeBoolean(false);
                }
                BinaryInput in;
                try {
                    in = isolateThread.sendAndReceive(out);
                } catch (IsolateDeathException e) {
                    IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(this, e);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException e) {
                    throw e.throwOriginalException(isolate, throwableMarshaller);
                }
                // The reply holds the count first and then, when positive, that many chars.
                int result = in.readInt();
                // Chars are read only for a positive count, matching the end point, which writes
                // none for -1 or 0; they land in cbuf starting at off.
                if (cbuf != null && result > 0) {
                    in.read(cbuf, off, result);
                }
                return result;
            } finally {
                isolateThread.leave();
            }
        }

        public boolean ready() throws IOException {
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread isolateThread = isolate.enter();
            try {
                BinaryOutput.ByteArrayBinaryOutput out = BinaryOutput.ByteArrayBinaryOutput.create(12);
                out.writeInt(SERVICE_SCOPE | READY_ID);
                out.writeLong(peer.getHandle());
                BinaryInput in;
                try {
                    in = isolateThread.sendAndReceive(out);
                } catch (IsolateDeathException e) {
                    IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(this, e);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException e) {
                    throw e.throwOriginalException(isolate, throwableMarshaller);
                }
                // Reads the boolean written by the end point's ready.
                boolean res = in.readBoolean();
                return res;
            } finally {
                isolateThread.leave();
            }
        }

        /**
         * Sends only the id and the handle and expects no reply payload, like close.
         */
        public void reset() throws IOException {
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread isolateThread = isolate.enter();
            try {
                BinaryOutput.ByteArrayBinaryOutput out = BinaryOutput.ByteArrayBinaryOutput.create(12);
                out.writeInt(SERVICE_SCOPE | RESET_ID);
                out.writeLong(peer.getHandle());
                try {
                    isolateThread.sendAndReceive(out);
                } catch (IsolateDeathException e) {
                    IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(this, e);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException e) {
                    throw e.throwOriginalException(isolate, throwableMarshaller);
                }
            } finally {
                isolateThread.leave();
            }
        }

        public long skip(long n) throws IOException {
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread isolateThread = isolate.enter();
            try {
                // Capacity 20 is the message id (4), the handle (8) and n (8).
                BinaryOutput.ByteArrayBinaryOutput out = BinaryOutput.ByteArrayBinaryOutput.create(20);
                out.writeInt(SERVICE_SCOPE | SKIP_ID);
                out.writeLong(peer.getHandle());
                out.writeLong(n);
                BinaryInput in;
                try {
                    in = isolateThread.sendAndReceive(out);
                } catch (IsolateDeathException e) {
                    IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(this, e);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException e) {
                    throw e.throwOriginalException(isolate, throwableMarshaller);
                }
                // Reads the count of skipped chars written by the end point's skip.
                long res = in.readLong();
                return res;
            } finally {
                isolateThread.leave();
            }
        }

    }

    /**
     * Used by create(Peer) when the peer is a ProcessPeer.
     */
    static ForeignReader create(ProcessPeer peer) {
        return new ProcessToProcessStartPoint(peer);
    }

    /**
     * Receiving side of the process transport, called through dispatch; each method first reads
     * the handle and then its arguments in the order the start point wrote them, and returns
     * either null for no reply payload or an output built with BinaryOutput.claimBuffer(in).
     */
    private static final class ProcessToProcessEndPoint {

        static BinaryOutput close(ProcessIsolate isolate, BinaryInput in) throws Throwable {
            // Resolves the handle to the Reader held in this process before calling it.
            java.io.Reader receiver = (java.io.Reader) ReferenceHandles.resolve(in.readLong(), java.io.Reader.class);
            receiver.close();
            // Null means no reply data, which matches the start point's close, which ignores the
            // result.
            return null;
        }

        static BinaryOutput mark(ProcessIsolate isolate, BinaryInput in) throws Throwable {
            java.io.Reader receiver = (java.io.Reader) ReferenceHandles.resolve(in.readLong(), java.io.Reader.class);
            // cap comes after the handle, the same order in which the start point wrote it.
            int cap = in.readInt();
            receiver.mark(cap);
            return null;
        }

        static BinaryOutput markSupported(ProcessIsolate isolate, BinaryInput in) throws Throwable {
            java.io.Reader receiver = (java.io.Reader) ReferenceHandles.resolve(in.readLong(), java.io.Reader.class);
            boolean res = receiver.markSupported();
            // The reply holds only the boolean, which the start point reads with readBoolean.
            BinaryOutput out = BinaryOutput.claimBuffer(in);
            out.writeBoolean(res);
            return out;
        }

        static BinaryOutput readChar(ProcessIsolate isolate, BinaryInput in) throws Throwable {
            java.io.Reader receiver = (java.io.Reader) ReferenceHandles.resolve(in.readLong(), java.io.Reader.class);
            // Reader.read() gives a char value or -1 at end of stream; either is sent back as a
            // plain int.
            int res = receiver.read();
            BinaryOutput out = BinaryOutput.claimBuffer(in);
            out.writeInt(res);
            return out;
        }

        /**
         * The request fields are read in write order: handle, off, len, then the array flag.
         */
        static BinaryOutput readChars(ProcessIsolate isolate, BinaryInput in) throws Throwable {
            java.io.Reader receiver = (java.io.Reader) ReferenceHandles.resolve(in.readLong(), java.io.Reader.class);
            // off is read to keep the stream position in step with the request, but the local
            // array starts at 0.
            int off = in.readInt();
            int len = in.readInt();
            char[] cbuf = null;
            // When the flag is false, cbuf stays null and null is what the Reader receives.
            if (in.readBoolean()) {
                cbuf = new char[len];
            }
            // The local buffer holds only len chars; the caller places them at off.
            int result = receiver.read(cbuf, 0, len);
            BinaryOutput out = BinaryOutput.claimBuffer(in);
            out.writeInt(result);
            // Chars are written only for a positive result, so a reply for -1 or 0 holds the int
            // alone, which is what the start point expects.
            if (cbuf != null && result > 0) {
                out.write(cbuf, 0, result);
            }
            return out;
        }

        static BinaryOutput ready(ProcessIsolate isolate, BinaryInput in) throws Throwable {
            java.io.Reader receiver = (java.io.Reader) ReferenceHandles.resolve(in.readLong(), java.io.Reader.class);
            // Queries the Reader in this process and returns its answer as a one-boolean reply.
            boolean res = receiver.ready();
            BinaryOutput out = BinaryOutput.claimBuffer(in);
            out.writeBoolean(res);
            return out;
        }

        static BinaryOutput reset(ProcessIsolate isolate, BinaryInput in) throws Throwable {
            java.io.Reader receiver = (java.io.Reader) ReferenceHandles.resolve(in.readLong(), java.io.Reader.class);
            // No reply data, so the start point ignores the result as it does for close and mark.
            receiver.reset();
            return null;
        }

        static BinaryOutput skip(ProcessIsolate isolate, BinaryInput in) throws Throwable {
            java.io.Reader receiver = (java.io.Reader) ReferenceHandles.resolve(in.readLong(), java.io.Reader.class);
            // n follows the handle, matching the order of the start point's writeLong calls.
            long n = in.readLong();
            long res = receiver.skip(n);
            BinaryOutput out = BinaryOutput.claimBuffer(in);
            out.writeLong(res);
            return out;
        }

    }

    /**
     * Routes an incoming process message to the end-point method for its operation; only the low
     * 16 bits select the case, so the service scope in the high bits is ignored here, and for
     * example 0x30004 goes to readChars.
     */
    static BinaryOutput dispatch(int fgnMsgId, ProcessIsolate isolate, BinaryInput in) throws Throwable {
        BinaryOutput res;
        switch (fgnMsgId & 0xffff) {
            case CLOSE_ID : res = ProcessToProcessEndPoint.close(isolate, in);
                break;
            case MARK_ID : res = ProcessToProcessEndPoint.mark(isolate, in);
                break;
            case MARK_SUPPORTED_ID : res = ProcessToProcessEndPoint.markSupported(isolate, in);
                break;
            case READ_CHAR_ID : res = ProcessToProcessEndPoint.readChar(isolate, in);
                break;
            case READ_CHARS_ID : res = ProcessToProcessEndPoint.readChars(isolate, in);
                break;
            case READY_ID : res = ProcessToProcessEndPoint.ready(isolate, in);
                break;
            case RESET_ID : res = ProcessToProcessEndPoint.reset(isolate, in);
                break;
            case SKIP_ID : res = ProcessToProcessEndPoint.skip(isolate, in);
                break;
            // Reports the whole message id, scope bits included, so an unknown operation can be
            // traced to its service.
            default : throw new IllegalArgumentException("Unknown message id " + fgnMsgId);
        }
        return res;
    }

    /**
     * Picks the transport from the runtime type of the peer; a null peer matches neither check and
     * ends in the exception, with "null" in the message.
     */
    static ForeignReader create(Peer peer) {
        if (peer instanceof NativePeer) {
            return create((NativePeer) peer);
        } else if (peer instanceof ProcessPeer) {
            return create((ProcessPeer) peer);
        } else {
            throw new IllegalArgumentException(String.format("Unsupported peer type `%s`.", peer));
        }
    }

}
