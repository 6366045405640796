/*
 * Exposes an InputStream that lives across an isolate or process boundary as a local
 * ForeignInputStream. It pairs a start point, which forwards every stream call, with an end point,
 * which resolves the target stream and runs the call on it. There are three routes:
 * HSToNativeStartPoint calls natives bound to the C entry points of HSToNativeEndPoint;
 * ProcessToProcessStartPoint encodes each call as a byte message that dispatch hands to
 * ProcessToProcessEndPoint; and NativeToHSStartPoint invokes the static methods of
 * NativeToHSEndPoint through JNI. The create overloads choose the route from the peer's concrete
 * type. A remote failure that reaches a start point as a ForeignException is turned back into the
 * original Throwable with the Throwable marshaller. The buffer-filling reads copy back into the
 * caller's array only as many bytes as the target reported.
 */
package com.oracle.truffle.polyglot.enterprise;

import static org.graalvm.word.WordFactory.nullPointer;

import java.io.IOException;
import java.io.InputStream;
import java.util.function.BooleanSupplier;

import org.graalvm.jniutils.JNI;
import org.graalvm.jniutils.JNI.JByteArray;
import org.graalvm.jniutils.JNI.JClass;
import org.graalvm.jniutils.JNI.JNIEnv;
import org.graalvm.jniutils.JNI.JValue;
import org.graalvm.jniutils.JNICalls.JNIMethod;
import org.graalvm.jniutils.JNIEntryPoint;
import org.graalvm.jniutils.JNIMethodScope;
import org.graalvm.jniutils.JNIUtil;
import org.graalvm.nativebridge.BinaryInput;
import org.graalvm.nativebridge.BinaryMarshaller;
import org.graalvm.nativebridge.BinaryOutput;
import org.graalvm.nativebridge.ForeignException;
import org.graalvm.nativebridge.HSIsolateThread;
import org.graalvm.nativebridge.HSPeer;
import org.graalvm.nativebridge.IsolateDeathException;
import org.graalvm.nativebridge.JNIClassCache;
import org.graalvm.nativebridge.NativeIsolate;
import org.graalvm.nativebridge.NativeIsolateThread;
import org.graalvm.nativebridge.NativePeer;
import org.graalvm.nativebridge.Peer;
import org.graalvm.nativebridge.ProcessIsolate;
import org.graalvm.nativebridge.ProcessIsolateThread;
import org.graalvm.nativebridge.ProcessPeer;
import org.graalvm.nativebridge.ReferenceHandles;
import org.graalvm.nativeimage.StackValue;
import org.graalvm.nativeimage.c.function.CEntryPoint;
import org.graalvm.nativeimage.c.function.CEntryPoint.IsolateThreadContext;

/**
 * Has no instances. Per-stream state lives in each start point's final peer, and the only mutable
 * static is the JNIData cache used by NativeToHSStartPoint.
 */
final class ForeignInputStreamGen {

    /**
     * Gate for the route to an HSPeer. The same PolyglotIsolateGuestFeatureEnabled class is the
     * include condition of every HSToNativeEndPoint entry point, and create(Peer) refuses HSPeer
     * peers when this supplier returns false.
     */
    private static final BooleanSupplier INCLUDE_NATIVE_TO_HOTSPOT = new PolyglotIsolateGuestFeatureEnabled();

    /**
     * Message ids for the process route. ProcessToProcessStartPoint ORs one of them into the low
     * 16 bits of the header int, and dispatch switches on those 16 bits. Each id must therefore be
     * unique, below 65536 and identical on both sides; renumbering one side alone sends calls to
     * the wrong end point method.
     */
    private static final int AVAILABLE_ID = 0;
    private static final int CLOSE_ID = 1;
    private static final int MARK_ID = 2;
    private static final int MARK_SUPPORTED_ID = 3;
    private static final int READ_BYTE_ID = 4;
    private static final int READ_BYTES_ID = 5;
    private static final int READ_ALL_BYTES_ID = 6;
    private static final int READ_N_BYTES_ARRAY_ID = 7;
    private static final int READ_N_BYTES_INTO_ID = 8;
    private static final int RESET_ID = 9;
    private static final int SKIP_ID = 10;
    private static final int SKIP_N_BYTES_ID = 11;

    /**
     * Builds the start point that reaches the stream through native entry points; the peer's
     * isolate is entered on every call, not here.
     */
    static ForeignInputStream create(NativePeer peer) {
        return new HSToNativeStartPoint(peer);
    }

    /**
     * Builds the start point that sends each call as a binary message through the peer's process
     * isolate.
     */
    static ForeignInputStream create(ProcessPeer peer) {
        return new ProcessToProcessStartPoint(peer);
    }

    /**
     * Builds the JNI start point. env is used only when the JNIData cache still has to be filled,
     * and the instance does not keep it.
     */
    static ForeignInputStream create(HSPeer peer, JNI.JNIEnv env) {
        return new NativeToHSStartPoint(peer, env);
    }

    /**
     * Picks the route from the runtime type of peer, testing NativePeer, then ProcessPeer, then
     * HSPeer. A null peer matches none of the instanceof tests, so it ends in the unsupported-type
     * IllegalArgumentException, whose message then shows null.
     */
    static ForeignInputStream create(Peer peer) {
        if (peer instanceof NativePeer) {
            return create((NativePeer) peer);
        } else if (peer instanceof ProcessPeer) {
            return create((ProcessPeer) peer);
        } else if (peer instanceof HSPeer) {
            if (INCLUDE_NATIVE_TO_HOTSPOT.getAsBoolean()) {
                // Entering the isolate is what yields a JNIEnv for the constructor. The thread is
                // left in the finally block even when construction throws.
                HSIsolateThread thread = ((HSPeer) peer).getIsolate().enter();
                try {
                    return create((HSPeer) peer, thread.getJNIEnv());
                } finally {
                    thread.leave();
                }
            } else {
                // Reached when the include supplier returns false; the message names the peer that
                // was refused.
                throw new IllegalArgumentException(
                        String.format("Invalid peer: `%s`, native to hotspot start points are disabled by the factory include attribute.", peer));
            }
        } else {
            throw new IllegalArgumentException(
                    String.format("Unsupported peer type `%s`.", peer));
        }
    }

    /**
     * Forwards each ForeignInputStream call to the native side. Every method follows one order:
     * look up the peer's NativeIsolate, enter it to get a NativeIsolateThread, call the matching
     * static native with that thread's id and the peer handle, then leave the thread in finally.
     * The thread is therefore released on success, on a ForeignException and on any other
     * exception.
     */
    private static final class HSToNativeStartPoint extends ForeignInputStream {

        /**
         * Decodes the serialized exception carried by a ForeignException back into a Throwable.
         * The other nested classes look up their own marshaller from the same config.
         */
        private static final BinaryMarshaller<Throwable> throwableMarshaller = PolyglotMarshallerConfig.getInstance().lookupMarshaller(Throwable.class);

        /**
         * Identifies the remote stream; its handle is the long the end point resolves. It never
         * changes, because setPeer always throws.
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
         * Always throws, so getPeer returns the peer given to the constructor for the whole life
         * of the object.
         */
        public void setPeer(Peer peer) {
            throw new UnsupportedOperationException(
                    "The definition class `ForeignInputStream` does not support mutable peer. " +
                            "To enable it, annotate it with `@MutablePeer`.");
        }

