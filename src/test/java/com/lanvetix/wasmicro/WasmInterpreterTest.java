/*
 * Runs small wasm modules, built byte by byte, through the interpreter and checks the results. In
 * each test, load parses the sections, links the named host functions and wraps the module in an
 * interpreter. The test then finds an exported function by name and executes it with the given
 * arguments.
 */
package com.lanvetix.wasmicro;

import static com.lanvetix.wasmicro.WasmBytes.sec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.lanvetix.wasmicro.binary.WasmModuleParser;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import module.WasmModule;
import org.junit.Test;

public class WasmInterpreterTest {

    /**
     * The map's keys name each import by module and field, in the form "$env.log" that the first
     * test uses.
     */
    private static WasmInterpreter load(Map<String, WasmFunction.HostFunction> hosts, int[]... sections) throws Exception {
        return new WasmInterpreter(WasmModule.create(WasmModuleParser.parse(WasmBytes.module(sections)), hosts), 16);
    }

    @Test
    public void hostFunctionReadsStringFromMemory() throws Exception {
        String[] seen = new String[1];
        Map<String, WasmFunction.HostFunction> hosts = new HashMap<>();
        // The last argument is on top of the stack, so the length 5 pops first and then the
        // pointer 16.
        hosts.put("$env.log", (vm, stack) -> {
            int len = stack.popInt();
            int ptr = stack.popInt();
            // Bytes 16 to 20 of memory hold "hello", which the module's data section places at
            // offset 16.
            seen[0] = new String(vm.memory, ptr, len, StandardCharsets.UTF_8);
        });
        // (import "env" "log" (func (param i32 i32))) (memory 1) (data (i32.const 16) "hello")
        // (func (export "run") i32.const 16 i32.const 5 call 0)
        WasmInterpreter vm = load(hosts,
                sec(1, 2, 0x60, 2, 0x7f, 0x7f, 0, 0x60, 0, 0),
                sec(2, 1, 3, 'e', 'n', 'v', 3, 'l', 'o', 'g', 0, 0),
                sec(3, 1, 1),
                sec(5, 1, 0, 1),
                sec(7, 1, 3, 'r', 'u', 'n', 0, 1),
                sec(10, 1, 8, 0, 0x41, 16, 0x41, 5, 0x10, 0, 0x0b),
                sec(11, 1, 0, 0x41, 16, 0x0b, 5, 'h', 'e', 'l', 'l', 'o'));
        vm.execute(vm.findFunction("run"));
        assertEquals("hello", seen[0]);
    }

    @Test
    public void calleeResultSurvivesReturn() throws Exception {
        // (func (result i32) i32.const 7 i32.const 42 return) (func (export "main") (result i32) call 0)
        WasmInterpreter vm = load(new HashMap<>(),
                sec(1, 1, 0x60, 0, 1, 0x7f),
                sec(3, 2, 0, 0),
                sec(7, 1, 4, 'm', 'a', 'i', 'n', 0, 1),
                sec(10, 2, 7, 0, 0x41, 7, 0x41, 42, 0x0f, 0x0b, 4, 0, 0x10, 0, 0x0b));
        // The callee pushes 7 and then 42 before return; only its one declared result reaches the
        // caller, so the stack holds 42 alone.
        ValueStack result = vm.execute(vm.findFunction("main"));
        assertEquals(1, result.size());
        assertEquals(42, result.popInt());
    }

    @Test
    public void f64ConvertI64UnsignedTreatsTopBitAsValue() throws Exception {
        // (func (export "cvt") (param i64) (result f64) local.get 0 f64.convert_i64_u)
        WasmInterpreter vm = load(new HashMap<>(),
                sec(1, 1, 0x60, 1, 0x7e, 1, 0x7c),
                sec(3, 1, 0),
                sec(7, 1, 3, 'c', 'v', 't', 0, 0),
                sec(10, 1, 5, 0, 0x20, 0, 0xba, 0x0b));
        WasmFunction cvt = vm.findFunction("cvt");
        // Read as unsigned, -1 is 2^64 - 1, which rounds to the double 2^64, and Long.MIN_VALUE is
        // 2^63; a signed conversion would give -1.0 and -2^63 instead.
        assertEquals(0x1p64, vm.execute(cvt, -1L).popDouble(), 0);
        assertEquals(0x1p63, vm.execute(cvt, Long.MIN_VALUE).popDouble(), 0);
        assertEquals(5.0, vm.execute(cvt, 5L).popDouble(), 0);
    }

    @Test
    public void unreachableTraps() throws Exception {
        // (func (export "trap") unreachable)
        WasmInterpreter vm = load(new HashMap<>(),
                sec(1, 1, 0x60, 0, 0),
                sec(3, 1, 0),
                sec(7, 1, 4, 't', 'r', 'a', 'p', 0, 0),
                sec(10, 1, 3, 0, 0x00, 0x0b));
        WasmFunction trap = vm.findFunction("trap");
        RuntimeException e = assertThrows(RuntimeException.class, () -> vm.execute(trap));
        // Passing the message as the assertion text shows what was actually thrown if the prefix
        // does not match.
        assertTrue(e.getMessage(), e.getMessage().startsWith("unhandled opcode: 0x0/"));
    }
}
