/*
 * An ArrayObjectAdapter for credit items in which one shared PlayerCreditCardPresenter renders
 * every item, because the selector returns it for any object. addOption appends a CreditInfo
 * through the base adapter's add.
 */
package com.alsatro.tv.PlayBack;

import android.content.Context;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;

import net.telvavan.android.core.model.CreditInfo;

public class PlayerCreditCardsAdapter extends ArrayObjectAdapter {
    private PlayerCreditCardPresenter mPlayerCreditPresenter;

    public PlayerCreditCardsAdapter(Context context) {
        mPlayerCreditPresenter = new PlayerCreditCardPresenter();

        PresenterSelector selector = new PresenterSelector() {
            @Override
            public Presenter getPresenter(Object o) {
                return mPlayerCreditPresenter;
            }
        };

        setPresenterSelector(selector);
    }
    public void addOption(CreditInfo option) {
        add(option);
    }
}
