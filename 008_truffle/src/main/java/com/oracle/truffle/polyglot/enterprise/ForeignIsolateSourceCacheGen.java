/*
 * Cross-isolate call stubs for ForeignIsolateSourceCache, which turns a source object into a long
 * id and later releases an id. create picks a start point by peer kind. HSToNativeStartPoint calls
 * JNI native methods whose entry points in HSToNativeEndPoint run inside the native isolate.
 * ProcessToProcessStartPoint instead writes a message that dispatch routes to
 * ProcessToProcessEndPoint. Every start-point call enters the isolate, serializes arguments with
 * the SourceByValue marshaller, and leaves in a finally block. A returned ForeignException is
 * rethrown as the original exception decoded by the throwable marshaller, and on both end points
 * the peer handle is resolved to the local IsolateSourceCache that does the work.
 */
package com.oracle.truffle.polyglot.enterprise;

import org.graalvm.jniutils.JNI;
import org.graalvm.jniutils.JNIMethodScope;
import org.graalvm.jniutils.JNIUtil;
import org.graalvm.nativebridge.BinaryInput;
import org.graalvm.nativebridge.BinaryMarshaller;
import org.graalvm.nativebridge.BinaryOutput;
import org.graalvm.nativebridge.ForeignException;
import org.graalvm.nativebridge.HSIsolate;
import org.graalvm.nativebridge.Isolate;
import org.graalvm.nativebridge.MarshallerConfig;
import org.graalvm.nativebridge.NativeIsolate;
import org.graalvm.nativebridge.NativeIsolateThread;
import org.graalvm.nativebridge.NativePeer;
import org.graalvm.nativebridge.Peer;
import org.graalvm.nativebridge.ProcessIsolate;
import org.graalvm.nativebridge.ProcessIsolateThread;
import org.graalvm.nativebridge.ProcessPeer;
import org.graalvm.nativebridge.ReferenceHandles;
import org.graalvm.nativeimage.StackValue;
import org.graalvm.nativeimage.UnmanagedMemory;
import org.graalvm.nativeimage.c.function.CEntryPoint;
import org.graalvm.nativeimage.c.type.CCharPointer;

final class ForeignIsolateSourceCacheGen {

    /**
     * Method ids occupy the low 16 bits of a process message header and must match the cases in
     * dispatch.
     */
    private static final int RELEASE_ID = 0;
    private static final int TRANSLATE_IMPL_ID = 1;

    static ForeignIsolateSourceCache create(NativePeer peer) {
        return new HSToNativeStartPoint(peer);
    }

    static ForeignIsolateSourceCache create(ProcessPeer peer) {
        return new ProcessToProcessStartPoint(peer);
    }

    /**
     * Chooses the transport by the runtime peer type; a null peer or any other type ends in
     * IllegalArgumentException.
     */
    static ForeignIsolateSourceCache create(Peer peer) {
        if (peer instanceof NativePeer) {
            return create((NativePeer) peer);
        }
        if (peer instanceof ProcessPeer) {
            return create((ProcessPeer) peer);
        }
        throw new IllegalArgumentException(String.format("Unsupported peer type `%s`.", peer));
    }

    private static final class HSToNativeStartPoint extends ForeignIsolateSourceCache {

        /**
         * Looked up once per class from the shared marshaller configuration; the SourceByValue
         * qualifier selects the marshaller used for source arguments.
         */
        private static final BinaryMarshaller<Object> objectWithSourceByValueMarshaller;
        private static final BinaryMarshaller<Throwable> throwableMarshaller;

        static {
            MarshallerConfig config = PolyglotMarshallerConfig.getInstance();
            objectWithSourceByValueMarshaller = config.lookupMarshaller(Object.class, PolyglotMarshallerConfig.SourceByValue.class);
            throwableMarshaller = config.lookupMarshaller(Throwable.class);
        }

        private final NativePeer peer;

        HSToNativeStartPoint(NativePeer peer) {
            this.peer = peer;
        }

        @Override
        public NativePeer getPeer() {
            return peer;
        }

        public void setPeer(Peer newPeer) {
            // The peer is fixed at construction, so replacing it is rejected.
            throw new UnsupportedOperationException("The definition class `ForeignIsolateSourceCache` does not support mutable peer. To enable it, annotate it with `@MutablePeer`.");
        }

        @Override
        public void release(long sourceId) {
            NativeIsolate nativeIsolate = peer.getIsolate();
            // Entering binds the calling thread to the native isolate; the finally block leaves it
            // even when the call throws.
            NativeIsolateThread nativeIsolateThread = nativeIsolate.enter();
            try {
                release0(nativeIsolateThread.getIsolateThreadId(), peer.getHandle(), sourceId);
            } catch (ForeignException foreignException) {
                throw foreignException.throwOriginalException(nativeIsolate, throwableMarshaller);
            } finally {
                nativeIsolateThread.leave();
            }
        }

