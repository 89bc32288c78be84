/*
 * Bridges a reflected JVM method into a host function that the interpreter can call.
 * HostFunctionRegistry builds one wrapper per exported method and gives it the argument type
 * codes. On each call, invoke pops those arguments off the value stack, reading strings and byte
 * arrays out of guest memory by offset and length. It then calls the method on its owner and
 * pushes the result. String and byte array results are kept in UiWasmRunner.pendingBytes under an
 * id, and the guest receives a long that packs the length and that id.
 */
package com.lanvetix.curseofaros.ui.wasm

import com.badlogic.gdx.math.MathUtils
import com.lanvetix.wasmicro.WasmFunction
import com.lanvetix.wasmicro.WasmInterpreter
import com.lanvetix.wasmicro.ValueStack
import java.lang.reflect.Method

class FuncWrapper(
    val m: Method,
    val owner: Any,
    val args: IntArray,
    val returnKind: Int
) : WasmFunction.HostFunction {
    companion object {
        /**
         * Gives a readable name for a type code, used only by toString.
         */
        private fun argTypeToName(type: Int): String = when (type) {
            UiWasmRunner.TYPE_INT -> "int"
            UiWasmRunner.TYPE_LONG -> "long"
            UiWasmRunner.TYPE_FLOAT -> "float"
            UiWasmRunner.TYPE_DOUBLE -> "double"
            UiWasmRunner.TYPE_STRING -> "String"
            UiWasmRunner.TYPE_BOOLEAN -> "boolean"
            UiWasmRunner.TYPE_BYTE_ARRAY -> "byte[]"
            UiWasmRunner.TYPE_COMPONENT -> "component"
            else -> "unknown arg type: $type"
        }

        /**
         * Takes the first id from nextId upward that is not already in pendingBytes, searching at
         * most 1000 ids, and moves nextId past the id it takes.
         */
        fun storeBytes(bytes: ByteArray, stack: ValueStack) {
            var candidateId = UiWasmRunner.nextId
            val end = UiWasmRunner.nextId + 1000

            while (candidateId < end && candidateId in UiWasmRunner.pendingBytes) {
                candidateId++
            }
            if (candidateId < end) {
                UiWasmRunner.nextId = candidateId + 1
            }

            if (candidateId == UiWasmRunner.nextId) {
                candidateId = MathUtils.random.nextInt()
            }

            UiWasmRunner.pendingBytes[candidateId] = bytes
            // The high 32 bits hold the byte length and the low 32 bits hold the id: 5 bytes under
            // id 3 give (5 shl 32) or 3 = 21474836483.
            val packed = (bytes.size.toLong() shl 32) or candidateId.toLong()
            stack.pushLong(packed)
        }
    }

    /**
     * Every invoke call reuses this array and overwrites each slot before the method runs.
     */
    private val argValues = arrayOfNulls<Any>(args.size)

    override fun invoke(vm: WasmInterpreter, stack: ValueStack) {
        // arguments are popped in reverse order
        for (index in args.indices.reversed()) {
            // With args [STRING, INT], the guest pushes offset, length, then the int, so the int
            // fills slot 1 first, then length and offset fill slot 0.
            argValues[index] = when (args[index]) {
                // Component values travel as plain ints.
                UiWasmRunner.TYPE_INT, UiWasmRunner.TYPE_COMPONENT -> stack.popInt()
                UiWasmRunner.TYPE_LONG_ALIAS -> stack.popLong()
                UiWasmRunner.TYPE_FLOAT -> stack.popFloat()
                UiWasmRunner.TYPE_DOUBLE -> stack.popDouble()
                // Strings arrive as offset then length, so length is on top; the bytes are decoded
                // as UTF-8 directly from guest memory.
                UiWasmRunner.TYPE_STRING -> {
                    val length = stack.popInt()
                    val offset = stack.popInt()
                    String(vm.memory, offset, length, Charsets.UTF_8)
                }

                // Any non-zero int counts as true.
                UiWasmRunner.TYPE_BOOLEAN -> stack.popInt() != 0
                UiWasmRunner.TYPE_BYTE_ARRAY -> {
                    val length = stack.popInt()
                    val offset = stack.popInt()
                    // The bytes are copied out of guest memory, so the host method gets its own
                    // array.
                    vm.memory.copyInto(ByteArray(length), 0, offset, offset + length)
                }

                else -> throw Exception("unknown arg type: ${args[index]}")
            }
        }

        // A void method returns null and a Unit? one Unit; neither pushes anything.
        when (val result = m.invoke(owner, *argValues)) {
            is Int -> stack.pushInt(result)
            is Long -> stack.pushLong(result)
            is Float -> stack.pushFloat(result)
            is Double -> stack.pushDouble(result)
            is Boolean -> stack.pushInt(if (result) 1 else 0)
            is String -> storeBytes(result.toByteArray(Charsets.UTF_8), stack)
            is ByteArray -> storeBytes(result, stack)
            null, Unit -> Unit
            else -> throw Exception("unknown return type: ${result::class.java}")
        }
    }

    override fun toString(): String {
        return "FuncWrapper(${owner::class.java.simpleName}::${m.name}(${args.joinToString(", ") { FuncWrapper.argTypeToName(it) }})"
    }
}
