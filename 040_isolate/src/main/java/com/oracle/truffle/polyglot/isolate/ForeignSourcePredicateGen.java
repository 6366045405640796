/*
 * Carries a Predicate<Object> call across an isolate boundary in one of two ways, chosen by peer
 * type in create(Peer). For a process peer, the start point writes a message id, the peer handle
 * and the marshalled argument into a byte array and sends it. In the other process, dispatch
 * routes the message by the id's low 16 bits to an end point, which resolves the handle and runs
 * the predicate. For a HotSpot peer, the start point marshals the argument into a Java byte array
 * and calls a static JNI entry point that unmarshals it and tests it. A Throwable raised on the
 * far side comes back as a ForeignException and is rethrown locally.
 */
package com.oracle.truffle.polyglot.isolate;

import graal.graalvm.jniutils.JNI;
import graal.graalvm.jniutils.JNICalls;
import graal.graalvm.jniutils.JNIEntryPoint;
import graal.graalvm.jniutils.JNIMethodScope;
import graal.graalvm.jniutils.JNIUtil;
import graal.graalvm.nativebridge.BinaryInput;
import graal.graalvm.nativebridge.BinaryMarshaller;
import graal.graalvm.nativebridge.BinaryOutput;
import graal.graalvm.nativebridge.ForeignException;
import graal.graalvm.nativebridge.HSIsolateThread;
import graal.graalvm.nativebridge.HSPeer;
import graal.graalvm.nativebridge.Isolate;
import graal.graalvm.nativebridge.IsolateDeathException;
import graal.graalvm.nativebridge.JNIClassCache;
import graal.graalvm.nativebridge.MarshallerConfig;
import graal.graalvm.nativebridge.NativeIsolate;
import graal.graalvm.nativebridge.Peer;
import graal.graalvm.nativebridge.ProcessIsolate;
import graal.graalvm.nativebridge.ProcessIsolateThread;
import graal.graalvm.nativebridge.ProcessPeer;
import graal.graalvm.nativebridge.ReferenceHandles;
import graal.graalvm.nativeimage.CurrentIsolate;
import graal.graalvm.nativeimage.StackValue;
import graal.graalvm.nativeimage.UnmanagedMemory;
import graal.graalvm.nativeimage.c.type.CCharPointer;
import graal.graalvm.word.WordFactory;

import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

final class ForeignSourcePredicateGen {

    @SuppressWarnings("unchecked")
    static ForeignSourcePredicate create(ProcessPeer peer) {
        return new ProcessToProcessStartPoint(peer);
    }

    @SuppressWarnings("unchecked")
    static ForeignSourcePredicate create(HSPeer peer, JNI.JNIEnv env) {
        return new NativeToHSStartPoint(peer, env);
    }

    /**
     * An HSPeer needs a JNIEnv for its constructor, so the isolate is entered only for the
     * construction and left in finally even if construction throws. An HSPeer is rejected when
     * INCLUDE_NATIVE_TO_HOTSPOT returns false, and so is any peer that is neither a ProcessPeer
     * nor an HSPeer.
     */
    static ForeignSourcePredicate create(Peer peer) {
        if (peer instanceof ProcessPeer) {
            return create((ProcessPeer) peer);
        } else if (peer instanceof HSPeer) {
            if (INCLUDE_NATIVE_TO_HOTSPOT.getAsBoolean()) {
                HSIsolateThread isolateThread = ((HSPeer) peer).getIsolate().enter();
                try {
                    return create(((HSPeer) peer), isolateThread.getJNIEnv());
                } finally {
                    isolateThread.leave();
                }
            }
            throw new IllegalArgumentException(String.format("Invalid peer: `%s`, native to hotspot start points are disabled by the factory include attribute.", peer));
        } else {
            throw new IllegalArgumentException(String.format("Unsupported peer type `%s`.", peer));
        }
    }

