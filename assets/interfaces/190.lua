-- Script demo: the server opens it (dev console `iface`) and names a target with set_target(name, id);
-- each press of Report reads one binding of every group, shows what came back and reports the target.
local target_name, target_id = "nobody", 0

function on_open()
  ui.set_text(ui.get_component(190, 2), "Hello, " .. game.get_name())
end

function set_target(name, id)
  target_name, target_id = name, id
  ui.set_text(ui.get_component(190, 3), "Target: " .. name .. " (" .. id .. ")")
end

function on_report(c)
  local clicks = settings.get_int("demo.clicks", 0) + 1
  settings.set_int("demo.clicks", clicks)
  local product = iap.get_product("shards_100")
  ui.set_text(ui.get_component(190, 3), string.format(
    "Target: %s (%d)\nLevel %d, %s: %s\nNPC 1: %s, var 190: %d\n%s, %s\nReports: %d",
    target_name, target_id, stats.level(), items.get_name(1), inventory.has_item(1, 1) and "some" or "none",
    npc.get_name(1), vars.get_int(190), vars.get_string(192), product and product.formatted_price or "no store", clicks))
  local icon = ui.get_component(190, 4)
  ui.set_sprite(icon, clicks % 2 == 1 and "town" or "smile")
  ui.set_color(icon, clicks % 2 == 1 and "ffd070ff" or "ffffffff")
  if target_id > 0 then
    net.report_player(target_id, 2)
  end
  game.add_toast("Reported " .. target_name, 3000)
end

function on_close(c)
  ui.close_interface("DIALOG")
end
