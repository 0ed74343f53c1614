package com.common.mediapicker.ui.activity;

import android.app.Activity;

public class MediaPreviewActivity extends Activity {
}
