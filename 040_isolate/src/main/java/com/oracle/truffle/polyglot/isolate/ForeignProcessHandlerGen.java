/*
 * Carries ProcessHandler.start calls across an isolate boundary, either to another process or from
 * a native isolate into HotSpot through JNI. The create factories pick a start point by peer type.
 * Each start point marshals the ProcessCommand, sends it, and wraps a nonzero handle or non-null
 * reference it gets back as a ForeignProcess. On the receiving side, dispatch routes a process
 * message to ProcessToProcessEndPoint. That endpoint resolves the real handler from its handle and
 * calls start. NativeToHSEndPoint is the JNI target reached from NativeToHSStartPoint. All
 * marshallers come from the shared PolyglotMarshallerConfig.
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
import graal.graalvm.polyglot.io.ProcessHandler;
import graal.graalvm.word.WordFactory;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * Generated wrapper class for {@link ForeignProcessHandler}.
 */
final class ForeignProcessHandlerGen {

    /**
     * Decides whether start points for {@link HSPeer} peers (native to HotSpot) can be created.
     */
    private static final BooleanSupplier INCLUDE_NATIVE_TO_HOTSPOT = new PolyglotIsolateGuestFeatureEnabled();

    /**
     * Method id of start within this service; the start point ORs it with SERVICE_SCOPE, and
     * dispatch matches it after masking off the upper 16 bits.
     */
    private static final int START_ID = 0;

    static ForeignProcessHandler create(ProcessPeer peer) {
        return new ProcessToProcessStartPoint(peer);
    }

    static ForeignProcessHandler create(HSPeer peer, JNI.JNIEnv env) {
        return new NativeToHSStartPoint(peer, env);
    }

    /**
     * For an HSPeer the HotSpot isolate is entered only to obtain a JNIEnv for the JNI method
     * lookup, and the finally leaves it again even if construction throws; any other peer type is
     * rejected with IllegalArgumentException.
     */
    static ForeignProcessHandler create(Peer peer) {
        if (peer instanceof ProcessPeer processPeer) {
            return create(processPeer);
        } else if (peer instanceof HSPeer hSPeer) {
            // The supplier decides at run time whether native-to-HotSpot start points exist; when
            // it reports false, an HSPeer is refused rather than wrapped.
            if (INCLUDE_NATIVE_TO_HOTSPOT.getAsBoolean()) {
                HSIsolateThread isolateThread = hSPeer.getIsolate().enter();
                try {
                    return create(hSPeer, isolateThread.getJNIEnv());
                } finally {
                    isolateThread.leave();
                }
            } else {
                /* Native to HotSpot start points are not included => reject the peer */
                throw new IllegalArgumentException(String.format("Invalid peer: `%s`, native to hotspot start points are disabled by the factory include attribute.", hSPeer));
            }
        } else {
            throw new IllegalArgumentException(String.format("Unsupported peer type `%s`.", peer));
        }
    }

    static BinaryOutput dispatch(int messageId, ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
        // Only the low 16 bits select the method, because the upper bits hold the service scope;
        // for example (scope << 16) | 0 masks to 0 and reaches start, while any other low value
        // throws.
        switch (messageId & 0xffff) {
            case START_ID -> {
                return ProcessToProcessEndPoint.start(processIsolate, binaryInput);
            }
            default -> throw new IllegalArgumentException("Unknown message id " + messageId);
        }
    }

    private static final class ProcessToProcessStartPoint extends ForeignProcessHandler {

        /**
         * The service id is shifted into the upper 16 bits so that ORing in a method id below
         * 65536 keeps both parts recoverable.
         */
        private static final int SERVICE_SCOPE = PolyglotIsolateForeignFactoryGen.lookupServiceId(ForeignProcessHandler.class) << 16;
        private static final BinaryMarshaller<ProcessHandler.ProcessCommand> processCommandMarshaller;
        private static final BinaryMarshaller<Throwable> throwableMarshaller;

        static {
            MarshallerConfig marshallerConfig = PolyglotMarshallerConfig.getInstance();
            processCommandMarshaller = marshallerConfig.lookupMarshaller(ProcessHandler.ProcessCommand.class);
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
            // The peer is fixed at construction, so replacing it is always refused.
            throw new UnsupportedOperationException("The definition class `ForeignProcessHandler` does not support mutable peer. To enable it, annotate it with `@MutablePeer`.");
        }

