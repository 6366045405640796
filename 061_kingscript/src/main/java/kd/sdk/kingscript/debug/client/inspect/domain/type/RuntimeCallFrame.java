package kd.sdk.kingscript.debug.client.inspect.domain.type;

/**
 * A protocol value holder, serialised as {"value": ...}.
 */
public class RuntimeCallFrame {

    /**
     * Untyped: any protocol value, including null.
     */
    private Object value;

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