        /**
         * Returns whatever int the native end point returned. The enter, call and leave sequence
         * here is the template the other methods repeat.
         */
        @Override
        public int available() throws IOException {
            NativeIsolate isolate = peer.getIsolate();
            NativeIsolateThread thread = isolate.enter();
            try {
                // The isolate thread id becomes the @IsolateThreadContext of the entry point, and
                // the handle is resolved back to the InputStream there.
                return available0(thread.getIsolateThreadId(), peer.getHandle());
            } catch (ForeignException e) {
                // Only ForeignException is translated here. The throw keyword ends the branch for
                // the compiler, while throwOriginalException raises the Throwable decoded with
                // throwableMarshaller.
                throw e.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                // Leaving in finally pairs with the enter above; without it, an exception path
                // would leave this thread entered in the isolate.
                thread.leave();
            }
        }

        @Override
        public void close() throws IOException {
            NativeIsolate isolate = peer.getIsolate();
            NativeIsolateThread thread = isolate.enter();
            try {
                close0(thread.getIsolateThreadId(), peer.getHandle());
            } catch (ForeignException e) {
                throw e.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                thread.leave();
            }
        }

        /**
         * readlimit is passed unchanged. Whether mark has any effect is decided by the remote
         * stream, which markSupported reports.
         */
        @Override
        public void mark(int readlimit) {
            NativeIsolate isolate = peer.getIsolate();
            NativeIsolateThread thread = isolate.enter();
            try {
                mark0(thread.getIsolateThreadId(), peer.getHandle(), readlimit);
            } catch (ForeignException e) {
                throw e.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                thread.leave();
            }
        }

        @Override
        public boolean markSupported() {
            NativeIsolate isolate = peer.getIsolate();
            NativeIsolateThread thread = isolate.enter();
            try {
                return markSupported0(thread.getIsolateThreadId(), peer.getHandle());
            } catch (ForeignException e) {
                throw e.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                thread.leave();
            }
        }

        /**
         * Returns the remote byte as 0 to 255, or -1 at end of stream, exactly as the remote
         * read() produced it.
         */
        @Override
        public int read() throws IOException {
            NativeIsolate isolate = peer.getIsolate();
            NativeIsolateThread thread = isolate.enter();
            try {
                return read0(thread.getIsolateThreadId(), peer.getHandle());
            } catch (ForeignException e) {
                throw e.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                thread.leave();
            }
        }

        /**
         * The caller's array goes to the native call as is. The end point reads into its own
         * temporary array and writes back only the bytes it got, starting at buffer[off], so bytes
         * outside that range are left untouched.
         */
        @Override
        public int read(byte[] buffer, int off, int len) throws IOException {
            NativeIsolate isolate = peer.getIsolate();
            NativeIsolateThread thread = isolate.enter();
            try {
                return read0(thread.getIsolateThreadId(), peer.getHandle(), buffer, off, len);
            } catch (ForeignException e) {
                throw e.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                thread.leave();
            }
        }

        /**
         * The end point creates a new array for the result on this side, so the returned array is
         * not shared with the remote stream.
         */
        @Override
        public byte[] readAllBytes() throws IOException {
            NativeIsolate isolate = peer.getIsolate();
            NativeIsolateThread thread = isolate.enter();
            try {
                return readAllBytes0(thread.getIsolateThreadId(), peer.getHandle());
            } catch (ForeignException e) {
                throw e.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                thread.leave();
            }
        }

        /**
         * len is checked by the remote readNBytes; a failure there returns as a ForeignException
         * like any other.
         */
        @Override
        public byte[] readNBytes(int len) throws IOException {
            NativeIsolate isolate = peer.getIsolate();
            NativeIsolateThread thread = isolate.enter();
            try {
                return readNBytes0(thread.getIsolateThreadId(), peer.getHandle(), len);
            } catch (ForeignException e) {
                throw e.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                thread.leave();
            }
        }

        /**
         * Unlike read, the end point first copies the whole current content of buffer and reads
         * into that copy at off. It then copies only the result bytes back to the same off.
         */
        @Override
        public int readNBytes(byte[] buffer, int off, int len) throws IOException {
            NativeIsolate isolate = peer.getIsolate();
            NativeIsolateThread thread = isolate.enter();
            try {
                return readNBytes0(thread.getIsolateThreadId(), peer.getHandle(), buffer, off, len);
            } catch (ForeignException e) {
                throw e.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                thread.leave();
            }
        }

        @Override
        public void reset() throws IOException {
            NativeIsolate isolate = peer.getIsolate();
            NativeIsolateThread thread = isolate.enter();
            try {
                reset0(thread.getIsolateThreadId(), peer.getHandle());
            } catch (ForeignException e) {
                throw e.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                thread.leave();
            }
        }

        /**
         * Returns the count the remote skip reported, which may be less than n.
         */
        @Override
        public long skip(long n) throws IOException {
            NativeIsolate isolate = peer.getIsolate();
            NativeIsolateThread thread = isolate.enter();
            try {
                return skip0(thread.getIsolateThreadId(), peer.getHandle(), n);
            } catch (ForeignException e) {
                throw e.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                thread.leave();
            }
        }

        /**
         * Has no result. An end-of-stream failure inside the remote skipNBytes comes back through
         * the ForeignException branch.
         */
        @Override
        public void skipNBytes(long n) throws IOException {
            NativeIsolate isolate = peer.getIsolate();
            NativeIsolateThread thread = isolate.enter();
            try {
                skipNBytes0(thread.getIsolateThreadId(), peer.getHandle(), n);
            } catch (ForeignException e) {
                throw e.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                thread.leave();
            }
        }

        /**
         * Each native is bound by JNI naming to the HSToNativeEndPoint entry point whose
         * CEntryPoint name spells out this class and method, so renaming a native or its class
         * breaks that binding. The parameter named fd carries the peer handle.
         */
        private static native int available0(long isolateThreadId, long fd) throws IOException;

        private static native void close0(long isolateThreadId, long fd) throws IOException;

        private static native void mark0(long isolateThreadId, long fd, int readlimit);

        private static native boolean markSupported0(long isolateThreadId, long fd);

        private static native int read0(long isolateThreadId, long fd) throws IOException;

        /**
         * Because this overloads the read0 above, JNI needs the long-form name with the argument
         * signature appended. That is why both read0 entry points carry suffixed names;
         * readNBytes0 is overloaded the same way.
         */
        private static native int read0(long isolateThreadId, long fd, byte[] b, int off, int len) throws IOException;

        private static native byte[] readAllBytes0(long isolateThreadId, long fd) throws IOException;

        private static native byte[] readNBytes0(long isolateThreadId, long fd, int len) throws IOException;

        private static native int readNBytes0(long isolateThreadId, long fd, byte[] b, int off, int len) throws IOException;

        private static native void reset0(long isolateThreadId, long fd) throws IOException;

        private static native long skip0(long isolateThreadId, long fd, long n) throws IOException;

        private static native void skipNBytes0(long isolateThreadId, long fd, long n) throws IOException;
    }

    /**
     * Native-side targets of HSToNativeStartPoint. Every entry point opens a JNIMethodScope
     * labelled with the method it serves, resolves the handle to an InputStream and runs the call.
     * On any Throwable it wraps the failure in a ForeignException and raises it through the
     * calling JNIEnv, which is what the start point's catch of ForeignException receives.
     */
    private static final class HSToNativeEndPoint {

