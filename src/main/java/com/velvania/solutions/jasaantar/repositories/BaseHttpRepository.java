/*
 * Runs a paged, filtered and sorted query over HTTP. getRows merges the caller's data with the
 * paging, filter and sort parameters built by ODataProcessor, hands the map to the URL task and
 * executes the task against its url. The page size comes from an Android integer resource.
 */
package com.velvania.solutions.jasaantar.repositories;

import com.velvania.solutions.framework.ODataProcessor;
import com.velvania.solutions.framework.models.ODataQueryBaseOption;
import com.velvania.solutions.framework.models.ODataQueryOption;
import com.velvania.solutions.jasaantar.R;
import com.velvania.solutions.jasaantar.asynctasks.BaseUrlHttpAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.message.BasicNameValuePair;

public class BaseHttpRepository<T extends BaseUrlHttpAsyncTask> extends BaseODataRepository<T> {

	public BaseHttpRepository(T onlineDataTask) {
		super(onlineDataTask);
		
		// The task's own data becomes the buffered data that the no-argument getRows passes in.
		this.mBufferedData = onlineDataTask.getData();
	}
	
	@Override
	public void getRows(HashMap<String, Object> data, ArrayList<ODataQueryBaseOption> filter, ArrayList<ODataQueryOption> sort, int page) {
		HashMap<String, Object> processedData;
		ODataProcessor processor;
		ArrayList<BasicNameValuePair> pageValues;
		int pageSize;
		
		// A fresh map is built on each call, so the buffered data map is not changed by the query
		// keys.
		processedData = new HashMap<String, Object>();
		
		pageSize = mAsyncTask.getContext().getResources().getInteger(R.integer.product_page_size);
		processor = new ODataProcessor(pageSize);
		
		pageValues = processor.processPage(page);
		
		if(filter != null)
			pageValues.add(processor.processFilter(filter));
		if(sort != null)
			pageValues.add(processor.processOrderBy(sort));
		
		// data must be non-null. On duplicate keys, the paging, filter and sort values written
		// afterwards overwrite the caller's entries.
		for (String key : data.keySet()) 
			processedData.put(key, data.get(key));
		
		for (BasicNameValuePair value : pageValues)
			processedData.put(value.getName(), value.getValue());
		
		mAsyncTask.setData(processedData);
		// An Android AsyncTask can run only once, so a new task and repository are needed before
		// getRows is called again.
		mAsyncTask.execute(mAsyncTask.url);
	}

}
