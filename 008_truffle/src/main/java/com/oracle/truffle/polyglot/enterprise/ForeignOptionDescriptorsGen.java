/*
 * Lets a local ForeignOptionDescriptors answer get and iterator by forwarding each call to an
 * OptionDescriptors object held in another isolate or process. The create methods choose the start
 * point by peer kind. On the HSToNative path, JNI native methods are bound to C entry points that
 * resolve the handle, call the real object and return the marshalled result. On the
 * ProcessToProcess path, the start point writes a message holding a service-scoped method id and
 * the handle, and dispatch routes that message to the matching end point. Every start-point call
 * enters the isolate and leaves it in a finally block, and remote failures come back as
 * ForeignException and are rethrown as the original throwable.
 */
package com.oracle.truffle.polyglot.enterprise;

import org.graalvm.jniutils.JNI;
import org.graalvm.jniutils.JNIMethodScope;
import org.graalvm.jniutils.JNIUtil;
import org.graalvm.nativebridge.BinaryInput;
import org.graalvm.nativebridge.BinaryMarshaller;
import org.graalvm.nativebridge.BinaryOutput;
import org.graalvm.nativebridge.ForeignException;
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
import org.graalvm.options.OptionDescriptors;
import org.graalvm.word.WordFactory;

final class ForeignOptionDescriptorsGen {

    static ForeignOptionDescriptors create(NativePeer peer) {
        return new HSToNativeStartPoint(peer);
    }

    static ForeignOptionDescriptors create(ProcessPeer peer) {
        return new ProcessToProcessStartPoint(peer);
    }

    /**
     * Chooses by the runtime class of the peer. Any other Peer subtype, and also null because
     * instanceof is false for null, ends in IllegalArgumentException.
     */
    static ForeignOptionDescriptors create(Peer peer) {
        if (peer instanceof NativePeer) {
            return create((NativePeer) peer);
        }
        if (peer instanceof ProcessPeer) {
            return create((ProcessPeer) peer);
        }
        throw new IllegalArgumentException(String.format("Unsupported peer type `%s`.", peer));
    }

    /**
     * These ids fill the low 16 bits of a process message id. The start points OR them with
     * SERVICE_SCOPE and dispatch masks them back out with 0xffff, so both sides must use the same
     * values.
     */
    private static final int GET_ID = 0;
    private static final int ITERATOR_ID = 1;

    private static final class HSToNativeStartPoint extends ForeignOptionDescriptors {

        /**
         * Both marshallers are looked up once per class from the shared polyglot config. The same
         * lookups are repeated in every nested class so that the encoding and decoding sides use
         * the same format.
         */
        private static final BinaryMarshaller<OptionDescriptor> optionDescriptorMarshaller;
        private static final BinaryMarshaller<Throwable> throwableMarshaller;
        static {
            MarshallerConfig config = PolyglotMarshallerConfig.getInstance();
            optionDescriptorMarshaller = config.lookupMarshaller(OptionDescriptor.class);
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

        /**
         * The peer field is final, so every attempt to rebind it is rejected.
         */
        public void setPeer(Peer newPeer) {
            throw new UnsupportedOperationException("The definition class `ForeignOptionDescriptors` does not support mutable peer. To enable it, annotate it with `@MutablePeer`.");
        }

        public OptionDescriptor get(String key) {
            NativeIsolate isolate = peer.getIsolate();
            NativeIsolateThread isolateThread = isolate.enter();
            try {
                // get0 is bound to the HSToNativeEndPoint.get entry point, which returns the
                // descriptor already encoded as bytes, and these bytes are decoded here in the
                // calling isolate.
                byte[] encodedData = get0(isolateThread.getIsolateThreadId(), peer.getHandle(), key);
                BinaryInput in = BinaryInput.create(encodedData);
                return optionDescriptorMarshaller.read(isolate, in);
            } catch (ForeignException e) {
                // Written as a throw so the compiler sees that this branch ends. The exception
                // actually thrown is the remote original, rebuilt with the throwable marshaller.
                throw e.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                isolateThread.leave();
            }
        }

        private static native byte[] get0(long isolateThreadId, long handle, java.lang.String key);

        public java.util.Iterator<OptionDescriptor> iterator() {
            NativeIsolate isolate = peer.getIsolate();
            NativeIsolateThread isolateThread = isolate.enter();
            try {
                long handle = iterator0(isolateThread.getIsolateThreadId(), peer.getHandle());
                // A zero handle is returned as null. Any other handle is wrapped in a new peer
                // bound to the same isolate and exposed through the iterator bridge, so the
                // iterator is never copied.
                return handle != 0L ? ForeignOptionDescriptorIteratorGen.create(Peer.create(isolate, handle)) : null;
            } catch (ForeignException e) {
                throw e.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                isolateThread.leave();
            }
        }

        private static native long iterator0(long isolateThreadId, long handle);
    }

