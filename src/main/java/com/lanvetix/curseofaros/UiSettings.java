/*
 * Keeps settings in memory as a two-level map from section id to key to value, and persists it to
 * the local file "ui.settings" in a compact binary form. load replaces memory with the file's
 * contents, save writes all of memory back, and every mutation sets a dirty flag so saveIfDirty
 * writes only after a change. Typed getters cast the stored object, so reading a key with a getter
 * of another type throws ClassCastException rather than converting.
 */
package com.lanvetix.curseofaros;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.Gdx;

import com.lanvetix.curseofaros.net.BufferUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;

/**
 * Class for storing some common ui settings.
 */
public class UiSettings {

	/**
	 * save writes section ids and keys as 16-bit shorts and load reads them unsigned, so ids and
	 * keys must lie in 0..65535 to survive a round trip.
	 */
	public static final int SECTION_1 = 1;
	public static final int SECTION_2 = 2;
	public static final int SECTION_4 = 4;
	public static final int SECTION_14 = 14;
	public static final int SECTION_15 = 15;
	public static final int SECTION_16 = 16;
	public static final int SECTION_17 = 17;
	public static final int SECTION_12 = 12;
	public static final int SECTION_18 = 18;
	public static final int SECTION_20 = 20;
	public static final int SECTION_25 = 25;
	public static final int SECTION_1000 = 1000;
	public static final int SECTION_1001 = 1001;
	public static final int SECTION_1002 = 1002;
	public static final int SECTION_1003 = 1003;
	public static final int SECTION_1004 = 1004;
	public static final int SECTION_1005 = 1005;
	public static final int SECTION_1006 = 1006;
	public static final int SECTION_1007 = 1007;
	public static final int SECTION_1010 = 1010;
	public static final int SECTION_1011 = 1011;
	public static final int SECTION_1012 = 1012;
	public static final int SECTION_1013 = 1013;
	public static final int SECTION_1014 = 1014;
	public static final int SECTION_1015 = 1015;
	public static final int SECTION_1016 = 1016;
	public static final int SECTION_1017 = 1017;

	public static final int SECTION_1018 = 1018;
	public static final int SECTION_1019 = 1019;
	public static final int SECTION_1020 = 1020;
	public static final int SECTION_1021 = 1021;
	public static final int SECTION_1022 = 1022;
	public static final int SECTION_1023 = 1023;

	/**
	 * load and save hold this map's lock; the getters, putValue, remove and clear use it without
	 * locking.
	 */
	private static final Map<Integer, Map<Integer, Object>> sections = new HashMap<>();

	/**
	 * Set by putValue, remove and clear; only saveIfDirty resets it, so a direct save leaves it
	 * set.
	 */
	private static boolean dirty = false;

	/**
	 * Null when the section or the key is absent; a stored non-String value throws.
	 */
	public static String getString(int section, int uiKey) {
		var sectionMap = getSection(section);
		if (sectionMap == null) {
			return null;
		}
		return (String) sectionMap.get(uiKey);
	}

	/**
	 * The fallback covers only a missing section or key; a stored non-String value still throws.
	 */
	public static String getStringOr(int section, int uiKey, String fallback) {
		var sectionMap = getSection(section);
		if (sectionMap == null) {
			return fallback;
		}
		var value = sectionMap.get(uiKey);
		if (value == null) {
			return fallback;
		}
		return (String) value;
	}

	/**
	 * Null only when the section is missing; a missing key or any value other than Boolean.TRUE
	 * gives false, so a stored Integer 1 reads as false.
	 */
	public static Boolean getBoolean(int section, int uiKey) {
		var sectionMap = getSection(section);
		if (sectionMap == null) {
			return null;
		}
		return Boolean.TRUE.equals(sectionMap.get(uiKey));
	}

	/**
	 * The fallback covers a missing section or key; a stored non-Boolean value gives false.
	 */
	public static boolean getBooleanOr(int section, int uiKey, boolean fallback) {
		var sectionMap = getSection(section);
		if (sectionMap == null) {
			return fallback;
		}
		var value = sectionMap.get(uiKey);
		if (value == null) {
			return fallback;
		}
		return Boolean.TRUE.equals(value);
	}

	public static Float getFloat(int section, int uiKey) {
		var sectionMap = getSection(section);
		if (sectionMap == null) {
			return null;
		}
		// Only values put as Float or loaded with tag 6 work; a Double, which is what tag 3 loads,
		// throws here.
		return (Float) sectionMap.get(uiKey);
	}

	public static int getIntOr(int section, int uiKey, int fallback) {
		var sectionMap = getSection(section);
		if (sectionMap == null) {
			return fallback;
		}
		var value = sectionMap.get(uiKey);
		if (value == null) {
			return fallback;
		}
		// Unboxes only an Integer; a stored Long or other type throws.
		return (Integer) value;
	}

	public static Integer getInteger(int section, int uiKey) {
		var sectionMap = getSection(section);
		if (sectionMap == null) {
			return null;
		}
		return (Integer) sectionMap.get(uiKey);
	}

	/**
	 * Returns the live inner map, or null; changes made through it do not set dirty.
	 */
	public static Map<Integer, Object> getSection(int section) {
		return sections.get(section);
	}

