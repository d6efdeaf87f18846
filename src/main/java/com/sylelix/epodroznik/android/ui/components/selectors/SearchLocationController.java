/*
 * Drives a location search list: each typed pattern becomes a background task that calls the
 * suggestion web service, groups the returned suggestions by general type and hands them to a
 * sectioned adapter shown by the attached view. onSearch cancels the previous task's future before
 * starting a new one, so only the latest search normally reaches the list. Results, the country
 * spinner and a "more" footer are set together in setResults, which both live searches and
 * restoreDataModel use. saveDataModel and restoreDataModel copy the list, countries, footer state
 * and search text out and back in. setView must be called before any search, because the task and
 * result paths use the view.
 */
package com.sylelix.epodroznik.android.ui.components.selectors;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.sylelix.epodroznik.android.EPApplication;
import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.datamodel.Scope;
import com.sylelix.epodroznik.android.datamodel.SuggestionList;
import com.sylelix.epodroznik.android.datamodel.SuggestionsRequestType;
import com.sylelix.epodroznik.android.datamodel.User;
import com.sylelix.epodroznik.android.datamodel.suggestions.ESugesstionType;
import com.sylelix.epodroznik.android.datamodel.suggestions.ISugesstion;
import com.sylelix.epodroznik.android.datamodel.suggestions.SuggestionCountry;
import com.sylelix.epodroznik.android.datamodel.suggestions.SuggestionFiller;
import com.sylelix.epodroznik.android.ui.components.SuggestionView;
import com.sylelix.epodroznik.android.webservice.IWebServiceListener;
import com.sylelix.epodroznik.android.webservice.WebServiceExecutor;
import com.sylelix.epodroznik.android.webservice.task.GetSuggestionsTask;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Future;

public class SearchLocationController implements ISelectorController {

    private ISelectorView view;
    private SearchLocationAdapter adapter;
    private ESRequestKind kind;
    private Runnable GUITask;
    private Locale locale;
    private SuggestionsRequestType reguestType;
    private IWebServiceListener listener;

    /**
     * Sent with every request; setResults also compares it against the returned countries.
     */
    private Long countryScopeId;
    /**
     * Overwritten by each setResults call with whether the returned countries contain
     * countryScopeId, so a value set from outside lasts only until the next result.
     */
    private boolean forcingScopeCountryId;
    protected WebServiceExecutor webServiceExecutor;
    /**
     * Future of the running GUI task; onSearch passes it to killFutue before replacing it.
     */
    private Future future;
    private CountriesSpinnerAdapter countrySpinnerAdapter;

    public enum ESRequestKind {
        SOURCE, DESTINATION, TIMETABLES, WITHOUT_CONTEXT
    }

    public SearchLocationController(Context context, ESRequestKind kind,
                                    Locale locale) {
        adapter = new SearchLocationAdapter(context);
        webServiceExecutor = new WebServiceExecutor();
        this.locale = locale;
        this.kind = kind;
    }

    public void setView(ISelectorView view) {
        this.view = view;
        view.setAdapter(adapter);
    }

    public SuggestionsRequestType getReguestType() {
        return reguestType;
    }

    public void setReguestType(SuggestionsRequestType reguestType) {
        this.reguestType = reguestType;
    }

    /**
     * selectedScope is not read here; the request scope comes from countryScopeId and
     * forcingScopeCountryId.
     */
    public void onSearch(String string, Scope selectedScope,
                         boolean requestingExtendedList) {
        // The task is built here, on the caller's thread, so its Handler binds to that thread's
        // Looper and all UI updates are posted back to it.
        GUITask = new GetSuggestionsGUITask(string, requestingExtendedList);
        webServiceExecutor.killFutue(future);
        future = webServiceExecutor.executeGUITask(GUITask);
    }

    public void setCountriesAdapter(CountriesSpinnerAdapter countrySpinnerAdapter) {
        this.countrySpinnerAdapter = countrySpinnerAdapter;
    }

    /**
     * Section key. Exactly one field is set: type for live and restored results, name for
     * setResultsMapName. With no equals or hashCode, each key is distinct by identity.
     */
    public static class AdapterKey {
        String name;
        ESugesstionType type;
    }

    private class SearchLocationAdapter extends SectionListViewAdapter<AdapterKey, ISugesstion> {
        private LayoutInflater inflater;
        private Context context;

        public SearchLocationAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        protected SuggestionView createItemView() {
            // Inflated without a parent, so each call gives a fresh standalone row.
            SuggestionView itemView = (SuggestionView) inflater.inflate(R.layout.style_suggestion_view, null);
            itemView.setShowFullInfo(false);
            return itemView;
        }

        protected void fillItem(ISugesstion item, SuggestionView itemView) {
            itemView.fill(item, null);
            // The suggestion is kept as the tag so code handling a tapped row can read it back
            // from the view.
            itemView.setTag(item);
        }

