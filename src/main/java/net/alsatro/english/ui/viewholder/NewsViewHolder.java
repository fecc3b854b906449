/*
 * Binds a News item into a grid tile. It first cancels and clears the previous image, then loads a
 * resized image for the tile's measured size. It then styles the label, title and date from the
 * Grid.Item at the same position in tiles, looking each named style up in the settings response.
 * Last, it picks a video or picture indicator by matching the item's datasource. A failure while
 * resolving a style is logged and caught, so any text and visibility already set by then stay as
 * they are. The settings response is read once in the constructor, so an existing holder keeps
 * that same reference.
 */
package net.alsatro.english.ui.viewholder;

import android.graphics.Color;
import android.graphics.Typeface;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.Map;

import net.alsatro.english.R;
import net.alsatro.english.base.AlJazeeraApplication;
import net.alsatro.english.base.helper.AlJazeeraTextViewHelper;
import net.alsatro.english.controller.ImageUrlController;
import net.alsatro.english.model.DataSource;
import net.alsatro.english.model.News;
import net.alsatro.english.model.responses.SettingsResponseModel;
import net.alsatro.english.model.settings.Grid;
import net.alsatro.english.util.CrashReport;
import net.alsatro.english.util.DateStringUtils;

public class NewsViewHolder extends RecyclerView.ViewHolder {
    private String TAG = NewsViewHolder.class.getSimpleName();
    private TextView title;
    private TextView elapsedTime;
    private NetworkImageView imageView;
    private View newsGradient;
    private View timeIndicatorView;

    private View labelContainer;
    private TextView labelText;

    private ImageView indicatorTypeView;

    /**
     * Captured from the application singleton when the holder is created and reused for every
     * later bind of this holder.
     */
    private SettingsResponseModel settingsResponseModel;