        @Override
        long translateImpl(Object source) {
            NativeIsolate nativeIsolate = peer.getIsolate();
            NativeIsolateThread nativeIsolateThread = nativeIsolate.enter();
            try {
                // The output is presized from inferSize, and its byte array is passed to the
                // native side, which copies it back into isolate memory.
                BinaryOutput.ByteArrayBinaryOutput out = BinaryOutput.ByteArrayBinaryOutput.create(objectWithSourceByValueMarshaller.inferSize(source));
                objectWithSourceByValueMarshaller.write(out, source);
                return translateImpl0(nativeIsolateThread.getIsolateThreadId(), peer.getHandle(), out.getArray());
            } catch (ForeignException foreignException) {
                throw foreignException.throwOriginalException(nativeIsolate, throwableMarshaller);
            } finally {
                nativeIsolateThread.leave();
            }
        }

        /**
         * Bound by JNI name mangling to the CEntryPoint methods in HSToNativeEndPoint; _00024 in
         * those names encodes the $ of the nested class name.
         */
        private static native void release0(long threadId, long handle, long id);

        private static native long translateImpl0(long threadId, long handle, byte[] array);
    }

    private static final class HSToNativeEndPoint {

        private static final BinaryMarshaller<Object> objectWithSourceByValueMarshaller;
        private static final BinaryMarshaller<Throwable> throwableMarshaller;