        private static final BinaryMarshaller<Throwable> throwableMarshaller = PolyglotMarshallerConfig.getInstance().lookupMarshaller(Throwable.class);

        /**
         * The name must stay in step with the native declaration in HSToNativeStartPoint. include
         * ties the presence of the entry point to PolyglotIsolateGuestFeatureEnabled.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignInputStreamGen_00024HSToNativeStartPoint_available0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static int available(JNIEnv env, JClass jc, @IsolateThreadContext long isolateThread, long handle) {
            // try-with-resources closes the scope before the catch block runs, so the exception is
            // raised through env after the scope has ended.
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignInputStreamGen::available", env)) {
                // The jc and isolateThread parameters are not read here; only handle selects the
                // stream, typed as InputStream.
                InputStream object = ReferenceHandles.resolve(handle, InputStream.class);
                return object.available();
            } catch (Throwable t) {
                // Every Throwable is caught, including errors, so nothing leaves the C entry point
                // without being converted.
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(env);
                return 0;
            }
        }

        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignInputStreamGen_00024HSToNativeStartPoint_close0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static void close(JNIEnv env, JClass jc, @IsolateThreadContext long isolateThread, long handle) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignInputStreamGen::close", env)) {
                InputStream object = ReferenceHandles.resolve(handle, InputStream.class);
                object.close();
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(env);
            }
        }

        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignInputStreamGen_00024HSToNativeStartPoint_mark0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static void mark(JNIEnv env, JClass jc, @IsolateThreadContext long isolateThread, long handle, int readlimit) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignInputStreamGen::mark", env)) {
                InputStream object = ReferenceHandles.resolve(handle, InputStream.class);
                object.mark(readlimit);
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(env);
            }
        }

        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignInputStreamGen_00024HSToNativeStartPoint_markSupported0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static boolean markSupported(JNIEnv env, JClass jc, @IsolateThreadContext long isolateThread, long handle) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignInputStreamGen::markSupported", env)) {
                InputStream object = ReferenceHandles.resolve(handle, InputStream.class);
                return object.markSupported();
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(env);
                return false;
            }
        }

        /**
         * Single-byte read; the int result, including -1 at end of stream, goes back unchanged.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignInputStreamGen_00024HSToNativeStartPoint_read0__JJ", include = PolyglotIsolateGuestFeatureEnabled.class)
        static int read(JNIEnv env, JClass jc, @IsolateThreadContext long isolateThread, long handle) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignInputStreamGen::read", env)) {
                InputStream object = ReferenceHandles.resolve(handle, InputStream.class);
                return object.read();
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(env);
                return 0;
            }
        }

        /**
         * Fills the caller's array in place. The stream reads into a temporary of len bytes at
         * offset 0, and the filled prefix is copied into array starting at off. For example, off
         * 2, len 5 and a read of 3 bytes copy b[0..2] into array[2..4].
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignInputStreamGen_00024HSToNativeStartPoint_read0__JJ_3BII", include = PolyglotIsolateGuestFeatureEnabled.class)
        static int read(JNIEnv env, JClass jc, @IsolateThreadContext long isolateThread, long handle, JByteArray array, int off, int len) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignInputStreamGen::read", env)) {
                InputStream object = ReferenceHandles.resolve(handle, InputStream.class);
                // A negative len makes this allocation throw, and the catch forwards that to the
                // caller like a stream failure.
                byte[] b = new byte[len];
                int result = object.read(b, 0, len);
                // Only a positive count is copied; -1 at end of stream and 0 for len 0 leave array
                // unchanged.
                if (result > 0) {
                    JNIUtil.arrayCopy(env, b, 0, array, off, result);
                }
                return result;
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(env);
                return 0;
            }
        }

        /**
         * Returns a new array object to the JNI caller. The result is stored in the scope inside
         * the try and read back after it, so the return statement sees the array on success and a
         * null pointer after a failure.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignInputStreamGen_00024HSToNativeStartPoint_readAllBytes0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static JByteArray readAllBytes(JNIEnv env, JClass jc, @IsolateThreadContext long isolateThread, long handle) {
            JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignInputStreamGen::readAllBytes", env);
            try (JNIMethodScope s = scope) {
                InputStream object = ReferenceHandles.resolve(handle, InputStream.class);
                // createHSArray copies the bytes read here into a new array on the JNI caller's
                // side.
                scope.setObjectResult(JNIUtil.createHSArray(env, object.readAllBytes()));
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(env);
                scope.setObjectResult(nullPointer());
            }
            return (JByteArray) scope.getObjectResult();
        }

        /**
         * Same result handling as readAllBytes, but bounded by len; a short stream gives a shorter
         * array.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignInputStreamGen_00024HSToNativeStartPoint_readNBytes0__JJI", include = PolyglotIsolateGuestFeatureEnabled.class)
        static JByteArray readNBytes(JNIEnv env, JClass jc, @IsolateThreadContext long isolateThread, long handle, int len) {
            JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignInputStreamGen::readNBytes", env);
            try (JNIMethodScope s = scope) {
                InputStream object = ReferenceHandles.resolve(handle, InputStream.class);
                scope.setObjectResult(JNIUtil.createHSArray(env, object.readNBytes(len)));
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(env);
                scope.setObjectResult(nullPointer());
            }
            return (JByteArray) scope.getObjectResult();
        }

        /**
         * Reads into the caller's array at off. createArray first copies array's whole content
         * locally, so the local copy has the same length and off and len index it the same way.
         * Only the result bytes are copied back, at the same off; for example, off 4, len 8 and 8
         * bytes read update array[4..11].
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignInputStreamGen_00024HSToNativeStartPoint_readNBytes0__JJ_3BII", include = PolyglotIsolateGuestFeatureEnabled.class)
        static int readNBytes(JNIEnv env, JClass jc, @IsolateThreadContext long isolateThread, long handle, JByteArray array, int off, int len) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignInputStreamGen::readNBytes", env)) {
                InputStream object = ReferenceHandles.resolve(handle, InputStream.class);
                byte[] b = JNIUtil.createArray(env, array);
                int result = object.readNBytes(b, off, len);
                if (result > 0) {
                    JNIUtil.arrayCopy(env, b, off, array, off, result);
                }
                return result;
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(env);
                return 0;
            }
        }

        /**
         * An IOException from a reset without a valid mark is forwarded like any other failure.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignInputStreamGen_00024HSToNativeStartPoint_reset0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static void reset(JNIEnv env, JClass jc, @IsolateThreadContext long isolateThread, long handle) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignInputStreamGen::reset", env)) {
                InputStream object = ReferenceHandles.resolve(handle, InputStream.class);
                object.reset();
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(env);
            }
        }

        /**
         * The long returned by the stream goes back to the start point unchanged.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignInputStreamGen_00024HSToNativeStartPoint_skip0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static long skip(JNIEnv env, JClass jc, @IsolateThreadContext long isolateThread, long handle, long n) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignInputStreamGen::skip", env)) {
                InputStream object = ReferenceHandles.resolve(handle, InputStream.class);
                return object.skip(n);
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(env);
                return 0;
            }
        }

        /**
         * Reports nothing on success; a stream that ends early fails inside skipNBytes, and that
         * failure is forwarded.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignInputStreamGen_00024HSToNativeStartPoint_skipNBytes0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static void skipNBytes(JNIEnv env, JClass jc, @IsolateThreadContext long isolateThread, long handle, long n) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignInputStreamGen::skipNBytes", env)) {
                InputStream object = ReferenceHandles.resolve(handle, InputStream.class);
                object.skipNBytes(n);
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(env);
            }
        }
    }

    /**
     * Routes one incoming process message to its end point method. The caller passes the header
     * int as id, and input is positioned at the handle, which every end point method reads first.
     */
    static BinaryOutput dispatch(int id, ProcessIsolate isolate, BinaryInput input) throws Throwable {
        // Only the low 16 bits select the method; the upper bits hold the service scope. For
        // example, with a service id of 3 the header for READ_BYTES_ID is 3 << 16 | 5 = 196613,
        // and 196613 & 0xFFFF = 5.
        switch (id & 0xFFFF) {
            case AVAILABLE_ID:
                return ProcessToProcessEndPoint.available(isolate, input);
            case CLOSE_ID:
                return ProcessToProcessEndPoint.close(isolate, input);
            case MARK_ID:
                return ProcessToProcessEndPoint.mark(isolate, input);
            case MARK_SUPPORTED_ID:
                return ProcessToProcessEndPoint.markSupported(isolate, input);
            case READ_BYTE_ID:
                return ProcessToProcessEndPoint.readByte(isolate, input);
            case READ_BYTES_ID:
                return ProcessToProcessEndPoint.readBytes(isolate, input);
            case READ_ALL_BYTES_ID:
                return ProcessToProcessEndPoint.readAllBytes(isolate, input);
            case READ_N_BYTES_ARRAY_ID:
                return ProcessToProcessEndPoint.readNBytesArray(isolate, input);
            case READ_N_BYTES_INTO_ID:
                return ProcessToProcessEndPoint.readNBytesInto(isolate, input);
            case RESET_ID:
                return ProcessToProcessEndPoint.reset(isolate, input);
            case SKIP_ID:
                return ProcessToProcessEndPoint.skip(isolate, input);
            case SKIP_N_BYTES_ID:
                return ProcessToProcessEndPoint.skipNBytes(isolate, input);
            default:
                // The message includes the full id, scope bits included.
                throw new IllegalArgumentException("Unknown message id " + id);
        }
    }

