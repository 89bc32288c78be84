/*
 * Parses a WebAssembly binary held in a byte array in a single pass over a Netty buffer, and fills
 * public lists for a later module-building step. Each section id selects one branch, which reads
 * that section's entries through the private helpers; an unhandled id aborts with IOException.
 * Function code and data contents are not copied: FunctionBody and DataSegment keep positions into
 * bytes, so that array has to stay with the parser. main shows the order of use: parse, then
 * WasmModule.create with the host functions, then execution through WasmInterpreter.
 */
package com.lanvetix.wasmicro.binary;

import app.codec.VarIntCodec;
import com.lanvetix.wasmicro.ConstExpr;
import com.lanvetix.wasmicro.Limits;
import com.lanvetix.wasmicro.ValueStack;
import com.lanvetix.wasmicro.WasmFunction;
import com.lanvetix.wasmicro.WasmInterpreter;
import com.lanvetix.wasmicro.types.index.FunctionIndex;
import com.lanvetix.wasmicro.types.index.GlobalIndex;
import com.lanvetix.wasmicro.types.index.ImportedFunctionIndex;
import com.lanvetix.wasmicro.types.index.Index;
import com.lanvetix.wasmicro.types.index.MemoryIndex;
import com.lanvetix.wasmicro.types.index.TableIndex;
import com.lanvetix.wasmicro.types.index.TypeIndex;
import module.WasmModule;
import model.BlockType;
import model.Export;
import model.Global;
import model.GlobalType;
import model.InitExpr;
import model.Mutability;
import model.ValueTypes;
import valuetype.ValueType;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class WasmModuleParser {

    /**
     * Function bodies from the code section, in section order, which runs parallel to
     * functionIndices.
     */
    public List<CodeEntry> codes = new LinkedList<>();
    /**
     * Data segments in section order; each one holds a position in bytes rather than a copy of the
     * data.
     */
    public List<DataSegment> dataSegments = new LinkedList<>();
    /**
     * Function signatures from the type section; a list position is the type index that TypeIndex
     * values refer to.
     */
    public List<BlockType> types = new LinkedList<>();
    /**
     * One TypeIndex per function-section entry, in order. Imported functions are not included;
     * they are kept in imports.
     */
    public List<Index> functionIndices = new LinkedList<>();
    public List<TableEntry> tables = new LinkedList<>();
    public List<ImportEntry> imports = new LinkedList<>();
    public List<Export> exports = new LinkedList<>();
    /**
     * Starts as an empty array and is replaced as a whole by the element section, so a module
     * without that section has zero segments.
     */
    public ElementSegment[] elements = new ElementSegment[0];
    public List<Global> globals = new LinkedList<>();
    public List<Limits> memories = new LinkedList<>();
    /**
     * Null until a function-names subsection is read; slots for functions without a name stay
     * null.
     */
    public String[] functionNames;

    /**
     * The input array. Reader indices stored in FunctionBody and DataSegment are positions in it,
     * because the buffer wraps it from index 0.
     */
    public byte[] bytes;

    public byte[][] buffers;

    /**
     * Builds the host implementations that main passes to WasmModule.create, keyed by strings of
     * the form $module.name. Each one pops its arguments off the ValueStack, so the last argument
     * comes off first, and pushes any result back.
     */
    private static Map<String, WasmFunction.HostFunction> createHostFunctions() {
        Map<String, WasmFunction.HostFunction> hostFunctions = new HashMap<>();

        hostFunctions.put("$env.assert_i32_eq", new WasmFunction.HostFunction() {
            @Override
            public void invoke(WasmInterpreter interpreter, ValueStack stack) {
                // The right operand is on top of the stack, so it is popped before the left one.
                int right = (int)stack.popObject();
                // pull one entry off the stack, int
                int left = (int)stack.popObject();
                // A mismatch aborts execution with an unchecked exception; a match only prints a
                // confirmation line.
                if (left != right) {
                    throw new RuntimeException("a != b: " + right + " != " + left);
                }
                System.out.printf("Test assertion passed: %d == %d\n", right, left);
            }
        });

        hostFunctions.put("$ffi.ui_resolve", new WasmFunction.HostFunction() {
            @Override
            public void invoke(WasmInterpreter interpreter, ValueStack stack) {
                int right = (int)stack.popObject();
                int left = (int)stack.popObject();
                // Packs two ints into one, with left in the high 16 bits and right in the low
                // bits. E.g. left 2 and right 3 give 131072 | 3 = 131075.
                stack.push((left << 16) | right);
            }
        });

        hostFunctions.put("$ffi.var_get_int", new WasmFunction.HostFunction() {
            @Override
            public void invoke(WasmInterpreter interpreter, ValueStack stack) {
                int input = (int)stack.popObject();
                stack.push(input * 5); // todo: bound function to variable type from compiler variable class
            }
        });

        hostFunctions.put("$ffi.ui_set_item", new WasmFunction.HostFunction() {
            @Override
            public void invoke(WasmInterpreter interpreter, ValueStack stack) {
                long value_ajust = (long)stack.popObject();
                int vf43 = (int)stack.popObject();
                int len = (int)stack.popObject();
            }
        });

            hostFunctions.put("$ffi.inv_count", new WasmFunction.HostFunction() {
                @Override
                public void invoke(WasmInterpreter interpreter, ValueStack stack) {
                    int value = (int)stack.popObject();
                    stack.push(1L);
                }
            });

            hostFunctions.put("$ffi.ui_set_req_color", new WasmFunction.HostFunction() {
                @Override
                public void invoke(WasmInterpreter interpreter, ValueStack stack) {
                    int number_of_items = (int)stack.popObject();
                    int something_unknown = (int)stack.popObject();
                }
            });

            hostFunctions.put("$ffi.ui_set_visible", new WasmFunction.HostFunction() {
                @Override
                public void invoke(WasmInterpreter interpreter, ValueStack stack) {
                    int number_of_items = (int)stack.popObject();
                    int something_unknown = (int)stack.popObject();
                }
            });

        return hostFunctions;
    }

    /**
     * The first eight bytes are the magic and version words, read little-endian. After that, each
     * section is an id byte plus a varint size, and the id chooses a branch below. Most branches
     * read exactly their entries instead of skipping by size, so the reader lands on the next
     * section id only when the entries fill the declared size.
     */
    public static WasmModuleParser parse(byte[] bytes) throws IOException {
        // wrappedBuffer shares the array, so reader indices equal offsets in bytes.
        ByteBuf buf = Unpooled.wrappedBuffer(bytes);
        WasmModuleParser parser = new WasmModuleParser();
        parser.bytes = bytes;
        int magic = buf.readIntLE();
        int version = buf.readIntLE();
        // "\0asm" read as a little-endian int
        if (magic != 0x6d736100) {
            throw new IOException("invalid magic: 0x" + Integer.toHexString(magic));
        }
        // Counts the function imports seen so far. The name subsection uses it to size
        // functionNames, so the count is complete only if imports come before the name section.
        int importedFuncs = 0;
        while (buf.isReadable()) {
            short code = buf.readUnsignedByte();
            int size = VarIntCodec.readVarIntFast(buf);
            if (code == 0) {
                // custom section
                ByteBuf cloned = buf.duplicate();
                buf.skipBytes(size);
                // Only the custom section named "name" is inspected; any other custom section is
                // passed over by the jump above.
                if (readString(cloned).equals("name")) {
                    while (cloned.isReadable()) {
                        code = cloned.readUnsignedByte();
                        size = VarIntCodec.readVarIntFast(cloned);
                        // Subsection id 1 is the function name map, a vector of (function index,
                        // name) pairs.
                        if (code == 0x01) {
                            // function names
                            int funcLen = VarIntCodec.readVarIntFast(cloned);
                            // A second function-name subsection is rejected instead of replacing
                            // the first one.
                            if (parser.functionNames != null) {
                                throw new IOException("double function name subsection");
                            }
                            // Each pair takes at least two bytes, so a count above the remaining
                            // bytes is rejected before the array is allocated.
                            checkLength(funcLen, cloned);
                            // The array length is the larger of the name count and the known
                            // function total. E.g. 3 imported and 10 defined functions with 5
                            // names give 13 slots, so any valid function index fits.
                            // functionIndices holds only entries parsed so far, so the total is
                            // complete only when the name section follows the function section.
                            int funcCount = Math.max(funcLen, importedFuncs + parser.functionIndices.size());
                            parser.functionNames = new String[funcCount];
                            for (int i = 0; i < funcLen; ++i) {
                                int funcOffset = VarIntCodec.readVarIntFast(cloned);
                                // Indices are bounded by the number of functions, or by the name
                                // count if that is larger. Names that are absent stay null.
                                if (funcOffset < 0 || funcOffset >= funcCount) {
                                    throw new IOException("function name index out of range: " + funcOffset);
                                }
                                String fname = readString(cloned);
                                parser.functionNames[funcOffset] = fname;
                            }
                        } else {
                            // other name subsections are skipped
                            cloned.skipBytes(size);
                        }
                    }
                }
                continue;
            } else if (code == 1) {
                // type section
                int typesLen = VarIntCodec.readVarIntFast(buf);
                for (int i = 0; i < typesLen; ++i) {
                    // Every type entry must start with 0x60, the function type form, followed by a
                    // parameter vector and a result vector.
                    short typeCode = buf.readUnsignedByte();
                    if (typeCode != 0x60) {
                        throw new IllegalArgumentException("invalid type opcode: " + typeCode);
                    }
                    ValueTypes params = readValueTypes(buf);
                    ValueTypes results = readValueTypes(buf);
                    // Entries are appended in order, so a list position equals the type index.
                    parser.types.add(new BlockType(params, results));
                }

                continue;
            } else if (code == 2) {
                // import section
                int importsLen = VarIntCodec.readVarIntFast(buf);
                for (int i = 0; i < importsLen; ++i) {
                    String moduleName = readString(buf);
                    String exportName = readString(buf);

                    // Import kind: 0 function, 1 table, 2 memory, 3 global.
                    int importType = VarIntCodec.readVarIntFast(buf);
                    // The first varint of each import descriptor is kept as the index. Table,
                    // memory and global imports carry further fields, which are read past.
                    int importIndex = VarIntCodec.readVarIntFast(buf);
                    Index importDesc;
                    if (importType == 0) {
                        importDesc = new ImportedFunctionIndex(importIndex);
                        // Function imports take the first function indices, before defined
                        // functions; this count feeds the size of the name array.
                        importedFuncs++;
                    } else if (importType == 1) {
                        importDesc = new TableIndex(importIndex);
                        // For a table, the first varint was the reference type; the next byte is
                        // the limits flag that readLimits uses to decide whether a maximum
                        // follows.
                        readLimits(buf, buf.readUnsignedByte());
                    } else if (importType == 2) {
                        importDesc = new MemoryIndex(importIndex);
                        // For a memory, the first varint already was the limits flag, so it is
                        // passed straight in.
                        readLimits(buf, importIndex);
                    } else if (importType == 3) {
                        importDesc = new GlobalIndex(importIndex);
                        // For a global, the first varint was the value type; this byte is the
                        // mutability flag and is discarded.
                        buf.readUnsignedByte();
                    } else {
                        throw new IOException("unknown import type opcode: " + importType);
                    }
                    parser.imports.add(new ImportEntry(moduleName, exportName, importDesc));
                }
            } else if (code == 3) {
                // function section
                int functLen = VarIntCodec.readVarIntFast(buf);
                for (int i = 0; i < functLen; ++i) {
                    int typeIndex = VarIntCodec.readVarIntFast(buf);
                    // Each entry only names a signature in the type section; the bodies arrive
                    // later in the code section and are matched by position.
                    parser.functionIndices.add(new TypeIndex(typeIndex));
                }
            } else if (code == 4) {
                // table section
                int tablesLen = VarIntCodec.readVarIntFast(buf);
                for (int i = 0; i < tablesLen; ++i) {
                    // The reference type byte comes first, then a limits flag byte and the limits
                    // themselves.
                    short refType = buf.readUnsignedByte();
                    parser.tables.add(new TableEntry(refType, readLimits(buf, buf.readUnsignedByte())));
                }
                continue;
            } else if (code == 5) {
                // memory section
                int memsLen = VarIntCodec.readVarIntFast(buf);
                for (int i = 0; i < memsLen; ++i) {
                    // Each memory entry is only a limits flag plus limits, kept as read.
                    parser.memories.add(readLimits(buf, buf.readUnsignedByte()));
                }
                continue;
            } else if (code == 6) {
                // global section
                int globalsLen = VarIntCodec.readVarIntFast(buf);
                for (int i = 0; i < globalsLen; ++i) {
                    // A global entry is its type (value type and mutability) followed by a
                    // constant init expression.
                    GlobalType type = readGlobalType(buf);
                    short initCode = buf.readUnsignedByte();
                    // Boxed so that one field can hold an i32, i64, f32 or f64 constant; for
                    // global.get it holds the index of the referenced global.
                    Number value;
                    if (initCode == 0x41) {
                        // i32.const
                        value = VarIntCodec.readVarInt(buf);
                    } else if (initCode == 0x42) {
                        // i64.const
                        value = VarIntCodec.readVarLong(buf);
                    } else if (initCode == 0x43) {
                        // f32.const
                        value = buf.readFloatLE();
                    } else if (initCode == 0x44) {
                        // f64.const
                        value = buf.readDoubleLE();
                    } else if (initCode == 0x23) {
                        // global.get
                        value = VarIntCodec.readVarIntFast(buf);
                    } else {
                        throw new IOException("invalid global init instruction: 0x" + Integer.toHexString(initCode));
                    }
                    // 0x0b is the end opcode, so an init expression longer than one instruction is
                    // rejected here.
                    short nextCode = buf.readUnsignedByte();
                    if (nextCode != 0x0b) {
                        throw new IOException("global init expr must end with EXPR_END, but was " + nextCode);
                    }
                    // The opcode is kept with the value, so later code can tell a constant from a
                    // global.get index.
                    InitExpr init = new InitExpr(initCode, value);
                    parser.globals.add(new Global(type, init));
                }
            } else if (code == 7) {
                // export section
                int exportsLen = VarIntCodec.readVarIntFast(buf);
                for (int i = 0; i < exportsLen; ++i) {
                    // The export name is followed by a kind byte (0 function, 1 table, 2 memory, 3
                    // global) and a varint index into that kind's index space.
                    String essence = readString(buf);
                    short type = buf.readUnsignedByte();
                    Index index;
                    if (type == 0) {
                        index = new FunctionIndex(VarIntCodec.readVarIntFast(buf));
                    } else if (type == 1) {
                        index = new TableIndex(VarIntCodec.readVarIntFast(buf));
                    } else if (type == 2) {
                        index = new MemoryIndex(VarIntCodec.readVarIntFast(buf));
                    } else if (type == 3) {
                        index = new GlobalIndex(VarIntCodec.readVarIntFast(buf));
                    } else {
                        throw new IOException("invalid export index opcode: " + type);
                    }
                    parser.exports.add(new Export(essence, index));
                }
                continue;
            } else if (code == 10) {
                // body section
                int bodiesLen = VarIntCodec.readVarIntFast(buf);
                for (int i = 0; i < bodiesLen; ++i) {
                    // Each body is prefixed by its own byte size; FunctionBody.read checks it
                    // against the buffer and leaves the reader at the next body.
                    int bodySize = VarIntCodec.readVarIntFast(buf);
                    FunctionBody body = FunctionBody.read(bodySize, buf);
                    parser.codes.add(new CodeEntry(bodySize, body));
                }
                continue;
            } else if (code == 11) {
                // data section
                int dataLen = VarIntCodec.readVarIntFast(buf);
                for (int i = 0; i < dataLen; ++i) {
                    // Only segment form 0 is accepted: an active segment for memory 0 with an
                    // offset expression.
                    short init = buf.readUnsignedByte();
                    if (init != 0x00) {
                        throw new IOException("invalid data code: 0x" + Integer.toHexString(init));
                    }

                    // The reader has to end after the offset expression, because the byte-vector
                    // length is read next.
                    ConstExpr mem = ConstExpr.skipExpr(buf);

                    int segLen = VarIntCodec.readVarIntFast(buf);

                    // The data bytes are recorded by position and length, not copied; the position
                    // is an offset in bytes.
                    int readIndex = buf.readerIndex();

                    buf.skipBytes(segLen);

                    parser.dataSegments.add(new DataSegment(mem, readIndex, segLen));
                }
                continue;
            } else if (code == 9) {
                // element section
                // currently only supports MVP table index 0:i32, todo: allow passive
                int elementsLen = VarIntCodec.readVarIntFast(buf);
                // Bounding the count by the remaining bytes stops a corrupt count from allocating
                // a huge array.
                checkLength(elementsLen, buf);
                parser.elements = new ElementSegment[elementsLen];
                for (int i = 0; i < elementsLen; ++i) {
                    int flags = VarIntCodec.readVarIntFast(buf);
                    // Only flags value 0 is accepted: an active segment with an offset expression
                    // and a vector of function indices.
                    if (flags != 0x00) {
                        throw new IOException("untested opcode for elem");
                    }
                    boolean isActive = (flags & 1) == 0;
                    boolean isExpr = (flags & 4) != 0;

                    ElementSegment elementSegment = new ElementSegment();
                    if (!isActive) {
                        elementSegment.mode = ElementSegment.SegmentMode.PASSIVE;
                        throw new IOException("!isActive");
                    } else {
                        elementSegment.mode = ElementSegment.SegmentMode.ACTIVE;
                    }
                    // With no explicit table in the flags, the segment targets table 0.
                    elementSegment.table = new TableIndex(0);
                    boolean isExplicit = (flags & 2) != 0;
                    if (isExplicit) {
                        elementSegment.table = new TableIndex(VarIntCodec.readVarIntFast(buf));
                    }

                    // The offset expression gives where in the table the entries are placed; it is
                    // stored as a ConstExpr and not evaluated here.
                    elementSegment.offsetExpr = ConstExpr.skipExpr(buf);
                    if (isExplicit && !isExpr) {
                        short eleKind = buf.readUnsignedByte();
                        if (eleKind != 0x00) {
                            throw new IOException("invalid elemKind op: 0x" + Integer.toHexString(eleKind));
                        }
                        throw new IOException("todo: elemKind");
                    }

                    if (isExplicit) {
                        short refType = buf.readUnsignedByte();
                        // todo: store this
                        throw new IOException("todo: reftype");
                    }
                    // Entry count, bounded by the remaining bytes before allocation.
                    int vecLen = VarIntCodec.readVarIntFast(buf);
                    checkLength(vecLen, buf);

                    if (isExpr) {
                        ConstExpr[] expressions = new ConstExpr[vecLen];
                        for (int j = 0; j < vecLen; ++j) {
                            expressions[j] = ConstExpr.skipExpr(buf);
                        }
                        elementSegment.exprs = expressions;
                    } else {
                        // Form 0 stores plain function indices, one varint each.
                        int[] fixedValues = new int[vecLen];
                        for (int j = 0; j < vecLen; ++j) {
                            fixedValues[j] = VarIntCodec.readVarIntFast(buf);
                        }
                        elementSegment.funcIndices = fixedValues;
                    }

                    parser.elements[i] = elementSegment;
                }
            } else {
                // Any section id not handled above, such as the start section (8) or the data
                // count section (12), aborts parsing.
                throw new IOException("unknown section: " + code + " (" + size + " bytes)");
            }
        }

        // The parser itself is the result; its lists are filled in the order the sections
        // appeared.
        return parser;
    }

    /**
     * Reads a limits body after the caller has read its flag byte. Flag 1 means a maximum follows
     * the minimum; any other flag reads only the minimum and leaves max unassigned.
     */
    private static Limits readLimits(ByteBuf buf, int limitCode) {
        Limits limits = new Limits();
        limits.min = VarIntCodec.readVarIntFast(buf);
        if (limitCode == 1) {
            limits.max = VarIntCodec.readVarIntFast(buf);
        }
        return limits;
    }

    /**
     * Reads a value type and then a mutability byte. The byte must equal the opcode of CONST or
     * VAR, otherwise an IOException is thrown.
     */
    private static GlobalType readGlobalType(ByteBuf buf) throws IOException {
        ValueType valueType = ValueType.read(buf);
        short mutabilityCode = buf.readUnsignedByte();
        Mutability mutability ;
        if (mutabilityCode == Mutability.CONST.opcode) {
            mutability = Mutability.CONST;
        } else if (mutabilityCode == Mutability.VAR.opcode) {
            mutability = Mutability.VAR;
        } else {
            throw new IOException("invalid mutability opcode: " + mutabilityCode);
        }
        return new GlobalType(valueType, mutability);
    }

    /**
     * Rejects negative counts and counts larger than the remaining bytes. Every vector element
     * takes at least one byte, so such a count cannot fit.
     */
    private static void checkLength(int len, ByteBuf buf) throws IOException {
        if (len < 0 || len > buf.readableBytes()) {
            throw new IOException("invalid vector length: " + len);
        }
    }

    /**
     * Reads a varint byte length, then that many bytes as UTF-8. The length is checked first, so a
     * bad prefix throws IndexOutOfBoundsException, an unchecked exception, before any allocation.
     */
    private static String readString(ByteBuf buf) {
        int nameLen = VarIntCodec.readVarIntFast(buf);
        if (nameLen < 0 || nameLen > buf.readableBytes()) {
            throw new IndexOutOfBoundsException("invalid string length: " + nameLen);
        }
        byte[] strBytes = new byte[nameLen];
        buf.readBytes(strBytes);
        return new String(strBytes, StandardCharsets.UTF_8);
    }

    /**
     * Vector of value types: a varint count, then one ValueType.read per entry.
     */
    private static ValueTypes readValueTypes(ByteBuf buf) throws IOException {
        int valsLen = VarIntCodec.readVarIntFast(buf);
        checkLength(valsLen, buf);
        ValueType[] tt = new ValueType[valsLen];
        for (int i = 0; i < valsLen; ++i) {
            tt[i] = ValueType.read(buf);
        }
        return new ValueTypes(tt);
    }

    /**
     * Converts bytes to mebibytes by dividing by 1024 twice and formats with two decimals, e.g.
     * 3145728 gives "3.00 MB".
     */
    private static String formatMegabytes(long bytes) {
        double mb = (bytes / 1024.0) / 1024.0;
        return String.format("%.02f MB", mb);
    }

    /**
     * Loads demo.wasm from the working directory and times three stages, printing milliseconds
     * after each one. The stages are parsing, module creation with the host functions, and
     * interpreter setup plus 1000 runs of the function found under update_req_1.
     */
    public static void main(String[] args) throws Throwable {
        long timer = System.nanoTime();
        byte[] bytes = Files.readAllBytes(Paths.get("demo.wasm"));
        WasmModuleParser parser = WasmModuleParser.parse(bytes);

        Runtime runtime = Runtime.getRuntime();
        // The heap figures are taken right after parsing, before the module is built.
        System.out.println("max=" + formatMegabytes(runtime.maxMemory()) + ", total=" + formatMegabytes(runtime.totalMemory()) + ", free=" + formatMegabytes(runtime.freeMemory()));
        // Nanoseconds divided by one million give milliseconds as a double.
        System.out.println((System.nanoTime() - timer) / 1000000.0D);

        timer = System.nanoTime();

        WasmModule module = WasmModule.create(parser, createHostFunctions());

        System.out.println((System.nanoTime() - timer) / 1000000.0D);
        timer = System.nanoTime();
        WasmInterpreter interpreter = new WasmInterpreter(module, 64);
        WasmFunction function = interpreter.findFunction("update_req_1");

        // All runs reuse the same interpreter and function object, so this timing covers repeated
        // execution rather than setup alone.
        for (int i = 0; i < 1000; ++i) {
            interpreter.execute(function);
        }

        System.out.println((System.nanoTime() - timer) / 1000000.0D);

    }

}
