package eu.allerel.boxingbag;

import android.os.AsyncTask;

/**
 * Runs each callback's work on a background thread, then its completion on the UI thread.
 */
public class AsyncTaskLoader extends AsyncTask<IAsyncCallback, Integer, Boolean> {

	private IAsyncCallback[] mCallbacks;

	@Override
	protected Boolean doInBackground(IAsyncCallback... pCallbacks) {
		// Kept so onPostExecute, which receives only the result, can reach the same callbacks on
		// the UI thread.
		mCallbacks = pCallbacks;
		for (IAsyncCallback pCallback : pCallbacks) {
			pCallback.workToDo();
		}
		return true;
	}

	@Override
	protected void onPostExecute(Boolean pResult) {
		for (IAsyncCallback pCallback : mCallbacks) {
			pCallback.onComplete();
		}
	}
}
