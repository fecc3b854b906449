/*
 * Checks that AJPListLoadHandler asks for the next trending page only when the list position nears
 * the loaded end. It also checks that it asks no more once a page comes back empty. The callback
 * feeds each page's paging info and the loaded count back into the handler and counts the pages
 * that arrive. The test waits on that count between steps.
 */
package net.telvavan.android.core.rest;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alsatro.tv.AppDriver;

import net.alsatro.stubserver.ContentServer;
import net.telvavan.android.core.AJPBuildConfig;
import net.telvavan.android.core.CoreTestSupport;
import net.telvavan.android.core.model.CardInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import retrofit.client.Response;

/** AJPListLoadHandler pages the trending cards to their end, as a scrolling list drives it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AJPListLoadHandlerTest {
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        server = CoreTestSupport.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pagesAListToItsEnd() {
        List<CardInfo> shown = new ArrayList<>();
        AtomicInteger pages = new AtomicInteger();
        // The handler is kept in a one-element list so the callback, built before the handler
        // exists, can reach it.
        List<AJPListLoadHandler<AJPApiContainer<CardInfo>>> handler = new ArrayList<>();
        handler.add(new AJPListLoadHandler<AJPApiContainer<CardInfo>>(new AJPBuildConfig(), AJPListLoadHandler.TRENDING, null,
                new AJPRetrofitCallback<AJPApiContainer<CardInfo>>() {
                    @Override
                    public void success(AJPApiContainer<CardInfo> page, Response response) {
                        shown.addAll(page.getItems());
                        // Paging info and the number loaded go back to the handler after each
                        // page, which is how it learns what to request next.
                        handler.get(0).setPaginationData(page.getPagingInfo());
                        handler.get(0).validateNextPageIndex(shown.size());
                        pages.incrementAndGet();
                    }
                }));
        AJPListLoadHandler<AJPApiContainer<CardInfo>> loader = handler.get(0);

        // reset() starts the first load.
        loader.reset();
        CoreTestSupport.await(() -> pages.get() == 1 ? true : null);
        // The first page holds 10 of the 12 trending cards RestClientTest lists.
        assertEquals(10, shown.size());
        // Only the middle argument differs between these two calls. With 10 cards loaded, 2 gets
        // no load while 7 starts page two.
        assertFalse(loader.checkNextItemLoad(3, 2, shown.size()));
        assertTrue(loader.checkNextItemLoad(3, 7, shown.size()));
        CoreTestSupport.await(() -> pages.get() == 2 ? true : null);
        // Page two brings the last two cards, for 12 in all.
        assertEquals(asList("204", "202"), RestClientTest.ids(shown.subList(10, 12), CardInfo::getNid));
        // near the end again: the next page is empty, which leaves the handler loading, so it asks no more
        assertTrue(loader.checkNextItemLoad(3, 11, shown.size()));
        CoreTestSupport.await(() -> pages.get() == 3 ? true : null);
        // This returns true again, but the settle below confirms that no fourth page arrives and
        // the count stays at 12.
        assertTrue(loader.checkNextItemLoad(3, 11, shown.size()));
        AppDriver.settle(300);
        assertEquals(3, pages.get());
        assertEquals(12, shown.size());
    }
}
