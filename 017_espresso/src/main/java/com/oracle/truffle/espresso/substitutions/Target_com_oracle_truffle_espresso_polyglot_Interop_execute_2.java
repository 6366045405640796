/*
 * Forwards a call of execute, taking an object and an Object array, to the static execute on
 * Target_com_oracle_truffle_espresso_polyglot_Interop. The shared Factory describes the method
 * with JVM descriptors and builds one instance for each Meta. invoke then unpacks the argument
 * array and passes both values on, along with that Meta.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_execute_2 extends Substitutor {

    private static final Target_com_oracle_truffle_espresso_polyglot_Interop_execute_2.Factory factory = new Target_com_oracle_truffle_espresso_polyglot_Interop_execute_2.Factory();

    /**
     * This is the Meta given to create. Every invoke on this instance passes it to the delegate.
     */
    private final Meta meta;

    private Target_com_oracle_truffle_espresso_polyglot_Interop_execute_2(Meta meta) {
        this.meta = meta;
    }

    public static Factory getFactory() { return factory; }

    public static final class Factory extends Substitutor.Factory {

        private Factory() {
            // The descriptors declare an Object return and two parameters, Object then Object[].
            // They must stay in step with the two casts in invoke.
            super("execute", "Target_com_oracle_truffle_espresso_polyglot_Interop", "Ljava/lang/Object;", new String[] {"Ljava/lang/Object;", "[Ljava/lang/Object;"}, false);
        }

        @Override
        public Substitutor create(Meta m) {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_execute_2(m);
        }
    }

    @Override
    public Object invoke(Object[] args) {
        // args[0] is the receiver and args[1] is the argument array, in descriptor order. A
        // shorter array throws an index error, and an element that is not a StaticObject throws a
        // cast error, before the delegate runs.
        StaticObject object = (StaticObject) args[0];
        StaticObject arguments = (StaticObject) args[1];
        return Target_com_oracle_truffle_espresso_polyglot_Interop.execute(object, arguments, meta);
    }
}
