/*
 * Lets code in one isolate call hasNext and next on an iterator that lives in another isolate,
 * through a local ForeignOptionDescriptorIterator proxy. A native isolate is reached through JNI
 * native methods whose C entry points resolve the handle and call the real iterator. A separate
 * process is reached by a binary message whose leading int packs a service id in the upper 16 bits
 * and a method id in the lower 16, and dispatch routes that message to the process end point.
 * Results come back as marshalled bytes, and failures on the far side come back as
 * ForeignException and are rethrown as the original throwable. Each call enters the isolate first
 * and leaves it in a finally block.
 */
package com.oracle.truffle.polyglot.enterprise;

import java.util.Iterator;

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
import org.graalvm.options.OptionDescriptor;
import org.graalvm.word.WordFactory;

final class ForeignOptionDescriptorIteratorGen {

    /**
     * Method id for hasNext in the low 16 bits of a process message; dispatch switches on this
     * same constant, so sender and receiver stay in step.
     */
    private static final int HAS_NEXT_ID = 0;

    /**
     * Method id for next; ids must stay below 0x10000 or they would overlap the service id that
     * SERVICE_SCOPE puts in the upper bits.
     */
    private static final int NEXT_ID = 1;

    static ForeignOptionDescriptorIterator create(NativePeer peer) {
        return new HSToNativeStartPoint(peer);
    }

    static ForeignOptionDescriptorIterator create(ProcessPeer peer) {
        return new ProcessToProcessStartPoint(peer);
    }

    /**
     * Chooses the transport by the peer's runtime type; any other peer type, and also null because
     * instanceof is false for it, ends in IllegalArgumentException.
     */
    static ForeignOptionDescriptorIterator create(Peer peer) {
        if (peer instanceof NativePeer nativePeer) {
            return create(nativePeer);
        } else if (peer instanceof ProcessPeer processPeer) {
            return create(processPeer);
        } else {
            throw new IllegalArgumentException(String.format("Unsupported peer type `%s`.", peer));
        }
    }

    static BinaryOutput dispatch(int messageId, ProcessIsolate isolate, BinaryInput input) throws Throwable {
        // Masking keeps only the method id, e.g. a message id of (7 << 16) | 1 becomes 1 and
        // routes to next; the error text still shows the unmasked id.
        return switch (messageId & 0xffff) {
            case HAS_NEXT_ID ->
                ProcessToProcessEndPoint.hasNext(isolate, input);
            case NEXT_ID ->
                ProcessToProcessEndPoint.next(isolate, input);
            default -> throw new IllegalArgumentException("Unknown message id " + messageId);
        };
    }

    /**
     * Proxy whose native methods are bound by JNI name to the CEntryPoint methods in
     * HSToNativeEndPoint.
     */
    private static final class HSToNativeStartPoint extends ForeignOptionDescriptorIterator {

        private static final BinaryMarshaller<OptionDescriptor> optionDescriptorMarshaller;
        private static final BinaryMarshaller<Throwable> throwableMarshaller;

        static {
            // Marshallers are looked up once when the class loads; the Throwable marshaller
            // decodes exceptions that the other side encoded.
            MarshallerConfig c = PolyglotMarshallerConfig.getInstance();
            optionDescriptorMarshaller = c.lookupMarshaller(OptionDescriptor.class);
            throwableMarshaller = c.lookupMarshaller(Throwable.class);
        }

        private final NativePeer peer;

        HSToNativeStartPoint(NativePeer peer) {
            this.peer = peer;
        }

        @Override
        public NativePeer getPeer() {
            return peer;
        }

        /**
         * The peer field is final, so replacing it is refused.
         */
        public void setPeer(Peer p) {
            throw new UnsupportedOperationException("The definition class `ForeignOptionDescriptorIterator` does not support mutable peer. To enable it, annotate it with `@MutablePeer`.");
        }

        @Override
        public boolean hasNext() {
            NativeIsolate isolate = peer.getIsolate();
            // Entering binds this thread to the isolate; the leave in finally pairs with it even
            // when the call throws.
            NativeIsolateThread isolateThread = isolate.enter();
            try {
                return hasNext0(isolateThread.getIsolateThreadId(), peer.getHandle());
            } catch (ForeignException e) {
                // The decoded original exception is thrown in place of the ForeignException, so
                // callers never see the bridge's wrapper.
                throw e.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                isolateThread.leave();
            }
        }

