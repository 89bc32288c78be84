;; The UI code module (assets/uicode.bitvm, assembled from this file by wat2wasm at build time).
;; GameHud's UiWasmRunner links the imports to the host bindings by "$<module>.<name>" and runs
;; __vm_init; interface 191 ("vm": true) calls demo_open when it opens and demo_click(handle) on its
;; Run button (it returns the number of runs); the server's script call (ScriptCallWithArgs) reaches demo_server(value).
;; Strings go to the host as (offset, length) in this memory; a string the host returns arrives as
;; an i64 (length << 32 | id of the bytes the runner keeps in pendingBytes).
(module
  (import "ffi.ui" "set_text" (func $set_text (param i32 i32 i32)))
  (import "ffi.ui" "set_color" (func $set_color (param i32 i32)))
  (import "ffi.ui" "add_toast" (func $add_toast (param i32 i32 i32 i32 i32)))
  (import "ffi" "ui_set_sprite" (func $set_sprite (param i32 i32 i32)))
  (import "ffi.vars" "set_int" (func $vars_set_int (param i32 i32)))
  (import "ffi.vars" "set_string" (func $vars_set_string (param i32 i32 i32)))
  (import "ffi.player" "current" (func $player_current (result i32)))
  (import "ffi.player" "get_level" (func $player_level (param i32) (result i32)))
  (import "ffi.player" "animate" (func $player_animate (param i32)))
  (import "ffi.settings" "get_int" (func $settings_get_int (param i32 i32 i32) (result i32)))
  (import "ffi.settings" "set_int" (func $settings_set_int (param i32 i32 i32)))
  (import "ffi.chat" "add_message" (func $chat_add (param i32 i32 i32)))
  (import "ffi.combat" "get_style" (func $combat_style (result i32)))
  (import "ffi.inventory" "count" (func $inventory_count (param i32) (result i32)))
  (import "ffi.map" "region_count" (func $map_regions (result i32)))
  (import "ffi.npc" "get_name" (func $npc_name (param i32) (result i64)))

  (memory (export "memory") 1)

  ;; Component handles of interface 191: (191 << 16) | component id.
  (global $STATUS i32 (i32.const 12517379))
  (global $ICON i32 (i32.const 12517380))
  ;; Script vars: 191 the Run count, 192 the ready text, 193 the server's value.
  (global $len (mut i32) (i32.const 0))

  (data (i32.const 1024) "uicode ready")          ;; 12
  (data (i32.const 1040) "uicode.runs")           ;; 11
  (data (i32.const 1056) "Level ")                ;; 6
  (data (i32.const 1064) ", coins ")              ;; 8
  (data (i32.const 1080) "\0aregions ")           ;; 9
  (data (i32.const 1096) ", style ")              ;; 8
  (data (i32.const 1112) "\0aNPC 1 name: ")       ;; 13
  (data (i32.const 1128) " letters, runs ")       ;; 15
  (data (i32.const 1152) "poi/town")              ;; 8
  (data (i32.const 1168) "emojis/smile")          ;; 12
  (data (i32.const 1184) "UI code: Run pressed")  ;; 20
  (data (i32.const 1216) "Press Run. Runs so far: ") ;; 24
  (data (i32.const 1248) "Server sent ")          ;; 12

  ;; Appends len bytes at p to the text buffer at 2048.
  (func $put (param $p i32) (param $n i32)
    (local $i i32)
    (block $done
      (loop $next
        (br_if $done (i32.ge_u (local.get $i) (local.get $n)))
        (i32.store8 (i32.add (i32.const 2048) (i32.add (global.get $len) (local.get $i)))
                    (i32.load8_u (i32.add (local.get $p) (local.get $i))))
        (local.set $i (i32.add (local.get $i) (i32.const 1)))
        (br $next)))
    (global.set $len (i32.add (global.get $len) (local.get $n))))

  ;; Appends v in decimal (digits built backwards below 1012).
  (func $put_int (param $v i32)
    (local $p i32) (local $neg i32)
    (local.set $p (i32.const 1012))
    (if (i32.lt_s (local.get $v) (i32.const 0))
      (then
        (local.set $neg (i32.const 1))
        (local.set $v (i32.sub (i32.const 0) (local.get $v)))))
    (loop $digit
      (local.set $p (i32.sub (local.get $p) (i32.const 1)))
      (i32.store8 (local.get $p) (i32.add (i32.const 48) (i32.rem_u (local.get $v) (i32.const 10))))
      (local.set $v (i32.div_u (local.get $v) (i32.const 10)))
      (br_if $digit (local.get $v)))
    (if (local.get $neg)
      (then
        (local.set $p (i32.sub (local.get $p) (i32.const 1)))
        (i32.store8 (local.get $p) (i32.const 45))))
    (call $put (local.get $p) (i32.sub (i32.const 1012) (local.get $p))))

  (func (export "__vm_init")
    (call $vars_set_string (i32.const 192) (i32.const 1024) (i32.const 12)))

  (func (export "demo_open")
    (global.set $len (i32.const 0))
    (call $put (i32.const 1216) (i32.const 24))
    (call $put_int (call $settings_get_int (i32.const 1040) (i32.const 11) (i32.const 0)))
    (call $set_text (global.get $STATUS) (i32.const 2048) (global.get $len)))

  (func (export "demo_click") (param $handle i32) (result i32)
    (local $runs i32) (local $me i32) (local $level i32) (local $name i64)
    (local.set $runs (i32.add (call $settings_get_int (i32.const 1040) (i32.const 11) (i32.const 0)) (i32.const 1)))
    (call $settings_set_int (i32.const 1040) (i32.const 11) (local.get $runs))
    (call $vars_set_int (i32.const 191) (local.get $runs))
    (local.set $me (call $player_current))
    (if (i32.ge_s (local.get $me) (i32.const 0))
      (then
        (local.set $level (call $player_level (local.get $me)))
        (call $player_animate (local.get $me))))
    (local.set $name (call $npc_name (i32.const 1)))
    (global.set $len (i32.const 0))
    (call $put (i32.const 1056) (i32.const 6))
    (call $put_int (local.get $level))
    (call $put (i32.const 1064) (i32.const 8))
    (call $put_int (call $inventory_count (i32.const 1)))
    (call $put (i32.const 1080) (i32.const 9))
    (call $put_int (call $map_regions))
    (call $put (i32.const 1096) (i32.const 8))
    (call $put_int (call $combat_style))
    (call $put (i32.const 1112) (i32.const 13))
    (call $put_int (i32.wrap_i64 (i64.shr_u (local.get $name) (i64.const 32))))
    (call $put (i32.const 1128) (i32.const 15))
    (call $put_int (local.get $runs))
    (call $set_text (global.get $STATUS) (i32.const 2048) (global.get $len))
    (if (i32.and (local.get $runs) (i32.const 1))
      (then
        (call $set_color (local.get $handle) (i32.const 0xffd070ff))
        (call $set_sprite (global.get $ICON) (i32.const 1152) (i32.const 8)))
      (else
        (call $set_color (local.get $handle) (i32.const -1))
        (call $set_sprite (global.get $ICON) (i32.const 1168) (i32.const 12))))
    (call $add_toast (i32.const 1184) (i32.const 20) (i32.const -1) (i32.const 0x80000000) (i32.const 2000))
    (call $chat_add (i32.const 4) (i32.const 1184) (i32.const 20))
    (local.get $runs))

  (func (export "demo_server") (param $value i32)
    (call $vars_set_int (i32.const 193) (local.get $value))
    (global.set $len (i32.const 0))
    (call $put (i32.const 1248) (i32.const 12))
    (call $put_int (local.get $value))
    (call $set_text (global.get $STATUS) (i32.const 2048) (global.get $len))))
