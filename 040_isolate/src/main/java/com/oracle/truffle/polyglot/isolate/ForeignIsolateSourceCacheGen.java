/*
 * Forwards the release and translateImpl calls of a ForeignIsolateSourceCache to an
 * IsolateSourceCache that lives in another isolate, over one of two transports: JNI calls into a
 * native isolate, or messages sent to a process isolate. The start points run on the calling side.
 * They enter the peer's isolate, marshal the arguments, make the call, turn a ForeignException
 * back into the throwable raised on the other side, and leave the isolate thread in a finally
 * block. The end points run on the receiving side. They resolve the peer handle to the
 * IsolateSourceCache through ReferenceHandles, unmarshal the source, call it, and return the long
 * result. Incoming process messages reach the end point through dispatch, keyed by the low 16 bits
 * of the message id.
 */
package com.oracle.truffle.polyglot.isolate;

import graal.graalvm.jniutils.JNI;
import graal.graalvm.jniutils.JNIMethodScope;
import graal.graalvm.jniutils.JNIUtil;
import graal.graalvm.nativebridge.BinaryInput;
import graal.graalvm.nativebridge.BinaryMarshaller;
import graal.graalvm.nativebridge.BinaryOutput;
import graal.graalvm.nativebridge.ForeignException;
import graal.graalvm.nativebridge.HSIsolate;
import graal.graalvm.nativebridge.Isolate;
import graal.graalvm.nativebridge.MarshallerConfig;
import graal.graalvm.nativebridge.NativeIsolate;
import graal.graalvm.nativebridge.NativeIsolateThread;
import graal.graalvm.nativebridge.NativePeer;
import graal.graalvm.nativebridge.Peer;
import graal.graalvm.nativebridge.ProcessIsolate;
import graal.graalvm.nativebridge.ProcessIsolateThread;
import graal.graalvm.nativebridge.ProcessPeer;
import graal.graalvm.nativebridge.ReferenceHandles;
import graal.graalvm.nativeimage.StackValue;
import graal.graalvm.nativeimage.UnmanagedMemory;
import graal.graalvm.nativeimage.c.function.CEntryPoint;
import graal.graalvm.nativeimage.c.type.CCharPointer;

final class ForeignIsolateSourceCacheGen {

    /**
     * Method ids that go in the low 16 bits of a process message header; dispatch switches on
     * these same constants, so the sending and receiving sides must agree on them.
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
     * Chooses the transport from the runtime type of the peer; any other Peer type, or null (both
     * instanceof checks fail), ends in IllegalArgumentException.
     */
    static ForeignIsolateSourceCache create(Peer peer) {
        if (peer instanceof NativePeer) {
            return create((NativePeer) peer);
        } else if (peer instanceof ProcessPeer) {
            return create((ProcessPeer) peer);
        } else {
            throw new IllegalArgumentException(String.format("Unsupported peer type `%s`.", peer));
        }
    }

    private static final class HSToNativeStartPoint extends ForeignIsolateSourceCache {

        /**
         * Looked up once when the class loads; the SourceByValue qualifier picks the marshaller
         * registered for it, not the plain Object marshaller.
         */
        private static final BinaryMarshaller<Object> objectWithSourceByValueMarshaller;
        private static final BinaryMarshaller<Throwable> throwableMarshaller;
        static {
            MarshallerConfig marshallerConfig = PolyglotMarshallerConfig.getInstance();
            objectWithSourceByValueMarshaller = marshallerConfig.lookupMarshaller(Object.class, PolyglotMarshallerConfig.SourceByValue.class);
            throwableMarshaller = marshallerConfig.lookupMarshaller(Throwable.class);
        }

        private final NativePeer peer;

        HSToNativeStartPoint(NativePeer peer) {
            this.peer = peer;
        }

        @Override
        public NativePeer getPeer() {
            return this.peer;
        }

