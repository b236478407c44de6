/*
 * Exercises the browser's home page against the local test backend: the weather header and its ad,
 * the news and recommended-game tabs with paging, the site grid with pinned sites and edit mode,
 * QR scanning, the floating game-centre button, and URLs handed in from outside. Most tests start
 * with launchMain so the page is filled first. page reads the front web view's URL to tell whether
 * the browser has left the home page. Backend data a test changes is restored in a finally block,
 * and pinned sites are saved before launch so the app reads them at start.
 */
package com.example.mutualproject.home;

import static com.example.mutualproject.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.example.mutualproject.R;
import com.example.mutualproject.TestBackend;
import com.example.mutualproject.activity.GameDetailActivity;
import com.example.mutualproject.activity.InformationDetailActivity;
import com.example.mutualproject.activity.MainActivity;
import com.example.mutualproject.activity.WebViewActivity;
import com.example.mutualproject.bean.CollHomeTabBean;
import com.example.mutualproject.bean.HomeTabBean;
import com.example.mutualproject.bean.WeatherBean;
import com.example.mutualproject.model.HometabModel;
import com.example.mutualproject.service.BrowserFloatService;
import com.example.mutualproject.utils.DBUtils;
import com.example.mutualproject.utils.SharedPreferencesUtility;
import com.example.mutualproject.utils.Utils;
import com.example.mutualproject.zing.QRCodeActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.liaoinstan.springview.widget.SpringView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.github.mthli.Ninja.View.NinjaWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 5, 6, 9, 10 and 12-16: the browser's home page as the launch opens it. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends Home {

    private static String host() {
        // Built from the running backend's port, so expected URLs match whatever port it was
        // given.
        return "http://127.0.0.1:" + TestBackend.ensureStarted().port();
    }

    /** The URL the browser's page shows, or null on the home page. */
    private static String page(MainActivity main) {
        // currentAlbumController is the view in front; only a NinjaWebView there means a page is
        // open.
        View album = main.currentAlbumController;
        return album instanceof NinjaWebView ? ((NinjaWebView) album).getUrl() : null;
    }

    @Test
    public void homeNamesItsNewsTabsFromTheWeatherReplyAndFillsBoth() {
        MainActivity main = launchMain();
        TabLayout tabs = (TabLayout) main.findViewById(R.id.news_view_tab_layout);
        // The two tab titles and the row counts (3 news, 4 games) must hold with the weather reply
        // present. The next test checks the same without it.
        assertEquals(2, tabs.getTabCount());
        assertEquals("游戏头条", tabs.getTabAt(0).getText().toString());
        assertEquals("推荐游戏", tabs.getTabAt(1).getText().toString());
        RecyclerView news = (RecyclerView) main.findViewById(R.id.headline_recylerView);
        RecyclerView games = (RecyclerView) main.findViewById(R.id.recommend_recyclerView);
        assertEquals(3, count(news));
        assertEquals(4, count(games));
    }

    @Test
    public void homeFillsBothNewsTabsWhenTheServerHasNoWeather() {
        // The served weather map is copied and then emptied, so the server has no weather. The
        // finally block refills it so later tests get their weather back.
        Map<String, String> weather = TestBackend.ensureStarted().seed("weather");
        Map<String, String> served = new LinkedHashMap<>(weather);
        weather.clear();
        try {
            // launchMain's wait also needs the temperature text, which this test can't count on
            // without weather, so the wait here checks only the two lists.
            MainActivity main = launch(MainActivity.class, new Intent());
            await(() -> count(main.findViewById(R.id.headline_recylerView)) == 3
                    && count(main.findViewById(R.id.recommend_recyclerView)) == 4);
            assertEquals(2, ((TabLayout) main.findViewById(R.id.news_view_tab_layout)).getTabCount());
        } finally {
            weather.putAll(served);
        }
    }

    @Test
    public void weatherIsShownAndKeptAndItsAdOpensInTheWebPage() throws Exception {
        MainActivity main = launchMain();
        assertEquals("25", main.wendu.getText().toString());
        assertEquals("PM: 30", main.pmNumber.getText().toString());
        assertEquals("上海", main.btnCity.getText().toString());
        assertEquals("晴", main.weater.getText().toString());
        assertEquals("空气优", main.ktext.getText().toString());
        // The reply is also kept as WeatherBean id 3, read back here to check the stored city.
        WeatherBean kept = DBUtils.getDB().findById(WeatherBean.class, 3);
        assertEquals("上海", kept.getCity());

        // The icon must be enabled before its click can start WebViewActivity with the backend's
        // ad page as the url extra.
        assertTrue(main.ivWeather.isEnabled());
        main.ivWeather.performClick();
        Intent ad = nextStarted();
        assertEquals(WebViewActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals(host() + "/page/ad", ad.getStringExtra("url"));
    }

    /** The user has pinned one site to the home grid before the app opens. */
    private MainActivity launchMainWithAPinnedSite() throws Exception {
        // Saved before launch, so the app loads it together with the server's sites at start.
        CollHomeTabBean pinned = new CollHomeTabBean();
        pinned.name = "我的站";
        pinned.url = "http://127.0.0.1:1/mine";
        DBUtils.getDB().save(pinned);
        return launchMain();
    }

    @Test
    public void gridShowsTheServersSitesThenThePinnedOnesAndPlusAndOpensASite() throws Exception {
        MainActivity main = launchMainWithAPinnedSite();
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.list_item_grid_recyclerview);
        // 6 cells: positions 0 to 3 come before the pinned site at 4, with position 3 of type
        // System, and the Tools cell is last at 5.
        assertEquals(6, count(grid));
        List<HomeTabBean> tabs = HometabModel.instance().getHometabList();
        assertEquals("仙境传说", tabs.get(0).name);
        assertEquals(HomeTabBean.TabType.System, tabs.get(3).type);
        assertEquals("我的站", tabs.get(4).name);
        assertEquals(HomeTabBean.TabType.Tools, tabs.get(5).type);

        // A grid site opens in the browser itself rather than a new activity. Home then returns to
        // the home page, so page gives null.
        row(grid, 0).itemView.performClick();
        assertEquals(host() + "/game/play/1", page(main));
        main.findViewById(R.id.btnHome).performClick();
        assertNull(page(main));
    }

    @Test
    public void editModeDeletesAPinnedSite() throws Exception {
        MainActivity main = launchMainWithAPinnedSite();
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.list_item_grid_recyclerview);
        assertEquals(6, count(grid));

        // A long press enters edit mode. The pinned site at 4 shows the delete mark while the
        // server site at 0 does not.
        row(grid, 0).itemView.performLongClick();
        assertEquals(View.VISIBLE, mark(grid, 4));
        assertEquals(View.GONE, mark(grid, 0));
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back()); // the first key only leaves edit mode
        assertEquals(View.GONE, mark(grid, 4));
        assertFalse(main.isFinishing());

        // Edit mode is entered again. Deleting the pinned cell shrinks the grid to 5 and moves the
        // Tools cell to position 4.
        row(grid, 0).itemView.performLongClick();
        RecyclerView.ViewHolder site = row(grid, 4);
        site.itemView.findViewById(R.id.delect).performClick();
        assertEquals(5, count(grid));
        assertEquals(HomeTabBean.TabType.Tools, HometabModel.instance().getHometabList().get(4).type);
        ((RecyclerView.Adapter) grid.getAdapter()).bindViewHolder(site, 4); // its cell recycled for "+"
        // Binding the old holder to position 4 turns it into the "+" cell, whose name is empty and
        // which takes no long press.
        assertEquals("", ((TextView) site.itemView.findViewById(R.id.name_text)).getText().toString());
        assertFalse(site.itemView.performLongClick()); // "+" takes no long press
        // The database row must be gone too; the check accepts either null or an empty list from
        // findAll.
        List<CollHomeTabBean> left = DBUtils.getDB().findAll(CollHomeTabBean.class);
        assertTrue(left == null || left.isEmpty());
    }

    private static int mark(RecyclerView grid, int position) {
        // Lays the grid out and reads the delete mark's visibility on the row at position.
        return row(grid, position).itemView.findViewById(R.id.delect).getVisibility();
    }

    private static KeyEvent back() {
        // A back key-down event, passed to onKeyDown the way the activity would get it.
        return new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
    }

    @Test
    public void headlinesLoadTheNextPageOnPullUpAndARowOpensItsArticle() {
        MainActivity main = launchMain();
        RecyclerView news = (RecyclerView) main.findViewById(R.id.headline_recylerView);
        assertEquals(3, count(news));
        // Scrolls to row 2, the last of the first page, and uses the 10 px layout to confirm it is
        // the first row shown.
        news.scrollToPosition(2);
        assertEquals(2, top(news));
        ((SpringView) main.findViewById(R.id.springView_head)).pull(true);
        // Pulling up asks for the next page; two more rows make 5.
        await(() -> count(news) == 5);
        assertEquals(2, top(news)); // the next page comes below the rows read, not from the top
        // Loading more rows must not add a second item decoration.
        assertEquals(1, news.getItemDecorationCount());

        // Row 4, the last of the newly loaded articles, opens InformationDetailActivity with
        // news_id "5".
        row(news, 4).itemView.performClick();
        Intent article = nextStarted();
        assertEquals(InformationDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("5", article.getStringExtra("news_id"));

        RecyclerView.ViewHolder bare = row(news, 3); // the fourth article has no covers
        ((RecyclerView.Adapter) news.getAdapter()).bindViewHolder(bare, 0); // recycled for the first, with three
        // Rebinding one holder to articles with three covers and then with one checks that each
        // bind sets the cover views' visibility again rather than keeping the previous state.
        assertEquals(View.VISIBLE, bare.itemView.findViewById(R.id.img_layout).getVisibility());
        ((RecyclerView.Adapter) news.getAdapter()).bindViewHolder(bare, 1); // then for the second, with one
        assertEquals(View.GONE, bare.itemView.findViewById(R.id.gamehead_image2).getVisibility());
        assertEquals(View.GONE, bare.itemView.findViewById(R.id.gamehead_image3).getVisibility());
    }

    /** The first row shown when the list is laid out one short row high. */
    private static int top(RecyclerView list) {
        // 10 px is less than one row, so the first visible position is the row at the top of the
        // scroll.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 10);
        return ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
    }

    @Test
    public void aRecommendedGamesPlayIconOpensItsDetail() {
        MainActivity main = launchMain();
        ((ViewPager) main.findViewById(R.id.news_view_content_layout)).setCurrentItem(1);
        RecyclerView games = (RecyclerView) main.findViewById(R.id.recommend_recyclerView);
        assertEquals(4, count(games));
        // The refresh is detected by the adapter object changing. pull(false) is the pull-down
        // refresh, which replaces the four games rather than adding rows.
        RecyclerView.Adapter<?> first = games.getAdapter();
        ((SpringView) main.findViewById(R.id.springView_recommend)).pull(false);
        await(() -> games.getAdapter() != first);
        assertEquals(4, count(games));
        // There must still be one item decoration after the adapter is replaced.
        assertEquals(1, games.getItemDecorationCount());

        // The play icon on row 1 starts GameDetailActivity with that game's id and name as extras.
        row(games, 1).itemView.findViewById(R.id.play_icon).performClick();
        Intent detail = nextStarted();
        assertEquals(GameDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("game_id"));
        assertEquals("星际远征", detail.getStringExtra("game_name"));
    }

    @Test
    public void aScannedQrCodeOpensInTheBrowser() throws Exception {
        MainActivity main = launchMain();
        main.mSosoZing.performClick();
        Intent scan = nextStarted();
        assertEquals(QRCodeActivity.class.getName(), scan.getComponent().getClassName());

        QRCodeActivity scanner = Robolectric.buildActivity(QRCodeActivity.class, scan).setup().get();
        // The scanner's private camera field is read by reflection, so preview frames can be fed
        // through the camera's shadow.
        android.hardware.Camera camera = ReflectionHelpers.getField(scanner, "camera");
        android.hardware.Camera.Size size = camera.getParameters().getPreviewSize();
        String url = host() + "/page/center";
        ShadowCamera shadow = shadowOf(camera);
        // A blank buffer of NV21 size, width × height × 3 / 2 bytes (640 × 480 gives 460800),
        // holds no code, so the scanner must keep running.
        shadow.invokePreviewCallback(new byte[size.width * size.height * 3 / 2]); // no code yet
        assertFalse(scanner.isFinishing());
        // A frame showing the URL's code finishes the scanner with RESULT_OK and the text in the
        // codedContent extra.
        shadow.invokePreviewCallback(frame(url, size.width, size.height));
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        Intent result = shadowOf(scanner).getResultIntent();
        assertEquals(url, result.getStringExtra("codedContent"));

        // The scan result is handed to MainActivity by hand, which must then open the URL in its
        // browser.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, result);
        assertEquals(url, page(main));
    }

    /** A camera preview frame (NV21) showing a QR code of text. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        // The code is square, its side being the shorter frame edge, and it is drawn in the
        // top-left corner.
        int side = Math.min(width, height);
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // Only the first width × height bytes, the luma plane, are written: dark modules as 0, and
        // everything else, including pixels outside the square, as 255.
        byte[] frame = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                boolean dark = x < side && y < side && code.get(x, y);
                frame[y * width + x] = (byte) (dark ? 0 : 255);
            }
        }
        return frame;
    }

    @Test
    public void theFloatingButtonsTapOpensTheGameCentre() {
        // Overlay drawing is allowed, so the launch starts BrowserFloatService.
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity main = launchMain();
        Intent start = shadowOf(app()).getNextStartedService();
        assertEquals(BrowserFloatService.class.getName(), start.getComponent().getClassName());
        // Waits until the game URL is stored in preferences, because the button's tap opens that
        // page.
        await(() -> !SharedPreferencesUtility.getGameUrl().isEmpty());

        BrowserFloatService service = Robolectric.buildService(BrowserFloatService.class, start)
                .create().get();
        // The floating view is read by reflection. A down and an up at the same point, 50 ms apart
        // with no move between them, must start WebViewActivity on the game-centre page.
        View button = ReflectionHelpers.getField(service, "view");
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
        Intent centre = nextStarted();
        assertEquals(WebViewActivity.class.getName(), centre.getComponent().getClassName());
        assertEquals(host() + "/page/center", centre.getStringExtra("url"));
    }

    @Test
    public void aUrlHandedToTheObserversOpensInTheBrowserAndBackReturnsHome() {
        MainActivity main = launchMain();
        // Handing a URL to the day-state observers makes the running MainActivity open that page
        // in its browser.
        Utils.notifyDayStateChanged(true, "http://127.0.0.1:1/banner");
        assertEquals("http://127.0.0.1:1/banner", page(main));
        // Back from a page returns to the home page and does not finish the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back());
        assertNull(page(main));
        assertFalse(main.isFinishing());
    }
}
