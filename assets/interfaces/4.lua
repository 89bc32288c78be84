-- Report dialog: SocialPanel hands it the target with set_context(name, id).
local target_id = 0

function set_context(name, id)
  target_id = id
  ui.set_text(ui.get_component(4, 3), name)
end

function on_report(c)
  if target_id > 0 then
    net.report_player(target_id, 1)
  end
  ui.close_main()
end

function on_close(c)
  ui.close_main()
end
