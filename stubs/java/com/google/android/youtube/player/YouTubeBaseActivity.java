// Stand-in for the YouTube Android Player API's YouTubeBaseActivity: a plain Activity (no player service here).
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
