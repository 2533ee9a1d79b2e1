/*
 * Packs one value per named level into a single int as a mixed-radix number, and unpacks an int
 * back into those values. Levels must be added first, most significant first, because setValues
 * assigns positionally and both conversions walk the list in that order.
 */
package com.norbetra.android.elixir.util;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class RequestCodeCalculator {
	
	private static class Level {
		String name;
		int levelSize;
		
		public Level(String name, int levelSize) {
			this.name = name;
			this.levelSize = levelSize;
		}
	}
	
	protected List<Level> levels = new LinkedList<Level>();
	protected Map<String, Integer> values = new HashMap<String, Integer>();
	
	public void addLevel(String name, int levelSize) {
		levels.add(new Level(name, levelSize));
	}
	
	public void setValue(String name, int value) {
		values.put(name, value);
	}
	
	public int getValue(String name) {
		// A level with no value set makes this throw NullPointerException when the Integer is
		// unboxed, so every level needs a value before getRequestCode.
		return values.get(name);
	}

	public void setValues(int ... values) {
		if (levels.size() != values.length)
			throw new IllegalArgumentException("Illegal number of values: " + values.length +
					" instead of " + levels.size());
		int index = 0;
		for (Level level : levels)
			setValue(level.name, values[index++]);
	}
	
	public int getRequestCode() {
		int result = 0;
		for (Level level : levels) {
			// Each level shifts the running total by its own size before adding its value, so the
			// first level's size never matters: sizes 3 then 4 with values 2 and 1 give
			// (0*3+2)*4+1 = 9, and setRequestCode(9) gets 9/4 = 2, then 9%4 = 1.
			result *= level.levelSize;
			result += getValue(level.name);
		}
		return result;
	}
	
	public void setRequestCode(int code) {
		for (int i = 0; i < levels.size(); i++) {
			int div = 1;
			for (int j = i + 1; j < levels.size(); j++)
				div *= levels.get(j).levelSize;
			int value = code / div;
			setValue(levels.get(i).name, value);
			code = code % div;
		}
	}
}
