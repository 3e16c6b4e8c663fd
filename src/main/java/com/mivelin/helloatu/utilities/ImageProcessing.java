/*
 * Decodes a picture file in full on the calling thread and shows it in an ImageView.
 */
package com.mivelin.helloatu.utilities;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

public class ImageProcessing {

    public ImageProcessing( Activity activity ) {
    }

    /**
     * Shows in the image view the picture file at the given path.
     */
    public void setImageWith_loader( ImageView imageView, String imagePath ) {
        // decodeFile returns null for a file it cannot decode, and that clears the view's image.
        imageView.setImageBitmap( BitmapFactory.decodeFile( imagePath ) );
    }

}
