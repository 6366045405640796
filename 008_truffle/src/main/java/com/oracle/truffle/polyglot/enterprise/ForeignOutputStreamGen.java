/*
 * Lets one isolate write to an OutputStream that lives in another isolate or process, and supports
 * three directions. HotSpot can call into a native isolate through JNI native methods bound to C
 * entry points. Two processes can exchange binary messages. A native isolate can call static
 * HotSpot methods through JNI. create(Peer) picks the start point from the peer's runtime type.
 * Each start point forwards close, flush and the two write forms to a matching end point, which
 * gets the real OutputStream and calls it. A Throwable on the far side travels back as a
 * ForeignException and is rebuilt on the caller's side with the shared Throwable marshaller.
 */
package com.oracle.truffle.polyglot.enterprise;

import java.io.IOException;
import java.io.OutputStream;
import java.util.function.BooleanSupplier;

import org.graalvm.jniutils.JNI;
import org.graalvm.jniutils.JNICalls;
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

final class ForeignOutputStreamGen {

    /**
     * Checked only by create(Peer); when it reports false, HSPeer peers are rejected rather than
     * wrapped.
     */
    private static final BooleanSupplier INCLUDE_NATIVE_TO_HOTSPOT = new PolyglotIsolateGuestFeatureEnabled();
    /**
     * Method ids 0 to 3 form the lower 16 bits of each process message. ProcessToProcessStartPoint
     * ORs them with SERVICE_SCOPE and dispatch switches on them, so both sides must keep the same
     * values.
     */
    private static final int CLOSE_ID = 0;
    private static final int FLUSH_ID = 1;
    private static final int WRITE$1_ID = 2;
    private static final int WRITE$2_ID = 3;

    static ForeignOutputStream create(NativePeer peer) {
        return new HSToNativeStartPoint(peer);
    }

    static ForeignOutputStream create(ProcessPeer peer) {
        return new ProcessToProcessStartPoint(peer);
    }

    /**
     * The env is used only when this is the first NativeToHSStartPoint, to fill the shared JNIData
     * cache.
     */
    static ForeignOutputStream create(HSPeer peer, JNI.JNIEnv env) {
        return new NativeToHSStartPoint(peer, env);
    }

    /**
     * The instanceof chain decides the direction: NativePeer goes HotSpot to native, ProcessPeer
     * goes process to process, and HSPeer goes native to HotSpot. Any other type, or an HSPeer
     * while INCLUDE_NATIVE_TO_HOTSPOT is false, throws IllegalArgumentException.
     */
    static ForeignOutputStream create(Peer peer) {
        if (peer instanceof NativePeer np) {
            return create(np);
        } else if (peer instanceof ProcessPeer pp) {
            return create(pp);
        } else if (peer instanceof HSPeer nhp) {
            if (INCLUDE_NATIVE_TO_HOTSPOT.getAsBoolean()) {
                // The isolate is entered only to get a JNIEnv for the constructor. The finally
                // block leaves it again, even if the constructor throws.
                HSIsolateThread thread = nhp.getIsolate().enter();
                try {
                    return create(nhp, thread.getJNIEnv());
                } finally {
                    thread.leave();
                }
            }
            throw new IllegalArgumentException(String.format("Invalid peer: `%s`, native to hotspot start points are disabled by the factory include attribute.", nhp));
        } else {
            throw new IllegalArgumentException(String.format("Unsupported peer type `%s`.", peer));
        }
    }

    /**
     * Runs in HotSpot. Each call enters the native isolate, passes the isolate thread id and the
     * peer's handle to a native method, and leaves the isolate in finally.
     */
    private static final class HSToNativeStartPoint extends ForeignOutputStream {

        /**
         * Rebuilds the original Throwable from a ForeignException raised on the native side.
         */
        private static final BinaryMarshaller<Throwable> throwableMarshaller = PolyglotMarshallerConfig.getInstance().lookupMarshaller(Throwable.class);

