/*
 * Lets a Function<String, Object> that converts option strings be called across an isolate
 * boundary as a ForeignOptionConverter. create chooses by peer type. A native peer's start point
 * calls a JNI native method, which is answered by a C entry point inside the native isolate. A
 * process peer's start point sends a byte message that dispatch handles in the other process. On
 * both paths the receiving side resolves the handle to the real Function, applies it, and
 * serializes the result with the marshaller registered for Object with the OptionValue annotation;
 * failures come back as ForeignException and are rethrown in their original form.
 */
package com.oracle.truffle.polyglot.enterprise;

import java.util.function.Function;

import org.graalvm.jniutils.JNI;
import org.graalvm.jniutils.JNIMethodScope;
import org.graalvm.jniutils.JNIUtil;
import org.graalvm.nativebridge.BinaryInput;
import org.graalvm.nativebridge.BinaryMarshaller;
import org.graalvm.nativebridge.BinaryOutput;
import org.graalvm.nativebridge.ForeignException;
import org.graalvm.nativebridge.Isolate;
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
import org.graalvm.nativeimage.c.function.CEntryPoint;
import org.graalvm.nativeimage.c.type.CCharPointer;
import org.graalvm.word.WordFactory;

/**
 * Service factory for {@linkplain ForeignOptionConverter}.
 */
@SuppressWarnings("unused")
final class ForeignOptionConverterGen {

    static ForeignOptionConverter create(NativePeer peer) {
        return new HSToNativeStartPoint(peer);
    }

    static ForeignOptionConverter create(ProcessPeer peer) {
        return new ProcessToProcessStartPoint(peer);
    }

    /**
     * Only native and process peers are accepted; any other peer type is rejected.
     */
    static ForeignOptionConverter create(Peer peer) {
        if (peer instanceof NativePeer) {
            return create((NativePeer) peer);
        } else if (peer instanceof ProcessPeer) {
            return create((ProcessPeer) peer);
        } else {
            throw new IllegalArgumentException(String.format("Unsupported peer type `%s`.", peer));
        }
    }

    /**
     * Selects the method from the low 16 bits, since the upper 16 bits hold the service scope.
     * APPLY_ID is the only method, so any other low half is rejected.
     */
    static BinaryOutput dispatch(int messageId, ProcessIsolate isolate, BinaryInput input) throws Throwable {
        switch (messageId & 0xffff) {
            case ForeignOptionConverterGen.APPLY_ID:                return ProcessToProcessEndPoint.apply(isolate, input);
            default:
                throw new IllegalArgumentException("Unknown message id " + messageId);
        }
    }

    private static final class HSToNativeStartPoint extends ForeignOptionConverter {
        private static final BinaryMarshaller<Object> objectWithOptionValueMarshaller;
        private static final BinaryMarshaller<Throwable> throwableMarshaller;

        static {
            // Results are marshalled as option values rather than as plain objects.
            MarshallerConfig config = PolyglotMarshallerConfig.getInstance();
            objectWithOptionValueMarshaller = config.lookupMarshaller(Object.class, PolyglotMarshallerConfig.OptionValue.class);
            throwableMarshaller = config.lookupMarshaller(Throwable.class);
        }

        private final NativePeer peer;

        HSToNativeStartPoint(NativePeer peer) {
            super();
            this.peer = peer;
        }

        @Override
        public NativePeer getPeer() {
            return peer;
        }

        public void setPeer(Peer peer) {
            throw new UnsupportedOperationException("The definition class `ForeignOptionConverter` does not support mutable peer. To enable it, annotate it with `@MutablePeer`.");
        }

        /**
         * Enters the native isolate, passes its thread id, the peer handle and the string to
         * apply0, and decodes the returned byte array.
         */
        @Override
        public Object apply(String value) {
            NativeIsolate isolate = peer.getIsolate();
            NativeIsolateThread thread = (NativeIsolateThread) isolate.enter();
            try {
                byte[] buffer = apply0(thread.getIsolateThreadId(), peer.getHandle(), value);
                BinaryInput input = BinaryInput.create(buffer);
                return objectWithOptionValueMarshaller.read(isolate, input);
            } catch (ForeignException fe) {
                // A ForeignException raised by the native entry point is rebuilt as the original
                // throwable, and the finally block leaves the thread in every case.
                throw fe.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                thread.leave();
            }
        }

        /**
         * Bound by JNI name mangling to HSToNativeEndPoint.apply, whose CEntryPoint name spells
         * this class's path with _00024 standing for '$'.
         */
        private static native byte[] apply0(long thread, long handle, java.lang.String value);
    }

    private static final class HSToNativeEndPoint {
        private static final BinaryMarshaller<Object> objectWithOptionValueMarshaller;
        private static final BinaryMarshaller<Throwable> throwableMarshaller;

        static {
            MarshallerConfig config = PolyglotMarshallerConfig.getInstance();
            objectWithOptionValueMarshaller = config.lookupMarshaller(Object.class, PolyglotMarshallerConfig.OptionValue.class);
            throwableMarshaller = config.lookupMarshaller(Throwable.class);
        }