        static {
            MarshallerConfig config = PolyglotMarshallerConfig.getInstance();
            objectWithSourceByValueMarshaller = config.lookupMarshaller(Object.class, PolyglotMarshallerConfig.SourceByValue.class);
            throwableMarshaller = config.lookupMarshaller(Throwable.class);
        }

        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignIsolateSourceCacheGen_00024HSToNativeStartPoint_release0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static void release(
                        JNI.JNIEnv env,
                        @SuppressWarnings("unused") JNI.JClass cls,
                        @SuppressWarnings("unused") @CEntryPoint.IsolateThreadContext long isolateThread,
                        long handle,
                        long sourceId) {
            // Anything thrown by the cache is marshalled and raised as a pending Java exception
            // through JNI, which the start point then catches as ForeignException.
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignIsolateSourceCacheGen::release", env)) {
                ReferenceHandles.<IsolateSourceCache> resolve(handle, IsolateSourceCache.class).release(sourceId);
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(env);
            }
        }

        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignIsolateSourceCacheGen_00024HSToNativeStartPoint_translateImpl0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static long translateImpl(
                        JNI.JNIEnv env,
                        @SuppressWarnings("unused") JNI.JClass cls,
                        @SuppressWarnings("unused") @CEntryPoint.IsolateThreadContext long isolateThread,
                        long handle,
                        JNI.JByteArray source) {
            try {
                try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignIsolateSourceCacheGen::translateImpl", env)) {
                    IsolateSourceCache cache = ReferenceHandles.resolve(handle, IsolateSourceCache.class);
                    // 256 bytes are reserved on the stack, and payloads of that size or smaller
                    // avoid a heap allocation. Example: a 300-byte array is copied into 300
                    // malloc'ed bytes, which the finally block frees.
                    CCharPointer copyBuffer = StackValue.get(256);
                    int size = JNIUtil.GetArrayLength(env, source);
                    // Small payloads use the stack buffer, larger ones are copied into malloc'ed memory.
                    CCharPointer buffer = (size <= 256) ? copyBuffer : UnmanagedMemory.malloc(size);
                    try {
                        JNIUtil.GetByteArrayRegion(env, source, 0, size, buffer);
                        BinaryInput in = BinaryInput.create(buffer, size);
                        return cache.translate(objectWithSourceByValueMarshaller.read(HSIsolate.get(), in));
                    } finally {
                        // Only malloc'ed memory is freed; the stack buffer goes away when the
                        // method returns.
                        if (buffer != copyBuffer) {
                            UnmanagedMemory.free(buffer);
                        }
                    }
                }
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(env);
                // The value is ignored because a Java exception is pending when the native method
                // returns.
                return 0L;
            }
        }
    }

    /**
     * Routes a process message to its end-point method by the id in the header. Example: with
     * service id 3, a translate request carries 3<<16 | 1 = 0x30001, and masking yields 1. Unknown
     * ids are reported with the full header value.
     */
    static BinaryOutput dispatch(int methodId, ProcessIsolate isolate, BinaryInput in) throws Throwable {
        // The lower 16 bits carry the method id, the upper bits the service scope.
        switch (methodId & 0xffff) {
            case RELEASE_ID:
                return ProcessToProcessEndPoint.release(isolate, in);
            case TRANSLATE_IMPL_ID:
                return ProcessToProcessEndPoint.translateImpl(isolate, in);
            default:
                throw new IllegalArgumentException("Unknown message id " + methodId);
        }
    }

    private static final class ProcessToProcessStartPoint extends ForeignIsolateSourceCache {

        /**
         * Service id of ForeignIsolateSourceCache shifted into the upper 16 bits of each message
         * header and combined with a method id by bitwise or.
         */
        private static final int SERVICE_SCOPE = EnterprisePolyglotForeignFactoryGen.lookupServiceId(ForeignIsolateSourceCache.class) << 16;

        private static final BinaryMarshaller<Object> objectWithSourceByValueMarshaller;
        private static final BinaryMarshaller<Throwable> throwableMarshaller;

        static {
            MarshallerConfig config = PolyglotMarshallerConfig.getInstance();
            objectWithSourceByValueMarshaller = config.lookupMarshaller(Object.class, PolyglotMarshallerConfig.SourceByValue.class);
            throwableMarshaller = config.lookupMarshaller(Throwable.class);
        }

        private final ProcessPeer peer;

        ProcessToProcessStartPoint(ProcessPeer peer) {
            this.peer = peer;
        }

        @Override
        public ProcessPeer getPeer() {
            return peer;
        }

        public void setPeer(Peer newPeer) {
            throw new UnsupportedOperationException("The definition class `ForeignIsolateSourceCache` does not support mutable peer. To enable it, annotate it with `@MutablePeer`.");
        }

        @Override
        public void release(long sourceId) {
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread isolateThread = isolate.enter();
            try {
                // 20 bytes: a 4-byte header, the 8-byte peer handle and the 8-byte source id,
                // written in the order the end point reads them.
                BinaryOutput.ByteArrayBinaryOutput binaryOutput = BinaryOutput.ByteArrayBinaryOutput.create(20);
                binaryOutput.writeInt(SERVICE_SCOPE | RELEASE_ID);
                binaryOutput.writeLong(peer.getHandle());
                binaryOutput.writeLong(sourceId);
                try {
                    // The reply carries no result, so it is discarded.
                    isolateThread.sendAndReceive(binaryOutput);
                } catch (ForeignException foreignException) {
                    throw foreignException.throwOriginalException(isolate, throwableMarshaller);
                }
            } finally {
                isolateThread.leave();
            }
        }

        @Override
        long translateImpl(Object source) {
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread isolateThread = isolate.enter();
            try {
                // 12 bytes for the header int and the handle long, plus the marshaller's size
                // estimate for the source.
                BinaryOutput.ByteArrayBinaryOutput binaryOutput = BinaryOutput.ByteArrayBinaryOutput.create(12 + objectWithSourceByValueMarshaller.inferSize(source));
                binaryOutput.writeInt(SERVICE_SCOPE | TRANSLATE_IMPL_ID);
                binaryOutput.writeLong(peer.getHandle());
                objectWithSourceByValueMarshaller.write(binaryOutput, source);
                BinaryInput input;
                try {
                    input = isolateThread.sendAndReceive(binaryOutput);
                } catch (ForeignException foreignException) {
                    throw foreignException.throwOriginalException(isolate, throwableMarshaller);
                }
                // The reply holds only the id written by ProcessToProcessEndPoint.translateImpl.
                return input.readLong();
            } finally {
                isolateThread.leave();
            }
        }
    }

    private static final class ProcessToProcessEndPoint {

        private static final BinaryMarshaller<Object> objectWithSourceByValueMarshaller = PolyglotMarshallerConfig.getInstance().lookupMarshaller(Object.class, PolyglotMarshallerConfig.SourceByValue.class);

        static BinaryOutput release(ProcessIsolate isolate, BinaryInput in) throws Throwable {
            // Reads the handle first, then the source id, mirroring the start point's write order;
            // null means there is no output to return.
            ReferenceHandles.<IsolateSourceCache> resolve(in.readLong(), IsolateSourceCache.class).release(in.readLong());
            return null;
        }

        static BinaryOutput translateImpl(ProcessIsolate isolate, BinaryInput in) throws Throwable {
            IsolateSourceCache cache = ReferenceHandles.resolve(in.readLong(), IsolateSourceCache.class);
            long index = cache.translate(objectWithSourceByValueMarshaller.read(isolate, in));
            // The output is claimed from the request's buffer, and only the long id is written to
            // it.
            BinaryOutput out = BinaryOutput.claimBuffer(in);
            out.writeLong(index);
            return out;
        }
    }
}