        @Override
        public void setPeer(Peer newPeer) {
            // The peer is fixed for the object's lifetime, so it is only ever set through the
            // constructor.
            throw new UnsupportedOperationException("The definition class `ForeignIsolateSourceCache` does not support mutable peer. To enable it, annotate it with `@MutablePeer`.");
        }

        @Override
        public void release(long handle) {
            // The thread enters the native isolate before the call and leaves it in finally, so it
            // is detached even when the call throws.
            NativeIsolate nativeIsolate = peer.getIsolate();
            NativeIsolateThread nativeIsolateThread = nativeIsolate.enter();
            try {
                release0(nativeIsolateThread.getIsolateThreadId(), peer.getHandle(), handle);
            } catch (ForeignException e) {
                // The ForeignException carries the other side's throwable in marshalled form;
                // throwableMarshaller rebuilds it so the caller sees the original exception.
                throw e.throwOriginalException(nativeIsolate, throwableMarshaller);
            } finally {
                nativeIsolateThread.leave();
            }
        }

        @Override
        long translateImpl(Object source) {
            NativeIsolate nativeIsolate = peer.getIsolate();
            NativeIsolateThread nativeIsolateThread = nativeIsolate.enter();
            try {
                // The size estimate only sets the starting capacity of the byte array that holds
                // the marshalled source.
                int marshalledParametersSizeEstimate = objectWithSourceByValueMarshaller.inferSize(source);
                BinaryOutput.ByteArrayBinaryOutput marshalledParametersOutput = BinaryOutput.ByteArrayBinaryOutput.create(marshalledParametersSizeEstimate);
                objectWithSourceByValueMarshaller.write(marshalledParametersOutput, source);
                // Only the source goes as bytes; the isolate thread id and the peer handle
                // (objectId) go as plain longs that the end point resolves.
                return translateImpl0(nativeIsolateThread.getIsolateThreadId(), peer.getHandle(), marshalledParametersOutput.getArray());
            } catch (ForeignException e) {
                throw e.throwOriginalException(nativeIsolate, throwableMarshaller);
            } finally {
                nativeIsolateThread.leave();
            }
        }

        /**
         * Bound by JNI name to the CEntryPoint methods of HSToNativeEndPoint, whose names encode
         * this nested class with _00024 for the dollar sign.
         */
        private static native void release0(long isolateThreadId, long objectId, long handle);

        private static native long translateImpl0(long isolateThreadId, long objectId, byte[] marshalledData);
    }

    /**
     * Receiving side of the JNI transport, run inside the native isolate; it uses the same
     * marshallers as the start point so bytes read back as written.
     */
    private static final class HSToNativeEndPoint {

        private static final BinaryMarshaller<Object> objectWithSourceByValueMarshaller;
        private static final BinaryMarshaller<Throwable> throwableMarshaller;
        static {
            MarshallerConfig marshallerConfig = PolyglotMarshallerConfig.getInstance();
            objectWithSourceByValueMarshaller = marshallerConfig.lookupMarshaller(Object.class, PolyglotMarshallerConfig.SourceByValue.class);
            throwableMarshaller = marshallerConfig.lookupMarshaller(Throwable.class);
        }

