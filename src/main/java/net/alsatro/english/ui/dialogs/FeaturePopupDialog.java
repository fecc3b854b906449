/*
 * Shows a dialog whose image, title, description and button text come from its arguments. The
 * button runs an optional listener and then dismisses. Every dismissal, by the button or any other
 * way, stores true under the argument preference_key, so a caller can test that flag before
 * showing the popup again. The listener lives only in a field, not in the arguments, so an
 * instance the framework recreates starts without one.
 */
package net.alsatro.english.ui.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import net.alsatro.english.R;
import net.alsatro.english.base.helper.AlJazeeraTextViewHelper;
import net.alsatro.english.util.PreferenceHelper;

/**
 * A one-time announcement (such as "an update is available"): picture, title, description and one
 * button. Arguments: title, description, button_title, image (drawable id) and preference_key, the
 * boolean preference set once the popup has been seen.
 */
public class FeaturePopupDialog extends DialogFragment {

    /**
     * Optional; while null, the button only dismisses.
     */
    private View.OnClickListener mCloseButtonClickListener;

    public void setCloseButtonClickListener(View.OnClickListener listener) {
        mCloseButtonClickListener = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_feature_popup, container, false);
        // With no arguments an empty Bundle stands in, so getInt gives 0 and getString gives null:
        // the image is hidden and the three texts are empty.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        ImageView imageView = view.findViewById(R.id.feature_popup_image);
        TextView titleTextView = view.findViewById(R.id.feature_popup_title);
        TextView descriptionTextView = view.findViewById(R.id.feature_popup_description);
        Button button = view.findViewById(R.id.feature_popup_button);

        // A drawable id of 0, which is also what an absent key gives, means no picture; GONE also
        // frees the image's space in the layout.
        if (args.getInt("image") != 0) {
            imageView.setImageResource(args.getInt("image"));
        } else {
            imageView.setVisibility(View.GONE);
        }
        titleTextView.setText(args.getString("title"));
        descriptionTextView.setText(args.getString("description"));
        button.setText(args.getString("button_title"));
        AlJazeeraTextViewHelper.applyBoldStyle(titleTextView);
        AlJazeeraTextViewHelper.applyPlainStyle(descriptionTextView, button);

        // The listener runs first, while the dialog is still attached, and only then is it
        // dismissed.
        button.setOnClickListener(v -> {
            if (mCloseButtonClickListener != null) {
                mCloseButtonClickListener.onClick(v);
            }
            // Allowing state loss lets a click dismiss even after the host has saved its state,
            // where a plain dismiss would throw.
            dismissAllowingStateLoss();
        });
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Bundle args = getArguments();
        // Any one of these skips the write: no arguments, no key, or a fragment already detached
        // from its context.
        if (args != null && args.getString("preference_key") != null && getContext() != null) {
            PreferenceHelper.saveBooleanPreference(args.getString("preference_key"), true, getContext());
        }
    }
}
