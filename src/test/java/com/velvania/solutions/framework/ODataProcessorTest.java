/*
 * Checks how ODataProcessor turns query options into OData request parameters, reading each result
 * back from its BasicNameValuePair. It covers a $filter built from ODataQueryOptions and
 * ODataQueryOption entries, an order-by list, and the two paging values for a page number.
 */
package com.velvania.solutions.framework;

import static org.junit.Assert.assertEquals;

import com.velvania.solutions.framework.models.ODataOperator;
import com.velvania.solutions.framework.models.ODataQueryBaseOption;
import com.velvania.solutions.framework.models.ODataQueryOption;
import com.velvania.solutions.framework.models.ODataQueryOptions;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Arrays;

import standin.HostRunner;

@RunWith(HostRunner.class)
public class ODataProcessorTest
{
	@Test
	public void buildsFilterOrderAndPageValues()
	{
		// 20 is the page size: processPage(3) later yields 20 and 40, the second matching (3 - 1)
		// * 20.
		ODataProcessor processor = new ODataProcessor(20);

		ArrayList<ODataQueryBaseOption> filter = new ArrayList<>();
		// A multi-valued equals expands to one eq clause per value, joined by or. Options are then
		// joined by and, and contains becomes substringof over tolower, with the quote in O'Brien
		// doubled.
		ODataQueryOptions names = new ODataQueryOptions();
		names.columnName = "Name";
		names.operator = ODataOperator.equals;
		names.values = new String[]{"a", "b"};
		filter.add(names);
		filter.add(option("Name", ODataOperator.contains, "O'Brien"));
		BasicNameValuePair f = processor.processFilter(filter);
		assertEquals("$filter", f.getName());
		assertEquals("((Name eq a) or (Name eq b)) and ((substringof(tolower('O''Brien'),tolower(Name))))", f.getValue());

		BasicNameValuePair order = processor.processOrderBy(new ArrayList<>(Arrays.asList(
				option("OrderDate", null, "desc"))));
		assertEquals("OrderDate desc", order.getValue());
		order = processor.processOrderBy(new ArrayList<>(Arrays.asList(
				option("OrderDate", null, "desc"), option("OrderNo", null, "asc"))));
		assertEquals("OrderDate desc,OrderNo asc", order.getValue());

		ArrayList<BasicNameValuePair> page = processor.processPage(3);
		assertEquals("20", page.get(0).getValue());
		assertEquals("40", page.get(1).getValue());
	}

	private static ODataQueryOption option(String column, ODataOperator operator, String value)
	{
		ODataQueryOption option = new ODataQueryOption();
		option.columnName = column;
		option.operator = operator;
		option.value = value;
		return option;
	}
}
