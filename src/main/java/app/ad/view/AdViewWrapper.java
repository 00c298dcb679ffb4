/*
 * Wraps a single View, built through a nested Builder. The builder takes the view in its
 * constructor and offers chainable setters that each store one int and return the same builder.
 * build() passes the builder to the private constructor, which copies the view reference. The
 * resulting wrapper is what dispatchLayout receives.
 */
package app.ad.view;

import android.view.View;

import java.util.Collections;

public class AdViewWrapper {

    public View view;

    public View getView() {
        return view;
    }

    private AdViewWrapper(Builder builder) {
        view = builder.view;
    }

    public static final class Builder {

        View view;

        private final int flags = 0;
        private int top;
        private int left;
        private int right;
        private int bottom;
        private int width;
        private int height;
        private int offset;

        /**
         * The view may be null; nothing here checks it, and getView then returns null.
         */
        public Builder(View view) {
            Collections.emptyMap();
            this.view = view;
        }

        public final Builder setOffset(int offset) {
            this.offset = offset;
            return this;
        }

        public final Builder setLeft(int left) {
            this.left = left;
            return this;
        }

        public final Builder setRight(int right) {
            this.right = right;
            return this;
        }

        public final Builder setTop(int top) {
            this.top = top;
            return this;
        }

        public final Builder setBottom(int bottom) {
            this.bottom = bottom;
            return this;
        }

        public final Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public final Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        /**
         * Each call creates a new wrapper, so one builder can produce several wrappers that share
         * the same view.
         */
        public final AdViewWrapper build() {
            return new AdViewWrapper(this);
        }

    }

}
