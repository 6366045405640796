/*
 * Provides one argument-conversion provider per buffered-reader builtin: each nested class extends
 * ArgumentClinicProvider, fixes its configuration in a private constructor and exposes a single
 * shared INSTANCE. The runtime asks a provider for a cast node per argument through
 * createCastNode; argument index 1 gets a dedicated conversion, and every other index falls back
 * to the superclass. Peek converts that argument with an index conversion, read, read1 and
 * readline with a Java int conversion, and the two readinto variants with a writable-buffer
 * conversion labelled by the method name.
 */
package com.oracle.graal.python.builtins.modules.io;

import com.oracle.graal.python.nodes.function.PythonBuiltinBaseNode;
import com.oracle.graal.python.nodes.function.builtins.clinic.ArgumentCastNode;
import com.oracle.graal.python.nodes.function.builtins.clinic.ArgumentClinicProvider;
import com.oracle.graal.python.nodes.function.builtins.clinic.IndexConversionNode;
import com.oracle.graal.python.nodes.function.builtins.clinic.JavaIntConversionNode;
import com.oracle.graal.python.nodes.function.builtins.clinic.WritableBufferConversionNode;

/**
 * Holds no state itself; it only groups the nested providers so each builtin can refer to its
 * provider through the matching INSTANCE field.
 */
public class BufferedReaderMixinBuiltinsClinicProviders {

    public static final class PeekNodeClinicProviderGen extends ArgumentClinicProvider {

        /**
         * Eagerly created singleton; because the constructor is private, this field is the only
         * way to obtain the provider.
         */
        public static final PeekNodeClinicProviderGen INSTANCE = new PeekNodeClinicProviderGen();

        private PeekNodeClinicProviderGen() {
            super(1, 3, 1, 1, 2);
        }

        @Override
        public ArgumentCastNode createCastNode(int argIndex, PythonBuiltinBaseNode builtin) {
            // Only index 1 is special-cased, so adding a converted argument at another index needs
            // a new branch here, or it silently gets the superclass default.
            if (argIndex == 1) {
                // Uses an index conversion here, unlike the sibling providers that use a Java int
                // conversion for the same position.
                return IndexConversionNode.create(0, true);
            }
            return super.createCastNode(argIndex, builtin);
        }
    }
    
    public static final class ReadNodeClinicProviderGen extends ArgumentClinicProvider {

        public static final ReadNodeClinicProviderGen INSTANCE = new ReadNodeClinicProviderGen();

        private ReadNodeClinicProviderGen() {
            super(1, 3, 1, 1, 2);
        }

        @Override
        public ArgumentCastNode createCastNode(int argIndex, PythonBuiltinBaseNode builtin) {
            if (argIndex == 1) {
                // Same conversion and arguments as the read1 and readline providers, so a change
                // to one of them likely belongs in all three.
                return JavaIntConversionNode.create(-1, true);
            }
            return super.createCastNode(argIndex, builtin);
        }
    }
    
    public static final class Read1NodeClinicProviderGen extends ArgumentClinicProvider {

        public static final Read1NodeClinicProviderGen INSTANCE = new Read1NodeClinicProviderGen();

        private Read1NodeClinicProviderGen() {
            super(1, 3, 1, 1, 2);
        }

        @Override
        public ArgumentCastNode createCastNode(int argIndex, PythonBuiltinBaseNode builtin) {
            if (argIndex == 1) {
                return JavaIntConversionNode.create(-1, true);
            }
            return super.createCastNode(argIndex, builtin);
        }
    }
    
    public static final class ReadIntoNodeClinicProviderGen extends ArgumentClinicProvider {

        public static final ReadIntoNodeClinicProviderGen INSTANCE = new ReadIntoNodeClinicProviderGen();

        private ReadIntoNodeClinicProviderGen() {
            // Passes 1 as the second constructor value where the integer-taking providers pass 3;
            // the remaining values match.
            super(1, 1, 1, 1, 2);
        }

        @Override
        public ArgumentCastNode createCastNode(int argIndex, PythonBuiltinBaseNode builtin) {
            if (argIndex == 1) {
                // The string passed is the builtin's name, kept distinct from "readinto1" in the
                // provider below so each conversion carries its own method's name.
                return WritableBufferConversionNode.create("readinto");
            }
            return super.createCastNode(argIndex, builtin);
        }
    }
    
    public static final class ReadInto1NodeClinicProviderGen extends ArgumentClinicProvider {

        public static final ReadInto1NodeClinicProviderGen INSTANCE = new ReadInto1NodeClinicProviderGen();

        private ReadInto1NodeClinicProviderGen() {
            super(1, 1, 1, 1, 2);
        }

        @Override
        public ArgumentCastNode createCastNode(int argIndex, PythonBuiltinBaseNode builtin) {
            if (argIndex == 1) {
                return WritableBufferConversionNode.create("readinto1");
            }
            return super.createCastNode(argIndex, builtin);
        }
    }
    
    public static final class ReadlineNodeClinicProviderGen extends ArgumentClinicProvider {

        public static final ReadlineNodeClinicProviderGen INSTANCE = new ReadlineNodeClinicProviderGen();

        private ReadlineNodeClinicProviderGen() {
            super(1, 3, 1, 1, 2);
        }

        @Override
        public ArgumentCastNode createCastNode(int argIndex, PythonBuiltinBaseNode builtin) {
            if (argIndex == 1) {
                // Mirrors the read provider exactly, including the -1 and true passed to the
                // factory.
                return JavaIntConversionNode.create(-1, true);
            }
            return super.createCastNode(argIndex, builtin);
        }
    }
    

}
