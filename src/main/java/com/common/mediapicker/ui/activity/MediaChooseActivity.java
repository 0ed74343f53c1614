package com.common.mediapicker.ui.activity;

import android.app.Activity;

public class MediaChooseActivity extends Activity {
}
