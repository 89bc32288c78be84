/*
 * Builds the ordered list of commands that the DevConsole constructor stores. runCommand scans it
 * front to back and runs the first entry whose name equals the first word of the line, so if two
 * commands share a name the earlier one wins. Words that match no entry fall through to the
 * console's built-in commands and then to the server.
 */
package com.lanvetix.curseofaros.dev;

import com.badlogic.gdx.utils.Array;
import com.lanvetix.curseofaros.dev.command.AmbianceCommand;
import com.lanvetix.curseofaros.dev.command.ClipDebugCommand;
import com.lanvetix.curseofaros.dev.command.DeviceCommand;
import com.lanvetix.curseofaros.dev.command.DeviceRatioCommand;
import com.lanvetix.curseofaros.dev.command.HideUiCommand;
import com.lanvetix.curseofaros.dev.command.MaxFpsCommand;
import com.lanvetix.curseofaros.dev.command.PurchaseCommand;
import com.lanvetix.curseofaros.dev.command.RegionPackingCommand;
import com.lanvetix.curseofaros.dev.command.ReloadConfigCommand;
import com.lanvetix.curseofaros.dev.command.ReloadTilesCommand;
import com.lanvetix.curseofaros.dev.command.RenderDeltasCommand;
import com.lanvetix.curseofaros.dev.command.RendererCommand;
import com.lanvetix.curseofaros.dev.command.TeleportModeCommand;
import com.lanvetix.curseofaros.dev.command.UiDebugCommand;
import com.lanvetix.curseofaros.dev.command.UiEditCommand;
import com.lanvetix.curseofaros.dev.command.VsyncCommand;
import com.lanvetix.curseofaros.dev.command.WorldDebugCommand;

public class DevCommands {
	
	/**
	 * Each call constructs new command instances, so every console holds its own list.
	 */
	public static Array<ConsoleCommand> createCommands() {
		Array<ConsoleCommand> commands = new Array<ConsoleCommand>();
		commands.add(new UiDebugCommand());
		commands.add(new UiEditCommand());
		commands.add(new WorldDebugCommand());
		commands.add(new ClipDebugCommand());
		commands.add(new RendererCommand());
		commands.add(new MaxFpsCommand());
		commands.add(new ReloadConfigCommand());
		commands.add(new RegionPackingCommand());
		commands.add(new PurchaseCommand());
		commands.add(new ReloadTilesCommand());
		commands.add(new VsyncCommand());
		commands.add(new DeviceCommand());
		commands.add(new TeleportModeCommand());
		commands.add(new AmbianceCommand());
		commands.add(new DeviceRatioCommand());
		commands.add(new HideUiCommand());
		commands.add(new RenderDeltasCommand());
		return commands;
	}
	
}
