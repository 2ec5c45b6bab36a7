package com.zalvilix.ui.chat.ui.choosemultipictures;

import android.os.AsyncTask;

/**
 * Base of the picture chooser's background work; ChooseMultiPicturesUtility runs such tasks on
 * the shared thread pool, so several pictures load at once.
 */
public abstract class AppAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