        private final NativePeer peer;

        HSToNativeStartPoint(NativePeer peer) {
            this.peer = peer;
        }

        @Override
        public NativePeer getPeer() {
            return peer;
        }

        /**
         * Always throws, so the peer given to the constructor is fixed for the life of the object.
         */
        public void setPeer(Peer peer) {
            throw new UnsupportedOperationException("The definition class `ForeignOutputStream` does not support mutable peer. To enable it, annotate it with `@MutablePeer`.");
        }

        @Override
        public void close() throws IOException {
            NativeIsolate isolate = peer.getIsolate();
            NativeIsolateThread thread = isolate.enter();
            try {
                close0(thread.getIsolateThreadId(), peer.getHandle());
            } catch (ForeignException e) {
                // Turns the ForeignException back into the exception the native OutputStream threw
                // and rethrows it here.
                throw e.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                // Leaving in finally keeps the thread from staying entered after a failed call.
                thread.leave();
            }
        }

        @Override
        public void flush() throws IOException {
            NativeIsolate isolate = peer.getIsolate();
            NativeIsolateThread thread = isolate.enter();
            try {
                flush0(thread.getIsolateThreadId(), peer.getHandle());
            } catch (ForeignException e) {
                throw e.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                thread.leave();
            }
        }

        @Override
        public void write(int b) throws IOException {
            NativeIsolate isolate = peer.getIsolate();
            NativeIsolateThread thread = isolate.enter();
            try {
                write0(thread.getIsolateThreadId(), peer.getHandle(), b);
            } catch (ForeignException e) {
                throw e.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                thread.leave();
            }
        }

        @Override
        public void write(byte[] bytes, int offset, int length) throws IOException {
            NativeIsolate isolate = peer.getIsolate();
            NativeIsolateThread thread = isolate.enter();
            try {
                // The whole array is passed with offset and length unchanged. The native end point
                // copies only the requested range.
                write0(thread.getIsolateThreadId(), peer.getHandle(), bytes, offset, length);
            } catch (ForeignException e) {
                throw e.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                thread.leave();
            }
        }

        private static native void close0(long id, long handle) throws IOException;

        private static native void flush0(long id, long handle) throws IOException;

        private static native void write0(long isolateId,
                        long handle,
                        int b) throws IOException;

        private static native void write0(long isolateId,
                        long handle,
                        byte[] bytes,
                        int offset,
                        int length) throws IOException;
    }

    /**
     * Runs inside the native isolate as C entry points. Each one resolves the handle to the
     * OutputStream registered in ReferenceHandles and calls the matching method. The isolateThread
     * parameter selects the thread context the call runs in.
     */
    private static final class HSToNativeEndPoint {

        private static final BinaryMarshaller<Throwable> throwableMarshaller = PolyglotMarshallerConfig.getInstance().lookupMarshaller(Throwable.class);

        @SuppressWarnings("unused")
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignOutputStreamGen_00024HSToNativeStartPoint_close0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static void close(JNI.JNIEnv env,
                        JNI.JClass jc,
                        @CEntryPoint.IsolateThreadContext long isolateThread,
                        long handle) {
            // The JNIMethodScope is open for the length of the call and closed by
            // try-with-resources. Any Throwable, including one from resolve, becomes a pending JNI
            // exception, which HotSpot sees as a ForeignException thrown by close0.
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignOutputStreamGen::close", env)) {
                OutputStream stream = ReferenceHandles.resolve(handle, OutputStream.class);
                stream.close();
            } catch (Throwable e) {
                ForeignException.forThrowable(e, throwableMarshaller).throwUsingJNI(env);
            }
        }

