/*
 * Process-wide script variable state with no instances. It holds 256 int slots and 256 string
 * slots indexed by id. It also keeps a lazily built map of growable per-id int and string arrays,
 * and one optional listener per slot that runs after each set. Everything is static, so all
 * callers share it. reset wipes every table and map, then writes default values back through
 * setInt, so those writes still run their listeners.
 */
package com.lanvetix.curseofaros.engine.scripting;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ScriptVars {
    /**
     * Fixed 256 entries; an id outside 0..255 throws ArrayIndexOutOfBoundsException on read or
     * write.
     */
    private static final int[] intVars;
    private static final String[] stringVars;

    /**
     * Keyed by var id and filled only on demand by the getters with create set to true.
     */
    private static final Map<Integer, IntVarStore> intStores;
    private static final Map<Integer, GenericVarStore<String>> stringStores;

    /**
     * A variable counts as set when its int is anything other than 0, negatives included.
     */
    public static boolean isSet(ScriptVar var) {
        return getInt(var.value) != 0;
    }

    public static int getInt(int varId) {
        return intVars[varId];
    }

    public static int getInt(ScriptVar var) {
        return getInt(var.value);
    }

    /**
     * Returns null when no store exists and create is false; with create true, the first call
     * builds and registers an empty store, and later calls return that same one.
     */
    public static IntVarStore getIntStore(int varId, boolean create) {
        Map<Integer, IntVarStore> map = intStores;
        IntVarStore store = map.get(varId);
        if (store == null && create) {
            store = new IntVarStore();
            map.put(varId, store);
        }
        return store;
    }

    public static String getString(int varId) {
        return stringVars[varId];
    }

    public static String getString(ScriptVar var) {
        return getString(var.value);
    }

    public static GenericVarStore<String> getStringStore(int varId, boolean create) {
        Map<Integer, GenericVarStore<String>> map = stringStores;
        GenericVarStore<String> store = map.get(varId);
        if (store == null && create) {
            store = new GenericVarStore<String>(String.class);
            map.put(varId, store);
        }
        return store;
    }

    /**
     * Listeners are not cleared, so the default writes below run them and they stay attached
     * afterwards.
     */
    public static void reset() {
        Arrays.fill(intVars, 0);
        Arrays.fill(stringVars, null);
        intStores.clear();
        stringStores.clear();

        // Runs after the clears, so these slots end up holding these numbers rather than 0.
        ScriptVar.PROMO_COSMETIC_1.setValue(462);
        ScriptVar.PROMO_COSMETIC_2.setValue(467);
        ScriptVar.PROMO_COSMETIC_3.setValue(468);
        ScriptVar.PROMO_COSMETIC_4.setValue(455);
        ScriptVar.INTERACTION_BUSY.setValue(0);
    }

    /**
     * The value is stored before the listener runs, so a listener that reads the slot sees the new
     * value.
     */
    public static void setInt(int varId, int value) {
        intVars[varId] = value;
        Runnable l = intListeners[varId];

        if (l != null) {
            l.run();
        }
    }

    public static void setInt(ScriptVar var, int value) {
        setInt(var.value, value);
    }

    public static void setString(int varId, String value) {
        stringVars[varId] = value;
        Runnable l = stringListeners[varId];

        if (l != null) {
            l.run();
        }
    }

    /**
     * Sparse int array that grows on demand; unset or out-of-range entries read as 0.
     */
    public static class IntVarStore {
        private static final int MAX_SIZE = 65535;

        private int[] values;

        /**
         * A null array or an index past the end returns 0; a negative index still throws.
         */
        public int get(int index) {
            if (values != null) {
                if (index < values.length) {
                    return values[index];
                }
            }

            return 0;
        }

        /**
         * Requests above MAX_SIZE are ignored and leave values untouched; a smaller size
         * truncates, because only min(old length, size) entries are copied.
         */
        public void grow(int size) {
            if (size > MAX_SIZE) {
                return;
            }

            int[] newValues = new int[size];
            System.arraycopy(values, 0, newValues, 0, Math.min(values.length, size));
            values = newValues;
        }

        /**
         * Example: with length 3, set(5, v) grows the array to 6, copies the 3 old entries and
         * stores v at index 5.
         */
        public void set(int index, int value) {
            if (index > MAX_SIZE) {
                return;
            }

            if (values == null) {
                values = new int[index + 1];
            }

            if (index >= values.length) {
                grow(index + 1);
            }

            values[index] = value;
        }

        /**
         * Keeps the caller's array itself, so later changes to it show through. An array longer
         * than MAX_SIZE is cut down to its first MAX_SIZE entries.
         */
        public void replace(int[] newValues) {
            this.values = newValues;
            if (newValues != null && newValues.length > MAX_SIZE) {
                // cap oversized arrays at MAX_SIZE
                this.grow(MAX_SIZE);
            }
        }

        /**
         * The array's length, which counts unset zero entries too, not just the values that were
         * set.
         */
        public int size() {
            return this.values == null ? 0 : this.values.length;
        }
    }

    /**
     * Same growth rules as IntVarStore, but for any element type; elementType lets it build real
     * T[] arrays through reflection.
     */
    public static class GenericVarStore<T> {
        private Class<T> elementType;

        private static final int MAX_SIZE = 65535;

        private T[] values;

        /**
         * defValue is returned only when the array is null or index is past its end; an in-range
         * slot holding null returns null.
         */
        public T get(int index, T defValue) {
            if (values != null) {
                if (index < values.length) {
                    return values[index];
                }
            }

            return defValue;
        }

        public void grow(int size) {
            if (size > MAX_SIZE) {
                return;
            }

            // Array.newInstance gives an array of the real element type, so the cast to T[] holds
            // at runtime.
            @SuppressWarnings({"unchecked"}) T[] newValues = ((T[]) Array.newInstance(elementType, size));
            System.arraycopy(values, 0, newValues, 0, Math.min(values.length, size));
            values = newValues;
        }

        public void set(int index, T value) {
            if (index > MAX_SIZE) {
                return;
            }

            if (values == null) {
                @SuppressWarnings({"unchecked"}) T[] newValues = ((T[]) Array.newInstance(elementType, index + 1));
                values = newValues;
            }

            if (index >= values.length) {
                grow(index + 1);
            }

            values[index] = value;
        }

        public void replace(T[] newValues) {
            this.values = newValues;
            if (newValues != null && newValues.length > MAX_SIZE) {
                // cap oversized arrays at MAX_SIZE
                this.grow(MAX_SIZE);
            }
        }

        public int size() {
            return this.values == null ? 0 : this.values.length;
        }

        public GenericVarStore(Class<T> elementType) {
            this.elementType = elementType;
        }
    }

    public static class ListenerHolder {
        public Runnable listener;
    }

    /**
     * One Runnable per id; assigning replaces any earlier listener, and a null entry means nothing
     * runs.
     */
    public static Runnable[] intListeners = new Runnable[256];
    public static Runnable[] stringListeners = new Runnable[256];

    static {
        intVars = new int[256];
        stringVars = new String[256];

        intStores = new HashMap<>();
        stringStores = new HashMap<>();
    }
}
