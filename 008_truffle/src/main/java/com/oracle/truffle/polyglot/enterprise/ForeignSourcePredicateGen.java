/*
 * Carries Predicate.test calls on arbitrary objects across an isolate boundary in two forms. A
 * process-to-process start point marshals the call into a byte message, sends it to the peer
 * process and reads back a boolean. On the receiving side, dispatch routes that message to an end
 * point, which resolves the target predicate from its handle and runs it. A native-to-HotSpot
 * start point instead marshals the argument into a Java byte array and calls the static JNI entry
 * point of the end point class, which unmarshals the argument and runs the predicate. Exceptions
 * from the far side come back through a Throwable marshaller and are rethrown locally.
 */
package com.oracle.truffle.polyglot.enterprise;

import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.graalvm.jniutils.JNIEntryPoint;

final class ForeignSourcePredicateGen {

    /**
     * Read by create(Peer) each time it is given an HSPeer; when this reports false, that path
     * cannot build a native-to-HotSpot start point.
     */
    private static final BooleanSupplier INCLUDE_NATIVE_TO_HOTSPOT = new PolyglotIsolateGuestFeatureEnabled();

    /**
     * Method id carried in the low 16 bits of each message opcode; dispatch and
     * ProcessToProcessStartPoint.test must agree on it.
     */
    private static final int TEST_ID = 0x0;

    static ForeignSourcePredicate create(org.graalvm.nativebridge.ProcessPeer peer) {
        return new ProcessToProcessStartPoint(peer);
    }

    static ForeignSourcePredicate create(org.graalvm.nativebridge.HSPeer peer, org.graalvm.jniutils.JNI.JNIEnv __env) {
        return new NativeToHSStartPoint(peer, __env);
    }

    /**
     * Chooses the start point by the peer's runtime type. An HSPeer needs a JNI environment for
     * the JNIData lookup, so the isolate is entered only for the construction and is left again in
     * the finally block. Any other peer type is rejected with IllegalArgumentException.
     */
    static ForeignSourcePredicate create(org.graalvm.nativebridge.Peer peer) {
        if (peer instanceof org.graalvm.nativebridge.ProcessPeer) {
            org.graalvm.nativebridge.ProcessPeer processPeer = (org.graalvm.nativebridge.ProcessPeer) peer;
            return create(processPeer);
        }
        if (peer instanceof org.graalvm.nativebridge.HSPeer) {
            org.graalvm.nativebridge.HSPeer hsPeer = (org.graalvm.nativebridge.HSPeer) peer;
            if (INCLUDE_NATIVE_TO_HOTSPOT.getAsBoolean()) {
                org.graalvm.nativebridge.HSIsolateThread env = hsPeer.getIsolate().enter();
                try {
                    return create(hsPeer, env.getJNIEnv());
                } finally {
                    env.leave();
                }
            } else {
                throw new IllegalArgumentException(String.format("Invalid peer: `%s`, native to hotspot start points are disabled by the factory include attribute.", hsPeer));
            }
        }
        throw new IllegalArgumentException(String.format("Unsupported peer type `%s`.", peer));
    }

    /**
     * Example: with a service id of 3, the start point sends 0x30000 | 0 = 0x30000, and 0x30000 &
     * 0xFFFF = 0 selects TEST_ID. Any other low value throws.
     */
    static org.graalvm.nativebridge.BinaryOutput dispatch(int opcode, org.graalvm.nativebridge.ProcessIsolate isolate, org.graalvm.nativebridge.BinaryInput in) throws java.lang.Throwable {
        // The lower 16 bits carry the method id, the upper bits the service scope.
        switch (opcode & 0xFFFF) {
            case TEST_ID:
                return ProcessToProcessEndPoint.test(isolate, in);
            default:
                throw new IllegalArgumentException("Unknown message id " + opcode);
        }
    }

    /**
     * Calls test on a predicate that lives in another process, addressed by the peer's handle.
     */
    private static final class ProcessToProcessStartPoint extends ForeignSourcePredicate {

        /**
         * Service id shifted into the upper 16 bits so it can be OR-ed with a method id without
         * overlap; for example, id 2 becomes 0x20000.
         */
        private static final int SERVICE_SCOPE = EnterprisePolyglotForeignFactoryGen.lookupServiceId(ForeignSourcePredicate.class) << 16;