    /**
     * Forwards each call as a request through the peer's ProcessIsolate. A request is the header
     * int SERVICE_SCOPE | id, then the peer handle as a long, then the arguments in parameter
     * order. The reply holds the result, if any, in the layout ProcessToProcessEndPoint writes,
     * and these methods must read it back in that same order.
     */
    private static final class ProcessToProcessStartPoint extends ForeignInputStream {

        /**
         * Service id shifted into the upper 16 bits so that dispatch on the receiving side can
         * strip it with a 0xFFFF mask. It is computed once, at class initialization, from the
         * factory's lookup.
         */
        private static final int SERVICE_SCOPE = EnterprisePolyglotForeignFactoryGen.lookupServiceId(ForeignInputStream.class) << 16;

        private static final BinaryMarshaller<Throwable> throwableMarshaller = PolyglotMarshallerConfig.getInstance().lookupMarshaller(Throwable.class);

        private final ProcessPeer peer;

        ProcessToProcessStartPoint(ProcessPeer peer) {
            this.peer = peer;
        }

        @Override
        public ProcessPeer getPeer() {
            return peer;
        }

        public void setPeer(Peer peer) {
            throw new UnsupportedOperationException(
                    "The definition class `ForeignInputStream` does not support mutable peer. " +
                            "To enable it, annotate it with `@MutablePeer`.");
        }

        @Override
        public int available() throws IOException {
            int result;
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread thread = isolate.enter();
            try {
                // 12 bytes fit the header int (4) and the handle long (8), which is the whole
                // request for calls without arguments.
                BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(12);
                output.writeInt(SERVICE_SCOPE | AVAILABLE_ID);
                output.writeLong(peer.getHandle());
                BinaryInput input;
                try {
                    // sendAndReceive returns the reply as a BinaryInput, which is read only when
                    // neither failure branch ran.
                    input = thread.sendAndReceive(output);
                } catch (IsolateDeathException isde) {
                    // The death handler is expected to throw. The AssertionError keeps the branch
                    // from falling through to read a reply that never arrived if the handler ever
                    // returns.
                    IsolateDeathHandlerSupport.AsCancelledOrPolyglotException.handleIsolateDeath(this, isde);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    // A failure raised by the remote end point arrives as a ForeignException and
                    // is rethrown as the original Throwable.
                    throw fe.throwOriginalException(isolate, throwableMarshaller);
                }
                // The reply is read inside the try while the thread is still entered; only the
                // plain int is kept past leave().
                result = input.readInt();
            } finally {
                thread.leave();
            }
            return result;
        }

        @Override
        public void close() throws IOException {
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread thread = isolate.enter();
            try {
                BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(12);
                output.writeInt(SERVICE_SCOPE | CLOSE_ID);
                output.writeLong(peer.getHandle());
                try {
                    // close carries no result, so whatever sendAndReceive returns is ignored.
                    thread.sendAndReceive(output);
                } catch (IsolateDeathException isde) {
                    IsolateDeathHandlerSupport.AsCancelledOrPolyglotException.handleIsolateDeath(this, isde);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException(isolate, throwableMarshaller);
                }
            } finally {
                thread.leave();
            }
        }

        @Override
        public void mark(int readlimit) {
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread thread = isolate.enter();
            try {
                // 16 bytes: header 4, handle 8, and the readlimit int 4.
                BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(16);
                output.writeInt(SERVICE_SCOPE | MARK_ID);
                output.writeLong(peer.getHandle());
                output.writeInt(readlimit);
                try {
                    thread.sendAndReceive(output);
                } catch (IsolateDeathException isde) {
                    IsolateDeathHandlerSupport.AsCancelledOrPolyglotException.handleIsolateDeath(this, isde);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException(isolate, throwableMarshaller);
                }
            } finally {
                thread.leave();
            }
        }

        @Override
        public boolean markSupported() {
            boolean result;
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread thread = isolate.enter();
            try {
                BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(12);
                output.writeInt(SERVICE_SCOPE | MARK_SUPPORTED_ID);
                output.writeLong(peer.getHandle());
                BinaryInput input;
                try {
                    input = thread.sendAndReceive(output);
                } catch (IsolateDeathException isde) {
                    IsolateDeathHandlerSupport.AsCancelledOrPolyglotException.handleIsolateDeath(this, isde);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException(isolate, throwableMarshaller);
                }
                // The reply is one boolean, matching what the end point writes.
                result = input.readBoolean();
            } finally {
                thread.leave();
            }
            return result;
        }

        @Override
        public int read() throws IOException {
            int result;
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread thread = isolate.enter();
            try {
                BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(12);
                output.writeInt(SERVICE_SCOPE | READ_BYTE_ID);
                output.writeLong(peer.getHandle());
                BinaryInput input;
                try {
                    input = thread.sendAndReceive(output);
                } catch (IsolateDeathException isde) {
                    IsolateDeathHandlerSupport.AsCancelledOrPolyglotException.handleIsolateDeath(this, isde);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException(isolate, throwableMarshaller);
                }
                result = input.readInt();
            } finally {
                thread.leave();
            }
            return result;
        }