        /**
         * The include attribute keeps this entry point only when
         * PolyglotIsolateGuestFeatureEnabled holds; the thread argument selects the isolate thread
         * to run in.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignOptionConverterGen_00024HSToNativeStartPoint_apply0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static JNI.JByteArray apply(JNI.JNIEnv env, JNI.JClass clazz, @CEntryPoint.IsolateThreadContext long thread, long handle, JNI.JString value) {
            // The method scope carries the object result out of both the normal path and the
            // exception path.
            JNIMethodScope __jniMethodScope = ForeignException.openJNIMethodScope("ForeignOptionConverterGen::apply", env);
            try (__jniMethodScope) {
                Function<String, Object> receiver = ReferenceHandles.resolve(handle, Function.class);
                CCharPointer serializedRet = StackValue.get(256);
                String stringParam0 = JNIUtil.createString(env, value);
                Object result = receiver.apply(stringParam0);
                int retCapacity = objectWithOptionValueMarshaller.inferSize(result);
                // Uses the 256-byte stack buffer when the inferred size fits, and otherwise an
                // output created with exactly that capacity. For example, 40 bytes go on the
                // stack, while 1000 bytes get a 1000-byte output.
                try (BinaryOutput.CCharPointerBinaryOutput output = retCapacity > 256 ? BinaryOutput.CCharPointerBinaryOutput.create(retCapacity) : BinaryOutput.create(serializedRet, 256, false)) {
                    objectWithOptionValueMarshaller.write(output, result);
                    int byteLen = output.getPosition();
                    JNI.JByteArray ret = JNIUtil.NewByteArray(env, byteLen);
                    JNIUtil.SetByteArrayRegion(env, ret, 0, byteLen, output.getAddress());
                    __jniMethodScope.setObjectResult(ret);
                }
            } catch (Throwable t) {
                // throwUsingJNI leaves the marshalled exception pending for the HotSpot caller,
                // and the null result set here is what the native method returns.
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(env);
                __jniMethodScope.setObjectResult(WordFactory.nullPointer());
            }
            return (JNI.JByteArray) __jniMethodScope.getObjectResult();
        }
    }

    private static final class ProcessToProcessStartPoint extends ForeignOptionConverter {
        private static final int SERVICE_SCOPE = EnterprisePolyglotForeignFactoryGen.lookupServiceId(ForeignOptionConverter.class) << 16;

        private static final BinaryMarshaller<Object> objectWithOptionValueMarshaller;
        private static final BinaryMarshaller<Throwable> throwableMarshaller;

        static {
            MarshallerConfig config = PolyglotMarshallerConfig.getInstance();
            objectWithOptionValueMarshaller = config.lookupMarshaller(Object.class, PolyglotMarshallerConfig.OptionValue.class);
            throwableMarshaller = config.lookupMarshaller(Throwable.class);
        }

        private final ProcessPeer peer;

        ProcessToProcessStartPoint(ProcessPeer peer) {
            super();
            this.peer = peer;
        }

        @Override
        public ProcessPeer getPeer() {
            return peer;
        }

        public void setPeer(Peer peer) {
            throw new UnsupportedOperationException("The definition class `ForeignOptionConverter` does not support mutable peer. To enable it, annotate it with `@MutablePeer`.");
        }

        @Override
        public Object apply(java.lang.String value) {
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread thread = (ProcessIsolateThread) isolate.enter();
            try {
                // The estimate is a fixed allowance plus the string's char count, with null
                // counting as zero; for "true" that is 9 + 8 + 4 = 21.
                int bufferSize = 9 + 8 + (value != null ? value.length() : 0);
                BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(bufferSize);
                output.writeInt(ForeignOptionConverterGen.APPLY_ID | SERVICE_SCOPE);
                output.writeLong(peer.getHandle());
                output.writeString(value);
                BinaryInput input;
                try {
                    input = thread.sendAndReceive(output);
                } catch (IsolateDeathException ide) {
                    // Isolate death goes to the cancelled-polyglot-exception handler, which is
                    // expected to throw; the AssertionError only marks the end of the branch.
                    IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(this, ide);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException(isolate, throwableMarshaller);
                }
                // The reply body is one marshalled option value.
                return objectWithOptionValueMarshaller.read(isolate, input);
            } finally {
                thread.leave();
            }
        }
    }

    /**
     * Runs in the process that owns the real Function.
     */
    private static final class ProcessToProcessEndPoint {
        private static final BinaryMarshaller<Object> objectWithOptionValueMarshaller;

        static {
            MarshallerConfig config = PolyglotMarshallerConfig.getInstance();
            objectWithOptionValueMarshaller = config.lookupMarshaller(Object.class, PolyglotMarshallerConfig.OptionValue.class);
        }

        /**
         * Reads the receiver handle and the string in the order the start point wrote them after
         * the message id, then writes the result into the request's claimed buffer as the reply.
         */
        static BinaryOutput apply(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            @SuppressWarnings("unchecked") Function<String, Object> receiver = ReferenceHandles.resolve(input.readLong(), Function.class);
            String value = input.readString();
            Object result = receiver.apply(value);
            BinaryOutput output = BinaryOutput.claimBuffer(input);
            objectWithOptionValueMarshaller.write(output, result);
            return output;
        }
    }

    /**
     * Method id of apply in the low 16 bits of a message id.
     */
    private static final int APPLY_ID = 0;

}
