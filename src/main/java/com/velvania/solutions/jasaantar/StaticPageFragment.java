/*
 * Shows one static HTML page in a WebView. The page is looked up in StaticContentsProvider by the
 * "Type" argument, and the "Title" argument becomes the page title.
 */
package com.velvania.solutions.jasaantar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.velvania.solutions.framework.MainFragmentBase;
import com.velvania.solutions.jasaantar.data.StaticContentsProvider;
import com.velvania.solutions.jasaantar.models.StaticContent;

public class StaticPageFragment extends MainFragmentBase
{
	private WebView mContent;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The layout id is assigned before the base onCreateView call, so it is already set when
		// that call runs.
		mLayoutId = R.layout.fragment_static_page;
		View view = super.onCreateView(inflater, container, savedInstanceState);

		// initialize global variables
		mContent = (WebView) view.findViewById(R.id.static_page_content);
		bindData(this.getArguments());

		return view;
	}

	@Override
	protected void bindData(Bundle data)
	{
		// The arguments bundle must hold "Type" and "Title"; onCreateView passes getArguments()
		// straight in.
		String type = data.getString("Type");
		String title = data.getString("Title");

		StaticContentsProvider contentProvider = new StaticContentsProvider(getActivity());
		StaticContent content = contentProvider.getRow(type);

		// The stored content is loaded as HTML text with a null encoding argument, not fetched
		// from a URL.
		mContent.loadData(content.content, "text/html", null);
		// The title is stored before super.bindData runs, so the base class sees the new value.
		mDefaultTitle = title;

		super.bindData(data);
	}
}
