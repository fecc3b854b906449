/*
 * Keeps one Android TV home-screen preview channel in the TV Provider and fills it with preview
 * programs built from data items. createChannel calls getChannelIdFromTvProvider to find the
 * channel by its display name. Only when no match is found does it insert a new preview channel,
 * store its logo and, on Android O and later, ask the system to make it browsable. addPrograms
 * inserts one preview program per item and writes the returned row id back onto that item, and
 * deletePrograms later uses those stored ids to remove the rows. All provider access goes through
 * the Context given to the constructor.
 */
package com.alsatro.tv.Utililities;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.annotation.DrawableRes;
import androidx.tvprovider.media.tv.Channel;
import androidx.tvprovider.media.tv.ChannelLogoUtils;
import androidx.tvprovider.media.tv.PreviewProgram;
import androidx.tvprovider.media.tv.TvContractCompat;

import com.alsatro.tv.R;

import java.util.ArrayList;
import java.util.List;

import net.telvavan.android.core.model.AJDataItem;

import timber.log.Timber;

public class TvUtil {
    final String TAG = "TvUtil";
    /**
     * Lookup matches on this display name, so changing it makes createChannel miss a channel
     * already stored under the old name and insert another one.
     */
    final String DEFAULT_CHANNEL_NAME = "Latest";
    final String DEFAULT_CHANNEL_DESCRIPTION = "";

    private final static String MAIN_ACTIVITY_URI = "aljazeera://app";
    private final static String PLAYER_ACTIVITY_URI = "aljazeera://app/player/";

   /**
    * The %d placeholder takes the preview program row id that addPrograms stored on each item.
    */
   private  final static String PROGRAM_URI = "content://android.media.tv/preview_program/%d";

    Context mContext;


    public TvUtil(Context context) {
        this.mContext = context;
    }



    /**
     * Reads every channel visible to the app and returns the id of the first one whose display
     * name equals DEFAULT_CHANNEL_NAME. Returns -1 when the query yields null, no rows or no
     * match, and createChannel relies on that sentinel.
     */
    public  long getChannelIdFromTvProvider( )
    {
        ContentResolver contentResolver = mContext.getContentResolver();
        Uri uri = TvContractCompat.Channels.CONTENT_URI;

        // Retrieve a cursor with all of the channels for the current user.
        String[] projection = {TvContractCompat.Channels._ID, TvContractCompat.Channels.COLUMN_DISPLAY_NAME};
        Cursor cursor = contentResolver.query(uri, projection, null, null, null);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                // This method constructs and returns a channel object from a cursor.
                Channel channel = Channel.fromCursor(cursor);
                if (DEFAULT_CHANNEL_NAME.equals(channel.getDisplayName())) {
                    Log.d(TAG, "Channel already exists. Returning channel " +
                            channel.getId() + " from TV Provider.");

                    // The cursor is closed by hand before the early return because no
                    // try-with-resources guards it here.
                    cursor.close();
                    return channel.getId();
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();
        return -1;
    }

    public long createChannel() {
        long channelId = getChannelIdFromTvProvider();
        // Returning the found id lets createChannel be called repeatedly without inserting
        // duplicate channels.
        if (channelId != -1){
            return channelId;
        }

        Uri appLinkIntentUri = Uri.parse(MAIN_ACTIVITY_URI);
              // If we didn't find the channel we we're looking
              // for, then make a new channel.
              if (channelId == -1) {
                  Log.d(TAG, "Creating channel: " + DEFAULT_CHANNEL_NAME);
                  Channel.Builder builder = new Channel.Builder();

                  builder
                          .setType(TvContractCompat.Channels.TYPE_PREVIEW)
                          .setDisplayName(DEFAULT_CHANNEL_NAME)
                          .setDescription(DEFAULT_CHANNEL_DESCRIPTION)
                          .setAppLinkIntentUri(appLinkIntentUri);

                  // The insert returns the new row's URI, or null on failure; with null, channelId
                  // stays -1 and no logo or browsable request is made.
                  Uri channelUrl = mContext.getContentResolver().insert(TvContractCompat.Channels.CONTENT_URI, builder.build().toContentValues());

                  Log.d(TAG,"channel insert at "+channelUrl);

                  if (channelUrl != null) {
                      // parseId takes the last path segment, so a returned URI ending in
                      // /channel/5 yields 5.
                      channelId = ContentUris.parseId(channelUrl);
                      Log.d(TAG,"channel id "+channelId);

                      Bitmap bitmap = convertToBitmap(mContext, R.drawable.channel_logo_vector);
                      ChannelLogoUtils.storeChannelLogo(mContext, channelId, bitmap);
                      // requestChannelBrowsable is only called on API level 26 or higher.
                      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                          TvContractCompat.requestChannelBrowsable(mContext, channelId);
                      }
                  }
              }
        return channelId;
    }


