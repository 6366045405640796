package kd.sdk.kingscript.types.adapter.config;

import java.util.function.Function;

/**
 * How a Java type is wrapped when it goes to script: its wrapper type, whether subtypes are
 * wrapped the same way (only for interfaces), and the converter that makes the wrapper.
 */
public final class TypeAdapterConfigItem<T> {
    /**
     * This is the lookup key in TypeConvertInterceptor's item map.
     */
    private final Class<T> javaType;
    private final boolean includeSubTypes;
    private final Function<T, Object> converter;

    public TypeAdapterConfigItem(Class<T> javaType, Class<?> wrapperType, boolean includeSubTypes,
        Function<T, Object> converter) {
        this.javaType = javaType;
        this.includeSubTypes = includeSubTypes;
        this.converter = converter;
    }

    public Class<T> getJavaType() {
        return javaType;
    }

    public boolean isIncludeSubTypes() {
        return includeSubTypes;
    }

    /**
     * Receives a value of javaType and returns the object that script sees in its place.
     */
    public Function<T, Object> getConverter() {
        return converter;
    }
}
