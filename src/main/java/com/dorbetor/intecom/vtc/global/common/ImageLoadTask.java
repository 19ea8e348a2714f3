/*
 * Loads one remote image into an ImageView as an AsyncTask. The background step only selects the
 * first URL from the arguments. The main-thread step then hands that URL to Glide, which does the
 * actual download and caching.
 */
package com.dorbetor.intecom.vtc.global.common;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dorbetor.intecom.vtc.global.R;

public class ImageLoadTask extends AsyncTask<String,Object,Object> {

    private ImageView imageView;
    private Context context;

    @Override
    protected Object doInBackground(String... urls) {
        return extractUrl(urls);
    }

    @Override
    protected void onPostExecute(Object url) {
         loadImage((String)url);
    }

    public ImageLoadTask(Context context, ImageView imageView){
        this.imageView = imageView;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Extract image string from array
     */
    protected String extractUrl(String...urls){
        // With no arguments or a null array this returns "", so onPostExecute always receives a
        // String to cast. Only the first URL is used; any extra ones are ignored.
        return (urls == null || urls.length == 0) ? "" : urls[0].toString();
    }

    /**
     * Load image using Glide
     */
    protected void loadImage(String url){
        // Skips Glide's memory cache and keeps only the transformed, center-cropped result on
        // disk. The sdk_no_image drawable is shown if loading fails.
        Glide.with(context).load(url).skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .centerCrop()
                .error(R.drawable.sdk_no_image)
                .into(imageView);
    }
}
