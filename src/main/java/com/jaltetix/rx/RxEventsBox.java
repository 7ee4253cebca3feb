package com.jaltetix.rx;

public final class RxEventsBox {

    /**
     * Posted by the reader when the page at a position comes into view.
     */
    public static class ReaderViewVisibleEvent {
        private final int mPosition;

        public ReaderViewVisibleEvent(int position) {
            mPosition = position;
        }

        public boolean isPageVisible(int position) {
            return mPosition == position;
        }
    }

    /**
     * Answers are allowed until an event says the app must be updated first.
     */
    public static class AppUpdateAvailableEvent {
        private static boolean sAllowed = true;

        public AppUpdateAvailableEvent(boolean updateRequired) {
            sAllowed = !updateRequired;
        }

        public static boolean isAllowed() {
            return sAllowed;
        }
    }
}
