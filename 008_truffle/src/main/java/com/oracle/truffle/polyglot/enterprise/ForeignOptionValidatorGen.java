/*
 * Forwards accept calls on a local ForeignOptionValidator to a Consumer held in another isolate or
 * process, and gets no value back, only exceptions. The argument is marshalled with the Object
 * marshaller that has the OptionValue qualifier. On the HSToNative path, the encoded bytes go
 * through the native method accept0 to a C entry point, which copies them into native memory,
 * decodes them and calls the real Consumer. On the ProcessToProcess path, the message carries a
 * service-scoped ACCEPT_ID, the handle and the value, and dispatch routes it to the end point. The
 * start points pair enter with leave in a finally block and rebuild remote exceptions with the
 * throwable marshaller.
 */
package com.oracle.truffle.polyglot.enterprise;

import java.util.function.Consumer;

import org.graalvm.jniutils.JNI;
import org.graalvm.jniutils.JNIMethodScope;
import org.graalvm.jniutils.JNIUtil;
import org.graalvm.nativebridge.BinaryInput;
import org.graalvm.nativebridge.BinaryMarshaller;
import org.graalvm.nativebridge.BinaryOutput;
import org.graalvm.nativebridge.ForeignException;
import org.graalvm.nativebridge.HSIsolate;
import org.graalvm.nativebridge.IsolateDeathException;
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

final class ForeignOptionValidatorGen {

    static ForeignOptionValidator create(NativePeer peer) {
        return new HSToNativeStartPoint(peer);
    }

    static ForeignOptionValidator create(ProcessPeer peer) {
        return new ProcessToProcessStartPoint(peer);
    }

    /**
     * Chooses the start point by the runtime class of the peer. Any other Peer subtype, or null,
     * throws IllegalArgumentException.
     */
    static ForeignOptionValidator create(Peer peer) {
        if (peer instanceof NativePeer) {
            return create((NativePeer) peer);
        }
        if (peer instanceof ProcessPeer) {
            return create((ProcessPeer) peer);
        }
        throw new IllegalArgumentException(String.format("Unsupported peer type `%s`.", peer));
    }

    /**
     * The only method id of this service. It sits in the low 16 bits of the message id, and
     * dispatch checks it after masking.
     */
    private static final int ACCEPT_ID = 0;

    private static final class HSToNativeStartPoint extends ForeignOptionValidator {

        /**
         * The OptionValue qualifier picks the marshaller variant used for option values. Every
         * side must look up the same pair so that encoded values decode correctly.
         */
        private static final BinaryMarshaller<Object> objectWithOptionValueMarshaller;
        private static final BinaryMarshaller<Throwable> throwableMarshaller;
        static {
            MarshallerConfig config = PolyglotMarshallerConfig.getInstance();
            objectWithOptionValueMarshaller = config.lookupMarshaller(Object.class, PolyglotMarshallerConfig.OptionValue.class);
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
            throw new UnsupportedOperationException("The definition class `ForeignOptionValidator` does not support mutable peer. To enable it, annotate it with `@MutablePeer`.");
        }

        @Override
        public void accept(Object t) {
            NativeIsolate isolate = peer.getIsolate();
            NativeIsolateThread isolateThread = isolate.enter();
            try {
                // The byte buffer is sized from the marshaller's inferred size for the value, and
                // accept0 receives its array.
                BinaryOutput.ByteArrayBinaryOutput out = BinaryOutput.ByteArrayBinaryOutput.create(objectWithOptionValueMarshaller.inferSize(t));
                objectWithOptionValueMarshaller.write(out, t);
                // accept0 returns nothing. If the remote Consumer fails, the call ends in a
                // ForeignException, which the catch below rethrows as the original exception.
                accept0(isolateThread.getIsolateThreadId(), peer.getHandle(), out.getArray());
            } catch (ForeignException e) {
                throw e.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                isolateThread.leave();
            }
        }

        private static native void accept0(long isolateThreadId, long handle, byte[] t);
    }

    /**
     * The entry-point name is the JNI-mangled name of HSToNativeStartPoint.accept0, so the JVM
     * binds that native method here.
     */
    private static final class HSToNativeEndPoint {

