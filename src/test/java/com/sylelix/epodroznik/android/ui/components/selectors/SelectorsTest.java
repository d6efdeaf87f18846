/*
 * Exercises the location selector views. LocationSelector's suggestion list is driven by
 * SearchLocationController against the web service. Tests cover saving and restoring that state,
 * and a search replaced before it answered. A last test covers SwitchableSelector's switch to a
 * map, which depends on the storage permission. Suggestions arrive asynchronously, so the tests
 * poll with ScreensTest.waitFor instead of asserting at once.
 */
package com.sylelix.epodroznik.android.ui.components.selectors;

import static com.sylelix.epodroznik.android.ui.activities.ScreensTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sylelix.epodroznik.android.common.PermissionHelper;
import com.sylelix.epodroznik.android.datamodel.suggestions.ESugesstionType;
import com.sylelix.epodroznik.android.datamodel.suggestions.ISugesstion;
import com.sylelix.epodroznik.android.ui.components.selectors.SearchLocationController.AdapterKey;
import com.sylelix.epodroznik.android.ui.components.selectors.SearchLocationController.ESRequestKind;
import com.sylelix.epodroznik.android.webservice.WebServiceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class SelectorsTest {

    /**
     * Routes permission results to its PermissionHelper, which the SwitchableSelector under test
     * is given; permissions is set in onCreate, so it exists only after setup().
     */
    public static class MapActivity extends Activity {
        PermissionHelper permissions;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            permissions = new PermissionHelper(this);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
            permissions.onRequestPermissionsResult(requestCode, names, results);
        }
    }

    /** The suggestion list of a LocationSelector. */
    public static ListView list(ViewGroup selector) {
        // Returns the first direct child that is a ListView; the selector must contain one.
        for (int i = 0; ; i++) {
            if (selector.getChildAt(i) instanceof ListView) {
                return (ListView) selector.getChildAt(i);
            }
        }
    }

    /** Checks that each section holds only its general type and comes once; returns the number of suggestions. */
    public static int checkGrouping(ListAdapter adapter) {
        // Rows are walked in order: each AdapterKey opens a section, which must be new, since add
        // returns false on a repeat. Each suggestion after it must have that section's general
        // type, and a suggestion before any key is compared with null. Rows of any other kind,
        // such as the footer, are skipped.
        Set<ESugesstionType> sections = new HashSet<ESugesstionType>();
        ESugesstionType section = null;
        int suggestions = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            Object row = adapter.getItem(i);
            if (row instanceof AdapterKey) {
                section = ((AdapterKey) row).type;
                assertTrue(sections.add(section));
            } else if (row instanceof ISugesstion) {
                assertEquals(section, ((ISugesstion) row).getType().getGenralType());
                suggestions++;
            }
        }
        return suggestions;
    }

    private static boolean hasFooter(LocationSelector selector, View footer) {
        ListAdapter adapter = list(selector).getAdapter();
        // Asks the adapter for the view of its last row and compares identity, so the adapter must
        // return that same footer object.
        return adapter.getView(adapter.getCount() - 1, null, list(selector)) == footer;
    }

    @Test
    public void suggestionsAreGroupedExtendedAndRestored() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SearchLocationController controller = new SearchLocationController(activity, ESRequestKind.SOURCE, new Locale("pl"));
        controller.setCountriesAdapter(new CountriesSpinnerAdapter(activity));
        final LocationSelector selector = new LocationSelector(activity);
        selector.setController(controller);
        activity.setContentView(selector);

        // "k" matches 7 places: 5 come first, with the "more" row.
        selector.getSearchEditText().setText("k");
        final ListAdapter adapter = list(selector).getAdapter();
        waitFor(() -> selector.hasSuggestions());
        // 8 rows: 5 suggestions, two further rows that stay once the footer goes (9 = 7 + 2
        // below), and the "more" footer as last row.
        assertEquals(5, checkGrouping(adapter));
        assertEquals(5 + 2 + 1, adapter.getCount());
        assertTrue(hasFooter(selector, selector.getMoreView()));
        // Saved before "more" is pressed, so the restored selector below shows 5 suggestions and
        // the footer, not 7.
        SelectorDataModel saved = controller.saveDataModel();

        selector.getMoreView().performClick();
        // After "more", all 7 suggestions are listed and the count of 7 + 2 leaves no row for the
        // footer.
        waitFor(() -> checkGrouping(adapter) == 7);
        assertEquals(7 + 2, adapter.getCount());

        // A new selector (as after recreation) shows the saved state again.
        SearchLocationController restoredController = new SearchLocationController(activity, ESRequestKind.SOURCE, new Locale("pl"));
        CountriesSpinnerAdapter countries = new CountriesSpinnerAdapter(activity);
        restoredController.setCountriesAdapter(countries);
        LocationSelector restored = new LocationSelector(activity);
        restored.setController(restoredController);
        // The asserts follow at once with no waitFor, so restoring fills the text, the list and
        // the countries without waiting for a search.
        restoredController.restoreDataModel(saved);
        assertEquals("k", restored.getSearchEditText().getText().toString());
        assertEquals(5, checkGrouping(list(restored).getAdapter()));
        assertTrue(hasFooter(restored, restored.getMoreView()));
        // The countries adapter is filled from the saved state as well; its first entry is Polska.
        assertEquals("Polska", countries.getItem(0).getName());
    }

    @Test
    public void supersededSearchIsNotReportedAsAnError() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SearchLocationController controller = new SearchLocationController(activity, ESRequestKind.SOURCE, new Locale("pl"));
        controller.setCountriesAdapter(new CountriesSpinnerAdapter(activity));
        // CopyOnWriteArrayList lets the listener add from another thread while the test reads the
        // list.
        final List<Exception> errors = new CopyOnWriteArrayList<Exception>();
        controller.setWebServiceListener((e, taskId) -> errors.add(e));
        final LocationSelector selector = new LocationSelector(activity);
        selector.setController(controller);
        activity.setContentView(selector);
        // The selector's second child is taken as its progress view.
        final View progress = selector.getChildAt(1);
        // The stand-in answers one call at a time: holding it keeps the first search waiting.
        synchronized (WebServiceHelper.getWebService()) {
            selector.getSearchEditText().setText("k");
            // Waits until the first search is running before replacing the text, so the second
            // search supersedes one still in progress.
            waitFor(() -> progress.getVisibility() == View.VISIBLE);
            selector.getSearchEditText().setText("kr");
        }
        // After the lock is released both searches finish; the superseded one must not reach the
        // listener, so errors stays empty.
        waitFor(() -> selector.hasSuggestions() && progress.getVisibility() == View.GONE);
        assertEquals(Collections.emptyList(), errors);
    }

    @Test
    public void mapIsShownOnlyWithStoragePermission() {
        // setup() runs onCreate, so activity.permissions exists before SwitchableSelector is given
        // it.
        MapActivity activity = Robolectric.buildActivity(MapActivity.class).setup().get();
        final View map = new View(activity);
        final LocationSelector list = new LocationSelector(activity);
        SwitchableSelector selector = new SwitchableSelector(activity, activity.permissions);
        selector.setFactory(new ISelectorFactory() {
            public View getMapSelectorView() {
                return map;
            }

            public LocationSelector getSuggestionSelectorView() {
                return list;
            }
        });
        activity.setContentView(selector);
        // Starts on the suggestion list, so the later asserts can check that it is still current.
        selector.switchToSuggestion();
        String storage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // denyPermissions makes the application report the storage permission as not granted.
        shadowOf(activity.getApplication()).denyPermissions(storage);

        // Denied (the system may ask again): the list stays and the map is not created.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(storage, true);
        selector.switchToMap();
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{storage}, request.requestedPermissions);
        // The denial is fed back through the activity to PermissionHelper. The list stays current
        // and the selector has a single child, so the map view was not added.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertSame(list, selector.getCurrentView());
        assertEquals(1, selector.getChildCount());

        // Denied for good: the rationale dialog tells where to turn it on.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(storage, false);
        selector.switchToMap();
        request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // With the rationale flag false after a denial, a dialog is shown; getLatestDialog returns
        // the last dialog created.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertSame(list, selector.getCurrentView());

        // Once granted, the same call switches to the factory's map view.
        shadowOf(activity.getApplication()).grantPermissions(storage);
        selector.switchToMap();
        assertSame(map, selector.getCurrentView());
    }
}
