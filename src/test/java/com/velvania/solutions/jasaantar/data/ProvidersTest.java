/*
 * Reads rows from the asset database through each provider and checks the links between them.
 * States are read by country id 4, cities by the Jakarta state's id, payment methods by id and
 * static content by key. A payment method id that does not exist returns null rather than
 * throwing.
 */
package com.velvania.solutions.jasaantar.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.velvania.solutions.jasaantar.models.City;
import com.velvania.solutions.jasaantar.models.PaymentMethod;
import com.velvania.solutions.jasaantar.models.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import standin.HostRunner;

@RunWith(HostRunner.class)
public class ProvidersTest
{
	@Test
	public void readsTheAssetDatabase()
	{
		Context context = RuntimeEnvironment.getApplication();
		assertEquals("Indonesia", new CountriesProvider(context).getRow(4).name);

		// The state id is not fixed in the test, so Jakarta is found by name while every returned
		// state is checked against country 4. If no state is named Jakarta, the next line throws a
		// NullPointerException.
		State jakarta = null;
		for (State state : new StatesProvider(context).getAllRowsByCountry(4))
		{
			assertEquals(4, state.countryId);
			if (state.name.equals("Jakarta"))
				jakarta = state;
		}
		assertEquals("Jakarta", new StatesProvider(context).getRow(jakarta.stateId).name);

		boolean city1 = false;
		for (City city : new CitiesProvider(context).getAllRowsByState(jakarta.stateId))
		{
			assertEquals(jakarta.stateId, city.stateId);
			// The |= keeps the flag once city 1 has been seen, while the loop still checks the
			// stateId of every city.
			city1 |= city.cityId == 1;
		}
		assertTrue(city1);
		assertEquals(jakarta.stateId, new CitiesProvider(context).getRow(1).stateId);

		PaymentMethod card = new PaymentMethodsProvider(context).getRow(2);
		// The fee formula comes back as the stored text, not as a computed amount.
		assertEquals("OrderTotal * 0.05 + 1000", card.feeFormula);
		assertEquals("creditcard", card.type);
		assertEquals("redirect", card.paymentGatewayType);
		assertNull(new PaymentMethodsProvider(context).getRow(99));

		assertTrue(new StaticContentsProvider(context).getRow("AboutUs").content.contains("We deliver"));
	}
}