        private Button createSectionView() {
            Button result = (Button) inflater.inflate(R.layout.style_divider, null);
            result.setGravity(Gravity.LEFT);
            return result;
        }

        @Override
        public View getSectionView() {
            return createSectionView();
        }

        @Override
        public View getItemView() {
            return createItemView();
        }

        @Override
        public void fillSectionView(View sectionView, AdapterKey section) {
            Button view = (Button) sectionView;
            // A type, when present, wins over the name; type keys show a localized type label.
            if (section.type != null) {
                view.setText(SuggestionFiller.getTypeNameResource(section.type));
            } else {
                view.setText(section.name);
            }
        }

        @Override
        public void fillItemView(View itemView, ISugesstion item) {
            fillItem(item, (SuggestionView) itemView);
        }
    }

    private class GetSuggestionsGUITask implements Runnable {

        private String pattern;
        private Handler handler;
        private boolean requestingExtendedList;
        protected Future<SuggestionList> webServicePending;
        /**
         * Read once, when the task is built, so a user change during the request does not affect
         * it.
         */
        private User user = EPApplication.getDataStore().getUser();

        private GetSuggestionsGUITask(String pattern, boolean requestingExtendedList) {
            this.pattern = pattern;
            this.requestingExtendedList = requestingExtendedList;
            handler = new Handler();
        }

        public void run() {
            GetSuggestionsTask task = new GetSuggestionsTask(user, pattern, SearchLocationController.this.kind, SearchLocationController.this.reguestType, SearchLocationController.this.countryScopeId, SearchLocationController.this.forcingScopeCountryId, requestingExtendedList, SearchLocationController.this.locale);
            webServiceExecutor.killFutue(webServicePending);
            webServicePending = webServiceExecutor.executeCallable(task);
            // Progress is shown after the request has started; an extended-list request keeps the
            // current rows and shows progress in the footer instead.
            handler.post(new Runnable() {

                public void run() {
                    if (!requestingExtendedList) {
                        view.showInProgress();
                    } else {
                        adapter.setFooterView(view.getInProgessView());
                    }
                }
            });
            try {
                // Blocks this worker thread until the web service answers, is cancelled or fails.
                final SuggestionList sugList = webServicePending.get();
                // An extended list is the longest the server gives, so it offers no more; a
                // normal list keeps the server's flag.
                sugList.setMore(!requestingExtendedList && sugList.isMore());
                // Grouping is done here, off the UI thread; only the prepared map is posted.
                final Map<ESugesstionType, List<ISugesstion>> groupedSuggestions = groupSuggestionList(sugList.getSuggestionsList());
                handler.post(new Runnable() {

                    public void run() {
                        setResultsMapType(groupedSuggestions, sugList.getCountries(), sugList.isMore());
                        view.onResultsListChanged();
                    }
                });
            } catch (InterruptedException e) {
                // A newer search stopped this one; that search reports its own results.
            } catch (Exception e) {
                // Any other failure is reported to the listener, and the list is emptied so old
                // results do not stay next to an error.
                onWebServiceException(e);
                handler.post(new Runnable() {

                    public void run() {
                        adapter.clear();
                    }
                });
            } finally {
                // Progress is hidden only when this task's request has finished. hideInProgress is
                // told whether any rows remain.
                if (webServicePending == null || webServicePending.isDone()) {
                    handler.post(new Runnable() {

                        public void run() {
                            if (requestingExtendedList) {
                                adapter.setFooterView(null);
                            }
                            view.hideInProgress(!adapter.isEmpty());
                        }
                    });
                }
            }
        }
    }

    public void onMapSearch(double longitude, double latitude) {
    }
    public void setCountryScopeId(Long countryId) {
        this.countryScopeId = countryId;
    }

    public void setForcingScopeCountryId(boolean forcingScopeCountryId) {
        this.forcingScopeCountryId = forcingScopeCountryId;
    }

    /**
     * Buckets suggestions by general type, keeping first-appearance order. Example: types A, B, A
     * give {A: [first, third], B: [second]}. An empty list gives an empty map and so an empty
     * adapter.
     */
    private Map<ESugesstionType, List<ISugesstion>> groupSuggestionList(
            List<ISugesstion> suggestionList) {

        Map<ESugesstionType, List<ISugesstion>> groupedSuggestions = new LinkedHashMap<ESugesstionType, List<ISugesstion>>();
        for (ISugesstion sugesstion : suggestionList) {
            if (groupedSuggestions.containsKey(sugesstion.getType().getGenralType())) {
                groupedSuggestions.get(sugesstion.getType().getGenralType()).add(sugesstion);
            } else {
                List<ISugesstion> innerList = new LinkedList<ISugesstion>();
                innerList.add(sugesstion);
                groupedSuggestions.put(sugesstion.getType().getGenralType(), innerList);
            }
        }
        return groupedSuggestions;
    }