    /**
     * The upper 16 bits of an id carry the service scope and the low 16 bits the method. For
     * example, (service << 16) | 0 masks to 0, which is TEST_ID. An unknown method throws with the
     * full, unmasked id.
     */
    static BinaryOutput dispatch(int messageId, ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
        switch (messageId & 0xFFFF) {
            case TEST_ID:
                return ProcessToProcessEndPoint.test(processIsolate, binaryInput);
            default:
                throw new IllegalArgumentException("Unknown message id " + messageId);
        }
    }

    /**
     * Read in create(Peer) to decide whether native-to-HotSpot start points may be built.
     */
    private static final BooleanSupplier INCLUDE_NATIVE_TO_HOTSPOT = new PolyglotIsolateGuestFeatureEnabled();

    /**
     * Method id placed in the low 16 bits of every process message sent for test.
     */
    private static final int TEST_ID = 0;

    private static final class ProcessToProcessStartPoint extends ForeignSourcePredicate {

        /**
         * The service id is shifted into the upper half, so ORing in a method id below 0x10000
         * gives the full message id without overlap.
         */
        private static final int SERVICE_SCOPE = PolyglotIsolateForeignFactoryGen.lookupServiceId(ForeignSourcePredicate.class) << 16;
        /**
         * Uses the same Object/SourceReceiver lookup as ProcessToProcessEndPoint, so the bytes
         * written here decode on the receiving side.
         */
        private static final BinaryMarshaller<Object> objectWithSourceReceiverMarshaller;
        private static final BinaryMarshaller<Throwable> throwableMarshaller;

        static {
            MarshallerConfig marshallerConfig = PolyglotMarshallerConfig.getInstance();
            objectWithSourceReceiverMarshaller = marshallerConfig.lookupMarshaller(Object.class, PolyglotMarshallerConfig.SourceReceiver.class);
            throwableMarshaller = marshallerConfig.lookupMarshaller(Throwable.class);
        }

        private final ProcessPeer peer;

        ProcessToProcessStartPoint(ProcessPeer peer) {
            this.peer = peer;
        }

        @Override
        public ProcessPeer getPeer() {
            return peer;
        }

        @Override
        public void setPeer(Peer newPeer) {
            /*
             * This operation is disabled because the `ProcessPeer` is final. If you require the
             * ability to modify it, add the `@MutablePeer` annotation to the definition class.
             */
            throw new UnsupportedOperationException("The definition class `ForeignSourcePredicate` does not support mutable peer. To enable it, annotate it with `@MutablePeer`.");
        }