        /**
         * The entry point name is the JNI name of release0, so the native call lands here; include
         * names the condition class that decides whether the entry point is built in.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_isolate_ForeignIsolateSourceCacheGen_00024HSToNativeStartPoint_release0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static void release(JNI.JNIEnv jniEnv, JNI.JClass jniClazz, @CEntryPoint.IsolateThreadContext long isolateThread, long objectId, long handle) {
            // Any throwable is caught, marshalled and handed back through JNI, so no exception
            // escapes the entry point.
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignIsolateSourceCacheGen::release", jniEnv)) {
                IsolateSourceCache receiverObject = ReferenceHandles.resolve(objectId, IsolateSourceCache.class);
                receiverObject.release(handle);
            } catch (Throwable throwable) {
                ForeignException.forThrowable(throwable, throwableMarshaller).throwUsingJNI(jniEnv);
            }
        }

        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_isolate_ForeignIsolateSourceCacheGen_00024HSToNativeStartPoint_translateImpl0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static long translateImpl(JNI.JNIEnv jniEnv, JNI.JClass jniClazz, @CEntryPoint.IsolateThreadContext long isolateThread, long objectId, JNI.JByteArray marshalledData) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignIsolateSourceCacheGen::translateImpl", jniEnv)) {
                IsolateSourceCache receiverObject = ReferenceHandles.resolve(objectId, IsolateSourceCache.class);
                // A 256-byte stack buffer avoids a malloc for small payloads: 100 bytes are copied
                // to the stack, while 1000 bytes get a 1000-byte malloc that the finally block
                // frees.
                CCharPointer staticMarshallBuffer = StackValue.get(256);
                int marshalledDataLength = JNIUtil.GetArrayLength(jniEnv, marshalledData);
                CCharPointer marshallBuffer = marshalledDataLength <= 256 ? staticMarshallBuffer : (CCharPointer) UnmanagedMemory.malloc(marshalledDataLength);
                try {
                    JNIUtil.GetByteArrayRegion(jniEnv, marshalledData, 0, marshalledDataLength, marshallBuffer);
                    BinaryInput marshalledParametersInput = BinaryInput.create(marshallBuffer, marshalledDataLength);
                    Isolate hsIsolate = HSIsolate.get();
                    // The bytes are read back with the HotSpot isolate as context, the side that
                    // wrote them.
                    Object source = objectWithSourceByValueMarshaller.read(hsIsolate, marshalledParametersInput);
                    long endPointResult = receiverObject.translate(source);
                    return endPointResult;
                } finally {
                    // Frees only memory from malloc; the stack buffer ends with the frame.
                    if (marshallBuffer != staticMarshallBuffer) {
                        UnmanagedMemory.free(marshallBuffer);
                    }
                }
            } catch (Throwable throwable) {
                ForeignException.forThrowable(throwable, throwableMarshaller).throwUsingJNI(jniEnv);
                // Reached only after the exception has been passed to JNI; the value exists to
                // complete the method.
                return 0L;
            }
        }
    }

    /**
     * The sender puts its service scope in the high 16 bits, and the mask keeps only the method
     * id. For example, service id 3 and TRANSLATE_IMPL_ID give 0x30001, which masks to 1. An
     * unknown id is reported in full, unmasked.
     */
    static BinaryOutput dispatch(int messageId, ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
        return switch (messageId & 0xFFFF) {
            case RELEASE_ID -> ProcessToProcessEndPoint.release(processIsolate, binaryInput);
            case TRANSLATE_IMPL_ID -> ProcessToProcessEndPoint.translateImpl(processIsolate, binaryInput);
            default -> throw new IllegalArgumentException("Unknown message id " + messageId);
        };
    }

    private static final class ProcessToProcessStartPoint extends ForeignIsolateSourceCache {

        /**
         * The service id is shifted into the high 16 bits so it can be ORed with a method id into
         * one int header.
         */
        private static final int SERVICE_SCOPE = PolyglotIsolateForeignFactoryGen.lookupServiceId(ForeignIsolateSourceCache.class) << 16;
        private static final BinaryMarshaller<Object> objectWithSourceByValueMarshaller;
        private static final BinaryMarshaller<Throwable> throwableMarshaller;
        static {
            MarshallerConfig marshallerConfig = PolyglotMarshallerConfig.getInstance();
            objectWithSourceByValueMarshaller = marshallerConfig.lookupMarshaller(Object.class, PolyglotMarshallerConfig.SourceByValue.class);
            throwableMarshaller = marshallerConfig.lookupMarshaller(Throwable.class);
        }

        private final ProcessPeer peer;

        ProcessToProcessStartPoint(ProcessPeer peer) {
            this.peer = peer;
        }

        @Override
        public ProcessPeer getPeer() {
            return this.peer;
        }

