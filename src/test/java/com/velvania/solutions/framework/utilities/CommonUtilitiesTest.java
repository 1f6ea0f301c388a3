/*
 * Exercises CommonUtilities' file cache for strings and serialized objects, its asset reader and
 * its arithmetic formula evaluator, plus ResourceManager's lookup of drawable ids by name.
 */
package com.velvania.solutions.framework.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonParser;
import com.velvania.solutions.jasaantar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import standin.HostRunner;

@RunWith(HostRunner.class)
public class CommonUtilitiesTest
{
	private final Context mContext = RuntimeEnvironment.getApplication();
	private final CommonUtilities mUtilities = new CommonUtilities(mContext);

	@Test
	public void cachesTextAndObjectsAndReadsAssets() throws Exception
	{
		// The é checks that text survives the write and the read without losing non-ASCII
		// characters.
		mUtilities.writeToCache("cache_loggeduser", "{\"Email\":\"é\"}");
		assertEquals("{\"Email\":\"é\"}", mUtilities.readFromCache("cache_loggeduser"));
		// MainActivity's logout deletes this file to forget the user.
		assertTrue(new File(mContext.getFilesDir(), "cache_loggeduser").delete());
		// Deleting the file under getFilesDir by its key shows that the cache is stored under that
		// file name; a missing file reads back as null.
		assertNull(mUtilities.readFromCache("cache_loggeduser"));

		mUtilities.writeObjectToCache("cache_home", new ArrayList<>(Arrays.asList("a", "b")));
		assertEquals(Arrays.asList("a", "b"), mUtilities.readObjectFromCache("cache_home"));

		String data = mUtilities.readFromAssets("data.json");
		assertEquals("Food", JsonParser.parseString(data).getAsJsonObject().getAsJsonArray("Category")
				.get(0).getAsJsonObject().get("Name").getAsString());
	}

	@Test
	public void evaluatesFeeFormulas()
	{
		// As CheckOutConfirmationFragment fills the formula: Double.toString may write an exponent.
		assertEquals(8500, CommonUtilities.eval("OrderTotal * 0.05 + 1000".replaceAll("OrderTotal", Double.toString(150000))), 1e-9);
		// Double.toString(15000000) gives 1.5E7, so this computes 1.5E7 * 0.05 + 1000 = 751000;
		// the first case is 150000 * 0.05 + 1000 = 8500.
		assertEquals(751000, CommonUtilities.eval("OrderTotal * 0.05 + 1000".replaceAll("OrderTotal", Double.toString(15000000))), 1e-6);
		assertEquals(14, CommonUtilities.eval("2 + 3 * 4"), 0);
		assertEquals(20, CommonUtilities.eval("(2 + 3) * 4"), 0);
		// These two pin left associativity: grouping from the right would give 10 - (4 - 3) = 9
		// and 8 / (4 / 2) = 4.
		assertEquals(3, CommonUtilities.eval("10 - 4 - 3"), 0);
		assertEquals(1, CommonUtilities.eval("8 / 4 / 2"), 0);
		assertEquals(-2, CommonUtilities.eval("-(1 + 1)"), 0);
	}

	@Test
	public void looksUpDrawablesByName()
	{
		assertEquals(R.drawable.ic_drawer, ResourceManager.getDrawableResourceId(R.drawable.class, "ic_drawer"));
		// DrawerListAdapter shows no image for 0.
		assertEquals(0, ResourceManager.getDrawableResourceId(R.drawable.class, "no_such_image"));
	}
}
