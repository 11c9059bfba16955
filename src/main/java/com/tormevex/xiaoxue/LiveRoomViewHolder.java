/*
 * View references for one live-room row: a description, three pictures, a user icon, and address,
 * person, tip, title and time texts.
 */
package com.tormevex.xiaoxue;

import android.widget.ImageView;
import android.widget.TextView;

public class LiveRoomViewHolder {

    TextView liveroomDesc;
    ImageView picture1;
    ImageView picture2;
    ImageView picture3;
    ImageView userIcon;
    TextView liveroomAddr;
    TextView personNum;
    TextView tipNum;
    TextView userTitle;
    TextView backTime;
}