        /**
         * The marshallers are looked up once per class. The SourceReceiver qualifier selects the
         * marshaller for the argument, and both end points use the same qualifier to read it back.
         */
        private static final org.graalvm.nativebridge.BinaryMarshaller<java.lang.Object> objectWithSourceReceiverMarshaller;
        private static final org.graalvm.nativebridge.BinaryMarshaller<java.lang.Throwable> throwableMarshaller;

        static {
            org.graalvm.nativebridge.MarshallerConfig classMarshallerConfig = PolyglotMarshallerConfig.getInstance();
            objectWithSourceReceiverMarshaller = classMarshallerConfig.lookupMarshaller(Object.class, PolyglotMarshallerConfig.SourceReceiver.class);
            throwableMarshaller = classMarshallerConfig.lookupMarshaller(java.lang.Throwable.class);
        }

        private final org.graalvm.nativebridge.ProcessPeer peer;

        ProcessToProcessStartPoint(org.graalvm.nativebridge.ProcessPeer peer) {
            this.peer = peer;
        }

        @Override
        public org.graalvm.nativebridge.ProcessPeer getPeer() {
            return this.peer;
        }

        /**
         * Always throws, because peer is final and this type accepts no replacement.
         */
        public void setPeer(org.graalvm.nativebridge.Peer peer) {
            throw new UnsupportedOperationException("The definition class `ForeignSourcePredicate` does not support mutable peer. To enable it, annotate it with `@MutablePeer`.");
        }

