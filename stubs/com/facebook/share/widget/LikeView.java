// Stand-in for the Facebook SDK's LikeView (plain, no network): only its object types.
package com.facebook.share.widget;

public class LikeView {

    public enum ObjectType {
        PAGE("page");

        private final String text;

        ObjectType(String text) {
            this.text = text;
        }

        /** The type as the like request names it, e.g. "page". */
        @Override
        public String toString() {
            return text;
        }
    }
}
