package com.velvania.solutions.framework;

import android.app.SearchManager;
import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SearchView;

/**
 * Subclasses set mActionSearchId to the menu item holding a SearchView; its queries are sent to
 * this activity as ACTION_SEARCH intents, which the subclass handles in onNewIntent.
 */
public abstract class SearchActivityBase extends MainActivityBase
{
    protected int mActionSearchId;

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        boolean successMenu = super.onCreateOptionsMenu(menu);

        MenuItem searchItem = menu.findItem(mActionSearchId);
        if (searchItem != null && searchItem.getActionView() instanceof SearchView)
        {
            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            SearchView searchView = (SearchView) searchItem.getActionView();
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        }

        return successMenu;
    }
}
