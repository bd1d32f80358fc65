// Stand-in for Google app indexing: a user action that is never sent anywhere.
package com.google.android.gms.appindexing;

public class Action {

    public static final String TYPE_VIEW = "view";
    public static final String STATUS_TYPE_COMPLETED = "completed";

    public static class Builder {

        public Builder(String actionType) {
        }

        /**
         * Ignores the Thing; the Play services builder records it in the Action it builds.
         */
        public Builder setObject(Thing object) {
            return this;
        }

        public Builder setActionStatus(String actionStatus) {
            return this;
        }

        public Action build() {
            return new Action();
        }
    }
}