        /**
         * Request: header, handle, off, len, and a flag telling whether buffer is non-null. The
         * buffer's contents are not sent; the remote side reads into its own array and replies
         * with the count followed by that many bytes.
         */
        @Override
        public int read(byte[] buffer, int off, int len) throws IOException {
            int result;
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread thread = isolate.enter();
            try {
                BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(13 + len + Integer.BYTES + Integer.BYTES);
                output.writeInt(SERVICE_SCOPE | READ_BYTES_ID);
                output.writeLong(peer.getHandle());
                // off is sent, but the end point discards it; the offset is applied on this side
                // when the reply bytes are copied in.
                output.writeInt(off);
                output.writeInt(len);
                // Only null-ness crosses the boundary, so a null buffer here still reaches the
                // remote read call as null.
                if (buffer != null) {
                    output.writeBoolean(true);
                } else {
                    output.writeBoolean(false);
                }
                BinaryInput input;
                try {
                    input = thread.sendAndReceive(output);
                } catch (IsolateDeathException isde) {
                    IsolateDeathHandlerSupport.AsCancelledOrPolyglotException.handleIsolateDeath(this, isde);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException(isolate, throwableMarshaller);
                }
                result = input.readInt();
                // Reply bytes follow the count only when the remote side had a buffer and read
                // something; -1 at end of stream or 0 leaves buffer untouched. For example, off 3
                // and a reply count of 4 fill buffer[3..6].
                if (buffer != null && result > 0) {
                    input.read(buffer, off, result);
                }
            } finally {
                thread.leave();
            }
            return result;
        }

        @Override
        public byte[] readAllBytes() throws IOException {
            byte[] result;
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread thread = isolate.enter();
            try {
                BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(12);
                output.writeInt(SERVICE_SCOPE | READ_ALL_BYTES_ID);
                output.writeLong(peer.getHandle());
                BinaryInput input;
                try {
                    input = thread.sendAndReceive(output);
                } catch (IsolateDeathException isde) {
                    IsolateDeathHandlerSupport.AsCancelledOrPolyglotException.handleIsolateDeath(this, isde);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException(isolate, throwableMarshaller);
                }
                // A length of -1 stands for a null array from the remote readAllBytes; any other
                // value is followed by exactly that many bytes.
                int length = input.readInt();
                if (length != -1) {
                    result = new byte[length];
                    input.read(result, 0, length);
                } else {
                    result = null;
                }
            } finally {
                thread.leave();
            }
            return result;
        }

        @Override
        public byte[] readNBytes(int len) throws IOException {
            byte[] result;
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread thread = isolate.enter();
            try {
                // 16 bytes: header, handle and the len int.
                BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(16);
                output.writeInt(SERVICE_SCOPE | READ_N_BYTES_ARRAY_ID);
                output.writeLong(peer.getHandle());
                output.writeInt(len);
                BinaryInput input;
                try {
                    input = thread.sendAndReceive(output);
                } catch (IsolateDeathException isde) {
                    IsolateDeathHandlerSupport.AsCancelledOrPolyglotException.handleIsolateDeath(this, isde);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException(isolate, throwableMarshaller);
                }
                int length = input.readInt();
                if (length != -1) {
                    result = new byte[length];
                    input.read(result, 0, length);
                } else {
                    result = null;
                }
            } finally {
                thread.leave();
            }
            return result;
        }

        /**
         * Unlike read, this sends the whole buffer: its length and every byte, or -1 when it is
         * null, then off and len. The remote side reads into that copy and replies with the count
         * and the bytes it filled starting at off, which are copied back here to the same off.
         */
        @Override
        public int readNBytes(byte[] buffer, int off, int len) throws IOException {
            int result;
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread thread = isolate.enter();
            try {
                // Capacity covers 16 bytes for the header, handle and length field, plus the
                // buffer's bytes and the two ints for off and len.
                BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(16 + (buffer != null ? buffer.length : 0) + Integer.BYTES + Integer.BYTES);
                output.writeInt(SERVICE_SCOPE | READ_N_BYTES_INTO_ID);
                output.writeLong(peer.getHandle());
                if (buffer != null) {
                    output.writeInt(buffer.length);
                    output.write(buffer, 0, buffer.length);
                } else {
                    output.writeInt(-1);
                }
                output.writeInt(off);
                output.writeInt(len);
                BinaryInput input;
                try {
                    input = thread.sendAndReceive(output);
                } catch (IsolateDeathException isde) {
                    IsolateDeathHandlerSupport.AsCancelledOrPolyglotException.handleIsolateDeath(this, isde);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException(isolate, throwableMarshaller);
                }
                result = input.readInt();
                if (buffer != null && result > 0) {
                    input.read(buffer, off, result);
                }
            } finally {
                thread.leave();
            }
            return result;
        }

        @Override
        public void reset() throws IOException {
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread thread = isolate.enter();
            try {
                BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(12);
                output.writeInt(SERVICE_SCOPE | RESET_ID);
                output.writeLong(peer.getHandle());
                try {
                    thread.sendAndReceive(output);
                } catch (IsolateDeathException isde) {
                    IsolateDeathHandlerSupport.AsCancelledOrPolyglotException.handleIsolateDeath(this, isde);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException(isolate, throwableMarshaller);
                }
            } finally {
                thread.leave();
            }
        }

        @Override
        public long skip(long n) throws IOException {
            long result;
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread thread = isolate.enter();
            try {
                // 20 bytes: header 4, handle 8, and n as a long 8.
                BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(20);
                output.writeInt(SERVICE_SCOPE | SKIP_ID);
                output.writeLong(peer.getHandle());
                output.writeLong(n);
                BinaryInput input;
                try {
                    input = thread.sendAndReceive(output);
                } catch (IsolateDeathException isde) {
                    IsolateDeathHandlerSupport.AsCancelledOrPolyglotException.handleIsolateDeath(this, isde);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException(isolate, throwableMarshaller);
                }
                // The reply is a single long, the count the remote skip reported.
                result = input.readLong();
            } finally {
                thread.leave();
            }
            return result;
        }

        @Override
        public void skipNBytes(long n) throws IOException {
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread thread = isolate.enter();
            try {
                BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(20);
                output.writeInt(SERVICE_SCOPE | SKIP_N_BYTES_ID);
                output.writeLong(peer.getHandle());
                // No result is read; success is simply sendAndReceive returning without an
                // exception.
                output.writeLong(n);
                try {
                    thread.sendAndReceive(output);
                } catch (IsolateDeathException isde) {
                    IsolateDeathHandlerSupport.AsCancelledOrPolyglotException.handleIsolateDeath(this, isde);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException(isolate, throwableMarshaller);
                }
            } finally {
                thread.leave();
            }
        }
    }

    /**
     * Receiving side of the process route, called through dispatch. Each method reads the handle
     * first and then the arguments in the order the start point wrote them, and calls the stream.
     * It then returns null for calls without a result, or builds the reply with
     * BinaryOutput.claimBuffer(input) once all reads from input are done. Exceptions are declared
     * as Throwable and left to the caller of dispatch.
     */
    private static final class ProcessToProcessEndPoint {