    /**
     * The entry-point names follow JNI name mangling, where _00024 stands for the '$' in the
     * nested class name. This is how the JVM binds HSToNativeStartPoint.get0 and iterator0 to
     * these methods.
     */
    private static final class HSToNativeEndPoint {

        private static final BinaryMarshaller<OptionDescriptor> optionDescriptorMarshaller;
        private static final BinaryMarshaller<Throwable> throwableMarshaller;
        static {
            MarshallerConfig config = PolyglotMarshallerConfig.getInstance();
            optionDescriptorMarshaller = config.lookupMarshaller(OptionDescriptor.class);
            throwableMarshaller = config.lookupMarshaller(Throwable.class);
        }

        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignOptionDescriptorsGen_00024HSToNativeStartPoint_get0", include = PolyglotIsolateGuestFeatureEnabled.class)
        @SuppressWarnings("unused")
        static JNI.JByteArray get(JNI.JNIEnv env, JNI.JClass isolateLibraryClass, @CEntryPoint.IsolateThreadContext long isolateThreadId, long handle, JNI.JString key) {
            // The scope is kept in a variable outside the try so that both the catch block and the
            // final return can set and read its object result.
            JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignOptionDescriptorsGen::get", env);
            try (JNIMethodScope sc = scope) {
                OptionDescriptors obj = ReferenceHandles.resolve(handle, OptionDescriptors.class);
                // This 256-byte stack buffer is used when the encoded result fits in it, which
                // avoids an off-heap allocation for small descriptors.
                CCharPointer buffer = StackValue.get(Byte.BYTES * 256);
                OptionDescriptor result = obj.get(JNIUtil.createString(env, key));
                // The inferred size picks the buffer. For example, 200 uses the stack buffer,
                // while 300 is greater than 256 and gets an off-heap buffer of 300 bytes.
                int encodedDataSize = optionDescriptorMarshaller.inferSize(result);
                // Results that do not fit into the stack buffer get an off-heap buffer.
                try (BinaryOutput.CCharPointerBinaryOutput out = encodedDataSize > 256 ? BinaryOutput.CCharPointerBinaryOutput.create(encodedDataSize)
                                : BinaryOutput.create(buffer, 256, false)) {
                    optionDescriptorMarshaller.write(out, result);
                    // The position is the number of bytes actually written, so only that many
                    // bytes are copied into the new Java byte array.
                    int encodedDataLen = out.getPosition();
                    JNI.JByteArray encodedData = JNIUtil.NewByteArray(env, encodedDataLen);
                    JNIUtil.SetByteArrayRegion(env, encodedData, 0, encodedDataLen, out.getAddress());
                    scope.setObjectResult(encodedData);
                }
            } catch (Throwable t) {
                // The failure is raised in the calling JVM through JNI, where the start point
                // catches it as a ForeignException, and the returned array is null.
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(env);
                scope.setObjectResult(WordFactory.nullPointer());
            }
            return (JNI.JByteArray) scope.getObjectResult();
        }

        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignOptionDescriptorsGen_00024HSToNativeStartPoint_iterator0", include = PolyglotIsolateGuestFeatureEnabled.class)
        @SuppressWarnings("unused")
        static long iterator(JNI.JNIEnv env, JNI.JClass isolateLibraryClass, @CEntryPoint.IsolateThreadContext long isolateThreadId, long handle) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignOptionDescriptorsGen::iterator", env)) {
                OptionDescriptors obj = ReferenceHandles.resolve(handle, OptionDescriptors.class);
                // The iterator is registered in ReferenceHandles and only its handle crosses back.
                // On failure the exception is raised through JNI and 0 is returned.
                return ReferenceHandles.create(obj.iterator());
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(env);
                return 0L;
            }
        }
    }

    /**
     * Only the low 16 bits choose the method, and the high bits carry the service scope. For
     * example, with service id 3 the message id 0x30001 masks to 1, which selects iterator.
     */
    static BinaryOutput dispatch(int methodId, ProcessIsolate isolate, BinaryInput in) throws Throwable {
        switch (methodId & 0xffff) {
            case GET_ID : return ProcessToProcessEndPoint.get(isolate, in);
            case ITERATOR_ID : return ProcessToProcessEndPoint.iterator(isolate, in);
            default : throw new IllegalArgumentException("Unknown message id " + methodId);
        }
    }

    private static final class ProcessToProcessStartPoint extends ForeignOptionDescriptors {

        /**
         * Shifts this service's id into the high 16 bits of every message id it sends.
         */
        private static final int SERVICE_SCOPE = EnterprisePolyglotForeignFactoryGen.lookupServiceId(ForeignOptionDescriptors.class) << 16;
        private static final BinaryMarshaller<OptionDescriptor> optionDescriptorMarshaller;
        private static final BinaryMarshaller<Throwable> throwableMarshaller;
        static {
            MarshallerConfig config = PolyglotMarshallerConfig.getInstance();
            optionDescriptorMarshaller = config.lookupMarshaller(OptionDescriptor.class);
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
            throw new UnsupportedOperationException("The definition class `ForeignOptionDescriptors` does not support mutable peer. To enable it, annotate it with `@MutablePeer`.");
        }

        public OptionDescriptor get(String key) {
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread isolateThread = isolate.enter();
            try {
                // The capacity covers the 4-byte method id and the 8-byte handle, and the
                // remainder plus the key length serves as the starting size for the string. A null
                // key adds 0.
                BinaryOutput.ByteArrayBinaryOutput out = BinaryOutput.ByteArrayBinaryOutput.create(17 +
                                (key != null ? key.length() : 0));
                // The request fields are written in the order ProcessToProcessEndPoint.get reads
                // them: id, then handle, then key.
                out.writeInt(SERVICE_SCOPE | GET_ID);
                out.writeLong(peer.getHandle());
                out.writeString(key);
                BinaryInput in;
                try {
                    in = isolateThread.sendAndReceive(out);
                } catch (IsolateDeathException e) {
                    // handleIsolateDeath is expected to throw, so the AssertionError only marks a
                    // path that should never be reached.
                    IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(this, e);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException e) {
                    throw e.throwOriginalException(isolate, throwableMarshaller);
                }
                // Decoding happens after the inner try, so a failure inside the marshaller is not
                // treated as a ForeignException.
                return optionDescriptorMarshaller.read(isolate, in);
            } finally {
                isolateThread.leave();
            }
        }

        public java.util.Iterator<OptionDescriptor> iterator() {
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread isolateThread = isolate.enter();
            try {
                // Exactly 12 bytes are needed: a 4-byte int method id followed by an 8-byte long
                // handle.
                BinaryOutput.ByteArrayBinaryOutput out = BinaryOutput.ByteArrayBinaryOutput.create(12);
                out.writeInt(SERVICE_SCOPE | ITERATOR_ID);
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
                // The reply holds only the iterator's handle, which is 0 when the remote side has
                // no iterator object.
                long handle = in.readLong();
                return handle != 0L ? ForeignOptionDescriptorIteratorGen.create(Peer.create(isolate, handle)) : null;
            } finally {
                isolateThread.leave();
            }
        }
    }

    /**
     * Runs in the process that holds the real object. The method id has already been consumed
     * before dispatch is called, so each method starts by reading the handle.
     */
    private static final class ProcessToProcessEndPoint {

        private static final BinaryMarshaller<OptionDescriptor> optionDescriptorMarshaller;
        static {
            MarshallerConfig config = PolyglotMarshallerConfig.getInstance();
            optionDescriptorMarshaller = config.lookupMarshaller(OptionDescriptor.class);
        }

        static BinaryOutput get(ProcessIsolate ignore, BinaryInput in) throws Throwable {
            OptionDescriptors receiver = ReferenceHandles.resolve(in.readLong(), OptionDescriptors.class);
            String key = in.readString();
            OptionDescriptor result = receiver.get(key);
            // The key is read before the input buffer is claimed for the reply, so all request
            // fields are consumed first.
            BinaryOutput out = BinaryOutput.claimBuffer(in);
            optionDescriptorMarshaller.write(out, result);
            return out;
        }

        static BinaryOutput iterator(ProcessIsolate ignore, BinaryInput in) throws Throwable {
            OptionDescriptors receiver = ReferenceHandles.resolve(in.readLong(), OptionDescriptors.class);
            java.util.Iterator<OptionDescriptor> result = receiver.iterator();
            BinaryOutput out = BinaryOutput.claimBuffer(in);
            // The result is registered as a handle and not copied, so the caller receives a long
            // that it wraps in a peer.
            out.writeLong(ReferenceHandles.create(result));
            return out;
        }
    }
}
