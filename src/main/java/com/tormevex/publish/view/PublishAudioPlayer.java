package com.tormevex.publish.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Place of a voice post's player in a layout; the screens that place it call nothing on it.
 */
public class PublishAudioPlayer extends View {
    public PublishAudioPlayer(Context context) {
        super(context);
    }

    public PublishAudioPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
