/*
 * Carries the two log-handler calls, flush and publish, across an isolate boundary, either between
 * processes as byte messages or from a native image into the HotSpot VM through JNI. A start point
 * subclass of ForeignLogHandler encodes each call. In the process path that is an int header
 * combining service scope and method id, then the peer's handle, then for publish the marshalled
 * LogRecord. In the JNI path the peer's object reference and the marshalled bytes are static-call
 * arguments. The matching end point decodes the call and invokes the receiving LogHandler.
 * Exceptions from the other side come back as ForeignException and are rethrown through the
 * throwable marshaller.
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
import graal.graalvm.polyglot.impl.AbstractPolyglotImpl;
import graal.graalvm.word.WordFactory;

import java.util.function.BooleanSupplier;
import java.util.logging.LogRecord;

// @formatter:off
@SuppressWarnings("unused")
final class ForeignLogHandlerGen {

    /**
     * Consulted only when create(Peer) receives an HSPeer; if it returns false, that factory
     * refuses to build a native-to-HotSpot start point.
     */
    private static final BooleanSupplier INCLUDE_NATIVE_TO_HOTSPOT = new PolyglotIsolateGuestFeatureEnabled();
    /**
     * Method ids occupy the low 16 bits of a message id whose high bits hold the service scope;
     * with a service id of 3, a publish message is 0x30001 and dispatch masks it back to 1.
     */
    private static final int FLUSH_IMPL_ID = 0;
    private static final int PUBLISH_IMPL_ID = 1;

    static ForeignLogHandler create(ProcessPeer peer) {
        return new ProcessToProcessStartPoint(peer);
    }

    /**
     * The env is needed only to fill the shared JNIData cache on the first construction.
     */
    static ForeignLogHandler create(HSPeer peer, JNI.JNIEnv env) {
        return new NativeToHSStartPoint(peer, env);
    }

    /**
     * Picks the start point from the peer's runtime type; any other Peer subtype is rejected with
     * IllegalArgumentException.
     */
    static ForeignLogHandler create(Peer peer) {
        if (peer instanceof ProcessPeer processPeer) {
            return create(processPeer);
        } else if (peer instanceof HSPeer hSPeer) {
            if (INCLUDE_NATIVE_TO_HOTSPOT.getAsBoolean()) {
                // The isolate is entered only to obtain a JNIEnv for the constructor, and left in
                // the finally even if construction throws.
                HSIsolateThread isolateThread = hSPeer.getIsolate().enter();
                try {
                    return create(hSPeer, isolateThread.getJNIEnv());
                } finally {
                    isolateThread.leave();
                }
            } else {
                throw new IllegalArgumentException(String.format("Invalid peer: `%s`, native to hotspot start points are disabled by the factory include attribute.", hSPeer));
            }
        } else {
            throw new IllegalArgumentException(String.format("Unsupported peer type `%s`.", peer));
        }
    }

    /**
     * Entry for incoming process messages: only the low 16 bits pick the method, so the service
     * scope in the high bits is ignored here; an unknown id reports the full unmasked value.
     */
    @SuppressWarnings("unused")
    static BinaryOutput dispatch(int messageId, ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
        BinaryOutput output;
        switch (messageId & 0xffff) {
            case FLUSH_IMPL_ID:
                output = ProcessToProcessEndPoint.flushImpl(processIsolate, binaryInput);
                break;
            case PUBLISH_IMPL_ID:
                output = ProcessToProcessEndPoint.publishImpl(processIsolate, binaryInput);
                break;
            default:
                throw new IllegalArgumentException("Unknown message id " + messageId);
        }
        return output;
    }

    private static final class ProcessToProcessStartPoint extends ForeignLogHandler {

        /**
         * The service id is shifted into the upper half so it can be ORed with a method id; this
         * relies on method ids staying below 0x10000.
         */
        private static final int SERVICE_SCOPE = PolyglotIsolateForeignFactoryGen.lookupServiceId(ForeignLogHandler.class) << 16;

        /**
         * Looked up once per class from the shared marshaller config; the throwable marshaller
         * serves only to rebuild exceptions raised on the other side.
         */
        private static final BinaryMarshaller<LogRecord> logRecordMarshaller;
        private static final BinaryMarshaller<Throwable> throwableMarshaller;

        static {
            MarshallerConfig marshallerConfig = PolyglotMarshallerConfig.getInstance();
            logRecordMarshaller = marshallerConfig.lookupMarshaller(LogRecord.class);
            throwableMarshaller = marshallerConfig.lookupMarshaller(Throwable.class);
        }

        /**
         * Its handle is what the end point resolves back to the receiving LogHandler; the peer is
         * fixed for the life of this object.
         */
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
            throw new UnsupportedOperationException("The definition class `ForeignLogHandler` does not support mutable peer. To enable it, annotate it with `@MutablePeer`.");
        }

        /**
         * A flush message holds exactly one int header and one long handle, hence the 12-byte size
         * estimate (4 + 8).
         */
        @Override
        void flushImpl() {
            ProcessIsolate processIsolate = this.peer.getIsolate();
            try {
                ProcessIsolateThread processIsolateThread = processIsolate.enter();
                try {
                    int marshalledParametersSizeEstimate = Integer.BYTES + Long.BYTES;
                    BinaryOutput.ByteArrayBinaryOutput marshalledParametersOutput = BinaryOutput.ByteArrayBinaryOutput.create(marshalledParametersSizeEstimate);
                    marshalledParametersOutput.writeInt(SERVICE_SCOPE | FLUSH_IMPL_ID);
                    // The end point reads the handle before anything else, so it must be written
                    // straight after the header.
                    marshalledParametersOutput.writeLong(this.peer.getHandle());
                    try {
                        // The reply carries nothing for this void call and is discarded.
                        processIsolateThread.sendAndReceive(marshalledParametersOutput);
                    } catch (ForeignException foreignException) {
                        // Replaces the ForeignException wrapper with the exception raised by the
                        // remote handler, rebuilt through throwableMarshaller.
                        throw foreignException.throwOriginalException(processIsolate, throwableMarshaller);
                    }
                } finally {
                    // Leaving in finally keeps this thread from staying entered in the isolate
                    // when the send or the rethrow fails.
                    processIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                // Isolate death is turned into a cancellation by this call, which is expected to
                // throw; the AssertionError surfaces if it ever returns.
                IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        @Override
        void publishImpl(LogRecord record) {
            ProcessIsolate processIsolate = this.peer.getIsolate();
            try {
                ProcessIsolateThread processIsolateThread = processIsolate.enter();
                try {
                    // Initial buffer size is header plus handle plus the marshaller's estimate for
                    // the record; an inferred size of 100 gives 112 bytes.
                    int marshalledParametersSizeEstimate = Integer.BYTES + Long.BYTES + logRecordMarshaller.inferSize(record);
                    BinaryOutput.ByteArrayBinaryOutput marshalledParametersOutput = BinaryOutput.ByteArrayBinaryOutput.create(marshalledParametersSizeEstimate);
                    marshalledParametersOutput.writeInt(SERVICE_SCOPE | PUBLISH_IMPL_ID);
                    marshalledParametersOutput.writeLong(this.peer.getHandle());
                    // The record follows the handle, the same order in which the end point's
                    // publishImpl reads them.
                    logRecordMarshaller.write(marshalledParametersOutput, record);
                    try {
                        processIsolateThread.sendAndReceive(marshalledParametersOutput);
                    } catch (ForeignException foreignException) {
                        throw foreignException.throwOriginalException(processIsolate, throwableMarshaller);
                    }
                } finally {
                    processIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }
    }

    /**
     * Runs in the receiving process; each method resolves the handle sent by the start point and
     * calls the real LogHandler, returning null since there is no reply payload.
     */
    private static final class ProcessToProcessEndPoint {

        private static final BinaryMarshaller<LogRecord> logRecordMarshaller;

        static {
            MarshallerConfig marshallerConfig = PolyglotMarshallerConfig.getInstance();
            logRecordMarshaller = marshallerConfig.lookupMarshaller(LogRecord.class);
        }

        @SuppressWarnings("unused")
        static BinaryOutput flushImpl(ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
            // The processIsolate argument is not needed for flush; only the long handle is read
            // from the input.
            AbstractPolyglotImpl.LogHandler receiverObject = ReferenceHandles.resolve(binaryInput.readLong(), AbstractPolyglotImpl.LogHandler.class);
            receiverObject.flush();
            return null;
        }

        @SuppressWarnings("unused")
        static BinaryOutput publishImpl(ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
            AbstractPolyglotImpl.LogHandler receiverObject = ReferenceHandles.resolve(binaryInput.readLong(), AbstractPolyglotImpl.LogHandler.class);
            // The isolate is passed so the marshaller can resolve any references inside the record
            // relative to the sending side.
            LogRecord record = logRecordMarshaller.read(processIsolate, binaryInput);
            receiverObject.publish(record);
            return null;
        }
    }

    /**
     * Runs inside the native image and calls static methods of NativeToHSEndPoint in HotSpot; each
     * call needs an open JNIMethodScope on the current thread to supply the JNIEnv.
     */
    private static final class NativeToHSStartPoint extends ForeignLogHandler {

        private static final BinaryMarshaller<LogRecord> logRecordMarshaller;
        private static final BinaryMarshaller<Throwable> throwableMarshaller;

        static {
            MarshallerConfig marshallerConfig = PolyglotMarshallerConfig.getInstance();
            logRecordMarshaller = marshallerConfig.lookupMarshaller(LogRecord.class);
            throwableMarshaller = marshallerConfig.lookupMarshaller(Throwable.class);
        }

        /**
         * Class and method lookups done once through JNI; the descriptors must match
         * NativeToHSEndPoint's flushImpl(LogHandler) and publishImpl(LogHandler, long, byte[]) or
         * findMethod will not locate them.
         */
        static final class JNIData {
            JNIData(JNI.JNIEnv jniEnv) {
                endPointClass = JNIClassCache.lookupClass(jniEnv, NativeToHSEndPoint.class);
                flushImplMethod = JNICalls.JNIMethod.findMethod(jniEnv, endPointClass, true, "flushImpl", "(Lgraal/graalvm/polyglot/impl/AbstractPolyglotImpl$LogHandler;)V");
                publishImplMethod = JNICalls.JNIMethod.findMethod(jniEnv, endPointClass, true, "publishImpl", "(Lgraal/graalvm/polyglot/impl/AbstractPolyglotImpl$LogHandler;J[B)V");
            }

            /**
             * Filled by the first start point constructed and reused by every later one.
             */
            static JNIData cache_;
            final JNI.JClass endPointClass;
            final JNICalls.JNIMethod flushImplMethod;
            final JNICalls.JNIMethod publishImplMethod;
        }

        private final HSPeer peer;
        final JNIData jniMethods_;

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
            throw new UnsupportedOperationException("The definition class `ForeignLogHandler` does not support mutable peer. To enable it, annotate it with `@MutablePeer`.");
        }

        /**
         * Passes a single JNI argument, the peer's HotSpot object, which becomes the end point's
         * receiverObject.
         */
        @Override
        void flushImpl() {
            try {
                JNI.JNIEnv jniEnv = JNIMethodScope.env();
                JNI.JValue jniArgs = StackValue.get(1, JNI.JValue.class);
                jniArgs.addressOf(0).setJObject(this.peer.getJObject());
                // Exceptions raised on the HotSpot side arrive here as ForeignException and are
                // caught below.
                ForeignException.getJNICalls().callStaticVoid(jniEnv, this.jniMethods_.endPointClass, this.jniMethods_.flushImplMethod, jniArgs);
            } catch (ForeignException foreignException) {
                throw foreignException.throwOriginalException(this.peer.getIsolate(), throwableMarshaller);
            }
        }

        @Override
        void publishImpl(LogRecord record) {
            try {
                final JNI.JNIEnv jniEnv = JNIMethodScope.env();
                // A 256-byte stack buffer serves small records; an estimate of 300 instead mallocs
                // exactly 300 bytes, while an estimate of 200 uses the stack buffer with its full
                // 256-byte size.
                final CCharPointer staticMarshallBuffer = (CCharPointer) StackValue.get(256);
                final int marshalledParametersSizeEstimate = logRecordMarshaller.inferSize(record);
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
                    // Closing the output at the end of this block finishes the marshalling before
                    // the arguments are built.
                    try (BinaryOutput.CCharPointerBinaryOutput marshalledParametersOutput = BinaryOutput.create(marshallBuffer, marshallBufferSize, false)) {
                        logRecordMarshaller.write(marshalledParametersOutput, record);
                        // The position is the count of bytes actually written, which can be below
                        // the buffer size; only those bytes are copied into the Java array.
                        int marshalledParametersPosition = marshalledParametersOutput.getPosition();
                        marshalledParameters = JNIUtil.NewByteArray(jniEnv, marshalledParametersPosition);
                        // A null array means HotSpot could not allocate it, reported as
                        // OutOfMemoryError.
                        if (marshalledParameters.isNull()) {
                            throw new OutOfMemoryError("Failed to allocate marshalling buffer in the host VM.");
                        }
                        JNIUtil.SetByteArrayRegion(jniEnv, marshalledParameters, 0, marshalledParametersPosition, marshalledParametersOutput.getAddress());
                    }
                    JNI.JValue jniArgs = StackValue.get(3, JNI.JValue.class);
                    jniArgs.addressOf(0).setJObject(this.peer.getJObject());
                    // The raw address of the current isolate lets the end point find the
                    // NativeIsolate against which the record bytes must be unmarshalled.
                    jniArgs.addressOf(1).setLong(CurrentIsolate.getIsolate().rawValue());
                    jniArgs.addressOf(2).setJObject(marshalledParameters);
                    ForeignException.getJNICalls().callStaticVoid(jniEnv, this.jniMethods_.endPointClass, this.jniMethods_.publishImplMethod, jniArgs);
                } finally {
                    // Only a malloc'd buffer is freed; the stack buffer goes away when the method
                    // returns.
                    if (marshallBuffer != staticMarshallBuffer) {
                        UnmanagedMemory.free(marshallBuffer);
                    }
                    // Dropping the local reference keeps repeated publishes within one JNI scope
                    // from piling up references.
                    JNIUtil.DeleteLocalRef(jniEnv, marshalledParameters);
                }
            } catch (ForeignException foreignException) {
                throw foreignException.throwOriginalException(this.peer.getIsolate(), throwableMarshaller);
            }
        }
    }

    /**
     * HotSpot-side targets of the JNI calls above; each catches every throwable and wraps it as a
     * ForeignException through throwableMarshaller, which the start point unwraps.
     */
    private static class NativeToHSEndPoint {
        private static final BinaryMarshaller<LogRecord> logRecordMarshaller;
        private static final BinaryMarshaller<Throwable> throwableMarshaller;

        static {
            MarshallerConfig marshallerConfig = PolyglotMarshallerConfig.getInstance();
            logRecordMarshaller = marshallerConfig.lookupMarshaller(LogRecord.class);
            throwableMarshaller = marshallerConfig.lookupMarshaller(Throwable.class);
        }

        @JNIEntryPoint
        static void flushImpl(AbstractPolyglotImpl.LogHandler receiverObject) {
            try {
                receiverObject.flush();
            } catch (Throwable throwable) {
                throw ForeignException.forThrowable(throwable, throwableMarshaller);
            }
        }

        @JNIEntryPoint
        static void publishImpl(AbstractPolyglotImpl.LogHandler receiverObject, long referenceIsolateAddress, byte[] marshalledData) {
            try {
                // Maps the isolate address sent by the caller back to its NativeIsolate, needed
                // for reading the record.
                NativeIsolate nativeIsolate = NativeIsolate.get(referenceIsolateAddress);
                BinaryInput marshalledParametersInput = BinaryInput.create(marshalledData);
                LogRecord record = logRecordMarshaller.read(nativeIsolate, marshalledParametersInput);
                receiverObject.publish(record);
            } catch (Throwable throwable) {
                throw ForeignException.forThrowable(throwable, throwableMarshaller);
            }
        }
    }
}
// @formatter:on