        static BinaryOutput available(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            // The cast repeats the type already requested from resolve.
            InputStream receiver = (InputStream) ReferenceHandles.resolve(input.readLong(), InputStream.class);
            int result = receiver.available();
            // claimBuffer comes after the last read from input; keep any new argument reads above
            // this line.
            BinaryOutput output = BinaryOutput.claimBuffer(input);
            output.writeInt(result);
            return output;
        }

        static BinaryOutput close(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            InputStream receiver = (InputStream) ReferenceHandles.resolve(input.readLong(), InputStream.class);
            receiver.close();
            // null means no reply payload; the start point ignores what sendAndReceive returns for
            // close.
            return null;
        }

        static BinaryOutput mark(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            InputStream receiver = (InputStream) ReferenceHandles.resolve(input.readLong(), InputStream.class);
            // readlimit is the only argument, read after the handle.
            int arg0 = input.readInt();
            receiver.mark(arg0);
            return null;
        }

        static BinaryOutput markSupported(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            InputStream receiver = (InputStream) ReferenceHandles.resolve(input.readLong(), InputStream.class);
            boolean result = receiver.markSupported();
            BinaryOutput output = BinaryOutput.claimBuffer(input);
            output.writeBoolean(result);
            return output;
        }

        /**
         * Named readByte to tell it apart from readBytes in dispatch. The int written back is the
         * remote read() result, -1 included.
         */
        static BinaryOutput readByte(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            InputStream receiver = (InputStream) ReferenceHandles.resolve(input.readLong(), InputStream.class);
            int result = receiver.read();
            BinaryOutput output = BinaryOutput.claimBuffer(input);
            output.writeInt(result);
            return output;
        }

        /**
         * Serves the start point's read(byte[], int, int).
         */
        static BinaryOutput readBytes(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            InputStream receiver = (InputStream) ReferenceHandles.resolve(input.readLong(), InputStream.class);
            // The offset is applied by the caller when it copies the returned bytes.
            input.readInt();
            // len sizes the local array when the caller had a buffer. With the flag false, buffer
            // stays null and is passed to read as null.
            int arg1 = input.readInt();
            boolean isOut = input.readBoolean();
            byte[] buffer = null;
            if (isOut) {
                buffer = new byte[arg1];
            }
            // Reading always starts at index 0 of the local array.
            int result = receiver.read(buffer, 0, arg1);
            BinaryOutput output = BinaryOutput.claimBuffer(input);
            output.writeInt(result);
            // Only the filled prefix is returned, so a len of 1000 that reads 10 bytes sends the
            // count plus 10 bytes.
            if (buffer != null && result > 0) {
                output.write(buffer, 0, result);
            }
            return output;
        }

        /**
         * Replies with the length and then the bytes, or -1 alone for a null result, which is the
         * encoding the start point decodes.
         */
        static BinaryOutput readAllBytes(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            InputStream receiver = (InputStream) ReferenceHandles.resolve(input.readLong(), InputStream.class);
            byte[] result = receiver.readAllBytes();
            BinaryOutput output = BinaryOutput.claimBuffer(input);
            if (result != null) {
                output.writeInt(result.length);
                output.write(result, 0, result.length);
            } else {
                output.writeInt(-1);
            }
            return output;
        }

        /**
         * Same length-prefixed reply as readAllBytes; the returned array may be shorter than len
         * at end of stream.
         */
        static BinaryOutput readNBytesArray(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            InputStream receiver = (InputStream) ReferenceHandles.resolve(input.readLong(), InputStream.class);
            int arg0 = input.readInt();
            byte[] result = receiver.readNBytes(arg0);
            BinaryOutput output = BinaryOutput.claimBuffer(input);
            if (result != null) {
                output.writeInt(result.length);
                output.write(result, 0, result.length);
            } else {
                output.writeInt(-1);
            }
            return output;
        }

        /**
         * Rebuilds the caller's buffer from its length prefix and bytes, or null when the prefix
         * is -1. It then reads off and len, in the order the start point wrote them.
         */
        static BinaryOutput readNBytesInto(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            InputStream receiver = (InputStream) ReferenceHandles.resolve(input.readLong(), InputStream.class);
            int len = input.readInt();
            byte[] arg0 = null;
            if (len != -1) {
                arg0 = new byte[len];
                input.read(arg0, 0, len);
            }
            int arg1 = input.readInt();
            int arg2 = input.readInt();
            // The stream fills arg0 from index arg1 for up to arg2 bytes, so the copied contents
            // outside that range stay as sent.
            int result = receiver.readNBytes(arg0, arg1, arg2);
            BinaryOutput output = BinaryOutput.claimBuffer(input);
            output.writeInt(result);
            // Only the filled range goes back, starting at arg1; for example, arg1 5 and result 3
            // send bytes 5 to 7, which the start point stores at the same offset.
            if (arg0 != null && result > 0) {
                output.write(arg0, arg1, result);
            }
            return output;
        }

        static BinaryOutput reset(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            InputStream receiver = (InputStream) ReferenceHandles.resolve(input.readLong(), InputStream.class);
            receiver.reset();
            return null;
        }

        /**
         * n and the result both travel as longs.
         */
        static BinaryOutput skip(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            InputStream receiver = (InputStream) ReferenceHandles.resolve(input.readLong(), InputStream.class);
            long arg0 = input.readLong();
            long result = receiver.skip(arg0);
            BinaryOutput output = BinaryOutput.claimBuffer(input);
            output.writeLong(result);
            return output;
        }

        static BinaryOutput skipNBytes(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            InputStream receiver = (InputStream) ReferenceHandles.resolve(input.readLong(), InputStream.class);
            long arg0 = input.readLong();
            receiver.skipNBytes(arg0);
            return null;
        }
    }

    /**
     * Forwards each call through JNI to a static method of NativeToHSEndPoint, passing the peer's
     * JObject as the first argument. It takes the class and method ids from the JNIData cache. The
     * JNIEnv for each call comes from JNIMethodScope.env(), not from the env given at
     * construction.
     */
    private static final class NativeToHSStartPoint extends ForeignInputStream {

        private static final BinaryMarshaller<Throwable> throwableMarshaller = PolyglotMarshallerConfig.getInstance().lookupMarshaller(Throwable.class);

        private final HSPeer peer;
        /**
         * Class and method ids shared with every other instance through JNIData.cache.
         */
        final JNIData jniMethods_;

        /**
         * Resolves the end point class and one JNIMethod per forwarded call, once per cache fill.
         * Each method is looked up by name and JVM descriptor, so a descriptor that stops matching
         * a NativeToHSEndPoint signature breaks the lookup for this route.
         */
        static final class JNIData {

            /**
             * Filled by the first NativeToHSStartPoint constructor and reused by all later ones;
             * nothing here clears it.
             */
            static JNIData cache;

            final JClass endPointClass;
            final JNIMethod availableMethod;
            final JNIMethod closeMethod;
            final JNIMethod markMethod;
            final JNIMethod markSupportedMethod;
            final JNIMethod readMethod2;
            final JNIMethod readMethod3;
            final JNIMethod readAllBytesMethod;
            final JNIMethod readNBytesMethod2;
            final JNIMethod readNBytesMethod3;
            final JNIMethod resetMethod;
            final JNIMethod skipMethod;
            final JNIMethod skipNBytesMethod;

