/*
 * Drives the main-screen header's quick-action popup through one sequence in a Robolectric
 * activity. The menu is opened while logged out and one entry is picked. A user is then logged in
 * through the web service and the entries are refreshed. Finally the menu is closed with Back and
 * with logout. The popup is fetched once from the application shadow and reused for every later
 * check, so those checks rely on the header showing that same PopupWindow again. Back is pressed
 * twice: the first press must only close the menu.
 */
package com.sylelix.epodroznik.android.ui.components.header;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.sylelix.epodroznik.android.EPApplication;
import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.ui.activityBases.MainStateActivity;
import com.sylelix.epodroznik.android.webservice.DataModelConverter;
import com.sylelix.epodroznik.android.webservice.WebServiceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityHeaderTest {

    /**
     * Minimal host for the header; the two overrides return false, so the screen needs no user
     * account and skips the critical-upgrade check.
     */
    public static class HeaderActivity extends MainStateActivity {
        public HeaderActivity() {
            super(true, false);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Any small layout serves as main content; the test only looks at the header placed
            // ahead of it.
            setMainContentView(R.layout.style_divider);
        }

        @Override
        public boolean userAccountRequired() {
            return false;
        }

        @Override
        protected boolean shouldCheckForCriticalUpgrade() {
            return false;
        }
    }

    /**
     * Visibility of one entry inside the popup's content view; the id must exist in the menu
     * layout, or findViewById gives null and this throws.
     */
    private static int visibility(PopupWindow menu, int id) {
        return menu.getContentView().findViewById(id).getVisibility();
    }

    @Test
    public void menuFollowsLoginStateAndBackClosesItFirst() throws Exception {
        HeaderActivity activity = Robolectric.buildActivity(HeaderActivity.class).setup().get();
        // The header is expected as the first child of the activity's root view, which is itself
        // the first child of android.R.id.content.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        MainActivityHeader header = (MainActivityHeader) root.getChildAt(0);

        header.findViewById(R.id.quickActionButton).performClick();
        assertTrue(header.isQuickActionShowing());
        // getLatestPopupWindow gives the last popup shown in this application, here the
        // quick-action menu just opened.
        PopupWindow menu = shadowOf(activity.getApplication()).getLatestPopupWindow();
        // Logged out: the logout entry, its rule and the timetables entry are hidden, while the
        // money box entry stays visible.
        assertEquals(View.GONE, visibility(menu, R.id.header_quick_action_logout));
        assertEquals(View.GONE, visibility(menu, R.id.header_quick_action_logout_rule));
        assertEquals(View.GONE, visibility(menu, R.id.header_quick_action_time_tables));
        assertEquals(View.VISIBLE, visibility(menu, R.id.header_quick_action_moneybox));

        // A menu entry runs its action (ScreensTest follows each to its screen) and closes the menu.
        menu.getContentView().findViewById(R.id.header_quick_action_connection_searching).performClick();
        assertFalse(header.isQuickActionShowing());
        // The connection-searching entry started an activity whose EXTRA_SEARCH_KIND extra is
        // SOURCE.
        assertEquals("SOURCE", shadowOf(activity).getNextStartedActivity().getStringExtra(MainStateActivity.EXTRA_SEARCH_KIND));

        // The user is put straight into the data store, and refreshMenuItemsVisibility is then
        // called explicitly to re-evaluate the entries of the menu already built.
        EPApplication.getDataStore().setUser(DataModelConverter.convertUser(
                WebServiceHelper.getWebService().login("demo", "demo123")));
        header.refreshMenuItemsVisibility();
        assertEquals(View.VISIBLE, visibility(menu, R.id.header_quick_action_logout));
        assertEquals(View.VISIBLE, visibility(menu, R.id.header_quick_action_logout_rule));

        // Back closes the open menu first, and only then leaves the screen.
        header.showQuickActionMenu();
        activity.onBackPressed();
        assertFalse(header.isQuickActionShowing());
        assertFalse(activity.isFinishing());

        // Logout hides its entry and closes the menu.
        header.showQuickActionMenu();
        menu.getContentView().findViewById(R.id.header_quick_action_logout).performClick();
        assertEquals(View.GONE, visibility(menu, R.id.header_quick_action_logout));
        assertFalse(header.isQuickActionShowing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
