package com.velvania.solutions.jasaantar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velvania.solutions.framework.utilities.CommonUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;

import standin.Host;
import standin.HostRunner;
import standin.StandInServer;

@RunWith(HostRunner.class)
public class StartTest
{
	@Test
	public void firstStartChecksVersionSyncsDataAndRegistersDevice() throws Exception
	{
		StandInServer.start().reset();
		MainActivity main = Host.launch(SplashActivity.class, MainActivity.class);
		CommonUtilities cache = new CommonUtilities(main);

		assertTrue(cache.readFromCache("cache_data").contains("Corner Store Online"));
		assertEquals("Corner Store Online", ((AppCommons) main.getApplication()).getStoreInfo().Name);
		String gcm = cache.readFromCache("cache_gcm");
		assertEquals(1, StandInServer.get().devices.size());
		assertTrue(gcm, gcm.contains(StandInServer.get().devices.get(0)));
		System.out.println("title: " + main.getActionBar().getTitle());
	}
}