        @Override
        public void setPeer(Peer newPeer) {
            throw new UnsupportedOperationException("The definition class `ForeignIsolateSourceCache` does not support mutable peer. To enable it, annotate it with `@MutablePeer`.");
        }

        @Override
        public void release(long handle) {
            ProcessIsolate processIsolate = peer.getIsolate();
            ProcessIsolateThread processIsolateThread = processIsolate.enter();
            try {
                // 20 bytes is the exact message size: a 4-byte header plus two 8-byte longs.
                int marshalledParametersSizeEstimate = 20;
                BinaryOutput.ByteArrayBinaryOutput marshalledParametersOutput = BinaryOutput.ByteArrayBinaryOutput.create(marshalledParametersSizeEstimate);
                marshalledParametersOutput.writeInt(SERVICE_SCOPE | RELEASE_ID);
                marshalledParametersOutput.writeLong(peer.getHandle());
                marshalledParametersOutput.writeLong(handle);
                try {
                    // release has no result, so the reply is not read; only a ForeignException
                    // from the other side is converted.
                    processIsolateThread.sendAndReceive(marshalledParametersOutput);
                } catch (ForeignException e) {
                    throw e.throwOriginalException(processIsolate, throwableMarshaller);
                }
            } finally {
                processIsolateThread.leave();
            }
        }

        @Override
        long translateImpl(Object source) {
            ProcessIsolate processIsolate = peer.getIsolate();
            ProcessIsolateThread processIsolateThread = processIsolate.enter();
            try {
                // 12 bytes cover the 4-byte header and the 8-byte peer handle, with the
                // marshaller's estimate for the source added.
                int marshalledParametersSizeEstimate = 12 + objectWithSourceByValueMarshaller.inferSize(source);
                BinaryOutput.ByteArrayBinaryOutput marshalledParametersOutput = BinaryOutput.ByteArrayBinaryOutput.create(marshalledParametersSizeEstimate);
                marshalledParametersOutput.writeInt(SERVICE_SCOPE | TRANSLATE_IMPL_ID);
                marshalledParametersOutput.writeLong(peer.getHandle());
                objectWithSourceByValueMarshaller.write(marshalledParametersOutput, source);
                BinaryInput marshalledResult;
                try {
                    marshalledResult = processIsolateThread.sendAndReceive(marshalledParametersOutput);
                } catch (ForeignException e) {
                    throw e.throwOriginalException(processIsolate, throwableMarshaller);
                }
                // The reply holds only the long that ProcessToProcessEndPoint.translateImpl wrote.
                return marshalledResult.readLong();
            } finally {
                processIsolateThread.leave();
            }
        }
    }

    /**
     * Receiving side of the process transport; each method reads the peer handle first and then
     * the arguments, in the order the start point wrote them after the header.
     */
    private static final class ProcessToProcessEndPoint {

        private static final BinaryMarshaller<Object> objectWithSourceByValueMarshaller;
        static {
            MarshallerConfig marshallerConfig = PolyglotMarshallerConfig.getInstance();
            objectWithSourceByValueMarshaller = marshallerConfig.lookupMarshaller(Object.class, PolyglotMarshallerConfig.SourceByValue.class);
        }

        static BinaryOutput release(ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
            IsolateSourceCache receiverObject = ReferenceHandles.resolve(binaryInput.readLong(), IsolateSourceCache.class);
            long handle = binaryInput.readLong();
            receiverObject.release(handle);
            // release produces no value, so no reply payload is built.
            return null;
        }

        static BinaryOutput translateImpl(ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
            IsolateSourceCache receiverObject = ReferenceHandles.resolve(binaryInput.readLong(), IsolateSourceCache.class);
            Object source = objectWithSourceByValueMarshaller.read(processIsolate, binaryInput);
            long endPointResult = receiverObject.translate(source);
            // The reply is written into the buffer claimed from the incoming input, with no new
            // output allocated.
            BinaryOutput binaryOutput = BinaryOutput.claimBuffer(binaryInput);
            binaryOutput.writeLong(endPointResult);
            return binaryOutput;
        }
    }
}