        private static native boolean hasNext0(long isolateThreadId, long iterator);

        @Override
        public OptionDescriptor next() {
            NativeIsolate isolate = peer.getIsolate();
            NativeIsolateThread isolateThread = isolate.enter();
            try {
                // The bytes hold the descriptor as HSToNativeEndPoint.next wrote it and are
                // decoded with the same marshaller type.
                byte[] rawResult = next0(isolateThread.getIsolateThreadId(), peer.getHandle());
                BinaryInput in = BinaryInput.create(rawResult);
                return optionDescriptorMarshaller.read(isolate, in);
            } catch (ForeignException e) {
                throw e.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                isolateThread.leave();
            }
        }

        private static native byte[] next0(long isolateThreadId, long iterator);
    }

    /**
     * Entry points that run inside the native isolate; each name string is the JNI-mangled symbol
     * of a start point native method, with _00024 encoding the $ of the nested class.
     */
    private static final class HSToNativeEndPoint {

        private static final BinaryMarshaller<OptionDescriptor> optionDescriptorMarshaller;
        private static final BinaryMarshaller<Throwable> throwableMarshaller;

        static {
            MarshallerConfig c = PolyglotMarshallerConfig.getInstance();
            optionDescriptorMarshaller = c.lookupMarshaller(OptionDescriptor.class);
            throwableMarshaller = c.lookupMarshaller(Throwable.class);
        }

        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignOptionDescriptorIteratorGen_00024HSToNativeStartPoint_hasNext0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static boolean hasNext(JNI.JNIEnv env, JNI.JClass cls,
                        @CEntryPoint.IsolateThreadContext long isolateThreadId,
                        long iterator) {

            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignOptionDescriptorIteratorGen::hasNext", env)) {
                // The handle is looked up in ReferenceHandles as a plain Iterator, not as the
                // proxy type.
                Iterator<?> receiver = ReferenceHandles.resolve(iterator, Iterator.class);
                return receiver.hasNext();
            } catch (Throwable t) {
                // The throwable is raised as a pending Java exception on the JNI env; the false
                // returned next is ignored because the exception reaches the caller first.
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(env);
                return false;
            }
        }

        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignOptionDescriptorIteratorGen_00024HSToNativeStartPoint_next0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static JNI.JByteArray next(JNI.JNIEnv env, JNI.JClass cls,
                        @CEntryPoint.IsolateThreadContext long isolateThreadId,
                        long iterator) {

            // Kept in an outer variable so the catch block and the final return can still reach
            // the scope after the try-with-resources has closed it.
            JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignOptionDescriptorIteratorGen::next", env);
            try (JNIMethodScope s = scope) {
                Iterator<?> receiver = ReferenceHandles.resolve(iterator, Iterator.class);
                // A 256-byte stack buffer serves descriptors that fit; if inferSize returns 300, a
                // 300-byte C buffer is created instead, while 200 uses the stack buffer.
                CCharPointer buffer = StackValue.get(256);
                OptionDescriptor res = (OptionDescriptor) receiver.next();
                int estimatedSize = optionDescriptorMarshaller.inferSize(res);
                try (BinaryOutput.CCharPointerBinaryOutput out = estimatedSize > 256 ? BinaryOutput.CCharPointerBinaryOutput.create(estimatedSize)
                                : BinaryOutput.create(buffer, 256, false)) {
                    optionDescriptorMarshaller.write(out, res);
                    // The position counts the bytes actually written, so only those are copied
                    // into the new Java array, not the whole buffer capacity.
                    int length = out.getPosition();
                    JNI.JByteArray rawResult = JNIUtil.NewByteArray(env, length);
                    JNIUtil.SetByteArrayRegion(env, rawResult, 0, length, out.getAddress());
                    scope.setObjectResult(rawResult);
                }
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(env);
                // On failure a null result is recorded; the Java caller sees the pending exception
                // rather than this value.
                scope.setObjectResult(WordFactory.nullPointer());
            }
            return (JNI.JByteArray) scope.getObjectResult();
        }
    }

    /**
     * Proxy for an iterator in another process, reached by request and reply messages.
     */
    private static final class ProcessToProcessStartPoint extends ForeignOptionDescriptorIterator {

        /**
         * The service id moves into the upper 16 bits; with id 5 this is 0x50000, so hasNext sends
         * 0x50000 and next sends 0x50001.
         */
        private static final int SERVICE_SCOPE = EnterprisePolyglotForeignFactoryGen.lookupServiceId(ForeignOptionDescriptorIterator.class) << 16;

        private static final BinaryMarshaller<OptionDescriptor> optionDescriptorMarshaller;
        private static final BinaryMarshaller<Throwable> throwableMarshaller;

        static {
            MarshallerConfig c = PolyglotMarshallerConfig.getInstance();
            optionDescriptorMarshaller = c.lookupMarshaller(OptionDescriptor.class);
            throwableMarshaller = c.lookupMarshaller(Throwable.class);
        }

        private final ProcessPeer peer;

        ProcessToProcessStartPoint(ProcessPeer peer) {
            this.peer = peer;
        }

        @Override
        public ProcessPeer getPeer() {
            return peer;
        }

        public void setPeer(Peer p) {
            throw new UnsupportedOperationException("The definition class `ForeignOptionDescriptorIterator` does not support mutable peer. To enable it, annotate it with `@MutablePeer`.");
        }

        @Override
        public boolean hasNext() {
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread isolateThread = isolate.enter();
            try {
                // Twelve bytes hold the 4-byte message int and the 8-byte handle.
                BinaryOutput.ByteArrayBinaryOutput out = BinaryOutput.ByteArrayBinaryOutput.create(3 * Integer.BYTES);
                out.writeInt(SERVICE_SCOPE | HAS_NEXT_ID);
                out.writeLong(peer.getHandle());
                BinaryInput in;
                try {
                    in = isolateThread.sendAndReceive(out);
                } catch (IsolateDeathException e) {
                    IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(this, e);
                    // Thrown only if handleIsolateDeath returns instead of throwing.
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException e) {
                    throw e.throwOriginalException(isolate, throwableMarshaller);
                }
                // The reply holds the single boolean written by ProcessToProcessEndPoint.hasNext.
                return in.readBoolean();
            } finally {
                isolateThread.leave();
            }
        }

        @Override
        public OptionDescriptor next() {
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread isolateThread = isolate.enter();
            try {
                BinaryOutput.ByteArrayBinaryOutput out = BinaryOutput.ByteArrayBinaryOutput.create(3 * Integer.BYTES);
                out.writeInt(SERVICE_SCOPE | NEXT_ID);
                out.writeLong(peer.getHandle());
                BinaryInput in;
                try {
                    in = isolateThread.sendAndReceive(out);
                } catch (IsolateDeathException e) {
                    IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(this, e);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException e) {
                    throw e.throwOriginalException(isolate, throwableMarshaller);
                }
                // The reply body is read with the marshaller type that the end point used to write
                // it.
                return optionDescriptorMarshaller.read(isolate, in);
            } finally {
                isolateThread.leave();
            }
        }
    }

    /**
     * Runs in the process that owns the iterator; exceptions are not caught here but leave through
     * dispatch's throws Throwable.
     */
    private static final class ProcessToProcessEndPoint {

        private static final BinaryMarshaller<OptionDescriptor> optionDescriptorMarshaller;

        static {
            MarshallerConfig c = PolyglotMarshallerConfig.getInstance();
            optionDescriptorMarshaller = c.lookupMarshaller(OptionDescriptor.class);
        }

        static BinaryOutput hasNext(ProcessIsolate isolate, BinaryInput in) throws Throwable {
            // The next value in the input is the long handle the start point wrote after the
            // message int.
            Iterator<?> receiver = ReferenceHandles.resolve(in.readLong(), Iterator.class);
            boolean res = receiver.hasNext();
            // The reply is written to a BinaryOutput obtained from the request input rather than a
            // newly sized one.
            BinaryOutput out = BinaryOutput.claimBuffer(in);
            out.writeBoolean(res);
            return out;
        }

        static BinaryOutput next(ProcessIsolate isolate, BinaryInput in) throws Throwable {
            Iterator<?> receiver = ReferenceHandles.resolve(in.readLong(), Iterator.class);
            // The cast is checked at runtime, so an element that is not an OptionDescriptor throws
            // ClassCastException out of dispatch.
            OptionDescriptor res = (OptionDescriptor) receiver.next();
            BinaryOutput out = BinaryOutput.claimBuffer(in);
            optionDescriptorMarshaller.write(out, res);
            return out;
        }
    }
}
