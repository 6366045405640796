/*
 * Carries Predicate<String>.test calls across an isolate boundary, sending the string directly
 * instead of through a marshaller. The process start point writes the opcode, handle and string
 * into a byte message and reads back a boolean. dispatch routes that message to an end point,
 * which resolves the predicate from its handle. The native-to-HotSpot start point turns the string
 * into a HotSpot string and calls the static JNI end point. Failures on the far side return
 * through a Throwable marshaller and are rethrown locally.
 */
package com.oracle.truffle.polyglot.enterprise;

import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.graalvm.jniutils.JNIEntryPoint;

final class ForeignStringPredicateGen {

    /**
     * Checked by create(Peer) for every HSPeer; when it reports false, such a peer is rejected.
     */
    private static final BooleanSupplier INCLUDE_NATIVE_TO_HOTSPOT = new PolyglotIsolateGuestFeatureEnabled();

    /**
     * Value of the low 16 bits of the opcode; it must be the value dispatch switches on.
     */
    private static final int TEST_ID = 0x0;

    static ForeignStringPredicate create(org.graalvm.nativebridge.ProcessPeer peer) {
        return new ProcessToProcessStartPoint(peer);
    }

    static ForeignStringPredicate create(org.graalvm.nativebridge.HSPeer peer, org.graalvm.jniutils.JNI.JNIEnv __env) {
        return new NativeToHSStartPoint(peer, __env);
    }

