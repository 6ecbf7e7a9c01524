package fr.obrerex.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * ImageView that loads its image from a URL.
 */
public class ObreRexImageView extends ImageView {

    public ObreRexImageView(Context context) {
        super(context);
    }

    public ObreRexImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObreRexImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Loads the image at the URL in the background with Picasso and shows it when it arrives. A
     * failed load leaves the current image.
     */
    public void loadView(String url) {
        Picasso.with(getContext()).load(url).into(this);
    }
}
