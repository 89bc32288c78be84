/*
 * Describes one callable function: its name, its signature as a BlockType, its local declarations,
 * the byte range of its code and, optionally, a Java host implementation. toString renders the
 * signature in a readable form.
 */
package com.lanvetix.wasmicro;

import model.BlockType;
import valuetype.ValueType;

import java.lang.reflect.InvocationTargetException;
import java.util.Locale;

public class WasmFunction {

    /**
     * Java-side implementation, called with the interpreter and its value stack. Arguments are
     * popped from the stack and results are pushed back.
     */
    public interface HostFunction {
        void invoke(WasmInterpreter interpreter, ValueStack stack) throws IllegalAccessException, InvocationTargetException;
    }

    public String name;
    public BlockType type;
    public TypedIndex[] locals;
    public ConstExpr bodyRange;
    public HostFunction hostFunction;

    @Override
    public String toString() {
        StringBuilder ret = new StringBuilder();

        ret.append("WasmFunction{");
        ret.append(name).append("(");
        boolean hasPrior = false;
        for (ValueType param : type.params.types) {
            if (hasPrior) ret.append(", ");
            ret.append(param.name().toLowerCase(Locale.ROOT));
            hasPrior = true;
        }
        ret.append(") -> ");
        if (type.results.types.length > 0) {
            // Reset so that the first result gets no leading comma.
            hasPrior = false;
            for (ValueType result : type.results.types) {
                if (hasPrior) ret.append(", ");
                ret.append(result.name().toLowerCase(Locale.ROOT));
                hasPrior = true;
            }
        } else {
            ret.append("void");
        }

        ret.append("}");

        return ret.toString();
    }
}
