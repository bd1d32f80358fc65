// Stand-in for Google app indexing: a page description that is never sent anywhere.
package com.google.android.gms.appindexing;

import android.net.Uri;

public class Thing {

    public static class Builder {

        /**
         * Ignores the name; the Play services builder puts it in the built Thing.
         */
        public Builder setName(String name) {
            return this;
        }

        public Builder setUrl(Uri url) {
            return this;
        }

        public Thing build() {
            return new Thing();
        }
    }
}
