package com.velvania.solutions.framework.utilities;

public class ResourceManager {
	/**
	 * Reads the static int field of that name from the given R.drawable class; 0 when there is
	 * none, which callers treat as no image.
	 */
	public static int getDrawableResourceId(Class<?> drawableClass, String name){
		try {
			return drawableClass.getField(name).getInt(null);
		}catch (Exception e){
			return 0;
		}
	}
}