        @Override
        @SuppressWarnings("unchecked")
        public boolean test(Object obj) {
            ProcessIsolate processIsolate = (ProcessIsolate) peer.getIsolate();
            try {
                ProcessIsolateThread processIsolateThread = (ProcessIsolateThread) processIsolate.enter();
                try {
                    // The extra 12 bytes cover the 4-byte message id and the 8-byte peer handle
                    // written before the argument.
                    int marshalledParametersSizeEstimate = 12 + objectWithSourceReceiverMarshaller.inferSize(obj);
                    BinaryOutput.ByteArrayBinaryOutput marshalledParametersOutput = BinaryOutput.ByteArrayBinaryOutput.create(marshalledParametersSizeEstimate);
                    // Write order is id, handle, then argument. dispatch consumes the id, and
                    // ProcessToProcessEndPoint.test reads the handle and then the argument in that
                    // same order.
                    marshalledParametersOutput.writeInt(SERVICE_SCOPE | TEST_ID);
                    marshalledParametersOutput.writeLong(peer.getHandle());
                    objectWithSourceReceiverMarshaller.write(marshalledParametersOutput, obj);
                    BinaryInput marshalledResult;
                    try {
                        marshalledResult = processIsolateThread.sendAndReceive(marshalledParametersOutput);
                    } catch (ForeignException foreignException) {
                        // Rebuilds the throwable sent back by the other process, using
                        // throwableMarshaller, and throws it in place of the ForeignException.
                        throw foreignException.throwOriginalException(processIsolate, throwableMarshaller);
                    }
                    // The reply carries one boolean, written by ProcessToProcessEndPoint.test.
                    return marshalledResult.readBoolean();
                } finally {
                    processIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                // Isolate death during enter or the exchange goes to the death handler. The
                // AssertionError only stops the method from falling through without a return
                // value.
                IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }
    }

    private static final class ProcessToProcessEndPoint {

        private static final BinaryMarshaller<Object> objectWithSourceReceiverMarshaller;

        static {
            MarshallerConfig marshallerConfig = PolyglotMarshallerConfig.getInstance();
            objectWithSourceReceiverMarshaller = marshallerConfig.lookupMarshaller(Object.class, PolyglotMarshallerConfig.SourceReceiver.class);
        }

        static BinaryOutput test(ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
            // The handle is the one the start point wrote from peer.getHandle(). It is resolved
            // back to the Predicate registered in this process.
            Predicate<Object> receiverObject = (Predicate<Object>) ReferenceHandles.resolve(binaryInput.readLong(), Predicate.class);
            Object obj = objectWithSourceReceiverMarshaller.read(processIsolate, binaryInput);
            boolean endPointResult = receiverObject.test(obj);
            // The reply is written into a buffer claimed from the request input, so the request is
            // not read after this point.
            BinaryOutput binaryOutput = BinaryOutput.claimBuffer(binaryInput);
            binaryOutput.writeBoolean(endPointResult);
            return binaryOutput;
        }
    }

    private static final class NativeToHSStartPoint extends ForeignSourcePredicate {

        private static final BinaryMarshaller<Object> objectWithSourceReceiverMarshaller;
        private static final BinaryMarshaller<Throwable> throwableMarshaller;

        static {
            MarshallerConfig marshallerConfig = PolyglotMarshallerConfig.getInstance();
            objectWithSourceReceiverMarshaller = marshallerConfig.lookupMarshaller(Object.class, PolyglotMarshallerConfig.SourceReceiver.class);
            throwableMarshaller = marshallerConfig.lookupMarshaller(Throwable.class);
        }

        /**
         * JNI class and method handles, shared by all instances through JNIData.cache_.
         */
        final JNIData jniMethods_;

        static final class JNIData {

            /**
             * Filled on the first construction and read without synchronization. Two constructions
             * racing may each build a JNIData before one is stored.
             */
            static JNIData cache_;

            final JNI.JClass endPointClass;
            final JNICalls.JNIMethod testMethod;

            JNIData(JNI.JNIEnv env) {
                this.endPointClass = JNIClassCache.lookupClass(env, NativeToHSEndPoint.class);
                // This descriptor must stay in step with the parameters and return type of
                // NativeToHSEndPoint.test: Predicate, long, byte[] -> boolean.
                this.testMethod = JNICalls.JNIMethod.findMethod(env, endPointClass, true, "test","(Ljava/util/function/Predicate;J[B)Z");
            }
        }

        private final HSPeer peer;

        NativeToHSStartPoint(HSPeer peer, JNI.JNIEnv env) {
            this.peer = peer;
            JNIData localJNI = JNIData.cache_;
            if (localJNI == null) {
                localJNI = JNIData.cache_ = new JNIData(env);
            }
            this.jniMethods_ = localJNI;
        }

        @Override
        public HSPeer getPeer() {
            return peer;
        }

        @Override
        public void setPeer(Peer newPeer) {
            /*
             * This operation is disabled because the `HSPeer` is final. If you require the
             * ability to modify it, add the `@MutablePeer` annotation to the definition class.
             */
            throw new UnsupportedOperationException("The definition class `ForeignSourcePredicate` does not support mutable peer. To enable it, annotate it with `@MutablePeer`.");
        }

        @Override
        @SuppressWarnings("unchecked")
        public boolean test(Object obj) {
            try {
                JNI.JNIEnv jniEnv = JNIMethodScope.env();
                // Arguments whose estimate fits in 256 bytes are marshalled into this stack
                // buffer. A larger estimate, say 300, gets a 300-byte malloc instead, freed in the
                // finally below.
                CCharPointer staticMarshallBuffer = StackValue.get(256);
                int marshalledParametersSizeEstimate = objectWithSourceReceiverMarshaller.inferSize(obj);
                CCharPointer marshallBuffer;
                int marshallBufferSize;
                if (marshalledParametersSizeEstimate > 256) {
                    marshallBuffer = (CCharPointer) UnmanagedMemory.malloc(marshalledParametersSizeEstimate);
                    marshallBufferSize = marshalledParametersSizeEstimate;
                } else {
                    marshallBuffer = staticMarshallBuffer;
                    marshallBufferSize = 256;
                }
                JNI.JByteArray marshalledParameters = WordFactory.nullPointer();
                try {
                    try (BinaryOutput.CCharPointerBinaryOutput marshalledParametersOutput = BinaryOutput.create(marshallBuffer, marshallBufferSize, false)) {
                        objectWithSourceReceiverMarshaller.write(marshalledParametersOutput, obj);
                        // The position is the number of bytes actually written, which can differ
                        // from the estimate. Only those bytes are copied into the host array.
                        int marshalledParametersPosition = marshalledParametersOutput.getPosition();
                        marshalledParameters = JNIUtil.NewByteArray(jniEnv, marshalledParametersPosition);
                        // A null array from NewByteArray is reported as a host-side allocation
                        // failure.
                        if (marshalledParameters.isNull()) {
                            throw new OutOfMemoryError("Failed to allocate marshalling buffer in the host VM.");
                        }
                        JNIUtil.SetByteArrayRegion(jniEnv, marshalledParameters, 0, marshalledParametersPosition, marshalledParametersOutput.getAddress());
                    }
                    // The argument slots follow the JNI descriptor: receiver object, address of
                    // the current isolate, marshalled bytes. The end point uses the isolate
                    // address to find the NativeIsolate for unmarshalling.
                    JNI.JValue jniArgs = StackValue.get(3, JNI.JValue.class);
                    jniArgs.addressOf(0).setJObject(peer.getJObject());
                    jniArgs.addressOf(1).setLong(CurrentIsolate.getIsolate().rawValue());
                    jniArgs.addressOf(2).setJObject(marshalledParameters);
                    return ForeignException.getJNICalls().callStaticBoolean(jniEnv, jniMethods_.endPointClass, jniMethods_.testMethod, jniArgs);
                } finally {
                    // Only a malloc'd buffer is freed; the stack buffer is not. The local
                    // reference to the byte array is released on every exit, including when the
                    // JNI call throws.
                    if (marshallBuffer != staticMarshallBuffer) {
                        UnmanagedMemory.free(marshallBuffer);
                    }
                    JNIUtil.DeleteLocalRef(jniEnv, marshalledParameters);
                }
            } catch (ForeignException foreignException) {
                // A Throwable raised in HotSpot arrives as a ForeignException and is rebuilt
                // through throwableMarshaller before being thrown here.
                throw foreignException.throwOriginalException(peer.getIsolate(), throwableMarshaller);
            }
        }
    }

    private static class NativeToHSEndPoint {

        private static final BinaryMarshaller<Object> objectWithSourceReceiverMarshaller;
        private static final BinaryMarshaller<Throwable> throwableMarshaller;

        static {
            MarshallerConfig marshallerConfig = PolyglotMarshallerConfig.getInstance();
            objectWithSourceReceiverMarshaller = marshallerConfig.lookupMarshaller(Object.class, PolyglotMarshallerConfig.SourceReceiver.class);
            throwableMarshaller = marshallerConfig.lookupMarshaller(Throwable.class);
        }

        /**
         * Called through JNI by NativeToHSStartPoint.test. Any Throwable is wrapped into a
         * ForeignException with throwableMarshaller, so the native side can rebuild and rethrow
         * it.
         */
        @JNIEntryPoint
        static boolean test(Predicate<Object> receiverObject, long referenceIsolateAddress, byte[] marshalledData) {
            try {
                NativeIsolate nativeIsolate = NativeIsolate.get(referenceIsolateAddress);
                BinaryInput marshalledParametersInput = BinaryInput.create(marshalledData);
                Object obj = objectWithSourceReceiverMarshaller.read(nativeIsolate, marshalledParametersInput);
                boolean endPointResult = receiverObject.test(obj);
                return endPointResult;
            } catch (Throwable e) {
                throw ForeignException.forThrowable(e, throwableMarshaller);
            }
        }
    }
}