    /**
     * Each element must be an AJDataItem whose program id was set by addPrograms. A failing cast,
     * URI or delete is logged and skipped so the remaining items are still processed. count sums
     * the rows actually deleted, and channelId is used only in the log line.
     */
    public void deletePrograms(long channelId, ArrayList<Object> programs) {
        int count = 0;
        for (Object object :
                programs) {
            try {
                long id = ((AJDataItem) object).getProgramId();
                Uri uri = Uri.parse(String.format(PROGRAM_URI, id));

                ContentResolver resolver = mContext.getContentResolver();

                count += resolver.delete(uri, null, null);
            }catch (Exception err){
                Timber.tag(TAG).e(err);
            }
         }
        Log.d(TAG,"Deleted "+count +" programs for  channel "+channelId);

     }

    /**
     * when you make a request you can check if the channel is browsable
     * @param   channelId
     * */
    public  boolean isChannelBrowsable(long channelId) {
         boolean isBrowsable = false;
         ContentResolver contentResolver = mContext.getContentResolver();
         Uri channelUri = TvContractCompat.buildChannelUri(channelId);

         // try-with-resources closes the cursor. moveToNext on a fresh cursor lands on the first
         // row, and only that row is read for this single-channel URI.
         try (Cursor cursor = contentResolver.query(channelUri, null, null, null, null)) {
             if ((cursor != null) && cursor.moveToNext()) {
                 Channel channel = Channel.fromCursor(cursor);
                 if (channel.isBrowsable()) {
                     Log.d(TAG, "Channel is browsable: " + channelId);
                     isBrowsable = true;

                 }
             }
         }

        return isBrowsable;
    }


    public PreviewProgram buildProgram(AJDataItem object, long id) {

        Uri uri = Uri.parse(object.getMediaContent().getThumbnail());

        Uri detailPageUri = Uri.parse(PLAYER_ACTIVITY_URI+object.getGuidId());
        Uri previewUri = Uri.parse(object.getMediaContent().getVideoUrl().getSdVideoUrl());

        PreviewProgram.Builder programBuilder = new PreviewProgram.Builder();
        programBuilder
                .setChannelId(id)
                .setType(TvContractCompat.PreviewPrograms.TYPE_CLIP)
                .setTitle(object.getItemTitle())
                .setDescription(object.getDescription())
                .setPosterArtUri(uri)
                .setPreviewVideoUri(previewUri)


        ;
        programBuilder
                .setIntentUri(detailPageUri);

        return programBuilder.build();
    }


    /**
     * Inserts a clip for each item in order. Any exception while building, inserting or parsing
     * the id is logged, and that item keeps its previous program id while later items continue.
     */
    public ArrayList<Object> addPrograms(List<? extends Object> liveEvents, long channelId) {
         for (Object object :
                liveEvents) {
            try {
                PreviewProgram program = buildProgram((AJDataItem) object, channelId);
                Uri programUrl = mContext.getContentResolver().insert(TvContractCompat.PreviewPrograms.CONTENT_URI, program.toContentValues());

                // A null insert result makes parseId throw, which the catch below absorbs.
                long programId = ContentUris.parseId(programUrl);

                Log.d(TAG,"Inserted new program: " + programId);
                 ((AJDataItem) object).setProgramId(programId);
            }catch (Exception err){
                Timber.tag(TAG).e(err);
              }

         }
           // The incoming list itself is returned rather than a copy, so at runtime it must be an
           // ArrayList for this cast to succeed. Its items now carry the ids deletePrograms needs.
           return (ArrayList<Object> ) liveEvents;

    }

    /**
     * BitmapFactory cannot decode vector resources, so a VectorDrawable is drawn onto a fixed
     * 200x200 ARGB_8888 bitmap. Any other drawable type is decoded straight from resources.
     */
    public static Bitmap convertToBitmap(Context context, @DrawableRes int vectorDrawableResId) {
        Drawable drawable = context.getDrawable(vectorDrawableResId);

        // Check if the drawable is a VectorDrawable
        if (drawable instanceof VectorDrawable) {
            // Create a fixed 200x200 Bitmap to render the VectorDrawable into
            Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);

            // Set the bounds of the VectorDrawable to the Bitmap
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());

            // Draw the VectorDrawable on the Canvas
            drawable.draw(canvas);

            // Return the resulting Bitmap
            return bitmap;
        } else {
            // If it's not a VectorDrawable, decode the resource directly
            return BitmapFactory.decodeResource(context.getResources(), vectorDrawableResId);
        }
    }


}