    public void setResultsMapName(Map<String, List<ISugesstion>> dataMap, List<SuggestionCountry> countries, boolean isMore) {
        Map<AdapterKey, List<ISugesstion>> resultInMap = new LinkedHashMap<AdapterKey, List<ISugesstion>>();
        for (Map.Entry<String, List<ISugesstion>> entry : dataMap.entrySet()) {
            AdapterKey key = new AdapterKey();
            key.name = entry.getKey();
            resultInMap.put(key, entry.getValue());
        }
        setResults(resultInMap, countries, isMore);
    }

    /**
     * Both public setters only wrap each key in a new AdapterKey; the map's iteration order
     * becomes the section order.
     */
    public void setResultsMapType(Map<ESugesstionType, List<ISugesstion>> dataMap, List<SuggestionCountry> countries, boolean isMore) {
        Map<AdapterKey, List<ISugesstion>> resultInMap = new LinkedHashMap<AdapterKey, List<ISugesstion>>();
        for (Map.Entry<ESugesstionType, List<ISugesstion>> entry : dataMap.entrySet()) {
            AdapterKey key = new AdapterKey();
            key.type = entry.getKey();
            resultInMap.put(key, entry.getValue());
        }
        setResults(resultInMap, countries, isMore);
    }

    /**
     * Must run on the UI thread, since it changes the adapter and view directly.
     */
    private void setResults(Map<AdapterKey, List<ISugesstion>> resultInMap, List<SuggestionCountry> countries, boolean isMore) {
        // A "more" footer lets the user ask for the extended list; without it the footer is
        // removed.
        if (isMore) {
            adapter.setFooterView(view.getMoreView());
        } else {
            adapter.setFooterView(null);
        }
        adapter.setDataModel(resultInMap);
        if (countrySpinnerAdapter != null) {
            // The spinner is cleared and rebuilt from this result's countries, so a stale country
            // list is not kept.
            countrySpinnerAdapter.clear();
            countrySpinnerAdapter.calculateItemsToShow(countries);
        }
        forcingScopeCountryId = SelectorControllerHelper.containsSelectedCountry(countries, countryScopeId);
    }

    public SelectorDataModel saveDataModel() {
        SelectorDataModel modelToSave = new SelectorDataModel();
        // Only ISugesstion entries are copied; null and non-suggestion entries such as section
        // rows are skipped, and restore regroups the flat list.
        List<ISugesstion> saveList = new ArrayList<ISugesstion>(adapter.getCount());
        boolean restoredNeedMore = false;
        for (int i = 0; i < adapter.getCount(); ++i) {
            Object obj = adapter.getItem(i);
            if(obj!=null && obj instanceof ISugesstion){
            saveList.add((ISugesstion) obj);              
              }
        }
        List<SuggestionCountry> saveArray = new ArrayList<SuggestionCountry>(countrySpinnerAdapter.getCount());
        for (int i = 0; i < countrySpinnerAdapter.getCount(); ++i) {
            saveArray.add(countrySpinnerAdapter.getItem(i));
        }
        modelToSave.setCountries(saveArray);
        modelToSave.setSuggestionList(saveList);
        // The footer's presence stands for "more results available" in the saved model.
        if (adapter.getFooterView() != null) {
            restoredNeedMore = true;
        }
        modelToSave.setNeedMore(restoredNeedMore);
        modelToSave.setSearchWord(view.getSearchEditText().getText().toString());
        return modelToSave;
    }

    public void restoreDataModel(SelectorDataModel modelToRestore) {
        List<ISugesstion> suggestionList = modelToRestore.getSuggestionList();
        List<SuggestionCountry> countries = modelToRestore.getCountries();
        // Regrouping the saved flat list rebuilds sections in their first-appearance order.
        setResultsMapType(groupSuggestionList(suggestionList), countries, modelToRestore.isNeedMore());
        if (modelToRestore.isNeedMore()) {
            adapter.setFooterView(view.getMoreView());
        } else {
            adapter.setFooterView(null);
        }
        // Search text is put back after the results; onResultsListChanged then tells the view the
        // list has changed.
        view.getSearchEditText().setText(modelToRestore.getSearchWord());
        view.onResultsListChanged();
    }

    public boolean hasSuggestions() {
        return adapter != null && !adapter.isEmpty();
    }

    private void onWebServiceException(Exception e) {
        // With no listener set, the error is dropped silently and only the cleared list shows it.
        if (listener != null) {
            listener.onWebServiceException(e, Integer.MAX_VALUE);
        }

    }

    public void setWebServiceListener(IWebServiceListener listener) {
        this.listener = listener;
    }


    public ESRequestKind getKind() {
        return kind;
    }



}
