/*
 * Shares one OkHttpClient process-wide; volatile makes a write visible to other threads.
 */
package app.ui;

import okhttp3.OkHttpClient;

public final class Holder {
   public static final Holder instance = new Holder();
   public static volatile OkHttpClient service;
}
