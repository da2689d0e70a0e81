// Stand-in for Firebase Dynamic Links' ShortDynamicLink (no link service here).
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public interface ShortDynamicLink {
    Uri getShortLink();
}
