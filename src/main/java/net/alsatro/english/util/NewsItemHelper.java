/*
 * Arranges a flat list of news items into the tile order of the news grid chosen for tablet or
 * phone. setTopTilesNews and setRepeatTilesNews both draw items from the caller's list through
 * getNewsFromDataSource, which removes each item it returns. A news item is therefore used once,
 * and the list shrinks as tiles fill. A tile whose data source has no item falls back to the
 * language's general source, then to the head of the list. deleteRepeatNews drops guid duplicates,
 * and getPersonalViewIndex finds where the personal tile sits.
 */
package net.alsatro.english.util;

import android.util.Log;

import java.util.ArrayList;

import net.alsatro.english.controller.LenguageController;
import net.alsatro.english.controller.ScreenController;
import net.alsatro.english.model.DataSource;
import net.alsatro.english.model.News;
import net.alsatro.english.model.responses.SettingsResponseModel;
import net.alsatro.english.model.settings.Grid;

public class NewsItemHelper {

    /**
     * Created lazily by getInstance on the first call and shared afterwards.
     */
    private static PreferenceHelper instance;
    private static final String TAG = NewsItemHelper.class.getSimpleName();

    public static PreferenceHelper getInstance() {
        if (instance == null) {
            instance = new PreferenceHelper();
        }
        return instance;
    }

    /**
     * Returns the index of the first top tile whose type is "personal", or -1 when there is none:
     * for types news, personal, personal it returns 1.
     */
    public static int getPersonalViewIndex(Grid.Latest grids) {
        int personalViewIndex = -1;
        boolean isPersonal = false;
        for (int index = 0; index < grids.topTiles.size() && !isPersonal; index++) {
            Grid.Item item = grids.topTiles.get(index);
            if (item.type.equals("personal")) {
                isPersonal = true;
                personalViewIndex = index;
            }
        }
        return personalViewIndex;
    }

    /**
     * Compares guids one by one and stops at the first match.
     */
    private static boolean findRepeatNews(ArrayList<News> newsList, News news) {
        boolean isDuplicated = false;
        for (int index = 0; index < newsList.size() && !isDuplicated; index++) {
            if (news.getGuid().equals(newsList.get(index).getGuid())) {
                isDuplicated = true;
            }
        }
        return isDuplicated;
    }


    /**
     * Keeps the first item of each guid in the original order, so guids a, b, a give a, b; each
     * item is checked against everything kept so far.
     */
    public static ArrayList<News> deleteRepeatNews(ArrayList<News> newsList) {
        ArrayList<News> newsModelArrayList = new ArrayList<>();
        for (News news : newsList) {
            if (newsModelArrayList.size() == 0) {
                newsModelArrayList.add(news);
            } else {
                if (!findRepeatNews(newsModelArrayList, news)) {
                    newsModelArrayList.add(news);
                }
            }
        }
        return newsModelArrayList;
    }

    public static ArrayList<News> setTopTilesNews(ArrayList<News> newsList, SettingsResponseModel settingsResponseModel) {

        ArrayList<News> itemList = new ArrayList<>();
        try {
            Grid.Latest grids;
            if (ScreenController.isTablet()) {
                grids = settingsResponseModel.data.grids.news.tablet;
            } else {
                grids = settingsResponseModel.data.grids.news.phone;
            }
            DataSource dataSource = DataSource.getInstance();
            // Produces one entry per top tile, in tile order, so the result lines up with the
            // grid's top positions.
            for (int index = 0; index < grids.topTiles.size(); index++) {

                Grid.Item itemModel = grids.topTiles.get(index);
                // A tile bound to the personal data source gets a placeholder item with guid "-1"
                // and type "personal" and consumes no news.
                if (dataSource.getPersonalDataSource().equals(itemModel.datasource)) {
                    News personalNews = new News();
                    personalNews.setGuid("-1");
                    personalNews.setType("personal");
                    itemList.add(personalNews);

                } else {

                    News newItem = getNewsFromDataSource(newsList, itemModel.datasource);
                    if (newItem == null) {
                        String datasource;
                        if (LenguageController.isVersionEnglish()) {
                            datasource = dataSource.getGeneralDataSource();
                        } else {
                            datasource = dataSource.getArabicDataSource();
                        }
                        News itemTemp = getNewsFromDataSource(newsList, datasource);
                        if (itemTemp == null) {
                            // When neither source has an item, the head of the list is taken and
                            // removed; an empty list throws here, and the catch returns the tiles
                            // filled so far.
                            newItem = newsList.get(0);
                            newsList.remove(0);
                        } else {
                            newItem = itemTemp;
                        }
                    }
                    itemList.add(newItem);
                }
            }

        } catch (Exception e) {
            CrashReport.logException(e);
            Log.i(TAG, "Too tiles grid problem.");
        }

        return itemList;
    }

    public static ArrayList<News> setRepeatTilesNews(ArrayList<News> newsList, SettingsResponseModel settingsResponseModel) {

        ArrayList<News> itemList = new ArrayList<>();
        try {
            Grid.Latest grids;
            if (ScreenController.isTablet()) {
                grids = settingsResponseModel.data.grids.news.tablet;
            } else {
                grids = settingsResponseModel.data.grids.news.phone;
            }
            DataSource dataSource = DataSource.getInstance();

            // Number of repeat rounds is limited both by the grid capacity and by the available news
            int maxRepeatNewsCount = (int) Math.floor((grids.maxItemCount - grids.topTiles.size()) / grids.repeatTiles.size());
            // Example: maxItemCount 20 with 4 top tiles and 3 repeat tiles allows (20 - 4) / 3 = 5
            // rounds, while 10 news allow 10 / 3 = 3, so 3 rounds fill 9 tiles. An empty
            // repeatTiles list makes the division throw, and the result stays empty.
            int _RepeatNewsCount = (int) Math.floor(newsList.size() / grids.repeatTiles.size());

            int repeatNewsCount = Math.min(maxRepeatNewsCount, _RepeatNewsCount);

            for (int index = 0; index < repeatNewsCount; index++) {

                // Each round walks the repeat tiles in order and appends one entry per tile.
                for (Grid.Item itemModel : grids.repeatTiles) {

                    News newItem = getNewsFromDataSource(newsList, itemModel.datasource);
                    // Unlike setTopTilesNews, the fallback runs only while news remain.
                    if (newItem == null && newsList.size()>0) {
                        String datasource;
                        if (LenguageController.isVersionEnglish()) {
                            datasource = dataSource.getGeneralDataSource();
                        } else {
                            datasource = dataSource.getArabicDataSource();
                        }
                        News itemTemp = getNewsFromDataSource(newsList, datasource);
                        if (itemTemp == null) {
                            newItem = newsList.get(0);
                            newsList.remove(0);
                        } else {
                            newItem = itemTemp;
                        }
                    }
                    itemList.add(newItem);
                }

            }

        } catch (Exception e) {
            CrashReport.logException(e);
            Log.i(TAG, "Repeat Tiles new problems.");
        }

        return itemList;
    }

    /**
     * Returns the first item whose data source equals the given one and removes it from the
     * caller's list; when nothing matches it returns null and leaves the list unchanged.
     */
    private static News getNewsFromDataSource(ArrayList<News> newsList, String datasource) {

        boolean flag = false;
        News model = null;
        for (int index = 0; index < newsList.size()&& !flag; index++) {
            if (newsList.get(index).getDatasource().equals(datasource)) {
                model = newsList.get(index);
                flag = true;
                newsList.remove(index);
            }
        }
        return model;
    }

}
