package net.alsatro.english.controller;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import net.alsatro.english.base.AlJazeeraApplication;
import net.alsatro.english.model.responses.SettingsResponseModel;
import net.alsatro.english.model.settings.MenuItem;

/**
 * The items of the More list, as the settings' "menus.more" gives them.
 */
public final class MoreItemsController {

    private MoreItemsController() {
    }

    /**
     * Empty until settings have loaded or when they have no More menu.
     */
    public static List<MenuItem> getMoreItems(Activity activity) {
        SettingsResponseModel settings = AlJazeeraApplication.getInstance().getSettingResponse();
        if (settings == null || settings.data == null || settings.data.menus == null
                || settings.data.menus.more == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(settings.data.menus.more);
    }
}
