/*
 * A leanback card that shows an avatar, a first name, a last name and a title, inflated from
 * view_player_credit_card into the card itself. Each constructor settles on a card theme, either
 * passed directly or resolved from the XML style attribute or the context theme, and
 * buildPlayerCardView then reads the name and title text colours from that theme, falling back to
 * colour resources. Setters update the child views that were found during construction.
 */
package com.alsatro.tv.PlayBack;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;
import androidx.leanback.widget.BaseCardView;

import com.alsatro.tv.R;

public class PlayerCreditCardView extends BaseCardView {
    private RelativeLayout mLayout;
    private ImageView mAvatar;
    private TextView mFirstName;
    private TextView mLastName;
    private TextView mTitle;

    public PlayerCreditCardView(final Context context) {
        this(context, null);
    }

    public PlayerCreditCardView(final Context context, final AttributeSet attrs) {
        this(context, attrs, R.attr.imageCardViewStyle);
    }

    /**
     * The given theme is used both to wrap the context and as the source of the text colour
     * attributes.
     */
    public PlayerCreditCardView(final Context context, final int cardThemeResId) {
        super(new ContextThemeWrapper(context, cardThemeResId), null, 0);
        buildPlayerCardView(cardThemeResId);
    }

    /**
     * The theme is resolved twice, once for the context handed to super and once for the attribute
     * read, with the same result both times.
     */
    public PlayerCreditCardView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(getStyledContext(context, attrs, defStyle), attrs, defStyle);
        buildPlayerCardView(getPlayerCardViewStyle(context, attrs, defStyle));
    }

    private void buildPlayerCardView(int cardTheme) {
        // Focusable so the card can be selected with the D-pad in leanback rows.
        setFocusable(true);
        setFocusableInTouchMode(true);
        // Main-only cards show no info or extra region, only the inflated layout.
        setCardType(CARD_TYPE_MAIN_ONLY);
        final Context context = getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // The findViewById calls below depend on this layout having been inflated into the card.
        inflater.inflate(R.layout.view_player_credit_card, this);
        final TypedArray a = context.obtainStyledAttributes(cardTheme, R.styleable.PlayerCreditCardView);
        final int nameTextColor = a.getInt(R.styleable.PlayerCreditCardView_playerCreditCardNameTextColor, ContextCompat.getColor(context, R.color.playback_credit_name_text_color));
        final int titleTextColor = a.getInt(R.styleable.PlayerCreditCardView_playerCreditCardTitleTextColor, ContextCompat.getColor(context, R.color.playback_credit_title_text_color));
        mLayout = (RelativeLayout) findViewById(R.id.layout_player_card);
        mAvatar = findViewById(R.id.image_player_avatar);
        mTitle = findViewById(R.id.text_player_title);
        mFirstName = findViewById(R.id.text_player_first_name);
        mLastName = findViewById(R.id.text_player_last_name);
        setNameTextColor(nameTextColor);
        setTitleTextColor(titleTextColor);
        // The TypedArray is recycled only after both colours have been read.
        a.recycle();
    }

    /**
     * The presenter calls this with 240 by 410 on every bind; it resizes layout_player_card, not
     * the card itself.
     */
    public void setMainImageDimensions(int width, int height) {
        ViewGroup.LayoutParams lp = mLayout.getLayoutParams();
        lp.width = width;
        lp.height = height;
        mLayout.setLayoutParams(lp);
    }
    public ImageView getAvatarImageView() {
        return mAvatar;
    }
    public void setAvatar(Drawable drawable) {
        mAvatar.setImageDrawable(drawable);
    }
    public void setAvatar(int resourceId) {
        mAvatar.setImageResource(resourceId);
    }
    public void setFirstNameText(String text) {
        mFirstName.setText(text);
    }
    public void setLastNameText(String text) {
        mLastName.setText(text);
    }
    public void setTitleText(String text) {
        mTitle.setText(text);
    }

    public void setNameTextColor(int color) {
        mFirstName.setTextColor(color);
        mLastName.setTextColor(color);
    }
    public void setTitleTextColor(int color) {
        mTitle.setTextColor(color);
    }

    private static Context getStyledContext(final Context context, final AttributeSet attrs, final int defStyle) {
        int cardTheme = getPlayerCardViewStyle(context, attrs, defStyle);

        return new ContextThemeWrapper(context, cardTheme);
    }
    private static int getPlayerCardViewStyle(Context context, AttributeSet attrs, int defStyle) {
        // A style set in XML takes precedence; otherwise playerCreditCardStyle from the context
        // theme is used, and 0 results if neither exists.
        int cardThemeResId = (attrs == null) ? 0 : attrs.getStyleAttribute();

        if (cardThemeResId == 0) {
            TypedArray a = context.obtainStyledAttributes(R.styleable.PlayerCreditCardView);
            cardThemeResId = a.getResourceId(R.styleable.PlayerCreditCardView_playerCreditCardStyle, 0);
            a.recycle();
        }

        return cardThemeResId;
    }
    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }
}
