package com.ralrerix.android.chinese_checkers.entity;

import android.os.AsyncTask;

/**
 * Runs each callback's workToDo in the background, then its onComplete on the UI thread.
 */
public class AsyncTaskLoader extends AsyncTask<IAsyncCallback, Void, Void> {
	private IAsyncCallback[] callbacks;

	@Override
	protected Void doInBackground(IAsyncCallback... _callbacks) {
		// Kept so that onPostExecute, which gets no callbacks of its own, can reach the same ones.
		callbacks = _callbacks;
		for (IAsyncCallback callback : callbacks) {
			callback.workToDo();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void nothing) {
		for (IAsyncCallback callback : callbacks) {
			callback.onComplete();
		}
	}
}
