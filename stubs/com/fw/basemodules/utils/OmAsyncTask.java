/* Small working replacement for part of the maker's base SDK (not served here). */
package com.fw.basemodules.utils;

import android.os.AsyncTask;

/** The SDK's AsyncTask. */
public abstract class OmAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
