/*
 * Robolectric tests that drive the shop tab inside a minimal host activity against the local
 * backend and check the shop list it renders. Each test calls open() first, then reads rows
 * through names() and row(), which build row views straight from the list adapter. Filters are
 * changed through choose(), which finds panel rows by walking the view tree. Location is steered
 * through the amap system properties, which are cleared after every test, and is delivered by
 * calling requestLocationData with a fragment as the listener. List checks go through assertShops,
 * which waits because loading is asynchronous.
 */
package com.dallero.market;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.amap.api.location.LocationManagerProxy;
import com.dallero.Backend;
import com.dallero.BaseActivity;
import com.dallero.R;
import com.dallero.base.BaseListAdapter;
import com.dallero.market.ui.widget.ExpandTabView;
import com.model.dallero.request.account.User;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shop tab (ShopFragment with its ShopListFragment), hosted as MainActivity hosts it. */
@RunWith(RobolectricTestRunner.class)
public class ShopTabTest {

    /** Test-only host of the shop tab. */
    public static class Host extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Adds the tab under the tag "market". The tests look the ShopFragment up by that tag
            // and reach the ShopListFragment through its child fragment manager.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ShopFragment(), "market").commit();
        }
    }

    /**
     * The first page of shops in List.toString form, so it compares directly with
     * names().toString(). The paging step reuses it by inserting one more name before the closing
     * bracket.
     */
    private static final String BEIJING_PAGE_1 = "[萌宠乐园, 爱宠动物医院, 汪星人美容馆, 望京宠物医院, 喵星球, "
            + "中关村动物诊所, 五道口宠物之家, 学院路宠物医院, 王府井宠物店, 东单动物医院]";
    /**
     * Set by open(). Every helper reads views through it, so each test must call open() before
     * using them.
     */
    private Host host;

    /**
     * Runs once before any test in the class, so all tests share one Backend and its store.
     */
    @BeforeClass
    public static void start() throws Exception {
        Backend.start();
    }

    /**
     * Drops any location or city override a test set, so no test inherits another's location.
     */
    @After
    public void clearLocation() {
        System.clearProperty("amap.latitude");
        System.clearProperty("amap.longitude");
        System.clearProperty("amap.city");
    }

    private ListView list() {
        return (ListView) host.findViewById(android.R.id.list);
    }

    /** Waits until the list shows exactly these shops, in this order. */
    private void assertShops(String expected) throws Exception {
        // Backend.waitFor ends a timeout with an AssertionError. Catching it and asserting
        // equality again gives a failure that prints both the expected list and the shown list.
        try {
            Backend.waitFor(() -> names().toString().equals(expected));
        } catch (AssertionError e) {
            assertEquals(expected, names().toString());
        }
    }

    private List<String> names() {
        List<String> names = new ArrayList<String>();
        // The adapter count includes header and footer rows, so shop rows run from the header
        // count up to count minus footers. With one header, ten shops and one footer the count is
        // 12, and the loop reads positions 1 to 10. No adapter yet gives an empty list, so polls
        // can run before the first load.
        int end = list().getAdapter() == null ? 0 : list().getAdapter().getCount() - list().getFooterViewsCount();
        for (int i = list().getHeaderViewsCount(); i < end; i++) {
            names.add(((TextView) row(i).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    private View row(int position) {
        // Builds a fresh row with no view to recycle, so the result does not depend on which rows
        // are laid out on screen.
        return list().getAdapter().getView(position, null, list());
    }

    private void open() {
        // setup() takes the activity through create, start and resume, so the tab's fragments
        // exist when this returns.
        host = Robolectric.buildActivity(Host.class).setup().get();
    }

    /** Opens the filter tab and taps the row with this text in its panel (in either list of the districts). */
    private void choose(int tab, final String text) throws Exception {
        ExpandTabView tabs = (ExpandTabView) host.findViewById(R.id.expandtab_view);
        // One toggle per tab sits in the view's first child; the tests use 0 for districts, 1 for
        // sort and 2 for category.
        ToggleButton button = (ToggleButton) ((ViewGroup) tabs.getChildAt(0)).getChildAt(tab);
        // Clicking a toggle that is already checked would uncheck it. A second choice in the same
        // tab, such as a sub-district after its district, therefore clicks only when the panel is
        // closed.
        if (!button.isChecked()) {
            button.performClick();
        }
        // Panel rows may appear after the click is handled, so this polls until the text is found.
        Backend.waitFor(() -> panelRow(text) != null);
        // The row comes from a fresh getView call and is not attached to the panel list. The tap
        // takes effect only through a click listener that the adapter set on the row view itself.
        panelRow(text).performClick();
    }

    private View panelRow(String text) {
        for (View v : descendants(host.findViewById(R.id.expandtab_view))) {
            // Only shown lists with an adapter count, so a hidden panel holding the same text is
            // not matched; the first match in tree order wins.
            if (v instanceof ListView && v.isShown() && ((ListView) v).getAdapter() != null) {
                ListView panelList = (ListView) v;
                for (int i = 0; i < panelList.getAdapter().getCount(); i++) {
                    // Items are compared with String.equals, so only adapter items equal to the
                    // label string match.
                    if (text.equals(panelList.getAdapter().getItem(i))) {
                        return panelList.getAdapter().getView(i, null, panelList);
                    }
                }
            }
        }
        // No match yet; choose() keeps polling while this returns null.
        return null;
    }

    private static List<View> descendants(View v) {
        List<View> all = new ArrayList<View>();
        // Pre-order: the root first, then each child's subtree in child order.
        all.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                all.addAll(descendants(((ViewGroup) v).getChildAt(i)));
            }
        }
        return all;
    }

    @Test
    public void shopsNearTheLocationWithMarksDistancesAndPaging() throws Exception {
        // The like and check-in are written straight into the server store under its lock, before
        // the tab loads. The first row must therefore show both marks.
        User user = Backend.login();
        synchronized (Backend.server.store()) {
            Backend.server.store().shops.get("shop1").likes.add(user.token);
            Backend.server.store().shops.get("shop1").checkins.add(user.token);
        }
        open();
        // With no location properties set, the tab starts in this city and loads its first page.
        assertEquals("北京", ((TextView) host.findViewById(R.id.tv_choose_city)).getText().toString());
        assertShops(BEIJING_PAGE_1);
        View first = row(list().getHeaderViewsCount());
        assertEquals("朝阳区 宠物店", ((TextView) first.findViewById(R.id.tv_region)).getText().toString());
        // Both marks show on shop1's row. The next row has no like from this user, so its like
        // mark is gone.
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_collent_mark).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_beened_mark).getVisibility());
        assertEquals(View.GONE, row(list().getHeaderViewsCount() + 1).findViewById(R.id.tv_collent_mark).getVisibility());
        // Expected distance runs from the starting location (first pair) to shop1 (second pair),
        // with the helper's rounding.
        assertEquals(kilometres(39.9042, 116.4074, 39.937, 116.4551), ((TextView) first.findViewById(R.id.tv_location)).getText());

        // A later fix moves the origin of the distances shown.
        System.setProperty("amap.latitude", "39.9370");
        System.setProperty("amap.longitude", "116.4551");
        // The list fragment is the listener handed to requestLocationData, so it receives the new
        // location directly.
        ShopListFragment shops = (ShopListFragment) host.getSupportFragmentManager().findFragmentByTag("market")
                .getChildFragmentManager().findFragmentById(R.id.fragment_fra);
        LocationManagerProxy.getInstance(host).requestLocationData("lbs", 60000, 15, shops);
        // The location now equals shop1's coordinates, so kilometres would give 0 m and "0.0公里"
        // once the row rebinds.
        Backend.waitFor(() -> "0.0公里".equals(((TextView) row(list().getHeaderViewsCount()).findViewById(R.id.tv_location))
                .getText().toString()));

        // Scrolling to the end loads the next page.
        list().setSelection(list().getAdapter().getCount() - list().getFooterViewsCount() - 1);
        // Selecting the last shop row triggers the next page, which adds one shop after the first
        // ten.
        assertShops(BEIJING_PAGE_1.replace("]", ", 天安门宠物用品]"));

        // Tapping shop1's row opens its detail screen, with the shop id in key_shop_id.
        list().performItemClick(first, list().getHeaderViewsCount(), 0);
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(ShopDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("shop1", detail.getStringExtra("key_shop_id"));
    }

    @Test
    public void districtSortAndCategoryFiltersReloadTheList() throws Exception {
        open();
        assertShops(BEIJING_PAGE_1);
        // A district is chosen in two taps: the district in the first list, then the entry in its
        // second list that covers the whole district.
        choose(0, "海淀区");
        choose(0, "全部海淀区");
        assertShops("[喵星球, 中关村动物诊所, 五道口宠物之家, 学院路宠物医院]");
        // The sort keeps the same four shops and only reorders them.
        choose(1, "评价最好");
        assertShops("[中关村动物诊所, 学院路宠物医院, 喵星球, 五道口宠物之家]");
        // The category narrows the list within the chosen district and sort.
        choose(2, "宠物医院");
        assertShops("[中关村动物诊所, 学院路宠物医院]");
        // Choosing a sub-district of another district replaces the district filter, and the
        // category stays applied. Clearing the category then shows all three shops there.
        choose(0, "东城区");
        choose(0, "王府井");
        assertShops("[东单动物医院]");
        choose(2, "全部类型");
        assertShops("[东单动物医院, 王府井宠物店, 天安门宠物用品]");
        choose(1, "离我最近");
        assertShops("[天安门宠物用品, 王府井宠物店, 东单动物医院]");
        // The sort tab's title shows the last sort chosen.
        assertEquals("离我最近", ((ExpandTabView) host.findViewById(R.id.expandtab_view)).getTitle(1));
    }

    @Test
    public void searchAndAnotherCity() throws Exception {
        open();
        assertShops(BEIJING_PAGE_1);
        // The search narrows the already filtered list. Cancelling restores that filtered list,
        // not the full first page.
        choose(0, "朝阳区");
        choose(0, "望京");
        assertShops("[汪星人美容馆, 望京宠物医院]");
        host.findViewById(R.id.ib_search).performClick();
        EditText search = (EditText) host.findViewById(R.id.et_search);
        assertEquals(View.VISIBLE, search.getVisibility());
        search.setText("医院");
        // onEditorAction with the search action runs what the keyboard's search key would.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertShops("[望京宠物医院]");
        host.findViewById(R.id.tv_cancel).performClick();
        assertShops("[汪星人美容馆, 望京宠物医院]");

        // The city chooser starts for a result. Its intent feeds a real CityChooseActivity, so the
        // result comes from that screen's own code.
        host.findViewById(R.id.tv_choose_city).performClick();
        Intent chooser = shadowOf(host).getNextStartedActivityForResult().intent;
        CityChooseActivity cities = Robolectric.buildActivity(CityChooseActivity.class, chooser).setup().get();
        ListView cityList = (ListView) ((ViewGroup) cities.findViewById(android.R.id.content)).getChildAt(0);
        // Position 1 in the city list finishes the chooser, and its result intent is handed to the
        // host with receiveResult.
        cityList.performItemClick(null, 1, 1);
        assertTrue(cities.isFinishing());
        shadowOf(host).receiveResult(chooser, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
        assertEquals("上海", ((TextView) host.findViewById(R.id.tv_choose_city)).getText().toString());
        assertShops("[陆家嘴宠物店, 徐家汇动物医院]");
        // A later fix (in Beijing) leaves the chosen city; the district chosen in the other city
        // no longer applies when the sort changes.
        Fragment tab = host.getSupportFragmentManager().findFragmentByTag("market");
        // Both the tab and its list fragment get the location update. Idling the main looper runs
        // what they posted before the city label is checked.
        LocationManagerProxy.getInstance(host).requestLocationData("lbs", 60000, 15, (ShopFragment) tab);
        ShopListFragment shops = (ShopListFragment) tab.getChildFragmentManager().findFragmentById(R.id.fragment_fra);
        LocationManagerProxy.getInstance(host).requestLocationData("lbs", 60000, 15, shops);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("上海", ((TextView) host.findViewById(R.id.tv_choose_city)).getText().toString());
        // A pull-to-refresh after that fix still loads the chosen city.
        ((BaseListAdapter) shops.getListAdapter()).clear();
        ((BaseListAdapter) shops.getListAdapter()).notifyDataSetChanged();
        // The adapter was cleared and notified just before, so the next assertShops cannot pass on
        // rows left from before the refresh.
        shops.onRefresh(shops.getPullToRefreshListView());
        assertShops("[陆家嘴宠物店, 徐家汇动物医院]");
        choose(1, "评价最好");
        assertShops("[徐家汇动物医院, 陆家嘴宠物店]");
        // District choices now come from the chosen city's lists.
        choose(0, "浦东新区");
        choose(0, "陆家嘴");
        assertShops("[陆家嘴宠物店]");
    }

    @Test
    public void aFixWithoutACityKeepsTheList() throws Exception {
        // An empty city name in the location result must leave the first page as it was.
        System.setProperty("amap.city", "");
        open();
        assertShops(BEIJING_PAGE_1);
    }

    @Test
    public void aRecycledRowShowsNoOtherShopsRegionOrDistance() throws Exception {
        open();
        assertShops(BEIJING_PAGE_1);
        host.findViewById(R.id.tv_choose_city).performClick();
        Intent chooser = shadowOf(host).getNextStartedActivityForResult().intent;
        // The result intent is built here with the city under the extra key the tab reads,
        // skipping the chooser screen.
        shadowOf(host).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("extra_countrycode_key", "广州"));
        assertShops("[天河宠物店, 新开宠物诊所]");
        // Bound once for the first shop, this view then serves as the convertView for the second
        // shop.
        View recycled = row(list().getHeaderViewsCount());
        assertEquals("天河区 宠物店", ((TextView) recycled.findViewById(R.id.tv_region)).getText().toString());
        // The second shop has no region, category or place yet.
        list().getAdapter().getView(list().getHeaderViewsCount() + 1, recycled, list());
        assertEquals("新开宠物诊所", ((TextView) recycled.findViewById(R.id.tv_name)).getText().toString());
        // Fields the second shop lacks must be reset to empty rather than keep the first shop's
        // region and distance.
        assertEquals("", ((TextView) recycled.findViewById(R.id.tv_region)).getText().toString());
        assertEquals("", ((TextView) recycled.findViewById(R.id.tv_location)).getText().toString());
    }

    private static String kilometres(double lat1, double lon1, double lat2, double lon2) {
        float[] metres = new float[1];
        Location.distanceBetween(lat1, lon1, lat2, lon2, metres);
        // Metres become kilometres with one decimal: 4,523 m gives round(45.23) = 45, then 4.5,
        // shown as "4.5公里"; 0 m gives "0.0公里".
        return Math.round(metres[0] / 100.0) / 10.0 + "公里";
    }
}
