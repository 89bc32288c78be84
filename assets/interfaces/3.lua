-- Options screen: one button per option that GameSettings.CachedOptions reads, each read and set
-- through the settings table; a press steps the option to its next value and shows it.
local SHOWN, ON = {"shown", "hidden"}, {"off", "on"}

-- Indexed by the buttons' key: the label showing the option, its settings key, the default that
-- CachedOptions falls back to, and the words for its values (booleans: false, true).
local options = {
  {label = 4,  key = "game.hide_player_names",   default = false, word = "Player names", values = SHOWN},
  {label = 6,  key = "game.hide_item_names",     default = false, word = "Item names", values = SHOWN},
  {label = 8,  key = "game.hide_pet_names",      default = false, word = "Pet names", values = SHOWN},
  {label = 10, key = "game.hide_players",        default = false, word = "Players", values = SHOWN},
  {label = 12, key = "game.hide_npcs",           default = false, word = "NPCs", values = SHOWN},
  {label = 14, key = "game.fade_player_names",   default = true,  word = "Fade player names", values = ON},
  {label = 16, key = "game.fade_npc_names",      default = true,  word = "Fade NPC names", values = ON},
  {label = 18, key = "audio.music_vol",          default = 100,   word = "Music volume"},
  {label = 20, key = "audio.sound_vol",          default = 80,    word = "Sound volume"},
  {label = 22, key = "game.lock_joystick",       default = false, word = "Lock joystick", values = ON},
  {label = 24, key = "layout.split_action_bar",  default = false, word = "Split action bar", values = ON},
  {label = 26, key = "layout.show_timers",       default = true,  word = "Timers", values = {"hidden", "shown"}},
  {label = 28, key = "chat.size",                default = 2,     word = "Chat size", values = {[0] = "off", "large", "medium", "small"}},
  {label = 30, key = "layout.attack_button_pos", default = 0,     word = "Attack button", values = {[0] = "bottom", "top"}},
}

local function value(o)
  if type(o.default) == "boolean" then
    return settings.get_boolean(o.key, o.default)
  end
  return settings.get_int(o.key, o.default)
end

local function show(o)
  local v = value(o)
  local text = v
  if type(v) == "boolean" then
    text = o.values[v and 2 or 1]
  elseif o.values then
    text = o.values[v] or v
  end
  ui.set_text(ui.get_component(3, o.label), o.word .. ": " .. text)
end

function on_open()
  for _, o in ipairs(options) do
    show(o)
  end
end

-- Flags flip, lists go round, volumes step down by 20 and go from 0 back to 100.
function on_option(c)
  local o = options[ui.get_key(c)]
  local v = value(o)
  if type(v) == "boolean" then
    settings.set_boolean(o.key, not v)
  elseif o.values then
    settings.set_int(o.key, (v + 1) % (#o.values + 1))
  else
    settings.set_int(o.key, v >= 20 and v - 20 or 100)
  end
  show(o)
end

function on_close(c)
  ui.close_main()
end