        @SuppressWarnings("unused")
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignOutputStreamGen_00024HSToNativeStartPoint_flush0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static void flush(JNI.JNIEnv env,
                        JNI.JClass jc,
                        @CEntryPoint.IsolateThreadContext long isolateThread,
                        long handle) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignOutputStreamGen::flush", env)) {
                OutputStream stream = ReferenceHandles.resolve(handle, OutputStream.class);
                stream.flush();
            } catch (Throwable e) {
                ForeignException.forThrowable(e, throwableMarshaller).throwUsingJNI(env);
            }
        }

        @SuppressWarnings("unused")
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignOutputStreamGen_00024HSToNativeStartPoint_write0__JJI", include = PolyglotIsolateGuestFeatureEnabled.class)
        static void write(JNI.JNIEnv env,
                        JNI.JClass jc,
                        @CEntryPoint.IsolateThreadContext long isolateThread,
                        long handle,
                        int b) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignOutputStreamGen::write", env)) {
                OutputStream stream = ReferenceHandles.resolve(handle, OutputStream.class);
                stream.write(b);
            } catch (Throwable e) {
                ForeignException.forThrowable(e, throwableMarshaller).throwUsingJNI(env);
            }
        }

        @SuppressWarnings("unused")
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignOutputStreamGen_00024HSToNativeStartPoint_write0__JJ_3BII", include = PolyglotIsolateGuestFeatureEnabled.class)
        static void write(JNI.JNIEnv env,
                        JNI.JClass jc,
                        @CEntryPoint.IsolateThreadContext long isolateThread,
                        long handle,
                        JNI.JByteArray array,
                        int offset,
                        int length) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignOutputStreamGen::write", env)) {
                OutputStream stream = ReferenceHandles.resolve(handle, OutputStream.class);
                // Only the requested range is copied out of the Java array, so the stream is
                // written from index 0. For example, offset 3 and length 4 copy array[3..6] into
                // bytes[0..3].
                byte[] bytes = new byte[length];
                JNIUtil.arrayCopy(env, array, offset, bytes, 0, length);
                stream.write(bytes, 0, length);
            } catch (Throwable e) {
                ForeignException.forThrowable(e, throwableMarshaller).throwUsingJNI(env);
            }
        }
    }

    /**
     * Entry point for incoming process messages; input must already be past the message id,
     * because each end point reads the handle first. For example, (serviceId << 16) | 2 masks to 2
     * and runs write$1. Each of the four cases returns null, since no result is sent back. An
     * unknown id throws, and the message shows the full unmasked id.
     */
    static BinaryOutput dispatch(int messageId, ProcessIsolate isolate, BinaryInput input) throws Throwable {
        BinaryOutput output;
        // The lower 16 bits select the method, the upper bits hold the service scope.
        switch (messageId & 0xffff) {
            case CLOSE_ID:
                output = ProcessToProcessEndPoint.close(isolate, input);
                break;
            case FLUSH_ID:
                output = ProcessToProcessEndPoint.flush(isolate, input);
                break;
            case WRITE$1_ID:
                output = ProcessToProcessEndPoint.write$1(isolate, input);
                break;
            case WRITE$2_ID:
                output = ProcessToProcessEndPoint.write$2(isolate, input);
                break;
            default:
                throw new IllegalArgumentException("Unknown message id " + messageId);
        }
        return output;
    }

    /**
     * Serializes each call as an int message id, a long handle and then the arguments, and sends
     * it through the entered process thread. The result of sendAndReceive is not read, because
     * every method returns void.
     */
    private static final class ProcessToProcessStartPoint extends ForeignOutputStream {

        // Service id shifted into the upper 16 bits of every message id.
        private static final int SERVICE_SCOPE = EnterprisePolyglotForeignFactoryGen.lookupServiceId(ForeignOutputStream.class) << 16;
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
            throw new UnsupportedOperationException("The definition class `ForeignOutputStream` does not support mutable peer. To enable it, annotate it with `@MutablePeer`.");
        }

        @Override
        public void close() throws IOException {
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread thread = isolate.enter();
            try {
                // Capacity 4 + 8 = 12 bytes: the message id and the handle.
                BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(Integer.BYTES + Long.BYTES);
                output.writeInt(SERVICE_SCOPE | CLOSE_ID);
                output.writeLong(peer.getHandle());
                try {
                    thread.sendAndReceive(output);
                } catch (IsolateDeathException e) {
                    // handleIsolateDeath is expected to throw. If it returns, the AssertionError
                    // is thrown instead.
                    IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, e);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException e) {
                    // A remote failure arrives as a ForeignException and is rethrown as the
                    // original throwable, rebuilt with throwableMarshaller.
                    throw e.throwOriginalException(isolate, throwableMarshaller);
                }
            } finally {
                thread.leave();
            }
        }

        @Override
        public void flush() throws IOException {
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread thread = isolate.enter();
            try {
                BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(Integer.BYTES + Long.BYTES);
                output.writeInt(SERVICE_SCOPE | FLUSH_ID);
                output.writeLong(peer.getHandle());
                try {
                    thread.sendAndReceive(output);
                } catch (IsolateDeathException e) {
                    IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, e);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException e) {
                    throw e.throwOriginalException(isolate, throwableMarshaller);
                }
            } finally {
                thread.leave();
            }
        }

        @Override
        public void write(int b) throws IOException {
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread thread = isolate.enter();
            try {
                // Capacity 4 + 8 + 4 = 16 bytes: id, handle and the int value.
                BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(Integer.BYTES + Long.BYTES + Integer.BYTES);
                output.writeInt(SERVICE_SCOPE | WRITE$1_ID);
                output.writeLong(peer.getHandle());
                output.writeInt(b);
                try {
                    thread.sendAndReceive(output);
                } catch (IsolateDeathException e) {
                    IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, e);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException e) {
                    throw e.throwOriginalException(isolate, throwableMarshaller);
                }
            } finally {
                thread.leave();
            }
        }

        @Override
        public void write(byte[] bytes, int offset, int length) throws IOException {
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread thread = isolate.enter();
            try {
                // Capacity is the id, the handle, two ints, a presence flag and the payload. For
                // example, length 10 gives 4 + 8 + 8 + 1 + 10 = 31 bytes. When bytes is null,
                // space for the payload is reserved but not written.
                BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(Integer.BYTES + Long.BYTES + Integer.BYTES * 2 +
                                Byte.BYTES + Byte.BYTES * length);
                output.writeInt(SERVICE_SCOPE | WRITE$2_ID);
                output.writeLong(peer.getHandle());
                // Offset and length come before the presence flag. write$2 reads them in this same
                // order.
                output.writeInt(offset);
                output.writeInt(length);
                if (bytes != null) {
                    output.writeBoolean(true);
                    // Only the bytes from offset to offset + length are sent, but the original
                    // offset still goes on the wire. The receiver writes its copy, which starts at
                    // index zero, from offset 0.
                    output.write(bytes, offset, length);
                } else {
                    // A null array sends only the false flag. The receiver then passes null and
                    // the received offset on to the target stream.
                    output.writeBoolean(false);
                }
                try {
                    thread.sendAndReceive(output);
                } catch (IsolateDeathException e) {
                    IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, e);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException e) {
                    throw e.throwOriginalException(isolate, throwableMarshaller);
                }
            } finally {
                thread.leave();
            }
        }
    }

    /**
     * Runs in the receiving process. Each method reads fields in the order the start point wrote
     * them after the id and returns null for an empty reply. Exceptions propagate out of dispatch.
     */
    private static final class ProcessToProcessEndPoint {

        static BinaryOutput close(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            OutputStream stream = ReferenceHandles.resolve(input.readLong(), OutputStream.class);
            stream.close();
            return null;
        }

        static BinaryOutput flush(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            OutputStream stream = ReferenceHandles.resolve(input.readLong(), OutputStream.class);
            stream.flush();
            return null;
        }

        static BinaryOutput write$1(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            OutputStream stream = ReferenceHandles.resolve(input.readLong(), OutputStream.class);
            int b = input.readInt();
            stream.write(b);
            return null;
        }

        static BinaryOutput write$2(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            OutputStream stream = ReferenceHandles.resolve(input.readLong(), OutputStream.class);
            int offset = input.readInt();
            int length = input.readInt();
            byte[] bytes;
            // Mirrors the presence flag: a payload of exactly length bytes follows only when the
            // flag is true.
            if (input.readBoolean()) {
                bytes = new byte[length];
                input.read(bytes, 0, length);
            } else {
                bytes = null;
            }
            // A received copy always starts at index 0. Only a null array keeps the sender's
            // offset.
            stream.write(bytes, bytes != null ? 0 : offset, length);
            return null;
        }
    }

    /**
     * Runs in the native isolate and calls static methods of NativeToHSEndPoint in HotSpot through
     * JNI. The peer's JObject is the HotSpot OutputStream passed as the first argument.
     */
    private static final class NativeToHSStartPoint extends ForeignOutputStream {

        private static final BinaryMarshaller<Throwable> throwableMarshaller = PolyglotMarshallerConfig.getInstance().lookupMarshaller(Throwable.class);

        private final HSPeer peer;
        final JNIData jniMethods_;

        NativeToHSStartPoint(HSPeer peer, JNI.JNIEnv env) {
            this.peer = peer;
            // The first instance to be built fills the static cache. Later instances reuse it and
            // ignore their own env.
            JNIData cache = JNIData.cache_;
            if (cache == null) {
                cache = JNIData.cache_ = new JNIData(env);
            }
            this.jniMethods_ = cache;
        }

        @Override
        public HSPeer getPeer() {
            return peer;
        }

        public void setPeer(Peer peer) {
            throw new UnsupportedOperationException("The definition class `ForeignOutputStream` does not support mutable peer. To enable it, annotate it with `@MutablePeer`.");
        }

        @Override
        public void close() throws IOException {
            try {
                // The env comes from the current JNIMethodScope, so each call must run inside an
                // open scope, not with the constructor's env.
                JNI.JNIEnv env = JNIMethodScope.env();
                // A one-slot jvalue array on the stack holds the single argument, the stream
                // object.
                JNI.JValue args = StackValue.get(1, JNI.JValue.class);
                args.addressOf(0).setJObject(peer.getJObject());
                ForeignException.getJNICalls().callStaticVoid(env, jniMethods_.endPointClass, jniMethods_.closeMethod, args);
            } catch (ForeignException e) {
                throw e.throwOriginalException(peer.getIsolate(), throwableMarshaller);
            }
        }

        @Override
        public void flush() throws IOException {
            try {
                JNI.JNIEnv env = JNIMethodScope.env();
                JNI.JValue args = StackValue.get(1, JNI.JValue.class);
                args.addressOf(0).setJObject(peer.getJObject());
                ForeignException.getJNICalls().callStaticVoid(env, jniMethods_.endPointClass, jniMethods_.flushMethod, args);
            } catch (ForeignException e) {
                throw e.throwOriginalException(peer.getIsolate(), throwableMarshaller);
            }
        }

        @Override
        public void write(int b) throws IOException {
            try {
                JNI.JNIEnv env = JNIMethodScope.env();
                JNI.JValue args = StackValue.get(2, JNI.JValue.class);
                args.addressOf(0).setJObject(peer.getJObject());
                args.addressOf(1).setInt(b);
                ForeignException.getJNICalls().callStaticVoid(env, jniMethods_.endPointClass, jniMethods_.writeMethod2, args);
            } catch (ForeignException e) {
                throw e.throwOriginalException(peer.getIsolate(), throwableMarshaller);
            }
        }

        @Override
        public void write(byte[] bytes, int offset, int length) throws IOException {
            try {
                JNI.JNIEnv env = JNIMethodScope.env();
                // Copies the range into a new HotSpot byte array of exactly length elements, so
                // offset 0 is passed. For example, offset 5 and length 3 put bytes[5..7] into
                // jarray[0..2].
                JNI.JByteArray jarray = JNIUtil.NewByteArray(env, length);
                JNIUtil.arrayCopy(env, bytes, offset, jarray, 0, length);
                JNI.JValue args = StackValue.get(4, JNI.JValue.class);
                args.addressOf(0).setJObject(peer.getJObject());
                args.addressOf(1).setJObject(jarray);
                args.addressOf(2).setInt(0);
                args.addressOf(3).setInt(length);
                ForeignException.getJNICalls().callStaticVoid(env, jniMethods_.endPointClass, jniMethods_.writeMethod3, args);
            } catch (ForeignException e) {
                throw e.throwOriginalException(peer.getIsolate(), throwableMarshaller);
            }
        }

        /**
         * Holds the HotSpot end point class and the static method IDs, looked up once. Each
         * descriptor must match a signature in NativeToHSEndPoint, or findMethod cannot resolve
         * it.
         */
        static final class JNIData {

            static JNIData cache_;

            final JNI.JClass endPointClass;
            final JNICalls.JNIMethod closeMethod;
            final JNICalls.JNIMethod flushMethod;
            final JNICalls.JNIMethod writeMethod2;
            final JNICalls.JNIMethod writeMethod3;

            JNIData(JNI.JNIEnv env) {
                this.endPointClass = JNIClassCache.lookupClass(env, NativeToHSEndPoint.class);
                this.closeMethod = JNICalls.JNIMethod.findMethod(env, endPointClass, true, "close", "(Ljava/io/OutputStream;)V");
                this.flushMethod = JNICalls.JNIMethod.findMethod(env, endPointClass, true, "flush", "(Ljava/io/OutputStream;)V");
                this.writeMethod2 = JNICalls.JNIMethod.findMethod(env, endPointClass, true, "write", "(Ljava/io/OutputStream;I)V");
                // "[BII" selects the write(OutputStream, byte[], int, int) overload, and "I" on
                // the line above selects write(OutputStream, int).
                this.writeMethod3 = JNICalls.JNIMethod.findMethod(env, endPointClass, true, "write", "(Ljava/io/OutputStream;[BII)V");
            }
        }
    }

    /**
     * HotSpot-side targets of the JNI calls. Any Throwable is wrapped in a ForeignException, which
     * goes back through the JNI call and is caught and rebuilt in NativeToHSStartPoint.
     */
    private static class NativeToHSEndPoint {

        private static final BinaryMarshaller<Throwable> throwableMarshaller = PolyglotMarshallerConfig.getInstance().lookupMarshaller(Throwable.class);

        @JNIEntryPoint
        static void close(OutputStream stream) {
            try {
                stream.close();
            } catch (Throwable t) {
                throw ForeignException.forThrowable(t, throwableMarshaller);
            }
        }

        @JNIEntryPoint
        static void flush(OutputStream stream) {
            try {
                stream.flush();
            } catch (Throwable t) {
                throw ForeignException.forThrowable(t, throwableMarshaller);
            }
        }

        @JNIEntryPoint
        static void write(OutputStream stream, int value) {
            try {
                stream.write(value);
            } catch (Throwable t) {
                throw ForeignException.forThrowable(t, throwableMarshaller);
            }
        }

        @JNIEntryPoint
        static void write(OutputStream stream, byte[] array, int offset, int length) {
            try {
                // When called from NativeToHSStartPoint, offset is always 0 because the array was
                // already cut to length.
                stream.write(array, offset, length);
            } catch (Throwable t) {
                throw ForeignException.forThrowable(t, throwableMarshaller);
            }
        }
    }
}
