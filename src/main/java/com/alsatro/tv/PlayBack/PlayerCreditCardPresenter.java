/*
 * Creates PlayerCreditCardView cards and fills them from CreditInfo items with first name, last
 * name, title and an avatar that Glide loads at 140 by 140 pixels, centre-cropped. Each bind also
 * sets the card's main area to 240 by 410.
 */
package com.alsatro.tv.PlayBack;

import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;

import com.alsatro.tv.R;
import com.bumptech.glide.Glide;

import net.telvavan.android.core.model.CreditInfo;

public class PlayerCreditCardPresenter extends Presenter {
    private static final String TAG = PlayerCreditCardPresenter.class.getSimpleName();
    private static int GRID_ITEM_WIDTH = 240;
    private static int GRID_ITEM_HEIGHT = 410;


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        PlayerCreditCardView playerCardView = new PlayerCreditCardView(parent.getContext(), R.style.PlayerCreditCardCardStyle);
        return new ViewHolder(playerCardView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        // Items of any other type leave the card untouched, so a recycled card keeps whatever it
        // showed before.
        if (item instanceof CreditInfo) {
            CreditInfo credit = (CreditInfo) item;
            PlayerCreditCardView playerCardView = (PlayerCreditCardView) viewHolder.view;
            playerCardView.setMainImageDimensions(GRID_ITEM_WIDTH, GRID_ITEM_HEIGHT);

            playerCardView.setFirstNameText(credit.getFirstName());
            playerCardView.setLastNameText(credit.getLastName());
            playerCardView.setTitleText(credit.getTitle());

            String imageSrc = credit.getImageSrc();

            // Glide loads the image asynchronously and sets it on the avatar view when ready.
            Glide.with(viewHolder.view.getContext())
                    .load(imageSrc).override(140, 140).centerCrop()
                    .into(playerCardView.getAvatarImageView());


        }
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
    }
}
