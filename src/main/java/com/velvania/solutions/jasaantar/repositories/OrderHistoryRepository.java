/*
 * HTTP repository for order history, using the paged query flow of BaseHttpRepository unchanged.
 */
package com.velvania.solutions.jasaantar.repositories;

import com.velvania.solutions.jasaantar.asynctasks.OrderHistoryAsyncTask;

public class OrderHistoryRepository extends BaseHttpRepository<OrderHistoryAsyncTask> {

	public OrderHistoryRepository(OrderHistoryAsyncTask dataTask) {
		super(dataTask);
		
		this.mBufferedData = dataTask.getData();
	}
	
}
