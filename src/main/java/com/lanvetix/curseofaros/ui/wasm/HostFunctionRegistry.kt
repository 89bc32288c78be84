/*
 * Builds the name-to-wrapper table that the module uses to resolve host imports. The constructor
 * registers each bindings class in turn. register reads the class's JsExport annotation and its
 * static self-typed instance field. It then wraps every public method carrying JsExport, mapping
 * parameter and return types to UiWasmRunner's type codes. Classes lacking either the annotation
 * or the field are skipped without error.
 */
package com.lanvetix.curseofaros.ui.wasm

import app.ffi.CombatBindings
import app.ffi.ChatBindings
import app.ffi.InventoryBindings
import app.ffi.MapBindings
import app.ffi.NpcBindings
import app.ffi.PlayerBindings
import app.ffi.SettingsBindings
import app.ffi.UiBindings
import app.ffi.UiBridge
import app.ffi.VarsBridge
import java.lang.reflect.Modifier

class HostFunctionRegistry : HashMap<String, FuncWrapper>() {
    init {
        register(CombatBindings::class.java)
        register(PlayerBindings::class.java)
        register(UiBindings::class.java)
        register(SettingsBindings::class.java)
        register(VarsBridge::class.java)
        register(MapBindings::class.java)
        register(ChatBindings::class.java)
        register(NpcBindings::class.java)
        register(InventoryBindings::class.java)
        register(UiBridge::class.java)
    }

    private fun register(clazz: Class<*>) {
        val owner = clazz.getAnnotation(JsExport::class.java) ?: return
        // The receiver for every wrapped method is the first public static field whose type is the
        // class itself, such as a Kotlin object's INSTANCE field.
        val field = clazz.fields.firstOrNull { it.type == clazz && Modifier.isStatic(it.modifiers) } ?: return
        val ref = field.get(null)

        for (method in clazz.methods) {
            val exported = method.getAnnotation(JsExport::class.java) ?: continue
            // Accepts only primitive int, long, float, double and boolean, plus String and byte[];
            // any other parameter type throws and aborts construction of the whole registry.
            val args = method.parameterTypes.map { type ->
                when (type) {
                    Int::class.java -> UiWasmRunner.TYPE_INT
                    Long::class.java -> UiWasmRunner.TYPE_LONG
                    Float::class.java -> UiWasmRunner.TYPE_FLOAT
                    Double::class.java -> UiWasmRunner.TYPE_DOUBLE
                    Boolean::class.java -> UiWasmRunner.TYPE_BOOLEAN
                    String::class.java -> UiWasmRunner.TYPE_STRING
                    ByteArray::class.java -> UiWasmRunner.TYPE_BYTE_ARRAY
                    else -> throw Exception("invalid arg type: $type")
                }
            }.toIntArray()
            val returnKind = when (method.returnType) {
                Int::class.java -> UiWasmRunner.TYPE_INT
                Long::class.java -> UiWasmRunner.TYPE_LONG
                Float::class.java -> UiWasmRunner.TYPE_FLOAT
                Double::class.java -> UiWasmRunner.TYPE_DOUBLE
                Boolean::class.java -> UiWasmRunner.TYPE_BOOLEAN
                String::class.java -> UiWasmRunner.TYPE_STRING
                ByteArray::class.java -> UiWasmRunner.TYPE_BYTE_ARRAY
                // Code 0 marks a method that returns nothing.
                Void.TYPE, Unit::class.java -> 0 // void return type
                else -> throw Exception("invalid return type: ${method.returnType}")
            }
            // Keys take the form $owner.method, for example "$ui.open" for owner name "ui" and
            // method name "open"; a later class exporting the same key replaces the earlier entry.
            put("\$${owner.name}.${exported.name}", FuncWrapper(method, ref, args, returnKind))
        }
    }
}
