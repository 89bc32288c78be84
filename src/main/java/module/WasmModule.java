/*
 * Turns a WasmModuleParser's sections into the interpreter's runtime view in a fixed order.
 * Function imports are appended first and the function and code sections' entries after them, so a
 * function's position in functions is its index; nameOf looks names up by that index while each
 * entry is built, and exports then rename entries by it. Tables are allocated before the element
 * segments write function references into them. Globals are evaluated front to back so that a
 * global.get can read an earlier one.
 */
package module;

import com.lanvetix.wasmicro.Segment;
import com.lanvetix.wasmicro.WasmFunction;
import com.lanvetix.wasmicro.binary.CodeEntry;
import com.lanvetix.wasmicro.binary.DataSegment;
import com.lanvetix.wasmicro.binary.ElementSegment;
import com.lanvetix.wasmicro.binary.ImportEntry;
import com.lanvetix.wasmicro.binary.TableEntry;
import com.lanvetix.wasmicro.binary.WasmModuleParser;
import com.lanvetix.wasmicro.types.index.FunctionIndex;
import com.lanvetix.wasmicro.types.index.ImportedFunctionIndex;
import com.lanvetix.wasmicro.types.index.Index;
import model.Export;
import model.Global;
import model.InitExpr;
import ref.FunctionRef;
import ref.WasmValue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A parsed module linked for the interpreter: the function index space (imported functions first,
 * bound to host functions by their "$module.name" key, then the defined ones), tables filled from
 * the element segments, global values and the data segments to copy into memory.
 */
public class WasmModule {

    /**
     * A table's slots; unset slots are null.
     */
    public static class Table {
        /**
         * Length is fixed when the table is built from its minimum size; nothing here grows it.
         */
        public WasmValue[] elements;

        public Table(int size) {
            elements = new WasmValue[size];
        }
    }

    public WasmModuleParser sections;
    public byte[] bytes;
    public ArrayList<WasmFunction> functions = new ArrayList<>();
    public List<Segment> segments = new ArrayList<>();
    public Table[] tables;
    /**
     * Each entry is the Number from a const initialiser, or the same object an earlier global
     * holds.
     */
    public Object[] globals;

    /**
     * Imports without a host function stay unbound; calling one fails in the interpreter.
     */
    public static WasmModule create(WasmModuleParser parser, Map<String, WasmFunction.HostFunction> hostFunctions) {
        return fromBinary(parser, hostFunctions);
    }

    public static WasmModule fromBinary(WasmModuleParser parser, Map<String, ? extends WasmFunction.HostFunction> hostFunctions) {
        WasmModule module = new WasmModule();
        module.sections = parser;
        module.bytes = parser.bytes;

        for (ImportEntry imp : parser.imports) {
            // Only function imports enter the function index space; other import kinds are skipped
            // and take no index.
            if (!(imp.type instanceof ImportedFunctionIndex)) {
                continue;
            }
            WasmFunction func = new WasmFunction();
            // functions.size() before the add is this import's index, e.g. 2 for the third
            // function import; a name-section name wins over the module.name fallback.
            func.name = module.nameOf(module.functions.size());
            if (func.name == null) {
                func.name = imp.module + "." + imp.name;
            }
            func.type = parser.types.get(imp.type.index);
            // Keys carry a leading $, e.g. module env and name log give $env.log; a missing key
            // leaves hostFunction null.
            func.hostFunction = hostFunctions.get("$" + imp.module + "." + imp.name);
            module.functions.add(func);
        }

        Iterator<CodeEntry> codes = parser.codes.iterator();
        for (Index typeIndex : parser.functionIndices) {
            // Function-section type indices and code entries are paired by position; a shorter
            // code list makes next() throw NoSuchElementException.
            CodeEntry code = codes.next();
            WasmFunction func = new WasmFunction();
            func.name = module.nameOf(module.functions.size());
            func.type = parser.types.get(typeIndex.index);
            func.locals = code.body.locals;
            func.bodyRange = code.body.code;
            module.functions.add(func);
        }

        // exported names are the ones callers look functions up by
        for (Export export : parser.exports) {
            if (export.index instanceof FunctionIndex) {
                // Export indices count over imports too, so an imported function can be renamed; a
                // later export of the same function overwrites the earlier name.
                module.functions.get(export.index.index).name = export.name;
            }
        }

        module.tables = new Table[parser.tables.size()];
        for (int i = 0; i < module.tables.length; i++) {
            TableEntry entry = parser.tables.get(i);
            module.tables[i] = new Table(entry.limits.min);
        }
        for (ElementSegment element : parser.elements) {
            // Non-active segments, and segments with no function-index list, leave the tables
            // untouched.
            if (element.mode != ElementSegment.SegmentMode.ACTIVE || element.funcIndices == null) {
                continue;
            }
            int offset = (Integer) element.offsetExpr.evaluate(module.bytes);
            WasmValue[] slots = module.tables[element.table.index].elements;
            for (int j = 0; j < element.funcIndices.length; j++) {
                // Slots are filled from the evaluated offset, e.g. offset 4 with three indices
                // fills slots 4, 5 and 6.
                slots[offset + j] = new FunctionRef(element.funcIndices[j]);
            }
        }

        module.globals = new Object[parser.globals.size()];
        for (int i = 0; i < module.globals.length; i++) {
            // When entry i is computed, only entries below i are filled, so a global.get finds a
            // stored value only for a lower index.
            InitExpr init = parser.globals.get(i).init;
            // global.get (0x23) copies an earlier global; the const ops carry their value
            module.globals[i] = init.opcode == 0x23 ? module.globals[init.value.intValue()] : init.value;
        }

        for (DataSegment data : parser.dataSegments) {
            Segment segment = new Segment();
            segment.start = data.offset;
            segment.size = data.length;
            segment.offset = (Integer) data.memory.evaluate(module.bytes);
            module.segments.add(segment);
        }
        return module;
    }

    private String nameOf(int functionIndex) {
        String[] names = sections.functionNames;
        // Null when there is no name array or the index lies past its end.
        return names != null && functionIndex < names.length ? names[functionIndex] : null;
    }
}