    public NewsViewHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.news_title_field);
        elapsedTime = (TextView) itemView.findViewById(R.id.dateTextView);
        imageView = (NetworkImageView) itemView.findViewById(R.id.image_url);
        newsGradient = itemView.findViewById(R.id.gallery_item_gradient);
        timeIndicatorView = itemView.findViewById(R.id.clockImageView);

        labelContainer = itemView.findViewById(R.id.label_container_view);
        labelText = (TextView) itemView.findViewById(R.id.label_text_view);
        indicatorTypeView = (ImageView) itemView.findViewById(R.id.indicator_type_view);

        settingsResponseModel = AlJazeeraApplication.getInstance().getSettingResponse();
    }

    public void configureNewsView(News newsItem, int position, ArrayList<Grid.Item> tiles) {
        // A null URL makes the NetworkImageView drop any pending request and clear its image, so a
        // recycled holder does not show the previous item's picture while the new one loads.
        imageView.setImageUrl(null, null);
        newsGradient.setVisibility(View.VISIBLE);
        elapsedTime.setVisibility(View.VISIBLE);
        timeIndicatorView.setVisibility(View.VISIBLE);

        // Uses the item view's last measured size, which is 0 by 0 before the view's first layout
        // pass.
        String imageUrl = ImageUrlController.resizeImage(
                newsItem.getImageUrl(),
                itemView.getMeasuredWidth(),
                itemView.getMeasuredHeight()
        );

        imageView.setImageUrl(imageUrl, AlJazeeraApplication.getInstance().getImageLoader());
        itemView.findViewById(R.id.news_container).setVisibility(View.VISIBLE);

        // The label runs first, and it can also write the upper-cased label text back into
        // newsItem as its topic title.
        configureLabel(newsItem, position, tiles);
        configureTitleFieldWithStyleParams(newsItem, position, tiles);
        configureTimeFieldWithStyleParams(newsItem, position, tiles);

        configureTypeIndicator(newsItem);
    }

    /**
     * Always sets the title text. It styles the text only when the tile at this position has a
     * titleStyle. The style is resolved as styles[styleName]["font"], which must hold "size" and
     * "name".
     */
    private void configureTitleFieldWithStyleParams(News newsItem, int position, ArrayList<Grid.Item> tiles) {
        Grid.Item styleConfig = null;
        // Positions past the end of tiles get no style config. The title text is assigned either
        // way; only its styling needs the tile's title style.
        if (position < tiles.size()) {
            styleConfig = tiles.get(position);
        }
        title.setText(newsItem.getTitle());
        if(styleConfig != null && styleConfig.titleStyle != null) {
            try {
                String styleName = styleConfig.titleStyle.styleName;
                Map fontObject = (Map) ((Map) settingsResponseModel.data.styles.get(styleName)).get("font");
                // The size string goes through Float.parseFloat and TextView.setTextSize(float),
                // which uses sp, so a size of "16" gives 16sp text. A size that is not a number
                // throws, and the catch below logs it.
                title.setTextSize(Float.parseFloat(fontObject.get("size").toString()));
                Typeface tf = AlJazeeraApplication.getInstance().setFont(itemView.getContext(), fontObject.get("name").toString());
                title.setTypeface(tf);
                AlJazeeraTextViewHelper.applyCustomStyle(title, fontObject.get("name").toString());
            } catch (Exception e){
                CrashReport.logException(e);
                Log.i(TAG, "Problem loading the fonts style ");
            }
        }
    }

    /**
     * Sets the formatted publication date, then styles it from the tile's dateStyle. Unlike the
     * title, this reads "color" from the style map itself and "size" and "name" from its nested
     * "font" map.
     */
    private void configureTimeFieldWithStyleParams(News newsItem, int position, ArrayList<Grid.Item> tiles) {
        Grid.Item styleConfig = null;
        if (position < tiles.size()) {
            styleConfig = tiles.get(position);
        }
        elapsedTime.setText(DateStringUtils.getFormattedDateForNewsGrid(itemView.getContext(), newsItem.getPubDate()));
        if(styleConfig != null && styleConfig.dateStyle != null) {
            try {
                String styleName = styleConfig.dateStyle.styleName;
                Map styleObject = (Map) settingsResponseModel.data.styles.get(styleName);
                // The color must be a string Color.parseColor accepts, such as "#RRGGBB".
                elapsedTime.setTextColor(Color.parseColor(styleObject.get("color").toString()));
                Map fontObject = (Map) styleObject.get("font");

                elapsedTime.setTextSize(Float.parseFloat(fontObject.get("size").toString()));
                Typeface tf = AlJazeeraApplication.getInstance().setFont(itemView.getContext(), fontObject.get("name").toString());
                elapsedTime.setTypeface(tf);
            } catch (Exception e){
                CrashReport.logException(e);
                Log.i(TAG, "Problem loading the fonts style");
            }
        }
    }

    /**
     * Shows the label only when the tile has a labelStyle and the tile's datasource equals the
     * item's. In every other case, including a position past the end of tiles, the container is
     * made INVISIBLE and keeps its space in the layout. Everything runs inside one try, so an
     * exception, such as a null tile datasource in equals, stops at the point reached and leaves
     * the visibility set so far.
     */
    private void configureLabel(News newsItem, int position, ArrayList<Grid.Item> tiles) {
        try {
            Grid.Item styleConfig = null;
            if (position < tiles.size()) {
                styleConfig = tiles.get(position);
            }
            if (styleConfig != null) {
                if (styleConfig.labelStyle != null) {
                    if (styleConfig.datasource.equals(newsItem.getDatasource())) {
                        labelContainer.setVisibility(View.VISIBLE);
                        labelText.setText(styleConfig.labelStyle.customText.toUpperCase());
                        newsItem.setTopicTitle(styleConfig.labelStyle.customText.toUpperCase());
                    } else {
                        labelContainer.setVisibility(View.INVISIBLE);
                    }
                } else {
                    labelContainer.setVisibility(View.INVISIBLE);
                }
                // The label font is applied even when the label was just hidden. A blank style
                // name skips it, so the label keeps its current typeface and size.
                String styleName = styleConfig.getLabelStyle().getStyleName();
                if (!styleName.trim().isEmpty()) {
                    Map fontObject = (Map) ((Map) settingsResponseModel.data.styles.get(styleName)).get("font");
                    Typeface tf = AlJazeeraApplication.getInstance().setFont(itemView.getContext(), fontObject.get("name").toString());
                    labelText.setTypeface(tf);
                    labelText.setTextSize(Float.parseFloat(fontObject.get("size").toString()));
                }

            } else {
                labelContainer.setVisibility(View.INVISIBLE);
            }
        }catch (Exception e){
            CrashReport.logException(e);
            Log.i(TAG, "Problem loading the font style");
        }
    }

    /**
     * Matches the item's datasource against the DataSource singleton's video and picture sources.
     * Any other source hides the indicator with GONE, so a recycled holder loses the icon from its
     * previous item.
     */
    private void configureTypeIndicator(News newsItem) {
        DataSource dataSource = DataSource.getInstance();
        if(newsItem.getDatasource().equals(dataSource.getVideoDataSource())){
            indicatorTypeView.setImageResource(R.drawable.ic_video_indicator_selector);
            indicatorTypeView.setVisibility(View.VISIBLE);
        }else if(newsItem.getDatasource().equals(dataSource.getPictureDataSource())){
            indicatorTypeView.setVisibility(View.VISIBLE);
            indicatorTypeView.setImageResource(R.drawable.ic_picture_indicator);
        }else{
            indicatorTypeView.setVisibility(View.GONE);
        }
    }
}
