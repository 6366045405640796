/*
 * Carries calls to a ForeignOptionValidator's accept(Object) across an isolate boundary, either
 * into a native isolate through a JNI native method or into another process as a binary message.
 * create(Peer) picks the caller-side class by peer type. That class enters the peer's isolate,
 * marshals the argument with the OptionValue-qualified Object marshaller, sends it with the peer
 * handle, and leaves the isolate in a finally block. The matching receiving class resolves the
 * handle to a Consumer through ReferenceHandles, unmarshals the argument and calls accept.
 * Exceptions thrown on the far side come back as ForeignException and are rethrown as the original
 * Throwable, while isolate death goes to IsolateDeathHandlerSupport.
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
import graal.graalvm.nativebridge.IsolateDeathException;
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

import java.util.function.Consumer;

final class ForeignOptionValidatorGen {

    /**
     * Method id of accept in the low 16 bits of a process message; dispatch masks with 0xFFFF, so
     * this must stay below 0x10000 and be unique within this service.
     */
    private static final int ACCEPT_ID = 0;

    static ForeignOptionValidator create(NativePeer peer) {
        return new HSToNativeStartPoint(peer);
    }

    static ForeignOptionValidator create(ProcessPeer peer) {
        return new ProcessToProcessStartPoint(peer);
    }

    /**
     * Chooses by runtime type; a null peer matches neither instanceof test and ends in the
     * IllegalArgumentException, whose message then shows "null".
     */
    static ForeignOptionValidator create(Peer peer) {
        if (peer instanceof NativePeer nativePeer) {
            return create(nativePeer);
        }
        if (peer instanceof ProcessPeer processPeer) {
            return create(processPeer);
        }
        throw new IllegalArgumentException(String.format("Unsupported peer type `%s`.", peer));
    }

    /**
     * Caller side for a peer that lives in a native isolate; the call crosses through the JNI
     * native method accept0.
     */
    private static final class HSToNativeStartPoint extends ForeignOptionValidator {

        private static final BinaryMarshaller<Object> objectWithOptionValueMarshaller;
        private static final BinaryMarshaller<Throwable> throwableMarshaller;

        static {
            MarshallerConfig marshallerConfig = PolyglotMarshallerConfig.getInstance();
            objectWithOptionValueMarshaller = marshallerConfig.lookupMarshaller(Object.class, PolyglotMarshallerConfig.OptionValue.class);
            throwableMarshaller = marshallerConfig.lookupMarshaller(Throwable.class);
        }

        private final NativePeer peer;

        HSToNativeStartPoint(NativePeer peer) {
            this.peer = peer;
        }

        @Override
        public NativePeer getPeer() {
            return peer;
        }

        @Override
        public void setPeer(Peer newPeer) {
            // The peer is fixed at construction, so replacing it is always refused.
            throw new UnsupportedOperationException("The definition class `ForeignOptionValidator` does not support mutable peer. To enable it, annotate it with `@MutablePeer`.");
        }

        @Override
        @SuppressWarnings({"rawtypes", "unchecked"})
        public void accept(Object o) {
            NativeIsolate nativeIsolate = peer.getIsolate();
            try {
                // Entering binds the current thread to the isolate; the leave in the finally block
                // must pair with it even when marshalling or the call throws.
                NativeIsolateThread nativeIsolateThread = nativeIsolate.enter();
                try {
                    // The inferred size is only the initial capacity of the output buffer that
                    // receives the marshalled argument.
                    int marshalledParametersSizeEstimate = objectWithOptionValueMarshaller.inferSize(o);
                    BinaryOutput.ByteArrayBinaryOutput marshalledParametersOutput = BinaryOutput.ByteArrayBinaryOutput.create(marshalledParametersSizeEstimate);
                    objectWithOptionValueMarshaller.write(marshalledParametersOutput, o);
                    // The isolate thread id and peer handle travel with the bytes so the entry
                    // point runs in that isolate thread and can find the receiver.
                    accept0(nativeIsolateThread.getIsolateThreadId(), peer.getHandle(), marshalledParametersOutput.getArray());
                } catch (ForeignException foreignException) {
                    // The remote Throwable is unmarshalled and thrown here, so callers see the
                    // original exception type instead of ForeignException.
                    throw foreignException.throwOriginalException(nativeIsolate, throwableMarshaller);
                } finally {
                    nativeIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                // handleIsolateDeath is expected to throw; the AssertionError marks a path that
                // should not be reached and keeps the method from returning normally.
                IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(this, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * Linked by JNI symbol name to the CEntryPoint function on HSToNativeEndPoint, so renaming
         * this class or method breaks the link.
         */
        private static native void accept0(long isolateThreadId, long handle, byte[] marshalledParameters);
    }

    /**
     * Receiving side inside the native isolate for calls made through accept0.
     */
    private static final class HSToNativeEndPoint {

        private static final BinaryMarshaller<Object> objectWithOptionValueMarshaller;
        private static final BinaryMarshaller<Throwable> throwableMarshaller;

        static {
            MarshallerConfig marshallerConfig = PolyglotMarshallerConfig.getInstance();
            objectWithOptionValueMarshaller = marshallerConfig.lookupMarshaller(Object.class, PolyglotMarshallerConfig.OptionValue.class);
            throwableMarshaller = marshallerConfig.lookupMarshaller(Throwable.class);
        }

        /**
         * The entry point name follows the JNI symbol form for HSToNativeStartPoint.accept0, with
         * the nested-class dollar sign written as _00024; the include condition ties its presence
         * to PolyglotIsolateGuestFeatureEnabled.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_isolate_ForeignOptionValidatorGen_00024HSToNativeStartPoint_accept0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static void accept(JNI.JNIEnv jniEnv, @SuppressWarnings("unused") JNI.JClass jniClazz, @CEntryPoint.IsolateThreadContext long isolateThread, long objectId, JNI.JByteArray marshalledData) {
            // The JNI method scope is closed by try-with-resources on every exit, including when
            // the exception below is raised back through JNI.
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignOptionValidatorGen::accept", jniEnv)) {
                // The handle is resolved to the local receiver object, which must implement
                // Consumer.
                @SuppressWarnings("unchecked")
                Consumer<Object> receiverObject = ReferenceHandles.resolve(objectId, Consumer.class);
                // Payloads of up to 256 bytes are copied into this stack buffer; larger ones get
                // heap memory, e.g. 100 bytes uses the stack buffer while 1000 bytes mallocs 1000.
                CCharPointer staticMarshallBuffer = StackValue.get(256);
                int marshalledDataLength = JNIUtil.GetArrayLength(jniEnv, marshalledData);
                CCharPointer marshallBuffer = (marshalledDataLength <= 256) ? staticMarshallBuffer : UnmanagedMemory.malloc(marshalledDataLength);
                try {
                    JNIUtil.GetByteArrayRegion(jniEnv, marshalledData, 0, marshalledDataLength, marshallBuffer);
                    BinaryInput marshalledParametersInput = BinaryInput.create(marshallBuffer, marshalledDataLength);
                    @SuppressWarnings("rawtypes")
                    HSIsolate hsIsolate = HSIsolate.get();
                    @SuppressWarnings({"rawtypes", "unchecked"})
                    Object o = objectWithOptionValueMarshaller.read(hsIsolate, marshalledParametersInput);
                    receiverObject.accept(o);
                } finally {
                    // Only memory from malloc is freed; the stack buffer is released with the
                    // frame.
                    if (marshallBuffer != staticMarshallBuffer) {
                        UnmanagedMemory.free(marshallBuffer);
                    }
                }
            } catch (Throwable e) {
                // Any Throwable, including one from the receiver, is marshalled and raised as a
                // pending Java exception through JNI, which the caller side then catches as
                // ForeignException.
                ForeignException.forThrowable(e, throwableMarshaller).throwUsingJNI(jniEnv);
            }
        }
    }

    /**
     * Routes a process message to its method: the high 16 bits hold the service scope and the low
     * 16 the method id, e.g. service id 3 sending accept gives 0x30000, which masks to 0.
     */
    static BinaryOutput dispatch(int messageId, ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
        switch (messageId & 0xFFFF) {
            case ACCEPT_ID: {
                return ProcessToProcessEndPoint.accept(processIsolate, binaryInput);
            }
            default:
                throw new IllegalArgumentException("Unknown message id " + messageId);
        }
    }

    private static final class ProcessToProcessStartPoint extends ForeignOptionValidator {

        /**
         * Service id shifted into the high 16 bits, e.g. id 3 gives 0x30000, leaving the low bits
         * for method ids.
         */
        private static final int SERVICE_SCOPE = PolyglotIsolateForeignFactoryGen.lookupServiceId(ForeignOptionValidator.class) << 16;
        private static final BinaryMarshaller<Object> objectWithOptionValueMarshaller;
        private static final BinaryMarshaller<Throwable> throwableMarshaller;

        static {
            MarshallerConfig marshallerConfig = PolyglotMarshallerConfig.getInstance();
            objectWithOptionValueMarshaller = marshallerConfig.lookupMarshaller(Object.class, PolyglotMarshallerConfig.OptionValue.class);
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
            throw new UnsupportedOperationException("The definition class `ForeignOptionValidator` does not support mutable peer. To enable it, annotate it with `@MutablePeer`.");
        }

        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public void accept(Object o) {
            ProcessIsolate processIsolate = peer.getIsolate();
            try {
                ProcessIsolateThread processIsolateThread = processIsolate.enter();
                try {
                    // The 12 extra bytes are the 4-byte int message id plus the 8-byte long handle
                    // written ahead of the argument.
                    int marshalledParametersSizeEstimate = 12 + objectWithOptionValueMarshaller.inferSize(o);
                    BinaryOutput.ByteArrayBinaryOutput marshalledParametersOutput = BinaryOutput.ByteArrayBinaryOutput.create(marshalledParametersSizeEstimate);
                    // Header order is message id, then handle, then argument; the receiving side
                    // reads the handle first, so the id is consumed before dispatch gets the
                    // input.
                    marshalledParametersOutput.writeInt(SERVICE_SCOPE | ACCEPT_ID);
                    marshalledParametersOutput.writeLong(peer.getHandle());
                    objectWithOptionValueMarshaller.write(marshalledParametersOutput, o);
                    try {
                        // The reply is ignored because accept returns nothing; a failure on the
                        // other side arrives as ForeignException.
                        processIsolateThread.sendAndReceive(marshalledParametersOutput);
                    } catch (ForeignException foreignException) {
                        throw foreignException.throwOriginalException(processIsolate, throwableMarshaller);
                    }
                } finally {
                    processIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(this, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }
    }

    /**
     * Receiving side in the target process, reached through dispatch.
     */
    private static final class ProcessToProcessEndPoint {

        @SuppressWarnings({"rawtypes"}) private static final BinaryMarshaller<Object> objectWithOptionValueMarshaller;

        static {
            MarshallerConfig marshallerConfig = PolyglotMarshallerConfig.getInstance();
            objectWithOptionValueMarshaller = marshallerConfig.lookupMarshaller(Object.class, PolyglotMarshallerConfig.OptionValue.class);
        }

        @SuppressWarnings("unchecked")
        static BinaryOutput accept(ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
            // Reads the handle before the argument, mirroring the write order on the caller side.
            Consumer<Object> receiverObject = ReferenceHandles.resolve(binaryInput.readLong(), Consumer.class);
            Object o = objectWithOptionValueMarshaller.read(processIsolate, binaryInput);
            receiverObject.accept(o);
            // Nothing is sent back because accept has no result.
            return null;
        }
    }
}
