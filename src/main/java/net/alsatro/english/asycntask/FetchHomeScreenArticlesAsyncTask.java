package net.alsatro.english.asycntask;

import android.content.Context;

import java.util.List;

import net.alsatro.english.controller.ArticleController;
import net.alsatro.english.dao.ArticleDao;
import net.alsatro.english.model.Block;
import net.alsatro.english.model.BlockContent;
import net.alsatro.english.util.Utils;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Fetches ahead the detail of each story of the home blocks that is not kept on the device yet,
 * so that it opens without waiting. Nothing is fetched off line.
 */
public class FetchHomeScreenArticlesAsyncTask {

    private FetchHomeScreenArticlesAsyncTask() {
    }

    public static Observable<Integer> loadArticles(final Context context, final List<Block> blocks) {
        return Observable.fromCallable(() -> {
            int requested = 0;
            if (blocks == null || !Utils.isNetworkConnected(context)) {
                return requested;
            }
            for (Block block : blocks) {
                if (block.getContent() == null) {
                    continue;
                }
                for (BlockContent content : block.getContent()) {
                    String guid = content.getGuid();
                    if (Utils.isValidGuid(guid) && ArticleDao.getArticleByGuid(context, guid) == null) {
                        ArticleController.loadDetailArticleByGUID(guid, context);
                        requested++;
                    }
                }
            }
            return requested;
        }).subscribeOn(Schedulers.io());
    }
}
