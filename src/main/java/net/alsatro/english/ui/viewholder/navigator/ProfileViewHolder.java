/*
 * Binds the signed-in user's avatar and greeting into a navigator list row. The private
 * constructor is reached through newInstance. It looks up the two views, hands the whole row view
 * to the notification receiver singleton and styles the name text. setUserInformation reads the
 * stored user each time it runs. It then shows either the placeholder avatar with a generic
 * logged-in label, or the user's photo cropped to a circle with a greeting built from the first
 * name.
 */
package net.alsatro.english.ui.viewholder.navigator;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import net.alsatro.english.R;
import net.alsatro.english.base.helper.AlJazeeraTextViewHelper;
import net.alsatro.english.controller.UserController;
import net.alsatro.english.model.User;
import net.alsatro.english.notification.AljazeeraNotificationReceiver;
import net.alsatro.english.ui.widget.CircleTransformation;

/**
 * User personal profile view holder.
 */

public class ProfileViewHolder extends RecyclerView.ViewHolder {

    private ImageView userAvatar;
    private TextView userNameTxt;
    private Context context;

    private ProfileViewHolder(View v) {
        super(v);
        this.userAvatar = (ImageView) v.findViewById(R.id.user_avatar);
        this.userNameTxt = (TextView) v.findViewById(R.id.user_name_txt);
        AljazeeraNotificationReceiver.getInstance().setProfileView(v);
        // Taken from itemView, which is the same view passed to the constructor.
        this.context = itemView.getContext();
        AlJazeeraTextViewHelper.applyPlainStyle(userNameTxt);
    }

    public static ProfileViewHolder newInstance(View v) {
        return new ProfileViewHolder(v);
    }

    public void setUserInformation() {
        User userResponse = UserController.getUserPreference(context);

        // A missing user, a null photo URL and an empty URL all take the placeholder path, so a
        // nickname is only shown alongside a photo load.
        if (userResponse == null || userResponse.photoURL == null || userResponse.photoURL.equals("")) {
            Picasso.with(context)
                    .load(R.drawable.avatar_placeholder)
                    .transform(new CircleTransformation())
                    .into(userAvatar);
            userNameTxt.setText(context.getResources().getString(R.string.user_logged_in));
        } else {
            setData(userResponse.photoURL, context.getString(R.string.user_name_message) + " " + UserController.getUserFirstName(userResponse.nickname));
        }
    }

    private void setData(String picture, String name) {
        // Placeholder and error use the same drawable, so a slow or failed download shows the same
        // avatar as the no-photo branch.
        Picasso.with(context)
                .load(picture)
                .placeholder(R.drawable.avatar_placeholder)
                .error(R.drawable.avatar_placeholder)
                .transform(new CircleTransformation())
                .into(userAvatar);
        userNameTxt.setText(name);
    }
}