            JNIData(JNIEnv env) {
                // JNIClassCache supplies the class reference that all the static calls below are
                // made on.
                this.endPointClass = JNIClassCache.lookupClass(env, NativeToHSEndPoint.class);
                this.availableMethod = JNIMethod.findMethod(env, this.endPointClass, true, "available", "(Ljava/io/InputStream;)I");
                this.closeMethod = JNIMethod.findMethod(env, this.endPointClass, true, "close", "(Ljava/io/InputStream;)V");
                this.markMethod = JNIMethod.findMethod(env, this.endPointClass, true, "mark", "(Ljava/io/InputStream;I)V");
                this.markSupportedMethod = JNIMethod.findMethod(env, this.endPointClass, true, "markSupported", "(Ljava/io/InputStream;)Z");
                // readMethod2 holds the single-byte read and readMethod3 the array read;
                // readNBytesMethod2 and readNBytesMethod3 split the same way.
                this.readMethod2 = JNIMethod.findMethod(env, this.endPointClass, true, "read", "(Ljava/io/InputStream;)I");
                this.readMethod3 = JNIMethod.findMethod(env, this.endPointClass, true, "read", "(Ljava/io/InputStream;[BII)I");
                this.readAllBytesMethod = JNIMethod.findMethod(env, this.endPointClass, true, "readAllBytes", "(Ljava/io/InputStream;)[B");
                this.readNBytesMethod2 = JNIMethod.findMethod(env, this.endPointClass, true, "readNBytes", "(Ljava/io/InputStream;I)[B");
                this.readNBytesMethod3 = JNIMethod.findMethod(env, this.endPointClass, true, "readNBytes", "(Ljava/io/InputStream;[BII)I");
                this.resetMethod = JNIMethod.findMethod(env, this.endPointClass, true, "reset", "(Ljava/io/InputStream;)V");
                this.skipMethod = JNIMethod.findMethod(env, this.endPointClass, true, "skip", "(Ljava/io/InputStream;J)J");
                this.skipNBytesMethod = JNIMethod.findMethod(env, this.endPointClass, true, "skipNBytes", "(Ljava/io/InputStream;J)V");
            }
        }

        /**
         * Checks the cache and fills it on first use, so only the first construction performs the
         * lookups, and env is needed only then.
         */
        NativeToHSStartPoint(HSPeer peer, JNIEnv env) {
            this.peer = peer;
            JNIData tmp = JNIData.cache;
            if (tmp == null) {
                tmp = new JNIData(env);
                JNIData.cache = tmp;
            }
            this.jniMethods_ = tmp;
        }

        @Override
        public HSPeer getPeer() {
            return peer;
        }

        public void setPeer(Peer new_peer) {
            throw new UnsupportedOperationException(
                    "The definition class `ForeignInputStream` does not support mutable peer. " +
                            "To enable it, annotate it with `@MutablePeer`.");
        }

        /**
         * Calls NativeToHSEndPoint.available with the peer's object and casts the returned value
         * to int.
         */
        @Override
        public int available() throws IOException {
            try {
                JNIEnv env = JNIMethodScope.env();
                // Allocates one JValue slot per argument of the target method on the native stack,
                // so the slots exist only for this call; they are filled in descriptor order.
                JValue args = StackValue.get(1, JValue.class);
                // Slot 0 is the receiver stream, which is the InputStream parameter of every end
                // point method.
                args.addressOf(0).setJObject(peer.getJObject());
                return (int) ForeignException.getJNICalls().callStaticInt(env, jniMethods_.endPointClass, jniMethods_.availableMethod, args);
            } catch (ForeignException fe) {
                // A ForeignException from the JNI call is decoded against the peer's isolate into
                // the original Throwable.
                throw fe.throwOriginalException(peer.getIsolate(), throwableMarshaller);
            }
        }

        @Override
        public void close() throws IOException {
            try {
                JNIEnv env = JNIMethodScope.env();
                JValue args = StackValue.get(1, JValue.class);
                args.addressOf(0).setJObject(peer.getJObject());
                ForeignException.getJNICalls().callStaticVoid(env, jniMethods_.endPointClass, jniMethods_.closeMethod, args);
            } catch (ForeignException fe) {
                throw fe.throwOriginalException(peer.getIsolate(), throwableMarshaller);
            }
        }

        @Override
        public void mark(int readlimit) {
            try {
                JNIEnv env = JNIMethodScope.env();
                // Two slots: the receiver, and readlimit as an int.
                JValue args = StackValue.get(2, JValue.class);
                args.addressOf(0).setJObject(peer.getJObject());
                args.addressOf(1).setInt(readlimit);
                ForeignException.getJNICalls().callStaticVoid(env, jniMethods_.endPointClass, jniMethods_.markMethod, args);
            } catch (ForeignException fe) {
                throw fe.throwOriginalException(peer.getIsolate(), throwableMarshaller);
            }
        }

        @Override
        public boolean markSupported() {
            try {
                JNIEnv env = JNIMethodScope.env();
                JValue args = StackValue.get(1, JValue.class);
                args.addressOf(0).setJObject(peer.getJObject());
                return (boolean) ForeignException.getJNICalls().callStaticBoolean(env, jniMethods_.endPointClass, jniMethods_.markSupportedMethod, args);
            } catch (ForeignException fe) {
                throw fe.throwOriginalException(peer.getIsolate(), throwableMarshaller);
            }
        }

        @Override
        public int read() throws IOException {
            try {
                JNIEnv env = JNIMethodScope.env();
                JValue args = StackValue.get(1, JValue.class);
                args.addressOf(0).setJObject(peer.getJObject());
                return (int) ForeignException.getJNICalls().callStaticInt(env, jniMethods_.endPointClass, jniMethods_.readMethod2, args);
            } catch (ForeignException fe) {
                throw fe.throwOriginalException(peer.getIsolate(), throwableMarshaller);
            }
        }

        @Override
        public int read(byte[] buffer, int off, int len) throws IOException {
            try {
                JNIEnv env = JNIMethodScope.env();
                // buffer itself is not passed; instead a new JNI array of len bytes receives the
                // data, starting at index 0.
                JByteArray jArray = JNIUtil.NewByteArray(env, len);
                JValue args = StackValue.get(4, JValue.class);
                args.addressOf(0).setJObject(peer.getJObject());
                args.addressOf(1).setJObject(jArray);
                args.addressOf(2).setInt(0);
                args.addressOf(3).setInt(len);
                int result = (int) ForeignException.getJNICalls().callStaticInt(env, jniMethods_.endPointClass, jniMethods_.readMethod3, args);
                if (result > 0) {
                    // Only the bytes read are copied into buffer at off; for example, off 8 and
                    // result 2 fill buffer[8..9], while -1 or 0 copies nothing.
                    JNIUtil.arrayCopy(env, jArray, 0, buffer, off, result);
                }
                return result;
            } catch (ForeignException fe) {
                throw fe.throwOriginalException(peer.getIsolate(), throwableMarshaller);
            }
        }

        @Override
        public byte[] readAllBytes() throws IOException {
            try {
                JNIEnv env = JNIMethodScope.env();
                JValue args = StackValue.get(1, JValue.class);
                args.addressOf(0).setJObject(peer.getJObject());
                // The returned object is the array built by the end point; createArray copies it
                // into a local byte[].
                JByteArray jArray = (JByteArray) ForeignException.getJNICalls().callStaticJObject(env, jniMethods_.endPointClass, jniMethods_.readAllBytesMethod, args);
                return JNIUtil.createArray(env, jArray);
            } catch (ForeignException fe) {
                throw fe.throwOriginalException(peer.getIsolate(), throwableMarshaller);
            }
        }