        @Override
        public Process start(ProcessHandler.ProcessCommand command) throws IOException {
            ProcessIsolate processIsolate = peer.getIsolate();
            try {
                // The isolate is entered before marshalling, and the finally below leaves it on
                // every path, including a thrown remote exception.
                ProcessIsolateThread processIsolateThread = processIsolate.enter();
                try {
                    // The estimate is 4 bytes for the int message id, 8 for the long peer handle,
                    // and the command's inferred size; ProcessToProcessEndPoint.start reads the
                    // handle and command in the same order they are written here.
                    int marshalledParametersSizeEstimate = Integer.BYTES + Long.BYTES + processCommandMarshaller.inferSize(command);
                    BinaryOutput.ByteArrayBinaryOutput marshalledParametersOutput = BinaryOutput.ByteArrayBinaryOutput.create(marshalledParametersSizeEstimate);
                    marshalledParametersOutput.writeInt(SERVICE_SCOPE | START_ID);
                    marshalledParametersOutput.writeLong(peer.getHandle());
                    processCommandMarshaller.write(marshalledParametersOutput, command);
                    BinaryInput marshalledResult;
                    try {
                        marshalledResult = processIsolateThread.sendAndReceive(marshalledParametersOutput);
                    } catch (ForeignException foreignException) {
                        // A failure raised on the remote side is turned back into the exception it
                        // carried, decoded with throwableMarshaller.
                        throw foreignException.throwOriginalException(processIsolate, throwableMarshaller);
                    }
                    long startPointResultForeignObjectHandle = marshalledResult.readLong();
                    // A zero handle yields null; any other handle is bound to this process isolate
                    // as a peer and wrapped as a ForeignProcess proxy.
                    return startPointResultForeignObjectHandle != 0 ? ForeignProcessGen.create(Peer.create(processIsolate, startPointResultForeignObjectHandle)) : null;
                } finally {
                    processIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                // If the isolate died during the call, the death is passed to the isolate-death
                // support; the following AssertionError only marks that path as one that
                // handleIsolateDeath should not return from.
                IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }
    }

    private static final class ProcessToProcessEndPoint {

        private static final BinaryMarshaller<ProcessHandler.ProcessCommand> processCommandMarshaller;

        static {
            MarshallerConfig marshallerConfig = PolyglotMarshallerConfig.getInstance();
            processCommandMarshaller = marshallerConfig.lookupMarshaller(ProcessHandler.ProcessCommand.class);
        }

        /**
         * Reads the receiver handle and then the command, calls the real handler, and writes one
         * long handle for the returned Process into the buffer reclaimed from the input.
         */
        static BinaryOutput start(ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
            ProcessHandler receiverObject = ReferenceHandles.resolve(binaryInput.readLong(), ProcessHandler.class);
            ProcessHandler.ProcessCommand command = processCommandMarshaller.read(processIsolate, binaryInput);
            Process endPointResult = receiverObject.start(command);
            BinaryOutput binaryOutput = BinaryOutput.claimBuffer(binaryInput);
            binaryOutput.writeLong(ReferenceHandles.create(endPointResult));
            return binaryOutput;
        }
    }

    private static final class NativeToHSStartPoint extends ForeignProcessHandler {

        private static final BinaryMarshaller<ProcessHandler.ProcessCommand> processCommandMarshaller;
        private static final BinaryMarshaller<Throwable> throwableMarshaller;

        static {
            MarshallerConfig marshallerConfig = PolyglotMarshallerConfig.getInstance();
            processCommandMarshaller = marshallerConfig.lookupMarshaller(ProcessHandler.ProcessCommand.class);
            throwableMarshaller = marshallerConfig.lookupMarshaller(Throwable.class);
        }

        private final HSPeer peer;
        /**
         * Holds the endpoint class and start method id shared through JNIData.cache_.
         */
        final JNIData jniMethods_;

        static final class JNIData {

            /**
             * Filled by the first constructor call and reused by every later instance, so the
             * class and method lookup normally runs once.
             */
            static JNIData cache_;

            final JNI.JClass endPointClass;
            final JNICalls.JNIMethod startMethod;

            JNIData(JNI.JNIEnv jniEnv) {
                endPointClass = JNIClassCache.lookupClass(jniEnv, NativeToHSEndPoint.class);
                // This descriptor must match NativeToHSEndPoint.start(ProcessHandler, long,
                // byte[]) returning Process; changing either one alone breaks the lookup.
                startMethod = JNICalls.JNIMethod.findMethod(jniEnv, endPointClass, true, "start", "(Lgraal/graalvm/polyglot/io/ProcessHandler;J[B)Ljava/lang/Process;");
            }
        }

        NativeToHSStartPoint(HSPeer peer, JNI.JNIEnv env) {
            this.peer = peer;
            /* Lookup jni method ids and cache them in JNIData. */
            JNIData localJNI = JNIData.cache_;
            if (localJNI == null) {
                localJNI = JNIData.cache_ = new JNIData(env);
            }
            jniMethods_ =  localJNI;
        }

        @Override
        public HSPeer getPeer() {
            return peer;
        }

        @Override
        public void setPeer(Peer newPeer) {
            throw new UnsupportedOperationException("The definition class `ForeignProcessHandler` does not support mutable peer. To enable it, annotate it with `@MutablePeer`.");
        }

        @Override
        public Process start(ProcessHandler.ProcessCommand command) throws IOException {
            try {
                JNI.JNIEnv jniEnv = JNIMethodScope.env();
                // A 256-byte stack buffer is used when the estimate fits; for example, an estimate
                // of 100 uses the stack buffer with size 256, while 300 mallocs exactly 300 bytes,
                // which the finally frees.
                CCharPointer staticMarshallBuffer = StackValue.get(256);
                int marshalledParametersSizeEstimate = processCommandMarshaller.inferSize(command);
                CCharPointer marshallBuffer;
                int marshallBufferSize;
                if (marshalledParametersSizeEstimate > 256) {
                    marshallBuffer = UnmanagedMemory.malloc(marshalledParametersSizeEstimate);
                    marshallBufferSize = marshalledParametersSizeEstimate;
                } else {
                    marshallBuffer = staticMarshallBuffer;
                    marshallBufferSize = 256;
                }
                JNI.JByteArray marshalledParameters = WordFactory.nullPointer();
                JNI.JObject endPointResult = WordFactory.nullPointer();
                try {
                    try (BinaryOutput.CCharPointerBinaryOutput marshalledParametersOutput = BinaryOutput.create(marshallBuffer, marshallBufferSize, false)) {
                        processCommandMarshaller.write(marshalledParametersOutput, command);
                        // Only the bytes actually written, up to getPosition(), are copied into a
                        // Java byte array of exactly that length for HotSpot.
                        int marshalledParametersPosition = marshalledParametersOutput.getPosition();
                        marshalledParameters = JNIUtil.NewByteArray(jniEnv, marshalledParametersPosition);
                        // A null array means the host VM could not allocate it, so this is
                        // reported as OutOfMemoryError.
                        if (marshalledParameters.isNull()) {
                            throw new OutOfMemoryError("Failed to allocate marshalling buffer in the host VM.");
                        }
                        JNIUtil.SetByteArrayRegion(jniEnv, marshalledParameters, 0, marshalledParametersPosition, marshalledParametersOutput.getAddress());
                    }

                    // Arguments follow the start signature: the handler object, this isolate's raw
                    // address so the endpoint can find its NativeIsolate, and the marshalled
                    // bytes.
                    JNI.JValue jniArgs = StackValue.get(3, JNI.JValue.class);
                    jniArgs.addressOf(0).setJObject(peer.getJObject());
                    jniArgs.addressOf(1).setLong(CurrentIsolate.getIsolate().rawValue());
                    jniArgs.addressOf(2).setJObject(marshalledParameters);
                    endPointResult = ForeignException.getJNICalls().callStaticJObject(jniEnv, jniMethods_.endPointClass, jniMethods_.startMethod, jniArgs);
                    // A null JNI result gives null; otherwise the reference becomes a HotSpot peer
                    // wrapped as a ForeignProcess.
                    return endPointResult.isNonNull() ? ForeignProcessGen.create(Peer.create(jniEnv, endPointResult), jniEnv) : null;
                } finally {
                    // Only heap memory is freed, because the stack buffer is released with the
                    // frame; both local references are dropped so repeated calls don't accumulate
                    // them.
                    if (marshallBuffer != staticMarshallBuffer) {
                        UnmanagedMemory.free(marshallBuffer);
                    }
                    JNIUtil.DeleteLocalRef(jniEnv, marshalledParameters);
                    JNIUtil.DeleteLocalRef(jniEnv, endPointResult);
                }
            } catch (ForeignException foreignException) {
                // A ForeignException from the HotSpot call is converted back into the original
                // exception, using throwableMarshaller and the peer's isolate.
                throw foreignException.throwOriginalException(peer.getIsolate(), throwableMarshaller);
            }
        }
    }

    /**
     * HotSpot-side receiver invoked by NativeToHSStartPoint through JNI.
     */
    private static class NativeToHSEndPoint {

        private static final BinaryMarshaller<ProcessHandler.ProcessCommand> processCommandMarshaller;
        private static final BinaryMarshaller<Throwable> throwableMarshaller;

        static {
            MarshallerConfig marshallerConfig = PolyglotMarshallerConfig.getInstance();
            processCommandMarshaller = marshallerConfig.lookupMarshaller(ProcessHandler.ProcessCommand.class);
            throwableMarshaller = marshallerConfig.lookupMarshaller(Throwable.class);
        }

        @JNIEntryPoint
        static Process start(ProcessHandler receiverObject, long referenceIsolateAddress, byte[] marshalledData) {
            try {
                NativeIsolate nativeIsolate = NativeIsolate.get(referenceIsolateAddress);
                BinaryInput marshalledParametersInput = BinaryInput.create(marshalledData);
                ProcessHandler.ProcessCommand command = processCommandMarshaller.read(nativeIsolate, marshalledParametersInput);
                Process endPointResult = receiverObject.start(command);
                return endPointResult;
            } catch (Throwable e) {
                throw ForeignException.forThrowable(e, throwableMarshaller);
            }
        }
    }
}