        /**
         * The isolate is entered before the message is built and left in finally, whether the call
         * returns or throws.
         */
        @Override
        public boolean test(Object objectWithSourceReceiver) {
            org.graalvm.nativebridge.ProcessIsolate isolate = this.peer.getIsolate();
            org.graalvm.nativebridge.ProcessIsolateThread env = (org.graalvm.nativebridge.ProcessIsolateThread) isolate.enter();
            try {
                // Size hint: 4 bytes for the int opcode plus 8 for the long handle gives 12, to
                // which the marshaller's estimate for the argument is added.
                org.graalvm.nativebridge.BinaryOutput.ByteArrayBinaryOutput out = org.graalvm.nativebridge.BinaryOutput.ByteArrayBinaryOutput.create(12 + objectWithSourceReceiverMarshaller.inferSize(objectWithSourceReceiver));
                // The field order (opcode, handle, argument) must match what dispatch and
                // ProcessToProcessEndPoint.test read.
                out.writeInt(SERVICE_SCOPE | TEST_ID);
                out.writeLong(this.peer.getHandle());
                objectWithSourceReceiverMarshaller.write(out, objectWithSourceReceiver);
                org.graalvm.nativebridge.BinaryInput in;
                try {
                    in = env.sendAndReceive(out);
                } catch (org.graalvm.nativebridge.IsolateDeathException isolateDeathException) {
                    // handleIsolateDeath is expected to throw. The AssertionError only satisfies
                    // Java's definite-assignment rule for in and flags any case where that call
                    // returns.
                    IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, isolateDeathException);
                    throw new java.lang.AssertionError("Should not reach here.");
                } catch (org.graalvm.nativebridge.ForeignException foreignException) {
                    // Turns the peer's failure back into a Throwable via throwableMarshaller and
                    // throws it in this process.
                    throw foreignException.throwOriginalException(isolate, throwableMarshaller);
                }
                // The reply holds a single boolean, written by the end point.
                return in.readBoolean();
            } finally {
                env.leave();
            }
        }

    }

    private static final class ProcessToProcessEndPoint {

        private static final org.graalvm.nativebridge.BinaryMarshaller<java.lang.Object> objectWithSourceReceiverMarshaller = PolyglotMarshallerConfig.getInstance().lookupMarshaller(Object.class,
                        PolyglotMarshallerConfig.SourceReceiver.class);

        /**
         * Reads the handle and then the argument, in the same order the start point wrote them
         * after the opcode. Resolving the handle yields the Predicate that test is called on. The
         * reply reuses the input's buffer via claimBuffer and holds only the boolean result.
         */
        static org.graalvm.nativebridge.BinaryOutput test(org.graalvm.nativebridge.ProcessIsolate isolate, org.graalvm.nativebridge.BinaryInput in) throws java.lang.Throwable {
            java.util.function.Predicate<java.lang.Object> receiver = (java.util.function.Predicate<java.lang.Object>) org.graalvm.nativebridge.ReferenceHandles.resolve(in.readLong(),
                            java.util.function.Predicate.class);
            Object objectWithSourceReceiver = objectWithSourceReceiverMarshaller.read(isolate, in);
            boolean out0 = receiver.test(objectWithSourceReceiver);
            org.graalvm.nativebridge.BinaryOutput out = org.graalvm.nativebridge.BinaryOutput.claimBuffer(in);
            out.writeBoolean(out0);
            return out;
        }

    }

    /**
     * Calls a predicate held as a JNI object on the HotSpot side from native code, passing the
     * argument as a marshalled byte array.
     */
    private static final class NativeToHSStartPoint extends ForeignSourcePredicate {

        private static final org.graalvm.nativebridge.BinaryMarshaller<java.lang.Object> objectWithSourceReceiverMarshaller;
        private static final org.graalvm.nativebridge.BinaryMarshaller<java.lang.Throwable> throwableMarshaller;

        static {
            org.graalvm.nativebridge.MarshallerConfig classMarshallerConfig = PolyglotMarshallerConfig.getInstance();
            objectWithSourceReceiverMarshaller = classMarshallerConfig.lookupMarshaller(Object.class, PolyglotMarshallerConfig.SourceReceiver.class);
            throwableMarshaller = classMarshallerConfig.lookupMarshaller(java.lang.Throwable.class);
        }

        private final org.graalvm.nativebridge.HSPeer peer;
        final JNIData jniMethods_;

        /**
         * Holds the looked-up end point class and test method. cache_ is filled by the first
         * constructor that finds it empty and is then reused by later instances.
         */
        static final class JNIData {

            static JNIData cache_;

            final org.graalvm.jniutils.JNI.JClass endPointClass;
            final org.graalvm.jniutils.JNICalls.JNIMethod testMethod;

            JNIData(org.graalvm.jniutils.JNI.JNIEnv env) {
                this.endPointClass = org.graalvm.nativebridge.JNIClassCache.lookupClass(env, ForeignSourcePredicateGen.NativeToHSEndPoint.class);
                // The descriptor (Predicate, long, byte[]) returning boolean must be kept in step
                // with NativeToHSEndPoint.test.
                this.testMethod = org.graalvm.jniutils.JNICalls.JNIMethod.findMethod(env, endPointClass, true, "test", "(Ljava/util/function/Predicate;J[B)Z");
            }

        }

        NativeToHSStartPoint(org.graalvm.nativebridge.HSPeer peer, org.graalvm.jniutils.JNI.JNIEnv __env) {
            this.peer = peer;
            JNIData jniMethods = JNIData.cache_;
            if (jniMethods == null) {
                jniMethods = JNIData.cache_ = new JNIData(__env);
            }
            this.jniMethods_ = jniMethods;
        }

        @Override
        public org.graalvm.nativebridge.HSPeer getPeer() {
            return this.peer;
        }

        public void setPeer(org.graalvm.nativebridge.Peer peer) {
            throw new UnsupportedOperationException("The definition class `ForeignSourcePredicate` does not support mutable peer. To enable it, annotate it with `@MutablePeer`.");
        }

        @Override
        public boolean test(Object objectWithSourceReceiver) {
            try {
                org.graalvm.jniutils.JNI.JNIEnv env = org.graalvm.jniutils.JNIMethodScope.env();
                final org.graalvm.nativeimage.c.type.CCharPointer stackBuffer = (org.graalvm.nativeimage.c.type.CCharPointer) org.graalvm.nativeimage.StackValue.get(256);
                final int size = objectWithSourceReceiverMarshaller.inferSize(objectWithSourceReceiver);
                final org.graalvm.nativeimage.c.type.CCharPointer buffer;
                final int bufferSize;
                // Use the stack buffer unless the marshalled value needs more room.
                if (size > 256) {
                    // Example: an inferred size of 300 allocates 300 bytes here, which are freed
                    // in the finally below. A size of 200 uses the stack buffer with bufferSize
                    // 256.
                    buffer = (org.graalvm.nativeimage.c.type.CCharPointer) org.graalvm.nativeimage.UnmanagedMemory.malloc(size);
                    bufferSize = size;
                } else {
                    buffer = stackBuffer;
                    bufferSize = 256;
                }
                try {
                    org.graalvm.jniutils.JNI.JByteArray objectWithSourceReceiverBytes;
                    try (org.graalvm.nativebridge.BinaryOutput.CCharPointerBinaryOutput out = org.graalvm.nativebridge.BinaryOutput.create(buffer, bufferSize, false)) {
                        objectWithSourceReceiverMarshaller.write(out, objectWithSourceReceiver);
                        // Only the bytes actually written, up to out.getPosition(), are copied
                        // into the new Java byte array, not the whole buffer.
                        final int len = out.getPosition();
                        objectWithSourceReceiverBytes = org.graalvm.jniutils.JNIUtil.NewByteArray(env, len);
                        org.graalvm.jniutils.JNIUtil.SetByteArrayRegion(env, objectWithSourceReceiverBytes, 0, len, out.getAddress());
                    }
                    // The argument order matches the end point: the predicate's JNI object, then
                    // this isolate's raw value as the isolate id, then the marshalled bytes.
                    final org.graalvm.jniutils.JNI.JValue args = (org.graalvm.jniutils.JNI.JValue) org.graalvm.nativeimage.StackValue.get(3, org.graalvm.jniutils.JNI.JValue.class);
                    args.addressOf(0).setJObject(this.peer.getJObject());
                    args.addressOf(1).setLong(org.graalvm.nativeimage.CurrentIsolate.getIsolate().rawValue());
                    args.addressOf(2).setJObject(objectWithSourceReceiverBytes);
                    boolean res = org.graalvm.nativebridge.ForeignException.getJNICalls().callStaticBoolean(env, jniMethods_.endPointClass, jniMethods_.testMethod, args);
                    return res;
                } finally {
                    // Only memory obtained from malloc is freed; the stack buffer goes away with
                    // the frame.
                    if (buffer != stackBuffer) {
                        org.graalvm.nativeimage.UnmanagedMemory.free(buffer);
                    }
                }
            } catch (org.graalvm.nativebridge.ForeignException e) {
                // Exceptions thrown by the end point arrive as ForeignException and are turned
                // back into the original Throwable with throwableMarshaller.
                throw e.throwOriginalException(peer.getIsolate(), throwableMarshaller);
            }
        }

    }

    /**
     * Java-side receiver of the JNI call made by NativeToHSStartPoint.
     */
    private static class NativeToHSEndPoint {

        private static final org.graalvm.nativebridge.BinaryMarshaller<java.lang.Object> objectWithSourceReceiverMarshaller;
        private static final org.graalvm.nativebridge.BinaryMarshaller<java.lang.Throwable> throwableMarshaller;

        static {
            org.graalvm.nativebridge.MarshallerConfig classMarshallerConfig = PolyglotMarshallerConfig.getInstance();
            objectWithSourceReceiverMarshaller = classMarshallerConfig.lookupMarshaller(Object.class, PolyglotMarshallerConfig.SourceReceiver.class);
            throwableMarshaller = classMarshallerConfig.lookupMarshaller(java.lang.Throwable.class);
        }

        /**
         * Finds the native isolate by the id the caller passed, reads the argument from the byte
         * array with the same SourceReceiver marshaller, and runs the predicate. Any Throwable,
         * including a failure while unmarshalling, is wrapped in a ForeignException so the native
         * caller can rebuild it.
         */
        @JNIEntryPoint()
        static boolean test(Predicate<Object> receiver, long isolateId, byte[] objectWithSourceReceiverBuffer) {
            try {
                org.graalvm.nativebridge.NativeIsolate isolate = org.graalvm.nativebridge.NativeIsolate.get(isolateId);
                org.graalvm.nativebridge.BinaryInput in = org.graalvm.nativebridge.BinaryInput.create(objectWithSourceReceiverBuffer);
                Object objectWithSourceReceiver = objectWithSourceReceiverMarshaller.read(isolate, in);
                return receiver.test(objectWithSourceReceiver);
            } catch (java.lang.Throwable t) {
                throw org.graalvm.nativebridge.ForeignException.forThrowable(t, throwableMarshaller);
            }
        }

    }

}