        @Override
        public byte[] readNBytes(int len) throws IOException {
            try {
                JNIEnv env = JNIMethodScope.env();
                JValue args = StackValue.get(2, JValue.class);
                args.addressOf(0).setJObject(peer.getJObject());
                args.addressOf(1).setInt(len);
                JByteArray jArray = (JByteArray) ForeignException.getJNICalls().callStaticJObject(env, jniMethods_.endPointClass, jniMethods_.readNBytesMethod2, args);
                return JNIUtil.createArray(env, jArray);
            } catch (ForeignException fe) {
                throw fe.throwOriginalException(peer.getIsolate(), throwableMarshaller);
            }
        }

        @Override
        public int readNBytes(byte[] buffer, int off, int len) throws IOException {
            try {
                JNIEnv env = JNIMethodScope.env();
                JValue args = StackValue.get(4, JValue.class);
                args.addressOf(0).setJObject(peer.getJObject());
                // Here the whole buffer is copied across first, so the end point's readNBytes sees
                // an array as long as buffer and can apply off and len to it.
                JByteArray jArray = JNIUtil.createHSArray(env, buffer);
                args.addressOf(1).setJObject(jArray);
                args.addressOf(2).setInt(off);
                args.addressOf(3).setInt(len);
                int result = (int) ForeignException.getJNICalls().callStaticInt(env, jniMethods_.endPointClass, jniMethods_.readNBytesMethod3, args);
                if (result > 0) {
                    // Copies back only the filled range, at off.
                    JNIUtil.arrayCopy(env, jArray, off, buffer, off, result);
                }
                return result;
            } catch (ForeignException fe) {
                throw fe.throwOriginalException(peer.getIsolate(), throwableMarshaller);
            }
        }

        @Override
        public void reset() throws IOException {
            try {
                JNIEnv env = JNIMethodScope.env();
                JValue args = StackValue.get(1, JValue.class);
                args.addressOf(0).setJObject(peer.getJObject());
                ForeignException.getJNICalls().callStaticVoid(env, jniMethods_.endPointClass, jniMethods_.resetMethod, args);
            } catch (ForeignException fe) {
                throw fe.throwOriginalException(peer.getIsolate(), throwableMarshaller);
            }
        }

        @Override
        public long skip(long n) throws IOException {
            try {
                JNIEnv env = JNIMethodScope.env();
                JValue args = StackValue.get(2, JValue.class);
                args.addressOf(0).setJObject(peer.getJObject());
                args.addressOf(1).setLong(n);
                // n goes in a long slot, and the long result is returned as is.
                return (long) ForeignException.getJNICalls().callStaticLong(env, jniMethods_.endPointClass, jniMethods_.skipMethod, args);
            } catch (ForeignException fe) {
                throw fe.throwOriginalException(peer.getIsolate(), throwableMarshaller);
            }
        }

        @Override
        public void skipNBytes(long n) throws IOException {
            try {
                JNIEnv env = JNIMethodScope.env();
                JValue args = StackValue.get(2, JValue.class);
                args.addressOf(0).setJObject(peer.getJObject());
                args.addressOf(1).setLong(n);
                ForeignException.getJNICalls().callStaticVoid(env, jniMethods_.endPointClass, jniMethods_.skipNBytesMethod, args);
            } catch (ForeignException fe) {
                throw fe.throwOriginalException(peer.getIsolate(), throwableMarshaller);
            }
        }
    }

    /**
     * Targets of the JNI calls made by NativeToHSStartPoint. Each method runs the stream call on
     * the receiver passed in. Any Throwable is turned into a thrown ForeignException using
     * throwableMarshaller, which the start point then decodes.
     */
    private static class NativeToHSEndPoint {

        private static final BinaryMarshaller<Throwable> throwableMarshaller = PolyglotMarshallerConfig.getInstance().lookupMarshaller(Throwable.class);

        /**
         * Its name and parameter types must match the descriptor looked up for it in JNIData.
         */
        @JNIEntryPoint
        static int available(InputStream receiver) {
            try {
                return receiver.available();
            } catch (Throwable t) {
                // Throwing the ForeignException rather than the original lets the start point's
                // ForeignException catch see every failure, errors included.
                throw ForeignException.forThrowable(t, throwableMarshaller);
            }
        }

        @JNIEntryPoint
        static void close(InputStream receiver) {
            try {
                receiver.close();
            } catch (Throwable t) {
                throw ForeignException.forThrowable(t, throwableMarshaller);
            }
        }

        @JNIEntryPoint
        static void mark(InputStream receiver, int readlimit) {
            try {
                receiver.mark(readlimit);
            } catch (Throwable t) {
                throw ForeignException.forThrowable(t, throwableMarshaller);
            }
        }

        @JNIEntryPoint
        static boolean markSupported(InputStream receiver) {
            try {
                return receiver.markSupported();
            } catch (Throwable t) {
                throw ForeignException.forThrowable(t, throwableMarshaller);
            }
        }

        @JNIEntryPoint
        static int read(InputStream receiver) {
            try {
                return receiver.read();
            } catch (Throwable t) {
                throw ForeignException.forThrowable(t, throwableMarshaller);
            }
        }

        /**
         * buffer here is the array the start point allocated for this call, so reading into it at
         * off never writes to the caller's array directly.
         */
        @JNIEntryPoint
        static int read(InputStream receiver, byte[] buffer, int off, int len) {
            try {
                return receiver.read(buffer, off, len);
            } catch (Throwable t) {
                throw ForeignException.forThrowable(t, throwableMarshaller);
            }
        }

        @JNIEntryPoint
        static byte[] readAllBytes(InputStream receiver) {
            try {
                return receiver.readAllBytes();
            } catch (Throwable t) {
                throw ForeignException.forThrowable(t, throwableMarshaller);
            }
        }

        @JNIEntryPoint
        static byte[] readNBytes(InputStream receiver, int len) {
            try {
                return receiver.readNBytes(len);
            } catch (Throwable t) {
                throw ForeignException.forThrowable(t, throwableMarshaller);
            }
        }

        /**
         * Receives the start point's copy of the caller's buffer; the start point copies the
         * filled range back.
         */
        @JNIEntryPoint
        static int readNBytes(InputStream receiver, byte[] buffer, int off, int len) {
            try {
                return receiver.readNBytes(buffer, off, len);
            } catch (Throwable t) {
                throw ForeignException.forThrowable(t, throwableMarshaller);
            }
        }

        @JNIEntryPoint
        static void reset(InputStream receiver) {
            try {
                receiver.reset();
            } catch (Throwable t) {
                throw ForeignException.forThrowable(t, throwableMarshaller);
            }
        }

        @JNIEntryPoint
        static long skip(InputStream receiver, long n) {
            try {
                return receiver.skip(n);
            } catch (Throwable t) {
                throw ForeignException.forThrowable(t, throwableMarshaller);
            }
        }

        /**
         * Like skip, it takes n as a long, but it reports success only by returning normally.
         */
        @JNIEntryPoint
        static void skipNBytes(InputStream receiver, long n) {
            try {
                receiver.skipNBytes(n);
            } catch (Throwable t) {
                throw ForeignException.forThrowable(t, throwableMarshaller);
            }
        }
    }
}
