package com.lanvetix.curseofaros.dev;

import com.lanvetix.curseofaros.engine.ScreenManager;

public abstract class ConsoleCommand {
	
	/**
	 * Output goes to the game screen's menu root, so a command logging before that screen exists
	 * would fail.
	 */
	protected static void log(String format) {
		ScreenManager.gameScreen.getDevConsole().print(format);
	}
	
	protected static void logFormatted(String format, Object... formatters) {
		log(String.format(format, formatters));
	}
	
	/**
	 * Any parse failure, including a null argument, comes back as null so commands can report bad
	 * input without catching.
	 */
	protected static Float parseFloatOrNull(String string) {
		try {
			return Float.parseFloat(string);
		} catch (Exception e) {
			return null;
		}
	}
	
	protected static Integer parseIntOrNull(String string) {
		try {
			return Integer.parseInt(string);
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Accepts yes/true/on and no/false/off in any case; anything else gives null. A null argument
	 * throws rather than returning null.
	 */
	protected static Boolean parseBooleanOrNull(String string) {
		final String match = string.toLowerCase();
		if (match.equals("yes") || match.equals("true") || match.equals("on")) {
			return true;
		} else if(match.equals("no") || match.equals("false") || match.equals("off")) {
			return false;
		}
		return null;
	}
	
	private String name;
	
	public String getName() {
		return this.name;
	}
	
	/**
	 * Input: The partial line the user has typed, with the name of the command at index 0, separated by spaces.
	 * Output: the new line, or null to leave the input unchanged. 
	 */
	public String complete(String currentInput) {
		return null;
	}
	
	public ConsoleCommand(String name) {
		this.name = name;
	}
	
	/**
	 * Entry method.
	 * 
	 * @return True if the input line should be cleared from the prompt.
	 */
	abstract public boolean execute(String[] args);
	
}
