/*
 * Loads product rows through the offline task, passing it only the page number.
 */
package com.velvania.solutions.jasaantar.repositories;

import com.velvania.solutions.framework.models.ODataQueryBaseOption;
import com.velvania.solutions.framework.models.ODataQueryOption;
import com.velvania.solutions.jasaantar.asynctasks.OfflineProductAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;

public class OfflineProductRepository extends BaseODataRepository<OfflineProductAsyncTask> {

	public OfflineProductRepository(OfflineProductAsyncTask offlineDataTask) {
		super(offlineDataTask);
	}
	
	@Override
	public void getRows(HashMap<String, Object> data, ArrayList<ODataQueryBaseOption> filter, ArrayList<ODataQueryOption> sort, int page) {
		mAsyncTask.data = new HashMap<String, Object>();
		mAsyncTask.data.put("page", page);
		mAsyncTask.execute();
	}
	
}