	/**
	 * Shaped as a computeIfAbsent mapping function, hence the unused id.
	 */
	private static Map newSection(Integer id) {
		return new HashMap<>();
	}

	public static void load() {
		// Without the file, memory is left as it is; with it, memory is cleared before parsing.
		// Layout: u16 section count, then per section a u16 id and u16 key count, then per key a
		// u16 key, a u8 type tag and the value. For example the 13 bytes 00 01, 00 02, 00 01, 00
		// 05, 01, 00 00 00 07 load section 2, key 5 as Integer 7.
		FileHandle settingsFile = Gdx.files.local("ui.settings");
		if (!settingsFile.exists()) return;
		synchronized (sections) {
			try {
				sections.clear();
				ByteBuf fileBuffer = Unpooled.wrappedBuffer(settingsFile.readBytes());
				int sectionCount = fileBuffer.readUnsignedShort();
				for (int i = 0; i < sectionCount; i++) {
					int sectionId = fileBuffer.readUnsignedShort();
					int keyCount = fileBuffer.readUnsignedShort();
					for (int j = 0; j < keyCount; j++) {
						int key = fileBuffer.readUnsignedShort();
						short valueType = fileBuffer.readUnsignedByte();
						Object value;
						if (valueType == 1) {
							value = fileBuffer.readInt();
						} else if (valueType == 2) {
							value = fileBuffer.readLong();
						} else if (valueType == 3) {
							value = fileBuffer.readDouble();
						} else if (valueType == 4) {
							value = fileBuffer.readBoolean();
						} else if (valueType == 5) {
							value = BufferUtil.readString(fileBuffer);
						} else if (valueType == 6) {
							value = fileBuffer.readFloat();
						} else {
							// An unknown tag stores nothing for that key.
							continue;
						}
						// Goes through putValue, so a successful load leaves dirty set and the
						// next saveIfDirty rewrites the file. A section with zero keys is never
						// created.
						putValue(sectionId, key, value);
					}
				}
				System.out.println("Loaded ui settings (" + sections.size() + ")");
			} catch (Exception e) {
				// A parse failure is reported, and sections read before it stay in memory.
				GameApp.reportError(e);
			}
		}
	}

	public static void remove(int section, int uiKey) {
		Map<Integer, Object> sectionMap = sections.get(section);
		if (sectionMap != null && sectionMap.remove(uiKey) != null) {
			dirty = true;
		}
	}

	public static void clear() {
		sections.clear();
		dirty = true;
	}

	public static void save() {
		// Unpooled.buffer gives a heap buffer that grows as needed, which is what lets array() be
		// written out below from offset 0 up to writerIndex.
		ByteBuf fileBuffer = Unpooled.buffer(1024);
		synchronized (sections) {
			fileBuffer.writeShort(sections.size());
			for (var sectionEntry : sections.entrySet()) {
				fileBuffer.writeShort(sectionEntry.getKey());
				var sectionMap = sectionEntry.getValue();
				fileBuffer.writeShort(sectionMap.size());
				for (var settingEntry : sectionMap.entrySet()) {
					fileBuffer.writeShort(settingEntry.getKey());
					var value = settingEntry.getValue();
					// Types are matched by exact class with the same tags load expects; a value of
					// any other type throws before anything is written, leaving the file unchanged
					// and, through saveIfDirty, dirty still set.
					if (value.getClass() == Integer.TYPE || value.getClass() == Integer.class) {
						fileBuffer.writeByte(1).writeInt((Integer) value);
					} else if (value.getClass() == Long.TYPE || value.getClass() == Long.class) {
						fileBuffer.writeByte(2).writeLong((Long)value);
					} else if (value.getClass() == Double.TYPE || value.getClass() == Double.class) {
						fileBuffer.writeByte(3).writeDouble((Double)value);
					} else if (value.getClass() == Boolean.TYPE || value.getClass() == Boolean.class) {
						fileBuffer.writeByte(4).writeBoolean((Boolean)value);
					} else if (value instanceof String) {
						fileBuffer.writeByte(5);
						BufferUtil.writeString(fileBuffer, (String)value);
					} else if (value.getClass() == Float.TYPE || value.getClass() == Float.class) {
						fileBuffer.writeByte(6).writeFloat((Float)value);
					} else {
						throw new RuntimeException("Unknown save type " + value + ", " + value.getClass());
					}
				}
			}
			try {
				// The false argument overwrites the file instead of appending to it.
				Gdx.files.local("ui.settings").writeBytes(fileBuffer.array(), 0, fileBuffer.writerIndex(), false);
				System.out.println("Saved ui settings.");
			} catch (Exception e) {
				GameApp.reportError(e);
			}
		}
	}

	public static void saveIfDirty() {
		if (dirty) {
			save();
			dirty = false;
		}
	}

	public static void put2(int section, int uiKey, Object value) {
		putValue(section, uiKey, value);
	}

	/**
	 * Creates the section on first use and overwrites any existing value for the key; dirty is set
	 * even when the value is unchanged.
	 */
	public static void putValue(int section, int uiKey, Object value) {
		sections.computeIfAbsent(section, UiSettings::newSection).put(uiKey, value);
		dirty = true;
	}
}