    /**
     * Process peers get a process start point. An HSPeer is constructed inside the entered isolate
     * so a JNI environment is available for JNIData, and the isolate is left in finally. Any other
     * peer type, or an HSPeer while the feature is off, throws IllegalArgumentException.
     */
    static ForeignStringPredicate create(org.graalvm.nativebridge.Peer peer) {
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
     * For example, a service id of 5 gives opcode 0x50000, whose low 16 bits are 0, so the message
     * reaches ProcessToProcessEndPoint.test.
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

    private static final class ProcessToProcessStartPoint extends ForeignStringPredicate {

        /**
         * Service id in the upper 16 bits; for example, id 1 becomes 0x10000, so OR-ing in TEST_ID
         * leaves both parts readable.
         */
        private static final int SERVICE_SCOPE = EnterprisePolyglotForeignFactoryGen.lookupServiceId(ForeignStringPredicate.class) << 16;

        private static final org.graalvm.nativebridge.BinaryMarshaller<java.lang.Throwable> throwableMarshaller;

        static {
            org.graalvm.nativebridge.MarshallerConfig classMarshallerConfig = PolyglotMarshallerConfig.getInstance();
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
         * Always throws; the peer is fixed at construction.
         */
        public void setPeer(org.graalvm.nativebridge.Peer peer) {
            throw new UnsupportedOperationException("The definition class `ForeignStringPredicate` does not support mutable peer. To enable it, annotate it with `@MutablePeer`.");
        }

        /**
         * A null string is accepted here: the size estimate counts it as 0 characters and
         * writeString receives null.
         */
        @Override
        public boolean test(java.lang.String s) {
            org.graalvm.nativebridge.ProcessIsolate isolate = this.peer.getIsolate();
            org.graalvm.nativebridge.ProcessIsolateThread env = (org.graalvm.nativebridge.ProcessIsolateThread) isolate.enter();
            try {
                // 12 bytes cover the int opcode and long handle. The remaining 5 plus s.length()
                // is the estimate for the string; for example, "abc" gives 17 + 3 = 20.
                org.graalvm.nativebridge.BinaryOutput.ByteArrayBinaryOutput out = org.graalvm.nativebridge.BinaryOutput.ByteArrayBinaryOutput.create(17 + ((s != null) ? s.length() : 0));
                // The order (opcode, handle, string) must match what dispatch and the end point
                // read.
                out.writeInt(SERVICE_SCOPE | TEST_ID);
                out.writeLong(this.peer.getHandle());
                out.writeString(s);
                org.graalvm.nativebridge.BinaryInput in;
                try {
                    in = env.sendAndReceive(out);
                } catch (org.graalvm.nativebridge.IsolateDeathException isolateDeathException) {
                    // handleIsolateDeath is expected to throw. The AssertionError keeps in
                    // definitely assigned and signals a return that should not happen.
                    IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, isolateDeathException);
                    throw new java.lang.AssertionError("Should not reach here.");
                } catch (org.graalvm.nativebridge.ForeignException foreignException) {
                    throw foreignException.throwOriginalException(isolate, throwableMarshaller);
                }
                // The reply from the end point is a single boolean.
                return in.readBoolean();
            } finally {
                env.leave();
            }
        }

    }

    private static final class ProcessToProcessEndPoint {

        /**
         * Reads the handle before the string, mirroring the start point, then replies in the
         * input's own buffer with only the boolean.
         */
        static org.graalvm.nativebridge.BinaryOutput test(org.graalvm.nativebridge.ProcessIsolate isolate, org.graalvm.nativebridge.BinaryInput in) throws java.lang.Throwable {
            java.util.function.Predicate<java.lang.String> receiver = (java.util.function.Predicate<java.lang.String>) org.graalvm.nativebridge.ReferenceHandles.resolve(in.readLong(),
                            java.util.function.Predicate.class);
            java.lang.String s = in.readString();
            boolean out0 = receiver.test(s);
            org.graalvm.nativebridge.BinaryOutput out = org.graalvm.nativebridge.BinaryOutput.claimBuffer(in);
            out.writeBoolean(out0);
            return out;
        }

    }

    /**
     * Calls a HotSpot-side predicate through JNI, passing the string as a HotSpot string rather
     * than as marshalled bytes, so no buffer handling is needed.
     */
    private static final class NativeToHSStartPoint extends ForeignStringPredicate {

        private static final org.graalvm.nativebridge.BinaryMarshaller<java.lang.Throwable> throwableMarshaller;

        static {
            org.graalvm.nativebridge.MarshallerConfig classMarshallerConfig = PolyglotMarshallerConfig.getInstance();
            throwableMarshaller = classMarshallerConfig.lookupMarshaller(java.lang.Throwable.class);
        }

        private final org.graalvm.nativebridge.HSPeer peer;
        final JNIData jniMethods_;

        /**
         * Cached end point class and method, filled by the first constructor that finds it empty
         * and shared afterwards.
         */
        static final class JNIData {

            static JNIData cache_;

            final org.graalvm.jniutils.JNI.JClass endPointClass;
            final org.graalvm.jniutils.JNICalls.JNIMethod testMethod;

            JNIData(org.graalvm.jniutils.JNI.JNIEnv env) {
                this.endPointClass = org.graalvm.nativebridge.JNIClassCache.lookupClass(env, ForeignStringPredicateGen.NativeToHSEndPoint.class);
                // The descriptor (Predicate, String) returning boolean must stay in step with
                // NativeToHSEndPoint.test.
                this.testMethod = org.graalvm.jniutils.JNICalls.JNIMethod.findMethod(env, endPointClass, true, "test", "(Ljava/util/function/Predicate;Ljava/lang/String;)Z");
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
            throw new UnsupportedOperationException("The definition class `ForeignStringPredicate` does not support mutable peer. To enable it, annotate it with `@MutablePeer`.");
        }

        @Override
        public boolean test(java.lang.String s) {
            try {
                org.graalvm.jniutils.JNI.JNIEnv env = org.graalvm.jniutils.JNIMethodScope.env();
                // Two arguments, in end point order: the predicate's JNI object, then the
                // converted string.
                final org.graalvm.jniutils.JNI.JValue args = (org.graalvm.jniutils.JNI.JValue) org.graalvm.nativeimage.StackValue.get(2, org.graalvm.jniutils.JNI.JValue.class);
                args.addressOf(0).setJObject(this.peer.getJObject());
                args.addressOf(1).setJObject(org.graalvm.jniutils.JNIUtil.createHSString(env, s));
                boolean res = org.graalvm.nativebridge.ForeignException.getJNICalls().callStaticBoolean(env, jniMethods_.endPointClass, jniMethods_.testMethod, args);
                return res;
            } catch (org.graalvm.nativebridge.ForeignException e) {
                // Rebuilds the end point's Throwable from the ForeignException using
                // throwableMarshaller.
                throw e.throwOriginalException(peer.getIsolate(), throwableMarshaller);
            }
        }

    }

    private static class NativeToHSEndPoint {

        private static final org.graalvm.nativebridge.BinaryMarshaller<java.lang.Throwable> throwableMarshaller;

        static {
            org.graalvm.nativebridge.MarshallerConfig classMarshallerConfig = PolyglotMarshallerConfig.getInstance();
            throwableMarshaller = classMarshallerConfig.lookupMarshaller(java.lang.Throwable.class);
        }

        /**
         * Runs the predicate directly on the received string. Any Throwable is wrapped in a
         * ForeignException so the native caller can rethrow the original.
         */
        @JNIEntryPoint()
        static boolean test(Predicate<String> receiver, String s) {
            try {
                return receiver.test(s);
            } catch (java.lang.Throwable t) {
                throw org.graalvm.nativebridge.ForeignException.forThrowable(t, throwableMarshaller);
            }
        }

    }

}
