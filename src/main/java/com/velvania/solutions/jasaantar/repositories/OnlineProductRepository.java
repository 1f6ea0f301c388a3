/*
 * HTTP product repository that adds nothing beyond setting the task's data again as the buffered
 * data.
 */
package com.velvania.solutions.jasaantar.repositories;

import com.velvania.solutions.jasaantar.asynctasks.OnlineProductAsyncTask;

public class OnlineProductRepository extends BaseHttpRepository<OnlineProductAsyncTask> {

	public OnlineProductRepository(OnlineProductAsyncTask onlineDataTask) {
		super(onlineDataTask);
		
		this.mBufferedData = onlineDataTask.getData();
	}
	
}