        private static final BinaryMarshaller<Object> objectWithOptionValueMarshaller;
        private static final BinaryMarshaller<Throwable> throwableMarshaller;
        static {
            MarshallerConfig config = PolyglotMarshallerConfig.getInstance();
            objectWithOptionValueMarshaller = config.lookupMarshaller(Object.class, PolyglotMarshallerConfig.OptionValue.class);
            throwableMarshaller = config.lookupMarshaller(Throwable.class);
        }

        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignOptionValidatorGen_00024HSToNativeStartPoint_accept0", include = PolyglotIsolateGuestFeatureEnabled.class)
        @SuppressWarnings("unused")
        static void accept(JNI.JNIEnv env, JNI.JClass isolateLibraryClass, @CEntryPoint.IsolateThreadContext long isolateThreadId, long handle, JNI.JByteArray t) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignOptionValidatorGen::accept", env)) {
                // The handle is resolved to a raw Consumer, which is then invoked with the decoded
                // value.
                Consumer<? super Object> obj = ReferenceHandles.resolve(handle, Consumer.class);
                CCharPointer buffer = StackValue.get(Byte.BYTES * 256);
                // The JNI array length decides whether the stack buffer is used. For example, 100
                // bytes fit in it, while 1000 bytes go to malloc.
                int encodedDataLen = JNIUtil.GetArrayLength(env, t);
                // Data that does not fit into the stack buffer is copied to unmanaged memory.
                CCharPointer encodedData = encodedDataLen > 256 ? (CCharPointer) UnmanagedMemory.malloc(encodedDataLen) : buffer;
                try {
                    // The Java array is copied into native memory first, because the BinaryInput
                    // decodes from a native pointer and length.
                    JNIUtil.GetByteArrayRegion(env, t, 0, encodedDataLen, encodedData);
                    BinaryInput in = BinaryInput.create(encodedData, encodedDataLen);
                    // Decoding uses the current HSIsolate as the isolate context for the
                    // marshaller.
                    HSIsolate isolate = HSIsolate.get();
                    obj.accept(objectWithOptionValueMarshaller.read(isolate, in));
                } finally {
                    // Frees the memory only when it came from malloc and not from the stack
                    // buffer. Placing this in finally releases it even when decoding or accept
                    // throws.
                    if (encodedData != buffer) {
                        UnmanagedMemory.free(encodedData);
                    }
                }
            } catch (Throwable t1) {
                // The exception is raised in the calling JVM through JNI, and because the method
                // is void there is no result to clear.
                ForeignException.forThrowable(t1, throwableMarshaller).throwUsingJNI(env);
            }
        }
    }

    /**
     * Masks off the service scope in the high 16 bits. Any low-bit value other than ACCEPT_ID
     * throws IllegalArgumentException.
     */
    static BinaryOutput dispatch(int methodId, ProcessIsolate isolate, BinaryInput in) throws Throwable {
        switch (methodId & 0xffff) {
            case ACCEPT_ID : return ProcessToProcessEndPoint.accept(isolate, in);
            default : throw new IllegalArgumentException("Unknown message id " + methodId);
        }
    }

    private static final class ProcessToProcessStartPoint extends ForeignOptionValidator {

        /**
         * Shifts this service's id into the high 16 bits of every message id it sends.
         */
        private static final int SERVICE_SCOPE = EnterprisePolyglotForeignFactoryGen.lookupServiceId(ForeignOptionValidator.class) << 16;
        private static final BinaryMarshaller<Object> objectWithOptionValueMarshaller;
        private static final BinaryMarshaller<Throwable> throwableMarshaller;
        static {
            MarshallerConfig config = PolyglotMarshallerConfig.getInstance();
            objectWithOptionValueMarshaller = config.lookupMarshaller(Object.class, PolyglotMarshallerConfig.OptionValue.class);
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
            throw new UnsupportedOperationException("The definition class `ForeignOptionValidator` does not support mutable peer. To enable it, annotate it with `@MutablePeer`.");
        }

        @Override
        public void accept(Object t) {
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread isolateThread = isolate.enter();
            try {
                // The buffer holds 12 bytes for the int id and long handle, plus the size inferred
                // for the marshalled value.
                BinaryOutput.ByteArrayBinaryOutput out = BinaryOutput.ByteArrayBinaryOutput.create(12 +
                                objectWithOptionValueMarshaller.inferSize(t));
                out.writeInt(SERVICE_SCOPE | ACCEPT_ID);
                out.writeLong(peer.getHandle());
                objectWithOptionValueMarshaller.write(out, t);
                try {
                    // The reply carries no payload and is discarded. Only the exception paths
                    // matter here.
                    isolateThread.sendAndReceive(out);
                } catch (IsolateDeathException e) {
                    // handleIsolateDeath is expected to throw, so the AssertionError marks a path
                    // that should never be reached.
                    IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(this, e);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException e) {
                    throw e.throwOriginalException(isolate, throwableMarshaller);
                }
            } finally {
                isolateThread.leave();
            }
        }
    }

    private static final class ProcessToProcessEndPoint {

        private static final BinaryMarshaller<Object> objectWithOptionValueMarshaller;
        static {
            MarshallerConfig config = PolyglotMarshallerConfig.getInstance();
            objectWithOptionValueMarshaller = config.lookupMarshaller(Object.class, PolyglotMarshallerConfig.OptionValue.class);
        }

        /**
         * Reads the handle and then the value, in the order the start point wrote them.
         */
        static BinaryOutput accept(ProcessIsolate isolate, BinaryInput in) throws Throwable {
            Consumer<? super Object> receiver = ReferenceHandles.resolve(in.readLong(), Consumer.class);
            Object t = objectWithOptionValueMarshaller.read(isolate, in);
            receiver.accept(t);
            // Returns null because accept produces no value, and the start point never reads the
            // reply.
            return null;
        }
    }
}
