package model;

import valuetype.ValueType;

/**
 * A vector of value types, e.g. the parameters or the results of a function type.
 */
public class ValueTypes {
    public final ValueType[] types;

    public ValueTypes(ValueType[] types) {
        // The array is held by reference; changing it changes every holder.
        this.types = types;
    }
}
