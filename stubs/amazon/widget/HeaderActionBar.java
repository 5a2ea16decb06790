/* Plain stand-in for the device's header bar: only the listener that screens hand to their activity. */
package amazon.widget;

import android.view.MenuItem;

public class HeaderActionBar {

    public enum NavigationSetting {
        BACK, UP
    }

    public interface OnHeaderActionBarClickListener {
        void onNavigationClick(NavigationSetting navigationSetting);

        void onActionClick(MenuItem menuItem);
    }
}
