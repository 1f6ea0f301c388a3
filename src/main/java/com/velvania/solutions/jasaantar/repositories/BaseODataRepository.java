/*
 * Base for repositories that load rows through an AsyncTask. The setters store filter, sort and
 * page, and the no-argument getRows passes them, with the buffered data, to the subclass's
 * getRows. Paging starts at page 1; filter and sort stay null until set.
 */
package com.velvania.solutions.jasaantar.repositories;

import android.os.AsyncTask;

import com.velvania.solutions.framework.models.ODataQueryBaseOption;
import com.velvania.solutions.framework.models.ODataQueryOption;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class BaseODataRepository<T extends AsyncTask<String, Void, String>> {
	protected HashMap<String, Object> mBufferedData;
	protected ArrayList<ODataQueryBaseOption> mFilter;
	protected ArrayList<ODataQueryOption> mSort;
	protected int mPage;
	protected T mAsyncTask;
	
	
	public BaseODataRepository(T asyncTask){
		mAsyncTask = asyncTask;
		mPage = 1;
	}
	
	/**
	 * Call the setters first, because the stored values are read only at this point.
	 */
	public void getRows(){
		getRows(mBufferedData, mFilter, mSort, mPage);
	}
	
	protected abstract void getRows(HashMap<String, Object> data, ArrayList<ODataQueryBaseOption> filter, ArrayList<ODataQueryOption> sort, int page);
	
	public void setOrderBy(ArrayList<ODataQueryOption> sort){
		mSort = sort;
	}
	
	public void setFilter(ArrayList<ODataQueryBaseOption> filter){
		mFilter = filter;
	}
	
	public void setPage(int page){
		mPage = page;
	}
}
