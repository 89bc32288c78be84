/*
 * Loads the UI WebAssembly module, connects it to the host functions, and runs its exports.
 * Construction calls load, which clears the byte-transfer state, builds the registry, parses the
 * module and creates the interpreter, then calls __vm_init. After that, call and callForResults
 * run named exports; on any failure they report the error and return null.
 */
package com.lanvetix.curseofaros.ui.wasm

import com.lanvetix.curseofaros.GameApp
import com.lanvetix.curseofaros.data.GameUpdater
import com.lanvetix.wasmicro.ValueStack
import com.lanvetix.wasmicro.WasmInterpreter
import com.lanvetix.wasmicro.binary.WasmModuleParser
import module.WasmModule
import java.io.File

class UiWasmRunner {
    companion object RuntimeState {
        const val TYPE_INT = 1
        const val TYPE_LONG = 2
        const val TYPE_FLOAT = 3
        const val TYPE_DOUBLE = 4
        const val TYPE_STRING = 5
        const val TYPE_BOOLEAN = 6
        const val TYPE_BYTE_ARRAY = 7
        const val TYPE_COMPONENT = 8
        /**
         * Has the same value as TYPE_LONG, so both names select the long branch.
         */
        const val TYPE_LONG_ALIAS = TYPE_LONG

        lateinit var vm: WasmInterpreter
        lateinit var mod: WasmModule
        /**
         * Holds byte results handed to the guest, keyed by the id packed into the returned long.
         */
        var pendingBytes = mutableMapOf<Int, ByteArray>()
        var nextId = 1
    }

    init {
        load()
    }

    fun call(name: String, vararg args: Any) : ValueStack? {
        return try {
            val fn = vm.findFunction(name) ?: throw Exception("missing function: $name")
            vm.execute(fn, *args)
        } catch (e: Throwable) {
            GameApp.reportError(e)
            null
        }
    }

    fun callForResults(name: String, vararg args: Any) : Array<Any>? {
        val res = call(name, *args)
        if (res != null) {
            // Popping returns the last pushed value first, so reversing restores push order:
            // results a, b pop as [b, a] and come back as [a, b].
            val out = Array(res.size()) { res.popObject() }
            out.reverse()
            return out
        }
        return null
    }

    fun load() {
        println("Loading UI code...")
        val uicode = if (GameApp.isDebug) {
            File("../../../assets/uicode/target/wasm32-unknown-unknown/release/uicode.wasm").readBytes()
        } else {
            GameUpdater.openZipAsset("uicode.bitvm").readBytes()
        }
        // Drops ids left over from a previous module before the new one loads.
        pendingBytes.clear()
        nextId = 0
        val registry = HostFunctionRegistry()

        mod = WasmModule.fromBinary(WasmModuleParser.parse(uicode), registry)
        vm = WasmInterpreter(mod, 512)
        // Runs only after vm is assigned, because call reads it.
        call("__vm_init")
    }

}
