/*
 * Subclasses supply the toolbar switch, the Up flag, candidate parent class names and analytics
 * labels; this base wires them into setContentView, onResume and the Up item. When the toolbar is
 * enabled, the layout passed to setContentView must hold R.id.toolbar. findParentClass resolves
 * the names anew at each Up tap, while ParentChecker caches that lookup's outcome per key.
 */
package com.mivorio.dev661623.app1074407;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.Toolbar;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's base activity: the layout's toolbar as action bar, Up to the first parent class
 * that exists, and a report of each screen view.
 */
public abstract class MivorioActivity extends Activity
{
    // Tells whether one of an activity's parent classes can be reached; the answer is kept per key.
    public static final class ParentChecker
    {
        private final Map<String, Boolean> reachable = new HashMap<>();

        public boolean check(MivorioActivity activity, String key)
        {
            // Boolean, not boolean, so a key not yet asked (null) differs from a cached false; the
            // lookup runs once per key even when it finds nothing.
            Boolean result = reachable.get(key);
            if (result == null)
            {
                result = activity.findParentClass() != null;
                reachable.put(key, result);
            }
            return result;
        }
    }

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isParentReachable();

    public abstract String[] getParentClassNamesArray();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    @Override
    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        if (isToolbarEnabled())
        {
            setActionBar(findViewById(R.id.toolbar));
            // getActionBar is used without a null check here, so an enabled toolbar must exist in
            // the layout.
            getActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    protected void setToolbarTitle(int titleId)
    {
        setTitle(titleId);
        // Without a toolbar getActionBar can be null; then only the activity title is set.
        if (getActionBar() != null)
            getActionBar().setTitle(titleId);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        Analytics.reportScreenView(getActivityTitleForAnalytics(), getActivityTypeForAnalytics());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Only the home (Up) item with a loadable parent is handled here; any other item, or no
        // parent found, goes to the superclass.
        Class<?> parent = item.getItemId() == android.R.id.home ? findParentClass() : null;
        if (parent == null)
            return super.onOptionsItemSelected(item);
        // CLEAR_TOP brings back the parent if it is already in the task and drops the activities
        // above it; finish closes this one as well.
        startActivity(new Intent(this, parent).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
        return true;
    }

    Class<?> findParentClass()
    {
        for (String name : getParentClassNamesArray())
        {
            try
            {
                // Names are tried in array order and the first that loads wins; an empty array, or
                // none loading, gives null.
                return Class.forName(name);
            }
            catch (ClassNotFoundException e)
            {
                // try the next one
            }
        }
        return null;
    }
}
