// Stand-in for Firebase Dynamic Links' DynamicLink builder: the "short" link is the link as given (no link service here).
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DynamicLink {
    public static class Builder {
        private Uri link;

        public Builder setLink(Uri uri) {
            link = uri;
            return this;
        }

        public Builder setDomainUriPrefix(String prefix) {
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters parameters) {
            return this;
        }

        /**
         * Completes at once with the given link as the short link; the prefix and Android
         * parameters are ignored.
         */
        public Task<ShortDynamicLink> buildShortDynamicLink() {
            Uri shortLink = link;
            return Tasks.forResult(() -> shortLink);
        }
    }

    public static class AndroidParameters {
        public static class Builder {
            public Builder(String packageName) {
            }

            public AndroidParameters build() {
                return new AndroidParameters();
            }
        }
    }
}
